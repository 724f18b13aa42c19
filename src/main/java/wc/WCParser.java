package wc;

import java.io.RandomAccessFile;

public class WCParser {
	WCDoc m_wcDoc;
	public WCParser(WCDoc wcDoc) { m_wcDoc = wcDoc; }
	public boolean replaceAllLinks(String strFile, WCDocNode cNode) { return false; }
	public boolean replaceJS_CSSLinks(String strFile, WCDocNode cNode, boolean b) { return false; }
	public boolean prepareLinksForPrinting(String strFile, WCDocNode cNode, WCDoc wcDoc, int n, RandomAccessFile f) { return false; }
}
