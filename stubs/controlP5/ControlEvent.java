// Stand-in for controlP5, written from this project's callers only (src/main/java).
package controlP5;

public class ControlEvent {

	private final Controller<?> controller;

	ControlEvent(Controller<?> theController) {
		controller = theController;
	}

	public Controller<?> getController() {
		return controller;
	}
}
