/*
 * Shows a small Swing frame holding one progress bar that a caller fills with a fraction between 0
 * and 1, then disposes when finished.
 */
package genUtils;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.border.Border;

public class FirmwareProgressWindow {

	private JFrame f = new JFrame("Firmware Update...");
	private Container content;
	private JProgressBar progressBar;
	private Border border;

	public FirmwareProgressWindow() {
		// Closing this frame by hand ends the whole JVM, not just the window.
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		content = f.getContentPane();
		progressBar = new JProgressBar();
		progressBar.setValue(0);
		progressBar.setStringPainted(true);
		border = BorderFactory.createTitledBorder("");
		progressBar.setBorder(border);
		content.add(progressBar, BorderLayout.NORTH);
		f.setSize(400, 100);
		f.setLocation(500, 500);
		// Format and display the frame
		f.setVisible(true); 
	}

	public synchronized void setProgress(float unityProgress) {
		// Scales the fraction to the bar's default 0 to 100 range, so 0.75 shows as 75; the cast
		// truncates, so 0.999 shows 99.
		progressBar.setValue((int) (unityProgress*100));
	}

	public void closeWindow() {
		f.dispose();
	}


}
