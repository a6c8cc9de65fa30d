package genUtils;

import Convenience.ConFunct;

// Runs console commands (such as avrdude firmware uploads) and echoes their output
public class ConsoleRunner {

	private StreamGobbler errorGobbler;
	private StreamGobbler outputGobbler;

	/**
	 * Splits the command on single spaces, so no argument can contain a space. A timeout above 0
	 * is a limit in ms, after which the process is destroyed; -1 waits for exit. Any other value
	 * does not wait, so exitValue throws if the process is still running and -64324 is returned.
	 */
	public int runConsoleCommand(String command, int timeout) {
		try{

			// errorString holds only the current stderr line and is cleared before each run.
			errorString = "";
			Runtime rt = Runtime.getRuntime();
			System.out.println("\nRUNNING CONSOLE COMMAND >>>" + command);
			Process proc = rt.exec(command.split(" "));
			// Each stream is drained on its own thread so the child cannot block on a full pipe.
			errorGobbler = new StreamGobbler(proc.getErrorStream(), this, "ERR");
			outputGobbler = new StreamGobbler(proc.getInputStream(), this, "OUT");
			errorGobbler.start();
			outputGobbler.start();
			final long millisStart = System.currentTimeMillis();
			if(timeout > 0) {
				while(System.currentTimeMillis() - millisStart < timeout && proc.isAlive()) {
					ConFunct.waitMillis(5);
				}
				if(proc.isAlive()) {
					// Polls until the process has exited so that exitValue does not throw.
					proc.destroy();
					while(proc.isAlive()) ConFunct.waitMillis(100);
				}
			} else if(timeout == -1) {
				while(proc.isAlive()) ConFunct.waitMillis(40);
			}
			ConFunct.waitMillis(500);  // Wait for all callback data to arrive
			final int exitVal = proc.exitValue();
			outputGobbler.stopRunning();
			errorGobbler.stopRunning();
			return exitVal;

		}
		catch(Exception e) {
			e.printStackTrace();
			System.err.println("ERR: exception during runtime creation");
			return -64324;
		}
	}


	public int runFirmwareUpdateConsoleCommand(String consoleCommand, int timeout) {
		return runFirmwareUpdateConsoleCommand(consoleCommand, timeout, null);
	}


	public int runFirmwareUpdateConsoleCommand(String consoleCommand, int timeout, FirmwareProgressWindow fpw) {
		try{

			errorString = "";
			Runtime rt = Runtime.getRuntime();
			System.out.println("\nRUNNING CONSOLE COMMAND >>>" + consoleCommand);
			Process proc = rt.exec(consoleCommand.split(" "));
			errorGobbler = new StreamGobbler(proc.getErrorStream(), this, "ERR");
			outputGobbler = new StreamGobbler(proc.getInputStream(), this, "OUT");
			errorGobbler.start();
			outputGobbler.start();
			final long millisStart = System.currentTimeMillis();
			if(timeout > 0) {
				while(System.currentTimeMillis() - millisStart < timeout && proc.isAlive()) {
					ConFunct.waitMillis(5);
					if(fpw != null) {
						float unityProgress = getUnityProgress(); // -1 on a line that is neither Writing nor Reading
						if(unityProgress >= 0) fpw.setProgress(unityProgress);
					}
					// Matched only against the current stderr line, since a newline clears it.
					if(errorString.contains("stk500_getsync() att")) {
						// avrdude could not sync with the bootloader; stop waiting, the process is destroyed below
						if(fpw != null) {
							fpw.setProgress(0.3f);
						}
						break;
					}
				}
				if(proc.isAlive()) {
					proc.destroy();
					while(proc.isAlive()) ConFunct.waitMillis(100);
				}
			} else if(timeout == -1) {
				while(proc.isAlive()) ConFunct.waitMillis(40);
			}
			ConFunct.waitMillis(500);  // Wait for all callback data to arrive
			final int exitVal = proc.exitValue();
			outputGobbler.stopRunning();
			errorGobbler.stopRunning();
			return exitVal;

		}
		catch(Exception e) {
			e.printStackTrace();
			System.err.println("ERR: exception during runtime creation");
			return -64324;
		}
	}



	// **************************************************** ERROR PARSING STUFF *********************************************************

	private String errorString;

	/**
	 * Synchronized because the ERR gobbler thread writes while the runner thread reads. A newline
	 * empties the buffer, leaving only the last partial line.
	 */
	synchronized void appendToErrorString(char c){
		if(c == '\n')
			errorString = "";	
		else
			errorString += c;
	}

	// parse the current error value and divide by 2 since firmware update is split into 2 steps 
	// (writing is first 50% of the firmware update process, reading is the second 50%)
	public synchronized float getUnityProgress() {
		String safeErrorString = "";
		for(int i=0; i<errorString.length(); i++) {
			safeErrorString += errorString.charAt(i);
		}
		// Writing maps to 0 to 0.5 and Reading to 0.5 to 1. If hashTagUnityProgress gives 0.5 on a
		// Reading line, the result is 0.75. Any other line gives -1.
		if(safeErrorString.startsWith("Writing")) 
			return ConFunct.hashTagUnityProgress(safeErrorString) / 2.0f;
		else if(safeErrorString.startsWith("Reading"))
			return (ConFunct.hashTagUnityProgress(safeErrorString) / 2.0f) + 0.5f;
		else 
			return -1;
	}


}
