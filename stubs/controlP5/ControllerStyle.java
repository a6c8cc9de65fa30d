// Stand-in for controlP5, written from this project's callers only (src/main/java).
package controlP5;

/**
 * Offsets of a label, returned by Label.getStyle(). paddingLeft and marginLeft move the text
 * right, paddingTop and marginTop move it down; negative values move it the other way.
 */
public class ControllerStyle {

	public int paddingTop, paddingLeft, marginTop, marginLeft;

	ControllerStyle() {
	}

	public ControllerStyle setPaddingTop(int thePadding) {
		paddingTop = thePadding;
		return this;
	}

	public ControllerStyle setPaddingLeft(int thePadding) {
		paddingLeft = thePadding;
		return this;
	}

	public ControllerStyle setMarginLeft(int theMargin) {
		marginLeft = theMargin;
		return this;
	}

	/**
	 * Top, right, bottom, left. Right and bottom have no effect, as no caller aligns a label
	 * right or bottom. The callers (value labels of number boxes, which draw them 10 px right)
	 * pass padding(0, 10, 10, -10) where other number boxes set paddingLeft = -10 or -5.
	 */
	public ControllerStyle padding(int theTop, int theRight, int theBottom, int theLeft) {
		paddingTop = theTop;
		paddingLeft = theLeft;
		return this;
	}
}
