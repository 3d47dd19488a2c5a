/*
 * Plays Nokia tone sequences and vibration for game events. Sounds play only while enabled is true
 * and game.settings[0] is 1, and vibration only while game.settings[1] is 1. One Sound object is
 * kept. A sound already playing is replaced only by one of higher priority: fruit 1, hit 2, win 3,
 * step or lose 4.
 */
package spider;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;

class SoundPlayer
{
	/**
	 * Cleared by disable and set again by stopAll.
	 */
	private volatile boolean enabled = true;
	private Sound player = null;
	private volatile int currentPriority = 0;
	SpiderCanvas game;
	private static final byte[] fruitSound = { 2, 74, 58, -128, 64, 0, -13, 72, 34, -61, 76, 53, 2, -84, 34, -64, 0};
	private static final byte[] winSound = { 2, 74, 58, -128, 64, 1, 82, 72, 45, 2, 113, 73, 24, 32, -44, 18, 114, 0, 0};
	private static final byte[] jumpSound = { 2, 74, 58, -128, 64, 0, -46, -56, 49, 3, -112, 35, 18, -80, 0};

	private static final byte[] loseSound = { 2, 74, 58, -128, 64, 6, -78, 8, 34, -126, -56, 44, -61, 12, 52, -125, 76, 48,
	-62, -56, 44, -62, 108, 34, -126, 44, 42, -62, -56, 44, -62, -52, 44, -125, 76, 73, 22, 19, 33, 20, 16, -127, 20, 19, 65, 54,
	17, 98, 13, 32, -45, 18, 69, -120, 56, -61, 76, 48, -62, -52, 38, -126, 44, 38, -62, -48, 44, -45, 80, 73, 22, -109, 65, 22,
	32, -45, 12, 16, -79, 0, 0};

	private static final byte[] stepSound = { 2, 74, 58, -128, 64, 4, 17, -24, 44, -45, 16, 44, -62, 108, 44, -61, 12, 52, -62,
	-52, 42, -46, -48, 42, -62, 108, 34, -46, 112, 42, -62, 12, 44, -45, 16, 44, -62, 108, 44, -61, 12, 52, -62, -52, 42, -61,
	76, 48, -61, -116, 52, -125, 76, 0};
	
		
	SoundPlayer(SpiderCanvas game){
		this.game = game;
	}
	
	boolean isSoundEnabled(){
		return true;
	}

	boolean isVibrationEnabled(){
		return true;
	}

	private synchronized void setEnabled(boolean _enabled){
		 this.enabled = _enabled;
	}

	/**
	 * Stops playback and vibration and turns sound back on.
	 */
	void stopAll(){
		setEnabled(true);
		if(player != null){
			player.stop();
		}
		DeviceControl.stopVibra();
	}

	void disable(){
		setEnabled(false);
	}

	/**
	 * E.g. while a hit (2) plays, a fruit (1) is dropped, but a win (3) restarts the same Sound
	 * with the new data. When nothing plays, a new Sound starts at gain 255. A failure sets
	 * currentPriority to 0, so any later sound may interrupt.
	 */
	private void  playSound(int priority, byte[] data) {
		if(enabled && game.settings[0]==1){
			try{
				if(player!=null && player.getState()==Sound.SOUND_PLAYING){
					if (priority > currentPriority)	{
						player.stop();
						player.init(data, Sound.FORMAT_TONE);
						player.play(1);
						currentPriority=priority;
					}
				}else{
					player = new Sound(data,Sound.FORMAT_TONE);
					player.setGain(255);
					player.play(1);
					System.out.println("in play sound");
					currentPriority=priority;
				}
			}catch(Exception e){
				currentPriority = 0;
			}
		}
    }

	void stopSound(){
		if(player!=null && player.getState()==Sound.SOUND_PLAYING){
			player.stop();
		}
	}
	void playFruitSound()
	{
		System.out.println("in play bullet");
			playSound(1, fruitSound);
	}

	void playHitSound() {
		playSound(2, jumpSound);
	}

	void playWinSound() {
		playSound(3, winSound);
	}

	void playStepSound(boolean won) {
		if(won)
			playSound(4, stepSound);
		else
			playSound(4, loseSound);
	}

	/**
	 * Vibrates at level 100 for 300 ms; errors are ignored.
	 */
	void vibrate(){
		if(game.settings[1] == 1) {
            try {
            DeviceControl.startVibra(100, 300);
            } catch (Exception ignored) {
            }
        }
	}
}
