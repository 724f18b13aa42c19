package wc;

/**
 * URL helpers: protocol, server, folder and file parts of a URL, and the project's rules for a node.
 */
public class WCUrl {
	static char m_chFileSeparator = java.io.File.separatorChar;

	public static boolean checkNodeFileURLandType(WCDocNode cNode, WCDoc doc) { return true; }
	public static boolean downloadFromAnyLocation(WCDocNode cNode, WCDoc doc) { return false; }
	public static String constructURL(String s1, String s2, String s3, WCDoc doc) { return s1; }
	public static String truncateFileName(String s, int n) { return s; }
	public static int findFileType(String s, boolean b, WCDoc doc, Object o) { return 0; }
	public static String excludeProtocolName(String s) { return s; }
	public static int findProtocol(String s) { return 0; }
	public static String findServerName(String s) { return ""; }
	public static String findDirName(String s) { return ""; }
	public static String findFileName(String s) { return ""; }
	public static String constructUrl(int n, String s1, String s2, String s3) { return ""; }
	public static String getDefaultProjectDir(WCProject p, WCOptions o) { return ""; }
	public static boolean hasProtocol(String s) { return false; }
	public static String extractURLpath(String s) { return s; }
	public static boolean sameURL(String s1, String s2) { return s1.equals(s2); }
	public static String getFileDir(String s) { return ""; }
	public static boolean isCSSFile(String s) { return false; }
	public static boolean isJavaScriptFile(String s) { return false; }
	public static String getDefaultProjectFileName(WCProject p) { return ""; }
}
