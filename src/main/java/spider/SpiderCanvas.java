/*
 * Abstract full-screen canvas for a 176x208 game. A worker thread runs update and then a blocking
 * repaint each frame, paced to frameDelay milliseconds, while subclasses supply painting, resource
 * loading, key input and reset. Keys flow through handleKey, a small state machine on menuState
 * (-1 or 0 no menu, 2 main menu, 3 ranking, 4 options). It holds and resumes the game by swapping
 * gameStatus with savedStatus and moving clockStart past the time spent in the menu. Progress, two
 * settings bytes and a ten-entry score table are kept in device record stores. start must run
 * before show, because show uses the static midlet and returnScreen that start sets.
 */
package spider;

import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

abstract class SpiderCanvas extends FullCanvas implements Runnable {
    /**
     * Static, so every instance shares it; the constructor sets it and returnScreen back to null,
     * so start must run again after any new instance is built.
     */
    protected static MYMIDlet midlet;
    protected static Displayable returnScreen;
    /**
     * Target frame length in milliseconds for run; 40 in both the constructor and start, about 25
     * frames a second.
     */
    protected int frameDelay;
    protected Timer timer;
    /**
     * Volatile so a running loop sees changes from startThread or stopThread; a run loop ends once
     * this no longer refers to its own thread.
     */
    protected volatile Thread thread = null;
    protected long lastFpsTime;
    /**
     * Frames counted in the last window of just over a second; set by run and shown by drawDebug.
     */
    protected long fps;
    protected long frameCount;
    protected boolean rendering;
    /**
     * Set by hideNotify and cleared by showNotify; while true, run does no update or repaint.
     */
    public boolean paused = false;
    public static final int KEY_SOFTKEY1 = -6;
    public static final int KEY_SOFTKEY2 = -7;
    public long timeLimit = 180L;
    /**
     * clockStart and pauseStart hold System.currentTimeMillis values; menu time is added to
     * clockStart on resume, so the time elapsed since clockStart leaves it out.
     */
    public long clockStart;
    public long pauseStart;
    /**
     * Advanced only when drawRanking reaches the row at topIndex, and it paces that row's
     * blinking.
     */
    public long blinkCounter = 0L;
    public static final int SCREEN_WIDTH = 176;
    public static final int SCREEN_HEIGHT = 208;
    public long score;
    /**
     * Set to 2000 for a new game, and to the next multiple of 2000 above the score after a load.
     */
    public long nextLifeScore;
    public String recordStoreName = "SpiderTop5";
    public InfoForm infoScreen;
    protected boolean inGame;
    public NameInputBox nameBox;
    public int fontFace = Font.FACE_SYSTEM;
    public int fontStyle = Font.STYLE_PLAIN;
    public int fontSize = Font.SIZE_SMALL;
    public Font font;
    public int fontHeight;
    public int charWidth;
    public int menuIndex = 0;
    /**
     * Values the menu code reacts to: hideNotify treats 1 as play in progress, 2 marks a game held
     * by the menu, 7 stops the menu from opening, and 8 selects the list with Start and Load.
     */
    public short gameStatus;
    public short gameTurn;
    public short lives;
    public static final short STATE_IDLE = 0;
    public static final short STATE_PLAYING = 1;
    public static final short STATE_SAVED = 2;
    public static final short STATE_PAUSED = 3;
    public static final short STATE_OVER = 4;
    public static final short STATE_WIN = 5;
    public static final short STATE_LOST = 6;
    public static final short STATE_QUIT = 7;
    public static final short STATE_RESET = 8;
    public static final short STATE_MAX = 10;
    public static final short STATE_TOTAL = 10;
    public boolean needsRedraw = false;
    public int pendingKey;
    public int unusedCounter;
    public boolean drawEnabled = true;
    /**
     * Ten slots are loaded and stored, but the ranking and isTopScore look only at the first five.
     */
    public long[] topScores = new long[10];
    /**
     * Rank just written by saveScore, -1 when none was written and -6 after a storage error;
     * drawRanking blinks this row.
     */
    public short topIndex;
    public static final short CHAR_SIZE = 1;
    public static final short LONG_SIZE = 2;
    public static final short INT_TYPE = 3;
    public static final short SHORT_TYPE = 4;
    public static final short RANK_FIRST = 1;
    public static final short RANK_LAST = 6;
    public static final short RANK_SECOND = 2;
    public static final short RANK_FIFTH = 5;
    public static final short RANK_COUNT = 8;
    /**
     * gameStatus from before the menu opened, restored by Continue or the right soft key.
     */
    public short savedStatus;
    /**
     * Any nonzero value stops the menu highlight from moving.
     */
    public short moveLocked;
    /**
     * -1 or 0 means no menu, 2 the main menu, 3 the score ranking and 4 the options screen.
     */
    public short menuState;
    /**
     * Chooses which settings byte the options screen toggles and which row it highlights.
     */
    public short optionIndex;
    /**
     * drawMenu shows row 0 when gameStatus is 8 and row 2 otherwise; both have seven entries,
     * which the wrap-around in handleKey counts on.
     */
    public String[][] menuItems = {
    {
        "Start", "Load", "Option", "Top Scores", "Help", "About", "Exit"
    }, {
        "Back"
    }, {
        "Continue", "Main Menu", "Option", "Top Scores", "Help", "About", "Exit"
    }, {
        "Ok", "Back"
    }
};
    public String[] currentMenu;
    /**
     * Ten names of eight chars each, matched to topScores by index.
     */
    public char[][] topNames;
    /**
     * Only the first two bytes are written to the "setting" store; byte 0 is the sound switch
     * shown on the options screen.
     */
    public byte[] settings;
    public String[] onOff;

    public SpiderCanvas()
    {
        savedStatus = 0;
        moveLocked = 0;
        menuState = -1;
        optionIndex = 0;
        onOff = (new String[] {
            "Off", "On"
        });
        // Font metrics are measured once here, and drawRanking sizes its table from fontHeight and
        // charWidth.
        font = Font.getFont(fontFace, fontStyle, fontSize);
        fontHeight = font.getHeight();
        charWidth = font.charWidth('W');
        currentMenu = menuItems[0];
        topNames = new char[10][8];
        settings = new byte[5];
        midlet = null;
        frameDelay = 40;
        returnScreen = null;
        lastFpsTime = 0L;
        menuState = -1;
        // Reads the saved settings; on first use it creates them with both switches on.
        loadSettings(false);
        System.out.println(getWidth() + " " + getHeight());
    }

    /**
     * Stores the MIDlet and the screen that show will display, using this canvas when displayable
     * is null.
     */
    protected void start(MYMIDlet mymidlet, int i, Displayable displayable)
    {
        midlet = mymidlet;
        frameDelay = 40;
        if(displayable == null)
            returnScreen = this;
        else
            returnScreen = displayable;
        try
        {
            // init only prints failures, so setup carries on even if loading resources fails.
            init();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Replacing thread makes any earlier run loop exit at its next check, so only the newest loop
     * keeps drawing.
     */
    public synchronized void startThread()
    {
        thread = new Thread(this);
        thread.start();
    }

    public synchronized void stopThread()
    {
        // Doesn't interrupt; run stops at its next frame check, after any wait it is in has ended.
        thread = null;
    }

    protected void init()
        throws Exception
    {
        try
        {
            loadResources();
        }
        catch(Exception exception)
        {
            System.out.println("Can't Create" + exception.toString());
        }
    }

    public abstract void paint(Graphics g);

    public abstract void loadResources()
        throws IOException;

    public abstract void onStart();

    protected abstract void keyPressed(int i);

    protected abstract void update();

    /**
     * returnScreen must be a SpiderCanvas or the cast throws; the frame thread starts before
     * onStart, so the subclass hook runs with frames already going.
     */
    public void show()
    {
        Display.getDisplay(midlet).setCurrent(returnScreen);
        ((SpiderCanvas)returnScreen).startThread();
        onStart();
    }

    /**
     * Shows total heap size at x 25 and the last fps figure at x 100 along the top edge.
     */
    public void drawDebug(Graphics g, boolean drawMemoryUsage, boolean drawFPS)
    {
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        g.setFont(font);
        if(drawMemoryUsage)
        {
            int usedM = 25;
            g.drawString("TotalM: " + String.valueOf(Runtime.getRuntime().totalMemory()), usedM, 0, Graphics.TOP | Graphics.LEFT);
        }
        if(drawFPS)
        {
            int fpslabel = 100;
            g.drawString("FPS : " + String.valueOf(fps), fpslabel, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    public void run()
    {
        Thread currentThread = Thread.currentThread();
        try
        {
            do
            {
                // Checked once per frame; stopThread or a newer startThread ends this loop.
                if(currentThread != thread)
                    break;
                // While paused the loop goes straight back to these checks without waiting, until
                // showNotify clears the flag or the thread is replaced.
                if(paused)
                    continue;
                long start = System.currentTimeMillis();
                frameCount++;
                rendering = true;
                update();
                repaint(0, 0, getWidth(), getHeight());
                // serviceRepaints blocks until paint has run, so the frame time measured below
                // includes drawing.
                serviceRepaints();
                rendering = false;
                long timeTaken = System.currentTimeMillis() - start;
                // When more than a second has passed since the last window, fps takes the frames
                // counted in it; for example, 24 frames counted gives fps 24.
                if(start - lastFpsTime > 1000L)
                {
                    fps = frameCount;
                    frameCount = 0L;
                    lastFpsTime = start;
                }
                // Waits out the rest of the frame: with frameDelay 40 and a 15 ms frame, this
                // becomes wait(25); a notify on this canvas would end it early.
                if(timeTaken < (long)frameDelay)
                {
                    synchronized(this)
                    {
                        wait(frameDelay - timeTaken);
                    }
                    continue;
                }
                // A frame that ran over its budget only yields before the next one starts.
                Thread.yield();
            } while(true);
        }
        catch(InterruptedException _ex) { }
    }

    protected abstract void resetGame(boolean flag);

    /**
     * The menu width fits nine 'B' glyphs (the length of "Main Menu") plus 8 px, and each row is
     * the font height plus 2.
     */
    public void drawMenu(Graphics g)
    {
        Font font = Font.getFont(fontFace, fontStyle, fontSize);
        int width = font.charWidth('B') * "Main Menu".length() + 8;
        int lineHeight = font.getHeight() + 2;
        int left = 0;
        int middle = 0;
        // State 2 picks the start or in-game list; states 3 and 4 draw their own panels, and only
        // an Ok box is added under them.
        switch(menuState)
        {
        case 2: // '\002'
            if(gameStatus == 8)
                currentMenu = menuItems[0];
            else
                currentMenu = menuItems[2];
            break;

        case 3: // '\003'
            drawRanking(g);
            break;

        case 4: // '\004'
            drawOptions(g);
            break;
        }
        if(menuState != 3 && menuState != 4)
        {
            // Stacks the list so its bottom ends 8 px above the screen base; for example, with 7
            // items and 15 px rows, top = 208 - 105 - 8 = 95.
            int top = 208 - currentMenu.length * lineHeight - 8;
            left = 5;
            g.setColor(172, 187, 213);
            g.drawRect(left - 1, top - 2, width + 1, currentMenu.length * lineHeight + 3);
            g.setColor(227, 238, 255);
            g.fillRect(left, top - 1, width, currentMenu.length * lineHeight + 2);
            g.setColor(172, 187, 213);
            // The highlight bar sits on row menuIndex, inset one pixel from the frame.
            g.fillRect(left + 1, top + menuIndex * lineHeight, width - 2, lineHeight);
            g.setColor(64, 64, 64);
            g.setFont(font);
            for(int i = 0; i < currentMenu.length; i++)
                g.drawString(currentMenu[i], left + (width + 2) / 2, top + i * lineHeight, Graphics.HCENTER | Graphics.TOP);

            // A second box labelled "Back", sized for four 'W' glyphs, sits on the bottom row 5 px
            // from the right edge.
            width = font.charWidth('W') * "Back".length() + 8;
            top = (208 - lineHeight) - 8;
            left = 176 - width - 5;
            g.setColor(172, 187, 213);
            g.drawRect(left - 1, top - 2, width + 1, lineHeight + 3);
            g.setColor(227, 238, 255);
            g.fillRect(left, top - 1, width, lineHeight + 2);
            g.setColor(64, 64, 64);
            g.setFont(font);
            g.drawString("Back", left + (width + 2) / 2, top, Graphics.HCENTER | Graphics.TOP);
        } else
        if(menuState == 3 || menuState == 4)
        {
            // The Ok box for the ranking and options screens is placed on the bottom row, 5 px
            // from the left edge.
            width = font.charWidth('W') * "Ok".length() + 8;
            int top = (208 - lineHeight) - 8;
            left = 5;
            g.setColor(172, 187, 213);
            g.drawRect(left - 1, top - 2, width + 1, lineHeight + 3);
            g.setColor(227, 238, 255);
            g.fillRect(left, top - 1, width, lineHeight + 2);
            g.setColor(64, 64, 64);
            g.setFont(font);
            g.drawString("Ok", left + (width + 2) / 2, top, Graphics.HCENTER | Graphics.TOP);
        }
    }

    /**
     * Writes turn, lives and score as three ints in that order, which loadProgress must read back
     * in the same order; the cast keeps only the low 32 bits of the score.
     */
    public void saveProgress()
    {
        System.out.println("in saving progress");
        try
        {
            rendering = true;
            RecordStorage rs = new RecordStorage("save");
            rs.deleteStore();
            int size = rs.openStore();
            System.out.println("current rms size is: " + size + ", rms cleared just now");
            rs.writeInt(gameTurn);
            rs.writeInt(lives);
            rs.writeInt((int)score);
            System.out.println("saving progress, gameturn = " + gameTurn + " live = " + lives + " money= " + score);
            rs.closeStore();
        }
        catch(Exception e)
        {
            System.out.println("problem opening the rms or have something to do with the array size: " + e.toString());
            rendering = false;
        }
        rendering = false;
    }

    /**
     * A return of 0 from openStore counts as no saved game and fills in defaults: score 0, four
     * lives, turn 0.
     */
    public void loadProgress()
    {
        System.out.println("in loading progress");
        try
        {
            rendering = true;
            RecordStorage rs = new RecordStorage("save");
            int i = rs.openStore();
            if(i != 0)
            {
                System.out.println("reading data from rms, the rms size is " + i);
                // Narrowed back to short, matching the fields that saveProgress widened to int.
                gameTurn = (short)rs.readInt();
                lives = (short)rs.readInt();
                score = rs.readInt();
                System.out.println("gameTurn = " + gameTurn);
                System.out.println("lives = " + lives);
                System.out.println("m_totalMoney = " + score);
                rs.closeStore();
            } else
            {
                System.out.println("first run, no data in rms, and assign values directly by code");
                score = 0L;
                lives = 4;
                gameTurn = 0;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            System.out.println(e.toString() + " in LoadStage");
            rendering = false;
        }
        rendering = false;
    }

    /**
     * Maps the key to a game action, then acts on menuState; with no menu open only the left soft
     * key matters, opening the main menu and, unless gameStatus is 8, holding the game in status
     * 2.
     */
    public void handleKey(int keyCode)
    {
        // The right soft key closes the menu; if the menu had paused a game, the old status is
        // restored and the pause time is added to clockStart. On the ready screen the wait goes
        // on, and FIRE adds it when play starts.
        if(keyCode == KEY_SOFTKEY2 && menuState == 2)
        {
            if(gameStatus == 2)
            {
                gameStatus = savedStatus;
                if(savedStatus != 2)
                    clockStart += System.currentTimeMillis() - pauseStart;
            }
            menuState = -1;
        }
        int action;
        // Key code 255 and the left soft key both count as FIRE; other codes go through
        // getGameAction.
        if(keyCode == 255 || keyCode == KEY_SOFTKEY1)
            action = FIRE;
        else
            action = getGameAction(keyCode);
        // Key -8 gets no handling past the right-soft-key check above.
        if(keyCode == -8)
            return;
        switch(menuState)
        {
        case -1: 
        case 0: // '\0'
            if(keyCode == KEY_SOFTKEY1 && gameStatus != 7)
            {
                if(gameStatus != 8)
                {
                    // pauseStart is stamped only when the game wasn't already held in status 2, so
                    // reopening over a held game keeps the first pause time.
                    savedStatus = gameStatus;
                    gameStatus = 2;
                    if(savedStatus != 2)
                        pauseStart = System.currentTimeMillis();
                }
                menuState = 2;
            }
            break;

        case 2: // '\002'
            switch(action)
            {
            case UP:
            case 50: // '2'
                // The highlight wraps over seven entries: up from 0 goes to 6, and down from 6
                // goes to 0.
                if(moveLocked == 0)
                    if(menuIndex - 1 >= 0)
                        menuIndex--;
                    else
                        menuIndex = 6;
                break;

            case DOWN:
            case 56: // '8'
                if(moveLocked == 0)
                    if(menuIndex + 1 < 7)
                        menuIndex++;
                    else
                        menuIndex = 0;
                break;

            case FIRE:
            case 53: // '5'
                // Each index means something different in each list: with gameStatus 8 the list is
                // Start, Load, Option and so on; otherwise it is Continue, Main Menu, Option and
                // so on.
                switch(menuIndex)
                {
                case 0: // '\0'
                    // Continue restores the held status and moves clockStart forward by the pause;
                    // for example, held at 10000 ms and resumed at 13000 ms adds 3000.
                    if(gameStatus != 8)
                    {
                        gameStatus = savedStatus;
                        if(savedStatus != 2)
                            clockStart += System.currentTimeMillis() - pauseStart;
                    } else
                    {
                        // Start begins a fresh game from zero score and four lives, and resetGame
                        // then builds it.
                        score = 0L;
                        nextLifeScore = 2000L;
                        lives = 4;
                        gameTurn = 0;
                        gameStatus = 0;
                        resetGame(true);
                    }
                    System.out.println("menu goon GameStatue= " + gameStatus);
                    menuState = -1;
                    break;

                case 1: // '\001'
                    if(gameStatus == 8)
                    {
                        // Load sets nextLifeScore to the next 2000 step above the loaded score;
                        // for example, 4500 / 2000 = 2, so (2 + 1) * 2000 = 6000.
                        loadProgress();
                        nextLifeScore = (score / 2000L + 1L) * 2000L;
                        gameStatus = 0;
                        resetGame(true);
                        menuState = -1;
                    } else
                    {
                        // Main Menu saves progress, then status 8 swaps in the start list with the
                        // highlight on its first item.
                        saveProgress();
                        menuIndex = 0;
                        gameStatus = 8;
                        menuState = -1;
                    }
                    break;

                case 2: // '\002'
                    // Re-reads the stored settings, so edits start from saved values and not from
                    // toggles left unsaved.
                    loadSettings(false);
                    menuState = 4;
                    if(gameStatus != 8)
                        gameStatus = 2;
                    System.out.println("command Pause");
                    break;

                case 3: // '\003'
                    // With score 0 and an empty name this only reloads the table: while stored
                    // scores aren't negative, none is below 0, so nothing is inserted.
                    saveScore(0L, "");
                    menuState = 3;
                    break;

                case 4: // '\004'
                    infoScreen = new InfoForm("Help", true);
                    // The cast needs this canvas to be a GameScreen.
                    infoScreen.returnScreen = (GameScreen)this;
                    infoScreen.midlet = midlet;
                    Display.getDisplay(midlet).setCurrent(infoScreen);
                    break;

                case 5: // '\005'
                    infoScreen = new InfoForm("About", false);
                    infoScreen.returnScreen = (GameScreen)this;
                    infoScreen.midlet = midlet;
                    Display.getDisplay(midlet).setCurrent(infoScreen);
                    break;

                case 6: // '\006'
                    // Exit saves progress first, then ends the frame loop and the MIDlet.
                    saveProgress();
                    stopThread();
                    midlet.notifyDestroyed();
                    break;
                }
                break;
            }
            break;

        case 3: // '\003'
            if(action == FIRE)
                menuState = 2;
            break;

        case 4: // '\004'
            System.out.println("Setting");
            switch(action)
            {
            case LEFT:
            case RIGHT:
                // Flips the chosen byte between 0 and 1; any other value becomes 1.
                if(settings[optionIndex] == 0)
                    settings[optionIndex] = 1;
                else
                    settings[optionIndex] = 0;
                break;

            case FIRE:
            case 53: // '5'
                // Passing true makes loadSettings rewrite the store from the current bytes.
                loadSettings(true);
                menuState = 2;
                break;
            }
            break;
        }
    }

    /**
     * Draws a centred panel of seven rows: a title, a header, then ranks 1 to 5, each with its
     * score right-aligned and the first three chars of its name.
     */
    public void drawRanking(Graphics g)
    {
        int rows = 7;
        int height = (fontHeight + 2) * rows + 4 + 2;
        int width = charWidth * 10 + font.charWidth(' ') * 2 + 5;
        g.setClip(0, 0, 176, 208);
        g.setColor(227, 238, 255);
        g.fillRect((176 - width) / 2, (208 - height) / 2, width + 6, height);
        g.setColor(172, 187, 213);
        g.drawRect((176 - width) / 2, (208 - height) / 2, width + 6, height);
        g.setColor(64, 64, 64);
        g.setFont(font);
        int offsetY = (208 - height) / 2;
        g.drawString("Rank", 88, offsetY + 4, Graphics.HCENTER | Graphics.TOP);
        g.drawString("\u3000Rank Score Name\u3000 ", (176 - width) / 2, offsetY + 4 + (fontHeight + 2), Graphics.TOP | Graphics.LEFT);
        int scoreOffset = offsetY + 4 + (fontHeight + 2) + (fontHeight + 2);
        for(int i = 0; i < 5; i++)
        {
            // the newly entered row blinks
            if(topIndex != i || blinkCounter++ % 5L >= 4L)
            {
                // The topIndex row is drawn only when blinkCounter mod 5 is 4, so it shows on one
                // call in five.
                g.drawString(String.valueOf(i + 1), (176 - width) / 2 + charWidth * 2 - font.charWidth(' ') / 2, scoreOffset + (fontHeight + 2) * i, Graphics.TOP | Graphics.LEFT);
                g.drawString(String.valueOf(topScores[i]), (176 - width) / 2 + charWidth * 6 + font.charWidth(' ') + 12, scoreOffset + (fontHeight + 2) * i, Graphics.TOP | Graphics.RIGHT);
                g.drawString(new String(topNames[i], 0, 3), (176 - width) / 2 + charWidth * 8 + font.charWidth(' ') + 12, scoreOffset + (fontHeight + 2) * i, Graphics.HCENTER | Graphics.TOP);
            }
        }

    }

    /**
     * Only the Sound line is drawn, and optionIndex moves the highlight between the first and
     * second value rows; any exception is swallowed, leaving the panel partly drawn.
     */
    public void drawOptions(Graphics g)
    {
        try
        {
            int top = 0;
            int left = 0;
            Font optionsFont = font;
            Font valueFont = font;
            // The panel width fits eleven 'W' glyphs plus 10 px.
            int width = optionsFont.charWidth('W') * "Sound:  Off".length() + 10;
            int height = optionsFont.getHeight() + valueFont.getHeight() + 10;
            top = (208 - height) / 2;
            left = (176 - width) / 2;
            g.setColor(172, 187, 213);
            g.drawRect(left - 1, top - 2, width + 1, height + 3);
            g.setColor(227, 238, 255);
            g.fillRect(left, top - 1, width, height + 2);
            g.setColor(64, 64, 64);
            g.setFont(optionsFont);
            g.drawString("Option", left + (width + 2) / 2, top + 2, Graphics.HCENTER | Graphics.TOP);
            g.setColor(172, 187, 213);
            if(optionIndex == 0)
                g.fillRect(left + 1, top + optionsFont.getHeight() + 6, width - 2, valueFont.getHeight());
            else
                g.fillRect(left + 1, top + optionsFont.getHeight() + 6 + valueFont.getHeight(), width - 2, valueFont.getHeight());
            g.setColor(64, 64, 64);
            g.setFont(valueFont);
            // settings[0] indexes onOff, so it must be 0 or 1.
            g.drawString("Sound  " + onOff[settings[0]], left + (width + 2) / 2, top + 6 + optionsFont.getHeight(), Graphics.HCENTER | Graphics.TOP);
        }
        catch(Exception _ex) { }
    }

    /**
     * While play is running (status 1), sends the left soft key so the menu opens and the pause
     * time is stamped before the screen is hidden.
     */
    public void hideNotify()
    {
        if(gameStatus == 1)
            handleKey(KEY_SOFTKEY1);
        if(this instanceof GameScreen)
            ((GameScreen)this).effects.stopSound();
        // Drops pending input and stops run from updating until showNotify; the menu is still open
        // when the screen returns.
        pendingKey = 0;
        paused = true;
    }

    public void showNotify()
    {
        paused = false;
    }

    /**
     * When flag is true or the store is empty, deletes "setting" and rewrites it as one 2-byte
     * record from settings; an empty store first sets both bytes to 1. Otherwise record 1 is read
     * back into settings, and storage errors are swallowed.
     */
    public void loadSettings(boolean flag)
    {
        try
        {
            RecordStore record = RecordStore.openRecordStore("setting", true);
            // The record count is taken as the next record ID minus one.
            int numRecords = record.getNextRecordID() - 1;
            if(flag || numRecords == 0)
            {
                record.closeRecordStore();
                RecordStore.deleteRecordStore("setting");
                RecordStore _record = RecordStore.openRecordStore("setting", true);
                if(numRecords == 0)
                {
                    for(byte i = 0; i < 2; i++)
                        settings[i] = 1;

                }
                _record.addRecord(settings, 0, 2);
                _record.closeRecordStore();
            } else
            {
                record.getRecord(1, settings, 0);
                record.closeRecordStore();
            }
        }
        catch(RecordStoreException _ex) { }
    }

    /**
     * Loads the ten-entry table; if newScore beats one of the top five, inserts it, rewrites the
     * whole store and sets topIndex to the new rank.
     */
    public void saveScore(long newScore, String name)
    {
        RecordStore record = null;
        int b = 0;
        int i = 0;
        try
        {
            record = RecordStore.openRecordStore(recordStoreName, true);
            // each score is kept as 16 nibbles, each name char as 4 nibbles
            byte data[] = new byte[48];
            b = record.getNextRecordID() - 1;
            for(i = 0; i < 10; i++)
                topScores[i] = 0L;

            topIndex = -1;
            for(i = 0; i < b && i < 10; i++)
            {
                record.getRecord(i + 1, data, 0);
                // Each score byte holds one 4-bit nibble, least significant first; for example,
                // 2500 is 0x9C4, stored as 4, 12, 9 and then thirteen zeros.
                for(int j = 0; j < 16; j++)
                    topScores[i] |= (long)data[j] << j * 4;

                // Each name char takes four nibbles starting at byte 16, so eight chars fill bytes
                // 16 to 47.
                for(int j = 0; j < 32; j += 4)
                {
                    topNames[i][j / 4] = 0;
                    topNames[i][j / 4] = (char)(topNames[i][j / 4] | data[16 + j]);
                    topNames[i][j / 4] = (char)(topNames[i][j / 4] | data[16 + j + 1] << 4);
                    topNames[i][j / 4] = (char)(topNames[i][j / 4] | data[16 + j + 2] << 8);
                    topNames[i][j / 4] = (char)(topNames[i][j / 4] | data[16 + j + 3] << 12);
                }

            }

            // A zero or negative top entry blanks every name to spaces and zeroes the first five
            // scores.
            if(topScores[0] <= 0L)
            {
                topScores[0] = 0L;
                topScores[1] = 0L;
                topScores[2] = 0L;
                topScores[3] = 0L;
                topScores[4] = 0L;
                for(int j = 0; j < 10; j++)
                {
                    topNames[j][0] = ' ';
                    topNames[j][1] = ' ';
                    topNames[j][2] = ' ';
                    topNames[j][3] = ' ';
                    topNames[j][4] = ' ';
                    topNames[j][5] = ' ';
                    topNames[j][6] = ' ';
                    topNames[j][7] = ' ';
                }

            }
            System.out.println("Top5:" + topScores[0]);
            // Finds the first of the top five scores below newScore, so a tie ranks after the
            // older entry; i ends at 5 when none qualifies.
            for(i = 0; i < 5 && topScores[i] >= newScore; i++);
            if(i < 5)
            {
                record.closeRecordStore();
                System.out.println("cat");
                // The store is deleted and recreated so the records come back as IDs 1 to 10 in
                // rank order, which the read loop above relies on.
                RecordStore.deleteRecordStore(recordStoreName);
                record = RecordStore.openRecordStore(recordStoreName, true);
                // Moves ranks i to 8 down one place; the old tenth entry is dropped.
                for(int j = 9; j > i; j--)
                {
                    topScores[j] = topScores[j - 1];
                    for(int k = 0; k < 8; k++)
                        topNames[j][k] = topNames[j - 1][k];

                }

                topScores[i] = newScore;
                // Names longer than eight chars are cut, and shorter ones are padded with spaces.
                for(int j = 0; j < 8; j++)
                    if(j < name.length())
                        topNames[i][j] = name.charAt(j);
                    else
                        topNames[i][j] = ' ';

                b++;
                topIndex = (short)i;
                for(i = 0; i < 10; i++)
                {
                    for(int j = 0; j < 16; j++)
                        data[j] = (byte)(topScores[i] >> j * 4 & 15L);

                    for(int j = 0; j < 32; j += 4)
                    {
                        // Masking with 0xf keeps each stored byte in 0 to 15, so sign extension on
                        // read-back cannot set high bits.
                        data[16 + j] = (byte)(topNames[i][j / 4] & 0xf);
                        data[16 + j + 1] = (byte)(topNames[i][j / 4] >> 4 & 0xf);
                        data[16 + j + 2] = (byte)(topNames[i][j / 4] >> 8 & 0xf);
                        data[16 + j + 3] = (byte)(topNames[i][j / 4] >> 12 & 0xf);
                    }

                    record.addRecord(data, 0, 48);
                }

            }
            if(i >= 10)
            {
                System.out.println("cannot");
            }
            record.closeRecordStore();
        }
        catch(Exception _ex)
        {
            // -6 marks a storage error; the table may be only partly loaded.
            topIndex = -6;
        }
    }

    /**
     * Reads the same table as saveScore without writing it, and returns true when newScore is
     * above any of the first five; for example, scores 500, 300, 0, 0, 10 with newScore 1 give
     * true at the third rank.
     */
    public boolean isTopScore(long newScore)
    {
        RecordStore record = null;
        int b = 0;
        int i = 0;
        try
        {
            record = RecordStore.openRecordStore(recordStoreName, true);
            byte data[] = new byte[48];
            b = record.getNextRecordID() - 1;
            for(i = 0; i < 10; i++)
                topScores[i] = 0L;

            topIndex = -1;
            for(i = 0; i < b && i < 10; i++)
            {
                record.getRecord(i + 1, data, 0);
                for(int j = 0; j < 16; j++)
                    topScores[i] |= (long)data[j] << j * 4;

                for(int j = 0; j < 32; j += 4)
                {
                    topNames[i][j / 4] = 0;
                    topNames[i][j / 4] = (char)(topNames[i][j / 4] | data[16 + j]);
                    topNames[i][j / 4] = (char)(topNames[i][j / 4] | data[16 + j + 1] << 4);
                    topNames[i][j / 4] = (char)(topNames[i][j / 4] | data[16 + j + 2] << 8);
                    topNames[i][j / 4] = (char)(topNames[i][j / 4] | data[16 + j + 3] << 12);
                }

            }

            record.closeRecordStore();
            // A zero top score seeds the table in memory only, with 10 in fifth place, three
            // leading spaces and a 0 fourth char in each name; nothing is written back.
            if(topScores[0] == 0L)
            {
                topScores[0] = 0L;
                topScores[1] = 0L;
                topScores[2] = 0L;
                topScores[3] = 0L;
                topScores[4] = 10L;
                for(int j = 0; j < 10; j++)
                {
                    topNames[j][0] = ' ';
                    topNames[j][1] = ' ';
                    topNames[j][2] = ' ';
                    topNames[j][3] = 0;
                }

            }
            for(i = 0; i < 5; i++)
            {
                System.out.println("Tops " + topScores[i]);
                if(topScores[i] < newScore)
                    return true;
            }

            return false;
        }
        catch(Exception _ex)
        {
            // A storage error returns false and sets topIndex to -6.
            topIndex = -6;
            System.out.println("Rms Err ");
        }
        return false;
    }

}
