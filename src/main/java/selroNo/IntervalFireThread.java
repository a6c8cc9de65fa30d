package selroNo;

/**
 * Fires numShots shots on its own thread. Shot starts are intervalMillis apart, and the bulb time
 * can change linearly between shots.
 */
class IntervalFireThread extends Thread
{
	TriggerBoxesInterface tbi;
	long numShots = 1;
	long intervalMillis = 0;
	
	// whether or not the intervalometer is currently running
	public volatile boolean running = false;
	// The amount of time to delay before firing.
	long startDelayMillis;
	
	IntervalModeDisplay bmd;
	
	// use prefocus and fire to hold shutters
	boolean prefocus;
	
	// if the bulb time changes from beginning to end, this is the change that it changes by per shot.
	// This is linear.
	float bulbTimeShotDelta;
	
	Intervalometer theIntervalometer;

	public IntervalFireThread(TriggerBoxesInterface tbiIn, long numShotsIn,
			double intervalMillisIn, long startDelayMillisIn,
			IntervalModeDisplay bmdIn, boolean withPrefocusIn,
			Intervalometer intervalometerIn)
	{
		numShots = numShotsIn;
		// the interval comes in as seconds and is converted to milliseconds.
		intervalMillis = (long) (1000 * intervalMillisIn);
		tbi = tbiIn;
		startDelayMillis = startDelayMillisIn;
		bmd = bmdIn;
		System.out.println("numShots in fire thread:" + numShots);

		prefocus = withPrefocusIn;
		// For example, a start of 100 and a finish of 200 over 10 shots gives 10 per shot.
		bulbTimeShotDelta = (float) (intervalometerIn.bulbTimeFinish - intervalometerIn.bulbTimeStart) / numShotsIn;
		theIntervalometer = intervalometerIn;
	}

	public boolean isRunning()
	{
		return running;
	}

	/**
	 * Clearing running ends the shot loop at its next check. The interrupt breaks the one-second
	 * sleeps of the start-delay countdown.
	 */
	public void cancel()
	{
		running = false;
		this.interrupt();
	}

	Runnable intervalometerStartRunnable = new Runnable()
	{
		public void run()
		{
			bmd.intervalometerTextlabel.setText("INTERVALOMETER - running");

		}
	};

	public void run()
	{
		System.out.println("Intervalometer.run()");
		running = true;
		
		//test for whether to use seqencer or no
		boolean intervalSequencerLinkMode = bmd.bCGui.basicModeDisp.plugIntervalometerToSequencerToggle.getBooleanValue();
		
		bmd.bCGui.boxesGUIPointer.theApp.addGUIChange(intervalometerStartRunnable);
		
		//The method handles the predelay
		intervalometerPredelay();

		// Queued for the GUI thread, so it runs at some later point.
		bmd.bCGui.boxesGUIPointer.theApp.addGUIChange(new Runnable()
		{
			public void run()
			{
				bmd.bCGui.theCurrentSettings.setBulbTime((int)bmd.bulbTimeNumberBox.getValue());
			}
		});

		// Starts at 0, so the first shot adds no extra bulb wait. It changes only after a shot,
		// and only when the delta is nonzero.
		int bulbTimeHolder = 0;
		
		boolean halfPressSwitching = bmd.bCGui.boxesGUIPointer.halfPressToggle.getBooleanValue();

		// With invalid timing no shot fires, but the bulb-time resets below still run.
		if (checkIntervalNumbersAreValidWithRegardsToSequencer())
		{
			for (long shotIndex = 0; running && shotIndex < numShots; shotIndex++)
			{
				// Taken before firing, so the interval runs from one shot start to the next.
				long startMillis = System.currentTimeMillis();

				//TODO: Change "halfpress" to true duty cycle.
				
				if (tbi != null)
				{
					if(intervalSequencerLinkMode) // If using the sequencer
					{
						bmd.bCGui.boxesGUIPointer.serviceSequencer();
						bmd.bCGui.updateFocusShutterCaptionLabels();
					}
					//otherwise, if in standard mode:
					else if (bmd.bCGui.boxesGUIPointer.focusBeforeFireToggle.getState())
					{
						tbi.prefocusAndFireAll(bmd.bCGui.theCurrentSettings.getBulbTime());
					}
					else
					{
						tbi.fireAllShutters();
					}

					//blocking wait for all boxes to finish firing.
					tbi.waitForAllToFinishFiring();
		
					//wait out the current bulb time
					ConvFunct.delayMils(bulbTimeHolder);

					int maxDelay = getMaxDelayFromSequencer();
					// For example, a 300 ms channel delay less a 500 ms prefocus delay gives -300,
					// which is clamped to 0.
					maxDelay -= tbi.getPrefocusDelay();
					if(maxDelay < 0)
					{
						maxDelay = 0;
					}
					
					// Continue Servicing the Interval Loop.
					
					//first delay by the highest sequencer delay less the prefocus delay
					
					ConvFunct.delayMils(maxDelay);
					
					// then set the numbers boxes on the screen.
					bmd.updateBulbTimeAndNumShotsNumberBoxes((numShots - shotIndex));
					
					//if doing half press switching during prefocus and bulb
					if(halfPressSwitching)
					{
						//now unfocus all
						tbi.sendAllFocus(false);
						//give the boxes a short delay.
						ConvFunct.delayMils(80L);
						//then refocus all
					}

					if(halfPressSwitching)
					{
						tbi.sendAllFocus(true);
						
						//then delay by the remaining delay
						ConvFunct.delayMils(maxDelay - bulbTimeHolder);
					}

					// Now update the bulb time if neccessary.
					if (bulbTimeShotDelta != 0)
					{
						System.out.println("updating bulbtime...");
						// If the bulb time is to be changed.
						bulbTimeHolder = (int) (theIntervalometer.bulbTimeStart + ((shotIndex + 1) * bulbTimeShotDelta));
						
						//send new bulbtime to the selected boxes, which the reset below puts back.
						for(TriggerBox tb:tbi.getTheSelectedBoxes())
						{
							//send with a short gap between boxes.
							tb.sendInstructionInGenericThread("b" + bulbTimeHolder + " \n", false);
							tb.waitMillis(2);
						}
						
						//give some delay to make sure the instructions hit the boxes;
						ConvFunct.delayMils(50L);
						for(TriggerBox tb:tbi.getTheSelectedBoxes())
						{
							tb.waitForGenericInstructionThreadToFinish();
						}
						
						//wait for confirmation
						for(TriggerBox tb:tbi.getTheSelectedBoxes())
						{	
							tb.waitForTenFour();
						}
						
						//end set bulb time loop.
					}
				}
				else
				{
					System.err.println("ERR: tbi is null");
				}
				long nowMillis = System.currentTimeMillis();
				// For example, a 5000 ms interval with a shot that took 1200 ms waits 3800 ms. A
				// shot that overruns waits 0, and the next one starts at once.
				long timeToWait = intervalMillis - (nowMillis - startMillis);
				if (timeToWait < 0)
				{
					timeToWait = 0;
					System.err
							.println("WRN: sequence stage repeat rate faster than prefocu allows.");
				}

				ConvFunct.delayMils(timeToWait);

				// Besides before the first shot (a cancel during the start delay), the loop stops
				// only here, after a shot and its wait.
				if (!running)
				{
					break;
				}
				System.out.println("total delay time: "
						+ (System.currentTimeMillis() - startMillis));
			}

			setTextToStopped(); // at end of thread.
		}
		else
		{ // means interval times are wrong.
			bmd.bCGui.boxesGUIPointer.theApp.addGUIChange(new Runnable()
			{
				public void run()
				{
					bmd.intervalometerTextlabel
							.setText("INTERVALOMETER - cannot fire, check delay times");

				}
			});
		}
		
		//reset bulbtime to first inputted.
		setBulbTimeBackToInitial((int) theIntervalometer.bulbTimeStart);
		
		//reset all boxes that might be doing this
		resetBoxesBulbTimes();
		
		running = false;
	}

	private void resetBoxesBulbTimes()
	{
		//reset bulb times on threads.  For speed.
		for(TriggerBox tb:tbi.getTheSelectedBoxes())
		{
			tb.sendInstructionInGenericThread("b" + theIntervalometer.bulbTimeStart + "\n", false);
		}
		
		//give it a miniscule pause to catch up.
		ConvFunct.delayMils(60);
		for(TriggerBox tb:tbi.getTheSelectedBoxes())
		{
			tb.waitForGenericInstructionThreadToFinish();
		}
		
		//wait for confirmation
		for(TriggerBox tb:tbi.getTheSelectedBoxes())
		{
			tb.waitForTenFour();
		}
		
		//reset complete
	}

	/**
	 * Largest of the current stage's per-channel delays.
	 */
	private int getMaxDelayFromSequencer()
	{
		return ConvFunct.getMaxFromIntArray(bmd.bCGui.theCurrentSettings.getSequencer().getCurrentStage().getPerChannelDelays());
	}

	private void setTextToStopped()
	{
		bmd.bCGui.boxesGUIPointer.theApp.addGUIChange(new Runnable()
		{
			public void run()
			{

				bmd.setNumShotsBackTo(numShots);

				bmd.intervalometerTextlabel.setText("INTERVALOMETER - stopped");

			}
		});

	}

	private void setBulbTimeBackToInitial(final int startBulbTimeIn)
	{
		theIntervalometer.basicModeDisplayPointer.bCGui.boxesGUIPointer.theApp.addGUIChange(new Runnable()
		{
			public void run()
			{

				bmd.bulbTimeNumberBox.setValue(startBulbTimeIn);
			}
		});
	}

	/**
	 * The interval must be strictly longer than the largest channel delay over all active stages
	 * plus the in delay, the link delay and the bulb time. For example, 200 + 100 + 50 + 1000 =
	 * 1350 ms, so an interval of 1350 ms fails.
	 */
	public boolean checkIntervalNumbersAreValidWithRegardsToSequencer()
	{
		// The interval must be longer than the largest channel delay of all active
		// stages plus the in delay, link delay and bulb time.
		long maxDelayTime = 0;

		// For all the stages.
		for (byte b = 0; b < bmd.bCGui.theCurrentSettings
				.getSequencer().getNumActiveStages(); b++)
		{
			SequenceStage ss = bmd.bCGui.theCurrentSettings
					.getSequencer().getIthStage(b);

			// Loop through the delays for the current stage
			for (int individualChannelDelay : ss.getPerChannelDelays())
			{
				// if it's greater than all the others
				if (individualChannelDelay > maxDelayTime)
				{
					maxDelayTime = individualChannelDelay;
				}
			}
		}

		maxDelayTime = maxDelayTime
				+ (long) bmd.bCGui.theCurrentSettings
						.getInDelayMils();
		maxDelayTime = maxDelayTime
				+ (long) bmd.bCGui.theCurrentSettings
						.getLinkDelayMils();
		maxDelayTime = maxDelayTime + bmd.bCGui.theCurrentSettings.getBulbTime();

		if (intervalMillis > maxDelayTime)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Splits the delay into whole seconds and a remainder; for example, 3500 ms is 3 one-second
	 * steps and then 500 ms. Each step counts the display down on the GUI thread. The sleep
	 * subtracts time already spent in that step. An interrupt ends the countdown, but the
	 * remainder is still waited.
	 */
	public void intervalometerPredelay()
	{
		 System.out.println("start delay millis: " + startDelayMillis);
		long numSecondsToWait = startDelayMillis / 1000;
		long numMillisToWait = startDelayMillis % 1000;
		
		try
		{
			for (long i = 0; i < numSecondsToWait; i++)
			{
				long loopStart = System.currentTimeMillis();
				startDelayMillis -= 1000;

				bmd.bCGui.boxesGUIPointer.theApp.addGUIChange(new Runnable()
				{
					public void run()
					{
						// count the displayed start delay down by one second
						theIntervalometer.millisStartDelay -= 1000;
						theIntervalometer.updateDisplay();
					}
				});

				long loopFin = System.currentTimeMillis();
				Thread.sleep(Math.max(0, 1000 - (loopFin - loopStart)));
			}
		}
		catch(InterruptedException e)
		{
			System.err.println("ERR: INTURRUPTED WHILE WAITING TO BEGIN INTERVALOMETER");
		}
		ConvFunct.delayMils(numMillisToWait);
	}
}
