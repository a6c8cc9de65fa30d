// Stand-in for controlP5, written from this project's callers only (src/main/java).
package controlP5;

/**
 * The colours of a controller. Controllers keep the instance passed to setColor, so getColor()
 * equals it.
 */
public class CColor {

	private int foreground = 0xff5a5a5a;
	private int background = 0xff2d2d2d;
	private int active = 0xff9a9a9a;
	private int valueLabel = 0xffffffff;

	public CColor() {
	}

	public CColor setForeground(int theColor) {
		foreground = theColor;
		return this;
	}

	public CColor setBackground(int theColor) {
		background = theColor;
		return this;
	}

	public CColor setActive(int theColor) {
		active = theColor;
		return this;
	}

	public int getForeground() {
		return foreground;
	}

	public int getBackground() {
		return background;
	}

	public int getActive() {
		return active;
	}

	/** Text colour of value labels. */
	public int getValueLabel() {
		return valueLabel;
	}
}
