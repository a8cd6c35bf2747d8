/*
 * Represents a file item of a topic on top of the shared item object and adds tests on its status
 * value. istUngeprueft reads 0, istFreigegeben 1 and fuerKorrektur 2.
 */
package objects;

import dradanix.ANstatus;

import java.io.Serializable;

public class ANfileObject extends ANitemObject implements Serializable {

  public ANfileObject(String topicdir,
      String topicname, int topictype, String id, String filename, ANstatus status,
      int cachestatus, int count) {
    super(topicdir, topicname, id, filename, cachestatus, count);
    super.setStatus(status);
    super.setTopictype(topictype);
  }

  /**
   * Rebuilds the item through the constructor and then lets copyInfos carry over the remaining
   * base-class data.
   */
  public ANfileObject copy() {
    ANfileObject obj=new ANfileObject(this.getTopicDir(),
      this.getTopicname(),
      this.getTopictype(),
      this.getId(),
      this.getFilename(),
      this.getStatus(),
      this.getCacheStatus(),
      this.getCount());
    obj=(ANfileObject)super.copyInfos(this, obj);
    return obj;
  }

  public int getTopicType() {
    return getTopictype();
  }

  /**
   * The column argument is not used; every column shows the file name.
   */
  public String getBubbleHelp(int column) {
    return getFilename();
  }

  public boolean istUngeprueft() {
    return getStatus().getValue()==0;
  }

  public boolean fuerKorrektur() {
    return (getStatus().getValue()==2);
  }

  public boolean istFreigegeben() {
    return getStatus().getValue()==1;
  }

  /**
   * For topic types 2 and 3, a bad status that is not ignored also counts as negative; for other
   * types only status value 2 does.
   */
  public boolean hasNegativeStatus() {
    if (getTopictype()==2 || getTopictype()==3) {
      return (fuerKorrektur() || ((super.badStatus()) && !(super.ignoreBadStatus())));
    } else {
      return fuerKorrektur();
    }
  }

  public boolean hasLandscapeFormat() {
    //File
    return true;
  }
}
