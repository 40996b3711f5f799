/*
 * Shows one pilgrim's profile and lets the viewer switch to a co-pilgrim's profile. On first
 * inflation, initView binds the views and requests the profile for the fragment's user. The result
 * comes in through getProfileServiceCallback, and setValue fills the text fields and the three
 * lists from it. Tapping a co-pilgrim sends the same request with that co-pilgrim's id, so the
 * whole screen is refilled in place. Three text views and three buttons open fixed web pages, and
 * the call button dials the shown mobile number once the CALL_PHONE permission is granted.
 */
package com.dranono.profile;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.dranono.application.MyApplication;
import com.dranono.base.BaseActivity;
import com.dranono.base.BaseFragment;
import com.dranono.dto.CoPilgrim;
import com.dranono.dto.User;
import com.dranono.profile.adapter.CoPilgrimAdapter;
import com.dranono.profile.adapter.TrainingAdapter;
import com.dranono.profile.adapter.VaccinationAdapter;
import com.dranono_sathi.R;
import com.utilities.PermissionManager;
import com.utilities.viewes.CustomTextView;
import com.utilities.viewes.RecyclerItemClickListener;
import com.norratec.RequestType;
import com.norratec.RestServiceHandler;

import java.util.ArrayList;

public class ProfileFragment extends BaseFragment {
    private RecyclerView rv_co_pilgrims;
    private ImageView iv_profile;
    private CustomTextView tv_name, tv_district;
    private CustomTextView tv_mobile, tv_cover_number;
    private CustomTextView tv_passport_number, tv_reporting_date, tv_reporting_place;
    private CustomTextView tv_return_flight_schedule, tv_flight_schedule;
    private CustomTextView tv_return_flight_number, tv_flight_number;
    private CustomTextView tv_age, tv_gender;
    private CustomTextView tv_co_pilgrim, tv_document_submit,tv_place_of_stay;
    private CustomTextView tv_flight_carrier;
    private CustomTextView tv_flight_status, tv_accommodation;
    private View co_pilgrim_divider;
    /**
     * Created in onCreate. It is shared by the call button, which sets its listener, and by
     * onRequestPermissionsResult, which forwards results to it.
     */
    private PermissionManager permissionManager;

    private CustomTextView tv_flight_booking_status;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionManager = new PermissionManager(activity);
    }

    private RecyclerView rv_training;
    private RecyclerView rv_vaccination;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setTitle(getString(R.string.pilgrim_details));
        // When rootView is already set, the existing view is returned and neither initView nor
        // attachListener runs again. This stops click listeners from stacking up and stops the
        // profile request from being resent each time the view is recreated.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_profile_layout, container, false);
            initView();
            attachListener();
        }
        return rootView;
    }

    private void attachListener() {
        // A tap on a co-pilgrim does not open a new screen: it requests that co-pilgrim's profile,
        // and setValue overwrites every field and list here with the result.
        rv_co_pilgrims.addOnItemTouchListener(new RecyclerItemClickListener(activity, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reads the CoPilgrim that CoPilgrimAdapter.onBindViewHolder stores as the item
                // view's tag, so the tag and this cast must stay in step.
                CoPilgrim coPilgrim = (CoPilgrim) view.getTag();
                callGetProfileService(coPilgrim.id);
            }
        }));
        // These three text views open the same pages as btn_flight_status, btn_accommodation and
        // btn_flight_booking_status in onButtonClick.
        tv_flight_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openURL("http://www.hajcommittee.gov.in/");
            }
        });
        tv_accommodation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openURL("http://203.0.113.10/search.aspx");
            }
        });

        tv_flight_booking_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openURL("http://203.0.113.20/webapp/web18/flight/index.php");
            }
        });
    }

    private void openURL(String url) {
        // Starts an ACTION_VIEW intent so whichever installed app handles http links shows the
        // page.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        tv_name = (CustomTextView) rootView.findViewById(R.id.tv_name);
        tv_passport_number = (CustomTextView) rootView.findViewById(R.id.tv_passport_number);
        tv_district = (CustomTextView) rootView.findViewById(R.id.tv_district);
        tv_mobile = (CustomTextView) rootView.findViewById(R.id.tv_mobile);
        tv_cover_number = (CustomTextView) rootView.findViewById(R.id.tv_cover_number);
        rv_co_pilgrims = (RecyclerView) rootView.findViewById(R.id.rv_co_pilgrim);
        tv_gender = (CustomTextView) rootView.findViewById(R.id.tv_gender);
        tv_age = (CustomTextView) rootView.findViewById(R.id.tv_age);
        tv_reporting_date = (CustomTextView) rootView.findViewById(R.id.tv_reporting_date);
        tv_reporting_place = (CustomTextView) rootView.findViewById(R.id.tv_reporting_place);
        tv_flight_schedule = (CustomTextView) rootView.findViewById(R.id.tv_flight_schedule);
        tv_flight_number = (CustomTextView) rootView.findViewById(R.id.tv_flight_number);
        tv_return_flight_schedule = (CustomTextView) rootView.findViewById(R.id.tv_return_flight_schedule);
        tv_return_flight_number = (CustomTextView) rootView.findViewById(R.id.tv_return_flight_number);
        tv_document_submit = (CustomTextView) rootView.findViewById(R.id.tv_document_submit);
        co_pilgrim_divider = rootView.findViewById(R.id.co_pilgrim_divider);
        tv_co_pilgrim = (CustomTextView) rootView.findViewById(R.id.tv_co_pilgrim);
        tv_flight_carrier = (CustomTextView) rootView.findViewById(R.id.tv_flight_carrier);
        tv_place_of_stay = (CustomTextView) rootView.findViewById(R.id.tv_place_of_stay);
        tv_flight_status = (CustomTextView) rootView.findViewById(R.id.tv_flight_status);
        tv_flight_status.setText("Visit Haj Committee of India");
        tv_flight_booking_status = (CustomTextView) rootView.findViewById(R.id.tv_flight_booking_status);
        tv_accommodation = (CustomTextView) rootView.findViewById(R.id.tv_accommodation);
        tv_accommodation.setText("Visit Consulate General of India");
        iv_profile = (ImageView) rootView.findViewById(R.id.iv_profile);
        rv_training = (RecyclerView) rootView.findViewById(R.id.rv_training);
        rv_vaccination = (RecyclerView) rootView.findViewById(R.id.rv_vaccination);
        // Co-pilgrims scroll sideways in one row; the training and vaccination lists stack
        // vertically.
        rv_co_pilgrims.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        rv_vaccination.setLayoutManager(new LinearLayoutManager(activity));
        rv_training.setLayoutManager(new LinearLayoutManager(activity));
        // Comes last, after every view that setValue writes to has been found and each list has
        // its layout manager.
        callGetProfileService(user.id);
    }

    /**
     * Replaces all shown data with this User's. It can run many times, once per profile fetched,
     * so every field it touches is set in both branches rather than left over from the previous
     * profile.
     */
    private void setValue(User user) {

        BaseActivity.imageLoader.displayImage(user.image, iv_profile, BaseActivity.option_user);

        // Null and empty lists are treated alike. The list, its label and its divider are hidden,
        // and an empty adapter replaces the old one so a previous profile's co-pilgrims don't stay
        // behind.
        if (null == user.coPilgrims || user.coPilgrims.size() <= 0) {
            enableCoPilgrim(false);
            rv_co_pilgrims.setAdapter(new CoPilgrimAdapter(new ArrayList<CoPilgrim>()));
        } else {
            enableCoPilgrim(true);
            rv_co_pilgrims.setAdapter(new CoPilgrimAdapter(user.coPilgrims));
        }

        // The schedule lists are handed to the adapters as they are. Each adapter reads their size
        // directly.
        rv_training.setAdapter(new TrainingAdapter(getContext(), user.trainingSchedules));
        rv_vaccination.setAdapter(new VaccinationAdapter(getContext(), user.vaccinationSchedules));
        tv_name.setText(user.name);
        tv_passport_number.setText(user.passportNumber);
        tv_district.setText(user.district);
        tv_mobile.setText(user.mobileNumber);
        tv_cover_number.setText(user.coverNumber);
        // Only the exact string "m" gives "Male". Any other value, such as "f" or "M", shows
        // "Female".
        tv_gender.setText(user.gender.equals("m") ? "Male" : "Female");
        tv_age.setText(user.age);
        // An empty flightSchedule shows "Yet to be finalised" instead of blank text. The flight
        // number below follows the same rule.
        tv_flight_schedule.setText(user.flightSchedule.equals("") ? "Yet to be finalised" : user.flightSchedule);
        // The colour is set in both branches because the view is reused: after a profile with no
        // schedule turns it red, the next profile with a schedule must turn it back to text_blue.
        if (user.flightSchedule.equals(""))
            tv_flight_schedule.setTextColor(ContextCompat.getColor(activity, R.color.red));
        else
            tv_flight_schedule.setTextColor(ContextCompat.getColor(activity, R.color.text_blue));
        tv_flight_number.setText(user.flightNumber.equals("") ? "Yet to be finalised" : user.flightNumber);
        if (user.flightNumber.equals(""))
            tv_flight_number.setTextColor(ContextCompat.getColor(activity, R.color.red));
        else
            tv_flight_number.setTextColor(ContextCompat.getColor(activity, R.color.text_blue));
        tv_document_submit.setText(user.reportingDocument);
        tv_flight_carrier.setText(user.flightCarrier);
    }

    /**
     * Shows or hides the co-pilgrim list, its label and its divider together. GONE also removes
     * the space they take in the layout.
     */
    private void enableCoPilgrim(boolean flag) {
        rv_co_pilgrims.setVisibility(flag ? View.VISIBLE : View.GONE);
        tv_co_pilgrim.setVisibility(flag ? View.VISIBLE : View.GONE);
        co_pilgrim_divider.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onButtonClick(View view) {
        super.onButtonClick(view);
        // Only the three link buttons and btn_call are handled here; any other id falls through
        // with no action after the base class has seen it.
        switch (view.getId()) {
            case R.id.btn_flight_status:
                openURL("http://www.hajcommittee.gov.in/");
                break;
            case R.id.btn_flight_booking_status:
                openURL("http://203.0.113.20/webapp/web18/flight/index.php");
                break;
            case R.id.btn_accommodation:
                openURL("http://203.0.113.10/search.aspx");
                break;
            case R.id.btn_call:
                // The listener is replaced on every tap of btn_call, so only the latest one
                // receives the permission result.
                permissionManager.setOnRequestPermissionListener(new PermissionManager.OnRequestPermissionListener() {
                    @Override
                    public void onRequestGranted(int requestCode, String permission) {
                        // The grant is checked again before ACTION_CALL is started. If it is not
                        // actually held, a toast is shown instead of placing the call.
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                            // Dials the number shown, which is a tapped co-pilgrim's once one is shown.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tv_mobile.getText()));
                            activity.startActivity(intent);
                        } else {
                            Toast.makeText(activity, activity.getString(R.string.call_permission_required), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onRequestDeclined(int requestCode, String permission) {
                    }
                });
                // Request code 1000 is passed to PermissionManager along with the permission and
                // comes back in the listener's requestCode.
                permissionManager.loadPermission(Manifest.permission.CALL_PHONE, 1000);
                break;
        }
    }

    private void callGetProfileService(String id) {
        // Keys and values are paired by position: session_id comes from user when it is set and
        // from MyApplication.sessionId otherwise, and user_id is the id passed in. The handler is
        // given this fragment and is not kept in a field.
        new RestServiceHandler(activity, this, new String[]{"session_id", "user_id"}, new Object[]{user != null ? user.sessionId : MyApplication.sessionId, id}, RequestType.GET_PROFILE_REQUEST);
    }

    /**
     * Public entry point for a fetched profile. It passes the User to setValue, which refills the
     * whole screen.
     */
    public void getProfileServiceCallback(User user) {
        setValue(user);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system's result to permissionManager, which holds the listener set for
        // btn_call.
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
