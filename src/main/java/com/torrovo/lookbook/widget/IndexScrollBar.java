/*
 * Draws a vertical bar with "#" and the letters A to Z in equal cells. Touching or dragging maps
 * the finger's Y to a letter, notifies a listener when the letter changes and shows the letter in
 * an optional notice TextView. Releasing resets the selection and clears the pressed shading.
 * Every touch event also schedules the notice to hide 500 ms later.
 */
package com.torrovo.lookbook.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.torrovo.lookbook.R;

public class IndexScrollBar extends View {

    /**
     * 27 entries; the bar height is split into this many cells.
     */
    private String[] mIndexes = {
            "#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
            "T", "U", "V", "W", "X", "Y", "Z"};

    private Paint mPaint;
    private boolean mIsPressed;
    private int mSelectedIndex;
    /**
     * Starts at 0, so before the first release a first touch in the "#" cell does not notify the
     * listener. After each release it is -1, so the next touch always notifies.
     */
    private int mLastSelectedIndex;
    private TextView mLetterNotice;
    private Context mContext;
    private Handler handler = new Handler();

    public IndexScrollBar(Context context) {
        super(context);
        init(context);
    }

    public IndexScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IndexScrollBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mIsPressed = false;
        mPaint = new Paint();
        mContext = context;
    }

    public void setLetteNotice(TextView textView) {
        mLetterNotice = textView;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = this.getWidth();
        int height = this.getHeight();
        // Integer division leaves any remainder pixels unused at the bottom. For example, a height
        // of 540 gives 20 px per cell.
        int cellHeight = height / mIndexes.length;

        if (mIsPressed) {
            // A translucent dark overlay is drawn behind the letters while the bar is pressed.
            int color = Color.parseColor("#40000000");
            canvas.drawColor(color);
        }

        int textColor = Color.parseColor("#000000");
        mPaint.setColor(textColor);

        mPaint.setAntiAlias(true);
        int textSize = mContext.getResources().getInteger(R.integer.index_scroll_bar_text_size);
        mPaint.setTextSize(textSize);

        for (int i = 0; i < mIndexes.length; i++) {
            float xPos = width / 2 - mPaint.measureText(mIndexes[i]) / 2;
            // The text baseline sits at the bottom of cell i. With 20 px cells, "#" is drawn at
            // y=20 and "Z" at y=540.
            float yPos = cellHeight * (i + 1);
            canvas.drawText(mIndexes[i], xPos, yPos, mPaint);
        }
    }

    private int getSelectedIndex(float eventY) {
        // Scales Y into the 27 cells and truncates. With a height of 540, y=45 gives 2.25, which
        // becomes 2, which is "B". A drag at or below the bottom gives 27 or more; the resulting
        // array exception is caught in onTouchEvent.
        return (int) ((eventY / getHeight()) * mIndexes.length);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean isTouchEventHandled = false;
        try {

            // The action is compared without masking, so extra-pointer events match no case and go
            // to super.onTouchEvent.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    mIsPressed = true;
                    mSelectedIndex = getSelectedIndex(event.getY());
                    // The listener is called and the view redrawn only when the finger enters a
                    // different cell.
                    if (mSelectedIndex != mLastSelectedIndex) {
                        if (mOnIndexScrollBarTouchListener != null) {
                            mOnIndexScrollBarTouchListener.onIndexTouch(mIndexes[mSelectedIndex]);
                        }
                        invalidate();
                    }
                    mLastSelectedIndex = mSelectedIndex;
                    Log.d("IndexScrollBar.onTouchEvent(MotionEvent)", String.format("Touch now...%s; mLetterNotice != null? %s", mIndexes[mSelectedIndex], mLetterNotice != null));
                    if (mLetterNotice != null) {
                        mLetterNotice.setText(mIndexes[mSelectedIndex]);
                        mLetterNotice.setVisibility(View.VISIBLE);
                        Log.d("IndexScrollBar.onTouchEvent(MotionEvent)", String.format("Touch now...%s", mIndexes[mSelectedIndex]));
                    }
                    isTouchEventHandled = true;
                    break;
                case MotionEvent.ACTION_UP:
                    mIsPressed = false;
                    mSelectedIndex = -1;
                    mLastSelectedIndex = -1;
                    invalidate();
                    isTouchEventHandled = true;
                    if (mLetterNotice != null) {
                        mLetterNotice.setVisibility(View.INVISIBLE);
                        // With a notice view set, release is reported as unhandled and the result
                        // comes from super.onTouchEvent.
                        isTouchEventHandled = false;
                    }
                    break;
            }
            if (!isTouchEventHandled) {
                isTouchEventHandled = super.onTouchEvent(event);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posted on every event, DOWN and MOVE included. The notice hides 500 ms after any event
        // unless a later MOVE shows it again.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mLetterNotice != null) {
                    mLetterNotice.setVisibility(View.INVISIBLE);
                }
            }
        }, 500);

        return isTouchEventHandled;
    }

    public void setOnIndexScrollBarTouchListener(OnIndexScrollBarTouchListener onIndexScrollBarTouchListener) {
        this.mOnIndexScrollBarTouchListener = onIndexScrollBarTouchListener;
    }

    private OnIndexScrollBarTouchListener mOnIndexScrollBarTouchListener;

    /**
     * Receives the touched entry's text, such as "#" or "M".
     */
    public interface OnIndexScrollBarTouchListener {

        public void onIndexTouch(String index);
    }
}
