package admin;

import base.DirAcces;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

import org.apache.commons.codec.binary.Hex;

/**
 * Small user file in the directory path: one line "user=hash" for each user, the hash being the
 * hex SHA-256 digest of the password. An existing user gets the new hash.
 */
public class UserDB
{
  private static final String USER_FILE = "dradanix-users.db";

  private String filename = null;

  public UserDB(String path)
  {
    filename = DirAcces.includePath(path, USER_FILE);
  }

  public void addUser(String user, String pwd) throws IOException, NoSuchAlgorithmException
  {
    // Every Java platform must provide SHA-256, so NoSuchAlgorithmException is not expected here.
    MessageDigest md = MessageDigest.getInstance("SHA-256");
    // The password bytes are taken as UTF-8, so the hash does not depend on the platform charset.
    String hash = Hex.encodeHexString(md.digest(pwd.getBytes("UTF-8")));

    Properties users = new Properties();
    // The whole file is read and written back, so the lines of the other users are kept; a missing
    // file is created.
    if (DirAcces.fileExists(filename))
    {
      FileInputStream in = new FileInputStream(filename);
      try { users.load(in); } finally { in.close(); }
    }
    users.setProperty(user, hash);
    FileOutputStream out = new FileOutputStream(filename);
    try { users.store(out, null); } finally { out.close(); }
  }
}
