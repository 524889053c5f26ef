/*
 * Supplies a ViewPager with one full-size, center-cropped ImageView per Baner in the given list,
 * loading each image with Picasso. The pager calls instantiateItem to build and attach a page and
 * destroyItem to detach it. The page view itself is the key object, so isViewFromObject only has
 * to compare by identity.
 */
package th.co.garritec.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import th.co.garritec.Java.Baner;

/**
 * One pager page per banner, showing its image.
 */
public class BannerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<Baner> baners;

    public BannerAdapter(Context context, ArrayList<Baner> baners) {
        this.context = context;
        this.baners = baners;
    }

    @Override
    public int getCount() {
        // The list is the caller's own, held by reference, so its size is read live on each call.
        return baners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Picasso fills the view asynchronously, so the page is attached before its image arrives.
        Picasso.with(context).load(baners.get(position).getImage()).into(imageView);
        container.addView(imageView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the ImageView that instantiateItem returned, so the cast always holds.
        container.removeView((View) object);
    }
}
