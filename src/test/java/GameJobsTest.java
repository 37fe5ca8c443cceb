import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/** The jobs of play, one test each: both games endless and against the computer, pause, high scores, interruption, demo limit and cheats. */
public class GameJobsTest extends JobTest {
	int[] stat(int player) {
		// This is one player's row of play_stat. Index 0 is 32 while a piece falls, 2 and 3 are
		// its x and y, 10 is the score and 20 the count of cleared cells.
		return ((int[][]) phone.get("play_stat"))[player];
	}

	char[] map(int player) {
		return ((char[][]) phone.get("play_map"))[player];
	}

	/** From the title menu into a game: game 0 or 1, against the computer or endless at a difficulty. */
	void play(int game, boolean vs, int difficulty) throws Exception {
		// Game 0 is title item 1, with menu screen 2. Game 1 is item 0, with menu screen 4.
		phone.titleMenu(game == 0 ? 1 : 0);
		phone.awaitScreen(16, game == 0 ? 2 : 4);
		if (vs) {
			phone.press(Phone.FIRE);
			phone.awaitScreen(16, game == 0 ? 3 : 5);
			phone.press(Phone.FIRE);
		} else {
			// RIGHT picks endless play, which asks for a difficulty on screen 8. Each DOWN moves
			// one step down that list.
			phone.press(Phone.RIGHT, Phone.FIRE);
			phone.awaitScreen(32, 8);
			for (int k = 0; k < difficulty; k++) {
				phone.press(Phone.DOWN);
			}
			phone.press(Phone.FIRE);
		}
		// Screen 48 is play.
		phone.awaitScreen(32, 48);
	}

	/** Continues game 1 against the computer at its last stage, as a saved game reached it. */
	void continueLastStage() throws Exception {
		((byte[]) phone.get("SaveData"))[4] = 9;
		phone.titleMenu(0);
		phone.awaitScreen(16, 4);
		phone.press(Phone.FIRE);
		phone.awaitScreen(16, 5);
		// RIGHT then FIRE continues from the stage held in the save data, here 9, instead of
		// starting at the first stage.
		phone.press(Phone.RIGHT, Phone.FIRE);
		phone.awaitScreen(32, 48);
	}

	/** Wins the round with the cheat key and goes on from the win message. */
	void winRound() throws Exception {
		phone.press(Phone.POUND);
		Phone.await("the win", 5000, () -> phone.i("game_msg") == 8);
		// Gives the win message 25 frames, 1.25 s, before fire is pressed.
		Phone.frames(25);
		phone.press(Phone.FIRE);
	}

	/** Ends the game at the continue question and goes back to the game's menu. */
	void endGame(int menu) throws Exception {
		Phone.await("the continue question", 30000, () -> phone.i("game_msg") == 9);
		// DOWN then FIRE answers no. Screen 10 then shows message 11, and the right soft key
		// leaves it for the game's menu.
		phone.press(Phone.DOWN, Phone.FIRE);
		phone.awaitScreen(32, 10);
		assertEquals(11, phone.i("game_msg"));
		phone.press(Phone.SOFT_RIGHT);
		phone.awaitScreen(16, menu);
	}

	/** Waits for the next falling piece, turns it, moves it to column and drops it. */
	void drop(int column, int turns) throws Exception {
		// The wait also ends when play is left, so a topped-out field stops it instead of letting
		// it time out.
		Phone.await("a falling piece", 30000, () -> stat(0)[0] == 32 || phone.i("mode2") != 48);
		for (int k = 0; k < turns; k++) {
			phone.press(Phone.FIRE);
		}
		// At most 6 moves, so a piece blocked by the stack cannot keep the loop going. The column
		// is x / 16, e.g. x 48 is column 3.
		for (int k = 0; k < 6 && stat(0)[2] / 16 != column; k++) {
			phone.press(stat(0)[2] / 16 > column ? Phone.LEFT : Phone.RIGHT);
		}
		// DOWN stays held, with no release, until the piece lands.
		phone.display.keyPressed(Phone.DOWN);
		Phone.await("the piece to land", 10000, () -> stat(0)[0] != 32 || phone.i("mode2") != 48);
		phone.display.keyReleased(Phone.DOWN);
	}

	/** Stacks pieces in the spawn column until the field is full. */
	void topOut() throws Exception {
		// Pieces start in column 3. The 40 drops bound the loop if the field never fills.
		for (int k = 0; k < 40 && phone.i("mode2") == 48; k++) {
			drop(3, 0);
		}
	}

	@Test
	public void gemColumnsEndless() throws Exception {
		phone = Phone.start();
		phone.toTitleMenu(false);
		play(0, false, 0);
		assertEquals(1, phone.i("player_num"));
		// three gems of one colour on the bottom row of columns 1 to 3: turn each piece until that colour is at its foot
		int colour = 0, placed = 0;
		// 20 pieces bound the search for three gems of the colour.
		for (int k = 0; k < 20 && placed < 3; k++) {
			Phone.await("a falling piece", 30000, () -> stat(0)[0] == 32);
			int[] s = stat(0);
			if (colour == 0) {
				// fire turns the colours round: the foot takes the middle one's
				int[] before = { s[32], s[33], s[34] };
				phone.press(Phone.FIRE);
				assertArrayEquals(new int[] { before[1], before[2], before[0] }, new int[] { s[32], s[33], s[34] });
				colour = s[32];
			}
			// Turns needed to bring the colour to the foot: one from the middle, two from the top.
			// -1 means the piece lacks the colour, and it goes to column 6, away from the target
			// columns.
			int turns = s[32] == colour ? 0 : s[33] == colour ? 1 : s[34] == colour ? 2 : -1;
			if (turns >= 0) {
				drop(++placed, turns);
			} else {
				drop(6, 0);
			}
		}
		Phone.await("the line to clear", 10000, () -> stat(0)[20] >= 3);
		assertTrue(stat(0)[10] > 0);
		topOut();
		endGame(2);
	}

	@Test
	public void twinBlobsEndless() throws Exception {
		phone = Phone.start();
		phone.toTitleMenu(false);
		play(1, false, 0);
		// four blobs of one colour along the bottom row: each pair stands upright with that colour below
		int colour = 0, placed = 0;
		for (int k = 0; k < 30 && placed < 4; k++) {
			Phone.await("a falling pair", 30000, () -> stat(0)[0] == 32);
			int[] s = stat(0);
			if (colour == 0) colour = s[32];
			if (s[32] == colour) {
				drop(++placed, 0);
			} else if (s[33] == colour) {
				// Two turns put the second blob under the first, so the pair stands with the
				// colour below.
				drop(++placed, 2);
			} else {
				drop(6, 0);
			}
		}
		Phone.await("the group to clear", 10000, () -> stat(0)[20] >= 4);
		assertTrue(stat(0)[10] > 0);
		topOut();
		Phone.await("the continue question", 30000, () -> phone.i("game_msg") == 9);
		// FIRE answers yes, and a new game starts, at screen 8 or straight in play.
		phone.press(Phone.FIRE);
		Phone.await("a new game", 10000, () -> phone.i("mode2") == 8 || phone.i("mode2") == 48);
	}

	@Test
	public void gemColumnsAgainstTheComputer() throws Exception {
		phone = Phone.start("cheats", "true");
		phone.toTitleMenu(false);
		play(0, true, 0);
		assertEquals(2, phone.i("player_num"));
		// the computer steers its own piece
		Phone.await("the computer's move", 60000, () -> stat(1)[2] != 48);
		winRound();
		Phone.await("stage 2", 10000, () -> phone.i("GameStageNo") == 1 && phone.i("mode2") == 48);
		// Byte 3 of the saved record holds the stage game 0 has reached, now index 1.
		assertEquals(1, Phone.savedRecord()[3]);
		topOut();
		Phone.await("the continue question", 30000, () -> phone.i("game_msg") == 9);
		// Against the computer the continue question is on screen 64.
		assertEquals(64, phone.i("mode2"));
	}

	@Test
	public void tenthStageWinShowsTheEnding() throws Exception {
		phone = Phone.start("cheats", "true");
		phone.toTitleMenu(false);
		continueLastStage();
		assertEquals(9, phone.i("GameStageNo"));
		winRound();
		// Screen 96 is the ending. The stage saved for game 1 stays at 9.
		phone.awaitScreen(32, 96);
		assertEquals(9, Phone.savedRecord()[4]);
		Phone.frames(25);
		phone.press(Phone.SOFT_RIGHT);
		phone.awaitScreen(16, 4);
	}

	@Test
	public void twinBlobsAgainstTheComputerSendsGarbage() throws Exception {
		phone = Phone.start();
		phone.toTitleMenu(false);
		continueLastStage();
		// the last stage's computer plays fast: its clears send garbage to the player's field
		for (int k = 0; k < 60 && stat(0)[64] == 0 && new String(map(0)).indexOf(6) < 0; k++) {
			drop(1 + k % 6, 0);
		}
		// The computer's clears took at least four blobs.
		assertTrue(stat(1)[20] >= 4);
		Phone.await("garbage on the field", 30000, () -> new String(map(0)).indexOf(6) >= 0);
	}

	@Test
	public void pauseMenu() throws Exception {
		phone = Phone.start();
		phone.toTitleMenu(true);
		play(1, false, 0);
		phone.press(Phone.SOFT_RIGHT);
		assertTrue(phone.b("game_pause"));
		// The piece's y must not change while play is paused.
		int y = stat(0)[3];
		Phone.frames(10);
		assertEquals(y, stat(0)[3]);
		Object sound = phone.get("spSound");
		// The first pause item turns sound off, as this test started with it on. The second sets
		// SaveData[2], and the third resumes.
		phone.press(Phone.FIRE);
		assertFalse(((Boolean) Phone.get(sound, "bSound")).booleanValue());
		phone.press(Phone.DOWN, Phone.FIRE);
		assertEquals(1, ((byte[]) phone.get("SaveData"))[2]);
		phone.press(Phone.DOWN, Phone.FIRE);
		assertFalse(phone.b("game_pause"));
		Phone.await("the piece to fall", 2000, () -> stat(0)[3] != y);
		// The fourth pause item leaves for game 1's menu.
		phone.press(Phone.SOFT_RIGHT, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
		phone.awaitScreen(16, 4);
	}

	@Test
	public void highScoreIsEnteredAndShown() throws Exception {
		phone = Phone.start();
		phone.toTitleMenu(false);
		// Difficulty 2 starts the score at 50000.
		play(0, false, 2);
		assertEquals(50000, stat(0)[10]);
		topOut();
		Phone.await("the new high score", 30000, () -> phone.i("game_msg") == 12);
		assertEquals(0, phone.i("rank_in"));
		byte[] record = Phone.savedRecord();
		int top = Phone.value(record, 5, 4);
		assertTrue(top >= 50000);
		// The old top score of 10000 has moved to second place, at byte 9.
		assertEquals(10000, Phone.value(record, 9, 4));
		phone.press(Phone.SOFT_RIGHT);
		endGame(2);
		phone.press(Phone.RIGHT, Phone.FIRE);
		phone.awaitScreen(16, 8);
	}

	@Test
	public void interruptionPausesPlayAndSound() throws Exception {
		phone = Phone.start();
		phone.toTitleMenu(true);
		play(0, false, 0);
		Object sound = phone.get("spSound");
		MIDletAccess access = MIDletBridge.getMIDletAccess();
		// Pausing and hiding the canvas, as a call does, stops sound while the game is hidden. On
		// return sound is back, the game is paused and music 0 comes back.
		access.pauseApp();
		Display.getDisplay((MIDlet) phone.get("m_pnt")).setCurrent(new Form("call"));
		Phone.frames(5);
		assertFalse(((Boolean) Phone.get(sound, "bSound")).booleanValue());
		access.startApp();
		Phone.await("the game to be shown", 5000, () -> ((Boolean) Phone.get(sound, "bSound")).booleanValue());
		Phone.await("the pause", 5000, () -> phone.b("game_pause"));
		phone.press(Phone.SOFT_RIGHT);
		assertFalse(phone.b("game_pause"));
		assertEquals(0, ((Integer) Phone.get(sound, "previousMusic")).intValue());
	}

	@Test
	public void demoLimitOffersTheFullGame() throws Exception {
		phone = Phone.start("demoURL", "http://localhost/full");
		phone.toTitleMenu(false);
		play(0, false, 0);
		long start = System.currentTimeMillis();
		// Plays until the demo limit ends play, which takes more than 55 s.
		for (int k = 0; phone.i("mode2") == 48; k++) {
			drop(1 + k % 6, 0);
		}
		assertTrue(System.currentTimeMillis() - start > 55000);
		// Screen 101 offers the full game. Its item reached by DOWN from cursor 0 opens demoURL
		// and exits.
		phone.awaitScreen(32, 101);
		// a drop that was under way when the limit came may have moved the cursor already
		if (phone.i("curFullGame") == 0) {
			phone.press(Phone.DOWN);
		}
		phone.press(Phone.FIRE);
		Phone.await("exit", 5000, () -> phone.exited());
		assertEquals("[http://localhost/full]", phone.requests.toString());
	}

	@Test
	public void cheatsWinAndAddPoints() throws Exception {
		phone = Phone.start("cheats", "true");
		phone.toTitleMenu(false);
		play(1, false, 0);
		int score = stat(0)[10];
		phone.press(Phone.ZERO);
		// With cheats on, 0 adds 100000 points, and # wins the round, reaching screen 80.
		assertEquals(score + 100000, stat(0)[10]);
		phone.press(Phone.POUND);
		Phone.await("the win", 5000, () -> phone.i("mode2") == 80);
	}
}
