package wc.os.mac;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import wc.WCClass;
import wc.WCHelpHook;

/**
 * Class for Macintosh events
 */
public class WCOs extends ApplicationAdapter
{
    /**
     * Constructor
     *
     */
    public WCOs(WCClass wcClass)
    {
        m_wcClass = wcClass;
        m_bRegisteredHelp = false;

        // The Application object is static and created only once, but every constructor call adds
        // another listener, so each instance receives every event.
        if (m_Application == null)
            m_Application = new Application();

        m_Application.addApplicationListener(this);
    }

    /**
     * Initialize the OS specific module.
     */
    public void initialize()
    {
        // The Preferences menu item stays disabled unless enabled here, and handlePreferences is
        // never called while it is disabled.
        m_Application.setEnabledPreferencesMenu(true);
    }

    /**
     * Get name of directory for downloaded files.
     */
    public String getDownloadsDirName()
    {
        return System.getProperty("user.home");
    }

    /**
     * Get name of directory where option files are stored.
     */
    public String getOptionsDirName()
    {
        String strFileName;
        String strDir = System.getProperty("user.home");

        // Adds exactly one separator, e.g. "/Users/x" becomes "/Users/x/Library/Preferences".
        if (!strDir.endsWith(File.separator))
            strDir += File.separator;

        strFileName = strDir;
        strFileName += "Library";
        strFileName += File.separator;
        strFileName += "Preferences";

        return strFileName;
    }

    /**
     * Show a Web-URL in the default browser.
     *
     * @param weburl Web-URL of the HTML-page as a String.
     */
    public void showUrlInBrowser(String weburl)
    {
        try
        {
            Runtime r = Runtime.getRuntime();
            // The array form passes the URL as one argument without splitting it; a failed launch
            // is ignored, so callers cannot tell it did not open.
            r.exec(new String[]{"open", weburl}); 
        }
        catch (IOException e)
        {
        }

    }

    /**
     * Show application's "About..." dialog.
     */
    public void handleAbout(ApplicationEvent e)
    {
        if (m_wcClass != null)
        {
            // Marking the event handled stops the system from showing its default About box;
            // without m_wcClass the default one appears.
            e.setHandled(true);
            m_wcClass.handleAbout();
        }
    }

    /**
     * Respond to a Quit event.
     */
    public void handleQuit(ApplicationEvent e)
    {
        if (m_wcClass != null)
        {
            // Leaving the quit event unhandled keeps the system from ending the application, so
            // shutdown is left entirely to m_wcClass.handleQuit().
            e.setHandled(false);
            m_wcClass.handleQuit();
        }
    }

    /**
     * Edit Preferences.
     */
    public void handlePreferences(ApplicationEvent e)
    {
        if (m_wcClass != null)
        {
            m_wcClass.handlePrefs();
            e.setHandled(true);
        }
    }

    /**
     * Get list of directories to create file in for registering.
     */
    public Vector getRegDir()
    {
        Vector vecDirs = new Vector();
        String strDir = System.getProperty("user.home");

        if (!strDir.endsWith(File.separator))
            strDir += File.separator;

        // The first entry lies under the home directory, e.g. "/Users/x/Public"; the second is an
        // absolute path.
        vecDirs.add(strDir + String.valueOf(STR_PUBLIC_CHARS));

        vecDirs.add(String.valueOf(STR_USERS_SHARED_CHARS));

        return vecDirs;
    }

    /**
     * Get name of the registration file.
     */
    public String getRegFileName()
    {
        return String.valueOf(STR_CACHE_CHARS);
    }

    /**
     * Get a <code>Vector</code> with names of all user directories
     * (home directories), if possible, as instance of
     * <code>String</code>.
     */
    private Vector getUserDirs()
    {
        Vector VecDirs = new Vector();
        try
        {
            String strHomeDir;
            strHomeDir = System.getProperty("user.home");
            File FileDir = new File(strHomeDir);
            String strParentDir = FileDir.getParent();
            File FileParent = new File(strParentDir);
            // Lists the siblings of the home directory, keeping only directories; a failed or
            // denied listing gives an empty Vector.
            File[] FileDirs = FileParent.listFiles();

            if (FileDirs == null)
                return VecDirs;
            else
            {
                for (int i = 0; i < FileDirs.length; i++)
                {
                    if (FileDirs[i].isDirectory())
                        VecDirs.add(FileDirs[i].getAbsolutePath());
                }
            }
        }
        catch (SecurityException e)
        {
        }

        return VecDirs;
    }


    /**
     * Show the index page.
     */
    public boolean showHelpIndex()
    {
        boolean bSuccess = true;

        // Any exception from the help hook is reported only as false.
        try
        {
            WCHelpHook.showHelp();
        }
        catch (Exception e)
        {
            bSuccess = false;
        }

        return bSuccess;
    }

    /**
     * Instance of main application class.
     */
    WCClass m_wcClass;

    /**
     * Registration of help topics done or not?
     */
    boolean m_bRegisteredHelp;

    /**
     * Instance of the OS application object.
     */
    private static Application m_Application;

    /**
     * Character string constants.
     */
    static final char[] STR_PUBLIC_CHARS =
    {
        'P', 'u', 'b', 'l', 'i', 'c'
    };

    static final char[] STR_USERS_SHARED_CHARS =
    {
        '/', 'U', 's', 'e', 'r', 's', '/', 'S', 'h', 'a', 'r', 'e', 'd'
    };

    static final char[] STR_CACHE_CHARS =
    {
        '.', 'c', 'a', 'c', 'h', 'e'
    };
}
