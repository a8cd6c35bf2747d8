/*
 * Routes messages through static methods that each call setupLogger first, check a category flag
 * and usually the global loggingON switch, then hand the text to logline. setupLogger lazily
 * creates the shared "DradaNix" logger at level FINER and an autoflushing PrintStream over
 * standard output. setDebugmode sets the category flags from a cascading mode number.
 * disableLogging and enableLogging toggle the switch, and close detaches handlers and marks the
 * logger uninitialised until the next logging call.
 */
package base;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Static logging front end; messages go to the "DradaNix" java.util.logging logger once setupLogger
 * has run, otherwise to standard output.
 */
public class ANlogger implements Serializable
{
	/**
	 * Initial values of the category flags, used until setDebugmode or setProfilingON changes
	 * them.
	 */
	private static final boolean I_D_DEFAULT	= true;
	private static final boolean C_D_DEFAULT	= true;
	private static final boolean P_D_DEFAULT	= false;
	private static final boolean F_D_DEFAULT	= false;
	private static final boolean L_D_DEFAULT	= false;

	/**
	 * Message kinds passed to logline; each selects an output prefix or a java.util.logging
	 * method.
	 */
	public static final int LOG_ERROR			= 0;
	public static final int LOG_WARN			= 1;
	public static final int LOG_INFO			= 2;
	public static final int LOG_DEBUG			= 3;
	public static final int LOG_DEBUG_FORCE	= 4;
	public static final int LOG_PROFILING		= 5;
	public static final int LOG_NOTE			= 6;
	public static final int LOG_MAININFO		= 7;
	public static final int LOG_DEBUG_LOW		= 8;

	/**
	 * Category switches read by the public methods; setDebugmode overwrites all five, while
	 * setProfilingON sets only profiling.
	 */
	public static boolean infoDebug			= I_D_DEFAULT;
	public static boolean commonDebug			= C_D_DEFAULT;
	public static boolean protocolDebug		= P_D_DEFAULT;
	public static boolean profilingDebug		= F_D_DEFAULT;
	public static boolean lowlevelDebug		= L_D_DEFAULT;

	/**
	 * warn, maininfo, info, debug and debug_low obey this switch, but error, debug_force and
	 * profiling ignore it.
	 */
	private static boolean loggingON		= true;
	/**
	 * The last line written by putline, kept to suppress an immediate repeat.
	 */
	private static String lastline			= "";

	private static ANlogger instance		= new ANlogger();
	/**
	 * Reset by close(); isClosed() returns its opposite, so it is false while the logger is
	 * initialised.
	 */
	private static boolean _init			= false;

	private static Logger logger 			= null;
	private static Handler logfile		 	= null;
	private static Handler debugfile		= null;
	private static Handler console	 	 	= null;
	/**
	 * The shared "DradaNix" logger, created on first use by setupLogger or by setNewLoggingON.
	 */
	private static Logger log				= null;

	public static boolean newlogging		= false;
	private static PrintStream myout		= null;

	//
	// Defaults set accoding to value "mode":
	//     mode=-1: arbitotary level for technicians maintainance work
	//     mode= 0: Logging disabled
	//     mode> 0: see detailed description on case statement
	//     mode>=1: infoDebug=TRUE; profilingDebug=TRUE  --> Mode 1
	//     mode>=2: commonDebug=TRUE; --> Mode 2
	//     mode>=3: lowlevelDebug=TRUE; --> Mode 3
	//     mode>=4: protocolDebug = TRUE; --> Mode 4
	//
	private static int mode = 2;

	private ANlogger()
	{
		super();
	}

	/**
	 * The classname argument is not used; every call returns the single shared "DradaNix" logger.
	 */
	private static Logger setupLogger(String classname)
	{
		// Marks the logger initialised so that isClosed returns false; after close, the next
		// logging call sets it again.
		if (!_init)
		{
			if (instance == null) instance = new ANlogger();
			_init = true;
		}

		Logger mylog = null;

		// Created once and reused, so every later call returns the same logger instance.
		if (log == null) 
		{
			log = Logger.getLogger("DradaNix");
			log.setLevel(Level.FINER);
		}

		if (myout == null) 
		{
			// Autoflush writes each println at once; if construction fails, myout stays null and
			// putline prints through System.out directly.
			try 
			{
				myout = new PrintStream (System.out, true);
			} catch (Exception e) {e.printStackTrace(); System.err.println (e); myout = null;}
		}

		if (mylog == null) return(log);
		else return(mylog);
	}

	public static ANlogger getInstance()
	{
		if (instance == null) instance = new ANlogger();
		return(instance);
	}

	/**
	 * Writes "key: msg" and drops a line identical to the one just written, e.g. two debug("x")
	 * calls in a row print "DEBUG: x" once. Only consecutive duplicates are dropped.
	 */
	private static void putline(String key, String msg)
	{
		String line = key+": "+msg;
		if (!lastline.equals(line))
		{
			if (myout != null) myout.println (line); else System.out.println (line);
			lastline = line;
		}
	}

	/**
	 * Without a logger each kind gets a text prefix; with one, every kind except ERROR and WARN
	 * goes to info, and PROFILING and NOTE get their name prepended. A kind outside 0..8 is
	 * silently dropped.
	 */
	private static void logline(Logger log, int kind, String msg)
	{
		if (log == null)
		{
			switch (kind)
			{
				case LOG_ERROR :  putline ("*** E R R O R"	  , msg); break;
				case LOG_WARN  :  putline ("WARN"		  , msg); break;
				case LOG_INFO  :  putline ("INFO"		  , msg); break;
				case LOG_DEBUG :  putline ("DEBUG"		  , msg); break;
				case LOG_DEBUG_FORCE :  putline ("DEBUG"  , msg); break;
				case LOG_PROFILING:  putline ("PROFILING" , msg); break;
				case LOG_NOTE  :  putline ("NOTE"		  , msg); break;
				case LOG_MAININFO:  putline ("INFO"		  , msg); break;
				case LOG_DEBUG_LOW:  putline ("LOW"		  , msg); break;
			}
		}
		else
		{
			switch (kind)
			{
				case LOG_ERROR     : log.severe		(msg); break;
				case LOG_WARN      : log.warning		(msg); break;
				case LOG_INFO      : log.info		(msg); break;
				case LOG_DEBUG     : log.info		(msg); break;
				case LOG_DEBUG_FORCE: log.info		(msg); break;
				case LOG_PROFILING : log.info		("PROFILING: "+msg); break;
				case LOG_NOTE      : log.info		("NOTE: "+msg); break;
				case LOG_MAININFO  : log.info		(msg); break;
				case LOG_DEBUG_LOW : log.info		(msg); break;
			}
		}
	}

	public static void error (String classname, String msg)
	{
		Logger log = setupLogger(classname);
		logline (log, LOG_ERROR, msg);
	}

	public static void error (String msg)
	{
		error ("DradaNix", msg);
	}

	public static void warn (String classname, String msg)
	{
		Logger log = setupLogger(classname);
		if (loggingON) logline (log, LOG_WARN, msg);
	}

	public static void warn (String msg)
	{
		warn ("DradaNix", msg);
	}

	public static void maininfo (String classname, String msg)
	{
		Logger log = setupLogger(classname);
		if (loggingON) logline (log, LOG_MAININFO, msg);
	}

	public static void maininfo (String msg)
	{
		maininfo ("DradaNix", msg);
	}

	public static void info (String classname, String msg)
	{
		Logger log = setupLogger(classname);
		if (infoDebug && loggingON) logline (log, LOG_INFO, msg);
	}

	public static void info (String msg)
	{
		info ("DradaNix", msg);
	}

	public static void debug (String classname, String msg)
	{
		Logger log = setupLogger(classname);
		if (commonDebug && loggingON) logline (log, LOG_DEBUG, msg);
	}

	public static void debug (String msg)
	{
		debug ("DradaNix", msg);
	}

	public static void debug_force (String classname, String msg)
	{
		Logger log = setupLogger(classname);
		if (commonDebug) logline (log, LOG_DEBUG_FORCE, msg);
	}

	public static void debug_force (String msg)
	{
		debug_force ("DradaNix", msg);
	}

	public static void debug_low (String classname, String msg)
	{
		Logger log = setupLogger(classname);
		if (lowlevelDebug && loggingON) logline (log, LOG_DEBUG_LOW, msg);
	}

	public static void debug_low (String msg)
	{
		debug_low ("DradaNix", msg);
	}

	/**
	 * A negative ms such as -1 logs msg unchanged; otherwise ("load", 12) logs "load: used time
	 * 12ms".
	 */
	public static void profiling (String classname, String msg, long ms)
	{
		Logger log = setupLogger(classname);
		if (profilingDebug)
		{
			String str = "";
			if (ms > -1) str = msg + ": used time " + ms + "ms"; else str = msg;
			logline (log, LOG_PROFILING, str);
		}
	}

	public static void profiling (String msg, long ms)
	{
		profiling ("DradaNix", msg, ms);
	}

	/**
	 * Switches logging off only once; a second call while off does nothing. If common or info
	 * debugging is on, the switch is announced with a NOTE, which is written even though loggingON
	 * is already false. Example: "parse" logs "Logging was switched OFF: no Logging till end of
	 * [parse]...".
	 */
	public static void disableLogging (String classname, String mes)
	{
		Logger log = setupLogger(classname);
		if (!loggingON) return;
		loggingON = false;
		if (commonDebug || infoDebug)
		{
			String msg = "Logging was switched OFF: no Logging till end of [";
			if (mes != null && (!mes.equals(""))) msg +=  mes;
			msg += "]...";
			logline (log, LOG_NOTE, msg);
		}
	}

	public static void disableLogging (String mes)
	{
		disableLogging ("DradaNix", mes);
	}

	public static void enableLogging()
	{
		if (loggingON) return;
		loggingON = true;
	}

	/**
	 * All three removals share one try, so an exception on an earlier one skips the rest and is
	 * ignored.
	 */
	private static void removeAllHandler()
	{
		try
		{
			logger.removeHandler(console);
			logger.removeHandler(logfile);
			logger.removeHandler(debugfile);
		} catch (Exception ignoreit) {}
	}

	/**
	 * close() flushes the print stream but leaves standard output open; myout stays non-null, so
	 * later putline output still goes to standard output.
	 */
	public static void close()
	{
		if (logger != null)
		{
			if (logfile != null) logfile.close();
			if (debugfile != null) debugfile.close();
			removeAllHandler();
		}

		if (myout != null) myout.flush();
		_init = false;
	}

	public static boolean isClosed()
	{
		return(!_init);
	}

	/**
	 * A negative mode turns on only info and common debugging, and 0 turns everything off. Modes 1
	 * to 4 fall through the cases, so each enables its own flag and all lower ones; any mode above
	 * 4 takes the default, which falls into case 4 and enables all five. Example: mode 3 sets
	 * lowlevel, common, info and profiling, but not protocol.
	 */
	public static void setDebugmode(int md)
	{
		mode = md;

		// Logged before the flags change; maininfo depends only on loggingON, so it appears
		// whatever the new mode is.
		maininfo ("#### setDebugmode to " + mode + " ####");

		if (mode < 0)
		{
			infoDebug	   = true;
			profilingDebug = false;
			commonDebug    = true;
			protocolDebug  = false;
			lowlevelDebug  = false;
		}
		else
		{
			infoDebug	   = false;
			profilingDebug = false;
			commonDebug    = false;
			protocolDebug  = false;
			lowlevelDebug  = false;

			switch (mode)
			{
				case 0 : break;
				default:
				case 4 : protocolDebug = true;
				case 3 : lowlevelDebug = true;
				case 2 : commonDebug = true;
				case 1 : infoDebug = true; profilingDebug = true;
			}
		}
	}

	/**
	 * A negative mode is reported as 2.
	 */
	public static int getDebugmode()
	{
		if (mode < 0) return(2); else return(mode);
	}

	public static void setProfilingON()
	{
		profilingDebug = true;
	}

	/**
	 * Fetches the shared logger and sets its level whether or not setupLogger has run yet.
	 */
	public static void setNewLoggingON()
	{
		newlogging = true;
		log = Logger.getLogger("DradaNix");
		log.setLevel(Level.FINER);
	}
}
