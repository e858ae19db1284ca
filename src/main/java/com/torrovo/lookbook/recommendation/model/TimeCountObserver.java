/*
 * Two-minute timer for the tips controller. start posts a delayed message to a handler, and when
 * it arrives the observer marks itself timed out and asks the controller to process. cancel clears
 * the running flag and drops any pending message, so a cancelled timer does not fire. The handler
 * reaches the observer through a weak reference and skips the message if that reference has been
 * cleared.
 */
package com.torrovo.lookbook.recommendation.model;

import android.os.Handler;
import android.os.Message;

import com.torrovo.lookbook.recommendation.controller.TipsMessageController;

import java.lang.ref.WeakReference;

public class TimeCountObserver extends AbstractCountObserver {
    private static final int TIME_COUNT_START_STATE = 0;
    private static final int TIME_OUT_STATE = 1;
    private static final int TWO_MIN_TYPE = 0;
    /**
     * 2 * 60000 ms = 120000 ms, the two minutes.
     */
    private static final int DELAYMILLIS = 2 * 60000;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * observer, so takeAction runs on that thread.
     */
    private TimeCountObserverHandler mHandler = new TimeCountObserverHandler(this);
    private boolean mIsRunning;

    public TimeCountObserver(TipsMessageController dialogController) {
        super(dialogController);
    }

    @Override
    protected void start() {
        setState(TIME_COUNT_START_STATE);
        // Only cancel clears this flag; reaching the timeout leaves it true.
        mIsRunning = true;
        Message message = new Message();
        message.what = TWO_MIN_TYPE;
        message.obj = this;
        mHandler.sendMessageDelayed(message, DELAYMILLIS);
    }

    @Override
    protected void cancel() {
        mIsRunning = false;
        // Removes every queued message with what 0 from this handler, including extras queued by
        // repeated start calls.
        mHandler.removeMessages(TWO_MIN_TYPE);
    }

    @Override
    protected void takeAction() {
        setState(TIME_OUT_STATE);
        getObservable().process();
    }

    @Override
    public boolean isDataReady() {
        return getState() == TIME_OUT_STATE;
    }

    public boolean IsRunning() {
        return mIsRunning;
    }

    private static class TimeCountObserverHandler extends Handler {
        WeakReference<AbstractCountObserver> countObserver;

        public TimeCountObserverHandler(TimeCountObserver timeCountObserver) {
            this.countObserver = new WeakReference<>(timeCountObserver);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == TWO_MIN_TYPE && countObserver.get() != null) {
                countObserver.get().takeAction();
            }
        }
    }
}
