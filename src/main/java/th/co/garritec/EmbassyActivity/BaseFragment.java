package th.co.garritec.EmbassyActivity;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import th.co.garritec.Analytics.AnalyticManager;

/**
 * Base of the app's fragments: keeps the host activity and the analytics manager.
 */
public class BaseFragment extends Fragment {

    protected AppCompatActivity mActivity;
    protected AnalyticManager analyticManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (AppCompatActivity) context;
        analyticManager = AnalyticManager.getInstance(context.getApplicationContext());
    }
}
