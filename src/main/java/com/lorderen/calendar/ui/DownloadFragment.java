/*
 * Shows the download screen as two swipeable pages under a row of tabs, the in-progress list first
 * and the finished list second, with pages supplied by DownloadFragmentAdapter. The tabs and pager
 * are injected through the @BindView annotations. Once the view exists, initTabs builds the
 * titles, the adapter and a TabLayoutMediator that keeps tabs and pages in step.
 */
package com.lorderen.calendar.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.lorderen.calendar.R;
import com.lorderen.calendar.base.fragment.BaseFragment;

public class DownloadFragment extends BaseFragment {

    //滑动布局
    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.view_pager)
    ViewPager2 pager;

    private String[] tabTitles;


    DownloadFragmentAdapter adapter;
    TabLayoutMediator tabMediator;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_download;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().getWindow().setBackgroundDrawable(null);
        initTabs();
    }

    public void initTabs() {
        // Title order must match the adapter's page order: index 0 is the in-progress page, index
        // 1 the finished page.
        tabTitles = new String[]{getString(R.string.download_title_downloading), getString(R.string.download_title_downloaded)};

        adapter = new DownloadFragmentAdapter(this);
        tabMediator = new TabLayoutMediator(tabs, pager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                tab.setText(tabTitles[position]);
                pager.setCurrentItem(tab.getPosition(), true);
            }
        });
        // The adapter has to be set before attach, because the mediator reads the pager's adapter
        // when it attaches and fails if there is none.
        pager.setAdapter(adapter);
        tabMediator.attach();
    }
}
