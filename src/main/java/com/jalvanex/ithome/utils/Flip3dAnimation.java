/*
 * Runs a 3D flip on a view as a frame-by-frame Animation: each frame interpolates an angle,
 * rotates a Camera around one axis and copies the result into the frame's matrix. The rotation is
 * shifted so that it turns about the given pivot instead of the view's top-left corner, while the
 * camera moves along Z by a share of depth. startFlipAnimation builds one with fixed settings and
 * starts it on a view.
 */
package com.jalvanex.ithome.utils;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Flip3dAnimation extends Animation {

	public static final Byte AXIS_X = 0;
	public static final Byte AXIS_Y = 1;
	public static final Byte AXIS_Z = 2;

	private final float fromDegrees;
	private final float toDegrees;

	private final float pivotX;
	private final float pivotY;
	private final float depth;

	private Camera camera;
	/**
	 * Compared by value with equals, so any value other than AXIS_X or AXIS_Y, including null,
	 * rotates about Z.
	 */
	private Byte axis;

	private final boolean reverse;


	public Flip3dAnimation(
			float fromDegrees, float toDegrees,
			float pivotX, float pivotY, float depth,
			Byte axis, boolean reverse) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		this.depth = depth;
		this.axis = axis;
		this.reverse = reverse;
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The camera is created here rather than in the constructor, so applyTransformation
		// depends on the framework calling initialize first.
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		final float fromDegrees = this.fromDegrees;
		// Linear blend of the two angles, e.g. 0 to 180 at interpolatedTime 0.5 gives 90.
		float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;

		final float pivotX = this.pivotX;
		final float pivotY = this.pivotY;
		final Camera camera = this.camera;

		final Matrix matrix = t.getMatrix();

		// save and restore keep each frame's translate and rotate from adding up on the shared
		// camera.
		camera.save();
		//Translate the camera
		if (reverse)
			camera.translate(0, 0, depth * interpolatedTime);
		else
			camera.translate(0, 0, depth * (1 - interpolatedTime));

		if (AXIS_X.equals(axis))
			camera.rotateX(degrees);
		else if (AXIS_Y.equals(axis))
			camera.rotateY(degrees);
		else
			camera.rotateZ(degrees);
		camera.getMatrix(matrix);
		camera.restore();

		// Moving the pivot to the origin before the camera matrix and back afterwards makes the
		// rotation turn about (pivotX, pivotY).
		matrix.preTranslate(-pivotX, -pivotY);
		matrix.postTranslate(pivotX, pivotY);
	}

	public static void startFlipAnimation(View view, int fromDegrees, int toDegrees) {

		float centerX = view.getWidth() / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		Flip3dAnimation rotation;
		// The pivot is the horizontal centre of the top edge, and depth 0 means no Z translation,
		// so only the X rotation shows.
		rotation = new Flip3dAnimation(fromDegrees, toDegrees, centerX, 0, 0, Flip3dAnimation.AXIS_X, true);
		rotation.setDuration(500);
		// fillAfter keeps the view at the final angle once the 500 ms have run.
		rotation.setFillAfter(true);
		view.startAnimation(rotation);
	}
}
