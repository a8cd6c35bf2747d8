package upload;

import java.io.Serializable;
import java.util.Hashtable;

import objects.ANuploaderObject;

/**
 * class Uploader
 * holds the uploads started in this session, each under its own upload id.
 */
public class Uploader implements Serializable
{
  private Hashtable uploads = new Hashtable();
  private int lastid = 0;

  /** keeps the upload and returns its new upload id */
  public String putNew(ANuploaderObject uo)
  { String id = "" + (++lastid);
    uploads.put(id, uo);
    return id;
  }

  /** @return the upload kept under this id, null for an unknown id */
  public ANuploaderObject get(String uploadid)
  { return (ANuploaderObject)uploads.get(uploadid);
  }
}
