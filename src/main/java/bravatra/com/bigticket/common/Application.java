/*
 * Process-wide startup: publishes the instance in a static field, then initializes xUtils, the
 * OkHttp client, the Baidu map SDK and Universal Image Loader. Static fields hold coordinates
 * shared between screens: start and end points as strings that are "" until set, and the current
 * location as doubles that are 0 until set.
 */
package bravatra.com.bigticket.common;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;

import org.xutils.x;

public class Application extends android.app.Application {
    public static Application globalContext;
    public File cacheDir;

    /*自定义用户信息*/
    public static String meaddres="";//自定义一个地址

    public static String start_lat="";//当前定位的纬度
    public static String start_lon="";//当前定位的经度
    public static String end_lat="";//结束的纬度
    public static String end_lon="";//结束的经度
    public static double location_lat=0d;
    public static double location_lon=0d;



    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the libraries start, so globalContext is ready for anything they or
        // later code call.
        globalContext = this;
        //初始化Xutils资源
        x.Ext.init(this);
        //声明okhttp
        OkHttpUtils.getInstance().getOkHttpClient();

        // Baidu map utilities need this initialization before use, including the distance
        // calculation in Utiles.
        SDKInitializer.initialize(getApplicationContext());


        cacheDir = StorageUtils.getCacheDirectory(this);
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
                this);
        // NORM_PRIORITY - 2 gives priority 3, so image-loading threads yield to the UI thread.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        //当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个
        config.denyCacheImageMultipleSizesInMemory();
        // LIFO loads the most recently requested images first, such as rows just scrolled into
        // view.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        ImageLoader.getInstance().init(config.build());

    }
}
