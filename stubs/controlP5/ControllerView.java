// Stand-in for controlP5, written from this project's callers only (src/main/java).
package controlP5;

import processing.core.PGraphics;

/**
 * Draws a controller. The graphics origin is the controller's own top left corner.
 */
public interface ControllerView<T> {

	void display(PGraphics theGraphics, T theController);
}
