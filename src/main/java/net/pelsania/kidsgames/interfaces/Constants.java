/*
 * Shared constants that other classes get by implementing this interface, so they can use the
 * names unqualified. The boolean flags are compile-time switches. The strings are preference keys,
 * key prefixes, card and category names, and an asset path. Each scoreboard prefix ends in an
 * underscore because PreferenceManager appends a slot index from 0 to 4 to build the real
 * SharedPreferences key.
 */
package net.pelsania.kidsgames.interfaces;

public interface Constants {

	/**
	 * These are static final primitives, so Java inlines their values into every class that reads
	 * them; after changing one, recompile all callers.
	 */
	public static final boolean NOOK = false;
	public static final boolean AMAZON = false;
	public static final boolean BLACKBERRY = false;
	public static final boolean PLAY = true;
	public static final boolean ADMOB_ENABLED = true;
	public static final boolean FULL = true;
	
	public static final String MY_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	public static final String NOOK_PRODUCT_DETAILS_EAN = "0000000000000";
	
	public static final String CARDS_ARRAY = "cards_array";
	public static final String CARDS_CATEGORY = "cards_category";
	
	public static final String CARDS_TOYS = "cards_toys";
	public static final String CARDS_BIRDS = "cards_birds";
	public static final String CARDS_ANIMALS = "cards_animals";
	public static final String CARDS_LETTERS = "cards_letters";
	public static final String CARDS_COLORS = "cards_colors";
	public static final String CARDS_NUMBERS = "cards_numbers";
	public static final String CARDS_FLOWERS = "cards_flowers";
	public static final String CARDS_FISHES = "cards_fishes";
	public static final String CARDS_FRUITS = "cards_fruits";
	
	public static final String CATEGORY_ANIMALS = "category_animals";
	public static final String CATEGORY_TOYS = "category_toys";
	public static final String CATEGORY_COLORS = "category_colors";
	public static final String CATEGORY_NUMBERS = "category_numbers";
	public static final String CATEGORY_BIRDS = "category_birds";
	public static final String CATEGORY_FISHES = "category_fishes";
	public static final String CATEGORY_FRUITS = "category_fruits";
	public static final String CATEGORY_FLOWERS = "category_flowers";
	public static final String CATEGORY_LETTERS = "category_letters";
	
	public static final String FONT_SRF2 = "fonts/SRF2.ttf";

	/**
	 * Key prefixes: appending the slot index gives keys such as pairfinder_scoreboard_points_0 for
	 * the top slot. The POINTS or SCORE key holds the number as a decimal string, and the matching
	 * RATING key holds the text paired with it.
	 */
	public static final String PAIRFINDER_SCOREBOARD_POINTS = "pairfinder_scoreboard_points_";
	public static final String PAIRFINDER_SCOREBOARD_RATING = "pairfinder_scoreboard_rating_";

	public static final String SEQUENCE_SCOREBOARD_POINTS = "sequence_scoreboard_points_";
	public static final String SEQUENCE_SCOREBOARD_RATING = "sequence_scoreboard_rating_";

	/**
	 * There are four memory board sizes (12, 24, 36 and 48), each with a separate hits table and
	 * time table, so there are eight tables and sixteen prefixes.
	 */
	public static final String MEMORY_GAME_SCOREBOARD_HITS_12_SCORE = "memory_game_scoreboard_hits_12_score_";
	public static final String MEMORY_GAME_SCOREBOARD_HITS_24_SCORE = "memory_game_scoreboard_hits_24_score_";
	public static final String MEMORY_GAME_SCOREBOARD_HITS_36_SCORE = "memory_game_scoreboard_hits_36_score_";
	public static final String MEMORY_GAME_SCOREBOARD_HITS_48_SCORE = "memory_game_scoreboard_hits_48_score_";
	public static final String MEMORY_GAME_SCOREBOARD_HITS_12_RATING = "memory_game_scoreboard_hits_12_rating_";
	public static final String MEMORY_GAME_SCOREBOARD_HITS_24_RATING = "memory_game_scoreboard_hits_24_rating_";
	public static final String MEMORY_GAME_SCOREBOARD_HITS_36_RATING = "memory_game_scoreboard_hits_36_rating_";
	public static final String MEMORY_GAME_SCOREBOARD_HITS_48_RATING = "memory_game_scoreboard_hits_48_rating_";
	public static final String MEMORY_GAME_SCOREBOARD_TIME_12_SCORE = "memory_game_scoreboard_time_12_score_";
	public static final String MEMORY_GAME_SCOREBOARD_TIME_24_SCORE = "memory_game_scoreboard_time_24_score_";
	public static final String MEMORY_GAME_SCOREBOARD_TIME_36_SCORE = "memory_game_scoreboard_time_36_score_";
	public static final String MEMORY_GAME_SCOREBOARD_TIME_48_SCORE = "memory_game_scoreboard_time_48_score_";
	public static final String MEMORY_GAME_SCOREBOARD_TIME_12_RATING = "memory_game_scoreboard_time_12_rating_";
	public static final String MEMORY_GAME_SCOREBOARD_TIME_24_RATING = "memory_game_scoreboard_time_24_rating_";
	public static final String MEMORY_GAME_SCOREBOARD_TIME_36_RATING = "memory_game_scoreboard_time_36_rating_";
	public static final String MEMORY_GAME_SCOREBOARD_TIME_48_RATING = "memory_game_scoreboard_time_48_rating_";
	
	/**
	 * Written as the value of the "table initialized" marker keys; PreferenceManager only checks
	 * that a marker is non-null, so the exact text does not matter.
	 */
	public static final String INITIALIZED = "initialized";
	public static final String LEVEL_SKILL = "level_skill";
	public static final String LEVEL_SPEED = "level_speed";
	public static final String SELF_AD_CACHED = "self_ad_cached";
	public static final String MEMORY_GAME_DIFFICULTY_12 = "memory_game_difficulty_12";
	public static final String MEMORY_GAME_DIFFICULTY_24 = "memory_game_difficulty_24";
	public static final String MEMORY_GAME_DIFFICULTY_36 = "memory_game_difficulty_36";
	public static final String MEMORY_GAME_DIFFICULTY_48 = "memory_game_difficulty_48";
	
	public static final String ASCENDENT = "ascendent";
	public static final String DESCENDENT = "descendent";
	
}
