package selroNo;

/**
 * One physical box reached over serial. Commands are short ASCII strings, mostly a letter code, an
 * optional argument and "\n". Replies arrive as lines of the form "Key: [value]", which
 * getInterestingStringFromBox reads.
 */
public class TriggerBox extends SerialHelper{
    private int ID;
    private String boxName = "";
    public boolean succesFocus = false;
    int standardPause = 30;
    int maxRepeats = 15;
    boolean isMasterBox;

    int bulbTimeObject = 0;

    boolean isGreenMode = false;

    /**
     * Exact tokens the box uses in replies for an enabled or disabled flag. A bracketed value
     * matching neither is logged and the caller's default is kept.
     */
    String boxCommsTrue = BoxGUIConstants.BOX_COMMS_TRUE;
    String boxCommsFalse = BoxGUIConstants.BOX_COMMS_FALSE;


    //thread to fire the box when tic happens
    Thread fireThread;
    FocusThread focusThread;
    StartSerialThread serialStartThread;
    IsThisATriggerBoxThread isThisABoxThread;
    SendIDToBoxThread sendIdToBoxThread;
    GetNameFromBoxThread getNameFromBoxThread;
    ClearBuffererThread clearBuffThread;
    WriteSettingsDescriptorThread writeSettingsDescriptorThread;
    GenericInstructionThread genericInstructionThread;
    WaitForTenFourThread waitForTenFourThread;

    /**
     * These threads are built in advance and started later. A Thread can be started only once, so
     * the refresh methods must build a new one before each further use.
     */
    public TriggerBox(){
        refreshFireNowThread();
        refreshSerialThread();
        isMasterBox = false;
    }

    public int getTBObjectID() {
        return ID;
    }

    /**
     * push a name to the box, retrying until the box answers with 10-4
     *
     * @param theName name to be pushed to box
     * @return true if received 10-4 from the box
     */
    public boolean pushNameToBox(String theName) {
        int tries = 0;
        boolean success = false;
        if (isEnabled()) {
            // Each attempt resends the whole name, then waits standardPause (30 ms) plus whatever
            // waitForTenFour spends. There are at most maxRepeats (15) sends. A disabled box gets
            // nothing and false is returned.
            do {
                sendInstruction("n" + theName + "\n");
                ConvFunct.delayMils(standardPause);
                success = waitForTenFour();
                tries++;
            } while (!success && tries < maxRepeats);
            return success;
        }
        return success;
    }

    /**
     * Call before each fire, because a started thread cannot be started again.
     */
    public void refreshFireNowThread() {
        fireThread = new SendGoSignalThread(this);
    }

    public void sendFocus(boolean focusEN) {
        focusThread = new FocusThread(this, focusEN);
        focusThread.start();
    }

    public void setBoxObjectID(int theID) {
        ID = theID;
    }

    public void sendIdToBox(int theID) {
        sendIdToBoxThread = new SendIDToBoxThread(this, theID);
        sendIdToBoxThread.start();
    }

    /**
     * Written on the caller's thread. Most setters here go through the generic instruction thread
     * instead.
     */
    public void fireNow() {
        sendInstruction("S\n");
    }

    public void readNameIntoObject() {
        getNameFromBoxThread = new GetNameFromBoxThread(this);
        getNameFromBoxThread.start();
    }


    public void readAndEchoSerial() {
        System.out.println("Rec:" + readAvailable());
    }

    /**
     * reads in all the delays, modes etc into a settingsdescriptor object and passes it up
     *
     * @return settingsdsc object
     */
    public SettingsDescriptor getSettingsDescriptorFromBox() {
        System.out.println("____________________");
        System.out.println("____________________");
        System.out.println("GETTING SETTINGS DESCRIPTOR FROM BOX WITH OBJECT ID: " + getTBObjectID());
        // This sends a query and consumes its reply before any setting is read, so it is not only
        // a log line.
        System.out.println("GETTING SETTINGS DESCRIPTOR FROM BOX WITH PHYSICAL ID: " + readIDFromBox());
        // After each read comes a 5 ms gap, then a wait for any generic-thread instruction still
        // running. This keeps a write in flight from interleaving its reply with the next query.
        int betweenSettingsDelay = 5;

        SettingsDescriptor sd = new SettingsDescriptor();
        sd.setBulbTime(getBulbTimeFromBox());
        ConvFunct.delayMils(betweenSettingsDelay);
        waitForGenericInstructionThreadToFinish();
        //read chain enable
        sd.setChainEnable(getChainEnableFromBox());
        ConvFunct.delayMils(betweenSettingsDelay);
        waitForGenericInstructionThreadToFinish();
        //read in delay
        sd.setInDelayMils(readInDelayMilsFromBox());
        ConvFunct.delayMils(betweenSettingsDelay);
        waitForGenericInstructionThreadToFinish();
        //read link delay
        sd.setLinkDelayMils(readLinkDelayMilsFromBox());
        ConvFunct.delayMils(betweenSettingsDelay);
        waitForGenericInstructionThreadToFinish();
        //read mode
        sd.setWhichMode(getModeFromBox());
        ConvFunct.delayMils(betweenSettingsDelay);
        waitForGenericInstructionThreadToFinish();
        //read the focus and shutter enable arrays
        if (sd.getWhichMode() == BoxGUIConstants.INTERVAL_MODE) {
            //if the unit is in one shot mode read the two arrays and put them in the object
            boolean[] focusEnable = getFocusEnableArrayFromBox();
            boolean[] shutterEnable = getShutterEnableArrayFromBox();

            sd.getSequencer().setNumActiveStages(1);
            sd.getSequencer().setCurrentStageFocusEnableArray(focusEnable);
            sd.getSequencer().setCurrentStageShutterEnableArray(shutterEnable);

        } else if (sd.getWhichMode() == BoxGUIConstants.SEQUENCER_MODE) {
            //if the unit is in sequencer mode, read the entire arrays of settings...
            sd.getSequencer().setNumActiveStages(getNumSequenceStagesFromBox());

            ConvFunct.delayMils(betweenSettingsDelay);
            waitForGenericInstructionThreadToFinish();

            // Select stage i on the box ("j<i>") and wait for that instruction to finish before
            // reading, because the box answers for its current stage. The local sequencer index is
            // moved to i so the arrays land in the matching stage.
            for (int i = 0; i < sd.getSequencer().getNumActiveStages(); i++) {// for each stage, set the apropiate settings on the box and read them in
                sendWhichSequencerStage(i);

                waitForGenericInstructionThreadToFinish();
                ConvFunct.delayMils(betweenSettingsDelay);

                waitForGenericInstructionThreadToFinish();

                sd.getSequencer().setCurrentStageIndex(i);
                ConvFunct.delayMils(betweenSettingsDelay);
                waitForGenericInstructionThreadToFinish();

                sd.getSequencer().setCurrentStageDelaysArray(getDelaysArrayFromBox());
                ConvFunct.delayMils(betweenSettingsDelay);
                waitForGenericInstructionThreadToFinish();

                sd.getSequencer().setCurrentStageFocusEnableArray(getFocusEnableArrayFromBox());
                ConvFunct.delayMils(betweenSettingsDelay);
                waitForGenericInstructionThreadToFinish();

                sd.getSequencer().setCurrentStageShutterEnableArray(getShutterEnableArrayFromBox());
                ConvFunct.delayMils(betweenSettingsDelay);
                waitForGenericInstructionThreadToFinish();

            }
            // Leaves both the box and the object on stage 0, so later per-stage writes hit the
            // first stage on both sides.
            sendWhichSequencerStage(0);// set the sequencer stage back to 0
            ConvFunct.delayMils(betweenSettingsDelay);
            waitForGenericInstructionThreadToFinish();
            sd.getSequencer().setCurrentStageIndex(0);// set the settin object index back to zero

        }
        return sd;
    }

    /**
     * write a settingsDescriptor to this box, will overwrite the slected properties
     *
     * @param sdIn settings to write
     */
    public void writeSettingsDescriptorToBox(SettingsDescriptor sdIn) {
        writeSettingsDescriptorThread = new WriteSettingsDescriptorThread(this, sdIn);
        writeSettingsDescriptorThread.start();
    }

    /**
     * toggle box light module
     *
     * @param lightOn true turn light ON
     * @return always true
     */
    public boolean pushLightSettingToBox(boolean lightOn) {
        if (lightOn) {
            // The instruction is only handed to a thread, so the method returns before the box
            // acts. The return value says nothing about whether it did.
            sendInstructionInGenericThread("l1\n");
            return true;
        } else {
            sendInstructionInGenericThread("l0\n");
            return true;
        }
    }

    /**
     * box can store many stages in its memory, this command selects which stage you want to work with
     *
     * @param whichStageIndex index of the sequencer stage to set.
     */
    public void sendWhichSequencerStage(int whichStageIndex) {
        // Asynchronous. A read that depends on the selected stage must first call
        // waitForGenericInstructionThreadToFinish.
        sendInstructionInGenericThread("j" + whichStageIndex + "\n");
    }

    /**
     * if there are more than 1 boxes connected to the master pc, it is essential to be able to identify which one is which...
     * this blinks the box light so it can be recognised
     */
    public void identifyBox() {
        identifyBox(2);
    }

    /**
     * Blocks the caller for 400 ms per blink, for example 800 ms for the default of 2. The last
     * instruction sent is always "l1".
     */
    public void identifyBox(int howMany) {
        for (int i = 0; i < howMany; i++) {
            sendInstruction("l0");
            ConvFunct.delayMils(200);
            sendInstruction("l1");
            ConvFunct.delayMils(200);
        }
    }

    public String toString() {
        String s = "<TriggerBox-{ObjectID: " + getTBObjectID() + " -- ";
        s += "ObjectName:";
        s += getNameStringFromBoxObject() + "}";
        return s;
    }

    /**
     * @return the number of active stages currently stored in the boxes memory
     */
    public int getHowManyActiveStages() {
        // Falls back to 1 when the reply does not parse, including the "" returned after a
        // timed-out read.
        sendInstruction("W");
        int stage = 1;
        String intString = getInterestingStringFromBox("NM_ACTV_STG");// get interesting string, anything between [...]
        try {
            stage = Integer.parseInt(intString);
        } catch (NumberFormatException except) {
            System.err.println("ERR: numberformaterror");
        }
        return stage;
    }

    /**
     * add new sequencer stage
     */
    public void addStage() {
        sendInstructionInGenericThread("P");
    }

    /**
     * delete this stage from this boxe's memory
     */
    public void removeCurrentBoxStage() {
        sendInstructionInGenericThread("U");
    }

    /**
     * one stop convenience fuction to delay the current thread
     *
     * @param theMillis delay time in millis
     */
    protected void waitMillis(int theMillis) {
        ConvFunct.delayMils(theMillis);
    }

    /**
     * conveniently implemented sendstring, exploding to writeString.
     *
     * @param instruction string to be written to the box
     * @return true in case of success.
     */
    public boolean sendInstruction(String instruction) {
        // Drops unread input first so the next reply read belongs to this instruction. Otherwise a
        // late line from an earlier command could be matched.
        readAvailable();//clear the buffer
        return writeString(instruction);
    }

    /**
     * send delay len 6 int array to thebox. instead of looping and sending them individually, the entire thing is craetet an sent in one command.
     *
     * @param delaysIn delays that should be sent to the box
     */
    public void sendDelaysArray(int[] delaysIn) {
        // delaysIn needs at least 6 entries and only the first 6 are sent. For example
        // {10,20,0,0,0,5} becomes "d10 20 0 0 0 5 \n", trailing space included. This one does not
        // wait for tenFour.
        String sendString = "d";//d for delay
        for (int i = 0; i < BoxGUIConstants.NUM_OUTPUTS_PER_BOX; i++) {
            sendString += "" + delaysIn[i] + " ";
        }
        sendInstructionInGenericThread(sendString + "\n", false);
    }

    /**
     * send the shutter enable array to the box
     */
    public void sendShutterEnableArray(boolean[] shEnable) {
        // One '0' or '1' per channel. For example {true,false,true} is sent as "s101\n".
        sendInstructionInGenericThread("s" + makeStringFromBooleanArray(shEnable) + "\n");
    }

    public void sendFocusEnableArray(boolean[] fcEnable) {
        sendInstructionInGenericThread("f" + makeStringFromBooleanArray(fcEnable) + "\n");
    }

    /**
     * ask the box which lights are set to fire in one shot or sequencer...
     *
     * @return focus enable per channel
     */
    public boolean[] getFocusEnableArrayFromBox() {
        // All six channels start enabled. They stay true if the reply is missing, splits into
        // other than 6 tokens, or holds a token matching neither flag string.
        boolean[] focusArrayRet = new boolean[]{true, true, true, true, true, true};
        sendInstruction("V\n");
        waitMillis(standardPause);
        String dataRead = getInterestingStringFromBox("FocusArray");

        String[] dataSplit = dataRead.split(" ");
        if (dataSplit.length == BoxGUIConstants.NUM_OUTPUTS_PER_BOX) {
            for (byte b = 0; b < dataSplit.length; b++) {
                dataSplit[b].trim();
                if (dataSplit[b].equals(boxCommsTrue)) {
                    focusArrayRet[b] = true;
                } else if (dataSplit[b].equals(boxCommsFalse)) {
                    focusArrayRet[b] = false;
                } else {
                    System.err.println("focus array error");
                }
            }
        } else {
            System.err.println("didn't recieve enough data when asking for focus enable array");
        }
        return focusArrayRet;
    }

    /**
     * return the name as set in the boxes memory
     *
     * @return the box name, or " " if none is set
     */
    public String getBoxName() {
        // A single space, not "", is returned when nothing came back. An unset name and a timeout
        // therefore look the same.
        String boxNameRead = " ";
        sendInstruction("N\n");
        waitMillis(standardPause);
        String interestingString = getInterestingStringFromBox("BoxName");//ask for this
        if (interestingString.length() > 0) {
            boxNameRead = interestingString;
        } else {
            System.err.println("boxName is not set");
        }
        return boxNameRead;
    }

    public void setObjectNameFromBox() {
        //gets the name of the box from the physical box and stores it in the box's java object
        boxName = getBoxName();
    }

    public void setObjectName(String nameIn) {
        //sets the name of the box in the master app's java object
        //doesnt change the phisical box
        boxName = nameIn;
    }

    public String getNameStringFromBoxObject() {
        //just return the string of the name thats stored in the java object
        return boxName;
    }

    /**
     * return weather or not the light is set enabled in the box...
     *
     * @return true if on
     */
    public boolean getBoxLightEnabled() {
        // Stays true when the reply matches neither flag string, including an empty reply.
        boolean isLightOn = true;
        sendInstruction("L\n");
        waitMillis(standardPause);
        String lightString = getInterestingStringFromBox("Light");
        if (lightString.equals(boxCommsTrue)) {
            isLightOn = true;
        } else if (lightString.equals(boxCommsFalse)) {
            isLightOn = false;
        } else {
            System.err.println("error while reading light enable");
            System.err.println("lightString rec: " + lightString);
        }

        return isLightOn;
    }

    public int getModeFromBox() {
        // -1 marks an unreadable mode. getSettingsDescriptorFromBox then reads no enable arrays.
        int modeRead = -1;
        sendInstruction("M\n");
        waitMillis(standardPause);
        String modeString = getInterestingStringFromBox("Mode").trim();
        try {
            modeRead = Integer.parseInt(modeString);
        } catch (NumberFormatException e) {
            System.err.println("ERR: while reading mode string");
        }
        return modeRead;
    }

    public void sendInDelayMils(int milsIn) {
        sendInstructionInGenericThread("z" + milsIn + "\n");
    }

    public void sendLinkDelayMils(int milsIn) {
        sendInstructionInGenericThread("x" + milsIn + "\n");
    }

    /**
     * change the mode with what you're sending, boxes do different exposures accordingly...
     *
     * @param modeIn 0 one shot, 1 chain, 2 sequencer
     */
    public void sendMode(int modeIn) {
        sendInstructionInGenericThread("m" + modeIn + "\n");
    }

    /**
     * ask the box to write its settings to eeprom
     *
     * @param enab true write to eeprom
     */
    void sendEEPROMWrite(boolean enab) {
        // Only true sends anything. The pause covers standardPause after starting the thread, not
        // the thread's completion.
        if (enab) {
            sendInstructionInGenericThread("O\n");
            waitMillis(standardPause);
        }
    }

    public void sendEEPROMRead() {
        sendInstructionInGenericThread("R\n");
    }

    /**
     * fetch the teporal distance of the triggers within a sequence
     *
     * @return in delay in millis, 0 on error
     */
    public int readInDelayMilsFromBox() {
        // 0 is also a legal delay, so a failed read cannot be told apart from a real 0.
        int inDelayMils = 0;
        sendInstruction("Z\n");
        waitMillis(standardPause);
        String stringRead = getInterestingStringFromBox("InDelayMils");
        try {
            inDelayMils = Integer.parseInt(stringRead);
        } catch (NumberFormatException e) {
            System.err.println("error while reading in Delay Mils");
        }
        return inDelayMils;
    }

    public int readLinkDelayMilsFromBox() {
        int linkDelayMils = 0;
        sendInstruction("X\n");
        waitMillis(standardPause);
        String stringRead = getInterestingStringFromBox("LinkDelayMils").trim();
        try {
            linkDelayMils = Integer.parseInt(stringRead);
        } catch (NumberFormatException e) {
            System.err.println("error while reading link Delay Mils");
        }
        return linkDelayMils;
    }


    public int readIDFromBox() {
        // 0 is returned when the ID cannot be parsed.
        int iDRead = 0;
        sendInstruction("I\n");
        waitMillis(standardPause);
        String stringRead = getInterestingStringFromBox("BoxID").trim();
        System.out.println("stringRead:" + stringRead);
        try {
            iDRead = Integer.parseInt(stringRead);
        } catch (NumberFormatException e) {
            System.err.println("error while reading BoxID");
        }
        return iDRead;
    }

    public String getIDString() {
        return "" + getTBObjectID();
    }

    public boolean getChainEnableFromBox() {
        boolean chainEnableRead = true;
        sendInstruction("K\n");
        waitMillis(standardPause);
        String chainString = getInterestingStringFromBox("chainEnable").trim();
        if (chainString.equals(boxCommsTrue)) {
            chainEnableRead = true;
        } else if (chainString.equals(boxCommsFalse)) {
            chainEnableRead = false;
        } else {
            System.err.println("error while reading chain enable");
        }
        return chainEnableRead;
    }

    /**
     * ask/reaad the box how many sequencer elements it has...
     *
     * @return number of sequencer stages, 1 on error
     */
    public int getNumSequenceStagesFromBox() {
        // Waits only 10 ms rather than standardPause. getInterestingStringFromBox keeps polling on
        // its own.
        int toReturn = 1;
        sendInstruction("W\n");
        ConvFunct.delayMils(10);
        String dataString = getInterestingStringFromBox("NM_ACTV_STG");//contains anything between [...]
        try {
            toReturn = Integer.parseInt(dataString);
        } catch (NumberFormatException e) {
            System.err.println("ERR: numberformat exception while looking for number of box stages");
            System.err.println("\t \t Parsing: " + dataString);
        }
        return toReturn;
    }

    public void sendChainEnableToBox(boolean chaining) {
        String instruction;
        if (chaining) {
            instruction = "k1";
        } else {
            instruction = "k0";
        }
        sendInstructionInGenericThread(instruction + "\n", false);
    }

    /**
     * An empty array gives "".
     */
    public String makeStringFromBooleanArray(boolean[] blAry) {
        String toReturn = "";
        for (int i = 0; i < blAry.length; i++) {
            if (blAry[i]) {
                toReturn += "1";
            } else {
                toReturn += "0";
            }
        }
        return toReturn;
    }

    public void sendBulbTime(int time) {
        // The cached value is updated as soon as the instruction is queued, before the box has
        // taken it.
        sendInstructionInGenericThread("b" + time + " \n");
        bulbTimeObject = time;
    }

    public int getBulbTimeFromBox() {
        // 1 is returned when the reply cannot be parsed.
        int bulbTime = 1;
        sendInstruction("B\n");
        waitMillis(standardPause);
        String dataString = getInterestingStringFromBox("BulbTime");
        try {
            bulbTime = Integer.parseInt(dataString);
        } catch (NumberFormatException e) {
            System.err.println("error while reading bulbtime");
        }
        return bulbTime;
    }

    /**
     * ask the arduino for the delays array
     *
     * @return the six delays, 0 where unreadable
     */
    public int[] getDelaysArrayFromBox() {

        int[] delays = {0, 0, 0, 0, 0, 0};
        sendInstruction("D\n");
        // A triple pause (90 ms), since this reply carries six numbers.
        waitMillis(standardPause * 3);
        String dataString = getInterestingStringFromBox("Delays");//contains anything between [...]
        String[] delaysStrings = dataString.split(" ");
        if (delaysStrings.length == BoxGUIConstants.NUM_OUTPUTS_PER_BOX) {
            for (byte b = 0; b < BoxGUIConstants.NUM_OUTPUTS_PER_BOX; b++) {
                try {
                    delays[b] = Integer.parseInt(delaysStrings[b].trim());
                } catch (NumberFormatException e) {
                    delays[b] = 0;//if there somehow isnt a number, this will happen
                }
            }
        } else {
            System.err.println("interesting string not correct");
        }
        return delays;
    }

    /**
     * Check if the incoming string is 10-4.
     *
     * @return true if 10-4 was received
     */
    public boolean waitForTenFour() {
        // Polls readAvailable at 100 ms intervals, up to maxTries (10). Each read consumes the
        // buffer, so whatever else arrives with the reply is discarded.
        boolean allGood = false;
        int tries = 0;
        int maxTries = 10;
        String s = "";
        while (tries < maxTries && !allGood) {
            ConvFunct.delayMils(100);
            s = readAvailable(); //read the buffer after waiting
            System.out.print("REC:{" + s + "}"); //===REPORT
            tries++;
            // check if read buffer something received
            if (s.length() > 0) { //if buffer is not empty
                String[] lines = s.split("\n"); //split at new lines into a list
                if (lines.length > 1) {
                    for (byte b = 0; b < lines.length; b++) {//===REPORT
                        System.out.println("lines[" + b + "]:" + lines[b]);////===REPORT
                    }
                }
                for (String line : lines) {
                    if (line.startsWith("tenFour")) {
                        allGood = true;
                        System.out.println("OK");//===REPORT
                        return true;
                    } else if (line.startsWith("t")) {
                        // partial reply, wait a bit and append the rest
                        ConvFunct.delayMils(5);
                        line += readAvailable();
                        if (line.startsWith("tenFour")) {
                            allGood = true;
                            System.out.println("OK");//===REPORT
                            return true;
                        }
                    }
                }
            }
            if (!allGood) {
                System.err.println(">>> NO TEN FOUR FROM:" + ID);
                return false;
            } else {
                System.err.println(">>> NO TEN FOUR FROM:" + ID);//===REPORT
            }
        }
        return false;
    }

    /**
     * read the String sent by the box that is found between ( [...] ), return it as a string
     *
     * @param lookingFor string to search for as an identifier of a line
     * @return the text between the brackets, or "" if nothing was found
     */
    public String getInterestingStringFromBox(String lookingFor) {//looks for a string of chars between brakets and returns it
        // Polls up to 30 times, standardPause (30 ms) apart, so about 900 ms before giving up with
        // "". Each poll consumes the buffer, so lines for other keys are dropped. For example
        // "Mode: [2]" read with "Mode" returns "2".
        String returnString = "";
        byte tries = 0;
        boolean success = false;
        while (tries < 30 && !success) {
            tries++;
            returnString = "";
            waitMillis(standardPause);
            String[] inStrings = readAvailable().split("\n");
            String interestingLine = "";
            String[] twoHalves = new String[]{""};
            for (byte b = 0; b < inStrings.length; b++) {
                // Matching is by prefix, so a key is also matched by any longer key that begins
                // with it.
                if (inStrings[b].startsWith(lookingFor)) {//look for relavant data in the list
                    interestingLine = inStrings[b];
                    // A line the read cut off is completed by the next reads, within the same tries.
                    while (interestingLine.indexOf(']') < 0 && tries++ < 30) {
                        waitMillis(standardPause);
                        interestingLine += readAvailable();
                    }
                    if (interestingLine.indexOf(']') < 0) {
                        break;
                    }
                    System.out.println("interestingLine:" + interestingLine);
                    twoHalves = interestingLine.split(":");
                    System.out.println("Saving:" + interestingLine);
                    // Only the text between the first and second ':' is used. A value that
                    // contains ':' is cut short.
                    String dataString = twoHalves[1].trim();//if this had any significance, the program would crash anyways, so no 0 list length test
                    // Takes the text from the first '[' to the first ']'. Without '[', indexOf
                    // gives -1 and the copy starts at 0.
                    dataString = dataString.substring((dataString.indexOf('[') + 1), dataString.indexOf(']'));
                    System.out.println("dataString:" + dataString);
                    return dataString.trim();
                }
            }
        }
        return returnString; //nothing found, exit gracefully
    }

    /**
     * ask the box which shutters are enabled
     *
     * @return shutter enable per channel
     */
    public boolean[] getShutterEnableArrayFromBox() {
        boolean[] shutterArrayRet = new boolean[]{true, true, true, true, true, true};
        sendInstruction("G\n");
        waitMillis(standardPause);
        String dataRead = getInterestingStringFromBox("ShutterArray");
        String[] dataSplit = dataRead.split(" ");
        if (dataSplit.length == BoxGUIConstants.NUM_OUTPUTS_PER_BOX) {
            for (byte b = 0; b < dataSplit.length; b++) {
                dataSplit[b].trim();
                if (dataSplit[b].equals(boxCommsTrue)) {
                    shutterArrayRet[b] = true;
                } else if (dataSplit[b].equals(boxCommsFalse)) {
                    shutterArrayRet[b] = false;
                } else {
                    System.err.println("focus array error");
                }
            }
        } else {
            System.err.println("error reading shutter enable array");
        }
        return shutterArrayRet;
    }

    protected void clearBuffer() {
        clearBuffThread = new ClearBuffererThread(this);
        clearBuffThread.start();
    }

    public void refreshSerialThread() {
        serialStartThread = new StartSerialThread(this);
        //creates a new thread for starting search on serial ports
    }

    /**
     * The index is set before start(). A second start() on the same thread throws
     * IllegalThreadStateException, so refreshSerialThread must be called between searches.
     */
    public void startSerialThread(int listIndex) {
        //start searching on preconstructed thread
        serialStartThread.whereIndex = listIndex;
        serialStartThread.start();
    }

    public void refreshIsThisABoxThread() {
        isThisABoxThread = new IsThisATriggerBoxThread(this);
    }

    /**
     * Needs refreshIsThisABoxThread before each run, for the same single-start reason.
     */
    public void startThisBoxSearch() {
        isThisABoxThread.start();
    }

    public void resetBoxSequencer() {
        sendInstructionInGenericThread("T\n", true);
    }

    public boolean isMaster() {
        return isMasterBox;
    }

    /**
     * Each call replaces genericInstructionThread, so waitForGenericInstructionThreadToFinish
     * waits only for the latest instruction.
     */
    public void sendInstructionInGenericThread(String instruction) {
        genericInstructionThread = new GenericInstructionThread(this, instruction);
        genericInstructionThread.start();
    }

    public void sendInstructionInGenericThread(String instruction, boolean waitForTenFourFlag) {
        genericInstructionThread = new GenericInstructionThread(this, instruction, waitForTenFourFlag);
        genericInstructionThread.start();
    }

    /**
     * Spins without sleeping for up to 400 ms until git stops running. On timeout it only logs,
     * and git keeps running.
     */
    public void blockThreadUntilTenFourOrTimeout(GenericInstructionThread git) {
        long startMillis = System.currentTimeMillis();
        long timeout = 400;
        boolean timeoutFlag = false;
        while (git.isRunning() && (timeoutFlag == false)) {
            // busy wait until the thread finishes or the timeout passes
            if (git.isRunning() == false) {
                return;
            }
            if (System.currentTimeMillis() - startMillis > timeout) {
                timeoutFlag = true;
                System.err.println(">>>noTenFour<<<");
                return;
            }
        }

    }

    public void waitForTenFourInNewThread() {
        waitForTenFourThread = new WaitForTenFourThread(this);
        waitForTenFourThread.start();
    }

    /**
     * Polls every 5 ms with no timeout. It returns at once if no generic instruction was ever
     * started.
     */
    public void waitForGenericInstructionThreadToFinish() {
        if (genericInstructionThread != null) {
            while (genericInstructionThread.isAlive()) {
                ConvFunct.delayMils(5);
            }
        }
    }


    /**
     * ask arduino for its firmware version, it replies Version aaa.bbb, we return this as a float.
     * if box was not ready, -1 is returned
     *
     * @return firmware version
     */
    public float readFirmwareVersion() {
        // Expects exactly "Version <number>", for example "Version 1.6" giving 1.6f. Any other
        // shape returns -1, and a non-numeric second token makes Float.valueOf throw
        // NumberFormatException.
        sendInstruction("p\n");
        waitMillis(standardPause);

        String stringRead = readAvailable();
        if (stringRead.startsWith("Version")) { //ok, connectino established
            String[] splitBySpace = stringRead.split(" ");
            if (splitBySpace.length == 2) {
                String fwString = splitBySpace[1].trim(); //fwstring is only number andnot 'Version' etc
                float fwVersion = Float.valueOf(fwString);
                return fwVersion;
            } else {
                System.err.println("ERR: box responding, but insufficient data. " + getTheSerialPort().getSystemPortName() + " reports: " + stringRead);
                System.out.println("stringRead:" + stringRead);
                return -1;
            }
        } else {
            System.err.println("ERR: couldn't read firmware version at:" + getTheSerialPort().getSystemPortName());
            return -1;
        }
    }

    public FocusThread getFocusThread() {
        return focusThread;
    }
}
