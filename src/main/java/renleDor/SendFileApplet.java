/*
 * Locates a display color profile file, shows its status in five labels and uploads it as a
 * multipart POST to a servlet under the applet's code base, tagged with the page's session id.
 * init reads the applet parameters, builds the GUI and then calls getDsn, which on Mac OS X runs a
 * helper program (downloading it first if needed) and reads the profile path from its first output
 * line; on Windows it yields the system color directory. If a readable profile is found, automatic
 * mode is on and the OS is a Mac, the file is sent at once. Otherwise Choose and Apply buttons
 * drive actionPerformed and sendFile. sendFile also attaches values loaded from a properties file
 * in the user's home directory.
 */
package renleDor;

import com.ice.jni.registry.NoSuchKeyException;
import com.ice.jni.registry.Registry;
import com.ice.jni.registry.RegistryException;
import com.ice.jni.registry.RegistryKey;
import com.ice.jni.registry.RegistryValue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.BoxLayout;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import galvetra.GalveTraValues;

/**
 * Serves as the ActionListener for both of its buttons; init, actionPerformed and sendFile share
 * the fields below as state.
 */
public class SendFileApplet
	extends JApplet
	implements ActionListener {
  private static final long serialVersionUID = -7177178730406753025L;
  /**
   * When true, every addItem message also opens a modal error dialog, which blocks the caller
   * until it is dismissed.
   */
  private boolean debug = false;

  /**
   * File name, relative to user.home, from which getGalveTraProperties loads saved values.
   */
  private static final String FILE_SAVED_VALUES =".galveTra";

  private static final String SERVLET="uploadicc"; //servlet receiving the file
  /**
   * getDsnMac creates this directory if it is absent and downloads the helper program into it.
   */
  private static final String  MAC_DIR="/Applications/ArtCom/";
  /**
   * The helper is run with the x, y, width and height parameters as its arguments, and it prints
   * the profile path.
   */
  private static final String MAC_PGM="SPProfileInfo-v2";
  /**
   * Start directory for the file chooser on a Mac when neither a selected file nor an existing
   * last profile is known.
   */
  private static final String MAC_DEFAULT_PROFILE_DIR="/Library/ColorSync/Profiles/Displays";

  /**
   * Names of the applet parameters read in readInputParams and init.
   */
  private static final String PARAM_AUTOMATIC="automatic";
  private static final String PARAM_SESSION_ID_VALUE ="sessionIdValue";
  private static final String PARAM_LAST_PROFILE ="lastProfile";
  private static final String PARAM_CURRENT_PROFILE ="currentProfile";
  private static final String PARAM_X="x";
  private static final String PARAM_Y="y";
  private static final String PARAM_WIDTH="width";
  private static final String PARAM_HEIGHT="height";
  /**
   * readInputParams overwrites this with code base + SERVLET + ";jsessionid=" + session id, so the
   * upload joins the page's servlet session; a code base ending in /app/ with id A1 gives
   * .../app/uploadicc;jsessionid=A1.
   */
  private String servletReceivingFile=SERVLET;
  private boolean automatic=false;
  /**
   * readInputParams overwrites this with the raw parameter, which is null when the page omits it.
   */
  private String sessionIdValue="";
  /**
   * Comes from the page parameter; init and the file chooser fall back to it, and sendFile
   * rewrites it with forward slashes before posting it.
   */
  private String lastProfile=null;
  /**
   * The profile to upload; null means none, and in that case init leaves the send button disabled.
   */
  private File fileSelected;

  private Container container;
  /**
   * Built in init: the labels go north, an empty buffer goes in the center and the buttons go
   * south.
   */
  private JPanel panelLabel,panelBuffer,panelButtons;
  /**
   * Five status lines: 0 heading, 1 instruction or progress, 2 file path in red, 3 selection or
   * transmission state, 4 the closing notice in automatic mode.
   */
  private JLabel  labelInfo[];
  private JButton buttonSelect;
  private JButton buttonSend;
  /**
   * initializeRegistryAccess fills this with a single entry.
   */
  private Hashtable topLevelKeys;
  /**
   * Created in initGUI, so every getMessage call has to come after initGUI.
   */
  private Messages messages=null;

  /**
   * Raw parameter strings handed to the Mac helper as arguments; a missing one reaches the helper
   * as the text "null".
   */
  private String x,y,width,height;

  public void init() {
    addItem("initializing... ");
    boolean profileInUse=false;
    boolean profileHasBeenSentToServer=false;
    // Order matters: initGUI builds Messages from sessionIdValue, which readInputParams sets, and
    // all later label and message use needs initGUI.
    readInputParams();
    initGUI();
    addItem("Init(), Try to automatically select the configured profile...");
    //sometimes the dsn is found automatically and we can just send the file to the server:
    String dsn=getDsn();
    // getDsn returns an empty string, never null, when nothing usable is found; a non-empty result
    // is only tentative, because it is checked again with isFile below.
    if (dsn!=null && dsn.length()>0) {
      addItem("Init(), automatically selected profile: " + dsn);
      fileSelected=new File(dsn);
    } else {
      addItem("Init(), couldn't automatically select profile!");
    }
    // When the page names the profile already in use, it is only displayed; the upload branch is
    // skipped and the buttons are still created.
    String iccInUse=getParameter(PARAM_CURRENT_PROFILE);
    if (iccInUse!=null && !iccInUse.equals("")) {
      // Get the ICC path to the file currently in use
      addItem(""+iccInUse);
      labelInfo[0].setText(messages.getMessage("ProfileInUse"));
      labelInfo[1].setText(iccInUse);
      profileInUse=true;
    }
    if (!profileInUse) {
      // if we don't know the ICC which is in use, we can just
      //  send the file which is 'found automatically' to the server
      //  or allow the operator to choose the ICC manually
      if (fileSelected==null) {
        // dsn couldn't be found automatically:
        // allow the operator to choose the ICC manually:
        labelInfo[0].setText(messages.getMessage("CantFindICCAutomatically"));
        labelInfo[1].setText(messages.getMessage("ChooseICCManually"));
        // The fallback to the last profile is validated by the readability check just below.
        if (lastProfile!= null && lastProfile.length()>0) {
          fileSelected=new File(lastProfile);
        }
      } else {
        labelInfo[0].setText(messages.getMessage("ICCAutomaticallyFound"));
        labelInfo[1].setText(null);
      }
      if (fileSelected != null) {
        // A directory, a missing file or an unreadable file is dropped, so the path label shows
        // "-" and the send button stays disabled.
        if (!fileSelected.isFile() || !fileSelected.canRead()) {
          fileSelected=null;
        }
        if (fileSelected != null) {
          labelInfo[2].setText(fileSelected.getPath());
        } else {
          labelInfo[2].setText("-");
        }
      }
      // The path line is red whether a file was found or not.
      labelInfo[2].setForeground(Color.RED);
      // In automatic mode on Mac OS X the found profile is sent to the
      // server directly; otherwise the user chooses the profile manually.
      if (fileSelected != null) {
        String osName=System.getProperty("os.name");
        if (automatic && osName.contains("Mac")) {
          labelInfo[1].setText(messages.getMessage("TransmittingProfile"));
          // sendFile only disables buttons that exist; none exist yet, and the flag set next stops
          // init from creating them.
          sendFile(fileSelected);
          profileHasBeenSentToServer=true;
        }
      }
      if (!profileHasBeenSentToServer) {
        labelInfo[3].setText(messages.getMessage("ProfileSelected"));
      }
    }
    panelLabel=new JPanel();
    panelLabel.setLayout(
      new BoxLayout(panelLabel,BoxLayout.PAGE_AXIS)
    );
    // Labels stack top to bottom in index order, so index 0 is the top line.
    for (int i=0;i<labelInfo.length;i++) {
      panelLabel.add(labelInfo[i]);
    }
    container.add(panelLabel,BorderLayout.NORTH);
    panelBuffer=new JPanel();
    // The empty label only fills the space between the labels and the buttons.
    panelBuffer.add(new JLabel(""));
    container.add(panelBuffer,BorderLayout.CENTER);
    if (!profileHasBeenSentToServer) {
      // only if the profile has not already been sent to server
      //  we will show the buttons to choose profile and send it
      buttonSelect=new JButton(messages.getMessage("ChooseProfile"));
      buttonSelect.addActionListener(this);
      buttonSend=new JButton(messages.getMessage("ApplyProfile"));
      buttonSend.addActionListener(this);
      // Enabled only when a file is known; actionPerformed enables it after a manual choice.
      buttonSend.setEnabled(fileSelected!=null);
      panelButtons=new JPanel();
      panelButtons.add(buttonSelect);
      panelButtons.add(buttonSend);
      container.add(panelButtons,BorderLayout.SOUTH);
    }
  }
  /**
   * start, stop and destroy only log through addItem.
   */
  public void start() {
    addItem("starting... ");
  }
  public void stop() {
    addItem("stopping... ");
  }
  public void destroy() {
    addItem("preparing for unloading...");
  }
  /**
   * Sets the look and feel, creates Messages and the content layout, and creates the five labels
   * empty; init fills them later.
   */
  private void initGUI() {
    setLookAndFeel();
    messages=new Messages(getCodeBase().toString(), sessionIdValue);
    container=getContentPane();
    container.setLayout(new BorderLayout());
    labelInfo=new JLabel[5];
    for (int i=0;i<labelInfo.length;i++) {
      labelInfo[i]=new JLabel();
    }
  }
  private void readInputParams() {
    sessionIdValue=getParameter(PARAM_SESSION_ID_VALUE);
    x=getParameter(PARAM_X);
    y=getParameter(PARAM_Y);
    width=getParameter(PARAM_WIDTH);
    height=getParameter(PARAM_HEIGHT);
    // getCodeBase is a URL, so it is concatenated as its string form, which ends with the
    // directory of the applet.
    servletReceivingFile=getCodeBase()
      +SERVLET+";jsessionid="+sessionIdValue;
    lastProfile=getParameter(PARAM_LAST_PROFILE);
    String auto=getParameter(PARAM_AUTOMATIC);
    // Any value other than exactly "true", including "TRUE", leaves automatic false.
    if (auto!=null) {
      if (auto.equals("true")) {
        automatic=true;
      }
    }
  }
  /**
   * Prints to standard output with a "sendFileApplet" prefix and requests a repaint; it touches no
   * labels, so it can be called before initGUI.
   */
  private void addItem(String newWord) {
    System.out.println("sendFileApplet " + newWord);
    if (debug) {
      javax.swing.JOptionPane.showMessageDialog(
    		  this,
    		  newWord,
    		  "Msg",
    		  javax.swing.JOptionPane.ERROR_MESSAGE
        );
    }
    repaint();
  }

  private String getWinDir() {
    String dir="";
    // get %windir%
    String windir=System.getenv("windir");
    if (windir!=null && windir.length()!=0) {
      // The trailing backslash is stripped so that the appended path gets no doubled separator.
      if (windir.charAt(windir.length()-1)=='\\') {
        windir=windir.substring(0,windir.length()-1);
      }
      windir=windir.replace('\\','/');
    }
    else  {
      // An unset or empty windir falls back to C:/WINDOWS.
      windir="C:/WINDOWS";
    }
    // For example C:\WINDOWS\ becomes C:/WINDOWS, which gives
    // C:/WINDOWS/System32/spool/drivers/color/ with a trailing slash.
    dir=windir+"/System32/spool/drivers/color/";
    return dir;
  }

  public void actionPerformed(ActionEvent e) {
    // determine OS
    String osName=System.getProperty("os.name");
    // Any OS name without "Mac" counts as Windows when the chooser's start directory is picked.
    boolean isMac=osName.contains("Mac");
    // The null checks are needed because the buttons are not created when init already sent the
    // profile.
    if (buttonSelect!=null && e.getSource()==buttonSelect) {
      addItem("button select file");
      String dsn="";
      JFileChooser fileChooser=new JFileChooser();
      fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

      // get the last or currently selected profile
      // so that the file chooser is set at the same place
      if (fileSelected != null) {
        fileChooser.setSelectedFile(fileSelected);
      } else if (lastProfile != null  && new File(lastProfile).exists()) {
          fileChooser.setSelectedFile(new File(lastProfile));
      } else {
        // in the case there is no current file selected nor
        //  last profile, we can still set the initial dir for the file chooser
        String cdir="";
        if (isMac) {
          cdir=MAC_DEFAULT_PROFILE_DIR;
        } else {
          // must be windows
          cdir=getWinDir();
        }
        addItem("setting file choosers current dir to "+cdir);
        fileChooser.setCurrentDirectory(new File(cdir));
      }
      // Modal; it blocks the event thread until the user picks a file or cancels.
      int returnVal=fileChooser.showOpenDialog(this);
      if (returnVal==JFileChooser.APPROVE_OPTION) {
        fileSelected=fileChooser.getSelectedFile();
        dsn=fileSelected.getPath();
        addItem("Opening: "+dsn);
        labelInfo[0].setText(null);
        labelInfo[1].setText(messages.getMessage("ManualChoice"));
        labelInfo[2].setText(dsn);
        labelInfo[3].setText(messages.getMessage("ProfileSelected"));
        // The chosen file is not checked for readability here; sendFile checks it.
        buttonSend.setEnabled(true);
      } else {
        addItem("Open command cancelled by user");
      }
    } else if (buttonSend!=null && e.getSource()==buttonSend) {
      addItem("button send");
      // On success sendFile disables both buttons, and nothing in this class enables them again.
      if (fileSelected!=null) {
        labelInfo[1].setText(messages.getMessage("TransmittingProfile"));
        boolean rc=sendFile(fileSelected);
        if (rc) {
          labelInfo[3].setText(messages.getMessage("ProfileTransmitted"));
          // label 4 gets the WindowWillClose text only in automatic mode.
          if (automatic) {
            labelInfo[4].setText(messages.getMessage("WindowWillClose"));
          }
        }
      }
      else {
        // With no file, this prompt replaces the path line.
        labelInfo[2].setText(messages.getMessage("FirstChooseProfile"));
      }
    }
    repaint();
  }
  /**
   * Returns a readable path or an empty string. On Windows the path is only the color directory,
   * which canRead accepts but init's isFile check rejects.
   */
  private String getDsn() {
    String dsn="";
    addItem("getDsn()...");
    String osName=System.getProperty("os.name");
    addItem("getDsn(), OS="+osName);
    if (osName.contains("Windows")) {
      // on Windows only the color directory is known
      dsn=getWinDir()+dsn;
    } else if (osName.contains("Mac")) {
      dsn=getDsnMac();
      if (dsn.startsWith("file://localhost")) {
        dsn=dsn.substring("file://localhost".length());
      }
    } else if (osName.contains("Linux")) {
      // Linux: not supported
    }
    // An unreadable path becomes an empty string, so the caller sees "not found".
    if (dsn.length()>0) {
      File fileSelected=new File(dsn);
      if (!fileSelected.canRead()) {
        addItem("getDsn(), File "+dsn+" could not be opened");
        dsn="";
      }
    }
    addItem("getDsn(), returning dsn="+dsn);
    return dsn;
  }


  private String getDsnMac() {
    addItem("getDsnMac()...");
    String dsn="";
    String targetDir=MAC_DIR;
    File dir= new File(targetDir);
    // The directory is created first so that testWriteable can probe it when the helper has to be
    // downloaded.
    if(!dir.exists()) {
      dir.mkdirs();
    }
    String pgm=targetDir + File.separatorChar
      +MAC_PGM;
    addItem("  pgm="+pgm);
    File f=new File(pgm);
    if(!f.exists()) {
      addItem("  ...the pgm file does not exist!");
      // targetDir acts as a flag from here: if it stays null, the helper is unavailable and
      // nothing is run below.
      targetDir=null;
      // The helper is downloaded only if the directory accepts a test file; waitFor makes chmod
      // finish before the helper is started.
      if (testWriteable(MAC_DIR)) {
        download(MAC_PGM,MAC_DIR);
        String [] cmdArray={
          "chmod","+x",pgm};
        try {
          addItem("  running cmd="+cmdArray);
          Runtime.getRuntime().exec(cmdArray).waitFor();
          // Set only when chmod returns without throwing; download reports its own errors and does
          // not throw.
          targetDir=MAC_DIR;
        } catch (Exception e) {
          addItem(e.toString() +" when making file " + pgm +" executable");
        }
      }
    }

    if (targetDir!=null) {
      // The array form passes each value as one argument, so spaces inside a value are not split;
      // the joined string is only used for logging.
      String [] cmdArray={
        pgm,
        String.valueOf(x),
        String.valueOf(y),
        String.valueOf(width),
        String.valueOf(height)};
      String command=pgm + " " + x + " " + y + " " + width +
        " " + height;
      addItem("executing cmd: " + command);
      Runtime runtime=Runtime.getRuntime();
      try {
        Process process=runtime.exec(cmdArray);
        BufferedReader br=new BufferedReader(
          new InputStreamReader(process.getInputStream()));
        // Only the first output line is read and taken as the profile path; an empty or missing
        // line leaves dsn empty.
        String line=br.readLine();
        //read filename from attached reader
        if (line!=null && !line.equals("")) {
          dsn=line;
        }
        addItem(dsn);
        // Waiting after the read logs the helper's exit code.
        addItem(String.valueOf(process.waitFor()));
      } catch (Exception e) {
        addItem(e.toString() + " caught while running:\n\n");
        addItem("    " + command + "\n");
      }
    }
    addItem("getDsnMac(), returning dsn="+dsn);
    return dsn;
  }

  private String getDsnMacOld() {
    // obsolete, replaced by getDsnMac()
    String dsn="";
    String classname="GetDefaultIccMac.class";
    String filename="GetDefaultIccMac";
    String path=System.getProperty("java.library.path");
    // Looks in each java.library.path entry except "." for the helper class, then falls back to
    // the first writable entry and downloads the class there.
    String [] paths=path.split(File.pathSeparator);
    String targetDir=null;
    for (int i=0;i<paths.length;i++) {
      String t=paths[i];
      if (!t.equals(".")) {
        if (testFileExists(t + File.separatorChar + classname)) {
          targetDir=t;
          break;
        }
      }
    }
    if (targetDir==null) {
      for (int i=0;i<paths.length;i++) {
        String t=paths[i];
        if (!t.equals(".")) {
          if (testWriteable(t)) {
            //download <classname> into t
            download(classname,t);
            targetDir=t;
            break;
          }
        }
      }
    }
    if (targetDir!=null) {
      // Runs the helper with the target directory on the class path and asks it to write its
      // result into the file GetDefaultIccMac in that directory.
      String command="java -cp /System/Library/Java:"+targetDir+" " +
          "GetDefaultIccMac " + targetDir + "/"
          + filename;
      addItem("executing cmd: " + command);
      Runtime runtime=Runtime.getRuntime();
      try {
        Process process=runtime.exec(command);
        addItem(String.valueOf(process.waitFor()));
      } catch (Exception e) {
        addItem(e.toString() + " caught while running:\n\n");
        addItem("    " + command + "\n");
      }
      try {
        InputStreamReader isr = new InputStreamReader(
            new FileInputStream(targetDir+File.separatorChar+filename));
        BufferedReader br = new BufferedReader(isr);
        // Reads while the reader is ready; dsn ends up holding the last line read.
        while (br.ready()){
          dsn= br.readLine();
        }
      } catch (FileNotFoundException notFound) {
        addItem(notFound.toString());
      } catch (IOException ioEx) {
        addItem(ioEx.toString());
      }

    }
    return dsn;
  }

  /**
   * Loads the native registry library. If that fails, it downloads the DLL into the first writable
   * java.library.path entry and tries once more, then reads the monitor key under
   * HKEY_LOCAL_MACHINE.
   */
  private String getDsnWindows() {
    String dsn="";
    boolean libraryLoaded=false;
    try {
      Runtime.getRuntime().loadLibrary("ICE_JNIRegistry");
      libraryLoaded=true;
    }
    catch (Throwable e) {
      addItem( " Load Library failed");
      String path=System.getProperty("java.library.path");
      String [] paths=path.split(File.pathSeparator);
      String targetDir=null;
      for (int i=0;i<paths.length;i++) {
        String t=paths[i];
        if (testWriteable(t)) {
          targetDir=t;
          break;
        }
      }
      if (targetDir!=null) {
        download("ICE_JNIRegistry.dll",targetDir);
        try {
          Runtime.getRuntime().loadLibrary("ICE_JNIRegistry");
          addItem(" Load Library successful after download");
          libraryLoaded=true;
        } catch (Throwable retryError) {
          addItem( " Load Library failed after download");
        }
      } else {
        addItem("java.library.path not writeable");
      }
    }
    // The registry is touched only after the native library has loaded.
    if (libraryLoaded) {
      initializeRegistryAccess();
      RegistryKey topKey=Registry.getTopLevelKey("HKEY_LOCAL_MACHINE");
      dsn=listKeysCommand(topKey,"SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion"
              +"\\ICM\\mntr");
    }
    return dsn;
  }

  /**
   * Probes by creating a file named "test" in dir, writing one byte to it and deleting it; any
   * exception means not writable. An existing file of that name is overwritten and then deleted.
   */
  private boolean testWriteable(String dir) {
    try {
      FileOutputStream fos=new FileOutputStream(dir+File.separatorChar+"test");
      fos.write(1);
      fos.close();
      File f=new File(dir+File.separatorChar+"test");
      f.delete();
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * FileNotFoundException is also thrown for a directory or a file that cannot be opened for
   * reading, so those count as absent too.
   */
  private boolean testFileExists(String dsn) {
    try {
      InputStreamReader isr= new InputStreamReader(
        new FileInputStream(dsn));
      return true;
    } catch(FileNotFoundException e) {
      return false;
    }
  }

  /**
   * Copies code base + filename to targetDir/filename in 10000-byte chunks. Errors are shown in a
   * dialog and logged, and nothing is thrown or returned to the caller.
   */
  private void download(String filename, String targetDir) {
    try {
      // Download
      URL url = new URL(getCodeBase()+filename);
      addItem("CodeBase: " +getCodeBase());
      InputStream is = url.openStream();
      File of =new File(targetDir+File.separatorChar+filename);
      FileOutputStream o =new FileOutputStream(of);
      addItem("downloading from "+url+" to "+of.getAbsolutePath());
      byte buffer[]=new byte[10000];
      for (;;){
        int c=is.read(buffer);
        // read returns -1 only at the end of the stream; a shorter count writes only the bytes
        // received.
        if (c==-1){
          break;
        }
        o.write(buffer,0,c);
      }
      o.close();
      is.close();
      addItem("Download of " + filename +" sucessfull");
    } catch (MalformedURLException e) {
      JOptionPane.showMessageDialog(
    		  this,
    		  "Could not download "+filename+", MalformedURLException",
    		  "Error Downloading " + filename,
    		  JOptionPane.ERROR_MESSAGE);
      addItem(e.toString());
    } catch (IOException e) {
      JOptionPane.showMessageDialog(
    		  this,
    		  "Could not download "+filename+", IOException",
    		  "Error Downloading " + filename,
    		  JOptionPane.ERROR_MESSAGE);
      addItem(e.toString());
    }
  }

  /**
   * Puts a new key object into the library's static HKEY_LOCAL_MACHINE field and records it in
   * topLevelKeys; getDsnWindows calls this before it looks up the top key.
   */
  private void initializeRegistryAccess() {
    // 0x80000002 is the HKEY_LOCAL_MACHINE root handle
    Registry.HKEY_LOCAL_MACHINE = new RegistryKey(
    		0x80000002,
    		"HKEY_LOCAL_MACHINE"
	);
    topLevelKeys=new Hashtable(1);
    topLevelKeys.put("HKEY_LOCAL_MACHINE", Registry.HKEY_LOCAL_MACHINE);
  }

  /**
   * Opens keyName with access 1 and logs every subkey name. It then walks the values and returns
   * the name of the first one whose data starts with byte 2, or an empty string if none matches or
   * the key cannot be opened.
   */
  private String listKeysCommand(RegistryKey topKey,String keyName) {
    String dsn="";
    // open the key for reading
    RegistryKey subKey = openSubKeyVerbose(topKey,keyName,1);
    if (subKey == null)
      return dsn;
    try {
      Enumeration en = subKey.keyElements();
      int kIdx = 0;
      String keyStr;
      while (en.hasMoreElements()) {
        keyStr = (String) en.nextElement();
        addItem("Subkey[" + (kIdx) + "] = '" + keyStr + "'");
        ++kIdx;
      }
      en = subKey.valueElements();
      int valueIdx=0;
      while (en.hasMoreElements()) {
        String name = (String) en.nextElement();
        addItem("Value Name[" + (valueIdx) + "] = '" + name + "'");
        RegistryValue rv = subKey.getValue(name);
        // a first data byte of 2 marks the default monitor
        byte [] b = rv.getByteData();
        // Only b[0] is ever looked at: later indexes are skipped by continue and index 0 breaks
        // out, so an empty array leaves dsn unchanged.
        for (int i = 0; i < b.length; ++i) {

          if ((i != 0)){
            continue;
          }
          if (b[i]==2) {
            dsn=name;
          }
          break;
        }
        // Returns at the first match, so later values are neither logged nor checked.
        if (!dsn.equals("")) {
          addItem("Default monitor found: " + dsn);
          return dsn;
        }
        ++valueIdx;

      }
    }
    catch (RegistryException ex) {
      addItem("ERROR getting key enumerator, " + ex.getMessage());
    }
    return dsn;
  }


  /**
   * A missing key or a registry error is logged and turned into null instead of an exception.
   */
  private RegistryKey openSubKeyVerbose(RegistryKey topKey, String keyName, int access) {
    RegistryKey subKey = null;
    try {
      subKey = topKey.openSubKey(keyName, access);
    }
    catch (NoSuchKeyException ex) {
      subKey = null;
      addItem("Key '" + keyName + "' does not exist.");
    }
    catch (RegistryException ex) {
      subKey = null;
      addItem("ERROR registry error=" + ex.getErrorCode()
            + ", " + ex.getMessage());
    }
    return subKey;
  }

  /**
   * Posts the file and reports true only when the whole response was read without an IOException.
   */
  private boolean sendFile(File f) {
    boolean rc=false;
    // Set before the check, so it keeps the path even when the send fails; C:\x\a.icm becomes
    // C:/x/a.icm.
    lastProfile=f.getPath().replace('\\','/');
    addItem("Sending file to "+servletReceivingFile);
    try {
      // This IOException goes to the same handler as network errors, so label 1 shows
      // TransmissionError.
      if (!f.isFile() || !f.canRead()) {
        throw new IOException("Can not read the File '"+f.getPath()+"'.");
      }
      ClientHttpRequest req=new ClientHttpRequest(servletReceivingFile);
      // The file goes under "profile" and the path with forward slashes under "lastProfile".
      req.setParameter("profile",f);
      req.setParameter("lastProfile",lastProfile);
      setGalveTraValues(req);
      InputStream is=req.post();
      BufferedReader input=new BufferedReader(new InputStreamReader(is));
      String str;
      // The response body is read to its end and discarded.
      do {
        str=input.readLine();
      } while (null != str);
      input.close();
      rc=true;
      addItem("File successfully sent");
      if (buttonSelect!=null) {
        buttonSelect.setEnabled(false);
        // button select & send  are inactivated   to prevent the situation that
        //  the operator sends another profile to the server by accident...
      }
      if (buttonSend!=null) {
        buttonSend.setEnabled(false);
      }
    } catch (IOException e) {
      addItem(e.toString());
      labelInfo[1].setText(messages.getMessage("TransmissionError"));
    }
    return rc;
  }

  /**
   * The eight parameters wt to bs are added only when the saved file has entries and
   * GalveTraValues reports that not all of its keys hold their default value.
   */
  private void setGalveTraValues(ClientHttpRequest req) throws IOException {
    Properties prop=getGalveTraProperties();
    if (!prop.isEmpty()) {
      GalveTraValues values=new GalveTraValues();
      values.loadProperties(prop);
      if (!values.haveAllKeysTheDefaultValue()) {
        req.setParameter("wt",values.getWhiteTemperatur());
        req.setParameter("wg",values.getWhiteGreen());
        req.setParameter("rh",values.getRedHue());
        req.setParameter("rs",values.getRedSaturation());
        req.setParameter("gh",values.getGreenHue());
        req.setParameter("gs",values.getGreenSaturation());
        req.setParameter("bh",values.getBlueHue());
        req.setParameter("bs",values.getBlueSaturation());
      }
    }
  }

  /**
   * A missing or unreadable file gives empty Properties, so setGalveTraValues adds nothing.
   */
  private Properties getGalveTraProperties() {
    Properties savedValues=new Properties();
    String home=System.getProperty("user.home");
    String dsn=home + "/" + FILE_SAVED_VALUES;
    try {
      FileInputStream fis=new FileInputStream(dsn);
      savedValues.load(fis);
    } catch (FileNotFoundException e) {
      // no saved values: return empty properties
    } catch (IOException ioEx) {
      // unreadable saved values are ignored
    }
    return savedValues;
  }

  private  void setLookAndFeel() {
    String msg="exception when setting the default Look & Feel: ";
    try {
      // Any failure is only logged, and the current look and feel stays in place.
      UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
    }
    catch (ClassNotFoundException  classNotFound) {
      addItem(msg+classNotFound.toString());
    } catch (InstantiationException instantiationError) {
      addItem(msg+instantiationError.toString());
    } catch (IllegalAccessException accessError) {
      addItem(msg+accessError.toString());
    } catch (UnsupportedLookAndFeelException unsupported) {
      addItem(msg+unsupported.toString());
    }
  }


}
