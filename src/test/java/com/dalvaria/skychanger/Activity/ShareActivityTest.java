/*
 * Launches ShareActivity on a 200×100 picture and checks what each button does. It reads the
 * intent each button starts, the latest toast, the wallpaper recorded by the shadow
 * WallpaperManager, or whether the activity is finishing. Share buttons for unresolvable apps must
 * start nothing and toast instead. The Play Store links of this screen and of ImagePickerActivity
 * must open the matching store page.
 */
package com.dalvaria.skychanger.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvaria.skychanger.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivityTest {
    String picture;
    ShareActivity activity;

    @Before
    public void open() throws Exception {
        // A picture wider than it is tall lets the wallpaper test detect a quarter turn by its
        // swapped dimensions.
        picture = EraserActivityTest.writePicture(RuntimeEnvironment.getApplication(), 200, 100, Color.RED, Color.BLUE);
        activity = Robolectric.buildActivity(ShareActivity.class, new Intent().putExtra("ImageUri", picture)).setup().get();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each click sees only its own
     * launch; it returns null when the click started nothing.
     */
    Intent click(Activity screen, int button) {
        screen.findViewById(button).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void showsPictureAndPath() {
        assertNotNull(((ImageView) activity.findViewById(R.id.share_imageview)).getDrawable());
        assertEquals(picture, ((TextView) activity.findViewById(R.id.url_tv)).getText().toString());
    }

    @Test
    public void shareToInstalledAppOrToastWhenMissing() throws Exception {
        // With activity checking on, startActivity throws ActivityNotFoundException for intents
        // that no registered activity resolves, which is what leaves Facebook and Instagram
        // missing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.Share");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(whatsapp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "image/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(whatsapp, filter);

        Intent send = click(activity, R.id.btn_whatsapp);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        // The stream extra is the picture's file path parsed as a Uri.
        assertEquals(Uri.parse(picture), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertNull(ShadowToast.getTextOfLatestToast());

        // A null intent means nothing was launched; the toast text then names the missing app.
        assertNull(click(activity, R.id.btn_facebook));
        assertEquals("facebook is not installed in your device !", ShadowToast.getTextOfLatestToast());
        assertNull(click(activity, R.id.btn_instagram));
        assertEquals("instagram is not installed in your device !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherOpensChooserForThePicture() {
        // The chooser wraps the send intent as EXTRA_INTENT instead of targeting one package.
        Intent chooser = click(activity, R.id.btn_other);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse(picture), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void wallpaperIsThePictureTurnedAQuarter() {
        activity.findViewById(R.id.btn_setWallpaper).performClick();
        // The shadow keeps the bitmap last set for the home screen; the 200×100 picture comes back
        // as 100×200, which checks the turn but not its direction.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(100, wallpaper.getWidth());
        assertEquals(200, wallpaper.getHeight());
        assertEquals("wallpaper applied to home screen", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storeLinksOpenTheirPagesAndBackCloses() {
        // Buttons and package ids are paired by index.
        int[] links = {R.id.ad_collage_maker, R.id.ad_partical, R.id.ad_d_light, R.id.ad_dslr_focus_effect};
        String[] ids = {"com.dalvaria.collage.maker", "com.dalvaria.particle.dispersion.effect",
                "com.dalvaria.faceduallighteffect", "com.dalvaria.dslrfocuseffect"};
        for (int i = 0; i < links.length; i++) {
            Intent view = click(activity, links[i]);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("https://play.google.com/store/apps/details?id=" + ids[i], view.getDataString());
        }
        // ImagePickerActivity is built without extras; only its own store button is checked here.
        ImagePickerActivity start = Robolectric.buildActivity(ImagePickerActivity.class).setup().get();
        assertEquals("https://play.google.com/store/apps/details?id=com.dalvaria.make.me.small",
                click(start, R.id.btn_make_me_small_ad).getDataString());

        activity.findViewById(R.id.btn_back).performClick();
        // The back button finishes the activity and starts no other screen.
        assertTrue(activity.isFinishing());
    }
}
