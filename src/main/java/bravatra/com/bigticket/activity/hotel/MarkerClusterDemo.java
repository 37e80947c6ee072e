/*
 * Shows a Baidu map of nearby places of one kind as clustered markers, fetched from a server
 * around a coordinate passed in the launching Intent, while also following the device's own
 * position. onCreate wires the views, the map and the ClusterManager, then picks an endpoint from
 * the "type" extra (refined by the "bank" or "speed" extra) and posts the coordinate to it. A
 * successful response is turned into MyItem markers by addMarkers. Tapping a cluster zooms in on
 * it, and tapping a single marker fills the details panel, sets up the route and call buttons and
 * opens an info window. The LocationClient is started in onStart and stopped in onStop, and each
 * fix it delivers moves the my-location layer and recentres the map.
 */
package bravatra.com.bigticket.activity.hotel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bravatra.com.bigticket.R;
import bravatra.com.bigticket.common.Application;
import bravatra.com.bigticket.common.ReturnMobile;
import bravatra.com.bigticket.common.Utiles;
import bravatra.com.bigticket.common.http.URL;
import bravatra.com.bigticket.common.map.MapActivity;
import bravatra.com.bigticket.moudle.hotel.Mobile_Hotel_JH;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.clusterutil.clustering.Cluster;
import com.baidu.mapapi.clusterutil.clustering.ClusterItem;
import com.baidu.mapapi.clusterutil.clustering.ClusterManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Implements OnMapLoadedCallback so that onMapLoaded can change the zoom once the map has finished
 * loading.
 */
public class MarkerClusterDemo extends Activity implements BaiduMap.OnMapLoadedCallback {
    private ClusterManager<MyItem> mClusterManager;
    private ImageView ic_back;
    private TextView tv_title;
    /**
     * Chooses which server list is loaded. It is read from the Intent in onCreate and defaults to
     * 0, which no switch case handles.
     */
    private int type = 0;
    private double latitude;
    /**
     * Filled from the "longtitude" extra, spelled that way. Like latitude it is stored here, but
     * the getList calls read the Intent again instead of using it.
     */
    private double longititude;
    private LinearLayout ll_marker_detials;
    //地址
    private TextView tv_juhe_address;
    //导航
    private TextView tv_juhe_route;
    //名称
    private TextView tv_juhe_name;
    //距离
    private TextView tv_juhe_distance;
    //电话
    private TextView tv_juhe_tel;
    /**
     * Replaced by each successful response, so it holds only the latest list, while the cluster
     * manager keeps every item added so far.
     */
    private List<Mobile_Hotel_JH> listmobile;
    /**
     * First holds the start status, centred on the passed coordinate at zoom 11. onMapLoaded then
     * replaces it with a status that sets only the zoom.
     */
    MapStatus ms;
    private LocationClient mLocationClient;
    private BDLocationListener mLocationListener;
    //定位图标
    private BitmapDescriptor mIconLocation;

    /**
     * Endpoint for the chosen type, passed to getList.
     */
    private String url = "";

    MapView mMapView;
    BaiduMap mBaiduMap;
    /**
     * 定位图层显示方式
     */
    private MyLocationConfiguration.LocationMode mLocationMode;

    /**
     * 经度
     */
    double lon;
    /**
     * 纬度
     */
    double lat;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marker_cluster_demo);
        ic_back = (ImageView) findViewById(R.id.ic_back);
        ic_back.setVisibility(View.VISIBLE);
        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("附近");
        // Missing extras default to 0 here and to 0.0 for the coordinates. The map then starts at
        // latitude 0, longitude 0 and the request is sent for that point.
        type = getIntent().getIntExtra("type", 0);
        latitude = getIntent().getDoubleExtra("latitude", 0);
        longititude = getIntent().getDoubleExtra("longtitude", 0);
        ll_marker_detials = (LinearLayout) findViewById(R.id.ll_juhe_detailes);
        tv_juhe_name = (TextView) findViewById(R.id.tv_juhe_name);
        tv_juhe_address = (TextView) findViewById(R.id.tv_juhe_address);
        tv_juhe_distance = (TextView) findViewById(R.id.tv_juhe_distance);
        tv_juhe_route = (TextView) findViewById(R.id.tv_juhe_route);
        tv_juhe_tel = (TextView) findViewById(R.id.tv_juhe_tel);
        // 初始化地图
        mMapView = (MapView) findViewById(R.id.bmapView);
        // Built before the map is ready. onMapLoaded later animates to zoom 13, so the zoom of 11
        // set here does not last.
        ms = new MapStatus.Builder().target(new LatLng(getIntent().getDoubleExtra("latitude", 0), getIntent().getDoubleExtra("longtitude", 0))).zoom(11).build();
        mBaiduMap = mMapView.getMap();
        // Registered before any animation so the zoom in onMapLoaded runs once loading completes.
        mBaiduMap.setOnMapLoadedCallback(this);
        // Only configures the client and listener; the client is started in onStart, which runs
        // after onCreate.
        Location();

        mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                .newMapStatus(ms));
        // 点聚合管理初始化
        mClusterManager = new ClusterManager<MyItem>(this, mBaiduMap);
        // The cluster manager receives map status changes so it can regroup markers when the user
        // zooms or pans.
        mBaiduMap.setOnMapStatusChangeListener(mClusterManager);
        // Marker clicks go to the cluster manager, which dispatches them to the cluster and item
        // listeners set below.
        mBaiduMap.setOnMarkerClickListener(mClusterManager);
        // Each case posts to one endpoint. Any type outside 1 to 6, including the default 0, sends
        // no request and the map shows no places.
        switch (type) {
            //维修
            case 1:
                url = URL.REPAIR_MERZATION;
                getList(getIntent().getDoubleExtra("latitude", 0), getIntent().getDoubleExtra("longtitude", 0), url);
                break;
            //配件
            case 2:
                url = URL.PARTS_MERIZATION;
                getList(getIntent().getDoubleExtra("latitude", 0), getIntent().getDoubleExtra("longtitude", 0), url);
                break;
            //银行ATM
            case 3:
                // A "bank" value other than 0 or 1 leaves url empty, but getList is still called
                // with it. 0 is bank branches and 1 ATMs, as BankAty sends them.
                if (getIntent().getIntExtra("bank", 0) == 0) {
                    url = URL.BANK_MERIZATION;
                } else if (getIntent().getIntExtra("bank", 0) == 1) {
                    url = URL.ATM_MERIZATION;
                }
                getList(getIntent().getDoubleExtra("latitude", 0), getIntent().getDoubleExtra("longtitude", 0), url);
                break;
            //酒店
            case 4:
                url = URL.HOTEL_MERIZATION;
                getList(getIntent().getDoubleExtra("latitude", 0), getIntent().getDoubleExtra("longtitude", 0), url);
                break;
            //刷卡速度
            case 5:
                // Speed values 1, 2 and 3 select three endpoints. Any other value leaves url
                // empty, and getList is still called with it.
                if (getIntent().getIntExtra("speed", 0) == 1) {
                    url = URL.COME_SPEED;
                } else if (getIntent().getIntExtra("speed", 0) == 2) {
                    url = URL.GO_SPEED;
                } else if (getIntent().getIntExtra("speed", 0) == 3) {
                    url = URL.CHARGE_SPEED;
                }
                getList(getIntent().getDoubleExtra("latitude", 0), getIntent().getDoubleExtra("longtitude", 0), url);
                break;
            //防伪溯源SHEBEI_MERZATION
            case 6:
                url = URL.SHEBEI_MERZATION;
                getList(getIntent().getDoubleExtra("latitude", 0), getIntent().getDoubleExtra("longtitude", 0), url);
                break;

        }


        mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<MyItem>() {
            @Override
            public boolean onClusterClick(Cluster<MyItem> cluster) {
                // Zooms three levels beyond the current zoom, centred on the tapped cluster. At
                // zoom 13 this gives 16, so the cluster's members spread apart on screen.
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                        .newMapStatus(new MapStatus.Builder()
                                .zoom(mBaiduMap.getMapStatus().zoom + 3)
                                .target(cluster.getPosition())
                                .build()));
                return false;
            }
        });
// 点击某个label
        mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<MyItem>() {
            @Override
            public boolean onClusterItemClick(final MyItem item) {
                // Inflated without a parent because it is only turned into a bitmap for the
                // InfoWindow, not added to the layout.
                View view = View.inflate(MarkerClusterDemo.this, R.layout.layout_marker, null);
                // 名称
                TextView location = (TextView) view.findViewById(R.id.tv_markerName);
                TextView addr = (TextView) view.findViewById(R.id.tv_MarkerAddr);
                location.setText(item.getName());
                addr.setText(item.getAddress());
                ll_marker_detials.setVisibility(View.VISIBLE);
                tv_juhe_name.setText(item.getName());
                tv_juhe_address.setText(item.getAddress());
                // The distance is measured to the point held in Application.location_lat and
                // location_lon, not to the lat and lon this activity's listener stores. The item's
                // coordinates are turned into strings for Utiles.Distance.
                double metres = Utiles.Distance(item.getmPosition().latitude + "", item.getmPosition().longitude + "", Application.location_lat, Application.location_lon);
                // Formatted by Decimal2 and declared final so the route listener below can capture
                // it.
                final String distance = Utiles.Decimal2(metres);
                tv_juhe_distance.setText(distance + "公里");
                // Both button listeners are replaced on every marker tap, so the route and call
                // buttons act on the most recently tapped item.
                tv_juhe_route.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent routeIntent = new Intent();
                        routeIntent.putExtra("address", item.getAddress());
                        routeIntent.putExtra("name", item.getName());
                        routeIntent.putExtra("distance", distance);
                        routeIntent.putExtra("phone", item.getLinkphone());
                        // Coordinates are passed as strings under "latitude" and "longitude",
                        // which MapActivity reads; this activity itself reads "longtitude".
                        routeIntent.putExtra("latitude", item.getmPosition().latitude + "");
                        routeIntent.putExtra("longitude", item.getmPosition().longitude + "");
                        routeIntent.setClass(MarkerClusterDemo.this, MapActivity.class);
                        startActivity(routeIntent);
                    }
                });
                tv_juhe_tel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent teltoIntent = new Intent();
                        // ACTION_CALL places the call directly rather than opening the dialer, so
                        // Android requires the CALL_PHONE permission for it.
                        teltoIntent.setAction(Intent.ACTION_CALL);
                        teltoIntent.setData(Uri.parse("tel:" + item.getLinkphone()));
                        startActivity(teltoIntent);
                    }
                });
                // marker所在的经纬度
                LatLng ll = item.getPosition();
                // 为弹出的InfoWindow添加点击事件
                InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick() {
                        // Tapping the info window closes both the details panel and the window
                        // itself.
                        ll_marker_detials.setVisibility(View.GONE);
                        mBaiduMap.hideInfoWindow();
                    }
                };
                //创建InfoWindow , 传入 view， 地理坐标， y 轴偏移量
                InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view), ll, -47, listener);


                //显示InfoWindow
                mBaiduMap.showInfoWindow(mInfoWindow);
                return false;
            }
        });
    }

    private void Location() {
        // 定位图层显示方式
        mLocationMode = MyLocationConfiguration.LocationMode.NORMAL;
        // 定位客户端的设置
        mLocationClient = new LocationClient(MarkerClusterDemo.this);
        mLocationListener = new MarkerClusterDemo.MyLocationListener();
        mLocationClient.registerLocationListener(mLocationListener);
        LocationClientOption option = new LocationClientOption();
        //返回的定位结果是百度经纬度,默认值gcj02
        option.setCoorType("bd09ll");
//        设置是否使用gps
        option.setOpenGps(true);
        // The option takes effect when the client is started in onStart.
        mLocationClient.setLocOption(option);

        // 定位图标
        mIconLocation = BitmapDescriptorFactory
                .fromResource(R.drawable.loca);
    }

    /**
     * Sends the coordinate as the form fields "latitude" and "longitude". Results arrive through
     * the StringCallback, not as a return value.
     */
    protected void getList(double latitude, double longititude, String url) {
        OkHttpUtils.post().url(url)
                .addParams("latitude", String.valueOf(latitude))
                .addParams("longitude", String.valueOf(longititude))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request only shows a toast. Nothing is retried, and markers
                        // already on the map stay.
                        Utiles.toast(MarkerClusterDemo.this, "服务器未连接");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // fromJson gives null for an empty body or one that is not JSON; that, and an
                        // answer without data, add nothing.
                        ReturnMobile mobile = ReturnMobile.fromJson(response);
                        if (mobile != null && mobile.getData() != null) {
                            // Serializes whatever getData holds back to JSON and parses it again
                            // as a typed list of Mobile_Hotel_JH.
                            listmobile = new Gson().fromJson(new Gson().toJson(mobile.getData()), new TypeToken<List<Mobile_Hotel_JH>>() {
                            }.getType());
                            addMarkers(listmobile);
                        }
                    }
                });
    }


    @Override
    protected void onPause() {
        //在activity执行onPause时执行mMapView.onPause();实现地图暂停
        mMapView.onPause();
        super.onPause();
    }


    @Override
    protected void onResume() {
        //在activity执行onResume时执行mMapView.onResume();实现地图生命周期管理
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releases the map view's resources before the activity itself is destroyed.
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 将定位图建关闭
        mBaiduMap.setMyLocationEnabled(false);
        mLocationClient.stop();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // 定位图层显示, 打开定位图建允许开启
        mBaiduMap.setMyLocationEnabled(true);
        // The isStarted check keeps the client from being started twice, for example when onStart
        // runs again after onStop.
        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
        }
    }

    /**
     * 添加覆盖物
     *
     * @param listmobile
     */

    public void addMarkers(List<Mobile_Hotel_JH> listmobile) {
        List<MyItem> items = new ArrayList<MyItem>();

        // An empty list adds no items, but cluster() below still runs.
        for (int i = 0; i < listmobile.size(); i++) {
            // Each coordinate is parsed with Double.valueOf, so a value that is not a number ends
            // the loop with an exception and no items from this response are added.
            LatLng llA = new LatLng(Double.valueOf(listmobile.get(i).getLatitude()), Double.valueOf(listmobile.get(i).getLongitude()));

            items.add(new MyItem(llA, listmobile.get(i).getName(), listmobile.get(i).getAddress(), listmobile.get(i).getLinkphone()));

        }
        // Items are only ever added in this class, never cleared. Each response appends to what is
        // already shown, and the map is clustered again to show them.
        mClusterManager.addItems(items);
        // Recomputes the clusters from all items held so the new markers appear without waiting
        // for a map move.
        mClusterManager.cluster();

    }

    @Override
    public void onMapLoaded() {
        // The builder sets only the zoom, and this replaces the start status kept in ms.
        ms = new MapStatus.Builder().zoom(13).build();
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                .newMapStatus(ms));
    }


    /**
     * Cluster item holding a fixed position plus the name, address and phone shown when it is
     * tapped. getPosition and getmPosition return the same LatLng.
     */
    public class MyItem implements ClusterItem {
        private String linkphone;

        public String getLinkphone() {
            return linkphone;
        }

        public void setLinkphone(String linkphone) {
            this.linkphone = linkphone;
        }

        public LatLng getmPosition() {
            return mPosition;
        }

        private final LatLng mPosition;

        private String address;

        public String getAddress() {
            return address;
        }

        private String name;

        public String getName() {
            return name;
        }

        /**
         * Leaves name, address and linkphone null, so a tap on such an item would show empty text
         * and dial "tel:null".
         */
        public MyItem(LatLng latLng) {
            mPosition = latLng;
        }

        public MyItem(LatLng latLng, String name, String address, String linkphone) {
            mPosition = latLng;
            this.name = name;
            this.address = address;
            this.linkphone = linkphone;
        }

        @Override
        public LatLng getPosition() {
            return mPosition;
        }

        @Override
        public BitmapDescriptor getBitmapDescriptor() {
            // Every item uses the same marker icon, and a new descriptor is created from the
            // resource on each call.
            return BitmapDescriptorFactory
                    .fromResource(R.mipmap.map_juhe);
        }
    }

    /**
     * Handles each fix from the LocationClient by updating the my-location layer and recentring
     * the map on the device.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            MyLocationData myLocationData = new MyLocationData.Builder()
                    .accuracy(bdLocation.getRadius())
                    .longitude(bdLocation.getLongitude())
                    .latitude(bdLocation.getLatitude()).build();
            // Stored in the lat and lon fields; the distance shown for a tapped marker does not
            // use them.
            lat = bdLocation.getLatitude();
            lon = bdLocation.getLongitude();
            // 设置定位数据
            mBaiduMap.setMyLocationData(myLocationData);
            MyLocationConfiguration config = new MyLocationConfiguration(
                    mLocationMode, true, mIconLocation);
            mBaiduMap.setMyLocationConfigeration(config);
            LatLng latLng = new LatLng(lat, lon);
            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
            // Runs on every fix, so the map pans back to the device each time, moving away from
            // the passed coordinate and from wherever the user has panned.
            mBaiduMap.animateMapStatus(msu);
        }

        @Override
        public void onReceivePoi(BDLocation bdLocation) {
        }
    }

}
