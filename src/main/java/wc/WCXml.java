package wc;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the version file that WCCheckVersion downloads. The file is
 * <pre>
 * &lt;version&gt;
 *     &lt;number&gt;4.6&lt;/number&gt;
 *     &lt;download&gt;http://.../file&lt;/download&gt;
 *     &lt;notes&gt;What is new&lt;/notes&gt;
 * &lt;/version&gt;
 * </pre>
 */
public class WCXml {

	static final String TAG_VERSION  = "version";
	static final String TAG_NUMBER   = "number";
	static final String TAG_DOWNLOAD = "download";
	static final String TAG_NOTES    = "notes";

	/**
	 * Fills the version number, the download address and the release notes from the file.
	 * A missing download address or notes element gives "".
	 *
	 * @return boolean False when the file is not a version file or holds no version number.
	 */
	public boolean parseVersionInfoFile(String strFile, WCMisc.WCString strVersion, WCMisc.WCString strUrl, WCMisc.WCString strNotes) {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(strFile));
			Element root = doc.getDocumentElement();
			if (!TAG_VERSION.equals(root.getTagName()))
				return false;

			String strNumber = getElementText(root, TAG_NUMBER);
			if (strNumber.length() == 0)
				return false;

			strVersion.m_strData = strNumber;
			strUrl.m_strData = getElementText(root, TAG_DOWNLOAD);
			strNotes.m_strData = getElementText(root, TAG_NOTES);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Trimmed text of the first child element of that name, or "" when there is none.
	 */
	private String getElementText(Element parent, String strTag) {
		NodeList list = parent.getElementsByTagName(strTag);
		if (list.getLength() == 0)
			return "";
		return list.item(0).getTextContent().trim();
	}
}
