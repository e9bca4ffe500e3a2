/*
 * Checks storage access for the calling screen, either reporting it as granted or starting the
 * system request and leaving the answer to the calling activity.
 */
package com.dalvaria.skychanger.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionHelper extends Activity {
    /**
     * Returns true only when both read and write storage are granted. Otherwise it requests both
     * with code 100 and returns false, so the caller must act in its own
     * onRequestPermissionsResult. ctx must be an Activity, since it is cast to one for the
     * request.
     */
    public static boolean checkStoragePermission(Context ctx) {

        int READ_EXTERNAL_STORAGE_PERMISSION_CODE = 100;
        String[] storagePermission = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int hasReadStoragePermission = ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_EXTERNAL_STORAGE);
        int hasWriteStoragePermission = ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (hasReadStoragePermission == PackageManager.PERMISSION_GRANTED && hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            ActivityCompat.requestPermissions((Activity) ctx, storagePermission, READ_EXTERNAL_STORAGE_PERMISSION_CODE);
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 100:
                int readPermission = grantResults[0];
                int writePermission = grantResults[1];
                break;
        }
    }
}
