// Stand-in for controlP5, written from this project's callers only (src/main/java).
package controlP5;

/**
 * Only a type here: the project reads and sets a Slider's value but never creates one.
 */
public class Slider extends Controller<Slider> {

	Slider(ControlP5 theControlP5, String theName) {
		super(theControlP5, theControlP5.getDefaultTab(), theName, 0, 0, 100, 10);
	}
}
