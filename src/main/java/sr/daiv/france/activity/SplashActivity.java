/*
 * Shows a splash screen with a random sentence from R.array.beauty, then fetches a splash ad and
 * moves on to ScrollingActivity. On API 23 and above, checkPermissions either loads the ad at once
 * or asks for the missing permissions; onRequestPermissionsResult then loads the ad or sends the
 * user to the app's system settings and finishes. The ad SDK reports back through the
 * SplashADListener callbacks: onADDismissed goes through startMain, and onNoAD posts a delayed
 * jump. canJump is shared by startMain, onPause and onResume so the jump happens only while the
 * activity is in the foreground.
 */
package sr.daiv.france.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import sr.daiv.france.AppConfig;
import sr.daiv.france.R;

public class SplashActivity extends AActivity implements SplashADListener {
    private SplashAD splashAD;
    private ViewGroup container;
    private TextView skipView;
    private TextView splashHolder;
    /**
     * Minimum time, in milliseconds, the splash stays visible when no ad arrives.
     */
    private int minSplashTimeWhenNoAD = 2000;
    /**
     * Time the ad fetch began; onNoAD subtracts it from the current time to see how much of the
     * minimum has already passed.
     */
    private long fetchSplashADTime = 0;
    /**
     * Runs on the main thread, and onDestroy removes whatever it still holds, so a pending jump
     * never fires after the activity is gone.
     */
    private Handler handler = new Handler(Looper.getMainLooper());


    /**
     * 拉取开屏广告。
     *
     * @param activity            展示广告的Activity
     * @param adContainer         展示广告的大容器
     * @param skipContainer       可点击的“跳过”区域
     * @param appId               APPID
     * @param posId               广告位ID
     * @param adListener          广告状态监听器
     * @param fetchDelay          拉取广告的超时时长
     */
    private void loadAd(Activity activity, ViewGroup adContainer, View skipContainer, String appId, String posId, SplashADListener adListener, int fetchDelay) {
        fetchSplashADTime = System.currentTimeMillis();
        splashAD = new SplashAD(activity, adContainer,skipContainer,appId, posId, adListener, fetchDelay);
    }

    // 当前开屏页面是否可以跳转到主页面，onPause 时重置
    public boolean canJump = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        container = this.findViewById(R.id.splash_container);
        skipView = findViewById(R.id.skip_view);
        splashHolder = findViewById(R.id.splash_holder);

        String[] beautyWD = this.getResources().getStringArray(R.array.beauty);
        // nextInt gives an index in [0, length), so the string array must hold at least one entry.
        beautySentence = beautyWD[new Random().nextInt(beautyWD.length)];

        showBeautySentence(splashHolder);
        // Below API 23 there are no runtime permissions to check, so the ad is loaded directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions();
        } else {
            // 如果是Android6.0以下的机器，默认在安装时获得了所有权限，可以直接调用SDK
            loadAd(this, container, skipView, AppConfig.APP_ID, AppConfig.SPLASH_POS_ID, this,0);
        }
    }


    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermissions() {
        /*
         * Android 6.0 及以上版本需要进行运行时权限申请
		 */
        List<String> lackedPermission = new ArrayList<String>();

        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == (PackageManager.PERMISSION_GRANTED))) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == (PackageManager.PERMISSION_GRANTED))) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // 权限都已经有了，那么直接调用SDK
        if (lackedPermission.size() == 0) {
            loadAd(this, container, skipView, AppConfig.APP_ID, AppConfig.SPLASH_POS_ID, this, 0);
        } else {
            // 请求所缺少的权限，在onRequestPermissionsResult中再看是否获得权限，如果获得权限就可以调用SDK，否则不要调用SDK。
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // The request code 1024 is matched in onRequestPermissionsResult.
            requestPermissions(requestPermissions, 1024);
        }
    }


    /**
     * Returns true unless some entry equals PERMISSION_DENIED, so an empty array counts as all
     * granted; for example, {GRANTED, DENIED} returns false.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 可以跳转时进入主页面，否则标记为下次可以跳转
     */
    private void startMain() {
        // The first call while paused only sets canJump; onResume then sees true and calls again,
        // which jumps. While resumed, canJump is already true, so a dismissed ad jumps at once.
        if (canJump) {
            Intent intent = new Intent(this, ScrollingActivity.class);
            startActivity(intent);
            this.finish();
            return;
        }
        canJump = true;
    }

    @Override
    public void onADClicked() {
        Log.i("AD_DEMO", "SplashADClicked");
    }

    @Override
    public void onADDismissed() {
        Log.i("AD_DEMO", "SplashADDismissed");
        startMain();
    }

    /**
     * 倒计时回调，返回广告还将被展示的剩余时间。
     *
     * @param millisUntilFinished 剩余毫秒数
     */
    @Override
    public void onADTick(long millisUntilFinished) {
        Log.i("AD_DEMO", "SplashADTick " + millisUntilFinished + "ms");
        // Rounds the remaining time to whole seconds: 3400 ms gives 3.4f and shows 3, while 3600
        // ms shows 4.
        skipView.setText(String.format("点击跳过 %d", Math.round(millisUntilFinished / 1000f)));
    }


    @Override
    public void onNoAD(AdError error) {
        Log.i("AD_DEMO", String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", error.getErrorCode(),
                error.getErrorMsg()));
        long alreadyDelayMills = System.currentTimeMillis() - fetchSplashADTime;//从拉广告开始到onNoAD已经消耗了多少时间
        // If the failure came 500 ms after the fetch, the jump waits 1500 ms more; after 2500 ms
        // it waits 0.
        long shouldDelayMills = alreadyDelayMills > minSplashTimeWhenNoAD ? 0 : minSplashTimeWhenNoAD
                - alreadyDelayMills;//开屏页至少停留 minSplashTimeWhenNoAD 毫秒
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, ScrollingActivity.class));
                finish();
            }
        }, shouldDelayMills);

    }

    @Override
    public void onADPresent() {
        Log.i("AD_DEMO", "SplashADPresent");
        // Hides the placeholder text so the ad can be seen.
        splashHolder.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onADExposure() {
        Log.i("AD_DEMO", "SplashADExposure");
    }
    // 开屏期间屏蔽返回键和 Home 键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes these key events, so pressing back does not close the splash.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The ad loads only for request 1024 with every permission granted; any other outcome
        // opens the system settings page for this package and finishes.
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            loadAd(this, container, skipView, AppConfig.APP_ID, AppConfig.SPLASH_POS_ID, this, 0);
        } else {
            Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);

            this.finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so that an ad dismissed in the background only arms the jump instead of starting
        // the next activity.
        canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // True here means startMain already ran while paused, so the deferred jump is done now.
        if (canJump) {
            startMain();
        }
        canJump = true;
    }
}
