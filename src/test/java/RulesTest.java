import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the jobs rest on, called on the running game's own Module with its frames held (the
 * paint guard paintMode set), and on FontEngine and SoundPlayer as the game creates them.
 */
public class RulesTest {
	static Phone phone;

	@BeforeClass
	public static void startAndHold() throws Exception {
		Phone.clearStore();
		phone = Phone.start();
		phone.awaitScreen(16, 15);
		// Set after the language list is up, so the game has loaded before its frames are held.
		phone.set("paintMode", Boolean.TRUE);
		Phone.frames(3);
	}

	@AfterClass
	public static void stop() {
		phone.stop();
	}

	/**
	 * Reads the keys once, as a frame does. push_key_sys holds the keys newly pushed.
	 */
	long keys() {
		phone.call("getKeyData1P");
		return ((Long) phone.get("push_key_sys")).longValue();
	}

	boolean push(int action) {
		return ((Boolean) phone.call("chkKeyPush", action)).booleanValue();
	}

	boolean held(int action) {
		return ((Boolean) phone.call("chkKeyData", action)).booleanValue();
	}

	@Test
	public void keysMapToTheirActionsAndPushOnce() {
		long[] table = (long[]) phone.get("keyTbl");
		int[][] map = { { Phone.UP, 13 }, { Phone.DOWN, 16 }, { Phone.LEFT, 14 }, { Phone.RIGHT, 15 }, { Phone.FIRE, 10 },
				{ Phone.STAR, 12 }, { '2', 13 }, { '8', 16 }, { '4', 14 }, { '6', 15 }, { '5', 10 } };
		for (int[] pair : map) {
			// Clears keys and pushes left over from the previous pair.
			phone.call("ResetKeys");
			keys();
			phone.call("keyPressed", pair[0]);
			assertEquals("key " + pair[0], table[pair[1]], keys());
			assertTrue(push(pair[1]));
			// Action 1 is pushed along with every key.
			assertTrue(push(1));
			// held, it is no longer a push
			assertEquals(0L, keys());
			assertTrue(held(pair[1]));
			phone.call("keyReleased", pair[0]);
			keys();
			assertFalse(held(pair[1]));
		}
		// the soft keys count for one frame, and the left one is fire
		phone.call("keyPressed", Phone.SOFT_LEFT);
		keys();
		assertTrue(push(10));
		assertFalse(push(17));
		// The left soft key is not kept as held either.
		assertFalse(held(17));
		phone.call("keyPressed", Phone.SOFT_RIGHT);
		keys();
		assertTrue(push(18));
		// The right soft key does not push action 1.
		assertFalse(push(1));
		keys();
		assertFalse(push(18));
		// # and 0 are cheat keys only with cheats on; 0 is otherwise any key
		phone.call("keyPressed", Phone.POUND);
		// Without cheats, # gives nothing.
		assertEquals(0L, keys());
		phone.call("keyPressed", Phone.ZERO);
		assertEquals(1L, keys());
		phone.call("keyReleased", Phone.ZERO);
		phone.set("cheats", Boolean.TRUE);
		phone.call("keyPressed", Phone.POUND);
		phone.call("keyPressed", Phone.ZERO);
		// With cheats, # is action 19 and 0 is action 20.
		assertEquals(table[19] | table[20], keys());
		phone.call("keyReleased", Phone.POUND);
		phone.call("keyReleased", Phone.ZERO);
		// Cheats are reset because every test of this class shares one running game.
		phone.set("cheats", Boolean.FALSE);
		// a pointer release lets every key go
		phone.call("pointerPressed", 90, 280);
		// Two touch areas, left and fire, held at once.
		phone.call("pointerPressed", 115, 290);
		assertEquals(table[14] | table[10], ((Long) phone.get("org_key")).longValue());
		phone.call("pointerPressed", 60, 100);
		// A release anywhere clears every key, including the press outside the areas.
		phone.call("pointerReleased", 0, 0);
		assertEquals(0L, ((Long) phone.get("org_key")).longValue());
	}

	@Test
	public void saveDataLayoutAndRecordStore() throws Exception {
		byte[] save = (byte[]) phone.get("SaveData");
		// setSaveData(at, value, size) writes size bytes big-endian. Size 1 keeps only the low
		// byte of 0x1ff, 0xff.
		phone.call("setSaveData", 5, 10000, 4);
		phone.call("setSaveData", 45, 0x1234, 2);
		phone.call("setSaveData", 2, 0x1ff, 1);
		phone.call("setSaveData", 100, 77, 3);
		// 10000 is 0x2710.
		assertArrayEquals(new byte[] { 0, 0, 0x27, 0x10 }, Arrays.copyOfRange(save, 5, 9));
		assertArrayEquals(new byte[] { 0x12, 0x34 }, Arrays.copyOfRange(save, 45, 47));
		assertEquals(-1, save[2]);
		// Size 3 leaves byte 100 as it was.
		assertEquals(0, save[100]);

		phone.call("dataFormat");
		// Each row gives a five-entry table's offset, entry size, first entry and fifth entry. For
		// example, at 5 the four-byte entries run from 10000 down to 6000.
		int[][] firstAndLast = { { 5, 4, 10000, 6000 }, { 25, 4, 500, 100 }, { 45, 2, 5, 1 }, { 65, 2, 10, 6 },
				{ 75, 4, 10000, 6000 }, { 95, 4, 100, 60 }, { 115, 2, 5, 1 }, { 135, 2, 10, 6 } };
		for (int[] t : firstAndLast) {
			assertEquals(t[2], Phone.value(save, t[0], t[1]));
			// The fifth entry starts four entries on, e.g. 5 + 4 * 4 = 21.
			assertEquals(t[3], Phone.value(save, t[0] + 4 * t[1], t[1]));
		}
		for (int i = 0; i < 5; i++) {
			// The first five bytes are zeroed.
			assertEquals(0, save[i]);
		}
		// Formatting also writes the record.
		assertArrayEquals(save, Phone.savedRecord());

		save[3] = 6;
		assertTrue(((Boolean) phone.call("writeRS", save)).booleanValue());
		// 145 bytes, the size of the save data: 135 + 5 * 2.
		byte[] read = new byte[145];
		assertTrue(((Boolean) phone.call("readRS", read)).booleanValue());
		assertArrayEquals(save, read);
		Phone.clearStore();
		// An empty store reads as false.
		assertFalse(((Boolean) phone.call("readRS", new byte[145])).booleanValue());
		// Formats again so later tests find the store as before.
		phone.call("dataFormat");
	}

	@Test
	public void highScoresAreRankedAndShifted() throws Exception {
		phone.call("dataFormat");
		byte[] save = (byte[]) phone.get("SaveData");
		int[] player = ((int[][]) phone.get("play_stat"))[0];
		player[10] = 7500;
		player[20] = 321;
		player[30] = 4;
		player[14] = 12;
		// 7500 falls between 8000 and 7000, so it ranks 3. 7000 moves to place 4 and 6000 drops
		// out.
		assertEquals(3, ((Integer) phone.call("setHiScore", 0)).intValue());
		int[] scores = new int[5];
		for (int i = 0; i < 5; i++) {
			scores[i] = Phone.value(save, 5 + 4 * i, 4);
		}
		assertArrayEquals(new int[] { 10000, 9000, 8000, 7500, 7000 }, scores);
		// The other stats go to the same rank in their own tables: stat[20] at 25, stat[30] at 45,
		// stat[14] at 65. Their old entries shift down as well.
		assertEquals(321, Phone.value(save, 25 + 12, 4));
		assertEquals(200, Phone.value(save, 25 + 16, 4));
		assertEquals(4, Phone.value(save, 45 + 6, 2));
		assertEquals(2, Phone.value(save, 45 + 8, 2));
		assertEquals(12, Phone.value(save, 65 + 6, 2));
		assertEquals(7, Phone.value(save, 65 + 8, 2));
		assertArrayEquals(save, Phone.savedRecord());

		player[10] = 20000;
		// Index 2 ranks in the tables from 75 on. The table at 5 is untouched.
		assertEquals(0, ((Integer) phone.call("setHiScore", 2)).intValue());
		assertEquals(20000, Phone.value(save, 75, 4));
		assertEquals(10000, Phone.value(save, 79, 4));
		assertEquals(10000, Phone.value(save, 5, 4));

		byte[] before = save.clone();
		player[10] = 6000;
		// 6000 is below the lowest entry, 7000.
		assertEquals(-1, ((Integer) phone.call("setHiScore", 0)).intValue());
		player[10] = 99999;
		assertEquals(-1, ((Integer) phone.call("setHiScore", 1)).intValue());
		// A result of -1 leaves the save data unchanged.
		assertArrayEquals(before, save);
		phone.call("dataFormat");
	}

	/** An empty field for game type with walls, as a new stage lays it out, for player 0. */
	char[] field(int gameType, int mapType, int players) {
		phone.set("GameSelectType", gameType);
		phone.set("GameMapType", mapType);
		phone.set("player_num", players);
		char[] map = ((char[][]) phone.get("play_map"))[0];
		for (int y = 0; y < 24; y++) {
			for (int x = 0; x < 16; x++) {
				// A 16 by 24 map with walls of 0x7f in column 0, in columns 7 and up, and in row
				// 23. That leaves columns 1 to 6 and rows 0 to 22 for play.
				map[x + y * 16] = x == 0 || x >= 7 || y == 23 ? (char) 0x7f : 0;
			}
		}
		int[] stat = ((int[][]) phone.get("play_stat"))[0];
		Arrays.fill(stat, 0);
		// stat is zeroed except for the game type at index 15.
		stat[15] = gameType;
		return map;
	}

	boolean clear(char[] map) {
		Object[] p = { 0, ((int[][]) phone.get("play_stat"))[0], map, ((char[][]) phone.get("clr_map2"))[0],
				((char[][]) phone.get("link_map"))[0] };
		return ((Boolean) phone.call("chkMapClr", p)).booleanValue();
	}

	/**
	 * Index of the first cell of the bottom play row: 22 * 16 = 352.
	 */
	static final int BOTTOM = 22 * 16;

	@Test
	public void gemColumnsClearLinesOfThreeOrMore() {
		int[] stat = ((int[][]) phone.get("play_stat"))[0];
		char[] map = field(0, 0, 1);
		map[BOTTOM + 1] = map[BOTTOM + 2] = 2;
		map[BOTTOM + 3] = 3;
		assertFalse(clear(map));
		// across
		map[BOTTOM + 3] = 2;
		assertTrue(clear(map));
		// stat[22] counts the cells cleared, stat[11] holds this clear's points (30 for three) and
		// stat[13] the chain count.
		assertEquals(3, stat[22]);
		assertEquals(0, map[BOTTOM + 1] + map[BOTTOM + 2] + map[BOTTOM + 3]);
		assertEquals(30, stat[11]);
		assertEquals(30, stat[10]);
		assertEquals(1, stat[13]);
		// down, four long, in a chain: twice the points
		for (int y = 0; y < 4; y++) map[BOTTOM - 16 * y + 5] = 4;
		assertTrue(clear(map));
		assertEquals(4, stat[22]);
		// 3 cleared earlier plus these 4.
		assertEquals(7, stat[20]);
		// 120, four times the first clear's 30.
		assertEquals(30 * 2 * 2, stat[11]);
		// both diagonals
		map = field(0, 0, 1);
		map[BOTTOM + 1] = map[BOTTOM - 16 + 2] = map[BOTTOM - 32 + 3] = 1;
		map[BOTTOM + 6] = map[BOTTOM - 16 + 5] = map[BOTTOM - 32 + 4] = 5;
		map[BOTTOM + 4] = 5;
		assertTrue(clear(map));
		assertEquals(6, stat[22]);
		// The 5 beside the diagonal's foot is not in line and stays.
		assertEquals(5, map[BOTTOM + 4]);
		// every 50 gems raise the level
		stat[20] = 49;
		// 49 + 3 passes 50, so the level, stat[14], goes to 1.
		map[BOTTOM + 1] = map[BOTTOM + 2] = map[BOTTOM + 3] = 6;
		assertTrue(clear(map));
		assertEquals(1, stat[14]);
		// the magic gem clears every gem of the colour it lands on
		map = field(0, 0, 1);
		map[BOTTOM + 1] = 3;
		map[BOTTOM + 2] = 3;
		// The magic gem, 7, rests on a 3.
		map[BOTTOM - 16 + 1] = 7;
		map[BOTTOM + 4] = 3;
		map[BOTTOM + 6] = 2;
		assertTrue(clear(map));
		assertEquals(0, map[BOTTOM + 1] + map[BOTTOM + 2] + map[BOTTOM + 4] + map[BOTTOM - 16 + 1]);
		assertEquals(2, map[BOTTOM + 6]);
		// on the floor it scores 10000
		map = field(0, 0, 1);
		// Only the floor is below it.
		map[BOTTOM + 1] = 7;
		assertTrue(clear(map));
		assertTrue(stat[10] >= 10000);
	}

	@Test
	public void twinBlobsClearGroupsOfFourAndGarbageBeside() {
		int[] stat = ((int[][]) phone.get("play_stat"))[0];
		char[] map = field(1, 3, 1);
		// an L of three stays
		map[BOTTOM + 1] = map[BOTTOM + 2] = map[BOTTOM - 16 + 1] = 2;
		assertFalse(clear(map));
		// the fourth joins it; the garbage blob beside it goes too, the other colour stays
		map[BOTTOM - 32 + 1] = 2;
		map[BOTTOM + 3] = 6;
		map[BOTTOM - 16 + 2] = 4;
		assertTrue(clear(map));
		assertEquals(0, map[BOTTOM + 1] + map[BOTTOM + 2] + map[BOTTOM - 16 + 1] + map[BOTTOM - 32 + 1] + map[BOTTOM + 3]);
		assertEquals(4, map[BOTTOM - 16 + 2]);
		assertEquals(5, stat[22]);
		// 5 blobs give 5 * (5 - 3) * 10 = 100.
		assertEquals(5 * (5 - 3) * 10, stat[11]);
		// a second clear in the same drop is a chain, worth 300 more
		map[BOTTOM + 4] = map[BOTTOM + 5] = map[BOTTOM + 6] = map[BOTTOM - 16 + 6] = 1;
		assertTrue(clear(map));
		assertEquals(2, stat[13]);
		assertEquals(2, stat[30]);
		// 4 * (4 - 3) * 10 + 300 = 340.
		assertEquals(4 * (4 - 3) * 10 + 300, stat[11]);
		// against the computer a clear is sent on as garbage
		map = field(1, 5, 2);
		for (int x = 1; x <= 6; x++) map[BOTTOM + x] = 3;
		assertTrue(clear(map));
		// Six blobs send (6 - 3) * 9 / 10 = 27 / 10 = 2, as integer division drops the rest.
		assertEquals((6 - 3) * 9 / 10, stat[65]);
	}

	@Test
	public void computerPutsAMagicGemInTheDeepestColumn() {
		char[] map = field(0, 0, 1);
		for (int x = 1; x <= 6; x++) {
			map[BOTTOM + x] = 3;
			// Column 2 is one cell deeper than the rest.
			if (x != 2) map[BOTTOM - 16 + x] = 3;
		}
		phone.set("GameStageNo", 0);
		int[] com = ((int[][]) phone.get("play_stat"))[0];
		// the pattern that seeks the deepest column is drawn at random
		for (int i = 0; i < 100 && com[113] != 1; i++) {
			com[32] = 7;
			// Resets the computer's step, so the first call starts its search.
			com[112] = 0;
			// left by an earlier piece's search on an emptier field
			com[123] = 4;
			com[124] = 22 * 16;
			phone.call("com_func00", map, phone.get("clr_map"), com);
			// The first call moves to step 3, and the second draws a pattern.
			assertEquals(3, com[112]);
			phone.call("com_func00", map, phone.get("clr_map"), com);
		}
		assertEquals(1, com[113]);
		// Pattern 1 aims at column 2, the deepest.
		assertEquals(2, com[114]);
	}

	@Test
	public void fontMeasuresAndWraps() {
		FontEngine font = new FontEngine(240, 5);
		font.openTextStream();
		// Line height 14, so three lines measure 42.
		assertTrue(font.addFont(0, 2, Specific.FONT_MENU_WIDTHS, 14));
		font.closeTextStream();
		int[] w = Specific.FONT_MENU_WIDTHS;
		String abc = "ABC";
		assertEquals(w[0] + w[1] + w[2], font.getTextWidth(0, abc));
		// a space is measured as the '_' glyph, and spacing is added after every glyph
		int space = w[font.getCharIndex('_')];
		assertEquals(2 * (w[0] + w[1] + w[2]) + space, font.getTextWidth(0, "ABC ABC"));
		font.setSpacing(1);
		// Spacing 1 adds one pixel after each of the three glyphs.
		assertEquals(w[0] + w[1] + w[2] + 3, font.getTextWidth(0, abc));
		font.resetSpacing();
		// A character outside the font has index -1.
		assertEquals(-1, font.getCharIndex('\u00f1'));
		// a line ends at '|'
		assertEquals(font.getTextWidth(0, abc), font.getLineWidth(0, "ABC|ABCABC"));
		assertEquals(3 * 14, font.getTextHeight(0, "A|B|C"));
		// text that fits stays on one line; longer text breaks at the spaces
		String words = "AAAA BBBB CCCC DDDD";
		assertEquals(words, font.wrapText(0, words, 240));
		int four = font.getTextWidth(0, "AAAA");
		// The width leaves room for two words, a space and 2 pixels, but not for a third word.
		String wrapped = font.wrapText(0, words, 2 * four + space + 2);
		assertEquals("AAAA BBBB|CCCC DDDD", wrapped);
		assertEquals(2 * 14, font.getTextHeight(0, wrapped));
		// a last word that does not fit goes onto its own line; a break in the text stays
		assertEquals("AAAA BBBB|CCCC", font.wrapText(0, "AAAA BBBB CCCC", 2 * four + space + 2));
		assertEquals("AAAA|BBBB", font.wrapText(0, "AAAA|BBBB", 240));
		// a first word wider than the width keeps the first line
		assertEquals("AAAA|BBBB", font.wrapText(0, "AAAA BBBB", four / 2));
		// the widest line is measured line by line
		assertEquals(2 * font.getTextWidth(0, abc), font.getMaxLineWidth(0, "ABC|ABCABC", 0));
		assertTrue(font.removeFont(0));
		assertFalse(font.removeFont(0));
	}

	@Test
	public void soundRoutesMusicAndEffects() throws Exception {
		SoundPlayer sound = new SoundPlayer(true);
		// With sound off, play starts nothing and previousMusic stays -1.
		sound.soundOff();
		sound.play(9, SoundPlayer.MUSIC);
		assertNull(Phone.get(sound, "playerBGM"));
		assertEquals(-1, sound.previousMusic);
		sound.soundOn();
		// Effects use their own player.
		sound.play(2, SoundPlayer.SOUND);
		Object effect = Phone.get(sound, "playerSE");
		assertNotNull(effect);
		assertNull(Phone.get(sound, "playerBGM"));
		sound.play(9, SoundPlayer.MUSIC);
		assertEquals(9, sound.previousMusic);
		assertNotNull(Phone.get(sound, "playerBGM"));
		// Music does not replace the effect player.
		assertSame(effect, Phone.get(sound, "playerSE"));
		sound.stop(SoundPlayer.MUSIC);
		assertNull(Phone.get(sound, "playerBGM"));
		assertSame(effect, Phone.get(sound, "playerSE"));
		sound.dontRetryMusicAfterInterruption();
		// After dontRetryMusicAfterInterruption, the previous music is not restarted.
		sound.playPreviousMusic();
		assertNull(Phone.get(sound, "playerBGM"));
		sound.soundOff();
		assertFalse(sound.bSound);
		// Turning sound off also frees the effect player.
		assertNull(Phone.get(sound, "playerSE"));

		// one player only: music goes through the effect player, and stopping music stops it
		SoundPlayer single = new SoundPlayer(false);
		single.soundOn();
		single.play(6, SoundPlayer.MUSIC);
		assertEquals(6, single.previousMusic);
		assertNotNull(Phone.get(single, "playerSE"));
		assertNull(Phone.get(single, "playerBGM"));
		single.stop(SoundPlayer.MUSIC);
		assertNull(Phone.get(single, "playerSE"));
		// The previous music comes back on the effect player.
		single.playPreviousMusic();
		assertNotNull(Phone.get(single, "playerSE"));
		// music restarted on the music player stops with the rest
		single.forcePlayPreviousMusic();
		assertNotNull(Phone.get(single, "playerBGM"));
		single.soundOff();
		assertNull(Phone.get(single, "playerBGM"));
	}
}
