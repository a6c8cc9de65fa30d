/*
 * Wraps one serial port taken from a list of ports captured at construction or by
 * refreshPortsList. begin picks a port by index into that list, sets its baud rate and
 * non-blocking timeouts, opens it and sets EN from whether it opened; openComms reopens the port
 * begin chose. writeString and writeChar send only while EN is true, and stopSerial closes the
 * port and clears EN. readAvailable polls whatever bytes are waiting.
 */
package selroNo;

import com.fazecast.jSerialComm.SerialPort;

import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps one jSerialComm port; writes go out only while EN is true, which begin and openComms set
 * when the port opened and stopSerial clears.
 */
public class SerialHelper
{
	/**
	 * Static, so the count of writes refused while EN was false is shared by every instance.
	 */
	static int howManyNotEnabled = 0;


	protected SerialPort theSerialPort;

	private InputStream theInputStream;
	private SerialPort[] theAvailablePorts;

	private boolean EN = false;

	
	// on startup, collect the available serial ports
	public SerialHelper() {
 	    // A snapshot: ports attached later appear only after refreshPortsList, and begin's index
 	    // refers to this array.
 	    theAvailablePorts = SerialPort.getCommPorts();
 	    
	}

	public void begin(int baudRate, int whichPort)
	{
 	    try{
 	      theSerialPort = theAvailablePorts[whichPort];
 	      theSerialPort.setBaudRate(baudRate);
 	  	  // Non-blocking reads return at once with whatever is buffered, which readAvailable
 	  	  // relies on after its own pause.
 	  	  theSerialPort.setComPortTimeouts(SerialPort.TIMEOUT_NONBLOCKING, 50, 50);

 	      theSerialPort.openPort();
 	   	  try {
		  Thread.sleep(20);
		  		} catch (InterruptedException e) {
			  	e.printStackTrace();
		}
 	      
 	      theInputStream = theSerialPort.getInputStream(); 	     
 	      
 	      // EN is true only if the port really opened, so a failed open leaves writes refused.
 	      EN = theSerialPort.isOpen();
 	    }
 	    catch(NullPointerException e){
 	      padPrintln(2); 
 	      System.out.println("NULL pointer in serial Helper beginning");
 	    }	
 	    
 	  }
	
	public SerialPort getTheSerialPort()
	{
		return theSerialPort;
	}

	/**
	 * Needs begin to have set theSerialPort first; otherwise the NullPointerException is caught
	 * and only a message is printed.
	 */
	public void openComms()
	{
		System.out.println("opening comms...");
		try
		{
			theSerialPort.openPort();
			theInputStream = theSerialPort.getInputStream();


			EN = theSerialPort.isOpen();


			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace(); 
			}
		}
		catch(NullPointerException e){
 	      padPrintln(2); 
 	      System.out.println("NULL pointer while activating com port");
 	    }
	}
	public  int printPortsList()
	{
		int i = 0;

 	    System.out.println("Printing Serial Ports List:");
		for(SerialPort sp: theAvailablePorts) {
			padPrintln(2);	     
			System.out.println("\t \t" + sp.getDescriptivePortName());
			i++;
		}
        return i;
	}
	
	
	public void refreshPortsList()
	{

		theAvailablePorts = null;
		theAvailablePorts = SerialPort.getCommPorts();
	}
	
	
	/**
	 * Returns a single space when no port has been chosen and an empty string when nothing
	 * arrived. Otherwise it returns the bytes waiting after a 20 ms pause, decoded with the
	 * platform's default charset.
	 */
	public String readAvailable()
	{
	    String s = " ";
	    if(theSerialPort == null)
	    	return s;
	    else{
	        s = "";
	        byte[] inBuffer = null;
	        
	        try {
	        	ConvFunct.delayMils(20);
	          int numAvailable = theSerialPort.bytesAvailable(); 
		        if(numAvailable > 0)
		        {
		          inBuffer = new byte[numAvailable];  
		          theInputStream.read(inBuffer);
		          s = new String(inBuffer);
		        }
	        } catch (IOException e) {
	          e.printStackTrace();
	        }
	        
	        if(inBuffer != null)
	        return s;
	        else{
	        return s;
	        }
	    }
	}
	
	public boolean writeString(String sIn)
	{
		if (EN)
		{
	        int numToWrite = sIn.length();
	        char[] charsIn = sIn.toCharArray();
	        byte[] b = new byte[sIn.length()];
	        
	        int i = 0;
	        for(char c: charsIn)
	        {
	        	// Each char is cut to its low 8 bits, so characters outside that range are not
	        	// sent intact.
	        	b[i] = (byte)c;
	        	i++;
	        }

	        // The newline is added only to the echoed text; b was already built, so the bytes sent
	        // are the original string's.
	        if(! sIn.endsWith("\n"))
	        	{sIn = sIn + "\n";}
			
	        theSerialPort.writeBytes(b, numToWrite); 
	        
	    	System.out.print("Send:" + sIn);
			return true;
		}
		else 
		{
			padPrintln(2);
			howManyNotEnabled++;
			System.out.println("Error: EN = false");
			System.out.println("HOW_MANY_NOT_ENALBED:"  + howManyNotEnabled);
			return false;
		}
	}
	
	public void writeChar(char cIn)
	{
		if (EN)
		{
			padPrintln(2);
			System.out.println("writing char to COM Port...");
	        byte[] b = new byte[1];
	        b[0] = (byte)cIn;
	        theSerialPort.writeBytes(b, 1);    
		}
		else {
			padPrintln(2);
			System.out.println("error: tried to write to inactive COM");
		}
	}


	public void stopSerial()
	{
 	  // Requires a port chosen by begin; EN is cleared after closing so later writes are refused.
 	  theSerialPort.closePort();
 	  EN = false;
	}


	
	/**
	 * Prints tabs with no line end, so the next println comes out indented.
	 */
	private void padPrintln(int numTabs)
	{
		for(int i = 0; i < numTabs; i++)
		{
			System.out.print("\t");
		}
	}	


	public boolean isEnabled()
	{
		return EN;
	}



}
