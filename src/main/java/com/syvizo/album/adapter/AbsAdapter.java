package com.syvizo.album.adapter;

import android.widget.BaseAdapter;

import com.syvizo.album.common.IDestroy;

/**
 * Provide a common abstractly-based interface for collection-based widgets.
 */
public abstract class AbsAdapter extends BaseAdapter implements
        IDestroy {

}
