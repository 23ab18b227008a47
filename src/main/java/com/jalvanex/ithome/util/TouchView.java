/*
 * An image view, shown in a dialog, that the user can drag with one finger, resize with two, or
 * tap to dismiss the dialog. onTouchEvent switches among the modes stored in mode and moves or
 * resizes the frame through setPosition and setScale. On release it snaps the view back within the
 * screen size given to the constructor and animates that correction. canClose is set on down and
 * cleared by any move whose raw point differs from the last one, so the dialog closes only on a
 * tap without real movement.
 */
package com.jalvanex.ithome.util;

import android.app.Dialog;
import android.content.Context;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public class TouchView extends ImageView {
	private TranslateAnimation trans;
	private Dialog dialog;
	private int screenW;
	private int screenH;
	private boolean canClose;

	public TouchView(Context context, int w, int h, Dialog dialog) {
		super(context);
		this.dialog = dialog;
		setPadding(0, 0, 0, 0);
		screenW = w;
		screenH = h;
	}

	private float beforeLenght; // 两触点距离
	private float afterLenght; // 两触点距离

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	private int mode = 0;

	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	static final int BIGGER = 3;
	static final int SMALLER = 4;

	/**
	 * start_x/start_y hold the finger's offset from the view's left/top edge; stop_x/stop_y hold
	 * the last raw touch point.
	 */
	private int start_x, start_y, stop_x, stop_y;
	/**
	 * Fraction of width and height added to or removed from each side per resize step: for
	 * example, width 200 gives 8 px per side, 216 in total.
	 */
	private float scale = 0.04f;

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			canClose = true;
			mode = DRAG;
			stop_x = (int) event.getRawX();
			stop_y = (int) event.getRawY();
			// Subtracting the edge keeps the finger at the same spot on the view while dragging.
			start_x = stop_x - getLeft();
			start_y = stop_y - getTop();
			if (event.getPointerCount() == 2) {
				beforeLenght = spacing(event);
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Pinching starts only when the two fingers are more than 10 px apart.
			if (spacing(event) > 10f) {
				mode = ZOOM;
				beforeLenght = spacing(event);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			canClose = false;
			if (mode == DRAG) {
				if (stop_x == (int) event.getRawX()
						&& stop_y == (int) event.getRawY()) {
					canClose = true;
				}
				setPosition(stop_x - start_x, stop_y - start_y,
						stop_x + getWidth() - start_x, stop_y - start_y
								+ getHeight());
				Log.i("sss", "stop_x:" + stop_x + " start_x:" + start_x
						+ " stop_y:" + stop_y + "start_y:" + start_y
						+ " rawx:" + event.getRawX() + " rawY:"
						+ event.getRawY());
				stop_x = (int) event.getRawX();
				stop_y = (int) event.getRawY();
			} else if (mode == ZOOM) {
				if (spacing(event) > 10f) {
					afterLenght = spacing(event);
					float gapLenght = afterLenght - beforeLenght;
					// One resize step happens per change of more than 5 px in finger spacing, and
					// only while the view is wider than 70 px; resetting beforeLenght measures the
					// next step from here. For example, spacing 100 to 108 gives one BIGGER step.
					if (gapLenght != 0 && Math.abs(gapLenght) > 5f
							&& getWidth() > 70) {
						if (gapLenght > 0) {
							setScale(scale, BIGGER);
						} else {
							setScale(scale, SMALLER);
						}
						beforeLenght = afterLenght;
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			int disX = 0, disY = 0;
			// A view that fits vertically is pulled fully on screen; a taller one is moved so it
			// covers the whole height. disY keeps the distance moved for the animation.
			if (getHeight() <= screenH) {
				if (getTop() < 0) {
					disY = getTop();
					layout(getLeft(), 0, getRight(), getHeight());
				} else if (getBottom() >= screenH) {
					// Example: height 300, screenH 800, top 600 gives disY 100 and a new top of
					// 500.
					disY = getHeight() - screenH + getTop();
					layout(getLeft(), screenH - getHeight(), getRight(),
							screenH);
				}
			} else {
				int Y1 = getTop(), Y2 = getHeight() - screenH + getTop();
				if (Y1 > 0) {
					disY = Y1;
					layout(getLeft(), 0, getRight(), getHeight());
				} else if (Y2 < 0) {
					disY = Y2;
					layout(getLeft(), screenH - getHeight(), getRight(),
							screenH);
				}
			}
			// keep the view inside the horizontal bounds
			if (getWidth() <= screenW) {
				if (getLeft() < 0) {
					disX = getLeft();
					layout(0, getTop(), getWidth(), getBottom());
				} else if (getRight() > screenW) {
					disX = getWidth() - screenW + getLeft();
					layout(screenW - getWidth(), getTop(), screenW, getBottom());
				}
			} else {
				int X1 = getLeft(), X2 = getWidth() - screenW + getLeft();
				if (X1 > 0) {
					disX = X1;
					layout(0, getTop(), getWidth(), getBottom());
				} else if (X2 < 0) {
					disX = X2;
					layout(screenW - getWidth(), getTop(), screenW, getBottom());
				}
			}
			// Grows by 4% per step until both sides reach 100px, or until a side below 100px stops
			// growing.
			while (getHeight() < 100 || getWidth() < 100) {
				int h = getHeight(), w = getWidth();
				setScale(scale, BIGGER);
				if ((h < 100 && getHeight() == h) || (w < 100 && getWidth() == w)) {
					break;
				}
			}
			if (disX != 0 || disY != 0) {
				// Starting at the old offset and ending at 0 makes the view slide visibly from
				// where it was released into its snapped place.
				trans = new TranslateAnimation(disX, 0, disY, 0);
				trans.setDuration(500);
				startAnimation(trans);
			}
			mode = NONE;
			if(canClose){
				dialog.dismiss();
			}
			break;
		}
		return true;
	}

	private void setScale(float temp, int flag) {
		if (flag == BIGGER) {
			// Each edge moves by the truncated fraction, so a 20 px side gets 0 px and never
			// grows; the loop in ACTION_UP checks for this.
			setFrame(getLeft() - (int) (getWidth() * temp), getTop()
					- (int) (getHeight() * temp),
					getRight() + (int) (getWidth() * temp),
					getBottom() + (int) (getHeight() * temp));
		} else if (flag == SMALLER) {
			setFrame(getLeft() + (int) (getWidth() * temp), getTop()
					+ (int) (getHeight() * temp),
					getRight() - (int) (getWidth() * temp),
					getBottom() - (int) (getHeight() * temp));
		}
	}

	private void setPosition(int left, int top, int right, int bottom) {
		layout(left, top, right, bottom);
	}
}
