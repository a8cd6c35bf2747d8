package lansaRex;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.ByteOrderMark;
import org.apache.commons.io.input.BOMInputStream;

/**
 * An input stream that leaves out a leading Unicode byte order mark (UTF-8, UTF-16 or UTF-32),
 * which XML parsers refuse in front of the declaration. Hands on to commons-io's BOMInputStream.
 */
public class UnicodeBOMInputStream extends FilterInputStream {

	public UnicodeBOMInputStream(InputStream in) throws IOException {
		// BOMInputStream leaves the detected mark out of the data by default, so readers start at
		// the first real character.
		super(BOMInputStream.builder().setInputStream(in)
				.setByteOrderMarks(ByteOrderMark.UTF_8, ByteOrderMark.UTF_16BE, ByteOrderMark.UTF_16LE,
						ByteOrderMark.UTF_32BE, ByteOrderMark.UTF_32LE)
				.get());
	}

	/** reads past the byte order mark, if there is one */
	public void skipBOM() throws IOException {
		((BOMInputStream) in).getBOM();
	}
}
