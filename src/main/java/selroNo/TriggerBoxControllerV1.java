package selroNo;

import Convenience.ConFunct;

import genUtils.MultiStreamer;

import java.util.ArrayList;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;

/**
 * Processing sketch: runSketch calls settings, then setup, then draw about 20 times a second.
 */
public class TriggerBoxControllerV1 extends PApplet {

    private PImage esperLogo;
    private BoxesGUI bGUI;

    private ArrayList<Runnable> preDrawTasks;

    PFont font;
    private static final String VERSION = "1.6";
    private static final String progDesc = "Trigger Box Controller, Version ";

    public static void main(String[] args) {
        String logFileName = "TriggerBoxControllerLogs-" + ConFunct.getDateTimeString() + ".txt";
        String dir = "data/logFells/";
        ConFunct.createFile(dir, logFileName);
        // A nonzero result means the log file streams were not set up. Startup continues anyway.
        int streamsResult = MultiStreamer.initialiseStreams(dir + logFileName);
        if (streamsResult != 0) {
            System.err.println("ERR: No logger initialised");
        }
        String[] sketchArgs = new String[]{"MAIN"};
        System.out.println("Starting Main Trigger Box Controller");
        System.out.println(progDesc + VERSION);
        System.out.println("Millisecond numberboxes now enabled...");
        System.out.println("Return codes now verbose...");
        PApplet.runSketch(sketchArgs, new TriggerBoxControllerV1());
    }

    @Override
    public void settings() {
        size(BoxGUIConstants.PROGRAM_WIDTH, BoxGUIConstants.PROGRAM_HEIGHT);
    }

    @Override
    public void setup() {
        font = createFont("DIN1451-36breit.ttf", BoxGUIConstants.FONT_SIZE);
        preDrawTasks = new ArrayList<>();

        final int logoHeight = 47;
        try {
            esperLogo = new PImage();
            esperLogo = loadImage("ESPER_LOGO.jpg");
            // A width of 0 makes Processing keep the aspect ratio at 47 px high. If loadImage
            // returned null, this call throws NullPointerException, which is caught below.
            esperLogo.resize(0, logoHeight);
        } catch (NullPointerException npe) {
            System.err.println("ERR: couldn't load logo image");
        }

        background(0);
        frameRate(20);
        bGUI = new BoxesGUI(this);

        stroke(255);
        try {
            surface.setIcon(loadImage("esperIcon.jpg"));
        } catch (NullPointerException e) {
            System.out.println("Oopsie poopsie, NPE when setting image");
        }

        surface.setResizable(false);

        prepareExitHandler();

    }


    @Override
    public void draw() {
        // Queued GUI changes run on the animation thread, oldest first, before each frame is
        // drawn.
        while (preDrawTasks.size() > 0) {
            preDrawTasks.get(0).run();
            preDrawTasks.remove(0);
        }
        background(0);
        if (esperLogo != null) { // a logo that could not be loaded is left out
            image(esperLogo, 10, 10);
        }

        bGUI.flashFunctionTick();

    }

    @Override
    public void keyPressed() {

        // While the name field has focus, every key is left to it.
        if (!bGUI.boxNameTextField.isFocus()) {// dont catch keypresses that are for the textfield
            if (key == 'm') { //m for mouse reporting
                System.out.println("Mouse: [" + mouseX + " , " + mouseY + "]");
            }
            if (key == 'c') { //c for color reporting
                loadPixels();
                System.out.println("Pixels:[" + mouseX + " " + mouseY + "] = " + get(mouseX, mouseY));
            }
            if (key == 'f') {  //f for blinking boxes reporting
                //go over all selected boxes and make their lights blink
                for (TriggerBox tb : bGUI.getTriggerBoxesInterface().getTheSelectedBoxes()) {
                    tb.identifyBox();
                }
            }
            try { //try to convert to a string integer
                // Only '0'–'9' parse. Any other key throws and is ignored.
                int keyNum = Integer.parseInt("" + key);
                bGUI.dealWithKeyNumber(keyNum);
            } catch (NumberFormatException nfe) {
                //ok, no problem, keypresses are not allways numbers
                ConFunct.pass();
            }
            if (key == BACKSPACE) {
                try {// let the program not crash if selectedNumberBox is null..
                    bGUI.resetSelectedNumberBox();//erase one place in the numberbox
                } catch (NullPointerException e) {
                    //nothing selected, do nothing
                }
            }
        }
    }

    //Synchronise GUI changes. Runnable calls to the GUI are saved here and executed later
    void addGUIChange(Runnable runnable) {
        preDrawTasks.add(runnable);
    }

    private void prepareExitHandler() {
        // Runs when the JVM exits, including closing the window, so every serial connection is
        // closed.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            System.out.println("Closing App and Shutting down connections to boxes.");
            bGUI.boxesInterface.closeConnectionToAllBoxes();
        }));

    }


}
