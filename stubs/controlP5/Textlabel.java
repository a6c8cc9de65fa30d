// Stand-in for controlP5, written from this project's callers only (src/main/java).
package controlP5;

import processing.core.PGraphics;

/**
 * A text on the screen. The text is its value label, kept as typed (no upper case), and is
 * also its string value. It takes the size of its text and never takes the mouse.
 */
public class Textlabel extends Controller<Textlabel> {

	Textlabel(ControlP5 theControlP5, String theName, String theText) {
		super(theControlP5, theControlP5.getDefaultTab(), theName, 0, 0, 0, 0);
		_myValueLabel.set(theText).toUpperCase(false);
	}

	public Textlabel setText(String theText) {
		_myValueLabel.set(theText);
		return this;
	}

	public Textlabel setFont(ControlFont theFont) {
		_myValueLabel.setFont(theFont);
		return this;
	}

	public Textlabel setColor(int theColor) {
		_myValueLabel.setColor(theColor);
		return this;
	}

	@Override
	public Textlabel setStringValue(String theValue) {
		return setText(theValue);
	}

	@Override
	public String getStringValue() {
		return _myValueLabel.getText();
	}

	@Override
	public Textlabel updateDisplayMode(int theMode) {
		_myDisplayMode = theMode;
		_myControllerView = new TextlabelView();
		return this;
	}

	@Override
	boolean inside(float theX, float theY) {
		return false;
	}

	class TextlabelView implements ControllerView<Textlabel> {
		public void display(PGraphics theGraphics, Textlabel theController) {
			float[] size = _myValueLabel.measure(theGraphics);
			setSize((int) size[0], (int) size[1]);
			_myValueLabel.draw(theGraphics, 0, 0, theController);
		}
	}
}
