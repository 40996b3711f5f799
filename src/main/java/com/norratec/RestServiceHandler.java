/*
 * Builds one server request from an integer request type, starts it, and routes the outcome back
 * to the calling screen. Each constructor stores the request parts and then calls callService.
 * callService picks a RestApiClient variant based on which optional parts are set, and passes this
 * handler to it twice. getMethod, getKeys and getValues describe the request. onSuccess parses the
 * JSON result into DTOs and hands them to the matching fragment or activity. onFailure shows
 * dialogs, forwards errors to list fragments, offers a retry, or falls back to the TaskManager
 * dialog.
 */
package com.norratec;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.dranono.application.MyApplication;
import com.dranono.arrangement.ArrangementFragment;
import com.dranono.contact.ImportantContactFragment;
import com.dranono.dto.Arrangement;
import com.dranono.dto.ContactGroup;
import com.dranono.dto.FaqGroup;
import com.dranono.dto.GuideGroup;
import com.dranono.dto.Media;
import com.dranono.dto.NoticeGroup;
import com.dranono.dto.Notification;
import com.dranono.dto.PresetQueryGroup;
import com.dranono.dto.Query;
import com.dranono.dto.User;
import com.dranono.faq.FaqFragment;
import com.dranono.gallary.GalleryFragment;
import com.dranono.guide.GuideFragment;
import com.dranono.login.LoginActivity;
import com.dranono.notice.NoticeFragment;
import com.dranono.notificaion.NotificationFragment;
import com.dranono.profile.ProfileFragment;
import com.dranono.query.PresetQueryFragment;
import com.dranono.query.QueryFragment;
import com.dranono.query.QueryListFragment;
import com.dranono.registration.RegistrationFragment;
import com.dranono_sathi.R;
import com.utilities.ActivityController;
import com.utilities.CommonUtility;
import com.utilities.PreferenceUtility;
import com.utilities.dialogs.AlertDialogCallBack;
import com.utilities.dialogs.DialogUtility;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * Each constructor calls callService once, and a retry from the server error dialog reuses the
 * same fields. Which callbacks run depends on requestType and on the runtime class of activity and
 * fragment. A result whose fragment is not the expected class is dropped without notice.
 */
public class RestServiceHandler extends TaskManager implements IRequestCaller {

    /**
     * Used for the network check, strings, dialogs, preferences and navigation. It also receives
     * the login callbacks when it is a LoginActivity.
     */
    private final Activity activity;
    /**
     * Stays null in the constructors without a fragment parameter, so every fragment-bound success
     * or error callback is skipped for those requests.
     */
    private Fragment fragment;
    /**
     * Selects the server method in getMethod and the branch taken in both onSuccess and onFailure.
     * The values are constants of RequestType.
     */
    private final int requestType;

    /**
     * keys and values are parallel form fields exposed through getKeys and getValues. fileKey and
     * fileValues are read only in callService, where both must be non-null to pick a file-carrying
     * client.
     */
    private String[] keys, fileKey, fileValues;
    private Object[] values;
    /**
     * When non-null it wins over every other request part in callService. Only the JSON
     * constructor sets it.
     */
    private JSONObject jsonObject;

    /**
     * Defaults to true, so constructors without the flag still pass true to the client variants
     * that take it.
     */
    private boolean isEnableProgress = true;
    /**
     * A null or empty message makes callService skip every client variant that takes a message.
     */
    private String loadingMessage;

    /**
     * The fullest form, with fragment, form fields, files, message and progress flag. Every
     * constructor must assign all its fields before the final callService call, because
     * callService reads them at once and may even call onFailure before the constructor returns.
     */
    public RestServiceHandler(Activity activity, Fragment fragment, String[] keys, Object[] values,
                              String[] fileKey, String[] fileValues, String loadingMessage, boolean isEnableProgress, int requestType) {
        super(activity);
        this.activity = activity;
        this.fragment = fragment;

        this.isEnableProgress = isEnableProgress;
        this.loadingMessage = loadingMessage;
        this.keys = keys;
        this.values = values;
        this.fileKey = fileKey;
        this.fileValues = fileValues;

        this.requestType = requestType;

        callService();
    }

    /**
     * Same as the fullest form, with isEnableProgress left at its default of true.
     */
    public RestServiceHandler(Activity activity, Fragment fragment, String[] keys, Object[] values,
                              String[] fileKey, String[] fileValues, String loadingMessage, int requestType) {
        super(activity);
        this.activity = activity;
        this.fragment = fragment;

        this.loadingMessage = loadingMessage;
        this.keys = keys;
        this.values = values;
        this.fileKey = fileKey;
        this.fileValues = fileValues;

        this.requestType = requestType;

        callService();
    }

    /**
     * No loading message, so callService takes the files-only client when both file arrays are
     * non-null, and the bare client otherwise.
     */
    public RestServiceHandler(Activity activity, Fragment fragment, String[] keys, Object[] values,
                              String[] fileKey, String[] fileValues, int requestType) {
        super(activity);
        this.activity = activity;
        this.fragment = fragment;

        this.keys = keys;
        this.values = values;
        this.fileKey = fileKey;
        this.fileValues = fileValues;

        this.requestType = requestType;

        callService();
    }

    /**
     * From here the constructors without a fragment leave it null. onSuccess then only acts in the
     * branches that use the activity or preferences: login, auto login, logout and guest login.
     */
    public RestServiceHandler(Activity activity, String[] keys, Object[] values, String[] fileKey, String[] fileValues,
                              String loadingMessage, boolean isEnableProgress, int requestType) {
        super(activity);
        this.activity = activity;

        this.isEnableProgress = isEnableProgress;
        this.loadingMessage = loadingMessage;
        this.keys = keys;
        this.values = values;
        this.fileKey = fileKey;
        this.fileValues = fileValues;

        this.requestType = requestType;

        callService();
    }

    public RestServiceHandler(Activity activity, String[] keys, Object[] values, String[] fileKey, String[] fileValues,
                              String loadingMessage, int requestType) {
        super(activity);
        this.activity = activity;

        this.loadingMessage = loadingMessage;
        this.keys = keys;
        this.values = values;
        this.fileKey = fileKey;
        this.fileValues = fileValues;

        this.requestType = requestType;

        callService();
    }

    public RestServiceHandler(Activity activity, String[] keys, Object[] values, String[] fileKey,
                              String[] fileValues, int requestType) {
        super(activity);
        this.activity = activity;

        this.keys = keys;
        this.values = values;
        this.fileKey = fileKey;
        this.fileValues = fileValues;

        this.requestType = requestType;

        callService();
    }

    /**
     * Form-field variants with a fragment. fileKey and fileValues stay null, so callService
     * chooses only among the message, progress and bare branches.
     */
    public RestServiceHandler(Activity activity, Fragment fragment, String[] keys, Object[] values,
                              String loadingMessage, boolean isEnableProgress, int requestType) {
        super(activity);
        this.activity = activity;
        this.fragment = fragment;

        this.isEnableProgress = isEnableProgress;
        this.loadingMessage = loadingMessage;
        this.keys = keys;
        this.values = values;

        this.requestType = requestType;

        callService();
    }

    public RestServiceHandler(Activity activity, Fragment fragment, String[] keys, Object[] values, String loadingMessage, int requestType) {
        super(activity);
        this.activity = activity;
        this.fragment = fragment;

        this.loadingMessage = loadingMessage;
        this.keys = keys;
        this.values = values;

        this.requestType = requestType;

        callService();
    }

    /**
     * Only form fields and a fragment, so callService reaches the bare client with progress left
     * true.
     */
    public RestServiceHandler(Activity activity, Fragment fragment, String[] keys, Object[] values, int requestType) {
        super(activity);
        this.activity = activity;
        this.fragment = fragment;

        this.keys = keys;
        this.values = values;

        this.requestType = requestType;
        callService();
    }

    public RestServiceHandler(Activity activity, String[] keys, Object[] values,
                              String loadingMessage, boolean isEnableProgress, int requestType) {
        super(activity);
        this.activity = activity;

        this.isEnableProgress = isEnableProgress;
        this.loadingMessage = loadingMessage;
        this.keys = keys;
        this.values = values;

        this.requestType = requestType;

        callService();
    }

    public RestServiceHandler(Activity activity, String[] keys, Object[] values, String loadingMessage, int requestType) {
        super(activity);
        this.activity = activity;

        this.loadingMessage = loadingMessage;
        this.keys = keys;
        this.values = values;

        this.requestType = requestType;

        callService();
    }

    /**
     * The smallest form: no fragment, no files, no message. This ends in the bare client with
     * progress true.
     */
    public RestServiceHandler(Activity activity, String[] keys, Object[] values, int requestType) {
        super(activity);
        this.activity = activity;

        this.keys = keys;
        this.values = values;

        this.requestType = requestType;
        callService();
    }

    /**
     * Sends a prepared JSON body. keys and values stay null here, so getKeys and getValues return
     * null for this request.
     */
    public RestServiceHandler(Activity activity, Fragment fragment, JSONObject jsonObject, int requestType) {
        super(activity);
        this.activity = activity;
        this.fragment = fragment;

        this.requestType = requestType;
        this.jsonObject = jsonObject;
        callService();
    }

    /**
     * Maps requestType to the server method name. For example, LOGIN_REQUEST gives login, and
     * NEW_REGISTRATION_REQUEST gives registrationrequestfornextyear. A request type with no case
     * leaves the name as the empty string.
     */
    @Override
    public String getMethod() {
        String method = "";

        switch (requestType) {
            // Login and auto login call the same server method. They differ only in failure
            // handling: auto login failures are dropped silently.
            case RequestType.LOGIN_REQUEST:
                method = "login";
                break;

            case RequestType.AUTO_LOGIN_REQUEST:
                method = "login";
                break;

            case RequestType.GET_ARRANGEMENT_LIST:
                method = "getarrangement";
                break;

            case RequestType.GET_GUIDE_LIST:
                method = "getguide";
                break;

            case RequestType.GET_NOTICE_LIST:
                method = "getnotice";
                break;

            case RequestType.GET_GALLERY_ITEMS:
                method = "getgallery";
                break;

            case RequestType.GET_NOTIFICATION_LIST:
                method = "getnotification";
                break;

            case RequestType.SUBMIT_QUERY:
                method = "setcomplain";
                break;

            case RequestType.GET_QUERIES:
                method = "getcomplain";
                break;

            case RequestType.LOGOUT_REQUEST:
                method = "logout";
                break;

            case RequestType.GET_FAQ_REQUEST:
                method = "getfaqs";
                break;

            case RequestType.GET_PRESET_QUERIES_REQUEST:
                method = "getpresetcomplains";
                break;

            case RequestType.GET_PROFILE_REQUEST:
                method = "getprofile";
                break;

            case RequestType.GET_RITUALS:
                method = "getrituals";
                break;

            case RequestType.IMPORTANT_CONTACT_REQUEST:
                method = "getcontactcommittee";
                break;

            case RequestType.GUEST_LOGIN_REQUEST:
                method = "guestlogin";
                break;

            case RequestType.NEW_REGISTRATION_REQUEST:
                method = "registrationrequestfornextyear";
                break;

        }
        return method;
    }

    /**
     * Returns the array given to the constructor; entry i of keys pairs with entry i of values.
     */
    @Override
    public String[] getKeys() {
        return keys;
    }

    @Override
    public Object[] getValues() {
        return values;
    }

    /**
     * call service method
     */
    private void callService() {
        // When there is no connection, no client is built and the failure path in the else branch
        // runs instead.
        if (CommonUtility.isNetworkConnected(activity)) {
            RestApiClient restApiClient = null;
            // The first matching branch wins, so the order matters: JSON body, files with message
            // and progress, files with message, files alone, message with progress, message alone,
            // then the bare client. For example, files set with message "Saving" and
            // isEnableProgress false fails the second test on the flag and takes the
            // files-with-message client.
            if (jsonObject != null) {
                restApiClient = new RestApiClient(activity, this, this, jsonObject, isEnableProgress);
            } else if (isEnableProgress && loadingMessage != null && loadingMessage.length() > 0 && fileKey != null && fileValues != null) {
                restApiClient = new RestApiClient(activity, this, this, fileKey, fileValues, loadingMessage, isEnableProgress);
            } else if (loadingMessage != null && loadingMessage.length() > 0 && fileKey != null && fileValues != null) {
                restApiClient = new RestApiClient(activity, this, this, fileKey, fileValues, loadingMessage);
            } else if (fileKey != null && fileValues != null) {
                restApiClient = new RestApiClient(activity, this, this, fileKey, fileValues, isEnableProgress);
            } else if (isEnableProgress && loadingMessage != null && loadingMessage.length() > 0) {
                restApiClient = new RestApiClient(activity, this, this, loadingMessage, isEnableProgress);
            } else if (loadingMessage != null && loadingMessage.length() > 0) {
                restApiClient = new RestApiClient(activity, this, this, loadingMessage);
            } else {
                restApiClient = new RestApiClient(activity, this, this, isEnableProgress);
            }
            // From HONEYCOMB on, AsyncTask.execute runs tasks one at a time, so the thread pool
            // executor lets this request run alongside others. Older versions use plain execute.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                restApiClient.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                restApiClient.execute();
            }
        } else {
            // When offline, nothing is sent. The failure path runs at once, on the calling thread,
            // and NETWORK_ERROR shows the title and description strings as a dialog.
            onFailure(ResponseType.NETWORK_ERROR, activity.getString(R.string.no_internet_connection_title), activity.getString(R.string.no_internet_connection_desc));
        }
    }

    /**
     * Receives the raw response string, and each branch parses only what its screen needs. Most
     * branches wrap parsing and callbacks in try blocks that print and swallow exceptions. A
     * malformed body, or a missing result object or list, therefore means the screen is never
     * called back.
     */
    @Override
    public void onSuccess(int successCode, String successMessage, String response) {
        // The TaskManager version is empty, so this call has no effect with the shown base class.
        super.onSuccess(successCode, successMessage, response);

        switch (requestType) {

            case RequestType.LOGIN_REQUEST:
            case RequestType.AUTO_LOGIN_REQUEST:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optJSONObject returns null when result is absent or not an object, and the
                    // toString then throws into the catch before anything is saved. Otherwise the
                    // user is stored under USER before LoginActivity is called with true.
                    User user = new Gson().fromJson(jsonObject.optJSONObject("result").toString(), User.class);
                    PreferenceUtility.getInstance(activity).saveObject("USER", user);
                    if (activity instanceof LoginActivity) {
                        ((LoginActivity) activity).loginServiceCallBack(true);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case RequestType.GET_ARRANGEMENT_LIST:
                try {
                    // The fragment test comes first, so nothing is parsed when no
                    // ArrangementFragment belongs to this request.
                    if (fragment != null && fragment instanceof ArrangementFragment) {
                        JSONObject jsonObject = new JSONObject(response);
                        // The list comes from result.arrangement. A missing array also ends in the
                        // catch, because optJSONArray gives null and toString then throws.
                        Arrangement[] arrangements = new Gson().fromJson(jsonObject.optJSONObject("result").optJSONArray("arrangement").toString(), Arrangement[].class);
                        ((ArrangementFragment) fragment).arrangementServiceCallback(Arrays.asList(arrangements));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case RequestType.GET_GUIDE_LIST:
                try {
                    if (fragment != null && fragment instanceof GuideFragment) {
                        JSONObject jsonObject = new JSONObject(response);
                        GuideGroup[] guideGroups = new Gson().fromJson(jsonObject.optJSONObject("result").optJSONArray("guide").toString(), GuideGroup[].class);
                        ((GuideFragment) fragment).guideServiceCallback(Arrays.asList(guideGroups));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case RequestType.GET_NOTICE_LIST:
                try {
                    if (fragment != null && fragment instanceof NoticeFragment) {
                        JSONObject jsonObject = new JSONObject(response);
                        NoticeGroup[] noticeGroups = new Gson().fromJson(jsonObject.optJSONObject("result").optJSONArray("notice").toString(), NoticeGroup[].class);
                        ((NoticeFragment) fragment).noticeServiceCallBack(Arrays.asList(noticeGroups));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case RequestType.GET_GALLERY_ITEMS:
                try {
                    if (fragment != null && fragment instanceof GalleryFragment) {
                        JSONObject jsonObject = new JSONObject(response);
                        Media[] medias = new Gson().fromJson(jsonObject.optJSONObject("result").optJSONArray("gallery").toString(), Media[].class);
                        ((GalleryFragment) fragment).galleryServiceCallback(Arrays.asList(medias));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case RequestType.GET_NOTIFICATION_LIST:
                try {
                    if (fragment != null && fragment instanceof NotificationFragment) {
                        JSONObject jsonObject = new JSONObject(response);
                        // Same pattern as the other lists, read from result.notification.
                        Notification[] notifications = new Gson().fromJson(jsonObject.optJSONObject("result").optJSONArray("notification").toString(), Notification[].class);
                        ((NotificationFragment) fragment).notificationServiceCallback(Arrays.asList(notifications));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case RequestType.SUBMIT_QUERY:
                try {
                    if (fragment != null && fragment instanceof QueryFragment) {
                        // parsed only to make sure the response is valid JSON
                        new JSONObject(response);
                        ((QueryFragment) fragment).submitQueryServiceCallback();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case RequestType.GET_QUERIES:
                try {
                    if (fragment != null && fragment instanceof QueryListFragment) {
                        JSONObject jsonObject = new JSONObject(response);
                        // The list under result.complains is read into Query objects.
                        Query[] complains = new Gson().fromJson(jsonObject.optJSONObject("result").optJSONArray("complains").toString(), Query[].class);
                        ((QueryListFragment) fragment).queriesServiceCallback(Arrays.asList(complains));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case RequestType.LOGOUT_REQUEST:
                try {
                    // The local logout steps run only on success, because logout failures are
                    // dropped in onFailure. The stored user is cleared and MUSIC_PLAYABLE reset
                    // before switching to LoginActivity.
                    PreferenceUtility.getInstance(activity).saveObject("USER", null);
                    PreferenceUtility.getInstance(activity).saveBoolean("MUSIC_PLAYABLE", false);
                    ActivityController.startActivity(activity, LoginActivity.class, true, true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case RequestType.GET_FAQ_REQUEST:
                try {
                    if (fragment != null && fragment instanceof FaqFragment) {
                        JSONObject jsonObject = new JSONObject(response);
                        FaqGroup[] faqGroups = new Gson().fromJson(jsonObject.optJSONObject("result").optJSONArray("faqs").toString(), FaqGroup[].class);
                        ((FaqFragment) fragment).faqServiceCallback(Arrays.asList(faqGroups));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case RequestType.GET_PRESET_QUERIES_REQUEST:
                try {
                    if (fragment != null && fragment instanceof PresetQueryFragment) {
                        JSONObject jsonObject = new JSONObject(response);
                        // The preset list is read from result.presetcomplains into
                        // PresetQueryGroup objects.
                        PresetQueryGroup[] presetQueryGroups = new Gson().fromJson(jsonObject.optJSONObject("result").optJSONArray("presetcomplains").toString(), PresetQueryGroup[].class);
                        ((PresetQueryFragment) fragment).getPresetQueriesServiceCallback(Arrays.asList(presetQueryGroups));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case RequestType.GET_PROFILE_REQUEST:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Unlike the list branches, the user is parsed even when no ProfileFragment is
                    // attached, so a malformed body is printed either way.
                    User user = new Gson().fromJson(jsonObject.optJSONObject("result").toString(), User.class);
                    if (fragment != null && fragment instanceof ProfileFragment) {
                        ((ProfileFragment) fragment).getProfileServiceCallback(user);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case RequestType.GET_RITUALS:
                try {
                    // Rituals reuse the gallery screen and the Media type. Only the list key
                    // differs.
                    if (fragment != null && fragment instanceof GalleryFragment) {
                        JSONObject jsonObject = new JSONObject(response);
                        Media[] medias = new Gson().fromJson(jsonObject.optJSONObject("result").optJSONArray("rituals").toString(), Media[].class);
                        ((GalleryFragment) fragment).galleryServiceCallback(Arrays.asList(medias));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case RequestType.IMPORTANT_CONTACT_REQUEST:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Parsed before the fragment check, like the profile.
                    ContactGroup[] contactGroups = new Gson().fromJson(jsonObject.optJSONObject("result").optJSONArray("committee").toString(), ContactGroup[].class);

                    // A missing committee array throws before this check, so the fragment is not
                    // called.
                    if (fragment != null && fragment instanceof ImportantContactFragment) {
                        ((ImportantContactFragment) fragment).importantContactServiceCallback(Arrays.asList(contactGroups));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case RequestType.GUEST_LOGIN_REQUEST:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Any stored user is cleared for the guest session. getJSONObject throws when
                    // result is missing, which skips the rest. optString gives an empty string for
                    // a missing session_id or registrationRequestYear. Both values go into static
                    // fields of MyApplication, shared by the whole process, before LoginActivity
                    // is called with false.
                    PreferenceUtility.getInstance(activity).saveObject("USER", null);
                    MyApplication.sessionId = jsonObject.getJSONObject("result").optString("session_id");
                    MyApplication.year = jsonObject.getJSONObject("result").optString("registrationRequestYear");
                    if (activity instanceof LoginActivity) {
                        ((LoginActivity) activity).loginServiceCallBack(false);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case RequestType.NEW_REGISTRATION_REQUEST:
                // There is no try block and no parsing here: the response body is ignored and only
                // the fragment callback runs.
                if (fragment != null && fragment instanceof RegistrationFragment) {
                    ((RegistrationFragment) fragment).registrationServiceCallback();
                }
                break;

        }
    }

    /**
     * Checks run in order: session expiry for every request type, then forwarding by request type,
     * then generic handling by failure code. callService calls this directly when offline, so it
     * can run during construction.
     */
    @Override
    public void onFailure(int failureCode, final String failureMessage, String errorMessage) {
        if (failureCode == ResponseType.SESSION_EXPIRE_ERROR) {
            // Only OK leads to LoginActivity; Cancel just closes the dialog. This check comes
            // before the request type switch, so even auto login and logout show it.
            DialogUtility.showMessageOkWithCallBack(activity, "Your session has been expired. Please login again to continue.", new AlertDialogCallBack() {
                @Override
                public void onFinish() {
                    ActivityController.startActivity(activity, LoginActivity.class, true, true);
                }

                @Override
                public void onCancel() {

                }
            });
        } else {

            // Each list screen gets its own error callback and the method returns, so those
            // screens show no dialog here. That includes NETWORK_ERROR from the offline path in
            // callService.
            switch (requestType) {
                // Failures of auto login and of logout are dropped without any message.
                case RequestType.AUTO_LOGIN_REQUEST:
                case RequestType.LOGOUT_REQUEST:
                    return;

                case RequestType.GET_ARRANGEMENT_LIST:
                    if (fragment != null && fragment instanceof ArrangementFragment) {
                        ((ArrangementFragment) fragment).onServiceCallbackError(requestType, failureCode, failureMessage);
                    }
                    return;

                case RequestType.GET_GUIDE_LIST:
                    if (fragment != null && fragment instanceof GuideFragment) {
                        ((GuideFragment) fragment).onServiceCallbackError(requestType, failureCode, failureMessage);
                    }
                    return;

                case RequestType.GET_NOTICE_LIST:
                    if (fragment != null && fragment instanceof NoticeFragment) {
                        ((NoticeFragment) fragment).onServiceCallbackError(requestType, failureCode, failureMessage);
                    }
                    return;

                case RequestType.GET_GALLERY_ITEMS:
                // Gallery and rituals share GalleryFragment, so both report their errors to it.
                case RequestType.GET_RITUALS:
                    if (fragment != null && fragment instanceof GalleryFragment) {
                        ((GalleryFragment) fragment).onServiceCallbackError(requestType, failureCode, failureMessage);
                    }
                    return;

                case RequestType.GET_NOTIFICATION_LIST:
                    if (fragment != null && fragment instanceof NotificationFragment) {
                        ((NotificationFragment) fragment).onServiceCallbackError(requestType, failureCode, failureMessage);
                    }
                    return;

                case RequestType.GET_QUERIES:
                    if (fragment != null && fragment instanceof QueryListFragment) {
                        ((QueryListFragment) fragment).onServiceCallbackError(requestType, failureCode, failureMessage);
                    }
                    return;

                case RequestType.GET_PRESET_QUERIES_REQUEST:
                    if (fragment != null && fragment instanceof PresetQueryFragment) {
                        ((PresetQueryFragment) fragment).onServiceCallbackError(requestType, failureCode, failureMessage);
                    }
                    // This case uses break instead of return. After PresetQueryFragment is told,
                    // control continues into the failure code switch below, so a dialog can also
                    // appear.
                    break;

                case RequestType.IMPORTANT_CONTACT_REQUEST:
                    if (fragment != null && fragment instanceof ImportantContactFragment) {
                        ((ImportantContactFragment) fragment).onServiceCallbackError(requestType, failureCode, failureMessage);
                    }
                    return;
            }

            // Request types not handled above reach the generic handling by failure code,
            // including login, query, profile, guest login and registration.
            switch (failureCode) {
                // SERVER_ERROR offers Retry and Cancel, and Cancel does nothing.
                case ResponseType.SERVER_ERROR:
                    try {
                        // The dialog is posted to the UI thread, so it shows there whichever
                        // thread reported the failure.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtility.showMessageRetryCancelWithCallBack(activity, failureMessage, new AlertDialogCallBack() {
                                    @Override
                                    public void onFinish() {
                                        // Retry calls callService again with the unchanged fields.
                                        // The same request is rebuilt, and if the device is now
                                        // offline it fails with NETWORK_ERROR instead.
                                        callService();
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;

                case ResponseType.NETWORK_ERROR:
                    DialogUtility.showMessageWithOk(activity, failureMessage, errorMessage);
                    break;

                // A failure code of 0 on the login screen shows a fixed verification message in
                // place of the server text. On any other activity the base OK dialog shows
                // failureMessage.
                case 0:
                    if (activity instanceof LoginActivity) {
                        DialogUtility.showMessageWithOk(activity, activity.getString(R.string.verify_cover_number_passport_number));
                    } else {
                        super.onFailure(failureCode, failureMessage, errorMessage);
                    }
                    break;

                default:
                    // The base class shows failureMessage alone in an OK dialog; errorMessage is
                    // not shown.
                    super.onFailure(failureCode, failureMessage, errorMessage);
            }
        }
    }
}
