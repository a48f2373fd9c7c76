package com.mikepenz.b;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.typeface.ITypeface;

/**
 * Draws one glyph of the icon in its typeface. The glyph is scaled to fit the bounds inset by i,
 * centered, then shifted by k and l.
 */
public class a_2 extends Drawable {
    private int b = -1;
    private int e = -1;
    private int m = 255;
    private Paint c;

    private Paint d;
    private RectF g;
    private Rect f;
    private Path h;

    private Context a_3;
    private IIcon o;
    private int k = 0;
    private int l = 0;
    private int i;
    private int j;
    private boolean n;

    public a_2(Context context, IIcon icon) {
        this.a_3 = context.getApplicationContext();
        b();
        a(icon);
    }

    // Shrinks the contour bounds by the contour width when it fits
    private void a(Rect b) {
        // Skips negative insets and insets that leave no room; f then keeps its previous value.
        // For example, i = 4 on 24x24 bounds gives a 16x16 f.
        if (i < 0 || i * 2 > b.width() || i * 2 > b.height()) {
            return;
        }

        f.set(b.left + i, b.top + i, b.right - i, b.bottom
                - i);
    }

    private void b() {
        c = new Paint(Paint.ANTI_ALIAS_FLAG);
        d = new Paint(Paint.ANTI_ALIAS_FLAG);
        d.setStyle(Paint.Style.STROKE);

        h = new Path();
        g = new RectF();
        f = new Rect();
    }

    // Builds the glyph path and rescales it to fit the contour bounds
    private void b(Rect b) {
        // The first pass renders at twice the bounds height only to measure. The second pass
        // scales by the smaller ratio so the glyph fits f undistorted. For example, a glyph 40
        // wide in a 16-wide f gives scale 0.4.
        float glyphScale = 2.0f;
        float targetTextSize = glyphScale * b.height();

        c.setTextSize(targetTextSize);
        String iconAsText = String.valueOf(o.getCharacter());
        c.getTextPath(iconAsText, 0, 1, 0, b.height(), h);
        h.computeBounds(g, true);

        float scaleX = f.width() / g.width();
        float scaleY = f.height() / g.height();

        float targetTextScale = (scaleX < scaleY) ? scaleX : scaleY;
        float targetTextSize2 = targetTextScale * targetTextSize;

        c.setTextSize(targetTextSize2);
        c.getTextPath(iconAsText, 0, 1, 0, b.height(), h);
        h.computeBounds(g, true);
    }

    private void c(Rect b) {
        // Subtracting g.left and g.top removes the path's own offset before centering.
        float left = b.centerX() - g.width() / 2.0f - g.left;
        float top = b.centerY() - g.height() / 2.0f - g.top;

        h.offset(left + k, top + l);
    }

    public a_2 a() {
        // Default size is 24 dp.
        return f(24);
    }

    public a_2 a(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        // Alpha is split off into m and applied only when drawing.
        c.setColor(Color.rgb(red, green, blue));
        setAlpha(Color.alpha(color));

        invalidateSelf();

        return this;
    }

    public a_2 a(IIcon icon) {

        this.o = icon;
        ITypeface theTypeface = icon.getTypeface();

        c.setTypeface(theTypeface.getTypeface(a_3));

        invalidateSelf();
        return this;
    }

    public a_2 b(int dpValue) {
        return c(com.mikepenz.iconics.utils.Utils.convertDpToPx(a_3, dpValue));
    }

    public a_2 c(int pxValue) {
        l = pxValue;
        return this;
    }

    public a_2 d(int contourWidth) {
        return e(com.mikepenz.iconics.utils.Utils.convertDpToPx(a_3, contourWidth));
    }

    @Override
    public void draw(Canvas canvas) {
        if (o == null) {
            return;
        }

        Rect bounds = getBounds();
        // Order matters: a sets f for b's scaling, and b sets g for c's centering.
        a(bounds);
        b(bounds);
        c(bounds);

        // A value of -1 means no background fill.
        if (e != -1)
            canvas.drawColor(e);

        h.close();

        if (n) {
            canvas.drawPath(h, d);
        }

        c.setAlpha(m);
        canvas.drawPath(h, c);
    }

    public a_2 e(int px) {
        // An unchanged width returns early without invalidating.
        if (i == px) {
            return this;
        }

        i = px;

        if (n) {
            // While n is set, j is added to the inset.
            i += j;
        }

        invalidateSelf();

        return this;
    }

    public a_2 f(int dp) {
        return g(com.mikepenz.iconics.utils.Utils.convertDpToPx(a_3, dp));
    }

    public a_2 g(int px) {
        b = px;
        // Sizing also sets square bounds at the origin.
        setBounds(0, 0, px, px);
        invalidateSelf();

        return this;
    }

    @Override
    public int getAlpha() {
        return m;
    }

    @Override
    public int getIntrinsicHeight() {
        return b;
    }

    @Override
    public int getIntrinsicWidth() {
        return b;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Sets the background color from a color resource.
     *
     * @param backgroundColor
     */
    public a_2 h(int backgroundColor) {
        this.e = a_3.getResources().getColor(backgroundColor);
        return this;
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        this.m = alpha;
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        c.setColorFilter(cf);
    }

    @Override
    public boolean setState(int[] stateSet) {
        setAlpha(m);
        return true;
    }
}
