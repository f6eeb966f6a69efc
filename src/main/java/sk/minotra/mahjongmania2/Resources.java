/*
 * Keeps a static registry that maps fixed integer ids to image files, sprite sheets, bitmap fonts
 * and a text bundle, and loads each one into a public static array when asked. Callers first set
 * the directories with initGraphicsDirs and initLangDirs, because every file path is built from
 * them at load time. The load methods for images, sprites and fonts skip a slot that is already
 * filled. A failed load leaves its slot null, so a later call tries again. Fonts and texts are
 * released by clearing their slots, and freeAllResources clears every slot of the image, sprite
 * and font arrays.
 */
package sk.minotra.mahjongmania2;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.mahjongmania2.graphics.GFont;
import sk.minotra.mahjongmania2.text.ResourceBundle;

/**
 * All members are static, so every screen of the game reads and fills the same arrays.
 */
public class Resources {
	/**
	 * Image ids are slot indices into resImgs and also the cases that loadImage switches on.
	 */
	public static final int IMG_RES_ROTATION = 0;
	public static final int IMG_LOGO_INLOGIC = 1;
	public static final int IMG_LOGO = 2;
	public static final int IMG_BG = 3;
	public static final int IMG_TEXT_BRAKE = 4;
	public static final int IMG_SCORE_STAR = 5;
	public static final int IMG_BTN_SHADOW = 6;
	public static final int IMG_ABOUT = 7;
	/**
	 * Sizes resImgs, so it must stay one greater than the largest image id; a new id at or above
	 * it would throw ArrayIndexOutOfBoundsException in loadImage's cache check.
	 */
	public static final int TOTAL_IMGS = 8;


	/**
	 * Sprite ids begin at 2, and loadSprite has no case for 0 or 1, so resSprs slots 0 and 1
	 * always stay null.
	 */
	public static final int SPR_ICONS = 2;
	public static final int SPR_ARROWS = 3;
	public static final int SPR_MEDALS = 4;
	public static final int SPR_CUPS = 5;
	public static final int SPR_STONES_SELECTOR = 6;
	public static final int SPR_STONES = 7;
	public static final int SPR_TILES = 8;
	public static final int SPR_TIME_BAR = 9;
	public static final int SPR_FIREWORK = 10;
	public static final int SPR_DIALOG = 11;
	public static final int SPR_BUTTON_ICONS = 12;
	public static final int SPR_MENU_BUT = 13;
	public static final int SPR_BUT_LEVEL = 14;
	public static final int SPR_TOP_BG = 15;
	public static final int SPR_TIMEBAR_FG = 16;
	public static final int SPR_STONES_SELECTOR_ZOOM = 17;
	public static final int SPR_STONES_ZOOM = 18;
	public static final int SPR_TILES_ZOOM = 19;
	public static final int SPR_CUP= 20;
	
	
	/**
	 * Equals SPR_CUP + 1 (20 + 1 = 21), so the largest sprite id still fits in resSprs.
	 */
	public static final int TOTAL_SPRS = 21;

	/**
	 * Font ids index resGFonts, and loadGFont picks each font's image file by the same value.
	 */
	public static final int GFONT_MAIN_WHITE = 0;
	public static final int GFONT_MAIN_WHITE_SMALL = 1;
	public static final int GFONT_MAIN_DARK = 2;
	public static final int GFONT_MAIN_WHITE_BLACK = 3;
	public static final int GFONT_MAIN_WHITE_BLACK_SMALL = 4;
	public static final int TOTAL_GFONTS = 5;

	/**
	 * The only id that selects a slot of resTexts, and the only case that loadText handles.
	 */
	public static final int TEXT_MAIN = 0;

	
	/**
	 * No method of this class uses these values, and they fall outside resTexts, which has
	 * TOTAL_TEXTS (one) slot.
	 */
	public static final int TEXT_MAIN_QUIT_QUESTION = 2;
	public static final int TEXT_MAIN_YES = 4;
	public static final int TEXT_MAIN_NO = 5;
	public static final int TEXT_MAIN_PLAY = 6;
	public static final int TEXT_MAIN_SETTINGS = 7;
	public static final int TEXT_MAIN_INSTRUCTIONS = 8;
	public static final int TEXT_MAIN_ABOUT = 9;
	public static final int TEXT_MAIN_MORE_GAMES = 10;
	public static final int TEXT_MAIN_SOUND = 11;
	public static final int TEXT_MAIN_RESET = 14;
	public static final int TEXT_MAIN_QUIT_TO_MENU = 15;
	public static final int TEXT_MAIN_QUIT_TO_MENU_QUESTION = 16;
	public static final int TEXT_MAIN_LEVEL = 17;
	
	public static final int TEXT_MAIN_ON = 18;
	public static final int TEXT_MAIN_OFF = 19;
	public static final int TEXT_MAIN_VERSION = 20;	
	public static final int TEXT_MAIN_EXIT_APP_QUESTION = 21;


	public static final int TEXT_MAIN_MODE_EASY = 30;
	public static final int TEXT_MAIN_MODE_MEDIUM = 31;
	public static final int TEXT_MAIN_MODE_HARD = 32;
	public static final int TEXT_MAIN_MODE_TUTORIAL = 33;
	public static final int TEXT_MAIN_ENABLE_MUSIC_QUESTION = 3;
	
	public static final int TEXT_MAIN_USED_UNDO = 40;
	public static final int TEXT_MAIN_MATCHES = 39;
	public static final int TEXT_MAIN_TIME = 41;
	public static final int TEXT_MAIN_TOTAL = 42;
	public static final int TEXT_MAIN_NEW_RECORD = 43;
	public static final int TEXT_MAIN_RECORD = 44;

	public static final int TEXT_MAIN_HELP_1 = 105;
	public static final int TEXT_MAIN_HELP_2A = 106;
	public static final int TEXT_MAIN_HELP_2B = 1060;
	public static final int TEXT_MAIN_HELP_3_KEYBOARD = 107;
	public static final int TEXT_MAIN_HELP_3_TOUCH = 108;

	
	public static final int TEXT_MAIN_OUT_OF_MOVES_KEYBOARD = 111;
	public static final int TEXT_MAIN_OUT_OF_MOVES_TOUCH = 112;
	public static final int TEXT_MAIN_OUT_OF_MOVES_RESTART_KEYBOARD = 113;
	public static final int TEXT_MAIN_OUT_OF_MOVES_RESTART_TOUCH = 114;
	
	public static final int TEXT_MAIN_OUT_OF_TIME_RESTART_KEYBOARD = 115;
	public static final int TEXT_MAIN_OUT_OF_TIME_RESTART_TOUCH = 116;
	
	public static final int TEXT_MAIN_END_LEVEL_TEXT1 = 117;
	public static final int TEXT_MAIN_END_LEVEL_TEXT2 = 118;
	public static final int TEXT_MAIN_END_LEVEL_TEXT3 = 119;
	public static final int TEXT_MAIN_END_LEVEL_TEXT4 = 120;
	public static final int TEXT_MAIN_END_LEVEL_TEXT5 = 121;
	public static final int TEXT_MAIN_END_LEVEL_TEXT6 = 122;
	public static final int TEXT_MAIN_END_LEVEL_TEXT7 = 123;
	public static final int TEXT_MAIN_END_LEVEL_TEXT8 = 124;
	public static final int TEXT_MAIN_END_LEVEL_TEXT9 = 125;
	public static final int TEXT_MAIN_END_LEVEL_TEXT10 = 126;
	
	public static final int TEXT_MAIN_COMBO = 127;
	public static final int TEXT_MAIN_AUTOFOCUS = 128;
	
	public static final int TEXT_MAIN_CONTINUE = 132;
	public static final int TEXT_MAIN_CONTINUE_QUESTION = 133;
	public static final int TEXT_MAIN_RESET_QUESTION = 134;
	public static final int TEXT_MAIN_RESTART = 135;
	public static final int TEXT_MAIN_RESTART_QUESTION = 136;
	
	

	
	
	public static final int TEXT_MAIN_TUTORIAL_CLASSIC_L1_M1 = 86;
	public static final int TEXT_MAIN_TUTORIAL_CLASSIC_L1_M2_1 = 87;
	public static final int TEXT_MAIN_TUTORIAL_CLASSIC_L1_M2_2 = 88;
	public static final int TEXT_MAIN_TUTORIAL_CLASSIC_L1_M3_KEYBOARD = 89;
	public static final int TEXT_MAIN_TUTORIAL_CLASSIC_L1_M3_TOUCH = 90;
	public static final int TEXT_MAIN_TUTORIAL_CLASSIC_L1_M4 = 91;
	
	public static final int TEXT_MAIN_TUTORIAL_CLASSIC_L2_M1_1 = 92;
	public static final int TEXT_MAIN_TUTORIAL_CLASSIC_L2_M1_2 = 93;
	public static final int TEXT_MAIN_TUTORIAL_CLASSIC_L2_M2 = 94;
	public static final int TEXT_MAIN_TUTORIAL_CLASSIC_L2_M3_COMBO1 = 95;
	public static final int TEXT_MAIN_TUTORIAL_CLASSIC_L2_M3_COMBO2 = 96;

	
	public static final int TEXT_MAIN_TUTORIAL_CLASSIC_L3_M1 = 97;
	public static final int TEXT_MAIN_TUTORIAL_CLASSIC_L4_M1 = 98;
	public static final int TEXT_MAIN_TUTORIAL_CLASSIC_L4_M2_KEYBOARD = 99;
	public static final int TEXT_MAIN_TUTORIAL_CLASSIC_L4_M2_TOUCH = 100;
	public static final int TEXT_MAIN_TUTORIAL_CLASSIC_L4_M3 = 101;
	
	public static final int TEXT_MAIN_TUTORIAL_CLASSIC_L5_M1 = 102;
	public static final int TEXT_MAIN_TUTORIAL_CLASSIC_L5_M2 = 103;
	
	

	

	/**
	 * Sizes resTexts, so loadText and freeText accept only index 0.
	 */
	public static final int TOTAL_TEXTS = 1;

	/**
	 * initLangDirs resets this flag to false on every language change; no other method here reads
	 * or writes it.
	 */
	public static boolean sysFont = false;

	/**
	 * Every image, sprite and font path starts with this prefix. It is "/" until initGraphicsDirs
	 * replaces it, so graphics loaded before that call come from the root.
	 */
	private static String graphicsBaseDir = "/";
	private static String graphicsDisplayDir = "/";

	/**
	 * These arrays are the caches: a slot is null until its load succeeds, and callers read the
	 * arrays directly.
	 */
	public static Image resImgs[] = new Image[TOTAL_IMGS];
	public static Sprite resSprs[] = new Sprite[TOTAL_SPRS];
	public static GFont resGFonts[] = new GFont[TOTAL_GFONTS];

	/**
	 * Prefix for the text bundle file, rebuilt by initLangDirs from the language code.
	 */
	private static String langDir = "/";
	public static String langCode = "";
	public static ResourceBundle resTexts[] = new ResourceBundle[TOTAL_TEXTS];

	/**
	 * Only the height decides the folder; the width has no effect. For example, a height of 800
	 * selects "/480x800/", while a height of 1280 leaves the previous value, which is "/" on first
	 * use.
	 */
	public static void initGraphicsDirs(int displayWidth, int displayHeight) {
		// Because nothing resets the prefix, a later call with a height above 854 keeps
		// "/480x800/" if an earlier call set it.
		if (displayHeight <= 854) {
			graphicsBaseDir = "/480x800/";
		}
	}

	/**
	 * Turns any load failure into a null return instead of an exception, and prints the requested
	 * path each time to trace which files load.
	 */
	public static Image createImage(String file) {
		Image img = null;
		// Catching Throwable also covers errors, such as running out of memory while decoding, not
		// only a missing resource.
		try {
			System.out.println(file);
			img = Image.createImage(file);
			
		} catch (Throwable e) {

		}
		// Every caller checks for this null, either directly or through createSprite's catch.
		if (img == null) {
			System.out.println("null");
		}
		return img;
	}

	/**
	 * Cuts an image into equal frames by dividing its size by the given column and row counts,
	 * then builds a Sprite with that frame size.
	 */
	public static Sprite createSprite(Image img, int nFrameColumns,
			int nFrameRows) {
		Sprite spr;
		try {
			int wid = img.getWidth();
			int hei = img.getHeight();

			// Integer division: a 450 by 250 sheet with 9 columns and 5 rows gives 50 by 50
			// frames. A null img or a zero count throws inside the try, so the result is null.
			int sprWid = wid / nFrameColumns;
			int sprHei = hei / nFrameRows;

			// Sprite rejects a frame size that does not divide the image size exactly; that
			// exception is caught as well and also yields null.
			spr = new Sprite(img, sprWid, sprHei);
		} catch (Exception e) {
			System.out.println("Error loading sprites");
			spr = null;
		}
		return spr;
	}

	/**
	 * Maps an image id to its file under graphicsBaseDir and loads it only when the slot is empty,
	 * so repeated calls cost nothing once an image is loaded.
	 */
	public static void loadImage(int idx) {
		String fileName = null;
		switch (idx) {
		case IMG_RES_ROTATION:
			fileName = graphicsBaseDir + "rot.png";
			break;
		case IMG_LOGO_INLOGIC:
			fileName = graphicsBaseDir + "inlogic.png";
			break;
		case IMG_LOGO:
			fileName = graphicsBaseDir + "logo.png";
			break;
		case IMG_BG:
			fileName = graphicsBaseDir + "bg.png";
			break;
		case IMG_TEXT_BRAKE:
			fileName = graphicsBaseDir + "text_brake.png";
			break;
		case IMG_SCORE_STAR:
			fileName = graphicsBaseDir + "score_star.png";
			break;
		case IMG_BTN_SHADOW:
			fileName = graphicsBaseDir + "btn_shadow.png";
			break;

		case IMG_ABOUT:
			fileName = graphicsBaseDir + "about_logo.png";
			break;

		}
		// An unknown id leaves fileName null, so the method returns without touching resImgs, even
		// for an index outside the array.
		if (fileName != null) {
			// If createImage returned null earlier, the slot is still null and the load is tried
			// again on the next call.
			if (resImgs[idx] == null) {
				resImgs[idx] = createImage(fileName);
			}

		}
	}

	public static void freeImage(int idx) {
	}

	/**
	 * Loads each listed id in order; a duplicate id costs nothing after the first load, because of
	 * the cache check.
	 */
	public static void loadImages(int[] idxs) {
		for (int i = 0; i < idxs.length; i++) {
			loadImage(idxs[i]);
		}
	}

	public static void freeImages(int[] idxs) {
	}

	/**
	 * Works like loadImage but also records each sheet's column count (n1) and row count (n2),
	 * which createSprite uses to cut the frames.
	 */
	public static void loadSprite(int idx) {
		String fileName = null;
		// The 1 by 1 defaults are never used, because an unknown id leaves fileName null and skips
		// the load.
		int n1 = 1;
		int n2 = 1;

		switch (idx) {
		case SPR_ICONS:
			fileName = graphicsBaseDir + "icons.png";
			n1 = 11;
			n2 = 2;
			break;
		case SPR_ARROWS:
			fileName = graphicsBaseDir + "arows.png";
			n1 = 2;
			n2 = 1;
			break;
		case SPR_MEDALS:
			fileName = graphicsBaseDir + "medal.png";
			n1 = 4;
			n2 = 1;
			break;
		case SPR_CUPS:
			fileName = graphicsBaseDir + "stars_dialog.png";
			n1 = 4;
			n2 = 1;
			break;
		case SPR_STONES_SELECTOR:
			fileName = graphicsBaseDir + "selector.png";
			n1 = 4;
			n2 = 1;
			break;
		case SPR_STONES:
			fileName = graphicsBaseDir + "stones_tiles.png";
			n1 = 3;
			n2 = 1;
			break;
		case SPR_TILES:
			fileName = graphicsBaseDir + "tiles.png";
			n1 = 9;
			n2 = 5;
			break;
		case SPR_TIME_BAR:
			fileName = graphicsBaseDir + "timebar_bg.png";
			n1 = 3;
			n2 = 1;
			break;
		case SPR_FIREWORK:
			fileName = graphicsBaseDir + "firework.png";
			n1 = 12;
			n2 = 1;
			break;
		case SPR_DIALOG:
			fileName = graphicsBaseDir + "dialog.png";
			n1 = 3;
			n2 = 3;
			break;
		case SPR_BUTTON_ICONS:
			fileName = graphicsBaseDir + "button_icons.png";
			n1 = 2;
			n2 = 1;
			break;
		// SPR_MENU_BUT and SPR_BUT_LEVEL both read button.png, but cut it into 6 and 2 columns
		// respectively. Each one loads its own Image, so the two sprites have different frame
		// widths.
		case SPR_MENU_BUT:
			fileName = graphicsBaseDir + "button.png";
			n1 = 6;
			n2 = 1;
			break;
		case SPR_BUT_LEVEL:
			fileName = graphicsBaseDir + "button.png";
			n1 = 2;
			n2 = 1;
			break;
		case SPR_TOP_BG:
			fileName = graphicsBaseDir + "top.png";
			n1 = 3;
			n2 = 1;
			break;
		case SPR_TIMEBAR_FG:
			fileName = graphicsBaseDir + "timebar_fg.png";
			n1 = 3;
			n2 = 1;
			break;
		case SPR_STONES_SELECTOR_ZOOM:
			fileName = graphicsBaseDir + "selector_big.png";
			n1 = 4;
			n2 = 1;
			break;
		case SPR_STONES_ZOOM:
			fileName = graphicsBaseDir + "stones_tiles_big.png";
			n1 = 3;
			n2 = 1;
			break;
		case SPR_TILES_ZOOM:
			fileName = graphicsBaseDir + "tiles_big.png";
			n1 = 9;
			n2 = 5;
			break;
		case SPR_CUP:
			fileName = graphicsBaseDir + "cups.png";
			n1 = 4;
			n2 = 1;
			break;

		}
		// A sprite is built only when its slot is empty, so a new frame layout for an id takes
		// effect only after the slot is cleared.
		if (fileName != null) {
			if (resSprs[idx] == null) {
				// If the image fails to load, createSprite receives null and returns null, so the
				// slot stays empty and the next call retries.
				resSprs[idx] = createSprite(createImage(fileName), n1, n2);
			}

		}
	}

	public static void freeSprite(int idx) {
	}

	/**
	 * Loads each listed sprite id in order through loadSprite.
	 */
	public static void loadSprites(int[] idxs) {
		for (int i = 0; i < idxs.length; i++) {
			loadSprite(idxs[i]);
		}
	}

	public static void freeSprites(int[] idxs) {

	}

	/**
	 * Builds a bitmap font from a strip image. It chooses a table of per-glyph pixel widths from
	 * the image height and from the screen size, so the same glyph order works for every font
	 * size.
	 */
	private static GFont createGFontMain(Image img) {
		short charWidths[] = null;
		short spaceWidth = 0;

		
		// Entry i of this list is the glyph whose width is charWidths[i], and the list order,
		// including W before V, must match the order of glyphs in the image. Adding a character
		// means adding a width to every table at the same position.
		char[] fontChars = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J',
				'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'W',
				'V', 'X', 'Y', 'Z', 'Á', 'À', 'Ä', 'Å', 'Â', 'Ã', 'Ç', 'Č',
				'Ď', 'Ě', 'É', 'È', 'Ë', 'Ê', 'Í', 'Ì', 'Ï', 'Î', 'Ľ', 'Ň',
				'Ñ', 'Ó', 'Ò', 'Ö', 'Ô', 'Õ', 'Ú', 'Ù', 'Ü', 'Û', 'Ů', 'Ý',
				'Ŕ', 'Ř', 'Ś', 'Š', 'Ť', 'Ž', '$', 'ß', '#', '&', '@', '*',
				'\\', '/', '[', '(', '{', '}', ')', ']', '|', '—', '÷', '%',
				'<', '>', '°', '+', '-', '=', '~', '.', ',', ':', ';', '\"',
				'\'', '`', '“', '!', '?', '¡', '¿',

				'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'Đ' };

		// Screens under 900 pixels high and under 600 wide use the first set of tables. Any larger
		// dimension switches to the second set, whose heights run from 21 up to 64.
		if (MainCanvas.HEIGHT<900&&MainCanvas.WIDTH<600){
			// The image height works as the key of the font size. For example, a 480 by 800 screen
			// with a 16-pixel-high font image takes case 16. A height with no case leaves
			// charWidths null, and the return statement then throws NullPointerException.
			switch (img.getHeight()) {
			// Every case in both branches sets a space width of 1. The value 0 remains only when
			// no case matches, and that path fails at the return anyway.
			case 7:
				spaceWidth = 1;
				charWidths = new short[] { 5, 5, 4, 6, 4, 4, 5, 5, 2, 4, 5, 4,
						6, 6, 5, 5, 5, 5, 4, 5, 5, 5, 6, 5, 5, 4, 5, 5, 6, 6, 6,
						4, 4, 5, 5, 4, 5, 4, 3, 3, 3, 4, 5, 5, 5, 5, 5, 5, 6, 5,
						5, 5, 5, 4, 4, 5, 5, 4, 5, 4, 4, 4, 4, 3, 3, 3, 3, 3, 3,
						4, 3, 4, 6, 3, 3, 3, 2, 3, 2, 3, 2, 3, 3, 2, 3, 4, 5, 2,
						4, 5, 5, 5, 5, 4, 5, 4, 5, 5, 3, 3 };
				break;
			case 8:
				spaceWidth = 1;
				charWidths = new short[] { 6, 7, 5, 6, 5, 5, 6, 5, 3, 4, 6, 5,
						7, 6, 6, 6, 6, 6, 5, 5, 6, 6, 8, 6, 6, 5, 6, 7, 7, 6, 6,
						5, 5, 6, 5, 5, 5, 5, 3, 3, 3, 5, 6, 6, 6, 5, 7, 6, 6, 6,
						6, 6, 6, 5, 5, 5, 6, 4, 5, 4, 4, 6, 5, 3, 4, 4, 4, 4, 4,
						4, 4, 3, 6, 3, 4, 4, 3, 2, 3, 3, 3, 3, 4, 2, 3, 5, 6, 3,
						5, 5, 6, 5, 6, 5, 5, 5, 7, 5, 3, 4 };
				break;
			case 10:
				spaceWidth = 1;
				charWidths = new short[] { 8, 8, 6, 8, 7, 6, 7, 7, 4, 6, 7, 6,
						9, 8, 7, 7, 7, 7, 6, 7, 7, 7, 10, 8, 8, 6, 8, 8, 8, 9,
						9, 6, 6, 7, 7, 7, 7, 6, 4, 4, 4, 6, 7, 7, 8, 7, 8, 7,
						8, 7, 7, 7, 7, 6, 6, 7, 7, 6, 6, 6, 5, 7, 6, 4, 4, 4, 4,
						4, 4, 4, 5, 4, 7, 4, 4, 5, 4, 4, 3, 3, 3, 3, 5, 3, 4, 6,
						7, 4, 6, 6, 7, 6, 6, 6, 7, 7, 8, 7, 3, 5 };
				break;
			case 11:
				spaceWidth = 1;
				charWidths = new short[] { 9, 9, 7, 8, 7, 6, 8, 8, 4, 6, 8, 6,
						10, 8, 8, 9, 8, 8, 7, 8, 8, 8, 11, 8, 8, 6, 9, 9, 9, 9,
						9, 6, 7, 9, 7, 6, 7, 7, 4, 5, 4, 7, 8, 7, 8, 8, 9, 8, 8,
						8, 8, 8, 8, 6, 6, 7, 8, 6, 7, 6, 6, 8, 6, 5, 4, 5, 4, 5,
						4, 5, 5, 5, 8, 5, 5, 5, 4, 3, 4, 4, 3, 3, 5, 3, 4, 6, 8,
						4, 7, 7, 8, 7, 7, 6, 8, 7, 9, 8, 3, 6 };
				break;
			case 13:
				spaceWidth = 1;
				charWidths = new short[] { 10, 10, 8, 10, 8, 8, 9, 9, 4, 7, 9,
						7, 12, 9, 9, 9, 9, 9, 8, 8, 9, 9, 12, 9, 9, 7, 10, 10,
						11, 10, 11, 8, 7, 9, 8, 8, 8, 8, 5, 5, 4, 8, 9, 8, 10,
						9, 9, 9, 9, 9, 8, 9, 8, 7, 8, 8, 9, 7, 8, 7, 7, 9, 8, 5,
						5, 5, 5, 5, 5, 6, 6, 6, 10, 5, 6, 5, 4, 4, 5, 5, 4, 4,
						6, 4, 5, 6, 10, 4, 7, 7, 9, 7, 8, 8, 9, 8, 11, 14, 6, 4 };
				break;
			case 14:
				spaceWidth = 1;
				charWidths = new short[] { 10, 10, 9, 10, 9, 8, 10, 9, 4, 8,
						10, 7, 13, 10, 10, 10, 9, 10, 8, 9, 9, 10, 13, 10, 10,
						8, 11, 10, 11, 11, 11, 8, 8, 10, 8, 8, 9, 8, 5, 5, 5, 8,
						9, 9, 10, 9, 10, 10, 10, 10, 9, 9, 9, 8, 7, 8, 10, 7, 8,
						7, 7, 9, 8, 5, 5, 6, 5, 5, 5, 6, 6, 5, 10, 6, 5, 6, 4, 4,
						4, 5, 4, 4, 6, 4, 4, 8, 9, 5, 8, 8, 9, 8, 9, 8, 9, 9,
						11, 9, 4, 7 };
				break;
			case 16:
				spaceWidth = 1;
				charWidths = new short[] { 12, 12, 10, 12, 9, 9, 10, 11, 4, 9,
						11, 9, 15, 12, 12, 12, 11, 11, 10, 11, 11, 11, 15, 11,
						12, 8, 13, 13, 12, 12, 12, 10, 9, 11, 10, 10, 10, 9, 6,
						6, 5, 9, 12, 10, 11, 11, 12, 12, 11, 11, 11, 11, 10, 9,
						8, 10, 11, 8, 9, 9, 7, 10, 9, 6, 5, 6, 6, 5, 6, 7, 8, 7,
						12, 7, 7, 6, 4, 4, 5, 5, 4, 5, 6, 4, 5, 8, 11, 6, 9, 9,
						11, 10, 10, 9, 11, 10, 13, 10, 5, 8, 8 };
				break;
			case 17:
				spaceWidth = 1;
				charWidths = new short[] { 12, 12, 10, 13, 10, 10, 11, 10, 5,
						8, 11, 9, 14, 12, 12, 11, 11, 11, 9, 10, 11, 11, 16, 12,
						11, 8, 13, 12, 12, 13, 13, 9, 10, 12, 9, 10, 10, 9, 7,
						6, 5, 9, 11, 11, 11, 12, 12, 11, 12, 11, 10, 11, 10, 9,
						8, 10, 12, 9, 9, 8, 8, 11, 9, 6, 6, 6, 6, 5, 6, 6, 8, 6,
						12, 7, 7, 7, 5, 5, 5, 5, 5, 4, 7, 4, 5, 8, 11, 5, 10, 10,
						11, 9, 10, 9, 11, 10, 13, 10, 5, 8 };
				break;
			case 18:
				spaceWidth = 1;
				charWidths = new short[] { 14, 14, 11, 14, 11, 10, 12, 12, 5,
						9, 12, 10, 16, 13, 12, 13, 13, 13, 11, 12, 12, 17, 12,
						14, 13, 10, 14, 14, 14, 14, 14, 15, 10, 11, 13, 11, 11,
						11, 11, 11, 6, 6, 7, 7, 9, 13, 13, 13, 13, 13, 13, 13,
						12, 12, 12, 12, 13, 14, 12, 12, 10, 10, 11, 9, 11, 12,
						10, 10, 12, 9, 10, 12, 6, 7, 7, 7, 7, 7, 7, 9, 7, 13, 7,
						8, 8, 7, 5, 5, 10, 5, 6, 5, 6, 8, 5, 6, 8, 6, 9, 5, 10,
						12, 6, 11, 10, 12, 10, 12, 10, 13, 11, 14, 5 };
				break;

			case 20:
				spaceWidth = 1;
				charWidths = new short[] { 15, 14, 11, 14, 12, 11, 12, 12, 5,
						11, 13, 10, 16, 13, 14, 14, 13, 13, 11, 13, 13, 13, 18,
						14, 14, 11, 15, 15, 15, 15, 15, 11, 10, 14, 11, 11, 11,
						11, 7, 6, 6, 11, 14, 12, 14, 14, 14, 14, 14, 13, 12, 13,
						12, 11, 10, 12, 14, 10, 11, 9, 9, 13, 11, 7, 7, 7, 7, 7,
						7, 8, 9, 7, 14, 7, 8, 7, 5, 5, 6, 6, 5, 5, 8, 5, 6, 10,
						14, 7, 11, 11, 13, 11, 12, 10, 13, 12, 15, 13, 6, 9 };
				break;
			case 21:
				spaceWidth = 1;
				charWidths = new short[] { 15, 15, 12, 16, 12, 12, 14, 13, 5,
						11, 13, 10, 17, 14, 14, 15, 14, 14, 12, 13, 14, 14, 19,
						14, 14, 11, 16, 16, 16, 16, 16, 12, 11, 14, 12, 12, 12,
						11, 7, 6, 7, 11, 15, 14, 14, 14, 15, 14, 14, 14, 14, 13,
						13, 11, 11, 12, 14, 11, 12, 10, 10, 13, 11, 7, 7, 8, 7,
						7, 7, 9, 10, 7, 14, 8, 8, 8, 5, 6, 6, 6, 5, 6, 8, 5, 6,
						10, 14, 7, 12, 12, 13, 12, 13, 11, 13, 12, 15, 14, 6,
						10 };
				break;
			case 25:
				spaceWidth = 1;
				charWidths = new short[] { 18, 17, 14, 18, 15, 14, 16, 16, 6,
						13, 17, 13, 21, 17, 17, 17, 17, 17, 14, 16, 16, 16, 23,
						18, 17, 13, 19, 19, 18, 19, 18, 13, 13, 16, 14, 14, 14,
						14, 9, 8, 8, 13, 17, 16, 17, 16, 17, 17, 17, 16, 16, 16,
						16, 13, 13, 15, 16, 12, 14, 13, 11, 15, 13, 9, 8, 8, 9,
						9, 9, 10, 12, 9, 17, 9, 10, 9, 7, 7, 8, 7, 7, 6, 10, 6,
						7, 12, 16, 8, 13, 14, 16, 14, 15, 13, 16, 14, 19, 16, 7,
						12 };
				break;
			case 27:
				spaceWidth = 1;
				charWidths = new short[] { 20, 20, 16, 20, 16, 15, 18, 18, 7,
						14, 18, 15, 23, 19, 18, 19, 19, 19, 16, 18, 18, 26, 18,
						19, 19, 15, 21, 21, 21, 21, 21, 21, 16, 15, 18, 15, 15,
						16, 15, 16, 9, 8, 10, 10, 14, 19, 19, 19, 20, 20, 19,
						19, 18, 18, 18, 18, 18, 19, 17, 17, 14, 15, 16, 14, 16,
						19, 14, 15, 17, 13, 15, 17, 9, 9, 10, 10, 9, 10, 11, 13,
						10, 19, 11, 11, 11, 11, 7, 7, 14, 8, 8, 7, 9, 11, 7, 9,
						11, 9, 13, 8, 13, 18, 9, 17, 16, 18, 16, 17, 15, 18, 16,
						21, 10 };
				break;
			case 31:
				spaceWidth = 1;
				charWidths = new short[] { 22, 22, 18, 23, 18, 16, 20, 19, 8,
						16, 20, 15, 26, 21, 20, 21, 20, 21, 17, 20, 20, 20, 28,
						21, 21, 16, 23, 23, 23, 23, 23, 17, 16, 21, 17, 17, 17,
						17, 11, 9, 9, 16, 21, 20, 20, 20, 22, 20, 21, 19, 19,
						19, 19, 16, 15, 18, 21, 14, 17, 15, 14, 19, 16, 10, 10,
						10, 11, 11, 11, 12, 14, 11, 20, 12, 11, 11, 8, 8, 9, 9,
						8, 8, 12, 7, 9, 15, 20, 10, 17, 17, 20, 17, 18, 16, 20,
						18, 23, 19, 9, 14 };
				break;
			}
		}else{
			// Some heights appear in both branches with different tables. Case 27 here starts 20,
			// 20, 15 where the small-screen table starts 20, 20, 16, so one image can measure
			// differently on different screens.
			switch (img.getHeight()) {
	
			case 21:
				spaceWidth = 1;
				charWidths = new short[] { 15, 15, 12, 16, 12, 12, 14, 13, 5,
						11, 13, 10, 17, 14, 14, 15, 14, 14, 12, 13, 14, 14, 19,
						14, 14, 11, 16, 16, 16, 16, 16, 12, 11, 14, 12, 12, 12,
						11, 7, 6, 7, 11, 15, 14, 14, 14, 15, 14, 14, 14, 14, 13,
						13, 11, 11, 12, 14, 11, 12, 10, 10, 13, 11, 7, 7, 8, 7,
						7, 7, 9, 10, 7, 14, 8, 8, 8, 5, 6, 6, 6, 5, 6, 8, 5, 6,
						10, 14, 7, 12, 12, 13, 12, 13, 11, 13, 12, 15, 14, 6,
						10 };
				break;
			case 23:
				spaceWidth = 1;
				charWidths = new short[] { 17, 17, 13, 17, 13, 13, 15, 14, 6,
						12, 15, 12, 20, 16, 15, 16, 15, 16, 13, 15, 15, 15, 21,
						16, 15, 12, 17, 17, 17, 18, 17, 13, 13, 15, 13, 13, 13,
						13, 8, 7, 7, 12, 15, 15, 15, 15, 16, 16, 16, 14, 15, 14,
						14, 11, 12, 14, 16, 11, 12, 11, 10, 14, 12, 8, 8, 9, 8,
						8, 8, 9, 11, 8, 16, 9, 9, 8, 6, 6, 7, 6, 6, 6, 9, 6, 7,
						11, 15, 7, 12, 13, 15, 12, 14, 12, 14, 14, 17, 14, 7, 11 };
				break;
			case 25:
				spaceWidth = 1;
				charWidths = new short[] { 18, 17, 14, 18, 15, 14, 16, 16, 6,
						13, 17, 13, 21, 17, 17, 17, 17, 17, 14, 16, 16, 16, 23,
						18, 17, 13, 19, 19, 18, 19, 18, 13, 13, 16, 14, 14, 14,
						14, 9, 8, 8, 13, 17, 16, 17, 16, 17, 17, 17, 16, 16, 16,
						16, 13, 13, 15, 16, 12, 14, 13, 11, 15, 13, 9, 8, 8, 9,
						9, 9, 10, 12, 9, 17, 9, 10, 9, 7, 7, 8, 7, 7, 6, 10, 6,
						7, 12, 16, 8, 13, 14, 16, 14, 15, 13, 16, 14, 19, 16, 7,
						12 };
				break;
			case 27:
				spaceWidth = 1;
				charWidths = new short[] { 20, 20, 15, 20, 16, 15, 18, 18, 7,
						13, 18, 14, 23, 18, 18, 19, 18, 19, 15, 18, 17, 17, 25,
						19, 19, 14, 21, 21, 20, 20, 20, 15, 14, 19, 15, 15, 15,
						15, 10, 9, 8, 14, 19, 17, 18, 18, 19, 18, 19, 17, 18,
						18, 17, 14, 14, 16, 18, 13, 15, 13, 12, 16, 14, 9, 9, 9,
						10, 9, 9, 11, 12, 10, 19, 11, 10, 10, 7, 7, 8, 8, 7, 7,
						11, 7, 8, 13, 18, 9, 15, 15, 17, 15, 17, 14, 18, 16, 21,
						17, 8, 13 };
				break;
			case 30:
				spaceWidth = 1;
				charWidths = new short[] { 22, 21, 17, 22, 17, 17, 19, 18, 7,
						15, 19, 15, 25, 20, 20, 21, 20, 20, 17, 19, 19, 19, 27,
						20, 20, 15, 22, 23, 23, 22, 22, 16, 16, 20, 16, 17, 16,
						17, 10, 9, 9, 16, 20, 18, 20, 20, 21, 20, 20, 19, 19,
						19, 18, 15, 15, 18, 20, 14, 16, 15, 13, 18, 16, 10, 10,
						10, 11, 10, 10, 12, 13, 11, 20, 11, 12, 11, 8, 7, 8, 9,
						7, 7, 11, 7, 9, 15, 20, 9, 16, 16, 19, 16, 17, 15, 19,
						17, 22, 18, 9, 14 };
				break;
			case 31:
				// Only this case prints a trace line when it is chosen; its widths are used
				// exactly like those of the other cases.
				System.out.println("31 vyska");
				spaceWidth = 1;
				charWidths = new short[] { 22, 22, 18, 23, 18, 16, 20, 19, 8,
						16, 20, 15, 26, 21, 20, 21, 20, 21, 17, 20, 20, 20, 28,
						21, 21, 16, 23, 23, 23, 23, 23, 17, 16, 21, 17, 17, 17,
						17, 11, 9, 9, 16, 21, 20, 20, 20, 22, 20, 21, 19, 19,
						19, 19, 16, 15, 18, 21, 14, 17, 15, 14, 19, 16, 10, 10,
						10, 11, 11, 11, 12, 14, 11, 20, 12, 11, 11, 8, 8, 9, 9,
						8, 8, 12, 7, 9, 15, 20, 10, 17, 17, 20, 17, 18, 16, 20,
						18, 23, 19, 9, 14 };
				break;
			case 35:
				spaceWidth = 1;
				charWidths = new short[] { 25, 25, 19, 25, 20, 18, 22, 22, 9,
						17, 22, 18, 29, 24, 23, 24, 23, 23, 19, 22, 22, 22, 32,
						24, 23, 18, 26, 25, 26, 25, 26, 19, 18, 23, 19, 19, 19,
						19, 12, 10, 10, 17, 24, 22, 23, 23, 23, 23, 24, 23, 22,
						22, 22, 18, 18, 20, 24, 17, 19, 17, 15, 21, 18, 11, 12,
						12, 11, 12, 12, 14, 15, 12, 23, 13, 14, 13, 9, 9, 10,
						10, 8, 8, 14, 8, 9, 16, 23, 11, 18, 18, 22, 18, 21, 17,
						22, 20, 26, 22, 10, 16 };
				break;
			case 38:
				spaceWidth = 1;
				charWidths = new short[] { 28, 27, 22, 27, 22, 20, 24, 23, 10,
						18, 24, 19, 31, 25, 24, 26, 24, 26, 20, 24, 24, 24, 35,
						26, 25, 20, 28, 28, 28, 28, 28, 20, 19, 25, 21, 21, 21,
						21, 13, 12, 11, 19, 25, 23, 24, 25, 26, 25, 26, 24, 24,
						24, 23, 19, 19, 22, 25, 18, 21, 18, 17, 23, 20, 12, 12,
						12, 13, 12, 13, 14, 17, 13, 25, 15, 14, 14, 9, 9, 10,
						10, 9, 9, 15, 8, 11, 18, 24, 12, 20, 21, 24, 21, 22, 19,
						24, 22, 28, 24, 10, 18 };
				break;
			case 41:
				spaceWidth = 1;
				charWidths = new short[] { 29, 28, 22, 29, 23, 22, 25, 25, 10,
						20, 26, 20, 34, 27, 27, 28, 27, 27, 22, 25, 26, 26, 36,
						28, 27, 21, 30, 30, 30, 30, 30, 22, 21, 27, 22, 22, 22,
						22, 14, 12, 12, 21, 27, 25, 27, 27, 28, 27, 27, 26, 26,
						25, 25, 21, 20, 23, 28, 19, 22, 20, 18, 25, 21, 13, 13,
						13, 14, 13, 13, 16, 18, 14, 27, 15, 15, 15, 10, 10, 11,
						12, 10, 10, 15, 10, 11, 19, 26, 12, 22, 22, 26, 22, 24,
						21, 25, 23, 30, 25, 11, 19 };
				break;
			case 43:
				spaceWidth = 1;
				charWidths = new short[] { 31, 29, 23, 30, 24, 23, 27, 27, 10,
						21, 27, 21, 35, 28, 27, 29, 27, 28, 23, 26, 27, 27, 39,
						29, 29, 21, 32, 32, 32, 31, 31, 23, 22, 28, 24, 24, 24,
						23, 14, 13, 13, 21, 29, 26, 28, 27, 29, 28, 29, 27, 27,
						26, 26, 21, 21, 24, 28, 20, 23, 20, 19, 26, 22, 13, 14,
						15, 15, 14, 13, 17, 19, 14, 28, 16, 16, 16, 10, 10, 11,
						12, 10, 10, 16, 10, 11, 20, 27, 13, 23, 22, 26, 23, 25,
						21, 27, 24, 31, 26, 11, 20 };
				break;
			case 45:
				spaceWidth = 1;
				charWidths = new short[] { 32, 31, 24, 32, 25, 24, 28, 27, 11,
						22, 28, 23, 37, 30, 29, 31, 29, 29, 24, 27, 28, 28, 40,
						30, 30, 23, 32, 33, 33, 33, 33, 25, 23, 29, 25, 24, 24,
						24, 15, 14, 13, 23, 29, 28, 29, 29, 30, 29, 30, 28, 28,
						28, 28, 22, 22, 25, 30, 21, 24, 22, 19, 27, 23, 15, 14,
						15, 15, 14, 14, 17, 20, 15, 29, 16, 17, 16, 11, 11, 12,
						12, 10, 10, 17, 10, 12, 21, 29, 14, 23, 24, 28, 24, 26,
						23, 27, 25, 33, 28, 12, 21 };
				break;

			case 64:
				spaceWidth = 1;
				charWidths = new short[] { 46, 43, 35, 44, 35, 33, 39, 39, 15,
						30, 40, 31, 52, 42, 41, 42, 41, 42, 34, 39, 39, 40, 57,
						43, 41, 31, 47, 47, 46, 46, 46, 33, 32, 41, 34, 34, 35,
						34, 21, 19, 18, 31, 42, 38, 41, 41, 43, 40, 43, 39, 40,
						39, 38, 31, 31, 36, 42, 29, 34, 30, 27, 38, 32, 20, 20,
						21, 21, 21, 20, 24, 28, 22, 42, 24, 24, 22, 15, 15, 17,
						17, 14, 15, 24, 14, 17, 30, 40, 19, 33, 33, 40, 33, 36,
						32, 39, 35, 46, 39, 17, 29 };
				break;

			}
		}	

		// The glyph list, the chosen widths and the space width go to GFont, along with the last
		// entry of the width table as the final argument.
		return new GFont(img, fontChars, charWidths, spaceWidth,
				charWidths[charWidths.length - 1]);
	}
	
	/**
	 * The cache check comes before the switch, so an id outside resGFonts throws
	 * ArrayIndexOutOfBoundsException instead of being ignored the way loadImage ignores it.
	 */
	public static void loadGFont(int idx) {
		if (resGFonts[idx] == null) {
			Image img;

			switch (idx) {

			case GFONT_MAIN_WHITE:
				img = createImage(graphicsBaseDir + "fontWhite.png");
				// A missing image file leaves the slot null without calling createGFontMain, so a
				// later call tries again.
				if (img != null) {
					resGFonts[idx] = createGFontMain(img);
				}
				break;

			case GFONT_MAIN_WHITE_SMALL:
				img = createImage(graphicsBaseDir + "fontWhiteSmall.png");
				if (img != null) {
					resGFonts[idx] = createGFontMain(img);
				}
				break;
			case GFONT_MAIN_DARK:
				img = createImage(graphicsBaseDir + "fontDark.png");
				if (img != null) {
					resGFonts[idx] = createGFontMain(img);
				}
				break;
			case GFONT_MAIN_WHITE_BLACK:
				img = createImage(graphicsBaseDir + "fontWhiteDark.png");
				if (img != null) {
					resGFonts[idx] = createGFontMain(img);
				}
				break;
			// The small white-on-dark font falls back to the regular fontWhiteDark.png when its
			// own file does not load. Both slots may then hold fonts built from the same file, but
			// as separate objects.
			case GFONT_MAIN_WHITE_BLACK_SMALL:
				img = createImage(graphicsBaseDir + "fontWhiteDarkSmall.png");
				if (img != null) {
					resGFonts[idx] = createGFontMain(img);
				} else {
					img = createImage(graphicsBaseDir + "fontWhiteDark.png");
					if (img != null) {
						resGFonts[idx] = createGFontMain(img);
					}
				}
				break;
			}

		}
	}

	/**
	 * Clearing the slot drops this class's reference to the font; the next loadGFont for the same
	 * id rebuilds it from its file.
	 */
	public static void freeGFont(int idx) {
		resGFonts[idx] = null;

	}

	/**
	 * Loads each listed font id in order; ids that are already loaded are skipped by loadGFont's
	 * cache check.
	 */
	public static void loadGFonts(int[] idxs) {
		for (int i = 0; i < idxs.length; i++) {
			loadGFont(idxs[i]);
		}
	}

	/**
	 * Clears each listed slot the same way freeGFont does; an id outside resGFonts throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static void freeGFonts(int[] idxs) {
		for (int i = 0; i < idxs.length; i++) {
			resGFonts[idxs[i]] = null;
		}
	}

	/**
	 * Must run before loadText, which reads langDir when it builds the file path. For example, the
	 * code "en" gives the directory "/lang/en/" and the bundle path "/lang/en/m.csr".
	 */
	public static void initLangDirs(String c) {
		langCode = c;
		sysFont = false;
		langDir = "/lang/" + langCode + "/";
	}

	/**
	 * Unlike the other load methods, this one has no cache check. Each call builds a new
	 * ResourceBundle and replaces the old one, so calling it again after initLangDirs switches the
	 * language.
	 */
	public static void loadText(int idx) {
		String fileName = null;
		switch (idx) {
		case TEXT_MAIN:
			System.out.println("langDir = " + langDir);
			fileName = langDir + "m.csr";
			break;

		}
		// An id other than TEXT_MAIN reaches this line with fileName still null, and resTexts
		// accepts only index 0.
		resTexts[idx] = new ResourceBundle(X.singleton, fileName);
	}

	/**
	 * Drops the loaded bundle; code that reads resTexts afterwards finds null until loadText runs
	 * again.
	 */
	public static void freeText(int idx) {
		resTexts[idx] = null;
	}

	/**
	 * Clears every slot of the image, sprite and font arrays, so any later load reads its file
	 * again. resTexts is left as it is, so the text bundle must be released with freeText.
	 */
	public static void freeAllResources() {
		for (int i = 0; i < resImgs.length; i++) {
			resImgs[i] = null;
		}
		for (int i = 0; i < resSprs.length; i++) {
			resSprs[i] = null;
		}

		// Fonts are cleared last, after the images and sprites; any font, sprite or image used
		// after this call has to be loaded again.
		for (int i = 0; i < resGFonts.length; i++) {
			resGFonts[i] = null;
		}
	}
}
