/*
 * Shows the cut-out read from the path in the "ImageUri" extra, together with frame, preset and
 * text layers that galleries fill by position. Blend opens BlandeActivity on the same path with a
 * plain startActivity. Its output comes back through the static blendedDrawable, which onResume
 * shows once and then clears. Save renders the whole editor_layout into a bitmap, writes it as a
 * timestamped PNG in the public Pictures folder and opens ShareActivity with that path.
 */
package com.dalvaria.skychanger.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvaria.skychanger.R;
import com.dalvaria.skychanger.Text.FontAdapter;
import com.dalvaria.skychanger.Text.PresetAdapter;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Editor for the cut-out at the "ImageUri" extra: a frame behind it, text in a chosen font and a
 * preset design over it, blending through BlandeActivity, and saving for ShareActivity.
 */
public class MainActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    // Set by BlandeActivity's Done while this screen is paused; shown when it resumes.
    private static BitmapDrawable blendedDrawable;
    /**
     * A file path rather than a URI; it is decoded with decodeFile and passed on unchanged to
     * BlandeActivity.
     */
    String imagePath;
    ImageView frameView, pictureView, presetView;
    TextView textOverlay;
    FrameAdapter frameAdapter;
    PresetAdapter presetAdapter;

    /**
     * Stored statically so it outlives this activity's pause; the blend doesn't come back as an
     * activity result, because Blend uses startActivity.
     */
    public static void setBlendedDrawable(BitmapDrawable drawable) {
        blendedDrawable = drawable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        imagePath = getIntent().getExtras().getString("ImageUri");
        frameView = findViewById(R.id.frame_image);
        pictureView = findViewById(R.id.picture_image);
        presetView = findViewById(R.id.preset_image);
        textOverlay = findViewById(R.id.text_overlay);
        // decodeFile returns null for a path it can't read, which leaves the picture view empty
        // instead of throwing.
        pictureView.setImageBitmap(BitmapFactory.decodeFile(imagePath));

        frameAdapter = new FrameAdapter(this);
        Gallery frameGallery = findViewById(R.id.frameGallery);
        frameGallery.setAdapter(frameAdapter);
        frameGallery.setOnItemClickListener(this);
        GridView fontGrid = findViewById(R.id.fontGrid);
        fontGrid.setAdapter(new FontAdapter(this));
        fontGrid.setOnItemClickListener(this);
        presetAdapter = new PresetAdapter(this);
        GridView presetGrid = findViewById(R.id.presetGrid);
        presetGrid.setAdapter(presetAdapter);
        presetGrid.setOnItemClickListener(this);
        findViewById(R.id.btn_blend).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared after use, so a later resume, such as a return from ShareActivity, doesn't apply
        // the same blend again.
        if (blendedDrawable != null) {
            pictureView.setImageDrawable(blendedDrawable);
            blendedDrawable = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One listener serves all three adapter views, told apart by the parent's id; position
        // indexes each adapter's own array.
        switch (parent.getId()) {
            case R.id.frameGallery:
                frameView.setImageResource((Integer) frameAdapter.getItem(position));
                break;
            case R.id.fontGrid:
                // The text is copied from the input only when a font is picked, so typing alone
                // leaves the overlay unchanged.
                textOverlay.setText(((EditText) findViewById(R.id.text_input)).getText());
                // The typeface is loaded from assets again on every pick; fontFamilies is indexed
                // in grid order.
                textOverlay.setTypeface(Typeface.createFromAsset(getAssets(), FontAdapter.fontFamilies[position]));
                break;
            case R.id.presetGrid:
                presetView.setImageResource(presetAdapter.thumbnails[position]);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_blend:
                Intent blend = new Intent(MainActivity.this, BlandeActivity.class);
                blend.putExtra("ImageUri", imagePath);
                // With code 1, BlandeActivity's Done passes its result back through
                // setBlendedDrawable; with code 7 it passes nothing back.
                blend.putExtra("SelectObjectCode", 1);
                startActivity(blend);
                break;

            case R.id.btn_save:
                View editor = findViewById(R.id.editor_layout);
                // The bitmap takes the editor's current laid-out size, and drawing the editor into
                // it captures every layer as it appears on screen.
                Bitmap bitmap = Bitmap.createBitmap(editor.getWidth(), editor.getHeight(), Bitmap.Config.ARGB_8888);
                editor.draw(new Canvas(bitmap));
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                // The return value of mkdirs is ignored; if the folder can't be made, the open
                // below fails and the toast branch handles it.
                dir.mkdirs();
                // The millisecond timestamp gives each save its own file name.
                File file = new File(dir, "SkyChanger_" + System.currentTimeMillis() + ".png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception e) {
                    // On failure the user stays on this screen and nothing is shared.
                    Toast.makeText(this, R.string.error_occured, Toast.LENGTH_LONG).show();
                    return;
                }
                Intent share = new Intent(MainActivity.this, ShareActivity.class);
                share.putExtra("ImageUri", file.getPath());
                startActivity(share);
                break;

            default:
                break;
        }
    }
}
