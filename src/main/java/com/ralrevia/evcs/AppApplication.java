/*
 * Sets up the app process. onCreate records the singleton, initializes Hawk storage, then branches
 * on the current process name: the main process runs the full init, and a process whose name
 * contains "channel" only starts push. In the main process, init runs the base init first, then
 * the consent-gated SDKs only when a stored Hawk flag says the user agreed, then one-key login,
 * the hidden-API flag, the database and the environment. On API 26 and above, dynamic shortcuts
 * are cleared on every create, whatever the process.
 */
package com.ralrevia.evcs;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.orhanobut.hawk.Hawk;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import unnamed.AppUtils;
import unnamed.DBOperating;
import unnamed.EnvironmentManager;
import unnamed.GdtActionHelper;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import unnamed.PushHandler;
import unnamed.PushOperating;
import unnamed.ShareUtils;
import unnamed.ShortcutsHelper;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;

/**
 * Application类
 */
public class AppApplication extends BaseAppApplication {

    private static AppApplication sInstance;

    public AppApplication() {
    }

    public static AppApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        // super.onCreate must run before initHawk, because the base onCreate sets the static
        // instance that Hawk.init reads.
        super.onCreate();
        sInstance = this;
        initHawk();

        // The main process is the one whose name equals the package name. A process matching
        // neither branch gets only Hawk and the shortcut reset.
        if (TextUtils.equals(AppUtils.getProcessName(this, android.os.Process.myPid()), getPackageName())) {
            //主进程  在此做主进程初始化
            init();
        } else if (AppUtils.getProcessName(this, android.os.Process.myPid()).contains("channel")) {
            // 推送channel进程的初始化
            PushOperating.initPush(getApplicationContext(), new PushHandler());
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutsHelper.INSTANCE.getShortcutManager().removeAllDynamicShortcuts();
        }
    }


    /**
     * On API 28 and above, makes a hidden PackageParser constructor accessible and sets
     * mHiddenApiWarningShown on the current ActivityThread, so the platform treats its hidden-API
     * warning as already shown. Each step has its own try, so a failure in the first still lets
     * the second run, and failures are only printed.
     */
    private void disableHiddenApiWarning() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }

        try {
            Class.forName("android.content.pm.PackageParser$Package").getDeclaredConstructor(String.class).setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null, new Object[0]);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addActivity(Activity activity) {
        // Push is notified on every activity registration, before the activity is added to the
        // base list.
        PushOperating.onCreate(this);
        super.addActivity(activity);
    }

    /**
     * 初始化第三方sdk
     */
    private void initPrivacySdks() {
        // Runs only from init when the consent flag is true, so it is not re-run here if the flag
        // is set later.
        PushOperating.initPush(getApplicationContext(), new PushHandler());
        GdtActionHelper.init();
        ShareUtils.initShare();
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);
    }


    @Override
    protected void initHawk() {
        super.initHawk();
    }

    @Override
    protected void init() {
        super.init();
        // 用户已同意隐私政策
        if (Hawk.get("has_agree_privacy_policy", false)) {
            initPrivacySdks();
        }
        initThirdPartySdk(getApplicationContext());
        disableHiddenApiWarning();
        // 初始化数据库
        DBOperating.initDB(this);

        EnvironmentManager.INSTANCE.init();
    }

    /**
     * 第三方SDK初始化
     */
    private void initThirdPartySdk(Context context) {
        OneKeyLoginManager.getInstance().init(context, "YOUR_APP_KEY", new InitListener() {
            @Override
            public void getInitStatus(int i, String s) {
                // The status code and message are only logged; nothing else reacts to the result.
                Log.e("VVV", "初始化： code==" + i + "   result==" + s);
            }
        });
    }



}
