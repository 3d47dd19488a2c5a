/*
 * Simulates the spider's web-swinging in fixed point, 300 units per pixel. moveDirection places
 * the anchor at a fixed aim offset and detaches; BlockControl.landOn may then attach it to a
 * platform. Each update either flies freely under gravity, moves the head out to the end of a taut
 * 40 px web (state 4), or swings it round the anchor (STATE_SHOOT). Releasing the key launches it
 * along the swing. shiftView lets moving platforms carry anchor, head and target together, and
 * hasFallen reports a drop below the screen.
 */
package spider;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Spider {

	private Sprite[] sprites = new Sprite[4];
	private int tickCount;
	public static final short SPRITE_SIZE = 12;
	public static final short WEB_REACH = 40;
	public static final short HOOK_REACH = 48;
	public static final short HALF_SPRITE = 12;
	public static final short STEP_SIZE = 1;
	public static final short SWING_SPEED = 60;
	/**
	 * Positions and velocities are in 1/300 px; divide by this to draw, e.g. 18000 is x 60.
	 */
	public static final int SUBPIXEL = 300;
	public static final int MAX_TRIES = 2;
	public static final short DIR_LEFT = 0;
	public static final short DIR_RIGHT = 1;
	public static final short DIR_UP = 2;
	public static final short DIR_DOWN = 3;
	public static final short DIR_SHOOT = 4;
	public static final short RELEASE_DELAY = 10;
	public static final int VIEW_LIMIT = 600;
	public static final short BLOCK_SIZE = 16;
	public static final short TILE_SIZE = BLOCK_SIZE;
	public static final short STATE_IDLE = 0;
	public static final short STATE_CLIMB = 1;
	public static final short STATE_SHOOT = 2;
	public static final short STATE_LAND = 3;
	public short facing = DIR_RIGHT;
	public static final short FRAME_TIMER = 10;
	public static final short MAX_ANGLE = 314*3;
	public static final short MAX_FRAMES = 10;

	public int frameCounter = 0;
	/**
	 * STATE_IDLE is free flight, STATE_SHOOT swinging, 4 moving out to the web's end; other values
	 * do nothing in update.
	 */
	public short state;
	public boolean attached = false;
	public boolean ready = false;
	public boolean blocked = false;
	public int velocityX = STEP_SIZE*2;
	public int angle = -80;
	public int velocityY = -SWING_SPEED*3/2;
	public Position headPoint = new Position();
	/**
	 * Point on the 40 px circle round the anchor, at the current angle, that the head moves toward
	 * in state 4.
	 */
	public Position targetPoint = new Position();
	public int angleStep = 1;
	public int pendingDirection;
	public int lastDirection;
	public boolean swinging = false;
	public boolean aiming = false;
	public boolean launching = false;
	public Position anchorPoint = new Position();
	public Position spriteOrigin = new Position();


	public Spider(){
		anchorPoint.setPosition(80, 80);
		loadImages();
		reset();
	}


	public void loadImages(){
		try{
			Image mySprite;

			mySprite = Image.createImage("/man.png");
			for(int i=0; i < 4; i++){
				sprites[i] = new Sprite();
			}
			sprites[DIR_LEFT].initSprite(mySprite, (short)0, (short)0, (short)15, (short)19);
			sprites[DIR_UP].initSprite(mySprite, (short)15, (short)0, (short)15, (short)19);
			sprites[DIR_DOWN].initSprite(mySprite, (short)30, (short)0, (short)16, (short)19);
			sprites[DIR_RIGHT].initSprite(mySprite, (short)46, (short)0, (short)16, (short)19);
		}catch(Exception exception){
			System.out.println(exception.toString() + " in CSpider's create()");
		}
	}


	/**
	 * The swinging sprite depends on which side of the anchor the head is. While aiming or
	 * attached it draws the web line, a bar at the anchor when attached, and an 8 px pointer from
	 * the hand at -angle-90.
	 */
	public void paint(Graphics g){

		int webX;
		int webY;
		int handX;
		int handY;

		g.setColor(255, 255, 255);
		webX = anchorPoint.posX/SUBPIXEL;
		webY = anchorPoint.posY/SUBPIXEL;
		handX = headPoint.posX/SUBPIXEL;
		handY = headPoint.posY/SUBPIXEL;
		spriteOrigin.setPosition(handX-BLOCK_SIZE/2, handY-BLOCK_SIZE/2);
		if(swinging){
			if(headPoint.posX < anchorPoint.posX){
				sprites[DIR_LEFT].draw(g, spriteOrigin);
			}else{
				sprites[DIR_UP].draw(g, spriteOrigin);
			}
		}else{
			sprites[DIR_RIGHT].draw(g, spriteOrigin);
		}
		if(aiming || attached){
			g.setClip(0, 0, 176, 208);
			g.setColor(255, 255, 255);
			g.drawLine(handX, handY, webX, webY);
			if(attached){
				g.drawLine(webX-2, webY-1, webX+2, webY-1);
				g.drawLine(webX-2, webY, webX+2, webY);
			}
			g.drawLine(webX-4, webY+3, webX, webY);
			g.setColor(255, 255, 255);
			g.drawLine(handX, handY, handX+8*TrigTables.sin(-angle-90)/10000, handY+8*TrigTables.cos(-angle-90)/10000);
		}
	}


	public void update(){
		tickCount++;
		if(attached){
			int webX = anchorPoint.posX/SUBPIXEL;
			int webY = anchorPoint.posY/SUBPIXEL;
			// Releases the web once its anchor leaves the 176x208 screen.
			if(webX > 176 || webX < 0 || webY > 208 || webY < 0){
				releaseDirection(lastDirection);
			}
		}

		switch(state){
			case STATE_IDLE:
				// When the web goes taut, tryAttach switches to state 4 and free flight is skipped
				// this update.
				if(tryAttach()){
					break;
				}
				// Each update moves 5 velocity steps plus 150 units (half a pixel) down, then
				// gravity adds 60. From reset's velocityY of -900 the head first rises 4350 units
				// (14.5 px); it stops rising after 15 updates, and launching clears on the 16th.
				headPoint.posX += velocityX*RELEASE_DELAY/2;
				headPoint.posY += velocityY*RELEASE_DELAY/2+150;
				if(!isAttached()){
					anchorPoint.posX += velocityX*RELEASE_DELAY/2;
					anchorPoint.posY += velocityY*RELEASE_DELAY/2+150;
				}
				// gravity
				velocityY += 60;
				if(velocityY > 0){
					launching = false;
				}
				break;

			case STATE_SHOOT:
				angle += angleStep;
				// The head sits 40 px from the anchor at the current angle; TrigTables values are
				// divided by 10000 as fixed-point fractions.
				headPoint.posX = anchorPoint.posX+(WEB_REACH*TrigTables.cos(angle)*SUBPIXEL/10000);
				headPoint.posY = anchorPoint.posY+(WEB_REACH*TrigTables.sin(angle)*SUBPIXEL/10000);
				if(Math.abs(angleStep) < 10 && frameCounter++ > FRAME_TIMER){
					angleStep += TrigTables.negativeSign(angleStep)*2;
					frameCounter = 0;
				}
				break;

			// moving out to the end of the web before swinging
			case 4:{
				int dx = Math.abs(headPoint.posX-targetPoint.posX)/SUBPIXEL;
				int dy = Math.abs(headPoint.posY-targetPoint.posY)/SUBPIXEL;

				// Once within about 1.4 px (squared whole-pixel distance 2) of the target, the
				// swing begins.
				if(dx*dx+dy*dy <= 2){
					state = STATE_SHOOT;
					frameCounter = 0;
					return;
				}

				headPoint.posX += velocityX;
				headPoint.posY += velocityY;
				targetPoint.posX = anchorPoint.posX+(WEB_REACH*TrigTables.cos(angle)*SUBPIXEL/10000);
				targetPoint.posY = anchorPoint.posY+(WEB_REACH*TrigTables.sin(angle)*SUBPIXEL/10000);
				// Velocity is a third of the remaining gap, so the head closes about a third per
				// update; the head moves before this recalculation.
				velocityX = (targetPoint.posX-headPoint.posX)/3;
				velocityY = (targetPoint.posY-headPoint.posY)/3;
			}
		}
	}


	public void reset(){
		state = STATE_IDLE;
		velocityX = 60;
		angle = 0;
		velocityY = -900;
		attached = false;
		ready = true;
		blocked = false;
		aiming = false;
		// 6 means no direction
		pendingDirection = 6;
		lastDirection = 6;
		// Pixel (60, 224) is below the 208-pixel screen; launching keeps hasFallen false while it
		// rises.
		anchorPoint.setPosition(18000, 67200);
		headPoint.setPosition(18000, 67200);
		launching = true;
	}


	public void moveDirection(int direction){
		// Keys pressed while attached and not yet ready are queued in pendingDirection.
		if(attached && !ready){
			pendingDirection = direction;
			return;
		}
		switch(direction){
			case Canvas.UP:
				// UP aims 8 px right and 45 px up; LEFT aims 40 px left and up; RIGHT aims 56 px
				// right and 40 up.
				anchorPoint.posX = headPoint.posX+2400;
				anchorPoint.posY = headPoint.posY-13500;
				facing = DIR_RIGHT;
				aiming = true;
				break;

			case Canvas.LEFT:
				anchorPoint.posX = headPoint.posX-WEB_REACH*SUBPIXEL;
				anchorPoint.posY = headPoint.posY-WEB_REACH*SUBPIXEL;
				facing = DIR_LEFT;
				aiming = true;
				break;

			case Canvas.RIGHT:
				anchorPoint.posX = headPoint.posX+16800;
				anchorPoint.posY = headPoint.posY-WEB_REACH*SUBPIXEL;
				facing = DIR_UP;
				aiming = true;
				break;
		}

		// Any aim key detaches, clears ready and runs one update at once.
		if(direction == Canvas.LEFT || direction == Canvas.UP || direction == Canvas.RIGHT){
			lastDirection = direction;
			attached = false;
			state = STATE_IDLE;
			ready = false;
			update();
		}
	}


	public void releaseDirection(int direction){
		if(pendingDirection == direction){
			pendingDirection = 6;
		}
		// A release of a key other than the last aimed one is ignored unless ready.
		if(lastDirection != direction && !ready){
			return;
		}
		switch(direction){
			case Canvas.UP:
			case Canvas.LEFT:
			case Canvas.RIGHT:
				// blocked, set by landing on the red block, keeps the web on.
				if(blocked){
					return;
				}
				if(swinging){
					// Leaving a swing turns the angular speed into a velocity along the tangent
					// (angle + 90).
					velocityX = angleStep*WEB_REACH*TrigTables.cos(90+angle)/10000/2;
					velocityY = angleStep*WEB_REACH*TrigTables.sin(90+angle)/10000/2;
				}
				attached = false;
				aiming = false;
				swinging = false;
				facing = DIR_RIGHT;
				state = STATE_IDLE;
				ready = false;
				break;
		}
		if(pendingDirection == lastDirection || !(direction == Canvas.LEFT || direction == Canvas.UP || direction == Canvas.RIGHT)){
			pendingDirection = 6;
		}else{
			moveDirection(pendingDirection);
		}
	}


	public boolean isAttached(){
		return attached;
	}


	public boolean tryAttach(){
		try{
			if(!isAttached()){
				return false;
			}
			// The web is taut when the head is at least 40 px from the anchor; the check compares
			// squares to avoid a root. A slack web leaves the spider in free flight.
			if((headPoint.posX-anchorPoint.posX)*(headPoint.posX-anchorPoint.posX)+(headPoint.posY-anchorPoint.posY)*(headPoint.posY-anchorPoint.posY)-WEB_REACH*WEB_REACH*SUBPIXEL*SUBPIXEL >= 0L){
				angle = TrigTables.atan2(Math.abs(headPoint.posX-anchorPoint.posX), headPoint.posY-anchorPoint.posY);
				if(headPoint.posX-anchorPoint.posX < 0){
					angle = 180-angle;
				}
				targetPoint.posX = anchorPoint.posX+(WEB_REACH*TrigTables.cos(angle)*SUBPIXEL/10000);
				targetPoint.posY = anchorPoint.posY+(WEB_REACH*TrigTables.sin(angle)*SUBPIXEL/10000);
				// The cross-product sign picks the swing direction, angleStep -5 or 5. The head
				// then moves 2 px per axis per update toward the point 5 angle units along.
				if((anchorPoint.posY-headPoint.posY)*(anchorPoint.posX-targetPoint.posX) > (anchorPoint.posY-targetPoint.posY)*(anchorPoint.posX-headPoint.posX)){
					angleStep = -5;
				}else{
					angleStep = 5;
				}
				angle += angleStep;
				targetPoint.posX = anchorPoint.posX+(WEB_REACH*TrigTables.cos(angle)*SUBPIXEL/10000);
				targetPoint.posY = anchorPoint.posY+(WEB_REACH*TrigTables.sin(angle)*SUBPIXEL/10000);
				velocityX = TrigTables.negativeSign(targetPoint.posX-headPoint.posX)*2*SUBPIXEL;
				velocityY = TrigTables.negativeSign(targetPoint.posY-headPoint.posY)*2*SUBPIXEL;
				state = 4;
				swinging = true;
				launching = false;
				return true;
			}else{
				state = STATE_IDLE;
				return false;
			}

		}catch(Exception exception){
			System.out.println(exception.toString());
		}
		return false;
	}


	public boolean hasFallen(){
		int webY = anchorPoint.posY/SUBPIXEL;

		// A drop below 258 px counts as a fall only while not launching, and never while aiming or
		// attached with the anchor above 208.
		if(((aiming) || (attached)) && (webY < 208)){
			return false;
		}
		if(headPoint.posY/SUBPIXEL > 258){
			return !launching;
		}
		return false;
	}


	public void shiftView(int dx, int dy){
		// Only an attached spider moves; dx and dy are whole pixels.
		if(!attached){
			return;
		}
		anchorPoint.posX += dx*SUBPIXEL;
		anchorPoint.posY += dy*SUBPIXEL;
		targetPoint.posX += dx*SUBPIXEL;
		targetPoint.posY += dy*SUBPIXEL;
		headPoint.posX += dx*SUBPIXEL;
		headPoint.posY += dy*SUBPIXEL;
	}
}
