/*
 * Draws a glyph icon into a 48×48 bitmap and checks where, and in what colour, it lands. Every
 * painted pixel must carry the icon's colour, and the glyph must stay within the 8 px padding,
 * give or take one pixel. A vertical offset must move the glyph down by that many pixels without
 * moving it sideways.
 */
package com.velsatra.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.mikepenz.b.a_2;
import com.mikepenz.iconics.typeface.FontAwesome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconDrawableTest {

    /** Bounds of the pixels painted in color, or an empty rect. */
    private static Rect painted(a_2 icon, int color) {
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        icon.draw(new Canvas(bitmap));
        // The rect starts inverted, so the first union sets it to that pixel, and a fully
        // transparent bitmap returns an empty rect.
        Rect bounds = new Rect(48, 48, -1, -1);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) {
                int pixel = bitmap.getPixel(x, y);
                if (Color.alpha(pixel) > 0) {
                    // Only RGB is compared, because anti-aliased edges vary in alpha but keep the
                    // colour.
                    assertEquals(color & 0xFFFFFF, pixel & 0xFFFFFF);
                    bounds.union(x, y);
                }
            }
        }
        return bounds;
    }

    @Test
    public void glyphIsPaintedInItsColourInsideTheInsetAndOffset() {
        a_2 icon = new a_2(RuntimeEnvironment.getApplication(), FontAwesome.Icon.faw_square).sizePx(48).color(Color.RED).paddingPx(8);
        Rect inset = painted(icon, Color.RED);
        // 8 px padding on a 48 px icon leaves 8 to 40. One extra pixel on each side allows for
        // anti-aliasing, which gives 7 to 41.
        assertTrue(inset.toShortString(), new Rect(7, 7, 41, 41).contains(inset));
        // A square glyph spans at least 28 px in one direction, so it was scaled into the 32 px
        // area rather than drawn small.
        assertTrue(inset.toShortString(), inset.width() >= 28 || inset.height() >= 28);

        Rect shifted = painted(new a_2(RuntimeEnvironment.getApplication(), FontAwesome.Icon.faw_square).sizePx(48).color(Color.RED).paddingPx(8).iconOffsetYPx(5), Color.RED);
        // An offset of 5 moves the top edge by 5, within one pixel for rounding, while the left
        // edge stays put.
        assertEquals(inset.top + 5, shifted.top, 1);
        assertEquals(inset.left, shifted.left);
    }
}
