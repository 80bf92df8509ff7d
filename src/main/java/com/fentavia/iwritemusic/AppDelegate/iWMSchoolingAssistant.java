/*
 * Enrols, checks and resets this device's membership in the iWM Schooling Assistance Program. Each
 * method posts JSON to the server and reads back a JSON object holding a "message" string and an
 * integer "status". Each public method starts an AsyncTask. Its doInBackground sends the POST on a
 * worker thread, and its onPostExecute reads the reply on the main thread, so results arrive after
 * the method has returned. The four credential fields and deviceStatus are shared state.
 * checkStatus loads them from UserDefaultSettings, and activateSAP sends whatever the caller has
 * put in them. A successful enrolment or reset writes them back to UserDefaultSettings and sets
 * appDelegate.appLicense.enrolledSchoolingAssistance.
 */
package com.fentavia.iwritemusic.AppDelegate;

import android.os.AsyncTask;
import android.util.Log;

import java.util.Date;
import java.util.concurrent.Callable;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class iWMSchoolingAssistant {
    private static final String TAG = "[iWMSchoolingAssistant]";
    /**
     * Status codes as they come back in the server's "status" field: non-negative values mean some
     * kind of success and negative ones mean failure. This class also sets ClearedLocalSAPValues
     * and FailedToReachServer itself, rather than only reading them from replies.
     */
    public static final int EnrolledDevice = 0;
    public static final int DeviceNewlyEnrolled = 1;
    public static final int DeviceResetSuccessful = 2;
    public static final int ClearedLocalSAPValues = 3;
    public static final int AccountAlreadyEnrolledByOtherDevice = -3;
    public static final int NoMatchedPasswordFound = -2;
    public static final int UnauthorizedSubscription = -1;
    public static final int FailedToReachServer = -4;
    // The programme's server; the setting iwm.schoolingServer points it elsewhere.
    private final String apiUrl = System.getProperty("iwm.schoolingServer", "http://192.168.1.18:9000") + "/device_activation.php";
    private final iWriteMusicAppDelegate appDelegate;

    /**
     * Starts at -1, which equals UnauthorizedSubscription, so before any reply the device reads as
     * not enrolled. Each reply handler overwrites it from the reply's "status".
     */
    public int deviceStatus = -1;
    /**
     * These are the credential values sent to the server. activateSAP expects the caller to have
     * set authorization_code, password and user_name first, and it replaces app_id itself.
     */
    public String authorization_code =  null;
    public String password =  null;
    public String app_id =  null;
    public String user_name =  null;
    /**
     * Holds the last "message" text from the server; it is logged but not otherwise read here.
     */
    private String message =  null;

    public iWMSchoolingAssistant(iWriteMusicAppDelegate appDelegate) {
        this.appDelegate = appDelegate;
    }
    /**
     * Contacts the server only when all four saved values are non-null, though it copies them into
     * the fields in either case. Statuses -1, -2 and -3 show a failure notice, 0 or 1 mark the
     * license enrolled, and any other status shows "Couldn't reach Server". A null reply changes
     * nothing, and this method never clears the license flag.
     */
    public void checkStatus () {//check status on server using current values in userDefaultSettings
        String c_authorizationCode, c_password, c_app_id, c_user_name;
        iWMDataHandler dataHandler = appDelegate.appDataHandler;
        UserDefaultSettings userDefaultSettings = dataHandler.userDefaultSettings;
        // The chained assignment keeps each field and local equal. The locals feed only the null
        // check below, while the task reads the fields.
        authorization_code = c_authorizationCode = userDefaultSettings.sap_authorizationCode;
        password = c_password = userDefaultSettings.sap_password;
        app_id = c_app_id = userDefaultSettings.sap_app_id;
        user_name = c_user_name = userDefaultSettings.sap_user_name;
        if (c_authorizationCode != null && c_password != null && c_app_id != null && c_user_name != null) {
            class TaskToPerform extends AsyncTask<String, Void, String> {
                @Override
                protected String doInBackground(String... urls) {
                    String result = null;
                    try {
                        DefaultHttpClient client = new DefaultHttpClient();
                        HttpPost post = new HttpPost(apiUrl);
                        JSONObject jsonObjSend = new JSONObject();

                        // Only the part after the first four characters of the code is sent, so
                        // "ABCD5678" goes as "5678". A code shorter than four characters throws
                        // inside the try, which leaves the result null.
                        jsonObjSend.put("authorization_code", authorization_code.substring(4));
                        jsonObjSend.put("password", password);
                        jsonObjSend.put("app_id", app_id);
                        jsonObjSend.put("user_name", user_name);

                        post.setEntity(new StringEntity(jsonObjSend.toString()));
                        post.setHeader("Content-Type", "application/json");

                        HttpResponse httpResponse = client.execute(post);
                        HttpEntity entity = httpResponse.getEntity();

                        // The response body is decoded as UTF-8 and handed to onPostExecute. Any
                        // exception above leaves result null instead.
                        result = EntityUtils.toString(entity, HTTP.UTF_8);
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
                    return result;
                }

                @Override
                protected void onPostExecute(String result) {
                    if (result != null) {
                        try {
                            JSONObject json = new JSONObject(result);
                            // This throws if "message" is missing or is not a string, which skips
                            // the status read, so deviceStatus keeps its previous value.
                            message = (String) json.get("message");
                            Log.d(TAG, "Server Response: " + message);
                            deviceStatus = json.getInt("status");
                            if (deviceStatus == UnauthorizedSubscription || deviceStatus == NoMatchedPasswordFound || deviceStatus == AccountAlreadyEnrolledByOtherDevice) {
                                appDelegate.appActivityController.fileListViewSceneController.say("Failed to enroll this device for\niWM Schooling Assistance Program.\nPlease check the registration values.");
                            }
                            else if (deviceStatus == EnrolledDevice || deviceStatus == DeviceNewlyEnrolled) {
                                appDelegate.appLicense.enrolledSchoolingAssistance = true;
                            }
                            else appDelegate.appActivityController.fileListViewSceneController.say("Couldn't reach Server");
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            new TaskToPerform().execute();
        }
    }
    /**
     * Builds a new device id from a random number below 100000000 and the current time in
     * milliseconds, both written in hexadecimal and joined by a dash. For example, a random value
     * of 50000000 at time 1000 gives "2faf080-3e8".
     */
    private String getApp_ID (){
        Date today = new Date();
        return Long.toHexString((long)(Math.random() * 100000000))+"-"+Long.toHexString(today.getTime());
    }
    /**
     * Tries to enrol this device under a freshly generated app_id, using the credentials the
     * caller has placed in authorization_code, password and user_name. Only status 1
     * (DeviceNewlyEnrolled) saves the four values and marks the license enrolled; status 0 leaves
     * both untouched. completionHandler runs on the main thread after every outcome, and it can
     * read deviceStatus there.
     */
    public void activateSAP(final Callable<Void> completionHandler) {
        class TaskToPerform extends AsyncTask<String, Void, String> {
            @Override
            protected String doInBackground(String... urls) {
                String result = null;
                try {
                    // A new app_id is made on every attempt, and the field keeps it even when the
                    // server refuses.
                    app_id = getApp_ID();
                    DefaultHttpClient client = new DefaultHttpClient();
                    HttpPost post = new HttpPost(apiUrl);
                    JSONObject jsonObjSend = new JSONObject();
                    jsonObjSend.put("authorization_code", authorization_code.substring(4));
                    jsonObjSend.put("password", password);
                    jsonObjSend.put("user_name", user_name);
                    jsonObjSend.put("app_id", app_id);
                    jsonObjSend.put("user_name", user_name);

                    post.setEntity(new StringEntity(jsonObjSend.toString()));
                    post.setHeader("Content-Type", "application/json");

                    HttpResponse httpResponse = client.execute(post);
                    HttpEntity entity = httpResponse.getEntity();
                    result = EntityUtils.toString(entity, HTTP.UTF_8);
                }
                catch(Exception e){
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                // Set first so that a null reply, or a reply that fails before its status is read,
                // leaves FailedToReachServer (-4) for the completion handler to see.
                deviceStatus = FailedToReachServer;
                if (result != null) {
                    try {
                        JSONObject json = new JSONObject(result);
                        message = (String) json.get("message");
                        Log.d(TAG, "Server Response: " + message);
                        deviceStatus = json.getInt("status");
                        if (deviceStatus == DeviceNewlyEnrolled) {
                            iWMDataHandler dataHandler = appDelegate.appDataHandler;
                            UserDefaultSettings userDefaultSettings = dataHandler.userDefaultSettings;
                            userDefaultSettings.sap_authorizationCode = authorization_code;
                            userDefaultSettings.sap_password = password;
                            userDefaultSettings.sap_app_id = app_id;
                            userDefaultSettings.sap_user_name = user_name;
                            // Persists the values so that a later checkStatus finds all four and
                            // re-checks them with the server.
                            userDefaultSettings.savePreference();

                            appDelegate.appLicense.enrolledSchoolingAssistance = true;
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Called outside the reply's try block so that the handler runs whether or not the
                // reply parsed. Its own exceptions are printed and swallowed.
                try {
                    completionHandler.call();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        new TaskToPerform().execute();
    }
    /**
     * With resetOnServer, the server is asked to release this app_id, and local values are cleared
     * only if it answers DeviceResetSuccessful (2). Without it, the local values are cleared at
     * once and deviceStatus becomes ClearedLocalSAPValues (3). In the server case
     * completionHandler runs later on the main thread; in the local case it runs on the caller's
     * thread before this method returns.
     */
    public void resetRegistration(boolean resetOnServer, final Callable<Void> completionHandler) {
        iWMDataHandler dataHandler = appDelegate.appDataHandler;
        final UserDefaultSettings userDefaultSettings = dataHandler.userDefaultSettings;

        if (resetOnServer) {
            class TaskToPerform extends AsyncTask<String, Void, String> {
                @Override
                protected String doInBackground(String... urls) {
                    String result = null;
                    try {
                        DefaultHttpClient client = new DefaultHttpClient();
                        HttpPost post = new HttpPost(apiUrl);
                        JSONObject jsonObjSend = new JSONObject();

                        // The reset request carries an empty authorization_code and user_name,
                        // together with the current password and app_id.
                        jsonObjSend.put("authorization_code", "");
                        jsonObjSend.put("password", password);
                        jsonObjSend.put("app_id", app_id);
                        jsonObjSend.put("user_name", "");

                        post.setEntity(new StringEntity(jsonObjSend.toString()));
                        post.setHeader("Content-Type", "application/json");

                        HttpResponse httpResponse = client.execute(post);
                        HttpEntity entity = httpResponse.getEntity();
                        result = EntityUtils.toString(entity, HTTP.UTF_8);
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
                    return result;
                }

                @Override
                protected void onPostExecute(String result) {
                    // Uses the same default as activateSAP, so any failure to get or parse a
                    // status leaves -4.
                    deviceStatus = FailedToReachServer;
                    if (result != null) {
                        try {
                            JSONObject json = new JSONObject(result);
                            message = (String) json.get("message");
                            Log.d(TAG, "Server Response: " + message);
                            deviceStatus = json.getInt("status");
                            if (deviceStatus == DeviceResetSuccessful) {
                                // Each line clears both the saved setting and the matching field,
                                // so a later checkStatus finds null values and does not contact
                                // the server.
                                userDefaultSettings.sap_authorizationCode = authorization_code = null;
                                userDefaultSettings.sap_password = password = null;
                                userDefaultSettings.sap_app_id = app_id = null;
                                userDefaultSettings.sap_user_name = user_name = null;
                                userDefaultSettings.savePreference();
                                appDelegate.appLicense.enrolledSchoolingAssistance = false;
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        completionHandler.call();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
            new TaskToPerform().execute();
        }
        else {
            // Clears the same values as a successful server reset, but the server keeps whatever
            // enrolment it holds.
            userDefaultSettings.sap_authorizationCode = authorization_code = null;
            userDefaultSettings.sap_password = password = null;
            userDefaultSettings.sap_app_id = app_id = null;
            userDefaultSettings.sap_user_name = user_name = null;
            userDefaultSettings.savePreference();
            appDelegate.appLicense.enrolledSchoolingAssistance = false;
            deviceStatus = ClearedLocalSAPValues;
            try {
                completionHandler.call();
            }
            catch (Exception e) {
                    e.printStackTrace();
            }
        }
    }
}
