/*
 * Shows the notification history in a list. When the view is created, a background task fetches
 * JSON from the notification URL plus the push app ID, builds Notif entries from its data array
 * and gives them to the RecyclerView through a new NotifAdapter. A loading overlay covers the list
 * from the start of the request. After a successful parse it fades out one second later, and only
 * when that fade ends does the fragment register with NotifManager and ask about new
 * notifications. The answer comes back through onReceiveNotif, which shows or hides the alert
 * label, while a request with no reply hides the overlay and shows a connection toast instead.
 */
package th.co.garritec.Fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

import th.co.garritec.Adapter.NotifAdapter;
import th.co.garritec.EmbassyActivity.BaseFragment;
import th.co.garritec.EmbassyActivity.MainActivity;
import th.co.garritec.EmbassyActivity.R;
import th.co.garritec.NotifManager.Notif;
import th.co.garritec.NotifManager.NotifInterface;
import th.co.garritec.NotifManager.NotifManager;

public class NotificationFragment extends BaseFragment implements NotifInterface {

    private View rootView;
    private ImageView btnToggle;
    private RelativeLayout layoutLoading;
    private LinearLayout layoutNoMessages;
    private TextView btnNotifAlert;


    //RecyclerView for ListView
    private RecyclerView recyclerView;
    /**
     * This list is given to the first adapter so the RecyclerView has one before the reply
     * arrives; onPostExecute builds its own local list and a new adapter, so this list stays
     * empty.
     */
    private ArrayList<Notif> notifs;
    private NotifAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    @Override
    public void onResume() {
        super.onResume();
        //analytic manager set screen name.
        if (analyticManager != null) {
            // analyticManager comes from BaseFragment; when it is null, the screen view is simply
            // not reported on that resume.
            analyticManager.sendScreenName(getActivity().getResources().getString(R.string.scr_name_notif_history));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_notification, container, false);
        // rootView must be assigned first, because every view lookup in initInstances goes through
        // it.
        initInstances();
        return rootView;
    }

    private void initInstances() {

        btnToggle = (ImageView) rootView.findViewById(R.id.btnToggle);
        btnToggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The toggle goes through a static listener on MainActivity, which has to be
                // assigned before the button is tapped, or the tap throws NullPointerException.
                MainActivity.drawerLayoutListener.onToggle();
            }
        });
        layoutLoading = (RelativeLayout) rootView.findViewById(R.id.layoutLoading);
        layoutNoMessages = (LinearLayout) rootView.findViewById(R.id.layoutNoMsg);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerViewNotif);
        notifs = new ArrayList<>();
        adapter = new NotifAdapter(getActivity(), notifs);
        // The RecyclerView is told its size does not depend on adapter content, so swapping in the
        // loaded adapter later does not re-measure the view.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // call web service
        new RequestTask(getActivity()).execute(getResources().getString(R.string.url_notif) + "/" + getActivity().getResources().getString(R.string.push_app_id));
        btnNotifAlert = (TextView) rootView.findViewById(R.id.btnNotifAlert);
    }

    private void checkIsHasNewNotif() {
        // The listener is set before asking, so the answer reaches onReceiveNotif on this
        // fragment.
        NotifManager notifManager = NotifManager.getInstance(getActivity());
        notifManager.setListener(this);
        notifManager.isHasNewNotif(true);
    }

    @Override
    public void onReceiveNotif(boolean status) {
        if (status) {
            btnNotifAlert.setVisibility(View.VISIBLE);
        } else {
            btnNotifAlert.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReloadStatus(boolean status) {

    }

    /**
     * The task takes the URL as its first argument and returns the body as a string, or null on
     * any failure; the context is used later for the adapter, animation and toast.
     */
    private class RequestTask extends AsyncTask<String, String, String> {
        private Context context;

        RequestTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The overlay is only switched on when it is GONE; an INVISIBLE overlay is left as it
            // is.
            if (layoutLoading.getVisibility() == View.GONE) {
                layoutLoading.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... uri) {
            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse response;
            String responseString = null;
            try {
                response = httpclient.execute(new HttpGet(uri[0]));
                StatusLine statusLine = response.getStatusLine();
                // Only a 200 status reads the body, buffered fully in memory and turned into a
                // string with the platform default charset.
                if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    response.getEntity().writeTo(out);
                    responseString = out.toString();
                    out.close();
                } else {
                    //Closes the connection.
                    response.getEntity().getContent().close();
                    // Throwing here sends a non-200 status into the catch below, so it ends with
                    // null, the same as a network error; the reason phrase is only logged.
                    throw new IOException(statusLine.getReasonPhrase());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // null stands for every failure: no connection, a non-200 status, or an error while
            // reading.
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // No result (a failed request) takes the connection notice below. If result
                // cannot be parsed, the outer catch only logs it, so the loading overlay stays
                // visible and no list or message is shown.
                JSONObject object = result == null ? null : new JSONObject(result);
                if (object != null) {
                    try {
                        // A false success value leaves the overlay visible with nothing shown; a
                        // missing success key throws into the inner catch with the same result.
                        if (object.getBoolean("success")) {
                            // This local list shadows the notifs field, so each reply builds a
                            // fresh list for a fresh adapter.
                            ArrayList<Notif> notifs = new ArrayList<>();
                            JSONArray datas = object.getJSONArray("data");
                            // An empty data array shows the no-messages layout, then still sets an
                            // empty adapter and fades the overlay as usual.
                            if (datas.length() == 0) {
                                if (layoutNoMessages.getVisibility() == View.GONE) {
                                    layoutNoMessages.setVisibility(View.VISIBLE);
                                }
                            }
                            for (int i = 0; i < datas.length(); i++) {
                                JSONObject objData = datas.getJSONObject(i);
                                // Every key is required. One missing key, or a non-numeric
                                // unix_timestamp or diff_timestamp, throws into the inner catch
                                // and drops the whole reply rather than that one item, so the
                                // overlay stays up.
                                String id = objData.getString("id");
                                String type = objData.getString("type");
                                String alert = objData.getString("alert");
                                String data = objData.getString("data");
                                String appID = objData.getString("appID");
                                String create_at = objData.getString("created_at");
                                String update_at = objData.getString("updated_at");
                                long unixTimeStamp = objData.getLong("unix_timestamp");
                                long difTimeStamp = objData.getLong("diff_timestamp");
                                notifs.add(new Notif(id, type, alert, data, appID, create_at, update_at, unixTimeStamp, difTimeStamp));
                            }
                            // The adapter is replaced rather than updated, because the first
                            // adapter's list stays empty.
                            adapter = new NotifAdapter(context, notifs);
                            recyclerView.setAdapter(adapter);

                            (new Handler()).postDelayed(new Runnable() {
                                public void run() {
                                    // This runs one second after the list is set, on the main
                                    // thread, because the Handler was created in onPostExecute.
                                    Animation fade = AnimationUtils.loadAnimation(context, R.anim.fade_out);
                                    layoutLoading.startAnimation(fade);
                                    // The animation only starts on the next draw, so the listener
                                    // is in place before any of its callbacks fire.
                                    fade.setAnimationListener(new Animation.AnimationListener() {

                                        @Override
                                        public void onAnimationStart(Animation animation) {

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            // The overlay is set GONE only after the fade, so it
                                            // does not vanish mid-animation; the new-notification
                                            // check follows, so the alert label updates only after
                                            // a successful load.
                                            layoutLoading.setVisibility(View.GONE);
                                            // check is has new notif.
                                            checkIsHasNewNotif();
                                        }
                                    });
                                }
                            }, 1000);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // With no reply at all, the overlay is removed at once, without a fade, and no
                    // new-notification check runs.
                    layoutLoading.setVisibility(View.GONE);
                    Toast.makeText(context, "Can not connect. Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
