/*
 * A one-shot builder: with() binds the activity, and the setters fill in the rationale, code and
 * permission list. request() then checks each permission and either reports success, shows the
 * rationale dialog or goes straight to the system prompt. The system's answer arrives in the
 * activity, which must pass it to the static onRequestPermissionsResult to reach the same
 * callbacks. showSettingsDialog is separate and sends the user to the app's settings page.
 */
package com.lormevio.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.lormevio.fundzj.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions for an activity that implements PermissionCallbacks:
 * with(activity).rationale(text).requestCode(code).permissions(perms).request() asks for the ones
 * not yet held (after the rationale where Android says to show it) and reports at once when all
 * are held; the activity hands its onRequestPermissionsResult to onRequestPermissionsResult.
 */
public final class Permissions {

    public interface PermissionCallbacks {
        /** All asked permissions are held. */
        void onPermissionsGranted(int requestCode, List<String> perms);

        /** Some asked permissions were refused: these. */
        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    /**
     * Used both to check permissions and, through a cast in request, to receive the callbacks.
     */
    private final Activity activity;
    private String rationale;
    private int requestCode;
    /**
     * Must be set before request, whose loop reads it directly.
     */
    private String[] permissions;

    private Permissions(Activity activity) {
        this.activity = activity;
    }

    public static Permissions with(Activity activity) {
        return new Permissions(activity);
    }

    public Permissions rationale(String text) {
        rationale = text;
        return this;
    }

    public Permissions requestCode(int code) {
        requestCode = code;
        return this;
    }

    public Permissions permissions(String[] perms) {
        permissions = perms;
        return this;
    }

    public void request() {
        // The activity must implement PermissionCallbacks, or this cast throws ClassCastException.
        final PermissionCallbacks callbacks = (PermissionCallbacks) activity;
        final List<String> missing = new ArrayList<>();
        boolean explain = false;
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {
                missing.add(perm);
                // A single missing permission that Android says to explain is enough to show the
                // rationale first.
                explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
            }
        }
        if (missing.isEmpty()) {
            // With nothing missing, the full asked list is reported as granted, without any
            // prompt.
            callbacks.onPermissionsGranted(requestCode, Arrays.asList(permissions));
        } else if (explain) {
            new AlertDialog.Builder(activity).setMessage(rationale)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the missing permissions are asked for, under the same request
                            // code the result will carry.
                            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling the rationale reports the missing ones as denied without
                            // a system prompt.
                            callbacks.onPermissionsDenied(requestCode, missing);
                        }
                    }).show();
        } else {
            // When no rationale is needed, as on a first request, the system prompt opens
            // directly.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    /** Reports the answer: the refused permissions when there are any, else the granted ones. */
    public static void onRequestPermissionsResult(PermissionCallbacks callbacks, int requestCode,
                                                  String[] permissions, int[] grantResults) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // The two arrays run in parallel, one grant result per permission.
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        // A refusal wins: if camera is granted and storage refused, only onPermissionsDenied is
        // called, with storage.
        if (!denied.isEmpty()) {
            callbacks.onPermissionsDenied(requestCode, denied);
        } else if (!granted.isEmpty()) {
            callbacks.onPermissionsGranted(requestCode, granted);
        }
    }

    /** Explains what the refused permissions stop, and offers the app's system settings page. */
    public static void showSettingsDialog(final Activity activity, String text, int positiveRes, int negativeRes,
                                          DialogInterface.OnClickListener negativeListener, List<String> perms) {
        new AlertDialog.Builder(activity).setMessage(text)
                .setPositiveButton(positiveRes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The package Uri opens this app's own details page in system settings.
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)));
                    }
                })
                .setNegativeButton(negativeRes, negativeListener).show();
    }
}
