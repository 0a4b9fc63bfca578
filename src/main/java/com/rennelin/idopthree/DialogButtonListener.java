/*
 * Handles the buttons of the permission dialog shown by IdOptionSplashActivity. Mode 0 sends the
 * user to the app's settings page, and mode 1 closes the dialog and finishes the activity.
 */
package com.rennelin.idopthree;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int mode;
    /**
     * Always cast to IdOptionSplashActivity in onClick, so it must be that activity.
     */
    public final Object target;

    public DialogButtonListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int currentMode = this.mode;
        // Only modes 0 and 1 are handled, and the mode alone decides the action: the pressed
        // button index is not consulted.
        if (currentMode != 0) {
            if (currentMode == 1) {
                dialogInterface.dismiss();
                ((IdOptionSplashActivity) this.target).finish();
                return;
            }
            throw null;
        }
        // Opens the app's system settings page so the permission can be granted
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", ((IdOptionSplashActivity) this.target).getPackageName(), (String) null));
        ((IdOptionSplashActivity) this.target).startActivityForResult(intent, 1712);
        dialogInterface.dismiss();
    }
}
