/*
 * Draws the ImageView's drawable clipped to a circle in the centre of the view, with up to two
 * border rings around it. onDraw replaces the normal ImageView drawing: it paints the rings as
 * solid circles, renders the drawable into a square bitmap, and fills the inner circle with that
 * bitmap through a shader.
 */
package com.norvolix.workerhome.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norvolix.workerhome.R;

/**
 * 圆形图片：图片裁成圆形，外面可有内、外两圈边框（各 border_thickness 宽）
 */
public class RoundImageView extends ImageView {
    private final int borderThickness;
    private final int borderInsideColor;
    private final int borderOutsideColor;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview);
        borderThickness = a.getDimensionPixelSize(R.styleable.roundedimageview_border_thickness, 0);
        borderInsideColor = a.getColor(R.styleable.roundedimageview_border_inside_color, Color.TRANSPARENT);
        borderOutsideColor = a.getColor(R.styleable.roundedimageview_border_outside_color, Color.TRANSPARENT);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        // Clears the shader left over from the previous frame, so the rings come out as flat
        // colours.
        paint.setShader(null);
        // Each ring takes borderThickness off the radius. A 100 x 80 view with thickness 4 gives
        // an outer circle of radius 40, an inner one of 36 and an image circle of 32. Transparent
        // rings still shrink the image.
        if (borderThickness > 0) {
            paint.setColor(borderOutsideColor);
            canvas.drawCircle(cx, cy, radius, paint);
            radius -= borderThickness;
            paint.setColor(borderInsideColor);
            canvas.drawCircle(cx, cy, radius, paint);
            radius -= borderThickness;
        }
        // 图片缩放到圆的外接正方形里，再用圆形着色
        int side = Math.max(1, (int) (2 * radius));
        // side is kept at 1 or more because Bitmap.createBitmap rejects zero or negative sizes,
        // which happens when the rings use up the whole radius.
        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        // The drawable is drawn stretched to fill the side x side square, and its own bounds are
        // put back afterwards.
        Rect bounds = drawable.copyBounds();
        drawable.setBounds(0, 0, side, side);
        drawable.draw(new Canvas(bitmap));
        drawable.setBounds(bounds);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Moves the bitmap's top-left corner so that its centre lands on (cx, cy); with the
        // example side of 64 that is (18, 8).
        matrix.setTranslate(cx - side / 2f, cy - side / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(cx, cy, radius, paint);
    }
}
