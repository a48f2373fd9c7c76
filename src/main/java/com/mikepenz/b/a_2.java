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
import com.mikepenz.iconics.utils.Utils;

/**
 * Draws one glyph of the icon in its typeface. The glyph is scaled to fit the bounds inset by
 * mIconPadding, centered, then shifted by mIconOffsetX and mIconOffsetY.
 */
public class a_2 extends Drawable {
    private int mSize = -1;
    private int mBackgroundColor = -1;
    private int mAlpha = 255;
    private Paint mIconPaint;

    private Paint mContourPaint;
    private RectF mPathBounds;
    private Rect mPaddingBounds;
    private Path mPath;

    private Context mContext;
    private IIcon mIcon;
    private int mIconOffsetX = 0;
    private int mIconOffsetY = 0;
    private int mIconPadding;
    private int mContourWidth;
    private boolean mDrawContour;

    public a_2(Context context, IIcon icon) {
        this.mContext = context.getApplicationContext();
        prepare();
        icon(icon);
    }

    // Shrinks the padding bounds by the icon padding when it fits
    private void updatePaddingBounds(Rect bounds) {
        // Skips negative insets and insets that leave no room; mPaddingBounds then keeps its
        // previous value. For example, mIconPadding = 4 on 24x24 bounds gives a 16x16
        // mPaddingBounds.
        if (mIconPadding < 0 || mIconPadding * 2 > bounds.width() || mIconPadding * 2 > bounds.height()) {
            return;
        }

        mPaddingBounds.set(bounds.left + mIconPadding, bounds.top + mIconPadding, bounds.right - mIconPadding, bounds.bottom
                - mIconPadding);
    }

    private void prepare() {
        mIconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mContourPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mContourPaint.setStyle(Paint.Style.STROKE);

        mPath = new Path();
        mPathBounds = new RectF();
        mPaddingBounds = new Rect();
    }

    // Builds the glyph path and rescales it to fit the padding bounds
    private void updateTextSize(Rect bounds) {
        // The first pass renders at twice the bounds height only to measure. The second pass
        // scales by the smaller ratio so the glyph fits mPaddingBounds undistorted. For example, a
        // glyph 40 wide in a 16-wide mPaddingBounds gives scale 0.4.
        float glyphScale = 2.0f;
        float targetTextSize = glyphScale * bounds.height();

        mIconPaint.setTextSize(targetTextSize);
        String iconAsText = String.valueOf(mIcon.getCharacter());
        mIconPaint.getTextPath(iconAsText, 0, 1, 0, bounds.height(), mPath);
        mPath.computeBounds(mPathBounds, true);

        float scaleX = mPaddingBounds.width() / mPathBounds.width();
        float scaleY = mPaddingBounds.height() / mPathBounds.height();

        float targetTextScale = (scaleX < scaleY) ? scaleX : scaleY;
        float targetTextSize2 = targetTextScale * targetTextSize;

        mIconPaint.setTextSize(targetTextSize2);
        mIconPaint.getTextPath(iconAsText, 0, 1, 0, bounds.height(), mPath);
        mPath.computeBounds(mPathBounds, true);
    }

    private void offsetIcon(Rect bounds) {
        // Subtracting mPathBounds.left and mPathBounds.top removes the path's own offset before
        // centering.
        float left = bounds.centerX() - mPathBounds.width() / 2.0f - mPathBounds.left;
        float top = bounds.centerY() - mPathBounds.height() / 2.0f - mPathBounds.top;

        mPath.offset(left + mIconOffsetX, top + mIconOffsetY);
    }

    public a_2 actionBarSize() {
        // Default size is 24 dp.
        return sizeDp(24);
    }

    public a_2 color(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        // Alpha is split off into mAlpha and applied only when drawing.
        mIconPaint.setColor(Color.rgb(red, green, blue));
        setAlpha(Color.alpha(color));

        invalidateSelf();

        return this;
    }

    public a_2 icon(IIcon icon) {

        this.mIcon = icon;
        ITypeface theTypeface = icon.getTypeface();

        mIconPaint.setTypeface(theTypeface.getTypeface(mContext));

        invalidateSelf();
        return this;
    }

    public a_2 iconOffsetYDp(int dpValue) {
        return iconOffsetYPx(Utils.convertDpToPx(mContext, dpValue));
    }

    public a_2 iconOffsetYPx(int pxValue) {
        mIconOffsetY = pxValue;
        return this;
    }

    public a_2 paddingDp(int iconPadding) {
        return paddingPx(Utils.convertDpToPx(mContext, iconPadding));
    }

    @Override
    public void draw(Canvas canvas) {
        if (mIcon == null) {
            return;
        }

        Rect bounds = getBounds();
        // Order matters: updatePaddingBounds sets mPaddingBounds for updateTextSize's scaling, and
        // updateTextSize sets mPathBounds for offsetIcon's centering.
        updatePaddingBounds(bounds);
        updateTextSize(bounds);
        offsetIcon(bounds);

        // A value of -1 means no background fill.
        if (mBackgroundColor != -1)
            canvas.drawColor(mBackgroundColor);

        mPath.close();

        if (mDrawContour) {
            canvas.drawPath(mPath, mContourPaint);
        }

        mIconPaint.setAlpha(mAlpha);
        canvas.drawPath(mPath, mIconPaint);
    }

    public a_2 paddingPx(int px) {
        // An unchanged padding returns early without invalidating.
        if (mIconPadding == px) {
            return this;
        }

        mIconPadding = px;

        if (mDrawContour) {
            // While mDrawContour is set, mContourWidth is added to the inset.
            mIconPadding += mContourWidth;
        }

        invalidateSelf();

        return this;
    }

    public a_2 sizeDp(int dp) {
        return sizePx(Utils.convertDpToPx(mContext, dp));
    }

    public a_2 sizePx(int px) {
        mSize = px;
        // Sizing also sets square bounds at the origin.
        setBounds(0, 0, px, px);
        invalidateSelf();

        return this;
    }

    @Override
    public int getAlpha() {
        return mAlpha;
    }

    @Override
    public int getIntrinsicHeight() {
        return mSize;
    }

    @Override
    public int getIntrinsicWidth() {
        return mSize;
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
    public a_2 backgroundColorRes(int backgroundColor) {
        this.mBackgroundColor = mContext.getResources().getColor(backgroundColor);
        return this;
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        this.mAlpha = alpha;
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mIconPaint.setColorFilter(cf);
    }

    @Override
    public boolean setState(int[] stateSet) {
        setAlpha(mAlpha);
        return true;
    }
}
