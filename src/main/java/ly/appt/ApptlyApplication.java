package ly.appt;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application instance so that code without a context of its own can reach one.
 */
public class ApptlyApplication extends Application {
    private static ApptlyApplication sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public static Context context() {
        return sInstance;
    }

    /**
     * Whether this is the Amazon store build (bool resource is_amazon_app).
     */
    public static boolean isAmazonApp() {
        return context().getResources().getBoolean(R.bool.is_amazon_app);
    }
}
