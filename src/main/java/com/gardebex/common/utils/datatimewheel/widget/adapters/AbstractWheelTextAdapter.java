/*
 * Base for wheel adapters whose items are text. getEmptyItem builds a padding view or reuses a
 * recycled one and blanks its text. getView and getTextView let subclasses build real items the
 * same way from getItemText. currentIndex and textViews are kept so subclasses can restyle items
 * as the selection moves, and configureTextView applies the normal look.
 */
package com.gardebex.common.utils.datatimewheel.widget.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Text items inflated from itemResourceId (its TextView is itemTextResourceId), or plain
 * TextViews when itemResourceId is TEXT_VIEW_ITEM_RESOURCE. selectedSize is left to the subclass;
 * normalSize is used by configureTextView.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
    /**
     * Sentinel id: getView creates a plain TextView in code instead of inflating a layout.
     */
    public static final int TEXT_VIEW_ITEM_RESOURCE = -1;

    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;
    /**
     * The item styled as selected.
     */
    protected int currentIndex;
    /**
     * TextViews handed out so far, restyled while the wheel scrolls.
     */
    protected ArrayList<View> textViews = new ArrayList<View>();
    private float normalSize;

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource, int current, float selectedSize, float normalSize) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        this.currentIndex = current;
        this.normalSize = normalSize;
    }

    protected abstract CharSequence getItemText(int index);

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public ArrayList<View> getTextViews() {
        return textViews;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled view is reused as it is and only its text is cleared, so any styling from
            // earlier use stays.
            convertView = getView(itemResourceId, parent);
        }
        TextView textView = getTextView(convertView, itemTextResourceId);
        if (textView != null) {
            textView.setText("");
        }
        return convertView;
    }

    protected void configureTextView(TextView view) {
        view.setTextColor(Color.GRAY);
        view.setGravity(Gravity.CENTER);
        // Sized in scaled pixels, so the text follows the user's font-size setting.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, normalSize);
        view.setLines(1);
    }

    protected TextView getTextView(View view, int textResource) {
        // Id 0 means the item view itself is the TextView; any other id is looked up inside it. Id
        // 0 on a view that is not a TextView gives null, which callers check.
        if (textResource == 0 && view instanceof TextView) {
            return (TextView) view;
        }
        return textResource != 0 ? (TextView) view.findViewById(textResource) : null;
    }

    protected View getView(int resource, ViewGroup parent) {
        // -1 builds a TextView, 0 gives null, and any other id is inflated without attaching, so
        // the wheel's layout adds it itself.
        if (resource == TEXT_VIEW_ITEM_RESOURCE) {
            return new TextView(context);
        }
        return resource != 0 ? inflater.inflate(resource, parent, false) : null;
    }
}
