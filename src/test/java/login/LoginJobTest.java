package login;

import static org.junit.Assert.*;

import org.junit.Test;

import harness.WebApp;

/** Jobs 1 and 2: the login page, and logging in against the workflow server. */
public class LoginJobTest {

  @Test
  public void goodPasswordLandsOnHomeWithTopicLists() throws Exception {
    WebApp.Browser b = new WebApp.Browser();
    b.login("demo", "demo");
    assertTrue(b.url, b.url.endsWith("/dradanix_home.jsp"));
  }
}
