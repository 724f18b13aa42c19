package wc;

/**
 * Help > Help Index: the program's help pages are on its website.
 */
public class WCHelpHook {

	final static String URL_HELP = WCClass.URL_WEBSITE + "/help/index.html";

	/**
	 * Opens the help index in the default browser.
	 */
	public static void showHelp() {
		WCClass.showUrlInBrowser(URL_HELP);
	}
}
