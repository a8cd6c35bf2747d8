package base;

/**
 * Class to measure the execution time of a code section.
 * <br>
 *
 * Usage: <br>
 *
 * // method 1
 * Profiling pp =new Profiling("start profiling.");<br>
 * ..... code to measure time<br>
 * pp.stopp();
 *
 *
 *  // method 2
 * Profiling pp =new Profiling();<br>
 * pp.start();<br>
 * ..... code to measure time<br>
 * pp.stopp("section", "end - profiling stopped.");
 */
public class Profiling {

  private final static String sectionN="Profiling";

  private void debug(String msg){
    ANlogger.debug(sectionN+": "+msg);
  }

  /**
   * A null or empty section logs the message without a prefix.
   */
  private void profiling(String sectionN,String msg,long ms){
    if (sectionN!=null && sectionN.length()>0) {
      ANlogger.profiling(sectionN+": "+msg,ms);
    } else {
      ANlogger.profiling(msg, ms);
    }
  }

  /**
   * Holds the start timestamp while running and the elapsed milliseconds after stopp.
   */
  private long time         = 0;
  private long lastintertime= 0;
  private boolean running   = false;
  private String  msg       = null;

  /**
   * Constructor
   */
  public Profiling(){
    time= 0;
    this.msg=null;
    lastintertime=time;
  }

  /**
   * Constructor, start profiling
   * @param _msg message to display on logger
   */
  public Profiling(String _msg){
    this.msg=_msg;
    running=true;
    time = System.currentTimeMillis();
    lastintertime=time;
  }
  /**
   * start profiling
   */
  public void start(){
    running=true;
    time = System.currentTimeMillis();
    lastintertime=time;
  }
  /**
   * start profiling
   * @param _msg message to display at start on logger
   */
  public void start(String _msg){
    if (_msg !=null && _msg.length()>0)
      this.profiling(null,_msg,-1);
    this.start();
  }
  public void start(String sectionN, String _msg){
    if (_msg !=null && _msg.length()>0)
      this.profiling(sectionN, _msg,-1);
    this.start();
  }

  /**
   * stop profiling and display elapsed time
   */
  public void stopp(){
    // Turns the start timestamp into elapsed time. Call it once per start, because a second call
    // subtracts the elapsed value from the current time again.
    time = System.currentTimeMillis() - time;
    running = false;
    // Logs only when the constructor was given a message.
    if (this.msg!=null && this.msg.length()>0)
      this.profiling("",this.msg, time);
  }
  public void stopp(String sectionN,String _msg){
    time = System.currentTimeMillis() - time;
    running = false;
    // A null message falls back to "profiling stopped".
    if (_msg!=null)
      this.profiling(sectionN,_msg, time);
      else this.profiling(sectionN,"profiling stopped", time);
  }

  /**
   * Logs milliseconds since start or the previous interTime. Does nothing unless running.
   */
  public void interTime(String sectionN,String _msg){
    if (running) {
      this.profiling(sectionN,_msg,System.currentTimeMillis()-lastintertime);
       lastintertime = System.currentTimeMillis();
    }
    
  }

  /**
   * Resets without logging anything.
   */
  public void cancel(){
    time =0;
    this.lastintertime=time;
    running = false;
  }
  /**
   * get elapsed time in milliseconds
   * @return time in milliseconds
   */
  public long getMilliSecs(){
    // Stops a running measurement first (logging it), so the value ends at this call.
    if (running) stopp();
    return time;
  }

}
