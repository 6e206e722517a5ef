/*
 * Shared helpers for the GUI tests. They start and stop the stub server as a separate Java
 * process, reset the settings file and fonts folder, and find components by type or text in
 * depth-first order. They run clicks on the event thread and wait for the dialogs those clicks
 * open, answer option dialogs and file choosers, and turn System.exit into a returned status
 * through a security manager. Waits poll every 50 ms, 200 times, so they time out after about ten
 * seconds.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/** Starts the stub server, drives the programs' own dialogs, and stands in for System.exit. */
class TestSupport {

	/**
	 * The settings file lives in user.home, while the fonts folder is built from the HOME
	 * environment variable and the DirCNSFontsUser key.
	 */
	static final File HOME = new File(System.getProperty("user.home"));
	static final File FONTS = new File(System.getenv("HOME"), ResourceBundle.getBundle("init").getString("DirCNSFontsUser"));
	static final File STUB_FOLDER = new File("target/stub");
	/**
	 * One stub process is shared by every test in the JVM.
	 */
	private static Process stub;

	/**
	 * The port comes from TransCodeUrl. The stub is launched as a single-file source program with
	 * the JVM's own java, its output goes to target/stub.log, and a shutdown hook ends it with the
	 * JVM. The method returns only once the port accepts a connection.
	 */
	static void startStub() throws Exception {
		if (stub != null && stub.isAlive()) {
			return;
		}
		int port = new URL(ResourceBundle.getBundle("init").getString("TransCodeUrl")).getPort();
		stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/CnsServer.java",
				String.valueOf(port), STUB_FOLDER.getPath()).redirectErrorStream(true)
				.redirectOutput(new File("target/stub.log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread(stub::destroy));
		await(() -> {
			try {
				new Socket("localhost", port).close();
				return true;
			} catch (IOException notYet) {
				return false;
			}
		});
	}

	/**
	 * Waiting for the process to end makes sure the port is closed before the test continues. The
	 * reference is kept, so startStub's isAlive check starts a new process afterwards.
	 */
	static void stopStub() throws Exception {
		if (stub != null) {
			stub.destroy();
			stub.waitFor();
		}
	}

	/** A clean home: no settings file, an empty fonts folder. */
	static void cleanHome(String settings) throws Exception {
		HOME.mkdirs();
		File settingFile = new File(HOME, ".ShareCharSet.properties");
		settingFile.delete();
		if (settings != null) {
			Files.write(settingFile.toPath(), settings.getBytes("ISO-8859-1"));
		}
		File[] files = FONTS.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
	}

	/** Runs the action on the event thread, as a click does, and returns the dialog it opens. */
	static JDialog dialogOf(Runnable action) throws Exception {
		// Windows already showing are recorded first, so only a new dialog counts.
		List<Window> before = showing();
		SwingUtilities.invokeLater(action);
		for (int i = 0; i < 200; i++) {
			for (Window w : showing()) {
				if (w instanceof JDialog && !before.contains(w)) {
					return (JDialog) w;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog opened");
	}

	/** Opens a file chooser by the action, clicks the file in it, then approves or cancels; returns once the action has gone on. */
	static void pick(Runnable open, final File file, final boolean approve) throws Exception {
		// The chooser is found inside any showing window. Selecting and approving happen on the
		// event thread. The final empty invokeAndWait returns only after events queued so far,
		// including the code that runs after the chooser closes, have been handled.
		SwingUtilities.invokeLater(open);
		final List<JFileChooser> chooser = new ArrayList<JFileChooser>();
		await(() -> {
			for (Window w : showing()) {
				chooser.addAll(all(w, JFileChooser.class));
			}
			return !chooser.isEmpty();
		});
		SwingUtilities.invokeAndWait(() -> {
			chooser.get(0).setSelectedFile(file.getAbsoluteFile());
			if (approve) {
				chooser.get(0).approveSelection();
			} else {
				chooser.get(0).cancelSelection();
			}
		});
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	/**
	 * The condition is checked once more after the last sleep, so a condition that becomes true at
	 * the very end still passes.
	 */
	static void await(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}

	static List<Window> showing() {
		List<Window> windows = new ArrayList<Window>();
		for (Window w : Window.getWindows()) {
			if (w.isShowing()) {
				windows.add(w);
			}
		}
		return windows;
	}

	/** Closes an option dialog as if the user had chosen the value (and, for an input dialog, the input). */
	static void answer(JDialog dialog, final Object input, final Object value) throws Exception {
		final JOptionPane pane = all(dialog, JOptionPane.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			if (input != null) {
				pane.setInputValue(input);
			}
			pane.setValue(value);
		});
		await(() -> !dialog.isShowing());
	}

	static void close(JDialog dialog) throws Exception {
		answer(dialog, null, Integer.valueOf(JOptionPane.OK_OPTION));
	}

	/** The text a user sees in a component: labels, fields and combo box items. */
	static String texts(Component c) {
		StringBuilder s = new StringBuilder();
		if (c instanceof JLabel) {
			s.append(((JLabel) c).getText()).append('\n');
		} else if (c instanceof JTextComponent) {
			s.append(((JTextComponent) c).getText()).append('\n');
		} else if (c instanceof JComboBox) {
			for (int i = 0; i < ((JComboBox<?>) c).getItemCount(); i++) {
				s.append(((JComboBox<?>) c).getItemAt(i)).append('\n');
			}
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				s.append(texts(child));
			}
		}
		return s.toString();
	}

	/**
	 * Pre-order, depth first, and c itself is included when it matches.
	 */
	static <T> List<T> all(Component c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(c)) {
			found.add(type.cast(c));
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				found.addAll(all(child, type));
			}
		}
		return found;
	}

	/**
	 * Returns the first button in depth-first order whose text matches exactly.
	 */
	static AbstractButton button(Component c, String text) {
		for (AbstractButton b : all(c, AbstractButton.class)) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** Runs the action with System.exit refused; returns the status it asked for, or null. */
	@SuppressWarnings("removal")
	static Integer exitOf(Runnable action) {
		System.setSecurityManager(new NoExit());
		try {
			action.run();
			return null;
		} catch (ExitRefused e) {
			return Integer.valueOf(e.status);
		} finally {
			System.setSecurityManager(null);
		}
	}

	@SuppressWarnings("removal")
	static class NoExit extends SecurityManager {
		/**
		 * Every permission except exit is allowed, including removing this manager again.
		 */
		public void checkPermission(Permission perm) {
		}

		public void checkExit(int status) {
			throw new ExitRefused(status);
		}
	}

	/**
	 * As a SecurityException, it is what System.exit throws back to its caller when checkExit
	 * refuses.
	 */
	static class ExitRefused extends SecurityException {
		final int status;

		ExitRefused(int status) {
			super("exit " + status);
			this.status = status;
		}
	}
}
