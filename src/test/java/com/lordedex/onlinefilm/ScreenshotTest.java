/*
 * A Robolectric test opens the film detail activity for film "1" after calling registerUser, and
 * waits until the caption has text. It then lays out the whole window at 720x1280 pixels, draws it
 * into a bitmap and writes the bitmap to a PNG file. The test then checks pixels of that bitmap.
 * The caption area must show a wide spread of luminance and enough pixels far from its background.
 * The centres of both covers and the like icon must each differ in luminance from the background
 * and from one another.
 */
package com.lordedex.onlinefilm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.lordedex.onlinefilm.Managers.Common.Consts;
import com.lordedex.onlinefilm.Views.Activity.ActFilmDetail;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

/** Renders the film page, as a cover click opens it, to target/screenshot.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreenshotTest extends AppTestBase {

    /**
     * Integer luminance in 0..255, with weights that sum to 1000. For example, pure red gives
     * 255*299/1000 = 76, and white gives 255.
     */
    static int luminance(int c) {
        return (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
    }

    /**
     * Returns {x, y, width, height} in window coordinates. These match bitmap pixels because the
     * decor view is drawn from origin (0,0).
     */
    static int[] rect(Activity a, int id) {
        View v = a.findViewById(id);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new int[] {at[0], at[1], v.getWidth(), v.getHeight()};
    }

    @Test
    public void filmPageShowsReadableTextAndPlaceholders() throws Exception {
        registerUser("pass1");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ActFilmDetail.class).putExtra(Consts.Key.FilmDetail.toString(), "1");
        Activity a = Robolectric.buildActivity(ActFilmDetail.class, start).setup().get();
        TextView caption = a.findViewById(R.id.filmdetail_caption);
        waitFor("film loaded", () -> caption.getText().length() > 0);
        idleFor(1000);
        View root = a.getWindow().getDecorView();
        // The xhdpi qualifier makes 360x640 dp equal 720x1280 px, so measuring and laying out at
        // exactly that size lets the view fill the bitmap one to one.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bmp = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (OutputStream os = new FileOutputStream("target/screenshot.png")) {
            assertTrue(bmp.compress(Bitmap.CompressFormat.PNG, 100, os));
        }

        // Readable text: the caption has ink that stands out from its background.
        int[] r = rect(a, R.id.filmdetail_caption);
        int min = 255, max = 0, ink = 0;
        // The caption's top-right pixel serves as the background reference for counting ink
        // pixels.
        int background = luminance(bmp.getPixel(r[0] + r[2] - 1, r[1]));
        for (int y = r[1]; y < r[1] + r[3]; y++)
            for (int x = r[0]; x < r[0] + r[2]; x++) {
                int l = luminance(bmp.getPixel(x, y));
                min = Math.min(min, l);
                max = Math.max(max, l);
                if (Math.abs(l - background) > 100) ink++;
            }
        // For example, dark text on a light background gives min near 0 and max near 255, a spread
        // well above 120.
        assertTrue("contrast " + min + ".." + max, max - min > 120);
        assertTrue("ink pixels " + ink, ink > 50);

        // The covers from the CDN and the like placeholder show, each in a colour of its own on
        // the page's background.
        Set<Integer> pictures = new HashSet<>();
        pictures.add(background);
        for (int id : new int[] {R.id.filmdetail_backCover, R.id.filmdetail_mainCover, R.id.item_like}) {
            int[] i = rect(a, id);
            pictures.add(luminance(bmp.getPixel(i[0] + i[2] / 2, i[1] + i[3] / 2)));
        }
        // A size of four means the background and the three centre samples all have different
        // luminance values; any two equal values shrink the set below four.
        assertEquals(4, pictures.size());
        Set<Integer> colors = new HashSet<>();
        // Sampling every 8th pixel both ways gives 90x160 = 14400 points. More than ten distinct
        // colours among them rules out a near-flat image.
        for (int y = 0; y < 1280; y += 8) for (int x = 0; x < 720; x += 8) colors.add(bmp.getPixel(x, y));
        assertTrue("only " + colors.size() + " colours", colors.size() > 10);
    }
}
