package sk.minotra.mahjongmania2.screen;

import javax.microedition.lcdui.game.Sprite;
import sk.minotra.mahjongmania2.MainCanvas;
import sk.minotra.mahjongmania2.Resources;
import sk.minotra.mahjongmania2.Settings;
import sk.minotra.mahjongmania2.graphics.GFont;
import sk.minotra.mahjongmania2.text.PreparedText;
import sk.minotra.mahjongmania2.util.RandomNum;
import sk.minotra.mahjongmania2.util.Rectangle;

public class ScreenGame implements IScreen {

	private byte[] active;
	private byte[] showed;
	private int[] removed;
	private byte[] stones;
	private int[] showedPosX;
	private int[] showedPosY;
	private int[] pomPosX;
	private int[] pomPosY;
	private int[] pomShowed;
	private int[] tilesOrder;
	
	private int screen;
	
	private int tilesCount; // maximalny pocet kamenikov v balicku
	private byte[] tiles;
	private int[] markedTiles;
	private byte[] markedTilesType;
	private int[] hints;
	
	public int tutorialLayer; // cislo vrstvy v ktorej sa sustredi tutorial
	public int tutorialDialog; // cislo dialogu v danej vrstve
	public int tutorialDelayCounter;
	private int particlesSpeed;
	
	boolean isDialog;
	boolean isDealing;
	boolean isHint;
	boolean isCombo;
	boolean isFinished;

	int iDialogMaxWidth;
	int iDialogMaxHeight;

	private int score;
	
	public int tutorialCounter;
	private int comboMultiplier;
	private int finishCounter;
	private Rectangle rectTextTutorial;
	private static PreparedText preparedTextTutorial;
	private Rectangle rectDialog;
	Sprite sprDialog;
	Sprite sprStones;
	Sprite sprStonesZoom;
	GFont fontMainWhiteBlackBg;
	GFont fontMainWhiteBlackBgSmall;

	private int shadowTileLeftRight;
	private int shadowTileUp;
	private int shadowTileDown;
	private int shiftLayerY;
	
	private int basicShadowTileLeftRight;
	private int basicShadowTileUp;
	private int basicShadowTileDown;
	private int basicShiftLayerY;
	
	private int autohintingTime; // cas pre hintNext

	private long previousTime;

	int tileWidth;
	int tileHeight;
	boolean isNextTutorial;

	private int dealingCounter;
	private int dealingSpeed;
	private int showedCursor;
	private int dealingCursor;
	int iDealingType;
	int iDealingActivateType;
	
	boolean[] bDealingStone;
	int[] iDealingStoneAlpha;
	
	boolean bStopDealing;
	int iStopDealingId;
	
	MainCanvas mainCanvas;
	private int gameMode;
	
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
		// Marks and hints hold exactly one pair.
		this.markedTiles = new int[2];
		this.markedTilesType = new byte[2];
		this.hints = new int[2];

		for (int i = 0; i < this.tilesCount; i++) {
			// -128 marks an empty entry throughout. showed starts at 1, so every tile begins
			// visible.
			this.tiles[i] = -128;
			this.showed[i] = 1;
			this.removed[i] = -128;
			this.stones[i] = -128;
			this.active[i] = -128;
			this.showedPosX[i] = -128;
			this.showedPosY[i] = -128;
			this.pomPosX[i] = -128;
			this.pomPosY[i] = -128;
			this.pomShowed[i] = -128;
			this.tilesOrder[i] = -128;
		}
		for (int i = 0; i < 2; i++) {
			this.markedTiles[i] = -128;
			this.markedTilesType[i] = -128;
			this.hints[i] = -128;
		}
	}
	
	public void initArrays2() {
		this.stones = new byte[this.tilesCount];
		this.active = new byte[this.tilesCount];
		this.showedPosX = new int[this.tilesCount];
		this.showedPosY = new int[this.tilesCount];
		this.pomPosX = new int[this.tilesCount];
		this.pomPosY = new int[this.tilesCount];
		this.pomShowed = new int[this.tilesCount];
		this.tilesOrder = new int[this.tilesCount];

		for (int i = 0; i < this.tilesCount; i++) {
			this.stones[i] = -128;
			this.active[i] = -128;
			this.showedPosX[i] = -128;
			this.showedPosY[i] = -128;
			this.pomPosX[i] = -128;
			this.pomPosY[i] = -128;
			this.pomShowed[i] = -128;
			this.tilesOrder[i] = -128;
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

		// For example, a width of 480 gives a particle speed of 80.
		this.particlesSpeed = MainCanvas.WIDTH / 6;
	}

	/**
	 * Metoda sluzi na pripravu hry z ulozenych dat.
	 */
	public void calculateSavedGame() {
		// Keeps tiles, showed and removed from the save, and recreates only the derived position
		// and state arrays.
		this.initArrays2();
		this.loadBestScore();
		// Sets tileWidth and tileHeight before the later layout steps run.
		this.calculateShiftLayer();
		this.calculateControls();
		this.calculateMinMaxPos();
		this.calculateMaxLayer();
		this.calculateShowedPos();

		if (this.gameMode == 3) {
			this.calculateTextTutorial();
			if (this.isDialog) {
				this.openDialog();
			}
			this.showAllStones();
			this.setStones();

			if (this.tutorialLayer == 0 && this.tutorialDialog == 0) {
				this.setInactiveStones();
				this.initTutorial();
			} else if (this.tutorialLayer == 1) {
				if (this.tutorialDialog == 0) {
					this.setInactiveStones();
				}
				if (this.tutorialDialog == 3) {
					this.initPreviousTime();
				}
			}
			this.inactiveLowerLayers();
		} else {
			this.isDialog = false;
		}
		// A saved multiplier above 1 means a combo was running, so the combo state is restored.
		if (this.comboMultiplier > 1) {
			this.isCombo = true;
		}
		
		this.initInfo();
		this.updateInfo();
		this.initHints();

		if (this.isFinished) {
			this.gameCompletedAfterPause();
		}

		// Dealing is started last in both paths, after all arrays and positions are set.
		this.initDealing();
	}

	/**
	 * Metoda sluzi na pripravu novej hry.
	 */
	public void calculateNewGame() {
		this.screen = 0;
		this.initArrays();
		this.loadBestScore();
		this.calculateShiftLayer();
		this.calculateControls();
		this.calculateMinMaxPos();
		this.calculateMaxLayer();
		this.calculateShowedPos();
		this.initGame(true);
		
		if (this.gameMode == 3) {
			this.score = 0;
			this.tutorialLayer = 0;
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
		// Unknown sprite heights fall back to the same values as height 90.
		default:
			this.shadowTileLeftRight = 0;
			this.shadowTileUp = 1;
			this.shadowTileDown = 1;
			this.shiftLayerY = 8;
			break;

		}
		
		// The unscaled values are kept here because updateShiftLayerZoom always rescales from
		// them.
		this.basicShadowTileLeftRight = this.shadowTileLeftRight;
		this.basicShadowTileUp = this.shadowTileUp;
		this.basicShadowTileDown = this.shadowTileDown;
		this.basicShiftLayerY = this.shiftLayerY;

		if (Settings.bAutofocus) {
			this.updateShiftLayerZoom();
		} else {
			// Tile size excludes the shadows and the layer shift. For example, height 70 gives
			// tileHeight = 70 - 6 - 0 - 1 = 63, and tileWidth is the width minus 2.
			this.tileWidth = this.sprStones.getWidth() - (this.shadowTileLeftRight << 1);
			this.tileHeight = this.sprStones.getHeight() - this.shiftLayerY - this.shadowTileUp - this.shadowTileDown;
		}
	}
	
	public void updateShiftLayerZoom() {
		// Zoom ratio in per mille fixed point. For example, a stone height of 90 zoomed to 135
		// gives pomY = 1500, so shiftLayerY = 8 * 1500 / 1000 = 12 and shadowTileUp = 1 * 1500 /
		// 1000 = 1.
		int pomX = (this.sprStonesZoom.getWidth() * 1000) / this.sprStones.getWidth();
		int pomY = (this.sprStonesZoom.getHeight() * 1000) / this.sprStones.getHeight();
		// Scales from the basic values, not the current ones, so repeated zoom updates do not
		// compound rounding. Integer division truncates, so a shadow of 1 at half size becomes 0.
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
		// The layer shift is kept at least 1 so stacked layers still separate when the zoom is
		// small.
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
		int x = this.rectDialog.getCenterX() - (this.iDialogMaxWidth >> 1);
		int y = this.rectDialog.getCenterY() - (this.iDialogMaxHeight >> 1);
		// The y from rectDialog is replaced here. The box is placed five dialog sprite heights
		// above the screen middle, e.g. HEIGHT 320 with a 20 px sprite gives y = 160 - 100 = 60.
		y = (MainCanvas.HEIGHT >> 1) - (this.sprDialog.getHeight() * 5);

		if (MainCanvas.HEIGHT == 220 && MainCanvas.WIDTH == 176) {
			y -= 1 * this.sprDialog.getHeight();
		} else if (MainCanvas.HEIGHT == 160 && MainCanvas.WIDTH == 128) {
			y += 1 * this.sprDialog.getHeight();
		}

		this.rectTextTutorial = new Rectangle(x, y, this.iDialogMaxWidth, this.iDialogMaxHeight);

		// The field is static, so the last screen to run this replaces the text for all instances.
		// A 640x480 screen uses the small font.
		this.preparedTextTutorial = new PreparedText(this.fontMainWhiteBlackBg);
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
		String text = " ";
		
		switch (this.tutorialLayer) {
		case 0:
			switch (this.tutorialDialog) {
			case 0:
				text = Resources.resTexts[0].getHashedString(86);
				break;
			case 1:
				text = Resources.resTexts[0].getHashedString(87);
				break;
			case 2:
				text = Resources.resTexts[0].getHashedString(88);
				break;
			case 3:
				text = Resources.resTexts[0].getHashedString(90);
				break;
			case 5:
				text = Resources.resTexts[0].getHashedString(91);
				break;
			}
			break;
		case 1:
			switch (this.tutorialDialog) {
			case 0:
				text = Resources.resTexts[0].getHashedString(92);
				break;
			case 1:
				text = Resources.resTexts[0].getHashedString(93);
				break;
			case 2:
				text = Resources.resTexts[0].getHashedString(94);
				break;
			case 4:
				if (RandomNum.getRandomUInt(2) == 0) {
					text = Resources.resTexts[0].getHashedString(95);
				} else {
					text = Resources.resTexts[0].getHashedString(96);
				}
				break;
			}
			break;
		case 2:
			switch (this.tutorialDialog) {
			case 0:
				text = Resources.resTexts[0].getHashedString(97);
				break;
			}
			break;
		case 3:
			switch (this.tutorialDialog) {
			case 0:
				text = Resources.resTexts[0].getHashedString(98);
				break;
			case 2:
				text = Resources.resTexts[0].getHashedString(100);
				break;
			case 4:
				text = Resources.resTexts[0].getHashedString(101);
				break;
			}
			break;
		case 4:
			switch (this.tutorialDialog) {
			case 0:
				text = Resources.resTexts[0].getHashedString(102);
				break;
			case 2:
				text = Resources.resTexts[0].getHashedString(103);
				break;
			}
			break;
		}
		// Wrap width leaves a margin of 1/64 of the dialog width, e.g. 320 gives 315. Steps
		// without a listed text prepare a single space.
		this.preparedTextTutorial.prepareText(text, this.iDialogMaxWidth - (this.iDialogMaxWidth >> 6));
	}

	/**
	 * Metoda sluzi na rozdelenie na dane tutorialy.
	 * 
	 * @param lTick uplynuly cas
	 */
	public void updateTutorialMain(final long lTick) {
		// While a delay is pending, only the delay is counted down. Steps not listed below do not
		// advance from here at all and wait for another call to nextTutorial.
		if (this.tutorialDelayCounter > 0) {
			this.updateTutorialDelay();
		} else {
			switch (this.tutorialLayer) {
			case 0:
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
			case 1:
				switch (this.tutorialDialog) {
				case 0:
				case 1:
				case 2:
				case 4:
					this.updateTutorial(lTick);
					break;
				// This step is driven by updateTime instead of the step timer.
				case 3:
					this.updateTime();
					break;
				}
				break;
			case 2:
				switch (this.tutorialDialog) {
				case 0:
					this.updateTutorial(lTick);
					break;
				}
				break;
			case 3:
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
			case 4:
				switch (this.tutorialDialog) {
				case 0:
					this.updateTutorial(lTick);
					break;
				case 2:
					// The final countdown runs only once the game is finished.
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
		// Counted down by lTick in updateTutorial, in the same units as lTick.
		this.tutorialCounter = 12000;
	}

	/**
	 * Nastavi pocet krokov oneskorenia pred dalsim krokom tutorialu.
	 */
	public void initNextTutorial() {
		// Counted in calls to updateTutorialDelay, not in time.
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
		// The counter can go below zero. The step advances on the first call after it is no longer
		// positive.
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
		// Raised only for the length of this transition.
		this.isNextTutorial = true;
		switch (this.tutorialLayer) {
		case 0:
			switch (this.tutorialDialog) {
			case 0:
				this.tutorialCounter = 0;
				this.setStones();
				this.tutorialDialog += 1;
				this.initTutorial();
				// Text is prepared after the dialog index changes and before the dialog opens, so
				// the new step's text is shown.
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
		case 1:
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
		case 2:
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
		case 3:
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
				this.updateTextTutorial();
				this.openDialog();
				break;
			}
			break;
		case 4:
			switch (this.tutorialDialog) {
			case 0:
				this.closeDialog();
				this.tutorialDialog += 1;
				break;
			case 1:
				this.tutorialDialog += 1;
				this.initFinish();
				this.updateTextTutorial();
				this.initParticlesTutorial();
				this.openDialog();
				break;
			case 2:
				// Shortens the final wait to at most 100 so the tutorial ends soon after this
				// call.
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
		// The saved game is deleted before returning to the menu, so a finished tutorial is not
		// resumed.
		this.deleteSavedGame();
		this.mainCanvas.changeLastActiveScreen(new ScreenMenu(this.mainCanvas, 1, 0, 0));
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
		if (this.autohintingTime > 0) {
			// Subtracts wall-clock time since previousTime. This method does not update
			// previousTime, so the caller must keep it current.
			this.autohintingTime -= System.currentTimeMillis() - this.previousTime;
		} else {
			// Once the timer has run out, the search repeats on every call until a pair is found.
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
		// Returns on the first matching pair found, scanning both loops from the highest index
		// down. Only tiles whose active and showed entries are not -128 are considered.
		boolean z = true;
		for (int i = this.tilesCount - 1; i >= 0; i--) {
			if (this.active[i] != -128 && this.showed[i] != -128) {
				for (int j = this.tilesCount - 1; j >= 0; j--) {
					if (this.active[j] != -128 && this.showed[j] != -128) {
						if (i != j) {
							// Types 0 to 4 pair only when the tiles values are equal too. Any two
							// tiles of type 5, or any two of type 6, pair regardless of value.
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

								// A tile that is already marked is not copied into hints, so that
								// hint slot keeps its previous value.
								if (i != this.markedTiles[0] && i != this.markedTiles[1]) {
									this.hints[0] = i;
								}
								if (j != this.markedTiles[0] && j != this.markedTiles[1]) {
									this.hints[1] = j;
								}

								// Clears any marked tile that is not part of the found pair, so a
								// stale selection cannot stay next to the hint.
								for (int k = 0; k < 2; k++) {
									if (i != this.markedTiles[k] && j != this.markedTiles[k]) {
										if (this.markedTiles[k] != -128) {
											this.markedTiles[k] = -128;
										}
									}
								}
								return z;
							}
						}
					}
				}
			}
		}
		return false;
	}

	public void initDealing() {
		this.setInactiveStones();

		this.iDealingType = RandomNum.getRandomUInt(2);
		this.iDealingActivateType = RandomNum.getRandomUInt(2);
		this.pomPosX = new int[this.tilesCount];
		this.pomPosY = new int[this.tilesCount];
		this.pomShowed = new int[this.tilesCount];

		int i;
		for (i = 0; i < this.tilesCount; i++) {
			this.pomPosX[i] = -128;
			this.pomPosY[i] = -128;
			this.pomShowed[i] = -128;
		}
		this.showedCursor = 0;

		this.bDealingStone = new boolean[this.tilesCount];
		this.iDealingStoneAlpha = new int[this.tilesCount];

		for (i = 0; i < this.tilesCount; i++) {
			this.pomPosX[i] = this.showedPosX[i];
			this.pomPosY[i] = this.showedPosY[i];

			this.bDealingStone[i] = true;
			this.iDealingStoneAlpha[i] = 0;

			// Packs the indices of shown tiles to the front of pomShowed. showedCursor ends as
			// their count.
			if (this.showed[i] != -128) {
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

	public void updateDealingStone(final int id) {
		if (this.bDealingStone[id]) {
			if (this.iDealingStoneAlpha[id] < 255) {
				// Three steps reach full opacity: 86, 172, then 258, clamped to 255. The dealing
				// sound plays once, when the stone stops fading.
				this.iDealingStoneAlpha[id] += 86;
				if (this.iDealingStoneAlpha[id] > 255) {
					this.iDealingStoneAlpha[id] = 255;
				}

				if (this.iDealingStoneAlpha[id] == 255) {
					this.bDealingStone[id] = false;
					this.playSoundDealing();
				}
			}
		}
	}
}
