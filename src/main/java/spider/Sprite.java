/*
 * Binds an image to a rectangle within it so that one cell of a larger picture can be drawn.
 * createFull covers the whole image, createRegion a chosen part, and release drops both
 * references.
 */
package spider;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite {

    private Image image; // the image that shall be sprited
    private Rect region;  // the masked region that represens the current sprite

    public void setSprite(Image img, short x, short y, short w, short h) {
        image=img;
        region =new Rect(x, y, w, h);
    }

    public static Sprite createRegion(Image img, short x, short y, short w, short h) {
    Sprite sp=new Sprite();
        sp.initSprite(img, x, y, w, h);

        return sp;
    }

    public void initSprite(Image img, short x, short y, short w, short h) {
        image=img;
        region =new Rect(x, y, w, h);
    }

    public static Sprite createFull(Image image) {
    Sprite sp=new Sprite();
        sp.initSprite(image, (short)0, (short)0, (short)image.getWidth(), (short)image.getHeight());
        return sp;
    }

    public void release() {
      image=null;
        region =null;
    }

 /**
  * Clips to the region's size at loc and draws the whole image shifted back by the region's
  * corner, so only the region shows. For example, region (16,0) drawn at (50,60) places the image
  * at (34,60). The previous clip is restored afterwards.
  */
 public void draw( Graphics g, Position loc) {

        int oldClipX = g.getClipX();
        int oldClipY = g.getClipY();
        int oldClipWidth = g.getClipWidth();
        int oldClipHeight = g.getClipHeight();

        g.setClip(loc.posX, loc.posY, region.getWidth(), region.getHeight());
        try {
                g.drawImage(image,loc.posX-region.x,loc.posY-region.y,Graphics.TOP|Graphics.LEFT);
        } catch (Exception e) {
           System.out.println(e.toString());
        }
        g.setClip(oldClipX, oldClipY,oldClipWidth,oldClipHeight);
    }


}
