// Stand-in for SwipeBackLayout (me.imid.swipebacklayout.lib.app.SwipeBackActivity), which no
// registry serves: an AppCompatActivity whose window content sits in a SwipeBackLayout (put in
// place in onPostCreate), so a swipe from the left edge closes the activity unless
// getSwipeBackLayout().setEnableGesture(false).
package me.imid.swipebacklayout.lib.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public class SwipeBackActivity extends AppCompatActivity {
    private SwipeBackLayout swipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The library also makes the window background transparent here; this stub leaves it
        // unchanged.
        swipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackLayout.attachToActivity(this);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }
}
