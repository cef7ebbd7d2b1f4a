/*
 * Holds a left and top position with a pixel size, set once in the constructor and only read
 * afterwards.
 */
package net.pelsania.kidsgames.pojos;

public class PairItems
{
	private int mTop;
	private int mPixels;
	private int mLeft;
	
	public PairItems(int left, int top, int pixels)
	{
		mTop = top;
		mPixels = pixels;
		mLeft = left;
	}
	
	public int getLeft()
	{
		return mLeft;
	}
	
	public int getPixels()
	{
		return mPixels;
	}
	
	public int getTop()
	{
		return mTop;
	}
}
