package Convenience;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** The helpers' own faults: printing a 2x3 array, loading a file that is not there. */
public class ConFunctTest {

	@Test
	public void printsANonSquareArrayAndLoadsNothingFromAMissingFile() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			ConFunct.printStringArrayArray(new String[][]{{"a", "b", "c"}, {"d", "e", "f"}});
		} finally {
			System.setOut(out);
		}
		assertEquals("Array[][]:\n{ a d  }\n{ b e  }\n{ c f  }\n", printed.toString().replace("\r", ""));
		assertEquals("", ConFunct.loadFile("target/no-such-file.txt"));
	}
}
