package upload;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import third_party.multipartrequest.MultipartRequest;

/** The upload's multipart parsing (UploadServlet.activateParser over ServletMultipartRequest). */
public class UploadServletParserTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private static final String BOUNDARY = "xYzBoundary";

  /** a posted upload form: a field, a file with a client path, and a file field left empty */
  private static HttpServletRequest multipartRequest() throws Exception {
    String body = "--" + BOUNDARY + "\r\n"
        + "Content-Disposition: form-data; name=\"UPLOADID\"\r\n\r\n"
        + "u17\r\n"
        + "--" + BOUNDARY + "\r\n"
        + "Content-Disposition: form-data; name=\"file1\"; filename=\"C:\\dir\\page 1.pdf\"\r\n"
        + "Content-Type: application/pdf\r\n\r\n"
        + "%PDF-12345\r\n"
        + "--" + BOUNDARY + "\r\n"
        + "Content-Disposition: form-data; name=\"file2\"; filename=\"\"\r\n"
        + "Content-Type: application/octet-stream\r\n\r\n"
        + "\r\n"
        + "--" + BOUNDARY + "--\r\n";
    final byte[] bytes = body.getBytes("ISO-8859-1");
    final ByteArrayInputStream in = new ByteArrayInputStream(bytes);
    final ServletInputStream sis = new ServletInputStream() {
      public int read() { return in.read(); }
      public boolean isFinished() { return in.available() == 0; }
      public boolean isReady() { return true; }
      public void setReadListener(ReadListener l) { }
    };
    return (HttpServletRequest) Proxy.newProxyInstance(UploadServletParserTest.class.getClassLoader(),
        new Class<?>[] { HttpServletRequest.class }, (proxy, m, args) -> {
          switch (m.getName()) {
            case "getContentType": return "multipart/form-data; boundary=" + BOUNDARY;
            case "getContentLength": return bytes.length;
            case "getContentLengthLong": return (long) bytes.length;
            case "getInputStream": return sis;
            case "getMethod": return "POST";
            default: return null;
          }
        });
  }

  @Test
  public void uploadIsParsedAndSaved() throws Exception {
    File destDir = tmp.newFolder("session");
    MultipartRequest parser = new UploadServlet().activateParser(null, multipartRequest(), null, 1000, destDir.getPath());
    assertNotNull(parser);
    assertEquals("u17", parser.getURLParameter("UPLOADID"));
    assertEquals("file1", parser.getFileParameterNames().nextElement());
    assertEquals("C:\\dir\\page 1.pdf", parser.getRawFilename("file1"));
    assertEquals("page 1.pdf", parser.getBaseFilename("file1"));
    assertEquals(10, parser.getFileSize("file1"));
    assertEquals("application/pdf", parser.getContentType("file1"));
    File saved = (File) parser.getFileParameter("file1", 4);
    assertEquals(destDir, saved.getParentFile());
    assertEquals("%PDF-12345", new String(Files.readAllBytes(saved.toPath()), "ISO-8859-1"));
    assertNull(parser.getRawFilename("file2")); // no file chosen
  }

  @Test
  public void fileOverTheLimitIsLeftOut() throws Exception {
    File destDir = tmp.newFolder("session");
    MultipartRequest parser = new UploadServlet().activateParser(null, multipartRequest(), null, 5, destDir.getPath());
    assertEquals("u17", parser.getURLParameter("UPLOADID"));
    assertEquals("C:\\dir\\page 1.pdf", parser.getRawFilename("file1"));
    assertNull(parser.getFileParameter("file1", 4)); // UploadServlet reports "unsupportedFilesize"
    assertEquals(0, destDir.list().length);
  }
}
