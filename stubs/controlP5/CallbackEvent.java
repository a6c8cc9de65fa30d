// Stand-in for controlP5, written from this project's callers only (src/main/java).
package controlP5;

/**
 * A mouse action on a controller: 1 press, 2 release inside, 9 release outside after a press
 * inside, or ControlP5.ACTION_BROADCAST for a value change.
 */
public class CallbackEvent {

	private final Controller<?> controller;
	private final int action;

	CallbackEvent(Controller<?> theController, int theAction) {
		controller = theController;
		action = theAction;
	}

	public int getAction() {
		return action;
	}

	public Controller<?> getController() {
		return controller;
	}
}
