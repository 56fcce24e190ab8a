/*
 * Draws a ring with a clockwise arc that shows progress against a maximum, with a title and a
 * money amount centered inside. Stroke widths and text sizes come from XML attributes. setMax and
 * then setProgress turn a value into the arc's sweep angle and trigger a redraw.
 */
package com.norvolix.workerhome.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.norvolix.workerhome.R;

import java.text.DecimalFormat;

/**
 * 圆环进度视图。
 *
 */
public class CustomCreditProgressView extends View {
    private int center;		//中心点
    private int radius; 	//半径	
    private int outerCircleStrokeWidth = 20 ;		//外侧圆环的默认宽
    private int innerCircleStrokeWidth = 10; 		//内侧圆环的默认宽		
	private float distance;
	private Paint paint;
	private RectF oval;
	private String money = "￥0.00";
	private String title = "可用额度";
	private float titleSize = 10;
	private float moneySize = 30;
	
	public CustomCreditProgressView(Context context) {
		super(context);
		initVariable(context);
	}
	public CustomCreditProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initVariable(context);
		initAttrs(context , attrs);
	}
	public CustomCreditProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initVariable(context);
		initAttrs(context , attrs);
	}
	
	private void initVariable(Context context){
		paint = new Paint();
		 paint.setAntiAlias(true);
		 oval = new RectF();
	}
	
	private void initAttrs(Context context , AttributeSet attrs){
		// Indices 0 to 3 follow the attribute order in the customCreditProgressView styleable, and
		// the defaults are raw pixel values.
		TypedArray typeArray =   context.getTheme().obtainStyledAttributes(attrs, R.styleable.customCreditProgressView, 0, 0);
		titleSize = typeArray.getDimension(0, 10);
		moneySize = typeArray.getDimension(1, 30);
		outerCircleStrokeWidth = typeArray.getDimensionPixelSize(2 , 20);
		innerCircleStrokeWidth = typeArray.getDimensionPixelSize(3 , 10);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The ring sits in the top-left square sized by the shorter side; for example, a 200 x 300
		// view gives center 100 for both x and y.
		center = (getWidth() < getHeight()) ? getWidth() / 2 : getHeight() / 2;  // 获取圆心的x坐标
        // The radius is inset by half the wider stroke so the ring stays inside the view: strokes
        // of 20 and 10 give a radius of 100 - 10 = 90, so the oval spans 10 to 190.
        radius = center - ((outerCircleStrokeWidth > innerCircleStrokeWidth) ? outerCircleStrokeWidth / 2:innerCircleStrokeWidth / 2); // 圆环的半径
        paint.setColor(Color.rgb(0,171,243));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(innerCircleStrokeWidth);
        canvas.drawCircle(center, center, radius, paint); // 画出圆环
		paint.setColor(Color.RED);
		paint.setStrokeWidth(outerCircleStrokeWidth);
		oval.top = oval.left = center - radius;
	    oval.bottom = oval.right = center + radius;
		// The arc starts at 270 degrees, the top of the ring, and sweeps progress degrees
		// clockwise.
		canvas.drawArc(oval, 270f, progress,
				false, paint);
		// 圆心处写出标题和可用金额
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.GRAY);
		paint.setTextSize(titleSize);
		// The title's baseline sits half a money-text height above center and the amount's
		// baseline half below; with moneySize 30 and center 100 they fall at 85 and 115.
		canvas.drawText(title, center, center - moneySize / 2, paint);
		paint.setColor(Color.RED);
		paint.setTextSize(moneySize);
		canvas.drawText(money, center, center + moneySize / 2, paint);
	}

	private float max = 0;
	/* 设置最大值 */
	public void setMax(float max){
		this.max = max;
	}
	
	/* 重置value */
	private float progress = 0f;
	public void setProgress(float value){
		// Converts value into degrees of max: a value of 25 with max 100 gives 90, a quarter ring.
		this.progress = (value / max) * 360f;
		postInvalidate();
	}
	
	/* 设置金额大小 */
	public void setMoney(float amount){
		// The amount is always written with two decimals, so 1234.5 shows as ￥1234.50.
		this.money = "￥" + new DecimalFormat(".00").format(amount);
	}
	
}
