/*
 * Holds the application's user settings, fills them with defaults taken from the screen size and
 * the platform, and stores them in a binary options file in the options directory. loadData and
 * saveData walk the fields in one fixed order through RandomAccessFile, so the two must change
 * together. The block after the most-recently-used list is optional on read, so files that end
 * there still load. overrideData then applies command-line switches on top of what was loaded. The
 * same object keeps the most-recently-used link list, newest first, and offers the getters and
 * setters the rest of the program reads.
 */
package wc;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.Vector;

public class WCOptions {
	/**
	 * Defaults used until a loaded file supplies other ports.
	 */
	static final int DEFAULT_PROXY_PORT = 80;
	static final int DEFAULT_FTP_PROXY_PORT = 21;
	
	static final int DEFAULT_AUTOSAVE_VALUE = 5;
	/**
	 * Bounds for m_nAutoSaveValue, whose default is 5.
	 */
	static final int AUTOSAVE_VALUE_MIN = 1;
	static final int AUTOSAVE_VALUE_MAX = 64000;
	
	/**
	 * Values for m_lHideWarnings, which is written to the file as a long.
	 */
	static final int HIDE_WARNING_NONE = 0;
	static final int HIDE_WARNING_BROWSER = 1;
	
	/**
	 * Bit flags kept in m_lWizards; getNewProjectWizard tests the WIZARD_NEW_PROJECT bit, which is
	 * set by default.
	 */
	static final int WIZARD_NONE = 0;
	static final int WIZARD_NEW_PROJECT = 1;
	static final int WIZARD_ALL = 1;
	
	/**
	 * Cap that addMRUlink keeps when it pushes a new link onto a full list; the oldest entry then
	 * drops off.
	 */
	static final int MAX_MRU_QUANT = 4;
	
	/**
	 * Values for m_nUpdatesCheckInterval; the default is UPDATE_CHECK_WEEK.
	 */
	static final int UPDATE_CHECK_DAY = 0;
	static final int UPDATE_CHECK_WEEK = 1;
	static final int UPDATE_CHECK_MONTH = 2;
	
	// main:
	String m_strOptionsDirName;
	String m_strOptionsFileName;
	int m_nFrameLeft;
	int m_nFrameTop;
	int m_nFrameWidth;
	int m_nFrameHeight;
	int m_nSplitLocation;
	boolean m_bShowContents;
	/**
	 * Starts true and is copied by copyOptions, but it is not part of the options file.
	 */
	boolean m_bFirstRun;

	// network:
	boolean m_bUseProxy;
	String m_strProxyAddress;
	int m_nProxyPort;
	String m_strFtpProxyAddress;
	int m_nFtpProxyPort;
	String m_strProxyUserID;
	String m_strProxyPassword;
	boolean m_bUseCache;
	boolean m_bRedirect;

	boolean m_bAutoLoad;
	boolean m_bAutoSave;
	boolean m_bAutoSaveTimer;
	int     m_nAutoSaveValue;
	
	long  m_lHideWarnings;
	long  m_lWizards;

	boolean m_bRememberFind;
	boolean m_bRememberURL;

	boolean m_bUseLngFile;
	String  m_strLngFile;
	boolean m_bUseTemplFile;
	String  m_strTemplFile;

	// dial-up:
	int m_nConnType;
	String m_strRasEntry;
	String m_strRasUserID;
	String m_strRasPassword;
	boolean m_bAutoDisconnect;

	// s/d:
	boolean m_bAutoShutdown;
	boolean m_bUseTray;
	
	// misc:
	boolean m_bShowWelcome;
	boolean m_bFirstPage;

	// interface:
	boolean m_bUseSkinFile;
	String m_strSkinFile;

	String m_strLastDirName;
	String m_strLastFilesDir;
	String m_strLastCopyDirName;

	/**
	 * Most recent link first; addMRUlink avoids duplicates by matching case-insensitively.
	 */
	Vector<String> m_vMRU;
	
	boolean m_bUseInternalWebBrowser;
	boolean m_bCheckForUpdates;
	int m_nUpdatesCheckInterval;
	/**
	 * Saved as milliseconds since the epoch; the default Date(0) is the epoch itself.
	 */
	java.util.Date m_cUpdateTime;

	public WCOptions() {
		initialize();
	}
	
	private void initialize() {
		// main:
		m_strOptionsDirName = WCClass.getOptionsDirName();
		// Only Mac OS uses the "WebCopier.opt" file name; every other type reads and writes
		// "jwc.opt".
		if(WCClass.getOsType() != WCClass.OS_MAC) {
			m_strOptionsFileName = "jwc.opt";
		} else {
			m_strOptionsFileName = "WebCopier.opt";
		}
		
		// The default frame is centered and covers three quarters of the screen each way, with the
		// split at a third of the frame width. On a 1600x1200 screen this gives left 200, top 150,
		// width 1200, height 900 and split 400.
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		m_nFrameLeft = dim.width/8;
		m_nFrameTop = dim.height/8;
		m_nFrameWidth = 3*dim.width/4;
		m_nFrameHeight = 3*dim.height/4;
		m_nSplitLocation = m_nFrameWidth/3;
		m_bShowContents = true;
		m_bFirstRun = true;

		// network:
		m_bUseProxy = false;
		m_strProxyAddress = "";
		m_nProxyPort = DEFAULT_PROXY_PORT;
		m_strFtpProxyAddress = "";
		m_nFtpProxyPort = DEFAULT_FTP_PROXY_PORT;
		m_strProxyUserID = "";
		m_strProxyPassword = "";
		m_bUseCache = false;
		m_bRedirect = true;

		m_bAutoLoad = true;
		m_bAutoSave = true;
		m_bAutoSaveTimer = true;
		m_nAutoSaveValue = DEFAULT_AUTOSAVE_VALUE;
		
		m_lHideWarnings = HIDE_WARNING_NONE;
		m_lWizards = WIZARD_NEW_PROJECT;

		m_bRememberFind = true;
		m_bRememberURL = true;

		m_bUseLngFile = false;
		m_strLngFile = "";
		m_bUseTemplFile = false;
		m_strTemplFile = "";

		// dial-up:
		m_nConnType = 0;
		m_strRasEntry = "";
		m_strRasUserID = "";
		m_strRasPassword = "";
		m_bAutoDisconnect = false;

		// s/d
		m_bAutoShutdown = false;
		m_bUseTray = false;

		// misc:
		m_bShowWelcome = true;
		m_bFirstPage = true;

		// interface:
		m_bUseSkinFile = false;
		m_strSkinFile = "";

		m_strLastDirName = "";
		m_strLastFilesDir = "";
		m_strLastCopyDirName = "";

		m_vMRU = new Vector<String>();
		
		// web browser
		m_bUseInternalWebBrowser = WCClass.s_bAllowInternalWebBrowser;
		
		// updates
		m_bCheckForUpdates = true;
		m_nUpdatesCheckInterval = UPDATE_CHECK_WEEK;
		m_cUpdateTime = new java.util.Date(0);
	}

	/**
	 * Returns false when the file cannot be opened or a read before the trailing block fails.
	 * Fields read before the failure keep their new values, and the rest keep what they held.
	 */
	public boolean loadData() {
		boolean rc = true;
		int ixx;
		int i;
		RandomAccessFile raf = null;
		
		try {
			// The path is the options directory plus the platform-chosen name set in initialize.
			File file = new File(m_strOptionsDirName, m_strOptionsFileName);
			// Fields must be read in exactly the order saveData writes them, since the file holds
			// raw values back to back with no names or tags.
			raf = new RandomAccessFile(file, "r");
			// main:
			m_nFrameLeft = raf.readInt();
			m_nFrameTop = raf.readInt();
			m_nFrameWidth = raf.readInt();
			m_nFrameHeight = raf.readInt();
			m_nSplitLocation = raf.readInt();
			m_bShowContents = raf.readBoolean();

			// network:
			m_bUseProxy = raf.readBoolean();
			// readUTF expects a two-byte length prefix followed by modified UTF-8, the form that
			// writeUTF produces.
			m_strProxyAddress = raf.readUTF();
			m_nProxyPort = raf.readInt();
			m_strFtpProxyAddress = raf.readUTF();
			m_nFtpProxyPort = raf.readInt();
			m_strProxyUserID = raf.readUTF();
			m_strProxyPassword = raf.readUTF();
			m_bUseCache = raf.readBoolean();
			m_bRedirect = raf.readBoolean();

			m_bAutoLoad = raf.readBoolean();
			m_bAutoSave = raf.readBoolean();
			m_bAutoSaveTimer = raf.readBoolean();
			m_nAutoSaveValue = raf.readInt();
			
			m_lHideWarnings = raf.readLong();
			m_lWizards = raf.readLong();

			m_bRememberFind = raf.readBoolean();
			m_bRememberURL = raf.readBoolean();

			m_bUseLngFile = raf.readBoolean();
			m_strLngFile = raf.readUTF();
			m_bUseTemplFile = raf.readBoolean();
			m_strTemplFile = raf.readUTF();

			// dial-up:
			m_nConnType = raf.readInt();
			m_strRasEntry = raf.readUTF();
			m_strRasUserID = raf.readUTF();
			m_strRasPassword = raf.readUTF();
			m_bAutoDisconnect = raf.readBoolean();
			
			// s/d
			m_bAutoShutdown = raf.readBoolean();
			m_bUseTray = raf.readBoolean();
			
			// misc:
			m_bShowWelcome = raf.readBoolean();
			m_bFirstPage = raf.readBoolean();
			
			// When the internal browser is not allowed, the first page is forced off whatever the
			// file says.
			if(!WCClass.s_bAllowInternalWebBrowser)
				m_bFirstPage = false;
			
			// interface:
			m_bUseSkinFile = raf.readBoolean();
			m_strSkinFile = raf.readUTF();
			
			m_strLastDirName = raf.readUTF();
			m_strLastFilesDir = raf.readUTF();
			m_strLastCopyDirName = raf.readUTF();

			// MRU
			ixx = raf.readInt();
			for(i=0 ; i<ixx ; i++) {
				m_vMRU.add(raf.readUTF());
			}
			
			// Any failure in this block, including reaching the end of a file written without it,
			// is swallowed. The defaults from initialize then remain for the fields not yet read.
			try {
				// restore new options (may be missing in older files):
				m_bUseInternalWebBrowser = raf.readBoolean();
				if(!WCClass.s_bAllowInternalWebBrowser)
					m_bUseInternalWebBrowser = false;
				m_bCheckForUpdates = raf.readBoolean();
				m_nUpdatesCheckInterval = raf.readInt();
				m_cUpdateTime = new java.util.Date(raf.readLong());
			} catch(Exception e) {}
			
			raf.close();
			
			verifyData();
			
		} catch (FileNotFoundException e1) {
			rc = false;
		} catch (IOException e1) {
			rc = false;
		} finally {
			// A read that failed skipped the close above; a second close does nothing.
			if(raf != null)
				try { raf.close(); } catch(IOException e1) {}
		}
		return rc;
	}
	
	/**
	 * Returns false if the file cannot be opened or any write fails. The parent directory is
	 * created first so that a first save succeeds on a fresh system.
	 */
	public boolean saveData() {
		boolean rc = true;
		int i;
		RandomAccessFile raf = null;
		
		try {
			File file = new File(m_strOptionsDirName, m_strOptionsFileName);
			file.getParentFile().mkdirs();
			raf = new RandomAccessFile(file, "rw");

			// main:
			raf.writeInt(m_nFrameLeft);
			raf.writeInt(m_nFrameTop);
			raf.writeInt(m_nFrameWidth);
			raf.writeInt(m_nFrameHeight);
			raf.writeInt(m_nSplitLocation);
			raf.writeBoolean(m_bShowContents);

			// network:
			raf.writeBoolean(m_bUseProxy);
			// writeUTF throws when a string encodes to more than 65535 bytes. That exception lands
			// in the IOException branch and makes the save return false.
			raf.writeUTF(m_strProxyAddress);
			raf.writeInt(m_nProxyPort);
			raf.writeUTF(m_strFtpProxyAddress);
			raf.writeInt(m_nFtpProxyPort);
			raf.writeUTF(m_strProxyUserID);
			raf.writeUTF(m_strProxyPassword);
			raf.writeBoolean(m_bUseCache);
			raf.writeBoolean(m_bRedirect);
			
			raf.writeBoolean(m_bAutoLoad);
			raf.writeBoolean(m_bAutoSave);
			raf.writeBoolean(m_bAutoSaveTimer);
			raf.writeInt(m_nAutoSaveValue);
			
			raf.writeLong(m_lHideWarnings);
			raf.writeLong(m_lWizards);

			raf.writeBoolean(m_bRememberFind);
			raf.writeBoolean(m_bRememberURL);

			raf.writeBoolean(m_bUseLngFile);
			raf.writeUTF(m_strLngFile);
			raf.writeBoolean(m_bUseTemplFile);
			raf.writeUTF(m_strTemplFile);

			// dial-up:
			raf.writeInt(m_nConnType);
			raf.writeUTF(m_strRasEntry);
			raf.writeUTF(m_strRasUserID);
			raf.writeUTF(m_strRasPassword);
			raf.writeBoolean(m_bAutoDisconnect);

			// s/d
			raf.writeBoolean(m_bAutoShutdown);
			raf.writeBoolean(m_bUseTray);
			
			// misc:
			raf.writeBoolean(m_bShowWelcome);
			raf.writeBoolean(m_bFirstPage);

			// interface:
			raf.writeBoolean(m_bUseSkinFile);
			raf.writeUTF(m_strSkinFile);
			
			raf.writeUTF(m_strLastDirName);
			raf.writeUTF(m_strLastFilesDir);
			raf.writeUTF(m_strLastCopyDirName);

			// MRU
			raf.writeInt(m_vMRU.size());
			for (i=0 ; i<m_vMRU.size() ; i++) {
				raf.writeUTF(m_vMRU.get(i));
			}
			
			// add new options:
			raf.writeBoolean(m_bUseInternalWebBrowser);
			raf.writeBoolean(m_bCheckForUpdates);
			raf.writeInt(m_nUpdatesCheckInterval);
			raf.writeLong(m_cUpdateTime.getTime());
			
			raf.close();
			
		} catch (FileNotFoundException e1) {
			rc = false;
		} catch (IOException e1) {
			rc = false;
		} finally {
			// A write that failed skipped the close above; a second close does nothing.
			if(raf != null)
				try { raf.close(); } catch(IOException e1) {}
		}
		return rc;
	}

	/**
	 * Run this after loadData, since loadData overwrites the browser flag that this clears. A null
	 * array is ignored, and the switch is matched without regard to case.
	 */
	public void overrideData(String[] aArgs) {
		if(aArgs == null)
			return;
		
		for(int i=0 ; i<aArgs.length ; i++) {
			if(aArgs[i].compareToIgnoreCase(WCClass.ARG_NO_BROWSER) == 0) {
				m_bUseInternalWebBrowser = false;
			}
		}
	}
	
	
	public Rectangle getFrameRect() {
		return new Rectangle(m_nFrameLeft, m_nFrameTop, m_nFrameWidth,
				m_nFrameHeight);
	}
	public void setFrameRect(Rectangle rect) {
		m_nFrameLeft = rect.x;
		m_nFrameTop = rect.y;
		m_nFrameWidth = rect.width;
		m_nFrameHeight = rect.height;
	}
	public int getSplitLocation() {
		return m_nSplitLocation;
	}
	public void setSplitLocation(int location) {
		m_nSplitLocation = location;
	}
	public boolean getShowContents() {
		return m_bShowContents;
	}
	public void setShowContents(boolean show) {
		m_bShowContents = show;
	}
	private void verifyData() {
	}
	public boolean useProxy() {
		return m_bUseProxy;
	}
	
	public String getProxyAddress() {
		return m_strProxyAddress;
	}
	
	/**
	 * Ports are stored as ints but handed out as decimal strings; for example, 80 becomes "80".
	 */
	public String getProxyPort() {
		return Integer.toString(m_nProxyPort);
	}
	
	public String getProxyUserID() {
		return m_strProxyUserID;
	}
	
	public String getProxyPassword() {
		return m_strProxyPassword;
	}
	
	public String getFtpProxyAddress() {
		return m_strFtpProxyAddress;
	}
	
	public String getFtpProxyPort() {
		return Integer.toString(m_nFtpProxyPort);
	}
	
	public boolean getUseCache() {
		return m_bUseCache;
	}
	public boolean getAllowRedirect() {
		return m_bRedirect;
	}
	public boolean getNewProjectWizard() {
		// Tests a single bit: with the default m_lWizards of 1 this is true, and with 0 it is
		// false.
		return (m_lWizards & WIZARD_NEW_PROJECT) == WIZARD_NEW_PROJECT;
	}
	public boolean getShowWelcome() {
		return m_bShowWelcome;
	}
	public boolean getShowFirstPage() {
		return m_bFirstPage;
	}
	public boolean getUseInternalWebBrowser() {
		return m_bUseInternalWebBrowser;
	}

	public boolean getCheckForUpdates() {
		return m_bCheckForUpdates;
	}
	public int getUpdatesCheckInterval() {
		return m_nUpdatesCheckInterval;
	}
	public java.util.Date getUpdateTime() {
		return m_cUpdateTime;
	}
	
	public boolean isAutoDownloadOption() {
		return false;
	}
	public boolean isScheduledDownload() {
		return false;
	}
	
	/**
	 * Copies every field except the MRU list, which stays as it was. The update Date is shared by
	 * reference, so both objects then point at the same Date instance.
	 */
	public void copyOptions(WCOptions aOptions) {
		// main:
		m_strOptionsDirName = aOptions.m_strOptionsDirName;
		m_strOptionsFileName = aOptions.m_strOptionsFileName;
		m_nFrameLeft = aOptions.m_nFrameLeft;
		m_nFrameTop = aOptions.m_nFrameTop;
		m_nFrameWidth = aOptions.m_nFrameWidth;
		m_nFrameHeight = aOptions.m_nFrameHeight;
		m_nSplitLocation = aOptions.m_nSplitLocation;
		m_bShowContents = aOptions.m_bShowContents;
		m_bFirstRun = aOptions.m_bFirstRun;

		// network:
		m_bUseProxy = aOptions.m_bUseProxy;
		m_strProxyAddress = aOptions.m_strProxyAddress;
		m_nProxyPort = aOptions.m_nProxyPort;
		m_strFtpProxyAddress = aOptions.m_strFtpProxyAddress;
		m_nFtpProxyPort = aOptions.m_nFtpProxyPort;
		m_strProxyUserID = aOptions.m_strProxyUserID;
		m_strProxyPassword = aOptions.m_strProxyPassword;
		m_bUseCache = aOptions.m_bUseCache;
		m_bRedirect = aOptions.m_bRedirect;

		m_bAutoLoad = aOptions.m_bAutoLoad;
		m_bAutoSave = aOptions.m_bAutoSave;
		m_bAutoSaveTimer = aOptions.m_bAutoSaveTimer;
		m_nAutoSaveValue = aOptions.m_nAutoSaveValue;
		
		m_lHideWarnings = aOptions.m_lHideWarnings;
		m_lWizards = aOptions.m_lWizards;

		m_bRememberFind = aOptions.m_bRememberFind;
		m_bRememberURL = aOptions.m_bRememberURL;

		m_bUseLngFile = aOptions.m_bUseLngFile;
		m_strLngFile = aOptions.m_strLngFile;
		m_bUseTemplFile = aOptions.m_bUseTemplFile;
		m_strTemplFile = aOptions.m_strTemplFile;

		// dial-up:
		m_nConnType = aOptions.m_nConnType;
		m_strRasEntry = aOptions.m_strRasEntry;
		m_strRasUserID = aOptions.m_strRasUserID;
		m_strRasPassword = aOptions.m_strRasPassword;
		m_bAutoDisconnect = aOptions.m_bAutoDisconnect;

		// s/d
		m_bAutoShutdown = aOptions.m_bAutoShutdown;
		m_bUseTray = aOptions.m_bUseTray;

		// misc:
		m_bShowWelcome = aOptions.m_bShowWelcome;
		m_bFirstPage = aOptions.m_bFirstPage;

		// interface:
		m_bUseSkinFile = aOptions.m_bUseSkinFile;
		m_strSkinFile = aOptions.m_strSkinFile;

		m_strLastDirName = aOptions.m_strLastDirName;
		m_strLastFilesDir = aOptions.m_strLastFilesDir;
		m_strLastCopyDirName = aOptions.m_strLastCopyDirName;
		
		// web browser
		m_bUseInternalWebBrowser = aOptions.m_bUseInternalWebBrowser;

		// updates
		m_bCheckForUpdates = aOptions.m_bCheckForUpdates;
		m_nUpdatesCheckInterval = aOptions.m_nUpdatesCheckInterval;
		m_cUpdateTime = aOptions.m_cUpdateTime;
	}
	public int getMRUquant() {
		return m_vMRU.size();
	}
	public String getMRUlink(int index) {
		String link;
		// Out-of-range indexes, including any index on an empty list, yield an empty string
		// instead of throwing.
		if(index < 0 || index > getMRUquant() - 1)
			link = "";
		else {
			link = m_vMRU.get(index);
		}
		return link;
	}
	/**
	 * Moves the link to the front of the MRU list, keeping at most MAX_MRU_QUANT entries.
	 */
	public void addMRUlink(String link) {
		int index;
		// An existing copy is removed first, so re-adding a link moves it to the front instead of
		// duplicating it.
		if ((index = findMRUlink(link)) != -1) {
			deleteMRUlink(index);
		}
		int z = getMRUquant();

		// Shifts entries one slot toward the end, starting from the last one that survives, and
		// grows the list by one only while it is below the cap. With [A,B,C,D] and new link E, z
		// is 4 and i starts at min(3,2)=2. The loop yields [A,A,B,C], D falls off, and slot 0 then
		// takes E, giving [E,A,B,C].
		for(int i = Math.min(z-1, MAX_MRU_QUANT-2) ; i>=0 ; i--) {
			String a = m_vMRU.get(i);
			if (i + 1 <= z-1)
				m_vMRU.set(i + 1, a);
			else
				m_vMRU.add(a);
		}
		// An empty list has no slot 0 to overwrite, so the link is appended instead.
		if(z>0)
			m_vMRU.set(0, link);
		else
			m_vMRU.add(link);
	}
	/**
	 * Closes the gap by shifting later entries left and then dropping the last slot; deleting
	 * index 1 from [A,B,C] gives [A,C,C] and then [A,C]. Invalid indexes are ignored.
	 */
	public void deleteMRUlink(int index) {
		String a;
		int z;
		if(index < 0 || index > getMRUquant() - 1) {
			return;
		}
		z = getMRUquant(); 
		for (int i = index ; i<z-1 ; i++) {
			a = m_vMRU.get(i+1);
			m_vMRU.set(i, a);
		}
		if (z > 0)
			m_vMRU.remove(z-1);
		return;
	}
	/**
	 * Matches without regard to case and returns the first hit, or -1 if there is none. link must
	 * not be null, because it is the receiver of compareToIgnoreCase.
	 */
	public int findMRUlink(String link) {
		int z = getMRUquant();
		for(int i=0 ; i<z ; i++) {
			String a = m_vMRU.get(i);
			if (link.compareToIgnoreCase(a) == 0)
				return i;
		}
		return -1;
	}
	public void deleteAllMRUlinks() {
		m_vMRU.removeAllElements();
	}
	public boolean getAutoLoad() {
		return m_bAutoLoad;
	}
	public boolean getAutoSave() {
		return m_bAutoSave;
	}
	/**
	 * @param m_strLastDirName The m_strLastDirName to set.
	 */
	public void setLastDirName(String m_strLastDirName) {
		this.m_strLastDirName = m_strLastDirName;
	}
	/**
	 * @return Returns the m_strLastDirName.
	 */
	public String getLastDirName() {
		return m_strLastDirName;
	}
}
