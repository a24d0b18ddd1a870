/*
 * Checks runtime permissions for camera, location and external storage against the fragment's
 * mActivity and, when one is missing, asks the given fragment to request it. Each public method
 * returns true when no request was issued and false once a request has gone out. After a false
 * result, callers wait for the fragment's permission result callback, matched by the request code,
 * before using the feature. A request is only issued while the target fragment is added; otherwise
 * the method returns true although the permission is still missing.
 */
package net.caldetra.mea.util;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.view.fragments.MeaFragment;

public class PermissionHelper extends MeaFragment {

    String TAG = "PermissionHelper";

    /**
     * Distinct request codes let the requesting fragment tell in its result callback which request
     * an answer belongs to; the combined camera and storage request uses its own code, 4.
     */
    public static final int PERMISSIONS_REQUEST_CAMERA = 1;
    public static final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 2;
    public static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 3;
    public static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 4;

    public PermissionHelper() {

    }

    public boolean requestCameraPermission(final Fragment inFragment) {
        boolean isCameraGranted = true;

            if (ContextCompat.checkSelfPermission(mActivity,
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                // A detached fragment gets no request, and the method then still reports true.
                if (inFragment.isAdded()) {

                    inFragment.requestPermissions(
                            new String[]{Manifest.permission.CAMERA},
                            PERMISSIONS_REQUEST_CAMERA);

                    isCameraGranted = false;
                }
            }

        return isCameraGranted;
    }

    public boolean requestLocationPermission(Fragment fragment){
        boolean isLocationGranted = true;

        if( fragment != null ){
            // The request is skipped when either fine or coarse location is granted. Only when
            // both are denied is fine location requested, so an app holding coarse location alone
            // gets true back.
            if (ContextCompat.checkSelfPermission(mActivity,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(mActivity,
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                if (fragment.isAdded()) {
                    fragment.requestPermissions(
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);

                    isLocationGranted = false;
                }
            }
        }

        return isLocationGranted;
    }

    public boolean requestWriteExternalStoragePermission(Fragment inFragment) {
        boolean isWriteExternalStorageGranted = true;

        if (inFragment != null) {
            if (ContextCompat.checkSelfPermission(mActivity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                if (inFragment.isAdded()) {
                    inFragment.requestPermissions(
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);

                    isWriteExternalStorageGranted = false;
                }
            }
        }

        return isWriteExternalStorageGranted;
    }

    /**
     * Collects whichever of camera and storage are missing into one list and requests them in a
     * single call with REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS. With both granted the list stays
     * empty and true is returned; a null fragment also yields true.
     */
    public boolean requestExternalStorageAndCamera(Fragment fragment) {
        List<String> permissionsList = new ArrayList<>();
        List<String> permissionsNeeded = new ArrayList<>();

        boolean isExternalAndCameraGranted = true;

        if (fragment != null) {
            boolean isCamera = addPermission(permissionsList, Manifest.permission.CAMERA, fragment);
            if (!isCamera) {
                permissionsNeeded.add("Camera");
            }
            boolean isWriteExternalStorage = addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE, fragment);
            if (!isWriteExternalStorage) {
                permissionsNeeded.add("Write external storage");
            }
        }

        if (fragment != null) {
            if (permissionsList.size() > 0 && fragment.isAdded()) {
                fragment.requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                isExternalAndCameraGranted = false;
            }
        }
        return isExternalAndCameraGranted;
    }

    /**
     * Appends the permission to permissionsList whenever it is not granted, whatever is returned.
     * Returns false only when it is missing and the fragment should not show a rationale for it,
     * and true in every other case, including a missing permission that does need a rationale.
     */
    private boolean addPermission(List<String> permissionsList, String permission, Fragment fragment) {
        boolean isPermissionAlreadyGranted = true;

        if (fragment != null) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                if (!fragment.shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        }

        return isPermissionAlreadyGranted;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void setName(String name) {

    }
}
