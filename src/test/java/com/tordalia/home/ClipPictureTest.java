package com.tordalia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.Button;

import com.tordalia.app.Constants;
import com.tordalia.app.ui.activity.ClipPictureActivity;
import com.tordalia.fitcar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** C3: the picked picture is cropped to the banner's 229:100 and handed back with 10000 and "path". */
@RunWith(RobolectricTestRunner.class)
public class ClipPictureTest {

    @Test
    public void cropsCentredToTheBannerAspectAndAnswers10000() throws Exception {
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(picked);
        Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Constants.clipViewWeight = 229;
        Constants.clipViewHeight = 100;
        ClipPictureActivity clip = Robolectric.buildActivity(ClipPictureActivity.class,
                new Intent().putExtra("path", picked.getPath())).setup().get();

        ViewGroup box = (ViewGroup) ((ViewGroup) clip.findViewById(R.id.plain_root)).getChildAt(2);
        ((Button) box.getChildAt(1)).performClick();

        ShadowActivity shadow = shadowOf(clip);
        assertEquals(ClipPictureActivity.RESULT_CLIPPED, shadow.getResultCode());
        String path = shadow.getResultIntent().getStringExtra("path");
        assertTrue(path, path.startsWith("file://"));
        Bitmap cropped = BitmapFactory.decodeFile(path.substring("file://".length()));
        assertEquals(600, cropped.getWidth());
        assertEquals(262, cropped.getHeight());
        assertTrue(clip.isFinishing());
    }
}
