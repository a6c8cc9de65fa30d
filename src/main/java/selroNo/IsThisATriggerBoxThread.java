package selroNo;

/**
 * Probes one TriggerBox on its own thread: up to 7 handshake attempts, then isASelroNo tells
 * whether a box answered and isFinished marks the end.
 */
class IsThisATriggerBoxThread extends Thread{
	TriggerBox theBox;	
	int whereIndex =0;
	boolean isFinished =false;
	boolean isASelroNo =false;
	
	public IsThisATriggerBoxThread(TriggerBox tbIn){
		super();
		theBox = tbIn;
	}
	
	
	public void run(){
		System.out.println( "Starting search for triggerbox at: " + theBox.toString( )	);
		
		boolean allGood = false;
		int tries = 0;
		int countOut = 7;
	
		// If sendInstruction fails, tries is pushed past countOut. The current pass still reads
		// and checks a reply, and then the loop ends.
		while(allGood == false  && tries < countOut ){
			tries++;
			if (theBox.sendInstruction(BoxGUIConstants.BOX_CALL)==false){
				tries = countOut+1; //skip out
			}
			
			// Gives the box 30 ms to answer before reading. An interrupt is only printed and the
			// attempt carries on.
			try {	sleep(30);	} 
				catch (InterruptedException e) {
					e.printStackTrace();
			}
				
			String s = getBoxConfirmString(theBox);

			
			// The prefix drops the last character of "TriggerBox: " (12 chars) to leave
			// "TriggerBox:" (11), so a reply without the space still matches.
			if (s.startsWith(BoxGUIConstants.BOX_CONFIRM.substring(0, BoxGUIConstants.BOX_CONFIRM.length()-1))){
				theBox.sendInstruction("^");
				System.out.println( "------ FOUND A BOX ------ ");
				
				
				//delay a bit, then clear the buffer and read the box's ID
				ConvFunct.delayMils(200);
				theBox.clearBuffer();
				// Skips the first 11 characters and takes the ID between the brackets, e.g.
				// "TriggerBox: [7]" gives "7" and then 7. Without '[' before ']' the ID is 0.
				String idString = s.substring(BoxGUIConstants.BOX_CONFIRM.length()-1);
				int boxID = 0; 
				
				try{
					idString = idString.substring( idString.indexOf('[') +1 , idString.indexOf( ']') );
					boxID = Integer.parseInt( idString.trim() );
				}catch(NumberFormatException | StringIndexOutOfBoundsException e){
					System.err.println("TriggerBoxConfirm+ID String: " + s);
					System.err.println("idString Found: " +  idString);
					System.err.println("DIDN'T READ ID STRING CORRECTLY - RESETTING TO ZERO"  );
					boxID = 0;
				}

				theBox.setBoxObjectID( boxID );
				
				allGood = true;
				isASelroNo = true;
				// The mode is set from which reply prefix matched, so a later probe can change it.
				theBox.isGreenMode = false;
			}//END REGULAR MODE CONFIRM
			else  if (s.startsWith( "GreenTriggerBox" )) {
				System.out.println("FOUND A GREEN MODE TRIGGER BOX");
				//tells the box to exit its initial loop 
				theBox.sendInstruction("^");

				//delay, then clear the buffer and read the box's ID
				ConvFunct.delayMils(200);
				theBox.clearBuffer();
				// The same 11-character skip is applied to a "GreenTriggerBox" reply. Only the
				// bracket search finds the ID.
				String idString = s.substring(BoxGUIConstants.BOX_CONFIRM.length()-1);
				int boxID = 0; 
				try{
					idString = idString.substring( idString.indexOf('[') +1 , idString.indexOf( ']'  ) );
					boxID = Integer.parseInt( idString.trim()   );
				}catch(NumberFormatException | StringIndexOutOfBoundsException e){
					System.err.println("TriggerBoxConfirm+ID String: " + s);
					System.err.println("idString Found: " +  idString);
					System.err.println("DIDN'T READ ID STRING CORRECTLY - RESETTING TO ZERO"  );
					boxID = 0;
				}

				theBox.setBoxObjectID( boxID );
				
				allGood = true;
				isASelroNo = true;
				theBox.isGreenMode = true;
			} //END GREEN TRIGGER BOX FOUND;
			
			// Stops the serial port after every pass that found no box.
			if (! isASelroNo ){
				theBox.stopSerial();
			}
			
		}//END AT LEAST ONE TRY  LOOP
		
		// Set last, so isASelroNo, the box ID and the mode are already settled when isFinished
		// reads true.
		isFinished = true;
	}
	
	
	
	/**
	 * gets the particular line from a serial port read which 
	 * looks like 
	 * TriggerBox: ... [id]
	 * 
	 * if no such line is found, the last line with another read appended is returned,
	 * or the last read on timeout
	 * @return the confirmation line
	 */
	
	public String getBoxConfirmString(TriggerBox fromThisBox){
		String inString = "";
		int tries = 0;
		int maxTries = 5;
		
		boolean allGood = false;
		String[] allLines = {""};
		while(!allGood & tries < maxTries){
			tries++;

			ConvFunct.delayMils(200);
			
			
			inString = fromThisBox.readAvailable();
			inString.trim();	
			allLines = inString.split("\n"); 
			
			if ( inString.length() > 0 ){
				System.out.println("Rec:" + inString);
			}
			
			
			if (allLines.length > 1 ){
				System.out.println("found multiple lines");
				
				for (int h = 0 ; h < allLines.length; h++){
					System.out.println("(var)allLines["+h+"]:" + allLines[h]);
				}
			}
		
			for (String line :  allLines)	 {					
				line = line.trim();
		
				 // Both the prefix and a closing ']' are required, so a line cut off mid-ID is not
				 // accepted.
				 if (line.startsWith("TriggerBox:") &&  line.endsWith("]") ){
					return line;
				}
				// A line before the last is complete, so it is passed over.
				else if (line.equals(allLines[allLines.length - 1].trim())) {
					//otherwise, append another read, as the message might have hopscotched a read() statement
					//try a short-ish wait
					ConvFunct.delayMils(100);
					line = line + fromThisBox.readAvailable();
					//test for valids again
					String[] subLines = line.split("\n"); 
					if (subLines != null && subLines.length > 1 ){
						for (String subLine :  subLines)	 {					
							if ( subLine.startsWith("TriggerBox:") &&  subLine.endsWith("]") ){
								return subLine;
							}
						}
					}//END MULITPLE LINES HUNT
					
					else if (subLines != null && subLines.length==1) {
						String subLine = subLines[0];
						if ( subLine.startsWith("TriggerBox:") &&  subLine.endsWith("]") ){
							return subLine;
						}
					}//END JUST ONE LINE TEST
					System.out.println(">>>>Had to append the line<<<<");
					// Returned even when it doesn't match, so the caller's prefix tests decide
					// what it is.
					return line; //the joined line
				}
			}//END FOR EACH LINE LOOP
			ConvFunct.delayMils(10);
		}
		
		if (allGood==false){
			System.err.println("timeout waiting for confirmation.");
		}

		return inString;
	}
	
}
