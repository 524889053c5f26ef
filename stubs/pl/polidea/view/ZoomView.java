// Stand-in for the Polidea ZoomView: a FrameLayout that scales its content about a point.
package pl.polidea.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class ZoomView extends FrameLayout {

    public ZoomView(Context context) {
        super(context);
    }

    public void zoomTo(float zoom, float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setPivotX(x - child.getLeft());
            child.setPivotY(y - child.getTop());
            child.setScaleX(zoom);
            child.setScaleY(zoom);
        }
    }
}
