// Stand-in for RxPermissions 2's com.tbruyelle.rxpermissions2.RxPermissions (served on JitPack
// only, not on Maven Central), with the calls the app makes: requestEach and requestEachCombined.
// A permission already granted answers at once; the others are asked through a headless fragment
// and answered from its onRequestPermissionsResult.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class RxPermissions {
    static final String TAG = "RxPermissions";

    private final FragmentManager fragmentManager;
    private final FragmentActivity activity;
    private final Fragment fragment;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        this.fragment = null;
        this.fragmentManager = activity.getSupportFragmentManager();
    }

    public RxPermissions(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
        this.fragmentManager = fragment.getChildFragmentManager();
    }

    /** One Permission per requested name, in the order asked. */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(() -> ask(permissions));
    }

    /**
     * One Permission for all names: granted when every one is granted; otherwise it carries the
     * rationale flag of any denied one.
     */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        return requestEach(permissions)
                .toList()
                .toObservable()
                .filter(list -> !list.isEmpty())
                .map(RxPermissions::combine);
    }

    private static Permission combine(List<Permission> list) {
        StringBuilder names = new StringBuilder();
        boolean granted = true;
        boolean rationale = false;
        for (Permission p : list) {
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(p.name);
            granted &= p.granted;
            rationale |= p.shouldShowRequestPermissionRationale;
        }
        return new Permission(names.toString(), granted, rationale);
    }

    private Observable<Permission> ask(String[] permissions) {
        if (permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("RxPermissions.requestEach needs at least one permission");
        }
        List<Observable<Permission>> answers = new ArrayList<>(permissions.length);
        List<String> toAsk = new ArrayList<>();
        RxPermissionsFragment headless = null;
        for (String permission : permissions) {
            // Unlike the library, a permission revoked by policy is not answered "denied" at once.
            // It falls through and is asked like any other.
            if (isGranted(permission)) {
                answers.add(Observable.just(new Permission(permission, true, false)));
                continue;
            }
            if (headless == null) {
                headless = headlessFragment();
            }
            if (!headless.isPending(permission)) {
                toAsk.add(permission);
            }
            answers.add(headless.subjectFor(permission));
        }
        if (!toAsk.isEmpty()) {
            headless.request(toAsk.toArray(new String[0]));
        }
        return Observable.concat(answers);
    }

    private boolean isGranted(String permission) {
        android.content.Context context = activity != null ? activity : fragment.requireContext();
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private RxPermissionsFragment headlessFragment() {
        Fragment existing = fragmentManager.findFragmentByTag(TAG);
        if (existing instanceof RxPermissionsFragment) {
            return (RxPermissionsFragment) existing;
        }
        RxPermissionsFragment created = new RxPermissionsFragment();
        fragmentManager.beginTransaction().add(created, TAG).commitNow();
        return created;
    }
}
