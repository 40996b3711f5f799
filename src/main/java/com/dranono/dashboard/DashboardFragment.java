/*
 * Runs the home screen: it inflates the dashboard layout once, wires the rating link and call
 * button, and opens a new fragment for each tile tapped. A badge shows how many notifications are
 * stored under the preference key "NOTIFICATION". The badge is refreshed every time the view is
 * created, and the static receiver also updates it live while this fragment is registered. The
 * receiver is registered in onCreate and unregistered in onDestroy. initView must run before
 * setValue, because setValue reads the badge view. onResume sends the user to the login screen
 * when there is neither a user nor a session id.
 */
package com.dranono.dashboard;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranono.application.MyApplication;
import com.dranono.arrangement.ArrangementFragment;
import com.dranono.base.BaseFragment;
import com.dranono.contact.ImportantContactFragment;
import com.dranono.faq.FaqFragment;
import com.dranono.gallary.GalleryFragment;
import com.dranono.guide.GuideFragment;
import com.dranono.login.LoginActivity;
import com.dranono.notice.NoticeFragment;
import com.dranono.notificaion.NotificationFragment;
import com.dranono.profile.ProfileFragment;
import com.dranono.query.PresetQueryFragment;
import com.dranono.registration.RegistrationFragment;
import com.dranono_sathi.R;
import com.utilities.ActivityController;
import com.utilities.PermissionManager;
import com.utilities.PreferenceUtility;
import com.utilities.viewes.CustomTextView;

import java.util.ArrayList;

public class DashboardFragment extends BaseFragment
{
    /**
     * Used both as the IntentFilter action in onCreate and as the check in onReceive, so a sender
     * must broadcast exactly this string to update the badge.
     */
    public static final String ACTION_NOTIFICATION = "receive_notification";
    /**
     * Static so the static receiver can reach it. It is null until initView runs and again once
     * that dashboard is destroyed, and the receiver skips updates while it is null.
     */
    private static CustomTextView tv_notification;
    // Updates the notification badge when a new notification is stored
    public static final BroadcastReceiver notificationReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals(ACTION_NOTIFICATION) && tv_notification != null)
            {
                // Only the size of the stored list is used, so its element type does not matter
                // here; for example, three stored entries show "3" on the badge.
                ArrayList<?> notificationList = (ArrayList<?>) PreferenceUtility.getInstance(context).getObject("NOTIFICATION");
                if (notificationList != null)
                {
                    tv_notification.setVisibility(View.VISIBLE);
                    tv_notification.setText(String.valueOf(notificationList.size()));
                }
            }
        }
    };
    /**
     * Created in initView, so it exists only after the first onCreateView; the call button and
     * onRequestPermissionsResult both depend on it.
     */
    private PermissionManager permissionManager;
    private CustomTextView tv_rating;
    private LinearLayout ll_phone_call;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registering here rather than in onCreateView ties the receiver to the fragment instance,
        // not to each view creation, and pairs it with the single unregister in onDestroy.
        IntentFilter filter = new IntentFilter(ACTION_NOTIFICATION);
        activity.registerReceiver(notificationReceiver, filter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        // rootView is inherited and kept across onCreateView calls, such as returning from the
        // back stack, so inflation, initView and its listeners run only once per fragment.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.fragment_dashboard_layout, container, false);
            initView();
        }
        // Runs on every onCreateView, so a badge count that changed while another fragment was
        // shown is re-read from preferences.
        setValue();
        return rootView;
    }


    private void initView()
    {
        permissionManager = new PermissionManager(activity);
        TextView pilgrimDetailsText = (TextView) rootView.findViewById(R.id.tv_pilgrim_details);
        ImageView pilgrimDetailsIcon = (ImageView) rootView.findViewById(R.id.iv_pilgrim_details);
        // The same user-null test picks RegistrationFragment or ProfileFragment in onButtonClick.
        // Because the label is set only at first inflation, a user change after that does not
        // relabel the tile.
        if (user == null)
        {
            pilgrimDetailsText.setText(getString(R.string.registration_for, MyApplication.year));
            pilgrimDetailsIcon.setBackgroundResource(R.drawable.register);
        }
        else
        {
            pilgrimDetailsText.setText(getString(R.string.pilgrim_details));
            pilgrimDetailsIcon.setBackgroundResource(R.drawable.pilgrim_details);
        }
        tv_notification = (CustomTextView) rootView.findViewById(R.id.tv_notification);
        tv_rating = (CustomTextView) rootView.findViewById(R.id.tv_rating);
        // OR-ing keeps the view's existing paint flags and only adds the underline.
        tv_rating.setPaintFlags(tv_rating.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tv_rating.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                try
                {
                    // The store link is built from the running package name. Any exception, such
                    // as no app handling ACTION_VIEW, is caught and logged, so the tap does
                    // nothing instead of crashing.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getContext().getPackageName()));
                    activity.startActivity(i);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        ll_phone_call = (LinearLayout) rootView.findViewById(R.id.ll_phone_call);
        ll_phone_call.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The listener is replaced on every tap, so a permission result only ever reaches
                // the listener from the most recent tap.
                permissionManager.setOnRequestPermissionListener(new PermissionManager.OnRequestPermissionListener()
                {
                    @Override
                    public void onRequestGranted(int requestCode, String permission)
                    {
                        // The grant is checked again before ACTION_CALL, because starting that
                        // intent without CALL_PHONE throws a SecurityException.
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)
                        {
                            Intent i=new Intent(Intent.ACTION_CALL, Uri.parse("tel: 1800 555 0100"));
                            startActivity(i);
                        }
                    }

                    @Override
                    public void onRequestDeclined(int requestCode, String permission)
                    {
                        Toast.makeText(activity, getString(R.string.call_permission_required), Toast.LENGTH_LONG).show();
                    }
                });
                // The request code is handed to PermissionManager with the permission; the
                // system's answer reaches it through the forwarding in onRequestPermissionsResult.
                permissionManager.loadPermission(Manifest.permission.CALL_PHONE, 1000);
            }
        });
    }

    private void setValue()
    {
        ArrayList<?> notificationList = (ArrayList<?>) PreferenceUtility.getInstance(getContext()).getObject("NOTIFICATION");
        // A missing or empty list hides the badge with GONE, so it takes no layout space; a list
        // of two entries shows "2".
        if (notificationList != null && notificationList.size() > 0)
        {
            tv_notification.setVisibility(View.VISIBLE);
            tv_notification.setText(String.valueOf(notificationList.size()));
        }
        else
        {
            tv_notification.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The redirect happens only when both are absent, so a session id alone keeps a user
        // without a profile on the dashboard.
        if (user == null && (MyApplication.sessionId == null || MyApplication.sessionId.isEmpty()))
        {
            ActivityController.startActivity(activity, LoginActivity.class, true, true);
        }
    }

    @Override
    public void onButtonClick(View v)
    {
        super.onButtonClick(v);
        // Each tile id pushes one new fragment, and ids not listed do nothing after the super
        // call. The gallery and rituals tiles share GalleryFragment and differ only by the index 0
        // or 1.
        switch (v.getId())
        {
            case R.id.ll_arrangement:
                activity.pushFragment(new ArrangementFragment(), true);
                break;
            case R.id.ll_pilgrim_details:
                if (user != null)
                {
                    activity.pushFragment(new ProfileFragment(), true);
                }
                else
                {
                    activity.pushFragment(new RegistrationFragment(), true);
                }
                break;
            case R.id.ll_important_contact:
                activity.pushFragment(new ImportantContactFragment(), true);
                break;
            case R.id.ll_gallery:
                activity.pushFragment(GalleryFragment.getInstance(0), true);
                break;
            case R.id.ll_rituals:
                activity.pushFragment(GalleryFragment.getInstance(1), true);
                break;
            case R.id.ll_guide:
                activity.pushFragment(new GuideFragment(), true);
                break;
            case R.id.ll_notice:
                activity.pushFragment(new NoticeFragment(), true);
                break;
            case R.id.ll_notification:
                activity.pushFragment(new NotificationFragment(), true);
                break;
            case R.id.ll_query:
                activity.pushFragment(new PresetQueryFragment(), true);
                break;
            case R.id.ll_faq:
                activity.pushFragment(new FaqFragment(), true);
                break;
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        try
        {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; catching it keeps onDestroy from failing in that case.
            activity.unregisterReceiver(notificationReceiver);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Lets go of this fragment's badge, and with it the activity, unless a newer one took its place.
        if (rootView != null && tv_notification == rootView.findViewById(R.id.tv_notification))
        {
            tv_notification = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on so the listener set on the last call-button tap can place the call
        // or show the toast.
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
