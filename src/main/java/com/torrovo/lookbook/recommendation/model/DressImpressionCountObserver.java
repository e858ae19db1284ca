/*
 * Counts dress impressions once start registers it as the application's impression listener. When
 * the count equals the threshold, it marks itself done and asks the tips controller to process.
 * cancel detaches the listener, sets the application's dress counters to -1 and clears its count
 * map.
 */
package com.torrovo.lookbook.recommendation.model;

import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.fragment.AbstractProductFragment;
import com.torrovo.lookbook.recommendation.controller.TipsMessageController;

public class DressImpressionCountObserver extends AbstractCountObserver implements AbstractProductFragment.DressImpressionListener {
    private static final int COUNT_WORKING_STATE = 0;
    private static final int COUNT_DONE_STATE = 1;
    private int mThreshold;
    private int mCount;

    public DressImpressionCountObserver(TipsMessageController dialogController, int threshold) {
        super(dialogController);
        mThreshold = threshold;
    }

    @Override
    public void onChangeDressImpression() {
        add();
    }

    private void add() {
        mCount++;
        takeAction();
    }

    @Override
    protected void start() {
        // Restarting zeroes the count, so impressions before start are not counted.
        mCount = 0;
        setState(COUNT_WORKING_STATE);
        LookBookApplication.getInstance().setDressImpressionListener(this);
    }

    @Override
    protected void cancel() {
        LookBookApplication application = LookBookApplication.getInstance();
        application.setDressImpressionListener(null);
        application.setDresscount(-1);
        application.setDressMapSize(-1);
        application.getDressCountMap().clear();
    }

    @Override
    protected void takeAction() {
        // Equality fires only once: with threshold 3, the third impression triggers processing and
        // a fourth does not.
        if (mCount == mThreshold) {
            setState(COUNT_DONE_STATE);
            getObservable().process();
        }
    }

    @Override
    public boolean isDataReady() {
        return getState() == COUNT_DONE_STATE;
    }
}
