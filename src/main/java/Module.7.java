import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Module extends Canvas implements Runnable, Text {

	protected pzl m_pnt;

	protected Image nImg[] = new Image[64];

	protected int mode2, mode2req, mode2time;
	protected boolean mode2init;

	protected int GameSelectType = -1;

	protected byte[] SaveData;

	public SoundPlayer spSound;
	public FontEngine feFont;

	private String formated_score = "";

	protected Graphics gx;

	protected int nWidth, nHeight;
	protected int nAreaHeight;

	int[] colMagicPowTbl = {40, 20, 0};
	public String[] sText;
	public int iLang;
	protected int subCur = 0;
	protected int curFullGame = 0;

	protected int player_num = 1;

	protected int[][] play_stat = new int[2][128];

	protected char[][] play_map = new char[2][24 * 16];
	protected char[][] link_map = new char[2][24 * 16];
	protected int[][] offy_map = new int[2][24 * 16];
	protected char[] clr_map = new char[24 * 16];
	protected char[][] clr_map2 = new char[2][20 * 16];

	protected int rank_in = -1;
	protected int[] KabanStat = new int[8];

	protected int game_msg = 0;

	public boolean game_pause = false;
	public boolean game_pause2 = false;
	boolean cheats;
	protected int GameStageNo = 0;
	protected int game_time = 0;
	boolean isDemo;
	String demoURL;
	protected long demo_start_time = 0;
	protected long demo_paused_time = 0;

	int columns_endless_image_index = 0;

	protected String[] formatted_scores = {"00000000", "000", "000000", "000000"};

	int[] puyoLevelTbl = {3, 4, 5, 5, 5};
	int[] colLevelTbl = {4, 5, 6, 6, 6};

	int[][] play_stat2 = new int[2][16];

	int hanabi_x = 60;
	int hanabi_y = 90;
	int hanabi_no = 0;

	int simg_anm = 0;
	int simg_x = 180;
	int simg_y = 26;

	int[] MapHTBL = {13, 0, 13, 12, 0, 12};
	int[] MapTOPTBL = {10, 0, 10, 11, 0, 11};
	int[] MapWTBL = {6, 0, 6, 6, 0, 6};
	int GameMapType = 0;

	Image[] iGem = new Image[Constants.RES_GEM.length];
	boolean GameLvSel = false;
	int[] SpeedTbl = Specific.SPEED_ARRAY;
	int setLevel = 0;

	/**
	 * Runs one frame of the game screen: advances the state machine in mode2, then draws the frame
	 * for the state it is now in. A state change requested through mode2req takes effect at the
	 * start of the next call. On that call mode2init is true for exactly one frame and mode2time
	 * restarts at 0.
	 */
	void Exec_Game() {
		if (mode2 != mode2req) {
			mode2 = mode2req;
			mode2time = 0;
			mode2init = true;
		} else {
			// mode2time grows by 3 per frame, so every timeout below is three times the frame
			// count. For example, "> 180" fires after 61 frames.
			mode2time += 3;
			mode2init = false;
		}

		switch (mode2) {
			case 0:
			case 1: {
				game_msg = 0;

				// Frees memory and pauses briefly before the stage's resources and tables are
				// rebuilt.
				System.gc();
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				rand2_init();

				Read_Stage();

				// Every per-player stat slot is cleared, so any slot the stage needs must be set
				// again below.
				int lng2 = play_stat[0].length;
				// State 1 starts the next stage, state 0 starts a fresh game. Only state 1 keeps
				// the score in slot 10. Slot 12 is the shown score; it is set equal to slot 10 so
				// it does not count up again from zero.
				if (mode2 == 1) {
					// the score is carried over into the next stage
					int lng = play_stat[0][10];

					for (int j = 0; j < lng2; j++) {
						play_stat[0][j] = 0;
						play_stat[1][j] = 0;
					}
					play_stat[0][10] = lng;
					play_stat[0][12] = play_stat[0][10];
				} else {
					for (int j = 0; j < lng2; j++) {
						play_stat[0][j] = 0;
						play_stat[1][j] = 0;
					}
				}

				// The music index chosen here must match the one replayed when the pause ends
				// further below.
				if (GameSelectType == 0) {
					spSound.play(0, 16);
					spSound.previousMusic = 0;
				} else {
					spSound.play(7, 16);
					spSound.previousMusic = 7;
				}
				// Clears the per-cell fall offsets. Leftover offsets would animate blocks that no
				// longer exist.
				for (int j = 0; j < 24 * 16; j++) {
					offy_map[0][j] = 0;
					offy_map[1][j] = 0;
				}

				setLevel = 0;
				// With level select on, the game first waits in state 8 for a choice. Otherwise
				// slot 100 (the difficulty) is set here from the map type and the stage number.
				// For map types 2 and 5, stages 0–1 give 0, stages 2–3 give 1, and later stages
				// give 2.
				if (GameLvSel) {
					mode2req = 8;
					subCur = 0;
					commandSet(1, 80);
				} else {
					if (GameMapType != 5 && GameMapType != 2) {
						play_stat[0][100] = 2;
						play_stat[1][100] = 2;
					} else if (GameStageNo < 2) {
						play_stat[0][100] = 0;
						play_stat[1][100] = 0;
					} else if (GameStageNo < 4) {
						play_stat[0][100] = 1;
						play_stat[1][100] = 1;
					} else {
						play_stat[0][100] = 2;
						play_stat[1][100] = 2;
					}
					mode2req = 16;
				}
				play_stat[0][15] = GameSelectType;
				play_stat[1][15] = GameSelectType;
				play_stat[0][24] = 0;
				play_stat[1][24] = 0;
				play_stat[0][76] = 0;
				play_stat[1][76] = 0;
				play_stat[0][77] = 0;
				play_stat[1][77] = 0;

				// Slot 28 is the value the gauge is drawn from. The gauge height is (500 - value)
				// * 50 / 500, so 500 draws an empty gauge and 100 draws 40 pixels.
				if (GameMapType == 0) {
					play_stat[0][28] = 100;
					play_stat[1][28] = 100;
				} else {
					play_stat[0][28] = 500;
					play_stat[1][28] = 500;
				}

				game_pause = false;
				game_pause2 = false;

				// walls around the playing field
				for (int y = 0; y < 24; y++) {
					for (int x = 0; x < 16; x++) {
						if (x == 0 || x >= MapWTBL[GameMapType] + 1 || y == 23) {
							play_map[0][x + y * 16] = (char) 0x7f;
							play_map[1][x + y * 16] = (char) 0x7f;
						} else {
							play_map[0][x + y * 16] = (char) 0x00;
							play_map[1][x + y * 16] = (char) 0x00;
						}
					}
				}

				play_stat[0][0] = 0;
				play_stat[1][0] = 0;

				// fill the queue of next pieces
				for (int i = 0; i < 6; i++) {
					if (play_stat[0][15] == 0) {
						for (int j = 0; j < 3; j++) {
							play_stat[0][32 + j + i * 4] = 1 + rand2(0, colLevelTbl[play_stat[0][100]]);
						}
					} else {
						for (int j = 0; j < 2; j++) {
							play_stat[0][32 + j + i * 4] = 1 + rand2(0, puyoLevelTbl[play_stat[0][100]]);
						}
					}

					if (play_stat[1][15] == 0) {
						for (int j = 0; j < 3; j++) {
							play_stat[1][32 + j + i * 4] = 1 + rand2(1, colLevelTbl[play_stat[0][100]]);
						}
					} else {
						for (int j = 0; j < 2; j++) {
							play_stat[1][32 + j + i * 4] = 1 + rand2(1, puyoLevelTbl[play_stat[1][100]]);
						}
					}
				}
				break;
			}
			case 2:
				mode2req = 0;
				break;
			case 8:
				game_msg = 5;
				// Key 18 leaves the level selection and returns to the stage intro.
				if (chkKeyPush(18)) {
					setModeReq(16);
				}
				// On confirm, subCur (0..2) becomes the difficulty. The start speed level in slot
				// 14 is subCur * 5, i.e. 0, 5 or 10.
				if (chkKeyPush(21)) {
					game_msg = 0;
					mode2req = 16;
					play_stat[0][100] = subCur;
					commandSet(0, 86);
					commandSet(1, 86);

					Read_Game();

					play_stat[0][14] = subCur * 5;
					if (GameMapType == 2 || GameMapType == 5) {
						play_stat[1][100] = play_stat[0][100];
						play_stat[1][14] = play_stat[0][14];
					}

					// Map type 0 gives a starting score bonus of 20000 or 50000 for the higher
					// difficulties. The shown score in slot 12 is set to match, so it does not
					// count up from zero.
					if (GameMapType == 0) {
						switch (play_stat[0][100]) {
							case 1:
								play_stat[0][10] = 20000;
								break;
							case 2:
								play_stat[0][10] = 50000;
								break;
							default:
								break;
						}

						play_stat[0][12] = play_stat[0][10];
					}

					break;
				}
				// The menu cursor wraps: going up from 0 lands on 2, going down from 2 lands on 0.
				if (chkKeyPush(13)) {
					if (subCur > 0) {
						subCur--;
					} else {
						subCur = 2;
					}
				} else if (chkKeyPush(16)) {
					if (subCur < 2) {
						subCur++;
					} else {
						subCur = 0;
					}
				}
				break;
			case 10:
				if (mode2init) {
					commandSet(0, 86);
					commandSet(1, 85);
				}
				game_msg = 11;
				if (chkKeyPush(18)) {
					setModeReq(16);
				}
				break;
			// One-frame state that picks the intro message. Map types 2 and 5 first show the stage
			// number (message 6) before the ready message.
			case 16:
				mode2time = 0;
				game_msg = 0;
				mode2req = 32;
				if (!(GameMapType == 2 || GameMapType == 5)) {
					game_msg = 1;
				} else {
					game_msg = 6;
				}
				break;
			case 32:
				// In message 6 the stage number shows for 120 time units, then the timer restarts
				// for the ready sequence. The ready sequence shows message 1, switches to message
				// 2 after 90 units, and starts play after 180 units.
				if (game_msg == 6) {
					if (mode2time > 120) {
						game_msg = 1;
						mode2time = 0;
					}
				} else if (mode2time > 180) {
					game_msg = 0;
					mode2req = 48;
					game_time = 0;
					game_pause = false;
					// The start time of a timed demo. Pauses later move it forward by the length
					// of the pause.
					demo_start_time = System.currentTimeMillis();
					commandSet(1, 82);
				} else if (mode2time > 90) {
					game_msg = 2;
				}
				break;
			case 48:
				if (cheats && chkKeyPush(19)) {
					mode2req = 80;
				}
				if (cheats && chkKeyPush(20)) {
					play_stat[0][10] += 100000;
				}
				// An outside pause request (m_bPause) enters the pause menu just once, because it
				// is guarded by game_pause.
				if (m_pnt.m_bPause && !game_pause) {
					subCur = 0;
					game_pause = true;

					spSound.stop(32);
					if (isDemo) {
						demo_paused_time = System.currentTimeMillis();
					}
					commandSet(1, 83);
				}
				if (chkKeyPush(18)) {
					if (game_pause) {
						game_pause = false;
						if (isDemo) {
							// Moves the demo start time forward by the paused span, so paused time
							// is not counted against the 60 second demo limit.
							demo_start_time += System.currentTimeMillis() - demo_paused_time;
						}
						commandSet(0, 86);
						commandSet(1, 82);
						if (spSound.bSound) {
							if (GameSelectType == 0) {
								spSound.play(0, 16);
							} else {
								spSound.play(7, 16);
							}
						}
					} else {
						subCur = 0;
						game_pause = true;
						if (isDemo) {
							demo_paused_time = System.currentTimeMillis();
						}
						commandSet(1, 83);

						// soundOff clears the sound flag. The previous value is put back, so that
						// ending the pause knows whether to restart the music.
						boolean sound_flag = spSound.bSound;
						spSound.soundOff();
						spSound.bSound = sound_flag;
					}
				}

				if (game_pause) {
					// Pause Mode
					if (chkKeyPush(16)) {
						subCur++;
						if (subCur > 3) subCur = 0;
					} else if (chkKeyPush(13)) {
						subCur--;
						if (subCur < 0) subCur = 3;
					} else if (chkKeyPush(14) || chkKeyPush(15) || chkKeyPush(10)) {
						if (subCur == 0) {
							if (!spSound.bSound) {
								spSound.soundOn();
							} else {
								spSound.soundOff();
							}
						}

						if (subCur == 1) {
							// SaveData[2] is the vibration setting: 0 means on. setVib only runs
							// when the setting changes to 0, as a short confirmation.
							if (SaveData[2] == 0) {
								SaveData[2] = 1;
							} else {
								SaveData[2] = 0;
								setVib(400);
							}
						}
					}
					if (chkKeyPush(10)) {
						if (subCur == 2) {
							game_pause = false;
							if (isDemo) {
								demo_start_time += System.currentTimeMillis() - demo_paused_time;
							}
							if (spSound.bSound) {
								if (GameSelectType == 0) {
									spSound.play(0, 16);
								} else {
									spSound.play(7, 16);
								}
							}
							commandSet(0, 86);
							commandSet(1, 82);
						} else if (subCur == 3) {
							setModeReq(16);
						}
					}
				} else {
					game_time += 3;
					// game_time is capped at 60*100*60 - 1 = 359999 so it cannot overflow.
					if (game_time >= 60 * 100 * 60) game_time = 60 * 100 * 60 - 1;

					// Demo Endings
					if (isDemo) {
						// Only map types 0 and 3 have a timed demo. After 60000 ms of unpaused
						// play the demo end screen (state 101) is requested.
						if (GameMapType == 0
						 || GameMapType == 3) {
							if (System.currentTimeMillis() - demo_start_time > 60000L) {
								mode2req = 101;
							}
						}
					}

					for (int j = 0; j < player_num; j++) {
						// Bit 4 in slot 1 marks a player whose field has topped out. Slot 24
						// counts that player's steps and stops once this bit is set.
						if ((play_stat[j][1] & 4) == 0) {
							play_stat[j][24]++;
						}
						play_stat[j][101] = play_stat[j][24];
						switch (play_stat[j][0]) {
							case 0: {
								// Slot 91 toggles every time a new piece spawns. State 70 compares
								// it with slot 92 to decide when to spawn again.
								play_stat[j][91] = (play_stat[j][91] + 1) & 1;
								int pos_x = 3;
								// Spawning happens at column 3 of the top visible row. If that
								// cell is already filled, the player is out and moves to state
								// 112.
								if (play_map[j][pos_x + MapTOPTBL[GameMapType] * 16] != 0) {
									play_stat[j][1] |= 4;
									play_stat[j][0] = 112;

									if (j == 0) {
										play_stat[j][89] = play_stat[j][24];
									}
									break;
								}
								play_stat[j][1] &= ~0x400;
								play_stat[j][1] &= ~0x20;

								play_stat[j][2] = pos_x * 16;
								play_stat[j][3] = (MapTOPTBL[GameMapType] - 1) * 16;
								play_stat[j][1] &= ~2;

								if (j == 0) {
									drawMap1P(0, play_stat[j][15], true);
								} else {
									drawMap1P(1, play_stat[j][15], true);
									play_stat[j][112] = 0;
								}

								play_stat[j][13] = 0;
								play_stat[j][0] = 16;
								play_stat[j][5] = 0;
								play_stat[j][22] = 0x00;

								// Level Speedup
								if (GameSelectType == 0) {
									if (GameMapType == 0
									 && play_stat[j][14] != play_stat[j][111]) {
										play_stat[j][111] = play_stat[j][14];
										// With the default difficulty at speed levels 0–1 the
										// index is 0. At levels 2–3 it is 1, and so on, wrapping
										// every 10 levels. Only when slot 14 changes is one new
										// background image loaded.
										columns_endless_image_index = ((play_stat[j][14]
																		 - play_stat[j][100] * 5) / 2) % 5;
										openImageStream("/RES_IMG.bin");
										createImage(24 + columns_endless_image_index);
										closeImageStream();
									}

									// Queue slot 36 holds the next piece's first colour. Values of
									// 7 and above are special pieces, drawn animated further
									// below.
									if (play_stat[j][36] >= 7) {
										if (player_num == 2) {
											play_stat[j][28] = 500;
										} else {
											play_stat[j][28] = 100 + play_stat[j][29] * 50;
										}
									} else {
										if (player_num == 1 && play_stat[0][100] == 0) {
											if (play_stat[j][29] == 0) {
												// Counts the filled cells in columns 1–6, four rows
												// below the top. Two or more filled cells set the
												// gauge value to 0, which triggers the special piece
												// just below.
												int g = 0;
												for (int k = 1; k < 7; k++) {
													if (play_map[j][k + (MapTOPTBL[GameMapType] + 4) * 16] != 0) {
														g++;
													}
												}
												if (g >= 2) {
													play_stat[j][28] = 0;
												} else {
													play_stat[j][28] = 500;
												}
											} else {
												play_stat[j][28] = 500;
											}
										}

										// When the gauge value reaches 0, a special piece (colours
										// 7–10) is put into queue entry 2, and the counter in slot
										// 29 is raised, capped at 999.
										if (play_stat[j][28] <= 0) {
											if (player_num == 2) {
												play_stat[j][40] = 9;
												play_stat[j][41] = 10;
												play_stat[j][42] = 8;
											} else {
												play_stat[j][40] = 7;
												play_stat[j][41] = 7;
												play_stat[j][42] = 7;
											}

											play_stat[j][29]++;
											if (play_stat[j][29] > 999) {
												play_stat[j][29] = 999;
											}
										}
									}

									// Moves the queue up one entry. The last entry (slots 52–54)
									// is then refilled with new random colours.
									for (int i = 0; i < 5; i++) {
										play_stat[j][32 + i * 4] = play_stat[j][32 + (i + 1) * 4];
										play_stat[j][33 + i * 4] = play_stat[j][33 + (i + 1) * 4];
										play_stat[j][34 + i * 4] = play_stat[j][34 + (i + 1) * 4];
									}
									play_stat[j][54] = 1 + rand2(j, colLevelTbl[play_stat[0][100]]);
									play_stat[j][53] = 1 + rand2(j, colLevelTbl[play_stat[0][100]]);
									play_stat[j][52] = 1 + rand2(j, colLevelTbl[play_stat[0][100]]);

									if (player_num == 1 && play_stat[j][100] == 0) {
										com_sub01(play_map[j], play_stat[j]);
										com_sub00(play_map[j], clr_map, play_stat[j]);
									}
								} else {
									for (int i = 0; i < 5; i++) {
										play_stat[j][32 + i * 4] = play_stat[j][32 + (i + 1) * 4];
										play_stat[j][33 + i * 4] = play_stat[j][33 + (i + 1) * 4];
									}
									play_stat[j][53] = 1 + rand2(j, puyoLevelTbl[play_stat[j][100]]);
									play_stat[j][52] = 1 + rand2(j, puyoLevelTbl[play_stat[j][100]]);
								}

								play_stat[j][7] = 0;
								play_stat[j][8] = 0;
								play_stat[j][9] = 0;
								play_stat[j][31] = 0;

								// The speed index is the level in slot 14. For map types 2 and 5,
								// stages up to 4 use 10, and later stages use 10 + (stage - 5)
								// added to the level. Any level of 30 or more uses index 30, so
								// SpeedTbl must have at least 31 entries.
								int cnt = play_stat[j][14];
								if (GameMapType == 2 || GameMapType == 5) {
									if (GameStageNo >= 5) {
										cnt += 10 + (GameStageNo - 5);
									} else {
										cnt = 10;
									}
								}

								if (play_stat[j][14] >= 30) {
									cnt = 30;
								}

								play_stat[j][6] = SpeedTbl[cnt];
								play_stat[j][21] = 0;
								// Bit 1 in slot 1 means a falling piece is present and must be
								// drawn.
								play_stat[j][1] |= 0x01;
								break;
							}
							case 16:
								// A delay of 10 frames (30 units) before the new piece starts to
								// fall.
								play_stat[j][5] += 3;
								if (play_stat[j][5] >= 30) {
									play_stat[j][1] &= ~0x8000;
									play_stat[j][0] = 32;
									play_stat[j][26] = 0;
								}
								break;
							case 32: {
								if (j == 1) {
									// Player 2 is computer controlled. Its move is decided first
									// and turned into key data, so the input checks below read it
									// like a human's keys.
									comcom_main();
									setKeyData(1);
								}
								int mof = play_stat[j][6];
								if (play_stat[j][15] == 0) {
									// Rotating a columns piece only turns its three colours
									// around. The cell positions stay the same.
									if (chkKeyPush(10)) {
										if (play_stat[j][15] == 0) {
											int c = play_stat[j][32];
											play_stat[j][32] = play_stat[j][33];
											play_stat[j][33] = play_stat[j][34];
											play_stat[j][34] = c;
										}
										if (play_stat[j][7] < 2) {
											play_stat[j][7]++;
										} else {
											play_stat[j][7] = 0;
										}
										play_stat[j][8] = 0;
									} else if (chkKeyPush(12)) {
										if (play_stat[j][15] == 0) {
											int c = play_stat[j][32];
											play_stat[j][32] = play_stat[j][34];
											play_stat[j][34] = play_stat[j][33];
											play_stat[j][33] = c;
										}
										if (play_stat[j][7] > 0) {
											play_stat[j][7]--;
										} else {
											play_stat[j][7] = 2;
										}
										play_stat[j][8] = 0;
									}
									if (chkKeyData(14)) {

										boolean flag = false;

										// Horizontal auto-repeat: the first press moves at once,
										// then holding moves again after 10 units. Slot 18 is the
										// repeat timer.
										if (chkKeyPush(14)) {
											flag = true;
											play_stat[j][18] = 0;
										} else {
											play_stat[j][18] += 3;
											if (play_stat[j][18] > 10) {
												flag = true;
											}
										}

										if (flag && !chkMapHit_LR(j, play_stat[j], -1)) {
											play_stat[j][2] -= 16;
										}
									} else if (chkKeyData(15)) {
										boolean flag = false;

										if (chkKeyPush(15)) {
											flag = true;
											play_stat[j][18] = 0;
										} else {
											play_stat[j][18] += 3;
											if (play_stat[j][18] > 10) {
												flag = true;
											}
										}

										if (flag && !chkMapHit_LR(j, play_stat[j], 1)) {
											play_stat[j][2] += 16;
										}
									}

									// Soft drop: it raises the score in slot 10 by one per frame
									// and falls 15 pixels instead of the speed-table step.
									if (chkKeyData(16)) {
										play_stat[j][10]++;
										mof = 15;
									}
									play_stat[j][3] += mof;
								} else {
									// For the two-cell piece, slot 7 holds the direction 0–3 of
									// the second cell: up, right, down, left. Slot 8 holds the
									// direction of the rotation animation while it is still being
									// drawn.
									if (play_stat[j][8] != 0) {
										play_stat[j][8] = 0;
									}

									play_stat[j][23] += 3;

									if (chkKeyPush(10)) {
										mof = play_stat[j][7];
										play_stat[j][8] = -1;
										if (play_stat[j][7] < 3) {
											play_stat[j][7]++;
										} else {
											play_stat[j][7] = 0;
										}

										// If the new direction is blocked, the piece is pushed one
										// column away from the blocking side. If both sides are
										// blocked, the turn is made to the opposite direction
										// instead.
										if (play_stat[j][7] == 1) {
											if (chkMapHit_LR(j, play_stat[j], 1)) {
												if (chkMapHit_LR(j, play_stat[j], -1)) {
													play_stat[j][8] = 0;
													play_stat[j][7] = 2;
												} else {
													play_stat[j][2] -= 16;
												}
											}
										} else if (play_stat[j][7] == 3) {
											if (chkMapHit_LR(j, play_stat[j], -1)) {
												if (chkMapHit_LR(j, play_stat[j], 1)) {
													play_stat[j][8] = 0;
													play_stat[j][7] = 0;
												} else {
													play_stat[j][2] += 16;
												}
											}
										}

										play_stat[j][23] = 0;

									} else if (chkKeyPush(12)) {
										mof = play_stat[j][7];
										play_stat[j][8] = 1;
										if (play_stat[j][7] > 0) {
											play_stat[j][7]--;
										} else {
											play_stat[j][7] = 3;
										}

										if (play_stat[j][7] == 1) {
											if (chkMapHit_LR(j, play_stat[j], 1)) {
												if (chkMapHit_LR(j, play_stat[j], -1)) {
													play_stat[j][8] = 2;
													play_stat[j][7] = 0;
												} else {
													play_stat[j][2] -= 16;
												}
											}
										} else if (play_stat[j][7] == 3) {
											if (chkMapHit_LR(j, play_stat[j], -1)) {
												if (chkMapHit_LR(j, play_stat[j], 1)) {
													play_stat[j][8] = 2;
													play_stat[j][7] = 2;
												} else {
													play_stat[j][2] += 16;
												}
											}
										}

										play_stat[j][23] = 0;
									}

									if (chkKeyData(14)) {
										boolean flag = false;

										if (chkKeyPush(14)) {
											flag = true;
											play_stat[j][18] = 0;
										} else {
											play_stat[j][18] += 3;
											if (play_stat[j][18] > 10) {
												flag = true;
											}
										}

										if (flag) {
											// When the second cell is to the side, the movement
											// test checks two columns on that side.
											if (play_stat[j][7] == 3) {
												if (!chkMapHit_LR(j, play_stat[j], -2)) {
													play_stat[j][2] -= 16;
												}
											} else if (!chkMapHit_LR(j, play_stat[j], -1)) {
												play_stat[j][2] -= 16;
											}
										}
									} else if (chkKeyData(15)) {
										boolean flag = false;
										if (chkKeyPush(15)) {
											flag = true;
											play_stat[j][18] = 0;
										} else {
											play_stat[j][18] += 3;
											if (play_stat[j][18] > 10) {
												flag = true;
											}
										}

										if (flag) {
											if (play_stat[j][7] == 1) {
												if (!chkMapHit_LR(j, play_stat[j], 2)) {
													play_stat[j][2] += 16;
												}
											} else if (!chkMapHit_LR(j, play_stat[j], 1)) {
												play_stat[j][2] += 16;
											}
										}
									}
									if (chkKeyData(16)) {
										play_stat[j][10]++;
										mof = 15;
									}
									play_stat[j][3] += mof;
								}
								// On contact the y position snaps to a whole cell: for example 37
								// / 16 * 16 = 32. For a two-cell piece pointing down, the piece
								// moves up one more row if the cell below is filled.
								if (chkMapHit(j, play_stat[j])) {
									play_stat[j][3] = play_stat[j][3] / 16 * 16;

									if (play_stat[j][15] == 1) {
										if (play_stat[j][7] == 2) {
											if (play_map[j][play_stat[j][2] / 16 + (play_stat[j][3] / 16 + 1) * 16] != 0) {
												play_stat[j][3] -= 16;
											}
										}
									}

									if (chkKeyData(16)) {
										play_stat[j][4] += 12;
									} else {
										play_stat[j][4] += 3;
									}

									// Lock delay: slot 4 has to reach 30 (12 per frame with soft
									// drop, 3 without). For player 1 the piece locks only on even
									// step counts.
									if (play_stat[j][4] >= 30 && ((play_stat[j][24] & 1) == 0 || j == 1)) {
										if (j == 0) {
											play_stat[j][89] = play_stat[j][24];
										}

										play_stat[j][5] = 0;
										play_stat[j][0] = 48;

										int xx = play_stat[j][2] / 16;
										int yy = play_stat[j][3] / 16 * 16;

										if (play_stat[j][15] == 0) {
											if (player_num == 2) {
												play_stat[j][28] -= colMagicPowTbl[2];
											}
											// A columns piece fills three vertical cells. The cell
											// at y-32 gets colour 34, the cell at y-16 gets 33,
											// and the cell at y gets 32.
											play_map[j][yy + xx - 16 * 2] = (char) play_stat[j][34];
											play_map[j][yy + xx - 16] = (char) play_stat[j][33];
											play_map[j][yy + xx - 16 * 0] = (char) play_stat[j][32];
										} else {
											switch (play_stat[j][7]) {
												case 0:
													play_map[j][yy + xx - 16 * 0] = (char) play_stat[j][32];
													play_map[j][yy + xx - 16 * 1] = (char) play_stat[j][33];
													// Each cell written gets a fall offset of 8, which
													// the settle state 66 brings back to 0 as a small
													// landing animation.
													offy_map[j][xx + yy - 16 * 1] = 8;
													break;
												case 1:
													play_map[j][yy + xx - 16 * 0] = (char) play_stat[j][32];
													play_map[j][yy + xx + 1] = (char) play_stat[j][33];
													offy_map[j][xx + yy + 1] = 8;
													break;
												case 2:
													play_map[j][yy + xx - 16 * 0] = (char) play_stat[j][32];
													play_map[j][yy + xx + 16 * 1] = (char) play_stat[j][33];
													offy_map[j][xx + yy + 16] = 8;
													break;
												case 3:
													play_map[j][yy + xx - 16 * 0] = (char) play_stat[j][32];
													play_map[j][yy + xx - 1] = (char) play_stat[j][33];
													offy_map[j][xx + yy - 1] = 8;
													break;
												default:
													break;
											}
											offy_map[j][xx + yy] = 8;
										}

										play_stat[j][1] &= ~1;
										play_stat[j][1] |= 2;
									}
								} else {
									// Off the ground, the lock timer resets, but only for the
									// first 10 times the piece has been off the ground; after that
									// it keeps counting.
									if (play_stat[j][4] > 0) {
										play_stat[j][31]++;
									}
									if (play_stat[j][31] < 10) {
										play_stat[j][4] = 0;
									}
								}
								break;
							}
							case 48:
								play_stat[j][24]--;
								play_stat[j][5] = 0;
								play_stat[j][0] = 106;
								break;
							case 64:
								if (play_stat[j][16] == 0) {
									play_stat[j][1] |= 2;
									if (j == 0 && (play_stat[j][1] & 0x4000) == 0 && play_stat[j][13] - 1 > 3) {
										int chainCnt = 3;
									}
								}

								play_stat[j][16] += 3;
								if (play_stat[j][16] >= 32) {
									play_stat[j][0] = 106;
								}
								break;
							case 66: {
								int fallflg = 1;
								if (GameSelectType == 0) {
									for (int xx = 1; xx < MapWTBL[GameMapType] + 1; xx++) {
										// Moves the fall offsets toward zero from the bottom row
										// (352) upward. The step (slot 17) grows by one per frame
										// up to 15. State 66 ends only once no cell has an offset
										// left.
										for (int yy = 352; yy > 0; yy -= 16) {
											if (offy_map[j][xx + yy] != 0) {
												fallflg = 0;

												if (offy_map[j][xx + yy] > 0) {
													offy_map[j][xx + yy] -= play_stat[j][17];
													if (offy_map[j][xx + yy] < 0) {
														offy_map[j][xx + yy] = 0;
													}
												} else {
													offy_map[j][xx + yy] += play_stat[j][17];
													if (offy_map[j][xx + yy] > 0) {
														offy_map[j][xx + yy] = 0;
													}
												}
											}
										}
									}
								} else {
									for (int xx = 1; xx < MapWTBL[GameMapType] + 1; xx++) {
										for (int yy = 352; yy > 0; yy -= 16) {
											if (offy_map[j][xx + yy] != 0) {
												fallflg = 0;

												if (offy_map[j][xx + yy] > 0) {
													offy_map[j][xx + yy]--;
													if (offy_map[j][xx + yy] < 0) {
														offy_map[j][xx + yy] = 0;
													}
												} else {
													offy_map[j][xx + yy] += play_stat[j][17];
													if (offy_map[j][xx + yy] > 0) {
														offy_map[j][xx + yy] = 7;
													}
												}
											}
										}
									}
								}

								play_stat[j][17]++;
								if (play_stat[j][17] > 15) {
									play_stat[j][17] = 15;
								}

								if (fallflg != 0) {
									// Bit 0x8000 marks the empty bottom row bonus. When it is set,
									// the pause in state 104 runs before the next check for
									// clears.
									if ((play_stat[j][1] & 0x8000) != 0) {
										play_stat[j][5] = 0;
										play_stat[j][0] = 104;
										break;
									}
									play_stat[j][0] = 96;
								}
								break;
							}
							case 69:
								// Waits until player 1's step count has caught up with the last
								// value saved for player 2.
								if (play_stat[0][24] - 1 - play_stat[1][101] < 0) {
									break;
								}
								play_stat[j][0] = 106;
								break;
							case 70:
								play_stat[j][24]--;
								if (play_map[j][3 + MapTOPTBL[GameMapType] * 16] != 0) {
									play_stat[j][1] |= 4;
									play_stat[j][0] = 112;

									if (j == 0) {
										play_stat[j][89] = play_stat[j][24] + 1;
										play_stat[j][24]++;
									}
									break;
								}

								if ((play_stat[0][92] & 1) != (play_stat[0][91] & 1)) {
									play_stat[j][0] = 0;
								}
								break;
							case 80: {
								// drop pending garbage blocks into the top rows
								int rows = 0;
								int xx = play_stat[j][67] + 1;
								int cnt = 0;
								for (int yy = MapTOPTBL[GameMapType] * 16; yy > 0; yy -= 16) {
									while (xx < MapWTBL[GameMapType] + 1 && cnt < 36) {
										if (play_map[j][xx + yy] == 0) {
											if (play_stat[j][64] <= 0) {
												play_stat[j][64] = 0;
												break;
											}
											play_map[j][xx + yy] = 0x06;
										}
										play_stat[j][64]--;
										cnt++;
										xx++;
									}
									if (xx != MapWTBL[GameMapType] + 1) {
										break;
									}
									xx = 1;
									rows++;
								}

								play_stat[j][67] = xx - 1;
								play_stat[j][17] = 0;
								play_stat[j][0] = 106;
								break;
							}
							case 86:
								play_stat[j][1] &= ~0x40;
								play_stat[j][17] = 0;
								play_stat[j][0] = 66;

								// push the field up and add garbage rows at the bottom
								for (int n = 0; n < play_stat[j][74]; n++) {
									for (int xx = 1; xx < MapWTBL[GameMapType] + 1; xx++) {
										int yy;
										for (yy = 16; yy < 368; yy += 16) {
											if (play_map[j][xx + yy] != 0) {
												play_map[j][xx + yy - 16] = play_map[j][xx + yy];
												offy_map[j][xx + yy - 16] = 16 * (n + 1);
											}
										}
										play_map[j][xx + yy - 16] = 0x0b;
										offy_map[j][xx + yy - 16] = 16 * (n + 1);
									}
								}
								play_stat[j][74] = 0;
								break;
							case 96:
								play_stat[j][1] &= ~0x2;
								drawMap1P(j, play_stat[j][15], true);

								// When cells were cleared, the clear animation starts, and the
								// outgoing garbage compare done here picks the animation variant
								// in slot 66: 0, 1 or 2.
								if (chkMapClr(j, play_stat[j], play_map[j], clr_map2[j], link_map[j])) {
									if (j == 0 && SaveData[2] == 0) {
										setVib(400);
									}

									if ((play_stat[j][1] & (0x100)) != 0) {
										play_stat[j][0] = 122;
										play_stat[j][1] |= 0x10000;
										play_stat[j][72] = 0;
									} else {
										play_stat[j][0] = 64;
										if (play_stat[j][65] != 0 || GameSelectType == 0) {
											play_stat[j][1] |= 0x200;
										}
										play_stat[j][106] = 0;
										if (play_stat[j][64] - (play_stat[j][65] - play_stat[j][75]) > 0) {
											if (play_stat[j][64] - play_stat[j][65] < 0) {
												play_stat[j][66] = 0;
											} else {
												play_stat[j][66] = 1;
											}
										} else {
											play_stat[j][66] = 2;
										}
									}
									play_stat[j][16] = 0;
									break;
								}
								// When nothing was cleared, the garbage sent out (slot 65) first
								// cancels the garbage pending against this player (slot 64). Any
								// remainder stays in slot 65.
								if (play_stat[j][65] != 0) {
									if (play_stat2[j][0] != 0) {
										play_stat2[j][0] -= play_stat[j][65];
										if (play_stat2[j][0] < 0) {
											play_stat2[j][0] = 0;
										}
									}
									if (play_stat[j][64] != 0) {
										play_stat[j][64] -= play_stat[j][65];
										if (play_stat[j][64] < 0) {
											play_stat[j][65] = 0 - play_stat[j][64];
											play_stat[j][64] = 0;
										} else {
											play_stat[j][65] = 0;
										}
									}
									play_stat[j][75] = 0;
								}

								play_stat[j][1] |= 2;
								if ((play_stat[j][1] & 0x20) == 0 && play_stat[j][64] + play_stat[j][64] > 0) {
									play_stat[j][1] |= 0x20;
									play_stat[j][0] = 80;
								} else if ((play_stat[j][1] & 0x40) != 0) {
									play_stat[j][0] = 86;
								} else {
									play_stat[j][0] = 101;
								}
								break;
							case 101:
								// send the garbage left over to the other player
								if (play_stat[j][65] != 0) {
									if (play_stat[j][64] != 0) {
										play_stat[j][64] -= play_stat[j][65];
										if (play_stat[j][64] < 0) {
											play_stat[(j + 1) & 1][64] += 0 - play_stat[j][64];
											play_stat[j][64] = 0;
										}
										play_stat[j][65] = 0;
									} else {
										play_stat[(j + 1) & 1][64] += play_stat[j][65];
										play_stat[j][65] = 0;
									}
									play_stat[j][75] = 0;
								}

								if ((play_stat[j][1] & 0x80) != 0) {
									play_stat[(j + 1) & 1][1] |= 0x40;
									play_stat[j][1] &= ~0x80;
									play_stat[(j + 1) & 1][74] = play_stat[j][73];
								}

								play_stat[j][0] = 0;
								break;
							case 104:
								play_stat[j][5] += 3;
								if (play_stat[j][5] > 60) {
									play_stat[j][0] = 96;
								}
								break;
							case 106:
								// let unsupported blocks fall
								for (int xx = 1; xx < MapWTBL[GameMapType] + 1; xx++) {
									// Gravity runs from the bottom row upward, so each block can
									// only land on cells already settled below it. The link bits
									// to its left and right neighbours are cleared. The negative
									// offset makes the block start drawing at its old height.
									for (int yy = 352; yy > 0; yy -= 16) {
										if (play_map[j][xx + yy + 16] == 0 && play_map[j][xx + yy] != 0) {
											link_map[j][xx + yy] = 0;
											link_map[j][xx + yy - 1] &= ~1;
											link_map[j][xx + yy + 1] &= ~4;
											for (int k = yy + 16; k < 384; k += 16) {
												if (play_map[j][xx + k + 16] != 0) {
													offy_map[j][xx + k] = -((k - yy) / 16 * 16);
													offy_map[j][xx + yy] = 0;
													play_map[j][xx + k] = play_map[j][xx + yy];
													play_map[j][xx + yy] = 0;
													link_map[j][xx + k] = link_map[j][xx + yy];
													break;
												}
											}
										}
									}
								}
								if (GameSelectType == 1) {
									// bonus for an empty bottom row
									int xx;
									// The bonus of 10000 is given only once, while bit 0x8000
									// stays set.
									for (xx = 1; xx < MapWTBL[GameMapType] + 1 && play_map[j][xx + 352] == 0; xx++) {
									}
									if (xx == MapWTBL[GameMapType] + 1 && (play_stat[j][1] & 0x8000) == 0) {
										play_stat[j][1] |= 0x8000;
										play_stat[j][26] += 10000;
										play_stat[j][10] += 10000;
									}
								}
								play_stat[j][0] = 66;
								play_stat[j][17] = 0;
								break;
							case 112:
								mode2req = 85;
								break;
							case 122:
								// Waits until the special-piece animation count in slot 72 passes
								// 60, then continues like a normal clear.
								if (play_stat[j][72] > 60) {
									play_stat[j][0] = 64;
									if (play_stat[j][32] == 10 && (play_stat[j][65] != 0
																	 || GameSelectType == 0)) {
										play_stat[j][1] |= 0x200;
									}
									play_stat[j][106] = 0;
									if (play_stat[j][64] - (play_stat[j][65] - play_stat[j][75]) > 0) {
										if (play_stat[j][64] - play_stat[j][65] < 0) {
											play_stat[j][66] = 0;
										} else {
											play_stat[j][66] = 1;
										}
									} else {
										play_stat[j][66] = 2;
									}
								}
								break;
							default:
								break;
						}
					}
				}
				break;
			case 64:
			case 80:
				if (mode2init) {
					if (SaveData[2] == 0) {
						setVib(800);
					}

					rank_in = -1;
					if (GameMapType == 0) {
						rank_in = setHiScore(0);
					} else if (GameMapType == 3) {
						rank_in = setHiScore(2);
					}
					if (rank_in != -1) {
						game_msg = 12;
					}

					play_stat[0][99] = 0;
					play_stat[1][99] = 0;

					if (GameSelectType == 1) {
						// Picks the images for the win/lose result from the language. Both are
						// loaded only in two-player games.
						int on = 32;
						int off = 36;
						switch (iLang) {
							case 1:
								on = 33;
								off = 37;
								break;
							case 2:
								on = 32;
								off = 38;
								break;
							case 3:
								on = 34;
								off = 39;
								break;
							case 4:
								on = 35;
								off = 40;
								break;
							default:
								break;
						}

						if (player_num == 2) {
							openImageStream("/RES_IMG.bin");
							nImg[11] = createImage(on);
							nImg[10] = createImage(off);
							closeImageStream();
						} else {
							openImageStream("/RES_IMG.bin");
							nImg[11] = createImage(on);
							closeImageStream();
						}
					}

					// When a new high score was set, the result music and menu wait until the
					// ranking screen is closed with key 18.
					if (game_msg != 12) {
						if (mode2 == 64) {
							game_msg = 3;
						} else {
							game_msg = 8;
						}
						subCur = 0;

						if (GameSelectType == 0) {
							spSound.stop(32);
						} else {
							spSound.stop(32);
							spSound.play(8, 1);
						}
						spSound.dontRetryMusicAfterInterruption();
					}
				}
				if (game_msg == 12) {
					if (mode2init) {
						commandSet(1, 83);
					}
					if (chkKeyPush(18)) {
						commandSet(1, 86);

						if (mode2 == 64) {
							game_msg = 3;
						} else {
							game_msg = 8;
						}
						subCur = 0;

						if (GameSelectType == 0) {
							spSound.stop(32);
						} else {
							spSound.stop(32);
							spSound.play(8, 1);
						}
						spSound.dontRetryMusicAfterInterruption();
					}
				} else if (mode2 == 64) {
					if (game_msg == 3) {
						if (mode2time > 120) {
							game_msg = 9;
						}
					} else if (game_msg == 9) {
						if (chkKeyPush(10)) {
							spSound.play(2, 1);
							game_msg = 0;
							switch (subCur) {
								case 0:
									mode2req = 0;
									break;
								case 1:
									game_msg = 11;
									mode2req = 10;
									break;
								default:
									break;
							}
							break;
						}
						if (chkKeyPush(13)) {
							if (subCur > 0) {
								subCur--;
							} else {
								subCur = 1;
							}
						} else if (chkKeyPush(16)) {
							if (subCur < 1) {
								subCur++;
							} else {
								subCur = 0;
							}
						}
					} else if (chkKeyPush(10)) {
						setModeReq(16);
					}
				} else {
					if (game_msg == 8 && mode2time > 60 && chkKeyPush(10)) {
						// Moving past stage 9 goes to the ending. The saved progress in
						// SaveData[3] or [4] is at most 9, and it is written to the record store
						// each time.
						GameStageNo++;
						if (GameSelectType == 0) {
							if (isDemo) {
								mode2req = 101;
							} else {
								if (GameStageNo >= 10) {
									SaveData[3] = 9;
									mode2req = 96;
								} else {
									SaveData[3] = (byte) GameStageNo;
									mode2req = 1;
								}
							}
						} else {
							if (isDemo) {
								mode2req = 101;
							} else {
								if (GameStageNo >= 10) {
									SaveData[4] = 9;
									mode2req = 96;
								} else {
									SaveData[4] = (byte) GameStageNo;
									mode2req = 1;
								}
							}
						}
						writeRS(SaveData);
					}
				}
				break;
			case 85: {
				if (mode2init) {
					commandSet(1, 86);

					play_stat[0][1] &= ~0x8000;
					play_stat[1][1] &= ~0x8000;

					if (player_num == 2) {
						// If both players are out at once, player 2 counts as still alive, so
						// exactly one player loses.
						if ((play_stat[0][1] & 0x4) != 0
						 && (play_stat[1][1] & 0x4) != 0) {
							play_stat[1][1] &= ~0x4;
						}
					}
				}
				boolean drawflag = false;
				if (GameSelectType == 0) {
					for (int j = 0; j < player_num; j++) {
						if ((play_stat[j][1] & 0x4) != 0
						 && (play_stat[j][16] == 0 || play_stat[j][16] >= 32)) {
							// clear the dead field row by row from the bottom
							if (play_stat[j][99] <= MapHTBL[GameMapType]) {
								play_stat[j][16] = 0;
								play_stat[j][1] |= 0x2;
								play_stat[j][0] = 64;
								play_stat[j][22] = 0;

								int yofs = (23 - play_stat[j][99]) * 16;
								play_stat[j][99]++;
								for (int xx = 1; xx < MapWTBL[GameMapType] + 1; xx++) {
									if (GameMapType == 0) {
										if (play_map[j][xx + yofs] >= 0x01 && play_map[j][xx + yofs] <= 0x10) {
											clr_map2[j][play_stat[j][22] * 2] = play_map[j][xx + yofs];
											clr_map2[j][play_stat[j][22] * 2 + 1] = (char) (xx + yofs - MapTOPTBL[GameMapType] * 16);
											play_map[j][xx + yofs] = 0;
											play_stat[j][22]++;
										}
									} else {
										play_map[j][xx + yofs] = (char) 0x0b;
									}
								}
								drawMap1P(j, play_stat[j][15], true);
							} else {
								play_stat[j][1] &= ~0x2;
								drawflag = true;
							}
						}
						play_stat[j][16] += 12;
					}
				}

				// Map types 2 and 5 go to the stage-clear flow (80) if player 1 is still alive,
				// and to game over (64) if not.
				if (GameSelectType == 1 || drawflag) {
					if (GameMapType == 2 || GameMapType == 5) {
						if ((play_stat[0][1] & 4) == 0) {
							mode2req = 80;
						} else {
							mode2req = 64;
						}
					} else {
						if (player_num == 2) {
							mode2req = 64;
						} else {
							mode2req = 64;
						}
					}
				}
				break;
			}
			case 96:
				if (mode2init) {
					spSound.play(9, 16);

					openImageStream("/RES_IMG.bin");

					if (GameSelectType == 1) {
						commandSet(1, 86);
						createImage(30);
					} else {
						commandSet(1, 86);
						createImage(31);
					}
					closeImageStream();

					subCur = 2;
					writeRS(SaveData);

					commandSet(1, 86);
					commandSet(1, 85);
				}

				if (mode2time > 60) {
					if (chkKeyPush(18)) {
						setModeReq(16);
					}
				}
				break;
			case 101:
				if (mode2init) {
					commandSet(0, 84);
					commandSet(1, 86);
					curFullGame = 0;

					openImageStream("/RES_IMG.bin");
					createImage(1);
					closeImageStream();
				}
				if (chkKeyPush(10)) {
					if (curFullGame == 0) {
						setModeReq(16);
					} else {
						exitToURL(demoURL);
					}
				} else if (chkKeyPush(13)) {
					// curFullGame switches between 0 and 1 with either direction key.
					curFullGame = (curFullGame + 1) & 1;
				} else if (chkKeyPush(16)) {
					curFullGame = (curFullGame + 1) & 1;
				}
				break;
			default:
				break;
		}

		if (mode2 == 2) {
			setColor(0);
			fillRect(0, 0, nWidth, nHeight);
		} else if (mode2 == 96) {
			if (GameSelectType == 0) {
				drawImage(nImg[31], 0, 0);
			} else {
				drawImage(nImg[30], 0, 0);
			}
		} else if (mode2 == 101) {
			drawImage(nImg[1], 0, 0);
			setColor(0 & 0xFFFFFF);
			for (int y = 0; y < nHeight; y += 2) {
				fillRect(0, y, nWidth, 1);
			}
			drawCur(120 + curFullGame * 25 - feFont.getFontHeight(0) / 2, 0, feFont.getFontHeight(0));

			feFont.drawFont(0, sText[3], nWidth / 2, 120, 0x80 | 0x20);
			feFont.drawFont(0, sText[2], nWidth / 2, 145, 0x80 | 0x20);

			feFont.drawFont(0, sText[9], nWidth / 2, 20, 0x80 | 0x20);
			feFont.drawFont(0, sText[10], nWidth / 2, 20 + feFont.getTextHeight(0, sText[9]), 0x80 | 0x10);
		} else {

			drawImage(nImg[0], 0, 0);

			if (!game_pause && mode2 >= 48) {
				int BlockSiz = 16;

				for (int o = 0; o < player_num; o++) {

					// The score is capped at 99999999 so it fits the 8-digit display.
					if (play_stat[o][10] >= 100000000) {
						play_stat[o][10] = 99999999;
					}

					// the shown score counts up towards the real score
					if (play_stat[o][10] > play_stat[o][12]) {
						// The shown score moves a fifth of the gap each frame, but at least 10,
						// and stops at the real score. For example, with a gap of 1000 it moves
						// 200, then 160, and so on.
						int newtmp = (play_stat[o][10] - play_stat[o][12]) / 5;
						if (newtmp < 0) {
							newtmp = 0 - newtmp;
						}
						if (newtmp < 10) {
							newtmp = 10;
						}
						play_stat[o][12] += newtmp;

						if (play_stat[o][10] <= play_stat[o][12]) {
							play_stat[o][12] = play_stat[o][10];
						}
					}
				}

				for (int i = 0; i < player_num; i++) {

					int DrawX = FramePosTbl2[i][GameMapType][0];
					int DrawY = FramePosTbl2[i][GameMapType][1];

					if ((play_stat[i][1] & 2) == 0) {
						drawImage(nImg[1 + i], DrawX, DrawY);
						if (GameMapType == 0 && play_stat[i][100] == 0) {
							setColor(0xFFFFFF);
							int dtbg0 = DrawX;
							for (int j = 1; j < MapWTBL[GameMapType] + 1; j++) {
								int dtbg1 = DrawY;
								for (int k = 16 * MapTOPTBL[GameMapType]; k < 16 * 23; k += 16) {
									if (clr_map[j + k] != 0 && play_map[i][j + k] != 0) {
										drawRect(dtbg0, dtbg1, 16, 16);
									}
									dtbg1 += 16;
								}
								dtbg0 += 16;
							}
						}
					} else {
						drawMap1P(i, play_stat[i][15], false);

						if (play_stat[i][0] == 64) {
							int dtbg0 = DrawX;
							if (play_stat[i][15] == 0) {
								for (int k = 0; k < play_stat[i][22]; k++) {
									// clr_map2 positions are x + y * 16 counted from the top
									// visible row. The % 16 and / 16 split them back into column
									// and row.
									int FX = DrawX + (clr_map2[i][k * 2 + 1] % 16 - 1) * BlockSiz;
									int FY = DrawY + (clr_map2[i][k * 2 + 1] / 16) * BlockSiz;

									setClip(FX, FY, BlockSiz, BlockSiz);

									if (play_stat[i][16] / 3 > 2) {
										drawImage(iGem[11], FX, FY - ((play_stat[i][16] / 3 - 2) / 2) * BlockSiz);
									}

									if (play_stat[i][16] / 3 < 8) {
										drawImage(iGem[11], FX - 16, FY - ((play_stat[i][16] / 3) / 2) * BlockSiz);
									}

									for (int n = (play_stat[i][13] > 4) ? 4 : play_stat[i][13]; n > 0; n--) {
										setClip(FX + ((n & 1) * 8) - 2, FY + (n - (k & 1)) * 4 - play_stat[i][16] / 3, 12, 12);
										drawImage(iGem[11], FX + ((n & 1) * 8) - 2 - 32, FY + (n - (k & 1)) * 4 - play_stat[i][16] / 3 - ((play_stat[i][16] / 3 / (n + 1)) % 6) * 12);
									}
								}
							} else {
								for (int k = 0; k < play_stat[i][22]; k++) {
									int FX = DrawX + (clr_map2[i][k * 2 + 1] % 16 - 1) * BlockSiz;
									int FY = DrawY + (clr_map2[i][k * 2 + 1] / 16) * BlockSiz;

									if (play_stat[i][16] / 3 < 3) {
										setClip(FX, FY, BlockSiz, BlockSiz);
										drawImage(iGem[clr_map2[i][k * 2] - 1 + 6], FX - ((play_stat[i][16] / 3 % 8) + 1) * BlockSiz, FY);
									} else if (play_stat[i][16] / 3 < 7) {
										for (int j = 0; j < 4; j++) {
											int FX2;
											if (j < 2) {
												FX2 = DrawX + (clr_map2[i][k * 2 + 1] % 16 - 1) * BlockSiz + (-j * play_stat[i][16] - 3) / 3 * 2;
											} else {
												FX2 = DrawX + (clr_map2[i][k * 2 + 1] % 16 - 1) * BlockSiz + ((j - 1) * play_stat[i][16] - 3) / 3 * 2;
											}

											int FY2 = DrawY + (clr_map2[i][k * 2 + 1] / 16) * BlockSiz + Sin(play_stat[i][16] * 90 / 32) / 16;
											setClip(FX2, FY2, BlockSiz, BlockSiz);
											drawImage(iGem[clr_map2[i][k * 2] - 1 + 6], FX2 + j - ((play_stat[i][16] / 3 % 8) + 1) * BlockSiz, FY2);
										}
									}
								}
							}
						}
					}

					if ((play_stat[i][1] & 0x10000) != 0) {
						play_stat[i][72] += 3;

						// The frame flashes on every other 3-unit step while the special-piece
						// effect plays.
						if ((play_stat[i][72] / 3 & 1) == 0) {
							setColor(0xFF00FF);
							drawRect(DrawX, DrawY, 16 * 6, 16 * 13);
						}

						int eyofs_x = (play_stat[i][2] / 16) * BlockSiz + DrawX - BlockSiz;
						int eyofs_y = play_stat[i][3] * BlockSiz / 16 + DrawY - MapTOPTBL[GameMapType] * BlockSiz;

						if (play_stat[i][32] == 8) {
							for (int n = 0; n < 12; n++) {
								int dptx, dpty;
								if (play_stat[i][72] < 40) {
									dptx = eyofs_x + (n * 8 - eyofs_x + DrawX) * play_stat[i][72] / 40;
									dpty = eyofs_y;
								} else {
									dptx = eyofs_x + (n * 8 - eyofs_x + DrawX);
									dpty = eyofs_y + (play_stat[i][72] - 40) * 5;
								}

								setClip(dptx, dpty, 12, 12);
								drawImage(iGem[11], dptx - 32, dpty - (mode2time / 3 % 5) * 12);
							}
							if (play_stat[i][72] > 80) {
								play_stat[i][1] &= ~0x10000;
							}
						} else if (play_stat[i][32] == 9) {
							for (int n = 0; n < 32; n++) {
								int dptx = eyofs_x + Sin(n * 22) * 2 * (60 - play_stat[i][72] - n / 16 * 10) / 60;
								int dpty = eyofs_y + Cos(n * 22) * 2 * (60 - play_stat[i][72] - n / 16 * 10) / 60;

								setClip(dptx, dpty, 12, 12);
								drawImage(iGem[11], dptx - 32, dpty - (mode2time / 3 % 5) * 12);
							}
							if (play_stat[i][72] > 60) {
								play_stat[i][1] &= ~0x10000;
							}
						} else if (play_stat[i][32] == 10) {
							for (int n = 0; n < 32; n++) {
								int dptx, dpty;
								if (play_stat[i][72] - n < 0) {
									dptx = eyofs_x;
									dpty = eyofs_y;
								} else {
									dptx = eyofs_x + Sin(n * 22) * 2 * (play_stat[i][72] - n) / 60;
									dpty = eyofs_y + Cos(n * 22) * 2 * (play_stat[i][72] - n) / 60;
								}

								setClip(dptx, dpty, 12, 12);
								drawImage(iGem[11], dptx - 32, dpty - (mode2time / 3 % 5) * 12);
							}
							if (play_stat[i][72] > 60) {
								play_stat[i][1] &= ~0x10000;
							}
						}
					}

					setClip(0, 0, nWidth, nHeight);

					// sparkle on a random block of the field
					if (play_stat[i][98] == 0) {
						int xx0 = rand(MapWTBL[GameMapType]) + 1;
						int yy0 = rand(MapHTBL[GameMapType]) + MapTOPTBL[GameMapType];
						int yy0x0 = xx0 + yy0 * 16;
						if (GameSelectType == 0) {
							if (play_map[i][yy0x0] != 0 && play_map[i][yy0x0] != (char) 0xff) {
								play_stat[i][96] = xx0;
								play_stat[i][97] = yy0;
								play_stat[i][98] = 1;
							}
						} else {
							if (play_map[i][yy0x0] >= 0x01 && play_map[i][yy0x0] <= 0x5 && link_map[i][yy0x0] == 0) {
								play_stat[i][96] = xx0;
								play_stat[i][97] = yy0;
								play_stat[i][98] = 1;
							}
						}
					} else {
						int xx0 = play_stat[i][96];
						int yy0 = play_stat[i][97];
						int yy0x0 = xx0 + yy0 * 16;
						if (play_map[i][yy0x0] != 0 && offy_map[i][yy0x0] == 0 && play_map[i][yy0x0] != (char) 0xff
								&& (GameSelectType == 0 || link_map[i][yy0x0] == 0)) {

							int FX = DrawX + (xx0 - 1) * 16;
							int FY = DrawY + (yy0 - MapTOPTBL[GameMapType]) * 16;
							setClip(FX, FY, 16, 16);
							drawImage(nImg[0], 0, 0);
							if (GameSelectType == 0) {
								drawImage(iGem[play_map[i][yy0x0] - 1], FX - (play_stat[i][98] % 4) * 16, FY);
								play_stat[i][98]++;
								if (play_stat[i][98] >= 4) {
									play_stat[i][98] = 0;
								}
							} else {
								drawImage(iGem[play_map[i][yy0x0] - 1 + 6], FX - (9 * 16 + (play_stat[i][98] % 5) * 16), FY);
								play_stat[i][98]++;
								// The shine length depends on the colour. This table is indexed by
								// colour - 1, so colours must stay between 1 and 6.
								int[] anumax = {10, 8, 12, 10, 5, 3};
								if (play_stat[i][98] >= anumax[(play_map[i][yy0x0] - 1)]) {
									play_stat[i][98] = 0;
								}
							}
						} else {
							play_stat[i][98] = 0;
						}
					}

					if ((play_stat[i][1] & 1) == 1) {

						if (play_stat[i][15] == 0) {
							int eyofs_x = (play_stat[i][2] * 16 / 16) + DrawX - 16;
							int eyofs_y = (play_stat[i][3] * 16 / 16) + DrawY - MapTOPTBL[GameMapType] * 16;

							setClip(eyofs_x, eyofs_y, 16, 16);
							drawImage(iGem[play_stat[i][32] - 1], eyofs_x - (mode2time / 3 % 4) * 16, eyofs_y);

							setClip(eyofs_x, eyofs_y - 16, 16, 16);
							drawImage(iGem[play_stat[i][33] - 1], eyofs_x - (mode2time / 3 % 4) * 16, eyofs_y - 16);

							setClip(eyofs_x, eyofs_y - 32, 16, 16);
							drawImage(iGem[play_stat[i][34] - 1], eyofs_x - (mode2time / 3 % 4) * 16, eyofs_y - 32);

							int ofs_x, ofs_y;
							if (i == 1) {
								ofs_x = 140;
								ofs_y = 19;
							} else {
								if (GameMapType == 0) {
									ofs_x = 8;
									ofs_y = 40;
								} else {
									ofs_x = 4;
									ofs_y = 19;
								}
							}

							// Redraws the background over the three rows above the field, hiding
							// the part of the falling piece that is above the visible top.
							setClip(ofs_x, ofs_y - 16 * 3, 16 * 6, 16 * 3);
							drawImage(nImg[0], 0, 0);
						} else {
							int eyofs_x = (play_stat[i][2] + DrawX - 16);
							int eyofs_y = ((play_stat[i][3] + DrawY) - ((MapTOPTBL[GameMapType]) * 16));

							setClip(eyofs_x, eyofs_y, BlockSiz, BlockSiz);
							if (((mode2time / 3) & 2) != 0) {
								drawImage(iGem[play_stat[i][32] - 1], eyofs_x, eyofs_y);
							} else {
								drawImage(iGem[play_stat[i][32] - 1 + 6], eyofs_x, eyofs_y);
							}

							switch (play_stat[i][7]) {
								case 0:
									if (play_stat[i][8] == 0) {
										eyofs_y -= BlockSiz;
									} else if (play_stat[i][8] > 0) {
										eyofs_y -= BlockSiz >> 1;
										eyofs_x += BlockSiz >> 1;
									} else {
										eyofs_y -= BlockSiz >> 1;
										eyofs_x -= BlockSiz >> 1;
									}
									break;
								case 1:
									if (play_stat[i][8] == 0) {
										eyofs_x += BlockSiz;
									} else if (play_stat[i][8] > 0) {
										eyofs_y += BlockSiz >> 1;
										eyofs_x += BlockSiz >> 1;
									} else {
										eyofs_y -= BlockSiz >> 1;
										eyofs_x += BlockSiz >> 1;
									}
									break;
								case 2:
									if (play_stat[i][8] == 0) {
										eyofs_y += BlockSiz;
									} else if (play_stat[i][8] > 0) {
										eyofs_x -= BlockSiz >> 1;
										eyofs_y += BlockSiz >> 1;
									} else {
										eyofs_x += BlockSiz >> 1;
										eyofs_y += BlockSiz >> 1;
									}
									break;
								case 3:
									if (play_stat[i][8] == 0) {
										eyofs_x -= BlockSiz;
									} else if (play_stat[i][8] > 0) {
										eyofs_y -= BlockSiz >> 1;
										eyofs_x -= BlockSiz >> 1;
									} else {
										eyofs_y += BlockSiz >> 1;
										eyofs_x -= BlockSiz >> 1;
									}
									break;
								default:
									break;
							}

							setClip(eyofs_x, eyofs_y, BlockSiz, BlockSiz);
							drawImage(iGem[play_stat[i][33] - 1], eyofs_x, eyofs_y);
						}

						setClip(0, 0, nWidth, nHeight);
					}

					int ntx = FramePosTbl2[i][GameMapType][2];
					int nty = FramePosTbl2[i][GameMapType][3];

					if (play_stat[i][15] == 0) {
						if (play_stat[i][36] >= 7) {
							setClip(ntx, nty, 16, 16);
							drawImage(iGem[play_stat[i][36] - 1], ntx - ((mode2time / 3 % 4) * 16), nty);

							setClip(ntx, nty - 16, 16, 16);
							drawImage(iGem[play_stat[i][37] - 1], ntx - ((mode2time / 3 % 4) * 16), nty - 16);

							setClip(ntx, nty - 16 * 2, 16, 16);
							drawImage(iGem[play_stat[i][38] - 1], ntx - ((mode2time / 3 % 4) * 16), nty - 16 * 2);
						} else {
							setClip(ntx, nty, 16, 16);
							drawImage(iGem[play_stat[i][36] - 1], ntx, nty);

							setClip(ntx, nty - 16, 16, 16);
							drawImage(iGem[play_stat[i][37] - 1], ntx, nty - 16);

							setClip(ntx, nty - 16 * 2, 16, 16);
							drawImage(iGem[play_stat[i][38] - 1], ntx, nty - 16 * 2);
						}

						if (player_num == 2) {
							setClip(0, 0, nWidth, nHeight);

							int btx, bty;
							btx = FramePosTbl2[i][GameMapType][4];
							bty = FramePosTbl2[i][GameMapType][5] - 14;

							int gcol0 = 0xff0000;
							int gcol1 = 0xcf0000;
							int gcol2 = 0x8f0000;

							int GAGEHEI;
							// Gauge height in pixels from 0 to 50: (500 - value) * 50 / 500. For
							// example, a value of 250 draws 25 pixels.
							if ((play_stat[i][1] & 0x1000) != 0) {
								GAGEHEI = (500 - play_stat[i][108]) * 50 / 500;
							} else {
								GAGEHEI = (500 - play_stat[i][28]) * 50 / 500;
							}

							if ((play_stat[i][1] & 0x2000) != 0) {
								if (((mode2time / 3) & 1) == 0) {
									setColor((0xffffff));
								} else {
									setColor((gcol0));
								}
								fillRect(btx, bty + 50 - GAGEHEI, 5, GAGEHEI);
							} else {
								setColor(gcol2);
								fillRect(btx, bty + 50 - GAGEHEI, 1, GAGEHEI);
								fillRect(btx + 4, bty + 50 - GAGEHEI, 1, GAGEHEI);

								setColor(gcol1);
								fillRect(btx + 2, bty + 50 - GAGEHEI, 1, GAGEHEI);
								fillRect(btx + 3, bty + 50 - GAGEHEI, 1, GAGEHEI);

								setColor(gcol0);
								fillRect(btx + 1, bty + 50 - GAGEHEI, 1, GAGEHEI);
							}
						}
					} else {
						if (i == 0) {
							setClip(ntx + 16, nty + 8, 8, 16);
							drawImage(iGem[14], ntx + 16 - ((play_stat[i][40] - 1) * 16), nty + 8);

							setClip(ntx + 16, nty + 8 - 16, 8, 16);
							drawImage(iGem[14], ntx + 16 - ((play_stat[i][41] - 1) * 16), nty + 8 - 16);
						} else {
							setClip(ntx - 8, nty + 8, 8, 16);
							drawImage(iGem[14], ntx - 16 - ((play_stat[i][40] - 1) * 16), nty + 8);

							setClip(ntx - 8, nty + 8 - 16, 8, 16);
							drawImage(iGem[14], ntx - 16 - ((play_stat[i][41] - 1) * 16), nty + 8 - 16);
						}

						setClip(ntx, nty, 16, 16);
						drawImage(iGem[14], ntx - (play_stat[i][36] - 1) * 16, nty);

						setClip(ntx, nty - 16, 16, 16);
						drawImage(iGem[14], ntx - (play_stat[i][37] - 1) * 16, nty - 16);
					}

					if (GameSelectType == 1) {
						if (player_num == 2) {
							// pending garbage shown above the field
							int onx = DrawX;
							int ony = DrawY - 16;
							int on_obj_cnt = 0;

							if ((play_stat[i][1] & 0x200) != 0 && play_stat[i][106] < 32) {
								on_obj_cnt = play_stat[i][75];
							}

							// The icons show this player's pending garbage plus what the opponent
							// is still sending, minus what this player is sending out.
							int enemy_cnt = play_stat[(i + 1) & 1][65] - play_stat[(i + 1) & 1][75]
									- (play_stat[(i + 1) & 1][64] + play_stat[(i + 1) & 1][78]);

							if (enemy_cnt < 0) {
								enemy_cnt = 0;
							}

							int play_obj_cnt = play_stat[i][64] + play_stat[i][78] - (play_stat[i][65] - on_obj_cnt) + enemy_cnt;

							// At most 6 icons are shown, each using the largest unit that fits:
							// 720, 360, 180, 90, 30, 6 or 1. For example, 80 gives 30, 30, 6, 6,
							// 6, 1, and the last 1 is not shown.
							for (int obj = 0; obj < 6 && play_obj_cnt > 0; obj++) {
								int aniof;
								if (play_obj_cnt >= 720) {
									aniof = 6 * 16;
									play_obj_cnt -= 720;
								} else if (play_obj_cnt >= 360) {
									aniof = 5 * 16;
									play_obj_cnt -= 360;
								} else if (play_obj_cnt >= 180) {
									aniof = 4 * 16;
									play_obj_cnt -= 180;
								} else if (play_obj_cnt >= 90) {
									aniof = 3 * 16;
									play_obj_cnt -= 90;
								} else if (play_obj_cnt >= 30) {
									aniof = 2 * 16;
									play_obj_cnt -= 30;
								} else if (play_obj_cnt >= 6) {
									aniof = 1 * 16;
									play_obj_cnt -= 6;
								} else {
									aniof = 0 * 16;
									play_obj_cnt--;
								}

								setClip(onx, ony, BlockSiz, BlockSiz);
								drawImage(iGem[13], onx - aniof, ony);

								onx += 16;
							}
						} else {
							int tseosd = 180 + KabanStat[2];
							int[][] tseos = {{1, 0},
							 {2, 1},
							 {3, 3},
							 {2, 6},
							 {2, 8},
							 {2, 10}};

							// KabanStat[0] is the animation state, [1] the sub-frame counter, [5]
							// the loop counter and [2] a horizontal offset kept between -15 and
							// 15. tseos gives each state's length and its first frame.
							int setanmachine = tseos[KabanStat[0]][1] + (KabanStat[1] >> 2);
							setClip(tseosd, 47, 32, 32);
							drawImage(nImg[23], tseosd - (setanmachine & 0x3) * 32, 47 - (setanmachine >> 2) * 32);

							KabanStat[1]++;
							if (tseos[KabanStat[0]][0] <= (KabanStat[1] >> 2)) {
								KabanStat[1] = 0;
								KabanStat[5]++;
							}

							switch (KabanStat[0]) {
								case 0:
									if (KabanStat[5] >= 10 && rand(10) == 1) {
										KabanStat[0] = rand(6);
										KabanStat[1] = 0;
										KabanStat[5] = 0;
									}
									break;
								case 1:
									if (KabanStat[5] > 5) {
										KabanStat[0] = 0;
									}
									break;
								case 2:
									if (KabanStat[5] >= 1) {
										KabanStat[0] = 0;
									}
									break;
								case 3:
									if (KabanStat[2] < +15) {
										KabanStat[2]++;
									}
									if (KabanStat[5] >= 3 && rand(30) == 1) {
										KabanStat[0] = 0;
									}
									break;
								case 4:
									if (KabanStat[2] > -15) {
										KabanStat[2]--;
									}
									if (KabanStat[5] >= 3 && rand(30) == 1) {
										KabanStat[0] = 0;
									}
									break;
								case 5:
									if (KabanStat[5] > 1) {
										KabanStat[0] = 0;
									}
									break;
								default:
									break;
							}
						}
					} else if (GameMapType == 0) {
						setClip(0, 0, nWidth, nHeight);
						drawImage(nImg[24 + columns_endless_image_index], 180, 50);

						if ((((play_stat[i][14] - play_stat[i][100] * 5) / 2) % 5) == 0
								|| (((play_stat[i][14] - play_stat[i][100] * 5) / 2) % 5) == 4) {
							if (simg_anm >= 6) {
								simg_anm = 0;
								simg_x = 180 + rand(nImg[24 + columns_endless_image_index].getWidth());
								simg_y = 50 + rand(nImg[24 + columns_endless_image_index].getHeight());
							} else {
								setClip(simg_x, simg_y, 12, 12);
								drawImage(iGem[11], simg_x - 32, simg_y - 12 * simg_anm);
								simg_anm++;
							}
						}
					}
					int tounanHwithMagic = 1;

					setClip(0, 0, nWidth, nHeight);

					if (GameSelectType == 0) {
						if (player_num == 1) {
							int iX = 0;
							int chk0 = feFont.getLineWidth(3, "00000000 ");
							int chk3 = feFont.getLineWidth(3, "00000000 ");
							int chk = feFont.getLineWidth(3, " ");

							// The score texts are formatted again only when the shown score
							// changed, or while it is 0.
							if (play_stat[i][113] != play_stat[i][12] || play_stat[i][12] == 0) {
								format_score(play_stat[i][12], 8);
								formatted_scores[0] = formated_score;

								format_score(play_stat[i][14], 3);
								formatted_scores[1] = formated_score;

								format_score(play_stat[i][20], 6);
								formatted_scores[2] = formated_score;

								format_score(play_stat[i][26], 6);
								formatted_scores[3] = formated_score;

								play_stat[i][113] = play_stat[i][12];
							}

							setColor(0x2F1E12);
							fillRect(198 + chk / 2 - chk0, 148, chk0, feFont.getFontHeight(3));
							feFont.drawFont(3, formatted_scores[0], 198, 148, 4);

							setColor(0x2F1E12);
							fillRect(198 + chk / 2 - chk0, 189, chk0, feFont.getFontHeight(3));
							feFont.drawFont(3, formatted_scores[1], 198, 189, 4);

							setColor(0x2F1E12);
							fillRect(198 + chk / 2 - chk0, 230, chk0, feFont.getFontHeight(3));
							feFont.drawFont(3, formatted_scores[2], 198, 230, 4);

							setColor(0x2F1E12);
							fillRect(170 + chk / 2 - chk3 + 2 * chk, 99, chk3 - 2 * chk, feFont.getFontHeight(3));
							feFont.drawFont(3, formatted_scores[3], 170, 99, 4);
						}
					} else {

						if (player_num == 1) {

							if (play_stat[i][113] != play_stat[i][12] || play_stat[i][12] == 0) {
								format_score(play_stat[i][12], 8);
								formatted_scores[0] = formated_score;

								format_score(play_stat[i][26], 6);
								formatted_scores[1] = formated_score;

								format_score(play_stat[i][20], 6);
								formatted_scores[2] = formated_score;

								format_score(play_stat[i][30], 3);
								formatted_scores[3] = formated_score;

								play_stat[i][113] = play_stat[i][12];
							}

							feFont.drawFont(0, formatted_scores[0], 228, 226, 4);
							feFont.drawFont(0, formatted_scores[1], 228, 187, 4);
							feFont.drawFont(0, formatted_scores[2], 180, 148, 4);
							feFont.drawFont(0, formatted_scores[3], 228, 148, 4);

						}
						if ((play_stat[i][1] & 0x8000) == 0 && play_stat[i][13] >= 2 && mode2 == 48) {
							feFont.setDrawWidth(96);
							if (player_num == 2) {
								if (i == 0) {
									feFont.drawFont(1, play_stat[i][13] + " " + sText[93], 52, nHeight / 2, 0x80 | 0x20);
								} else {
									feFont.drawFont(1, play_stat[i][13] + " " + sText[93], 188, nHeight / 2, 0x80 | 0x20);
								}
							} else {
								feFont.drawFont(tounanHwithMagic, play_stat[i][13] + " " + sText[93], 58, nHeight / 2, 0x80 | 0x20);
							}
						}
					}

					setClip(0, 0, nWidth, nHeight);
					if ((play_stat[i][1] & 0x8000) != 0 && GameSelectType == 1) {
						if (player_num == 2) {
							feFont.setDrawWidth(96);

							if (i == 0) {
								feFont.drawFont(1, "" + sText[88], 50, nHeight / 2, 0x80 | 0x20);
							} else {
								feFont.drawFont(1, "" + sText[88], 188, nHeight / 2, 0x80 | 0x20);
							}
						} else {
							feFont.setDrawWidth(96);
							feFont.drawFont(tounanHwithMagic, "" + sText[88], 60, nHeight / 2, 0x80 | 0x20);
						}
					}
				}

				if (GameSelectType == 0 && player_num == 2) {
					for (int j = 0; j < 2; j++) {
						if ((play_stat[j][1] & 0x200) != 0) {
							int eyofs_x = FramePosTbl2[j][GameMapType][0];
							int eyofs_y = FramePosTbl2[j][GameMapType][1];

							play_stat[j][106] += 3;

							// The cleared gems fly to the gauge in 32 units. Up to 53 units the
							// gauge flash plays. After that bits 0x2000 and 0x200 are cleared and
							// the timer resets.
							if (play_stat[j][106] <= 32) {
								for (int k = 0; k < play_stat[j][22]; k++) {
									int FX = eyofs_x + (clr_map2[j][k * 2 + 1] % 16 - 1) * BlockSiz;
									int FY = eyofs_y + (clr_map2[j][k * 2 + 1] / 16) * BlockSiz;

									int FX2 = FX + ((FramePosTbl2[j][GameMapType][4] - 16) - FX) * play_stat[j][106] / 32;
									int FY2 = FY + ((FramePosTbl2[j][GameMapType][5] + Cos(90 * play_stat[j][106] / 32)) - FY) * play_stat[j][106] / 32;

									setClip(FX2, FY2, 16, 16);
									drawImage(iGem[15], FX2 - (play_stat[j][106] / 3 % 5) * 16, FY2);
								}
							} else if (play_stat[j][106] <= 32 + 21) {
								play_stat[j][1] &= ~0x1000;
								play_stat[j][1] |= 0x2000;

								int GAGEHEI = 0;
								if ((play_stat[j][1] & 0x1000) != 0) {
									GAGEHEI = (500 - play_stat[j][108]) * 50 / 500;
								} else {
									GAGEHEI = (500 - play_stat[j][28]) * 50 / 500;
								}

								int btx = FramePosTbl2[j][GameMapType][4] - 12;
								int bty = FramePosTbl2[j][GameMapType][5] + 50 - (GAGEHEI + 16);

								setClip(btx, bty, 32, 32);
								drawImage(iGem[12], btx - ((play_stat[j][106] - 32) / 3) * 32, bty);
							} else {
								play_stat[j][1] &= ~0x2000;
								play_stat[j][1] &= ~0x200;

								play_stat[j][106] = 0;
							}
						}
					}
				} else if (GameSelectType == 1 && player_num == 2) {
					for (int j = 0; j < 2; j++) {
						if ((play_stat[j][1] & 0x200) != 0) {
							int eyofs_x = FramePosTbl2[j][GameMapType][0];
							int eyofs_y = FramePosTbl2[j][GameMapType][1];

							play_stat[j][106] += 3;

							// Variant 0 (slot 66) hands the gems to the other field and lasts 64
							// units. The other variants clear the shown amount in slot 75 after 32
							// units.
							if (play_stat[j][66] == 0) {
								if (play_stat[j][106] == 64) {
									play_stat[j][75] = 0;
								}
							} else if (play_stat[j][106] == 32) {
								play_stat[j][75] = 0;
							}

							if (play_stat[j][66] <= 1) {

								if (play_stat[j][106] <= 32) {
									for (int k = 0; k < play_stat[j][22]; k++) {
										int FX = eyofs_x + (clr_map2[j][k * 2 + 1] % 16 - 1) * BlockSiz;
										int FY = eyofs_y + (clr_map2[j][k * 2 + 1] / 16) * BlockSiz;

										int FX2 = FX + ((FramePosTbl2[j][GameMapType][0] + 42) - FX) * play_stat[j][106] / 32;
										int FY2 = FY + ((FramePosTbl2[(j + 1) & 1][GameMapType][1] + Cos((90 * play_stat[j][106] / 32)) * 2) - FY) * play_stat[j][106] / 32;

										setClip(FX2, FY2, BlockSiz, BlockSiz);
										drawImage(iGem[15], FX2 - (play_stat[j][106] / 3 % 5) * 16, FY2);
									}
								} else if (play_stat[j][106] <= 64) {

									int btx = FramePosTbl2[j][GameMapType][0] + 42;
									int bty = FramePosTbl2[j][GameMapType][1] - 16;

									setClip(btx, bty, 32, 32);
									drawImage(iGem[12], btx - ((play_stat[j][106] - 32) / 3) * 32, bty);

									if (play_stat[j][66] == 0) {
										int K = play_stat[j][106] - 32;

										for (int k = 0; k < play_stat[j][22]; k++) {
											int FX = eyofs_x + 42;
											int FY = eyofs_y;

											int FX2 = FX + ((FramePosTbl2[(j + 1) & 1][GameMapType][0] + 42) - FX) * K / 32;
											int FY2 = FY + ((FramePosTbl2[(j + 1) & 1][GameMapType][1] + Cos(90 * K / 32) * 2) - FY) / 32;

											setClip(FX2, FY2, BlockSiz, BlockSiz);
											drawImage(iGem[15], FX2 - (play_stat[j][106] / 3 % 5) * 16, FY2);
										}
									}

									setClip(0, 0, nWidth, nHeight);
									feFont.drawFont(1, sText[87], nWidth / 2, eyofs_y + 60, 8);

								} else if (play_stat[j][106] <= 32 + 64) {
									if (play_stat[j][66] == 0) {
										int btx = FramePosTbl2[(j + 1) & 1][GameMapType][0] + 42;
										int bty = FramePosTbl2[(j + 1) & 1][GameMapType][1] - 16;

										setClip(btx, bty, 32, 32);
										drawImage(iGem[12], btx - ((play_stat[j][106] - 32 * 2) / 3) * 32, bty);
									} else {
										play_stat[j][1] &= ~0x200;
										play_stat[j][106] = 0;
									}
								} else {
									play_stat[j][1] &= ~0x200;

									play_stat[j][106] = 0;
								}
							} else if (play_stat[j][106] <= 32) {
								for (int k = 0; k < play_stat[j][22]; k++) {
									int FX = eyofs_x + (clr_map2[j][k * 2 + 1] % 16 - 1) * BlockSiz;
									int FY = eyofs_y + (clr_map2[j][k * 2 + 1] / 16) * BlockSiz;

									int FX2 = FX + ((FramePosTbl2[(j + 1) & 1][GameMapType][0] + 42) - FX) * play_stat[j][106] / 32;
									int FY2 = FY + ((FramePosTbl2[(j + 1) & 1][GameMapType][1] + Cos((90 * play_stat[j][106] / 32)) * 2) - FY) * play_stat[j][106] / 32;

									setClip(FX2, FY2, BlockSiz, BlockSiz);
									drawImage(iGem[15], FX2 - (play_stat[j][106] / 3 % 5) * 16, FY2);
								}
							} else if (play_stat[j][106] <= 32 * 2) {
								int btx = FramePosTbl2[(j + 1) & 1][GameMapType][0] + 42;
								int bty = FramePosTbl2[(j + 1) & 1][GameMapType][1] - 16;

								setClip(btx, bty, 32, 32);
								drawImage(iGem[12], btx - ((play_stat[j][106] - 32 * 1) / 3) * 32, bty);
							} else {
								play_stat[j][1] &= ~0x200;

								play_stat[j][106] = 0;
							}
						}
					}
				}
			} else if (game_pause) {
				if (GameMapType == 0) {
					drawImage(nImg[24 + columns_endless_image_index], 180, 50);
				}
				setColor(0 & 0xFFFFFF);
				for (int y = 0; y < nAreaHeight; y += 2) {
					fillRect(0, y, nWidth, 1);
				}

				int fontSiz0 = 2;
				if (GameSelectType == 0) {
					fontSiz0 = 4;
				}
				int chk0 = feFont.getTextWidth(fontSiz0, sText[96]);

				int ofs = 0, iMsgFrame = 12;
				int drawy0 = 40 + feFont.getFontHeight(fontSiz0) + iMsgFrame + 10;

				drawWinG(nWidth / 2 - chk0 / 2, 40, chk0, feFont.getFontHeight(fontSiz0) + iMsgFrame);

				// the pause title is drawn into an image and shown as a wave
				Image img;
				// The pause title is drawn into its own image. It is then copied in 14 vertical
				// strips, each moved by a sine value, so it waves.
				img = Image.createImage(feFont.getTextWidth(fontSiz0, sText[96]), feFont.getFontHeight(fontSiz0));
				Graphics g = img.getGraphics();
				if (GameSelectType == 0) {
					g.setColor(0x410000);
				} else {
					g.setColor(0xff9c46);
				}
				g.fillRect(0, 0, chk0, feFont.getFontHeight(fontSiz0));
				feFont.setGraphics(g);
				feFont.drawFont(fontSiz0, sText[96], 0, 0, 2);
				feFont.setGraphics(gx);

				final int maxstep = 14;
				for (int i = 0; i < img.getWidth(); i += img.getWidth() / maxstep) {
					int iX = Sin(((mode2time + i) * 3) % 360) / 20;
					setClip(nWidth / 2 + i - img.getWidth() / 2, 40 + iX + iMsgFrame / 2 - 2, img.getWidth() / maxstep, img.getHeight());
					drawImage(img, nWidth / 2 - img.getWidth() / 2, 40 + iX + iMsgFrame / 2 - 2);
				}
				setClip(0, 0, nWidth, nHeight);

				String[] sBgm = {sText[24], sText[25]};
				String iselbgm = sText[24];
				if (!spSound.bSound) {
					iselbgm = sText[25];
				}
				int iLen = feFont.getTextWidth(0, sText[5]);

				if (iLen < feFont.getTextWidth(0, sText[4])) {
					iLen = feFont.getTextWidth(0, sText[4]);
				}
				if (iLen < feFont.getTextWidth(0, sText[53] + " <" + iselbgm + ">")) {
					iLen = feFont.getTextWidth(0, sText[53] + " <" + iselbgm + ">");
				}
				// SaveData[2] indexes sBgm, so it must stay 0 or 1.
				if (iLen < feFont.getTextWidth(0, sText[54] + " <" + (sBgm[SaveData[2]]) + ">")) {
					iLen = feFont.getTextWidth(0, sText[54] + " <" + (sBgm[SaveData[2]]) + ">");
				}

				int iselectH = feFont.getFontHeight(0) * 4;
				// The menu is centred vertically, but never higher than just below the title
				// window.
				int selmsgoriy = (nHeight / 2 - iselectH / 2);
				if (selmsgoriy < drawy0) {
					selmsgoriy = drawy0;
				}

				drawWinG((nWidth - iLen - 48) / 2, selmsgoriy, iLen + 48, iselectH);
				ofs = 0;

				if (GameSelectType == 0) {
					ofs = 5;
				}

				int drawx0 = (nWidth - iLen >> 1) - 16 - 4;
				int drawx1 = (nWidth + iLen >> 1) + 4;

				setClip(drawx0, selmsgoriy + iselectH / 4 * subCur, 16, 16);
				drawImage(iGem[ofs], drawx0, selmsgoriy + iselectH / 4 * subCur);

				setClip(drawx1, selmsgoriy + iselectH / 4 * subCur, 16, 16);
				drawImage(iGem[ofs], drawx1, selmsgoriy + iselectH / 4 * subCur);

				setClip(0, 0, nWidth, nHeight);

				setColor(0xffffff & 0xFFFFFF);
				feFont.drawFont(0, sText[53] + " <" + iselbgm + ">", nWidth / 2, selmsgoriy + iselectH / 4 * 0, 8);
				feFont.drawFont(0, sText[54] + " <" + (sBgm[SaveData[2]]) + ">", nWidth / 2, selmsgoriy + iselectH / 4 * 1, 8);
				feFont.drawFont(0, sText[5], nWidth / 2, selmsgoriy + iselectH / 4 * 2, 8);
				feFont.drawFont(0, sText[4], nWidth / 2, selmsgoriy + iselectH / 4 * 3, 8);
			}

			int drawy0 = 2;
			if (game_msg != 0) {
				switch (game_msg) {
					case 1: {
						if (GameMapType == 0) {
							int dtx = FramePosTbl2[0][GameMapType][0] + 48;
							feFont.drawFont(4, sText[100], dtx, nHeight / 2, 8 | 0x20);
						} else {
							if (GameSelectType == 0) {
								setColor(0);
								int offs = feFont.getFontHeight(4) + feFont.getFontHeight(4) / 2;
								fillRect(0, nHeight / 2 - offs / 2, nWidth, 0 + offs + 1);
								setClip(0, nHeight / 2 - offs / 2, nWidth, 0 + offs + 1);
								feFont.drawFont(4, sText[100], nWidth / 2, nHeight / 2, 8 | 0x20);
							} else {
								int xx = nWidth / 2;
								if (GameMapType == 3) {
									feFont.setDrawWidth(96);
									xx = 58;
									drawy0 = 1;
								}
								feFont.drawFont(drawy0, sText[100], xx, nHeight / 2, 8 | 0x20);

							}
						}
						break;
					}
					case 2: {

						int rainbow = 2;
						if (GameSelectType == 0) {
							rainbow = 4;
						}

						if (GameMapType == 0) {
							feFont.setDrawWidth(96);
							feFont.drawFont(4, sText[101], FramePosTbl2[0][GameMapType][0] + 48, nHeight / 2, 0x80 | 0x20);
						} else {
							if (GameSelectType == 0) {
								setColor(0);

								int offs;
								// In the last 20 units before play starts, the black bar shrinks,
								// reaching 0 at 180.
								if (mode2time >= 180 - 20) {
									offs = (180 - mode2time) * 2;
								} else {
									offs = feFont.getFontHeight(4) + feFont.getFontHeight(4) / 2;
								}

								fillRect(0, nHeight / 2 - offs / 2, nWidth, 0 + offs + 1);
								setClip(0, nHeight / 2 - offs / 2, nWidth, 0 + offs + 1);
								feFont.drawFont(4, sText[101], nWidth / 2, nHeight / 2, 0x80 | 0x20);
							} else {
								int xx = nWidth / 2;
								if (GameMapType == 3) {
									feFont.setDrawWidth(96);
									xx = 58;
									drawy0 = 1;
								}
								feFont.drawFont(drawy0, sText[101], xx, nHeight / 2, 0x80 | 0x20);
							}
						}

						break;
					}
					case 5: {
						if (GameSelectType == 0) {
							String[] special = {"0", "20000", "50000"};
							String[] sObLv = {"0", "5", "10"};
							int width = feFont.getTextWidth(3, sText[49] + " + " + special[2]);
							int width0 = feFont.getTextWidth(3, sText[13]);

							if (feFont.getTextWidth(3, sText[13]) < feFont.getTextWidth(3, sText[14])) {
								width0 = feFont.getTextWidth(3, sText[14]);
							}
							if (width0 < feFont.getTextWidth(3, sText[15])) {
								width0 = feFont.getTextWidth(3, sText[15]);
							}

							if (width0 + 2 * iGem[5].getWidth() / 4 > width) {
								width = width0 + 2 * iGem[5].getWidth() / 4;
							}

							if (108 > width) {
								width = 108;
							}

							int offs_x = (width / 2 - width0 / 2 - iGem[5].getWidth() / 4) / 2;

							int ich = feFont.getFontHeight(3) * 3 + nImg[17].getHeight();
							if (96 > ich) {
								ich = 96;
							}
							int mess_h = feFont.getFontHeight(3) * 2 + nImg[17].getHeight();
							if (40 > mess_h) {
								mess_h = 40;
							}
							int ScreenOfsX = nWidth / 2 - width / 2;
							int ScreenOfsY = (nHeight - (ich + mess_h + 16)) / 2;

							drawWinG(ScreenOfsX, ScreenOfsY, width, ich);

							setClip(ScreenOfsX + offs_x,
											ScreenOfsY + subCur * ich / 3 + nImg[17].getHeight() / 2 - iGem[5].getHeight() / 2,
											iGem[5].getHeight(),
											iGem[5].getHeight());

							drawImage(iGem[5],
												ScreenOfsX + offs_x,
												ScreenOfsY + subCur * ich / 3 + nImg[17].getHeight() / 2 - iGem[5].getHeight() / 2);

							setClip(ScreenOfsX + width - offs_x - iGem[5].getWidth() / 4,
											ScreenOfsY + subCur * ich / 3 + nImg[17].getHeight() / 2 - iGem[5].getHeight() / 2,
											iGem[5].getHeight(),
											iGem[5].getHeight());

							drawImage(iGem[5],
												ScreenOfsX + width - offs_x - iGem[5].getWidth() / 4,
												ScreenOfsY + subCur * ich / 3 + nImg[17].getHeight() / 2 - iGem[5].getHeight() / 2);

							setClip(0, 0, nWidth, nHeight);
							feFont.drawFont(3, sText[13], nWidth / 2, ScreenOfsY + nImg[17].getHeight() / 2, 40);
							feFont.drawFont(3, sText[14], nWidth / 2, ScreenOfsY + ich / 3 + nImg[17].getHeight() / 2, 40);
							feFont.drawFont(3, sText[15], nWidth / 2, ScreenOfsY + 2 * ich / 3 + nImg[17].getHeight() / 2, 40);

							drawWinG(ScreenOfsX, ScreenOfsY + ich + 16, width, mess_h);

							feFont.drawFont(3, sText[49] + " + " + special[(subCur)], nWidth / 2, ScreenOfsY + ich + 16 + nImg[17].getHeight() / 2, 40);

							feFont.drawFont(3, sText[52] + " " + sObLv[(subCur)], nWidth / 2, ScreenOfsY + ich + 16 + nImg[17].getHeight() / 2 + mess_h / 2, 40);
						} else {
							String[] special = {"3", "4", "5"};

							int mess_h, width;
							String titl = sText[16];
							String endl = sText[18];
							width = 220;
							mess_h = 3 * feFont.getFontHeight(1) + nImg[21].getHeight();

							if (104 > mess_h) {
								mess_h = 104;
							}
							int opih = feFont.getFontHeight(1) + nImg[21].getHeight();
							if (10 > opih) {
								opih = 10;
							}
							int ScreenOfsY = (nHeight - (mess_h + opih + 16)) / 2;
							int ScreenOfsX = nWidth / 2 - width / 2;

							drawWinG(ScreenOfsX, ScreenOfsY, width, mess_h);

							drawImage(nImg[29],
												ScreenOfsX + width - nImg[29].getWidth(),
												ScreenOfsY + subCur * mess_h / 3 + nImg[29].getHeight() / 2);

							feFont.drawFont(1, titl, nWidth / 2, ScreenOfsY + nImg[21].getHeight() / 2, 8);
							feFont.drawFont(1, sText[17], nWidth / 2, ScreenOfsY + mess_h / 3 + nImg[21].getHeight() / 2, 8);
							feFont.drawFont(1, endl, nWidth / 2, ScreenOfsY + 2 * mess_h / 3 + nImg[21].getHeight() / 2, 8);

							drawWinG(ScreenOfsX, ScreenOfsY + mess_h + 16, width, opih);
							feFont.drawFont(1, sText[19] + " " + special[(subCur)], nWidth / 2, ScreenOfsY + mess_h + 16 + opih / 2, 40);
						}
						break;
					}
					case 6: {
						if (GameSelectType == 0) {
							setColor(0);

							int offs;
							// The stage banner bar grows during the first 20 units, then keeps its
							// full height.
							if (mode2time < 20) {
								offs = mode2time * 2;
							} else {
								offs = feFont.getFontHeight(4) + feFont.getFontHeight(4) / 2;
							}
							fillRect(0, nHeight / 2 - offs / 2, nWidth, 0 + offs + 1);
							setClip(0, nHeight / 2 - offs / 2, nWidth, 0 + offs + 1);

							feFont.drawFont(4, sText[23] + " " + (GameStageNo + 1), nWidth / 2, nHeight / 2, 0x80 | 0x20);
						} else {
							feFont.drawFont(drawy0, sText[23] + " " + (GameStageNo + 1), nWidth / 2, nHeight / 2, 0x80 | 0x20);
						}
						break;
					}
					case 3:
					case 8:
					case 9:
					case 11:
						if (GameSelectType == 1) {
							if (player_num == 2) {
								for (int i = 0; i < 2; i++) {
									int eyofs_x = FramePosTbl2[i][GameMapType][0];

									int eyofs_y;
									if ((play_stat[i][1] & 0x4) != 0) {
										if (mode2 == 10) {
											eyofs_y = 80;
										} else {
											// The result image slides up by mode2time and stops at
											// y = 80.
											eyofs_y = nHeight - 80 - mode2time;
										}

										if (eyofs_y < 80) {
											eyofs_y = 80;
										}
									} else {
										eyofs_y = 80;

										// fireworks for the winner
										if ((mode2time % 60) < 3) {
											hanabi_no = rand(5);
											hanabi_x = rand(90);
											hanabi_y = rand(120);
										}

										for (int h = 0; h < 16; h++) {
											int tm = mode2time % 60;
											int hx = eyofs_x + hanabi_x + Sin(h * 22) * tm / 3 / 60;
											int hy = eyofs_y + hanabi_y + Cos(h * 22) * tm / 3 / 60 - Sin(((mode2time % 60) * 4)) / 10;
											setClip(hx, hy, 16, 16);
											drawImage(iGem[6 + ((hanabi_no + h) % 5)], hx - 16 * 6, hy);
										}
									}

									setClip(0, 0, nWidth, nHeight);

									if ((play_stat[i][1] & 0x4) != 0) {
										drawImageC(nImg[11], eyofs_x + (MapWTBL[GameMapType] * 16) / 2, eyofs_y);
									} else {
										drawImageC(nImg[10], eyofs_x + (MapWTBL[GameMapType] * 16) / 2, eyofs_y);
									}
								}
							} else {
								int eyofs_x = FramePosTbl2[0][GameMapType][0];
								int eyofs_y;

								if (mode2 == 10) {
									eyofs_y = 80;
								} else {
									eyofs_y = nHeight - 80 - mode2time;
								}

								if (eyofs_y < 80) {
									eyofs_y = 80;
								}

								drawImageC(nImg[11], eyofs_x + (MapWTBL[GameMapType] * 16) / 2, eyofs_y);
							}
						} else {
							int ofs_y = 3;

							if (player_num == 2) {
								gx.setColor(0 & 0xFFFFFF);
								gx.fillRect(
										FramePosTbl2[0][GameMapType][0],
										59 - feFont.getFontHeight(ofs_y),
										MapWTBL[GameMapType] * 16,
										feFont.getFontHeight(ofs_y));

								gx.fillRect(FramePosTbl2[1][GameMapType][0],
												59 - feFont.getFontHeight(ofs_y),
												MapWTBL[GameMapType] * 16,
												feFont.getFontHeight(ofs_y));

								if ((play_stat[0][1] & 4) != 0) {
									feFont.drawFont(ofs_y, sText[106], FramePosTbl2[0][GameMapType][0] + ((MapWTBL[GameMapType] * 16) / 2), 59, 8 | 0x40);
									feFont.drawFont(ofs_y, sText[105], FramePosTbl2[1][GameMapType][0] + ((MapWTBL[GameMapType] * 16) / 2), 59, 8 | 0x40);
								} else {
									feFont.drawFont(ofs_y, sText[105], FramePosTbl2[0][GameMapType][0] + ((MapWTBL[GameMapType] * 16) / 2), 59, 8 | 0x40);
									feFont.drawFont(ofs_y, sText[106], FramePosTbl2[1][GameMapType][0] + ((MapWTBL[GameMapType] * 16) / 2), 59, 8 | 0x40);
								}
							}
						}

						setClip(0, 0, nWidth, nHeight);
						if (game_msg == 11) {
							setColor(0 & 0xFFFFFF);
							for (int y = 0; y < nAreaHeight; y += 2) {
								fillRect(0, y, nWidth, 1);
							}

							if (GameSelectType == 0) {
								feFont.drawFont(4, sText[103], nWidth / 2, nHeight / 2, 0x80 | 0x20);
							} else {
								int yy = nWidth / 2, yx = nHeight / 2;
								feFont.drawFont(drawy0, sText[103], yy, yx, 0x80 | 0x20);
							}
						} else if (game_msg == 9) {
							setColor(0 & 0xFFFFFF);
							for (int y = 0; y < nAreaHeight; y += 2) {
								fillRect(0, y, nWidth, 1);
							}

							feFont.setDrawWidth(nWidth);
							if (GameSelectType == 0) {
								feFont.drawFont(4, sText[104], nWidth / 2, nHeight / 4, 8 | 0x20);
							} else {
								int yy = nWidth / 2, yx = nHeight / 4;
								feFont.drawFont(drawy0, sText[95], yy, yx, 0x80 | 0x20);
							}

							setClip(0, 0, nWidth, nHeight);

							int iLen = feFont.getTextWidth(0, sText[28]);
							int iFntH = feFont.getFontHeight(0);
							int iChk = 0;
							if (GameSelectType == 0) {
								if (feFont.getTextWidth(4, sText[104]) > nWidth) {
									iChk = feFont.getFontHeight(4);
								}
								int iHeig = feFont.getFontHeight(4);
								if (iHeig > nHeight / 4 - iFntH * 2) {
									iChk += -(nHeight / 4 - iFntH * 2) + feFont.getFontHeight(4);
								}

								drawWinG((nWidth - iLen - 64) / 2, nHeight / 2 - (iFntH * 2) + iChk, iLen + 64, 4 * feFont.getFontHeight(0));

								int bioCurX = (nWidth - iLen - 64) / 2;
								int bioCurY = nHeight / 2 + iChk - 2 - feFont.getFontHeight(0) / 2 + (0 + subCur * (feFont.getFontHeight(0) + 4)) - iGem[5].getHeight() / 2;

								int bioCurX2 = (nWidth - iLen - 64) / 2 + iLen + 64 - iGem[5].getWidth() / 4;

								setClip(bioCurX, bioCurY, 16, 16);
								drawImage(iGem[5], bioCurX, bioCurY);
								setClip(bioCurX2, bioCurY, 16, 16);
								drawImage(iGem[5], bioCurX2, bioCurY);

								setClip(0, 0, nWidth, nHeight);
								setColor(0xffffff & 0xFFFFFF);

								feFont.drawFont(0, sText[28], nWidth / 2, nHeight / 2 - feFont.getFontHeight(0) / 2 - 2 + iChk, 8 | 0x20);
								feFont.drawFont(0, sText[4], nWidth / 2, nHeight / 2 + feFont.getFontHeight(0) / 2 + 2 + iChk, 8 | 0x20);
							} else {
								int xx = 0;
								if (feFont.getTextWidth(drawy0, sText[95]) > nWidth) {
									iChk = feFont.getFontHeight(drawy0);
								}
								drawWinG((nWidth - iLen - 64) / 2, nHeight / 2 - (iFntH * 2) + iChk, iLen + 64, 4 * feFont.getFontHeight(0));

								int bioCurX = (nWidth - iLen - 64) / 2;
								int bioCurY = nHeight / 2 - feFont.getFontHeight(0) - 2 - iGem[xx].getHeight() / 2 + ((0 + subCur * (feFont.getFontHeight(0) + feFont.getFontHeight(0) / 2)) + 4) + iChk;
								int bioCurX2 = (nWidth - iLen - 64) / 2 + iLen + 16 * 3;

								setClip(bioCurX, bioCurY, 16, 16);
								drawImage(iGem[xx], bioCurX, bioCurY);
								setClip(bioCurX2, bioCurY, 16, 16);
								drawImage(iGem[xx], bioCurX2, bioCurY);

								setClip(0, 0, nWidth, nHeight);
								setColor(0xffffff & 0xFFFFFF);

								feFont.drawFont(0, sText[28], nWidth / 2, nHeight / 2 - feFont.getFontHeight(0) / 2 - 2 + iChk, 8 | 0x20);
								feFont.drawFont(0, sText[4], nWidth / 2, nHeight / 2 + feFont.getFontHeight(0) / 2 + 2 + iChk, 8 | 0x20);
							}
						}
						break;
					case 12:
						drawHiScore(rank_in);
						break;
					default:
						break;
				}
			}
		}
	}

}
