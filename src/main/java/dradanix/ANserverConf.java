/*
 * Loads, queries and rewrites the server configuration file at one fixed path. Reading walks the
 * file section by section. Comments and blank lines become marker objects, each AN_SERVER block
 * becomes a server object, and all of them go into one ordered vector in file order. The
 * SMTP_SERVER, SOLBEVIO and GLOBALVALUES blocks go into single fields instead. Callers then look
 * servers up by URL or name, step through them with a cursor, or add and remove entries.
 * saveServerConf replays the vector into a temporary file and swaps it in after renaming the old
 * file to a backup name. Host and service checks run on every server entry after each successful
 * read and before each write, and each result is stored on the entry as a status code.
 */
package dradanix;

import base.ANlogger;
import base.ANnetBase;
import base.Attribute;
import base.DataIO;
import base.DirAcces;

import java.io.IOException;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Random;
import java.util.Vector;

import mail.MailBase;

/**
 * This class holds the server configuration file as an ordered list of server entries, comments
 * and empty lines, so that writing it back keeps the layout. The SMTP, solbevio and global
 * sections are kept in separate fields.
 */
public class ANserverConf implements Serializable {
  public static final String sectionN  ="ANserverConf";

  /**
   * The absolute path used by every load and every save. write derives its temporary name and its
   * backup name from it by appending suffixes, so both sit in the same directory as the file.
   */
  public static final String filename      = "/customer/dradanix-server.cfg";
  private static final String EMPTY_STRING = "\"\"";
  /**
   * Codes returned by getError. getServer, searchServer, firstServer, nextServer and
   * saveServerConf reset the code to NONE first and set IS_NULL when init is false. A failed read
   * in the constructor leaves CANNOT_OPEN, and a failed write leaves CANNOT_CREATE.
   */
  public static final int    NONE          = 0;
  public static final int    CANNOT_OPEN   = 1;
  public static final int    IS_NULL       = 2;
  public static final int    CANNOT_CREATE = 3;
  private static final String SECTION_NAME_SMTP = "SMTP_SERVER";
  /**
   * The *_BEGIN strings are the header lines emitted on save. Reading compares only the bare
   * section names and ignores case, so a header spelled in lower case is still recognised but is
   * written back in upper case.
   */
  private static final String SECTION_BEGIN_SMTP = SECTION_NAME_SMTP+" = {";
  private static final String SECTION_NAME_SOLBEVIO = "SOLBEVIO";
  private static final String SECTION_BEGIN_SOLBEVIO = SECTION_NAME_SOLBEVIO+" = {";
  private static final String SECTION_NAME_AN = "AN_SERVER";
  private static final String SECTION_BEGIN_AN = SECTION_NAME_AN+" = {";
  private static final String SECTION_NAME_GLOBALVALUES = "GLOBALVALUES";
  private static final String SECTION_BEGIN_GLOBALVALUES = SECTION_NAME_GLOBALVALUES+" = {";
  /**
   * Keys inside an AN_SERVER block. readANServer and writeANServer have to stay in step: a key
   * that is read but never written is lost on the next save, and a key that is written but never
   * read is dropped on the following load.
   */
  private static final String SERVER_ACTIVE              = "ACTIVE";
  private static final String SERVER_NAME                = "NAME";
  private static final String SERVER_DESC                = "DESC";
  private static final String SERVER_URL                 = "URL";
  private static final String SERVER_PROXY               = "PROXY_URL";
  private static final String SERVER_EMAIL               = "EMAIL";
  private static final String SERVER_PORT                = "PORT";
  private static final String SERVER_DEBUG               = "DEBUG";
  private static final String SERVER_PROFILING           = "PROFILING";
  private static final String SERVER_NEWLOGGING          = "NEWLOGGING";
  private static final String SERVER_INTRANET_ONLY       = "INTRANET_ONLY";
  private static final String SERVER_INTERNET_ONLY       = "INTERNET_ONLY";
  private static final String SERVER_COMPANY_LOGO        = "COMPANY_LOGO";
  private static final String SERVER_MAX_UPLOAD_SIZE     = "MAX_UPLOAD_SIZE";
  private static final String SERVER_UPLOAD_CONTENT_TYPES= "UPLOAD_CONTENT_TYPES";

  /**
   * MODE and BACKGROUND are the keys of the SOLBEVIO block. readANServer also accepts MODE inside
   * an AN_SERVER block.
   */
  private static final String SERVER_MODE                = "MODE";
  private static final String SERVER_BACKGROUND          = "BACKGROUND";
  private static final String SERVER_MASTER              = "MASTER";
  private static final String SERVER_REPLACEMENT_FROM    = "REPLACEMENT_FROM";
  private static final String SERVER_SCALE_LOGO          = "SCALE_LOGO";
  private static final String SERVER_DONT_OVERLAP_LOGO   = "DONT_OVERLAP_LOGO";
  private static final String SERVER_LOGIN_LOGO          = "LOGIN_LOGO";
  private static final String SERVER_LOGIN_MINI_LOGO     = "LOGIN_MINI_LOGO";
  private static final String SERVER_LOGIN_BACKGROUND_LOGO = "LOGIN_BACKGROUND_LOGO";
  private static final String SERVER_AUTOREFRESH_INTERVAL  = "AUTOREFRESH_INTERVAL";
  private static final String SERVER_DOWNLOAD_PERURL     = "DOWNLOAD_PERURL";
  private static final String SERVER_DOWNLOAD_PROXYNAME  = "DOWNLOAD_PROXYNAME";
  /**
   * Optional credentials in the SMTP_SERVER block. On save the user is emitted only when it is
   * non-empty, and the password whenever it is non-null.
   */
  private static final String SMTP_AUTH_USER             = "AUTH_USER";
  private static final String SMTP_AUTH_PWD              = "AUTH_PWD";
  
  /**
   * Keys of the GLOBALVALUES block. readGlobalValues maps each one to a sentinel-backed field, and
   * writeGlobalValues emits a key only when its value differs from that sentinel.
   */
  private static final String GLOBAL_PASSIVE_CONNECTION_MODE = "PASSIVE_CONNECTION_MODE";
  private static final String GLOBAL_URI_ENCODING            = "URI_ENCODING";
  private static final String GLOBAL_SOCKET_READ_TIMEOUT_SECS= "SOCKET_READ_TIMEOUT_SECS";

  /**
   * '}' ends the attribute loop of every section reader. '#' marks a single-line comment, both at
   * the top level in read and inside an AN_SERVER block.
   */
  private static final String SECTION_END = "}";
  private static final String COMMENT     = "#";

  /**
   * The three modes act as flags: 3 equals 1|2. readANServer accepts exactly the range 1..3, while
   * readSolbevio keeps whatever integer the file holds.
   */
  public static final int MODE_DRADANIX           = 1;
  public static final int MODE_SOLBEVIO        = 2;
  public static final int MODE_ARTNETSOFTPROOF  = 3;
  
  /**
   * The last result code, using the constants above. It is overwritten by the next public lookup
   * or save rather than accumulated.
   */
  private int     error             = 0;
  /**
   * True after the constructor has read or written the file successfully, false after a failure.
   * The lookups and saveServerConf refuse to work while it is false.
   */
  private boolean init              = false;
  /**
   * The ordered image of the file. Each element is an ANserverConfObj whose getType is 0 for a
   * server, 1 for a comment and 2 for a blank line. The 100 is only the initial capacity.
   */
  private Vector  srvarr            = new Vector(100);
  /**
   * Cursor shared by firstServer and nextServer. It holds the vector index of the last server
   * returned, so one instance supports only one walk at a time.
   */
  private int     serverArrayIndex  = 0;
  /**
   * These three objects are kept outside srvarr, so their position in the file is not remembered.
   * null means the section was absent, or its closing brace was never reached.
   */
  private ANserverObj smtpServer    = null;
  private ANserverObj globalValues  = null;
  private ANserverObj solbevio     = null;
  /**
   * Depth of open block comments while write runs. writeANComment raises and lowers it, and
   * repairOpenComment zeroes it.
   */
  private int incomment=0;
  
  /**
   * Shared body of the three constructors. With empty true it builds the default comment header,
   * an SMTP entry named 'mailhost' and a mode-1 solbevio entry, and writes them over the
   * configuration file. With empty false it reads the existing file. It appends to srvarr without
   * clearing it, so a second call on a filled instance adds the comments and entries again.
   */
  public void ANserverConf_(boolean empty, boolean silent) {
    error = NONE;
    if (empty) {
      if (!silent)
        debug("generating empty server conf. file...");
      init = true;
      generateComments_EN();
      // No AN_SERVER entry is created, and globalValues stays null. The generated file therefore
      // holds only the comment header followed by the SMTP and SOLBEVIO sections.
      smtpServer = new ANserverObj("mailhost");
      solbevio=new ANserverObj(MODE_DRADANIX,"");
      // write renames the current file to a dated backup name before moving the new one into
      // place.
      if (!write()) {
        init    = false;
        error   = CANNOT_CREATE;
        if (!silent)
          error("cannot create server configuration file "+filename+" !");
      } else{
          init    = true;
          if (!silent)
            debug("...done [generating empty server conf. file].");
      }
    } else {
      // init is raised before reading and lowered again only on failure, so exist() reports false
      // exactly when the read did not succeed.
      init = true;
      if (!silent)
        debug("reading server conf. file...");
      // read returns false when the file cannot be opened or an IOException occurs. Entries parsed
      // before an exception stay in srvarr even though init becomes false.
      if (!read()) {
        init  = false;
        error = CANNOT_OPEN;
        if (!silent)
          error("cannot open server configuration file "+filename+" !");
      } else if (!silent)
          debug("...done [reading server conf. file].");
      // Even when the file has no SOLBEVIO section, solbevio is never null after a read attempt.
      // It defaults to DRADANIX mode.
      if (solbevio==null)
        solbevio=new ANserverObj(MODE_DRADANIX,"");
    }
  }
  /**
   * Reads the existing file and logs progress at debug level.
   */
  public ANserverConf() {
    ANserverConf_(false,false);
  }
  
  /**
   * empty true generates and writes a fresh default file. empty false reads the existing one, with
   * logging enabled.
   */
  public ANserverConf(boolean empty) {
    ANserverConf_(empty,false);
  }
  
  /**
   * silent suppresses only the messages logged directly by the constructor body. read, write and
   * the section readers still log through their own calls.
   */
  public ANserverConf(boolean empty, boolean silent) {
    ANserverConf_(empty, silent);
  }

  // stores a single-line comment without its leading character
  private void addComment(String comment) {
   // Drops the first character, which for the header lines is the leading '#'. For example, "#
   // Format:" is stored as " Format:". The argument must have at least one character, or substring
   // throws.
   srvarr.add(new ANcommentObj(0,comment.substring(1)));
  }
  
  
  /**
   * Builds the same format description in German, line by line, as mode-0 comment objects appended
   * to srvarr.
   */
  private void generateComments_DE() {
    addComment("###########################################################################");
    addComment("# G l o b a l e  E i n s t e l l u n g e n  - Eintrag:");
    addComment("# Globale Einstellungen des WebCheck (ab Rel. 21.3)");
    addComment("#");
    addComment("# Format:");
    addComment("#");
    addComment("# GLOBALVALUES = {");
    addComment("#    PASSIVE_CONNECTION_MODE = <cmode>;      (optional)");
    addComment("#    URI_ENCODING = <encoding>");
    addComment("#    SOCKET_READ_TIMEOUT_SECS= <timeout>");
    addComment("# }");
    addComment("#");
    addComment("# Beschreibung:");
    addComment("#    <cmode>: (optional angebbar) Modus f\u00c3\u00bcr Kommunikationsausbau zum");
    addComment("#             Impose2000-Server. Moegliche Werte sind:");
    addComment("#             false: WebCheck baut die Verbindung zum ANserver auf (default)");
    addComment("#             true : Der Verbindungsaufbau erfolgt nur aus Richtung des");
    addComment("#                    Impose2000-Servers. WebCheck ist passiv und muss warten");
    addComment("#                    bis eine Verbindung angeboten wird");
    addComment("#    <encoding>: '':unset od. z.B.: 'UTF-8', 'ISO-8859-1'");
    addComment("#    <timeout>: (optional angebbar) Socket Timeout in Sekunden (Default: 30)");
    addComment("#");
    addComment("# S M T P - S e r v e r  - Eintrag:");
    addComment("# Lediglich der Name des Servers oder dessen IP-Nummer. Dieser");
    addComment("# muss vom WebCheck-WEB-Serverrechner erreichbar sein.");
    addComment("#");
    addComment("# Format:");
    addComment("#");
    addComment("# SMTP_SERVER = {");
    addComment("#      NAME = \"<smtpservername>\";");
    addComment("#      AUTH_USER = \"<smtp_auth_user>\";   (optional, wenn erforderlich)");
    addComment("#      AUTH_PWD = \"<smtp_auth_pwd>\";     (optional, wenn erforderlich)");
    addComment("# }");
    addComment("#");
    addComment("# Beschreibung:");
    addComment("#    <smtpservername>: Name des SMTP-Mail Servers");
    addComment("#    <smtp_auth_user>: (optional angebbar) Wenn der SMTP-Mail Server eine");
    addComment("#                      Authentifizierung erfordert, ist hier der Username");
    addComment("#                      anzugeben. Ansonsten weglassen!");
    addComment("#    <smtp_auth_pwd> : (optional angebbar) Wenn der SMTP-Mail Server eine");
    addComment("#                      Authentifizierung erfordert, ist hier das Passwort");
    addComment("#                      anzugeben.");
    addComment("#");
    addComment("# S o f t p r o o f  - Eintrag:");
    addComment("# Einstellungen, die das Solbevio betreffen.");
    addComment("#");
    addComment("# Format:");
    addComment("#");
    addComment("# SOLBEVIO = {");
    addComment("#    MODE = <mode>;                      (optional)");
    addComment("#    BACKGROUND = <background>;          (optional)");
    addComment("# }");
    addComment("#");
    addComment("# Beschreibung:");
    addComment("#    <mode>: (optional angebbar) Modus, in dem WebCheck ausgefuehrt werden soll.");
    addComment("#             Moegliche Werte sind derzeit:");
    addComment("#             1: dradanix (default)");
    addComment("#             2: solbevio (noch nicht implementiert)");
    addComment("#             3: dradanix+solbevio");
    addComment("#    <background>: (optional angebbar) Farbe des Hintergrunds im Solbevio-Fenster.");
    addComment("#                  Die Farbe kann in HTML-Syntax angegeben werden, siehe");
    addComment("#                  http://de.selfhtml.org/css/formate/wertzuweisung.htm#farben");
    addComment("#                  Beispiele: \"rgb(128,128,128)\" oder \"#808080\" oder \"gray\".");
    addComment("#");
    addComment("# A N - S e r v e r  - Eintraege:");
    addComment("# Mapping von (Eingangs-)URLs auf die anzusprechenden Impose2000-");
    addComment("# Server-Rechner. Fuer erfolgreiches 'matching' reicht es aus");
    addComment("# das die hier eingetragenen <proxy-URL>-Segmente (mit Proxy)");
    addComment("# bzw. die <URL> Segmente (keine Proxy) in der zu testenden");
    addComment("# URL vorkommen. Gleichheit ist dazu nicht erforderlich.");
    addComment("# Das erste 'matching' gewinnt.");
    addComment("# Es koennen eMail-Adressen angegeben werden, die von der WebCheck-");
    addComment("# WEB-Seite benutzt wird um Mitteilungen des End-Users ueber Auftraege");
    addComment("# und deren Seiten etc. an die Impose2000-Bearbeiter zu senden.");
    addComment("# Es kann ein alternativer Port angegeben werden, dieser");
    addComment("# muss auf der Serverseite entsprechend konfiguriert sein.");
    addComment("# Ist kein Port angegeben (sollte der Default sein), so wird");
    addComment("# der Standard-Port des WebCheck-Servers benutzt.");
    addComment("#");
    addComment("# Format:");
    addComment("#");
    addComment("# AN_SERVER = {");
    addComment("#    ACTIVE = true|false;                 (optional)");
    addComment("#    MASTER = true|false;                 (optional)");
    addComment("#    URL = \"<URL>\";");
    addComment("#    PROXY_URL = \"<proxy-URL>\";");
    addComment("#    NAME = \"<servernamen>\";");
    addComment("#    DESC = \"<serverdesc>\";               (optional)");
    addComment("#    EMAIL = \"<email-adr>\";               (optional)");
    addComment("#    PORT = <port>;                       (optional)");
    addComment("#    DEBUG = <debuglevel>;                (optional)");
    addComment("#    PROFILING = true|false;              (optional)");
    addComment("#    NEWLOGGING = true|false;             (optional)");
    addComment("#    INTRANET_ONLY = true|false;          (optional)");
    addComment("#    INTERNET_ONLY = true|false;          (optional)");
    addComment("#    COMPANY_LOGO = \"<logo-file>\";        (optional)");
    addComment("#    SCALE_LOGO = true|false;             (optional)");
    addComment("#    DONT_OVERLAP_LOGO = true;            (optional)");
    addComment("#    MAX_UPLOAD_SIZE = <in MB>;           (optional)");
    addComment("#    UPLOAD_CONTENT_TYPES = <Mime Types>  (optional)");
    addComment("#    REPLACEMENT_FROM = \"<from-adr>\";   (optional)");
    addComment("#    AUTOREFRESH_INTERVAL = <secs>;       (optional)");
    addComment("#    LOGIN_LOGO = \"<logo-file2>\";         (optional)");
    addComment("#    LOGIN_MINI_LOGO= \"<minilogo-file>\";  (optional)");
    addComment("#    LOGIN_BACKGROUND_LOGO= \"<backgroundlogo-file>\";  (optional)");
    addComment("#    DOWNLOAD_PERURL = true|false;              (optional)");
    addComment("#    DOWNLOAD_PROXYNAME = \"<zeichenkette>\";   (optional)");
    addComment("# }");
    addComment("#");
    addComment("# Beschreibung:");
    addComment("#    [<active>] <URL> <proxy-URL> <servername> [<serverdesc>] <email-adr>...");
    addComment("#            ... <port> [<debuglevel>] [<logo-file>] [<in MB>] [<Mime Types>]");
    addComment("#");
    addComment("#    <active> (optional angebbar): true|false Aktivierung/Deaktivierung des");
    addComment("#            Eintrags. Default (wenn nicht vorhanden) ist 'Aktiv'");
    addComment("#    <master> (optional angebbar): true|false Gilt als Master fuer Abfrage von");
    addComment("#            bestimmten Eigenschaften. Stellvertreter fuer alle Server");
    addComment("#    <URL>: Das ist die URL (bzw. der vordere Teil der URL), die der");
    addComment("#           WebCheck-Benutzer in seinem Browser eintippt, z.B.");
    addComment("#                 https://www.mycompany.de          oder");
    addComment("#                 https://203.0.113.82:8080/dradanix   oder");
    addComment("#                 http://www.mycompany.de/dradanix    etc.");
    addComment("#    <proxy-URL>: (optional, ansonsten \"\" setzen )");
    addComment("#           Beachte: Wird dieser Eintrag benutzt (also Werte ungleich \"\"),");
    addComment("#           so muss eine entsprechende Behandlung auch im Bereich Apache/Proxy");
    addComment("#           erfolgen!!");
    addComment("#           Dies hier bezeichnet den vom Proxy zu benutzenden benutzte");
    addComment("#           WebCheck-Server-Hostnamen wenn obige URL vom Endbenutzer eingegeben");
    addComment("#           wurde. Also bei einem vorgeschalten Rewriting der URL (Apache)");
    addComment("#           Z.B. \"webcheck-server\" aber auch \"127.0.0.1\" etc.");
    addComment("#           Dieser Wert haengt also ab von der Proxykonfiguration des");
    addComment("#           Netzwerks in dem die Server stehen und ist i.d.R. nicht nach");
    addComment("#           aussen sichtbar. Leerstring bedeutet: kein Proxy (Default)");
    addComment("#    <servernamen>: Server auf dem der I2K-ANserver Prozess laeuft, der");
    addComment("#           von dieser URL angesprochen werden soll.");
    addComment("#           Beachte: Im Multiserverbetrieb gibt es mehrere Serversektion mit der");
    addComment("#           selben URL aber jeweils unterschiedlichen <servername>.");
    addComment("#           Hier kann auch eine durch Kommata getrennte Liste von Name+");
    addComment("#           Aliasnamen eingegeben werden. Die Namen muessen alle den selben");
    addComment("#           Server bezeichnen.");
    addComment("#    <serverdesc>: (optional angebbar): Ein beschreibender Name des");
    addComment("#           Servers der durch die URL angesprochen wird. Dieser Name");
    addComment("#           wird u.U. dem Benutzer im WEB-Interface als Maschinenname");
    addComment("#           praesentiert. Dieser Eintrag sollte nicht zu viele Zeichen");
    addComment("#           enthalten.");
    addComment("#           *** Wird nicht mehr ben\u00c3\u00b6tigt *** Obsolet, nicht mehr benutzen.");
    addComment("#    <email-adr>: (optional angebbar)");
    addComment("#           EMail Adresse an die Korrekturmails etc. der Browserbenutzer ");
    addComment("#           geschickt werden. Dies ist die Mailadresse der I2K-Bediener");
    addComment("#           Hier kann fuer jeden Impose2000 Server eine andere Adresse");
    addComment("#           eingetragen werden.");
    addComment("#           Es k\u00c3\u00b6nnen auch mehrere mit ',' getrennte Adressen eingetragen");
    addComment("#           werden (Bspw. 'user1@company.example,user2@company.example')");
    addComment("#           Mail-Button erscheint nur wenn hier was eingetragen ist!");
    addComment("#           Soll der Button erscheinen, aber hier keine Adresse eingetragen");
    addComment("#           werden, so kann statt dessen hier 'ON' oder 'ENABLE' benutzt");
    addComment("#           werden. Dann muss der User im Mailformular eine Adresse eintragen");
    addComment("#    <from-adr>: Ersatz 'from'-Mailadresse, die bei Korrekturmails an");
    addComment("#           die Impose2000-Bediener _immer_ statt der aus der WebCheck-");
    addComment("#           Benutzerverwaltung kommenden benutzt werden soll. Das Ganze");
    addComment("#           ist fuer den Fall da, das ausgehende Mails in ihrer 'from'");
    addComment("#           Zeile gefiltert werden und dort nur bestimmte Mail-Addressen");
    addComment("#           akzeptiert werden, die Mail ansonsten zurueck gewiesen");
    addComment("#           werden. Um das zu verhindern kann mittels diesem Parameter");
    addComment("#           eine gueltige, durchgangsfaehige Mail Adresse definiert");
    addComment("#           werden.");
    addComment("#           Leerstring: normale email Addresse aus der Benutzer-");
    addComment("#           verwaltung als 'from'-Eintrag in Korrekturmails verwenden");
    addComment("#    <port>: (optional angebbar) Alternativer Port ueber den eine");
    addComment("#           Verbindung zum Impose2000-DradaNix-Server aufgebaut werden kann.");
    addComment("#           Wenn nicht angegeben dann Default (=5620)");
    addComment("#    <debuglevel>: (optional angebbar): Hiermit koennen Debug-Ausgaben des");
    addComment("#           Servers von 'aussen' gesteuert werden:");
    addComment("#           Wenn nicht vorhanden: Default-Logging Einstellungen;");
    addComment("#           Wenn vorhanden: Wert  <  0: Defaulteinstellungen (mit Debugg. AN)");
    addComment("#                           Werte =  0: Debugging AUS,");
    addComment("#                           Werte >  0: Debuglevel (sinnvoll: 1 oder 2(Default))");
    addComment("#    <profiling> (optional angebbar): true|false wenn <debuglevel> > 0 ist");
    addComment("#           (kein Logging) kann mit diesem Schalter das Profiling trotzdem");
    addComment("#           eingeschaltet werden. Bei <debuglevel> > 0 ist es immer an");
    addComment("#    <newlogging> (optional angebbar, ab JBossAS7): true|false ab JBoss AS7 gibt es");
    addComment("#           eine neue Art des Loggings bei der DradaNix-Klassennamen ausgegeben");
    addComment("#           werden koennen. Bei Versionen unterhalb von AS7 fuehrt ein Wert ");
    addComment("#           true zu Problemen mit der Log-Formattierung.");
    addComment("#    <intranet-only>: (optional angebbar): true: diese URL wird nur aus dem");
    addComment("#           Intranet aus aufgerufen. false: Zugriffe extern. Default: false");
    addComment("#    <internet-only>: (optional angebbar): true: diese URL wird nur aus dem");
    addComment("#           Internet aus aufgerufen. false: Zugriffe auch intern. Default: false");
    addComment("#           BEACHTE: wird von gleichzeitig gesetztem <intranet-only> deaktiviert");
    addComment("#    <logo-file>: (optional angebbar): Moeglichkeit zur Spezifikation");
    addComment("#           einer Firmenlogo-Bilddatei fuer den anzusprechenden ANserver.");
    addComment("#           Dieses Datei wird dann im Seitenkopf jeder auszugebenden Seite");
    addComment("#           ausser der Login-Seite, montiert .");
    addComment("#           Ist keine Logodatei angegeben, so wird die Login-Logo Datei");
    addComment("#           verwendet. Notwendige Spezifikation:");
    addComment("#                * Typ: JPG, GIF, PNG");
    addComment("#                * die Datei sollte unter /customer liegen, dann reicht der");
    addComment("#                  blosse Name aus, z.B. \"banner.jpg\" Bei einer anderen");
    addComment("#                  Position im Filesystem muss ein absoluter Pfad angegeben");
    addComment("#                  werden.");
    addComment("#    <logo-file2>: (optional angebbar): Moeglichkeit zur Spezifikation");
    addComment("#           einer Server-/URL-spezifischen LoginLogo-Bilddatei fuer den");
    addComment("#           anzusprechenden ANserver. Wird dieses angegeben, so uebersteuert");
    addComment("#           dies eine Datei in /customer.");
    addComment("#    <scalelogo> (optional angebbar): true|false: Logo wird skaliert statt");
    addComment("#           rechts Auffuellen mit Weiss bzw. Beschneiden (Default: false)");
    addComment("#    <dontoverlaplogo> (optional angebbar): true: Logo wird nicht durch");
    addComment("#           Karteikartenreiter ueberlagert (Default: false)");
    addComment("#    <minilogo-file>: (optional angebbar): Moeglichkeit zur Spezifikation");
    addComment("#           einer Server-/URL-spezifischen Mini-Firmenlogo Bilddatei.");
    addComment("#           Zulaessige Bildformate: PNG und JPG");
    addComment("#    <backgroundlogo-file>: (optional angebbar): Moeglichkeit zur Spezifikation");
    addComment("#           einer Server-/URL-spezifischen Login-Hintergrund Bilddatei.");
    addComment("#           Zulaessige Bildformate: PNG und JPG");
    addComment("#    <in MB>: (optional angebbar): ganzahliger Wert in MB. Bei Uploads werden");
    addComment("#             Dateien, die groesser sind als dieser Wert zurueckgewiesen.");
    addComment("#             Defaultwert ist momentan 1 GB. Dieser Wert muss unterhalb von");
    addComment("#             2 GB liegen! Hoehere Werte werden ignoriert.");
    addComment("#    <Mime Types>: <MIME type>{,<MIME type>");
    addComment("#    <MIME Type>: (optional angebbar) Uploadbare Dateiformate. Werden hier");
    addComment("#             _zusaetzliche_ MIME Types angegeben, so werden diese zusaetzlich");
    addComment("#             zu dem internen Defaultwert akzeptiert. Interner Default ist");
    addComment("#             momentan \"application/pdf,image/jpeg,image/tiff\"");
    addComment("#             D.h. es werden PDF, JPGs und Tiffs akzeptiert. Daneben gibt es");
    addComment("#             noch die M\u00c3\u00b6glichkeit bestimmte Archivformate hochzuladen");
    addComment("#             Anzugeben ist entweder ein einzelnes Format oder eine per ','");
    addComment("#             verkettete Liste unterschiedlicher MIMI Types.");
    addComment("#    <secs>: Wert in Sekunden. Wert <=0: AUS");
    addComment("#    <zeichenkette>: beliebige Zeichenfolge (moeglichst ohne Sonderzeichen)");
    addComment("#");
    addComment("# L o g i n  - Logo (per \"/customer/dradanix_login_logo.jpg\"):");
    addComment("# Unabhaengig von den Firmenlogo-Eintraegen (s. \"<logo-file>\") in den");
    addComment("# Serversektionen gibt es noch die Moeglichkeit ein Login-Logo festzulegen.");
    addComment("# Dieses erfolgt jedoch nicht innerhalb der Server-Konfigurationsdatei,");
    addComment("# sondern durch Platzierung einer Datei in /customer:");
    addComment("#   Wird im /customer - Verzeichnis eine Bilddatei \"dradanix_login_logo.jpg\"");
    addComment("#   abgelegt, so wird diese als Login-Logo in dem Login-Formular platziert.");
    addComment("#   Das dermassen definierte Login-Logo erscheint NUR auf der Login-HTML.");
    addComment("#   NACH einem Login erscheint dann im Seitenkopf der folgenden Formulare");
    addComment("#   das konfigurierte  K u n d e n  - Logo des jeweiligen Servers (bzw. das");
    addComment("#   WebCheck-Defaultlogo wenn keine Kundenlogos konfiguriert sind).");
    addComment("# L o g i n  - Logo (per \"<logo-file2>\" in Serversektion):");
    addComment("# Hiermit kann fuer jede URL ein gesondertes Login-Logo definiert werden:");
    addComment("#   Dies uebersteuert ein generell definiertes Login-Logo welches per");
    addComment("#   \"/customer/dradanix_login_logo.jpg\" definiert wurde (s. oben).");
    addComment("#   Es wird der erste gefundene Eintrag fuer eine bestimmte URL benutzt, also");
    addComment("#   i.d.R. der des Masterservers. Somit ist das nicht echt Serverabhaengig,");
    addComment("#   sondern eigentlich an die URL gekoppelt");
    addComment("#");
    addComment("# F i r m e n  - Logo (per \"<logo-file>\" in Serversektion):");
    addComment("# Wie oben beschrieben wird das Firmenlogo fuer den (I2K-)ANserver in der");
    addComment("# jeweiligen Serversektion angegeben. Dieses erscheint am Kopf jeder Seite");
    addComment("# und kennzeichnet den der aktuellen DradaNix-Sitzung zugeordeten Firmenrechner.");
    addComment("# Wenn kein Logo eingetragen wird, wird statt dessen das Login-Logo benutzt");
    addComment("# Durch Eintragen von \"<DEFAULT>\" wird das paketinterne Defaultlogo aktiviert");
    addComment("#");
    addComment("# K u n d e n  - Logo (per I2K-WebCheck-Benutzerverwaltung):");
    addComment("# Das Kundenlogo kann in der WebCheck-Benutzerverwaltung des jeweiligen");
    addComment("# Impose2000-Rechners (ANserver-Rechner) jeweils einem Benutzer zugeordnet");
    addComment("# werden. Sofern fuer die jeweiligen Benutzer ein Kundenlogo eingetragen ist,");
    addComment("# wird dieses zusammen mit dem Firmenlogo, links neben diesem, also ebenfalls");
    addComment("# im Seitenkopf angezeigt. Aus diesem Grund sollte die Groesse Kundenlogos");
    addComment("# relativ beschraenkt bleiben.");
    addComment("# Im Seitenkopf wird das Kundenlogo linksbuendig und das Firmenlogo");
    addComment("# rechtsbuendig platziert. Vertikal wird jeweils mittig im Gesamtlogobereich");
    addComment("# ausgerichtet.");
    addComment("###########################################################################");
    addComment("#");
    addComment("# AN_SERVER = {");
    addComment("#     URL = \"https://www.mycompany.de\";");
    addComment("#     PROXY_URL = \"webcheck-server\";");
    addComment("#     NAME = \"i2k_server1\";");
    addComment("#     DESC = \"mycompany\";");
    addComment("#     EMAIL = \"i2k-team@mycompany.de\";");
    addComment("#     PORT = 5620;");
    addComment("#     DEBUG = 2;");
    addComment("#     PROFILING = true;");
    addComment("#     COMPANY_LOGO = \"mycompany-logo.jpg\";");
    addComment("#     SCALE_LOGO = true;");
    addComment("#     LOGIN_LOGO = \"mylogin-logo.jpg\";");
    addComment("#     MAX_UPLOAD_SIZE = 100;");
    addComment("#     UPLOAD_CONTENT_TYPES = \"image/tiff\";");
    addComment("#     AUTOREFRESH_INTERVAL = 30;");
    addComment("# }");
    addComment("#");
    addComment("# SMTP_SERVER = {");
    addComment("#    NAME = \"mailhost\";");
    addComment("# }");
    addComment("#");
    addComment("# #Ende Konfigurationsdatei");
  }
  
  /**
   * Builds the format description that heads a newly generated file. Each line becomes a mode-0
   * comment object appended to srvarr ahead of any other entry, so a later save writes it back
   * through writeComment as plain single-line comments.
   */
  private void generateComments_EN() {
    addComment("##############################################################################");
    addComment("# G l o b a l  S e t t i n g s  - Entry:");
    addComment("# global settings for WebCheck (only Rel. 21.3 or higher)");
    addComment("#");
    addComment("# Format:");
    addComment("#");
    addComment("# GLOBALVALUES = {");
    addComment("#    PASSIVE_CONNECTION_MODE = <cmode>;      (optional)");
    addComment("#    URI_ENCODING = <encoding>");
    addComment("#    SOCKET_READ_TIMEOUT_SECS= <timeout>");
    addComment("# }");
    addComment("#");
    addComment("# Description:");
    addComment("#    <cmode>: (optional entry) mode for the communication startup");
    addComment("#             to the Impose2000-Server. Possible values are:");
    addComment("#             false: WebCheck connects to ANserver (default)");
    addComment("#             true : The Impose2000 server will start the connection. WebCheck");
    addComment("#                    is passive and has to wait for an offered connection");
    addComment("#    <encoding>: '':unset od. z.B.: 'UTF-8', 'ISO-8859-1'");
    addComment("#    <timeout>: (optional entry) socket timeout in Seconds (Default: 30)");
    addComment("#");
    addComment("# S M T P s e r v e r  - Entry:");
    addComment("# Only the name of the server or its IP number. It must");
    addComment("# be within reach of the WebCheck-WEB server computer.");
    addComment("#");
    addComment("# Format:");
    addComment("#");
    addComment("# SMTP_SERVER = {");
    addComment("#      NAME      = \"<smtpservername>\";");
    addComment("#      AUTH_USER = \"<smtp_auth_user>\";    (optional, only if needed)");
    addComment("#      AUTH_PWD  = \"<smtp_auth_pwd>\";     (optional, only if needed)");
    addComment("# }");
    addComment("#");
    addComment("# Description:");
    addComment("#    <smtpservername>: Name of the SMPT mail server");
    addComment("#    <smtp_auth_user>: (optional entry) if your SMTP-Mail server needs Auth-");
    addComment("#                      tentification place the user id here.");
    addComment("#    <smtp_auth_pwd> : (optional entry) if your SMTP-Mail server needs Auth-");
    addComment("#                      tentification place the password here.");
    addComment("#");
    addComment("# S o f t p r o o f  - Entry:");
    addComment("# Settings refering to the Solbevio. If this section does not exist");
    addComment("# there will be no Solbevio.");
    addComment("#");
    addComment("# Format:");
    addComment("#");
    addComment("# SOLBEVIO = {");
    addComment("#    MODE = <mode>;                      (optional)");
    addComment("#    BACKGROUND = <background>;          (optional)");
    addComment("# }");
    addComment("#");

    addComment("# Description:");
    addComment("#    <mode>: (optional entry) Mode the WebCheck is to be run in");
    addComment("#             Currently possible values are:");
    addComment("#             1: webcheck (default)");
    addComment("#             2: solbevio (not yet implemented)");
    addComment("#             3: webcheck+solbevio");
    addComment("#    <background>: (optional entry) for possible values of <color> see");
    addComment("#                  http://de.selfhtml.org/css/formate/wertzuweisung.htm#farben");
    addComment("#                  i.e.: \"rgb(128,128,128)\" or \"#808080\" or \"gray\"");
    addComment("#");
    addComment("# A N s e r v e r  - Entries");
    addComment("# Mapping of (incoming)URLs on the WebCheck server computer");
    // Here the character removed is the tab, so the stored text keeps its leading '#', unlike the
    // lines around it.
    addComment("\t# to be accessed. Fpr a successful 'matching' it suffices that");
    addComment("# the <proxy-URL> segment (with proxy) or the <URL> segments (no");
    addComment("# proxy) are part of the URL to be tested.");
    addComment("# They do not have to be identical.");
    addComment("# The first 'matching' wins.");
    addComment("# You can use e-mail addresses that are used by the WebCheck");
    addComment("# WEB side to send end users messages about order and");
    addComment("# their pages, etc. to the Impose2000 user.");
    addComment("# You may enter an alternative port, though that has to");
    addComment("# be configured on the server.");
    addComment("# If no port is entered (this should be default, the system");
    addComment("# will use the default port of the WebCheck server.");
    addComment("#");
    addComment("# Format:");
    addComment("#");
    addComment("# AN_SERVER = {");
    addComment("#    URL = \"<URL>\";");
    addComment("#    PROXY_URL = \"<proxy-URL>\";          (optional, set \"\" otherwise)");
    addComment("#    NAME = \"<servernames>\";");
    addComment("#    DESC = \"<serverdesc>\";              (optional)");
    addComment("#    MASTER = true|false;                  (optional)");
    addComment("#    EMAIL = \"<email-adr>\";              (optional)");
    addComment("#    PORT = <port>;                      (optional)");
    addComment("#    DEBUG = <debuglevel>;               (optional)");
    addComment("#    PROFILING = true|false;              (optional)");
    addComment("#    NEWLOGGING = true|false;             (optional)");
    addComment("#    INTRANET_ONLY = true|false;          (optional)");
    addComment("#    INTERNET_ONLY = true|false;          (optional)");
    addComment("#    COMPANY_LOGO = \"<logo-file>\";       (optional)");
    addComment("#    SCALE_LOGO = true|false;            (optional)");
    addComment("#    DONT_OVERLAP_LOGO = true;            (optional)");
    addComment("#    MAX_UPLOAD_SIZE = <in MB>;          (optional)");
    addComment("#    UPLOAD_CONTENT_TYPES = <Mime Types> (optional)");
    addComment("#    REPLACEMENT_FROM = \"<from-adr>\";    (optional)");
    addComment("#    AUTOREFRESH_INTERVAL = <secs>;       (optional)");
    addComment("#    LOGIN_LOGO = \"<logo-file2>\";        (optional)");
    addComment("#    LOGIN_MINI_LOGO= \"<minilogo-file>\";  (optional)");
    addComment("#    LOGIN_BACKGROUND_LOGO= \"<backgroundlogo-file>\";  (optional)");
    addComment("#    DOWNLOAD_PERURL = true|false;              (optional)");
    addComment("#    DOWNLOAD_PROXYNAME = \"<char sequence>\";  (optional)");
    addComment("# }");
    addComment("#");
    addComment("# Description:");
    addComment("#    [<active>] <URL> <proxy-URL> <servername> [<serverdesc>] <email-adr>...");
    addComment("#            ... <port> [<debuglevel>] [<logo-file>] [<in MB>] [<Mime Types>]");
    addComment("#");
    addComment("#    <active> (optional entry): true|false Activation/deactivation of the");
    addComment("#            entry. Default (if not present) is 'active'");
    addComment("#    <master> (optional entry): true|false Is master when querying certain");
    addComment("#            settings. Substitute for all servers");
    addComment("#");
    addComment("#    <URL>: This is the URL (or the front part of the URL) that the");
    addComment("#           WebCheck user types into his browser, e. g.");
    addComment("#                 https://www.mycompany.de          or");
    addComment("#                 https://203.0.113.82:8080/dradanix   or");
    addComment("#                 http://www.mycompany.de/dradanix    etc.");
    addComment("#    <proxy-URL>: (optional, set \"\" otherwise)");
    addComment("#           Attention: Using this entry (i. e. values other than \"\")");
    addComment("#           you also have to use a corresponding setting in the");
    addComment("#           section Apache/Proxy!!");
    addComment("#           This refers to the WebCheck server hostname used by the");
    addComment("#           proxy when the URL above is entered by the");
    addComment("#           enduser. Such as with a prepended rewriting of the URL (Apache)"); 
    addComment("#           E. g. \"webcheck-server\" but also \"127.0.0.1\" etc.");
    addComment("#           This value also depends on the proxy configuration of the");
    addComment("#           network that the server is part of and is usually not visible");
    addComment("#           to the outside. Empty string means \u00e2\u0080\u0093 no proxy (default)");
    addComment("#    <servernames>: Server on the I2K-ANserver process is running that is");
    addComment("#           to be accessed by this URL.");
    addComment("#           Attention: In multi-server environments you have several server");
    addComment("#           sections with identical URL but different <servername>.");
    addComment("#           It's possible to specify a comma separated list of name and");
    addComment("#           alias names. But all names must name the same server!");
    addComment("#    <serverdesc>: (optional entry): A descriptive name of the server");
    addComment("#           that is addressed by the URL. This name");
    addComment("#           may be presented to the user on the WEB interface as");
    addComment("#           machine name. This entry should not have too");
    addComment("#           many characters.");
    addComment("#           *** Not necessary anymore *** Obsolete, do not use anymore.");
    addComment("#    <email-adr>: (optional entry)");
    addComment("#           E-mail address that correcting e-mail etc are sent by");
    addComment("#           the browser user. This is the e-mail addess of the I2K user");
    addComment("#           Here, you can enter different addesses for each");
    addComment("#           Impose2000 server.");
    addComment("#           It is possible to specify multiple, with ',' separated adresses");
    addComment("#           (example: 'user1@company.example,user2@company.example')");
    addComment("#           Without email adress or an empty string disables the mail function!");
    addComment("#           If you like to have the button but don't like to specify an email");
    addComment("#           adress here, you can put 'ON' oder 'ENABLE' for the <email-adr> value");
    addComment("#           That means that the User has to specify an emal adr in the mail form");
    addComment("#    <from-adr>: Replaces the 'from' e-mail address that is to be used for");
    addComment("#           correction e-mail to the Impose2000 user instead of the one coming");
    addComment("#           from the WebCheck user administration. This has been introduced");
    addComment("#           for the case that outgoing e-mails are filtered by their 'from'");
    addComment("#           line and only certain e-mail addresses are accepted at the");
    addComment("#           receiver and the e-mail would otherwise be rejected.");
    addComment("#           In order to prevent that you can use this parameter to define");
    addComment("#           a valid, useful e-mail address.");
    addComment("#           Empty string: Use normal e-mail address from the user");
    addComment("#           administration as 'from' entry in correction e-mails");
    addComment("#    <port>: (optional entry) Alternative port to be used to establish");
    addComment("#           a connection to the Impose2000-DradaNix server.");
    addComment("#           If not entered, then default (=5620)");
    addComment("#    <debuglevel>: (optional entry): With this parameter you can control");
    addComment("#           debug output from 'outside':");
    addComment("#           If not exist: Default logging settings;");
    addComment("#           If exist: value  <  0: Default setting (with debugging ON)");
    addComment("#                     value  =  0: Debugging OFF");
    addComment("#                     value  >  0: Debug level (useful: 1 or 2(default))");
    addComment("#    <profiling> (optional entry): true|false if <debuglevel> is 0 (no logging)");
    addComment("#           this entry could switch on profiling. The profiling is");
    addComment("#           automatically ON if <debuglevel> is greater than 0");
    addComment("#    <newlogging> (optional entry, only JBossAS7): true|false the JBoss AS7");
    addComment("#           has a new kind of logging. DradaNix class names could be emitted");
    addComment("#           But for versions less than AS7 this will cause problems with the ");
    addComment("#           log formatting. Only use this for JBoss AS7 or higher");
    addComment("#    <intranet-only>: (optional entry): true: this URL will be called from");
    addComment("#           intranet only. false: external access possible. Default: false");
    addComment("#    <internet-only>: (optional entry): true: this URL will be called from");
    addComment("#           internet only. false: internal access possible. Default: false"); 
    addComment("#           NOTE: will be ignored if <intranet-only> is also set to true");
    addComment("#    <logo-file>: (optional entry): Option to specify");
    addComment("#           a company logo image file for the ANServer to be addressed.");
    addComment("#           This file is then mounted on the page header of each page to be");
    addComment("#           output but the login page.");
    addComment("#           If no logo file is defined the system will use the login logo instead");
    addComment("#           Necesary specification:");
    addComment("#                * Type: JPG, GIF, PNG");
    addComment("#                * the file should be located unter /customer, in which case"); 
    addComment("#                  you just need the name, e. g. \"banner.jpg\" In case of");
    addComment("#                  another position in the file system you have to enter");
    addComment("#                  the whole folder path.");
    addComment("#    <logo-file2>: (optional entry): Option to specify");
    addComment("#           a server/URL specific LoginLogo image file for the ANServer");
    addComment("#           to be addressed. Entering this will overwrite any file");
    addComment("#           in /customer.");
    addComment("#    <scalelogo> (optional entry): true|false: Logo is scaled instead of");
    addComment("#           fill up with white to right or trimming (default: false)");
    addComment("#    <dontoverlaplogo> (optional entry): true: Logo won't be overlayed");
    addComment("#           by top menu  (Default: false)");
    addComment("#    <minilogo-file>: (optional entry): Option to specify");
    addComment("#           a server/URL specific minilogo image file.");
    addComment("#           Allowed image formats: PNG und JPG");
    addComment("#    <backgroundlogo-file>: (optional entry): Option to specify");
    addComment("#           a server/URL specific a login background image file.");
    addComment("#           Allowed image formats: PNG und JPG");
    addComment("#    <in MB>: (optional entry): integer value in MB. Uploads with files");
    addComment("#             larger than this value are rejected.");
    addComment("#             Default value is currently 1 GB. This value must be smaller");
    addComment("#             than 2 GB! Higher values are ignored.");
    addComment("#    <Mime Types>: <MIME type>{,<MIME type>");
    addComment("#    <MIME Type>: (optional enrty) Uploadable file formats. If you enter");
    addComment("#             _additional_ MIME types, they will be accepted");
    addComment("#             in addition to the internal default value. Internal default");
    addComment("#             is currently \"application/pdf,image/jpeg,image/tiff\" and");
    addComment("#             archive formats  \"application/x-tar, application/zip\",");
    addComment("#             i. e. PDF, JPGs and Tiffs are accepted. In addition you have");
    addComment("#             the option to upload certain archive formats.");
    addComment("#             You have to enter either a single format or a list of");
    addComment("#             different MIME types linked with ','.");
    addComment("#    <secs>: value in seconds. value <=0: OFF");
    addComment("#    <char sequence>: character sequence (don't use special chars)");
    addComment("#");
    addComment("# L o g i n  logo (per \"/customer/dradanix_login_logo.jpg\"");
    addComment("# Independent of the company logo entries (s. \"<logo-file>\") in the");
    addComment("# server section you have the option to determine a login logo.");
    addComment("# This is not done in the configuration file, though,");
    addComment("# but by placing a file in /customer:");
    addComment("#   Saving in the folder /customer an image file \"dradanix_login_logo.jpg\"");
    addComment("#   it will replace it as the login logo in the login form.");
    addComment("#   The login logo defined like this will ONLY appear in the login HTML.");
    addComment("#   AFTER the login you will see in the following forms");
    addComment("#   the configured   c u s t o m e r  logo of the respective servers (or");
    addComment("#   the WebCheck default logo, if no customer logo is defined).");
    addComment("# L o g i n  logo (per \"<logo-file2>\" in server section):");
    addComment("# With this you can defined a special login logo for each URL:");
    addComment("#   This overwrites a generally defined login logo that has been");
    addComment("#   defined by \"/customer/dradanix_login_logo.jpg\" (s. above).");
    addComment("#   The system will use the first entry found for any URL, i. e.");
    addComment("#   usually the one of the master server. As a result it does not really depend");
    addComment("#   on the server but the URL");
    addComment("#");
    addComment("# C o m a n y  logo (per \"<logo-file>\" in server section):");
    addComment("# As described above you enter the company logo for the (I2K-)ANserver in the");
    addComment("# respective server section. This appears at the top of each page");
    addComment("# and denotes the actual company computer assigned to the DradaNix session.");
    addComment("# If the company logo is not definied the login logo will be uses instead");
    addComment("# Specifying \"<DEFAULT>\" causes webcheck to use the package internal default logo");
    addComment("#");
    addComment("# C u s t o m e r  logo (per I2K-WebCheck user administration):");
    addComment("# With the help of the WebCheck user administration of the respective");
    addComment("# Impose2000 computer (Anserver computer) you can assign the customer logo");
    addComment("# to a user. If a customer logo is entered for the respective user");
    addComment("# it is displayed to its left in the page header, too.");
    addComment("# For that reason you should limit the size of the customer logo.");
    addComment("# In the page header the system will place the customer logo left-aligned and");
    addComment("# the company logo right-aligned. In the overall logo section these logos are");
    addComment("# aligned in the middle vertically.");
    addComment("##############################################################################");
    addComment("# Example:");
    addComment("#");
    addComment("# AN_SERVER = {");
    addComment("#     URL = \"https://www.mycompany.de\";");
    addComment("#     PROXY_URL = \"webcheck-server\";");
    addComment("#     NAME = \"i2k_server1\";");
    addComment("#     DESC = \"mycompany\";");
    addComment("#     EMAIL = \"i2k-team@mycompany.de\";");
    addComment("#     PORT = 5620;");
    addComment("#     DEBUG = 2;");
    addComment("#     PROFILING = true;");
    addComment("#     COMPANY_LOGO = \"mycompany-logo.jpg\";");
    addComment("#     LOGIN_LOGO = \"mylogin-logo.jpg\";");
    addComment("#     MAX_UPLOAD_SIZE = 100;");
    addComment("#     UPLOAD_CONTENT_TYPES = \"image/tiff\";");
    addComment("#     AUTOREFRESH_INTERVAL = 30;");
    addComment("# }");
    addComment("#");
    addComment("# SMTP_SERVER = {");
    addComment("#    NAME = \"mailhost\";");
    addComment("# }");
    addComment("#");
    addComment("# #End of configuration file");
  }

  

  /**
   * The three log helpers prefix every message with the class name and forward it to ANlogger at
   * the matching level. They are static so that the static readGlobalValues and
   * earlyReadGlobalValues can use them.
   */
  private static void debug(String msg) {
    ANlogger.debug("ANserverConf: "+msg);
  }
  private static void error(String msg) {
    ANlogger.error("ANserverConf: "+msg);
  }
  private static void info(String msg) {
    ANlogger.info("ANserverConf: "+msg);
  }

  /**
   * Returns the code from the most recent operation that set it. Getters such as getSMTPServer
   * leave it unchanged.
   */
  public int getError() {
    return error;
  }
  
  /**
   * Reports the init flag, which is true only when the constructor's read or write succeeded.
   */
  public boolean exist() {
    return init;
  }

  /**
   * Runs the checks in a fixed order and stores the first failure. A failing name resolution gives
   * 2, an unreachable host gives 3, a closed service on the entry's port gives 4, an empty or null
   * URL gives 6, and a non-empty address that fails validation gives 5. 0 means every check
   * passed. For example, a resolvable host with port 5620 closed ends at 4 and never reaches the
   * URL or mail checks.
   */
  public void checkStatus(ANserverObj obj) {
    obj.setStatus(0);
    if (!ANnetBase.resolveName(obj.getServerName())) {
      obj.setStatus(2);
      return;
    }
    if (!ANnetBase.checkHost(obj.getServerName())) {
      obj.setStatus(3);
      return;
    }
    if (!ANnetBase.checkService(obj.getServerName(),obj.getPort())) {
      obj.setStatus(4);
      return;
    }
    // Because the network checks come first, an entry with an unreachable host reports 2, 3 or 4
    // even when its URL is also empty.
    if (obj.getURL() == null || obj.getURL().equals("")) {
      obj.setStatus(6);
      return;
    }
    // A null or empty address counts as valid, since the mail field is optional. Only non-empty
    // text is passed to the validator.
    if (obj.getEMail() != null &&
        !obj.getEMail().equals("") && 
        !MailBase.validateEMailAddress(obj.getEMail()) ) {
      obj.setStatus(5);
      return;
    }
  }

  /**
   * The SMTP entry gets only the name-resolution and host checks, with codes 2 and 3. No port is
   * probed, and a null entry is left untouched.
   */
  public void checkSMTP() {
    if (smtpServer == null)
      return;
    smtpServer.setStatus(0);
    if (!ANnetBase.resolveName(smtpServer.getServerName())) {
      smtpServer.setStatus(2);
      return;
    }
    if (!ANnetBase.checkHost(smtpServer.getServerName())) {
      smtpServer.setStatus(3);
      return;
    }
  }

  /**
   * Only server entries (type 0) are checked, and comments and blank lines are skipped. Each check
   * may perform network lookups, and since read and write call this, loading and saving take as
   * long as the slowest host.
   */
  public void checkAllStatus() {
    for (int i = 0; i < srvarr.size(); i++) {
      ANserverConfObj obj = (ANserverConfObj)srvarr.elementAt(i);
      if (obj != null) {
        if (obj.getType() == 0)
          checkStatus((ANserverObj)obj);
      }
    }
    checkSMTP();
  }

  /**
   * Uniqueness is by server name. When an entry with the same name exists, srv.assign is called
   * with that existing entry and srvarr is left unchanged. Otherwise srv is appended after every
   * current element, which places it after the trailing comments as well. While init is false,
   * searchServer returns null, so the entry is always appended.
   */
  public void add(ANserverObj srv) {
    ANserverObj obj = searchServer(srv.getServerName());
    if (obj != null)
      srv.assign(obj);
    else
      srvarr.add(srv);
  }
  /**
   * Creates the SMTP entry on first use. Later calls only rename the existing entry and keep its
   * authentication user and password.
   */
  public void addSMTP(String name) {
    if (smtpServer == null)
      smtpServer = new ANserverObj(name);
    else
      smtpServer.setServerName(name);
  }

  /**
   * Removes the first server whose name equals the argument. It returns false when no such server
   * exists or when init is false.
   */
  public boolean remove(String name) {
    ANserverObj obj = searchServer(name);
    if (obj != null) {
      srvarr.remove(obj);
      return true;
    }
    return false;
  }

  /**
   * Consumes attributes up to the closing '}'. A missing NAME leaves the name empty. If the file
   * ends before '}', attr is null and the method returns null, which read stores in smtpServer,
   * replacing any SMTP entry read earlier.
   */
  private ANserverObj readSMTPServer(DataIO fd) throws IOException {
    ANserverObj smtp  = null;
    Attribute   attr  = null;
    String      name      ="";
    String      smtpuser  =null;
    String      smtppwd   =null;
    
    for (attr = fd.readAttribute(); attr != null && !attr.is(SECTION_END); attr = fd.readAttribute()) {
      if (attr.is(SERVER_NAME))
        name = attr.getValueAsStr();      
      else if (attr.is(SMTP_AUTH_USER))
        smtpuser = attr.getValueAsStr();
      else if (attr.is(SMTP_AUTH_PWD))
        smtppwd = attr.getValueAsStr();      
    }

    if (attr != null) {
      smtp = new ANserverObj(name);
      smtp.setSMTPUser(smtpuser);
      smtp.setSMTPPwd(smtppwd);
      smtppwd="****************************";
      debug("readSMTPServer: generated SMTPServername="+smtp);
    }

    return smtp;
  }

  /**
   * Reads MODE and BACKGROUND up to '}'. Unlike readANServer, MODE is not range-checked here. For
   * example, MODE = 4 is kept, and isSolbevio's mask gives 4 & 2 = 0, so it reports false. MODE =
   * 6 gives 6 & 2 = 2, so it reports true. An unterminated section returns null.
   */
  private ANserverObj readSolbevio(DataIO fd) throws IOException {
    ANserverObj solbevio  = null;
    Attribute   attr  = null;
    int      solbevio_mode      =ANserverConf.MODE_DRADANIX;
    String   solbevio_background=null;
    
    // The defaults are DRADANIX mode and no background, so an empty SOLBEVIO section still yields
    // mode 1.
    for (attr = fd.readAttribute(); attr != null && !attr.is(SECTION_END); attr = fd.readAttribute()) {
      if (attr.is(SERVER_MODE))
        solbevio_mode = attr.getValueAsInt();
      else if (attr.is(SERVER_BACKGROUND))
        solbevio_background = attr.getValueAsStr();      
    }

    if (attr != null) {
      solbevio = new ANserverObj(solbevio_mode,solbevio_background);
      debug("readSolbevio: generated solbevio settings="+solbevio);
    }

    return solbevio;
  }
  
  /**
   * Static, so that earlyReadGlobalValues can use it without an instance. The starting values -1,
   * "" and -1 mean "not given", and writeGlobalValues uses the same sentinels to decide what to
   * emit.
   */
  private static ANserverObj readGlobalValues(DataIO fd) throws IOException {
    ANserverObj globalValues  = null;
    Attribute   attr  = null;
    int passiveConnectionMode = -1;
    String uriEncoding        = "";
    int    socketReadTimeoutSecs = -1;
    
    for (attr = fd.readAttribute(); attr != null && !attr.is(SECTION_END); attr = fd.readAttribute()) {
      if (attr.is(GLOBAL_PASSIVE_CONNECTION_MODE)){
          // The boolean is stored as an int so that -1 can mean "absent": true becomes 1 and false
          // becomes 0.
          boolean isON = attr.getValueAsBool();
          if (isON)
              passiveConnectionMode = 1;
          else
              passiveConnectionMode = 0;
      }else if (attr.is(GLOBAL_URI_ENCODING)){
          uriEncoding = attr.getValueAsStr();   
      }else if (attr.is(GLOBAL_SOCKET_READ_TIMEOUT_SECS)){
          socketReadTimeoutSecs = attr.getValueAsInt();
      }
    }

    if (attr != null) {
      // Besides building the object, this pushes the encoding into Userdata, and an empty string
      // is passed on as well. The push happens on every call, including the one from
      // earlyReadGlobalValues.
      globalValues = new ANserverObj(uriEncoding, passiveConnectionMode, socketReadTimeoutSecs);
      Userdata.setURIEncoding(uriEncoding);
      debug("readGlobalValues: generated global settings="+globalValues);
    }

    return globalValues;
  }
  
  /**
   * Parses one AN_SERVER block into a server object. Every key has a default that applies when the
   * key is missing: port 5620, active true, refresh 30 seconds, mode 1, and -1 for both debug
   * level and upload size to mean "unset". It returns null when the file ends before the closing
   * '}'.
   */
  private ANserverConfObj readANServer(DataIO fd) throws IOException {
    Attribute   attr    = null;
    String url          ="";
    String proxy        ="";
    String name       ="";
    String desc       ="";
    boolean active      = true;
    String email        ="";
    int port            = 5620;
    String companylogo= "";
    String loginlogo  = "";
    String loginminilogo = "";
    String loginbackgroundlogo = "";
    int debugmode       = -1;
    boolean profiling   = false;
    boolean newlogging  = false;
    boolean intranetonly= false;
    boolean internetonly= false;
    int maxUploadSize = -1;
    String   uploadContentTypes = null;
    int  mode = MODE_DRADANIX;
    boolean master      = false;
    String  replacementfrom = "";
    boolean scalelogo   = false;
    boolean dontoverlaplogo = false;
    int autorefreshinterval = 30;
    boolean downloadPerURL  = false;
    String  downloadProxyName = null;
    
    for (attr = fd.readAttribute(); attr != null && !attr.is(SECTION_END); attr = fd.readAttribute()) {
      // A comment inside a server block is only logged. It is not stored in srvarr, so it
      // disappears on the next save.
      if (attr.is(COMMENT)) {
        ANcommentObj co = new ANcommentObj(0,attr.value());
        debug("readANServer: Comment="+co);
      } else if (attr.is(SERVER_URL))
        url = attr.getValueAsStr();
      else if (attr.is(SERVER_PROXY))
        proxy = attr.getValueAsStr();
      else if (attr.is(SERVER_NAME))
        name = attr.getValueAsStr();
      else if (attr.is(SERVER_DESC))
        desc = attr.getValueAsStr();
      else if (attr.is(SERVER_EMAIL))
        email = attr.getValueAsStr();
      else if (attr.is(SERVER_REPLACEMENT_FROM))
        replacementfrom = attr.getValueAsStr();
      else if (attr.is(SERVER_PORT))
        port = attr.getValueAsInt();
      else if (attr.is(SERVER_DEBUG))
        debugmode = attr.getValueAsInt();
      else if (attr.is(SERVER_PROFILING))
    	profiling = attr.getValueAsBool();
      else if (attr.is(SERVER_NEWLOGGING))
    	newlogging = attr.getValueAsBool();
      else if (attr.is(SERVER_INTRANET_ONLY))
    	intranetonly = attr.getValueAsBool();
      else if (attr.is(SERVER_INTERNET_ONLY))
    	internetonly = attr.getValueAsBool();
      else if (attr.is(SERVER_LOGIN_LOGO))
        loginlogo = attr.getValueAsStr();
      else if (attr.is(SERVER_COMPANY_LOGO))
        companylogo = attr.getValueAsStr();
      else if (attr.is(SERVER_SCALE_LOGO))
        scalelogo = attr.getValueAsBool();
      else if (attr.is(SERVER_DONT_OVERLAP_LOGO))
        dontoverlaplogo = attr.getValueAsBool();
      else if (attr.is(SERVER_LOGIN_MINI_LOGO))
        loginminilogo = attr.getValueAsStr();
      else if (attr.is(SERVER_LOGIN_BACKGROUND_LOGO))
        loginbackgroundlogo = attr.getValueAsStr();
      else if (attr.is(SERVER_MAX_UPLOAD_SIZE)) {
        // Values of 2048 and above are cut to 2047. For example, 4096 and 2048 both become 2047,
        // while 2047 and any negative value pass through unchanged.
        maxUploadSize = attr.getValueAsInt();
        if (maxUploadSize >= 2048 ) 
          maxUploadSize = 2047;
      }
      else if (attr.is(SERVER_UPLOAD_CONTENT_TYPES)) {
        uploadContentTypes = attr.getValueAsStr();
      }
      else if (attr.is(SERVER_ACTIVE))
        active = attr.getValueAsBool();
      else if (attr.is(SERVER_MASTER))
        master = attr.getValueAsBool();
      else if (attr.is(SERVER_AUTOREFRESH_INTERVAL)) {
          // The interval is clamped to 0..300. For example, -5 becomes 0, 0 stays 0, 45 stays 45
          // and 600 becomes 300.
          autorefreshinterval = attr.getValueAsInt();
          if (autorefreshinterval <=0 )
    		  autorefreshinterval = 0;
          else if (autorefreshinterval>300)
        	  autorefreshinterval = 300;
      }
      else if (attr.is(SERVER_MODE)) {
          mode = attr.getValueAsInt();
          // Only modes 1..3 are accepted. Any other value falls back to plain DRADANIX mode, and
          // only a debug line is logged.
          if (mode<MODE_DRADANIX || mode>MODE_ARTNETSOFTPROOF) {
            debug("readANServer: unknown value "+mode+" for "+SERVER_MODE);
            mode=MODE_DRADANIX;
          }
      } else if (attr.is(SERVER_DOWNLOAD_PERURL))
          downloadPerURL = attr.getValueAsBool();
      else if (attr.is(SERVER_DOWNLOAD_PROXYNAME))
          downloadProxyName = attr.getValueAsStr();
    }

    // Reaching this point with a non-null attr means the loop stopped at '}'. The values gathered
    // so far are applied to one new object.
    if (attr != null) {
      ANserverObj so = new ANserverObj(url,proxy,name,desc,active,email,port,companylogo,maxUploadSize,uploadContentTypes, mode, replacementfrom);
      // A negative debug level means the key was absent, and the server object then keeps its own
      // default.
      if (debugmode >= 0)
        so.setDebugmode(debugmode);
      so.setProfiling(profiling);
      so.setNewLogging(newlogging);
      // both set at once cancel each other out
      if (intranetonly && internetonly){
         intranetonly = false;
         internetonly = false;
      }
      so.setIntranetOnly(intranetonly);
      so.setInternetOnly(internetonly);
      so.setActive(active);
      // These flags can only be switched on here. A false in the file leaves the object's default
      // in place.
      if (master) so.setMaster();
      if (scalelogo) so.setScaleLogo();
      if (dontoverlaplogo) so.setDontOverlapLogo();
      // Empty logo names are treated as absent, so the object's own defaults stay in force.
      if (loginlogo!=null && !loginlogo.equals(""))
        so.setLoginLogo(loginlogo);
      if (loginminilogo!=null && !loginminilogo.equals(""))
          so.setLoginMiniLogo(loginminilogo);
      if (loginbackgroundlogo!=null && !loginbackgroundlogo.equals(""))
          so.setLoginBackgroundLogo(loginbackgroundlogo);
      if (autorefreshinterval>=0)
        so.setAutoRefreshInterval(autorefreshinterval);
      if (downloadPerURL)
          so.setDownloadPerURL(downloadPerURL);
      if (downloadProxyName!=null && !downloadProxyName.equals(""))
          so.setDownloadProxyName(downloadProxyName);
      debug("readANServer: generated ANServername="+so);
      return so;
    }

    return null;
  }

  /**
   * Logs the main fields of one server entry at debug level. The active and master flags are
   * printed with German yes/no words, and a negative port or a non-positive upload size is shown
   * as "<default>".
   */
  private void debugSrv(ANserverObj srv) {
    debug("found: external url= "+srv.getURL());
    debug("       proxy url   = "+srv.getProxyURL());
    debug("       server      = "+srv.getServerName());
    debug("       desc        = "+srv.getServerDesc());
    if (srv.getActive())
      debug("       active        = Ja");
    else
      debug("       active        = Nein");
    if (srv.isMaster())
      debug("       master        = Ja");
    else
      debug("       master        = Nein");
    debug("       email       = "+srv.getEMail());
    if (srv.getPort()<0)
      debug("       port        =<default>");
    else
      debug("       port        = "+srv.getPort());
    debug("       company logo= "+srv.getCustomerLogo());
    debug("       login   logo= "+srv.getLoginLogo());
    debug("       login mini logo= "+srv.getLoginMiniLogo());
    if (srv.getMaxUploadSizeInMB()<=0)
      debug("       maxUploadSize=<default>");
    else
      debug("       maxUploadSize="+srv.getMaxUploadSizeInMB()+" MB");
    debug("       uploadContentTypes="+srv.getUploadContentTypes());
    if (srv.getDebugmode()>0)
      debug("       debug       = "+srv.getDebugmode());
    debug("       language    = "+srv.getLanguage());
    debug("       status      = "+srv.getStatus());
    debug("       replacement-from  = "+srv.getReplacementFrom());
  }

  /**
   * Fills srvarr and the three section fields from the file in a single pass. It returns false
   * only when the file cannot be opened or an IOException escapes. A parser error message is
   * logged, but it still counts as success.
   */
  private boolean read() {
    Attribute attr = null;
    try {
      DataIO fd = new DataIO(filename,true);
      if (fd == null || !fd.opened())
        return false;
      // readSection yields one top-level item per call. Items are a comment marker, an empty line,
      // or a section header whose value is the section name.
      for (attr = fd.readSection(); attr != null; attr = fd.readSection()) {
        if (attr.is(COMMENT) ||
            attr.is("/*") ||
            attr.is("*/")) {
          // 0: single line, 1: block start, 2: block end
          int  mode=0;
          // The marker decides how write reproduces the line. A block start raises the comment
          // depth, a block end lowers it, and lines in between are written as inner comment lines.
          if (attr.is("/*"))
            mode=1;
          else if (attr.is("*/"))
            mode=2;
          ANserverConfObj obj = new ANcommentObj(mode,attr.value());
          if (obj != null)
            srvarr.add(obj);
        } else if (attr.isEmpty()) {
          ANserverConfObj obj = new ANemptyLineObj();
          if (obj != null)
            srvarr.add(obj);
        } else if (attr.is("{")) {
          // Section names are matched without regard to case. A later SMTP_SERVER, SOLBEVIO or
          // GLOBALVALUES section replaces an earlier one.
          if (attr.value().equalsIgnoreCase(SECTION_NAME_SMTP))
            smtpServer = readSMTPServer(fd);
          else
          if (attr.value().equalsIgnoreCase(SECTION_NAME_SOLBEVIO))
            solbevio = readSolbevio(fd);
          else 
          if (attr.value().equalsIgnoreCase(SECTION_NAME_AN)) {
            // Server entries are appended directly, not through add(), so two blocks with the same
            // NAME both stay in srvarr. searchServer and getServer then use whichever comes first.
            ANserverConfObj obj = readANServer(fd);
            if (obj != null) {
              srvarr.add(obj);
            }
          } else
          if (attr.value().equalsIgnoreCase(SECTION_NAME_GLOBALVALUES)) {
            globalValues = readGlobalValues(fd);
          }
        }
      }

      // Parser messages are logged, but they do not make read fail.
      if (fd.getErrorMessage() != null && fd.getErrorMessage().length() > 0)
        error("read: "+fd.getErrorMessage());
      fd.close();
    } catch (IOException e) {
      error("IOException while reading "+filename);
      return false;
    }
    // Status checks run only after a successful parse. They store a fresh status code on every
    // server entry and on the SMTP entry.
    checkAllStatus();
    return true;
  }

  /**
   * The SMTP block is preceded by a blank line, with indentation reset to column zero. NAME is
   * always emitted.
   */
  private void writeSMTPServer(DataIO fd, ANserverObj smtp) throws IOException {
    if (smtp == null)
      return;
    fd.writeLn();
    fd.setIndent(0);
    fd.writeSectionBegin(SECTION_BEGIN_SMTP);
    fd.writeAttribute(new Attribute(SERVER_NAME,smtp.getServerName()));
    if (smtp.getSMTPUser()!=null && !smtp.getSMTPUser().equals(""))
      fd.writeAttribute(new Attribute(SMTP_AUTH_USER,smtp.getSMTPUser()));
    if (smtp.getSMTPPwd()!=null)
      fd.writeAttribute(new Attribute(SMTP_AUTH_PWD,smtp.getSMTPPwd()));
    fd.writeSectionEnd();
  }

  /**
   * MODE is always written. BACKGROUND is written whenever it is non-null, including the empty
   * string, which the default solbevio object carries.
   */
  private void writeSolbevio(DataIO fd, ANserverObj solbevio) throws IOException {
    if (solbevio == null)
      return;
    fd.writeLn();
    fd.setIndent(0);
    fd.writeSectionBegin(SECTION_BEGIN_SOLBEVIO);
    fd.writeAttribute(new Attribute(SERVER_MODE,solbevio.getMode()));
    if (solbevio.getSolbevioBackground()!=null)
      fd.writeAttribute(new Attribute(SERVER_BACKGROUND,solbevio.getSolbevioBackground()));
    fd.writeSectionEnd();
  }
  
  /**
   * Only values that differ from the reader's sentinels are emitted. The timeout needs more than
   * 0, so for example a stored 0 is dropped and the next load sees -1. The connection mode is
   * written back as a boolean: 1 becomes true and 0 becomes false.
   */
  private void writeGlobalValues(DataIO fd, ANserverObj globalValues) throws IOException {
    if (globalValues == null)
      return;
    fd.writeLn();
    fd.setIndent(0);
    fd.writeSectionBegin(SECTION_BEGIN_GLOBALVALUES);
    if (globalValues.getPassiveConnectionMode()>-1)
        fd.writeAttribute(new Attribute(GLOBAL_PASSIVE_CONNECTION_MODE,(globalValues.getPassiveConnectionMode()==1)));
    if (globalValues.getURIEncoding()!=null && globalValues.getURIEncoding().length()>0)
        fd.writeAttribute(new Attribute(GLOBAL_URI_ENCODING,globalValues.getURIEncoding()));
    if (globalValues.getSocketReadTimeoutSecs()>0)
        fd.writeAttribute(new Attribute(GLOBAL_SOCKET_READ_TIMEOUT_SECS,globalValues.getSocketReadTimeoutSecs()));
    fd.writeSectionEnd();
  }

  /**
   * Writes one server block. Keys that hold their default are left out, so the file stays short.
   * URL, PROXY_URL and NAME are always written. getServerDesc, getEMail, getCustomerLogo and
   * getReplacementFrom are compared with equals and must therefore not return null.
   */
  private void writeANServer(DataIO fd, ANserverObj obj) throws IOException {
    if (obj == null)
      return;
    fd.writeLn();
    fd.setIndent(0);
    fd.writeSectionBegin(SECTION_BEGIN_AN);
    fd.writeAttribute(new Attribute(SERVER_URL,obj.getURL()));
    fd.writeAttribute(new Attribute(SERVER_PROXY,obj.getProxyURL()));
    fd.writeAttribute(new Attribute(SERVER_NAME,obj.getServerName()));
    if (!obj.getServerDesc().equals(""))
      fd.writeAttribute(new Attribute(SERVER_DESC,obj.getServerDesc()));
    if (!obj.getEMail().equals(""))
      fd.writeAttribute(new Attribute(SERVER_EMAIL,obj.getEMail()));
    // The port is omitted when it equals the 5620 default or is negative. For example, 5621 is
    // written and 5620 is not.
    if (obj.getPort()!=5620 && obj.getPort()>-1)
      fd.writeAttribute(new Attribute(SERVER_PORT,obj.getPort()));
    if (obj.getDebugmode()>=0)
      fd.writeAttribute(new Attribute(SERVER_DEBUG,obj.getDebugmode()));
    if (obj.getProfiling())
      fd.writeAttribute(new Attribute(SERVER_PROFILING,true));
    if (obj.getNewLogging())
        fd.writeAttribute(new Attribute(SERVER_NEWLOGGING,true));
    if (obj.getIntranetOnly())
      fd.writeAttribute(new Attribute(SERVER_INTRANET_ONLY,true));
    // When both flags are set, only INTRANET_ONLY is written.
    if (!obj.getIntranetOnly() && obj.getInternetOnly())
        fd.writeAttribute(new Attribute(SERVER_INTERNET_ONLY,true));
    if (obj.getLoginLogo()!=null && !obj.getLoginLogo().equals(""))
      fd.writeAttribute(new Attribute(SERVER_LOGIN_LOGO,obj.getLoginLogo()));
    if (!obj.getCustomerLogo().equals(""))
      fd.writeAttribute(new Attribute(SERVER_COMPANY_LOGO,obj.getCustomerLogo()));
    if (obj.getScaleLogo())
      fd.writeAttribute(new Attribute(SERVER_SCALE_LOGO,true));
    if (obj.getDontOverlapLogo())
      fd.writeAttribute(new Attribute(SERVER_DONT_OVERLAP_LOGO,true));
    if (obj.getLoginMiniLogo()!=null && !obj.getLoginMiniLogo().equals(""))
      fd.writeAttribute(new Attribute(SERVER_LOGIN_MINI_LOGO,obj.getLoginMiniLogo()));
    if (obj.getLoginBackgroundLogo()!=null && !obj.getLoginBackgroundLogo().equals(""))
        fd.writeAttribute(new Attribute(SERVER_LOGIN_BACKGROUND_LOGO,obj.getLoginBackgroundLogo()));
    if (obj.getMaxUploadSizeInMB()>=0)
      fd.writeAttribute(new Attribute(SERVER_MAX_UPLOAD_SIZE,obj.getMaxUploadSizeInMB()));
    if (obj.getUploadContentTypes()!=null && !obj.getUploadContentTypes().equals(""))
      fd.writeAttribute(new Attribute(SERVER_UPLOAD_CONTENT_TYPES,obj.getUploadContentTypes()));
    // Only an inactive entry gets an ACTIVE line, because the reader defaults to active.
    if (!obj.getActive())
      fd.writeAttribute(new Attribute(SERVER_ACTIVE,obj.getActive()));
    if (obj.isMaster())
      fd.writeAttribute(new Attribute(SERVER_MASTER,true));
    if (!obj.getReplacementFrom().equals(""))
      fd.writeAttribute(new Attribute(SERVER_REPLACEMENT_FROM,obj.getReplacementFrom()));
    // Any value of 0 or more is written, including the 30-second default.
    if (obj.getAutoRefreshInterval()>=0)
      fd.writeAttribute(new Attribute(SERVER_AUTOREFRESH_INTERVAL,obj.getAutoRefreshInterval()));
    if (obj.getDownloadPerURL())
        fd.writeAttribute(new Attribute(SERVER_DOWNLOAD_PERURL,obj.getDownloadPerURL()));
    if (obj.getDownloadProxyName()!=null && obj.getDownloadProxyName().length()>0)
        fd.writeAttribute(new Attribute(SERVER_DOWNLOAD_PROXYNAME,obj.getDownloadProxyName()));
    fd.writeSectionEnd();
  }

  /**
   * Chooses the writer call from the comment's mode. Mode 1 opens a block and mode 2 closes one. A
   * mode-0 line becomes an inner line while a block is open and a standalone comment otherwise.
   */
  private void writeANComment(DataIO fd, ANcommentObj obj) throws IOException {
    if (obj == null)
      return;
    if (obj.getMode() == 1) {
      incomment++;
      fd.writeCommentStart(obj.getComment());
    } else if (obj.getMode() == 2) {
      incomment--;
      fd.writeCommentEnd(obj.getComment());
    } else if (incomment>0) {
      fd.writeCommentInner(obj.getComment());
    } else {
      fd.writeComment(obj.getComment());
    }
  }

  /**
   * Closes an open block with an empty end marker and zeroes the depth. The count is reset even
   * when several starts were open, so a single marker is written in that case.
   */
  private void repairOpenComment(DataIO fd) throws IOException {
    if (incomment>0) {
      fd.writeCommentEnd("");
      incomment=0;
    }
  }

  /**
   * Writes everything to "<filename>.temp". After closing it, the method renames the current file
   * to a backup name and moves the temporary file into place. It returns false and sets
   * CANNOT_CREATE on an IOException. Entries are emitted in srvarr order, followed by the SMTP,
   * SOLBEVIO and GLOBALVALUES sections.
   */
  private boolean write() {
    String tempFilename = filename+".temp";
    
    Calendar rightNow = Calendar.getInstance();
    // The day, month and year are concatenated without separators. For example, day 5 of the third
    // month gives "53" followed by the four-digit year. The random int appended after "-" (a
    // negative one adds a second minus sign) makes it unlikely that two saves on the same day pick
    // the same backup name.
    String datum = "" + rightNow.get(Calendar.DATE) +
                        (rightNow.get(Calendar.MONTH) + 1) +
                          rightNow.get(Calendar.YEAR);
    Random rd = new Random();
    int num = rd.nextInt();
    String saveFilename = filename+".sav"+datum+"-"+num;

    // Status codes are refreshed before writing, so every save performs the network checks on all
    // entries.
    checkAllStatus();
    // The depth counter is a field that outlives a single call, so it is cleared here before the
    // first comment is written.
    incomment=0;
    try {
      DataIO fd = new DataIO(tempFilename,false);
      if (fd == null) {
        error     = CANNOT_CREATE;
        error("Cannot open "+filename+" for writing!");
        return false;
      }
      // A server entry or blank line first closes any block comment still open. Otherwise the
      // entry would be written inside the comment and lost on the next read.
      for (int i = 0; i < srvarr.size(); i++) {
        ANserverConfObj obj=(ANserverConfObj)srvarr.elementAt(i);
        if (obj != null) {
          // 0: server entry, 1: comment, 2: empty line
          if (obj.getType() == 0) {
            repairOpenComment(fd);
            writeANServer(fd,(ANserverObj)obj);
          } else if (obj.getType() == 1) {
            writeANComment(fd,(ANcommentObj)obj);
          } else if (obj.getType() == 2) {
            repairOpenComment(fd);
            fd.writeLn();
          }
        }
      }
      // Any block comment still open at the end is closed before the trailing SMTP and solbevio
      // sections are written. This keeps those sections out of the comment.
      repairOpenComment(fd);
      // The SMTP, solbevio and global sections are always written after every entry in srvarr. Their
      // position in the original file is not kept.
      writeSMTPServer(fd,smtpServer);
      writeSolbevio(fd,solbevio);
      writeGlobalValues(fd,globalValues);
      // The temporary file is closed before the renames so that its content is complete when it
      // takes the real name.
      fd.close();
      // keep the previous file as a dated backup, then move the new one in place
      DirAcces.rename(filename, saveFilename);
      DirAcces.rename(tempFilename, filename);
      // "666" in the usual octal notation gives read and write permission to owner, group and
      // others.
      DirAcces.chMod(filename, "666");
      return true;
    } catch(IOException e) {
      error = CANNOT_CREATE;
      error("IOException while writing "+filename);
      return false;
    }
  }

  /**
   * Duplicates within one result list are detected by server name only, so two entries with the
   * same NAME but different URLs still collapse to the first one.
   */
  private boolean alreadyExists(ANserverList list, ANserverObj an) {
    ANserverObj obj = list.search(an.getServerName());
    return (obj != null);
  }

  /**
   * Collects every active server entry whose match accepts urlpattern, in srvarr order, with at
   * most one entry per server name. The first matching entry flagged as master becomes the list's
   * master. It returns null both when init is false (error IS_NULL) and when nothing matched
   * (error stays NONE). Callers must therefore check for null rather than rely on getError alone.
   */
  public ANserverList getServer(String urlpattern, String urlstr) {
    ANserverList list = new ANserverList();
    error = NONE;
    if (!init) {
      error = IS_NULL;
      return null;
    }
    info("getServer: trying to match url='"+urlpattern+"'. Travelling over all known server entries...");
    for (int i = 0; i < srvarr.size(); i++) {
      ANserverConfObj obj = (ANserverConfObj)srvarr.elementAt(i);
      if (obj != null) {
        if (obj.getType() == 0) {
          ANserverObj an=(ANserverObj)obj;
          if (an.match(urlpattern)) {
            // Whether the match came from the proxy URL only changes the log text. The entry is
            // treated the same either way.
            boolean matchedOnProxyUrl=an.matchedURLIsProxyURL(urlpattern);
            if (an.getActive() && !alreadyExists(list,an)) {
              list.add(an);
              // Later master entries are still added to the list, but only the first one found
              // becomes the master.
              if (an.isMaster() && list.master()==null) {
                info("getServer: marking '"+an.getServerName()+"' as master");
                list.setMaster(an);
              }
              if (matchedOnProxyUrl) {
                info("getServer: (for PROXURL="+urlpattern+"): matching Server='"+an.getServerName()+"'");
              } else {
                info("getServer: (for URL="+urlpattern+"): matching Server='"+an.getServerName()+"'");
              }
            } else if (!an.getActive()) {
                info("getServer: this non-active server will be ignored '"+an.getServerName()+"'");
            }else {
                info("getServer: '"+an.getServerName()+"' already exists in list, will be ignored");
            }
          } else {
            info("getServer: (for URL="+urlpattern+"): NO MATCH with '"+an.getServerName()+"'");
          }
        }
      }
    }

    if (list.size() <= 0) {
      error("getServer: !! no server found for this URL="+urlpattern+" !!");
      return null;
    }
    return list;
  }

  /**
   * Sets the cursor to -1 so that nextServer's increment starts the scan at index 0.
   */
  public ANserverObj firstServer() {
    error = NONE;
    if (!init) {
      error = IS_NULL;
      return null;
    }
    serverArrayIndex = -1;
    return nextServer();
  }

  /**
   * Returns the next server entry after the cursor, skipping comments and blank lines. For
   * example, with srvarr = [comment, A, blank, B]: firstServer moves the cursor from -1 to 0,
   * scans and returns A with the cursor at 1. The next call starts at 2 and returns B with the
   * cursor at 3. The call after that hits the guard (3 >= 3) and returns null.
   */
  public ANserverObj nextServer() {
    error = NONE;
    if (!init) {
      error = IS_NULL;
      return null;
    }
    // This also covers an empty vector: a cursor of -1 compared with size()-1 = -1 returns null at
    // once.
    if (serverArrayIndex >= srvarr.size()-1)
      return null;
    serverArrayIndex++;
    for (int i = serverArrayIndex; i < srvarr.size(); i++) {
      ANserverConfObj obj = (ANserverConfObj)srvarr.elementAt(i);
      if (obj != null) {
        if (obj.getType() == 0) {
          serverArrayIndex = i;
          return (ANserverObj)obj;
        }
      }
    }
    // Parking the cursor at size() makes every later call return null through the guard until
    // firstServer resets it.
    serverArrayIndex = srvarr.size();
    return null;
  }

  /**
   * Linear scan by exact, case-sensitive server name that returns the first hit. getServerName
   * must not return null for any stored server entry.
   */
  public ANserverObj searchServer(String name) {
    error = NONE;
    if (!init) {
      error = IS_NULL;
      return null;
    }
    ANserverConfObj obj = null;
    for (int i = 0; i < srvarr.size(); i++) {
      obj = (ANserverConfObj)srvarr.elementAt(i);
      if (obj != null && obj.getType() == 0) {
        ANserverObj an=(ANserverObj)obj;
        if (an.getServerName().equals(name)) {
          info("searchServer: (name="+name+"): found URL="+an.getURL());
          return an;
        }
      }
    }
    return null;
  }

  public ANserverObj getSMTPServer() {
    return smtpServer;
  }

  public ANserverObj getGlobalValues() {
    return globalValues;
  }

  public ANserverObj getSolbevio() {
    return solbevio;
  }

  public boolean isSolbevio() {
    if (solbevio==null)
        return false;
    // MODE is a bit set. Mode 3 is 1|2, so modes 2 and 3 both count as solbevio and mode 1 does
    // not.
    return (solbevio.getMode() & MODE_SOLBEVIO)==MODE_SOLBEVIO;
  }
  
  /**
   * Refuses with IS_NULL when init is false. Otherwise it runs write, which also refreshes every
   * entry's status first.
   */
  public boolean saveServerConf() {
    error = NONE;
    if (!init) {
      error = IS_NULL;
      return false;
    }
    return write();
  }

  /**
   * Reads only the GLOBALVALUES section, without building an instance, so the global settings can
   * be known before a full ANserverConf is created. It returns null when the file cannot be
   * opened, when an IOException occurs, or when the section is missing. When several such sections
   * exist, the last one wins, and each one read also pushes its URI encoding into Userdata.
   */
  public static ANserverObj earlyReadGlobalValues() {
      ANserverObj globalValuesObj  = null;
      Attribute sectionID  = null;
      debug("earlyReadGlobalValues...");
      try {
          DataIO fd = new DataIO(filename,true);
          if (fd == null || !fd.opened())
              return null;
          for (sectionID = fd.readSection(); sectionID != null; sectionID = fd.readSection()) {
              // Comment and blank items are skipped. Only section headers are examined, and only a
              // GLOBALVALUES header has its body parsed.
              if (!sectionID.isEmpty() && !sectionID.is(COMMENT)){
                  if (sectionID.is("{")){
                      if (sectionID.value().equalsIgnoreCase(SECTION_NAME_GLOBALVALUES))
                          globalValuesObj = readGlobalValues(fd);
                  }
              }
          }
          fd.close();
      } catch (IOException e) {
          error("earlyReadGlobalValues: IOException while reading "+filename);
          return null;
      }
      if (globalValuesObj==null)
          debug("no section GLOBALVALUES found in "+filename+" (non-fatal)...");
      return globalValuesObj;
  }
}
