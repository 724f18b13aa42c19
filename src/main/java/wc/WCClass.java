/*
 * Starts the application and holds its program-wide constants and static state. main sets the
 * system look and feel and then constructs this class. The constructor detects the OS, creates the
 * OS helper, the registration object, the version checker, the document and the main frame, and
 * finally sizes, places and shows the frame. The static helpers go through the OS helper and the
 * registration object stored by that constructor, so they depend on it having run; before that,
 * those fields are null. The OS type chosen at start-up also selects image folders and line
 * endings.
 */
package wc;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.net.URL;
import java.util.Vector;

import javax.swing.UIManager;

import wc.objects.tr.WCReg;
import wc.os.mac.WCOs;

public class WCClass {

    final static String URL_WEBSITE = "http://www.vendor.example";
    final static String URL_WEBSITE_SHORT = "www.vendor.example";
    final static String URL_SUPPORT = "http://www.vendor.example/support/index.html";
    final static String URL_REGISTER = "http://www.vendor.example/buy/index.html";
    final static String URL_NEWVERRSION = "http://www.vendor.example/downloads/";
    final static String PROGRAM_TITLE = "WebCopier";
    /**
     * Read by the update check as the running version, and appended to the registration file name.
     */
    final static String VERSION = "4.5";
    /**
     * Appended after a space to the program title by getProgramTitle when WCReg.isTrv() returns
     * true.
     */
    final static char[] TRIAL_STRING_CHARS = {'(', 'T', 'r', 'i', 'a', 'l', ' ', 'V', 'e', 'r','s', 'i', 'o', 'n', ')'};  

    public static final String HELP_BOOKNAME = "WebCopier Help";
    public static boolean s_bAllowInternalWebBrowser = false;
    
    // OS type
    final static int OS_WINDOWS = 0;
    final static int OS_MAC = 1;
    final static int OS_LINUX = 2;

    final static int SECURITY_DELAY = 5;
    final static int NEW_VERSION_DELAY = 2;
    
    /**
     * Starts as OS_WINDOWS and is set by initVars during construction.
     */
    static int m_nOS_Type = OS_WINDOWS;
    static WCOs m_os; 
    static WCReg m_reg;
    static WCCheckVersion m_verCheck;
    
    // Information about program
    final static String STR_COMPANY = "Sample Vendor Inc.";
    final static String STR_COPYRIGHT = "Copyright (c) 1999-2010";
    final static String STR_PRODUCT_WIN = "WebCopier";
    final static String STR_PRODUCT_MAC = "WebCopier for Mac";
    final static String STR_PRODUCT_LINUX = "WebCopier for Linux";
  
    
    final static String MSG_SAVE_PROJECT = "The Project has been changed.\nDo you want to save it?\n";
    final static String MSG_OVERWRITE_FILE = "Do you want to overwrite existing file?\n";
    final static String MSG_DELETE_LINK1 = "Do you want to delete this link?\n";
    final static String MSG_DELETE_LINK2 = "Do you want to delete this link \n and all its child links?\n";
    final static String MSG_DELETE_LINK3 = "Do you want to delete these links?\n";
    final static String MSG_DELETE_DOWNLOADED_FILES = "Do you also want to delete downloaded files?";
    final static String MSG_CONTINUE_PRINTING = "Do you want to print what was prepared so far?";
    final static String MSG_PROJECTS_TREE_DELETE_FOLDER = "Do you want to delete this folder?\n\nOnly project links in this folder, if any, will be removed.\nThe projects themselve won't be deleted.\n";
    final static String MSG_PROJECTS_TREE_DELETE_PROJECT_REF = "Do you want to remove this project from the tree?\n\nThe project files won't be deleted.\n";
    final static String MSG_PROJECTS_TREE_DELETE_PROJECT_FILE = "Do you want to delete this project file and remove it from the tree?\n";
    final static String MSG_NO_NEW_VERSION = "You are running the latest program version.";
    final static String MSG_CANNOT_CHECK_NEW_VERSION = "Can't find information about new version.";
    
    final static String MSG_ERROR_FIND_FILE = "Can't find more matches for this file\n";
    final static String MSG_ERROR_FIND_STR = "Can't find more matches for this text\n";
    final static String MSG_ERROR_OPEN_PROJECT_FILE = "Cannot open project file\n";
    final static String MSG_ERROR_INETGRATED_BROWSER_START = "WebCopier's Integrated browser can't be created.\n\n";
    final static String MSG_ERROR_INETGRATED_BROWSER_WINDOWS = "It requires Internet Explorer 5.0 (or higher) or Mozilla (not FireFox) 1.4 (or higher)\nto be installed on your computer.\n\n";
    final static String MSG_ERROR_INETGRATED_BROWSER_MAC = "It requires Safari to be installed on your computer.\n\n";
    final static String MSG_ERROR_INETGRATED_BROWSER_LINUX = "It requires Mozilla (not FireFox) 1.4 (or higher)\nto be installed on your computer.\n\n";
    final static String MSG_ERROR_INETGRATED_BROWSER_END = "Do you want to see this message again next time you run the program?\n\n";
    final static String STATUS_EMPTY = "";
    final static String STATUS_CONVERTING_LINKS = "Converting Links...";
    final static String STATUS_PREPEARING_FOR_PRINTING = "Preparing Files for Printing...";
    final static String STATUS_LOADING_PROJECT = "Loading project, please wait...";
    
    final static String ARG_NO_BROWSER = "-nobrowser";
    
    boolean packFrame = false;
    WCDoc m_wcDoc;
    public WCFrame m_Frame = null;

    /**
     * initVars runs first, so m_nOS_Type is set before the objects below are created and before
     * any static helper reads it. The document is created before the frame because the frame takes
     * it as an argument.
     */
    public WCClass(String[] clArgs) {
        //Validate frames that have preset sizes
        //Pack frames that have useful preferred size info, e.g. from their layout
        initVars();
        m_os = new WCOs(this);
        m_os.initialize();
        m_reg = new WCReg();
        m_verCheck = new WCCheckVersion();
        m_wcDoc = new WCDoc();
        m_Frame = new WCFrame(m_wcDoc, clArgs);
        if (packFrame) {
            m_Frame.pack();
        } else {
            m_Frame.validate();
        }
        // The frame's stored rectangle overrides the size reached by layout: its width and height
        // replace the current size, and its corner becomes the location.
        Rectangle clFrameRect = m_Frame.getFrameRect();
        Dimension frameSize = m_Frame.getSize();
        frameSize.width = clFrameRect.width;
        frameSize.height = clFrameRect.height;
        m_Frame.setLocation(clFrameRect.x, clFrameRect.y);
        m_Frame.setSize(frameSize);
        // The split position is set only once the frame has its final size, just before it is
        // shown.
        m_Frame.setSplitLocation();
        m_Frame.setVisible(true);
    }

    //Main method
    public static void main(String[] args) {
        try {
            // Set before any Swing component is built. If this fails, the stack trace is printed
            // and start-up continues with the default look and feel.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        new WCClass(args);
    }

    static public void sleep(int nMilliSecs) {
        try {
            Thread.currentThread(); //probably not needed
            // An interrupt ends the pause early and is not passed on to the caller.
            Thread.sleep(nMilliSecs);
        } catch (InterruptedException e) {
        }
    }

    private void initVars() {
        // On the lower-cased os.name, matching runs in the order windows, mac, linux; a name that
        // matches none of them falls back to Windows.
        String strOS = System.getProperty("os.name").toLowerCase();
        if ((strOS.indexOf("windows")) != -1) {
            m_nOS_Type = OS_WINDOWS;
        } else if ((strOS.indexOf("mac")) != -1) {
            m_nOS_Type = OS_MAC;
        } else if ((strOS.indexOf("linux")) != -1) {
            m_nOS_Type = OS_LINUX;
        } else {
            m_nOS_Type = OS_WINDOWS;
        }
    }

    public static int getOsType() {
        return (m_nOS_Type);
    }

    //Returns downloads directory name, for current OS. This dir is used for saving downloaded files
    public static String getDownloadsDirName() {
        return (m_os.getDownloadsDirName());
    }

    //Returns directory name, for current OS. This dir is used for saving options and other special files
    public static String getOptionsDirName() {
        return (m_os.getOptionsDirName());
    }

    public static void showUrlInBrowser(String strUrl) {
        WCUrl clUrl = new WCUrl();
        if(!clUrl.hasProtocol(strUrl)) {
            strUrl = "file://" + strUrl;
        }
        m_os.showUrlInBrowser(strUrl);
    }

    public static String getNewLineString() {
        String strNewLine = "";
        // Uses the JVM's line separator, unlike getNewLineStrring, which derives it from the
        // detected OS type.
        strNewLine = System.getProperty("line.separator");
        return (strNewLine);
    }

    public void handleAbout() {
        m_Frame.helpAbout();
    }

    public void handleQuit() {
        m_Frame.fileExit();
    }

    public void handlePrefs() {
        m_Frame.programOptions();
    }

    public static Color getNewBackgroundColor() {
        return (new Color(0xB0B0B0));
    }

    public static WCReg getReg() {
        return (m_reg);
    }

    public static Vector getRegDir() {
        return (m_os.getRegDir());
    }

    public static String getRegFileName() {
        String strRegFileName = m_os.getRegFileName();
        // The version is appended so the name differs from one version to the next: a base name
        // "reg" becomes "reg.4.5".
        strRegFileName = strRegFileName + "." + WCClass.VERSION;
        return (strRegFileName);
    }
    
    /**
     * The path has no leading slash, so it resolves relative to the wc package; "logo.png" on a
     * Mac becomes "images/mac/logo.png". An OS type outside the three adds no folder, and a
     * missing image makes getResource return null.
     */
    public static java.net.URL getImageResource(String strImageFileName) {
        String strPath = "images/";
        
        if (getOsType() == OS_WINDOWS) {
            strPath += "win/";
        } else if (getOsType() == OS_MAC) {
            strPath += "mac/";
        } else if (getOsType() == OS_LINUX) {
            strPath += "linux/";
        }
        strPath += strImageFileName;
        
        return WCClass.class.getResource(strPath);
    }
    
    public static boolean showHelpIndex() {
        WCHelpHook.showHelp();
        return (true);
    }

    public static String getProgramTitle() {
        String strTitle = "";
        strTitle = WCClass.PROGRAM_TITLE;
        if (WCClass.getReg().isTrv()) {
            strTitle += " " + String.valueOf(WCClass.TRIAL_STRING_CHARS);
        }

        return (strTitle);
    }

    public static String getNewLineStrring() {
        String strNewLine;
        // Windows gets CR LF; Mac, Linux and any other type get LF.
        if (getOsType() == OS_WINDOWS) {
            strNewLine = "\r\n";
        } else if (getOsType() == OS_MAC) {
            strNewLine = "\n";
        } else if (getOsType() == OS_LINUX) {
            strNewLine = "\n";
        } else {
            strNewLine = "\n";
        }
        return (strNewLine);
    }

    
}
