/*
 * Pages through every stream of one database storage, one ImageView per page, each loaded through
 * Picasso from a cfs: URI. The storage is images/galeria unless a subclass sets folder in its
 * constructor.
 */
package com.valsalor.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.valsalor.services.CFSService;
import com.valsalor.util.CFSStreamRequestHandler;

import java.util.List;

public class SliderFragment extends Fragment {
    protected String folder = "images/galeria/";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The names are listed once each time the view is created. The adapter's count and
        // positions refer to this list.
        List<String> names = CFSService.getInstance().list(folder);
        ViewPager pager = new ViewPager(getContext());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return names.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key. That is why an identity
                // check is enough here, and why destroyItem can remove the object straight from
                // the container.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(getContext());
                Picasso.with(getContext()).load(CFSStreamRequestHandler.uri(folder + names.get(position))).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        return pager;
    }
}
