package selroNo;

import controlP5.ControlP5;
import controlP5.Controller;
import controlP5.ControllerView;
import controlP5.Label;

import processing.core.PGraphics;

/**
 * A momentary button with rounded corners, drawn like RoundedToggle. It keeps no state: a press
 * tells its ControlListeners (even with broadcast off) and then its callbacks with action 1, a
 * release its callbacks with action 2 (9 when released outside).
 */
public class RoundedButton extends Controller<RoundedButton> {

	private int radius = 6;

	private boolean isPressed = false;

	public RoundedButton(ControlP5 theControlP5, String theName) {
		super(theControlP5, theControlP5.getDefaultTab(), theName, 0, 0, RoundedToggle.autoWidth, RoundedToggle.autoHeight);
		_myCaptionLabel.align(CENTER, CENTER).setPadding(0, Label.paddingY);
		theControlP5.register(theControlP5.papplet, theName, this);
	}

	/**
	 * @invisible
	 */
	@Override
	protected void onEnter() {
		isActive = true;
	}

	/**
	 * @invisible
	 */
	@Override
	protected void onLeave() {
		isActive = false;
	}

	/**
	 * @invisible
	 */
	@Override
	public void mousePressed() {
		// Listeners hear a click whatever the broadcast setting, before the action 1 callbacks.
		isPressed = true;
		notifyListeners();
	}

	/**
	 * @invisible
	 */
	@Override
	public void mouseReleased() {
		isPressed = false;
	}

	/**
	 * @invisible
	 */
	@Override
	public void mouseReleasedOutside() {
		isPressed = false;
	}

	/**
	 * @invisible
	 * @param theMode int display mode
	 * @return RoundedButton
	 */
	@Override
	public RoundedButton updateDisplayMode(int theMode) {
		_myDisplayMode = theMode;
		// Only DEFAULT installs the rounded view.
		if (theMode == DEFAULT) {
			_myControllerView = new RoundedButtonView();
		}
		return this;
	}

	class RoundedButtonView implements ControllerView<RoundedButton> {
		public void display(PGraphics theGraphics, RoundedButton theController) {
			// Active colour while held down, foreground while hovered, background otherwise.
			if (isPressed) {
				theGraphics.fill(color.getActive());
			} else {
				theGraphics.fill((isActive) ? color.getForeground() : color.getBackground());
			}
			theGraphics.rect(0, 0, getWidth(), getHeight(), radius);

			if (isLabelVisible) {
				// Black caption over the active fill, white otherwise.
				_myCaptionLabel.setColor((isPressed) ? 0 : 255);
				_myCaptionLabel.draw(theGraphics, 0, 0, theController);
			}
		}
	}
}
