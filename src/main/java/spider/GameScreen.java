/*
 * Runs the game on one canvas, where the state held in gameStatus decides what paint draws, which
 * keys act and whether update moves the game. The constructor opens on the cover screen (8). From
 * the ready wait (2), a FIRE release starts play (1), and in play update runs the clock, the
 * playfield and the spider on each tick. A fall or a time-out costs a life and restarts the stage
 * through resetGame(false); losing with no lives left gives game over (4), and a finished
 * playfield gives the won state (3), whose FIRE loads the next stage through resetGame(true).
 * Layout assumes a fixed 176 by 208 area.
 */
package spider;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class GameScreen extends SpiderCanvas {

    private Image backImage;
    private Image coverImage;
    private Image menuIcon;
      private Image lifeImage;
    private Image twoImage;
    /**
     * True while resetGame loads stage images; during that time paint shows only a loading box and
     * update returns at once.
     */
    private boolean loading = false;
    public  static final short STATE_IDLE2 = 0;
    public  static final short STATE_SETUP=5;
    public  static final short STATE_LOADING=5;
    public  static final short STATE_GAME_OVER=4;
    public static final short STATE_HELP = 7;
    public static final short HINT_TICKS = 50;
    private short pendingState = 0;
    public static final short POINTS_PER_FRUIT = 10;
    public short bonus = 0;
    public static final short SCORE_STEP = 2000;
    /**
     * Counts playing ticks up to HINT_TICKS. Below that value, paint shows the Stage caption box
     * whenever play is not running; at or above it, the ready screen blinks the start hint
     * instead.
     */
    public long idleTicks;
    public BlockControl playfield=new BlockControl();
    private Spider spider;
    public SoundPlayer effects;
    private boolean running=true;

    /**
     * Registers this screen as the shared SpiderCanvas return screen, runs init, then shows the
     * cover screen (state 8).
     */
    public GameScreen(MYMIDlet gameMid, Displayable nextS) {
        super();
        SpiderCanvas.midlet=gameMid;
        SpiderCanvas.returnScreen=this;
        try {
            init();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        gameStatus=8;

        repaint(0,0,176,208);
    }

    /**
     * Loads the fixed art, the sound player and the spider, and sets four lives. The playfield
     * receives a four-slot image array that is left unfilled here. An exception stops loading at
     * the step that failed and is only printed.
     */
    public void loadResources() throws IOException {
        gameStatus=STATE_LOADING;
        try {
            coverImage=Image.createImage("/cover.png");
            backImage=Image.createImage("/back.png");
            lifeImage=Image.createImage("/life.png");
            twoImage=Image.createImage("/2.png");
            menuIcon=Image.createImage("/lmenu.png");

            effects=new SoundPlayer(this);
            spider=new Spider();
            Image innerImages[];
            innerImages= new Image[4] ;
            playfield.loadImages(innerImages);
            lives=4;
        }
        catch( Exception e) {
            System.out.println(e.toString()+"in create of maindisplay");
        }
    }

    public void onStart() {
        backImage=null;
        lifeImage=null;


    }


    /**
     * Stops the game thread first, then tears down the midlet and signals that it has exited.
     */
    public void quit() {
        this.stopThread();
        this.midlet.destroyApp(false);
        this.midlet.notifyDestroyed();
    }



    /**
     * loadStatic is true for a new stage, which reloads art and restarts the stage caption. It is
     * false after a lost life, which keeps the images and idleTicks. clockStart is the clock's
     * zero point and pauseStart marks the start of the ready wait.
     */
    public void resetGame(boolean loadStatic) {
        spider.reset();
        playfield.setLevel(gameTurn,loadStatic, (short) 5);

        // Both clocks start now. The FIRE release that ends the ready wait moves clockStart
        // forward by the time spent since pauseStart. timeLimit is in seconds, so 180 shows as
        // 3:00.
        clockStart = System.currentTimeMillis();
        timeLimit = 180;
        pauseStart = System.currentTimeMillis();
        // The state is 1 while the stage reloads and is set to 2 (ready wait) at the end in every
        // case.
        gameStatus=1;
        if (loadStatic) {
            idleTicks = 0;
            loading=true;
            // Forces the loading box onto the screen now, before the slow image loads below.
            this.repaint(0,0,getWidth(),getHeight());
            this.serviceRepaints() ;
            try {
            // Stages 1–3, 4–6 and 7 onward each use their own background and board images. Slots 0
            // and 1 hold boards, slot 2 the fruit and slot 3 the win board. The third set is
            // passed through loadImagesAlt.
            if (gameTurn>=0 && gameTurn<3) {
                Image innerImages[];
                innerImages= new Image[4] ;
                 backImage= null;
                 backImage= Image.createImage("/back.png");
                        innerImages[0]=      Image.createImage("/board1.png");
                        innerImages[1]=       Image.createImage("/board2.png");
                        innerImages[2]=      Image.createImage("/fruit.png");
                        innerImages[3]=      Image.createImage("/winboard.png");
                        playfield.loadImages(innerImages);
                        innerImages=null;

            }
            else if (gameTurn>=3 && gameTurn<6) {
                Image innerImages[];
                innerImages= new Image[4] ;
                 backImage= null;
                 backImage= Image.createImage("/back1.png");
                        innerImages[0]=      Image.createImage("/board3.png");
                        innerImages[1]=       Image.createImage("/board4.png");
                        innerImages[2]=      Image.createImage("/fruit.png");
                        innerImages[3]=      Image.createImage("/winboard.png");
                        playfield.loadImages(innerImages);
                        innerImages=null;
            }
            else if (gameTurn>=6) {
                Image innerImages[];
                innerImages= new Image[4] ;
                backImage= null;
                 backImage= Image.createImage("/back2.png");
                        innerImages[0]=      Image.createImage("/board5.png");
                        innerImages[1]=       Image.createImage("/board6.png");
                        innerImages[2]=      Image.createImage("/fruit1.png");
                        innerImages[3]=      Image.createImage("/winboard.png");
                        playfield.loadImagesAlt(innerImages);
                        innerImages=null;
            }
            System.gc();
                loading=false;

            }
            catch (Exception e) {
                System.out.println(e.toString()+" in new game");
            }
        }
        gameStatus=2;
    }

    /**
     * Records the key so that keyReleased can tell the key went down on this screen. The key is
     * ignored on the cover screen or while the menu is open. During play the direction stays held
     * until the matching release calls releaseDirection.
     */
    protected void keyPressed(int keyCode) {         // controls
        pendingKey = keyCode;
        if (8 == gameStatus || menuState!= -1) {
            return;
        }

                if (gameStatus==1) {
                    spider.moveDirection(getGameAction(keyCode));
                }
    }

    /**
     * On game over, a top score replaces the game over screen with the name entry box. A release
     * whose key went down on another screen (a form's soft key command) is ignored.
     */
    protected void keyReleased( int keyCode) {             // controls
        if (pendingKey == 0) {
            return;
        }
        if (gameStatus==STATE_GAME_OVER) {
            effects.stopSound();
            if(isTopScore(score)) {
                this.nameBox = null;
                System.gc();

                this.nameBox = new NameInputBox("Enter your name");

                // State 10 marks name entry while the NameInputBox is the current screen.
                gameStatus = 10;
                nameBox.returnScreen = this;
                nameBox.midlet = SpiderCanvas.midlet;
                nameBox.busy = false;
                nameBox.score = score;
                Display.getDisplay(SpiderCanvas.midlet).setCurrent(nameBox);

            }
        }
          // handleKey runs for every accepted release, before the cover-screen and menu checks
          // below.
          handleKey(keyCode);
          if (8 == gameStatus || menuState!= -1) {
          return;
         }

         switch(getGameAction(keyCode)) {
            case Canvas.FIRE:
                if( gameStatus==2) {
                // Moves the clock start forward by the ready wait, so waiting does not use up
                // time. For example, a 5 s wait shifts clockStart by 5000 ms. Setting idleTicks
                // to HINT_TICKS stops its counting. After a lost life this makes the ready screen
                // show the blinking hint right away instead of the stage caption.
                idleTicks = HINT_TICKS;
                gameStatus=1;
                clockStart += System.currentTimeMillis() - pauseStart;
                return;
                }
                else if ( gameStatus==STATE_HELP) {
                // FIRE leaves the ranking view and returns to the cover screen.
                gameStatus = 8;
                repaint(0,0,176,208);
                return;
                }
                else if (gameStatus==STATE_GAME_OVER) {
                // Starts a fresh game: score 0, next extra life at 2000, four lives, stage 1, and
                // back to the cover screen.
                score = 0;
                nextLifeScore = SCORE_STEP;
                lives = 4;
                gameTurn = 0;
                gameStatus = 8;
                break;
                }
                else if (gameStatus==3) {
                        // Moves to the next stage and wraps after the tenth, so gameTurn 9 becomes
                        // 0.
                        gameTurn = (short) ((gameTurn + 1) % 10);
                        resetGame(true);
                }
                break;
            default:
                break;
         }


        // Ends the movement that keyPressed started for this key's direction.
        if (gameStatus==1) {
            spider.releaseDirection(getGameAction(keyCode));
        }

  }






/////////////////////////////////////////////paint/////////////////////////

    public void paint(Graphics g) {

        int i;
        // The box width follows the font: with charWidth 8 it starts at (176-32)/2-10 = 62 and is
        // 50 wide.
        if (loading) {
        // paint dialog
        g.setColor(227,238,255);
        g.fillRect(( ( ( 176) - charWidth * 4 ) / 2)-10,86,charWidth * 4+18, 36 );

        // paint border
        g.setColor(172,187,213);
        g.drawRect( ( ( ( 176) - charWidth * 4 ) / 2)-10,86,charWidth * 4 +18, 36 );

        // paint text
        g.setFont( font );
        g.setColor(64,64,64);
        String n="Loading";
        g.drawString( n+"\u2026", 88,(208 - fontHeight)/2,Graphics.HCENTER|Graphics.TOP );

        return;
        }


        // The cover (8) and STATE_HELP (7) screens draw only the cover image, the menu icon and
        // any open menu; state 7 also adds drawRanking.
        if ((gameStatus==8)||(gameStatus==STATE_HELP)) {
         g.drawImage(coverImage,0,0,Graphics.TOP|Graphics.LEFT);
         g.drawImage(menuIcon,5,190,Graphics.TOP|Graphics.LEFT);
            if (menuState!=-1) {
                drawMenu(g);
            }
         if (gameStatus==STATE_HELP) {
            drawRanking(g);
            return;
         }
         return;
        }

         g.drawImage(backImage,0,0,Graphics.TOP|Graphics.LEFT);
         // Up to four lives show as icons placed leftward from x 158 in 16-pixel steps, so 3 lives
         // sit at 158, 142 and 126. More than four show as a count such as 5x beside a single
         // icon.
         if (lives<=4) {
           for(i=0;i<lives;i++) {
           g.drawImage(lifeImage,158-i*16, 190,Graphics.TOP|Graphics.LEFT);
            }
         }
         else {
         g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
         g.setColor(255,255,0);
         g.drawString(String.valueOf(lives)+"x", 150,190,Graphics.TOP|Graphics.RIGHT);
         g.drawImage(lifeImage,158, 190,Graphics.TOP|Graphics.LEFT);
         }
         playfield.paint(g);
         spider.paint(g);
      g.setColor(255,255,0);
      g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
      g.drawString("Score:"+String.valueOf(score)  , 170,3,Graphics.TOP|Graphics.RIGHT);
      g.setColor(255,255,0);
      // Formats the seconds as m:ss with the seconds padded to two digits, so 125 gives 2:05.
      String t=String.valueOf(timeLimit/60)+":";
      if (timeLimit%60<10)
      t+="0";
      t+=String.valueOf(timeLimit%60);
      // On the ready screen after the caption period, the clock and the Press 5 hint show only
      // during the first 25 of every 50 frames, which makes them blink.
      if ( (gameStatus==2)&&(idleTicks>=HINT_TICKS) ) {
      // blink the hint
      if ( (frameCount%HINT_TICKS) < HINT_TICKS/2 ) {
      g.drawString(t,15,3,Graphics.TOP|Graphics.LEFT);


        g.drawString("Press 5 to start", 88,(208-fontHeight)/2,Graphics.HCENTER|Graphics.TOP);
      }
      }
      else {
      g.drawString(t,15,3,Graphics.TOP|Graphics.LEFT);
      }

        g.setClip(0,0,176,208);

        // Shows the caption box for a new stage: idleTicks is 0 after resetGame(true), and the box
        // stays up until FIRE sets idleTicks to HINT_TICKS.
        if (idleTicks<HINT_TICKS && gameStatus!=1)  {
        // paint dialog
        g.setColor(227,238,255);
        g.fillRect(((176)/2)-33,86,66, 36 );

        // paint border
        g.setColor(172,187,213);
        g.drawRect(((176)/2)-34,86,67, 36 );

        // paint text
        g.setFont( font );
        g.setColor(64,64,64);
        String n="Stage ";
        n+= (gameTurn+1);
        g.drawString( n, 88,(208 - fontHeight)/2,Graphics.HCENTER|Graphics.TOP );
        }

        switch( gameStatus ) {
            case 3:
             g.setColor(227,238,255);
             // Draws a two-line box centred vertically, fontHeight*2+6 tall, with its lines at
             // top+2 and top+fontHeight+4.
             g.fillRect(43, ( ( 208 - fontHeight * 2 - 6 ) / 2 ), 90, fontHeight*2+6 );

             // paint border
             g.setColor(172,187,213);
             g.drawRect( 43, ( ( 208 - fontHeight * 2 - 6) / 2 ), 90, fontHeight*2+6 );

             // paint text
             g.setFont( font );
             g.setColor(64,64,64);
             String a="Win";

             g.drawString( a, 88,(( 208 - fontHeight * 2 - 6) / 2)+2,Graphics.HCENTER|Graphics.TOP );


             // gameTurn 9 is the tenth and last stage before the wrap, so it gets the final
             // message.
             if (gameTurn==9) g.drawString("Congratulations" , 88,(( 208 - fontHeight * 2 - 6) / 2)+ fontHeight+4 , Graphics.HCENTER|Graphics.TOP );
             else
             g.drawString(" Stage "+ (gameTurn+1)+" Clear", 88,(( 208 - fontHeight * 2 - 6) / 2)+ fontHeight+4 , Graphics.HCENTER|Graphics.TOP );


             break;

            case STATE_GAME_OVER:
            // paint dialog
            g.setColor(227,238,255);
            g.fillRect(( ( ( 176) - charWidth * 4 ) / 2)-15,86,charWidth * 4+30, 36 );

            // paint border
            g.setColor(172,187,213);
            g.drawRect( ( ( ( 176) - charWidth * 4 + 1 ) / 2)-15,86,charWidth * 4 +30, 36 );

            // paint text
            g.setFont( font );
            g.setColor(64,64,64);
            g.drawString(
            "Game Over", 88,(208 - fontHeight)/2,Graphics.HCENTER|Graphics.TOP );
            break;
            case 10:
            drawNameEntry(g);
            break;
            default:
            break;
        }


        // The menu icon and menu are drawn last so that they sit above the game and every dialog.
        g.drawImage(menuIcon,5,190,Graphics.TOP|Graphics.LEFT);

        if (menuState!=-1) {
            drawMenu(g);
        }


    }

    public void drawNameEntry(Graphics g) {

     }
/////////////////////////////////////////////update/////////////////////////////
    public void update(){
        int fruits = 0;
        if(loading) {
         return;
        }

        if (gameStatus == 0 || gameStatus == 8) {
            return;
           }
        // Game logic runs only outside the ready wait (2), the won state (3), game over (4) and
        // states 7 and up. Of the states this class sets, that leaves playing (1) and
        // STATE_LOADING (5).
        if (gameStatus != 2 && gameStatus != STATE_GAME_OVER && gameStatus != 3 && gameStatus < STATE_HELP) {

        if (idleTicks < HINT_TICKS ) {
                idleTicks++;
        }

        try {

          // Counts whole seconds left: 65,400 ms since clockStart gives 180-65 = 115.
          timeLimit = 180 - (System.currentTimeMillis() - clockStart)/1000;
          if (spider.aiming)
              playfield.landOn(spider);

            playfield.tick(spider);
            spider.update();
            fruits = playfield.collectItems(spider);
            // Each item collected this tick is worth POINTS_PER_FRUIT (10).
            score += fruits * POINTS_PER_FRUIT;

            // Grants at most one extra life per tick: with the threshold at 2000, a score of 2010
            // gives one life and moves the next threshold to 4000.
            if (score >= nextLifeScore) {
                        lives++;
                        nextLifeScore += SCORE_STEP;
            }
            if (fruits > 0) { //fruit eaten
                         effects.playFruitSound();
            }
            if ( spider.hasFallen() || ( timeLimit <= 0 && gameStatus==1 ) ) {
                // Lives are tested before they are decremented, so the last try is played at zero
                // lives. At 1, a loss restarts the stage with 0 lives; at 0, a loss ends the game.
                if (lives-- <= 0) {
                        gameStatus = STATE_GAME_OVER;
                    effects.playStepSound(false);
                }
                else {
                   	System.out.println("Game Endi");
                        resetGame(false);
                }
            }

            // Adds a bonus of 2 points per second left, so 40 s remaining adds 80.
            if (playfield.finished) {
            gameStatus=3;
            //ADD BONUS POINTS FOR UNUSED TIME!
            score=score+timeLimit*2;
            effects.playStepSound(true);
            }
        }
        catch (Exception e) {
                 System.out.println(e.toString()+"in MainDisplay's tick()");
        }
        }

    }//end of update

}
