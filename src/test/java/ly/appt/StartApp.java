package ly.appt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ly.appt.datamanager.StorageHelper;

/**
 * The start: launches the manifest's launcher activity under Robolectric, lets the splash finish and
 * writes what the screen shows to target/start.png. With no saved photo the app opens the new-photo
 * screen, which is answered with a made photo. Run it with
 * mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity shown = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        for (int i = 0; i < 100 && !(StorageHelper.getFinishedCopying() && shadowOf(shown).peekNextStartedActivity() != null
                || shown.getWindow().getDecorView().findViewById(R.id.listview_photos) != null); i++) {
            settle();
        }

        Intent next = shadowOf(shown).getNextStartedActivity();
        if (next != null) {
            shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            Intent picker = shadowOf(shown).getNextStartedActivityForResult().intent;
            shadowOf(shown).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(madePhoto(context)));
            settle();
        }

        View screen = shown.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        FileOutputStream out = new FileOutputStream("target/start.png");
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("StartApp: wrote target/start.png showing " + shown.getClass().getSimpleName());
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** A plain face to pick: a skin-coloured oval with eyes and a mouth. */
    private static Uri madePhoto(Context context) throws Exception {
        Bitmap photo = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.rgb(90, 140, 200));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(240, 200, 160));
        canvas.drawOval(110, 120, 370, 540, paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawCircle(182, 269, 14, paint);
        canvas.drawCircle(298, 269, 14, paint);
        canvas.drawRect(200, 410, 280, 425, paint);
        File file = new File(context.getCacheDir(), "made_photo.jpg");
        FileOutputStream out = new FileOutputStream(file);
        photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return Uri.fromFile(file);
    }
}
