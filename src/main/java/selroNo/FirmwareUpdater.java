package selroNo;

import Convenience.ConFunct;

import genUtils.ConsoleRunner;
import genUtils.FirmwareProgressWindow;

class FirmwareUpdater
{
	//points to avrdude - the program used to flash the AVR
	private static final String avrdudePath = "data/firmware/avrdude.exe";
	
	//points to the hex file of the AVR code to reflash
	private static final String firmwarePath = "data/firmware/TriggerBoxFirmware_V1_3_NoBootload.hex";
	
	//points to the location of the avrdude config file
	private static final String configFilePath = "data/firmware/avrdude.conf";
	
	private static final float latestFirmwareVersion = 1.3F;
	
	/**
	 * This is the text form of latestFirmwareVersion, "1.3".
	 */
	private static final String firmwareVersionString = String.valueOf(latestFirmwareVersion);
	
	private ConsoleRunner cr;
	
	int updateBox(TriggerBox tb, int baudRate, FirmwareProgressWindow fpw)
	{		
		// The baud rate goes after -b and the hex file after -Uflash:w:. The port is not in this
		// string; updateBox appends it as -P once it has read the name from the open port.
		String commandFixed = "data/firmware/avrdude.exe -F -C data/firmware/avrdude.conf -pm328 -carduino -b" + baudRate + " -D -v -Uflash:w:" + firmwarePath;
		

		// The port name must be read before closePort. Closing releases the port so avrdude can
		// open it by this name.
		String COMPortString = tb.getTheSerialPort().getSystemPortName();
		tb.getTheSerialPort().closePort();
		
		// One second passes between closing the port and starting avrdude.
		ConFunct.waitMillis(1000);
		cr = new ConsoleRunner();
		
		// The runner gets a 20000 ms limit, and its result is returned unchanged.
		return cr.runFirmwareUpdateConsoleCommand((commandFixed + " -P " + COMPortString), 20000, fpw); //20 seconds
	}
	
	static float getLatestFirmwareVersion()
	{
		return latestFirmwareVersion;
	}
	
	String getVersionString()
	{
		return firmwareVersionString;
	}
}
