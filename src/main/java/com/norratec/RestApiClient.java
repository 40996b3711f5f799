/*
 * Sends one POST request off the UI thread and hands the outcome to an IServerResponse.
 * onPreExecute may show a progress dialog the user cannot dismiss. doInBackground builds the URL
 * from the stored SERVER_URL setting plus the caller's method name, sends either a JSON body or a
 * multipart form, and returns the reply text. The form is built from the caller's parallel keys
 * and values plus optional files. onPostExecute closes the dialog and calls onSuccess when
 * "responsecode" is 1, otherwise onFailure.
 */
package com.norratec;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.dranono_sathi.R;
import com.utilities.CommonUtility;
import com.utilities.PreferenceUtility;
import com.utilities.dialogs.CustomProgressDialog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

class RestApiClient extends AsyncTask<Void, Void, String> {

    /**
     * Timeouts in milliseconds: 15000 to connect and 30000 for each read while waiting on the
     * reply.
     */
    private static final int CONNECTION_TIME_OUT = 15* 1000;
    private static final int SOCKET_TIME_OUT = 30* 1000;
    private final IRequestCaller iRequestCaller;
    private final IServerResponse iServerResponse;
    private final Activity activity;
    private final String loadingMessage;
    /**
     * Created in onPreExecute only when isEnableProgress is true; otherwise it stays null, which
     * onPostExecute checks before dismissing.
     */
    private CustomProgressDialog pd;
    private boolean isEnableProgress = false;
    /**
     * Parallel arrays: fileKeys[i] names the form part that carries the file at filePaths[i], and
     * both must be set for any file to be sent.
     */
    private String[] fileKeys;
    private String[] filePaths;
    /**
     * When set, this object's text becomes the whole request body, and the caller's keys, values
     * and any files are not sent.
     */
    private JSONObject requestJsonObject;



    /**
     * Takes the loading text from resources and sends the caller's keys and values as a multipart
     * form with no files.
     */
    public RestApiClient(Activity activity, IRequestCaller iRequestCaller, IServerResponse iServerResponse, boolean isEnableProgress) {
        this.activity = activity;
        this.iRequestCaller = iRequestCaller;
        this.iServerResponse = iServerResponse;
        loadingMessage = activity.getResources().getString(R.string.loading_message);
        this.isEnableProgress = isEnableProgress;
    }

    public RestApiClient(Activity activity, IRequestCaller iRequestCaller, IServerResponse iServerResponse,JSONObject requestJsonObject, boolean isEnableProgress) {
        this.activity = activity;
        this.iRequestCaller = iRequestCaller;
        this.iServerResponse = iServerResponse;
        loadingMessage = activity.getResources().getString(R.string.loading_message);
        this.isEnableProgress = isEnableProgress;
        this.requestJsonObject = requestJsonObject;
    }

    public RestApiClient(Activity activity, IRequestCaller iRequestCaller, IServerResponse iServerResponse, String loadingMessage) {
        this.activity = activity;
        this.iRequestCaller = iRequestCaller;
        this.iServerResponse = iServerResponse;
        this.loadingMessage = loadingMessage;
        isEnableProgress = true;
    }

    public RestApiClient(Activity activity, IRequestCaller iRequestCaller, IServerResponse iServerResponse, String loadingMessage, boolean isEnableProgress) {
        this.activity = activity;
        this.iRequestCaller = iRequestCaller;
        this.iServerResponse = iServerResponse;
        this.loadingMessage = loadingMessage;
        this.isEnableProgress = isEnableProgress;
    }

    /**
     * Adds files to the multipart form; the variants below differ only in whether progress is
     * forced on and where the loading text comes from.
     */
    public RestApiClient(Activity activity, IRequestCaller iRequestCaller, IServerResponse iServerResponse, String[] fileKeys, String[] filePaths, String loadingMessage, boolean isEnableProgress) {
        this.activity = activity;
        this.iRequestCaller = iRequestCaller;
        this.iServerResponse = iServerResponse;
        this.loadingMessage = loadingMessage;
        this.isEnableProgress = isEnableProgress;
        this.fileKeys = fileKeys;
        this.filePaths = filePaths;
    }

    public RestApiClient(Activity activity, IRequestCaller iRequestCaller, IServerResponse iServerResponse, String[] fileKeys, String[] filePaths, String loadingMessage) {
        this.activity = activity;
        this.iRequestCaller = iRequestCaller;
        this.iServerResponse = iServerResponse;
        this.loadingMessage = loadingMessage;
        isEnableProgress = true;
        this.fileKeys = fileKeys;
        this.filePaths = filePaths;
    }

    public RestApiClient(Activity activity, IRequestCaller iRequestCaller, IServerResponse iServerResponse, String[] fileKeys, String[] filePaths, boolean isEnableProgress) {
        this.activity = activity;
        this.iRequestCaller = iRequestCaller;
        this.iServerResponse = iServerResponse;
        this.loadingMessage = activity.getResources().getString(R.string.loading_message);
        this.isEnableProgress = isEnableProgress;
        this.fileKeys = fileKeys;
        this.filePaths = filePaths;
    }


    /**
     * Runs on the UI thread before doInBackground; the dialog ignores back presses and outside
     * touches, so it stays up until onPostExecute dismisses it.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (isEnableProgress) {
            pd = new CustomProgressDialog(activity);
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }
    }

    /**
     * Runs on a worker thread and returns the reply body on HTTP 200, an empty string on any other
     * status, or the exception's message (which may be null) if anything throws.
     */
    @Override
    protected String doInBackground(Void... params) {
        String response = "";
        try {

            // The server's address is a setting; without one the app uses its own server.
            String baseUrl = PreferenceUtility.getInstance(activity).getString("SERVER_URL", "http://service.example/api/");
            // The method name is appended as is, so a base of ".../api/" and a method "x" give
            // ".../api/x"; a base without a trailing slash would run the two together.
            URL url = new URL(baseUrl + iRequestCaller.getMethod());
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setReadTimeout(SOCKET_TIME_OUT);
            urlConnection.setConnectTimeout(CONNECTION_TIME_OUT);
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setUseCaches(false);
            Log.d("Request:", "-------------------------------------------");

            if (requestJsonObject != null) {
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.setRequestProperty("charset", "utf-8");
                // The length is the UTF-8 byte count of the same string written below, so it
                // matches the body even for non-ASCII text, where one character can take several
                // bytes.
                urlConnection.setRequestProperty("Content-Length", Integer.toString(requestJsonObject.toString().getBytes("UTF-8").length));
                urlConnection.setUseCaches(false);
                DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
                wr.write(requestJsonObject.toString().getBytes("UTF-8"));
                wr.flush();
                wr.close();
            } else {
                // Keys and values are read at the same index, so values needs at least as many
                // entries as keys.
                MultipartEntity multipartContent = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                String[] keys = iRequestCaller.getKeys();
                Object[] values = iRequestCaller.getValues();
                for (int i = 0; i < keys.length; i++) {
                    Log.d("Request key:", keys[i]);
                    // Both branches yield the value's text; for non-strings String.valueOf is
                    // used, which turns a null value into the text "null".
                    if (values[i] instanceof String) {
                        multipartContent.addPart(keys[i], new StringBody(values[i].toString(), Charset.forName("UTF-8")));
                    } else {
                        multipartContent.addPart(keys[i], new StringBody(String.valueOf(values[i]), Charset.forName("UTF-8")));
                    }
                }
                if (fileKeys != null && filePaths != null) {
                    // The loop runs to fileKeys.length, so filePaths needs at least as many
                    // entries; each file's bytes are read only when writeTo streams the body.
                    for (int i = 0; i < fileKeys.length; i++) {
                        File file = new File(filePaths[i]);
                        FileBody fb = new FileBody(file);
                        multipartContent.addPart(fileKeys[i], fb);
                    }
                }

                urlConnection.setRequestProperty("Connection", "Keep-Alive");
                urlConnection.addRequestProperty("Content-length", multipartContent.getContentLength() + "");
                // The entity's content type carries the boundary string that separates the parts,
                // which the server needs to split the body.
                urlConnection.addRequestProperty(multipartContent.getContentType().getName(), multipartContent.getContentType().getValue());

                // Getting the output stream opens the connection, so the body is fully written
                // before connect() below, which then has nothing left to do.
                OutputStream os = urlConnection.getOutputStream();
                multipartContent.writeTo(os);
                os.flush();
                os.close();
            }
            Log.d("URL:", baseUrl + iRequestCaller.getMethod());
            urlConnection.connect();
            // Blocks until the server replies; only status 200 leads to reading the body, and the
            // status itself is not passed on.
            int responseCode = urlConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String result = "";
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                // readLine strips line breaks, so a multi-line reply is joined without them; the
                // reader uses the platform's default charset.
                while ((result = bufferedReader.readLine()) != null) {
                    response += result;
                }
                bufferedReader.close();
                urlConnection.disconnect();
            } else {
                response = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            response = e.getMessage();
        }
        return response;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        if (pd != null) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
        }
        try {
            // Text that CommonUtility does not accept as JSON is not parsed and is reported as
            // SERVER_ERROR, with the localized server error message and an empty response.
            if (CommonUtility.isJsonData(response)) {
                JSONObject objResponse;
                if (CommonUtility.isJsonObject(response)) {
                    objResponse = new JSONObject(response);
                } else {
                    // JSON that is not an object becomes an empty object, whose missing
                    // responsecode reads as 0, so it ends in onFailure with code 0 and an empty
                    // message.
                    objResponse = new JSONObject();
                }
                // Only responsecode 1 counts as success: {"responsecode":1,"message":"ok"} calls
                // onSuccess(1, "ok", raw text), while any other code goes to onFailure unchanged.
                if (objResponse.optInt("responsecode", 0) == 1) {
                    if (iServerResponse != null) {
                        iServerResponse.onSuccess(objResponse.optInt("responsecode", 0), objResponse.optString("message", ""), response);
                    }
                } else {
                    if (iServerResponse != null) {
                        iServerResponse.onFailure(objResponse.optInt("responsecode", 0), objResponse.optString("message", ""), response);
                    }
                }
            } else {
                if (iServerResponse != null) {
                    iServerResponse.onFailure(ResponseType.SERVER_ERROR, activity.getString(R.string.server_error_message), "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (iServerResponse != null) {
                iServerResponse.onFailure(ResponseType.SERVER_ERROR, activity.getString(R.string.server_error_message), "");
            }
        }
    }
}
