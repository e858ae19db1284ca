/*
 * TextView that can draw a one-pixel gray underline along its bottom edge. Only the (Context,
 * AttributeSet) constructor reads the flag, from the first styleable attribute with a bool
 * resource as the default. With the other two constructors the line stays off.
 */
package com.torrovo.lookbook.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torrovo.lookbook.R;

public class LookBookTextView extends TextView {
	
	private boolean mIsDrawLine;
	private Paint mPaint;
	
	public LookBookTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public LookBookTextView(Context context) {
		super(context);
	}
	
	public LookBookTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		boolean defaultIsDrawLine = getResources().getBoolean(R.bool.default_is_draw_line);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.LookBookTextView);
		// Index 0 is the first attribute in R.styleable.LookBookTextView.
		mIsDrawLine = typedArray
				.getBoolean(0, defaultIsDrawLine);
		typedArray.recycle();
		// The Paint is created only when the line is enabled, matching the check in onDraw.
		if (mIsDrawLine) {
			mPaint = new Paint();
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(getResources().getColor(R.color.text_gray_color));
		}
	}

    @Override
    public void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	if (mIsDrawLine) {
    		// The line runs along the last pixel row inside the view, from x=0 to width-1.
    		canvas.drawLine(0, getHeight() - 1, getWidth() - 1,
    				getHeight() - 1, mPaint);
    	}
    } 
}
