/* Stand-in for RxPermissions (not served): answers each permission from the real Context.checkSelfPermission (Robolectric's grantPermissions controls it) without showing the system dialog. */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Predicate;

public class RxPermissions {

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * With no names, requestEach emits nothing and request then emits true, unlike the library,
     * which throws IllegalArgumentException when given no permission.
     */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(new Callable<ObservableSource<Permission>>() {
            @Override
            public ObservableSource<Permission> call() {
                List<Permission> answers = new ArrayList<>();
                for (String name : permissions) {
                    boolean granted = isGranted(name);
                    answers.add(new Permission(granted,
                            !granted && ActivityCompat.shouldShowRequestPermissionRationale(activity, name)));
                }
                return Observable.fromIterable(answers);
            }
        });
    }

    public Observable<Boolean> request(String... permissions) {
        return requestEach(permissions).all(new Predicate<Permission>() {
            @Override
            public boolean test(Permission permission) {
                return permission.granted;
            }
        }).toObservable();
    }
}
