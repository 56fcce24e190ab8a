/*
 * Draws a horizontal bar made of a reached segment, an optional percentage label and an unreached
 * segment, all centred on one line. Styling is read once from XML attributes in the constructor
 * and stays fixed after that. Only progress changes later, through setProgress, which redraws the
 * view. onMeasure sizes the height to the tallest of the text and the two bars, and onDraw works
 * out every x position from progress and max.
 */
package com.norvolix.workerhome.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.norvolix.workerhome.R;

/**
 * 带百分比数字的水平进度条：已完成部分、百分比、未完成部分
 */
public class NumberProgressBar extends View {
    private int progress;
    private final int max;
    private final int reachedColor, unreachedColor, textColor;
    private final float reachedHeight, unreachedHeight, textSize, textOffset;
    private final boolean textVisible;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context, AttributeSet attrs) {
        // Passes the style attribute so that a theme can supply the defaults.
        this(context, attrs, R.attr.numberProgressBarStyle);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberProgressBar, defStyleAttr, 0);
        progress = a.getInt(R.styleable.NumberProgressBar_progress_current, 0);
        max = a.getInt(R.styleable.NumberProgressBar_progress_max, 100);
        reachedColor = a.getColor(R.styleable.NumberProgressBar_progress_reached_color, Color.rgb(232, 56, 47));
        unreachedColor = a.getColor(R.styleable.NumberProgressBar_progress_unreached_color, Color.rgb(204, 204, 204));
        // Read after reachedColor because it falls back to that value.
        textColor = a.getColor(R.styleable.NumberProgressBar_progress_text_color, reachedColor);
        reachedHeight = a.getDimension(R.styleable.NumberProgressBar_progress_reached_bar_height, dp(1.5f));
        unreachedHeight = a.getDimension(R.styleable.NumberProgressBar_progress_unreached_bar_height, dp(1));
        textSize = a.getDimension(R.styleable.NumberProgressBar_progress_text_size,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        textOffset = a.getDimension(R.styleable.NumberProgressBar_progress_text_offset, dp(3));
        // An attribute value of 0, which is also the default, shows the label; any other value
        // hides it.
        textVisible = a.getInt(R.styleable.NumberProgressBar_progress_text_visibility, 0) == 0;
        a.recycle();
        paint.setTextSize(textSize);
    }

    /**
     * Converts dp to pixels for the current density; for example, 1.5 at density 2 gives 3.
     */
    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setProgress(int progress) {
        // Values outside 0..max are ignored and cause no redraw.
        if (progress >= 0 && progress <= max) {
            this.progress = progress;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, text size 20 px, bars of 3 and 2 px and padding of 4 and 4 give 28;
        // resolveSize then respects an exact or at-most height spec.
        int height = (int) Math.max(textSize, Math.max(reachedHeight, unreachedHeight)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft(), right = getWidth() - getPaddingRight(), centerY = getHeight() / 2f;
        // Integer arithmetic truncates, so progress 1 of max 3 shows 33%.
        String text = progress * 100 / max + "%";
        float textWidth = textVisible ? paint.measureText(text) + 2 * textOffset : 0;
        // The label's width plus one offset on each side is left out of the bar length. For
        // example, width 300, no padding, progress 50 of 100, a 20 px label and an offset of 3
        // give textWidth 26 and reachedEnd 137.
        float reachedEnd = left + (right - left - textWidth) * progress / max;
        paint.setColor(reachedColor);
        canvas.drawRect(left, centerY - reachedHeight / 2, reachedEnd, centerY + reachedHeight / 2, paint);
        if (textVisible) {
            paint.setColor(textColor);
            // The label starts one offset after the reached end. Subtracting half of descent plus
            // ascent centres the glyphs vertically on centerY.
            canvas.drawText(text, reachedEnd + textOffset, centerY - (paint.descent() + paint.ascent()) / 2, paint);
        }
        paint.setColor(unreachedColor);
        // Starts after the label gap, at 163 in the example above; when the label is hidden it
        // starts right at reachedEnd.
        canvas.drawRect(reachedEnd + textWidth, centerY - unreachedHeight / 2, right, centerY + unreachedHeight / 2, paint);
    }
}
