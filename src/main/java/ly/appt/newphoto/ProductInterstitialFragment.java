/*
 * Shows a product offer with a title, a description and a horizontal strip of image resources, and
 * reports the user's yes or no to the host activity. newInstance packs the values into arguments,
 * onCreate unpacks them, onCreateView inflates and injects the views, and onViewCreated fills the
 * text, adds one ImageView per image and installs page snapping on touch. onResume starts a
 * countdown timer that advances the strip one page every three seconds and wraps around at the
 * end. A touch, either button or destruction cancels that timer. The host must implement
 * OnFragmentInteractionListener and be a NewPhotoActivity, because onViewCreated casts it to both.
 */
package ly.appt.newphoto;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import ly.appt.R;

public class ProductInterstitialFragment extends LargeViewFragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_DESCRIPTION = "description";
    private static final String ARG_SKU = "sku";
    private static final String ARG_IMAGES = "images";

    private String mTitle;
    private String mDescription;
    private String mSku;
    /**
     * Drawable resource ids, one per page; onViewCreated and scrollImage both read its length.
     */
    private int[] mImages;
    @InjectView(R.id.titleTextView)
    TextView titleTextView;
    @InjectView(R.id.descriptionTextView)
    TextView descriptionTextView;
    @InjectView(R.id.productImageScrollView)
    HorizontalScrollView productImageScrollView;

    private OnFragmentInteractionListener mListener;
    /**
     * Created in onResume only while null, and cancel never nulls it, so once a touch or button
     * stops the auto-scroll it does not restart on a later resume.
     */
    private CountDownTimer timer;

    public ProductInterstitialFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ProductInterstitialFragment.
     */
    public static ProductInterstitialFragment newInstance(String title, String description, int[] images, String sku) {
        ProductInterstitialFragment fragment = new ProductInterstitialFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_DESCRIPTION, description);
        args.putString(ARG_SKU, sku);
        args.putIntArray(ARG_IMAGES, images);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTitle = getArguments().getString(ARG_TITLE);
            mDescription = getArguments().getString(ARG_DESCRIPTION);
            mSku = getArguments().getString(ARG_SKU);
            mImages = getArguments().getIntArray(ARG_IMAGES);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_product_interstitial, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        titleTextView.setText(mTitle);
        descriptionTextView.setText(mDescription);
        // The image container is found through the host activity rather than through this
        // fragment's view.
        LinearLayout imagesLayout = (LinearLayout)((NewPhotoActivity) mListener).findViewById(R.id.interstitialImages);
        for (int i = 0; i < mImages.length; i++) {
            final ImageView imageView = new ImageView((Context)mListener);
            imageView.setBackgroundResource(mImages[i]);
            imagesLayout.addView(imageView);
        }

        productImageScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the strip stops the auto-scroll for good.
                if (timer!=null) {
                    timer.cancel();
                }
                // On release, snap to the nearest page
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    float cposition = productImageScrollView.getScrollX();
                    float pwidth = productImageScrollView.getWidth();
                    // Worked example: width 500 and scrollX 1300 give cpos 2.6; the fraction 0.6
                    // is above 0.5, so it snaps to 1500. At scrollX 1200 the fraction is 0.4, so
                    // it snaps back to 1000. A fraction of exactly 0.5 rounds down.
                    float cpos = cposition / pwidth;
                    boolean snap = cpos - (int) cpos > 0.5;
                    final float posx = snap ? ((int) (cpos + 1)) * pwidth : ((int) cpos) * pwidth;

                    // Posting defers the snap until after this event, which the scroll view still
                    // handles because onTouch returns false.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            productImageScrollView.smoothScrollTo((int)posx, 0);
                        }
                    });
                }
                // Returning false leaves the event to the scroll view, so dragging and flinging
                // keep working.
                return false;
            }
        });
    }

    /**
     * Page index of the auto-scroll; manual swipes do not update it.
     */
    private int pos = 0;
    void scrollImage() {
        if (productImageScrollView != null) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    pos++;
                    // With three images, pos moves 1, 2, then back to 0, so the strip returns to
                    // the first page.
                    pos %= mImages.length;
                    productImageScrollView.smoothScrollTo(pos * productImageScrollView.getWidth(), 0);
                }
            });
        }
        else {
            timer.cancel();
        }
    }

    @OnClick(R.id.nobutton)
    public void onNoClick() {
        if (mListener != null) {
            // The clicked button's id serves as the action code the listener receives.
            mListener.onFragmentInteraction(R.id.nobutton);
        }
        if (timer!=null) {
            timer.cancel();
        }
    }

    @OnClick(R.id.yesbutton)
    public void onYesClick() {
        if (mListener != null) {
            mListener.onFragmentInteraction(R.id.yesbutton);
        }
        if (timer!=null) {
            timer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (timer == null) {
            // The timer runs for five minutes with a three-second interval. Its first tick fires
            // as soon as it starts, and that tick is skipped so the first page stays in view for a
            // full interval.
            timer = new CountDownTimer(300000, 3000) {
                private boolean first = true;
                @Override
                public void onTick(long millisUntilFinished) {
                   if (first) {
                       first = false;
                   }
                    else {
                       scrollImage();
                   }
                }

                @Override
                public void onFinish() {

                }
            }.start();
        }
    }

    @Override
    public void onDestroy() {
        // Leaving without yes or no stops the auto-scroll with the fragment.
        if (timer!=null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            // The cast failure is rethrown with a message that names the activity.
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a click after detach does not reach the old activity; both click
        // handlers check for null.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(int action);
    }

}
