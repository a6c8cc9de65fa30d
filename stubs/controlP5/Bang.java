// Stand-in for controlP5, written from this project's callers only (src/main/java).
package controlP5;

import processing.core.PGraphics;
import processing.core.PImage;

/**
 * A button that tells its ControlListeners once on every press, whether or not broadcast is on.
 */
public class Bang extends Controller<Bang> {

	private boolean isPressed;

	Bang(ControlP5 theControlP5, String theName) {
		super(theControlP5, theControlP5.getDefaultTab(), theName, 0, 0, 20, 20);
	}

	/**
	 * Images for pressed, inactive and hover, in that order. With images the bang shows only
	 * the image.
	 */
	public Bang setImages(PImage... theImages) {
		setImage(theImages[0], 2);
		setImage(theImages[1], 0);
		setImage(theImages[2], 1);
		return this;
	}

	@Override
	protected void onEnter() {
		isActive = true;
	}

	@Override
	protected void onLeave() {
		isActive = false;
	}

	@Override
	protected void mousePressed() {
		isPressed = true;
		notifyListeners();
	}

	@Override
	protected void mouseReleased() {
		isPressed = false;
	}

	@Override
	protected void mouseReleasedOutside() {
		isPressed = false;
	}

	@Override
	public Bang updateDisplayMode(int theMode) {
		_myDisplayMode = theMode;
		_myControllerView = new BangView();
		return this;
	}

	class BangView implements ControllerView<Bang> {
		public void display(PGraphics theGraphics, Bang theController) {
			if (availableImages[0]) {
				int slot = isPressed ? 2 : (isActive ? 1 : 0);
				theGraphics.image(availableImages[slot] ? images[slot] : images[0], 0, 0);
				return;
			}
			theGraphics.fill(isPressed ? color.getActive() : (isActive ? color.getForeground() : color.getBackground()));
			theGraphics.rect(0, 0, getWidth(), getHeight());
			if (isLabelVisible) {
				_myCaptionLabel.draw(theGraphics, 0, 0, theController);
			}
		}
	}
}
