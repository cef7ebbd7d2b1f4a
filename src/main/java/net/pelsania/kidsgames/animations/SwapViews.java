/*
 * Runs the second half of a flip. It builds a Flip3dAnimation around the view's centre that lasts
 * 100 ms, decelerates and keeps its final frame, then starts it. For an ImageView it first
 * replaces the drawable with the given resource, so the new picture appears while turning back.
 * Any exception in that step is swallowed, and then no animation is started.
 */
package net.pelsania.kidsgames.animations;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

public final class SwapViews implements Runnable {

	View view;
	int fromDegrees, toDegrees;
	int solutionPicture;
	Context myContext;

	public SwapViews(Context _context, View _view, int _solutionPicture) {
		this.view = _view;
		this.solutionPicture = _solutionPicture;
		this.myContext = _context;
	}
	
	public SwapViews(Context _context, View _view, int _fromDegrees, int _toDegrees) {
		this.view = _view;
		this.myContext = _context;
		this.fromDegrees = _fromDegrees;
		this.toDegrees = _toDegrees;
	}

	@Override
	public void run() {
		// The centre is measured when run() executes, because it is posted after layout and the
		// size is known by then.
		final float centerX = view.getWidth() / 2.0f;
		final float centerY = view.getHeight() / 2.0f;
		final Flip3dAnimation rotation;

		// (0, 0) is used as a marker for -90 to 0. The picture constructor leaves both angles at
		// 0, so image flips always take this branch.
		if(fromDegrees == 0 && toDegrees == 0) 
			rotation = new Flip3dAnimation(-90.0f, 0.0f, centerX, centerY);
		else {
			rotation = new Flip3dAnimation(fromDegrees, toDegrees, centerX, centerY);			
		}
		
		rotation.setDuration(100);
		// Fill-after keeps the view at the end angle once the 100 ms are over.
		rotation.setFillAfter(true);
		rotation.setInterpolator(new DecelerateInterpolator());

		try {
			
			// The cast requires the current drawable to be a BitmapDrawable. Any other drawable,
			// or none at all, throws into the empty catch, and the picture is then neither swapped
			// nor animated.
			if(view instanceof ImageView) {
				((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
				
				((ImageView) view).setImageDrawable(myContext.getResources().getDrawable(solutionPicture));
				view.startAnimation(rotation);
			
			} else {
				view.startAnimation(rotation);
			}
				
		} catch(Exception e) {
		}
	}
}
