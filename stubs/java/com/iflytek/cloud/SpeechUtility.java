/* Stand-in for the iFlytek speech SDK's SpeechUtility: Android's own speech engine needs no app id. */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
