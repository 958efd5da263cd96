/*
 * Adapts a list of items of mixed classes for an Android list view, giving each distinct item
 * class its own view type so that recycled rows only return to items of the same class. The
 * constructor numbers the classes once, and getItemViewType and getViewTypeCount read that fixed
 * map. getView inflates or reuses a row whose tag holds a ListEntryHolder, which binds
 * RoundGame items. Any other item class makes getView throw.
 */
package app.timeline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.holder.ListEntryHolder;
import app.model.RoundGame;
import com.bellarel.app.R;

public class MixedItemAdapter extends ArrayAdapter<Object> {

    /**
     * Maps each item Class to an Integer view type. It is built once in the constructor and is
     * read-only afterwards, so an item added later with a new class has no entry.
     */
    private final Map viewTypes;

    private final Context context;
    private int groupType;
    private int competitionType;

    public MixedItemAdapter(Context context, int layoutResourceId, List data, int groupType, int competitionType) { 
        super(context, layoutResourceId, data);
        this.context = context;
        this.groupType = groupType;
        this.competitionType = competitionType;

        // One view type per distinct item class, numbered in order of first appearance
        Map tmpTypes = new HashMap();
        int counter = 0;
        // Example: classes arriving in the order A, B, A, C are numbered A=0, B=1, C=2. A null
        // element fails at getClass.
        for (Object item : data) {
            Class itemClass = item.getClass();
            if (!tmpTypes.containsKey(itemClass)) { 
                tmpTypes.put(itemClass, counter++);
            }
        }
        viewTypes = Collections.unmodifiableMap(tmpTypes);
    }

    @Override
    public int getItemViewType(int position) {
        // Unboxing the looked-up value requires that the item's class was already present in the
        // data at construction.
        return (Integer) viewTypes.get(getItem(position).getClass());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = (LinearLayout) convertView;
        ListEntryHolder holder = null;

        Object item = getItem(position);

        if (item instanceof RoundGame) {
            if (row == null) { 
                LayoutInflater inflater = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));    
				row = (LinearLayout) inflater.inflate(R.layout.fila_resultado_timeline, parent, false);
                holder = ListEntryHolder.create(row);
                row.setTag(holder);
            } else { 
                // The holder was stored as the tag when the row was inflated, so the row's child
                // views are looked up only once per row.
                holder = (ListEntryHolder) row.getTag();
            }

            holder.bind(context, (RoundGame) item, groupType, competitionType); 
        } else {

            String errorString = String.format("Adapter can't handle getView() for list item of type %s", item.getClass().getName());
            throw new IllegalArgumentException(errorString);
        }
        return row;
    }

    @Override
    public int getViewTypeCount() {
        // Falls back to 2 when the list was empty at construction, because the list view needs a
        // count of at least one.
        return (viewTypes != null && viewTypes.size() > 0) ? viewTypes.size() : 2;
    }
	
	
}
