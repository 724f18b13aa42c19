package wc;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Help > Help Index: the program's help page, html/help.html among its resources.
 */
public class WCHelpHook {

	final static String HELP_FILE_NAME = "help.html";

	/**
	 * Opens the help page in the default browser. A browser can't read a page inside the program's
	 * jar, so the page is copied to the options folder first.
	 */
	public static void showHelp() {
		File file = new File(WCClass.getOptionsDirName(), HELP_FILE_NAME);
		try (InputStream in = WCHelpHook.class.getResourceAsStream("html/" + HELP_FILE_NAME)) {
			file.getParentFile().mkdirs();
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (Exception e) {
			return;
		}
		WCClass.showUrlInBrowser(file.getPath());
	}
}
