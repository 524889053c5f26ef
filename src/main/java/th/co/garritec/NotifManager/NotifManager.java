/*
 * Checks a server for the latest notification id and compares it with the last id saved in private
 * preferences. getInstance must run first: it creates the single instance and stores the first
 * Context, the preferences and the listener list in static fields. isHasNewNotif runs RequestTask
 * and waits for its answer. The task reads the first data entry's id, saves it when asked, and
 * informs every registered listener. setListener keeps at most one listener for each concrete
 * class.
 */
package th.co.garritec.NotifManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

import th.co.garritec.EmbassyActivity.R;

public class NotifManager {

    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;
    private static final String notif = "notif";

    private static NotifManager instance = null;

    /**
     * Only the Context from the first getInstance call is kept; later calls with another Context
     * do not replace it.
     */
    private static Context context;

    private static ArrayList<NotifInterface> notifInterfaces;

    private NotifInterface notifInterface;
    private final String savedNotifId = "saved_notif_id";

    private NotifManager() {
    }

    public static NotifManager getInstance(Context _context) {
        if (instance == null) {
            instance = new NotifManager();
            context = _context;
            sharedPreferences = context.getSharedPreferences(notif, Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();
            notifInterfaces = new ArrayList<NotifInterface>();
        }
        return instance;
    }

    /**
     * Listeners are keyed by runtime class. A new listener of a class already present takes over
     * that slot, so a recreated activity replaces its old instance instead of being added twice.
     */
    public void setListener(NotifInterface _nInterface) {
        if (notifInterfaces.size() != 0) {
            boolean isDupe = false;
            for (int i = 0; i < notifInterfaces.size(); i++) {
                if (notifInterfaces.get(i).getClass().equals(_nInterface.getClass())) {
                    isDupe = true;
                    notifInterfaces.set(i, _nInterface);
                    break;
                }
            }
            if (!isDupe) {
                notifInterfaces.add(_nInterface);
            }
        } else {
            notifInterfaces.add(_nInterface);
        }
    }

    /**
     * Returns 0 when nothing has been saved, so any positive server id then counts as new.
     */
    public int getSaveNotifId() {
        return sharedPreferences.getInt(savedNotifId, 0);
    }

    public void setSaveNotifId(int _id) {
        editor.putInt(savedNotifId, _id);
        // commit writes synchronously, so the new id is stored before checkNewNotifId goes on to
        // tell the listeners.
        editor.commit();
    }

    /** Keeps the listener and registers it with the others, so that it is told too. */
    public void setNotifListener(NotifInterface _nInterface) {
        notifInterface = _nInterface;
        setListener(_nInterface);
    }

    /**
     * _isSetData decides whether a newer id is saved; with false the check only reports. get()
     * blocks the calling thread until the task finishes, and any failure, interruption included,
     * returns false.
     */
    public boolean isHasNewNotif(boolean _isSetData) {
        boolean isNew = false;
        try {
            // The request URL is the notification endpoint string and the push app id string, both
            // from resources, joined with "/".
            isNew = new RequestTask(context.getResources().getString(R.string.url_notif) + "/" + context.getResources().getString(R.string.push_app_id), _isSetData).execute().get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isNew;
    }

    private void updateListenerOnReceive(final boolean _isNew) {
        // Posted to the main thread, since the listeners change views.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                for (int i = 0; i < notifInterfaces.size(); i++) {
                    notifInterfaces.get(i).onReceiveNotif(_isNew);
                }
            }
        });
    }

    /**
     * Unlike updateListenerOnReceive, this calls the listeners directly on the calling thread,
     * which here is the task's background thread.
     */
    private void updateListenerOnReloadStatus(boolean _isReloadFinished) {
        for (int i = 0; i < notifInterfaces.size(); i++) {
            notifInterfaces.get(i).onReloadStatus(_isReloadFinished);
        }
    }

    /**
     * Performs the GET in the background and returns whether a newer id was found. A non-200
     * status, an error or an unexpected reply all give false.
     */
    private class RequestTask extends AsyncTask<String, String, Boolean> {
        private String url, id;
        private boolean checkStatus;

        RequestTask(String _url, boolean _checkStatus) {
            url = _url;
            checkStatus = _checkStatus;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            boolean isSuccess = false;
            //Create Http client
            HttpClient httpClient = new DefaultHttpClient();
            try {
                HttpGet httpGet = new HttpGet(url);
                HttpResponse httpResponse = httpClient.execute(httpGet);
                StatusLine statusLine = httpResponse.getStatusLine();
                int statusCode = statusLine.getStatusCode();

                if (statusCode == 200) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    httpResponse.getEntity().writeTo(stream);
                    String response = stream.toString();
                    stream.close();

                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null) {
                        if (jsonObject.getBoolean("success")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");

                            // Only the first entry of data is compared. An empty array, or success
                            // being false, returns false without calling any listener.
                            if (jsonArray.length() > 0) {
                                JSONObject data = jsonArray.getJSONObject(0);

                                id = data.getString("id");

                                // The id arrives as a string and must parse as an int; if it does
                                // not, the catch below returns false.
                                isSuccess = checkNewNotifId(Integer.parseInt(id));
                            }
                        }
                    }
                } else {
                    //Close
                    httpResponse.getEntity().getContent().close();
                    isSuccess = false;
                }
            } catch (Exception e) {
                isSuccess = false;
                e.printStackTrace();
            }
            return isSuccess;
        }

        // Returns true when the latest notification id is newer than the saved one.
        private boolean checkNewNotifId(int _newId) {
            // With checkStatus false the id is not saved, so the same id reports new again on the
            // next check.
            if (_newId > getSaveNotifId()) {
                // For example, with 5 saved and 7 from the server and checkStatus true, 7 is saved
                // and the listeners get true on both callbacks. A second check then finds 7 not
                // greater than 7 and reports false.
                if (checkStatus)
                    setSaveNotifId(_newId);
                updateListenerOnReceive(true);
                updateListenerOnReloadStatus(true);
                return true;
            } else {
                // An equal or older id tells the listeners there is nothing new, but
                // onReloadStatus is not called on this path.
                updateListenerOnReceive(false);
                return false;
            }
        }
    }
}
