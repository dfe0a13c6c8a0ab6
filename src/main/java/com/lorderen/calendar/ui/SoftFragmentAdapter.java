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
     * titles in SoftwareFragment.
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
        // Hands back the instances built in the constructor rather than creating new ones.
        switch (position)
        {
            case 0:
                return fragments.get(0);
            case 1:
                return fragments.get(1);
            case 2:
                return fragments.get(2);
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
