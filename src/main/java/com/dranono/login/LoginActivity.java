/*
 * Drives the login screen. It handles the display-language choice, a sign-in field that is either
 * a two-part cover number or a passport number, a guest login, and a support call button. Picking
 * a language saves it under "LANGUAGE", changes the app locale and restarts this activity. Login
 * and guest login both send the device id, type "a" and the stored device token through
 * RestServiceHandler. loginServiceCallBack then opens MainActivity with the result. A call needs
 * the CALL_PHONE permission, which is requested through PermissionManager; permission results
 * reach it only because onRequestPermissionsResult forwards them.
 */
package com.dranono.login;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dranono.base.MainActivity;
import com.dranono_sathi.R;
import com.utilities.ActivityController;
import com.utilities.CommonUtility;
import com.utilities.PermissionManager;
import com.utilities.PreferenceUtility;
import com.utilities.dialogs.DialogUtility;
import com.utilities.viewes.CustomDropDownView;
import com.utilities.viewes.CustomEditText;
import com.utilities.viewes.CustomTextView;
import com.norratec.RequestType;
import com.norratec.RestServiceHandler;

import java.util.ArrayList;
import java.util.Locale;

public class LoginActivity extends AppCompatActivity{
    /**
     * Locale codes stored in preferences and passed to Locale; the switch in initView maps each
     * code to its radio button.
     */
    private static final String LOCAL_BENGALI = "bn";
    private static final String LOCAL_ENGLISH = "en";
    private static final String LOCAL_URDU = "ur";
    private RadioGroup rg_language;
    private CustomEditText et_cover_number, et_cover_number_2, et_passport_number;
    private CustomDropDownView dd_cover_number_1;
    private LinearLayout ll_cover_number_container, ll_phone_call;
    private ArrayList<String> coverNumberStart;
    private PermissionManager permissionManager;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_layout);

        initView();

        //view listener
        attachListener();
    }

    private void attachListener() {
        findViewById(R.id.tv_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callGuestLoginService();
            }
        });

        rg_language.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rb_bengali:
                        setLocale(LOCAL_BENGALI);
                        break;
                    case R.id.rb_english:
                        setLocale(LOCAL_ENGLISH);
                        break;
                    case R.id.rb_urdu:
                        setLocale(LOCAL_URDU);
                        break;
                }
            }
        });

        et_cover_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enableCoverNumber(true);
            }
        });

        // Consumes every touch and on the first press swaps the single field for the prefix
        // drop-down and digits field.
        et_cover_number.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    view.setVisibility(View.GONE);
                    enableCoverNumber(true);
                }

                return true;
            }
        });

        et_passport_number.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Focusing the passport field goes back to the single cover-number placeholder.
                if(b)
                    enableCoverNumber(false);
            }
        });

        et_cover_number_2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the Done action is handled, and it is consumed even when validation fails,
                // so the keyboard action does nothing further.
                if(i == EditorInfo.IME_ACTION_DONE){
                    if(isValidData()) callLoginService();
                    return true;
                }
                return false;
            }
        });

        et_passport_number.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if(i == EditorInfo.IME_ACTION_DONE){
                    if(isValidData()) callLoginService();
                    return true;
                }
                return false;
            }
        });

        dd_cover_number_1.setOnItemSelectListener(new CustomDropDownView.OnItemSelectListener() {
            @Override
            public void onItemSelect(android.view.View v, int position, String data) {
                dd_cover_number_1.setText(data);
                // After a prefix is picked, focus moves straight to the digits field with the
                // keyboard open.
                et_cover_number_2.requestFocus();
                CommonUtility.openKeyBoard(LoginActivity.this, et_cover_number_2);
            }
        });

        dd_cover_number_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list is rebuilt so it offers only the prefix not already shown. With "WBF"
                // showing it holds ["WBR"], and with anything else ["WBF"]. The view's own onClick
                // then opens it.
                coverNumberStart.clear();
                coverNumberStart.add(!dd_cover_number_1.getText().equals("WBF") ? "WBF" : "WBR");
                dd_cover_number_1.setItem(coverNumberStart);
                dd_cover_number_1.onClick(view);
            }
        });

        ll_phone_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is replaced on every tap and set before loadPermission, so the
                // result reaches this call and no stale one.
                permissionManager.setOnRequestPermissionListener(new PermissionManager.OnRequestPermissionListener() {
                    @Override
                    public void onRequestGranted(int requestCode, String permission) {
                        // Checked again before ACTION_CALL because that intent needs CALL_PHONE
                        // granted.
                        if (ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel: 1800 555 0100"));
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onRequestDeclined(int requestCode, String permission) {
                        Toast.makeText(LoginActivity.this, getString(R.string.call_permission_required), Toast.LENGTH_LONG).show();
                    }
                });
                // 1000 is the request code that comes back in the listener callbacks.
                permissionManager.loadPermission(Manifest.permission.CALL_PHONE, 1000);
            }
        });
    }

    private void enableCoverNumber(boolean b) {
        if(b){
            et_cover_number.setVisibility(View.GONE);
            ll_cover_number_container.setVisibility(View.VISIBLE);
            // Opens the prefix drop-down right away through its click handler, which refreshes the
            // choice list first.
            dd_cover_number_1.onClick(dd_cover_number_1);
        }else {
            et_cover_number.setVisibility(View.VISIBLE);
            ll_cover_number_container.setVisibility(View.GONE);
        }
    }

    private void initView() {
        permissionManager = new PermissionManager(this);
        CustomTextView tv_skip = (CustomTextView) findViewById(R.id.tv_skip);
        tv_skip.setPaintFlags(tv_skip.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);

        coverNumberStart = new ArrayList<>();
        // Starts with "WBF" shown and "WBR" as the only other choice, matching what the click
        // handler would build.
        coverNumberStart.add("WBR");

        dd_cover_number_1 = (CustomDropDownView) findViewById(R.id.dd_cover_number_1);
        dd_cover_number_1.setText("WBF");
        dd_cover_number_1.setItem(coverNumberStart);

        et_cover_number = (CustomEditText) findViewById(R.id.et_cover_number);
        et_cover_number_2 = (CustomEditText) findViewById(R.id.et_cover_number_2);
        et_passport_number = (CustomEditText) findViewById(R.id.et_passport_number);

        rg_language = (RadioGroup) findViewById(R.id.rg_language);

        ll_cover_number_container = (LinearLayout) findViewById(R.id.ll_cover_number_container);

        ll_phone_call = (LinearLayout) findViewById(R.id.ll_phone_call);

        // Defaults to English when nothing is saved; a stored code outside the three constants
        // leaves no button checked.
        String language = PreferenceUtility.getInstance(this).getString("LANGUAGE", "en");
        switch (language) {
            case LOCAL_BENGALI:
                rg_language.check(R.id.rb_bengali);
                break;
            case LOCAL_ENGLISH:
                rg_language.check(R.id.rb_english);
                break;
            case LOCAL_URDU:
                rg_language.check(R.id.rb_urdu);
                break;
        }
    }

    /**
     * Public with a single View argument so the layout can bind it as a click handler; only
     * btn_done is handled.
     */
    public void onButtonClick(View view) {
        switch (view.getId()){

            case R.id.btn_done:
                if(isValidData()) callLoginService();
                break;
        }
    }

    private void callGuestLoginService(){
        new RestServiceHandler(this, new String[]{"device_id", "device_type", "device_token"}, new Object[]{CommonUtility.getDeviceId(this), "a", PreferenceUtility.getInstance(this).getString("DEVICE_TOKEN", "")}, RequestType.GUEST_LOGIN_REQUEST);
    }

    private void callLoginService() {
        try {
            // Closing the keyboard is wrapped so a failure there cannot stop the login request.
            CommonUtility.closeKeyboard(this);
        }catch (Exception e){
            e.printStackTrace();
        }
        String field_name;
        String field_value;

        // A filled digits field takes priority over the passport number. For example, prefix "WBF"
        // with digits " 123 " sends cover_no "WBF-123", and the passport value is used only when
        // the digits field is empty.
        if(et_cover_number_2.getText().toString().length() == 0) {
            field_name = "passport_no";
            field_value = et_passport_number.getText().toString();

        }else {
            field_name = "cover_no";
            field_value = dd_cover_number_1.getText() + "-" + et_cover_number_2.getText().toString().trim();
        }
        new RestServiceHandler(this, new String[]{"device_id", "device_type", "device_token", "field_name", "field_value"}, new Object[]{CommonUtility.getDeviceId(this), "a", PreferenceUtility.getInstance(this).getString("DEVICE_TOKEN", ""), field_name, field_value}, RequestType.LOGIN_REQUEST);
    }

    public void loginServiceCallBack(boolean login) {
        // The login flag is passed as both boolean arguments of ActivityController.startActivity.
        ActivityController.startActivity(this, MainActivity.class, login, login);
    }

    public boolean isValidData() {

        // At least one of the two fields must be non-empty; the length check does not trim, so
        // spaces count as input.
        if(et_cover_number_2.getText().toString().length() == 0 && et_passport_number.getText().toString().length() == 0) {
            DialogUtility.showMessageWithOk(this,getString(R.string.enter_cover_number_or_passport_number));
            return false;
        }

        return true;
    }

    public void setLocale(String lang) {

        PreferenceUtility preferenceUtility = PreferenceUtility.getInstance(this);
        preferenceUtility.saveString("LANGUAGE", lang);

        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // Changes the app-wide resource configuration so the restarted activity inflates strings
        // in the new language.
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        // Restarts this screen without animation and finishes the current one so the new locale
        // takes effect; the new code is already saved for initView to check on start.
        Intent refresh = new Intent(this, LoginActivity.class);
        refresh.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(refresh, 0);
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwards results so PermissionManager can call the listener set in the phone-call
        // handler.
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
