package wc;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * URL helpers: protocol, server, folder and file parts of a URL, and the project's rules for a node.
 */
public class WCUrl {
	static char m_chFileSeparator = java.io.File.separatorChar;

	/**
	 * The project's rules on a node, as WCDocTree.findNextNodeToLoad asks them before the level
	 * checks: its file type is one the project downloads (m_nFileTypes) and its extension is not
	 * switched off on the File Filters tab; then its URL. The first enabled URL filter that
	 * matches the URL decides: Include lets it in, even from another server, and Exclude keeps it
	 * out. With no filter matching, a URL on another server than the start URL's passes only when
	 * the project loads from all servers or the node may come from any location
	 * (downloadFromAnyLocation). Staying below the start folder (goDownOnly) is the tree's level
	 * check, not this one.
	 *
	 * @return true if the node may be downloaded
	 */
	public static boolean checkNodeFileURLandType(WCDocNode cNode, WCDoc doc)
	{
		if (cNode.m_nType == 1)
			return true;
		WCProject wcProject = doc.m_wcProjectData;
		String strUrl = cNode.getURL();
		if ((wcProject.m_nFileTypes & findNodeFileType(cNode, doc)) == 0)
			return false;
		WCProject.WCFileExt wcfe = wcProject.findFileExt(findFileExtension(strUrl, true));
		if (wcfe != null && !wcfe.m_bEnabled)
			return false;
		int nFilter = findUrlFilter(strUrl, wcProject);
		if (nFilter != 0)
			return nFilter > 0;
		if (wcProject.m_bOffsiteLinks || downloadFromAnyLocation(cNode, doc))
			return true;
		return findServerName(strUrl).equalsIgnoreCase(findServerName(wcProject.getProjectURL(doc.m_nStartURLindex)));
	}

	/**
	 * Whether the node may be downloaded wherever it lies, outside the start server and folder and
	 * at any level: an image when the project downloads images from any location, any file but
	 * HTML when it does so for non-HTML files, and any URL an Include filter names.
	 */
	public static boolean downloadFromAnyLocation(WCDocNode cNode, WCDoc doc)
	{
		WCProject wcProject = doc.m_wcProjectData;
		int nFileType = findNodeFileType(cNode, doc);
		if (nFileType == 2 && wcProject.m_bImageAlways)
			return true;
		if (nFileType != 1 && wcProject.m_bNonHtmlAlways)
			return true;
		return findUrlFilter(cNode.getURL(), wcProject) > 0;
	}

	/**
	 * The node's file type, or while the server hasn't told it yet (0), the one its extension
	 * gives.
	 */
	private static int findNodeFileType(WCDocNode cNode, WCDoc doc)
	{
		if (cNode.m_nFileType != 0)
			return cNode.m_nFileType;
		return findFileType(cNode.getURL(), true, doc, null);
	}

	/**
	 * 1 if the first enabled filter matching the URL includes it, -1 if it excludes it, 0 if none
	 * matches.
	 */
	private static int findUrlFilter(String strUrl, WCProject wcProject)
	{
		int nProtocol = findProtocol(strUrl);
		String[] astrParts = splitUrl(strUrl);
		for (int i = 0; i < wcProject.m_vUrlFilters.size(); i++)
		{
			WCProject.WCUrlFilter uf = (WCProject.WCUrlFilter) wcProject.m_vUrlFilters.get(i);
			if (!uf.m_bEnabled)
				continue;
			if (uf.m_nProtocol != 0 && (uf.m_nProtocol & nProtocol) == 0)
				continue;
			if (uf.m_strServer.length() > 0 && !uf.m_strServer.equalsIgnoreCase(astrParts[0]))
				continue;
			// A folder matches its subfolders too: "/docs" matches "/docs/" and "/docs/a/".
			String strDir = uf.m_strDir.replace('\\', '/');
			if (!strDir.startsWith("/"))
				strDir = "/" + strDir;
			if (!strDir.endsWith("/"))
				strDir += "/";
			// "http://h" is in the folder "/"
			if (uf.m_strDir.length() > 0 && !(astrParts[1].length() == 0 ? "/" : astrParts[1]).startsWith(strDir))
				continue;
			// A file without a query matches the file whatever its query.
			String strFile = astrParts[2];
			if (uf.m_strFile.indexOf('?') == -1 && strFile.indexOf('?') != -1)
				strFile = strFile.substring(0, strFile.indexOf('?'));
			if (uf.m_strFile.length() > 0 && !uf.m_strFile.equals(strFile))
				continue;
			return uf.m_bInclude ? 1 : -1;
		}
		return 0;
	}

	/**
	 * Resolves a link, or a redirect's Location, that may be relative: "../b/c.htm" found in
	 * "http://h/a/x/y.htm" gives "http://h/a/b/c.htm". A link with its own protocol is returned
	 * as it is.
	 *
	 * @param strLink	The link
	 * @param strPath	Folder of the page holding it (extractURLpath)
	 * @param strBaseUrl	URL of that page
	 * @param doc	Not needed to resolve
	 */
	public static String constructURL(String strLink, String strPath, String strBaseUrl, WCDoc doc)
	{
		String strUrl = strLink.trim();
		if (hasProtocol(strUrl))
			return strUrl;
		try
		{
			return new URL(new URL(strBaseUrl.length() > 0 ? strBaseUrl : strPath), strUrl).toString();
		}
		catch (MalformedURLException e)
		{
			return strPath + strUrl;
		}
	}

	/**
	 * Shortens a name to nMaxLength characters, cutting out its middle:
	 * "/home/user/projects/site.wcj" to 20 gives "/home/us.../site.wcj".
	 */
	public static String truncateFileName(String strName, int nMaxLength)
	{
		if (strName.length() <= nMaxLength || nMaxLength < 5)
			return strName;
		int nHead = (nMaxLength - 3) / 2;
		return strName.substring(0, nHead) + "..." + strName.substring(strName.length() - (nMaxLength - 3 - nHead));
	}

	/**
	 * The file type of a URL or a local file by its extension, with the bits WCInet.findFileType
	 * gives (1 HTML, 2 image, 8 audio, 16 video, 32 Java, 64 other, 128 document, 256 archive),
	 * after the project's extension lists. A name without extension (a folder URL or a page like
	 * "http://h/news") is a page (1); an extension in no list gives 64.
	 *
	 * @param strName	URL or file name
	 * @param bUrl	true reads the name as a URL even without protocol (a name with one always
	 * is), so the server and the query are no part of the file name
	 * @param o	Not used
	 */
	public static int findFileType(String strName, boolean bUrl, WCDoc doc, Object o)
	{
		String strExt = findFileExtension(strName, bUrl);
		if (strExt.length() == 0)
			return 1;
		int nFileType = doc.m_wcProjectData.findExtensionType(strExt);
		return nFileType != 0 ? nFileType : 64;
	}

	/**
	 * The extension of the file a URL or a local file names, in lower case, or "".
	 */
	static String findFileExtension(String strName, boolean bUrl)
	{
		String strFile;
		if (bUrl || hasProtocol(strName))
		{
			strFile = splitUrl(strName)[2];
			if (strFile.indexOf('?') != -1)
				strFile = strFile.substring(0, strFile.indexOf('?'));
		}
		else
			strFile = strName.substring(Math.max(strName.lastIndexOf('/'), strName.lastIndexOf('\\')) + 1);
		int nPos = strFile.lastIndexOf('.');
		return nPos == -1 ? "" : strFile.substring(nPos + 1).toLowerCase();
	}

	/**
	 * The file name of a local file URL ("file:///home/u/a.htm" gives "/home/u/a.htm"), or a URL
	 * without its protocol ("http://h/a.htm" gives "h/a.htm"). Other text is returned as it is.
	 */
	public static String excludeProtocolName(String strUrl)
	{
		String str = strUrl;
		int nPos = str.indexOf("://");
		if (nPos != -1 && hasProtocol(str))
			str = str.substring(nPos + 3);
		else if (str.toLowerCase().startsWith("file:"))
			str = str.substring(5);
		else
			return str;
		// "file:///C:/dir/a.htm" gives "C:/dir/a.htm"
		if (findProtocol(strUrl) == 8 && str.length() > 2 && str.charAt(0) == '/' && str.charAt(2) == ':')
			str = str.substring(1);
		return str;
	}

	/**
	 * The protocol type, as WCInet and the URL filters use it: 1 HTTP, 2 HTTPS, 4 FTP, 8 a local
	 * file ("file:" URL or an absolute path such as "/home/u/a.htm" or "C:\dir\a.htm"); 0 for any
	 * other protocol or none ("www.site.com").
	 */
	public static int findProtocol(String strUrl)
	{
		String str = strUrl.trim().toLowerCase();
		if (str.startsWith("http://"))
			return 1;
		if (str.startsWith("https://"))
			return 2;
		if (str.startsWith("ftp://"))
			return 4;
		if (str.startsWith("file:") || str.startsWith("/") || str.startsWith("\\"))
			return 8;
		if (str.length() > 2 && Character.isLetter(str.charAt(0)) && str.charAt(1) == ':' && (str.charAt(2) == '\\' || str.charAt(2) == '/'))
			return 8;
		return 0;
	}

	/**
	 * "http://www.site.com:8080/a/b.htm" gives "www.site.com:8080", "ftp://user:pw@h/" gives "h";
	 * a local file has none ("").
	 */
	public static String findServerName(String strUrl) { return splitUrl(strUrl)[0]; }

	/**
	 * The folder with its slashes: "http://h/a/b/c.htm" gives "/a/b/", "http://h/c.htm" gives "/"
	 * and "http://h" gives "".
	 */
	public static String findDirName(String strUrl) { return splitUrl(strUrl)[1]; }

	/**
	 * The file with its query: "http://h/a/c.php?id=1#top" gives "c.php?id=1"; "" for a folder.
	 */
	public static String findFileName(String strUrl) { return splitUrl(strUrl)[2]; }

	/**
	 * Server, folder and file of a URL, as findServerName, findDirName and findFileName give them.
	 */
	private static String[] splitUrl(String strUrl)
	{
		String str = strUrl.trim();
		int nPos = str.indexOf('#');
		if (nPos != -1)
			str = str.substring(0, nPos);
		String strServer = "";
		if (findProtocol(str) == 8)
			str = excludeProtocolName(str).replace('\\', '/');
		else
		{
			nPos = str.indexOf("://");
			if (nPos != -1)
				str = str.substring(nPos + 3);
			int nEnd = str.indexOf('/');
			int nQuery = str.indexOf('?');
			if (nQuery != -1 && (nEnd == -1 || nQuery < nEnd))
				nEnd = nQuery;
			strServer = nEnd == -1 ? str : str.substring(0, nEnd);
			strServer = strServer.substring(strServer.lastIndexOf('@') + 1);
			str = nEnd == -1 ? "" : str.substring(nEnd);
		}
		int nQuery = str.indexOf('?');
		int nSlash = str.lastIndexOf('/', nQuery == -1 ? str.length() : nQuery);
		return new String[] { strServer, str.substring(0, nSlash + 1), str.substring(nSlash + 1) };
	}

	/**
	 * Joins the parts findProtocol, findServerName, findDirName and findFileName give back into a
	 * URL, adding the slashes between them that are missing. A protocol other than 1, 2, 4 or 8
	 * (15, all) gives a URL without protocol.
	 */
	public static String constructUrl(int nProtocol, String strServer, String strDir, String strFile)
	{
		String strUrl;
		switch (nProtocol)
		{
			case 1:
				strUrl = "http://";
				break;
			case 2:
				strUrl = "https://";
				break;
			case 4:
				strUrl = "ftp://";
				break;
			case 8:
				strUrl = "file://";
				break;
			default:
				strUrl = "";
				break;
		}
		strUrl += strServer;
		if (strServer.length() > 0 && strDir.length() > 0 && !strDir.startsWith("/"))
			strUrl += "/";
		strUrl += strDir;
		if (strFile.length() > 0 && (strServer.length() > 0 || strDir.length() > 0) && !strUrl.endsWith("/"))
			strUrl += "/";
		return strUrl + strFile;
	}

	/**
	 * The folder the wizard proposes for a new project: the project title (made fit for a file
	 * name) in the folder last used, or in the downloads folder when none was.
	 */
	public static String getDefaultProjectDir(WCProject wcProject, WCOptions wcOptions)
	{
		String strDir = wcOptions.getLastDirName();
		if (strDir.length() == 0)
			strDir = WCClass.getDownloadsDirName();
		String strName = makeFileName(wcProject.getProjectTitle());
		if (strName.length() == 0)
			return strDir;
		if (!strDir.endsWith(String.valueOf(m_chFileSeparator)))
			strDir += m_chFileSeparator;
		return strDir + strName;
	}

	/**
	 * The name proposed when a new project is saved: its title with ".wcj", in the project's
	 * folder once it has one.
	 */
	public static String getDefaultProjectFileName(WCProject wcProject)
	{
		String strName = makeFileName(wcProject.getProjectTitle());
		if (strName.length() == 0)
			strName = "New Project";
		strName += ".wcj";
		String strDir = wcProject.m_strProjectDir;
		if (strDir.length() == 0)
			return strName;
		if (!strDir.endsWith(String.valueOf(m_chFileSeparator)))
			strDir += m_chFileSeparator;
		return strDir + strName;
	}

	/**
	 * The text without the characters a file name can't hold.
	 */
	private static String makeFileName(String strText)
	{
		return strText.replaceAll("[\\\\/:*?\"<>|]", "_").trim();
	}

	/**
	 * Whether the text starts with a protocol ("http:", "mailto:"...); a local path such as
	 * "/home/u/a.htm" or "C:\a.htm" has none, nor has a server with its port ("localhost:8080/a").
	 */
	public static boolean hasProtocol(String strUrl)
	{
		int nPos = strUrl.indexOf(':');
		if (nPos < 2 || !Character.isLetter(strUrl.charAt(0)))
			return false;
		for (int i = 1; i < nPos; i++)
		{
			char ch = strUrl.charAt(i);
			if (!Character.isLetterOrDigit(ch) && ch != '+' && ch != '-' && ch != '.')
				return false;
		}
		int nEnd = nPos + 1;
		while (nEnd < strUrl.length() && Character.isDigit(strUrl.charAt(nEnd)))
			nEnd++;
		return nEnd == nPos + 1 || (nEnd < strUrl.length() && "/?#".indexOf(strUrl.charAt(nEnd)) == -1);
	}

	/**
	 * The URL up to the folder it names, with its last slash: "http://h/a/b.htm?x" gives
	 * "http://h/a/" and "http://h" gives "http://h/".
	 */
	public static String extractURLpath(String strUrl)
	{
		String str = strUrl;
		int nPos = str.indexOf('#');
		if (nPos != -1)
			str = str.substring(0, nPos);
		nPos = str.indexOf('?');
		if (nPos != -1)
			str = str.substring(0, nPos);
		nPos = str.indexOf("://");
		int nStart = nPos == -1 ? 0 : nPos + 3;
		int nSlash = str.lastIndexOf('/');
		if (nSlash < nStart)
			return str + "/";
		return str.substring(0, nSlash + 1);
	}

	/**
	 * Whether two URLs name the same file: the protocol and server in any case, a server alone
	 * the same as with "/", and the "#" part not counted. A local file is the same however it is
	 * written ("file:/a.htm", "file:///a.htm", "/a.htm").
	 */
	public static boolean sameURL(String strUrl1, String strUrl2)
	{
		return compareForm(strUrl1).equals(compareForm(strUrl2));
	}

	private static String compareForm(String strUrl)
	{
		String[] astrParts = splitUrl(strUrl);
		if (astrParts[1].length() == 0 && astrParts[2].length() == 0)
			astrParts[1] = "/";
		String str = strUrl.trim();
		String strProtocol = findProtocol(str) == 8 ? "file" : hasProtocol(str) && str.indexOf("://") != -1 ? str.substring(0, str.indexOf("://")).toLowerCase() : "";
		return strProtocol + "|" + astrParts[0].toLowerCase() + "|" + astrParts[1] + astrParts[2];
	}

	/**
	 * The folder of a local file, without the last separator; "" when there is none.
	 */
	public static String getFileDir(String strFileName)
	{
		int nPos = Math.max(strFileName.lastIndexOf('/'), strFileName.lastIndexOf('\\'));
		return nPos <= 0 ? "" : strFileName.substring(0, nPos);
	}

	public static boolean isCSSFile(String strFileName) { return findFileExtension(strFileName, false).equals("css"); }

	public static boolean isJavaScriptFile(String strFileName) { return findFileExtension(strFileName, false).equals("js"); }
}
