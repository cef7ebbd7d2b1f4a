/*
 * Reads card images from Android resources. A top-level typed array lists further typed arrays,
 * each of which is a deck of drawable resource IDs. The manager can return those decks, turn one
 * into a plain int array, or put a random card from a deck into an ImageView.
 */
package net.pelsania.kidsgames.managers;

import android.content.Context;
import android.content.res.TypedArray;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Random;

import net.pelsania.kidsgames.R;
import net.pelsania.kidsgames.interfaces.Constants;

public class CardManager implements Constants {
	
	private Context context;
	
	public CardManager (Context _context) {
		this.context = _context;
	}

	/**
	 * Picks a uniformly random index in [0, length) and shows that card; an entry that is not a
	 * resource gives -1. The caller still owns the array and must recycle it.
	 */
	public void addRandomImageResourceToImageView(ImageView image, TypedArray array) {
		Random random = new Random();
		image.setImageResource(array.getResourceId(random.nextInt(array.length()), -1));
	}
	
	/**
	 * Only the outer list array is recycled here; each inner TypedArray in the result stays open,
	 * and the caller must recycle it.
	 */
	public ArrayList<TypedArray> getAllCards() {
		ArrayList<TypedArray> list = new ArrayList<TypedArray>();
		
		TypedArray cards = context.getResources().obtainTypedArray(R.array.available_cards);
		for(int i=0; i<cards.length(); i++) {
			TypedArray array = context.getResources().obtainTypedArray(cards.getResourceId(i, -1));
			list.add(array);
		}
		cards.recycle();
		
		return list;
	}
	
	/**
	 * Returns a fresh TypedArray each call, which the caller must recycle.
	 */
	public TypedArray getAvailableCardsArrays() {
		return context.getResources().obtainTypedArray(R.array.available_cards);
	}
	
	/**
	 * Copies the IDs into a plain int array so the TypedArray can be recycled afterwards; entries
	 * that are not resources become -1.
	 */
	public int[] getDeckOfCards(TypedArray array) {
		int[] list = new int[array.length()];
		for(int i=0; i<array.length(); i++) {
			list[i] = array.getResourceId(i, -1);
		}
		return list;
	}
	
}
