/*
 * Drives a three-page ViewPager of Today, Advance and Coming Soon tabs. getItem builds a new
 * fragment for each page, and getTabView inflates a tab label from the matching string resource.
 */
package th.co.garritec.Adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import th.co.garritec.EmbassyActivity.BaseFragment;
import th.co.garritec.EmbassyActivity.R;
import th.co.garritec.Fragment.TabAdvanceFragment;
import th.co.garritec.Fragment.TabComingSoonFragment;
import th.co.garritec.Fragment.TabTodayFragment;

public class MainViewPagerAdapter extends FragmentStatePagerAdapter {

    private final int tabIconSize = 30;

    private int [] txtResId;
    private Context context;
    private final int pageCount = 3;

    public MainViewPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        txtResId = new int[]{R.string.tab_today, R.string.tab_advance, R.string.tab_coming};
        this.context = context;
    }

    public View getTabView(int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_main_tab, null);
        TextView txtTab = (TextView) view.findViewById(R.id.txtTab);

        // position must be 0 to 2, the length of txtResId, and this order matches the pages in
        // getItem.
        txtTab.setText(txtResId[position]);

        return view;
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment = null;
        // Any position outside 0 to 2 returns null; getCount keeps the pager within these three
        // pages.
        switch (position) {
            case 0:
                fragment = new TabTodayFragment();
                break;
            case 1:
                fragment = new TabAdvanceFragment();
                break;
            case 2:
                fragment = new TabComingSoonFragment();
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page whenever notifyDataSetChanged
        // is called, instead of keeping the existing fragments.
        return POSITION_NONE;
    }
}
