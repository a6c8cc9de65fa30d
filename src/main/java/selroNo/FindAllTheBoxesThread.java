/*
 * Runs box discovery off the main thread and builds the box selector list through runOnMainThread.
 * It rescans, reads IDs and names, and loads settings from the first box when one is returned. It
 * then adds selectors one more at a time with a pause between steps, and finally applies those
 * settings to the controls and selects the first selector. isSearching stays true for the whole
 * run, and the arrow cursor is restored at the end.
 */
package selroNo;

import processing.core.PApplet;

class FindAllTheBoxesThread extends Thread{
	boolean isSearching;
	private TriggerBoxesInterface tbiHolder;

	//CONSTRUCTOR
	FindAllTheBoxesThread(TriggerBoxesInterface tbiIn){ 
		tbiHolder = tbiIn;
	}
	
	public void run(){	

		isSearching = true;
		tbiHolder.reScan();
		System.out.println("BOXES INTERFACE IS FINISHED LOOKING FOR BOXES");

		
		
		//  ########  GET IDs FROM TRIGGER BOXES ########
		
		final String[] iDsMaster = tbiHolder.getBoxIDs();
		final String[] namesMaster = tbiHolder.getBoxNamesFromObjects();
		System.out.println("Found these Box Names:");
		for(String s: namesMaster)
			System.err.println(s);
		
		//  SET UP THE GUI BOX SELECTORS HERE!   ########

		if(iDsMaster != null){
			System.out.println("box iDs: ");
			for(String s: iDsMaster)
				System.out.print(s + "\t");
			System.out.println();

		// A fresh descriptor is set first, so the defaults stay in place when no first box is
		// returned.
		tbiHolder.boxesGUIPointer.bConfigGUI.theCurrentSettings = new SettingsDescriptor();

			

			//calling to get TriggerBox reference;
			TriggerBox tb = tbiHolder.getTheFirstBox();
			if(tb!=null){

				tbiHolder.boxesGUIPointer.bConfigGUI.theCurrentSettings = tb.getSettingsDescriptorFromBox();


				// ############## ADDING THE BOX SELECTORS ###############################
				for(int i = 0; i<iDsMaster.length; i++){


					// New final arrays are made on each pass because the Runnable runs later on
					// the main thread and must keep this step's prefix; namesMaster needs at least
					// as many entries as iDsMaster.
					final String [] idsSubset = new String[i+1];
					final String [] namesSubset = new String[i+1];

					for(int j = 0; j< idsSubset.length; j++){
						idsSubset[j]=iDsMaster[j];
						namesSubset[j]=namesMaster[j];
					}

					tbiHolder.runOnMainThread(new Runnable() { 
						public void run() { 
							tbiHolder.boxesGUIPointer.clearButtonsList();
							tbiHolder.boxesGUIPointer.populateBoxSelectorsList(idsSubset, namesSubset);

						}
					});

					ConvFunct.delayMils(100);

				}	
				tbiHolder.runOnMainThread(new Runnable() { 
					public void run() { 
						tbiHolder.boxesGUIPointer.getBoxConfigGUI().setAllControlPositionsFromSettingsDescriptor(tbiHolder.boxesGUIPointer.bConfigGUI.theCurrentSettings);
						tbiHolder.boxesGUIPointer.boxSelectors.get(0).getToggle().setState(true);
						tbiHolder.boxesGUIPointer.updateBoxIndicatorTitleText();
						tbiHolder.setWhichBoxSelectedFromListOfBoxSelectors(tbiHolder.boxesGUIPointer.boxSelectors);

						tbiHolder.boxesGUIPointer.reScanButton.setColor(tbiHolder.boxesGUIPointer.themeColor);

					}
				});

			}

		}
		tbiHolder.boxesGUIPointer.theApp.cursor(PApplet.ARROW);
		isSearching = false;
	}
}
