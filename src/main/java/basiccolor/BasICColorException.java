/*
 * Checked exception for servlet and patch validation failures; the two-argument form keeps the
 * underlying cause.
 */
package basiccolor;

/**
 * Exception class for BasICcolor
 * 
 */
public class BasICColorException extends Exception {
   private static final long serialVersionUID = 6350815260061370328L;

   public BasICColorException(String message){
      super(message);
   }
   
   public BasICColorException(String message, Exception cause){
      super(message, cause);
   }
}
