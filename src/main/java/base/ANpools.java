/*
 * Keeps a process-wide registry of ANpagePool objects in a static list and manages the "pools"
 * directory below the application root. init must run before cleanup, because cleanup builds its
 * paths from poolsdir. register adds a pool only when no registered pool has the same id, and
 * search and deleteAll walk that list. cleanup deletes directory entries older than one day, at
 * most once per day, using the modification time of a ".lastcleanup" file.
 */
package base;

import dradanix.ANpagePool;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Date;

//************************************************************************
//* used like singleton: getInstance() returns a singleton instance of this class
//************************************************************************

public class ANpools
{
	private static final String sectionN = "ANpools";

	private static boolean _init		= false;
	private static ANpools instance		= new ANpools();
	private static String poolsdir 		= null;
	private static ArrayList list		= new ArrayList();

	private ANpools()
	{
		super(); 
	}

	private static void debug(String msg)
	{
		ANlogger.debug ("ANpools: " + msg);
	}

	/**
	 * Runs only once, and later calls are ignored even with a different root. A newly created
	 * directory gets mode 777 through DirAcces.chMod.
	 */
	public static void init(String applicationRootPath)
	{
		if      (_init) return;
		else if (instance == null) instance = new ANpools();

		poolsdir = DirAcces.includePath(applicationRootPath, "pools");
		File basedir = new File(poolsdir);

		if (!basedir.exists())
		{
			basedir.mkdirs();
			DirAcces.chMod(basedir.getAbsolutePath(), "777");
		}

		_init = true;
	}

	public static String getName()
	{
		return (poolsdir);
	}

	public static ANpools getInstance()
	{
		if (instance == null) instance = new ANpools();
		return(instance);
	}

	/**
	 * Duplicates are detected by page pool id; since search skips pools with a null id, a pool
	 * whose id is null is added on every call.
	 */
	public static void register(ANpagePool pool)
	{
		if (instance == null) instance = new ANpools();
		if (list.size() > 0)
		{
			if (search(pool.getPagePoolID()) != null)
			{
				debug("register: " + pool.getPagePoolID() + " already in list!");
				return;
			}
		}

		debug("register: " + pool.getPagePoolID() + " added to list!");
		list.add(pool);
	}

	/**
	 * Scans the list and returns the first pool whose id equals pagePoolID; pools with a null id
	 * never match, and a null argument matches none.
	 */
	public static ANpagePool search(String pagePoolID)
	{
		int i;
		ANpagePool pool;

		if (instance == null || list == null) return(null);

		for (i=0; i<list.size(); i++)
		{
			pool = (ANpagePool)list.get(i); 
			if (pool != null && pool.getPagePoolID() != null)
			{
				if (pool.getPagePoolID().equals(pagePoolID)) return(pool);
			}
		}

		return(null);
	}

	public static void dumpPoolList()
	{
		if (instance == null || list == null) return;

		debug("dumpPoolList:");
		int i;
		ANpagePool pool;

		for (i=0; i<list.size(); i++)
		{
			pool = (ANpagePool)list.get(i); 
			if (pool != null)
				debug ("    pool[" + i + "] ID=" + pool.getPagePoolID());
			else
				debug ("    pool[" + i + "] == null!"); 
		}

		debug ("...done [dumpPoolList]");
	}

	/**
	 * A null sessionID selects every pool. Each selected pool is removed from the list even when
	 * its rm fails.
	 */
	public static void deleteAll(String sessionID)
	{
		if (instance == null) return;

		int i;
		ANpagePool pool;
		boolean ok = true;

		debug("deleteAll starting deletion for session [" + sessionID + "]...");
		for (i=0; i<list.size(); i++)
		{
			pool = (ANpagePool)list.get(i); 
			if (pool != null)
			{
				if ((sessionID == null) || pool.hasSessionID(sessionID))
				{
					debug("    deleting " + pool.getPagePoolID() + "...");
					ok = pool.rm();
					if (ok)
						debug("    ...done."); 
					else
						debug("    ...failed (non fatal)!"); 

					list.remove(pool);
					// the following entry moved to index i
					i--;
				}
			}
		}

		debug("...done [deleteAll].");
	}

	/**
	 * If ".lastcleanup" was touched within the last 24 hours, nothing happens. Otherwise the stamp
	 * is reset first, and every entry in poolsdir older than one day is deleted, directories
	 * through DirAcces.rmDir and files directly. Example: an entry modified 30 hours ago is
	 * deleted, and one modified 20 hours ago is kept. Failed deletions are ignored, and the
	 * registered list is not touched.
	 */
	public static void cleanup()
	{
		if (instance == null) instance = new ANpools();
		debug("cleanup: started...");

		File timestamp, file, files[];
		boolean ok = true;

		long oneday		   = 86400000; // 24 hrs in milliseconds

		debug("cleanup: getting timestamp...");

		timestamp = new File (DirAcces.includePath(poolsdir, ".lastcleanup"));
		if (timestamp == null)
		{
			debug("timestamp == null!!!");
			return;
		}

		// create timestamp if missing:
		if (!timestamp.exists())
		{
			try { timestamp.createNewFile(); } catch (Exception e) {}
		}

		// If the stamp file could not be created, no cleanup runs.
		if (!timestamp.exists()) return;

		// A newly created stamp carries the current time, so the first call only creates it and
		// returns.
		Date stampDate = new Date (timestamp.lastModified());
		Date yetBeforeOneday  = new Date (new Date().getTime() - oneday);

		if (stampDate == null || yetBeforeOneday == null || stampDate.after(yetBeforeOneday))
		{
			debug("...done [cleanup], no check needed yet");
			return;
		}

		// lastModified of indicitor file is set now in any case;
		// when cleanup is erronous no doublette cleanup:
		timestamp.setLastModified(new Date().getTime());

		// scan directory and delete old entries:
		file = null;
		// The listing includes ".lastcleanup" itself, but it has just been touched, so it is never
		// older than the cutoff.
		files = new File(poolsdir).listFiles((FileFilter)null);

		if (files != null)
		{
			for (int i = 0; i < files.length; i++)
			{
				file = files[i];
				if (file.exists())
				{
					Date aktDate = new Date (file.lastModified());
					if (aktDate.before(yetBeforeOneday))
					{
						debug("    deleting old pool " + file.getAbsolutePath());
						if (file.isDirectory())
							ok = DirAcces.rmDir(file.getAbsolutePath());
						else
							ok = file.delete();
					}
				}
			}
		}

		// Touched again after the scan so the next one-day window starts from the end of this
		// cleanup.
		timestamp.setLastModified(new Date().getTime());
		debug("...done [cleanup]");
	}
}
