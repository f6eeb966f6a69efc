/*
 * Each MUSIC_ id is an index into MUSIC_FILES and each SOUND_ id an index into GAME_SOUND_FILES,
 * so an id and its path must keep the same position. SoundManager loads every path of both arrays
 * when it is made and keys the loaded samples by path. Play turns a MUSIC_ id into its path, while
 * playSfx takes the path itself, the entry of GAME_SOUND_FILES at the SOUND_ id.
 */
package sk.minotra.mahjongmania2;

/**
 * The ids of the music and of the sound effects, and the class path names of their files.
 */
public class Sounds {
	/**
	 * SoundManager.Play reads MUSIC_FILES at this id, so the four ids 0 to 3 must match the four
	 * paths in order.
	 */
	public static final int MUSIC_MENU = 0;
	public static final int MUSIC_GAME1 = 1;
	public static final int MUSIC_GAME2 = 2;
	public static final int MUSIC_RESULT = 3;

	/**
	 * A path that cannot be read is skipped by SoundManager.load with a message, and Play then
	 * returns without sound for that id.
	 */
	public static final String[] MUSIC_FILES = {
			"/sounds/music_menu.wav",
			"/sounds/music_game1.wav",
			"/sounds/music_game2.wav",
			"/sounds/music_result.wav" };

	/**
	 * The SOUND_ ids run without a gap from 0 to 39, forty in all, matching the forty paths; a new
	 * sound needs its path added at the same position.
	 */
	public static final int SOUND_MENU_CLICK = 0;
	public static final int SOUND_MENU_YES = 1;
	public static final int SOUND_MENU_NO = 2;
	public static final int SOUND_MENU_LOCKED_LEVEL = 3;
	public static final int SOUND_MENU_STATUS_BAR_IN = 4;
	public static final int SOUND_GAME_SELECT_STONE = 5;
	public static final int SOUND_GAME_DESELECT_STONE = 6;
	public static final int SOUND_GAME_BLOCKED_STONE = 7;
	public static final int SOUND_GAME_HINT = 8;
	public static final int SOUND_GAME_RESTART = 9;
	public static final int SOUND_GAME_SHUFFLE = 10;
	public static final int SOUND_GAME_UNDO = 11;
	public static final int SOUND_GAME_FINISH = 12;
	public static final int SOUND_GAME_STAR_LOST = 13;
	/**
	 * The five dealing ids are consecutive, so the nth is SOUND_GAME_DEALING_1 + n - 1, for
	 * example 14 + 2 = 16 for the third.
	 */
	public static final int SOUND_GAME_DEALING_1 = 14;
	public static final int SOUND_GAME_DEALING_2 = 15;
	public static final int SOUND_GAME_DEALING_3 = 16;
	public static final int SOUND_GAME_DEALING_4 = 17;
	public static final int SOUND_GAME_DEALING_5 = 18;
	/**
	 * The twelve combo ids are consecutive, so combo n is SOUND_GAME_COMBO_1 + n - 1, for example
	 * 19 + 4 = 23 for SOUND_GAME_COMBO_5.
	 */
	public static final int SOUND_GAME_COMBO_1 = 19;
	public static final int SOUND_GAME_COMBO_2 = 20;
	public static final int SOUND_GAME_COMBO_3 = 21;
	public static final int SOUND_GAME_COMBO_4 = 22;
	public static final int SOUND_GAME_COMBO_5 = 23;
	public static final int SOUND_GAME_COMBO_6 = 24;
	public static final int SOUND_GAME_COMBO_7 = 25;
	public static final int SOUND_GAME_COMBO_8 = 26;
	public static final int SOUND_GAME_COMBO_9 = 27;
	public static final int SOUND_GAME_COMBO_10 = 28;
	public static final int SOUND_GAME_COMBO_11 = 29;
	public static final int SOUND_GAME_COMBO_12 = 30;
	/**
	 * The result ids come in three groups of three consecutive ids, each group counted from its _1
	 * id.
	 */
	public static final int SOUND_RESULT_TOTAL_1 = 31;
	public static final int SOUND_RESULT_TOTAL_2 = 32;
	public static final int SOUND_RESULT_TOTAL_3 = 33;
	public static final int SOUND_RESULT_CUP_1 = 34;
	public static final int SOUND_RESULT_CUP_2 = 35;
	public static final int SOUND_RESULT_CUP_3 = 36;
	public static final int SOUND_RESULT_COUNTING_1 = 37;
	public static final int SOUND_RESULT_COUNTING_2 = 38;
	public static final int SOUND_RESULT_COUNTING_3 = 39;

	/**
	 * Indexed by the SOUND_ ids.
	 */
	public static final String[] GAME_SOUND_FILES = {
			"/sounds/menu_click.wav",
			"/sounds/menu_yes.wav",
			"/sounds/menu_no.wav",
			"/sounds/menu_locked_level.wav",
			"/sounds/menu_status_bar_in.wav",
			"/sounds/game_select_stone.wav",
			"/sounds/game_deselect_stone.wav",
			"/sounds/game_blocked_stone.wav",
			"/sounds/game_hint.wav",
			"/sounds/game_restart.wav",
			"/sounds/game_shuffle.wav",
			"/sounds/game_undo.wav",
			"/sounds/game_finish.wav",
			"/sounds/game_star_lost.wav",
			"/sounds/game_dealing_1.wav",
			"/sounds/game_dealing_2.wav",
			"/sounds/game_dealing_3.wav",
			"/sounds/game_dealing_4.wav",
			"/sounds/game_dealing_5.wav",
			"/sounds/game_combo_1.wav",
			"/sounds/game_combo_2.wav",
			"/sounds/game_combo_3.wav",
			"/sounds/game_combo_4.wav",
			"/sounds/game_combo_5.wav",
			"/sounds/game_combo_6.wav",
			"/sounds/game_combo_7.wav",
			"/sounds/game_combo_8.wav",
			"/sounds/game_combo_9.wav",
			"/sounds/game_combo_10.wav",
			"/sounds/game_combo_11.wav",
			"/sounds/game_combo_12.wav",
			"/sounds/result_total_1.wav",
			"/sounds/result_total_2.wav",
			"/sounds/result_total_3.wav",
			"/sounds/result_cup_1.wav",
			"/sounds/result_cup_2.wav",
			"/sounds/result_cup_3.wav",
			"/sounds/result_counting_1.wav",
			"/sounds/result_counting_2.wav",
			"/sounds/result_counting_3.wav" };
}
