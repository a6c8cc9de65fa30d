/*
 * Builds the intervalometer panel inside the basic-controls group of a BoxConfigGUI and wires each
 * widget to an Intervalometer that it owns. The constructor first places every controlP5 widget,
 * then attaches callbacks and runnables, and only then creates the Intervalometer with a back
 * reference to this display. Edits to the day/hour/minute/second/millisecond boxes are turned into
 * one time value through TimeCalculator and passed to the matching Intervalometer update.
 * Bulb-time edits also go to the current settings and to every selected TriggerBox. The three
 * public methods at the end queue widget writes through theApp.addGUIChange instead of touching
 * the widgets directly.
 */
package selroNo;

import controlP5.CColor;
import controlP5.CallbackEvent;
import controlP5.CallbackListener;
import controlP5.ControlFont;
import controlP5.ControlP5;
import controlP5.Group;
import controlP5.Textlabel;

import java.util.ArrayList;

class IntervalModeDisplay {

    /**
     * Source of the shared controlP5 instance, fonts, theme colour, parent group, current settings
     * and the boxes GUI that every callback below reaches through.
     */
    BoxConfigGUI bCGui;

    private ControlP5 cp5;

    /**
     * Written only by the click branch of the first numShotsReqdNumberBox callback, which stores
     * the clicked controller here; the other callbacks report their selection through
     * boxesGUIPointer instead.
     */
    RoundedNumberbox theSelectedNumberBoxPtr;

    private CColor themeColorPtr;

    /**
     * Each array below holds one time field's unit boxes in display order, so a loop index picks
     * the box whose callback is being built.
     */
    private RoundedNumberbox[] bulbTimerNumberboxes;
    public Textlabel intervalometerTextlabel, basicTextLabel;
    private RoundedNumberbox[] intervalNumberboxes;
    private RoundedNumberbox[] shootingTimeNumberboxes;
    private RoundedNumberbox[] playBackTimeNumberBoxes;
    private RoundedNumberbox[] startTimeNumberBoxes;
    public SpeedSelector bulbTimeNumberBox;
    public RoundedNumberbox numShotsReqdNumberBox;
    public SpeedSelector finalBulbTimeNumberBox;

    private RoundedNumberbox fpsSelector;

    private Group basicModeGroupPtr;

    private ControlFont fontReg;

    private Textlabel intervalLabel;
    private Textlabel totalShotTimeLabel;
    private Textlabel playBackTimeLabel;
    private Textlabel FPSLabel;
    private Textlabel startTimeLabel;

    private Textlabel daysLabel;
    private Textlabel hoursLabel;
    private Textlabel minutesLabel;
    private Textlabel secondsLabel;
    private Textlabel millisLabel;

    RoundedToggle durationLockToggle, playbackTimeLockToggle,
            plugIntervalometerToSequencerToggle;

    /**
     * Fifteen unit boxes in four rows: interval (D, H, M, S, mS), shooting duration (D, H, M, S),
     * playback (H, M, S) and start delay (H, M, S).
     */
    RoundedNumberbox intervalDaysNumberbox, intervalHoursNumberbox, intervalMinutesNumberbox,
            intervalSecondsNumberbox, intervalMillisecondsNumberbox,
            shootingTimeDaysNumberbox, shootingTimeHoursNumberbox, shootingTimeMinutesNumberbox, shootingTimeSecondsNumberbox,
            playBackTimeHoursNumberbox, playBackTimeMinutesNumberbox, playBackTimeSecondsNumberbox,
            startTimeHoursNumberbox, startTimeMinutesNumberbox, startTimeSecondsNumberbox;

    RoundedButton resetIntervalometerButton;

    /**
     * Holds all fifteen unit boxes so that shared styling and the selection callback are applied
     * once per box.
     */
    ArrayList<RoundedNumberbox> allHoursMinutesSecondsNumberboxes;

    /**
     * Assigned last in the constructor; the runnables read this field when they run, so they need
     * construction to have finished.
     */
    Intervalometer theIntervalometer;

    /**
     * Placed below the interval minutes column and given the text "EV CHANGE: 0" at start; it is
     * package-private, so other classes in the package can reach it.
     */
    Textlabel eVChangeLabel;

    /**
     * Order matters: the fields copied from bCGuiIn must be set before
     * initialiseAndPlaceControllers uses them, and the widgets must exist before
     * buildButtonBehaviours attaches listeners to them.
     */
    public IntervalModeDisplay(BoxConfigGUI bCGuiIn) {

        this.bCGui = bCGuiIn;
        this.cp5 = bCGui.cp5;
        this.basicModeGroupPtr = bCGui.basicControlsGroupPtr;
        this.themeColorPtr = bCGuiIn.themeColorPointer;

        this.fontReg = bCGui.fontReg;
        
        initialiseAndPlaceControllers();
        buildButtonBehaviours();

        theIntervalometer = new Intervalometer(this);

    }

    /**
     * Positions are chained from earlier widgets, so moving one label shifts everything placed
     * after it. Tracing from the title at (0, 5): the INTERVAL label sits at y 5 + 31 * 1.55 =
     * 53.05, shooting duration at 84.05, start delay at 115.05 and playback at 146.05, each 31
     * apart in that order.
     */
    private void initialiseAndPlaceControllers() {

        intervalometerTextlabel = cp5.addLabel("INTERVALOMETER")
                .setFont(bCGui.fontLg).setGroup(basicModeGroupPtr)
                .setPosition(0, 5).setColor(themeColorPtr)
        ;

        // Vertical gap between the four row labels; the first row uses 1.55 times this gap to
        // clear the larger title font.
        int verticalSpacingLabels = 31;

        // With broadcast off, these labels send no events through controlP5's broadcast path.
        intervalLabel = cp5.addLabel("INTERVAL: ").setPosition(intervalometerTextlabel.getPosition()[0], intervalometerTextlabel.getPosition()[1] + verticalSpacingLabels * 1.55f).setGroup(basicModeGroupPtr).setFont(fontReg).setBroadcast(false);
        totalShotTimeLabel = cp5.addLabel("SHOOTING DURATION: ").setPosition(intervalometerTextlabel.getPosition()[0], intervalLabel.getPosition()[1] + verticalSpacingLabels).setGroup(basicModeGroupPtr).setFont(fontReg).setBroadcast(false);
        startTimeLabel=cp5.addLabel("START DELAY: ").setPosition(intervalometerTextlabel.getPosition()[0]-1,totalShotTimeLabel.getPosition()[1]+verticalSpacingLabels).setGroup(basicModeGroupPtr).setFont(fontReg).setBroadcast(false);
        playBackTimeLabel = cp5.addLabel("PLAYBACK TIME: ").setPosition(intervalometerTextlabel.getPosition()[0], startTimeLabel.getPosition()[1] + verticalSpacingLabels).setGroup(basicModeGroupPtr).setFont(fontReg).setBroadcast(false);

        intervalNumberboxes = new RoundedNumberbox[5];

        intervalDaysNumberbox = new RoundedNumberbox(cp5, "intervalDaysNumberbox");
        intervalHoursNumberbox = new RoundedNumberbox(cp5, "intervalHoursNumberbox");
        intervalMinutesNumberbox = new RoundedNumberbox(cp5, "intervalMinutesNumberbox");
        intervalSecondsNumberbox = new RoundedNumberbox(cp5, "intervalSecondsNumberbox");
        intervalMillisecondsNumberbox = new RoundedNumberbox(cp5, "intervalMillisecondsNumberbox");

        intervalNumberboxes[0] = intervalDaysNumberbox;
        intervalNumberboxes[1] = intervalHoursNumberbox;
        intervalNumberboxes[2] = intervalMinutesNumberbox;
        intervalNumberboxes[3] = intervalSecondsNumberbox;
        intervalNumberboxes[4] = intervalMillisecondsNumberbox;

        shootingTimeNumberboxes = new RoundedNumberbox[4];

        shootingTimeDaysNumberbox = new RoundedNumberbox(cp5, "timeReqDaysNumberbox");
        shootingTimeHoursNumberbox = new RoundedNumberbox(cp5, "timeReqHoursNumberbox");
        shootingTimeMinutesNumberbox = new RoundedNumberbox(cp5, "timeReqMinutesNumberbox");
        shootingTimeSecondsNumberbox = new RoundedNumberbox(cp5, "timeReqSecondsNumberbox");

        shootingTimeNumberboxes[0] = shootingTimeDaysNumberbox;
        shootingTimeNumberboxes[1] = shootingTimeHoursNumberbox;
        shootingTimeNumberboxes[2] = shootingTimeMinutesNumberbox;
        shootingTimeNumberboxes[3] = shootingTimeSecondsNumberbox;

        playBackTimeNumberBoxes = new RoundedNumberbox[3];

        playBackTimeHoursNumberbox = new RoundedNumberbox(cp5, "playBackTimeHoursNumberbox");
        playBackTimeMinutesNumberbox = new RoundedNumberbox(cp5, "playBackTimeMinutesNumberbox");
        playBackTimeSecondsNumberbox = new RoundedNumberbox(cp5, "playBackTimeSecondsNumberbox");

        playBackTimeNumberBoxes[0] = playBackTimeHoursNumberbox;
        playBackTimeNumberBoxes[1] = playBackTimeMinutesNumberbox;
        playBackTimeNumberBoxes[2] = playBackTimeSecondsNumberbox;

        startTimeNumberBoxes=new RoundedNumberbox[3];
        startTimeHoursNumberbox =new RoundedNumberbox(cp5,"startTimeHoursNumberbox");
        startTimeMinutesNumberbox =new RoundedNumberbox(cp5,"startTimeMinutesNumberbox");
        startTimeSecondsNumberbox =new RoundedNumberbox(cp5,"startTimeSecondsNumberbox");

        startTimeNumberBoxes[0]=startTimeHoursNumberbox;
        startTimeNumberBoxes[1]=startTimeMinutesNumberbox;
        startTimeNumberBoxes[2]=startTimeSecondsNumberbox;

        allHoursMinutesSecondsNumberboxes = new ArrayList<RoundedNumberbox>();

        allHoursMinutesSecondsNumberboxes.add(intervalDaysNumberbox);
        allHoursMinutesSecondsNumberboxes.add(intervalHoursNumberbox);
        allHoursMinutesSecondsNumberboxes.add(intervalMinutesNumberbox);
        allHoursMinutesSecondsNumberboxes.add(intervalSecondsNumberbox);
        allHoursMinutesSecondsNumberboxes.add(intervalMillisecondsNumberbox);

        allHoursMinutesSecondsNumberboxes.add(shootingTimeDaysNumberbox);
        allHoursMinutesSecondsNumberboxes.add(shootingTimeHoursNumberbox);
        allHoursMinutesSecondsNumberboxes.add(shootingTimeMinutesNumberbox);
        allHoursMinutesSecondsNumberboxes.add(shootingTimeSecondsNumberbox);

        allHoursMinutesSecondsNumberboxes.add(playBackTimeHoursNumberbox);
        allHoursMinutesSecondsNumberboxes.add(playBackTimeMinutesNumberbox);
        allHoursMinutesSecondsNumberboxes.add(playBackTimeSecondsNumberbox);

        allHoursMinutesSecondsNumberboxes.add(startTimeHoursNumberbox);
        allHoursMinutesSecondsNumberboxes.add(startTimeMinutesNumberbox);
        allHoursMinutesSecondsNumberboxes.add(startTimeSecondsNumberbox);

        // Only the start-delay boxes get an upper bound, 23 hours and 59 minutes or seconds. The
        // loop below gives every unit box a lower bound of 0.
        startTimeHoursNumberbox.setMax(23);
        startTimeMinutesNumberbox.setMax(59);
        startTimeSecondsNumberbox.setMax(59);

        // The shared style makes each box 37 by 25 with no caption and whole-number display. The
        // negative multiplier reverses the drag direction compared with a positive one. Broadcast
        // is off, so the value reaches this class only through the listeners added in
        // buildButtonBehaviours.
        for (RoundedNumberbox rb : allHoursMinutesSecondsNumberboxes) {
            rb.setSize(37, 25)
                    .setCaptionLabel("")
                    .setMin(0)
                    .setDirection(1)
                    .setDecimalPrecision(0)
                    .setBroadcast(false)
                    .setScrollSensitivity(-0.00001f)
                    .setMultiplier(-.5f)
                    .setColor(themeColorPtr)
                    .setGroup(basicModeGroupPtr)
            ;
            rb.getCaptionLabel().setFont(fontReg);
            rb.getValueLabel().setFont(fontReg);
        }

        // Number columns start 130 pixels right of the row labels. The intervalLabel x is 0, so
        // xLeft is 130.
        int xLeft = (int) intervalLabel.getPosition()[0] + 130;
        int yOffset = -5;

        // Each row is cast to int before the -5 offset is added, so the interval row lands at y
        // (int) 53.05 - 5 = 48.
        int y1 = (int) intervalLabel.getPosition()[1] + yOffset;
        int y2 = (int) totalShotTimeLabel.getPosition()[1] + yOffset;
        int y3 = (int) playBackTimeLabel.getPosition()[1] + yOffset;
        int y4 = (int) startTimeLabel.getPosition()[1] + yOffset;

        // Columns sit 45 pixels apart, starting at xLeft + 45. Days is at 175, hours 220, minutes
        // 265, seconds 310 and milliseconds 355.
        int spacing = 45;

        intervalDaysNumberbox.setPosition(xLeft + spacing * 1, y1);
        intervalHoursNumberbox.setPosition(xLeft + spacing * 2, y1);
        intervalMinutesNumberbox.setPosition(xLeft + spacing * 3, y1);
        intervalSecondsNumberbox.setPosition(xLeft + spacing * 4, y1);
        intervalMillisecondsNumberbox.setPosition(xLeft + spacing * 5, y1);

        shootingTimeDaysNumberbox.setPosition(xLeft + spacing * 1, y2);
        shootingTimeHoursNumberbox.setPosition(xLeft + spacing * 2, y2);
        shootingTimeMinutesNumberbox.setPosition(xLeft + spacing * 3, y2);
        shootingTimeSecondsNumberbox.setPosition(xLeft + spacing * 4, y2);

        // Playback and start delay have no days column, so they start at the hours column (xLeft +
        // 90). Their H/M/S boxes then line up under the interval H/M/S labels.
        playBackTimeHoursNumberbox.setPosition(xLeft + spacing * 2, y3);
        playBackTimeMinutesNumberbox.setPosition(xLeft + spacing * 3, y3);
        playBackTimeSecondsNumberbox.setPosition(xLeft + spacing * 4, y3);

        startTimeHoursNumberbox.setPosition(xLeft+spacing*2,y4);
        startTimeMinutesNumberbox.setPosition(xLeft+spacing*3,y4);
        startTimeSecondsNumberbox.setPosition(xLeft+spacing*4,y4);


        // The unit letters are placed on the interval boxes here and shifted later by the
        // hmsLabels loop, once font and group are set. Only the interval row gets them; the rows
        // below reuse the column positions.
        daysLabel = cp5.addLabel("daysLabel")
                .setPosition(intervalDaysNumberbox.getPosition()[0], intervalDaysNumberbox.getPosition()[1])
                .setText("D");
        hoursLabel = cp5.addLabel("hoursLabel")
                .setPosition(intervalHoursNumberbox.getPosition()[0], intervalHoursNumberbox.getPosition()[1])
                .setText("H");
        minutesLabel = cp5.addLabel("minutesLabel")
                .setPosition(intervalMinutesNumberbox.getPosition()[0], intervalMinutesNumberbox.getPosition()[1])
                .setText("M");
        secondsLabel = cp5.addLabel("secondsLabel")
                .setPosition(intervalSecondsNumberbox.getPosition()[0], intervalSecondsNumberbox.getPosition()[1])
                .setText("S");
        // The mS label starts 6 pixels further left than the other unit labels because its text is
        // wider.
        millisLabel = cp5.addLabel("millisLabel")
                .setPosition(intervalMillisecondsNumberbox.getPosition()[0] - 6, intervalMillisecondsNumberbox.getPosition()[1])
                .setText("mS");

        // Sits in the empty days column of the playback row (x 130, y 141) and starts at 24, the
        // same value the reset button restores.
        fpsSelector = new RoundedNumberbox(cp5, "fpsSelector")
                .setMin(0).setMax(60).setColor(themeColorPtr).setPosition(xLeft, playBackTimeMinutesNumberbox.getPosition()[1])
                .setSize(intervalDaysNumberbox.getWidth(), intervalDaysNumberbox.getHeight())
                .setGroup(basicModeGroupPtr)
                .setDecimalPrecision(0)
                .setMultiplier(-1)
                .setCaptionLabel("FPS")
                .setBroadcast(false)
        ;

        fpsSelector.setValue(24);
        fpsSelector.getValueLabel().setFont(fontReg);
        fpsSelector.getCaptionLabel().setFont(fontReg).align(11, ControlP5.CENTER).setPaddingX(7);

        // Placed under the playback seconds box: x 310, and y 141 + 25 + 7 = 173.
        resetIntervalometerButton = new RoundedButton(cp5, "resetIntervalometerButton")
                .setPosition(playBackTimeSecondsNumberbox.getPosition()[0], playBackTimeHoursNumberbox.getPosition()[1] + 25 + 7)
                .setBroadcast(false)
                .setCaptionLabel("Reset")
                .setSize(playBackTimeHoursNumberbox.getWidth(), 25)
                .setColor(themeColorPtr)
                .setGroup(basicModeGroupPtr)
        ;
        resetIntervalometerButton.getCaptionLabel().setFont(fontReg).align(10, ControlP5.CENTER).setPaddingX(7);
        resetIntervalometerButton.getCaptionLabel().getStyle();

        // Takes the fps row's y plus the reset button's height (25) plus a 7-pixel gap, giving y
        // 173 at x 130. The range runs from BoxGUIConstants.MIN_BULB_TIME up to 30000.
        bulbTimeNumberBox = (SpeedSelector) new SpeedSelector(cp5, "bulbTimeNumberBox")
                .setPosition(xLeft, fpsSelector.getPosition()[1] + resetIntervalometerButton.getHeight() +7)
                .setSize(75, 25)
                .setBroadcast(false)
                .setCaptionLabel("bulb time")
                .setDecimalPrecision(0)
                .setDirection(1)
                .setMax(30000)
                .setMin(BoxGUIConstants.MIN_BULB_TIME)
                .setMultiplier(-1f)
                .setValue(BoxGUIConstants.DEFAULT_BULB_TIME)
                .setColor(themeColorPtr)
                .setGroup(basicModeGroupPtr)
        ;
        bulbTimeNumberBox.getValueLabel().setFont(fontReg);
        bulbTimeNumberBox.getCaptionLabel().setFont(fontReg).setPaddingX(54).align(10, ControlP5.CENTER);

        // Its minimum of 1 keeps the shot count positive when dragged. It is placed at the
        // absolute x 480 on the interval row (y 48) rather than relative to the columns.
        numShotsReqdNumberBox = new RoundedNumberbox(cp5, "numShotsReqsNumberBox")
                .setSize(45, 25)
                .setCaptionLabel("# SHOTS")
                .align(ControlP5.CENTER, ControlP5.CENTER, ControlP5.CENTER, 13)
                .setMin(1)
                .setDirection(1)
                .setDecimalPrecision(0)
                .setBroadcast(false)
                .setScrollSensitivity(-0.00001f)
                .setMultiplier(-1f)
                .setColor(themeColorPtr)
                .setGroup(basicModeGroupPtr)
                .setValue(1);
        numShotsReqdNumberBox.setPosition(480f, intervalHoursNumberbox.getPosition()[1]);
        numShotsReqdNumberBox.getValueLabel().setFont(fontReg);
        // The negative left padding pulls the value text left inside the 45-pixel-wide box.
        numShotsReqdNumberBox.getValueLabel().getStyle().paddingLeft=-5;
        numShotsReqdNumberBox.getCaptionLabel().setFont(fontReg);
        numShotsReqdNumberBox.getCaptionLabel().alignX(10).alignY(ControlP5.CENTER);
        numShotsReqdNumberBox.getCaptionLabel().getStyle().setMarginLeft(-10);

        // One row below the bulb-time box (y 173 + 25 + 7 = 205) at the same size. Its minimum is
        // 0 rather than MIN_BULB_TIME.
        finalBulbTimeNumberBox = (SpeedSelector) new SpeedSelector(cp5, "finalBulbTimeNumberBox")
                .setPosition(bulbTimeNumberBox.getPosition()[0], bulbTimeNumberBox.getPosition()[1] + bulbTimeNumberBox.getHeight() + 7)
                .setHeight(bulbTimeNumberBox.getHeight())
                .setWidth(bulbTimeNumberBox.getWidth())
                .setBroadcast(false)
                .setMin(0)
                .setMax(30000)
                .setDecimalPrecision(0)
                .setDirection(1)
                .setColor(themeColorPtr)
                .setMultiplier(-1)
                .setGroup(basicModeGroupPtr)
                .setBroadcast(false)
                .setCaptionLabel("END BULB TIME")
                .setValue(bulbTimeNumberBox.getValue());

        finalBulbTimeNumberBox.getCaptionLabel().setFont(fontReg).align(10,ControlP5.CENTER).setPaddingX(21);
        finalBulbTimeNumberBox.getValueLabel().setFont(fontReg);
        // Sets the start value again from the bulb time cast to int, so both selectors begin
        // equal.
        finalBulbTimeNumberBox.setValue((int) bulbTimeNumberBox.getValue());

        Textlabel[] hmsLabels = {daysLabel, hoursLabel, minutesLabel, secondsLabel, millisLabel};

        // Each unit label moves 10 pixels right and 18 up from its box's corner, so it sits above
        // the box. The days label ends at (185, 30).
        for (Textlabel tl : hmsLabels) {
            tl.setFont(fontReg).setGroup(basicModeGroupPtr);
            tl.setPosition(tl.getPosition()[0] + 10, tl.getPosition()[1] - 18);
        }

        eVChangeLabel = cp5.addLabel("eVChangeLabel")
                .setFont(fontReg)
                .setPosition(intervalHoursNumberbox.getPosition()[0], finalBulbTimeNumberBox.getPosition()[1] + 5)
                .setStringValue("EV CHANGE: " +0)
                .setBroadcast(false)
                .setGroup(basicModeGroupPtr)
        ;

        plugIntervalometerToSequencerToggle = new RoundedToggle(cp5,"plugIntervalometerToSequencerToggle")
                .setWidth((int)(intervalSecondsNumberbox.getPosition()[0]+intervalSecondsNumberbox.getWidth()- bulbTimeNumberBox.getPosition()[0]))
                .setHeight(25)
                .setGroup(basicModeGroupPtr)
                .setBroadcast(false)
                .setColor(themeColorPtr)
                .setPosition(finalBulbTimeNumberBox.getPosition()[0],finalBulbTimeNumberBox.getPosition()[1] + finalBulbTimeNumberBox.getHeight() + 7)
        ;

        plugIntervalometerToSequencerToggle.getCaptionLabel().setFont(fontReg).setText("send to Sequencer");
        plugIntervalometerToSequencerToggle.getCaptionLabel().align(ControlP5.CENTER,ControlP5.CENTER);

    }

    /**
     * Each editable value has two parts. A Runnable holds the recompute, and a CallbackListener
     * reacts to press, release or drag. The listener usually also reports the box as selected and
     * resets the keyboard number entry in boxesGUIPointer, then calls doTheAction.
     */
    private void buildButtonBehaviours() {

        // Stores the bulb time in the current settings, then sends the settings' stored value to
        // each selected TriggerBox, so every box receives what the settings hold. It then
        // recomputes the start and end bulb times in the Intervalometer.
        bulbTimeNumberBox.setRunnable(new Runnable() {
            @Override
            public void run() {
                int bulbTime = (int) bulbTimeNumberBox.getValue();
                bCGui.theCurrentSettings.setBulbTime(bulbTime);

                for (TriggerBox tbIt : bCGui.tbiConfigGUI.getTheSelectedBoxes()) {
                    tbIt.sendBulbTime(bCGui.theCurrentSettings.getBulbTime());
                }

                theIntervalometer.setNewBulbTimes(bulbTimeNumberBox.getValue(), finalBulbTimeNumberBox.getValue());

            }
        });

        // A press only selects the box for keyboard entry. A release, inside or outside the box,
        // also runs doTheAction, so dragging the value commits it on release.
        bulbTimeNumberBox.addCallback(new CallbackListener() {
            public void controlEvent(CallbackEvent theEvent) {
                if ((theEvent.getAction() == ConvFunct.RELEASE) || (theEvent.getAction() == ConvFunct.RELEASE_OUT)) {
                    bCGui.boxesGUIPointer.resetKeyboardNumber();
                    bCGui.boxesGUIPointer.setTheSelectedNumberBox(bulbTimeNumberBox);
                    bulbTimeNumberBox.doTheAction();
                } else {
                    if (theEvent.getAction() == ConvFunct.PRESSAction) {
                        bCGui.boxesGUIPointer.resetKeyboardNumber();
                        bCGui.boxesGUIPointer.setTheSelectedNumberBox(bulbTimeNumberBox);
                    }
                }
            }
        });

        finalBulbTimeNumberBox.setRunnable(new Runnable() {
            @Override
            public void run() {
                theIntervalometer.setNewBulbTimes(bulbTimeNumberBox.getValue(), finalBulbTimeNumberBox.getValue());
            }
        });

        // Unlike the start bulb-time box, a release here runs doTheAction without re-selecting the
        // box; the selection is made only on press.
        finalBulbTimeNumberBox.addCallback(new CallbackListener() {
            @Override
            public void controlEvent(CallbackEvent theEvent) {
                if (theEvent.getAction() == ConvFunct.RELEASE_OUT || theEvent.getAction() == ConvFunct.RELEASE) {
                    finalBulbTimeNumberBox.doTheAction();
                } else if (theEvent.getAction() == ConvFunct.PRESSAction) {
                    bCGui.boxesGUIPointer.resetKeyboardNumber();
                    bCGui.boxesGUIPointer.setTheSelectedNumberBox(finalBulbTimeNumberBox);
                }
            }
        });

        // Recomputes the bulb times from the start and end selectors when the shot count changes.
        // numShotsReqdNumberBox gets a second setRunnable and a second callback further down.
        numShotsReqdNumberBox.setRunnable(new Runnable() {
            @Override
            public void run() {
                theIntervalometer.setNewBulbTimes(bulbTimeNumberBox.getValue(), finalBulbTimeNumberBox.getValue());
            }
        });

        // A valid drag only runs doTheAction. A valid click also resets keyboard entry and records
        // the clicked controller in theSelectedNumberBoxPtr.
        numShotsReqdNumberBox.addCallback(new CallbackListener() {
            @Override
            public void controlEvent(CallbackEvent theEvent) {
                if (ConvFunct.isAValidDrag(theEvent)) {
                    numShotsReqdNumberBox.doTheAction();
                } else if (ConvFunct.isAValidClick(theEvent)) {
                    bCGui.boxesGUIPointer.resetKeyboardNumber();
                    numShotsReqdNumberBox.doTheAction();
                    theSelectedNumberBoxPtr = (RoundedNumberbox) theEvent.getController();
                }
            }
        });

        // Adds a selection listener to all fifteen unit boxes; the per-row loops below add a
        // second listener that also recomputes.
        for (RoundedNumberbox rt : allHoursMinutesSecondsNumberboxes) {
            rt.addCallback(new CallbackListener() {
                @Override
                public void controlEvent(CallbackEvent theEvent) {
                    if (ConvFunct.isAValidDrag(theEvent)) {
                        bCGui.boxesGUIPointer.resetKeyboardNumber();
                        bCGui.boxesGUIPointer.setTheSelectedNumberBox((RoundedNumberbox) theEvent.getController());
                    } else if (ConvFunct.isAValidClick(theEvent)) {
                        bCGui.boxesGUIPointer.resetKeyboardNumber();
                        bCGui.boxesGUIPointer.setTheSelectedNumberBox((RoundedNumberbox) theEvent.getController());
                    }
                }
            });
        }

        // whichBox copies the loop counter because the anonymous classes can only capture a
        // variable that is never reassigned. Every interval box gets the same runnable, which
        // reads all five boxes.
        for (byte b = 0; b < 5; b++) {
            final byte whichBox = b;
            intervalNumberboxes[b].setRunnable(new Runnable() {
                @Override
                public void run() {
                    // Any edit rebuilds the whole interval from all five fields. For example, 0 D,
                    // 0 H, 1 M, 30 S and 500 mS pass (0, 0, 1, 30, 500) to getSecondsFromDHMSmS.
                    theIntervalometer.updateInterval(TimeCalculator.getSecondsFromDHMSmS(
                            (int) intervalDaysNumberbox.getValue(), (int) intervalHoursNumberbox.getValue(),
                            (int) intervalMinutesNumberbox.getValue(), (int) intervalSecondsNumberbox.getValue(),
                            (int) intervalMillisecondsNumberbox.getValue()));
                }
            });
            intervalNumberboxes[b].addCallback(new CallbackListener() {
                @Override
                public void controlEvent(CallbackEvent theEvent) {
                    if (ConvFunct.isAValidDrag(theEvent)) {
                        bCGui.boxesGUIPointer.resetKeyboardNumber();
                        bCGui.boxesGUIPointer.setTheSelectedNumberBox((RoundedNumberbox) theEvent.getController());
                        intervalNumberboxes[whichBox].doTheAction();
                    } else if (ConvFunct.isAValidClick(theEvent)) {
                        bCGui.boxesGUIPointer.resetKeyboardNumber();
                        bCGui.boxesGUIPointer.setTheSelectedNumberBox((RoundedNumberbox) theEvent.getController());
                        intervalNumberboxes[whichBox].doTheAction();
                    }
                }
            });
        }

        // Shooting duration has no millisecond box, so 0 is passed in that position. These
        // callbacks set keyboardEnterNumber to 0 directly instead of calling resetKeyboardNumber.
        for (byte b = 0; b < 4; b++) {
            final byte whichBox = b;
            shootingTimeNumberboxes[whichBox].setRunnable(new Runnable() {
                @Override
                public void run() {
                    theIntervalometer.updateShootingTime(TimeCalculator.getSecondsFromDHMSmS(
                            (int) shootingTimeDaysNumberbox.getValue(), (int) shootingTimeHoursNumberbox.getValue(),
                            (int) shootingTimeMinutesNumberbox.getValue(), (int) shootingTimeSecondsNumberbox.getValue(), 0));
                }
            });
            shootingTimeNumberboxes[b].addCallback(new CallbackListener() {
                @Override
                public void controlEvent(CallbackEvent theEvent) {
                    if (ConvFunct.isAValidDrag(theEvent)) {
                        bCGui.boxesGUIPointer.setTheSelectedNumberBox((RoundedNumberbox) theEvent.getController());
                        bCGui.boxesGUIPointer.keyboardEnterNumber = 0;

                        shootingTimeNumberboxes[whichBox].doTheAction();
                    } else if (ConvFunct.isAValidClick(theEvent)) {
                        bCGui.boxesGUIPointer.setTheSelectedNumberBox((RoundedNumberbox) theEvent.getController());
                        bCGui.boxesGUIPointer.keyboardEnterNumber = 0;
                        shootingTimeNumberboxes[whichBox].doTheAction();
                    }
                }
            });
        }

        // Playback time passes 0 for both days and milliseconds. For example, 0 H, 2 M, 0 S
        // becomes (0, 0, 2, 0, 0).
        for (byte b = 0; b < 3; b++) {
            final byte whichBox = b;
            playBackTimeNumberBoxes[whichBox].setRunnable(new Runnable() {
                @Override
                public void run() {
                    theIntervalometer.updatePlayBackTime(TimeCalculator.getSecondsFromDHMSmS(
                            0, (int) playBackTimeHoursNumberbox.getValue(),
                            (int) playBackTimeMinutesNumberbox.getValue(), (int) playBackTimeSecondsNumberbox.getValue(), 0));
                }
            });
            playBackTimeNumberBoxes[b].addCallback(new CallbackListener() {
                @Override
                public void controlEvent(CallbackEvent theEvent) {
                    if (ConvFunct.isAValidDrag(theEvent)) {
                        bCGui.boxesGUIPointer.setTheSelectedNumberBox(playBackTimeNumberBoxes[whichBox]);
                        bCGui.boxesGUIPointer.keyboardEnterNumber = 0;
                        playBackTimeNumberBoxes[whichBox].doTheAction();
                    } else if (ConvFunct.isAValidClick(theEvent)) {
                        bCGui.boxesGUIPointer.setTheSelectedNumberBox(playBackTimeNumberBoxes[whichBox]);
                        bCGui.boxesGUIPointer.keyboardEnterNumber = 0;
                        playBackTimeNumberBoxes[whichBox].doTheAction();
                    }
                }
            });
        }

        // Passes the shot count to the Intervalometer first, then queues a recompute of the bulb
        // times so it uses the updated count.
        numShotsReqdNumberBox.setRunnable(new Runnable() {
            @Override
            public void run() {
                theIntervalometer.updateNumShots(((int) numShotsReqdNumberBox.getValue()));
                calculateAndUpdateBulbTimeDelta();
            }
        });
        // The drag branch sets the box's value through doTheAction; the click branch only selects
        // the box for keyboard entry.
        numShotsReqdNumberBox.addCallback(new CallbackListener() {
            @Override
            public void controlEvent(CallbackEvent theEvent) {
                if (ConvFunct.isAValidDrag(theEvent)) {
                    bCGui.boxesGUIPointer.keyboardEnterNumber = 0;
                    bCGui.boxesGUIPointer.setTheSelectedNumberBox(numShotsReqdNumberBox);
                    numShotsReqdNumberBox.doTheAction();
                } else if (ConvFunct.isAValidClick(theEvent)) {
                    bCGui.boxesGUIPointer.keyboardEnterNumber = 0;
                    bCGui.boxesGUIPointer.setTheSelectedNumberBox(numShotsReqdNumberBox);
                }
            }
        });

        // Press and both kinds of release all select the box and run doTheAction, so the fps
        // reaches the Intervalometer on press as well as on release.
        fpsSelector.addCallback(new CallbackListener() {
            @Override
            public void controlEvent(CallbackEvent theEvent) {
                if (theEvent.getAction() == ConvFunct.PRESSAction || theEvent.getAction() == ConvFunct.RELEASE || theEvent.getAction() == ConvFunct.RELEASE_OUT) {
                    bCGui.boxesGUIPointer.resetKeyboardNumber();
                    bCGui.boxesGUIPointer.setTheSelectedNumberBox(fpsSelector);
                    fpsSelector.doTheAction();
                }
            }
        });

        fpsSelector.setRunnable(new Runnable() {
            @Override
            public void run() {
                theIntervalometer.updateFPS((int) fpsSelector.getValue());
            }
        });

        // Writes the Intervalometer's interval, totalDuration, playbackTime and numShots fields
        // directly to 0 instead of using its update methods, then redraws through updateDisplay.
        // It also restores fps to 24, bulb time to the default, and the intervalometer repeats and
        // period in the settings to 0.
        resetIntervalometerButton.addCallback(new CallbackListener() {
            @Override
            public void controlEvent(CallbackEvent theEvent) {
                if (ConvFunct.isAValidClick(theEvent)) {
                    theIntervalometer.interval = 0;
                    theIntervalometer.totalDuration = 0;
                    theIntervalometer.playbackTime = 0;
                    theIntervalometer.numShots = 0;
                    theIntervalometer.updateDisplay();

                    fpsSelector.setValue(24);

                    // The settings are written before the box, so the box shows the value the
                    // settings actually hold.
                    bCGui.theCurrentSettings.setBulbTime(BoxGUIConstants.DEFAULT_BULB_TIME);
                    bulbTimeNumberBox.setValue(bCGui.theCurrentSettings.getBulbTime());

                    bCGui.theCurrentSettings.setIntervalometerRepeats(0);
                    bCGui.theCurrentSettings.setIntervalometerTimePeriodMils(0);

                    // Runs last so the bulb-time recompute sees the default bulb time and the
                    // zeroed counts.
                    calculateAndUpdateBulbTimeDelta();
                }
            }
        });

        // The start-delay boxes react only to drags, and each drag sends all three fields as
        // hours, minutes and seconds. Their bounds of 23 and 59 keep each field inside a single
        // day.
        for(byte b=0;b<3;b++){
            startTimeNumberBoxes[b].addCallback(new CallbackListener() {
                @Override
                public void controlEvent(CallbackEvent theEvent) {
                    if(ConvFunct.isAValidDrag(theEvent)){
                        theIntervalometer.updateStartTime(((int)startTimeHoursNumberbox.getValue()),((int)startTimeMinutesNumberbox.getValue()),((int)startTimeSecondsNumberbox.getValue()));
                    }
                }
            });
        }

        // Turning the toggle on forces focusBeforeFireToggle off and runs that toggle's behaviour
        // so the off state takes effect. It then locks the toggle so it cannot be turned back on.
        // Turning it off only unlocks it and leaves its state as it is.
        plugIntervalometerToSequencerToggle.addCallback(new CallbackListener() {
            @Override
            public void controlEvent(CallbackEvent theEvent) {
                if(ConvFunct.isAValidClick(theEvent)){
                    if(plugIntervalometerToSequencerToggle.getBooleanValue()) {
                        bCGui.boxesGUIPointer.focusBeforeFireToggle.setState(false);
                        bCGui.boxesGUIPointer.focusBeforeFireToggleBehaviour();
                        bCGui.boxesGUIPointer.focusBeforeFireToggle.setLock(true);
                    }
                    else{
                        bCGui.boxesGUIPointer.focusBeforeFireToggle.setLock(false);
                    }
                }
            }
        });

    }

    /**
     * Queues the update instead of writing the boxes at once, so the writes happen when theApp
     * runs its queued GUI changes. The bulb time is read from the settings at that point, not when
     * this method is called. The long shot count is widened to float by setValue.
     */
    public void updateBulbTimeAndNumShotsNumberBoxes(long shotIn) {
        bCGui.boxesGUIPointer.theApp.addGUIChange(new Runnable() {
            @Override
            public void run() {
                numShotsReqdNumberBox.setValue(shotIn);
                bulbTimeNumberBox.setValue(bCGui.theCurrentSettings.getBulbTime());
            }
        });
    }

    /**
     * Queued like the other updates; the start and end bulb-time values are read when the queued
     * change runs.
     */
    public void calculateAndUpdateBulbTimeDelta() {
        bCGui.boxesGUIPointer.theApp.addGUIChange(new Runnable() {
            @Override
            public void run() {
                theIntervalometer.setNewBulbTimes(bulbTimeNumberBox.getValue(), finalBulbTimeNumberBox.getValue());
            }
        });
    }

    /**
     * Queues a write of the shot count only; unlike updateBulbTimeAndNumShotsNumberBoxes, it
     * leaves the bulb-time box untouched.
     */
    public void setNumShotsBackTo(long numShots) {
        bCGui.boxesGUIPointer.theApp.addGUIChange(new Runnable() {
            @Override
            public void run() {
                numShotsReqdNumberBox.setValue(numShots);
            }
        });
    }



}
