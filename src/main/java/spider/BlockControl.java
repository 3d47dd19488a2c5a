/*
 * Moves and draws the level's platforms, ten fruits and a red block, and finds where the spider's
 * web lands. setLevel loads positions from LevelTable and picks fruit kinds. tick moves each
 * platform around three waypoints and carries the attached spider through shiftView. landOn picks
 * the platform the web crosses, and collectItems removes the fruits the head touches. When
 * fruitsLeft reaches zero the red block descends; landing on it sets dropping, and tick then
 * lowers and lifts it until finished is set.
 */
package spider;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BlockControl{

	/**
	 * Rows 0-7 are moving platforms and row 8 is the red block; the ten fruit rows are the
	 * fruits that can be taken.
	 */
	public short[][] blockPositions = new short[9][2];
	/**
	 * Fruit coordinates in pixels; an x of -400 marks a collected fruit, so collectItems skips it
	 * and paint draws it off the clip.
	 */
	public short[][] fruitPositions = new short[10][2];
	public Image redBlockImage;
	public Image blockImage;
	public Image ledgeImage;
	/**
	 * Only read for ROW_LOW platforms: true while one runs its path. tick sets it when the spider
	 * is detached from its target platform, landOn sets it when the web moves elsewhere, and it
	 * clears when the platform is back on leg 0.
	 */
	public boolean[] blockFlags = new boolean[8];
	public short[] blockStates = new short[8];
	/**
	 * Platforms and fruit animations stay still until tickCounter has passed this value; setLevel
	 * sets it but leaves tickCounter as it is.
	 */
	public short tickLimit;
	public Animation[] fruitSprites = new Animation[3];
	public Random random;

	public static final short ROW_NONE = 0;
	public static final short ROW_MID = 1;
	public static final short ROW_LOW = 2;
	public short[] fruitKinds = new short[10];
	public short level = 0;
	public short ticks = 0;
	public long tickCounter = 0;
	public static final int INDEX_NONE = 0;
	public static final int DROP_LIMIT = 12;
	public static final int DROP_START = 51;
	public int targetBlock = -1;
	public boolean dropping = false;
	public boolean finished = false;
	public Position spritePoint = new Position();
	public short fruitsLeft = 10;


	/**
	 * Seeds random, which setLevel needs, so this or loadImagesAlt must run before a resetting
	 * setLevel. images holds platform, ledge, fruit strip and red block in that order; the strip
	 * becomes three two-frame animations 17 px high: kind 0 at x 0 and 12, kind 1 14 px wide at x
	 * 24 and 38, kind 2 at x 52 and 64.
	 */
	public void loadImages(Image[] images){
		random = new Random(System.currentTimeMillis());

		blockImage = images[0];
		ledgeImage = images[1];
		fruitSprites[0] = new Animation(0);
		fruitSprites[0].addFrame(Sprite.createRegion(images[2], (short)(Spider.SPRITE_SIZE*0), (short)0, Spider.SPRITE_SIZE, (short)17));
		fruitSprites[0].addFrame(Sprite.createRegion(images[2], (short)(Spider.SPRITE_SIZE*1), (short)0, Spider.SPRITE_SIZE, (short)17));
		fruitSprites[1] = new Animation(0);
		fruitSprites[1].addFrame(Sprite.createRegion(images[2], (short)(Spider.SPRITE_SIZE*2), (short)0, (short)(Spider.SPRITE_SIZE+2), (short)17));
		fruitSprites[1].addFrame(Sprite.createRegion(images[2], (short)(Spider.SPRITE_SIZE*3+2), (short)0, (short)(Spider.SPRITE_SIZE+2), (short)17));
		fruitSprites[2] = new Animation(0);
		fruitSprites[2].addFrame(Sprite.createRegion(images[2], (short)52, (short)0, Spider.SPRITE_SIZE, (short)17));
		fruitSprites[2].addFrame(Sprite.createRegion(images[2], (short)64, (short)0, Spider.SPRITE_SIZE, (short)17));
		redBlockImage = images[3];
		images = null;
	}


	/**
	 * Same as loadImages for a strip of equal 14 px frames: kind i uses x 28*i and 28*i+14, e.g.
	 * kind 2 at 56 and 70.
	 */
	public void loadImagesAlt(Image[] images){
		random = new Random(System.currentTimeMillis());
		blockImage = images[0];
		ledgeImage = images[1];
		for(int i=0; i < 3; i++){
			fruitSprites[i] = new Animation(0);
			fruitSprites[i].addFrame(Sprite.createRegion(images[2], (short)(0+i*28), (short)0, (short)14, (short)17));
			fruitSprites[i].addFrame(Sprite.createRegion(images[2], (short)(14+i*28), (short)0, (short)14, (short)17));
		}
		redBlockImage = images[3];
		images = null;
	}


	/**
	 * Any exception, such as an index outside the LevelTable arrays, is printed and ends this tick
	 * early.
	 */
	public void tick(Spider spider){
		int move = 3;
		int pause = 6;
		int swing = 3;

		try{
			// After all ten fruits are taken the red block slides down 2 px per tick to its start row.
			// Once landed on, it moves 3 px down for 6 ticks, then rises 3 px per tick, carrying
			// the spider until y -80.
			if(fruitsLeft == 0){
				if(!dropping){
					// From setLevel's start of -200 and a start row of 40, this descent takes 120
					// ticks at 2 px.
					if(blockPositions[8][1] < LevelTable.pusherStart[level][1]){
						blockPositions[8][1] += move-1;
					}
				}else{
					if(ticks++ < pause){
						blockPositions[8][1] += move;
						spider.shiftView(0, move);
					}else{
						blockPositions[8][1] -= swing;
						spider.shiftView(0, -swing);
					}
					// E.g. from a start row of 40 it sinks 18 px to 58 in 6 ticks, then needs 46
					// ticks of 3 px to reach -80.
					if(blockPositions[8][1] <= -80){
						finished = true;
					}
				}
			}
			if(tickCounter++ > tickLimit){
				for(int i = 0; i < 8; i++){
					if(LevelTable.blockTypes[level][i] != ROW_NONE){
						// A ROW_LOW platform waits until the spider is detached while this
						// platform is still targetBlock, then runs until it is back on leg 0.
						if(LevelTable.blockTypes[level][i] == ROW_LOW && !blockFlags[i]){
							if(spider.attached || targetBlock != i){
								continue;
							}
							blockFlags[i] = true;
						}
						short walkStep = (short)((blockStates[i]+1)%3);
						int nextX = LevelTable.blockPaths[level][i][walkStep][0]-blockPositions[i][0];
						int nextY = LevelTable.blockPaths[level][i][walkStep][1]-blockPositions[i][1];
						// A leg ends when both gaps to the next waypoint are no larger than one
						// unscaled step; the platform then snaps onto that waypoint. E.g. with
						// step (1,0) and 1 px left in x, it snaps and takes the next leg's step.
						if(Math.abs(nextX) <= Math.abs(LevelTable.blockSteps[level][i][blockStates[i]][0])
															&& Math.abs(nextY) <= Math.abs(LevelTable.blockSteps[level][i][blockStates[i]][1])){
							blockStates[i] = (short)walkStep;
							if(LevelTable.blockTypes[level][i] == ROW_LOW){
								// On reaching leg 1 a ROW_LOW platform snaps straight to waypoint
								// 2; on reaching leg 0 it stops and gives up targetBlock.
								if(blockStates[i] == 1){
									walkStep = 2;
								}else if(blockStates[i] == 0){
									blockFlags[i] = false;
									if(targetBlock == i){
										targetBlock = -1;
									}
								}
							}
							blockPositions[i][0] = LevelTable.blockPaths[level][i][walkStep][0];
							blockPositions[i][1] = LevelTable.blockPaths[level][i][walkStep][1];
						}
						// Each step unit moves three pixels per tick.
						blockPositions[i][0] += LevelTable.blockSteps[level][i][blockStates[i]][0]*3;
						blockPositions[i][1] += LevelTable.blockSteps[level][i][blockStates[i]][1]*3;
						// The spider hanging on this platform moves by the same amount.
						if(targetBlock == i){
							spider.shiftView(LevelTable.blockSteps[level][i][blockStates[i]][0]*3, LevelTable.blockSteps[level][i][blockStates[i]][1]*3);
						}
					}
				}
				for(int i=0; i < 3; i++){
					fruitSprites[i].advance();
				}
			}
		}catch(Exception exception){
			System.out.println(exception.toString() + "in BlockControl's tick()");
		}
	}


	public void setLevel(short newLevel, boolean reset, short speed){
		level = newLevel;
		if(!reset){
			return;
		}
		for(int i = 0; i < 8; i++){
			blockStates[i] = 0;
			blockPositions[i][0] = LevelTable.blockPaths[level][i][0][0];
			blockPositions[i][1] = LevelTable.blockPaths[level][i][0][1];
			fruitPositions[i][0] = LevelTable.fruitStarts[level][i][0];
			fruitPositions[i][1] = LevelTable.fruitStarts[level][i][1];
			blockFlags[i] = false;
		}
		blockPositions[8][0] = LevelTable.pusherStart[level][0];
		// The red block starts 200 px above the screen.
		blockPositions[8][1] = -200;
		fruitPositions[8][0] = LevelTable.fruitStarts[level][8][0];
		fruitPositions[8][1] = LevelTable.fruitStarts[level][8][1];
		fruitPositions[9][0] = LevelTable.fruitStarts[level][9][0];
		fruitPositions[9][1] = LevelTable.fruitStarts[level][9][1];
		fruitsLeft = 10;
		tickLimit = speed;
		targetBlock = -1;
		dropping = false;
		finished = false;
		ticks = 0;
		// Each fruit pair takes one base-3 digit of the random number, so kinds stay 0-2. E.g. 100
		// gives 1, 0, 2, 0, 1 for pairs 0-1, 2-3, 4-5, 6-7, 8-9.
		int randomNum = Math.abs(random.nextInt());

		fruitKinds[0] = fruitKinds[1] = (short)(randomNum%3);
		fruitKinds[2] = fruitKinds[3] = (short)((short)(randomNum%9)/3);
		fruitKinds[4] = fruitKinds[5] = (short)((short)(randomNum%27)/9);
		fruitKinds[6] = fruitKinds[7] = (short)((short)(randomNum%81)/27);
		fruitKinds[8] = fruitKinds[9] = (short)((short)(randomNum%243)/81);
	}


	public void paint(Graphics g){
		g.setClip(0, 0, 176, 208);
		for(int i = 0; i < 10; i++){
			spritePoint.setPosition(fruitPositions[i][0], fruitPositions[i][1]);
			fruitSprites[fruitKinds[i]].draw(g, spritePoint);
		}

		// The loop leaves i at 8, so the red block is drawn from row 8.
		int i = 0;
		while(i < 8){
			if(LevelTable.blockTypes[level][i] == ROW_LOW){
				g.drawImage(ledgeImage, blockPositions[i][0], blockPositions[i][1], Graphics.TOP|Graphics.LEFT);
			}else{
				g.drawImage(blockImage, blockPositions[i][0], blockPositions[i][1], Graphics.TOP|Graphics.LEFT);
			}
			i++;
		}
		if(fruitsLeft == 0){
			g.drawImage(redBlockImage, blockPositions[i][0], blockPositions[i][1], Graphics.TOP|Graphics.LEFT);
		}
	}


	/**
	 * For each platform it finds where the aimed web line crosses the surface row (top + 7). It
	 * attaches the anchor to the qualifying crossing nearest headX+16. It returns false in every
	 * case; the outcome is left in targetBlock, dropping and the spider's fields.
	 */
	public boolean landOn(Spider spider){
		int shortestLength = 9999;
		int lastBlock = targetBlock;

		for(int i = 0; i < 9; i++){
			// The red block cannot be landed on before it reaches its start row.
			if(i == 8 && blockPositions[8][1] < LevelTable.pusherStart[level][1]){
				continue;
			}
			if(blockPositions[i][1] > 268){
				continue;
			}
			int landX = 0;
			int spiderY = spider.anchorPoint.posY/Spider.SUBPIXEL;
			// where the web line meets the block's row
			switch(spider.facing){
				case Spider.DIR_LEFT:
					landX = blockPositions[i][1]+7-(spider.anchorPoint.posY-spider.anchorPoint.posX)/Spider.SUBPIXEL;
					break;

				case Spider.DIR_RIGHT:
					landX = spider.anchorPoint.posX/Spider.SUBPIXEL;
					break;

				case Spider.DIR_UP:
					landX = -(blockPositions[i][1]+7)+(spider.anchorPoint.posY+spider.anchorPoint.posX)/Spider.SUBPIXEL;
					break;

			}
			// Accepted when the crossing is at least 5 px inside both ends of a 51 px platform and
			// the surface row lies between the anchor tip and 16 px below the head.
			if(landX >= blockPositions[i][0]+5 && landX <= blockPositions[i][0]+51-5 && blockPositions[i][1]+7 > spiderY && blockPositions[i][1]+7 < spider.headPoint.posY/Spider.SUBPIXEL+16){
				int halfWidth = Math.abs((spider.headPoint.posX/Spider.SUBPIXEL+16)-landX);
				// Keeps the crossing closest to headX+16; e.g. with the head at x 60, crossings at
				// 70 and 90 give 6 and 14, so 70 wins.
				if(shortestLength > halfWidth){
					shortestLength = halfWidth;
					spider.attached = true;
					spider.aiming = false;
					spider.anchorPoint.posX = landX*Spider.SUBPIXEL;
					spider.anchorPoint.posY = ((blockPositions[i][1]+7)*Spider.SUBPIXEL);
					targetBlock = i;
				}
			}
		}
		// Landing on the red block starts its ride; blocked makes Spider.releaseDirection ignore
		// aim-key releases.
		if(targetBlock == 8){
			dropping = true;
			ticks = 0;
			spider.blocked = true;
		}
		// When the web moves off a ROW_LOW platform, that platform is set running.
		if(targetBlock != lastBlock && lastBlock >= INDEX_NONE && targetBlock <= 8){
			if(LevelTable.blockTypes[level][lastBlock] == ROW_LOW){
				blockFlags[lastBlock] = true;
			}
		}
		return false;
	}


	public int collectItems(Spider spider){
		int headX;
		int headY;
		int fruits = 0;

		for(int i = 0; i < 10; i++){
			// -400 marks a collected fruit.
			if(fruitPositions[i][0] != -400){
				headX = spider.headPoint.posX/Spider.SUBPIXEL-fruitPositions[i][0];
				headY = spider.headPoint.posY/Spider.SUBPIXEL-fruitPositions[i][1];
				// The hit box runs 8 px left to 13 px right and 12 px up to 11 px down of the
				// fruit.
				if(headX >= -8 && headX <= 13){
					if(headY >= -12 && headY <= 11){
						fruits++;
						fruitPositions[i][0] = -400;
						fruitsLeft--;
					}
				}
			}
		}
		// While no fruit is taken, the red block is parked at its start column 30 px above the
		// screen.
		if(fruitsLeft == 10){
			ticks = 0;
			blockPositions[8][0] = LevelTable.pusherStart[level][0];
			blockPositions[8][1] = -30;
		}
		return fruits;
	}
}
