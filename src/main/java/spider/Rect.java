/*
 * Mutable rectangle of short x, y, width and height; the empty constructor zeroes all four, and
 * the getters return the sizes widened to int.
 */
package spider;

public class Rect {
    public short x;
    public short y;
    public short width;
    public short height;

	public Rect(){
		this.y = 0;
		this.x = 0;
		this.height = 0;
		this.width = 0;
	}

    public Rect(short x, short y, short width,short  height){
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void setBounds(short x,short y,short width,short height){
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public int getWidth(){
		return this.width;
	}

	public int getHeight(){
		return this.height;
	}
}
