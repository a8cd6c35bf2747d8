/*
 * Replacement for the multipart parser library the program was written against, which no Maven
 * registry serves: reads a servlet request with commons-fileupload's streaming API.
 */
package third_party.multipartrequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.ServletRequest;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.RequestContext;
import org.apache.commons.fileupload.util.Streams;

/**
 * Parses a multipart/form-data servlet request. Files go into saveDir (under a temporary name) or,
 * without saveDir, are kept in memory. maxReadBytes limits the file bytes of the whole request:
 * with maxBytesExceededMode 101 the files that pass the limit are left out (listed, but not
 * saved) and the fields are still read; with any other mode the request is refused with an
 * IOException.
 */
public class ServletMultipartRequest extends MultipartRequest {

	private static final int IGNORE_FILES_IF_MAX_BYTES_EXCEEDED = 101;

	public ServletMultipartRequest(ServletRequest request, String saveDir, int maxReadBytes,
			int maxBytesExceededMode, String encoding) throws IOException {
		parse(request, saveDir, maxReadBytes, maxBytesExceededMode, encoding);
	}

	public ServletMultipartRequest(ServletRequest request, int maxReadBytes, String encoding) throws IOException {
		parse(request, null, maxReadBytes, 0, encoding);
	}

	private void parse(final ServletRequest request, String saveDir, int maxReadBytes,
			int maxBytesExceededMode, String enc) throws IOException {
		// without a given encoding the request's applies, as for request.getParameter
		encoding = enc != null ? enc : (request.getCharacterEncoding() != null ? request.getCharacterEncoding() : "ISO-8859-1");
		FileUpload upload = new FileUpload();
		upload.setHeaderEncoding(encoding);
		RequestContext context = new RequestContext() {
			public String getCharacterEncoding() { return request.getCharacterEncoding(); }
			public String getContentType() { return request.getContentType(); }
			public int getContentLength() { return request.getContentLength(); }
			public InputStream getInputStream() throws IOException { return request.getInputStream(); }
		};
		long readBytes = 0;
		try {
			FileItemIterator it = upload.getItemIterator(context);
			while (it.hasNext()) {
				FileItemStream item = it.next();
				String name = item.getFieldName();
				InputStream in = item.openStream();
				if (item.isFormField()) {
					String value = Streams.asString(in, encoding);
					if (!parameters.containsKey(name)) {
						parameterNames.add(name);
						parameters.put(name, value);
					}
					continue;
				}
				if (item.getName() == null || item.getName().length() == 0 || files.containsKey(name)) {
					// a file field with no file chosen, or a repeated one: the first counts, as for fields
					Streams.copy(in, OutputStream.nullOutputStream(), true);
					continue;
				}
				FileInfo fi = new FileInfo();
				fi.rawFilename = item.getName();
				fi.contentType = item.getContentType();
				OutputStream out;
				ByteArrayOutputStream mem = null;
				if (saveDir != null) {
					fi.file = File.createTempFile("upload", ".tmp", new File(saveDir));
					out = new FileOutputStream(fi.file);
				}
				else {
					out = mem = new ByteArrayOutputStream();
				}
				fi.size = Streams.copy(in, out, true);
				readBytes += fi.size;
				if (readBytes > maxReadBytes) {
					if (fi.file != null)
						fi.file.delete();
					if (maxBytesExceededMode != IGNORE_FILES_IF_MAX_BYTES_EXCEEDED)
						throw new IOException("multipart request exceeds " + maxReadBytes + " bytes");
					fi.file = null;
					mem = null;
				}
				if (mem != null)
					fi.data = mem.toByteArray();
				fileNames.add(name);
				files.put(name, fi);
			}
		} catch (FileUploadException e) {
			throw new IOException(e.getMessage(), e);
		}
	}
}
