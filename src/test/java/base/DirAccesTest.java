/*
 * Calls DirAcces's static file helpers against a per-test temporary folder. The tests compare the
 * copied bytes, the returned paths and booleans, and which files exist afterwards.
 */
package base;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The file operations under the jobs (customer files copied into the app, uploads and the server
 * configuration renamed into place, pools removed), on names with spaces and binary content.
 */
public class DirAccesTest {

  /**
   * TemporaryFolder gives each test a new root and deletes it afterwards.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * The zero byte and the bytes above 0x7f would change under any text decoding or line-ending
   * handling, so byte-for-byte equality shows a binary copy.
   */
  private static final byte[] BYTES = {(byte) 0x89, 'P', 'N', 'G', 0, (byte) 0xff, (byte) 0xc3, (byte) 0xa4};

  @Test
  public void copiesAndLinksKeepTheBytesAndGoWhereTheyAreNamed() throws Exception {
    File dir = tmp.newFolder("customer icons");
    File src = new File(dir, "my icon.png");
    Files.write(src.toPath(), BYTES);
    File other = new File(dir, "other.png");
    Files.write(other.toPath(), new byte[] {1});
    // an existing file of another name, and one not there yet
    assertEquals(other.getPath(), DirAcces.cp(src.getPath(), other.getPath(), false));
    assertArrayEquals(BYTES, Files.readAllBytes(other.toPath()));
    File fresh = new File(dir, "new.png");
    assertEquals(fresh.getPath(), DirAcces.cp(src.getPath(), fresh.getPath(), false));
    assertArrayEquals(BYTES, Files.readAllBytes(fresh.toPath()));
    File copy = new File(dir, "copy.png");
    DirAcces.copy(src.getPath(), copy.getPath());
    assertArrayEquals(BYTES, Files.readAllBytes(copy.toPath()));
    assertTrue(DirAcces.ln(src.getPath(), new File(dir, "a link.png").getPath()));

    File into = tmp.newFolder("app root");
    // The "*" source copies every entry of the folder, five here: my icon.png, other.png, new.png,
    // copy.png and a link.png.
    assertEquals(into.getPath(), DirAcces.cp(dir.getPath() + File.separator + "*", into.getPath(), false));
    assertEquals(5, into.list().length);
  }

  @Test
  public void failedRenameKeepsTheTargetAndRemovalLeavesLinkedFolders() throws Exception {
    File target = tmp.newFile("dradanix-server.cfg");
    Files.write(target.toPath(), BYTES);
    // Renaming a missing source returns false and must leave the target's bytes untouched.
    assertFalse(DirAcces.rename(new File(tmp.getRoot(), "missing").getPath(), target.getPath()));
    assertArrayEquals(BYTES, Files.readAllBytes(target.toPath()));

    File outside = tmp.newFolder("outside");
    File kept = new File(outside, "kept.pdf");
    assertTrue(kept.createNewFile());
    File pool = tmp.newFolder("pool");
    // The link in the pool points outside it; rmDir removes the pool while kept.pdf remains, so
    // removal does not follow the link.
    Files.createSymbolicLink(new File(pool, "link").toPath(), outside.toPath());
    assertTrue(DirAcces.rmDir(pool.getPath()));
    assertTrue(kept.exists());
    assertFalse(pool.exists());
  }
}
