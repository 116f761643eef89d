// Stand-in for the Android support library's CardView: a frame on a light card background.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {
    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The card attributes in attrs are ignored here; the support library reads them.
        setBackgroundColor(Color.rgb(250, 250, 250));
        setElevation(4 * context.getResources().getDisplayMetrics().density);
    }
}
