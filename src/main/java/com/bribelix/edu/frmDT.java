/*
 * Holds two child fragments, frmDTMemo and frmDTSMS, in a ViewPager with a TabLayout whose titles
 * come from mTabNames. Tabs and pages are matched by index, so the titles array and the fragment
 * list must stay in the same order.
 */
package com.bribelix.edu;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class frmDT extends Fragment {
    private TabLayout tabDT;
    private ViewPager vpDT;
    private String[] mTabNames = {"动态","消息"};
    private List<Fragment> fragments;              //存放fragmentList

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Configuration configuration = getResources().getConfiguration();
        configuration.fontScale = 1;
        getResources().updateConfiguration(configuration,getResources().getDisplayMetrics());
        return inflater.inflate(R.layout.frm_dt, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        tabDT     = view.findViewById(R.id.tabDT);
        vpDT      = view.findViewById(R.id.vpDT);
        // A new list and adapter are made each time the view is created. FragmentPagerAdapter
        // reuses any page fragments the child fragment manager still holds, and calls getItem only
        // for pages it has not yet created.
        fragments = new ArrayList<>();
        fragments.add(new frmDTMemo());
        fragments.add(new frmDTSMS());
        TabPageAdapter tabPageAdapter = new TabPageAdapter(getChildFragmentManager(),fragments,mTabNames);
        vpDT.setAdapter(tabPageAdapter);
        tabDT.setupWithViewPager(vpDT);
        // Selecting the tab at position p moves the pager to page p; unselecting and reselecting a
        // tab do nothing.
        tabDT.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                vpDT.setCurrentItem(position);
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    public class TabPageAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;         //存放fragmentList
        private String[] tabNames;             //存放标题
        public TabPageAdapter(FragmentManager fm, List<Fragment> fragments, String[] tabNames) {
            super(fm);
            this.fragments = fragments;
            this.tabNames  = tabNames;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The page count follows the fragment list, so tabNames needs at least as many
            // entries, or getPageTitle throws ArrayIndexOutOfBoundsException for any extra page.
            return fragments.size();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return tabNames[position];
        }

    }

}
