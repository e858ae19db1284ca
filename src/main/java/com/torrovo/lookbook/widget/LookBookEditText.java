/*
 * EditText that can draw a one-pixel gray underline along its bottom edge and sets the keyboard
 * action to Next. Only the (Context, AttributeSet) constructor reads the underline flag, from the
 * first styleable attribute with a bool resource as the default, and sets the action. The other
 * two constructors leave the line off and the IME options unchanged.
 */
package com.torrovo.lookbook.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.torrovo.lookbook.R;

public class LookBookEditText extends EditText {
	
	private boolean mIsDrawLine;
	private Paint mPaint;
	
	public LookBookEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public LookBookEditText(Context context) {
		super(context);
	}
	
	public LookBookEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		boolean defaultIsDrawLine = getResources().getBoolean(R.bool.default_is_draw_line);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.LookBookEditText);
		// Index 0 is the first attribute in R.styleable.LookBookEditText.
		mIsDrawLine = typedArray.getBoolean(0,
				defaultIsDrawLine);
		typedArray.recycle();
		// The Paint exists only when the line is enabled, and onDraw uses it only under the same
		// flag.
		if (mIsDrawLine) {
			mPaint = new Paint();
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(getResources().getColor(R.color.text_gray_color));
		}
		setImeOptions(EditorInfo.IME_ACTION_NEXT);
	}

    @Override
    public void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	if (mIsDrawLine) {
    		// getHeight() - 1 is the last pixel row inside the view, so the line stays within
    		// bounds.
    		canvas.drawLine(0, getHeight() - 1, getWidth() - 1,
    				getHeight() - 1, mPaint);
    	}
    } 
}
