package admin;

import static org.junit.Assert.*;

import dradanix.ANserverConf;
import dradanix.ANserverObj;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The server configuration edited through AdminData as AdminServlet does it, saved, and read back
 * by ANserverConf. ANserverConf only knows its fixed file, so that file (and its directory) is
 * put back as it was afterwards.
 */
public class AdminDataTest {

  private final File conf = new File(ANserverConf.filename);
  private final File dir = conf.getParentFile();
  private final File backup = new File(System.getProperty("java.io.tmpdir"), "AdminDataTest.cfg");
  private boolean createdDir;
  private List<String> before;

  @Before
  public void keepConf() throws Exception {
    createdDir = !dir.exists();
    if (createdDir)
      assertTrue(dir.mkdirs());
    before = Arrays.asList(dir.list());
    if (conf.exists())
      Files.copy(conf.toPath(), backup.toPath(), StandardCopyOption.REPLACE_EXISTING);
  }

  @After
  public void restoreConf() throws Exception {
    for (File f : dir.listFiles())
      if (!before.contains(f.getName()))
        f.delete();
    if (backup.exists())
      Files.move(backup.toPath(), conf.toPath(), StandardCopyOption.REPLACE_EXISTING);
    if (createdDir) {
      conf.delete();
      dir.delete();
    }
  }

  @Test
  public void editedServerIsSavedAndReadBack() {
    AdminData ad = new AdminData("en");
    assertTrue(ad.newServerConf());
    ad.newServer("<newservername>");
    ad.setStatus(0);
    ad.setServer("srvA");
    ad.setActive(false);
    ad.setURL("https://web.example/dradanix");
    ad.setProxy("");
    ad.setDesc("first");
    ad.setEMail("team@example.com");
    ad.setPort(5700);
    ad.assignServer();
    ad.assignSMTP("smtp.example");
    assertTrue(ad.saveServerConf());

    // editing an entry replaces it, also under a new name
    ad.selectServer("srvA");
    ad.renameServer("srvB");
    ad.portDefault();
    ad.assignServer();
    assertTrue(ad.saveServerConf());

    ANserverConf read = new ANserverConf();
    assertTrue(read.exist());
    ANserverObj srv = read.firstServer();
    assertEquals("srvB", srv.getServerName());
    assertNull(read.nextServer());
    assertEquals("https://web.example/dradanix", srv.getURL());
    assertEquals("first", srv.getServerDesc());
    assertEquals("team@example.com", srv.getEMail());
    assertFalse(srv.getActive());
    assertEquals(5620, srv.getPort());
    assertEquals("smtp.example", read.getSMTPServer().getServerName());
  }
}
