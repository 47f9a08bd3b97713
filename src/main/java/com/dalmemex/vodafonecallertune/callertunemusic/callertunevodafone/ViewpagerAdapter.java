/*
 * Supplies image pages to a ViewPager: each page inflates raw_viewpager and shows the drawable id
 * stored at its position in list. With list empty as written, getCount returns 0 and no page is
 * ever created.
 */
package com.dalmemex.vodafonecallertune.callertunemusic.callertunevodafone;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

public class ViewpagerAdapter extends PagerAdapter {
    Context context;
    int[] list = {};
    public ViewpagerAdapter(Activity activity) {
        this.context = activity;
    }


    @Override
    public int getCount() {
        return list.length;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.raw_viewpager, container, false);
        ImageView imageView = view.findViewById(R.id.viewImg);
        // ViewPager only asks for positions below getCount, so position is always a valid index
        // into list.
        imageView.setImageResource(list[position]);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // instantiateItem returns the page view itself as the key, so it is cast back here and
        // isViewFromObject compares by identity.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
