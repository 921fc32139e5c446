/*
 * Replacement for com.tbruyelle.rxpermissions2.RxPermissions (not served by the registries here),
 * on RxJava 2: requestEach checks each permission, asks the system for those not yet granted
 * through a headless fragment, and emits one Permission per name once the answer is in.
 */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /**
     * Unlike the library, where the system is asked only when the returned Observable is
     * subscribed, this stub asks at call time. It also gives a name that is still waiting a new
     * subject, where the library reuses the pending one.
     */
    public Observable<Permission> requestEach(final String... permissions) {
        List<Observable<Permission>> results = new ArrayList<>();
        List<String> ask = new ArrayList<>();
        final RequestFragment fragment = fragment();
        for (String name : permissions) {
            if (ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED) {
                results.add(Observable.just(new Permission(name, true, false)));
            } else {
                PublishSubject<Permission> subject = PublishSubject.create();
                fragment.subjects.put(name, subject);
                results.add(subject);
                ask.add(name);
            }
        }
        if (!ask.isEmpty()) {
            fragment.request(ask.toArray(new String[0]));
        }
        return Observable.concat(results);
    }

    private RequestFragment fragment() {
        FragmentManager fm = activity.getFragmentManager();
        RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        return fragment;
    }

    public static class RequestFragment extends Fragment {
        private static final int CODE = 42;
        final java.util.Map<String, PublishSubject<Permission>> subjects = new java.util.HashMap<>();

        void request(String[] names) {
            requestPermissions(names, CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] grants) {
            if (requestCode != CODE) {
                return;
            }
            for (int i = 0; i < names.length; i++) {
                PublishSubject<Permission> subject = subjects.remove(names[i]);
                if (subject == null) {
                    continue;
                }
                boolean granted = grants[i] == PackageManager.PERMISSION_GRANTED;
                subject.onNext(new Permission(names[i], granted, !granted && shouldShowRequestPermissionRationale(names[i])));
                subject.onComplete();
            }
        }
    }
}
