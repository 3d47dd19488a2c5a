/*
 * Cycles through a list of sprites: draw paints the current frame at a position, and advance steps
 * to the next frame after enough ticks, wrapping to the first after the last.
 */
package spider;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Animation {
    private Vector frames;
    private int frameIndex;
    private int ticksPerFrame = 10;
    private int tickCount;

    public Animation(int ticksPerFrame) {
        frames = new Vector();
        frameIndex = 0;
        tickCount = 0;
        this.ticksPerFrame = ticksPerFrame;
    }

    public void addFrame(Sprite frame) {
        frames.addElement(frame);
    }




    public void draw(Graphics g, Position loc) {
        try {
            Sprite sprite = (Sprite) frames.elementAt(frameIndex);
            if (sprite == null) {
                return;
            }
            sprite.draw(g, loc);
        } catch (Exception e) {
            System.out.println(e.toString() + "in animate.draw(g)" + frames.size() + ":" + frameIndex);
        }
    }


    /**
     * The count is compared before it is incremented, so the frame changes once every
     * ticksPerFrame+1 calls; with 10, that is on call 11. At least one frame must be added first,
     * because the wrap divides by the frame count.
     */
    public void advance() {
        if (tickCount++ >= ticksPerFrame) {
            tickCount = 0;
            frameIndex++;
            frameIndex %= frames.size();
        }
    }


    public void clear() {
        frames.removeAllElements();
        frames = null;
    }

}
