/*
 * Builds and wires the sequencer panel of the box configuration GUI: a row of stage toggles, one
 * delay selector per box output, add, remove and clear buttons, and a stage-repeat number box, all
 * placed in the sequencer group taken from BoxConfigGUI. Every control has broadcast turned off,
 * so its behaviour comes from the callbacks and runnables registered in the constructor. A typical
 * callback first updates the sequencer in the current settings descriptor. It then mirrors the
 * change to the trigger boxes selected in the GUI and waits for them, and finally refreshes the
 * GUI from the settings. Add, remove and clear keep the visible toggles a leading run of the row,
 * one toggle per active stage.
 */
package selroNo;

import controlP5.CColor;
import controlP5.CallbackEvent;
import controlP5.CallbackListener;
import controlP5.ControlFont;
import controlP5.ControlP5;
import controlP5.Group;
import controlP5.Textlabel;

public class SequenceDisplay {
	
	BoxConfigGUI bCGui;
	ControlP5 cp5;
	/**
	 * Colour set used only by the stage toggles; the other controls take the shared theme colour.
	 */
	CColor sequencerActiveColours;
	CColor themeColorPtr;
	RoundedButton resetAllSequenceButton;
	RoundedToggle[] sequenceDisplayButtons;
	SpeedSelector[] delayChannelNumberBoxes;
	RoundedNumberbox numStageRepeatsNumberbox;
	RoundedButton addSequenceStageButton, removeSequenceStageButton;
	Group sequencerGroupPtr;
	ControlFont fontReg;
	Textlabel chanDelayTextlabel, sequenceTextlabel;
	RoundedButton resetSequencerButton;
	Textlabel stageTextLabel;
	RoundedNumberbox selectedNumberBoxPointer;
	/**
	 * Receives the number box last pressed or released, along with a reset of its
	 * keyboardEnterNumber, so that typed digits go to that box.
	 */
	BoxesGUI basicGUI;
	
	public SequenceDisplay(BoxConfigGUI bCGuiIn) {
		
		bCGui = bCGuiIn;
		cp5 = bCGui.cp5;
		sequencerGroupPtr = bCGui.sequencerControlsGroupPtr;
		themeColorPtr = bCGuiIn.themeColorPointer;
		fontReg = bCGui.fontReg;
		basicGUI = bCGuiIn.boxesGUIPointer;
		
		sequencerGroupPtr.setVisible(true);
		
		sequencerActiveColours = new CColor();
		sequencerActiveColours.setActive(bCGui.colorGenerator.color(255, 221, 116));
		sequencerActiveColours.setBackground(bCGui.colorGenerator.color(100, 100, 100));
		sequencerActiveColours.setForeground(bCGui.colorGenerator.color(100, 170, 60));
	
		// Sized to the maximum stage count so every toggle exists up front; adding or removing
		// stages only changes their visibility.
		sequenceDisplayButtons = new RoundedToggle[BoxGUIConstants.MAX_NUM_SEQUENCE_STEPS];
		
		delayChannelNumberBoxes = new SpeedSelector[BoxGUIConstants.NUM_OUTPUTS_PER_BOX];
			
		sequenceTextlabel = cp5.addTextlabel("sequencerTextLabel").setPosition(0, 40).setText("SEQUENCER")
				.setFont(bCGuiIn.fontLg).setGroup(sequencerGroupPtr);
		
		// One delay selector per output, placed at y 0 with its x taken from the matching shutter
		// enable toggle, so channel i's delay sits in that toggle's column; values are whole
		// numbers from 0 to MAXIMUM_DELAY_TIME.
		for(int i = 0; i < BoxGUIConstants.NUM_OUTPUTS_PER_BOX; i++) {
			
			delayChannelNumberBoxes[i] = (SpeedSelector)new SpeedSelector(cp5, "delayChannelNumberBoxes" + i)
				 .setSize(bCGui.focusEnableToggles[0].getWidth(), 25)
				 .setPosition(bCGui.shutterEnableToggles[i].getPosition()[0], 0).setMax(BoxGUIConstants.MAXIMUM_DELAY_TIME).setMin(0).setMultiplier(-.5f)
					.setCaptionLabel("").setBroadcast(false).setDirection(1)
					.setDecimalPrecision(0).setScrollSensitivity(1000).setColor(bCGui.themeColorPointer).moveTo(sequencerGroupPtr);
			delayChannelNumberBoxes[i].setScrollSensitivity(1000.f);
			delayChannelNumberBoxes[i].getCaptionLabel().setColor(bCGui.colorTextPointer).setFont(fontReg);
			delayChannelNumberBoxes[i].getValueLabel().setFont(fontReg);
			delayChannelNumberBoxes[i].getValueLabel().alignY(ControlP5.CENTER); 
			delayChannelNumberBoxes[i].getValueLabel().alignX(ControlP5.CENTER);
			delayChannelNumberBoxes[i].getValueLabel().getStyle().padding(0, 10, 10, -10);
		}

		// Stage toggles span from 5 px right of the label to one delay-box width left of the last
		// delay box, minus 25 px. For example, a last box at x 400 with width 50 gives an end of
		// 350 and an area of 325; with 10 steps, the integer spacing is 32 px.
		int buttonsStartX = (int) (sequenceTextlabel.getPosition()[0] + 5.0f);
		int delayBoxesEndX = (int) (delayChannelNumberBoxes[delayChannelNumberBoxes.length - 1].getPosition()[0] - delayChannelNumberBoxes[0].getWidth());
		int buttonsAreaWidth = delayBoxesEndX - 25;
		
		for(int i = 0; i < BoxGUIConstants.MAX_NUM_SEQUENCE_STEPS; i++) {
			
			sequenceDisplayButtons[i] = new RoundedToggle(cp5, "seqStepButton" + i).setSize(25, 25).setCaptionLabel("" + (i + 1))
				.moveTo(sequencerGroupPtr).setColor(sequencerActiveColours).setBroadcast(false).setVisible(false);
			// The toggle row sits 32 px below the label's y (25 + 7), which is 72 for the label at
			// y 40.
			sequenceDisplayButtons[i].setPosition(buttonsStartX + (i * (buttonsAreaWidth / BoxGUIConstants.MAX_NUM_SEQUENCE_STEPS)), sequenceTextlabel.getPosition()[1] + 25.0f + 7);
			sequenceDisplayButtons[i].getCaptionLabel().align(ControlP5.CENTER, ControlP5.CENTER).setFont(fontReg);
		}
		// The panel starts with a single stage shown and selected.
		sequenceDisplayButtons[0].setVisible(true);
		
		stageTextLabel = cp5.addTextlabel("stageTextLabel").setPosition(0, sequenceDisplayButtons[0].getPosition()[1] + sequenceDisplayButtons[0].getHeight() / 2);
		chanDelayTextlabel = cp5.addTextlabel("chanTextlabel").setPosition(62, delayChannelNumberBoxes[0].getPosition()[1] + 5).setText("DELAY").setFont(fontReg).align(ControlP5.CENTER, ControlP5.CENTER, ControlP5.CENTER, ControlP5.CENTER).setGroup(sequencerGroupPtr);
		sequenceDisplayButtons[0].setState(true);

		// The add button sits 40 px below the toggle row (25 px height plus a 15 px gap), and the
		// remove and clear buttons follow at 32 px steps; each caption is padded 15 px so its text
		// clears the 25 px square.
		addSequenceStageButton = new RoundedButton(cp5, "addSequenceStageButton").setCaptionLabel("ADD SEQUENCE STAGE").setBroadcast(false).setPosition(sequenceDisplayButtons[0].getPosition()[0], sequenceDisplayButtons[0].getPosition()[1] + 25.0f + 15).setSize(25, 25).align(ControlP5.CENTER, ControlP5.CENTER, ControlP5.CENTER, ControlP5.CENTER).setGroup(sequencerGroupPtr).setColor(bCGui.themeColorPointer); 
		addSequenceStageButton.getCaptionLabel().align(11, ControlP5.CENTER).setFont(bCGui.fontReg); addSequenceStageButton.getCaptionLabel().getStyle().paddingLeft = 15;;
		
		removeSequenceStageButton = new RoundedButton(cp5, "removeSequenceStageButton").setCaptionLabel("REMOVE SEQUENCE STAGE").setBroadcast(false).setPosition(sequenceDisplayButtons[0].getPosition()[0], addSequenceStageButton.getPosition()[1] + 25.0f + 7.f).setSize(25, 25).setGroup(sequencerGroupPtr).setColor(bCGui.themeColorPointer); 
		removeSequenceStageButton.getCaptionLabel().align(11, ControlP5.CENTER).setFont(bCGui.fontReg); removeSequenceStageButton.getCaptionLabel().getStyle().paddingLeft = 15;;

		resetAllSequenceButton = new RoundedButton(cp5, "resetAllSequenceButton").setPosition(removeSequenceStageButton.getPosition()[0], removeSequenceStageButton.getPosition()[1] + 25.f + 7.f).setBroadcast(false).setSize(25, 25).setColor(themeColorPtr).moveTo(sequencerGroupPtr); 
		resetAllSequenceButton.getCaptionLabel().align(11, ControlP5.CENTER).setText("Clear Sequencer").setFont(fontReg); resetAllSequenceButton.getCaptionLabel().getStyle().paddingLeft = 15;;
		
		// Placed 40 px right of the last toggle slot, whether or not that toggle is visible, on
		// the same row; it accepts 0 to 9999 repeats.
		numStageRepeatsNumberbox = new RoundedNumberbox(cp5, "numStageRepeatsNumberBox").setGroup(sequencerGroupPtr)
				.setPosition(sequenceDisplayButtons[sequenceDisplayButtons.length - 1].getPosition()[0] + 25.f + 15, sequenceDisplayButtons[sequenceDisplayButtons.length - 1].getPosition()[1])
				.setWidth(delayChannelNumberBoxes[0].getWidth()).setHeight(sequenceDisplayButtons[0].getHeight())
				.setColor(themeColorPtr).setMultiplier(-1).setDirection(1).setMin(0).setMax(9999).setDecimalPrecision(0).setBroadcast(false);
		numStageRepeatsNumberbox.getCaptionLabel().set("repeat \nstage").setFont(fontReg);
		
		numStageRepeatsNumberbox.getValueLabel().setFont(fontReg);
		
		for(RoundedNumberbox rnb : delayChannelNumberBoxes) {
			
			// Stores the GUI delays into the current stage and sends the array to every selected
			// box. Only after all sends does it pause 100 ms and then wait for each box's
			// acknowledgement.
			rnb.setRunnable(new Runnable() {
				public void run() {
					
					for(TriggerBox tb : bCGui.tbiConfigGUI.getTheSelectedBoxes()) {
						bCGuiIn.theCurrentSettings.getSequencer().getCurrentStage().setAllChannelDelays(getDelaysArrayFromGUI());
						tb.sendDelaysArray(getDelaysArrayFromGUI());
					}
					ConvFunct.delayMils(100);
					for(TriggerBox tb : bCGui.tbiConfigGUI.getTheSelectedBoxes()) tb.waitForTenFour();
				}
			});
		
			// On release, inside or outside, the delays are stored, sent through the runnable via
			// doTheAction, and the selector becomes the keyboard target. A press only stores the
			// delays and selects the target, without sending anything to the boxes.
			rnb.addCallback(new CallbackListener() {
				public void controlEvent(CallbackEvent theEvent) {
					int action = theEvent.getAction();
					if (action == ConvFunct.RELEASE || action == ConvFunct.RELEASE_OUT) {
						bCGuiIn.theCurrentSettings.getSequencer().getCurrentStage().setAllChannelDelays(getDelaysArrayFromGUI());
						rnb.doTheAction();
						basicGUI.setTheSelectedNumberBox(rnb);
						basicGUI.keyboardEnterNumber = 0;
					}
					else if (action == ConvFunct.PRESSAction) {
						basicGUI.setTheSelectedNumberBox(rnb);
						basicGUI.keyboardEnterNumber = 0;
						bCGuiIn.theCurrentSettings.getSequencer().getCurrentStage().setAllChannelDelays(getDelaysArrayFromGUI());
					}
				}
			});
		}
		
		addSequenceStageButton.addCallback(new CallbackListener() {
			public void controlEvent(CallbackEvent theEvent) {
				
				// Adding is allowed only on a valid click while fewer than MAX_NUM_SEQUENCE_STEPS
				// stages are active; the selected stage does not change.
				if(ConvFunct.isAValidClick(theEvent) && bCGui.theCurrentSettings.getSequencer().getNumActiveStages() < BoxGUIConstants.MAX_NUM_SEQUENCE_STEPS) {
					// Read before addStage because the old count is the new stage's index: with 2
					// active stages, toggle 2 (captioned "3") becomes visible.
					int buttonIndexToActivate = bCGuiIn.theCurrentSettings.getSequencer().getNumActiveStages();
					bCGui.theCurrentSettings.getSequencer().addStage();
					sequenceDisplayButtons[buttonIndexToActivate].setVisible(true);
					for(TriggerBox tb : bCGui.tbiConfigGUI.getTheSelectedBoxes()) tb.addStage();
					for(TriggerBox tb : bCGui.tbiConfigGUI.getTheSelectedBoxes()) tb.waitForGenericInstructionThreadToFinish();
				}		
			}
		});
		
		removeSequenceStageButton.addCallback(new CallbackListener() {
			public void controlEvent(CallbackEvent theEvent) {
				
				// At least two stages are required, so one stage always remains; the stage removed
				// is the currently selected one.
				if(ConvFunct.isAValidClick(theEvent) && bCGui.theCurrentSettings.getSequencer().getNumActiveStages() > 1) {
					int buttonIndexToRemove = bCGui.theCurrentSettings.getSequencer().getCurrentStageIndex();
					bCGui.theCurrentSettings.getSequencer().removeStageAtIndex(buttonIndexToRemove);
					// Counts GUI toggles, which still include the removed stage, so this is the
					// old count. The last visible toggle is hidden because toggles are index
					// labels and the later stages shift down.
					int numVisibleButtons = getNumVisibleSequenceButtons();
					bCGui.seqDisp.sequenceDisplayButtons[numVisibleButtons - 1].setState(false);
					bCGui.seqDisp.sequenceDisplayButtons[numVisibleButtons - 1].setVisible(false);
					// If the last stage was removed, the selection moves back one. For example,
					// with 3 stages and stage 2 removed, toggle 2 is hidden and toggle 1 is
					// selected. Otherwise the toggle at the same index stays highlighted and now
					// stands for the following stage.
					if(buttonIndexToRemove == numVisibleButtons - 1) {bCGui.seqDisp.sequenceDisplayButtons[buttonIndexToRemove - 1].setState(true); 
						bCGui.theCurrentSettings.getSequencer().setCurrentStageIndex(buttonIndexToRemove - 1); 
					}
					// Each box removes its own current stage, with a 3 ms pause between boxes; all
					// boxes are then awaited.
					for(TriggerBox tb : bCGui.tbiConfigGUI.getTheSelectedBoxes()) {tb.removeCurrentBoxStage(); ConvFunct.delayMils(3); }
					for(TriggerBox tb : bCGui.tbiConfigGUI.getTheSelectedBoxes()) tb.waitForGenericInstructionThreadToFinish();
					// Reloads the channel controls from the settings so they show the stage that
					// is now current.
					bCGui.setAllControlPositionsFromSettingsDescriptor(bCGui.theCurrentSettings);
					bCGui.updateFocusShutterCaptionLabels();
				}	
			}
		});
		
	
		// Radio behaviour is built by hand: a valid click clears every toggle and then sets the
		// clicked one; whichButtonIndex is a final copy for the listener.
		for(int i = 0; i < sequenceDisplayButtons.length; i++) {
			final int whichButtonIndex = i;
			
			sequenceDisplayButtons[i].addCallback(new CallbackListener() {
				public void controlEvent(CallbackEvent theEvent) {
					if(ConvFunct.isAValidClick(theEvent)) {
					for(byte b = 0; b < sequenceDisplayButtons.length; b++) sequenceDisplayButtons[b].setState(false);
					((RoundedToggle)theEvent.getController()).setState(true);
					
					// The settings index must change before the refresh below, or the controls
					// would show the previous stage.
					bCGui.theCurrentSettings.getSequencer().setCurrentStageIndex(whichButtonIndex);
					System.out.println(bCGui.theCurrentSettings.getSequencer().toString());
					
					bCGui.setAllControlPositionsFromSettingsDescriptor(bCGui.theCurrentSettings);
					for(TriggerBox tb : bCGui.tbiConfigGUI.getTheSelectedBoxes()) tb.sendWhichSequencerStage(whichButtonIndex);
					bCGuiIn.updateFocusShutterCaptionLabels();
					}
				}
			});
		}
		
		resetAllSequenceButton.addCallback(new CallbackListener() {
			public void controlEvent(CallbackEvent theEvent) {
				int action = theEvent.getAction();
				
				// Acts only on RELEASE, not RELEASE_OUT, resetting the settings first, then the
				// GUI, then the boxes.
				if(action == ConvFunct.RELEASE) {
					resetSettingsSequencer();
					resetGUISequencer();
					resetTriggerBoxesSequencer();
					bCGui.updateFocusShutterCaptionLabels();
				}
			}
		});
		
		// Stores the new repeat count and refills the countdown from it, so the stage restarts
		// with the full number of repeats.
		numStageRepeatsNumberbox.setRunnable(new Runnable() {			
			public void run() {
				bCGui.theCurrentSettings.getSequencer().getCurrentStage().setNumStageRepeats((int)numStageRepeatsNumberbox.getValue());
				bCGuiIn.theCurrentSettings.getSequencer().getCurrentStage().resetStageRepeatCount();
				System.out.println(bCGui.theCurrentSettings.toString());
			}
		});
		
		numStageRepeatsNumberbox.addCallback(new CallbackListener() {
			public void controlEvent(CallbackEvent theEvent) {
				// A release commits the value through the runnable; a click only makes this box
				// the keyboard target and clears keyboardEnterNumber.
				if(theEvent.getAction() == ConvFunct.RELEASE || theEvent.getAction() == ConvFunct.RELEASE_OUT) {
					numStageRepeatsNumberbox.doTheAction();
					basicGUI.setTheSelectedNumberBox(numStageRepeatsNumberbox);
				}
				if(theEvent.getAction() == ConvFunct.CLICK) {
					basicGUI.keyboardEnterNumber = 0;
					basicGUI.setTheSelectedNumberBox(numStageRepeatsNumberbox);
				}
			}
		});
		
		
	}

	/**
	 * The index is set to 0 first so that the array setters below write to stage 0; that stage
	 * gets zero delays and all focus and shutter outputs enabled.
	 */
	private void resetSettingsSequencer() {
		SettingsDescriptor sd = bCGui.theCurrentSettings;
		sd.getSequencer().setCurrentStageIndex(0);
		sd.getSequencer().setNumActiveStages(1);
		int[] zeroArray = {0,0,0,0,0,0};
		boolean[] trueArray = {true, true, true, true, true, true};
		sd.getSequencer().setCurrentStageDelaysArray(zeroArray);
		sd.getSequencer().setCurrentStageFocusEnableArray(trueArray);
		sd.getSequencer().setCurrentStageShutterEnableArray(trueArray);
	}

	/**
	 * The reset is sent to every selected box before waiting on any of them.
	 */
	private void resetTriggerBoxesSequencer() {
		for(TriggerBox tb : bCGui.tbiConfigGUI.getTheSelectedBoxes()) {
			tb.resetBoxSequencer();
		}
		for(TriggerBox tb : bCGui.tbiConfigGUI.getTheSelectedBoxes()) tb.waitForGenericInstructionThreadToFinish();
	}

	/**
	 * Puts the GUI in the same state as resetSettingsSequencer: one visible, selected stage, all
	 * enable toggles on, and every delay at 0.
	 */
	private void resetGUISequencer() {
		for(int i = 0; i < sequenceDisplayButtons.length; i++) {
			sequenceDisplayButtons[i].setVisible(false);
			sequenceDisplayButtons[i].setState(false);
		}
		sequenceDisplayButtons[0].setVisible(true);
		sequenceDisplayButtons[0].setState(true);
		
		for(byte b = 0; b < BoxGUIConstants.NUM_OUTPUTS_PER_BOX; b++) {
			bCGui.focusEnableToggles[b].setState(true);
			bCGui.shutterEnableToggles[b].setState(true);
			delayChannelNumberBoxes[b].setValue(0);
		}
		bCGui.updateFocusShutterCaptionLabels();
	}
	
	/**
	 * Toggle 0 is never hidden here, so numStages 0 still shows one toggle; numStages must not
	 * exceed the toggle count.
	 */
	public void setNumActiveSequencerButtons(int numStages) {
		for(int i = 1; i < sequenceDisplayButtons.length; i++) sequenceDisplayButtons[i].setVisible(false);
		for(int i = 0; i < numStages; i++) sequenceDisplayButtons[i].setVisible(true);
		bCGui.updateFocusShutterCaptionLabels();
	}
	
	/**
	 * whichStage must be a valid toggle index.
	 */
	public void setStageHighlighted(int whichStage) {
		for(RoundedToggle rt : sequenceDisplayButtons) rt.setState(false);
		sequenceDisplayButtons[whichStage].setState(true);
		bCGui.updateFocusShutterCaptionLabels();
	}
	
	/**
	 * Each selector value is truncated to int; the returned array is what is stored in the
	 * settings and sent to the boxes.
	 */
	public int[] getDelaysArrayFromGUI() {
		int[] toReturn = new int[BoxGUIConstants.NUM_OUTPUTS_PER_BOX];
		for(byte b = 0; b < BoxGUIConstants.NUM_OUTPUTS_PER_BOX; b++) {
			toReturn[b] = (int)delayChannelNumberBoxes[b].getValue();
		}
		return toReturn;
	}
	
	/**
	 * Counts the toggles currently visible, which is how the remove handler finds the last shown
	 * stage.
	 */
	private int getNumVisibleSequenceButtons() {
		int toReturn = 0;
		for(RoundedToggle rt : sequenceDisplayButtons) {
			if(rt.isVisible()) toReturn++;
		}
		return toReturn;
	}
	
}
