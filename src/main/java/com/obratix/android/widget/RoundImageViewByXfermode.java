/*
 * ImageView that draws its drawable clipped to a circle or a rounded rectangle. onDraw scales the
 * drawable into an offscreen bitmap the size of the view, cuts it with a black shape mask using
 * DST_IN, and draws the result; the clipped bitmap is held by a WeakReference and reused until it
 * is cleared, recycled or invalidate() runs. The shape type and corner radius come from two custom
 * attributes, and for circles onMeasure forces a square view.
 */
package com.obratix.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.obratix.android.utils.ResourceIds;

import java.lang.ref.WeakReference;

/**
 * 又一种圆角或圆形Imageview
 */
public class RoundImageViewByXfermode extends ImageView {

	public static final int TYPE_ROUND = 1;
	public static final int TYPE_CIRCLE = 0;

	/**
	 * DST_IN keeps destination pixels only where the mask is opaque, so the drawn image survives
	 * only inside the black shape.
	 */
	private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

	private int shapeType;// 0 圆形 1 圆角
	private int cornerRadius; // 圆角半径
	private Bitmap maskBitmap;
	private Paint paint;
	private WeakReference cachedBitmapRef;

	public RoundImageViewByXfermode(Context context) {
		this(context, null);

		paint = new Paint();
		paint.setAntiAlias(true);
	}

	public RoundImageViewByXfermode(Context context, AttributeSet attrs) {
		super(context, attrs);

		paint = new Paint();
		paint.setAntiAlias(true);
		// 读取配置文件
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] {
				ResourceIds.AttrIds.obratixRoundImageViewBorderRadius,
						ResourceIds.AttrIds.obratixRoundImageViewType });

		// Without the radius attribute the corner radius defaults to 10dp converted to pixels.
		cornerRadius = a.getDimensionPixelSize(
				0,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						10, getResources().getDisplayMetrics()));

		// Without the type attribute the view is a circle (TYPE_CIRCLE, 0).
		shapeType = a.getInt(1, 0);

		a.recycle();

	}

	/**
	 * Draws the shape in opaque black on a transparent view-sized bitmap; the circle uses only the
	 * width for centre and radius and relies on onMeasure making the view square.
	 */
	public Bitmap getBitmap() {
		// 获得遮罩层
		Bitmap maskBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas localCanvas = new Canvas(maskBitmap);
		Paint w = new Paint(Paint.ANTI_ALIAS_FLAG);
		w.setColor(Color.BLACK);

		if (shapeType == TYPE_ROUND) {

			RectF roundRect = new RectF(0, 0, getWidth(), getHeight());
			localCanvas.drawRoundRect(roundRect, cornerRadius, cornerRadius, w);

		} else {
			localCanvas
					.drawCircle(getWidth() / 2, getWidth() / 2, getWidth() / 2,
							w);
		}
		return maskBitmap;
	}

	// 重载
	@Override
	public void invalidate() {

		// Dropping the cached bitmap and recycling the mask makes the next onDraw rebuild both at
		// the current size and state.
		cachedBitmapRef = null;

		if (maskBitmap != null) {
			maskBitmap.recycle();
			maskBitmap = null;
		}

		super.invalidate();
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		// The cached bitmap may be gone after garbage collection or recycled, and either case
		// triggers a rebuild.
		Bitmap bitmap = (cachedBitmapRef == null) ? null : (Bitmap) this.cachedBitmapRef.get();

		//获取原图
		if (bitmap == null || bitmap.isRecycled()) {
			Drawable dr = this.getDrawable();
			if(dr!=null){
				float scale;
				float sx = 0, sy = 0;
				int dr_w = dr.getIntrinsicWidth();
				int dr_h = dr.getIntrinsicHeight();
				//新建原图
				bitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(),
						Bitmap.Config.ARGB_8888);
				Canvas localCanvas = new Canvas(bitmap);
	
				// 获得缩放比例
				if (shapeType == TYPE_ROUND) {
	
					// Rounded mode scales so the image covers the view: view 200x100 with drawable
					// 100x100 gives sx 2, sy 1, scale 2, so 200x200 is drawn and the lower half
					// falls outside the bitmap.
					sx = ((float) getWidth() * 1.00f) / dr_w;
					sy = ((float) getHeight() * 1.0f) / dr_h;
					scale = Math.max(sx, sy);
	
				} else {
					// Circle mode scales the shorter drawable side to the view width: view 100
					// with drawable 50x80 gives scale 2, drawn 100x160 and cropped by the circle.
					sx = ((float) getWidth() * 1.00f) / (Math.min(dr_w, dr_h));
					scale = sx;
				}
	
				// 按比例缩放图片
				dr.setBounds(0, 0, (int) (scale * dr_w), (int) (scale * dr_h));
				dr.draw(localCanvas);
	
				// 遮罩层
				if (maskBitmap == null || maskBitmap.isRecycled()) {
					maskBitmap = getBitmap();
				}
	
				// The paint is reset first so the mask draw starts from a known state with only
				// the xfermode set.
				paint.reset();
				paint.setFilterBitmap(false);
				paint.setXfermode(xfermode);
				localCanvas.drawBitmap(maskBitmap, 0.0F, 0.0F, paint);
				// The xfermode is cleared so later draws with this paint composite normally.
				paint.setXfermode(null);
	
				// 保存经过转换的原图
				canvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
				cachedBitmapRef = new WeakReference(bitmap);
	
			}
		}

		if (bitmap != null) {
			paint.setXfermode(null);
			canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Circle mode shrinks the view to a square of its smaller measured side, e.g. 300x200
		// becomes 200x200.
		if (shapeType == TYPE_CIRCLE) {
			int len = Math.min(getMeasuredWidth(), getMeasuredHeight());
			setMeasuredDimension(len, len);
		}

	}
}
