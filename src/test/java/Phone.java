import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.device.j2se.J2SEMutableImage;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * The built MIDlet jar (target/pzl.jar) running in MicroEmulator without a window, as the phone
 * runs it: MicroEmulator's own MIDlet class loader loads the game, so the game's objects are
 * reached by reflection. The record store outlives a start, like a phone's memory.
 */
class Phone {

	/**
	 * Static, so the store outlives each start, as a phone's memory does. Only clearStore empties
	 * it.
	 */
	static final MemoryRecordStoreManager STORE = new MemoryRecordStoreManager();

	/** Key codes as keyPressed receives them. */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = 122, SOFT_RIGHT = 111,
			STAR = 42, POUND = 35, ZERO = 48;

	/** Addresses the game handed to platformRequest. */
	final List<String> requests = new Vector<String>();

	DisplayAccess display;
	NoUiDisplayComponent screen;
	/** The game's canvas, an instance of Module. */
	Object module;

	/** Starts the jar; each pair of arguments is an application property set in a JAD. */
	static Phone start(String... properties) throws Exception {
		final Phone phone = new Phone();
		String url = new File("target/pzl.jar").getAbsolutePath();
		// Without properties the jar runs directly, so getAppProperty sees only its manifest.
		if (properties.length > 0) {
			File jad = File.createTempFile("pzl", ".jad");
			jad.deleteOnExit();
			// MIDlet-1 names the class pzl, and the jar is referenced by its file URI.
			StringBuffer text = new StringBuffer("MIDlet-1: Block Puzzles, , pzl\nMIDlet-Name: Block Puzzles\n"
					+ "MIDlet-Vendor: Example Games\nMIDlet-Version: 1.0.0\nMIDlet-Jar-URL: "
					+ new File(url).toURI() + "\n");
			// Arguments come in name, value pairs. An odd count throws
			// ArrayIndexOutOfBoundsException.
			for (int i = 0; i < properties.length; i += 2) {
				text.append(properties[i]).append(": ").append(properties[i + 1]).append('\n');
			}
			FileOutputStream out = new FileOutputStream(jad);
			out.write(text.toString().getBytes("UTF-8"));
			out.close();
			url = jad.getAbsolutePath();
		}
		EmulatorContext context = new EmulatorContext() {
			private final DisplayComponent displayComponent = new NoUiDisplayComponent();
			private final InputMethod inputMethod = new J2SEInputMethod();
			private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
			private final FontManager fontManager = new J2SEFontManager();

			public DisplayComponent getDisplayComponent() {
				return displayComponent;
			}

			public InputMethod getDeviceInputMethod() {
				return inputMethod;
			}

			public DeviceDisplay getDeviceDisplay() {
				return deviceDisplay;
			}

			public FontManager getDeviceFontManager() {
				return fontManager;
			}

			public InputStream getResourceAsStream(String name) {
				// Resources load through the MIDlet's class, so they come from the jar by its
				// class loader.
				return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
			}

			public boolean platformRequest(String address) {
				// Only records the address. Tests then wait for the game to exit.
				phone.requests.add(address);
				return false;
			}
		};
		Common emulator = new Common(context);
		// A 240 by 320 screen without a window. The touch points in the tests are in this space.
		emulator.initParams(new ArrayList<String>(Arrays.asList("--quiet", "--resizableDevice", "240", "320", url)),
				new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
				J2SEDevice.class);
		// Set before initMIDlet, so the game opens this shared store.
		emulator.setRecordStoreManager(STORE);
		emulator.initMIDlet(true);
		phone.screen = (NoUiDisplayComponent) context.getDisplayComponent();
		phone.display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		// The canvas is current only once startApp has run.
		await("the game's canvas", 10000, new Condition() {
			public boolean holds() {
				phone.module = phone.display.getCurrent();
				return phone.module != null;
			}
		});
		return phone;
	}

	/** Ends this start, so that its frames stop reaching the next one. */
	void stop() {
		MIDletAccess access = MIDletBridge.getMIDletAccess();
		// Only this start's MIDlet is destroyed. One that has already exited, or one from a later
		// start, is left alone.
		if (access != null && access.getDisplayAccess() == display) {
			try {
				access.destroyApp(true);
			} catch (Exception e) {
			}
		}
		// Stops this start's display, so its frames stop.
		display.clean();
	}

	/** True once the MIDlet has been destroyed. */
	boolean exited() {
		// After notifyDestroyed the bridge holds no access, or an access for another start.
		return MIDletBridge.getMIDletAccess() == null || MIDletBridge.getMIDletAccess().getDisplayAccess() != display;
	}

	/** How many pixels of the column x of the last frame drawn have the colour rgb. */
	int pixels(int x, int rgb) {
		BufferedImage image = (BufferedImage) ((J2SEMutableImage) screen.getDisplayImage()).getImage();
		int n = 0;
		for (int y = 0; y < image.getHeight(); y++) {
			// The alpha byte is masked off before comparing.
			if ((image.getRGB(x, y) & 0xffffff) == rgb) {
				n++;
			}
		}
		return n;
	}

	void press(int key) throws InterruptedException {
		// Held for 3 frames so the game's loop sees the key down, then 3 more after release so the
		// release is read before the next press.
		display.keyPressed(key);
		frames(3);
		display.keyReleased(key);
		frames(3);
	}

	void press(int... keys) throws InterruptedException {
		for (int i = 0; i < keys.length; i++) {
			press(keys[i]);
		}
	}

	static void frames(int n) throws InterruptedException {
		// Counts a frame as 50 ms. The game's own frames are not waited for.
		Thread.sleep(50L * n);
	}

	interface Condition {
		boolean holds() throws Exception;
	}

	static void await(String what, long millis, Condition condition) throws Exception {
		long end = System.currentTimeMillis() + millis;
		// The condition is checked at least once, even when no time is left.
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/** Waits until the game shows the screen mode2 in the top mode Mode, loaded and drawn. */
	void awaitScreen(final int mode, final int mode2) throws Exception {
		await("Mode " + mode + " mode2 " + mode2, 30000, new Condition() {
			public boolean holds() {
				// Both the current and the requested modes must match, and SeqWait must be false.
				// A switch that is asked for but not yet done does not count.
				return i("Mode") == mode && i("ModeReq") == mode && i("mode2") == mode2 && i("mode2req") == mode2
						&& !b("SeqWait");
			}
		});
		// Three more frames let the screen be drawn.
		frames(3);
	}

	/** From the first screen: English, sound as chosen, then on to the title menu. */
	void toTitleMenu(boolean sound) throws Exception {
		awaitScreen(16, 15);
		press(FIRE);
		awaitScreen(16, 16);
		// FIRE answers yes to sound, and the right soft key answers no.
		press(sound ? FIRE : SOFT_RIGHT);
		awaitScreen(16, 0);
		press(FIRE);
		awaitScreen(16, 1);
		press(LEFT); // skips the menu's reveal
		await("the title menu", 5000, new Condition() {
			public boolean holds() {
				return i("title_bgcnt") > 3;
			}
		});
	}

	/** Moves the title menu cursor to item and chooses it. */
	void titleMenu(int item) throws Exception {
		// The cursor wraps, so RIGHT reaches any item from 0 to 4. An item outside that range
		// keeps this loop going forever.
		while (((int[]) get("curY"))[1] != item) {
			press(RIGHT);
		}
		press(FIRE);
	}

	Object get(String name) {
		return get(module, name);
	}

	int i(String name) {
		return ((Integer) get(name)).intValue();
	}

	boolean b(String name) {
		return ((Boolean) get(name)).booleanValue();
	}

	void set(String name, Object value) {
		try {
			field(module.getClass(), name).set(module, value);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	Object call(String name, Object... args) {
		return call(module, name, args);
	}

	static Object get(Object object, String name) {
		try {
			return field(object.getClass(), name).get(object);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static Object call(Object object, String name, Object... args) {
		// Takes the first method with that name and argument count, searching superclasses too.
		// invoke unboxes the arguments.
		for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
					try {
						m.setAccessible(true);
						return m.invoke(object, args);
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			}
		}
		throw new RuntimeException("no method " + name);
	}

	private static Field field(Class<?> c, String name) throws NoSuchFieldException {
		// Superclasses are searched as well, and private fields are made reachable.
		for (; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** The game's save record as the record store holds it, or null. */
	static byte[] savedRecord() throws Exception {
		// Opening with create true makes an empty store when none exists, which then gives null.
		// The save is record 1.
		RecordStore store = STORE.openRecordStore("PUZZLEPACK", true);
		try {
			return store.getNumRecords() == 0 ? null : store.getRecord(1);
		} finally {
			store.closeRecordStore();
		}
	}

	/** The big-endian number of size bytes at in the save data. */
	static int value(byte[] data, int at, int size) {
		int v = 0;
		for (int i = 0; i < size; i++) {
			// Example: the bytes 00 00 27 10 give 10000.
			v = v << 8 | data[at + i] & 0xff;
		}
		return v;
	}

	static void clearStore() throws Exception {
		STORE.deleteStores();
	}
}
