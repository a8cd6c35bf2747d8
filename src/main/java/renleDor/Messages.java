package renleDor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Hashtable;

/**
 * The applet's texts in the user's language, read once from the web application's
 * appletmessages servlet, which answers lines "RenleDor.<key> = <value>".
 */
public class Messages {
	private static final String SERVLET = "appletmessages";
	private static final String SECTION = "RenleDor.";

	private Hashtable messages = new Hashtable();

	public Messages(String codeBase, String sessionId) {
		try {
			URL url = new URL(codeBase + SERVLET + "?sessionIdValue=" + sessionId);
			BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
			String line;
			while ((line = br.readLine()) != null) {
				int i = line.indexOf(" = ");
				// Only lines with the section prefix and a " = " count. The key lies between the
				// prefix and the first " = ", and the value is everything after it, so a value may
				// itself contain " = ".
				if (line.startsWith(SECTION) && i > 0)
					messages.put(line.substring(SECTION.length(), i), line.substring(i + 3));
			}
			br.close();
		} catch (IOException e) {
			// A failed read keeps the texts read so far, and getMessage shows the key for any text
			// that is missing.
			System.out.println("Messages: " + e.toString());
		}
	}

	/** the text for key, or the key itself when the server sent none */
	public String getMessage(String key) {
		String msg = (String) messages.get(key);
		return msg != null ? msg : key;
	}
}
