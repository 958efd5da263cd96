/*
 * Wraps a list so that one extra row always follows the items. Item rows come from the subclass's
 * getItemView, and the last row is a placeholder, either a loader cell or a centered hint text.
 * View type 0 marks the placeholder and type 1 a real item, and getItem, getItemId, isEnabled and
 * getView all branch on that type.
 */
package app.timeline;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellarel.app.R;

import java.util.List;

public abstract class PlaceholderRowAdapter extends BaseAdapter {

    protected List items;
    protected Activity activity;
    /**
     * At -1 or 0 the loader cell is always used; a positive value shows the loader only at
     * positions before it.
     */
    protected int threshold = -1;
    private String hintText;
    private boolean hidePlaceholder = false;

    public PlaceholderRowAdapter(Activity activity, List items) {
        this.activity = activity;
        this.items = items;

        hintText = activity.getString(R.string.tab_siguientes_competiciones);
    }

    abstract public View getItemView(int position, View convertView, ViewGroup parent);

    protected void setHintText(String hintText) {
        this.hintText = hintText;
    }

    public void setHidePlaceholder(boolean hide) {
        hidePlaceholder = hide;
    }

    @Override
    public int getCount() {
        // With 3 items the count is 4, and position 3 is the placeholder.
        return items.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        switch (this.getItemViewType(position)) {
            case 0:
                return null;
            case 1:
            default:
                return items.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        int itemViewType = getItemViewType(position);
        // The placeholder has id -1, and each item uses its position as its id.
        return itemViewType != 0 ? position : -1;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the item count is the placeholder, and with getCount as defined
        // that is only the last position.
        if (position >= items.size()) {
            return 0;
        }
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            return getPlaceholderView(position, convertView, parent);
        } else {
            return getItemView(position, convertView, parent);
        }
    }

    @Override
    public int getViewTypeCount() {
        // Important to set as 2 as we have a place holder at the end of the list
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != 0;
    }

    public View getPlaceholderView(int position, View convertView, ViewGroup parent) {
        // Example: with threshold 10, position 5 gets the loader but position 12 gets the hint
        // text; hidePlaceholder always forces the hint text.
        if (!hidePlaceholder && (position < threshold || threshold <= 0)) {
            // A recycled hint view is a TextView, not the loader cell.
            if (convertView == null || convertView instanceof TextView) {
                LayoutInflater inflater = activity.getLayoutInflater();
                convertView = inflater.inflate(R.layout.cell_drop_loader, parent, false);
            }
            return convertView;
        } else {
            // The hint view is built new each time and ignores convertView.
            TextView textView = new TextView(this.activity);
            textView.setHint(hintText);
            textView.setGravity(Gravity.CENTER);
            return textView;
        }
    }
}
