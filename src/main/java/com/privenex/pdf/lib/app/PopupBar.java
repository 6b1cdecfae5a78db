/*
 * Shows a popup row of text buttons, given as string resource ids, and reports the id of the
 * chosen button to a PopupBarListener. PopupBar wraps a PopupBarView that measures the labels,
 * lays out the buttons, draws them and handles touch, key and trackball input. show() measures the
 * view and places the window above one point or below another. It then tells the view where the
 * arrow should point through setAnchorPosition, and only after that calls showAtLocation.
 * Selection lives in the view as selectedIndex, where -1 means no button is selected.
 */
package com.privenex.pdf.lib.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

public class PopupBar extends PopupWindow {
	/**
	 * Style bit flags: isHorizontal tests only the STYLE_HORIZONTAL bit, so any style without that
	 * bit is laid out as a vertical list.
	 */
	public static final int STYLE_HORIZONTAL = 1;
	public static final int STYLE_VERTICAL = 2;

	/**
	 * Content view of the popup. Layout comes from getButtonRect, which hit testing, drawing and
	 * anchoring all share. isCustom returns true, so the bitmap-based layout branch is the one
	 * taken.
	 */
	private class PopupBarView extends View {
		/**
		 * Number of same-direction trackball moves that must be exceeded before the selection
		 * steps. At 3 it steps on the fourth move.
		 */
		private static final int TRACKBALL_SLOP = 3;

		private Context context;
		private int[] buttons;
		private int style;
		private PopupBarListener listener;
		/**
		 * Button currently highlighted, or -1 for none; key, trackball and touch handlers all move
		 * it.
		 */
		private int selectedIndex = -1;
		/**
		 * Button the current touch gesture started on, so a drag can leave that button and come
		 * back to it.
		 */
		private int trackingIndex = -1;
		/**
		 * Signed count of consecutive trackball moves; it resets when the direction reverses.
		 */
		private int trackBallDeltaX = 0;
		private Paint paint;
		private Resources res;
		private int width;
		private int height;
		public int padding;
		public int cornerRadius;
		public int textSize;
		private boolean anchorTop;
		private int anchorX;
		private int anchorY;
		
		private Bitmap bmCustomBackground;
		private Bitmap bmCustomArrowDown;
		private Bitmap bmCustomArrowUp;
		
		/**
		 * Returns a new Rect for button index, so callers may inset or change it freely. In custom
		 * mode the inner width is split evenly. For example, width 300, padding 9 and 3 buttons
		 * give w = 94, and button 1 spans 104 to 198.
		 */
		private Rect getButtonRect(int index) {
			
			Rect r = new Rect();
			if (isCustom()) {
				int w = (width - padding * 2) / buttons.length;
				int h = height - bmCustomArrowUp.getHeight() - bmCustomArrowDown.getHeight() + 1;
				r.left = padding  + index * w + 1;
				r.top = bmCustomArrowUp.getHeight();
				r.right = r.left + w;
				r.bottom = r.top + h;
			}else if (isHorizontal()) {
				r.right = padding;
				r.top = anchorTop ? padding + textSize : padding;
				r.bottom = r.top + textSize * 3;
				// Horizontal buttons are packed left to right, each as wide as its label plus
				// textSize on both sides, so the loop adds up every earlier button to find this
				// one's left edge.
				for (int i = 0; i <= index; i++) {
					String text = res.getString(buttons[i]);
					r.left = r.right;
					r.right += textSize;
					r.right += Math.round(paint.measureText(text));
					r.right += textSize;
				}
			} else {
				r.left = padding;
				// Vertical rows are 2*textSize tall. The first row starts textSize/2 below the top
				// padding, plus one textSize more when the arrow is on top.
				r.top = (anchorTop ? padding + textSize : padding) + textSize * index * 2 + textSize / 2;
				r.right = r.left + width;
				r.bottom = r.top + textSize * 2;
			}
			return r;
		}
		
		/**
		 * Returns the first button whose rect contains the point, or -1 when the point is outside
		 * every button.
		 */
		private int hitTest(int x, int y) {
			for (int i = 0; i < buttons.length; i++) {
				Rect r = getButtonRect(i);
				if (r.contains(x, y))
					return i;
			}
			return -1;
		}
		
		private boolean isCustom() {
			return true;
		}
		
		private boolean isHorizontal() {
			return (style & STYLE_HORIZONTAL) == STYLE_HORIZONTAL;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Offset from the vertical center to the text baseline
			int baselineDelta = Math.round((-paint.ascent() - paint.descent()) / 2) + 1;
			
			if (isCustom()) {

				canvas.drawBitmap(bmCustomBackground, 0, 0, paint);
				if (anchorTop)
					canvas.drawBitmap(bmCustomArrowUp,  anchorX - bmCustomArrowUp.getWidth()/2, anchorY, paint);
				else
					canvas.drawBitmap(bmCustomArrowDown, anchorX - bmCustomArrowDown.getWidth()/2, anchorY, paint);
				
				if (selectedIndex >= 0) {
					Rect r = getButtonRect(selectedIndex);
					paint.setColor(0x30000000);
					paint.setStyle(Paint.Style.FILL);
					
					canvas.save();
					
					// The highlight is a rounded rect spanning all buttons, clipped to the
					// selected one. As a result, only the first and last buttons show rounded
					// outer corners.
					canvas.clipRect(r);
					Rect rTemp1 = getButtonRect(0);
					Rect rTemp2 = getButtonRect(buttons.length - 1);
					
					RectF r2 = new RectF(rTemp1.left, rTemp1.top, rTemp2.right, rTemp2.bottom);
					canvas.drawRoundRect(r2, cornerRadius, cornerRadius, paint);
					
					canvas.restore();
				}
				
				paint.setColor(0xFF000000);
				paint.setTextAlign(Paint.Align.CENTER);
				for (int i = 0; i < buttons.length; i++) {
					String text = res.getString(buttons[i]);
					Rect r = getButtonRect(i);
								canvas.drawText(text, 
										r.centerX(), 
										r.centerY() + baselineDelta, 
										paint);
				}
				
			} else {
				// Outline of a speech bubble: a triangular pointer textSize deep at (anchorX,
				// anchorY), then the rounded body traced around with relative moves.
				Path path = new Path();
				int width_calc = width - cornerRadius * 2;
				int height_calc = height - textSize - cornerRadius * 2;
				
				if (anchorTop) {
					path.moveTo(anchorX, anchorY);
					path.rLineTo(textSize, textSize);
					path.rLineTo(padding + width - cornerRadius - textSize - anchorX, 0);
					path.rQuadTo(cornerRadius, 0, cornerRadius, cornerRadius);
					path.rLineTo(0, height_calc);
					path.rQuadTo(0, cornerRadius, -cornerRadius, cornerRadius);
					path.rLineTo(-width_calc, 0);
					path.rQuadTo(-cornerRadius, 0, -cornerRadius, -cornerRadius);
					path.rLineTo(0, -height_calc);
					path.rQuadTo(0, -cornerRadius, cornerRadius, -cornerRadius);
					path.rLineTo(anchorX - textSize - cornerRadius - padding, 0);
					path.close();
				} else {
					path.moveTo(anchorX, anchorY);
					path.rLineTo(-textSize, -textSize);
					path.rLineTo(-(anchorX - textSize - cornerRadius - padding), 0);
					path.rQuadTo(-cornerRadius, 0, -cornerRadius, -cornerRadius);
					path.rLineTo(0, -height_calc);
					path.rQuadTo(0, -cornerRadius, cornerRadius, -cornerRadius);
					path.rLineTo(width_calc, 0);
					path.rQuadTo(cornerRadius, 0, cornerRadius, cornerRadius);
					path.rLineTo(0, height_calc);
					path.rQuadTo(0, cornerRadius, -cornerRadius, cornerRadius);
					path.rLineTo(-(padding + width - cornerRadius - textSize - anchorX), 0);
					path.close();
				}
				
				LinearGradient m;
				m = new LinearGradient(0, 0, 0, height, 0xFF808080, 0xFF000000, Shader.TileMode.CLAMP);
				paint.setStyle(Paint.Style.FILL);
				paint.setShader(m);
				// The shadow is offset downward by half the padding. It is cleared right after the
				// fill, so the highlight and stroke passes draw without it.
				paint.setShadowLayer(padding - 1, 0, padding / 2, 0xFF000000);
				canvas.drawPath(path, paint);
				paint.setShader(null);
				paint.clearShadowLayer();
				
				if (selectedIndex >= 0) {
					Rect r = getButtonRect(selectedIndex);
					r.inset(1, 1);
					RadialGradient rm;
					// The selected button is filled with the same bubble path through an orange
					// radial gradient clipped to its inset rect.
					rm = new RadialGradient(r.centerX(), r.centerY(), r.height() / 2, 0xFFFFCC00, 0xFFFF9900, Shader.TileMode.CLAMP);
					paint.setStyle(Paint.Style.FILL);
					paint.setShader(rm);
					canvas.save();
					canvas.clipRect(r);
					canvas.drawPath(path, paint);
					paint.setShader(null);
					canvas.restore();
				}
				if (isHorizontal()) {
					paint.setTextAlign(Paint.Align.CENTER);
					for (int i = 0; i < buttons.length; i++) {
						String text = res.getString(buttons[i]);
						Rect r = getButtonRect(i);
						if (i > 0) {
							int inset = textSize / 4;
							paint.setColor(0xFF000000);
							// Each separator is a dark line beside a light line, half a pixel
							// either side of the button's left edge.
							canvas.drawLine(r.left - 0.5f, r.top + inset, r.left - 0.5f, r.bottom - inset, paint);
							paint.setColor(0xFFBFBFBF);
							canvas.drawLine(r.left + 0.5f, r.top + inset, r.left + 0.5f, r.bottom - inset, paint);
						}
						paint.setColor(0xFFFFFFFF);
						canvas.drawText(text, r.centerX(), r.centerY() + baselineDelta, paint);
					}
				} else {
					paint.setTextAlign(Paint.Align.LEFT);
					int baselineDelta1 = textSize / 2 - Math.round(paint.ascent());
					for (int i = 0; i < buttons.length; i++) {
						paint.setColor(0xFFFFFFFF);
						String text = res.getString(buttons[i]);
						Rect r = getButtonRect(i);
						
						canvas.drawText(text, r.left + textSize, r.centerY() + baselineDelta, paint);
					}
				}
				
				paint.setColor(0xFF000000);
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawPath(path, paint);
			}
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// LEFT with nothing selected jumps to the last button and RIGHT jumps to the first.
			// Otherwise selection stops at the ends without wrapping.
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				if (selectedIndex == -1) {
					selectedIndex = buttons.length - 1;
					invalidate();
				} else if (selectedIndex > 0) {
					selectedIndex--;
					invalidate();
				}
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				if (selectedIndex == -1) {
					selectedIndex = 0;
					invalidate();
				} else if (selectedIndex < buttons.length - 1) {
					selectedIndex++;
					invalidate();
				}
			}
			// Returns true for every key, so the view consumes keys it does not act on as well.
			return true;
		}

		@Override
		public boolean onKeyUp(int keyCode, KeyEvent event) {
			// Enter and D-pad center fire the listener on key up, and only while a button is
			// selected.
			if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
				if (listener != null && selectedIndex != -1)
					listener.onClick(buttons[selectedIndex]);
			} else if (keyCode == KeyEvent.KEYCODE_BACK)
					PopupBar.this.dismiss();
			return true;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The custom layout reports its stored size as is; the drawn bubble adds padding on
			// every side.
			if (isCustom())
				setMeasuredDimension(width,  height);
			else
				setMeasuredDimension(width + padding* 2, height + padding * 2);
				
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			boolean handled = false;
			int index = hitTest((int) event.getX(), (int) event.getY());
			// When the popup is touchable, any touch outside every button dismisses it before the
			// action type is checked.
			if (PopupBar.this.isTouchable() && index == -1) {
				PopupBar.this.dismiss();
			} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (index >= 0) {
					selectedIndex = trackingIndex = index;
					invalidate();
					handled = true;
				}
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// Dragging off the tracked button clears the highlight, and dragging back onto it
				// restores the highlight.
				if (trackingIndex >= 0) {
					if (index != trackingIndex) {
						selectedIndex = -1;
						invalidate();
					} else if (selectedIndex != trackingIndex) {
						selectedIndex = trackingIndex;
						invalidate();
					}
					handled = true;
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// On lift, the listener receives the resource id of the button still highlighted,
				// not its index.
				if (selectedIndex >= 0) {
					if (listener != null)
						listener.onClick(buttons[selectedIndex]);
					handled = true;
				} else {
					trackingIndex = -1;
				}
			}
			return handled;
		}

		@Override
		public boolean onTrackballEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (listener != null && selectedIndex != -1)
					listener.onClick(buttons[selectedIndex]);
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// Only the X direction of trackball motion is used. Moving left steps the
				// selection back, and moving right steps it forward.
				if (event.getX() < 0) {
					if (trackBallDeltaX > 0)
						trackBallDeltaX = 0;
					trackBallDeltaX--;
					if (trackBallDeltaX < -TRACKBALL_SLOP) {
						if (selectedIndex == -1) {
							selectedIndex = buttons.length - 1;
							invalidate();
						} else if (selectedIndex > 0) {
							selectedIndex--;
							invalidate();
						}
						trackBallDeltaX = 0;
					}
				} else if (event.getX() > 0) {
					if (trackBallDeltaX < 0)
						trackBallDeltaX = 0;
					trackBallDeltaX++;
					if (trackBallDeltaX > TRACKBALL_SLOP) {
						if (selectedIndex == -1) {
							selectedIndex = 0;
							invalidate();
						} else if (selectedIndex < buttons.length - 1) {
							selectedIndex++;
							invalidate();
						}
						trackBallDeltaX = 0;
					}
				}
			}
			return true;
		}

		/**
		 * x is measured from the popup's left edge. The arrow is kept at least baseWidth from
		 * either side so it does not overlap the rounded corners, and with a single button it
		 * points at that button's center.
		 */
		public void setAnchorPosition(boolean top, int x) {
			anchorTop = top;

			int baseWidth;
			if (isCustom())
				baseWidth = padding + cornerRadius + bmCustomArrowUp.getWidth() * 2;
			else
				baseWidth = padding + cornerRadius + textSize * 2;
			if (buttons.length == 1) {
				Rect r = getButtonRect(0);
				anchorX = r.centerX();
			} else if (x < baseWidth) {
				anchorX = baseWidth;
			} else if (x > width - baseWidth) {
				anchorX = width - baseWidth;
			} else
				anchorX = x;

			if (isCustom()) {
				if (top) {
					anchorY = 0;
				} else {
					// With the arrow at the bottom, it is drawn starting one arrow height above
					// the view's bottom edge.
					anchorY = height - bmCustomArrowDown.getHeight();
				}
			} else {
				if (top) {
					anchorY = padding;
				} else {
					anchorY = height + padding;
				}
			}
		}

		PopupBarView(Context context, int[] buttons, int style, PopupBarListener listener) {
			super(context);

			this.context = context;
			this.buttons = buttons;
			this.style = style;
			this.listener = listener;

			this.paint = new Paint();
			this.paint.setAntiAlias(true);
			this.res = context.getResources();
			
			// The background bitmap is chosen by button count, so a drawable must exist for each
			// count in use.
			int drawableId =  ResourceHelper.getDrawableId("pdflib_popup_background_" + buttons.length); 
			this.bmCustomBackground = BitmapFactory.decodeResource( res,  drawableId );
			drawableId = ResourceHelper.getDrawableId("pdflib_popup_arrow_down");
			this.bmCustomArrowDown = BitmapFactory.decodeResource(res, drawableId);
			drawableId = ResourceHelper.getDrawableId("pdflib_popup_arrow_up");
			this.bmCustomArrowUp = BitmapFactory.decodeResource(res, drawableId);
			
			// Width, height and padding come from the bitmaps at first, because getButtonRect(0)
			// below needs them to find the space one label may take.
			this.width = this.bmCustomBackground.getWidth();
			this.height = this.bmCustomBackground.getHeight();
			this.cornerRadius = 5;
			
			this.padding = this.bmCustomArrowUp.getHeight() - 1;
			
			// Determine text size and padding.
			
			DisplayMetrics metrics = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
			
			
			int maxTextWidth = 0;
			maxTextWidth = getButtonRect(0).width();
			
			boolean fallback = false;
			int px = 20;
			
			// Lowers the point size one step at a time until every label, measured at that size,
			// fits within the first button's width.
			while (!fallback) {
				this.textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, px, metrics);
				this.paint.setTextSize(this.textSize);
				boolean success = true;
				
				for (int i = 0; i < buttons.length; i++) {
					String text = res.getString(buttons[i]);
					int currentTextWidth = Math.round(this.paint.measureText(text));
					if (currentTextWidth > maxTextWidth) {
						--px;
						success = false;
						break;
					}
				}
				
				if (success == true)
					break;
			}
			
			// Final corner radius, text size and padding are set from Utils.calcScaledPixelSize,
			// and the width and height below are measured with these values.
			this.cornerRadius = Utils.calcScaledPixelSize(context, 10);
			
			this.textSize = Utils.calcScaledPixelSize(context, 14);
			this.padding = Utils.calcScaledPixelSize(context, 5);
				
			this.setPadding(this.padding, this.padding, this.padding, this.padding);
			
			this.paint.setTextSize(this.textSize);
			this.paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

			// Determine width and height.
			this.width = 0;
			if (isHorizontal()) {
				for (int i = 0; i < buttons.length; i++) {
					String text = res.getString(buttons[i]);
					this.width += this.textSize;
					this.width += Math.round(this.paint.measureText(text));
					this.width += this.textSize;
				}
				this.height = this.textSize * 4;
			} else {
				this.width = 0;
				for (int i = 0; i < buttons.length; i++) {
					String text = res.getString(buttons[i]);
					this.width = Math.max(this.width, Math.round(this.paint.measureText(text)));
				}
				this.width += this.textSize * 2;
				this.height = this.textSize * buttons.length * 2 + this.textSize * 2;
			}
		}

	}

	public interface PopupBarListener {
		public void onClick(int id);
	}

	private PopupBarView view;
	private View parent;

	/**
	 * The touchable flag sets focus, touch and outside-touch together. Without focus, the view
	 * receives no key events.
	 */
	PopupBar(View parent, int[] buttons, boolean touchable, int style, PopupBarListener listener) {
		super(parent.getContext());
		this.parent = parent;
		this.setAnimationStyle(android.R.style.Animation_Dialog);
		this.setBackgroundDrawable(null);
		this.setFocusable(touchable);
		this.setTouchable(touchable);
		this.setOutsideTouchable(touchable);
		this.view = new PopupBarView(parent.getContext(), buttons, style, listener);
		this.setContentView(view);
	}


	public int getPadding() {
		// Returns 0 when no view exists, so callers can always read a padding value.
		return view == null ? 0 : view.padding;
	}

	public void show(Point above, Point below) {

		// An UNSPECIFIED measure pass lets onMeasure report its stored size before placement.
		this.view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED));
		int width = this.view.getMeasuredWidth();
		int height;
		
		if( this.view.isCustom() )
			height = this.view.getButtonRect(0).height() * 2;
		else
			height = this.view.getMeasuredHeight();
		
		// Show above the "above" point if there is room, otherwise below the "below" point.
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		
		int x, y;
		boolean top;
		// The popup goes above the "above" point only if its top stays below the parent's screen
		// origin row. Otherwise it opens below the "below" point with its arrow on top.
		if (above.y - height > 0) {
			x = location[0] + above.x;
			y = location[1] + above.y - height;
			top = false;
			
			if( this.view.isCustom() )
				y = y - this.view.bmCustomArrowUp.getHeight();
		} else {
			x = location[0] + below.x;
			y = location[1] + below.y;
			top = true;
			
			if( this.view.isCustom() )
				y = y + (height / 2) - this.view.bmCustomArrowUp.getHeight();
		}
		
		// Centers the popup on x, then clamps it to the display. For example, x = 100 and width
		// 300 give left = -50, which becomes 0, so the anchor stays at 100 within the view.
		int left = x - width / 2;
		if (left < 0) {
			left = 0;
		} else {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			((Activity)this.view.getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			int displayWidth = displayMetrics.widthPixels;
			if (left + width > displayWidth)
				left = displayWidth - width;
		}
		// Must run before showAtLocation, so the first draw already has the arrow in place.
		this.view.setAnchorPosition(top, x - left);
		
		this.showAtLocation(parent, Gravity.NO_GRAVITY, left, y);
	}
}
