/*
 * Exercises the login page and session lifecycle through WebApp.Browser. It covers the form's
 * fields, and logging in with good, wrong and empty credentials. It also covers a hyperlink id
 * that carries a topic through the login, the language buttons and menu, and logging out by form
 * field or by menu action. The last test shows that logging out with a changed but unsent item
 * status goes through a yes/no page first, and that answering no keeps the old status.
 */
package login;

import static org.junit.Assert.*;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import harness.WebApp;

/** The login page, logging in (also by hyperlink), switching the language, logging out. */
public class LoginJobTest {

  @Test
  public void loginPageShowsFormAndLanguageButtons() throws Exception {
    String page = new WebApp.Browser().get("/");
    assertTrue(page, page.contains("action=\"login\"") && page.contains("name=\"username\"")
        && page.contains("name=\"password\""));
    assertTrue(page, page.contains("name=\"langEnglish\"") && page.contains("name=\"langGerman\""));
  }

  @Test
  public void goodPasswordLandsOnHomeWithTopicLists() throws Exception {
    WebApp.Browser b = new WebApp.Browser();
    String home = b.login("demo", "demo");
    // Without the html5 flag, the home page is dradanix_home.jsp.
    assertTrue(b.url, b.url.endsWith("/dradanix_home.jsp"));
    for (String s : new String[] {"ORD-1001", "Spring catalogue", "ORD-1002", "Incoming files", "Magazine", "Customer portal"})
      assertTrue(s, home.contains(s));
  }

  @Test
  public void wrongPasswordComesBackToLoginPageWithError() throws Exception {
    WebApp.Browser b = new WebApp.Browser();
    String page = b.login("demo", "wrong");
    assertTrue(page, page.contains("name=\"password\"") && !page.contains("ORD-1001"));
    assertTrue(page, page.contains("The user name or the password is wrong."));
  }

  @Test
  public void emptyUserNameIsAskedFor() throws Exception {
    WebApp.Browser b = new WebApp.Browser();
    String page = b.login("", "demo");
    assertTrue(page, page.contains("name=\"password\"") && page.contains("Please enter your user name."));
  }

  @Test
  public void hyperlinkLoginOpensItsTopic() throws Exception {
    WebApp.Browser b = new WebApp.Browser();
    // Loading index.jsp with an id in this session makes the login that follows land on that
    // topic's item list instead of the home page.
    b.get("/index.jsp?id=4f1c2a8e-0d3b-4c55-9a7e-1b2c3d4e5f60");
    String page = b.post("/login", "username", "demo", "password", "demo", "login", "login");
    assertTrue(b.url, b.url.contains("/dradanix_pages"));
    assertTrue(page, page.contains("Spring catalogue") && page.contains("catalogue_04.pdf"));
  }

  @Test
  public void languageSwitchesOnLoginPageAndByMenu() throws Exception {
    WebApp.Browser b = new WebApp.Browser();
    b.get("/");
    // Posting empty credentials with a language button only switches the language and shows the
    // login page again.
    String page = b.post("/login", "username", "", "password", "", "langEnglish", "English");
    assertTrue(page, page.contains("name=\"langEnglish\" class=\"selected\""));
    b.post("/login", "username", "demo", "password", "demo", "login", "login");
    assertEquals("redirect-to:dradanix_home.jsp", b.get("/menu?action=lang_German"));
    page = b.get("/dradanix_home.jsp");
    assertTrue(page, page.contains("name=\"langGerman\" class=\"selected\"") && page.contains("ORD-1001"));
  }

  @Test
  public void logoutLeadsBackToLoginPage() throws Exception {
    WebApp.Browser b = new WebApp.Browser();
    b.login("demo", "demo");
    String page = b.post("/dradanix_home", "menu-selected-logout", "Log out");
    assertTrue(page, page.contains("action=\"login\"") && !page.contains("ORD-1001"));
    b.login("demo", "demo");
    assertEquals("redirect-to:index.jsp", b.get("/menu?action=logout"));
    // The login page coming back proves that the menu logout ended the session's login.
    page = b.post("/dradanix_home", "rereadOrd", "Reload");
    assertTrue(page, page.contains("action=\"login\"") && !page.contains("ORD-1001"));
  }

  @Test
  public void logoutWithUnsentStatusAsksFirst() throws Exception {
    WebApp.Browser b = new WebApp.Browser();
    b.login("demo", "demo");
    String status = status0(b.post("/dradanix_home", "selectorder:ORD-1002:localhost", "x"));
    // Picks a status other than the current one, so there is a change to send: "1" posts "2", and
    // anything else posts "1". The logout field in the same post brings up the question.
    b.post("/dradanix_home", "sel_item0", "on", "item0", status.equals("1") ? "2" : "1", "logout", "Log out");
    assertTrue(b.url, b.url.endsWith("/yesno.jsp"));
    // "no": logged out without sending, so the page keeps its status
    String page = b.post("/dradanix_home", "logoutdontsavestatus", "No");
    assertTrue(page, page.contains("action=\"login\""));
    b.login("demo", "demo");
    // Reopening the order after logging in again shows the old status, so nothing was sent.
    assertEquals(status, status0(b.post("/dradanix_home", "selectorder:ORD-1002:localhost", "x")));
  }

  /** the status chosen in the status menu of the first page of an item list */
  private static String status0(String page) {
    // DOTALL lets the lazy match run across lines, from the item0 field to the first selected
    // option after it.
    Matcher m = Pattern.compile("name=\"item0\".*?selected\\s+value=\"(\\d+)\"", Pattern.DOTALL).matcher(page);
    assertTrue(page, m.find());
    return m.group(1);
  }
}
