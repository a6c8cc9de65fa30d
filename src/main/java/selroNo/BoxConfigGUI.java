/*
 * Builds and drives one trigger-box configuration panel on a ControlP5 GUI: three mode toggles
 * (delay/sequencer, interval, fan), input and link delay selectors, a link enable toggle, and six
 * shutter plus six focus enable toggles with ALL buttons and a JOIN toggle that mirrors the two
 * rows. The constructor runs colours, controls and behaviours in that order, then creates the
 * settings descriptors and display helpers and starts the GUI in sequencer mode. Control events
 * edit theCurrentSettings and push the same values to every box returned by
 * tbiConfigGUI.getTheSelectedBoxes(), often waiting on each box's instruction thread before
 * returning. setAllControlPositionsFromSettingsDescriptor works the other way, copying a
 * descriptor read from a box back into the controls. tbiConfigGUI is only assigned through
 * setTriggerBoxInterface, so that call must come before any handler fires.
 */
package selroNo;

import controlP5.CColor;
import controlP5.CallbackEvent;
import controlP5.CallbackListener;
import controlP5.ControlEvent;
import controlP5.ControlFont;
import controlP5.ControlListener;
import controlP5.ControlP5;
import controlP5.Controller;
import controlP5.Group;
import controlP5.Textlabel;

import java.util.ArrayList;

import processing.core.PApplet;

@SuppressWarnings("unused")
public class BoxConfigGUI {

	int topMargin;
	ControlP5 cp5;
	int boxID;
	String boxName;

	/**
	 * Length of every per-output array here: the toggle rows, the channel labels and the enable
	 * and delay arrays sent to boxes; loops run over indices 0 to 5, shown to the user as outputs
	 * 1 to 6.
	 */
	final int numOutputsPerBox = 6;

	/**
	 * Parent GUI. Supplies boxSelectorsGroup for layout, halfPressToggle, lightOnOffToggle, the
	 * selected number box and keyboard number reset.
	 */
	BoxesGUI boxesGUIPointer;
	public Textlabel triggerBoxLabel;
	int colorTextPointer;

	Group basicControlsGroupPtr;
	Group sequencerControlsGroupPtr;
	Group outputsControlGroupPtr;
	Group fanControlsGroupPtr;

	PApplet theAppBCGUI;
	/**
	 * Only its color(r, g, b) method is used, in initialiseColours; it is never run as a sketch
	 * here.
	 */
	PApplet colorGenerator; // just to initialise colours

	ControlFont fontReg, fontLg;

	// DELETE THIS AND REPLACE WITH POINTER TO BOXESGUI
	public RoundedToggle focusNowTogglePointer; // pointer to half press toggle
												// in boxesgui

	SettingsDescriptor theCurrentSettings;
	CColor togglesOnOffColour; // Color for the shutter and focus, and other
								// toggles
	CColor themeColorPointer;
	CColor greyedColor;

	final byte delayChannelRed = 0, delayChannelGreen = 40, delayChannelBlue = 90;

	/**
	 * Source of the selected boxes that every send loop walks; with no box selected the loops do
	 * nothing and only the descriptor changes.
	 */
	TriggerBoxesInterface tbiConfigGUI;

	SequenceStage stageMemory;
	SettingsDescriptor settingsMemory;
	Textlabel inTextLabel, linkTextLabel, outputsTextlabel;

	RoundedButton activateAllShuttersButton, activateAllFocusesButton;
	/**
	 * Both selectors are cast to RoundedNumberbox in their release callbacks, and their values are
	 * read as whole milliseconds.
	 */
	SpeedSelector inputDelayNumberbox, linkDelayNumberbox;

	Textlabel shuttersTextlabel, focusTextlabel;
	RoundedToggle delayModeToggle, intervalModeButton, fanModeToggle,
			linkFocusShutEnablesToggle, chainEnableToggle;

	int offsetX = 70;

	/**
	 * Index i is output i + 1; a toggle in the ON state means that output's shutter or focus line
	 * is enabled.
	 */
	RoundedToggle[] shutterEnableToggles, focusEnableToggles;
	Textlabel[] channelOutNumberTextlabels;

	/**
	 * Built in the constructor with this panel as argument. seqDisp owns the per-channel delay
	 * boxes, stage buttons and repeat count; basicModeDisp owns the bulb time box and the
	 * intervalometer-to-sequencer toggle.
	 */
	SequenceDisplay seqDisp;
	IntervalModeDisplay basicModeDisp;
	FanModeDisplay fanModeDisp;

	// So that I can list all the panels in innerMenus in a list,
	// to manage them colouring them etc....
	ArrayList<Controller<?>> allTheBoxConfigControlsArray;
	ArrayList<Controller<?>[]> allTheBoxArrayControlsArray;

	// ADD THE LINK FOCUS SHUTTER ENABLES TO GLOBAL DEF AND
	// INITIALISE FROM LINKENABLESUCHANEVENT
	// AND THEN CALL IT WHEN PART OF THE THING

	// TO DO :
	// MOVE ALL THESE TO ACTUAL CONTROLS
	// APART FROM THE 3 GANG ONES
	// AND MAKE CONTROLLERX FOR THEM SO THAT CAN MOVETO(ANYGROUP)

	public BoxConfigGUI(ControlP5 cP5In, ControlFont fontRegIn, ControlFont fontLgIn,
			PApplet theAppIn, int topMarginIn, CColor themeColor,
			int colorText, Group basicControlsIn, Group sequencerControlsIn,
			Group fanControlsGroupIn, Group outputsControlGroupIn,
			BoxesGUI basicGUIIn) {
		theAppBCGUI = theAppIn;
		cp5 = cP5In;
		fontReg = fontRegIn;
		fontLg = fontLgIn;
		topMargin = topMarginIn;
		themeColorPointer = themeColor;
		colorTextPointer = colorText;
		basicControlsGroupPtr = basicControlsIn;
		sequencerControlsGroupPtr = sequencerControlsIn;
		outputsControlGroupPtr = outputsControlGroupIn;
		fanControlsGroupPtr = fanControlsGroupIn;
		// Must be set before initialiseControls, which reads boxesGUIPointer.boxSelectorsGroup to
		// place the mode toggles.
		boxesGUIPointer = basicGUIIn;
		colorGenerator = new PApplet(); // just so can use color = color(r,g,b)
										// wherever
		allTheBoxConfigControlsArray = new ArrayList<Controller<?>>();
		allTheBoxArrayControlsArray = new ArrayList<Controller<?>[]>();

		// Colours come first because the output and link toggles built in initialiseControls take
		// togglesOnOffColour, and behaviours come after controls because they attach listeners to
		// those control fields.
		initialiseColours();
		initialiseControls();
		initialiseBehaviours();
		// Created after the listeners are registered; the listeners only read it when an event
		// fires, not while being registered.
		theCurrentSettings = new SettingsDescriptor();
		settingsMemory = new SettingsDescriptor();
		seqDisp = new SequenceDisplay(this);
		basicModeDisp = new IntervalModeDisplay(this);
		fanModeDisp = new FanModeDisplay(this);
		boxesGUIPointer = basicGUIIn;
		// seqDisp gets the parent GUI, and the interval display gets whichever number box the
		// parent currently has selected.
		seqDisp.basicGUI = boxesGUIPointer;
		basicModeDisp.theSelectedNumberBoxPtr = basicGUIIn
				.getTheSelectedNumberBox();
		// Starts the descriptor in step with the GUI: chain enable is false, as set in
		// initialiseControls, and bulb time is taken from the interval display's box.
		theCurrentSettings.setChainEnable(chainEnableToggle.getState());
		theCurrentSettings.setBulbTime((int) basicModeDisp.bulbTimeNumberBox
				.getValue());
		// Descriptor and GUI both start in sequencer mode; setGUIModeDelays turns the delay toggle
		// on and the other two mode toggles off.
		theCurrentSettings.setWhichMode(BoxGUIConstants.SEQUENCER_MODE);
		setGUIModeDelays(); // So starts in sequence mode

	}


	public void setTopMargin(int topMarginIn) {
		topMargin = topMarginIn;
	}

	/**
	 * Must be called before any control handler runs, since every handler reaches the boxes
	 * through this field.
	 */
	public void setTriggerBoxInterface(TriggerBoxesInterface tbiIn) {
		tbiConfigGUI = tbiIn;
	}

	public void setTheApp(PApplet theAppIn) {
		theAppBCGUI = theAppIn;
	}

	public void setBoxIDHolder(int idIn) {
		boxID = idIn;
	}

	public void setBoxNameHolder(String sIn) {
		boxName = sIn;
	}

	/**
	 * Only replaces the fields. Labels built in initialiseControls keep the fonts they were given
	 * then.
	 */
	public void initialiseFonts(final ControlFont fontSmIn,
			final ControlFont fontLgIn) {
		fontReg = fontSmIn;
		fontLg = fontLgIn;
	}


	/**
	 * On the output and link toggles, the active colour (green) marks ON and the background (red)
	 * marks OFF; greyedColor is a dimmer set of the same three roles.
	 */
	public void initialiseColours() {
		this.togglesOnOffColour = new CColor();
		this.togglesOnOffColour.setActive(colorGenerator.color(30, 200, 30)); // green
		this.togglesOnOffColour.setBackground(colorGenerator.color(200, 30, 30)); // red
		this.togglesOnOffColour.setForeground(colorGenerator.color(180, 180, 180));

		this.greyedColor = new CColor();
		this.greyedColor.setActive(colorGenerator.color(30, 60, 30));
		this.greyedColor.setBackground(colorGenerator.color(20, 30, 30));
		this.greyedColor.setForeground(colorGenerator.color(10, 80, 80));

	}

	/**
	 * Lays out every control in absolute pixels. Mode toggles are 112 * 1.2 = 134 px wide and sit
	 * 115 px below the box selector group, at x = 15, 204 and 400.
	 */
	public void initialiseControls() {
		int bigButtonWidth = 112;
		int modeButtonWidth = (int) (bigButtonWidth * 1.2f);
		int paddingTopMultiLine = -6;
		int modeButtonPosY = (int) (boxesGUIPointer.boxSelectorsGroup
				.getPosition()[1] + 100 + 15);

		this.delayModeToggle = new RoundedToggle(
				this.cp5, "delayModeModeButton")
				.setBroadcast(false)
				.setWidth(modeButtonWidth)
				.setHeight(25)
				.moveTo("global")
				.setPosition(15, modeButtonPosY)
				.setCaptionLabel("delay mode")
				.setColor(this.themeColorPointer);
		delayModeToggle.getCaptionLabel().setFont(this.fontReg).align(ControlP5.CENTER, ControlP5.CENTER);


		this.fanModeToggle = new RoundedToggle(
				this.cp5, "fanModeButton").setBroadcast(false).setWidth(
				modeButtonWidth).setHeight(25).moveTo("global").setPosition(
				204, modeButtonPosY)
				.setCaptionLabel("fan mode").setColor(this.themeColorPointer);
		fanModeToggle.getCaptionLabel().setFont(this.fontReg).align(ControlP5.CENTER, ControlP5.CENTER);

		this.intervalModeButton = new RoundedToggle(
				this.cp5, "intervalModeButton").setBroadcast(false).setWidth(
				modeButtonWidth).setHeight(25).setPosition(
				400, modeButtonPosY)
				.setCaptionLabel("interval mode").setColor(this.themeColorPointer);
		intervalModeButton.getCaptionLabel().setFont(this.fontReg).align(ControlP5.CENTER, ControlP5.CENTER);

		// Sits one row under the mode toggles: y = mode y + 25 + 15. Range is 0 to
		// MAXIMUM_DELAY_TIME with no decimal places.
		this.inputDelayNumberbox = (SpeedSelector) new SpeedSelector(
				this.cp5, "inputDelayNumberBox")
				.setPosition(
						79,
						intervalModeButton.getPosition()[1]
								+ intervalModeButton.getHeight() + 15)
				.setSize(70, 25).setCaptionLabel("input\ndelay").align(ControlP5.CENTER, ControlP5.CENTER,
						11, ControlP5.CENTER)
				.setMin(0).setMax(BoxGUIConstants.MAXIMUM_DELAY_TIME)
				.setDirection(1)
				.setDecimalPrecision(0)
				.setBroadcast(false).setScrollSensitivity(-0.00001f)
				.setMultiplier(-1).setColor(this.themeColorPointer);

		this.inputDelayNumberbox.getCaptionLabel().alignX(10);
		this.inputDelayNumberbox.getCaptionLabel().setPaddingX(21);
		// A negative top padding lifts the two-line "input\ndelay" caption so both lines fit
		// beside the 25 px high box.
		this.inputDelayNumberbox.getCaptionLabel().getStyle().paddingTop = paddingTopMultiLine;
		this.inputDelayNumberbox.getValueLabel().setFont(this.fontReg);
		this.inputDelayNumberbox.getValueLabel().getStyle().paddingLeft = -5;
		this.inputDelayNumberbox.getCaptionLabel().setFont(this.fontReg);

		
		// LINK ENABLE
		// TOGGLE-----------------------------------------------------------------------------------------------------------------
		this.chainEnableToggle = new RoundedToggle(
				this.cp5, "chainEnableToggle").setPosition(
				this.fanModeToggle.getPosition()[0],
				this.inputDelayNumberbox.getPosition()[1]).setSize(
				this.fanModeToggle.getWidth(), 25).setBroadcast(false)
				.setColor(this.togglesOnOffColour).setState(false);

		this.chainEnableToggle.getCaptionLabel().setText("link disabled")
				.setFont(this.fontReg).setColor(this.colorTextPointer);
		this.chainEnableToggle.getCaptionLabel().align(ControlP5.CENTER, ControlP5.CENTER).setPaddingX(
				15);

		// Placed at x = 335 on the link toggle's row, and starts hidden.
		this.linkDelayNumberbox = (SpeedSelector) new SpeedSelector(
				this.cp5, "linkDelayNumberBox").setPosition(
				335,
				this.chainEnableToggle.getPosition()[1])
				.setSize(70, 25).setCaptionLabel("link\ndelay").align(ControlP5.CENTER, ControlP5.CENTER,
						11, ControlP5.CENTER)
				.setMin(0).setMax(BoxGUIConstants.MAXIMUM_DELAY_TIME)
				.setDirection(1)
				.setDecimalPrecision(0)
				.setBroadcast(false).setMultiplier(-1).setScrollSensitivity(-1)
				.setColor(this.themeColorPointer).setVisible(false);

		this.linkDelayNumberbox.getValueLabel().setFont(this.fontReg);
		this.linkDelayNumberbox.getCaptionLabel().alignX(10);
		this.linkDelayNumberbox.getCaptionLabel().setFont(this.fontReg);
		this.linkDelayNumberbox.getCaptionLabel().setPaddingX(15);
		this.linkDelayNumberbox.getCaptionLabel().getStyle().paddingTop = paddingTopMultiLine;
		this.linkDelayNumberbox.getValueLabel().getStyle().paddingLeft = -5;

		// OUTPUTS TITLE TEXTLABEL
		this.outputsTextlabel = this.cp5
				.addLabel("outPutsTextlabel")
				.setPosition(0, 0)
				.setFont(this.fontLg).setCaptionLabel("").align(
				ControlP5.LEFT, ControlP5.CENTER, ControlP5.CENTER, ControlP5.CENTER).setText("OUTPUTS").setGroup(
				this.outputsControlGroupPtr);

		// OUTPUT TRIGGERS ON AND OFF
		
		shutterEnableToggles = new RoundedToggle[numOutputsPerBox];
		focusEnableToggles = new RoundedToggle[numOutputsPerBox];

		channelOutNumberTextlabels = new Textlabel[numOutputsPerBox];

		// Temporary layout. Labels start at 25 + i * 37.5 px (i = 1 gives 62), shutter toggles sit
		// 15 px below them and focus toggles 31.25 px lower still. The loop below replaces these
		// x positions. The names "SH"+i, "AF"+i and "textLabel"+i must stay unique within cp5.
		for (int i = 0; i < numOutputsPerBox; i++) {

			channelOutNumberTextlabels[i] = this.cp5.addLabel(
					"textLabel" + i)
					.setText("" + (i + 1))
					.setPosition(
							25 + (int) (i * 25 * 1.5f),
							this.outputsTextlabel.getPosition()[1]
									+ 30)
					.setFont(fontReg)
					.moveTo(outputsControlGroupPtr);

			// Every output starts enabled until settings are loaded from a box. The shared
			// callbacks are attached in initialiseBehaviours.
			shutterEnableToggles[i] = new RoundedToggle(
					cp5, "SH" + i)
					.setSize(25, 25)
					.setPosition(
							channelOutNumberTextlabels[i].getPosition()[0],
							channelOutNumberTextlabels[i].getPosition()[1] + 15)
					.setCaptionLabel("ON").setBroadcast(false).setColor(
					this.togglesOnOffColour).setState(true)
					.moveTo(outputsControlGroupPtr);

			shutterEnableToggles[i].getCaptionLabel().align(
					ControlP5.CENTER, ControlP5.CENTER);
			shutterEnableToggles[i].getCaptionLabel().setFont(fontReg);

			focusEnableToggles[i] = new RoundedToggle(
					cp5, "AF" + i).setSize(25, 25).setPosition(
					shutterEnableToggles[i].getPosition()[0],
					shutterEnableToggles[i].getPosition()[1]
							+ 31.25f)
					.setCaptionLabel("ON").setBroadcast(false).setColor(
					this.togglesOnOffColour).setState(true)
					.moveTo(outputsControlGroupPtr);

			focusEnableToggles[i]
					.getCaptionLabel().align(ControlP5.CENTER, ControlP5.CENTER);
			focusEnableToggles[i].getCaptionLabel().setFont(fontReg);
		}

		// TODO : TAKE OUT ALL THE absolute VALUES FROM INTIALISATION and make
		// it
		// : NUMBERBOX
		// as a multiple of rountedbutton height
		activateAllShuttersButton = new RoundedButton(
				cp5, "activateAllShuttersButton")
				.setPosition(
						shutterEnableToggles[numOutputsPerBox - 1]
								.getPosition()[0]
								+ 50,
						shutterEnableToggles[numOutputsPerBox - 1]
								.getPosition()[1])
				.setBroadcast(false).setCaptionLabel("ALL").setSize(
						55, 25)
				.setBroadcast(false).setColor(themeColorPointer)
				.moveTo(outputsControlGroupPtr);

		activateAllShuttersButton.getCaptionLabel().setColor(
				colorTextPointer).setFont(fontReg);

		// Its ControlP5 name differs from the field name; like every name passed to cp5 it must
		// not clash with another controller's.
		activateAllFocusesButton = new RoundedButton(
				cp5, "activateoAllFocusesButton").setPosition(
				focusEnableToggles[numOutputsPerBox - 1].getPosition()[0]
						+ 50,
				focusEnableToggles[numOutputsPerBox - 1].getPosition()[1]).setBroadcast(false).setCaptionLabel(
				"ALL").setSize(activateAllShuttersButton.getWidth(), 25)
				.setBroadcast(false).setColor(themeColorPointer)
				.moveTo(outputsControlGroupPtr);

		activateAllFocusesButton.getCaptionLabel().setFont(fontReg);


		// Height spans from the top of the shutter ALL button to the bottom of the focus ALL
		// button: the rows are 31.25 px apart, so 31.25 + 25 = 56 px after the int cast. The
		// caption is one letter per line.
		this.linkFocusShutEnablesToggle = new RoundedToggle(
				cp5, "linkFocusShutEnablesToggle")
				.setPosition(0, activateAllShuttersButton.getPosition()[1])
				.setSize(
						37,
						(int) (activateAllFocusesButton.getPosition()[1]
								- activateAllShuttersButton.getPosition()[1] + 25)

				).setCaptionLabel("J\nO\nI\nN").setBroadcast(false).setState(
				true)

		.setColor(themeColorPointer).moveTo(outputsControlGroupPtr);

		Snappy.snapHorizontal(this.linkFocusShutEnablesToggle, Snappy.RIGHT,
				this.theAppBCGUI);
		
		this.linkFocusShutEnablesToggle.setPosition(0, activateAllShuttersButton.getPosition()[1]);

		this.linkFocusShutEnablesToggle.getCaptionLabel().setColor(
				this.colorTextPointer).setFont(this.fontReg).align(ControlP5.CENTER,
				101);
		this.linkFocusShutEnablesToggle.getCaptionLabel().getStyle().paddingTop = 4;

		// Pushes the ALL buttons to the right edge: x = window width - 30 - 55. With an 800 px
		// window that is x = 715 for both buttons.
		activateAllFocusesButton.setPosition(
				(int) (theAppBCGUI.width - 30 - activateAllShuttersButton
						.getWidth()), activateAllFocusesButton.getPosition()[1]);

		activateAllShuttersButton.setPosition(
				(int) activateAllFocusesButton.getPosition()[0],
				activateAllShuttersButton.getPosition()[1]);

		// Both ALL buttons grow by 10%, from 55 to 60 px. The shutter button's width was already
		// read as the 55 px reference when the focus button was moved.
		activateAllFocusesButton.setWidth((int) (activateAllFocusesButton
				.getWidth() * 1.1f));

		activateAllShuttersButton.setWidth((int) (activateAllShuttersButton
				.getWidth() * 1.1f));

		// Final toggle layout fills the space from x = 120 up to the ALL buttons. With the buttons
		// at 715: 595 px / 6 = 99 px per slot and 89 px per toggle, so toggle i starts at 120 +
		// 99i.
		int baseX = 120;

		// Each row keeps the y given by the temporary layout; all six toggles in a row share the y
		// of toggle 0.
		int shutterTogY = (int)shutterEnableToggles[0].getPosition()[1];
		int focusTogY = (int)focusEnableToggles[0].getPosition()[1];

		int allTogglesWidth = (int) (activateAllShuttersButton.getPosition()[0]
				- baseX);

		int totWidthPerToggle = allTogglesWidth / numOutputsPerBox;

		int toggleWidthMinusMargin = (int) (totWidthPerToggle * 0.9f);

		for (int i = 0; i < numOutputsPerBox; i++) {

			shutterEnableToggles[i].setPosition(baseX + totWidthPerToggle * i,
					shutterTogY);

			shutterEnableToggles[i].setWidth(toggleWidthMinusMargin);

			focusEnableToggles[i].setPosition(baseX + totWidthPerToggle * i,
					focusTogY);

			focusEnableToggles[i].setWidth(toggleWidthMinusMargin);

			// Centres each number over its slot, then shifts 10 px left. With 99 px slots, label 1
			// (i = 0) sits at 120 + 99 - 49 - 10 = 160.
			channelOutNumberTextlabels[i]
					.setPosition(baseX + totWidthPerToggle * (i + 1)
							- totWidthPerToggle / 2 - 10,
							this.outputsTextlabel.getPosition()[1]
									+ 18.75f);

		}

		// Row titles sit left of the first toggle: 120 - (10 + 25 * 2.75) = 41.25 px, and 4 px
		// lower to line up with the toggle text.
		float offsetMultiplier = 2.75f;

		shuttersTextlabel = cp5.addTextlabel("shuttersTextlabel")
				.setPosition(shutterEnableToggles[0].getPosition()[0]
						- (10 + 25 * offsetMultiplier),
						shutterEnableToggles[0].getPosition()[1]
								+ 4).setText("SHUTTER").setFont(fontReg)
								.moveTo(outputsControlGroupPtr);

		shuttersTextlabel.getValueLabel().setPaddingX(7);

		focusTextlabel = cp5.addTextlabel("focusTextlabel")
				.setPosition(focusEnableToggles[0].getPosition()[0]
						- (10 + 25 * offsetMultiplier),
						focusEnableToggles[0].getPosition()[1]
								+ 4).setText("FOCUS").setFont(
										fontReg).moveTo(outputsControlGroupPtr);

		focusTextlabel.getValueLabel().setPaddingX(25);
		// Moved only after the channel labels were placed from its old y; moving it earlier would
		// push those labels down by the same 14 px.
		this.outputsTextlabel.setPosition(this.outputsTextlabel.getPosition()[0], outputsTextlabel.getPosition()[1] + 14);


	}

	/**
	 * Wires every control to the descriptor and the boxes. Most handlers follow one pattern:
	 * update the GUI, write theCurrentSettings, send to each selected box, then wait or pause
	 * before returning.
	 */
	public void initialiseBehaviours() {

		// Sends to all selected boxes first and only then waits on each box's instruction thread,
		// so the boxes work in parallel instead of one after another.
		this.inputDelayNumberbox.setRunnable(new Runnable() {
			public void run() {
				int millisRead = (int) inputDelayNumberbox.getValue();
				theCurrentSettings.setInDelayMils(millisRead);

				for (TriggerBox tbIt : tbiConfigGUI.getTheSelectedBoxes()) {
					tbIt.sendInDelayMils(millisRead);
				}

				for (TriggerBox tbIt : tbiConfigGUI.getTheSelectedBoxes()) {
					tbIt.waitForGenericInstructionThreadToFinish();
				}

			}
		});

		// Acts only when the mouse is released, inside or outside the control. It clears the
		// parent's typed keyboard number, makes this box the parent's selected number box, then
		// calls doTheAction on the control.
		inputDelayNumberbox.addCallback(new CallbackListener() {
			public void controlEvent(CallbackEvent ce) {
				if (ce.getAction() == ConvFunct.RELEASE
						|| ce.getAction() == ConvFunct.RELEASE_OUT) {

					boxesGUIPointer.resetKeyboardNumber();
					boxesGUIPointer
							.setTheSelectedNumberBox(inputDelayNumberbox);
					((RoundedNumberbox) ce.getController()).doTheAction();
				}
			}

		});



		this.linkDelayNumberbox.setRunnable(new Runnable() {
			public void run() {
				int millisRead = (int) linkDelayNumberbox.getValue();
				theCurrentSettings.setLinkDelayMils(millisRead);

				for (TriggerBox tbIt : tbiConfigGUI.getTheSelectedBoxes()) {
					tbIt.sendLinkDelayMils(millisRead);
				}
				for (TriggerBox tbIt : tbiConfigGUI.getTheSelectedBoxes()) {
					tbIt.waitForGenericInstructionThreadToFinish();
				}

			}
		});

		// Same release handling as the input delay box, with the selected box set before the
		// keyboard number is reset.
		linkDelayNumberbox.addCallback(new CallbackListener() {
			public void controlEvent(CallbackEvent ce) {
				if (ce.getAction() == ConvFunct.RELEASE
						|| ce.getAction() == ConvFunct.RELEASE_OUT) {
					boxesGUIPointer
							.setTheSelectedNumberBox(linkDelayNumberbox);

					boxesGUIPointer.resetKeyboardNumber();
					((RoundedNumberbox) ce.getController()).doTheAction();
				}
			}

		});

		// With all six shutters equal, the press flips them all; with a mixed row, all are set to
		// output 1's state. Example: ON, OFF, ON, ON, OFF, ON becomes all ON, and the next press
		// makes all OFF.
		this.activateAllShuttersButton.addListener(new ControlListener() {

			public void controlEvent(ControlEvent event) {
				boolean stateOfTheFirst = shutterEnableToggles[0].getState();

				if (allShutterOutputsSame()) {
					// Invert them all
					for (int i = 0; i < numOutputsPerBox; i++) {
						shutterEnableToggles[i].setState(!stateOfTheFirst);
					}
				} else {
					for (int i = 0; i < numOutputsPerBox; i++) {
						shutterEnableToggles[i].setState(stateOfTheFirst);
						theCurrentSettings.getSequencer().getCurrentStage()
								.getShutterEnable()[i] = stateOfTheFirst;
					}
				}

				// With JOIN on, focus toggles copy the shutter toggles so both rows go to the
				// boxes matching.
				if (linkFocusShutEnablesToggle.getState()) {
					for (int i = 0; i < numOutputsPerBox; i++) {
						focusEnableToggles[i]
								.setState(shutterEnableToggles[i]
										.getBooleanValue());
					}
				}

				updateFocusAndShutterCurrentSettingsWithGUIElements();
				sendSelectedBoxesFocusAndShutter();
				updateFocusShutterCaptionLabels();

				// Focus is sent to all boxes again only when the parent's half-press toggle and
				// JOIN are both on.
				if (boxesGUIPointer.halfPressToggle.getState()
						&& linkFocusShutEnablesToggle.getState()) {
					tbiConfigGUI.sendAllFocus(true);
				}

			}

		});

		// Same uniform-or-flip rule as the shutter ALL button, applied to the focus row.
		this.activateAllFocusesButton.addListener(new ControlListener() {

			public void controlEvent(ControlEvent event) {
				boolean stateOfTheFirst = focusEnableToggles[0].getState();

				if (allFocusOutputsSame()) {
					// Invert them all
					for (int i = 0; i < numOutputsPerBox; i++) {
						focusEnableToggles[i].setState(!stateOfTheFirst);
					}
				} else {
					for (int i = 0; i < numOutputsPerBox; i++) {
						focusEnableToggles[i].setState(stateOfTheFirst);
					}
				}

				if (linkFocusShutEnablesToggle.getState()) {
					for (int i = 0; i < numOutputsPerBox; i++) {
						shutterEnableToggles[i]
								.setState(focusEnableToggles[i]
										.getBooleanValue());
					}
				}

				updateFocusAndShutterCurrentSettingsWithGUIElements();
				sendSelectedBoxesFocusAndShutter();
				updateFocusShutterCaptionLabels();

				// Unlike the shutter ALL button, this ignores JOIN, because the focus row itself
				// has just changed.
				if (boxesGUIPointer.halfPressToggle.getState()) {
					tbiConfigGUI.sendAllFocus(true);
				}

			}

		});


		// Keeps the descriptor's delay equal to the box value on each broadcast event; only the
		// release path sends it to the boxes.
		this.inputDelayNumberbox.addListener(new ControlListener() {

			public void controlEvent(ControlEvent event) {

				theCurrentSettings
						.setInDelayMils((int) inputDelayNumberbox.getValue());

			}

		});

		this.linkDelayNumberbox.addListener(new ControlListener() {

			public void controlEvent(ControlEvent event) {

				theCurrentSettings.setLinkDelayMils((int) linkDelayNumberbox
						.getValue());

			}

		});

		// ----------------------------------------------------------
		this.intervalModeButton.addCallback(new CallbackListener() {

			public void controlEvent(CallbackEvent event) {

				if (event.getAction() == ControlP5.ACTION_PRESS) {
					theCurrentSettings.setWhichMode(BoxGUIConstants.INTERVAL_MODE); //
																				// Mode
																				// 0
																				// is
																				// simple

					setGUIModeInterval();

					if (basicModeDisp.plugIntervalometerToSequencerToggle
							.getBooleanValue()) {

						tbiConfigGUI
								.sendModeToSelected(BoxGUIConstants.SEQUENCER_MODE);
					} else {
						tbiConfigGUI.sendModeToSelected(theCurrentSettings
								.getWhichMode());
					}

				}
			}
		});

		// Delay mode sets SEQUENCER_MODE in both the descriptor and the boxes.
		this.delayModeToggle.addCallback(new CallbackListener() {

			public void controlEvent(CallbackEvent event) {

				if (event.getAction() == ControlP5.ACTION_PRESS) {

					theCurrentSettings.setWhichMode(BoxGUIConstants.SEQUENCER_MODE); // Mode
																				// 2
																				// is
																				// delayed,
																				// 0
																				// is
																				// simple

					setGUIModeDelays();

					tbiConfigGUI.sendModeToSelected(theCurrentSettings
							.getWhichMode());

				}
			}
		});

		// The descriptor records FAN_MODE, but the boxes are sent SEQUENCER_MODE.
		this.fanModeToggle.addCallback(new CallbackListener() {

			public void controlEvent(CallbackEvent event) {

				if (event.getAction() == ControlP5.ACTION_PRESS) {

					theCurrentSettings.setWhichMode(BoxGUIConstants.FAN_MODE);

					setGUIModeFan();

					tbiConfigGUI
							.sendModeToSelected(BoxGUIConstants.SEQUENCER_MODE);

				}
			}
		});

		// One listener instance is shared by all six shutter toggles. It cannot tell which toggle
		// was pressed, so with JOIN on it copies all six shutter states to the focus row, and it
		// ignores every action except a press.
		CallbackListener shutterTogglesListener = new CallbackListener() {
			public void controlEvent(CallbackEvent theEvent) {
				int action = theEvent.getAction();

				switch (action) {
				case ControlP5.ACTION_PRESS:
					if (linkFocusShutEnablesToggle.getState()) {
						for (byte b = 0; b < numOutputsPerBox; b++) {
							// SET THE FOCUS TOGGLE THAT COORESPONDS TO THE
							// PRESSED SHUTTER TOG
							focusEnableToggles[b]
									.setState(shutterEnableToggles[b].getState());
						}
					}

					updateFocusAndShutterCurrentSettingsWithGUIElements();
					sendSelectedBoxesFocusAndShutter();
					updateFocusShutterCaptionLabels();

					break;
				}

			}
		};

		// Shared by all six focus toggles and the mirror image of the shutter listener. It also
		// re-sends focus when focusNowTogglePointer is on, which requires that field to be
		// non-null.
		CallbackListener focusTogglesListener = new CallbackListener() {
			public void controlEvent(CallbackEvent theEvent) {
				int action = theEvent.getAction();

				switch (action) {
				case ControlP5.ACTION_PRESS:
					if (linkFocusShutEnablesToggle.getState()) {
						for (byte b = 0; b < numOutputsPerBox; b++) {
							// SET THE SHUTTER TOGGLE THAT COORESPONDS TO THE
							// PRESSED FOCUS TOG
							shutterEnableToggles[b]
									.setState(focusEnableToggles[b].getState());
						}
					}

					updateFocusAndShutterCurrentSettingsWithGUIElements();
					updateFocusShutterCaptionLabels();
					sendSelectedBoxesFocusAndShutter(); 
					
					if (focusNowTogglePointer.getState()) {
						tbiConfigGUI.sendAllFocus(true);
					}

					break;
				}

			}
		};

		for (int i = 0; i < numOutputsPerBox; i++) {
			shutterEnableToggles[i].addCallback(shutterTogglesListener);
			focusEnableToggles[i].addCallback(focusTogglesListener);

		}

		// isAValidClick filters the callback events. The caption and descriptor follow the new
		// state, each selected box gets it, and after a 100 ms pause each box's serial output is
		// read and echoed.
		this.chainEnableToggle.addCallback(new CallbackListener() {
			public void controlEvent(CallbackEvent event) {

				if (ConvFunct.isAValidClick(event)) {

					boolean theState = chainEnableToggle.getBooleanValue();
					if (theState) {
						chainEnableToggle.getCaptionLabel().setText(
								"LINK ENABLED");
					} else {
						chainEnableToggle.getCaptionLabel().setText(
								"LINK DISABLED");
					}
					theCurrentSettings.setChainEnable(theState);
					for (TriggerBox tbIt : tbiConfigGUI.getTheSelectedBoxes()) {
						tbIt.sendChainEnableToBox(theState);
					}
					
					ConvFunct.delayMils(100);

					for (TriggerBox tbIt : tbiConfigGUI.getTheSelectedBoxes()) {
						tbIt.readAndEchoSerial();
					}

				}

			}
		});

		// ---------------------------------------
	}

	/**
	 * True as soon as any selected box has a settings-descriptor write thread with isRunning set.
	 * A box with a null thread counts as idle, and no selected boxes gives false.
	 */
	boolean stillSendingSettingsDescriptors() {
		for (TriggerBox tb : tbiConfigGUI.getTheSelectedBoxes()) {
			if (tb.writeSettingsDescriptorThread != null) {
				if (tb.writeSettingsDescriptorThread.isRunning) {
					return true;
				}
			}
		}
		return false;
	}

	// Updates position of focus and shutter captionLabels when something has
	// been pressed (including at setting up time)
	public void updateFocusShutterCaptionLabels() {
		for (int i = 0; i < numOutputsPerBox; i++) {
			focusEnableToggles[i].setCaptionLabel((focusEnableToggles[i]
					.getState() == true ? "ON" : "OFF"));
			shutterEnableToggles[i].setCaptionLabel((shutterEnableToggles[i]
					.getState() == true ? "ON" : "OFF"));
		}
	}

	public void moveAllToGlobalTab() {

		for (int i = 0; i < allTheBoxConfigControlsArray.size(); i++) {
		}

		for (int i = 0; i < allTheBoxArrayControlsArray.size(); i++) {
			for (int j = 0; j < numOutputsPerBox; j++) {
			}
		}

	}

	/**
	 * Reads the six per-channel delay boxes, stores them in the current sequencer stage and
	 * returns the same array. The event argument is not read.
	 */
	protected int[] updateChanDelaysNumberBoxes(CallbackEvent theEvent) {

		int[] perChannelDelays = new int[numOutputsPerBox];
		for (int i = 0; i < numOutputsPerBox; i++) {
			perChannelDelays[i] = (int) seqDisp.delayChannelNumberBoxes[i]
					.getValue();
		}

		theCurrentSettings.getSequencer().getCurrentStage()
				.setAllChannelDelays(perChannelDelays);
		return perChannelDelays;
	}

	/**
	 * Compares outputs 2 to 6 with output 1 and checks every one; the result stays true only if
	 * none differs.
	 */
	private boolean allShutterOutputsSame() {
		boolean areTheySame = true;
		boolean theFirst = shutterEnableToggles[0].getState();
		for (int i = 1; i < numOutputsPerBox; i++) {
			if (shutterEnableToggles[i].getBooleanValue() != theFirst) {
				areTheySame = false;
			}
		}
		return areTheySame;
	}

	private boolean allFocusOutputsSame() {
		boolean areTheySame = true;
		boolean theFirst = focusEnableToggles[0].getState();

		for (int i = 1; i < numOutputsPerBox; i++) {
			if (focusEnableToggles[i].getBooleanValue() != theFirst) {
				areTheySame = false;
			}
		}
		return areTheySame;
	}

	/**
	 * Builds a new array on each call from the toggles' states, so callers never share one array.
	 */
	protected boolean[] getCurrentGUIShutterEnableArray() {
		boolean[] toReturn = new boolean[numOutputsPerBox];
		for (int i = 0; i < numOutputsPerBox; i++) {
			toReturn[i] = shutterEnableToggles[i].getBooleanValue();
		}
		return toReturn;
	}

	protected boolean[] getCurrentGUIFocusEnableArray() {

		boolean[] toReturn = new boolean[numOutputsPerBox];

		for (int i = 0; i < numOutputsPerBox; i++) {
			toReturn[i] = focusEnableToggles[i].getBooleanValue();

		}

		System.out.println();

		return toReturn;
	}

	/**
	 * Reads the per-channel delays from the sequence display and prints them to the console as it
	 * goes.
	 */
	protected int[] getCurrentStageDelaysArray() {

		int[] toReturn = new int[numOutputsPerBox];
		System.out.println("Gettings Current Stage Delays Array: \n \t");
		for (int i = 0; i < numOutputsPerBox; i++) {
			toReturn[i] = (int) seqDisp.delayChannelNumberBoxes[i].getValue();
			System.out.print("" + toReturn[i] + " ");
		}
		System.out.println();
		return toReturn;
	}

	/**
	 * A null descriptor leaves the GUI untouched. Otherwise the delays, light, bulb time, link
	 * state, stage buttons and the current stage's delays and enables are copied into the
	 * controls, and then the mode GUI is switched.
	 */
	public void setAllControlPositionsFromSettingsDescriptor(
			SettingsDescriptor sd) {

		if (sd != null) {
			System.out
					.println("_________________Setting the current settings: ________________________");
			System.out.println(sd.toString());
			// can delete this?
			inputDelayNumberbox.setValue(sd.getInDelayMils());
			linkDelayNumberbox.setValue(sd.getLinkDelayMils());

			// MAKE THESE CALLBACK ONLY
			boxesGUIPointer.lightOnOffToggle.setState(sd.isLightEnabled());
			basicModeDisp.bulbTimeNumberBox.setValue(sd.getBulbTime());
			chainEnableToggle.setState(sd.getChainEnable());
			chainEnableToggle.getCaptionLabel().setText(
					sd.getChainEnable() ? "LINK ENABLED" : "LINK DISABLED");

			int numStages = sd.getSequencer().getNumActiveStages();

			seqDisp.setNumActiveSequencerButtons(numStages);
			seqDisp.setStageHighlighted(0); // Set to zero

			for (byte b = 0; b < numOutputsPerBox; b++) {

				// THIS IS ACTUALLY THE CHANNEL-----
				seqDisp.delayChannelNumberBoxes[b].setValue(sd.getSequencer()
						.getCurrentStage().getPerChannelDelays()[b]);

				focusEnableToggles[b].setState(sd.getSequencer()
						.getCurrentStage().getFocusEnable()[b]);

				shutterEnableToggles[b].setState(sd.getSequencer()
						.getCurrentStage().getShutterEnable()[b]);
			}

			// Hides and releases all MAX_NUM_SEQUENCE_STEPS stage buttons, then shows the first
			// numStages; a descriptor with 3 stages leaves buttons 0 to 2 visible.
			for (byte b = 0; b < BoxGUIConstants.MAX_NUM_SEQUENCE_STEPS; b++) {
				// hide and release all the stage buttons
				seqDisp.sequenceDisplayButtons[b].setVisible(false);
				seqDisp.sequenceDisplayButtons[b].setState(false);
			}

			for (byte b = 0; b < sd.getSequencer().getNumActiveStages(); b++) {
				seqDisp.sequenceDisplayButtons[b].setVisible(true);
			}

			// Presses the button of the current stage, so its index must be below
			// MAX_NUM_SEQUENCE_STEPS.
			seqDisp.sequenceDisplayButtons[sd.getSequencer()
					.getCurrentStageIndex()].setState(true);

			seqDisp.numStageRepeatsNumberbox.setValue(sd.getSequencer()
					.getCurrentStage().getNumStageRepeats());
			// -----------------------------------------------
			// Setting the modes

			System.out.println("SETTING DESCRIPTOR MODE: " + sd.getWhichMode());

			// After switching to the interval GUI, the focus and shutter toggles are set again
			// from the descriptor's current stage.
			if (sd.getWhichMode() == BoxGUIConstants.INTERVAL_MODE) {
				setGUIModeInterval();
				for (byte b = 0; b < numOutputsPerBox; b++) {

					focusEnableToggles[b].setState(sd.getSequencer()
							.getCurrentStage().getFocusEnable()[b]);

					shutterEnableToggles[b].setState(sd.getSequencer()
							.getCurrentStage().getShutterEnable()[b]);

				}

			}

			else if (sd.getWhichMode() == BoxGUIConstants.SEQUENCER_MODE
					&& !fanModeToggle.getState()) {

				// The delay GUI is chosen only while the fan toggle is off. Fan mode also sends
				// SEQUENCER_MODE to the boxes, so a box reporting sequencer mode leaves the fan
				// GUI open. Any other mode leaves the mode GUI unchanged.
				setGUIModeDelays();
			}

			updateFocusShutterCaptionLabels();

			System.out
					.println("_________________________________________");

		}

	}

	/**
	 * Sends SEQUENCER_MODE to each selected box without changing the GUI or the descriptor.
	 */
	public void setBoxModeDelays() {

		for (TriggerBox tbIt : tbiConfigGUI.getTheSelectedBoxes()) {
			tbIt.sendMode(BoxGUIConstants.SEQUENCER_MODE);
		}
	}

	/**
	 * The three setGUIMode methods make the mode toggles behave as one choice: each turns its own
	 * toggle on and the other two off. This one opens the sequencer group, closes the interval
	 * group and hides the bulb box, and closes and hides the fan group.
	 */
	public void setGUIModeDelays() {

		sequencerControlsGroupPtr.open();
		sequencerControlsGroupPtr.setVisible(true);

		basicControlsGroupPtr.close();
		basicModeDisp.bulbTimeNumberBox.setVisible(false);
		fanControlsGroupPtr.close();
		fanControlsGroupPtr.setVisible(false);
		delayModeToggle.setState(true);
		intervalModeButton.setState(false);
		fanModeToggle.setState(false);

	}

	/**
	 * Opens and shows the interval group and bulb box, closes the sequencer group, and hides the
	 * fan group.
	 */
	public void setGUIModeInterval() {

		basicControlsGroupPtr.open();
		basicModeDisp.bulbTimeNumberBox.setVisible(true);
		basicControlsGroupPtr.setVisible(true);

		sequencerControlsGroupPtr.close();

		fanControlsGroupPtr.setVisible(false);
		fanControlsGroupPtr.close();
		delayModeToggle.setState(false);
		intervalModeButton.setState(true);
		fanModeToggle.setState(false);

	}

	/**
	 * Shows and opens the fan group, and hides and closes the other two groups.
	 */
	public void setGUIModeFan() {

		fanControlsGroupPtr.setVisible(true);
		fanControlsGroupPtr.open();

		sequencerControlsGroupPtr.setVisible(false);
		sequencerControlsGroupPtr.close();

		basicControlsGroupPtr.setVisible(false);
		basicControlsGroupPtr.close();

		delayModeToggle.setState(false);
		intervalModeButton.setState(false);
		fanModeToggle.setState(true);

	}

	/**
	 * Sends INTERVAL_MODE to each selected box without changing the GUI or the descriptor.
	 */
	public void setBoxModeSimple() {

		for (TriggerBox tbIt : tbiConfigGUI.getTheSelectedBoxes()) {
			tbIt.sendMode(BoxGUIConstants.INTERVAL_MODE);
		}
	}

	/**
	 * Shows a wait cursor while the box's descriptor is read and applied, then the arrow cursor
	 * again. The box's descriptor becomes theCurrentSettings, so later edits change it.
	 */
	public void updateSettingsDescriptorAndSetGUIPositions(TriggerBox tBToRead) {

		theAppBCGUI.cursor(PApplet.WAIT); // a loading cursor

		theCurrentSettings = tBToRead.getSettingsDescriptorFromBox();
		setAllControlPositionsFromSettingsDescriptor(theCurrentSettings);

		updateFocusShutterCaptionLabels();

		theAppBCGUI.cursor(PApplet.ARROW);
	}

	/**
	 * Blocks the caller through four passes over the selected boxes: send focus enables with a 3
	 * ms gap between boxes, wait until every box's generic instruction thread has ended, then do
	 * the same for shutter enables. No shutter send starts before every focus send has finished.
	 */
	public void sendSelectedBoxesFocusAndShutter() {
		
		for (TriggerBox tb : tbiConfigGUI.getTheSelectedBoxes()) {
			tb.sendFocusEnableArray(getCurrentGUIFocusEnableArray()) ;
			ConvFunct.delayMils(3); //wait a little before the next one...
		}
		
		//need to make it so that waits for other focus instruction to finish before starting
		for (TriggerBox tb : tbiConfigGUI.getTheSelectedBoxes()) {
			while (tb.genericInstructionThread.isAlive()) {
				ConvFunct.delayMils(5);
			}
		}

		for (TriggerBox tb : tbiConfigGUI.getTheSelectedBoxes()) {
			tb.sendShutterEnableArray(getCurrentGUIShutterEnableArray());
		
			ConvFunct.delayMils(3);
			
		}
		
		for (TriggerBox tb : tbiConfigGUI.getTheSelectedBoxes()) {
			while (tb.genericInstructionThread.isAlive()) {
				ConvFunct.delayMils(3);
			}
		}
		
	}

	/**
	 * In sequencer mode the enables go to whichever stage is current. In any other mode the
	 * current stage is first forced to 0, so interval or fan settings always land in stage 0.
	 */
	public void updateFocusAndShutterCurrentSettingsWithGUIElements() {

		if (theCurrentSettings.getWhichMode() == BoxGUIConstants.SEQUENCER_MODE) {
			theCurrentSettings
					.getSequencer()
					.getCurrentStage()
					.setFocusEnable(getCurrentGUIFocusEnableArray());

			theCurrentSettings
					.getSequencer()
					.getCurrentStage()
					.setShutterEnable(getCurrentGUIShutterEnableArray());
		} else {

			theCurrentSettings.getSequencer().setCurrentStageIndex(0); // just
																		// to
																		// make
																		// sure,
																		// so if
																		// did
																		// set
																		// simple
																		// mode
																		// and
																		// change
																		// some
																		// boolean
																		// things
																		// in
																		// simple
																		// mode

			theCurrentSettings
					.getSequencer()
					.getCurrentStage()
					.setFocusEnable(getCurrentGUIFocusEnableArray());

			theCurrentSettings
					.getSequencer()
					.getCurrentStage()
					.setShutterEnable(getCurrentGUIShutterEnableArray());
		}
	}

}
