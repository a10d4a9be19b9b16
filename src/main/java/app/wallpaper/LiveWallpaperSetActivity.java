/*
 * Starts the live wallpaper chooser for LiveWallpaperService and closes once the user returns or
 * the wallpaper is reported set. onCreate launches the chooser, reads the wp_tag and wap_from_tag
 * extras, may send onStart to the shared ListenerHolder listener, and registers on EventBus. A
 * result posts a YWallMsg whose type depends on both tags. The 999 result, an onResume more than a
 * second after the launch, or a matching seed message each lead to finishSetup, which runs once.
 * The shared listener hears onFinish and is cleared there or in onDestroy.
 */
package app.wallpaper;

import app.config.holder.ListenerHolder;
import app.config.listener.WallpaperListener;
import app.config.util.StringDecoder;
import app.config.util.WallpaperUtils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talrevo.base.ybase.YBastApp;
import app.wallpaper.LiveWallpaperService;
import com.talrevo.base.ywall.ybean.YWallMsg;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.ui.base.BaseActivity;

public class LiveWallpaperSetActivity extends BaseActivity {

    /**
     * Guards finishSetup so that the listener notification and finish happen once; onPaperSet also
     * checks it before raising the app.
     */
    public boolean done = false;

    /**
     * Stays 0 if every launch failed, so the first onResume ends setup straight away.
     */
    public long lastLaunchTime;
    public int tag;
    /**
     * Second selector read from the intent; combined with tag, it decides between message types
     * 222 and 111 in onActivityResult.
     */
    public int fromTag;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchWallpaperPicker();
        // Both extras are read only after the chooser launch has begun, and each defaults to the
        // parsed decoded value.
        tag = getIntent().getIntExtra("wp_tag", Integer.parseInt(StringDecoder.decode("")));
        fromTag = getIntent().getIntExtra("wap_from_tag", Integer.parseInt(StringDecoder.decode("")));
        WallpaperListener listener = ListenerHolder.listener;
        if (listener != null) {
            // onStart is sent only in the non-picker case, where the chooser is awaited through
            // onActivityResult.
            if (tag == Integer.parseInt(StringDecoder.decode("")) && !WallpaperUtils.isPickerAvailable()) {
                listener.onStart();
            }
        }
        // Needed for onPaperSet to receive YWallMsg posts; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @SuppressLint("WrongConstant")
    private void launchWallpaperPicker() {
        boolean pickerAvailable = false;
        try {
            pickerAvailable = WallpaperUtils.isPickerAvailable();
        } catch (Exception e) {
            finish();
        }
        // --- System Picker (Standard) ---
        if (!pickerAvailable) {
            // Standard chooser started for result code 999 with no NEW_TASK flag, so the result is
            // delivered here.
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra( WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, LiveWallpaperService.class) );
            startActivityForResult(intent, 999);
            lastLaunchTime = System.currentTimeMillis();
        } else {
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName( this, LiveWallpaperService.class ));
                // Explicit picker component; a failed start falls through to the plain action
                // intent below.
                intent.setComponent(ComponentName.unflattenFromString("com.android.wallpaper.livepicker/.LiveWallpaperChange"));
                startActivity(intent);
                lastLaunchTime = System.currentTimeMillis();
            } catch (Exception ex1) {
                try {
                    // Fallback without a result; it relies on onResume or onPaperSet to finish.
                    Intent changeLiveWallpaper = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    changeLiveWallpaper.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,  new ComponentName(this, LiveWallpaperService.class));
                    startActivity(changeLiveWallpaper);
                    lastLaunchTime = System.currentTimeMillis();
                } catch (Exception ex3) {
                    // Last resort : if maybe the above is not working
                    finish();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When both tags equal the decoded default, 222 is posted; otherwise a matching tag alone
        // posts 111, and no message is sent if neither condition holds.
        if (tag == Integer.parseInt(StringDecoder.decode("")) && fromTag == Integer.parseInt(StringDecoder.decode(""))) {
            EventBus.getDefault().post(new YWallMsg(222));
        } else {
            if (tag == Integer.parseInt(StringDecoder.decode(""))) {
                EventBus.getDefault().post(new YWallMsg(111));
            }
        }
        // Other request codes just finish; onDestroy still sends onFinish to a listener that is
        // still registered.
        if (999 == requestCode) {
            finishSetup();
        } else  {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Handles exits that bypass finishSetup, such as a failed launch; after finishSetup the
        // holder is already null.
        WallpaperListener listener = ListenerHolder.listener;
        if (listener != null) {
            listener.onFinish();
            ListenerHolder.listener = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        long timeDiff = System.currentTimeMillis() - lastLaunchTime;
        // A gap over 1000 ms means the user came back from the chooser, not the resume that
        // follows onCreate: 15 ms is ignored, 3000 ms ends setup.
        if (timeDiff > 1000) {
            finishSetup();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaperSet( YWallMsg msg ) {
        // Only messages whose type equals the service's seed are treated as the wallpaper having
        // been applied.
        int seed = LiveWallpaperService.Companion.getSeed();
        if (msg.getType() == seed) {
            boolean success = isAppWallpaperActive( YBastApp.instance );
            if (success && !done) {
                bringAppToFront( YBastApp.instance );
                finishSetup();
            }
        }
    }

    /**
     * Raises the first of at most 10 running tasks whose top activity is in this package; it does
     * nothing if the service is unavailable or no task matches.
     */
    @SuppressLint("MissingPermission")
    public static void bringAppToFront(Context context) {
        Object systemService = context.getSystemService( Context.ACTIVITY_SERVICE );
        if (systemService == null) {
            return;
        }
        ActivityManager activityManager = (ActivityManager) systemService;
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks( 10 );

        if (tasks != null) {
            for (ActivityManager.RunningTaskInfo task : tasks) {
                ComponentName topActivity = task.topActivity;
                if (topActivity == null || !topActivity.getPackageName().equals( context.getPackageName() )) continue;
                activityManager.moveTaskToFront(task.id, 0);
                return;
            }
        }
    }

    /**
     * done is set before the listener runs, so repeated triggers from onResume, a result or an
     * event end setup only once.
     */
    private void finishSetup() {
        if (done) return;
        done = true;
        isAppWallpaperActive( this );
        WallpaperListener listener = ListenerHolder.listener;
        if (listener != null) {
            listener.onFinish();
            ListenerHolder.listener = null;
        }
        finish();
    }

    /**
     * Compares the active live wallpaper's package with the context's; null info, as with a static
     * wallpaper, yields false.
     */
    public static boolean isAppWallpaperActive(Context context) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance( context );
        WallpaperInfo info = wallpaperManager.getWallpaperInfo();
        return (info != null && info.getPackageName().equals( context.getPackageName() ));
    }

}
