package ly.appt.newphoto;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * Base of the fragments that show the face view full width.
 */
public class LargeViewFragment extends SherlockFragment {

    /**
     * Sizes v to a square of the screen width (display size in pixels). Model.exportSnapshot reads
     * from a (height - width)/2 offset, with the screen width and the face view's height, so a
     * square keeps that read inside the frame.
     */
    public void scaleBlazarView(View v) {
        Point p = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(p);
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.width = p.x;
        params.height = p.x;
        v.setLayoutParams(params);
    }
}
