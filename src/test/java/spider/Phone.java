package spider;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts MicroEmulator with no window, once for the whole run, and drives the game as the phone
 * does: key codes into GameScreen, frames by calling update.
 */
class Phone {
    static final int SOFT1 = -6, SOFT2 = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    static MYMIDlet midlet;
    static Displayable firstScreen;
    static GameScreen screen;
    static boolean coverShown;

    static synchronized void boot() throws Exception {
        if (midlet != null) {
            return;
        }
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "spider.MYMIDlet"});
        for (int i = 0; i < 100 && (midlet == null || current() == null); i++) {
            midlet = (MYMIDlet) MIDletBridge.getCurrentMIDlet();
            Thread.sleep(50);
        }
        firstScreen = current();
        screen = midlet.gameScreen;
        // a key skips to the second picture, a second key to the cover
        for (int i = 0; i < 8 && current() != screen; i++) {
            midlet.splashScreen.keyPressed(FIRE);
            Thread.sleep(300);
        }
        for (int i = 0; i < 100 && screen.thread == null; i++) {
            Thread.sleep(20);
        }
        coverShown = current() == screen && screen.gameStatus == 8 && screen.thread != null;
        // the tests step the frames themselves
        screen.stopThread();
        Thread.sleep(100);
    }

    static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** Back on the cover with no menu, the sound On and no saved game or scores. */
    static GameScreen cover() throws Exception {
        boot();
        show(screen);
        screen.menuState = -1;
        screen.menuIndex = 0;
        screen.gameStatus = 8;
        screen.settings[0] = 1;
        for (String name : new String[] {"save", "SpiderTop5"}) {
            try {
                RecordStore.deleteRecordStore(name);
            } catch (Exception none) {
            }
        }
        return screen;
    }

    static void show(Displayable d) throws InterruptedException {
        Display.getDisplay(midlet).setCurrent(d);
        waitFor(d);
    }

    /** Display.setCurrent takes effect on the emulator's own thread. */
    static Displayable waitFor(Displayable d) throws InterruptedException {
        for (int i = 0; i < 100 && current() != d; i++) {
            Thread.sleep(20);
        }
        return current();
    }

    static void tap(int key) {
        screen.keyPressed(key);
        screen.keyReleased(key);
    }

    /** Opens the menu and runs entry i. */
    static void choose(int i) {
        tap(SOFT1);
        screen.menuIndex = 0;
        for (int k = 0; k < i; k++) {
            tap(DOWN);
        }
        tap(FIRE);
    }

    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            screen.update();
        }
    }

    /**
     * Plays a key script: "6U 38u" presses UP before frame 6 and lets it go before frame 38.
     * Runs until the script's end plus the frames given.
     */
    static void play(String script, int after) {
        int frame = 0;
        for (String event : script.trim().split(" +")) {
            int at = Integer.parseInt(event.substring(0, event.length() - 1));
            frames(at - frame);
            frame = at;
            char c = event.charAt(event.length() - 1);
            int key = "Uu".indexOf(c) >= 0 ? UP : "Ll".indexOf(c) >= 0 ? LEFT : RIGHT;
            if (Character.isUpperCase(c)) {
                screen.keyPressed(key);
            } else {
                screen.keyReleased(key);
            }
        }
        frames(after);
    }

    static int records(String name) throws Exception {
        RecordStore store = RecordStore.openRecordStore(name, true);
        int n = store.getNumRecords();
        store.closeRecordStore();
        return n;
    }
}
