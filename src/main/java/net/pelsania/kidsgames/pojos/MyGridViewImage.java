/*
 * An ImageView used as one square tile in a TableRow grid of pictures. The constructor derives a
 * grid shape from the picture count, sizes the cell to fit the given width and height, and sets
 * layout params with margins. Each tile keeps a default picture, a solution picture and a
 * clickable flag that callers flip. The second constructor marks the tile as order mode and uses
 * the solution as its default picture.
 */
package net.pelsania.kidsgames.pojos;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TableRow;

public class MyGridViewImage extends ImageView
{
	private int default_image;		// picture from the set used as the default image
	private int solution_picture;	// the solution picture
	private boolean is_clickable;
	private boolean is_first;
	private boolean is_order = false;
	private int num;				// number of pictures
	private int h;					// height
	private int w;					// width
	private int pixels;
	private int margins;
	private int cell;
	private int column, row;
	private Context mContext;
	private TableRow mTableRow;
    
	public MyGridViewImage(Context c, int width, int height, int _default_image, int total, boolean _isFirst, TableRow tr, int _solution_picture)
    {
    	super(c);
    	setDrawingCacheEnabled(false);

		w = width;
		h = height;
		is_first = _isFirst;
		default_image = _default_image;
		num = total;
		mContext=c;
		mTableRow = tr;
		
		// calculateCellSize must run before createLayout, because createLayout reads the pixels
		// and margins it sets.
		calculateCellSize();
		createLayout();
    	is_clickable = true;
    	solution_picture = _solution_picture;
    }
	
	public MyGridViewImage(Context c, int width, int height, int total, boolean _isFirst, TableRow tr, int _solution_picture)
    {
    	super(c);
    	setDrawingCacheEnabled(false);

    	// Order-mode tile: no separate default picture is passed, so the solution picture stands
    	// in as the default.
    	is_order = true;
    	w = width;
		h = height;
		is_first = _isFirst;
		num = total;
		mContext = c;
		mTableRow = tr;
		default_image = _solution_picture;
		
		calculateCellSize();
		createLayout();
		
    	is_clickable = true;
    	solution_picture = _solution_picture;
    }
    
    public void createLayout()
    {
    	TableRow.LayoutParams params = new TableRow.LayoutParams(pixels, pixels);   
    	// The first tile in a row gets no left margin, so left margins appear only between tiles;
    	// every tile gets a top margin.
    	if (is_first)
        	params.setMargins(0, margins, 0, 0);
        else
        	params.setMargins(margins, margins, 0, 0);
    		
    	setLayoutParams(params);
    }
    
    public int getDefaultImage()
    {
   		return default_image;
    }
    
    public int getImageSolutionDrawable()
    {
    	return solution_picture;
    }

	public boolean getIsClickable()
    {
    	return is_clickable;
    }
    
    public int getPictureMeasure()
    {
    	return pixels;
    }
    
    public void calculateCellSize()
	{
		// Picture count maps to rows by columns: 12 gives 4x3, 24 gives 6x4, 36 gives 6x6, 48
		// gives 8x6. Counts other than these four leave row and column at zero.
		if (num == 12)
		{
			row = 4;
			column = 3;
		}
		else if (num == 24)
		{
			row = 6;
			column = 4;
		}
		else if (num == 36)
		{
			row = 6;
			column = 6;
		}
		else if (num == 48)
		{
			row = 8;
			column = 6;
		}
		
		// The cell side is the smaller of the height per row and the width per column, so the grid
		// fits both ways. A tenth of it becomes the margin. For example, 480x800 with 24 cells
		// gives 800/6=133 and 480/4=120, so cell=120, margins=12, pixels=108.
		if (h/row < w/column)
		{
			cell = h/row;
			margins = cell/10;
			pixels = cell - margins;
		}
		else
		{
			cell = w/column;
			margins = cell/10;
			pixels = cell - margins;
		}
	}
    
    @Override
    public void setBackgroundDrawable(Drawable d) {
    	super.setBackgroundDrawable(d);
    }
    
    @Override
    public void setImageDrawable(Drawable drawable) {
    	super.setImageDrawable(drawable);
    }
    
    public void setImageDrawableNull() {
    	super.setImageDrawable(null);
    }
    
    /**
     * Flips the flag, so two calls in a row restore the original state.
     */
    public void setIsClickableReverse()
    {
    	if (is_clickable)
    		is_clickable = false;
 		else
 			is_clickable = true;
    }
    
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
    	super.setPadding(left, top, right, bottom);
    }
}
