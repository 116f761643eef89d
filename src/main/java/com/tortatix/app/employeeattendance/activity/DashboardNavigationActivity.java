package com.tortatix.app.employeeattendance.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.tortatix.app.employeeattendance.R;
import com.tortatix.app.employeeattendance.fragment.DashBoardFragment;
import com.tortatix.app.employeeattendance.fragment.EmplistFragment;
import com.tortatix.app.employeeattendance.savedata.SaveData;

/**
 * Hosts every screen after login in content_frame, starting with the dashboard.
 */
public class DashboardNavigationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_navigation);
        // Runs on every create, recreation included, so the activity always starts at the
        // dashboard.
        show(new DashBoardFragment());
    }

    /**
     * Back returns to the screen that SaveData.getBackId names: the employee list for a screen
     * opened from a list row, else the dashboard. Back on the dashboard leaves the app.
     */
    @Override
    public void onBackPressed() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (current instanceof DashBoardFragment) {
            finish();
        } else if (SaveData.getBackId(this).equals("list") && !(current instanceof EmplistFragment)) {
            // Reached only when the back id is "list" and the current screen is not the list
            // itself. Resetting the id sends the next Back from the list to the dashboard.
            SaveData.setBackId(this, "Dashboard");
            Fragment fragment = new EmplistFragment();
            Bundle bundle = new Bundle();
            bundle.putString("EMPId", "null");
            fragment.setArguments(bundle);
            show(fragment);
        } else {
            show(new DashBoardFragment());
        }
    }

    private void show(Fragment fragment) {
        // The fragment is replaced and not put on the back stack, so onBackPressed alone decides
        // where Back goes.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }
}
