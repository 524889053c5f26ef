/*
 * Builds the slide-out menu: it shows the app version and a badge with the number of saved
 * tickets. Its two buttons replace the main content container with either the today listing or the
 * ticket list. The ticket count is read from the local SQLite store on every resume, so it
 * reflects changes made since the view was created.
 */
package th.co.garritec.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import th.co.garritec.EmbassyActivity.MainActivity;
import th.co.garritec.EmbassyActivity.R;
import th.co.garritec.EmbassyActivity.Global;
import th.co.garritec.Java.SQLiteDB;

public class SlidMenuFragment extends Fragment {

    ImageButton btnMovies;
    LinearLayout btnTicket;
    LinearLayout bg_number;
    TextView txt_version, txt_ticket_qty;
    SQLiteDB db;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LinearLayout slide = (LinearLayout) inflater.inflate(R.layout.slide_menu_list,
                container, false);

        bg_number = (LinearLayout) slide.findViewById(R.id.bgNumber);

        txt_version = (TextView) slide.findViewById(R.id.text_version);
        txt_version.setTypeface(MainActivity.tf);
        // Reads static fields of MainActivity, which must be set before this fragment
        // creates its view.
        String version = "Version " + MainActivity.packageInfo.versionName;
        txt_version.setText(version);

        txt_ticket_qty = (TextView) slide.findViewById(R.id.myTicketNumber);
        txt_ticket_qty.setTypeface(MainActivity.tf);

        // The database helper is created with the view and used by onResume, which runs after
        // onCreateView.
        db = new SQLiteDB(getActivity());
        if (db != null) {

        }

        btnMovies = (ImageButton) slide.findViewById(R.id.btnSlideMovies);
        btnTicket = (LinearLayout) slide.findViewById(R.id.btnSlideTicket);

        btnMovies.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both buttons clear Global.IS_SELECTED_CALENDAR before switching, so the new
                // screen starts with that flag false.
                Global.IS_SELECTED_CALENDAR = false;
                // replace swaps whatever fragment is in R.id.listMain; nothing is added to the
                // back stack, so Back does not return to the previous screen.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.listMain,
                        new TodayFragment()).commit();

            }
        });
        btnTicket.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Global.IS_SELECTED_CALENDAR = false;
                getActivity().getSupportFragmentManager()
                        .beginTransaction().replace(R.id.listMain, new MyTicketFragment()).commit();
            }
        });
        return slide;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The count comes from loading every row and taking the list size.
        int myTicketCount = db.SelectAllData().size();

        // Zero hides the badge with INVISIBLE, which keeps its space so the menu does not shift;
        // one or more shows the number on the badge.
        if(myTicketCount > 0){
            txt_ticket_qty.setText(Integer.toString(myTicketCount));
            bg_number.setVisibility(View.VISIBLE);
        }else{
            bg_number.setVisibility(View.INVISIBLE);
        }
    }
}
