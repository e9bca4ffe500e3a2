/*
 * Shows the saved image whose path arrives as the ImageUri extra and offers ways to use it. Three
 * buttons send it to one specific app by package name, one opens the system share chooser, one
 * sets it as wallpaper, and four open store listings for other apps. Every share builds an
 * ACTION_SEND intent with the path parsed as the stream. Back and wallpaper also show the
 * interstitial kept ready by InterstitialAdManager.
 */
package com.dalvaria.skychanger.Activity;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvaria.skychanger.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;

public class ShareActivity extends Activity implements View.OnClickListener {
    /**
     * Used as a Uri for sharing and display and as a file path for decoding the wallpaper, so it
     * has to work as both.
     */
    String imagePath;
    ImageView imageView;
    TextView urlText;
    InterstitialAdManager adHelper;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                adHelper.showAd();
                break;

            case R.id.btn_facebook:
                String facebookMissing = "facebook is not installed in your device !";
                // setPackage limits the intent to one app; when that app is not installed,
                // startActivity throws and the catch shows a toast instead.
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imagePath));
                    intent.setPackage("com.facebook.katana");
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(this, facebookMissing, Toast.LENGTH_SHORT).show();
                }

                break;
            // Same pattern as above with another app's package.
            case R.id.btn_instagram:
                String instagramMissing = "instagram is not installed in your device !";
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imagePath));
                    intent.setPackage("com.instagram.android");
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(this, instagramMissing, Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.btn_whatsapp:
                String whatsappMissing = "whatsapp is not installed in your device !";
                try {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/*");
                    share.putExtra(Intent.EXTRA_STREAM, Uri.parse(imagePath));
                    share.setPackage("com.whatsapp");
                    startActivity(share);
                } catch (Exception e) {
                    Toast.makeText(this, whatsappMissing, Toast.LENGTH_SHORT).show();
                }
                break;

            // No package is set here, so the system chooser lists every app that accepts an image
            // stream.
            case R.id.btn_other:
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imagePath));
                Intent chooser = Intent.createChooser(intent, "Share image using");
                startActivity(chooser);
                break;

            case R.id.btn_setWallpaper:
                WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                // decodeFile needs imagePath as a plain filesystem path, unlike the Uri parsing
                // used by the other buttons.
                Bitmap bm = BitmapFactory.decodeFile(imagePath);
                Matrix matrix = new Matrix();
                // Rotating by 90 degrees swaps the sides: a 1000x1500 image becomes 1500x1000
                // before it is set as wallpaper.
                matrix.postRotate(90);
                bm = Bitmap.createScaledBitmap(bm, bm.getWidth(), bm.getHeight(), true);
                Bitmap rotatedBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
                try {
                    myWallpaperManager.setBitmap(rotatedBitmap);
                    Toast.makeText(ShareActivity.this, "wallpaper applied to home screen", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The ad shows whether or not the wallpaper was set.
                adHelper.showAd();
                break;

            // This and the next three buttons each open a store listing for another app in
            // whatever handles the link.
            case R.id.ad_collage_maker:
                Intent intentCollage = new Intent(Intent.ACTION_VIEW);
                Uri deepLinkCollage = Uri.parse("https://play.google.com/store/apps/details?id=com.dalvaria.collage.maker");
                intentCollage.setData(deepLinkCollage);
                startActivity(intentCollage);
                break;

            case R.id.ad_partical:
                Intent intentPC = new Intent(Intent.ACTION_VIEW);
                Uri deepLinkParticle = Uri.parse("https://play.google.com/store/apps/details?id=com.dalvaria.particle.dispersion.effect");
                intentPC.setData(deepLinkParticle);
                startActivity(intentPC);
                break;

            case R.id.ad_d_light:
                Intent intentDL = new Intent(Intent.ACTION_VIEW);
                Uri deepLinkDLight = Uri.parse("https://play.google.com/store/apps/details?id=com.dalvaria.faceduallighteffect");
                intentDL.setData(deepLinkDLight);
                startActivity(intentDL);
                break;

            case R.id.ad_dslr_focus_effect:
                Intent intentDslr = new Intent(Intent.ACTION_VIEW);
                Uri deepLinkDslr = Uri.parse("https://play.google.com/store/apps/details?id=com.dalvaria.dslrfocuseffect");
                intentDslr.setData(deepLinkDslr);
                startActivity(intentDslr);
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
        setContentView(R.layout.activity_share);
        AdView adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
        adHelper = new InterstitialAdManager(this);
        // The extras are read without a null check, so the starting intent must carry ImageUri.
        imagePath = getIntent().getExtras().getString("ImageUri");
        imageView = findViewById(R.id.share_imageview);
        imageView.setImageURI(Uri.parse(imagePath));
        urlText = findViewById(R.id.url_tv);
        urlText.setText("" + imagePath);
        // Every button below routes to onClick, which dispatches by view id.
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_facebook).setOnClickListener(this);
        findViewById(R.id.btn_whatsapp).setOnClickListener(this);
        findViewById(R.id.btn_instagram).setOnClickListener(this);
        findViewById(R.id.btn_other).setOnClickListener(this);
        findViewById(R.id.ad_collage_maker).setOnClickListener(this);
        findViewById(R.id.ad_partical).setOnClickListener(this);
        findViewById(R.id.ad_d_light).setOnClickListener(this);
        findViewById(R.id.ad_dslr_focus_effect).setOnClickListener(this);
        findViewById(R.id.btn_setWallpaper).setOnClickListener(this);
    }

}
