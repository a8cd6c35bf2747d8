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
    String id, file, desc, source, anno = "";
    int status, page, content, form;
  }

  static class Booklet {
    String id, file, pages;
    int form;
    long date, lastDownload = -1;
  }

  static class Topic {
    int type;
    String name, desc, number;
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
      topics.put(t.name, t);
    }
    for (String[] f : rows(dir, "items.tsv")) {
      Topic t = topics.get(f[0]);
      Item it = new Item();
      it.id = f[1]; it.file = f[2]; it.status = num(f, 3); it.page = num(f, 4);
      it.content = num(f, 5); it.form = num(f, 6); it.desc = col(f, 7);
      t.items.add(it);
      t.log(2, it, "registered");
    }
    for (String[] f : rows(dir, "booklets.tsv")) {
      Booklet b = new Booklet();
      b.id = f[1]; b.file = f[2]; b.form = num(f, 3); b.pages = col(f, 4); b.date = now;
      topics.get(f[0]).booklets.add(b);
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
