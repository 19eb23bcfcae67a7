/*
 * Holds one DiscoverFragment per page, all created up front in list order. getItem therefore
 * returns the same instance every time, so the activity can cast the fragment at a position and
 * call into it.
 */
package com.vallero.mudwatt;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.vallero.mudwatt.data.StoryData;

import java.util.ArrayList;
import java.util.List;

public class DiscoverPagerAdapter extends FragmentPagerAdapter {
	private List<StoryData> 	dataList = null;
	private List<Fragment>	fragmentList = new ArrayList<Fragment>();

    public DiscoverPagerAdapter(FragmentManager fragmentManager, List<StoryData> list) {
        super(fragmentManager);
        
        dataList = list;
        for (int i = 0; i < dataList.size(); i ++)
            fragmentList.add(DiscoverFragment.newInstance(dataList.get(i)));
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
