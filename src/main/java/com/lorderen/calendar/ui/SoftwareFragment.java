/*
 * Shows a three-page software pager with tabs. initView builds a SoftFragmentAdapter and sets it
 * on the ViewPager2, then links the TabLayout through a TabLayoutMediator that labels each tab
 * from titles. The tabs and pager fields are filled by the ButterKnife binder.
 */
package com.lorderen.calendar.ui;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.lorderen.calendar.R;
import com.lorderen.calendar.base.fragment.BaseFragment;

/**
 * 软件管理
 */
public class SoftwareFragment extends BaseFragment
{
    @BindView(R.id.tabs) TabLayout tabs;
    @BindView(R.id.view_pager) ViewPager2 pager;

    /**
     * Indexed by page position, so the length and order must match the adapter's three pages.
     */
    private final String[] titles = {"热门推荐", "用户软件", "预装软件"};
    private SoftFragmentAdapter adapter;
    TabLayoutMediator tabLayoutMediator;


    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_software_manage;
    }

    @Override
    protected void initView()
    {
        getResources();
        adapter = new SoftFragmentAdapter(this);

        tabLayoutMediator = new TabLayoutMediator(tabs, pager,
                new TabLayoutMediator.TabConfigurationStrategy() {
                    @Override
                    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                        tab.setText(titles[position]);
                        pager.setCurrentItem(tab.getPosition(), true);
                    }
                });

        // The adapter must be set before attach, because TabLayoutMediator.attach throws if the
        // pager has no adapter.
        pager.setAdapter(adapter);
        tabLayoutMediator.attach();
    }

    @Override
    protected void initData()
    {

    }
}
