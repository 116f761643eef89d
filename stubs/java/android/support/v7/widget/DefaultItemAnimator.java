// Stand-in for the Android support library's DefaultItemAnimator; the stand-in RecyclerView shows
// changes without animation.
package android.support.v7.widget;

public class DefaultItemAnimator {
}
