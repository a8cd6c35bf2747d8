/*
 * Tests SClient against a small server on loopback that speaks SReqObj. Each @Before starts a
 * daemon thread that accepts connections and answers every request with a two-element array: an
 * exit code and a string. Each @After closes the server socket, which makes accept throw and ends
 * that thread. The send helper builds a one-string request and is used by both tests and by the
 * reconnect callback.
 */
package client_server;

import static org.junit.Assert.*;

import base.ANcallback;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** SClient against a small answering server on loopback. */
public class SClientTest {

  private static final String ENC = "ISO-8859-1";
  private static final String HOST = "localhost";

  private ServerSocket server;
  private int callbacks = 0;

  /** Answers ECHO with its parameter, FAIL with exit code 7, and drops the connection on DROP. */
  @Before
  public void startServer() throws IOException {
    // Port 0 lets the system pick a free port, read back with getLocalPort; binding to localhost
    // keeps the server on loopback.
    server = new ServerSocket(0, 5, InetAddress.getByName(HOST));
    Thread t = new Thread() {
      public void run() {
        while (true) {
          try (Socket s = server.accept()) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            while (true) {
              SReqObj req = new SReqObj(ENC);
              // A false from receiveIt ends this connection, and the outer loop waits for the next
              // one.
              if (!req.receiveIt(in, 0)) break;
              req.skipLF(in);
              String name = req.getStringElement(0);
              // Breaking out closes the socket through try-with-resources, so the client sees a
              // dropped connection with no answer.
              if (name.equals("DROP")) break;
              SReqObj answer = new SReqObj(ENC);
              answer.setArray(2);
              if (name.equals("FAIL")) {
                answer.setIntElement(7);
                answer.setStringElement("no such topic");
              } else {
                answer.setIntElement(0);
                answer.setStringElement(req.getStringElement(2));
              }
              answer.send(out);
            }
          } catch (IOException e) {
            return; // server socket closed
          }
        }
      }
    };
    // As a daemon, the thread does not keep the JVM alive if it is still blocked after the test.
    t.setDaemon(true);
    t.start();
  }

  @After
  public void stopServer() throws IOException {
    server.close();
  }

  private SReqObj send(SClient client, String name, String param) {
    SReqObj req = client.createRequest(name, 1, 1, true);
    req.setStringElement(param);
    return client.sendRequest(req, false);
  }

  @Test
  public void requestAndAnswerIncludingExitCode() {
    SClient client = new SClient(null, HOST, server.getLocalPort(), ENC, false);
    assertTrue(client.getError(), client.isConnected());

    SReqObj answer = send(client, "ECHO", "Seite \u00e41");
    assertEquals(0, answer.getExitCode());
    assertEquals("Seite \u00e41", answer.getStringElement(0));

    answer = send(client, "FAIL", "x");
    assertNotNull(answer);
    assertEquals(7, answer.getExitCode());
    assertEquals("no such topic", answer.getExitMsg());
    assertEquals("", client.getError());

    // A correct answer here shows that the FAIL reply was read completely.
    assertEquals("again", send(client, "ECHO", "again").getStringElement(0)); // stream still in step
  }

  @Test
  public void droppedConnectionReconnectsOnceAndCallsBack() {
    final SClient client = new SClient(null, HOST, server.getLocalPort(), ENC, false);
    client.setReconnectCB(new ANcallback() {
      public boolean cb(Object info) {
        callbacks++;
        return send(client, "ECHO", (String) info) != null; // the callback sends requests itself
      }
    }, "restore");

    assertNull(send(client, "DROP", "x"));   // dropped, reconnected once, dropped again
    assertTrue(client.getError().length() > 0);
    assertEquals(1, callbacks);
    assertFalse(client.isConnected());

    // The next request connects again and runs the callback once more, so the count rises from 1
    // to 2.
    assertEquals("back", send(client, "ECHO", "back").getStringElement(0));
    assertEquals(2, callbacks);
  }
}
