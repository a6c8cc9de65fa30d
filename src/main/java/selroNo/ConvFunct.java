package selroNo;

import controlP5.CallbackEvent;

import java.util.ArrayList;

public class ConvFunct {
	
	
	/**
	 * These must match the action codes CallbackEvent.getAction() reports.
	 */
	static final int RELEASE=2;
	static final int RELEASE_OUT=9;
	static final int CLICK=3;
	static final int PRESSAction=1;
	
	
	/** a function that wraps up the Try catch block to make delays simpler to code
	 * and more readable
	 * */
	public static void delayMils(long milsIn) { 
		try { 
			// Thread.sleep rejects negative times, so they are clamped to zero.
			if(milsIn<1) milsIn=0;
			Thread.sleep(milsIn);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} 
	}
	
	/**converts booleans into text strings of 1 or 0.
	 * @param theBoolean
	 * @return String a single character string  
	 */
	public static String getOnesAndZerosFromBoolean(boolean theBoolean) {
		
		String s = "";
		
		if (theBoolean ){ 
			s = "1";
		} else {
			s = "0";
		}
		return s;
	}
	
	/**  
	 * returns the supplied String keeping only consonants, upper-case letters, digits
	 * and word-initial characters, with word-initial characters capitalised
	 * @param sIn the string to strip and capitalise
	 * @return a String with lower-case vowels removed except at the start of words
	 */
	public static String removeVowelsFrom(String sIn) { 
		
		// Lower-case consonants, capitals and digits are kept, plus the first character and any
		// after a space, which are capitalised; spaces and other marks are dropped. For example
		// "my box 2" gives "MyBx2". Empty input gives an empty result, and null throws.
		ArrayList<Character> chars = new ArrayList<Character>(); 
		for (int i = 0; i<sIn.length() ; i++){
			boolean interesting = false;
			char inspectChar = sIn.charAt(i);
			
			if (isConsonant(inspectChar)) interesting = true; 
			if (Character.isUpperCase(inspectChar)) interesting = true;
			if (Character.isDigit(inspectChar)) interesting = true;
			if(i==0){
				inspectChar = Character.toUpperCase(inspectChar);
				interesting = true; 
			} 
			
			// At i == 0 charAt(-1) throws and is caught; the first character is already handled
			// above.
			try{
				if(sIn.charAt(i-1)==' '){
					inspectChar = Character.toUpperCase(inspectChar);
					interesting = true; 
				}
			} catch (IndexOutOfBoundsException e) {}
			if (interesting){ 
				chars.add(inspectChar);
			}
		}
		String retString = "";
		for (int i = 0; i < chars.size(); i++){
			retString = retString + chars.get(i);
		}
		return retString;
	}
	
	static char[] consonants = {'b','c','d','f','g','h','j','k','l',
		'm','n','p','q','r','s','t','v','w','x','y','z',};
	
	private static boolean isConsonant(char whatChar) {
		for (int i = 0; i < consonants.length; i++) {
			if (whatChar==consonants[i]){
				return true;
			}
		}
		return false;
	}
	
	
	/** just a convenience printer function*/
	public static void printBooleanArray(boolean[] arrayToPrint) {
		
		System.out.print("[");
		
		for (int i = 0; i < arrayToPrint.length; i++){
			System.out.print(""+arrayToPrint[i]+" ");
		}
		System.out.println("]");
	}
	
	/** just a convenience printer function*/
	public static void printIntArray(int[] arrayToPrint) {
		
		System.out.print("[");
		
		for (int i = 0; i < arrayToPrint.length; i++){
			System.out.print(""+arrayToPrint[i]+" ");
		}
		System.out.println("]");
	}
	
	/** a function that will create an randomly generated array of the size of the 
	 * number of outputs that can be driven by a single triggerBox
	 * @return a boolean array of random values
	 */
	public static boolean[] getRandomBooleanArray() {
		boolean[] toReturn = new boolean[BoxGUIConstants.NUM_OUTPUTS_PER_BOX];
		for(int i=0; i<BoxGUIConstants.NUM_OUTPUTS_PER_BOX; i++){
			toReturn[i] = getRandomBoolean();
		}
		return toReturn;
	}

	
	public static boolean isAValidClick(CallbackEvent theEvent) {
		// Only a press counts as a click here.
		if (theEvent.getAction() == PRESSAction)return true; 
		return false;
	}
	
	public static boolean isAValidDrag(CallbackEvent theEvent) {
		if ((theEvent.getAction() == RELEASE)) return true;
		if ((theEvent.getAction() == RELEASE_OUT)) return true;
		return false;
	
	}
	
	public static boolean getRandomBoolean() {
		return (Math.random() >0.5);
	}

	/**
	 * max starts at 0, so an empty or all-negative array returns 0.
	 */
	public static int getMaxFromIntArray(int[] intArray) { 
		int max = 0;

		for(int b=0; b<intArray.length; b++){ 
			if(intArray[b] > max ){
				max = intArray[b];
			}

		}
		return max;
	}
	
	
	
	
}
