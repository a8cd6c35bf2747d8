package client_server;

import base.ANlogger;
import base.BITSET;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

/**
 <code>SReqObj</code> wird zum Kommunizieren einer Klient-Anfrage mit einem
 Server verwendet;
 es enthaelt die Verallgemeinerung einer dem Server verstaendlichen
 Informationseinheit (void-, int-, Double-,
 String- und Array-Komponenten)
 */
public class SReqObj { 

  /** Kennzeichen fuer das neue Protokoll */
  public static final boolean NEW_PROTOCOL = true;

  /** interner Sektionsname */
        public static final String sectionN   = "SReqObj";

  //         *** Typenschluessel
  /** Void-Objekt (key V) */
  public static final int voidType   = 0;
  /** Boolean-Objekt (key B) */
  public static final int boolType   = 1;
  /** Integer-Objekt (key I) */
  public static final int intType    = 2;
  /** String-Objekt (key S) */
  public static final int stringType = 3;
  /** Array-Objekt (key A) */
  public static final int arrayType  = 4;
  /** BITSET-Objekt (key X) */
  public static final int bitsetType  = 5;
  /** DATA-Objekt (key D) */
  public static final int dataType  = 6;
  /** Double-Objekt (key R) */
  public static final int doubleType  = 7;
  /** Long-Objekt (key L) */
  public static final int longType  = 8;

  //         *** Abschluesselung der Daten
  public static final char LF        = (char) 0x0a; // Linefeed
  public static final char OC        = (char) 0;

  private String  reqname = null;

  //         *** Feldern des Objektes 
  private String  fehlerErklaerung = null;

  private String  encoding = null;
  private int type          = -1;
  private boolean boolValue = false;
  private int intValue      = -1;
  private long longValue     = -1l;
  private double doubleValue = 0.0;
  private String  stringValue = null;
  private Vector  elements = null;
  private BITSET bitSet   = null;
  private byte [] data  = null;
  private int exitCode = 0;
  private String exitMsg  = null;

  /** Kommentarnachrichten mit Listing */
  private boolean debug = ANlogger.protocolDebug;

  public SReqObj(String encoding) {
    this.fehlerErklaerung = "";
    this.encoding = encoding;
  }

  private void debug(String msg) {
    if (ANlogger.protocolDebug) ANlogger.debug(sectionN+": "+msg);
  }

  private static void s_debug(String msg) {
    ANlogger.debug(sectionN + ": " + msg);
  }

  private void error(String msg) {
    fehlerErklaerung = msg;
    ANlogger.error(sectionN+": "+msg);
  }

  /**
   * Konvertiert ein Zeichen in eine Typennummer
   */
  private int charToType(char c) {
    int t = -1;
    switch(c) {
      case 'I': t = intType; break;
      case 'B': t = boolType; break;
      case 'V': t = voidType; break;
      case 'S': t = stringType; break;
      case 'A': t = arrayType; break;
      case 'X': t = bitsetType; break;
      case 'D': t = dataType; break;
      case 'R': t = doubleType; break;
      case 'L': t = longType; break;
    }
    return t;
  }

  /**
   * Konvertiert eine Typennummer in ein Zeichen
   */
  private char typeToChar(int aType) {
    char c = '?';
    switch(aType) {
      case intType : c = 'I'; break;
      case boolType : c = 'B'; break;
      case voidType : c = 'V'; break;
      case stringType : c = 'S'; break;
      case arrayType : c = 'A'; break;
      case bitsetType : c = 'I'; break;
      case dataType : c = 'D'; break;
      case doubleType : c = 'R'; break;
      case longType : c = 'L'; break;
    }
    return c;
  }

  //---------------- E S C A P E ----------------

  /** Konvertiert ein char in HexString (Grossbuchstaben) */
  public static String char2Hex(char c) {
    return (""+Integer.toHexString(c)).toUpperCase();
  }

  /** Konvertiert einen 2stelligen HexString in ein char */
  public static char hexToChar(String hex) {
    int value = Integer.parseInt(hex,16);
    return (char)value;
  }

  /** Ersetzt alle Zeichen die nicht im Bereich [\u0000-\u007f] stehen
   *  oder die Zeichen <b>*</b> durch den String <b>*hw</b>, wo <b>hw</b>
   *  die HexDarstellung des Zeichen ist.
   */
  public static String escapeString(String s) {
    if (s==null || s.length()<=0) return s;
    char c;
    StringBuffer str = new StringBuffer();
    for (int i=0; i<s.length(); i++) {
      c = s.charAt(i);
      if (c>'\u007f' || c=='*') str.append("*"+char2Hex(c));
      else str.append(""+c);
    }
    return str.toString();
  }

  /** Ersetzt alle Sequenzen aus 3 Zeichen der Art <b>*hh</b>, wo <b>hh</b>
   *  die HexDarstellung eines Zeichen ist, durch das entsprechende Zeichen.
   */
  public static String unescapeString(String s) {
    if (s==null || s.length()<=0) return s;
    char c;
    StringBuffer str = new StringBuffer();
    String v;
    for (int i=0; i<s.length(); i++) {
      c = s.charAt(i);
      if (c == '*') {
        v = s.substring(i+1,i+3); // Hexwerten
        str.append(""+hexToChar(v));
        i+=2; // zusammen mit i++ der Schleife: 3 Zeichen weiter
      } else str.append(""+c);
    }
    return str.toString();
  }

  /** Erzeugt eine void-Komponente */
  public void setVoid() {
    type = voidType;
  }

  /** Erzeugt einen Boolean-Komponente mit dem Wert <b>boolean</b> */
  public void setBool(boolean value) {
    this.type = boolType;
    this.boolValue = value;
  }

  /** Erzeugt einen Integer-Komponente mit dem Wert <b>int</b> */
  public void setInt(int value) {
    this.type = intType;
    this.intValue = value;
  }

    /** Erzeugt einen Long-Komponente mit dem Wert <b>long</b> */
    public void setLong(long value) {
        this.type = longType;
        this.longValue = value;
    }

  /** Erzeugt einen Double-Komponente mit dem Wert <b>double</b> */
  public void setDouble(double value) {
    this.type = doubleType;
    this.doubleValue = value;
  }

  /** Erzeugt einen BITSET-Komponente mit dem Wert aus <b>value</b> */
  public void setBitSet(BITSET value) {
    this.type = bitsetType;
    this.bitSet = value.copy();
  }

  /** Erzeugt einen String-Komponente mit dem Wert <b>string</b> */
  public void setString(String value) {
    this.type = stringType;
    this.stringValue = value;
  }

  /** Erzeugt ein DATA-Objekt mit dem Wert <b>value</b> */
  public void setData(byte[] value) {
    this.type = dataType;
    this.data = value;
  }

  /** Erzeugt ein leeres Array-Komponente mit <b>len</b> Elemente */
  public void setArray(int len) {
    this.type = arrayType;
    this.elements = new Vector(len);
  }

  /** Haengt das SReqObj <b>obj</b> als Komponente Nr. <b>inx</b>, falls
   *  <b>inx</b>>=0 bzw.
   *  am Ende (<b>inx</b><0) des Array ein
   */
  public void setElement(int inx, SReqObj obj) {
    if (this.type != arrayType || obj == null) return;
    if (inx >= 0) this.elements.add(inx, obj);
    else this.elements.add(obj);
  }
  /** Haengt das SReqObj <b>obj</b> am Ende des Array
   */
  public void setElement(SReqObj obj) {
    setElement(-1, obj);
  }

  /** Wie <code>setElement(inx,(new SReqObj(encoding)).setBool(value))</code> */
  public void setBoolElement(int inx, boolean value) {
    if (this.type != arrayType) return;
    SReqObj obj = new SReqObj(encoding);
    obj.setBool(value);
    setElement(inx,obj);
  }
  /** Wie <code>setBoolElement(-1, value)</code> */
  public void setBoolElement(boolean value) {
    setBoolElement(-1, value);
  }

  /** Wie <code>setElement(inx,(new SReqObj(encoding)).setInt(value))</code> */
  public void setIntElement(int inx, int value) {
    if (this.type != arrayType) return;
    SReqObj obj = new SReqObj(encoding);
    obj.setInt(value);
    setElement(inx,obj);
  }
  /** Wie <code>setIntElement(-1, value)</code> */
  public void setIntElement(int value) {
    setIntElement(-1, value);
  }

  /** Wie <code>setElement(inx,(new SReqObj(encoding)).setDouble(value))</code> */
  public void setDoubleElement(int inx, double value) {
    if (this.type != arrayType) return;
    SReqObj obj = new SReqObj(encoding);
    obj.setDouble(value);
    setElement(inx,obj);
  }
  /** Wie <code>setDoubleElement(-1, value)</code> */
  public void setDoubleElement(double value) {
    setDoubleElement(-1, value);
  }

  /** Wie <code>setElement(inx,(new SReqObj(encoding)).setBitSet(value))</code> */
  public void setBitSetElement(int inx, BITSET value) {
    if (this.type != arrayType) return;
    SReqObj obj = new SReqObj(encoding);
    obj.setBitSet(value);
    setElement(inx,obj);
  }
  /** Wie <code>setBitSetElement(-1, value)</code> */
  public void setBitSetElement(BITSET value) {
    setBitSetElement(-1, value);
  }

  /** Wie <code>setElement(inx,(new SReqObj(encoding)).setString(value))</code> */
  public void setStringElement(int inx, String value) {
    if (this.type != arrayType) return;
    SReqObj obj = new SReqObj(encoding);
    obj.setString(value);
    setElement(inx,obj);
  }
  /** Wie <code>setStringElement(-1, value)</code> */
  public void setStringElement(String value) {
    setStringElement(-1, value);
  }

  /** Wie <code>setElement(inx,(new SReqObj(encoding)).setVoid())</code> */
  public void setVoidElement(int inx) {
    if (this.type != arrayType) return;
    SReqObj obj = new SReqObj(encoding);
    obj.setVoid();
    setElement(inx,obj);
  }
  /** Wie <code>setVoidElement(-1)</code> */
  public void setVoidElement() {
    setVoidElement(-1);
  }

  /** Wie <code>setElement(inx,(new SReqObj(encoding)).setData(value))</code> */
  public void setDataElement(int inx, byte[] value) {
    if (this.type != arrayType) return;
    SReqObj obj = new SReqObj(encoding);
    obj.setData(value);
    setElement(inx,obj);
  }
  /** Wie <code>setDataElement(-1,value)</code> */
  public void setDataElement(byte[] value) {
    setDataElement(-1,value);
  }

  // ************************************************************
  // ************************************************************
  // ************************************************************

  /** schreibt den uebergebenen String <b>value</b> ohne LF und Typenbezeichner
   *  im "Protokollkodierung",
   *  bei <b>writeLen</b> wird die Laenge vorher als Integer geschrieben
   */
  protected void writeEncString(String value, DataOutputStream out, String encoding, boolean writeLen)
                                                                     throws IOException {
    byte[] buf = null;

    if (out == null) return;
    if (value == null) {
      if (writeLen) out.writeInt(0);
      return;
    }

    if (encoding != null) {
      // es muss nicht exakt "Unicode" sein, siehe java.lang.String
      try {
        buf = value.getBytes(encoding);
      } catch (Exception e) {
        error("writeEncString: unknown encoding: "+encoding+" ("+e+")");
      }
    }
    if (buf==null) buf = value.getBytes(); // default-encoding
    if (writeLen) out.writeInt(buf.length);
    out.write(buf, 0, buf.length);
  }

  /** schreibt den uebergebenen Byte Array <b>value</b> ohne LF und Typenbezeichner,
   *  die Laenge wird vorher als Integer geschrieben
   */
  protected void writeData(byte[] value, DataOutputStream out) throws IOException {

    if (out == null) return;
    if (value == null) {
      out.writeInt(0);
    } else {
      out.writeInt(value.length);
      out.write(value, 0, value.length);
    }
  }

  protected void writeEncChar(char value, DataOutputStream out, String encoding)
                                                                throws IOException {
    if (out == null) return;
    writeEncString(String.valueOf(value),out,encoding,false);
  }

  /** versendet ein LF (0x0a) als Byte
   */
  private void sendLF(DataOutputStream out) throws IOException {
    if (out==null) return;
    out.writeByte(0x0a); // hardcoded auf byte write
    out.flush();
  }
  
  /** versendet den Objekt in Typen- und Wertzeichen abgeschluesselt und
   *  rekursiv im Array-Fall
   */
  protected boolean sendIt(DataOutputStream out) throws IOException {
    boolean done = false;

    char c = typeToChar(type);
    writeEncChar(c,out,encoding);

    switch(type) {

      case intType:
        debug("    INT="+intValue);
        out.writeInt(intValue);
        done = true;
        break;
      case boolType:
        debug("    BOOL="+boolValue);
        out.writeBoolean(boolValue);
        done = true;
        break;
      case voidType:
        debug("    VOID");
        done = true;
        break;
      case stringType:
        debug("    STRING="+stringValue);
        writeEncString(stringValue,out,encoding,true);
        done = true;
        break;
      case arrayType:
        debug("    ARRAY{"+elements.size()+"}=");
        out.writeInt(elements.size());
        done = true; // bei leeres Array werden wir "done" bekommen!
        for (int i=0; i<elements.size(); i++) {
          SReqObj sub = (SReqObj) elements.elementAt(i);
          done &= sub.sendIt(out); // cascaded send
        }
        break;
      case bitsetType:
        if (bitSet == null) {
          debug("    BITSET=null");
          out.writeInt(-1);
        } else {
          debug("    BITSET="+bitSet+" ["+bitSet.intValue()+"]");
          out.writeInt(bitSet.intValue());
        }
        done = true;
        break;
      case dataType:
        if (data != null) debug("    DATA length="+data.length);
        writeData(data, out);
        done = true;
        break;
      case doubleType:
        debug("    DOUBLE="+doubleValue);
        out.writeDouble(doubleValue);
        done = true;
        break;
      case longType:
            debug("    LONG="+longValue);
            out.writeLong(longValue);
            done = true;
            break;
    }
    return done;
  }

  /** rueckgibt ein boolean-Flag, das beschreibt ob das Senden vollstaendig
   *  und richtig erfolgt war
   */
  public boolean send(DataOutputStream out) {
    boolean done = false;

    debug("send...");

    try {
      done = sendIt(out);
      sendLF(out);
      out.flush();
    } catch(IOException e) {
      error("send, got IOException "+e.getMessage()+
            " while processing request "+this
            +"\n"
           );
    }

    return done;
  }

  // ************************************************************

  /** gibt den Typennummer */
  public int getType() {
    return this.type;
  }

  /** ueberprueft ob das Obj valid ist */
  public boolean isValid() {
    return getType() > -1;
  
  }

  /** gibt die Laenge des Arrays zurueck (bei Nicht-Arrays: return -1) */
  public int getArrayLen() {
    if (this.type != arrayType) {
      error("getArrayLen: Type-Error: arrayType expected");
      return -1;
    }
    if (elements.size() <= 0) return 0;
    else return elements.size();
  }
  private boolean outOfRange(int inx) {
    return inx < 0 || inx >= elements.size();
  }

  public SReqObj getElement(int inx) {
    if (this.type != arrayType) {
      error("getElement: Type-Error: arrayType expected");
      return null;
    }
    if (outOfRange(inx)) {
      error("getElement: Array index ["+inx+"] out of range "+getArrayLen());
      return null;
    }
    return (SReqObj) elements.elementAt(inx);
  }
  public boolean getBoolElement(int inx) {
    if (this.type != arrayType) {
      error("getBoolElement: Type-Error: arrayType with boolean component expected!");
      return false;
    }
    if (outOfRange(inx)) {
      error("getBoolElement: Array, boolean: index ["+inx+"] out ouf range "+getArrayLen());
      return false;
    }
    return getElement(inx).boolValue;
  } 
  public int getIntElement(int inx) {
    if (this.type != arrayType) {
      error("getIntElement: Type-Error: arrayType with int component expected!");
      return -1;
    }
    if (outOfRange(inx)) {
      error("getIntElement: Array, integer: index ["+inx+"] out ouf range "+getArrayLen());
      return -1;
    }
    return getElement(inx).intValue;
  } 

    public long getLongElement(int inx) {
    if (this.type != arrayType) {
      error("getIntElement: Type-Error: arrayType with int component expected!");
      return -1l;
    }
    if (outOfRange(inx)) {
      error("getIntElement: Array, integer: index ["+inx+"] out ouf range "+getArrayLen());
      return -1l;
    }
    return getElement(inx).longValue;
  } 

  public double getDoubleElement(int inx) {
    if (this.type != arrayType) {
      error("getIntElement: Type-Error: arrayType with double component expected!");
      return -1.0;
    }
    if (outOfRange(inx)) {
      error("getIntElement: Array, double: index ["+inx+"] out ouf range "+getArrayLen());
      return -1.0;
    }
    return getElement(inx).doubleValue;
  } 
  public BITSET getBitSetElement(int inx) {
    if (this.type != arrayType) {
      error("getBitSetElement: Type-Error: arrayType with int component expected!");
      return null;
    }
    if (outOfRange(inx)) {
      error("getBitSetElement: Array, bitset: index ["+inx+"] out ouf range "+getArrayLen());
      return null;
    }
    return getElement(inx).bitSet;
  } 
  public String getStringElement(int inx) {
    if (this.type != arrayType) {
      error("getStringElement: Type-Error: arrayType with string component expected!");
      return null;
    }
    if (outOfRange(inx)) {
      error("getStringElement: Array, String: index ["+inx+"] out ouf range "+getArrayLen());
      return null;
    }
    return getElement(inx).stringValue;
  } 

  /** gibt den ExitCode (ueber arrayType) */
  public int getExitCode() {
    if (this.type != arrayType) {
      error("getExitCode: Type-Error: arrayType expected");
      return -1;
    }
    return this.exitCode;
  }
  /** gibt den ExitMessage (ueber arrayType) */
  public String getExitMsg() {
    if (this.type != arrayType) {
      error("getExitMsg: Type-Error: arrayType expected");
      return fehlerErklaerung;
    }
    return this.exitMsg;
  }

  /** liest einen String im "Protokollkodierung"; mit <b>readLen</b> wird
   *  vorher die Laenge gelesen, sonst genau ein Byte
   */
  protected String readEncString(DataInputStream in, String encoding, boolean readLen)
                                             throws EOFException, IOException {
    int len = 1;
    byte[] buf;

    if (in == null) throw new IOException("SRegObj.readEncString(): input stream is null!");

    if (readLen) len = in.readInt();
    buf = readBytes(in, len);

    if (encoding != null) {
      // es muss nicht exakt "Unicode" sein, siehe java.lang.String
      try {
        return new String(buf,encoding); // Konvertierung bytes-->String mittels encoding
      } catch (Exception e) {
        error("readEncString: unknown encoding: "+encoding+" ("+e+")");
        return null;
      }
    }
    return new String(buf); // default-encoding
  }

  /** liest einen Byte Array im "Protokollkodierung-Form" */
  protected byte[] readData(DataInputStream in) throws IOException {
    int len = 1;
    byte[] buf;

    if (in == null) throw new IOException("SRegObj.readData(): input stream is null!");

    len = in.readInt();
    buf = readBytes(in, len);

    return buf;
  }

  /** liest genau <b>len</b> Bytes; der Puffer waechst mit den tatsaechlich gelesenen Daten */
  private static byte[] readBytes(DataInputStream in, int len) throws IOException {
    if (len < 0) throw new IOException("SRegObj.readBytes(): negative length "+len);
    byte[] chunk = new byte[Math.min(len, 8192)];
    ByteArrayOutputStream buf = new ByteArrayOutputStream(chunk.length);
    int remaining = len;
    while (remaining > 0) {
      int n = Math.min(remaining, chunk.length);
      in.readFully(chunk, 0, n);
      buf.write(chunk, 0, n);
      remaining -= n;
    }
    return buf.toByteArray();
  }

  protected char readEncChar(DataInputStream in, String encoding) throws EOFException, IOException {
    String s = readEncString(in,encoding,false);
    if (s == null) throw new IOException("SRegObj.readEncChar(): readed string is null!");
    return s.charAt(0);
  }

  /** liest Zeichen bis ein '\n' char kommt */
  protected void skipLF(DataInputStream in) {
    char c;
    if (in == null) return;

    do {
      try {
        c = readEncChar(in,encoding);
      } catch (EOFException e) {
        error("skipLF, got EOFException "+e.getMessage()+" while skipping LF for last request "+this.getName()
             +"\n"
             );
        return;
      }
      catch (IOException e) {
        error("skipLF, got IOException "+e.getMessage()+" while skipping LF for last request "+this.getName()
             +"\n"
             );
        return;
      }

    } while (c != '\n');
  }

  /**
   * Liest ein Nachricht.
   * - zerleg die Nachricht im Typ- und EntsprechungszeichenTeil
   */
  protected boolean receiveIt(DataInputStream in, int indent) {
    boolean done = false;
    int i;
    int size;
    char ch;

    try {
      ch = readEncChar(in,encoding);

      type = charToType(ch);

      switch (type) {

        case intType:
          this.intValue = in.readInt();
          done = true;
          break;

        case boolType:
          this.boolValue = in.readBoolean();
          done = true;
          break;

        case voidType:
          done = true;
          break;

        case stringType:
          this.stringValue = readEncString(in,encoding,true);
          done = true;
          break;

        case arrayType:
          size = in.readInt();
          if (size < 0) throw new IOException("SRegObj.receiveIt(): negative array size "+size);
          done = true; //  bei leeres Array werden wir "done" bekommen!
          elements = new Vector();
          for (i=0; i<size; i++) {
            SReqObj ano = new SReqObj(encoding);
            done &= ano.receiveIt(in,indent+4); // cascaded receive
            if (!done || !ano.isValid()) {
              done = false;
              break;
            } else elements.add(ano);
          }
          break;

        case bitsetType:
          this.bitSet = new BITSET();
          i = in.readInt();
          bitSet.setValue(i);
          done = true;
          break;

        case dataType:
          this.data = readData(in);
          done = true;
          break;

        case doubleType:
          this.doubleValue = in.readDouble();
          done = true;
          break;

        case longType:
            this.longValue = in.readLong();
            done = true;
            break;

        default:
          break;
      }
    } catch (EOFException e) {
      done = false;
      fehlerErklaerung = e.getMessage()+"\n";
      error("receiveIt, got EOFException "+e.getMessage()+" while reading answer for last request "+this.getName()
           +"\n"
           );
    } catch (IOException e) {
      done = false;
      fehlerErklaerung = e.getMessage()+"\n";
      error("receiveIt, got IOException "+e.getMessage()+" while reading answer for last request "+this.getName()
           +"\n"
           );
    }

    if (!done) type = -1;
    return done;
  }

  /** Liest den Obj und schluckt das abschlussende LF (\<0a> */
  public boolean receive(DataInputStream in, String reqname) {

    debug("receive...");

    this.reqname = reqname; // verwendet bei der getName() method
    boolean done = receiveIt(in,2);

    if (done && type == arrayType) {
      if (((SReqObj)elements.elementAt(0)).type == intType)  { // ein neues Server
        debug("receive: neues Protokoll");
        exitCode = ((SReqObj)elements.elementAt(0)).intValue;
        elements.removeElementAt(0);
        debug("receive: new protocol, exitCode= "+exitCode);
        if (exitCode != 0) {
          debug("receive a="+elements);
          exitMsg = ((SReqObj)elements.elementAt(0)).stringValue;
          debug("receive: new protocol, exitMsg= "+exitMsg);
          elements.removeElementAt(0);
        }
      } else { // ein altes Server
        debug("receive: altes Protokoll");
        if (((SReqObj)elements.elementAt(0)).boolValue) exitCode = 0;
        else {
          if (((SReqObj)elements.elementAt(0)).type == boolType) {
            exitMsg = "Server doesn't understand new protocol";
            s_debug("receive: new protocol, exitMsg= "+exitMsg);
          }
          exitCode = 1;
        }
        elements.removeElementAt(0);
      }
    }

    skipLF(in);
    if (!done) type = -1;
    this.reqname = null;
    return done;
  }

  // ************************************************************

  public String gibErklaerung() {
    return fehlerErklaerung;
  }

  public String getName() {
    if (reqname != null && reqname.length()>0) return reqname;
    else if (type == arrayType && elements != null && elements.elementAt(0) != null)
      return ((SReqObj)elements.elementAt(0)).toString();
    else return toString();
  }

  @Override
  public String toString() {
    int i;
    String t = "?";
    String v = "";

    switch (type) {
      case voidType:    t = "VOID"; break;
      case stringType:  t = "STRING"; v = stringValue; break;
      case intType:     t = "INT"; v = Integer.toString(intValue); break;
      case boolType:    t = "BOOL"; if (boolValue) v = "true"; else v = "false"; break;
      case bitsetType:  t = "BITSET"; v = bitSet.toString(); break;
      case dataType:    t = "DATA"; v = "@@@ DATA: # of bytes="+data.length+" @@@"; break;
      case doubleType:  t = "DOUBLE"; v = Double.toString(doubleValue); break;
      case longType:    t = "LONG"; v = Long.toString(longValue); break;

      case arrayType:
         t = "ARRAY";
        if (elements == null) { v += "<null>"; break; }
        v += "[ ";
        for (i=0; i<elements.size(); i++) {
          if (elements.elementAt(i) != null) v += "["+((SReqObj)elements.elementAt(i)).toString()+"]";
          else v += "<null>";
        }
        v += " ]";
        break;
    }
    return t+"="+v;
  }

}
