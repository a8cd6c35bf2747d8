/*
 * Provides static network helpers. The local host name comes from the HOST environment variable,
 * then from InetAddress, then from the external hostname command. The other methods resolve or
 * probe a given host with java.net calls and turn any exception into a fallback value instead of
 * throwing. The dump methods report their findings through ANlogger.debug.
 */
package base;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class ANnetBase
{
	private static final String sectionN = "ANnetBase";

	public static final String UNDEF_IPNUM = "???";

	private static void debug(String msg)
	{
		 ANlogger.debug("ANnetBase: " + msg);
	}

	/**
	 * Returns the first output line of the system hostname command, or null if the command cannot
	 * be run or prints nothing.
	 */
	private static String getHostName()
	{
		String hostname_m = null;
		if ((hostname_m  == null) || (hostname_m.length() == 0))
		{
			try
			{
				String command = "hostname";
				Runtime rt	   = Runtime.getRuntime();
				Process jq	   = rt.exec(command);
				BufferedReader in = new BufferedReader(new InputStreamReader (jq.getInputStream()));
				hostname_m = in.readLine();
				in.close();
			} catch (Exception e) {}
		}
		return(hostname_m);
	}

	/**
	 * An empty or unset HOST falls through to InetAddress.getLocalHost, and only if that throws is
	 * the hostname command used.
	 */
	public static String getLocalHost()
	{
		try
		{
			debug("getLocalHost, trying to get host from $HOST EnvVar...");
			String host = System.getenv ("HOST");
			if (host != null && !host.equals(""))
			{
				debug("  ...Okay, host=" + host);
				return(host);
			}
			debug("  ...$HOST isn't defined!");
		} catch (Exception e) {}

		try
		{
			debug("getLocalHost, trying to get host from Host/IPnr=" + InetAddress.getLocalHost().toString());
			return(InetAddress.getLocalHost().getHostName());
		} catch (Exception e)
		{
			debug("getLocalHost, getting host with 'hostname' command...");
			return(getHostName());
		}
	}

	/**
	 * Returns the textual IP address of host, or UNDEF_IPNUM "???" when the name cannot be
	 * resolved.
	 */
	public static String getIP(String host)
	{
		try
		{
			InetAddress ia2 = InetAddress.getByName (host);
			return("" + ia2. getHostAddress());
		} catch (Exception e) {}

		return(UNDEF_IPNUM);
	}

	/**
	 * True when the name resolves; the empty string is rejected before any lookup, and a null
	 * hostname throws NullPointerException from equals.
	 */
	public static boolean resolveName(String hostname)
	{
		if (hostname.equals("")) return(false);

		try
		{
			InetAddress.getByName(hostname);
		} catch (Exception e) {return(false);}

		return(true);
	}

	/**
	 * Unlike resolveName, this needs the host to answer within 2000 ms, not just to resolve; any
	 * exception yields false.
	 */
	public static boolean checkHost(String hostname)
	{
		if (hostname.equals("")) return(false);

		try
		{
			InetAddress ia = InetAddress.getByName(hostname);
			return(ia.isReachable(2000));
		} catch (Exception e) {}

		return(false);
	}

	/**
	 * Resolution happens when the socket address is built, and the port is never contacted, so a
	 * closed port still returns true. A port outside 0..65535 throws IllegalArgumentException
	 * inside the try, which yields false.
	 */
	public static boolean checkService(String servername, int port)
	{
		if (servername.equals("")) return(false);

		try
		{
			InetSocketAddress isa = new InetSocketAddress (servername, port);
			return(!isa.isUnresolved());
		} catch (Exception e) {}

		return(false);
	}

	public static void dumpNetworkInfos (String host)
	{
		debug ("--- dumpNetworkInfos: -----------------");
		debug ("    Local Host = " + getLocalHost());
		try
		{
			if (checkHost(host))
			{
				InetAddress ia2 = InetAddress.getByName (host);
				debug ("    getHostName= " + ia2.getHostName());
				debug ("    IP         = " + ia2.getHostAddress());
			} else
				debug ("    " + host + " nicht bekannt oder nicht erreichbar");

			// The port is fixed at 5620, and checkService only tests name resolution for it.
			if (checkService (host, 5620))
				debug ("    " + host + "= service OK");
			else
				debug ("    " + host + "= service NOT OK!!");

		} catch (Exception e)
		{
			debug ("    *** exception ***");
		}

		debug ("---------------------------------------");
	}

	/**
	 * A socket that is not connected has a null remote address, so the first dereference throws
	 * and only the exception line is logged.
	 */
	public static void dumpSocketParameter (Socket socket)
	{
		debug("######dumpSocketParameter...");

		try
		{
			InetAddress inet = socket.getInetAddress();
			debug ("  InetAddress: getCanonicalHostName()=" + inet.getCanonicalHostName());
			debug ("  InetAddress: getHostAddress()=" + inet.getHostAddress());
			debug ("  InetAddress: getHostName()=" + inet.getHostName());
			InetAddress  loca = socket.getLocalAddress();
			debug ("  LocaleAddress: getCanonicalHostName()=" + loca.getCanonicalHostName());
			debug ("  LocaleAddress: getHostAddress()=" + loca.getHostAddress());
			debug ("  LocaleAddress: getHostName()=" + loca.getHostName());
			debug("###### ...done [dumpSocketParameter]");
		} catch (Exception e)
		{
			debug("    *** exception ***");
		}
	}
}
