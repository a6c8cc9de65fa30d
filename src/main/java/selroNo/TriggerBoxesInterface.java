/*
 * Finds the trigger boxes attached to serial ports, gives each a unique ID and name, and sends
 * instructions to all of them or to the selected ones. searchSerialsForBoxes does the discovery:
 * it opens every port, clears its buffer, probes it, drops non-boxes and green-mode boxes, fixes
 * IDs and names, and replaces allBlueTriggerBoxes with the sorted result. Most other methods act
 * on that list or on theSelectedBoxes. They start one worker thread per box and then wait on each
 * box in turn, so all boxes work at once while the caller blocks. Progress text reaches the GUI
 * only through runOnMainThread, so with the no-argument constructor all progress output is
 * dropped.
 */
package selroNo;

import Convenience.ConFunct;

import genUtils.FirmwareProgressWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class TriggerBoxesInterface{

	/**
	 * allBlueTriggerBoxes holds every connected box, sorted by object ID, and is replaced by each
	 * scan; theSelectedBoxes is a subset of it, and index 0 after a scan is the master box.
	 */
	private ArrayList<TriggerBox> allBlueTriggerBoxes, theSelectedBoxes;
	FindAllTheBoxesThread findAllTheBoxesThread;
	BoxesGUI boxesGUIPointer;
	
	/**
	 * Milliseconds prefocusAndFireAll waits between its first and second instruction.
	 */
	int prefocusDelay = 700;
	
	public TriggerBoxesInterface(BoxesGUI boxesGUIPointerIn){
		boxesGUIPointer = boxesGUIPointerIn;
		allBlueTriggerBoxes = new ArrayList<TriggerBox>();
		theSelectedBoxes = new ArrayList<TriggerBox>();
		
	}
	
	public TriggerBoxesInterface(){
		allBlueTriggerBoxes = new ArrayList<TriggerBox>();
		theSelectedBoxes = new ArrayList<TriggerBox>();
		
	}
	
	public void lookForAllTheBoxes(){
			// The search runs on its own thread, so this method returns at once.
			findAllTheBoxesThread = new FindAllTheBoxesThread(this);
			// Set before start, so a caller waiting on it never sees the search as already over.
			findAllTheBoxesThread.isSearching = true;
			findAllTheBoxesThread.start();
	}
	
	/**
	 * Selectors are matched to boxes by position, so bSIn must be in the same order as
	 * allBlueTriggerBoxes. Entry i selects box i, and a list longer than the box list throws.
	 */
	public void setWhichBoxSelectedFromListOfBoxSelectors(ArrayList<BoxSelector> bSIn){
		theSelectedBoxes.clear();
		for(int i = 0; i < bSIn.size(); i++){
			if(bSIn.get(i).getToggle().getBooleanValue()){
				theSelectedBoxes.add(allBlueTriggerBoxes.get(i));
			}
		}
		
		System.out.println("<>Selected Boxes: <>");
		for(TriggerBox tb : theSelectedBoxes){
			System.out.println("" + tb.toString());
		}
		System.out.println("<>----------------<>");
	}
	
	public ArrayList<TriggerBox> getAllTriggerBoxes(){
		return allBlueTriggerBoxes;
	}
	
	public ArrayList<TriggerBox> getTheSelectedBoxes(){
		if(theSelectedBoxes == null){
			System.err.println("ERR: TheSelectedBoxes npe");
			return new ArrayList<TriggerBox>();
		}
		return theSelectedBoxes;
	}
	
	/**
	 * With nothing selected this returns a fresh, unconnected TriggerBox instead of null, so
	 * callers can still call methods on the result.
	 */
	public TriggerBox getTheFirstBox(){
		if(theSelectedBoxes.size() > 0){
			return theSelectedBoxes.get(0);
		}else{
			System.err.println("TriggerBox list is empty, probably because using fake boxes.");
			return new TriggerBox();
		}
	}
	
	public void reScan(){
		stopAllBoxes();
		searchSerialsForBoxes();
	}
	
	/**
	 * Returns false as soon as one box fails to confirm; boxes after it in the list are then not
	 * waited on.
	 */
	public boolean sendSelectedTenFourInstruction(String instructionString){
		// send to all selected boxes at once, then wait for each to confirm
		for(TriggerBox tb : theSelectedBoxes){
			tb.sendInstructionInGenericThread(instructionString);
		}
		for(TriggerBox tb : theSelectedBoxes){
			if(!tb.waitForTenFour()){
				return false;
			}
		}
		return true;
	}
	
	private int getNumBoxes(){
		return allBlueTriggerBoxes.size();
	}
	
	/**
	 * Blocks the caller for the whole scan, including about six seconds spent in drawResetDots, so
	 * it is meant to run off the GUI thread.
	 */
	public void searchSerialsForBoxes(){
		long prevMillis;
		ArrayList<TriggerBox> triggerBoxesBlue = new ArrayList<TriggerBox>();
		ArrayList<TriggerBox> allPorts = new ArrayList<TriggerBox>();
		TriggerBox tempTriggerBox = new TriggerBox();
		triggerBoxesBlue.clear();
		
		System.out.println("Ports list refreshed");
		int numCOMPorts = tempTriggerBox.printPortsList();
		
		System.out.println("numComPorts:" + numCOMPorts);
		setProgressIndicatorText("RESETTING " + numCOMPorts + " COM PORTS", true);
		
			
		// One TriggerBox per port index; each is bound to its port by startSerialThread(i) below.
		for(int i = 0 ; i < numCOMPorts; i++){
			allPorts.add(new TriggerBox());
		}
		// Every box lists the ports before any is opened: an open port can change the order of
		// another listing, and the index would then name another port.
		for(int i = 0 ; i < numCOMPorts; i++){
			System.out.println("opening port[index]: " + i);
			allPorts.get(i).startSerialThread(i);
		}
		// Gives the opened ports time to settle while dots are drawn; with 10 dots this takes 10 ×
		// 600 ms.
		drawResetDots(10);
		for(TriggerBox t : allPorts){
			t.clearBuffer();
		}
		
		
		// The buffer-clearing wait is capped at 10 s. After that the scan carries on even if some
		// clear threads are still running.
		prevMillis = System.currentTimeMillis();
		while(clearBufferThreadStillRunning(allPorts)){
			ConvFunct.delayMils(20);
			if(System.currentTimeMillis() - prevMillis > 10000){
				System.err.println("Inturrupted while waiting for buffers to clear");
				break;
			}
		}
		
		setProgressIndicatorText("CONFIRMING COM PORTS...", false);
		// refreshIsThisABoxThread is called first because a Java Thread can only be started once,
		// so each scan needs a new probe thread. Unlike the buffer wait, the loop below has no
		// timeout.
		for(int i = 0 ; i < numCOMPorts; i++){
			tempTriggerBox = allPorts.get(i);
			tempTriggerBox.refreshIsThisABoxThread();
			tempTriggerBox.isThisABoxThread.start();
		}
		
		long millisPrev = System.currentTimeMillis();
		while(areBoxesStillLooking(allPorts)){
			ConvFunct.delayMils(20);
		}
		long millisNow = System.currentTimeMillis();
		System.out.println("Have been searching for: " + (millisNow - millisPrev) + " millis");
	
		setProgressIndicatorText("BOX COMMS READY...", false);
		
		// remove all the non-boxes.
		for(int h = 0; h < allPorts.size(); h++){
			// h is stepped back after a removal so the element that moved into slot h is checked
			// too.
			if(!allPorts.get(h).isThisABoxThread.isASelroNo){
				allPorts.remove(h);
				h--;
			}
		}
		
		System.out.println("found these TriggerBoxes:");
		for(TriggerBox tb : allPorts){
			System.out.println(tb.toString());
		}
		
		// populate the triggerBoxesBlue with NON-GREEN boxes...
		for(TriggerBox tb : allPorts){
			// Boxes in green mode are left out of allBlueTriggerBoxes entirely, and their ports
			// closed; the probe closed those of the non-boxes.
			if(tb.isThisABoxThread.isASelroNo){
				if(!tb.isGreenMode){
					triggerBoxesBlue.add(tb);
				}else{
					tb.stopSerial();
				}
			}
		}
		
		
		// If the highest stored ID is greater than the box count, the IDs are reset to 0..n-1. For
		// example, two boxes reading 5 and 1 give maxID 5 > 2, so they become 0 and 1, with 40 ms
		// between sends.
		int maxID = 0;
		for(TriggerBox tb : triggerBoxesBlue){
			int idread = tb.readIDFromBox();
			if(idread > maxID){
				maxID = idread;
			}
		}
		
		if(maxID > triggerBoxesBlue.size()){
			for(int i = 0; i < triggerBoxesBlue.size(); i++){
				triggerBoxesBlue.get(i).setBoxObjectID(i);
				triggerBoxesBlue.get(i).sendIdToBox(i);
				ConFunct.waitMillis((float)40);
			}
		}
		
		// sort the list of boxes based on ID
		Collections.sort(triggerBoxesBlue, new Comparator<TriggerBox>() {
			public int compare(TriggerBox arg0, TriggerBox arg1) {
				return Integer.valueOf(arg0.getTBObjectID()).compareTo(Integer.valueOf(arg1.getTBObjectID()));
			}});
		
		
		
		System.err.println("BOXES AFTER SORTING");
		for(TriggerBox tb : triggerBoxesBlue){
			System.err.println(tb.toString());
		}
		
		// The list was just sorted by ID, so this array starts in ascending order, which
		// removeDuplicatesAndReassign relies on.
		int[] iDsReadIn = new int[triggerBoxesBlue.size()];
		for(byte b = 0; b < triggerBoxesBlue.size(); b++){
			iDsReadIn[b] = triggerBoxesBlue.get(b).getTBObjectID();
		}
		
		// Each call fixes one duplicate, and the re-sort keeps the largest ID last for the next
		// call. For example, {0,2,2} becomes {0,3,2}, which is sorted to {0,2,3}, and the next
		// call returns false.
		while(removeDuplicatesAndReassign(iDsReadIn)){
			Arrays.sort(iDsReadIn);
			System.out.println("sorted and re-assigned idArray:");
			for(byte r = 0; r < iDsReadIn.length; r++){
				System.out.print(iDsReadIn[r] + " ");
			}
			System.out.println();
		}
		
		// Array slot g maps to list slot g, and both are in ascending ID order, so each box keeps
		// its rank.
		assignIDsToBoxObjects(iDsReadIn, triggerBoxesBlue);
		
		// now actually send the IDS to the boxes.
		sendIDsToBoxes(triggerBoxesBlue);
		
		prevMillis = System.currentTimeMillis();

		System.out.println("finished scanning... found " + triggerBoxesBlue.size() + " Boxes");
		
		 setProgressIndicatorText("CLEANING DATA LINES...", false);
		
		// Reads and discards whatever is left in each port so that later replies start clean.
		for(TriggerBox tbTemp : triggerBoxesBlue){
			tbTemp.readAvailable();
		}
		
		// select the first box, make sure every box has a unique name and mark the first as master
		theSelectedBoxes.clear();
		// Only the first box in sorted order is selected and marked master; name fixing runs only
		// when at least one box was found.
		if(triggerBoxesBlue.size() > 0){
			theSelectedBoxes.add(triggerBoxesBlue.get(0));
			setProgressIndicatorText("GETTING BOX NAMES...", false);
			fillSpareBoxNames(triggerBoxesBlue);
			triggerBoxesBlue.get(0).isMasterBox = true;
			setProgressIndicatorText("READY", false);
			
		}
		
		// assign this list of triggerboxes to the interface object
		allBlueTriggerBoxes = triggerBoxesBlue;
		if(theSelectedBoxes.size() == 0){
			setProgressIndicatorText("NO BOXES FOUND", false);
		}else{
			setProgressIndicatorText("", true);
		}
		
		// clear out the allPortsList
		allPorts.clear();
	}
	
	/**
	 * Does nothing if the counts differ. Here they always match, because the array was built from
	 * the same list.
	 */
	private void assignIDsToBoxObjects(int[] iDsReadIn, ArrayList<TriggerBox> triggerBoxesBlue){
		if(iDsReadIn.length == triggerBoxesBlue.size()){
			for(byte g = 0; g < iDsReadIn.length; g++){
				triggerBoxesBlue.get(g).setBoxObjectID(iDsReadIn[g]);
			}
		}
	}
	
	/**
	 * Replaces the first duplicate it finds with the last element plus one and reports true; the
	 * caller must re-sort before calling again so that the last element is the maximum.
	 */
	private boolean removeDuplicatesAndReassign(int[] arryIn){
		
			for(byte b = 0; b < arryIn.length; b++){
				for(byte c = 0; c < arryIn.length; c++){
					if(b != c){
						if(arryIn[b] == arryIn[c]){
							arryIn[b] = arryIn[arryIn.length-1] + 1;
							return true;
						}
					}
				}
		}
		return false;
	}

	
	/**
	 * Also sleeps 10 ms per call, which adds to the caller's own polling delay.
	 */
	private boolean clearBufferThreadStillRunning(ArrayList<TriggerBox> listIn){
		try {
		    Thread.sleep(10);
		} catch (InterruptedException e) {
			System.err.println("interruped while clearing buffer");
		}
		for(TriggerBox tb : listIn){
			if(tb.clearBuffThread.isRunning){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns null, not an empty array, when no boxes are known.
	 */
	public String[] getBoxIDs(){
		int numBoxes = allBlueTriggerBoxes.size();
		if(numBoxes > 0){
			String[] outStrings = new String[numBoxes];
			for(int i = 0; i < numBoxes; i++){
				outStrings[i] = allBlueTriggerBoxes.get(i).getIDString();
			}
			return outStrings;
		}else{
			return null;
		}
	}
	
	public boolean hasActiveBox(){
		if(theSelectedBoxes != null){
			if(theSelectedBoxes.size() > 0){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns null when no box has this ID, so callers must check.
	 */
	public TriggerBox getTriggerBoxFromID(int idIn){
		for(TriggerBox tb : allBlueTriggerBoxes){
			if(tb.getTBObjectID() == idIn){
				return tb;
			}
		}
		System.err.println("ERR: NPE, getTriggerBoxFromID()");
		return null;
	}
	
	/**
	 * All fire threads are started before any is waited on, so the measured time covers only
	 * starting them, not the firing itself.
	 */
	public void fireAllShutters(){
		long[] timings = {0,0};
		timings[0] = System.nanoTime();
		for(int i = 0; i < this.getNumBoxes(); i++){
			allBlueTriggerBoxes.get(i).fireThread.start();
		}
		timings[1] = System.nanoTime();
			// Each box gets up to 100 ms in turn, so the worst case grows with the number of
			// boxes.
			for(TriggerBox tb : allBlueTriggerBoxes){
				int timeout = 100; // millis
				long millisStart = System.currentTimeMillis();
				while(System.currentTimeMillis() - millisStart < timeout && tb.fireThread.isAlive()){
					ConvFunct.delayMils(1);
				}
			}
		
		
		
		// pause for a moment
		try {
		    Thread.sleep(10);
		} catch (InterruptedException e) {
			System.err.println("ERR: Inturrupted while waiting for shutters to fire");
		}

		// A new fire thread is prepared for each box, since a started Thread cannot be started
		// again for the next firing.
		for(int i = 0; i < this.getNumBoxes(); i++){
			allBlueTriggerBoxes.get(i).readAndEchoSerial();
			allBlueTriggerBoxes.get(i).refreshFireNowThread();
		}
		System.out.println("All Shutters Fired, time taken: " + (timings[1] - timings[0])/1000 + " microseconds");
	}
	
	// send their IDs to them
	public void sendIDsToBoxes(ArrayList<TriggerBox> whichBoxes){
		// All sends are started first and then awaited; the wait loop has no timeout, so a send
		// thread that never ends blocks the caller.
		for(TriggerBox tb : whichBoxes){
			tb.sendIdToBox(tb.getTBObjectID());
		}
		for(TriggerBox tb : whichBoxes){
			while(tb.sendIdToBoxThread.isAlive()){
				ConvFunct.delayMils(5);
			}
		}
	}
	
	/**
	 * Does the same as fireAllShutters, but reads the list through getAllTriggerBoxes on each
	 * access.
	 */
	public void fireAllBoxesShutters(){
		long[] timings = {0,0};
		timings[0] = System.nanoTime();
		for(int i = 0; i < this.getAllTriggerBoxes().size(); i++){
			getAllTriggerBoxes().get(i).fireThread.start();
		}
		timings[1] = System.nanoTime();
			for(TriggerBox tb : getAllTriggerBoxes()){
				int timeout = 100; // millis
				long millisStart = System.currentTimeMillis();
				while(System.currentTimeMillis() - millisStart < timeout && tb.fireThread.isAlive()){
					ConvFunct.delayMils(1);
				}
			}
		
		
		
		// pause for a moment
		try {
		    Thread.sleep(10);
		} catch (InterruptedException e) {
			System.err.println("ERR: Inturrupted while waiting for shutters to fire");
		}

		for(int i = 0; i < this.getAllTriggerBoxes().size(); i++){
			getAllTriggerBoxes().get(i).readAndEchoSerial();
			getAllTriggerBoxes().get(i).refreshFireNowThread();
		}
		System.out.println("All Shutters Fired, time taken: " + (timings[1] - timings[0])/1000 + " microseconds");
	}
	
	/**
	 * Focus is sent to every box first, then each is awaited.
	 */
	public void sendAllFocus(boolean focusState){
		long millisFocusStart = System.currentTimeMillis();
		for(TriggerBox tb : allBlueTriggerBoxes){
			tb.sendFocus(focusState);
		}
		
		// The 300 ms limit starts again for each box and only ends the wait, with a logged error;
		// nothing is retried.
		for(TriggerBox tb : allBlueTriggerBoxes){
			long startTime = System.currentTimeMillis();
			long timeOut = 300;
			boolean timeOutFlag = false;
			while(tb.focusThread.isRunning && !timeOutFlag){
				if(System.currentTimeMillis() - startTime > timeOut){
					timeOutFlag = true;
					System.err.println("ERR: FOC_TIMOUT");
				}
				ConvFunct.delayMils(5);
				
					
			}
		}
		System.out.println("Focussed " + allBlueTriggerBoxes.size() + " outputs in " + (System.currentTimeMillis() - millisFocusStart) + " milliSeconds.");
		
	}
	
	/**
	 * Sends "F1" with confirmation, waits prefocusDelay, sends "S" without confirmation, waits
	 * bulbTimeIn plus 10 ms, then sends "F0" with confirmation. Each send goes to all boxes and
	 * finishes before its delay starts.
	 */
	public void prefocusAndFireAll(int bulbTimeIn){
		System.out.println("prefocusAndFireAll()");
		sendAllBoxesInstruction("F1\n", true);	
		waitForAllBoxesToFinish();
		ConvFunct.delayMils(prefocusDelay);
		sendAllBoxesInstruction("S\n", false);
		waitForAllBoxesToFinish();
		ConvFunct.delayMils(bulbTimeIn);
		ConvFunct.delayMils(10);
		sendAllBoxesInstruction("F0\n", true);
		waitForAllBoxesToFinish();
		
	}
	
	public int getPrefocusDelay(){
		return prefocusDelay;
	}
	
	private void sendAllBoxesInstruction(String instructionString, boolean shouldConfirm){
		for(TriggerBox tb : allBlueTriggerBoxes){
			tb.sendInstructionInGenericThread(instructionString, shouldConfirm);
		}
	}
	
	private void waitForAllBoxesToFinish(){
		for(TriggerBox tb : allBlueTriggerBoxes){
			tb.waitForGenericInstructionThreadToFinish();
		}
	}

	
	protected void stopAllBoxes(){
		if(allBlueTriggerBoxes != null){
			if(allBlueTriggerBoxes != null){
				if(allBlueTriggerBoxes.size() > 0){
					for(int i = 0; i < allBlueTriggerBoxes.size(); i++){
						allBlueTriggerBoxes.get(i).stopSerial();
					}
				}
				
			}
		}
	}	
	public void closeConnectionToAllBoxes(){
		stopAllBoxes();
	}
	
	/**
	 * Scans the whole list with no early exit; a null list counts as no match.
	 */
	public boolean isThisIDSameAsAnyOther(int foundID, ArrayList<TriggerBox> thefoundOnes){
		boolean isSame = false;
		if(thefoundOnes != null){
			for(int i = 0; i < thefoundOnes.size(); i++){
				if(thefoundOnes.get(i).getTBObjectID() == foundID){
					isSame = true;
				}
			}
		}
			
		return isSame;
	}
	
	/**
	 * Returns the lowest ID not used by any box. IDs {0,1}: the first pass moves 0 to 1 to 2, then
	 * a pass with no clash returns 2. An empty list returns 0, and only a null list returns 255.
	 */
	public int findNextFreeID(ArrayList<TriggerBox> theFoundOnes){
		// default value
		int freeID = 255;
		if(theFoundOnes != null){
			int theUniqueID = 0;
			boolean isItFree = false;
			while(!isItFree){
				boolean allsGood = true;
				for(int i = 0; i < theFoundOnes.size(); i++){
					if(isThisIDSameAsAnyOther(theUniqueID, theFoundOnes)){
						allsGood = false;
						theUniqueID++;
					}
				}
				if(allsGood == true){
					return theUniqueID;
				}
			}
		}
		return freeID;
	}

	public String[] getBoxNames(){
		for(TriggerBox tb : allBlueTriggerBoxes){
			// run() is called directly, not start(), so each name read runs on the calling thread
			// and finishes before the next begins.
			tb.getNameFromBoxThread = new GetNameFromBoxThread(tb);
			tb.getNameFromBoxThread.run();
		}
		while(areBoxesStillGettingNames()){
			ConvFunct.delayMils(20);
		}
		ArrayList<String> theNames = new ArrayList<String>();
		for(TriggerBox tb : allBlueTriggerBoxes){
			theNames.add(tb.getNameStringFromBoxObject());
		}
		String[] toReturn = new String[theNames.size()];
		for(int i = 0; i < toReturn.length; i++){
			toReturn[i] = theNames.get(i);
		}
		return toReturn;
	}
	
	public boolean areBoxesStillLooking(ArrayList<TriggerBox >allTheBoxes){
		for(TriggerBox tb : allTheBoxes){
			if(!tb.isThisABoxThread.isFinished){
				return true;
			}
		}
		return false;
	}
	
	public boolean areBoxesStillGettingNames(){
		for(TriggerBox tb : allBlueTriggerBoxes){
			if(tb.getNameFromBoxThread.isRunning){
				return true;
			}
		}
		return false;
	}
	public void deSelectAllBoxes(){
		theSelectedBoxes.clear();
	}
	
	/**
	 * Reads each box's name, fills in missing names and removes duplicates, then writes the whole
	 * set back only if something changed.
	 */
	private void fillSpareBoxNames(ArrayList<TriggerBox> foundBoxes){
		for(TriggerBox tb : foundBoxes){
			tb.readNameIntoObject();
		}
		ConvFunct.delayMils(100);
		int timeout = 200;
		long startMillis = System.currentTimeMillis();
		// startMillis is set once, so all boxes share a single 200 ms budget rather than getting
		// 200 ms each.
		for(TriggerBox tb : foundBoxes){
			while(tb.getNameFromBoxThread.isAlive() && System.currentTimeMillis() - startMillis < timeout){
				ConvFunct.delayMils(3);
			}
		}
		if(foundBoxes != null){
			waitForTheseBoxesToFinishGenericInstruction(foundBoxes);
		}
		boolean haveAnyChanged = false;
		String[] allFoundNames = new String[foundBoxes.size()];
		for(int i = 0; i < foundBoxes.size(); i++){
			allFoundNames[i] = foundBoxes.get(i).getNameStringFromBoxObject();
			// A null name or one of at most one character counts as missing and gets a generated
			// name.
			if(allFoundNames[i] == null || allFoundNames[i].length() <=1){
				allFoundNames[i] = findNextFreeName(allFoundNames);
				haveAnyChanged = true;
			}
		}
		
		// When slots i and j match, only slot i is renamed, so when the pair is met again as j,i
		// they no longer match. For example, {"A","A"} becomes {"Trigger Box 0","A"}.
		for(int i = 0; i < allFoundNames.length; i++){
			for(int j = 0; j < allFoundNames.length; j++){
				if(i != j){
					if(allFoundNames[i].equals(allFoundNames[j])){
						allFoundNames[i] = findNextFreeName(allFoundNames);
						haveAnyChanged = true;
					}
				}
			}
		}
		
		// Every box is rewritten with the "n" instruction, not only the renamed ones, and the
		// object name is set to match.
		if(haveAnyChanged){
			for(int i = 0; i < foundBoxes.size(); i++){
				foundBoxes.get(i).sendInstructionInGenericThread("n" + allFoundNames[i] + "\n");
				foundBoxes.get(i).setObjectName(allFoundNames[i]);
			}
			waitForTheseBoxesToFinishGenericInstruction(foundBoxes);
		}
	}
	
	/**
	 * Returns "Trigger Box " plus the lowest suffix from 0 upward not found in fromThese. For
	 * example, {"Trigger Box 0","Cam"} gives "Trigger Box 1"; null entries never match.
	 */
	public String findNextFreeName(String[] fromThese){
		String uniqueName = "";
		String prefix = "Trigger Box ";
		boolean haveFoundUniqueName = false; 
		int suffix = 0;
		
		while(!haveFoundUniqueName){
			boolean isUnique = true;
			uniqueName = prefix + suffix;
			for(String s : fromThese){
				if(uniqueName.equals(s)){
					isUnique = false;
				}
			}
			if(isUnique){
				return uniqueName;
			}else{
				suffix++;
				uniqueName = prefix + suffix;
			}
		}
		return uniqueName;
	}
	
	public String[] getBoxNamesFromObjects(){
		String[] namesToReturn = new String[allBlueTriggerBoxes.size()];
		for(int i = 0; i < allBlueTriggerBoxes.size(); i++){
			namesToReturn[i] = allBlueTriggerBoxes.get(i).getNameStringFromBoxObject();
		}
		return namesToReturn;
	}
	
	public void waitForTheseBoxesToFinishGenericInstruction(ArrayList<TriggerBox> theseOnes)
	{
		for(TriggerBox tb : theseOnes){
			if(tb != null){
				if(tb.genericInstructionThread != null){
					while(tb.genericInstructionThread.isAlive()){
						tb.waitMillis(1);
					}
				}
			}
		}
	}
	
	public boolean nameInBoxesInterface(String name){
		for(TriggerBox tb : allBlueTriggerBoxes){
			if(tb.getNameStringFromBoxObject().equals(name)){
				return true;
			}
		}
		return false;
	}
	
	public void waitForAllToFinishFiring(){
		for(TriggerBox tb : allBlueTriggerBoxes){
			tb.waitForGenericInstructionThreadToFinish();
	}
	}
	
	/**
	 * The label update is queued for the GUI thread, not done here.
	 */
	private void setProgressIndicatorText(final String s, final boolean reset){
		    runOnMainThread(new Runnable(){
				@Override
				public void run() {
					if(boxesGUIPointer != null){
						boxesGUIPointer.updateProgressText(s, reset);
					}
				}});
	}
	
	/**
	 * Each step appends index dots to the label's current text, so dots pile up: after three steps
	 * there are 0+1+2 = 3 extra dots. The 6000/numDots ms delay runs even with no GUI.
	 */
	private void drawResetDots(final int numDots){
		for(int i = 0; i < numDots; i++){
			final int index = i;
			runOnMainThread(new Runnable(){
				@Override
				public void run() {
					String currentText = boxesGUIPointer.progressTextLabel.getStringValue();
					String dots = "";
					for(int i = 0; i < index; i++){
						dots = dots + ".";
					}
					boxesGUIPointer.progressTextLabel.setText(currentText + dots);
				}});
			// Integer division: for numDots 10 this is 600 ms per step.
			ConvFunct.delayMils(6000/numDots);
		}
	}
	
	/**
	 * Hands r to the app's GUI change queue. With no GUI or no app, r is dropped and never runs,
	 * which is why queued runnables may use boxesGUIPointer without a check.
	 */
	protected void runOnMainThread(Runnable r){
		if(boxesGUIPointer != null){
			if(boxesGUIPointer.theApp != null){
				boxesGUIPointer.theApp.addGUIChange(r);
			}
		}
	}

	public void sendModeToSelected(int whichMode){
		for(TriggerBox tb : theSelectedBoxes){
			tb.sendMode(whichMode);
		}
		for(TriggerBox tb : theSelectedBoxes){
			tb.waitForGenericInstructionThreadToFinish();
		}
	}
	
	public void sendModeToAll(int whichMode){
		for(TriggerBox tb : allBlueTriggerBoxes){
			tb.sendMode(whichMode);
		}
		for(TriggerBox tb : allBlueTriggerBoxes){
			tb.waitForGenericInstructionThreadToFinish();
		}
	}
	
	/**
	 * The stage instruction is sent without confirmation; the later waitForTenFour results are
	 * ignored, so this method never reports failure.
	 */
	public void setAllBoxesToStage(int whichStageIndex){
		for(TriggerBox tb : allBlueTriggerBoxes){
			tb.sendInstructionInGenericThread("j" + whichStageIndex + "\n", false);
		}
		for(TriggerBox tb : allBlueTriggerBoxes){
			tb.waitForGenericInstructionThreadToFinish();
		}
		for(TriggerBox tb : allBlueTriggerBoxes){
			tb.waitForTenFour();
		}
	}
	
	public void checkIfFirmwareUpdateNeeded(){
		boolean anyUpdated = false;
		for(final TriggerBox tb : allBlueTriggerBoxes){
			float firmwareVersion = tb.readFirmwareVersion();
			// A negative version is never offered an update; the user is asked once for each box
			// that reports an older version.
			if(firmwareVersion < FirmwareUpdater.getLatestFirmwareVersion() && firmwareVersion >= 0){
				try {
				    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
				} catch (ClassNotFoundException | InstantiationException | IllegalAccessException
						| UnsupportedLookAndFeelException e) {
					e.printStackTrace();
				}
				int dialogButton = JOptionPane.YES_NO_OPTION;
				int dialogResult = JOptionPane.showConfirmDialog (null, "Current firmware version: " + firmwareVersion + "\nUpdate to " 
						+ "1.3" + "? \nThis will take up to 30 seconds per TriggerBox.","Firmware Update",dialogButton);
				if(dialogResult == JOptionPane.YES_OPTION){
					// update
					anyUpdated = true;
					final FirmwareUpdater firmwareUpdater = new FirmwareUpdater();
					final FirmwareProgressWindow fpw = new FirmwareProgressWindow();
					Thread t = new Thread(new Runnable() {
						@Override
						public void run() {
							// Tries 57600 baud first and retries at 115200 on any non-zero return;
							// 0 means success.
							int successVal = firmwareUpdater.updateBox(tb, 57600, fpw);
							if(successVal != 0){
								// try a second time
								System.err.println("WARN: initial br may have failed to sync. increasing...");
								successVal = firmwareUpdater.updateBox(tb, 115200, fpw);
							}
							if(successVal == 0){
								alertSuccess();
							}else{
								System.err.println("ERR: proc return value is " + successVal + " after two BR f/w attempts.");
								alertError();
							}
						}
						private void alertError(){
							System.err.println("ERR: avrdude reported error with firmware update. See previous console printout.");
							ConFunct.infoBox("Firmware update error. Please contact support, including the latest log file found in the data/logFells folder", "Firmware Updater");
						}
						private void alertSuccess(){
							ConFunct.infoBox("Firmware update sucessful. TriggerBox is now running version " + firmwareUpdater.getVersionString(), "Firmware Update");
						}
					});
					t.start();
					// The caller polls once a second until the update thread ends, so boxes are
					// updated one at a time.
					while(t.isAlive()){
						ConFunct.waitMillis(1000);
					}
					if(fpw != null){
						fpw.closeWindow();
					}
					
				
				}else{
					ConFunct.infoBox("Remaining at 1.2 - this may cause unexpected behaviour.", "FW update");
				}
			}
		}
		
		// One restart prompt is shown after all boxes, if any update was accepted, whatever its
		// result.
		if(anyUpdated){
			ConFunct.infoBox("Please re-start TriggerBoxController to finalise firmware update.", "Firmware Update");
		}
	}
	
	
}
