package sk.minotra.mahjongmania2.screen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;
import sk.minotra.mahjongmania2.GeneralDefs;
import sk.minotra.mahjongmania2.MainCanvas;
import sk.minotra.mahjongmania2.Resources;
import sk.minotra.mahjongmania2.Settings;
import sk.minotra.mahjongmania2.graphics.GFont;
import sk.minotra.mahjongmania2.util.Rectangle;

/**
 * Game screen: paints the top status bar, the control buttons and the mahjong stones for the
 * current level. The value -128 marks an empty slot in tilesOrder, markedTiles, tiles and showed.
 */
public class ScreenGame implements IScreen
{
	private int screen;
	
	//tutorial
	public int tutorialLayer;
	public int tutorialDialog;
	

    GFont fontMainWhite;
    GFont fontMainWhiteBlackBg;
    
    Sprite sprButton;
    Sprite sprIcons;

    Sprite sprStones;
    Sprite sprStonesZoom;
    Sprite sprStonesSelector;
    Sprite sprStonesSelectorZoom;

    Sprite sprTiles;
    Sprite sprTilesZoom;
    Sprite sprTimebar;
    Sprite sprTimebarFg;
    Sprite sprMedalsSmall;
    Sprite sprStarSmall;
    Sprite sprTopBg;
    Sprite sprDialog; 
    
    boolean isFinished;
    private int updateCounter;
    private int wBar;             //width of top bar in pixels
    private int swBar;            //width of one segment of the top bar
    private int yPos;
    private int xBar;
    private int yBar;
    /**
     * Indexed by draw-order slot when iDealingType is 0, and by tile index otherwise (see
     * paintStones).
     */
    int[] iDealingStoneAlpha;
    private int[] showedPosX;
    private int[] showedPosY;
    private int[] pomPosX;
    private int[] pomPosY;
    private byte[] layers;
    private byte[] posX;
    private byte[] posY;
    private byte[] stones;
    private byte[] tiles;
    private byte[] showed;
	
    private int tilesCount;
    /**
     * Tile indices in paint order, filled by prepareTiles. Slots that got no tile hold -128.
     */
    private int[] tilesOrder;
    private int[] markedTiles;
    
    private int minPos;
    private int maxPosX;
    private int maxPosY;

    private int timeBarDiff;
    private int timeBarDiffxTimes;
    

    private int usedUndo;
    
    private int removedCursor;
    
    private Rectangle[] rectControls;
    boolean[] bPressedControl;
    boolean bPressedContinue;
    
    private int seconds;
    private int timebarX;
	private int maxTime;

	private int maxUndo;
	private int playedTime;
	private int comboMultiplier;
	
	private int timeBronze;
	private int timeSilver;
	private int timeGold;
    
    private int shadowTileLeftRight;
    private int shadowTileUp;
    
    private int resultStep;
    private int frameSelector;
    private int[] hints;
    boolean isHint;
    
    boolean isOutOfMoves;
    boolean isNoSolution;
    
    int disapStep;
    int[] disapTiles;    

    boolean isDealing;
    
    int iDealingType;

    int iHintAlpha;
       
    boolean bAfterUndo;
	
	private int gameMode;
	private int level;


	
	public void paintStatusBar(Graphics g)
	{
		int w;
		int x;
		int sw;
		int iCenterY;
		int posX;
		int yMid;
		int timeX;
		
		
		// Y at which the time bar is vertically centred inside the top bar. The medal, combo and
		// level caption are all placed relative to it.
		yMid = yBar + (sprTopBg.getHeight() >> 1) - (sprTimebar.getHeight() >> 1);

        //paint top bar
		sprTopBg.setFrame(0);
		sprTopBg.setPosition(xBar, yBar);
		sprTopBg.paint(g);
		
        // Middle segments are tiled every swBar pixels. The right corner below is then placed at
        // xBar + wBar, so the whole bar is wBar plus one segment wide.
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
		
        
        
        // Screen 0 shows time, medal and combo. Any other screen only shows the level caption.
        if (screen == 0)
        {

            //paint remaining time bar
            //in tutorial layer 1 the time bar blinks while not dealing
            boolean bOk = true;
            if ((gameMode == 3) && (tutorialLayer == 1) && (tutorialDialog >= 0) && (tutorialDialog <= 2))
            {
                if (!isDealing)
                {
                    // Hides the bar for 10 of every 20 updates, so it blinks.
                    if ((updateCounter % 20) < 10)
                    {
                        bOk = false;
                    }

                }

            }
            
            if (bOk)
            {
	            sw = sprTimebar.getWidth();
	            // The bar starts two medal widths in, which leaves room for the medal icon.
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
	            timeX = sw * 24;
	            
	            // The remaining-time foreground is hidden only once the level is finished and
	            // continue has been pressed.
	            if (!isFinished || !bPressedContinue)
	            {
		            if (playedTime < maxTime && playedTime > 0)
		            {

		            	int oneSecDiff;
		            	// playedTime and maxTime count 500 units per second, so maxTime / 500 is
		            	// the level length in seconds. This line keeps only the fractional part of
		            	// pixels per second, scaled by 500. Example: w = 240, maxTime = 50000
		            	// gives 100 s, 240 * 500 / 100 = 1200, and 1200 % 500 = 200, meaning 2.4
		            	// px/s. maxTime below 500 would divide by zero.
		            	oneSecDiff = w * 500 / (maxTime / 500) % 500;		            	
		            	timeBarDiff += (seconds * oneSecDiff) % 500;
		            	if (timeBarDiff > 500)
		            	{
		            		timeBarDiff %= 500;
		            	}
		            	seconds = playedTime / 500;

		            	// Whole-pixel part of the consumed width. Example above at 10 s: (240 /
		            	// 100) * 10 = 20.
		            	timebarX = (w / (maxTime / 500)) * seconds;
		            	timeBarDiffxTimes = (seconds * oneSecDiff);
		            	// Adds back the dropped fraction: 10 * 200 / 500 = 4, so 24 px are
		            	// consumed in total (2.4 * 10). timeX becomes the width still left.
		            	timeBarDiffxTimes /= 500;
		            	timeX -= (timebarX + timeBarDiffxTimes);
		            } 
		            else
		            {
		            	if (playedTime == 0)
		            	{
		            		// At the start the clip covers the whole bar including its right
		            		// corner.
		            		timeX = w + sw;
		            	}
		            	else
		            	{
		            		// Time is used up (or negative), so the clip width of 0 hides the
		            		// foreground.
		            		timeX = 0;
		            	}
		            }
					// Recomputed from the foreground sprite, whose segment width may differ from
					// the background's.
					w = sprTimebarFg.getWidth() * 24;   
		            
		            // The clip trims the foreground to the remaining width, including the
		            // sub-segment fraction the loop below cannot express.
		            g.setClip(x, yMid, timeX, sprTimebarFg.getHeight());
		            
		            if ((MainCanvas.HEIGHT == 480) && (MainCanvas.WIDTH == 360))
		            {
		            	// yMid was already computed from the old yBar, so this change only takes
		            	// effect on the next call.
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
		              
		            
		            
		            // Restores the full-screen clip so later painting is not cut to the bar.
		            g.setClip(0, 0, MainCanvas.WIDTH, MainCanvas.HEIGHT);
	
	            }
            }	            
            
        	// Lower playedTime earns a better medal, so the thresholds are tested from gold down.
        	// Above timeBronze no medal is drawn.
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
    		
    		iX = MainCanvas.WIDTH >> 1;
    		// level is zero-based, and the caption shows it from 1.
    		sText = Resources.resTexts[0].getHashedString(17) + " " + (level + 1);
            iCenterY = yMid + (sprTimebar.getHeight() >> 1) - (fontMainWhiteBlackBg.getHeight() >> 1);
    		fontMainWhiteBlackBg.drawString(g, sText.toCharArray(), iX, iCenterY, Graphics.TOP | Graphics.BASELINE);  	
        }
	}   
    public void paintControls(Graphics g)
    {
    	// Nothing can be drawn before the icon sprite is loaded.
    	if (sprIcons == null)
    	{
    		return;
    	}

    	switch (screen)
    	{
    	case 0:
        //controls
            if (!isFinished)
            {
            	if (gameMode == 3)
            	{
	            	//tutorial mode
	            	paintControl(g, 1, 2);
	            	
	            }
	        	else if (!isOutOfMoves)
	        	{
	                if (gameMode != 2)
	                {
		            	paintControl(g, 1, 2);
		            	// Gap between the button, the "X" and the count, at least 2 px.
		            	int shiftX = (fontMainWhite.getSpaceWidth() >> 1);
		            	if (shiftX < 2)
		            	{
		            		shiftX = 2;
		            	}
		
		            	//paint number of remaining undos
		            	fontMainWhite.drawString(g, "X".toCharArray(), rectControls[1].getRight() + shiftX, 
		            				rectControls[1].getCenterY() - (fontMainWhite.getHeight() >> 1) - (fontMainWhite.getHeight() >> 3), 
		            				Graphics.TOP | Graphics.LEFT);
		                // Advances past the "X" and adds the same gap again on its right side.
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
	
	                if ((gameMode != 2) && (!isNoSolution))
	                {
	                	fontMainWhite.drawString(g, "*".toCharArray(), rectControls[1].x, rectControls[1].y, Graphics.TOP | Graphics.RIGHT);
	                    paintControl(g, 1, 10);
	                }
	            }
	            
	            // The tutorial (mode 3) never shows the out-of-moves icon on control 2.
	            if ((gameMode != 3) && ((isOutOfMoves) || (isNoSolution)))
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
    	case 1:
            // On the result screen only control 0 is shown, and only at step 8.
            if (resultStep == 8)
            {
            	paintControl(g, 0, 6);
            }
            break;
    	}
            

    }
    /**
     * Paints button id (index into rectControls and bPressedControl) with the given icon frame.
     * Inactive buttons get only the plain background frame 0.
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
        	if (gameMode == 3)
        	{
        		// In tutorial layer 3, dialogs 2 and 3 disable control 0 so the player uses
        		// control 1.
        		switch (tutorialLayer)
        		{
        			case 3:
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
        	
        	if (gameMode == 3)
        	{
        		
        		// In the tutorial, control 1 is only enabled at layer 3: dialog 2 makes it blink,
        		// dialog 3 makes it steady.
        		switch (tutorialLayer)
        		{
        			case 3:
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
                if (gameMode != 2)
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
                if ((gameMode != 2) && (!isNoSolution))
                {
                	bActive = true;
                }
        	}
        }
        else if (id == 2)
        {
        	bActive = true;
        }

        if (id == 0 || id == 2)
		{
        	if (bActive)
        	{
   
		        // Frame 1 is drawn first as a solid base, then frame 0 or 1 on top depending on
		        // the press state.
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
	            	// Pressed icon variants sit 11 frames after the normal ones in the icon strip.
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
    
    
    public void prepareTiles()
    {
    	// Allocated once, sized to tilesCount. A later level with more tiles would reuse this
    	// shorter array.
    	if (tilesOrder == null)
    	{
    		tilesOrder = new int[tilesCount];
    	}
    	int cursor;
    	cursor = 0;
    	int i;
    	
    	int maxLayerPom;
    	maxLayerPom = 0;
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
		// Painter's order: lower layers first. Within a layer, diagonals x + y = j go from the
		// back outwards, so overlapping stones are drawn back to front.
		for (i = 0; i <= maxLayerPom; i++)
		{
			for (j = minPos; j <= (maxPosX + maxPosY); j++)
			{
				x = j;
				y = 0;
				// Walks one diagonal from (j, 0) down-left until x goes negative. The break keeps
				// only the first tile at each layer/x/y.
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
				
		// Tiles whose position lies on no visited diagonal are never ordered. Their slots and any
		// unused tail are marked -128 and skipped when painting.
		for (i = cursor; i < tilesCount; i++)
		{
			tilesOrder[i] = -128;
		}
    }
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
			if (tilesOrder[i] != -128)
			{
				// Reset per stone because the previous stone may have left a dealing, undo or hint
				// alpha set.
				g.setAlpha(255);
				
				boolean bDrawStone = false;
				
				//-----------------
	    		x = pomPosX[tilesOrder[i]];
	    		y = pomPosY[tilesOrder[i]];
	    		newX = x - shadowTileLeftRight;
	    		newY = y - shadowTileUp;
	    		
				//is the tile just disappearing
				bDisap = false;

				// While disapStep is positive, disapTiles holds the pair being removed. They are
				// drawn with stone frame 1 whatever their showed state.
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
				
				// The two branches are identical except that autofocus uses the zoomed sprites.
				if (Settings.bAutofocus)
				{

					if (bDisap)
					{
					
						sprStonesZoom.setFrame(1); // removing of tile							
						sprStonesZoom.setPosition(newX, newY);
						sprStonesZoom.paint(g);
		
					}					
					else if (showed[tilesOrder[i]] != -128)
					{
				        if (isDealing)
						{
				        	bDrawStone = true;
				        	
				        	if (iDealingType == 0)
				        	{
				        		// Type 0 fades stones in by draw-order slot. Other types fade per
				        		// tile index.
				        		g.setAlpha(iDealingStoneAlpha[i]);
				        	}
				        	else
				        	{
				        		g.setAlpha(iDealingStoneAlpha[tilesOrder[i]]);
				        	}
						}
	
				        else if (bAfterUndo && iDealingStoneAlpha[tilesOrder[i]] < 255)
				        {
				        	//fading effect after undo
				        	bDrawStone = true;
				        	g.setAlpha(iDealingStoneAlpha[tilesOrder[i]]);
				        }
						
				        else if (tilesOrder[i] == hints[0] || tilesOrder[i] == hints[1])
				        {
				            // Hinted stones are drawn only while isHint is set, at iHintAlpha.
				            // Otherwise they are left out for that frame.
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
				        
  
						// Only stones resting at their final position are drawn here. Stones still
						// moving are left to paintDealingTiles.
						if (bDrawStone && x == showedPosX[tilesOrder[i]] && y == showedPosY[tilesOrder[i]])
						{
		
							sprStonesZoom.setFrame(stones[tilesOrder[i]]); //kamen
							sprStonesZoom.setPosition(newX, newY);
							sprStonesZoom.paint(g);
		
		
							// Stone frame 0 carries no face, and a face of -128 means none.
							if (stones[tilesOrder[i]] != 0)
							{
								if (tiles[tilesOrder[i]] != -128)
								{
									sprTilesZoom.setFrame(tiles[tilesOrder[i]]); //tile
									sprTilesZoom.setPosition(newX, newY);
									sprTilesZoom.paint(g);
								}
							}    
							
							// Selection markers are centred on the stone and hidden during
							// dealing.
							if (!isDealing)
							{
								if ((markedTiles[0] != -128 && tilesOrder[i] == markedTiles[0]) || 
										(markedTiles[1] != -128 && tilesOrder[i] == markedTiles[1]))
								{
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
					if (bDisap)
					{
					
						sprStones.setFrame(1); // removing of tile							
						sprStones.setPosition(newX, newY);
						sprStones.paint(g);
		
					}					
					else if (showed[tilesOrder[i]] != -128)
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
	
						else if (bAfterUndo && iDealingStoneAlpha[tilesOrder[i]] < 255)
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
								if (tiles[tilesOrder[i]] != -128)
								{
									sprTiles.setFrame(tiles[tilesOrder[i]]); //tile
									sprTiles.setPosition(newX, newY);
									sprTiles.paint(g);
								}
							}    
							
							if (!isDealing)
							{
								if ((markedTiles[0] != -128 && tilesOrder[i] == markedTiles[0]) || 
										(markedTiles[1] != -128 && tilesOrder[i] == markedTiles[1]))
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
		
		// Leaves the context opaque for whatever is painted next.
		g.setAlpha(255);

    }
    
    /**
     * Draws, at full alpha, only the stones still travelling to their resting position during
     * dealing. These are the ones paintStones skips.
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
				if (tilesOrder[j] != -128 && showed[tilesOrder[j]] != -128)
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
	    						if (tiles[tilesOrder[j]] != -128)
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
	    						if (tiles[tilesOrder[j]] != -128)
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
}
