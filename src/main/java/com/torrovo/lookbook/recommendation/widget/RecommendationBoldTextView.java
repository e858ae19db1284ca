package com.torrovo.lookbook.recommendation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torrovo.lookbook.LookBookApplication;

/**
 * Text of the recommendation tips dialogs in the app's bold Roboto font from assets/fonts,
 * loaded like the app's other fonts, through LookBookApplication.
 */
public class RecommendationBoldTextView extends TextView {

    public RecommendationBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(LookBookApplication.getInstance().getTypefaceRobotoBold());
    }
}
