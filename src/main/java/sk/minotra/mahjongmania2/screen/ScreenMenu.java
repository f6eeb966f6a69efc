/*
 * Runs every non-gameplay screen (main menu, mode choice, level grid, instructions, about, pause
 * and the yes/no questions) inside one IScreen object, whose int field screen decides what paint,
 * pointer input and back navigation do. Handlers never switch screen directly: they call
 * nextScreen, which arms a three-update countdown that update drains through updateNextScreen.
 * When it ends, calculatePositions rebuilds the new page's texts and rectangles, or a ScreenGame
 * is handed to MainCanvas. beforeShow must run first, because it loads the fonts, images and
 * sprites that initParameters and calculatePositions measure. Scores, level locks and saved games
 * sit in RMSObjects connections (1–4 for saves, 5–7 for scores), each opened and freed around its
 * access, while loadingCounter brackets that work so update ignores the frame and pointerPressed
 * ignores taps.
 */
package sk.minotra.mahjongmania2.screen;

import android.graphics.Bitmap;
import android.util.Log;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.mahjongmania2.GeneralDefs;
import sk.minotra.mahjongmania2.MainCanvas;
import sk.minotra.mahjongmania2.RMSObjects;
import sk.minotra.mahjongmania2.Resources;
import sk.minotra.mahjongmania2.Settings;
import sk.minotra.mahjongmania2.Sounds;
import sk.minotra.mahjongmania2.X;
import sk.minotra.mahjongmania2.fx.SoundManager;
import sk.minotra.mahjongmania2.graphics.GFont;
import sk.minotra.mahjongmania2.text.PreparedText;
import sk.minotra.mahjongmania2.util.Rectangle;

/**
 * All navigation state lives in instance fields, so one object moves between menu pages without
 * being rebuilt; leaving for gameplay replaces it with a new ScreenGame through
 * changeLastActiveScreen.
 */
public class ScreenMenu implements IScreen {
    
    // RESOURCES

    static final byte SCREEN_MAIN_MENU = 0;
    static final byte SCREEN_GAME_MODE = 1;
    static final byte SCREEN_SETTINGS = 2;
    static final byte SCREEN_INSTRUCTIONS = 3;
    static final byte SCREEN_ABOUT = 4;
    static final byte SCREEN_QUIT = 5;
    static final byte SCREEN_SELECT_LEVEL = 6;
    static final byte SCREEN_PAUSE = 7;
    static final byte SCREEN_RESET = 8;
    static final byte SCREEN_QUIT_TO_MENU = 9;
    static final byte SCREEN_RESTART = 10;
    /**
     * Codes 11 to 14 are never painted: when updateNextScreen lands on one of them it constructs
     * the matching ScreenGame instead of laying out a menu page.
     */
    static final byte SCREEN_GAME_EASY = 11;
    static final byte SCREEN_GAME_MEDIUM = 12;
    static final byte SCREEN_GAME_HARD = 13;
    static final byte SCREEN_GAME_TUTORIAL = 14;
    
    /**
     * Main-menu row indexes; they index rectMenu, menuTexts and selectedItem together, and
     * TOTAL_MAIN_MENU is the number of rows paintMenu draws and pointerPressed hit-tests.
     */
    final byte ID_PLAY = 0;
    final byte ID_SETTINGS_SOUND = 1;
    final byte ID_INSTRUCTIONS = 2;
    final byte ID_ABOUT = 3;
    final byte TOTAL_MAIN_MENU = 4;
    
    /**
     * Settings-page rows; pointerPressed drops the last row (ID_RESET) from the count when
     * isFromMainMenu is false.
     */
    final byte ID_AUTOFOCUS = 1;
    final byte ID_RESET = 2;
    final byte TOTAL_SETTINGS = 3;
    
    final byte ID_MODE_NONE = -1;
    /**
     * Mode ids are passed unchanged to ScreenGame as its mode argument, stored in gameMode, and
     * also used as the row indexes of the mode page.
     */
    final byte ID_MODE_EASY = 0;
    final byte ID_MODE_MEDIUM = 1;
    final byte ID_MODE_HARD = 2;
    final byte ID_MODE_TUTORIAL = 3;
    final byte TOTAL_GAME_MODE = 4;
    
    /**
     * Pause-menu row order must match the menuTexts slots filled in calculatePositions and the
     * rows that back() highlights when returning from the restart and quit-to-menu questions.
     */
    final byte ID_PAUSE_CONTINUE = 0;
    final byte ID_PAUSE_RESTART = 1;    
    final byte ID_PAUSE_SOUND = 2;    
    final byte ID_PAUSE_QUIT_TO_MENU = 3;
    final byte TOTAL_PAUSE = 4;
    
    /**
     * Images are fetched from Resources.resImgs in beforeShow and stay null until then, so paint
     * must not run before it.
     */
    Image imgBg;
    Image imgLogo;
    Image imgLogoInlogic;
    Image imgScoreStar;
    Image imgBtnShadow;
    Image imgAboutLogo;
    
    /**
     * Each sprite is shared by many drawings; every paint path sets frame and position right
     * before painting, so leftover state from another call has no effect.
     */
    Sprite sprIcons;
    Sprite sprArrows;
    Sprite sprMedals;
    Sprite sprButtons;
    Sprite sprDialog;
    Sprite sprMenu;
    Sprite sprButtonLevel;
    Sprite sprTopBg;
    
    /**
     * Fonts are looked up in beforeShow after Resources.loadGFonts; initParameters already reads
     * fontMainWhite, so that order matters.
     */
    GFont fontMainWhiteSmall;
    GFont fontMainWhite;
    GFont fontMainDark;
    GFont fontMainWhiteBlackBgSmall;
    GFont fontMainWhiteBlack;
    
    // DISPLAYED TEXT
    
    String[] menuTexts;
    
    // CONTROLS

    private Rectangle[] rectControls = new Rectangle[2];
    /**
     * Index 0 is the previous-page arrow and index 1 the next-page arrow; rectArrows are the drawn
     * positions, while the wider rectArrowsCollider zones are what pointerPressed tests.
     */
    private Rectangle[] rectArrows = new Rectangle[2];
    private Rectangle[] rectArrowsCollider = new Rectangle[2];
    private Rectangle[] rectOptions = new Rectangle[2];
    
    // MENU
    
    private Rectangle[] rectLevelTiles;
    /**
     * Rebuilt in initParameters with four rows, enough for the largest of the main, mode and pause
     * menus.
     */
    private Rectangle[] rectMenu;
    private Rectangle[] rectSettings;
    
    // GAME HELP
    
    private Rectangle rectInfo;
    /**
     * The reference box for centring dialog text and the area in which an instructions drag may
     * start or continue; it is computed separately from the tiled box paintDialog draws.
     */
    private Rectangle rectDialog;
    
    // TEXT FORMATTING
    
    private PreparedText preparedTextInfo;
    
    // ANIMATION
    
    private int selectedItem = -1;
    /**
     * Normally level / 16, but nextPage and previousPage change it without moving level, so the
     * selected level can sit on a page that is not shown.
     */
    private int iPage;
    /**
     * Raised by one at the start and lowered at the end of each loading or store method; those
     * calls nest, so the value goes back to zero only when the outermost one finishes.
     */
    private int loadingCounter = 0;
    /**
     * Scroller column width, and the gap between the text and that column, both set from the font
     * space width in initParameters.
     */
    private int iScrollerWidth = 0;
    private int iScrollerShiftX = 0;
    
    // COORDINATIONS AND SIZES
    
    private int levelTilesX, levelTilesY;
    /**
     * Level-grid block metrics: levelTilesY is read by paintLevels for the page counter and used
     * as the top of the arrow colliders.
     */
    private int spaceXLevelTiles, spaceYLevelTiles;
    private int levelTilesHeight, iAboutHeight;
    private int wBar, swBar, xBar, yBar;
    /**
     * hDialog counts the middle tile rows of the dialog box; wDialog is the pixel distance from
     * its left cap to its right cap.
     */
    private int hDialog,wDialog, swDialog, xDialog, yDialog;
    private int iDialogMaxWidth, iDialogMaxHeight, iDialogCenterY;
    /**
     * iTopY is animated by updateTop toward iTopYIn on the level page and toward iTopYOut
     * elsewhere.
     */
    private int iLogoY, iBookedSpaceY, iTopYIn, iTopY, iTopYOut;
    private int yPosBar,yPosTopBar;
    
    private int iMaxPages;
    
    // TRANSITIONS
    
    private int nextScreenStep = 0;
    private int nextScreen = 0;
    private int nextSelectedItem = 0;
    
    /**
     * Sums the lastRunLenght values passed to update, until 375 is reached.
     */
    private int iUpdateCounterPaintLevel = 0;
    /**
     * Pending scroll distance for the instructions text; positive scrolls further into the text,
     * negative back toward its top.
     */
    private int textShift = 0;
    /**
     * Start y of a drag on the instructions text, or -1 when no drag is in progress;
     * updateInstructions also reads it to tell a held finger from a released one.
     */
    private int pointerY = -1;

    /**
     * Per-level data for the current mode, indexed by level 0–63 and filled by loadLevels; a medal
     * below zero means no medal.
     */
    boolean[] levelsLocked;
    private int[] scores;
    private int[] medals;
    
    // OTHER
    
    boolean bChangeSound;
    /**
     * Deferred actions: input sets one of these and queues a transition to the same screen, and
     * updateNextScreen checks them in this order once the countdown ends.
     */
    boolean bChangeAutofocus;
    boolean bQuit;
    boolean[] bPressedControl = new boolean[2];
    boolean isFromMainMenu;
    /**
     * Passed to every ScreenGame built here; back() from the pause page sets it false, while
     * starts from the level grid and restarts set it true.
     */
    boolean bNewStonesArrangement = true;
    private int gameMode;
    /**
     * Blink phase of the selected level tile, flipped by updatePaintLevelCounter and reset to true
     * by updatePage.
     */
    boolean bShowedPaintLevel = true;

    // PARAMETERS
    
    private int screen;
    /**
     * Selected level, 0–63, across all four pages of sixteen.
     */
    private int level;

    /**
     * Set when a game start is queued; while true the level page paints the LOADING overlay over
     * its grid.
     */
    private boolean loading;

    /**
     * True for the whole of beforeShow, which blocks update and pointer input during resource
     * loading.
     */
    boolean isLoading;
    boolean isPressed;
    
    // MAINCANVAS
    
    MainCanvas mainCanvas;
    
    // CONSTRUCTOR
    
    public ScreenMenu( MainCanvas _mainCanvas, int _screen, int _gameMode, int _level ) {
        
        System.out.println( "\n \nSCREEN MENU" );
                        
        // Only the arguments are recorded here; nothing is loaded or laid out until beforeShow.
        mainCanvas = _mainCanvas;
        
        screen = _screen;
        gameMode = _gameMode;
        level = _level;
        
    }
    
    /**
     * Nothing advances while resources load, while a store method holds loadingCounter, or while
     * the canvas reports an interruption, so countdowns and animations freeze in those cases and
     * no repaint is requested.
     */
    public void update( long lastRunLenght ) {
            
        if( !isLoading && loadingCounter == 0 && !mainCanvas.isInterrupted()  ) {
            
            // Runs before the animations so that when a transition finishes, the per-screen
            // updates below already act on the new screen in the same call.
            updateNextScreen();

            if( screen == SCREEN_INSTRUCTIONS ) {
                
                 updateInstructions( );
            }
            else{
                if( screen == SCREEN_SELECT_LEVEL  ) {
                    
                    updatePaintLevelCounter( lastRunLenght );
                }
            }
            
            updateTop();
                
            mainCanvas.repaint();
        
        }
    }
    
    /**
     * Slides the top panel position by a quarter of the bar sprite height per update and clamps so
     * it lands exactly on the target; a bar 40 pixels tall moves 10 per update, so a 40-pixel
     * distance takes four updates.
     */
    public void updateTop(){
        
  int iTopShiftStepY = sprTopBg.getHeight() >> 2;
        
        // A bar under four pixels tall would give a step of 0 and the panel would never reach its
        // target, so the step is kept at least 1.
        if( iTopShiftStepY < 1 )
            iTopShiftStepY = 1;
        
        if(screen ==SCREEN_SELECT_LEVEL ){
            if (iTopY != iTopYIn) {

                // MOVE PANEL DOWN 
                iTopY += iTopShiftStepY;

                // Clamping stops an overshoot when the distance is not a whole number of steps,
                // e.g. 10 left with a step of 4 ends 4, 4, 2.
                if (iTopY > iTopYIn) {
                    iTopY = iTopYIn;
                }
            }
        }else{
            if (iTopY != iTopYOut) {

                iTopY -= iTopShiftStepY;

                if (iTopY < iTopYOut) {
                    iTopY = iTopYOut;
                }
            }
        }
    }
    
    /**
     * Flips the blink phase once the summed elapsed values reach 375; with 100 per update the tile
     * changes every fourth update (sum 400).
     */
    public void updatePaintLevelCounter( long lTick ){
        
        iUpdateCounterPaintLevel += lTick;
                
        if( iUpdateCounterPaintLevel >= 375 ) {
            
            // Reset to zero rather than keeping the remainder, so one long frame causes a single
            // flip, not several.
            iUpdateCounterPaintLevel = 0;
                
            bShowedPaintLevel = !bShowedPaintLevel;

        }

    }
    
    /**
     * Clears the pressed look of both corner buttons; called at each finished transition and after
     * layout so a button pressed on the old page does not stay lit.
     */
    public void deactivatePressedControls() {
        
        for( int i = 0; i < bPressedControl.length; i++ ) {
            
            if( bPressedControl[i] ) {
                
                bPressedControl[i] = false;
                
            }
        }
    }
    
    /**
     * With the step set to 3 by nextScreen, the first two updates only count down (3 to 2 to 1)
     * and the third reaches 0 and switches; during those updates pointerPressed and keyReleased
     * ignore input, and the pressed corner button stays highlighted.
     */
    public void updateNextScreen() {
        
        if( nextScreenStep > 0  ) {
            
            nextScreenStep--;
            
            if( nextScreenStep <= 0 ) {
                
                nextScreenStep = 0;
                
                deactivatePressedControls();

                if (isPressed) {
                    isPressed = false;
                }
                
                // The new screen and its highlighted row are applied together, so
                // calculatePositions and paintMenu see matching values.
                screen = nextScreen;
                selectedItem = nextSelectedItem;
                
                // second ScreenGame argument is the game mode: 0 easy, 1 medium, 2 hard, 3 tutorial
                if( screen == SCREEN_GAME_TUTORIAL ) {
                    
                    // The tutorial gets level -1 here, while the three graded modes pass the level
                    // chosen on the grid.
                    mainCanvas.changeLastActiveScreen(new ScreenGame( mainCanvas, ID_MODE_TUTORIAL, -1, bNewStonesArrangement  ));
                    mainCanvas.repaint();
                }
                else if( screen == SCREEN_GAME_EASY ) {

                     mainCanvas.changeLastActiveScreen(new ScreenGame( mainCanvas, ID_MODE_EASY, level, bNewStonesArrangement ));
                     mainCanvas.repaint();
                }
                else if( screen == SCREEN_GAME_MEDIUM ) {
                    
                    mainCanvas.changeLastActiveScreen(new ScreenGame( mainCanvas, ID_MODE_MEDIUM, level, bNewStonesArrangement ));
                    mainCanvas.repaint();
                }
                else if( screen == SCREEN_GAME_HARD ) {
                    
                    mainCanvas.changeLastActiveScreen(new ScreenGame( mainCanvas, ID_MODE_HARD, level, bNewStonesArrangement ));
                    mainCanvas.repaint();
                }
                else {
                    // Reached when the transition targeted a menu page. A deferred flag, if set,
                    // is handled instead of a relayout, and at most one flag per transition;
                    // changeSound and changeAutofocus update the row text in place, so the page is
                    // not rebuilt in those cases.
                    if( bChangeSound ) {
                
                        bChangeSound = false;

                        changeSound();
                    }
                    else if( bChangeAutofocus ) {
                
                        bChangeAutofocus = false;

                        changeAutofocus();
                    }
                    else if( bQuit ) {
                
                        quit();
                    }
                    else {
                        // The normal path: rebuild menuTexts and the text rectangles for the
                        // screen just entered.
                        calculatePositions();
                    }
                }
            }
        }
    }
    
    /**
     * Queues a transition instead of making it; the screen value changes only when
     * updateNextScreen finishes the countdown.
     */
    public void nextScreen( int _nextScreen, int _nextSelectedItem ) {
        
        nextScreen = _nextScreen;
        nextSelectedItem = _nextSelectedItem;
        
        nextScreenStep = 3;
    }
        
    /**
     * Background first, then the page content, then the corner buttons on top; the switch decides
     * which content helpers run for the current screen.
     */
    public void paint( Graphics g ) {
        paintBg( g );
                        
        switch( screen ) {
            
            case SCREEN_MAIN_MENU:
            case SCREEN_GAME_MODE:
            case SCREEN_PAUSE:
                paintLogo( g );
                
                paintDialog( g );
                
                paintMenu( g );
                break;
            case SCREEN_INSTRUCTIONS:
                                
                paintLogo( g );
                paintInstructions( g );
                break;
            case SCREEN_ABOUT:
                paintLogo( g );
                paintAbout( g );
                
                break;
            case SCREEN_QUIT:
            case SCREEN_RESET:
            case SCREEN_QUIT_TO_MENU:
            case SCREEN_RESTART:
                paintLogo( g );
                paintQuestion( g );
                break;
            case SCREEN_SELECT_LEVEL:
                paintStatusBar(g);
                paintLevels( g );
                paintArrows( g );
                
                // The LOADING overlay shows during the countdown between confirming a level and
                // the ScreenGame replacing this screen; the dialog is drawn first so the text sits
                // on it.
                if( loading ) {
                 paintDialog( g );
                  int y = iDialogCenterY;

                  // This local rectInfo shadows the field, so the layout kept for the other pages
                  // is not touched; its top is one dialog sprite height above iDialogCenterY.
                  Rectangle rectInfo = new Rectangle( (MainCanvas.WIDTH>>  1) - (iDialogMaxWidth>> 1), y - sprDialog.getHeight(), iDialogMaxWidth, fontMainWhiteBlackBgSmall.getHeight() );

                  // A new PreparedText replaces the field on every frame while loading is set.
                  preparedTextInfo = new PreparedText(fontMainWhiteBlack);

                  // Multiplication binds tighter than the shift, so the wrap width is twelve
                  // dialog tile widths; a 10-pixel tile gives 120.
                  preparedTextInfo.prepareText( "LOADING", sprDialog.getWidth() * 6 << 1);
                  preparedTextInfo.drawText( g, rectInfo, 80 );  
                }
                break;
        }
        
        paintControls( g );
    }
    
    public void paintBg( Graphics g ) {
        
        // The background image is drawn at the top-left corner at its own size.
        g.drawImage( imgBg, 0, 0, Graphics.LEFT | Graphics.TOP );        
    }
    
    /**
     * True for squarer screens: 240x320 gives 24000 / 320 = 75, which passes; 360x640 gives 56,
     * which fails. Integer division truncates before the comparison.
     */
    public boolean isSmallAspectRatio() {
        return ( ( MainCanvas.WIDTH * 100 ) / MainCanvas.HEIGHT >= 75 );
    }
    
    /**
     * True for tall screens below a ratio of 57; 360x640 gives 56 and passes.
     */
    public boolean isBigAspectRatio() {
        return ( ( MainCanvas.WIDTH * 100 ) / MainCanvas.HEIGHT < 57 );
    }
    
    /**
     * The logo is centred horizontally at iLogoY; on screens that are not squarer it is lowered by
     * one eighth of its own height.
     */
    public void paintLogo( Graphics g ) {
        
        int shiftY;
        
        if( isSmallAspectRatio() ) {
            shiftY = 0;
        }
        else {
            shiftY = imgLogo.getHeight() >> 3;
        }
        
        g.drawImage( imgLogo, ( MainCanvas.WIDTH >> 1 ) - ( imgLogo.getWidth() >> 1 ),
                iLogoY + shiftY, Graphics.LEFT | Graphics.TOP );
    }
    
    /**
     * Draws each row as left cap, repeated middle tiles and right cap; the selected row uses
     * frames 3–5 instead of 0–2. Screens other than the three listed leave total at 0 and draw no
     * rows.
     */
    public void paintMenu( Graphics g ) {
        
        int total = 0;
                
        switch( screen ) {
            
            case SCREEN_MAIN_MENU:          
                total = TOTAL_MAIN_MENU;
                break;
            case SCREEN_GAME_MODE:
                total = TOTAL_GAME_MODE;
                break;
            case SCREEN_PAUSE:
                total = TOTAL_PAUSE;
                break;
        }
        
        int shiftY = 0;
        
        // Screens smaller than 176x220 in either direction push the rows down by one pixel.
        if( MainCanvas.WIDTH < 176 || MainCanvas.HEIGHT < 220 ) {
            
            shiftY = 1;
        }
        
        for( int i = 0; i < total; i++ ) {
            
            int spritesBut;
            
            if( i == selectedItem )
                spritesBut = 3;
            else
                spritesBut = 0;
            
            sprMenu.setPosition( rectMenu[i].x, rectMenu[i].y + shiftY );
            
            int sw = sprMenu.getWidth();
            int x = rectMenu[i].x;
            int y = rectMenu[i].y + shiftY;
            
            // The painted row is 15 tile widths from left cap to right cap, shortened by two tiles
            // on 176x220 and by one at width 480.
            int w = sw * 15;
            
            if(MainCanvas.HEIGHT == 220 && MainCanvas.WIDTH == 176){
                w -= sw << 1;
            }
            
            if(MainCanvas.WIDTH == 480 ){
                
                w -= sw;
            }
            
            sprMenu.setFrame( 0 + spritesBut );
            sprMenu.setPosition( x, y );            
            sprMenu.paint( g );   
   
            // Middle tiles fill from one tile after the left cap up to but not including x + w,
            // where the right cap goes; with w = 15 tiles of 10 pixels that is 14 middle tiles at
            // x+10 to x+140 and the cap at x+150.
            for( int posX = x + sw; posX < x + w; posX += sw ) {
            
                sprMenu.setFrame( 1 + spritesBut );
                sprMenu.setPosition( posX, y );
                sprMenu.paint( g );   
            }
            
            sprMenu.setFrame( 2 + spritesBut );
            sprMenu.setPosition( x + w, y );        
            sprMenu.paint( g );
            
            // Texts are centred on the screen's middle column and vertically on the row by lifting
            // them half a font height from the row centre; the selected row uses the white font to
            // show against its highlighted frames.
            if( menuTexts[i] != null ) {
            
              if( i != selectedItem ) {
                 
                  fontMainDark.drawString( g, menuTexts[i].toCharArray(), MainCanvas.WIDTH >> 1, rectMenu[i].getCenterY() - ( fontMainDark.getHeight() >> 1 ), 80 );
              }
              else {
                  fontMainWhite.drawString( g, menuTexts[i].toCharArray(), MainCanvas.WIDTH >> 1, rectMenu[i].getCenterY() - ( fontMainWhite.getHeight() >> 1 ), 80 );
              }
            }         
        }
    }
    
    /**
     * Draws a nine-part box from sprite frames 0–8: top row 0,1,2, then hDialog rows of 3,4,5,
     * then bottom row 6,7,8. The box is hDialog + 2 tiles tall; with the default 14 rows that is
     * 16 tiles.
     */
    public void paintDialog( Graphics g ) {
        
        int y = yDialog;

        sprDialog.setFrame( 0 );
        sprDialog.setPosition( xDialog, y );
        sprDialog.paint( g );

        // The same fill rule as the menu rows: middle tiles from one tile past xDialog up to but
        // not including xDialog + wDialog, where the right edge goes.
        for( int posX = xDialog + swDialog; posX < xDialog + wDialog; posX += swDialog ) {
            
            sprDialog.setFrame( 1 );
            sprDialog.setPosition( posX, y );
            sprDialog.paint( g );           
        }

        sprDialog.setFrame( 2 );
        sprDialog.setPosition( xDialog + wDialog, y );
        sprDialog.paint( g );
                    
        // Each row is one sprite height below the previous, so y ends on the bottom row after the
        // loop.
        y += sprDialog.getHeight();
        
        for( int row = 0; row < hDialog; row++ ) {
            
            sprDialog.setFrame( 3 );
            sprDialog.setPosition( xDialog, y );
            sprDialog.paint( g );           

            for( int posX = xDialog + swDialog; posX < xDialog + wDialog; posX += swDialog ) {
            
                sprDialog.setFrame( 4 );
                sprDialog.setPosition( posX, y );
                sprDialog.paint( g );           
            }

            sprDialog.setFrame( 5 );
            sprDialog.setPosition( xDialog + wDialog, y );
            sprDialog.paint( g );           
        
            y += sprDialog.getHeight();
        }
        
        sprDialog.setFrame( 6 );
        sprDialog.setPosition( xDialog, y );
        sprDialog.paint( g );
                    
        for( int posX = xDialog + swDialog; posX < xDialog + wDialog; posX += swDialog ) {

            sprDialog.setFrame( 7 );
            sprDialog.setPosition( posX, y );
            sprDialog.paint( g );    
        }

        sprDialog.setFrame( 8 );
        sprDialog.setPosition( xDialog + wDialog, y );
        sprDialog.paint( g );
    } 
    
    /**
     * Draws the instructions text scrolled by the PreparedText offset, clipped to rectInfo widened
     * by the scroller width, then restores the full clip before drawing the scroller outside that
     * area.
     */
    public void paintInstructions( Graphics g ) {
        
        paintDialog( g );
        
        if( preparedTextInfo != null ) {
            
            g.setClip( rectInfo.x, rectInfo.y, rectInfo.width + iScrollerWidth, rectInfo.height );
            
            // The line count is the text height divided by the line height, so each line i is
            // placed at a multiple of the font height.
            int iLines = preparedTextInfo.getTextHeight() / fontMainWhiteSmall.getHeight();
            
            // Text of one line or less is not drawn by this loop at all.
            if( preparedTextInfo.getTextHeight() > fontMainWhiteSmall.getHeight() ) {
                
                for( int i = 0; i < iLines; i++ ) {
                
                    int iY = rectInfo.y + ( fontMainWhiteSmall.getHeight() * i ) - preparedTextInfo.getTextOffsetY();
                    
                    if( fontMainWhiteSmall.getHeight() + iY >= rectInfo.y && iY <= rectInfo.getBottom() ) {
                    
                        fontMainWhiteBlackBgSmall.drawString( g, preparedTextInfo.getText( i ).toCharArray(), rectInfo.x, iY, Graphics.LEFT | Graphics.TOP ); 
                    }
                }
            }
            
            // The clip must be reset, or the scroller and the corner buttons painted afterwards
            // would be cut off.
            g.setClip( 0, 0, MainCanvas.WIDTH, MainCanvas.HEIGHT );

            paintScroller( g );
        }
    }
    
    /**
     * Question pages draw the dialog, then the wrapped question from calculatePositions inside
     * rectInfo.
     */
    public void paintQuestion( Graphics g ) {
        
        paintDialog( g );

        if( preparedTextInfo != null ) {
            
            preparedTextInfo.drawText( g, rectInfo, 80 ); 
        }
    }
    
    /**
     * Centres the about image on the dialog and raises it by one eighth of its height, then draws
     * the name and version lines above rectInfo.y.
     */
    public void paintAbout( Graphics g ) {
        
        paintDialog( g );
        
        g.drawImage( imgAboutLogo, ( MainCanvas.WIDTH >> 1 ) - ( imgAboutLogo.getWidth() >> 1 ), rectDialog.getCenterY() - ( imgAboutLogo.getHeight() >> 1 ) - (imgAboutLogo.getHeight() >> 3 ), Graphics.LEFT | Graphics.TOP );
        
        if( preparedTextInfo != null ) {
            
            fontMainWhiteBlackBgSmall.drawString( g, preparedTextInfo.getText( 0 ).toCharArray(), rectInfo.getCenterX(), rectInfo.y - (fontMainWhiteBlackBgSmall.getHeight() << 1), 80); 
            fontMainWhiteBlackBgSmall.drawString( g, preparedTextInfo.getText( 1 ).toCharArray(), rectInfo.getCenterX(), rectInfo.y - fontMainWhiteBlackBgSmall.getHeight(), 80);
            // A third line, at rectInfo.y itself, is drawn only when wrapping produced more than
            // two lines.
            if(preparedTextInfo.getTextHeight() / fontMainWhiteBlackBgSmall.getHeight() > 2)
               fontMainWhiteBlackBgSmall.drawString( g, preparedTextInfo.getText(2).toCharArray(), rectInfo.getCenterX(), rectInfo.y , 80 );                                                 
        }
    }
    
    /**
     * Draws the status bar tiles, the level label on the left and, for unlocked or scored levels,
     * a star with the score on the right.
     */
    public void paintStatusBar(Graphics g ){
        
 // The text middle is taken from yBar before this method reassigns yBar below; those new values
 // only move the bar on the next frame.
 int yMid = yBar + ((sprTopBg.getHeight() >> 1) - (fontMainWhiteBlack.getHeight() >> 1));
        
        sprTopBg.setFrame(0);
        sprTopBg.setPosition(xBar, yBar);
        sprTopBg.paint(g);
        
        for (int posX = xBar + swBar; posX < xBar + wBar; posX += swBar) {
            
            sprTopBg.setFrame(1);
            sprTopBg.setPosition(posX, yBar);
            sprTopBg.paint(g);
        }
        
        sprTopBg.setFrame(2);
        sprTopBg.setPosition(xBar + wBar, yBar);
        sprTopBg.paint(g);
        
        int iTopMidY = iTopY + (sprTopBg.getHeight() >> 2 );        
        int iLeftBound = (MainCanvas.WIDTH >> 1) - (iDialogMaxWidth >> 1);
        int iRightBound = (MainCanvas.WIDTH >> 1) + (iDialogMaxWidth >> 1);

        // iX1 starts the label half a star width inside the bar; iX2 starts half a star width
        // inside the right end of the bar.
        int iX1 = xBar  + (imgScoreStar.getWidth() >> 1);
        int iX2 = xBar  + wBar + swBar -  (imgScoreStar.getWidth() >> 1);
        String sText;
       
        sText = (Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_LEVEL)) + " " + (level+1);
        // The default bar top is one and a half bar heights, e.g. 60 for a 40-pixel bar; 360x480
        // and 176x220 use yPosBar plus half a bar height instead.
        yBar = sprTopBg.getHeight() + (sprTopBg.getHeight() >> 1);
        
        if( MainCanvas.HEIGHT == 480 && MainCanvas.WIDTH == 360 )
            yBar = yPosBar + (sprTopBg.getHeight() >> 1);
        
        if( MainCanvas.HEIGHT == 220 && MainCanvas.WIDTH == 176 )
            yBar = yPosBar + (sprTopBg.getHeight() >> 1);
        
        fontMainWhiteBlack.drawString( g, sText.toCharArray(), iX1, yMid, Graphics.LEFT | Graphics.TOP );
        
        // Locked levels with no score show only the label; an unlocked level shows its score even
        // when it is 0.
        if( scores[level] > 0 || !levelsLocked[level] ) {

            
            sText = "" + scores[level];
            
            // Moving iX2 left by the score width right-aligns the score on the old iX2.
            iX2 -= fontMainWhiteBlack.stringWidth( sText.toCharArray() );
                                                                                   
            if( MainCanvas.HEIGHT == 320 && MainCanvas.WIDTH == 240 ) {
                yBar -= yBar >> 1;
                yBar += imgScoreStar.getHeight() >> 1;
            }
            else if( MainCanvas.HEIGHT == 220 && MainCanvas.WIDTH == 176 ) {
                
                yBar = yPosBar + (sprTopBg.getHeight() >> 1);
            }
            
            
            // The star is drawn two bar tile widths left of the score's start x; with iX2 at 300
            // and 10-pixel tiles it sits at 280.
            g.drawImage( imgScoreStar, iX2 - (sprTopBg.getWidth() << 1), yMid, Graphics.LEFT | Graphics.TOP );
            
            // iX2 then moves right by one and a half star widths, so a 20-pixel star puts the
            // score at 300 + 30 - 20 = 310, leaving a gap after the star that ends at 300.
            iX2 += imgScoreStar.getWidth() + (imgScoreStar.getWidth() >> 1);
            
            fontMainWhiteBlack.drawString( g, sText.toCharArray(), iX2 - (sprTopBg.getWidth() << 1), yMid, Graphics.LEFT | Graphics.TOP );
        }

}
    
    /**
     * Draws the sixteen tiles of page iPage, each with either its level number or its medal, and
     * then the page counter.
     */
    public void paintLevels( Graphics g ) {
        
        // The number is lifted by one sixteenth of the tile height, plus one thirty-second on
        // mid-size screens or another sixteenth on smaller ones; a 64-pixel tile on a mid-size
        // screen gives 4 + 2 = 6.
        int iShiftTextY = sprButtonLevel.getHeight() >> 4 ;
        
        if( MainCanvas.WIDTH < 360 || MainCanvas.HEIGHT < 640 ) {
            
            if( MainCanvas.WIDTH >= 176 && MainCanvas.HEIGHT >= 220 )
                iShiftTextY += sprButtonLevel.getHeight() >> 5;
            else
                iShiftTextY += sprButtonLevel.getHeight() >> 4;
        }

        for( int i = 0; i < 16; i++ ) {
            
            // pom turns the tile slot into a level index, e.g. page 2, slot 5 is level 37.
            int pom = i + ( iPage * 16 );
            
            // Only the selected level passes highlight 1, which makes its tile blink.
            if( pom == level && !levelsLocked[pom] ) {

                paintLevelButton( g, rectLevelTiles[i].x, rectLevelTiles[i].y, 1, 3, medals[pom] >= 0 );
            }
            else if( pom == level && levelsLocked[pom] ) {
                
                paintLevelButton( g, rectLevelTiles[i].x, rectLevelTiles[i].y, 1, 2, false );
            }                        
            else if( levelsLocked[pom] ) {
            
             paintLevelButton( g, rectLevelTiles[i].x, rectLevelTiles[i].y, 0, 2, false );
            }
            else {
            
             paintLevelButton( g, rectLevelTiles[i].x, rectLevelTiles[i].y, 0, 3, medals[pom] >= 0 );
            }
            
            // Without a medal the tile shows its one-based level number, white on the selected
            // tile and dark elsewhere.
            if( medals[pom] < 0 ) {
                
                if( iPage * 16 + i == level ) {
                
                    fontMainWhite.drawString( g, ( "" + ( pom + 1 ) ).toCharArray(), rectLevelTiles[i].getCenterX(), rectLevelTiles[i].getCenterY() - ( fontMainWhite.getHeight() >> 1 ) - iShiftTextY, 80 );
                 
                }
                else {
                    fontMainDark.drawString( g, ( "" + ( pom + 1 ) ).toCharArray(), rectLevelTiles[i].getCenterX(), rectLevelTiles[i].getCenterY() - ( fontMainWhite.getHeight() >> 1 ) - iShiftTextY, 80 );
                }
            }
            else {
            
                // GeneralDefs.MEDALS maps the stored medal value to a sprite frame; the medal is
                // centred on the tile and raised by one pixel.
                sprMedals.setFrame( GeneralDefs.MEDALS[ medals[pom] ] );
                sprMedals.setPosition( rectLevelTiles[i].getCenterX() - ( sprMedals.getWidth() >> 1 ), rectLevelTiles[i].getCenterY() - ( sprMedals.getHeight() >> 1 ) - 1 );
                sprMedals.paint( g );
            }
        }
            
        // The counter centre sits halfway between the bottom of the top bar (yPosTopBar) and the
        // top of the grid block, then is raised by half a font height.
        int iCenterY = levelTilesY - ((levelTilesY - yPosTopBar) >> 1) - (fontMainWhiteBlack.getHeight() >> 1);
            
            // right edge of the page counter, measured on a sample text
            String  sText = "3/" + iMaxPages;
            
            // Measuring a fixed sample keeps the counter's x the same on every page, whichever
            // digit the current page has.
            int iRightX = (MainCanvas.WIDTH>>1) + (fontMainWhite.stringWidth(sText.toCharArray()) >> 1);
            
            // The counter is one-based, so page index 0 shows as 1 of iMaxPages.
            sText = "" + (iPage + 1) + "/" + iMaxPages;
                    
            fontMainWhiteBlack.drawString( g, sText.toCharArray(), iRightX , iCenterY - (fontMainWhiteBlack.getHeight() >> 1), 24 );
    }
    
    /**
     * The frame depends only on highlight and the blink phase: frame 1 normally, frame 0 for the
     * highlighted tile while bShowedPaintLevel is false.
     */
    public void paintLevelButton( Graphics g, int x, int y, int highlight, int frame, boolean bMedal ) {
        
        boolean bOk = true;
        
        // the highlighted button blinks
        if(highlight == 1)
            if(!bShowedPaintLevel)
                bOk = false;
                
        if(bOk)
            sprButtonLevel.setFrame( 1 );
        else
          sprButtonLevel.setFrame( 0 );
        
        sprButtonLevel.setPosition( x , y  );
        sprButtonLevel.paint( g );        
    }
    
    /**
     * The previous arrow is hidden on the first page and the next arrow on the last, matching the
     * guards in nextPage and previousPage.
     */
    public void paintArrows( Graphics g ) {
        
        switch( screen ) {
                
            case SCREEN_SELECT_LEVEL: {

                if( iPage > 0 ) {
                
                    sprArrows.setFrame(0);
                    sprArrows.setPosition(rectArrows[0].x, rectArrows[0].y);
                    sprArrows.paint(g);
                }
                if( iPage < iMaxPages - 1 ) {
                    
                    sprArrows.setFrame(1);
                    sprArrows.setPosition(rectArrows[1].x, rectArrows[1].y);
                    sprArrows.paint(g); 
                }
            }
            break;
        
        }
    }
    
    /**
     * Question pages show both corner buttons, confirm on the left (icon 6) and back on the right
     * (icon 3); every other listed page shows only the back button, with icon 7 on the main menu,
     * where back opens the quit question, and icon 2 elsewhere.
     */
    public void paintControls( Graphics g ) {
        
        switch( screen ) {
            
            case SCREEN_MAIN_MENU: {
                
                paintControl( g, 1, 7 );
            }
            break;
            case SCREEN_GAME_MODE:
            case SCREEN_SETTINGS:
            case SCREEN_SELECT_LEVEL:
            case SCREEN_PAUSE: {
                
                paintControl( g, 1, 2 );
            }
            break;
            case SCREEN_INSTRUCTIONS:
            case SCREEN_ABOUT:
                paintControl( g, 1, 2 );
                break;
            case SCREEN_QUIT:
            case SCREEN_RESET:
            case SCREEN_QUIT_TO_MENU:
            case SCREEN_RESTART: {
                
                paintControl( g, 0, 6 );
                paintControl( g, 1, 3 );
            }
            break; 
            
        }
    }
    
    /**
     * Paints the button base at frame 0, then the pressed or normal frame over it, then the
     * centred icon.
     */
    public void paintControl(Graphics g, int id, int iconFrame) {
        sprButtons.setFrame(0);
        sprButtons.setPosition(rectControls[id].x, rectControls[id].y);
        sprButtons.paint(g);

        if (bPressedControl[id]) {
            sprButtons.setFrame(1);
        } else {
            sprButtons.setFrame(0);
        }
        sprButtons.setPosition(rectControls[id].x, rectControls[id].y);
        sprButtons.paint(g);

        // The pressed icon variants sit 11 frames after the normal ones in the icon sprite.
        if (bPressedControl[id]) {
            sprIcons.setFrame(iconFrame + 11);
        } else {

            sprIcons.setFrame(iconFrame);
        }
        sprIcons.setPosition(rectControls[id].getCenterX() - (sprIcons.getWidth() >> 1), rectControls[id].getCenterY() - (sprIcons.getHeight() >> 1));
        sprIcons.paint(g);
    }
    
    /**
     * Key presses have no effect here; back navigation responds to the release in keyReleased.
     */
    public void keyPressed( int keyCode ) {
        
    }
    
    /**
     * Derives the page from the level, e.g. level 37 gives page 2, and restarts the blink visible
     * so a newly selected tile shows at once.
     */
    public void updatePage(){
        iPage = level / 16;
        iUpdateCounterPaintLevel = 0;
        bShowedPaintLevel = true;
    }
    
    public void levelLeft(){
        if( level > 0 ) {
            level--;
            updatePage();
        }
    }
    
    public void levelRight(){
        // Level 63 is the last of the four sixteen-level pages.
        if( level < 63 ) {
            level++;
            updatePage();
        }
    }
    
    /**
     * A step of four moves one row on the four-column grid; from level 61 the sum 65 is clamped to
     * 63.
     */
    public void levelDown(){
        if( level < 63 ) {
            level += 4;
            if( level > 63 )
                level = 63;
            updatePage();
        }
    }
    
    /**
     * From level 2 the difference -2 is clamped to 0.
     */
    public void levelUp(){
        if( level > 0 ) {
            level -= 4;
            if( level < 0 )
                level = 0;
            updatePage();
        }
    }
    
    /**
     * Key code -7 acts as back, but only when no transition is queued, so repeated presses during
     * a countdown do not stack.
     */
    public void keyReleased(int keyCode) {
        // BACK
        
        if( keyCode == -7 ) {
            
            if( nextScreenStep <= 0 ) {

                back();
            }
        }
        
    }
    
    public void pointerPressed( int x, int y ) {
        
        // Taps are ignored during loading and during a queued transition, so only the first tap of
        // a sequence takes effect.
        if( !isLoading && loadingCounter == 0 && nextScreenStep <= 0 ) {
                        
            switch( screen ) {
                                    
                case SCREEN_MAIN_MENU:
                case SCREEN_GAME_MODE:
                case SCREEN_PAUSE: {
                    
                    int total = 0;
                    
                    switch( screen ) {
                        
                        case SCREEN_MAIN_MENU:          
                            total = TOTAL_MAIN_MENU;
                            break;
                        case SCREEN_GAME_MODE:
                            total = TOTAL_GAME_MODE;
                            break;
                        case SCREEN_PAUSE:
                            total = TOTAL_PAUSE;
                            break;
                        case SCREEN_SETTINGS:
                            total = isFromMainMenu ? TOTAL_SETTINGS : ( TOTAL_SETTINGS - 1 );
                        break;      
                    }
                    
                    // The first row containing the point wins; selecting it and confirming happen
                    // on the same tap.
                    for( int i = 0; i < total; i++ ) {
                        
                        if( rectMenu[i].contains( x, y ) ) {
                            
                            selectedItem = i;
                            isPressed = true;
                            confirm();
                            
                            break;
                        }
                    }
                  
                    // The back button is tested after the rows and on its own, so it works even
                    // when no row was hit.
                    if( rectControls[ 1 ].contains( x, y ) ) {
                        
                            bPressedControl[1] = true;
                            back();
                    } 
                }
                break;
                
                case SCREEN_SETTINGS: {
                    
                    int total = TOTAL_SETTINGS;
                    
                    // The reset row is left out of the hit test when the settings page was not
                    // reached from the main menu.
                    if( !isFromMainMenu ) {
                        
                        total--;
                    }
                    
                    for( int i = 0; i < total; i++ ) {
                        
                        if( rectSettings[i].contains( x, y ) ) {
                            
                            selectedItem = i;
                            isPressed = true;
                            confirm();
                            
                            break;
                        }
                    }
                    
                    if( rectControls[ 1 ].contains( x, y ) ) {
                        
                            bPressedControl[1] = true;
                            back();
                    }
                }
                break;
                case SCREEN_INSTRUCTIONS: {
                    
                    if( rectControls[ 1 ].contains( x, y ) ) {
                        
                        bPressedControl[1] = true;
                        back();
                    }
                    
                    // SCROLLER
                    
                    if( pointerY == -1 && x > rectDialog.x + fontMainWhiteSmall.getHeight() &&
                        x < rectDialog.getRight() - (fontMainWhiteSmall.getHeight() << 1) && 
                        y > rectDialog.y +  fontMainWhiteSmall.getHeight() && 
                        y < rectDialog.getBottom() - fontMainWhiteSmall.getHeight()) {
                        
                        // A drag starts only inside the dialog inset by one font height on the
                        // left, top and bottom and by two on the right, which leaves the scroller
                        // column out; pointerDragged acts only while this is set.
                        pointerY = y;
                    }
                }
                
                break;
                case SCREEN_ABOUT: {
                    
                    if( rectControls[ 1 ].contains( x, y ) ) {
                        
                        bPressedControl[1] = true;
                        back();
                    }
                }
                break;
                case SCREEN_QUIT: {

                    // Confirming the quit question does not go through confirm(): it sets bQuit
                    // and queues a transition to the same screen, so quit() runs when the
                    // countdown ends.
                    if( rectControls[ 0 ].contains( x, y )  ) {
                        
                        bPressedControl[0] = true;
                        bQuit = true;
                        nextScreen( screen, selectedItem );
                    } 

                    if( rectControls[ 1 ].contains( x, y ) ) {
                        
                        bPressedControl[1] = true;
                        back();
                    }
                }
                break;
                case SCREEN_SELECT_LEVEL: {
                    
                    if( rectControls[ 1 ].contains( x, y ) ) {
                        
                        bPressedControl[1] = true;
                        back();
                    }
                        
                    // The arrow zones are tested before the tiles, so a tap in a zone never
                    // selects a tile, even on the last or first page where the arrow does nothing.
                    if( rectArrowsCollider[0].contains(x, y) ) {
                        
                        if( iPage > 0 ) {
                        
                            previousPage();
                        }
                    }
                    else if( rectArrowsCollider[1].contains(x, y) ) {
                        
                        if( iPage < iMaxPages - 1 ) {

                            nextPage();
                        }
                    }  
                    else {
                        
                        for( int i = 0; i < 16; i++ ) {

                            if( rectLevelTiles[i].contains( x, y ) ) {

                                // first tap selects the level, second tap on it confirms
                                if( level != iPage * 16 + i ) {

                                    // The new level is the tapped slot on the shown page, e.g.
                                    // page 1, slot 5 gives level 21; updatePage keeps page 1
                                    // because 21 / 16 = 1.
                                    level = iPage * 16 + i;
                                    
                                    updatePage();
                                    
                                    playSoundClick();
                                }
                                else {
                                    
                                    // Tapping the already selected tile starts it, or plays the
                                    // locked sound if it is locked.
                                    confirm();
                                }                                                                                                
                                break;
                            }  
                        }
                    }
                }
                break;
                case SCREEN_RESET:
                case SCREEN_QUIT_TO_MENU:                    
                case SCREEN_RESTART: {
                    
                    // On reset, quit-to-menu and restart questions the left button confirms and
                    // the right one goes back.
                    if( rectControls[0].contains( x, y ) ) {
                        
                        bPressedControl[0] = true;
                        confirm();
                    }
                    if( rectControls[1].contains( x, y ) ) {
                        
                        bPressedControl[1] = true;
                        back();
                    } 
                }
                break;
            }
        }
    }
    
    /**
     * While a drag on the instructions is active, each move adds the distance the finger went up
     * to textShift: last y 300 and now 280 adds 20, scrolling 20 pixels further into the text.
     */
    public void pointerDragged( int x, int y ) {
        
        if( !isLoading && loadingCounter == 0  )  {
        
            if( screen == SCREEN_INSTRUCTIONS ) {

                if( pointerY > -1 ) {

                    // Leaving the dialog ends the drag for later events, but the movement of this
                    // event is still applied.
                    if( x < rectDialog.x || x > rectDialog.getRight() ||
                        y < rectDialog.y || y > rectDialog.getBottom() ){    


                        pointerY = -1;
                    }

                    textShift += ( MainCanvas.lastPointerPressedY - y );

                    // Storing the new y means the next drag event measures only the new movement,
                    // not the total since the press.
                    MainCanvas.lastPointerPressedY = y;                
                }
            } 
        }        
    }
    
    /**
     * Ending the drag lets updateInstructions keep applying the remaining textShift and decay it,
     * so the text coasts after release.
     */
    public void pointerReleased( int x, int y ) {
        
        if( pointerY != -1 ) {
            
            pointerY = -1;
        }
    }
    
    /**
     * Menu music is stopped when the screen is hidden.
     */
    public void afterHide() {
        MainCanvas.soundManager.Stop();
    }
    
    /**
     * Loading order matters: settings and texts, fonts, score stores, images, then sprites, all
     * before initParameters measures them and calculatePositions builds the first page; isLoading
     * stays true until the end so update and taps wait.
     */
    public void beforeShow() {
        isLoading = true; 
        isPressed = false;   
        
        // Settings are loaded before anything reads Settings.bMusic for the sound row label.
        Settings.load();  
        Resources.loadText( Resources.TEXT_MAIN );
        Resources.loadGFonts(new int[] { Resources.GFONT_MAIN_WHITE_BLACK, Resources.GFONT_MAIN_WHITE_BLACK_SMALL, Resources.GFONT_MAIN_WHITE, Resources.GFONT_MAIN_WHITE_SMALL, Resources.GFONT_MAIN_DARK });
        fontMainWhite = Resources.resGFonts[Resources.GFONT_MAIN_WHITE];
        fontMainWhiteSmall = Resources.resGFonts[Resources.GFONT_MAIN_WHITE_SMALL];
        fontMainDark = Resources.resGFonts[Resources.GFONT_MAIN_DARK];
        fontMainWhiteBlackBgSmall = Resources.resGFonts[Resources.GFONT_MAIN_WHITE_BLACK_SMALL];
        fontMainWhiteBlack = Resources.resGFonts[Resources.GFONT_MAIN_WHITE_BLACK];

        // Ensures the score stores exist before loadLevels reads one of them.
        initScores();
        
        // Images and sprites loaded between these two calls use ARGB_8888; the config is set back
        // to ARGB_4444 afterwards for whatever is loaded later.
        Image.setImageConfig(Bitmap.Config.ARGB_8888); 
        Resources.loadImages(new int[]{ Resources.IMG_ABOUT, Resources.IMG_BG, Resources.IMG_LOGO, Resources.IMG_LOGO_INLOGIC, Resources.IMG_SCORE_STAR, Resources.IMG_BTN_SHADOW });

        imgBg = Resources.resImgs[ Resources.IMG_BG ];
        imgLogo = Resources.resImgs[ Resources.IMG_LOGO ];
        imgLogoInlogic = Resources.resImgs[ Resources.IMG_LOGO_INLOGIC ];
        
        imgScoreStar = Resources.resImgs[Resources.IMG_SCORE_STAR];
        imgBtnShadow = Resources.resImgs[Resources.IMG_BTN_SHADOW];
        imgAboutLogo = Resources.resImgs[Resources.IMG_ABOUT];
        
        Resources.loadSprites(new int[]{ Resources.SPR_TOP_BG, Resources.SPR_BUT_LEVEL, Resources.SPR_BUTTON_ICONS, Resources.SPR_ICONS, Resources.SPR_ARROWS, Resources.SPR_MENU_BUT, Resources.SPR_MEDALS, Resources.SPR_DIALOG });
        
        sprIcons = Resources.resSprs[ Resources.SPR_ICONS ];
        sprArrows = Resources.resSprs[ Resources.SPR_ARROWS ];
        sprMedals = Resources.resSprs[ Resources.SPR_MEDALS ];
        sprButtons = Resources.resSprs[ Resources.SPR_BUTTON_ICONS ];
        sprDialog = Resources.resSprs[ Resources.SPR_DIALOG ];
        sprMenu = Resources.resSprs[ Resources.SPR_MENU_BUT ];
        sprButtonLevel = Resources.resSprs[ Resources.SPR_BUT_LEVEL ];
        sprTopBg = Resources.resSprs[Resources.SPR_TOP_BG];
        
        Image.setImageConfig(Bitmap.Config.ARGB_4444);        

        // The first row of the page is highlighted on entry.
        selectedItem = 0;
        
        initParameters();
        
        calculatePositions();

        // Starts the menu music unless the canvas is interrupted.
        playMusicMenu();
        
        isLoading = false;
    }
    
    /**
     * Turns sprite sizes and screen size into pixel positions for the bar, dialog, menu rows,
     * corner buttons and text boxes, with fixed corrections for particular resolutions; it runs
     * once per show, before calculatePositions.
     */
    public void initParameters() {
        
        loadingCounter++;
         
        swBar = sprTopBg.getWidth();
        // The bar starts ten tiles left of centre and its right cap sits 19 tiles further on, e.g.
        // 16-pixel tiles on a 360-wide screen give xBar 20, right cap at 324, ending at 340.
        xBar = (MainCanvas.WIDTH >> 1) - (swBar * 10);
        yBar = sprTopBg.getHeight();
        wBar = swBar * 19;
        yPosBar = 0;
        
        if( MainCanvas.HEIGHT == 220 && MainCanvas.WIDTH == 176 ) 
            yPosBar = yBar;
        
        // Screens up to 240x320 and 360x480 halve the bar offset; subtracting the shifted value
        // rounds up, so 25 becomes 13.
        if( ( MainCanvas.HEIGHT <= 320 && MainCanvas.WIDTH <= 240 ) || ( MainCanvas.HEIGHT == 480 && MainCanvas.WIDTH == 360 ) ) {
            
            yBar = (yBar - (yBar >> 1));
            
            yPosBar = yBar;
        }
        
        swDialog = sprDialog.getWidth();
        // The left edge is seven and a half tiles left of centre and the right cap goes 14 tiles
        // further on, so the 15-tile box is centred: 20-pixel tiles on a 360-wide screen give 30
        // to 330.
        xDialog = ( MainCanvas.WIDTH >> 1 ) - swDialog * 7 - (swDialog >> 1);
        // The terms reduce to half the screen height minus three tile heights, e.g. 640 and
        // 20-pixel tiles give 260.
        yDialog = ( MainCanvas.HEIGHT >> 1 ) - ( sprDialog.getHeight() << 3 ) + (sprDialog.getHeight() << 2) + sprDialog.getHeight();
        wDialog = swDialog * 14;
        hDialog = 14;

        // On 176x220 the box gets two more rows and two more tiles of width, moved one tile left
        // so it stays centred.
        if(MainCanvas.HEIGHT == 220 && MainCanvas.WIDTH == 176){
            hDialog = 16;
            wDialog += swDialog << 1;
            xDialog -= swDialog;           
        }
        
        // Screens below 176x220 get a shorter, narrower box moved down two rows and right one
        // tile, which keeps it centred.
        if(MainCanvas.HEIGHT < 220 && MainCanvas.WIDTH < 176){
            yDialog += sprDialog.getHeight() << 1;
            hDialog = 10;
            wDialog -= swDialog << 1;
            xDialog += swDialog;
        }
        
        if( MainCanvas.HEIGHT == 640 && MainCanvas.WIDTH == 480 ) {
            xDialog -= swDialog;
            wDialog += swDialog << 1;
            hDialog++;
        }
        
        if(MainCanvas.HEIGHT >= 1280){
            xDialog -= swDialog;
            wDialog += sprDialog.getHeight() << 1;
            yDialog -= sprDialog.getHeight() >>2;
        }
        
        // The top of the level-page counter area is the bar bottom.
        yPosTopBar = yBar + sprTopBg.getHeight();
        
        // The logo top margin is one thirty-second of the logo height, at least one pixel; a
        // 96-pixel logo gives 3.
        iLogoY = imgLogo.getHeight() >> 5;
        

        if( iLogoY < 1) {
            
            iLogoY = 1;
        }
                
        iBookedSpaceY = iLogoY + imgLogo.getHeight();
        
        // The dialog centre is the middle of the space between the logo bottom and one button
        // height above the screen bottom, e.g. logo bottom 99, screen 640, buttons 60: 99 + 481 /
        // 2 = 339.
        iDialogCenterY = iBookedSpaceY + ( ( MainCanvas.HEIGHT - iBookedSpaceY - sprButtons.getHeight() ) >> 1 );
       
        int iMenuX = ( MainCanvas.WIDTH >> 1 ) - ( sprMenu.getWidth() >> 1 );
        int iMenuSpaceY = sprMenu.getHeight() >> 2;
        // The menu block is four rows plus three gaps of a quarter row, e.g. 40-pixel rows give
        // 160 + 30 = 190.
        int iMenuHeight = sprMenu.getHeight() << 2;
        
        iMenuHeight += iMenuSpaceY * 3;
        
        // The block is centred on the dialog centre and then lowered by a quarter of the logo
        // height.
        int iMenuY = iDialogCenterY - ( iMenuHeight >> 1 ) + ( imgLogo.getHeight() >> 2 );

        rectMenu = new Rectangle[4];
        
        for( int i = 0; i < 4; i++ ) {

            // iMenuX is already half a tile left of centre, so rows start eight tiles left of
            // centre and the 16 tiles paintMenu draws are centred.
            int xPosition = iMenuX - sprMenu.getWidth() * 7 - (sprMenu.getWidth() >> 1);
            // Rows step one row height plus the gap and start one row above iMenuY: 40-pixel rows,
            // 10-pixel gap and iMenuY 300 give 260, 310, 360 and 410.
            int yPosition = ( sprMenu.getHeight() + iMenuSpaceY) * i + iMenuY - sprMenu.getHeight();

            // These rectangles are the tap areas; 176x220 and width-480 screens get narrower ones
            // moved right to follow the shorter rows paintMenu draws there.
            if(MainCanvas.HEIGHT == 220 && MainCanvas.WIDTH == 176){
                yPosition += sprMenu.getHeight() >> 1;
                xPosition += sprMenu.getWidth();
                rectMenu[i] = new Rectangle( xPosition, yPosition, sprMenu.getWidth() * 11, sprMenu.getHeight() );
            }else if( MainCanvas.WIDTH == 480 ) {
                
               xPosition += sprMenu.getWidth() >> 1;
               rectMenu[i] = new Rectangle( xPosition, yPosition, sprMenu.getWidth() * 13, sprMenu.getHeight() );
            }else {
                rectMenu[i] = new Rectangle( xPosition, yPosition, sprMenu.getWidth() * 15, sprMenu.getHeight() );
            }
        }
        
        iMenuSpaceY = sprMenu.getHeight() >> 2;
        iMenuHeight = sprMenu.getHeight() * 3;
        
        iMenuHeight += iMenuSpaceY * 2;
        
        iMenuY = iDialogCenterY - ( iMenuHeight >> 1 ) + ( imgLogo.getHeight() >> 2 );
        
        // The default buttons sit two button widths in from the sides and two button heights above
        // the bottom.
        int iControlsX = sprButtons.getWidth() << 1;
        int iControlsY = ( MainCanvas.HEIGHT - ( sprButtons.getHeight() << 1 ) ); 
        
        if( MainCanvas.HEIGHT <= 480 || MainCanvas.HEIGHT == 640 ) { 
            
            iControlsY = MainCanvas.HEIGHT - sprButtons.getHeight() - ( sprButtons.getHeight() >> 2 );
            iControlsX = sprButtons.getWidth() >> 1;
        }
        
        // Screens up to 800 pixels tall move the buttons to half a width from the sides and one
        // and a quarter heights above the bottom.
        if( MainCanvas.HEIGHT <= 480 ||  MainCanvas.HEIGHT <= 720|| MainCanvas.HEIGHT <= 800 ) { 
        
            iControlsY = MainCanvas.HEIGHT - sprButtons.getHeight() - ( sprButtons.getHeight() >> 2 );
            iControlsX = sprButtons.getWidth() >> 1;
        }
        
        rectControls = new Rectangle[2];
        
        rectControls[0] = new Rectangle( iControlsX, iControlsY, sprButtons.getWidth(), sprButtons.getHeight() );
        // The back button mirrors the confirm button at the same distance from the right edge.
        rectControls[1] = new Rectangle( MainCanvas.WIDTH - sprButtons.getWidth() - iControlsX, iControlsY, sprButtons.getWidth(), sprButtons.getHeight() );
        
        // Option buttons sit a quarter of the screen width in from each side, one button height
        // above the last quarter of the screen.
        int iOptionsY = MainCanvas.HEIGHT - ( MainCanvas.HEIGHT >> 2 ) - sprButtons.getHeight();
        
        rectOptions = new Rectangle[2];
        
        rectOptions[0] = new Rectangle( MainCanvas.WIDTH >> 2, iOptionsY, sprButtons.getWidth(), sprButtons.getHeight() );
        rectOptions[1] = new Rectangle( MainCanvas.WIDTH - ( MainCanvas.WIDTH >> 2 ) - sprButtons.getWidth(), iOptionsY, sprButtons.getWidth(), sprButtons.getHeight() );
        
        // The usable width is sixteen dialog tiles minus 100/380 of that, about 74 percent:
        // 20-pixel tiles give 320 - 84 = 236.
        iDialogMaxWidth = sprDialog.getWidth() * 16 - ( ( sprDialog.getWidth() * 16 ) * 100 ) / 380;
        
        // Division binds before the shift, so small screens subtract a quarter of 100/380 of
        // fifteen tiles: 20-pixel tiles give 78 >> 2 = 19, leaving 217.
        if( MainCanvas.WIDTH < 320 || MainCanvas.HEIGHT < 480 )
            iDialogMaxWidth -=  ( ( sprDialog.getWidth() * 15 ) * 100 ) / 380 >> 2;
        
        iDialogMaxHeight = sprDialog.getHeight() * 16 - ( ( sprDialog.getHeight() * 16 ) * 100 ) / 380;
        
        // Sixteen tiles wide on the left offset but fifteen tiles in width, and seventeen tile
        // heights tall centred on the dialog centre.
        rectDialog = new Rectangle( ( MainCanvas.WIDTH >> 1 ) - ( ( sprDialog.getWidth() * 16 ) >> 1 ), 
        iDialogCenterY - ( ( sprDialog.getHeight() * 17 ) >> 1 ), sprDialog.getWidth() * 15, sprDialog.getHeight() * 17 );
    
        iTopYIn = 0;
        // The panel starts at its out position, and updateTop slides it in once the level page is
        // shown.
        iTopY = iTopYOut;
        
        // The scroller is three quarters of the font's space width, at least four pixels; a
        // 12-pixel space gives 9, and the gap below is a quarter of that, 2.
        iScrollerWidth = fontMainWhite.getSpaceWidth() - ( fontMainWhite.getSpaceWidth() >> 2 );
        
        if( iScrollerWidth < 4 ) {
            
            iScrollerWidth = 4;
        }
        
        iScrollerShiftX = iScrollerWidth >> 2;
        
        deactivatePressedControls();
        
        loadingCounter--;
    }
    
    /**
     * Rebuilds the page's texts and text boxes for the current screen; a fresh four-slot menuTexts
     * array means texts left from the previous page never show on the new one.
     */
    public void calculatePositions() {
        
        loadingCounter++;
        
        menuTexts = new String[4];
                
        switch( screen ) {
                  
            case SCREEN_MAIN_MENU:
                menuTexts[ ID_PLAY ] = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_PLAY);
                
                menuTexts[ ID_SETTINGS_SOUND ] = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_SOUND);
                
                // The sound row shows ON or OFF from the saved setting; changeSound rebuilds the
                // same label after a toggle.
                if( Settings.bMusic ) {
                    
                     menuTexts[ ID_SETTINGS_SOUND ] += " " + Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_ON);
                }
                else {
                    
                    menuTexts[ ID_SETTINGS_SOUND ] += " " + Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_OFF);
                }
                
                menuTexts[ ID_INSTRUCTIONS ] = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_INSTRUCTIONS);
                menuTexts[ ID_ABOUT ] = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_ABOUT);
                break;
            case SCREEN_GAME_MODE:
                menuTexts[ ID_MODE_EASY ] = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_MODE_EASY);
                menuTexts[ ID_MODE_MEDIUM ] = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_MODE_MEDIUM);
                menuTexts[ ID_MODE_HARD ] = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_MODE_HARD);
                menuTexts[ ID_MODE_TUTORIAL ] = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_MODE_TUTORIAL);
                break;
                                
            case SCREEN_INSTRUCTIONS:
                
                // The three newlines leave blank lines between the help paragraphs.
                menuTexts[ 0 ] = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_HELP_1) + "\n\n\n";

                menuTexts[ 0 ] += Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_HELP_2A) + " " + "192"  + " " + Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_HELP_2B) + "\n\n\n";
                
                // Small insets of one thirty-second of fifteen tiles across and of one tile down
                // are taken off the text box.
                int iShiftX = (sprDialog.getWidth() * 15) >> 5;
                int iShiftY = sprDialog.getHeight() >> 5;
                // The wrap width is the usable dialog width minus the inset, the scroller and its
                // gap, plus one tile; with 236 usable, 20-pixel tiles and a 9-pixel scroller that
                // is 236 - 9 - 9 - 2 + 20 = 236.
                int iWidth = iDialogMaxWidth - iShiftX - iScrollerWidth - iScrollerShiftX + sprDialog.getWidth();
                
                // The else belongs to the inner if: mid-size screens widen the text by one
                // scroller width, smaller ones by two and a half.
                if(MainCanvas.WIDTH < 320 || MainCanvas.HEIGHT < 480 )
                    if(MainCanvas.WIDTH >= 176 && MainCanvas.HEIGHT >= 220)
                        iWidth += iScrollerWidth;
                    else
                        iWidth += (iScrollerWidth << 1) + (iScrollerWidth >> 1);
                
                int iHeight = iDialogMaxHeight - iShiftY + (sprDialog.getHeight() << 1);
                // The box is centred and then pushed left by half a scroller and a quarter tile,
                // which leaves room on its right for the scroller drawn past rectInfo.getRight().
                int iX = (MainCanvas.WIDTH >> 1) - (iWidth >> 1) - (iScrollerWidth>>1) - (sprDialog.getWidth() >> 2);
                int iY = rectDialog.getCenterY() - (iHeight >> 1);
                
                // Narrowing after iX is set keeps the left edge fixed and pulls in only the right
                // side.
                if(MainCanvas.WIDTH >= 480 && MainCanvas.HEIGHT >= 800) {
                    
                    iWidth -= iScrollerWidth;
                }
                
                if(MainCanvas.HEIGHT == 220 && MainCanvas.WIDTH == 176 ) {
                    
                    iHeight = iDialogMaxHeight - iShiftY + ( sprDialog.getHeight() << 2 );
                    iY = iY - (sprDialog.getHeight() >> 3);
                }
                
                if(MainCanvas.HEIGHT == 240 && MainCanvas.WIDTH == 320){
                    
                    iY -= sprDialog.getHeight();
                }
                
                if(MainCanvas.HEIGHT == 160 && MainCanvas.WIDTH == 128 ){
                    iY += (sprDialog.getHeight() << 1) - (sprDialog.getHeight() >> 1);
                    iX += sprDialog.getWidth();
                                                    
                    iWidth -= (sprDialog.getWidth() << 1) + (sprDialog.getWidth() >> 1);
                    iHeight -= (sprDialog.getHeight() << 1) + sprDialog.getHeight();
                }
                
                // Wrapping happens once here; paintInstructions and updateInstructions then only
                // move the PreparedText offset.
                preparedTextInfo = new PreparedText(fontMainWhiteSmall);
                preparedTextInfo.prepareText( menuTexts[ 0 ], iWidth );
                
                // The box top is lowered by a quarter of the logo height and raised by one menu
                // row height.
                rectInfo = new Rectangle( iX, (imgLogo.getHeight() >> 2) + iY - sprMenu.getHeight(), iWidth, iHeight);
                
                break;
                
            case SCREEN_ABOUT:
                // Application name and version come from the app properties, upper-cased, with the
                // name on the first line and the version line after the newline.
                menuTexts[ 0 ] = X.singleton.getAppProperty( "MIDlet-Name" ).toUpperCase() + "\n" + Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_VERSION) + " " + X.singleton.getAppProperty( "MIDlet-Version" ).toUpperCase();

                preparedTextInfo = new PreparedText(fontMainWhiteBlackBgSmall);
                // Multiplication binds first, so the about text wraps at fourteen dialog tiles.
                preparedTextInfo.prepareText( menuTexts[ 0 ], sprDialog.getWidth() * 7 << 1);
                
                int iTextHeight = preparedTextInfo.getTextHeight();
                
                int iAboutInfoY;
                
                // The block height counts the image, the text and half a line of space, capped at
                // the usable dialog height.
                iAboutHeight = imgLogoInlogic.getHeight() + iTextHeight + ( fontMainWhite.getHeight() >> 1 );
                
                if( iAboutHeight > iDialogMaxHeight ) {
                    
                    iAboutHeight = iDialogMaxHeight;
                }
                
                // The text top is set so the block ends half a block below the dialog centre, then
                // lowered by one eighth of the logo height; paintAbout draws the first two lines
                // above this point.
                iAboutInfoY = rectDialog.getCenterY() + (iAboutHeight >> 1) - iTextHeight + (imgLogo.getHeight() >> 3);
                
                if(MainCanvas.HEIGHT == 220 && MainCanvas.WIDTH == 176){
                    iAboutInfoY += fontMainWhiteBlackBgSmall.getHeight() << 1;
       
                }else if(MainCanvas.HEIGHT == 320 && MainCanvas.WIDTH == 240){
                    iAboutInfoY += fontMainWhiteBlackBgSmall.getHeight();
                }
                else if( (MainCanvas.HEIGHT != 480 || MainCanvas.WIDTH != 320) && ( (MainCanvas.HEIGHT <= 640 && MainCanvas.WIDTH <= 480) || (MainCanvas.HEIGHT == 1440))) {
                    // Screens up to 480x640 (except 320x480) and 1440-tall screens lower the text
                    // by one more line.
                    iAboutInfoY += fontMainWhiteBlackBgSmall.getHeight();
                }
                
                // Each branch gives a rectangle four tiles wider than the usable width and
                // centred, so rectInfo.getCenterX() is the screen centre; only 160 wide by 128
                // tall also adds half the logo height.
                if(MainCanvas.HEIGHT == 128 && MainCanvas.WIDTH == 160 )
                    rectInfo = new Rectangle( (MainCanvas.WIDTH >> 1) - (iDialogMaxWidth >> 1) - (sprDialog.getWidth() << 1), (imgLogo.getHeight() >> 1) + iAboutInfoY, iDialogMaxWidth + (sprDialog.getWidth() << 2), iTextHeight );
                
                else if(MainCanvas.HEIGHT == 160 && MainCanvas.WIDTH == 128 )
                    rectInfo = new Rectangle( (MainCanvas.WIDTH >> 1) - (iDialogMaxWidth >> 1) - (sprDialog.getWidth() << 1), iAboutInfoY, iDialogMaxWidth + (sprDialog.getWidth() << 2), iTextHeight );
                else
                    rectInfo = new Rectangle( (MainCanvas.WIDTH >> 1) - (iDialogMaxWidth >> 1) - (sprDialog.getWidth() << 1), iAboutInfoY, iDialogMaxWidth + (sprDialog.getWidth() << 2), iTextHeight );
            
                break;
                
            case SCREEN_QUIT:
            case SCREEN_RESET:                
            case SCREEN_QUIT_TO_MENU:                
            case SCREEN_RESTART: {
                
                // Each question page shows its own question in the same dialog layout.
                switch( screen ) {
                    
                    case SCREEN_QUIT:
                        menuTexts[0] = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_QUIT_QUESTION);
                        break;
                    case SCREEN_RESET:
                        menuTexts[0] = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_RESET_QUESTION);
                        break;
                    case SCREEN_QUIT_TO_MENU:
                        menuTexts[0] = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_QUIT_TO_MENU_QUESTION);
                        break;
                    case SCREEN_RESTART:
                        menuTexts[0] = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_RESTART_QUESTION);
                        break;
                }
                
                preparedTextInfo = new PreparedText(fontMainWhiteBlack);

                // Questions wrap at fourteen dialog tiles, and the box is exactly as tall as the
                // wrapped text.
                preparedTextInfo.prepareText( menuTexts[0], sprDialog.getWidth() * 7 << 1);

                int iDialogHeight = preparedTextInfo.getTextHeight();

                // The text is centred on the dialog, then lowered by a quarter logo height and
                // raised by one menu row, or by half a row on 176x220.
                int iDialogY = rectDialog.getCenterY() - ( iDialogHeight >> 1 );
                
                if( MainCanvas.HEIGHT == 220 && MainCanvas.WIDTH == 176 ) {
                    
                    rectInfo = new Rectangle( (MainCanvas.WIDTH >> 1) - (iDialogMaxWidth>> 1), (imgLogo.getHeight() >> 2) - (sprMenu.getHeight() >> 1 ) + iDialogY, iDialogMaxWidth, iDialogHeight);
                }
                else {
                    
                    rectInfo = new Rectangle( (MainCanvas.WIDTH >> 1) - (iDialogMaxWidth>> 1), (imgLogo.getHeight() >> 2) - (sprMenu.getHeight() ) + iDialogY, iDialogMaxWidth, iDialogHeight);
                }
            }
            
            break; 
                
            case SCREEN_SELECT_LEVEL:
                // The order matters: this allocates the per-level arrays loadLevels fills, and
                // updatePage must follow so iPage matches the level loadLevels picks.
                calculatePositionsSelectLevel();
                
                loadLevels();
                
                updatePage();
                
                break;
            // The pause rows reuse the same sound label rule as the main menu.
            case SCREEN_PAUSE: {
                
                menuTexts[ ID_PAUSE_CONTINUE ] = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_CONTINUE);
                menuTexts[ ID_PAUSE_RESTART ] = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_RESTART);
                menuTexts[ ID_PAUSE_SOUND ] = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_SOUND);
                menuTexts[ ID_PAUSE_QUIT_TO_MENU ] = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_QUIT_TO_MENU);
                
                if( Settings.bMusic ) {
                    
                     menuTexts[ ID_PAUSE_SOUND ] += " " + Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_ON);
                }
                else {
                    
                    menuTexts[ ID_PAUSE_SOUND ] += " " + Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_OFF);
                }
            }
            break;    
        }    
        
        loadingCounter--;
    }
          
    /**
     * Plays the back sound and queues the page above the current one, highlighting the row that
     * led here, e.g. from instructions back to the main menu with its instructions row selected.
     */
    public void back() {
        
        playSoundNo();
        
        switch( screen ) {
            
            case SCREEN_MAIN_MENU:
                nextScreen( SCREEN_QUIT, selectedItem );
                break;
            case SCREEN_GAME_MODE:
                nextScreen( SCREEN_MAIN_MENU, ID_PLAY );
                break;
            case SCREEN_INSTRUCTIONS:
                nextScreen( SCREEN_MAIN_MENU, ID_INSTRUCTIONS );
                break;
            case SCREEN_ABOUT:
                nextScreen( SCREEN_MAIN_MENU, ID_ABOUT );
                break;
            case SCREEN_QUIT:
                nextScreen( SCREEN_MAIN_MENU, selectedItem );
                break;
            // gameMode decides which mode row is highlighted on the mode page.
            case SCREEN_SELECT_LEVEL:
                // game mode: 0 easy, 1 medium, 2 hard
                switch( gameMode ) {
                    
                    case ID_MODE_EASY:
                        nextScreen( SCREEN_GAME_MODE, ID_MODE_EASY );
                        break;
                    case ID_MODE_MEDIUM:
                        nextScreen( SCREEN_GAME_MODE, ID_MODE_MEDIUM );
                        break;
                    case ID_MODE_HARD:
                        nextScreen( SCREEN_GAME_MODE, ID_MODE_HARD );
                        break;
                }
                break;
            case SCREEN_PAUSE: 
                
                // Leaving the pause page resumes play: the game is rebuilt with false for the
                // arrangement flag and the current level.
                bNewStonesArrangement = false;
                
                switch( gameMode ) {
                    
                    case ID_MODE_EASY:
                        nextScreen( SCREEN_GAME_EASY, selectedItem );
                        break;
                    case ID_MODE_MEDIUM:
                        nextScreen( SCREEN_GAME_MEDIUM, selectedItem );
                        break;
                    case ID_MODE_HARD:
                        nextScreen( SCREEN_GAME_HARD, selectedItem );
                        break;
                    case ID_MODE_TUTORIAL:
                        nextScreen( SCREEN_GAME_TUTORIAL, selectedItem );
                        break;
                } 
                
                mainCanvas.repaint();
                break;
            // The reset question returns to the settings page with the reset row highlighted.
            case SCREEN_RESET:
                nextScreen( SCREEN_SETTINGS, ID_RESET );
                
                break;
            case SCREEN_QUIT_TO_MENU:
                nextScreen( SCREEN_PAUSE, ID_PAUSE_QUIT_TO_MENU );
                break;
            case SCREEN_RESTART:
                nextScreen( SCREEN_PAUSE, ID_PAUSE_RESTART );
                break;
        }
    }

    
    /**
     * Lays out the level page: four pages of sixteen tiles for 64 levels, the arrows and their
     * wider tap zones.
     */
    public void calculatePositionsSelectLevel() {

        rectLevelTiles = new Rectangle[16];
        levelsLocked = new boolean[64];
        scores = new int[64];
        medals = new int[64];
        
        iMaxPages = 4;
        
        int levelTilesWidth, iLabelHeight;
        
        iLabelHeight = fontMainWhite.getHeight() << 1;

        // Spacing is one sixteenth of the corner button size, at least one pixel.
        spaceXLevelTiles = sprButtons.getWidth() >> 4;
        spaceYLevelTiles = sprButtons.getHeight() >> 4; 

        if( spaceXLevelTiles < 1 ) {

            spaceXLevelTiles = 1;
        }

        if( spaceYLevelTiles < 1 ) {

            spaceYLevelTiles = 1;
        } 

        // These block metrics use the corner button size; the tiles themselves are placed from the
        // level button sprite below.
        levelTilesWidth = ( sprButtons.getWidth() * 4 ) + ( spaceXLevelTiles * 3 );
        levelTilesHeight = ( sprButtons.getHeight() * 4 ) + ( spaceYLevelTiles * 3 );
        levelTilesX = ( MainCanvas.WIDTH >> 1 ) - ( levelTilesWidth >> 1 );
        // The block is centred in the space left after a label of two font heights and one button
        // height, then pushed below the label.
        levelTilesY = ( ( MainCanvas.HEIGHT - levelTilesHeight - iLabelHeight - sprButtons.getHeight() ) >> 1 ) + iLabelHeight;

        if( isSmallAspectRatio() ) {

            levelTilesY += sprButtons.getHeight() >> 2;
        }
                
        // CREATE
        
        int width = sprButtonLevel.getWidth();
        int height = sprButtonLevel.getHeight();
        
        for( int i = 0; i < 16; i++ ) {
            
                // Column c sits at half the width, minus two tile widths and one tile height, plus
                // a quarter width, plus c times one and a half widths; 64-pixel tiles on a
                // 360-wide screen give 4, 100, 196 and 292.
                int x = (MainCanvas.WIDTH >> 1) - (sprButtonLevel.getWidth()<< 1) - sprButtonLevel.getHeight() + ( sprButtonLevel.getWidth() >> 2) + (i % 4) * (sprButtonLevel.getWidth() + (sprButtonLevel.getWidth() >> 1) );
                
                // Row r works the same way from the screen middle: 64-pixel tiles on a 640-tall
                // screen give 208, 304, 400 and 496.
                int y = (MainCanvas.HEIGHT >> 1) - (sprButtonLevel.getHeight()<<1) + (sprButtonLevel.getHeight() >> 2) + ( i / 4 ) * (sprButtonLevel.getHeight() + (sprButtonLevel.getHeight() >> 1) );
                
                rectLevelTiles[i] = new Rectangle( x, y, width, height );
        }
        
        width = sprArrows.getWidth();
        height = sprArrows.getHeight();
        // Arrows share one y, half a tile plus an eighth below the screen middle.
        int iArrowY = (MainCanvas.HEIGHT >> 1) + (sprButtonLevel.getHeight() >> 1) + (sprButtonLevel.getHeight() >> 3);
        int levelX = (MainCanvas.WIDTH >> 1) - (sprButtonLevel.getWidth() << 1) - (sprButtonLevel.getWidth() >> 1) - ( sprButtonLevel.getWidth() >> 2 );
        // The left arrow sits two arrow widths left of levelX; the right arrow sits one arrow
        // width past four and a half tile widths right of levelX.
        int x0 = levelX - ( sprArrows.getWidth() << 1 );
        int x1 = (sprButtonLevel.getWidth()<<2)+ (levelX +(sprButtonLevel.getWidth() >> 1) * 3) + sprArrows.getWidth();
        
        rectArrows[0] = new Rectangle( x0, iArrowY, width, height );
        rectArrows[1] = new Rectangle( x1, iArrowY, width, height );
        
        
        // Addition and subtraction bind before the shift, so this is (2h + h - h/4) doubled:
        // 64-pixel tiles give 352.
        int colliderHeight = (sprButtonLevel.getHeight() << 1) + sprButtonLevel.getHeight() -  (sprButtonLevel.getHeight() >> 2 ) << 1;
        int colliderY = levelTilesY;
        // Each zone runs from the screen edge to a quarter arrow width past the left arrow's right
        // edge, and the right zone mirrors it.
        int colliderWidth = x0 + width + (width >> 2);
        
        rectArrowsCollider[0] = new Rectangle( 0, colliderY, colliderWidth, colliderHeight );
        
        rectArrowsCollider[1] = new Rectangle( MainCanvas.WIDTH - colliderWidth, colliderY, colliderWidth, colliderHeight );
    }
    
    /**
     * Changes only the shown page; level stays where it was, so no tile on the new page may be
     * highlighted.
     */
    public void nextPage() {
        
        if( iPage < iMaxPages - 1 ) {
            
            playSoundClick();
            
            iPage++;            
        }          
    }
    public void previousPage() {
        
        if( iPage > 0 ) {
            
            playSoundClick();
            
            iPage--;
        }         
    }
    
    
    /**
     * Plays the sound for the current page, then acts on the selected row; the sound and the
     * action are chosen by separate switches.
     */
    public void confirm() {
        
        switch( screen ) {  
                
            case SCREEN_MAIN_MENU:             
            case SCREEN_SETTINGS:
            
            case SCREEN_PAUSE:
                playSoundClick();
                break;
            case SCREEN_GAME_MODE:
                if( selectedItem == ID_MODE_TUTORIAL ) {
                    
                    playSoundYes();
                }
                else {
                    
                    playSoundClick();
                }
                break;
            case SCREEN_QUIT:
            case SCREEN_RESET:
            case SCREEN_QUIT_TO_MENU:
            case SCREEN_RESTART:
                playSoundYes();
                break;
                
        }
        
        switch( screen ) {
            
            case SCREEN_MAIN_MENU:
                
                switch( selectedItem ) {
                    
                    case ID_PLAY:
                        nextScreen( SCREEN_GAME_MODE, ID_MODE_EASY );
                        break;
                    case ID_SETTINGS_SOUND:
                        
                        // The toggle is deferred: a transition to the same screen sets the row
                        // label after the countdown through changeSound.
                        bChangeSound = true;
                        
                        nextScreen( screen, selectedItem );
                        break;
                    case ID_INSTRUCTIONS:
                        // Marks that the later pages were reached from the main menu, which keeps
                        // the reset row in the settings hit test.
                        isFromMainMenu = true;
                        
                        nextScreen( SCREEN_INSTRUCTIONS, selectedItem );
                        break;
                    case ID_ABOUT:
                        isFromMainMenu = true;
                        nextScreen( SCREEN_ABOUT, selectedItem );
                        break;
                }                
                break;
            case SCREEN_GAME_MODE:

                switch( selectedItem ) {
                    
                    case ID_MODE_EASY:
                        System.out.println("EASY");
                        // Each mode choice stores gameMode before the level page opens, since
                        // loadLevels and back() read it there.
                        gameMode = ID_MODE_EASY;
                        
                        nextScreen( SCREEN_SELECT_LEVEL, selectedItem );
                        break;
                    case ID_MODE_MEDIUM:
                        System.out.println("MEDIUM");
                        gameMode = ID_MODE_MEDIUM;
                        
                        nextScreen( SCREEN_SELECT_LEVEL, selectedItem );
                        break;
                    case ID_MODE_HARD:
                        System.out.println("HARD");
                        gameMode = ID_MODE_HARD;
                        
                        nextScreen( SCREEN_SELECT_LEVEL, selectedItem );
                        break;
                    case ID_MODE_TUTORIAL:
                        System.out.println("TUTORIAL");
                        gameMode = ID_MODE_TUTORIAL;
                        
                        // A tutorial start clears any saved tutorial before the game is built.
                        deleteSavedGame( gameMode );
                        
                        nextScreen( SCREEN_GAME_TUTORIAL, selectedItem );
                        break;
                }                
                break;
                
            case SCREEN_QUIT:            
                bQuit = true;               
                nextScreen( screen, selectedItem );
                break;
                
            case SCREEN_SELECT_LEVEL:
                
                // A locked level plays the locked sound and queues nothing; an unlocked one clears
                // this mode's saved game and starts fresh.
                if( !levelsLocked[level] ) {
                
                    playSoundYes();

                    deleteSavedGame( gameMode );
                    
                    bNewStonesArrangement = true;
                    
                    switch( gameMode ) {

                        case ID_MODE_EASY:
                            Log.d("DEBUG", "game mode easy " );
                            nextScreen( SCREEN_GAME_EASY, selectedItem );      
                        break;
                        case ID_MODE_MEDIUM:
                            nextScreen( SCREEN_GAME_MEDIUM, selectedItem ); 
                        break;
                        case ID_MODE_HARD:
                            nextScreen( SCREEN_GAME_HARD, selectedItem ); 
                        break;
                        case ID_MODE_TUTORIAL:
                            nextScreen( SCREEN_GAME_TUTORIAL, selectedItem ); 
                        break;
                    }
                    // Set after the transition is queued so the LOADING overlay covers the
                    // countdown.
                    loading = true;
                }                
                else {
                    
                    playSoundLockedLevel();
                }
                break;
            case SCREEN_PAUSE:
                
                switch( selectedItem ) {
                    
                    // Continue is the same as the back action: it resumes the game.
                    case ID_PAUSE_CONTINUE:
                        back();
                    break;
                    case ID_PAUSE_RESTART:
                        
                        nextScreen( SCREEN_RESTART, selectedItem );
                    break;
                    case ID_PAUSE_SOUND:
                        
                        bChangeSound = true;
                        
                        // The pause sound toggle clears isFromMainMenu.
                        isFromMainMenu = false;
                        nextScreen( screen, selectedItem );
                    break;
                    case ID_PAUSE_QUIT_TO_MENU:
                        
                        nextScreen( SCREEN_QUIT_TO_MENU, selectedItem );
                    break;
                        
                }       
                
                break;
                
            case SCREEN_RESET:
                // Confirming reset wipes all scores and saves and returns to the settings page.
                reset();
                
                break;                
                
            case SCREEN_QUIT_TO_MENU:
                
                // Quitting to the menu removes the saved game for the current mode.
                deleteSavedGame( gameMode );
                
                nextScreen( SCREEN_MAIN_MENU, ID_PLAY );
                
                break;
                
            case SCREEN_RESTART:
                
                // A restart clears the saved game and asks for a new arrangement before the game
                // is built again.
                loading = true;
                
                deleteSavedGame( gameMode );
                       
                bNewStonesArrangement = true;
                
                switch( gameMode ) {

                    case ID_MODE_EASY:
                        nextScreen( SCREEN_GAME_EASY, selectedItem );      
                    break;
                    case ID_MODE_MEDIUM:
                        nextScreen( SCREEN_GAME_MEDIUM, selectedItem ); 
                    break;
                    case ID_MODE_HARD:
                        nextScreen( SCREEN_GAME_HARD, selectedItem ); 
                    break;
                    case ID_MODE_TUTORIAL:
                        nextScreen( SCREEN_GAME_TUTORIAL, selectedItem ); 
                    break;
                }
                
                break;
        }
        
    }
    
    /**
     * Toggles music and rewrites the label of the selected row, which serves both the main menu
     * (row 1) and the pause menu (row 2) because selectedItem is the sound row in both.
     */
    public void changeSound() {
        
        if( !Settings.bMusic ) {
            
            soundOn();
        }
        else {
            
            soundOff();
        }
        
        menuTexts[ selectedItem ] = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_SOUND);
        
        if( Settings.bMusic ) {
                    
            menuTexts[ selectedItem ] += " " + Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_ON);
        }
        else {
                    
            menuTexts[ selectedItem ] += " " + Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_OFF);
        }        
    }
    
    /**
     * Toggles the autofocus setting and rewrites the settings row at ID_AUTOFOCUS.
     */
    public void changeAutofocus() {
        
        if( !Settings.bAutofocus ) {
            
            autofocusOn();
        }
        else {
            
            autofocusOff();
        }
        
        menuTexts[ ID_AUTOFOCUS ] = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_AUTOFOCUS);
        
        if( Settings.bAutofocus ) {
                    
            menuTexts[ ID_AUTOFOCUS ] += " " + Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_ON);
        }
        else {
                    
            menuTexts[ ID_AUTOFOCUS ] += " " + Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_OFF);
        }       
    }
    
    /**
     * Music stops when the app is interrupted.
     */
    public void beforeInteruption() {
        
        MainCanvas.soundManager.Stop();
    }
    
    /**
     * After an interruption the pressed state is cleared and menu music starts again.
     */
    public void afterInteruption() {
        
        isPressed = false;
        
        playMusicMenu();
    }
    
    /**
     * Does nothing if music is already on; the setting is saved before sound is enabled, and the
     * click plays after enabling so it can be heard.
     */
    public void soundOn() {
        
        if( !Settings.bMusic ) {
            
            Settings.bMusic = true;
            
            Settings.save();
            
            MainCanvas.soundManager.SetSoundOn( true );
            playMusicMenu();
            
            playSoundClick();
        }
    }
    
    public void soundOff() {
        
        if( Settings.bMusic ) {
            
            Settings.bMusic = false;
            
            Settings.save();
            
            // Playback stops before sound is disabled.
            MainCanvas.soundManager.Stop();
            MainCanvas.soundManager.SetSoundOn( false );
        }
    }
    
    /**
     * Each autofocus change is saved right away, and a call that changes nothing does not save.
     */
    public void autofocusOn() {
        
        if( !Settings.bAutofocus ) {
            
            Settings.bAutofocus = true;
            
            Settings.save();
        }
    }
    
    public void autofocusOff() {
        
        if( Settings.bAutofocus ) {
            
            Settings.bAutofocus = false;
            
            Settings.save();
        }
    }
    
    /**
     * Plays the confirm sound, clears all stores, then queues the settings page with the reset row
     * selected.
     */
    public void reset() {
        
        playSoundYes();
        
        deleteAllScoresAndSaves();
        
        nextScreen( SCREEN_SETTINGS, ID_RESET );
    }
    
    /**
     * Plays the confirm sound and then ends the application through X.quitApp.
     */
    public void quit() {
        
        playSoundYes();
        
        X.quitApp();
    }
    
    /**
     * Resets all 64 levels to locked, score 0 and no medal, then overwrites them from the current
     * mode's score store; if the load fails the defaults stay.
     */
    public void loadLevels() {
        loadingCounter++;
        
        int levelsCount = 64;

        for( int i = 0; i < levelsCount; i++ ) {

            levelsLocked[i] = true;
            scores[i] = 0;
            medals[i] = -1;
        }

        // game mode: 0 easy, 1 medium, 2 hard, 3 tutorial
        switch( gameMode ) {

            case ID_MODE_EASY: {

                // The store is created if missing so the load below has something to read.
                RMSObjects.createRMSConnect(5);

                if( !RMSObjects.rmsConnects[5].isExist() ) {

                    RMSObjects.rmsConnects[5].create();
                }

                if( RMSObjects.rmsConnects[5].load() ) {

                    for( int i = 0; i < levelsCount; i++ ) {

                        levelsLocked[i] = RMSObjects.scoresEasy.getLocked( i );
                        scores[i] = RMSObjects.scoresEasy.getScore( i );
                        medals[i] = RMSObjects.scoresEasy.getMedal( i );
                    }
                }

                // Each connection is freed once its data has been copied into the local arrays.
                RMSObjects.freeRMSConnect(5);
            }
            break;

            case ID_MODE_MEDIUM: {

                RMSObjects.createRMSConnect(6);

                if( !RMSObjects.rmsConnects[6].isExist() ) {

                    RMSObjects.rmsConnects[6].create();
                }

                if( RMSObjects.rmsConnects[6].load() ) {

                    for( int i = 0; i < levelsCount; i++ ) {

                        levelsLocked[i] = RMSObjects.scoresMedium.getLocked( i );
                        scores[i] = RMSObjects.scoresMedium.getScore( i );
                        medals[i] = RMSObjects.scoresMedium.getMedal( i );
                    }
                }

                RMSObjects.freeRMSConnect(6);
            }
            break;

            case ID_MODE_HARD: {

                RMSObjects.createRMSConnect(7);

                if( !RMSObjects.rmsConnects[7].isExist() ) {

                    RMSObjects.rmsConnects[7].create();
                }

                if( RMSObjects.rmsConnects[7].load() ) {

                    for( int i = 0; i < levelsCount; i++ ) {

                        levelsLocked[i] = RMSObjects.scoresHard.getLocked( i );
                        scores[i] = RMSObjects.scoresHard.getScore( i );
                        medals[i] = RMSObjects.scoresHard.getMedal( i );
                    }
                } 

                RMSObjects.freeRMSConnect(7);
            }
            break;

            case ID_MODE_TUTORIAL: {

                // The tutorial has no score store and unlocks every level.
                for( int i = 0; i < levelsCount; i++ ) {

                    levelsLocked[i] = false;
                }
            } 
            break;
        }

        // Level 0 is unlocked whatever the store says.
        levelsLocked[0] = false;

        // select the highest unlocked level
        if (gameMode != ID_MODE_TUTORIAL){
             // Scanning down from 63 selects the highest unlocked level, e.g. levels 0–9 unlocked
             // selects 9; the scan stops at 0 at the latest because of the line above.
             for(int i = 63; i >= 0; i--){
                if(levelsLocked[i] == false){
                    level = i;
                    break;
                }
             }
        }
        
        loadingCounter--;
    }

    /**
     * Opens the save store of the given mode, creating it if missing, and reports whether it holds
     * a saved game; an unknown mode or a failed load returns false.
     */
    public boolean isSavedLevel( int gameMode ) {
        
        loadingCounter++;
        
        boolean isSaved = false;

        switch( gameMode ) {

            case ID_MODE_EASY: {

                RMSObjects.createRMSConnect(1);

                if( !RMSObjects.rmsConnects[1].isExist() ) {

                    RMSObjects.rmsConnects[1].create();
                }

                if( RMSObjects.rmsConnects[1].load() ) {

                    isSaved = RMSObjects.savedEasy.isSavedGame();
                }

                RMSObjects.freeRMSConnect(1);
            }
            break;

            case ID_MODE_MEDIUM: {

                RMSObjects.createRMSConnect(2);

                if( !RMSObjects.rmsConnects[2].isExist() ) {

                    RMSObjects.rmsConnects[2].create();
                }

                if( RMSObjects.rmsConnects[2].load() ) {

                    isSaved = RMSObjects.savedMedium.isSavedGame();
                }

                RMSObjects.freeRMSConnect(2);
            }
            break;

            case ID_MODE_HARD: {

                RMSObjects.createRMSConnect(3);

                if( !RMSObjects.rmsConnects[3].isExist() ) {

                    RMSObjects.rmsConnects[3].create();
                }

                if( RMSObjects.rmsConnects[3].load() ) {

                    isSaved = RMSObjects.savedHard.isSavedGame();
                }

                RMSObjects.freeRMSConnect(3);
            }
            break;

            case ID_MODE_TUTORIAL: {

                RMSObjects.createRMSConnect(4);

                if( !RMSObjects.rmsConnects[4].isExist() ) {

                    RMSObjects.rmsConnects[4].create();
                }

                if( RMSObjects.rmsConnects[4].load() ) {

                    // The tutorial store answers through isSavedTutorial rather than isSavedGame.
                    isSaved = RMSObjects.savedTutorial.isSavedTutorial();
                }

                RMSObjects.freeRMSConnect(4);
            }
            break;
        }
        
        loadingCounter--;
       
        return isSaved;
    }
    
    /**
     * Removes the saved game of one mode; graded modes delete only when the store loads, while the
     * tutorial store is deleted without loading.
     */
    public void deleteSavedGame( int gameMode ) {
        
        loadingCounter++;
        
        switch( gameMode ) {

            case ID_MODE_EASY: {

                RMSObjects.createRMSConnect(1);

                if( RMSObjects.rmsConnects[1].load() ) 
                    RMSObjects.rmsConnects[1].delete();

                RMSObjects.freeRMSConnect(1);
            }
            break;

            case ID_MODE_MEDIUM: {

                RMSObjects.createRMSConnect(2);

                if( RMSObjects.rmsConnects[2].load() ) 
                    RMSObjects.rmsConnects[2].delete();

                RMSObjects.freeRMSConnect(2);
            }
            break;

            case ID_MODE_HARD: {

                RMSObjects.createRMSConnect(3);

                if (RMSObjects.rmsConnects[3].load()) 
                    RMSObjects.rmsConnects[3].delete();

                RMSObjects.freeRMSConnect(3);
            }
            break;

            case ID_MODE_TUTORIAL: {

                RMSObjects.createRMSConnect(4);
                
                RMSObjects.rmsConnects[4].delete();
                
                RMSObjects.freeRMSConnect(4);
               
            }
            break;
        }
        
        loadingCounter--;
    }
    
    /**
     * Deletes all four save stores without loading them first.
     */
    public void deleteSaves() {
        
        loadingCounter++;
        
        RMSObjects.createRMSConnect(1);
        
        RMSObjects.rmsConnects[1].delete();
                
        RMSObjects.freeRMSConnect(1);

        RMSObjects.createRMSConnect(2);
        
        RMSObjects.rmsConnects[2].delete();
                
        RMSObjects.freeRMSConnect(2);

        RMSObjects.createRMSConnect(3);

        RMSObjects.rmsConnects[3].delete();

        RMSObjects.freeRMSConnect(3);

        RMSObjects.createRMSConnect(4);
                
        RMSObjects.rmsConnects[4].delete();
                
        RMSObjects.freeRMSConnect(4);
        
        loadingCounter--;
    }
        
    /**
     * Deletes all three score stores without loading them first.
     */
    public void deleteScores() {
        
        loadingCounter++;
        
        RMSObjects.createRMSConnect(5);

        RMSObjects.rmsConnects[5].delete();
                
        RMSObjects.freeRMSConnect(5);

        RMSObjects.createRMSConnect(6);
        
        RMSObjects.rmsConnects[6].delete();
                
        RMSObjects.freeRMSConnect(6);

        RMSObjects.createRMSConnect(7);

        RMSObjects.rmsConnects[7].delete();

        RMSObjects.freeRMSConnect(7);
        
        loadingCounter--;
    }
    
    /**
     * Creates and saves a fresh score table for each graded mode only when its store does not
     * exist; existing stores are left as they are.
     */
    public void initScores() {
        
        loadingCounter++;
        
        RMSObjects.createRMSConnect(5);

        if (!RMSObjects.rmsConnects[5].isExist()) {
            
            RMSObjects.rmsConnects[5].create();
            
            RMSObjects.scoresEasy.initScores();
            
            RMSObjects.rmsConnects[5].save();
        }

        RMSObjects.freeRMSConnect(5);

        RMSObjects.createRMSConnect(6);

        if( !RMSObjects.rmsConnects[6].isExist() ) {
            
            RMSObjects.rmsConnects[6].create();
            
            RMSObjects.scoresMedium.initScores();
            
            RMSObjects.rmsConnects[6].save();
        }

        RMSObjects.freeRMSConnect(6);

        RMSObjects.createRMSConnect(7);

        if( !RMSObjects.rmsConnects[7].isExist() ) {

            RMSObjects.rmsConnects[7].create();

            RMSObjects.scoresHard.initScores();

            RMSObjects.rmsConnects[7].save();
        }

        RMSObjects.freeRMSConnect(7);
        
        loadingCounter--;
    }
    
    /**
     * Score stores are deleted, then recreated fresh by initScores so loadLevels finds valid data;
     * each mode's saved game is then removed.
     */
    public void deleteAllScoresAndSaves() {
        
        deleteScores();
        
        initScores();
        
        deleteSavedGame( ID_MODE_EASY );
        deleteSavedGame( ID_MODE_MEDIUM );
        deleteSavedGame( ID_MODE_HARD );
        deleteSavedGame( ID_MODE_TUTORIAL );
        
        System.out.println("ALL SCORES AND SAVES DELETED!!!");
        
    }
    
    int iInstructionsTextShift = 0;
    
    /**
     * Applies textShift to the text offset on each update. While the finger is down the whole
     * shift is used at once; after release it decays by a sixty-fourth of the screen height per
     * update, e.g. on a 640-tall screen a shift of 35 adds 35, 25, 15 and 5.
     */
    private void updateInstructions( ) {
        
        if( textShift < 0 ) {
            
            preparedTextInfo.setTextOffsetY( preparedTextInfo.getTextOffsetY() + textShift );
         
            // A held finger consumes the shift in one update, because pointerDragged refills it on
            // each move.
            if( pointerY > -1 ) {
                
                textShift = 0;
            }
            else {
            
                textShift += MainCanvas.HEIGHT >> 6;
            
                if( textShift > 0 ) {
                    
                    textShift = 0;
                }
            }
        }
        
        if( textShift > 0 ) {
            
            int textOffsetY = preparedTextInfo.getTextOffsetY() + textShift;
            
            // The largest offset shows the last line at the box bottom; text shorter than the box
            // gets 0.
            int maxOffsetY = preparedTextInfo.getTextHeight() - rectInfo.height;
                    
            if( maxOffsetY < 0 )
                maxOffsetY = 0;
            
            if( textOffsetY > maxOffsetY ) {
                
                textOffsetY = maxOffsetY;
            }
            
            preparedTextInfo.setTextOffsetY( textOffsetY );
         
            if( pointerY > -1 ) {
                
                textShift = 0;
            }
            else {
            
            textShift -= MainCanvas.HEIGHT >> 6;
            
                if( textShift < 0 ) {
                    
                    textShift = 0;
                }
            }
        }

        // Scrolling up is clamped here, once both directions have been applied.
        if( preparedTextInfo.getTextOffsetY() < 0 ) {
            
            preparedTextInfo.setTextOffsetY( 0 );
        }
    }
    
    
    /**
     * Draws the scroller as a frame of nested rectangles to the right of the text, with a slider
     * at a position proportional to the text offset.
     */
    private void paintScroller( Graphics g ) {
        
        // Frame thickness is a quarter of the scroller width, at least one pixel.
        int lineWidth = iScrollerWidth >> 2;
        
        if( lineWidth < 1 ) {
            
            lineWidth = 1;
        }
        
        int iScrollerHeight = rectInfo.height - ( lineWidth << 1 );
        // The slider is a quarter of the track height.
        int iSliderHeight = iScrollerHeight >> 2;
        // The scroller sits one gap plus one scroller width past the text box's right edge.
        int iX = rectInfo.getRight() + iScrollerShiftX + iScrollerWidth;
        int iY = rectInfo.getCenterY() - ( iScrollerHeight >> 1 );
        
        g.setColor( 0x693A24 );
        
        // Each pass draws one rectangle one pixel further inside, building a frame lineWidth
        // pixels thick.
        for (int i = 0; i < lineWidth; i++) {

            g.drawRect(iX + i, iY + i, iScrollerWidth - (i << 1) - 1, iScrollerHeight - (i << 1) - 1);
        }

        
        // The slider is drawn only when the text is taller than its box, which also keeps the
        // division below from dividing by zero.
        int maxOffset = preparedTextInfo.getTextHeight() - rectInfo.height;

        if (maxOffset > 0) {

            int textOffset = preparedTextInfo.getTextOffsetY();

            if (textOffset < 0) {

                textOffset = 0;
            }

            // Travel is the track minus the slider and both frame edges: a 200 track, 50 slider
            // and 2-pixel frame give 146, so an offset at half its maximum puts the slider 73
            // pixels down.
            int scrollOffset = (iScrollerHeight - iSliderHeight - (lineWidth << 1)) * textOffset / maxOffset;

            g.fillRect(iX, iY + lineWidth + scrollOffset, iScrollerWidth, iSliderHeight);           
        }
    }
    
    /**
     * Menu music is not started while the canvas reports an interruption; afterInteruption calls
     * this again once it ends.
     */
    public void playMusicMenu() {
        
        if( !mainCanvas.isInterrupted() ) {
            
            // Stopping first keeps a second start from playing on top of music that is already
            // running.
            MainCanvas.soundManager.Stop();
            MainCanvas.soundManager.Play(Sounds.MUSIC_MENU, -1);
        }
    }
    
    /**
     * These helpers play menu effects through the static SoundManager.playSfx, picking each file
     * from Sounds.GAME_SOUND_FILES by its index.
     */
    public void playSoundClick() {
        
        SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_MENU_CLICK]);
    }
    
    public void playSoundYes() {
        
        SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_MENU_YES]);
    }
    
    public void playSoundNo() {
        
        SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_MENU_NO]);
    }
    
    public void playSoundLockedLevel() {
        
        SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_MENU_LOCKED_LEVEL]);
    }
    
    public void playSoundStatusBarIn() {
        SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_MENU_STATUS_BAR_IN]);

    }
    
}
