/*
 * Holds a lifecycle event stream for an activity and gives subclasses status bar styling and
 * fragment helpers. Each lifecycle callback pushes its ActivityEvent into a BehaviorSubject, and
 * bindToLifecycle passes that subject to RxLifecycleAndroid so that a bound stream ends at the
 * event opposite to the one current when it was bound. CREATE, START and RESUME are pushed after
 * the super call, while PAUSE, STOP and DESTROY are pushed before it. On API 23 and above,
 * onCreate sets a white status bar with dark icons.
 */
package com.priveria.component.common.base;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.trello.rxlifecycle2.android.ActivityEvent;
import io.reactivex.subjects.BehaviorSubject;
import android.support.annotation.ColorRes;
import android.support.v4.app.FragmentTransaction;
import android.support.annotation.IntRange;
import com.trello.rxlifecycle2.LifecycleTransformer;
import android.support.annotation.NonNull;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.jaeger.library.StatusBarUtil;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * BehaviorSubject replays the latest event to each new subscriber, which is how
     * bindToLifecycle knows the current stage when a stream binds midway through the lifecycle.
     */
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(ActivityEvent.CREATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            applyStatusBarStyle(android.R.color.white, 0, true);
        }
    }

    /**
     * 设置状态栏的颜色（使用默认的透明度）
     */
    protected void setStatusBarColor(@ColorRes int color) {
        applyStatusBarStyle(color, 112, false);
    }


    protected void applyStatusBarStyle(@ColorRes int color, @IntRange(from = 0, to = 255) int alpha, boolean lightStatusBar) {
        // The colour resource is resolved to a colour int here, and this call runs on every API
        // level; only the icon flag below depends on API 23.
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, color), alpha);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (lightStatusBar) {
            // setSystemUiVisibility replaces the whole flag set, so other system UI flags set
            // earlier on the decor view are cleared, and the else branch clears them as well.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    /**
     * 设置带有导航抽屉的页面的状态栏的颜色
     */
    protected void setDrawerStatusBarColor(DrawerLayout drawerLayout, @ColorRes int color) {
        StatusBarUtil.setColorForDrawerLayout(this, drawerLayout, ContextCompat.getColor(this, color));
    }

    protected void replaceFragment(int containerId, Fragment fragment, final String tag) {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(containerId, fragment, tag);
        // commitAllowingStateLoss lets the replace run after onSaveInstanceState without throwing,
        // but the change may be lost on restore. The commit is also scheduled rather than run at
        // once, so findFragment called right after may still return null.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 通过 tag 查找 Fragment
     *
     * @param tag Fragment 的唯一标识
     */
    public <T extends Fragment> T findFragment(String tag) {
        // Unchecked cast: this returns null when no fragment has the tag, and throws
        // ClassCastException at the caller's assignment when the type differs.
        return (T) getSupportFragmentManager().findFragmentByTag(tag);
    }


    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    public void onPause() {
        // Pushing PAUSE before super.onPause ends streams bound during RESUME while the activity
        // is still resumed.
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    public void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
    }

    protected final <T> LifecycleTransformer<T> bindToLifecycle() {
        // Example: a stream bound in onStart completes at STOP, and one bound in onCreate
        // completes at DESTROY.
        return RxLifecycleAndroid.bindActivity(lifecycleSubject);
    }

}
