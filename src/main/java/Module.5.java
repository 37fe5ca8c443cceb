import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Module extends Canvas implements Runnable, Text {

	protected int ModeTime;
	protected int mode2;
	protected int mode2req;
	protected int mode2time;
	protected Image[] nImg = new Image[64];
	protected int GameSelectType = -1;
	protected int GamePlayMode = 0;
	protected byte[] SaveData;
	public FontEngine feFont;

	private String formated_score = "";
	protected int nWidth;
	public String[] sText;
	int title_helpX = 0;
	int title_helpID = -1;
	int title_helpCUR = -1;

	protected int player_num = 1;

	protected int[][] play_stat = new int[2][128];

	protected int game_msg = 0;
	protected int GameStageNo = 0;

	int columns_endless_image_index = 0;
	int game_round = 0;
	int GameMapType = 0;

	Image[] iGem = new Image[Constants.RES_GEM.length];
	char[] rand_work = new char[256];

	boolean GameLvSel = false;

	/**
	 * Id 0 draws nothing. Other ids pick a block of help lines in sText, and no selects the line
	 * within that block.
	 */
	void drawMenuHelp(int id, int no, int ry) {
		if (id == 0)
			return;

		int h = feFont.getFontHeight(0);
		int y = ry - (h + 2);
		setColor(0x000000);
		fillRect(0, y, nWidth, h);
		setColor(0xffffff);
		drawLine(0, y - 1, nWidth, y - 1);
		drawLine(0, y + h + +1, nWidth, y + h + 1);
		setColor(0x808080);
		drawLine(0, y, nWidth, y);
		drawLine(0, y + h, nWidth, y + h);

		// index of the first help line of this menu in sText
		int td = 0;
		switch (id) {
		case 0:
			td = 79;
			break;
		case 1:
			td = 60;
			break;
		case 2:
			td = 66;
			break;
		case 3:
		case 5:
			td = 74;
			break;
		case 4:
			td = 70;
			break;
		case 6:
			td = 76;
			break;
		}

		// The help text scrolls left 2 px each call while the same menu and item stay selected.
		// Once it has fully left the screen it restarts at the right edge. A new selection resets
		// it to the right edge.
		if (id == title_helpID && no == title_helpCUR) {
			title_helpX -= 2;
			if (title_helpX < -feFont.getTextWidth(0, sText[td + no])) {
				title_helpX = nWidth;
			}
		} else {
			title_helpID = id;
			title_helpCUR = no;
			title_helpX = nWidth;
		}

		feFont.drawFont(0, sText[td + no], title_helpX, y + (h >> 1) + 1,
				1 | 0x20);
	}

	void drawSelT(int l, int r, int ry) {
		// (mode2time / 3) / 4 changes once every 12 ticks. Its parity swaps between two image
		// pairs, and its value mod 8 slides the arrows 0..7 px. For example, 36 gives 3: odd, so
		// images 15 and 13 are used, offset 3 px.
		drawImage(nImg[(((mode2time / 3) / 4) % 2) == 1 ? 15 : 16], l
				- ((mode2time / 3) / 4) % 8, ry
				- nImg[(((mode2time / 3) / 4) % 2) == 1 ? 13 : 14].getHeight()
				/ 2);
		drawImage(nImg[(((mode2time / 3) / 4) % 2) == 1 ? 13 : 14], r
				+ ((mode2time / 3) / 4)
				% 8
				- nImg[(((mode2time / 3) / 4) % 2) == 1 ? 13 : 14].getWidth(),
				ry
						- nImg[(((mode2time / 3) / 4) % 2) == 1 ? 13 : 14]
								.getHeight() / 2);

	}

	void drawInvertSelT(int l, int r, int ry) {
		// This is the mirror of drawSelT, driven by ModeTime. The arrows move inward instead of
		// outward.
		drawImage(nImg[(((ModeTime / 3) / 4) % 2) == 1 ? 13 : 14], l
				+ ((ModeTime / 3) / 4) % 8, ry
				- nImg[(((ModeTime / 3) / 4) % 2) == 1 ? 13 : 14].getHeight()
				/ 2);
		drawImage(nImg[(((ModeTime / 3) / 4) % 2) == 1 ? 15 : 16], r
				- ((ModeTime / 3) / 4)
				% 8
				- nImg[(((ModeTime / 3) / 4) % 2) == 1 ? 13 : 14].getWidth(),
				ry
						- nImg[(((ModeTime / 3) / 4) % 2) == 1 ? 13 : 14]
								.getHeight() / 2);

	}

	void drawCur(int y, int d, int h) {
		setColor(0xffffff);
		// Rows are 25 px apart. The outline starts 2 px above the row and the fill starts 1 px
		// above it, so a 1 px white border remains.
		drawRect(0, y + d * 25 - +2, nWidth, h + 4);
		setColor(0x0404a0);
		fillRect(0, y + d * 25 - +1, nWidth, h + 3);
	}

	void drawCurHelp(int y, int d, int h) {
		setColor(0xffffff);
		// This is the same as drawCur, but with a 20 px row spacing.
		drawRect(0, y + d * 20 - +2, nWidth, h + 4);
		setColor(0x0404a0);
		fillRect(0, y + d * 20 - +1, nWidth, h + 3);
	}

	void drawHiScore(int no) {
		int w = nWidth - 15;
		int dx = 0;
		drawFullscreenWinG();

		feFont.setDrawWidth(w);

		feFont.drawFont(0, sText[47 + GameSelectType], nWidth / 2, 20,
				0x80 | 0x20);

		setColor(0xffffff);

		int y = 70;
		int x = 45;
		int nx = (GameSelectType == 0) ? 22 : 45;
		int s = 50;

		int fh;
		fh = feFont.getFontHeight(0);
		if (GameSelectType == 1) {
			feFont.drawFont(0, sText[49], x + s + dx, y - 20, 4);
			feFont.setDrawWidth(s);

			feFont.drawFont(0, sText[50], x + s * 2 + dx + 5, y - 20, 4);

			feFont.drawFont(0, sText[51], x + s * 3, y - 20, 4);
		} else {
			int fstep = s / 2;

			feFont.drawFont(0, sText[49], x + s - fstep + dx, y - 20, 4);

			feFont.setDrawWidth(s);
			feFont.drawFont(0, sText[50], x + s * 2 - fstep + dx + 2, y - 20,
					4);
			feFont.drawFont(0, sText[51], x + s * 3 - fstep + dx / 2, y - 20,
					4);

			feFont.drawFont(0, sText[52], x + s * 4 - fstep, y - 20, 4);
		}

		// each table holds 5 big-endian ints, 5 more ints, then two runs of 5 shorts
		int odr = 5;
		// Game type 0 reads its table at offset 5. Any other type reads 70 bytes further on, at
		// offset 75.
		odr += (GameSelectType == 0) ? 0 : 70;
		for (int loop = 0; loop < 5; loop++) {
			if (no == loop) {
				setColor(0xff0000);

			} else {
				setColor(0xffffff);
			}

			// Java bytes are signed, so each shifted byte is masked. Without the masks, a byte
			// such as 0x80 (-128) would sign-extend and corrupt the higher bytes.
			int recd = ((SaveData[(4 * loop + odr)] << 24) & 0xff000000
					| (SaveData[(4 * loop + odr + 1)] << 16) & 0x00ff0000
					| (SaveData[(4 * loop + odr + 2)] << 8) & 0x0000ff00 | (SaveData[(4 * loop
					+ odr + 3)]) & 0x000000ff);

			int reclevel = ((SaveData[(4 * loop + 20 + odr)] << 24) & 0xff000000
					| (SaveData[(4 * loop + 20 + odr + 1)] << 16) & 0x00ff0000
					| (SaveData[(4 * loop + 20 + odr + 2)] << 8) & 0x0000ff00 | (SaveData[(4
					* loop + 20 + odr + 3)]) & 0x000000ff);

			int score = ((SaveData[(2 * loop + 4 * 5 + 40 + odr)] << 8) & 0x0000ff00 | (SaveData[(2
					* loop + 4 * 5 + 40 + odr + 1)]) & 0x000000ff);

			int level = ((SaveData[(2 * loop + 4 * 5 + 4 * 5 + odr)] << 8) & 0x0000ff00 | (SaveData[(2
					* loop + 4 * 5 + 4 * 5 + odr + 1)]) & 0x000000ff);

			feFont.drawFontR(0, loop + 1 + "", nx,
					y + (loop + 1) * fh, 2);

			if (GameSelectType == 1) {
				int t = 1;
				for (int l = 0; l < 8; l++) {
					// Digits are drawn from the right, moving left by half the font height each
					// time. At least one digit is always drawn, so 0 shows as "0". No more than 8
					// digits are drawn, so any higher digits are dropped.
					if (l != 0 && recd / t == 0)
						break;
					feFont.drawFontR(0, recd / t % 10 + "", nx + (s - l * (feFont.getFontHeight(0) / 2)) + dx, y
							+ (loop + 1) * fh, 2);

					t = t * 10;
				}

				t = 1;

				feFont.drawFontR(0, reclevel + "", nx + (s * 2) + dx, y + (loop + 1)
						* fh, 2);
				feFont.drawFontR(0, level + "", nx + (s * 3), y + (loop + 1)
						* fh, 2);
			} else {
				int t = 1;
				for (int l = 0; l < 8; l++) {
					if (l != 0 && recd / t == 0)
						break;
					feFont.drawFontR(0, recd / t % 10 + "", nx + (s - l * (feFont.getFontHeight(0) / 2)) + dx, y
							+ (loop + 1) * fh, 2);

					t = t * 10;
				}

				t = 1;

				feFont.drawFontR(0, reclevel + "", nx + (s * 2) + dx, y + (loop + 1)
						* fh, 2);
				feFont.drawFontR(0, level + "", nx + (s * 3), y + (loop + 1)
						* fh, 2);
				feFont.drawFontR(0, score + "", nx + (s * 4),
						y + (loop + 1) * fh, 2);
			}

		}

	}

	void rand2_init() {
		for (int s = 0; s < 256; s++) {
			rand_work[s] = (char) rand(127);
		}
	}

	/**
	 * Each call advances this player's counter in slot 19 and reads the shared table. The sequence
	 * therefore repeats every 256 calls per player. mod must not be 0.
	 */
	int rand2(int player, int mod) {
		play_stat[player][19]++;
		int r = rand_work[play_stat[player][19] % 256];
		return (r % mod);
	}

	/**
	 * Pads with leading zeros to digit characters: 42 with digit 5 gives "00042". A longer result
	 * is left as it is. A negative score is padded before its sign, so -5 with digit 4 gives
	 * "00-5".
	 */
	void format_score(int score, int digit) {
		formated_score = "" + score;
		if (formated_score.length() >= digit)
			return;
		while (formated_score.length() != digit) {
			formated_score = "0" + formated_score;
		}
	}

	void Init_Game() {

		// Both rows have 128 entries, so row 0's length also bounds row 1.
		for (int no = 0; no < play_stat[0].length; no++) {
			play_stat[0][no] = 0;
			play_stat[1][no] = 0;
		}

		game_round = 0;
		mode2 = 2;
		mode2req = 2;

		game_msg = 0;

		if (GameSelectType != 0) {
			switch (GamePlayMode) {
			case 0:
				GameLvSel = true;
				player_num = 1;
				GameMapType = 3;
				break;
			case 2:
				GameLvSel = false;
				player_num = 2;
				GameMapType = 5;
				break;
			}
		} else {
			switch (GamePlayMode) {
			case 0:
				GameLvSel = true;
				GameMapType = 0;
				player_num = 1;
				break;
			case 2:
				GameLvSel = false;
				GameMapType = 2;
				player_num = 2;
				break;
			}
		}

		// This must run after play_stat is cleared, because rand2 indexes the table by
		// play_stat[player][19].
		rand2_init();
		Read_Game();
	}

	/**
	 * Old images are dropped and collected before loading new ones, so both sets are never held in
	 * memory together. The sleep gives the collector time to run.
	 */
	void Release_Game() {
		nImg[0] = null;
		nImg[1] = null;
		nImg[16] = null;
		nImg[26] = null;
		iGem[11] = null;
		iGem[15] = null;
		nImg[23] = null;
		nImg[29] = null;
		nImg[31] = null;
		System.gc();
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if (GameSelectType == 0) {
			openImageStream("/RES_IMG.bin");
			createImage(4);
			createImage(18);
			createImage(19);
			createImage(20);
			closeImageStream();
		} else {
			int i;
			// For game types other than 0, gems 6..10 are dropped, while 0..4 and 16 are reloaded.
			for (i = 6; i < 11; i++) {
				iGem[i] = null;
			}
			openImageStream("/RES_GEM.bin");
			for (i = 0; i < 5; i++) {
				iGem[0 + i] = createGemImage(0 + i);
			}
			iGem[16] = createGemImage(16);
			closeImageStream();

			openImageStream("/RES_IMG.bin");
			createImage(4);
			createImage(22);
			closeImageStream();

		}
		openImageStream("/RES_IMG.bin");
		createImage(1);
		closeImageStream();

		System.gc();
		Thread.yield();
		columns_endless_image_index = 0;

	}

	void Read_Stage() {
		// Stage art is drawn off-screen into nImg[0]. pushGraphics must be balanced by the
		// popGraphics below.
		Graphics g = nImg[0].getGraphics();
		feFont.setGraphics(g);

		pushGraphics(g, 0, 0);
		if (GameSelectType == 0) {
			openImageStream("/RES_IMG.bin");

			nImg[18] = createImage(24);

			closeImageStream();

			// The two-player labels and stage number are drawn only when player_num is 2. The
			// stage number is shown 1-based.
			if (player_num == 2) {
				drawImage(createBGImage(2), 0, 0);

				g = null;

				setColor(0xffffff);
				feFont.drawFont(3, sText[26], 45, 232
						+ (feFont.getFontHeight(3) / 3), 8 | 0x20);
				feFont.drawFont(3, sText[27], 190, 232
						+ (feFont.getFontHeight(3) / 3), 8 | 0x20);
				feFont.drawFont(3, sText[102] + (GameStageNo + 1), nWidth / 2,
						232 + (feFont.getFontHeight(3) / 3), 8 | 0x20);
			}

		} else {

			if (player_num == 2) {
				drawImage(createBGImage(0), 0, 0);
			}

			if (player_num == 2) {

				feFont.drawFont(1, sText[26], 43, 243
						+ (feFont.getFontHeight(1) / 3) - 1, 8 | 0x20);
				feFont.drawFont(1, sText[27], 185, 243
						+ (feFont.getFontHeight(1) / 3) - 1, 8 | 0x20);
				feFont.drawFont(1, sText[102] + (GameStageNo + 1), nWidth / 2,
						243 + (feFont.getFontHeight(1) / 3) - 1,
						8 | 0x20);

			}
		}

		g = null;
		popGraphics();
		g = null;

		commandSet(0, 86);
		commandSet(1, 86);

	}

}
