/*
 * Draws its image clipped to a circle, center-cropped through a BitmapShader, with an optional
 * stroked ring around it. Every image setter converts its input to a Bitmap and calls setup, which
 * rebuilds the paints, the image and border radii and the shader matrix from the view size and
 * border width. onSizeChanged and setBorderWidth also rerun setup. Calls to setup that arrive
 * before the constructor has read the attributes are only recorded and replayed at its end. onDraw
 * then paints two circles around the view center using the radii setup stored.
 */
package com.ralrevia.evcs.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.ralrevia.evcs.base.R;

import android.support.v7.widget.AppCompatImageView;
import unnamed.ImageLoader;

/**
 * 圆形图片控件
 */
public class RoundImageView extends AppCompatImageView {

    private static final int         DEFAULT_BORDER_WIDTH    = 0;
    private static final int         DEFAULT_BORDER_COLOR    = 0;
    private static final int         DEFAULT_FLAG_SET        = 1;
    private static final ScaleType                     SCALE_TYPE        = ScaleType.CENTER_CROP;
    private static final Bitmap.Config                 BITMAP_CONFIG     = Bitmap.Config.ARGB_8888;
    /**
     * Area inside the border where the image circle must fit; its width and height set both the
     * image radius and the crop scale.
     */
    private final        RectF                         imageRect         = new RectF();
    private final        RectF                         viewRect          = new RectF();
    private final        Matrix                        shaderMatrix      = new Matrix();
    private final        Paint                         imagePaint        = new Paint();
    private final        Paint                         borderPaint       = new Paint();
    /**
     * Source for the shader; null when no drawable is set or converting one ran out of memory, and
     * then setup does nothing.
     */
    private              Bitmap                        mBitmap;
    private              BitmapShader                  shader;
    private              int mBorderColor;
    private              int borderWidth;
    /**
     * bitmapWidth stays 0 until setup has handled a bitmap, which onDraw uses to decide whether to
     * draw the border.
     */
    private              int bitmapHeight;
    private              int bitmapWidth;
    private              float                         radius;
    private              float                         borderRadius;
    /**
     * ready turns true only at the end of the constructor; until then setup just sets
     * setupPending. setupPending has no initializer, so a true value set during the superclass
     * constructor survives field initialization.
     */
    private              boolean ready;
    private              boolean setupPending;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBorderColor = DEFAULT_BORDER_COLOR;
        borderWidth = DEFAULT_BORDER_WIDTH;

        // Calls the superclass directly because this class's setScaleType override only validates
        // and never forwards the value.
        super.setScaleType(SCALE_TYPE);

        final TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.CircleImageView, defStyleAttr, 0);

        borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width,
                DEFAULT_BORDER_WIDTH);
        mBorderColor = a.getColor(R.styleable.CircleImageView_border_color,
                DEFAULT_BORDER_COLOR);

        a.recycle();

        ready = true;

        // Replays a setup that an image setter requested during the superclass constructor, now
        // that the border values are known.
        if(setupPending) {
            setup();
            setupPending = false;
        }
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public ScaleType getScaleType() {
        return SCALE_TYPE;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Only CENTER_CROP is accepted, matching the crop math in updateShaderMatrix; passing it
        // is a no-op because the value is fixed.
        if(scaleType != SCALE_TYPE) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }
        // Records the canvas's maximum bitmap dimensions in ImageLoader's static fields on every
        // draw.
        ImageLoader.maxBitmapWidth = canvas.getMaximumBitmapWidth();
        ImageLoader.maxBitmapHeight = canvas.getMaximumBitmapHeight();
        // Integer halves of the view size form the center; for a 100x80 view with border 4, setup
        // gives radius 36 and borderRadius 38, so the image spans 4 to 76 vertically and the
        // stroke covers 36 to 40 from the center.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, imagePaint);

        // bitmapWidth is nonzero only after setup processed a bitmap, so the ring is skipped until
        // the first image arrives.
        if (bitmapWidth != 0) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius, borderPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Radii and the matrix depend on the view size, which is zero before the first layout, so
        // they are recomputed whenever it changes.
        setup();
    }
    public int getBorderColor() {
        return mBorderColor;
    }

    public void setBorderColor(int borderColor) {
        // Color does not affect geometry, so only the paint changes and the view redraws without
        // rerunning setup.
        if(borderColor == mBorderColor) {
            return;
        }

        mBorderColor = borderColor;
        borderPaint.setColor(mBorderColor);
        invalidate();
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }

        // Border width changes both radii and the image offset, so the full setup runs.
        this.borderWidth = borderWidth;
        setup();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        mBitmap = bm;
        setup();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        mBitmap = toBitmap(drawable);
        setup();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // Reads getDrawable after super has resolved the resource, since only an id is passed in.
        mBitmap = toBitmap(getDrawable());
        setup();
    }

    private Bitmap toBitmap(Drawable drawable) {
        if(drawable == null) {
            return null;
        } else if(drawable instanceof BitmapDrawable) {
            // A BitmapDrawable's bitmap is used directly, with no drawing into a new bitmap.
            return ((BitmapDrawable)drawable).getBitmap();
        }

        try {
            Bitmap bitmap;

            // A ColorDrawable, or a drawable without an intrinsic size, is drawn into a 1x1 bitmap.
            // The CLAMP shader spreads that single colour over the whole circle.
            if(drawable instanceof ColorDrawable || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                bitmap = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
            } else {
                // Other drawables are rendered once at their intrinsic size into an ARGB_8888
                // bitmap.
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    private void setup() {
        if(!ready) {
            setupPending = true;
            return;
        }

        if (mBitmap == null) {
            return;
        }

        shader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        imagePaint.setAntiAlias(true);
        imagePaint.setShader(shader);

        // The border is a stroke centered on its circle, so borderRadius subtracts half the width
        // from each half-side: for 100x80 with border 4, min((80-4)/2, (100-4)/2) = 38, and the
        // stroke's outer edge reaches 40, the edge of the shorter side.
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(mBorderColor);
        borderPaint.setStrokeWidth(borderWidth);

        bitmapHeight = mBitmap.getHeight();
        bitmapWidth = mBitmap.getWidth();

        viewRect.set(0, 0, getWidth(), getHeight());

        borderRadius = Math.min((viewRect.height() - borderWidth) / 2.0f, (viewRect.width() - borderWidth) / 2.0f);

        // The image area is inset by the full border width on every side; for 100x80 with border 4
        // it is 92x72, giving radius 36, which meets the stroke's inner edge.
        imageRect.set(borderWidth, borderWidth, viewRect.width() - borderWidth, viewRect.height() - borderWidth);
        radius = Math.min(imageRect.height() / 2.0f, imageRect.width() / 2.0f);

        updateShaderMatrix();
        invalidate();
    }

    private void updateShaderMatrix() {
        float scale;
        float dx = 0;
        float dy = 0;

        // Resets to identity so scale and translation do not accumulate across setups.
        shaderMatrix.set(null);

        // Cross-multiplied aspect test, true when the bitmap is relatively wider than the image
        // area: height is then matched and the excess width centered, otherwise width is matched.
        // For a 200x100 bitmap into 92x72: 14400 > 9200, scale 0.72, scaled width 144, dx = -26.
        if (bitmapWidth * imageRect.height() > imageRect.width() * bitmapHeight) {
            scale = imageRect.height() / bitmapHeight;
            dx = (imageRect.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = imageRect.width() / bitmapWidth;
            dy = (imageRect.height() - bitmapHeight * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        // Adding 0.5 before the int cast rounds non-negative offsets, while negative ones truncate
        // toward zero: dx -26 becomes -25, and adding borderWidth 4 gives -21, aligned to
        // imageRect's left edge.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth, (int) (dy + 0.5f) + borderWidth);

        shader.setLocalMatrix(shaderMatrix);
    }
}
