/*
 * Robolectric tests for ImagePickerActivity's start screen. They cover its banner and buttons, the
 * storage permission check that comes before the gallery pick, and the hand-off of a picked image
 * to EraserActivity. They also check the error toast shown for a cancelled pick or for an eraser
 * that ends with code 1234.
 */
package com.dalvaria.skychanger.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import com.dalvaria.skychanger.R;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerActivityTest {
    @Test
    public void launchShowsBannerStartAndStoreLink() {
        ImagePickerActivity activity = Robolectric.buildActivity(ImagePickerActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        assertEquals("Start", ((Button) activity.findViewById(R.id.btn_start)).getText().toString());
        assertTrue(((Button) activity.findViewById(R.id.btn_make_me_small_ad)).hasOnClickListeners());
    }

    /**
     * Both storage permissions; one test grants them up front and another reports them as granted.
     */
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void pickWithPermissionStartsEraserAndItsErrorShowsToast() throws Exception {
        // They are granted before the activity is built, so Start goes straight to the pick.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        ImagePickerActivity activity = Robolectric.buildActivity(ImagePickerActivity.class).setup().get();
        activity.findViewById(R.id.btn_start).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // 123 is the pick request code; the picked URI comes back through onActivityResult under
        // that code.
        assertEquals(123, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // A real 10 by 10 PNG, passed as a file URI string, the form EraserActivity reads from
        // image_uri.
        String picture = Uri.fromFile(new File(EraserActivityTest.writePicture(activity, 10, 10, Color.RED))).toString();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(picture)));
        ShadowActivity.IntentForResult eraser = shadowOf(activity).getNextStartedActivityForResult();
        // The eraser is started with request code 100, and its image_uri extra is the picked URI
        // string unchanged.
        assertEquals(100, eraser.requestCode);
        assertEquals(EraserActivity.class.getName(), eraser.intent.getComponent().getClassName());
        assertEquals(picture, eraser.intent.getStringExtra("image_uri"));
        assertNull(ShadowToast.getTextOfLatestToast());

        // Result code 1234 is turned into the error toast; a null data intent is accepted here.
        shadowOf(activity).receiveResult(eraser.intent, 1234, null);
        assertEquals(activity.getString(R.string.error_occured), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startWithoutPermissionAsksAndGrantOpensPick() {
        ImagePickerActivity activity = Robolectric.buildActivity(ImagePickerActivity.class).setup().get();
        activity.findViewById(R.id.btn_start).performClick();
        // Without a grant, Start asks for the permissions with request code 100, the same number
        // the eraser request uses.
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        // the permission dialog is the only screen started, not the pick
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // Nothing else has been started, so the pick waits for the grant.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        int granted = PackageManager.PERMISSION_GRANTED;
        // Reporting both permissions as granted makes the activity start the pick with code 123.
        activity.onRequestPermissionsResult(100, STORAGE, new int[] {granted, granted});
        assertEquals(123, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void cancelledPickShowsToast() {
        ImagePickerActivity activity = Robolectric.buildActivity(ImagePickerActivity.class).setup().get();
        // A cancelled pick with no data shows the same error toast as an eraser failure.
        activity.onActivityResult(123, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.error_occured), ShadowToast.getTextOfLatestToast());
    }
}
