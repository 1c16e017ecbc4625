package ly.appt.newphoto;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import ly.appt.IAB.IABSupport;
import ly.appt.R;
import ly.appt.blazar.Model;
import ly.appt.datamanager.DataManager;
import ly.appt.datamanager.StorageHelper;
import ly.appt.effectpicker.EffectView;
import ly.appt.home.BaseActivity;
import ly.appt.model.Effect;
import ly.appt.model.FaceVectors;

/**
 * The editor. With "load_image" it opens that saved photo at once; without it, it first asks the
 * user for a photo and makes a new face from it. Either way EffectsFragment does the work.
 */
public class NewPhotoActivity extends BaseActivity implements ProductInterstitialFragment.OnFragmentInteractionListener {
    private static final String TAG = NewPhotoActivity.class.getSimpleName();
    private static final String EFFECTS_FRAGMENT_TAG = "effects";
    private static final int REQUEST_PICK_IMAGE = 1;
    /**
     * Longest side of a picked photo once scaled down.
     */
    private static final int MAX_IMAGE_SIZE = 640;
    /**
     * Where the face's features sit in a plain portrait, as fractions of the photo's width and
     * height (y down). No face detector runs here; the user corrects the points with "Adjust face".
     */
    private static final float[][] FACE_PROPORTIONS = {
            {0.38f, 0.42f}, // left eye
            {0.62f, 0.42f}, // right eye
            {0.50f, 0.54f}, // nose tip
            {0.42f, 0.65f}, // left mouth corner
            {0.58f, 0.65f}, // right mouth corner
            {0.50f, 0.78f}, // chin
            {0.30f, 0.50f}, // left edge of the face
            {0.70f, 0.50f}, // right edge of the face
    };

    private Bitmap mCurrentBitmap;
    private FaceVectors mCurrentFaceVectors;
    private boolean mIsMale = true;
    private ProgressBar mProgressBar;
    private final Handler mHandler = new Handler();
    private boolean mExtrasPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            if (getIntent().hasExtra("load_image")) {
                showEffectsFragment();
            } else {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK_IMAGE);
            }
            mExtrasPending = true;
        }
    }

    /**
     * Posted after super.onStart(), which builds the fragment's view, so it runs after the strip
     * the fragment filled there has run its own posted highlighting.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mExtrasPending) {
            mExtrasPending = false;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleExtras();
                }
            });
        }
    }

    void handleExtras() {
        Bundle extras = getIntent().getExtras();
        EffectsFragment fragment = getEffectsFragment();
        if (extras == null || fragment == null || fragment.getModel() == null) {
            return;
        }
        Model model = fragment.getModel();
        if (extras.getBoolean("show_store")) {
            model.scrollToStore();
        }
        if (extras.getBoolean("transform")) {
            Model.addNumberOfPotions(-10);
            model.startFullMoon();
        }
        if (extras.getBoolean("transform_fullmoon")) {
            model.startFullMoon();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_IMAGE) {
            return;
        }
        if (resultCode == RESULT_OK && data != null && data.getData() != null && loadPhoto(data.getData())) {
            showEffectsFragment();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Decodes the picked photo, scales it down, places the face points and empties the working
     * folder for the new face. Returns false when the photo cannot be read.
     */
    boolean loadPhoto(Uri uri) {
        Bitmap bitmap;
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            Log.e(TAG, "Could not read the photo", e);
            return false;
        }
        if (bitmap == null) {
            return false;
        }

        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest > MAX_IMAGE_SIZE) {
            float scale = (float) MAX_IMAGE_SIZE / longest;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }

        PointF[] points = new PointF[FACE_PROPORTIONS.length];
        for (int i = 0; i < points.length; i++) {
            points[i] = new PointF(FACE_PROPORTIONS[i][0] * bitmap.getWidth(), FACE_PROPORTIONS[i][1] * bitmap.getHeight());
        }

        mCurrentBitmap = bitmap;
        mCurrentFaceVectors = new FaceVectors(points);
        mIsMale = true;

        // DataManager makes the folder again on the next getWorkingImagePath().
        StorageHelper.deleteRecursive(new File(DataManager.getWorkingImagePath()));
        return true;
    }

    /**
     * Allows state loss: after the picker this runs before onResume, while the state saved when
     * the picker covered this activity still counts as saved.
     */
    void showEffectsFragment() {
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new EffectsFragment(), EFFECTS_FRAGMENT_TAG)
                .commitAllowingStateLoss();
    }

    EffectsFragment getEffectsFragment() {
        return (EffectsFragment) getSupportFragmentManager().findFragmentByTag(EFFECTS_FRAGMENT_TAG);
    }

    public Bitmap getCurrentBitmap() {
        return mCurrentBitmap;
    }

    public FaceVectors getCurrentFaceVectors() {
        return mCurrentFaceVectors;
    }

    public boolean isMale() {
        return mIsMale;
    }

    /**
     * Adds a hidden spinner centred over the content.
     */
    public void createProgressBar() {
        mProgressBar = new ProgressBar(this);
        mProgressBar.setIndeterminate(true);
        mProgressBar.setVisibility(View.GONE);
        addContentView(mProgressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Also blocks touches on the window; the model clears that flag once the face is ready.
     */
    public void showProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public void hideProgressBar() {
        mProgressBar.setVisibility(View.GONE);
    }

    public int getEffectViewHeight() {
        return findViewById(R.id.glTestView).getLayoutParams().height;
    }

    @Override
    public void onFragmentInteraction(int action) {
        getEffectsFragment().getModel().onFragmentInteraction(action);
    }

    public void purchaseEffect(Effect effect) {
        getEffectsFragment().purchaseEffect(effect);
    }

    /**
     * The Amazon build's purchase check: true when the effect may be applied.
     */
    public boolean onEffectClick(Effect effect, EffectView effectView) {
        return IABSupport.getInstance().isPurchased(effect);
    }

    public void startAmazonPurchase(String sku) {
        PurchasingService.purchase(this, sku, new PurchasingListener() {
            @Override
            public void onPurchaseResponse(String sku, boolean purchased) {
                if (purchased) {
                    getEffectsFragment().getModel().postAmazonBuy(sku);
                }
            }
        });
    }

    public void prepareWolfifyTransformation() {
        getSupportActionBar().hide();
    }

    public void finishWolfifyTransformation() {
        getSupportActionBar().show();
    }
}
