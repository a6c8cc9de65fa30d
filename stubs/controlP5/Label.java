// Stand-in for controlP5, written from this project's callers only (src/main/java).
package controlP5;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PGraphics;

/**
 * Text of a controller, drawn aligned against the controller's current size. Several lines are
 * split at "\n" and left aligned under each other. Alignment codes: 37 (or 0) left and 101 top,
 * inside; 3 centre; 10 and 11 outside left and right; 12 and 13 outside above and below.
 * Centring on y centres the first line, and further lines go below it (callers move
 * multi-line captions up with the style's paddingTop or marginTop). paddingX and paddingY
 * keep the text away from the edge it is aligned to; they have no effect when centred.
 */
public class Label {

	/** Default gap between a caption and its controller. */
	public static int paddingY = 4;

	private static final int TOP = 101, OUTSIDE_LEFT = 10, OUTSIDE_RIGHT = 11,
			OUTSIDE_TOP = 12, OUTSIDE_BOTTOM = 13;

	private static final int DEFAULT_SIZE = 10;

	private final ControlP5 cp5;
	private final ControllerStyle style = new ControllerStyle();
	private String text;
	private int color;
	private PFont font;
	private int size = DEFAULT_SIZE;
	private int alignX = ControlP5Constants.LEFT, alignY = TOP;
	private int padX, padY;
	private boolean upperCase = true;
	private boolean visible = true;

	/**
	 * The label takes its size from the controller it is drawn for, so theWidth and theHeight
	 * are not kept.
	 */
	public Label(ControlP5 theControlP5, String theText, int theWidth, int theHeight, int theColor) {
		cp5 = theControlP5;
		text = (theText == null) ? "" : theText;
		color = theColor;
	}

	public Label align(int theX, int theY) {
		alignX = theX;
		alignY = theY;
		return this;
	}

	public Label alignX(int theX) {
		alignX = theX;
		return this;
	}

	public Label alignY(int theY) {
		alignY = theY;
		return this;
	}

	public Label setPadding(int theX, int theY) {
		padX = theX;
		padY = theY;
		return this;
	}

	public Label setPaddingX(int theX) {
		padX = theX;
		return this;
	}

	public Label setColor(int theColor) {
		color = theColor;
		return this;
	}

	public Label setFont(ControlFont theFont) {
		font = theFont.font;
		size = theFont.size;
		return this;
	}

	public Label setFont(PFont theFont) {
		font = theFont;
		if (theFont != null) {
			size = theFont.getSize();
		}
		return this;
	}

	public Label setText(String theText) {
		text = (theText == null) ? "" : theText;
		return this;
	}

	public Label set(String theText) {
		return setText(theText);
	}

	public String getText() {
		return text;
	}

	/**
	 * Labels show their text in upper case unless this is turned off.
	 */
	public Label toUpperCase(boolean theFlag) {
		upperCase = theFlag;
		return this;
	}

	public Label setVisible(boolean theFlag) {
		visible = theFlag;
		return this;
	}

	public ControllerStyle getStyle() {
		return style;
	}

	public void draw(PGraphics theGraphics, int theX, int theY, Controller<?> theController) {
		String[] lines = lines();
		if (!visible || lines.length == 0) {
			return;
		}
		float[] size = measure(theGraphics);
		float w = size[0], h = size[1];
		float lineHeight = h / lines.length;
		int cw = theController.getWidth();
		int ch = theController.getHeight();

		float x;
		switch (alignX) {
			case ControlP5Constants.CENTER:
				x = (cw - w) / 2;
				break;
			case OUTSIDE_LEFT:
				x = -w - padX;
				break;
			case OUTSIDE_RIGHT:
				x = cw + padX;
				break;
			default:
				x = padX;
		}
		float y;
		switch (alignY) {
			case ControlP5Constants.CENTER:
				y = (ch - lineHeight) / 2;
				break;
			case OUTSIDE_TOP:
				y = -h - padY;
				break;
			case OUTSIDE_BOTTOM:
				y = ch + padY;
				break;
			default:
				y = padY;
		}
		x += theX + style.paddingLeft + style.marginLeft;
		y += theY + style.paddingTop + style.marginTop;

		theGraphics.fill(color);
		theGraphics.textAlign(PApplet.LEFT, PApplet.TOP);
		for (int i = 0; i < lines.length; i++) {
			theGraphics.text(lines[i], x, y + i * lineHeight);
		}
	}

	/**
	 * Sets the label's font on theGraphics and returns the width and height of its text.
	 */
	float[] measure(PGraphics theGraphics) {
		String[] lines = lines();
		if (lines.length == 0) {
			return new float[] { 0, 0 };
		}
		float w = textWidth(theGraphics, lines);
		float lineHeight = theGraphics.textAscent() + theGraphics.textDescent();
		return new float[] { w, lineHeight * lines.length };
	}

	private String[] lines() {
		String t = text;
		if (t.isEmpty()) {
			return new String[0];
		}
		return (upperCase ? t.toUpperCase() : t).split("\n", -1);
	}

	/** Sets the font, then measures the widest line. */
	private float textWidth(PGraphics theGraphics, String[] theLines) {
		theGraphics.textFont((font != null) ? font : cp5.defaultFont, size);
		float w = 0;
		for (String line : theLines) {
			w = Math.max(w, theGraphics.textWidth(line));
		}
		return w;
	}
}
