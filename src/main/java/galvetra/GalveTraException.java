package galvetra;

/**
 * Checked error for the station correction steps. The servlet turns its message, plus any cause's
 * message, into the plain-text reply.
 */
public class GalveTraException extends Exception
{

	private static final long serialVersionUID = 6350815260061370328L;

	/***
	 * Creates an <code>GalveTraException</code> with a message.
	 * @param pMsg the message
	 */
	public GalveTraException(String pMsg)
	{
		super(pMsg);
	}

	/***
	 * Creates an <code>GalveTraException</code> with a message and a cause.
	 * @param pMsg the message
	 * @param sourceException the cause
	 */
	public GalveTraException(String pMsg, Exception sourceException)
	{
		super(pMsg, sourceException);
	}
}
