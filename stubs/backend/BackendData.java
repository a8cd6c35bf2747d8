/*
 * Part of the backend stand-in (see BackendStandIn): NOT the workflow server, only its data model
 * for development and tests. Loaded from the tab-separated files of a data folder
 * (stubs/backend-data), changed in memory by the requests.
 */
package backend;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Users, topics with their items, booklets, history and note, and the small lists (statuses, page
 * contents, forms, actions, hyperlinks) of the backend stand-in.
 */
public class BackendData {

  static class User {
    String name, password, email, company;
    int perm, topicKinds;
  }

  static class Item {
    String id, file, desc, source, anno = "", userTag = "";
    int status, page, content, form, colorTag;
    /** the kept versions 1..versions (0: none kept) and the current one (softproof viewer) */
    int versions, current;
    /** the pageboard scribbles saved last: the scribbled overview image and the scribbling path text */
    byte[] scribbled;
    String scribbles;
  }

  static class Booklet {
    String id, file, pages;
    int form;
    long date, lastDownload = -1;
    /** a booklet made of chosen items (GENERATE_MANUALBOOKLET): their ids; null for the booklet of a form */
    List<String> items;
  }

  /** a slot of a flat plan: its sheet (index into the plan's sheets, -1 none), content kind, pagina and the item put on it */
  static class Slot {
    int sheet, content;
    String pagina, refTopic = "", refItem = "";
  }

  static class Topic {
    int type;
    String name, desc, number;
    /** orders: the group the order belongs to ("" none) */
    String group;
    /** orders: the deadline in unix seconds, 0 none */
    long deadline;
    /** preprint nodes: 0 folder, 1 flat plan, 2 sheet of a flat plan; the folder parameters page range (also of portals) and content kind */
    int nodeKind, content;
    /** the viewer the items open in: 0 the PDF viewer, 1 the softproof viewer */
    int displayMode;
    /** the topic's status (ANtopicObject: 0 unknown, 1 empty, 2 waiting for the user, 3 okay, 4 error, 5 new) */
    int status;
    /** the address of the topic's correction mails ("" none) */
    String cc = "";
    String range = "";
    /** of a flat plan: its slots and its sheet nodes in plan order */
    List<Slot> slots = new ArrayList<>();
    List<Topic> sheets = new ArrayList<>();
    /** preprint nodes: the print plants as GET_PRINTPLANTLIST records, and per user [pages responsible for, revision done] */
    List<Object[]> plants = new ArrayList<>();
    Map<String,String[]> responsibilities = new LinkedHashMap<>();
    int msgTag;
    String msg;
    long created;
    int seq;
    List<Item> items = new ArrayList<>();
    List<Booklet> booklets = new ArrayList<>();
    /** entries [I kind, I unix seconds, S item name, S message, S page number] */
    List<Object[]> history = new ArrayList<>();

    Item item(String id) {
      for (Item it : items) if (it.id.equals(id)) return it;
      return null;
    }

    void log(int kind, Item it, String text) {
      history.add(new Object[] {kind, (int)(System.currentTimeMillis()/1000), it.file, text,
                                it.page > 0 ? ""+it.page : ""});
    }
  }

  Map<String,User> users = new LinkedHashMap<>();
  Map<String,Topic> topics = new LinkedHashMap<>();
  Map<String,List<String[]>> lists = new LinkedHashMap<>();

  BackendData(File dir) throws IOException {
    long now = System.currentTimeMillis()/1000;
    for (String[] f : rows(dir, "users.tsv")) {
      User u = new User();
      u.name = f[0]; u.password = f[1]; u.perm = num(f, 2); u.topicKinds = num(f, 3);
      u.email = col(f, 4); u.company = col(f, 5);
      users.put(u.name, u);
    }
    for (String[] f : rows(dir, "topics.tsv")) {
      Topic t = new Topic();
      t.type = num(f, 0); t.name = f[1]; t.desc = col(f, 2); t.number = col(f, 3); t.created = now;
      t.nodeKind = num(f, 4);
      t.group = col(f, 5);
      t.deadline = num(f, 6) > 0 ? now + num(f, 6)*3600L : 0;
      t.displayMode = num(f, 7);
      t.status = num(f, 8);
      t.cc = col(f, 9);
      t.range = col(f, 10);
      topics.put(t.name, t);
      if (t.nodeKind == 2) topics.get(parent(t.name)).sheets.add(t);
    }
    for (String[] f : rows(dir, "items.tsv")) {
      Topic t = topics.get(f[0]);
      Item it = new Item();
      it.id = f[1]; it.file = f[2]; it.status = num(f, 3); it.page = num(f, 4);
      it.content = num(f, 5); it.form = num(f, 6); it.desc = col(f, 7); it.anno = col(f, 8);
      it.versions = it.current = num(f, 9);
      t.items.add(it);
      t.log(2, it, "registered");
    }
    for (String[] f : rows(dir, "booklets.tsv")) {
      Booklet b = new Booklet();
      b.id = f[1]; b.file = f[2]; b.form = num(f, 3); b.pages = col(f, 4); b.date = now;
      topics.get(f[0]).booklets.add(b);
    }
    for (String[] f : rows(dir, "flatplans.tsv")) {
      Slot sl = new Slot();
      sl.sheet = num(f, 1); sl.content = num(f, 2); sl.pagina = col(f, 3); sl.refTopic = col(f, 4); sl.refItem = col(f, 5);
      topics.get(f[0]).slots.add(sl);
    }
    for (String[] f : rows(dir, "lists.tsv")) {
      lists.computeIfAbsent(f[0], k -> new ArrayList<>()).add(Arrays.copyOfRange(f, 1, f.length));
    }
  }

  List<String[]> list(String name) {
    List<String[]> l = lists.get(name);
    return l != null ? l : new ArrayList<>();
  }

  /** the root of a preprint folder: the topic of kind 2 that none other is a folder of */
  Topic root(Topic t) {
    for (Topic o : topics.values())
      if (o.type == 2 && t.name.startsWith(o.name+"/")) return root(o);
    return t;
  }

  static String parent(String name) {
    return name.substring(0, Math.max(0, name.lastIndexOf('/')));
  }

  private static List<String[]> rows(File dir, String name) throws IOException {
    List<String[]> rows = new ArrayList<>();
    for (String line : Files.readAllLines(new File(dir, name).toPath(), StandardCharsets.UTF_8))
      if (line.trim().length() > 0 && !line.startsWith("#")) rows.add(line.split("\t", -1));
    return rows;
  }

  private static String col(String[] f, int i) {
    return i < f.length ? f[i] : "";
  }

  private static int num(String[] f, int i) {
    return col(f, i).length() > 0 ? Integer.parseInt(col(f, i).trim()) : 0;
  }
}
