/*
 * Thread that reads a process stream one character at a time, echoes it to standard output, and
 * for the "ERR" stream passes each character to the owning ConsoleRunner.
 */
package genUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

	class StreamGobbler extends Thread {

	private InputStream is;
	private volatile boolean running;
	ConsoleRunner cr;
	String type;

	StreamGobbler(InputStream is, ConsoleRunner crIn, String typeDef) {
		this.is = is;
		running = true;
		cr = crIn;
		type = typeDef;
	}

	synchronized void stopRunning() {
		running = false;
	}

	public void run() {
		try {
			InputStreamReader isr = new InputStreamReader(is);
			// The loop ends only when stopRunning clears the volatile flag, which is checked
			// between reads.
			while(running) {
				int charInt=isr.read();
				if(charInt != -1){
					System.out.print((char)charInt);
					if(type.equals("ERR")){
						cr.appendToErrorString((char)charInt);
					}
				}
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
}
