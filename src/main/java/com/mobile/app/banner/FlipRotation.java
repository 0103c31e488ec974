/*
 * Rotates a view about its vertical centre line through a Camera, from fromDegrees to toDegrees,
 * while moving it along the z axis by up to depthZ.
 */
package com.mobile.app.banner;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about its vertical axis, moving it depthZ away (reverse) or towards the viewer
 * on the way.
 */
public class FlipRotation extends Animation {

	private final float fromDegrees;
	private final float toDegrees;
	private final float depthZ;
	private final boolean reverse;
	private final View view;
	private Camera camera;

	public FlipRotation(float fromDegrees, float toDegrees, float depthZ, boolean reverse, View view) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.depthZ = depthZ;
		this.reverse = reverse;
		this.view = view;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The Camera is created here rather than in the constructor, so applyTransformation works
		// only after the framework has called initialize.
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// The centre comes from the view held by this animation, not from the sizes passed to
		// initialize.
		float centerX = view.getWidth() / 2f;
		float centerY = view.getHeight() / 2f;
		Matrix matrix = t.getMatrix();
		camera.save();
		// With reverse set, the depth grows from 0 to depthZ over the run; without it, the depth
		// shrinks from depthZ to 0. At time 0.25 with depthZ 300 that gives 75 or 225.
		camera.translate(0, 0, depthZ * (reverse ? interpolatedTime : 1 - interpolatedTime));
		// The angle is linear in the interpolated time, so 0 to 90 degrees at time 0.5 gives 45.
		camera.rotateY(fromDegrees + (toDegrees - fromDegrees) * interpolatedTime);
		camera.getMatrix(matrix);
		// save and restore bracket the changes so that the Camera starts every frame
		// untransformed.
		camera.restore();
		// Moves the centre to the origin before the rotation and back after it, so the view turns
		// about its centre rather than its left edge.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
