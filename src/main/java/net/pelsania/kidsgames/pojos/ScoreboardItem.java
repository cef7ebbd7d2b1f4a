/*
 * A scoreboard entry pairing a hit count with a date string.
 */
package net.pelsania.kidsgames.pojos;

import net.pelsania.kidsgames.interfaces.Constants;

public class ScoreboardItem implements Comparable, Constants
{
	private int hits;
	private String date;
	
	public ScoreboardItem(int hits, String date)
	{
		this.hits = hits;
		this.date = date;
	}
	
	@Override
	public int compareTo(Object another)
	{
		// Orders ascending by hits; 7 against 3 gives 4, so the 3-hit item sorts first. A
		// non-ScoreboardItem argument makes the cast throw.
		return this.hits - ((ScoreboardItem)another).getHits();
	}
	
	public String getDate()
	{
		return this.date;
	}
	
	public int getHits()
	{
		return this.hits;
	}
}
