/*
 * Lets the user reshape a picture before returning it. The image is loaded downscaled and sized
 * into mainLayout as a half-screen preview. It is then passed through a GPU filter picked from a
 * gallery, and can be masked by a square, circle, heart or hexagon stamp. sourceBitmap holds the
 * loaded picture, baseBitmap its filtered version and resultBitmap what is on screen; setFilter
 * and the shape buttons both end in refreshPreview, which rebuilds resultBitmap from baseBitmap
 * and the current stamp. Cropping reloads sourceBitmap and reruns the filter and stamp at the new
 * size. Done hands resultBitmap to MainActivity unless the caller passed object code 7.
 */
package com.dalvaria.skychanger.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.RelativeLayout;

import com.dalvaria.skychanger.R;
import com.dalvaria.skychanger.filter.FilterFactory;
import com.dalvaria.skychanger.filter.FilterGalleryAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import eu.janmuller.android.simplecropimage.CropImage;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.PixelBuffer;
import jp.co.cyberagent.android.gpuimage.Rotation;

public class BlandeActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * sourceBitmap is the downscaled picture as loaded; baseBitmap is that picture after the
	 * current filter; stampBitmap is the shape mask scaled to the picture; resultBitmap is what
	 * the preview shows and what Done returns.
	 */
	Bitmap sourceBitmap;
	Bitmap baseBitmap;
	Bitmap stampBitmap;
	Bitmap resultBitmap;
	String imageUri;
	private Point screenSize;
	private Display display;
	/**
	 * Static because the static loadScaledBitmap reads them; onCreate fills them from the display
	 * before the first load.
	 */
	private static int screenWidth;
	private static int screenHeight;
	private static RelativeLayout mainLayout;
	private GPUImageFilter filter;
	private GPUImageRenderer gpuImage;
	static float thumbWidth, thumbHeight;
	/**
	 * Size of sourceBitmap; each stamp is scaled to it so that applyMask's canvas matches the
	 * picture pixel for pixel.
	 */
	private int bitmapWidth, bitmapHeight;
	private int selectObjectCode;
	InterstitialAdManager adHelper;

	/**
	 * Copies picture onto a canvas the size of stampBitmap, then punches out every pixel where
	 * the stamp is opaque (DST_OUT keeps the destination only where the source alpha is low). The
	 * kept shape is therefore the transparent part of the stamp.
	 */
	private Bitmap applyMask(Bitmap picture, Bitmap stampBitmap) {
		Bitmap bmp = Bitmap.createBitmap(stampBitmap.getWidth(),
				stampBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		canvas.drawBitmap(picture, 0, 0, null);
		canvas.drawBitmap(stampBitmap, 0, 0, paint);
		paint.setXfermode(null);
		return bmp;
	}

	/**
	 * 0 means no mask; 1 to 4 are the shapes set by the square, circle, heart and hexagon buttons.
	 */
	private int shapeType = 0;

	/**
	 * Downsamples by halving until both sides are at most 800, then fits the result to half the
	 * screen along its longer side and makes mainLayout exactly that size. Example: a 3000x2000
	 * file gives scale 4 and about 750x500; on a 1080-wide screen the ratio is 500/750, so the
	 * thumbnail and layout become 540x360. Needs screenWidth, screenHeight and mainLayout set
	 * first.
	 */
	static Bitmap loadScaledBitmap(String file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions, so no pixels are allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file, options);
		int scale = 1;
		int width = options.outWidth;
		int height = options.outHeight;
		while (true) {
			if (((width > 800) || (height > 800))) {
				width = width / 2;
				height = height / 2;
				scale = scale * 2;
			} else {
				break;
			}
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		Bitmap image = BitmapFactory.decodeFile(file, options);
		// Landscape or square: the width is fixed at half the screen width and the height follows
		// from the aspect ratio, kept in the static thumbHeight.
		if (image.getWidth() >= image.getHeight()) {
			float ratio = (float) image.getHeight() / image.getWidth();
			thumbHeight = ratio * (screenWidth / 2);
			// extractThumbnail scales and center-crops to the requested size, so truncating
			// thumbHeight to an int loses less than one pixel row.
			Bitmap bmpOut = ThumbnailUtils.extractThumbnail(image,
					screenWidth / 2, (int) thumbHeight);

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					screenWidth / 2, (int) (thumbHeight));
			lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			mainLayout.setLayoutParams(lp);
			mainLayout.setBackgroundDrawable(new BitmapDrawable(bmpOut));
			return bmpOut;
		} else {
			float ratio = (float) image.getWidth() / image.getHeight();
			thumbWidth = ratio * (screenHeight / 2);
			Bitmap bmpOut = ThumbnailUtils.extractThumbnail(image,
					(int) thumbWidth, screenHeight / 2);

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					(int) thumbWidth, screenHeight / 2);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			mainLayout.setLayoutParams(lp);
			mainLayout.setBackgroundDrawable(new BitmapDrawable(bmpOut));
			return bmpOut;
		}

	}

	private void resetShapeButtons() {
		findViewById(R.id.btn_squre).setBackgroundResource(R.drawable.btn_squre);
		findViewById(R.id.btn_circle).setBackgroundResource(R.drawable.btn_circle);
		findViewById(R.id.btn_heart).setBackgroundResource(R.drawable.btn_heart);
		findViewById(R.id.btn_hexagen).setBackgroundResource(R.drawable.btn_hexagen);
	}

	/**
	 * Reruns the filter only when none is set or the new one is of a different class; picking the
	 * same filter again, or a null filter once one is set, changes nothing.
	 */
	private void setFilter(final GPUImageFilter filter) {
		if (this.filter == null
				|| (this.filter != null && filter != null && !this.filter
						.getClass().equals(filter.getClass()))) {
			this.filter = filter;
			// The filter always starts from the unfiltered sourceBitmap, so filters do not stack.
			baseBitmap = applyFilter(sourceBitmap);
			refreshPreview();
		}
	}

	/**
	 * Rebuilds the preview from baseBitmap, so a new filter keeps the chosen shape and a new shape
	 * keeps the chosen filter.
	 */
	private void refreshPreview() {
		if (shapeType == 0) {
			resultBitmap = baseBitmap;
			mainLayout.setBackgroundDrawable(new BitmapDrawable(baseBitmap));
		} else {
			resultBitmap = applyMask(baseBitmap, stampBitmap);
			mainLayout.setBackgroundDrawable(new BitmapDrawable(resultBitmap));
		}
	}

	/**
	 * Asks the crop screen for a square 3:3 cut of the original image path; request code 3 is the
	 * case handled in onActivityResult.
	 */
	private void startCrop() {
		Intent intent = new Intent(BlandeActivity.this, CropImage.class);
		intent.putExtra("image-path", imageUri);
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 3);
		startActivityForResult(intent, 3);
	}

	/**
	 * Renders source offscreen through a fresh renderer in a PixelBuffer of the same size, copying
	 * the flip state of the member renderer, and returns the pixels read back. Afterwards the
	 * member renderer is set to the same filter and image.
	 */
	public Bitmap applyFilter(Bitmap source) {
		GPUImageRenderer gpuImage = new GPUImageRenderer(filter);
		gpuImage.setRotation(Rotation.NORMAL,
				this.gpuImage.isFlippedHorizontally(), this.gpuImage.isFlippedVertically());
		PixelBuffer pixelBuffer = new PixelBuffer(source.getWidth(), source.getHeight());
		pixelBuffer.setRenderer(gpuImage);
		gpuImage.setImageBitmap(source, false);
		Bitmap result = pixelBuffer.getBitmap();
		// Releases the offscreen buffer once its bitmap has been read.
		pixelBuffer.destroy();
		this.gpuImage.setFilter(filter);
		if (source != null) {
			this.gpuImage.setImageBitmap(source, false);
		}
		return result;
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 3:
			final String path = data.getStringExtra("image-path");
			if (path == null)
				return;

			// Reloading also resizes mainLayout. bitmapWidth and bitmapHeight must follow so that
			// stamps match the new size; the chosen filter and shape are applied again.
			sourceBitmap = loadScaledBitmap(path);
			bitmapWidth = sourceBitmap.getWidth();
			bitmapHeight = sourceBitmap.getHeight();
			baseBitmap = applyFilter(sourceBitmap);
			// The stamp is rescaled from the current stamp rather than reloaded from its drawable;
			// with no shape chosen there is nothing to scale.
			if (shapeType != 0)
				stampBitmap = Bitmap.createScaledBitmap(stampBitmap, bitmapWidth,
						bitmapHeight, false);
			refreshPreview();
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			finish();
			break;

		case R.id.btn_done:
			// Done wraps whatever the preview shows, filtered and masked or not.
			BitmapDrawable dr = new BitmapDrawable(getResources(), resultBitmap);
			if (selectObjectCode != 7) {
				MainActivity.setBlendedDrawable(dr);
			}
			finish();
			break;

		case R.id.btn_cropping:
			startCrop();
			// The interstitial is shown right after the crop screen is launched.
			adHelper.showAd();
			break;

		// Each shape button sets its shapeType and clears every shape button's highlight before
		// marking its own. It then scales the stamp to the picture size so that applyMask's canvas
		// covers the whole picture.
		case R.id.btn_squre:
			shapeType = 1;
			resetShapeButtons();
			findViewById(R.id.btn_squre).setBackgroundResource(
					R.drawable.btn_squre_hover);
			stampBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.square);
			stampBitmap = Bitmap.createScaledBitmap(stampBitmap, bitmapWidth,
					bitmapHeight, false);
			refreshPreview();
			break;

		case R.id.btn_circle:
			shapeType = 2;
			resetShapeButtons();

			findViewById(R.id.btn_circle).setBackgroundResource(
					R.drawable.btn_circle_hover);
			stampBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.circle);
			stampBitmap = Bitmap.createScaledBitmap(stampBitmap, bitmapWidth,
					bitmapHeight, false);
			refreshPreview();
			break;

		case R.id.btn_heart:
			shapeType = 3;
			resetShapeButtons();
			findViewById(R.id.btn_heart).setBackgroundResource(
					R.drawable.btn_heart_hover);
			stampBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.heart);
			stampBitmap = Bitmap.createScaledBitmap(stampBitmap, bitmapWidth,
					bitmapHeight, false);
			refreshPreview();
			break;

		case R.id.btn_hexagen:
			shapeType = 4;
			resetShapeButtons();
			findViewById(R.id.btn_hexagen).setBackgroundResource(
					R.drawable.btn_hexagen_hover);
			stampBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.hexagonal);
			stampBitmap = Bitmap.createScaledBitmap(stampBitmap, bitmapWidth,
					bitmapHeight, false);
			refreshPreview();
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_bland);
		AdView adView = findViewById(R.id.adView);
		adView.loadAd(new AdRequest.Builder().build());
		adHelper = new InterstitialAdManager(this);
		mainLayout = findViewById(R.id.mainLayout);
		imageUri = getIntent().getExtras().getString("ImageUri");
		selectObjectCode = getIntent().getExtras().getInt("SelectObjectCode");

		WindowManager windowManager = (WindowManager) getBaseContext()
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
		screenSize = new Point();
		// Display.getSize is used from API 14 on; older versions read the width and height
		// directly.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
			display.getSize(screenSize);
			screenWidth = screenSize.x;
			screenHeight = screenSize.y;
		} else {
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
		}

		findViewById(R.id.btn_cancel).setOnClickListener(this);
		findViewById(R.id.btn_done).setOnClickListener(this);
		findViewById(R.id.btn_squre).setOnClickListener(this);
		findViewById(R.id.btn_circle).setOnClickListener(this);
		findViewById(R.id.btn_heart).setOnClickListener(this);
		findViewById(R.id.btn_hexagen).setOnClickListener(this);
		findViewById(R.id.btn_cropping).setOnClickListener(this);

		// Runs only after mainLayout and the screen size are set, since loadScaledBitmap reads
		// both and resizes the layout.
		sourceBitmap = loadScaledBitmap(imageUri);
		// Starting resultBitmap and baseBitmap as copies of the picture makes Done return it
		// unchanged when no filter or shape was chosen.
		resultBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
		bitmapWidth = sourceBitmap.getWidth();
		bitmapHeight = sourceBitmap.getHeight();
		baseBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);

		Gallery filterGallery = findViewById(R.id.filterGallery);
		filterGallery.setAdapter(new FilterGalleryAdapter(this));
		filterGallery.setOnItemClickListener(this);

		// The member renderer starts with the plain GPUImageFilter; applyFilter later reads its
		// flip state.
		try {
			filter = new GPUImageFilter();
			gpuImage = new GPUImageRenderer(filter);
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The gallery position selects the filter through FilterFactory; setFilter skips it when
		// it has the current filter's class.
		setFilter(FilterFactory.createFilter(BlandeActivity.this, position));
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
