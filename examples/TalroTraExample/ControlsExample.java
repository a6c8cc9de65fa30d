package TalroTraExample;

import TalroTra.NumberBoxPercentage;
import TalroTra.RoundedNumberbox;
import TalroTra.RoundedToggle;
import TalroTra.RoundedToggleArray;
import TalroTra.SpeedSelector;
import controlP5.ControlP5;
import controlP5.Controller;
import processing.core.PApplet;

/**
 * Example: one of each TalroTra control in a sketch of its own. Click the toggles, drag the
 * number boxes up or down; each control prints its new value or state on the console.
 */
public class ControlsExample extends PApplet {

	public RoundedToggle toggle;
	public RoundedNumberbox box;
	public NumberBoxPercentage percent;
	public SpeedSelector speed;
	public RoundedToggleArray array = new RoundedToggleArray("t");

	public static void main(String[] args) {
		PApplet.main(ControlsExample.class.getName());
	}

	public void settings() {
		size(300, 200);
	}

	public void setup() {
		ControlP5 cp5 = new ControlP5(this);
		toggle = new RoundedToggle(cp5, "toggle").setPosition(10, 10);
		box = new RoundedNumberbox(cp5, "box").setPosition(10, 50);
		percent = new NumberBoxPercentage(cp5, "percent");
		percent.setPosition(100, 50);
		speed = new SpeedSelector(cp5, "speed");
		speed.setPosition(190, 50);
		speed.setRange(0, 30000);
		speed.setValue(250);
		speed.setFractionMode(true);
		array.setNumElements(3, cp5);
		array.sizeElements(30, 20);
		array.placeElements(150, 20, 3, 1, 10, 150);

		printState("toggle", toggle);
		for (int i = 0; i < array.howMany(); i++) {
			printState("t" + i, array.getRoundedToggle(i));
		}
		printValue("box", box);
		printValue("percent", percent);
		printValue("speed", speed);
	}

	static void printState(String theName, RoundedToggle theToggle) {
		theToggle.addListener(e -> System.out.println(theName + ": " + (theToggle.getState() ? "on" : "off")));
	}

	static void printValue(String theName, Controller<?> theBox) {
		float[] last = { theBox.getValue() };
		// A drag sets the value every frame; only a changed value is printed.
		theBox.addListener(e -> {
			if (theBox.getValue() != last[0]) {
				last[0] = theBox.getValue();
				System.out.println(theName + ": " + last[0]);
			}
		});
	}

	public void draw() {
		background(40);
	}
}
