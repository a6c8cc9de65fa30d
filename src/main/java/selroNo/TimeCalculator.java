package selroNo;

//this is the object for converting between DD:HH:MM:SS and seconds


class TimeCalculator
{
  /**
   * Returns {days, hours, minutes, seconds, ms}; 90061.5 gives {1, 1, 1, 1, 500}, with
   * milliseconds truncated.
   */
  public static int[] getDHMSmSFromSeconds(double secondsIn)
  {
    
    long longPart = (long)Math.floor(secondsIn);
    
    int seconds = ((int)secondsIn) % 60;
    
    int minutes = ((int)(secondsIn/60)) % 60;
    
    int hours = ((int)(secondsIn/3600)) %24;
    
    int days = ((int)(secondsIn / (24*60*60)));
    
    double milliSecondsPart = secondsIn - longPart;
    // The small offset keeps a whole millisecond that the double holds just below, e.g. 2.15 s
    // gives 150, not 149.
    int milliSeconds = ((int)(milliSecondsPart*1000 + 1e-6));
    
    int toReturn[] = new int[5];
    toReturn[0] = days;
    toReturn[1] = hours;
    toReturn[2] = minutes;
    toReturn[3] = seconds;
    toReturn[4] = milliSeconds;
    return toReturn;
  }
  
  
  public static double getSecondsFromDHMSmS(int days, int hours, int minutes, int seconds, int mS)
  {
    double toReturn = 0;
    toReturn += (double)mS * 1e-3;
    toReturn += (double) seconds;
    // Products are computed in int before widening, so days above 24855 overflow.
    toReturn += (double)(minutes * 60);
    toReturn += (double)(hours * 60 * 60);
    toReturn += (double) (days * 60 * 60 * 24);
    
    return toReturn;
  }

}
