/*
 * Lets the user cut a region out of a bitmap by editing a mask whose alpha decides which source
 * pixels survive. Touches are routed by mode: ERASE and REPAIR build smoothed paths in image
 * pixels, MAGIC picks a seed colour, MOVE pans, and pinching zooms. Each onDraw draws the pending
 * paths or the magic selection into the mask, composes source and mask into resultBitmap, and
 * draws that fitted to the view. Mask states are stored as PNG bytes in a undo/redo list capped at
 * thirty entries.
 */
package com.dalvaria.skychanger.mask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.View.OnTouchListener;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class MaskEditorView extends View implements OnTouchListener {

	/**
	 * Copy of the mask taken when MAGIC mode is entered; applyMagicSelection uses it to tell which
	 * pixels were visible before the magic selection.
	 */
	private int[] maskSnapshot;

	private Bitmap sourceBitmap = null;
	private Bitmap resultBitmap = null;
	private Bitmap maskBitmap = null;
	private Canvas maskCanvas = null;
	private Canvas resultCanvas = null;
	/**
	 * Unchanging ARGB copy of the source, read by the colour comparisons in applyMagicSelection.
	 */
	private int[] originalPixels;

	private Paint erasePaint;
	private Paint strokePaint;

	public PointF magicSeed;
	private Paint layerPaint;
	private Paint cursorPaint;
	private float touchX;
	private int centerX;
	private Rect drawRect;
	private Paint maskPaint;
	private int centerY;
	private float zoomFactor = 1;
	private float[] touchPoint = new float[2];
	/**
	 * Pan offset of the image centre from the view centre, in view pixels; handlePan keeps each
	 * axis within half the scaled image size.
	 */
	private float[] offset = new float[2];
	/**
	 * Scale that fits the whole bitmap inside the view, set in onSizeChanged; zoomFactor
	 * multiplies it.
	 */
	private float fitScale = 1;

	private ScaleGestureDetector scaleDetector;

	private float touchY;
	private Paint circlePaint;
	private float strokeWidth;
	private float smoothWidth;
	/**
	 * Each entry is a full PNG-encoded mask; historyIndex points at the state currently shown, and
	 * entries after it are redo states.
	 */
	private ArrayList<byte[]> history;
	private int historyIndex = -1;
	private Path erasePath;
	private Path repairPath;
	/**
	 * Vertical gap in view pixels between the finger and the point being edited, so the brush
	 * works above the fingertip and stays visible.
	 */
	private float displacement = 0;
	private EditMode mode = EditMode.ERASE;
	private Handler handler;
    private boolean needsSave;

	private int magicThreshold;

	/**
	 * Set by non-UP touches in MAGIC mode so that the next onDraw reuses resultBitmap instead of
	 * running the whole-image selection again.
	 */
	boolean useCached = false;

	/**
	 * True while a stroke has left the image, so the next point back inside starts a fresh path
	 * instead of joining across the gap.
	 */
	boolean outside = false;
	/**
	 * Pointer being followed for panning, or -1 when none is tracked.
	 */
	private int activePointerId = -1;

	public static enum EditMode {
		MAGIC, ERASE, REPAIR, MOVE
	};

	public MaskEditorView(Context context, Bitmap bitmap) {
		super(context);
		setupBitmap(bitmap);

	}

	/**
	 * Maps a view x to a bitmap column, or -1 outside the drawn image. Example: centerX 540,
	 * offset 0, width 1000, scale 0.5 gives left 290, so x 390 maps to 100 / 0.5 = 200.
	 */
	private float toImageX(float x) {
		float left = centerX + offset[0] - ((sourceBitmap.getWidth() * getScale())) / 2;
		if (x < left)
			return -1;
		if (x > left + sourceBitmap.getWidth() * getScale())
			return -1;
		return (x - left) / getScale();
	}

	/**
	 * Points outside the image are dropped. needsSave makes the next onDraw queue a history entry
	 * after that draw has put the finished path into the mask.
	 */
	private void endStroke(float x, float y) {
		if (x < 0 || y < 0)
			return;
		if (mode == EditMode.ERASE)
			erasePath.lineTo(x, y);
		else
			repairPath.lineTo(x, y);
        needsSave = true;
	}

	/**
	 * The mask starts opaque white, so the whole source shows. That first state is saved at
	 * history index 0 before any edit.
	 */
	private void setupBitmap(Bitmap bitmap) {
		setOnTouchListener(this);
		scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());

		erasePath = new Path();
		repairPath = new Path();
		history = new ArrayList<byte[]>();

		handler = new Handler();

		sourceBitmap = bitmap;
		// Mutable ARGB copy that composeResult redraws on every frame; the source itself is never
		// drawn on.
		resultBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
		resultCanvas = new Canvas(resultBitmap);

		originalPixels = new int[sourceBitmap.getWidth() * sourceBitmap.getHeight()];
		sourceBitmap.getPixels(originalPixels, 0, sourceBitmap.getWidth(), 0, 0, sourceBitmap.getWidth(),
				sourceBitmap.getHeight());

		maskBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		maskCanvas = new Canvas(maskBitmap);
		maskCanvas.drawARGB(255, 255, 255, 255);
		saveHistory();

		maskSnapshot = new int[sourceBitmap.getWidth() * sourceBitmap.getHeight()];

		saveMaskPixels();

		erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// CLEAR erases mask alpha along the path. The shadow layer set below softens the cut edge
		// by smoothWidth.
		erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		erasePaint.setAntiAlias(true);
		erasePaint.setFilterBitmap(true);
		erasePaint.setDither(true);
		erasePaint.setColor(Color.TRANSPARENT);
		erasePaint.setStyle(Paint.Style.STROKE);
		erasePaint.setStrokeJoin(Paint.Join.ROUND);
		erasePaint.setStrokeCap(Paint.Cap.ROUND);
		erasePaint.setStrokeWidth(strokeWidth);
		erasePaint.setShadowLayer(smoothWidth, 0, 0, Color.BLACK);

		strokePaint = new Paint();
		// The mode is reset for each draw in composeResult; the paint's default opaque colour is
		// what puts mask alpha back for repair strokes.
		strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		// Repair strokes are wider by smoothWidth so they also cover the feathered rim left by an
		// erase.
		strokePaint.setStrokeWidth(strokeWidth + smoothWidth);

		layerPaint = new Paint();
		layerPaint.setAntiAlias(true);

		maskPaint = new Paint();
		// DST_IN keeps the already drawn source only where the mask has alpha, which turns the
		// mask into a cut-out.
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		maskPaint.setAntiAlias(true);

		cursorPaint = new Paint();
		cursorPaint.setAntiAlias(true);
		cursorPaint.setColor(Color.RED);
		cursorPaint.setStyle(Paint.Style.FILL);
		cursorPaint.setStrokeJoin(Paint.Join.ROUND);
		cursorPaint.setStrokeWidth(8);

		circlePaint = new Paint();
		circlePaint.setAntiAlias(true);
		circlePaint.setColor(Color.RED);
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeJoin(Paint.Join.ROUND);
		circlePaint.setStrokeWidth(2);

	}

	private void handlePan(MotionEvent event) {

		// The scale detector sees every event first, so a pinch zooms while single-pointer
		// movement pans.
		scaleDetector.onTouchEvent(event);
		float x, y;

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// With a pointer already tracked, a DOWN falls through into the MOVE branch instead of
			// taking over tracking.
			if(activePointerId== -1){
			
				int pointerIndex = event.getActionIndex();
				touchX = event.getX(pointerIndex);
				touchY = event.getY(pointerIndex);
				activePointerId = event.getPointerId(pointerIndex);
				invalidate();
				return;
			}
		case MotionEvent.ACTION_MOVE:
			int pointerIndex = event.findPointerIndex(activePointerId);
			// A gesture that began before MOVE mode has no tracked pointer, so it does not pan.
			if (pointerIndex == -1)
				break;
			x = event.getX(pointerIndex);
			y = event.getY(pointerIndex);

			final float dx = x - touchX;
			final float dy = y - touchY;

			touchX = x;
			touchY = y;

			offset[0] += dx;
			offset[1] += dy;

			// Clamps the offset to half the scaled size on each side. Example: width 1000 at scale
			// 0.5 allows offset[0] from -250 to 250, so the image centre never leaves the view.
			offset[0] = Math.max(-sourceBitmap.getWidth() * getScale() / 2,
					Math.min(offset[0], sourceBitmap.getWidth() * getScale() / 2));
			offset[1] = Math.max(-sourceBitmap.getHeight() * getScale() / 2,
					Math.min(offset[1], sourceBitmap.getHeight() * getScale() / 2));
			invalidate();
			break;

		case MotionEvent.ACTION_UP:
			activePointerId = -1;
			invalidate();
			break;
		
		case MotionEvent.ACTION_POINTER_UP: {
			
			final int liftedIndex = event.getActionIndex();
			final int liftedId = event.getPointerId(liftedIndex);

			if (liftedId == activePointerId) {
				
				// Hands tracking to the other of the first two pointers; storing its position
				// keeps the image from jumping on the next move.
				final int newPointerIndex = liftedIndex == 0 ? 1 : 0;
				touchX = event.getX(newPointerIndex);
				touchY = event.getY(newPointerIndex);
				activePointerId = event.getPointerId(newPointerIndex);
			}
			invalidate();
			break;
		}
		case MotionEvent.ACTION_CANCEL:
			activePointerId = -1;
			break;
		}

		invalidate();
	}

	/**
	 * Vertical match of toImageX: the same centring, pan and scale, and -1 above or below the
	 * drawn image.
	 */
	private float toImageY(float y) {
		float top = centerY + offset[1] - ((sourceBitmap.getHeight() * getScale())) / 2;
		if (y < top)
			return -1;
		if (y > top + sourceBitmap.getHeight() * getScale())
			return -1;
		return (y - top) / getScale();
	}

	/**
	 * Smooths the path by using the last point as the control point and the midpoint as the end.
	 * Example: last (10,10), new (20,10) adds a curve ending at (15,10). Moves under 4 image
	 * pixels on both axes are skipped, and touchX/touchY stay on the last accepted point.
	 */
	private void strokeTo(float x, float y) {
		if (x < 0 || y < 0) {

			outside = true;
			return;
		} else if ( outside) {
			outside = false;
			// Parts drawn before the stroke left the image are already in the mask from earlier
			// onDraw calls, so resetting the paths here loses nothing drawn.
			startStroke(x, y);

			return;
		}
	
		float dx = Math.abs(x - touchX);
		float dy = Math.abs(y - touchY);
		if (dx >= 4 || dy >= 4) {

			if (mode == EditMode.ERASE)
				erasePath.quadTo(touchX, touchY, (x + touchX) / 2, (y + touchY) / 2);
			else if (mode == EditMode.REPAIR)
				repairPath.quadTo(touchX, touchY, (x + touchX) / 2, (y + touchY) / 2);
			touchX = x;
			touchY = y;

		}
	}

	private void handleStroke(MotionEvent event) {
		float x = toImageX(event.getX());
		// y uses the displaced coordinate to match the ring drawn displacement pixels above the
		// finger; x has no horizontal offset.
		float y = toDisplacedY(event.getY());
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_UP:
			endStroke(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			strokeTo(x, y);
			break;
		case MotionEvent.ACTION_DOWN:
			startStroke(x, y);
			break;
		default:
			break;

		}
		invalidate();
	}

	private float toDisplacedY(float y) {
		return toImageY(y - displacement);
	}

	/**
	 * Both paths are reset and started at the same point; only the one for the current mode is
	 * extended by strokeTo and endStroke.
	 */
	private void startStroke(float x, float y) {
		if (x < 0 || y < 0) {
			outside = true;
			return;
		}
		erasePath.reset();
		repairPath.reset();
		erasePath.moveTo(x, y);
		repairPath.moveTo(x, y);
		touchX = x;
		touchY = y;
		return;

	}

	private void handleMagic(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			// The seed is taken only when the finger lifts, in image pixels; it may be -1, which
			// applyMagicSelection then ignores.
			magicSeed.x = toImageX(event.getX());
			magicSeed.y = toDisplacedY(event.getY());
		} else
			useCached = true;
		invalidate();
	}

	// stores the mask as PNG bytes, dropping any redo states and keeping at most 30 entries
	private void saveHistory() {
		
		// Truncates redo states past the current index before appending, so a new edit after undo
		// discards them.
		if (historyIndex < history.size() - 1) {
			for (int i = history.size() - 1; i > historyIndex; i--) {
				history.remove(i);
			}
		}
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		maskBitmap.compress(Bitmap.CompressFormat.PNG, 100, bs);
		history.add(bs.toByteArray());
		historyIndex++;
		// Keeps the index on the new last entry. Example: after clearAll empties the list with
		// index 0, the add gives size 1, the increment gives 1, and this pulls it back to 0.
		if (historyIndex >= history.size())
			historyIndex = history.size() - 1;
		// Past thirty entries the oldest is dropped and the index shifts down one with it, so it
		// still points at the newest entry.
		if (history.size() > 30) {
			history.remove(0);
			historyIndex--;
		}
		// The paths are already in the mask, so resetting them stops composeResult from drawing
		// them again over a later undo.
		erasePath.reset();
		repairPath.reset();

	}

	private float getScale() {
		return fitScale * zoomFactor;
	}

	private void restoreState() {
		erasePath.reset();
		repairPath.reset();
		if (historyIndex > -1) {
			byte[] png = history.get(historyIndex);
			// Replaces the mask bitmap and its canvas with a mutable copy of the stored state;
			// composeResult reads these fields, so the next draw uses the restored mask.
			maskBitmap = BitmapFactory.decodeByteArray(png, 0, png.length).copy(Bitmap.Config.ARGB_8888, true);
			maskCanvas = new Canvas(maskBitmap);
		} else {
			maskCanvas.drawColor(Color.WHITE);
		}
	}

	private void updateDrawRect() {

		int drawWidth = Math.round(sourceBitmap.getWidth() * getScale());
		int drawHeight = Math.round(sourceBitmap.getHeight() * getScale());

		// Adding 0.5 before the int cast rounds the pan offset to the nearest pixel for
		// non-negative offsets.
		int drawStartX = centerX + (int) (offset[0] + 0.5f) - drawWidth / 2;
		int drawStartY = centerY + (int) (offset[1] + 0.5f) - drawHeight / 2;

		drawRect = new Rect(drawStartX, drawStartY, drawStartX + drawWidth, drawStartY + drawHeight);

	}

	public void undo() {
		
		// Stops at index 0, so the first saved state can never be undone away.
		historyIndex = historyIndex > 0 ? historyIndex - 1 : 0;
		if(historyIndex>=history.size())
			historyIndex = history.size()-1;
		restoreState();
		invalidate();

	}

	public void redo() {
	
		// Stays on the newest entry when there is nothing to redo, so it only reloads the current
		// state.
		historyIndex = historyIndex < history.size() - 1 ? historyIndex + 1 : history.size() - 1;
		restoreState();
		invalidate();
	}

	public void clearAll() {
		erasePath.reset();
		repairPath.reset();
		// Wipes the mask to opaque white, then makes that the single history entry at index 0.
		maskCanvas.drawColor(Color.WHITE);
		history.clear();
		historyIndex = 0;
		saveHistory();
		invalidate();
	}

	/**
	 * Runs on every non-cached onDraw: it draws the current paths into the mask, or in MAGIC mode
	 * rebuilds the mask, then rebuilds resultBitmap from scratch as the source with the mask
	 * applied.
	 */
	public Bitmap composeResult() {
		if (mode != EditMode.MAGIC) {
			// ERASE uses SRC_ATOP and REPAIR uses SRC, which writes the paint's opaque colour
			// straight into the mask where the repair path runs.
			strokePaint.setXfermode(
					mode == EditMode.ERASE ? new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP) : new PorterDuffXfermode(PorterDuff.Mode.SRC));

			maskCanvas.drawPath(erasePath, erasePaint);
			maskCanvas.drawPath(repairPath, strokePaint);
		} else {
			applyMagicSelection();
		}
		resultBitmap.setHasAlpha(true);
		// Clears the previous frame completely so earlier cut-outs cannot show through.
		resultCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		resultCanvas.drawBitmap(sourceBitmap, 0, 0, layerPaint);
		resultCanvas.drawBitmap(maskBitmap, 0, 0, maskPaint);

		return resultBitmap;
	}

	// clears mask pixels whose source colour is close to the seed colour and restores pixels that no longer match
	public void applyMagicSelection() {
		int width = maskBitmap.getWidth();
		int height = maskBitmap.getHeight();
		if (magicSeed == null)
			return;
		// Starts from the current history state rather than the live mask, so moving the seed
		// replaces the last selection instead of piling onto it.
		int[] maskPixels = new int[maskBitmap.getWidth() * maskBitmap.getHeight()];

		if(historyIndex>=history.size())
			historyIndex = history.size()-1;
		
		byte[] png = history.get(historyIndex);
		BitmapFactory.decodeByteArray(png, 0, png.length).getPixels(maskPixels, 0, maskBitmap.getWidth(), 0, 0, maskBitmap.getWidth(),
				maskBitmap.getHeight());

		int seedX = (int) magicSeed.x;
		int seedY = (int) magicSeed.y;

		int r, g, b, rs, gs, bs, a, aOrig, aSnap;

		if (seedX >= width || seedX < 0 || seedY >= height || seedY < 0)
			return;
		// Splits the seed pixel of the source into its red, green and blue channels, which every
		// pixel is compared with.
		r = originalPixels[seedY * width + seedX] >> 16 & 0xff;
		g = originalPixels[seedY * width + seedX] >> 8 & 0xff;
		b = originalPixels[seedY * width + seedX] & 0xff;
		for (int i = 0; i < height; i++)
			for (int j = 0; j < width; j++) {
				a = maskPixels[i * width + j] >> 24 & 0xff;

				aOrig = originalPixels[i * width + j] >> 24 & 0xff;
				rs = originalPixels[i * width + j] >> 16 & 0xff;
				gs = originalPixels[i * width + j] >> 8 & 0xff;
				bs = originalPixels[i * width + j] & 0xff;

				aSnap = maskSnapshot[i * width + j] >> 24 & 0xff;
				
				// A visible pixel is cleared when all three channel gaps are below the threshold.
				// Example: seed (100,150,200) and threshold 20 with pixel (110,140,210) gives gaps
				// of 10 each, so the pixel is cleared.
				if (a > 0 && Math.abs(rs - r) < magicThreshold && Math.abs(gs - g) < magicThreshold
						&& Math.abs(bs - b) < magicThreshold) {
					maskPixels[i * width + j] = 0;
				} else if (aSnap > 0 && a == 0 && (Math.abs(rs - r) >= magicThreshold
						|| Math.abs(gs - g) >= magicThreshold || Math.abs(bs - b) >= magicThreshold)) {
					// Brings back a pixel that was visible when MAGIC mode started and is now
					// hidden but no longer matches; the restored mask alpha is the source pixel's
					// own alpha.
					maskPixels[i * width + j] = aOrig << 24 | rs << 16 | gs << 8 | bs;
				}
			}
		maskBitmap.setPixels(maskPixels, 0, width, 0, 0, width, height);
	}

	public void saveMaskPixels() {
		maskBitmap.getPixels(maskSnapshot, 0, maskBitmap.getWidth(), 0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
	}

	/**
	 * The history save is posted to the handler so it runs after this draw has put the finished
	 * stroke into the mask.
	 */
	@Override
	protected void onDraw(Canvas canvas) {

		updateDrawRect();

		if (!useCached) {
			canvas.drawBitmap(composeResult(), null, drawRect, null);
		} else {
			canvas.drawBitmap(resultBitmap, null, drawRect, null);
			useCached = false;
		}

		if (mode != EditMode.MOVE) {

			canvas.drawCircle(touchPoint[0], touchPoint[1], 10, cursorPaint);
			if (mode == EditMode.MAGIC) {
				// The ring is drawn displacement pixels above the finger, where edits land. Its
				// radius is the brush width scaled by zoom, which matches the size the stroke has
				// on screen.
				canvas.drawCircle(touchPoint[0], touchPoint[1] - displacement, 20, circlePaint);
			} else
				canvas.drawCircle(touchPoint[0], touchPoint[1] - displacement,
						(mode == EditMode.REPAIR ? strokeWidth + smoothWidth : strokeWidth) * zoomFactor / 2, circlePaint);
		}
		if(needsSave){
        	handler.post(new Runnable(){

				@Override
				public void run() {
					saveHistory();
				}});
        	needsSave = false;
        }
	}

	@Override
	protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
		super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
		centerX = newWidth / 2;
		centerY = newHeight / 2;

		if (sourceBitmap == null)
			return;
		// Fits the image inside the view by limiting the side that is wider in proportion.
		// Example: a 2000 by 1000 bitmap in a 1080 by 1920 view gives fitScale = 1080 / 2000 =
		// 0.54.
		if ((float) sourceBitmap.getWidth() / sourceBitmap.getHeight() > (float) newWidth / newHeight) {
			fitScale = newWidth / (float) sourceBitmap.getWidth();

		} else {
			fitScale = newHeight / (float) sourceBitmap.getHeight();
		}

		// The seed starts at the view centre, in view pixels. That is also the value setMode puts
		// back each time MAGIC mode is entered.
		magicSeed = new PointF(centerX, centerY);
		invalidate();
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			zoomFactor *= detector.getScaleFactor();
			// Keeps zoom between half and five times the fitted size.
			zoomFactor = Math.max(0.5f, Math.min(zoomFactor, 5.0f));
			invalidate();
			return true;
		}

	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {

		// The raw view position is kept for drawing the cursor, apart from the image-pixel
		// coordinates the handlers work out.
		touchPoint = new float[] { event.getX(), event.getY() };
		switch (mode) {
		case MAGIC:

			handleMagic(event);
			break;
		case REPAIR:
		case ERASE:

			handleStroke(event);
			break;

		case MOVE:
			handlePan(event);
		default:
			break;

		}
		// Consumes every event so the whole gesture keeps coming to this view.
		return true;
	}

	public void setDisplacement(float displacement) {
		this.displacement = displacement;
		invalidate();
	}

	public void setMagicThreshold(int threshold) {
		magicThreshold = threshold;
		invalidate();
	}

	public void setMode(EditMode newMode) {
		// Entering MAGIC takes the mask snapshot that applyMagicSelection compares against.
		// Leaving MAGIC saves the selected mask as a new history entry.
		if (newMode == EditMode.MAGIC) {
			saveMaskPixels();
			magicSeed.x = centerX;
			magicSeed.y = centerY;
		}
		if (mode == EditMode.MAGIC) {
			saveHistory();
		}
		mode = newMode;
		invalidate();
	}

	public void setSmoothWidth(int smoothWidth) {
		this.smoothWidth = smoothWidth;
		// Larger values feather the edge of erase strokes more; the repair stroke grows by the
		// same amount to cover that edge.
		erasePaint.setShadowLayer(this.smoothWidth, 0, 0, Color.BLACK);
		strokePaint.setStrokeWidth(this.strokeWidth + smoothWidth);
		invalidate();

	}

	public void setStrokeWidth(int strokeWidth) {
		this.strokeWidth = strokeWidth;
		erasePaint.setStrokeWidth(this.strokeWidth);
		strokePaint.setStrokeWidth(this.strokeWidth + smoothWidth);
		invalidate();
	}
}
