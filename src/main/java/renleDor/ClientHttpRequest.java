package renleDor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Random;

/**
 * POSTs a multipart/form-data request over HttpURLConnection: each setParameter writes its part
 * at once, post() closes the body and returns the server's answer.
 */
public class ClientHttpRequest {
	private static final String CRLF = "\r\n";

	private HttpURLConnection connection;
	private OutputStream os = null;
	/**
	 * The & Long.MAX_VALUE clears the sign bit, so the base-36 text never starts with '-'.
	 */
	private String boundary = "----------" + Long.toString(new Random().nextLong() & Long.MAX_VALUE, 36);

	public ClientHttpRequest(String url) throws IOException {
		connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
	}

	private void write(String s) throws IOException {
		if (os == null)
			os = connection.getOutputStream();
		// Names, values and headers are sent as UTF-8.
		os.write(s.getBytes("UTF-8"));
	}

	private void boundary() throws IOException {
		write("--" + boundary + CRLF);
	}

	/** a text field */
	public void setParameter(String name, String value) throws IOException {
		boundary();
		write("Content-Disposition: form-data; name=\"" + name + "\"" + CRLF + CRLF);
		write(value + CRLF);
	}

	/** a file field, sent under the file's own name */
	public void setParameter(String name, File file) throws IOException {
		// The stream is closed by the three-argument method.
		setParameter(name, file.getName(), new FileInputStream(file));
	}

	/** a file field with the given file name, its contents read from is, which is closed then */
	public void setParameter(String name, String filename, InputStream is) throws IOException {
		boundary();
		write("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + filename + "\"" + CRLF);
		// Guessed from the file name's extension; an unknown one gives application/octet-stream.
		String type = URLConnection.guessContentTypeFromName(filename);
		write("Content-Type: " + (type != null ? type : "application/octet-stream") + CRLF + CRLF);
		byte[] buf = new byte[8192];
		int n;
		while ((n = is.read(buf)) != -1)
			os.write(buf, 0, n);
		is.close();
		// Ends the part's content before the next boundary line.
		write(CRLF);
	}

	/** ends the request and returns the answer of the server */
	public InputStream post() throws IOException {
		// The closing delimiter "--boundary--" ends the body.
		write("--" + boundary + "--" + CRLF);
		os.close();
		// HttpURLConnection throws an IOException here for an HTTP error status.
		return connection.getInputStream();
	}
}
