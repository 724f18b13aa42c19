package wc;

public class WCXml {
	public static boolean parseVersionInfoFile(String strFile, WCMisc.WCString strVersion, WCMisc.WCString strUrl, WCMisc.WCString strNotes) { return false; }
}
