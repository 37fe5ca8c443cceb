/*
 * Drives the game's menus on the emulated phone, each test starting from an empty record store and
 * steering the game by key presses or pointer events. Progress is checked by waiting for a Mode
 * and mode2 pair with awaitScreen and by reading the game's fields through reflection, so a screen
 * that never comes fails as a timeout. Some tests stop and start the phone again, because the
 * record store outlives a start and shows what the game wrote.
 */
import static org.junit.Assert.*;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;

/** The jobs of the menus, one test each: start, language, audio prompt, title menu, help, settings, reset, about, exit, more games and touch. */
public class MenuJobsTest extends JobTest {
	@Test
	public void startDrawsTheLanguageList() throws Exception {
		phone = Phone.start();
		// Every start opens on mode 16, mode2 15, the language list.
		phone.awaitScreen(16, 15);
		// white, with the chosen language's row highlighted in blue
		assertTrue(phone.pixels(2, 0xffffff) > 250);
		assertTrue(phone.pixels(120, 0x0058b4) > 5);
	}

	@Test
	public void languageChoiceLoadsItsTexts() throws Exception {
		phone = Phone.start();
		phone.awaitScreen(16, 15);
		// Three downs and one up net two rows from the starting row, which the assertion expects
		// to be index 2.
		phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.UP);
		assertEquals(2, phone.i("iLang"));
		phone.press(Phone.FIRE);
		phone.awaitScreen(16, 16);
		String[] text = (String[]) phone.get("sText");
		assertEquals("Opzioni", text[33]);
		assertEquals("Indietro", text[80]);
		// Index 86 is an empty text in this language, not a missing one.
		assertEquals("", text[86]);
	}

	@Test
	public void audioPromptSetsSoundThenShowsTheTitle() throws Exception {
		phone = Phone.start();
		phone.awaitScreen(16, 15);
		phone.press(Phone.FIRE);
		phone.awaitScreen(16, 16);
		// Fire at the audio prompt turns sound on and starts music 9 before the next screen is
		// drawn.
		phone.press(Phone.FIRE);
		Object sound = phone.get("spSound");
		assertTrue(((Boolean) Phone.get(sound, "bSound")).booleanValue());
		assertEquals(9, ((Integer) Phone.get(sound, "previousMusic")).intValue());
		phone.awaitScreen(16, 18);
		// Screens 18 and 0 come before fire reaches the title menu at 1.
		phone.awaitScreen(16, 0);
		phone.press(Phone.FIRE);
		phone.awaitScreen(16, 1);

		phone.stop();
		// A second start on the same store asks the audio question again; the right soft key
		// leaves sound off.
		phone = Phone.start();
		phone.awaitScreen(16, 15);
		phone.press(Phone.FIRE);
		phone.awaitScreen(16, 16);
		phone.press(Phone.SOFT_RIGHT);
		phone.awaitScreen(16, 18);
		assertFalse(((Boolean) Phone.get(phone.get("spSound"), "bSound")).booleanValue());
	}

	@Test
	public void titleMenuLeadsToEachPart() throws Exception {
		phone = Phone.start();
		phone.toTitleMenu(false);
		// Pairs of title menu item and the mode2 it opens; each screen goes back to 1 with the
		// right soft key.
		int[][] expected = { { 0, 4 }, { 1, 2 }, { 2, 6 }, { 3, 17 }, { 4, 11 } };
		for (int k = 0; k < expected.length; k++) {
			phone.titleMenu(expected[k][0]);
			phone.awaitScreen(16, expected[k][1]);
			phone.press(Phone.SOFT_RIGHT);
			phone.awaitScreen(16, 1);
		}
		// right from exit wraps to the first item
		phone.press(Phone.RIGHT);
		assertEquals(0, ((int[]) phone.get("curY"))[1]);
	}

	@Test
	public void helpPagesTurnAndReturn() throws Exception {
		phone = Phone.start();
		phone.toTitleMenu(false);
		phone.titleMenu(1);
		phone.awaitScreen(16, 2);
		phone.press(Phone.LEFT);
		phone.press(Phone.FIRE);
		phone.awaitScreen(16, 9);
		phone.press(Phone.DOWN, Phone.FIRE);
		assertEquals(2, phone.i("title_helppage"));
		phone.press(Phone.RIGHT, Phone.RIGHT, Phone.LEFT);
		assertEquals(1, phone.i("title_helppage2"));
		// Seven presses of fire step on from page 1 until title_helppage comes back to 0.
		for (int k = 1; k < 8; k++) {
			phone.press(Phone.FIRE);
		}
		assertEquals(0, phone.i("title_helppage"));
		phone.press(Phone.SOFT_RIGHT);
		phone.awaitScreen(16, 2);
	}

	@Test
	public void settingsToggleAndAreSavedOnLeaving() throws Exception {
		phone = Phone.start();
		phone.toTitleMenu(false);
		phone.titleMenu(2);
		phone.awaitScreen(16, 6);
		// Sound is off after toTitleMenu(false), so fire on the first row turns it on.
		phone.press(Phone.FIRE);
		assertTrue(((Boolean) Phone.get(phone.get("spSound"), "bSound")).booleanValue());
		phone.press(Phone.DOWN, Phone.FIRE);
		assertEquals(1, ((byte[]) phone.get("SaveData"))[2]);
		// The second row changes SaveData[2] in memory only; the record is written when settings
		// is left.
		assertEquals(0, Phone.savedRecord()[2]);
		phone.press(Phone.SOFT_RIGHT);
		phone.awaitScreen(16, 1);
		assertEquals(1, Phone.savedRecord()[2]);
	}

	@Test
	public void resetDataAsksTwiceThenFormats() throws Exception {
		phone = Phone.start();
		phone.toTitleMenu(false);
		byte[] save = (byte[]) phone.get("SaveData");
		// Values for the format to wipe, set in memory only.
		save[3] = 7;
		save[5] = 0x7f;
		phone.titleMenu(2);
		phone.awaitScreen(16, 6);
		phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
		phone.awaitScreen(16, 7);
		assertEquals(1, ((int[]) phone.get("curY"))[7]);
		// The first confirmation leads to a second question (13) and still leaves the data as it
		// was; only the second one formats.
		phone.press(Phone.UP, Phone.FIRE);
		phone.awaitScreen(16, 13);
		assertEquals(7, save[3]);
		phone.press(Phone.UP, Phone.FIRE);
		phone.awaitScreen(16, 14);
		assertEquals(0, save[3]);
		byte[] record = Phone.savedRecord();
		// After formatting, the record's top score is the default 10000.
		assertEquals(10000, Phone.value(record, 5, 4));
		assertEquals(0, record[3]);
		phone.press(Phone.SOFT_RIGHT);
		phone.awaitScreen(16, 6);
	}

	@Test
	public void aboutShowsTheManifestVersion() throws Exception {
		phone = Phone.start();
		phone.toTitleMenu(false);
		phone.titleMenu(3);
		phone.awaitScreen(16, 17);
		// Start with no properties writes no JAD, so the version comes from the jar's manifest.
		assertEquals("1.0.0", ((MIDlet) phone.get("m_pnt")).getAppProperty("MIDlet-Version"));
		phone.press(Phone.SOFT_RIGHT);
		phone.awaitScreen(16, 1);
	}

	@Test
	public void exitWritesTheSaveDataAndEnds() throws Exception {
		phone = Phone.start();
		phone.toTitleMenu(false);
		byte[] save = (byte[]) phone.get("SaveData");
		// Set in memory only, so the check below proves the exit path writes SaveData.
		save[2] = 1;
		phone.titleMenu(4);
		phone.awaitScreen(16, 11);
		phone.press(Phone.UP, Phone.FIRE);
		Phone.await("exit", 5000, () -> phone.exited());
		assertEquals(1, Phone.savedRecord()[2]);
	}

	@Test
	public void exitFromTheLanguageList() throws Exception {
		phone = Phone.start();
		phone.awaitScreen(16, 15);
		phone.press(Phone.SOFT_RIGHT);
		Phone.await("exit", 5000, () -> phone.exited());
		// Even this early exit leaves a save record.
		assertNotNull(Phone.savedRecord());
	}

	@Test
	public void savedDataIsReadBackAfterRestart() throws Exception {
		phone = Phone.start();
		phone.toTitleMenu(false);
		phone.titleMenu(2);
		phone.awaitScreen(16, 6);
		phone.press(Phone.DOWN, Phone.FIRE, Phone.SOFT_RIGHT);
		phone.awaitScreen(16, 1);
		// a stage reached and a high score, as play leaves them
		byte[] save = (byte[]) phone.get("SaveData");
		save[3] = 4;
		((int[][]) phone.get("play_stat"))[0][10] = 12345;
		// 12345 beats the formatted top score of 10000, so it ranks 0.
		assertEquals(0, ((Integer) phone.call("setHiScore", 0)).intValue());
		phone.titleMenu(4);
		phone.awaitScreen(16, 11);
		phone.press(Phone.UP, Phone.FIRE);
		Phone.await("exit", 5000, () -> phone.exited());
		phone.stop();

		phone = Phone.start();
		phone.awaitScreen(16, 15);
		assertArrayEquals(save, (byte[]) phone.get("SaveData"));
		assertEquals(1, ((byte[]) phone.get("SaveData"))[2]);
		phone.toTitleMenu(false);
		phone.titleMenu(1);
		phone.awaitScreen(16, 2);
		phone.press(Phone.FIRE);
		phone.awaitScreen(16, 3);
		// Continuing game 0 against the computer starts at the stage kept in SaveData[3].
		phone.press(Phone.RIGHT, Phone.FIRE);
		phone.awaitScreen(32, 48);
		assertEquals(4, phone.i("GameStageNo"));
	}

	@Test
	public void moreGamesOpensTheUpsellAddress() throws Exception {
		// With upsellURL set, item 4 opens screen 19 instead of the exit question at 11.
		phone = Phone.start("upsellURL", "http://localhost/more");
		phone.toTitleMenu(false);
		phone.titleMenu(4);
		phone.awaitScreen(16, 19);
		phone.press(Phone.DOWN, Phone.FIRE);
		Phone.await("exit", 5000, () -> phone.exited());
		// platformRequest only records the address here, and the MIDlet ends after handing it on.
		assertEquals("[http://localhost/more]", phone.requests.toString());
	}

	@Test
	public void touchAreasActAsKeys() throws Exception {
		phone = Phone.start();
		phone.toTitleMenu(false);
		// The touch areas lie near the bottom of the 240 by 320 screen; releasing the pointer
		// clears org_key.
		phone.display.pointerPressed(140, 290); // right
		Phone.frames(3);
		phone.display.pointerReleased(140, 290);
		Phone.frames(3);
		assertEquals(1, ((int[]) phone.get("curY"))[1]);
		assertEquals(0L, ((Long) phone.get("org_key")).longValue());
		phone.display.pointerPressed(115, 290); // fire
		Phone.frames(3);
		phone.display.pointerReleased(115, 290);
		phone.awaitScreen(16, 2);
		phone.display.pointerPressed(210, 290); // right soft key
		Phone.frames(3);
		phone.display.pointerReleased(210, 290);
		phone.awaitScreen(16, 1);
	}
}
