/*
 * Shows the splash image fading in, reads a first-launch flag from preferences and posts a delayed
 * message to a main-thread handler. One second later the handler opens HomeAty, passing on any
 * extras the splash was started with, and finishes the splash. Both message codes currently lead
 * to the same home screen. Pending messages are dropped in onDestroy so no navigation fires once
 * the activity is gone.
 */
package bravatra.com.bigticket.activity.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

import bravatra.com.bigticket.MainActivity;
import bravatra.com.bigticket.R;
import bravatra.com.bigticket.activity.HomeAty;

public class SplashActivity extends Activity {
    private static final int GO_HOME = 1000;
    private static final int GO_GUIDE = 1001;
    //停留时间
    private static final long SPLASH_DELAY_TIME = 1000;

    private static final String STORAGE_PATH = "first_preference";
    private ImageView image_START;

    boolean isFirst = false;

    /**
     * One Intent is reused for navigation: extras are copied into it before the target class is
     * set, and it is only launched once because the activity finishes straight after.
     */
    Intent intent = new Intent();
    // 初始Handler 根据message.what 处理跳转（目前都进入首页）
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GO_HOME:
                    goHome();
                    break;
                case GO_GUIDE:
                    goHome();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        animation();
        init();
    }

    /**
     * 启动图片淡入动画
     */
    private void animation() {
        image_START = (ImageView) findViewById(R.id.image_splash);
        //动画效果
        AnimationSet animationSet = new AnimationSet(true);
        //透明度动画
        Animation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setFillAfter(true);
        // The fade lasts exactly as long as the navigation delay, so the image reaches full
        // opacity about when the home screen is launched.
        animationSet.setDuration(SPLASH_DELAY_TIME);
        image_START.setAnimation(animationSet);
        animationSet.startNow();
    }

    /**
     * 读取首次启动标记并延时跳转
     */
    private void init() {
        SharedPreferences sharedPreferences = getSharedPreferences(STORAGE_PATH, Context.MODE_APPEND);
        // A missing key reads as true, so a fresh install always posts GO_GUIDE; nothing shown
        // here ever writes this key.
        isFirst = sharedPreferences.getBoolean("isFirst", true);
        if (!isFirst) {
            handler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_TIME);
        } else {
            handler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_TIME);
        }

    }

    private void goHome() {
        // Copy the launch extras so data handed to the splash still reaches HomeAty; without the
        // null check putExtras would get a null bundle.
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        intent.setClass(this, HomeAty.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so pressing back on the home screen
        // does not return here.
        finish();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending message, so leaving within the one-second delay does
        // not later start HomeAty from a destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    private void goGuide() {
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        finish();

    }

}
