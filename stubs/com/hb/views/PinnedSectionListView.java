// Stand-in for the PinnedSectionListView library: the holder of its adapter interface, the only part used.
package com.hb.views;

import android.widget.ListAdapter;

public class PinnedSectionListView {

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }
}
