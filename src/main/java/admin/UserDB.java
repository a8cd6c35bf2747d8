package admin;

import base.DirAcces;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Properties;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.apache.commons.codec.binary.Hex;

/**
 * Small user file in the directory path: one line "user=salt:hash" for each user, the hash being
 * the hex PBKDF2-HMAC-SHA256 key of the password with a random salt. An existing user gets the new
 * hash.
 */
public class UserDB
{
  private static final String USER_FILE = "dradanix-users.db";
  private static final int ITERATIONS = 100000;

  private String filename = null;

  public UserDB(String path)
  {
    filename = DirAcces.includePath(path, USER_FILE);
  }

  public void addUser(String user, String pwd) throws IOException, NoSuchAlgorithmException
  {
    byte[] salt = new byte[16];
    new SecureRandom().nextBytes(salt);
    String hash;
    try
    {
      hash = Hex.encodeHexString(salt) + ":" + Hex.encodeHexString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
          .generateSecret(new PBEKeySpec(pwd.toCharArray(), salt, ITERATIONS, 256)).getEncoded());
    }
    catch (InvalidKeySpecException e) // not thrown for a PBEKeySpec
    {
      throw new NoSuchAlgorithmException(e);
    }

    Properties users = new Properties();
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
