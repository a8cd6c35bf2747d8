package lists;

import dradanix.Userdata;

/**
 * Workflow list: an ANtopicList with the second constructor argument set to 1 and a header taken
 * from the "dradanix.workflowlist" message.
 */
public class ANworkflowList extends ANtopicList
{
  private static final String sectionN = "ANfolderList";


  public ANworkflowList(Userdata ud, boolean useJavaScript)
  {
    super(ud, 1, null, useJavaScript);
  }


  protected String getHeaderString()
  {
    // Empty language string passed as the lang argument.
    return(this.getMsg("", "dradanix.workflowlist"));
  }

}
