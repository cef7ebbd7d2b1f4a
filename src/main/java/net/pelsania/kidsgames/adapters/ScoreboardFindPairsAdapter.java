/*
 * Displays scoreboard rows as list rows. Each row is inflated from the memory scoreboard layout
 * and shows a 1-based rank in purple, the item's hits value and its date. Hits above 1000 are read
 * as milliseconds and shown as a mm:ss.SSS time, and smaller values as a plain number. The row
 * holder type is borrowed from ScoreboardMemoryAdapter.
 */
package net.pelsania.kidsgames.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

import net.pelsania.kidsgames.R;
import net.pelsania.kidsgames.pojos.ScoreboardItem;

public class ScoreboardFindPairsAdapter extends BaseAdapter {

	private List<ScoreboardItem> datas;
	private LayoutInflater inflater;
	private Context context;
	
	public ScoreboardFindPairsAdapter(Context _context, List<ScoreboardItem> _datas) {
		context = _context;	
		datas = _datas;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {	
		
		View vi = convertView;
		// A fresh holder is filled on every call, whether the row view is recycled or newly
		// inflated.
		ScoreboardMemoryAdapter.ViewHolder holder = new ScoreboardMemoryAdapter.ViewHolder();
		
		if(vi == null) {
			// Inflation only happens when there is no recycled row to reuse.
			vi = inflater.inflate(R.layout.adapter_scoreboard_memory, null);
		}
		
		holder.number = (TextView) vi.findViewById(R.id.adapter_scoreboard_number);
		holder.content = (TextView) vi.findViewById(R.id.adapter_scoreboard_hits);
		holder.rate = (TextView) vi.findViewById(R.id.adapter_scoreboard_rating);
				
		vi.setTag(holder);
		
		// Evaluated left to right, so position 0 becomes 0 + 1 = 1 and then the text "1".
		holder.number.setText(position + 1 + "");
		holder.number.setTextColor(context.getResources().getColor(R.color.purple));

		// The bound is exclusive: 1000 shows as "1000", while 1001 shows as "00:01.001".
		if(datas.get(position).getHits() > 1000) {
			holder.content.setText(getChronoText(datas.get(position).getHits()));
			
		} else {		
			holder.content.setText(datas.get(position).getHits() + "");
		}
		
		holder.rate.setText(datas.get(position).getDate());
		return vi;
		
	}

	/**
	 * The value is read as a millisecond count from the epoch, so 65432 formats as "01:05.432".
	 * Because only minutes are printed, anything of one hour or more wraps, and 3600000 shows as
	 * "00:00.000".
	 */
	private String getChronoText(int longMSecs) {
		java.sql.Date d = new java.sql.Date(longMSecs);
		SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss.SSS");
		// the value is a duration, so no local time zone offset may be added
		timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		return timeFormat.format(d);
	}
	
}
