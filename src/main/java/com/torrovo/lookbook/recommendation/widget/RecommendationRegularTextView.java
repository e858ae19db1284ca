package com.torrovo.lookbook.recommendation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torrovo.lookbook.LookBookApplication;

/**
 * Text of the recommendation tips dialogs in the app's regular Roboto font from assets/fonts,
 * loaded like the app's other fonts, through LookBookApplication.
 */
public class RecommendationRegularTextView extends TextView {

    public RecommendationRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(LookBookApplication.getInstance().getTypefaceRobotoRegular());
    }
}
