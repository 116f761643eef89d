// Stand-in for the Android support library's FragmentActivity: owns a FragmentManager, forwards the
// lifecycle and activity results to its fragments.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

public class FragmentActivity extends Activity {
    private final FragmentManager fragmentManager = new FragmentManager(this);
    private final SparseArray<Fragment> requests = new SparseArray<>();

    public FragmentManager getSupportFragmentManager() {
        return fragmentManager;
    }

    /**
     * The support library rejects codes wider than 16 bits and tags them with a fragment index;
     * this stub sends them unchanged, keyed to the fragment.
     */
    void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        requests.put(requestCode, fragment);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onStart() {
        super.onStart();
        fragmentManager.moveTo(FragmentManager.STARTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragmentManager.moveTo(FragmentManager.RESUMED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        fragmentManager.moveTo(FragmentManager.STARTED);
    }

    @Override
    protected void onStop() {
        super.onStop();
        fragmentManager.moveTo(FragmentManager.CREATED);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = requests.get(requestCode);
        requests.remove(requestCode);
        if (fragment != null && fragmentManager.isShown(fragment)) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
