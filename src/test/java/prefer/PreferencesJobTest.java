/*
 * Exercises preferences, password change, help, about, version and message pages through fresh
 * WebApp.Browser logins. Several tests change data that is stored per user, such as the list type
 * or the password, and restore it afterwards so that the other tests still find the starting
 * state. The help test creates a manual file on disk and removes it again in a finally block.
 */
package prefer;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import dradanix.VersionNum;
import harness.WebApp;

/** Preferences (old and HTML5 forms), changing the password, help, about, version and manuals, message pages. */
public class PreferencesJobTest {

  /**
   * Each call starts a new session, which is how the tests check what the server kept rather than
   * what a session remembers.
   */
  private static WebApp.Browser login(String user, String password, String... flags) throws Exception {
    WebApp.Browser b = new WebApp.Browser();
    b.login(user, password, flags);
    return b;
  }

  @Test
  public void listTypeSavedInOneFormIsKeptPerUserAndShownInTheOther() throws Exception {
    WebApp.Browser b = login("viewer", "viewer");
    String form = b.post("/dradanix_home", "menu-selected-envset-pages", "x");
    assertTrue(b.url, b.url.endsWith("/dradanix_prefer.jsp"));
    // Reads the currently checked list type and picks the other one, so the test works from either
    // starting value.
    String was = form.contains("value=\"text\" checked") ? "text" : "icon", other = was.equals("text") ? "icon" : "text";
    b.post("/dradanix_home", "prefokay", "x", "listtype", other);

    b = login("viewer", "viewer", "html5", "on");
    b.post("/dradanix_home", "menu-selected-envset-pages", "x");
    assertTrue(b.url, b.url.endsWith("/prefer.jsp"));
    form = b.post("/prefer", "prefview", "x");
    // The HTML5 form of a new session shows the value that was saved in the old form.
    assertTrue(form, form.contains("value=\"" + other + "\" checked"));
    b.post("/prefer", "prefer-view-save", "x", "listtype", was);
    assertTrue(b.url, b.url.endsWith("/prefer.jsp"));

    // The value restored in the HTML5 form is shown again by the old form, so both forms share one
    // stored setting.
    form = login("viewer", "viewer").post("/dradanix_home", "menu-selected-envset-pages", "x");
    assertTrue(form, form.contains("value=\"" + was + "\" checked"));
  }

  @Test
  public void changedPasswordIsTheOneTheNextLoginNeeds() throws Exception {
    WebApp.Browser b = login("viewer", "viewer");
    b.post("/dradanix_home", "newpw", "x");
    assertTrue(b.url, b.url.endsWith("/newpw.jsp"));
    b.post("/admin", "NewPassword", "x", "password", "viewer", "newpassword", "Secret7", "newpassword2", "Secret7");
    try {
      // With the old password the login no longer reaches the home page.
      assertFalse(login("viewer", "viewer").url.endsWith("/dradanix_home.jsp"));
      b = login("viewer", "Secret7");
      assertTrue(b.url, b.url.endsWith("/dradanix_home.jsp"));
    } finally {
      // Sets the password back to "viewer" through the HTML5 profile form even when the checks
      // fail, since other tests log in as viewer/viewer.
      b = login("viewer", "Secret7", "html5", "on");
      b.post("/prefer", "profile-setnewpw", "x", "password", "Secret7", "newpassword", "viewer", "newpassword2", "viewer");
    }
    assertTrue(b.url, b.url.endsWith("/profile.jsp") && login("viewer", "viewer").url.endsWith("/dradanix_home.jsp"));
  }

  @Test
  public void helpListsTheManualsAndAboutAndVersionShowTheRelease() throws Exception {
    File manual = new File("/customer/webcheck/customer-manuals/common/1_Guide_EN.pdf");
    File copy = new File("src/main/webapp/customer-manuals/common/1_Guide_EN.pdf");
    manual.getParentFile().mkdirs();
    // A minimal PDF body, just enough for the "%PDF" check when the manual is fetched again.
    Files.write(manual.toPath(), "%PDF-1.4\n%%EOF\n".getBytes("US-ASCII"));
    try {
      WebApp.Browser b = login("demo", "demo");
      String help = b.post("/dradanix_home", "menu-selected-help", "x");
      assertTrue(help, help.contains("Guide"));
      String open = b.get("/menu?action=manual_id0_1_Guide_EN");
      assertTrue(open, open.startsWith("open-window:") && open.endsWith("/1_Guide_EN.pdf"));
      // The answer holds an absolute URL; stripping the base address leaves the path that the
      // browser helper requests.
      assertTrue(b.get(open.substring(open.indexOf(WebApp.base()) + WebApp.base().length())).startsWith("%PDF"));
      String about = b.post("/dradanix_home", "menu-selected-about", "x");
      assertTrue(about, about.contains(VersionNum.get()) && about.contains("<td>localhost</td>"));
      String version = b.post("/dradanix_home", "menu-selected-version", "x");
      assertTrue(version, b.url.endsWith("/dradanix_version.jsp") && version.contains(VersionNum.get()));
    } finally {
      // After deleting a file, the loop deletes each parent folder in turn, at most four levels
      // up, and stops as soon as a delete fails, for example on a folder that is not empty.
      for (File f : new File[] {manual, copy})
        for (int i = 0; i < 4 && f.delete(); i++) f = f.getParentFile();
    }
  }

  @Test
  public void messagePageLeadsBackToThePageItWasShownFor() throws Exception {
    WebApp.Browser b = login("demo", "demo");
    b.post("/dradanix_home", "selectorder:ORD-1002:localhost", "x");
    String page = b.post("/dradanix_home", "sendselections", "x");
    // Sending selections with no status change shows the message page instead of carrying out an
    // action.
    assertTrue(page, b.url.endsWith("/strmsg.jsp") && page.contains("No status has been changed."));
    page = b.post("/dradanix_msg", "back", "Back");
    // Back from the message page returns to the pages view of the previously selected order.
    assertTrue(b.url, b.url.contains("/dradanix_pages") && page.contains("flyer_back.pdf"));
  }
}
