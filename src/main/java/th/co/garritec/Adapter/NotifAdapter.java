/*
 * Feeds a RecyclerView with notification rows. Each Notif in the list shared with the caller is
 * shown with its alert text, a relative time, and an icon, label and arrow chosen by its type
 * string. Tapping a row of type "0", "1" or "2" parses that Notif's JSON data and opens the
 * matching detail activity, passing type, alert, movieId, cinemaId and weblink as extras. Rows are
 * read from the list by index on every bind and every tap, so the list is the single source for
 * both.
 */
package th.co.garritec.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import th.co.garritec.EmbassyActivity.R;
import th.co.garritec.Java.Utils;
import th.co.garritec.NotifManager.Notif;
import th.co.garritec.NotifManager.NotifComingMovieDetailActivity;
import th.co.garritec.NotifManager.NotifMovieDetailActivity;
import th.co.garritec.NotifManager.NotifWebviewActivity;

public class NotifAdapter extends RecyclerView.Adapter<NotifAdapter.ViewHolder> {
    /**
     * Held by reference as passed to the constructor, not copied, so getItemCount and each bind
     * see the caller's current items.
     */
    private ArrayList<Notif> notifs;
    /**
     * Used both to start the detail activities on tap and to look up the type label strings during
     * bind.
     */
    private Context context;

    public NotifAdapter(Context context, ArrayList<Notif> notifs) {
        this.context = context;
        this.notifs = notifs;
    }
    /**
     * Looks up the row's child views once per inflated row, so later binds of a recycled row reuse
     * them without calling findViewById again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView txtNotif, txtDateTime, txtMsgType;
        public ImageView imgMsgIcon, btnArrow;
        public RelativeLayout layoutNotifItem;

        public ViewHolder(View v) {
            super(v);

            txtNotif = (TextView) v.findViewById(R.id.txtNotif);
            txtDateTime = (TextView) v.findViewById(R.id.txtNotifDate);
            imgMsgIcon = (ImageView) v.findViewById(R.id.imgMsgIcon);
            txtMsgType = (TextView) v.findViewById(R.id.txtMsgType);
            layoutNotifItem = (RelativeLayout) v.findViewById(R.id.notifItem);
            btnArrow = (ImageView) v.findViewById(R.id.btnArrow);
        }
    }

    /**
     * Passes parent but attachToRoot false, so the row gets layout params from parent while
     * RecyclerView itself attaches the view.
     */
    public NotifAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                        int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_notification_item, parent, false);
        NotifAdapter.ViewHolder vh = new NotifAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // A new listener is set on every bind, replacing the one a recycled row carried; it
        // captures the bound position and reads the Notif again from the list when tapped.
        viewHolder.layoutNotifItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Type "0" opens the web view screen, "1" the movie detail screen and "2" the
                // coming-soon screen, all with the same extras; any other type, such as "-1",
                // makes the tap do nothing.
                if (notifs.get(position).getType().equalsIgnoreCase("0")) {
                    try {
                        Intent intent = new Intent(context, NotifWebviewActivity.class);
                        intent.putExtra("type", notifs.get(position).getType());
                        intent.putExtra("alert", notifs.get(position).getAlert());



                        // getData must be a JSON object string with all three keys; bad JSON or a
                        // missing key, for example no "weblink", throws JSONException, which is
                        // only printed, so no screen opens.
                        JSONObject jsonObject = new JSONObject(notifs.get(position).getData());
                        String movieId = jsonObject.getString("movieId");
                        String cinemaId = jsonObject.getString("cinemaId");
                        String weblink = jsonObject.getString("weblink");

                        intent.putExtra("movieId", movieId);
                        intent.putExtra("cinemaId", cinemaId);
                        intent.putExtra("weblink", weblink);
                        context.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (notifs.get(position).getType().equalsIgnoreCase("1")) {

                    try {
                        Intent intent = new Intent(context, NotifMovieDetailActivity.class);
                        intent.putExtra("type", notifs.get(position).getType());
                        intent.putExtra("alert", notifs.get(position).getAlert());

                        // Same parsing as the type "0" branch; on a JSONException the movie detail
                        // screen is not opened.
                        JSONObject jsonObject = new JSONObject(notifs.get(position).getData());
                        String movieId = jsonObject.getString("movieId");
                        String cinemaId = jsonObject.getString("cinemaId");
                        String weblink = jsonObject.getString("weblink");

                        intent.putExtra("movieId", movieId);
                        intent.putExtra("cinemaId", cinemaId);
                        intent.putExtra("weblink", weblink);
                        context.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (notifs.get(position).getType().equalsIgnoreCase("2")) {

                    try {
                        Intent intent = new Intent(context, NotifComingMovieDetailActivity.class);
                        intent.putExtra("type", notifs.get(position).getType());
                        intent.putExtra("alert", notifs.get(position).getAlert());

                        // Same parsing again; a failure here likewise leaves the coming-soon
                        // screen unopened.
                        JSONObject jsonObject = new JSONObject(notifs.get(position).getData());
                        String movieId = jsonObject.getString("movieId");
                        String cinemaId = jsonObject.getString("cinemaId");
                        String weblink = jsonObject.getString("weblink");

                        intent.putExtra("movieId", movieId);
                        intent.putExtra("cinemaId", cinemaId);
                        intent.putExtra("weblink", weblink);
                        context.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        viewHolder.txtNotif.setText(notifs.get(position).getAlert());
        // Relative time text is built by Utils.getTimesAgo from the Notif's unix timestamp
        // together with its difference value.
        viewHolder.txtDateTime.setText(Utils.getTimesAgo(notifs.get(position).getUnixTimeStamp(), notifs.get(position).getDifTimeStamp()));

        // Matched case-sensitively on the exact type string. "-1" gets the invisible arrow,
        // matching its row having no tap action, while "0" to "2" show the next arrow; any other
        // value leaves icon, label and arrow untouched.
        switch (notifs.get(position).getType()) {
            case "-1":
                viewHolder.imgMsgIcon.setImageResource(R.drawable.notif_type_messages);
                viewHolder.txtMsgType.setText(context.getResources().getString(R.string.notif_type_messages));
                viewHolder.btnArrow.setImageResource(R.drawable.icon_arrow_next_invisible);
                break;
            case "0":
                viewHolder.imgMsgIcon.setImageResource(R.drawable.notif_type_promotion);
                viewHolder.txtMsgType.setText(context.getResources().getString(R.string.notif_type_promotion));
                viewHolder.btnArrow.setImageResource(R.drawable.icon_arrow_next);
                break;
            case "1":
                viewHolder.imgMsgIcon.setImageResource(R.drawable.notif_type_showtime);
                viewHolder.txtMsgType.setText(context.getResources().getString(R.string.notif_type_showtimes));
                viewHolder.btnArrow.setImageResource(R.drawable.icon_arrow_next);
                break;
            case "2":
                viewHolder.imgMsgIcon.setImageResource(R.drawable.notif_type_comingsoon);
                viewHolder.txtMsgType.setText(context.getResources().getString(R.string.notif_type_coming_soon));
                viewHolder.btnArrow.setImageResource(R.drawable.icon_arrow_next);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Count follows the shared list's size at call time.
        return notifs.size();
    }
}
