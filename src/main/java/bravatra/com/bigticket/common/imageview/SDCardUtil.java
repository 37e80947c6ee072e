package bravatra.com.bigticket.common.imageview;

import android.os.Environment;

import bravatra.com.bigticket.common.Application;

/**
 * Where the screens save the photos they take or pick before uploading them.
 */
public class SDCardUtil {

    /** The app's pictures folder on external storage, which needs no storage permission. */
    public static String getSDCardPath() {
        return Application.globalContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
    }
}
