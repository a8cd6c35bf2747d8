package objects;

import base.ANbase;

/**
  Contains a version information about a version.
*/
public class ANversionObject
{
  private static final String sectionN="ANversionObject";
  
  int     major=-1;
  int     minor=-1;
  String  name="";     // e.g. '1' or '1.2'
  long   date=-1;
  boolean hascachedata=false;
  
  
  public ANversionObject(int major, int minor, String displayVersionStr, long date, boolean hascachedata)
  {
    this.major=major;
    this.minor=minor;
    // A non-empty display string wins. Otherwise the minor number is shown only when it is above
    // 1: (3,2) gives "3.2", while (3,1) and (3,0) both give "3".
    if (displayVersionStr!=null && displayVersionStr.length()>0)
    {
      this.name=displayVersionStr;
    }
    else if (minor>1) this.name=major+"."+minor;
    else              this.name=""+major;
    this.date=date;
    this.hascachedata=hascachedata;
  }

  /**
  Compares two objects
  @param obj     version to compare with this object
  @return true   major and minor numbers are equal
  */
  public boolean equals (ANversionObject obj)
  {
    if (getMajorNumber()==obj.getMajorNumber() && getMinorNumber()==obj.getMinorNumber()) return true;
    else return false;
  }

  /** @return major version number */
  public int getMajorNumber()
  {
    return major;
  }

  /** @return minor version number */
  public int getMinorNumber()
  {
    return minor;
  }
  
  /** @return the given display version string, or the version number as text. */
  public String getDisplayName()
  {
    return name;
  }
  
  /**
  * @return the date of this version as date or time string.
  */
  public String getDate (String lang)
  {
    return ANbase.getDateOrTime(lang,date);
  }
  
  /** @return  true: I2K cached data about the version exist. */
  public boolean hasCacheData()
  {
    return hascachedata;
  }
  
  @Override
  public String toString()
  {
    // An empty language string is passed to the date formatting.
    return "name (major.minor)="+getDisplayName()+", date="+getDate("")+", hascachedata="+hascachedata;
  }
  
}
