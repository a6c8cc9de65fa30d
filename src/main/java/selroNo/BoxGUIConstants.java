package selroNo;

/** @description this is just a container for constants that are used in the GUI */

public class BoxGUIConstants {
	
	public static final int FONT_SIZE = 11;
	public static final int FONT_SIZE_MEDIUM = 13;
	public static final int FONT_SIZE_LARGE = 15;
	public static final int STANDARD_TAB_HEIGHT = 30 ;
	public static final int buttonsOffsetID = 500;			// offset added to button IDs
	public static final int LEFTALIGNPX = 50;
	public static final int STANDARD_WIDTH = 70;
	public static final int SHUTTER_BANG_SIZE = 110; 
	public static final int OFFSET_MARGIN = 60; 
	public static final int STANDARD_MARGIN = 15; 
	public static final int TIGHT_MARGIN = 10; 
	public static final int STANDARD_BUTTON_SIZE = 25; 
	/**
	 * Red, green and blue parts of the theme colour, each in 0 to 255.
	 */
	public static final int THEME_RED = 255;
	public static final int THEME_GRN = 223;
	public static final int THEME_BLU = 69;
	public static final int GUNMETAL = 58;
	public static final int MAXIMUM_DELAY_TIME = 30000;
	public static final int MAX_NUM_SEQUENCE_STEPS = 8; 				// number of editing rows in Sequencer Mode.
	public static final int PROGRAM_WIDTH = 550;
	public static final int PROGRAM_HEIGHT = 700;
	public static final int INTERVALOMETER_MAX_REPEAT = 16000;
	/**
	 * Sets the length of the arrays getRandomBooleanArray builds, one entry per output.
	 */
	public static final int NUM_OUTPUTS_PER_BOX = 6; 
	public static final boolean CHANNEL_DEFAULT_OUTPUT_STATE = true;
	
	/** the mode that the Sequencer defaults to at start up*/
	public static final boolean BOOLEAN_SEQUENCER_MODE = true;
	public static final int DOUBLE_CLICK_MILLIS = 200;
	
	/** serial comms configuration constants*/
	public static final int COMMS_TIMEOUT = 20;
	/**
	 * Serial rate for the box link; both ends must use the same value.
	 */
	public static final int BAUD_RATE = 115200;
	public static final int STARTUP_TIME = 6000;
	
	/**
	 * DEFAULT_BULB_TIME should stay at or above MIN_BULB_TIME.
	 */
	public static final int MIN_BULB_TIME = 1;
	public static final int DEFAULT_BULB_TIME = 20;
	
	/** CONFIRM strings, used to reply to comms attempts */
	public static final String BOX_COMMS_TRUE = "EN";
	public static final String BOX_COMMS_FALSE = "DIS";
	public static final int BOX_SELECTOR_GROUP_HEIGHT = 100;
	
	/** integer identifiers present in the class headers for use in switch statements */
	public static final int INTERVAL_MODE = 0;
	/**
	 * The mode ids only need to differ for the switch cases; they are not in numeric order, and
	 * FAN_MODE is 1.
	 */
	public static final int SEQUENCER_MODE = 2;
	public static final int FAN_MODE     = 1;
	
	public static final int BUTTON_RADIUS = 6;
	public static final int LEFT_MARGIN = 20;
	
	
	public static final String  TITLE_PREFIX = "Trigger Box: ";
	
	/** if true then parameters loaded from file or clipboard are printed to the console*/
	public static final boolean VERBOSE_PASTE = false;
	
	/** Free-roaming Label dragging parameters*/
	public static final byte MAX_FONT_SIZE = 18; 
	/**
	 * MIN_FONT_SIZE must stay below MAX_FONT_SIZE; both are bytes, so values above 127 don't fit.
	 */
	public static final byte MIN_FONT_SIZE = 10; 
	
	public static final String boxSelectPrefix = "Box:";
	/**
	 * BoxSelector cuts the vowel-stripped caption to this many characters.
	 */
	public static final int MAX_BOX_DISPLAY_LENGTH = 8;
	
	
	
	public static final boolean VERBOSE_OUTPUT_TIME_CALC = false; 
	public static final boolean SEQUENCER_OR_BASIC_DEFAULT = true;
	
	public static final String INTERVALOMETER = "INTERVALOMETER";
	
	public static final int OUTPUT_BOXES_LEFT_OFFSET = 120;
	
	public static final int BULB_DELTA_SHOT_MAX = 1000; 
	
	public static final boolean RUN_TESTS = false;
	
	
	/**FAKE BOXES - this boolean makes it possible to create vitual trigger boxes*/
	public static final int NUM_FAKE_BOXES = 35;

	
	public static final boolean FAKE_BOXES = false;
	
	public static final String BOX_CALL = "*calling_ESPER_triggerBox";
	public static final String BOX_CONFIRM = "TriggerBox: ";
	
	/**
	 * Embedded newlines split these button labels over several lines, and the leading spaces
	 * roughly centre each line.
	 */
	public static final String RESET_BOX_BUTTON_LABEL = " reset \n boxes";
	
	public static final int ADMIN_BUTTON_WIDTH = 70;
	public static final int ADMIN_BUTTON_HEIGHT = 45;
	
	public static final String LIGHTS_ON = "  Box\nlights \n   on"; 
	public static final String LIGHTS_OFF =  "  box \nlights \n  off"; 
	
	public static final float STANDARD_ADMIN_BUTTON_MARGIN = 5;
	public static final String SELECT_ALL_BOXES = "Select\n  All\n Boxes";
	public static final String DESELECT_ALL_BOXES =  "unselect\n   All\n  Boxes";
	public static final String SELECT_ALL_BOXES_CAPT = "SELECT ALL / NONE";
	public static final String millisLabel = "mS";
	
	public static final int SELECTED_BOX_OUTLINE_GRAYVAL = 250; 
}
