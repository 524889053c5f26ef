/*
 * Lists the tickets stored in SQLiteDB and shows their count in the header, or a no-ticket panel
 * when there are none. The list and the notification badge are refreshed in onResume, so returning
 * from TicketDetailActivity after a delete shows the current rows. The fragment registers itself
 * with NotifManager there, and onReceiveNotif toggles the badge.
 */
package th.co.garritec.Fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import th.co.garritec.Adapter.MyTicketAdapter;
import th.co.garritec.EmbassyActivity.BaseFragment;
import th.co.garritec.EmbassyActivity.MainActivity;
import th.co.garritec.EmbassyActivity.R;
import th.co.garritec.Java.MyTicketItem;
import th.co.garritec.Java.SQLiteDB;
import th.co.garritec.NotifManager.NotifInterface;
import th.co.garritec.NotifManager.NotifManager;

public class MyTicketFragment extends BaseFragment implements NotifInterface {
	
	
	TextView txtMyTicket;
	TextView txtEdit;

	ImageView btnToggle;
	
	MyTicketAdapter myTicketAdapter;

	ListView myTicketListView;

	SQLiteDB db;

	TextView noTicket;
	LinearLayout layoutNoticket;


	private TextView btnNotifAlert;

	FragmentActivity activity;


	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// TodayFragment's static list is hidden if it has been created, so it does not show
		// through this screen.
		if(TodayFragment.mainList != null)
			TodayFragment.mainList.setVisibility(View.GONE);

		  View view = inflater.inflate(R.layout.fragment_myticket, container, false);

		  txtMyTicket = (TextView)view.findViewById(R.id.txtMyticket);
		  txtEdit = (TextView)view.findViewById(R.id.txtEdit);

		  btnToggle = (ImageView)view.findViewById(R.id.btnToggle);
		  
		  layoutNoticket = (LinearLayout)view.findViewById(R.id.linearNoTicket);
		  noTicket = (TextView)view.findViewById(R.id.noTicket);

		// The edit label is hidden, and its click handler is empty.
		txtEdit.setVisibility(View.GONE);

		myTicketListView = (ListView)view.findViewById(R.id.myTicketListView);

		  db = new SQLiteDB(getActivity());

		  if(db != null) {
		  }
		  
		  txtEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		  
		  btnToggle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainActivity.drawerLayoutListener.onToggle();
			}
		});

		// The badge view must exist before onResume registers this fragment with NotifManager.
		// onCreateView runs before onResume, so it does.
		btnNotifAlert = (TextView) view.findViewById(R.id.btnNotifAlert);

		  return view;
	}

	private void checkIsHasNewNotif() {

		NotifManager notifManager = NotifManager.getInstance(getActivity());
		notifManager.setListener(this);
		notifManager.isHasNewNotif(false);

	}

	@Override
	public void onReceiveNotif(boolean isHasNotif) {
		if (isHasNotif) {
			btnNotifAlert.setVisibility(View.VISIBLE);
		} else {
			btnNotifAlert.setVisibility(View.GONE);
		}
	}

	@Override
	public void onReloadStatus(boolean isSuccess) {

	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	 	
	@Override
	public void onResume() {
		super.onResume();
		checkIsHasNewNotif();

		// A screen name is sent only when the base fragment has an analytics manager.
		if(analyticManager!=null)
			analyticManager.sendScreenName(getActivity().getResources().getString(R.string.scr_name_myticket));

		ArrayList<MyTicketItem> myTicketItems = db.SelectAllData();

		// Zero rows shows the no-ticket panel and a plain title. Otherwise the count is appended,
		// for example three rows give "My Ticket (3)".
		if(db.SelectAllData().size() == 0){
			layoutNoticket.setVisibility(View.VISIBLE);
			noTicket.setVisibility(View.VISIBLE);
			txtMyTicket.setText("My Ticket");
		}else{
			layoutNoticket.setVisibility(View.GONE);
			txtMyTicket.setText("My Ticket" + " (" + Integer.toString(myTicketItems.size()) + ")");
		}
		// Reversed in place before binding, so the last row SelectAllData returns is shown first.
		Collections.reverse(myTicketItems);

		// A new adapter is built on every resume, so the list always reflects the database at that
		// moment.
		myTicketAdapter = new MyTicketAdapter(getActivity(), myTicketItems);
		myTicketListView.setAdapter(myTicketAdapter);
		
	}
}
