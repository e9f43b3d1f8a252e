/*
 * Sets up a clean emulated phone for the tests and gives them ways to drive and inspect it.
 * start() wipes target/phone and target/store, copies the stub catalogue and media into the store,
 * and serves them from StoreServer on a free loopback port, used as the HTTP proxy. It then grants
 * file and HTTP permissions and runs MicroEmulator headless in its own thread until MP3Player's
 * SplashScreen is current. The static midlet and display it fills are shared by every helper, so
 * key, dismiss and command fail until start() has run.
 */
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.util.MIDletSystemProperties;

import com.sun.net.httpserver.HttpServer;

/**
 * The phone for the tests: the store's server on a free port as the HTTP
 * proxy, user.home in target/phone, the permissions the user grants, and
 * MP3Player started in MicroEmulator without a window, once per JVM.
 */
final class Phone
{
	/**
	 * Key codes handed to key(); they are negative, as the emulator's game and soft keys are.
	 */
	static final int UP = -1, DOWN = -2, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
	static final File STORE = new File("target/store");
	/**
	 * Lies under user.home's .microemulator filesystem root, so files the MIDlet writes to
	 * SDCard/hungama_durga land here; its parent is created in start().
	 */
	static final File FOLDER = new File("target/phone/.microemulator/filesystem/SDCard/hungama_durga");
	static MP3Player midlet;
	static DisplayAccess display;
	static boolean sawSplash;

	/**
	 * Synchronized and cached, so a JVM gets one emulator: later calls return the same MIDlet
	 * without wiping anything or starting a second server.
	 */
	static synchronized MP3Player start() throws Exception {
		if (midlet != null) {
			return midlet;
		}
		// Clears every earlier run's settings, files and store, so each JVM starts from the same
		// state.
		delete(new File("target/phone"));
		new File("target/phone.raw").delete();
		delete(STORE);
		FOLDER.getParentFile().mkdirs();
		new File(STORE, "media").mkdirs();
		// The tests work on a copy under target, so the files under stubs are never touched.
		Files.copy(new File("stubs/catalogue.txt").toPath(), new File(STORE, "catalogue.txt").toPath());
		for (File f : new File("stubs/media").listFiles()) {
			Files.copy(f.toPath(), new File(STORE, "media/" + f.getName()).toPath());
		}
		// StoreServer reads store.dir while starting, so this must be set before the next line.
		System.setProperty("store.dir", STORE.getPath());
		HttpServer server = StoreServer.start(0);
		// With the proxy set, the MIDlet's HTTP requests to any host reach the local server; port
		// 0 at start(0) means a free port, read back here.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		// Set before the emulator starts, so its settings and file system sit under target/phone.
		System.setProperty("user.home", new File("target/phone").getAbsolutePath());
		MIDletSystemProperties.setPermission("javax.microedition.io.Connector.file.read", 1);
		MIDletSystemProperties.setPermission("javax.microedition.io.Connector.file.write", 1);
		MIDletSystemProperties.setPermission("javax.microedition.io.Connector.http", 1);
		// Headless.main runs on its own thread, so start() can poll for the splash meanwhile.
		Thread host = new Thread(() -> Headless.main(new String[] { "--usesystemclassloader", "MP3Player" }));
		host.start();
		// The condition also fills midlet and display as a side effect, but it only succeeds while
		// the SplashScreen is current; if the splash had already gone when polling began, this
		// times out.
		await("the splash", () -> {
			if (MIDletBridge.getCurrentMIDlet() instanceof MP3Player) {
				midlet = (MP3Player) MIDletBridge.getCurrentMIDlet();
				display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
				sawSplash = display != null && display.getCurrent() instanceof SplashScreen;
			}
			return sawSplash;
		});
		// Waits at most 20 s; start() returns even if the host thread is still running.
		host.join(20000);
		return midlet;
	}

	/**
	 * Polls up to 400 times at 50 ms, about 20 s. It tests once more after the loop, so a
	 * condition that turns true during the last sleep still passes. On failure the message names
	 * the current screen and, for an Alert, its text.
	 */
	static void await(String what, BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		if (!condition.getAsBoolean()) {
			Displayable d = current();
			throw new AssertionError("waited in vain for " + what + "; showing " + d
					+ (d instanceof Alert ? ": " + ((Alert) d).getString() : ""));
		}
	}

	static Displayable current() {
		return display == null ? null : display.getCurrent();
	}

	/**
	 * Press and release together make one full key stroke.
	 */
	static void key(int code) {
		display.keyPressed(code);
		display.keyReleased(code);
	}

	/** The user dismisses the alert that is showing. */
	static void dismiss() {
		// Sends the Alert's dismiss command against whatever is current, so an alert must be
		// showing.
		display.commandAction(Alert.DISMISS_COMMAND, current());
	}

	/** The command with that label on the current screen, or null. */
	static Command commandOf(String label) {
		try {
			// getCommands is reached by reflection with setAccessible; labels are trimmed before
			// comparing, so " Back " matches "Back", and the first match wins.
			Method commands = Displayable.class.getDeclaredMethod("getCommands");
			commands.setAccessible(true);
			for (Object c : (Vector) commands.invoke(current())) {
				if (((Command) c).getLabel().trim().equals(label)) {
					return (Command) c;
				}
			}
			return null;
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** Presses the command with that label on the current screen. */
	static void command(String label) {
		// The screen is taken before the lookup, so the command goes to the screen it was found
		// on.
		Displayable d = current();
		Command c = commandOf(label);
		if (c == null) {
			throw new AssertionError("no command " + label + " on " + d);
		}
		display.commandAction(c, d);
	}

	/** Whether a screen, painted as the user sees it, shows that colour. */
	static boolean shows(Screen screen, int rgb) {
		// Paints the screen into an off-screen image of its own size. Only the low 24 bits are
		// compared, so alpha is ignored: 0xFF112233 matches 0x112233.
		Image image = Image.createImage(screen.getWidth(), screen.getHeight());
		screen.paint(image.getGraphics());
		int[] pixels = new int[screen.getWidth() * screen.getHeight()];
		image.getRGB(pixels, 0, screen.getWidth(), 0, 0, screen.getWidth(), screen.getHeight());
		for (int p : pixels) {
			if ((p & 0xffffff) == (rgb & 0xffffff)) {
				return true;
			}
		}
		return false;
	}

	/** The colour at the centre of an image of the app or of the store. */
	static int colour(Image image) {
		int[] pixel = new int[1];
		// Reads the single pixel at width/2, height/2; for a 240×320 image that is (120, 160).
		image.getRGB(pixel, 0, 1, image.getWidth() / 2, image.getHeight() / 2, 1, 1);
		return pixel[0];
	}

	static int colour(String resource) {
		try {
			return colour(Image.createImage(resource));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static int storeColour(String file) {
		try {
			// Reads the copy in target/store, which is what StoreServer serves.
			byte[] data = Files.readAllBytes(new File(STORE, "media/" + file).toPath());
			return colour(Image.createImage(data, 0, data.length));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Deletes depth-first, because a folder can only go once it is empty. listFiles gives null for
	 * a plain or missing file, and failed deletes are ignored.
	 */
	static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		f.delete();
	}
}
