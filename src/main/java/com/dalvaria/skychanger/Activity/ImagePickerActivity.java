/*
 * Starts the editing flow. The start button checks storage permission and, if both read and write
 * are granted, opens the system image picker with request 123. Otherwise PermissionHelper asks for
 * access with code 100, and onRequestPermissionsResult opens the picker through a chooser once
 * access is granted. A picked image's URI is passed as text to EraserActivity under request 100,
 * followed by an interstitial ad. An error toast covers a failed pick and an eraser result of
 * 1234.
 */
package com.dalvaria.skychanger.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.dalvaria.skychanger.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ImagePickerActivity extends Activity implements View.OnClickListener {
    Intent pickIntent;
    /**
     * Records which path opened the picker: 2 for a direct pick after a passed check, 1 for the
     * chooser after a permission grant.
     */
    private int pickSource = 1;
    InterstitialAdManager adHelper;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful pick returns right after launching the eraser screen, so the error toast
        // below runs only for failures.
        if (requestCode == 123) {
            if (resultCode == Activity.RESULT_OK && data.getData() != null) {
                Uri pickedUri = data.getData();

                Intent intent = new Intent(ImagePickerActivity.this, EraserActivity.class);
                intent.putExtra("image_uri", pickedUri.toString());
                startActivityForResult(intent, 100);
                adHelper.showAd();
                return;
            }
        } else if (requestCode != 100 || resultCode != 1234) {
            return;
        }
        // reached when no image was picked or the eraser screen reported an error
        Toast.makeText(getApplicationContext(), R.string.error_occured, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start:
                // When permission is missing, the request is made and nothing opens now; picking
                // resumes in onRequestPermissionsResult.
                if (PermissionHelper.checkStoragePermission(ImagePickerActivity.this)) {
                    pickSource = 2;
                    pickIntent = new Intent(Intent.ACTION_PICK);
                    pickIntent.setType("image/*");
                    startActivityForResult(pickIntent, 123);
                }
                break;

            // Opens a store listing for another app.
            case R.id.btn_make_me_small_ad:
                Intent intentAd = new Intent(Intent.ACTION_VIEW);
                Uri deepLinkURI = Uri.parse("https://play.google.com/store/apps/details?id=com.dalvaria.make.me.small");
                intentAd.setData(deepLinkURI);
                startActivity(intentAd);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_picker);
        AdView adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
        adHelper = new InterstitialAdManager(this);
        findViewById(R.id.btn_start).setOnClickListener(this);
        findViewById(R.id.btn_make_me_small_ad).setOnClickListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 100 is the request code PermissionHelper uses; only the first result, the read
            // permission, is checked before the picker opens.
            case 100: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.v("Permission check", "Permission: " + permissions[0] + "was " + grantResults[0]);
                    pickSource = 1;
                    pickIntent = new Intent();
                    pickIntent.setType("image/*");
                    pickIntent.setAction(Intent.ACTION_PICK);
                    startActivityForResult(Intent.createChooser(pickIntent, "Select Picture"), 123);
                }
                break;
            }
        }
    }


}
