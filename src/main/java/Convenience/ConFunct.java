/*
 * A static toolbox for a Processing and controlP5 desktop program. It covers Swing file pickers
 * and message boxes, reading and writing text files, printing arrays and banners to the console,
 * splitting ints into bytes, small numeric helpers, keyboard sequences sent through
 * java.awt.Robot, and reading controlP5 callback actions. Every method is static and independent
 * of the others, except tick and tock, which share one start time. The helpers mostly report
 * failures by printing a stack trace and returning an empty or default value, so callers must
 * check what comes back.
 */
package Convenience;

import controlP5.CallbackEvent;
import controlP5.ControlP5;
import controlP5.Controller;
import controlP5.ControllerInterface;
import controlP5.Slider;

import java.awt.AWTException;
import java.awt.Desktop;
import java.awt.Frame;
import java.awt.Robot;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.filechooser.FileFilter;

import processing.awt.PSurfaceAWT;
import processing.core.PSurface;

public class ConFunct
{


	/**
	 * Set by tick and read by tock; it starts at 0, so tock without a prior tick prints the time
	 * since the epoch.
	 */
	private static long millisStart;

	/**
	 * The float is truncated to whole milliseconds, so 2.9 sleeps for 2 ms; an interrupt is only
	 * printed, and the thread's interrupt flag is not restored.
	 */
	public static void waitMillis(float num)
	{
		try
		{
			Thread.sleep((int) num);
		}
		catch (InterruptedException e)
		{
			System.err.println("Interrupted while sleeping");
		}
	}


	/**
	 * Blocks until the dialog closes, starting in the working directory; the caller gets the
	 * absolute path, or "" when the user cancels.
	 */
	public static String makeFileChooser(Frame f)
	{

		JFileChooser fc = new JFileChooser();
		fc.setCurrentDirectory(new File("./"));
		int returnVal = fc.showOpenDialog(f);

		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			File file = fc.getSelectedFile();
			String myInputFile = file.getAbsolutePath();
			System.out.println("file chosen:");
			System.out.println("" + myInputFile);
			return myInputFile;
		}
		else
		{
			System.out.println("Cancelled.");
			return ("");

		}
	}

	/**
	 * Unlike makeFileChooser, a cancel gives null rather than an empty value; directories may be
	 * selected too, and a null filter keeps the chooser's default filter.
	 */
	public static File[] makeMultipleFileChooser(Frame f, FileFilter ff)
	{
		JFileChooser fc = new JFileChooser();
		fc.setCurrentDirectory(new File("./"));
		if (ff != null)
		{
			fc.setFileFilter(ff);
		}

		fc.setMultiSelectionEnabled(true);

		fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		int returnVal = fc.showOpenDialog(f);

		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			return fc.getSelectedFiles();

		}
		else
		{
			System.out.println("Cancelled.");
			return null;

		}
	}

	/**
	 * True only for ControlP5.ACTION_PRESS, so release and drag callbacks on the same controller
	 * are ignored.
	 */
	public static boolean isValidClick(CallbackEvent event)
	{
		// action 1: press
		if (event.getAction() == ControlP5.ACTION_PRESS)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public static void printByteArray(byte[] messageBytes)
	{
		int[] arrayOfBytesToInts = new int[messageBytes.length];
		for (int i = 0; i < messageBytes.length; i++)
		{
			// Masking turns the signed byte into 0 to 255, so (byte) -1 prints as 255.
			arrayOfBytesToInts[i] = (0xff & messageBytes[i]);
		}

		System.out.print("{ ");
		for (int b : arrayOfBytesToInts)
		{
			System.out.print(" " + b);
		}
		System.out.println(" }");

	}

	public static void printMessageBottom()
	{
		System.out.println("_________________________");
		System.out.println("");

	}

	public static void printMessageTop(String string)
	{
		System.out.println("");
		System.out.println("___________" + string + "______________");
	}

	/**
	 * Converts an array of bytes to an array of ints, interpreting each byte
	 * as unsigned (0-255).
	 * 
	 * @param replyBytes
	 * @return the unsigned values, or null if replyBytes is null
	 */
	public static int[] ByteToIntArray(byte[] replyBytes)
	{
		if (replyBytes != null)
		{
			int[] toRet = new int[replyBytes.length];
			for (int i = 0; i < replyBytes.length; i++)
			{
				toRet[i] = replyBytes[i] & 0xFF;
			}
			return toRet;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Every line, including the last, ends in "\n", whatever separators the file used. A file that
	 * cannot be opened gives "".
	 */
	public static String loadFile(String fileName)
	{
		String s = "";
		BufferedReader buff = null;
		try
		{
			buff = new BufferedReader(new FileReader(fileName));
		}
		catch (FileNotFoundException e1)
		{
			e1.printStackTrace();
			return s;
		}

		String line;
		try
		{
			line = buff.readLine();

			while (line != null)
			{
				s = s + line + "\n";
				line = buff.readLine();

			}
		}
		catch (IOException e)
		{
			e.printStackTrace();

		}

		try
		{
			buff.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		ConFunct.printMessageTop("LoadingFile:" + fileName);
		ConFunct.printMessageBottom();
		return s;

	}


	public static void writeTextFile(String fileName, String fileText)
	{
		ConFunct.printMessageTop("writingFile:" + fileName);
		
		
		PrintWriter pw;
		try
		{
			pw = new PrintWriter(fileName, "UTF-8");
			pw.print(fileText);
			pw.close();
		}
		catch (FileNotFoundException | UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		
		
		
		ConFunct.printMessageBottom();
	}

	/**
	 * Each line's first comma field must equal its zero-based line index plus one, so
	 * "1,..\n2,..\n3,.." passes and "1,..\n3,.." fails at index 1. A field that is not an integer
	 * throws NumberFormatException.
	 */
	public static boolean checkGIJomeStringIsSorted(String gIJomeString)
	{
		boolean success = true;
		String[] split = gIJomeString.split("\n");

		int currentLineIndex = -1;
		for (String s : split)
		{
			currentLineIndex++;
			
			String LED_ID_String = s.split(",")[0];
			int LED_ID = Integer.valueOf(LED_ID_String);
			if ((LED_ID - currentLineIndex) != 1)
			{
				System.err.println(
						"LED_ID - currentLineIndex = " + LED_ID + " - " + currentLineIndex + " = "
								+ (LED_ID - currentLineIndex));
				success = false;
				break;
			}
		}
		return success;
	}

	/**
	 * Each value is printed with the caller's format string; no closing brace or newline is
	 * written.
	 */
	public static void printIntArray(int[] toPrint, String descString, String formatString)
	{
		System.out.print(descString + ", num ints: " + toPrint.length + " :{");
		for (int printIter : toPrint)
		{
			System.out.format(formatString, printIter);
		}
	}

	public static void printIntArrayRaw(int[] toPrint, String descString)
	{
		System.out.print(descString + ", num ints: " + toPrint.length + " :{");
		for (int i : toPrint)
		{
			System.out.print("\t" + i + ",");
		}
		System.out.println(" }");
	}

	public static void printDoubleArray(double[] toPrint, String descString)
	{
		System.out.print(descString + ", num doubles: " + toPrint.length + " :{");
		for (double i : toPrint)
		{
			System.out.print("\t" + i + ",");
		}
		System.out.println(" }");
	}

	/**
	 * Converts milliseconds to microseconds and divides by scale, truncating toward zero: 2.5 ms
	 * with scale 10 gives 2500 / 10 = 250.
	 */
	public static int getScaledMicrosFromMillis(float millis, int scale)
	{
		return (int) ((millis * 1000.0f) / (float) scale);
	}

	/**
	 * Prints the array transposed: output row x lists element x of every inner array, using the
	 * first inner array's length for all of them.
	 */
	public static void printStringArrayArray(String[][] jomeStringElements)
	{
		System.out.println("Array[][]:");
		for (int x = 0; x < jomeStringElements[0].length; x++)
		{

			System.out.print("{ ");
			for (int y = 0; y < jomeStringElements.length; y++)
			{
				System.out.print(jomeStringElements[y][x] + " ");
			}
			System.out.println(" }");
		}
	}

	/**
	 * The running maximum starts at 0, so an empty or all-negative array gives 0.
	 */
	static int getMaxFromIntArray(int[] values)
	{
		int maxVal = 0;
		for (int value : values)
		{
			if (value > maxVal)
			{
				maxVal = value;
			}
		}

		return maxVal;
	}

	static float getMaxFromFloatArray(float[] values)
	{
		float maxVal = 0;
		for (float value : values)
		{
			if (value > maxVal)
			{
				maxVal = value;
			}
		}

		return maxVal;
	}

	/**
	 * Both arrays must have the same length and equal bytes at every index; the first differing
	 * index is reported on stderr.
	 */
	public static boolean arraysMatch(byte[] receivedDataEEP_ID,
										byte[] modSubMsgEEPROMID)
	{

		if (receivedDataEEP_ID.length == modSubMsgEEPROMID.length)
		{
			for (int i = 0; i < receivedDataEEP_ID.length; i++)
			{
				if (receivedDataEEP_ID[i] - modSubMsgEEPROMID[i] != 0)
				{
					System.err.println("ERR: mismatch at index:" + i);
					return false;
				}
			}
		}
		else
		{
			System.err.println("ERR: array length misMatch");
			return false;
		}

		return true;
	}

	public static void printProgressBar(String desc, int progress)
	{
		System.out.print("" + desc + ":");
		for (int i = 0; i < 10; i++)
		{
			System.out.print("#");
		}
		System.out.println();
		// Prints one '#' per started ten units of progress, so 25 prints three and 30 prints
		// three.
		for (float i = 0; i < progress / 10.0f; i = i + 1.0f)
		{
			System.out.print("#");
		}

	}

	/**
	 * Bits 16 to 23 of the int; for 0x123456 this gives 0x12, while getMSBfromInt gives 0x34 and
	 * getLSBfromInt 0x56. Values of 0x80 and above come back negative as Java bytes.
	 */
	public static byte getESBfromInt(int theInt)
	{
		return (byte) ((theInt) >> 16 & 0xff);
	}

	public static byte getMSBfromInt(int theInt)
	{
		return (byte) ((theInt) >> 8 & 0xff);
	}

	public static byte getLSBfromInt(int theInt)
	{
		return (byte) (theInt & 0xff);
	}

	public static void putCaptionAtCentre(Controller<?> controller)
	{
		controller.getCaptionLabel().align(ControlP5.CENTER, ControlP5.CENTER);
	}

	public static boolean isAValidDragRelease(CallbackEvent event)
	{
		// action 2: release, action 9: release outside
		if (event.getAction() == 2 ||
			event.getAction() == 9)
		{
			return true;
		}
		return false;
	}

	/**
	 * This is where you should put all of your java instructions to
	 * do NOTHING
	 */
	public static void pass()
	{
	}

	/**
	 * A file that does not exist is reported on stderr rather than thrown; opening uses the
	 * desktop's default application for the file's type.
	 */
	public static void openFile(String string)
	{
		File file = new File("");
		if (!Desktop.isDesktopSupported())
		{
			System.out.println("Desktop is not supported");
			return;
		}

		Desktop desktop = Desktop.getDesktop();
		if (file.exists())
		{
			try
			{
				desktop.open(file);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		file = new File(string);
		if (file.exists())
		{
			try
			{
				desktop.open(file);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			System.err.println("ERR: file " + string + " can not be found...");
		}
	}

	/**
	 * Prints each byte as 0 to 255, so {1, (byte) 200} becomes "{1,200}". The substring drops the
	 * trailing comma, so an empty array gives "}".
	 */
	public static String bytesToString(byte[] inBuffer)
	{
		String byteString = "{";
		for (byte b : inBuffer)
		{
			byteString = byteString + "" + (b & 0xff) + ",";
		}
		return byteString.substring(0, byteString.length() - 1) + "}";
	}

	public static void infoBox(String infoMessage, String titleBar)
	{

		// The dialog runs on its own thread, so infoBox returns at once instead of waiting for the
		// user to close it.
		Thread t = new Thread(() ->

		JOptionPane.showMessageDialog(null, infoMessage, titleBar, JOptionPane.WARNING_MESSAGE));
		t.start();

	}

	/**
	 * Each file holds one integer per line, and all files must have the same number of lines or a
	 * RuntimeException is thrown. At each line the last file with a positive value wins, and the
	 * default is 0. Files "0\n5" and "3\n0" blend to 3 and 5, written one per line to outDir.
	 */
	public static void blendStages(String[] files, String outDir)
	{
		String[] stages = new String[files.length];

		for (int i = 0; i < files.length; i++)
		{
			stages[i] = readFileString(files[i]);
		}

		int numPositions = stages[0].split("\n").length;
		for (String s : stages)
		{
			int numCheck = s.split("\n").length;
			if (numCheck != numPositions)
			{
				throw new RuntimeException();
			}
		}

		int outputVals[] = new int[numPositions];
		for (int i = 0; i < outputVals.length; i++)
		{
			for (String s : stages)
			{
				String vals[] = s.split("\n");
				int valOfInterest = Integer.valueOf(vals[i]);
				if (valOfInterest > 0)
				{
					outputVals[i] = valOfInterest;
				}
			}
		}

		PrintWriter pw;
		try
		{
			pw = new PrintWriter(new File(outDir));
			for (int it : outputVals)
			{
				pw.println("" + it);
			}
			pw.close();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Returns what was read before any IOException, or "" if the file cannot be opened; "" still
	 * splits into one empty line.
	 */
	private static String readFileString(String file)
	{
		String out = "";
		BufferedReader br;
		try
		{
			br = new BufferedReader(new FileReader(new File(file)));
			String line;
			while ((line =
					br.readLine()) != null)
			{
				out = out + line + "\n";
			}
			br.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return out;
	}

	/**
	 * Builds a pattern such as "###.##" for two places, so 3.14159 formats as "3.14" and 2.50 as
	 * "2.5". Optional '#' digits drop trailing zeros, and the default locale's decimal separator
	 * is used.
	 */
	public static String roundToNDeciPlaces(double toRound, int numDP)
	{
		String dfString = "###.";
		if (numDP == 0)
		{
			dfString = "###";
		}

		for (int i = 0; i < numDP; i++)
		{
			dfString = dfString + "#";
		}

		DecimalFormat df = new DecimalFormat(dfString);
		return df.format(toRound);
	}

	public static void altTabIntoPhaseOneAndTakePic()
	{

		try
		{
			// Key codes match the java.awt.event.KeyEvent VK constants named by the variables; the
			// 100 ms pauses between steps give the focused window time to react.
			int ALT = 18, TAB = 9;
			int CTRL = 17;
			int kKey = 75;

			Robot rob0 = new Robot();
			// First switches window, then sends Ctrl+K, then switches back, so the caller's window
			// ends up focused again.
			rob0.keyPress(ALT);
			waitMillis(100);
			rob0.keyPress(TAB);
			waitMillis(100);
			rob0.keyRelease(TAB);
			waitMillis(100);
			rob0.keyRelease(ALT);
			waitMillis(100);

			rob0.keyPress(CTRL);
			waitMillis(100);
			rob0.keyPress(kKey);
			waitMillis(100);
			rob0.keyRelease(kKey);
			waitMillis(100);
			rob0.keyRelease(CTRL);
			waitMillis(100);

			rob0.keyPress(ALT);
			waitMillis(100);
			rob0.keyPress(TAB);
			waitMillis(100);
			rob0.keyRelease(TAB);
			waitMillis(100);
			rob0.keyRelease(ALT);
			waitMillis(100);
		}
		catch (AWTException e1)
		{
			e1.printStackTrace();
		}
	}

	/**
	 * A new Robot is built for each call, and the 50 ms delay after the event spaces out
	 * consecutive presses.
	 */
	public static void keyPress(int key)
	{
		Robot r = null;
		try
		{
			r = new Robot();
			r.keyPress(key);
			r.delay(50);
		}
		catch (AWTException e)
		{
			e.printStackTrace();
		}
	}

	public static void keyRelease(int key)
	{
		Robot r = null;
		try
		{
			r = new Robot();
			r.keyRelease(key);
			r.delay(50);
		}
		catch (AWTException e)
		{
			e.printStackTrace();
		}
	}

	public static void takePhotoWithPh_PO_SS()
	{
		// ------Key Initialisation------
		final int superKey = 524;
		final int oneKey = 49; // 1
		final int twoKey = 50; // 2
		final int threeKey = 51; // 3
		final int fourKey = 52; // 4
		final int zKey = 90; // Z
		final int ctrlKey = 17; // Ctrl
		final int kKey = 75; // K
		final int nKey = 78; // N
		// Pause after each shortcut so the newly focused window is ready before the next key
		// arrives.
		final int interProcessDelay = 600;
		// ------------------------------

		System.out.println("WINDOW ORDER:");
		System.out.println("LCC, PHOCUS, PHASE ONE, SMART SHOOTER");

		// Each step holds superKey with a digit, then sends a single key or Ctrl combination to
		// the window that is now focused, and the last step returns with superKey and 1.
		keyPress(superKey);
		keyPress(twoKey);
		keyRelease(twoKey);
		keyRelease(superKey);
		waitMillis(interProcessDelay);

		keyPress(ctrlKey);
		keyPress(nKey);
		keyRelease(nKey);
		keyRelease(ctrlKey);
		waitMillis(interProcessDelay);

		keyPress(superKey);
		keyPress(threeKey);
		keyRelease(threeKey);
		keyRelease(superKey);
		waitMillis(interProcessDelay);

		keyPress(ctrlKey);
		keyPress(kKey);
		keyRelease(kKey);
		keyRelease(ctrlKey);
		waitMillis(interProcessDelay);

		keyPress(superKey);
		keyPress(fourKey);
		keyRelease(fourKey);
		keyRelease(superKey);
		waitMillis(interProcessDelay);

		keyPress(zKey);
		keyRelease(zKey);
		waitMillis(interProcessDelay);

		keyPress(superKey);
		keyPress(oneKey);
		keyRelease(oneKey);
		keyRelease(superKey);

		ConFunct.infoBox("finished light type capture", "CAPTURE SCRIPT");
	}

	public static void systemBeep()
	{
		Toolkit.getDefaultToolkit().beep();
	}

	/**
	 * Splits the move into ten equal steps queued as tasks: from 20 to 70 each task adds 5. Each
	 * task adds to the slider's value at run time, so the end value is only exact if nothing else
	 * moves the slider meanwhile. The 10 ms sleep blocks whatever thread runs preDrawTasks.
	 */
	public static void advanceSliderTo(float destinationProgress, Slider uploadProgressSlider,
										ArrayList<Runnable> preDrawTasks)
	{
		System.out.println("DEST PROGRESS:" + destinationProgress);
		float steps = 10.0f;
		float startVal = uploadProgressSlider.getValue();
		final float increment = (destinationProgress - startVal) / steps;

		for (int i = 0; i < steps; i++)
		{
			preDrawTasks.add(new Runnable()
			{
				@Override
				public void run()
				{
					uploadProgressSlider.setValue(uploadProgressSlider.getValue() + increment);
					ConFunct.waitMillis(10);
				}
			});
		}
	}

	public static float sumOfFloats(float[] floats)
	{
		float total = 0.0f;
		for (float f : floats)
		{
			total = total + f;
		}
		return total;
	}

	public static float productOfFloats(float[] floats)
	{
		float product = 1.0f;
		for (float f : floats)
		{
			product = product * f;
		}
		return product;
	}

	/**
	 * Fills an array of length howMany with the same value; a negative howMany throws
	 * NegativeArraySizeException.
	 */
	public static int[] initialiseIntArrayWith(int maxLightVal, int howMany)
	{
		int theArray[] = new int[howMany];
		for (int i = 0; i < theArray.length; i++)
		{
			theArray[i] = maxLightVal;
		}
		return theArray;
	}

	public static String getDateTimeString()
	{
		// Hyphens keep the stamp free of characters such as ':', so it can be used in file names.
		return new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date());
	}

	/**
	 * mkdirs creates any missing parent directories; createNewFile leaves an existing file
	 * untouched.
	 */
	public static void createFile(String directory, String logFileName)
	{
		File directoryFile = new File(directory);
		directoryFile.mkdirs();
		File tmp = new File(directoryFile, logFileName);
		try
		{
			tmp.createNewFile();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The path is relative to the working directory. The clip plays in the background after start
	 * returns, and is closed when it stops.
	 */
	public static void playSound(String url)
	{
		try
		{
			File f = new File("./" + url);
			AudioInputStream audioIn = AudioSystem.getAudioInputStream(f.toURI().toURL());
			Clip clip = AudioSystem.getClip();
			clip.open(audioIn);
			// The clip keeps its own copy of the audio, so the stream can be closed before
			// playback.
			audioIn.close(); // the clip holds the sound now
			clip.addLineListener(e -> { if (e.getType() == LineEvent.Type.STOP) clip.close(); });
			clip.start();
		}
		catch (LineUnavailableException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (UnsupportedAudioFileException e)
		{
			e.printStackTrace();
		}
	}

	public static long getMillis()
	{
		return System.currentTimeMillis();
	}

	public static void printIntArrayGrouped(String descString, int[] toPrint,
											int groupByHowMany)
	{
		// Only prints when the length is an exact multiple of the group size; 6 values grouped by
		// 3 print two lines of three.
		if (toPrint.length % groupByHowMany == 0)
		{
			System.out.println(descString + ":{");
			for (int i = 0; i < toPrint.length; i = i + groupByHowMany)
			{
				for (int j = 0; j < groupByHowMany; j++)
				{
					System.out.print("\t" + toPrint[i + j] + ",");

				}
				System.out.println();
			}

			System.out.println("}");
		}
		else
		{
			System.out.println("Not printing groupwise as data.length not a multiple of groupsize.");
		}

	}

	public static float getMinimumFromFloatArray(float[] transmissions)
	{
		// The maximum helper never returns less than 0 or less than any element, so it is a valid
		// starting bound. A non-empty array gives its true minimum, and an empty array gives 0.
		float min = getMaxFromFloatArray(transmissions);
		for (int i = 0; i < transmissions.length; i++)
		{
			if (transmissions[i] < min)
			{
				min = transmissions[i];
			}
		}
		return min;
	}

	/**
	 * Copies all elements except index notMe, so {1,2,3} with 1 gives {1,3}. An index outside the
	 * array leaves the list one element too long, so the size check returns null.
	 */
	public static float[] getOthers(float[] inArray, int notMe)
	{
		ArrayList<Float> othersAList = new ArrayList<Float>();
		for (int i = 0; i < inArray.length; i++)
		{
			if (i != notMe)
			{
				othersAList.add(inArray[i]);
			}
		}

		float[] toRet = new float[inArray.length - 1];

		if (toRet.length == othersAList.size())
		{
			for (int i = 0; i < toRet.length; i++)
			{
				toRet[i] = othersAList.get(i);
			}
			return toRet;
		}
		else
		{
			return null;
		}
	}

	public static int getSumOfInts(int[] values)
	{
		int total = 0;
		for (int i : values)
		{
			total = total + i;
		}
		return total;
	}

	public static void ctrlC()
	{
	}

	public static void ctrlV()
	{

	}

	public static void tapKey(int key, int howMany)
	{

	}

	public static void altTabIntoPhocusAndTakePic()
	{

		try
		{
			int ALT = 18, TAB = 9;

			Robot rob0 = new Robot();
			rob0.keyPress(ALT);
			waitMillis(100);
			rob0.keyPress(TAB);
			waitMillis(100);
			rob0.keyRelease(TAB);
			waitMillis(100);
			rob0.keyRelease(ALT);
			waitMillis(100);

			int nKey = 78;
			int ctrlKey = 17;
			// These use the helpers that build a new Robot per event, while the window switches
			// use rob0 directly.
			keyPress(ctrlKey);
			keyPress(nKey);
			keyRelease(nKey);
			keyRelease(ctrlKey);

			waitMillis(300);

			rob0.keyPress(ALT);
			waitMillis(100);
			rob0.keyPress(TAB);
			waitMillis(100);
			rob0.keyRelease(TAB);
			waitMillis(100);
			rob0.keyRelease(ALT);
			waitMillis(100);

		}
		catch (AWTException e1)
		{
			e1.printStackTrace();
		}
	}

	/**
	 * Linear rescale from one range to another, truncated to int: 5 in 0..10 mapped to 0..100
	 * gives 50.
	 */
	public static int map(int x, int in_min, int in_max, int out_min, int out_max)
	{

		return (int) ((double) ((x - in_min) * (out_max - out_min)) / (in_max - in_min) + out_min);
	}

	public static int[] makeCopyOf(int[] theData)
	{
		int theCopy[] = new int[theData.length];
		for (int i = 0; i < theData.length; i++)
		{
			theCopy[i] = theData[i];
		}

		return theCopy;
	}

	public static double hiPot(float x, float z)
	{
		return Math.sqrt(Math.pow(x, 2) + Math.pow(z, 2));
	}

	/**
	 * Call before tock; only one timing can run at a time, since both share millisStart.
	 */
	public static void tick()
	{
		millisStart = System.currentTimeMillis();

	}

	public static void tock()
	{
		long millisFinish = System.currentTimeMillis();
		System.out.println("Tic->Tock took:" + (millisFinish - millisStart) + " mS");
	}

	/**
	 * Progress as a fraction of 50 hashes: 25 '#' characters give 0.5, and more than 50 gives a
	 * value above 1.
	 */
	public static float hashTagUnityProgress(String errorString)
	{
		int numHashes = countHashesIn(errorString);

		final int MAX_NUM_HASHES = 50;

		return (float) numHashes / (float) (MAX_NUM_HASHES);
	}

	private static int countHashesIn(String errorString)
	{
		int howManyHashes = 0;

		for (int i = 0; i < errorString.length(); i++)
		{
			char iterChar = errorString.charAt(i);
			if (iterChar == '#')
			{
				howManyHashes++;
			}
		}

		return howManyHashes;
	}

	public static void altTab()
	{

		try
		{
			int ALT = 18, TAB = 9;
			int CTRL = 17;
			int kKey = 75;

			Robot rob0 = new Robot();
			rob0.keyPress(ALT);
			waitMillis(100);
			rob0.keyPress(TAB);
			waitMillis(100);
			rob0.keyRelease(TAB);
			waitMillis(100);
			rob0.keyRelease(ALT);
			waitMillis(100);

		}
		catch (AWTException e1)
		{
			e1.printStackTrace();
		}
	}

	/**
	 * Wraps at the first space after 40 characters, so long words are never split. Each byte of
	 * the platform encoding is printed as one char.
	 */
	public static void printMessage(String s)
	{
		System.out.println();
		boolean needsNL = false;
		int currLineLength = 0;
		int maxLineLength = 40;
		for (byte b : s.getBytes())
		{
			System.out.print((char) b);
			currLineLength++;
			if (currLineLength > maxLineLength)
			{
				needsNL = true;
			}

			if (needsNL && b == 32) // this is a space
			{
				System.out.println();
				currLineLength = 0;
				needsNL = false;
			}
		}
		System.out.println();
	}

	public static Frame getFrameFromSurface(final PSurface surface) {
		Frame frame = null;
		try {
			// getting the private instance field 'frame' from PSurfaceAWT
			final Field f = ((PSurfaceAWT) surface).getClass().getDeclaredField("frame");
			f.setAccessible(true);
			frame = ((Frame) f.get(surface));
		} catch (final Exception e) {
			System.err.println(e);
		}
		return frame;
	}

	public static void setSystemLookAndFeel()
	{
		try {
			// Set System L&F
			UIManager.setLookAndFeel(
				UIManager.getSystemLookAndFeelClassName());
			}
			catch (UnsupportedLookAndFeelException | ClassNotFoundException | InstantiationException
					| IllegalAccessException e)
			{
				e.printStackTrace();
				// A failure ends the program with status -234 rather than carrying on with the
				// default look.
				System.exit(-234);
			}
	}
	
	/**
	 * Plain case-sensitive suffix check: ".png" matches "a.png" but not "a.PNG".
	 */
	public static boolean fileNameEndsWithOneOf(File f, String[] validFileTypes)
	{
		for(String s : validFileTypes)
		{
			if(f.getName().endsWith(s))
			{
				return true;
			}
		}
		return false;
	}

	public static boolean anyControllerMouseOver(ControlP5 cp5)
	{
		for (ControllerInterface<?> c : cp5.getAll()) {
			if (c.isMouseOver()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the text after the first line that starts with dataID. The line must split on single
	 * spaces into exactly two parts, so "gain 5" gives "5" while "gain 5 6" throws. The match is a
	 * prefix, so "gainX 3" also matches "gain", and no match gives "".
	 */
	public static String getDataFrom(String searchString, String dataID)
	{
		String[] lines = searchString.split("\n");

		if (lines.length > 0)
		{			
			for(String line : lines)
			{
				if(line.startsWith(dataID))
				{
					String[] data = line.split(" ");
					if (data.length == 2)
					{
						return data[1].trim();
					}else{ 
						throw new RuntimeException("Parsing invalid string: \n"+line+ "\n");
					}
				}

			}
		}
		return "";
	}
}
