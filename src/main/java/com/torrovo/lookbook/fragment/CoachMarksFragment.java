/*
 * Shows a coach-marks image that fades in and out and goes away on tap. A tap records that coach
 * marks were seen, then leaves through onBackPressed, which moves the activity to the previous
 * tab. If a user profile exists with no wedding location, it then adds SetWeddingLocationFragment
 * to the back stack and resets a stored shown count to zero.
 */
package com.torrovo.lookbook.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.activity.MainActivity;
import com.torrovo.lookbook.fragment.tab.AbstractTabHostAppFragment;

public class CoachMarksFragment extends AbstractTabHostAppFragment {

    public static final String TAG = "coachMarksfragment";

    private ImageView mCoachMarks;

    public CoachMarksFragment() {
    }

    @Override
    public String getTransactionTag() {
        return TAG;
    }

    @Override
    protected View onTabHostAppCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_coach_marks, container, false);
        mCoachMarks = (ImageView) view.findViewById(R.id.img_coach_marks);

        mCoachMarks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LookBookApplication.getInstance().setCoachMarks(true);
                // The activity is captured before onBackPressed navigates away, and that same
                // reference is passed on to show the wedding-location fragment.
                MainActivity activity = getMainActivity();
                onBackPressed();
                showSetWeddingLocation(activity);
            }
        });

        setViewHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        return view;
    }

    private void showSetWeddingLocation(MainActivity activity) {
        boolean shouldShowSetWeddingLocationDialog = LookBookApplication.getUserProfile() != null
                && TextUtils.isEmpty(LookBookApplication.getUserProfile().getWeddingLocation());
        if (shouldShowSetWeddingLocationDialog) {
            FragmentManager fm = activity.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.addToBackStack("set_wedding_location_dialog");
            ft.add(new SetWeddingLocationFragment(), "set_wedding_location_dialog");
            // commitAllowingStateLoss lets the transaction run even after the activity state has
            // been saved, at the cost of it being lost on restore.
            ft.commitAllowingStateLoss();

            SharedPreferences sp = LookBookApplication.getInstance().getSharedPreferences();
            sp.edit().putInt("showed_wedding_location_count", 0).commit();
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return AnimationUtils.loadAnimation(getActivity(), enter ? R.anim.fragment_alpha_in : R.anim.fragment_alpha_out);
    }

    @Override
    public boolean onBackPressed() {
        MainActivity activity = getMainActivity();
        activity.navigateToPreviousTab();
        // Returns false after navigating, so the press is reported as not handled.
        return false;
    }
}
