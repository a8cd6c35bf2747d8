/*
 * Holds the identifying values of a file list (server, user, topic kind, topic name and root
 * directory), set through the constructor and changeable through plain getters and setters that do
 * no checks.
 */
package objects;

/**
  Contains a UUID information about a file list.
*/
public class ANuuidObject
{
  public static final String sectionN="ANuuidObject";
  
  private String servername=null;
  private String username=null;
  /**
   * -1 is only the field default; the constructor always overwrites it with the value passed in.
   */
  private int    topickind=-1;
  private String topicname=null;
  private String rootdir=null;
  
  /**
   * Values are stored exactly as given, so any of the strings may be null.
   */
  public ANuuidObject (String servername,
                       String username,
                       int topickind,
                       String topicname,
                       String rootdir)
  {
    this.servername=servername;
    this.username=username;
    this.topickind=topickind;
    this.topicname=topicname;
    this.rootdir=rootdir;
  }
  
  public String getServername()
  {
    return servername;
  }
  public void setServername(String servername)
  {
    this.servername=servername;
  }

  public String getUsername()
  {
    return username;
  }
  public void setUsername(String username)
  {
    this.username=username;
  }
  
  public int getTopickind()
  {
    return topickind;
  }
  public void setTopickind(int topickind)
  {
    this.topickind=topickind;
  }
 
  public String getTopicname()
  {
    return topicname;
  }
  public void setTopicname(String topicname)
  {
    this.topicname=topicname;
  }
 
  public String getRootdir()
  {
    return rootdir;
  }
  public void setRootdir(String rootdir)
  {
    this.rootdir=rootdir;
  }
}
