package ly.appt.home;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import ly.appt.ApptlyApplication;

/**
 * Base of the app's activities: links into the store of this build (Google Play, or Amazon when
 * isAmazonApp() is true). When no activity can open a link, the call returns silently.
 */
public class BaseActivity extends SherlockFragmentActivity {

    /**
     * Opens the store's listing of the maker's other apps.
     */
    public void showMoreApps() {
        try {
            if (ApptlyApplication.isAmazonApp()) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?s=ly.appt")));
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=ly.appt")));
            }
        } catch (ActivityNotFoundException anfe) {
            return;
        }
    }

    /**
     * Opens this app's own page in the store.
     */
    public void showAppPage() {
        try {
            if (ApptlyApplication.isAmazonApp()) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=" + getPackageName())));
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            }
        } catch (ActivityNotFoundException anfe) {
            return;
        }
    }
}
