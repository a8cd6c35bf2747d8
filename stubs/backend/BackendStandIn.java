/*
 * STAND-IN for the workflow server, for development and tests only. The real server is a whole
 * host program that is not part of this project; this plain program answers the requests of
 * client_server.ANprotocol in the SReqObj wire format from a small data model (BackendData) that it
 * loads from a data folder (stubs/backend-data) and changes in memory.
 *
 * Start: java backend.BackendStandIn [port [data folder]]   (see stubs/run-backend.sh)
 * In-process: int port = new BackendStandIn(dataDir).start(0); ... stop();
 */
package backend;

import backend.BackendData.Booklet;
import backend.BackendData.Item;
import backend.BackendData.Topic;
import backend.BackendData.User;

import client_server.SReqObj;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PushbackInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.imageio.ImageIO;

/**
 * Listens on the loopback interface, one thread per connection; each request
 * <code>[S name, I version, params...]</code> is answered with <code>[I 0, payload...]</code>, or
 * <code>[I code, S message]</code> for a wrong password, an unknown user, topic or item and any
 * request or version it does not serve.
 */
public class BackendStandIn {

  static final String ENC = "ISO-8859-1";

  /** the requests served, with their highest version */
  private static final Map<String,Integer> VERSIONS = new HashMap<>();
  static {
    String[] served = {
      "SUPPORTED_VERSIONS:1", "CLIENTID:1", "SET_HOSTNAME:1", "SET_USERNAME:1", "CHECK_PASSWORD:2",
      "CHANGE_PASSWORD:2", "GET_USERINFOS:2", "QUERY_HYPERLINK_UUID:1", "GET_TOPICLIST:1",
      "GET_SUBTOPICLIST:3", "GET_TOPICITEMS:1", "GET_PAGEINFOS:1", "GET_STATUSDESCRIPTIONS:2",
      "GET_PAGECONTENTDESCRIPTIONS:1", "GET_FORMINFOS:1", "GET_ITEMACTIONS:1",
      "GET_TOPICACTIONS:2", "GET_TOPICSETTINGS:1", "GET_TOPIC_MESSAGE:1", "SET_TOPIC_MESSAGE:1",
      "COPY_TOPICOVWIMAGES:4", "COPY_TOPICHIGHOVWIMAGES:1", "COPY_ITEM:1", "COPY_DOUBLEITEM:1",
      "COPY_TOPICFILES:1", "COPY_BOOKLET:2", "SET_ITEMSTATUS:1", "SET_BOOKLETSTATUS:1", "DO_ITEMACTION:2",
      "DO_TOPICACTION:1", "GET_TOPICHISTORY:2", "GET_TOPICBOOKLETS:1", "INFORM_FILES_UPLOADED:2",
      "GET_ITEMANNOTATIONS:2", "SET_ITEMANNOTATIONS:1" };
    for (String s : served) VERSIONS.put(s.substring(0, s.indexOf(':')), Integer.valueOf(s.substring(s.indexOf(':')+1)));
  }

  private final BackendData data;
  private ServerSocket server;
  private final List<Socket> clients = new Vector<>();

  public BackendStandIn(File dataDir) throws IOException {
    data = new BackendData(dataDir);
  }

  public static void main(String[] args) throws Exception {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 5620;
    File dir = new File(args.length > 1 ? args[1] : "stubs/backend-data");
    port = new BackendStandIn(dir).start(port);
    System.out.println("backend stand-in listening on loopback port "+port+", data from "+dir);
    Thread.currentThread().join();
  }

  /** binds the loopback port (0: any free one) and returns it; connections are served in daemon threads */
  public int start(int port) throws IOException {
    server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    Thread t = new Thread(() -> {
      while (!server.isClosed()) {
        try {
          Socket s = server.accept();
          clients.add(s);
          Thread c = new Thread(() -> serve(s), "backend-connection");
          c.setDaemon(true);
          c.start();
        } catch (IOException e) {
          // closed by stop()
        }
      }
    }, "backend-accept");
    t.setDaemon(true);
    t.start();
    return server.getLocalPort();
  }

  public void stop() throws IOException {
    server.close();
    synchronized (clients) {
      for (Socket s : clients) s.close();
    }
  }

  /** reads a request as the server side must: receiveIt + skipLF, keeping element 0 */
  private static class Request extends SReqObj {
    Request() { super(ENC); }

    boolean read(PushbackInputStream pin, DataInputStream in) throws IOException {
      int c = pin.read();
      if (c < 0) return false;
      pin.unread(c);
      if (!receiveIt(in, 0) || getType() != arrayType) return false;
      skipLF(in);
      return true;
    }
  }

  /** a non-zero exit code with its message */
  private static class Fail extends Exception {
    final int code;
    Fail(int code, String msg) { super(msg); this.code = code; }
  }

  private void serve(Socket s) {
    String[] user = {""};
    try {
      PushbackInputStream pin = new PushbackInputStream(new BufferedInputStream(s.getInputStream()));
      DataInputStream in = new DataInputStream(pin);
      DataOutputStream out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
      for (Request r = new Request(); r.read(pin, in); r = new Request()) {
        SReqObj answer;
        try {
          synchronized (data) {
            answer = answer(r, user);
          }
        } catch (Fail f) {
          answer = arr(f.code, f.getMessage());
        } catch (IOException e) {
          answer = arr(108, "cannot write file: "+e.getMessage());
        } catch (RuntimeException e) {
          answer = arr(1, "malformed request "+r.getStringElement(0)+": "+e);
        }
        answer.send(out);
      }
    } catch (IOException e) {
      // connection gone
    } finally {
      clients.remove(s);
      try { s.close(); } catch (IOException e) { /* closed */ }
    }
  }

  // ------------------------------------------------------------------ dispatch

  private SReqObj answer(SReqObj r, String[] user) throws Fail, IOException {
    String name = r.getStringElement(0);
    int v = r.getIntElement(1);
    Integer max = VERSIONS.get(name);
    if (max == null || v < 1 || v > max) throw new Fail(1, "request "+name+" version "+v+" is not served by the backend stand-in");
    Topic t;
    Item it;
    List<Object> l = new ArrayList<>();
    switch (name) {
      case "SUPPORTED_VERSIONS":
        Integer m = VERSIONS.get(str(r, 2));
        return ok(m == null ? 0 : (1 << m) - 1);
      case "CLIENTID":
      case "SET_HOSTNAME":
        return ok();
      case "SET_USERNAME":
        user[0] = str(r, 2);
        return ok();
      case "CHECK_PASSWORD": {
        User u = login(str(r, 2), str(r, 3), v);
        return ok(u.perm, 0);
      }
      case "CHANGE_PASSWORD": {
        User u = login(str(r, 2), str(r, 3), v);
        u.password = v >= 2 ? obscure(str(r, 4)) : str(r, 4);
        return ok();
      }
      case "GET_USERINFOS": {
        User u = user(str(r, 2));
        return ok(u.perm, u.email, u.company, "", u.topicKinds, true, true, "", 0, 0, 7, false, 1, 0, false, 0, 0, -1, 1, 1, 1);
      }
      case "QUERY_HYPERLINK_UUID":
        for (String[] h : data.list("hyperlink"))
          if (h[0].equals(str(r, 2))) {
            t = topic(h[3], Integer.parseInt(h[2]));
            return ok(arr(h[1], t.type, t.name, t.type == 2 ? data.root(t).name : ""));
          }
        throw new Fail(2, "unknown hyperlink "+str(r, 2));
      case "GET_TOPICLIST": {
        User u = user(str(r, 2));
        int ty = r.getIntElement(3);
        if ((u.topicKinds & (1 << ty)) != 0)
          for (Topic o : data.topics.values())
            if (o.type == ty && (ty != 2 || data.root(o) == o)) l.add(topicRec(o, o.desc));
        return ok(l.toArray());
      }
      case "GET_SUBTOPICLIST":
        t = topic(r, 2);
        for (Topic o : data.topics.values())
          if (o.type == 2 && o.name.startsWith(t.name+"/")) l.add(topicRec(o, o.name.substring(t.name.length()+1)));
        return v >= 2 ? ok(true, arr(l.toArray())) : ok(l.toArray());
      case "GET_TOPICITEMS":
        t = topic(r, 2);
        for (Item i : t.items) l.add(itemRec(t, i));
        return ok(arr(l.toArray()));
      case "GET_PAGEINFOS":
        t = topic(str(r, 2), 0);
        for (String id : strs(r.getElement(3))) {
          it = item(t, id);
          l.add(arr(it.form, it.page, 0, ""));
        }
        return ok(l.toArray());
      case "GET_STATUSDESCRIPTIONS":
        t = topic(r, 2);
        for (String[] s : data.list("status."+t.type))
          l.add(v >= 2 ? arr(s[0], rgb(s[1]), l.size(), false) : s[0]);
        return ok(arr(l.toArray()));
      case "GET_PAGECONTENTDESCRIPTIONS":
        topic(r, 2);
        for (String[] s : data.list("content")) l.add(arr(s[0], rgb(s[1])));
        return ok(arr(l.toArray()));
      case "GET_FORMINFOS":
        topic(r, 2);
        for (String[] s : data.list("form")) l.add(arr(s[0], arr((Object[])s[1].split(",")), Boolean.valueOf(s[2])));
        return ok(l.toArray());
      case "GET_ITEMACTIONS":
        topic(r, 2);
        for (String[] s : data.list("itemaction")) l.add(arr(s[0], s[1], Integer.valueOf(s[2]), false));
        return ok(arr(l.toArray()));
      case "GET_TOPICACTIONS":
        topic(str(r, 4), r.getIntElement(2));
        for (String[] s : data.list("topicaction")) l.add(arr(s[0], s[1], Integer.valueOf(s[2])));
        return ok(arr(l.toArray()));
      case "GET_TOPICSETTINGS":
        t = topic(r, 2);
        return ok(arr(arr("Name", t.name), arr("Description", t.desc), arr("Number", t.number),
                      arr("Items", ""+t.items.size())));
      case "GET_TOPIC_MESSAGE":
        t = topic(r, 2);
        return ok(t.msg == null ? arr() : arr(t.msgTag, t.msg));
      case "SET_TOPIC_MESSAGE": {
        t = topic(r, 2);
        SReqObj msg = r.getElement(4);
        t.msgTag = msg.getIntElement(0);
        t.msg = msg.getStringElement(1) == null || msg.getStringElement(1).length() == 0 ? null : msg.getStringElement(1);
        return ok();
      }
      case "COPY_TOPICOVWIMAGES":
      case "COPY_TOPICHIGHOVWIMAGES": {
        t = topic(r, 2);
        boolean hiRes = name.equals("COPY_TOPICHIGHOVWIMAGES") || (v >= 2 && r.getBoolElement(6));
        File dest = new File(str(r, 5));
        for (String id : strs(r.getElement(4))) {
          it = item(t, id);
          String f = safe(id)+(hiRes ? "_hires.png" : "_ovw.png");
          png(new File(dest, f), rgb(data.list("status."+t.type), it.status), hiRes ? 2 : 1);
          l.add(f);
        }
        return ok(l.toArray());
      }
      case "COPY_ITEM":
        t = topic(r, 2);
        it = item(t, str(r, 4));
        return ok(write(new File(str(r, 5), safe(it.id)+".pdf"), pdf(t, it)));
      case "COPY_DOUBLEITEM": {
        t = topic(r, 2);
        List<List<String>> pages = new ArrayList<>();
        String f = "";
        for (int i = 4; i <= 5; i++) {
          boolean blank = str(r, i).equals("<blank>");
          pages.addAll(pdfPages(t, blank ? null : item(t, str(r, i))));
          f += (i == 5 ? "_" : "")+(blank ? "blank" : safe(str(r, i)));
        }
        return ok(write(new File(str(r, 6), f+".pdf"), pdf(pages)));
      }
      case "COPY_TOPICFILES":
        t = topic(r, 2);
        for (String id : strs(r.getElement(4))) {
          it = item(t, id);
          File f = new File(str(r, 5), safe(it.file));
          if (it.source != null && new File(it.source).isFile())
            Files.copy(new File(it.source).toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
          else write(f, pdf(t, it));
          l.add(f.getName());
        }
        return ok(l.toArray());
      case "COPY_BOOKLET": {
        t = topic(r, 2);
        Booklet b = booklet(t, str(r, 4));
        List<List<String>> pages = new ArrayList<>();
        for (Item i : t.items) if (i.form == b.form) pages.addAll(pdfPages(t, i));
        b.lastDownload = System.currentTimeMillis()/1000;
        return ok(write(new File(str(r, 5), safe(b.file)), pdf(pages)));
      }
      case "SET_ITEMSTATUS":
      case "SET_BOOKLETSTATUS": {
        t = topic(r, 2);
        List<String[]> statuses = data.list("status."+t.type);
        SReqObj a = r.getElement(4);
        for (int i = 0; i < a.getArrayLen(); i++) {
          SReqObj e = a.getElement(i);
          int st = e.getIntElement(1);
          if (st < 0 || st >= statuses.size()) throw new Fail(4, "unknown status "+st);
          String text = "status set to '"+statuses.get(st)[0]+"' by "+user[0]
                        +(e.getStringElement(2) == null || e.getStringElement(2).length() == 0 ? "" : ": "+e.getStringElement(2));
          if (name.equals("SET_ITEMSTATUS")) {
            it = item(t, e.getStringElement(0));
            it.status = st;
            t.log(1, it, text);
          } else {
            Booklet b = booklet(t, e.getStringElement(0));
            t.history.add(new Object[] {1, (int)(System.currentTimeMillis()/1000), b.file, text, ""});
          }
        }
        return ok();
      }
      case "DO_ITEMACTION": {
        t = topic(r, 2);
        SReqObj a = r.getElement(4);
        for (int i = 0; i < a.getArrayLen(); i++) {
          it = item(t, a.getElement(i).getStringElement(0));
          String[] act = action("itemaction", a.getElement(i).getStringElement(1));
          if (act[2].equals("1")) t.items.remove(it);
          t.log(3, it, "'"+act[1]+"' done by "+user[0]);
        }
        return ok();
      }
      case "DO_TOPICACTION": {
        t = topic(r, 2);
        String[] act = action("topicaction", str(r, 4));
        for (Item i : t.items) {
          if (act[2].equals("3")) i.status = 1;
          t.log(3, i, "'"+act[1]+"' done by "+user[0]);
        }
        return ok(arr(arr(t.desc, act[1]+" done", "")));
      }
      case "GET_TOPICHISTORY":
        t = topic(r, 2);
        for (Object[] h : t.history) l.add(arr(h));
        return ok(arr(l.toArray()));
      case "GET_TOPICBOOKLETS":
        t = topic(r, 2);
        for (Booklet b : t.booklets)
          l.add(arr(b.id, b.file, b.form, b.pages, (int)b.date, (int)b.lastDownload, b.file));
        return ok(arr(l.toArray()));
      case "INFORM_FILES_UPLOADED":
        t = topic(r, 2);
        for (String path : strs(r.getElement(4))) {
          File f = new File(path);
          if (!f.isFile()) {
            l.add(arr(path, "file not found"));
            continue;
          }
          it = new Item();
          it.id = "u"+(++t.seq);
          it.file = f.getName();
          it.source = path;
          for (Item i : t.items) if (t.type == 0 && i.page >= it.page) it.page = i.page+1;
          t.items.add(it);
          t.log(2, it, "uploaded by "+user[0]);
          l.add(arr(path, ""));
        }
        return ok(arr(l.toArray()));
      case "GET_ITEMANNOTATIONS":
        it = item(topic(r, 2), str(r, 4));
        return ok(arr(it.anno), false, false);
      case "SET_ITEMANNOTATIONS":
        item(topic(r, 2), str(r, 4)).anno = str(r, 5);
        return ok();
    }
    throw new Fail(1, "request "+name+" is not served by the backend stand-in");
  }

  // ------------------------------------------------------------------ model look-ups

  private User user(String name) throws Fail {
    User u = data.users.get(name);
    if (u == null) throw new Fail(2, "unknown user "+name);
    return u;
  }

  /** v2 passwords come through the client's letter/digit mirror (base.ANencoding.obscure) */
  private User login(String name, String pwd, int v) throws Fail {
    User u = data.users.get(name);
    if (pwd.equals("\"\"")) pwd = "";
    if (u == null || !(v >= 2 ? obscure(u.password) : u.password).equals(pwd)) throw new Fail(3, "wrong user name or password");
    return u;
  }

  private static String obscure(String s) {
    char[] a = s.toCharArray();
    for (int i = 0; i < a.length; i++) {
      char c = a[i];
      if (c >= 'a' && c <= 'z') a[i] = (char)('z'-c+'a');
      else if (c >= 'A' && c <= 'Z') a[i] = (char)('Z'-c+'A');
      else if (c >= '0' && c <= '9') a[i] = (char)('9'-c+'0');
    }
    return new String(a);
  }

  private Topic topic(SReqObj r, int i) throws Fail {
    return topic(str(r, i), r.getIntElement(i+1));
  }

  private Topic topic(String name, int type) throws Fail {
    Topic t = data.topics.get(name);
    if (t == null || t.type != type) throw new Fail(2, "unknown topic "+name+" of kind "+type);
    return t;
  }

  private static Item item(Topic t, String id) throws Fail {
    Item it = t.item(id);
    if (it == null) throw new Fail(2, "unknown item "+id+" in topic "+t.name);
    return it;
  }

  private static Booklet booklet(Topic t, String id) throws Fail {
    for (Booklet b : t.booklets) if (b.id.equals(id)) return b;
    throw new Fail(2, "unknown booklet "+id+" in topic "+t.name);
  }

  private String[] action(String list, String id) throws Fail {
    for (String[] a : data.list(list)) if (a[0].equals(id)) return a;
    throw new Fail(2, "unknown action "+id);
  }

  // ------------------------------------------------------------------ records

  /** topic record of GET_TOPICLIST / GET_SUBTOPICLIST, indexes 0-37 (see ANclient.getTopicInfos) */
  private SReqObj topicRec(Topic t, String desc) {
    Object[] actions = data.list("topicaction").stream().map(a -> a[0]).toArray();
    return arr(t.name, desc, 3, "", "", !t.booklets.isEmpty(), 0, "", false, "", 0, t.number, "", 1,
               arr(-1, -1, -1), -1, -1, true, false, 0, -1, -1, 0, -1, 0, "", (int)t.created, arr(actions),
               false, -1, data.list("form").size()-1, "", arr(), false, "", "", t.type == 3, 0);
  }

  /** item record of GET_TOPICITEMS, indexes 0-24 (see ANclient.getTopicItem) */
  private SReqObj itemRec(Topic t, Item it) {
    Object[] actions = data.list("itemaction").stream().map(a -> a[0]).toArray();
    int allowed = (1 << data.list("status."+t.type).size()) - 1;
    boolean annotated = it.anno.length() > 0 && !it.anno.equals("[]");
    return arr(it.id, it.file, it.status, 1, true, annotated ? 1 : 0, (int)t.created, allowed, arr(actions),
               arr(), arr(), it.page > 0 ? it.page : -1, 1, -1, 1, 1, false, false, "1", arr(), arr(),
               it.page-1, it.page > 0 ? ""+it.page : "", it.content, it.desc);
  }

  private static String str(SReqObj r, int i) {
    return r.getStringElement(i);
  }

  private static List<String> strs(SReqObj a) {
    List<String> l = new ArrayList<>();
    for (int i = 0; i < a.getArrayLen(); i++) l.add(a.getStringElement(i));
    return l;
  }

  private static SReqObj ok(Object... payload) {
    SReqObj a = arr(payload);
    a.setIntElement(0, 0);
    return a;
  }

  /** an array of Integer, Boolean, String and SReqObj values */
  static SReqObj arr(Object... values) {
    SReqObj a = new SReqObj(ENC);
    a.setArray(values.length);
    for (Object o : values) {
      if (o instanceof Integer) a.setIntElement((Integer)o);
      else if (o instanceof Boolean) a.setBoolElement((Boolean)o);
      else if (o instanceof SReqObj) a.setElement((SReqObj)o);
      else a.setStringElement((String)o);
    }
    return a;
  }

  private static SReqObj rgb(String s) {
    String[] c = s.split(",");
    return arr(Integer.valueOf(c[0].trim()), Integer.valueOf(c[1].trim()), Integer.valueOf(c[2].trim()));
  }

  private static int rgb(List<String[]> statuses, int status) {
    if (status < 0 || status >= statuses.size()) return 0xC0C0C0;
    String[] c = statuses.get(status)[1].split(",");
    return new Color(Integer.parseInt(c[0].trim()), Integer.parseInt(c[1].trim()), Integer.parseInt(c[2].trim())).getRGB();
  }

  private static String safe(String name) {
    return name.replaceAll("[^A-Za-z0-9._-]", "_");
  }

  // ------------------------------------------------------------------ files

  private static String write(File f, byte[] content) throws IOException {
    Files.write(f.toPath(), content);
    return f.getName();
  }

  /** a page-like overview image: white sheet, status-coloured head, grey text bars */
  private static void png(File f, int rgb, int scale) throws IOException {
    BufferedImage img = new BufferedImage(105*scale, 148*scale, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, img.getWidth(), img.getHeight());
    g.setColor(new Color(rgb));
    g.fillRect(0, 0, img.getWidth(), 16*scale);
    g.setColor(Color.LIGHT_GRAY);
    for (int y = 26; y < 140; y += 9) g.fillRect(10*scale, y*scale, (85 - (y*7) % 30)*scale, 4*scale);
    g.setColor(Color.GRAY);
    g.drawRect(0, 0, img.getWidth()-1, img.getHeight()-1);
    g.dispose();
    ImageIO.write(img, "png", f);
  }

  private List<List<String>> pdfPages(Topic t, Item it) {
    List<List<String>> pages = new ArrayList<>();
    List<String> lines = new ArrayList<>();
    if (it != null) {
      List<String[]> statuses = data.list("status."+t.type);
      lines.add(t.desc.length() > 0 ? t.desc : t.name);
      lines.add(it.file);
      if (it.page > 0) lines.add("Page "+it.page);
      lines.add("Status: "+(it.status < statuses.size() ? statuses.get(it.status)[0] : ""+it.status));
      lines.add("(made by the backend stand-in)");
    }
    pages.add(lines);
    return pages;
  }

  private byte[] pdf(Topic t, Item it) {
    return pdf(pdfPages(t, it));
  }

  /** a minimal PDF: one A4 page of Helvetica text lines per entry, with a correct xref table */
  static byte[] pdf(List<List<String>> pages) {
    List<String> objs = new ArrayList<>();
    StringBuilder kids = new StringBuilder();
    for (int i = 0; i < pages.size(); i++) kids.append(4+2*i).append(" 0 R ");
    objs.add("<< /Type /Catalog /Pages 2 0 R >>");
    objs.add("<< /Type /Pages /Kids ["+kids+"] /Count "+pages.size()+" >>");
    objs.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
    for (List<String> lines : pages) {
      StringBuilder c = new StringBuilder("BT /F1 18 Tf 24 TL 56 800 Td");
      for (String l : lines)
        c.append(" (").append(l.replaceAll("[^\\x20-\\x7e]", "?").replaceAll("([()\\\\])", "\\\\$1")).append(") '");
      c.append(" ET");
      objs.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
               +(objs.size()+2)+" 0 R >>");
      objs.add("<< /Length "+c.length()+" >>\nstream\n"+c+"\nendstream");
    }
    StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
    int[] offsets = new int[objs.size()];
    for (int i = 0; i < objs.size(); i++) {
      offsets[i] = pdf.length();
      pdf.append(i+1).append(" 0 obj\n").append(objs.get(i)).append("\nendobj\n");
    }
    int xref = pdf.length();
    pdf.append("xref\n0 ").append(objs.size()+1).append("\n0000000000 65535 f \n");
    for (int o : offsets) pdf.append(String.format("%010d 00000 n \n", o));
    pdf.append("trailer\n<< /Size ").append(objs.size()+1).append(" /Root 1 0 R >>\nstartxref\n")
       .append(xref).append("\n%%EOF\n");
    return pdf.toString().getBytes(StandardCharsets.US_ASCII);
  }
}
