/*
 * Keeps the intervalometer's interval, shooting time, playback time and shot count consistent with
 * one another and mirrors them into the interval mode display. Each update method stores the value
 * the user changed, recomputes the others from it, refreshes the per-shot bulb time step and
 * redraws the number boxes. The start delay is kept in milliseconds. Firing hands a snapshot of
 * these values to an IntervalFireThread, which later reads the start delay and bulb start time
 * back from this object.
 */
package selroNo;

public class Intervalometer
{
	/**
	 * Seconds per frame at the default 24 frames per second.
	 */
	double secsPerFrame = 1.0 / 24;
	double interval;
	double totalDuration;
	double playbackTime;
	long numShots = 1;

	IntervalModeDisplay basicModeDisplayPointer;

	double bulbTimeStart = 0;
	double bulbTimeFinish = 0;
	float bulbTimeShotDelta;

	float eVChange;

	boolean startsNow = true;
	long millisStartDelay = 0;

	public IntervalFireThread fireThread;

	/**
	 * Reads the starting bulb times from the display's number boxes, so those boxes must already
	 * exist. The interval defaults to one second.
	 */
	public Intervalometer(IntervalModeDisplay bmdIn)
	{
		basicModeDisplayPointer = bmdIn;
		// initialise to start positions
		bulbTimeStart = basicModeDisplayPointer.bulbTimeNumberBox.getValue();
		bulbTimeFinish = basicModeDisplayPointer.finalBulbTimeNumberBox.getValue();

		interval = 1;
		updateDisplay();
	}

	public void updateFPS(int newFPS)
	{
		secsPerFrame = 1.0 / newFPS;
		System.out.println("Seconds Per Frame [SPF] = " + secsPerFrame);
		// update playback
		playbackTime = numShots * secsPerFrame;
		updateDisplay();
	}

	/**
	 * Intervals below one second are raised to one. With no shooting time entered, the shooting
	 * time follows from the shot count. Otherwise the shot count follows from the shooting time:
	 * 100 s at a 3 s interval gives 33 shots and a playback of 33/24 = 1.375 s at 24 fps.
	 */
	public void updateInterval(double newInterval)
	{
		interval = newInterval;
		if (interval < 1)
		{
			interval = 1;
		}

		// case of no total time inserted
		if (totalDuration < 0.001)
		{
			// update duration from num shots
			totalDuration = interval * numShots;
		}
		else
		{
			// update shots
			numShots = (long) (totalDuration / interval);

			// One shot minimum
			if (numShots == 0)
			{
				numShots = 1;
			}

			// update playback
			playbackTime = numShots * secsPerFrame;
		}
		updateBulbTimeShotDelta();
		updateDisplay();
	}

	/**
	 * A zero interval is treated as one second. A shooting time shorter than the interval still
	 * gives one shot: 10 s at a 30 s interval truncates to 0 shots, which becomes 1.
	 */
	public void updateShootingTime(double newDuration)
	{
		totalDuration = newDuration;
		if (interval < 0.001)
		{
			// if interval's not inserted, set it to 1;
			interval = 1;
		}
		numShots = (long) (totalDuration / interval);
		if (numShots == 0)
		{
			numShots = 1;
		}
		playbackTime = numShots * secsPerFrame;
		updateBulbTimeShotDelta();
		updateDisplay();
	}

	/**
	 * Works backwards from the playback length: 2 s at 24 fps gives about 48 shots, and the
	 * shooting time becomes the interval times that count.
	 */
	public void updatePlayBackTime(double newPlayBackTime)
	{
		playbackTime = newPlayBackTime;
		numShots = (long) (playbackTime / secsPerFrame);
		if (numShots == 0)
		{
			numShots = 1;
		}
		totalDuration = interval * numShots;
		updateBulbTimeShotDelta();
		updateDisplay();
	}

	public void updateNumShots(long newNumShots)
	{
		numShots = newNumShots;
		// update duration, playback
		playbackTime = numShots * secsPerFrame;
		totalDuration = numShots * interval;
		updateBulbTimeShotDelta();
		updateDisplay();
	}

	/**
	 * The linear bulb time change per shot. For example, a start of 1000 and a finish of 2000 over
	 * 100 shots gives a step of 10 per shot.
	 */
	public void updateBulbTimeShotDelta()
	{
		bulbTimeShotDelta = (float) (bulbTimeFinish - bulbTimeStart) / numShots;
	}

	public void updateDisplay()
	{
		// Each array holds days, hours, minutes, seconds and milliseconds in that order, as the
		// boxes filled below use them.
		int[] hmsmSInterval = TimeCalculator.getDHMSmSFromSeconds(interval);
		int[] hmsTotalDur = TimeCalculator.getDHMSmSFromSeconds(totalDuration);
		int[] hmsPlayBackDur = TimeCalculator.getDHMSmSFromSeconds(playbackTime);

		int[] hmsStartDelay = TimeCalculator.getDHMSmSFromSeconds(millisStartDelay / 1000.0);

		basicModeDisplayPointer.intervalDaysNumberbox.setValue(hmsmSInterval[0]);
		basicModeDisplayPointer.intervalHoursNumberbox.setValue(hmsmSInterval[1]);
		basicModeDisplayPointer.intervalMinutesNumberbox.setValue(hmsmSInterval[2]);
		basicModeDisplayPointer.intervalSecondsNumberbox.setValue(hmsmSInterval[3]);
		basicModeDisplayPointer.intervalMillisecondsNumberbox.setValue(hmsmSInterval[4]);

		basicModeDisplayPointer.shootingTimeDaysNumberbox.setValue(hmsTotalDur[0]);
		basicModeDisplayPointer.shootingTimeHoursNumberbox.setValue(hmsTotalDur[1]);
		basicModeDisplayPointer.shootingTimeMinutesNumberbox.setValue(hmsTotalDur[2]);
		basicModeDisplayPointer.shootingTimeSecondsNumberbox.setValue(hmsTotalDur[3]);

		// ignore days and milliseconds
		basicModeDisplayPointer.playBackTimeHoursNumberbox.setValue(hmsPlayBackDur[1]);
		basicModeDisplayPointer.playBackTimeMinutesNumberbox.setValue(hmsPlayBackDur[2]);
		basicModeDisplayPointer.playBackTimeSecondsNumberbox.setValue(hmsPlayBackDur[3]);

		// Start time, ignoring days and milliseconds
		basicModeDisplayPointer.startTimeHoursNumberbox.setValue(hmsStartDelay[1]);
		basicModeDisplayPointer.startTimeMinutesNumberbox.setValue(hmsStartDelay[2]);
		basicModeDisplayPointer.startTimeSecondsNumberbox.setValue(hmsStartDelay[3]);

		basicModeDisplayPointer.numShotsReqdNumberBox.setValue(numShots);

		// Rounds to two decimals, so 1.2345 becomes 123 / 100 = 1.23.
		float eVChangeRounded = Math.round(eVChange * 100) / (float) 100;

		basicModeDisplayPointer.eVChangeLabel.setText("EV CHANGE: " + eVChangeRounded);

		System.out.println(this.toString());
	}

	@Override
	public String toString()
	{
		String toReturn = "_______________________\nIntervalometer: \n";

		toReturn += "\nInterval: ";
		toReturn += interval;

		toReturn += "\nTotal Duration: ";
		toReturn += totalDuration;

		toReturn += "\nPlayBackTime: ";
		toReturn += playbackTime;

		toReturn += "\nNumShots: ";
		toReturn += numShots;

		toReturn += "\nFPS = ";
		toReturn += (1 / secsPerFrame);

		toReturn += "\nbulbTimeStart = ";
		toReturn += bulbTimeStart;

		toReturn += "\nbulb time finish = ";
		toReturn += bulbTimeFinish;

		toReturn += "\nBulbTimeShotDelta = ";
		toReturn += bulbTimeShotDelta;

		toReturn += "\n __________________";
		return toReturn;
	}

	public void intervalFireTheShutters(TriggerBoxesInterface tbiIntervalometer, boolean withPrefocus)
	{
		System.out.println("Intervalometer thinks it's starting thread");
		// The thread gets the interval in seconds and converts it to milliseconds itself.
		fireThread = new IntervalFireThread(tbiIntervalometer, numShots, interval, millisStartDelay,
				basicModeDisplayPointer, withPrefocus, this);
		fireThread.start();
	}

	public boolean isFiring()
	{
		// A thread that exists but has finished or been cancelled does not count as firing.
		if (fireThread != null && fireThread.isRunning())
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public void stopTheFiring()
	{
		if (fireThread != null && fireThread.isRunning())
		{
			System.out.println("TRYING TO STOP THE FIRING THREAD");
			// cancel only if not null and is running
			fireThread.cancel();
		}
	}

	public void setImmediateStart(boolean doesIt)
	{
		startsNow = doesIt;
	}

	public void updateStartTime(int hoursIn, int minutesIn, int secondsIn)
	{
		// Each part is checked only against its upper limit. Any value over a limit clears the
		// delay to zero. A valid entry of 1 h 2 min 3 s gives 3,723,000 ms.
		if (hoursIn <= 23 && minutesIn <= 59 && secondsIn <= 59)
		{
			millisStartDelay = 0;
			millisStartDelay = millisStartDelay + (secondsIn * 1000L);
			millisStartDelay = millisStartDelay + (minutesIn * 60000L);
			millisStartDelay = millisStartDelay + (hoursIn * 3600000L);
			System.out.println("Intervalometer start delay millis as updated:" + millisStartDelay);
		}
		else
		{
			millisStartDelay = 0;
		}
	}

	public void resetControlsToOriginal()
	{
		// this ones more tricky because it's bad GUI Threading to update it
		// from here.
		basicModeDisplayPointer.bCGui.boxesGUIPointer.theApp.addGUIChange(new Runnable()
		{
			public void run()
			{
				basicModeDisplayPointer.bulbTimeNumberBox.setValue((int) bulbTimeStart);
			}
		});

	}

	public void setNewBulbTimes(float startTimeIn, float finishTimeIn)
	{
		bulbTimeStart = startTimeIn;
		bulbTimeFinish = finishTimeIn;
		updateBulbTimeShotDelta();
		calculateAndSetUpEV();
	}

	public void calculateAndSetUpEV()
	{
		// The EV change is the base 2 log of the finish-to-start ratio: 1000 to 4000 gives 2
		// stops.
		eVChange = (float) (Math.log((bulbTimeFinish) / bulbTimeStart) / Math.log(2));
		updateDisplay();
	}
}
