/*
 * Decides when to show one of three recommendation tip dialogs and records what was shown. setUp
 * loads persisted counts and flags, builds a time, a dress-impression and a favorites observer,
 * and broadcasts 0 through java.util.Observable. process picks the first observer whose data is
 * ready, then shows the third message once favorites reach FAVORITE_LIMIT, or else encodes the
 * current state as a six-digit number that selects the first or second message. Showing a dialog
 * saves the last message id and counts to the recommendation SharedPreferences and broadcasts 1.
 * Dismissals clear the showing flag, restore touch handling on the current fragment and track
 * interaction events. One static instance is shared, and its context must be the MainActivity.
 */
package com.torrovo.lookbook.recommendation.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentManager;

import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.activity.MainActivity;
import com.torrovo.lookbook.fragment.BrideDressesFilterFragment;
import com.torrovo.lookbook.fragment.LookBookFragment;
import com.torrovo.lookbook.model.LookBookEvent;
import com.torrovo.lookbook.model.UserProfile;
import com.torrovo.lookbook.recommendation.fragment.MessageDialogFragment;
import com.torrovo.lookbook.recommendation.fragment.RecommendationFragment;
import com.torrovo.lookbook.recommendation.model.AbstractCountObserver;
import com.torrovo.lookbook.recommendation.model.DressImpressionCountObserver;
import com.torrovo.lookbook.recommendation.model.FavoritesCountObserver;
import com.torrovo.lookbook.recommendation.model.TimeCountObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * Broadcasts 0 (LOG_OUT) from setUp and restartNotifyAllObservers, and 1 (LOG_IN) after a dialog
 * is added or access is granted; what each observer does with these values is up to the observer.
 */
public class TipsMessageController extends Observable implements MessageDialogFragment.MessageDismissListener {
    /**
     * Favorite count at or above which process shows the third message instead of the first two;
     * below it restartNotifyAllObservers may broadcast again.
     */
    public static final int FAVORITE_LIMIT = 5;
    /**
     * Reason tracked as a tab switch by dismissCurrentDialog; AUTO_DIALGO_DISMISS (11) is the
     * reason used internally before a new dialog replaces the open one.
     */
    public static final int SWITCHED_TAB_DISMISS = 12;
    private static final int RECOMMENDATION_MESSAGE_ID_01 = 1;
    private static final int RECOMMENDATION_MESSAGE_ID_02 = 2;
    private static final int RECOMMENDATION_MESSAGE_ID_03 = 3;
    /**
     * LOG_IN and LOG_OUT serve four roles: login state, indices into the types array in process,
     * the 0 default for preference reads, and the data sent to observers.
     */
    private static final int LOG_IN = 1;
    private static final int LOG_OUT = 0;
    private static final int DRESS_IMPRESSION_THRESHOLD = 31;
    private static final int AUTO_DIALGO_DISMISS = 11;
    private static final String RECOMMENDATION_MESSAGE_INTERACTION_SWITCHED_TABS_TO_DISMISS = "switched tabs to dismiss";
    private static final String RECOMMENDATION_MESSAGE_INTERACTION_TAPPED_BACK_DIMISS = "tapped back";
    private static final String RECOMMENDATION_MESSAGE_INTERACTION_TAPPED_TO_DISMISS = "tapped to dismiss";
    private static final String RECOMMENDATION_MESSAGE_INTERACTION_SCROOLED_DRESSES_DISMISS = "scrolled dresses";
    private static TipsMessageController sDialogController;
    /**
     * Set true whenever a dialog is added, even if no fragment manager could commit it, and false
     * on either dismissal path.
     */
    private static boolean sIsShowing;
    private SharedPreferences mSPreferences;
    private List<AbstractCountObserver> mObservers;
    private Context mContext;
    /**
     * First ready observer found by process; it is not cleared between calls, so when no observer
     * is ready later the earlier choice stays in effect.
     */
    private AbstractCountObserver mActivateObserver;
    private int mIsLogin;
    private int mFavoriteCount;
    private int mLastShowMessageId;
    /**
     * Persisted count of shown messages. Once it reaches 3, setUp and restartNotifyAllObservers
     * stop broadcasting, and it forms the second digit of the dialog type.
     */
    private int mLastShowMessageCount;
    /**
     * Raised only when the third message is shown.
     */
    private int mLastShowUnLockMessageCount;
    private boolean mIsFirstRun;
    /**
     * Kept in memory only and not reset by setUp, so each message shows at most once while this
     * singleton lives.
     */
    private boolean mIsShowMessageID1;
    private boolean mIsShowMessageID2;
    private boolean mIsShowMessageID3;
    /**
     * Six placeholders with no separator; getDialogType fills them to build the type number.
     */
    private String mTypeFormat = "%s%s%s%s%s%s";
    private MessageDialogFragment mShowingDialogFragment;
    private FragmentManager mFragmentManager;
    private boolean mIsAccessRecommendation;

    /**
     * Reads the first-run flag once, defaulting to true when the key is missing.
     */
    private TipsMessageController(final Context context, final FragmentManager fragmentManager) {
        this.mFragmentManager = fragmentManager;
        this.mContext = context;
        this.mSPreferences = LookBookApplication.getInstance().getSharedPreferencesRecommendation();
        this.mIsFirstRun = this.mSPreferences.getBoolean("recommendation_message_first_run", true);
    }

    /**
     * Single shared instance. Later calls replace the context and fragment manager with those
     * passed in.
     */
    public static TipsMessageController getInstance(final Context context, final FragmentManager fragmentManager) {
        if (sDialogController == null) {
            sDialogController = new TipsMessageController(context, fragmentManager);
        } else {
            sDialogController.mContext = context;
            sDialogController.mFragmentManager = fragmentManager;
        }
        return sDialogController;
    }

    /**
     * Re-reads persisted state, then rebuilds observers only while fewer than three regular or
     * fewer than three unlock messages were shown and recommendations were never accessed;
     * otherwise the previous list, or null on the first call, is kept.
     */
    public void setUp() {
        initVariate();
        if ((this.mLastShowMessageCount < 3 || this.mLastShowUnLockMessageCount < 3)
                && !this.mIsAccessRecommendation) {
            // A fresh list plus deleteObservers drops every observer already registered on this
            // Observable before the new set is made.
            this.mObservers = new ArrayList<>();
            deleteObservers();
            DressImpressionCountObserver dressImpressionObserver =
                    new DressImpressionCountObserver(this, DRESS_IMPRESSION_THRESHOLD);
            FavoritesCountObserver favoritesObserver = new FavoritesCountObserver(this);
            // List order sets priority in process: time first, then dress impressions, then
            // favorites.
            this.mObservers.add(new TimeCountObserver(this));
            this.mObservers.add(dressImpressionObserver);
            this.mObservers.add(favoritesObserver);
            // The application forwards impression and favorite events to these two observers.
            LookBookApplication.getInstance().setDressImpressionListener(dressImpressionObserver);
            LookBookApplication.getInstance().setFavoritesListener(favoritesObserver);
            notifyAllObservers(LOG_OUT);
        }
    }

    private void initVariate() {
        // A null profile means logged out (0), otherwise 1; this becomes the last digit of the
        // dialog type.
        this.mIsLogin = LookBookApplication.getUserProfile() == null ? LOG_OUT : LOG_IN;
        // Missing keys read as 0, so a fresh install starts with no message shown and zero counts.
        this.mLastShowMessageId = this.mSPreferences.getInt("last_show_message_id", LOG_OUT);
        this.mLastShowMessageCount =
                this.mSPreferences.getInt("last_show_message_count", LOG_OUT);
        this.mLastShowUnLockMessageCount =
                this.mSPreferences.getInt("last_show_unlock_message_count", LOG_OUT);
        this.mIsAccessRecommendation =
                this.mSPreferences.getBoolean("has_access_to_recommendation", false);
        // Favorites come from the general preferences, not the recommendation ones, and
        // setFavoriteCount can override them later.
        this.mFavoriteCount = LookBookApplication.getInstance().getSharedPreferences().getInt(
                LookBookApplication.PREFERENCES_USER_WEDDING_DRESS_FAVORITES_COUNT, LOG_OUT);
    }

    public void setFavoriteCount(int favoriteCount) {
        this.mFavoriteCount = favoriteCount;
    }

    /**
     * Requires setUp to have built mObservers. The favorites rule is checked before the type-based
     * choice.
     */
    public void process() {
        int[] types = new int[2];
        int len = this.mObservers.size();
        for (int i = 0; i < len; i++) {
            AbstractCountObserver observer = this.mObservers.get(i);
            if (observer.isDataReady()) {
                this.mActivateObserver = observer;
                break;
            }
        }
        if (this.mActivateObserver == null) {
            return;
        }
        // At five or more favorites the third message shows, at most once per instance; it
        // replaces any open dialog and saves the unlock flag.
        if (this.mFavoriteCount >= FAVORITE_LIMIT && !mIsShowMessageID3) {
            mIsShowMessageID3 = true;
            dismissCurrentDialog(AUTO_DIALGO_DISMISS);
            this.mLastShowMessageId = RECOMMENDATION_MESSAGE_ID_03;
            this.addDialogFragment(this.mContext.getResources().getString(R.string.recommendation_three_01),
                    this.mContext.getResources().getString(R.string.recommendation_three_02));
            LookBookApplication.getInstance()
                    .editSharedPreference(mSPreferences, "is_permit_access_to_recommendation",
                            true);
            // The id was just set to 3, so the count rises whenever mIsFirstRun, read at
            // construction, is false.
            if (!mIsFirstRun && (mLastShowMessageId == RECOMMENDATION_MESSAGE_ID_01 ||
                    mLastShowMessageId == RECOMMENDATION_MESSAGE_ID_03)) {
                this.mLastShowMessageCount++;
                LookBookApplication.getInstance()
                        .editSharedPreference(mSPreferences, "last_show_message_count",
                                this.mLastShowMessageCount);
            }
            LookBookApplication.getInstance()
                    .editSharedPreference(mSPreferences, "last_show_message_id",
                            this.mLastShowMessageId);
            // Pre-increment, so the stored value is the new count.
            LookBookApplication.getInstance()
                    .editSharedPreference(mSPreferences, "last_show_unlock_message_count",
                            ++this.mLastShowUnLockMessageCount);
            return;
        }
        // types[1] is 1 and types[0] is 0 when the favorites observer is active, reversed
        // otherwise; they become the fourth and fifth digits.
        if (this.mActivateObserver instanceof FavoritesCountObserver) {
            types[LOG_OUT] = LOG_OUT;
            types[LOG_IN] = LOG_IN;
        } else {
            types[LOG_OUT] = LOG_IN;
            types[LOG_IN] = LOG_OUT;
        }
        // Example: a non-favorites observer with count 0, last id 0 and logged out gives
        // 1,0,0,0,1,0 = 100010, which shows message 1. The favorites observer with the same state
        // but logged in gives 100101, which shows message 2.
        int type = getDialogType(types, mLastShowMessageCount, mLastShowMessageId, mIsLogin);
        switch (type) {
            // Count 0, no previous message, a non-favorites observer and either login state.
            case 100010:
            case 100011:
                if (this.mIsShowMessageID1) {
                    return;
                }
                showDialog(this.mContext.getResources().getString(R.string.recommendation_one_01),
                        this.mContext.getResources().getString(R.string.recommendation_one_02),
                        RECOMMENDATION_MESSAGE_ID_01);
                this.mIsShowMessageID1 = true;
                break;
            // Each listed code pairs a count of 0 to 2 with a previous id of 0, 1 or 2. Other
            // codes, including any with a count of 3 or more, fall to default and show nothing.
            case 100101:
            case 101010:
            case 101011:
            case 101101:
            case 102010:
            case 102011:
            case 102101:
            case 110101:
            case 111010:
            case 112010:
            case 112011:
            case 112101:
            case 122010:
            case 122011:
            case 122101:
                if (this.mIsShowMessageID2) {
                    return;
                }
                // Once message 1 has shown, a second message triggered by favorites is suppressed.
                if (this.mIsShowMessageID1 &&
                        this.mActivateObserver instanceof FavoritesCountObserver) {
                    return;
                }
                //show recommendation second message
                showDialog(this.mContext.getResources().getString(R.string.recommendation_two_01),
                        this.mContext.getResources().getString(R.string.recommendation_two_02),
                        RECOMMENDATION_MESSAGE_ID_02);
                this.mIsShowMessageID2 = true;
                break;
            default:
                break;
        }
    }

    /**
     * Adds the dialog without a container via commitAllowingStateLoss, so the commit goes through
     * even after state is saved; the listener is set first so dismissals reach onMessageDismiss.
     */
    private void addDialogFragment(String msgTitle, String msgDesc) {
        final MessageDialogFragment messageDialogFragment =
                MessageDialogFragment.newInstance(msgTitle, msgDesc);
        messageDialogFragment.setMessageDismissListener(this);
        if (this.mFragmentManager != null && !this.mFragmentManager.isDestroyed()) {
            this.mFragmentManager
                    .beginTransaction()
                    .add(messageDialogFragment, MessageDialogFragment.getTransactionTag())
                    .commitAllowingStateLoss();
        }
        sIsShowing = true;

        // On the dress filter screen the just-added dialog is detached at once, so it counts and
        // is tracked as shown while its view is not displayed.
        LookBookFragment lookBookFragment = getCurrentFragment();
        if (this.mFragmentManager != null &&
                !this.mFragmentManager.isDestroyed() && lookBookFragment != null
                && isFilterFragment(lookBookFragment)) {
            this.mFragmentManager
                    .beginTransaction()
                    .detach(messageDialogFragment)
                    .commitAllowingStateLoss();
        }

        LookBookEvent.getRecommendationMessageImpressionEvent(String.format("%s %s", msgTitle, msgDesc))
                .track();
        mShowingDialogFragment = messageDialogFragment;
        showHeaderAndTabBar();
        notifyAllObservers(LOG_IN);

        // Only the preference changes; mIsFirstRun keeps its constructor value for this instance.
        if (mIsFirstRun) {
            LookBookApplication.getInstance()
                    .editSharedPreference(mSPreferences, "recommendation_message_first_run",
                            false);
        }
    }

    private boolean isFilterFragment(LookBookFragment lookBookFragment) {
        return lookBookFragment instanceof BrideDressesFilterFragment;
    }

    /**
     * Precondition: mContext must be the MainActivity or the cast throws ClassCastException.
     * Returns null when there is no base fragment manager.
     */
    private LookBookFragment getCurrentFragment() {
        LookBookFragment lookBookFragment = null;
        if (((MainActivity) this.mContext).getBaseFragmentManager() != null) {
            lookBookFragment =
                    ((MainActivity) this.mContext).getBaseFragmentManager().getCurrentFragment();
        }

        return lookBookFragment;
    }

    /**
     * Dismissing first lets that event still name the previous message. Only messages 2 and 3
     * after the first run raise the count, but count and id are saved either way, then
     * broadcasting restarts if still allowed.
     */
    private void showDialog(final String msgTitle, final String msgDesc, final int index) {
        this.dismissCurrentDialog(AUTO_DIALGO_DISMISS);
        this.mLastShowMessageId = index;
        this.addDialogFragment(msgTitle, msgDesc);
        if (!mIsFirstRun
                && (index == RECOMMENDATION_MESSAGE_ID_02 || index == RECOMMENDATION_MESSAGE_ID_03)) {
            this.mLastShowMessageCount++;
        }
        LookBookApplication.getInstance()
                .editSharedPreference(this.mSPreferences, "last_show_message_count",
                        this.mLastShowMessageCount);
        LookBookApplication.getInstance()
                .editSharedPreference(this.mSPreferences, "last_show_message_id",
                        this.mLastShowMessageId);
        restartNotifyAllObservers();
    }

    /**
     * Concatenates a leading 1, the count, last id, types[1], types[0] and login state as decimal
     * digits; the leading 1 keeps a zero count from being lost in parseInt. A count of 10 or more
     * adds a digit and matches no case.
     */
    private int getDialogType(final int[] types, final int lastShowMessageCount,
                              final int lastShowMessageId,
                              final int isLogin) {
        String format = String
                .format(this.mTypeFormat, "1",
                        String.valueOf(lastShowMessageCount), String.valueOf(lastShowMessageId),
                        String.valueOf(types[LOG_IN]), String.valueOf(types[LOG_OUT]),
                        String.valueOf(isLogin));
        return Integer.parseInt(format);
    }

    @Override
    public void onMessageDismiss(int dismissReason) {
        sIsShowing = false;
        resetOnTouch();
        switch (dismissReason) {
            case MessageDialogFragment.TAP_CLOSE_DISMISS_DIALOG:
                getRecommendationMessageInteractionEvent(RECOMMENDATION_MESSAGE_INTERACTION_TAPPED_TO_DISMISS);
                break;
            case MessageDialogFragment.TAP_BACK_KEY_DISMISS_DIALOG:
                getRecommendationMessageInteractionEvent(RECOMMENDATION_MESSAGE_INTERACTION_TAPPED_BACK_DIMISS);
                break;
        }

        mShowingDialogFragment = null;
    }

    private void restartNotifyAllObservers() {
        // Uses mIsAccessRecommendation as read by the last initVariate, so an access change saved
        // since then is not seen here.
        if (!mIsAccessRecommendation &&
                mFavoriteCount < FAVORITE_LIMIT && mLastShowMessageCount < 3) {
            notifyAllObservers(LOG_OUT);
        }
    }

    /**
     * Saves the access flag but leaves mIsAccessRecommendation unchanged until the next
     * initVariate; the broadcast is skipped if setUp never built observers.
     */
    public void onHasAccessToRecommendationChange() {
        LookBookApplication.getInstance()
                .editSharedPreference(LookBookApplication.getInstance().getSharedPreferencesRecommendation(),
                        "has_access_to_recommendation", true);
        if (this.mObservers != null) {
            notifyAllObservers(LOG_IN);
        }
    }

    /**
     * On the filter screen touch is restored; on any other screen the action bar is shown and
     * touch disabled while the message is up.
     */
    private void showHeaderAndTabBar() {
        LookBookFragment lookBookFragment = getCurrentFragment();
        if (lookBookFragment != null && lookBookFragment instanceof BrideDressesFilterFragment) {
            lookBookFragment.resetOnTouch();
        } else if (lookBookFragment != null) {
            lookBookFragment.showActionBar();
            lookBookFragment.disableOnTouch();
        }
    }

    /**
     * Re-runs setUp on the existing instance and does nothing before getInstance has created one.
     */
    public static void restart() {
        if (sDialogController != null) {
            sDialogController.setUp();
        }
    }

    /**
     * Returns -1 without a profile. The unlock flag saved when message 3 shows wins; otherwise
     * prior access, or message 3 shown in this instance, gives the less-favorite view.
     */
    public int getDisplayViewType(final UserProfile userProfile) {
        int viewType = -1;
        if (userProfile != null) {
            final boolean isUnLock = LookBookApplication.getInstance().getSharedPreferencesRecommendation().getBoolean(
                    "is_permit_access_to_recommendation", false);
            final boolean isHadAccess = LookBookApplication.getInstance().getSharedPreferencesRecommendation().getBoolean(
                    "has_access_to_recommendation", false);

            if (isUnLock) {
                viewType = RecommendationFragment.UNLOCK_VIEW_TYPE;
            } else if (isHadAccess || mIsShowMessageID3) {
                viewType = RecommendationFragment.UNLOCKED_LESS_FAVORITE_VIEW_TYPE;
            } else {
                viewType = RecommendationFragment.LOGIN_NO_ACTIVATE_VIEW_TYPE;
            }
        }
        return viewType;
    }

    /**
     * A no-op unless the dialog is added and resumed and a context exists, so calling it with
     * nothing open changes no state.
     */
    public void dismissCurrentDialog(int dissmissReason) {
        if (mShowingDialogFragment == null || !mShowingDialogFragment.isAdded() || !mShowingDialogFragment.isResumed() || mContext == null) {
            return;
        }
        mShowingDialogFragment.dismissAllowingStateLoss();
        sIsShowing = false;
        resetOnTouch();
        switch (dissmissReason) {
            case SWITCHED_TAB_DISMISS:
                getRecommendationMessageInteractionEvent(RECOMMENDATION_MESSAGE_INTERACTION_SWITCHED_TABS_TO_DISMISS);
                break;
            case AUTO_DIALGO_DISMISS:
                // An automatic dismissal is reported as scrolled dresses unless the active
                // observer is the time observer.
                if (!(mActivateObserver instanceof TimeCountObserver)) {
                    getRecommendationMessageInteractionEvent(RECOMMENDATION_MESSAGE_INTERACTION_SCROOLED_DRESSES_DISMISS);
                }
                break;
        }
    }

    /**
     * The label follows the last shown id; with an id outside 1 to 3 the event is sent with no
     * message text.
     */
    private void getRecommendationMessageInteractionEvent(String actionName) {
        String msgTitle = "";
        switch (mLastShowMessageId) {
            case RECOMMENDATION_MESSAGE_ID_01:
                msgTitle = String.format("%s %s", mContext.getResources().getString(R.string.recommendation_one_01),
                        mContext.getResources().getString(R.string.recommendation_one_02));
                break;

            case RECOMMENDATION_MESSAGE_ID_02:
                msgTitle = String.format("%s %s", mContext.getResources().getString(R.string.recommendation_two_01),
                        mContext.getResources().getString(R.string.recommendation_two_02));
                break;

            case RECOMMENDATION_MESSAGE_ID_03:
                msgTitle = String.format("%s %s", mContext.getResources().getString(R.string.recommendation_three_01),
                        mContext.getResources().getString(R.string.recommendation_three_02));
                break;

            default:
                break;
        }
        LookBookEvent.getRecommendationMessageInteractionEvent(msgTitle, actionName).track();
    }

    /**
     * Touch is reset only when the current fragment reports a recommendation message as showing.
     */
    private void resetOnTouch() {
        LookBookFragment lookBookFragment = getCurrentFragment();
        if (lookBookFragment != null && lookBookFragment.isShowRecommendationMessage()) {
            lookBookFragment.resetOnTouch();
        }
    }

    public List<AbstractCountObserver> getObservers() {
        return this.mObservers;
    }

    public static boolean isShowing() {
        return sIsShowing;
    }

    /**
     * setChanged must come first, because Observable.notifyObservers does nothing unless the
     * changed flag is set.
     */
    public void notifyAllObservers(Object data) {
        setChanged();
        notifyObservers(data);
    }
}
