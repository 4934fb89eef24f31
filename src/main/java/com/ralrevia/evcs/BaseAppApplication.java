/*
 * A base application that keeps a static instance and an in-memory list of activities registered
 * through addActivity and removeActivity. It provides init hooks for Hawk and crash reporting, an
 * activity count, and helpers that finish the listed activities or also kill the process. The
 * static instance is set only in onCreate, so initHawk depends on onCreate having run.
 */
package com.ralrevia.evcs;

import android.app.Activity;
import android.support.multidex.MultiDexApplication;

import com.orhanobut.hawk.Hawk;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import unnamed.UserSession;

/**
 * 封装Application基类
 */
public class BaseAppApplication extends MultiDexApplication {

    /**
     * Adds are not checked for duplicates, so the same activity added twice counts twice, and
     * remove drops one occurrence.
     */
    private List<Activity> activities = new ArrayList<Activity>();

    private static BaseAppApplication sBaseInstance;

    public BaseAppApplication() {
        super();
    }

    public static BaseAppApplication getBaseInstance() {
        return sBaseInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sBaseInstance = this;
    }

    protected void initHawk() {
        // Reads sBaseInstance, which stays null until onCreate has run.
        Hawk.init(sBaseInstance).build();
    }

    protected void init() {
        UserSession.INSTANCE.init();
        // 初始化Bugly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    public int getActivityCount(){
        return activities.size();
    }


    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
        }
    }

    /**
     * Finished activities stay in the list until removeActivity is called for them.
     */
    public void finishAllActivities() {
        for (Activity activity : activities) {
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * 杀掉进程
     */
    public void exitApp() {
        for (Activity activity : activities) {
            if (activity != null) {
                activity.finish();
            }
        }
        // Kills this app's own process after asking each listed activity to finish.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

}
