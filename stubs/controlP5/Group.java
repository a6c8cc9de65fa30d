// Stand-in for controlP5, written from this project's callers only (src/main/java).
package controlP5;

/**
 * Controllers moved into a group are placed relative to its position, and are shown only
 * while it is visible and open. A group draws nothing of its own: every caller hides its bar
 * and arrow and gives it background height 0, so the colour setters, hideBar and hideArrow are
 * accepted and have no effect.
 */
public class Group {

	private final Label captionLabel;
	private final float[] position = new float[2];
	private int width = 100, barHeight = 10, backgroundHeight;
	private boolean visible = true, open = true;

	Group(ControlP5 theControlP5, String theName) {
		captionLabel = new Label(theControlP5, theName, width, barHeight, 0xffffffff);
	}

	public Group setPosition(float theX, float theY) {
		position[0] = theX;
		position[1] = theY;
		return this;
	}

	public float[] getPosition() {
		return new float[] { position[0], position[1] };
	}

	public Group setWidth(int theWidth) {
		width = theWidth;
		return this;
	}

	public int getWidth() {
		return width;
	}

	public Group setBarHeight(int theHeight) {
		barHeight = theHeight;
		return this;
	}

	public int getBarHeight() {
		return barHeight;
	}

	public Group setBackgroundHeight(int theHeight) {
		backgroundHeight = theHeight;
		return this;
	}

	public int getBackgroundHeight() {
		return backgroundHeight;
	}

	public Group setBackgroundColor(int theColor) {
		return this;
	}

	public Group setColorActive(int theColor) {
		return this;
	}

	public Group setColorBackground(int theColor) {
		return this;
	}

	public Group setColorForeground(int theColor) {
		return this;
	}

	public Group hideArrow() {
		return this;
	}

	public Group hideBar() {
		return this;
	}

	public Group setVisible(boolean theFlag) {
		visible = theFlag;
		return this;
	}

	public Group setOpen(boolean theFlag) {
		open = theFlag;
		return this;
	}

	public Group open() {
		return setOpen(true);
	}

	public Group close() {
		return setOpen(false);
	}

	public Label getCaptionLabel() {
		return captionLabel;
	}

	boolean isShown() {
		return visible && open;
	}
}
