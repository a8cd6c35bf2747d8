/*
 * Replacement for the multipart parser library the program was written against, which no Maven
 * registry serves. It keeps only the members the program calls; ServletMultipartRequest fills it
 * from a servlet request with commons-fileupload.
 */
package third_party.multipartrequest;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The parsed parts of a multipart/form-data request: the text fields, and for each file field the
 * file name as sent, its size and content type, and its contents (saved in a directory, or kept in
 * memory when no directory was given).
 */
public abstract class MultipartRequest {

	/** getFileParameter type: the saved File */
	private static final int FILE = 4;

	protected String		encoding = null;

	// field name -> first value, in the order the fields came
	protected Vector		parameterNames = new Vector();
	protected Hashtable		parameters = new Hashtable();

	// file field name -> FileInfo, in the order the files came
	protected Vector		fileNames = new Vector();
	protected Hashtable		files = new Hashtable();

	/** one file field of the request */
	protected static class FileInfo {
		String		rawFilename;
		String		contentType;
		long		size;
		File		file;		// saved file; null when kept in memory or left out (size limit)
		byte[]		data;		// contents when no save directory was given
	}

	public String getURLParameter(String name) {
		return (String) parameters.get(name);
	}

	public Enumeration getParameterNames() {
		return parameterNames.elements();
	}

	public Enumeration<String> getFileParameterNames() {
		return fileNames.elements();
	}

	/** the file name as the client sent it, path included when the client sent one */
	public String getRawFilename(String name) {
		FileInfo fi = (FileInfo) files.get(name);
		return fi == null ? null : fi.rawFilename;
	}

	/** the file name without any client path, e.g. "C:\dir\a.icc" gives "a.icc" */
	public String getBaseFilename(String name) {
		String raw = getRawFilename(name);
		if (raw == null)
			return null;
		return raw.substring(Math.max(raw.lastIndexOf('/'), raw.lastIndexOf('\\')) + 1);
	}

	public long getFileSize(String name) {
		FileInfo fi = (FileInfo) files.get(name);
		return fi == null ? -1 : fi.size;
	}

	public String getContentType(String name) {
		FileInfo fi = (FileInfo) files.get(name);
		return fi == null ? null : fi.contentType;
	}

	public String getEncoding() {
		return encoding;
	}

	/** the contents of the file, or null when it was left out (or its saved file is gone) */
	public InputStream getFileContents(String name) {
		FileInfo fi = (FileInfo) files.get(name);
		if (fi == null)
			return null;
		if (fi.file != null) {
			try {
				return new FileInputStream(fi.file);
			} catch (FileNotFoundException e) {
				return null;
			}
		}
		if (fi.data != null)
			return new ByteArrayInputStream(fi.data);
		return null;
	}

	/**
	 * type 4 gives the saved File; null when the file was not saved (no save directory, or left
	 * out because of the size limit).
	 */
	public Object getFileParameter(String name, int type) {
		FileInfo fi = (FileInfo) files.get(name);
		if (fi == null || type != FILE)
			return null;
		return fi.file;
	}
}
