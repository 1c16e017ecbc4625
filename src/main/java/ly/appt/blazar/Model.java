/*
 * Abstract base for a face-effect screen that drives a native GL library through an Engine,
 * writing or loading the per-image face files under imageDirPath and rendering effects on them.
 * UI-side methods only raise flags (snapshot, save, reveal, full moon, loading done), and render()
 * consumes each flag once per frame on the GL thread, while view work is posted to a shared
 * Handler, often from short-lived threads that sleep first. Setup needs a particular order: the
 * face files must exist before setUpRenderer loads them, and initRenderer must run before
 * writeFiles builds the face from a bitmap. The Context is cast to NewPhotoActivity throughout, so
 * it must be that activity. Static helpers keep a potion count and unlocked SKUs in shared
 * preferences.
 */
package ly.appt.blazar;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.apptly.glJni.GL2JNILib;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.Serializable;

import javax.microedition.khronos.opengles.GL10;

import ly.appt.ALAppController;
import ly.appt.ApptlyApplication;
import ly.appt.R;
import ly.appt.datamanager.DataManager;
import ly.appt.helper.GLSnapshotHelper;
import ly.appt.model.Effect;
import ly.appt.model.FaceVectors;
import ly.appt.model.FreeEffectException;
import ly.appt.newphoto.NewPhotoActivity;
import ly.appt.newphoto.ProductInterstitialFragment;

public abstract class Model  {
    protected static final String TAG = "BlazarModel";
    protected Context mContext = null;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * first initializes this class; every Runnable posted here runs on that thread.
     */
    private static final Handler handler = new Handler();
    protected boolean doFilesExist = false;
    /**
     * Starts true, so the first frame takes the initRenderer path (because shouldResetEvent is
     * also true); setting it false makes the next frame reload the saved face files through
     * setUpRenderer instead.
     */
    protected boolean isSetUp = true;
    /**
     * True means the next frame rebuilds the face from scratch: initRenderer and then
     * writeFiles(); render clears it before it does that work.
     */
    protected boolean shouldResetEvent = true;
    public boolean shouldStartFullmoon = false;
    protected boolean mInitSnapshot = false;
    protected boolean mTakeSnapshot = false;
    protected boolean mHasTakenSnapshot = false;
	protected boolean isMale = true;
    /**
     * Set by hideProgressBar through the handler and consumed after the next frame in
     * handlePostRenderingActions, which makes the activity's progress bar disappear only after a
     * frame has been drawn.
     */
    protected boolean isLoadingFace = false;
    public boolean didEdit = false;
    public boolean shouldExitEditMode = false;
	protected Engine engine;
    protected Effect effect;
    protected Effect purchasingEffect;
    private int screenWidth;
    private int screenHeight;
    boolean mSaveImageToGallery = false;
	protected static final int SNAPSHOT_DELAY = 2000;
	protected static final float SNAPSHOT_POINT_X = 0;
	protected static final float SNAPSHOT_POINT_Y = 0;

    protected String imageDirPath;

	protected Model(Context context, String imageDirPath) {
		this.mContext = context;
        this.imageDirPath = imageDirPath;
		// The engine must exist before resetCrossEffects runs on the next line, because that
		// method uses the engine's native library.
		this.engine = new Engine(DataManager.getFaceModifyPath(), DataManager.getMasterMeshPath());
        resetCrossEffects();
	}
	
	/**
	 * Resets the native library and marks every cross-effect slot as empty; the bitmap argument is
	 * not read here.
	 */
	protected void initializeCreate(Bitmap bm) {
        GL2JNILib gl2jniLib = engine.getGl2jniLib();
        gl2jniLib.initJNI();
        gl2jniLib.setDeviceParam(0);
        gl2jniLib.initACP();

        gl2jniLib.setCurrFace(1);

        //for cross effects
        for (int i = 0; i < mCrossEffects.crossEffects.length; i++) {
            // A value of -1 marks a slot that holds no cross effect.
            mCrossEffects.crossEffects[i] = -1;
        }
    }

    public String getJPGName() {
        return mContext.getResources().getString(R.string.snapshot_image_name);
    }

    public boolean hasTakenSnapshot() { return mHasTakenSnapshot; }

    public ProgressDialog progressDialog = null;
    /**
     * Posted straight to the handler, so the dialog is always built on the handler's thread, and
     * before any dismiss that render() posts there once the frame is done.
     */
    public void showProgressDialog(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // run show dialog
                dismissProgressDialog();
                progressDialog = ProgressDialog.show(mContext, "", msg, true, true);
                // Overrides the cancelable=true that was passed to show(), so the back key cannot
                // close the dialog; only dismissProgressDialog can.
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        });
    }
    public void dismissProgressDialog() {
        // Exceptions from dismiss (for example, when the window is already gone) are only printed,
        // and in that case the field keeps its old value.
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only raises a flag; render inserts the file on the next frame. That file is the JPEG that
     * exportSnapshot wrote, so a snapshot must have been taken first.
     */
    public void saveImageToGallery() {
        showProgressDialog("Saving image...");
        mSaveImageToGallery = true;
    }
	public void takeSnapshot() {
		showProgressDialog(mContext.getResources().getString(R.string.please_wait));
        mTakeSnapshot = true;
    }

    /**
     * Same as takeSnapshot but shows no dialog; the dismiss that render posts afterwards does
     * nothing when no dialog exists.
     */
    public void takeSnapshotForShare() {
        mTakeSnapshot = true;
    }

	protected void readEffectFile() {
		// readEffectFile and saveEffect share the same path, imageDirPath + "/effect", which also
		// stores the gender flag along with the effect.
		EffectFile effectFile = EffectFile.read(imageDirPath + "/effect");
        this.effect = effectFile.effect;
        isMale = effectFile.isMale;
	}
	
	protected void saveEffect(Effect effect) {
		this.effect = effect;
		EffectFile effectFile = new EffectFile(effect, isMale);
		effectFile.writeFile(imageDirPath + "/effect");
	}
	
	/**
	 * Persists the effect and clears any pending or finished snapshot, so an image rendered with
	 * the previous effect is not treated as current.
	 */
	public void setEffect(Effect effect) {
		saveEffect(effect);
		this.mInitSnapshot = true;
		this.mTakeSnapshot = false;
		this.mHasTakenSnapshot = false;
	}

    /**
     * Same flag reset as setEffect and resetSnapshot, but nothing is written to disk.
     */
    public void setEffectNoSave() {
        this.mInitSnapshot = true;
        this.mTakeSnapshot = false;
        this.mHasTakenSnapshot = false;
    }
	
	public Effect getEffect() { return effect; }
	
	public boolean isMale() { return isMale; }

	public Engine getEngine() { return engine; }
	
	public void resetSnapshot() {
		this.mInitSnapshot = true;
		this.mTakeSnapshot = false;
		this.mHasTakenSnapshot = false;
	}
	
	/**
	 * Hook called by render right after initRenderer; subclasses override it to build the face.
	 */
	public void writeFiles() { }
	
	public void writeFiles(Bitmap bm, FaceVectors face) {
        // The coordinates file is written first, because faceInitializeRaw below reads it from the
        // same path.
        FaceVectorsFile faceCoordinates = FaceVectorsFile.CreateFromFaceVectors(face, bm.getHeight());
        faceCoordinates.writeFile(imageDirPath + "/FaceCoordinates.txt");

		// One ARGB int per pixel in row-major order with stride equal to the width; for example, a
		// 640x480 bitmap gives 307200 ints.
		int[] pixels = new int[bm.getWidth() * bm.getHeight()];
		bm.getPixels(pixels, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
		
		GL2JNILib gl2jniLib = engine.getGl2jniLib();
		int flag = gl2jniLib.faceInitializeRaw(engine.getFace_meshpath(), 
				engine.getFatb_mesh_path(), 
				engine.getMrph_mesh_path(), 
				engine.getMrph_point_path(),
                engine.getTeeth_texture_path(),
                imageDirPath + "/fatb.tga",
                imageDirPath + "/fats.tga",
                imageDirPath + "/Ufat.tga",
                imageDirPath + "/wig2.tga",
				imageDirPath + "/face.tga",
                engine.getTeeth2_texture_path(),
                imageDirPath + "/FaceCoordinates.txt", pixels, bm.getWidth(), bm.getHeight());
		// A result of 0 means the native face build failed; it is only logged, and the method
		// continues to recycle the bitmap and call makeFatReq.
		if (flag == 0) {
			Log.e(TAG, "Error in Creating Face");
		}

		// The caller's bitmap is unusable after this call.
		bm.recycle();

        gl2jniLib.makeFatReq();
	}
	
	public void saveFeaturePoints() {
		 engine.getGl2jniLib().saveFeaturePoints(imageDirPath + "/FaceCoordinates.txt");
	}
	
	
	/**
	 * Prepares a fresh native session without loading a face from files; setEffect rewrites the
	 * effect file and resets the snapshot flags. In gen mode 10, effect must be non-null because
	 * getEffectMode is called on it.
	 */
	public void initRenderer(int width, int height) {
		GL2JNILib gl2jniLib = engine.getGl2jniLib();

        screenWidth = width;
        screenHeight = height;
        gl2jniLib.setViewport(width, height);
		 
		gl2jniLib.initJNI();
		gl2jniLib.loadmodify(engine.getFaceModifyPath(), 0);
		gl2jniLib.setDeviceParam(0);
		 gl2jniLib.initACP();

		 gl2jniLib.setCurrFace(1);

		gl2jniLib.initAnimate(1);
    	
		setEffect(effect); //load effects
        if (ALAppController.getGenMode() == 10) {
            gl2jniLib.setWolfMode(effect.getEffectMode(isMale));
        }
	}
	
	/**
	 * Same native setup as initRenderer, but instead of applying an effect it loads the face from
	 * the textures and coordinates that writeFiles produced earlier, so those files must already
	 * exist in imageDirPath.
	 */
	public void setUpRenderer(int width, int height) {
        GL2JNILib gl2jniLib = engine.getGl2jniLib();

        screenWidth = width;
        screenHeight = height;
        gl2jniLib.setViewport(width, height);

        gl2jniLib.initJNI();
        gl2jniLib.loadmodify(engine.getFaceModifyPath(), 0);
        gl2jniLib.setDeviceParam(0);
        gl2jniLib.initACP();

        gl2jniLib.setCurrFace(1);

        gl2jniLib.initAnimate(1);

        // load the face from the files written for this image
        int flag = gl2jniLib.faceInitialize(engine.getFace_meshpath(),
                engine.getFatb_mesh_path(),
                engine.getMrph_mesh_path(),
                engine.getMrph_point_path(),
                engine.getTeeth_texture_path(),
                imageDirPath + "/fatb.tga",
                imageDirPath + "/fats.tga",
                imageDirPath + "/Ufat.tga",
                imageDirPath + "/wig2.tga",
                imageDirPath + "/face.tga",
                engine.getTeeth2_texture_path(),imageDirPath + "/FaceCoordinates.txt");
        // A result of 0 is logged only; drawing still goes ahead with whatever state the native
        // library holds.
        if (flag == 0) {
            Log.e(TAG, "Error in initializing existing face");
        }

        if (ALAppController.getGenMode() == 10) {
            gl2jniLib.setWolfMode(effect.getEffectMode(isMale));
        }
    }
	
	public void render(Context context, GL10 gl, int width, int height) {
        // Runs before any setup on this frame, so the reveal that a previous setup requested
        // through shouldDoAction starts one frame after that setup, once a face has been drawn.
        handleRevealActions();
        //Render
        if (!isSetUp) {
            isSetUp = true;
            shouldResetEvent = false;
            setUpRenderer(width, height);
            shouldDoAction = true;
        } else if (shouldResetEvent) {
            shouldResetEvent = false;
            isSetUp = true;
            initRenderer(width, height);
            writeFiles();
            shouldDoAction = true;
        }

        // The face is drawn before the snapshot below, so the pixels that are read back include
        // this frame.
        engine.getGl2jniLib().faceDraw(width, height);

        if (isSetUp) {
            if (mTakeSnapshot) {
                WindowManager wm = (WindowManager) mContext
                        .getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics metrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(metrics);

                // The snapshot size comes from the display width and the activity's effect view
                // height, not from the GL surface size passed in.
                int screenWidth = metrics.widthPixels;
                int screenHeight = ((NewPhotoActivity) mContext).getEffectViewHeight();

                exportSnapshot(gl, screenWidth, screenHeight);
                mTakeSnapshot = false;
                mHasTakenSnapshot = true;
                // The dialog is dismissed on the handler thread, which matches where
                // showProgressDialog created it.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                    }
                });
            }

            if (mSaveImageToGallery) {
                // Cleared before saving, so a failed insert is not retried on every frame.
                mSaveImageToGallery = false;
                saveImageToGallery(gl, width, height);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, R.string.image_saved, Toast.LENGTH_LONG).show();
                        dismissProgressDialog();
                    }
                });
            }
        }

        handlePostRenderingActions();
    }

    /**
     * Set by render after either setup path and consumed once by handleRevealActions on the next
     * frame.
     */
    protected boolean shouldDoAction = false;

    /**
     * In gen mode 10, action 34 runs at once on the GL thread, and action 20 is posted to the
     * handler 4 seconds later. In other modes, after 1 second, gen mode 15 taps the robot face,
     * mode 5 runs action 17, mode 17 runs action 9, and any other mode does nothing.
     */
    void handleRevealActions() {
        if (shouldDoAction) {
            shouldDoAction = false;
            if (ALAppController.getGenMode() == 10) {
                engine.getGl2jniLib().makeAction(34);
                try {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(4000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    engine.getGl2jniLib().makeAction(20);
                                }
                            });
                        }
                    }).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The mode is read after the delay, so a mode switch
                                        // during that second decides which action runs.
                                        int currentGenMode = ALAppController.getGenMode();
                                        if (currentGenMode == 15) {
                                            engine.getGl2jniLib().robotFaceTap();
                                        } else if (currentGenMode == 5) {
                                            engine.getGl2jniLib().makeAction(17);
                                        } else if (currentGenMode == 17) {
                                            engine.getGl2jniLib().makeAction(9);
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    void handlePostRenderingActions() {
        // The flag is consumed only in gen mode 10; in other modes it stays set until the mode
        // becomes 10.
        if (ALAppController.getGenMode() == 10 && shouldStartFullmoon) {
            shouldStartFullmoon = false;
            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The toast and prepareWolfifyTransformation are posted to the handler,
                        // while startWolfifyFullMoon below runs right away on this thread, so the
                        // native transformation may start before the activity has prepared.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast ts = Toast.makeText(mContext, "Tap!", Toast.LENGTH_LONG);
                                ts.setGravity(Gravity.CENTER, 0, 0);
                                ts.show();
                                ((NewPhotoActivity) mContext).prepareWolfifyTransformation();
                                // poll until the transformation has finished
                                (new Thread() {
                                    public void run() {
                                        try {
                                            // Polls the native library every 500 ms, for as long
                                            // as the transformation lasts.
                                            while (!engine.getGl2jniLib().checkWolfifyFullMoonFinished()) {
                                                Thread.sleep(500);
                                                Log.e(TAG, "Waiting to finish transformation");
                                            }
                                        } catch (Exception e) {}

                                        handler.post(new Runnable() {
                                            public void run() {
                                                // Guards against a context that has been cleared by
                                                // the time the transformation ends.
                                                if (mContext != null) {
                                                    ((NewPhotoActivity) mContext).finishWolfifyTransformation();
                                                }
                                            }
                                        });
                                    };
                                }).start();
                            }
                        });
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            engine.getGl2jniLib().startWolfifyFullMoon();
        }

        if (isLoadingFace) {
            isLoadingFace = false;
            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ((NewPhotoActivity) mContext).hideProgressBar();
                                if (shouldExitEditMode) {
                                    shouldExitEditMode = false;
                                    exitEditMode();
                                }
                                ((NewPhotoActivity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            }
                        });
                    }
                }).start();
            } catch (Exception e) { }
        }
    }

    /**
     * The background thread only forwards the call to the handler thread, where the activity's bar
     * is shown.
     */
    public void showProgressBar() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((NewPhotoActivity) mContext).showProgressBar();
                    }
                });
            }
        }).start();
    }
    /**
     * Does not hide anything directly: after about 100 ms it sets isLoadingFace on the handler
     * thread, and the bar is hidden after the next rendered frame.
     */
    public void hideProgressBar() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {

                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        isLoadingFace = true;
                    }
                });
            }
        }).start();
    }

    public void prepareEditMode() {
        ImageButton shareButton = (ImageButton) ((NewPhotoActivity) mContext).findViewById(R.id.shareButton);
        ImageView editButton = (ImageView) ((NewPhotoActivity)mContext).findViewById(R.id.edit_apply_button);
        shareButton.setVisibility(View.INVISIBLE);
        editButton.setBackgroundResource(R.drawable.oldify_kiosk_check_circle_bttn);
        ((NewPhotoActivity) mContext).findViewById(R.id.edit_control_view).setVisibility(View.VISIBLE);
        ((NewPhotoActivity) mContext).findViewById(R.id.effect_tab).setVisibility(View.INVISIBLE);
        // Records that the mix tab was visible and swaps to the effect list, so exitEditMode can
        // restore the mix tab.
        if (((NewPhotoActivity) mContext).findViewById(R.id.mix_scrolls).getVisibility() == View.VISIBLE) {
            wasShowingMixTab = true;
            ((NewPhotoActivity) mContext).findViewById(R.id.effect_scrolls).setVisibility(View.VISIBLE);
            ((NewPhotoActivity) mContext).findViewById(R.id.mix_scrolls).setVisibility(View.GONE);
        }
        GL2JNILib gl2JNILib = engine.getGl2jniLib();
        gl2JNILib.enterToEditMode();
    }
    /**
     * Restores only the views; the native edit state is left as it is, and
     * prepareToGoBackToScrollView adds cancelEditResult for that.
     */
    public void exitEditMode() {
        ImageButton shareButton = (ImageButton) ((NewPhotoActivity) mContext).findViewById(R.id.shareButton);
        shareButton.setVisibility(View.VISIBLE);
        ((NewPhotoActivity)mContext).findViewById(R.id.edit_control_view).setVisibility(View.INVISIBLE);
        ((NewPhotoActivity) mContext).findViewById(R.id.effect_tab).setVisibility(View.VISIBLE);
        ((NewPhotoActivity) mContext).getSupportActionBar().show();

        if (wasShowingMixTab) {
            wasShowingMixTab = false;
            ((NewPhotoActivity) mContext).findViewById(R.id.effect_scrolls).setVisibility(View.GONE);
            ((NewPhotoActivity) mContext).findViewById(R.id.mix_scrolls).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks the image as already built and snapshotted, and cancels the pending reset so render
     * will not call initRenderer or writeFiles; isSetUp is left unchanged.
     */
    protected void setLoaded() {
        doFilesExist = true;
        mInitSnapshot = false;
        mTakeSnapshot = false;
        mHasTakenSnapshot = true;
        shouldResetEvent = false;
    }

    public void handleAction(Context context, MotionEvent event, float w, float h) {
		// Touch coordinates are normalized to 0..1, with y flipped so the bottom edge is 0; for
		// example, (540, 300) in a 1080x1200 view becomes (0.5, 0.75).
		float muxx = event.getX()/w;
		float muyy = 1 - event.getY()/h;
			
		// Only down, move and up are forwarded; other actions such as cancel are ignored.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN : {
			engine.getGl2jniLib().handleActionDown(muxx, muyy);
            handleActionDown();
			break;
		}
		case MotionEvent.ACTION_MOVE : {
			engine.getGl2jniLib().handleActionMove(muxx, muyy);
			break;
		}
		case MotionEvent.ACTION_UP : {
			engine.getGl2jniLib().handleActionUp(muxx, muyy);
            handleActionUp();
			break;
		}
		}
	}
	
	/**
	 * Adds the JPEG that exportSnapshot wrote at the working image path to the media store; if
	 * that file is missing, the FileNotFoundException is only printed.
	 */
	public void saveImageToGallery(GL10 gl, int width, int height) {
        String path = DataManager.getWorkingImagePath();

        String filename = getJPGName();

        try{
            MediaStore.Images.Media.insertImage(ApptlyApplication.context().getContentResolver(), path + "/" + filename, filename, "");
        }catch(FileNotFoundException e){
            e.printStackTrace();
        }
	}

	public String exportSnapshot(GL10 gl, int width, int height) {
		// Starts the read at x = (height - width) / 2; for example, width 1080 and height 1440
		// gives 180.
		int exportX = (height - width)/2;
		int exportY = 0;
		int exportWidth = width;
		int exportHeight = height;
		
		Bitmap bmp = GLSnapshotHelper.savePixels(exportX, exportY, exportWidth, exportHeight, gl);

        String path = DataManager.getWorkingImagePath();
        String filename = "/" + getJPGName();

		File location = new File(path);
		// Creates the working directory and any missing parents before the file is opened.
		if (!location.exists())
			location.mkdirs();
		File imageFile = new File(location, filename);

		String imagePath = null;
		try {
			FileOutputStream fos = new FileOutputStream(imageFile);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);

			fos.close();
			bmp.recycle();
			bmp = null;
			
			// filename already begins with "/", so this joins into the full file path. The method
			// returns null when writing fails.
			imagePath = path + filename;
		} catch (Exception e) {
            Log.e(TAG, e.getMessage());
            bmp.recycle();
        }

		return imagePath;
		
	}
	
	/**
	 * Defaults to 0 when no count has been stored.
	 */
	public static int getNumberOfPotions() {
		return PreferenceManager.getDefaultSharedPreferences(ApptlyApplication.context())
		.getInt("PREFERENCE_WOLFIFY_POTION_NUM", 0);
	}
	
	/**
	 * Adds a signed delta and clamps the result at zero; for example, 2 + (-5) stores 0. commit()
	 * writes synchronously.
	 */
	public static void addNumberOfPotions(int numberOfPotions) {
		final SharedPreferences app_preferences = 
				PreferenceManager.getDefaultSharedPreferences(ApptlyApplication.context());
		int currentNumberOfPotions = 
				app_preferences.getInt("PREFERENCE_WOLFIFY_POTION_NUM", 0);
		
		SharedPreferences.Editor editor = app_preferences.edit();
		int newNumberOfPotions = currentNumberOfPotions + numberOfPotions;
		if (newNumberOfPotions < 0) {
			newNumberOfPotions = 0;
		}
		editor.putInt("PREFERENCE_WOLFIFY_POTION_NUM", newNumberOfPotions);
		editor.commit();
	}
	
	/**
	 * Consumed in handlePostRenderingActions after the next frame, and only while the gen mode is
	 * 10.
	 */
	public void startFullMoon() {
		shouldStartFullmoon = true;
	}
	
	public void unlockEffect(Effect e) {

        // Stays empty when getSKU throws FreeEffectException; the SKU string is used as the
        // preference key that marks the effect as unlocked.
        String sku = "";
        try{
			sku = e.getSKU();
		} catch(FreeEffectException fee){
            fee.printStackTrace();
		}

        if(sku.equals("")){
            Log.e("Model", "sku is null!");
        }

		SharedPreferences app_preferences = ALAppController.getSharedPreference();
	
		SharedPreferences.Editor editor = app_preferences.edit();
		editor.putBoolean(sku, true);
		editor.commit();
	}

    /************** Cross effect **********************/
    public static class CrossEffects implements Serializable {
        /**
         * Ten cross-effect slots; initializeCreate sets each slot to -1 to mean empty.
         */
        public int crossEffects[] = new int[10];
    }

    public boolean bSantaOn, bRobotOn, bSketchOn, bVampireOn, bWolfOn, bZombieOn, bBrowOn, bBeardOn, bStacheOn, bBaldOn, bOldOn, bFatOn;
    /**
     * The Org fields mirror the twelve flags above and are cleared together with them.
     */
    public boolean bSantaOnOrg, bRobotOnOrg, bSketchOnOrg, bVampireOnOrg, bWolfOnOrg, bZombieOnOrg, bBrowOnOrg, bBeardOnOrg, bStacheOnOrg, bBaldOnOrg, bOldOnOrg, bFatOnOrg;

    protected CrossEffects mCrossEffects = new CrossEffects();

    /**
     * Clears all twenty-four Java flags and switches off twelve native cross-effect ids.
     */
    public void resetCrossEffects() {
        GL2JNILib gl2JNILib = engine.getGl2jniLib();
        bSantaOn = bRobotOn = bSketchOn = bVampireOn = bWolfOn = bZombieOn = bBrowOn = bBeardOn = bStacheOn = bBaldOn = bOldOn = bFatOn = false;
        bSantaOnOrg = bRobotOnOrg = bSketchOnOrg = bVampireOnOrg = bWolfOnOrg = bZombieOnOrg = bBrowOnOrg = bBeardOnOrg = bStacheOnOrg = bBaldOnOrg = bOldOnOrg = bFatOnOrg = false;
        gl2JNILib.setCrossEffect(2, false);
        gl2JNILib.setCrossEffect(0, false);
        gl2JNILib.setCrossEffect(1, false);
        gl2JNILib.setCrossEffect(6, false);
        gl2JNILib.setCrossEffect(4, false);
        gl2JNILib.setCrossEffect(13, false);
        gl2JNILib.setCrossEffect(10, false);
        gl2JNILib.setCrossEffect(5, false);
        gl2JNILib.setCrossEffect(15, false);
        gl2JNILib.setCrossEffect(8, false);
        gl2JNILib.setCrossEffect(3, false);
        gl2JNILib.setCrossEffect(14, false);
    }

    /**
     * The purchase button opens the store page for packageName, and Cancel only closes the dialog.
     * hideProgressBar is started as soon as the dialog is shown, without waiting for a choice.
     */
    protected void showCrossEffectDialog(String title, String message, final String packageName) {
        new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(ApptlyApplication.context().getString(R.string.filter_purchase_confirm_button), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        showAppPage(packageName);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create().show();
        hideProgressBar();
    }

    protected void showAppPage(String packageName) {
        try {
            // Chooses the store URI scheme with isAmazonApp; if no app can handle the intent, the
            // ActivityNotFoundException is swallowed and nothing happens.
            if(ApptlyApplication.isAmazonApp()){
               mContext.startActivity(new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("amzn://apps/android?p=" + packageName)));
            } else {
                mContext.startActivity(new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + packageName)));
            }
        } catch (ActivityNotFoundException anfe) {
            return;
        }
    }

    /**
     * Default hooks that do nothing; subclasses override the ones they need.
     */
    public void handleActionDown() { }
    public void handleActionUp() { }
    public void onViewCreated() { }
    public void switchFragments() { }
    public void showEffectDemo(Effect e) { }
    public void updateEffectsHorizontalScrollView() { }
    public boolean didChangeEffect() { return false; }
    /**
     * Restores the views and also discards the native edit result.
     */
    public void prepareToGoBackToScrollView() {
        exitEditMode();
        getEngine().getGl2jniLib().cancelEditResult();
    }
    public void closeDetailView() { }
    public void consumeConsumableProducts() { }
    public void postAmazonBuy(String sku) {}
    public void setSelectedEffect() { }

    protected ProductInterstitialFragment productInterstitialFragment;
    /**
     * The default returns false, meaning no interstitial is shown.
     */
    public boolean showProductInterstitial(Effect e) {
        return false;
    }
    public boolean isShowingProductInterstitial = false;
    public boolean isShowingProductInterstitial() {
        return isShowingProductInterstitial;
    }
    public void scrollToStore() { }

    /**
     * The yes button buys purchasingEffect; in every case the interstitial fragment is removed and
     * the flag is cleared.
     */
    public void onFragmentInteraction(int viewid) {
        if (viewid == R.id.yesbutton) {
            ((NewPhotoActivity) mContext).purchaseEffect(purchasingEffect);
        }
        ((NewPhotoActivity) mContext).getSupportFragmentManager().beginTransaction().remove(productInterstitialFragment).commit();
        isShowingProductInterstitial = false;
    }

    public void effectRadioButtonTapped() {
        ((NewPhotoActivity)mContext).findViewById(R.id.effect_scrolls).setVisibility(View.VISIBLE);
        ((NewPhotoActivity)mContext).findViewById(R.id.mix_scrolls).setVisibility(View.GONE);
        // Refreshes the effect list after switching tabs, through the subclass hook.
        updateEffectsHorizontalScrollView();
    }

    public void crossEffectRadioButtonTapped() {
        ((NewPhotoActivity)mContext).findViewById(R.id.effect_scrolls).setVisibility(View.GONE);
        ((NewPhotoActivity)mContext).findViewById(R.id.mix_scrolls).setVisibility(View.VISIBLE);
        updateEffectsHorizontalScrollView();
    }

    /**
     * Set only by prepareEditMode, and consumed by exitEditMode to bring back the mix tab.
     */
    boolean wasShowingMixTab = false;

    public boolean shouldUpdateFace = true;

    public void updateEffectViews(int currentGenMode) { }

    public boolean didEditEnough() {
        // Delegates the judgment to the native library.
        return engine.getGl2jniLib().didEditEnough();
    }
}
