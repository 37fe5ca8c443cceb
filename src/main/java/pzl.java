import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that the phone starts. It creates the one Module canvas, makes it current (again on
 * resume), marks a pause for Module to act on, and ends the MIDlet when Module asks to exit.
 *
 * Application properties, set in a JAD (the jar's own manifest sets none of them):
 * upsellURL turns on the extra title menu item and is the address it opens; demoURL turns on the
 * demo limit and is the address of the full game; cheats set to true turns the cheat keys on.
 */
public class pzl extends MIDlet {

	/** Set when the MIDlet or its canvas is interrupted; Module reads and clears it. */
	boolean m_bPause = false;

	boolean cheats;
	String upsellURL;
	String demoURL;

	private Module module;

	protected void startApp() {
		// startApp also runs on every resume. Only the first call reads the properties and builds
		// the canvas, so a resume keeps the game's state in the same Module.
		if (module == null) {
			upsellURL = getAppProperty("upsellURL");
			demoURL = getAppProperty("demoURL");
			cheats = "true".equals(getAppProperty("cheats"));
			module = new Module(Display.getDisplay(this), this);
		}
		// The canvas is made current on every start, so it comes back after an interruption has
		// shown another screen.
		Display.getDisplay(this).setCurrent(module);
	}

	protected void pauseApp() {
		m_bPause = true;
	}

	protected void destroyApp(boolean unconditional) {
	}

	void Exit() {
		destroyApp(true);
		notifyDestroyed();
	}
}
