package ly.appt.baldify;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * The MyAppFree promotion popup. BaldifyModel.checkPromotion adds it over the editor with
 * addToBackStack, so a tap (or back) pops it again.
 */
public class BaldifyPopupFragment extends SherlockFragment {

    public BaldifyPopupFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_baldify_popup, container, false);
        // Being clickable also keeps the taps off the editor underneath.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        return view;
    }
}
