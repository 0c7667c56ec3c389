package com.elnera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A scratch card: a grey cover over a hidden value. Once the card is clearable, the finger wipes
 * the cover away; when more than half of it is gone, the cover vanishes and the listener gets the
 * value, once per prepared card.
 */
public class GuaGuaKa extends View {

	public interface onGetValueListener {
		void onGetValue(long value);
	}

	private static final int GRID = 10;
	private static final int COVER = Color.rgb(0xb0, 0xb0, 0xb0);
	private static final int COVER_FAILED = Color.rgb(0x70, 0x70, 0x70);
	private final boolean[][] wiped = new boolean[GRID][GRID];
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint wipePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private Bitmap cover;
	private Canvas coverCanvas;
	private onGetValueListener listener;
	private long value;
	private boolean clearable;
	private boolean failed;
	private boolean opened;
	private float lastX, lastY;

	public GuaGuaKa(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setColor(Color.rgb(0xd0, 0x30, 0x30));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(32 * getResources().getDisplayMetrics().scaledDensity);
		wipePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		wipePaint.setStyle(Paint.Style.STROKE);
		wipePaint.setStrokeCap(Paint.Cap.ROUND);
		wipePaint.setStrokeWidth(30 * getResources().getDisplayMetrics().density);
	}

	public void setOnGetValueListener(onGetValueListener listener) {
		this.listener = listener;
	}

	public void setClearable(boolean clearable) {
		this.clearable = clearable;
	}

	public void setValue(long value) {
		this.value = value;
		invalidate();
	}

	/** A fresh, whole cover over the value, ready to be scratched. */
	public void prepare() {
		failed = false;
		opened = false;
		for (boolean[] row : wiped)
			java.util.Arrays.fill(row, false);
		newCover();
		invalidate();
	}

	/** Covers the card again and waits for the next draw. */
	public void reset() {
		clearable = false;
		value = 0;
		prepare();
	}

	/** Shows the card as unavailable: covered in a darker grey and not scratchable. */
	public void failedToNotice() {
		reset();
		failed = true;
		newCover();
		invalidate();
	}

	private void newCover() {
		if (getWidth() <= 0 || getHeight() <= 0) {
			cover = null;
			return;
		}
		cover = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		coverCanvas = new Canvas(cover);
		coverCanvas.drawColor(failed ? COVER_FAILED : COVER);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		newCover();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.rgb(0xff, 0xf3, 0xc0));
		if (value > 0) {
			float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
			canvas.drawText(String.valueOf(value), getWidth() / 2f, y, textPaint);
		}
		if (!opened && cover != null)
			canvas.drawBitmap(cover, 0, 0, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!clearable || opened)
			return false;
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			path.reset();
			path.moveTo(x, y);
			wipe(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			path.lineTo(x, y);
			if (coverCanvas != null)
				coverCanvas.drawPath(path, wipePaint);
			int steps = (int) Math.max(1, Math.hypot(x - lastX, y - lastY) / (getWidth() / (float) GRID / 2));
			for (int i = 1; i <= steps; i++)
				wipe(lastX + (x - lastX) * i / steps, lastY + (y - lastY) * i / steps);
			break;
		case MotionEvent.ACTION_UP:
			if (wipedShare() > 0.5f) {
				opened = true;
				clearable = false;
				if (listener != null)
					listener.onGetValue(value);
			}
			break;
		default:
			break;
		}
		lastX = x;
		lastY = y;
		invalidate();
		return true;
	}

	/** Marks the cells of the grid that the finger's stroke covers at (x, y). */
	private void wipe(float x, float y) {
		float radius = wipePaint.getStrokeWidth() / 2;
		float cellW = getWidth() / (float) GRID, cellH = getHeight() / (float) GRID;
		for (int i = 0; i < GRID; i++)
			for (int j = 0; j < GRID; j++)
				if (Math.abs((i + 0.5f) * cellW - x) <= radius + cellW / 2
						&& Math.abs((j + 0.5f) * cellH - y) <= radius + cellH / 2)
					wiped[i][j] = true;
	}

	private float wipedShare() {
		int n = 0;
		for (boolean[] row : wiped)
			for (boolean cell : row)
				if (cell)
					n++;
		return n / (float) (GRID * GRID);
	}
}
