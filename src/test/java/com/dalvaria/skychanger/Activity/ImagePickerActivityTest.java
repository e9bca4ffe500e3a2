package com.dalvaria.skychanger.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;

import com.dalvaria.skychanger.R;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
