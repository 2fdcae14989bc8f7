/*
 * Checks and requests Android runtime permissions for a host that is either a support Fragment or
 * an Activity, and routes the system's answer back to it. requestPermissions either asks the
 * system at once or first shows a dialog when any permission wants a rationale. The host's own
 * permission-result callback must then pass the answer to onRequestPermissionsResult. That method
 * splits the permissions into granted and denied lists and calls the PermissionCallbacks methods
 * of each receiver that implements them. Only when nothing was denied does it also run the
 * receiver's no-argument methods annotated with the matching request code.
 */
package com.tordalia.app.utils.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions for an Activity or support Fragment host: check, ask (with the rationale
 * first when Android says it should be shown), and sort the answer into the host's
 * PermissionCallbacks and its {@link AfterPermissionGranted} method.
 */
public class EasyPermissions {

    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    /**
     * Returns false at the first permission not granted; with no permissions the loop is skipped
     * and the result is true.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        for (String p : perms) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(final Object host, String rationale, final int requestCode,
                                          final String... perms) {
        boolean showRationale = false;
        for (String p : perms) {
            // The OR accumulates over all permissions, so one permission wanting a rationale is
            // enough to show the dialog for the whole set.
            showRationale |= shouldShowRationale(host, p);
        }
        if (!showRationale) {
            request(host, requestCode, perms);
            return;
        }
        // For a Fragment host the dialog is built on the Fragment's activity. setCancelable(false)
        // means the dialog closes only through one of its two buttons.
        new AlertDialog.Builder(activity(host)).setMessage(rationale).setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request(host, requestCode, perms);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel reports every requested permission as denied, with the same
                        // request code, without asking the system; annotated methods are not run
                        // on this path.
                        if (host instanceof PermissionCallbacks) {
                            ((PermissionCallbacks) host).onPermissionsDenied(requestCode, Arrays.asList(perms));
                        }
                    }
                }).show();
    }

    /** Passes Android's answer on to each receiver. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  Object... receivers) {
        List<String> granted = new ArrayList<String>();
        List<String> denied = new ArrayList<String>();
        // Assumes grantResults is at least as long as permissions. If both arrays are empty, both
        // lists stay empty and no receiver callback is made.
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        for (Object r : receivers) {
            if (r instanceof PermissionCallbacks) {
                if (!granted.isEmpty()) {
                    ((PermissionCallbacks) r).onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    ((PermissionCallbacks) r).onPermissionsDenied(requestCode, denied);
                }
            }
            // Annotated methods run for every receiver, whether or not it implements
            // PermissionCallbacks. Example: one permission granted and one denied gives both
            // onPermissionsGranted and onPermissionsDenied, but no annotated method.
            if (!granted.isEmpty() && denied.isEmpty()) {
                runAnnotatedMethods(r, requestCode);
            }
        }
    }

    /** True when one of perms was denied with "don't ask again" (Android shows no rationale for it). */
    public static boolean somePermissionPermanentlyDenied(Object host, List<String> perms) {
        for (String p : perms) {
            // Returns true at the first permission for which the host would show no rationale; an
            // empty list gives false.
            if (!shouldShowRationale(host, p)) {
                return true;
            }
        }
        return false;
    }

    static Activity activity(Object host) {
        // Any host that is not a support Fragment is cast to Activity, so a host of another type
        // throws ClassCastException.
        return host instanceof Fragment ? ((Fragment) host).getActivity() : (Activity) host;
    }

    private static boolean shouldShowRationale(Object host, String perm) {
        return host instanceof Fragment ? ((Fragment) host).shouldShowRequestPermissionRationale(perm)
                : ActivityCompat.shouldShowRequestPermissionRationale((Activity) host, perm);
    }

    private static void request(Object host, int requestCode, String... perms) {
        if (host instanceof Fragment) {
            ((Fragment) host).requestPermissions(perms, requestCode);
        } else {
            ActivityCompat.requestPermissions((Activity) host, perms, requestCode);
        }
    }

    private static void runAnnotatedMethods(Object receiver, int requestCode) {
        // getDeclaredMethods covers only methods declared in the receiver's own class, including
        // private ones, which is why setAccessible is called. Annotated methods inherited from a
        // superclass are not found.
        for (Method m : receiver.getClass().getDeclaredMethods()) {
            AfterPermissionGranted a = m.getAnnotation(AfterPermissionGranted.class);
            if (a != null && a.value() == requestCode && m.getParameterTypes().length == 0) {
                try {
                    m.setAccessible(true);
                    m.invoke(receiver);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    // The exception thrown by the annotated method itself is unwrapped from the
                    // InvocationTargetException and rethrown inside an IllegalStateException.
                    throw new IllegalStateException(e.getCause());
                }
            }
        }
    }
}
