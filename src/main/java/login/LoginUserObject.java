/*
 * Holds the login state of one user: authorization, a failed-attempt count with a timed lockout,
 * activity and logout times, the servers seen and optional user infos. attempted records a
 * failure, hasMoreAttempts answers whether another try is allowed and lifts an expired lockout,
 * and setLoggedIn records a success and clears the count. LoginUserList calls setLoggedOut and
 * setActvity on it. The status methods derive everything from authorized, attempts and the three
 * dates, all compared against ANbase.rightNow().
 */
package login;

import dradanix.ANuserInfos;
import dradanix.Userdata;

import base.ANbase;

import java.util.Date;
import java.util.Vector;

public class LoginUserObject
{
    private static final String sectionN = "UserLoginObject";
    /**
     * Fallback cap used by maxAttempts when setMaxAttempts was never called or was given zero or
     * less.
     */
    public static final int MAX_LOGIN_ATTEMPTS = 3;
    // minimum 5min between 3 wrong logins
    private static final long MIN_RETRY_TIME_IN_MIN = 300000; 
    // 30min without activity -> inactive 
    public static final long DELAY_BEFORE_INACTIVE = 1800000; 
    // registered or logged in user sessionID
    private String sessionID = null;
    // login userID if not null 
    private String userID = "";
    // if userID is valid for application, the userInfos are set !
    private ANuserInfos userInfos = null;
    // if accepted true 
    private boolean authorized = false;
    // allowed number of attempts of login until inactive 
    private static int maxattempts = -1;
    // number of wrong attempts of login until inactive 
    private int attempts = 0;
    // time of last login attempt if authorized/accepted 
    private Date logintime = null;
    // time of last user activity 
    private Date lastactivitytime = null;
    // time of last user logout 
    private Date logouttime = null;
    // servers where user was/is active 
    private Vector server = null;

    // constructor
    public LoginUserObject(String sessionID, String userID)
    {
	this.sessionID = sessionID;
	this.userID = userID;
	this.server = new Vector();
    }
   
    private Date actualTime()
    {
      return ANbase.rightNow();
    }
   
    public void addServer(String server)
    {
	// Keeps server names unique per entry by equals comparison.
	if(hasServer(server))
	{
	    return;
	}
	this.server.add(server);
    }
    
    private void setAuthorized()
    {
	// Both times take the moment of login, so a fresh login counts as active for the next 30
	// minutes.
	authorized = true;
	attempts = 0;
	logintime = actualTime();
	lastactivitytime = actualTime();
    }

    public String getSessionID()
    {
	return sessionID;
    }
    
    public String getUserID()
    {
	return userID;
    }

    public void setUserInfos(ANuserInfos userInfos)
    {
	this.userInfos = userInfos;
    }
    
    public ANuserInfos getUserInfos()
    {
	return userInfos;
    }
    
    public String getCompany()
    {
	// Without user infos the company is an empty string rather than null.
	if(userInfos == null)
	{
	   return "";
	}
	return userInfos.getCompany();
    }
    
    public boolean hasZenleVanAsStartpage()
    {
	if(userInfos == null)
	{
	   return false;
	}
	return userInfos.getZenleVanAsStartpage();
    }

    public static long delayBeforInaktivMin()
    {
      // 1800000 ms / 60000 = 30 minutes.
      return (DELAY_BEFORE_INACTIVE/60000);
    }
    
    public String getTime(String lang) 
    {
	// A logged-out entry reports its logout time. Otherwise it reports logintime, which after
	// failures holds the first failure or the one that reached the cap. With neither time set it
	// returns an empty string.
	if (isLoggedOut() && logouttime != null)
	{
	    return ANbase.getDateTime(lang, logouttime);
	}
	if (logintime != null)
	{
	    return ANbase.getDateTime(lang, logintime);
	}
	return ""; 
    }
    
    public String getStatus(String lang) 
    {
	String s = "";
	// Order matters: a logged-in entry never reports failure, and failures outrank logout. An
	// entry with no attempts and no logout, one that was only registered, yields an empty string.
	if (this.isLoggedIn())
	{
	    if (this.isActive())
	    {
		s += Userdata.getMsgHtml(lang, "LoginUserObject", "isActive");
	    }
	    else
	    {
              s += Userdata.getMsgHtml(lang, "LoginUserObject", "inActive")+
                " (>"+LoginUserObject.delayBeforInaktivMin()+"min)";
	    }
	}
	else if (this.isLoginDenied() || this.getAttempts() > 0) 
	{
	    s += Userdata.getMsgHtml(lang, "LoginUserObject", "loginFailed");
	}
	else if (this.isLoggedOut()) 
	{
	    s += Userdata.getMsgHtml(lang, "LoginUserObject", "loggedOut");
	}
	return s;
    }
    
    public int getAttempts()
    {
	return attempts;
    }
    
    public boolean hasServer(String server)
    {
	if (this.server == null || this.server.isEmpty())
	{
	    return false;
	}
	for (int i = 0; i < this.server.size(); i++)
	{
	    String obj = (String) this.server.get(i);
	    if (obj != null && obj.equals(server))
	    {
		return true;
	    }
	}
	return false;
    }
    
    public void resetAttempts()
    {
	attempts = 0;
	logouttime = null;
    }
    
    public void setLoggedIn()
    {
	setAuthorized();
	// setAuthorized already zeroes attempts; resetAttempts additionally clears logouttime.
	resetAttempts();
	logouttime = null;
    }
    
    public void setLoggedOut()
    {
	authorized = false;
	logouttime = actualTime();
	// Clearing the activity time makes inactiveTimeInMin return -1; the attempt count is kept.
	lastactivitytime = null;
    }
    
    public void setActvity()
    {
	lastactivitytime = actualTime();
    }
   
    public static void setMaxAttempts(int maxatempts)
    {
	// Static, so the limit applies to every entry at once.
	LoginUserObject.maxattempts = maxatempts;
    }
    
    private int maxAttempts()
    {
	if (maxattempts <= 0)
	{
	    return MAX_LOGIN_ATTEMPTS;
	}
	return maxattempts;
    }

    public void attempted()
    {
	authorized = false;
	logouttime = null;
	// logintime marks the first failure of a run and is set again once the count reaches the cap.
	// With cap 3, failures at minutes 0, 1 and 2 leave attempts at 3 and logintime at minute 2.
	if(attempts <= 0)
	{
	  logintime = actualTime();
	}
	// At the cap the count stays put, but each further failure resets logintime again, restarting
	// the lockout.
	if (attempts < maxAttempts())
	{
	    attempts++;
	}
	if (attempts >= maxAttempts())
	{
	    logintime = actualTime();
	}
	lastactivitytime = actualTime();
    }
    
    public boolean hasMoreAttempts()
    {
	if (attempts >= maxAttempts())
	{
	    // MIN_RETRY_TIME_IN_MIN holds milliseconds, 300000 ms = 5 minutes, so this is the moment 5
	    // minutes ago. If the lock time is earlier, the count is cleared. Locked at minute 2 and
	    // checked at minute 8: minute 3 is after minute 2, so attempts becomes 0 and true is
	    // returned.
	    long now_plus_minretry = actualTime().getTime() - MIN_RETRY_TIME_IN_MIN;
	    Date retrytime = new Date(now_plus_minretry);
	    if (retrytime.after(logintime))
	    {
		this.resetAttempts();
	    }
	}
	return (attempts < maxAttempts());
    }
    
    public boolean isLoggedIn()
    {
	return authorized;
    }
    
    public boolean isLoginDenied()
    {
	// Stays true after failures until a success resets the count, since setLoggedOut leaves
	// attempts untouched.
	return (!authorized && attempts>0);
    }
    
    public boolean isLoggedOut()
    {
	return (!authorized && logouttime != null);
    }
    
    public boolean isActive()
    {
	if (authorized == false)
	{
	    return false;
	}
	// Because after is strict, activity exactly 30 minutes ago still counts as active; a logout
	// clears lastactivitytime, which makes this false.
	long now_minus_inactiveinterval = actualTime().getTime() - DELAY_BEFORE_INACTIVE;
	Date inactivetime = new Date(now_minus_inactiveinterval);
	if (lastactivitytime == null || inactivetime.after(lastactivitytime))
	{
	    return false;
	}
	return true;
    }
    
    public int inactiveTimeInMin()
    {
	if (this.lastactivitytime == null)
	{
	    return -1;
	}
	// Integer division truncates, so 150000 ms gives 2 minutes; a negative difference, from a
	// clock set back, is reported as 0.
	int m = (int) (actualTime().getTime() - this.lastactivitytime.getTime() );
        m /= 60000;
	if (m <= 0)
	{
	    return 0;
	}
	return m;
    }
    
    @Override
    public String toString()
    {
	String s = "";
	s += "user: " + this.userID;
	s += ", sessionID=[" + this.sessionID + "]";
	s += ", attempts=" + this.attempts;
	// Follows the branch order of getStatus, but an entry with neither failures nor a logout falls
	// into the last branch and is described as failed.
	if (this.isLoggedIn())
	{
	    if (this.isActive())
	    {
		s += " -> authorized and active (" + this.inactiveTimeInMin() + " min)";
	    }
	    else
	    {
		s += " -> authorized but NOT active for >2h (" + this.inactiveTimeInMin() + " min)";
	    }
	}
	else if (this.isLoggedOut())
	{
	    s += " -> logged out";
	}
	else
	{
	    s += " -> login failed!";
	}
	return s;
    }


}
