package genUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Tees System.out and System.err: everything printed still reaches the console and is also
 * appended to the log file.
 */
public class MultiStreamer extends OutputStream {

	private OutputStream[] streams;

	MultiStreamer(OutputStream... streamsIn) {
		streams = streamsIn;
	}

	/**
	 * Returns 0 when both streams now also write to the file, 1 when the file can't be opened.
	 */
	public static int initialiseStreams(String logFilePath) {
		FileOutputStream logFile;
		try {
			logFile = new FileOutputStream(logFilePath, true);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return 1;
		}
		System.setOut(new PrintStream(new MultiStreamer(System.out, logFile), true));
		System.setErr(new PrintStream(new MultiStreamer(System.err, logFile), true));
		return 0;
	}

	@Override
	public synchronized void write(int b) throws IOException {
		for (OutputStream s : streams) {
			s.write(b);
		}
	}

	@Override
	public synchronized void write(byte[] b, int off, int len) throws IOException {
		for (OutputStream s : streams) {
			s.write(b, off, len);
		}
	}

	@Override
	public synchronized void flush() throws IOException {
		for (OutputStream s : streams) {
			s.flush();
		}
	}
}
