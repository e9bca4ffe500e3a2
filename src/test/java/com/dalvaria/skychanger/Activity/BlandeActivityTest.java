/*
 * Robolectric tests that open BlandeActivity on a 200 by 100 PNG with a red left half and a blue
 * right half. They check the shape masks, the filter gallery, the crop round trip, and the two
 * ways out. The tests read the activity's sourceBitmap, baseBitmap and resultBitmap directly. They
 * check the hand-off to MainActivity by building a MainActivity afterwards and looking at its
 * picture view.
 */
package com.dalvaria.skychanger.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.AdapterView;

import com.dalvaria.skychanger.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import eu.janmuller.android.simplecropimage.CropImage;

/**
 * Native graphics mode makes pixel reads return real rendered colours, which the alpha and colour
 * checks depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlandeActivityTest {
    String picture;
    BlandeActivity activity;

    @Before
    public void writePicture() throws Exception {
        picture = EraserActivityTest.writePicture(RuntimeEnvironment.getApplication(), 200, 100, Color.RED, Color.BLUE);
    }

    /**
     * The method stores the activity in the field as well as returning it, so later reads use the
     * screen opened last.
     */
    BlandeActivity open(int selectObjectCode) {
        Intent intent = new Intent().putExtra("ImageUri", picture).putExtra("SelectObjectCode", selectObjectCode);
        return activity = Robolectric.buildActivity(BlandeActivity.class, intent).setup().get();
    }

    int backgroundOf(int button) {
        // Gives the drawable resource the button's background was inflated from, which is how the
        // marked (hover) state is told apart from the plain one.
        return shadowOf(activity.findViewById(button).getBackground()).getCreatedFromResId();
    }

    @Test
    public void shapeMasksToTheShapeAndMarksItsButton() {
        open(1);
        activity.findViewById(R.id.btn_circle).performClick();
        Bitmap result = activity.resultBitmap;
        // The corner of a 200 by 100 picture lies outside a centred circle, so it is transparent,
        // while the centre stays opaque.
        assertEquals(0, Color.alpha(result.getPixel(0, 0)));
        assertEquals(255, Color.alpha(result.getPixel(result.getWidth() / 2, result.getHeight() / 2)));
        assertEquals(R.drawable.btn_circle_hover, backgroundOf(R.id.btn_circle));

        activity.findViewById(R.id.btn_squre).performClick();
        assertEquals(R.drawable.btn_squre_hover, backgroundOf(R.id.btn_squre));
        // Choosing the square sets the circle button back to its plain drawable, so only one shape
        // is marked at a time.
        assertEquals(R.drawable.btn_circle, backgroundOf(R.id.btn_circle));
    }

    @Test
    public void filterRendersAtPictureSizeAndSameFilterOnce() {
        open(1);
        AdapterView<?> gallery = (AdapterView<?>) activity.findViewById(R.id.filterGallery);
        Bitmap unfiltered = activity.baseBitmap;
        // Position 0 on an unfiltered picture keeps the very same bitmap object, and repeating
        // filter 1 does too; changing to another filter builds a new bitmap.
        gallery.performItemClick(null, 0, 0);
        assertSame(unfiltered, activity.baseBitmap);
        gallery.performItemClick(null, 1, 1);
        Bitmap filtered = activity.baseBitmap;
        assertNotSame(unfiltered, filtered);
        assertEquals(activity.sourceBitmap.getWidth(), filtered.getWidth());
        assertEquals(activity.sourceBitmap.getHeight(), filtered.getHeight());
        gallery.performItemClick(null, 1, 1);
        assertSame(filtered, activity.baseBitmap);
        gallery.performItemClick(null, 2, 2);
        assertNotSame(filtered, activity.baseBitmap);

        // with no shape chosen, Done hands on the filtered picture
        activity.findViewById(R.id.btn_done).performClick();
        // Built after Done, so its onResume picks up the static drawable that Done left.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MainActivity.class).putExtra("ImageUri", picture)).setup().get();
        assertSame(activity.baseBitmap, ((BitmapDrawable) main.pictureView.getDrawable()).getBitmap());
    }

    @Test
    public void cropReloadsSquarePictureAndEmptyResultChangesNothing() {
        open(1);
        activity.findViewById(R.id.btn_circle).performClick();
        activity.findViewById(R.id.btn_cropping).performClick();
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 3 and a 3:3 aspect ask the crop screen for a square of the picture at the
        // given path.
        assertEquals(3, crop.requestCode);
        assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(picture, crop.intent.getStringExtra("image-path"));
        assertEquals(3, crop.intent.getIntExtra("aspectX", 0));
        assertEquals(3, crop.intent.getIntExtra("aspectY", 0));

        Bitmap before = activity.sourceBitmap;
        // An OK result with an empty intent leaves the source bitmap untouched.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        assertSame(before, activity.sourceBitmap);

        // Running the real CropImage on the same intent produces the result intent that is fed
        // back below.
        CropImage cropImage = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropImage).getResultCode());
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropImage).getResultIntent());
        assertEquals(activity.sourceBitmap.getWidth(), activity.sourceBitmap.getHeight());
        // the centred square of a red | blue picture keeps both colours
        assertEquals(Color.RED, activity.sourceBitmap.getPixel(2, activity.sourceBitmap.getHeight() / 2));
        assertEquals(Color.BLUE, activity.sourceBitmap.getPixel(activity.sourceBitmap.getWidth() - 3,
                activity.sourceBitmap.getHeight() / 2));
        // the chosen circle is cut again at the new size, and still after a filter
        assertEquals(0, Color.alpha(activity.resultBitmap.getPixel(0, 0)));
        ((AdapterView<?>) activity.findViewById(R.id.filterGallery)).performItemClick(null, 1, 1);
        // After filter 1, the circle result is rebuilt at the cropped size rather than the
        // original 200 by 100.
        assertEquals(activity.sourceBitmap.getWidth(), activity.resultBitmap.getWidth());
        assertEquals(activity.sourceBitmap.getHeight(), activity.resultBitmap.getHeight());
    }

    @Test
    public void cancelAndCodeSevenHandNothingBack() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(context, MainActivity.class).putExtra("ImageUri", picture)).setup();
        // The drawable MainActivity decoded at start; it must still be shown after the resume
        // below.
        BitmapDrawable shown = (BitmapDrawable) main.get().pictureView.getDrawable();

        open(1).findViewById(R.id.btn_cancel).performClick();
        assertTrue(activity.isFinishing());
        // Both exits finish the screen, and the pause and resume below prove that neither one left
        // a drawable for MainActivity.
        open(7).findViewById(R.id.btn_done).performClick();
        assertTrue(activity.isFinishing());
        main.pause().resume();
        assertSame(shown, main.get().pictureView.getDrawable());
    }
}
