/*
 * Drives an external display calibration and soft-proof validation program from a small Swing
 * front end: it prepares the program's XML job files, runs the program as a child process and
 * uploads the reports it writes to servlets under the jnlp.codebase URL. main calls init, which
 * checks the operating system, verifies fixed job files and directories, and fills the patches,
 * calibration-configuration and monitor lists that the two forms show. Each form's Start button
 * runs a fixed chain. Validation checks the chosen ICC profile, may post station-correction
 * values, copies the profile, fetches RGB values from a servlet, rewrites two job files, runs the
 * program and posts new reports. Calibration writes a chosen configuration into its job file, runs
 * the program and posts the status report. The combo boxes and the profile label are fields
 * overwritten by whichever form was built last, and the selected monitor index plus one is the
 * monitor number written into job files, requests and report names.
 */
package lansaRex;

import basiccolor.BasICColorException;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.filechooser.FileFilter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import renleDor.ClientHttpRequest;

import galvetra.GalveTraValues;

public class BasICColorJnlp
{

	// parameters to be changed for Linux tests
	private boolean isLinuxTest = false;
	/**
	 * Read only when the test flag is off. When true, the program is started through the open
	 * command with -W and -b, so the launcher waits for the application to exit and waitFor covers
	 * the whole run. When false, the executable inside the application bundle is run directly with
	 * the job file as its argument.
	 */
	private boolean useOpenCmd = true;

	/* **********************************
	 * constants used
	 ************************************/

	private static final String CHAR_AND = "&";
	private static final String CHAR_DOT = ".";
	private static final String CHAR_MINUS = "-";
	private static final String CHAR_QUESTION = "?";
	private static final String CHAR_SLASH = "/";
	private static final String CHAR_UNDERSCORE = "_";

	private static final String CLASS_NAME = "LansaRex";

	/**
	 * Run with DIR_APPLICATIONS_ARTCOM as working directory; its output lines that start with
	 * MONITOR_ID carry each monitor's ICC profile path, which retrieveMonitorsList extracts.
	 */
	private static final String CMD_MONITOR_LIST = "./PPDisplayInfo";
	private static final String CMD_MONITOR_LIST_LINUX_TEST = "ssh user@testhost.example PPDisplayInfo";
	private static final String CMD_BASICCOLOR_DISPLAY = "./basICColor display 5";
	private static final String CMD_BASICCOLOR_DISPLAY_LINUX_TEST = "xeyes";
	private static final String CMD_OPEN = "./open";
	private static final String CMD_OPEN_PARAM_1 = "-W";
	private static final String CMD_OPEN_PARAM_2 = "-b";
	private static final String CMD_OPEN_PARAM_3 = "com.artcom-basiccolor.display 5";
	private static final String CMD_OPEN_PARAM_4 = "--args";

	/**
	 * Formats the timestamp field of uploaded report names; the pattern itself contains an
	 * underscore, so a report name cannot be split into its fields on underscores alone.
	 */
	private static final String DATE_FORMAT_REPORTS = "yyyy-MM-dd_HH:mm";

	private static final String DIR_APPLICATIONS_ARTCOM = "/Applications/ArtCom/";
	private static final String DIR_DISPLAY_5 = "/Applications/ArtCom/basICColor display 5/basICColor display 5.app/Contents/MacOS/";
	private static final String DIR_OPEN = "/usr/bin/";
	/**
	 * The patches combo lists the xml file names found here, and every reader of the selected file
	 * rebuilds its path by appending the selected name to this directory.
	 */
	private static final String DIR_PATCHES = "/Applications/ArtCom/basICColor catch 4/Targetdefinitions/ArtCom/";
	/**
	 * Same directory as the parent of FILE_ARTCOM_C4J: validation reports are collected here after
	 * a run, and files older than a month are purged here before it.
	 */
	private static final String DIR_REPORTS_VALIDATION = "/Users/Shared/ArtCom/basICColor_catch/Jobs/Softproofcontrol/ArtCom/";
	/**
	 * The chosen print profile is copied here, and the C4J job file refers to the copy relatively
	 * as Resources/ plus the file name.
	 */
	private static final String DIR_RESOURCES = "/Users/Shared/ArtCom/basICColor_catch/Jobs/Softproofcontrol/ArtCom/Resources/";
	private static final String DIR_USER_SETTINGS = "/Documents/ArtCom basICColor display 5/UserSettings/";
	private static final String DIR_USERS = "/Users/";

	private static final String FILE_ARTCOM_C4J = "/Users/Shared/ArtCom/basICColor_catch/Jobs/Softproofcontrol/ArtCom/ArtCom.c4j";
	/**
	 * Target of each calibration run's edited configuration; it is only ever written, never read,
	 * which is why checkFiles may create it empty.
	 */
	private static final String FILE_ARTCOM_DCJ_CALIBRATION = "/Users/Shared/ArtCom/basICColor_catch/Jobs/Softproofcontrol/ColorSpaceApproval/ArtComCalib.dcj";
	/**
	 * Edited in place on every validation run: read, its monitor number and RGB data replaced,
	 * then saved back over itself.
	 */
	private static final String FILE_ARTCOM_DCJ_VALIDATION = "/Users/Shared/ArtCom/basICColor_catch/Jobs/Softproofcontrol/ColorSpaceApproval/ArtCom.dcj";
	private static final String FILE_CALIB_CONFIG_ISO = "/Users/Shared/ArtCom/basICColor_display/Calcheck/ISO3664_12646_CalProfVal_neutral.dcj";
	private static final String FILE_CALIB_CONFIG_SOLBEVIO = "/Applications/ArtCom/basICColor display 5/basICColor display 5.app/Contents/Resources/dcj/solbevio.dcj";
	private static final String FILE_CALIB_QCSETTINGS = "/Applications/ArtCom/java/de/artcomgmbh/basiccolor/qcsettings.dcj";
	/**
	 * The single calibration report; it is uploaded only when its modification time is later than
	 * the moment the run started.
	 */
	private static final String FILE_CALIB_REPORT = "/Users/Shared/ArtCom/basICColor_display/Status/ArtCom_basICColor_display_status.xml";
	/**
	 * Excluded by name from the purge in deleteFilesOlderThan, although it ends in txt.
	 */
	private static final String FILE_CHART_MEASURE_DATA = "ChartMeasureData.txt";
	private static final String FILE_PREFIX_ARTCOM = "artcom";
	/**
	 * Status files end in xml but are excluded both from the purge and from the validation report
	 * upload.
	 */
	private static final String FILE_STATUS_XML = "-status.xml";

	private static final String FILE_EXT_DCJ = "dcj";
	private static final String FILE_EXT_ICC = "icc";
	private static final String FILE_EXT_MMD = "mmd";
	private static final String FILE_EXT_PDF = "pdf";
	private static final String FILE_EXT_TXT = "txt";

	/**
	 * Properties file in the user's home directory read by getGalveTraProperties; when it is
	 * missing, no station correction is sent.
	 */
	private static final String FILE_SAVED_VALUES = ".galveTra";

	private static final String ICON_EMPTY = "icons/empty.gif";
	private static final String ICON_OK = "icons/okaytiny.gif";
	private static final String ICON_OPEN_FILE = "icons/open18.gif";

	private static final String LBL_CMYK_PATCHES = "CMYK-Patches:";
	private static final String LBL_CONFIGURATIONS = "Configurations:";

	private static final String LBL_FUNCT_VALIDATION = "Validation";
	private static final String LBL_FUNCT_CALIBRATION = "Calibration";

	private static final String LBL_MONITOR = "Monitor:";
	private static final String LBL_OK = "Start";
	private static final String LBL_PROFILE = "Profile:";
	private static final String LBL_SOLBEVIO_STANDARD = "Solbevio Standard";
	private static final String LBL_SPACE = " ";

	private static final String MONITOR_1_LABEL = "Hauptmonitor (Dock)";
	private static final String MONITOR_2_LABEL = "Solbevio monitor";

	private static final String MONITOR_ICC = "ICC-Profile: ";
	private static final String MONITOR_ID = "ID: ";

	private static final String OS_MAC = "mac";
	private static final String OS_NAME = "os.name";

	/**
	 * Keyword looked up both in the patches file's target definition, to read the set count, and
	 * in the displayRGB_12642 text, to find where the rewrite starts.
	 */
	private static final String PATCHES_NUMBER_OF_SETS = "NUMBER_OF_SETS";

	/**
	 * Sequence field of report names when none can be taken from a file name: always for
	 * calibration, and for validation files whose names carry no dash-separated number.
	 */
	private static final String REPORT_CURRENT_NUMBER_DEFAULT = "0";
	private static final String REPORT_HOST_DEFAULT = "unknown";
	private static final String REPORT_STANDARD_VALIDATION = "s";
	private static final String REPORT_TYPE_CALIBRATION = "c";
	/**
	 * The first field of every uploaded report name; REPORT_STANDARD_VALIDATION fills the last
	 * field for both report types.
	 */
	private static final String REPORT_TYPE_VALIDATION = "v";

	private static final String SERVLET = "basiccolorservlet";
	private static final String SERVLET_REPORTS = "basiccolorreportsservlet";
	private static final String SERVLET_STATION_CORRECTION = "stationcorrectionservlet";
	/**
	 * Base URL for all three servlets; each request URL is this value followed by a slash and a
	 * servlet name.
	 */
	private static final String SYSTEM_PROP_CODE_BASE = "jnlp.codebase";
	/**
	 * init tests only whether this property is present, so any value, even an empty one, opens the
	 * calibration form.
	 */
	private static final String SYSTEM_PROP_IS_CALIBRATION = "jnlp.iscalibration";
	/**
	 * Appended as a jsessionid path parameter to the station-correction URL; the other requests do
	 * not send it.
	 */
	private static final String SYSTEM_PROP_SESSION_ID = "jnlp.sessionId";
	private static final String USER_NAME = "user.name";

	private static final String XML_ELEMENT_BASICSETTINGS = "basicsettings";
	private static final String XML_ELEMENT_COMPARE_PARAMETERS = "compare-parameters";
	private static final String XML_ELEMENT_DISPLAY_RGB_12642 = "displayRGB_12642";
	private static final String XML_ELEMENT_MONITOR_NUMBER = "monitorNumber";
	private static final String XML_ELEMENT_QCSETTINGS = "qcsettings";
	private static final String XML_ELEMENT_REFERENCE_FILE = "referencefile";
	private static final String XML_ELEMENT_SCJ1 = "scj1";
	private static final String XML_ELEMENT_TARGET_DESCRIPTION = "targetdescription";
	private static final String XML_ELEMENT_TARGET_NAME = "targetname";
	
	private static final String XML_VALUE_RESOURCES = "Resources/";

	/**
	 * Preferred width of the labels in the first grid column; COLUMN_2_WIDTH sizes the profile
	 * label, which sets the second column's width.
	 */
	private static final int COLUMN_1_WIDTH = 100;
	private static final int COLUMN_2_WIDTH = 500;

	private static final long serialVersionUID = -1547707220414360293L;
	/* **********************************
	 * attributes used
	 ************************************/

	private List<String> calibConfigsFiles = new ArrayList<String>();
	/**
	 * Display names aligned index by index with calibConfigsFiles; the configurations combo shows
	 * this list and its selected index is used to pick the real path from the other list.
	 */
	private List<String> calibConfigsFilesDisplay = new ArrayList<String>();
	/**
	 * One ICC profile path per monitor, in the order the listing command printed them; the monitor
	 * combo index selects from it, and that index plus one is the monitor number.
	 */
	private List<String> monitorsProfiles = new ArrayList<String>();
	/**
	 * File names only, sorted; DIR_PATCHES is prepended wherever a file is opened.
	 */
	private List<String> patchesFiles = new ArrayList<String>();

	/**
	 * Rebuilt by every form; job-file, request and report methods read the widgets of the form
	 * created last, so switching forms replaces the values they see.
	 */
	private JComboBox cmbConfigs;
	private JComboBox cmbMonitors;
	private JComboBox cmbPatches;
	/**
	 * Holds the chosen ICC profile path as text in the validation form; the calibration form sets
	 * it to a single space.
	 */
	private JLabel txtProfile;

	/**
	 * Replaced at each program start, where they receive the child process's output and error
	 * streams.
	 */
	private StreamGobbler errorStreamThread;
	private StreamGobbler inputStreamThread;

	/* **********************************
	 * methods used
	 ************************************/

	private void createGUI_Calibration()
	{
		
			// Builds a fresh frame for the calibration form. The 6-by-3 grid receives eighteen
			// components added in row order, filler labels included, so each control stays in its
			// column: a mode row, an empty row, then monitor, configuration, placeholder and
			// button rows.
			logMessage("creating GUI calibration");
	
			JFrame frame = new JFrame();
	
			Container container = frame.getContentPane();
			container.removeAll();
			container.setBackground(Color.WHITE);
			GridLayout2 layout = new GridLayout2(6,3);
			layout.setVgap(5);
			layout.setHgap(10);
			container.setLayout(layout);
	
			container.add(new JLabel(LBL_SPACE));
	
			JPanel funct = new JPanel(new GridLayout(1,2));
			funct.setBackground(Color.WHITE);
			JRadioButton validation = new JRadioButton(LBL_FUNCT_VALIDATION);
			validation.setBackground(Color.WHITE);
			validation.setSelected(false);
			validation.addItemListener(new ItemListener(){
				public void itemStateChanged(ItemEvent e)
				{
					// Reacts only when this button becomes selected. The validation frame replaces
					// this one, which is then closed.
					if (e.getStateChange() == ItemEvent.SELECTED)
					{
						createGUI_Validation();
						frame.dispose();
					}
				}
			});
			JRadioButton calibration = new JRadioButton(LBL_FUNCT_CALIBRATION);
			calibration.setBackground(Color.WHITE);
			// Starts selected and has no listener of its own; the switch back to validation is
			// handled by the validation button's listener.
			calibration.setSelected(true);
	
			// The group makes the two buttons exclusive, so clicking validation deselects
			// calibration and fires the validation button's SELECTED event.
			ButtonGroup radioGroup = new ButtonGroup();
			radioGroup.add(validation);
			radioGroup.add(calibration);
			
			funct.add(validation);
			funct.add(calibration);
			container.add(funct);
	
			container.add(new JLabel(LBL_SPACE));
			container.add(new JLabel(LBL_SPACE));
			container.add(new JLabel(LBL_SPACE));
			container.add(new JLabel(LBL_SPACE));
	
			JLabel lblMonitor = new JLabel(LBL_MONITOR);
			// Sized to the number of monitors found. retrieveMonitorsList throws when it finds
			// none, and no form is built after that, so index 0 always exists here. Labels: index
			// 0 names the main monitor, index 1 the second, and later ones show their one-based
			// number, for example index 2 shows "3".
			String[] strMonitors = new String[monitorsProfiles.size()];
			strMonitors[0] = MONITOR_1_LABEL;
			if (monitorsProfiles.size() > 1)
				strMonitors[1] = MONITOR_2_LABEL;
			for (int i=2; i < monitorsProfiles.size(); i++)
			{
				strMonitors[i] = String.valueOf(i+1);
			}
			cmbMonitors = new JComboBox(strMonitors);
			cmbMonitors.setBackground(Color.WHITE);
			container.add(lblMonitor);
			container.add(cmbMonitors);
	
			container.add(new JLabel(LBL_SPACE));
	
			JLabel lblConfigs = new JLabel(LBL_CONFIGURATIONS);
			lblConfigs.setPreferredSize(new Dimension(COLUMN_1_WIDTH, lblConfigs.getPreferredSize().height));
			// Shows display names only; updateFileDCJ_Calibration maps the selected index back to
			// the path in calibConfigsFiles, so both lists must keep the same order.
			cmbConfigs = new JComboBox(calibConfigsFilesDisplay.toArray());
			cmbConfigs.setBackground(Color.WHITE);
			container.add(lblConfigs);
			container.add(cmbConfigs);
	
			container.add(new JLabel(LBL_SPACE));
			container.add(new JLabel(LBL_SPACE));
			
			// Fills the profile cell so this row matches the validation form's profile row;
			// calibration does not use a profile.
			txtProfile = new JLabel(LBL_SPACE);
			txtProfile.setPreferredSize(new Dimension(COLUMN_2_WIDTH, txtProfile.getPreferredSize().height));

			ImageIcon icon1 = createImageIcon(ICON_EMPTY);
			JButton btnFile = new JButton(icon1);
			if (icon1 != null)
				btnFile.setPreferredSize(new Dimension(icon1.getIconWidth()+2, icon1.getIconHeight()+4));
			// Invisible placeholder in the third column; its preferred height is also used below
			// to cap btnOk's maximum height.
			btnFile.setVisible(false);
			
			container.add(txtProfile);
			container.add(btnFile);
		
			container.add(new JLabel(LBL_SPACE));
	
			JPanel panel = new JPanel(new GridLayout(1,4));
			panel.setBackground(Color.WHITE);
			panel.add(new JLabel(LBL_SPACE));
			panel.add(new JLabel(LBL_SPACE));
			panel.add(new JLabel(LBL_SPACE));
	
			ImageIcon icon2 = createImageIcon(ICON_OK);
			JButton btnOk = new JButton(icon2);
			btnOk.setText(LBL_OK);
			btnOk.setMaximumSize(new Dimension(20, btnFile.getPreferredSize().height));
			btnOk.addActionListener(new ActionListener(){
	
				public void actionPerformed(ActionEvent e)
				{
					logMessage("*** clicked ok start calibration");
					try
					{
						// Order matters: the job file is written before the program starts, and ts
						// is taken just before the start so that a status report written during
						// the run is newer than ts and gets uploaded.
						configureBasICColorDisplay_Calibration();
						long ts = System.currentTimeMillis();
						startBasICColorDisplay(FILE_ARTCOM_DCJ_CALIBRATION);
						sendReportCalibration(ts);
					}
					catch(BasICColorException ex)
					{
						// The cause's message is appended, so a parse failure, for example, shows
						// both the file that could not be read and the parser's reason.
						String msg = ex.getMessage();
						if (ex.getCause() != null)
						{
							msg += "\n" + ex.getCause().getMessage();
						}
						logException(msg, ex);
						showError(msg);
					}
					catch(Exception ex)
					{
						String msg = "unexpected error" + "\n" + ex.getMessage();
						logException(msg, ex);
						showError(msg);
					}
					logMessage("*** clicked ok end calibration");
				}
	
			});
			panel.add(btnOk);
			container.add(panel);
			container.add(new JLabel(LBL_SPACE));
			
			frame.getRootPane().setContentPane(container);
			// Closing this frame ends the JVM; switching forms calls dispose instead, so the
			// application keeps running.
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.pack();
			frame.setVisible(true);
			logMessage("created GUI calibration");
	}

	private void createGUI_Error(String msg)
	{
		// Shown when init fails instead of either form; the frame holds only the message, and
		// closing it ends the JVM.
		logMessage("creating GUI error");
		logMessage("error: " + msg);
		JFrame frame = new JFrame();

		Container container = frame.getContentPane();
		container.setBackground(Color.WHITE);
		JLabel lblMessage = new JLabel(msg);
		container.add(lblMessage);
		
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);

		logMessage("created GUI error");
	}
	
	private void createGUI_Validation()
	{
		// Builds the validation form on the same 6-by-3 grid: the patches combo takes the
		// configurations row, and the profile row gets a file chooser button.
		logMessage("creating GUI validation");

		JFrame frame = new JFrame();

		Container container = frame.getContentPane();
		container.removeAll();
		container.setBackground(Color.WHITE);
		GridLayout2 layout = new GridLayout2(6,3);
		layout.setVgap(5);
		layout.setHgap(10);
		container.setLayout(layout);

		container.add(new JLabel(LBL_SPACE));

		JPanel funct = new JPanel(new GridLayout(1,2));
		funct.setBackground(Color.WHITE);
		JRadioButton validation = new JRadioButton(LBL_FUNCT_VALIDATION);
		validation.setBackground(Color.WHITE);
		// Starts selected, so choosing calibration through the button group fires this button's
		// DESELECTED event.
		validation.setSelected(true);
		validation.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e)
			{
				// Reacts only when this button is deselected, that is when calibration is chosen.
				// The calibration frame replaces this one, which is then closed.
				if (e.getStateChange() == ItemEvent.DESELECTED)
				{
					createGUI_Calibration();
					frame.dispose();
				}
			}
		});
		JRadioButton calibration = new JRadioButton(LBL_FUNCT_CALIBRATION);
		calibration.setBackground(Color.WHITE);
		calibration.setSelected(false);

		ButtonGroup radioGroup = new ButtonGroup();
		radioGroup.add(validation);
		radioGroup.add(calibration);
		
		funct.add(validation);
		funct.add(calibration);
		container.add(funct);

		container.add(new JLabel(LBL_SPACE));
		container.add(new JLabel(LBL_SPACE));
		container.add(new JLabel(LBL_SPACE));
		container.add(new JLabel(LBL_SPACE));

		JLabel lblMonitor = new JLabel(LBL_MONITOR);
		String[] strMonitors = new String[monitorsProfiles.size()];
		strMonitors[0] = MONITOR_1_LABEL;
		if (monitorsProfiles.size() > 1)
			strMonitors[1] = MONITOR_2_LABEL;
		for (int i=2; i < monitorsProfiles.size(); i++)
		{
			strMonitors[i] = String.valueOf(i+1);
		}
		cmbMonitors = new JComboBox(strMonitors);
		cmbMonitors.setBackground(Color.WHITE);
		container.add(lblMonitor);
		container.add(cmbMonitors);

		container.add(new JLabel(LBL_SPACE));

		JLabel lblPatches = new JLabel(LBL_CMYK_PATCHES);
		lblPatches.setPreferredSize(new Dimension(COLUMN_1_WIDTH, lblPatches.getPreferredSize().height));
		cmbPatches = new JComboBox(patchesFiles.toArray());
		cmbPatches.setBackground(Color.WHITE);
		container.add(lblPatches);
		container.add(cmbPatches);

		container.add(new JLabel(LBL_SPACE));

		JLabel lblProfile = new JLabel(LBL_PROFILE);

		txtProfile = new JLabel(LBL_SPACE);
		txtProfile.setPreferredSize(new Dimension(COLUMN_2_WIDTH, txtProfile.getPreferredSize().height));
		// Created once per form and reused by the button, so a second open starts in the directory
		// visited last.
		final JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.addChoosableFileFilter(new FileFilter()
		{
			@Override
			public boolean accept(File file)
			{
				String filename = file.getName();
				// Matches names ending in icc in any letter case, such as PRINT.ICC, and keeps
				// directories so the user can navigate into them.
				return (filename.toLowerCase().endsWith(FILE_EXT_ICC) || file.isDirectory());
			}

			@Override
			public String getDescription()
			{
				return (FILE_EXT_ICC);
			}
		});
		ImageIcon icon1 = createImageIcon(ICON_OPEN_FILE);
		JButton btnFile = new JButton(icon1);
		if (icon1 != null)
			btnFile.setPreferredSize(new Dimension(icon1.getIconWidth()+2, icon1.getIconHeight()+4));
		btnFile.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e)
			{
				int returnVal = chooser.showOpenDialog(container);
				if (returnVal == JFileChooser.APPROVE_OPTION)
				{
					File f = chooser.getSelectedFile();
					try
					{
						// The canonical path is stored as label text; validateProfile,
						// copyProfileToResources, retrieveRGBValues and setValue_referenceFile all
						// read it back from here.
						txtProfile.setText(f.getCanonicalPath());
					}
					catch(IOException e1)
					{
						// The label keeps its previous text when the path cannot be resolved.
						logException("error when getting the canonical path of the selected file", e1);
					}
				}
			}

		});
		container.add(lblProfile);
		container.add(txtProfile);
		container.add(btnFile);

		container.add(new JLabel(LBL_SPACE));

		JPanel panel = new JPanel(new GridLayout(1,4));
		panel.setBackground(Color.WHITE);
	
		panel.add(new JLabel(LBL_SPACE));
		panel.add(new JLabel(LBL_SPACE));
		panel.add(new JLabel(LBL_SPACE));

		ImageIcon icon2 = createImageIcon(ICON_OK);
		JButton btnOk = new JButton(icon2);
		btnOk.setText(LBL_OK);
		btnOk.setMaximumSize(new Dimension(20, btnFile.getPreferredSize().height));
		btnOk.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e)
			{
				logMessage("*** clicked ok start validation");
				try
				{
					// validateProfile runs first, so a blank, missing or unreadable profile stops
					// the chain before any request or file change. Station correction comes next
					// and reports its own failures without stopping the run. A ts of 0 from an
					// unsuccessful program exit makes the report step return without uploading.
					validateProfile();
					applyGalveTra();
					configureBasICColorDisplay_Validation();
					long ts = startBasICColorDisplay(FILE_ARTCOM_DCJ_VALIDATION);
					sendReportsValidation(ts);
				}
				catch(BasICColorException ex)
				{
					String msg = ex.getMessage();
					if (ex.getCause() != null)
					{
						msg += "\n" + ex.getCause().getMessage();
					}
					logException(msg, ex);
					showError(msg);
				}
				catch(Exception ex)
				{
					String msg = "unexpected error" + "\n" + ex.getMessage();
					logException(msg, ex);
					showError(msg);
				}
				logMessage("*** clicked ok end validation");
			}

			// Checks only the label text; the initial single space trims to empty and counts as no
			// selection.
			private void validateProfile() throws BasICColorException
			{
				String profile = txtProfile.getText();
				logMessage("profile " + getStringInQuotationMarks(profile));
				if (profile == null || profile.trim().equals(""))
				{
					throw new BasICColorException("one icc profile must be selected");
				}
				File f = new File(profile);
				if (!f.exists())
				{
					throw new BasICColorException("profile " + getStringInQuotationMarks(profile) + " does not exist");
				}
				if (!f.canRead())
				{
					throw new BasICColorException("profile " + getStringInQuotationMarks(profile) + " cannot be read");
				}
			}

		});
		panel.add(btnOk);
		container.add(panel);
		container.add(new JLabel(LBL_SPACE));

		
		frame.getRootPane().setContentPane(container);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
		logMessage("created GUI validation");
	}

	/**
	 * Purges report-type files whose modification time lies more than monthsBack months before
	 * now; with 1, a file last changed five weeks ago is deleted and one changed last week stays.
	 * Subdirectories and other file types are left alone, and a missing directory only logs a
	 * count of 0.
	 */
	private void deleteFilesOlderThan(String dir, int monthsBack)
	{
		logMessage("deleting old files from " + getStringInQuotationMarks(dir));
		int c = 0;
		File directory = new File(dir);
		if (directory.exists())
		{
			File[] listFiles = directory.listFiles();
			if (null != listFiles && listFiles.length > 0)
			{
				Calendar cal = Calendar.getInstance();
				// Calendar handles month lengths and year changes, so going back one month from a
				// date in January lands in December of the previous year.
				cal.add(Calendar.MONTH, monthsBack * -1);
				long purgeTime = cal.getTimeInMillis();

				for (int i=0; i < listFiles.length; i++)
				{
					File f = listFiles[i];
					if (f.isFile() && f.lastModified() < purgeTime)
					{
						String name = f.getName().toLowerCase();
						// && binds tighter than ||, so the txt rule excludes only the chart
						// measurement file and the xml rule excludes only status files, while
						// html, mmd and pdf files are deleted unconditionally. The name was
						// lowercased, so the chart file comparison ignores case.
						if (name.endsWith("html") || name.endsWith(FILE_EXT_MMD) || name.endsWith(FILE_EXT_PDF) ||
								name.endsWith(FILE_EXT_TXT) && !name.equals(FILE_CHART_MEASURE_DATA.toLowerCase()) ||
								name.endsWith("xml") && !name.endsWith(FILE_STATUS_XML))
						{
							try
							{
								f.delete();
								c++;
							}
							catch(Exception e)
							{
								logException("error when deleting old file " + getStringInQuotationMarks(name), e);
							}
						}
					}
				}
			}
		}
		logMessage(c + " old files deleted from " + getStringInQuotationMarks(dir));
	}

	/**
	 * Detaches an element after emptying it, and also drops an immediately following
	 * whitespace-only text node so that repeated rewrites of the same file do not pile up blank
	 * lines. The element must have a parent; a following text node with content is kept.
	 */
	private void deleteElement(Element e)
	{
		Node parent = e.getParentNode();
		while(e.hasChildNodes())
		{
			e.removeChild(e.getFirstChild());
		}
		Node sibling = e.getNextSibling();
		if (sibling != null && sibling.getNodeType() == Node.TEXT_NODE)
		{
			String txtNode = sibling.getNodeValue().trim();
			if ("".equals(txtNode))
			{
				parent.removeChild(sibling);
			}
		}
		parent.removeChild(e);
	}

	/**
	 * Sends station correction only when the home-directory file yields properties and
	 * haveAllKeysTheDefaultValue returns false; an empty or missing file skips the request
	 * entirely. The boolean result of setDisplayCorrection is not used, so a failed correction
	 * never stops the validation run.
	 */
	private void applyGalveTra()
	{
		Properties prop = getGalveTraProperties();
		if (!prop.isEmpty())
		{
			GalveTraValues values = new GalveTraValues();
			values.loadProperties(prop);
			if (!values.haveAllKeysTheDefaultValue())
			{
				setDisplayCorrection(values);
			}
		}
	}

	/**
	 * Issues a GET to the station-correction servlet, carrying the session as a jsessionid path
	 * parameter and the eight values as a query string. Only the first response line is read: a
	 * line starting with ok counts as success, any other reply is logged and shown in an error
	 * dialog, while malformed URLs and I/O errors are only logged and give false.
	 */
	private boolean setDisplayCorrection(GalveTraValues values)
	{
		logMessage("Applying Station Correction");
		try
		{
			String sessionIdValue = System.getProperty(SYSTEM_PROP_SESSION_ID);
			logMessage("sessionIdValue: " + getStringInQuotationMarks(sessionIdValue));
			// The resulting URL has the shape
			// codebase/stationcorrectionservlet;jsessionid=<id>?wt=…; a missing codebase or
			// session property is concatenated as the text null.
			URL url = new URL(System.getProperty(SYSTEM_PROP_CODE_BASE) + CHAR_SLASH + SERVLET_STATION_CORRECTION + ";jsessionid=" + sessionIdValue + getQueryString(values));
			URLConnection conn = url.openConnection();
		    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		    String line = br.readLine();
		    br.close();
		    if (null != line && line.startsWith("ok"))
		    {
				logMessage("Station Correction applied");
		    	return true;
		    }
		    else
		    {
		    	logMessage(line);
		    	showError("Station Correction not applied");
		    }
		}
		catch(MalformedURLException e)
		{
			logMessage(e.toString());
		}
		catch(IOException e)
		{
			logMessage(e.toString());
		}
		return false;
	}
	
	/**
	 * Builds ?wt=…&wg=…&rh=…&rs=…&gh=…&gs=…&bh=…&bs=… in that fixed order, with & between pairs
	 * and none after the last; each value is appended through its string form.
	 */
	private String getQueryString(GalveTraValues values)
	{
		StringBuffer sb = new StringBuffer();

		sb.append(CHAR_QUESTION);
		sb.append("wt").append("=");
		sb.append(values.getWhiteTemperatur()).append(CHAR_AND);

		sb.append("wg").append("=");
		sb.append(values.getWhiteGreen()).append(CHAR_AND);

		sb.append("rh").append("=");
		sb.append(values.getRedHue()).append(CHAR_AND);

		sb.append("rs").append("=");
		sb.append(values.getRedSaturation()).append(CHAR_AND);

		sb.append("gh").append("=");
		sb.append(values.getGreenHue()).append(CHAR_AND);

		sb.append("gs").append("=");
		sb.append(values.getGreenSaturation()).append(CHAR_AND);

		sb.append("bh").append("=");
		sb.append(values.getBlueHue()).append(CHAR_AND);

		sb.append("bs").append("=");
		sb.append(values.getBlueSaturation());

		String out = sb.toString();
		logMessage("query string: " + getStringInQuotationMarks(out));
		return out;
	}

	/**
	 * A missing or unreadable file yields an empty Properties object, which applyGalveTra treats
	 * as nothing to apply.
	 */
	private Properties getGalveTraProperties()
	{
		Properties savedValues = new Properties();
		String home = System.getProperty("user.home");
		String path = home + CHAR_SLASH + FILE_SAVED_VALUES;
		try
		{
			FileInputStream fis = new FileInputStream(path);
			savedValues.load(fis);
		}
		catch(FileNotFoundException e)
		{
		}
		catch(IOException e)
		{
		}
		
		return savedValues;
	}

	/**
	 * A ts of 0 means the program did not exit with status 0, so nothing is sent. Otherwise the
	 * directory scan waits ten seconds after the program ended; only files modified after ts
	 * qualify, and an empty list sends no request.
	 */
	private void sendReportsValidation(long ts) throws BasICColorException
	{
		if (ts == 0)
			return;
		sleep(10000);

		logMessage("sending validation reports");
		List<File> files = retrieveReportsValidation(ts);
		if (files.size() > 0)
		{
			sendReportsToServer(files, "1");
		}
		logMessage("sent validation reports");
	}
	
	/**
	 * Same scheme as the validation upload, with a five-second pause, the single status report
	 * file and mode 0.
	 */
	private void sendReportCalibration(long ts) throws BasICColorException
	{
		if (ts == 0)
			return;
		sleep(5000);

		logMessage("sending calibration report");
		List<File> files = retrieveReportCalibration(ts);
		if (files.size() > 0)
		{
			sendReportsToServer(files, "0");
		}
		logMessage("sent calibration report");
	}
	
	/**
	 * An interruption ends the pause early and is otherwise ignored.
	 */
	private void sleep(long ms)
	{
		logMessage("sleeping");
		try
		{
			Thread.sleep(ms);
		}
		catch(InterruptedException e){}
		logMessage("waked up briskly");
	}

	/**
	 * Posts one multipart request carrying mode (0 calibration, 1 validation), user, host and the
	 * one-based monitor number, plus one file part per recognised report. The reply is read whole,
	 * one trailing newline is removed, and it must start with ok; otherwise the whole reply
	 * becomes the exception message.
	 */
	private void sendReportsToServer(List<File> files, String mode) throws BasICColorException
	{
		logMessage("sending reports to server");

		StringBuffer sb = new StringBuffer();
		
		try
		{
			ClientHttpRequest req = new ClientHttpRequest(System.getProperty(SYSTEM_PROP_CODE_BASE) + CHAR_SLASH + SERVLET_REPORTS);
			req.setParameter("mode", mode);
			req.setParameter("user", getUserName());
			req.setParameter("host", getHostName());
			req.setParameter("monitor", String.valueOf(cmbMonitors.getSelectedIndex() + 1));
			for (int i=0; i < files.size(); i++)
			{
				File f = files.get(i);
				// A file that vanished after the scan aborts the whole upload before anything is
				// posted.
				if (!f.exists())
				{
					throw new BasICColorException("file " + getStringInQuotationMarks(f.getCanonicalPath()) + " does not exist");
				}
				// The key is chosen from the lowercased suffix; a file matching none of the four
				// suffixes, such as an mmd file, gets no part. For xml, and for the naming scheme
				// below, a one-element list is treated as the calibration report and longer lists
				// as validation reports.
				String key = "";
				String lowerName = f.getName().toLowerCase();
				if (lowerName.endsWith("html"))
				{
					key = "fileHtml";
				}
				if (lowerName.endsWith(FILE_EXT_PDF))
				{
					key = "filePdf";
				}
				if (lowerName.endsWith(FILE_EXT_TXT))
				{
					key = "fileTxt";
				}
				if (lowerName.endsWith("xml"))
				{
					key = (files.size() == 1) ? "fileXmlCal" :"fileXmlVal";
				}
				// For example, on host h with the second monitor selected, a validation file
				// artcom-3.pdf is sent as v_#field2#_h_2_<timestamp>_3_s.pdf.
				String filename = (files.size() == 1) ? getFilenameCalibration(f) : getFilenameValidation(f);
				if (!key.equals(""))
				{
					req.setParameter(key, filename, new FileInputStream(f));
				}
			}
			InputStream is = req.post();
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String line = null;
			while (null != (line = br.readLine()))
			{
				sb.append(line + "\n");
			}
			br.close();
		}
		catch(IOException e)
		{
			throw new BasICColorException("error when sending reports to server", e);
		}
		
		// Each line was stored with a trailing newline, so dropping the last character removes
		// only the final one: ok followed by a newline becomes ok.
		String out = sb.toString();
		if (out.length() > 0)
			out = out.substring(0, out.length()-1);
		if (!out.startsWith("ok"))
		{
			throw new BasICColorException("error when sending reports to server: \n" + out);
		}
		
		logMessage("sent reports to server");
	}

	/**
	 * Builds c_#field2#_<host>_<monitor>_<timestamp>_0_s<suffix>, with the timestamp taken from
	 * the file's modification time in DATE_FORMAT_REPORTS; the #field2# token is written
	 * literally.
	 */
	private String getFilenameCalibration(File in)
	{
		String calibration = REPORT_TYPE_CALIBRATION;
		String host = getHostName();
		String monitor = String.valueOf(cmbMonitors.getSelectedIndex()+1);
		Date modif = new Date(in.lastModified());
		String timestamp = new SimpleDateFormat(DATE_FORMAT_REPORTS).format(modif);
		String number = REPORT_CURRENT_NUMBER_DEFAULT;
		String standard = REPORT_STANDARD_VALIDATION;
		
		String sufix = getSuffixFromFileName(in.getName());

		StringBuffer sb = new StringBuffer();
		sb.append(calibration).append(CHAR_UNDERSCORE);
		sb.append("#field2#").append(CHAR_UNDERSCORE);
		sb.append(host).append(CHAR_UNDERSCORE);
		sb.append(monitor).append(CHAR_UNDERSCORE);
		sb.append(timestamp).append(CHAR_UNDERSCORE);
		sb.append(number).append(CHAR_UNDERSCORE);
		sb.append(standard).append(sufix);
		return sb.toString();
	}

	/**
	 * Same layout as the calibration name, with the v type and the sequence number taken from the
	 * file name; a name without one gets 0.
	 */
	private String getFilenameValidation(File in)
	{
		String calibration = REPORT_TYPE_VALIDATION;
		String host = getHostName();
		String monitor = String.valueOf(cmbMonitors.getSelectedIndex()+1);
		Date modif = new Date(in.lastModified());
		String timestamp = new SimpleDateFormat(DATE_FORMAT_REPORTS).format(modif);
		String number = getCurrentNumberFromFileName(in.getName());
		String standard = REPORT_STANDARD_VALIDATION;
		
		String suffix = getSuffixFromFileName(in.getName());

		StringBuffer sb = new StringBuffer();
		sb.append(calibration).append(CHAR_UNDERSCORE);
		sb.append("#field2#").append(CHAR_UNDERSCORE);
		sb.append(host).append(CHAR_UNDERSCORE);
		sb.append(monitor).append(CHAR_UNDERSCORE);
		sb.append(timestamp).append(CHAR_UNDERSCORE);
		sb.append(number).append(CHAR_UNDERSCORE);
		sb.append(standard).append(suffix);
		return sb.toString();
	}

	/**
	 * The tests ignore no case and run in a fixed order; a name ending in none of the four
	 * suffixes gets no extension at all.
	 */
	private String getSuffixFromFileName(String in)
	{
		if (in.endsWith("html"))
		{
			return CHAR_DOT + "html";
		}
		if (in.endsWith(FILE_EXT_PDF))
		{
			return CHAR_DOT + FILE_EXT_PDF;
		}
		if (in.endsWith(FILE_EXT_TXT))
		{
			return CHAR_DOT + FILE_EXT_TXT;
		}
		if (in.endsWith("xml"))
		{
			return CHAR_DOT + "xml";
		}
		return "";
	}
	
	/**
	 * Takes the text between the first dash and the first dot: artcom-12.pdf gives 12. Without a
	 * dash, with nothing between dash and dot, as in artcom-.pdf, or with the first dot before the
	 * first dash, the default 0 is kept.
	 */
	private String getCurrentNumberFromFileName(String in)
	{
		String number = REPORT_CURRENT_NUMBER_DEFAULT;
		int dashIndex = in.indexOf(CHAR_MINUS);
		int dotIndex = in.indexOf(CHAR_DOT);
		if (dashIndex != -1 && dotIndex != -1 && dashIndex + 1 < dotIndex)
		{
			number = in.substring(dashIndex + 1, dotIndex);
		}
		return number;
	}
	
	/**
	 * Falls back to unknown when the local host name cannot be resolved, so the upload still
	 * proceeds.
	 */
	private String getHostName()
	{
		String host = REPORT_HOST_DEFAULT;
		try
		{
			host = InetAddress.getLocalHost().getHostName();
		}
		catch(UnknownHostException e){}
		return host;
	}

	private String getUserName()
	{
		return System.getProperty(USER_NAME);
	}

	/**
	 * Returns at most one file: the fixed status report, when it is a readable regular file
	 * modified after ts.
	 */
	private List<File> retrieveReportCalibration(long ts)
	{
		logMessage("retrieving calibration report");
		List<File> list = new ArrayList<File>();
		File file = new File(FILE_CALIB_REPORT);
		if (file.exists() && file.isFile() && file.canRead() && file.lastModified() > ts)
		{
			list.add(file);
		}
		logMessage("retrieved " + list.size() + " calibration report");
		return list;
	}

	/**
	 * Lists the validation report directory through the filter below and keeps only files modified
	 * after ts; a missing or unreadable directory gives an empty list.
	 */
	private List<File> retrieveReportsValidation(long ts)
	{
		logMessage("retrieving validation reports");
		List<File> list = new ArrayList<File>();
		File dir = new File(DIR_REPORTS_VALIDATION);
		if (dir.exists() && dir.isDirectory() && dir.canRead())
		{
			// Status files are rejected first even though they also end in xml; the remaining
			// names must start with FILE_PREFIX_ARTCOM and end in html, pdf, txt or xml, compared
			// in lowercase.
			File[] files = dir.listFiles(new java.io.FileFilter(){
				
				public boolean accept(File file)
				{
					if (file.isFile() && file.canRead())
					{
						String name = file.getName().toLowerCase();
						if (name.endsWith(FILE_STATUS_XML))
						{
							return false;
						}
						if (name.startsWith(FILE_PREFIX_ARTCOM) && 
								(name.endsWith("html") ||
									name.endsWith(FILE_EXT_PDF) ||
										name.endsWith(FILE_EXT_TXT) ||
											name.endsWith("xml")))
						{
							return true;
						}
					}
					return false;
				}
				
			});
			if (files != null && files.length > 0)
			{
				for (int i = 0; i < files.length; i++)
				{
					File file = files[i];
					if (file.lastModified() > ts)
					{
						list.add(file);
					}
				}
			}
		}
		logMessage("retrieved " + list.size() + " validation reports");
		return list;
	}

	/**
	 * Scans the selected patches file's target definition line by line and parses the text after
	 * the first occurrence of the keyword; a line NUMBER_OF_SETS 24 gives 24. Returns -1 when no
	 * line has the keyword, and throws when the rest of the line is not an integer.
	 */
	private int getNumberOfSets() throws BasICColorException
	{
		logMessage("getting number of sets");
		String in = getTargetDefinition();
		int sets = -1;
		BufferedReader reader = new BufferedReader(new StringReader(in));
		String line;
		try
		{
			while ((line = reader.readLine()) != null)
			{
				if (line.length() > 0)
				{
					int i = line.indexOf(PATCHES_NUMBER_OF_SETS);
					if (i != -1)
					{
						String s = line.substring(i + PATCHES_NUMBER_OF_SETS.length()).trim();
						sets = Integer.parseInt(s);
						logMessage(sets + " sets");
						break;
					}
				}
			}
		}
		catch(IOException e)
		{
			throw new BasICColorException("error when getting the number of sets", e);
		}
		catch(NumberFormatException e)
		{
			throw new BasICColorException("number of sets ist not a number", e);
		}

		return sets;
	}

	/**
	 * Reads the selected patches file and returns a deep copy of its first targetdescription
	 * element; the copy still belongs to that file's document, so callers must import it before
	 * appending.
	 */
	private Node getTargetDescription() throws BasICColorException
	{
		Document doc = readDocument(DIR_PATCHES + (String)cmbPatches.getSelectedItem());

		NodeList nl = doc.getElementsByTagName(XML_ELEMENT_TARGET_DESCRIPTION);
		Node item = nl.item(0);
		return item.cloneNode(true);
	}

	/**
	 * Returns the text of the first child of the first targetdefinition element, which
	 * getNumberOfSets scans line by line.
	 */
	private String getTargetDefinition() throws BasICColorException
	{
		Document doc = readDocument(DIR_PATCHES + (String)cmbPatches.getSelectedItem());

		NodeList nl = doc.getElementsByTagName("targetdefinition");
		Node item = nl.item(0);
		return item.getFirstChild().getNodeValue();
	}



	/**
	 * Calibration needs only the job file written; the program start and report upload are driven
	 * by the button listener.
	 */
	private void configureBasICColorDisplay_Calibration() throws BasICColorException
	{
		logMessage("configuring BasICColor Display for calibration");

		updateFileDCJ_Calibration();
		
		logMessage("configured BasICColor Display for calibration");
	}

	private void configureBasICColorDisplay_Validation() throws BasICColorException
	{
		logMessage("configuring BasICColor Display for validation");

		// The copy comes first so that the Resources path written into the C4J names a file that
		// is already there. The RGB values are fetched before either job file is touched, so a
		// servlet error leaves both files unchanged.
		copyProfileToResources();
		String rgb = retrieveRGBValues();
		logMessage("rgb values:\n" + rgb);

		updateFileC4J();
		updateFileDCJ_Validation(rgb);

		File f = new File(FILE_ARTCOM_C4J);
		// The C4J's parent is the validation report directory, so reports older than a month are
		// purged before the run; new ones are later selected by modification time.
		deleteFilesOlderThan(f.getParent(), 1);
		
		logMessage("configured BasICColor Display for validation");
	}

	/**
	 * Read, modify and save on the same file; the target description is replaced last and ends up
	 * as the root's last child.
	 */
	private void updateFileC4J() throws BasICColorException
	{
		Document doc = readDocument(FILE_ARTCOM_C4J);

		setValue_targetName(doc);
		setValue_referenceFile(doc);
		setValue_targetDescription(doc);
		
		saveDocument(doc, FILE_ARTCOM_C4J);
	}

	/**
	 * Unlike the validation variant, a missing monitorNumber element is created under
	 * basicsettings instead of failing. An existing element must have a text child, whose value
	 * becomes the new number.
	 */
	private void setValue_monitorNumber_Calibration(Document doc) throws BasICColorException
	{
		int mon = cmbMonitors.getSelectedIndex()+1;
		logMessage("setting " + XML_ELEMENT_MONITOR_NUMBER + " to " + getStringInQuotationMarks(String.valueOf(mon)));
		boolean success = false;

		NodeList nl = doc.getElementsByTagName(XML_ELEMENT_MONITOR_NUMBER);
		if (nl.getLength() == 0)
		{
			createElement_monitorNumber(doc, mon);
			return;
		}
		if (nl.getLength() > 0)
		{
			Node item = nl.item(0);
			item.getFirstChild().setNodeValue(String.valueOf(mon));
			success = true;
		}

		if (!success)
			throw new BasICColorException("cannot set value " + getStringInQuotationMarks(XML_ELEMENT_MONITOR_NUMBER));
	}

	/**
	 * Appends the new element, with the number as its text, as the last child of the first
	 * basicsettings element; a document without basicsettings throws.
	 */
	private void createElement_monitorNumber(Document doc, int mon) throws BasICColorException
	{
		boolean success = false;
		NodeList nl = doc.getElementsByTagName(XML_ELEMENT_BASICSETTINGS);
		if (nl.getLength() > 0)
		{
			Node item = nl.item(0);
			Element name = doc.createElement(XML_ELEMENT_MONITOR_NUMBER);
			Node n = doc.createTextNode(String.valueOf(mon));
			name.appendChild(n);
			item.appendChild(name);
			success = true;
		}

		if (!success)
			throw new BasICColorException("cannot create Element " + getStringInQuotationMarks(XML_ELEMENT_MONITOR_NUMBER));
	}

	/**
	 * Appends the imported template under the first scj1 element; a document without scj1 throws.
	 */
	private void createElement_qcsettings(Document doc) throws BasICColorException
	{
		boolean success = false;
		NodeList nl = doc.getElementsByTagName(XML_ELEMENT_SCJ1);
		if (nl.getLength() > 0)
		{
			Node item = nl.item(0);
			item.appendChild(getNode_qcsettings(doc));
			success = true;
		}

		if (!success)
			throw new BasICColorException("cannot create Element " + getStringInQuotationMarks(XML_ELEMENT_QCSETTINGS));
	}

	/**
	 * Clones the first qcsettings element of the fixed template file and imports it, since a node
	 * owned by another document cannot be appended directly.
	 */
	private Node getNode_qcsettings(Document doc) throws BasICColorException
	{
		Document d = readDocument(FILE_CALIB_QCSETTINGS);

		NodeList nl = d.getElementsByTagName(XML_ELEMENT_QCSETTINGS);
		Node out = null;
		if (nl.getLength() > 0)
		{
			Node item = nl.item(0);
			Node itemClone = item.cloneNode(true);
			out = doc.importNode(itemClone, true);
		}

		if (out == null)
			throw new BasICColorException("cannot retrieve Element " + getStringInQuotationMarks(XML_ELEMENT_QCSETTINGS));
		
		return out;
	}

	/**
	 * Replaces whatever qcsettings the chosen configuration holds with the template copy; removal
	 * happens before the append, so the new element is never among those removed.
	 */
	private void setValue_qcsettings(Document doc) throws BasICColorException
	{
		// Remove "qcsettings" element, if existing
		NodeList nl = doc.getElementsByTagName(XML_ELEMENT_QCSETTINGS);
		if (nl.getLength() > 0)
		{
			for (int i = 0; i < nl.getLength(); i++)
			{
				Element item = (Element)nl.item(i);
				deleteElement(item);
			}
		}
		
		createElement_qcsettings(doc);
	}

	/**
	 * Requires an existing monitorNumber element with a text child; the validation job file is
	 * expected to contain one and nothing is created.
	 */
	private void setValue_monitorNumber_Validation(Document doc) throws BasICColorException
	{
		int value = cmbMonitors.getSelectedIndex()+1;
		logMessage("setting " + XML_ELEMENT_MONITOR_NUMBER + " to " + getStringInQuotationMarks(String.valueOf(value)));
		boolean success = false;

		NodeList nl = doc.getElementsByTagName(XML_ELEMENT_MONITOR_NUMBER);
		if (nl.getLength() > 0)
		{
			Node item = nl.item(0);
			item.getFirstChild().setNodeValue(String.valueOf(value));
			success = true;
		}

		if (!success)
			throw new BasICColorException("cannot set value " + getStringInQuotationMarks(XML_ELEMENT_MONITOR_NUMBER));
	}

	/**
	 * Requires an existing targetdescription element: it is deleted, and the selected patches
	 * file's description is imported and appended to the root. Any failure, including a patches
	 * file without the element, is wrapped with the element name.
	 */
	private void setValue_targetDescription(Document doc) throws BasICColorException
	{
		logMessage("setting " + XML_ELEMENT_TARGET_DESCRIPTION);
		
		boolean success = false;
		NodeList nl = doc.getElementsByTagName(XML_ELEMENT_TARGET_DESCRIPTION);
		if (nl.getLength() > 0)
		{
			try
			{
				Element e = (Element)nl.item(0);
				deleteElement(e);
				Node td = doc.importNode(getTargetDescription(), true);
				Element root = doc.getDocumentElement();
				root.appendChild(td);
				success = true;
			}
			catch(Exception ex)
			{
				throw new BasICColorException("cannot set value " + getStringInQuotationMarks(XML_ELEMENT_TARGET_DESCRIPTION), ex);
			}
		}

		if (!success)
			throw new BasICColorException("cannot set value " + getStringInQuotationMarks(XML_ELEMENT_TARGET_DESCRIPTION));
	}

	/**
	 * Writes the selected patches file name into the first targetname element, which must already
	 * have a text child.
	 */
	private void setValue_targetName(Document doc) throws BasICColorException
	{
		String value = (String)cmbPatches.getSelectedItem();
		logMessage("setting " + XML_ELEMENT_TARGET_NAME + " to " + getStringInQuotationMarks(value));
		boolean success = false;

		NodeList nl = doc.getElementsByTagName(XML_ELEMENT_TARGET_NAME);
		if (nl.getLength() > 0)
		{
			Node item = nl.item(0);
			item.getFirstChild().setNodeValue(value);
			success = true;
		}

		if (!success)
			throw new BasICColorException("cannot set value " + getStringInQuotationMarks(XML_ELEMENT_TARGET_NAME));
	}

	/**
	 * Only a referencefile whose parent is compare-parameters is changed; others are skipped. The
	 * value is Resources/ plus the profile's file name, matching where copyProfileToResources put
	 * the copy.
	 */
	private void setValue_referenceFile(Document doc) throws BasICColorException
	{
		File f = new File(txtProfile.getText());
		String value = f.getName();
		logMessage("setting " + XML_ELEMENT_REFERENCE_FILE + " to " + getStringInQuotationMarks(value));

		boolean success = false;

		NodeList nl = doc.getElementsByTagName(XML_ELEMENT_REFERENCE_FILE);
		if (nl.getLength() > 0)
		{
			for (int i=0; i < nl.getLength(); i++)
			{
				Node item = nl.item(i);
				Node parent = item.getParentNode();
				String name = parent.getNodeName();
				if (name.equals(XML_ELEMENT_COMPARE_PARAMETERS))
				{
					item.getFirstChild().setNodeValue(XML_VALUE_RESOURCES + value);
					success = true;
					break;
				}
			}
		}

		if (!success)
			throw new BasICColorException("cannot set value " + getStringInQuotationMarks(XML_ELEMENT_COMPARE_PARAMETERS+CHAR_SLASH+XML_ELEMENT_REFERENCE_FILE));
	}

	/**
	 * Checks that the monitor's profile, picked by the combo index from monitorsProfiles, the
	 * print profile and the patches file exist and are readable, then posts all three as file
	 * parts to the base servlet. The reply must start with ok; ok and the newline after it are
	 * cut, so ok, newline, then the rows gives just the rows.
	 */
	private String retrieveRGBValues() throws BasICColorException
	{
		logMessage("retrieving RGB values");

		StringBuffer sb = new StringBuffer();

		try
		{
			ClientHttpRequest req = new ClientHttpRequest(System.getProperty(SYSTEM_PROP_CODE_BASE) + CHAR_SLASH + SERVLET);
			File profileMonitor = new File(monitorsProfiles.get(cmbMonitors.getSelectedIndex()));
			if (!profileMonitor.exists())
			{
				throw new BasICColorException("monitor profile " + getStringInQuotationMarks(profileMonitor.getCanonicalPath()) + " does not exist");
			}
			if (!profileMonitor.canRead())
			{
				throw new BasICColorException("monitor profile " + getStringInQuotationMarks(profileMonitor.getCanonicalPath()) + " cannot be read");
			}
			File profileCMYK = new File(txtProfile.getText());
			if (!profileCMYK.exists())
			{
				throw new BasICColorException("print profile " + getStringInQuotationMarks(profileCMYK.getCanonicalPath()) + " does not exist");
			}
			if (!profileCMYK.canRead())
			{
				throw new BasICColorException("print profile " + getStringInQuotationMarks(profileCMYK.getCanonicalPath()) + " cannot be read");
			}
			File patches = new File(DIR_PATCHES + (String)cmbPatches.getSelectedItem());
			if (!patches.exists())
			{
				throw new BasICColorException("patches file " + getStringInQuotationMarks(patches.getCanonicalPath()) + " does not exist");
			}
			if (!patches.canRead())
			{
				throw new BasICColorException("patches file " + getStringInQuotationMarks(patches.getCanonicalPath()) + " cannot be read");
			}
			logMessage("    monitor profile: " + profileMonitor);
			logMessage("    cmyk profile: " + profileCMYK);
			logMessage("    patches file: " + patches);
			req.setParameter("ProfileMonitor", profileMonitor);
			req.setParameter("ProfileCMYK", profileCMYK);
			req.setParameter("PatchesFile", patches);
			InputStream is = req.post();
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String line = null;
			while (null != (line = br.readLine()))
			{
				sb.append(line + "\n");
			}
			br.close();
		}
		catch(IOException e)
		{
			throw new BasICColorException("error when retrieving RGB values", e);
		}
		
		String out = sb.toString();
		if (out.length() > 0)
			out = out.substring(0, out.length()-1);
		if (!out.startsWith("ok"))
		{
			throw new BasICColorException("error when retrieving RGB values: \n" + out);
		}
		
		out = out.substring("ok".length() + 1); 
		return out;
	}

	/**
	 * Copies the chosen profile into DIR_RESOURCES under its own name. The copy is skipped when
	 * the chosen path already equals the target path, as when the profile was picked from that
	 * directory; a failed copy aborts the validation run.
	 */
	private void copyProfileToResources() throws BasICColorException
	{
		String in = txtProfile.getText();
		File inFile = new File(in);
		String out = DIR_RESOURCES + inFile.getName();

		if (in.equals(out))
		{
			logMessage("profile selected from resources directory, does not need to be copied");
			return;
		}

		logMessage("copying " + getStringInQuotationMarks(in) + " to " + getStringInQuotationMarks(DIR_RESOURCES));

		File outFile = new File(out);
		try
		{
			ACFileUtils.copy(inFile, outFile);
		}
		catch(IOException e)
		{
			throw new BasICColorException("error when copying " + getStringInQuotationMarks(in) + " to " + getStringInQuotationMarks(DIR_RESOURCES));
		}
		logMessage("copied file " + getStringInQuotationMarks(in));
	}

	/**
	 * Reads the chosen configuration, which stays unchanged on disk, and saves the edited copy to
	 * the fixed calibration job file.
	 */
	private void updateFileDCJ_Calibration() throws BasICColorException
	{
		int idx = cmbConfigs.getSelectedIndex();
		String configDisplay = (String)cmbConfigs.getSelectedItem();
		String config = calibConfigsFiles.get(idx);
		logMessage("calibration with configuration " + getStringInQuotationMarks(configDisplay) + ", which refers to file " + getStringInQuotationMarks(config));
		
		Document doc = readDocument(config);

		setValue_monitorNumber_Calibration(doc);
		setValue_qcsettings(doc);
		
		saveDocument(doc, FILE_ARTCOM_DCJ_CALIBRATION);
	}

	/**
	 * Both edits must succeed before the file is saved; a failure in either leaves the file on
	 * disk as it was.
	 */
	private void updateFileDCJ_Validation(String rgb) throws BasICColorException
	{
		Document doc = readDocument(FILE_ARTCOM_DCJ_VALIDATION);

		setValue_monitorNumber_Validation(doc);
		setValue_displayRGB_12642(doc, rgb);
		
		saveDocument(doc, FILE_ARTCOM_DCJ_VALIDATION);
	}

	/**
	 * Keeps the text up to the last NUMBER_OF_SETS and rewrites everything after it. For example,
	 * an old text ending in a tab, NUMBER_OF_SETS 10 and old data keeps the tab and becomes
	 * NUMBER_OF_SETS 24, BEGIN_DATA, the RGB rows and END_DATA on separate lines when the patches
	 * file declares 24 sets.
	 */
	private void setValue_displayRGB_12642(Document doc, String rgb) throws BasICColorException
	{
		logMessage("setting " + XML_ELEMENT_DISPLAY_RGB_12642);
		boolean success = false;
		NodeList nl = doc.getElementsByTagName(XML_ELEMENT_DISPLAY_RGB_12642);
		if (nl.getLength() > 0)
		{
			Node item = nl.item(0);
			String oldValue = item.getFirstChild().getNodeValue();
			int i = oldValue.lastIndexOf(PATCHES_NUMBER_OF_SETS);
			
			StringBuffer sb = new StringBuffer();
			sb.append(oldValue.substring(0, i)); // include tabs and whitespaces before the keyword NUMBER_OF_SETS
			sb.append(PATCHES_NUMBER_OF_SETS);
			sb.append(LBL_SPACE);
			sb.append(getNumberOfSets());
			sb.append("\n");
			sb.append("BEGIN_DATA");
			sb.append("\n");
			sb.append(rgb);
			sb.append("\n");
			sb.append("END_DATA");
			sb.append("\n");

			item.getFirstChild().setNodeValue(sb.toString());
			success = true;
		}
		if (!success)
			throw new BasICColorException("cannot set value " + getStringInQuotationMarks(XML_ELEMENT_DISPLAY_RGB_12642));
	}

	/**
	 * Parses without validation and with external entities disabled, reading through
	 * UnicodeBOMInputStream after skipBOM. Every failure, a missing file included, becomes a
	 * BasICColorException naming the path, with the original exception as cause.
	 */
	private Document readDocument(String path) throws BasICColorException
	{
		logMessage("parsing file " + getStringInQuotationMarks(path));

		String errMsg = "cannot parse file " + getStringInQuotationMarks(path);
		Document doc = null;
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		documentBuilderFactory.setValidating(false);
		
		try
		{
			// no resolution of external entities
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
			
			FileInputStream fis = new FileInputStream(path);
			
			UnicodeBOMInputStream ubis = new UnicodeBOMInputStream(fis);
			ubis.skipBOM();

			doc = documentBuilder.parse(ubis);
			fis.close();
		}
		catch(ParserConfigurationException e)
		{
			throw new BasICColorException(errMsg, e);
		}
		catch(FileNotFoundException e)
		{
			throw new BasICColorException(errMsg, e);
		}
		catch(SAXException e)
		{
			throw new BasICColorException(errMsg, e);
		}
		catch(IOException e)
		{
			throw new BasICColorException(errMsg, e);
		}

		if (doc == null)
		{
			throw new BasICColorException(errMsg);
		}
		
		return doc;
	}

	/**
	 * Serialises the whole document with a default identity Transformer and overwrites the target
	 * file; output settings such as indentation are the transformer's defaults.
	 */
	private void saveDocument(Document doc, String path) throws BasICColorException
	{
		logMessage("saving file " + getStringInQuotationMarks(path));

		String errMsg = "cannot save file " + getStringInQuotationMarks(path);
		try
		{
			OutputStream os = new FileOutputStream(path);
			StreamResult result = new StreamResult(os);
			DOMSource dom = new DOMSource(doc);
			
			TransformerFactory tFactory = TransformerFactory.newInstance();
			
			Transformer transformer = tFactory.newTransformer();
			transformer.transform(dom, result);
			logMessage("saved file "+ getStringInQuotationMarks(path));
		}
		catch(FileNotFoundException e)
		{
			throw new BasICColorException(errMsg, e);
		}
		catch(TransformerConfigurationException e)
		{
			throw new BasICColorException(errMsg, e);
		}
		catch(TransformerException e)
		{
			throw new BasICColorException(errMsg, e);
		}
	}
	
	/**
	 * Starts basICColor display and waits for it to end.
	 * @return the end time in milliseconds, or 0 if the program did not end successfully
	 */
	private long startBasICColorDisplay(String dcjFile) throws BasICColorException
	{
		logMessage("starting BasICColor Display");

		long rc = 0;

		String[] command;
		String commandPath;
		// Three launch modes: the test command, the open launcher, or the bundle's executable;
		// only the last two receive the job file.
		if (isLinuxTest)
		{
			command = new String[]{CMD_BASICCOLOR_DISPLAY_LINUX_TEST};
			commandPath = DIR_DISPLAY_5;
		}
		else
		{
			logMessage("flag 'useOpenCmd' is " + useOpenCmd);
			if (useOpenCmd)
			{
				command = new String[]{CMD_OPEN, CMD_OPEN_PARAM_1, CMD_OPEN_PARAM_2, CMD_OPEN_PARAM_3, CMD_OPEN_PARAM_4, dcjFile};
				commandPath = DIR_OPEN;
			}
			else
			{
				command = new String[]{CMD_BASICCOLOR_DISPLAY, dcjFile};
				commandPath = DIR_DISPLAY_5;
			}
		}

		String trace = "";
		for (int i=0; i < command.length; i++)
		{
			trace += LBL_SPACE + command[i];
		}
		logMessage("command to be executed: " + getStringInQuotationMarks(trace.trim()));
		logMessage("  in the directory: " + getStringInQuotationMarks(commandPath));

		Runtime runtime = Runtime.getRuntime();
		try
		{
			// The working directory is commandPath, so the relative commands starting with ./ are
			// resolved against it.
			Process process = runtime.exec(command, null, new File(commandPath));
			
			// Both streams are handed to started threads before waitFor, which blocks this thread
			// until the child process exits.
			inputStreamThread = new StreamGobbler(process.getInputStream());
			errorStreamThread = new StreamGobbler(process.getErrorStream());
			
			inputStreamThread.start();
			errorStreamThread.start();
			logMessage("started BasICColor Display");
			
			// Any non-zero exit code leaves rc at 0, which the report methods read as no
			// successful run.
			if (process.waitFor() == 0)
			{
				rc = System.currentTimeMillis();
			}
			logMessage("ended BasICColor Display");
		}
		catch(IOException e1)
		{
			throw new BasICColorException("error when starting BasICColor Display", e1);
		}
		catch(InterruptedException e2)
		{
			throw new BasICColorException("error when waiting for BasICColor Display to finish", e2);
		}
		return rc;
	}

	/**
	 * Substring test on the lowercased os.name, so names such as Mac OS X pass; the test flag
	 * skips the check entirely.
	 */
	private void checkMac() throws BasICColorException
	{
		if (isLinuxTest)
		{
			logMessage("flag 'isLinuxTest' is true");
		}
		else
		{
			String osName = System.getProperty(OS_NAME);
			logMessage(OS_NAME + ": " + osName);
			if (!osName.toLowerCase().contains(OS_MAC.toLowerCase()))
			{
				throw new BasICColorException("This functionality is only available for the Mac operating system");
			}
		}
	}

	/**
	 * The C4J file, the validation job file and the Resources directory must exist and be
	 * writable, and the qcsettings template must be readable. The calibration job file is created
	 * empty when missing, because it is only written and never read before being overwritten.
	 */
	private void checkFiles() throws BasICColorException
	{
		logMessage("checking files");

		String msg_file = "file ";
		String msg_dir = "directory ";
		String msg_not_create = " cannot be created";
		String msg_not_exist = " does not exist";
		String msg_not_read = " cannot be read";
		String msg_not_write = " cannot be written";
		
		File f = new File(FILE_ARTCOM_C4J);
		if (!f.exists())
		{
			throw new BasICColorException(msg_file + getStringInQuotationMarks(FILE_ARTCOM_C4J) + msg_not_exist);
		}
		if (!f.canWrite())
		{
			throw new BasICColorException(msg_file + getStringInQuotationMarks(FILE_ARTCOM_C4J) + msg_not_write);
		}

		f = new File(FILE_ARTCOM_DCJ_VALIDATION);
		if (!f.exists())
		{
			throw new BasICColorException(msg_file + getStringInQuotationMarks(FILE_ARTCOM_DCJ_VALIDATION) + msg_not_exist);
		}
		if (!f.canWrite())
		{
			throw new BasICColorException(msg_file + getStringInQuotationMarks(FILE_ARTCOM_DCJ_VALIDATION) + msg_not_write);
		}

		f = new File(DIR_RESOURCES);
		if (!f.exists())
		{
			throw new BasICColorException(msg_dir + getStringInQuotationMarks(DIR_RESOURCES) + msg_not_exist);
		}
		if (!f.canWrite())
		{
			throw new BasICColorException(msg_dir + getStringInQuotationMarks(DIR_RESOURCES) + msg_not_write);
		}

		f = new File(FILE_ARTCOM_DCJ_CALIBRATION);
		if (!f.exists())
		{
			try
			{
				f.createNewFile();
			}
			catch(IOException e)
			{
				throw new BasICColorException(msg_file + getStringInQuotationMarks(FILE_ARTCOM_DCJ_CALIBRATION) + msg_not_create, e);
			}
		}
		if (!f.canWrite())
		{
			throw new BasICColorException(msg_file + getStringInQuotationMarks(FILE_ARTCOM_DCJ_CALIBRATION) + msg_not_write);
		}
		
		f = new File(FILE_CALIB_QCSETTINGS);
		if (!f.exists())
		{
			throw new BasICColorException(msg_file + getStringInQuotationMarks(FILE_CALIB_QCSETTINGS) + msg_not_exist);
		}
		if (!f.canRead())
		{
			throw new BasICColorException(msg_file + getStringInQuotationMarks(FILE_CALIB_QCSETTINGS) + msg_not_read);
		}
	}

	/**
	 * Each step throws on its own missing input, so the order only decides which error is reported
	 * first; all four must succeed before any form is built.
	 */
	private void initEnvironment() throws BasICColorException
	{
		logMessage("initializing environment");
		
		checkFiles();
		retrievePatchesFiles();
		retrieveCalibConfigsFiles();
		retrieveMonitorsList();
	}

	/**
	 * Collects regular files in DIR_PATCHES whose names end in xml in any case, then sorts them. A
	 * missing, unreadable or empty directory, or one without xml files, throws.
	 */
	private void retrievePatchesFiles() throws BasICColorException
	{
		logMessage("retrieving patches files from " + getStringInQuotationMarks(DIR_PATCHES));
		String startMessage = "Patches directory ";
		patchesFiles.clear();

		File f = new File(DIR_PATCHES);
		if (!f.exists())
		{
			throw new BasICColorException(startMessage + getStringInQuotationMarks(DIR_PATCHES) + " does not exist");
		}
		if (!f.canRead())
		{
			throw new BasICColorException(startMessage + getStringInQuotationMarks(DIR_PATCHES) + " cannot be read");
		}
		if (!f.isDirectory())
		{
			throw new BasICColorException(startMessage + getStringInQuotationMarks(DIR_PATCHES) + " is not a directory");
		}
		File[] files = f.listFiles();
		if (files == null || files.length == 0)
		{
			throw new BasICColorException(startMessage + getStringInQuotationMarks(DIR_PATCHES) + " is empty");
		}
		for (int i=0; i < files.length; i++)
		{
			if (files[i].isFile())
			{
				String name = files[i].getName();
				if (name.toLowerCase().endsWith("xml"))
				{
					patchesFiles.add(name);
				}
			}
		}
		logMessage("retrieved " + patchesFiles.size() + " patches files");

		if (patchesFiles.isEmpty())
		{
			throw new BasICColorException(startMessage + getStringInQuotationMarks(DIR_PATCHES) + " contains no xml files");
		}
		Collections.sort(patchesFiles);
	}

	/**
	 * Fills the two aligned lists in a fixed order: the ISO configuration, then the bundled
	 * standard shown under a fixed label, then the user's .dcj settings files sorted by name.
	 * Missing or unreadable files are skipped, and an empty result throws.
	 */
	private void retrieveCalibConfigsFiles() throws BasICColorException
	{
		logMessage("retrieving calibration config files");

		calibConfigsFiles.clear();
		calibConfigsFilesDisplay.clear();

		File f = new File(FILE_CALIB_CONFIG_ISO);
		if (f.exists() && f.canRead())
		{
			calibConfigsFiles.add(FILE_CALIB_CONFIG_ISO);
			calibConfigsFilesDisplay.add(getDisplayName(f));
		}
		
		f = new File(FILE_CALIB_CONFIG_SOLBEVIO);
		if (f.exists() && f.canRead())
		{
			calibConfigsFiles.add(FILE_CALIB_CONFIG_SOLBEVIO);
			calibConfigsFilesDisplay.add(LBL_SOLBEVIO_STANDARD);
		}
		
		// Built from the user.name property under /Users/, not from user.home.
		String dir = DIR_USERS + getUserName() + DIR_USER_SETTINGS;
		f = new File(dir);
		if (f.exists() && f.isDirectory() && f.canRead())
		{
			// OnlyExt adds the dot, so this keeps names ending in .dcj, compared case-sensitively.
			String[] files = f.list(new OnlyExt(FILE_EXT_DCJ));
			if (files.length > 0)
				Arrays.sort(files);
			for (int i=0; i < files.length; i++)
			{
				String file = dir + files[i];
				f = new File(file);
				if (f.exists() && f.canRead())
				{
					calibConfigsFiles.add(file);
					calibConfigsFilesDisplay.add(getDisplayName(f));
				}
			}
		}
		logMessage("retrieved " + calibConfigsFiles.size() + " configuration files for calibration");
		if (calibConfigsFiles.isEmpty())
		{
			throw new BasICColorException("no configuration files found for calibration");
		}
	}

	private String getDisplayName(File f)
	{
		String name = f.getName();
		if (name.endsWith(FILE_EXT_DCJ))
		{
			// Strips the dot plus the extension. For example, "solbevio.dcj" gives "solbevio".
			name = name.substring(0, name.length() - (1 + FILE_EXT_DCJ.length()));
		}
		return name;
	}

	/**
	 * Runs the monitor-listing command and takes, from each output line starting with ID: , the
	 * text after ICC-Profile: . For example, a profile part /Library/My\ Profile.icc is stored as
	 * /Library/My Profile.icc. No monitor found throws.
	 */
	private void retrieveMonitorsList() throws BasICColorException
	{
		logMessage("retrieving monitors list");

		monitorsProfiles.clear();
		String line;
		
		String command = isLinuxTest ? CMD_MONITOR_LIST_LINUX_TEST : CMD_MONITOR_LIST;
		logMessage("command to be executed: " + getStringInQuotationMarks(command));
		Runtime runtime = Runtime.getRuntime();
		try
		{
			// exec with a single string splits the command on whitespace, so the test command's
			// ssh arguments become separate tokens.
			Process process = runtime.exec(command, null, new File(DIR_APPLICATIONS_ARTCOM));
			BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
			for (line = br.readLine(); line != null; line = br.readLine())
			{
				if (line.startsWith(MONITOR_ID))
				{
					int i = line.indexOf(MONITOR_ICC);
					String s = line.substring(i + MONITOR_ICC.length());
					monitorsProfiles.add(unescapeSpaces(s));
				}
			}
		}
		catch(IOException e)
		{
			throw new BasICColorException("error when retrieving monitors list", e);
		}
		logMessage("retrieved " + monitorsProfiles.size() + " monitors");
		if (monitorsProfiles.isEmpty())
		{
			throw new BasICColorException("program 'PPDisplayInfo' returns no monitors");
		}
	}

	/**
	 * Only backslash-space pairs are replaced; other escapes stay as read.
	 */
	private String unescapeSpaces(String in)
	{
		return in.replace("\\ ", LBL_SPACE);
	}

	/**
	 * Any BasICColorException from the checks or list loading replaces both forms with the error
	 * frame showing its message.
	 */
	public void init()
	{
		logMessage("initializing... ");

		try
		{
			checkMac();
			initEnvironment();
			String param = System.getProperty(SYSTEM_PROP_IS_CALIBRATION);
			if (param != null)
			{
				createGUI_Calibration();
			}
			else
			{
				createGUI_Validation();
			}
		}
		catch(BasICColorException e)
		{
			logException(e.getMessage(), e);
			createGUI_Error(e.getMessage());
		}
	}

	private String getStringInQuotationMarks(String in)
	{
		return "'" + in + "'";
	}

	private void logMessage(String msg)
	{
		System.out.println("LansaRex: " + msg);
	}

	/**
	 * The stack trace is printed only when the exception has a cause; the message is logged in
	 * every case.
	 */
	private void logException(String msg, Exception e)
	{
		if (null != e.getCause())
		{
			e.printStackTrace();
		}
		logMessage(msg);
	}

	/**
	 * Resolves the path relative to this class's package; a missing icon yields null, and the
	 * callers then skip sizing the button.
	 */
	private ImageIcon createImageIcon(String path)
	{
		URL imgURL = BasICColorJnlp.class.getResource(path);
		if (imgURL != null)
		{
			return new ImageIcon(imgURL);
		}
		else
		{
			logMessage("Couldn't find file: " + path);
			return null;
		}
	}
	
	/**
	 * Filename filter that accepts names ending in a dot plus the given extension, compared
	 * case-sensitively: OnlyExt("dcj") accepts a.dcj but not a.DCJ.
	 */
	public class OnlyExt implements FilenameFilter
	{
	    String ext;
	 
	    public OnlyExt(String ext)
	    {
	        this.ext = CHAR_DOT + ext;
	    }
	    public boolean accept(File dir, String name)
	    {
	        return name.endsWith(ext);
	    }
	}

	/**
	 * Modal dialog without a parent frame; it blocks the calling thread until dismissed.
	 */
	private void showError(String msg)
	{
		JOptionPane.showMessageDialog(null, msg, "error", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * The only entry point; all work, including building the first form, happens in init on the
	 * calling thread.
	 */
	public static void main(String[] args)
	{
		BasICColorJnlp jnlp = new BasICColorJnlp();
		jnlp.init();
	}

}
