/*
 * Shows a progress bar while StorageHelper copies files, then starts DataManager in the background
 * and replaces itself with PhotoListFragment. If no image directories exist, it starts
 * NewPhotoActivity with REQUEST_CODE_NO_PHOTOS, which PhotoListFragment.onActivityResult checks so
 * it can finish the activity when that flow is not completed.
 */
package ly.appt.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.SherlockFragment;

import java.io.File;

import ly.appt.ALAppController;
import ly.appt.R;
import ly.appt.datamanager.DataManager;
import ly.appt.datamanager.StorageHelper;
import ly.appt.newphoto.NewPhotoActivity;

public class SplashScreenFragment extends SherlockFragment {
    private static final String TAG = SplashScreenFragment.class.getSimpleName();

    /**
     * Shared with PhotoListFragment, which finishes the activity when a result with this code is
     * not RESULT_OK.
     */
    public static final int REQUEST_CODE_NO_PHOTOS = 5;

    View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_splash_screen, container, false);

        final ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        progressBar
                .setMax(100);
        progressBar.setProgress(0);

        // Polls every 100 ms until StorageHelper reports copying is finished; interruptions are
        // ignored and the loop keeps going.
        Thread thread = new Thread() {
            @Override
            public void run() {
                while (!StorageHelper.getFinishedCopying()) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException x) {
                    } catch (Exception x) {
                    }
                    progressBar.setProgress(StorageHelper.getProgress());
                }
            }
        };
        thread.start();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final LinearLayout ll = (LinearLayout)view.findViewById(R.id.splash_linearlayout);

        // These four modes get a black splash background.
        if (ALAppController.getGenMode() == 13
                || ALAppController.getGenMode() == 10
                || ALAppController.getGenMode() == 15
                || ALAppController.getGenMode() == 5) {
            ll.setBackgroundColor(Color.parseColor("#FF000000"));
        }

        new AsyncTask<Void, Void, File[]>() {
            @Override
            protected void onPreExecute() {
                // Hidden while loading and shown again in onPostExecute before the swap to the
                // list.
                if (isAdded()) getSherlockActivity().getSupportActionBar().hide();
            }

            @Override
            protected File[] doInBackground(Void... params) {
                // Initialization runs only while attached, but the directory list is read either
                // way.
                if (isAdded()) DataManager.initialize(getActivity());
                return DataManager.getAllImageDirs();
            }

            @Override
            protected void onPostExecute(File[] files) {
                if (isAdded()) {
                    getSherlockActivity().getSupportActionBar().show();

                    // commitAllowingStateLoss lets the swap happen even after the activity saved
                    // its state, where commit() would throw.
                    getFragmentManager().beginTransaction()
                            .replace(android.R.id.content, new PhotoListFragment())
                            .commitAllowingStateLoss();

                    // Launch the new photo screen if there are no pics.
                    if (files == null || files.length <= 0) {
                        Intent intent = new Intent(getActivity(), NewPhotoActivity.class);
                        // Started from the activity, so the result goes to the activity's
                        // onActivityResult.
                        getSherlockActivity().startActivityForResult(intent, REQUEST_CODE_NO_PHOTOS);
                    }
                }
            }
        }.execute();
    }
}
