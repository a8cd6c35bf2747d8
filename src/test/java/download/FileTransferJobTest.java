/*
 * Exercises file transfer through the web app. An upload posted as a multipart form becomes an
 * item of the topic. Selected items are copied by the download servlet and fetched one by one or
 * as a zip. A URL download without a session is checked against Basic credentials.
 */
package download;

import static org.junit.Assert.*;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import harness.WebApp;

/** Uploading files into a topic (and viewing one), downloading its files, downloading by URL. */
public class FileTransferJobTest {

  @Test
  public void uploadedFileBecomesAnItemOfTheTopic() throws Exception {
    WebApp.Browser b = WebApp.open("demo", "selectorder:ORD-1002");
    // The menu answers with a redirect instruction; the upload page is then fetched and must hold
    // the upload form.
    assertEquals("redirect-to:upload_jQ.jsp", b.get("/menu?action=upload"));
    assertTrue(b.get("/upload_jQ.jsp").contains("action=\"upload\""));
    String pdf = "%PDF-1.4\n% uploaded insert\n%%EOF\n";
    String page = b.postFile("/upload", "file1", "insert.pdf", pdf.getBytes("US-ASCII"), "send", "Send");
    assertTrue(page, b.url.endsWith("/upload_jQ.jsp") && page.contains("insert.pdf"));
    // An empty file sent with the Close button leaves the upload page for the pages view.
    b.postFile("/upload", "file1", "", new byte[0], "cancel", "Close");
    assertTrue(b.url, b.url.contains("/dradanix_pages"));
    // The reread lists the new file next to one already in the topic.
    page = b.get("/menu?action=reread");
    assertTrue(page, page.contains("insert.pdf") && page.contains("flyer_back.pdf"));
    // viewing the new page (the third) shows the uploaded file
    assertEquals(pdf, b.post("/dradanix_home", "copypage2", "insert.pdf"));
  }

  @Test
  public void selectedFilesAreListedThenDownloadedOneByOneAndAsZip() throws Exception {
    WebApp.Browser b = WebApp.open("demo", "selecti2kportal:portal/Customer");
    b.get("/menu?action=selectall");
    assertEquals("redirect-to:download.jsp", b.get("/menu?action=download"));
    assertTrue(b.get("/download.jsp").contains("sel_downloadobj_d2"));
    String one = copy(b, "d1"), two = copy(b, "d2");
    assertTrue(b.get("/" + one).startsWith("%PDF"));
    // ziponlylist is a URL-encoded JSON array of the copied paths, each under the key name.
    String zip = b.get("/download?ZIP=on&ziponlylist=" + URLEncoder.encode("[{\"name\":\"" + one + "\"},{\"name\":\"" + two + "\"}]", "UTF-8"));
    // PK begins a zip's local headers, and entry names are stored there uncompressed, so they can
    // be found in the string.
    assertTrue(zip.startsWith("PK") && zip.contains("proof_a.pdf") && zip.contains("proof_b.pdf"));
  }

  @Test
  public void urlDownloadChecksBasicAuthWithoutSession() throws Exception {
    String url = WebApp.base() + "/download?srv=localhost&nme=c1&tpc=" + URLEncoder.encode("preprint/Magazine/Issue01/Cover", "UTF-8");
    assertEquals(401, fetch(url, "demo:wrong").statusCode());
    // The viewer's Basic credentials also get a 200 from the sharepoint servlet.
    assertEquals(200, fetch(WebApp.base() + "/sharepoint", "viewer:viewer").statusCode());
    HttpResponse<String> r = fetch(url, "demo:demo");
    assertEquals(200, r.statusCode());
    assertTrue(r.body().startsWith("%PDF"));
  }

  /** has the download servlet copy an item's file, as the download list's script does; returns its path */
  private static String copy(WebApp.Browser b, String id) throws Exception {
    String answer = b.post("/download", "copydownloadfile", id);
    // Group 1 runs up to the first '#', so it ends where ###basename begins.
    Matcher m = Pattern.compile("^filename=([^#]*)###basename=[^#]*###size=").matcher(answer);
    assertTrue(answer, m.find());
    return m.group(1);
  }

  private static HttpResponse<String> fetch(String url, String userPassword) throws Exception {
    // A new client per call sends no cookies, so no session can help; the header is Base64 of
    // user:password in UTF-8.
    return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url))
        .header("Authorization", "Basic " + Base64.getEncoder().encodeToString(userPassword.getBytes("UTF-8"))).build(),
        HttpResponse.BodyHandlers.ofString());
  }
}
