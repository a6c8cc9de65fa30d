// Stand-in for controlP5, written from this project's callers only (src/main/java).
package controlP5;

import processing.core.PFont;

/**
 * A font at a size, for Label.setFont. A null PFont (a font file that failed to load) falls back
 * to ControlP5's default font at this size.
 */
public class ControlFont {

	final PFont font;
	final int size;

	public ControlFont(PFont theFont, int theSize) {
		font = theFont;
		size = theSize;
	}
}
