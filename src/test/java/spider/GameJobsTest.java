/*
 * Drives the whole game through Phone's helpers, one test per job. Most tests call Phone.cover to
 * return the one shared GameScreen to the cover and delete the save and SpiderTop5 stores. They
 * then tap keys into the screen, step frames by hand and assert on its fields and stores. The
 * helpers below read what the fields don't show directly: whether the effects player is playing,
 * how many fruits are gone, one pixel of a picture, and the top menu line.
 */
package spider;

import static org.junit.Assert.*;
import static spider.Phone.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;

import com.nokia.mid.sound.Sound;

/** One test a job of the game, through the MIDlet as MicroEmulator runs it. */
public class GameJobsTest {
    /** Wins stage 1 from the launch: hooks round the blocks for the fruits, then the red block. */
    static final String STAGE1 = "10U 87u 87U 140u 140L 184l 196U 261u 261L 302l 314U 373u 377U 436u 436U 444u";

    /**
     * Reads the SoundPlayer's private player field by reflection, since only the Sound object
     * knows its state; a null player counts as silent. The Sound class in use plays nothing, but
     * play on non-null data sets SOUND_PLAYING and stop clears it, so tests call stopSound first
     * for a later true to mean a new sound.
     */
    static boolean soundPlaying(GameScreen s) throws Exception {
        Field f = SoundPlayer.class.getDeclaredField("player");
        f.setAccessible(true);
        Sound player = (Sound) f.get(s.effects);
        return player != null && player.getState() == Sound.SOUND_PLAYING;
    }

    /**
     * Counts the ten fruit slots whose x is -400, the value collectItems writes into a taken fruit
     * (PlayfieldTest checks this).
     */
    static int taken(GameScreen s) {
        int n = 0;
        for (int i = 0; i < 10; i++) {
            if (s.playfield.fruitPositions[i][0] == -400) {
                n++;
            }
        }
        return n;
    }

    /**
     * Only pixel (0,0) is read; the tests take that one colour as enough to tell which board
     * picture is loaded.
     */
    static int colour(Image img) {
        int[] rgb = new int[1];
        img.getRGB(rgb, 0, 1, 0, 0, 1, 1);
        return rgb[0];
    }

    static String menuShown(GameScreen s) {
        // Paints onto an offscreen 176x208 image first, so that currentMenu holds what the screen
        // would show.
        s.paint(Image.createImage(176, 208).getGraphics());
        return s.currentMenu[0];
    }

    @Test
    public void launchShowsSplashThenCover() throws Exception {
        // Phone.boot records the first screen shown, and whether keys on the splash reached the
        // game screen at status 8 with its thread running.
        boot();
        assertSame(midlet.splashScreen, firstScreen);
        assertTrue(coverShown);
    }

    @Test
    public void mainMenuOpensWrapsAndCloses() throws Exception {
        GameScreen s = cover();
        // SOFT1 on the cover opens menu state 2 with Start on top. UP from index 0 wraps to 6, the
        // last entry, which choose(6) runs as Exit. DOWN wraps back to 0, and SOFT2 closes the
        // menu, leaving the cover status 8.
        tap(SOFT1);
        assertEquals(2, s.menuState);
        assertEquals("Start", menuShown(s));
        tap(UP);
        assertEquals(6, s.menuIndex);
        tap(DOWN);
        assertEquals(0, s.menuIndex);
        tap(SOFT2);
        assertEquals(-1, s.menuState);
        assertEquals(8, s.gameStatus);
    }

    @Test
    public void startWaitsOnStageOneUntilFire() throws Exception {
        GameScreen s = cover();
        tap(SOFT1);
        tap(SOFT1);
        // Start by SOFT1 sets stage 0, no score, four lives and 180 seconds, then waits at status
        // 2 through idle frames until FIRE; idleTicks is still below HINT_TICKS.
        assertEquals(2, s.gameStatus);
        assertEquals(0, s.gameTurn);
        assertEquals(0, s.score);
        assertEquals(4, s.lives);
        assertEquals(180, s.timeLimit);
        assertTrue(s.idleTicks < GameScreen.HINT_TICKS);
        frames(5);
        assertEquals(2, s.gameStatus);
        tap(FIRE);
        assertEquals(1, s.gameStatus);

        cover();
        // Choosing Start with FIRE through the menu helper leaves status 1 at once, with no wait.
        choose(0);
        assertEquals(1, s.gameStatus);
    }

    @Test
    public void fruitScoresTenWithSoundAndEvery2000GivesALife() throws Exception {
        GameScreen s = cover();
        choose(0);
        // At 1990 the first fruit, worth 10, crosses 2000: lives go from 4 to 5 and the next
        // threshold moves to 4000.
        s.score = 1990;
        s.effects.stopSound();
        // The script presses UP before frame 6 and holds it for 40 more frames.
        play("6U", 40);
        // the cane first crosses the row of the block above the launch
        assertEquals(3, s.playfield.targetBlock);
        assertTrue(taken(s) > 0);
        assertEquals(1990 + 10 * taken(s), s.score);
        assertTrue(soundPlaying(s));
        assertEquals(5, s.lives);
        assertEquals(4000, s.nextLifeScore);
    }

    @Test
    public void stageWonAddsTimeBonusAndFireGoesOn() throws Exception {
        GameScreen s = cover();
        choose(0);
        // STAGE1 wins the stage, and 80 more frames let the win reach status 3.
        play(STAGE1, 80);
        assertEquals(3, s.gameStatus);
        // The score is exactly 100 plus twice the seconds left, so 150 seconds left gives 400.
        assertEquals(100 + 2 * s.timeLimit, s.score);
        tap(FIRE);
        assertEquals(1, s.gameTurn);
        assertEquals(2, s.gameStatus);

        // FIRE after turn 2 loads a block image whose corner matches board3.png; after turn 9 the
        // turn wraps to 0 and board1.png is back.
        s.gameTurn = 2;
        s.gameStatus = 3;
        tap(FIRE);
        assertEquals(colour(Image.createImage("/board3.png")), colour(s.playfield.blockImage));
        s.gameTurn = 9;
        s.gameStatus = 3;
        tap(FIRE);
        assertEquals(0, s.gameTurn);
        assertEquals(colour(Image.createImage("/board1.png")), colour(s.playfield.blockImage));
    }

    @Test
    public void fallOrTimeOutCostsALifeThenGameOver() throws Exception {
        GameScreen s = cover();
        choose(0);
        // With no key for 120 frames a life is lost, 4 to 3, and the game waits again at status 2;
        // the idle count passes HINT_TICKS meanwhile.
        frames(120);
        assertEquals(3, s.lives);
        assertEquals(2, s.gameStatus);
        assertTrue(s.idleTicks >= GameScreen.HINT_TICKS);
        tap(FIRE);
        // Moving clockStart back 181000 ms puts the elapsed time past the 180-second limit, so one
        // frame times out and costs another life.
        s.clockStart -= 181000;
        frames(1);
        assertEquals(2, s.lives);
        assertEquals(2, s.gameStatus);

        // With lives at 0 the next timeout ends the game and starts a sound; stopSound first makes
        // the check see a new one.
        s.lives = 0;
        s.effects.stopSound();
        tap(FIRE);
        s.clockStart -= 181000;
        frames(1);
        assertEquals(GameScreen.STATE_GAME_OVER, s.gameStatus);
        assertTrue(soundPlaying(s));
    }

    @Test
    public void topScoreAsksForNameAndShowsTable() throws Exception {
        GameScreen s = cover();
        // 500 on an empty table is a top score, so FIRE at game over sets status 10 and puts the
        // name box on the display.
        s.gameStatus = GameScreen.STATE_GAME_OVER;
        s.score = 500;
        tap(FIRE);
        assertEquals(10, s.gameStatus);
        NameInputBox box = s.nameBox;
        assertSame(box, waitFor(box));
        box.setString("ABC");
        // OK stores 500 under the typed name in row 0, marked by topIndex, and returns to the game
        // screen at status 8 with the table open (menu state 3).
        box.commandAction(box.okCommand, box);
        assertSame(s, waitFor(s));
        assertEquals(8, s.gameStatus);
        assertEquals(3, s.menuState);
        assertEquals(500, s.topScores[0]);
        assertEquals("ABC", new String(s.topNames[0], 0, 3));
        assertEquals(0, s.topIndex);

        s.gameStatus = GameScreen.STATE_GAME_OVER;
        s.score = 300;
        tap(FIRE);
        box = s.nameBox;
        waitFor(box);
        // Back still saves the score: 300 ranks second below 500, under a blank three-character
        // name.
        box.commandAction(box.backCommand, box);
        assertSame(s, waitFor(s));
        // the soft key's release reaches the game screen, as in MicroEmulator
        s.keyReleased(SOFT1);
        assertEquals(3, s.menuState);
        assertEquals(300, s.topScores[1]);
        assertEquals("   ", new String(s.topNames[1], 0, 3));
        assertEquals(1, s.topIndex);

        cover();
        s.gameStatus = GameScreen.STATE_GAME_OVER;
        // 0 is no top score, even on an empty table, so FIRE goes straight to the cover and the
        // game screen stays current.
        s.score = 0;
        tap(FIRE);
        assertEquals(8, s.gameStatus);
        assertSame(s, current());
    }

    @Test
    public void pauseMenuResumesWithoutCountingThePauseAndSavesOnMainMenu() throws Exception {
        GameScreen s = cover();
        tap(SOFT1);
        // SOFT1 twice starts stage 1, waiting at status 2.
        tap(SOFT1);
        // four seconds on the ready screen, then ten in the menu opened there
        s.clockStart -= 4000;
        s.pauseStart -= 4000;
        // Each shift moves clockStart and pauseStart back together, as if real time had passed.
        // Neither the wait nor the menu may count, so timeLimit is still 180 after FIRE resumes
        // play.
        tap(SOFT1);
        s.clockStart -= 10000;
        s.pauseStart -= 10000;
        tap(FIRE);
        assertEquals(1, s.gameStatus);
        frames(1);
        assertEquals(180, s.timeLimit);

        cover();
        choose(0);
        tap(SOFT1);
        assertEquals(2, s.gameStatus);
        assertEquals("Continue", menuShown(s));
        tap(FIRE);
        assertEquals(1, s.gameStatus);
        assertEquals(-1, s.menuState);

        // 5.5 seconds of play take 180 down to 175, so the half second is dropped.
        s.clockStart -= 5500;
        frames(1);
        assertEquals(175, s.timeLimit);
        tap(SOFT1);
        // ten seconds go by in the menu
        s.clockStart -= 10000;
        s.pauseStart -= 10000;
        // SOFT2 closes the menu and play goes on; the ten seconds spent in it leave 175.
        tap(SOFT2);
        assertEquals(1, s.gameStatus);
        frames(1);
        assertEquals(175, s.timeLimit);

        // hideNotify, which MIDP calls when the canvas leaves the display, opens the pause menu
        // and sets paused.
        s.hideNotify();
        assertEquals(2, s.menuState);
        assertTrue(s.paused);
        s.showNotify();
        s.gameTurn = 4;
        s.lives = 2;
        s.score = 700;
        // DOWN then FIRE runs the pause menu's second entry, which writes turn, lives and score to
        // the save store and returns to the cover.
        tap(DOWN);
        tap(FIRE);
        assertEquals(8, s.gameStatus);
        RecordStorage saved = new RecordStorage("save");
        // openStore returns 3 for the three values, which read back in the order written.
        assertEquals(3, saved.openStore());
        assertEquals(4, saved.readInt());
        assertEquals(2, saved.readInt());
        assertEquals(700, saved.readInt());
        saved.closeStore();
    }

    @Test
    public void loadRestoresSavedStageOrStartsNew() throws Exception {
        GameScreen s = cover();
        s.gameTurn = 2;
        s.lives = 6;
        s.score = 4600;
        // saveProgress stores turn 2, six lives and 4600 points; the turn is then cleared, so only
        // loading can bring it back.
        s.saveProgress();
        s.gameTurn = 0;
        choose(1);
        assertEquals(2, s.gameTurn);
        assertEquals(4600, s.score);
        assertEquals(1, s.gameStatus);
        // the lives for the points already scored are not given again
        frames(3);
        assertEquals(6, s.lives);
        // nextLifeScore is the first multiple of 2000 above 4600, which is 6000.
        assertEquals(6000, s.nextLifeScore);

        cover();
        // cover() has deleted the save store, so Load starts a new game: turn 0, four lives, no
        // score.
        choose(1);
        assertEquals(0, s.gameTurn);
        assertEquals(4, s.lives);
        assertEquals(0, s.score);
    }

    @Test
    public void soundOptionIsStoredAndSilencesFruit() throws Exception {
        GameScreen s = cover();
        // Entry 2 opens the options in menu state 4. RIGHT turns the sound Off, and FIRE stores
        // the setting and returns to the main menu.
        choose(2);
        assertEquals(4, s.menuState);
        tap(RIGHT);
        tap(FIRE);
        assertEquals(2, s.menuState);
        RecordStore store = RecordStore.openRecordStore("setting", false);
        assertArrayEquals(new byte[] {0, 1}, store.getRecord(1));
        store.closeRecordStore();
        // Setting settings[0] to 1 and then calling loadSettings(false) rereads 0 from the store,
        // which shows the setting was kept.
        s.settings[0] = 1;
        s.loadSettings(false);
        assertEquals(0, s.settings[0]);

        tap(SOFT2);
        choose(0);
        s.effects.stopSound();
        play("6U", 40);
        assertTrue(taken(s) > 0);
        // With the sound Off, a taken fruit leaves the player stopped.
        assertFalse(soundPlaying(s));
        // Sound goes back to On for the tests that follow.
        s.settings[0] = 1;
        s.loadSettings(true);
    }

    @Test
    public void topScoresShowsStoredTable() throws Exception {
        GameScreen s = cover();
        s.saveScore(900, "BOB");
        s.saveScore(400, "AL");
        // Clearing the in-memory top row proves the values asserted next were read from the store
        // when the table opened.
        s.topScores[0] = 0;
        choose(3);
        assertEquals(3, s.menuState);
        assertEquals(900, s.topScores[0]);
        assertEquals("BOB", new String(s.topNames[0], 0, 3));
        assertEquals(400, s.topScores[1]);
        // A table opened from the menu marks no new row, so topIndex is -1; FIRE closes it back to
        // menu state 2.
        assertEquals(-1, s.topIndex);
        tap(FIRE);
        assertEquals(2, s.menuState);
    }

    /**
     * Shared by the Help and About tests. The menu entry makes the screen's InfoForm current and
     * its title is checked. Back returns the game screen, which keeps the same form and shows the
     * main menu again.
     */
    static void infoFormComesBack(int entry, String title) throws Exception {
        GameScreen s = cover();
        choose(entry);
        InfoForm form = s.infoScreen;
        assertSame(form, waitFor(form));
        assertEquals(title, form.getTitle());
        form.commandAction(form.backCommand, form);
        assertSame(s, waitFor(s));
        // the soft key's release reaches the game screen, as in MicroEmulator
        s.keyReleased(SOFT1);
        assertSame(form, s.infoScreen);
        assertEquals(2, s.menuState);
    }

    @Test
    public void helpShowsInstructionsAndBackReturns() throws Exception {
        infoFormComesBack(4, "Help");
    }

    @Test
    public void aboutShowsCreditsAndBackReturns() throws Exception {
        infoFormComesBack(5, "About");
    }

    @Test
    public void exitSavesProgressAndEnds() throws Exception {
        GameScreen s = cover();
        s.gameTurn = 5;
        // The record store manager is fetched before Exit ends the MIDlet.
        RecordStoreManager stores = MIDletBridge.getRecordStoreManager();
        choose(6);
        MYMIDlet ended = midlet;
        // Clearing midlet makes the next Phone.boot start the emulator again, since boot returns
        // early only while midlet is set.
        midlet = null;
        assertNull(MIDletBridge.getMIDletContext(ended));
        RecordStorage saved = new RecordStorage("save");
        saved.store = stores.openRecordStore("save", false);
        // The save written on exit holds turn 5, then the four lives.
        assertEquals(5, saved.readInt());
        assertEquals(4, saved.readInt());
    }
}
