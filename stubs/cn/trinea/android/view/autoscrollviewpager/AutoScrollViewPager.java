// Stand-in for the Trinea AutoScrollViewPager library.
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class AutoScrollViewPager extends ViewPager {

    public static final int SLIDE_BORDER_MODE_NONE = 0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FactorScroller scroller;
    private long interval = 1500;
    private boolean borderAnimation = true;
    private boolean running;

    /**
     * Unlike the library, which by default pauses auto scrolling while the pager is touched, this
     * runnable keeps turning pages through touches.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            if (count > 1) {
                int item = getCurrentItem() + 1;
                if (item < count) {
                    setCurrentItem(item, true);
                } else {
                    setCurrentItem(0, borderAnimation);
                }
            }
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new FactorScroller(context);
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, scroller);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void startAutoScroll() {
        running = true;
        handler.removeCallbacks(next);
        handler.postDelayed(next, interval);
    }

    public void setInterval(long interval) {
        this.interval = interval;
        if (running) {
            startAutoScroll();
        }
    }

    public void setScrollDurationFactor(double factor) {
        scroller.factor = factor;
    }

    // Only NONE is used: swipes at the first and last page behave as in ViewPager.
    public void setSlideBorderMode(int mode) {
    }

    public void setBorderAnimation(boolean animate) {
        borderAnimation = animate;
    }

    private static class FactorScroller extends Scroller {
        double factor = 1;

        FactorScroller(Context context) {
            super(context);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
