package sk.minotra.mahjongmania2.screen;

import javax.microedition.lcdui.game.Sprite;
import sk.minotra.mahjongmania2.MainCanvas;
import sk.minotra.mahjongmania2.Resources;
import sk.minotra.mahjongmania2.util.Rectangle;

public class ScreenGame implements IScreen {

	
	// Playground dialog
	Sprite	sprDialog;
	private int		xDialog, yDialog;
	private int		wDialog;
	private int		swDialog;
	private int		rowsDialog;


	// Top bar
	Sprite	sprTopBg;			// background
	Sprite	sprStones;
	private int		xBar, yBar;
	private int		wBar;
	private int		swBar;
	private int		yPos;
	private int		xStartTopBar;


	// Button
	Sprite	sprButton;


	// Status bar
	private int		yPosStatusBar;


	// Scrolling of top bar
	int		iTopY, iTopYIn, iTopYOut;


	
	// Playground and its parts sizes, positions
	int		iPlaygroundCenterY;
	int		iDialogCenterY;
	int		iDialogMaxWidth, iDialogMaxHeight;


	// Dialog rectangle
	private Rectangle	rectDialog;



	// Rectangles of game areas
	private Rectangle	rectGameArea;		// Main game area of screen
	private Rectangle	rectTilesArea;		// Actual area where tiles are located
	private Rectangle	rectTilesNew;		// New tiles area


	// Animation of dealing tiles
	boolean isDealing;


	Sprite sprTilesZoom;			// zoomed tiles  
	
	
	// status bar data and structures
	// displayed strings
	String strCombo;
	String strMatches;
	String strUsedUndo;
	String strTime;
	String strTotalScore;
	String strRecord;
	String strNewRecord;
	// undo and time limits
	private int				maxUndo;
	private int				maxTime;
	private int				timeBronze;
	private int				timeSilver;
	private int				timeGold;

	boolean bShadowTiles;

	private int shadowTileUp;
	private int shadowTileDown;
	private int		shiftLayerY;
	private byte[]	layers;
	// tile grid positions
	private byte[] posX;
	private byte[] posY;
	// screen positions of shown tiles 
	private int[] showedPosX;
	private int[] showedPosY;
	// copies of shown positions
	private int[] pomPosX;
	private int[] pomPosY;
	
	boolean isAutofocus;
	boolean isUndo;

	// customized autofocus
	int tilesCountX;
	int tilesCountY;
	int tileWidth;
	int tileHeight;
	int tilesNewX;
	int tilesNewY;
	
	private int tilesCount;
	private byte[] showed;
	int topMaxLayer;
	int disapStep;
	private int gameMode;
	Sprite sprStonesZoom;

	Sprite sprStonesSelectorZoom;


	public void initParameters() {
		swDialog = sprDialog.getWidth();
		// The dialog starts 7.5 units left of center and is 14 wide. With a 16 px unit on a 240 px
		// screen, x = 120-112-8 = 0 and the width is 224.
		xDialog = (MainCanvas.WIDTH >> 1) - swDialog * 7 - (swDialog >> 1);				// centered horizontally
		yDialog = (MainCanvas.HEIGHT >> 1) - swDialog * 6;								// centered vertically
		wDialog = swDialog * 14;
		rowsDialog = 15;

		if (MainCanvas.HEIGHT == 320 && MainCanvas.WIDTH == 240) {
			rowsDialog = 13;
		}
		else if (MainCanvas.HEIGHT == 220 && MainCanvas.WIDTH == 176) {
			rowsDialog = 17;
			// Moving x left by 2 units and widening by 4 keeps the dialog's center.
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
		
		// Applied on top of the resolution adjustment above.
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
		if ((MainCanvas.HEIGHT <= 320 && MainCanvas.WIDTH <= 240) || (MainCanvas.HEIGHT == 480)) {
			// Leaves the larger half. A bar height of 25 becomes 13.
			yBar -= (yBar >> 1);
			yPos = yBar;
		}

		if (MainCanvas.HEIGHT == 640 && MainCanvas.WIDTH == 480) {
			wBar += (swBar << 1);
			xBar -= swBar;
		}

		yPosStatusBar = yBar;

		iTopYIn = 0;
		// The top bar starts fully hidden above the screen.
		iTopYOut = -sprTopBg.getHeight();
		iTopY = iTopYOut;

		// This is the midpoint between the bottom of the top bar and the top of the button.
		iPlaygroundCenterY = iTopYIn + sprTopBg.getHeight()
				+ ((MainCanvas.HEIGHT - iTopYIn - sprTopBg.getHeight() - sprButton.getHeight()) >> 1);

		iDialogCenterY = iPlaygroundCenterY;

		iDialogMaxWidth = wDialog;
		// for smaller resolutions
		if (MainCanvas.WIDTH<320||MainCanvas.HEIGHT<480) {
			// Shift binds looser than the arithmetic, so this is ((width*13*100)/380)>>2. With a
			// 16 px sprite that is 20800/380 = 54, then 54>>2 = 13 px taken off the width.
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

		// 13 units wide and 3 high, centered on the screen's middle column and iDialogCenterY.
		rectDialog = new Rectangle(
				(MainCanvas.WIDTH >> 1) - (sprDialog.getWidth() * 13 >> 1),
				iDialogCenterY - (sprDialog.getHeight() * 3 >> 1),
				sprDialog.getWidth() * 13,
				sprDialog.getHeight() * 3);

		deactivatePressedControls();


	}

	public void initAutofocus() {
		initGameArea();
		updateAutofocus(false);
	}

	public void initGameArea() {
		int left = sprTopBg.getHeight();
		// The top margin is 1.5 bar heights and the bottom one is the same. A 20 px bar gives left
		// 20, top 30, height HEIGHT-60.
		int top = sprTopBg.getHeight() + (sprTopBg.getHeight() >> 1);
		int bottom = MainCanvas.HEIGHT - top;
		int width = MainCanvas.WIDTH - (left << 1);
		int height = bottom - top;
		rectGameArea = new Rectangle(left, top, width, height);
	}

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
			// -128 marks a removed tile. With none left, left stays WIDTH and right 0, so width
			// and height come out negative.
			if (showed[i] != -128) {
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

		// Grid units are half a tile, so width is tileWidth * count/2. A count clamped to 10 gives
		// 5 tile widths.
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

		// The smaller ratio is used so the tiles fit both width and height.
		if (zoomX <= zoomY) {
			zoom = zoomX;
		}
		else {
			zoom = zoomY;
		}

		if (animation == false) {

			// Compound assignment casts the double back to int, so the size is truncated. The
			// recheck corrects that with whichever ratio is closer to 1.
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

			// Without animation this always reports a change.
			isChanged = true;

		}
		else {

			// difference
			if (Math.abs((zoom - 1) * 1000d) > 20) { // 20 tolerance
				// sliding effect
				stepX = sprStones.getWidth();
				stepY = sprStones.getHeight();


				// Grows or shrinks by one stone per frame. Once either axis is within one stone,
				// the remaining zoom is applied at once.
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

			// The change is relative to the current ratio. All three sprites get the same ratio so
			// tiles, stones and selector stay the same size.
			pomZoom = sprStonesZoom.getZoomRatioY() * zoom;
			sprTilesZoom.setZoomRatio(pomZoom);
			sprStonesZoom.setZoomRatio(pomZoom);
			sprStonesSelectorZoom.setZoomRatio(pomZoom);

			updateShiftLayerZoom();

			isChanged = true;
		}

		return isChanged;
	}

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
				// The grow loop stops at the first height that overshoots the area, so it steps
				// back one to fit.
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
		// Only a single step back is taken here, so the result can still be wider than the area by
		// more than one tile step.
		if (rectTilesArea.width < newMaxWidth) {
			// newMaxWidth is too large
			newTileHeight--;
		}

		return newTileHeight;

	}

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

			// Without animation the rectangle is centered in the game area.
			rectTilesNew.x = rectGameArea.getCenterX() - (rectTilesNew.width >> 1) ;
			rectTilesNew.y = rectGameArea.getCenterY() - (rectTilesNew.height >> 1) ;
		}

	}

	public void setShowedPos(boolean animation) {
		double tileHalfWidth = (double)tileWidth / 2d;
		double tileHalfHeight = (double)tileHeight / 2d;
		int maxPosX = 0;
		int maxPosY = 0;
		// find maxShiftX
		int rightShift = tilesCount;
		int topShift = tilesCount;
		// Removed tiles are skipped, so only remaining tiles set the anchor.
		for (int i = 0; i < tilesCount; i++) {
			if (showed[i] != -128) {
				if (maxPosX < posX[i]) {
					maxPosX = posX[i];
				}
				if (maxPosY < posY[i]) {
					maxPosY = posY[i];
				}
			}
		}
		for (int i = 0; i < tilesCount; i++) {
			if (showed[i] == -128) {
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

		for (int i = 0; i < tilesCount; i++) {
			if (showed[i] != -128) {
				// Positions are anchored at the bottom-right of rectTilesNew, half a tile per grid
				// unit. With maxPosX 10, posX 6 and tileWidth 20, x = right - 40 - 20.
				showedPosX[i] = (int)(rectTilesNew.getRight() - (maxPosX - posX[i]) * tileHalfWidth - tileWidth);
				showedPosY[i] = (int)(rectTilesNew.getBottom() - (maxPosY - posY[i]) * tileHalfHeight
						- (layers[i] + 1 - topShift) * shiftLayerY - tileHeight);
				if (animation) {
					// copy to pom
					pomPosX[i] = showedPosX[i];
					pomPosY[i] = showedPosY[i];
				}

			}
		}
	}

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
			// The two given tiles are left out of the max search, so the anchor follows the tiles
			// that remain. Both ids must be valid indices.
			if (showed[i] != -128 && i != ID[0] && i != ID[1]) {
				if (maxPosX < posX[i]) {
					maxPosX = posX[i];
				}
				if (maxPosY < posY[i]) {
					maxPosY = posY[i];
				}
			}
		}
		for (int i = 0; i < tilesCount; i++) {
			if (showed[i] == -128) {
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
			if (showed[ID[i]] != -128) {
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
		// Finishing needs both steps idle in the same frame. The second step runs only after the
		// first reports idle. Undo zooms before scrolling, while normal play scrolls before
		// zooming.
		if (isAutofocus) {
			// Autofocus is held back while stones are still disappearing.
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
		// Zooms when the tiles overflow either dimension, or when both dimensions are short by
		// more than half a tile.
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
			if (showed[i] != -128) {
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

		// +2 because a tile spans two grid units. Positions 0..6 give 8 columns.
		tilesCountX = right - left + 2;
		tilesCountY = bottom - top + 2;

		// The unclamped counts are kept so small maps can be detected later, while tilesCountX/Y
		// are raised to at least 10.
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
	public void initTimes() {

		// 3000 per tile plus a mode bonus. 144 tiles in mode 0 give 432000 + 6000.
		maxTime = tilesCount * 1000 * 3;
		switch (gameMode) {
		case 0:
			maxTime += 6000;
			break;
		case 1:
			maxTime += 3000;
			break;

		default:
			break;
		}

		timeBronze = maxTime;
		// Gold needs a third of the limit, silver two thirds.
		timeSilver = maxTime * 2/3;
		timeGold = maxTime / 3;

		initTimebar();

		initPreviousTime();
		// Clamped to 3..9 before the mode change, so mode 0 allows up to 11.
		maxUndo = tilesCount / 16;

		if (maxUndo < 3) {
			maxUndo = 3;
		}
		else if (maxUndo > 9) {
			maxUndo = 9;
		}

		bShadowTiles = true;

		switch (gameMode) {
		case 0:
			maxUndo += 2;
			break;
		case 2:
			// no undo and no tile shadows
			maxUndo = 0;
			bShadowTiles = false;
			break;

		default:
			break;
		}

	}

	public void initTexts() {
		strCombo = Resources.resTexts[0].getHashedString(127);
		strMatches = Resources.resTexts[0].getHashedString(39);
		strUsedUndo = Resources.resTexts[0].getHashedString(40);
		strTime = Resources.resTexts[0].getHashedString(41);
		strTotalScore = Resources.resTexts[0].getHashedString(42);
		strRecord = Resources.resTexts[0].getHashedString(44);
		strNewRecord = Resources.resTexts[0].getHashedString(43);
	}
}
