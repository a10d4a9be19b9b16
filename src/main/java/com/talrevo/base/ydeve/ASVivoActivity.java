/*
 * Shows a Lottie animation screen, counts each time it is created under the MMKV key "deveNum",
 * and closes when the root view is tapped.
 */
package com.talrevo.base.ydeve;

import widget.helper.WidgetHelper;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.talrevo.base.R;
import com.kc.clean.imobile.util.MmkvUtil;

public final class ASVivoActivity extends BSAActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xy_toast_permission_vivo);
        // Reads the stored count, or the integer parsed from WidgetHelper.decode when none is
        // stored, and writes it back plus one.
        MmkvUtil.set("deveNum", MmkvUtil.getInt("deveNum", Integer.parseInt(WidgetHelper.decode(""))) + 1);
        // 按系统版本选择动画图片目录
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // VERSION_CODES.R is API 30 (Android 11): from there on the images come from
            // vivo_device/images, before it from vivo_device/imagess, and the folder must be set
            // before playAnimation() starts.
            LottieAnimationView lav_click = findViewById(R.id.lav_click);
            lav_click.setImageAssetsFolder("vivo_device/images");
        } else {
            LottieAnimationView lav_click = findViewById(R.id.lav_click);
            lav_click.setImageAssetsFolder("vivo_device/imagess");
        }
        ((LottieAnimationView) findViewById(R.id.lav_click)).playAnimation();
        // A tap anywhere on the root view closes the screen.
        findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
