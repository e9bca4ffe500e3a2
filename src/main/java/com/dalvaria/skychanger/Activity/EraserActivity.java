/*
 * Loads the picture named by the "image_uri" extra and puts a MaskEditorView for it into the
 * editorLayout frame. Eight buttons and four seek bars then drive that view: the buttons switch
 * its editing mode or step through its history, and the bars set brush size, smoothing, offset and
 * magic threshold. Done asks the view for the composed cut-out, writes it as a PNG in the cache
 * directory and starts MainActivity with that file path.
 */
package com.dalvaria.skychanger.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.dalvaria.skychanger.R;
import com.dalvaria.skychanger.mask.MaskEditorView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Erases the sky of the picture at the "image_uri" extra in a MaskEditorView. Ends with result code
 * 1234 when the picture cannot be read; Done hands the cut-out PNG to MainActivity.
 */
public class EraserActivity extends Activity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {
    /**
     * Set only after the picture decodes; every click and bar callback calls into it, so the
     * listeners are attached only after it exists.
     */
    MaskEditorView maskView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because window features can't be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_eraser);

        Bitmap bitmap = null;
        // Any exception while opening or reading is swallowed, and decodeStream returns null for
        // data it can't decode, so every failure reaches the null check below.
        try (InputStream in = getContentResolver().openInputStream(
                Uri.parse(getIntent().getStringExtra("image_uri")))) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
        }
        // Returning here skips the listener setup, which would otherwise call into a null
        // maskView.
        if (bitmap == null) {
            setResult(1234);
            finish();
            return;
        }
        maskView = new MaskEditorView(this, bitmap);
        ((FrameLayout) findViewById(R.id.editorLayout)).addView(maskView);

        int[] buttons = {R.id.btn_erase, R.id.btn_repair, R.id.btn_magic, R.id.btn_move,
                R.id.btn_undo, R.id.btn_redo, R.id.btn_reset, R.id.btn_done};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
        // Each bar's starting value is applied now, so the first stroke already has a brush.
        int[] bars = {R.id.sb_size, R.id.sb_smooth, R.id.sb_offset, R.id.sb_threshold};
        for (int id : bars) {
            SeekBar bar = findViewById(id);
            bar.setOnSeekBarChangeListener(this);
            // The flag is false to mark a call from code; the handler ignores it either way.
            onProgressChanged(bar, bar.getProgress(), false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_erase:
                maskView.setMode(MaskEditorView.EditMode.ERASE);
                break;
            case R.id.btn_repair:
                maskView.setMode(MaskEditorView.EditMode.REPAIR);
                break;
            case R.id.btn_magic:
                maskView.setMode(MaskEditorView.EditMode.MAGIC);
                break;
            case R.id.btn_move:
                maskView.setMode(MaskEditorView.EditMode.MOVE);
                break;
            case R.id.btn_undo:
                maskView.undo();
                break;
            case R.id.btn_redo:
                maskView.redo();
                break;
            case R.id.btn_reset:
                maskView.clearAll();
                break;
            case R.id.btn_done:
                // The same cache file name is used on every Done, so a later save overwrites an
                // earlier cut-out.
                File file = new File(getCacheDir(), "cutout.png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // PNG keeps the alpha channel, which holds the erased areas.
                    maskView.composeResult().compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception e) {
                    // A write failure ends the screen with the same 1234 code as an unreadable
                    // picture.
                    setResult(1234);
                    finish();
                    return;
                }
                Intent intent = new Intent(EraserActivity.this, MainActivity.class);
                // A plain file path is passed rather than a URI, because MainActivity reads it
                // with BitmapFactory.decodeFile.
                intent.putExtra("ImageUri", file.getPath());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        switch (bar.getId()) {
            case R.id.sb_size:
                maskView.setStrokeWidth(progress);
                break;
            case R.id.sb_smooth:
                maskView.setSmoothWidth(progress);
                break;
            case R.id.sb_offset:
                maskView.setDisplacement(progress);
                break;
            case R.id.sb_threshold:
                maskView.setMagicThreshold(progress);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }
}
