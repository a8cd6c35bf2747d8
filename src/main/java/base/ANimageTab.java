/*
 * Caches image dimensions by key. enter reads each image once through ANbase and stores its width,
 * height, hi-res flag, node id and file name in a Hashtable. Later lookups by key, or by node id
 * for the largest size, read only the cache. A key already present is never re-read or changed by
 * enter, so clear is the only way to refresh it. The max-size queries rescan the whole table on
 * every call and leave their result in the shared maxImage fields.
 */
package base;

import java.util.Enumeration;
import java.util.Hashtable;

public class ANimageTab
{
	private static final String sectionN = "ANimageTab";

	/**
	 * Cached record for one image; width and height are -1 when the file could not be read.
	 */
	public class ImageSize
	{
		private int w =-1;
		private int h =-1;
		private boolean hires = false;
		private String nodeid = null;
		private String fname = null;
		private String key = null;

		public ImageSize(int w, int h, boolean hires, String nodeid, String fname, String key)
		{
			super();
			this.w = w;
			this.h = h;
			this.hires = hires;
			this.nodeid = nodeid;
			this.fname = fname;
			this.key = key;
		}

		public void setW(int w)
		{
			this.w = w;
		}

		public void setH(int h)
		{
			this.h = h;
		}

		public void setId(String nodeid)
		{
			this.nodeid = nodeid;
		}

		public void setHiRes(boolean hires)
		{
			this.hires = hires;
		}

		public int getW()
		{
			return(w);
		}

		public int getH()
		{
			return(h);
		}

		/**
		 * A null argument matches only an entry stored with a null node id, so hasId(null) is true
		 * just for entries entered with nodeid null.
		 */
		public boolean hasId(String nodeid)
		{
			if (nodeid == null)
				return(this.nodeid==null);
			return(nodeid.equals(this.nodeid));
		}

		public boolean getHiRes()
		{
			return(hires);
		}

		public String getKey()
		{
			return(key);
		}

		public String toString()
		{
			return("key=" + key + ", fname=" + fname + ", nodeid=" + nodeid + ", w=" + w + ", h=" + h + ", hires=" + hires);
		}
	}

	/**
	 * Maps each key String to its ImageSize; raw type, so every lookup casts.
	 */
	private Hashtable tab = null;
	private int maxImageWidth = -1;
	private int maxImageHeight = -1;

	public ANimageTab()
	{
		super();

		tab = new Hashtable();
		maxImageWidth = -1;
		maxImageHeight = -1;
	}

	private void debug(String msg)
	{
		ANlogger.debug("ANimageTab: " + msg);
	}

	public void clear()
	{
		tab.clear();
		maxImageWidth = -1;
		maxImageHeight = -1;
	}

	/**
	 * A failed read still stores an entry with w and h of -1, so that file is not retried for the
	 * key until clear.
	 */
	public void enter(String key, String fname, String nodeid, boolean hires)
	{
		ImageSize i = (ImageSize)tab.get(key);
		if (i == null)
		{
			int w = -1, h = -1;

			if (ANbase.readImage(fname))
			{
				w = ANbase.getImageWidth();
				h = ANbase.getImageHeight();
			} else
				debug("enter(), cannot open imagename=" + fname + " !!");
			i = new ImageSize(w, h, hires, nodeid, fname, key);
			tab.put(key, i);
		}
	}

	/**
	 * Returns -1 both for an unknown key and for an image that could not be read.
	 */
	public int getW(String key)
	{
		ImageSize i = (ImageSize)tab.get(key);
		if (i != null)
			return(i.getW());
		return(-1);
	}

	public int getH(String key)
	{
		ImageSize i = (ImageSize)tab.get(key);
		if (i != null)
			return(i.getH());
		return(-1);
	}

	/**
	 * Both maxima are reset first, so with no matching node id both stay -1. Example: entries
	 * 100x50 and 80x120 for node "n" give 100 and 120, so width and height may come from different
	 * images.
	 */
	private void maxWH(String nodeid)
	{
		maxImageWidth = -1;
		maxImageHeight = -1;
		ImageSize i = null;
		for (Enumeration e = tab.keys(); e.hasMoreElements(); )
		{
			i = (ImageSize)tab.get(e.nextElement());
			if ((i != null) && i.hasId(nodeid))
			{
				int w = i.getW();
				int h = i.getH();
				if (w > maxImageWidth)
					maxImageWidth = w;
				if (h > maxImageHeight)
					maxImageHeight = h;
			}
		}
	}

	/**
	 * Each call runs a full scan, so getMaxW followed by getMaxH scans the table twice.
	 */
	public int getMaxW(String nodeid)
	{
		maxWH(nodeid);
		return(maxImageWidth);
	}

	public int getMaxH(String nodeid)
	{
		maxWH(nodeid);
		return(maxImageHeight);
	}

	public void dumpTable()
	{
		ImageSize i = null;
		debug("tab size=" + tab.size());
		for (Enumeration e = tab.keys(); e.hasMoreElements(); )
		{
			i = (ImageSize)tab.get(e.nextElement());
			if (i != null)
				debug("### key=" + i.getKey() + ", image=" + i);
			else
				debug("null");
		}
		debug("");
	}
}
