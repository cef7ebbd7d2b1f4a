/*
 * Keeps top-five scoreboards and a few settings in one private SharedPreferences file. Each table
 * has five slots, indexed 0 to 4, and each slot is two string keys: a number and a text. The
 * initialize methods seed the tables once from resource arrays, guarded by a marker key. The
 * getCurrentListOf methods read the five slots into ScoreboardItems. The save*Item methods add the
 * new entry, sort the six, and write back only the first five. A table must be initialized before
 * it is read or saved.
 */
package net.pelsania.kidsgames.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.pelsania.kidsgames.R;
import net.pelsania.kidsgames.interfaces.Constants;
import net.pelsania.kidsgames.pojos.ScoreboardItem;
import net.pelsania.kidsgames.preference.Preferences;

public class PreferenceManager implements Constants {

	private Context context;
	private SharedPreferences preferences;
	/**
	 * Created once and reused for every write; each put is followed by commit(), which writes to
	 * disk synchronously before returning.
	 */
	private SharedPreferences.Editor editor;
	/**
	 * These two arrays are scratch space used only while seeding. Note that the pairfinder seed is
	 * held in arrayTimes and the sequence seed in arrayHits.
	 */
	private String[] arrayHits;
	private String[] arrayTimes;

	public PreferenceManager(Context _context) {
		context = _context;
		preferences = _context.getSharedPreferences(Preferences.APP_PREFERENCES, Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	// add score board item
	private void addScoreboardItemMemory12Hits(ScoreboardItem item) {
		// Reads the five stored entries and appends the new one to make six. It sorts them by
		// ScoreboardItem's natural order and saves only the first five, so the entry that sorts
		// last is dropped.
		List<ScoreboardItem> list = getCurrentListOfMemory12Hits();
		list.add(item);
		// Collections.sort is stable, so a new entry equal to an existing one lands after it. If
		// the two tie for fifth place, the new entry becomes sixth and is discarded.
		Collections.sort(list);		
		saveMemory12Hits(list);
	}

	private void addScoreboardItemMemory12Time(ScoreboardItem item) {
		// Works the same way for the time table. The hits and time tables are updated
		// independently, so one game can enter one table and not the other.
		List<ScoreboardItem> list = getCurrentListOfMemory12Time();
		list.add(item);
		Collections.sort(list);		
		saveMemory12Time(list);
	}

	private void addScoreboardItemMemory24Hits(ScoreboardItem item) {
		List<ScoreboardItem> list = getCurrentListOfMemory24Hits();
		list.add(item);
		Collections.sort(list);		
		saveMemory24Hits(list);
	}

	private void addScoreboardItemMemory24Time(ScoreboardItem item) {
		List<ScoreboardItem> list = getCurrentListOfMemory24Time();
		list.add(item);
		Collections.sort(list);		
		saveMemory24Time(list);
	}
	
	private void addScoreboardItemMemory36Hits(ScoreboardItem item) {
		List<ScoreboardItem> list = getCurrentListOfMemory36Hits();
		list.add(item);
		Collections.sort(list);		
		saveMemory36Hits(list);
	}

	private void addScoreboardItemMemory36Time(ScoreboardItem item) {
		List<ScoreboardItem> list = getCurrentListOfMemory36Time();
		list.add(item);
		Collections.sort(list);		
		saveMemory36Time(list);
	}

	private void addScoreboardItemMemory48Hits(ScoreboardItem item) {
		List<ScoreboardItem> list = getCurrentListOfMemory48Hits();
		list.add(item);
		Collections.sort(list);		
		saveMemory48Hits(list);
	}

	private void addScoreboardItemMemory48Time(ScoreboardItem item) {
		List<ScoreboardItem> list = getCurrentListOfMemory48Time();
		list.add(item);
		Collections.sort(list);		
		saveMemory48Time(list);
	}
	
	private void addScoreboardItemPairfinder(ScoreboardItem item) {
		List<ScoreboardItem> list = getCurrentListOfPairFinder();
		list.add(item);
		// Follows the same pattern as the memory tables, plus a debug log of all six sorted
		// entries before the last one is dropped.
		Collections.sort(list);
		for (ScoreboardItem item2 : list) {
			Log.d("debug", "item:"+item2.getHits()+","+item2.getDate());
		}
		savePairfinderTime(list);
	}
	
	private void addScoreboardItemSequence(ScoreboardItem item) {
		List<ScoreboardItem> list = getCurrentListOfSequence();
		list.add(item);
		Collections.sort(list);
		// Reversing the sorted list puts the largest values first, so the smallest is the one cut.
		// For example, with an ascending natural order, stored 50,40,30,20,10 plus a new 35 sorts
		// to 10,20,30,35,40,50, reverses to 50,40,35,30,20,10, and 10 is dropped. The reverse also
		// flips tie order, so here a new entry ranks ahead of an equal one.
		Collections.reverse(list); //de mayor a menor
		for (ScoreboardItem item2 : list) {
			Log.d("debug", "item:"+item2.getHits()+","+item2.getDate());
		}
		saveSequencePoints(list);
	}

	public boolean getAudioStreamEnabled() {
		// Returns true if the setting has never been written.
		return preferences.getBoolean(Preferences.APP_AUDIO_ENABLED, true);
	}

	// current list of item scores
	public List<ScoreboardItem> getCurrentListOfMemory12Hits() {
		// Builds slots 0 to 4 in stored order, which is already the ranked order because saves
		// write the sorted list. If the table was never seeded, a score key is missing, parseInt
		// receives null, and it throws NumberFormatException. The result is a new mutable
		// ArrayList.
		List<ScoreboardItem> list = new ArrayList<ScoreboardItem>();
		for(int i = 0; i < 5; i++) {
			list.add(new ScoreboardItem(Integer.parseInt(preferences.getString(MEMORY_GAME_SCOREBOARD_HITS_12_SCORE+i, null)), preferences.getString(MEMORY_GAME_SCOREBOARD_HITS_12_RATING+i, null)));
		}
		return list;
	}

	public List<ScoreboardItem> getCurrentListOfMemory12Time() {
		List<ScoreboardItem> list = new ArrayList<ScoreboardItem>();
		for(int i = 0; i < 5; i++) {
			list.add(new ScoreboardItem(Integer.parseInt(preferences.getString(MEMORY_GAME_SCOREBOARD_TIME_12_SCORE+i, null)), preferences.getString(MEMORY_GAME_SCOREBOARD_TIME_12_RATING+i, null)));
		}
		return list;
	}

	public List<ScoreboardItem> getCurrentListOfMemory24Hits() {
		List<ScoreboardItem> list = new ArrayList<ScoreboardItem>();
		for(int i = 0; i < 5; i++) {
			list.add(new ScoreboardItem(Integer.parseInt(preferences.getString(MEMORY_GAME_SCOREBOARD_HITS_24_SCORE+i, null)), preferences.getString(MEMORY_GAME_SCOREBOARD_HITS_24_RATING+i, null)));
		}
		return list;
	}

	public List<ScoreboardItem> getCurrentListOfMemory24Time() {
		List<ScoreboardItem> list = new ArrayList<ScoreboardItem>();
		for(int i = 0; i < 5; i++) {
			list.add(new ScoreboardItem(Integer.parseInt(preferences.getString(MEMORY_GAME_SCOREBOARD_TIME_24_SCORE+i, null)), preferences.getString(MEMORY_GAME_SCOREBOARD_TIME_24_RATING+i, null)));
		}
		return list;
	}
	
	public List<ScoreboardItem> getCurrentListOfMemory36Hits() {
		List<ScoreboardItem> list = new ArrayList<ScoreboardItem>();
		for(int i = 0; i < 5; i++) {
			list.add(new ScoreboardItem(Integer.parseInt(preferences.getString(MEMORY_GAME_SCOREBOARD_HITS_36_SCORE+i, null)), preferences.getString(MEMORY_GAME_SCOREBOARD_HITS_36_RATING+i, null)));
		}
		return list;
	}

	public List<ScoreboardItem> getCurrentListOfMemory36Time() {
		List<ScoreboardItem> list = new ArrayList<ScoreboardItem>();
		for(int i = 0; i < 5; i++) {
			list.add(new ScoreboardItem(Integer.parseInt(preferences.getString(MEMORY_GAME_SCOREBOARD_TIME_36_SCORE+i, null)), preferences.getString(MEMORY_GAME_SCOREBOARD_TIME_36_RATING+i, null)));
		}
		return list;
	}

	public List<ScoreboardItem> getCurrentListOfMemory48Hits() {
		List<ScoreboardItem> list = new ArrayList<ScoreboardItem>();
		for(int i = 0; i < 5; i++) {
			list.add(new ScoreboardItem(Integer.parseInt(preferences.getString(MEMORY_GAME_SCOREBOARD_HITS_48_SCORE+i, null)), preferences.getString(MEMORY_GAME_SCOREBOARD_HITS_48_RATING+i, null)));
		}
		return list;
	}

	public List<ScoreboardItem> getCurrentListOfMemory48Time() {
		List<ScoreboardItem> list = new ArrayList<ScoreboardItem>();
		for(int i = 0; i < 5; i++) {
			list.add(new ScoreboardItem(Integer.parseInt(preferences.getString(MEMORY_GAME_SCOREBOARD_TIME_48_SCORE+i, null)), preferences.getString(MEMORY_GAME_SCOREBOARD_TIME_48_RATING+i, null)));
		}
		return list;
	}
	
	public List<ScoreboardItem> getCurrentListOfPairFinder() {
		// Reads in the same way as the memory tables, from the POINTS and RATING keys.
		List<ScoreboardItem> list = new ArrayList<ScoreboardItem>();
		for(int i = 0; i < 5; i++) {
			list.add(new ScoreboardItem(Integer.parseInt(preferences.getString(PAIRFINDER_SCOREBOARD_POINTS+i, null)), preferences.getString(PAIRFINDER_SCOREBOARD_RATING+i, null)));
		}
		return list;
	}
	
	public List<ScoreboardItem> getCurrentListOfSequence() {
		List<ScoreboardItem> list = new ArrayList<ScoreboardItem>();
		for(int i = 0; i < 5; i++) {
			list.add(new ScoreboardItem(Integer.parseInt(preferences.getString(SEQUENCE_SCOREBOARD_POINTS+i, null)), preferences.getString(SEQUENCE_SCOREBOARD_RATING+i, null)));
		}
		return list;
	}

	public String getDifficultyLevel() {
		// Returns null until initializeMemoryGameScoreboard or setDifficultyLevel has stored a
		// value.
		return preferences.getString(Preferences.APP_DIFFICULTY_LEVEL, null);
	}

	public void initializeMemoryGameScoreboard() {
		// The marker is written last, so if seeding stops partway, the next call reseeds every
		// memory table from scratch.
		if(preferences.getString(Preferences.APP_SCOREBOARD_TABLE_MEMORY_INITIALIZED, null) == null) {
			// Sets the default level to the clouds_12 string, but only on first run; after that, a
			// level the user chose is never overwritten here.
			editor.putString(Preferences.APP_DIFFICULTY_LEVEL, context.getResources().getString(R.string.clouds_12)).commit();
			int i = 0;
			// One ratings array supplies the texts for every table. It and each score array must
			// hold at least five items, or indexing throws ArrayIndexOutOfBoundsException.
			String[] ratings = context.getResources().getStringArray(R.array.scoreboard_rating);
			// 12 items
			arrayHits = context.getResources().getStringArray(R.array.scoreboard_12_cards_hits);
			arrayTimes = context.getResources().getStringArray(R.array.scoreboard_12_cards_time);
			// i is declared before the loop, so this first loop starts from its initial 0, and
			// later loops reset it with i = 0.
			for(; i < 5; i++) {
				editor.putString(MEMORY_GAME_SCOREBOARD_HITS_12_SCORE+i, arrayHits[i]).commit();
				editor.putString(MEMORY_GAME_SCOREBOARD_HITS_12_RATING+i, ratings[i]).commit();
				editor.putString(MEMORY_GAME_SCOREBOARD_TIME_12_SCORE+i, arrayTimes[i]).commit();
				editor.putString(MEMORY_GAME_SCOREBOARD_TIME_12_RATING+i, ratings[i]).commit();
			}
			// 24 items
			arrayHits = context.getResources().getStringArray(R.array.scoreboard_24_cards_hits);
			arrayTimes = context.getResources().getStringArray(R.array.scoreboard_24_cards_time);
			for(i = 0; i < 5; i++) {
				editor.putString(MEMORY_GAME_SCOREBOARD_HITS_24_SCORE+i, arrayHits[i]).commit();
				editor.putString(MEMORY_GAME_SCOREBOARD_HITS_24_RATING+i, ratings[i]).commit();
				editor.putString(MEMORY_GAME_SCOREBOARD_TIME_24_SCORE+i, arrayTimes[i]).commit();
				editor.putString(MEMORY_GAME_SCOREBOARD_TIME_24_RATING+i, ratings[i]).commit();
			}
			// 36 items
			arrayHits = context.getResources().getStringArray(R.array.scoreboard_36_cards_hits);
			arrayTimes = context.getResources().getStringArray(R.array.scoreboard_36_cards_time);
			for(i = 0; i < 5; i++) {
				editor.putString(MEMORY_GAME_SCOREBOARD_HITS_36_SCORE+i, arrayHits[i]).commit();
				editor.putString(MEMORY_GAME_SCOREBOARD_HITS_36_RATING+i, ratings[i]).commit();
				editor.putString(MEMORY_GAME_SCOREBOARD_TIME_36_SCORE+i, arrayTimes[i]).commit();
				editor.putString(MEMORY_GAME_SCOREBOARD_TIME_36_RATING+i, ratings[i]).commit();
			}
			// 48 items
			arrayHits = context.getResources().getStringArray(R.array.scoreboard_48_cards_hits);
			arrayTimes = context.getResources().getStringArray(R.array.scoreboard_48_cards_time);
			for(i = 0; i < 5; i++) {
				editor.putString(MEMORY_GAME_SCOREBOARD_HITS_48_SCORE+i, arrayHits[i]).commit();
				editor.putString(MEMORY_GAME_SCOREBOARD_HITS_48_RATING+i, ratings[i]).commit();
				editor.putString(MEMORY_GAME_SCOREBOARD_TIME_48_SCORE+i, arrayTimes[i]).commit();
				editor.putString(MEMORY_GAME_SCOREBOARD_TIME_48_RATING+i, ratings[i]).commit();
			}
			editor.putString(Preferences.APP_SCOREBOARD_TABLE_MEMORY_INITIALIZED, INITIALIZED).commit();
		}
	}
	

	public void initializePairfinderScoreboard() {
		// Seeds the pairfinder table once, under its own marker, independent of the memory tables.
		if(preferences.getString(Preferences.APP_SCOREBOARD_TABLE_PAIRFINDER_INITIALIZED, null) == null) {
			int i = 0;
			String[] ratings = context.getResources().getStringArray(R.array.scoreboard_rating);
			arrayTimes = context.getResources().getStringArray(R.array.scoreboard_pairfinder);
			for(; i < 5; i++) {
				editor.putString(PAIRFINDER_SCOREBOARD_POINTS+i, arrayTimes[i]).commit();
				editor.putString(PAIRFINDER_SCOREBOARD_RATING+i, ratings[i]).commit();
			}
			editor.putString(Preferences.APP_SCOREBOARD_TABLE_PAIRFINDER_INITIALIZED, INITIALIZED).commit();
		}
	}
	
	public void initializeSequenceScoreboard() {
		// Seeds the sequence table once, under its own marker; it uses the same ratings texts as
		// the other tables.
		if(preferences.getString(Preferences.APP_SCOREBOARD_TABLE_SEQUENCE_INITIALIZED, null) == null) {
			int i = 0;
			String[] ratings = context.getResources().getStringArray(R.array.scoreboard_rating);
			arrayHits = context.getResources().getStringArray(R.array.scoreboard_sequence);
			for(; i < 5; i++) {
				editor.putString(SEQUENCE_SCOREBOARD_POINTS+i, arrayHits[i]).commit();
				editor.putString(SEQUENCE_SCOREBOARD_RATING+i, ratings[i]).commit();
			}
			editor.putString(Preferences.APP_SCOREBOARD_TABLE_SEQUENCE_INITIALIZED, INITIALIZED).commit();
		}
	}

	private void saveMemory12Hits(List<ScoreboardItem> list) {
		// Writes list positions 0 to 4, so the list needs at least five entries; the sixth,
		// lowest-ranked entry is ignored. ""+int stores the decimal text that parseInt reads back.
		for(int i = 0; i < 5; i++) {
			editor.putString(MEMORY_GAME_SCOREBOARD_HITS_12_SCORE+i, ""+list.get(i).getHits()).commit();
			editor.putString(MEMORY_GAME_SCOREBOARD_HITS_12_RATING+i, list.get(i).getDate()).commit();
		}
	}

	private void saveMemory12Time(List<ScoreboardItem> list) {
		for(int i = 0; i < 5; i++) {
			editor.putString(MEMORY_GAME_SCOREBOARD_TIME_12_SCORE+i, ""+list.get(i).getHits()).commit();
			editor.putString(MEMORY_GAME_SCOREBOARD_TIME_12_RATING+i, list.get(i).getDate()).commit();
		}
	}

	private void saveMemory24Hits(List<ScoreboardItem> list) {
		for(int i = 0; i < 5; i++) {
			editor.putString(MEMORY_GAME_SCOREBOARD_HITS_24_SCORE+i, ""+list.get(i).getHits()).commit();
			editor.putString(MEMORY_GAME_SCOREBOARD_HITS_24_RATING+i, list.get(i).getDate()).commit();
		}
	}

	private void saveMemory24Time(List<ScoreboardItem> list) {
		for(int i = 0; i < 5; i++) {
			editor.putString(MEMORY_GAME_SCOREBOARD_TIME_24_SCORE+i, ""+list.get(i).getHits()).commit();
			editor.putString(MEMORY_GAME_SCOREBOARD_TIME_24_RATING+i, list.get(i).getDate()).commit();
		}
	}

	private void saveMemory36Hits(List<ScoreboardItem> list) {
		for(int i = 0; i < 5; i++) {
			editor.putString(MEMORY_GAME_SCOREBOARD_HITS_36_SCORE+i, ""+list.get(i).getHits()).commit();
			editor.putString(MEMORY_GAME_SCOREBOARD_HITS_36_RATING+i, list.get(i).getDate()).commit();
		}
	}

	private void saveMemory36Time(List<ScoreboardItem> list) {
		for(int i = 0; i < 5; i++) {
			editor.putString(MEMORY_GAME_SCOREBOARD_TIME_36_SCORE+i, ""+list.get(i).getHits()).commit();
			editor.putString(MEMORY_GAME_SCOREBOARD_TIME_36_RATING+i, list.get(i).getDate()).commit();
		}
	}

	private void saveMemory48Hits(List<ScoreboardItem> list) {
		for(int i = 0; i < 5; i++) {
			editor.putString(MEMORY_GAME_SCOREBOARD_HITS_48_SCORE+i, ""+list.get(i).getHits()).commit();
			editor.putString(MEMORY_GAME_SCOREBOARD_HITS_48_RATING+i, list.get(i).getDate()).commit();
		}
	}

	private void saveMemory48Time(List<ScoreboardItem> list) {
		for(int i = 0; i < 5; i++) {
			editor.putString(MEMORY_GAME_SCOREBOARD_TIME_48_SCORE+i, ""+list.get(i).getHits()).commit();
			editor.putString(MEMORY_GAME_SCOREBOARD_TIME_48_RATING+i, list.get(i).getDate()).commit();
		}
	}
	
	public void saveMemoryItem(ScoreboardItem itemHits, ScoreboardItem itemTime, String category) {
		// Compares the category with the four clouds string resources. A category that matches
		// none of them saves nothing, and a null category throws NullPointerException. The hits
		// entry is saved before the time entry.
		if(category.equals(context.getResources().getString(R.string.clouds_12))) {
			addScoreboardItemMemory12Hits(itemHits);
			addScoreboardItemMemory12Time(itemTime);
		} else if(category.equals(context.getResources().getString(R.string.clouds_24))) {
			addScoreboardItemMemory24Hits(itemHits);
			addScoreboardItemMemory24Time(itemTime);
		} else if(category.equals(context.getResources().getString(R.string.clouds_36))) {
			addScoreboardItemMemory36Hits(itemHits);
			addScoreboardItemMemory36Time(itemTime);
		} else if(category.equals(context.getResources().getString(R.string.clouds_48))) {
			addScoreboardItemMemory48Hits(itemHits);
			addScoreboardItemMemory48Time(itemTime);
		}
	}
	
	public void savePairfinderItem(ScoreboardItem item) {
		addScoreboardItemPairfinder(item);
	}
	
	private void savePairfinderTime(List<ScoreboardItem> list) {
		// Writes the POINTS and RATING keys for slots 0 to 4 from the list, which is already
		// sorted.
		for(int i = 0; i < 5; i++) { 
			editor.putString(PAIRFINDER_SCOREBOARD_POINTS+i, ""+list.get(i).getHits()).commit();
			editor.putString(PAIRFINDER_SCOREBOARD_RATING+i, list.get(i).getDate()).commit();
		}
	}
	
	public void saveSequenceItem(ScoreboardItem item) {
		addScoreboardItemSequence(item);
	}
	
	private void saveSequencePoints(List<ScoreboardItem> list) {
		// Writes the list in its reversed, largest-first order, so slot 0 holds the highest
		// points.
		for(int i = 0; i < 5; i++) { 
			editor.putString(SEQUENCE_SCOREBOARD_POINTS+i, ""+list.get(i).getHits()).commit();
			editor.putString(SEQUENCE_SCOREBOARD_RATING+i, list.get(i).getDate()).commit();
		}
	}

	public void setAudioStreamEnabled(boolean value) {
		editor.putBoolean(Preferences.APP_AUDIO_ENABLED, value).commit();
	}

	public void setDifficultyLevel(String difficultyLevel) {
		editor.putString(Preferences.APP_DIFFICULTY_LEVEL, difficultyLevel).commit();
	}
	
	public boolean getSelfAdCached() {
		// True once any value is stored under the key; the stored text itself is never checked.
		return preferences.getString(Preferences.APP_SELF_AD_ACTIVE, null) != null;
	}
	
	public void setSelfAdCached() {
		editor.putString(Preferences.APP_SELF_AD_ACTIVE, "active").commit();
	}
	
}
