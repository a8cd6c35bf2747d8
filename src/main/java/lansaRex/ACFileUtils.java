package lansaRex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File helpers.
 */
public class ACFileUtils {

	/** copies in to out, replacing out when it exists */
	public static void copy(File in, File out) throws IOException {
		// Without REPLACE_EXISTING, Files.copy throws FileAlreadyExistsException when out exists.
		Files.copy(in.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
