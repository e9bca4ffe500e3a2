// Stand-in for the simple-crop-image library's crop screen (no registry here serves it): a small working
// replacement that crops the largest centred aspectX:aspectY rectangle of the picture at "image-path",
// writes it to a PNG file and returns that file's path as "image-path" with RESULT_OK.
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropImage extends Activity {
    /**
     * Finishes at once without a screen, while the library's crop activity waits for the user to
     * place and confirm the box.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        Bitmap source = BitmapFactory.decodeFile(extras.getString("image-path"));
        if (source == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        int aspectX = extras.getInt("aspectX", 1);
        int aspectY = extras.getInt("aspectY", 1);
        int width = source.getWidth();
        int height = width * aspectY / aspectX;
        if (height > source.getHeight()) {
            height = source.getHeight();
            width = height * aspectX / aspectY;
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                (source.getHeight() - height) / 2, width, height);
        File out = new File(getCacheDir(), "cropped.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            cropped.compress(Bitmap.CompressFormat.PNG, 100, stream);
            setResult(RESULT_OK, new Intent().putExtra("image-path", out.getPath()));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
