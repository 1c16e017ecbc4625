package ly.appt.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentHelper {

    /**
     * Opens the URL with whatever app handles it (ACTION_VIEW).
     */
    public static void startIntentWithURL(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
