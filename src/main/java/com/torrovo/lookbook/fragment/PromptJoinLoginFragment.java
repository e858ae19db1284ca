/*
 * Shows a prompt inviting the user to log in or join, drawn over a blurred copy of the previous
 * screen. A `FavoriteDataObject` may be passed in the arguments. It is read when a button is
 * clicked and handed to the login or join navigation. Closing by the close button or by back does
 * several things: it resets the favorite data held by `MoreTabFragment`, flags a tab change and
 * returns to the previous tab. If the tab two steps back is the find-shop tab, it also marks
 * `FindShopTabFragment` as coming from login.
 */
package com.torrovo.lookbook.fragment;

import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.activity.MainActivity;
import com.torrovo.lookbook.fragment.tab.AbstractTabHostAppFragment;
import com.torrovo.lookbook.fragment.tab.FindShopTabFragment;
import com.torrovo.lookbook.fragment.tab.MoreTabFragment;
import com.torrovo.lookbook.model.FavoriteDataObject;
import com.torrovo.lookbook.utils.FastBlur;

public class PromptJoinLoginFragment extends AbstractTabHostAppFragment implements View.OnClickListener {

    private View mRootView;
    private static final String BUNDLE_KEY_FAVORITE_DATA_OBJECT = "favorite_data_object";


    public static final String TRANSACTION = "prompt_fragment";

    /**
     * A null data object is simply left out of the bundle, so `onClick` later reads null for it.
     */
    public static PromptJoinLoginFragment newInstance(FavoriteDataObject dataObject) {

        Bundle bundle = new Bundle();
        if (dataObject != null) {
            bundle.putSerializable(BUNDLE_KEY_FAVORITE_DATA_OBJECT, dataObject);
        }

        PromptJoinLoginFragment fragment = new PromptJoinLoginFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View onTabHostAppCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment

        mRootView = inflater.inflate(R.layout.fragment_prompt_join_or_login, container, false);
        // The blur is set up here but only applied at the first pre-draw, once the layout has been
        // measured.
        setBlurBackground(mRootView);
        View ivClose = mRootView.findViewById(R.id.fl_close);
        ivClose.setOnClickListener(this);

        Typeface roboto = LookBookApplication.getInstance().getTypefaceRobotoLight();
        Typeface oslo = LookBookApplication.getInstance().getTypefaceOsloLight();

        setTypeface(roboto, (TextView) mRootView.findViewById(R.id.tv_welcome_line_one));
        setTypeface(roboto, (TextView) mRootView.findViewById(R.id.tv_welcome_line_two));
        setTypeface(roboto, (TextView) mRootView.findViewById(R.id.tv_welcome_line_three));

        Button btnLogin = (Button) mRootView.findViewById(R.id.btn_login);
        btnLogin.setTypeface(oslo);
        btnLogin.setOnClickListener(this);
        Button btnJoin = (Button) mRootView.findViewById(R.id.btn_join);
        btnJoin.setTypeface(oslo);
        btnJoin.setOnClickListener(this);

        setViewHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        return mRootView;
    }

    private void setBlurBackground(final View view) {

        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // Removing the listener on its first call makes the blur run once, not before
                // every frame.
                view.getViewTreeObserver().removeOnPreDrawListener(this);

                // The blurred bitmap comes from the snapshot that `MainActivity` keeps of the
                // previous screen and becomes this root view's background.
                view.setBackgroundDrawable(new BitmapDrawable(getResources(),
                        FastBlur.blur(getMainActivity().getPreviousScreenBlurBitmap(), mRootView)));

                // Returning true lets the current draw pass go ahead.
                return true;
            }
        });
    }

    private void setTypeface(Typeface typeface, TextView textView) {
        textView.setTypeface(typeface);
    }

    @Override
    public String getTransactionTag() {
        return TRANSACTION;
    }


    @Override
    public void onClick(View view) {

        // The arguments are read again on every click rather than kept in a field.
        Bundle bundle = getArguments();
        FavoriteDataObject favoriteDataObject = null;
        if (bundle != null) {
            favoriteDataObject = (FavoriteDataObject) bundle.getSerializable(BUNDLE_KEY_FAVORITE_DATA_OBJECT);
        }

        switch (view.getId()) {
            case R.id.fl_close:
                onBackPressed();
                break;
            case R.id.btn_login:
                // Login and join both receive the favorite data object, which may be null.
                navigateToLoginScreenFromPrompt(favoriteDataObject);
                break;
            case R.id.btn_join:
                navigateToJoinScreenFromPrompt(favoriteDataObject);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        MainActivity mainActivity = getMainActivity();
        mainActivity.setIsChangeTab(true);
        // The shared favorite data is cleared before leaving, so a later prompt does not reuse it.
        MoreTabFragment.resetFavoriteDataObject();
        // `FindShopTabFragment` is told it is coming from login only when the tab two steps back
        // is the find-shop tab.
        if(mainActivity.getPrevTwoTab().equals(mainActivity.getFindShopTabTag())){
            FindShopTabFragment.setIsFromLogin(true);
        }
        mainActivity.navigateToPreviousTab();

        return false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
