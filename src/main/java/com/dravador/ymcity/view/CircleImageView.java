/*
 * Paints the drawable as a circle with a BitmapShader instead of letting ImageView draw it. onDraw
 * rebuilds the shader through setupShader only when the drawable or the content size changes.
 * setupShader gets a bitmap from toBitmap and puts a centre-crop matrix on the shared paint.
 */
package com.dravador.ymcity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片(如用户头像)：把图片按居中裁剪铺满，再裁成内容区内最大的圆来绘制。
 */
public class CircleImageView extends ImageView {

	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();
	/** 生成着色器时的图片和尺寸，变化后重新生成 */
	private Drawable shaderDrawable;
	private int shaderWidth;
	private int shaderHeight;
	private BitmapShader shader;

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// super.onDraw is never called, so ImageView's scaleType and its own drawing play no part
		// here.
		Drawable drawable = getDrawable();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (drawable == null || width <= 0 || height <= 0) {
			return;
		}
		// The drawable is compared by identity, so setting a new drawable object or resizing the
		// view triggers a rebuild.
		if (shader == null || drawable != shaderDrawable || width != shaderWidth || height != shaderHeight) {
			setupShader(drawable, width, height);
			if (shader == null) {
				return;
			}
		}
		// Example: a 120x80 content area gives radius 40, centred in the middle of the area inside
		// the padding.
		float radius = Math.min(width, height) / 2f;
		canvas.drawCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f, radius, bitmapPaint);
	}

	/**
	 * 按当前图片和内容区尺寸生成居中裁剪的位图着色器
	 */
	private void setupShader(Drawable drawable, int width, int height) {
		shaderDrawable = drawable;
		shaderWidth = width;
		shaderHeight = height;
		Bitmap bitmap = toBitmap(drawable, width, height);
		if (bitmap == null) {
			shader = null;
			return;
		}
		shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// The larger scale makes the bitmap cover both sides. Content 100x100 with a 200x100
		// bitmap gives scale max(0.5, 1) = 1 and dx = -50, so 50 px are cut off each side. Padding
		// is added because the shader works in view coordinates.
		float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		float dx = getPaddingLeft() + (width - bitmap.getWidth() * scale) / 2f;
		float dy = getPaddingTop() + (height - bitmap.getHeight() * scale) / 2f;
		shaderMatrix.setScale(scale, scale);
		shaderMatrix.postTranslate(dx, dy);
		shader.setLocalMatrix(shaderMatrix);
		bitmapPaint.setShader(shader);
	}

	private Bitmap toBitmap(Drawable drawable, int width, int height) {
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (bitmap != null) {
				return bitmap;
			}
		}
		// 颜色等没有固有尺寸的图片按内容区大小画出
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The bounds are saved and restored so drawing into this bitmap does not move the drawable
		// where ImageView has laid it out.
		Rect bounds = drawable.copyBounds();
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		drawable.setBounds(bounds);
		return bitmap;
	}
}
