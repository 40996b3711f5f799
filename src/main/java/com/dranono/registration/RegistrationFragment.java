/*
 * Collects a name, phone, address and a yes/no passport choice, checks them, and sends them
 * together with MyApplication.year as a registration request. On the callback it clears the text
 * fields and shows a success message. The root view is kept in rootView, so the layout is inflated
 * and its fields looked up only on the first onCreateView.
 */
package com.dranono.registration;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.dranono.application.MyApplication;
import com.dranono.base.BaseFragment;
import com.dranono_sathi.R;
import com.utilities.dialogs.DialogUtility;
import com.utilities.viewes.CustomEditText;
import com.norratec.RequestType;
import com.norratec.RestServiceHandler;

/**
 * Class for getting user pilgrimage details
 */
public class RegistrationFragment extends BaseFragment {

    private CustomEditText et_name, et_phone, et_address;
    private RadioGroup rg_passport;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The title is set on every view creation, even when the cached view is reused.
        setTitle(getString(R.string.registration_for, MyApplication.year));

        // Reusing rootView keeps the entered text and the field references from the first
        // inflation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_registration, container, false);
            initView();
        }
        return rootView;
    }

    /**
     * Method to initialize subviews
     */
    public void initView() {
        et_name = (CustomEditText) rootView.findViewById(R.id.et_name);
        et_phone = (CustomEditText) rootView.findViewById(R.id.et_phone);
        et_address = (CustomEditText) rootView.findViewById(R.id.et_address);
        rg_passport = (RadioGroup) rootView.findViewById(R.id.rg_passport);
    }

    @Override
    public void onButtonClick(View v) {
        super.onButtonClick(v);
        // Only the send button is handled here; other ids are left to the base class.
        if (v.getId() == R.id.btn_send) {
            if (isValid())
                callRegistrationService();
        }
    }

    /**
     * Validates user data
     *
     * @return true if user data is valid, false otherwise
     */
    private boolean isValid() {
        // Checks run in order, and only the first failing field's message is shown.
        if (et_name.getText().toString().trim().isEmpty()) {
            DialogUtility.showMessageWithOk(getContext(), getString(R.string.enter_your_name));
            return false;
        }

        // Only the trimmed length is checked, so "98765" fails but any 10 characters pass. The
        // length test also covers the empty case.
        if (et_phone.getText().toString().trim().isEmpty() || et_phone.getText().toString().trim().length() < 10) {
            DialogUtility.showMessageWithOk(getContext(), getString(R.string.enter_your_phone));
            return false;
        }

        if (et_address.getText().toString().trim().isEmpty()) {
            DialogUtility.showMessageWithOk(getContext(), getString(R.string.enter_your_address));
            return false;
        }

        return true;
    }

    /**
     * Calls service to send user data
     */
    private void callRegistrationService() {
        // Any checked id other than rb_yes, including nothing checked, sends 0.
        int isPassportAvailable = rg_passport.getCheckedRadioButtonId() == R.id.rb_yes ? 1 : 0;
        // Keys and values are paired by position, so both arrays must keep the same order.
        new RestServiceHandler(activity, this,
                new String[]{"candidate_name", "contact_no", "address", "is_passport_available", "for_year"},
                new Object[]{et_name.getText().toString().trim(), et_phone.getText().toString().trim(),
                        et_address.getText().toString().trim(), isPassportAvailable, MyApplication.year}, RequestType.NEW_REGISTRATION_REQUEST);
    }

    /**
     * Callback for registration service
     */
    public void registrationServiceCallback() {
        // The passport radio selection is left as it was.
        et_name.setText("");
        et_phone.setText("");
        et_address.setText("");
        DialogUtility.showMessageWithOk(getContext(), getString(R.string.registration_sent_successfully));
    }
}
