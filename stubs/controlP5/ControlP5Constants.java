// Stand-in for controlP5, written from this project's callers only (src/main/java).
package controlP5;

/**
 * The constants the project reaches as ControlP5.X, Controller.X or unqualified inside
 * Controller subclasses.
 */
public interface ControlP5Constants {

	int CENTER = 3;
	int LEFT = 37;

	/** CallbackEvent action of a mouse press on a controller. */
	int ACTION_PRESS = 1;

	/** Display modes. */
	int DEFAULT = 0;
	int IMAGE = 1;

	/** Broadcast type of a float value change. */
	int FLOAT = 2;
}
