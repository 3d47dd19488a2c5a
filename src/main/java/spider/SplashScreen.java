/*
 * Shows a logo screen, then a second image screen, then hands over to the game screen. The thread
 * started by start ticks about every 100 ms, repainting and then advancing phase. paint draws only
 * when phase is exactly 0 or 30, so the two pictures are 30 ticks, about three seconds, apart. At
 * phase 60 the display switches to nextScreen and that screen's thread starts.
 */
package spider;

import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class SplashScreen extends FullCanvas
  implements Runnable {

  protected volatile Thread thread = null;
  protected static MYMIDlet midlet;
  protected static GameScreen nextScreen;
  protected long startTime;
  private short phase=-1;
  public static final short SPACING=18;
  private Image goodbyeImage, logoImage;






  public SplashScreen(MYMIDlet parent, GameScreen nextScr) {
    super();
    midlet=parent;
    nextScreen=nextScr;

    try{
        reset();
    }
    catch(Exception e) {
        e.printStackTrace();
    }
  }

  public void paint(Graphics g) {

    if ( phase==0 || phase==30 ) {
    // paint background
    g.setColor(255,255,255);
    g.fillRect(0,0,176,208);

    if ( phase==0 ) {
        try {
        logoImage= Image.createImage("/logo.png");
        }
        catch( IOException e) {
        System.out.println(e.toString()+"in create of maindisplay m_iLogo");
        }
      g.drawImage(logoImage,176/2,208/2,Graphics.HCENTER|Graphics.VCENTER);
      logoImage=null;
    }
    else if( phase==30 ) {
        try {
        goodbyeImage= Image.createImage("/goodbye.png");
        }
        catch( IOException e) {
        System.out.println(e.toString()+"in create of maindisplay m_iBack");
        }
      g.drawImage(goodbyeImage,176/2,208/2,Graphics.HCENTER|Graphics.VCENTER);
      goodbyeImage=null;

    }

    // draw press any key
    g.setColor(64,64,64);




    g.drawString( "Press any key \u2026" , 176/2, 166, Graphics.HCENTER|Graphics.TOP );
    }
  }

  /**
   * Before phase 30, a key jumps to 29 so the next tick reaches 30 and the second image. After
   * phase 30, it jumps to 59 so the next tick ends the splash. At phase 0 or below, a key does
   * nothing.
   */
  protected void keyPressed( int keyCode ) {
    if ( phase>30 ) {
        phase=59;
    }
    else if ( phase>0 ) {
        phase=29;
    }
  }

  public void reset(){
    phase = -1;
  }

  public void releaseImages () {
    goodbyeImage=null;
    logoImage=null;

  }

  public synchronized void start() {
    startTime = System.currentTimeMillis();
    thread = new Thread( this );
    thread.start();
  }

  public synchronized void stop() {
    thread = null;
  }

  /**
   * Loops only while thread still refers to this thread, so stop, which clears the field, ends the
   * loop after the current pass. A pass that takes 30 ms waits 70 ms more; one that takes 100 ms
   * or longer only yields.
   */
  public void run() {
    long st=0;
    Thread thisThread = Thread.currentThread();
    try {
      while( thisThread == thread ) {
        st=System.currentTimeMillis();
        repaint( 0, 0, getWidth(), getHeight() );
        serviceRepaints();
        phase++;
        if ( phase>=60 ) {
            stop();
            Display.getDisplay(midlet).setCurrent(nextScreen);
            ((SpiderCanvas)nextScreen).startThread();
        }

        st=System.currentTimeMillis()-st;
        if ( st<100 ) {
            synchronized(this) {
            this.wait( 100-st );
            }
        }
        else {
            Thread.yield();
        }
      }
    }
    catch( java.lang.InterruptedException ie ) {}
  }






}
