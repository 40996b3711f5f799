/*
 * Collects a name, passport number, cover number and query text and submits them as one request.
 * onCreate takes the preset text from the "queries" argument; initView puts it in the query box
 * and copies the user's stored details into the other boxes when a user is present. The send
 * button runs isValidData first and builds the request from the trimmed field values only if every
 * box is filled. The success callback shows a message and empties all four boxes.
 */
package com.dranono.query;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranono.application.MyApplication;
import com.dranono.base.BaseFragment;
import com.dranono_sathi.R;
import com.utilities.dialogs.DialogUtility;
import com.utilities.viewes.CustomEditText;
import com.norratec.RequestType;
import com.norratec.RestServiceHandler;

public class QueryFragment extends BaseFragment {
    private CustomEditText et_name;
    private CustomEditText et_passport_number;
    private CustomEditText et_cover_number;
    private CustomEditText et_queries;
    /**
     * Preset text from the calling screen; empty when the argument is missing or when the next row
     * was used.
     */
    private String queries = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments bundle must be set before this fragment is created, as PresetQueryFragment
        // and PresetQueryAdapter both do; getArguments() would otherwise return null here.
        queries = getArguments().getString("queries", "");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setTitle(getString(R.string.queries_and_complains));
        // The views are built once per instance, so text typed before moving to another screen is
        // still there on return.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_query_layout, container, false);
            initView();
        }
        return rootView;
    }

    private void initView() {
        et_name = (CustomEditText) rootView.findViewById(R.id.et_name);
        et_passport_number = (CustomEditText) rootView.findViewById(R.id.et_passport_number);
        et_cover_number = (CustomEditText) rootView.findViewById(R.id.et_cover_number);
        et_queries = (CustomEditText) rootView.findViewById(R.id.et_queries);
        et_queries.setText(queries);

        setValue();
    }

    /**
     * With no user, the three identity boxes stay empty and have to be typed in.
     */
    private void setValue() {
        if(user != null){
            et_name.setText(user.name);
            et_passport_number.setText(user.passportNumber);
            et_cover_number.setText(user.coverNumber);
        }
    }

    @Override
    public void onButtonClick(View v) {
        super.onButtonClick(v);
        switch (v.getId()){
            case R.id.btn_send:
                if(isValidData()){
                    callSubmitQueryService();
                }
                break;
        }
    }

    /**
     * Checks in a fixed order (name, cover number, passport number, query) and stops at the first
     * empty box, showing its message and focusing it, so each press shows at most one dialog.
     */
    private boolean isValidData() {
        if(et_name.getText().toString().length() == 0){
            DialogUtility.showMessageWithOk(getContext(), getString(R.string.please_write_a_name));
            et_name.requestFocus();
            return false;
        }

        if(et_cover_number.getText().toString().length() == 0){
            DialogUtility.showMessageWithOk(getContext(), getString(R.string.please_write_a_cover_number));
            et_cover_number.requestFocus();
            return false;
        }

        if(et_passport_number.getText().toString().length() == 0){
            DialogUtility.showMessageWithOk(getContext(), getString(R.string.please_write_a_passport_number));
            et_passport_number.requestFocus();
            return false;
        }

        if(et_queries.getText().toString().length() == 0){
            DialogUtility.showMessageWithOk(getContext(), getString(R.string.please_write_your_query));
            et_queries.requestFocus();
            return false;
        }
        return true;
    }

    private void callSubmitQueryService(){
        // Keys and values are matched by position, so both arrays must keep the same order.
        new RestServiceHandler(activity, this
                , new String[]{"session_id", "name", "cover_no", "passport_no", "query"}
                , new Object[]{(user != null ? user.sessionId : MyApplication.sessionId), et_name.getText().toString().trim()
                , et_cover_number.getText().toString().trim(), et_passport_number.getText().toString().trim()
                , et_queries.getText().toString().trim()}
                , RequestType.SUBMIT_QUERY);
    }

    public void submitQueryServiceCallback() {
        DialogUtility.showMessageWithOk(getContext(), getString(R.string.query_sent_successfully));
        resetData();
    }

    /**
     * Also clears the identity boxes, including values copied from the user profile, so another
     * query needs them typed again.
     */
    private void resetData() {
        et_cover_number.setText("");
        et_passport_number.setText("");
        et_name.setText("");
        et_queries.setText("");
    }
}
