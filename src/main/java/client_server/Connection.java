package client_server;

/**
 <code>Connection</code> haelt die prozessweiten Einstellungen fuer den
 Verbindungsaufbau zum Server
 */
public class Connection {

  /** false: der Klient baut die Verbindung zum Server auf (default);
   *  true: der Klient wartet passiv, bis der Server die Verbindung anbietet
   *  (wird aus GLOBALVALUES.PASSIVE_CONNECTION_MODE gesetzt)
   */
  public static boolean PASSIVE_CONNECTION_MODE = false;
}
