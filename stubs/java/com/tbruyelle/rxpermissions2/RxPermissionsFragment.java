// Stand-in for RxPermissions 2's headless fragment (RxPermissions is served on JitPack only, not
// on Maven Central): it asks the system for permissions and hands each answer to its subject.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.subjects.ReplaySubject;

public class RxPermissionsFragment extends Fragment {
    private static final int REQUEST_CODE = 42;

    /** One pending subject per permission that has been asked and not yet answered (a replaying
     * subject, so an answer is kept for a subscriber that joins after it came). */
    private final Map<String, ReplaySubject<Permission>> subjects = new HashMap<>();

    ReplaySubject<Permission> subjectFor(String permission) {
        ReplaySubject<Permission> subject = subjects.get(permission);
        if (subject == null) {
            // The library uses a PublishSubject here, which drops an answer that came before a
            // subscriber joined.
            subject = ReplaySubject.create();
            subjects.put(permission, subject);
        }
        return subject;
    }

    boolean isPending(String permission) {
        return subjects.containsKey(permission);
    }

    @SuppressWarnings("deprecation")
    void request(String[] permissions) {
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            ReplaySubject<Permission> subject = subjects.remove(permissions[i]);
            if (subject == null) {
                continue;
            }
            boolean granted = i < grantResults.length
                    && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            subject.onNext(new Permission(permissions[i], granted,
                    !granted && shouldShowRequestPermissionRationale(permissions[i])));
            subject.onComplete();
        }
    }
}
