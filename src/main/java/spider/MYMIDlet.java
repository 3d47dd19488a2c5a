/*
 * MIDlet entry point: it builds the game screen and a splash screen that receives it, shows the
 * splash on first start, and hides the game on pause.
 */
package spider;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MYMIDlet extends MIDlet{
	public GameScreen gameScreen;
	public SplashScreen splashScreen;

	public MYMIDlet() {
		gameScreen = new GameScreen(this,null);
		splashScreen = new SplashScreen(this, gameScreen);
	}


	public void startApp(){
		Display currentDisplay = Display.getDisplay(this);
		// startApp also runs on resume; this skips setup when a screen is already shown.
		if (currentDisplay.getCurrent() == null){
			currentDisplay.setCurrent(splashScreen);
			splashScreen.start();
		}
	}

	public void pauseApp(){
		gameScreen.hideNotify();
	}


	public void destroyApp(boolean T){
	}


	void exit(){
		destroyApp(false);
		notifyDestroyed();
	}
}
