/*
 * Gives subclasses a fixed setup order: the layout from getLayoutId is inflated without attaching
 * to the container, ButterKnife binds its views, then initView and initData run before the root is
 * returned. The host context is cached only while attached, and when the view is destroyed the
 * tree is walked to drop background callbacks and empty nested groups.
 */
package com.lorderen.calendar.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

public abstract class BaseFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is not
     * attached.
     */
    protected Context context;

    /**
     * 布局器
     *
     * @param inflater           布局器
     * @param container          父布局
     * @param savedInstanceState 状态
     * @return 控件树
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        //加载布局
        View view = inflater.inflate(getLayoutId(), container, false);
        //初始化绑定控件
        ButterKnife.bind(this, view);
        //初始化view
        initView();
        //处理业务逻辑
        initData();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        context = null;
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewTree(getView());
    }

    /**
     * 清除View树的一些相关信息
     *
     * @param view View
     */
    private void clearViewTree(View view) {

        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }

        // AdapterView subclasses are left alone because their removeAllViews throws; leaf views
        // stop here once their background is handled.
        if (!(view instanceof ViewGroup) || view instanceof AdapterView) {
            return;
        }

        // Children are cleared before removeAllViews below, which would otherwise leave nothing to
        // walk.
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            clearViewTree(((ViewGroup) view).getChildAt(i));
        }

        ((ViewGroup) view).removeAllViews();
    }

    /**
     * 获取布局ID
     *
     * @return 布局ID
     */
    protected abstract int getLayoutId();

    /**
     * 初始化View
     */
    protected abstract void initView();

    /**
     * 处理业务逻辑
     */
    protected abstract void initData();
}
