/*
 * Takes an image file from the launching intent, decodes it into a mutable bitmap, shows it as a
 * movable CutPieceView and saves it as a PNG in the CUTPASTE/CutPics folder. The user then picks a
 * background, either a bundled theme or an image from the device through ImagePickerManager, and
 * pastes earlier cut pieces onto it. The device path runs selectBackground(0), startMediaLoad,
 * onActivityResult, handleResult, onImagePicked and finally loadImageFromPath. hasBackground gates
 * both pasting and finishing. Done captures pasteLayout's drawing cache to a PNG and opens
 * Photoshare; back deletes the input file before leaving.
 */
package best.free.apps.studio.cutpaste;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.g;
import com.facebook.ads.i;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import unnamed.PickedImage;
import unnamed.PickedImages;
import unnamed.ImagePickListener;
import unnamed.ImagePickerManager;
import unnamed.CutPieceView;

public class CropActivity  extends Activity implements ImagePickListener {
	Bitmap sourceBitmap;
	Bitmap mutableBitmap;
	Bitmap resultBitmap;
	ImageView doneButton;
	ImageView previewImage;
	LinearLayout backgroundLayout;
	LinearLayout pasteButton;
	Gallery backgroundGallery;
	Gallery croppedGallery;
	RelativeLayout cutLayout;
	RelativeLayout pasteLayout;
	FrameLayout croppedLayout;
	/**
	 * Set true only once a theme or a picked image is shown in previewImage; the paste button and
	 * the done action both refuse to proceed while it is false.
	 */
	Boolean hasBackground = false;
	Boolean hasImage = false;
	Uri inputUri;
	int sdkVersion;
	boolean cropFlag = false;
	ProgressDialog progressDialog;
	/**
	 * Absolute paths of the entries in CutPics, filled once by loadCutFiles; a position in
	 * croppedGallery is an index into this list through CutPartsAdapter.
	 */
	ArrayList<String> cutPaths = new ArrayList<String>();
	File[] cutFiles;
	int scaledWidth;
	int scaledHeight;
	/**
	 * Screen width in pixels; themes are scaled to this square size, and picked images get their
	 * longer side set to it.
	 */
	int maxImageWidth;
	private static int defaultMode = 1;
	private int pickerRequestCode;
	private ImagePickerManager mediaLoader;
	private String pickerToken;
	/**
	 * Guards startMediaLoad so only one picker request is open at a time; it is cleared when
	 * request 291 returns or when choose throws.
	 */
	private Boolean isIdle = true;
	/**
	 * Starts at 0 and increases by one for each CutPieceView added, so the pieces get ids 0, 1, 2
	 * and so on.
	 */
	private int nextViewId;
	private g bannerAd;
	private i interstitialAd;
	int displayWidth ;
	private CutPartsAdapter cutPartsAdapter ;
	private BackgroundAdapter backgroundAdapter;
	private static int shareRequestCode = 3;

	/**
	 * Builds a fresh interstitialAd and starts loading it; this runs at creation and after each
	 * dismissal, so the next done or back press can show it again.
	 */
	private void loadInterstitialAd() {
		interstitialAd = new i(CropActivity.this, getString(R.string.inst_placement));
		interstitialAd.loadAd();
	}
	/**
	 * Index-aligned with themeThumbIds; index 0 is the device-gallery entry, which
	 * selectBackground routes to the picker, so loadThemeBitmap never reads index 0.
	 */
	Integer[] themeFullIds = { R.drawable.ic_launcher, R.drawable.theam_big1, R.drawable.theam_big2,R.drawable.theam_big3,R.drawable.theam_big4,R.drawable.theam_big5,R.drawable.theam_big6,R.drawable.theam_big7,R.drawable.theam_big8,R.drawable.theam_big9,R.drawable.theam_big10,R.drawable.theam_big11,R.drawable.theam_big12,R.drawable.theam_big13,R.drawable.theam_big14,R.drawable.theam_big15,R.drawable.theam_big16,R.drawable.theam_big17,R.drawable.theam_big18,R.drawable.theam_big19,R.drawable.theam_big20,R.drawable.theam_big21,R.drawable.theam_big22,R.drawable.theam_big23,R.drawable.theam_big24,R.drawable.theam_big25,R.drawable.theam_big26,R.drawable.theam_big27, };
	/**
	 * Its length sets how many entries BackgroundAdapter reports to the background gallery.
	 */
	Integer[] themeThumbIds = { R.drawable.gallery_but, R.drawable.themes1, R.drawable.themes2,R.drawable.themes3,R.drawable.themes4,R.drawable.themes5,R.drawable.themes6,R.drawable.themes7,R.drawable.themes8,R.drawable.themes9,R.drawable.themes10,R.drawable.themes11,R.drawable.themes12,R.drawable.themes13,R.drawable.themes14,R.drawable.themes15,R.drawable.themes16,R.drawable.themes17,R.drawable.themes18,R.drawable.themes19,R.drawable.themes20,R.drawable.themes21,R.drawable.themes22,R.drawable.themes23,R.drawable.themes24,R.drawable.themes25,R.drawable.themes26,R.drawable.themes27, };

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cut_activity);
		bannerAd = new g(CropActivity.this, getString(R.string.banner_placement), AdSize.BANNER_HEIGHT_50);
		LinearLayout adContainer = (LinearLayout) findViewById(R.id.adView);
		adContainer.addView(bannerAd);
		bannerAd.loadAd();
		loadInterstitialAd();
		// Read later in onBackPressed to choose between a MediaStore delete and a plain file
		// delete.
		sdkVersion = Build.VERSION.SDK_INT;
		loadCutFiles();
		backgroundLayout = (LinearLayout)findViewById(R.id.background);
		pasteButton = (LinearLayout)findViewById(R.id.pastebtn);
		croppedGallery = (Gallery)findViewById(R.id.cropedimggallery);
		croppedLayout = (FrameLayout)findViewById(R.id.croppedimagelayout);
		pasteLayout = (RelativeLayout)findViewById(R.id.rl);
		cutLayout = (RelativeLayout)findViewById(R.id.cutLayout);
		backgroundGallery = (Gallery)findViewById(R.id.bg_gallery);
		doneButton = (ImageView)findViewById(R.id.done);
		previewImage = (ImageView)findViewById(R.id.bgimage);
		String[] proj = { MediaStore.Images.ImageColumns.DATA,
				MediaStore.Images.ImageColumns._ID };
		pasteLayout.setBackgroundColor(0);
		try {
			// If the intent has no data or decoding fails, the exception is swallowed and
			// sourceBitmap stays null; the screen then says so below and closes.
			Intent i = getIntent();
			inputUri = (Uri) i.getData();
			cropFlag = i.getBooleanExtra("crop", false);
			String realPath = inputUri.getPath();
			if(realPath != null)
				sourceBitmap = decodeMutableBitmap(realPath);
		} catch (Exception e) {}
		// If getMetrics throws, dm keeps its zero fields, which leaves displayWidth and
		// maxImageWidth at 0.
		DisplayMetrics dm = new DisplayMetrics();
		try {
			getWindowManager().getDefaultDisplay().getMetrics(dm);
		} catch (Exception e) {
		}
		// 显示屏幕的宽度
		displayWidth = dm.widthPixels;
		maxImageWidth = dm.widthPixels;
		croppedGallery.setVisibility(View.GONE);
		// 设置裁剪图片的x值偏移
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)croppedGallery.getLayoutParams();
		// Shifts croppedGallery left by half the screen width; for example, a 1080 px screen gives
		// a left margin of -540.
		mlp.setMargins(-(dm.widthPixels / 2),
				mlp.topMargin,
				mlp.rightMargin,
				mlp.bottomMargin);

		cutPartsAdapter = new CutPartsAdapter(this);
		backgroundAdapter = new BackgroundAdapter(this);
		try {
			// If sourceBitmap is null, copy throws a NullPointerException, which lands in the
			// generic catch below; the user sees "Image format not supported" and the screen
			// closes.
			mutableBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
			resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap
					.getHeight(), mutableBitmap.getConfig());
		} catch(OutOfMemoryError e) {
			Toast.makeText(this, "Insufficient Memory Error", Toast.LENGTH_SHORT).show();
			finish();
			return;
		} catch(Exception e) {
			Toast.makeText(getApplicationContext(), "Image format not supported", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// The background picker is open from the start because pasting is refused until a
		// background exists.
		showBackgroundPicker();
		Canvas mCanvas = new Canvas(resultBitmap);
		// resultBitmap was created with sourceBitmap's own width and height, so x and y are both 0
		// and the source is drawn at the origin.
		int x = mCanvas.getWidth() - sourceBitmap.getWidth();
		int y = mCanvas.getHeight() - sourceBitmap.getHeight();
		mCanvas.setBitmap(resultBitmap);
		mCanvas.drawBitmap(sourceBitmap, x, y, null);
		// The freshly cut image becomes the first movable piece on croppedLayout.
		addCutPiece(getApplicationContext(),resultBitmap);

		// The name is whole seconds since the epoch, so two saves within the same second write to
		// the same .png file, and the later one overwrites the earlier.
		String name=String.valueOf(System.currentTimeMillis() / 1000L);

		saveCutPicture(name, 100,
				resultBitmap);

		backgroundLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				showBackgroundPicker();
			}
		});

		// 选择背景
		backgroundGallery.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				selectBackground(arg2);
			}
		});

		// 选择要贴在背景上的图片
		pasteButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Pasting needs at least one saved cut file and a chosen background; each failing
				// case gets its own toast.
				if(cutPaths.size() == 0)
					Toast.makeText(getApplicationContext(), "No cut parts to paste", Toast.LENGTH_SHORT).show();
				else if(hasBackground){
					pasteButton.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
					backgroundLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
					backgroundGallery.setVisibility(View.GONE);
					// Re-setting the adapter on every click makes the gallery rebuild its
					// thumbnails from cutPaths.
					croppedGallery.setAdapter(cutPartsAdapter);
					croppedGallery.setVisibility(View.VISIBLE);
				} else
					Toast.makeText(getApplicationContext(), "Add background first ", Toast.LENGTH_SHORT).show();
			}
		});

		croppedGallery.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				try {
					hasImage = true;
					// The selected file is decoded at full size and then forced to 200x200, which
					// ignores its aspect ratio.
					Bitmap tmp = BitmapFactory.decodeFile(cutPaths.get(arg2));
					Bitmap tmp1=scaleBitmap(tmp,200, 200);
					croppedLayout.refreshDrawableState();
					addCutPiece(getApplicationContext(), tmp1);
				} catch(OutOfMemoryError e) {
					Toast.makeText(getApplicationContext(), "Insufficient memory space", Toast.LENGTH_SHORT).show();
					System.gc();
					Runtime.getRuntime().gc();
				}
			}
		});

		// A tap on the empty piece area calls reset on every CutPieceView.
		croppedLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				resetCutPieceViews();
			}
		});

		doneButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// If the interstitial is ready, the capture and share are deferred to its
				// dismissal callback; otherwise the same steps run at once in the else-if branch.
				if (interstitialAd.isAdLoaded()) {
					interstitialAd.setAdListener(new InterstitialAdListener() {
						@Override
						public void onInterstitialDisplayed(Ad ad) {
						}

						@Override
						public void onInterstitialDismissed(Ad ad) {
							loadInterstitialAd();
							if(hasBackground){
								pasteButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
								backgroundLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
								backgroundGallery.setVisibility(View.GONE);
								croppedGallery.setVisibility(View.GONE);
								resetCutPieceViews();
								// The drawing cache must be enabled before getDrawingCache so the
								// capture holds pasteLayout's current content; each piece is reset
								// just before this.
								pasteLayout.setDrawingCacheEnabled(true);
								shareBitmap("PastePics", "CutPaste", pasteLayout.getDrawingCache());
							} else {
								Toast.makeText(getApplicationContext(), "Add background to paste", Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onError(Ad ad, AdError error) {
						}

						@Override
						public void onAdLoaded(Ad ad) {
						}

						@Override
						public void onLoggingImpression(Ad ad) {
						}

						@Override
						public void onAdClicked(Ad ad) {
						}
					});
					interstitialAd.show();
				} else if(hasBackground){
					pasteButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
					backgroundLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
					backgroundGallery.setVisibility(View.GONE);
					croppedGallery.setVisibility(View.GONE);
					resetCutPieceViews();
					pasteLayout.setDrawingCacheEnabled(true);
					shareBitmap("PastePics", "CutPaste", pasteLayout.getDrawingCache());
				} else {
					Toast.makeText(getApplicationContext(), "Add background to paste", Toast.LENGTH_SHORT).show();
				}
			}
		});
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// bannerAd is destroyed before super.onDestroy; the bitmaps are recycled afterwards, each
		// only if it is non-null and not already recycled.
		bannerAd.destroy();
		super.onDestroy();

		// release cutLayout
		try {
			// Clears background callbacks and removes every child of cutLayout, depth first.
			releaseView(findViewById(R.id.cutLayout));

			System.gc();
		} catch (Exception e) {
		}

		if( mutableBitmap != null && !mutableBitmap.isRecycled()) {
			mutableBitmap. recycle();
			mutableBitmap = null;
			System.gc();
		}

		if( sourceBitmap != null && !sourceBitmap.isRecycled()) {
			sourceBitmap. recycle();
			sourceBitmap = null;
			System.gc();
		}

		if( resultBitmap != null && !resultBitmap.isRecycled()) {
			resultBitmap. recycle();
			resultBitmap = null;
			System.gc();
		}
	}

	/**
	 * Builds one thumbnail per entry in cutPaths, decoding the file again on each getView call and
	 * reusing no views.
	 */
	class CutPartsAdapter extends BaseAdapter {
		private Context context;
		public CutPartsAdapter(Context ctx) {
			context = ctx;
		}

		@Override
		public int getCount() {
			return cutPaths.size();
		}

		@Override
		public Object getItem(int position) {
			// The item is just its position; callers use that position to index cutPaths.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// create a View to hold the image
		@Override
		public View getView(int position, View child, ViewGroup parent) {
			ImageView thumb = new ImageView(context);
			try {
				// The thumbnail is a square one tenth of the screen width, for example 108 px on a
				// 1080 px screen; if decoding throws OutOfMemoryError or NullPointerException, a
				// blank ImageView is returned.
				thumb.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(cutPaths.get(position).toString()), displayWidth/10, displayWidth/10, true));
				thumb.setScaleType(ImageView.ScaleType.CENTER_INSIDE );
				thumb.setAdjustViewBounds(true);
				thumb.setPadding(5, 5, 5, 5);
				thumb.setBackgroundColor(0);
			} catch(OutOfMemoryError e) {

			} catch(NullPointerException e) {

			}
			return thumb;
		}
	}

	/**
	 * Supplies one padded, stretched thumbnail per themeThumbIds entry for the background gallery.
	 */
	class BackgroundAdapter extends BaseAdapter {
		int backgroundResId;
		Context context;

		public BackgroundAdapter(Context c) {
			this.context = c;
		}

		@Override
		public int getCount() {
			return themeThumbIds.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// create a new ImageView for each item referenced by the adapter
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView thumb = new ImageView(context);
			thumb.setImageResource(themeThumbIds[position]);
			thumb.setScaleType(ImageView.ScaleType.FIT_XY);
			thumb.setPadding(10, 10, 10, 10);
			thumb.setBackgroundResource(this.backgroundResId);
			return thumb;
		}
	}

	/*设置背景与背景先择*/
	public void showBackgroundPicker(){
		backgroundGallery.setAdapter(backgroundAdapter);
		backgroundLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
		pasteButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
		backgroundGallery.setVisibility(View.VISIBLE);
		croppedGallery.setVisibility(View.GONE);
	}
	/**
	 * Position 0 opens the device picker; any other position loads that theme, scaled to a square,
	 * as the background.
	 */
	public void selectBackground(int position){
		hasImage = true;
		croppedGallery.setVisibility(View.GONE);
		Bitmap image = null;
		// 如果选择的不是相册
		if(position != 0){
	    	// load bitmap from resources folder
			try{
				image = loadThemeBitmap(position);
			}
			catch (Exception e) {
				// A failed theme load returns at once, leaving hasBackground and the preview as
				// they were.
				return;
			}
			catch(OutOfMemoryError e) {
				Toast.makeText(getApplicationContext(), "Insufficient memory space.", Toast.LENGTH_SHORT).show();
				return;
			}

			// 设置背景图片尺寸与原图一致
			ViewGroup.LayoutParams params = croppedLayout.getLayoutParams();
			params.height = image.getHeight();
			params.width = image.getWidth();
			previewImage.setImageBitmap(image);
			hasBackground = true;
			return;
		} else{
			// If a picker request is still open, the tap is ignored.
			if(isIdle) {
				startMediaLoad();
			}
		}
	}

	//下载
	private void startMediaLoad() {
		// This request code is the one onActivityResult checks for.
		pickerRequestCode = 291;
		// The listener is set before prepare and choose, and choose returns a token that is kept
		// so recreateMediaLoader can restore this request later.
		mediaLoader = new ImagePickerManager(this, pickerRequestCode, true);
		mediaLoader.setListener(this);
		mediaLoader.prepare();
		// Blocks a second download request until onActivityResult sees request 291 again, or
		// the picker fails to open.
		isIdle = false;
		try {
			pickerToken = mediaLoader.choose();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			isIdle = true;
		} catch (Exception e) {
			e.printStackTrace();
			isIdle = true;
		}
	}

	/**
	 * Matches only the exact suffixes ".GIF" and ".gif", so a mixed-case suffix such as ".Gif" is
	 * not treated as a GIF.
	 */
	public boolean isGif(String path){
		if (path.endsWith(".GIF")||path.endsWith(".gif")) {
			return true;
		}
		else   return false;

	}

	//判断是否有效的图像
	private boolean isValidImage(String imagePath) {
		// Get the dimensions of the bitmap
		BitmapFactory.Options bmpFact = new BitmapFactory.Options();
		bmpFact.inJustDecodeBounds = true;
		try (FileInputStream in = new FileInputStream(imagePath)) {
			BitmapFactory.decodeStream(in, null, bmpFact);
		} catch (IOException e) {
			e.printStackTrace();
		}
		boolean illegalImage = false;
		if (bmpFact.outWidth == 0 && bmpFact.outHeight == 0) {
			illegalImage = false;
		} else {
			illegalImage = true;
		}
		return illegalImage;
	}

	//从路径加载图片
	private void loadImageFromPath(final String path) {
		// A null path and a GIF path give the same toast and clear hasImage, both on the UI
		// thread.
		if (path == null) {
			runOnUiThread(new Runnable() {
				public void run() {
					hasImage = false;
					Toast.makeText(getApplicationContext(), "image path not found..", Toast.LENGTH_SHORT).show();
				}
			});
		} else if (isGif(path)) {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(getApplicationContext(), "image path not found..", Toast.LENGTH_SHORT).show();
					hasImage = false;
				}
			});
		}
		else if (isValidImage(path)) {
			runOnUiThread(new Runnable() {
				public void run() {
					try {
						// The runnable reads the static imagePath, which onImagePicked sets to
						// this same value just before the call.
						float rotation = readExifRotation(imagePath);
						// compute size of scaled bitmap
						computeScaledSize(imagePath);
						Bitmap image = decodeRotatedImage(imagePath, rotation);
						previewImage.setImageBitmap(image);
						hasBackground = true;
						hasImage = true;
						// 设置背景图片尺寸与原图一致
						ViewGroup.LayoutParams params = croppedLayout.getLayoutParams();
						params.height = image.getHeight();
						params.width = image.getWidth();
					} catch (Exception e) {
						hasImage = false;
						Toast.makeText(CropActivity.this, "image path not found.. elseee", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
		else {
			// Unlike the other branches, this one runs on the calling thread and shows no message.
			hasImage = false;
		}
	}

	@Override
	public void onPickError(String s) {
		// Closes the download dialog, if any, before the error toast is shown.
		dismissProgress();
		runOnUiThread(new Runnable() {
			public void run() {
				hasImage = false;
				Toast.makeText(getApplicationContext(), "image path not found..", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onImagesPicked(PickedImages downloadState) {
	}

	/**
	 * The catch also covers a progressDialog that was never created.
	 */
	private void dismissProgress() {
		try {
			progressDialog.dismiss();
		} catch (Exception e) {
		}
	}

	//创建mediaLoader
	private void recreateMediaLoader() {
		mediaLoader = new ImagePickerManager(this, pickerRequestCode, true);
		mediaLoader.setListener(this);
		mediaLoader.restore(pickerToken);
	}

	//显示下载进度
	private void showDownloadProgress() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("Downloading file");
		progressDialog.setMessage("please wait.");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

    /**
     * Only CutPieceView children are reset; any other child of croppedLayout is left as it is.
     */
    public void resetCutPieceViews(){
    	for(int i=0;i<croppedLayout.getChildCount();i++){
    		if(croppedLayout.getChildAt(i) instanceof CutPieceView)
    			((CutPieceView)croppedLayout.getChildAt(i)).reset();
    	}
    }

    // add cutpiece to the view
    protected void addCutPiece(Context context, Bitmap bitmap) {
		resetCutPieceViews();
        // using deprecated methods so older APIs can still be used
    	int mDisplayWidth = 0;
    	int mDisplayHeight = 0;
        DisplayMetrics metrics = new DisplayMetrics();
        Display d = getWindowManager().getDefaultDisplay();        

    	try {
    		if (Build.VERSION.SDK_INT >= 17){
        		d.getRealMetrics(metrics);
        		mDisplayWidth = metrics.widthPixels;
        		mDisplayHeight = metrics.heightPixels;
    		} else {
        		// pre API 17
        		Method mGetRawH = Display.class.getMethod("getRawHeight");
        	    Method mGetRawW = Display.class.getMethod("getRawWidth");
        	    try {
					mDisplayWidth = (Integer) mGetRawW.invoke(d);
	        	    mDisplayHeight = (Integer) mGetRawH.invoke(d);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
    		}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}

	    CutPieceView cutPiece = new CutPieceView(context, bitmap, mDisplayWidth, mDisplayHeight);
	    croppedLayout.addView(cutPiece);
	    cutPiece.setId(nextViewId++);    

	    // Tapping any piece resets all pieces, this one included.
	    cutPiece.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
	    		resetCutPieceViews();
			}
	    });
	}

	@Override
	protected void onStart()  {
	    super.onStart();
	}

	// 保存到位图到文件
	public File saveBitmapToFile(String directoryName, Bitmap bitmap) {
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + directoryName;
		File outputDirectory = new File(path);
		if (!outputDirectory.exists())
			outputDirectory.mkdirs();

		String outputFileName = String.valueOf(System.currentTimeMillis()) + ".png";
		File outputFile = new File(outputDirectory, outputFileName);
		try (FileOutputStream out = new FileOutputStream(outputFile)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 85, out);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return outputFile;
	}

	/**
	 * The file is saved before the bitmap is recycled, since the recycle would invalidate the
	 * drawing cache that was passed in; recycleBitmap then also destroys pasteLayout's cache.
	 */
	private void shareBitmap(String fileName, String title, Bitmap bitmap) {
		Uri bitmapUri = Uri.fromFile(saveBitmapToFile(fileName, bitmap));
		Intent shareIntent = new Intent(this, Photoshare.class);
		shareIntent.setData(bitmapUri);
		shareIntent.putExtra("appname", title);

		startActivityForResult(shareIntent, shareRequestCode);
		System.gc();
		recycleBitmap(bitmap);
	}

	/**
	 * Scales the theme to maxImageWidth in both directions whatever its shape; for example, a
	 * 720x1280 resource on a 1080 px screen becomes 1080x1080, scaled 1.5 across and 0.84375 down.
	 */
	private Bitmap loadThemeBitmap(int i){
		// load bitmap from resources folder
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), themeFullIds[i]);

		int newWidth = maxImageWidth;
		int newHeight = maxImageWidth;

		// create matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize rectangle
		matrix.postScale((float)newWidth/bitmap.getWidth(), (float)newHeight/bitmap.getHeight());
		// recreate rectangle
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return bitmap;
	}

	/**
	 * Stretches the bitmap to exactly newSize by newSize1 pixels.
	 */
	private Bitmap scaleBitmap(Bitmap bitmap, int newSize, int newSize1) {
		int newWidth = newSize;
		int newHeight = newSize1;

		// create matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize rectangle
		matrix.postScale((float)newWidth/bitmap.getWidth(), (float)newHeight/bitmap.getHeight());
		// recreate rectangle
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Reads the bounds first, decodes with a power-of-two sample size, then scales to scaledWidth
	 * by scaledHeight and rotates. Returns null on an IOException.
	 */
	private Bitmap decodeRotatedImage(String path, float rotation) {
		try {
			// Get the dimensions of the bitmap
		    BitmapFactory.Options options = new BitmapFactory.Options();
		    options.inJustDecodeBounds = true;
			try (FileInputStream in = new FileInputStream(path)) {
				BitmapFactory.decodeStream(in, null, options);
			}
			int width = options.outWidth;
			int height = options.outHeight;
			int newWidth = scaledWidth;
			int newHeight = scaledHeight;

			// measure scale size
			int inSampleSize = 1;
			// Halves while the half width still exceeds the target; for a 4000x3000 file and a
			// 1080 target, one step gives 2000x1500 at sample size 2, and 1000 is not greater than
			// 1080, so the loop stops.
			while(width / 2 > newWidth){
				width /= 2;
				height /= 2;
				inSampleSize *= 2;
			}

	        // decode bitmap with inSampleSize set
	        options.inJustDecodeBounds = false;
	        options.inDither=false;                     //Disable Dithering mode
	        options.inSampleSize = inSampleSize;
	        options.inScaled=false;
	        options.inPreferredConfig = Bitmap.Config.ARGB_8888;     //Set bitmap color layout
	        Bitmap bitmap;
	        try (FileInputStream in = new FileInputStream(path)) {
	        	bitmap = BitmapFactory.decodeStream(in, null, options);
	        }

			// create matrix for the manipulation
			Matrix matrix = new Matrix();
			// resize rectangle
			matrix.postScale((float)newWidth/width, (float)newHeight/height);
			matrix.postRotate(rotation);
			// recreate rectangle
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

			return bitmap;
		} catch (IOException e) {
		}

		return null;
	}

	// compute size of scaled bitmap
	private void computeScaledSize(String imagePath){
		BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(imagePath, options);
	    float scaledHeight, scaledWidth;
	    float ratio = (float)options.outWidth/options.outHeight;
	    // variable width
	    if(ratio > 1){
	    	scaledWidth = maxImageWidth;
	    	scaledHeight = scaledWidth/ratio;
	    }
	    // variable height
	    else{
	    	scaledHeight = maxImageWidth;
	    	scaledWidth = scaledHeight*ratio;
	    }

		this.scaledWidth = (int)scaledWidth;
		this.scaledHeight = (int)scaledHeight;
	}

	/**
	 * Only the three plain rotations are mapped; flipped or transposed orientations, a missing tag
	 * or a read error all give 0.
	 */
	private float readExifRotation(String imagePath){
		try {
    		ExifInterface exif = new ExifInterface(imagePath);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return(90);
			case ExifInterface.ORIENTATION_ROTATE_180:
				return(180);
			case ExifInterface.ORIENTATION_ROTATE_270:
				return(270);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * If the folder does not exist, cutPaths stays empty; otherwise every entry that listFiles
	 * returns is added, with no filter on file type.
	 */
	public void loadCutFiles(){
		// 加载抠图的图片
		File outputDirectory= new File(Environment.getExternalStorageDirectory(),"/CUTPASTE/CutPics/");
		if (outputDirectory.isDirectory()) {
			cutFiles = outputDirectory.listFiles();
			for (File file : cutFiles)
				cutPaths.add(file.getAbsolutePath());
		}
	}

	/**
	 * Returns false if the output stream cannot be opened or closing it throws; a
	 * NullPointerException during compress is caught, and the method still closes the file, starts
	 * a media scan and returns true.
	 */
	public boolean saveCutPicture(String filname, int quality, Bitmap bm) {
		FileOutputStream stream = null;
		String filePath = Environment.getExternalStorageDirectory().toString()
				+ "/CUTPASTE/CutPics/";
		File fle = new File(filePath);
		if (!fle.exists()) {
			fle.mkdirs();
		}

		File outputFile = new File(filePath, filname + ".png");
		try {
			stream = new FileOutputStream(outputFile);
		} catch (FileNotFoundException e1) {
			return false;
		}
		try {

			BufferedOutputStream bos = new BufferedOutputStream(stream);
			try {
				bm.compress(Bitmap.CompressFormat.PNG, quality, bos);
				bos.flush();

			} catch (NullPointerException localNullPointerException) {
			}
			bos.close();
			MediaScannerConnection.scanFile(this,
					new String[] { outputFile.getAbsolutePath() }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						@Override
						public void onScanCompleted(String path, Uri uri) {
						}
					});

		} catch (FileNotFoundException localFileNotFoundException) {
			return false;
		} catch (IOException localIOException) {
			return false;
		}

		return true;
	}

	/**
	 * Decodes the full image as ARGB_8888 and copies it into a mutable bitmap; any failure,
	 * including a null decode, yields null.
	 */
	private Bitmap decodeMutableBitmap(String imagePath){
        Bitmap bitmap = null;
        try{
			// Get the dimensions of the bitmap
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			try (FileInputStream in = new FileInputStream(imagePath)) {
				BitmapFactory.decodeStream(in, null, options);
			}
	        options.inJustDecodeBounds = false;
	        options.inDither=false;                     //Disable Dithering mode
	        options.inScaled=false;
	        options.inPreferredConfig = Bitmap.Config.ARGB_8888;     //Set bitmap color layout
			try (FileInputStream in = new FileInputStream(imagePath)) {
		        bitmap = BitmapFactory.decodeStream(in, null, options)
		        		.copy(Bitmap.Config.ARGB_8888, true);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
        	}
		} catch (FileNotFoundException e){
			e.printStackTrace();
		} catch(Exception e){
		}
        return bitmap;
    }

	/**
	 * Besides recycling the bitmap, this clears pasteLayout's disappearing children and drawing
	 * cache, so the next capture starts fresh.
	 */
	private void recycleBitmap(Bitmap bm){
		if(bm != null && !bm.isRecycled()) {
			bm.recycle();
			System.gc();
		}
		pasteLayout.clearDisappearingChildren();
		pasteLayout.destroyDrawingCache();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// 291 must match the request code set in startMediaLoad.
		if (resultCode == Activity.RESULT_OK && requestCode == 291) {
			// The mediaLoader field is null here when the activity was rebuilt between starting the
			// request and getting the result, so it is recreated from the stored token.
			if(mediaLoader == null)
				recreateMediaLoader();
			showDownloadProgress();
	    	mediaLoader.handleResult(requestCode, intent);
		}
		// Any return for request 291, even a cancelled one, lets the picker be opened again.
		if (requestCode == 291 && !isIdle) {
			isIdle = true;
		}

		if (requestCode == shareRequestCode) {
		}
	}

	@Override
	public void onBackPressed() {
		
    	// Whichever branch runs, the input file is deleted and the screen closes, after dismissal
    	// if the interstitial was ready and at once otherwise.
    	if (interstitialAd.isAdLoaded()) {
			interstitialAd.setAdListener(new InterstitialAdListener() {
				@Override
				public void onInterstitialDisplayed(Ad ad) {
				}

				@Override
				public void onInterstitialDismissed(Ad ad) {
					loadInterstitialAd();

					try {
						File fle = new File(inputUri.getPath());
						if (fle.exists()) {
							// On API 16 and above, the file's MediaStore row is deleted instead of
							// the file being deleted directly.
							if (sdkVersion >= 16)
								deleteMediaEntry(getApplicationContext()
									.getContentResolver(), fle);
							else
								fle.delete();
						}
					} catch (Exception e) {
					}


					finish();
				}

				@Override
				public void onError(Ad ad, AdError error) {
				}

				@Override
				public void onAdLoaded(Ad ad) {
				}

				@Override
				public void onLoggingImpression(Ad ad) {
				}

				@Override
				public void onAdClicked(Ad ad) {
				}
			});
			interstitialAd.show();
		} else {

			try {
				File fle = new File(inputUri.getPath());
				if (fle.exists()) {
					if (sdkVersion >= 16)
						deleteMediaEntry(getApplicationContext().getContentResolver(),
							fle);
					else
						fle.delete();
				}
			} catch (Exception e) {
			}
			super.onBackPressed();
		}
	}

	/*
	 * delete the file's entry from MediaStore
	 */
	@SuppressLint("NewApi")
	public void deleteMediaEntry(ContentResolver contentResolver, File file) {
		String canonicalPath;
		try {
			canonicalPath = file.getCanonicalPath();
		} catch (IOException e) {
			canonicalPath = file.getAbsolutePath();
		}

		final Uri uri = MediaStore.Files.getContentUri("external");
		final int result = contentResolver.delete(uri,
				MediaStore.Files.FileColumns.DATA + "=?",
				new String[] { canonicalPath });
		if (result == 0) {
			final String absolutePath = file.getAbsolutePath();
			if (!absolutePath.equals(canonicalPath)) {
				contentResolver.delete(uri,
						MediaStore.Files.FileColumns.DATA + "=?",
						new String[] { absolutePath });
			}
		}
	}

	/**
	 * Detaches each background drawable's callback, recurses into the children first, and only
	 * then removes them from their group.
	 */
	private void releaseView(View view) {
		if (view.getBackground() != null)
			view.getBackground().setCallback(null);

		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				releaseView(((ViewGroup) view).getChildAt(i));
			((ViewGroup) view).removeAllViews();
		}
	}

	/**
	 * The path is stored in the static field before loadImageFromPath runs, since that method's UI
	 * runnable reads the field.
	 */
	@Override
	public void onImagePicked(PickedImage currentDownload) {
    	dismissProgress();
		imagePath = currentDownload.getPath();
    	loadImageFromPath(imagePath);
	}

	/**
	 * Static, so one value is shared by every instance of this activity.
	 */
	public static String imagePath;
}
