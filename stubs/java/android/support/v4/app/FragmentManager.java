// Stand-in for the Android support library's FragmentManager: shows one fragment per container, runs
// its lifecycle in step with the activity. It keeps no back stack: the app's host activity decides
// what its back key shows.
package android.support.v4.app;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class FragmentManager {
    static final int CREATED = 0, STARTED = 1, RESUMED = 2;

    private final FragmentActivity activity;
    private final Map<Integer, Fragment> shown = new LinkedHashMap<>();
    private int state = CREATED;

    FragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentById(int id) {
        return shown.get(id);
    }

    /**
     * The support library runs a commit later on the main thread and takes a removed fragment on
     * through onPause, onDestroyView, onDestroy and onDetach; here the swap happens at once and
     * the old fragment gets onStop at most.
     */
    void replace(int containerId, Fragment fragment) {
        remove(containerId);
        show(containerId, fragment);
    }

    private void remove(int containerId) {
        Fragment old = shown.remove(containerId);
        if (old == null) {
            return;
        }
        if (state >= STARTED) {
            old.onStop();
        }
        ((ViewGroup) activity.findViewById(containerId)).removeView(old.view);
        old.view = null;
    }

    private void show(int containerId, Fragment fragment) {
        ViewGroup container = activity.findViewById(containerId);
        fragment.activity = activity;
        shown.put(containerId, fragment);
        fragment.view = fragment.onCreateView(LayoutInflater.from(activity), container, null);
        if (fragment.view != null) {
            container.addView(fragment.view);
        }
        if (state >= STARTED) {
            fragment.onStart();
        }
        if (state >= RESUMED) {
            fragment.onResume();
        }
    }

    void moveTo(int newState) {
        int old = state;
        state = newState;
        for (Fragment fragment : new ArrayList<>(shown.values())) {
            if (old < STARTED && newState >= STARTED) {
                fragment.onStart();
            }
            if (old < RESUMED && newState >= RESUMED) {
                fragment.onResume();
            }
            if (old >= STARTED && newState < STARTED) {
                fragment.onStop();
            }
        }
    }

    boolean isShown(Fragment fragment) {
        return shown.containsValue(fragment);
    }
}
