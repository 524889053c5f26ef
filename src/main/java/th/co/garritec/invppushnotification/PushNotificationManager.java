/*
 * Registers the device for push messages with Google Cloud Messaging and the push backend, and
 * reads and writes the device's sound pack on that backend. The static environment methods write
 * the service URLs into Static, and each instance call copies the URL it needs at call time, so
 * the environment must be chosen before registering. Registration runs as a chain: a stored token
 * is checked first; otherwise one AsyncTask gets a GCM id and a Wi-Fi MAC address, and on
 * completion a second task posts them, saves the id on success and reports through
 * PushManagerInterface. Background tasks share the instance fields gcm, regid and deviceId and the
 * static SENDER_ID and APP_ID.
 */
package th.co.garritec.invppushnotification;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationManager {
    public enum PUSH_ENVIRONMENT {
        DEV,
        PRODUCTION,
        LARAVEL
    }

    private static final String TAG = "Invp Push Manager";
    private static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    /**
     * Request code handed to the Play Services error dialog, so the activity's onActivityResult
     * can tell that dialog's result apart from others.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Static, so each register or forceRegister call overwrites it, and a task reads it only when
     * its background work runs; a second call made before then changes the sender used by the
     * first.
     */
    private static String SENDER_ID = "";
    /**
     * Static and shared by every instance; register sends this value, so setAppID must run before
     * register, or the empty default is sent.
     */
    private static String APP_ID = "";
    /**
     * Created lazily by whichever of register or the background tasks runs first, then reused by
     * later registrations on this instance.
     */
    private GoogleCloudMessaging gcm;
    /**
     * Written by the background registration tasks and read back on the main thread in
     * onPostExecute; empty means the GCM call failed or no registration is stored.
     */
    private String regid;
    /**
     * Set from the Wi-Fi connection info, or from the wlan0 interface when that info gives the
     * placeholder address, and sent to the backend as the device identifier.
     */
    private String deviceId;




    //region STATIC METHOD : FOR  MANAGE PUSH ENVIRONMENTS

    /**
     * <h1>Points all service URLs at the chosen push environment</h1>
     **/
    public static void setPushEnvironment(Context context, PUSH_ENVIRONMENT env, PushManagerInterface pushManagerInterface) {
        // Sets all five URLs, then reports through the callback; a null or unmatched env changes
        // nothing and reports nothing. A null callback throws after the URLs are already set, and
        // the catch only prints it, so the URLs stay changed.
        try {
            if (env == PUSH_ENVIRONMENT.DEV) {
                Static.URL_REGISTER = "https://push.cinema.example/pushdev/public/api/device/realDomain/subscribe";
                Static.URL_SAVE_LOCATION = "https://push.cinema.example/pushdev/public/api/device/location/update";
                Static.URL_FEEDBACK = "https://push.cinema.example/pushdev/public/api/device/feedback";
                Static.URL_GETSOUND = "https://push.cinema.example/pushdev/public/api/device/get/sound";
                Static.URL_SETSOUND = "https://push.cinema.example/pushdev/public/api/device/set/sound";

                pushManagerInterface.onSetPushEnvironmentComplete("{\"success\":true, \"message\":\"Environment set to DEV\"}");
            } else if (env == PUSH_ENVIRONMENT.PRODUCTION) {

                Static.URL_REGISTER = Static.SERVER + "/pushnotification/public/api/device/realDomain/subscribe";
                Static.URL_SAVE_LOCATION = Static.SERVER + "/pushnotification/public/api/device/location/update";
                Static.URL_FEEDBACK = Static.SERVER + "/pushnotification/public/api/device/feedback";
                Static.URL_GETSOUND = Static.SERVER + "/pushnotification/public/api/device/get/sound";
                Static.URL_SETSOUND = Static.SERVER + "/pushnotification/public/api/device/set/sound";

                pushManagerInterface.onSetPushEnvironmentComplete("{\"success\":true, \"message\":\"Environment set to PRODUCTION\"}");
            } else if (env == PUSH_ENVIRONMENT.LARAVEL){
                Static.URL_REGISTER = "http://push.signage.example:8080/pushnotification/register/register.php";
                Static.URL_SAVE_LOCATION = "http://push.signage.example:8080/pushnotification/register/saveLocation.php";
                Static.URL_FEEDBACK = "http://push.signage.example:8080/pushnotification/feedback/feedback.php";
                Static.URL_GETSOUND = "http://push.signage.example:8080/pushnotification/settings/getSound.php";
                Static.URL_SETSOUND = "http://push.signage.example:8080/pushnotification/settings/setSound.php";

                pushManagerInterface.onSetPushEnvironmentComplete("{\"success\":true, \"message\":\"Environment set to LARAVEL\"}");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <h1>Force change register URL to test device with production server.</h1>
     *
     **/
    public static void forceChangeRegisterUrlToProductionTestDevice(Context context, PushManagerInterface pushManagerInterface) {
        try {
            // Only the register URL changes, and a later setPushEnvironment call overwrites it
            // again, so call this after choosing the environment.
            Static.URL_REGISTER = "https://push.cinema.example/pushnotification/register/regisTestDevice.php";

            pushManagerInterface.onForceChangeRegisterUrlToTestDevice("{\"success\":true, \"message\":\"Now Register URL set to Production Test Device's URL\"}");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * <h1>Force change register URL to test device with development server.</h1>
     *
     **/
    public static void forceChangeRegisterUrlToDevTestDevice(Context context, PushManagerInterface pushManagerInterface) {
        try {
            Static.URL_REGISTER = "https://push.cinema.example/pushdev/register/regisTestDevice.php";

            pushManagerInterface.onForceChangeRegisterUrlToTestDevice("{\"success\":true, \"message\":\"Now Register URL set to Dev Test Device's URL\"}");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * <h1>Force change register URL to test device with Laravel server.</h1>
     *
     **/
    public static void forceChangeRegisterUrlToLaravelTestDevice(Context context, PushManagerInterface pushManagerInterface) {
        try {
            // Same rule as the other overrides: only URL_REGISTER moves, and only until the next
            // setPushEnvironment call.
            Static.URL_REGISTER = "http://push.signage.example:8080/pushnotification/register/regisTestDevice.php";

            pushManagerInterface.onForceChangeRegisterUrlToTestDevice("{\"success\":true, \"message\":\"Now Register URL set to Dev Test Device's URL\"}");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion


    //region PUBLIC/PROTECTED METHOD : FOR  MANAGE DEVICE SUBSCRIPTION/REGISTRATION
    /**
     *<h1>Register device and get device token from server </h1>
     **/
    public void register(Context context, String senderId, PushManagerInterface pushManagerInterface) {

        // Copied now, so an environment change made while the tasks run does not affect where this
        // registration is posted.
        String url = Static.URL_REGISTER;
        SENDER_ID = senderId;
        gcm = GoogleCloudMessaging.getInstance(context);
        // Empty when nothing is stored or when the stored token was saved under another app
        // versionCode, and either case starts a fresh registration.
        regid = getRegistrationId(context);
        if (regid.isEmpty()) {
            // Sends the static APP_ID, unlike forceRegister, which takes the app id as a
            // parameter.
            AsyncRegisterInbackGround asyncRegisterInbackGround = new AsyncRegisterInbackGround(APP_ID, context, pushManagerInterface, url);
            asyncRegisterInbackGround.execute();
        } else {
            // A stored, current token is reported as success without contacting GCM or the
            // backend; the token itself is not in the message, and getDeviceToken returns it.
            pushManagerInterface.onRegisterComplete("{\"success\":true, \"message\":\"Registered\"}");
        }
    }


    /**
     * <h1>Register device with the given app ID even if a token is already stored</h1>
     **/
    public void forceRegister(Context context, String appId, String senderId, PushManagerInterface pushManagerInterface) {
        try {
            String url = Static.URL_REGISTER;
            SENDER_ID = senderId;
            // Skips the stored-token check, so a device that is already registered is registered
            // again; gcm may still be null here, and the task creates it.
            AsyncRegisterInbackGround asyncRegisterInbackGround = new AsyncRegisterInbackGround(appId, context, pushManagerInterface, url);
            asyncRegisterInbackGround.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * <h1>Get deviceToken from local storage </h1>
     **/
    public void getDeviceToken(PushManagerInterface pushManagerInterface, Context context) {
        // Passes an empty string when no token is stored or the app version has changed, so
        // callers must treat "" as not registered.
        String deviceToken = getRegistrationId(context);
        if (pushManagerInterface != null) {
            pushManagerInterface.onGetdeviceToken(deviceToken);
        }

    }
    //endregion


    //region PUBLIC METHOD : FOR MANAGE SOUND PACK

    /**
     * <h1>Get sound pack name of this device from server </h1>
     **/
    public void getSoundPackName(PushManagerInterface pushManagerInterface, final Context context) {
        final PushManagerInterface interfaceListener = pushManagerInterface;
        final String url = Static.URL_GETSOUND;
        // Read on the calling thread before the task starts; an unregistered device sends an empty
        // token.
        final String deviceToken = getRegistrationId(context);
        new AsyncTask<String, String, String>(){
            @Override
            protected String doInBackground(String... params) {
                String strJson = null;
                try {

                    // A null response from JSONParams makes toString throw NullPointerException,
                    // which leaves strJson null so onPostExecute reports the fallback failure.
                    // Only that exception is caught here.
                    JSONObject jsonObject = new JSONParams().getSoundPackName(deviceToken, url);
                    strJson = jsonObject.toString();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                return strJson;
            }

            @Override
            protected void onPostExecute(String result) {
                // Runs on the main thread; with a null listener the result is dropped in both
                // branches.
                if (result != null)
                {
                    if (interfaceListener != null) {
                        interfaceListener.onGetSoundPackNameComplete(result);
                    }
                }
                else if (interfaceListener != null)
                {
                    interfaceListener.onGetSoundPackNameComplete("{\"success\":false, \"message\":\"cannot connect to internet or cannot parse service response to json\"}");
                }
            }
        }.execute();
    }

    /**
     * <h1>Set sound pack name of this device on server </h1>
     **/
    public void setSoundPackName(PushManagerInterface pushManagerInterface, final Context context, final String soundName) {
        final PushManagerInterface interfaceListener = pushManagerInterface;
        final String url = Static.URL_SETSOUND;
        final String deviceToken = getRegistrationId(context);


        new AsyncTask<String, String, String>(){
            @Override
            protected String doInBackground(String... params) {
                String strJson = null;
                try {
                    // Unlike getSoundPackName, this JSONParams call takes the URL first, then the
                    // token and the sound name.
                    JSONObject jsonObject = new JSONParams().getSetSoundResponse(url, deviceToken, soundName);
                    strJson = jsonObject.toString();
                }
                catch (NullPointerException e) {
                    e.printStackTrace();
                }
                return strJson;
            }

            @Override
            protected void onPostExecute(String result) {
                if (result != null)
                {
                    if (interfaceListener != null) {
                        interfaceListener.onSetSoundPackNameComplete(result);
                    }
                }
                else if (interfaceListener != null)
                {
                    interfaceListener.onSetSoundPackNameComplete("{\"success\":false, \"message\":\"cannot connect to internet or cannot parse service response to json\"}");
                }
            }
        }.execute();
    }
    //endregion


    //region GETTER/SETTER PUBLIC METHOD : FOR MANAGE APP_ID
    /**
     * <h1>Set application ID</h1>
     *
     * @param appId application ID used when registering the device.
     **/
    public static void setAppID(String appId) {
        // Static, so the value applies to every instance and stays set until it is replaced.
        APP_ID = appId;
    }

    /**
     * <h1>Get set application ID</h1>
     *
     **/
    public static String getAppID() {
        return APP_ID;
    }
    //endregion

    //region PRIVATE METHOD : GENERAL PURPOSE METHODS
    /**
     * <h1>checks device for Play Services APK.</h1>
     **/
    private boolean checkPlayServices(Activity activity) {
        // Returns false whenever Play Services is not ready, whether or not a dialog was shown; a
        // dialog appears only for errors the user can resolve, and the activity is needed to host
        // it.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity.getApplicationContext());
        boolean isContinue = true;
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
            }
            isContinue = false;
        } else {
            Log.i(TAG, "Google play service is ok");
        }

        return isContinue;

    }

    /**
     * <h1> Gets the current registration ID for application on GCM service.
     * <br>If result is empty, the registration has failed.</h1>
     *
     *
     * @see <p>Returns the registration ID, or empty string if there is no existing
     * registration ID.</p>
     **/
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGCMPreferences(context);
        // The empty default makes a missing entry look the same as a failed registration.
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        // Example: a token saved at versionCode 3 and read at versionCode 4 returns "", so
        // register runs again and overwrites both entries.
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * <h1>Stores the registration ID and the app versionCode in the application's</h1>
     * {@code SharedPreferences}.
     **/
    private void storeRegistrationId(Context context, String regid) {
        final SharedPreferences prefs = getGCMPreferences(context);
        int appVersion = getAppVersion(context);
        Log.i(TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regid);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        // commit writes synchronously before returning, so a getRegistrationId call made right
        // after storing sees the new token and version.
        editor.commit();
    }

    /***
     * <h1>Get GCM preferences</h1> .
     * */
    private SharedPreferences getGCMPreferences(Context context) {
        // Named after the application, so every context of the app reads the same file.
        return context.getSharedPreferences(context.getApplicationContext().getClass().getSimpleName(),
                Context.MODE_PRIVATE);
    }

    /**
     * <h1>Get the application's version code from the {@link PackageManager}.</h1>
     *
     *
     **/
    private static int getAppVersion(Context context) {
        try {
            // Flags 0 asks for basic package info only, which is enough to read versionCode.
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Becomes an unchecked exception, so register, getDeviceToken and the sound calls
            // would throw instead of reporting through the callback.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }
    //endregion

    //region PRIVATE METHOD : FOR REGISTER DEVICE AND GET DEVICE TOKEN & SEND DEVICE TOKEN TO SERVER
    /**
     * <h1> Registers the application with GCM servers asynchronously.<br>.
     * Stores the registration ID and the app versionCode in the application's
     * shared preferences.</h1>
    */
    @SuppressWarnings("unchecked")
    private void registerInBackground(final Context context, final String url, final String appId, final
    PushManagerInterface interfaceListener) {

        // Does the whole registration in one background task: get the GCM id, find the MAC
        // address, post to the backend, and store the id. Every callback here is invoked on the
        // background thread, not the main thread.
        new AsyncTask<Object, Object, Object>() {

            @Override
            protected Object doInBackground(Object... params) {
                if (gcm == null) {
                    gcm = GoogleCloudMessaging.getInstance(context);
                }
                try {
                    // Blocks until GCM answers. On IOException regid becomes empty, the failure is
                    // reported, and the isEmpty check below skips the backend step.
                    regid = gcm.register(SENDER_ID);
                } catch (IOException e) {
                    e.printStackTrace();
                    regid = "";
                    interfaceListener.onRegisterComplete("{\"success\":false, \"message\":\"" + e.toString() + "\"}");
                }
                if (!regid.isEmpty()) {

                    //get mac address
                    final WifiManager wifiManager = (WifiManager) context.getSystemService(
                            Context.WIFI_SERVICE);
                    final WifiInfo wInfo = wifiManager.getConnectionInfo();
                    // Can be the placeholder address, which the next check replaces when wlan0
                    // gives a real one.
                    deviceId = wInfo.getMacAddress();

                    // placeholder MAC: read the real one from the wlan0 interface
                    try{
                        if (deviceId.equalsIgnoreCase("02:00:00:00:00:00")){
                            deviceId=getWifiMacAddress();
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    // If the wlan0 lookup found nothing, the placeholder from WifiInfo is sent
                    // rather than an empty id.
                    if ("".equalsIgnoreCase(deviceId)) {
                        deviceId = wInfo.getMacAddress();
                    }

                    // Null when no response could be read; getString then throws
                    // NullPointerException, and the catch below reports it as a failure.
                    JSONObject jsonObject = sendRegistrationIdToBackend(regid, url, appId, deviceId);
                    try {
                        // Android's JSONObject.getString coerces values, so both a JSON true and
                        // the string "true" match here; a missing "success" key throws
                        // JSONException.
                        if (jsonObject.getString("success").equalsIgnoreCase("true")) {
                            storeRegistrationId(context, regid);
                        }
                        // A refusal is reported as well as a success.
                        interfaceListener.onRegisterComplete(jsonObject.toString());
                    }
                    catch (NullPointerException | JSONException e) {
                        e.printStackTrace();
                        interfaceListener.onRegisterComplete("{\"success\":false, \"message\":\"" + e.toString() + "\"}");
                    }

                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {


            }
        }.execute(null, null, null);
    }

    /**
     * Sends the registration ID to the backend; returns null if no response could be read.
     */
    private JSONObject sendRegistrationIdToBackend(String regId, String url, String appId, String deviceId) {
        JSONObject jsonObject = null;

        try {
            // Only NullPointerException is caught, so the method returns null for a failed request
            // and leaves the null check to the caller.
            jsonObject = new JSONParams().getRegisterResponse(regId, url, appId , deviceId);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Second stage of the chain started by AsyncRegisterInbackGround: it posts the id and device
     * id off the main thread, then stores and reports the result on it.
     */
    private class AsyncSendRegisIdToBackEnd extends AsyncTask<String, String, JSONObject> {
        private String regId = "";
        private String url = "";
        private String appId = "";
        private String deviceId = "";
        private Context context;
        private PushManagerInterface pushManagerInterface;

        AsyncSendRegisIdToBackEnd (String regId, String url, String appId, String deviceId, Context context, PushManagerInterface pushManagerInterface){
            this.regId = regId;
            this.url = url;
            this.appId = appId;
            this.deviceId = deviceId;
            this.context = context;
            this.pushManagerInterface = pushManagerInterface;
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // Network call on the background thread; a null result goes to onPostExecute
            // unchanged.
            JSONObject jsonObject = new JSONParams().getRegisterResponse(regId, url, appId , deviceId);
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);

            if (jsonObject != null){

                Log.e("ON REGIS",jsonObject.toString());

                try {
                    if (jsonObject.getString("success").equalsIgnoreCase("true")) {
                        // Stores the outer regid field, which the first stage set to the same id
                        // this task was given.
                        storeRegistrationId(context, regid);
                    }
                    // A refusal is reported as well as a success.
                    pushManagerInterface.onRegisterComplete(jsonObject.toString());
                }
                catch (NullPointerException | JSONException e) {
                    e.printStackTrace();
                    pushManagerInterface.onRegisterComplete("{\"success\":false, \"message\":\"" + e.toString() + "\"}");
                }
            } else {
                // A null response, meaning no connection or an unparsable reply, is reported as a
                // failure, and nothing is stored.
                pushManagerInterface.onRegisterComplete("{\"success\":false, \"message\":\"cannot connect to internet or cannot parse service response to json\"}");
            }
        }
    }

    /**
     * First stage of registration: it gets the GCM id and the device id in the background and
     * starts the backend post once it returns to the main thread.
     */
    private class AsyncRegisterInbackGround extends AsyncTask<String, String, JSONObject> {
        private String appId;
        private Context context;
        private PushManagerInterface interfaceListener;
        private String url;

        public AsyncRegisterInbackGround(String appId, Context context, PushManagerInterface interfaceListener, String url) {
            this.appId = appId;
            this.context = context;
            this.interfaceListener = interfaceListener;
            this.url = url;
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            if (gcm == null) {
                gcm = GoogleCloudMessaging.getInstance(context);
            }
            try {
                // Blocking GCM call; a failure is reported from this background thread, and the
                // empty regid makes onPostExecute stop the chain.
                regid = gcm.register(SENDER_ID);
            } catch (IOException e) {
                e.printStackTrace();
                regid = "";
                interfaceListener.onRegisterComplete("{\"success\":false, \"message\":\"" + e.toString() + "\"}");
            }
            if (!regid.isEmpty()) {
                final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                final WifiInfo wInfo = wifiManager.getConnectionInfo();
                // Same MAC lookup as registerInBackground: Wi-Fi info first, then wlan0 when Wi-Fi
                // info gives the placeholder.
                deviceId = wInfo.getMacAddress();

                try{
                    if (deviceId.equalsIgnoreCase("02:00:00:00:00:00")){
                        deviceId=getWifiMacAddress();
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
                if ("".equalsIgnoreCase(deviceId)) {
                    deviceId = wInfo.getMacAddress();
                }
            }
            // Always returns null; the results travel to onPostExecute through the regid and
            // deviceId fields.
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);

            // A failed registration, already reported, sends no empty id on.
            if (!regid.isEmpty()) {
                // Passes the values the background step left in the fields, along with the URL and
                // app id captured when the task was created.
                AsyncSendRegisIdToBackEnd asyncSendRegisIdToBackEnd = new AsyncSendRegisIdToBackEnd(regid, url, appId, deviceId, context, interfaceListener);
                asyncSendRegisIdToBackEnd.execute();
            }
        }
    }


    //endregion


    //region PRIVATE METHOD : FOR GET DEVICE APP WIFI MAC ADDRESS
    static String getWifiMacAddress() {
        // Returns the colon-separated address of the first interface named wlan0, ignoring case,
        // or "" when no such interface exists, it has no hardware address, or the lookup throws.
        try {
                String interfaceName = "wlan0";
                List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface intf : interfaces) {
                if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;

                byte[] mac = intf.getHardwareAddress();
                if (mac==null) return "";

                StringBuilder buf = new StringBuilder();
                // %02X prints each byte as two uppercase hex digits, with negative bytes shown as
                // unsigned; bytes {0x0A, -1} give "0A:FF:", and the trailing colon is removed
                // next.
                for (byte aMac : mac) buf.append(String.format("%02X:", aMac));
                if (buf.length()>0) buf.deleteCharAt(buf.length()-1);
                return buf.toString();
            }
        } catch (Exception ex) { ex.printStackTrace(); }
        return "";
    }
    //endregion
}
