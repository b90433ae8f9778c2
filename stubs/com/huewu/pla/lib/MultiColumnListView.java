package com.huewu.pla.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Stand-in for the multi-column (staggered) list (not served): the adapter's rows in two columns.
 */
public class MultiColumnListView extends GridView {

    public MultiColumnListView(Context context) {
        this(context, null);
    }

    public MultiColumnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each row of the grid shares one height, while the library staggers items.
        setNumColumns(2);
    }
}
