/*
 * Shows one web page inside a fragment. newInstance stores the url in the arguments. Once the view
 * exists, the NinjaWebView and its progress bar are handed to BrowserUnit's default chrome setup,
 * and then the url is loaded.
 */
package com.lorderen.calendar.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorderen.calendar.R;
import com.lorderen.calendar.base.fragment.BaseFragment;
import com.lorderen.calendar.utils.BrowserUnit;
import com.lorderen.calendar.widget.Browser.NinjaWebView;

/**
 * A web page in a fragment; a null url leaves the page blank.
 */
public class WebFragment extends BaseFragment {

    private static final String ARG_URL = "url";

    public static WebFragment newInstance(String url) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NinjaWebView webView = view.findViewById(R.id.web_view);
        ProgressBar progressBar = view.findViewById(R.id.web_progress);
        // Setup comes before loading, so the first page already goes through whatever BrowserUnit
        // installs on the view.
        BrowserUnit.setupWebViewDefaultChrome(getActivity(), webView, progressBar, null);
        // Missing arguments give a null url, which is treated like an empty one below.
        String url = getArguments() == null ? null : getArguments().getString(ARG_URL);
        // An empty or missing url loads nothing, so the view stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}
