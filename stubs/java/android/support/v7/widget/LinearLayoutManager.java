// Stand-in for the Android support library's LinearLayoutManager: the direction a RecyclerView lays
// its rows out in.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    final int orientation;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // reverseLayout is ignored here; the support library lays the rows out from the end.
        this.orientation = orientation;
    }
}
