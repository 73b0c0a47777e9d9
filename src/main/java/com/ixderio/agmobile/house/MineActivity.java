/*
 * Hosts MineFragment in the shared house layout and makes the status bar transparent under a
 * tinted overlay.
 */
package com.ixderio.agmobile.house;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.ixderio.agmobile.common.lib.ui.DisplayUtils;
import com.ixderio.agmobile.common.view.imagepicker.view.SystemBarTintManager;
import com.ixderio.common.mine.MineFragment;

public class MineActivity extends AppCompatActivity {

    private SystemBarTintManager tintManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_main);
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the existing one, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_main, new MineFragment())
                    .commit();
        }

        // 0 is a fully transparent ARGB color.
        setStatusBarColor(0);
    }

    protected void setStatusBarColor(int color) {
        //沉浸状态栏初始化
        tintManager = new SystemBarTintManager(this);
        // API 21 and up pass the color directly, while 19 and 20 only get a transparent bar. Below
        // 19, only the tint manager is set up.
        if (Build.VERSION.SDK_INT >= 21) {
            DisplayUtils.setStatusBarTransparentLollipop(this, color);
        } else if (Build.VERSION.SDK_INT >= 19) {
            DisplayUtils.setStatusBarTransparent(this);
        }
        //激活状态栏着色
        tintManager.setStatusBarTintEnabled(true);

        tintManager.setTintColor(color); //状态栏颜色
    }
}
