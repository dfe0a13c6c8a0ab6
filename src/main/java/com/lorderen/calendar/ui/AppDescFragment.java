/*
 * Shows an app's description on the detail page. newInstance stores the AppData in the fragment
 * arguments under "appData", and onCreateView reads it back from there and puts its desc into the
 * text view.
 */
package com.lorderen.calendar.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorderen.calendar.R;
import com.lorderen.calendar.net.bean.AppData;

/**
 * 应用详情页的应用介绍
 */
public class AppDescFragment extends Fragment {

    public static AppDescFragment newInstance(Context context, AppData appData) {
        AppDescFragment fragment = new AppDescFragment();
        Bundle args = new Bundle();
        // Keeping the data in the arguments lets the system rebuild the fragment with it after
        // recreation.
        args.putSerializable("appData", appData);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_desc, container, false);
        // If the arguments or the entry are missing, the text stays as the layout defines it
        // instead of failing.
        AppData appData = getArguments() == null ? null : (AppData) getArguments().getSerializable("appData");
        TextView descView = view.findViewById(R.id.app_desc_text);
        if (appData != null) {
            descView.setText(appData.desc);
        }
        return view;
    }
}
