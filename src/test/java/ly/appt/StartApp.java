/*
 * Finds the launcher class by name from the package's launch intent and waits on the looper for
 * the photo list. It then builds any activity that the first one started and draws the window on
 * screen into a bitmap.
 */
package ly.appt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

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
        // setup() runs create, start, postCreate, resume and visible; asSubclass throws if the
        // launch component is not an Activity.
        Activity shown = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        final View screen = shown.getWindow().getDecorView();
        // The wait lasts at most about 100 settle rounds, and the drawing below happens either
        // way.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(R.id.listview_photos) != null;
            }
        });

        // getNextStartedActivity takes the intent off the shadow's queue of started activities;
        // null means the first activity started nothing.
        Intent next = shadowOf(shown).getNextStartedActivity();
        if (next != null) {
            shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            // Answers the picker that the new-photo screen opened, using the made JPEG, and then
            // settles.
            TestSupport.pickPhoto(shown);
        }

        View shownScreen = shown.getWindow().getDecorView();
        // NATIVE graphics mode makes draw put real pixels into this bitmap, which is sized to the
        // decor view.
        Bitmap picture = Bitmap.createBitmap(shownScreen.getWidth(), shownScreen.getHeight(), Bitmap.Config.ARGB_8888);
        shownScreen.draw(new Canvas(picture));
        // The path is relative to the working directory, which under Maven is the project folder
        // that holds target.
        FileOutputStream out = new FileOutputStream("target/start.png");
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("StartApp: wrote target/start.png showing " + shown.getClass().getSimpleName());
    }
}
