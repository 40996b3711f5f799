/*
 * Registers with GCM again when the instance ID token is refreshed, then sends the new token to
 * the server. onTokenRefresh loads the Configuration that GcmNotificationManager.init saved, runs
 * init again and sets this service as the static listener. On success, UpdateToken posts the token
 * in the background to SERVER_URL plus "login". A request that throws starts the registration
 * over, while an HTTP status other than 200 ends it.
 */
package com.utilities.pushnotification;

import android.os.AsyncTask;

import com.google.android.gms.iid.InstanceIDListenerService;
import com.dranono.dto.User;
import com.utilities.CommonUtility;
import com.utilities.PreferenceUtility;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

public class MyInstanceIDListenerService extends InstanceIDListenerService implements GcmRegistrationListener
{

    @Override
    public void onTokenRefresh()
    {
        super.onTokenRefresh();
        registerGCM();
    }

    private void registerGCM()
    {
        // Nothing is stored until the app has called init at least once, so before that a refresh
        // does nothing.
        Configuration configuration = (Configuration) PreferenceUtility.getInstance(getApplicationContext()).getObject("GCM_CONFIGURATION");
        if(configuration != null) {
            GcmNotificationManager gcmNotificationManager = new GcmNotificationManager(getApplicationContext());
            gcmNotificationManager.init(configuration);
            // Because the listener field is static, this replaces any listener set earlier.
            gcmNotificationManager.setGcmRegistrationListener(this);
        }
    }

    @Override
    public void onRegistrationSuccess(String token)
    {
        new UpdateToken(token).execute();
    }

    @Override
    public void onRegistrationFailure()
    {
    }

    private class UpdateToken extends AsyncTask<Void, Void, String>
    {
        /**
         * Read timeout of 30 s and connect timeout of 15 s, both in milliseconds.
         */
        private final static int SOCKET_TIME_OUT = 30000;
        private final static int CONNECTION_TIME_OUT = 15000;
        private final String token;

        public UpdateToken(String token)
        {
            this.token = token;
        }

        @Override
        protected String doInBackground(Void... voids)
        {
            try
            {
                URL url = new URL(PreferenceUtility.getInstance(getApplicationContext()).getString("SERVER_URL", "https://service.example/api/") + "login");

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(SOCKET_TIME_OUT);
                conn.setConnectTimeout(CONNECTION_TIME_OUT);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);

                MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

                User user = (User) PreferenceUtility.getInstance(getApplicationContext()).getObject("USER");
                // With no saved USER, these parts are skipped and an empty multipart body is still
                // posted.
                if (user != null)
                {
                    multipartEntity.addPart("device_type", new StringBody("a"));
                    multipartEntity.addPart("device_id", new StringBody(CommonUtility.getDeviceId(getApplicationContext())));
                    multipartEntity.addPart("device_token", new StringBody(token));
                    multipartEntity.addPart("field_name", new StringBody("cover_no"));
                    // field_name names the field the server matches on, and field_value carries
                    // the user's coverNumber.
                    multipartEntity.addPart("field_value", new StringBody(user.coverNumber));
                }

                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.addRequestProperty("Content-length", multipartEntity.getContentLength() + "");
                // Length and content type, including the multipart boundary, come from the entity,
                // so the headers match the body written below.
                conn.addRequestProperty(multipartEntity.getContentType().getName(), multipartEntity.getContentType().getValue());

                OutputStream outputStream = conn.getOutputStream();
                multipartEntity.writeTo(outputStream);
                outputStream.flush();
                outputStream.close();

                conn.connect();
                int iResponse = conn.getResponseCode();
                if (iResponse == HttpURLConnection.HTTP_OK)
                {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                    String sResponse = "";
                    String sLine;
                    // Lines are joined without their line breaks, so a body of "ok" and "done" on
                    // two lines returns "okdone".
                    while ((sLine = br.readLine()) != null)
                    {
                        sResponse = sResponse + sLine;
                    }
                    br.close();
                    conn.disconnect();

                    return sResponse;
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                return null;
            }

            return "";
        }

        @Override
        protected void onPostExecute(String response)
        {
            super.onPostExecute(response);
            // A failed request retries the whole registration
            if(response == null)
                registerGCM();
        }

    }
}
