package selroNo;

import controlP5.ControlP5;
import controlP5.Controller;
import controlP5.ControllerView;
import controlP5.Label;

import processing.core.PApplet;
import processing.core.PGraphics;
import processing.event.KeyEvent;

/**
 * A one-line text field with rounded corners. A click focuses it and a click elsewhere drops
 * the focus. While focused it takes typed characters and Backspace; Enter stores the text as
 * the string value and tells the ControlListeners, even with broadcast off.
 */
public class RoundedTextfield extends Controller<RoundedTextfield> {

	private String text = "";

	private boolean isFocus = false;

	private int radius = 6;

	public RoundedTextfield(ControlP5 theControlP5, String theName) {
		super(theControlP5, theControlP5.getDefaultTab(), theName, 0, 0, 199, 19);
		_myCaptionLabel.align(LEFT, 12).setPadding(0, Label.paddingY);
		_myValueLabel.align(LEFT, CENTER).setPadding(8, 0);
		_myValueLabel.toUpperCase(false);
		theControlP5.register(theControlP5.papplet, theName, this);
	}

	/**
	 * Sets the text shown, which Enter submits.
	 */
	public RoundedTextfield setText(String theText) {
		text = (theText == null) ? "" : theText;
		return this;
	}

	public String getText() {
		return text;
	}

	/**
	 * Sets both the text shown and the string value. Null counts as empty.
	 */
	public RoundedTextfield setValue(String theValue) {
		setText(theValue);
		setStringValue(text);
		return this;
	}

	public RoundedTextfield setFocus(boolean theFlag) {
		isFocus = theFlag;
		return this;
	}

	public boolean isFocus() {
		return isFocus;
	}

	/**
	 * @invisible
	 */
	@Override
	public void mousePressed() {
		isFocus = true;
	}

	/**
	 * @invisible
	 */
	@Override
	protected void mousePressedOutside() {
		isFocus = false;
	}

	/**
	 * @invisible
	 */
	@Override
	protected void keyEvent(KeyEvent theEvent) {
		if (!isFocus || theEvent.getAction() != KeyEvent.PRESS) {
			return;
		}
		char k = theEvent.getKey();
		if (k == PApplet.ENTER || k == PApplet.RETURN) {
			// The listeners find the submitted text in both getText() and getStringValue().
			setStringValue(text);
			notifyListeners();
		} else if (k == PApplet.BACKSPACE) {
			if (text.length() > 0) {
				text = text.substring(0, text.length() - 1);
			}
		} else if (k != PApplet.CODED && k >= ' ' && k != PApplet.DELETE) {
			text = text + k;
		}
	}

	/**
	 * @invisible
	 * @param theMode int display mode
	 * @return RoundedTextfield
	 */
	@Override
	public RoundedTextfield updateDisplayMode(int theMode) {
		_myDisplayMode = theMode;
		// Only DEFAULT installs the rounded view.
		if (theMode == DEFAULT) {
			_myControllerView = new RoundedTextfieldView();
		}
		return this;
	}

	class RoundedTextfieldView implements ControllerView<RoundedTextfield> {
		public void display(PGraphics theGraphics, RoundedTextfield theController) {
			theGraphics.fill(color.getBackground());
			theGraphics.rect(0, 0, getWidth(), getHeight(), radius);

			String shown = text;
			_myValueLabel.set(shown);
			_myValueLabel.draw(theGraphics, 0, 0, theController);

			if (isFocus) {
				// Outline and a text cursor after the last character; the value label has just set
				// its font, so textWidth measures the text as drawn.
				theGraphics.noFill();
				theGraphics.stroke(color.getActive());
				theGraphics.strokeWeight(2f);
				theGraphics.rect(0, 0, getWidth(), getHeight(), radius);
				float cursorX = 8 + theGraphics.textWidth(shown) + 2;
				theGraphics.line(cursorX, 5, cursorX, getHeight() - 5);
				theGraphics.noStroke();
			}
			_myCaptionLabel.draw(theGraphics, 0, 0, theController);
		}
	}
}
