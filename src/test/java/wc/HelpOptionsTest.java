package wc;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.sun.net.httpserver.HttpServer;

import versionserver.VersionServer;
import wc.os.mac.WCOs;

/**
 * Help menu, new-version check, Program Options, About and Window menus, the licence notice:
 * driven through the menus of a program started as WCClass starts it. The version file comes
 * from the stand-in server, reached through the HTTP proxy option.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HelpOptionsTest {

	static final String LOOPBACK = InetAddress.getLoopbackAddress().getHostAddress();
	static final String DOWNLOAD_URL = "http://www.vendor.example/downloads/wc46.tar.gz";

	static Path s_home;
	static Path s_verFile;
	static Path s_openLog;
	static HttpServer s_server;
	static WCFrame s_frame;
	static List<WCFrame> s_frames = new ArrayList<>();

	@BeforeAll
	static void startProgram() throws Exception {
		String strLog = System.getenv("OPEN_LOG");
		assertNotNull(strLog, "OPEN_LOG and stubs/bin on PATH must be set for the tests");
		s_openLog = Paths.get(strLog);
		s_home = Files.createTempDirectory("wchelp");
		System.setProperty("user.home", s_home.toString());
		s_verFile = s_home.resolve("version.xml");
		s_server = VersionServer.start(0, s_verFile.toString());

		// The first start keeps the update check off, so nothing leaves this machine.
		WCClass.m_os = new WCOs(null);
		WCOptions opt = new WCOptions();
		opt.m_bCheckForUpdates = false;
		assertTrue(opt.saveData());
		s_frame = new WCClass(new String[0]).m_Frame;
		s_frames.add(s_frame);
	}

	@AfterAll
	static void stopProgram() {
		s_server.stop(0);
		for (WCFrame frame : s_frames)
			SwingUtilities.invokeLater(frame::dispose);
	}

	@Test
	@Order(1)
	void licenceNoticeBuyNowOpensPurchasePage() throws Exception {
		JDialog dlg = waitForDialog(WCClass.STR_PRODUCT_LINUX + " License");
		assertTrue(message(dlg).contains("FREE only for PERSONAL use"));
		assertEquals("http://www.vendor.example/buy/index.html", opened(() -> press(dlg, "Buy Now")));
	}

	@Test
	@Order(2)
	void helpItemsOpenTheirPages() throws Exception {
		String strHelp = opened(() -> click(s_frame.jMenuHelpIndex));
		assertTrue(strHelp.startsWith("file://") && strHelp.endsWith("help.html"));
		assertTrue(Files.readString(Path.of(strHelp.substring(7))).contains("Help Index"));
		assertEquals("http://www.vendor.example/support/index.html", opened(() -> click(s_frame.jMenuHelpContact)));
		assertEquals("http://www.vendor.example", opened(() -> click(s_frame.jMenuHelpWebsite)));
		assertEquals("http://www.vendor.example/buy/index.html", opened(() -> click(s_frame.jMenuHelpRegister)));
	}

	/**
	 * The user turns the start-up check on and sets the proxy in Program Options; after Exit the
	 * next start reads them and checks for a new version through the stand-in server.
	 */
	@Test
	@Order(3)
	void optionsOkKeptAndInForceAtNextStart() throws Exception {
		writeVersionFile("4.6");
		click(s_frame.jMenuEditOptions);
		JDialog dlg = waitForDialog(WCClass.PROGRAM_TITLE + " Options");
		onEdt(() -> {
			((JCheckBox) find(dlg, "Check for new version when starting")).doClick();
			((JComboBox<?>) findAll(dlg, JComboBox.class).get(0)).setSelectedIndex(WCOptions.UPDATE_CHECK_DAY);
			((AbstractButton) find(dlg, "Connection")).doClick();
			((JCheckBox) find(dlg, "Access Internet using Proxy server")).doClick();
			List<Component> httpRow = rowAfter(dlg, "HTTP");
			((JTextField) httpRow.get(0)).setText(LOOPBACK);
			((JTextField) httpRow.get(1)).setText(Integer.toString(s_server.getAddress().getPort()));
		});
		press(dlg, "OK");
		assertTrue(s_frame.m_wcOptions.useProxy());
		assertEquals(LOOPBACK, s_frame.m_wcOptions.getProxyAddress());

		// File > Exit without ending the test run: its saving part.
		Method onExit = WCFrame.class.getDeclaredMethod("onExit");
		onExit.setAccessible(true);
		SwingUtilities.invokeAndWait(() -> {
			try {
				onExit.invoke(s_frame);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		assertTrue(Files.exists(Paths.get(WCClass.getOptionsDirName(), "jwc.wcpl")), "projects tree saved");

		WCFrame frame2 = startAgain();
		assertEquals(Integer.toString(s_server.getAddress().getPort()), frame2.m_wcOptions.getProxyPort());
		JDialog newVersion = waitForDialog("New Version");
		assertTrue(labels(newVersion).contains("4.6"));
		press(newVersion, "No");
	}

	@Test
	@Order(4)
	void optionsCancelKeepsNothing() throws Exception {
		String strAddress = s_frame.m_wcOptions.getProxyAddress();
		boolean bCheck = s_frame.m_wcOptions.getCheckForUpdates();
		click(s_frame.jMenuEditOptions);
		JDialog dlg = waitForDialog(WCClass.PROGRAM_TITLE + " Options");
		onEdt(() -> {
			((JCheckBox) find(dlg, "Check for new version when starting")).doClick();
			((AbstractButton) find(dlg, "Connection")).doClick();
			((JTextField) rowAfter(dlg, "HTTP").get(0)).setText("proxy.changed");
		});
		press(dlg, "Cancel");
		assertEquals(strAddress, s_frame.m_wcOptions.getProxyAddress());
		assertEquals(bCheck, s_frame.m_wcOptions.getCheckForUpdates());
	}

	/**
	 * Help > Check for new version: the new-version dialog (whose Yes opens the download
	 * address), the same version, a file that isn't a version file, and no server.
	 */
	@Test
	@Order(5)
	void checkForNewVersionAnswersFromStandIn() throws Exception {
		useProxy(s_server.getAddress().getPort());

		writeVersionFile("4.6");
		click(s_frame.jMenuHelpNewVersion);
		JDialog dlg = waitForDialog("New Version");
		assertTrue(labels(dlg).contains("Verion Number: 4.6"));
		assertEquals(DOWNLOAD_URL, opened(() -> press(dlg, "Yes")));

		writeVersionFile(WCClass.VERSION);
		assertEquals(WCClass.MSG_NO_NEW_VERSION, checkMessage());

		Files.writeString(s_verFile, "<html><body>Not here</body></html>");
		assertEquals(WCClass.MSG_CANNOT_CHECK_NEW_VERSION, checkMessage());

		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			useProxy(socket.getLocalPort());
		}
		assertEquals(WCClass.MSG_CANNOT_CHECK_NEW_VERSION, checkMessage());
	}

	@Test
	@Order(6)
	void aboutAndMinimize() throws Exception {
		click(s_frame.jMenuHelpAbout);
		JDialog dlg = waitForDialog("About " + WCClass.PROGRAM_TITLE);
		assertTrue(labels(dlg).contains(WCClass.STR_PRODUCT_LINUX));
		assertTrue(labels(dlg).contains(WCClass.VERSION));
		press(dlg, "OK");

		SwingUtilities.invokeAndWait(() -> s_frame.jMenuWindowMinimize.doClick());
		assertEquals(Frame.ICONIFIED, s_frame.getState());
	}

	// ---------------------------------------------------------------------------------------

	/** A new start of the program in this JVM; its licence notice is not wanted here. */
	static WCFrame startAgain() throws Exception {
		WCFrame frame = new WCFrame(new WCDoc(), new String[0]);
		s_frames.add(frame);
		Field secTimer = WCFrame.class.getDeclaredField("m_SecTimer");
		secTimer.setAccessible(true);
		((Timer) secTimer.get(frame)).stop();
		return frame;
	}

	static void useProxy(int nPort) {
		s_frame.m_wcOptions.m_bUseProxy = true;
		s_frame.m_wcOptions.m_strProxyAddress = LOOPBACK;
		s_frame.m_wcOptions.m_nProxyPort = nPort;
	}

	static void writeVersionFile(String strVersion) throws Exception {
		Files.writeString(s_verFile, "<version><number>" + strVersion + "</number><download>"
			+ DOWNLOAD_URL + "</download><notes>Faster.</notes></version>");
	}

	/** Runs Help > Check for new version and closes the message it shows. */
	static String checkMessage() throws Exception {
		click(s_frame.jMenuHelpNewVersion);
		JDialog dlg = waitForDialog(WCClass.PROGRAM_TITLE);
		String strMessage = message(dlg);
		press(dlg, "OK");
		return strMessage;
	}

	static void click(AbstractButton item) {
		SwingUtilities.invokeLater(item::doClick);
	}

	static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	interface Action {
		void run() throws Exception;
	}

	/** The address that the action hands to the `open` stand-in. */
	static String opened(Action action) throws Exception {
		int nBefore = openLog().size();
		action.run();
		for (int i = 0; i < 100 && openLog().size() <= nBefore; i++)
			Thread.sleep(100);
		List<String> lines = openLog();
		assertTrue(lines.size() > nBefore, "nothing opened");
		return lines.get(nBefore);
	}

	static List<String> openLog() throws Exception {
		return Files.exists(s_openLog) ? Files.readAllLines(s_openLog) : new ArrayList<>();
	}

	static JDialog waitForDialog(String strTitle) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && strTitle.equals(((JDialog) w).getTitle()))
					return (JDialog) w;
			Thread.sleep(100);
		}
		return fail("no dialog: " + strTitle);
	}

	/** Presses the button and waits until its dialog has closed. */
	static void press(JDialog dlg, String strButton) throws Exception {
		AbstractButton button = (AbstractButton) find(dlg, strButton);
		assertNotNull(button, strButton);
		SwingUtilities.invokeLater(button::doClick);
		for (int i = 0; i < 100 && dlg.isShowing(); i++)
			Thread.sleep(100);
		assertFalse(dlg.isShowing());
		onEdt(() -> { });
	}

	static String message(JDialog dlg) {
		return findAll(dlg, JOptionPane.class).get(0).getMessage().toString();
	}

	static String labels(Container root) {
		StringBuilder sb = new StringBuilder();
		for (JLabel label : findAll(root, JLabel.class))
			sb.append(label.getText()).append('\n');
		return sb.toString();
	}

	/** The button or label showing that text. */
	static Component find(Container root, String strText) {
		for (Component c : findAll(root, Component.class)) {
			if (c instanceof AbstractButton && strText.equals(((AbstractButton) c).getText()))
				return c;
			if (c instanceof JLabel && strText.equals(((JLabel) c).getText()))
				return c;
		}
		return null;
	}

	/** The components that follow the label in its row of a form. */
	static List<Component> rowAfter(Container root, String strLabel) {
		Component label = find(root, strLabel);
		Container parent = label.getParent();
		List<Component> row = new ArrayList<>();
		for (int i = parent.getComponentZOrder(label) + 1; i < parent.getComponentCount(); i++)
			row.add(parent.getComponent(i));
		return row;
	}

	static <T> List<T> findAll(Container root, Class<T> cl) {
		List<T> found = new ArrayList<>();
		for (Component c : root.getComponents()) {
			if (cl.isInstance(c))
				found.add(cl.cast(c));
			if (c instanceof Container)
				found.addAll(findAll((Container) c, cl));
		}
		return found;
	}
}
