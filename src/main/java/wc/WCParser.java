package wc;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Vector;

public class WCParser {
	WCDoc m_wcDoc;
	/**
	 * Nodes of the contents tree by getUrlKey of their URL, made on first use by findUrlNode.
	 */
	HashMap m_mapUrlNodes = null;

	public WCParser(WCDoc wcDoc) { m_wcDoc = wcDoc; }

	/**
	 * Finds the links of a downloaded page or style sheet for the contents tree (WCDoc's
	 * download): the links of findLinks, the quoted strings of scripts aside (they are links only
	 * now and then), resolved against the page's &lt;base href&gt; or the URL it came from,
	 * without their "#..." end, each once.
	 *
	 * @param strFile Full path of the downloaded file
	 * @param strUrl URL the file came from (after redirects)
	 * @param bCSS True for a style sheet
	 *
	 * @return Vector of String: the full http, https and ftp addresses (file: ones on a page
	 * copied from a local file) in the order they stand; empty if the file can't be read.
	 */
	public Vector findPageLinks(String strFile, String strUrl, boolean bCSS) {
		Vector vUrls = new Vector();
		String strText = readFile(strFile);
		if(strText == null)
			return vUrls;

		String strBaseUrl = strUrl;
		if(bCSS == false){
			String strBase = findBaseHref(strText);
			if(strBase != null && resolveUrl(strUrl, strBase) != null)
				strBaseUrl = resolveUrl(strUrl, strBase);
		}

		Vector vLinks = findLinks(strText, bCSS ? LINKS_CSS : LINKS_HTML);
		for(int i = 0;i < vLinks.size();++i){
			WCLink cLink = (WCLink)vLinks.get(i);
			if(cLink.m_bScript)
				continue;
			String strLink = resolveLink(strBaseUrl, cLink.m_strValue);
			if(strLink == null)
				continue;
			int nIndex = strLink.indexOf('#');
			if(nIndex != -1)
				strLink = strLink.substring(0, nIndex);
			if(vUrls.contains(strLink) == false)
				vUrls.add(strLink);
		}
		return vUrls;
	}

	/**
	 * The href of a page's &lt;base&gt; tag, or null.
	 */
	static String findBaseHref(String strText) {
		int nBase = indexOfIgnoreCase(strText, "<base", 0);
		if(nBase == -1 || nBase + 5 >= strText.length() || Character.isLetterOrDigit(strText.charAt(nBase + 5)))
			return null;
		int nEnd = strText.indexOf('>', nBase);
		if(nEnd == -1)
			return null;
		Vector vLinks = findLinks(strText.substring(nBase, nEnd + 1), LINKS_HTML);
		return vLinks.size() == 0 ? null : ((WCLink)vLinks.get(0)).m_strValue;
	}

	/**
	 * The text of a page's &lt;title&gt; with its blanks made single, or "" if it has none.
	 */
	public static String findPageTitle(String strFile) {
		String strText = readFile(strFile);
		if(strText == null)
			return "";
		int nStart = indexOfIgnoreCase(strText, "<title", 0);
		if(nStart == -1 || (nStart = strText.indexOf('>', nStart)) == -1)
			return "";
		int nEnd = indexOfIgnoreCase(strText, "</title", nStart);
		if(nEnd == -1)
			return "";
		String strTitle = strText.substring(nStart + 1, nEnd).replaceAll("\\s+", " ").trim();
		// the text was read byte for byte; a title that is good UTF-8 is read as such
		try{
			strTitle = StandardCharsets.UTF_8.newDecoder().decode(
				java.nio.ByteBuffer.wrap(strTitle.getBytes(StandardCharsets.ISO_8859_1))).toString();
		}
		catch(java.nio.charset.CharacterCodingException e){
		}
		return strTitle;
	}

	/**
	 * Makes the links of a downloaded HTML page point to the local copies (see convertLink).
	 *
	 * @param strFile Full path of the page
	 * @param cNode Node of the page
	 *
	 * @return boolean False if the page could not be read or written.
	 */
	public boolean replaceAllLinks(String strFile, WCDocNode cNode) {
		return replaceLinks(strFile, cNode, LINKS_HTML);
	}

	/**
	 * The same for a style sheet (url(...), @import) or, with bJavaScript, a script. A script's
	 * quoted strings are read against the page the script was found on, as the browser reads
	 * them, and are links only when they name a node of the tree.
	 */
	public boolean replaceJS_CSSLinks(String strFile, WCDocNode cNode, boolean bJavaScript) {
		return replaceLinks(strFile, cNode, bJavaScript ? LINKS_JS : LINKS_CSS);
	}

	/**
	 * Writes the body of a downloaded page to cFile with every link made absolute: the local copy
	 * as a file: URL where there is one, else the web address. So the page shows the same from
	 * the file that gathers the pages for printing (WCDocTree.prepareFileForPrinting).
	 *
	 * @return boolean False if the page could not be read or written; it is then left out.
	 */
	public boolean prepareLinksForPrinting(String strFile, WCDocNode cNode, WCDoc wcDoc, int nCurrPage, RandomAccessFile cFile) {
		String strText = readFile(strFile);
		if(strText == null)
			return false;

		// only the body goes into the table cell of the page
		int nFrom = 0;
		int nTo = strText.length();
		int nBody = indexOfIgnoreCase(strText, "<body", 0);
		if(nBody != -1 && strText.indexOf('>', nBody) != -1)
			nFrom = strText.indexOf('>', nBody) + 1;
		int nBodyEnd = strText.toLowerCase().lastIndexOf("</body");
		if(nBodyEnd >= nFrom)
			nTo = nBodyEnd;

		File cDir = new File(strFile).getAbsoluteFile().getParentFile();
		String strBaseUrl = cNode.getURL();
		String strBase = findBaseHref(strText);
		if(strBase != null && resolveUrl(strBaseUrl, strBase) != null)
			strBaseUrl = resolveUrl(strBaseUrl, strBase);
		Vector vLinks = findLinks(strText, LINKS_HTML);
		StringBuffer sbText = new StringBuffer();
		int nLast = nFrom;
		for(int i = 0;i < vLinks.size();++i){
			WCLink cLink = (WCLink)vLinks.get(i);
			if(cLink.m_nStart < nFrom || cLink.m_nEnd > nTo)
				continue;

			String strNew = null;
			File cLocal = getLocalFile(cDir, cLink.m_strValue);
			if(cLocal != null)
				strNew = cLocal.toPath().toUri().toASCIIString() + getFragment(cLink.m_strValue);
			else{
				String strUrl = resolveUrl(strBaseUrl, cLink.m_strValue.replace(" ", "%20"));
				WCDocNode cTarget = (strUrl == null) ? null : findUrlNode(strUrl);
				if(cTarget != null && isDownloaded(cTarget))
					strNew = new File(cTarget.getFileName()).getAbsoluteFile().toPath().toUri().toASCIIString() + getFragment(cLink.m_strValue);
				else if(cLink.m_bScript == false)
					strNew = strUrl;
			}
			if(strNew == null)
				continue;
			sbText.append(strText, nLast, cLink.m_nStart).append(encodeLink(strNew, cLink));
			nLast = cLink.m_nEnd;
		}
		sbText.append(strText, nLast, nTo);

		try{
			cFile.write(sbText.toString().getBytes(StandardCharsets.ISO_8859_1));
		}
		catch(Exception e){
			return false;
		}
		return true;
	}

	/**
	 * Rewrites the links of one file of a kind (LINKS_HTML, LINKS_CSS, LINKS_JS) by convertLink.
	 * A page's &lt;base href&gt; is read as the download reads it, and then emptied, or it would
	 * send the local links to the web. The file is written only when a link changed; bytes are
	 * kept as they are (ISO-8859-1).
	 */
	private boolean replaceLinks(String strFile, WCDocNode cNode, int nKind) {
		String strText = readFile(strFile);
		if(strText == null)
			return false;

		WCDocNode cBaseNode = cNode;
		if(nKind == LINKS_JS && cNode.m_cParentNode != null && cNode.m_cParentNode.m_nType != 1 &&
			cNode.m_cParentNode.getFileName().length() > 0)
			cBaseNode = cNode.m_cParentNode;
		File cDir = new File(cBaseNode.getFileName()).getAbsoluteFile().getParentFile();
		String strBaseUrl = cBaseNode.getURL();
		String strBase = (nKind == LINKS_HTML) ? findBaseHref(strText) : null;
		int nBaseTag = -1;
		if(strBase != null && resolveUrl(strBaseUrl, strBase) != null){
			strBaseUrl = resolveUrl(strBaseUrl, strBase);
			nBaseTag = indexOfIgnoreCase(strText, "<base", 0);
		}

		Vector vLinks = findLinks(strText, nKind);
		StringBuffer sbText = new StringBuffer();
		int nLast = 0;
		boolean bChanged = false;
		for(int i = 0;i < vLinks.size();++i){
			WCLink cLink = (WCLink)vLinks.get(i);
			String strNew;
			if(nBaseTag != -1 && cLink.m_nStart > nBaseTag){
				strNew = "";
				nBaseTag = -1;
			}
			else
				strNew = convertLink(cLink, strBaseUrl, cDir);
			if(strNew == null)
				continue;
			strNew = encodeLink(strNew, cLink);
			if(strNew.equals(strText.substring(cLink.m_nStart, cLink.m_nEnd)))
				continue;
			sbText.append(strText, nLast, cLink.m_nStart).append(strNew);
			nLast = cLink.m_nEnd;
			bChanged = true;
		}
		if(bChanged == false)
			return true;
		sbText.append(strText.substring(nLast));
		return writeFile(strFile, sbText.toString());
	}

	/**
	 * A link to a downloaded file becomes the path of that file relative to cDir. Other links are
	 * left as they are, except that the project's "Convert ALL links" (conversion method 2)
	 * writes them as full web addresses, so they still work from the local copy; a link that
	 * already points to a local file (an earlier conversion) is kept.
	 *
	 * @return String The new link, or null to leave the link alone.
	 */
	String convertLink(WCLink cLink, String strBaseUrl, File cDir) {
		String strUrl = resolveLink(strBaseUrl, cLink.m_strValue);
		if(strUrl == null)
			return null;
		WCDocNode cTarget = findUrlNode(strUrl);
		if(cTarget != null && isDownloaded(cTarget))
			return getRelativePath(cDir, cTarget.getFileName()) + getFragment(cLink.m_strValue);
		if(m_wcDoc.m_wcProjectData.m_nConvLinksMethod != 2 || (cLink.m_bScript && cTarget == null) || strUrl.startsWith("file:"))
			return null;
		if(getLocalFile(cDir, cLink.m_strValue) != null)
			return null;
		return strUrl;
	}

	/**
	 * Finds the node of the tree with this URL (fragment aside), preferring a downloaded one.
	 */
	WCDocNode findUrlNode(String strUrl) {
		if(m_mapUrlNodes == null){
			m_mapUrlNodes = new HashMap();
			WCDocNode cRootNode = m_wcDoc.getRootNode();
			WCDocTree cWalker = new WCDocTree();
			for(WCDocNode cTmpNode = cRootNode;cTmpNode != null;cTmpNode = cWalker.findNextNode(cTmpNode, cRootNode)){
				if(cTmpNode.m_nType == 1 || cTmpNode.getURL().length() == 0)
					continue;
				String strKey = getUrlKey(cTmpNode.getURL());
				WCDocNode cOldNode = (WCDocNode)m_mapUrlNodes.get(strKey);
				if(cOldNode == null || (isDownloaded(cOldNode) == false && isDownloaded(cTmpNode)))
					m_mapUrlNodes.put(strKey, cTmpNode);
			}
		}
		return (WCDocNode)m_mapUrlNodes.get(getUrlKey(strUrl));
	}

	/**
	 * A node is downloaded when it has status 2 (or 4: downloaded before, to be checked again)
	 * and its file is there.
	 */
	static boolean isDownloaded(WCDocNode cNode) {
		return (cNode.getStatus() == WCDocNode.STATUS_DOWNLOADED || cNode.getStatus() == WCDocNode.STATUS_OUTDATED) && cNode.getFileName().length() > 0 &&
			new File(cNode.getFileName()).isFile();
	}

	/**
	 * The URL as a key: no fragment, scheme and host in lower case, no default port, "/" for an
	 * empty path. A URL without scheme is taken as http. A local file has no host: "file:/x",
	 * "file:///x" and "file://localhost/x" are one key, its name without escapes.
	 */
	static String getUrlKey(String strUrl) {
		int nIndex = strUrl.indexOf('#');
		if(nIndex != -1)
			strUrl = strUrl.substring(0, nIndex);
		if(strUrl.regionMatches(true, 0, "file:", 0, 5)){
			String strPath = strUrl.substring(5).replaceFirst("^//(localhost)?(?=/)", "");
			try{
				strPath = java.net.URLDecoder.decode(strPath.replace("+", "%2B"), "UTF-8");
			}
			catch(Exception e){
			}
			return "file://" + strPath;
		}
		if(hasScheme(strUrl) == false)
			strUrl = "http://" + strUrl;
		try{
			URI cUri = new URI(strUrl).normalize();
			String strScheme = cUri.getScheme().toLowerCase();
			int nPort = cUri.getPort();
			if((nPort == 80 && strScheme.equals("http")) || (nPort == 443 && strScheme.equals("https")) ||
				(nPort == 21 && strScheme.equals("ftp")))
				nPort = -1;
			String strPath = cUri.getRawPath();
			if(strPath == null || strPath.length() == 0)
				strPath = "/";
			return strScheme + "://" + cUri.getHost().toLowerCase() + (nPort == -1 ? "" : ":" + nPort) + strPath +
				(cUri.getRawQuery() == null ? "" : "?" + cUri.getRawQuery());
		}
		catch(Exception e){
			return strUrl;
		}
	}

	/**
	 * Resolves a link against the URL of the page it stands on (taken as http without scheme).
	 *
	 * @return String The full http, https or ftp address, with its fragment; null for other links.
	 */
	public static String resolveUrl(String strBaseUrl, String strLink) {
		try{
			URL cUrl;
			if(strBaseUrl == null || strBaseUrl.length() == 0)
				cUrl = new URL(strLink);
			else{
				URL cBase = new URL(hasScheme(strBaseUrl) ? strBaseUrl : "http://" + strBaseUrl);
				// a query alone keeps the page's file, which URL would drop
				cUrl = new URL(cBase, strLink.startsWith("?") ? cBase.getPath() + strLink : strLink);
			}
			String strProtocol = cUrl.getProtocol();
			if(!strProtocol.equals("http") && !strProtocol.equals("https") && !strProtocol.equals("ftp"))
				return null;
			// "../" above the server's root is dropped, as browsers do
			return cUrl.toExternalForm().replaceFirst("^([a-z]+://[^/?#]*)(/\\.\\.)+(?=/)", "$1");
		}
		catch(Exception e){
			return null;
		}
	}

	/**
	 * resolveUrl, or on a page copied from a local file (a file: base), the local file a link
	 * names, as a file: URL without escapes, as the download names the nodes of such links.
	 */
	static String resolveLink(String strBaseUrl, String strLink) {
		String strUrl = resolveUrl(strBaseUrl, strLink.replace(" ", "%20"));
		if(strUrl == null && strBaseUrl.toLowerCase().startsWith("file:")){
			try{
				URL cUrl = new URL(new URL(strBaseUrl), strLink);
				if(cUrl.getProtocol().equals("file"))
					strUrl = java.net.URLDecoder.decode(cUrl.toExternalForm().replace("+", "%2B"), "UTF-8");
			}
			catch(Exception e){
			}
		}
		return strUrl;
	}

	/**
	 * The local file a relative link (no scheme, not from the server root) names from cDir, or
	 * null if there is no such file.
	 */
	static File getLocalFile(File cDir, String strLink) {
		if(cDir == null || strLink.startsWith("/") || hasScheme(strLink))
			return null;
		String strPath = strLink;
		for(int i = 0;i < strPath.length();++i){
			if(strPath.charAt(i) == '?' || strPath.charAt(i) == '#'){
				strPath = strPath.substring(0, i);
				break;
			}
		}
		try{
			strPath = new URI(strPath).getPath();
		}
		catch(Exception e){
		}
		if(strPath == null || strPath.length() == 0)
			return null;
		File cFile = new File(cDir, strPath);
		return cFile.isFile() ? cFile : null;
	}

	/**
	 * The path of strFile relative to cDir, with '/' and URL escapes, as a link writes it.
	 */
	static String getRelativePath(File cDir, String strFile) {
		Path cTarget = new File(strFile).getAbsoluteFile().toPath().normalize();
		String strPath;
		try{
			strPath = cDir.toPath().normalize().relativize(cTarget).toString();
		}
		catch(Exception e){
			return cTarget.toUri().toASCIIString();
		}
		strPath = strPath.replace(File.separatorChar, '/');

		StringBuffer sbPath = new StringBuffer();
		byte[] bArr = strPath.getBytes(StandardCharsets.UTF_8);
		for(int i = 0;i < bArr.length;++i){
			int nChar = bArr[i] & 0xFF;
			if(nChar <= ' ' || nChar >= 127 || "%#?\"'<>".indexOf(nChar) != -1)
				sbPath.append('%').append(Character.toUpperCase(Character.forDigit(nChar >> 4, 16)))
					.append(Character.toUpperCase(Character.forDigit(nChar & 15, 16)));
			else
				sbPath.append((char)nChar);
		}
		return sbPath.toString();
	}

	/**
	 * The "#..." end of a link, or "".
	 */
	static String getFragment(String strLink) {
		int nIndex = strLink.indexOf('#');
		return nIndex == -1 ? "" : strLink.substring(nIndex);
	}

	/**
	 * A link written back into an HTML attribute gets its '&' as "&amp;".
	 */
	static String encodeLink(String strLink, WCLink cLink) {
		return cLink.m_bEntities ? strLink.replace("&", "&amp;") : strLink;
	}

	static boolean hasScheme(String strLink) {
		int i = 0;
		while(i < strLink.length() && (Character.isLetterOrDigit(strLink.charAt(i)) || "+.-".indexOf(strLink.charAt(i)) != -1))
			++i;
		return i > 0 && i < strLink.length() && strLink.charAt(i) == ':' && Character.isLetter(strLink.charAt(0));
	}

	static String readFile(String strFile) {
		try{
			return new String(Files.readAllBytes(new File(strFile).toPath()), StandardCharsets.ISO_8859_1);
		}
		catch(Exception e){
			return null;
		}
	}

	static boolean writeFile(String strFile, String strText) {
		try{
			Files.write(new File(strFile).toPath(), strText.getBytes(StandardCharsets.ISO_8859_1));
			return true;
		}
		catch(Exception e){
			return false;
		}
	}

	//=================================================================
	//	Link scanner, shared by link conversion, printing and link finding
	//=================================================================

	final static int LINKS_HTML = 0;
	final static int LINKS_CSS = 1;
	final static int LINKS_JS = 2;

	/**
	 * Attributes of HTML tags whose value is a link.
	 */
	final static String[] LINK_ATTRIBUTES = {"href", "src", "background", "action", "lowsrc", "data", "usemap", "longdesc", "poster"};

	/**
	 * One link found by findLinks. Its text lies at [m_nStart, m_nEnd) of the scanned text;
	 * m_strValue is that text, with "&amp;" read as "&" in an HTML attribute (m_bEntities).
	 * m_bScript marks a quoted string of a script, which may or may not be a link.
	 */
	static class WCLink {
		int m_nStart;
		int m_nEnd;
		String m_strValue;
		boolean m_bEntities;
		boolean m_bScript;
	}

	/**
	 * Finds the links of a text in the order they stand. In HTML: the LINK_ATTRIBUTES of the tags
	 * and a meta refresh's url=, the style sheets of style attributes and style elements, the
	 * scripts of script elements (comments are skipped). In a style sheet: url(...) and
	 * @import "...". In a script: the quoted strings with no blank and a '.' or '/'. Anchors of
	 * the page ("#...") and links of schemes other than http, https and ftp are left out.
	 *
	 * @param strText Text of the file
	 * @param nKind LINKS_HTML, LINKS_CSS or LINKS_JS
	 *
	 * @return Vector of WCLink
	 */
	public static Vector findLinks(String strText, int nKind) {
		Vector vLinks = new Vector();
		if(nKind == LINKS_CSS)
			findCSSLinks(strText, 0, strText.length(), vLinks);
		else if(nKind == LINKS_JS)
			findJSLinks(strText, 0, strText.length(), vLinks);
		else
			findHtmlLinks(strText, vLinks);
		return vLinks;
	}

	private static void findHtmlLinks(String s, Vector vLinks) {
		int nLen = s.length();
		int i = 0;
		while((i = s.indexOf('<', i)) != -1){
			if(s.startsWith("<!--", i)){
				int nEnd = s.indexOf("-->", i + 4);
				i = (nEnd == -1) ? nLen : nEnd + 3;
				continue;
			}
			int j = i + 1;
			while(j < nLen && Character.isLetterOrDigit(s.charAt(j)))
				++j;
			if(j == i + 1){
				// end tag, declaration or a lone '<'
				++i;
				continue;
			}
			String strTag = s.substring(i + 1, j).toLowerCase();

			// attributes, up to the end of the tag
			while(j < nLen && s.charAt(j) != '>'){
				if(Character.isWhitespace(s.charAt(j)) || s.charAt(j) == '/'){
					++j;
					continue;
				}
				int nNameStart = j;
				while(j < nLen && s.charAt(j) != '=' && s.charAt(j) != '>' && !Character.isWhitespace(s.charAt(j)))
					++j;
				String strName = s.substring(nNameStart, j).toLowerCase();
				int k = j;
				while(k < nLen && Character.isWhitespace(s.charAt(k)))
					++k;
				if(k >= nLen || s.charAt(k) != '=')
					continue;
				++k;
				while(k < nLen && Character.isWhitespace(s.charAt(k)))
					++k;
				int nValueStart, nValueEnd;
				if(k < nLen && (s.charAt(k) == '"' || s.charAt(k) == '\'')){
					nValueStart = k + 1;
					nValueEnd = s.indexOf(s.charAt(k), nValueStart);
					if(nValueEnd == -1)
						nValueEnd = nLen;
					j = Math.min(nValueEnd + 1, nLen);
				}
				else{
					nValueStart = k;
					while(k < nLen && s.charAt(k) != '>' && !Character.isWhitespace(s.charAt(k)))
						++k;
					nValueEnd = k;
					j = k;
				}

				if(strName.equals("style"))
					findCSSLinks(s, nValueStart, nValueEnd, vLinks);
				else if(strName.equals("content") && strTag.equals("meta")){
					// <meta http-equiv="refresh" content="5; url=page.html">; other contents may
					// hold "url=" too
					int nUrl = indexOfIgnoreCase(s, "url=", nValueStart);
					if(nUrl != -1 && nUrl < nValueEnd && s.substring(nValueStart, nUrl).matches("\\s*\\d*\\s*[;,]\\s*"))
						addLink(vLinks, s, nUrl + 4, nValueEnd, true, false);
				}
				else{
					for(int n = 0;n < LINK_ATTRIBUTES.length;++n){
						if(strName.equals(LINK_ATTRIBUTES[n]))
							addLink(vLinks, s, nValueStart, nValueEnd, true, false);
					}
				}
			}
			boolean bEmptyTag = j > 0 && j < nLen && s.charAt(j - 1) == '/';
			i = j;

			// contents of a style or script element
			if((strTag.equals("style") || strTag.equals("script")) && bEmptyTag == false && i < nLen){
				int nEnd = indexOfIgnoreCase(s, "</" + strTag, i);
				if(nEnd == -1)
					nEnd = nLen;
				if(strTag.equals("style"))
					findCSSLinks(s, i, nEnd, vLinks);
				else
					findJSLinks(s, i, nEnd, vLinks);
				i = nEnd;
			}
		}
	}

	private static void findCSSLinks(String s, int nFrom, int nTo, Vector vLinks) {
		int i = nFrom;
		while(i < nTo){
			boolean bUrl = s.regionMatches(true, i, "url(", 0, 4);
			if(bUrl == false && s.regionMatches(true, i, "@import", 0, 7) == false){
				++i;
				continue;
			}
			int j = i + (bUrl ? 4 : 7);
			while(j < nTo && Character.isWhitespace(s.charAt(j)))
				++j;
			int nEnd;
			if(j < nTo && (s.charAt(j) == '"' || s.charAt(j) == '\'')){
				nEnd = s.indexOf(s.charAt(j), j + 1);
				++j;
			}
			else if(bUrl)
				nEnd = s.indexOf(')', j);
			else{
				// @import url(...) is found as url(
				i = j;
				continue;
			}
			if(nEnd == -1 || nEnd > nTo)
				return;
			addLink(vLinks, s, j, nEnd, false, false);
			i = nEnd + 1;
		}
	}

	private static void findJSLinks(String s, int nFrom, int nTo, Vector vLinks) {
		int i = nFrom;
		while(i < nTo){
			char ch = s.charAt(i);
			if(ch == '/' && i + 1 < nTo && (s.charAt(i + 1) == '/' || s.charAt(i + 1) == '*')){
				boolean bLine = s.charAt(i + 1) == '/';
				int nEnd = bLine ? s.indexOf('\n', i) : s.indexOf("*/", i + 2);
				i = (nEnd == -1 || nEnd >= nTo) ? nTo : nEnd + (bLine ? 1 : 2);
			}
			else if(ch == '"' || ch == '\''){
				int j = i + 1;
				boolean bLink = false;
				boolean bNoLink = false;
				while(j < nTo && s.charAt(j) != ch && s.charAt(j) != '\n'){
					char chIn = s.charAt(j);
					if(chIn == '\\'){
						bNoLink = true;
						++j;
					}
					else if(Character.isWhitespace(chIn) || chIn == '<' || chIn == '>')
						bNoLink = true;
					else if(chIn == '.' || chIn == '/')
						bLink = true;
					++j;
				}
				if(j < nTo && s.charAt(j) == ch && bLink && bNoLink == false)
					addLink(vLinks, s, i + 1, j, false, true);
				i = j + 1;
			}
			else
				++i;
		}
	}

	/**
	 * Adds the link at [nStart, nEnd) of s, blanks around it aside, unless it is empty, an anchor
	 * of the page or of a scheme other than http, https and ftp.
	 */
	private static void addLink(Vector vLinks, String s, int nStart, int nEnd, boolean bEntities, boolean bScript) {
		while(nStart < nEnd && Character.isWhitespace(s.charAt(nStart)))
			++nStart;
		while(nEnd > nStart && Character.isWhitespace(s.charAt(nEnd - 1)))
			--nEnd;
		String strValue = s.substring(nStart, nEnd);
		if(bEntities)
			strValue = strValue.replace("&amp;", "&");
		if(strValue.length() == 0 || strValue.startsWith("#"))
			return;
		if(hasScheme(strValue)){
			String strLower = strValue.toLowerCase();
			if(!strLower.startsWith("http:") && !strLower.startsWith("https:") && !strLower.startsWith("ftp:"))
				return;
		}
		WCLink cLink = new WCLink();
		cLink.m_nStart = nStart;
		cLink.m_nEnd = nEnd;
		cLink.m_strValue = strValue;
		cLink.m_bEntities = bEntities;
		cLink.m_bScript = bScript;
		vLinks.add(cLink);
	}

	static int indexOfIgnoreCase(String s, String strFind, int nFrom) {
		for(int i = nFrom;i + strFind.length() <= s.length();++i){
			if(s.regionMatches(true, i, strFind, 0, strFind.length()))
				return i;
		}
		return -1;
	}
}
