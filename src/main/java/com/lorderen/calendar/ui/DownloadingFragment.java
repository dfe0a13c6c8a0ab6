/*
 * Lists downloads that are neither finished nor installed, each with progress and a button to
 * pause, resume or restart it. loadDownloads builds the list as a snapshot of DownloadManager's
 * infos. A receiver for my_download_action then keeps it current by task id: state 2 removes the
 * row, other states redraw it, and an unknown id triggers a full reload. The receiver is
 * registered in onViewCreated and unregistered in onDestroyView, so it only runs while the views
 * and adapter exist.
 */
package com.lorderen.calendar.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorderen.calendar.R;
import com.lorderen.calendar.base.fragment.BaseFragment;
import com.lorderen.calendar.download.DownloadInfo;
import com.lorderen.calendar.download.DownloadManager;
import com.lorderen.calendar.download.DownloadTask;
import com.lorderen.calendar.widget.DownloadProgressButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 下载中：还没下完的下载，显示进度，可暂停和继续；下完的从列表里移走
 */
public class DownloadingFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private View hintView;
    private DownloadingAdapter adapter;
    /**
     * Rows are bound from these entries, so notifyItemChanged redraws from the entry's fields as
     * they are at that moment.
     */
    private final List<DownloadInfo> downloads = new ArrayList<>();

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String id = intent.getStringExtra("id");
            // The value is -1 when the extra is absent; that is not 2, so the broadcast counts as
            // an update.
            int state = intent.getIntExtra("state", -1);
            for (int i = 0; i < downloads.size(); i++) {
                // Only the first row with a matching task id is handled; the return ends the scan.
                if (downloads.get(i).taskId.equals(id)) {
                    if (state == 2) {
                        // Removing from the list before notifyItemRemoved keeps adapter positions
                        // in step with the data.
                        downloads.remove(i);
                        adapter.notifyItemRemoved(i);
                        updateHint();
                    } else {
                        adapter.notifyItemChanged(i);
                    }
                    return;
                }
            }
            // 新加入的下载
            if (state != 2) {
                loadDownloads();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_downloading;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.downloading_recycler_view);
        hintView = view.findViewById(R.id.downloading_hint);
        // With no item animator, frequent progress updates redraw rows in place without change
        // animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new DownloadingAdapter();
        recyclerView.setAdapter(adapter);
        loadDownloads();

        IntentFilter filter = new IntentFilter("my_download_action");
        // From Android 13 an export flag is passed; RECEIVER_NOT_EXPORTED keeps broadcasts from
        // other apps out of this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onViewCreated; without it, later broadcasts would keep
        // reaching this fragment's old views and the receiver would stay registered.
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    private void loadDownloads() {
        // The list is cleared and refilled rather than replaced, because the adapter reads this
        // same list object.
        downloads.clear();
        for (DownloadInfo info : DownloadManager.getInstance().getInfos()) {
            // 2 完成，6 已安装
            if (info.getState() != 2 && info.getState() != 6) {
                downloads.add(info);
            }
        }
        adapter.notifyDataSetChanged();
        updateHint();
    }

    /**
     * Exactly one of the hint and the list is visible: the hint when nothing is downloading.
     */
    private void updateHint() {
        boolean empty = downloads.isEmpty();
        hintView.setVisibility(empty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    private class DownloadingAdapter extends RecyclerView.Adapter<DownloadingViewHolder> {

        @Override
        public DownloadingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_downloading_item, parent, false);
            return new DownloadingViewHolder(view);
        }

        @Override
        public void onBindViewHolder(DownloadingViewHolder holder, int position) {
            DownloadInfo info = downloads.get(position);
            // The floor of 1 avoids dividing by zero when the length is 0. For example, 5242880 of
            // 20971520 bytes gives 5242880*100/20971520 = 25.
            long total = Math.max(info.contentLength, 1L);
            int percent = (int) (info.getFinishedLength() * 100 / total);
            holder.nameView.setText(info.name);
            holder.progressBar.setProgress(percent);
            // Bytes are shown in MB with one decimal, e.g. 5242880 becomes 5.0MB; Locale.US keeps
            // the decimal point a dot.
            holder.sizeView.setText(String.format(Locale.US, "%.1fMB/%.1fMB",
                    info.getFinishedLength() / 1024f / 1024f, info.contentLength / 1024f / 1024f));
            holder.button.setProgress(percent);
            holder.button.setState(info.getState());
        }

        @Override
        public int getItemCount() {
            return downloads.size();
        }
    }

    private class DownloadingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameView;
        ProgressBar progressBar;
        TextView sizeView;
        DownloadProgressButton button;

        DownloadingViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.downloading_name);
            progressBar = view.findViewById(R.id.downloading_progress);
            sizeView = view.findViewById(R.id.downloading_size);
            button = view.findViewById(R.id.downloading_button);
            // A max of 100 matches the percent passed to setProgress.
            button.setMax(100);
            button.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is negative while the row is being removed or not yet laid out, and the
            // click is then ignored.
            int position = getAdapterPosition();
            if (position < 0) {
                return;
            }
            DownloadInfo info = downloads.get(position);
            // Looks up the live task by the info's task id; if DownloadManager holds none, the
            // click does nothing.
            DownloadTask task = DownloadManager.getInstance().tasks.get(info.taskId);
            if (task == null) {
                return;
            }
            // 1 下载中、5 等待时暂停，4 暂停时继续，0 和 3 重新开始
            switch (info.getState()) {
                case 1:
                case 5:
                    task.pause();
                    break;
                case 4:
                    task.resume();
                    break;
                case 0:
                case 3:
                    task.start();
                    break;
            }
        }
    }
}
