/*
 * Runs one mahjong-solitaire level as a screen. update() advances, on every tick, the timers, the
 * dealing animation, the tutorial script, hints and the finish sequence, and paint() draws the
 * background, buttons, stones, flying scores, status bar and dialogs from the same shared fields.
 * beforeShow() loads resources and then either restores a saved game through loadGame() or builds
 * a new layout with loadLevel(), setTiles() and checkLevel(). Touches reach markTile(), undo(),
 * shuffle() or restart(), which keep the per-tile arrays, the removed stack and the free-stone
 * flags from setStone() in step. When the board is cleared, the result view counts up matches,
 * undos, time and medal, and resultEnd() stores records and unlocks the next level.
 */
package sk.minotra.mahjongmania2.screen;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import sk.minotra.mahjongmania2.MainCanvas;
import sk.minotra.mahjongmania2.Settings;
import sk.minotra.mahjongmania2.Sounds;
import sk.minotra.mahjongmania2.graphics.GFont;
import sk.minotra.mahjongmania2.text.PreparedText;
import sk.minotra.mahjongmania2.util.Particles;
import sk.minotra.mahjongmania2.util.Rectangle;
import sk.minotra.mahjongmania2.GeneralDefs;
import sk.minotra.mahjongmania2.Resources;
import android.graphics.Bitmap;
import android.util.Log;
import sk.minotra.mahjongmania2.util.RandomNum;
import sk.minotra.mahjongmania2.GameDefs;
import sk.minotra.mahjongmania2.LevelTutorial;
import java.io.IOException;
import sk.minotra.mahjongmania2.LevelsReader;
import sk.minotra.mahjongmania2.RMSObjects;
import sk.minotra.mahjongmania2.saves.SavedItem;
import sk.minotra.mahjongmania2.saves.SavedTutorialItem;
import sk.minotra.mahjongmania2.fx.SoundManager;

/**
 * Game screen: paints the top status bar, the control buttons and the mahjong stones for the
 * current level. The value -128 marks an empty slot in tilesOrder, markedTiles, tiles and showed.
 *
 * Game screen logic. The byte and int arrays are parallel and indexed by tile id, and -128 marks
 * an empty, removed or inactive slot. removed is a stack of tile ids, two per match, and
 * removedCursor counts removed tiles, so it is always even.
 *
 * Game screen. layers, posX, posY, tiles, showed and removed are parallel per-tile arrays indexed
 * 0..tilesCount-1, and all must hold at least tilesCount entries.
 *
 * Game screen: per-mode score, medal and unlock storage, game sounds, the tile-movement step and
 * the check that a layout can be fully cleared.
 */
public class ScreenGame implements IScreen {
	/**
	 * Canvas that owns this screen. It is used to repaint, to ask whether the app is interrupted,
	 * and to swap in menu screens when the player leaves.
	 */
	MainCanvas mainCanvas;


	/**
	 * Values of screen. Saved games store screen as a number, so these two values must stay stable
	 * or restored games would open in the wrong view.
	 */
	final byte SCREEN_GAME = 0;
	final byte SCREEN_RESULT = 1;

		
	//STONES
	Sprite sprStones;	
	/**
	 * The zoomed sprites are loaded in beforeShow only when Settings.bAutofocus is set. Without
	 * autofocus they stay null, and every drawing path checks the same setting before it touches
	 * them.
	 */
	Sprite sprStonesZoom;
	Sprite sprStonesSelector;
	Sprite sprStonesSelectorZoom;
	Sprite sprTiles;
	Sprite sprTilesDark;
	Sprite sprTilesZoom;			// zoomed tiles
	
	//CONSTANTS
	static final Random randGenerator = new Random();
	
	/**
	 * Mode ids also pick the record store: saved games use store mode+1 (easy 1 to tutorial 4) and
	 * best scores use store mode+5 (easy 5, medium 6, hard 7).
	 */
	static final byte ID_MODE_EASY = 0;
	static final byte ID_MODE_MEDIUM = 1;
	static final byte ID_MODE_HARD = 2;
	static final byte ID_MODE_TUTORIAL = 3;
	static final byte TOTAL_ID_GAME_MODE = 4;
		
	
	//RESOURCES
	Image imgBg;
	
	//POSITIONS
	// Scrolling of top bar
	int iTopY;
	/**
	 * Slide targets for the top bar, set in initParameters. iTopYIn is 0 and iTopYOut is minus the
	 * bar sprite height; updateTop moves iTopY between them.
	 */
	int iTopYOut;
	int iTopYIn;
	
	
	private int xStartTopBar;
	// Status bar
	private int yPosStatusBar;
	/**
	 * Dialog frame origin and inner width, derived in initParameters from the dialog segment width
	 * swDialog. paintDialog draws the right edge at xDialog + wDialog, so the frame is one segment
	 * wider than wDialog.
	 */
	private int xDialog;
	private int yDialog;
	private int wDialog;

	/**
	 * The top bar starts ten segment widths left of screen centre. paintStatusBar draws segments
	 * from xBar up to xBar + wBar inclusive, which is twenty segments in all, so the bar is
	 * centred.
	 */
	private int xBar;
	private int yBar;
	private int wBar;             //width of top bar in pixels

	/**
	 * Number of middle rows paintDialog draws between the top and bottom edge rows. It is 15 by
	 * default and is changed per resolution and for German text.
	 */
	private int rowsDialog;
	// Dialog rectangle
	private Rectangle rectDialog;
	// Rectangles of game areas
	private Rectangle rectGameArea;		// Main game area of screen
	/**
	 * Text box for the out-of-moves and level-end messages, rebuilt on every updateInfo call.
	 */
	private Rectangle rectTextInfo;	
	/**
	 * Text box for the tutorial messages, built in calculateTextTutorial.
	 */
	private Rectangle rectTextTutorial;
	/**
	 * Computed in initTilesAreas as the size the grid needs, then scaled toward rectGameArea by
	 * setTilesArea.
	 */
	private Rectangle rectTilesArea;		// Actual area where tiles are located
	/**
	 * Rectangle the grid is laid into. setShowedPos places every shown tile relative to its right
	 * and bottom edges, and ddaAutofocus moves it toward the game area centre.
	 */
	private Rectangle rectTilesNew;		// New tiles area

	
	/**
	 * Looked up from Resources in beforeShow. The BlackBg variants draw dialog and result text;
	 * the plain white font draws flying scores and the undo count.
	 */
	GFont fontMainWhite;
	GFont fontMainWhiteBlackBg;
	GFont fontMainWhiteSmall;
	GFont fontMainWhiteBlackBgSmall;
	/**
	 * Static, so one instance is shared by all ScreenGame objects; initInfo replaces it each time
	 * a game is set up.
	 */
	private static PreparedText preparedTextInfo;
	private static PreparedText preparedTextTutorial;


	/**
	 * Animation frame of the selection marker, 0 to 3. update advances it on every second tick.
	 */
	private int frameSelector;
	
	//PLAYGROUND
	// customized autofocus
	int tilesCountX;
	/**
	 * Like tilesCountX, this is the extent of shown tiles in half-tile steps plus 2, raised to at
	 * least 10 by setTilesCounts so small maps do not zoom too far.
	 */
	int tilesCountY;
	/**
	 * Visible tile face size without shadows and layer shift. It is recomputed whenever the zoom
	 * ratio or the layer shift changes.
	 */
	int tileWidth;
	int tileHeight;
	/**
	 * Unclamped counts from setTilesCounts. They size rectTilesNew, while tilesCountX and
	 * tilesCountY size the target area.
	 */
	int tilesNewX;
	int tilesNewY;
	/**
	 * Highest layer found in the leftmost column and in the top row, set by calculateMaxLayer.
	 * topMaxLayer adds room above the grid for stacked layers.
	 */
	int leftMaxLayer;
	int topMaxLayer;

	
	//TIMEBAR
	int iTbShiftX;
	/**
	 * All timebar metrics are fixed fractions of the timebar sprite size, set in initTimebar.
	 * updateTimebar recomputes only the vertical ones and the pointer as the top bar slides.
	 */
	int iTbShiftY;
	int iTbWidth;
	int iTbHeight;
	int iTbX;
	int iTbY;
	int iTbTimeShiftLeft;
	int iTbTimeShiftRight;
	int iTbTimeShiftY;
	int iTbTimeWidth;
	int iTbTimeHeight;
	int iTbTimeX;
	int iTbTimeY;
	
	/**
	 * X of the bronze, silver and gold markers. A later deadline maps further left, because the
	 * bar empties from the right end as time passes.
	 */
	int iTbTimeBronzeX;
	int iTbTimeSilverX;
	int iTbTimeGoldX;
	int iTbTimePointerX;
	/**
	 * Milliseconds per timebar pixel, maxTime divided by the bar width. The pointer sits at the
	 * right end minus playedTime divided by this value.
	 */
	int iTbTimeSegment;
	/**
	 * Pixels of the foreground bar removed from the right, recomputed in paintStatusBar every
	 * frame.
	 */
	private int timebarX;

	//DISAPEARING TILES
	int disapStep;				// riadi disapearing efekt kamenov
	/**
	 * The two tile ids drawn with the removal frame while disapStep counts down from 5 to 0 in
	 * updateDisappearingTiles.
	 */
	int[] disapTiles = new int[2];			// oznaceny kamen, s ktorym rezonujem

	//FLYING SCORES
	int[] flyingScoreStep = new int[10];
	/**
	 * Parallel slots for up to ten flying score labels. A step of 0 marks a free slot;
	 * initFlyingScore takes the first free one and drops the score when all ten are busy.
	 */
	int[] flyingScoreValue = new int[10];
	int[] flyingScoreCenterX = new int[10];
	int[] flyingScoreY = new int[10];
	
	/**
	 * dealingCursor counts how many of the shown stones have started to fade in. In the tutorial
	 * it advances only on every second tick of dealingCounter, so dealing runs at half speed.
	 */
	private int dealingCounter;
	private int dealingCursor;
	/**
	 * Resolution-dependent value from initSpeeds. ddaAutofocus also uses it to bound the shift
	 * that sets its step length.
	 */
	private int dealingSpeed;
	// Animation of dealing tiles
	boolean isDealing;
	/**
	 * When false, updateDealing skips the animation and activates all stones at once.
	 */
	boolean bNewStonesArrangement = true;
	
	/**
	 * Countdown to the next result step, 200 from initNextResultStep, reduced by the tick length
	 * passed to update.
	 */
	private int nextModeCounter;
	/**
	 * Time the level-complete dialog stays up, 9600 from initFinish. A tap cuts it to 100.
	 */
	private int finishCounter;
	
	
	//ANIMATIONS
	int iDialogCenterY;
	/**
	 * Width and height of the info and tutorial text boxes, set in initParameters.
	 */
	int iDialogMaxWidth;
	int iDialogMaxHeight;
	// Playground and its parts sizes, positions
	int iPlaygroundCenterY;
	
	/**
	 * Ticks until a pressed button's action runs. activatePressedControl sets 3, so the pressed
	 * frame shows for a moment before updateNextScreen acts.
	 */
	int iNextScreenCounter = 0;
	/**
	 * Ticks left of the scripted undo press in the tutorial, 6 from initTutorialUndo.
	 */
	int iTutorialUndoCounter = 0;
	/**
	 * Set while nextTutorial runs, so pointerPressedTutorial ignores taps arriving meanwhile.
	 */
	boolean isNextTutorial = false;
	
	/**
	 * Alpha gain per tick. Dealt stones reach 255 in three ticks (86, 172, then 258 clamped to
	 * 255); stones restored by undo take six ticks (48 up to 240, then 288 clamped).
	 */
	final int DEALING_STONE_ALPHA_STEP = 86;
	final int DEALING_STONE_ALPHA_STEP_2 = 48;
	final int DEALING_STONE_ALPHA_MAX = 255;
	boolean bDealingStone[];
	/**
	 * Chooses how alpha is looked up while painting the deal: 0 reads iDealingStoneAlpha by
	 * draw-order position, 1 reads it by tile id. initDealing picks it at random.
	 */
	int iDealingType = 0;
	/**
	 * initDealing picks this at random too. It decides whether updateDealing activates stones
	 * along tilesOrder or in plain id order.
	 */
	int iDealingActivateType = 0;					// aktivacia hernej plochy. 0 - podla tilesOrder, inak podla poradia
	int iDealingStoneAlpha[];
	boolean bStopDealing = false;						// signalizuje, ze treba zastavit dealing
	int iStopDealingId = 0;						// id co sa ma aktivovat az sa zastavi dealing

	
	/**
	 * Hint blink: alpha moves by 64 per tick between 0 and 255, so a fade from 255 takes four
	 * ticks (191, 127, 63, then -1 clamped to 0). At full it holds for 350 of the tick-length
	 * units passed to update.
	 */
	final int HINT_ALPHA_STEP = 64;
	final int HINT_ALPHA_DELAY = 350;
	final int HINT_ALPHA_MAX = 255;
	final int HINT_ALPHA_MIN = 0;
	
	int iHintAlpha = HINT_ALPHA_MAX;
	/**
	 * -1 while fading out, 1 while fading in, 0 while holding at full alpha.
	 */
	int iHintAlphaDirection = -1;
	int iHintAlphaDelayCounter = 0;
	/**
	 * Pause after two blinks, counted down by the tick length. When it reaches zero the blink-step
	 * count resets and blinking resumes.
	 */
	int iHintAlphaCounter = 0;
	/**
	 * Blinks completed since the last pause. Reaching 2 starts a pause of 1400.
	 */
	int iHintAlphaStepsCounter = 0;
	
	//GAME FLOW
	private int[] hints;				// pole indexov nasledujucich dvoch ktore mozem vybrat (max. 2)
	boolean isHint;					// priznak hintu
	/**
	 * Set when no two shown tiles can match at all, and in hard mode whenever moves run out. Only
	 * restart is offered then.
	 */
	boolean isNoSolution;
	/**
	 * True inside removeTiles; tutorial taps and board taps wait while it is set.
	 */
	boolean isRemoving;
	
	boolean isFinished;
	/**
	 * Pixels a flying score rises per tick. It is computed lazily from the font height, so 0 means
	 * it has not been computed yet.
	 */
	int iFlyingScoreStepY = 0;
	/**
	 * Splits the end of updateFinish over two ticks: the first closes the dialog and saves, the
	 * next switches to the result view.
	 */
	boolean bFinishDelay = false;
	/**
	 * While true, updateAfterUndo fades the restored stones back in and paintStones draws them
	 * with their rising alpha.
	 */
	boolean bAfterUndo = false;
	
	
	//TILES
	private byte[] tiles;
	/**
	 * Set by loadLevel, or by loadGame for a saved game. It must be even for checkLevel to accept
	 * a layout.
	 */
	private int tilesCount; // maximalny pocet kamenikov v balicku
	/**
	 * Draw order of tile ids, sorted by layer and then by diagonal x+y, filled by prepareTiles.
	 * Entries after the last found tile are NULL.
	 */
	private int[] tilesOrder;
	/**
	 * Pool of 42 face ids used by setTilesAfterCheckGame. A face already drawn is set to -1.
	 */
	private int[] tilesNumber;		
	/**
	 * Sprite frame of each stone body, written by setStone: 1 for a free stone and 2 for a shaded
	 * one. A frame of 0 draws no face on top.
	 */
	private byte[] stones;
	/**
	 * Grid row in half-tile steps, copied from the level data.
	 */
	private byte[] posY;
	// tile grid positions
	private byte[] posX;
	/**
	 * Stack layer of each tile. Higher layers are painted later and are hit-tested first in
	 * markTile.
	 */
	private byte[] layers;
	/**
	 * Highest layer among shown tiles, from calculateMaxLayer. markTile starts its search there.
	 */
	private int maxLayer;
	/**
	 * Work table for checkLevel. Row 0 records tile ids in the order the trial solve removed them;
	 * row 1 gets the face chosen for each.
	 */
	private int[][] listOfTiles;
	
	/**
	 * undo pops the top two entries back onto the board and writes NULL over them.
	 */
	private int[] removed;
	private int removedCursor;
	/**
	 * Ids of shown tiles in ascending order, filled by initDealing; showedCursor counts them.
	 */
	private int[] pomShowed;
	/**
	 * Set to 1 by setStone when the tile can be picked.
	 */
	private byte[] active;	// -128 - neaktivna
	
	/**
	 * Bounding grid coordinates over all tiles, removed ones included, from calculateMinMaxPos.
	 * minPos is the smaller of minPosX and minPosY; prepareTiles starts its diagonal scan there.
	 */
	private int minPosY;
	private int maxPosY;
	private int minPosX;
	private int maxPosX;
	private int minPos;
	
	private int[] markedTiles;			// pole oznacenych (aj aktivnych) kameni (max. 2)
	/**
	 * Type group of each marked tile from getTilesType. Groups 5 and 6 match by group alone.
	 */
	private byte[] markedTilesType;
	
	// copies of shown positions
	private int[] pomPosX;
	/**
	 * Current animated positions. paintStones draws a stone only when these equal showedPosX and
	 * showedPosY; otherwise paintDealingTiles draws it.
	 */
	private int[] pomPosY;
		
			
	/**
	 * Number of shown tiles listed in pomShowed at the start of dealing.
	 */
	private int showedCursor;
	/**
	 * 1 while the tile is on the board, NULL once it has been removed.
	 */
	private byte[] showed;
	// screen positions of shown tiles
	private int[] showedPosX;
	private int[] showedPosY;
	
	//PARTICLES	
	Sprite sprFirework;
	/**
	 * Largest particle speed, a sixth of the screen width, from initSpeeds.
	 */
	private int particlesSpeed;
	
	//HUD
			
	Sprite sprIcons;
	// Button
	Sprite sprButton;
	Sprite sprButtonActive;
	/**
	 * The same sprite object as sprMedals (see beforeShow), so a frame set on one shows on the
	 * other.
	 */
	Sprite sprStarsDialog;
	Sprite sprMedals;
	Sprite sprMedalsSmall;
	Sprite sprStarSmall;
	/**
	 * Three-frame strip: left end, repeatable middle and right end. The top bar and the dialog
	 * sprites are laid out the same way.
	 */
	Sprite sprTimebar;
	Sprite sprTimebarFg;
	// Top bar
	Sprite sprTopBg;			// background
			
	// Playground dialog
	Sprite sprDialog;
	
	Image imgLogo;	
	
	/**
	 * Localised captions from initTexts, drawn in the result view.
	 */
	String strMatches;
	String strUsedUndo;
	String strTime;
	String strTotalScore;
	// status bar data and structures
	// displayed strings
	String strCombo;	
	String strRecord;
	String strNewRecord;
	
	private int resultTextBrakeY;
	/**
	 * Y of each result row, set in calculateTexts. paintResultDialog shifts them again for small
	 * screens.
	 */
	private int resultMatchesY;
	private int resultUsedUndoY;
	private int resultTimeY;
	private int resultTotalScoreY;
	private int resultMedalY;
	private int resultRecordY;
	
	
	/**
	 * Working values for the foreground length in paintStatusBar. seconds counts half-second
	 * units, playedTime / 500.
	 */
	private int timeBarDiff = 0;
	private int timeBarDiffxTimes = 0;
	private int seconds = 0;
	private int updateCounter = 0;
	/**
	 * Depth of load, save, undo and shuffle work. pointerPressedGame ignores board taps while it
	 * is not zero.
	 */
	private int loadingCounter = 0;

	private int usedUndo = 0;
	// undo and time limits
	private int maxUndo = 0;
	/**
	 * Time budget in milliseconds: 3000 per tile, plus 6000 in easy and 3000 in medium mode.
	 */
	private int maxTime = 0;

	private int playedTime = 0;						// celkovo odohraty cas
	/**
	 * Medal deadlines: bronze at maxTime, silver at two thirds of it and gold at one third.
	 */
	private int timeBronze = 0;
	private int timeSilver = 0;
	private int timeGold = 0;
	/**
	 * Medal 0 to 3 earned on this run, where 3 is gold, and the best one stored for this level.
	 */
	private int medal = 0;
	private int bestMedal = 0;
	
	private int matches = 0;
	/**
	 * Gains comboMultiplier * 100 per match and loses 200 per undo, floored at 0.
	 */
	private int points = 0;
	
	/**
	 * Starts from points in the result sequence and loses another 200 for every used undo.
	 */
	private int score = 0;
	private int bestScore = 0;

	/**
	 * Values shown by the result counters, animated up to their targets by updateTotal or set at
	 * once by next.
	 */
	private int showedMatches = 0;
	private int showedUsedUndo = 0;
	private int showedTime = 0;
	private int showedTotalScore = 0;
	private int showedMedal = 0;
	
	private int screen = SCREEN_GAME;


	/**
	 * Whether side-blocked stones are drawn shaded. initTimes clears it in hard mode.
	 */
	boolean bShadowTiles = true;
	/**
	 * Which button action is pending. updateNextScreen runs it when iNextScreenCounter reaches
	 * zero.
	 */
	boolean bPressedPause = false;
	boolean bPressedOk = false;
	boolean bPressedContinue = false;

	/**
	 * Pixel margins of the stone sprite around the tile face, and the vertical offset per layer.
	 * In autofocus mode they are scaled from the basic values.
	 */
	private int shadowTileLeftRight = 0;
	private int shadowTileUp = 0;
	private int shadowTileDown = 0;
	private int shiftLayerY = 0;

	/**
	 * Unzoomed values from calculateShiftLayer; updateShiftLayerZoom scales them to the current
	 * zoom.
	 */
	private int basicShadowTileLeftRight = 0;
	private int basicShadowTileUp = 0;
	private int basicShadowTileDown = 0;
	private int basicShiftLayerY = 0;

	
	//TUTORIAL
		final byte TUTORIAL_LAYER1 = 0;
	/**
	 * Tutorial stages in order. inactiveLowerLayers locks the tiles below layer 4, 3, 2 or 1 in
	 * stages one to four, and locks none in stage five.
	 */
	final byte TUTORIAL_LAYER2 = 1;
	final byte TUTORIAL_LAYER3 = 2;
	final byte TUTORIAL_LAYER4 = 3;
	final byte TUTORIAL_LAYER5 = 4;
	
	
	public int tutorialLayer; // cislo vrstvy v ktorej sa sustredi tutorial
	public int tutorialDialog; // cislo dialogu v danej vrstve
	/**
	 * Time left for the current tutorial message, 12000 from initTutorial. updateTutorial advances
	 * the step when it runs out.
	 */
	public int tutorialCounter;
	/**
	 * Ticks to wait before nextTutorial runs, 8 from initNextTutorial. This gives the removal
	 * animation time to show.
	 */
	public int tutorialDelayCounter = 0;
		
	
	//RESULT
	final byte RESULT_INIT = 0;
	/**
	 * Result steps in order. nextResultStep walks them, skips the undo steps in hard mode, and
	 * from RESULT_TIME jumps to CUP, NEW_RECORD or END.
	 */
	final byte RESULT_MATCHES = 1;
	final byte RESULT_TOTAL_SCORE_1 = 2;
	final byte RESULT_USED_UNDO = 3;
	final byte RESULT_TOTAL_SCORE_2 = 4;
	final byte RESULT_TIME = 5;
	final byte RESULT_CUP = 6;
	final byte RESULT_NEW_RECORD = 7;
	final byte RESULT_END = 8;
	
	private int resultStep = RESULT_INIT;
	/**
	 * Delay between revealing successive medals, 250, counted down by the tick length.
	 */
	private int resultMedalCounter = 0;
	
	boolean isCombo;					//priznak kombinacie
	boolean isOutOfMoves;
	/**
	 * True while updateTotal animates the current result counter.
	 */
	boolean isTotalCounting;
	/**
	 * Set while markTile runs. Taps and key presses are ignored meanwhile.
	 */
	boolean isCounting;
	/**
	 * bNewRecord shows the new-record caption. bNewRecordFlag marks a better medal, so RESULT_CUP
	 * goes on to the record step.
	 */
	boolean bNewRecord = false;
	boolean bNewRecordFlag = false;
	
	
	//PAUSE
	boolean isPause;					// ak je hra v pauze
	boolean isDialog;					// ak je otvoreny nejaky modal dialog

	//LOADING
	boolean isUpdating;
	/**
	 * Wall-clock time of the last clock update. updateTime and calculateAutohinting measure
	 * elapsed time from it, so it is reset after dealing, dialogs and pauses to keep that time off
	 * the clock.
	 */
	private long previousTime;
		

	/**
	 * Milliseconds until a hint appears, 15000 from initAutohinting.
	 */
	private int autohintingTime; // cas pre hintNext
		
	
	/**
	 * Pressed state of the three buttons: 0 is the left one (restart, or ok on the result view), 1
	 * the centre one (undo or shuffle), 2 the right one (pause).
	 */
	boolean[] bPressedControl = new boolean[3];
	private Rectangle[] rectControls = new Rectangle[3];
	
	/**
	 * Empty-slot marker shared by byte and int arrays; -128 fits in a byte.
	 */
	final byte NULL = -128;
	/**
	 * Width of one dialog sprite segment.
	 */
	private int swDialog;
	private int swBar;            //width of one segment of the top bar
	private int yPos;
	/**
	 * Time since the last match while a combo is active. After 4000 ms updateTime ends the combo.
	 */
	private int comboTime;
	/**
	 * Score multiplier: starts at 1 and rises by one for every two further matches in a combo.
	 */
	private int comboMultiplier;
	private int combos;
	/**
	 * Set by updateAutofocus(true), so that updateAutofocus() runs animated refocus steps on later
	 * ticks.
	 */
	boolean isAutofocus = false;
	/**
	 * Makes the next refocus zoom before it scrolls; cleared once the refocus completes.
	 */
	boolean isUndo = false;
	/**
	 * Set while checkLevel runs its trial solve.
	 */
	boolean loading = false;
	
	/**
	 * True during beforeShow. The input handlers ignore events meanwhile.
	 */
	boolean isLoading = false;
	

        private int gameMode;						// mod hry
        private int level;						// level ktory sa hra


	/**
	 * Only stores the parameters. Resources and level data load in beforeShow, which must run
	 * before update or paint.
	 */
	public ScreenGame(MainCanvas mainCanvas, int gameMode, int level, boolean bNewStonesArrangement) {
		System.out.println("\n \nSCREEN GAME");

		
		this.mainCanvas = mainCanvas;
		this.gameMode = gameMode;
		this.level = level;
		this.bNewStonesArrangement = bNewStonesArrangement;
		
			
	}
	
	/**
	 * The result lies in -(i-1) to i-1, because nextInt can be negative and Java keeps the sign of
	 * the dividend.
	 */
	static final int getRandomInt(int i)
	{
		return (randGenerator.nextInt() % i);
	}

	/**
	 * The result lies in 0 to i-1.
	 */
	static final int getRandomUInt(int i)
	{
		return Math.abs(randGenerator.nextInt() % i);
	}

	

	/**
	 * Per-tick driver. The top bar slide, any pending button action and the timebar position run
	 * even while paused. In play, dealing takes priority; otherwise the tutorial script or the
	 * clock, hints and completion check run, and then the shared animations and a repaint.
	 */
	public void update(long lastRunLenght) {
		
		if(mainCanvas.isInterrupted()) return;
		updateTop();
		updateNextScreen();
		updateTimebar();
		switch (screen) {
			case SCREEN_GAME:
				// A pause stops all play logic and animation, but the three calls above still run.
				if(isPause) return;
				updateCounter++;

				if (isDealing)
				{
					updateDealing();
				}
				else
				{
					if(gameMode==ID_MODE_TUTORIAL)
					{	
						if(Settings.bAutofocus)
							updateAutofocus();
						updateTutorialMain(lastRunLenght);
					}
					else 
					{
						// The clock runs only while no dialog is open, a move is possible and
						// tiles remain.
						if(!isFinished)
						{
							if(Settings.bAutofocus)
								updateAutofocus();
							if(!isPause)
								if(!isOutOfMoves)
									if(!isDialog)
										if(removedCursor<tilesCount)
											updateTime();
							updateHints(lastRunLenght);
							checkGameCompleted();
						} else {
							updateFinish(lastRunLenght);
						}
					}	
									
					// Even ticks advance the selector frame, so it cycles 0, 1, 2, 3 once every
					// eight ticks.
					if (updateCounter % 2 == 0)
						frameSelector = ++frameSelector % 4;				

					if (bAfterUndo)
						updateAfterUndo();
				}
				
				Particles.update();
				updateDisappearingTiles();
				updateFlyingScore();
				mainCanvas.repaint();				
				
		break;
		
		case SCREEN_RESULT:
			if(isPause) return;
			updateCounter++;
			// Counting runs only when no input is being handled. Otherwise every expiry of
			// nextModeCounter advances one result step until RESULT_END.
			if(isTotalCounting && !isCounting && !isUpdating )
				updateTotal(lastRunLenght);
			else{
				if(resultStep!=RESULT_END)
					updateNextMode(lastRunLenght);
			}			
			Particles.update();
			mainCanvas.repaint();
		break;
		}
	}

	/**
	 * Runs the deferred action of a pressed button once its three-tick press animation ends.
	 */
	public void updateNextScreen() {
		if (iNextScreenCounter > 0) {
			iNextScreenCounter--;

			if (iNextScreenCounter <= 0) {
				iNextScreenCounter = 0;
				
				deactivatePressedControls();
				
				if (bPressedPause) {
					bPressedPause = false;
					
					// With moves left, or in the tutorial, the button pauses; when stuck outside
					// the tutorial it leaves to level select.
					if(gameMode==ID_MODE_TUTORIAL || (!isOutOfMoves&&!isNoSolution))
						pause();
					else {
						mainCanvas.changeLastActiveScreen( new ScreenMenu(mainCanvas, ScreenMenu.SCREEN_SELECT_LEVEL, gameMode, level));
						mainCanvas.repaint();
					}	
					
				} else if (bPressedOk) {
					bPressedOk = false;
					resultEnd();				
					
				} else if (bPressedContinue) {
					bPressedContinue = false;
					
					if( screen == SCREEN_GAME ){
						pause();
						
					} else if( screen == SCREEN_RESULT ){
						MainCanvas.soundManager.Stop();
						MainCanvas.soundManager.Play(Sounds.MUSIC_RESULT, 1);
					}
				}

			}

		}
	}

	/**
	 * Slides the bar by a quarter of its height per tick, clamped at the target. With an 80-px bar
	 * it moves 20 px per tick and reaches 0 from -80 in four ticks.
	 */
	public void updateTop() {

		// A bar shorter than 4 px would give a step of 0, so the step is kept at 1 or more.
		int iTopShiftStepY = sprTopBg.getHeight() >> 2;

		if (iTopShiftStepY < 1) iTopShiftStepY = 1;

		if (screen == SCREEN_GAME || screen == SCREEN_RESULT) { // in
			if (iTopY != iTopYIn) {
				iTopY += iTopShiftStepY;

				if (iTopY > iTopYIn)
					iTopY = iTopYIn;
			}
		} else { // out
			if (iTopY != iTopYOut) {
				iTopY -= iTopShiftStepY;

				if (iTopY < iTopYOut)
					iTopY = iTopYOut;
			}
		}
	}

	/**
	 * Keeps the timebar on the sliding top bar and moves the pointer. With maxTime 60000 and a
	 * 300-px bar, one pixel is 200 ms, so after 30000 ms the pointer sits 150 px left of the right
	 * end; it stops at the left end.
	 */
	public void updateTimebar() {
		
		if (screen == SCREEN_GAME) {
			iTbY = iTopY + (sprTopBg.getHeight() >> 2) - (iTbHeight >> 1) + (iTbShiftY >> 1);
			if (MainCanvas.WIDTH < 320 || MainCanvas.HEIGHT < 480)
				iTbY -= iTbShiftY >> 2;
			iTbTimeY = iTbY + (iTbHeight >> 1) - (iTbTimeHeight >> 1) - iTbTimeShiftY;
			
			iTbTimePointerX = iTbTimeX + iTbTimeWidth - playedTime / iTbTimeSegment;
			
			if( iTbTimePointerX < iTbTimeX )
				iTbTimePointerX = iTbTimeX;
			
		}
	}


	/**
	 * Draw order: background, buttons, stones, moving stones, flying scores, status bar, particles
	 * and dialog.
	 */
	public void paint(Graphics g) {
		switch (screen) {

		case SCREEN_GAME:
			paintBg(g);
			paintControls(g);
			paintStones(g);
			paintDealingTiles(g);
			paintFlyingScore(g);			
			paintStatusBar(g);			
			
			// Particles normally go under the completion dialog. At the tutorial finish or the
			// level finish they are drawn after it instead, so each frame paints them exactly
			// once.
			if(!(gameMode==ID_MODE_TUTORIAL && tutorialLayer == TUTORIAL_LAYER5 && tutorialDialog==2))
			if(!(gameMode!=ID_MODE_TUTORIAL && isFinished))				
				Particles.paint(g);			
			
			paintDialogComplete(g);
			
			if(gameMode==ID_MODE_TUTORIAL && tutorialLayer == TUTORIAL_LAYER5 && tutorialDialog==2 || gameMode!=ID_MODE_TUTORIAL && isFinished)				
				Particles.paint(g);
			break;
		case SCREEN_RESULT:
			paintBg(g);
			paintControls(g);
			paintStatusBar(g);
			paintResultDialog(g);
			Particles.paint(g);
			break;
		}

	}

	public void paintBg(Graphics g) {
		g.drawImage(imgBg, 0, 0, Graphics.TOP
				| Graphics.LEFT);
	}

	
	/**
	 * Timebar geometry as fixed fractions of the sprite size (size * 1000 / divisor), so it scales
	 * with the sprite set. It reads maxTime and the medal times, so initTimes calls it after
	 * setting them.
	 */
	public void initTimebar() {

		// inicializacia timebaru
		iTbShiftX = (sprTimebar.getWidth() * 1000) / 5222;
		iTbShiftY = (sprTimebar.getHeight() * 1000) / 7833;

		iTbWidth = sprTimebar.getWidth() * 3;
		iTbHeight = sprTimebar.getHeight();

		iTbX = (MainCanvas.WIDTH >> 1) - (iTbWidth >> 1) - iTbShiftX;
		iTbY = iTopY + (sprTopBg.getHeight() >> 2) - (iTbHeight >> 1) + (iTbShiftY >> 1);
		
		if (MainCanvas.WIDTH < 320 || MainCanvas.HEIGHT < 480)
			iTbY -= iTbShiftY >> 2;
		
		iTbTimeShiftLeft = (sprTimebar.getWidth() * 1000) / 1740;
		iTbTimeShiftRight = (sprTimebar.getWidth() * 1000) / 2136;
		iTbTimeShiftY = (sprTimebar.getHeight() * 1000) / 31333;

		iTbTimeWidth = iTbWidth - iTbTimeShiftLeft - iTbTimeShiftRight;
		iTbTimeHeight = (sprTimebar.getHeight() * 1000) / 9400;
		
		iTbTimeX = iTbX + iTbTimeShiftLeft;
		iTbTimeY = iTbY + (iTbHeight >> 1) - (iTbTimeHeight >> 1) - iTbTimeShiftY;
				
		iTbTimeSegment = maxTime / iTbTimeWidth;
		iTbTimePointerX = iTbTimeX + iTbTimeWidth - playedTime / iTbTimeSegment;								
		
		if( iTbTimePointerX < iTbTimeX )
			iTbTimePointerX = iTbTimeX;
		
		
		// Each marker is centred on its deadline by subtracting half the small medal sprite width.
		iTbTimeBronzeX = iTbTimeX + iTbTimeWidth - timeBronze / iTbTimeSegment - (sprMedalsSmall.getWidth()>>1);
		iTbTimeSilverX = iTbTimeX + iTbTimeWidth - timeSilver / iTbTimeSegment - (sprMedalsSmall.getWidth()>>1);
		iTbTimeGoldX = iTbTimeX + iTbTimeWidth - timeGold / iTbTimeSegment - (sprMedalsSmall.getWidth()>>1);
	}


	
	/**
	 * Draws the top bar from three frames, then, in play, the timebar, the best medal still
	 * reachable and the combo multiplier; the result view shows the level caption instead.
	 */
	public void paintStatusBar(Graphics g)
	{
		int w;
		int x;
		int sw;
		int iCenterY;
		int posX;
		int yMid;
		int timeX;
		
		
		// Vertical position that centres the timebar sprite in the top bar.
		yMid = yBar + (sprTopBg.getHeight() >> 1) - (sprTimebar.getHeight() >> 1);

        //paint top bar
		sprTopBg.setFrame(0);
		sprTopBg.setPosition(xBar, yBar);
		sprTopBg.paint(g);
		
        // The middle frame repeats from one segment in up to the right end frame.
        for (posX = xBar + swBar; posX < xBar + wBar; posX = posX + swBar)
        {

            sprTopBg.setFrame(1);
            sprTopBg.setPosition(posX, yBar);
            sprTopBg.paint(g);

        }        

        //right corner of background
        sprTopBg.setFrame(2);
        sprTopBg.setPosition(xBar + wBar, yBar);
        sprTopBg.paint(g);
		
        
        
        if (screen == SCREEN_GAME)
        {

            //paint remaining time bar
            //in tutorial layer TUTORIAL_LAYER2 the time bar blinks while not dealing
            boolean bOk = true;
            if ((gameMode == ID_MODE_TUTORIAL) && (tutorialLayer == TUTORIAL_LAYER2) && (tutorialDialog >= 0) && (tutorialDialog <= 2))
            {
                if (!isDealing)
                {
                    if ((updateCounter % 20) < 10)
                    {
                        bOk = false;
                    }

                }

            }
            
            if (bOk)
            {
	            // Timebar background is drawn as a left end, middle pieces up to 24 widths, and a
	            // right end at 24 widths.
	            sw = sprTimebar.getWidth();
	            x = xBar + (sprMedalsSmall.getWidth() << 1);
	            w = sw * 24;	
	
	            //left corner of timebar bg - frame 0
	            sprTimebar.setFrame(0);
	            sprTimebar.setPosition(x, yMid);
	            sprTimebar.paint(g);
	
	            //middle part of time bar - frame 1
	            for (posX = x + sw; posX < x + w; posX = posX + sw)
	            {
	
	                sprTimebar.setFrame(1);
	                sprTimebar.setPosition(posX, yMid);
	                sprTimebar.paint(g);
	
	            }        
	
	            //right corner - frame 2
	            sprTimebar.setFrame(2);
	            sprTimebar.setPosition(x + w, yMid);
	            sprTimebar.paint(g);
	            
	            sw = sprTimebarFg.getWidth();
	            // Full foreground width before the elapsed time is taken off; it then becomes the
	            // clip width.
	            timeX = sw * 24;
	            
	            if (!isFinished || !bPressedContinue)
	            {
		            if (playedTime < maxTime && playedTime > 0)
		            {

		            	int oneSecDiff;
		            	// The bar shrinks by w / (maxTime / 500) whole pixels per half second, and
		            	// oneSecDiff is the left-over fraction in 1/500 px. With w 480 and maxTime
		            	// 60000 there are 120 steps of exactly 4 px, so after 30000 ms timebarX is
		            	// 240 and 240 px remain.
		            	oneSecDiff = w * 500 / (maxTime / 500) % 500;		            	
		            	timeBarDiff += (seconds * oneSecDiff) % 500;
		            	if (timeBarDiff > 500)
		            	{
		            		timeBarDiff %= 500;
		            	}
		            	seconds = playedTime / 500;

		            	timebarX = (w / (maxTime / 500)) * seconds;
		            	timeBarDiffxTimes = (seconds * oneSecDiff);
		            	timeBarDiffxTimes /= 500;
		            	timeX -= (timebarX + timeBarDiffxTimes);
		            } 
		            else
		            {
		            	// At zero time the clip covers the whole bar plus one segment; at or past
		            	// maxTime it is empty.
		            	if (playedTime == 0)
		            	{
		            		timeX = w + sw;
		            	}
		            	else
		            	{
		            		timeX = 0;
		            	}
		            }
					w = sprTimebarFg.getWidth() * 24;   
		            
		            // The clip cuts the foreground at timeX; the frames below are drawn in full
		            // and only the clipped part shows.
		            g.setClip(x, yMid, timeX, sprTimebarFg.getHeight());
		            
		            if ((MainCanvas.HEIGHT == 480) && (MainCanvas.WIDTH == 360))
		            {
		            	yBar = yPos + (sprTopBg.getHeight() >> 1) - (sprTimebarFg.getHeight() >> 1);
		            }
		            
		            //---------------------------------------------------
		            //remaining time foreground
		            //left corner of timebar fg - frame 0
		            sprTimebarFg.setFrame(0);
		            sprTimebarFg.setPosition(x, yMid);
		            sprTimebarFg.paint(g);
		
		            //middle part of time bar - frame 1
		            for (posX = x + sw; posX < x + w - timebarX; posX = posX + sw)
		            {
		
		                sprTimebarFg.setFrame(1);
		                sprTimebarFg.setPosition(posX, yMid);
		                sprTimebarFg.paint(g);
		
		            }        
		
		            //right corner - frame 2
		            sprTimebarFg.setFrame(2);
		            sprTimebarFg.setPosition(x + w - timebarX, yMid);            
		            sprTimebarFg.paint(g);
		              
		            
		            
		            // Restore the full-screen clip for later drawing.
		            g.setClip(0, 0, MainCanvas.WIDTH, MainCanvas.HEIGHT);
	
	            }
            }	            
            
        	// Shows the best medal still reachable: gold while playedTime is within timeGold, then
        	// silver, then bronze, and none once bronze has passed.
        	if (playedTime <= timeGold)
    		{
    			sprStarSmall.setFrame(GeneralDefs.MEDALS[3]);
    			sprStarSmall.setPosition(xBar + (sprStarSmall.getWidth() >> 1), yMid + (sprTimebar.getHeight() >> 1) - (sprStarSmall.getHeight() >> 1));
    			sprStarSmall.paint(g);
    		}
    		else if (playedTime <= timeSilver)
    		{
    			sprStarSmall.setFrame(GeneralDefs.MEDALS[2]);
    			sprStarSmall.setPosition(xBar + (sprStarSmall.getWidth() >> 1), yMid + (sprTimebar.getHeight() >> 1) - (sprStarSmall.getHeight() >> 1));
    			sprStarSmall.paint(g);
    		}
    		else if (playedTime <= timeBronze)
    		{
    			sprStarSmall.setFrame(GeneralDefs.MEDALS[1]);
    			sprStarSmall.setPosition(xBar + (sprStarSmall.getWidth() >> 1), yMid + (sprTimebar.getHeight() >> 1) - (sprStarSmall.getHeight() >> 1));
    			sprStarSmall.paint(g);
    		}        
    		
            //combo multiplier
    		if (comboMultiplier > 1)
    		{
    			iCenterY = yMid + (sprTimebar.getHeight() >> 1) - (fontMainWhiteBlackBg.getHeight() >> 1);
    			x = xBar + wBar + swBar - (sprMedalsSmall.getWidth() >> 1);
    			
    			String s;
    			s = "X" + comboMultiplier;
    			fontMainWhiteBlackBg.drawString(g, s.toCharArray(), x + (sprDialog.getWidth() >> 1), iCenterY, Graphics.TOP | Graphics.RIGHT);  	
    		}        
        	
        }
        else
        {
        	//level caption
    		int iX;
    		String sText;
    		
    		// Levels are 0-based inside the game, so the caption adds 1.
    		iX = MainCanvas.WIDTH >> 1;
    		sText = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_LEVEL) + " " + (level + 1);
            iCenterY = yMid + (sprTimebar.getHeight() >> 1) - (fontMainWhiteBlackBg.getHeight() >> 1);
    		fontMainWhiteBlackBg.drawString(g, sText.toCharArray(), iX, iCenterY, Graphics.TOP | Graphics.BASELINE);  	
        }
	}   

    /**
     * Picks the buttons to draw for the current state. The tutorial shows the centre button;
     * normal play shows undo with the undos left, except in hard mode. When stuck, the left button
     * restarts and the centre one shuffles unless there is no solution. After the level ends only
     * the left button shows.
     */
    public void paintControls(Graphics g)
    {
    	if (sprIcons == null)
    	{
    		return;
    	}

    	switch (screen)
    	{
    	case SCREEN_GAME:
        //controls
            if (!isFinished)
            {
            	if (gameMode == ID_MODE_TUTORIAL)
            	{
	            	//tutorial mode
	            	paintControl(g, 1, 2);
	            	
	            }
	        	else if (!isOutOfMoves)
	        	{
	                if (gameMode != ID_MODE_HARD)
	                {
		            	paintControl(g, 1, 2);
		            	// Gap between the button and the count, at least 2 px.
		            	int shiftX = (fontMainWhite.getSpaceWidth() >> 1);
		            	if (shiftX < 2)
		            	{
		            		shiftX = 2;
		            	}
		
		            	//paint number of remaining undos
		            	fontMainWhite.drawString(g, "X".toCharArray(), rectControls[1].getRight() + shiftX, 
		            				rectControls[1].getCenterY() - (fontMainWhite.getHeight() >> 1) - (fontMainWhite.getHeight() >> 3), 
		            				Graphics.TOP | Graphics.LEFT);
		                // The count goes after the "X" plus the same gap again.
		                shiftX += fontMainWhite.stringWidth("X".toCharArray()) + shiftX;
		            	fontMainWhite.drawString(g, String.valueOf(maxUndo - usedUndo).toCharArray(), rectControls[1].getRight() + shiftX, 
								rectControls[1].getCenterY() - (fontMainWhite.getHeight() >> 1) - (fontMainWhite.getHeight() >> 3), 
								Graphics.TOP | Graphics.LEFT);
	                }
	        	}
	        	else
	        	{
	        		//out of moves
	                paintControl(g, 0, 8);
	
	                if ((gameMode != ID_MODE_HARD) && (!isNoSolution))
	                {
	                	fontMainWhite.drawString(g, "*".toCharArray(), rectControls[1].x, rectControls[1].y, Graphics.TOP | Graphics.RIGHT);
	                    paintControl(g, 1, 10);
	                }
	            }
	            
	            // The right button changes icon when play is stuck outside the tutorial.
	            if ((gameMode != ID_MODE_TUTORIAL) && ((isOutOfMoves) || (isNoSolution)))
	            {
	            	//game is out of moves
	            	paintControl(g, 2, 4);    
	            }
	            else
	            {
	                paintControl(g, 2, 9);  
	            }
            }
            else
            {
            	paintControl(g, 0, 6);
            }
            break;
    	case SCREEN_RESULT:
            if (resultStep == RESULT_END)
            {
            	paintControl(g, 0, 6);
            }
            break;
    	}
            

    }

    /**
     * Draws one button. Buttons 0 and 2 are active unless a tutorial step disables button 0;
     * button 1 is active only when its action is allowed. The pressed state uses the icon frame 11
     * further on.
     */
    public void paintControl(Graphics g, int id, int iconFrame)
    {
        boolean bActive;
        boolean bBlink;

        bBlink = false;
        

        bActive = true;
        
        if (id == 0)
        {
        	bActive = true;
        	
        	//disable control in some tutorial steps
        	if (gameMode == ID_MODE_TUTORIAL)
        	{
        		// In tutorial layer TUTORIAL_LAYER4, dialogs 2 and 3 disable control 0 so the player uses
        		// control 1.
        		switch (tutorialLayer)
        		{
        			case TUTORIAL_LAYER4:
        				if ((tutorialDialog == 2) || (tutorialDialog == 3))
        				{
        					bActive = false;
        				}
        				break;
        		}
        	}
        	
        }
        else if (id == 1)
        {
        	bBlink = false;
        	bActive = false;
        	
        	if (gameMode == ID_MODE_TUTORIAL)
        	{
        		
        		// In the tutorial, control 1 is only enabled at TUTORIAL_LAYER4: dialog 2 makes it blink,
        		// dialog 3 makes it steady.
        		switch (tutorialLayer)
        		{
        			case TUTORIAL_LAYER4:
        				if (tutorialDialog == 2)
        				{
        					bBlink = true;
        					bActive = true;
        				}
        				else if (tutorialDialog == 3)
        				{
        					bActive = true;
        				}
        				break;
        		}
        	}
        	else if (!isOutOfMoves)
        	{
                //UNDO
                if (gameMode != ID_MODE_HARD)
                {
        	    	//available once a pair has been removed, tiles remain on the board
        	    	//and undos are left
        	    	if (removedCursor < tilesCount && removedCursor >= 2)
        	    	{
        	    		if (usedUndo < maxUndo)
        	    		{
        	    			bActive = true;
        	    		}
        	    	}
        	    }
        	}
        	else
        	{
                if ((gameMode != ID_MODE_HARD) && (!isNoSolution))
                {
                	bActive = true;
                }
        	}
        }
        else if (id == 2)
        {
        	bActive = true;
        }

        // An active button draws the lit frame, then the normal or pressed frame over it, then its
        // icon.
        if (id == 0 || id == 2)
		{
        	if (bActive)
        	{
   
		        sprButton.setFrame(1);                
	            sprButton.setPosition(rectControls[id].x, rectControls[id].y);
	            sprButton.paint(g);	        	

	            if (bPressedControl[id])
	            {
	            	sprButton.setFrame(1);
	            }
	            else
	            {
	            	sprButton.setFrame(0);
	            }
	            sprButton.setPosition(rectControls[id].x, rectControls[id].y);
	            sprButton.paint(g);

	            if (bPressedControl[id])
	            {
	            	sprIcons.setFrame(iconFrame + 11);
	            }
	            else
	            {
	                sprIcons.setFrame(iconFrame);
	            }
	            sprIcons.setPosition(rectControls[id].getCenterX() - (sprIcons.getWidth() >> 1), 
	            							rectControls[id].getCenterY() - (sprIcons.getHeight() >> 1));
	            sprIcons.paint(g);
			}
			else
			{
		        //paint not solid background
		        sprButton.setFrame(0);
	            sprButton.setPosition(rectControls[id].x, rectControls[id].y);
	            sprButton.paint(g);

	            //paint icon
	            sprIcons.setFrame(iconFrame);
	            sprIcons.setPosition(rectControls[id].getCenterX() - (sprIcons.getWidth() >> 1), 
	            							rectControls[id].getCenterY() - (sprIcons.getHeight() >> 1));
	            sprIcons.paint(g);

			}
		}
		else if (id == 1)
		{
			if (bActive)
	    	{
	            // Blinks on a 20-tick cycle, lit for the second half, and stays unlit while
	            // dealing.
	            if (bBlink)
	            {
	            	//blinking
		        	if ((updateCounter % 20) < 10)
		        	{
		        		sprButton.setFrame(0);
		        	}
		        	else
		        	{
		        		if (!isDealing)
		        		{
		        			sprButton.setFrame(1);
		        		}
		        		else
		        		{
		        			sprButton.setFrame(0);
		        		}
		        	}

		        	sprButton.setPosition(rectControls[id].x, rectControls[id].y);
		            sprButton.paint(g);	        	


   		            //draw	not solid bg
			        sprButton.setFrame(0);
		            sprButton.setPosition(rectControls[id].x, rectControls[id].y);
		            sprButton.paint(g);


		            //draw icon
		            sprIcons.setFrame(iconFrame);
		            sprIcons.setPosition(rectControls[id].getCenterX() - (sprIcons.getWidth() >> 1), 
		            							rectControls[id].getCenterY() - (sprIcons.getHeight() >> 1));
		            sprIcons.paint(g);
	            	            	
	            }
	            else
	            {
	            	//not blinking
			        sprButton.setFrame(1);                
		            sprButton.setPosition(rectControls[id].x, rectControls[id].y);
		            sprButton.paint(g);

		            if (bPressedControl[id])
		            {
		            	sprButton.setFrame(1);
		            }
		            else
		            {
		            	sprButton.setFrame(0);
		            }
		            sprButton.setPosition(rectControls[id].x, rectControls[id].y);
		            sprButton.paint(g);


		            if (bPressedControl[id])
		            {
		            	sprIcons.setFrame(iconFrame + 11);
		            }
		            else
		            {
		        		sprIcons.setFrame(iconFrame);
		            }
		            sprIcons.setPosition(rectControls[id].getCenterX() - (sprIcons.getWidth() >> 1), 
		            						rectControls[id].getCenterY() - (sprIcons.getHeight() >> 1));
		            sprIcons.paint(g);	        	
	            }
	    	}
	    	else
	    	{
	    		sprButton.setFrame(0);
	    		sprButton.setPosition(rectControls[id].x, rectControls[id].y);
		        sprButton.paint(g);
	
		        //draw icon
		        sprIcons.setFrame(iconFrame);
		        sprIcons.setPosition(rectControls[id].getCenterX() - (sprIcons.getWidth() >> 1), 
		        						rectControls[id].getCenterY() - (sprIcons.getHeight() >> 1));
		        sprIcons.paint(g);
	    	}
		}        
    }

    
    
    /**
     * Builds the draw order. For each layer from 0 up, it walks diagonals d = x+y from minPos to
     * maxPosX+maxPosY, scanning x from d down to 0 while y rises, so diagonal 3 visits (3,0),
     * (2,1), (1,2), (0,3). Back tiles come first and later ones overlap them.
     */
    public void prepareTiles()
    {
    	if (tilesOrder == null)
    	{
    		tilesOrder = new int[tilesCount];
    	}
    	int cursor;
    	cursor = 0;
    	int i;
    	
    	int maxLayerPom;
    	maxLayerPom = 0;
		// The top layer is taken over all tiles, removed ones included, so the order covers the
		// whole layout.
		for (i = 0; i < tilesCount; i++)
		{
			if (layers[i] > maxLayerPom)
			{
				maxLayerPom = layers[i];
			}
		}
    	
		//order tiles layer by layer, each layer diagonal by diagonal
		int j;
		int x;
		int y;
		int k;
		for (i = 0; i <= maxLayerPom; i++)
		{
			for (j = minPos; j <= (maxPosX + maxPosY); j++)
			{
				x = j;
				y = 0;
				while (x >= 0)
				{
					for (k = 0; k < tilesCount; k++)
					{
						//find tile in the current layer at position x, y
						if (layers[k] == i && posX[k] == x && posY[k] == y)
						{
							tilesOrder[cursor] = k;
							cursor++;

							//exit from for cycle
							break;
						}

					}
					x--;
					y++;
				}

			}
		}        			
				
		// Slots after the last listed tile are marked empty.
		for (i = cursor; i < tilesCount; i++)
		{
			tilesOrder[i] = NULL;
		}
    }

    /**
     * Draws stones in tilesOrder. A stone is drawn here only once its animated position equals its
     * target; moving ones are drawn by paintDealingTiles. Alpha comes from the deal fade, the undo
     * fade-in or the hint blink.
     */
    public void paintStones(Graphics g)
    {

        int x;
        int y;
        int newX;
        int newY;
        boolean bDisap;
		int i;
		int j;
		
		for (i = 0; i < tilesCount; i++)
		{
			if (tilesOrder[i] != NULL)
			{
				// Alpha is reset for every stone, because the branches below change it per stone.
				g.setAlpha(255);
				
				boolean bDrawStone = false;
				
				//-----------------
	    		x = pomPosX[tilesOrder[i]];
	    		y = pomPosY[tilesOrder[i]];
	    		newX = x - shadowTileLeftRight;
	    		newY = y - shadowTileUp;
	    		
				//is the tile just disappearing
				bDisap = false;

				// A stone being removed keeps its removal frame for the five ticks of disapStep,
				// even though showed is already NULL.
				if (disapStep > 0)
				{
					for (j = 0; j < 2; j++)
					{
						if (disapTiles[j] == tilesOrder[i])
						{
							bDisap = true;
						}
					}
				}
				
				if (Settings.bAutofocus)
				{

					if (bDisap)
					{
					
						sprStonesZoom.setFrame(1); // removing of tile							
						sprStonesZoom.setPosition(newX, newY);
						sprStonesZoom.paint(g);
		
					}					
					else if (showed[tilesOrder[i]] != NULL)
					{
				        if (isDealing)
						{
				        	bDrawStone = true;
				        	
				        	// Type 0 fades stones in by draw-order position, type 1 by tile id,
				        	// which gives two different reveal patterns.
				        	if (iDealingType == 0)
				        	{
				        		g.setAlpha(iDealingStoneAlpha[i]);
				        	}
				        	else
				        	{
				        		g.setAlpha(iDealingStoneAlpha[tilesOrder[i]]);
				        	}
						}
	
				        else if (bAfterUndo && iDealingStoneAlpha[tilesOrder[i]] < DEALING_STONE_ALPHA_MAX)
				        {
				        	//fading effect after undo
				        	bDrawStone = true;
				        	g.setAlpha(iDealingStoneAlpha[tilesOrder[i]]);
				        }
						
				        else if (tilesOrder[i] == hints[0] || tilesOrder[i] == hints[1])
				        {
				            if (isHint)
				            {
				            	bDrawStone = true;
				            	g.setAlpha(iHintAlpha);
				            }
				        }
				        else
				        {
				        	//paint stone
				        	bDrawStone = true;
				        	
				        }
				        
  
						// A stone still moving to its target is skipped here.
						if (bDrawStone && x == showedPosX[tilesOrder[i]] && y == showedPosY[tilesOrder[i]])
						{
		
							sprStonesZoom.setFrame(stones[tilesOrder[i]]); //kamen
							sprStonesZoom.setPosition(newX, newY);
							sprStonesZoom.paint(g);
		
		
							// Frame 0 is a body without a face, so no face is drawn on it.
							if (stones[tilesOrder[i]] != 0)
							{
								if (tiles[tilesOrder[i]] != NULL)
								{
									sprTilesZoom.setFrame(tiles[tilesOrder[i]]); //tile
									sprTilesZoom.setPosition(newX, newY);
									sprTilesZoom.paint(g);
								}
							}    
							
							// The selection marker is hidden during dealing.
							if (!isDealing)
							{
								if ((markedTiles[0] != NULL && tilesOrder[i] == markedTiles[0]) || 
										(markedTiles[1] != NULL && tilesOrder[i] == markedTiles[1]))
								{
									// The marker is centred on the stone sprite.
									newY = newY + (sprStonesZoom.getHeight() >> 1) - (sprStonesSelectorZoom.getHeight() >> 1); 
									sprStonesSelectorZoom.setFrame(frameSelector);                    
									sprStonesSelectorZoom.setPosition(newX + (sprStonesZoom.getWidth() >> 1) - (sprStonesSelectorZoom.getWidth() >> 1), newY);
									sprStonesSelectorZoom.paint(g);
						
								}				            
								
							}

						}
					}
				}
				else
				{
					// Same logic as above with the unzoomed sprites.
					if (bDisap)
					{
					
						sprStones.setFrame(1); // removing of tile							
						sprStones.setPosition(newX, newY);
						sprStones.paint(g);
		
					}					
					else if (showed[tilesOrder[i]] != NULL)
					{
				        if (isDealing)
						{
				        	bDrawStone = true;
				        	
				        	if (iDealingType == 0)
				        	{
				        		g.setAlpha(iDealingStoneAlpha[i]);
				        	}
				        	else
				        	{
				        		g.setAlpha(iDealingStoneAlpha[tilesOrder[i]]);
				        	}
				        }
	
						else if (bAfterUndo && iDealingStoneAlpha[tilesOrder[i]] < DEALING_STONE_ALPHA_MAX)
						{
				        	//fading effect after undo
				        	bDrawStone = true;
				        	g.setAlpha(iDealingStoneAlpha[tilesOrder[i]]);
				        }				        
				        
				        else if (tilesOrder[i] == hints[0] || tilesOrder[i] == hints[1])
				        {
				            if (isHint)
				            {
				            	bDrawStone = true;
				            	g.setAlpha(iHintAlpha);
				            }
				        }
				        else
				        {
				        	//paint stone
				        	bDrawStone = true;
				        	
				        }
				        
  
						if (bDrawStone && x == showedPosX[tilesOrder[i]] && y == showedPosY[tilesOrder[i]])
						{
		
							sprStones.setFrame(stones[tilesOrder[i]]); //kamen
							sprStones.setPosition(newX, newY);
							sprStones.paint(g);
		
		
							if (stones[tilesOrder[i]] != 0)
							{
								if (tiles[tilesOrder[i]] != NULL)
								{
									sprTiles.setFrame(tiles[tilesOrder[i]]); //tile
									sprTiles.setPosition(newX, newY);
									sprTiles.paint(g);
								}
							}    
							
							if (!isDealing)
							{
								if ((markedTiles[0] != NULL && tilesOrder[i] == markedTiles[0]) || 
										(markedTiles[1] != NULL && tilesOrder[i] == markedTiles[1]))
								{
									newY = newY + (sprStones.getHeight() >> 1) - (sprStonesSelector.getHeight() >> 1); 
									sprStonesSelector.setFrame(frameSelector);                    
									sprStonesSelector.setPosition(newX + (sprStones.getWidth() >> 1) - (sprStonesSelector.getWidth() >> 1), newY);
									sprStonesSelector.paint(g);
						
								}				            

								
							}

						}
					}
					
					
				}
				
			}
				
		}
		
		// Leave full alpha for whatever is drawn next.
		g.setAlpha(255);

    }

    
    /**
     * Draws stones whose animated position differs from their target, at full alpha, after
     * paintStones, so they appear above settled stones.
     */
    public void paintDealingTiles(Graphics g)
    {

        int x;
        int y;
        int newX;
        int newY;
    	
		int j;
		
    	if (isDealing)
    	{
			for (j = 0; j < tilesCount; j++)
			{
				if (tilesOrder[j] != NULL && showed[tilesOrder[j]] != NULL)
				{
					x = pomPosX[tilesOrder[j]];
					y = pomPosY[tilesOrder[j]];
					newX = x - shadowTileLeftRight;
					newY = y - shadowTileUp;

					if (x != showedPosX[tilesOrder[j]] || y != showedPosY[tilesOrder[j]])
					{
	    	    		//-----------------------------------------------------------
	    	    		//paint dealing kamenes
	    	    		if (Settings.bAutofocus)
	    	    		{
	
	    					sprStonesZoom.setFrame(stones[tilesOrder[j]]); //kamen
	    					sprStonesZoom.setPosition(newX, newY);
	    					sprStonesZoom.paint(g);
	    					
	    					if (stones[tilesOrder[j]] != 0)
	    					{
	    						if (tiles[tilesOrder[j]] != NULL)
	    						{
	    							sprTilesZoom.setFrame(tiles[tilesOrder[j]]); //tile
	    							sprTilesZoom.setPosition(newX, newY);
	    							sprTilesZoom.paint(g);
	    						}
	    					}
	    	    		}
	    	    		else
	    	    		{
	    					sprStones.setFrame(stones[tilesOrder[j]]); //kamen
	    					sprStones.setPosition(newX, newY);
	    					sprStones.paint(g);
	    					
	    					if (stones[tilesOrder[j]] != 0)
	    					{
	    						if (tiles[tilesOrder[j]] != NULL)
	    						{
	    							sprTiles.setFrame(tiles[tilesOrder[j]]); //tile
	    							sprTiles.setPosition(newX, newY);
	    							sprTiles.paint(g);
	    						}
	    					}
	    	    		}

					}
				}
			}

    	}
    	
    	
    }

    /**
     * The tutorial text waits until dealing ends. Both texts are centred vertically by offsetting
     * them by half the spare height of the box.
     */
    public void paintDialogComplete(javax.microedition.lcdui.Graphics g) {
        if (isDialog) {
            if (gameMode == ID_MODE_TUTORIAL) {
                if (!isDealing) {
                    paintDialog(g);
                    if (preparedTextTutorial != null) {
                        preparedTextTutorial.setTextOffsetY(-((rectTextTutorial.height - preparedTextTutorial.getTextHeight()) >> 1));
                        preparedTextTutorial.drawText(g, rectTextTutorial, 80);
                    }
                }
            } else {
                paintDialog(g);
                if (preparedTextInfo != null) {
                    preparedTextInfo.setTextOffsetY(-((rectTextInfo.height - preparedTextInfo.getTextHeight()) >> 1));
                    preparedTextInfo.drawText(g, rectTextInfo, 80);
                }
            }
        }
    }

    public void paintFlyingScore(javax.microedition.lcdui.Graphics g) {
        for (int i = 0; i < flyingScoreStep.length; i++) {
            if (flyingScoreStep[i] > 0) {
                fontMainWhite.drawString(g, (flyingScoreValue[i] + "").toCharArray(), flyingScoreCenterX[i], flyingScoreY[i], 80);
            }
        }
    }

    /**
     * Nine-part frame: frames 0 to 2 form the top row, 3 to 5 repeat rowsDialog times, and 6 to 8
     * form the bottom. The total height is rowsDialog + 2 sprite heights.
     */
    public void paintDialog(javax.microedition.lcdui.Graphics g) {
        int _y = yDialog;
        sprDialog.setFrame(0);
        sprDialog.setPosition(xDialog, _y);
        sprDialog.paint(g);
        for (int _x = xDialog + swDialog; _x < xDialog + wDialog; _x += swDialog) {
            sprDialog.setFrame(1);
            sprDialog.setPosition(_x, _y);
            sprDialog.paint(g);
        }
        sprDialog.setFrame(2);
        sprDialog.setPosition(xDialog + wDialog, _y);
        sprDialog.paint(g);
        _y += sprDialog.getHeight();
        for (int _row = 0; _row < rowsDialog; _row++) {
            sprDialog.setFrame(3);
            sprDialog.setPosition(xDialog, _y);
            sprDialog.paint(g);
            for (int _x = xDialog + swDialog; _x < xDialog + wDialog; _x += swDialog) {
                sprDialog.setFrame(4);
                sprDialog.setPosition(_x, _y);
                sprDialog.paint(g);
            }
            sprDialog.setFrame(5);
            sprDialog.setPosition(xDialog + wDialog, _y);
            sprDialog.paint(g);
            _y += sprDialog.getHeight();
        }
        sprDialog.setFrame(6);
        sprDialog.setPosition(xDialog, _y);
        sprDialog.paint(g);
        for (int _x = xDialog + swDialog; _x < xDialog + wDialog; _x += swDialog) {
            sprDialog.setFrame(7);
            sprDialog.setPosition(_x, _y);
            sprDialog.paint(g);
        }
        sprDialog.setFrame(8);
        sprDialog.setPosition(xDialog + wDialog, _y);
        sprDialog.paint(g);
    }

    /**
     * Draws the result dialog. Small screens move each row up by a sprite height, and the lower
     * rows by a further half small-font height.
     */
    public void paintResultDialog(javax.microedition.lcdui.Graphics g) {
        int _resultTotalScoreY = resultTotalScoreY;
        int _resultMedalY = resultMedalY;
        int _resultRecordY = resultRecordY;
        int _resultMatchesY = resultMatchesY;
        int _resultUsedUndoY = resultUsedUndoY;
        int _resultTimeY = resultTimeY;
        paintDialog(g);
        if (MainCanvas.HEIGHT == 220 && MainCanvas.WIDTH == 176) {
            _resultTotalScoreY = resultTotalScoreY - sprDialog.getHeight() + (fontMainWhiteBlackBgSmall.getHeight() >> 1);
            _resultMedalY = resultMedalY - sprDialog.getHeight() + (fontMainWhiteBlackBgSmall.getHeight() >> 1);
            _resultRecordY = resultRecordY - sprDialog.getHeight() + (fontMainWhiteBlackBgSmall.getHeight() >> 1);
            _resultMatchesY = resultMatchesY - sprDialog.getHeight();
            _resultUsedUndoY = resultUsedUndoY - sprDialog.getHeight();
            _resultTimeY = resultTimeY - sprDialog.getHeight();
        } else if (MainCanvas.HEIGHT <= 320 && MainCanvas.WIDTH <= 240) {
            _resultTotalScoreY = resultTotalScoreY - sprDialog.getHeight();
            _resultMedalY = resultMedalY - sprDialog.getHeight();
            _resultRecordY = resultRecordY - sprDialog.getHeight();
            _resultMatchesY = resultMatchesY - sprDialog.getHeight() - (fontMainWhiteBlackBgSmall.getHeight() >> 1);
            _resultUsedUndoY = resultUsedUndoY - sprDialog.getHeight() - (fontMainWhiteBlackBgSmall.getHeight() >> 1);
            _resultTimeY = resultTimeY - sprDialog.getHeight() - (fontMainWhiteBlackBgSmall.getHeight() >> 1);
        }

        int iCenterX = MainCanvas.WIDTH >> 1;
        fontMainWhiteBlackBg.drawString(g, (strTotalScore + " " + showedTotalScore).toCharArray(), iCenterX, _resultTotalScoreY, 80);

        sprStarsDialog.setFrame(GeneralDefs.MEDALS[showedMedal]);
        sprStarsDialog.setPosition(iCenterX - (sprStarsDialog.getWidth() >> 1), _resultMedalY);
        sprStarsDialog.paint(g);
        if (bNewRecord) {
            fontMainWhiteBlackBg.drawString(g, strNewRecord.toCharArray(), iCenterX, _resultRecordY, 80);
        } else {
            // The two half-height terms cancel, so the record line sits at _resultRecordY.
            fontMainWhiteBlackBg.drawString(g, (strRecord + " " + bestScore).toCharArray(), iCenterX, (fontMainWhiteBlackBg.getHeight() >> 1) + _resultRecordY - (fontMainWhiteBlackBg.getHeight() >> 1), 80);
        }
        if (resultStep >= RESULT_MATCHES) {
            fontMainWhiteBlackBgSmall.drawString(g, (strMatches + " " + showedMatches).toCharArray(), iCenterX, _resultMatchesY, 80);
        }
        // Hard mode has no undo, so its row is left out.
        if (gameMode != ID_MODE_HARD && resultStep >= RESULT_USED_UNDO) {
            fontMainWhiteBlackBgSmall.drawString(g, (strUsedUndo + " " + showedUsedUndo).toCharArray(), iCenterX, _resultUsedUndoY, 80);
        }
        // Time is shown as m:ss with two digits, with hours only when non-zero: 65000 ms shows
        // 01:05 and 3725000 ms shows 1:02:05.
        if (resultStep >= RESULT_TIME) {
            int timeInSec = showedTime / 1000;
            int hrs = timeInSec / 3600;
            timeInSec -= hrs * 3600;
            int min = timeInSec / 60;
            timeInSec -= min * 60;
            int sec = timeInSec;
            String sHrs = "" + hrs;
            String sMin = (min < 10 ? "0" : "") + min;
            String sSec = (sec < 10 ? "0" : "") + sec;
            String sTime = (hrs > 0 ? sHrs + ":" : "") + sMin + ":" + sSec;

            fontMainWhiteBlackBgSmall.drawString(g, (strTime + " " + sTime).toCharArray(), iCenterX, _resultTimeY, 80);
        }
    }

    @Override
    public void keyPressed(int keyCode) {
    }

    /**
     * Only key code -7 is handled. In play it pauses, or leaves to level select when stuck; in the
     * result view it acts like a tap.
     */
    @Override
    public void keyReleased(int keyCode) {
        if (keyCode == -7 && !isLoading && !isCounting && !isUpdating) {
            switch (screen) {
                case SCREEN_GAME:
                    if (!isFinished) {
                        playSoundNo();
                        if (gameMode != ID_MODE_TUTORIAL && (isOutOfMoves || isNoSolution)) {
                            mainCanvas.changeLastActiveScreen(new ScreenMenu(this.mainCanvas, ScreenMenu.SCREEN_SELECT_LEVEL, gameMode, level));
                            mainCanvas.repaint();
                        } else {
                            pause();
                        }
                    }
                    break;
                case SCREEN_RESULT:
                    if (!isCounting && !isUpdating) {
                        next();
                    }
                    break;
            }
        }
    }

    /**
     * The right button queues a pause. During dealing any tap finishes the deal at once; otherwise
     * the tap goes to the tutorial or game handler. In the result view at RESULT_END only the left
     * button counts.
     */
    @Override
    public void pointerPressed(int x, int y) {
        if (!isLoading && !isCounting && !isUpdating) {
            switch (screen) {
                case SCREEN_GAME:
                    if (rectControls[2].contains(x, y)) {
                        if (!isFinished) {
                            playSoundNo();
                            bPressedPause = true;
                            activatePressedControl(2);
                        }
                    } else if (!isPause) {
                        if (isDealing) {
                            playSoundDealingEnd();
                            // Once dealing has reached its activation phase, the fade-in has
                            // already finished.
                            if (!bStopDealing) {
                                showAllStones();
                            }
                            setStones();
                            stopDealing();
                        } else if (gameMode == ID_MODE_TUTORIAL) {
                            pointerPressedTutorial(x, y);
                        } else {
                            pointerPressedGame(x, y);
                        }
                    }
                    break;
                case SCREEN_RESULT:
                    if (resultStep == RESULT_END && !rectControls[0].contains(x, y)) {
                        return;
                    }
                    if (!isCounting && !isUpdating) {
                        next();
                    }
                    break;
            }
        }
    }

    /**
     * Scripts an undo: the centre button looks pressed for 6 ticks, then updateTutorialUndo
     * performs the undo and schedules the next step.
     */
    public void initTutorialUndo() {
        activatePressedControl(1);
        iTutorialUndoCounter = 6;
    }

    public void updateTutorialUndo() {
        if (iTutorialUndoCounter > 0) {
            iTutorialUndoCounter--;
            if (iTutorialUndoCounter <= 0) {
                undo();
                initNextTutorial();
            } else {
                // updateNextScreen clears the pressed state after three ticks, so it is set again
                // on every tick until the count ends.
                activatePressedControl(1);
            }
        }
    }

    /**
     * Taps either advance text steps or select tiles in steps that ask for a match. removeTiles
     * schedules the following step when removedCursor reaches the count the step expects.
     */
    public void pointerPressedTutorial(int x, int y) {
        if (tutorialDelayCounter > 0 || isCounting || isRemoving || isNextTutorial) {
            return;
        }
        switch (tutorialLayer) {
            case TUTORIAL_LAYER1:
                switch (tutorialDialog) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 5:
                        nextTutorial();
                        playSoundClick();
                        break;
                    case 4:
                    case 6:
                        // Selection works only while fewer than two tiles are marked.
                        if (markedTiles[0] == NULL || markedTiles[1] == NULL) {
                            markTile(x, y);
                        }
                        break;
                }
                break;
            case TUTORIAL_LAYER2:
                switch (tutorialDialog) {
                    case 0:
                    case 1:
                    case 2:
                    case 4:
                        nextTutorial();
                        playSoundClick();
                        break;
                    case 3:
                        if (markedTiles[0] == NULL || markedTiles[1] == NULL) {
                            markTile(x, y);
                        }
                        break;
                }
                break;
            case TUTORIAL_LAYER3:
                switch (tutorialDialog) {
                    case 0:
                        nextTutorial();
                        playSoundClick();
                        break;
                    case 1:
                        if (markedTiles[0] == NULL || markedTiles[1] == NULL) {
                            markTile(x, y);
                        }
                        break;
                }
                break;
            case TUTORIAL_LAYER4:
                switch (tutorialDialog) {
                    case 0:
                    case 4:
                        nextTutorial();
                        playSoundClick();
                        break;
                    case 1:
                    case 5:
                        if (markedTiles[0] == NULL || markedTiles[1] == NULL) {
                            markTile(x, y);
                        }
                        break;
                    // Only the undo button advances this step.
                    case 2:
                        if (rectControls[1].contains(x, y)) {
                            closeDialog();
                            tutorialDialog = 3;
                            initTutorialUndo();
                        }
                        break;
                }
                break;
            case TUTORIAL_LAYER5:
                switch (tutorialDialog) {
                    case 0:
                        nextTutorial();
                        playSoundClick();
                        break;
                    case 1:
                        if (markedTiles[0] == NULL || markedTiles[1] == NULL) {
                            markTile(x, y);
                        }
                        break;
                    case 2:
                        // A tap during the finish cuts the remaining delay to 100.
                        if (finishCounter > 100) {
                            finishCounter = 100;
                            playSoundClick();
                        }
                        if (rectControls[0].contains(x, y)) {
                            activatePressedControl(0);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * With a dialog open and moves left, a tap closes it, or at the finish shortens the delay
     * while the left button confirms. In play a tap tries to select a tile and, on the centre
     * button, also undoes. When stuck, left restarts and centre shuffles unless there is no
     * solution.
     */
    public void pointerPressedGame(int x, int y) {
        if (isDialog && !isOutOfMoves) {
            if (!isFinished) {
                closeDialog();
            } else {
                if (finishCounter > 100) {
                    finishCounter = 100;
                    playSoundClick();
                }
                if (rectControls[0].contains(x, y)) {
                    activatePressedControl(0);
                }
            }
        } else if (!isFinished && loadingCounter == 0) {
            if (!isOutOfMoves) {
                if (!isCounting && !isRemoving && !isPause) {
                    markTile(x, y);
                    if (rectControls[1].contains(x, y) && gameMode != ID_MODE_HARD && removedCursor < tilesCount) {
                        undo();
                    }
                }
            } else {
                if (rectControls[0].contains(x, y)) {
                    restart();
                }
                if (!isNoSolution && rectControls[1].contains(x, y) && gameMode != ID_MODE_HARD) {
                    shuffle();
                }
            }
        }
    }

    @Override
    public void pointerDragged(int x, int y) {
    }

    @Override
    public void pointerReleased(int x, int y) {
    }

    /**
     * Saves before swapping in the pause menu, so the stored game matches the paused state.
     */
    public void pause() {
        isPause = true;
        saveGame();
        mainCanvas.changeLastActiveScreen(new ScreenMenu(this.mainCanvas, ScreenMenu.SCREEN_PAUSE, gameMode, level));
        mainCanvas.repaint();
    }

    @Override
    public void afterHide() {
        MainCanvas.soundManager.Stop();
    }

    /**
     * Fonts and sprites must load before initParameters and every later step that reads sprite
     * sizes. The images and sprites load as ARGB_8888, then the config goes back to ARGB_4444 for
     * later loads.
     */
    @Override
    public void beforeShow() {
        isLoading = true;
        Settings.load();
        Particles.resetParticles();
        Resources.loadText(Resources.TEXT_MAIN);
        Resources.loadGFonts(new int[]{Resources.GFONT_MAIN_WHITE, Resources.GFONT_MAIN_WHITE_SMALL, Resources.GFONT_MAIN_WHITE_BLACK, Resources.GFONT_MAIN_WHITE_BLACK_SMALL});

        fontMainWhite = Resources.resGFonts[Resources.GFONT_MAIN_WHITE];
        fontMainWhiteSmall = Resources.resGFonts[Resources.GFONT_MAIN_WHITE_SMALL];
        fontMainWhiteBlackBg = Resources.resGFonts[Resources.GFONT_MAIN_WHITE_BLACK];
        fontMainWhiteBlackBgSmall = Resources.resGFonts[Resources.GFONT_MAIN_WHITE_BLACK_SMALL];
        
        Log.d("DEBUG", "fontMainWhite " + fontMainWhite);
        Log.d("DEBUG", "fontMainWhiteSmall " + fontMainWhiteSmall);
        Log.d("DEBUG", "fontMainWhiteBlackBg " + fontMainWhiteBlackBg);
        Log.d("DEBUG", "fontMainWhiteBlackBgSmall " + fontMainWhiteBlackBgSmall);
         
        Image.setImageConfig(Bitmap.Config.ARGB_8888);
        Resources.loadImages(new int[]{Resources.IMG_BG, Resources.IMG_LOGO});
        imgBg = Resources.resImgs[Resources.IMG_BG];
        imgLogo = Resources.resImgs[Resources.IMG_LOGO];
        Resources.loadSprites(new int[]{Resources.SPR_ICONS, Resources.SPR_CUPS, Resources.SPR_MEDALS, Resources.SPR_STONES_SELECTOR, Resources.SPR_STONES, Resources.SPR_TILES, Resources.SPR_TIME_BAR, Resources.SPR_FIREWORK, Resources.SPR_DIALOG, Resources.SPR_TIMEBAR_FG, Resources.SPR_CUPS, Resources.SPR_CUP});

        sprIcons = Resources.resSprs[Resources.SPR_ICONS];
        sprMedals = Resources.resSprs[Resources.SPR_CUPS];
        sprMedalsSmall = Resources.resSprs[Resources.SPR_MEDALS];
        sprStarSmall = Resources.resSprs[Resources.SPR_CUP];
        sprStonesSelector = Resources.resSprs[Resources.SPR_STONES_SELECTOR];
        sprStones = Resources.resSprs[Resources.SPR_STONES];
        sprTiles = Resources.resSprs[Resources.SPR_TILES];
        sprTimebar = Resources.resSprs[Resources.SPR_TIME_BAR];
        sprFirework = Resources.resSprs[Resources.SPR_FIREWORK];
        sprButton = Resources.resSprs[Resources.SPR_BUTTON_ICONS];
        sprDialog = Resources.resSprs[Resources.SPR_DIALOG];
        sprTopBg = Resources.resSprs[Resources.SPR_TOP_BG];
        sprTimebarFg = Resources.resSprs[Resources.SPR_TIMEBAR_FG];
        // The stars-dialog sprite and sprMedals are the same resSprs[SPR_CUPS] object. Frame changes on
        // one show on the other.
        sprStarsDialog = Resources.resSprs[Resources.SPR_CUPS];
        if (Settings.bAutofocus) {
            Resources.loadSprites(new int[]{Resources.SPR_TILES_ZOOM, Resources.SPR_STONES_ZOOM, Resources.SPR_STONES_SELECTOR_ZOOM});
            sprTilesZoom = Resources.resSprs[Resources.SPR_TILES_ZOOM];
            sprStonesZoom = Resources.resSprs[Resources.SPR_STONES_ZOOM];
            sprStonesSelectorZoom = Resources.resSprs[Resources.SPR_STONES_SELECTOR_ZOOM];
            // Zoom ratios start at 1 and are then fitted by initAutofocus.
            sprTilesZoom.setZoomRatio(1.0d);
            sprStonesZoom.setZoomRatio(1.0d);
            sprStonesSelectorZoom.setZoomRatio(1.0d);
        }
        Image.setImageConfig(Bitmap.Config.ARGB_4444);
        resultStep = RESULT_INIT;
        resultMedalCounter = 0;
        isPause = false;
        isUpdating = false;
        initParameters();
        initSpeeds();
        initFlyingScoreParameters();
        initTexts();
        // A saved game restores faces, removed stack and flags, and loadLevel supplies positions.
        // A new game draws faces and repeats checkLevel until a trial solve succeeds.
        if (loadGame()) {
            loadLevel();
            initTimes();
            calculateSavedGame();
            prepareTiles();
        } else {
            loadLevel();
            initTimes();
            calculateNewGame();
            prepareTiles();
            while (!checkLevel()) {
            }
            loading = false;
        }
        if (Settings.bAutofocus) {
            initAutofocus();
        }

        playSoundStatusBarIn();
        playMusicGame();
        isLoading = false;
    }


	/**
	 * Lays out the dialog and top bar from sprite sizes, with tweaks per resolution. With a 20-px
	 * dialog segment on a 480-wide screen, xDialog = 240 - 140 - 10 = 90 and wDialog = 280, so the
	 * frame spans 90 to 390 and is centred.
	 */
	public void initParameters() {
		swDialog = sprDialog.getWidth();
		xDialog = (MainCanvas.WIDTH >> 1) - swDialog * 7 - (swDialog >> 1);				// centered horizontally
		yDialog = (MainCanvas.HEIGHT >> 1) - swDialog * 6;								// centered vertically
		wDialog = swDialog * 14;
		rowsDialog = 15;

		if (MainCanvas.HEIGHT == 320 && MainCanvas.WIDTH == 240) {
			rowsDialog = 13;
		}
		else if (MainCanvas.HEIGHT == 220 && MainCanvas.WIDTH == 176) {
			rowsDialog = 17;
			xDialog -= (swDialog << 1);
			wDialog += (swDialog << 2);
			yDialog -= (sprDialog.getHeight());
		}
		else if (MainCanvas.HEIGHT == 160 && MainCanvas.WIDTH == 128) {
			rowsDialog = 11;
			xDialog += swDialog;
			wDialog -= (swDialog << 1);
			yDialog += sprDialog.getHeight();
		}
		else if (MainCanvas.WIDTH == 720 && MainCanvas.HEIGHT == 1280) {
			xDialog -= (swDialog << 1);
			wDialog += (swDialog << 2);
		}
		else if(MainCanvas.HEIGHT == 800 && MainCanvas.WIDTH == 480 ){
			xDialog -= (swDialog << 1);
			wDialog += (swDialog << 2);
			yDialog -= (sprDialog.getHeight());
			rowsDialog += 2;
		}
		else if(MainCanvas.HEIGHT>=1366) {
			xDialog -= (swDialog);
			wDialog += (swDialog << 1);
		}
		
		if (Resources.langCode.compareTo("de") == 0) { // German: widen and raise the dialog
			xDialog -= (swDialog);
			wDialog += (swDialog << 1);
			yDialog -= (sprDialog.getHeight());
			rowsDialog += 2;
		}

		swBar = sprTopBg.getWidth();
		xBar = (MainCanvas.WIDTH >> 1) - swBar * 10;
		xStartTopBar = xBar;
		yBar = sprTopBg.getHeight();
		wBar = swBar * 19;
		yPos = 0;

		if (MainCanvas.HEIGHT == 220 && MainCanvas.WIDTH == 176) {
			wBar += (swBar << 1);
			xBar -= swBar;
		}
		// On screens up to 240x320, and on 480-high screens, the bar moves up to half its height.
		if ((MainCanvas.HEIGHT <= 320 && MainCanvas.WIDTH <= 240) || (MainCanvas.HEIGHT == 480)) {
			yBar -= (yBar >> 1);
			yPos = yBar;
		}

		if (MainCanvas.HEIGHT == 640 && MainCanvas.WIDTH == 480) {
			wBar += (swBar << 1);
			xBar -= swBar;
		}

		yPosStatusBar = yBar;

		iTopYIn = 0;
		iTopYOut = -sprTopBg.getHeight();
		iTopY = iTopYOut;

		// Centre of the area between the top bar and the button row.
		iPlaygroundCenterY = iTopYIn + sprTopBg.getHeight()
				+ ((MainCanvas.HEIGHT - iTopYIn - sprTopBg.getHeight() - sprButton.getHeight()) >> 1);

		iDialogCenterY = iPlaygroundCenterY;

		iDialogMaxWidth = wDialog;
		// for smaller resolutions
		if (MainCanvas.WIDTH<320||MainCanvas.HEIGHT<480) {
			// The shift binds after the division: with a 20-px segment, 20*13*100/380 = 68,
			// shifted right by 2 gives 17 px taken off.
			iDialogMaxWidth-=sprDialog.getWidth()*13*100/380>>2;
		}

		iDialogMaxHeight = sprDialog.getHeight() * 15;

		if (MainCanvas.HEIGHT == 320 && MainCanvas.WIDTH == 240) {
			iDialogMaxHeight -= (sprDialog.getHeight() << 1);
		}
		else if (MainCanvas.HEIGHT == 220 && MainCanvas.WIDTH == 176) {
			iDialogMaxHeight += (sprDialog.getHeight() << 1);
		}
		else if (MainCanvas.HEIGHT == 160 && MainCanvas.WIDTH == 128) {
			iDialogMaxHeight -= (sprDialog.getHeight() << 2);
		}

		// Thirteen segments wide and three high, centred on iDialogCenterY. Tutorial text and
		// finish particles are positioned from it.
		rectDialog = new Rectangle(
				(MainCanvas.WIDTH >> 1) - (sprDialog.getWidth() * 13 >> 1),
				iDialogCenterY - (sprDialog.getHeight() * 3 >> 1),
				sprDialog.getWidth() * 13,
				sprDialog.getHeight() * 3);

		deactivatePressedControls();


	}

	/**
	 * Must follow calculateShowedPos and initDealing, since it reads shown positions. It builds
	 * the game area and then fits the grid at once.
	 */
	public void initAutofocus() {
		initGameArea();
		updateAutofocus(false);
	}

	/**
	 * The margin is one bar height at the sides and one and a half at top and bottom; with an
	 * 80-px bar the area runs from y 120 to HEIGHT - 120.
	 */
	public void initGameArea() {
		int left = sprTopBg.getHeight();
		int top = sprTopBg.getHeight() + (sprTopBg.getHeight() >> 1);
		int bottom = MainCanvas.HEIGHT - top;
		int width = MainCanvas.WIDTH - (left << 1);
		int height = bottom - top;
		rectGameArea = new Rectangle(left, top, width, height);
	}

	/**
	 * rectTilesNew becomes the screen bounding box of shown tiles, using the zoomed sprite size.
	 * rectTilesArea is the size the grid needs, centred in the game area.
	 */
	public void initTilesAreas() {
		int left;
		int right;
		int top;
		int bottom;
		int width;
		int height;


		int sprWidth = sprStonesZoom.getWidth();
		int sprHeight = sprStonesZoom.getHeight();

		// TilesArea
		left = MainCanvas.WIDTH;
		right = 0;
		top = MainCanvas.HEIGHT;
		bottom = 0;
		for (int i = 0; i < tilesCount; i++) {
			// Removed tiles are left out, so the box shrinks as the board empties.
			if (showed[i] != NULL) {
				// ignore removed tiles
				if (left > showedPosX[i]) {
					left = showedPosX[i];
				}

				if (right < showedPosX[i] + sprWidth) {
					right = showedPosX[i] + sprWidth;
				}

				if (top > showedPosY[i]) {
					top = showedPosY[i];
				}

				if (bottom < showedPosY[i] + sprHeight) {
					bottom = showedPosY[i] + sprHeight;
				}
			}
		}



		width = right - left;
		height = bottom - top;

		rectTilesNew = new Rectangle(
				left,
				top,
				width,
				height
		);

		// Below ten half-steps the needed width comes from the clamped tilesCountX instead; with a
		// count of 10 that is five tile widths.
		if (tilesNewX < 10) {
			// avoid too small maps - overriding
			double pom = (double)tilesCountX / 2d;

			width = (int)(tileWidth * pom);
		}

		if (tilesNewY < 10) {
			// avoid too small maps - overriding
			double pom = (double)tilesCountY / 2d;

			height = (int)(tileHeight * pom + (topMaxLayer + 1) * shiftLayerY);
		}

		// center the needed area in the game area
		left = rectGameArea.getCenterX() - (width >> 1);
		top = rectGameArea.getCenterY() - (height >> 1);


		rectTilesArea = new Rectangle(
				left,
				top,
				width,
				height
		);

	}

	/**
	 * Without animation it runs three passes of five iterations each (fit size, scroll to centre,
	 * fit again) and converges within one call. With animation it only sets isAutofocus, so
	 * updateAutofocus() moves a little on each tick.
	 */
	public void updateAutofocus(boolean animation) {
		setTilesCounts();
		initTilesAreas();

		if (animation == false) {
			// repeat the steps so that none of them is skipped
			for (int i = 0; i < 5; i++) {
				if (setTilesArea(false)) {
					if (setTileSize()) {
						setTilesAreaNew(false);
						setShowedPos(true);
						initTilesAreas();
					}

				}
			}

			for (int i = 0; i < 5; i++) {

				// simulated scrolling instead of drawing the stones
				ddaAutofocus();

				// set new pos of stones
				setShowedPos(true);
				initTilesAreas();
			}

			// repeat the steps so that none of them is skipped
			for (int i = 0; i < 5; i++) {
				if (setTilesArea(false)) {
					if (setTileSize()) {
						setTilesAreaNew(false);
						setShowedPos(true);
						initTilesAreas();
					}

				}
			}
			return;
		}

		isAutofocus = true;
	}

	/**
	 * Set rectTilesArea data
	 * @param animation
	 * @return true if new rectTilesArea different
	 */

	public boolean setTilesArea(boolean animation) {
		double zoomX;
		double zoomY;
		double zoom;
		int stepX;
		int stepY;
		boolean isChanged = false;

		// configure area x, width, height
		zoomX = (double)rectGameArea.width / (double)rectTilesArea.width;
		zoomY = (double)rectGameArea.height / (double)rectTilesArea.height;

		if (zoomX <= zoomY) {
			zoom = zoomX;
		}
		else {
			zoom = zoomY;
		}

		if (animation == false) {

			rectTilesArea.width *= zoom;
			rectTilesArea.height *= zoom;

			if (rectTilesArea.width != rectGameArea.width 
					|| rectTilesArea.height != rectGameArea.height) {
				// recheck again

				zoomX = (double)rectGameArea.width / (double)rectTilesArea.width;
				zoomY = (double)rectGameArea.height / (double)rectTilesArea.height;

				if (Math.abs(1 - zoomX) <= Math.abs(1 - zoomY)) {
					zoom = zoomX;
				}
				else {
					zoom = zoomY;
				}


				rectTilesArea.width *= zoom;
				rectTilesArea.height *= zoom;
				
			}
			rectTilesArea.x = rectGameArea.getCenterX() - (rectTilesArea.width >> 1) ;
			rectTilesArea.y = rectGameArea.getCenterY() - (rectTilesArea.height >> 1) ;

			isChanged = true;

		}
		else {

			// difference
			if (Math.abs((zoom - 1) * 1000d) > 20) { // 20 tolerance
				// sliding effect
				stepX = sprStones.getWidth();
				stepY = sprStones.getHeight();


				// Within one stone size of the target the whole zoom is applied; otherwise the
				// size moves one stone size per step.
				if (stepX >= Math.abs(rectGameArea.width - rectTilesArea.width)
						|| stepY >= Math.abs(rectGameArea.height - rectTilesArea.height)) {
					// last step - apply the whole zoom
					rectTilesArea.width *= zoom;
					rectTilesArea.height *= zoom;
				}
				else {
					// every step simulates sliding and changing

					if (zoom < 1) {
						stepX = -stepX;
						stepY = -stepY;
					}

					rectTilesArea.width += stepX;
					rectTilesArea.height += stepY;

				}


				rectTilesArea.x = rectGameArea.getCenterX() - (rectTilesArea.width >> 1) ;
				rectTilesArea.y = rectGameArea.getCenterY() - (rectTilesArea.height >> 1) ;

				isChanged = true;

			}

		}

		return	isChanged;
	}

	/**
	 * Compares the visible tile height with newTileHeight(). Beyond 1 px it multiplies the three
	 * zoom sprites' ratio by their quotient and rescales shadows and layer shift; a visible 60
	 * against a wanted 75 applies 1.25 on top of the current zoom.
	 */
	public boolean setTileSize() {
		int actualTileHeight;
		int newTileHeight;
		double zoom;
		double pomZoom;
		boolean isChanged = false;

		// size on screen
		actualTileHeight = (sprStonesZoom.getHeight() - shiftLayerY - shadowTileUp - shadowTileDown);
		newTileHeight = newTileHeight();

		// tolerance
		if (Math.abs(newTileHeight - actualTileHeight) > 1) {

			zoom = (double)newTileHeight / (double)actualTileHeight;

			pomZoom = sprStonesZoom.getZoomRatioY() * zoom;
			sprTilesZoom.setZoomRatio(pomZoom);
			sprStonesZoom.setZoomRatio(pomZoom);
			sprStonesSelectorZoom.setZoomRatio(pomZoom);

			updateShiftLayerZoom();

			isChanged = true;
		}

		return isChanged;
	}

	/**
	 * Searches for the tile height whose stacked grid height, h * tilesCountY / 2 + (topMaxLayer +
	 * 1) * shift, fits rectTilesArea. With tileHeight 40, shift 4, tilesCountY 10, topMaxLayer 2
	 * and an area 260 high it grows to 50 (262 high), then steps back to 49 (257).
	 */
	public int newTileHeight() {
		int newTileHeight = tileHeight;
		int newShiftLayerY = shiftLayerY;
		int newMaxHeight = (int)(newTileHeight * (tilesCountY / 2d) + (topMaxLayer + 1) * newShiftLayerY);

		// recompute new tile sizes to fit the tiles area height
		if (Math.abs(rectTilesArea.height - newMaxHeight) > 1) {
			if (rectTilesArea.height > newMaxHeight) {
				// newMaxHeight is too small
				do {
					newTileHeight++;
					// every  tileHeight incresed - shiftLayerY increase!
					newShiftLayerY = shiftLayerY * (newTileHeight / tileHeight);
					if (newShiftLayerY < 1) {
						newShiftLayerY = 1;
					}
					newMaxHeight = (int)(newTileHeight * (tilesCountY / 2d) + (topMaxLayer + 1) * newShiftLayerY);
				} while (rectTilesArea.height > newMaxHeight);
				if (newMaxHeight > rectTilesArea.height) {
					newTileHeight--;
				}
			}
			else if (rectTilesArea.height < newMaxHeight) {
				//newMaxHeight is too large
				do {
					newTileHeight--;
					// every  tileHeight decresed - shiftLayerY decrease!
					newShiftLayerY = shiftLayerY * (newTileHeight / tileHeight);
					if (newShiftLayerY < 1) {
						newShiftLayerY = 1;
					}
					newMaxHeight = (int)(newTileHeight * (tilesCountY / 2d) + (topMaxLayer + 1) * newShiftLayerY);
				} while (rectTilesArea.height < newMaxHeight);
			}
		}

		// dont get over rectTilesArea.width
		int newTileWidth = newTileHeight * 1000 / tileHeight * tileWidth / 1000;
		int newMaxWidth = (int)(newTileWidth * (tilesCountX / 2d));
		// One more pixel is taken off if the matching width would overflow the area.
		if (rectTilesArea.width < newMaxWidth) {
			// newMaxWidth is too large
			newTileHeight--;
		}

		return newTileHeight;

	}

	/**
	 * Resizes rectTilesNew to the grid size for the current tile size. Animated mode keeps its
	 * centre; immediate mode centres it in the game area. With tilesNewX 12 and tileWidth 40 the
	 * width is 240.
	 */
	public void setTilesAreaNew(boolean animation) {

		if (animation) {
			// animate rectTilesNew height and width changing

			int pomWidth = rectTilesNew.width;
			int pomHeight = rectTilesNew.height;

			int newWidth;
			int newHeight;

			double pom;

			pom = (double)tilesNewX / 2d;
			newWidth = (int)(tileWidth * pom);

			pom = (double)tilesNewY / 2d;
			newHeight = (int)(tileHeight * pom + (topMaxLayer + 1) * shiftLayerY);

			rectTilesNew.width = newWidth;
			rectTilesNew.height = newHeight;

			// x position shift for keep rectTilesNew.getCenterX() unchanged
			rectTilesNew.x -= ((newWidth - pomWidth) >> 1);
			rectTilesNew.y -= ((newHeight - pomHeight) >> 1);

		}
		else {
			double pom;

			pom = (double)tilesNewX / 2d;
			rectTilesNew.width = (int)(tileWidth * pom);

			pom = (double)tilesNewY / 2d;
			rectTilesNew.height = (int)(tileHeight * pom + (topMaxLayer + 1) * shiftLayerY);

			rectTilesNew.x = rectGameArea.getCenterX() - (rectTilesNew.width >> 1) ;
			rectTilesNew.y = rectGameArea.getCenterY() - (rectTilesNew.height >> 1) ;
		}

	}

	/**
	 * Anchors the grid at the bottom-right of rectTilesNew. Each half-step left or up moves a tile
	 * half a tile, and each layer above topShift raises it by shiftLayerY. With tileWidth 40,
	 * right edge 400 and maxPosX 10, a tile at posX 6 lands at 400 - 4*20 - 40 = 280.
	 */
	public void setShowedPos(boolean animation) {
		double tileHalfWidth = (double)tileWidth / 2d;
		double tileHalfHeight = (double)tileHeight / 2d;
		int maxPosX = 0;
		int maxPosY = 0;
		// find maxShiftX
		int rightShift = tilesCount;
		int topShift = tilesCount;
		for (int i = 0; i < tilesCount; i++) {
			if (showed[i] != NULL) {
				if (maxPosX < posX[i]) {
					maxPosX = posX[i];
				}
				if (maxPosY < posY[i]) {
					maxPosY = posY[i];
				}
			}
		}
		for (int i = 0; i < tilesCount; i++) {
			if (showed[i] == NULL) {
				continue;
			}
			if (posX[i] == maxPosX && rightShift > layers[i]) {
				// new maxPosX was founded
				rightShift = layers[i];
			}
			// topShift becomes the lowest layer among the shown tiles on the bottom row.
			if (posY[i] == maxPosY && topShift > layers[i]) {
				// new maxPosY was founded
				topShift = layers[i];
			}
		}

		for (int i = 0; i < tilesCount; i++) {
			if (showed[i] != NULL) {
				showedPosX[i] = (int)(rectTilesNew.getRight() - (maxPosX - posX[i]) * tileHalfWidth - tileWidth);
				showedPosY[i] = (int)(rectTilesNew.getBottom() - (maxPosY - posY[i]) * tileHalfHeight
						- (layers[i] + 1 - topShift) * shiftLayerY - tileHeight);
				// When the flag is set, the animated copies jump to the new targets, so stones are
				// drawn at their new places at once.
				if (animation) {
					// copy to pom
					pomPosX[i] = showedPosX[i];
					pomPosY[i] = showedPosY[i];
				}

			}
		}
	}

	/**
	 * Places the two tiles an undo brings back in the same way. The grid extent is measured
	 * without them, so the frame of the remaining tiles does not move; both also get their
	 * animated copies.
	 */
	public void setShowedPosRemoved(int id1, int id2) {
		int[] ID = {id1, id2};
		double tileHalfWidth = (double)tileWidth / 2d;
		double tileHalfHeight = (double)tileHeight / 2d;
		int maxPosX = 0;
		int maxPosY = 0;

		// find maxShiftX
		// cant consider removed tiles (ID)
		int rightShift = tilesCount;
		int topShift = tilesCount;
		for (int i = 0; i < tilesCount; i++) {
			if (showed[i] != NULL && i != ID[0] && i != ID[1]) {
				if (maxPosX < posX[i]) {
					maxPosX = posX[i];
				}
				if (maxPosY < posY[i]) {
					maxPosY = posY[i];
				}
			}
		}
		for (int i = 0; i < tilesCount; i++) {
			if (showed[i] == NULL) {
				continue;
			}
			if (posX[i] == maxPosX && rightShift > layers[i]) {
				// new maxPosX was founded
				rightShift = layers[i];
			}
			if (posY[i] == maxPosY && topShift > layers[i]) {
				// new maxPosY was founded
				topShift = layers[i];
			}
		}

		for (int i = 0; i < 2; i++) {
			if (showed[ID[i]] != NULL) {
				showedPosX[ID[i]] = (int)(rectTilesNew.getRight() - (maxPosX - posX[ID[i]]) * tileHalfWidth - tileWidth);
				showedPosY[ID[i]] = (int)(rectTilesNew.getBottom() - (maxPosY - posY[ID[i]]) * tileHalfHeight
						- (layers[ID[i]] + 1 - topShift) * shiftLayerY - tileHeight);

				// copy
				pomPosX[ID[i]] = showedPosX[ID[i]];
				pomPosY[ID[i]] = showedPosY[ID[i]];
			}
		}
	}

	/**
	 * process new position of tiles
	 *
	 */
	public void updateAutofocus() {
		if (isAutofocus) {
			if (disapStep <= 0) { // scroll only outside of disappearing stones (waiting to end)
				boolean isOk = false;
				if (isUndo) {
					isOk = zoom();

					if (isOk) {
						isOk = scroll();
					}
				}
				else {
					isOk = scroll();
					if (isOk) {
						isOk = zoom();
					}
				}


				if (isOk) {
					if (isUndo) {
						isUndo = false;
					}
					isAutofocus = false;
					return;
				}
			}
		}
	}

	/**
	 * Make zoom greater/smaller to match rectTilesArea to rectGameArea
	 * @return true if no zoom step was needed
	 */
	public boolean zoom() {
		boolean isOk = true;
		// Rezooms when the area overflows the game area, or is more than half a tile smaller on
		// both axes.
		if (rectTilesArea.width > rectGameArea.width
				|| rectTilesArea.height > rectGameArea.height
				|| (rectTilesArea.width < rectGameArea.width  - (tileWidth >> 1) 
						&& rectTilesArea.height < rectGameArea.height  - (tileHeight >> 1))) {

			if (setTilesArea(true)) {

				// set rectTilesArea before checking tile size
				if (setTileSize()) {
					// set tiles rectTilesNew rectangle
					setTilesAreaNew(true);

					// set new positions
					setShowedPos(true);
					// new tilesAreaTest
					initTilesAreas();
					// zoom was animated -> isOk = false
					isOk = false;

				}
			}
		}


		return isOk;
	}

	/**
	 * Scrolls rectTilesNew to the center of rectGameArea
	 * @return true if no scroll step was needed
	 */
	public boolean scroll() {
		boolean isOk = true;
		// scroll to center

		if (Math.abs(rectGameArea.getCenterX() - rectTilesNew.getCenterX()) <= 2
				&& Math.abs(rectGameArea.getCenterY() - rectTilesNew.getCenterY()) <= 2) {
			if (rectTilesNew.getCenterX() - rectGameArea.getCenterX() != 0) {
				rectTilesNew.x -= rectTilesNew.getCenterX() - rectGameArea.getCenterX();
			}
			if (rectTilesNew.getCenterY() - rectGameArea.getCenterY() != 0) {
				rectTilesNew.y -= rectTilesNew.getCenterY() - rectGameArea.getCenterY();
			}
		}
		else if (Math.abs(rectGameArea.getCenterX() - rectTilesNew.getCenterX()) > 1
				|| Math.abs(rectGameArea.getCenterY() - rectTilesNew.getCenterY()) > 1) {
			// It is required to scroll

			// no scrolling while dealing stones
			if (isDealing == false) {
				// scroll to goal destination
				ddaAutofocus();

				setShowedPos(true);
				initTilesAreas();
				
				isOk = false;

			}

		}

		return isOk;
	}

	/**
	 * set tilesCountX and tilesCountY
	 * set real number of tiles X and Y (according to number of cols and rows of stones on screen)
	 */

	public void setTilesCounts() {
		int left = tilesCount;
		int right = 0;
		int top = tilesCount;
		int bottom = 0;
		for (int i = 0; i < tilesCount; i++) {
			if (showed[i] != NULL) {
				if (left > posX[i]) {
					left = posX[i];
				}

				if (right < posX[i]) {
					right = posX[i];
				}

				if (top > posY[i]) {
					top = posY[i];
				}

				if (bottom < posY[i]) {
					bottom = posY[i];
				}
			}
		}

		tilesCountX = right - left + 2;
		tilesCountY = bottom - top + 2;

		tilesNewX = tilesCountX;
		tilesNewY = tilesCountY;


		final int limit = 10;
		
		if (tilesCountX < limit) {
			tilesCountX = limit;
		}

		if (tilesCountY < limit) {
			tilesCountY = limit;
		}

	}

	/**
	 * With 144 tiles in easy mode, maxTime is 432000 + 6000 = 438000 ms, silver 292000 and gold
	 * 146000. maxUndo is 144/16 = 9, kept within 3 to 9, plus 2 in easy mode, giving 11; hard mode
	 * gets none.
	 */
	public void initTimes() {

		maxTime = tilesCount * 1000 * 3;
		switch (gameMode) {
		case ID_MODE_EASY:
			maxTime += 6000;
			break;
		case ID_MODE_MEDIUM:
			maxTime += 3000;
			break;

		default:
			break;
		}

		timeBronze = maxTime;
		timeSilver = maxTime * 2/3;
		timeGold = maxTime / 3;

		// initTimebar reads maxTime and the medal times, so it must come after them.
		initTimebar();

		initPreviousTime();
		maxUndo = tilesCount / 16;

		if (maxUndo < 3) {
			maxUndo = 3;
		}
		else if (maxUndo > 9) {
			maxUndo = 9;
		}

		bShadowTiles = true;

		switch (gameMode) {
		case ID_MODE_EASY:
			maxUndo += 2;
			break;
		case ID_MODE_HARD:
			// no undo and no tile shadows
			maxUndo = 0;
			bShadowTiles = false;
			break;

		default:
			break;
		}

	}

	public void initTexts() {
		strCombo = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_COMBO);
		strMatches = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_MATCHES);
		strUsedUndo = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_USED_UNDO);
		strTime = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_TIME);
		strTotalScore = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_TOTAL);
		strRecord = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_RECORD);
		strNewRecord = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_NEW_RECORD);
	}

	
	/**
	 * Metoda sluzi na inicializaciu poli podla poctu kamenikov v hre.
	 */
	public void initArrays() {
		this.tiles = new byte[this.tilesCount];
		this.showed = new byte[this.tilesCount];
		this.removed = new int[this.tilesCount];
		this.stones = new byte[this.tilesCount];
		this.active = new byte[this.tilesCount];
		this.showedPosX = new int[this.tilesCount];
		this.showedPosY = new int[this.tilesCount];
		this.pomPosX = new int[this.tilesCount];
		this.pomPosY = new int[this.tilesCount];
		this.pomShowed = new int[this.tilesCount];
		this.tilesOrder = new int[this.tilesCount];
		this.markedTiles = new int[2];
		this.markedTilesType = new byte[2];
		this.hints = new int[2];

		for (int i = 0; i < this.tilesCount; i++) {
			this.tiles[i] = NULL;
			// Every slot starts empty except showed, which starts at 1 so that all tiles begin on
			// the board.
			this.showed[i] = 1;
			this.removed[i] = NULL;
			this.stones[i] = NULL;
			this.active[i] = NULL;
			this.showedPosX[i] = NULL;
			this.showedPosY[i] = NULL;
			this.pomPosX[i] = NULL;
			this.pomPosY[i] = NULL;
			this.pomShowed[i] = NULL;
			this.tilesOrder[i] = NULL;
		}
		for (int i = 0; i < 2; i++) {
			this.markedTiles[i] = NULL;
			this.markedTilesType[i] = NULL;
			this.hints[i] = NULL;
		}
	}

	
	public void initArrays2() {
		// Resets only the derived arrays; tiles, showed, removed, marks and hints restored by
		// loadGame are kept.
		this.stones = new byte[this.tilesCount];
		this.active = new byte[this.tilesCount];
		this.showedPosX = new int[this.tilesCount];
		this.showedPosY = new int[this.tilesCount];
		this.pomPosX = new int[this.tilesCount];
		this.pomPosY = new int[this.tilesCount];
		this.pomShowed = new int[this.tilesCount];
		this.tilesOrder = new int[this.tilesCount];

		for (int i = 0; i < this.tilesCount; i++) {
			this.stones[i] = NULL;
			this.active[i] = NULL;
			this.showedPosX[i] = NULL;
			this.showedPosY[i] = NULL;
			this.pomPosX[i] = NULL;
			this.pomPosY[i] = NULL;
			this.pomShowed[i] = NULL;
			this.tilesOrder[i] = NULL;
		}
	}

	/**
	 * Metoda sluzi na nastavenie rychlosti rozdavania a particles
	 * podla rozlisenia.
	 */
	public void initSpeeds() {
		if (MainCanvas.HEIGHT >= 1920) {
			this.dealingSpeed = 8;
		} else if (MainCanvas.HEIGHT >= 1440) {
			this.dealingSpeed = 7;
		} else if (MainCanvas.HEIGHT >= 1366) {
			this.dealingSpeed = 7;
		} else if (MainCanvas.HEIGHT >= 1280) {
			this.dealingSpeed = 7;
		} else if (MainCanvas.HEIGHT >= 1024) {
			this.dealingSpeed = 6;
		} else if (MainCanvas.HEIGHT >= 800) {
			this.dealingSpeed = 6;
		} else if (MainCanvas.HEIGHT >= 640) {
			this.dealingSpeed = 5;
		} else if (MainCanvas.HEIGHT >= 480) {
			this.dealingSpeed = 5;
		} else {
			this.dealingSpeed = 4;
		}

		// A 480-px-wide screen gives particle speeds up to 80.
		this.particlesSpeed = MainCanvas.WIDTH / 6;
	}

	/**
	 * Metoda sluzi na pripravu hry z ulozenych dat.
	 */
	public void calculateSavedGame() {
		// calculateShiftLayer must come before calculateMaxLayer and calculateShowedPos, which
		// read tileHeight and shiftLayerY.
		this.initArrays2();
		this.loadBestScore();
		this.calculateShiftLayer();
		this.calculateControls();
		this.calculateMinMaxPos();
		this.calculateMaxLayer();
		this.calculateShowedPos();

		if (this.gameMode == ID_MODE_TUTORIAL) {
			this.calculateTextTutorial();
			if (this.isDialog) {
				this.openDialog();
			}
			this.showAllStones();
			this.setStones();

			// A restored tutorial sets up its locks and timers again according to the saved stage.
			if (this.tutorialLayer == TUTORIAL_LAYER1 && this.tutorialDialog == 0) {
				this.setInactiveStones();
				this.initTutorial();
			} else if (this.tutorialLayer == TUTORIAL_LAYER2) {
				if (this.tutorialDialog == 0) {
					this.setInactiveStones();
				}
				if (this.tutorialDialog == 3) {
					this.initPreviousTime();
				}
			}
			this.inactiveLowerLayers();
		} else {
			// Outside the tutorial a restored game starts without a dialog; the out-of-moves check
			// at the end of dealing may open it again.
			this.isDialog = false;
		}
		if (this.comboMultiplier > 1) {
			this.isCombo = true;
		}
		
		this.initInfo();
		this.updateInfo();
		this.initHints();

		// A game saved after finishing goes straight to the result setup.
		if (this.isFinished) {
			this.gameCompletedAfterPause();
		}

		this.initDealing();
	}

	/**
	 * Metoda sluzi na pripravu novej hry.
	 */
	public void calculateNewGame() {
		this.screen = SCREEN_GAME;
		this.initArrays();
		this.loadBestScore();
		this.calculateShiftLayer();
		this.calculateControls();
		this.calculateMinMaxPos();
		this.calculateMaxLayer();
		this.calculateShowedPos();
		// initGame draws new faces and resets counters, after positions exist and before the
		// tutorial setup.
		this.initGame(true);
		
		if (this.gameMode == ID_MODE_TUTORIAL) {
			this.score = 0;
			this.tutorialLayer = TUTORIAL_LAYER1;
			this.tutorialDialog = 0;
	
			this.calculateTextTutorial();
			this.setInactiveStones();
			this.initTutorial();
			this.openDialog();
			this.inactiveLowerLayers();
		} else {
			this.isDialog = false;
		}

		this.initMarkedTiles();
		this.resetCombos();

		this.initInfo();
		this.updateInfo();
		this.initDealing();
	}

	/**
	 * Metoda vypocita na zaklade rozmerov kamenov posuny x, y vrstev
	 */
	public void calculateShiftLayer() {
		// The table is keyed by the stone sprite height in pixels; any other height uses the
		// default row.
		switch (this.sprStones.getHeight()) {
		case 34:
			this.shadowTileLeftRight = 0;
			this.shadowTileUp = 0;
			this.shadowTileDown = 0;
			this.shiftLayerY = 3;
			break;
		case 46:
			this.shadowTileLeftRight = 0;
			this.shadowTileUp = 0;
			this.shadowTileDown = 0;
			this.shiftLayerY = 4;
			break;
		case 52:
			this.shadowTileLeftRight = 0;
			this.shadowTileUp = 0;
			this.shadowTileDown = 1;
			this.shiftLayerY = 5;
			break;
		case 70:
			this.shadowTileLeftRight = 1;
			this.shadowTileUp = 0;
			this.shadowTileDown = 1;
			this.shiftLayerY = 6;
			break;
		case 80:
			this.shadowTileLeftRight = 0;
			this.shadowTileUp = 0;
			this.shadowTileDown = 1;
			this.shiftLayerY = 7;
			break;
		case 90:
			this.shadowTileLeftRight = 0;
			this.shadowTileUp = 1;
			this.shadowTileDown = 1;
			this.shiftLayerY = 8;
			break;
		case 108:
			this.shadowTileLeftRight = 1;
			this.shadowTileUp = 1;
			this.shadowTileDown = 1;
			this.shiftLayerY = 10;
			break;
		case 120:
			this.shadowTileLeftRight = 1;
			this.shadowTileUp = 1;
			this.shadowTileDown = 2;
			this.shiftLayerY = 11;
			break;
		case 163:
			this.shadowTileLeftRight = 1;
			this.shadowTileUp = 1;
			this.shadowTileDown = 2;
			this.shiftLayerY = 14;
			break;
		default:
			this.shadowTileLeftRight = 0;
			this.shadowTileUp = 1;
			this.shadowTileDown = 1;
			this.shiftLayerY = 8;
			break;

		}
		
		this.basicShadowTileLeftRight = this.shadowTileLeftRight;
		this.basicShadowTileUp = this.shadowTileUp;
		this.basicShadowTileDown = this.shadowTileDown;
		this.basicShiftLayerY = this.shiftLayerY;

		if (Settings.bAutofocus) {
			this.updateShiftLayerZoom();
		} else {
			// For a 70-px sprite: width = sprite width - 2, height = 70 - 6 - 0 - 1 = 63.
			this.tileWidth = this.sprStones.getWidth() - (this.shadowTileLeftRight << 1);
			this.tileHeight = this.sprStones.getHeight() - this.shiftLayerY - this.shadowTileUp - this.shadowTileDown;
		}
	}

	
	/**
	 * Scales the basic values by the zoomed-to-plain size ratio in thousandths: a zoom sprite 105
	 * high over 70 gives 1500, so a basic shift of 6 becomes 9.
	 */
	public void updateShiftLayerZoom() {
		int pomX = (this.sprStonesZoom.getWidth() * 1000) / this.sprStones.getWidth();
		int pomY = (this.sprStonesZoom.getHeight() * 1000) / this.sprStones.getHeight();
		this.shadowTileLeftRight = (this.basicShadowTileLeftRight * pomX) / 1000;
		this.shadowTileUp = (this.basicShadowTileUp * pomY) / 1000;
		this.shadowTileDown = (this.basicShadowTileDown * pomY) / 1000;
		this.shiftLayerY = (this.basicShiftLayerY * pomY) / 1000;
		
		if (this.shadowTileLeftRight < 0) {
			this.shadowTileLeftRight = 0;
		}
		if (this.shadowTileUp < 0) {
			this.shadowTileUp = 0;
		}
		if (this.shadowTileDown < 0) {
			this.shadowTileDown = 0;
		}
		// Keeps shiftLayerY at 1 or more, so the division in calculateMaxLayer has a non-zero
		// divisor.
		if (this.shiftLayerY < 1) {
			this.shiftLayerY = 1;
		}
		this.tileWidth = this.sprStonesZoom.getWidth() - (this.shadowTileLeftRight << 1);
		this.tileHeight = this.sprStonesZoom.getHeight() - this.shiftLayerY - this.shadowTileUp - this.shadowTileDown;
	}

	/**
	 * Metoda sluzi na vypocitanie rozmerov a pozicie dialogu. Vypocitame rect
	 * pre preparedText a vytvorime ho, aby sme mohli pracovat s textami.
	 */
	public void calculateTextTutorial() {
		// x centres the box on rectDialog; y is then set to five dialog segments above the screen
		// centre.
		int x = this.rectDialog.getCenterX() - (this.iDialogMaxWidth >> 1);
		int y = this.rectDialog.getCenterY() - (this.iDialogMaxHeight >> 1);
		y = (MainCanvas.HEIGHT >> 1) - (this.sprDialog.getHeight() * 5);

		if (MainCanvas.HEIGHT == 220 && MainCanvas.WIDTH == 176) {
			y -= 1 * this.sprDialog.getHeight();
		} else if (MainCanvas.HEIGHT == 160 && MainCanvas.WIDTH == 128) {
			y += 1 * this.sprDialog.getHeight();
		}

		this.rectTextTutorial = new Rectangle(x, y, this.iDialogMaxWidth, this.iDialogMaxHeight);

		this.preparedTextTutorial = new PreparedText(this.fontMainWhiteBlackBg);
		// On 640x480 screens the tutorial uses the small font.
		if (MainCanvas.HEIGHT == 640 && MainCanvas.WIDTH == 480) {
			this.preparedTextTutorial = new PreparedText(this.fontMainWhiteBlackBgSmall);
		}

		this.updateTextTutorial();
	}

	/**
	 * Metoda vyberie text podla vrstvy a dialogu tutorialu a pripravi ho
	 * do preparedText.
	 */
	public void updateTextTutorial() {
		// Steps without a text of their own keep a single space.
		String text = " ";
		
		switch (this.tutorialLayer) {
		case TUTORIAL_LAYER1:
			switch (this.tutorialDialog) {
			case 0:
				text = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_TUTORIAL_CLASSIC_L1_M1);
				break;
			case 1:
				text = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_TUTORIAL_CLASSIC_L1_M2_1);
				break;
			case 2:
				text = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_TUTORIAL_CLASSIC_L1_M2_2);
				break;
			case 3:
				text = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_TUTORIAL_CLASSIC_L1_M3_TOUCH);
				break;
			case 5:
				text = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_TUTORIAL_CLASSIC_L1_M4);
				break;
			}
			break;
		case TUTORIAL_LAYER2:
			switch (this.tutorialDialog) {
			case 0:
				text = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_TUTORIAL_CLASSIC_L2_M1_1);
				break;
			case 1:
				text = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_TUTORIAL_CLASSIC_L2_M1_2);
				break;
			case 2:
				text = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_TUTORIAL_CLASSIC_L2_M2);
				break;
			case 4:
				// This step picks one of two texts at random.
				if (RandomNum.getRandomUInt(2) == 0) {
					text = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_TUTORIAL_CLASSIC_L2_M3_COMBO1);
				} else {
					text = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_TUTORIAL_CLASSIC_L2_M3_COMBO2);
				}
				break;
			}
			break;
		case TUTORIAL_LAYER3:
			switch (this.tutorialDialog) {
			case 0:
				text = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_TUTORIAL_CLASSIC_L3_M1);
				break;
			}
			break;
		case TUTORIAL_LAYER4:
			switch (this.tutorialDialog) {
			case 0:
				text = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_TUTORIAL_CLASSIC_L4_M1);
				break;
			case 2:
				text = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_TUTORIAL_CLASSIC_L4_M2_TOUCH);
				break;
			case 4:
				text = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_TUTORIAL_CLASSIC_L4_M3);
				break;
			}
			break;
		case TUTORIAL_LAYER5:
			switch (this.tutorialDialog) {
			case 0:
				text = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_TUTORIAL_CLASSIC_L5_M1);
				break;
			case 2:
				text = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_TUTORIAL_CLASSIC_L5_M2);
				break;
			}
			break;
		}
		// Wraps to the box width less a 1/64 margin.
		this.preparedTextTutorial.prepareText(text, this.iDialogMaxWidth - (this.iDialogMaxWidth >> 6));
	}

	/**
	 * Metoda sluzi na rozdelenie na dane tutorialy.
	 * 
	 * @param lTick uplynuly cas
	 */
	public void updateTutorialMain(final long lTick) {
		// Steps that wait for a match are not listed, so they wait until removeTiles schedules the
		// next step.
		if (this.tutorialDelayCounter > 0) {
			this.updateTutorialDelay();
		} else {
			switch (this.tutorialLayer) {
			case TUTORIAL_LAYER1:
				switch (this.tutorialDialog) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 5:
					this.updateTutorial(lTick);
					break;
				}
				break;
			case TUTORIAL_LAYER2:
				switch (this.tutorialDialog) {
				case 0:
				case 1:
				case 2:
				case 4:
					this.updateTutorial(lTick);
					break;
				case 3:
					this.updateTime();
					break;
				}
				break;
			case TUTORIAL_LAYER3:
				switch (this.tutorialDialog) {
				case 0:
					this.updateTutorial(lTick);
					break;
				}
				break;
			case TUTORIAL_LAYER4:
				switch (this.tutorialDialog) {
				case 0:
				case 4:
					this.updateTutorial(lTick);
					break;
				case 3:
					this.updateTutorialUndo();
					break;
				}
				break;
			case TUTORIAL_LAYER5:
				switch (this.tutorialDialog) {
				case 0:
					this.updateTutorial(lTick);
					break;
				case 2:
					if (this.isFinished) {
						this.updateFinishTutorial(lTick);
					}
					break;
				}
				break;
			}
		}
	}

	/**
	 * Nastavi cas zobrazenia aktualneho kroku tutorialu.
	 */
	public void initTutorial() {
		this.tutorialCounter = 12000;
	}

	/**
	 * Nastavi pocet krokov oneskorenia pred dalsim krokom tutorialu.
	 */
	public void initNextTutorial() {
		this.tutorialDelayCounter = 8;
	}

	/**
	 * Metoda sluzi na kontrolu a pripadne zmenu counterov pre jednotlive
	 * tutorialy. Pokial je counter vacsi ako 0 tak counter zmensime o dane
	 * delta, inak prejdeme na dalsi krok tutorialu.
	 * 
	 * @param lTick uplynuly cas
	 */
	public void updateTutorial(final long lTick) {
		// Counts the message time down by the tick length and moves on when it runs out.
		if (this.tutorialDelayCounter <= 0) {
			if (this.tutorialCounter > 0) {
				this.tutorialCounter -= lTick;
			} else {
				this.nextTutorial();
			}
		}
	}

	/**
	 * Odpocitava oneskorenie a po jeho skonceni prejde na dalsi krok tutorialu.
	 */
	public void updateTutorialDelay() {
		if (this.tutorialDelayCounter > 0) {
			this.tutorialDelayCounter--;

			if (this.tutorialDelayCounter <= 0) {
				this.nextTutorial();
			}
		}
	}

	/**
	 * Metoda sluzi na kontrolu vrstvy a kroku v tutoriale a v pripade, ze chceme
	 * prestavit alebo ukoncit tutorial vykona sa v jednotlivych krokoch
	 * sprava metoda.
	 */
	public void nextTutorial() {
		// isNextTutorial blocks taps while the step changes.
		this.isNextTutorial = true;
		switch (this.tutorialLayer) {
		case TUTORIAL_LAYER1:
			switch (this.tutorialDialog) {
			// Steps that ask for a match close the dialog and advance. Steps with text reopen it
			// with a fresh 12000 timer, and moving to a new stage also recomputes free stones so
			// the newly unlocked layer can be played.
			case 0:
				this.tutorialCounter = 0;
				this.setStones();
				this.tutorialDialog += 1;
				this.initTutorial();
				this.updateTextTutorial();
				this.openDialog();
				break;
			case 1:
			case 2:
				this.tutorialDialog += 1;
				this.initTutorial();
				this.updateTextTutorial();
				this.openDialog();
				break;
			case 3:
			case 5:
				this.closeDialog();
				this.tutorialDialog += 1;
				break;
			case 4:
				this.tutorialDialog += 1;
				this.initTutorial();
				this.updateTextTutorial();
				this.openDialog();
				break;
			case 6:
				this.tutorialDialog = 0;
				this.tutorialLayer += 1;
				this.setInactiveStones();
				this.initTutorial();
				this.updateTextTutorial();
				this.openDialog();
				break;
			}
			break;
		case TUTORIAL_LAYER2:
			switch (this.tutorialDialog) {
			case 0:
			case 1:
				this.tutorialDialog += 1;
				this.initTutorial();
				this.updateTextTutorial();
				this.openDialog();
				break;
			case 2:
				this.closeDialog();
				this.tutorialDialog += 1;
				this.setStones();
				this.resetCombos();
				this.initPreviousTime();
				break;
			case 3:
				this.tutorialDialog += 1;
				this.initTutorial();
				this.updateTextTutorial();
				this.openDialog();
				break;
			case 4:
				this.resetCombos();
				this.tutorialDialog = 0;
				this.tutorialLayer += 1;
				this.setStones();
				this.initTutorial();
				this.updateTextTutorial();
				this.openDialog();
				break;
			}
			break;
		case TUTORIAL_LAYER3:
			switch (this.tutorialDialog) {
			case 0:
				this.closeDialog();
				this.tutorialDialog += 1;
				break;
			case 1:
				this.tutorialDialog = 0;
				this.tutorialLayer += 1;
				this.setStones();
				this.initTutorial();
				this.updateTextTutorial();
				this.openDialog();
				break;
			}
			break;
		case TUTORIAL_LAYER4:
			switch (this.tutorialDialog) {
			case 0:
			case 2:
			case 4:
				this.closeDialog();
				this.tutorialDialog += 1;
				break;
			case 1:
			case 3:
				this.tutorialDialog += 1;
				this.initTutorial();
				this.updateTextTutorial();
				this.openDialog();
				break;
			case 5:
				this.tutorialDialog = 0;
				this.tutorialLayer += 1;
				this.setStones();
				this.initTutorial();
				this.updateTextTutorial();
				this.openDialog();
				break;
			}
			break;
		case TUTORIAL_LAYER5:
			switch (this.tutorialDialog) {
			case 0:
				this.closeDialog();
				this.tutorialDialog += 1;
				break;
			case 1:
				this.tutorialDialog += 1;
				// The last stage starts the finish timer and the particles.
				this.initFinish();
				this.updateTextTutorial();
				this.initParticlesTutorial();
				this.openDialog();
				break;
			case 2:
				if (this.finishCounter > 100) {
					this.finishCounter = 100;
				}
				break;
			}
			break;
		}
		this.isNextTutorial = false;
	}

	/**
	 * Odpocitava cas zaverecneho kroku tutorialu a potom tutorial ukonci.
	 * 
	 * @param lTick uplynuly cas
	 */
	public void updateFinishTutorial(final long lTick) {
		// When the finish time runs out, the tutorial ends.
		if (this.finishCounter > 0) {
			this.finishCounter -= lTick;
		} else {
			this.stopFinishTutorial();
		}
	}

	/**
	 * Metoda ukonci tutorial: zmaze ulozenu hru a vrati sa do menu.
	 */
	public void stopFinishTutorial() {
		// Deletes the tutorial save first, so the next tutorial starts from the beginning.
		this.deleteSavedGame();
		this.mainCanvas.changeLastActiveScreen(new ScreenMenu(this.mainCanvas, ScreenMenu.SCREEN_GAME_MODE, ID_MODE_EASY, 0));
		this.mainCanvas.repaint();
	}

	/**
	 * Metoda sluzi na prvotne nastavenie casu pre autohintNext
	 */
	public void initAutohinting() {
		this.autohintingTime = 15000;
	}

	/**
	 * Metoda kontroluje, ci existuju nejake mozne hints ak ano zobrazi znacku
	 */
	public void calculateAutohinting() {
		// calculateAutohinting runs before updateTime resets previousTime, so it subtracts the
		// same elapsed time as the game clock does.
		if (this.autohintingTime > 0) {
			this.autohintingTime -= System.currentTimeMillis() - this.previousTime;
		} else {
			if (this.findHints()) {
				this.playSoundHint();
				this.isHint = true;
			}
		}
	}

	/**
	 * Metoda sluzi na hladanie existujucich hints
	 * 
	 * @return true, ak sa nasla dvojica kamenov
	 */
	public boolean findHints() {
		// Scans from the highest ids down for two free shown tiles that match: the same face
		// within groups 0 to 4, or any two of group 5, or any two of group 6. The pair goes into
		// hints, and any marked tile that is not part of it is unmarked.
		for (int i = this.tilesCount - 1; i >= 0; i--) {
			if (this.active[i] != NULL && this.showed[i] != NULL) {
				for (int j = this.tilesCount - 1; j >= 0; j--) {
					if (this.active[j] != NULL && this.showed[j] != NULL) {
						if (i != j) {
							if ((this.getTilesType(i) == 0
									&& this.getTilesType(j) == 0 && this.tiles[i] == this.tiles[j])
									|| (this.getTilesType(i) == 1
											&& this.getTilesType(j) == 1 && this.tiles[i] == this.tiles[j])
									|| (this.getTilesType(i) == 2
											&& this.getTilesType(j) == 2 && this.tiles[i] == this.tiles[j])
									|| (this.getTilesType(i) == 3
											&& this.getTilesType(j) == 3 && this.tiles[i] == this.tiles[j])
									|| (this.getTilesType(i) == 4
											&& this.getTilesType(j) == 4 && this.tiles[i] == this.tiles[j])
									|| (this.getTilesType(i) == 6 && this.getTilesType(j) == 6)
									|| (this.getTilesType(i) == 5 && this.getTilesType(j) == 5)) {

								if (i != this.markedTiles[0] && i != this.markedTiles[1]) {
									this.hints[0] = i;
								}
								if (j != this.markedTiles[0] && j != this.markedTiles[1]) {
									this.hints[1] = j;
								}

								for (int k = 0; k < 2; k++) {
									if (i != this.markedTiles[k] && j != this.markedTiles[k]) {
										if (this.markedTiles[k] != NULL) {
											this.markedTiles[k] = NULL;
										}
									}
								}
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Every stone starts inactive and transparent, with its animated position already at its
	 * target. pomShowed lists the shown ids for the fade-in.
	 */
	public void initDealing() {
		this.setInactiveStones();

		this.iDealingType = RandomNum.getRandomUInt(2);
		this.iDealingActivateType = RandomNum.getRandomUInt(2);
		this.pomPosX = new int[this.tilesCount];
		this.pomPosY = new int[this.tilesCount];
		this.pomShowed = new int[this.tilesCount];

		int i;
		for (i = 0; i < this.tilesCount; i++) {
			this.pomPosX[i] = NULL;
			this.pomPosY[i] = NULL;
			this.pomShowed[i] = NULL;
		}
		this.showedCursor = 0;

		this.bDealingStone = new boolean[this.tilesCount];
		this.iDealingStoneAlpha = new int[this.tilesCount];

		for (i = 0; i < this.tilesCount; i++) {
			this.pomPosX[i] = this.showedPosX[i];
			this.pomPosY[i] = this.showedPosY[i];

			this.bDealingStone[i] = true;
			this.iDealingStoneAlpha[i] = 0;

			if (this.showed[i] != NULL) {
				this.pomShowed[this.showedCursor] = i;
				this.showedCursor++;
			}
		}

		this.bStopDealing = false;
		this.iStopDealingId = 0;

		this.dealingCursor = 0;
		this.dealingCounter = 0;
		this.isDealing = true;
	}

	/**
	 * The deal sound plays once per stone, when it reaches full alpha.
	 */
	public void updateDealingStone(final int id) {
		if (this.bDealingStone[id]) {
			if (this.iDealingStoneAlpha[id] < DEALING_STONE_ALPHA_MAX) {
				this.iDealingStoneAlpha[id] += DEALING_STONE_ALPHA_STEP;
				if (this.iDealingStoneAlpha[id] > DEALING_STONE_ALPHA_MAX) {
					this.iDealingStoneAlpha[id] = DEALING_STONE_ALPHA_MAX;
				}

				if (this.iDealingStoneAlpha[id] == DEALING_STONE_ALPHA_MAX) {
					this.bDealingStone[id] = false;
					this.playSoundDealing();
				}
			}
		}
	}

    // riadi animacie a priraduje nove id dlazdiciam.
    public void updateDealing() {
        // Two phases: stones fade in by dealingCursor position; once all are opaque, bStopDealing
        // switches to activating stones with setStone until iStopDealingId passes tilesCount.
        if (!bNewStonesArrangement) {
            // vsetky stones uz mame priradene
            showAllStones();
            setStones();
            stopDealing();
        } else {
            // ------------------        
            // nie, novo priradujem stones
            // ------------------
            if (!bStopDealing) {
                // par stonesov este nemam priradenych. pridelim ich
                // niektoraym este treba podhodit alphu
                if (showedCursor > 0) {
                    for (int i = 0; i < dealingCursor; i++) {
                        if (bDealingStone[i] && iDealingStoneAlpha[i] < DEALING_STONE_ALPHA_MAX) {
                            updateDealingStone(i);
                        }
                    }
                }
                // The fade phase ends only when every shown stone is opaque.
                if (dealingCursor >= showedCursor) {
                    // vsetkt zobrazene??
                    boolean isOK = true;
                    for (int i = 0; i < showedCursor; i++) {
                        if (bDealingStone[i]) {
                            isOK = false;
                            break;
                        }
                    }
                    if (isOK) {
                        // ok, vsetky uz mam zobrazene
                        iStopDealingId = 0;
                        bStopDealing = true;
                    }
                    return;
                } // end vsetkt zobrazene (z TILES)
                // --------------------
                // priradujem dalsi
                // --------------------
                dealingCounter++;
                if (gameMode == ID_MODE_TUTORIAL) {
                    // time layers
                    if (dealingCounter % 2 == 0) {
                        dealingCursor++;
                    }
                } else {
                    // ostatne
                    dealingCursor++;
                }
            } // end pridelujem novo nahodny
            else {
                // aktivujem postupne stones
                if (iStopDealingId < tilesOrder.length) {
                    playSoundDealingEnd();
                    boolean bSetNextStone = false;
                    // Keeps going while setStone reports the stone blocked or removed, then steps
                    // past the first free one, so each tick reveals at most one newly free stone.
                    do {
                        if (iDealingActivateType == 0) {
                            // PODLA TILES
                            if (tilesOrder[iStopDealingId] != NULL) {
                                bSetNextStone = setStone(tilesOrder[iStopDealingId]);
                                if (bSetNextStone) {
                                    iStopDealingId++;
                                }
                            }
                        } else {
                            // PODLA POSTUPU
                            bSetNextStone = setStone(iStopDealingId);
                            if (bSetNextStone) {
                                iStopDealingId++;
                            }
                        }
                    } while (bSetNextStone && iStopDealingId < tilesCount);
                    iStopDealingId++;
                    if (iStopDealingId >= tilesCount) {
                        stopDealing();
                    }
                }
            }
        }
    }

    /**
     * Ends the fade-in at once: every shown stone becomes opaque and needs no further step.
     */
    public void showAllStones() {
        // ukonci priradovanie dlazdic
        // priradi vsetkym viditelnym stones id        
        if (dealingCursor < showedCursor) {
            dealingCursor = showedCursor;
        }
        for (int i = 0; i < showedCursor; i++) {
            if (bDealingStone[i]) {
                bDealingStone[i] = false;
                if (iDealingStoneAlpha[i] < DEALING_STONE_ALPHA_MAX) {
                    iDealingStoneAlpha[i] = DEALING_STONE_ALPHA_MAX;
                }
            }
        }
    }

    /**
     * Hard mode removes all shading at the end. The clock restarts from now, so dealing time is
     * not counted.
     */
    public void stopDealing() {
        // stopni priradovanie dlazdic
        // v mode 2 odstranim priznak aktivacie na konci dealingu
        if (gameMode == ID_MODE_HARD) {
            for (int i = 0; i < tilesCount; i++) {
                if (stones[i] == 2) {
                    stones[i] = 1;
                }
            }
        }
        // aplikujem vrstvy
        if (gameMode == ID_MODE_TUTORIAL) {
            inactiveLowerLayers();
        }
        // deaktivuj stones z TUTORIALU
        if (tutorialLayer == TUTORIAL_LAYER2 && tutorialDialog == 0) {
            setInactiveStones();
        }
        initPreviousTime();
        // Automatic hints run only in easy and medium mode.
        if (gameMode != ID_MODE_TUTORIAL && gameMode != ID_MODE_HARD) {
            // aktivuj pocitadlo autohintu
            initAutohinting();
        }
        if (gameMode != ID_MODE_TUTORIAL) {
            checkOutOfMoves();
        }
        isDealing = false;
    }

    public void resetCombos() {
        combos = 0;
        comboTime = 0;
        comboMultiplier = 1;
        isCombo = false;
    }

    public void openDialog() {
        isDialog = true;
    }

    /**
     * Resets the clock base, so time spent reading the dialog is not counted.
     */
    public void closeDialog() {
        isDialog = false;
        initPreviousTime();
    }

    public void loadTutorialTiles() {
        // poloz stones z Tutoriala
        tiles = new byte[tilesCount];
        for (int i = 0; i < tilesCount; i++) {
            tiles[i] = LevelTutorial.tiles[i];
        }
    }

    // interface

    @Override
    public void beforeInteruption() {
        // pridana podpora pauzy        
        MainCanvas.soundManager.Stop();
        switch (this.screen) {
            case SCREEN_GAME:
                pause();
                break;
            case SCREEN_RESULT:
                isPause = true;
                saveGame();
                break;
            default:
                break;
        }
    }

    @Override
    public void afterInteruption() {
        isPause = false;
        switch (this.screen) {
            case SCREEN_GAME:
                playMusicGame();
                break;
            case SCREEN_RESULT:
                break;
            default:
                break;
        }
    }

    public void initPreviousTime() {
        previousTime = System.currentTimeMillis();
    }

    /**
     * A combo ends after 4000 ms without a match. Crossing a medal deadline plays a sound and
     * particles: with gold at 146000, a tick from 145900 to 146050 fires once.
     */
    public void updateTime() {
        if (isCombo) {
            // trva combo, updatni cas
            if (comboTime < 4000) {
                comboTime += (System.currentTimeMillis() - previousTime);
            } else {
                isCombo = false;
                comboTime = 0;
                comboMultiplier = 1;
            }
        }
        // ---- MODY
        if (gameMode == ID_MODE_TUTORIAL || gameMode == ID_MODE_HARD) {
            // v tychto modoch sa autohint nepocita
        } else if (!isHint) {
            // obycajny mod
            calculateAutohinting();
        }
        int oldPlayedTime = playedTime;
        playedTime += (System.currentTimeMillis() - previousTime);
        previousTime = System.currentTimeMillis();
        // check star lost
        if (oldPlayedTime <= timeGold && playedTime > timeGold) {
            playSoundStarLost();
            initParticlesTimebarStar();
        } else if (oldPlayedTime <= timeSilver && playedTime > timeSilver) {
            playSoundStarLost();
            initParticlesTimebarStar();
        } else if (oldPlayedTime <= timeBronze && playedTime > timeBronze) {
            playSoundStarLost();
            initParticlesTimebarStar();
        } else if (oldPlayedTime <= maxTime && playedTime > maxTime) {
            playSoundStarLost();
            initParticlesTimebarStar();
        }
    }

    /**
     * For each of the seven groups with a non-zero count from GameDefs, adds count/2 pairs
     * starting at a random face and cycling through the group. Groups 0 to 4 use identical pairs;
     * groups 5 and 6 use two adjacent faces, base + 2*pom and the next one. Face bases follow the
     * ranges in getTilesType.
     */
    public void setTiles() {
        // vylosuj layout (nazapoja do pola TILES podla zvoleneho leveru)
        byte[] TILES_POM = new byte[tilesCount];
        for (int i = 0; i < tilesCount; i++) {
            this.tiles[i] = NULL;
            TILES_POM[i] = NULL;
        }
        byte[] ID_COUNTS_FOR_TILE_TYPES = GameDefs.getIDCountsForTileTypes(gameMode, level);
        int cursor = 0;
        for (int i = 0; i < 7; i++) {
            if (ID_COUNTS_FOR_TILE_TYPES[i] <= 0) {
                // skocim
            } else {
                // pridavam kazdy stone 2x
                int pom = 0;
                switch (i) {
                    case 0:
                    case 1:
                    case 2:
                        pom = RandomNum.getRandomUInt(GameDefs.getTilesCountOfType(0));
                        break;
                    case 3:
                        pom = RandomNum.getRandomUInt(GameDefs.getTilesCountOfType(3));
                        break;
                    case 4:
                        pom = RandomNum.getRandomUInt(GameDefs.getTilesCountOfType(4));
                        break;
                    case 5:
                    case 6:
                        pom = RandomNum.getRandomUInt(GameDefs.getTilesCountOfType(5));
                        break;
                }
                // The count is in tiles, so 8 gives four pairs.
                int count = ID_COUNTS_FOR_TILE_TYPES[i] >> 1;
                for (int j = 0; j < count; j++) {
                    switch (i) {
                        case 0:
                            TILES_POM[cursor] = (byte) (0 + pom);
                            TILES_POM[cursor + 1] = TILES_POM[cursor];
                            pom = (pom + 1) % GameDefs.getTilesCountOfType(0);
                            break;
                        case 1:
                            TILES_POM[cursor] = (byte) (16 + pom);
                            TILES_POM[cursor + 1] = TILES_POM[cursor];
                            pom = (pom + 1) % GameDefs.getTilesCountOfType(1);
                            break;
                        case 2:
                            TILES_POM[cursor] = (byte) (25 + pom);
                            TILES_POM[cursor + 1] = TILES_POM[cursor];
                            pom = (pom + 1) % GameDefs.getTilesCountOfType(2);
                            break;
                        case 3:
                            TILES_POM[cursor] = (byte) (9 + pom);
                            TILES_POM[cursor + 1] = TILES_POM[cursor];
                            pom = (pom + 1) % GameDefs.getTilesCountOfType(3);
                            break;
                        case 4:
                            TILES_POM[cursor] = (byte) (13 + pom);
                            TILES_POM[cursor + 1] = TILES_POM[cursor];
                            pom = (pom + 1) % GameDefs.getTilesCountOfType(4);
                            break;
                        case 5:
                            TILES_POM[cursor] = (byte) (38 + (pom << 1));
                            TILES_POM[cursor + 1] = (byte) (TILES_POM[cursor] + 1);
                            pom = (pom + 1) % GameDefs.getTilesCountOfType(5);
                            break;
                        case 6:
                            TILES_POM[cursor] = (byte) (34 + (pom << 1));
                            TILES_POM[cursor + 1] = (byte) (TILES_POM[cursor] + 1);
                            pom = (pom + 1) % GameDefs.getTilesCountOfType(6);
                            break;
                    }
                    cursor += 2;
                }
            }
        } //end for TILES_TYPE
        // zorad podla pozicii
        organizeTiles(TILES_POM);
    }

    /**
     * Hit-tests from the top layer down against the tile face; the first hit ends the search. A
     * blocked stone only plays a sound. A hit then clears any hint on it and selects, deselects or
     * completes a match.
     */
    public void markTile(int iPosX, int iPosY) {
        // uzivatel klikol na niektory zo stones
        isCounting = true;
        int id = NULL;
        // hladam od najvyssej vrstvy
        for (int i = maxLayer; i >= 0; i--) {
            for (int j = 0; j < tilesCount; j++) {
                if (showed[j] != NULL && layers[j] == i) {
                    // Strict comparisons, so a tap exactly on an edge does not hit.
                    if (iPosX > showedPosX[j] && iPosX < showedPosX[j] + tileWidth && iPosY > showedPosY[j] && iPosY < showedPosY[j] + tileHeight) {
                        if (active[j] != NULL) {
                            id = j;
                        } else {
                            playSoundBlockedStone();
                        }
                        // Forcing both loop variables past their limits leaves both loops at once.
                        i = -128;
                        j = tilesCount; //koniec for oboch firov
                    }
                }
            }
        }
        if (id == NULL) {	// pre click sme nikoho nenasli
        } else // mam koho oznacit
        {
            // ak som klikol na hintovany kamen, zrus hint
            if (hints[0] != NULL || hints[1] != NULL) {
                if (id == hints[0]) {
                    hints[0] = NULL;
                }
                if (id == hints[1]) {
                    hints[1] = NULL;
                }
                if (hints[0] == NULL && hints[1] == NULL) {
                    if (isHint) {
                        isHint = false;
                    }
                }
            }
            byte markedTilesTypePom = getTilesType(id);
            if (markedTiles[0] == NULL) {
                //oznacil prvy kamen
                playSoundSelectStone();
                markedTiles[0] = id;
                markedTilesType[0] = markedTilesTypePom;
            } else if (id == markedTiles[0]) // znova klikol na oznaceny kamen
            {
                // zase ho odznac
                playSoundDeselectStone();
                markedTiles[0] = NULL;
                markedTilesType[0] = NULL;
            } else {
                // uloz 2hy kamen a odstran
                switch (markedTilesTypePom) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        markedTiles[1] = id;
                        // check mozu sa odstranit (su rovnake)
                        if (tiles[markedTiles[1]] == tiles[markedTiles[0]]) {
                            removeTiles();
                        } else {
                            //nie su rovnake, oznac novy kamen
                            playSoundSelectStone();
                            markedTiles[0] = id;
                            markedTilesType[0] = getTilesType(id);
                            //vynuluj 2h oznaceny
                            markedTiles[1] = NULL;
                            markedTilesType[1] = NULL;
                        }
                        break;
                    case 5:
                    case 6:
                        // staci rovnaky typ
                        if (markedTilesType[0] == markedTilesTypePom) {
                            markedTiles[1] = id;
                            removeTiles();
                        } else {
                            // oznac novy kamen
                            playSoundSelectStone();
                            markedTiles[0] = id;
                            markedTilesType[0] = getTilesType(id);
                            //vynuluj 2h oznaceny
                            markedTiles[1] = NULL;
                            markedTilesType[1] = NULL;
                        }
                        break;
                }
            }
            // Any valid tap restarts the automatic hint countdown.
            if (gameMode != ID_MODE_TUTORIAL && gameMode != ID_MODE_HARD) {
                initAutohinting();
            }
        }
        isCounting = false;
    }

    /**
     * Maps a face id to its group: 0-8 to 0, 16-24 to 1, 25-33 to 2, 9-12 to 3, 13-15 to 4, 38-41
     * to 5, and everything else, NULL and 34-37 included, to 6.
     */
    public byte getTilesType(int id) {
        return (tiles[id] >= 0 && tiles[id] <= 8) ? (byte) 0
                : ((tiles[id] >= 16 && tiles[id] <= 24) ? (byte) 1
                : ((tiles[id] >= 25 && tiles[id] <= 33) ? (byte) 2
                : ((tiles[id] >= 9 && tiles[id] <= 12) ? (byte) 3
                : ((tiles[id] >= 13 && tiles[id] <= 15) ? (byte) 4
                : ((tiles[id] >= 38 && tiles[id] <= 41) ? (byte) 5
                : (byte) 6)))));
    }

    /**
     * Same mapping applied to another array, used by shuffle on the collected faces.
     */
    public byte getTilesType(int id, byte[] POM) {
        return (POM[id] >= 0 && POM[id] <= 8) ? (byte) 0
                : ((POM[id] >= 16 && POM[id] <= 24) ? (byte) 1
                : ((POM[id] >= 25 && POM[id] <= 33) ? (byte) 2
                : ((POM[id] >= 9 && POM[id] <= 12) ? (byte) 3
                : ((POM[id] >= 13 && POM[id] <= 15) ? (byte) 4
                : ((POM[id] >= 38 && POM[id] <= 41) ? (byte) 5
                : (byte) 6)))));
    }

    /**
     * Includes removed tiles and reads index 0, so at least one tile must exist.
     */
    public void calculateMinMaxPos() {
        // min a max pozicia po X a po Y v akej sa nachadzaju kamene
        minPosX = posX[0];
        maxPosX = posX[0];
        minPosY = posY[0];
        maxPosY = posY[0];
        for (int i = 1; i < tilesCount; i++) {
            if (posX[i] > maxPosX) {
                maxPosX = posX[i];
            }
            if (posX[i] < minPosX) {
                minPosX = posX[i];
            }
            if (posY[i] > maxPosY) {
                maxPosY = posY[i];
            }
            if (posY[i] < minPosY) {
                minPosY = posY[i];
            }
        }
        // min pozicia
        minPos = minPosX <= minPosY ? minPosX : minPosY;
    }

    /**
     * limitTop2 and limitTop3 are how many layer shifts fit in half and in a whole tile height.
     * Stacks in the two rows below the top can stick out above the grid, so they may raise
     * topMaxLayer. With tileHeight 60 and shift 6 the limits are 5 and 10, and a layer 7 in the
     * second row lifts topMaxLayer to 2.
     */
    public void calculateMaxLayer() {
        //nastav velkost maximalnj vrstvy
        int left = tilesCount;
        int top = tilesCount;
        int limitTop2 = tileHeight / shiftLayerY >> 1;
        int limitTop3 = tileHeight / shiftLayerY;
        //----------
        leftMaxLayer = 0;
        topMaxLayer = 0;
        int limitTopMaxLayer2 = 0;
        int limitTopMaxLayer3 = 0;
        maxLayer = 0;
        for (int i = 0; i < tilesCount; i++) {
            // najskor celkovo urci ake mas maximum vrstiev
            if (showed[i] != NULL) {
                if (maxLayer < layers[i]) {
                    maxLayer = layers[i];
                }
                if (left > posX[i]) {
                    left = posX[i];
                }
                if (top > posY[i]) {
                    top = posY[i];
                }
            }
        }
        for (int i = 0; i < tilesCount; i++) {
            // najvyssie vrstvy na lavom a hornych okrajoch
            if (showed[i] != NULL) {
                if (posX[i] == left) {
                    if (leftMaxLayer < layers[i]) {
                        leftMaxLayer = layers[i];
                    }
                }
                if (posY[i] == top) {
                    if (topMaxLayer < layers[i]) {
                        topMaxLayer = layers[i];
                    }
                }
                if (posY[i] == top + 1) {
                    if (limitTopMaxLayer2 < layers[i]) {
                        limitTopMaxLayer2 = layers[i];
                    }
                }
                if (posY[i] == top + 2) {
                    if (limitTopMaxLayer3 < layers[i]) {
                        limitTopMaxLayer3 = layers[i];
                    }
                }
            }
        }
        if (topMaxLayer + limitTop2 < limitTopMaxLayer2) {
            topMaxLayer = limitTopMaxLayer2 - limitTop2;
        }
        if (topMaxLayer + limitTop3 < limitTopMaxLayer3) {
            topMaxLayer = limitTopMaxLayer3 - limitTop3;
        }
    }

    /**
     * Places all tiles, removed ones included, on a grid ten tiles wide, then moves the whole
     * shape so its bounding box is centred between the top bar and the button row.
     */
    public void calculateShowedPos() {
        //----------nastav pozicie kamenov
        int stonesHalfWidth, stonesHalfHeight;
        int marginXGrid;
        int marginYGrid;

        stonesHalfWidth = tileWidth >> 1;
        stonesHalfHeight = tileHeight >> 1;
        marginXGrid = (MainCanvas.WIDTH - (tileWidth * 10)) >> 1;
        marginYGrid = sprTopBg.getHeight() + ((MainCanvas.HEIGHT - sprTopBg.getHeight() - sprButton.getHeight() - ((stonesHalfHeight << 1) * 8)) >> 1);

        showedPosX = new int[tilesCount];
        showedPosY = new int[tilesCount];

        for (int i = 0; i < tilesCount; i++) {
            showedPosX[i] = NULL;
            showedPosY[i] = NULL;
        }
        for (int i = 0; i < tilesCount; i++) {
            // odsun od kraja + od vrstvy
            showedPosX[i] = posX[i] * stonesHalfWidth + marginXGrid;
            showedPosY[i] = posY[i] * stonesHalfHeight + marginYGrid - shiftLayerY * layers[i];
        }
        int left = MainCanvas.WIDTH, right = 0, up = MainCanvas.HEIGHT, down = 0;
        for (int i = 0; i < tilesCount; i++) {
            // tymi cyklami nastavujem krajne body tohoto tvaru dlazdic
            if (showedPosX[i] < left) {
                left = showedPosX[i];
            }
            if (showedPosX[i] + tileWidth > right) {
                right = showedPosX[i] + tileWidth;
            }
            if (showedPosY[i] < up) {
                up = showedPosY[i];
            }
            if (showedPosY[i] + tileHeight > down) {
                down = showedPosY[i] + tileHeight;
            }
        }
        int shiftX = 0, shiftY = 0, centerX, centerY, referCenterX, referCenterY;

        centerX = (left + right) >> 1;
        centerY = (up + down) >> 1;

        referCenterX = MainCanvas.WIDTH >> 1;
        referCenterY = sprTopBg.getHeight() + ((MainCanvas.HEIGHT - sprTopBg.getHeight() - sprButton.getHeight()) >> 1);

        if (centerX != referCenterX) {
            shiftX = referCenterX - centerX;
        }

        if (centerY != referCenterY) {
            shiftY = referCenterY - centerY;
        }

        if (shiftX != 0) {
            for (int i = 0; i < tilesCount; i++) {
                showedPosX[i] += shiftX;
            }
        }
        if (shiftY != 0) {
            for (int i = 0; i < tilesCount; i++) {
                showedPosY[i] += shiftY;
            }
        }
    }

    /**
     * Absolute difference of the two values.
     */
    public int getDistance(int first, int second) {
        int distance = 0;
        if (first < second) {
            distance = second - first;
        } else if (first > second) {
            distance = first - second;
        }
        return distance;
    }

    public void initMarkedTiles() {
        for (int i = 0; i < 2; i++) {
            if (markedTiles[i] != NULL) {
                markedTiles[i] = NULL;
                markedTilesType[i] = NULL;
            }
        }
    }

    public void initHints() {
        // inicializuj pocitadlo
        initAutohinting();
        // vypni hint
        hints[0] = NULL;
        hints[1] = NULL;
        isHint = false;
    }

    /**
     * Blinks the hinted stones: a fade to 0, a fade back to 255, a hold, and after two blinks a
     * pause of 1400. Without a hint, alpha returns to full.
     */
    public void updateHints(long lTick) {
        if (isHint) {
            // hint je aktivny        
            if (iHintAlphaCounter <= 0) {
                if (iHintAlphaDirection > 0) {
                    // pricitavam
                    iHintAlpha += HINT_ALPHA_STEP;
                    if (iHintAlpha > HINT_ALPHA_MAX) {
                        iHintAlpha = HINT_ALPHA_MAX;
                    }
                    if (iHintAlpha == HINT_ALPHA_MAX) {
                        // zastav, ideme do delay pauzy
                        iHintAlphaDelayCounter = HINT_ALPHA_DELAY;
                        iHintAlphaDirection = 0;
                    }
                } else if (iHintAlphaDirection < 0) {
                    // odcitavam
                    iHintAlpha -= HINT_ALPHA_STEP;
                    if (iHintAlpha < HINT_ALPHA_MIN) {
                        iHintAlpha = HINT_ALPHA_MIN;
                    }
                    if (iHintAlpha == HINT_ALPHA_MIN) {
                        // zastav, ideme znova hore
                        iHintAlphaDirection = 1;
                    }
                } else {
                    // je to delay
                    if (iHintAlphaDelayCounter > 0) {
                        iHintAlphaDelayCounter -= lTick;
                        if (iHintAlphaDelayCounter <= 0) {
                            iHintAlphaDirection = -1;
                            iHintAlphaStepsCounter++;
                            if (iHintAlphaStepsCounter >= 2) {
                                // blikol som 2krat, pauza v hintovani
                                iHintAlphaCounter = 1400;
                            }
                        }
                    }
                }
            } else {
                // pauza v hintovani
                iHintAlphaCounter -= lTick;
                if (iHintAlphaCounter <= 0) {
                    iHintAlphaStepsCounter = 0;
                }
            }
        } else {
            // hint neexistuje            
            if (iHintAlpha != HINT_ALPHA_MAX) {
                iHintAlpha = HINT_ALPHA_MAX;
                iHintAlphaStepsCounter = 0;
            }
        }
    }

    public void updateDisappearingTiles() {
        // vizualny efekt pre odstranenie kamena z hracej plochy
        if (disapStep > 0) {
            disapStep--;
        }
    }

    /**
     * Centres particles and the flying score on the tile face, takes both marked tiles off the
     * board, clears the marks and recomputes which stones are free.
     */
    public void initDisappearing(int flyingScore) {
        // efekt pre spravne tahy
        int stonesHalfWidth, stonesHalfHeight;
        if (Settings.bAutofocus) {
            stonesHalfWidth = (sprStonesZoom.getWidth() - (shadowTileLeftRight << 1)) >> 1;
            stonesHalfHeight = (sprStonesZoom.getHeight() - shiftLayerY - shadowTileUp - shadowTileDown) >> 1;
        } else {
            stonesHalfWidth = (sprStones.getWidth() - (shadowTileLeftRight << 1)) >> 1;
            stonesHalfHeight = (sprStones.getHeight() - shiftLayerY - shadowTileUp - shadowTileDown) >> 1;
        }
        //disappearing animation
        disapStep = 5;
        for (int i = 0; i < 2; i++) {
            disapTiles[i] = markedTiles[i];
            // inicializuj czasticy
            initParticlesRemoveTile(showedPosX[markedTiles[i]] + stonesHalfWidth, showedPosY[markedTiles[i]] + stonesHalfHeight);
            // iniciuj flying score
            if (i == 1 && gameMode != ID_MODE_TUTORIAL) {
                initFlyingScore(flyingScore, showedPosX[markedTiles[i]] + stonesHalfWidth, showedPosY[markedTiles[i]] + stonesHalfHeight);
            }
        }
        // vypni oznacene stones
        showed[markedTiles[0]] = NULL;
        showed[markedTiles[1]] = NULL;
        // odznac tieto kamene
        initMarkedTiles();
        setStones();
        // aplikuj vrstvy
        if (gameMode == ID_MODE_TUTORIAL) {
            inactiveLowerLayers();
            // deaktivuj stones z TUTORIALU
            if (tutorialLayer == TUTORIAL_LAYER2 && tutorialDialog == 0) {
                setInactiveStones();
            }
        }
    }

    /**
     * Callers invoke it only in tutorial mode; outside it tutorialLayer keeps its default of the
     * first stage. Tiles below the stage's layer limit become inactive and shaded.
     */
    public void inactiveLowerLayers() {
        int pom = 0;
        switch (tutorialLayer) {
            case TUTORIAL_LAYER1:
                pom = 4;
                break;
            case TUTORIAL_LAYER2:
                pom = 3;
                break;
            case TUTORIAL_LAYER3:
                pom = 2;
                break;
            case TUTORIAL_LAYER4:
                pom = 1;
                break;
        }
        if (pom > 0) {
            for (int i = 0; i < tilesCount; i++) {
                if (layers[i] < pom) {
                    active[i] = NULL;
                    stones[i] = 2;
                }
            }
        }
    }

    /**
     * Hard mode treats any stuck state as unsolvable; the other modes check whether shuffling
     * could still help.
     */
    public void outOfMoves()
    {
        isOutOfMoves = true;
        if (gameMode == ID_MODE_HARD)
        {
            isNoSolution = true;
        }
        else
        {
            boolean exists = existsSolution();
            if (exists == false)
            {
                isNoSolution = true;
            }
        }
        initHints();
        updateInfo();
        openDialog();
    }

    public void noOutOfMoves()
    {
        closeDialog();
        isOutOfMoves = false;
        isNoSolution = false;
    }

    public void initFlyingScoreParameters()
    {
        for (int i = 0; i < flyingScoreStep.length; ++i)
        {
            flyingScoreStep[i] = 0;
            flyingScoreValue[i] = 0;
            flyingScoreCenterX[i] = 0;
            flyingScoreY[i] = 0;
        }
    }

    public void initFlyingScore(int score, int centerX, int centerY)
    {
        for (int i = 0; i < flyingScoreStep.length; ++i)
        {
            if (flyingScoreStep[i] <= 0)
            {
                flyingScoreStep[i] = 1;
                flyingScoreValue[i] = score;
                flyingScoreCenterX[i] = centerX;
                flyingScoreY[i] = centerY - fontMainWhite.getHeight() / 2;
                break;
            }
        }
    }

    /**
     * Labels rise about half a font height per tick and free their slot once fully above the
     * screen.
     */
    public void updateFlyingScore()
    {
        if (iFlyingScoreStepY == 0)
        {
            iFlyingScoreStepY = fontMainWhite.getHeight() / 2 + fontMainWhite.getHeight() / 16;
            if (MainCanvas.HEIGHT >= 1920)
            {
                iFlyingScoreStepY += fontMainWhite.getHeight() / 16;
            }
        }
        for (int i = 0; i < flyingScoreStep.length; ++i)
        {
            if (flyingScoreStep[i] > 0)
            {
                flyingScoreY[i] -= iFlyingScoreStepY;
                if (flyingScoreY[i] <= -fontMainWhite.getHeight())
                {
                    flyingScoreStep[i] = 0;
                    flyingScoreValue[i] = 0;
                    flyingScoreCenterX[i] = 0;
                    flyingScoreY[i] = 0;
                }
            }
        }
    }

    /**
     * Pushes the pair onto the removed stack and updates combos, tutorial progress, score,
     * animation and the out-of-moves state.
     */
    public void removeTiles()
    {
        isRemoving = true;
        playSoundYes();
        removed[removedCursor] = markedTiles[0];
        removed[removedCursor + 1] = markedTiles[1];
        removedCursor += 2;
        calculateMaxLayer();
        initHints();
        // The first match starts a combo and later matches continue it. At multiplier 1 the third
        // match brings combos to 2 and lifts the multiplier to 2, so it already scores 200.
        if (!isCombo)
        {
            combos = 0;
            comboTime = 0;
            isCombo = true;
        }
        else
        {
            comboTime = 0;
            if (gameMode != ID_MODE_TUTORIAL)
            {
                ++combos;
            }
            else if (gameMode == ID_MODE_TUTORIAL && tutorialLayer == TUTORIAL_LAYER2 && tutorialDialog == 3)
            {
                // In this tutorial step two set matches add 2 each, so the multiplier rises on
                // cue.
                if (removedCursor == 10)
                {
                    combos += 2;
                }
                else if (removedCursor == 12)
                {
                    combos += 2;
                }
            }
            if (combos == 2)
            {
                playSoundCombo();
                combos = 0;
                comboMultiplier++;
            }
        }
        // Tutorial steps move on when removedCursor reaches a set count of removed tiles.
        if (gameMode == ID_MODE_TUTORIAL)
        {
            switch (tutorialLayer)
            {
                case TUTORIAL_LAYER1:
                {
                    if ((tutorialDialog == 4 && removedCursor == 2) || (tutorialDialog == 6 && removedCursor == 6))
                    {
                        initNextTutorial();
                    }
                    break;
                }
                case TUTORIAL_LAYER2:
                {
                    if (tutorialDialog == 3 && removedCursor == 12)
                    {
                        initNextTutorial();
                    }
                    break;
                }
                case TUTORIAL_LAYER3:
                {
                    if (tutorialDialog == 1 && removedCursor == 16)
                    {
                        initNextTutorial();
                    }
                    break;
                }
                case TUTORIAL_LAYER4:
                {
                    if ((tutorialDialog == 1 && removedCursor == 18) || (tutorialDialog == 5 && removedCursor == 20))
                    {
                        initNextTutorial();
                    }
                    break;
                }
                case TUTORIAL_LAYER5:
                {
                    if (tutorialDialog == 1 && removedCursor == 26)
                    {
                        initNextTutorial();
                    }
                    break;
                }
            }
        }
        int newScore = comboMultiplier * 100;
        matches++;
        points += newScore;
        initDisappearing(newScore);
        if (Settings.bAutofocus)
        {
            // After the last pair there is nothing left to refocus.
            if (removedCursor < tilesCount)
            {
                updateAutofocus(true);
            }
        }
        if (gameMode != ID_MODE_TUTORIAL)
        {
            checkOutOfMoves();
        }
        isRemoving = false;
    }

    /**
     * Splits mCount into four direction quarters: with 40 particles, 0-9 move (+,+), 10-19 (-,+),
     * 20-29 (-,-), 30-39 (+,-). Speeds are random up to particlesSpeed and life is mBaseLife plus
     * a random part below mLife.
     */
    public void createParticles(int mX, int mY, int mBaseLife, int mLife, int mCount)
    {
        int velX, velY;
        int mVelX = particlesSpeed, mVelY = particlesSpeed;
        for (int i = 0; i < mCount; i++)
        {
            int life = mBaseLife + RandomNum.getRandomUInt(mLife), randFrame;
            randFrame = RandomNum.getRandomUInt(12);

            if (i < (mCount >> 2))
            {
                velX = RandomNum.getRandomUInt(mVelX);
                velY = RandomNum.getRandomUInt(mVelY);
            }
            else if (i < (mCount >> 1))
            {
                velX = -RandomNum.getRandomUInt(mVelX);
                velY = RandomNum.getRandomUInt(mVelY);
            }
            else if (i < (mCount >> 1) + (mCount >> 2))
            {
                velX = -RandomNum.getRandomUInt(mVelX);
                velY = -RandomNum.getRandomUInt(mVelY);
            }
            else
            {
                velX = RandomNum.getRandomUInt(mVelX);
                velY = -RandomNum.getRandomUInt(mVelY);
            }
            Particles.createParticle(mX, mY, velX, velY, 0, 0, sprFirework, randFrame, life);
        }
    }

    public void initParticlesTutorial()
    {
        createParticles(MainCanvas.WIDTH >> 1, rectDialog.getCenterY(), 5, 20, 40);
    }

    public void initParticlesMedal()
    {
        createParticles((MainCanvas.WIDTH >> 1), resultMedalY + sprMedals.getHeight() / 2, 5, 20, 40);
    }

    public void initParticlesNewRecord()
    {
        createParticles((MainCanvas.WIDTH >> 1), resultRecordY + fontMainWhite.getHeight() / 2, 5, 20, 40);
    }

    public void initParticlesFinish()
    {
        createParticles(MainCanvas.WIDTH >> 1, rectDialog.getCenterY(), 10, 30, 60);
    }

    public void initParticlesRemoveTile(int x, int y)
    {
        createParticles(x, y, 5, 10, 30);
    }

    public void initParticlesTimebarStar()
    {
        createParticles(iTbX + sprMedalsSmall.getWidth() / 2, iTbY + sprMedalsSmall.getHeight() / 2, 5, 10, 30);
    }

    public void resetPoints(boolean bResetPlayedTime)
    {
        if (bResetPlayedTime)
        {
            playedTime = 0;
        }
        matches = 0;
        points = 0;
        score = 0;
        medal = 0;
        usedUndo = 0;
        showedMatches = 0;
        showedUsedUndo = 0;
        showedTime = 0;
        showedTotalScore = 0;
        showedMedal = 0;
        bNewRecord = false;
        bNewRecordFlag = false;
    }

    /**
     * Prepares the result view: reloads the best records, lays out the rows and buttons, and
     * starts the step timer.
     */
    public void gameCompletedAfterPause()
    {
        if (gameMode == ID_MODE_TUTORIAL && tutorialLayer == TUTORIAL_LAYER5 && tutorialDialog > 0)
        {
            initFinish();
        }
        loadBestScore();
        calculateTexts();
        calculateControls();
        isTotalCounting = false;
        initNextResultStep();
    }

    public void initNextResultStep()
    {
        nextModeCounter = 200;
    }

    public void updateNextMode(long lTick)
    {
        if (nextModeCounter > 0)
        {
            nextModeCounter -= lTick;
        }
        else
        {
            initNextResultStep();
            nextResultStep();
        }
    }

    public void initFinish()
    {
        isFinished = true;
        finishCounter = 9600;
        playSoundFinish();
    }

    /**
     * When the finish time runs out, the first tick saves and clears the counters shown; the next
     * tick builds the result view and starts the result music.
     */
    public void updateFinish(long lTick)
    {
        if (finishCounter > 0)
        {
            finishCounter -= lTick;
        }
        else
        {
            if (!bFinishDelay)
            {
                closeDialog();
                Particles.resetParticles();
                showedMatches = 0;
                showedUsedUndo = 0;
                showedTime = 0;
                showedTotalScore = 0;
                showedMedal = bestMedal > 0 ? bestMedal : 0;
                saveGame();
                bFinishDelay = true;
            }
            else if (bFinishDelay)
            {
                gameCompletedAfterPause();
                nextScreen(SCREEN_RESULT);
                if (!mainCanvas.isInterrupted())
                {
                    MainCanvas.soundManager.Stop();
                    MainCanvas.soundManager.Play(Sounds.MUSIC_RESULT, 1);
                }
            }
        }
    }

    public void nextScreen(int nextScreen)
    {
        this.screen = nextScreen;
    }

    /**
     * A full removed stack means the board is empty.
     */
    public void checkGameCompleted()
    {
        if (removedCursor == tilesCount)
        {
            initFinish();
            Particles.resetParticles();
            updateInfo();
            openDialog();
            initParticlesFinish();
        }
    }

    public void checkOutOfMoves()
    {
        // Stuck only if no move exists, the level is not finished and tiles remain; otherwise the
        // out-of-moves dialog is closed.
        if (existsMoves() == false && !isFinished && removedCursor < tilesCount)
        {
            outOfMoves();
        }
        else
        {
            noOutOfMoves();
        }
    }

    public void setInactiveStones()
    {
        for (int i = 0; i < tilesCount; ++i)
        {
            active[i] = NULL;
            stones[i] = 2;
        }
    }

    // Returns true when the tile is blocked or already removed.
    public boolean setStone(int id)
    {
        // A tile is blocked when same-layer tiles sit at both x-2 and x+2 within rows y-1 to y+1
        // (half-tile steps, so any overlap counts), or when any tile on the layer above lies
        // within x-1..x+1 and y-1..y+1. Returns true for blocked or removed tiles.
        boolean empty = true;
        active[id] = 1;
        stones[id] = 1;
        boolean isLeft = false;
        boolean isRight = false;
        int k;

        for (int i = 0; i < tilesCount; ++i)
        {
            if (showed[i] != NULL)
            {
                if (layers[i] == layers[id])
                {
                    for (k = 0; k < 3; ++k)
                    {
                        if ((posX[i] == posX[id] - 2) && posY[i] == posY[id] - 1 + k && !isLeft)
                        {
                            isLeft = true;
                        }
                        if ((posX[i] == posX[id] + 2) && posY[i] == posY[id] - 1 + k && !isRight)
                        {
                            isRight = true;
                        }
                    }
                }
            }
        }
        if (isLeft && isRight)
        {
            active[id] = NULL;
            // Side-blocked stones are shaded only in the tutorial, or when shadows are on outside
            // hard mode; covered stones are shaded in every mode.
            if (gameMode == ID_MODE_TUTORIAL || (bShadowTiles && gameMode != ID_MODE_HARD))
            {
                stones[id] = 2;
            }
        }
        // Only tiles below layer 12 are checked for cover.
        if (layers[id] < 12)
        {
            for (int i = 0; i < tilesCount; ++i)
            {
                if (showed[i] != NULL)
                {
                    if (layers[i] == layers[id] + 1)
                    {
                        for (k = 0; k < 3; ++k)
                        {
                            for (int l = 0; l < 3; ++l)
                            {
                                if ((posX[i] == posX[id] - 1 + k) && posY[i] == posY[id] - 1 + l)
                                {
                                    active[id] = NULL;
                                    if (gameMode == ID_MODE_TUTORIAL || (bShadowTiles && gameMode != ID_MODE_HARD) || gameMode == ID_MODE_HARD)
                                    {
                                        stones[id] = 2;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        empty = !(active[id] == 1 && showed[id] != NULL);
        return empty;
    }

    /**
     * Hard mode then removes the shading, and the tutorial locks its lower layers again.
     */
    public void setStones()
    {
        int i;
        for (i = 0; i < tilesCount; ++i)
        {
            setStone(i);
        }
        if (gameMode == ID_MODE_HARD)
        {
            for (i = 0; i < tilesCount; ++i)
            {
                if (stones[i] == 2)
                {
                    stones[i] = 1;
                }
            }
        }
        if (gameMode == ID_MODE_TUTORIAL)
        {
            inactiveLowerLayers();
        }
    }

    /**
     * Takes a random even index, walks forward two at a time, wrapping, to a pair still unused,
     * and copies it, so faces placed in pairs by setTiles stay together.
     */
    public void organizeTiles(byte[] TILES_POM)
    {
        int cursor = 0;
        int rand1, rand2;
        for (int i = 0; i < tilesCount >> 1; ++i)
        {
            rand1 = RandomNum.getRandomUInt(tilesCount >> 1) << 1;
            while (TILES_POM[rand1] == NULL)
            {
                rand1 = (rand1 + 2) % tilesCount;
            }

            rand2 = rand1 + 1;
            if (rand2 == tilesCount)
            {
                rand2 = 0;
            }
            tiles[cursor] = TILES_POM[rand1];
            tiles[cursor + 1] = TILES_POM[rand2];
            cursor += 2;
            TILES_POM[rand1] = NULL;
            TILES_POM[rand2] = NULL;
        }
    }

    /**
     * Looks for two free shown tiles that match under the same rules as findHints.
     */
    public boolean existsMoves()
    {
        boolean exists = false;
        int activeCount = 0;
        int i;
        for (i = 0; i < tilesCount; ++i)
        {
            if (active[i] != NULL && showed[i] != NULL)
            {
                activeCount++;
            }
        }
        if (activeCount > 1)
        {
            for (i = 0; i < tilesCount; ++i)
            {
                if (active[i] != NULL && showed[i] != NULL)
                {
                    for (int j = 0; j < tilesCount; ++j)
                    {
                        if (active[j] != NULL && showed[j] != NULL)
                        {
                            if ((i != j) && ((getTilesType(i) == 0 && getTilesType(j) == 0 && tiles[i] == tiles[j])
                                    || (getTilesType(i) == 1 && getTilesType(j) == 1 && tiles[i] == tiles[j])
                                    || (getTilesType(i) == 2 && getTilesType(j) == 2 && tiles[i] == tiles[j])
                                    || (getTilesType(i) == 3 && getTilesType(j) == 3 && tiles[i] == tiles[j])
                                    || (getTilesType(i) == 4 && getTilesType(j) == 4 && tiles[i] == tiles[j])
                                    || (getTilesType(i) == 6 && getTilesType(j) == 6)
                                    || (getTilesType(i) == 5 && getTilesType(j) == 5)))
                            {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return exists;
    }

    /**
     * Any two shown tiles that match, free or not, count as a solution, though at least two free
     * tiles are required.
     */
    public boolean existsSolution()
    {
        boolean exists = false;
        int activeCount = 0;
        int i;
        for (i = 0; i < tilesCount; ++i)
        {
            if (active[i] != NULL && showed[i] != NULL)
            {
                activeCount++;
            }
        }
        if (activeCount > 1)
        {
            for (i = 0; i < tilesCount; ++i)
            {
                if (showed[i] != NULL)
                {
                    for (int j = 0; j < tilesCount; ++j)
                    {
                        if (showed[j] != NULL)
                        {
                            if ((i != j) && ((getTilesType(i) == 0 && getTilesType(j) == 0 && tiles[i] == tiles[j])
                                    || (getTilesType(i) == 1 && getTilesType(j) == 1 && tiles[i] == tiles[j])
                                    || (getTilesType(i) == 2 && getTilesType(j) == 2 && tiles[i] == tiles[j])
                                    || (getTilesType(i) == 3 && getTilesType(j) == 3 && tiles[i] == tiles[j])
                                    || (getTilesType(i) == 4 && getTilesType(j) == 4 && tiles[i] == tiles[j])
                                    || (getTilesType(i) == 6 && getTilesType(j) == 6)
                                    || (getTilesType(i) == 5 && getTilesType(j) == 5)))
                            {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return exists;
    }

    public void activatePressedControl(int id)
    {
        bPressedControl[id] = true;
        iNextScreenCounter = 3;
    }

    public void deactivatePressedControls()
    {
        for (int i = 0; i < bPressedControl.length; ++i)
        {
            if (bPressedControl[i] == true)
            {
                bPressedControl[i] = false;
            }
        }
    }

    /**
     * Raises each stone's alpha below full by 48; the flag clears once none is left below 255.
     */
    public void updateAfterUndo()
    {
        int iCount = 0;
        for (int i = 0; i < tilesCount; ++i)
        {
            if (iDealingStoneAlpha[i] < DEALING_STONE_ALPHA_MAX)
            {
                iDealingStoneAlpha[i] += DEALING_STONE_ALPHA_STEP_2;
                if (iDealingStoneAlpha[i] > DEALING_STONE_ALPHA_MAX)
                {
                    iDealingStoneAlpha[i] = DEALING_STONE_ALPHA_MAX;
                }
                if (iDealingStoneAlpha[i] < DEALING_STONE_ALPHA_MAX)
                {
                    ++iCount;
                }
            }
        }
        if (iCount == 0)
        {
            bAfterUndo = false;
        }
    }

    /**
     * Costs one undo and 200 points, returns the last pair from the stack to the board with alpha
     * 0 so it fades in, and refreshes free stones and the out-of-moves state.
     */
    public void undo()
    {
        loadingCounter++;
        if (removedCursor >= 2 && usedUndo < maxUndo)
        {
            playSoundUndo();
            activatePressedControl(1);
            int newScore;
            usedUndo++;
            initMarkedTiles();
            initHints();
            resetCombos();
            newScore = -200;
            points += newScore;
            if (points < 0)
            {
                points = 0;
            }
            if (matches > 0)
            {
                matches--;
            }
            // Positions for the restored pair are computed while the stack still holds it, before
            // it is cleared.
            showed[removed[removedCursor - 1]] = 1;
            showed[removed[removedCursor - 2]] = 1;
            iDealingStoneAlpha[removed[removedCursor - 1]] = 0;
            iDealingStoneAlpha[removed[removedCursor - 2]] = 0;
            bAfterUndo = true;
            if (Settings.bAutofocus)
            {
                isUndo = true;
                setShowedPosRemoved(removed[removedCursor - 1], removed[removedCursor - 2]);
                updateAutofocus(true);
            }
            removed[removedCursor - 1] = NULL;
            removed[removedCursor - 2] = NULL;
            removedCursor -= 2;
            calculateMaxLayer();
            setStones();
            if (gameMode != ID_MODE_TUTORIAL)
            {
                initFlyingScore(newScore, rectControls[1].getCenterX(), rectControls[1].getCenterY());
                if (existsMoves() == false)
                {
                    outOfMoves();
                }
                else
                {
                    noOutOfMoves();
                }
            }
        }
        loadingCounter--;
    }

    /**
     * Collects the faces of shown tiles, pairs matching ones and appends the rest. Free tiles are
     * refilled first from the highest id down, blocked ones after, so matched pairs land on free
     * tiles where possible. It calls itself again until a move exists.
     */
    public void shuffle()
    {
        loadingCounter++;
        activatePressedControl(1);
        playSoundShuffle();
        initMarkedTiles();
        initHints();
        resetCombos();
        // This local count shadows the field of the same name.
        int showedCursor = 0;
        int pairedCursor = 0;
        byte TILES_SHOWED[] = new byte[tilesCount];
        byte TILES_PAIRED[] = new byte[tilesCount];
        int i;
        for (i = 0; i < tilesCount; ++i)
        {
            TILES_SHOWED[i] = NULL;
            TILES_PAIRED[i] = NULL;
        }
        for (i = 0; i < tilesCount; ++i)
        {
            if (showed[i] != NULL)
            {
                TILES_SHOWED[showedCursor] = tiles[i];
                showedCursor++;
                tiles[i] = NULL;
            }
        }
        for (i = 0; i < showedCursor; ++i)
        {
            if (TILES_SHOWED[i] != NULL)
            {
                for (int j = 0; j < showedCursor; ++j)
                {
                    if (TILES_SHOWED[j] != NULL)
                    {
                        if ((i != j) && ((getTilesType(i, TILES_SHOWED) == 0 && getTilesType(j, TILES_SHOWED) == 0 && TILES_SHOWED[i] == TILES_SHOWED[j])
                                || (getTilesType(i, TILES_SHOWED) == 1 && getTilesType(j, TILES_SHOWED) == 1 && TILES_SHOWED[i] == TILES_SHOWED[j])
                                || (getTilesType(i, TILES_SHOWED) == 2 && getTilesType(j, TILES_SHOWED) == 2 && TILES_SHOWED[i] == TILES_SHOWED[j])
                                || (getTilesType(i, TILES_SHOWED) == 3 && getTilesType(j, TILES_SHOWED) == 3 && TILES_SHOWED[i] == TILES_SHOWED[j])
                                || (getTilesType(i, TILES_SHOWED) == 4 && getTilesType(j, TILES_SHOWED) == 4 && TILES_SHOWED[i] == TILES_SHOWED[j])
                                || (getTilesType(i, TILES_SHOWED) == 6 && getTilesType(j, TILES_SHOWED) == 6)
                                || (getTilesType(i, TILES_SHOWED) == 5 && getTilesType(j, TILES_SHOWED) == 5)))
                        {
                            TILES_PAIRED[pairedCursor] = TILES_SHOWED[i];
                            TILES_PAIRED[pairedCursor + 1] = TILES_SHOWED[j];
                            pairedCursor += 2;
                            TILES_SHOWED[i] = NULL;
                            TILES_SHOWED[j] = NULL;
                            break;
                        }
                    }
                }
            }
        }
        for (i = 0; i < showedCursor; ++i)
        {
            if (TILES_SHOWED[i] != NULL)
            {
                TILES_PAIRED[pairedCursor] = TILES_SHOWED[i];
                pairedCursor++;
                TILES_SHOWED[i] = NULL;
            }
        }
        int pomPairedCursor = 0;
        for (i = tilesCount - 1; i >= 0; --i)
        {
            if (showed[i] != NULL && tiles[i] == NULL && active[i] != NULL)
            {
                tiles[i] = TILES_PAIRED[pomPairedCursor];
                TILES_PAIRED[pomPairedCursor] = NULL;
                pomPairedCursor++;
            }
        }
        for (i = tilesCount - 1; i >= 0; --i)
        {
            if (showed[i] != NULL && tiles[i] == NULL && active[i] == NULL)
            {
                tiles[i] = TILES_PAIRED[pomPairedCursor];
                TILES_PAIRED[pomPairedCursor] = NULL;
                pomPairedCursor++;
            }
        }
        calculateMaxLayer();
        setStones();
        if (existsMoves() == false)
        {
            shuffle();
        }
        else
        {
            noOutOfMoves();
        }
        loadingCounter--;
    }

  /**
   * Resets zoom and positions, draws a new face layout with initGame, and deals again with
   * autofocus.
   */
  public void restart() {
	loadingCounter++;

	activatePressedControl(0);

	playSoundRestart();

	if (Settings.bAutofocus) {
	  sprTilesZoom.setZoomRatio(1.0);
	  sprStonesZoom.setZoomRatio(1.0);
	  sprStonesSelectorZoom.setZoomRatio(1.0);
	}

	if (Settings.bAutofocus) {
	  calculateShiftLayer();
	  calculateShowedPos();
	}

	bNewStonesArrangement = true;
	initGame(true);
	isPause = false;

	closeDialog();
	initMarkedTiles();
	resetCombos();
	initInfo();
	updateInfo();

	prepareTiles();
	initDealing();

	if (Settings.bAutofocus) {
	  initAutofocus();
	}

	loadingCounter--;
  }

  /**
   * Clears the play flags, hints, combos, counters and marks, puts every tile back on the board,
   * then loads the tutorial faces or draws new ones.
   */
  public void initGame(boolean bResetPlayedTime) {
	//Game init
	isDialog = false;
	isOutOfMoves = false;
	isNoSolution = false;

	isCounting = false;
	isUpdating = false;
	isRemoving = false;
	isFinished = false;

	initHints();

	resetCombos();

	resetPoints(bResetPlayedTime);
	initMarkedTiles();

	for (int i = 0; i < tilesCount; i++) {
	  showed[i] = 1;
	  removed[i] = NULL;
	}
	removedCursor = 0;

	calculateMaxLayer();

	if (gameMode == ID_MODE_TUTORIAL) {
	  loadTutorialTiles();
	} else {
	  setTiles();
	}
  }

  public void initInfo() {
	preparedTextInfo = new PreparedText(fontMainWhiteBlackBg);
  }

  /**
   * Picks the dialog text: one of ten end texts at random when finished, the shuffle prompt when
   * stuck, or the restart prompt when no solution exists.
   */
  public void updateInfo() {
	if (gameMode == ID_MODE_TUTORIAL) {
	  updateTextTutorial();
	} else {
	  int x = (MainCanvas.WIDTH >> 1) - (iDialogMaxWidth >> 1);
	  int y = rectDialog.getCenterY() - (iDialogMaxHeight >> 1);

	  y += (MainCanvas.HEIGHT > 320 && MainCanvas.HEIGHT != 640)
		  ? 0
		  : fontMainWhiteBlackBg.getHeight();

	  // This replaces the y value computed above.
	  y = (MainCanvas.HEIGHT >> 1) - (sprDialog.getHeight() * 5);
	  if (MainCanvas.HEIGHT == 220 && MainCanvas.WIDTH == 176) {
		y -= sprDialog.getHeight();
	  } else if (MainCanvas.HEIGHT == 160 && MainCanvas.WIDTH == 128) {
		y += sprDialog.getHeight();
	  }

	  rectTextInfo = new Rectangle(x, y, iDialogMaxWidth, iDialogMaxHeight);
	  if (isFinished) {
		int rand = RandomNum.getRandomUInt(10);
		switch (rand) {
		  case 0:
			preparedTextInfo
				.prepareText(Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_END_LEVEL_TEXT1),
					rectTextInfo.width);
			break;
		  case 1:
			preparedTextInfo
				.prepareText(Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_END_LEVEL_TEXT2),
					rectTextInfo.width);
			break;
		  case 2:
			preparedTextInfo
				.prepareText(Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_END_LEVEL_TEXT3),
					rectTextInfo.width);
			break;
		  case 3:
			preparedTextInfo
				.prepareText(Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_END_LEVEL_TEXT4),
					rectTextInfo.width);
			break;
		  case 4:
			preparedTextInfo
				.prepareText(Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_END_LEVEL_TEXT5),
					rectTextInfo.width);
			break;
		  case 5:
			preparedTextInfo
				.prepareText(Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_END_LEVEL_TEXT6),
					rectTextInfo.width);
			break;
		  case 6:
			preparedTextInfo
				.prepareText(Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_END_LEVEL_TEXT7),
					rectTextInfo.width);
			break;
		  case 7:
			preparedTextInfo
				.prepareText(Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_END_LEVEL_TEXT8),
					rectTextInfo.width);
			break;
		  case 8:
			preparedTextInfo
				.prepareText(Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_END_LEVEL_TEXT9),
					rectTextInfo.width);
			break;
		  default:
			preparedTextInfo
				.prepareText(Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_END_LEVEL_TEXT10),
					rectTextInfo.width);
		}
	  } else if (!isNoSolution) {
		preparedTextInfo
			.prepareText(Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_OUT_OF_MOVES_TOUCH),
				rectTextInfo.width);

	  } else {
		preparedTextInfo
			.prepareText(Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_OUT_OF_MOVES_RESTART_TOUCH),
				rectTextInfo.width);
	  }
	}
  }

  /**
   * Large screens (higher than 480, other than 640) set the buttons two widths in from the edges
   * and two heights from the bottom; others use half a width and 1.25 heights.
   */
  public void calculateControls() {
	int iControlsX = sprButton.getWidth() << 1;
	int iControlsY = MainCanvas.HEIGHT - (sprButton.getHeight() << 1);

	if (MainCanvas.HEIGHT > 480 && MainCanvas.HEIGHT != 640) {
	} else {
	  iControlsY = MainCanvas.HEIGHT - sprButton.getHeight() -
		  (sprButton.getHeight() >> 2);
	  iControlsX = sprButton.getWidth() >> 1;
	}

	rectControls = new Rectangle[3];
	rectControls[0] =
		new Rectangle(iControlsX, iControlsY, sprButton.getWidth(),
			sprButton.getHeight());
	rectControls[1] =
		new Rectangle((MainCanvas.WIDTH >> 1) - (sprButton.getWidth() >> 1),
			iControlsY, sprButton.getWidth(), sprButton.getHeight());
	rectControls[2] =
		new Rectangle(MainCanvas.WIDTH - sprButton.getWidth() - iControlsX,
			iControlsY, sprButton.getWidth(), sprButton.getHeight());
  }

  /**
   * The tutorial uses a fixed 26-tile layout. On an IOException tilesCount stays 0 and the
   * position arrays are not created.
   */
  public void loadLevel() {
	tilesCount = 0;

	if (gameMode == ID_MODE_TUTORIAL) {
	  tilesCount = 26;
	  layers = new byte[tilesCount];
	  posX = new byte[tilesCount];
	  posY = new byte[tilesCount];
	  for (int i = 0; i < tilesCount; i++) {
		layers[i] = LevelTutorial.layers[i];
		posX[i] = LevelTutorial.posX[i];
		posY[i] = LevelTutorial.posY[i];
	  }
	} else {
	  // Read the level layout
	  LevelsReader fr = new LevelsReader();
	  try {
		fr.readLevel(gameMode, level);
		tilesCount = fr.tilesCount;
		layers = new byte[tilesCount];
		posX = new byte[tilesCount];
		posY = new byte[tilesCount];
		for (int i = 0; i < tilesCount; i++) {
		  layers[i] = fr.layers[i];
		  posX[i] = fr.posX[i];
		  posY[i] = fr.posY[i];
		}
	  } catch (IOException e) {
		e.printStackTrace();
	  }
	}
  }

  /**
   * Each mode has its own store (mode + 1). It restores counters, faces, the removed stack, showed
   * flags, marks, hints and flags; positions are not saved and come from loadLevel. The tutorial
   * restores fewer fields.
   */
  public boolean loadGame() {
	loadingCounter++;

	boolean isOK = false;
	SavedItem savedItem = null;
	SavedTutorialItem savedTutorialItem = null;

	switch (gameMode) {
	  case ID_MODE_EASY:
		savedItem = null;
		RMSObjects.createRMSConnect(1);
		if (!RMSObjects.rmsConnects[1].isExist()) {
		  RMSObjects.rmsConnects[1].create();
		}
		if (RMSObjects.rmsConnects[1].load()) {
		  savedItem = RMSObjects.savedEasy.getSavedGame();
		}
		RMSObjects.freeRMSConnect(1);

		if (savedItem != null) {
		  level = savedItem.level;
		  matches = savedItem.matches;
		  points = savedItem.points;
		  playedTime = savedItem.playedTime;
		  maxTime = savedItem.maxTime;
		  removedCursor = savedItem.removedCursor;
		  tilesCount = savedItem.tilesCount;
		  screen = savedItem.screen;
		  combos = savedItem.combos;
		  comboTime = savedItem.comboTime;
		  comboMultiplier = savedItem.comboMultiplier;

		  resultStep = savedItem.resultStep;
		  score = savedItem.score;

		  usedUndo = savedItem.usedUndo;
		  medal = savedItem.medal;
		  showedMatches = savedItem.showedMatches;
		  showedUsedUndo = savedItem.showedUsedUndo;
		  showedTime = savedItem.showedTime;
		  showedTotalScore = savedItem.showedTotalScore;
		  showedMedal = savedItem.showedMedal;

		  tiles = new byte[tilesCount];
		  removed = new int[tilesCount];
		  showed = new byte[tilesCount];
		  markedTiles = new int[2];
		  markedTilesType = new byte[2];
		  hints = new int[2];

		  for (int i = 0; i < tilesCount; i++) {
			tiles[i] = savedItem.tiles[i];
		  }

		  for (int i = 0; i < tilesCount; i++) {
			removed[i] = savedItem.removed[i];
		  }

		  for (int i = 0; i < tilesCount; i++) {
			showed[i] = savedItem.showed[i];
		  }

		  for (int i = 0; i < 2; i++) {
			markedTiles[i] = savedItem.markedTiles[i];
		  }

		  for (int i = 0; i < 2; i++) {
			markedTilesType[i] = savedItem.markedTilesType[i];
		  }

		  for (int i = 0; i < 2; i++) {
			hints[i] = savedItem.hints[i];
		  }

		  isOutOfMoves = savedItem.isOutOfMoves;
		  isNoSolution = savedItem.isNoSolution;
		  isHint = savedItem.isHint;
		  isDialog = savedItem.isDialog;
		  isFinished = savedItem.isFinished;

		  bNewRecord = savedItem.bNewRecord;
		  bNewRecordFlag = savedItem.bNewRecordFlag;

		  isOK = true;
		}
		break;
	  case ID_MODE_MEDIUM:
		savedItem = null;
		RMSObjects.createRMSConnect(2);
		if (!RMSObjects.rmsConnects[2].isExist()) {
		  RMSObjects.rmsConnects[2].create();
		}
		if (RMSObjects.rmsConnects[2].load()) {
		  savedItem = RMSObjects.savedMedium.getSavedGame();
		}
		RMSObjects.freeRMSConnect(2);

		if (savedItem != null) {
		  level = savedItem.level;
		  matches = savedItem.matches;
		  points = savedItem.points;
		  playedTime = savedItem.playedTime;
		  maxTime = savedItem.maxTime;
		  removedCursor = savedItem.removedCursor;
		  tilesCount = savedItem.tilesCount;
		  screen = savedItem.screen;
		  combos = savedItem.combos;
		  comboTime = savedItem.comboTime;
		  comboMultiplier = savedItem.comboMultiplier;

		  resultStep = savedItem.resultStep;
		  score = savedItem.score;

		  usedUndo = savedItem.usedUndo;
		  medal = savedItem.medal;
		  showedMatches = savedItem.showedMatches;
		  showedUsedUndo = savedItem.showedUsedUndo;
		  showedTime = savedItem.showedTime;
		  showedTotalScore = savedItem.showedTotalScore;
		  showedMedal = savedItem.showedMedal;

		  tiles = new byte[tilesCount];
		  removed = new int[tilesCount];
		  showed = new byte[tilesCount];
		  markedTiles = new int[2];
		  markedTilesType = new byte[2];
		  hints = new int[2];

		  for (int i = 0; i < tilesCount; i++) {
			tiles[i] = savedItem.tiles[i];
		  }

		  for (int i = 0; i < tilesCount; i++) {
			removed[i] = savedItem.removed[i];
		  }

		  for (int i = 0; i < tilesCount; i++) {
			showed[i] = savedItem.showed[i];
		  }

		  for (int i = 0; i < 2; i++) {
			markedTiles[i] = savedItem.markedTiles[i];
		  }

		  for (int i = 0; i < 2; i++) {
			markedTilesType[i] = savedItem.markedTilesType[i];
		  }

		  for (int i = 0; i < 2; i++) {
			hints[i] = savedItem.hints[i];
		  }

		  isOutOfMoves = savedItem.isOutOfMoves;
		  isNoSolution = savedItem.isNoSolution;
		  isHint = savedItem.isHint;
		  isDialog = savedItem.isDialog;
		  isFinished = savedItem.isFinished;

		  bNewRecord = savedItem.bNewRecord;
		  bNewRecordFlag = savedItem.bNewRecordFlag;

		  isOK = true;
		}
		break;
	  case ID_MODE_HARD:
		savedItem = null;
		RMSObjects.createRMSConnect(3);
		if (!RMSObjects.rmsConnects[3].isExist()) {
		  RMSObjects.rmsConnects[3].create();
		}
		if (RMSObjects.rmsConnects[3].load()) {
		  savedItem = RMSObjects.savedHard.getSavedGame();
		}
		RMSObjects.freeRMSConnect(3);

		if (savedItem != null) {
		  level = savedItem.level;
		  matches = savedItem.matches;
		  points = savedItem.points;
		  playedTime = savedItem.playedTime;
		  maxTime = savedItem.maxTime;
		  removedCursor = savedItem.removedCursor;
		  tilesCount = savedItem.tilesCount;
		  screen = savedItem.screen;
		  combos = savedItem.combos;
		  comboTime = savedItem.comboTime;
		  comboMultiplier = savedItem.comboMultiplier;

		  resultStep = savedItem.resultStep;
		  score = savedItem.score;

		  usedUndo = savedItem.usedUndo;
		  medal = savedItem.medal;
		  showedMatches = savedItem.showedMatches;
		  showedUsedUndo = savedItem.showedUsedUndo;
		  showedTime = savedItem.showedTime;
		  showedTotalScore = savedItem.showedTotalScore;
		  showedMedal = savedItem.showedMedal;

		  tiles = new byte[tilesCount];
		  removed = new int[tilesCount];
		  showed = new byte[tilesCount];
		  markedTiles = new int[2];
		  markedTilesType = new byte[2];
		  hints = new int[2];

		  for (int i = 0; i < tilesCount; i++) {
			tiles[i] = savedItem.tiles[i];
		  }

		  for (int i = 0; i < tilesCount; i++) {
			removed[i] = savedItem.removed[i];
		  }

		  for (int i = 0; i < tilesCount; i++) {
			showed[i] = savedItem.showed[i];
		  }

		  for (int i = 0; i < 2; i++) {
			markedTiles[i] = savedItem.markedTiles[i];
		  }

		  for (int i = 0; i < 2; i++) {
			markedTilesType[i] = savedItem.markedTilesType[i];
		  }

		  for (int i = 0; i < 2; i++) {
			hints[i] = savedItem.hints[i];
		  }

		  isOutOfMoves = savedItem.isOutOfMoves;
		  isNoSolution = savedItem.isNoSolution;
		  isHint = savedItem.isHint;
		  isDialog = savedItem.isDialog;
		  isFinished = savedItem.isFinished;

		  bNewRecord = savedItem.bNewRecord;
		  bNewRecordFlag = savedItem.bNewRecordFlag;

		  isOK = true;
		}
		break;
	  case ID_MODE_TUTORIAL:
		savedTutorialItem = null;
		RMSObjects.createRMSConnect(4);
		if (!RMSObjects.rmsConnects[4].isExist()) {
		  RMSObjects.rmsConnects[4].create();
		}
		if (RMSObjects.rmsConnects[4].load()) {
		  savedTutorialItem = RMSObjects.savedTutorial.getSavedTutorial();
		}
		RMSObjects.freeRMSConnect(4);

		if (savedTutorialItem != null) {
		  tutorialLayer = savedTutorialItem.tutorialLayer;
		  tutorialDialog = savedTutorialItem.tutorialDialog;
		  tutorialCounter = savedTutorialItem.tutorialCounter;

		  matches = savedTutorialItem.matches;
		  playedTime = savedTutorialItem.playedTime;

		  removedCursor = savedTutorialItem.removedCursor;
		  tilesCount = savedTutorialItem.tilesCount;
		  screen = savedTutorialItem.screen;
		  combos = savedTutorialItem.combos;
		  comboTime = savedTutorialItem.comboTime;
		  comboMultiplier = savedTutorialItem.comboMultiplier;

		  tiles = new byte[tilesCount];
		  removed = new int[tilesCount];
		  showed = new byte[tilesCount];
		  markedTiles = new int[2];
		  markedTilesType = new byte[2];
		  hints = new int[2];

		  for (int i = 0; i < tilesCount; i++) {
			tiles[i] = savedTutorialItem.tiles[i];
		  }

		  for (int i = 0; i < tilesCount; i++) {
			removed[i] = savedTutorialItem.removed[i];
		  }

		  for (int i = 0; i < tilesCount; i++) {
			showed[i] = savedTutorialItem.showed[i];
		  }

		  for (int i = 0; i < 2; i++) {
			markedTiles[i] = savedTutorialItem.markedTiles[i];
		  }

		  for (int i = 0; i < 2; i++) {
			markedTilesType[i] = savedTutorialItem.markedTilesType[i];
		  }

		  for (int i = 0; i < 2; i++) {
			hints[i] = savedTutorialItem.hints[i];
		  }

		  isHint = savedTutorialItem.isHint;
		  isDialog = savedTutorialItem.isDialog;
		  isFinished = savedTutorialItem.isFinished;
		  isOK = true;
		}
		break;

	}

	loadingCounter--;

	if (isOK) {
	  System.out.println("GAME LOADED");
	} else {
	  System.out.println("GAME NOT LOADED");
	}

	return isOK;
  }

    
    /**
     * Writes the same fields loadGame reads back into the store for the mode.
     */
    public void saveGame() {
        this.loadingCounter++;

        SavedItem savedItem;
        SavedTutorialItem savedTutorialItem;

        switch (this.gameMode) {
            case ID_MODE_EASY:
                savedItem = new SavedItem();
                savedItem.level = this.level;
                savedItem.matches = this.matches;
                savedItem.points = this.points;
                savedItem.playedTime = this.playedTime;
                savedItem.maxTime = this.maxTime;
                savedItem.removedCursor = this.removedCursor;
                savedItem.tilesCount = this.tilesCount;
                savedItem.screen = this.screen;
                savedItem.combos = this.combos;
                savedItem.comboTime = this.comboTime;
                savedItem.comboMultiplier = this.comboMultiplier;
                savedItem.resultStep = this.resultStep;
                savedItem.score = this.score;
                savedItem.usedUndo = this.usedUndo;
                savedItem.medal = this.medal;
                savedItem.showedMatches = this.showedMatches;
                savedItem.showedUsedUndo = this.showedUsedUndo;
                savedItem.showedTime = this.showedTime;
                savedItem.showedTotalScore = this.showedTotalScore;
                savedItem.showedMedal = this.showedMedal;
                savedItem.tiles = new byte[this.tilesCount];
                savedItem.removed = new int[this.tilesCount];
                savedItem.showed = new byte[this.tilesCount];
                savedItem.markedTiles = new int[2];
                savedItem.markedTilesType = new byte[2];
                savedItem.hints = new int[2];

                for (int i = 0; i < savedItem.tilesCount; i++) {
                    savedItem.tiles[i] = this.tiles[i];
                }
                for (int i = 0; i < savedItem.tilesCount; i++) {
                    savedItem.removed[i] = this.removed[i];
                }
                for (int i = 0; i < savedItem.tilesCount; i++) {
                    savedItem.showed[i] = this.showed[i];
                }
                for (int i = 0; i < 2; i++) {
                    savedItem.markedTiles[i] = this.markedTiles[i];
                }
                for (int i = 0; i < 2; i++) {
                    savedItem.markedTilesType[i] = this.markedTilesType[i];
                }
                for (int i = 0; i < 2; i++) {
                    savedItem.hints[i] = this.hints[i];
                }

                savedItem.isOutOfMoves = this.isOutOfMoves;
                savedItem.isNoSolution = this.isNoSolution;
                savedItem.isHint = this.isHint;
                savedItem.isDialog = this.isDialog;
                savedItem.isFinished = this.isFinished;
                savedItem.bNewRecord = this.bNewRecord;
                savedItem.bNewRecordFlag = this.bNewRecordFlag;

                RMSObjects.createRMSConnect(1);
                if (!RMSObjects.rmsConnects[1].isExist()) {
                    RMSObjects.rmsConnects[1].create();
                }
                RMSObjects.savedEasy.saveGame(savedItem);
                RMSObjects.rmsConnects[1].save();
                RMSObjects.freeRMSConnect(1);
                break;
            case ID_MODE_MEDIUM:
                savedItem = new SavedItem();
                savedItem.level = this.level;
                savedItem.matches = this.matches;
                savedItem.points = this.points;
                savedItem.playedTime = this.playedTime;
                savedItem.maxTime = this.maxTime;
                savedItem.removedCursor = this.removedCursor;
                savedItem.tilesCount = this.tilesCount;
                savedItem.screen = this.screen;
                savedItem.combos = this.combos;
                savedItem.comboTime = this.comboTime;
                savedItem.comboMultiplier = this.comboMultiplier;
                savedItem.resultStep = this.resultStep;
                savedItem.score = this.score;
                savedItem.usedUndo = this.usedUndo;
                savedItem.medal = this.medal;
                savedItem.showedMatches = this.showedMatches;
                savedItem.showedUsedUndo = this.showedUsedUndo;
                savedItem.showedTime = this.showedTime;
                savedItem.showedTotalScore = this.showedTotalScore;
                savedItem.showedMedal = this.showedMedal;
                savedItem.tiles = new byte[this.tilesCount];
                savedItem.removed = new int[this.tilesCount];
                savedItem.showed = new byte[this.tilesCount];
                savedItem.markedTiles = new int[2];
                savedItem.markedTilesType = new byte[2];
                savedItem.hints = new int[2];

                for (int i = 0; i < savedItem.tilesCount; i++) {
                    savedItem.tiles[i] = this.tiles[i];
                }
                for (int i = 0; i < savedItem.tilesCount; i++) {
                    savedItem.removed[i] = this.removed[i];
                }
                for (int i = 0; i < savedItem.tilesCount; i++) {
                    savedItem.showed[i] = this.showed[i];
                }
                for (int i = 0; i < 2; i++) {
                    savedItem.markedTiles[i] = this.markedTiles[i];
                }
                for (int i = 0; i < 2; i++) {
                    savedItem.markedTilesType[i] = this.markedTilesType[i];
                }
                for (int i = 0; i < 2; i++) {
                    savedItem.hints[i] = this.hints[i];
                }

                savedItem.isOutOfMoves = this.isOutOfMoves;
                savedItem.isNoSolution = this.isNoSolution;
                savedItem.isHint = this.isHint;
                savedItem.isDialog = this.isDialog;
                savedItem.isFinished = this.isFinished;
                savedItem.bNewRecord = this.bNewRecord;
                savedItem.bNewRecordFlag = this.bNewRecordFlag;

                RMSObjects.createRMSConnect(2);
                if (!RMSObjects.rmsConnects[2].isExist()) {
                    RMSObjects.rmsConnects[2].create();
                }
                RMSObjects.savedMedium.saveGame(savedItem);
                RMSObjects.rmsConnects[2].save();
                RMSObjects.freeRMSConnect(2);
                break;
            case ID_MODE_HARD:
                savedItem = new SavedItem();
                savedItem.level = this.level;
                savedItem.matches = this.matches;
                savedItem.points = this.points;
                savedItem.playedTime = this.playedTime;
                savedItem.maxTime = this.maxTime;
                savedItem.removedCursor = this.removedCursor;
                savedItem.tilesCount = this.tilesCount;
                savedItem.screen = this.screen;
                savedItem.combos = this.combos;
                savedItem.comboTime = this.comboTime;
                savedItem.comboMultiplier = this.comboMultiplier;
                savedItem.resultStep = this.resultStep;
                savedItem.score = this.score;
                savedItem.usedUndo = this.usedUndo;
                savedItem.medal = this.medal;
                savedItem.showedMatches = this.showedMatches;
                savedItem.showedUsedUndo = this.showedUsedUndo;
                savedItem.showedTime = this.showedTime;
                savedItem.showedTotalScore = this.showedTotalScore;
                savedItem.showedMedal = this.showedMedal;
                savedItem.tiles = new byte[this.tilesCount];
                savedItem.removed = new int[this.tilesCount];
                savedItem.showed = new byte[this.tilesCount];
                savedItem.markedTiles = new int[2];
                savedItem.markedTilesType = new byte[2];
                savedItem.hints = new int[2];

                for (int i = 0; i < savedItem.tilesCount; i++) {
                    savedItem.tiles[i] = this.tiles[i];
                }
                for (int i = 0; i < savedItem.tilesCount; i++) {
                    savedItem.removed[i] = this.removed[i];
                }
                for (int i = 0; i < savedItem.tilesCount; i++) {
                    savedItem.showed[i] = this.showed[i];
                }
                for (int i = 0; i < 2; i++) {
                    savedItem.markedTiles[i] = this.markedTiles[i];
                }
                for (int i = 0; i < 2; i++) {
                    savedItem.markedTilesType[i] = this.markedTilesType[i];
                }
                for (int i = 0; i < 2; i++) {
                    savedItem.hints[i] = this.hints[i];
                }

                savedItem.isOutOfMoves = this.isOutOfMoves;
                savedItem.isNoSolution = this.isNoSolution;
                savedItem.isHint = this.isHint;
                savedItem.isDialog = this.isDialog;
                savedItem.isFinished = this.isFinished;
                savedItem.bNewRecord = this.bNewRecord;
                savedItem.bNewRecordFlag = this.bNewRecordFlag;

                RMSObjects.createRMSConnect(3);
                if (!RMSObjects.rmsConnects[3].isExist()) {
                    RMSObjects.rmsConnects[3].create();
                }
                RMSObjects.savedHard.saveGame(savedItem);
                RMSObjects.rmsConnects[3].save();
                RMSObjects.freeRMSConnect(3);
                break;
            case ID_MODE_TUTORIAL:
                savedTutorialItem = new SavedTutorialItem();
                savedTutorialItem.tutorialLayer = this.tutorialLayer;
                savedTutorialItem.tutorialDialog = this.tutorialDialog;
                savedTutorialItem.tutorialCounter = this.tutorialCounter;
                savedTutorialItem.matches = this.matches;
                savedTutorialItem.playedTime = this.playedTime;
                savedTutorialItem.removedCursor = this.removedCursor;
                savedTutorialItem.tilesCount = this.tilesCount;
                savedTutorialItem.screen = this.screen;
                savedTutorialItem.combos = this.combos;
                savedTutorialItem.comboTime = this.comboTime;
                savedTutorialItem.comboMultiplier = this.comboMultiplier;
                savedTutorialItem.tiles = new byte[this.tilesCount];
                savedTutorialItem.removed = new int[this.tilesCount];
                savedTutorialItem.showed = new byte[this.tilesCount];
                savedTutorialItem.markedTiles = new int[2];
                savedTutorialItem.markedTilesType = new byte[2];
                savedTutorialItem.hints = new int[2];

                for (int i = 0; i < savedTutorialItem.tilesCount; i++) {
                    savedTutorialItem.tiles[i] = this.tiles[i];
                }
                for (int i = 0; i < savedTutorialItem.tilesCount; i++) {
                    savedTutorialItem.removed[i] = this.removed[i];
                }
                for (int i = 0; i < savedTutorialItem.tilesCount; i++) {
                    savedTutorialItem.showed[i] = this.showed[i];
                }
                for (int i = 0; i < 2; i++) {
                    savedTutorialItem.markedTiles[i] = this.markedTiles[i];
                }
                for (int i = 0; i < 2; i++) {
                    savedTutorialItem.markedTilesType[i] = this.markedTilesType[i];
                }
                for (int i = 0; i < 2; i++) {
                    savedTutorialItem.hints[i] = this.hints[i];
                }

                savedTutorialItem.isHint = this.isHint;
                savedTutorialItem.isDialog = this.isDialog;
                savedTutorialItem.isFinished = this.isFinished;

                RMSObjects.createRMSConnect(4);
                if (!RMSObjects.rmsConnects[4].isExist()) {
                    RMSObjects.rmsConnects[4].create();
                }
                RMSObjects.savedTutorial.saveTutorial(savedTutorialItem);
                RMSObjects.rmsConnects[4].save();
                RMSObjects.freeRMSConnect(4);
                break;
        }
        System.out.println("GAME SAVED");
        this.loadingCounter--;
    }

    public void deleteSavedGame() {
        
        this.loadingCounter++;

        switch (this.gameMode) {
            case ID_MODE_EASY:
                RMSObjects.createRMSConnect(1);
                RMSObjects.rmsConnects[1].delete();
                RMSObjects.freeRMSConnect(1);
                break;
            case ID_MODE_MEDIUM:
                RMSObjects.createRMSConnect(2);
                RMSObjects.rmsConnects[2].delete();
                RMSObjects.freeRMSConnect(2);
                break;
            case ID_MODE_HARD:
                RMSObjects.createRMSConnect(3);
                RMSObjects.rmsConnects[3].delete();
                RMSObjects.freeRMSConnect(3);
                break;
            case ID_MODE_TUTORIAL:
                RMSObjects.createRMSConnect(4);
                RMSObjects.rmsConnects[4].delete();
                RMSObjects.freeRMSConnect(4);
                break;
        }
        System.out.println("SAVED GAME DELETED");
        this.loadingCounter--;
    }

    /**
     * Stacks the result rows from the font height. Smaller screens tighten them by t, and very
     * small ones also by safe_border.
     */
    public void calculateTexts() {
        int t = 0;
        int row = 0;
        int safe_border = 0;

        // smaller screens squeeze the result rows closer together
        if (MainCanvas.WIDTH < 320 || MainCanvas.HEIGHT < 480) {
            if (MainCanvas.WIDTH < 176 || MainCanvas.HEIGHT < 220) {
                t = this.fontMainWhite.getHeight();
                safe_border = (this.fontMainWhite.getHeight() >> 2);
            } else {
                t = (this.fontMainWhite.getHeight() >> 1);
            }
        }
        int h = this.fontMainWhite.getHeight() * 6 + (this.fontMainWhite.getHeight() >> 2) + this.sprStarsDialog.getHeight() - t;

        row = (this.iDialogCenterY - (h >> 1)) + this.sprTopBg.getHeight();
        this.resultMatchesY = row;

        row = row + this.fontMainWhite.getHeight();
        this.resultUsedUndoY = row;

        row = row + this.fontMainWhite.getHeight();
        this.resultTimeY = row;

        row = row + this.fontMainWhite.getHeight();
        row += this.fontMainWhite.getHeight() >> 1;

        this.resultTotalScoreY = row - (safe_border << 1);

        row += this.fontMainWhite.getHeight() + (this.fontMainWhite.getHeight() >> 1) - (t >> 1);

        this.resultMedalY = row - (safe_border << 1);

        row += this.sprStarsDialog.getHeight() + (this.fontMainWhite.getHeight() >> 2) - (t >> 1) - safe_border;

        this.resultRecordY = row;

        if (this.gameMode == ID_MODE_HARD) {
            this.resultMatchesY += this.fontMainWhite.getHeight() >> 1;
            this.resultTimeY -= this.fontMainWhite.getHeight() >> 1;
        }

        if (MainCanvas.HEIGHT >= 1920) {
            this.resultMatchesY += this.fontMainWhite.getHeight() >> 2;
            this.resultUsedUndoY += this.fontMainWhite.getHeight() >> 2;
            this.resultTimeY += this.fontMainWhite.getHeight() >> 2;
        } else if (MainCanvas.HEIGHT >= 1366) {

            this.resultMatchesY += this.fontMainWhite.getHeight() >> 3;
            this.resultUsedUndoY += this.fontMainWhite.getHeight() >> 3;
            this.resultTimeY += this.fontMainWhite.getHeight() >> 3;
        }
    }

    
    /**
     * Stores a better score or medal, unlocks the next level, drops the saved game and opens level
     * select on the next level.
     */
    public void resultEnd() {
        playSoundClick();

        if (this.score > this.bestScore) {
            saveScore();
        }
        if (this.medal > this.bestMedal) {
            saveMedal();
        }

        unlockNextLevel();

        deleteSavedGame();
        mainCanvas.changeLastActiveScreen(new ScreenMenu(this.mainCanvas, ScreenMenu.SCREEN_SELECT_LEVEL, this.gameMode, this.level + 1));

        mainCanvas.repaint();
    }

    
    /**
     * Advances the result sequence. Hard mode jumps from matches straight to the second total.
     * Used undos cost 200 each, floored at 0, and the medal comes from playedTime against the
     * deadlines.
     */
    public void nextResultStep() {
        switch (this.resultStep) {
            case RESULT_INIT:
                this.score = this.points;
                this.showedMatches = 0;
                this.showedUsedUndo = 0;
                this.showedTime = 0;
                this.showedTotalScore = 0;
                this.showedMedal = (this.bestMedal > 0 ? this.bestMedal : 0);
                this.bNewRecord = false;
                this.bNewRecordFlag = false;
                this.resultStep ++;
                this.isTotalCounting = true;
                playSoundResultTotal(0);
                break;

            case RESULT_MATCHES:
                if (this.gameMode == ID_MODE_HARD) {
                    this.resultStep = RESULT_TOTAL_SCORE_2;
                    this.showedTotalScore = this.score;
                } else {
                    this.resultStep ++;
                    this.showedTotalScore = this.score;
                }
                break;

            case RESULT_TOTAL_SCORE_1:
                this.resultStep ++;
                this.isTotalCounting = true;
                playSoundResultTotal(1);
                break;

            case RESULT_USED_UNDO:
                this.resultStep ++;
                // each used undo costs 200 points
                this.score -= this.usedUndo * 200;
                if (this.score < 0) {
                    this.score = 0;
                }
                this.showedTotalScore = this.score;
                break;

            case RESULT_TOTAL_SCORE_2:
                this.resultStep ++;
                this.isTotalCounting = true;
                playSoundResultTotal(2);
                break;

            case RESULT_TIME:
                if (this.playedTime <= this.timeGold) {
                    this.medal = 3;
                } else if (this.playedTime <= this.timeSilver) {
                    this.medal = 2;
                } else if (this.playedTime <= this.timeBronze) {
                    this.medal = 1;
                } else {
                    this.medal = 0;
                }

                if (this.medal > this.bestMedal) {
                    this.bNewRecordFlag = true;
                    this.resultStep = RESULT_CUP;
                    this.resultMedalCounter = 250;
                    this.isTotalCounting = true;
                }
                else if (this.score > this.bestScore) {
                    playSoundFinish();
                    this.resultStep = RESULT_NEW_RECORD;
                    this.bNewRecord = true;
                    initParticlesNewRecord();
                } else {
                    playSoundFinish();
                    this.resultStep = RESULT_END;
                    initParticlesFinish();
                }
                break;

            case RESULT_CUP:
                if ((this.bNewRecordFlag) || (this.score > this.bestScore)) {
                    playSoundFinish();
                    this.resultStep = RESULT_NEW_RECORD;
                    this.bNewRecord = true;
                    initParticlesNewRecord();
                } else {
                    playSoundFinish();
                    this.resultStep = RESULT_END;
                    initParticlesFinish();
                }
                break;

            case RESULT_NEW_RECORD:
                this.resultStep = RESULT_END;
        }
    }

    
    /**
     * A tap during counting shows the final value at once; otherwise the sequence advances, and at
     * the end it queues the ok button.
     */
    public void next() {
        if (this.isTotalCounting) {
            this.isTotalCounting = false;
            switch (this.resultStep) {
                case RESULT_MATCHES:
                    this.showedMatches = this.matches;
                    playSoundResultCounting(0);
                    break;
                case RESULT_USED_UNDO:
                    this.showedUsedUndo = this.usedUndo;
                    playSoundResultCounting(1);
                    break;
                case RESULT_TIME:
                    this.showedTime = this.playedTime;
                    playSoundResultCounting(2);
                    break;
                case RESULT_CUP:
                    this.showedMedal = this.medal;
                    switch (this.showedMedal) {
                        case 1:
                            playSoundResultMedal(0);
                            break;
                        case 2:
                            playSoundResultMedal(1);
                            break;
                        case 3:
                            playSoundResultMedal(2);
                            break;
                    }
                    initParticlesMedal();
            }
        } else if (this.resultStep != RESULT_END) {
            nextResultStep();
        } else {
            activatePressedControl(0);
            this.bPressedOk = true;
        }
    }

    /**
     * Each tick adds a tenth of the target, at least 1 (1000 ms for time): 72 matches add 7 per
     * tick and finish on the eleventh, clamped to 72.
     */
    public void updateTotal(long tick) {
        int dif = 0;
        switch (this.resultStep) {
            case RESULT_MATCHES:
                playSoundResultCounting(0);
                if (this.showedMatches < this.matches) {
                    dif = this.matches / 10;
                    if (dif < 1) {
                        dif = 1;
                    }
                    this.showedMatches += dif;
                }
                if (this.showedMatches >= this.matches) {
                    this.showedMatches = this.matches;
                    initNextResultStep();
                    this.isTotalCounting = false;
                }
                break;
            
            case RESULT_USED_UNDO:
                playSoundResultCounting(1);
                if (this.showedUsedUndo < this.usedUndo) {
                    dif = this.usedUndo / 10;
                    if (dif < 1) {
                        dif = 1;
                    }
                    this.showedUsedUndo += dif;
                }
                if (this.showedUsedUndo >= this.usedUndo) {
                    this.showedUsedUndo = this.usedUndo;
                    initNextResultStep();
                    this.isTotalCounting = false;
                }
                break;
            case RESULT_TIME:
                playSoundResultCounting(2);
                if (this.showedTime < this.playedTime) {
                    dif = this.playedTime / 10;
                    if (dif < 1000) {
                        dif = 1000;
                    }
                    this.showedTime += dif;

                }
                if (this.showedTime >= this.playedTime) {
                    this.showedTime = this.playedTime;
                    initNextResultStep();
                    this.isTotalCounting = false;
                }
                break;
            case RESULT_CUP:
                if (this.showedMedal < this.medal) {
                    if (this.resultMedalCounter > 0) {
                        this.resultMedalCounter = (int) (this.resultMedalCounter - tick);

                        if (this.resultMedalCounter <= 0) {
                            this.showedMedal += 1;
                            switch (this.showedMedal) {
                                case 1:
                                    playSoundResultMedal(0);
                                    break;
                                case 2:
                                    playSoundResultMedal(1);
                                    break;
                                case 3:
                                    playSoundResultMedal(2);
                                    break;
                            }
                            initParticlesMedal();
                            if (this.showedMedal < this.medal) {
                                this.resultMedalCounter = 250;
                            } else {
                                this.showedMedal = this.medal;
                                initNextResultStep();
                                this.isTotalCounting = false;
                            }
                        }
                    }
                } else {
                    this.showedMedal = this.medal;
                    initNextResultStep();
                    this.isTotalCounting = false;
                }
        }
    }

		
	
		/**
		 * Writes this run's score for the level into the score store of the mode.
		 */
		public void saveScore()
			{
			switch(gameMode)
			{
				case ID_MODE_EASY:
	RMSObjects.createRMSConnect(5);
	
	if( !RMSObjects.rmsConnects[5].isExist() )
	{
		RMSObjects.rmsConnects[5].create();
	}
	
	RMSObjects.scoresEasy.setScore(level, score);
	
	
	RMSObjects.rmsConnects[5].save();
	RMSObjects.freeRMSConnect(5);
				break;
				case ID_MODE_MEDIUM:
	RMSObjects.createRMSConnect(6);
	
	if( !RMSObjects.rmsConnects[6].isExist() )
	{
		RMSObjects.rmsConnects[6].create();
	}
	
	RMSObjects.scoresMedium.setScore(level, score);
	
	
	RMSObjects.rmsConnects[6].save();
	RMSObjects.freeRMSConnect(6);
				break;
				case ID_MODE_HARD:
	RMSObjects.createRMSConnect(7);
	
	if( !RMSObjects.rmsConnects[7].isExist() )
	{
		RMSObjects.rmsConnects[7].create();
	}
	
	RMSObjects.scoresHard.setScore(level, score);
	
	
	RMSObjects.rmsConnects[7].save();
	RMSObjects.freeRMSConnect(7);
				break;
			}
			System.out.println( "SAVED NEW BEST SCORE" );
			
			}

		
			/**
			 * Writes this run's medal for the level into the score store of the mode.
			 */
			public void saveMedal()
			{
			switch(gameMode)
			{
				case ID_MODE_EASY:
	RMSObjects.createRMSConnect(5);
	
	if( !RMSObjects.rmsConnects[5].isExist() )
	{
		RMSObjects.rmsConnects[5].create();
	}
	
	RMSObjects.scoresEasy.setMedal(level, medal);
	
	
	RMSObjects.rmsConnects[5].save();
	RMSObjects.freeRMSConnect(5);
				break;
				case ID_MODE_MEDIUM:
	RMSObjects.createRMSConnect(6);
	
	if( !RMSObjects.rmsConnects[6].isExist() )
	{
		RMSObjects.rmsConnects[6].create();
	}
	
	RMSObjects.scoresMedium.setMedal(level, medal);
	
	
	RMSObjects.rmsConnects[6].save();
	RMSObjects.freeRMSConnect(6);
				break;
				case ID_MODE_HARD:
	RMSObjects.createRMSConnect(7);
	
	if( !RMSObjects.rmsConnects[7].isExist() )
	{
		RMSObjects.rmsConnects[7].create();
	}
	
	RMSObjects.scoresHard.setMedal(level, medal);
	
	
	RMSObjects.rmsConnects[7].save();
	RMSObjects.freeRMSConnect(7);
				break;
			}
			System.out.println( "SAVED NEW BEST SCORE" );
			}

			
			/**
			 * Moves the centre of rectTilesNew toward the game area centre by about 2^k px along
			 * the line, with k between dealingSpeed/2 and dealingSpeed - dealingSpeed/4. With
			 * dealingSpeed 5 and an offset of (120, 160), dist is 220 and k is 4, so the step is
			 * (8, 11). It snaps once the step covers the remaining offset.
			 */
			public void ddaAutofocus()
			{			
				int x1 = rectTilesNew.getCenterX();
				int y1 = rectTilesNew.getCenterY();
				int x2 = rectGameArea.getCenterX();
				int y2 = rectGameArea.getCenterY();
			
				int dx = x2 - x1;
				int dy = y2 - y1;

				int dxx = 0; 
				int dyy = 0; 

				int dist = hyp(x1, y1, x2, y2);
				int distLength = dist;

				int k = distLength >> 4;
				
				if (k > dealingSpeed - (dealingSpeed >> 2))
					k = dealingSpeed - (dealingSpeed >> 2);
				else if (k < dealingSpeed >> 1)
					k = dealingSpeed >> 1;
				
				if (x1 != x2 || y1 != y2)
				{
					dxx = (dx << k) / dist;
					dyy = (dy << k) / dist;
				}

				rectTilesNew.x += dxx;
				rectTilesNew.y += dyy;
				
				if (Math.abs(dx) <= Math.abs(dxx) && Math.abs(dy) <= Math.abs(dyy))
				{
					rectTilesNew.x = x2 - (rectTilesNew.width >> 1);
					rectTilesNew.y = y2 - (rectTilesNew.height >> 1);
				}
			}

			
			/**
			 * Octagonal distance estimate: dx + dy - min/2, so (3, 4) gives 6 where the true
			 * distance is 5.
			 */
			public int hyp(final int x1, final int y1, final int x2, final int y2)
			{
				int dx = x2 - x1; if (dx < 0) dx = -dx;
				int dy = y2 - y1; if (dy < 0) dy = -dy;
				
				return dx + dy - ((dx <= dy ? dx : dy) >> 1);
			}

		
			/**
			 * Unlocks level + 1 if it is still locked; the check stops after level 63.
			 */
			public void unlockNextLevel()
			{
				loadingCounter++;
				switch(gameMode)
				{
					case ID_MODE_EASY:
	RMSObjects.createRMSConnect(5);
	
	if( !RMSObjects.rmsConnects[5].isExist() )
	{
		RMSObjects.rmsConnects[5].create();
	}
	
	if(level < 63 && RMSObjects.scoresEasy.getLocked(level + 1))
	{
		RMSObjects.scoresEasy.setUnlocked(level + 1);
		System.out.println( "UNLOCKED NEW LEVEL" );
	}
	
	RMSObjects.rmsConnects[5].save();
	RMSObjects.freeRMSConnect(5);
	break;
				case ID_MODE_MEDIUM:
	RMSObjects.createRMSConnect(6);
	
	if( !RMSObjects.rmsConnects[6].isExist() )
	{
		RMSObjects.rmsConnects[6].create();
	}
	
	if(level < 63 && RMSObjects.scoresMedium.getLocked(level + 1))
	{
		RMSObjects.scoresMedium.setUnlocked(level + 1);
		System.out.println( "UNLOCKED NEW LEVEL" );
	}
	
	RMSObjects.rmsConnects[6].save();
	RMSObjects.freeRMSConnect(6);
				break;
				case ID_MODE_HARD:
	RMSObjects.createRMSConnect(7);
	
	if( !RMSObjects.rmsConnects[7].isExist() )
	{
		RMSObjects.rmsConnects[7].create();
	}
	
	if(level < 63 && RMSObjects.scoresHard.getLocked(level + 1))
	{
		RMSObjects.scoresHard.setUnlocked(level + 1);
		System.out.println( "UNLOCKED NEW LEVEL" );
	}
	
	RMSObjects.rmsConnects[7].save();
	RMSObjects.freeRMSConnect(7);
				break;	
				}
				loadingCounter--;
			}

			
			/**
			 * The tutorial has no records, so both stay 0.
			 */
			public void loadBestScore()
			{
				loadingCounter++;
				
				bestScore = 0;
				bestMedal = 0;
				
				switch(gameMode)
				{
					case ID_MODE_EASY:
	RMSObjects.createRMSConnect(5);
	
	if( !RMSObjects.rmsConnects[5].isExist() )
	{
		RMSObjects.rmsConnects[5].create();
	}
	
	if( RMSObjects.rmsConnects[5].load() )
	{
		bestScore = RMSObjects.scoresEasy.getScore(level);
		bestMedal = RMSObjects.scoresEasy.getMedal(level);
	}
	RMSObjects.freeRMSConnect(5);
				break;
				case ID_MODE_MEDIUM:
	RMSObjects.createRMSConnect(6);
	
	if( !RMSObjects.rmsConnects[6].isExist() )
	{
		RMSObjects.rmsConnects[6].create();
	}
	
	if( RMSObjects.rmsConnects[6].load() )
	{
		bestScore = RMSObjects.scoresMedium.getScore(level);
		bestMedal = RMSObjects.scoresMedium.getMedal(level);
	}
	RMSObjects.freeRMSConnect(6);
				break;
				case ID_MODE_HARD:
	RMSObjects.createRMSConnect(7);
	
	if( !RMSObjects.rmsConnects[7].isExist() )
	{
		RMSObjects.rmsConnects[7].create();
	}
	
	if( RMSObjects.rmsConnects[7].load() )
	{
		bestScore = RMSObjects.scoresHard.getScore(level);
		bestMedal = RMSObjects.scoresHard.getMedal(level);
	}
	RMSObjects.freeRMSConnect(7);
				break;
				}		
				
				loadingCounter--;
			}


		public void playMusicGame()
			{
				if( !mainCanvas.isInterrupted() )
				{
					MainCanvas.soundManager.Stop();
					
					switch( screen )
					{
						case SCREEN_GAME:
							
							// the tutorial has its own music
							if (gameMode != ID_MODE_TUTORIAL)
								MainCanvas.soundManager.Play( Sounds.MUSIC_GAME1, -1 );
							else
								MainCanvas.soundManager.Play( Sounds.MUSIC_GAME2, -1 );
							
							break;
							
						case SCREEN_RESULT:
							
							MainCanvas.soundManager.Play( Sounds.MUSIC_RESULT, 1 );
							break;
					}


				}		
			}

		
		/**
		 * removeTiles calls it before raising the multiplier, so the step from 1 to 2 plays the
		 * first combo sound.
		 */
		public void playSoundCombo()
		{
			if(comboMultiplier <= 1)
				SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_COMBO_1]);
			else if(comboMultiplier == 2)
				SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_COMBO_2]);
			else if(comboMultiplier == 3)
				SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_COMBO_3]);
			else if(comboMultiplier == 4)
				SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_COMBO_4]);
			else if(comboMultiplier == 5)
				SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_COMBO_5]); 
			else if(comboMultiplier == 6)
				SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_COMBO_6]); 
			else if(comboMultiplier == 7)
				SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_COMBO_7]); 
			else if(comboMultiplier == 8)
				SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_COMBO_8]);
			else if(comboMultiplier == 9)
				SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_COMBO_9]);
			else if(comboMultiplier == 10)
				SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_COMBO_10]);
			else if(comboMultiplier == 11)
				SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_COMBO_11]);
			else
				SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_COMBO_12]);
		}

		
		public void playSoundDealing()
		{
			switch(RandomNum.getRandomUInt(5))
			{
			case 0:
				SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_DEALING_1]);
				break;
			case 1:
				SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_DEALING_2]);
				break;
			case 2:
				SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_DEALING_3]);
				break;
			case 3:
				SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_DEALING_4]);
				break;
			case 4:
			default:
				SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_DEALING_5]);
				break;
			}
		}

		
		/**
		 * Uses the deselect sound.
		 */
		public void playSoundDealingEnd()
		{
			SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_DESELECT_STONE]);
		}

		public void playSoundSelectStone()
		{
			SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_SELECT_STONE]);
		}

		public void playSoundDeselectStone()
		{
			SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_DESELECT_STONE]);
		}

		
		public void playSoundBlockedStone()
		{
			SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_BLOCKED_STONE]);
		}

		
		public void playSoundHint()
		{
			SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_HINT]);
		}

		
		public void playSoundRestart()
		{
			SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_RESTART]);
		}

		
		public void playSoundShuffle()
		{
			SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_SHUFFLE]);
		}

		public void playSoundUndo()
		{
			SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_UNDO]);
		}

		
		public void playSoundClick()
		{
			SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_MENU_CLICK]);
		}

		
		public void playSoundYes()
		{
			SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_MENU_YES]);
		}

		
		public void playSoundNo()
		{
			SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_MENU_NO]);
		}

		
		public void playSoundResultTotal(int level)
		{
			switch(level)
			{
			case 0:
				SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_RESULT_TOTAL_1]);
				break;
			case 1:
				SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_RESULT_TOTAL_2]);
				break;
			default:
			case 2:
				SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_RESULT_TOTAL_3]);
				break;
			}
		}

		
		public void playSoundResultMedal(int medal)
		{
			switch(medal)
			{
			case 0:
				SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_RESULT_CUP_1]);
				break;
			case 1:
				SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_RESULT_CUP_2]);
				break;
			case 2:
			default:
				SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_RESULT_CUP_3]);
				break;
			}
		}

		
		public void playSoundResultCounting(int level)
		{
			switch(level)
			{
			case 0:
				SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_RESULT_COUNTING_1]);
				break;
			case 1:
				SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_RESULT_COUNTING_2]);
				break;
			case 2:
			default:
				SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_RESULT_COUNTING_3]);
				break;
			}
		}

		
		public void playSoundFinish()
		{
			SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_FINISH]);
		}

		
		public void playSoundStatusBarIn()
		{
			SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_MENU_STATUS_BAR_IN]);
		}

		
		public void playSoundStarLost()
		{
			SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_STAR_LOST]);
		}

		/**
		 * Trial solve: recomputes free stones and removes two random free ones at a time,
		 * recording them in listOfTiles[0], until the board is empty. A single free stone fails
		 * and restores the saved arrays. On success the recorded order is handed to
		 * setTilesAfterCheckGame.
		 */
		private boolean checkLevel()
		{
			boolean result;
			
			if (gameMode == ID_MODE_TUTORIAL)
			{
				result = true;
			}
			else
			{
			
			loading = true;
			result = false;

			int countT = tilesCount;
			byte showedT[] = showed;
			byte[] stonesT = stones;
			int[] positionT = tilesOrder;
			byte[] actiT = active;

			int counter = 0;
			
			// Allocating a square table only to use two of its rows.
			listOfTiles = new int[tilesCount][tilesCount];

			if (tilesCount % 2 == 1)
			{
				System.out.println("Neparny pocet kamenov...");
				result = false;
			}
			else
			{
				
				int delete = 0;
				
				// removes random pairs of free tiles until the board is empty
				while (delete < tilesCount)
				{
					delete = 0;
					
					int[] a = new int[tilesCount];
					int m = 0;
					
					for (int i = 0; i < a.length; i++)
						a[i] = -1;
					
					setStones();

					for (int i = 0; i < tilesCount; i++)
					{
						if (showed[i] != NULL && active[i] == 1 && stones[i] == 1)
						{
							a[m] = tilesOrder[i];
							m++;
						}
					}
			
					// With exactly two free stones both are taken.
					if (m == 2)
					{
						int rand1 = 0;
						int rand2 = 1;
						
						for (int i = 0; i < tilesOrder.length; i++)
						{
							
							if (tilesOrder[i] == a[rand1] || tilesOrder[i] == a[rand2])
							{
								
								showed[i] = NULL;
								listOfTiles[0][counter] = tilesOrder[i];
								counter++;
							}
							if (showed[i] == NULL)
								delete++;
						}
						result = true;
					}
					else if (m > 1)
					{
						int rand1 = getRandomUInt(m);
					
						int rand2 = getRandomUInt(m);

						// Draws again until the second index differs from the first.
						if (rand1 == rand2)
							for (rand2 = getRandomUInt(m); rand2 == rand1; rand2 = getRandomUInt(m));
							
						for (int i = 0; i < tilesOrder.length; i++)
						{
							if (tilesOrder[i] == a[rand1] || tilesOrder[i] == a[rand2])
							{
								showed[i] = NULL;

								listOfTiles[0][counter] = tilesOrder[i];
								counter++;
							}
							if (showed[i] == NULL)
								delete++;
						}
					}
					else if (m == 1)
					{
						System.out.println("je len jeden aktivny kamen...");
						result = false;
						
						// restores the board state saved before the check
						tilesCount = countT;
						tilesOrder = positionT;
						for (int i = 0; i < showed.length; i++)
							showedT[i] = 1;
						showed = showedT;
						stones = stonesT;
						active = actiT;
						return result;
					}
				}
				if (result == true)
				{
					tilesNumber = new int[42];
					resetTiles();
					setTilesAfterCheckGame();
				}
				System.out.println("CHECK TEST IS ENDED...");
			}
			}
			
			
			return result;
		}


		/**
		 * Draws faces from the 42-face pool without repeats and refills it when fewer than 5
		 * remain. Faces 34-37 and 38-41 get a partner from the same four-face group; other faces
		 * are used twice. Then it restarts the game and writes the chosen faces over it.
		 */
		private void setTilesAfterCheckGame()
		{
			int notSetTile = listOfTiles[0].length;
			int notUseTile = 42;

			int counter = 0;
			int rand = 0;
			
			while (notSetTile > 0)
			{
				if (notUseTile < 5)
				{
					resetTiles();
					notUseTile = 42;
					continue;
				}
				rand = getRandomUInt(42);
				while (tilesNumber[rand] == -1)
					rand = getRandomUInt(42);

				listOfTiles[1][counter] = rand;
				counter++;
				notSetTile--;
			
				tilesNumber[rand] = -1;
				notUseTile--;
				
				switch (rand)
				{
				case 34:
				case 35:
				case 36:
				case 37:
					
					// pairs with another tile of the same group
					while (tilesNumber[rand] == -1)
						rand = getRandomUInt(32) % 4 + 34;
					
					listOfTiles[1][counter] = rand;
					counter++;
					notSetTile--;
					
					tilesNumber[rand] = -1;
					notUseTile--;
					break;
				case 38:
				case 39:
				case 40:
				case 41:
					
					// pairs with another tile of the same group
					while (tilesNumber[rand] == -1)
						rand = getRandomUInt(32) % 4 + 38;
					
					listOfTiles[1][counter] = rand;
					counter++;
					notSetTile--;
					
					tilesNumber[rand] = -1;
					notUseTile--;
					break;
				default:
					
					// ordinary tiles are paired with an identical tile
					listOfTiles[1][counter] = rand;
					counter++;
					notSetTile--;
					
					tilesNumber[rand] = -1;
					break;
				}
			}
			
			restart();
			
			for (int x = 0; x < listOfTiles[0].length; x++)
			{
				int c = listOfTiles[0][x];

				for (int y = 0; y < tilesOrder.length; y++)
				{
					if (tilesOrder[y] == c)
						tiles[y] = (byte) listOfTiles[1][x];
				}

			}
		
		}

		
		/**
		 * Refills the pool so every face id is available again.
		 */
		private void resetTiles()
		{
			for (int i = 0; i < tilesNumber.length; i++)
			{
				tilesNumber[i] = i;
			}
		}
}
