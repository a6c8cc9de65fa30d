// Stand-in for controlP5, written from this project's callers only (src/main/java).
package controlP5;

public interface ControllerInterface<T> {

	boolean isMouseOver();
}
