/*
 * Builds and runs the main control screen for a group of trigger boxes, using controlP5 widgets
 * drawn on a Processing sketch. The constructor creates fonts, colours, container groups and the
 * fire and admin controls, then passes the shared ControlP5 instance and the groups to a
 * BoxConfigGUI that holds the mode-specific controls and the current settings descriptor. The
 * construction order matters because later steps read positions, sizes and fields of controls
 * built earlier. Widget callbacks send user actions through TriggerBoxesInterface to the boxes
 * whose selector toggles are on. The selector toggles are rebuilt after each scan by
 * clearButtonsList followed by populateBoxSelectorsList. Keyboard digits and the fire button come
 * in through public methods such as dealWithKeyNumber and pressTheRedButton.
 */
package selroNo;

import Convenience.ConFunct;

import controlP5.Bang;
import controlP5.CColor;
import controlP5.CallbackEvent;
import controlP5.CallbackListener;
import controlP5.ControlEvent;
import controlP5.ControlFont;
import controlP5.ControlListener;
import controlP5.ControlP5;
import controlP5.Group;
import controlP5.Textlabel;

import java.util.ArrayList;

import processing.core.PFont;
import processing.core.PImage;

/**
 * Keeps a reference to every widget it creates so that the anonymous callbacks can read and change
 * one another's state. The fields have package access, so any class in selroNo can reach them
 * directly.
 */
public class BoxesGUI
{
    RoundedToggle lightOnOffToggle;
    Group basicControlsGroup, sequencerControlsGroup, fanControlsGroup;
    /**
     * Grid size used by placeBoxSelectorOnScreen; the starting 6 by 5 is replaced in
     * populateBoxSelectorsList according to how many boxes were found.
     */
    int numBoxesPerRow = 6, numBoxesPerCol = 5;
    /**
     * Running integer built from typed digits, scaled by the selected number box's decimal
     * precision; it is cleared only by resetKeyboardNumber.
     */
    int keyboardEnterNumber = 0;
    /**
     * Number box that receives keyboard entry; its setter moves the outline highlight from the old
     * box to the new one.
     */
    private RoundedNumberbox theSelectedNumberBox;
    /**
     * Time in milliseconds of the last rescan-button colour swap; together with the 1000 ms check
     * in flashFunctionTick it limits the blink to one swap per second.
     */
    long lastRescanButtonColourChange;
    ControlP5 cp5;
    TriggerBoxControllerV1 theApp;
    PFont font;
    ControlFont cpFontRegular, cpFontRegularSF, cpFontMedium, cpFontLarge;
    BoxConfigGUI bConfigGUI;
    Textlabel progressTextLabel;
    PImage[] fireButtonImages;
    /**
     * Set true only when all three images have loaded and been resized; setUpButtons reads it to
     * decide whether the bang gets images and an image-sized footprint.
     */
    boolean imageButtonLoadSuccessful;
    /**
     * setUpButtons and loadFireButtonImages depend on this index order: 0 inactive, 1 hover, 2
     * pressed.
     */
    final String[] imageNames = {"FireButton_inactive.png", "FireButton_hover.png", "FireButton_pressed.png"};
    TriggerBoxesInterface boxesInterface;
    RoundedToggle halfPressToggle, focusBeforeFireToggle; 
    RoundedButton selectAllBoxesButton, resetBoxButton;
    /**
     * Two-press confirmation for the reset button: the first press sets this and changes the
     * caption, the second performs the reset and clears it.
     */
    boolean definitelyReset = false;
    RoundedTextfield boxNameTextField;
    RoundedButton reScanButton, identifyBoxesButton, duplicateSelectedButton;
    Bang fireShuttersBang;
    RoundedButton saveToBoxButton;
    RoundedToggle unitsToggle;
    Group boxSelectorsGroup, outputsEnableGroup;
    int colorText;
    
    /**
     * One selector per detected box; placeBoxSelectorOnScreen sets each selector's ID to its list
     * index, and later lookups such as the identify callback depend on that match.
     */
    ArrayList<BoxSelector> boxSelectors;
    
    /**
     * Evenly spaced screen coordinates, 64 across and 64 down, filled by setUpPositionsArray from
     * the window size.
     */
    private int[] positionsX;
    private final int numPositionsX = 64;
    private int[] positionsY;
    private final int numPositionsY = 64;
    
    /**
     * themeColor is the normal look, followerBoxSelectorColor is a dimmed variant for selectors,
     * and flashColor paints every state in the theme colour so the rescan button can blink.
     */
    CColor themeColor, followerBoxSelectorColor, flashColor;    
    /**
     * One timestamp shared by all selectors, so two quick presses on different selectors also
     * count as a double press.
     */
    long masterBoxSelectorPreviousClick;
    /**
     * Every time-valued number box that follows the units toggle; filled by
     * populateRelevantBoxList and read by the units toggle callback and initTimeDisplayMode.
     */
    public ArrayList<SpeedSelector> relevantNumberBoxes;
        
    /**
     * Width of the admin button row, from the left edge of the rescan button to the right edge of
     * the identify button; used as the row width for selector layout.
     */
    float boxSelectorsGroupwidth;

    public BoxesGUI(TriggerBoxControllerV1 app)
    {
        theApp = app; 
        // The images load before setUpButtons runs, because that method reads
        // imageButtonLoadSuccessful to choose between the image bang and the plain one.
        imageButtonLoadSuccessful = false;
        fireButtonImages = new PImage[imageNames.length];
        loadFireButtonImages();
        final int themeRed = BoxGUIConstants.THEME_RED, themeGrn = BoxGUIConstants.THEME_GRN, themeBlu = BoxGUIConstants.THEME_BLU;

        // Reads theApp.width and height, so the sketch window must already have its final size.
        setUpPositionsArray();
        // ControlP5 is bound to the sketch; enableShortcuts turns on the library's built-in
        // keyboard shortcuts.
        cp5 = new ControlP5(theApp);
        cp5.enableShortcuts();
        font = app.font;
        cpFontRegular = new ControlFont(font, BoxGUIConstants.FONT_SIZE);        
        cpFontRegularSF = new ControlFont(font, 10);        
        cpFontMedium = new ControlFont(font, BoxGUIConstants.FONT_SIZE_MEDIUM);        
        cpFontLarge = new ControlFont(font, BoxGUIConstants.FONT_SIZE_LARGE);
        
        // Black, used for most caption text.
        colorText = theApp.color(0);
                
        themeColor = new CColor();
        themeColor.setActive(theApp.color(themeRed, themeGrn, themeBlu));
        themeColor.setBackground(theApp.color(BoxGUIConstants.GUNMETAL, BoxGUIConstants.GUNMETAL, BoxGUIConstants.GUNMETAL));
        themeColor.setForeground(theApp.color(themeRed, themeGrn, themeBlu));

        followerBoxSelectorColor = new CColor();
        flashColor = new CColor();
        // Each theme channel is halved and cast to int, so a theme red of 200 becomes 100 for a
        // selector's active state.
        followerBoxSelectorColor.setActive(theApp.color((int)(themeRed * 0.5f), (int)(themeGrn * 0.5f), (int)(themeBlu * 0.5f)));
        followerBoxSelectorColor.setBackground(theApp.color(50, 50, 50));
        followerBoxSelectorColor.setForeground(theApp.color(0, 0, 0));

        flashColor.setActive(theApp.color(themeRed, themeGrn, themeBlu));
        flashColor.setBackground(theApp.color(themeRed, themeGrn, themeBlu));
        flashColor.setForeground(theApp.color(themeRed, themeGrn, themeBlu));

        // Groups and the fire controls must exist before BoxConfigGUI, which receives the groups,
        // and before setUpAdminButtons, which positions itself from boxSelectorsGroup.
        setUpGroups();
        setUpButtons();
        // The interface receives this GUI so it can call back into it; setTriggerBoxInterfaces can
        // replace it later.
        boxesInterface = new TriggerBoxesInterface(this);
        int topMargin = 56;
        // BoxConfigGUI shares this cp5, the fonts, the theme colour and the four groups, and gets
        // this object as its parent; topMargin is its vertical offset.
        bConfigGUI = new BoxConfigGUI(cp5, cpFontRegular, cpFontLarge, theApp, topMargin, themeColor, colorText, 
                basicControlsGroup, sequencerControlsGroup, fanControlsGroup, outputsEnableGroup, this);
        bConfigGUI.setTriggerBoxInterface(boxesInterface);
        // No number box has been selected yet at this point, so the sequencer display's pointer
        // starts as null.
        bConfigGUI.seqDisp.selectedNumberBoxPointer = getTheSelectedNumberBox();

        // Placed 15 px below the selector group's origin, where selectors appear once boxes are
        // found; updateProgressText replaces or extends this text.
        progressTextLabel = cp5.addLabel("progressTextLabel")
        .setPosition(boxSelectorsGroup.getPosition()[0], boxSelectorsGroup.getPosition()[1] + 15).setText("CONNECTED BOXES WILL APPEAR HERE...").setFont(cpFontRegular);

        // Created empty here and filled by populateBoxSelectorsList, which relies on the list
        // starting empty.
        boxSelectors = new ArrayList<BoxSelector>();
        // Must follow BoxConfigGUI, because the lights toggle reads its themeColorPointer,
        // colorTextPointer, fontReg and theCurrentSettings.
        setUpAdminButtons();
        hideTheCorrectGroup();

        // Behaviours are attached only after the text field, select-all button and reset button
        // exist.
        setBoxNameTextFieldBehaviour();
        selectAllBoxesButtonAssignBehaviour();
        assignResetButtonBehaviour();
        
        // The units toggle is built before initTimeDisplayMode, which copies its state to every
        // speed selector, and it borrows its geometry from BoxConfigGUI controls.
        buildUnitsToggleButton();
        populateRelevantBoxList();
        initTimeDisplayMode();
        
        // Lets BoxConfigGUI read the half-press toggle built in setUpButtons.
        bConfigGUI.focusNowTogglePointer = halfPressToggle;
        
        // Computed last because both buttons are placed in setUpAdminButtons; the value is
        // truncated to int before being stored as a float.
        boxSelectorsGroupwidth = (int)(identifyBoxesButton.getPosition()[0] + identifyBoxesButton.getWidth() - reScanButton.getPosition()[0]);
    }

    /**
     * Creates the toggle that switches time boxes between a fraction display and milliseconds. It
     * is first placed to the right of intervalModeButton and then moved back to that button's x,
     * so only the y taken from chainEnableToggle survives. Broadcast is off, so the press callback
     * is its only behaviour.
     */
    private void buildUnitsToggleButton()
    {
        unitsToggle = new RoundedToggle(cp5, "unitsToggle")
            .setPosition(bConfigGUI.intervalModeButton.getPosition()[0] + bConfigGUI.intervalModeButton.getWidth(),
                bConfigGUI.chainEnableToggle.getPosition()[1])
            .setColor(themeColor)
            .setCaptionLabel("shutterspeed")
            .setWidth(bConfigGUI.intervalModeButton.getWidth())
        .setHeight(bConfigGUI.delayModeToggle.getHeight())
        .setBroadcast(false);
        
        unitsToggle.setPosition(bConfigGUI.intervalModeButton.getPosition()[0], unitsToggle.getPosition()[1]);
        unitsToggle.getCaptionLabel().align(ControlP5.CENTER, ControlP5.CENTER).setFont(bConfigGUI.fontReg);  
        
        unitsToggle.addCallback(new CallbackListener() { public void controlEvent(CallbackEvent event) 
        { 
            // Acts only on press, so release and hover events do not flip every box twice.
            if (event.getAction() == ConvFunct.PRESSAction)  
            { 
                // A true state gives the "milliseconds" caption and false gives "ShutterSpeed";
                // the same boolean goes unchanged to setFractionMode for every box.
                boolean state = unitsToggle.getState();
                if(state)
                {
                    unitsToggle.setCaptionLabel("milliseconds");                    
                }
                else
                {
                    unitsToggle.setCaptionLabel("ShutterSpeed");
                }
              // Boxes that end up in fraction mode are snapped so their current value lands on one
              // of the values that mode can show.
              for(SpeedSelector rnb : relevantNumberBoxes)
              {
                  rnb.setFractionMode(unitsToggle.getState());
                  if(rnb.isInFractionMode())
                  {
                      rnb.snapToNearest();
                  }
              }        
            }  
        }});          
        
    }
    
    /**
     * Attaches the two-press reset behaviour. The second press blocks while every selected box is
     * reset, builds a fresh settings descriptor with one active stage, zero delays and all enables
     * on, clears the selector captions and the name field, refreshes every control from the new
     * settings, and sends the previous mode to all boxes.
     */
    private void assignResetButtonBehaviour()
    {
        resetBoxButton.addCallback(new CallbackListener() { 
        public void controlEvent(CallbackEvent event) 
        { if (event.getAction() == ConvFunct.PRESSAction) { 
        {  
            if (definitelyReset)
            {
                theApp.cursor(theApp.WAIT);
                // The mode is read before theCurrentSettings is replaced, because the new
                // descriptor does not carry it.
                int currMode = bConfigGUI.theCurrentSettings.getWhichMode();
                System.out.println("Current GUI mode:" + currMode);
                // Blocks for the whole instruction sequence before any GUI state is rebuilt.
                resetTheSelectedBoxes();
                resetBoxButton.getCaptionLabel().setText(BoxGUIConstants.RESET_BOX_BUTTON_LABEL);
                bConfigGUI.theCurrentSettings = new SettingsDescriptor(); // Brand new settings decriptor with some basic initialisations
                bConfigGUI.theCurrentSettings.getSequencer().setNumActiveStages(1);// initialise a single active sequencer stage
                // Six entries each: zero delay, focus enabled and shutter enabled for every
                // channel of the single stage.
                int[] zeros = new int[]{0, 0, 0, 0, 0, 0};
                boolean[] trues = new boolean[]{true, true, true, true, true, true};
                bConfigGUI.theCurrentSettings.getSequencer().setCurrentStageDelaysArray(zeros);
                bConfigGUI.theCurrentSettings.getSequencer().setCurrentStageFocusEnableArray(trues);
                bConfigGUI.theCurrentSettings.getSequencer().setCurrentStageShutterEnableArray(trues); 
                definitelyReset = false;
                // clear the box selector captions
                for(BoxSelector bs : boxSelectors)
                {
                    bs.getToggle().setCaptionLabel("");
                }
                // Only interval and sequencer modes are carried into the new descriptor; any other
                // mode keeps the descriptor's default, although sendModeToAll below still sends
                // the saved mode.
                switch(currMode)
                {
                    case BoxGUIConstants.INTERVAL_MODE:  // basic mode
                        bConfigGUI.theCurrentSettings.setWhichMode(BoxGUIConstants.INTERVAL_MODE); break;
                    case BoxGUIConstants.SEQUENCER_MODE:  // sequencer mode
                        bConfigGUI.theCurrentSettings.setWhichMode(BoxGUIConstants.SEQUENCER_MODE); break;
                }
                // Moves every BoxConfigGUI control to match the fresh descriptor so the screen and
                // the boxes agree.
                bConfigGUI.setAllControlPositionsFromSettingsDescriptor(bConfigGUI.theCurrentSettings);
                boxNameTextField.setText("");
                getTriggerBoxesInterface().sendModeToAll(currMode);
                theApp.cursor(theApp.ARROW);
            }
            else
            {
                definitelyReset = true;
                resetBoxButton.getCaptionLabel().setText("SURE?");
            }
        } 
        }}});
    }
    
        /**
         * Sends a fixed reset sequence to each selected box and blocks until it has been sent.
         * Each instruction goes to all selected boxes, 3 ms apart, then the code pauses for the
         * first box's standardPause times resetDelayFactor and waits for every box's generic
         * thread before the next instruction. With a standardPause of 20 ms and two boxes, each of
         * the ten instructions takes at least 6 + 60 ms.
         */
        private void resetTheSelectedBoxes()
        {
            // Each entry is sent with an extra newline appended, so the third entry goes out
            // ending in two newlines.
            String[] resetInstructions = {"m0", "f111111", "s111111", "n\n", "l1", "z0", "x0", "k1", "b20", "T"};
            int resetDelayFactor = 3;
            
            // send out the text instructions
            for (String eachInstruction : resetInstructions)
            {
                for (TriggerBox tb : getTriggerBoxesInterface().getTheSelectedBoxes())
                {
                    tb.sendInstructionInGenericThread(eachInstruction + "\n", true);
                    ConvFunct.delayMils(3); // give the box time to digest the new instructions
                }
                
                // The pause length comes from the first box of the config GUI's interface, so
                // every box waits on that one box's standardPause.
                ConvFunct.delayMils(bConfigGUI.tbiConfigGUI.getTheFirstBox().standardPause * resetDelayFactor); // give the box time to digest the new instructions
                
                // Wait for the generic threads to finish their business
                for (TriggerBox tb : getTriggerBoxesInterface().getTheSelectedBoxes())
                {
                    // The next instruction does not start until every box's generic thread has
                    // finished sending the current one.
                    tb.waitForGenericInstructionThreadToFinish();
                }
                ConvFunct.delayMils(0);
            }
            
            // reset the delays
            for (TriggerBox tb : getTriggerBoxesInterface().getTheSelectedBoxes())
            {
                // Sent to every box at once and followed by one longer pause of five standardPause
                // periods.
                tb.sendInstructionInGenericThread("d0 0 0 0 0 0 \n", true);
                
            }
            
            ConvFunct.delayMils(bConfigGUI.tbiConfigGUI.getTheFirstBox().standardPause * 5); // give the box time to digest the new instructions
            for (TriggerBox tb : getTriggerBoxesInterface().getTheSelectedBoxes())
            {
                tb.waitForGenericInstructionThreadToFinish();
            }
            
            for (TriggerBox tb : getTriggerBoxesInterface().getTheSelectedBoxes())
            {
                tb.sendInstructionInGenericThread("O\n", true);            // clear the sequencer (O)            
            }
            
            ConvFunct.delayMils(bConfigGUI.tbiConfigGUI.getTheFirstBox().standardPause * resetDelayFactor); // give the box time to digest the new instructions
            
            for (TriggerBox tb : getTriggerBoxesInterface().getTheSelectedBoxes())
            {
                tb.waitForGenericInstructionThreadToFinish();
            }
            // A short final settle before the caller rebuilds the GUI.
            ConvFunct.delayMils(40);// Give the boxes time to process the latest command set
        }
            
    /**
     * Clears the whole sketch to black.
     */
    public void backdropFill()
    {
        theApp.background(0);
    }
    
    /**
     * Fills the position arrays using integer steps, so any leftover pixels collect at the right
     * and bottom edges. A width of 1000 gives a step of 15 (1000 / 64), so positionsX runs 0, 15,
     * ... 945.
     */
    private void setUpPositionsArray()
    {
        positionsX = new int[numPositionsX];
        positionsY = new int[numPositionsY];
        for (int i = 0; i < numPositionsX; i ++)
        {
            positionsX[i] = i * (theApp.width / numPositionsX);
        }
        for (int i = 0; i < numPositionsY; i ++)
        {
            positionsY[i] = i * (theApp.height / numPositionsY);
        }
    }

    /**
     * Replaces the interface and passes it to BoxConfigGUI so that both objects keep using the
     * same instance.
     */
    public void setTriggerBoxInterfaces(TriggerBoxesInterface tbiIn)
    {
        boxesInterface = tbiIn;
        bConfigGUI.setTriggerBoxInterface(boxesInterface);
    }

    /**
     * Builds one selector toggle per box ID and lays them out in a grid sized by the box count. It
     * indexes the new selectors with get(i), so the list must be empty first, which
     * clearButtonsList ensures. Every new selector starts switched on, and the interface's
     * selection is then rebuilt from the selectors.
     */
    protected void populateBoxSelectorsList(String[] iDsIn, String[] namesIn)
    {
        System.out.println("Adding Buttons to GUI");
        int numBoxes = 0;
        try
        {
            // A null ID array leaves numBoxes at 0, so nothing is added and only the else branch
            // logs.
            numBoxes = iDsIn.length;
        } catch (NullPointerException e)
        {
            System.err.println("indicesIn.length resulted in an NPE.");
        }
        
        // dynamically adjust the view
        if (numBoxes <= 12)
        {
            numBoxesPerCol = 4;
            numBoxesPerRow = 3;
        }
        if (numBoxes > 12)    
        {
            numBoxesPerCol = 4;
            numBoxesPerRow = 5;
        }
        if (numBoxes >= 20)
        {
            numBoxesPerCol = 5;
            numBoxesPerRow = 7;
        }    
        
        if (numBoxes > 0)
        {
            for (int i =0; i < numBoxes; i ++)
            {
                // For each TB the program detects fill up the array with buttons
                RoundedToggle t = new RoundedToggle(cp5, "boxSelectButton:"+iDsIn[i]);   
                boxSelectors.add(new BoxSelector(t));
                    
                boxSelectors.get(i).getToggle().setBroadcast(false).setHeight(25).setColor(followerBoxSelectorColor).setGroup(boxSelectorsGroup);
                boxSelectors.get(i).getToggle().getCaptionLabel().setColor(colorText);
                try
                {
                    // If namesIn is shorter than iDsIn, the exception is caught and the selector
                    // keeps its default name.
                    boxSelectors.get(i).setBoxButtonName(namesIn[i]);           
                } 
                catch(ArrayIndexOutOfBoundsException e)
                {
                    System.err.println("this error normally occurs when RUN_TESTS = true");
                }
                boxSelectors.get(i).setDisplayModeTruncatedName();            
                // Every detected box starts selected.
                boxSelectors.get(i).getToggle().setState(true);
                placeBoxSelectorOnScreen(i);
            }

            // The interface's selection is rebuilt from the selector states only after all
            // selectors exist.
            getTriggerBoxesInterface().setWhichBoxSelectedFromListOfBoxSelectors(boxSelectors);
            // Callbacks are attached in one pass once every selector is in the list.
            setBoxSelectControllerBehaviours();
            updateBoxIndicatorTitleText();
        } 
        else
        {
            System.out.println("Added no button boxes. Uh oh!");
        }
    }

    /**
     * Places one selector in the grid relative to boxSelectorsGroup and sets its ID to its index.
     * Gaps of 7 px are removed from the row width before dividing by the column count, and 100 px
     * of height is shared among the rows. For a 520 px row with 3 per row and 4 rows: boxWidth =
     * (520 - 14) / 3 ≈ 168.7, the row height is 25, and index 4 goes to column 1, row 1, at x =
     * 175, y = 25, with a height of 23.
     */
    public void placeBoxSelectorOnScreen(int index)
    {
        int boxSelectorMargin = 7;
        float boxWidth = (boxSelectorsGroupwidth - (boxSelectorMargin * (numBoxesPerRow - 1)))/ numBoxesPerRow;        
        int totalHeightPerBox = 100 / numBoxesPerCol;
        
		// here's where we work out where on the grid each button shall go.
		// to do this, we seperate the x position from the y position
        int indexX = index % numBoxesPerRow;
        // Integer division gives the row, and the remainder above gives the column.
        int indexY = index / numBoxesPerRow;
        int positionX = (int) (indexX * (boxWidth + boxSelectorMargin));
        int positionY = (indexY * totalHeightPerBox);
        boxSelectors.get(index).getToggle().setPosition(positionX, positionY);
        boxSelectors.get(index).getToggle().setWidth((int)boxWidth);
        boxSelectors.get(index).getToggle().setHeight((int)(totalHeightPerBox * 0.95f));
        boxSelectors.get(index).setID(index);
        boxSelectors.get(index).getToggle().getCaptionLabel().alignX(ControlP5.CENTER);
        boxSelectors.get(index).getToggle().getCaptionLabel().alignY(ControlP5.CENTER);
        boxSelectors.get(index).getToggle().getCaptionLabel().setFont(cpFontRegular);
    }

    /**
     * Adds a press callback to every selector. A press that comes less than DOUBLE_CLICK_MILLIS
     * after the previous press on any selector is a double press: it clears every selector's
     * master flag and ring and every box's master flag, then makes this selector the master and
     * switches it on. A single press goes to actUponTheSelectedBox.
     */
    private void setBoxSelectControllerBehaviours()
    {
        // assign behaviour:
        for (BoxSelector boxSelector : boxSelectors)
        {
            boxSelector.getToggle().addCallback(new CallbackListener()
                    {
                        public void controlEvent(CallbackEvent theEvent)
                        {
                            int action = theEvent.getAction();

                            if (action == ConvFunct.PRESSAction)
                            {
                                long masterBoxSelectorNowClick = System.currentTimeMillis();
                                boolean isDoublePress = false;
                                if(masterBoxSelectorNowClick - masterBoxSelectorPreviousClick < BoxGUIConstants.DOUBLE_CLICK_MILLIS)
                                {
                                    isDoublePress = true;
                                }
                                // The box is looked up by the selector ID, which equals the
                                // selector's list index; the result can be null, and both branches
                                // allow for that.
                                TriggerBox thisOne = getTriggerBoxesInterface().getTriggerBoxFromID(boxSelector.getID());                                
                                
                                if(!isDoublePress)
                                { // do the normal selection
                                    actUponTheSelectedBox(thisOne, boxSelector);
                                }
                                else
                                {
                                    // All master markers are cleared before one is set, so at most
                                    // one selector and one box carry the flag after this branch.
                                    for(byte b = 0; b < boxSelectors.size(); b++)
                                    { // deselect any available ones
                                        boxSelectors.get(b).isMaster = false;
                                        boxSelectors.get(b).getToggle().isRing = false;
                                    }
                                    for(TriggerBox tb : getTriggerBoxesInterface().getAllTriggerBoxes()) tb.isMasterBox = false;
                                    System.out.println("Setting master BS");
                                    boxSelector.isMaster = true;
                                    boxSelector.getToggle().isRing = true;
                                    boxSelector.getToggle().setState(true);
                                    // The master selector was just forced on, so the interface's
                                    // selection is rebuilt to include it.
                                    getTriggerBoxesInterface().setWhichBoxSelectedFromListOfBoxSelectors(boxSelectors);
                                    if(thisOne != null)
                                    {
                                        thisOne.isMasterBox = true;
                                        System.err.println("ERR: Acting on box selector");
                                    }
                                }
                                // remember the click time for double press detection
                                masterBoxSelectorPreviousClick = masterBoxSelectorNowClick;
                                // Runs after both kinds of press so the name field and the
                                // selection count stay current.
                                updateBoxIndicatorTitleText();
                            }
                        }
                    });
        }
    }

    /**
     * Looks up the box by the selector's ID, and if the box exists and the toggle now reads on,
     * loads that box's settings into the BoxConfigGUI controls. In every case the interface's
     * selection is then rebuilt from all selector states.
     */
    protected void actUponTheSelectedBox(TriggerBox theSelecedBox, BoxSelector bs) 
    {
        
        ArrayList<TriggerBox> thoseOnes = getTriggerBoxesInterface().getAllTriggerBoxes();
        int whichBoxSelector = bs.getID();
        
        TriggerBox theSelectedBox = getTriggerBoxesInterface().getTriggerBoxFromID(bs.getID());
        if(theSelectedBox != null)// can only insert box if this is a validBox
        {
            if(bs.getToggle().getState())
            {
                bConfigGUI.updateSettingsDescriptorAndSetGUIPositions(theSelectedBox);
            }
        }
        getTriggerBoxesInterface().setWhichBoxSelectedFromListOfBoxSelectors(boxSelectors);
    }

    /**
     * Removes each selector's toggle from cp5 and then empties the list, so
     * populateBoxSelectorsList can refill it from index 0. A null or empty list is only logged.
     */
    protected void clearButtonsList()
    {
        if (boxSelectors != null)
        {
            System.out.println("clearing buttons list...");
            int numButtons = boxSelectors.size();
            System.out.println("numButtons:" + numButtons);
            if (numButtons > 0)
            {
                for (int i = 0; i < numButtons; i ++)
                {
                    if (boxSelectors.get(i).getToggle() != null)
                    {
                        // Removing the controller takes it off the screen as well as out of cp5;
                        // clearing the list alone would leave the widgets drawn.
                        boxSelectors.get(i).getToggle().remove();
                    }
                }
                boxSelectors.clear();
            } 
            else
            {
                System.out.println("UH, Oh, no buttons to remove.");
            }
        } 
        else
        {
            System.out.println("button array is null");
        }
        System.out.println("Buttons list is cleared");
    }

    /**
     * Loads the three bang images in imageNames order and scales each to SHUTTER_BANG_SIZE wide; a
     * height of 0 makes Processing keep the aspect ratio. A missing file makes loadImage return
     * null, and the resize then throws the NullPointerException caught here, which leaves
     * imageButtonLoadSuccessful false.
     */
    private void loadFireButtonImages()
    {
        try
        {
            for (int i = 0; i < 3; i++)
            {
                fireButtonImages[i] = theApp.loadImage(imageNames[i]);
                fireButtonImages[i].resize(BoxGUIConstants.SHUTTER_BANG_SIZE, 0);
            }
            imageButtonLoadSuccessful = true;
        } 
        catch (NullPointerException e)
        {
            e.printStackTrace();
            System.err.println("error: couldn't load fire button images");
        }
    }

    /**
     * Builds the fire bang, pinned to the window's bottom-right corner and moved 5 px left, and
     * stacks the half-press toggle 7 px above it and the prefocus toggle 15 px above that. It also
     * places the box name field 15 px from the window's right edge at y = 30 and attaches the
     * toggle callbacks.
     */
    private void setUpButtons()
    {
        fireShuttersBang = cp5.addBang("fireShuttersBang");
        fireShuttersBang.getCaptionLabel().setFont(cpFontRegular);
        if (imageButtonLoadSuccessful)
        {
            // The images are passed in pressed, inactive, hover order, indices 2, 0, 1, and the
            // bang takes the size of the inactive image.
            fireShuttersBang.setImages(fireButtonImages[2], fireButtonImages[0], fireButtonImages[1]);
            fireShuttersBang.setWidth(fireButtonImages[0].width);
            fireShuttersBang.setHeight(fireButtonImages[0].height);
        }
        fireShuttersBang.getCaptionLabel().alignX(ControlP5.CENTER);
        fireShuttersBang.getCaptionLabel().setColor(colorText).alignY(ControlP5.CENTER);
        // Any control event on the bang fires the boxes through pressTheRedButton.
        fireShuttersBang.addListener(new ControlListener()
        {
            public void controlEvent(ControlEvent event)
            {
                pressTheRedButton();
            }
        });
        // The bang is snapped to the bottom and right edges first, so the following offset is
        // measured from that corner.
        Snappy.snapVertical(fireShuttersBang, Snappy.BOTTOM, theApp);
        Snappy.snapHorizontal(fireShuttersBang, Snappy.RIGHT, theApp);
        fireShuttersBang.setPosition(fireShuttersBang.getPosition()[0] - 5, fireShuttersBang.getPosition()[1]);

        // The toggle's y is the bang's y minus its own 25 px height minus a 7 px gap, so it sits
        // directly above the bang.
        halfPressToggle = new RoundedToggle(cp5, "focusNowToggle").setPosition(fireShuttersBang.getPosition()[0],  fireShuttersBang.getPosition()[1] - 25 - 7).
            setCaptionLabel("half press").setColor(themeColor).setHeight(25);
            halfPressToggle.setWidth(fireShuttersBang.getWidth());
        halfPressToggle.getCaptionLabel().setColor(colorText).setFont(cpFontRegular);
        halfPressToggle.getCaptionLabel().alignY(ControlP5.CENTER);
        halfPressToggle.getCaptionLabel().alignX(ControlP5.CENTER);
        halfPressToggle.getCaptionLabel().setFont(cpFontRegular);

        focusBeforeFireToggle =  new RoundedToggle(cp5, "focusBeforeFireToggle").
            setPosition(halfPressToggle.getPosition()[0], halfPressToggle.getPosition()[1] - halfPressToggle.getHeight() - 15).
            setSize(halfPressToggle.getWidth(), halfPressToggle.getHeight()).
            setBroadcast(false).setCaptionLabel("prefocus on").
            setColor(themeColor);
        // Prefocus is on by default; serviceIntervalometer and serviceSequencer read this state on
        // every fire.
        focusBeforeFireToggle.setState(true); // default is to focus
        focusBeforeFireToggle.getCaptionLabel().setColor(colorText).setFont(font).align(ControlP5.CENTER, ControlP5.CENTER);

        // box name text field:          
        boxNameTextField = new RoundedTextfield(cp5, "boxNameTextField").
            setCaptionLabel("Selected Box").setBroadcast(false).setSize(350, 25).setColor(themeColor);

        // Right-aligned from its own width: with a 1280 px window and the 350 px width, x = 1280 -
        // 350 - 15 = 915.
        boxNameTextField.setPosition(theApp.width  - boxNameTextField.getWidth() - 15, 30);
        
        boxNameTextField.getValueLabel().setFont(cpFontLarge);

        boxNameTextField.getCaptionLabel().setFont(font).align(ControlP5.LEFT, 12);
        boxNameTextField.getCaptionLabel().setPaddingX(0);        
        
        focusBeforeFireToggle.addCallback(new CallbackListener() { public void controlEvent(CallbackEvent event) 
            {
                if(ConvFunct.isAValidClick(event))
                {
                    focusBeforeFireToggleBehaviour();
                }
            }
        });
        // Sends the toggle's new state to all boxes, so a half press can be held or released from
        // the screen.
        halfPressToggle.addCallback(new CallbackListener() { public void controlEvent(CallbackEvent callbackEvent)
        { if (ConFunct.isValidClick(callbackEvent)) {
           boxesInterface.sendAllFocus(halfPressToggle.getState()); 
        }}
        });
        
    }

    /**
     * Only updates the caption from the toggle's value; the fire methods read the state itself
     * when they run.
     */
    public void focusBeforeFireToggleBehaviour()
    {
        focusBeforeFireToggle.setCaptionLabel(focusBeforeFireToggle.getBooleanValue()?"Prefocus On":"prefocus off");

    }
    
    /**
     * Clears the selectors, stops all boxes and starts a new search, then starts a thread that
     * checks isSearching once a second and checks whether firmware needs updating once the search
     * ends. The calling thread returns after a 50 ms delay and does not wait for the search.
     */
    private void doTheRescanning()
    {
        theApp.cursor(theApp.WAIT);
        clearButtonsList();        
        boxesInterface.stopAllBoxes();
        boxesInterface.lookForAllTheBoxes();
        Thread t = new Thread(new Runnable () { public void run()
        {
            while (boxesInterface.findAllTheBoxesThread.isSearching)
            {
                ConFunct.waitMillis((float)1000);
            }        
            System.out.println("DONE");
            boxesInterface.checkIfFirmwareUpdateNeeded();
        }});
        t.start();
        ConvFunct.delayMils(50);
    }
       
    /**
     * While no boxes are known and no search is running, swaps the rescan button between the theme
     * and flash colours at most once per second. The swap depends on CColor.equals matching one of
     * the two, so a button in any other colour stays as it is. Nothing happens until the interface
     * has created its search thread.
     */
    public void flashFunctionTick()
    {       
        if (getTriggerBoxesInterface().findAllTheBoxesThread != null)
        {
            if (getTriggerBoxesInterface().getAllTriggerBoxes().size() == 0 && !getTriggerBoxesInterface().findAllTheBoxesThread.isSearching)
            {
                if (System.currentTimeMillis() - lastRescanButtonColourChange > 1000)
                {
                    lastRescanButtonColourChange = System.currentTimeMillis();
                    if (reScanButton.getColor().equals(themeColor)) 
                    {                    
                        reScanButton.setColor(flashColor);
                    } 
                    else if (reScanButton.getColor().equals(flashColor)) 
                    {
                        reScanButton.setColor(themeColor);
                    }
                }            
            }
        }
    }
    
    public TriggerBoxesInterface getTriggerBoxesInterface()
    {
        return boxesInterface;
    }
    
    public BoxConfigGUI getBoxConfigGUI()
    {
        return bConfigGUI;
    }
    
    /**
     * The intervalometer-to-sequencer link toggle takes priority and routes to the intervalometer.
     * Otherwise sequencer mode fires one sequencer step, and any other mode goes to the
     * intervalometer.
     */
    public void pressTheRedButton()
    {
        boolean intervalometerSequencerLinkMode = bConfigGUI.basicModeDisp.plugIntervalometerToSequencerToggle.getState();
        if (intervalometerSequencerLinkMode)
        {   
            serviceIntervalometer();   
        } 
        else
        {
            if (bConfigGUI.theCurrentSettings.getWhichMode() == BoxGUIConstants.SEQUENCER_MODE)
            {
                serviceSequencer();   
            } 
            else // otherwise it's basic mode
            {
                serviceIntervalometer(); // service intervalometer taking care of firing the boxes
            }    
        }
    }    

    /**
     * Acts as a start/stop switch: an idle intervalometer starts firing with the current prefocus
     * choice, and a running one has its controls restored and its fire thread cancelled.
     */
    public void serviceIntervalometer()
    {
        if (bConfigGUI.basicModeDisp.theIntervalometer.isFiring() == false)
        {
            bConfigGUI.basicModeDisp.theIntervalometer.intervalFireTheShutters(getTriggerBoxesInterface(), focusBeforeFireToggle.getState());   
            System.out.println("RESETTING AND STARTING INTERVALOMETER");
        } 
        else
        {
            // stop the intervalometer
            bConfigGUI.basicModeDisp.theIntervalometer.resetControlsToOriginal();
            bConfigGUI.basicModeDisp.theIntervalometer.fireThread.cancel();
            System.out.println("cancelling intervalometer");
        }
    }


    /**
     * Fires every box once, using prefocus with the bulb time when the prefocus toggle is on, and
     * then steps the sequencer. Each call either decrements the current stage's repeat count or,
     * once stageCountReached reports true, resets that count and advances to the next stage if
     * more than one stage is active. The display is then refreshed, and with several stages every
     * box is told the current stage index.
     */
    public void serviceSequencer()
    {

        // Worked out before firing, and used both to decide whether to advance and whether to
        // resend the stage index.
        boolean multipleStages = false;
        if (bConfigGUI.theCurrentSettings.getSequencer().getNumActiveStages() > 1)
        {
            multipleStages = true;
        }
        if (focusBeforeFireToggle.getState())
        {
            boxesInterface.prefocusAndFireAll(bConfigGUI.theCurrentSettings.getBulbTime());
        }
        else
        {
            boxesInterface.fireAllBoxesShutters();
        }
        if (bConfigGUI.theCurrentSettings.getSequencer().getCurrentStage().stageCountReached() == true)
        {
            bConfigGUI.theCurrentSettings.getSequencer().getCurrentStage().resetStageRepeatCount();
            if (multipleStages == true)
            {
                bConfigGUI.theCurrentSettings.getSequencer().advanceStage();
            }
        } 
        else
        {
            bConfigGUI.theCurrentSettings.getSequencer().getCurrentStage().decrementStageRepeatCount();
        }
        System.out.println(bConfigGUI.theCurrentSettings.getSequencer().getCurrentStage().toString());
        // update the display

        updateSequencerDisplay();
        if (multipleStages == true)
        {
            getTriggerBoxesInterface().setAllBoxesToStage(bConfigGUI.theCurrentSettings.getSequencer().getCurrentStageIndex());
        }
    }
    
    /**
     * Copies the current stage's per-output focus and shutter enables and delays into the
     * BoxConfigGUI controls and sets each ON/OFF caption from the resulting state. It then lights
     * only the current stage's display button and shows the repeat count. The stage arrays must
     * hold at least NUM_OUTPUTS_PER_BOX entries, and the stage index must fall within
     * sequenceDisplayButtons.
     */
    public void updateSequencerDisplay()
    {
        boolean[] focusEnable = bConfigGUI.theCurrentSettings.getSequencer().getCurrentStage().getFocusEnable();
        boolean[] shutterEnable = bConfigGUI.theCurrentSettings.getSequencer().getCurrentStage().getShutterEnable();
        int[] channelDelays = bConfigGUI.theCurrentSettings.getSequencer().getCurrentStage().getPerChannelDelays();

        for(int i = 0; i < BoxGUIConstants.NUM_OUTPUTS_PER_BOX; i++)
        {
            bConfigGUI.focusEnableToggles[i].setState(focusEnable[i]);
            bConfigGUI.shutterEnableToggles[i].setState(shutterEnable[i]);
            bConfigGUI.shutterEnableToggles[i].setCaptionLabel(bConfigGUI.shutterEnableToggles[i].getState()? "ON":"OFF");
            bConfigGUI.focusEnableToggles[i].setCaptionLabel(bConfigGUI.focusEnableToggles[i].getState()? "ON":"OFF");
            bConfigGUI.seqDisp.delayChannelNumberBoxes[i].setValue(channelDelays[i]);
        }

        for (int i = 0; i < bConfigGUI.seqDisp.sequenceDisplayButtons.length; i ++)
        {
            // All stage buttons are cleared first, so only the current stage stays lit.
            bConfigGUI.seqDisp.sequenceDisplayButtons[i].setState(false);
        }

        int theCurrentStage = bConfigGUI.theCurrentSettings.getSequencer().getCurrentStageIndex();
        bConfigGUI.seqDisp.sequenceDisplayButtons[theCurrentStage].setState(true);

        bConfigGUI.seqDisp.numStageRepeatsNumberbox.setValue(bConfigGUI.theCurrentSettings.getSequencer().getCurrentStage().getStageRepeatCount());
    }

    /**
     * Asks every selected box to write its settings to EEPROM. A null selection is only logged.
     */
    void saveToBoxMemory()
    {
        theApp.cursor(theApp.WAIT);
        if (getTriggerBoxesInterface().getTheSelectedBoxes() != null)
        {
            for (TriggerBox tbIt : getTriggerBoxesInterface().getTheSelectedBoxes())  
            { 
                 tbIt.sendEEPROMWrite(true); 
            }
            theApp.cursor(theApp.ARROW);            
        }
        else
        {
            System.out.println("ERROR: No box selected");
        }
    }
    
    public void printTheCurrentSettings()
    { 
        System.out.println("The current settings: \n");
        System.out.println(bConfigGUI.theCurrentSettings.toString()); 
    }

    /**
     * Fills the name field from the master selector if it is on, otherwise from the first selector
     * that is on, otherwise leaves it blank. The caption shows the interface's selected-box count,
     * or "NO BOX SELECTED" when no selector is on, or "ALL BOXES SELECTED" when every selector is
     * on. For example, 3 of 5 on gives "3 BOXES SELECTED", and 5 of 5 also switches the select-all
     * button's label to the deselect text.
     */
    public void updateBoxIndicatorTitleText() 
    {
        boolean singleSelect = singleBoxSelectorSelected();
        int numSelected = getTriggerBoxesInterface().getTheSelectedBoxes().size();
        BoxSelector bs = getMasterBoxSelector();
        if(bs == null)
        {
            bs = getFirstSelectedBoxSelector();
        }
        if(bs != null)
        {
            boxNameTextField.setValue(bs.getBoxName());
        }
        else
        {
            boxNameTextField.setValue("");
        }
        
        if(getNumSelectedBoxSelectors() > 0)
        {
        // Singular or plural is chosen from the selector toggles, while the number comes from the
        // interface's selected-box list.
        boxNameTextField.getCaptionLabel().setText(singleSelect ? ""+numSelected+" BOX SELECTED" : ""+numSelected+" BOXES SELECTED");
        }
        else
        {
          boxNameTextField.getCaptionLabel().setText("NO BOX SELECTED");
          boxNameTextField.setValue("");
          selectAllBoxesButton.setCaptionLabel(BoxGUIConstants.SELECT_ALL_BOXES);
        }
        if(getNumSelectedBoxSelectors() == boxSelectors.size() && boxSelectors.size() != 0)
        {
            boxNameTextField.getCaptionLabel().setText("ALL BOXES SELECTED");
            selectAllBoxesButton.setCaptionLabel(BoxGUIConstants.DESELECT_ALL_BOXES);
        }
    }

    /**
     * A master selector counts only while its toggle is on; otherwise null is returned and the
     * caller falls back to the first selected selector.
     */
    private  BoxSelector getMasterBoxSelector()
    {
        for(BoxSelector bs: boxSelectors)
        {
            if(bs.isMaster && bs.getToggle().getBooleanValue())
            {
                return bs;
            }
        }
        return null;
    }
    
    /**
     * Returns the earliest selector in list order whose toggle is on, or null.
     */
    protected BoxSelector getFirstSelectedBoxSelector()
    {
        for(BoxSelector bs: boxSelectors)
        {
            if(bs.getToggle().getState())
            {
                return bs;
            }
        }
        return null;
    }
    
    /**
     * Handles submitted text in the name field. Text starting with the "//" prefix is a command
     * whose third character picks the action; "n" puts the box count in the caption, for example
     * "numBoxes:4", and other characters are only printed. Otherwise, when exactly one selector is
     * on, the name is sent to the interface's first box and copied onto the selected selector. In
     * every case the field then loses focus and shows the text read at the start.
     */
    private void setBoxNameTextFieldBehaviour()
    {
        String secretCommandString = "//";
        boxNameTextField.addListener(new ControlListener()
        {
            public void controlEvent(ControlEvent event)
            {
                String textFieldHolder = boxNameTextField.getStringValue();
                if(((RoundedTextfield)event.getController()).getText().startsWith(secretCommandString))
                {
                    // the command character follows the prefix
                    if (boxNameTextField.getText().length() > 2)
                    {
                        char c = boxNameTextField.getText().charAt(2);
                        System.out.println(c);
                        if(c == 'n')
                        {
                            boxNameTextField.getCaptionLabel().setText("numBoxes:" + boxesInterface.getAllTriggerBoxes().size());
                        }
                    }
                   
                }            
                else if(singleBoxSelectorSelected())// if single box is selected
                {
                    // The name goes to the box through getTheFirstBox of the interface, and the
                    // selector captions are updated to match.
                    getTriggerBoxesInterface().getTheFirstBox().pushNameToBox(textFieldHolder);
                    for(BoxSelector bs: boxSelectors)
                    {
                        if(bs.getToggle().getState())
                        {
                            bs.setBoxButtonName(boxNameTextField.getText());
                            bs.setDisplayModeTruncatedName();
                        }
                    }
                }
                else
                {
                    boxNameTextField.setStringValue(textFieldHolder);
                }
                boxNameTextField.setFocus(false);
                boxNameTextField.setText(textFieldHolder);
            }
        });
    }

    /**
     * Switches every selector to the opposite of the first selector's state: if the first was on,
     * all go off, and if it was off, all go on, whatever the others were. The title text is
     * refreshed, and the interface's selection is rebuilt from the new toggle states at the end.
     */
    private void selectAllBoxesButtonAssignBehaviour()
    {
        selectAllBoxesButton.addListener(new ControlListener()
        {
            public void controlEvent(ControlEvent event)
            {
                if(boxSelectors != null)
                {
                    if(boxSelectors.size() > 0)
                    {
                        boolean stateOfFirst = boxSelectors.get(0).getToggle().getBooleanValue();
                        for(BoxSelector bS: boxSelectors)
                        {
                            bS.getToggle().setValue(!stateOfFirst);
                        }
                        updateBoxIndicatorTitleText();
                        // if it's false, visual indication of deselected
                        if(!stateOfFirst)
                        {
                             getTriggerBoxesInterface().deSelectAllBoxes();
                             for(BoxSelector bS: boxSelectors)
                             {
                                 bS.getToggle().setColor(followerBoxSelectorColor);
                             }
                        }
                        getTriggerBoxesInterface().setWhichBoxSelectedFromListOfBoxSelectors(boxSelectors);
                    }
                }
                else
                {
                    System.err.println("error: box Selectors is Null Pointer");
                }
            }
        });
    }

    /**
     * Creates invisible container groups with bars, arrows and backgrounds hidden. The selector
     * group sits at (15, 130) and is 526 px wide. The outputs group sits at (10, 320) and is 16/18
     * of the window wide, so 1137 px in a 1280 px window. The basic, sequencer and fan groups all
     * share the outputs group's x and a y 110 px lower, so they overlap, and visibility decides
     * which one shows.
     */
    private void setUpGroups()
    {
        boxSelectorsGroup = cp5.addGroup("boxSelectorsGroup").setPosition(15, 130).
        setColorActive(0).setColorBackground(0).setColorForeground(0).
        setBackgroundColor(0).hideArrow().hideBar().setBackgroundHeight(0);
        boxSelectorsGroup.setWidth(526).setBackgroundColor(0).setBarHeight(0).hideArrow().hideBar();
        boxSelectorsGroup.getCaptionLabel().setText("");
        
        
        // output enable group: 
        outputsEnableGroup = cp5.addGroup("outputsEnableGroup").setPosition(10, 320).setWidth(16 * theApp.width / 18).setBackgroundColor(0).setBackgroundHeight(0).setBarHeight(0).setBackgroundColor(0).hideArrow().hideBar();
        outputsEnableGroup.getCaptionLabel().setText("");

        // basic mode group
        int basicModeAndSequencerGroupYPos = (int) outputsEnableGroup.getPosition()[1] + 110;

        // Basic and sequencer controls share this y, so only one of them should be visible at a
        // time; hideTheCorrectGroup sets which.
        basicControlsGroup = cp5.addGroup("basicControls").
        setPosition(outputsEnableGroup.getPosition()[0], basicModeAndSequencerGroupYPos).setBarHeight(0).
        setWidth(outputsEnableGroup.getWidth()).setBackgroundColor(0).
        setBarHeight(0).hideArrow().hideBar().setBackgroundHeight(0).setVisible(true);
        basicControlsGroup.getCaptionLabel().setVisible(false);

        // sequencer controls group
        sequencerControlsGroup =
            cp5.addGroup("sequencerControls").
            setPosition(outputsEnableGroup.getPosition()[0], basicModeAndSequencerGroupYPos - 0).
            setBackgroundHeight(basicControlsGroup.getBackgroundHeight()).  
            setBarHeight(basicControlsGroup.getBarHeight()).setBackgroundColor(0).    
            setWidth(basicControlsGroup.getWidth()).setBarHeight(0).
            setBackgroundColor(0).hideArrow().hideBar();
        sequencerControlsGroup.getCaptionLabel().setText("");

        // The fan group copies the basic group's sizes and the sequencer group's x, so it overlaps
        // the other two.
        fanControlsGroup = cp5.addGroup("fanModeControls").
        setPosition(sequencerControlsGroup.getPosition()[0], basicModeAndSequencerGroupYPos - 0).
        setBackgroundHeight(basicControlsGroup.getBackgroundHeight()).  
        setBarHeight(basicControlsGroup.getBarHeight()).setBackgroundColor(0).    
        setWidth(basicControlsGroup.getWidth()).setBarHeight(0).
        setBackgroundColor(0).hideArrow().hideBar();
    }

    /**
     * whichOne is fixed to true, so the sequencer group is shown and opened and the basic group is
     * hidden and closed; the fan group is left unchanged.
     */
    private void hideTheCorrectGroup()
    {
        boolean whichOne = true;
        sequencerControlsGroup.setVisible(whichOne);
        sequencerControlsGroup.setOpen(whichOne);
        basicControlsGroup.setVisible(!whichOne);
        basicControlsGroup.setOpen(!whichOne);
    }

    /**
     * True only when exactly one selector's value is on; an empty list or several selected boxes
     * give false.
     */
    private boolean singleBoxSelectorSelected()
    {
        boolean isSingle = false;
        int numSelected = 0;
        for(BoxSelector bS: boxSelectors)
        {
            if(bS.getToggle().getBooleanValue()) // if it's ON
            {
                numSelected ++;
            }
        }
        if(numSelected == 1)
        {
            isSingle = true;
        }
        return isSingle;
    }
    
    /**
     * Counts the selectors whose toggle state is on; updateBoxIndicatorTitleText compares the
     * result with the list size to spot "all selected".
     */
    protected int getNumSelectedBoxSelectors()
    {
        int toReturn = 0;
        for(BoxSelector bs: boxSelectors)
        {
            if(bs.getToggle().getState())
            {
                toReturn ++;
            }
        }
        return toReturn;
    }
    

    
    /**
     * Appends a typed digit to the selected number box unless the name field has focus. While the
     * running integer is below the box's maximum, the digit is appended; otherwise the integer is
     * set to the maximum scaled by the precision. With a maximum of 1000 and precision 1, typing
     * 1, 2, 5 gives 125, shown as 12.5; a fourth digit 0 gives 1250, shown as 125.0; the next
     * digit sets 10000, shown as 1000.0.
     */
    public void dealWithKeyNumber(int num)
    {
        if (!boxNameTextField.isFocus())
        {
        if (getTheSelectedNumberBox() != null)
            {
                if (keyboardEnterNumber < getTheSelectedNumberBox().getMax())
                {
                    keyboardEnterNumber *= 10;
                    keyboardEnterNumber += num;  // if so, add the single digit
                }
                else
                {  // if not, set to the max
                    keyboardEnterNumber = (int) (getTheSelectedNumberBox().getMax() * Math.pow(10, getTheSelectedNumberBox().getDecimalPrecision()));
                }
                // do a try catch on the cast here, to see if it's in fraction mode
                boolean isFractionMode = false;
                // Only SpeedSelector boxes have a fraction mode; any other number box throws on
                // the cast and stays in decimal mode.
                try
                {
                    isFractionMode = ((SpeedSelector)getTheSelectedNumberBox()).fractionMode;
                }
                catch(ClassCastException e){}
                
                // In fraction mode the typed integer becomes the denominator without scaling, so
                // typing 2, 5, 0 sets a denominator of 250.
                if(isFractionMode)
                {
                    ((SpeedSelector)getTheSelectedNumberBox()).setDenominator(keyboardEnterNumber);
                }
                else
                {
                    getTheSelectedNumberBox().setValue((float)(keyboardEnterNumber / Math.pow(10, getTheSelectedNumberBox().getDecimalPrecision())));
                }
                // Runs the box's action so the new value takes effect just as it would after a
                // mouse change.
                getTheSelectedNumberBox().doTheAction();
            }
        }        
    }
    
    /**
     * Starts a new keyboard entry; without this, the next digit would be appended to the previous
     * number.
     */
    public void resetKeyboardNumber()
    {
        keyboardEnterNumber = 0;
    }
    
    /**
     * With reset the label shows only the new text; otherwise the text is added on a new line
     * below the current label text.
     */
    public void updateProgressText(String newText, boolean reset)
    {
        if (reset)
        {
            progressTextLabel.setText(newText);
        }
        else
        {
            progressTextLabel.setText(progressTextLabel.getValueLabel().getText() + "\n" + newText);
        }
    }

    /**
     * Collects every time-valued box: each sequencer channel delay, the input and link delays,
     * both bulb times, the fan duration and one fan time per output. Each box gets a callback that
     * snaps its value when the mouse is released, inside or outside it, while it is in fraction
     * mode, so dragging can pass through free values but always ends on one that mode can show.
     */
    private void populateRelevantBoxList()
    {
        relevantNumberBoxes = new ArrayList<SpeedSelector>();
        for (int i = 0; i < getBoxConfigGUI().seqDisp.delayChannelNumberBoxes.length; i++)
        {
            relevantNumberBoxes.add(getBoxConfigGUI().seqDisp.delayChannelNumberBoxes[i]);
        }
        relevantNumberBoxes.add(bConfigGUI.inputDelayNumberbox);
        relevantNumberBoxes.add(bConfigGUI.linkDelayNumberbox);
        relevantNumberBoxes.add(bConfigGUI.basicModeDisp.bulbTimeNumberBox);
        relevantNumberBoxes.add(bConfigGUI.basicModeDisp.finalBulbTimeNumberBox);
        
        relevantNumberBoxes.add(bConfigGUI.fanModeDisp.fanDurationNumberbox);
        for(byte b = 0; b < BoxGUIConstants.NUM_OUTPUTS_PER_BOX; b++)
        {
           relevantNumberBoxes.add(bConfigGUI.fanModeDisp.fanTimesLabels[b]);
        }
                
        for(SpeedSelector ss : relevantNumberBoxes)
        {
            ss.addCallback(new CallbackListener() 
        {
            public void controlEvent(CallbackEvent event) 
            { 
                 if(event.getAction() == ConvFunct.RELEASE_OUT || event.getAction() == ConvFunct.RELEASE)
                 {  
                   if(ss.isInFractionMode())
                   {
                     ss.snapToNearest(); // interprets how to do it from value    
                   }
                }
            }
        });
        }
        
    }
    
    /**
     * Applies the units toggle's starting state to every time box and turns off upper-casing of
     * value labels so the unit text keeps its case.
     */
    private void initTimeDisplayMode()
    {        
        for(SpeedSelector speedSelector : relevantNumberBoxes)
        {
            speedSelector.setFractionMode(unitsToggle.getState());  
            speedSelector.getValueLabel().toUpperCase(false);
        }
    }
    
    public RoundedNumberbox getTheSelectedNumberBox() {
        return this.theSelectedNumberBox;
    }
    
    /**
     * Moves the outline highlight from the previous box to the new one; the new box has its
     * outline set directly, so the argument must not be null.
     */
    public void setTheSelectedNumberBox(RoundedNumberbox theSelectedNumberBox) {
        if (this.theSelectedNumberBox != null) {
            this.theSelectedNumberBox.showOutline = false;
        }
        this.theSelectedNumberBox = theSelectedNumberBox;
        this.theSelectedNumberBox.showOutline = true;
    }

    /**
     * Builds the row of admin buttons, starting with rescan at the selector group's x and 48 px
     * above it, so y = 130 - 48 = 82. Each later button sits one button width plus
     * STANDARD_ADMIN_BUTTON_MARGIN to the right of the previous one. The callbacks for rescan,
     * copy to selected, lights, identify and save are attached here.
     */
    private void setUpAdminButtons()
    {      
        // RESCAN
        reScanButton = new RoundedButton(cp5, "reScanButton").setWidth(BoxGUIConstants.ADMIN_BUTTON_WIDTH).setHeight(BoxGUIConstants.ADMIN_BUTTON_HEIGHT).setCaptionLabel("connect").
        setColor(themeColor);
        reScanButton.addCallback(new CallbackListener() { public void controlEvent(CallbackEvent callbackEvent)
        { if (ConFunct.isValidClick(callbackEvent)) 
            {  
                doTheRescanning();
            }}
        });
        reScanButton.setPosition(boxSelectorsGroup.getPosition()[0],  boxSelectorsGroup.getPosition()[1] - 45 - 3);
        reScanButton.getCaptionLabel().setColor(colorText).setFont(cpFontRegular).align(ControlP5.CENTER, ControlP5.CENTER);                          
        
        // RESET
        resetBoxButton = new RoundedButton(cp5, "resetBoxButton").setHeight(BoxGUIConstants.ADMIN_BUTTON_HEIGHT).setWidth(BoxGUIConstants.ADMIN_BUTTON_WIDTH).setBroadcast(false).
            moveTo("global").setCaptionLabel(BoxGUIConstants.RESET_BOX_BUTTON_LABEL).setColor(themeColor);
        // Goes to the right of rescan; select-all and the rest follow the same spacing because
        // every admin button shares ADMIN_BUTTON_WIDTH.
        resetBoxButton.setPosition(reScanButton.getPosition()[0] + reScanButton.getWidth() + BoxGUIConstants.STANDARD_ADMIN_BUTTON_MARGIN,  reScanButton.getPosition()[1]);
        resetBoxButton.getCaptionLabel().setFont(cpFontRegular).getStyle().paddingTop = -5;
        
        //selectAllBoxesButton
        selectAllBoxesButton = new RoundedButton(cp5, "selectAllBoxesButton").setPosition(resetBoxButton.getPosition()[0] + reScanButton.getWidth() + BoxGUIConstants.STANDARD_ADMIN_BUTTON_MARGIN, 
                reScanButton.getPosition()[1]).setWidth(BoxGUIConstants.ADMIN_BUTTON_WIDTH).setHeight(BoxGUIConstants.ADMIN_BUTTON_HEIGHT).setColor(themeColor).setBroadcast(false);
        selectAllBoxesButton.getCaptionLabel().setText(BoxGUIConstants.SELECT_ALL_BOXES).setFont(cpFontRegularSF);
        selectAllBoxesButton.getCaptionLabel().getStyle().marginTop = -11;
        
        //pushAllSettingsToBoxButton
        duplicateSelectedButton = new RoundedButton(cp5, "pushAllSettingsToBoxButton").
            setPosition(selectAllBoxesButton.getPosition()[0] + selectAllBoxesButton.getWidth() + BoxGUIConstants.STANDARD_ADMIN_BUTTON_MARGIN, 
            selectAllBoxesButton.getPosition()[1]).
            setCaptionLabel("    copy \n  screen \n     to \n selected").
            setBroadcast(false).setColor(themeColor).setWidth(BoxGUIConstants.ADMIN_BUTTON_WIDTH).setHeight(BoxGUIConstants.ADMIN_BUTTON_HEIGHT);
        duplicateSelectedButton.getCaptionLabel().getStyle().paddingTop = -16;
        duplicateSelectedButton.getCaptionLabel().getStyle().paddingLeft = -3;
        duplicateSelectedButton.getCaptionLabel().setFont(cpFontRegularSF).align(ControlP5.CENTER, ControlP5.CENTER).setPaddingX(15);
        // Copies settings from the master box to every selected box. The first box marked as
        // master supplies a settings descriptor that replaces the current settings, the stage
        // index is set to 0, and the descriptor is written to each selected box. The code then
        // waits for the writes and refreshes the controls; with no master box, nothing is sent.
        duplicateSelectedButton.addCallback(new CallbackListener()
        {
            public void controlEvent(CallbackEvent event)
            {
                if(event.getAction() == ConvFunct.PRESSAction)
                {
                    theApp.cursor(theApp.WAIT);
                    System.out.println("Duplicating to selected boxes...");
                    boolean hasMaster = false;
                    for(TriggerBox tb: getTriggerBoxesInterface().getAllTriggerBoxes())
                    {
                        if(tb.isMasterBox)
                        {
                            hasMaster = true;
                            bConfigGUI.theCurrentSettings = tb.getSettingsDescriptorFromBox();
                            break;
                        }
                    }
                    if(hasMaster)
                    {
                        bConfigGUI.theCurrentSettings.getSequencer().setCurrentStageIndex(0);
                        for(TriggerBox tb : getTriggerBoxesInterface().getTheSelectedBoxes())
                        {
                            tb.writeSettingsDescriptorToBox(bConfigGUI.theCurrentSettings);  
                        }
                        // wait for them all to finish
                        long timeOut = 3000;
                        long timeStart = System.currentTimeMillis();
                        // Waits in 10 ms steps until no descriptor is still being sent or 3000 ms
                        // have passed, so a box that never finishes cannot hang this callback.
                        while (bConfigGUI.stillSendingSettingsDescriptors() && System.currentTimeMillis() - timeStart < timeOut)
                        {
                            ConvFunct.delayMils(10);
                        }
                        bConfigGUI.setAllControlPositionsFromSettingsDescriptor(bConfigGUI.theCurrentSettings); 
                    }
                    theApp.cursor(theApp.ARROW);
                }
            }
        });
 

        //saveToBoxButton
        saveToBoxButton = new RoundedButton(cp5, "saveToBoxButton")
        .setWidth(BoxGUIConstants.ADMIN_BUTTON_WIDTH).setHeight(BoxGUIConstants.ADMIN_BUTTON_HEIGHT).
        moveTo("global").setCaptionLabel(" send to \n    box \n memory").  
        setColor(themeColor).
        setPosition(duplicateSelectedButton.getPosition()[0] + duplicateSelectedButton.getWidth() + BoxGUIConstants.STANDARD_ADMIN_BUTTON_MARGIN,  
        duplicateSelectedButton.getPosition()[1]); 
        saveToBoxButton.getCaptionLabel().setFont(cpFontRegular).getStyle().paddingTop = -11;

        lightOnOffToggle = new RoundedToggle(cp5, "lightOnOffToggle").setPosition
            (saveToBoxButton.getPosition()[0] + saveToBoxButton.getWidth() + BoxGUIConstants.STANDARD_ADMIN_BUTTON_MARGIN, saveToBoxButton.getPosition()[1])
            .setCaptionLabel(BoxGUIConstants.LIGHTS_ON).setBroadcast(false)
            .setSize(BoxGUIConstants.ADMIN_BUTTON_WIDTH, BoxGUIConstants.ADMIN_BUTTON_HEIGHT)
        .setColor(bConfigGUI.themeColorPointer)
        .setState(true);
        lightOnOffToggle.getCaptionLabel().setColor(bConfigGUI.colorTextPointer).setFont(bConfigGUI.fontReg);
        lightOnOffToggle.getCaptionLabel().alignX(ControlP5.CENTER).setPaddingX(70);
        lightOnOffToggle.getCaptionLabel().alignY(ControlP5.CENTER);
        lightOnOffToggle.getCaptionLabel().getStyle().setPaddingTop(-12);
        lightOnOffToggle.getCaptionLabel().getStyle().setPaddingLeft(2);
        // Stores the toggle's starting state, which is on, in the current settings so they match
        // the screen from the start.
        bConfigGUI.theCurrentSettings.setLightEnabled(lightOnOffToggle.getState());
        // Updates the caption to match the new state and sends the light setting to each box
        // selected in the config GUI's interface.
        lightOnOffToggle.addCallback(new CallbackListener() { public void controlEvent(CallbackEvent theEvent) 
        { if (ConFunct.isValidClick(theEvent)) 
            {
                if (lightOnOffToggle.getBooleanValue())
                {
                    lightOnOffToggle.setCaptionLabel(BoxGUIConstants.LIGHTS_ON);
                }
                else if (lightOnOffToggle.getBooleanValue() == false)
                {
                    lightOnOffToggle.setCaptionLabel(BoxGUIConstants.LIGHTS_OFF);
                }
                ArrayList<TriggerBox> theSelected = bConfigGUI.tbiConfigGUI.getTheSelectedBoxes();
                for (TriggerBox tbIt : theSelected)
                {
                   tbIt.pushLightSettingToBox(lightOnOffToggle.getState());
                }
            }
        }
        });

        //identifyBoxesButton
       identifyBoxesButton = new RoundedButton(cp5, "identifyBoxesButton").
            setWidth(BoxGUIConstants.ADMIN_BUTTON_WIDTH).setHeight(BoxGUIConstants.ADMIN_BUTTON_HEIGHT).setColor(themeColor).
            setBroadcast(false).
             setPosition(lightOnOffToggle.getPosition()[0] + BoxGUIConstants.STANDARD_ADMIN_BUTTON_MARGIN + BoxGUIConstants.ADMIN_BUTTON_WIDTH, saveToBoxButton.getPosition()[1]).
            setCaptionLabel("  IDENTIFY \n selected \n   boxes");
       identifyBoxesButton.getCaptionLabel().setFont(cpFontRegularSF);
       identifyBoxesButton.getCaptionLabel().alignY(ControlP5.CENTER);
       identifyBoxesButton.getCaptionLabel().getStyle().marginTop = -10;

        // Identifies each selected box in turn: it saves the box's light setting, switches its
        // selector off, sends the first instruction, waits 200 ms, sends the second, switches the
        // selector back on, waits another 200 ms and restores the saved light setting. Each box
        // therefore takes at least 400 ms, and the callback blocks until all are done.
        identifyBoxesButton.addCallback(new CallbackListener() { public void controlEvent(CallbackEvent event) 
        { if (ConvFunct.isAValidClick(event))
        {  if (boxesInterface != null && boxesInterface.getTheSelectedBoxes().size() > 0)
        {  theApp.cursor(theApp.WAIT);    
           for(TriggerBox tb : boxesInterface.getTheSelectedBoxes())
           {
           
               System.out.println("identifyingBox");
               // get the current light box status
               boolean lightOldState = tb.getBoxLightEnabled();
               int delayTime = 200;
               // blink the box light and its selector so the box can be identified
               int boxID = tb.getTBObjectID();
               // The selector is looked up by the box's object ID, which must be a valid list
               // index, so selectors are changed only when the ID is below the list size.
               if (boxID < boxSelectors.size())
               {
                   final TriggerBox tb_ref = tb;
                    
                   // Selector changes are handed to the app through addGUIChange as Runnables
                   // instead of being made directly in this callback.
                   theApp.addGUIChange(new Runnable(){public void run()
                   {
                       boxSelectors.get(tb_ref.getTBObjectID()).getToggle().setState(false);
                   }});
               }
               tb.sendInstruction("l0");
               ConvFunct.delayMils(delayTime);
               tb.sendInstruction("l1");
               if (boxID < boxSelectors.size())
               {
                   theApp.addGUIChange(new Runnable() {
                   public void run()
                   {
                       boxSelectors.get(tb.getTBObjectID()).getToggle().setState(true);
                   }});
               } 
               ConvFunct.delayMils(delayTime);
               tb.pushLightSettingToBox(lightOldState);
           }
         theApp.cursor(theApp.ARROW);
         }
        }
        }
        });

        // The save button is wired last, after the other admin buttons, and sends an EEPROM write
        // to each selected box through saveToBoxMemory.
        saveToBoxButton.addCallback(new CallbackListener() { public void controlEvent(CallbackEvent callbackEvent)
        { 
            if (ConFunct.isValidClick(callbackEvent))
            {  
                saveToBoxMemory();
            }
        }
        }); 
      
       
    }

    /**
     * Sets the selected number box to zero and runs its action, unless the name field has focus;
     * keyboardEnterNumber is left unchanged.
     */
    public void resetSelectedNumberBox() 
    {
        if (!boxNameTextField.isFocus())
        {
            if (getTheSelectedNumberBox() != null)
            {
                getTheSelectedNumberBox().setValue(0.0f);
                getTheSelectedNumberBox().doTheAction();
            }
        }    
    }
}
