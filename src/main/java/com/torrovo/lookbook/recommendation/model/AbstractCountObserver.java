/*
 * Base for counters that feed the tips controller. The constructor registers the instance as an
 * observer of the given TipsMessageController, and each notification carries an Integer code.
 * Codes 0 and 1 call start and cancel on any subclass, while 2 and 3 do so only when the instance
 * is a TimeCountObserver, so timer control can be sent on its own. Subclasses report back through
 * getObservable, and expose readiness through isDataReady and the shared state value.
 */
package com.torrovo.lookbook.recommendation.model;

import com.torrovo.lookbook.recommendation.controller.TipsMessageController;

import java.util.Observable;
import java.util.Observer;

public abstract class AbstractCountObserver implements Observer {

    // observer state code
    public static final int OBSERVER_DATA_START = 0;
    public static final int OBSERVER_DATA_CANCEL = 1;
    public static final int TIME_COUT_OBSERVER_DATA_START = 2;
    public static final int TIME_COUT_OBSERVER_DATA_CANCEL = 3;
    private int mState;
    private Observable mObservable;

    public AbstractCountObserver(TipsMessageController dialogController) {
        dialogController.addObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        mObservable = observable;

        // Unboxing requires data to be a non-null Integer; any other payload throws here.
        switch ((Integer) data) {
            case OBSERVER_DATA_START:
                start();
                break;

            case OBSERVER_DATA_CANCEL:
                cancel();
                break;

            case TIME_COUT_OBSERVER_DATA_START:
                // The cast reaches the same start override, so on a TimeCountObserver codes 0 and
                // 2 have the same effect.
                if (this instanceof TimeCountObserver) {
                    ((TimeCountObserver) this).start();
                }
                break;
            case TIME_COUT_OBSERVER_DATA_CANCEL:
                if (this instanceof TimeCountObserver) {
                    ((TimeCountObserver) this).cancel();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns null until update has run once; the subclasses here call it only after start, which
     * itself runs from update.
     */
    protected TipsMessageController getObservable() {
        return (TipsMessageController) mObservable;
    }

    protected abstract void start();

    protected abstract void cancel();

    protected abstract void takeAction();

    public abstract boolean isDataReady();

    public void setState(int state) {
        mState = state;
    }

    public final int getState() {
        return mState;
    }
}
