/*
 * Stand-in for the Nokia UI API's FullCanvas, which Nokia phones carry and no registry serves:
 * a Canvas that takes the whole screen. Like the phone, it gives the number keys 2, 4, 5, 6 and
 * 8 the game actions of the arrows and select, which MicroEmulator's phone leaves out.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }

    public int getGameAction(int keyCode) {
        switch (keyCode) {
            case KEY_NUM2: return UP;
            case KEY_NUM4: return LEFT;
            case KEY_NUM5: return FIRE;
            case KEY_NUM6: return RIGHT;
            case KEY_NUM8: return DOWN;
            default: return super.getGameAction(keyCode);
        }
    }
}
