// Stand-in for the devsmart HorizontalListView: the adapter's views in one scrollable row, built
// when the row is laid out, as a shown row is, and again when the adapter's data changes.
package com.devsmart.android.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class HorizontalListView extends HorizontalScrollView {

    private final LinearLayout row;
    private ListAdapter adapter;
    private boolean stale;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            stale = true;
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        observer.onChanged();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (stale) {
            stale = false;
            row.removeAllViews();
            for (int i = 0; i < adapter.getCount(); i++) {
                row.addView(adapter.getView(i, null, row));
            }
            row.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
        }
        super.onLayout(changed, left, top, right, bottom);
    }
}
