/*
 * Runs the language-file compare tool on two properties files and reads the report it writes. The
 * report is expected to have one section per file, each listing the keys that file lacks with the
 * other file's text between "##" marks. Comparing a file with itself yields the up-to-date
 * message.
 */
package msg;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/** The language-file compare tool lists the texts each file lacks. */
public class DiffTest {

  static String diff(File a, File b) throws Exception {
    // The report is written next to the first file, and is read as ISO-8859-1, the encoding the
    // test uses to write the properties files.
    File result = new File(a.getParentFile(), "result.txt");
    Diff.main(new String[] {a.getPath(), b.getPath(), result.getPath()});
    return new String(Files.readAllBytes(result.toPath()), StandardCharsets.ISO_8859_1);
  }

  @Test
  public void listsTheEntriesMissingOnEachSide() throws Exception {
    File dir = Files.createTempDirectory("diff").toFile();
    File en = new File(dir, "texts.properties"), de = new File(dir, "texts_de_DE.properties");
    Files.write(en.toPath(), "# texts\ndradanix.close = Close\ndradanix.open = Open\n".getBytes(StandardCharsets.ISO_8859_1));
    Files.write(de.toPath(), "dradanix.close = Schliessen\ndradanix.help = Hilfe\n".getBytes(StandardCharsets.ISO_8859_1));
    String list = diff(en, de);
    // For example, "open" exists only in the English file, so it must appear under the German
    // section as "##Open##"; "help" exists only in the German file; "close" is in both and must
    // not appear at all.
    int inDe = list.indexOf("#--- Missing messages in " + de.getPath()), inEn = list.indexOf("#--- Missing messages in " + en.getPath());
    assertTrue(list, inDe >= 0 && inDe < list.indexOf("dradanix.open = ##Open##") && list.indexOf("dradanix.open") < inEn
        && inEn < list.indexOf("dradanix.help = ##Hilfe##") && !list.contains("dradanix.close"));
    assertTrue(diff(en, en).contains(">>> Okay, messages are up to date in both lists <<<"));
  }
}
