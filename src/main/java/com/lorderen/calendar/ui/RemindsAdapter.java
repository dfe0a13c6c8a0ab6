/*
 * Lists calendar events by start time and description; tapping a row opens the event linked to its
 * first reminder through CalendarProviderManager.
 */
package com.lorderen.calendar.ui;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorderen.calendar.R;
import com.lorderen.calendar_enent.CalendarEvent;
import com.lorderen.calendar_enent.CalendarProviderManager;

import java.util.ArrayList;
import java.util.List;

public class RemindsAdapter extends RecyclerView.Adapter<RemindsAdapter.RemindViewHolder> {

    /**
     * The initial empty list is replaced by the constructor argument, and a null list gives zero
     * rows.
     */
    List<CalendarEvent> reminds = new ArrayList<>();
    Context context;

    private LayoutInflater inflater;

    public RemindsAdapter(Context context,
                          List<CalendarEvent> reminds) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.reminds = reminds;
    }


    @Override
    public void onBindViewHolder(RemindViewHolder holder, int position) {

        CalendarEvent reminderBean = reminds.get(position);
        // getStartTime is read as epoch milliseconds and shown as a time of day only, following
        // the device's locale and 12/24-hour setting.
        holder.timeText.setText(DateUtils.formatDateTime(context, reminderBean.getStartTime(), DateUtils.FORMAT_SHOW_TIME));
        holder.descText.setText(reminderBean.getDescription());


    }



    @Override
    public RemindViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_list_remind, parent, false);
        return new RemindViewHolder(view);
    }



    @Override
    public int getItemCount() {
        return reminds == null ? 0 : reminds.size();
    }

    class RemindViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView timeText;
        TextView descText;

        RemindViewHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.tv_time);
            descText = itemView.findViewById(R.id.tv_desc);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(final View v) {
            int pos = getAdapterPosition();
            // NO_POSITION comes back when the holder is no longer bound to an item, for example
            // while it is being removed.
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }

            CalendarEvent eventBean = reminds.get(pos);
            List<CalendarEvent.EventReminders> eventReminders = eventBean.getReminders();
            // Events without reminders do nothing on tap; otherwise only the first reminder's
            // event id is used.
            if (eventReminders == null || eventReminders.isEmpty()) {
                return;
            }
            CalendarProviderManager.viewEvent(context, eventReminders.get(0).getEventId());

        }
    }
}
