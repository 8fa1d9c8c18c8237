/*
 * Stand-in for the DynamicGrid library's grid (not served), written from its caller
 * PhotoManagerActivity: a GridView with an edit mode, started by the owner (on a long press), in
 * which the pressed cell follows the finger. Each time the finger enters another cell the listener
 * hears the old and new position of the dragged cell; the owner moves its data.
 */
package org.askerov.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListAdapter;

public class DynamicGridView extends GridView {

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    public interface OnEditModeChangeListener {
        void onEditModeChanged(boolean inEditMode);
    }

    private OnDragListener dragListener;
    private OnEditModeChangeListener editModeChangeListener;
    private boolean editMode;
    private int dragPosition = INVALID_POSITION;

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDragListener(OnDragListener dragListener) {
        this.dragListener = dragListener;
    }

    public void setOnEditModeChangeListener(OnEditModeChangeListener listener) {
        this.editModeChangeListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof BaseDynamicGridAdapter)
            setNumColumns(((BaseDynamicGridAdapter) adapter).getColumnCount());
    }

    /** Enters edit mode and starts dragging the cell at this position, if it can move. */
    public void startEditMode(int position) {
        if (canReorder(position)) {
            dragPosition = position;
            if (dragListener != null)
                dragListener.onDragStarted(position);
        }
        if (!editMode) {
            editMode = true;
            if (editModeChangeListener != null)
                editModeChangeListener.onEditModeChanged(true);
        }
    }

    public void stopEditMode() {
        dragPosition = INVALID_POSITION;
        if (editMode) {
            editMode = false;
            if (editModeChangeListener != null)
                editModeChangeListener.onEditModeChanged(false);
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    /** Edit mode can always be entered here. */
    public boolean isEditModeEnabled() {
        return true;
    }

    private boolean canReorder(int position) {
        return position != INVALID_POSITION && position < getCount()
                && (!(getAdapter() instanceof BaseDynamicGridAdapter)
                        || ((BaseDynamicGridAdapter) getAdapter()).canReorder(position));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition == INVALID_POSITION)
            return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            int target = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (target != dragPosition && canReorder(target)) {
                int old = dragPosition;
                dragPosition = target;
                if (dragListener != null)
                    dragListener.onDragPositionsChanged(old, target);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            dragPosition = INVALID_POSITION;
            break;
        }
        return true;
    }
}
