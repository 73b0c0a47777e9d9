package com.ixderio.agmobile.house;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ixderio.agmobile.common.lib.sp.SharedPreferencesUtil;
import com.ixderio.agmobile.common.view.skin.SkinManager;
import com.ixderio.agmobile.house.appStatus.AppStatusManager;
import com.ixderio.common.common.manager.HouseUrlManager;

/**
 * Splash screen. It loads the saved offline flags, applies the skin on the first launch, sets up
 * URLs, and after about two seconds opens the login screen with HouseMainActivity as the target;
 * if the user left the splash meanwhile, only once it is shown again.
 */
public class LaunchActivity extends AppCompatActivity {

    /** Set from onStop to onStart, while the user is away from the splash. */
    private boolean stopped;
    /** The opening of the login screen when the wait ended while the user was away. */
    private Runnable pendingLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);

        SharedPreferencesUtil sharedPrefs = new SharedPreferencesUtil(this);

        // The key defaults to true, so a missing key counts as the first launch. It is set to
        // false after the skin is loaded.
        boolean isFirstLaunch = sharedPrefs.getBoolean("isfirst", true);          //启动

        HouseUrlManager.OFFLINE = new SharedPreferencesUtil(getApplicationContext()).getBoolean("offline", false);


        //读取上次的离线地图参数（注意设置布尔值的默认值）
        HouseUrlManager.OFFLINE_MAP = new SharedPreferencesUtil(getApplicationContext()).getBoolean("offline_map", false);

        if (isFirstLaunch) {//第一次启动


            // Creates the skin manager only when there is no instance yet.
            if (SkinManager.getInstance() == null) {
                SkinManager.init(getApplication());
            }

            SkinManager.getInstance().loadSkin("light_green", 1); // 设置主题
            sharedPrefs.setBoolean("isfirst", false);

        }

        HouseUrlManager.initUrl(HouseUrlManager.DEFAULT_ENVIRONMENT, HouseApplication.getHouseApplicationContext());

        // The wait runs off the UI thread. Starting the next activity and finishing this one are
        // posted back to the UI thread.
        new Thread() {
            public void run() {
                try {
                    sleep(2000);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                runOnUiThread(new Runnable() {
                    public void run() {
                        if (stopped) {
                            pendingLogin = this;
                            return;
                        }
                        AppStatusManager.getInstance().setAppStatus(1);
                        startActivity(JSLoginActivity.getIntent(LaunchActivity.this, HouseMainActivity.class, true));
                        finish();
                    }
                });
            }
        }.start();

    }

    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;
        if (pendingLogin != null) {
            pendingLogin.run();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }
}
