/*
 * Plain holder of one list row's name view, two icon views and row kind; it has no behavior of its
 * own.
 */
package com.oppo.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one row of AllInfoAdapter, kept in the row's tag.
 */
class ViewHolder {
    TextView playerName;
    /** The playing marker, or the arrow of a folder. */
    ImageView playIcon;
    ImageView typeIcon;
    /** 1 for a folder row, 2 for a file or play-list row. */
    int type;
}
