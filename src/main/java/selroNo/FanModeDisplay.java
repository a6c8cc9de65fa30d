/*
 * Builds the fan-mode panel inside the BoxConfigGUI's fan controls group and connects its buttons
 * to a FanModeHelper and to the BoxesGUI box list. The constructor first copies the shared
 * controlP5, fonts, colours and pointers from the BoxConfigGUI. It then creates the helper, lays
 * out the controls in setUpButtons and only after that attaches callbacks, because every callback
 * is added to a control that setUpButtons creates. Apply, invert and reset pass the delay work to
 * the helper, which writes the results back into fanTimesLabels and fanDeltaTextlabel. The three
 * box-order buttons reorder the BoxesGUI selectors and the trigger box list together and can store
 * that order on the boxes.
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

import java.util.Collections;

/**
 * Fields are package-private because FanModeHelper reads bCGui, basicGUI, fanTimesLabels and
 * fanDeltaTextlabel directly.
 */
public class FanModeDisplay {
	FanModeHelper fanModeHelper;
	BoxConfigGUI bCGui;
	ControlP5 cp5;
	CColor sequencerActiveColours;
	CColor themeColorPtr;
	ControlFont fontReg;
	Group fanModeGroupPointer;

	RoundedButton resetFanButton;
	RoundedButton invertFanDirectionButton;
	RoundedButton fanModeGoButton;
	SpeedSelector fanDurationNumberbox;
	
	RoundedButton fanPositionUp;
	RoundedButton fanPositionDown;
	RoundedButton saveFanPositionsButton;
	
	Textlabel fanModeTextlabel;
	Textlabel fanDeltaTextlabel;
	Textlabel fanSettingsLabel;

	
	/**
	 * One locked read-out per box output; FanModeHelper.updateDisplay writes the per-channel
	 * delays into these by index.
	 */
	SpeedSelector [] fanTimesLabels;
	BoxesGUI basicGUI;

	
	/**
	 * Requires bCGuiIn's cp5, fanControlsGroupPtr, fonts, themeColorPointer, shutterEnableToggles
	 * and boxesGUIPointer to be set already, since the layout copies positions and sizes from
	 * them.
	 */
	public FanModeDisplay(BoxConfigGUI bCGuiIn){


		this.bCGui = bCGuiIn;
		this.cp5 = bCGui.cp5;
		
		this.fanModeGroupPointer = bCGui.fanControlsGroupPtr;
		this.themeColorPtr = bCGuiIn.themeColorPointer;
		this.fontReg = bCGui.fontReg;

		basicGUI = bCGuiIn.boxesGUIPointer;

		this.fanModeGroupPointer.setVisible(true);
		// Created before any callback is registered, so no button event can reach a null helper.
		this.fanModeHelper = new FanModeHelper(this);

		// setUpButtons must run first: setUpBehaviours and the callbacks below call addCallback on
		// controls it creates and would throw NullPointerException otherwise.
		this.setUpButtons();
		this.setUpBehaviours();
		
		this.fanDurationNumberbox.setRunnable(new Runnable(){public void run(){		

		}});

		this.fanDurationNumberbox.addCallback(new CallbackListener() { 
			public void controlEvent(CallbackEvent theEvent) {

				// make this the number box that the keyboard input goes to
				if(theEvent.getAction() == ConvFunct.CLICK ||
						theEvent.getAction() == ConvFunct.RELEASE || 
						theEvent.getAction() == ConvFunct.RELEASE_OUT){
					basicGUI.resetKeyboardNumber();

					basicGUI.setTheSelectedNumberBox(fanDurationNumberbox);
				}
			}
		});

		this.fanModeGoButton.addCallback(new CallbackListener(){
			public void controlEvent(CallbackEvent theEvent){
				// The apply button reacts to PRESSAction rather than the isAValidClick test that
				// the other buttons use.
				if(theEvent.getAction() == ConvFunct.PRESSAction)
					fanModeGoButton();
			}
		});



	}




	/**
	 * Lays out two columns under the FAN SETTINGS label. The first column starts at the x of the
	 * first shutter toggle and stacks the duration box, apply, invert and reset 15 pixels apart;
	 * with 25-pixel heights and the duration box at y 70 they land at y 70, 110, 150 and 190. The
	 * second column sits 70 + 15 further right and reuses those rows for the delay text, move up,
	 * move down and save.
	 */
	private void setUpButtons() {


		this.fanSettingsLabel = cp5.addLabel("fanSettingsLabel").setFont(bCGui.fontLg).setText("FAN SETTINGS").setBroadcast(false).moveTo(fanModeGroupPointer).setPosition(0,40);


		this.fanTimesLabels  = new SpeedSelector[BoxGUIConstants.NUM_OUTPUTS_PER_BOX];

		// Each read-out copies the width, height and x of the shutter toggle with the same index
		// so the delays form columns with the outputs; its y is 0 within the group.
		for(int it = 0; it< this.fanTimesLabels.length; it++){

			this.fanTimesLabels[it] = new SpeedSelector(this.cp5, "fanTimeLabel"+(it));


			this.fanTimesLabels[it].setWidth(this.bCGui.shutterEnableToggles[it].getWidth());
			this.fanTimesLabels[it].setHeight(this.bCGui.shutterEnableToggles[it].getHeight());
			this.fanTimesLabels[it].setPosition(this.bCGui.shutterEnableToggles[it].getPosition()[0],0).moveTo(fanModeGroupPointer);
			// Locked so the read-out shows only values pushed by FanModeHelper and cannot be
			// changed by dragging.
			this.fanTimesLabels[it].setLock(true);
			
			

			this.fanTimesLabels[it].getValueLabel().setFont(fontReg);
			this.fanTimesLabels[it].setColor(this.themeColorPtr);

			this.fanTimesLabels[it].getValueLabel().alignY(Controller.CENTER);
			this.fanTimesLabels[it].getValueLabel().alignX(Controller.CENTER);
			
			//padding LEFT | TOP | RIGHT | BOTTOM: 
			this.fanTimesLabels[it].getValueLabel().getStyle().padding(0,10,10, -10);
			// With broadcasting off, the setValue calls from FanModeHelper update the number shown
			// without firing a ControlEvent for each channel.
			this.fanTimesLabels[it].setBroadcast(false);

			this.fanTimesLabels[it].getCaptionLabel().setText("");
			this.fanTimesLabels[it].getCaptionLabel().alignX(Controller.CENTER);



		}

		// Placed at x 62 and 5 pixels below the top of the read-out row, so it labels that row.
		this.fanModeTextlabel = this.cp5.addLabel("fanDurationTextLabel").setPosition(62, this.fanTimesLabels[0].getPosition()[1]+5).
		setFont(this.fontReg).setText("DELAY").setColor(255).setGroup(this.fanModeGroupPointer);


		this.fanDurationNumberbox= 	new SpeedSelector(this.cp5, "fanDurationNumberBox");

		this.fanDurationNumberbox.setPosition(this.bCGui.shutterEnableToggles[0].getPosition()[0], 70).
		setCaptionLabel("Fan duration:").setSize(70,25).setBroadcast(false);

		// Range 0 to MAXIMUM_DELAY_TIME, shown without decimals; the stored float is cast to int
		// when the apply button is pressed.
		this.fanDurationNumberbox.
		setMax(BoxGUIConstants.MAXIMUM_DELAY_TIME).
		setMin(0).
		setDirection(1).
		setMultiplier(-1).
		setColor(this.bCGui.themeColorPointer).
		setDecimalPrecision(0).moveTo(fanModeGroupPointer);

		this.fanDurationNumberbox.getValueLabel().setColor(255).setFont(this.fontReg);
		this.fanDurationNumberbox.getValueLabel().align(Controller.CENTER, Controller.CENTER) ;
		this.fanDurationNumberbox.getCaptionLabel().setColor(255);
		this.fanDurationNumberbox.getCaptionLabel().alignX(10);
		this.fanDurationNumberbox.getCaptionLabel().alignY(Controller.CENTER);
		this.fanDurationNumberbox.getCaptionLabel().setPaddingX(15);
		this.fanDurationNumberbox.getCaptionLabel().setFont(this.fontReg);

		this.fanDurationNumberbox.getValueLabel().getStyle().paddingLeft = -10;


		// Placed 15 pixels below the duration box and given its width, so the button stays aligned
		// if the box is moved or resized.
		this.fanModeGoButton = new RoundedButton(cp5, "fanModeGoButton").setPosition(this.fanDurationNumberbox.getPosition()[0],
				this.fanDurationNumberbox.getPosition()[1] + this.fanDurationNumberbox.getHeight() + 15).
		setSize(this.fanDurationNumberbox.getWidth(), 25).
		setBroadcast(false).setCaptionLabel("apply")
		.moveTo(fanModeGroupPointer).setColor(this.bCGui.themeColorPointer);
		this.fanModeGoButton.getCaptionLabel().setColor(this.bCGui.colorTextPointer).setFont(this.fontReg).setColor(this.bCGui.colorGenerator.color(0,0,0));

		
		this.invertFanDirectionButton= new RoundedButton(cp5, "reverseFanDirectionButton").setHeight(25).
		setCaptionLabel("invert").
		setWidth(70).setBroadcast(false).setColor(this.themeColorPtr).moveTo(this.fanModeGroupPointer);
		this.invertFanDirectionButton.setPosition(this.fanDurationNumberbox.getPosition()[0],this.fanModeGoButton.getPosition()[1] + this.fanModeGoButton.getHeight()+15);
		this.invertFanDirectionButton.getCaptionLabel().setFont(this.fontReg).align(Controller.CENTER, Controller.CENTER);




		this.resetFanButton= new RoundedButton(cp5, "zeroAllDelaysButton");
		this.resetFanButton.setPosition(this.invertFanDirectionButton.getPosition()[0], this.invertFanDirectionButton.getPosition()[1] + this.invertFanDirectionButton.getHeight()+15).
		setCaptionLabel("reset").
		setSize(this.invertFanDirectionButton.getWidth(), 25).setBroadcast(false).setColor(this.bCGui.themeColorPointer).moveTo(fanModeGroupPointer);
		this.resetFanButton.getCaptionLabel().setFont(this.fontReg);


		// The starting text uses the same wording as FanModeHelper.updateDisplay with a zero
		// delta, so the label looks alike before the first apply.
		this.fanDeltaTextlabel = this.cp5.addLabel("fanDeltaTextLabel").setFont(this.fontReg).moveTo(fanModeGroupPointer).
		setPosition(this.resetFanButton.getPosition()[0] + this.resetFanButton.getWidth() + 15, this.fanDurationNumberbox.getPosition()[1]).
		setText("DELAY PER CHANNEL: \n0 MILLISECONDS");

		this.fanDeltaTextlabel.getValueLabel().alignX(Controller.CENTER);
		
		float fanPosButWidthMultiplier = 1.4f;


		// Shared width for the three box-order buttons in the second column.
		int saveMoveOrderButtonWidth = 185;
		this.fanPositionUp = new RoundedButton(cp5, "fanPositionUp").moveTo(fanModeGroupPointer).setCaptionLabel("MOVE BOX UP ORDER").
		setPosition(this.resetFanButton.getPosition()[0] + this.resetFanButton.getWidth() + 15, this.fanModeGoButton.getPosition()[1]).
		setBroadcast(false).setWidth(saveMoveOrderButtonWidth).setHeight(this.resetFanButton.getHeight()).setColor(this.themeColorPtr);
		this.fanPositionUp.getCaptionLabel().setFont(this.fontReg);
		
		// The x comes from the apply button rather than the reset button, but both are 70 wide at
		// the same x, so all three order buttons share one column.
		this.fanPositionDown = new RoundedButton(cp5, "fanPositionDown").moveTo(fanModeGroupPointer).setCaptionLabel("MOVE BOX DOWN ORDER").
		setPosition(this.fanModeGoButton.getPosition()[0] + this.fanModeGoButton.getWidth() + 15, this.invertFanDirectionButton.getPosition()[1]).
		setBroadcast(false).setWidth(saveMoveOrderButtonWidth).setHeight(this.resetFanButton.getHeight()).setColor(this.themeColorPtr);
		this.fanPositionDown.getCaptionLabel().setFont(this.fontReg);
		
		this.saveFanPositionsButton = new RoundedButton(cp5, "saveFanPositionsButton").moveTo(fanModeGroupPointer).setCaptionLabel("save BOX order").
		setPosition(this.resetFanButton.getPosition()[0] + this.resetFanButton.getWidth() + 15, this.resetFanButton.getPosition()[1]).
		setBroadcast(false).setWidth(saveMoveOrderButtonWidth).setHeight(this.resetFanButton.getHeight()).setColor(this.themeColorPtr);
		this.saveFanPositionsButton.getCaptionLabel().setFont(this.fontReg);
	}

	/**
	 * Truncates the duration to int and hands it to FanModeHelper.updateFanTime, which spreads it
	 * across the channels, stores it in the sequencer's current stage, refreshes the labels and
	 * sends it to every trigger box.
	 */
	private void fanModeGoButton() {
		this.fanModeHelper.updateFanTime((int) this.fanDurationNumberbox.getValue());
	}






	/**
	 * Attaches click handling to the invert, reset and box-order buttons; each handler acts only
	 * when ConvFunct.isAValidClick accepts the event.
	 */
	private void setUpBehaviours() {


		this.invertFanDirectionButton.addCallback(new CallbackListener(){
			public void controlEvent(CallbackEvent event){
				if(ConvFunct.isAValidClick(event)){
					fanModeHelper.invertFanDirections();

				}
			}
		});

		this.resetFanButton.addListener(new ControlListener(){
			public void controlEvent(ControlEvent event){

			}
		});
		this.resetFanButton.addCallback(new CallbackListener(){
			public void controlEvent(CallbackEvent event){
				if(ConvFunct.isAValidClick(event)){

					System.out.println("resetting fan times");
					fanModeHelper.resetFanTimes();

					fanModeHelper.updateDisplay();
				}
			}
		});



		// Moves the one selected box one place earlier. Nothing happens unless exactly one
		// selector is selected, it is not already first, and the selector list and trigger box
		// list have equal length, since both lists are swapped at the same indexes and must stay
		// paired.
		fanPositionUp.addCallback(new CallbackListener(){
			public void controlEvent(CallbackEvent event){
				if(ConvFunct.isAValidClick(event)){

					int currentNumSelected = basicGUI.getNumSelectedBoxSelectors();
					if(currentNumSelected == 1){

						int currIndex = basicGUI.boxSelectors.indexOf(basicGUI.getFirstSelectedBoxSelector());

						//WE DO NOT WANT TO PERFORM THIS ACTION IF THE CURRENT ITEM IS ALREADY IN FIRST POSITION
						if(currIndex > 0  &&
								basicGUI.boxSelectors.size() == basicGUI.getTriggerBoxesInterface().getAllTriggerBoxes().size()){

							// Object IDs are exchanged before the lists are swapped, so IDs stay
							// with positions while the boxes move. Example: box A at index 2 with
							// ID 2 and box B at index 1 with ID 1; after the ID exchange A holds 1
							// and B holds 2, and after the list swap A sits at index 1 with ID 1
							// and B at index 2 with ID 2.
							int tempID = basicGUI.getTriggerBoxesInterface().getAllTriggerBoxes().get(currIndex).getTBObjectID();
							basicGUI.getTriggerBoxesInterface().getAllTriggerBoxes().get(currIndex).setBoxObjectID(basicGUI.getTriggerBoxesInterface().getAllTriggerBoxes().get(currIndex-1).getTBObjectID());
							basicGUI.getTriggerBoxesInterface().getAllTriggerBoxes().get(currIndex-1).setBoxObjectID(tempID);

							Collections.swap(basicGUI.boxSelectors, currIndex, currIndex-1);
							Collections.swap(basicGUI.getTriggerBoxesInterface().getAllTriggerBoxes(), currIndex, currIndex-1);

							
							// Every selector is placed again because two of them changed index and
							// placement is done by index.
							for(int v = 0; v<basicGUI.boxSelectors.size(); v++){
								basicGUI.placeBoxSelectorOnScreen(v);
							}
						}
					}}}});

		// Mirror of the up handler: moves the single selected box one place later and does nothing
		// when it is already last or when the two lists differ in length.
		fanPositionDown.addCallback(new CallbackListener(){
			public void controlEvent(CallbackEvent event){
				if(ConvFunct.isAValidClick(event)){

					int currentNumSelected = basicGUI.getNumSelectedBoxSelectors();
					if(currentNumSelected == 1){

						int currIndex = basicGUI.boxSelectors.indexOf(basicGUI.getFirstSelectedBoxSelector());

						//WE DO NOT WANT TO PERFORM THIS ACTION IF THE CURRENT ITEM IS ALREADY IN LAST POSITION
						if(currIndex < basicGUI.boxSelectors.size()-1 &&
								basicGUI.boxSelectors.size() == basicGUI.getTriggerBoxesInterface().getAllTriggerBoxes().size()){

							// Same ID exchange as in the up handler but with the next index, so
							// the IDs stay in position order after the move.
							int tempID = basicGUI.getTriggerBoxesInterface().getAllTriggerBoxes().get(currIndex).getTBObjectID();
							basicGUI.getTriggerBoxesInterface().getAllTriggerBoxes().get(currIndex).setBoxObjectID(basicGUI.getTriggerBoxesInterface().getAllTriggerBoxes().get(currIndex+1).getTBObjectID());
							basicGUI.getTriggerBoxesInterface().getAllTriggerBoxes().get(currIndex+1).setBoxObjectID(tempID);

							Collections.swap(basicGUI.boxSelectors, currIndex, currIndex+1);
							Collections.swap(basicGUI.getTriggerBoxesInterface().getAllTriggerBoxes(), currIndex, currIndex+1);

							for(int v = 0; v<basicGUI.boxSelectors.size(); v++){
								basicGUI.placeBoxSelectorOnScreen(v);
							}
						}
					}}}});

		
		// Stores the current order. Every trigger box gets its list index as object ID, the whole
		// list goes out through sendIDsToBoxes, and only after a pause is saveToBoxMemory called,
		// so the save follows the IDs just sent. Within this panel, only this handler sends IDs to
		// the boxes; the up and down moves change the local lists and IDs alone.
		this.saveFanPositionsButton.addCallback(new CallbackListener(){
			public void controlEvent(CallbackEvent event){
				if(ConvFunct.isAValidClick(event)){

					for(byte c = 0; c < basicGUI.getTriggerBoxesInterface().getAllTriggerBoxes().size(); c++)
						basicGUI.getTriggerBoxesInterface().getAllTriggerBoxes().get(c).setBoxObjectID(c);
					
					basicGUI.getTriggerBoxesInterface().sendIDsToBoxes(basicGUI.getTriggerBoxesInterface().getAllTriggerBoxes());
					ConvFunct.delayMils(100);
					basicGUI.saveToBoxMemory();
				}
			}
		});
	}








}
