package sk.minotra.mahjongmania2.screen;

import java.io.IOException;
import javax.microedition.lcdui.game.Sprite;
import sk.minotra.mahjongmania2.LevelTutorial;
import sk.minotra.mahjongmania2.LevelsReader;
import sk.minotra.mahjongmania2.MainCanvas;
import sk.minotra.mahjongmania2.RMSObjects;
import sk.minotra.mahjongmania2.Resources;
import sk.minotra.mahjongmania2.Settings;
import sk.minotra.mahjongmania2.graphics.GFont;
import sk.minotra.mahjongmania2.saves.SavedItem;
import sk.minotra.mahjongmania2.saves.SavedTutorialItem;
import sk.minotra.mahjongmania2.text.PreparedText;
import sk.minotra.mahjongmania2.util.RandomNum;
import sk.minotra.mahjongmania2.util.Rectangle;

/**
 * Game screen. layers, posX, posY, tiles, showed and removed are parallel per-tile arrays indexed
 * 0..tilesCount-1, and all must hold at least tilesCount entries.
 */
public class ScreenGame implements IScreen {

  /**
   * Static, so it is shared by every instance. Each initInfo call replaces it with a new instance.
   */
  private static PreparedText preparedTextInfo;

  private int screen;
  private int level;
  private int gameMode;
  private int tilesCount;

  /**
   * Raised on entry to restart and loadGame and lowered on exit. It returns to its old value only
   * if nothing in between throws.
   */
  private int loadingCounter;

  private byte[] layers;
  private byte[] posX;
  private byte[] posY;
  private byte[] tiles;
  private byte[] showed;

  /**
   * Every entry is reset to -128 by initGame, and removedCursor is reset to 0 at the same time.
   */
  private int[] removed;
  private int removedCursor;

  private Rectangle rectTextInfo;
  private Rectangle rectDialog;
  private Rectangle[] rectControls;

  int iDialogMaxHeight;
  int iDialogMaxWidth;

  private int[] hints;

  private byte[] markedTilesType;
  private int comboMultiplier;
  private int comboTime;
  private int combos;
  private int[] markedTiles;

  private int usedUndo;
  private int maxTime;
  private int playedTime;
  private int medal;
  private int matches;
  private int points;
  private int score;
  private int showedMatches;
  private int showedUsedUndo;
  private int showedTime;
  private int showedTotalScore;
  private int showedMedal;
  private int resultStep;

  public int tutorialCounter;
  public int tutorialDialog;
  public int tutorialLayer;

  GFont fontMainWhiteBlackBg;

  Sprite sprButton;
  Sprite sprDialog;
  Sprite sprStonesSelectorZoom;
  Sprite sprStonesZoom;
  Sprite sprTilesZoom;

  boolean isCounting;
  boolean isDialog;
  boolean isHint;
  boolean isNoSolution;
  boolean isOutOfMoves;
  boolean isPause;
  boolean isRemoving;
  boolean isUpdating;
  boolean isFinished;
  boolean bNewRecord;
  boolean bNewRecordFlag;
  boolean bNewStonesArrangement;

  /**
   * Rebuilds the current level from scratch. It also resets the played time, because initGame gets
   * true.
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

	// Runs after the zoom ratios are set back to 1.0, so these see the unzoomed sprites.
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
	// Must come before updateInfo, which writes into the PreparedText created here.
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
   * Does not allocate showed or removed. They must already be sized to tilesCount, or the loop
   * overruns them.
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
	  removed[i] = -128;
	}
	removedCursor = 0;

	// Computed before the tiles are set for either mode.
	calculateMaxLayer();

	if (gameMode == 3) {
	  loadTutorialTiles();
	} else {
	  setTiles();
	}
  }

  public void initInfo() {
	preparedTextInfo = new PreparedText(fontMainWhiteBlackBg);
  }

  /**
   * Tutorial mode builds its own text and leaves rectTextInfo untouched.
   */
  public void updateInfo() {
	if (gameMode == 3) {
	  updateTextTutorial();
	} else {
	  // Centers the box horizontally. For example, a width of 240 and iDialogMaxWidth of 200 give
	  // 120 - 100 = 20.
	  int x = (MainCanvas.WIDTH >> 1) - (iDialogMaxWidth >> 1);
	  int y = rectDialog.getCenterY() - (iDialogMaxHeight >> 1);

	  y += (MainCanvas.HEIGHT > 320 && MainCanvas.HEIGHT != 640)
		  ? 0
		  : fontMainWhiteBlackBg.getHeight();

	  // Half the screen height minus five dialog sprite heights. For example, a height of 320 and
	  // a sprite height of 16 give 160 - 80 = 80.
	  y = (MainCanvas.HEIGHT >> 1) - (sprDialog.getHeight() * 5);
	  // The 176x220 screen moves up one sprite height, and the 128x160 screen moves down one.
	  if (MainCanvas.HEIGHT == 220 && MainCanvas.WIDTH == 176) {
		y -= sprDialog.getHeight();
	  } else if (MainCanvas.HEIGHT == 160 && MainCanvas.WIDTH == 128) {
		y += sprDialog.getHeight();
	  }

	  rectTextInfo = new Rectangle(x, y, iDialogMaxWidth, iDialogMaxHeight);
	  if (isFinished) {
		// Picks one of ten finish messages. The default branch takes 9 and any value outside 0..8.
		int rand = RandomNum.getRandomUInt(10);
		switch (rand) {
		  case 0:
			preparedTextInfo
				.prepareText(Resources.resTexts[0].getHashedString(117),
					rectTextInfo.width);
			break;
		  case 1:
			preparedTextInfo
				.prepareText(Resources.resTexts[0].getHashedString(118),
					rectTextInfo.width);
			break;
		  case 2:
			preparedTextInfo
				.prepareText(Resources.resTexts[0].getHashedString(119),
					rectTextInfo.width);
			break;
		  case 3:
			preparedTextInfo
				.prepareText(Resources.resTexts[0].getHashedString(120),
					rectTextInfo.width);
			break;
		  case 4:
			preparedTextInfo
				.prepareText(Resources.resTexts[0].getHashedString(121),
					rectTextInfo.width);
			break;
		  case 5:
			preparedTextInfo
				.prepareText(Resources.resTexts[0].getHashedString(122),
					rectTextInfo.width);
			break;
		  case 6:
			preparedTextInfo
				.prepareText(Resources.resTexts[0].getHashedString(123),
					rectTextInfo.width);
			break;
		  case 7:
			preparedTextInfo
				.prepareText(Resources.resTexts[0].getHashedString(124),
					rectTextInfo.width);
			break;
		  case 8:
			preparedTextInfo
				.prepareText(Resources.resTexts[0].getHashedString(125),
					rectTextInfo.width);
			break;
		  default:
			preparedTextInfo
				.prepareText(Resources.resTexts[0].getHashedString(126),
					rectTextInfo.width);
		}
	  } else if (!isNoSolution) {
		preparedTextInfo
			.prepareText(Resources.resTexts[0].getHashedString(112),
				rectTextInfo.width);

	  } else {
		preparedTextInfo
			.prepareText(Resources.resTexts[0].getHashedString(114),
				rectTextInfo.width);
	  }
	}
  }

  /**
   * Lays out three buttons: one at the left margin, one centered, and one at the matching right
   * margin.
   */
  public void calculateControls() {
	int iControlsX = sprButton.getWidth() << 1;
	int iControlsY = MainCanvas.HEIGHT - (sprButton.getHeight() << 1);

	// Heights above 480, except 640, keep the defaults: two button widths in from the left and two
	// button heights up from the bottom.
	if (MainCanvas.HEIGHT > 480 && MainCanvas.HEIGHT != 640) {
	} else {
	  // For example, a height of 320 and a 40x32 button give y = 320 - 32 - 8 = 280 and x = 20.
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

  public void loadLevel() {
	tilesCount = 0;

	if (gameMode == 3) {
	  // The tutorial always uses a fixed 26-tile layout.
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
	  // If readLevel throws, tilesCount stays 0 and layers, posX and posY keep their previous
	  // arrays.
	  try {
		fr.readLevel(gameMode, level);
		tilesCount = fr.tilesCount;
		layers = new byte[tilesCount];
		posX = new byte[tilesCount];
		posY = new byte[tilesCount];
		// Copies element by element into new arrays instead of keeping the reader's arrays.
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
   * Restores the saved game for the current gameMode. Returns false when nothing was restored, and
   * then no field is changed. Any gameMode other than 0..3 also returns false.
   */
  public boolean loadGame() {
	loadingCounter++;

	boolean isOK = false;
	SavedItem savedItem = null;
	SavedTutorialItem savedTutorialItem = null;

	switch (gameMode) {
	  case 0:
		savedItem = null;
		// Mode 0 uses connection 1, mode 1 uses 2, mode 2 uses 3 and the tutorial uses 4. The
		// store is created first if it does not exist yet.
		RMSObjects.createRMSConnect(1);
		if (!RMSObjects.rmsConnects[1].isExist()) {
		  RMSObjects.rmsConnects[1].create();
		}
		if (RMSObjects.rmsConnects[1].load()) {
		  savedItem = RMSObjects.savedEasy.getSavedGame();
		}
		// The connection is freed before any field is copied. Copying only reads from savedItem.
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

		  // The arrays are reallocated to the saved tilesCount, not the current one. The marked
		  // tiles, their types and the hints are always pairs of 2.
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
	  case 1:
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
	  case 2:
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
	  case 3:
		savedTutorialItem = null;
		RMSObjects.createRMSConnect(4);
		if (!RMSObjects.rmsConnects[4].isExist()) {
		  RMSObjects.rmsConnects[4].create();
		}
		if (RMSObjects.rmsConnects[4].load()) {
		  savedTutorialItem = RMSObjects.savedTutorial.getSavedTutorial();
		}
		RMSObjects.freeRMSConnect(4);

		// The tutorial save has no level, points, maxTime, score, undo, medal, result or record
		// fields. It also has no isOutOfMoves or isNoSolution, so all of these keep their current
		// values.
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
}
