/*
 * Mutable integer x,y pair; addScaled adds another pair times a factor, so (1,2) scaled by 3 adds
 * (3,6).
 */
package spider;

public class Position {
    public int posX;
    public int posY=0;

    public Position() {
        posX=0;
    }

    public void setPosition(int x,int y) {
        this.posX=x;
        this.posY=y;
    }

    public void addScaled(Position b,int scale) {
        posX+=b.posX*scale;
        posY+=b.posY*scale;
    }
}
