package com.talrevo.base.ydeve;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * Base of the talrevo guide screens: a plain Activity without a title bar, so it can sit over
 * whatever theme the manifest gives it (a translucent one for overlays).
 */
public abstract class BSAActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }
}
