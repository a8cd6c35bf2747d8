/*
 * Keeps one process-wide list of login entries, one LoginUserObject per user, and routes session
 * events to them. register creates or reuses an entry and adds the server name. activity, logout
 * and invalidateSession find the entry with search and change its login state. The count methods
 * and dump walk the list through first and next. All state is static and shared: the list, the
 * walk cursor and the session timeout, and no method here ever removes an entry, so logged-out
 * users stay listed and keep counting in countAll.
 */
package login;

import base.ANlogger;

import java.io.Serializable;
import java.util.ArrayList;

public class LoginUserList implements Serializable
{
   private static final String sectionN = "LoginUserList"; 
   /**
    * Created eagerly, and its constructor is what fills list, so the static list exists once this
    * initializer has run.
    */
   static private LoginUserList instance = new LoginUserList(); 
   static private ArrayList list;
   /**
    * A single cursor serves first and next for every caller, so two walks that overlap, such as a
    * count running during dump, move the same position.
    */
   private static int inx = -1;
   /**
    * Only stored and returned here; -1 means no timeout has been set.
    */
   private static int sessionTimeoutMinutes = -1;

   private LoginUserList()
   {
       list = new ArrayList();
   }
   
   private static void debug(String msg) 
   { 
     ANlogger.debug("LoginUserList: "+msg);
   }
   
   public static LoginUserList getInstance() 
   {
	if(instance == null)
	{
	   instance = new LoginUserList();
	}
	return instance;
   }
  
   public static void setSessionTimeoutMinutes(int minutes)
   {
      if(instance == null)
      {
	 instance = new LoginUserList();
      }
      sessionTimeoutMinutes = minutes;
   }
  
   public static int getSessionTimeoutMinutes()
   {
      return sessionTimeoutMinutes;
   }
   
   public static LoginUserObject register(String sessionID,String userID,String server)
   {
      if(instance == null)
      {
	 instance = new LoginUserList();
      }
      debug("register: sessionID="+sessionID+", userID="+userID+", server="+server+" !");
      // A null session or user registers nothing and returns null.
      if(sessionID != null && userID != null)
      {
	 // Lookup is by userID alone, so a user arriving with a new session gets the existing entry
	 // back, still holding the sessionID it was first registered with.
	 LoginUserObject obj = search(sessionID,userID);
	 if(obj == null) 	
	 {
	    debug("register: new user "+userID);
	    obj = new LoginUserObject(sessionID,userID);
	    list.add(obj);
	 }
	 else
	 {
	    debug("register: known user "+obj);
	 }
	 // Null or empty server names are skipped; addServer ignores repeats, so registering twice
	 // from one server stores it once.
	 if(server != null && !server.equals(""))
	 {
	    debug("register: adding server "+server+" to "+obj);
	    obj.addServer(server);
	 }
	 return obj;
      }
      return null;
   }

   public static void activity(String sessionID,String userID)
   {
      if(sessionID != null && userID != null)
      {
	 if(instance == null)
	 {
	    instance = new LoginUserList();
	 }
	 LoginUserObject obj = search(sessionID,userID);
	 if(obj != null)
	 {
	    // Only logged-in entries are refreshed, so activity cannot make a logged-out or failed
	    // entry active.
	    if(obj.isLoggedIn())
	    {
	       obj.setActvity();
	    }
	 }
      }
   }

   public static void logout(String sessionID,String userID)
   {
      if(sessionID != null && userID != null)
      {
	 if(instance == null)
	 {
	    instance = new LoginUserList();
	 }
	 LoginUserObject obj = search(sessionID,userID);
	 if(obj != null)
	 {
	    obj.setLoggedOut();
	 }
      }
   }

   public static void invalidateSession(String sessionID)
   {
      debug("invalidateSession for "+sessionID+" ...");
      if(sessionID != null)
      {
	 if(instance == null)
	 {
	    instance = new LoginUserList();
	 }
	 // A null userID makes search compare session IDs instead; the entry is marked logged out but
	 // stays in the list.
	 LoginUserObject obj = search(sessionID,null);
	 if(obj != null)
	 {
	    obj.setLoggedOut();
	 }
      }
   }
   
   public static LoginUserObject search(String sessionID,String userID)
   {
      boolean found = false;
      if(instance == null)
      {
	 instance = new LoginUserList();
      }
      if(list == null)
	 return null;
      for(int i=0;i<list.size();i++)
      {
	 LoginUserObject obj = (LoginUserObject) list.get(i);
	 // A given userID alone decides the match and sessionID is ignored; otherwise sessionID is
	 // compared. The first match in insertion order wins.
	 if(userID != null)
	 {
	    found = (obj != null && obj.getUserID() != null && obj.getUserID().equals(userID));
	 }
	 else
	 {
	    found = (obj != null && obj.getSessionID() != null && obj.getSessionID().equals(sessionID));
	 }
	 if(found)
	 {
	    return obj;
	 }
      }
      return null;
   }
   
   public static LoginUserObject first()
   {
       // Resets the shared cursor, so every walk must start here; next then returns entries in
       // insertion order and null at the end.
       inx = 0;
       return next();
   }
   
   public static LoginUserObject next()
   {
       if ((list.size()>0)&&(inx<list.size()))
      	  return (LoginUserObject)list.get(inx++);
       return null;
   }

   public static int countAll()
   {
      if(instance == null)
      {
	 instance = new LoginUserList();
      }
      if(list == null)
	 return 0;
      return list.size();
   }

   public static int countAuthorized()
   {
      if(instance == null)
      {
	 instance = new LoginUserList();
      }
      if(list == null)
	 return 0;
      int count = 0;
      LoginUserObject obj = first();
      while (obj != null)
      {
	 if(obj.isLoggedIn())
	 {
	    count++;
	 }
	 obj = next();
      }
      return count; 
   }

   public static int countActive()
   {
      if(instance == null)
      {
	 instance = new LoginUserList();
      }
      if(list == null)
	 return 0;
      int count = 0;
      LoginUserObject obj = first();
      while (obj != null)
      {
	 if(obj.isLoggedIn())
	 {
	    // Active additionally needs activity within the last 30 minutes, so countActive never
	    // exceeds countAuthorized.
	    if(obj.isActive())
	    {
	       count++;
	    }
	 }
	 obj = next();
      }
      return count; 
   }

   public static void dump()
   {
      debug("--- LoginUserList: ---------------------"); 
      LoginUserObject obj = first();
      while (obj != null)
      {
	    debug((obj+""));
	 obj = next();
      }
      debug("----------------------------------------"); 
   }

}
