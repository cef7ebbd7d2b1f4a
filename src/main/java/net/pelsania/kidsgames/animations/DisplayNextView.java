/*
 * Listens for the end of the first half of a flip animation and then posts a SwapViews to the same
 * view to run the second half. The mode follows the view's type. For an ImageView, the picture
 * passed in becomes the new face. For any other view, every button is first updated from the label
 * at the same index, and an empty label hides its button. isNext then picks the return rotation:
 * -90 to 0 degrees, or 90 to 0.
 */
package net.pelsania.kidsgames.animations;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Vector;

public final class DisplayNextView implements Animation.AnimationListener {
	
	View view;
	int solutionPicture;
	Context myContext;
	Vector<Button> buttons;
	ArrayList<String> labels;
	boolean isNext;
	
	/**
	 * Picture mode. buttons and labels stay null here, so this constructor must be paired with an
	 * ImageView.
	 */
	public DisplayNextView(Context _context, View _view, int _solutionPicture) {
		this.view = _view;
		this.solutionPicture = _solutionPicture;
		this.myContext = _context;
	}
	
	public DisplayNextView(Context _context, View _view, Vector<Button> _buttons, ArrayList<String> _labels, boolean _isNext) {
		this.view = _view;
		this.buttons = _buttons;
		this.labels = _labels;
		this.myContext = _context;
		this.isNext = _isNext;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if(view instanceof ImageView) {
			// Posting defers the swap to the view's message queue, so it runs after this listener
			// returns rather than inside the animation callback.
			view.post(new SwapViews(myContext, view, solutionPicture));
		
		} else {
			
			// labels must hold at least as many entries as there are buttons, or get(i) throws.
			for(int i = 0; i < buttons.size(); i++) {
				if(labels.get(i).equals("")) {
					buttons.get(i).setVisibility(View.INVISIBLE);
					
				} else {
					buttons.get(i).setVisibility(View.VISIBLE);
					buttons.get(i).setText(labels.get(i));
				}
			}
			
			if(isNext)
				view.post(new SwapViews(myContext, view, 0, 0));
			else
				view.post(new SwapViews(myContext, view, 90, 0));
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}
}
