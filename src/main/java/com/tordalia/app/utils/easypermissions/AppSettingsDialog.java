/*
 * A non-cancelable AlertDialog, made through the builder, that explains why permissions are
 * needed. Its positive button opens the app's details page in system settings with
 * startActivityForResult. The request is started from the Fragment when the host is a support
 * Fragment and from EasyPermissions.activity(host) otherwise, so the result returns to the host
 * that asked.
 */
package com.tordalia.app.utils.easypermissions;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;

/**
 * Asks the user to grant permissions in the app's system settings; the host gets
 * onActivityResult(requestCode) on return.
 */
public class AppSettingsDialog {
    private final Builder builder;

    private AppSettingsDialog(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        new AlertDialog.Builder(EasyPermissions.activity(builder.host)).setTitle(builder.title).setMessage(builder.rationale)
                .setCancelable(false)
                .setPositiveButton(builder.positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", EasyPermissions.activity(builder.host).getPackageName(), null));
                        // A support Fragment starts the activity itself, so its own
                        // onActivityResult receives requestCode.
                        if (builder.host instanceof Fragment) {
                            ((Fragment) builder.host).startActivityForResult(i, builder.requestCode);
                        } else {
                            EasyPermissions.activity(builder.host).startActivityForResult(i, builder.requestCode);
                        }
                    }
                })
                .setNegativeButton(builder.negative, builder.negativeListener).show();
    }

    public static class Builder {
        private final Object host;
        private final String rationale;
        private String title;
        private String positive;
        private String negative;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * Stays 0 unless setRequestCode is called.
         */
        private int requestCode;

        /** host: an Activity or a support Fragment. */
        public Builder(Object host, String rationale) {
            this.host = host;
            this.rationale = rationale;
            // The default labels are the system OK and Cancel strings.
            this.positive = EasyPermissions.activity(host).getString(android.R.string.ok);
            this.negative = EasyPermissions.activity(host).getString(android.R.string.cancel);
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(String text) {
            this.positive = text;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener l) {
            this.negative = text;
            this.negativeListener = l;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
