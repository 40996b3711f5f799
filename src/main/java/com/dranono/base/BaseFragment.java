/*
 * Base for screens shown in the activity's container. On creation it caches the host as a
 * BaseActivity and reads the stored user, and when its view is created it configures the shared
 * header for its screen type. Back presses unwind the fragment's own child stack before the
 * activity pops, and destroying the view detaches rootView and closes the keyboard.
 */
package com.dranono.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranono.dashboard.DashboardFragment;
import com.dranono.dto.User;
import com.dranono.query.PresetQueryFragment;
import com.dranono_sathi.R;
import com.utilities.CommonUtility;
import com.utilities.PreferenceUtility;
import com.utilities.viewes.CustomTextView;

public class BaseFragment extends Fragment {

    /**
     * A root view held past onDestroyView must leave its old parent before it can be returned
     * again; onDestroyView does that detaching.
     */
    public View rootView;
    public User user;
    public BaseActivity activity;
    public CustomTextView tv_no_data;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BaseActivity) getActivity();
        user = (User) PreferenceUtility.getInstance(activity).getObject("USER");
    }

    public void setTitle(String title) {
        activity.setTitle(title);
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The dashboard shows the image header and music toggle. It offers logout when a user is
        // stored and back navigation when none is. Every other screen gets the text header and
        // back button, and history shows only on PresetQueryFragment.
        if (this instanceof DashboardFragment) {
            activity.enableNavigation(user == null);
            activity.enableLogout(user != null);
            activity.enableImageHeader(true);
            activity.enableTextHeader(false);
            activity.enableMusic(true);
        } else {
            activity.enableLogout(false);
            activity.enableImageHeader(false);
            activity.enableTextHeader(true);
            activity.enableNavigation(true);
            activity.enableMusic(false);
        }

        if (this instanceof PresetQueryFragment) {
            activity.enableHistory(true);
        } else {
            activity.enableHistory(false);
        }
        // The base Fragment returns null here, so a subclass supplies the actual view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        super.onDestroyView();
        try {
            CommonUtility.closeKeyboard(activity);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void onButtonClick(View view) {
        if (view.getId() == R.id.btn_back) {
            activity.onBackPressed();
            try {
                CommonUtility.closeKeyboard(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * False means the press was used to pop the child stack; true tells BaseActivity to pop or
     * finish. A child stack of one entry is never popped.
     */
    public boolean onBackPressed() {
        if (getChildFragmentManager().getBackStackEntryCount() > 1) {
            getChildFragmentManager().popBackStack();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Does nothing unless overridden.
     */
    public void onServiceCallbackError(int requestType, int errorCode, String errorMessage) {

    }
}
