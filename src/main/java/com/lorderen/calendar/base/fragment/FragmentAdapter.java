/*
 * Backs a ViewPager with three fixed pages built once in the constructor, each paired by index
 * with a title, so the fragment list and the titles array must keep the same length and order.
 * getItem hands back the same held instance every time rather than creating a new one. Because
 * getItemPosition always answers POSITION_NONE, any notifyDataSetChanged makes the pager drop and
 * re-instantiate every page. instantiateItem either defers to the base class or, when
 * forceReattach is set, removes the fragment the base class produced and adds the held one in its
 * place under the same tag.
 */
package com.lorderen.calendar.base.fragment;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.lorderen.calendar.ui.CalendarFragment;
import com.lorderen.calendar.ui.DownloadFragment;
import com.lorderen.calendar.ui.SoftwareFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentAdapter extends FragmentPagerAdapter {
    private String[] titles;
    /**
     *  fragment 集合，用于展示不同的Fragment
     */
    private List<Fragment> fragments;

    private FragmentManager fragmentManager;
    /**
     * 当前是否要强制销毁 Fragment
     */
    private boolean forceReattach;
    /**
     * ViewPager 当前的 Fragment
     */
    private Fragment primaryFragment;

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(final int position) {
        return fragments.get(position);
    }

    /**
     * 返回 POSITION_NONE，刷新时重新创建 fragment
     */
    @Override
    public int getItemPosition(@NonNull final Object object) {
        return POSITION_NONE;
    }

    /**
     * 设置 ViewPager 的 标题
     * @param position 索引位置
     * @return 标题
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // No bounds check: position must be 0 to 2, matching the three titles set in the
        // constructor.
        return titles[position];
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        if (forceReattach) {
            /*
              首次创建的 Fragment
             */
            Fragment oldFragment = (Fragment)super.instantiateItem(container, position);
            // 记录旧 fragment 的 tag
            String oldFragmentTag = oldFragment.getTag();
            // 创建 fragment 的事务
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // 删除旧的 Fragment
            transaction.remove(oldFragment);
            // 获取一个新的 Fragment
            Fragment newFragment = getItem(position);
            // 如果 当前fragment已经添加进去了，跳出逻辑
            if (newFragment.isAdded()) {
                return newFragment;
            }
            // 提交事务，强制加载一个 Fragment
            transaction.add(container.getId(), newFragment, oldFragmentTag).attach(newFragment)
                    .commitAllowingStateLoss();
            return newFragment;
        } else {
            return super.instantiateItem(container, position);
        }
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        if (object instanceof Fragment) {
            // Keeps the page the pager currently treats as primary.
            primaryFragment = (Fragment) object;
        }
    }

    /**
     * The main screen's three pages: calendar, software, downloads.
     */
    public FragmentAdapter(FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
        fragments = new ArrayList<>();
        fragments.add(new CalendarFragment());
        fragments.add(new SoftwareFragment());
        fragments.add(new DownloadFragment());
        titles = new String[]{"日历", "软件", "下载"};
    }

}
