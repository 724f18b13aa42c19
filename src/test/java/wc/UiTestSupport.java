package wc;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import wc.os.mac.WCOs;

/**
 * The helpers the UI tests share: work on the event thread, waits for a condition or a dialog,
 * buttons pressed by their text, components found by class, the `open` stand-in's log, and the
 * program started as WCClass starts it in a home folder of the test's own.
 */
final class UiTestSupport {

	private UiTestSupport() {
	}

	/** A condition to wait for; it may read files. */
	interface Cond {
		boolean test() throws Exception;
	}

	interface Action {
		void run() throws Exception;
	}

	//=================================================================
	// the event thread and waiting

	static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	static void later(Runnable r) {
		SwingUtilities.invokeLater(r);
	}

	/** Clicks the button on the event thread without waiting: a modal dialog it shows can't block. */
	static void click(AbstractButton button) {
		later(button::doClick);
	}

	/**
	 * Waits up to lMillis for the condition; returns whether it came.
	 */
	static boolean waitUntil(Cond cond, long lMillis) throws Exception {
		long lEnd = System.currentTimeMillis() + lMillis;
		while (!cond.test()) {
			if (System.currentTimeMillis() > lEnd)
				return false;
			Thread.sleep(20);
		}
		return true;
	}

	/** Waits for the condition; fails after 20 s. */
	static void waitFor(Cond cond) throws Exception {
		assertTrue(waitUntil(cond, 20000), "timed out");
	}

	//=================================================================
	// dialogs and their buttons

	/** The first showing dialog that passes the test, waited for. */
	static JDialog waitForDialog(Predicate<JDialog> test) throws Exception {
		JDialog[] found = new JDialog[1];
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (found[0] == null && w instanceof JDialog && w.isShowing() && test.test((JDialog) w))
					found[0] = (JDialog) w;
			return found[0] != null;
		});
		return found[0];
	}

	/** The showing dialog with that title, waited for. */
	static JDialog waitForDialog(String strTitle) throws Exception {
		return waitForDialog(d -> strTitle.equals(d.getTitle()));
	}

	/** Runs the action later on the event thread and waits for the dialog of that class it shows. */
	static <T extends JDialog> T openDialog(Runnable action, Class<T> type) throws Exception {
		later(action);
		return type.cast(waitForDialog(type::isInstance));
	}

	/** The message of the dialog's option pane, or null if it has none. */
	static String message(JDialog dlg) {
		JOptionPane pane = find(dlg, JOptionPane.class);
		return pane == null ? null : String.valueOf(pane.getMessage());
	}

	/**
	 * Waits for the question (a JOptionPane whose message holds strText) and presses a button.
	 */
	static void answer(String strText, String strButton) throws Exception {
		JDialog dlg = waitForDialog(d -> {
			String strMessage = message(d);
			return strMessage != null && strMessage.contains(strText);
		});
		press(dlg, strButton);
		onEdt(() -> { });	// the asking code has gone on to its end or to its next question
	}

	/** Waits for the file chooser, answers it on the event thread and waits until it has closed. */
	static void answerChooser(Consumer<JFileChooser> answer) throws Exception {
		JDialog dlg = waitForDialog(d -> find(d, JFileChooser.class) != null);
		onEdt(() -> answer.accept(find(dlg, JFileChooser.class)));
		waitFor(() -> !dlg.isShowing());
		onEdt(() -> { });
	}

	static AbstractButton button(Container c, String strText) {
		for (AbstractButton b : findAll(c, AbstractButton.class))
			if (strText.equals(b.getText()))
				return b;
		return fail("no button " + strText);
	}

	/** Clicks the button with that text on the event thread. */
	static void press(Container c, String strButton) throws Exception {
		onEdt(() -> button(c, strButton).doClick());
	}

	/** Presses the button and waits until its dialog has closed and the event queue has caught up. */
	static void close(JDialog dlg, String strButton) throws Exception {
		AbstractButton[] button = new AbstractButton[1];
		onEdt(() -> button[0] = button(dlg, strButton));
		click(button[0]);
		waitFor(() -> !dlg.isShowing());
		onEdt(() -> { });
	}

	static <T> T find(Container c, Class<T> type) {
		List<T> list = findAll(c, type);
		return list.isEmpty() ? null : list.get(0);
	}

	static <T> List<T> findAll(Container c, Class<T> type) {
		List<T> list = new ArrayList<>();
		for (Component comp : c.getComponents()) {
			if (type.isInstance(comp))
				list.add(type.cast(comp));
			if (comp instanceof Container)
				list.addAll(findAll((Container) comp, type));
		}
		return list;
	}

	//=================================================================
	// the `open` stand-in

	/** The file the `open` stand-in logs each address to. */
	static Path openLogFile() {
		String strLog = System.getenv("OPEN_LOG");
		assertNotNull(strLog, "OPEN_LOG and stubs/bin on PATH must be set for the tests");
		return Paths.get(strLog);
	}

	static List<String> openLog() throws IOException {
		Path log = openLogFile();
		return Files.exists(log) ? Files.readAllLines(log) : new ArrayList<>();
	}

	/** The address that the action hands to the `open` stand-in. */
	static String opened(Action action) throws Exception {
		int nBefore = openLog().size();
		action.run();
		waitUntil(() -> openLog().size() > nBefore, 10000);
		List<String> lines = openLog();
		assertTrue(lines.size() > nBefore, "nothing opened");
		return lines.get(nBefore);
	}

	//=================================================================
	// the program

	/**
	 * Starts the program as WCClass does, in its own home folder, with the new-version check
	 * off so nothing leaves this machine.
	 */
	static WCFrame startIn(Path home) throws Exception {
		Locale.setDefault(Locale.US);
		System.setProperty("user.home", home.toString());
		WCClass.m_os = new WCOs(null);
		if (!new File(WCClass.getOptionsDirName(), "jwc.opt").exists()) {
			WCOptions opt = new WCOptions();
			opt.m_bCheckForUpdates = false;
			assertTrue(opt.saveData());
		}
		WCFrame[] frame = new WCFrame[1];
		onEdt(() -> frame[0] = new WCClass(new String[0]).m_Frame);
		return frame[0];
	}

	/** Starts the program as startIn does; its trial notices are answered with Continue. */
	static WCFrame start(Path home) throws Exception {
		WCFrame frame = startIn(home);
		continueLicenceNotices();
		return frame;
	}

	private static Thread s_noticeWatcher;

	/**
	 * The trial notice comes 5 s after a start; the watcher presses its Continue as a user going
	 * on with the evaluation would, so the notice's modal loop does not hold up the tests.
	 */
	static synchronized void continueLicenceNotices() {
		if (s_noticeWatcher != null)
			return;
		s_noticeWatcher = new Thread(() -> {
			while (true) {
				try {
					Thread.sleep(200);
					for (Window w : Window.getWindows())
						if (w instanceof JDialog && w.isShowing() && String.valueOf(((JDialog) w).getTitle()).endsWith("License"))
							press((JDialog) w, "Continue");
				} catch (Throwable e) {
				}
			}
		});
		s_noticeWatcher.setDaemon(true);
		s_noticeWatcher.start();
	}

	/** Stops the frame's timers of those names (the licence notice's, the new-version check's). */
	static void stopTimers(WCFrame frame, String... astrTimers) throws Exception {
		for (String strTimer : astrTimers)
			timer(frame, strTimer).stop();
	}

	static Timer timer(WCFrame frame, String strTimer) throws Exception {
		Field timer = WCFrame.class.getDeclaredField(strTimer);
		timer.setAccessible(true);
		return (Timer) timer.get(frame);
	}

	/**
	 * Waits until the trial notice of this start has come and been continued: a notice coming
	 * in the middle of a run of questions would hold up the asking code under its modal loop.
	 */
	static void passLicenceNotice(WCFrame frame) throws Exception {
		Timer timer = timer(frame, "m_SecTimer");
		waitFor(() -> !timer.isRunning());
		onEdt(() -> { });
	}

	/** File > Exit's saving part, without ending the JVM. */
	static void onExit(WCFrame frame) throws Exception {
		Method onExit = WCFrame.class.getDeclaredMethod("onExit");
		onExit.setAccessible(true);
		onEdt(() -> {
			try {
				onExit.invoke(frame);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	/** Exits as File > Exit does, without ending the JVM. */
	static void exit(WCFrame frame) throws Exception {
		onExit(frame);
		dispose(frame);
	}

	static void dispose(WCFrame frame) throws Exception {
		onEdt(frame::dispose);
	}
}
