package sk.minotra.mahjongmania2.screen;

import sk.minotra.mahjongmania2.MainCanvas;
import sk.minotra.mahjongmania2.RMSObjects;
import sk.minotra.mahjongmania2.Sounds;
import sk.minotra.mahjongmania2.fx.SoundManager;
import sk.minotra.mahjongmania2.util.RandomNum;
import sk.minotra.mahjongmania2.util.Rectangle;

/**
 * Game screen: per-mode score, medal and unlock storage, game sounds, the tile-movement step and
 * the check that a layout can be fully cleared.
 */
public class ScreenGame implements IScreen
	{
		private byte[] stones, showed, active;
		private int tilesNumber[];
		private byte tiles[];
		private int tilesOrder[];

		private int tilesCount;

		private int screen;
		private int level;
		private int score;
		private int bestScore;
		private int medal;
		private int bestMedal;
		
		private int comboMultiplier;
		
		private int gameMode;

		/**
		 * Only rows 0 and 1 are used: row 0 holds tile ids in the order the check removed them,
		 * row 1 the face given to each.
		 */
		private int[][] listOfTiles;

		boolean loading; 
		private int loadingCounter;
		
		private Rectangle rectGameArea;
		private Rectangle rectTilesNew;
		
		private int dealingSpeed;

		MainCanvas mainCanvas;
		
	
		/**
		 * Modes 0, 1 and 2 map to record stores 5, 6 and 7. Any other mode writes nothing but
		 * still prints the message.
		 */
		public void saveScore()
			{
			switch(gameMode)
			{
				case 0:
	RMSObjects.createRMSConnect(5);
	
	if( !RMSObjects.rmsConnects[5].isExist() )
	{
		RMSObjects.rmsConnects[5].create();
	}
	
	RMSObjects.scoresEasy.setScore(level, score);
	
	
	RMSObjects.rmsConnects[5].save();
	RMSObjects.freeRMSConnect(5);
				break;
				case 1:
	RMSObjects.createRMSConnect(6);
	
	if( !RMSObjects.rmsConnects[6].isExist() )
	{
		RMSObjects.rmsConnects[6].create();
	}
	
	RMSObjects.scoresMedium.setScore(level, score);
	
	
	RMSObjects.rmsConnects[6].save();
	RMSObjects.freeRMSConnect(6);
				break;
				case 2:
	RMSObjects.createRMSConnect(7);
	
	if( !RMSObjects.rmsConnects[7].isExist() )
	{
		RMSObjects.rmsConnects[7].create();
	}
	
	RMSObjects.scoresHard.setScore(level, score);
	
	
	RMSObjects.rmsConnects[7].save();
	RMSObjects.freeRMSConnect(7);
				break;
			}
			System.out.println( "SAVED NEW BEST SCORE" );
			
			}
		
			public void saveMedal()
			{
			switch(gameMode)
			{
				case 0:
	RMSObjects.createRMSConnect(5);
	
	if( !RMSObjects.rmsConnects[5].isExist() )
	{
		RMSObjects.rmsConnects[5].create();
	}
	
	RMSObjects.scoresEasy.setMedal(level, medal);
	
	
	RMSObjects.rmsConnects[5].save();
	RMSObjects.freeRMSConnect(5);
				break;
				case 1:
	RMSObjects.createRMSConnect(6);
	
	if( !RMSObjects.rmsConnects[6].isExist() )
	{
		RMSObjects.rmsConnects[6].create();
	}
	
	RMSObjects.scoresMedium.setMedal(level, medal);
	
	
	RMSObjects.rmsConnects[6].save();
	RMSObjects.freeRMSConnect(6);
				break;
				case 2:
	RMSObjects.createRMSConnect(7);
	
	if( !RMSObjects.rmsConnects[7].isExist() )
	{
		RMSObjects.rmsConnects[7].create();
	}
	
	RMSObjects.scoresHard.setMedal(level, medal);
	
	
	RMSObjects.rmsConnects[7].save();
	RMSObjects.freeRMSConnect(7);
				break;
			}
			System.out.println( "SAVED NEW BEST SCORE" );
			}
			
			/**
			 * Moves rectTilesNew one step toward the centre of rectGameArea. The step is about 2^k
			 * pixels along the direction of travel.
			 */
			public void ddaAutofocus()
			{			
				int x1 = rectTilesNew.getCenterX();
				int y1 = rectTilesNew.getCenterY();
				int x2 = rectGameArea.getCenterX();
				int y2 = rectGameArea.getCenterY();
			
				int dx = x2 - x1;
				int dy = y2 - y1;

				int dxx = 0; 
				int dyy = 0; 

				int dist = hyp(x1, y1, x2, y2);
				int distLength = dist;

				// k starts at dist/16 and is clamped to [dealingSpeed/2, dealingSpeed -
				// dealingSpeed/4]. With dealingSpeed 4 and dist 100, k becomes 3, a step of about
				// 8 pixels.
				int k = distLength >> 4;
				
				if (k > dealingSpeed - (dealingSpeed >> 2))
					k = dealingSpeed - (dealingSpeed >> 2);
				else if (k < dealingSpeed >> 1)
					k = dealingSpeed >> 1;
				
				// hyp is 0 only when the centres coincide, so this check keeps dist from being
				// zero in the division.
				if (x1 != x2 || y1 != y2)
				{
					dxx = (dx << k) / dist;
					dyy = (dy << k) / dist;
				}

				rectTilesNew.x += dxx;
				rectTilesNew.y += dyy;
				
				// dx and dy are the distances before the move. Once one step covers both, the
				// rectangle snaps exactly onto the centre so it stops there.
				if (Math.abs(dx) <= Math.abs(dxx) && Math.abs(dy) <= Math.abs(dyy))
				{
					rectTilesNew.x = x2 - (rectTilesNew.width >> 1);
					rectTilesNew.y = y2 - (rectTilesNew.height >> 1);
				}
			}
			
			/**
			 * Distance estimate without a square root: max + min/2. For dx=3, dy=4 it gives 3+4-1
			 * = 6, where the exact value is 5.
			 */
			public int hyp(final int x1, final int y1, final int x2, final int y2)
			{
				int dx = x2 - x1; if (dx < 0) dx = -dx;
				int dy = y2 - y1; if (dy < 0) dy = -dy;
				
				return dx + dy - ((dx <= dy ? dx : dy) >> 1);
			}
		
			public void unlockNextLevel()
			{
				loadingCounter++;
				switch(gameMode)
				{
					case 0:
	RMSObjects.createRMSConnect(5);
	
	if( !RMSObjects.rmsConnects[5].isExist() )
	{
		RMSObjects.rmsConnects[5].create();
	}
	
	// The bound keeps level+1 at 63 or below. The store is saved even when nothing was unlocked.
	if(level < 63 && RMSObjects.scoresEasy.getLocked(level + 1))
	{
		RMSObjects.scoresEasy.setUnlocked(level + 1);
		System.out.println( "UNLOCKED NEW LEVEL" );
	}
	
	RMSObjects.rmsConnects[5].save();
	RMSObjects.freeRMSConnect(5);
	break;
				case 1:
	RMSObjects.createRMSConnect(6);
	
	if( !RMSObjects.rmsConnects[6].isExist() )
	{
		RMSObjects.rmsConnects[6].create();
	}
	
	if(level < 63 && RMSObjects.scoresMedium.getLocked(level + 1))
	{
		RMSObjects.scoresMedium.setUnlocked(level + 1);
		System.out.println( "UNLOCKED NEW LEVEL" );
	}
	
	RMSObjects.rmsConnects[6].save();
	RMSObjects.freeRMSConnect(6);
				break;
				case 2:
	RMSObjects.createRMSConnect(7);
	
	if( !RMSObjects.rmsConnects[7].isExist() )
	{
		RMSObjects.rmsConnects[7].create();
	}
	
	if(level < 63 && RMSObjects.scoresHard.getLocked(level + 1))
	{
		RMSObjects.scoresHard.setUnlocked(level + 1);
		System.out.println( "UNLOCKED NEW LEVEL" );
	}
	
	RMSObjects.rmsConnects[7].save();
	RMSObjects.freeRMSConnect(7);
				break;	
				}
				loadingCounter--;
			}
			
			public void loadBestScore()
			{
				loadingCounter++;
				
				// Reset first so a failed load or an unhandled mode leaves 0 rather than a value
				// from the previous level.
				bestScore = 0;
				bestMedal = 0;
				
				switch(gameMode)
				{
					case 0:
	RMSObjects.createRMSConnect(5);
	
	if( !RMSObjects.rmsConnects[5].isExist() )
	{
		RMSObjects.rmsConnects[5].create();
	}
	
	if( RMSObjects.rmsConnects[5].load() )
	{
		bestScore = RMSObjects.scoresEasy.getScore(level);
		bestMedal = RMSObjects.scoresEasy.getMedal(level);
	}
	RMSObjects.freeRMSConnect(5);
				break;
				case 1:
	RMSObjects.createRMSConnect(6);
	
	if( !RMSObjects.rmsConnects[6].isExist() )
	{
		RMSObjects.rmsConnects[6].create();
	}
	
	if( RMSObjects.rmsConnects[6].load() )
	{
		bestScore = RMSObjects.scoresMedium.getScore(level);
		bestMedal = RMSObjects.scoresMedium.getMedal(level);
	}
	RMSObjects.freeRMSConnect(6);
				break;
				case 2:
	RMSObjects.createRMSConnect(7);
	
	if( !RMSObjects.rmsConnects[7].isExist() )
	{
		RMSObjects.rmsConnects[7].create();
	}
	
	if( RMSObjects.rmsConnects[7].load() )
	{
		bestScore = RMSObjects.scoresHard.getScore(level);
		bestMedal = RMSObjects.scoresHard.getMedal(level);
	}
	RMSObjects.freeRMSConnect(7);
				break;
				}		
				
				loadingCounter--;
			}


		public void playMusicGame()
			{
				if( !mainCanvas.isInterrupted() )
				{
					MainCanvas.soundManager.Stop();
					
					switch( screen )
					{
						// The game music loops (-1); the result music plays once.
						case 0:
							
							// the tutorial has its own music
							if (gameMode != 3)
								MainCanvas.soundManager.Play( Sounds.MUSIC_GAME1, -1 );
							else
								MainCanvas.soundManager.Play( Sounds.MUSIC_GAME2, -1 );
							
							break;
							
						case 1:
							
							MainCanvas.soundManager.Play( Sounds.MUSIC_RESULT, 1 );
							break;
					}


				}		
			}
		
		public void playSoundCombo()
		{
			// Multipliers of 1 or less use the first combo sound, and 12 or more use the last.
			if(comboMultiplier <= 1)
				SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_COMBO_1]);
			else if(comboMultiplier == 2)
				SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_COMBO_2]);
			else if(comboMultiplier == 3)
				SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_COMBO_3]);
			else if(comboMultiplier == 4)
				SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_COMBO_4]);
			else if(comboMultiplier == 5)
				SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_COMBO_5]); 
			else if(comboMultiplier == 6)
				SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_COMBO_6]); 
			else if(comboMultiplier == 7)
				SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_COMBO_7]); 
			else if(comboMultiplier == 8)
				SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_COMBO_8]);
			else if(comboMultiplier == 9)
				SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_COMBO_9]);
			else if(comboMultiplier == 10)
				SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_COMBO_10]);
			else if(comboMultiplier == 11)
				SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_COMBO_11]);
			else
				SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_COMBO_12]);
		}
		
		public void playSoundDealing()
		{
			switch(RandomNum.getRandomUInt(5))
			{
			case 0:
				SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_DEALING_1]);
				break;
			case 1:
				SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_DEALING_2]);
				break;
			case 2:
				SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_DEALING_3]);
				break;
			case 3:
				SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_DEALING_4]);
				break;
			case 4:
			// The default case covers any value outside 0..4.
			default:
				SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_DEALING_5]);
				break;
			}
		}
		
		public void playSoundDealingEnd()
		{
			SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_DESELECT_STONE]);
		}

		public void playSoundSelectStone()
		{
			SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_SELECT_STONE]);
		}

		public void playSoundDeselectStone()
		{
			SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_DESELECT_STONE]);
		}
		
		public void playSoundBlockedStone()
		{
			SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_BLOCKED_STONE]);
		}
		
		public void playSoundHint()
		{
			SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_HINT]);
		}
		
		public void playSoundRestart()
		{
			SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_RESTART]);
		}
		
		public void playSoundShuffle()
		{
			SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_SHUFFLE]);
		}

		public void playSoundUndo()
		{
			SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_UNDO]);
		}
		
		public void playSoundClick()
		{
			SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_MENU_CLICK]);
		}
		
		public void playSoundYes()
		{
			SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_MENU_YES]);
		}
		
		public void playSoundNo()
		{
			SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_MENU_NO]);
		}
		
		public void playSoundResultTotal(int level)
		{
			switch(level)
			{
			case 0:
				SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_RESULT_TOTAL_1]);
				break;
			case 1:
				SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_RESULT_TOTAL_2]);
				break;
			default:
			case 2:
				SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_RESULT_TOTAL_3]);
				break;
			}
		}
		
		public void playSoundResultMedal(int medal)
		{
			switch(medal)
			{
			case 0:
				SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_RESULT_CUP_1]);
				break;
			case 1:
				SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_RESULT_CUP_2]);
				break;
			case 2:
			default:
				SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_RESULT_CUP_3]);
				break;
			}
		}
		
		public void playSoundResultCounting(int level)
		{
			switch(level)
			{
			case 0:
				SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_RESULT_COUNTING_1]);
				break;
			case 1:
				SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_RESULT_COUNTING_2]);
				break;
			case 2:
			default:
				SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_RESULT_COUNTING_3]);
				break;
			}
		}
		
		public void playSoundFinish()
		{
			SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_FINISH]);
		}
		
		public void playSoundStatusBarIn()
		{
			SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_MENU_STATUS_BAR_IN]);
		}
		
		public void playSoundStarLost()
		{
			SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_STAR_LOST]);
		}

		/**
		 * Simulates clearing the board by removing random pairs of free tiles, and records the
		 * removal order. Mode 3 is always accepted. An empty or odd-sized board returns false.
		 */
		private boolean checkLevel()
		{
			boolean result;
			
			if (gameMode == 3)
			{
				result = true;
			}
			else
			{
			
			loading = true;
			result = false;

			int countT = tilesCount;
			byte showedT[] = showed;
			byte[] stonesT = stones;
			int[] positionT = tilesOrder;
			byte[] actiT = active;

			int counter = 0;
			
			listOfTiles = new int[tilesCount][tilesCount];

			if (tilesCount % 2 == 1)
			{
				System.out.println("Neparny pocet kamenov...");
				result = false;
			}
			else
			{
				
				int delete = 0;
				
				// removes random pairs of free tiles until the board is empty
				while (delete < tilesCount)
				{
					// delete counts every removed tile across the whole board. It is rebuilt each
					// pass and ends the loop once all tiles are gone.
					delete = 0;
					
					int[] a = new int[tilesCount];
					int m = 0;
					
					for (int i = 0; i < a.length; i++)
						a[i] = -1;
					
					// Called every pass before the free flags are read, so each pass sees the
					// previous removals.
					setStones();

					for (int i = 0; i < tilesCount; i++)
					{
						// A tile is free here when it is not removed (-128) and both of its flags
						// are 1.
						if (showed[i] != -128 && active[i] == 1 && stones[i] == 1)
						{
							a[m] = tilesOrder[i];
							m++;
						}
					}
			
					// With more than two tiles left, a pass cannot empty the board. So the last
					// pass always lands here, and this is the only place result becomes true.
					if (m == 2)
					{
						int rand1 = 0;
						int rand2 = 1;
						
						for (int i = 0; i < tilesOrder.length; i++)
						{
							
							if (tilesOrder[i] == a[rand1] || tilesOrder[i] == a[rand2])
							{
								
								showed[i] = -128;
								// Entries 2j and 2j+1 are always a pair removed together. The
								// faces are assigned on that basis.
								listOfTiles[0][counter] = tilesOrder[i];
								counter++;
							}
							if (showed[i] == -128)
								delete++;
						}
						result = true;
					}
					else if (m > 1)
					{
						// rand2 is redrawn until it differs from rand1, so two different tiles are
						// removed.
						int rand1 = getRandomUInt(m);
					
						int rand2 = getRandomUInt(m);

						if (rand1 == rand2)
							for (rand2 = getRandomUInt(m); rand2 == rand1; rand2 = getRandomUInt(m));
							
						for (int i = 0; i < tilesOrder.length; i++)
						{
							if (tilesOrder[i] == a[rand1] || tilesOrder[i] == a[rand2])
							{
								showed[i] = -128;

								listOfTiles[0][counter] = tilesOrder[i];
								counter++;
							}
							if (showed[i] == -128)
								delete++;
						}
					}
					else if (m == 1)
					{
						System.out.println("je len jeden aktivny kamen...");
						result = false;
						
						// restores the board state saved before the check
						tilesCount = countT;
						tilesOrder = positionT;
						for (int i = 0; i < showed.length; i++)
							showedT[i] = 1;
						showed = showedT;
						stones = stonesT;
						active = actiT;
						return result;
					}
				}
				if (result == true)
				{
					tilesNumber = new int[42];
					resetTiles();
					setTilesAfterCheckGame();
				}
				System.out.println("CHECK TEST IS ENDED...");
			}
			}
			
			
			return result;
		}


		/**
		 * Gives each removed pair matching faces, so the removal order found by checkLevel stays
		 * playable. tilesCount must be even, since each pass uses two entries.
		 */
		private void setTilesAfterCheckGame()
		{
			int notSetTile = listOfTiles[0].length;
			int notUseTile = 42;

			int counter = 0;
			int rand = 0;
			
			while (notSetTile > 0)
			{
				// Once fewer than five faces are unused, the pool is refilled, so faces repeat on
				// large boards.
				if (notUseTile < 5)
				{
					resetTiles();
					notUseTile = 42;
					continue;
				}
				rand = getRandomUInt(42);
				while (tilesNumber[rand] == -1)
					rand = getRandomUInt(42);

				listOfTiles[1][counter] = rand;
				counter++;
				notSetTile--;
			
				tilesNumber[rand] = -1;
				notUseTile--;
				
				switch (rand)
				{
				// Faces 34-37 form one group and 38-41 another. A member matches any other member
				// of its group, so the partner is a different face from that group.
				case 34:
				case 35:
				case 36:
				case 37:
					
					// pairs with another tile of the same group
					while (tilesNumber[rand] == -1)
						rand = getRandomUInt(32) % 4 + 34;
					
					listOfTiles[1][counter] = rand;
					counter++;
					notSetTile--;
					
					tilesNumber[rand] = -1;
					notUseTile--;
					break;
				case 38:
				case 39:
				case 40:
				case 41:
					
					// pairs with another tile of the same group
					while (tilesNumber[rand] == -1)
						rand = getRandomUInt(32) % 4 + 38;
					
					listOfTiles[1][counter] = rand;
					counter++;
					notSetTile--;
					
					tilesNumber[rand] = -1;
					notUseTile--;
					break;
				default:
					
					// ordinary tiles are paired with an identical tile
					listOfTiles[1][counter] = rand;
					counter++;
					notSetTile--;
					
					tilesNumber[rand] = -1;
					break;
				}
			}
			
			// restart() runs before the faces are written into tiles.
			restart();
			
			for (int x = 0; x < listOfTiles[0].length; x++)
			{
				int c = listOfTiles[0][x];

				for (int y = 0; y < tilesOrder.length; y++)
				{
					if (tilesOrder[y] == c)
						tiles[y] = (byte) listOfTiles[1][x];
				}

			}
		
		}
		
		/**
		 * Each slot holds its own face index, and -1 marks a face as taken.
		 */
		private void resetTiles()
		{
			for (int i = 0; i < tilesNumber.length; i++)
			{
				tilesNumber[i] = i;
			}
		}
	}
