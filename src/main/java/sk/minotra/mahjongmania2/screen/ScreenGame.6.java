package sk.minotra.mahjongmania2.screen;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.mahjongmania2.GameDefs;
import sk.minotra.mahjongmania2.LevelTutorial;
import sk.minotra.mahjongmania2.MainCanvas;
import sk.minotra.mahjongmania2.Settings;
import sk.minotra.mahjongmania2.util.RandomNum;

public class ScreenGame implements IScreen {

    int[] iDealingStoneAlpha;
    boolean[] bDealingStone;
    private int dealingCounter;
    private byte[] tiles;
    private byte[] showed;
    private int showedCursor;
    private int[] tilesOrder;
    private int dealingCursor;
    private byte[] layers;
    /**
     * Entries equal to -128 are empty.
     */
    private int[] markedTiles;			// pole oznacenych (aj aktivnych) kameni (max. 2)    
    private byte[] markedTilesType;
    private byte[] posX;
    private byte[] posY;
    private byte[] stones;
    /**
     * -128 marks a tile that cannot be selected.
     */
    private byte[] active;	// -128 - neaktivna
    Sprite sprTopBg;
    Sprite sprStones;
    Sprite sprStonesZoom;
    Sprite sprButton;
    private int[] showedPosX;
    private int[] showedPosY;
    private int maxLayer;
    private int minPosX;
    private int minPosY;
    private int maxPosX;
    private int maxPosY;
    private int minPos;
    private int tilesCount;
    int tileWidth;
    int tileHeight;
    /**
     * -128 marks an empty hint slot.
     */
    private int[] hints;				// pole indexov nasledujucich dvoch ktore mozem vybrat (max. 2)
    boolean isHint;					// priznak hintu
    private long previousTime;
    int leftMaxLayer;
    int topMaxLayer;
    int disapStep;				// riadi disapearing efekt kamenov
    int[] disapTiles;			// oznaceny kamen, s ktorym rezonujem
    boolean isCounting;
    private int maxTime;
    private int playedTime;						// celkovo odohraty cas
    private int timeGold;
    private int timeSilver;
    private int timeBronze;
    public int tutorialLayer;
    public int tutorialDialog;
    private int combos;
    private int comboTime;
    private int comboMultiplier;
    boolean isCombo;					//priznak kombinacie
    private int shadowTileLeftRight, shadowTileUp, shadowTileDown;
    private int shiftLayerY;
    boolean isDialog;					// ak je otvoreny nejaky modal dialog
    boolean isDealing;
    private int screen;
    boolean bNewStonesArrangement;
    int iDealingActivateType;					// aktivacia hernej plochy. 0 - podla tilesOrder, inak podla poradia
    boolean bStopDealing;						// signalizuje, ze treba zastavit dealing
    int iStopDealingId;						// id co sa ma aktivovat az sa zastavi dealing
    int iHintAlpha;
    int iHintAlphaDirection;
    int iHintAlphaDelayCounter;
    int iHintAlphaCounter;
    int iHintAlphaStepsCounter;
    private int gameMode;						// mod hry   
    private int level;						// level ktory sa hra   
    boolean isPause;					// ak je hra v pauze   

    // riadi animacie a priraduje nove id dlazdiciam.
    public void updateDealing() {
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
                    // Advance the fade-in of tiles dealt so far that are still below full alpha.
                    for (int i = 0; i < dealingCursor; i++) {
                        if (bDealingStone[i] && iDealingStoneAlpha[i] < 255) {
                            updateDealingStone(i);
                        }
                    }
                }
                // Once every shown tile has been dealt, wait until all fades finish, then switch
                // to activating tiles from id 0.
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
                // In mode 3 the cursor advances only every second call, so dealing runs at half
                // speed.
                if (gameMode == 3) {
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
                    // Activate tiles for as long as setStone succeeds. With type 0, a -128 entry
                    // in tilesOrder ends the loop without advancing.
                    do {
                        if (iDealingActivateType == 0) {
                            // PODLA TILES
                            if (tilesOrder[iStopDealingId] != -128) {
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
                    // This extra step passes over the entry that stopped the loop, whether
                    // setStone returned false or the entry was -128.
                    iStopDealingId++;
                    if (iStopDealingId >= tilesCount) {
                        stopDealing();
                    }
                }
            }
        }
    }

    public void showAllStones() {
        // ukonci priradovanie dlazdic
        // priradi vsetkym viditelnym stones id        
        if (dealingCursor < showedCursor) {
            dealingCursor = showedCursor;
        }
        // Finish all fades at once, so every shown tile is fully opaque and no longer dealing.
        for (int i = 0; i < showedCursor; i++) {
            if (bDealingStone[i]) {
                bDealingStone[i] = false;
                if (iDealingStoneAlpha[i] < 255) {
                    iDealingStoneAlpha[i] = 255;
                }
            }
        }
    }

    public void stopDealing() {
        // stopni priradovanie dlazdic
        // v mode 2 odstranim priznak aktivacie na konci dealingu
        if (gameMode == 2) {
            // In mode 2, the value 2 in stones only marks tiles during dealing. Once dealing ends
            // it goes back to 1.
            for (int i = 0; i < tilesCount; i++) {
                if (stones[i] == 2) {
                    stones[i] = 1;
                }
            }
        }
        // aplikujem vrstvy
        if (gameMode == 3) {
            inactiveLowerLayers();
        }
        // deaktivuj stones z TUTORIALU
        if (tutorialLayer == 1 && tutorialDialog == 0) {
            setInactiveStones();
        }
        // Reset the clock here so that time spent dealing is not counted as played time.
        initPreviousTime();
        if (gameMode != 3 && gameMode != 2) {
            // aktivuj pocitadlo autohintu
            initAutohinting();
        }
        if (gameMode != 3) {
            checkOutOfMoves();
        }
        // Cleared last, after layers, tutorial blocking, the hint timer and the out-of-moves check
        // have been applied.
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

    public void closeDialog() {
        isDialog = false;
        // Restart the clock so that time spent with the dialog open is not added to playedTime.
        initPreviousTime();
    }

    public void loadTutorialTiles() {
        // poloz stones z Tutoriala
        tiles = new byte[tilesCount];
        // LevelTutorial.tiles must hold at least tilesCount entries.
        for (int i = 0; i < tilesCount; i++) {
            tiles[i] = LevelTutorial.tiles[i];
        }
    }

    // interface

    @Override
    public void beforeInteruption() {
        // pridana podpora pauzy        
        MainCanvas.soundManager.Stop();
        // Screen 0 goes through the normal pause. Screen 1 sets isPause and saves instead.
        switch (this.screen) {
            case 0:
                pause();
                break;
            case 1:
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
            case 0:
                playMusicGame();
                break;
            case 1:
                break;
            default:
                break;
        }
    }

    public void initPreviousTime() {
        previousTime = System.currentTimeMillis();
    }

    public void updateTime() {
        // A combo lapses once 4000 ms have accumulated. This must run before previousTime is
        // updated below, or the elapsed time would read as zero.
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
        if (gameMode == 3 || gameMode == 2) {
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

    public void setTiles() {
        // vylosuj layout (nazapoja do pola TILES podla zvoleneho leveru)
        byte[] TILES_POM = new byte[tilesCount];
        for (int i = 0; i < tilesCount; i++) {
            this.tiles[i] = -128;
            TILES_POM[i] = -128;
        }
        byte[] ID_COUNTS_FOR_TILE_TYPES = GameDefs.getIDCountsForTileTypes(gameMode, level);
        int cursor = 0;
        for (int i = 0; i < 7; i++) {
            if (ID_COUNTS_FOR_TILE_TYPES[i] <= 0) {
                // skocim
            } else {
                // pridavam kazdy stone 2x
                int pom = 0;
                // Cases 0 to 2 draw their start from the count for type 0, and cases 5 and 6 from
                // the count for type 5. The wrap below uses each case's own count.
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
                // Each type adds count / 2 pairs starting at a random offset that wraps. For
                // example, with a count of 6 and 9 ids of that type, a start of 7 gives
                // 7,7,8,8,0,0. An odd count drops its last tile. The counts must not add up to
                // more than tilesCount; slots left unfilled stay -128.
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
                            // Types 5 and 6 pair id 38+2p with 39+2p, or 34+2p with 35+2p, so the
                            // two tiles differ in id and are matched by type alone.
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

    public void markTile(int iPosX, int iPosY) {
        // uzivatel klikol na niektory zo stones
        isCounting = true;
        int id = -128;
        // hladam od najvyssej vrstvy
        for (int i = maxLayer; i >= 0; i--) {
            for (int j = 0; j < tilesCount; j++) {
                if (showed[j] != -128 && layers[j] == i) {
                    // A hit needs the point strictly inside the tile, so a click exactly on a tile
                    // edge matches nothing. The top layer is searched first, so the uppermost tile
                    // under the point wins.
                    if (iPosX > showedPosX[j] && iPosX < showedPosX[j] + tileWidth && iPosY > showedPosY[j] && iPosY < showedPosY[j] + tileHeight) {
                        if (active[j] != -128) {
                            id = j;
                        } else {
                            playSoundBlockedStone();
                        }
                        // Setting i to -128 and j to tilesCount ends both loops. A blocked top
                        // tile also ends the search, so the click never falls through to a tile
                        // beneath it.
                        i = -128;
                        j = tilesCount; //koniec for oboch firov
                    }
                }
            }
        }
        if (id == -128) {	// pre click sme nikoho nenasli
        } else // mam koho oznacit
        {
            // ak som klikol na hintovany kamen, zrus hint
            if (hints[0] != -128 || hints[1] != -128) {
                if (id == hints[0]) {
                    hints[0] = -128;
                }
                if (id == hints[1]) {
                    hints[1] = -128;
                }
                if (hints[0] == -128 && hints[1] == -128) {
                    if (isHint) {
                        isHint = false;
                    }
                }
            }
            byte markedTilesTypePom = getTilesType(id);
            if (markedTiles[0] == -128) {
                //oznacil prvy kamen
                playSoundSelectStone();
                markedTiles[0] = id;
                markedTilesType[0] = markedTilesTypePom;
            } else if (id == markedTiles[0]) // znova klikol na oznaceny kamen
            {
                // zase ho odznac
                playSoundDeselectStone();
                markedTiles[0] = -128;
                markedTilesType[0] = -128;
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
                            // On a mismatch the new tile becomes the first mark, so the player
                            // never has to deselect first.
                            markedTiles[0] = id;
                            markedTilesType[0] = getTilesType(id);
                            //vynuluj 2h oznaceny
                            markedTiles[1] = -128;
                            markedTilesType[1] = -128;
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
                            markedTiles[1] = -128;
                            markedTilesType[1] = -128;
                        }
                        break;
                }
            }
            if (gameMode != 3 && gameMode != 2) {
                initAutohinting();
            }
        }
        isCounting = false;
    }

    public byte getTilesType(int id) {
        // Ids outside the listed ranges, including -128, fall through to type 6.
        return (tiles[id] >= 0 && tiles[id] <= 8) ? (byte) 0
                : ((tiles[id] >= 16 && tiles[id] <= 24) ? (byte) 1
                : ((tiles[id] >= 25 && tiles[id] <= 33) ? (byte) 2
                : ((tiles[id] >= 9 && tiles[id] <= 12) ? (byte) 3
                : ((tiles[id] >= 13 && tiles[id] <= 15) ? (byte) 4
                : ((tiles[id] >= 38 && tiles[id] <= 41) ? (byte) 5
                : (byte) 6)))));
    }

    public byte getTilesType(int id, byte[] POM) {
        return (POM[id] >= 0 && POM[id] <= 8) ? (byte) 0
                : ((POM[id] >= 16 && POM[id] <= 24) ? (byte) 1
                : ((POM[id] >= 25 && POM[id] <= 33) ? (byte) 2
                : ((POM[id] >= 9 && POM[id] <= 12) ? (byte) 3
                : ((POM[id] >= 13 && POM[id] <= 15) ? (byte) 4
                : ((POM[id] >= 38 && POM[id] <= 41) ? (byte) 5
                : (byte) 6)))));
    }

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

    public void calculateMaxLayer() {
        //nastav velkost maximalnj vrstvy
        int left = tilesCount;
        int top = tilesCount;
        // Division binds tighter than the shift, so this is (tileHeight / shiftLayerY) / 2. For
        // example, a height of 40 and a shift of 5 give 4 here and 8 below. shiftLayerY must not
        // be zero.
        int limitTop2 = tileHeight / shiftLayerY >> 1;
        int limitTop3 = tileHeight / shiftLayerY;
        //----------
        topMaxLayer = 0;
        int limitTopMaxLayer2 = 0;
        int limitTopMaxLayer3 = 0;
        maxLayer = 0;
        for (int i = 0; i < tilesCount; i++) {
            // najskor celkovo urci ake mas maximum vrstiev
            if (showed[i] != -128) {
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
            if (showed[i] != -128) {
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
        // A tall stack one or two rows below the top row can rise above it. topMaxLayer is raised
        // so that stack's height is counted.
        if (topMaxLayer + limitTop2 < limitTopMaxLayer2) {
            topMaxLayer = limitTopMaxLayer2 - limitTop2;
        }
        if (topMaxLayer + limitTop3 < limitTopMaxLayer3) {
            topMaxLayer = limitTopMaxLayer3 - limitTop3;
        }
    }

    public void calculateShowedPos() {
        //----------nastav pozicie kamenov
        int stonesHalfWidth, stonesHalfHeight;
        int marginXGrid;
        int marginYGrid;

        stonesHalfWidth = tileWidth >> 1;
        stonesHalfHeight = tileHeight >> 1;
        // Positions are in half-tile units. The grid is 10 tiles wide and 8 high, centered between
        // the top bar and the button. For example, a width of 240 and a tileWidth of 20 give a
        // margin of 20, and posX 3 lands at x = 50.
        marginXGrid = (MainCanvas.WIDTH - (tileWidth * 10)) >> 1;
        marginYGrid = sprTopBg.getHeight() + ((MainCanvas.HEIGHT - sprTopBg.getHeight() - sprButton.getHeight() - ((stonesHalfHeight << 1) * 8)) >> 1);

        showedPosX = new int[tilesCount];
        showedPosY = new int[tilesCount];

        for (int i = 0; i < tilesCount; i++) {
            showedPosX[i] = -128;
            showedPosY[i] = -128;
        }
        for (int i = 0; i < tilesCount; i++) {
            // odsun od kraja + od vrstvy
            showedPosX[i] = posX[i] * stonesHalfWidth + marginXGrid;
            // Each layer lifts a tile by shiftLayerY pixels.
            showedPosY[i] = posY[i] * stonesHalfHeight + marginYGrid - shiftLayerY * layers[i];
        }
        int left = MainCanvas.WIDTH, right = 0, up = MainCanvas.HEIGHT, down = 0;
        // The bounding box includes tiles that are not shown, so the layout is centered on the
        // full level and does not shift as tiles are removed.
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
     * Absolute difference, which is 0 when the two values are equal.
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
        // Empty slots are -128, so only filled slots are reset.
        for (int i = 0; i < 2; i++) {
            if (markedTiles[i] != -128) {
                markedTiles[i] = -128;
                markedTilesType[i] = -128;
            }
        }
    }

    public void initHints() {
        // inicializuj pocitadlo
        initAutohinting();
        // vypni hint
        hints[0] = -128;
        hints[1] = -128;
        isHint = false;
    }

    public void updateHints(long lTick) {
        if (isHint) {
            // hint je aktivny        
            if (iHintAlphaCounter <= 0) {
                if (iHintAlphaDirection > 0) {
                    // pricitavam
                    iHintAlpha += 64;
                    if (iHintAlpha > 255) {
                        iHintAlpha = 255;
                    }
                    if (iHintAlpha == 255) {
                        // zastav, ideme do delay pauzy
                        iHintAlphaDelayCounter = 350;
                        iHintAlphaDirection = 0;
                    }
                } else if (iHintAlphaDirection < 0) {
                    // odcitavam
                    iHintAlpha -= 64;
                    if (iHintAlpha < 0) {
                        iHintAlpha = 0;
                    }
                    if (iHintAlpha == 0) {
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
                            // After two blinks, pause for 1400 ticks. The fade-out waits until the
                            // pause has ended.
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
            if (iHintAlpha != 255) {
                iHintAlpha = 255;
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

    public void initDisappearing(int flyingScore) {
        // efekt pre spravne tahy
        int stonesHalfWidth, stonesHalfHeight;
        // The half sizes leave out the shadows and the layer shift, so particles start at the
        // middle of the tile face. The zoom sprite is used when autofocus is on.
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
            // Copy the ids before initMarkedTiles clears markedTiles, because the fade effect
            // needs them afterwards.
            disapTiles[i] = markedTiles[i];
            // inicializuj czasticy
            initParticlesRemoveTile(showedPosX[markedTiles[i]] + stonesHalfWidth, showedPosY[markedTiles[i]] + stonesHalfHeight);
            // iniciuj flying score
            if (i == 1 && gameMode != 3) {
                initFlyingScore(flyingScore, showedPosX[markedTiles[i]] + stonesHalfWidth, showedPosY[markedTiles[i]] + stonesHalfHeight);
            }
        }
        // vypni oznacene stones
        showed[markedTiles[0]] = -128;
        showed[markedTiles[1]] = -128;
        // odznac tieto kamene
        initMarkedTiles();
        // Recompute tile state after the removal, then reapply layer and tutorial blocking on top
        // of it.
        setStones();
        // aplikuj vrstvy
        if (gameMode == 3) {
            inactiveLowerLayers();
            // deaktivuj stones z TUTORIALU
            if (tutorialLayer == 1 && tutorialDialog == 0) {
                setInactiveStones();
            }
        }
    }

    public void inactiveLowerLayers() {
        int pom = 0;
        switch (tutorialLayer) {
            case 0:
                pom = 4;
                break;
            case 1:
                pom = 3;
                break;
            case 2:
                pom = 2;
                break;
            case 3:
                pom = 1;
                break;
        }
        // tutorialLayer values 0 to 3 block layers below 4 down to 1. Any other value leaves
        // everything active. Blocked tiles get active -128 and stones 2.
        if (pom > 0) {
            for (int i = 0; i < tilesCount; i++) {
                if (layers[i] < pom) {
                    active[i] = -128;
                    stones[i] = 2;
                }
            }
        }
    }
}
