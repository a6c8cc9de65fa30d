package selroNo;

import controlP5.Controller;

import processing.core.PApplet;

/**
 * Static helpers that place controlP5 controllers against the window edges or against another
 * controller, MARGIN pixels apart.
 */
class Snappy
{
	/**
	 * LEFT and TOP are both true, RIGHT and BOTTOM both false, so any boolean picks one of the two
	 * sides.
	 */
	public static boolean LEFT = true;
	public static boolean RIGHT = false;
	
	public static boolean TOP = true;
	public static boolean BOTTOM = false;
	
	static int MARGIN = 10;
	
	
	public static void snapHorizontal(Controller c, boolean dir, PApplet appHolder)
	{
		int widthIn = appHolder.width;

		// In an 800-pixel-wide window a 100-pixel-wide controller goes to x = 800 - 100 - 10 =
		// 690.
		if(dir == RIGHT)
			c.setPosition(widthIn - c.getWidth() - MARGIN, c.getPosition()[1]);
				
		else if(dir == LEFT)
			c.setPosition(MARGIN, c.getPosition()[1]);
		
		System.out.println("c.getPosition(): " + c.getPosition()[0] + " " + c.getPosition()[1]);

	}
	
	public static void snapVertical(Controller c, boolean dir, PApplet appHolder)
	{
		int heightIn = appHolder.height;
		if(dir == BOTTOM)
			c.setPosition(c.getPosition()[0], heightIn - c.getHeight() - MARGIN);
		
		else if(dir == TOP)
			c.setPosition(c.getPosition()[0], MARGIN);

	}
	
	
	public static void snapThisBelowThis(Controller cToSnap, Controller cReference, int marginIn)
	{
		// Offset uses the reference's height; a reference at y 50, 20 high, and margin 5 put the
		// controller at y 75.
		int verticalDifference = marginIn + cReference.getHeight();
		
		float[] coordinates = new float[]{cReference.getAbsolutePosition()[0],cReference.getAbsolutePosition()[1] + verticalDifference};
		
		cToSnap.setAbsolutePosition(coordinates);
	}
	
	public static void snapThisAboveThis(Controller cToSnap, Controller cReference, int marginIn)
	{
		// Offset uses the moving controller's height; a reference at y 100 and a 20-pixel
		// controller with margin 5 put the controller at y 75.
		int verticalDifference = marginIn + cToSnap.getHeight();
		
		float[] coordinates = new float[]{cReference.getAbsolutePosition()[0],cReference.getAbsolutePosition()[1] - verticalDifference};
		
		cToSnap.setAbsolutePosition(coordinates);
	}
	

}
