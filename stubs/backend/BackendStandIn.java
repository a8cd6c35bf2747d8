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
import backend.BackendData.Slot;
import backend.BackendData.Topic;
import backend.BackendData.User;

import client_server.SReqObj;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PushbackInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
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
      "GET_ITEMANNOTATIONS:2", "SET_ITEMANNOTATIONS:1", "GET_PAGEFLIPITEMS:1", "COPY_PAGEBOARDFILES:1",
      "SAVE_PAGEBOARDFILES:1", "GET_PRODUCTIONOVERVIEW:1", "GET_FOLDERPARAMETERS:1", "SET_FOLDERPARAMETERS:2",
      "REMOVE_FOLDER:1", "GET_FLATPLAN:1", "SET_FLATPLAN:1", "REMOVE_FLATPLAN:1",
      "COPY_PROFILEDITEM:1", "COPY_PROFILEDITEMVERSION:2", "COPY_ITEMDIFF:2", "COPY_PROFILEDDOUBLEITEM:1",
      "COPY_PROFILEDDOUBLEITEMVERSION:1", "COPY_DOUBLEITEMDIFF:1", "GET_ITEMPIXELCOLOR:2", "SET_CURRENTITEMVERSION:1",
      "SET_DISPLAYPROFILE:1", "SET_DISPLAYCORRECTION:1", "TRANSFORM_COLORS:1", "SEND_REPORTMAIL:1",
      "SET_ITEMTAGS:1", "SET_TOPICPARAMETER:1", "GET_TOPICBOOKLETNAMES:1", "GENERATE_MANUALBOOKLET:1",
      "GET_PRINTPLANTLIST:1", "SET_PRINTPLANTLIST:1", "GET_PAGERESPONSIBILITIES:1", "SET_PAGERESPONSIBILITIES:1",
      "GET_TOPICERRORS:1", "SET_PAGENUMBERS:1" };
    for (String s : served) VERSIONS.put(s.substring(0, s.indexOf(':')), Integer.valueOf(s.substring(s.indexOf(':')+1)));
  }

  private final BackendData data;
  /** the report mails sent (SEND_REPORTMAIL), one line each: the stand-in has no mail host to send them through */
  public final List<String> reportMails = new Vector<>();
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
    // the connection's user, monitor profile and display correction ("on"; "" none)
    String[] user = {"", "", ""};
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
        // the production overview (index 14) covers preprint folders: offered to the users who see them; a user
        // with edit permission administers preprint nodes (12: print plants) and page responsibilities (16)
        return ok(u.perm, u.email, u.company, "", u.topicKinds, true, true, "", 0, 0, 7, false, u.perm == 1 ? 2 : 1, 0,
                  (u.topicKinds & 4) != 0, 0, u.perm == 1 ? 2 : 0, -1, 1, 1, 1);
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
            if (o.type == ty && (ty != 2 || data.root(o) == o)) l.add(topicRec(o, o.desc, u));
        return ok(l.toArray());
      }
      case "GET_SUBTOPICLIST":
        t = topic(r, 2);
        for (Topic o : data.topics.values())
          if (o.type == 2 && o.name.startsWith(t.name+"/")) l.add(topicRec(o, dispPath(t, o), data.users.get(user[0])));
        return v >= 2 ? ok(true, arr(l.toArray())) : ok(l.toArray());
      case "GET_TOPICITEMS":
        t = topic(r, 2);
        for (Item i : t.items) l.add(itemRec(t, i));
        // a flat plan, or a sheet of it, holds the items put on its slots
        for (Slot sl : slots(t)) {
          Topic o = data.topics.get(sl.refTopic);
          if (o != null && o.item(sl.refItem) != null) l.add(itemRec(o, o.item(sl.refItem)));
        }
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
        // an uploaded item is its uploaded file
        if (it.source != null && new File(it.source).isFile())
          return ok(write(new File(str(r, 5), safe(it.id)+"_"+safe(it.file)), Files.readAllBytes(new File(it.source).toPath())));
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
        for (Item i : t.items) if (b.items != null ? b.items.contains(i.id) : i.form == b.form) pages.addAll(pdfPages(t, i));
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
      case "COPY_PROFILEDITEM":
      case "COPY_PROFILEDITEMVERSION":
      case "COPY_ITEMDIFF":
      case "COPY_PROFILEDDOUBLEITEM":
      case "COPY_PROFILEDDOUBLEITEMVERSION":
      case "COPY_DOUBLEITEMDIFF":
        return proof(r, user);
      case "GET_ITEMPIXELCOLOR": {
        // [T, ty, id, (v2: A[major, minor]), I x, I y, I radius]: the mean colour around a point of the
        // page as proofed, as ink [c, m, y, k] in per cent and as monitor colour [r, g, b]
        t = topic(r, 2);
        it = item(t, str(r, 4));
        int n = r.getArrayLen(), x = r.getIntElement(n-3), y = r.getIntElement(n-2), rad = r.getIntElement(n-1);
        BufferedImage img = page(t, it, v >= 2 ? r.getElement(5).getIntElement(0) : -1, 2);
        if (x < 0 || y < 0 || x >= img.getWidth() || y >= img.getHeight()) throw new Fail(4, "point "+x+","+y+" is off the page");
        long[] sum = new long[4];
        for (int i = Math.max(0, x-rad); i <= Math.min(img.getWidth()-1, x+rad); i++)
          for (int j = Math.max(0, y-rad); j <= Math.min(img.getHeight()-1, y+rad); j++) {
            int p = img.getRGB(i, j);
            sum[0] += p >> 16 & 255; sum[1] += p >> 8 & 255; sum[2] += p & 255; sum[3]++;
          }
        int rgb = (int)(sum[0]/sum[3]) << 16 | (int)(sum[1]/sum[3]) << 8 | (int)(sum[2]/sum[3]);
        for (float c : cmyk(rgb)) l.add(Math.round(c*100));
        return ok(arr(l.toArray()), arr(rgb >> 16, rgb >> 8 & 255, rgb & 255));
      }
      case "SET_CURRENTITEMVERSION": {
        // [T, ty, id, A[major, minor]]: answered with the item's record
        t = topic(r, 2);
        it = item(t, str(r, 4));
        int major = r.getElement(5).getIntElement(0);
        if (major < 1 || major > it.versions) throw new Fail(4, "item "+it.id+" has no version "+major);
        it.current = major;
        t.log(3, it, "version "+major+" made current by "+user[0]);
        return ok(itemRec(t, it));
      }
      case "SET_DISPLAYPROFILE": {
        // [S monitor profile, a file on the web host; "" none]: the proofs of this connection are made for it
        String path = str(r, 2);
        if (path.length() > 0) {
          File f = new File(path);
          if (!f.isFile()) throw new Fail(108, "cannot fetch the profile "+path);
          ICC_Profile p;
          try {
            p = ICC_Profile.getInstance(Files.readAllBytes(f.toPath()));
          } catch (IllegalArgumentException e) {
            throw new Fail(117, "cannot open the profile "+path);
          }
          if (p.getColorSpaceType() != ColorSpace.TYPE_RGB) throw new Fail(118, path+" is no RGB profile");
          // its name: the text of its description tag (ICC v2 'desc': length at 8, text at 12), else the file's
          byte[] d = p.getData(ICC_Profile.icSigProfileDescriptionTag);
          path = d != null && d.length > 12 && new String(d, 0, 4, ENC).equals("desc")
                 ? new String(d, 12, Math.min(d.length-12, ByteBuffer.wrap(d, 8, 4).getInt())-1, ENC) : f.getName();
        }
        user[1] = path;
        return ok();
      }
      case "SET_DISPLAYCORRECTION":
        // eight doubles (white temperature, white green/purple, hue and chroma of red, green and blue), all 0: none
        user[2] = "";
        for (int i = 2; i < 10; i++) if (r.getDoubleElement(i) != 0) user[2] = "on";
        return ok();
      case "TRANSFORM_COLORS": {
        // [D print profile, D monitor profile, A[A[c, m, y, k]]] (0-255, 255: no ink) -> [A[A[r, g, b]]]
        for (int i = 2; i <= 3; i++) if (data(r.getElement(i)).length == 0) throw new Fail(117, "a profile is empty");
        SReqObj a = r.getElement(4);
        for (int i = 0; i < a.getArrayLen(); i++) {
          SReqObj c = a.getElement(i);
          int k = c.getIntElement(3);
          l.add(arr(c.getIntElement(0)*k/255, c.getIntElement(1)*k/255, c.getIntElement(2)*k/255));
        }
        return ok(arr(l.toArray()));
      }
      case "SEND_REPORTMAIL": {
        // [I mode (0 calibration, 1 validation), S company, S user, S host, I display, I date, A[A[S name, D data]]]
        SReqObj a = r.getElement(8);
        List<String> files = new ArrayList<>();
        for (int i = 0; i < a.getArrayLen(); i++)
          files.add(a.getElement(i).getStringElement(0)+" ("+data(a.getElement(i).getElement(1)).length+" bytes)");
        reportMails.add((r.getIntElement(2) == 0 ? "calibration" : "validation")+" report of "+str(r, 4)+" ("+str(r, 3)
                        +"), host "+str(r, 5)+", display "+r.getIntElement(6)+": "+String.join(", ", files));
        return ok();
      }
      case "SET_ITEMTAGS": {
        // per item [S id, I colour tag, S user name tag]
        t = topic(r, 2);
        SReqObj a = r.getElement(4);
        for (int i = 0; i < a.getArrayLen(); i++) {
          SReqObj e = a.getElement(i);
          it = item(t, e.getStringElement(0));
          it.colorTag = e.getIntElement(1);
          it.userTag = e.getStringElement(2) == null ? "" : e.getStringElement(2);
        }
        return ok();
      }
      case "SET_TOPICPARAMETER":
        // parameter 19: the deadline (unix seconds)
        t = topic(r, 2);
        if (r.getIntElement(4) != 19) throw new Fail(4, "unknown topic parameter "+r.getIntElement(4));
        t.deadline = r.getIntElement(5);
        return ok();
      case "GET_TOPICBOOKLETNAMES":
        // the booklet sets a manual booklet can be made for
        topic(r, 2);
        for (String[] s : data.list("bookletset")) l.add(s[0]);
        return ok(arr(l.toArray()));
      case "GENERATE_MANUALBOOKLET": {
        // [set, name addon, A[item ids]]: a new booklet of these items
        t = topic(r, 2);
        Booklet b = new Booklet();
        b.id = "m"+(++t.seq);
        b.file = safe(str(r, 4)+"_"+str(r, 5))+".pdf";
        b.items = strs(r.getElement(6));
        b.form = -1;
        b.date = System.currentTimeMillis()/1000;
        List<String> nums = new ArrayList<>();
        for (String id : b.items) nums.add(item(t, id).page > 0 ? ""+item(t, id).page : item(t, id).file);
        b.pages = String.join(",", nums);
        t.booklets.add(b);
        t.history.add(new Object[] {3, (int)b.date, b.file, "booklet made by "+user[0], ""});
        return ok();
      }
      case "GET_FOLDERPARAMETERS": {
        // [display name], [page range], [numbering scheme, schemes], [ftp sites, choice], [content kind],
        // [visibility: every company with its users]
        t = topic(str(r, 2), 2);
        Map<String,List<Object>> companies = new LinkedHashMap<>();
        for (User u : data.users.values()) companies.computeIfAbsent(u.company, c -> new ArrayList<>()).add(arr(u.name, true));
        for (Map.Entry<String,List<Object>> c : companies.entrySet()) l.add(arr(c.getKey(), true, arr(c.getValue().toArray())));
        return ok(arr(true, dispName(t)), arr(t.nodeKind == 0, t.nodeKind == 2 ? "1-"+slots(t).size() : t.range),
                  arr(false, "", arr()), arr(false, arr(), arr()), arr(true, t.content), arr(false, arr(l.toArray())));
      }
      case "SET_FOLDERPARAMETERS": {
        // with a sub folder name a new node below the topic (for sheets "<autoSheetNumber>" names it, the topic
        // is the flat plan or a sheet the new one goes before (position 0) or behind), else the topic's changes
        t = topic(str(r, 2), 2);
        SReqObj p = r.getElement(4);
        String sub = str(r, 3), disp = p.getStringElement(0);
        if (sub == null || sub.length() == 0) {
          if (disp != null && disp.length() > 0) t.desc = disp;
          if (p.getStringElement(1) != null) t.range = p.getStringElement(1);
          t.content = p.getIntElement(5);
          // a sheet's pages take its content kind
          if (t.nodeKind == 2) for (Slot sl : slots(t)) sl.content = t.content;
          return ok();
        }
        int pages = p.getIntElement(4);
        Topic plan = t.nodeKind == 2 ? data.topics.get(BackendData.parent(t.name)) : t;
        boolean sheet = pages > 0 && plan.nodeKind == 1;
        if (sub.equals("<autoSheetNumber>")) sub = "Sheet"+(plan.sheets.size()+1);
        if (!sheet && t.nodeKind != 0) throw new Fail(5, "no folder can be made in "+t.name);
        Topic n = new Topic();
        n.type = 2;
        n.name = (sheet ? plan : t).name+"/"+sub;
        if (data.topics.containsKey(n.name)) throw new Fail(6, n.name+" exists");
        n.desc = disp != null && disp.length() > 0 ? disp : sub;
        n.number = "";
        n.group = "";
        n.range = p.getStringElement(1) == null ? "" : p.getStringElement(1);
        n.content = p.getIntElement(5);
        n.created = System.currentTimeMillis()/1000;
        data.topics.put(n.name, n);
        if (sheet) {
          n.nodeKind = 2;
          int at = t == plan ? plan.sheets.size() : plan.sheets.indexOf(t)+(v >= 2 && r.getIntElement(5) == 0 ? 0 : 1);
          int slot = 0;
          while (slot < plan.slots.size() && plan.slots.get(slot).sheet < at) slot++;
          for (Slot sl : plan.slots) if (sl.sheet >= at) sl.sheet++;
          for (int i = 0; i < pages; i++) {
            Slot sl = new Slot();
            sl.sheet = at;
            sl.content = n.content;
            plan.slots.add(slot+i, sl);
          }
          plan.sheets.add(at, n);
          renumber(plan);
        }
        return ok();
      }
      case "REMOVE_FOLDER": {
        // a node with everything below it; a sheet takes its slots out of its flat plan
        t = topic(str(r, 2), 2);
        if (data.root(t) == t) throw new Fail(5, "the root "+t.name+" cannot be removed");
        if (t.nodeKind == 2) {
          Topic plan = data.topics.get(BackendData.parent(t.name));
          int at = plan.sheets.indexOf(t);
          plan.slots.removeIf(sl -> sl.sheet == at);
          for (Slot sl : plan.slots) if (sl.sheet > at) sl.sheet--;
          plan.sheets.remove(t);
          renumber(plan);
        }
        String gone = t.name;
        data.topics.keySet().removeIf(k -> k.equals(gone) || k.startsWith(gone+"/"));
        return ok();
      }
      case "GET_FLATPLAN": {
        // [display name, folder, sheet (none: -1), sheet count, automatic], sheets [index, name], slots
        // [index, sheet, content kind, pagina, topic, item, sheet side, passed down, item name, inactive]; a sheet
        // is answered with its plan and its index
        t = topic(str(r, 2), 2);
        Topic plan = t.nodeKind == 2 ? data.topics.get(BackendData.parent(t.name)) : plan(t.name);
        List<Object> sheets = new ArrayList<>();
        for (Topic sh : plan.sheets) sheets.add(arr(sheets.size(), dispName(sh)));
        for (Slot sl : plan.slots)
          l.add(arr(l.size(), sl.sheet, sl.content, sl.pagina, sl.refTopic, sl.refItem, l.size() % 2, false, sl.refItem, false));
        return ok(arr(dispName(plan), BackendData.parent(plan.name), plan.sheets.indexOf(t), plan.sheets.size(), false),
                  arr(sheets.toArray()), arr(l.toArray()));
      }
      case "SET_FLATPLAN": {
        // the slots [index, topic, item, pagina, sheet, content kind] of a plan; an unknown plan is made
        // in the preprint folder its name lies in
        t = data.topics.get(str(r, 2));
        if (t == null) {
          Topic folder = topic(BackendData.parent(str(r, 2)), 2);
          if (folder.nodeKind != 0) throw new Fail(5, "no flat plan can be made in "+folder.name);
          t = new Topic();
          t.type = 2;
          t.nodeKind = 1;
          t.name = str(r, 2);
          t.desc = "";
          t.number = "";
          t.group = "";
          t.created = System.currentTimeMillis()/1000;
          data.topics.put(t.name, t);
        }
        plan(t.name).slots.clear();
        SReqObj a = r.getElement(3);
        for (int i = 0; i < a.getArrayLen(); i++) {
          SReqObj e = a.getElement(i);
          Slot sl = new Slot();
          sl.refTopic = e.getStringElement(1);
          sl.refItem = e.getStringElement(2);
          sl.pagina = e.getStringElement(3);
          sl.sheet = e.getIntElement(4);
          sl.content = e.getIntElement(5);
          t.slots.add(Math.min(e.getIntElement(0), t.slots.size()), sl);
        }
        return ok();
      }
      case "REMOVE_FLATPLAN": {
        String gone = plan(str(r, 2)).name;
        data.topics.keySet().removeIf(k -> k.equals(gone) || k.startsWith(gone+"/"));
        return ok();
      }
      case "GET_PRODUCTIONOVERVIEW": {
        // per period [from, to, with finished]: the production nodes of the kind asked for whose
        // deadline falls into it; a node is finished when all its planned pages are there and Okay
        User u = user(str(r, 3));
        int ty = r.getIntElement(2);
        SReqObj periods = r.getElement(5);
        for (int p = 0; p < periods.getArrayLen(); p++) {
          SReqObj per = periods.getElement(p);
          List<Object> entries = new ArrayList<>();
          for (String[] s : data.list("production")) {
            t = data.topics.get(s[0]);
            if (t == null || t.type != ty || (u.topicKinds & (1 << ty)) == 0) continue;
            int deadline = (int)(t.created + Integer.parseInt(s[4])*3600L), planned = Integer.parseInt(s[5]), passed = 0;
            for (Item i : t.items) if (i.status == 1) passed++;
            boolean finished = planned > 0 && t.items.size() == planned && passed == planned;
            if (deadline >= per.getIntElement(0) && deadline <= per.getIntElement(1) && (per.getBoolElement(2) || !finished))
              entries.add(arr(t.name.substring(t.name.lastIndexOf('/')+1), s[1], s[2], Integer.valueOf(s[3]), deadline,
                              planned, t.items.size(), passed, -1, t.name, entries.size()));
          }
          l.add(arr(entries.toArray()));
        }
        return ok(arr(l.toArray()));
      }
      case "GET_PAGEFLIPITEMS":
        // [form, group] -> item records as GET_TOPICITEMS; form 0 (the first form info) stands for all
        // forms; the model keeps no page groups, so the group description does not narrow the list
        t = topic(r, 2);
        for (Item i : t.items)
          if (r.getIntElement(4) <= 0 || i.form == r.getIntElement(4)) l.add(itemRec(t, i));
        return ok(arr(l.toArray()));
      case "COPY_PAGEBOARDFILES": {
        // [A[ids], destdir, kinds] -> per id A[id, overview, scribbled overview, scribbling path], the files
        // written into destdir; kinds (bits, see ANclient.copyPageboardFiles): 0 overview, 1 scribbled
        // overview (the plain one while nothing was saved), 2 scribbling path; an unknown id or a kind
        // not at hand gets an empty name
        t = topic(r, 2);
        File dest = new File(str(r, 5));
        int kinds = r.getIntElement(6);
        for (String id : strs(r.getElement(4))) {
          it = t.item(id);
          String[] names = {"", "", ""};
          if (it != null) {
            String ovw = safe(id)+"_ovw.png";
            if ((kinds & 1) != 0 || ((kinds & 2) != 0 && it.scribbled == null))
              png(new File(dest, ovw), rgb(data.list("status."+t.type), it.status), 1);
            if ((kinds & 1) != 0) names[0] = ovw;
            if ((kinds & 2) != 0) names[1] = it.scribbled == null ? ovw : write(new File(dest, safe(id)+"_scribbled.jpg"), it.scribbled);
            if ((kinds & 4) != 0 && it.scribbles != null)
              names[2] = write(new File(dest, safe(id)+"_scribbles.path"), it.scribbles.getBytes(StandardCharsets.UTF_8));
          }
          l.add(arr(id, names[0], names[1], names[2]));
        }
        return ok(l.toArray());
      }
      case "SAVE_PAGEBOARDFILES": {
        // [A[A[id, scribbled overview file, scribbling path file]]]: files on the web host, kept by the item
        t = topic(r, 2);
        SReqObj a = r.getElement(4);
        for (int i = 0; i < a.getArrayLen(); i++) {
          SReqObj e = a.getElement(i);
          it = item(t, e.getStringElement(0));
          File img = new File(e.getStringElement(1)), path = new File(e.getStringElement(2));
          if (!img.isFile() || !path.isFile()) throw new Fail(2, "scribbling files of "+it.id+" not found");
          it.scribbled = Files.readAllBytes(img.toPath());
          it.scribbles = new String(Files.readAllBytes(path.toPath()), StandardCharsets.UTF_8);
          t.log(3, it, "scribbles saved by "+user[0]);
        }
        return ok();
      }
      case "GET_PRINTPLANTLIST":
        t = topic(r, 2);
        for (Object[] p : t.plants) l.add(arr(p));
        return ok(l.toArray());
      case "SET_PRINTPLANTLIST": {
        // per plant [S name, I op (0 add, 1 change), I method, then for FTP (2) S server, S directory, S user,
        // S password, I submode, else I transfer mode, S directory, S async tmp directory]; a plant of the same
        // name is replaced, and the plant is kept as its GET_PRINTPLANTLIST record (without the op)
        t = topic(r, 2);
        SReqObj a = r.getElement(4);
        for (int i = 0; i < a.getArrayLen(); i++) {
          SReqObj e = a.getElement(i);
          Object[] p = e.getIntElement(2) == 2
              ? new Object[] {e.getStringElement(0), 2, e.getStringElement(3), e.getStringElement(4),
                              e.getStringElement(5), e.getStringElement(6), e.getIntElement(7)}
              : new Object[] {e.getStringElement(0), e.getIntElement(2), e.getIntElement(3), e.getStringElement(4),
                              e.getStringElement(5)};
          int at = 0;
          while (at < t.plants.size() && !t.plants.get(at)[0].equals(p[0])) at++;
          if (at < t.plants.size()) t.plants.set(at, p);
          else t.plants.add(p);
        }
        return ok();
      }
      case "GET_PAGERESPONSIBILITIES": {
        // [S page range, A[A[S user, S pages responsible for, S revision done for]], S page numbers there]:
        // a row for every user who sees preprint folders; the range is the node's, else 1 to its last page
        t = topic(r, 2);
        int last = 0;
        List<String> there = new ArrayList<>();
        for (Item i : t.items)
          if (i.page > 0) {
            there.add(""+i.page);
            last = Math.max(last, i.page);
          }
        for (User u : data.users.values())
          if ((u.topicKinds & 4) != 0) {
            String[] pr = t.responsibilities.getOrDefault(u.name, new String[] {"", ""});
            l.add(arr(u.name, pr[0], pr[1]));
          }
        return ok(t.range.length() > 0 ? t.range : last > 0 ? "1-"+last : "", arr(l.toArray()), String.join(",", there));
      }
      case "SET_PAGERESPONSIBILITIES": {
        // per user [S user, S pages responsible for, S old revision done, S new revision done]
        t = topic(r, 2);
        SReqObj a = r.getElement(4);
        for (int i = 0; i < a.getArrayLen(); i++) {
          SReqObj e = a.getElement(i);
          user(e.getStringElement(0));
          t.responsibilities.put(e.getStringElement(0), new String[] {e.getStringElement(1), e.getStringElement(3)});
        }
        return ok();
      }
      case "GET_TOPICERRORS": {
        // [A[A[S column, S description]], A[A[I date, S file, S page, A[A[B failed, I date] per check]]]]: the
        // columns date, file and page, then the checks that items of the topic failed (list "checkerror"), a
        // line per item that failed one; no columns when none did
        t = topic(r, 2);
        List<String[]> failed = new ArrayList<>();
        List<String> checks = new ArrayList<>();
        for (String[] e : data.list("checkerror"))
          if (e[0].equals(t.name)) {
            failed.add(e);
            if (!checks.contains(e[2])) checks.add(e[2]);
          }
        if (checks.isEmpty()) return ok(arr(), arr());
        List<Object> cols = new ArrayList<>();
        cols.add(arr("Date", "date of the check"));
        cols.add(arr("File", "file name"));
        cols.add(arr("Page", "page number"));
        for (String c : checks) cols.add(arr(c, c+" check"));
        for (Item i : t.items) {
          Object[] marks = new Object[checks.size()];
          boolean any = false;
          for (int c = 0; c < marks.length; c++) {
            boolean f = false;
            for (String[] e : failed) f |= e[1].equals(i.id) && e[2].equals(checks.get(c));
            any |= f;
            marks[c] = arr(f, (int)t.created);
          }
          if (any) l.add(arr((int)t.created, i.file, i.page > 0 ? ""+i.page : "", arr(marks)));
        }
        return ok(arr(cols.toArray()), arr(l.toArray()));
      }
      case "SET_PAGENUMBERS": {
        // per item [S id, I page number, B multipage]
        t = topic(r, 2);
        SReqObj a = r.getElement(4);
        for (int i = 0; i < a.getArrayLen(); i++) {
          it = item(t, a.getElement(i).getStringElement(0));
          it.page = a.getElement(i).getIntElement(1);
          t.log(3, it, "page number set to "+it.page+" by "+user[0]);
        }
        return ok();
      }
    }
    throw new Fail(1, "request "+name+" is not served by the backend stand-in");
  }

  // ------------------------------------------------------------------ softproof

  /**
   * The copy requests of the softproof viewer: [T, ty, then per page (one, or two for a double page) its id
   * ("" none) followed by no, one or two versions (I major or A[major, minor]; none or below 1: the current
   * one; two: their difference), S destdir, I channel mask]. A new folder in destdir gets the pages as
   * proofed, in high and low resolution (JPEG: highres-&lt;mask&gt;.jpg, lowres-&lt;mask&gt;.jpg), and their info.txt;
   * the answer is [S folder, S annotations, B blocked, B versioned]. The info's TIMESTAMP is the date of the first
   * page's version shown.
   */
  private SReqObj proof(SReqObj r, String[] conn) throws Fail, IOException {
    Topic t = topic(r, 2);
    int n = r.getArrayLen(), mask = r.getIntElement(n-1);
    List<Item> items = new ArrayList<>();
    List<List<Integer>> versions = new ArrayList<>();
    String name = "proof";
    for (int i = 4; i < n-2; i++) {
      SReqObj e = r.getElement(i);
      if (e.getType() == SReqObj.stringType) {
        items.add(str(r, i).length() == 0 ? null : item(t, str(r, i)));
        versions.add(new ArrayList<>());
        name += "_"+(str(r, i).length() == 0 ? "blank" : safe(str(r, i)));
      } else {
        int major = e.getType() == SReqObj.arrayType ? e.getIntElement(0) : r.getIntElement(i);
        versions.get(versions.size()-1).add(major);
        name += "-v"+major;
      }
    }
    File dir = new File(str(r, n-2), name);
    dir.mkdirs();
    String trim = "";
    for (int s = 1; s <= 2; s++) {
      BufferedImage img = new BufferedImage(105*s*items.size(), 148*s, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = img.createGraphics();
      for (int p = 0; p < items.size(); p++) {
        List<Integer> vs = versions.get(p);
        BufferedImage pg = page(t, items.get(p), vs.isEmpty() ? -1 : vs.get(0), s);
        if (vs.size() > 1) {
          // the difference: unchanged pixels faded, changed ones red
          BufferedImage other = page(t, items.get(p), vs.get(1), s);
          for (int x = 0; x < pg.getWidth(); x++)
            for (int y = 0; y < pg.getHeight(); y++)
              pg.setRGB(x, y, pg.getRGB(x, y) == other.getRGB(x, y) ? (pg.getRGB(x, y) >> 1 & 0x7F7F7F) + 0x808080 : 0xFF0000);
        }
        g.drawImage(pg, p*105*s, 0, null);
        if (s == 2) trim += " "+(double)p/items.size()+" 0 "+(double)(p+1)/items.size()+" 1";
      }
      g.dispose();
      if ((mask & 15) != 15)
        for (int x = 0; x < img.getWidth(); x++)
          for (int y = 0; y < img.getHeight(); y++) {
            float[] c = cmyk(img.getRGB(x, y));
            for (int k = 0; k < 4; k++) if ((mask & 1 << k) == 0) c[k] = 0;
            img.setRGB(x, y, new Color((1-c[0])*(1-c[3]), (1-c[1])*(1-c[3]), (1-c[2])*(1-c[3])).getRGB());
          }
      ImageIO.write(img, "jpg", new File(dir, (s == 2 ? "highres-" : "lowres-")+mask+".jpg"));
      if (s == 2)
        write(new File(dir, "info.txt"), ("PIXEL_X="+img.getWidth()+"\nPIXEL_Y="+img.getHeight()+"\nSIZECM_X="+img.getWidth()/10.0
          +"\nSIZECM_Y="+img.getHeight()/10.0+"\nCHANNELS=4\nCOLORNAMES=Cyan,Magenta,Yellow,Black\nCMYK_APPROX_CHANNEL_0=100 0 0 0"
          +"\nCMYK_APPROX_CHANNEL_1=0 100 0 0\nCMYK_APPROX_CHANNEL_2=0 0 100 0\nCMYK_APPROX_CHANNEL_3=0 0 0 100\nTRIMBOX="+trim.trim()
          +"\nPRINTPROFILENAME=FOGRA39\nPAPERNAME=coated\nDISPLAYPROFILENAME="+(conn[1].length() > 0 ? conn[1] : "sRGB")
          +"\nRENDERINGINTENT=relative colorimetric\nTIMESTAMP="+versionDate(t, items.get(0), versions.get(0))+"\nIMGSUFFIX=.jpg\nOVWSUFFIX=.jpg"
          +"\nCORRECTION_PROFILE_USED="+(conn[2].length() > 0)+"\n").getBytes(ENC));
    }
    Item first = items.get(0);
    return ok(name, first == null || first.anno.length() == 0 ? "[]" : first.anno, false, first != null && first.versions > 0);
  }

  /** a page as the proofs show it: the item's overview at a version (below 1: the current one); no item: a blank sheet */
  private BufferedImage page(Topic t, Item it, int major, int scale) throws Fail {
    if (it == null) {
      BufferedImage img = new BufferedImage(105*scale, 148*scale, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = img.createGraphics();
      g.setColor(Color.WHITE);
      g.fillRect(0, 0, img.getWidth(), img.getHeight());
      g.dispose();
      return img;
    }
    if (major > Math.max(1, it.versions)) throw new Fail(4, "item "+it.id+" has no version "+major);
    return page(rgb(data.list("status."+t.type), it.status), scale, major < 1 ? it.current : major);
  }

  /** the ink of a monitor colour by plain separation: c, m, y, k from 0 to 1 */
  private static float[] cmyk(int rgb) {
    float r = (rgb >> 16 & 255)/255f, g = (rgb >> 8 & 255)/255f, b = (rgb & 255)/255f, k = 1-Math.max(r, Math.max(g, b));
    return k >= 1 ? new float[] {0, 0, 0, 1} : new float[] {(1-r-k)/(1-k), (1-g-k)/(1-k), (1-b-k)/(1-k), k};
  }

  /** the bytes of a data element, from its wire form: type char, length, bytes */
  private static byte[] data(SReqObj d) throws IOException {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    d.send(new DataOutputStream(b));
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(b.toByteArray()));
    in.readByte();
    byte[] a = new byte[in.readInt()];
    in.readFully(a);
    return a;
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

  private Topic plan(String name) throws Fail {
    Topic t = topic(name, 2);
    if (t.nodeKind != 1) throw new Fail(2, name+" is no flat plan");
    return t;
  }

  /** a preprint node's name: its description, else the last part of its path */
  private static String dispName(Topic t) {
    return t.desc.length() > 0 ? t.desc : t.name.substring(t.name.lastIndexOf('/')+1);
  }

  /** the names of the nodes on the way from a folder down to a node below it, "/" between them (the tree's labels) */
  private String dispPath(Topic folder, Topic t) {
    String up = BackendData.parent(t.name);
    return (up.equals(folder.name) ? "" : dispPath(folder, data.topics.get(up))+"/")+dispName(t);
  }

  /** the slots of a node: of a flat plan its own, of a sheet those of its plan that lie on it */
  private List<Slot> slots(Topic t) {
    if (t.nodeKind != 2) return t.slots;
    Topic plan = data.topics.get(BackendData.parent(t.name));
    int at = plan.sheets.indexOf(t);
    List<Slot> l = new ArrayList<>();
    for (Slot sl : plan.slots) if (sl.sheet == at) l.add(sl);
    return l;
  }

  /** after sheets came or went the plan's pages run from 1 again */
  private static void renumber(Topic plan) {
    for (int i = 0; i < plan.slots.size(); i++) plan.slots.get(i).pagina = ""+(i+1);
  }

  private Item item(Topic t, String id) throws Fail {
    Item it = t.item(id);
    // a flat plan's (or sheet's) items are those put on its slots
    for (Slot sl : slots(t))
      if (it == null && sl.refItem.equals(id) && data.topics.containsKey(sl.refTopic)) it = data.topics.get(sl.refTopic).item(id);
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

  /**
   * topic record of GET_TOPICLIST / GET_SUBTOPICLIST, indexes 0-43 (see ANclient.getTopicInfos); preprint nodes have
   * page responsibilities and, for a user with edit permission, are editable (22): their parameters, their removal
   * unless a root, and new nodes in a folder or flat plan (24: web-editable bits)
   */
  private SReqObj topicRec(Topic t, String desc, User u) {
    Object[] actions = data.list("topicaction").stream().map(a -> a[0]).toArray();
    boolean edit = t.type == 2 && u != null && u.perm == 1;
    return arr(t.name, desc, t.type == 2 ? 7 : 3, t.cc, "", !t.booklets.isEmpty(), 0, "", t.displayMode == 1, "", t.displayMode, t.number, "", 1,
               arr(-1, -1, -1), t.deadline > 0 ? (int)t.deadline : -1, -1, true, t.nodeKind > 0, 0, -1, -1, edit ? 2 : 0,
               t.type == 2 ? t.nodeKind : -1, edit ? 1 | (data.root(t) == t ? 0 : 2) | (t.nodeKind < 2 ? 4 : 0) : 0, t.group,
               (int)t.created, arr(actions),
               t.type == 2, -1, data.list("form").size()-1, "", arr(), false, "", t.range, t.type == 3, t.status,
               true, -1, false, true, false, true);
  }

  /** item record of GET_TOPICITEMS, indexes 0-43 (see ANclient.getTopicItem); the page numbers of portal items are set by hand (38) */
  private SReqObj itemRec(Topic t, Item it) {
    Object[] actions = data.list("itemaction").stream().map(a -> a[0]).toArray();
    int allowed = (1 << data.list("status."+t.type).size()) - 1;
    boolean annotated = it.anno.length() > 0 && !it.anno.equals("[]");
    return arr(it.id, it.file, it.status, 1, true, annotated ? 1 : 0, (int)t.created, allowed, arr(actions),
               arr(), arr(), it.page > 0 ? it.page : -1, 1, -1, 1, it.versions > 0 ? it.current : 1, false, false,
               it.versions > 0 ? ""+it.current : "1", versions(t, it), arr(),
               it.page-1, it.page > 0 ? ""+it.page : "", it.content, it.desc, -1, -1, false, false, 0, -1, -1, arr(),
               false, "", "", -1, it.versions > 1, t.type == 3, 1, false, it.colorTag, false, it.userTag);
  }

  /** the item's versions as records [A[major, minor], I date, B cached, S display name]; version v is v seconds younger than its topic */
  private static SReqObj versions(Topic t, Item it) {
    List<Object> l = new ArrayList<>();
    for (int v = 1; v <= it.versions; v++) l.add(arr(arr(v, 0), (int)t.created+v, true, v+".0"));
    return arr(l.toArray());
  }

  /** the date of the item's version shown in a proof (none or below 1: the current one); no item: the topic's */
  private static long versionDate(Topic t, Item it, List<Integer> shown) {
    return it == null ? t.created : t.created+(shown.isEmpty() || shown.get(0) < 1 ? it.current : shown.get(0));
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
    ImageIO.write(page(rgb, scale, 0), "png", f);
  }

  /** that image of a version of the page (from 1; 0 the plain overview): the text bars differ */
  private static BufferedImage page(int rgb, int scale, int version) {
    BufferedImage img = new BufferedImage(105*scale, 148*scale, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, img.getWidth(), img.getHeight());
    g.setColor(new Color(rgb));
    g.fillRect(0, 0, img.getWidth(), 16*scale);
    g.setColor(Color.LIGHT_GRAY);
    for (int y = 26; y < 140; y += 9) g.fillRect(10*scale, y*scale, (85 - (y*7 + version*11) % 30)*scale, 4*scale);
    g.setColor(Color.GRAY);
    g.drawRect(0, 0, img.getWidth()-1, img.getHeight()-1);
    g.dispose();
    return img;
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
