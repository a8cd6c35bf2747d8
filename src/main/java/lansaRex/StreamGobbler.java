package lansaRex;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a stream of a child process to its end and drops it, so that the process does not block
 * on a full pipe.
 */
public class StreamGobbler extends Thread {
	private InputStream is;

	public StreamGobbler(InputStream is) {
		this.is = is;
	}

	public void run() {
		byte[] buf = new byte[4096];
		try {
			while (is.read(buf) != -1)
				;
		} catch (IOException e) {
			// the process has ended
		}
	}
}
