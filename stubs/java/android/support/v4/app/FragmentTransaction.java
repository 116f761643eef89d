// Stand-in for the Android support library's FragmentTransaction: one replace, carried out by its
// FragmentManager on commit. The stand-in keeps no back stack, so addToBackStack changes nothing.
package android.support.v4.app;

public class FragmentTransaction {
    private final FragmentManager manager;
    private int containerId;
    private Fragment fragment;

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        this.containerId = containerViewId;
        this.fragment = fragment;
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        return this;
    }

    public int commit() {
        // This replaces at once; the support library carries out a commit later, on the main
        // thread.
        manager.replace(containerId, fragment);
        return 0;
    }

    /** The stand-in saves no state, so this is commit(). */
    public int commitAllowingStateLoss() {
        return commit();
    }
}
