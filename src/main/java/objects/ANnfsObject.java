/*
 * Describes an NFS plant entry, registered with ANplantObject under method 1, that carries a
 * transfer mode, a production directory and a temporary directory for asynchronous transfer. The
 * setters ignore negative modes and null directories, and they flag the object modified only when
 * a value actually changes. copy and equals both work on the name plus these three values.
 */
package objects;

import base.ANlogger;

public class ANnfsObject extends ANplantObject
{
  private final static String sectionN = "ANnfsObject";

  /**
   * Transfer mode values; setTransferMode stores any non-negative value.
   */
  public static final int UNKNOWN_TRANSFER = 0;
  public static final int ASYNCHRONOUS_TRANSFER = 1;
  public static final int SYNCHRONOUS_TRANSFER = 2;
  
  private int transferMode = -1;
  private String productionDir = null;
  private String asyncTmpDir = null;


  public ANnfsObject(String name, int transferMode, String productionDir, String asyncTmpDir)
  {
    super(name, 1);
    this.transferMode = transferMode;
    this.productionDir = productionDir;
    this.asyncTmpDir = asyncTmpDir;
  }


  private void debug(String msg)
  {
    ANlogger.debug("ANnfsObject: " + msg);
  }



  /**
   * Builds a new instance through the constructor from the current name, mode and directories.
   */
  public ANplantObject copy()
  {
    return new ANnfsObject(super.getName(), transferMode, productionDir, asyncTmpDir);
  }



  /**
   * Equal only to another ANnfsObject with the same method, name, transfer mode and both
   * directories; the directories are compared with String.equals called on this object's values.
   */
  public boolean equals(Object newobj)
  {
    if (newobj instanceof ANnfsObject)
    {
      ANnfsObject nobj = (ANnfsObject)newobj;

      if (super.getMethod() != nobj.getMethod())
        return false;

      return
        super.getName().equals(nobj.getName()) &&
        super.getMethod() == nobj.getMethod() &&
        this.transferMode == nobj.getTransferMode() &&
        this.productionDir.equals(nobj.getProductionDir()) &&
        this.asyncTmpDir.equals(nobj.getAsyncTmpDir());
    }
    return false;
  }



  public int getTransferMode()
  {
    return this.transferMode;
  }

  /**
   * Negative values are ignored, and setting the current mode again does not mark the object
   * modified.
   */
  public void setTransferMode(int transferMode)
  {
    if (transferMode < 0)
      return;
    if (transferMode != this.transferMode)
    {
      this.transferMode = transferMode;
      super.setModified(true);
    }
  }


  public String getProductionDir()
  {
    return this.productionDir;
  }
  public void setProductionDir(String productionDir)
  {
    if (productionDir == null)
      return;
    if (!productionDir.equals(this.productionDir))
    {
      this.productionDir = productionDir;
      super.setModified(true);
    }
  }


  public String getAsyncTmpDir()
  {
    return this.asyncTmpDir;
  }
  public void setAsyncTmpDir(String asyncTmpDir)
  {
    if (asyncTmpDir == null)
      return;
    if (!asyncTmpDir.equals(this.asyncTmpDir))
    {
      this.asyncTmpDir = asyncTmpDir;
      super.setModified(true);
    }
  }




  public String toString()
  {
    return "[ " + super.toString() + ", " +
                  "transferMode=" + transferMode + ", " +
                  "productionDir=" + productionDir + ", " +
                  "asyncTmpDir=" + asyncTmpDir + " ]";
  }
}
