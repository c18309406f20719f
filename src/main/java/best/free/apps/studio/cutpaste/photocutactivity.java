/*
 * Loads the image named by the "ImagePath" intent extra, turns it upright from its EXIF rotation,
 * scales it to the screen width and hands it to a CropView placed in the layout container. The
 * crop button asks whether to feather. A CropImageTask then builds the cut bitmap off the main
 * thread, writes it as a PNG under external storage and opens CropActivity with that file. An
 * interstitial is loaded at creation and shown on back press if it is ready, and finish waits
 * until it is dismissed. onDestroy walks the view tree and recycles the source bitmap.
 */
package best.free.apps.studio.cutpaste;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.i;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.CropView;

public class photocutactivity extends Activity {

	CropView cropView;
	ImageButton cropOkButton, cropResetButton;
	public String imagePath;
	Bitmap sourceBitmap = null;
	/**
	 * Target size from computeScaledSize, based on targetWidth and the image's aspect ratio;
	 * decodeScaledBitmap reads both, so it must run after computeScaledSize.
	 */
	int scaledHeight,scaledWidth;
	/**
	 * Static, so one value is shared by every instance; loadImage overwrites it with the EXIF
	 * angle in degrees, which is 0, 90, 180 or 270.
	 */
	public static float rotation=0.0f;
	RelativeLayout container;
	/**
	 * Set to the screen width in onCreate; it caps the longer side of the scaled image.
	 */
	int targetWidth;
	int screenHeight=0,screenWidth=0;
	/**
	 * Replaced by a new instance on each loadInterstitialAd call; onBackPressed reads it, so
	 * onCreate must load it first.
	 */
	private i interstitialAd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.crop_activity);


		loadInterstitialAd();

		container = (RelativeLayout) findViewById(R.id.someviewlayout);

		cropOkButton = (ImageButton) findViewById(R.id.crop_ok);

		cropResetButton = (ImageButton) findViewById(R.id.crop_reset);
		DisplayMetrics metrics = new DisplayMetrics();
		// A failure here is ignored, and the size fields then take whatever the unfilled metrics
		// hold; every later scaling step uses those values.
		try {
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
		} catch (Exception e) {

		}
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		// Must be set before loadImage, because computeScaledSize reads targetWidth.
		targetWidth = screenWidth;


		loadImage();
		// loadImage may call finish() and leave sourceBitmap null; the check stops a CropView
		// being built with no image, but the rest of onCreate still runs.
		if (sourceBitmap != null) {
			cropView = new CropView(this, sourceBitmap);
			container.addView(cropView);
		}
		
		// Colour 0 is fully transparent ARGB.
		container.setBackgroundColor(0);
		this.findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) 
			{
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

		// Runs on every resume, so the hint shows again when the user comes back from
		// CropActivity.
		Toast.makeText(getApplicationContext(),
				"Draw closed shape to Cut part of the Image", 15000).show();
	}

	@Override
	public void onDestroy() {
		try
		{

			// recycleViews detaches background drawable callbacks, empties each ViewGroup and
			// recycles sourceBitmap; exceptions are swallowed so that super.onDestroy still runs.
			recycleViews(findViewById(R.id.someviewlayout));
			System.gc();
		}
		catch (Exception e) {

		}

		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// isAdLoaded is true only between a finished load and show(); in any other state the
		// activity finishes at once.
		if (interstitialAd.isAdLoaded()) {
			// Set the InterstitialAdListener and callbacks
			interstitialAd.setAdListener(new InterstitialAdListener() {
				@Override
				public void onInterstitialDismissed(Ad ad) {
					// i calls onInterstitialDismissed from onAdDismissed, so the activity finishes
					// only after the ad is closed. The reload puts a fresh instance in interstitialAd first.
					loadInterstitialAd();
					finish();
					System.gc();
				}

				@Override
				public void onInterstitialDisplayed(Ad ad) {
				}

				@Override
				public void onError(Ad ad, AdError error) {
				}

				@Override
				public void onAdLoaded(Ad ad) {
				}

				@Override
				public void onAdClicked(Ad ad) {
				}

				@Override
				public void onLoggingImpression(Ad ad) {
				}
			});
			// show() clears the loaded flag, so each load gives at most one showing.
			interstitialAd.show();
		} else {
			finish();
			System.gc();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * The order matters: rotation and the scaled size must be filled in before decodeScaledBitmap
	 * reads them. A null decode, out-of-memory error or other exception shows a toast and finishes
	 * the activity.
	 */
	public void loadImage() {
		try {

			// imagePath is public, so a value set before this call is used in place of the intent
			// extra.
			if (imagePath == null) {
				imagePath = getIntent().getStringExtra("ImagePath");

			}
			if (imagePath != null) {

				rotation = readExifRotation(imagePath);
				computeScaledSize(imagePath);
				sourceBitmap = decodeScaledBitmap(imagePath, rotation);

				if (sourceBitmap == null) {
					Toast.makeText(getApplicationContext(), "Image format not supported", Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		} catch (OutOfMemoryError e) {
			Toast.makeText(getApplicationContext(), "Insufficient memory, please free some memory space", Toast.LENGTH_SHORT).show();
			finish();
		} catch (NullPointerException e) {
			Toast.makeText(getApplicationContext(), "Image format not supported", Toast.LENGTH_SHORT).show();
			finish();
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Image format not supported", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * 
	 * @params path of image
	 */

	private void computeScaledSize(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Bounds-only decode: it fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		float ratio = options.outWidth / (float) options.outHeight;

		float sw, sh;

		// The longer side becomes targetWidth. With targetWidth 1080, a 4000x3000 image (ratio
		// 1.33) gives 1080x810 and a 3000x4000 image gives 810x1080; a square image takes the else
		// branch and gives 1080x1080.
		if(ratio > 1){
			sw = targetWidth;
			sh = sw / ratio;
		}else{
			sh = targetWidth;
			sw = sh * ratio;
		}

		scaledWidth = (int) sw;
		scaledHeight = (int) sh;
		this.findViewById(R.id.back).setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				onBackPressed();

			}
		});
	}

	/**
	 * 
	 * @params path of image
	 * @params rotation of image if it is rotated for the specific device
	 */

	private Bitmap decodeScaledBitmap(String path, float rot) {

		Bitmap bitmap = null;
		int sampleSize = 1;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try (FileInputStream bounds = new FileInputStream(path)) {
			BitmapFactory.decodeStream(bounds, null,
					options);
			// Goes on if either dimension is known; if not, bitmap stays null and null is
			// returned.
			if (options.outWidth > 0 || options.outHeight > 0) {
				int desiredHeight = scaledHeight, desiredWidth = scaledWidth;

				int imageHeight = options.outHeight;
				int imageWidth = options.outWidth;

				// Halves the working size while half the width is still above the target, doubling
				// inSampleSize each time. For 4000 wide and a target of 1080: 2000 > 1080 gives
				// width 2000 and sample 2, then 1000 > 1080 fails, so the loop stops there.
				while ((imageWidth / 2) > desiredWidth) {
					imageHeight /= 2;
					imageWidth /= 2;
					sampleSize *= 2;
				}

				// Maps the sampled size onto the target; a sampled 2000x1500 and a target of
				// 1080x810 both give 0.54.
				float sX = desiredWidth / (float) imageWidth;
				float sY = desiredHeight / (float) imageHeight;

				options.inJustDecodeBounds = false;
				options.inDither = false;
				options.inSampleSize = sampleSize;
				// inScaled false keeps density scaling from changing the decoded size.
				options.inScaled = false;
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				Bitmap sampledSrcBitmap = null;
				// A fresh stream is opened because the bounds pass has already read the first one.
				try (FileInputStream in = new FileInputStream(path)) {
					sampledSrcBitmap = BitmapFactory.decodeStream(
							in, null, options);
					Matrix matrix = new Matrix();
					matrix.postScale(sX, sY);
					// Scale is applied first and rotation second, so at 90 or 270 degrees the
					// result's width and height are swapped.
					matrix.postRotate(rot);

					// Filtering smooths the scaled pixels; copy with true returns a mutable
					// ARGB_8888 bitmap.
					bitmap = Bitmap.createBitmap(sampledSrcBitmap, 0, 0,
							sampledSrcBitmap.getWidth(),
							sampledSrcBitmap.getHeight(), matrix, true)
							.copy(Bitmap.Config.ARGB_8888, true);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}

			return bitmap;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
		}
		return null;
	}

	/**
	 * 
	 * @params path of image
	 */

	private float readExifRotation(String path) {

		float rot = 0;
		try {
			ExifInterface exif = new ExifInterface(imagePath);
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			// Only the three pure rotation tags map to an angle. Any other orientation value,
			// mirrored ones included, and an IOException leave 0.
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				rot = 90;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				rot = 180;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				rot = 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return rot;
	}

	/**
	 * 
	 * @params string filename
	 * @params bitmap image
	 */

	public String saveBitmap(String fileName, Bitmap croppedFeatheredBitmap) {

		// A directory named fileName is made under the external storage root if it is missing. The
		// bitmap goes there as a PNG named by the current time in milliseconds.
		String filePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + fileName;

		File file = new File(filePath);

		if (!file.exists())
			file.mkdirs();

		String fileUri = String.valueOf(System.currentTimeMillis()) + ".png";
		File f = new File(file, fileUri);
		try (FileOutputStream out = new FileOutputStream(f)) {
			// PNG is lossless, so the quality value 85 has no effect.
			croppedFeatheredBitmap.compress(Bitmap.CompressFormat.PNG, 85, out);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The path is returned even if writing failed, which is why getSavedImagePath checks that
		// the file exists.
		return filePath + "/" + fileUri;
	}

	/**
	 * 
	 * @params string filename
	 * @params index of images
	 * @params bitmap image
	 */

	private String saveCroppedBitmap(String fileName, int index,
			Bitmap croppedFeatheredBitmap) {

		return saveBitmap(fileName, croppedFeatheredBitmap);

	}

	/**
	 * 
	 * @params string filename
	 * @params index of images
	 * @params bitmap image
	 */

	public String getSavedImagePath(String filename, int index,
			Bitmap croppedFeatheredBitmap) {
		// Returns the saved file's path only if the file now exists; otherwise null, which
		// showResult reports as a failure.
		File mImageFile = new File(saveCroppedBitmap(filename, index,
				croppedFeatheredBitmap));
		Uri uri = null;
		if (mImageFile.exists()) {
			uri = Uri.fromFile(mImageFile);
		}
		return uri != null ? uri.getPath() : null;
	}

	public void Crop_onClick(View v) {
		// Dispatches on the view's tag read as an integer: 2 crops, 3 resets, and any other number
		// does nothing; a tag that isn't a number throws NumberFormatException.
		switch (Integer.parseInt(v.getTag().toString())) {
		case 2: {
			// A selection must be drawn before the feather choice is offered.
			if (!cropView.hasSelection()) {
				Toast.makeText(getApplicationContext(),
						"Please select a specific area to crop.",
						Toast.LENGTH_SHORT).show();
			} else {
				showFeatherDialog();
			}
		}
			break;
		case 3: {
			cropView.reset();
		}
			break;
		default:
			break;
		}
	}

	public void showFeatherDialog() {

		final Dialog edjDialog = new Dialog(photocutactivity.this);
		edjDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0)); // transparent
		// dialog
		edjDialog.setContentView(R.layout.custom_dialog);
		edjDialog.setCancelable(true);

		TextView mTitle = (TextView) edjDialog.findViewById(R.id.pic_reset_txt);
		mTitle.setText("Would you like to add feather effect?");

		TextView mCnfrmTextSave = (TextView) edjDialog
				.findViewById(R.id.pic_dialog_yes);
		TextView mCnfrmTextCancel = (TextView) edjDialog
				.findViewById(R.id.pic_dialog_no);

		// The button with id pic_dialog_yes is labelled "No" and runs a plain crop (mode 1);
		// pic_dialog_no is labelled "Yes" and runs the feathered crop (mode 2).
		mCnfrmTextSave.setText("No");
		mCnfrmTextCancel.setText("Yes");

		mCnfrmTextSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				edjDialog.dismiss();
				new CropImageTask(1).execute();
			}
		});

		mCnfrmTextCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				edjDialog.dismiss();
				new CropImageTask(2).execute();
			}
		});

		edjDialog.show();
	}

	private void recycleViews(View v) {
		// Recurses depth first, so children are handled before their parent's removeAllViews. The
		// bitmap check runs at every level but recycles only once, because it sets the field to
		// null.
		if (v.getBackground() != null) {
			v.getBackground().setCallback(null);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				recycleViews(((ViewGroup) v).getChildAt(i));
			((ViewGroup) v).removeAllViews();
		}
		if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
			sourceBitmap.recycle();
			sourceBitmap = null;
			System.gc();
		}
	}

	/* Code for create and save the cropped image */

	class CropImageTask extends AsyncTask {

		ProgressDialog dialog;

		Bitmap croppedFeatheredBitmap = null;

		int mode = 0;

		/**
		 * @param mode 1 for a plain crop, 2 for a crop with feather effect
		 */
		public CropImageTask(int mode) {
			this.mode = mode;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();


			// A non-cancellable dialog blocks input until showResult dismisses it.
			dialog = new ProgressDialog(photocutactivity.this);
			dialog.setMessage("Extracting image..");
			dialog.setCanceledOnTouchOutside(false);
			dialog.setIndeterminate(false);
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			// Runs off the main thread; the returned path, or null, is passed to onPostExecute.
			return createCroppedImage();
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			showResult((String) result);
		}

		/**
		 * If CropView returns no bitmap, the whole source bitmap is saved instead. The path is
		 * null only when the saved file is missing or mode is neither 1 nor 2.
		 */
		protected String createCroppedImage(Void... params) {
			String path = null;
			switch (mode) {
			case 1: {
				croppedFeatheredBitmap = cropView.getcropedimage();
				if (croppedFeatheredBitmap != null) {
					path = getSavedImagePath("CropedImage", 100,
							croppedFeatheredBitmap);
				} else {
					path = getSavedImagePath("CropedImage", 100, sourceBitmap);
				}
			}
				break;
			case 2: {
				croppedFeatheredBitmap = cropView.getFeatherEffectcropedimage();
				if (croppedFeatheredBitmap != null) {
					path = getSavedImagePath("CropedImage", 100,
							croppedFeatheredBitmap);
				} else {
					path = getSavedImagePath("CropedImage", 100, sourceBitmap);
				}
			}
				break;
			default:
				break;
			}
			return path;
		}

		/**
		 * 
		 * @param path
		 *            of image
		 */

		protected void showResult(String path) {
			super.onPostExecute(path);
			// Any exception in this method is swallowed.
			try {
				dialog.dismiss();
				if (path != null) {
					Uri uri = null;
					File sourceFile = new File(path);
					// On success CropActivity opens with a file URI, and the selection is reset
					// for the next cut.
					if (sourceFile.exists()) {
						uri = Uri.fromFile(sourceFile);
						Intent intent = new Intent(photocutactivity.this,
								CropActivity.class);
						intent.setData(uri);
						startActivity(intent);
						cropView.reset();
					}
				} else {
					// A null path shows a selection hint and resets the view in mode 2; mode 1
					// asks the user to try again.
					if (mode == 2) {
						cropView.reset();
						Toast.makeText(getApplicationContext(),
								"Please select a specific area to crop.",
								Toast.LENGTH_SHORT).show();
					} else
						Toast.makeText(getApplicationContext(),
								"Please try again.", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {

			}

		}
	}

	/**
	 * Each call replaces interstitialAd with a new instance, so a listener set on the old instance
	 * does not carry over.
	 */
	private void loadInterstitialAd() {

		// Create the interstitial for the configured placement.
		interstitialAd = new i(photocutactivity.this,
				getString(R.string.inst_placement));
		// Load a new interstitial ad
		interstitialAd.loadAd();
	}

}
