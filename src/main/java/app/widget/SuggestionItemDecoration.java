package app.widget;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * The divider between the rows of the search suggestion list.
 */
public class SuggestionItemDecoration extends DividerItemDecoration {

    /** A divider between rows (a list scrolling vertically), or between columns when horizontalList. */
    public SuggestionItemDecoration(Context context, int orientation, boolean horizontalList) {
        super(context, horizontalList ? HORIZONTAL : VERTICAL);
    }
}
