package objects;

import base.ANnumList;

/**
   Holds the pages that have to been revised for a user.
*/
public class ANuserResponsibility
{
  private static final String sectionN="ANuserResponsibility";
  
  private String username=null;
  private ANnumList pagesResponsibleFor=null; /** e.g. 1,2*,3 */
  private ANnumList revisionDoneFor=null;     /** e.g. 1, 3 */

  /**
  * constructor
  * @param _pagesResponsibleForString  a comma separated list of pages the user is responsible for.
  * @param _revisionDoneForString      a comma separated list of pages with revision done.
  */
  public ANuserResponsibility (String _username, String _pagesResponsibleForString, String _revisionDoneForString)
  {
    this.username=_username;
    // Any non-null string, including an empty one, builds a list. null leaves the list null. The
    // setters below follow the same rule.
    if (_pagesResponsibleForString!=null && _pagesResponsibleForString.length()>=0)
    {
      pagesResponsibleFor=new ANnumList(_pagesResponsibleForString);
    }
    if (_revisionDoneForString!=null && _revisionDoneForString.length()>=0)
    {
      revisionDoneFor=new ANnumList(_revisionDoneForString);
    }
  }

  public String getUserName()
  {
    return username;
  }
  
  public String getPagesResponsibleFor()
  {
    // Returns null when no list was ever set.
    if (pagesResponsibleFor==null) return null;
    return pagesResponsibleFor.asString();
  }
  
  public void setPagesResponsibleFor (String pagerespstr)
  {
    if (pagerespstr!=null && pagerespstr.length()>=0)
    {
      pagesResponsibleFor=new ANnumList(pagerespstr);
    }
    else pagesResponsibleFor=null;
  }
  
  public String getRevisionDoneFor()
  {
    if (revisionDoneFor==null) return null;
    return revisionDoneFor.asString();
  }
  
  public void setRevisionDoneFor (String revisiondonestr)
  {
    if (revisiondonestr!=null && revisiondonestr.length()>=0)
    {
      revisionDoneFor=new ANnumList(revisiondonestr);
    }
    else revisionDoneFor=null;
  }
  
  /**
   * Returns null whenever no done list exists, even if pages are assigned. Otherwise it returns
   * the difference between the responsible and done lists, formatted by asString.
   */
  public String getRevisionTodoFor()
  {
    if (revisionDoneFor==null) return null;
    ANnumList revisionTodoFor=ANnumList.difference(pagesResponsibleFor,revisionDoneFor);
    if (revisionTodoFor!=null) return revisionTodoFor.asString();
    return null;
  }
}
