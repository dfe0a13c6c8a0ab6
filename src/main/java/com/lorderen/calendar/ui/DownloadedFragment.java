/*
 * Lists finished downloads and lets the user open a file, delete one row through its close button,
 * or enter select mode to delete several rows at once. The shared downloads list is filled in
 * onCreate with the completed entries from DownloadManager, and it grows at its head when the job
 * listener reports an added entry. The adapter, the view holders and updateSummary all read that
 * list. While select mode is on, the adapter keeps a selections list of booleans that must stay
 * index-aligned with downloads, and the footer replaces the header. Each deletion removes the task
 * from the manager's task map and deletes its stored info.
 */
package com.lorderen.calendar.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorderen.calendar.FileManager;
import com.lorderen.calendar.MyLinearLayoutManager;
import com.lorderen.calendar.R;
import com.lorderen.calendar.base.fragment.BaseFragment;
import com.lorderen.calendar.download.DownloadInfo;
import com.lorderen.calendar.download.DownloadJobListener;
import com.lorderen.calendar.download.DownloadManager;
import com.lorderen.calendar.utils.Logger;
import androidx.recyclerview.widget.DividerItemDecoration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DownloadedFragment extends BaseFragment implements View.OnClickListener, BackEventHandler
{
	private View headerView;
	private View footerView;
	private View hintView;

	private TextView summaryText;
	private TextView selectAllText;

	/**
	 * Row i of the list shows downloads.get(i), and the newest added entry goes in at index 0.
	 */
	private List<DownloadInfo> downloads;
	private DownloadAdapter adapter;
	private DownloadManager downloadManager;
	private FileManager fileManager;
    
    private RecyclerView recyclerView;

	/**
	 * Only add events change this screen; info changes and removals reported by the manager are
	 * ignored here.
	 */
	private DownloadJobListener jobListener = new DownloadJobListener()
	{
		@Override
		public void onStateChanged(boolean added, DownloadInfo info)
		{
			if (added)
			{
				downloads.add(0, info);
				// The new row starts unchecked, and inserting at the head keeps selections aligned
				// with downloads.
				if (selectMode)
					adapter.selections.add(0, false);
				adapter.notifyItemInserted(0);
				updateSummary();
			}
		}

		@Override
		public void onInfoChanged(DownloadInfo info)
		{
		}

		@Override
		public void onInfoRemoved(DownloadInfo info)
		{
		}
	};

	/**
	 * True while checkboxes are shown; it drives binding, the header and footer swap, back
	 * handling and getSelectedItems.
	 */
	private boolean selectMode;

	/**
	 * Does nothing if already in select mode; otherwise it swaps the header for the footer and
	 * sizes selections to the current row count.
	 */
	private void enterSelectMode()
	{
		if (selectMode) return;
		selectMode = true;

		headerView.setVisibility(View.GONE);
		footerView.setVisibility(View.VISIBLE);

		adapter.enableSelection();
	}

	/**
	 * Reverses enterSelectMode; after it runs, selections is null, so any reader must first check
	 * selectMode.
	 */
	private void exitSelectMode()
	{
		if (!selectMode) return;
		selectMode = false;

		headerView.setVisibility(View.VISIBLE);
		footerView.setVisibility(View.GONE);

		adapter.disableSelection();
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.fragment_downloaded;
	}

	@Override
	protected void initView()
	{
	}

	@Override
	protected void initData()
	{
	}

	/**
	 * Returning true means the press only left select mode; false leaves the press to the caller.
	 */
	@Override
	public boolean onBackPressed()
	{
		if (selectMode)
		{
			exitSelectMode();
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View view)
	{
		final int id=view.getId();
		if(R.id.download_manager==id){
			enterSelectMode();
		}else if(R.id.download_delete==id){
			deleteSelected();
		}else if(R.id.download_select==id){
			adapter.toggleSelectAll();
		}
	}

	/**
	 * With nothing checked it shows a toast and stops; otherwise it asks for confirmation before
	 * deleting.
	 */
	private void deleteSelected()
	{
		final List<DownloadInfo> selected=adapter.getSelectedItems();
		if (selected.size() == 0)
		{
			Toast.makeText(getContext(), R.string.download_select_waring, Toast.LENGTH_SHORT).show();
			return;
		}

		// The dialog is only built while the activity is still alive, since a dialog needs a live
		// activity window.
		if (!getActivity().isFinishing() && !getActivity().isDestroyed())
		{
			new AlertDialog.Builder(getActivity())
				.setMessage(R.string.download_delete_waring)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						for (DownloadInfo info:selected)
						{
							// Each entry is removed from the manager's task map and then its
							// stored info is deleted by taskId.
							DownloadManager.getInstance().tasks.remove(info.taskId);
							downloadManager.deleteInfo(info.taskId);
						}
						downloads.removeAll(selected);
						// No per-row notify is sent; the notifyDataSetChanged inside
						// exitSelectMode is what redraws the list after removeAll.
						exitSelectMode();
						updateSummary();
						dialog.dismiss();
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				})
				.create()
				.show();
		}
	}

	/**
	 * The listener is registered here and removed in onDestroy, so it stays in place while the
	 * view is recreated. Entries are kept in the manager's order, with unfinished ones skipped.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		downloads = new ArrayList<>();

		Context context = getContext();
		fileManager = new FileManager(context);
		downloadManager = DownloadManager.getInstance();
		downloadManager.addJobListener(jobListener);

		List<DownloadInfo> infos = downloadManager.getInfos();
		for (DownloadInfo info : infos)
		{
			if (!info.isCompleted()) continue;
			downloads.add(info);
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		downloadManager.removeJobListener(jobListener);
		downloads.clear();
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		hintView = getView().findViewById(R.id.download_hint);
		headerView = getView().findViewById(R.id.download_header);
		footerView = getView().findViewById(R.id.download_footer);
		summaryText = getView().findViewById(R.id.download_summary);
		selectAllText = getView().findViewById(R.id.download_select);
		recyclerView = getView().findViewById(R.id.download_recycler_view);
		// With no item animator, inserts, removals and rebinds show without animation.
		recyclerView.setItemAnimator(null);

		selectAllText.setOnClickListener(this);

		getView().findViewById(R.id.download_delete).setOnClickListener(this);
		getView().findViewById(R.id.download_manager).setOnClickListener(this);

		MyLinearLayoutManager linearLayoutManager=new MyLinearLayoutManager(getContext(),RecyclerView.VERTICAL,false);

		DividerItemDecoration divider = new DividerItemDecoration(getActivity(), RecyclerView.VERTICAL);
		divider.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.news_divider));
		recyclerView.addItemDecoration(divider);
		recyclerView.setLayoutManager(linearLayoutManager);

		adapter = new DownloadAdapter();
		// Stable ids have to be enabled before setAdapter, because RecyclerView refuses the change
		// once the adapter has observers. Each id is the hash of the row's taskId.
		adapter.setHasStableIds(true);
		recyclerView.setAdapter(adapter);

		// Sets the starting visibility of the hint, header and list to match the count loaded in
		// onCreate.
		updateSummary();
	}

	/**
	 * Binds downloads to rows; selections is non-null only between enableSelection and
	 * disableSelection.
	 */
	private class DownloadAdapter extends RecyclerView.Adapter<DownloadViewHolder>
	{
		private LayoutInflater inflater;
		private List<Boolean> selections;
		private SimpleDateFormat dateFormat;

		private DownloadAdapter()
		{
			inflater = LayoutInflater.from(getContext());
			dateFormat = new SimpleDateFormat(getResources().getString(R.string.download_date_format), Locale.CHINA);
		}

		/**
		 * Fills one unchecked flag per current row, resets the label to "select all", then rebinds
		 * every row so the checkboxes appear.
		 */
		private void enableSelection()
		{
			int size = getItemCount();
			selections = new ArrayList<>(size);
			for (int i = 0; i < size; i++)
				selections.add(false);
			selectAllText.setText(R.string.label_select_all);
			notifyDataSetChanged();
		}

		private void disableSelection()
		{
			selections.clear();
			selections = null;
			notifyDataSetChanged();
		}

		/**
		 * Walks the rows by index and pairs each flag with the same index in downloads; for
		 * example, flags [true, false, true] over rows [a, b, c] give [a, c].
		 */
		private List<DownloadInfo> getSelectedItems()
		{
			if (!selectMode) return new ArrayList<>();

			List<DownloadInfo> infos = new ArrayList<>();
			int size = getItemCount();
			for (int i = 0; i < size; i++)
			{
				if (selections.get(i))
					infos.add(downloads.get(i));
			}
			return infos;
		}

		/**
		 * An empty selection list counts as all selected.
		 */
		private boolean isAllSelected()
		{
			for (Boolean selected:selections)
			{
				if (!selected) return false;
			}
			return true;
		}

		/**
		 * Clears every flag if all are checked, otherwise checks them all; for example, [true,
		 * false] becomes [true, true] and the label switches to "select none". With no rows,
		 * isAllSelected is true, so the fill is false.
		 */
		private void toggleSelectAll()
		{
			boolean selectAll = !isAllSelected();
			Collections.fill(selections, selectAll);

			selectAllText.setText(selectAll ? R.string.label_select_none: R.string.label_select_all);
			notifyDataSetChanged();
		}

		private void toggleSelection(int pos)
		{
			// Out-of-range positions are ignored, which also covers the -1 that getAdapterPosition
			// returns for a row no longer bound.
			if (pos < 0 || pos >= getItemCount()) return;
			selections.set(pos, !selections.get(pos));
			notifyItemChanged(pos);
			updateSelectAllLabel();
		}

		private void updateSelectAllLabel()
		{
			selectAllText.setText(isAllSelected() ?R.string.label_select_none: R.string.label_select_all);
		}

		@Override
		public int getItemCount()
		{
			// A null list counts as zero rows.
			return downloads == null ?0: downloads.size();
		}

		@Override
		public long getItemId(int pos)
		{
			return downloads.get(pos).taskId.hashCode();
		}

		@Override
		public void onBindViewHolder(DownloadViewHolder holder, int pos)
		{
			// Visibility is only written when it differs from the wanted state, and in select mode
			// the checkbox replaces the close button.
			if (selectMode)
			{
				if (holder.checkBox.getVisibility() != View.VISIBLE)
					holder.checkBox.setVisibility(View.VISIBLE);
				if (holder.closeButton.getVisibility() == View.VISIBLE)
					holder.closeButton.setVisibility(View.GONE);
				holder.checkBox.setChecked(selections.get(pos));
			}
			else
			{
				if (holder.checkBox.getVisibility() == View.VISIBLE)
					holder.checkBox.setVisibility(View.GONE);
				if (holder.closeButton.getVisibility() != View.VISIBLE)
					holder.closeButton.setVisibility(View.VISIBLE);
			}
			DownloadInfo info = downloads.get(pos);

			holder.nameView.setText(info.name);
			holder.timeView.setText(dateFormat.format(new Date(info.createTime)));
			Logger.logError("info="+info.toString());
			// Bytes are turned into megabytes with one decimal, for example 5242880 / 1024 / 1024
			// = 5.0, shown as "5.0MB". Locale.US keeps '.' as the decimal separator.
			holder.sizeView.setText(String.format(Locale.US, "%.1fMB", info.contentLength / 1024f / 1024f));

			final String ext = fileManager.getExtension(info.name);

			// The first extension test that matches picks the icon; archive and rar extensions
			// share one icon, and anything else gets the unknown icon.
			if (fileManager.isApk(ext))
				holder.icon.setImageResource(R.drawable.format_apk);
			else if (fileManager.isAudio(ext))
				holder.icon.setImageResource(R.drawable.format_music);
			else if (fileManager.isVideo(ext))
				holder.icon.setImageResource(R.drawable.format_vedio);
			else if (fileManager.isArchive(ext) || fileManager.isRar(ext))
				holder.icon.setImageResource(R.drawable.format_zip);
			else
				holder.icon.setImageResource(R.drawable.format_unknown);
		}

		@Override
		public DownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View view = inflater.inflate(R.layout.layout_downloaded_list_item, parent, false);
			return new DownloadViewHolder(view);
		}

	}

	/**
	 * A tap on the row toggles its checkbox in select mode and opens the file otherwise; the close
	 * button asks for confirmation, then deletes just this row.
	 */
	private class DownloadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		private View closeButton;

		private CheckBox checkBox;
		private ImageView icon;
		private TextView nameView;
		private TextView timeView;
		private TextView sizeView;

		DownloadViewHolder(View view)
		{
			super(view);

			checkBox = view.findViewById(R.id.download_checkbox);
			icon = view.findViewById(R.id.download_icon);
			nameView = view.findViewById(R.id.download_name);
			timeView = view.findViewById(R.id.download_timestamp);
			sizeView = view.findViewById(R.id.download_size);
			closeButton = view.findViewById(R.id.download_close);
			closeButton.setOnClickListener(this);
			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View view)
		{
			// Read at click time; the dialog callback below keeps the row's item, not this position.
			final int position = getAdapterPosition();
			if (view == itemView)
			{
				if (selectMode)
					adapter.toggleSelection(position);
				else
				{
					final DownloadInfo info = downloads.get(position);
					fileManager.openFile(info);
				}
			}
			else if (R.id.download_close == view.getId())
			{
				// The entry is captured now, so the dialog deletes the item that was tapped even
				// if rows shift before it is confirmed.
				final DownloadInfo info=downloads.get(position);
				if (!getActivity().isFinishing() && !getActivity().isDestroyed())
				{
					final AlertDialog dialog = new AlertDialog.Builder(getActivity())
						.setMessage(R.string.download_delete_waring)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
						{

							@Override
							public void onClick(DialogInterface dialogInterface, int which)
							{

								// The row may have moved while the dialog was open.
								final int index=downloads.indexOf(info);
								DownloadManager.getInstance().tasks.remove(info.taskId);
								downloadManager.deleteInfo(info.taskId);
								downloads.remove(info);

								// Reports exactly the one removal at the item's index, keeping
								// the adapter in step with the list.
								adapter.notifyItemRemoved(index);
								updateSummary();
                                
								dialogInterface.dismiss();
							}
						})
						.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialogInterface, int which)
							{
								dialogInterface.dismiss();
							}
						})
						.create();

					// The activity is checked again right before show, because it may have started
					// finishing after the first check.
					if (!getActivity().isFinishing())
						dialog.show();
				}
			}
		}
	}

	/**
	 * Refreshes the count text. An empty list hides the header and list and shows the hint; any
	 * rows reverse that, the header only outside select mode. Visibility is only written on change.
	 */
	private void updateSummary()
	{
		Resources res = getResources();
		// The summary string is filled with the current row count.
		summaryText.setText(res.getString(R.string.download_summary, downloads.size()));

		boolean hasItems = downloads.size() > 0;
		int headerVisibility = headerView.getVisibility();
		if (!hasItems)
		{
			if (headerVisibility == View.VISIBLE)
				headerView.setVisibility(View.GONE);
			if (recyclerView.getVisibility() == View.VISIBLE)
				recyclerView.setVisibility(View.GONE);
			if (hintView.getVisibility() != View.VISIBLE)
				hintView.setVisibility(View.VISIBLE);
		}
		else
		{
			if (headerVisibility != View.VISIBLE && !selectMode)
				headerView.setVisibility(View.VISIBLE);
			if (recyclerView.getVisibility() != View.VISIBLE)
				recyclerView.setVisibility(View.VISIBLE);
			if (hintView.getVisibility() == View.VISIBLE)
				hintView.setVisibility(View.GONE);
		}
	}

}
