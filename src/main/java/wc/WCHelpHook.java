package wc;

public class WCHelpHook {
	public static void showHelp() { }
}
