/*
 * Moves a controlP5 controller flush against one edge of the sketch window, leaving a 10-pixel
 * margin and changing only one axis per call.
 */
package genUtils;

import controlP5.Controller;

import processing.core.PApplet;

public class Snappy {

	private static boolean LEFT = true;
	private static boolean RIGHT = false;
	private static boolean TOP = true;
	private static boolean BOTTOM = false;
	private static int MARGIN = 10;

	public static void snapHorizontal(Controller<?> c, boolean dir, PApplet appHolder) {
		int widthIn = appHolder.width;
		if(dir == RIGHT) {
			// For a window 800 wide and a controller 100 wide, x becomes 800 - 100 - 10 = 690; y
			// is kept.
			c.setPosition(widthIn - c.getWidth() - MARGIN, c.getPosition()[1]);
		} else if(dir == LEFT) {
			c.setPosition(MARGIN, c.getPosition()[1]);
		}
	}

	public static void snapVertical(Controller<?> c, boolean dir, PApplet appHolder) {
		int heightIn = appHolder.height;
		if(dir == BOTTOM) {
			// For a window 600 high and a controller 40 high, y becomes 550; x is kept.
			c.setPosition(c.getPosition()[0], heightIn - c.getHeight() - MARGIN);
		} else if(dir == TOP) {
			// TOP sets y to MARGIN, so the controller lands at y = 10.
			c.setPosition(c.getPosition()[0], MARGIN);
		}
	}
}
