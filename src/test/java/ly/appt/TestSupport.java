package ly.appt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import ly.appt.effectpicker.EffectView;
import ly.appt.effectpicker.EffectsHorizontalScrollView;
import ly.appt.newphoto.NewPhotoActivity;

/** What the tests and the start share: a made photo, the editor opened on it, frames and waiting. */
public final class TestSupport {
    private TestSupport() { }

    /** Runs the main looper and lets the app's worker threads post back, a few rounds. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Settles until the condition holds (at most about 10 s). */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            if (condition.call()) {
                return true;
            }
            settle();
        }
        return condition.call();
    }

    /** A plain face to pick: a skin-coloured oval with eyes and a mouth, as a JPEG file. */
    public static Uri madePhoto() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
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

    /** Answers the photo picker that a new-photo NewPhotoActivity opened with the made photo. */
    public static void pickPhoto(Activity activity) throws Exception {
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(madePhoto()));
        settle();
    }

    /** Starts NewPhotoActivity with this intent (none: a new photo, answered with the made photo). */
    public static NewPhotoActivity openEditor(Intent intent) throws Exception {
        if (intent == null) {
            intent = new Intent(RuntimeEnvironment.getApplication(), NewPhotoActivity.class);
        }
        NewPhotoActivity activity = Robolectric.buildActivity(NewPhotoActivity.class, intent).setup().get();
        if (!intent.hasExtra("load_image")) {
            pickPhoto(activity);
        }
        settle();
        return activity;
    }

    /** Draws one frame of the face view, as its GL thread would. */
    public static void renderFrame(Activity activity) throws Exception {
        GLView view = (GLView) activity.findViewById(R.id.glTestView);
        int size = view.getLayoutParams().width;
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(view, "mRenderer");
        renderer.onSurfaceChanged(gl(), size, size);
        renderer.onDrawFrame(gl());
        settle();
    }

    /** A GL10 that does nothing and reads back black pixels. */
    public static GL10 gl() {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        Class<?> type = method.getReturnType();
                        if (type == boolean.class) return false;
                        if (type == int.class) return 0;
                        if (type == float.class) return 0f;
                        return null;
                    }
                });
    }

    /** Makes a package count as installed (a companion app, the MyAppFree app). */
    public static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The strip's button for the effect (the strip is rebuilt on every refresh). */
    public static EffectView button(Activity a, int stripId, Class<?> effect) {
        LinearLayout strip = ((EffectsHorizontalScrollView) a.findViewById(stripId)).getContainer();
        for (int i = 0; i < strip.getChildCount(); i++) {
            EffectView b = (EffectView) strip.getChildAt(i);
            if (b.getEffect().getClass() == effect) return b;
        }
        throw new AssertionError("no button for " + effect.getSimpleName());
    }
}
