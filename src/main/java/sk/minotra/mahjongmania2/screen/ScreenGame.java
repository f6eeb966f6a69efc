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

public class ScreenGame implements IScreen {
	MainCanvas mainCanvas;


	final byte SCREEN_GAME = 0;
	final byte SCREEN_RESULT = 1;

		
	//STONES
	Sprite sprStones;	
	Sprite sprStonesZoom;
	Sprite sprStonesSelector;
	Sprite sprStonesSelectorZoom;
	Sprite sprTiles;
	Sprite sprTilesDark;
	Sprite sprTilesZoom;
	
	//CONSTANTS
	static final Random randGenerator = new Random();
	
	static final byte ID_MODE_EASY = 0;
	static final byte ID_MODE_MEDIUM = 1;
	static final byte ID_MODE_HARD = 2;
	static final byte ID_MODE_TUTORIAL = 3;
	static final byte TOTAL_ID_GAME_MODE = 4;
		
	
	//RESOURCES
	Image imgBg;
	
	//POSITIONS
	int iTopY;
	int iTopYOut;
	int iTopYIn;
	
	
	private int xStartTopBar;
	private int yPosStatusBar;
	private int xDialog;
	private int yDialog;
	private int wDialog;

	private int xBar;
	private int yBar;
	private int wBar;

	private int rowsDialog;
	private Rectangle rectDialog;
	private Rectangle rectGameArea;
	private Rectangle rectTextInfo;	
	private Rectangle rectTextTutorial;
	private Rectangle rectTilesArea;
	private Rectangle rectTilesNew;

	
	GFont fontMainWhite;
	GFont fontMainWhiteBlackBg;
	GFont fontMainWhiteSmall;
	GFont fontMainWhiteBlackBgSmall;
	private static PreparedText preparedTextInfo;
	private static PreparedText preparedTextTutorial;


	private int frameSelector;
	
	//PLAYGROUND
	int tilesCountX;
	int tilesCountY;
	int tileWidth;
	int tileHeight;
	int tilesNewX;
	int tilesNewY;
	int leftMaxLayer;
	int topMaxLayer;

	
	//TIMEBAR
	int iTbShiftX;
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
	
	int iTbTimeBronzeX;
	int iTbTimeSilverX;
	int iTbTimeGoldX;
	int iTbTimePointerX;
	int iTbTimeSegment;
	private int timebarX;

	//DISAPEARING TILES
	int disapStep;
	int[] disapTiles = new int[2];

	//FLYING SCORES
	int[] flyingScoreStep = new int[10];
	int[] flyingScoreValue = new int[10];
	int[] flyingScoreCenterX = new int[10];
	int[] flyingScoreY = new int[10];
	
	private int dealingCounter;
	private int dealingCursor;
	private int dealingSpeed;
	boolean isDealing;
	boolean bNewStonesArrangement = true;
	
	private int nextModeCounter;
	private int finishCounter;
	
	
	//ANIMATIONS
	int iDialogCenterY;
	int iDialogMaxWidth;
	int iDialogMaxHeight;
	int iPlaygroundCenterY;
	
	int iNextScreenCounter = 0;
	int iTutorialUndoCounter = 0;
	boolean isNextTutorial = false;
	
	final int DEALING_STONE_ALPHA_STEP = 86;
	final int DEALING_STONE_ALPHA_STEP_2 = 48;
	final int DEALING_STONE_ALPHA_MAX = 255;
	boolean bDealingStone[];
	int iDealingType = 0;
	int iDealingActivateType = 0;
	int iDealingStoneAlpha[];
	boolean bStopDealing = false;
	int iStopDealingId = 0;

	
	final int HINT_ALPHA_STEP = 64;
	final int HINT_ALPHA_DELAY = 350;
	final int HINT_ALPHA_MAX = 255;
	final int HINT_ALPHA_MIN = 0;
	
	int iHintAlpha = HINT_ALPHA_MAX;
	int iHintAlphaDirection = -1;
	int iHintAlphaDelayCounter = 0;
	int iHintAlphaCounter = 0;
	int iHintAlphaStepsCounter = 0;
	
	//GAME FLOW
	private int[] hints;
	boolean isHint;
	boolean isNoSolution;
	boolean isRemoving;
	
	boolean isFinished;
	int iFlyingScoreStepY = 0;
	boolean bFinishDelay = false;
	boolean bAfterUndo = false;
	
	
	//TILES
	private byte[] tiles;
	private int tilesCount;
	private int[] tilesOrder;
	private int[] tilesNumber;		
	private byte[] stones;
	private byte[] posY;
	private byte[] posX;
	private byte[] layers;
	private int maxLayer;
	private int[][] listOfTiles;
	
	private int[] removed;
	private int removedCursor;
	private int[] pomShowed;
	private byte[] active;
	
	private int minPosY;
	private int maxPosY;
	private int minPosX;
	private int maxPosX;
	private int minPos;
	
	private int[] markedTiles;
	private byte[] markedTilesType;
	
	private int[] pomPosX;
	private int[] pomPosY;
		
			
	private int showedCursor;
	private byte[] showed;
	private int[] showedPosX;
	private int[] showedPosY;
	
	//PARTICLES	
	Sprite sprFirework;
	private int particlesSpeed;
	
	//HUD
			
	Sprite sprIcons;
	Sprite sprButton;
	Sprite sprButtonActive;
	Sprite sprStarsDialog;
	Sprite sprMedals;
	Sprite sprMedalsSmall;
	Sprite sprStarSmall;
	Sprite sprTimebar;
	Sprite sprTimebarFg;
	Sprite sprTopBg;
			
	Sprite sprDialog;
	
	Image imgLogo;	
	
	String strMatches;
	String strUsedUndo;
	String strTime;
	String strTotalScore;
	String strCombo;	
	String strRecord;
	String strNewRecord;
	
	private int resultTextBrakeY;
	private int resultMatchesY;
	private int resultUsedUndoY;
	private int resultTimeY;
	private int resultTotalScoreY;
	private int resultMedalY;
	private int resultRecordY;
	
	
	private int timeBarDiff = 0;
	private int timeBarDiffxTimes = 0;
	private int seconds = 0;
	private int updateCounter = 0;
	private int loadingCounter = 0;

	private int usedUndo = 0;
	private int maxUndo = 0;
	private int maxTime = 0;

	private int playedTime = 0;
	private int timeBronze = 0;
	private int timeSilver = 0;
	private int timeGold = 0;
	private int medal = 0;
	private int bestMedal = 0;
	
	private int matches = 0;
	private int points = 0;
	
	private int score = 0;
	private int bestScore = 0;

	private int showedMatches = 0;
	private int showedUsedUndo = 0;
	private int showedTime = 0;
	private int showedTotalScore = 0;
	private int showedMedal = 0;
	
	private int screen = 0;


	boolean bShadowTiles = true;
	boolean bPressedPause = false;
	boolean bPressedOk = false;
	boolean bPressedContinue = false;

	private int shadowTileLeftRight = 0;
	private int shadowTileUp = 0;
	private int shadowTileDown = 0;
	private int shiftLayerY = 0;

	private int basicShadowTileLeftRight = 0;
	private int basicShadowTileUp = 0;
	private int basicShadowTileDown = 0;
	private int basicShiftLayerY = 0;

	
	//TUTORIAL
		final byte TUTORIAL_LAYER1 = 0;
	final byte TUTORIAL_LAYER2 = 1;
	final byte TUTORIAL_LAYER3 = 2;
	final byte TUTORIAL_LAYER4 = 3;
	final byte TUTORIAL_LAYER5 = 4;
	
	
	public int tutorialLayer;
	public int tutorialDialog;
	public int tutorialCounter;
	public int tutorialDelayCounter = 0;
		
	
	//RESULT
	final byte RESULT_INIT = 0;
	final byte RESULT_MATCHES = 1;
	final byte RESULT_TOTAL_SCORE_1 = 2;
	final byte RESULT_USED_UNDO = 3;
	final byte RESULT_TOTAL_SCORE_2 = 4;
	final byte RESULT_TIME = 5;
	final byte RESULT_CUP = 6;
	final byte RESULT_NEW_RECORD = 7;
	final byte RESULT_END = 8;
	
	private int resultStep = 0;
	private int resultMedalCounter = 0;
	
	boolean isCombo;
	boolean isOutOfMoves;
	boolean isTotalCounting;
	boolean isCounting;
	boolean bNewRecord = false;
	boolean bNewRecordFlag = false;
	
	
	//PAUSE
	boolean isPause;
	boolean isDialog;

	//LOADING
	boolean isUpdating;
	private long previousTime;
		

	private int autohintingTime;
		
	
	boolean[] bPressedControl = new boolean[3];
	private Rectangle[] rectControls = new Rectangle[3];
	
	final byte NULL = -128;
	private int swDialog;
	private int swBar;	
	private int yPos;
	private int comboTime;
	private int comboMultiplier;
	private int combos;
	boolean isAutofocus = false;
	boolean isUndo = false;
	boolean loading = false;
	
	boolean isLoading = false;
	

        private int gameMode;
        private int level;


	/**
	 * Only stores the arguments. No sprites, arrays or layout are set up here.
	 */
	public ScreenGame(MainCanvas mainCanvas, int gameMode, int level, boolean bNewStonesArrangement) {
		System.out.println("\n \nSCREEN GAME");

		
		this.mainCanvas = mainCanvas;
		this.gameMode = gameMode;
		this.level = level;
		this.bNewStonesArrangement = bNewStonesArrangement;
		
			
	}
	
	/**
	 * Remainder of a signed random int, so the result can be negative: range is -(i-1) to i-1. An
	 * i of 0 throws ArithmeticException.
	 */
	static final int getRandomInt(int i)
	{
		return (randGenerator.nextInt() % i);
	}

	/**
	 * Result is in 0 to i-1. The remainder's magnitude is always below i, so Math.abs never meets
	 * Integer.MIN_VALUE here.
	 */
	static final int getRandomUInt(int i)
	{
		return Math.abs(randGenerator.nextInt() % i);
	}

	

	public void update(long lastRunLenght) {
		
		// Nothing advances while the canvas is interrupted.
		if(mainCanvas.isInterrupted()) return;
		// These run before the pause checks, so the top bar and deferred button actions still
		// animate while paused.
		updateTop();
		updateNextScreen();
		updateTimebar();
		switch (screen) {
			case SCREEN_GAME:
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
						if(!isFinished)
						{
							if(Settings.bAutofocus)
								updateAutofocus();
							// The clock runs only while moves remain, no dialog is shown and tiles
							// are still on the board. The tutorial never reaches this, so it has
							// no time limit.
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
									
					// Selector animation advances every second update and cycles through frames 0
					// to 3.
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
			// The total only counts up when no other counting or update is in progress. Otherwise
			// the result steps advance until RESULT_END.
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
	 * A pressed button acts only after iNextScreenCounter runs down, so its pressed state is
	 * visible first. Controls are released before the action runs.
	 */
	public void updateNextScreen() {
		if (iNextScreenCounter > 0) {
			iNextScreenCounter--;

			if (iNextScreenCounter <= 0) {
				iNextScreenCounter = 0;
				
				deactivatePressedControls();
				
				if (bPressedPause) {
					bPressedPause = false;
					
					// A pause press opens the pause menu in the tutorial or while the game is
					// still playable. With no moves or no solution it leaves to the menu instead.
					if(gameMode==ID_MODE_TUTORIAL || (!isOutOfMoves&&!isNoSolution))
						pause();
					else {
						mainCanvas.changeLastActiveScreen( new ScreenMenu(mainCanvas, 6, gameMode, level));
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

	public void updateTop() {

		// Slides a quarter of the top bar height per update. The floor of 1 keeps a very small
		// sprite moving, and the clamps below stop overshoot.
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

	public void updateTimebar() {
		
		if (screen == SCREEN_GAME) {
			// Recomputed every frame because iTopY slides while the top bar animates in or out.
			iTbY = iTopY + (sprTopBg.getHeight() >> 2) - (iTbHeight >> 1) + (iTbShiftY >> 1);
			if (MainCanvas.WIDTH < 320 || MainCanvas.HEIGHT < 480)
				iTbY -= iTbShiftY >> 2;
			iTbTimeY = iTbY + (iTbHeight >> 1) - (iTbTimeHeight >> 1) - iTbTimeShiftY;
			
			iTbTimePointerX = iTbTimeX + iTbTimeWidth - playedTime / iTbTimeSegment;
			
			if( iTbTimePointerX < iTbTimeX )
				iTbTimePointerX = iTbTimeX;
			
		}
	}


	public void paint(Graphics g) {
		switch (screen) {

		case SCREEN_GAME:
			paintBg(g);
			paintControls(g);
			paintStones(g);
			paintDealingTiles(g);
			paintFlyingScore(g);			
			paintStatusBar(g);			
			
			// When the game is finishing, particles are drawn after the completion dialog so they
			// appear above it. The two conditions are exact opposites, so particles are painted
			// once per frame.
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

	
	public void initTimebar() {

		// inicializacia timebaru
		iTbShiftX = (sprTimebar.getWidth() * 1000) / 5222;
		iTbShiftY = (sprTimebar.getHeight() * 1000) / 7833;

		iTbWidth = sprTimebar.getWidth() * 3;
		iTbHeight = sprTimebar.getHeight();

		iTbX = (MainCanvas.WIDTH >> 1) - (iTbWidth >> 1) - iTbShiftX;
		iTbY = iTopY + (sprTopBg.getHeight() >> 2) - (iTbHeight >> 1) + (iTbShiftY >> 1);
		
		// Must match the same adjustment in updateTimebar, or the bar jumps one frame after init.
		if (MainCanvas.WIDTH < 320 || MainCanvas.HEIGHT < 480)
			iTbY -= iTbShiftY >> 2;
		
		iTbTimeShiftLeft = (sprTimebar.getWidth() * 1000) / 1740;
		iTbTimeShiftRight = (sprTimebar.getWidth() * 1000) / 2136;
		iTbTimeShiftY = (sprTimebar.getHeight() * 1000) / 31333;

		iTbTimeWidth = iTbWidth - iTbTimeShiftLeft - iTbTimeShiftRight;
		iTbTimeHeight = (sprTimebar.getHeight() * 1000) / 9400;
		
		iTbTimeX = iTbX + iTbTimeShiftLeft;
		iTbTimeY = iTbY + (iTbHeight >> 1) - (iTbTimeHeight >> 1) - iTbTimeShiftY;
				
		// Integer ms-per-pixel of the bar. maxTime must be at least iTbTimeWidth, or this is 0 and
		// the next line divides by zero. Example: maxTime 30000, width 150 gives 200, and
		// playedTime 10000 puts the pointer 50 px left of the bar's right end.
		iTbTimeSegment = maxTime / iTbTimeWidth;
		// The pointer starts at the right end and moves left as time is used, then is held at the
		// left edge.
		iTbTimePointerX = iTbTimeX + iTbTimeWidth - playedTime / iTbTimeSegment;								
		
		if( iTbTimePointerX < iTbTimeX )
			iTbTimePointerX = iTbTimeX;
		
		
		// Medal markers sit where the pointer will be at each time threshold, shifted by half a
		// small medal so the icon is centred on that spot.
		iTbTimeBronzeX = iTbTimeX + iTbTimeWidth - timeBronze / iTbTimeSegment - (sprMedalsSmall.getWidth()>>1);
		iTbTimeSilverX = iTbTimeX + iTbTimeWidth - timeSilver / iTbTimeSegment - (sprMedalsSmall.getWidth()>>1);
		iTbTimeGoldX = iTbTimeX + iTbTimeWidth - timeGold / iTbTimeSegment - (sprMedalsSmall.getWidth()>>1);
	}
}
