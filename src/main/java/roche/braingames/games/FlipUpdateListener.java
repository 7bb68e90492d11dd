/*
 * Animates a flip between two stacked image views by scaling both across together and swapping
 * which one is visible at the animation's midpoint. The constructor and setSwapped set the
 * starting visibility, and each animator update then sets width and visibility from the fraction
 * alone.
 */
package roche.braingames.games;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;

/**
 * Turns the first of two stacked views into the second as the animator goes from 0 to 1: the
 * first narrows to its edge, then the second opens out in its place.
 */
public class FlipUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	private final ImageView fromView;
	private final ImageView toView;
	private boolean swapped;

	/**
	 * @param swapped
	 *            true to start on the second view
	 */
	public FlipUpdateListener(ImageView fromView, ImageView toView, boolean swapped) {
		this.fromView = fromView;
		this.toView = toView;
		setSwapped(swapped);
	}

	/**
	 * Shows the second view when swapped, the first otherwise.
	 */
	public void setSwapped(boolean swapped) {
		this.swapped = swapped;
		fromView.setVisibility(swapped ? View.INVISIBLE : View.VISIBLE);
		toView.setVisibility(swapped ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// The views swap halfway, where both are edge on.
		float fraction = animation.getAnimatedFraction();
		// Width falls from 1 to 0 and rises back: fraction 0.25 gives 0.5, 0.5 gives 0, 0.75 gives
		// 0.5.
		float width = Math.abs(1 - 2 * fraction);
		fromView.setScaleX(width);
		toView.setScaleX(width);
		// After any update, swapped equals fraction >= 0.5 whatever the constructor was given, so
		// an animation run backwards swaps the views back.
		if (swapped != fraction >= 0.5f) {
			setSwapped(!swapped);
		}
	}
}
