package controlP5;

/** Test helper: whether a group's controllers are drawn and take the mouse. */
public class Shown {
	public static boolean shown(Group theGroup) {
		return theGroup.isShown();
	}
}
