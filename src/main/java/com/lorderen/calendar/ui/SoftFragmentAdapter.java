package com.lorderen.calendar.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 软件管理适配器
 */
public class SoftFragmentAdapter extends FragmentStateAdapter
{
    /**
     * Filled once in the constructor; list order gives the page positions and must match the
     * titles in SoftwareFragment. createFragment copies a page from it.
     */
    private List<Fragment> fragments = new ArrayList<>();

    public SoftFragmentAdapter(@NonNull Fragment fragment)
    {
        super(fragment);

        // 热门推荐
        fragments.add(new RecommendAppFragment());

        // 用户安装的软件
        SoftwareManageFragment userFragment = new SoftwareManageFragment();
        Bundle userArgs = new Bundle();
        // The "position" values 1 and 2 tell apart the user and preinstalled lists of the same
        // fragment class.
        userArgs.putInt("position", 1);
        userFragment.setArguments(userArgs);
        fragments.add(userFragment);

        // 系统预装软件
        SoftwareManageFragment preinstallFragment = new SoftwareManageFragment();
        Bundle preinstallArgs = new Bundle();
        preinstallArgs.putInt("position", 2);
        preinstallFragment.setArguments(preinstallArgs);
        fragments.add(preinstallFragment);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position)
    {
        // A new instance each time, with the arguments of the one built in the constructor: the
        // pager asks again for a page whose fragment it removed.
        switch (position)
        {
            case 0:
                return new RecommendAppFragment();
            case 1:
            case 2:
                Fragment page = new SoftwareManageFragment();
                page.setArguments(new Bundle(fragments.get(position).getArguments()));
                return page;
            case 3:
                return fragments.get(3);
        }
        return null;
    }

    @Override
    public int getItemCount()
    {
        return fragments.size();
    }
}
