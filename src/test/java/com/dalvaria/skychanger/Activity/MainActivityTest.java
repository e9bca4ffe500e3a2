/*
 * Tests MainActivity's editor under Robolectric with native graphics, starting each test from a
 * freshly launched activity that holds a 100×100 picture. Each test taps a gallery or grid item or
 * a button, then reads back the drawn editor's pixels, the overlay's text paint or the next
 * started intent. Frame and preset colours are compared against the top-left pixel of the matching
 * drawable resource. The blend test also checks that BlandeActivity's result bitmap shows in
 * pictureView after a pause and resume.
 */
package com.dalvaria.skychanger.Activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.dalvaria.skychanger.R;
import com.dalvaria.skychanger.Text.FontAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;
    String picture;

    @Before
    public void open() throws Exception {
        // a cut-out: the left half erased, the right half blue
        picture = EraserActivityTest.writePicture(RuntimeEnvironment.getApplication(), 100, 100,
                Color.TRANSPARENT, Color.BLUE);
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("ImageUri", picture)).setup();
        activity = controller.get();
        // Runs the work posted to the main looper during setup, so the views are laid out before a
        // test draws or measures them.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Passing a null view and id 0 sends the position straight to the item-click listener, so no
     * child view needs to exist at that position.
     */
    void tap(int adapterViewId, int position) {
        ((AdapterView<?>) activity.findViewById(adapterViewId)).performItemClick(null, position, 0);
    }

    /**
     * Draws editor_layout into a bitmap of its current size; Bitmap.createBitmap throws if the
     * layout has not given it a non-zero width and height.
     */
    Bitmap editor() {
        View editor = activity.findViewById(R.id.editor_layout);
        Bitmap bitmap = Bitmap.createBitmap(editor.getWidth(), editor.getHeight(), Bitmap.Config.ARGB_8888);
        editor.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The drawable's top-left pixel serves as a fingerprint of which frame or preset the editor
     * shows.
     */
    int colourOf(int drawable) {
        return BitmapFactory.decodeResource(activity.getResources(), drawable).getPixel(0, 0);
    }

    /** The editor's pixel in the erased (left) or kept (right) half of the picture. */
    int pictureColour(Bitmap editor, boolean erasedHalf) {
        // Samples the centre row a quarter of the shorter side left or right of centre; for a
        // 400×300 editor, size is 300, the erased sample is x=125 and the kept sample is x=275,
        // both at y=150.
        int size = Math.min(editor.getWidth(), editor.getHeight());
        return editor.getPixel(editor.getWidth() / 2 + (erasedHalf ? -size / 4 : size / 4), editor.getHeight() / 2);
    }

    @Test
    public void frameShowsWhereThePictureWasErased() {
        tap(R.id.frameGallery, 2);
        Bitmap editor = editor();
        // Position 2 is the third frame; it must show through the transparent half while the
        // opaque blue half still covers it.
        assertEquals(colourOf(R.drawable.thumb_frame_3), pictureColour(editor, true));
        assertEquals(Color.BLUE, pictureColour(editor, false));
    }

    @Test
    public void fontTapShowsTypedTextInThatFont() {
        ((EditText) activity.findViewById(R.id.text_input)).setText("Sky");
        tap(R.id.fontGrid, 2);
        assertEquals("Sky", activity.textOverlay.getText().toString());
        // Copies the overlay paint so text size and other settings match, and only the typeface is
        // swapped.
        Paint expected = new Paint(activity.textOverlay.getPaint());
        expected.setTypeface(Typeface.createFromAsset(activity.getAssets(), FontAdapter.fontFamilies[2]));
        // Agreeing with the asset font within 0.01 and differing from the default typeface proves
        // the tap applied the font rather than only copying the text.
        assertEquals(expected.measureText("Sky"), activity.textOverlay.getPaint().measureText("Sky"), 0.01);
        expected.setTypeface(Typeface.DEFAULT);
        assertNotEquals(expected.measureText("Sky"), activity.textOverlay.getPaint().measureText("Sky"), 0.01);
    }

    @Test
    public void presetTapShowsThatDesignOverThePicture() {
        tap(R.id.presetGrid, 4);
        // Position 4 is the fifth preset; pixel (5,5) lies near the editor's corner, where the
        // design is drawn over the picture.
        assertEquals(colourOf(R.drawable.pre_desing_5), editor().getPixel(5, 5));
    }

    @Test
    public void blendStartsBlendScreenAndItsDoneShowsResult() {
        activity.findViewById(R.id.btn_blend).performClick();
        Intent blend = shadowOf(activity).getNextStartedActivity();
        assertEquals(BlandeActivity.class.getName(), blend.getComponent().getClassName());
        assertEquals(picture, blend.getStringExtra("ImageUri"));
        // With a default of 7, this fails whether the extra is missing or set to 7.
        assertNotEquals(7, blend.getIntExtra("SelectObjectCode", 7));

        // The blend screen is built from the intent MainActivity started, so it receives the same
        // picture path and code.
        BlandeActivity blande = Robolectric.buildActivity(BlandeActivity.class, blend).setup().get();
        blande.findViewById(R.id.btn_circle).performClick();
        blande.findViewById(R.id.btn_done).performClick();
        controller.pause().resume();
        // assertSame requires the very Bitmap instance BlandeActivity produced, not an equal copy.
        assertSame(blande.resultBitmap, ((BitmapDrawable) activity.pictureView.getDrawable()).getBitmap());
    }

    @Test
    public void saveWritesEditorAndOpensShare() {
        // Frame 1 and preset 1 are chosen so the saved file can be checked with the same samples
        // as the live editor.
        tap(R.id.frameGallery, 0);
        tap(R.id.presetGrid, 0);
        activity.findViewById(R.id.btn_save).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The path sent as ImageUri must point to a decodable image file.
        Bitmap saved = BitmapFactory.decodeFile(share.getStringExtra("ImageUri"));
        assertEquals(colourOf(R.drawable.thumb_frame_1), pictureColour(saved, true));
        assertEquals(Color.BLUE, pictureColour(saved, false));
        assertEquals(colourOf(R.drawable.pre_desing_1), saved.getPixel(5, 5));
    }
}
