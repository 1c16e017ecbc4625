/*
 * Runs the effect preview screen: it builds or loads a rendering Model for the working image,
 * shows it in a GLView, lists effects in horizontal strips, and ends its activity after a save,
 * share or delete. onCreateView picks the model, loading it from the load_image intent extra or
 * creating it from NewPhotoActivity's current bitmap and face vectors. onViewCreated wires the two
 * tab buttons, and onActivityCreated fills the effect strip and registers this fragment as the tap
 * listener. Effect taps pass a purchase check before mModel.setEffect. Save and share request a
 * snapshot, poll for it on a worker thread, then post UI work to handler. mPathFromIntent decides
 * between saving a new image and writing back to the loaded path.
 */
package ly.appt.newphoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockDialogFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.quaderia.sdk.Xplode;
import com.tapstream.sdk.ConversionListener;
import com.tapstream.sdk.Tapstream;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ly.appt.ALAppController;
import ly.appt.ApptlyApplication;
import ly.appt.GLView;
import ly.appt.IAB.IABSupport;
import ly.appt.IAB.IABSupportCallback;
import ly.appt.R;
import ly.appt.blazar.AppModelFactory;
import ly.appt.blazar.Model;
import ly.appt.datamanager.DataManager;
import ly.appt.datamanager.StorageHelper;
import ly.appt.effectpicker.EffectView;
import ly.appt.effectpicker.EffectsHorizontalScrollView;
import ly.appt.home.BaseActivity;
import ly.appt.model.AppEffectFactory;
import ly.appt.model.Effect;
import ly.appt.model.FreeEffectException;

import org.json.JSONException;
import org.json.JSONObject;

public class EffectsFragment extends LargeViewFragment implements EffectsHorizontalScrollView.OnEffectClickListener, PopupMenu.OnMenuItemClickListener{

    /**
     * These fields are filled by ButterKnife.inject in onCreateView and are null before that call.
     */
    @InjectView(R.id.glTestView)
    GLView mGlView;
    @InjectView(R.id.preview)
    public View mPlaceHolder;
    @InjectView(R.id.buttonSave)
    Button buttonSave;
    @InjectView(R.id.buttonDelete)
    ImageButton buttonDelete;
    @InjectView(R.id.shareButton)
    ImageButton shareButton;
    @InjectView(R.id.edit_apply_button)
    ImageButton editApplyButton;
    @InjectView(R.id.effects_scroll_view)
    EffectsHorizontalScrollView mEffectsHorizontalScrollView;
    @InjectView(R.id.detail_scroll_view)
    EffectsHorizontalScrollView mDetailHorizontalScrollView;
    @InjectView(R.id.mix_scroll_view)
    EffectsHorizontalScrollView mMixHorizontalScrollView;
    @InjectView(R.id.effectRadioButton)
    RadioButton effectRadioButton;
    @InjectView(R.id.crossEffectRadioButton)
    RadioButton crossEffectRadioButton;
    @InjectView(R.id.infoImageView)
    ImageView infoImageVidew;

    /**
     * Set from AppEffectFactory.getEffects(). It stays null if onCreateView threw before that
     * call, and onActivityCreated checks for that.
     */
    private Effect[] mEffects;
    /**
     * Holds the effect whose exact class matches the loaded model's effect or the default_effect
     * resource, or null when nothing matches. Each effect tap that is accepted replaces it.
     */
    private Effect mSelectedEffect;
    /**
     * Null means a new photo. Otherwise it holds the load_image extra, and saving, feature point
     * writes and deletion all target that path.
     */
    private String mPathFromIntent = null;
    private static final String TAG = EffectsFragment.class.getSimpleName();
    /**
     * Set once a share intent has been prepared from the chooser. Both close paths of the chooser
     * clear it before showing the review prompt, so one share leads to at most one prompt.
     */
    public boolean  mShared = false;
    /**
     * Keeps purchaseEffect to one store purchase flow at a time. enableShowingIAP clears it after
     * the flow ends.
     */
    private boolean isShowingIAP = false;
    /**
     * Bound to the looper of the thread that builds the fragment. Worker threads post their UI
     * steps through it.
     */
    Handler handler = new Handler();
    /**
     * Kept in fields because the list click listener, the conversion callback and the dismiss
     * listener all read or fill them after launchShareMenu has returned.
     */
    Intent shareIntent;;
    String shareBody;
    String shareSubject;
    /**
     * Set by the conversion callback for one specific target label. The chooser's dismiss listener
     * then copies the text and starts the intent from its own dialog.
     */
    boolean shouldShowMessengerDialog = false;



    /**
     * Loaded or created in onCreateView. It stays null if that setup threw, which onViewCreated
     * and onResume check before use.
     */
    private Model mModel;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSherlockActivity().getSupportActionBar().show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ActionBar actionBar = getSherlockActivity().getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getSherlockActivity().getString(R.string.save_fragment_title));

        setHasOptionsMenu(true);
        // Injection has to come before scaleBlazarView and the info image sizing below, because
        // both read injected fields.
        View v = inflater.inflate(R.layout.fragment_effects, container, false);
        ButterKnife.inject(this, v);

        scaleBlazarView(mGlView);

        // Sets the info image width to the full display width in pixels. For example, a display
        // 1080 pixels wide gives params.width = 1080; the height is left unchanged.
        ViewGroup.LayoutParams params = infoImageVidew.getLayoutParams();
        Point p = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(p);
        params.width = p.x;
        infoImageVidew.setLayoutParams(params);


        try {
            Class effectClass = null;
            // With a load_image extra, the file at that path becomes the working image, its model
            // is loaded, and the class of that model's current effect is the one to preselect.
            // Without the extra, the class named by the default_effect string resource is used. An
            // empty resource leaves effectClass null, so nothing is preselected.
            if (getSherlockActivity().getIntent().getExtras() != null && getSherlockActivity().getIntent().getExtras().containsKey("load_image")){
                mPathFromIntent = getSherlockActivity().getIntent().getExtras().getString("load_image");
                DataManager.loadWorkingImage(mPathFromIntent);
                mModel = AppModelFactory.load( getActivity(), DataManager.getWorkingImagePath());
                if (mModel.getEffect() != null){
                    effectClass = mModel.getEffect().getClass();
                }
            } else {
                String classname = getResources().getString(R.string.default_effect);
                if( !classname.equals("")) {
                    // An unknown class name throws ClassNotFoundException. That lands in the catch
                    // below, so the renderer is never initialised.
                    effectClass = Class.forName(classname);
                }
            }

            mEffects = AppEffectFactory.getEffects();
            mSelectedEffect = null;
            // The match compares exact runtime classes, so a subclass of effectClass does not
            // count as a match.
            if( effectClass != null ) {
                for( Effect effect : mEffects ) {
                    if( effect.getClass().equals( effectClass )) {
                        mSelectedEffect = effect;
                        break;
                    }
                }
            }
            if( mSelectedEffect == null ) {

            }

            // a new model is created unless one was loaded from the intent
            if (mPathFromIntent == null){
                // The host is cast to NewPhotoActivity. Its current bitmap, face vectors and
                // isMale flag seed the new model, along with mSelectedEffect, which may be null.
                NewPhotoActivity photoActivity = (NewPhotoActivity) getActivity();
                mModel = AppModelFactory.create(getActivity(), DataManager.getWorkingImagePath(), photoActivity.getCurrentBitmap(), photoActivity.getCurrentFaceVectors(),mSelectedEffect, photoActivity.isMale());
            }

            mGlView.initRenderer(mModel);
        } catch( Exception ex ) {
            Log.e( TAG, "Could not initialize Blazar rendering", ex);
            Toast.makeText(getActivity(), "An error occurred setting up the animation effect", Toast.LENGTH_LONG).show();
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ActionBar actionBar = getSherlockActivity().getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        // This replaces the title set in onCreateView with the back string.
        actionBar.setTitle(R.string.back);

        if (mModel != null){
            mModel.onViewCreated();
        }

        ((NewPhotoActivity) getSherlockActivity()).createProgressBar();

        // For these gen mode values, the share and delete icons are tinted with fixed colours. In
        // other modes the icons keep their own colours.
        if(ALAppController.getGenMode()==13
                || ALAppController.getGenMode()==10
                || ALAppController.getGenMode()==15
                || ALAppController.getGenMode()==5
                || ALAppController.getGenMode()==17) {
            shareButton.setColorFilter(Color.parseColor("#FFFFFFFF"));
            buttonDelete.setColorFilter(Color.parseColor("#FFFF0000"));
        }

        // The two tabs work as a pair. Checking one gives it the tab_bg background, clears the
        // other's background, and tells the model which tab was picked. Unchecked callbacks are
        // ignored.
        effectRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    effectRadioButton.setBackgroundResource(R.drawable.tab_bg);
                    crossEffectRadioButton.setBackgroundResource(0);
                    mModel.effectRadioButtonTapped();
                }
            }
        });

        crossEffectRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    effectRadioButton.setBackgroundResource(0);
                    crossEffectRadioButton.setBackgroundResource(R.drawable.tab_bg);
                    mModel.crossEffectRadioButtonTapped();
                }
            }
        });

        // Gives pressed feedback. ACTION_DOWN paints a solid colour, and release or cancel
        // restores tab_bg if the button is checked, or transparent otherwise. Returning false lets
        // the button still handle the touch, so the check listeners above still fire.
        effectRadioButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    effectRadioButton.setBackgroundColor(Color.parseColor("#ff33b5e5"));
                }else  if(event.getAction() == MotionEvent.ACTION_UP||event.getAction()==MotionEvent.ACTION_CANCEL) {
                    if(effectRadioButton.isChecked()){
                        effectRadioButton.setBackgroundResource(R.drawable.tab_bg);
                    }else {
                        effectRadioButton.setBackgroundColor(Color.argb(0, 0, 0, 0));
                    }
                }
                return false;
            }
        });

        crossEffectRadioButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    crossEffectRadioButton.setBackgroundColor(Color.parseColor("#ff33b5e5"));
                }else  if(event.getAction() == MotionEvent.ACTION_UP||event.getAction()==MotionEvent.ACTION_CANCEL) {
                    if(crossEffectRadioButton.isChecked()){
                        crossEffectRadioButton.setBackgroundResource(R.drawable.tab_bg);
                    }else {
                        crossEffectRadioButton.setBackgroundColor(Color.argb(0, 0, 0, 0));
                    }
                }
                return false;
            }
        });
        // This comes after the listeners are installed, so checking the first tab here fires its
        // listener and the model gets effectRadioButtonTapped. If the tab is already checked, no
        // callback fires.
        if(!effectRadioButton.isChecked()){
            effectRadioButton.setChecked(true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.actions_more_apps, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        boolean handled;
        switch( item.getItemId()) {
            case android.R.id.home:
                handled = goBack();
                break;

            case R.id.action_share:
                Toast.makeText(getActivity(), R.string.notice_taking_snapshot,
                        Toast.LENGTH_LONG).show();


                handled = false;
                break;

            case R.id.action_edit_face:
                mModel.prepareEditMode();
                handled = true;
                break;

            case R.id.action_delete:
                ConfirmDialog df = new ConfirmDialog();
                df.show( getFragmentManager(), "confirm_delete_dialog");

                handled = true;
                break;

            case R.id.action_more_apps:
                final BaseActivity baseActivity = (BaseActivity) getSherlockActivity();
                baseActivity.showMoreApps();

                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected( item );
                break;
        }

        return handled;
    }
    /**
     * True when the screen was opened without a load_image path, that is, for a photo that has not
     * been stored yet.
     */
    public boolean isNewFace(){
        return (mPathFromIntent == null);
    }

    /**
     * Unwinds one level per call. An open detail strip is closed first. Otherwise an active edit
     * mode is cancelled in the native library and then in the model. Only after that does the
     * screen exit. It returns false only when it has scheduled a save, because that save finishes
     * the activity itself.
     */
    boolean goBack(){
        boolean result = true;

        if (mDetailHorizontalScrollView.getVisibility() == View.VISIBLE){
            mModel.closeDetailView();

        } else if ((getSherlockActivity() != null && getSherlockActivity().findViewById(R.id.edit_control_view) != null &&
                getSherlockActivity().findViewById(R.id.edit_control_view).getVisibility() == View.VISIBLE)){
            mModel.getEngine().getGl2jniLib().cancelEditResult();
            mModel.exitEditMode();

        } else {
            // A new photo always saves on exit. A loaded photo saves only if the model reports
            // that its effect changed.
            boolean shouldSave = false;
            if (mModel.didChangeEffect()){
                shouldSave = true;
            }

            mModel.prepareToGoBackToScrollView();

            if (mPathFromIntent == null || shouldSave){
                // A worker thread waits about 50 ms, then posts buttonSaveClick to handler. The
                // save therefore starts on the handler's thread after this method has returned,
                // not inside it.
                new Thread(){
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(50);
                        } catch (Exception e){}
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                buttonSaveClick();
                            }
                        });

                    }
                }.start();

                result = false;
            } else  {

                // An unchanged loaded photo finishes at once with RESULT_OK and a fade. The null
                // checks cover a fragment that is no longer attached.
                if (getSherlockActivity() != null){
                    getSherlockActivity().setResult(Activity.RESULT_OK, new Intent());
                    getSherlockActivity().finish();
                }

                if (getSherlockActivity()!=null){
                    getSherlockActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                }
            }
        }

        return result;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        scaleBlazarView(mPlaceHolder);

        // mEffects is null only when onCreateView failed before fetching the effects. In that case
        // the strips stay empty and no tap listener is registered.
        if( mEffects != null ) {
            mEffectsHorizontalScrollView.addEffects( mEffects );
            mEffectsHorizontalScrollView.setOnEffectClickListener(this);

            // All three strips report taps to onEffectClick, but only the main strip receives the
            // effect list in this method.
            mDetailHorizontalScrollView.setOnEffectClickListener(this);
            mMixHorizontalScrollView.setOnEffectClickListener(this);

            // The preselection is applied only when there are effects. mSelectedEffect may still
            // be null here.
            if( mEffects.length > 0 ) {
                mEffectsHorizontalScrollView.setSelectedEffect(mSelectedEffect);
            }

            mModel.updateEffectsHorizontalScrollView();

            mModel.setSelectedEffect();
        }
    }


    @Override
    public boolean onEffectClick( final Effect effect, EffectView effectView ) {


        boolean handled = false;

        IABSupport iabSupport = IABSupport.getInstance();

        final NewPhotoActivity newPhotoActivity = (NewPhotoActivity) getSherlockActivity();

        // paid effects must be purchased before they can be applied
        if (!effect.isFree()) {

            // In this branch NewPhotoActivity.onEffectClick decides first. If it returns true, or
            // the activity is null, or any exception is thrown, the code falls through and the
            // effect is applied.
            if (ApptlyApplication.isAmazonApp()){
                Log.i(TAG, "Amazon");
                if (newPhotoActivity != null){
                    try {
                        if (!newPhotoActivity.onEffectClick(effect, effectView)){
                            if (!mModel.isShowingProductInterstitial()){
                                if (!mModel.showProductInterstitial(effect)){
                                    purchaseEffect(effect);

                                }
                            }
                            return handled;
                        }
                    } catch (Exception ex) {
                    }
                }
            } else {
                try {
                    // Here IABSupport.isPurchased decides. A purchased effect falls through and is
                    // applied. An exception from the check returns false without applying the
                    // effect.
                    if( !iabSupport.isPurchased(effect )) {


                        if (!mModel.isShowingProductInterstitial()) {
                            if (!mModel.showProductInterstitial(effect)) {
                                purchaseEffect(effect);

                            }
                        }
                        return handled;
                    }
                } catch (Exception ex) {
                    return handled;
                }
            }
        }


        mSelectedEffect = effect;
        mModel.setEffect(effect);

        // onResume is called directly here, which resets the model's snapshot state after the
        // effect changes.
        onResume();


        return true;
    }

    /**
     * In the isAmazonApp case, the purchase is handed to NewPhotoActivity by SKU, and a
     * FreeEffectException is only printed. Otherwise isShowingIAP blocks a second flow. The
     * effect's demo is shown and IABSupport starts the purchase. On success the SKU is logged with
     * Xplode, a thank-you toast is shown, and the model unlocks the effect. Success, error and a
     * thrown exception each release the guard through enableShowingIAP.
     */
    void purchaseEffect(final Effect effect) {
        if (ApptlyApplication.isAmazonApp()){
            NewPhotoActivity newPhotoActivity = (NewPhotoActivity) getSherlockActivity();
            try {
                newPhotoActivity.startAmazonPurchase(effect.getSKU());
            } catch (FreeEffectException e) {
                e.printStackTrace();
            }
        } else {

            if (isShowingIAP){
                return;
            }

            isShowingIAP = true;

            mModel.showEffectDemo(effect);

            IABSupport iabSupport = IABSupport.getInstance();

            try {
                iabSupport.purchaseEffect(getActivity(), effect, new IABSupportCallback() {
                    @Override
                    public void success() {
                        try {
                            Xplode.logMonetization(getSherlockActivity(), effect.getSKU());
                        } catch (Exception ex){

                        }
                        Toast.makeText(getActivity(), "Thank you!", Toast.LENGTH_LONG).show();
                        enableShowingIAP();
                        mModel.unlockEffect(effect);
                    }

                    @Override
                    public void error() {
                        enableShowingIAP();
                    }
                });
            } catch (Exception ex){
                ex.printStackTrace();
                enableShowingIAP();
            }
        }
    }

    /**
     * Clears isShowingIAP about 500 ms later, on the handler's thread. A tap that arrives right
     * after a purchase ends still finds the guard set.
     */
    void enableShowingIAP(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            isShowingIAP = false;
                        }
                    });
                } catch (Exception ex){}
            }
        }).start();
    }

    @OnClick(R.id.buttonDelete)
    public void buttonDeleteClick(){
        ConfirmDialog df = new ConfirmDialog();
        df.show( getFragmentManager(), "confirm_delete_dialog");
    }

    @OnClick(R.id.edit_apply_button)
    public void editApplyButtonClick(){
        if (mModel.didEditEnough()){
            mModel.showProgressBar();

            mModel.saveFeaturePoints();
            mModel.getEngine().getGl2jniLib().applyEditResult();

            if( mPathFromIntent != null ) {
                DataManager.saveWorkingFeaturePoints( new File(mPathFromIntent) );
                mModel.didEdit = true;
            }

            mModel.shouldExitEditMode = true;

            mModel.hideProgressBar();
        } else  {
            mModel.exitEditMode();
            mModel.getEngine().getGl2jniLib().cancelEditResult();
            getSherlockActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    @OnClick(R.id.buttonSave)
    public void buttonSaveClick() {
        mModel.takeSnapshot();

        new Thread(){
            @Override
            public void run() {
                try {
                    while (!mModel.hasTakenSnapshot()){
                        Thread.sleep(50);
                    }
                } catch (Exception e){}
                if( mPathFromIntent != null ) {
                    DataManager.saveWorkingImage( new File(mPathFromIntent) );
                } else {
                    DataManager.saveWorkingImage();
                }

                // stopWolfifyFullMoon is called on the worker thread, after the image is written
                // and before the finish is posted.
                mModel.getEngine().getGl2jniLib().stopWolfifyFullMoon();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // By the time this posted step runs, the fragment may have lost its
                        // activity, so nothing is finished in that case.
                        if (getSherlockActivity() != null){

                            getSherlockActivity().setResult(Activity.RESULT_OK, new Intent());
                            getSherlockActivity().finish();
                            getSherlockActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                        }
                    }
                });

            }
        }.start();
    }

    @OnClick(R.id.shareButton)
    public void shareButtonClick(){
        mModel.takeSnapshot();
        new Thread() {
            @Override
            public void run() {
                try {
                    while (!mModel.hasTakenSnapshot()) {
                        Thread.sleep(50);
                    }
                } catch (Exception e) {
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        PopupMenu popup = new PopupMenu(getActivity(), shareButton);
                        popup.setOnMenuItemClickListener(EffectsFragment.this);
                        android.view.MenuInflater inflater = popup.getMenuInflater();
                        inflater.inflate(R.menu.actions, popup.getMenu());
                        popup.show();
                    }
                });

            }
        }.start();
    }

    void pressedShareButton(){
        launchShareMenu();
    }

    @Override
    public boolean onMenuItemClick(android.view.MenuItem menuItem) {
        boolean handled = true;
        switch (menuItem.getItemId()){
            case R.id.action_save:
                saveImage();
                pressedShareButton();
                break;
            case R.id.action_share:
                pressedShareButton();
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }
    void saveImage(){
        mModel.saveImageToGallery();
    }

    List<ResolveInfo> appInfo;
    AlertDialog shareDialog;
    String imageDirToShare;
    Uri imgUri;

    /**
     * One row of the share chooser: an app's icon bitmap and its label.
     */
    public class CustomData {

        private Bitmap imageData_;
        private String textData_;

        //constructor
        public CustomData(){
        }
        public void setImageData(Bitmap image){
            imageData_ = image;
        }
        public Bitmap getImageData(){
            return imageData_;
        }
        public void setTextData(String text){
            textData_ = text;
        }
        public String getTextData(){
            return textData_;
        }
    }

    /**
     * Renders each CustomData into the image_list_view layout. It reuses convertView when the list
     * supplies one and inflates a new row otherwise.
     */
    public class CustomAdapter extends ArrayAdapter<CustomData> {

        private LayoutInflater layoutInflater_;

        //constructor
        public CustomAdapter(Context context, int textViewResourceId, List<CustomData> objects){
            super(context, textViewResourceId, objects);
            layoutInflater_ = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            CustomData item = getItem(position);

            if(null == convertView){
                convertView = layoutInflater_.inflate(R.layout.image_list_view, null);
            }
            ImageView imageView;
            imageView = (ImageView) convertView.findViewById(R.id.image);
            // The image is null when the icon lookup failed, which leaves the ImageView empty for
            // that row.
            imageView.setImageBitmap(item.getImageData());
            TextView textView;
            textView = (TextView) convertView.findViewById(R.id.text);
            textView.setText(item.getTextData());

            return convertView;
        }
    }

    public void launchShareMenu(){

        final Activity activity = getSherlockActivity();
        String imagePath = "file://" + DataManager.getWorkingImagePath()+"/"+mModel.getJPGName();
        imgUri = Uri.parse(imagePath);

        // The list and dialog are built on the UI thread. When the caller is already on that
        // thread, runOnUiThread runs the code at once.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shareIntent = new Intent(Intent.ACTION_SEND);

                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM,imgUri);
                final PackageManager pm = activity.getPackageManager();
                // Stored in a field so the click listener can map a list position back to its
                // ResolveInfo.
                appInfo = pm.queryIntentActivities(shareIntent, 0);
                List<CustomData> appList = new ArrayList<>();
                for(ResolveInfo ri: appInfo) {
                    CustomData data = new CustomData();
                    data.setTextData((String) ri.loadLabel(pm));
                    try {
                        // If the icon lookup fails, the row is still added with a null image. This
                        // keeps appList positions aligned with appInfo.
                        Drawable d = pm.getApplicationIcon(ri.activityInfo.packageName);
                        Bitmap icon;
                        if (d instanceof BitmapDrawable) {
                            icon = ((BitmapDrawable) d).getBitmap();
                        } else {
                            // Adaptive and vector icons are drawn into a bitmap of their own size.
                            icon = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(icon);
                            d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                            d.draw(canvas);
                        }

                        data.setImageData(icon);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    appList.add(data);
                }

                ListView lv = new ListView(activity);

                CustomAdapter adapter = new CustomAdapter(activity, 0, appList);
                lv.setAdapter(adapter);
                lv.setScrollingCacheEnabled(false);
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position indexes appInfo directly. That works because appList was
                        // built from appInfo in the same order.
                        ResolveInfo i = appInfo.get(position);
                        PackageManager pm = activity.getPackageManager();
                        String label = (String) i.loadLabel(pm);

                        String appName = ALAppController.getAppName();
                        String appnameTapStream = appName.toLowerCase();
                        shareSubject = appName + "!";
                        // For this gen mode the text depends on asynchronous conversion data. When
                        // that data is null, the fallback link below is shared.
                        if (ALAppController.getGenMode() == 13) {
                            // Conversion data arrives through a callback, so in this gen mode the
                            // intent is started from that callback and not from this click.
                            Tapstream tracker = com.tapstream.sdk.Tapstream.getInstance();
                            tracker.getConversionData(new ConversionListener() {
                                @Override
                                public void conversionData(String jsonData) {
                                    try {
                                        String link;
                                        if (jsonData == null) {
                                            throw new JSONException("no conversion data");
                                        }
                                        JSONObject jobj = new JSONObject(jsonData);
                                        // The session_id of the first events entry is lower-cased
                                        // into the link. A missing events key, an empty array or a
                                        // missing session_id throws JSONException and takes the
                                        // fallback path.
                                        if (jobj.getJSONArray("events") != null && jobj.getJSONArray("events").getJSONObject(0) != null) {
                                            String womId = jobj.getJSONArray("events").getJSONObject(0).getString("session_id");
                                            Log.e("WoM ID", womId);

                                            link = "http://taps.io/zombify_a?__tswom=" + womId.toLowerCase();
                                            shareBody = ApptlyApplication.context().getResources().getString(R.string.share_text) + "\n\n" + link;

                                            mShared = true;
                                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
                                            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                                            shareIntent.setPackage(i.activityInfo.packageName);

                                            // For this one label the chooser is dismissed instead,
                                            // and the dismiss listener copies the text and starts
                                            // the intent. Every other app is started here.
                                            if (label.equals("Messenger")) {
                                                shouldShowMessengerDialog = true;
                                                shareDialog.dismiss();
                                            } else {
                                                startActivity(shareIntent);
                                            }

                                        } else {
                                            throw new JSONException("error");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        String link;
                                        if (label.equals("Instagram")) {
                                            link = "tap.example/" + appnameTapStream + "-4";
                                        } else if (label.equals("Twitter")) {
                                            link = "tap.example/" + appnameTapStream + "-0";
                                        } else if (label.equals("Email") || label.equals("Gmail")) {
                                            link = "tap.example/" + appnameTapStream + "-12";
                                        } else {
                                            link = "tap.example/" + appnameTapStream + "-24";
                                        }
                                        shareBody = ApptlyApplication.context().getResources().getString(R.string.share_text) + "\n\n" + link;

                                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
                                        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                                        shareIntent.setPackage(i.activityInfo.packageName);
                                        mShared = true;
                                        startActivity(shareIntent);
                                    }
                                }
                            });
                        } else {
                            // Without conversion data, the link is chosen straight from the label
                            // and the intent is started at once. Setting mShared means closing the
                            // chooser later triggers the review prompt.
                            String link;
                            if (label.equals("Instagram")) {
                                link = "tap.example/" + appnameTapStream + "-4";
                            } else if (label.equals("Twitter")) {
                                link = "tap.example/" + appnameTapStream + "-0";
                            } else if (label.equals("Email") || label.equals("Gmail")) {
                                link = "tap.example/" + appnameTapStream + "-12";
                            } else {
                                link = "tap.example/" + appnameTapStream + "-24";
                            }
                            shareBody = ApptlyApplication.context().getResources().getString(R.string.share_text) + "\n\n" + link;

                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
                            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                            shareIntent.setPackage(i.activityInfo.packageName);

                            mShared = true;
                            startActivity(shareIntent);
                        }
                    }
                });

                // The dialog's only button is labelled cancel. Pressing it, like cancelling the
                // dialog, shows the review prompt once if something was shared. mShared is cleared
                // before the prompt so the two paths cannot both show it.
                shareDialog = new AlertDialog.Builder(activity)
                        .setTitle(R.string.share_image)
                        .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mShared) {
                                    mShared = false;
                                    showReviewPrompt();
                                }
                            }
                        })
                        .setView(lv)
                        .create();
                shareDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (mShared) {
                            mShared = false;
                            showReviewPrompt();
                        }
                    }
                });
                // Runs on every dismissal but acts only when shouldShowMessengerDialog is set, and
                // clears it first. It shows a dialog whose OK button starts shareIntent, then puts
                // shareBody on the clipboard.
                shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (shouldShowMessengerDialog) {
                            shouldShowMessengerDialog = false;
                            new AlertDialog.Builder(activity)
                                    .setTitle("Infect link copied")
                                    .setMessage("Press & Hold to paste your \u2018Infect\u2019 link and earn Infections when your friends get Zombify.")
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            startActivity(shareIntent);
                                        }
                                    })
                                    .create().show();

                            ClipboardManager clipboard = (ClipboardManager)ApptlyApplication.context().getSystemService(Context.CLIPBOARD_SERVICE);
                            //ClipboardManager to set text
                            ClipData clip = ClipData.newPlainText("shareBody", shareBody);
                            clipboard.setPrimaryClip(clip);
                        }
                    }
                });
                shareDialog.show();
            }
        });
    }

    @Override
    public void onResume(){
        super.onResume();
        if (mModel != null){
            mModel.resetSnapshot();
        }
    }

    /**
     * Asks at most once per app name and version. The preference key is app name + versionName +
     * _askedReview; for example, app name A with versionName V gives AV_askedReview. If the
     * package lookup throws, the key stays UPDATE. The flag is committed before the dialog
     * appears, so closing it without answering still counts as asked.
     */
    public void showReviewPrompt(){



        String key = "UPDATE";
        final Context context = ApptlyApplication.context();
        try {
            key = context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionName;
            key = ALAppController.getAppName()+key + "_askedReview";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        SharedPreferences app_preferences = ALAppController.getSharedPreference();
        boolean bUpdated = app_preferences.getBoolean(key, false);

        SharedPreferences.Editor editor = app_preferences.edit();

        if (!bUpdated) {
            editor.putBoolean(key,true);
            editor.commit();

            AlertDialog.Builder builder = new AlertDialog.Builder( getActivity());
            builder.setTitle("");
            // The message is the prefix string, a space, the app name, the suffix string and a
            // question mark. A positive answer leads to the review dialog and a negative answer to
            // the feedback dialog.
            builder.setMessage(ApptlyApplication.context().getString(R.string.review_prompt_prefix)+" "+ ALAppController.getAppName() + ApptlyApplication.context().getString(R.string.review_prompt_sufix) + "?");
            builder.setPositiveButton(ApptlyApplication.context().getString(R.string.loveit), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showAskingReviewDialog();
                }

            });

            builder.setNegativeButton(ApptlyApplication.context().getString(R.string.hateit), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showAskingFeedbackDialog();
                }
            });

            builder.create().show();

        }
    }
    void showAskingReviewDialog(){
        // The confirm button opens the app page through BaseActivity.showAppPage. Not now only
        // closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(ApptlyApplication.context().getString(R.string.spread_love));
        builder.setMessage(ApptlyApplication.context().getString(R.string.rate_us));
        builder.setPositiveButton(ApptlyApplication.context().getString(R.string.filter_purchase_confirm_button), new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                BaseActivity baseActivity = (BaseActivity) getSherlockActivity();
                baseActivity.showAppPage();
            }
        });
        builder.setNegativeButton(ApptlyApplication.context().getString(R.string.not_now), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    void showAskingFeedbackDialog(){
        // The confirm button does the same as the review dialog's, calling showAppPage. Only the
        // title and message differ.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(ApptlyApplication.context().getString(R.string.oh_no));
        builder.setMessage(ApptlyApplication.context().getString(R.string.send_feedback));
        builder.setPositiveButton(ApptlyApplication.context().getString(R.string.filter_purchase_confirm_button), new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                BaseActivity baseActivity = (BaseActivity) getSherlockActivity();
                baseActivity.showAppPage();
            }
        });
        builder.setNegativeButton(ApptlyApplication.context().getString(R.string.not_now), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * Calls onResume to reset snapshot state, then builds an ACTION_SEND intent of type
     * image/jpeg. The intent carries a file URI for the snapshot_image_name file in the working
     * image directory.
     */
    private Intent getDefaultShareIntent() {
        onResume();
        String imageName = getResources().getString(R.string.snapshot_image_name);
        Uri uri = getContentUri( DataManager.getWorkingImagePath() + "/" + imageName );
        ArrayList< Uri > imageUris = new ArrayList< Uri >();
        imageUris.add( uri );

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, R.string.share_text);
        shareIntent.setType("image/jpeg");

        return shareIntent;
    }

    private Uri getContentUri(String filePath) {
        return Uri.fromFile( new File(filePath));
    }


    /**
     * Returns null if model setup in onCreateView failed.
     */
    public Model getModel() {
        return mModel;
    }




    /**
     * A static nested dialog fragment can be recreated by the fragment manager without an
     * enclosing fragment. It reaches the activity only through getSherlockActivity.
     */
    public static class ConfirmDialog extends SherlockDialogFragment {

        @Override
        public Dialog onCreateDialog( Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder( getActivity());

            builder.setTitle( R.string.delete_title);
            builder.setIcon( android.R.drawable.ic_dialog_alert);
            builder.setMessage( R.string.delete_message);

            builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The path named by load_image is deleted only when the activity was started
                    // with it. In every case the activity then finishes with RESULT_OK.
                    if (getSherlockActivity().getIntent().getExtras() != null && getSherlockActivity().getIntent().getExtras().containsKey("load_image")){
                        // Deletes whatever the load_image path names, including the contents of a
                        // directory.
                        StorageHelper.deleteRecursive(new File(getSherlockActivity().getIntent().getExtras().get("load_image").toString()));
                    }

                    if( getSherlockActivity() != null ) {
                        getSherlockActivity().setResult(Activity.RESULT_OK, new Intent());
                        getSherlockActivity().finish();
                    }
                }

            });

            builder.setNegativeButton(
                    R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick( DialogInterface dialog, int which) {
                            // just close the dialog
                        }
                    });

            return builder.create();
        }
    }
}
