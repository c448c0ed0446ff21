/*
 * Draws a wheel of SECTOR_COUNT coloured sectors labelled from PRIZES and spins it with a runnable
 * that reposts itself. luckyStart starts the loop, and spinStep advances startAngle from the real
 * elapsed time, speeding up to MAX_SPEED and, once luckyEnd has set isShouldEnd, slowing to a
 * stop. onDraw paints from startAngle, and getStopIndex turns the final angle into the prize
 * number given to the listener. The loop pauses while the view is detached and resumes when it is
 * attached again.
 */
package com.dravador.ymcity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 抽奖转盘：画出若干扇形奖项，luckyStart()后加速旋转，luckyEnd()后减速停下，
 * 停下时把指针(正上方)所指扇形的奖项序号交给监听。
 */
public class LuckyPanView extends View {

	/** 奖项，序号加1即回调给监听的值(LotteryActivity所处理的)：1 谢谢参与，2 50积分 */
	private static final String[] PRIZES = {"谢谢参与", "50积分"};
	/** 扇形个数，扇形i的奖项为 i % PRIZES.length */
	private static final int SECTOR_COUNT = 6;
	private static final int[] SECTOR_COLORS = {Color.parseColor("#FFC300"), Color.parseColor("#F17E01")};
	private static final int RIM_COLOR = Color.parseColor("#E8413C");
	/** 指针的方向：正上方(画布角度，0度为3点钟方向，顺时针增加) */
	private static final float POINTER_ANGLE = 270f;

	/** 最高转速(度/秒) */
	private static final float MAX_SPEED = 900f;
	/** 加速度(度/秒²)，约0.6秒达到最高转速 */
	private static final float ACCELERATION = 1500f;
	/** 减速度(度/秒²)，从最高转速约3秒停下 */
	private static final float DECELERATION = 300f;
	private static final int FRAME_DELAY = 16;

	private final Paint sectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF panRect = new RectF();
	private final RectF rimRect = new RectF();
	private final RectF textRect = new RectF();
	private final Path textPath = new Path();

	/** 第0个扇形起始的角度 */
	private float startAngle = 0f;
	/** 当前转速(度/秒) */
	private float speed = 0f;
	private long lastFrameTime;
	private boolean isStart;
	private boolean isShouldEnd;
	private OnLuckyPanStateChangeListener listener;

	private final Runnable spinRunnable = new Runnable() {
		@Override
		public void run() {
			spinStep();
		}
	};

	/**
	 * 转盘状态监听
	 */
	public interface OnLuckyPanStateChangeListener {
		/**
		 * 转盘停下
		 * @param stopIndex 指针所指扇形的奖项：1 谢谢参与，2 50积分
		 */
		void onPanStop(int stopIndex);
	}

	public LuckyPanView(Context context) {
		super(context);
		init();
	}

	public LuckyPanView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LuckyPanView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		sectorPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(Color.WHITE);
		textPaint.setFakeBoldText(true);
	}

	public void setListener(OnLuckyPanStateChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * 开始转动(已在转动时不处理)
	 */
	public void luckyStart() {
		if (isStart) {
			return;
		}
		isStart = true;
		isShouldEnd = false;
		speed = 0f;
		lastFrameTime = SystemClock.uptimeMillis();
		// Removing first ensures only one loop runs, even if a runnable is still queued.
		removeCallbacks(spinRunnable);
		post(spinRunnable);
	}

	/**
	 * 开始减速，停在哪里由当时转到的位置决定
	 */
	public void luckyEnd() {
		if (isStart) {
			isShouldEnd = true;
		}
	}

	/** 是否在转动(含减速中) */
	public boolean isStart() {
		return isStart;
	}

	/** 是否已在减速准备停下 */
	public boolean isShouldEnd() {
		return isShouldEnd;
	}

	private void spinStep() {
		if (!isStart) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		// Steps follow real elapsed time, so speed does not depend on the frame rate; the 100 ms
		// cap keeps a long stall from jumping the wheel forward.
		float dt = Math.min(now - lastFrameTime, 100) / 1000f;
		lastFrameTime = now;

		if (isShouldEnd) {
			// From full speed the wheel turns a further 900²/(2·300) = 1350 degrees, almost four
			// turns, so the result depends on where the wheel was when luckyEnd was called.
			speed -= DECELERATION * dt;
			if (speed <= 0f) {
				speed = 0f;
				isStart = false;
				isShouldEnd = false;
				// Redraw and report before returning; not reposting the runnable is what ends the
				// loop.
				invalidate();
				OnLuckyPanStateChangeListener current = listener;
				if (current != null) {
					current.onPanStop(getStopIndex());
				}
				return;
			}
		} else if (speed < MAX_SPEED) {
			speed = Math.min(MAX_SPEED, speed + ACCELERATION * dt);
		}
		// startAngle stays between 0 and 360 because the step added is never negative.
		startAngle = (startAngle + speed * dt) % 360f;
		invalidate();
		postDelayed(spinRunnable, FRAME_DELAY);
	}

	/**
	 * 指针所指扇形的奖项：1 谢谢参与，2 50积分
	 */
	private int getStopIndex() {
		float sweep = 360f / SECTOR_COUNT;
		// Sector i starts at startAngle + i·60, so the pointer's offset from startAngle picks the
		// sector, and adding 360 undoes Java's negative remainder. Example: startAngle 300 gives
		// -30, then 330, so sector 5 and prize 5 % 2 + 1 = 2. startAngle 100 gives 170, so sector
		// 2 and prize 1. Math.min keeps float rounding from yielding sector 6.
		float angle = ((POINTER_ANGLE - startAngle) % 360f + 360f) % 360f;
		int sector = Math.min((int) (angle / sweep), SECTOR_COUNT - 1);
		return sector % PRIZES.length + 1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 转盘是正方形，边长取宽高中较小者
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		int size = Math.min(width, height);
		// An unspecified side (e.g. the height inside a ScrollView) usually measures as its
		// minimum, so the other side sets the size instead.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			size = height;
		} else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			size = width;
		}
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		float radius = Math.min(width, height) / 2f;
		if (radius <= 0) {
			return;
		}
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;

		// 外圈
		rimRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
		sectorPaint.setColor(RIM_COLOR);
		canvas.drawOval(rimRect, sectorPaint);

		// The outer 8% of the radius is left uncovered and shows as the rim.
		float panRadius = radius * 0.92f;
		panRect.set(cx - panRadius, cy - panRadius, cx + panRadius, cy + panRadius);
		float sweep = 360f / SECTOR_COUNT;
		textPaint.setTextSize(panRadius / 7f);
		float textRadius = panRadius * 0.72f;
		textRect.set(cx - textRadius, cy - textRadius, cx + textRadius, cy + textRadius);
		for (int i = 0; i < SECTOR_COUNT; i++) {
			float angle = startAngle + i * sweep;
			sectorPaint.setColor(SECTOR_COLORS[i % SECTOR_COLORS.length]);
			canvas.drawArc(panRect, angle, sweep, true, sectorPaint);

			// 奖项文字沿靠外缘的一段圆弧居中
			String text = PRIZES[i % PRIZES.length];
			textPath.reset();
			textPath.addArc(textRect, angle, sweep);
			// Arc length is π·r·sweep/180, and half of the space the text leaves over centres it.
			// Example: textRadius 72 and 60 degrees give about 75.4 px.
			float arcLength = (float) (Math.PI * textRadius * sweep / 180f);
			float hOffset = (arcLength - textPaint.measureText(text)) / 2f;
			canvas.drawTextOnPath(text, textPath, hOffset, 0f, textPaint);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// isStart survives detaching, so a wheel that was spinning resumes here with a fresh frame
		// time.
		if (isStart) {
			lastFrameTime = SystemClock.uptimeMillis();
			removeCallbacks(spinRunnable);
			post(spinRunnable);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(spinRunnable);
		super.onDetachedFromWindow();
	}
}
