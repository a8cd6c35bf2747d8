package client_server;

import base.ANcallback;
import base.ANlogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;

/**
 <code>SClient</code> ist die Klientenseite einer Serververbindung: es oeffnet
 einen TCP-Socket zum Server, versendet Anfragen (<code>SReqObj</code>) und
 liest je Anfrage genau eine Antwort.
 Socket und Streams sind transient (der Klient liegt in der HttpSession);
 nach der Deserialisierung oder einem Verbindungsabbruch baut die naechste
 Anfrage die Verbindung neu auf und ruft den Reconnect-Callback.
 */
public class SClient implements Serializable {

  /** interner Sektionsname */
  private static final String sectionN = "SClient";

  /** Port des Servers, wenn keiner (port < 0) angegeben ist */
  private static final int DEFAULT_PORT = 5620;

  /** NAME-Wert der Konfiguration, evtl. eine kommaseparierte Aliasliste */
  private String  host;
  private int     port;
  private String  encoding;
  private boolean passiveMode;
  private String  fehlerErklaerung = "";

  private ANcallback reconnectCB   = null;
  private Object     reconnectInfo = null;
  /** true, waehrend der Reconnect-Callback laeuft (der selbst Anfragen sendet) */
  private transient boolean inReconnect = false;

  private transient Socket           socket = null;
  private transient DataInputStream  in     = null;
  private transient DataOutputStream out    = null;

  /** Verbindet sofort (wirft nie; ein Fehler steht danach in <code>getError()</code>).
   *  <b>handler</b> gehoert zum passiven Modus, der nicht unterstuetzt wird.
   */
  public SClient(ANcallback handler, String host, int port, String encoding, boolean passiveMode) {
    this.host = host;
    this.port = (port < 0) ? DEFAULT_PORT : port;
    this.encoding = encoding;
    this.passiveMode = passiveMode;
    connect();
  }

  private void error(String msg) {
    fehlerErklaerung = msg;
    ANlogger.error(sectionN+": "+msg);
  }

  /** letzter Transportfehler, "" wenn keiner */
  public String getError() {
    return fehlerErklaerung;
  }

  protected void clearError() {
    fehlerErklaerung = "";
  }

  public String getEncoding() {
    return encoding;
  }

  /** der erste Name der Aliasliste */
  public String getHost() {
    // The name is not trimmed here, unlike in connect: " a,b" gives " a". A host made only of
    // commas splits into an empty array.
    String[] names = host.split(",");
    if (names.length <= 0) return "";
    return names[0];
  }

  public boolean isConnected() {
    return socket != null && socket.isConnected() && !socket.isClosed();
  }

  /** (Neu-)Verbindung zum ersten erreichbaren Namen der Aliasliste */
  public boolean connect() {
    // The old socket is closed first, so a reconnect never leaves two connections open.
    closeConnection();
    fehlerErklaerung = "";
    if (passiveMode) {
      error("connect: passive connection mode is not supported");
      return false;
    }
    String msg = "";
    String[] names = host.split(",");
    for (int i=0; i<names.length; i++) {
      String name = names[i].trim();
      // Empty entries, e.g. in "a,,b", are skipped.
      if (name.length() == 0) continue;
      try {
        socket = new Socket(name, port);
        in  = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        // The first name that accepts the connection is used; the names after it are not tried.
        return true;
      } catch (IOException e) {
        // Clears the fields again, so isConnected stays false. The reasons are collected, e.g. "
        // a:5620 (Connection refused)".
        closeConnection();
        msg += " "+name+":"+port+" ("+e.getMessage()+")";
      }
    }
    error("connect: no connection to ["+host+"]"+msg);
    return false;
  }

  public void closeConnection() {
    if (socket != null) {
      try {
        socket.close();
      } catch (IOException e) {
        // Socket ist ohnehin weg
      }
    }
    socket = null;
    in = null;
    out = null;
  }

  /** Liefert ein Array <code>[S name, I version]</code>, an das der Aufrufer
   *  die Parameter haengt; <b>paramCount</b> ist nur ein Groessenhinweis.
   */
  public SReqObj createRequest(String name, int version, int paramCount, boolean internal) {
    SReqObj req = new SReqObj(encoding);
    // Two more slots, because the name and the version take the first two.
    req.setArray(paramCount+2);
    req.setStringElement(name);
    req.setIntElement(version);
    return req;
  }

  /** <b>cb</b> wird nach jedem automatischen Reconnect mit <b>info</b> gerufen,
   *  bevor die Anfrage erneut gesendet wird
   */
  public void setReconnectCB(ANcallback cb, Object info) {
    reconnectCB = cb;
    reconnectInfo = info;
  }

  /** Sendet <b>req</b> und liefert die Antwort (auch bei ExitCode != 0);
   *  null bei einem Transportfehler, der Text steht dann in <code>getError()</code>.
   *  Ist die Verbindung verloren, wird einmal neu verbunden und die Anfrage
   *  wiederholt.
   */
  public synchronized SReqObj sendRequest(SReqObj req, boolean loginNeeded) {
    // Cleared on each call, so getError reports only this request.
    fehlerErklaerung = "";
    if (isConnected()) {
      SReqObj answer = transfer(req);
      // An answer with an ExitCode other than 0 still counts as an answer. Inside the reconnect
      // callback a failure returns at once; reconnecting there would run the callback again from
      // within itself.
      if (answer != null || inReconnect) return answer;
    } else if (inReconnect) {
      error("sendRequest "+req.getStringElement(0)+": not connected");
      return null;
    }
    // Only one retry. If the repeated transfer also fails, the result is null.
    if (!reconnect()) return null;
    // A request whose answer was lost is sent again, so the server may receive it twice.
    return transfer(req);
  }

  /** verbindet neu und stellt per Callback die Serversitzung wieder her */
  private boolean reconnect() {
    ANlogger.info(sectionN+": reconnecting to ["+host+"] port "+port+"...");
    if (!connect()) return false;
    if (reconnectCB == null) return true;
    boolean ok;
    // The flag is reset in finally, so a callback that throws does not leave later requests unable
    // to reconnect.
    inReconnect = true;
    try {
      ok = reconnectCB.cb(reconnectInfo);
    } finally {
      inReconnect = false;
    }
    if (!ok) {
      closeConnection(); // die naechste Anfrage versucht es erneut
      error("reconnect: restoring the server session failed");
    }
    return ok;
  }

  /** sendet und liest genau eine Antwort; bei einem Fehler wird die Verbindung geschlossen */
  private SReqObj transfer(SReqObj req) {
    // Element 0 is the request name set by createRequest; it is used only for messages and for
    // receive.
    String name = req.getStringElement(0);
    if (!req.send(out)) {
      error("sendRequest "+name+": sending failed: "+req.gibErklaerung().trim());
      closeConnection();
      return null;
    }
    SReqObj answer = new SReqObj(encoding);
    boolean done;
    try {
      done = answer.receive(in, name);
    } catch (ArrayIndexOutOfBoundsException e) { // Antwort ohne ExitCode bzw. ExitMsg
      done = false;
    }
    if (!done) {
      error("sendRequest "+name+": no valid answer: "+answer.gibErklaerung().trim());
      // The connection is closed after a bad answer, so the next request reconnects instead of
      // reading the rest of a broken answer from the stream.
      closeConnection();
      return null;
    }
    return answer;
  }
}
