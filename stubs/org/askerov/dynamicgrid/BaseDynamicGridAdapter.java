/*
 * Stand-in for the DynamicGrid library's adapter (not served), written from its caller
 * PhotoManageAdapter: an adapter over its own copy of the items. DynamicGridView reports drags to
 * its OnDragListener, whose owner moves its data.
 */
package org.askerov.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDynamicGridAdapter extends BaseAdapter {
    private final List<Object> items = new ArrayList<Object>();
    private final int columnCount;

    protected BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
        this.items.addAll(items);
        this.columnCount = columnCount;
    }

    /** Replaces the items with the given ones. */
    public void set(List<?> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /** Whether the cell at this position may be dragged or dropped on. */
    public boolean canReorder(int position) {
        return true;
    }

    /** The grid takes this column count when given the adapter. */
    public int getColumnCount() {
        return columnCount;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
