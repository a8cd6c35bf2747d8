package objects;

/**
 * A ANgroupObject splits a String group id in the parts Name and Server 
 *
 */
 public class ANgroupObject
 {
	private String id = null;
	private String name = null;
	private String server = null;

	/**
	 * groupID must not be null, since split is called on it.
	 */
	public ANgroupObject(String groupID)
	{
		id = groupID;
		// With a limit of 2 only the first colon splits, so "a:b:c" gives name "a" and server
		// "b:c"; without a colon the server stays null.
		String [] splitted = id.split(":",2);

		name = splitted[0];
		if(splitted.length>1) server = splitted[1];
		else server = null;
	}

	public String getID()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public String getServer()
	{
		return server;
	}
 }
