/*
 * Shows the home screen list of saved photo directories and sends taps, store buttons and menu
 * items to NewPhotoActivity or to outside pages. onViewCreated sets up a banner ad and per-mode
 * button colours and visibility from ALAppController.getGenMode(), then calls showWom. onResume
 * reloads the list through LoadPhotoListTask, which swaps the adapter data only when the count
 * differs or MainActivity reports changed images. In mode 13, showWom fetches a word-of-mouth
 * offer on a worker thread and starts a CountDownTimer that calls checkWoMReward over and over,
 * and both hand UI work back through the shared handler. Unless onActivityResult finishes the
 * activity first, it relaunches photo creation whenever no image directories are left.
 */
package ly.appt.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.apptly.glJni.GL2JNILib;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.tapstream.sdk.Maybe;
import com.tapstream.sdk.Tapstream;
import com.tapstream.sdk.wordofmouth.Offer;
import com.tapstream.sdk.wordofmouth.Reward;
import com.tapstream.sdk.wordofmouth.WordOfMouth;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import ly.appt.ALAppController;
import ly.appt.ApptlyApplication;
import ly.appt.R;
import ly.appt.datamanager.DataManager;
import ly.appt.helper.IntentHelper;
import ly.appt.newphoto.NewPhotoActivity;

public class PhotoListFragment extends SherlockFragment implements AdapterView.OnItemClickListener {

    public static final String TAG = PhotoListFragment.class.getSimpleName();

    /**
     * Created lazily in LoadPhotoListTask.onPostExecute, so it stays null until the first load
     * finishes; handleStoreButton and the full-moon dialog buttons check for that before reading
     * item 0.
     */
    PhotoListAdapter mAdapter;

    @InjectView(R.id.listview_photos) ListView mListView;
    private Uri mPhotoURI;
    private boolean showAds = true;

    /**
     * Request code for opening a photo in NewPhotoActivity; a RESULT_OK with this code makes
     * onActivityResult mark the images as changed.
     */
    static final int EDIT_IMAGE_REQUEST = 1;
    private static final int INTENT_CAPTURE_IMAGE = 3;

    /**
     * Static, so it keeps the last value set by any instance; modes 5, 15 and the default branch
     * of onViewCreated never assign it.
     */
    private static String AD_UNIT_ID = null;

    private AdView adView = null;

    /**
     * Bound to the Looper of the thread that builds the fragment; the offer and reward threads
     * post their UI work through it.
     */
    Handler handler = new Handler();

    /**
     * Static and shared by all instances, cycling through 0..4, where 1 triggers an offer fetch. A
     * failed fetch steps it back so the next call retries: 0 -> 1 (fetch fails) -> 0, and the next
     * call is 1 again.
     */
    static int womFreqCount = 0;
    /**
     * The single reward-polling timer; showWom replaces it when it fires and onDestroy cancels it.
     */
    private CountDownTimer timer = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getSherlockActivity().getSupportActionBar().show();
        // Without this call the framework would not call onCreateOptionsMenu or
        // onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true);

        View view = inflater.inflate(R.layout.fragment_photo_list, container, false);
        ButterKnife.inject(this, view);
        mListView.setOnItemClickListener(this);

        mListView.setDividerHeight(50);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Picks the ad unit and the per-mode look; modes without a case keep the layout defaults.
        int app = ALAppController.getGenMode();

        switch (app) {
            case 0: {
                AD_UNIT_ID = "YOUR_AD_UNIT_ID_MODE_0";
                break;
            }
            case 1: {
                AD_UNIT_ID = "YOUR_AD_UNIT_ID_MODE_1";
                break;
            }
            case 2: {
                AD_UNIT_ID = "YOUR_AD_UNIT_ID_MODE_2";
                break;
            }
            case 6: {
                AD_UNIT_ID = "YOUR_AD_UNIT_ID_MODE_6";
                break;
            }
            case 5: {
                ((TextView)view.findViewById(R.id.promo_text)).setTextColor(Color.WHITE);
                ((TextView)view.findViewById(R.id.shop_text)).setTextColor(Color.WHITE);
                break;
            }
            case 10: {
                AD_UNIT_ID = "YOUR_AD_UNIT_ID_MODE_10";
                // Mode 10 swaps the camera and store buttons for the camera and moon buttons,
                // which lead to the full-moon flow.
                view.findViewById(R.id.btn_camera).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.btn_store).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.btn_camera_wolfify).setVisibility(View.VISIBLE);
                view.findViewById(R.id.btn_moon).setVisibility(View.VISIBLE);
                ((TextView)view.findViewById(R.id.promo_text)).setTextColor(Color.WHITE);
                ((TextView)view.findViewById(R.id.shop_text)).setTextColor(Color.WHITE);
                break;
            }
            case 13: {
                AD_UNIT_ID = "YOUR_AD_UNIT_ID_MODE_13";
                ((TextView)view.findViewById(R.id.promo_text)).setTextColor(Color.WHITE);
                ((TextView)view.findViewById(R.id.shop_text)).setTextColor(Color.WHITE);
                break;
            }
            case 15: {
                ((TextView)view.findViewById(R.id.promo_text)).setTextColor(Color.WHITE);
                ((TextView)view.findViewById(R.id.shop_text)).setTextColor(Color.WHITE);
                break;
            }
            default:
                break;
        }

        FrameLayout layout = (FrameLayout)view.findViewById(R.id.layout_top_adview);
        // A banner is built only when a unit ID was set and ApptlyApplication.isAmazonApp() is
        // false; otherwise the container is shrunk to 0x0 so it takes no space.
        if (AD_UNIT_ID != null && !ApptlyApplication.isAmazonApp()) {
            adView = new AdView(getSherlockActivity());
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(AD_UNIT_ID);
            layout.addView(adView);

            // Initiate a generic request to load it with an ad
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
            adView.loadAd(adRequest);
        } else {
            layout.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        }
        // onResume calls showWom again right after this, so on first display the counter moves
        // twice: from 0 it becomes 1 here (fetch) and 2 in onResume (no fetch).
        showWom();

        // Does nothing while mAdapter is still null, which is the case on first creation because
        // the list only loads in onResume.
        if (ALAppController.checkMyAppFree()) handleStoreButton();
    }

    // Shows a word-of-mouth offer on every fifth call and starts polling for rewards.
    void showWom() {
        if (ALAppController.getGenMode() == 13) {
            womFreqCount++;
            // The modulo keeps the count in 0..4, so a fetch happens on calls where it wraps back
            // to 1.
            womFreqCount %= 5;

            if (womFreqCount == 1) {
                // Future.get blocks, so the fetch runs on its own thread; showOffer needs an
                // Activity and runs on the handler thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final WordOfMouth wom = Tapstream.getInstance().getWordOfMouth();
                        Future<Maybe<Offer>> offer = wom.getOffer("zombify_interstitial_android");

                        try {
                            final Maybe<Offer> maybeOffer = offer.get();

                            // An absent offer undoes the increment so the next call tries again.
                            if (maybeOffer != null && maybeOffer.isPresent()) {
                                handler.post(new Runnable() {
                                    public void run() {
                                        // getActivity() is null once the fragment is detached;
                                        // then the offer is skipped and the count is stepped back.
                                        Activity a = getActivity();
                                        try {
                                            if (a != null) {
                                                wom.showOffer(a, a.findViewById(R.id.mainLayout), maybeOffer.get());
                                            } else {
                                                womFreqCount--;
                                            }
                                        } catch (Exception e1) {
                                            womFreqCount--;
                                            Log.e(TAG, "showOffer error");
                                        }
                                    }
                                });
                            } else {
                                womFreqCount--;
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            womFreqCount--;
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                            womFreqCount--;
                        }
                    }
                }).start();

                // Cancels any previous timer so only one polls at a time.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                // Ticks every 3000 ms for 3,000,000 ms (50 minutes), checking for rewards on each
                // tick. After that, or once the fragment is destroyed, polling stops.
                timer = new CountDownTimer(3000000, 3000) {
                    public void onTick(long millisUntilFinished) {
                        // checkWoMReward blocks on the reward list, so it runs on a worker thread.
                        new Thread(new Runnable() {
                            public void run() {
                                checkWoMReward();
                            }
                        }).start();
                    }
                    public void onFinish() {
                    }
                }.start();
            }
        }
    }

    /**
     * Blocks on the reward list. Only rewards with SKU "Infection" and a positive install count
     * are consumed, added to the infection total and announced in a dialog posted back through
     * handler, while the fragment is still attached. Others are left unconsumed.
     */
    void checkWoMReward() {
        final WordOfMouth wom = Tapstream.getInstance().getWordOfMouth();

        Future<List<Reward>> rewardList = wom.getRewardList();

        try {
            // rewardList.get() blocks until the list arrives, which is why callers run this off
            // the main thread.
            for (Reward reward : rewardList.get()) {
                boolean deliverySuccess = false;
                final int nInfection = reward.getInstallCount();
                // Rewards with another SKU or a zero install count are skipped and left as they
                // are.
                if (reward.getRewardSku().equals("Infection") && nInfection > 0) deliverySuccess = true;
                if (deliverySuccess) {
                    wom.consumeReward(reward);
                    ALAppController.addNumberOfInfections(nInfection);

                    String title = " new zombie Infection!";
                    String message = " person was infected by your Bite!";
                    // Picks singular or plural text; for example 1 gives "1 new zombie Infection!"
                    // and 3 gives "3 new zombie Infections!".
                    if (nInfection >= 2) {
                        title = " new zombie Infections!";
                        message = " people was infected by your Bite!";
                    }

                    // Final copies so the posted Runnable can capture them.
                    final String finalTitle = title;
                    final String finalMessage = message;
                    handler.post(new Runnable() {
                        public void run() {
                            Activity a = getActivity();
                            // The dialog is shown only if the fragment is still attached when the
                            // Runnable runs; the reward was already consumed and counted either
                            // way.
                            if (a != null) {
                                new AlertDialog.Builder(a)
                                        .setTitle(nInfection + finalTitle)
                                        .setMessage(nInfection + finalMessage)
                                        .setPositiveButton(ApptlyApplication.context().getString(R.string.filter_purchase_confirm_button), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        })
                                        .create()
                                        .show();
                            }
                        }
                    });
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), NewPhotoActivity.class);
        // Passes the tapped directory's string form as "load_image"; EDIT_IMAGE_REQUEST lets
        // onActivityResult refresh the list afterwards.
        intent.putExtra("load_image", mAdapter.getItem(position).toString());
        startActivityForResult(intent, EDIT_IMAGE_REQUEST);

        ((MainActivity)getSherlockActivity()).overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Tells MainActivity the images changed; LoadPhotoListTask swaps data when
        // haveImagesChanged() is true, even if the count stays the same.
        if (requestCode == EDIT_IMAGE_REQUEST && resultCode == Activity.RESULT_OK) {
            MainActivity mainActivity = ((MainActivity) getSherlockActivity());
            mainActivity.imagesChanged();
        }
        else if (requestCode == SplashScreenFragment.REQUEST_CODE_NO_PHOTOS && resultCode != Activity.RESULT_OK) {
            getSherlockActivity().finish();
            return;
        }

        // Launch the new photo screen if there are no pics.
        if (DataManager.getAllImageDirs().length == 0) {
            Intent intent = new Intent(getActivity(), NewPhotoActivity.class);
            startActivityForResult(intent, SplashScreenFragment.REQUEST_CODE_NO_PHOTOS);
        }
        ((MainActivity)getSherlockActivity()).overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each resume so changes made in other screens show up when returning.
        new LoadPhotoListTask().execute();
        if (adView != null)
            adView.resume();
        // Advances the word-of-mouth counter on every resume, so an offer appears at most once per
        // five calls.
        showWom();
    }

    @Override
    public void onPause() {
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (adView != null)
            adView.destroy();
        // Stops reward polling; otherwise ticks would keep starting threads after the fragment is
        // gone.
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }

    @OnClick(R.id.btn_promo)
    public void onPromoClicked() {
        ((BaseActivity)getSherlockActivity()).showMoreApps();
    }

    @OnClick(R.id.btn_camera)
    public void onCameraClicked() {
        startActivity(new Intent(getActivity(), NewPhotoActivity.class));
    }

    @OnClick(R.id.btn_store)
    public void onStoreClicked() {
        int app = ALAppController.getGenMode();

        // Mode 10 goes through the full-moon dialog; every other mode opens the store on the first
        // photo.
        switch (app) {
            case 10: {
                handleWolfifyStoreButton();
                break;
            }

            default:
                handleStoreButton();
                break;
        }
    }

    @OnClick(R.id.btn_camera_wolfify)
    public void onCameraWolfifyClicked() {
        startActivity(new Intent(getActivity(), NewPhotoActivity.class));
    }

    @OnClick(R.id.btn_moon)
    public void onMoonClicked() {
        handleWolfifyStoreButton();
    }

    /**
     * Loads image directories off the main thread and updates the list only while the fragment is
     * attached.
     */
    private class LoadPhotoListTask extends AsyncTask<Void,Void,File[]> {
        @Override
        protected void onPreExecute() {
            // The isAdded() guard avoids a null activity if the fragment was detached before the
            // task ran.
            if (isAdded()) getSherlockActivity().setSupportProgressBarIndeterminateVisibility(Boolean.TRUE);
        }

        @Override
        protected File[] doInBackground(Void... v) {
            // Returns null when detached, and onPostExecute then leaves the data unchanged.
            return isAdded() ? DataManager.getAllImageDirs() : null;
        }

        @Override
        protected void onPostExecute(File[] files) {
            if (isAdded()) {
                getSherlockActivity().setSupportProgressBarIndeterminateVisibility(Boolean
                        .FALSE);
                // The adapter is made once, on the first finished load, and reused afterwards.
                if (mAdapter == null) {
                    mAdapter = new PhotoListAdapter(getActivity());
                    mListView.setAdapter(mAdapter);
                }

                MainActivity mainActivity = (MainActivity) getSherlockActivity();

                // Swaps when the sizes differ or an edit was flagged; for example 4 shown and 5
                // found swaps, while 4 and 4 swaps only if haveImagesChanged() is true.
                if (files != null && (mAdapter.getCount() != files.length || mainActivity.haveImagesChanged())) {
                    mAdapter.swapData(files);
                    // Reports back to MainActivity once the adapter holds the new data.
                    mainActivity.photoListUpdated();
                }

                if (showAds && getSherlockActivity() != null && mAdapter.getCount() > 0) {
                    showAds = false;
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu, com.actionbarsherlock.view.MenuInflater inflater) {
        inflater.inflate(R.menu.photo_list, menu);

        int app = ALAppController.getGenMode();
        // Mode 17 hides the hashtag item, so the action_hashtag branch can't be reached in that
        // mode.
        if (app == 17) {
            menu.findItem(R.id.action_hashtag).setVisible(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        int app = ALAppController.getGenMode();

        switch (item.getItemId()) {
            case R.id.action_more_apps:
                ((BaseActivity)getSherlockActivity()).showMoreApps();
                return true;
            case R.id.action_support:
                // Mode 17 writes a prefilled support email through a chooser; other modes open a
                // support web page.
                if (app == 17) {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    String[] addresses = {"info@client.example"};
                    i.putExtra(Intent.EXTRA_EMAIL, addresses);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, "Smokerface");
                    i.putExtra(Intent.EXTRA_TEXT, "Please describe issues or feedback in detail here:\n\n\n");
                    startActivity(Intent.createChooser(i, "Send Email"));
                } else {
                    IntentHelper.startIntentWithURL(getActivity(), "https://support.vendor.example/home");
                }
                return true;

            case R.id.action_termofuse:
                // Terms and privacy pages also depend on whether the mode is 17.
                if (app == 17) {
                    IntentHelper.startIntentWithURL(getActivity(), "http://client.example/tos/");
                } else {
                    IntentHelper.startIntentWithURL(getActivity(), "http://www.vendor.example/terms-of-service/");
                }
                return true;
            case R.id.action_privacypolicy:
                if (app == 17) {
                    IntentHelper.startIntentWithURL(getActivity(), "http://client.example/privacy/");
                } else {
                    IntentHelper.startIntentWithURL(getActivity(), "http://www.vendor.example/privacy-policy/");
                }
                return true;
            case R.id.action_hashtag:
                // Opens either a fixed account page or a tag page made from the lowercased app
                // name; for example "MyApp" becomes the tag "myapp".
                if (ALAppController.shouldShowApptlyInstagramPage()) {
                    IntentHelper.startIntentWithURL(getActivity(), "https://instagram.com/vendor_account");
                }
                else {
                    String appname = ALAppController.getAppName();
                    appname = appname.toLowerCase();
                    IntentHelper.startIntentWithURL(getActivity(), "https://instagram.com/explore/tags/" + appname);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Opens the first listed photo with "show_store" set; it does nothing while the adapter is
     * null or item 0 is null.
     */
    void handleStoreButton() {
        Intent intent = new Intent(getActivity(), NewPhotoActivity.class);

        if (intent != null && mAdapter != null && mAdapter.getItem(0) != null) {
            intent.putExtra("load_image", mAdapter.getItem(0).toString());
            intent.putExtra("show_store", true);
            startActivityForResult(intent, EDIT_IMAGE_REQUEST);
            ((MainActivity)getSherlockActivity()).overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        }
    }

    /**
     * Reads days to full moon from the native library. At 0 a free transform is offered. Otherwise
     * potions are offered, or the store when the potion count is 0. Both positive buttons open
     * mAdapter.getItem(0), and do nothing until the list holds a photo. The dialogs are not
     * cancelable, so a button must be chosen.
     */
    void handleWolfifyStoreButton() {
        GL2JNILib gl2JNILib = new GL2JNILib();
        // The day count comes from the native library; 0 means the free transform dialog.
        int daysToFullMoon = gl2JNILib.daysUntilFullMoon();

        if (daysToFullMoon == 0) {
            String yesText = "Transform!";
            new AlertDialog.Builder(getSherlockActivity())
                    .setTitle("It's the full moon!")
                    .setMessage("It's the full moon! Transform now for FREE?")
                    .setPositiveButton(yesText, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (mAdapter == null || mAdapter.getItem(0) == null) return;
                            Intent intent = new Intent(getActivity(), NewPhotoActivity.class);
                            intent.putExtra("load_image", mAdapter.getItem(0).toString());
                            intent.putExtra("transform_fullmoon", true);
                            startActivityForResult(intent, EDIT_IMAGE_REQUEST);
                        }
                    })
                    .setNegativeButton(ApptlyApplication.context().getString(R.string.not_now), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();
        } else {
            String yesText = "Transform!";
            // Read from the default shared preferences, where a missing key gives 0.
            final int nPotion = PreferenceManager.getDefaultSharedPreferences(ApptlyApplication.context()).getInt("PREFERENCE_WOLFIFY_POTION_NUM", 0);
            // With no potions the positive button leads to the store instead of the transform.
            if (nPotion == 0) {
                yesText = "Get Potions!";
            }
            new AlertDialog.Builder(getSherlockActivity())
                    .setTitle("Full moon in " + daysToFullMoon + " days!")
                    .setMessage("Use 10 Wolf Potions to transform now, or wait for the full moon?")
                    .setPositiveButton(yesText, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (mAdapter == null || mAdapter.getItem(0) == null) return;
                            Intent intent = new Intent(getActivity(), NewPhotoActivity.class);
                            intent.putExtra("load_image", mAdapter.getItem(0).toString());
                            // The potion count was read when the dialog was built; it is not read
                            // again when the button is tapped.
                            if (nPotion == 0) {
                                intent.putExtra("show_store", true);
                                startActivityForResult(intent, EDIT_IMAGE_REQUEST);
                            } else {
                                intent.putExtra("transform", true);
                                startActivityForResult(intent, EDIT_IMAGE_REQUEST);
                            }
                        }
                    })
                    .setNegativeButton("Wait", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();
        }
    }
}
