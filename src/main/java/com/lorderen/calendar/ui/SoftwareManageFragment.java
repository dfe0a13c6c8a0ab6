/*
 * Lists installed packages of one kind, chosen by the "position" argument. A value of 2 gives
 * packages whose application flags include FLAG_SYSTEM, and any other value gives those without
 * it. The list is built once in onCreateView from PackageManager and shown by SoftwareAdapter,
 * which binds each package's icon, label and version and opens the app on tap through
 * Utils.launchApp.
 */
package com.lorderen.calendar.ui;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorderen.calendar.MyLinearLayoutManager;
import com.lorderen.calendar.R;
import com.lorderen.calendar.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 软件管理：position 1 为用户安装的软件，2 为系统预装软件。点击打开该软件。
 */
public class SoftwareManageFragment extends Fragment {

    private final List<PackageInfo> packages = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_software_manage, container, false);
        // The default of 1 applies when the arguments or the key are missing, giving the
        // user-installed list.
        int position = getArguments() == null ? 1 : getArguments().getInt("position", 1);
        boolean system = position == 2;
        // Cleared first because onCreateView runs again when the view is recreated while this
        // fragment instance and its list survive.
        packages.clear();
        // Flag 0 asks for basic package data only; which packages come back can depend on the
        // platform's package visibility rules.
        for (PackageInfo info : requireContext().getPackageManager().getInstalledPackages(0)) {
            // Skipping packages without application info lets onBindViewHolder use applicationInfo
            // without a null check.
            if (info.applicationInfo == null) {
                continue;
            }
            // A package is kept when its system bit matches the wanted kind, e.g. a system package
            // while system is true, or a user package while it is false.
            if (((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) == system) {
                packages.add(info);
            }
        }
        RecyclerView recyclerView = view.findViewById(R.id.software_list);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new SoftwareAdapter());
        return view;
    }

    class SoftwareAdapter extends RecyclerView.Adapter<SoftwareAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_software_manage, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            PackageInfo info = packages.get(position);
            PackageManager pm = holder.itemView.getContext().getPackageManager();
            // The icon and label are loaded on the main thread each time a row is bound.
            holder.icon.setImageDrawable(info.applicationInfo.loadIcon(pm));
            holder.name.setText(info.applicationInfo.loadLabel(pm));
            holder.version.setText(info.versionName);
            // The listener captures this row's package and replaces any listener left from the
            // holder's previous row.
            holder.itemView.setOnClickListener(v -> Utils.launchApp(v.getContext(), info.packageName));
        }

        @Override
        public int getItemCount() {
            return packages.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView name;
            TextView version;

            Holder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.software_icon);
                name = itemView.findViewById(R.id.software_name);
                version = itemView.findViewById(R.id.software_version);
            }
        }
    }
}
