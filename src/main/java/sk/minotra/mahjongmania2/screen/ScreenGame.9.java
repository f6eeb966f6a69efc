package sk.minotra.mahjongmania2.screen;

import javax.microedition.lcdui.game.Sprite;
import sk.minotra.mahjongmania2.MainCanvas;
import sk.minotra.mahjongmania2.RMSObjects;
import sk.minotra.mahjongmania2.graphics.GFont;
import sk.minotra.mahjongmania2.saves.SavedItem;
import sk.minotra.mahjongmania2.saves.SavedTutorialItem;

public class ScreenGame
        implements IScreen {

    private int[] removed;
    private byte[] tiles;
    private byte[] showed;
    private int[] hints;
    private int medal;
    private int bestMedal;
    private int matches;
    private int points;
    private int score;
    private int bestScore;
    private int usedUndo;
    private int removedCursor;
    private int playedTime;
    private int timeBronze;
    private int timeSilver;
    private int timeGold;
    private int resultStep;
    private int level;
    
    private int[] markedTiles;
    private byte[] markedTilesType;
    boolean isTotalCounting;
    private int showedMatches;
    private int showedUsedUndo;
    private int showedTime;
    private int showedTotalScore;
    private int showedMedal;
    private int resultMedalCounter;
    boolean bNewRecord;
    boolean bNewRecordFlag;
    boolean bPressedOk;
    private int gameMode;
    MainCanvas mainCanvas;
    GFont fontMainWhite;
    private int comboMultiplier;
    private int comboTime;
    private int combos;
    public int tutorialCounter;
    public int tutorialDialog;
    public int tutorialLayer;
    boolean isOutOfMoves;
    boolean isDialog;
    boolean isNoSolution;
    int iDialogCenterY;
    boolean isHint;
    boolean isFinished;
    Sprite sprTopBg;
    private int resultTotalScoreY;
    private int resultTimeY, resultUsedUndoY;
    private int resultMedalY;
    private int resultRecordY, resultMatchesY;
    private int screen;
    private int tilesCount;
    Sprite sprStarsDialog;
    private int loadingCounter;
    
    private int maxTime;
    
    /**
     * Writes the current board and counters to the store for the active mode. gameMode 0, 1, 2 and
     * 3 use connection 1, 2, 3 and 4 with savedEasy, savedMedium, savedHard and savedTutorial. Any
     * other mode writes nothing. loadingCounter is raised for the duration of the write.
     */
    public void saveGame() {
        this.loadingCounter++;

        SavedItem savedItem;
        SavedTutorialItem savedTutorialItem;

        switch (this.gameMode) {
            case 0:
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
                // tiles, removed and showed are copied for their first tilesCount entries, so each
                // source array must hold at least tilesCount items. markedTiles, markedTilesType
                // and hints must hold at least 2.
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

                // The record store is created on first save. The item is then written and stored
                // before the connection is released.
                RMSObjects.createRMSConnect(1);
                if (!RMSObjects.rmsConnects[1].isExist()) {
                    RMSObjects.rmsConnects[1].create();
                }
                RMSObjects.savedEasy.saveGame(savedItem);
                RMSObjects.rmsConnects[1].save();
                RMSObjects.freeRMSConnect(1);
                break;
            case 1:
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
            case 2:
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
            case 3:
                // The tutorial record leaves out level, points, score, maxTime and medal. It also
                // omits the result-screen counters, the out-of-moves and no-solution flags, and
                // the record flags.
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

    /**
     * Removes the stored game of the current mode, using the same connection index as saveGame.
     * Any other mode deletes nothing.
     */
    public void deleteSavedGame() {
        
        this.loadingCounter++;

        switch (this.gameMode) {
            case 0:
                RMSObjects.createRMSConnect(1);
                RMSObjects.rmsConnects[1].delete();
                RMSObjects.freeRMSConnect(1);
                break;
            case 1:
                RMSObjects.createRMSConnect(2);
                RMSObjects.rmsConnects[2].delete();
                RMSObjects.freeRMSConnect(2);
                break;
            case 2:
                RMSObjects.createRMSConnect(3);
                RMSObjects.rmsConnects[3].delete();
                RMSObjects.freeRMSConnect(3);
                break;
            case 3:
                RMSObjects.createRMSConnect(4);
                RMSObjects.rmsConnects[4].delete();
                RMSObjects.freeRMSConnect(4);
                break;
        }
        System.out.println("SAVED GAME DELETED");
        this.loadingCounter--;
    }

    public void calculateTexts() {
        int t = 0;
        int row = 0;
        int safe_border = 0;

        // smaller screens squeeze the result rows closer together
        if (MainCanvas.WIDTH < 320 || MainCanvas.HEIGHT < 480) {
            // Below 176x220 the rows shrink by a full font line. safe_border, a quarter line,
            // pulls the score and medal rows up further.
            if (MainCanvas.WIDTH < 176 || MainCanvas.HEIGHT < 220) {
                t = this.fontMainWhite.getHeight();
                safe_border = (this.fontMainWhite.getHeight() >> 2);
            } else {
                t = (this.fontMainWhite.getHeight() >> 1);
            }
        }
        // Total height of the result block is six font lines, a quarter line and the stars sprite,
        // less t. For example, with font 20, stars 40 and a large screen: 120 + 5 + 40 = 165. The
        // first row then sits 82 above iDialogCenterY, plus the top bar height.
        int h = this.fontMainWhite.getHeight() * 6 + (this.fontMainWhite.getHeight() >> 2) + this.sprStarsDialog.getHeight() - t;

        row = (this.iDialogCenterY - (h >> 1)) + this.sprTopBg.getHeight();
        this.resultMatchesY = row;

        row = row + this.fontMainWhite.getHeight();
        this.resultUsedUndoY = row;

        row = row + this.fontMainWhite.getHeight();
        this.resultTimeY = row;

        row = row + this.fontMainWhite.getHeight();
        row += this.fontMainWhite.getHeight() >> 1;

        // The score row sits one and a half lines below the time row. The medal row follows after
        // another one and a half lines, less t/2.
        this.resultTotalScoreY = row - (safe_border << 1);

        row += this.fontMainWhite.getHeight() + (this.fontMainWhite.getHeight() >> 1) - (t >> 1);

        this.resultMedalY = row - (safe_border << 1);

        row += this.sprStarsDialog.getHeight() + (this.fontMainWhite.getHeight() >> 2) - (t >> 1) - safe_border;

        this.resultRecordY = row;

        // gameMode 2 skips the undo steps in nextResultStep. Here matches moves down and time
        // moves up by half a line each, closing in around the undo row.
        if (this.gameMode == 2) {
            this.resultMatchesY += this.fontMainWhite.getHeight() >> 1;
            this.resultTimeY -= this.fontMainWhite.getHeight() >> 1;
        }

        // Tall screens push the first three rows down by a quarter line (1920 and up) or an eighth
        // of a line (1366 and up). This adds to the gameMode 2 shift.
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
     * Best score and medal are stored only when improved. The saved game of this mode is deleted
     * before the menu screen is set, so the finished level is not kept in the store.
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
        mainCanvas.changeLastActiveScreen(new ScreenMenu(this.mainCanvas, 6, this.gameMode, this.level + 1));

        mainCanvas.repaint();
    }

    
    /**
     * Result screen states: 0 sets up the counters. 1, 3 and 5 count matches, undos and time. 2
     * and 4 start the undo and time counts. 6 animates the medal, 7 shows a new record and 8 is
     * the end. Each call advances one state.
     */
    public void nextResultStep() {
        switch (this.resultStep) {
            case 0:
                this.score = this.points;
                this.showedMatches = 0;
                this.showedUsedUndo = 0;
                this.showedTime = 0;
                this.showedTotalScore = 0;
                // The medal display starts from the previous best, so step 6 only animates the
                // levels gained this time. A negative bestMedal starts it at 0.
                this.showedMedal = (this.bestMedal > 0 ? this.bestMedal : 0);
                this.bNewRecord = false;
                this.bNewRecordFlag = false;
                this.resultStep ++;
                this.isTotalCounting = true;
                playSoundResultTotal(0);
                break;

            case 1:
                // gameMode 2 jumps straight to step 4. It skips the undo count (step 2) and the
                // undo penalty (step 3), so its score is never reduced by usedUndo.
                if (this.gameMode == 2) {
                    this.resultStep = 4;
                    this.showedTotalScore = this.score;
                } else {
                    this.resultStep ++;
                    this.showedTotalScore = this.score;
                }
                break;

            case 2:
                this.resultStep ++;
                this.isTotalCounting = true;
                playSoundResultTotal(1);
                break;

            case 3:
                this.resultStep ++;
                // each used undo costs 200 points
                this.score -= this.usedUndo * 200;
                // Clamped at 0. For example, points 1500 with 3 undos gives 900, and with 10 undos
                // gives 0 rather than -1500.
                if (this.score < 0) {
                    this.score = 0;
                }
                this.showedTotalScore = this.score;
                break;

            case 4:
                this.resultStep ++;
                this.isTotalCounting = true;
                playSoundResultTotal(2);
                break;

            case 5:
                // Thresholds are checked from gold down, so this relies on timeGold <= timeSilver
                // <= timeBronze. A time equal to a limit still earns that medal.
                if (this.playedTime <= this.timeGold) {
                    this.medal = 3;
                } else if (this.playedTime <= this.timeSilver) {
                    this.medal = 2;
                } else if (this.playedTime <= this.timeBronze) {
                    this.medal = 1;
                } else {
                    this.medal = 0;
                }

                // A better medal sets bNewRecordFlag before step 6, so step 6 then goes on to step
                // 7 and shows a new record even when the score did not improve.
                if (this.medal > this.bestMedal) {
                    this.bNewRecordFlag = true;
                    this.resultStep = 6;
                    this.resultMedalCounter = 250;
                    this.isTotalCounting = true;
                }
                else if (this.score > this.bestScore) {
                    playSoundFinish();
                    this.resultStep = 7;
                    this.bNewRecord = true;
                    initParticlesNewRecord();
                } else {
                    playSoundFinish();
                    this.resultStep = 8;
                    initParticlesFinish();
                }
                break;

            case 6:
                // When step 6 is entered from step 5 the flag is already set, so this leads to
                // step 7.
                if ((this.bNewRecordFlag) || (this.score > this.bestScore)) {
                    playSoundFinish();
                    this.resultStep = 7;
                    this.bNewRecord = true;
                    initParticlesNewRecord();
                } else {
                    playSoundFinish();
                    this.resultStep = 8;
                    initParticlesFinish();
                }
                break;

            case 7:
                this.resultStep = 8;
        }
    }

    
    /**
     * Single press handler for the result screen. During a count it finishes the count; otherwise
     * it advances the state. At step 8 it marks OK as pressed.
     */
    public void next() {
        if (this.isTotalCounting) {
            this.isTotalCounting = false;
            // A press during counting only jumps the shown value to its target. resultStep is left
            // as it is, and the following press advances it.
            switch (this.resultStep) {
                case 1:
                    this.showedMatches = this.matches;
                    playSoundResultCounting(0);
                    break;
                case 3:
                    this.showedUsedUndo = this.usedUndo;
                    playSoundResultCounting(1);
                    break;
                case 5:
                    this.showedTime = this.playedTime;
                    playSoundResultCounting(2);
                    break;
                // Shows the final medal at once and plays the sound for that level only. With
                // medal 0 no sound plays, but the particles still start.
                case 6:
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
        } else if (this.resultStep != 8) {
            nextResultStep();
        } else {
            activatePressedControl(0);
            this.bPressedOk = true;
        }
    }

    /**
     * tick is subtracted only from the medal counter. The count-ups advance a fixed amount per
     * call, whatever time passed between calls.
     */
    public void updateTotal(long tick) {
        int dif = 0;
        switch (this.resultStep) {
            case 1:
                playSoundResultCounting(0);
                if (this.showedMatches < this.matches) {
                    // Counts up by a tenth of the target, at least 1 per call. For example, 45
                    // matches step by 4 and reach the target on the 12th call, where 48 is clamped
                    // to 45.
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
            
            case 3:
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
            case 5:
                playSoundResultCounting(2);
                if (this.showedTime < this.playedTime) {
                    // Time steps by a tenth but never by less than 1000. For example, playedTime
                    // 120000 takes 10 calls, and playedTime 3500 takes 4 calls with the last one
                    // clamped.
                    dif = this.playedTime / 10;
                    if (dif < 1000) {
                        dif = 1000;
                    }
                    this.showedTime += dif;

                }
                // Also true when the target is 0 or less, so the step ends on the first call
                // without counting.
                if (this.showedTime >= this.playedTime) {
                    this.showedTime = this.playedTime;
                    initNextResultStep();
                    this.isTotalCounting = false;
                }
                break;
            case 6:
                if (this.showedMedal < this.medal) {
                    if (this.resultMedalCounter > 0) {
                        // tick is a long and the difference is cast back to int. Each expiry adds
                        // one medal level and rearms 250 until showedMedal reaches medal, so
                        // gaining two levels takes two expiries.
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
}
