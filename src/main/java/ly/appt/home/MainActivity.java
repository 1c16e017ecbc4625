package ly.appt.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.view.Window;

/**
 * The launcher. Shows SplashScreenFragment, which replaces itself with PhotoListFragment once the
 * engine data is copied. Keeps the flag that tells PhotoListFragment to reload its list.
 */
public class MainActivity extends BaseActivity {

    private boolean mImagesChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed by setSupportProgressBarIndeterminateVisibility; must come before any content.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new SplashScreenFragment())
                    .commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The splash starts the no-photos flow through this activity, so the result arrives here
        // and goes on to the PhotoListFragment that has replaced the splash.
        if (requestCode == SplashScreenFragment.REQUEST_CODE_NO_PHOTOS) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
            if (fragment instanceof PhotoListFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Marks the saved photos as changed, so the next list load swaps in fresh data.
     */
    public void imagesChanged() {
        mImagesChanged = true;
    }

    public boolean haveImagesChanged() {
        return mImagesChanged;
    }

    /**
     * Called once the list shows the current photos.
     */
    public void photoListUpdated() {
        mImagesChanged = false;
    }
}
