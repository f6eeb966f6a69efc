package sk.minotra.mahjongmania2.screen;

import android.graphics.Bitmap;
import android.util.Log;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import sk.minotra.mahjongmania2.GeneralDefs;
import sk.minotra.mahjongmania2.MainCanvas;
import sk.minotra.mahjongmania2.Resources;
import sk.minotra.mahjongmania2.Settings;
import sk.minotra.mahjongmania2.graphics.GFont;
import sk.minotra.mahjongmania2.text.PreparedText;
import sk.minotra.mahjongmania2.util.Particles;
import sk.minotra.mahjongmania2.util.Rectangle;

public class ScreenGame implements IScreen {

    Image imgBg;
    Image imgLogo;
    Sprite sprFirework;
    Sprite sprTimebarFg;
    Sprite sprIcons;
    Sprite sprButton;
    Sprite sprTopBg;
    Sprite sprStones;
    Sprite sprMedals;
    Sprite sprMedalsSmall;
    Sprite sprTiles;
    Sprite sprStonesZoom;
    Sprite sprTilesZoom;
    Sprite sprStonesSelector;
    Sprite sprStonesSelectorZoom;
    Sprite sprTimebar;
    Sprite sprDialog;
    Sprite sprStarsDialog;
    Sprite sprStarSmall;
    boolean isCounting;
    boolean isDialog;
    boolean isPause;
    boolean isLoading;
    boolean isUpdating;
    boolean isFinished;
    boolean isDealing;
    boolean isRemoving;
    boolean isOutOfMoves;
    boolean isNoSolution;
    GFont fontMainWhite;
    GFont fontMainWhiteSmall;
    GFont fontMainWhiteBlackBgSmall;
    GFont fontMainWhiteBlackBg;
    private static PreparedText preparedTextTutorial;
    private static PreparedText preparedTextInfo;
    private int tilesCount;
    private int[] markedTiles;
    private int screen;
    private int loadingCounter;
    private int level;
    private int gameMode;
    private int bestScore;
    private int resultStep;
    private int resultTotalScoreY;
    private int resultRecordY;
    private int resultMatchesY;
    private int resultUsedUndoY;
    private int resultTimeY;
    private int rowsDialog;
    private int resultMedalY;
    private int resultMedalCounter;
    private int finishCounter;
    private int showedMatches;
    private int showedUsedUndo;
    private int showedTime;
    private int showedMedal;
    private int showedTotalScore;
    private int wDialog;
    private int xDialog;
    private int yDialog;
    private int swDialog;
    private Rectangle[] rectControls;
    private Rectangle rectTextTutorial;
    private Rectangle rectTextInfo;
    String strTime;
    String strMatches;
    String strTotalScore;
    String strUsedUndo;
    String strNewRecord;
    String strRecord;
    boolean isNextTutorial;
    boolean bNewRecord;
    boolean bPressedPause;
    boolean bStopDealing;
    boolean loading;
    public int tutorialDialog;
    public int tutorialLayer;
    private int removedCursor;
    public int tutorialDelayCounter;
    int[] flyingScoreStep;
    int[] flyingScoreCenterX;
    int[] flyingScoreY;
    int[] flyingScoreValue;
    MainCanvas mainCanvas;
    int iTutorialUndoCounter;

    public void paintDialogComplete(javax.microedition.lcdui.Graphics g) {
        if (isDialog) {
            // In tutorial mode (3) the dialog and its text stay hidden while tiles are being
            // dealt.
            if (gameMode == 3) {
                if (!isDealing) {
                    paintDialog(g);
                    if (preparedTextTutorial != null) {
                        // The offset passed is minus half the spare height. For example, a
                        // 100-pixel rectangle holding 60 pixels of text gives -20.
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
     * Draws a nine-part frame: frames 0-2 are the top row, 3-5 are repeated rowsDialog times, and
     * 6-8 are the bottom. swDialog must be positive or the fill loops never end.
     */
    public void paintDialog(javax.microedition.lcdui.Graphics g) {
        int _y = yDialog;
        sprDialog.setFrame(0);
        sprDialog.setPosition(xDialog, _y);
        sprDialog.paint(g);
        // The fill cells can run past xDialog + wDialog. The right edge is painted afterwards and
        // covers the overlap. With xDialog 10, swDialog 16 and wDialog 40, fills go at 26 and 42
        // and the edge at 50.
        for (int _x = xDialog + swDialog; _x < xDialog + wDialog; _x += swDialog) {
            sprDialog.setFrame(1);
            sprDialog.setPosition(_x, _y);
            sprDialog.paint(g);
        }
        sprDialog.setFrame(2);
        sprDialog.setPosition(xDialog + wDialog, _y);
        sprDialog.paint(g);
        // Every row advances by the same amount because all frames of a Sprite share one size.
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

    public void paintResultDialog(javax.microedition.lcdui.Graphics g) {
        int _resultTotalScoreY = resultTotalScoreY;
        int _resultMedalY = resultMedalY;
        int _resultRecordY = resultRecordY;
        int _resultMatchesY = resultMatchesY;
        int _resultUsedUndoY = resultUsedUndoY;
        int _resultTimeY = resultTimeY;
        paintDialog(g);
        // On a 176x220 screen the upper group moves up one dialog cell and back down half a
        // small-font line. The lower group moves up a full cell. Screens larger than 240x320 use
        // the stored positions unchanged.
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

        // showedMedal must be a valid index into GeneralDefs.MEDALS.
        sprStarsDialog.setFrame(GeneralDefs.MEDALS[showedMedal]);
        sprStarsDialog.setPosition(iCenterX - (sprStarsDialog.getWidth() >> 1), _resultMedalY);
        sprStarsDialog.paint(g);
        if (bNewRecord) {
            fontMainWhiteBlackBg.drawString(g, strNewRecord.toCharArray(), iCenterX, _resultRecordY, 80);
        } else {
            // The two half-height terms cancel, so this draws at _resultRecordY.
            fontMainWhiteBlackBg.drawString(g, (strRecord + " " + bestScore).toCharArray(), iCenterX, (fontMainWhiteBlackBg.getHeight() >> 1) + _resultRecordY - (fontMainWhiteBlackBg.getHeight() >> 1), 80);
        }
        // resultStep reveals the lines one at a time: matches from step 1, undo count from step 3
        // (never in mode 2), and time from step 5.
        if (resultStep >= 1) {
            fontMainWhiteBlackBgSmall.drawString(g, (strMatches + " " + showedMatches).toCharArray(), iCenterX, _resultMatchesY, 80);
        }
        if (gameMode != 2 && resultStep >= 3) {
            fontMainWhiteBlackBgSmall.drawString(g, (strUsedUndo + " " + showedUsedUndo).toCharArray(), iCenterX, _resultUsedUndoY, 80);
        }
        if (resultStep >= 5) {
            // showedTime is in milliseconds. For example, 3725000 gives 1 h 2 min 5 s, shown as
            // "1:02:05". Under an hour the hours are dropped, giving "02:05". Minutes and seconds
            // are padded to two digits but hours are not.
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

    @Override
    public void keyReleased(int keyCode) {
        // Only key code -7 is handled, and nothing happens while loading, counting or updating.
        if (keyCode == -7 && !isLoading && !isCounting && !isUpdating) {
            switch (screen) {
                case 0:
                    if (!isFinished) {
                        playSoundNo();
                        // Outside the tutorial, a dead-end board leaves straight to the menu.
                        // Every other case goes through pause(), which saves the game.
                        if (gameMode != 3 && (isOutOfMoves || isNoSolution)) {
                            mainCanvas.changeLastActiveScreen(new ScreenMenu(this.mainCanvas, 6, gameMode, level));
                            mainCanvas.repaint();
                        } else {
                            pause();
                        }
                    }
                    break;
                case 1:
                    if (!isCounting && !isUpdating) {
                        next();
                    }
                    break;
            }
        }
    }

    @Override
    public void pointerPressed(int x, int y) {
        if (!isLoading && !isCounting && !isUpdating) {
            switch (screen) {
                case 0:
                    // The pause control is tested first, so a press on it never reaches the board.
                    if (rectControls[2].contains(x, y)) {
                        if (!isFinished) {
                            playSoundNo();
                            bPressedPause = true;
                            activatePressedControl(2);
                        }
                    } else if (!isPause) {
                        // A tap during dealing skips the rest of it. Stones are revealed only if
                        // dealing was not already stopped, then they are placed and dealing ends.
                        if (isDealing) {
                            playSoundDealingEnd();
                            if (!bStopDealing) {
                                showAllStones();
                            }
                            setStones();
                            stopDealing();
                        } else if (gameMode == 3) {
                            pointerPressedTutorial(x, y);
                        } else {
                            pointerPressedGame(x, y);
                        }
                    }
                    break;
                case 1:
                    // At result step 8 only a press inside control 0 advances. Any other tap is
                    // ignored.
                    if (resultStep == 8 && !rectControls[0].contains(x, y)) {
                        return;
                    }
                    if (!isCounting && !isUpdating) {
                        next();
                    }
                    break;
            }
        }
    }

    public void initTutorialUndo() {
        activatePressedControl(1);
        // The pressed highlight is renewed on five update calls, and undo fires on the sixth.
        iTutorialUndoCounter = 6;
    }

    /**
     * Call once per update tick. It does nothing once the counter has reached zero.
     */
    public void updateTutorialUndo() {
        if (iTutorialUndoCounter > 0) {
            iTutorialUndoCounter--;
            if (iTutorialUndoCounter <= 0) {
                undo();
                initNextTutorial();
            } else {
                activatePressedControl(1);
            }
        }
    }

    public void pointerPressedTutorial(int x, int y) {
        // Taps are ignored while a delay, counting, removal or tutorial advance is pending.
        if (tutorialDelayCounter > 0 || isCounting || isRemoving || isNextTutorial) {
            return;
        }
        switch (tutorialLayer) {
            case 0:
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
                        // -128 marks an empty selection slot. A tile can be marked only while
                        // fewer than two are selected.
                        if (markedTiles[0] == -128 || markedTiles[1] == -128) {
                            markTile(x, y);
                        }
                        break;
                }
                break;
            case 1:
                switch (tutorialDialog) {
                    case 0:
                    case 1:
                    case 2:
                    case 4:
                        nextTutorial();
                        playSoundClick();
                        break;
                    case 3:
                        if (markedTiles[0] == -128 || markedTiles[1] == -128) {
                            markTile(x, y);
                        }
                        break;
                }
                break;
            case 2:
                switch (tutorialDialog) {
                    case 0:
                        nextTutorial();
                        playSoundClick();
                        break;
                    case 1:
                        if (markedTiles[0] == -128 || markedTiles[1] == -128) {
                            markTile(x, y);
                        }
                        break;
                }
                break;
            case 3:
                switch (tutorialDialog) {
                    case 0:
                    case 4:
                        nextTutorial();
                        playSoundClick();
                        break;
                    case 1:
                    case 5:
                        if (markedTiles[0] == -128 || markedTiles[1] == -128) {
                            markTile(x, y);
                        }
                        break;
                    case 2:
                        if (rectControls[1].contains(x, y)) {
                            // The step is set to 3 before the simulated undo. When the undo
                            // completes, initNextTutorial moves on from there.
                            closeDialog();
                            tutorialDialog = 3;
                            initTutorialUndo();
                        }
                        break;
                }
                break;
            case 4:
                switch (tutorialDialog) {
                    case 0:
                        nextTutorial();
                        playSoundClick();
                        break;
                    case 1:
                        if (markedTiles[0] == -128 || markedTiles[1] == -128) {
                            markTile(x, y);
                        }
                        break;
                    case 2:
                        // A tap on the finish screen jumps the counter down to 100, and only if it
                        // is above 100.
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

    public void pointerPressedGame(int x, int y) {
        // With a dialog open, a tap closes it. On the finish screen the tap instead skips the
        // countdown and may press control 0.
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
                    // The tile is marked before the undo check, so a tap over control 1 does both.
                    markTile(x, y);
                    // Undo is unavailable in mode 2 and once removedCursor reaches tilesCount.
                    if (rectControls[1].contains(x, y) && gameMode != 2 && removedCursor < tilesCount) {
                        undo();
                    }
                }
            } else {
                if (rectControls[0].contains(x, y)) {
                    restart();
                }
                // Shuffle is offered only when a solution still exists, and never in mode 2.
                if (!isNoSolution && rectControls[1].contains(x, y) && gameMode != 2) {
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

    public void pause() {
        isPause = true;
        // The game is saved before leaving for the pause menu.
        saveGame();
        mainCanvas.changeLastActiveScreen(new ScreenMenu(this.mainCanvas, 7, gameMode, level));
        mainCanvas.repaint();
    }

    @Override
    public void afterHide() {
        MainCanvas.soundManager.Stop();
    }

    @Override
    public void beforeShow() {
        // Input handlers check isLoading, so all input is ignored until setup finishes.
        isLoading = true;
        Settings.load();
        Particles.resetParticles();
        Resources.loadText(0);
        Resources.loadGFonts(new int[]{0, 1, 3, 4});

        fontMainWhite = Resources.resGFonts[0];
        fontMainWhiteSmall = Resources.resGFonts[1];
        fontMainWhiteBlackBg = Resources.resGFonts[3];
        fontMainWhiteBlackBgSmall = Resources.resGFonts[4];
        
        Log.d("DEBUG", "fontMainWhite " + fontMainWhite);
        Log.d("DEBUG", "fontMainWhiteSmall " + fontMainWhiteSmall);
        Log.d("DEBUG", "fontMainWhiteBlackBg " + fontMainWhiteBlackBg);
        Log.d("DEBUG", "fontMainWhiteBlackBgSmall " + fontMainWhiteBlackBgSmall);
         
        Image.setImageConfig(Bitmap.Config.ARGB_8888);
        Resources.loadImages(new int[]{3, 2});
        imgBg = Resources.resImgs[3];
        imgLogo = Resources.resImgs[2];
        Resources.loadSprites(new int[]{2, 5, 4, 6, 7, 8, 9, 10, 11, 16, 5, 20});

        sprIcons = Resources.resSprs[2];
        sprMedals = Resources.resSprs[5];
        sprMedalsSmall = Resources.resSprs[4];
        sprStarSmall = Resources.resSprs[20];
        sprStonesSelector = Resources.resSprs[6];
        sprStones = Resources.resSprs[7];
        sprTiles = Resources.resSprs[8];
        sprTimebar = Resources.resSprs[9];
        sprFirework = Resources.resSprs[10];
        sprButton = Resources.resSprs[12];
        sprDialog = Resources.resSprs[11];
        sprTopBg = Resources.resSprs[15];
        sprTimebarFg = Resources.resSprs[16];
        // The stars-dialog sprite and sprMedals are the same resSprs[5] object. Frame changes on
        // one show on the other.
        sprStarsDialog = Resources.resSprs[5];
        if (Settings.bAutofocus) {
            Resources.loadSprites(new int[]{19, 18, 17});
            sprTilesZoom = Resources.resSprs[19];
            sprStonesZoom = Resources.resSprs[18];
            sprStonesSelectorZoom = Resources.resSprs[17];
            sprTilesZoom.setZoomRatio(1.0d);
            sprStonesZoom.setZoomRatio(1.0d);
            sprStonesSelectorZoom.setZoomRatio(1.0d);
        }
        Image.setImageConfig(Bitmap.Config.ARGB_4444);
        resultStep = 0;
        resultMedalCounter = 0;
        isPause = false;
        isUpdating = false;
        // Parameters, speeds and texts must be ready before a saved or new game is computed.
        initParameters();
        initSpeeds();
        initFlyingScoreParameters();
        initTexts();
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
            // Level generation repeats until checkLevel accepts it, so checkLevel must eventually
            // return true.
            while (!checkLevel()) {
            }
            // The loading flag is cleared only on the new-game path.
            loading = false;
        }
        if (Settings.bAutofocus) {
            initAutofocus();
        }

        playSoundStatusBarIn();
        playMusicGame();
        isLoading = false;
    }
}
