/*
 * Robolectric tests that drive EraserActivity with real touch events and seek-bar changes on
 * generated 100 by 100 PNGs, then read pixels from the view's composed result or from a rendered
 * frame. The helpers map image pixels to view coordinates using the fitted scale, and they build
 * strokes and two-finger events. After each event they render a frame, so posted history saves run
 * before the next step. The tests cover brush width, offset, smoothing, magic colour clearing,
 * panning, pinch zoom, undo, redo, reset, the thirty-state history limit, Done, and an unreadable
 * picture.
 */
package com.dalvaria.skychanger.Activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.dalvaria.skychanger.R;
import com.dalvaria.skychanger.mask.MaskEditorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraserActivityTest {
    /**
     * Picture size in image pixels; the touch and alpha coordinates are given in this space.
     */
    static final int W = 100, H = 100;
    EraserActivity activity;
    MaskEditorView view;

    /** Writes a PNG of vertical stripes, one per colour, and returns its path. */
    static String writePicture(Context context, int width, int height, int... colours) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++)
                bitmap.setPixel(x, y, colours[x * colours.length / width]);
        // Every call writes the same cache file, so each call replaces the previous picture.
        File file = new File(context.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    void open(int... colours) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, EraserActivity.class)
                .putExtra("image_uri", Uri.fromFile(new File(writePicture(context, W, H, colours))).toString());
        activity = Robolectric.buildActivity(EraserActivity.class, intent).setup().get();
        // Idling the main looper lets layout and anything posted during setup run, so the view has
        // its size before scale() reads it.
        shadowOf(getMainLooper()).idle();
        view = activity.maskView;
    }

    float scale() {
        // The smaller of the two ratios fits the whole picture inside the view; for example, a 400
        // by 600 view gives 4.
        return Math.min(view.getWidth() / (float) W, view.getHeight() / (float) H);
    }

    /** A finger event at image pixel (x, y) of the unmoved picture, followed by a frame. */
    void touch(int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                view.getWidth() / 2f + (x - W / 2f) * scale(), view.getHeight() / 2f + (y - H / 2f) * scale(), 0));
        frame();
    }

    void stroke(float y) {
        // Nine events along row y: down at x 10, moves at 20 through 90 in steps of 10, and up at
        // 90.
        touch(MotionEvent.ACTION_DOWN, 10, y);
        for (int x = 20; x <= 90; x += 10)
            touch(MotionEvent.ACTION_MOVE, x, y);
        touch(MotionEvent.ACTION_UP, 90, y);
    }

    /** Draws the view as the screen would, then runs what the draw posted (the history save). */
    Bitmap frame() {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        shadowOf(getMainLooper()).idle();
        return bitmap;
    }

    int alpha(int x, int y) {
        // The composed cut-out is in image pixels, so no scale is applied here.
        return Color.alpha(view.composeResult().getPixel(x, y));
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        frame();
    }

    void setBar(int id, int value) {
        ((SeekBar) activity.findViewById(id)).setProgress(value);
    }

    @Test
    public void strokeErasesAndRepairRestoresWithinBrushWidth() throws Exception {
        open(Color.RED);
        // Size 10 clears 5 rows on either side of row 50, so row 70, 20 rows away, stays opaque
        // until size 60 widens the band to 30 on either side.
        setBar(R.id.sb_size, 10);
        stroke(50);
        assertEquals(0, alpha(50, 50));
        assertEquals(255, alpha(50, 70));
        click(R.id.btn_repair);
        stroke(50);
        assertEquals(255, alpha(50, 50));

        click(R.id.btn_erase);
        setBar(R.id.sb_size, 60);
        stroke(50);
        assertEquals(0, alpha(50, 70));
    }

    @Test
    public void offsetAndSmoothingBarsReachTheBrush() throws Exception {
        open(Color.RED);
        setBar(R.id.sb_size, 10);
        // The offset bar takes view pixels, so 30 image pixels are scaled; the erase lands 30 rows
        // above the finger, at row 20, and leaves row 50 under the finger untouched.
        setBar(R.id.sb_offset, Math.round(30 * scale()));
        stroke(50);
        assertEquals(0, alpha(50, 20));
        assertEquals(255, alpha(50, 50));

        setBar(R.id.sb_offset, 0);
        // Size 80 clears rows 10 to 90 around row 50, so the repair below has to reach row 70, 20
        // rows away.
        setBar(R.id.sb_size, 80);
        stroke(50);
        click(R.id.btn_repair);
        setBar(R.id.sb_size, 10);
        setBar(R.id.sb_smooth, 40);
        stroke(50);
        // the repair brush is size plus smoothing wide
        assertEquals(255, alpha(50, 70));
    }

    @Test
    public void magicTapClearsThatColourAndKeepsItAfterLeaving() throws Exception {
        // Red fills x 0 to 49 and blue fills x 50 to 99.
        open(Color.RED, Color.BLUE);
        click(R.id.btn_magic);
        touch(MotionEvent.ACTION_DOWN, 25, 50);
        touch(MotionEvent.ACTION_UP, 25, 50);
        assertEquals(0, alpha(25, 50));
        assertEquals(255, alpha(75, 50));
        click(R.id.btn_erase);
        // Switching back to erase keeps the colour that was cleared.
        assertEquals(0, alpha(25, 50));
        assertEquals(255, alpha(75, 50));
    }

    @Test
    public void magicComparesEachChannelStrictlyBelowThreshold() throws Exception {
        // Against the tapped grey, the differences are 20 on every channel, 30 on blue alone, and
        // 29 on green alone; with threshold 30, a stripe is cleared only when every channel
        // differs by less than 30, so only the third stripe stays.
        open(Color.rgb(100, 100, 100), Color.rgb(120, 120, 120), Color.rgb(100, 100, 130), Color.rgb(100, 129, 100));
        setBar(R.id.sb_threshold, 30);
        click(R.id.btn_magic);
        touch(MotionEvent.ACTION_DOWN, 12, 50);
        touch(MotionEvent.ACTION_UP, 12, 50);
        assertEquals(0, alpha(12, 50));
        assertEquals(0, alpha(37, 50));
        assertEquals(255, alpha(62, 50));
        // The fourth stripe is cleared even though the third separates it from the tap, so
        // matching goes by colour over the whole picture, not by a connected region.
        assertEquals(0, alpha(87, 50));
    }

    @Test
    public void dragInMoveModeShiftsThePicture() throws Exception {
        open(Color.RED, Color.BLUE);
        // the mode changes while a finger is down: that finger's moves don't pan
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        click(R.id.btn_move);
        touch(MotionEvent.ACTION_MOVE, 60, 50);
        touch(MotionEvent.ACTION_UP, 60, 50);
        // The view point for image x 60, which is blue while the picture is unmoved.
        int x = Math.round(view.getWidth() / 2f + 10 * scale()), y = view.getHeight() / 2;
        assertEquals(Color.BLUE, frame().getPixel(x, y));
        // Dragging 20 image pixels to the right brings image x 40, which is red, under that point.
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        touch(MotionEvent.ACTION_MOVE, 70, 50);
        touch(MotionEvent.ACTION_UP, 70, 50);
        assertEquals(Color.RED, frame().getPixel(x, y));

        // finger 0 lifts and comes back, so the tracked finger 1 is at index 1; both drag left
        float d = 10 * scale();
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                view.getWidth() / 2f - 100, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), -100, 100));
        // With no index bits set, POINTER_UP lifts the pointer at index 0 (finger 0), and the next
        // POINTER_DOWN puts it back at index 0.
        view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_UP, -100, 100));
        view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN, -100, 100));
        // Both fingers move d to the left twice while keeping their 200-pixel spread, so the
        // picture pans 20 image pixels left with no zoom, undoing the earlier drag and bringing
        // image x 60 back.
        view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, -100 - d, 100 - d));
        view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, -100 - 2 * d, 100 - 2 * d));
        assertEquals(Color.BLUE, frame().getPixel(x, y));
    }

    /** Fingers 0 and 1 on the middle row, at these distances right of the view's centre. */
    MotionEvent twoFingers(int action, float left, float right) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = view.getWidth() / 2f + (i == 0 ? left : right);
            coords[i].y = view.getHeight() / 2f;
        }
        // The arguments after the pointer arrays are meta state 0, button state 0, x and y
        // precision 1, device 0, edge flags 0, the touchscreen source, and flags 0.
        return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    @Test
    public void pinchZoomsThePicture() throws Exception {
        open(Color.RED);
        click(R.id.btn_move);
        // Image row 10, 40 rows above the centre row of the fitted picture.
        int x = view.getWidth() / 2, y = Math.round(view.getHeight() / 2f - 40 * scale());
        assertEquals(Color.RED, frame().getPixel(x, y));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                view.getWidth() / 2f - 150, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), -150, 150));
        // The fingers start 300 view pixels apart and end 180 apart after six moves, which gives
        // the 0.6 ratio.
        for (int spread = 140; spread >= 90; spread -= 10)
            view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, -spread, spread));
        // pinched to 0.6 of the fitted size
        assertEquals(0, Color.alpha(frame().getPixel(x, y)));
    }

    @Test
    public void undoRedoAndReset() throws Exception {
        open(Color.RED);
        stroke(50);
        assertEquals(0, alpha(50, 50));
        click(R.id.btn_undo);
        assertEquals(255, alpha(50, 50));
        click(R.id.btn_redo);
        assertEquals(0, alpha(50, 50));
        click(R.id.btn_reset);
        assertEquals(255, alpha(50, 50));
        // After a reset, a new stroke undoes back to the reset state, not to the erased one.
        stroke(50);
        click(R.id.btn_undo);
        assertEquals(255, alpha(50, 50));
    }

    @Test
    public void historyKeepsThirtyStatesAndDropsRedoAfterNewEdit() throws Exception {
        open(Color.RED);
        setBar(R.id.sb_size, 6);
        // Row 10 is the first edit and 30 strokes at row 50 follow, 31 in all, so together with
        // the starting state there are more states than the thirty kept.
        stroke(10);
        for (int i = 0; i < 30; i++)
            stroke(50);
        // Forty undos are more than the history holds, so undo stops at the oldest kept state.
        for (int i = 0; i < 40; i++)
            click(R.id.btn_undo);
        // the untouched first state was dropped, so the first stroke stays
        assertEquals(0, alpha(50, 10));

        click(R.id.btn_redo);
        stroke(30);
        click(R.id.btn_undo);
        // A new stroke after an undo drops the redo of row 30, so the next undo removes only row
        // 90 and row 30 stays restored.
        stroke(90);
        click(R.id.btn_undo);
        assertEquals(255, alpha(50, 30));
        assertEquals(255, alpha(50, 90));
    }

    @Test
    public void doneSavesCutOutAndOpensEditor() throws Exception {
        open(Color.RED);
        stroke(50);
        click(R.id.btn_done);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(started.getStringExtra("ImageUri"));
        // The saved PNG keeps the stroked row 50 transparent and row 5, outside a stroke at the
        // bars' starting values, opaque.
        assertEquals(0, Color.alpha(saved.getPixel(50, 50)));
        assertEquals(255, Color.alpha(saved.getPixel(50, 5)));
    }

    @Test
    public void unreadablePictureEndsWithErrorCode() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, EraserActivity.class)
                .putExtra("image_uri", Uri.fromFile(new File(context.getCacheDir(), "none.png")).toString());
        activity = Robolectric.buildActivity(EraserActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(1234, shadowOf(activity).getResultCode());
    }
}
