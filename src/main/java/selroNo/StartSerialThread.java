/*
 * Calls TriggerBox.begin on a separate thread, using the configured baud rate and port index
 * whereIndex.
 */
package selroNo;

class StartSerialThread extends Thread
{
  TriggerBox tb;
  int whereIndex = 0;

  public StartSerialThread(TriggerBox tbIn)
  {
    tb = tbIn;
  }
  
  @Override
  public void run(){
    tb.begin(BoxGUIConstants.BAUD_RATE, whereIndex);
  }

}
