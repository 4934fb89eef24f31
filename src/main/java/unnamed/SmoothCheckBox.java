/*
 * A round check box view drawn in three layers: a filled outer circle, an inner circle that
 * shrinks away when checked, and a two-segment tick drawn piece by piece. Attributes are read once
 * in initAttributes, and onLayout derives the stroke width, centre and tick points from the
 * measured size. A click toggles the state, then ValueAnimators drive circleScale, bounceScale and
 * currentColor while redrawing. A delayed runnable turns drawTick on after the animation, and
 * drawTick then extends tickProgress each frame, reposting every 10 ms until the tick is complete.
 * The checked flag survives state saving through a Bundle.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Checkable;

import com.ralrevia.evcs.common.R;

public class SmoothCheckBox extends View implements Checkable {

	/**
	 * 动画持续时间为300毫秒
	 */
	private static final int DEFAULT_DURATION_MS = 300;
	/**
	 * checkBox的宽和高
	 */
	private static final int DEFAULT_SIZE_DP = 25;
	/**
	 * 颜色常量，默认勾号颜色为白色，内部圆颜色为白色，选中外层大圆颜色为红色
	 */
	private static final int COLOR_TICK_DEFAULT = Color.WHITE;
	private static final int COLOR_UNCHECKED_DEFAULT = Color.WHITE;
	private static final int CHECKED_COLOR = Color.parseColor("#FB4846");
	/**
	 * 未选中时外圈默认颜色为灰色
	 */
	private static final int UNCHECKED_STROKE_COLOR = Color.parseColor("#DFDFDF");
	/**
	 * Bundle存储key
	 */
	private static final String KEY_INSTANCE_STATE = "InstanceState";
	private static final String KEY_CHECKED = "Checked";
	/**
	 * 外层大圆与内部圆的相对大小
	 */
	private float bounceScale = 1.0f;
	/**
	 * Multiplies the inner circle radius: 0 hides the inner circle (checked), 1 shows the full
	 * ring (unchecked).
	 */
	private float circleScale = 1.0f;
	private Paint tickPaint;
	private Paint backgroundPaint;
	private Paint circlePaint;//内层小圆
	/**
	 * Fill of the inner circle, and the start colour when blending toward checkedColor.
	 */
	private int uncheckedColor;
	/**
	 * Length in milliseconds of the bounce; the check animation's circle shrink uses two thirds of
	 * it.
	 */
	private int duration = DEFAULT_DURATION_MS;

	private int currentColor;//checkBox的颜色
	private int checkedColor;//checkBox选中的颜色
	/**
	 * Copy of the first currentColor, kept so reset and animateUncheck can return to it after
	 * animations recolour currentColor.
	 */
	private int defaultStrokeColor;//checkBox未选中的颜色
	private boolean drawTick;//标记是否需要绘制勾
	/**
	 * Pixels of the tick path drawn so far, from 0 up to firstSegmentLength + secondSegmentLength.
	 */
	private float tickProgress;//决定勾勾的绘制的过程
	private float firstSegmentLength;//勾勾第一段的长度
	private float secondSegmentLength;
	private int strokeWidth;//最外层大圆的笔画宽度
	/**
	 * Reused for every segment and reset before each one.
	 */
	private Path tickPath;
	/**
	 * Three tick corners placed on a 30×30 grid scaled to the view; filled in onLayout.
	 */
	private Point[] tickPoints;
	private Point center;
	private int width;//view的宽度
	private boolean checked;//标记当前checkBox是否已经被选中
	private OnCheckedChangeListener listener;

	public SmoothCheckBox(Context context) {
		this(context, null);
	}

	public SmoothCheckBox(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Every constructor ends in initAttributes, which creates the paints, points and click
	 * handler.
	 */
	public SmoothCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttributes(attrs);
	}

	/**
	 * The four-argument View constructor exists only from API 21.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public SmoothCheckBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initAttributes(attrs);
	}

	private void initAttributes(AttributeSet attrs) {
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SmoothCheckBox);
		int tickColor = typedArray.getColor(R.styleable.SmoothCheckBox_color_tick, COLOR_TICK_DEFAULT);
		duration = typedArray.getInt(R.styleable.SmoothCheckBox_duration, DEFAULT_DURATION_MS);
		currentColor = typedArray.getColor(R.styleable.SmoothCheckBox_color_unchecked_stroke, UNCHECKED_STROKE_COLOR);
		checkedColor = typedArray.getColor(R.styleable.SmoothCheckBox_color_checked, CHECKED_COLOR);
		uncheckedColor = typedArray.getColor(R.styleable.SmoothCheckBox_color_unchecked, COLOR_UNCHECKED_DEFAULT);
		// The default of 0 px is replaced in onLayout by a tenth of the width.
		strokeWidth = typedArray.getDimensionPixelSize(R.styleable.SmoothCheckBox_stroke_width, dp2px(getContext(), 0.0f));
		typedArray.recycle();
		// Captured before any animation changes currentColor.
		defaultStrokeColor = currentColor;

		//初始化勾的画笔
		tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		tickPaint.setStyle(Paint.Style.STROKE);
		tickPaint.setStrokeCap(Paint.Cap.ROUND);
		tickPaint.setColor(tickColor);

		//初始化背景及内部圆圈颜色
		backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundPaint.setStyle(Paint.Style.FILL);
		backgroundPaint.setColor(currentColor);

		circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		circlePaint.setStyle(Paint.Style.FILL);
		circlePaint.setColor(checkedColor);

		tickPath = new Path();
		center = new Point();
		tickPoints = new Point[3];
		tickPoints[0] = new Point();
		tickPoints[1] = new Point();
		tickPoints[2] = new Point();
		//设置view的点击事件 刷新视图
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// toggle goes through setChecked, so reset jumps to the end state and the listener
				// fires. drawTick and tickProgress are then cleared so the tick is hidden and
				// starts over while the animators run.
				toggle();
				drawTick = false;
				tickProgress = 0;
				if (isChecked()) {
					animateCheck();
				} else {
					animateUncheck();
				}
			}
		});
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		bundle.putParcelable(KEY_INSTANCE_STATE, super.onSaveInstanceState());
		bundle.putBoolean(KEY_CHECKED, isChecked());
		return bundle;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable savedState) {
		if (savedState instanceof Bundle) {
			Bundle bundle = (Bundle) savedState;
			// Restored through setChecked, so there is no animation, the tick appears at full
			// length and the listener fires.
			setChecked(bundle.getBoolean(KEY_CHECKED));
			super.onRestoreInstanceState(bundle.getParcelable(KEY_INSTANCE_STATE));
		} else {
			super.onRestoreInstanceState(savedState);
		}
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void toggle() {
		setChecked(!isChecked());
	}

	@Override
	public void setChecked(boolean checked) {
		// The listener is called on every call, even when the value does not change.
		this.checked = checked;
		reset();
		invalidate();
		if (listener != null) {
			listener.onCheckedChanged(this, this.checked);
		}
	}

	public void setCheckedAnimated(boolean checked, boolean animate) {
		// The animated path skips reset and relies on the animators and scheduleTickDraw to reach
		// the final look; in both paths the listener fires once.
		if (animate) {
			drawTick = false;
			this.checked = checked;
			tickProgress = 0;
			if (checked) {
				animateCheck();
			} else {
				animateUncheck();
			}
			if (listener != null) {
				listener.onCheckedChanged(this, this.checked);
			}
		} else {
			this.setChecked(checked);
		}
	}

	/**
	 * 切换checkBox状态的时候，重置各种状态
	 */
	private void reset() {
		drawTick = true;
		bounceScale = 1.0f;
		circleScale = isChecked() ? 0.0f : 1.0f;
		currentColor = isChecked() ? checkedColor : defaultStrokeColor;
		// Checked starts at full length, so drawTick paints the whole tick and schedules no more
		// frames. Before the first onLayout both lengths are 0, so this is 0.
		tickProgress = isChecked() ? (firstSegmentLength + secondSegmentLength) : 0;
	}

	/**
	 * 计算宽高，未指定时取默认大小，有上限时取默认大小与可用大小中的较小值
	 */
	private int measureSize(int measureSpec) {
		// UNSPECIFIED gives the default; AT_MOST caps it at the spec size. For example, 25dp at
		// density 2 is 50 px; with AT_MOST 40 the result is 40. Any other mode gives 0.
		int result = 0;
		int defaultSize = dp2px(getContext(), DEFAULT_SIZE_DP);
		int size = MeasureSpec.getSize(measureSpec);
		int mode = MeasureSpec.getMode(measureSpec);
		switch (mode) {
			// EXACTLY uses the spec size as given.
			case MeasureSpec.EXACTLY:
				result = size;
				break;
			case MeasureSpec.UNSPECIFIED:
				result = defaultSize;
				break;
			case MeasureSpec.AT_MOST:
				result = Math.min(defaultSize, size);
				break;
		}
		return result;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Replaces the size set by super. Each axis is measured on its own, so specs of different
		// sizes give a non-square view.
		setMeasuredDimension(measureSize(widthMeasureSpec), measureSize(heightMeasureSpec));
	}

	/**
	 * 测量完毕后 计算圆心、勾的三个点及两段边长
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		width = getMeasuredWidth();

		//设置最外层大圆的笔画宽度
		strokeWidth = strokeWidth == 0 ? getMeasuredWidth() / 10 : strokeWidth;
		strokeWidth = strokeWidth > getMeasuredWidth() / 5 ? getMeasuredWidth() / 5 : strokeWidth;
		strokeWidth = strokeWidth < 3 ? 3 : strokeWidth;
		center.x = width / 2;
		center.y = getMeasuredHeight() / 2;

		//绘制对号的三个点的固定位置
		tickPoints[0].x = Math.round((getMeasuredWidth() / 30f) * 7);
		tickPoints[0].y = Math.round((getMeasuredHeight() / 30f) * 14);
		tickPoints[1].x = Math.round((getMeasuredWidth() / 30f) * 13);
		tickPoints[1].y = Math.round((getMeasuredHeight() / 30f) * 20);
		tickPoints[2].x = Math.round((getMeasuredWidth() / 30f) * 22);
		tickPoints[2].y = Math.round((getMeasuredHeight() / 30f) * 10);

		//勾勾两边边长
		firstSegmentLength = (float) Math.sqrt(Math.pow(tickPoints[1].x - tickPoints[0].x, 2) + Math.pow(tickPoints[1].y - tickPoints[0].y, 2));
		secondSegmentLength = (float) Math.sqrt(Math.pow(tickPoints[2].x - tickPoints[1].x, 2) + Math.pow((tickPoints[2].y - tickPoints[1].y), 2));

		tickPaint.setStrokeWidth(strokeWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Order matters: the inner circle covers the middle of the background, leaving a ring, and
		// the tick is painted on top of both.
		drawBackground(canvas);
		drawInnerCircle(canvas);
		drawTickIfNeeded(canvas);
	}

	/**
	 * 绘制内层小圆点
	 */
	private void drawInnerCircle(Canvas canvas) {
		circlePaint.setColor(uncheckedColor);
		// Both radii come from center.x, so at circleScale 1 the visible ring is exactly
		// strokeWidth thick.
		float radius = (center.x - strokeWidth) * circleScale;
		canvas.drawCircle(center.x, center.y, radius, circlePaint);
	}

	/**
	 * 绘制外层背景大圆
	 */
	private void drawBackground(Canvas canvas) {
		backgroundPaint.setColor(currentColor);
		//在canvas上绘制背景
		canvas.drawCircle(center.x, center.y, center.x * bounceScale, backgroundPaint);
	}

	private void drawTickIfNeeded(Canvas canvas) {
		// drawTick stays false during the check animation until scheduleTickDraw turns it on; an
		// unchecked box never draws a tick.
		if (drawTick && isChecked()) {
			drawTick(canvas);
		}
	}

	private void drawTick(Canvas canvas) {
		tickPath.reset();
		// First segment: each frame adds max(3, width/20) pixels and draws from point 0 to the
		// interpolated point. At width 60 the step is 3, so progress goes 3, 6 … 18 and is then
		// clamped to 16.97.
		if (tickProgress < firstSegmentLength) {
			float step = width / 20f < 3 ? 3 : width / 20f;
			tickProgress += step;
			float stopX = tickPoints[0].x
					+ (tickPoints[1].x - tickPoints[0].x)
					* (tickProgress) / firstSegmentLength;
			float stopY = tickPoints[0].y
					+ (tickPoints[1].y - tickPoints[0].y)
					* (tickProgress) / firstSegmentLength;
			tickPath.moveTo(tickPoints[0].x, tickPoints[0].y);
			tickPath.lineTo(stopX, stopY);
			canvas.drawPath(tickPath, tickPaint);
			if (tickProgress > firstSegmentLength)
				tickProgress = firstSegmentLength;
		} else {
			// Second segment: the full first segment is redrawn, then a line from point 1 toward
			// point 2 in proportion to the progress past firstSegmentLength.
			tickPath.moveTo(tickPoints[0].x, tickPoints[0].y);
			tickPath.lineTo(tickPoints[1].x, tickPoints[1].y);
			canvas.drawPath(tickPath, tickPaint);
			if (tickProgress < firstSegmentLength + secondSegmentLength) {
				float stopX = tickPoints[1].x
						+ (tickPoints[2].x - tickPoints[1].x)
						* (tickProgress - firstSegmentLength) / secondSegmentLength;
				float stopY = tickPoints[1].y
						- (tickPoints[1].y - tickPoints[2].y)
						* (tickProgress - firstSegmentLength) / secondSegmentLength;
				tickPath.reset();
				tickPath.moveTo(tickPoints[1].x, tickPoints[1].y);
				tickPath.lineTo(stopX, stopY);
				canvas.drawPath(tickPath, tickPaint);
				float step = width / 20 < 3 ? 3 : width / 20;
				tickProgress += step;
			} else {
				tickPath.reset();
				tickPath.moveTo(tickPoints[1].x, tickPoints[1].y);
				tickPath.lineTo(tickPoints[2].x, tickPoints[2].y);
				canvas.drawPath(tickPath, tickPaint);
			}
		}
		// postInvalidate leads to onDraw and back here, so each 10 ms repost advances the tick by
		// one step. The chain ends once the tick is complete, or once drawTickIfNeeded stops
		// calling in (unchecked).
		if (tickProgress < firstSegmentLength + secondSegmentLength) {
			postDelayed(new Runnable() {
				@Override
				public void run() {
					// 继续绘制下一帧
					postInvalidate();
				}
			}, 10);
		}
	}

	/**
	 * The inner circle shrinks over duration / 3 * 2 ms (200 ms for 300) while the fill blends
	 * from uncheckedColor to checkedColor. The bounce runs over the full duration, and the tick is
	 * switched on after it.
	 */
	private void animateCheck() {
		//background
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
		valueAnimator.setDuration(duration / 3 * 2);
		valueAnimator.setInterpolator(new LinearInterpolator());
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				circleScale = (float) animation.getAnimatedValue();
				float fraction = 1 - circleScale;
				currentColor = blendColor(uncheckedColor, checkedColor, fraction);
				postInvalidate();
			}
		});
		valueAnimator.start();

		//bounceAnimation
		valueAnimator = ValueAnimator.ofFloat(1.0f, 0.8f, 1.0f);
		valueAnimator.setDuration(duration);
		valueAnimator.setInterpolator(new LinearInterpolator());
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				bounceScale = (float) animation.getAnimatedValue();
				postInvalidate();
			}
		});
		valueAnimator.start();
		scheduleTickDraw();
	}

	/**
	 * The inner circle grows back over the full duration while the colour blends from checkedColor
	 * to defaultStrokeColor. No tick is scheduled, since the box is unchecked.
	 */
	private void animateUncheck() {
		//background
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
		valueAnimator.setDuration(duration);
		valueAnimator.setInterpolator(new LinearInterpolator());
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				circleScale = (float) animation.getAnimatedValue();
				currentColor = blendColor(checkedColor, defaultStrokeColor, circleScale);
				postInvalidate();
			}
		});
		valueAnimator.start();

		//bounce
		valueAnimator = ValueAnimator.ofFloat(1.0f, 0.8f, 1.0f);
		valueAnimator.setDuration(duration);
		valueAnimator.setInterpolator(new LinearInterpolator());
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				bounceScale = (float) animation.getAnimatedValue();
				postInvalidate();
			}
		});
		valueAnimator.start();
	}

	private void scheduleTickDraw() {
		// Fires after duration ms. If the box was unchecked in the meantime, drawTickIfNeeded
		// still draws nothing.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				drawTick = true;
				postInvalidate();
			}
		}, duration);
	}

	/**
	 * Linear blend of each ARGB channel, truncated: ratio 0 gives colorStart and 1 gives colorEnd.
	 * For example, red 255 → 0 at ratio 0.25 gives 191.
	 */
	private static int blendColor(int colorStart, int colorEnd, float ratio) {
		int a1 = Color.alpha(colorStart);
		int r1 = Color.red(colorStart);
		int g1 = Color.green(colorStart);
		int b1 = Color.blue(colorStart);
		int a2 = Color.alpha(colorEnd);
		int r2 = Color.red(colorEnd);
		int g2 = Color.green(colorEnd);
		int b2 = Color.blue(colorEnd);
		int a = (int) (a1 * (1 - ratio) + a2 * ratio);
		int r = (int) (r1 * (1 - ratio) + r2 * ratio);
		int g = (int) (g1 * (1 - ratio) + g2 * ratio);
		int b = (int) (b1 * (1 - ratio) + b2 * ratio);
		return Color.argb(a, r, g, b);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.listener = listener;
	}

	private static int dp2px(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 25dp at density 2 gives (int) 50.5 = 50.
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Called from setChecked and setCheckedAnimated, and therefore also on clicks and on state
	 * restore.
	 */
	public interface OnCheckedChangeListener {
		void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked);
	}
}
