/*
 * On Mac OS, gets a file path from a helper program and uploads that file to a server. doIt checks
 * the OS name and calls getDsnMac. If the helper is missing from MAC_DIR and that directory is
 * writable, getDsnMac downloads it from the JNLP codebase and marks it executable. It then runs
 * the helper with window-geometry properties and takes its first output line. doIt strips a file
 * URL prefix and passes a readable file to sendFile, which posts it with the session id. Progress
 * and caught errors are printed through addItem.
 */
package renleDor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

public class IccProfileJnlp {
	private static final String MAC_DIR = "/Applications/ExampleVendor/";
	private static final String MAC_PGM = "SPProfileInfo-v2";
	private static final String SERVLET = "/uploadicc";

	private static final String SYSTEM_PROP_OS				= "os.name";
	private static final String SYSTEM_PROP_CODE_BASE		= "jnlp.codebase";
	private static final String SYSTEM_PROP_SESSION_ID 		= "jnlp.sessionId"; 
	private static final String SYSTEM_PROP_X 				= "jnlp.x";
	private static final String SYSTEM_PROP_Y 				= "jnlp.y";
	private static final String SYSTEM_PROP_WIDTH 			= "jnlp.width";
	private static final String SYSTEM_PROP_HEIGHT 			= "jnlp.height";

	private static final String CHAR_EMPTY_STRING = "";
	private static final String CHAR_SPACE = " ";

	public static void main(String[] args) {
		IccProfileJnlp jnlp = new IccProfileJnlp();
		jnlp.doIt();
	}

	private void doIt(){
		boolean rc;
		String osName = System.getProperty(SYSTEM_PROP_OS);
		// Only OS names containing "Mac" lead to any action; on other systems doIt returns without
		// output.
		if( osName.contains("Mac") ){
			String dsn = getDsnMac();
			if(dsn.startsWith("file://localhost"))
				dsn = dsn.substring(16);
			if(dsn.length()>0){
				File fileSelected = new File(dsn);
				if(!fileSelected.canRead()){
					addItem("getDsn(), File "+dsn+" could not be opened");
					dsn = CHAR_EMPTY_STRING;
				}else{
					rc = sendFile(new File(dsn));
					addItem("sendFile() to the server returned "+rc);
				}
			}
		}
	}
	
	private boolean sendFile(File f){
		boolean rc = false;
		addItem("Sending file to "+SERVLET);
		try{
			if ((!f.isFile()) || (!f.canRead()))
				throw new IOException("Can not read the File '"+f.getPath()+"'.");
			String url = System.getProperty(SYSTEM_PROP_CODE_BASE) + SERVLET + ";jsessionid=" + System.getProperty(SYSTEM_PROP_SESSION_ID);
			ClientHttpRequest req = new ClientHttpRequest(url);

			// The file is attached under the parameter name "profile" before post() sends the
			// request.
			req.setParameter("profile", f);
			InputStream is = req.post();
			BufferedReader input = new BufferedReader(new InputStreamReader(is));	
			String str;
			// The response body is read to its end and discarded, so success means only that no
			// IOException was thrown.
			while(null != ((str = input.readLine())))
				;
			input.close();
			rc = true;
			addItem("File successfully sent");
		}catch(IOException e){
			addItem(e.toString());
		}	
		return rc;
	}


	private String getDsnMac() {
		String dsn = CHAR_EMPTY_STRING;
		String targetDir = MAC_DIR;

		/* test existence of MAC_DIR directory, create if necc */
		File dir = new File(targetDir);
		if (!dir.exists())
			dir.mkdirs();

		String pgm = targetDir+File.separatorChar+MAC_PGM;
		File f = new File(pgm);
		if (!f.exists()){
			// Stays null unless the chmod step completes, which keeps the helper from being run
			// below.
			targetDir = null;	//assume the worst
			// Downloading is attempted only when a probe file can be written in MAC_DIR.
			if (testWriteable(MAC_DIR)){
				download(MAC_PGM, MAC_DIR);
				String[] cmdArray = new String[3];
				cmdArray[0] = "chmod";
				cmdArray[1] = "+x";
				cmdArray[2] = pgm;
				try{
					String cmd = cmdArray[0]+" "+cmdArray[1]+" "+cmdArray[2];
					addItem("executing cmd: "+cmd);
					// waitFor makes chmod finish before the helper is executed below.
					Runtime.getRuntime().exec(cmdArray).waitFor();
					targetDir = MAC_DIR;	//will hope for the best
				}catch(IOException e){
					addItem(e.toString()+" when making file "+pgm+" executable");
				}catch(InterruptedException e){
					// Restores the interrupt flag that InterruptedException cleared.
					Thread.currentThread().interrupt();
					addItem(e.toString()+" when making file "+pgm+" executable");
				}
			}
		}
		// Reached with a non-null targetDir when the helper already existed or chmod completed.
		if (targetDir != null){
			String[] cmdArray = new String[5];
			cmdArray[0] = pgm;
			// The four jnlp properties are passed as positional arguments in the order x, y,
			// width, height.
			cmdArray[1] = System.getProperty(SYSTEM_PROP_X);
			cmdArray[2] = System.getProperty(SYSTEM_PROP_Y);
			cmdArray[3] = System.getProperty(SYSTEM_PROP_WIDTH);
			cmdArray[4] = System.getProperty(SYSTEM_PROP_HEIGHT);
			Runtime runtime = Runtime.getRuntime();
			try {
				Process process = runtime.exec(cmdArray);
		//Read the selected file name from the helper program's stdout
				BufferedReader br =
						new BufferedReader(new InputStreamReader(process.getInputStream()));
				// Only the first stdout line is used; a missing or blank line leaves dsn empty.
				String line = br.readLine();
				if (line != null && ! line.equals(CHAR_EMPTY_STRING))
					dsn = line;
				addItem(dsn);
				// Logs the helper's exit code after its output has been read.
				addItem(String.valueOf(process.waitFor()));
			} catch (Exception e) {
				addItem(e.toString()+" caught while running:\n\n");
				String command = pgm+CHAR_SPACE+
							System.getProperty(SYSTEM_PROP_X)+CHAR_SPACE+
							System.getProperty(SYSTEM_PROP_Y)+CHAR_SPACE+
							System.getProperty(SYSTEM_PROP_WIDTH)+CHAR_SPACE+
							System.getProperty(SYSTEM_PROP_HEIGHT);
				addItem("  "+command+"\n");
			}
		}
		addItem("getDsnMac(), returning dsn="+dsn);
		return dsn;
	}
	
	private boolean testWriteable(String dir){
		try{
			// Writes one byte to a file named "test" in dir, then deletes it; any exception, such
			// as a missing directory or no permission, yields false.
			FileOutputStream fos = new FileOutputStream(dir+File.separatorChar+"test");
			fos.write(1);
			fos.close();
			File f = new File(dir+File.separatorChar+"test");
			f.delete();
			return true;
		}catch (Exception e){
			return false;
		}
	}

	private void download(String filename, String targetDir) {
		try {
			// The file is fetched from codebase + '/' + filename and saved under targetDir with
			// the same name.
			URL url = new URL(System.getProperty(SYSTEM_PROP_CODE_BASE) + '/' + filename);
			addItem("CodeBase: " + System.getProperty(SYSTEM_PROP_CODE_BASE));
			InputStream is = url.openStream();
			File of = new File(targetDir+File.separatorChar+filename);
			FileOutputStream o = new FileOutputStream(of);
			addItem("downloading from " + url + " to " + of.getAbsolutePath());

			// download the file
			byte[] buffer = new byte[10000];
			int c;
			// Copies in 10000-byte chunks, writing only the c bytes actually read each time.
			while ((c = is.read(buffer)) != -1) {
				o.write(buffer, 0, c);
			}
			o.close();
			is.close();
			addItem("Download of " + filename + " sucessful");
		} catch (MalformedURLException e1) {
			addItem(e1.toString());
		} catch (IOException e2) {
			addItem(e2.toString());
		}
	}

	private void addItem(String newWord) {
		// Every log line goes to standard output with a fixed class-name prefix.
		System.out.println("IccProfileJnlp: "+newWord);
	}

}
