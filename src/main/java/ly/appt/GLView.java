package ly.appt;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import ly.appt.blazar.Model;

/**
 * The face view: its renderer draws the model every frame and touches go to the model on the GL
 * thread.
 */
public class GLView extends GLSurfaceView {

    private Model mModel;
    private int mWidth;
    private int mHeight;

    public GLView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initRenderer(final Model model) {
        mModel = model;
        setRenderer(new GLSurfaceView.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                mWidth = width;
                mHeight = height;
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                model.render(getContext(), gl, mWidth, mHeight);
            }
        });
    }

    /**
     * The event is copied because the original is recycled once this returns, before the GL
     * thread gets to it. Without a model (initRenderer never ran) there is no GL thread to queue on.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mModel == null) {
            return super.onTouchEvent(event);
        }
        final MotionEvent copy = MotionEvent.obtain(event);
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mModel.handleAction(getContext(), copy, mWidth, mHeight);
                copy.recycle();
            }
        });
        return true;
    }
}
