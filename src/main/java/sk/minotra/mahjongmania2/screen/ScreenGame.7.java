package sk.minotra.mahjongmania2.screen;

import javax.microedition.lcdui.game.Sprite;
import sk.minotra.mahjongmania2.MainCanvas;
import sk.minotra.mahjongmania2.Settings;
import sk.minotra.mahjongmania2.Sounds;
import sk.minotra.mahjongmania2.graphics.GFont;
import sk.minotra.mahjongmania2.util.Particles;
import sk.minotra.mahjongmania2.util.RandomNum;
import sk.minotra.mahjongmania2.util.Rectangle;

/**
 * Game screen logic. The byte and int arrays are parallel and indexed by tile id, and -128 marks
 * an empty, removed or inactive slot. removed is a stack of tile ids, two per match, and
 * removedCursor counts removed tiles, so it is always even.
 */
public class ScreenGame implements IScreen
{

    private byte[] tiles;
    private byte[] layers;
    private byte[] posX;
    private byte[] posY;
    private byte[] stones;
    private byte[] showed;
    private byte[] active;
    private int[] removed;
    private Rectangle[] rectControls;
    private int removedCursor;
    private int tilesCount;
    private int[] markedTiles;
    private int comboTime;
    private int combos;
    private int comboMultiplier;
    private int loadingCounter;
    private int usedUndo;
    private int maxUndo;
    private int playedTime;
    private int medal;
    private int bestMedal;
    private int matches;
    private int points;
    private int score;
    private int showedMatches;
    private int showedUsedUndo;
    private int showedTime;
    private int showedTotalScore;
    private int showedMedal;
    private int resultMedalY;
    private int resultRecordY;
    private int finishCounter;
    private int nextModeCounter;
    private int screen;
    private int particlesSpeed;
    private int gameMode;
    public int tutorialLayer;
    public int tutorialDialog;
    int[] iDealingStoneAlpha;
    GFont fontMainWhite;
    Sprite sprFirework;
    Sprite sprMedals;
    Sprite sprMedalsSmall;
    boolean bShadowTiles;
    boolean bNewRecord;
    boolean bNewRecordFlag;
    boolean bPressedControl[];
    boolean isUndo;
    boolean isFinished;
    boolean isTotalCounting;
    boolean isOutOfMoves;
    boolean isNoSolution;
    boolean isRemoving;
    boolean isCombo;
    int iTbX, iTbY;
    int[] flyingScoreStep;
    int[] flyingScoreValue;
    int[] flyingScoreCenterX;
    int[] flyingScoreY;
    int iNextScreenCounter;
    int iFlyingScoreStepY;
    boolean bFinishDelay;
    boolean bAfterUndo;
    private Rectangle rectDialog;
    MainCanvas mainCanvas;

    public void outOfMoves()
    {
        // isNoSolution is set in mode 2 without a search. Otherwise it is set only when no equal
        // pair remains among the shown tiles, even counting blocked ones.
        isOutOfMoves = true;
        if (gameMode == 2)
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
            // Takes the first free slot. If every slot is busy, this score is dropped.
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

    public void updateFlyingScore()
    {
        // A step of 0 means not yet computed, so it is derived once from the font height. For
        // height 32 it is 16 + 2 = 18, or 20 on screens at least 1920 high.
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
                // A slot is freed once the text has moved a full font height above the top edge.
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

    public void removeTiles()
    {
        isRemoving = true;
        playSoundYes();
        // Push the pair before recomputing layers and hints, because undo pops these two entries.
        removed[removedCursor] = markedTiles[0];
        removed[removedCursor + 1] = markedTiles[1];
        removedCursor += 2;
        calculateMaxLayer();
        initHints();
        // The first match of a chain only starts the combo. Each second consecutive match after it
        // raises the multiplier and restarts the count.
        if (!isCombo)
        {
            combos = 0;
            comboTime = 0;
            isCombo = true;
        }
        else
        {
            comboTime = 0;
            if (gameMode != 3)
            {
                ++combos;
            }
            else if (gameMode == 3 && tutorialLayer == 1 && tutorialDialog == 3)
            {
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
        if (gameMode == 3)
        {
            switch (tutorialLayer)
            {
                case 0:
                {
                    // Tutorial steps advance on exact removed-tile counts. For example, cursor 6
                    // means the third pair was just removed.
                    if ((tutorialDialog == 4 && removedCursor == 2) || (tutorialDialog == 6 && removedCursor == 6))
                    {
                        initNextTutorial();
                    }
                    break;
                }
                case 1:
                {
                    if (tutorialDialog == 3 && removedCursor == 12)
                    {
                        initNextTutorial();
                    }
                    break;
                }
                case 2:
                {
                    if (tutorialDialog == 1 && removedCursor == 16)
                    {
                        initNextTutorial();
                    }
                    break;
                }
                case 3:
                {
                    if ((tutorialDialog == 1 && removedCursor == 18) || (tutorialDialog == 5 && removedCursor == 20))
                    {
                        initNextTutorial();
                    }
                    break;
                }
                case 4:
                {
                    if (tutorialDialog == 1 && removedCursor == 26)
                    {
                        initNextTutorial();
                    }
                    break;
                }
            }
        }
        // The multiplier is never lowered here, so with multiplier 3 each match gives 300.
        int newScore = comboMultiplier * 100;
        matches++;
        points += newScore;
        initDisappearing(newScore);
        if (Settings.bAutofocus)
        {
            // Autofocus only moves while tiles remain on the board.
            if (removedCursor < tilesCount)
            {
                updateAutofocus(true);
            }
        }
        if (gameMode != 3)
        {
            checkOutOfMoves();
        }
        isRemoving = false;
    }

    public void createParticles(int mX, int mY, int mBaseLife, int mLife, int mCount)
    {
        int velX, velY;
        int mVelX = particlesSpeed, mVelY = particlesSpeed;
        for (int i = 0; i < mCount; i++)
        {
            int life = mBaseLife + RandomNum.getRandomUInt(mLife), randFrame;
            randFrame = RandomNum.getRandomUInt(12);

            // Split the count into four direction quadrants. For mCount 30 the indices are 0-6
            // (+x,+y), 7-14 (-x,+y), 15-21 (-x,-y) and 22-29 (+x,-y), so the last quadrant takes
            // the remainder.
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
        // Played time can be kept, so that a restart continues the clock.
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

    public void gameCompletedAfterPause()
    {
        // Finishing the last tutorial layer counts as a finished game.
        if (gameMode == 3 && tutorialLayer == 4 && tutorialDialog > 0)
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
        // Steps fire once every 200 tick units. The counter is re-armed before each step.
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

    public void updateFinish(long lTick)
    {
        // There are two phases after the counter expires. The first call closes the dialog, resets
        // the shown totals and saves. The later call switches to result screen 1.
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
                nextScreen(1);
                // Result music is only restarted when the canvas is not interrupted.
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
        // A finished board or an empty board never counts as out of moves.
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
            // Every tile becomes blocked and shaded until setStones recomputes it.
            active[i] = -128;
            stones[i] = 2;
        }
    }

    // Returns true when the tile is blocked or already removed.
    public boolean setStone(int id)
    {
        // Starts as active and unshaded, so each call fully recomputes the tile's state.
        boolean empty = true;
        active[id] = 1;
        stones[id] = 1;
        boolean isLeft = false;
        boolean isRight = false;
        int k;

        for (int i = 0; i < tilesCount; ++i)
        {
            if (showed[i] != -128)
            {
                if (layers[i] == layers[id])
                {
                    // Tiles are 2 units wide. A side neighbour is one at posX ±2 whose posY is
                    // within one unit, so a tile at (4,4) is blocked on the left by a tile at posX
                    // 2 with posY 3 to 5.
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
        // A tile is blocked only when both sides are taken. One free side is enough to play it.
        if (isLeft && isRight)
        {
            active[id] = -128;
            if (gameMode == 3 || (bShadowTiles && gameMode != 2))
            {
                stones[id] = 2;
            }
        }
        // Tiles on layer 12 are never checked for tiles above.
        if (layers[id] < 12)
        {
            for (int i = 0; i < tilesCount; ++i)
            {
                if (showed[i] != -128)
                {
                    if (layers[i] == layers[id] + 1)
                    {
                        for (k = 0; k < 3; ++k)
                        {
                            for (int l = 0; l < 3; ++l)
                            {
                                // Any tile one layer up within one unit in both x and y covers
                                // this tile and blocks it.
                                if ((posX[i] == posX[id] - 1 + k) && posY[i] == posY[id] - 1 + l)
                                {
                                    active[id] = -128;
                                    if (gameMode == 3 || (bShadowTiles && gameMode != 2) || gameMode == 2)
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
        empty = !(active[id] == 1 && showed[id] != -128);
        return empty;
    }

    public void setStones()
    {
        int i;
        for (i = 0; i < tilesCount; ++i)
        {
            setStone(i);
        }
        // Mode 2 never shows shading, so every shaded tile is reset to normal.
        if (gameMode == 2)
        {
            for (i = 0; i < tilesCount; ++i)
            {
                if (stones[i] == 2)
                {
                    stones[i] = 1;
                }
            }
        }
        if (gameMode == 3)
        {
            inactiveLowerLayers();
        }
    }

    public void organizeTiles(byte[] TILES_POM)
    {
        int cursor = 0;
        int rand1, rand2;
        // tilesCount must be even, and TILES_POM must hold pairs at even and odd positions. A
        // random even index is probed forward by 2 to the next unused pair, and that pair is
        // copied together so both halves of a pair stay in adjacent slots. TILES_POM is consumed
        // and is left filled with -128.
        for (int i = 0; i < tilesCount >> 1; ++i)
        {
            rand1 = RandomNum.getRandomUInt(tilesCount >> 1) << 1;
            while (TILES_POM[rand1] == -128)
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
            TILES_POM[rand1] = -128;
            TILES_POM[rand2] = -128;
        }
    }

    public boolean existsMoves()
    {
        boolean exists = false;
        int activeCount = 0;
        int i;
        for (i = 0; i < tilesCount; ++i)
        {
            if (active[i] != -128 && showed[i] != -128)
            {
                activeCount++;
            }
        }
        if (activeCount > 1)
        {
            for (i = 0; i < tilesCount; ++i)
            {
                if (active[i] != -128 && showed[i] != -128)
                {
                    for (int j = 0; j < tilesCount; ++j)
                    {
                        if (active[j] != -128 && showed[j] != -128)
                        {
                            // Types 0 to 4 need an equal tile value. Types 5 and 6 match any tile
                            // of the same type.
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
        // This is reached only when no pair matched, so the result is false.
        return exists;
    }

    public boolean existsSolution()
    {
        boolean exists = false;
        int activeCount = 0;
        int i;
        for (i = 0; i < tilesCount; ++i)
        {
            if (active[i] != -128 && showed[i] != -128)
            {
                activeCount++;
            }
        }
        if (activeCount > 1)
        {
            for (i = 0; i < tilesCount; ++i)
            {
                // Unlike existsMoves, blocked tiles count here. Only whether the shown tiles still
                // contain a pair is checked.
                if (showed[i] != -128)
                {
                    for (int j = 0; j < tilesCount; ++j)
                    {
                        if (showed[j] != -128)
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

    public void updateAfterUndo()
    {
        // Fades restored tiles in by 48 per call: 0, 48, ..., 240, then clamped to 255 on the
        // sixth call. bAfterUndo is cleared once every tile is opaque.
        int iCount = 0;
        for (int i = 0; i < tilesCount; ++i)
        {
            if (iDealingStoneAlpha[i] < 255)
            {
                iDealingStoneAlpha[i] += 48;
                if (iDealingStoneAlpha[i] > 255)
                {
                    iDealingStoneAlpha[i] = 255;
                }
                if (iDealingStoneAlpha[i] < 255)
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

    public void undo()
    {
        loadingCounter++;
        // Needs at least one removed pair and undo quota left.
        if (removedCursor >= 2 && usedUndo < maxUndo)
        {
            playSoundUndo();
            activatePressedControl(1);
            int newScore;
            usedUndo++;
            initMarkedTiles();
            initHints();
            resetCombos();
            // Each undo costs 200 points. The total is clamped at 0.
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
            // Restore the pair and read the removed ids before the stack entries are cleared
            // below, since setShowedPosRemoved also needs them.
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
            removed[removedCursor - 1] = -128;
            removed[removedCursor - 2] = -128;
            removedCursor -= 2;
            calculateMaxLayer();
            // Blocking must be recomputed because the restored tiles cover or flank others again.
            setStones();
            if (gameMode != 3)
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

    public void shuffle()
    {
        loadingCounter++;
        activatePressedControl(1);
        playSoundShuffle();
        initMarkedTiles();
        initHints();
        resetCombos();
        int showedCursor = 0;
        int pairedCursor = 0;
        byte TILES_SHOWED[] = new byte[tilesCount];
        byte TILES_PAIRED[] = new byte[tilesCount];
        int i;
        for (i = 0; i < tilesCount; ++i)
        {
            TILES_SHOWED[i] = -128;
            TILES_PAIRED[i] = -128;
        }
        // Collect the values of all shown tiles and clear their slots, so every cleared slot is
        // refilled below.
        for (i = 0; i < tilesCount; ++i)
        {
            if (showed[i] != -128)
            {
                TILES_SHOWED[showedCursor] = tiles[i];
                showedCursor++;
                tiles[i] = -128;
            }
        }
        // Greedily pairs matching values first. Values left unmatched are appended after the
        // pairs.
        for (i = 0; i < showedCursor; ++i)
        {
            if (TILES_SHOWED[i] != -128)
            {
                for (int j = 0; j < showedCursor; ++j)
                {
                    if (TILES_SHOWED[j] != -128)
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
                            TILES_SHOWED[i] = -128;
                            TILES_SHOWED[j] = -128;
                            break;
                        }
                    }
                }
            }
        }
        for (i = 0; i < showedCursor; ++i)
        {
            if (TILES_SHOWED[i] != -128)
            {
                TILES_PAIRED[pairedCursor] = TILES_SHOWED[i];
                pairedCursor++;
                TILES_SHOWED[i] = -128;
            }
        }
        int pomPairedCursor = 0;
        // Matched pairs go to free tiles first, scanning from the end, so that a playable pair is
        // likely. Blocked tiles take the rest.
        for (i = tilesCount - 1; i >= 0; --i)
        {
            if (showed[i] != -128 && tiles[i] == -128 && active[i] != -128)
            {
                tiles[i] = TILES_PAIRED[pomPairedCursor];
                TILES_PAIRED[pomPairedCursor] = -128;
                pomPairedCursor++;
            }
        }
        for (i = tilesCount - 1; i >= 0; --i)
        {
            if (showed[i] != -128 && tiles[i] == -128 && active[i] == -128)
            {
                tiles[i] = TILES_PAIRED[pomPairedCursor];
                TILES_PAIRED[pomPairedCursor] = -128;
                pomPairedCursor++;
            }
        }
        calculateMaxLayer();
        setStones();
        // The whole board is reshuffled until a move exists. The nested call also increments and
        // then decrements loadingCounter.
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
}
