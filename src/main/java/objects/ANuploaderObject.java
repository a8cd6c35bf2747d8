package objects;

import lists.ANuploadedFileList;

/**
   Contains information about the uploads.
   Contains the name of the 'uploads' folder 
   and the type of object where the uploads landed.
*/
public class ANuploaderObject
{
  private static final String sectionN="ANuploaderObject";
  
  /**
   * Holds the upload target and a list created empty in the constructor. getUploadesFileList
   * therefore never returns null.
   */
  private String destdir=null;   /** destination directory of the uploads */
  private String topicname=null; /** I2K name of the object where we upload to */
  private int    topictype=-1;   /** topic type of the object where we upload to */
  private ANuploadedFileList list=null;

  /** constructor */
  public ANuploaderObject(String _destdir, String _topicname, int _topictype)
  {
    destdir=_destdir;
    topicname=_topicname;
    topictype=_topictype;
    list=new ANuploadedFileList();
  }

  /** @return destination directory of the uploads */
  public String getDestDir()
  {
    return destdir;
  }
  
  /** @return I2K name of the object where we upload to */
  public String getTopicname()
  {
    return topicname;
  }

  /** @return topic type of the object where we upload to */
  public int getTopictype()
  {
    return topictype;
  }

  /** @return  list of already uploaded files  (for this uploader). */
  public ANuploadedFileList getUploadesFileList()
  {
    return list;
  }

  /** @return information about this uploader (as simple string) */
  @Override
  public String toString()
  {
    // For example, topic "Orders.marketing" with type 2 gives "Orders.marketing [2] ", with a
    // trailing space.
    return topicname+" ["+topictype+"] ";
  }
}
