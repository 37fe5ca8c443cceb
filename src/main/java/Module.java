import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Base canvas of the game.
 *
 * It runs the frame thread, turns key and pointer input into the keyTbl bit
 * mask (org_key, with per-frame now/push states), keeps the save data array
 * and wraps the Graphics drawing calls with the nFlushX/nFlushY offset.
 */
public class Module extends Canvas implements Runnable, Text 
{	
	/** ゲーム用インスタンス */
	protected pzl m_pnt;
	
	/** メインスレッド */
	protected Thread m_thread;
	
	/** ランダム */
	protected Random m_rand;
	
	/** 描画モード */
	boolean paintMode = false;
	
	/** コマンド */
	protected Command[] m_cmd;
	
	/** モード変数 */
	protected int Mode;	// 全体モード
	protected int ModeReq;	// モードリクエスト
	protected int ModeTime;	// モード時間
	
	/** サブモード変数 */
	protected int mode2; // サブモード
	protected int mode2req; // モードリクエスト
	protected int mode2time; // モード時間
	protected boolean mode2init; // mode2の強制毎回初期化
	
	/** ゲーム内モード */
	protected int GameMode;
	
	/** ピクチャ変数 */
	protected Image []nImg = new Image[64];
	protected Image []iFonts = new Image[Constants.RES_FONT.length];
	
	/** ゲームモード・プレイモード */
	protected int GameSelectType = GAME_NULL;
	protected int GamePlayMode = 0;
	
	/** セーブデータ */
	protected byte []SaveData;
	int bkGameStageNo;
	int bkGamePlayMode;
	int bkGameSelectType;
	
	/**
	 * Shared radius value, 0x10 = 16, the same as GEMSIZE.
	 */
	int r = 0x10;
	
	/** 文字列変数 */
	/* Splash Translations */
	private final static String[] STR_SPLASH_LANGUAGE =	{"English",  "Français",      "Italiano",  "Deutsch",  "Español"};
	private final static String[] STR_SPLASH_AUDIO =	{"Enable Audio?",          "Activer le son?",          "Permetta l'Audio?",         "Erlauben Sie Ton?",  "¿Permita El Sonido?"};
	private final static String[] STR_SPLASH_YES =		{"Yes",                              "Oui",                            "Sì",                           "Ja",                          "Sí"};
	private final static String[] STR_SPLASH_NO =		{"No",                              "Non",                            "No",                           "Nein",                          "No"};
	private final static String[] STR_SPLASH_SELECT =	{"SELECT",  "SÉLECT.",    "SEL.",  "AUSW.",  "SELEC."};
	private final static String[] STR_SPLASH_EXIT =		{"EXIT",     "QUITTER",       "ESCI",      "BEENDEN",    "SALIR"};
	
	boolean cheats;
	boolean isUpsell;
	String upsellURL;
	boolean isDemo;
	String demoURL;
	
	/** サウンド */
	public SoundPlayer spSound;
	public boolean soundBeforeInterruption = false;
	public boolean soundBeforeInterruption2 = false;
	
	/** システム用変数 */

	// GameSelectType用定数
	private final static int	GAME_NULL				= -1;
	private final static int	GAME_COLUMNS			=  0;
	private final static int	GAME_PUYO				=  1;

	// mode2用定数
	private final static int	MODE2_SPLASH			= 18;
	private final static int	MODE2_LANG				= 15;
	private final static int	MODE2_SOUND				= 16;
	private final static int	MODE2_PUSH_KEY			=  0;
	private final static int	MODE2_CHOOSE_GAME		=  1;
	private final static int	MODE2_COLUMNS_MENU		=  2;
	private final static int	MODE2_COLUMNS_CONTINUE	=  3;
	private final static int	MODE2_PUYO_MENU			=  4;
	private final static int	MODE2_PUYO_CONTINUE		=  5;
	private final static int	MODE2_SETTINGS			=  6;
	private final static int	MODE2_ASK_RESET_DATA	=  7;
	private final static int	MODE2_HIGH_SCORE		=  8;
	private final static int	MODE2_COLUMNS_HELP		=  9;
	private final static int	MODE2_PUYO_HELP			= 10;
	private final static int	MODE2_EXIT_FROM_MENU	= 11;
	private final static int	MODE2_EXIT_FROM_TITLE	= 12;
	private final static int	MODE2_ASK_RESET_CONFIRMATION	= 13;
	private final static int	MODE2_RESET_DONE		= 14;
	private final static int 	MODE2_ABOUT				= 17;
	private final static int	MODE2_MORE_GAMES		= 19;

	
	// GameMode用定数
	private final static int	MODE2_INITIALIZE_NEW_LEVEL			= 0;
	private final static int	MODE2_INITIALIZE_NEXT_LEVEL			= 1;
	private final static int	MODE2_CLEAR_SCREEN				= 2;
	private final static int	MODE2_CHOOSE_DIFFICULTY			= 8;
	private final static int	MODE2_GAME_OVER					= 10;
	private final static int	MODE2_INIT_COUNTDOWN			= 16;
	private final static int	MODE2_GAME_COUNTDOWN			= 32;
	private final static int	MODE2_INGAME					= 48;
	private final static int	MODE2_GAME_LOOSE				= 64;
	private final static int	MODE2_GAME_WIN					= 80;
	private final static int	MODE2_NOTIFY_CURRENT_GAME_END	= 85;
	private final static int	MODE2_ENDING					= 96;
	
	private final static int 	MODE2_GET_FULL_GAME				= 101;
	
	/** フォント */
	public FontEngine feFont;
	
	static final int FONT_MENU			= 0;
	static final int FONT_PUYO_SMALL	= 1;
	static final int FONT_COL_SMALL		= 3;
	static final int FONT_PUYO_BIG		= 2;
	static final int FONT_COL_BIG		= 4;
	static final int FONT_NUMBER		= 5;
		
	/** キーイベント用変数 */
	private int softkeyXSpace = 3;
	
	private String formated_score = "";
	
	/**
	 * Bit masks indexed by action number. Index 10 maps to 0x10000 and index 17 to 0x20000, so
	 * these two entries are out of ascending order; a key's mask is its table entry, not 1 <<
	 * index.
	 */
	long keyTbl[] = {
		1L,2L,4L,8L,0x10L,0x20L,0x40L,0x80L,0x100L,0x200L,
		0x10000L,0x800L,0x400L,0x1000L,0x2000L,0x4000L,
		0x8000L,0x20000L,0x40000L,0x80000L,0x100000L,0x200000L,
	};

	/**
	 * Two-element key-state arrays, one slot per player; together with old_key, push_key is
	 * normally the newly pressed bits (now & ~old).
	 */
	protected long old_key[] = new long [2];
	protected long now_key[] = new long [2];
	protected long push_key[] = new long [2];
	protected long old_key_sys;
	protected long now_key_sys;
	protected long push_key_sys;

	long org_key = 0;
	int debug_key = 0;

	/**
	 * Action indices into keyTbl, not key codes: ACTION_UP = 13 selects mask 0x2000 and
	 * ACTION_VALIDATE = 10 selects 0x10000.
	 */
	private static final int ACTION_UP		     = 13;
	private static final int ACTION_DOWN	     = 16;
	private static final int ACTION_LEFT	     = 14;
	private static final int ACTION_RIGHT	     = 15;
	private static final int ACTION_VALIDATE     = 10;
	private static final int ACTION_PUSH2        = 12;
	private static final int ACTION_SOFT_LEFT    = 17;
	private static final int ACTION_SOFT_RIGHT   = 18;
	// Cheat actions
	private static final int ACTION_CHEAT 	     = 19;
	private static final int ACTION_MONEY_CHEAT  = 20;
	
	private static final int ACTION_OK = 21;
	private static final int ACTION_ANY_KEY = 1;
	
	boolean cmdid[] = {false, false};
	int cmdid2[] = new int[2];
	
	/** 画像用変数 */
	protected Graphics gx;
	protected int nWidth;
	protected int nHeight;
	protected int nAreaHeight;
	protected int nFlushY;
	protected int nFlushX;
	
	protected Graphics gbk; /**< 中間バッファ描画用 */
	protected int wbk;
	protected int hbk;

	static final int GEMSIZE = 16;

	/** 数学テーブル */
	protected final static int m_sintbl[] = {
			0,5,10,15,20,25,30,35,40,45,49,54,58,62,66,70,74,77,80,83,
			86,89,91,93,95,96,97,98,99,99,100,99,99,98,97,96,95,93,91,89,
			86,83,80,77,74,70,66,62,58,54,50,45,40,35,30,25,20,15,10,5,
			0,-5,-10,-15,-20,-25,-30,-35,-40,-45,-49,-54,-58,-62,-66,-70,-74,-77,-80,-83,
			-86,-89,-91,-93,-95,-96,-97,-98,-99,-99,-100,-99,-99,-98,-97,-96,-95,-93,-91,-89,
			-86,-83,-80,-77,-74,-70,-66,-62,-58,-54,-50,-45,-40,-35,-30,-25,-20,-15,-10,-5,
	};
	

	/** リソース読み込み用変数 */
	byte[] imageBuffer;
	private int oldResIdx = 0;

	/** 読み込みシーケンス変数 */
	boolean SeqWait = false;
	int SeqMode = 0;

	int LoadMax = 0;
	int LoadCnt = 0;

	
	/** モード定数 */
	private static final int MODE_NULL = 0;
	private static final int MODE_INIT = 1;
	private static final int MODE_MENU = 16;
	private static final int MODE_GAME = 32;
			
	/*
	 * セーブデータ用クラス
	 */
	DataInputStream in = null;
	InputStream ini = null;

	static final int SV_SND = 1;
	static final int SV_VIBON = 2;
	static final int SV_COL_STAGE = 3;
	static final int SV_PUYO_STAGE = 4;
	
	static final int SV_COL_SCORE = 5;
	static final int SV_PUYO_SCORE = 75;
	
	/**
	 * Save-data layout: SV_SND to SV_PUYO_STAGE are single-byte slots at offsets 1 to 4, and the
	 * two score blocks start at 5 and 75, so the Columns score block may use at most 70 bytes
	 * before it runs into the Puyo block.
	 */
	static final int SV_DATA_OFFSET = 20;
	static final int SV_DATA_OFFSET_2 = 40;

	// this value specifies the number of bytes per file property
	static final int BYTES_1 = 1;	
	/**
	 * Field widths in bytes for save-data properties; a 4-byte value is split across four
	 * consecutive slots using the masks and shifts below.
	 */
	static final int BYTES_2 = BYTES_1*2;
	static final int BYTES_4 = BYTES_2*2;
	/**
	 * Masks pick one byte out of an int, and the matching BY_*_BITS shift moves it to or from the
	 * low byte. For example, 0x12345678 & SECOND_BYTE gives 0x5600, and shifting right by 8 gives
	 * 0x56.
	 */
	static final int FOURTH_BYTE = 0xFF000000;
	static final int THIRD_BYTE = 0x00FF0000;
	static final int SECOND_BYTE = 0x0000FF00;
	static final int FIRST_BYTE = 0x000000FF;
	// this value tells how much we need to bit shift given an array index
	// to copy data
	static final int BY_24_BITS = 24;	// 0xFF000000 => FF << 24
	static final int BY_16_BITS = 16;	// 0x00FF0000 => FF << 16
	static final int BY_8_BITS = 8;		// 0x0000FF00 => FF << 8

	/**
	 * Magic-power steps per level, written as halves and quarters of 80: 40, 20, 0.
	 */
	int[] colMagicPowTbl = {80/2,80/4,0/2};

	/** 言語変数 */	
	public String sText[];
	public int iLang;
	/**
	 * Text resources in the same order as the STR_SPLASH_* columns and iLang: English, French,
	 * Italian, German, Spanish.
	 */
	public String[] sLangBins = {"/Text_en.bin", "/Text_fr.bin", "/Text_it.bin", "/Text_de.bin", "/Text_es.bin"};

	/*
	 *  定数
	 */
	boolean SplashIsOver = false;
	/**
	 * Cursor map for menu screens, one 3-value row per menu or popup state; the trailing comments
	 * name the screen each row belongs to.
	 */
	int menuTbl_map[][] = {
			//類似メニュー
			{0,1,0},//MAIN_MENU
			{0,4,0},
			{1,3,1},
			{2,1,1},
			//
			{1,3,2},//PUYO_MENU
			{4,1,2},
			//
			{1,2,0},//COL_MENU
			{6,1,0},
			//
			{-1,0,-1},//POP_Q
			{2,0,1},
			{4,0,2},
			//
			{1,1,-1},//POP_EXIT
			{0,1,-1},//POP_C
			{6,1,0},//SETTINGS_MENU
			{6,1,-1},//POP_ASKRESET_QUESTION
			{16,0,0},//TITLE_EXIT
			{0,0,0},//TITLE
			{17,0,0},
			{18, 0, 0},
			{1, 0, 0},
	};

	/*
	 * メニュー用変数
	 */
	
	protected int curY[] = new int [32];

	protected int subCur = 0;
	protected int exitCur = 0;
	protected int curFullGame = 0;
		
	/*
	 * ヘルプ用変数
	 */
	protected int title_bgno = -1;
	protected int title_bgcnt = 0;
	protected int title_bgcnt2 = 0;
	protected int title_helppage = 0;
	protected int title_helppage2 = 0;
	protected int titleSE = 0;
	

	/*
	 * 定数
	 */	
	// title mode
	static final int TITLE_MENU_NULL = -1;
	static final int TITLE_MENU_MAIN = 0;
	static final int TITLE_MENU_COLUMNS = 1;
	static final int TITLE_MENU_PUYO = 2;

	// menu items length
	static final int MAIN_MENU_LENGTH = 5;
	static final int PUYO_MENU_LENGTH = 4;
	static final int COL_MENU_LENGTH = 4;
	
	static final int PUYO_HELP_NB_CATEGORY = 2;
	static final int COL_HELP_NB_CATEGORY = 2;
	
	static final int SETTINGS_AVAIBLE = 3;
	static final int SETTING_SOUND = 0;
	static final int SETTING_VIB = 1;
	static final int SETTING_RESET = 2;
	

	// help page counts
	static final int COL_HELP1_LENGTH = 3;
	static final int PUYO_HELP1_LENGTH = 3;
	static final int COL_HELP2_LENGTH = 8;
	static final int PUYO_HELP2_LENGTH = 3;


	// vs endless help help
	static final int MENU_INDEX_VS = 0;
	static final int MENU_INDEX_ENDLESS = 1;
	static final int MENU_INDEX_HIGHSCORE = 2;
	static final int MENU_INDEX_HELP = 3;
	int PuyoTbl[] = {8,8,12,10,5};
	
	/*
	 * ヘルプ機能用変数
	 */
	int title_helpX;
	int title_helpID = -1;
	int title_helpCUR = -1;
	
	/*
	 * マップ定数
	 */
	static final int MAP_WORK_W = 16;
	static final int MAP_WORK_H = 24;
	static final int MAP_W = 6;

	/*
	 * ゲーム用変数
	 */
	protected int player_num = 1;
	
	/**
	 * Per-player state block of 128 ints, addressed through the PL_STAT_* offsets. The largest
	 * offset is PL_STAT_FRAME2 = 101, so any new offset must stay below 128.
	 */
	protected int play_stat[][] = new int[2][128];
	/**
	 * Map buffers hold MAP_WORK_W x MAP_WORK_H = 16 x 24 = 384 cells per player; the visible board
	 * is only MAP_W = 6 columns wide inside that work area.
	 */
	protected char play_map[][] = new char [2][384];
	protected char link_map[][] = new char [2][384];
	protected int offy_map[][] = new int [2][384];
	protected char clr_map[] = new char [384];
	protected char clr_map2[][] = new char [2][320];
	protected int rank_in = -1;
	
	protected int KabanStat[] = new int [8];
	protected int game_msg = 0;
	protected int message_cnt = 0;

	public boolean game_pause = false;
	public boolean game_pause2 = false;
	
	protected int		GameStageNo	= 0;
	protected int		game_time	= 0;
	protected long 		demo_start_time = 0;
	protected long 		demo_paused_time = 0;
	/**
	 * Demo play limit in milliseconds (60000 = one minute); the start time and paused time are
	 * kept separately so that time spent paused can be left out.
	 */
	static final int DEMO_TIME 		= 60000;
	
	int columns_endless_image_index = 0;
	
	protected String[] formatted_scores = new String[] {"00000000", "000", "000000", "000000"};
	
	//message index
    private final static int	MSG_NULL			= 0;
    private final static int	MSG_READY			= 1;
    private final static int	MSG_GO				= 2;
    private final static int	MSG_LOOSE			= 3;
    private final static int	MSG_DIFFICULTY		= 5;
	private final static int	MSG_STAGE			= 6;
	private final static int	MSG_WIN				= 8;
	private final static int	MSG_CONTINUE		= 9;
	private final static int	MSG_GAME_OVER		= 11;
	private final static int	MSG_NEW_HIGH_SCORE	= 12;
	
	// game parameters in function of the dificulty
	int[] puyoLevelTbl = {3,4,5,5,5};
	int puyoLevelTbl2[] = {3,4,4,4,5};

	int colLevelTbl[] = {4,5,6,6,6};
	
	/*
	 * ラウンド・演出用変数
	 */
	int game_round = 0;

	int play_stat2[][] = new int[2][16];
	int hanabi_x = 60;
	int hanabi_y = 90;
	int hanabi_no = 0;
	int simg_anm = 0;
	int simg_x = 180;
	int simg_y = 26;

	/*
	 * 描写座標テーブル
	 */
	int MapHTBL[] 	= {13,0,13,12,0,12};
	int MapTOPTBL[] 	= {10,0,10,11,0,11};
	int MapWTBL[] =		{6,0,6,6,0,6};
	int GameMapType = 0;

	/**
	 * Frame layouts indexed as [0 = VS, 1 = ENDLESS][element][X, Y, W, H, ...]. A {0} entry means
	 * that element has no frame in that mode, so read the length before the fields.
	 */
	int FramePosTbl2[][][]  = {
	/* VS */
		{
		//   X, Y,W,H }
		   { 8,	40, 126, 75}
		  ,{0}
		  ,{ 4, 19, 106, 53,106, 89}
		  ,{10,	43, 126, 48}
		  ,{0}
		  ,{ 4, 37, 104, 51}
		  ,{0}
		  ,{0}
		},
	/* ENDLESS */		
		{
		//   X, Y,W,H }
		   {0}
		  ,{0}
		  ,{140, 19, 118, 109, 129, 35}
		  ,{0}
		  ,{0}
		  ,{140, 37, 120, 213}
		  ,{0}
		  ,{0}
		}
	}; 

	/*
	 * ピクチャ用変数
	 */
	/** ゲームの宝石 */
	Image iGem[] = new Image[Constants.RES_GEM.length];

	/** 乱数用変数 */
	char []rand_work = new char[256];
	
	boolean GameLvSel = false;

	int []SpeedTbl = Specific.SPEED_ARRAY;

	int setLevel = 0;
	/**
	 * Map Section
	 */
	static final int MAP_COL1P = 0;
	static final int MAP_COLCOM = 2;
	static final int MAP_PUYO1P = 3;
	static final int MAP_PUYOCOM = 5;

	/** プレイモード種類 */
	static final int PLAY_MODE_INIT = 0;

	static final int PLAY_MODE_WAIT = 16;


	static final int PLAY_MODE_PLAY = 32;
	static final int PLAY_MODE_WAIT2 = 48;
	static final int PLAY_MODE_WAIT5 = 49;

	static final int PLAY_MODE_BREAK = 64;
	static final int PLAY_MODE_DROP2 = 66;
	static final int PLAY_MODE_WAIT3 = 69;
	static final int PLAY_MODE_WAIT4 = 70;

	static final int PLAY_MODE_ATT = 80;
	static final int PLAY_MODE_ATT2 = 85;
	static final int PLAY_MODE_ATT3 = 86;

	static final int PLAY_MODE_CLRCHK = 96;
	static final int PLAY_MODE_CHKATT = 101;
	static final int PLAY_MODE_CHKATT2 = 102;
	static final int PLAY_MODE_CHKATT3 = 103;
	static final int PLAY_MODE_ALLCLR = 104;

	static final int PLAY_MODE_DROP = 106;
	
	static final int PLAY_MODE_NETWAIT = 112;	
	
	static final int PLAY_MODE_EFFECT = 122;	
	
	static final int PAUSE_SOUND = 0;
	static final int PAUSE_VIB = 1;
	static final int PAUSE_CONTINUE = 2;
	static final int PAUSE_MENU = 3;
	
	int[] clr_pos = new int [64];
	int[] clr_pos2 = new int [64];

	/** ComLevelTbl 子記述仕様 */
	/*
	 *  0: Delay
	 *  1: rand[0]
	 *  2: rand[1]
	 *  3: rand[2]
	 *  4: rand[3]
	 *  5: rand[4]
	 *  6: block
	 *  7: BRK_WAIT
	 *  8: Line min
	 *  9: Line Rand
	 * 10: 100-90 
	 * 11:  90-80 ...
	 * 12: 30-0
	 */
	int ComLevelTbl[][] = {
			{13,30,1,2,3,1,10,30,34,33,33,75,5,20}
				,{11,25,1,2,3,1,9,0,40,20,40,75,5,20}
				,{9,20,1,2,3,1,8,0,15,70,15,65,5,30}
				,{7,15,1,2,3,1,7,0,20,30,50,50,20,30}
				,{5,10,1,2,4,1,6,0,50,25,25,45,10,45}
				,{3, 7,1,3,4,1,5,20,15,70,15,35,5,60}
				,{2, 4,0,3,4,1,4,0,30,60,10,45,10,45}
				,{2, 3,0,4,4,1,3,0,34,33,33,34,33,33}
				,{1, 2,0,4,3,1,2,0,40,40,20,25,5,70}
				,{1, 1,0,4,3,1,1,1,5,90,5,5,5,90}
	};
	
	/**
	 * Second computer table, 8 columns per row. It is a different layout from ComLevelTbl and some
	 * entries are -1, so callers must handle negative values.
	 */
	int ComLevelTbl2[][] = { 
			{13,30,9,2,0,1,10,40}
				,{ 8,10,8,2,1,1,0,0}
				,{ 5,10,7,2,2,1,8,0}
				,{-1,-1,6,2,7,1,0,0}
				,{ 3, 8,5,2,6,1,6,0}
				,{ 2, 6,4,3,6,1,5,10}
				,{ 1, 4,3,3,6,1,4,0}
				,{ 0, 2,2,4,7,1,3,0}
				,{-1, 0,1,4,7,1,2,0}
				,{-1,-1,0,4,8,0,0,0}
	};

	char[] com_map = new char[384];
	char[] com_clr = new char[384];

	boolean p_chk = false;

	long oldmem = 0;
	long nowmem = 0;
	// play_stat offset

	static final int PL_STAT_MODE = 0;
	static final int PL_STAT_FLG = 1;
	static final int PL_STAT_X = 2;
	static final int PL_STAT_Y = 3;
	static final int PL_STAT_SETTI = 4;
	static final int PL_STAT_WAIT = 5;
	static final int PL_STAT_DOWNSP = 6;
	static final int PL_STAT_ANG = 7;
	static final int PL_STAT_ANG2 = 8;
	static final int PL_STAT_ANG3 = 9;

	static final int PL_STAT_SCORE = 10;
	static final int PL_STAT_SCORE_ADD = 11;
	static final int PL_STAT_SCORE_DSP = 12;
	static final int PL_STAT_LINKCNT = 13;
	static final int PL_STAT_LEVEL = 14;
	static final int PL_STAT_TYPE = 15;

	static final int PL_STAT_BREAKTIME = 16;
	static final int PL_STAT_OFFYSP = 17;
	static final int PL_STAT_KEYRPT = 18;
	static final int PL_STAT_RANDCNT = 19;

	static final int PL_STAT_CLRALL = 20;
	static final int PL_STAT_DOWNSP2 = 21;
	static final int PL_STAT_CLRCNT = 22;
	static final int PL_STAT_KEYRPT2 = 23;

	static final int PL_STAT_FRAME = 24;
	static final int PL_STAT_FRAME2 = 101;
	/**
	 * Written as 25+n to show position relative to a 25-based group; PL_STAT_SCORE_ADD2 resolves
	 * to 26, and MAGICPOW, MAGICCNT and LINKMAX resolve to 28, 29 and 30.
	 */
	static final int PL_STAT_SCORE_ADD2 = 25+1;
	
	static final int PL_STAT_MAGICPOW = 25+3;
	static final int PL_STAT_MAGICCNT = 25+4;
	static final int PL_STAT_LINKMAX = 25+5;
	static final int PL_STAT_SETTI2 = 31;

	static final int PL_STAT_BLOCK = 32;

	static final int PL_STAT_NEXT = 32+4;
	static final int PL_STAT_NEXT2 = 32+8;

	static final int PL_STAT_NEXT5 = 32+20;

	/**
	 * Garbage (ojama) fields are grouped from offset 64 to 73, right after the next-piece area.
	 */
	static final int PL_STAT_OJAMA1 = 32+32;
	static final int PL_STAT_OJAMA1_STOCK = 33+32;

	static final int PL_STAT_OJAMA1_EFF = 34+32;

	static final int PL_STAT_OJAMA1_CNT = 35+32;
	static final int PL_STAT_OJAMA1_ALL = 36+32;
	static final int PL_STAT_SCORE_B1 = 37+32;
	static final int PL_STAT_SCORE_B2 = 38+32;
	static final int PL_STAT_SCORE_B3 = 39+32;

	static final int PL_STAT_EFFTIME = 40+32;

	static final int PL_STAT_OJAMA3 = 41+32;

  
  //*******************************************************************************************************************
  static final int PL_STAT_OJAMA3_RUN = 74;
  static final int PL_STAT_OJAMA1_DSP = 75;
  static final int PL_STAT_OJAMA1_2 = 78;
  static final int PL_STAT_FRAME_BK = 76;
  static final int PL_STAT_FRAME_STOP = 77;
  static final int PL_STAT_FACEANM = 79;
  static final int PL_STAT_MAPH = 80;
  
  static final int PL_STAT_FLG2 = 88;
  static final int PL_STAT_FRAME3 = 89;
  static final int PL_STAT_FRAME4 = 90;
  static final int PL_STAT_BCNT = 91;
  static final int PL_STAT_BCNT2 = 92;
  static final int PL_STAT_MAX_C4 = 93;
  static final int PL_STAT_COMXPOS4 = 94;
  static final int PL_STAT_COMANG4 = 95;
  static final int PL_STAT_MAPANM_X = 96;
  static final int PL_STAT_MAPANM_Y = 97;
  static final int PL_STAT_MAPANM_A = 98;
  static final int PL_STAT_DEMO00 = 99;
  static final int PL_STAT_BASELV = 100;
  
  static final int PL_STAT_X2 = 102;
  static final int PL_STAT_Y2 = 103;
  static final int PL_STAT_MODE2 = 104;
  static final int PL_STAT_ANG9 = 105;
  static final int PL_STAT_BREAKTIME2 = 106;  //消滅時間 ブロック用
  static final int PL_STAT_CLRCNT2 = 107;  //消去ブロック用
  static final int PL_STAT_MAGICPOW2 = 108; //おじゃまストック用
  static final int PL_STAT_LEVEL2 = 111;
  static final int PL_STAT_COMWORK = 112;
  static final int PL_STAT_SCORE_DSP_OLD = 113; 
  
  static final int PL_STAT_SCORE_DOWN = 114; 
  
  static final int PL_STAT_COMANG = 113; 
  static final int PL_STAT_COMXPOS = 114; 
  static final int PL_STAT_COMANG2 = 115; 
  static final int PL_STAT_COMXPOS2 = 116; 
  static final int PL_STAT_COMDOWN = 117; 
  static final int PL_STAT_COMWAIT_KEY = 118; 
  static final int PL_STAT_COMWAIT_1ST = 119; 
  
  static final int COM_WORK_MSG = 120; 
  static final int PL_STAT_MAX_YY = 121;
  static final int PL_STAT_MAX_YX = 122;
  static final int PL_STAT_MAX_C1 = 123;  //現在ブロック情報保持
  static final int PL_STAT_MAX_C2 = 124;  //現在MAP情報保持
  static final int PL_STAT_MAX_C3 = 125;
  static final int PL_STAT_COMXPOS3 = 126;
  static final int PL_STAT_COMANG3 = 127;
  
  
  
  //################
  //ブロック用フラグ定義
  static final int PL_FLG_BLOCK = 0x00000001;  //ブロックセット時の攻撃有無
  static final int PL_FLG_MAP = 0x00000002;  //map
  static final int PL_FLG_GOVER = 0x00000004;
  static final int PL_FLG_OJAMA1_E = 0x00000020;  //おじゃま洗い出し実施の差分
  static final int PL_FLG_OJAMA3 = 0x00000040;  //おじゃま3攻撃
  static final int PL_FLG_OJAMA3_A = 0x00000080;  //おじゃま3攻撃
  static final int PL_FLG_MAGIC = 0x00000100;  //おじゃまの吐き出し中
  static final int PL_FLG_BREAK = 0x00000200;  //おじゃまの破壊：電撃:アニメーション中
  static final int PL_FLG_MAGIC2 = 0x00000400;  //おじゃま1がstockされた
  
  static final int PL_FLG_MAGICPOW = 0x00001000;  //おじゃま力の増幅
  static final int PL_FLG_MAGICPOW2 = 0x00002000;  //おじゃま力の増幅2
  static final int PL_FLG_MGEFF = 0x00004000;  //ﾏｼﾞｯｸの実行
  static final int PL_FLG_ALLCLR = 0x00008000;  //全部消し実行
  
  static final int PL_FLG_EFFECT = 0x00010000;  //effect中のchange_bgm回避
  
  private static String modelname;
  
  public Module(Display display, pzl midlet)
  {
    this.m_pnt = midlet;
    
    getModelName();
    
    setFullScreenMode(true);
    this.nWidth = this.getWidth();
    this.nHeight = this.getHeight();
    this.nAreaHeight = 256;
    this.nFlushX = 0;
    this.nFlushY = 0;
    
    this.iLang = 0;
    this.loadText( sLangBins[this.iLang] );  //最初はとりあえず英語にしておくようにする
    
    this.m_rand = new Random();
    this.Mode = -1;
    this.ModeReq = MODE_NULL;
    this.feFont = new FontEngine(this.nWidth, 5);
    this.spSound = new SoundPlayer(true);
    
    initRS();
    // The save area is 145 bytes, allocated before readRS fills it. If reading fails, the defaults
    // from dataFormat are written back so the next start finds a valid record.
    SaveData = new byte[145];
    if(this.readRS(SaveData) == false)
    {
      dataFormat();
      this.writeRS(SaveData);
    }
    
    // The frame thread starts last, so run() and Initialize() see the canvas size, text, font,
    // sound and save data already set.
    this.m_thread = new Thread(this);
    this.m_thread.start();
  }
  
  
  //###########################################################################
  //キー解析とキーのトリガ状態情報保持
  //###########################################################################
  public void keyReleased(int keyCode)
  {
    switch(this.getGameAction(keyCode))
    {
      case Canvas.RIGHT:
        this.org_key &= ~this.keyTbl[ACTION_RIGHT];
        break;
        
      case Canvas.LEFT:
        this.org_key &= ~this.keyTbl[ACTION_LEFT];
        break;
        
      case Canvas.UP:
        this.org_key &= ~this.keyTbl[ACTION_UP];
        break;
        
      case Canvas.DOWN:
        this.org_key &= ~this.keyTbl[ACTION_DOWN];
        break;
        
      case Canvas.FIRE:
        this.org_key &= ~this.keyTbl[ACTION_VALIDATE];
        break;
      
      case Canvas.GAME_A:
        if (isModel("SonyEricssonM600i") == true){
          this.org_key &= ~this.keyTbl[ACTION_SOFT_LEFT];
        }
        break;
        
      case Canvas.GAME_B:
        if (isModel("SonyEricssonM600i") == true){
          this.org_key &= ~this.keyTbl[ACTION_SOFT_RIGHT];
        }
        break;
        
      case Canvas.GAME_C:
        
        break;
        
      case Canvas.GAME_D:
        
        break;
        
      default:
        break;
    }
    
    // Raw key codes are checked as well as game actions, so one key can clear the same bit twice.
    // Clearing is idempotent.
    switch(keyCode)
    {
    case -8:
      org_key &= ~1L;
      break;
      
    case -5:
      this.org_key &= ~this.keyTbl[ACTION_VALIDATE];
      break;
      
    case -4:
      this.org_key &= ~this.keyTbl[ACTION_RIGHT];
      break;
      
    case -3:
      this.org_key &= ~this.keyTbl[ACTION_LEFT];
      break;
      
    case -2:
      this.org_key &= ~this.keyTbl[ACTION_DOWN];
      break;
      
    case -1:
      this.org_key &= ~this.keyTbl[ACTION_UP];
      break;
      
    case Canvas.KEY_NUM1:
      org_key &= ~1L;
      if (isModel("SonyEricssonW950i") == true){
        // On this model, key 1 is the left soft key unless Mode is 32 and mode2 is not 8.
        if ((this.Mode != MODE_GAME) || (this.mode2 == 8)){
          this.org_key &= ~this.keyTbl[ACTION_SOFT_LEFT];
        }
      }
      break;
      
    case Canvas.KEY_NUM3:
      if (isModel("SonyEricssonW950i") == true){
          this.org_key &= ~this.keyTbl[ACTION_SOFT_RIGHT];
      }
      org_key &= ~1L;
      break;
      
    case Canvas.KEY_NUM7:
      org_key &= ~1L;
      break;
      
    case Canvas.KEY_NUM9:
      org_key &= ~1L;
      break;
      
    case Canvas.KEY_NUM5:
      this.org_key &= ~this.keyTbl[ACTION_VALIDATE];
      break; 
      
    case Canvas.KEY_NUM4:
      this.org_key &= ~this.keyTbl[ACTION_LEFT];
      break;
      
    case Canvas.KEY_NUM6:
      this.org_key &= ~this.keyTbl[ACTION_RIGHT];
      break;
      
    case Canvas.KEY_NUM8:
      this.org_key &= ~this.keyTbl[ACTION_DOWN];
      break;
      
    case Canvas.KEY_NUM2:
      this.org_key &= ~this.keyTbl[ACTION_UP];
      break;
      
    case Canvas.KEY_STAR:
      this.org_key &= ~this.keyTbl[ACTION_PUSH2];
      break;
      
    case Canvas.KEY_POUND:
      if(cheats == true){
        this.org_key &= ~this.keyTbl[ACTION_CHEAT];
      }
      break;
      
    case Canvas.KEY_NUM0:
      if(cheats == true){
        this.org_key &= ~this.keyTbl[ACTION_MONEY_CHEAT];
        // With cheats on, key 0 drives key 20 only and leaves the generic bit 1 untouched.
        break;
      }
      org_key &= ~1L;
      break;
      
    case 111:
      if (isModel("SonyEricssonM600i") == true){
        this.org_key &= ~this.keyTbl[ACTION_SOFT_RIGHT];
      }
      break;
      
    case 122:
      // Key 17 is released unless Mode is 32 with mode2 other than 8 or 101. The same condition
      // guards the press.
      if ((!((this.Mode == MODE_GAME) && (this.mode2 != 8) && (this.mode2 != 101))) && (isModel("SonyEricssonM600i") == true)){
        this.org_key &= ~this.keyTbl[ACTION_SOFT_LEFT];
      }
      break;
      
    default:
      break;
    }
   }
  
  public void keyPressed(int keyCode)
  {
      switch(getGameAction(keyCode))
      {
        case Canvas.RIGHT:
          org_key |= keyTbl[ACTION_RIGHT];
          break;
          
        case Canvas.LEFT:
          org_key |= keyTbl[ACTION_LEFT];
          break;
          
        case Canvas.UP:
          org_key |= keyTbl[ACTION_UP];
          break;
          
        case Canvas.DOWN:
          org_key |= keyTbl[ACTION_DOWN];
          break;
          
        case Canvas.FIRE:
          org_key |= keyTbl[ACTION_VALIDATE];
          break;
          
        case Canvas.GAME_A:
          if (isModel("SonyEricssonM600i") == true){
            this.org_key |= keyTbl[ACTION_SOFT_LEFT];
          }
          break;
          
        case Canvas.GAME_B:
          if (isModel("SonyEricssonM600i") == true){
            this.org_key |= keyTbl[ACTION_SOFT_RIGHT];
          }
          break;
          
        case Canvas.GAME_C:
          
          break;
          
        case Canvas.GAME_D:
          
          break;
          
        default:
          break;
      }

      switch (keyCode)
      {
        case -8:
          org_key |= 1L;
          break;
          
        case -5:
          this.org_key |= this.keyTbl[ACTION_VALIDATE];
          break;
          
        case -4:
          this.org_key |= this.keyTbl[ACTION_RIGHT];
          break;
          
        case -3:
          this.org_key |= this.keyTbl[ACTION_LEFT];
          break;
          
        case -2:
          this.org_key |= this.keyTbl[ACTION_DOWN];
          break;
          
        case -1:
          this.org_key |= this.keyTbl[ACTION_UP];
          break;
          
        case Canvas.KEY_NUM1:
          org_key |= 1L;
          if (isModel("SonyEricssonW950i") == true){
            if ((this.Mode != MODE_GAME) || (this.mode2 == 8)){
              this.org_key |= this.keyTbl[ACTION_SOFT_LEFT];
            }
          }
          break;
          
        case Canvas.KEY_NUM3:
          org_key |= 1L;

          if (isModel("SonyEricssonW950i") == true){
            this.org_key |= this.keyTbl[ACTION_SOFT_RIGHT];
          }
          break;
          
        case Canvas.KEY_NUM7:
          org_key |= 1L;
          break;
          
        case Canvas.KEY_NUM9:
          org_key |= 1L;
          break;
          
        case Canvas.KEY_NUM5: 
          this.org_key |= this.keyTbl[ACTION_VALIDATE];
          break; 

        case Canvas.KEY_NUM4:
          this.org_key |= this.keyTbl[ACTION_LEFT];
          break;
          
        case Canvas.KEY_NUM6:
          this.org_key |= this.keyTbl[ACTION_RIGHT];
          break;
          
        case Canvas.KEY_NUM8:
          this.org_key |= this.keyTbl[ACTION_DOWN];
          break;
          
        case Canvas.KEY_NUM2:
          this.org_key |= this.keyTbl[ACTION_UP];
          break; 
          
        case Canvas.KEY_STAR:
          this.org_key |= this.keyTbl[ACTION_PUSH2];
          break;
          
        case Canvas.KEY_POUND:
          if(cheats == true){
            this.org_key |= this.keyTbl[ACTION_CHEAT];
          }
          break;
          
        case Canvas.KEY_NUM0:
          if(cheats == true){
            this.org_key |= this.keyTbl[ACTION_MONEY_CHEAT];
            break;
          }
          org_key |= 1L;
          break;
          
        case 111:
          this.org_key |= this.keyTbl[ACTION_SOFT_RIGHT];
          break;
          
        case 122:
          if (!((this.Mode == MODE_GAME) && (this.mode2 != 8) && (this.mode2 != 101))){
            this.org_key |= this.keyTbl[ACTION_SOFT_LEFT];
          }
          break;
          
        default:
          break;
      }
  }
  
  protected void pointerPressed(int x, int y)
  {
    // Touch areas are fixed screen rectangles with exclusive bounds. Only the first matching area
    // sets a bit, so each press sets at most one key.
    if ((x > 80) && (x < 103) && (y > 271) && (y < 303))//L
    {
      this.org_key |= this.keyTbl[ACTION_LEFT];
    }
    else if((x > 131) && (x < 155) && (y > 271) && (y < 303))//R
    {
      this.org_key |= this.keyTbl[ACTION_RIGHT];
    }
    else if((x > 104) && (x < 130) && (y > 257) && (y < 275))//U
    {
      this.org_key |= this.keyTbl[ACTION_UP];
    }
    else if((x > 104) && (x < 130) && (y > 303) && (y < 320))//D
    {
      this.org_key |= this.keyTbl[ACTION_DOWN];
    }
    else if((x > 107) && (x < 130) && (y > 278) && (y < 300))//FIRE
    {
      this.org_key |= this.keyTbl[ACTION_VALIDATE];
    }
    else if((x > 6) && (x < 49) && (y > 265) && (y < 315))//SHT1
    {
      this.org_key |= this.keyTbl[ACTION_SOFT_LEFT];
    }
    else if((x > 190) && (x < 231) && (y > 265) && (y < 315))//SHT2
    {
      this.org_key |= this.keyTbl[ACTION_SOFT_RIGHT];
    }
  }
  
  protected void pointerReleased(int x, int y)
  {
    // A release anywhere clears every key bit, not just the one pressed.
    ResetKeys();
  }
  
  void ResetKeys()
  {
    this.org_key &= ~this.keyTbl[ACTION_UP];
    this.org_key &= ~this.keyTbl[ACTION_DOWN];
    this.org_key &= ~this.keyTbl[ACTION_LEFT];
    this.org_key &= ~this.keyTbl[ACTION_RIGHT];
    this.org_key &= ~this.keyTbl[ACTION_VALIDATE];
    this.org_key &= ~this.keyTbl[ACTION_SOFT_RIGHT];
    this.org_key &= ~this.keyTbl[ACTION_PUSH2];
    this.org_key &= ~this.keyTbl[ACTION_SOFT_LEFT];
    this.org_key &= ~this.keyTbl[ACTION_CHEAT];
    this.org_key &= ~this.keyTbl[ACTION_MONEY_CHEAT];
    this.org_key &= ~1L;
  }
  
  void getKeyData1P()
  {
    this.old_key[0] = this.now_key[0]; 
    this.now_key[0] = this.org_key; 
    // A push bit is a key that is down now but was up last frame. Example: old 0b0110 and now
    // 0b0011 give push 0b0001. A held key reports a push only on its first frame.
    this.push_key[0] = ~this.old_key[0] & this.now_key[0];
    
    // The check methods read the *_sys copies, so this must run after the three arrays are
    // updated.
    setKeyData(0);
    
    // the soft keys count for one frame only
    this.org_key &= ~(this.keyTbl[ACTION_SOFT_LEFT] | this.keyTbl[ACTION_SOFT_RIGHT]);
  }
  
  void setKeyData(int PlayerNo)
  {
    old_key_sys = old_key[PlayerNo];
    now_key_sys = now_key[PlayerNo];
    push_key_sys = push_key[PlayerNo];
  }

  boolean chkKeyData(int action)
  {
    // The left soft key is never reported directly. It counts only as an alias for fire.
    if (action == ACTION_SOFT_LEFT){
      return false;
    }
    // the left soft key also counts as fire
    if ((action == ACTION_VALIDATE) && ((now_key_sys & this.keyTbl[ACTION_SOFT_LEFT]) == this.keyTbl[ACTION_SOFT_LEFT])){
      return true;
    }
    else if ((now_key_sys & this.keyTbl[action]) == this.keyTbl[action]){
      return true;
    }

    return false;
  }
  
  boolean chkKeyPush(int action)
  {
    if (action == ACTION_SOFT_LEFT){
      return false;
    }
    
    // any key pushed except the right soft key
    if (action == ACTION_ANY_KEY){
      if ((push_key_sys & this.keyTbl[ACTION_SOFT_RIGHT]) != this.keyTbl[ACTION_SOFT_RIGHT]){
        if (push_key_sys != 0){
          return true;
        }
      }
    }else if ((action == ACTION_VALIDATE) && ((push_key_sys & this.keyTbl[ACTION_SOFT_LEFT]) == this.keyTbl[ACTION_SOFT_LEFT])){
      return true;
    }
    
    // ACTION_OK: fire key held
    if ((action == ACTION_OK) && ((now_key_sys & this.keyTbl[ACTION_VALIDATE]) == this.keyTbl[ACTION_VALIDATE])){
      return true;
    }
    else if ((push_key_sys & this.keyTbl[action]) == this.keyTbl[action]){
      return true;
    }

    
    return false;
  }
  //###########################################################################
  //###########################################################################
  
  public void setSaveData(int offset, int value, int size)
  {
    // Values are stored big-endian. Example: 10000 with size 4 at offset 5 gives bytes 0x00 0x00
    // 0x27 0x10 at 5..8. A size of 3 or any other value writes nothing, and offset plus size must
    // stay within the 145 bytes.
    switch (size)
    {
    case 1: 
      this.SaveData[offset] = (byte)(value & 0xFF); break;
    case 2: 
      this.SaveData[offset] = (byte)(value >> 8 & 0xFF);
      this.SaveData[offset + 1] = (byte)(value & 0xFF); break;
    case 4: 
      this.SaveData[offset] = (byte)(value >> 24 & 0xFF);
      this.SaveData[offset + 1] = (byte)(value >> 16 & 0xFF);
      this.SaveData[offset + 2] = (byte)(value >> 8 & 0xFF);
      this.SaveData[offset + 3] = (byte)(value & 0xFF); 
      break;
    case 3: 
    }
  }
  
  protected void dataFormat()
  {
    // The record is zeroed first, so bytes 0..4 and any gaps stay 0.
    for (int i=0;i<145;i++)
    {
      this.SaveData[i] = 0;
    }
    
    // Each loop fills five ranked entries in eight tables. The first holds 4-byte values from
    // 10000 down to 6000 at offsets 5..24. The last holds 2-byte values from 10 down to 6 at
    // 135..144, which ends exactly at the last byte.
    for (int i=0;i<5;i++)
    {
      this.setSaveData(5+(i*4), 10000-(i*1000), 4);
      this.setSaveData(25+(i*4), 500-(i*100), 4);
      this.setSaveData(45+(i*2), 5-(i), 2);
      this.setSaveData(65+(i*2), 10-(i), 2);
      this.setSaveData(75+(i*4), 10000-(i*1000), 4);
      this.setSaveData(95+(i*4), 100-(i*10), 4);
      this.setSaveData(115+(i*2), 5-(i), 2);
      this.setSaveData(135+(i*2), 10-(i), 2);
    }
    
    // The formatted data is written at once, so a later read succeeds even if the constructor's
    // own write is skipped.
    this.writeRS(SaveData);
    
  }
  
  protected void Initialize() {}
  
  public void run()
  {
    long frameTime = 0L;
    
    Initialize();
    
    while (true)
    {
      try
      {
        // Any exception in a frame is caught outside this inner loop and the loop starts again, so
        // the frame thread never ends.
        while (true)
        {
         long now = System.currentTimeMillis();
         
         // wait for the rest of the 50 ms frame
         if (now - frameTime < 50 && now - frameTime >= 0){
         try{Thread.sleep(50-(now - frameTime));
            frameTime = now + (50 - (now - frameTime));
         }catch(InterruptedException ex){
              }
         }else{
              try{Thread.sleep(1);
            frameTime = now+1;
         }catch(InterruptedException ex){
              }
            }
          // While paintMode is set, no repaint is requested, but frame timing continues.
          if (!this.paintMode) {
            repaint();
          }
        }
      }
      catch (Exception e) {}
    }
  }
  
  //#####################
  public void commandSet(int pos,int id)
  {
    this.cmdid[pos] = true;
    this.cmdid2[pos] = id;
  }
  //#####################
  
  protected void setModeReq(int model)
  {
    this.ModeReq = model;
  }
  
  void pushGraphics(Graphics g, int nfx, int nfy)
  {
    // Only one level is saved. A second push before a pop overwrites the saved context, and that
    // earlier state is lost.
    this.gbk = this.gx;
    this.wbk = this.nFlushX;
    this.hbk = this.nFlushY;
    this.gx = g;
    this.nFlushX = nfx;
    this.nFlushY = nfy;
  }
  
  void popGraphics()
  {
    this.gx = this.gbk;
    this.nFlushX = this.wbk;
    this.nFlushY = this.hbk;
  }
  
  public void setColor(int color) { this.gx.setColor(color); }
  
  public void fillRect(int x, int y, int w, int h)
  {
    this.gx.fillRect(this.nFlushX + x, this.nFlushY + y, w, h);
  }
  
  public void drawRect(int x, int y, int w, int h)
  {
    this.gx.drawRect(this.nFlushX + x, this.nFlushY + y, w, h);
  }
  
  public void setClip(int x, int y, int w, int h)
  {
    this.gx.setClip(this.nFlushX + x, this.nFlushY + y, w, h);
  }
  
  public void drawImageC(Image img, int x, int y)
  {
    // The image is centred on the given point. Halving uses a shift, so odd sizes round down: a
    // width of 31 moves the image 15 pixels left.
    drawImage(img, x - (img.getWidth() >> 1), y - (img.getHeight() >> 1));
  }
  
  public void drawImage(Image img, int x, int y)
  {
    // The anchor is TOP|LEFT, and the nFlushX/nFlushY offset is added to the position.
    this.gx.drawImage(img, this.nFlushX + x, this.nFlushY + y, Graphics.LEFT | Graphics.TOP);
  }
  
  public void drawLine(int x1, int y1, int x2, int y2) {
    this.gx.drawLine(x1 + this.nFlushX, y1 + this.nFlushY, x2 + this.nFlushX, y2 + this.nFlushY);
  }
  
  public void fillRoundRect(int x, int y, int w, int h, int arc)
  {
   this.gx.fillRoundRect(this.nFlushX + x, this.nFlushY + y, w, h, arc, arc);
  }  
  
  public void drawArc(int x, int y, int w, int h, int startAngle, int arcAngle)
  {
    this.gx.drawArc(this.nFlushX + x, this.nFlushY + y, w, h, startAngle, arcAngle);
  }
  
  public void fillArc(int x, int y, int w, int h, int startAngle, int arcAngle)
  {
   this.gx.fillArc(this.nFlushX + x, this.nFlushY + y, w, h, startAngle, arcAngle);
  }  
  
  public int Sin(int angle)
  {
    // The angle is in degrees with 3-degree steps per table entry. Example: 93 gives index 31. A
    // negative angle stays negative after %, so callers must pass values of 0 or more.
    angle %= 360;
    angle /= 3;
    return this.m_sintbl[angle];
  }
  
  public int Cos(int angle)
  {
    // The cosine is the sine shifted by 90 degrees. Example: 0 reads the table at index 30.
    angle += 90;
    angle %= 360;
    angle /= 3;
    return this.m_sintbl[angle];
  }
  
  public void setVib(int duration)
  {
    Display.getDisplay(this.m_pnt).vibrate(duration);
  }
  
  public int rand(int max)
  {
    if (this.m_rand != null) {
      // The remainder has a magnitude below max, so the result lies in 0..max-1. A max of 0 throws
      // ArithmeticException.
      return Math.abs(this.m_rand.nextInt() % max);
    }
    return 0;
  }
  
  private void openImageStream(String url)
  {
    this.ini = getClass().getResourceAsStream(url);
    this.in = new DataInputStream(this.ini);
  }
  
  private void closeImageStream() {
    try {
      this.in.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
    // oldResIdx is set to -1 even if close fails.
    this.oldResIdx = -1;
  }

/*====================================================================
	ゲーム管理

====================================================================*/
	//イメージ作成			e.g. RES_GEM.bin
	public Image createGemImage(int idx) {

		int n = 0;
		// Reads entry idx of the open gem stream. Offsets must be requested in ascending order
		// since the last call, because the stream only skips forward from the end of entry
		// oldResIdx.
		int count_img_bytes = Constants.RES_GEM[idx+1] - Constants.RES_GEM[idx];
		byte img[] = new byte[count_img_bytes];
		if( img==null || img.length < count_img_bytes ){
			img = new byte [count_img_bytes];
		}
        try {
        	// skip forward from the end of the previously read entry
        	if(oldResIdx != -1 ) {
        		// Skips the gap from the end of the last entry read to the start of this one. For
        		// example, with offsets {0,100,250,400}, reading 0 and then 2 skips 250-100=150
        		// bytes.
        		in.skipBytes(Constants.RES_GEM[idx] - Constants.RES_GEM[oldResIdx+1]);
        	} else {
        		// With no previous read, the skip is the entry's absolute offset from the start of
        		// the file.
        		in.skipBytes(Constants.RES_GEM[idx]);
        	}
            in.readFully(img, 0, count_img_bytes);
        } catch (Exception e) {
        	e.printStackTrace();
        }

		// Records where the stream now stands so that the next call can skip relative to it.
		// openImageStream must reset this for a fresh stream.
		oldResIdx = idx;

        return Image.createImage(img, 0, count_img_bytes);
	}

    //イメージ作成			e.g. RES_IMG.bin
    public Image createImage(int idx){

    	int n = 0;
    	// Clears the slot first, so a failed createImage below does not leave the old image in
    	// place.
    	nImg[idx] = null;
    	// RES_IMG holds start offsets, so entry idx spans offsets idx to idx+1. idx must therefore
    	// be below RES_IMG.length-1.
    	int count_img_bytes = Constants.RES_IMG[idx+1] - Constants.RES_IMG[idx];
    	byte img[] = new byte[count_img_bytes];
    	if( img==null || img.length < count_img_bytes ){
    		img = new byte [count_img_bytes];
    	}
        try {

        	// skip forward from the end of the previously read entry
        	if(oldResIdx != -1 ) {
        		in.skipBytes(Constants.RES_IMG[idx] - Constants.RES_IMG[oldResIdx+1]);
        	} else {
        		in.skipBytes(Constants.RES_IMG[idx]);
        	}
            in.readFully(img, 0, count_img_bytes);
        } catch (Exception e) {
        	System.out.println("idx: " + idx);
        	System.out.println("nImg.lenght: " + nImg.length);
        	e.printStackTrace();
        }
        nImg[idx] = Image.createImage(img, 0, count_img_bytes);

		oldResIdx = idx;

        return nImg[idx];
    }

    //イメージ作成			e.g. RES_BG.bin
    public Image createBGImage(int idx){

    	int n = 0;
    	int count_img_bytes = Constants.RES_BG[idx+1] - Constants.RES_BG[idx];
    	byte img[] = new byte[count_img_bytes];
    	if( img==null || img.length < count_img_bytes ){
    		img = new byte [count_img_bytes];
    	}
    	try {
			// Background entries are loaded on their own, and each call reopens the file. That is
			// why it skips from offset 0 and does not use oldResIdx.
			ini = this.getClass().getResourceAsStream("/RES_BG.bin");
			in = new DataInputStream(ini);
	        try {
	        	in.skipBytes(Constants.RES_BG[idx]);
	        	in.readFully(img, 0, count_img_bytes);
	        } catch (Exception e) {
	        	System.out.println("idx: " + idx);
	        	System.out.println("nImg.lenght: " + nImg.length);
	        	e.printStackTrace();
	        }
			in.close();
    	} catch (IOException e) {
			e.printStackTrace();
		}
    	return Image.createImage(img, 0, count_img_bytes);
    }

    //イメージ作成			e.g. RES_FONT.bin
    public void createImageFont(int idx){

    	int n = 0;
    	iFonts[idx] = null;
    	int count_img_bytes = Constants.RES_FONT[idx+1] - Constants.RES_FONT[idx];
    	byte img[] = new byte[count_img_bytes];
    	if( img==null || img.length < count_img_bytes ){
    		img = new byte [count_img_bytes];
    	}
    	try {
			// Like the background loader, each glyph sheet reopens RES_FONT.bin and seeks by
			// absolute offset.
			ini = this.getClass().getResourceAsStream("/RES_FONT.bin");
			in = new DataInputStream(ini);
	        try {
	        	in.skipBytes(Constants.RES_FONT[idx]);
	            in.readFully(img, 0, count_img_bytes);
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
			in.close();
    	} catch (IOException e) {
			e.printStackTrace();
		}
        iFonts[idx] = Image.createImage(img, 0, count_img_bytes);
    }


	//@ Seq_Timercount
	void readInit(){
        SeqWait = false;
        SeqMode = 0;
        LoadCnt = 0;
        LoadMax = 0;
	}
	public void readFile( int mode ){
        SeqWait = true;
        // The high bit marks a pending load. The worker thread subtracts it to get the requested
        // mode back.
        SeqMode = 0x10000 | mode;
        LoadCnt = 0;

        new Thread() {
			public void run() {
		        switch ( SeqMode-0x10000 ) {
			        case 0:new ModeThread(Module.this).run();break;
		        }

		        // readExec draws the loading screen only while this flag is true, so it must be
		        // cleared last, after the sequence has finished loading.
		        SeqWait = false;
			}

        }.start();
	}


	public boolean readExec( Graphics g ){
		if( SeqWait ){
			spSound.stop(SoundPlayer.MIXED);
			g.setClip(0,0,nWidth,nHeight);
			g.setColor(0x000000);
			g.fillRect(0,0, nWidth,nHeight);
			g.setColor(0x404040);
			String s = sText[22];
			// outline the loading text
			for (int j = -1; j <= 1; j++) {
				for (int k = -1; k <= 1; k++) {
					if ((j != 0) || (k != 0)) {
						g.drawString(s, j + (nWidth-Font.getDefaultFont().stringWidth(s)-(nWidth/30)), k + (nHeight-Font.getDefaultFont().getHeight()-2),  (Graphics.TOP | Graphics.LEFT));
					}
				}
			}
			g.setColor(0xffffff);
			g.drawString(s, (nWidth-Font.getDefaultFont().stringWidth(s)-(nWidth/30)), (nHeight-Font.getDefaultFont().getHeight()-2),  (Graphics.TOP | Graphics.LEFT));
			return true;
		}else{
			return false;
		}
	}

	//---------------------------------------




	void initRS(){
	}
	boolean readRS(byte[] abyte0){
		boolean flg = false;
		RecordStore recordstore = null;
		try{
			try{
				recordstore = RecordStore.openRecordStore( "PUZZLEPACK", true);
				// Uses record 1 only. Bytes beyond abyte0's length throw, and the exception is
				// swallowed, so false is returned.
				byte data[] = recordstore.getRecord(1);
				int max = data.length;
				for ( int i = 0 ; i < max ; i++){
					abyte0[i] = data[i];
				}

				data = null;
				// An empty record counts as no saved data.
				if(max > 0 ){
					flg = true;
				}
			} finally{
				if(recordstore != null){
					recordstore.closeRecordStore();
				}
			}
		}catch(Exception e){
		}
		return flg;
	}

	boolean writeRS(byte[] abyte0){
		boolean flg = false;

		RecordStore recordstore = null;
		try{
			try{
				recordstore = RecordStore.openRecordStore( "PUZZLEPACK", true);
				// The first save creates record 1. Later saves overwrite it.
				if(recordstore.getNumRecords() == 0){
					recordstore.addRecord(abyte0, 0, abyte0.length);
				}else{
					recordstore.setRecord(1, abyte0, 0, abyte0.length);
				}
				flg = true;
			} finally{
				if(recordstore != null){
					recordstore.closeRecordStore();
				}
			}
		}catch(Exception e){
		}
		return flg;
	}

	public void loadText(String fileName) {

		byte byteTxt[] = loadByteArray(fileName);
		int a = 0;
	    int cnt = 0;
		// The text file must hold exactly 124 entries. A short file stops at the exception, and
		// the remaining entries stay null.
		sText = new String[124];
        try {
            // each entry: 2-byte big-endian length followed by the text bytes
            for (int i = 0; i < sText.length; i++) {
                short len = toShort(byteTxt, a);
                a+=2;
                // The platform default encoding decodes the bytes. A negative length from the
                // signed short throws.
                sText[i] = new String(byteTxt, a, len);
                a+=len;
          }
        } catch (Exception e) {
        }
		byteTxt = null;
		System.gc();
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public byte[] loadByteArray(String fileName) {

		// The resource size is not known in advance, so the file is read once to count its bytes,
		// then read again into an array of that size.
		int count = getSizeOfFile(fileName);
		byte[] d = new byte[count];

		try {
			DataInputStream dis = new DataInputStream(fileName.getClass().getResourceAsStream(fileName));
			for (int i = 0; i < count; i++) {
				d[i] = dis.readByte();
			}
			dis.close();
		} catch (IOException e) {
		}
		return d;
	}

	private int getSizeOfFile(String name) {
		int i = 0;
		try {
			InputStream inp = name.getClass().getResourceAsStream(name);
			while (inp.read() >= 0) {
				i++;
			}
			inp.close();
		} catch (IOException e) {
		}
		return i;
	}

	public static final short toShort(byte[] data, int offset) {
		// Big-endian: bytes 0x01,0x2C give 300.
		return (short) ((((data[offset] & 0xff) << 8) + (data[offset + 1] & 0xff)));
	}

		
	/**
	* タイトル初期化
	*/
	void Init_Title(){

		mode2 = -1;
		
		int size = curY.length;
		
		if( GameSelectType == GAME_NULL){
				
			mode2req = 15;
	
			for( int i = 0 ; i < size ; i++ ){
				curY[i] = 0;
			}
			
			// A non-null upsell URL switches one entry of the title menu map to 5 and marks upsell
			// mode. Release_Title then also frees image 9.
			if (m_pnt.upsellURL != null) { 
				this.isUpsell = true;
				this.upsellURL = m_pnt.upsellURL;
				menuTbl_map[1][1] = 5;
			}

			if (m_pnt.demoURL != null) { 
				this.isDemo = true;
				this.demoURL = m_pnt.demoURL;
			}
		}else{
		
			// A game already selected skips the title and goes straight to that game's scene.
			if( GameSelectType == GAME_COLUMNS){
				mode2req = 2;
			}else{
				mode2req = 4;
			}
		}


		game_pause = false;
		mode2init = false;
		title_bgno = -1;

		Read_Title();
	}
	
	/**
	* タイトル解放
	*/
	void Release_Title(){

		nImg[  3] = null;
		nImg[  5] = null;
		nImg[  6] = null;
		nImg[  7] = null;
		nImg[  8] = null;
		nImg[ 10] = null;

		if (isUpsell) {
			nImg[  9] = null;
		}
	}
	
	/**
	* タイトルデータロード　(画像・フォントロード)
	*/
	void Read_Title(){

		int idx = 0;
    
		openImageStream("/RES_IMG.bin");
		// Images 0 and 3 are only needed before the splash has been shown, so later title loads
		// skip them.
		if (!SplashIsOver) nImg[0] = createImage(0); //0
		nImg[1] = createImage(1); //1
		if (!SplashIsOver) {
			nImg[3] = createImage(3); //3
			SplashIsOver = true;
		}
	
		nImg[13] = createImage(13); //13
		nImg[14] = createImage(14); //14
		nImg[15] = createImage(15); //15
		nImg[16] = createImage(16); //16
		nImg[23] = createImage(23); //23
		nImg[41] = createImage(41); //41
		closeImageStream();
//-------
		openImageStream("/RES_IMG.bin");
		nImg[13] = createImage(13); //13
		nImg[14] = createImage(14); //14
		nImg[15] = createImage(15); //15
		nImg[16] = createImage(16); //16
		closeImageStream();

//- tactical grid --------------------------------------
		//Load basic gems into iGem[x] for tactical grid game
		openImageStream("/RES_GEM.bin");
		// createGemImage only skips forward, so gem indices must be read in ascending order. Entry
		// 17 is stored in slot 11.
		for (int i=0; i<5; i++) {
			iGem[0+i] = createGemImage(0+i);
		}
		for (int i=0; i<6; i++) {
			iGem[5+i] = createGemImage(5+i);
		}
		iGem[16] = createGemImage(16);	//SKULL gem
		iGem[11] = createGemImage(17);

		closeImageStream();
		

		feFont.openTextStream();
		feFont.addFont(3, 0, Specific.FONT_COL_SMALL_WIDTHS, 20); //small_white
		feFont.addFont(0, 2, Specific.FONT_MENU_WIDTHS, 14); // menu
		feFont.addFont(1, 4, Specific.FONT_PUYO_SMALL_WIDTHS, 22); //small
		feFont.closeTextStream();
		
		if( m_pnt.cheats == true ){
			cheats = true;
		}
	}

	
	
	void Exec_Title()
	{
		if ( mode2 != mode2req )
		{
			// Backgrounds are loaded only when the requested mode uses a background different from
			// the current one. A value of -1 in menuTbl_map keeps whatever is already loaded.
			if ( title_bgno != menuTbl_map[mode2req][2]
			&& menuTbl_map[mode2req][2] != -1 )
			{
				title_bgno = menuTbl_map[mode2req][2];
				title_bgcnt = 0;
				// Thirty-six columns start below the screen with random offsets. Row 0 holds the y
				// position and row 1 holds a speed from 1 to nHeight/30. Background 2 uses index
				// 36 (len) for its crossing character.
				for ( int i=0; i<36; i++ )
				{
					offy_map[0][i] = nHeight + rand(nHeight/4);
					offy_map[1][i] = rand(nHeight/30) + 1;
				}
				switch ( title_bgno )
				{
				case 0:
				{
					//前メニュー位置初期化 (curY[1]は残す)
					curY[0] = 0;
					for (
						int i = 2,
							ni = curY.length;
						i < ni;
						i++
					)
						curY[i] = 0;
					GameSelectType = 2;
					titleSE=7;
					openImageStream("/RES_IMG.bin");
					createImage(2);
					createImage(4);
					createImage(5);
					createImage(6);
					createImage(7);
					createImage(8);
					if(isUpsell) createImage(9);
					
					createImage(10);
					createImage(11);
					createImage(12);
					createImage(21);
					closeImageStream();
					break;
				}
				case 1:
				{		
					// Each background swap frees the gem and image slots that the other
					// backgrounds use before loading its own. Mode 1's init reloads them if
					// nImg[3] was cleared.
					spSound.stop(SoundPlayer.MIXED);
					for ( int i=0; i<5; i++ )
						iGem[ 0 + i] = null;
					nImg[3] = null;
					titleSE=3; 
					openImageStream("/RES_IMG.bin");
					createImage(17);
					createImage(18);
					createImage(19);
					createImage(20);
					closeImageStream();	
					openImageStream("/RES_GEM.bin");
					iGem[ 17 ] = createGemImage(11);
					iGem[ 18 ] = createGemImage(12);				
					iGem[ 19 ] = createGemImage(13);
					iGem[ 20 ] = createGemImage(14);
					closeImageStream();
					spSound.play(Constants.RES_SOUND_MUSIC_2, SoundPlayer.MUSIC);
					break;
				}
				case 2:
				{
					spSound.stop(SoundPlayer.MIXED);
					for ( int i=0; i<6; i++ )
						iGem[ 5 + i] = null;
					iGem[ 16 ] = null;
					nImg[3] = null;
					titleSE=5;
					openImageStream("/RES_IMG.bin");
					createImage(21);
					createImage(22);
					createImage(23);
					closeImageStream();
					openImageStream("/RES_GEM.bin");
					iGem[ 21 ] = createGemImage(22);
					closeImageStream();
					spSound.play(Constants.RES_SOUND_MUSIC_3, SoundPlayer.MUSIC);
					break;
				}
				default:
					break;
				}
			}
			mode2 = mode2req;
			mode2time = 0;
			mode2init = true;
		}
		else
		{
			mode2init = false;
			mode2time+=3 ;
			title_bgcnt += 3 ;
			title_bgcnt2 += 3 ;
		}
	
		switch ( mode2 )
		{
		case 0:		//TitleLogo
		{
			if ( mode2init )
			{
				commandSet(0, 84);
				commandSet(1, 81);
			}
			if(chkKeyPush(ACTION_ANY_KEY))
			{
				spSound.play(Constants.RES_SOUND_SOUND_1, SoundPlayer.SOUND);
				mode2req = 1;
				title_bgcnt2 = 0;
				curY[1] = 0;
			}
			else if ( chkKeyPush(ACTION_SOFT_RIGHT) )
			{
				mode2req = 12;
				exitCur = 1;
				commandSet( 1, 80 );
			}
			break;
		}
		
		case 1:		//タイトルメニュー
		{		
			if ( mode2init )
			{
				// A null nImg[3] marks that a different background freed the title assets, so they
				// are reloaded here once.
				if ( nImg[3] == null )
				{
					nImg[17] = null;
					nImg[18] = null;
					nImg[19] = null;
					nImg[20] = null;
					nImg[21] = null;
					nImg[22] = null;
					openImageStream("/RES_IMG.bin");
					createImage( 3);
					closeImageStream();
					openImageStream("/RES_GEM.bin");
					for ( int i=0; i<6; i++ )
						iGem[ 5 + i] = createGemImage( 5 + i );
					closeImageStream();
					openImageStream("/RES_GEM.bin");
					for ( int i=0; i<5; i++ )
						iGem[ 0 + i] = createGemImage( 0 + i );
					iGem[ 16 ] = createGemImage( 16 );
					closeImageStream();
				}
				commandSet(1, 80);
			}
			if ( chkKeyPush(ACTION_VALIDATE) )
			{
				// Input is accepted only after the menu item's reveal has started. Otherwise a key
				// press skips the animation by forcing title_bgcnt2 so the wipe completes at once.
				if ( title_bgcnt > 3 )
				{
					spSound.play(Constants.RES_SOUND_SOUND_1, SoundPlayer.SOUND);
					int upsellIdx;
					int exitIdx;
					if(isUpsell){
						/*体験版*/
						upsellIdx = 4;
						exitIdx = 5;
					} else {
						/*Normal*/
						upsellIdx = 5;
						exitIdx = 4;
					}
					switch ( curY[mode2] )
					{
					case 0:
						GameSelectType = GAME_PUYO;
						mode2req = 4;
						break;
					case 1:
						GameSelectType = GAME_COLUMNS;
						mode2req = 2;
						break;
					case 2:
						mode2req = 6;
						break;
					case 3:		//help
						mode2req = 17;
						break;
					default:
						break;
					}
					// exitIdx and upsellIdx swap positions depending on isUpsell. Whichever of the
					// two matches the cursor overrides the mode chosen by the switch above.
					if ( curY[mode2] == exitIdx )
					{
						mode2req = 11;
						exitCur = 1;
					}
					if ( curY[mode2] == upsellIdx )
					{
						mode2req = 19;	
					}
				}
				else
				{
					//背景演出中のキー入力は演出を飛ばす
					title_bgcnt = 0;
					title_bgcnt2 = 99999999;
				}
			}
			else if(chkKeyPush(ACTION_LEFT))
			{
				if ( title_bgcnt > 3 )
				{
					if ( curY[mode2] > 0 )
						curY[mode2]--;
					else
						curY[mode2] = menuTbl_map[mode2][1];
					title_bgcnt = 0;
				}
				else
				{
					title_bgcnt = 0;
					title_bgcnt2 = 99999999;
				}
			}
			else if(chkKeyPush(ACTION_RIGHT))
			{
				if ( title_bgcnt > 3 )
				{
					if ( curY[mode2] < menuTbl_map[mode2][1] )
						curY[mode2]++;
					else
						curY[mode2] = 0;
					title_bgcnt = 0;
				}
				else
				{
					title_bgcnt = 0;
					title_bgcnt2 = 99999999;
				}
			}
			else if(chkKeyPush(ACTION_SOFT_RIGHT))
			{
				mode2req = menuTbl_map[mode2][0];
			}
		break;
		}
		
		case 2:
		case 3:
		case 4:
		case 5:
		{		
			if ( mode2init )
			{
				commandSet(0, 84);
				commandSet(1, 80);
			}
			if( chkKeyPush(ACTION_VALIDATE) )
			{
				switch ( mode2 )
				{
				case 2:
					switch ( curY[mode2] )
					{
					case 0:		//vsCom
						GamePlayMode = 2;
						GameStageNo = 0;
						// Saved stage indices are clamped to 9, so a larger stored byte cannot
						// request a stage past the last one.
						if(SaveData[3] != 0) 
						{
							GameStageNo = SaveData[3];
							if( GameStageNo > 9) GameStageNo = 9; 
						}
						mode2req = 3;
						break;
					case 1:		//vsHuman
						GamePlayMode = 0;
						setModeReq(MODE_GAME);
						spSound.dontRetryMusicAfterInterruption();
						break;
					case 2:
						commandSet(0, 86);
						commandSet( 1, 80 );
						mode2req = 8;
						break;
					case 3:		//help
						mode2req = 9;
						title_helppage = 0;
						break;
					default:
						break;
					}
					break;
				case 4:
					switch ( curY[mode2] )
					{
					case 0:		//vsCom
						GamePlayMode = 2;
						GameStageNo = 0;
						if(SaveData[4] != 0) 
						{
							GameStageNo = SaveData[4];
							if( GameStageNo > 9 ) GameStageNo = 9;
						}
						mode2req = 5;
						break;
					case 1:		//vsHuman
						GamePlayMode = 0;
						setModeReq(MODE_GAME);
						spSound.dontRetryMusicAfterInterruption();
						break;
					case 2:
						commandSet( 0, 86 );
						commandSet( 1, 80 );
						mode2req = 8;
						break;
					case 3:		//help
						mode2req = 10;
						title_helppage = 0;
						break;
					default:
						break;
					}
					break;
				case 3:		//computer gameStartMenu
				case 5:
					switch ( curY[mode2] )
					{
					case 0:		//gameStart
						GameStageNo = 0;
						setModeReq(MODE_GAME);
						spSound.dontRetryMusicAfterInterruption();
						break;
					case 1:		//continuePlay
						setModeReq(MODE_GAME);
						spSound.dontRetryMusicAfterInterruption();
						break;
					case 2:
						GameStageNo = 4;
						setModeReq(MODE_GAME);
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
			}
			else if(chkKeyPush(ACTION_LEFT))
			{
				if ( curY[mode2] > 0 )
					curY[mode2]--;
				else
					curY[mode2] = menuTbl_map[mode2][1];
					
				if ( mode2 == 1 )
				{
					title_bgcnt = 0;
					title_bgcnt2 = 99999999;
				}
				/*Scoreがない時はnewGameのみ*/
				else if ( (mode2 == 3 ||mode2 == 5 )&& SaveData[3 + GameSelectType] == 0 )
					curY[mode2] = 0;
			}
			else if(chkKeyPush(ACTION_RIGHT))
			{
				if ( curY[mode2] < menuTbl_map[mode2][1] )
					curY[mode2]++;
				else
					curY[mode2] = 0;
					
				if ( mode2 == 1 )
				{
					title_bgcnt = 0;
					title_bgcnt2 = 99999999;
				}
				/*Scoreがない時はnewGameのみ*/
				else if ( ( mode2 == 3 ||mode2 == 5 )&& SaveData[3 + GameSelectType]== 0 )
					curY[mode2] = 0;
			}
			else if(chkKeyPush(ACTION_SOFT_RIGHT))
			{
				mode2req = menuTbl_map[mode2][0];
				spSound.play(Constants.RES_SOUND_SOUND_1, SoundPlayer.SOUND);
				if ( mode2 == 3 )
				{
					spSound.play(Constants.RES_SOUND_MUSIC_2, SoundPlayer.MUSIC);			
				}else if( mode2 == 5 )
				{
					spSound.play(Constants.RES_SOUND_MUSIC_3, SoundPlayer.MUSIC);							
				}else
				{
					spSound.play(Constants.RES_SOUND_MUSIC_5, SoundPlayer.MUSIC);							
				}
			}
		break;
		}
		
		case 6:
		{
			if ( mode2init )
			{
				commandSet(0, 84);
				commandSet(1, 80);
			}
			
			if(chkKeyPush(ACTION_VALIDATE))
			{
				switch ( curY[mode2] )
				{
				case 0:		//Sound
					// These inner checks repeat the case label, so they always hold.
					if ( curY[mode2] == 0 )
					{
						if(!spSound.bSound)
						{
							spSound.soundOn();
							spSound.play(Constants.RES_SOUND_MUSIC_5, SoundPlayer.MUSIC);
						}
						else spSound.soundOff(); 
					}
					break;
				case 1:
					if ( curY[mode2] == 1 )
					{
						// SaveData[2] toggles vibration between 0 and 1. It is also used directly
						// as an index into X when drawing, so it must stay 0 or 1.
						if ( SaveData[2] == 0 )
							SaveData[2] = 1;
						else
						{
							SaveData[2] = 0;
							setVib(400);
						}
					}
					break;
				case 2:
					mode2req = 7;
					break;
				default:
					break;
				}
			}
			else if(chkKeyPush(ACTION_UP))
			{
				if ( curY[mode2] > 0 )
					curY[mode2]--;
				else
					curY[mode2] = menuTbl_map[mode2][1];
			}
			else if(chkKeyPush(ACTION_DOWN))
			{
				if ( curY[mode2] < menuTbl_map[mode2][1] )
					curY[mode2]++;
				else
					curY[mode2] = 0;
			}
			else if(chkKeyPush(ACTION_RIGHT))
			{
				if ( curY[mode2] == 0 )
					if(!spSound.bSound)
					{
						spSound.soundOn();
						spSound.play(Constants.RES_SOUND_MUSIC_5, SoundPlayer.MUSIC);
					}
					else spSound.soundOff();
					
				if ( curY[mode2] == 1 )
				{
					if ( SaveData[2] == 0 )
						SaveData[2] = 1;
					else
					{
						SaveData[2] = 0;
						setVib(400);
					}
				}		
			}
			else if(chkKeyPush(ACTION_LEFT))
			{
				if ( curY[mode2] == 0 )
					if(spSound.bSound)
					{
						spSound.soundOff();
					}
					else
					{
						spSound.soundOn();
						spSound.play(Constants.RES_SOUND_MUSIC_5, SoundPlayer.MUSIC);
					}
					
				if ( curY[mode2] == 1 )
				{
					if ( SaveData[2] == 0 )
						SaveData[2] = 1;
					else
					{
						SaveData[2] = 0;
						setVib(400);
					}
				}		
			}
			else if(chkKeyPush(ACTION_SOFT_RIGHT))
			{
				writeRS(SaveData);
				mode2req = menuTbl_map[mode2][0];
			}
			break;
		}
		
		case 7:		//Delete Menu
		case 13:	//Delete Menu
		{
			// The delete confirmation opens with the cursor on the second choice, so a stray
			// confirm press does not erase data.
			if ( mode2init ) curY[mode2] = 1;
			
			if(chkKeyPush(ACTION_VALIDATE))
			{
				spSound.play(Constants.RES_SOUND_SOUND_1, SoundPlayer.SOUND);
				if ( mode2 == 7 )
				{
					if ( curY[mode2] == 0 )
					{
						mode2req = 13;
					}
					else
						mode2req = menuTbl_map[mode2][0];
				}
				else
				{
					// Only the second confirmation step (mode 13) erases data. It then turns sound
					// back on and shows the completion screen.
					if ( curY[mode2] == 0 )
					{
						dataFormat();
						spSound.soundOn();
						spSound.play(Constants.RES_SOUND_MUSIC_5, SoundPlayer.MUSIC);
						mode2req = 14;
					}
					else
						mode2req = menuTbl_map[mode2][0];
				}
			}
			else if(chkKeyPush(ACTION_UP) || chkKeyPush(ACTION_DOWN))
			{
				curY[mode2] = (curY[mode2] == 0)? 1 : 0;
			}
			else if(chkKeyPush(ACTION_SOFT_RIGHT))
			{
				mode2req = menuTbl_map[mode2][0];
			}
			break;
		}
		
		case 8:
		{
			if ( chkKeyPush(ACTION_SOFT_RIGHT) )
				mode2req = (GameSelectType == GAME_COLUMNS)? 2 : 4;
			break;
		}
		case 9:		//Help
		case 10:	//Help
		{
			switch ( title_helppage )
			{
			case 0:
				if(chkKeyPush(ACTION_VALIDATE))
				{
					title_helppage = curY[mode2] + 1;
					title_helppage2 = 0;
				}
				else if(chkKeyPush(ACTION_UP))
				{
					if ( curY[mode2] > 0 )
						curY[mode2]--;
					else
						curY[mode2] = (GameSelectType == GAME_COLUMNS)? 1 : 1;
				}
				else if(chkKeyPush(ACTION_DOWN))
				{
					if ( curY[mode2] < ((GameSelectType == GAME_COLUMNS)? 1 : 1) )
						curY[mode2]++;
					else
						curY[mode2] = 0;
				}
				else if(chkKeyPush(ACTION_SOFT_RIGHT))
				{
				mode2req = (GameSelectType == GAME_COLUMNS)?
					2 : 4;
				}
				break;
			default:
				if ( chkKeyPush(ACTION_VALIDATE) )
				{
					int pageCount = 0;
					switch ( title_helppage )
					{
					case 1:
						// These page counts must match tmax in the help drawing code below, or the
						// page counter and the arrows disagree with the page limit here.
						pageCount = (GameSelectType == GAME_COLUMNS)? 3:3;
						break;
					case 2:
						pageCount = (GameSelectType == GAME_COLUMNS)? 8:3;
						break;
					default:
						break;
					}
					//最終ページでは項目選択に戻る
					if ( title_helppage2 < pageCount - 1 )
						title_helppage2++;
					else
						title_helppage = 0;
				}
				else if(chkKeyPush(ACTION_LEFT))
				{
					if ( title_helppage2 > 0 )
						title_helppage2--;
				}
				else if(chkKeyPush(ACTION_RIGHT))
				{
					int pageCount = 0;
					switch ( title_helppage )
					{
					case 1:
						pageCount = (GameSelectType == GAME_COLUMNS)? 3:3;
						break;
					case 2:
						pageCount = (GameSelectType == GAME_COLUMNS)? 8:3;
						break;
					default:
						break;
					}
					if ( title_helppage2 < pageCount - 1 )
						title_helppage2++;
				}
				else if(chkKeyPush(ACTION_SOFT_RIGHT))
				{
					title_helppage = 0;
				}
				break;
			}
			break;
		}
		
		case 11:	//GAMEMENU EXIT
		case 12:
		{
			if ( mode2init )
			{
				exitCur = 1;
			}
			if(chkKeyPush(ACTION_VALIDATE))
			{
				if(exitCur == 0)
				{
					spSound.stop(SoundPlayer.MIXED);
					setModeReq(256);
				}
				else
				{
					mode2req = menuTbl_map[mode2][0];
				}
			}
			else if(chkKeyPush(ACTION_UP))
				exitCur = (exitCur+1) & 0x01;
			else if(chkKeyPush(ACTION_DOWN))
				exitCur = (exitCur+1) & 0x01;
			else if(chkKeyPush(ACTION_SOFT_RIGHT))
			{
				mode2req = menuTbl_map[mode2][0];
				if ( mode2 == 12 )
					commandSet( 1, 81 );
				else
					commandSet( 1, 80 );
			}
			break;
		}
		
		case 14:
		{
			//Delete完了表示
			if ( mode2init )
			{
				commandSet( 0, 86 );
				commandSet( 1, 80 );
			}
			if(chkKeyPush(ACTION_SOFT_RIGHT))
				mode2req = menuTbl_map[mode2][0];
			break;
		}
		case 15:
			//言語選択
			if(chkKeyPush(ACTION_UP))
			{
				iLang--;
				// The index wraps over the five entries of sLangBins.
				if(iLang < 0) iLang = 4;
			}else if(chkKeyPush(ACTION_DOWN))
			{
				iLang++;
				if(iLang > 4) iLang = 0;	
			}else if(chkKeyPush(ACTION_VALIDATE))
			{	
				// 言語決定
				loadText(sLangBins[iLang]);
				mode2req = 16;
			}else if(chkKeyPush(ACTION_SOFT_RIGHT))
			{
				setModeReq(256);
			}
			break;
		case 16:
			//音声ON/OFF		
			if(chkKeyPush(ACTION_VALIDATE))
			{
				spSound.soundOn();
				spSound.play(Constants.RES_SOUND_MUSIC_5, SoundPlayer.MUSIC);
				mode2req = 18;
			}
			if(chkKeyPush(ACTION_SOFT_RIGHT))
			{
				spSound.soundOff();
				mode2req = 18;
			}
			break;
		case 17:	//help選択時
		{
			if ( mode2init )
			{
				commandSet(0, 86);
				commandSet(1, 80);
			}
			if(chkKeyPush(ACTION_SOFT_RIGHT))
			{
				commandSet(0, 84);
				// This returns to the mode stored in column 1 of row 0, not column 0 as other
				// screens do.
				mode2req = menuTbl_map[0][1];
			}
			break;
		}
		case 18:	//bootlogo
			// ModeTime is reset here, and the boot logo advances once it reaches 120 or a key is
			// pressed.
			if(mode2init) ModeTime = 0;
			break;	
		case 19:	//upsell
			if ( mode2init )
			{
				commandSet( 0, 84 );
				commandSet( 1, 80 );
				curY[19] = 0;
			}
			if(chkKeyPush(ACTION_VALIDATE))
			{
				if(curY[19] == 0)
				{
					mode2req = menuTbl_map[19][0];
				}else
				{
					exitToURL(upsellURL);
				}
			}else if(chkKeyPush(ACTION_UP))
			{
				curY[19] = (curY[19]+1) & 0x01;
			}else if(chkKeyPush(ACTION_DOWN))
			{
				curY[19] = (curY[19]+1) & 0x01;			
			}else if(chkKeyPush(ACTION_SOFT_RIGHT))
			{
				mode2req = menuTbl_map[19][0];
				commandSet( 1, 80 );
			}
			break;
		default:
			break;
		}
	
		int fontIdx = 1;
		
		if(GameSelectType==GAME_COLUMNS) fontIdx = 3;
		
		setClip( 0, 0, nWidth, nHeight );
		//背景描画
		switch ( title_bgno )
		{
		case 0:
			if(mode2 != 15) drawImage( nImg[1], 0, 0 );
			break;
		case 1:
		{
			setColor( 0x000000 );
			fillRect( 0, 0, nWidth, nHeight );
			int stepI = nWidth / 24;
			for ( //ぷよ降下
				int i = 0;
				i < 24;
				i++
			)
			{
				setClip( i * stepI, offy_map[0][i], 16, 16 );
				int backx;
				// This cycles frames 0 to 3 of a 16-pixel-wide strip by shifting the image left
				// under a 16x16 clip.
				backx = (mode2time/3) & 3;
				drawImage(
						iGem[ 5 + (i % 6) ]
						,i*stepI - 16*backx
						, offy_map[0][i]);
								
				int yi;
				yi = offy_map[0][i] - 32;
				int xi;
				xi = i*stepI + 2;
				int stoneIdx;
				stoneIdx = 16;
				setClip( xi,yi,13,12);
				drawImage(iGem[stoneIdx],
						xi - 32 ,
						yi - ((mode2time+(i*8))/3/4)%6 * 12);
	
				//2nd
				yi = offy_map[0][i] - 20;
				setClip( xi,yi,13,12);
				drawImage(iGem[stoneIdx],
						xi - 32,
						yi - ((mode2time+i)/3/2)%6 * 12);
				//3rd
				yi = offy_map[0][i] - 8;			
				setClip( xi,yi,13,12);
				drawImage(iGem[stoneIdx],
						xi - 32,
						yi - ((mode2time+ i * 4)/3)%6 * 12);
				//Y TABLE
				offy_map[0][i] += offy_map[1][i];
				if ( offy_map[0][i] > nHeight )
				{
					// After passing the bottom, the piece jumps back above the top by 64 pixels
					// with a new random speed.
					offy_map[0][i] -= nHeight + 64;
					offy_map[1][i] = 1 + rand(nHeight/30);
				}
			}
			setClip( 0, 0, nWidth, nHeight );
			drawImage( nImg[18], 0, 0 );
			drawImageC( nImg[19], nWidth/2, 68 );
			drawImageC( nImg[ 4], nWidth/2, 240 );
			break;
		}
		case 2:
		{
			setColor( 0x000000 );
			fillRect( 0, 0, nWidth, nHeight );
			int xi;
			int yi;
			int len = 36;
			int scrstep = nWidth/ len;
			for ( //ぷよ上昇
				int idx = 0;
				idx < len;
				idx++
			)
			{
				setClip( idx * scrstep, nHeight - offy_map[0][idx], 16, 16 );
				drawImage(
						iGem[ 0 + (idx % 5) ]
								,idx*scrstep - 16*9 - (mode2time/3/4)%PuyoTbl[(idx % 5)] * 16
												,nHeight - offy_map[0][idx]
														);
				offy_map[0][idx] -= offy_map[1][idx];
				if ( offy_map[0][idx] < 0 )
				{
					offy_map[0][idx] += nHeight + 64;
					offy_map[1][idx] = 1 + rand(nHeight/30);
				}
			}
	
			//横切るキャラ: 画面外に抜けたら高さを変えてリセット
			offy_map[0][len] += 3;
			xi = nWidth - offy_map[0][len];
			// The crossing character travels 3 pixels per frame and resets once it has moved
			// nHeight+208. Its height is then picked randomly within a quarter of the screen
			// either side of the center.
			if ( offy_map[0][len] > nHeight + 208 )
			{
				offy_map[1][len] = -(nHeight/4) + rand(nHeight/2);
				offy_map[0][len] = 0;
			}
			yi = nHeight/2 + offy_map[1][len];
	
			setClip( xi,yi,32,32 );
			int mcharLookAnimeX = 32 * ((mode2time/3/4)%2);
			drawImage(	nImg[ 23 ]
					,xi - mcharLookAnimeX
					,yi - 64);
		yi += 8;
		xi += 40;
		
		//ぷよ右移動
		for ( int iloop = 0; iloop < 5; iloop++)
			{
				setClip( xi, yi, 16, 16 );
				drawImage(iGem[ 0 + iloop]
						,xi - 16*9 - (mode2time/3/4)%PuyoTbl[iloop % 5] * 16
								,yi);
					xi += 32;
			}
		setClip( 0, 0, nWidth, nHeight );
		int winHy = -120;
		
		winHy += title_bgcnt;
		// The window slides down from -120 and stops at 0 once title_bgcnt reaches 120.
		if ( winHy > 0 ) winHy = 0;
		drawImageC( nImg[ 22], nWidth/2, 68 + winHy);
	
		drawImageC( nImg[ 4], nWidth/2, 240);
		break;
		}
		default:
			break;
		}
	
		setClip( 0, 0, nWidth, nHeight );
		switch ( mode2 )
		{
		case 0:
		{
			int stepI = nWidth / 24;
			int stepJ = nWidth / 12;
			for ( //ぷよ上昇
				int i = 0;
				i < 24;
				i++
			)
			{
				setClip( i * stepI, offy_map[0][i], 16, 16 );
				int backx;
				backx = (mode2time/3) & 3;
				drawImage(iGem[ 5 + (i % 6) ],
						i*stepI - 16*backx, offy_map[0][i]);
	
				//Y TABLE
				offy_map[0][i] -= offy_map[1][i];
				if ( offy_map[0][i] < -32 )
				{
					offy_map[0][i] += nHeight + 64;
					offy_map[1][i] = 1 + rand(nHeight/30);
				}
			}
	
			for ( //ぷよ上昇
				int i = 0;
				i < 12;
				i++
			)
			{
				setClip( i*stepJ, offy_map[0][i + 24], 16, 16 );
				drawImage(iGem[ 0 + (i % 5) ],
						i*stepJ - 16*9 - (mode2time/3/4)%PuyoTbl[(i % 5)] * 16,
										offy_map[0][i + 24]);
				//Y TABLE
				offy_map[0][i + 24] -= offy_map[1][i + 24];
				if ( offy_map[0][i + 24] < -32 )
				{
					offy_map[0][i + 24] += nHeight + 64;
					offy_map[1][i + 24] = 1 + rand(nHeight/30);
				}
			}
		}
		// There is no break at the end of case 0, so mode 0 falls through into case 1 and also
		// draws the title logo and the press-key text. Adding a break here would remove those from
		// the title screen.
		case 1:
		{
			int stepI = nWidth / 24;
			int stepJ = nWidth / 12;
			setClip( 0, 0, nWidth, nHeight );
			drawImageC( nImg[ 3], nWidth/2, 93);
			drawImageC( nImg[ 4], nWidth/2, 240);
			if ( mode2 != 0 )
			{
				// sy starts at title_bgcnt2*10 - 160 and grows by 160 per tile row and shrinks by
				// 60 per tile. Setting title_bgcnt2 to 99999999 makes sy large at once, so the
				// tiled wipe finishes and the menu item shows immediately.
				int sx = 0, sy = title_bgcnt2 * 10 - 160;
				int tempwidth = nImg[2].getHeight();
				int xn = nWidth /tempwidth +1;
				int yn = nHeight/tempwidth;
				// The rounding here tests against the tile counts, not the tile size. It only
				// makes sure there is enough coverage. Evening out xn and yn keeps the
				// checkerboard pattern aligned.
				if ( nHeight%yn != 0 ) yn++;
				if ( nWidth %xn != 0 ) xn++;
				if ( yn % 2 != 0 ) yn++;
				if ( xn % 2 != 0 ) xn++;
				//Bg Asp Scroll
				if ( xn < yn ) xn = yn;
				else yn = xn;
				// xn and yn were forced equal above, so dx is the tile count of a square grid big
				// enough to cover the screen.
				int dx = xn  * yn;/*nImg[2]は正方形*/
				for ( //基本Bg
					int i = 0;
					i < dx;
					i++
				)
				{
					// Each new row of tiles adds 160 to sy, and each tile subtracts 60. A row can
					// therefore lag behind the one above it, and the loop stops early once sy goes
					// negative.
					if ( i % xn == 0 )
						sy += 160;
					sx = i % xn * tempwidth;
					int lasty = -nHeight + sy;
					if ( nHeight - tempwidth - i/yn * tempwidth < lasty )
						lasty = nHeight - tempwidth - i/yn * tempwidth;	
					setClip( sx, lasty, tempwidth,tempwidth );
					//市松模様に画像の左右半分を使い分ける
					if ( ( ( i + i / xn ) & 1 ) == 0 )
						try
						{
							drawImage( nImg[2], sx,
									lasty);
						}
						catch ( Exception e )
						{
							e.printStackTrace();
						} 
					else
						drawImage( nImg[2], sx - tempwidth,
								lasty);
					sy -= 60;
					if ( sy < 0 )
						break;
				}
		// The menu item is drawn only once the tile wipe has gone past 240. The break below then
		// skips the title_bgcnt reset, so title_bgcnt keeps growing and the zoom-out of the item
		// image can continue.
		if ( sy > 240 )
		{
		int cg = 5 + curY[mode2];
		int scs = 31 + curY[mode2];
		// In the full version the exit item sits at index 4 and the upsell item at 5. Shifting cg
		// and scs by one makes cursor 4 show the exit image and text instead of the upsell ones.
		if ( !isUpsell && curY[mode2] == 4 )
		{
		cg++;
		scs++;
		}
		// The reveal grows by 1/20 of the image size for each step of title_bgcnt, capped at half
		// the size. For example, a 60-pixel-wide image is fully shown once title_bgcnt reaches 10.
		int addx = title_bgcnt * nImg[cg].getWidth()/2/10;
		int addy = title_bgcnt * nImg[cg].getHeight()/2/10;
		if ( addx > nImg[cg].getWidth()/2 ) addx = nImg[cg].getWidth()/2;
		if ( addy > nImg[cg].getHeight()/2 ) addy = nImg[cg].getHeight()/2;
		setClip( 0, 0, nWidth, nHeight );
		int fontFlags = 0;
		if ( curY[mode2] == 0 )
		fontFlags = 1;
		else if ( curY[mode2] == 1 )
		fontFlags = 3;
		feFont.drawFont(fontFlags,sText[ scs], nWidth /2,185,8 | 0x20);
		int tempi = feFont.getTextWidth(fontFlags,sText[ scs ])/2;
		drawImageC(  nImg[11],120-(tempi+nImg[11].getWidth()+2)-(mode2time/3/4)%10  , 185);
		drawImageC(  nImg[12],120+tempi+nImg[11].getWidth()+2+(mode2time/3/4)%10, 185);
		drawMenuHelp(mode2,scs-31,220);
		setColor( 0x000000 );
					fillRect( tempwidth,25,
							nImg[ cg].getWidth(), nImg[ cg ].getHeight() );
					//中央から広がる表示
					setClip( tempwidth + nImg[ cg ].getWidth()/2 - addx,
							25 + nImg[ cg ].getHeight()/2 - addy,
							addx << 1, addy << 1 );
					drawImage( nImg[ cg ], tempwidth,25 );
					break;
				}
				title_bgcnt = 0;
				break;
			}
			// (mode2time/3 & 8) is zero for 8 of every 16 steps of mode2time/3, so the prompt text
			// blinks on and off.
			if ( (mode2time/3 & 8) == 0 )
			{
				feFont.setDrawWidth(nWidth);
				feFont.drawFont(0,sText[29],nWidth/2,240-(240-(93+nImg[3].getHeight()/2))/2,0x80 | 0x20);
			}
			title_bgcnt = 0;
			break;
		}
		case 2:
		{
			drawCur(   185-feFont.getFontHeight(3)/2 ,0 ,feFont.getFontHeight(3) );
			int maxWidthLine = feFont.getMaxLineWidth(3,sText[37+ curY[mode2] ], 0);
			feFont.drawFont(3,sText[37+ curY[mode2] ],
					nWidth/2, 185,8 | 0x20);
	
			drawSelT( nWidth/2 - maxWidthLine/2 - 2*nImg[ 15 ].getWidth(),
					nWidth/2 + maxWidthLine/2 + 2*nImg[ 15 ].getWidth(), 185); 
			drawMenuHelp(mode2,curY[mode2],220);
			break;
		}
		case 3:
		{
			drawCur(   185-feFont.getFontHeight(fontIdx)/2,0, feFont.getFontHeight(fontIdx));
			int maxWidthLine;
			if ( curY[mode2] == 1 )
			{
				maxWidthLine = feFont.getMaxLineWidth(3,
						sText[46] + " " + sText[23] + " " + (GameStageNo + 1) ,0);
	
				feFont.drawFont(fontIdx,sText[46] + " " + sText[23] + " " + (GameStageNo + 1),
						nWidth/2, 185,8 | 0x20);
	
			}
			else
			{
				maxWidthLine = feFont.getMaxLineWidth(3,sText[45],0);
	
				feFont.drawFont(fontIdx,sText[45], nWidth/2, 185,8 | 0x20);
			}
			if ( SaveData[3 + GameSelectType] != 0)
			{//記録が無い時は選択矢印を出さない
				drawSelT( 120 - maxWidthLine/2 - 2*nImg[ 15 ].getWidth(),
						120 + maxWidthLine/2 + 2*nImg[ 15 ].getWidth(), 185); 
			}
			drawMenuHelp(mode2,curY[mode2],220);
			break;
		}
		case 4:
		{
			int targetWidth = nWidth - (14 + 4*nImg[ 15 ].getWidth());
			feFont.setDrawWidth(targetWidth);
			int maxWidthLine = feFont.getMaxLineWidth(1,sText[41+ curY[mode2]],0);
			feFont.drawFont(1,sText[41+ curY[mode2]], nWidth/2, 185,0x80 | 0x20);
			
			drawSelT( 120 - maxWidthLine/2 - 2*nImg[ 15 ].getWidth(),
					120 + maxWidthLine/2 + 2*nImg[ 15 ].getWidth(), 185); 
			drawMenuHelp(mode2,curY[mode2],220);
			break;
		}
		case 5:	//COMPUTER
			{
				//1行に収まらない場合はカーソルを2行分にする
				if(feFont.getTextWidth(fontIdx,sText[46] + " " + sText[23] + " " + (GameStageNo + 1)) > nWidth)		
				{
				// When the continue text is wider than the screen, it wraps onto two lines, so the
				// cursor covers twice the font height.
				drawCur(   185-feFont.getFontHeight(fontIdx) ,0, 2* feFont.getFontHeight(fontIdx));
				}
				else
				{
				drawCur(   185-feFont.getFontHeight(fontIdx)/2,0, feFont.getFontHeight(fontIdx));
				}
	
			int maxWidthLine;
			if ( curY[mode2] == 1 )
			{
		maxWidthLine = feFont.getMaxLineWidth(1,
					sText[46] + " " + sText[23] + " " + (GameStageNo + 1),0);
	
		feFont.drawFont(fontIdx,sText[46] + " " + sText[23] + " " + (GameStageNo + 1),
					nWidth/2, 185,0x80 | 0x20);
	
			}
			else
			{
		maxWidthLine = feFont.getMaxLineWidth(1,sText[45],0);
	
		feFont.drawFont(fontIdx,sText[45], nWidth/2, 185,8 | 0x20);
			}
			if ( SaveData[3 + GameSelectType] != 0)
			{
			if(feFont.getTextWidth(fontIdx,sText[46] + " " + sText[23] + " " + (GameStageNo + 1)) > nWidth)	
			{
				drawSelT(nImg[15].getWidth() + nImg[15].getWidth()/2
						, 240 - nImg[ 15 ].getWidth() - nImg[15].getWidth()/2
						, 185);
				}else
				{
				drawSelT( 120 - maxWidthLine/2 - 2*nImg[ 15 ].getWidth(),
						120 + maxWidthLine/2 + 2*nImg[ 15 ].getWidth(), 185); 
				}
	
			}
			drawMenuHelp(mode2,curY[mode2],220);
			}
	
			break;
		case 6: //音声/振動設定
		{
			int h = feFont.getFontHeight(0);
	
			setColor( 0x000000 );
			// Every other row is blacked out to dim the background behind the dialog.
			for ( int i=0; i<nHeight; i+=2 )
				fillRect( 0,i, nWidth, 1 );
			feFont.drawFont(0,sText[33], nWidth/2, 20, 8 | 0x20 );
			drawCur(  45,curY[mode2], h );
	
			String X[] = { sText[24],sText[25] };
			String Y = sText[24];
			if(!spSound.bSound)
				Y = sText[25];
			int arow_swidth = nImg[15].getWidth();
			int Yswidth = feFont.getTextWidth(0,sText[25]);
			int Ystart = 190 - (Yswidth >> 1) - (arow_swidth << 1);
			int Xstart = 190 + (Yswidth >> 1) + (arow_swidth << 1);
			int Ycur = 20 + (h >> 1);	//カーソル位置
	
			feFont.drawFont(0,sText[53], 40 , 45, 0);
			feFont.drawFont(0,"" + Y, 190, 45,        8);
			drawSelT( Ystart, Xstart, Ycur + 25);
			feFont.drawFont(0,sText[54], 40 , 70, 0);
			feFont.drawFont(0,"" + X[ SaveData[2] ], 190, 70, 8);
			drawSelT( Ystart, Xstart, Ycur + 50 );		
			feFont.drawFont(0,sText[55], 40 , 95, 0);//exit
						
			drawMenuHelp(mode2,curY[mode2],220);
			break;
		}
		case 7: //Del
		case 13: //Del
	
			setColor( 0x000000 );
			for ( int i=0; i<nHeight; i+=2 )
				fillRect( 0,i, nWidth, 1 );
			if ( mode2 == 7 )
			feFont.drawFont(0,sText[20], nWidth/2, 60, 
					0x80 | 0x20 );
			else
			feFont.drawFont(0,sText[21], nWidth/2, 60,
					0x80 | 0x20 );
			drawCur(   120-feFont.getFontHeight(0)/2,curY[mode2], feFont.getFontHeight(0) );
			feFont.drawFont(0,sText[2], nWidth/2, 120, 
					8 | 0x20);
			feFont.drawFont(0,sText[3], nWidth/2, 145,
					8 | 0x20);
			break;
		case 8:
        {
            drawHiScore(-1);
            break;
        }
    	case 9: 	//ヘルプ
		case 10: 	//ヘルプ
		{
			int mdy = 0;
		
			int wsize = nWidth - 50;
			feFont.setDrawWidth(wsize);
			drawFullscreenWinG();
			
			setClip( 15, 15, nWidth-15*2, nHeight-15*2 - mdy );
	
			switch ( title_helppage )
			{
			case 0:
			{
				int i;
				feFont.drawFont(0,sText[6], nWidth >> 1, 25, 8);
				int hy = feFont.getFontHeight(0) >> 1;
				if ( GameSelectType == GAME_COLUMNS )
				{
					int sh = feFont.getTextHeight(0,
							feFont.wrapText(0, sText[56 + curY[mode2] ], wsize));
					drawCurHelp(  nHeight / 2 - hy,curY[mode2], sh);
					setColor(0xFFFFFF);
					for ( i = 0; i < 2; i++ )
					{
						feFont.setDrawWidth(wsize);
						feFont.drawFont(0,sText[56 + i],nWidth >> 1, (nHeight >> 1) - hy + i*20, 0x80);
					}
				}else
				{
					int sh =  feFont.getTextHeight(0,
							feFont.wrapText(0, sText[58 + curY[mode2] ], wsize));
					drawCurHelp(  nHeight / 2 - hy,curY[mode2], sh);
					setColor(0xFFFFFF);
					for ( i = 0; i < 2; i++ )
					{
						feFont.setDrawWidth(wsize);
						feFont.drawFont(0,sText[58 + i], nWidth >> 1, (nHeight >> 1) - hy + i*20, 0x80);
					}
				}
				break;
			}
			default:
			{
				feFont.setDrawWidth(wsize);
				feFont.drawFont(0,sText[( GameSelectType == GAME_COLUMNS )?( 56 + curY[mode2] ):( 58 + curY[mode2] )],
						nWidth/2, 25, 0x80 | 0x20);
				
				int tmax = 0;
				int tstart = 0;
				switch ( title_helppage )
				{
				case 1:
					if ( GameSelectType == GAME_COLUMNS )
					{
						tstart = 107;
						tmax = 3;
					}
					else
					{
						tstart = 118;
						tmax = 3;
					}
					break;
				case 2:
					if ( GameSelectType == GAME_COLUMNS )
					{
						tstart = 110;
						tmax = 8;
					}
					else
					{
						tstart = 121;
						tmax = 3;
					}
					break;
				default:
					break;
				}
				int Msg_BackPus = 15;
				feFont.drawFont(fontIdx,"" + (title_helppage2 + 1) + " / " + tmax,
						nWidth - (Msg_BackPus + feFont.getTextWidth(fontIdx,"" + (title_helppage2 + 1) + "/" + tmax)),
							225 - mdy, 8);
				feFont.setDrawWidth(wsize);
				// Help text index is tstart plus the current page. tstart and tmax must stay in
				// step with the string table.
				feFont.drawFont(0,sText[tstart + title_helppage2],22,75,2);
				setClip( 0, 0, nWidth, nHeight );
				//ページ送り矢印
				if ( title_helppage2 != 0 )
					drawImage( nImg[ (mode2time/3/4)%2 == 1 ? 15 : 16 ],
							11 - nImg[ (mode2time/3/4)%2 == 1 ? 15 : 16 ].getWidth() + 10 - (mode2time/3%10), 16 );
		
				if ( title_helppage2 + 1 != tmax )
					drawImage( nImg[ (mode2time/3/4)%2 == 1 ? 13 : 14 ],
							nWidth - (21 - (mode2time/3%10)), 16 );
				if ( GameSelectType == GAME_COLUMNS )
				{
				switch ( title_helppage )
				{
				case 2:
					switch ( title_helppage2 )
					{
					case 0:
					{
						int xi = nWidth/2-nImg[20].getWidth()/2;
						int yi = 180;
						drawImage( nImg[ 20 ], xi, yi );
		
						//ゲージの伸びるアニメ
						int en = mode2time % 36;
							setColor( 0x8f0000 );
							fillRect(xi+2,yi+2+36-en,1,en);
							fillRect(xi+2+4,yi+2+36-en,1,en);
							setColor( 0xcf0000 );
							fillRect(xi+2+1,yi+2+36-en,1,en);
							fillRect(xi+2+3,yi+2+36-en,1,en);					
							setColor( 0xff0000 );
							fillRect(xi+2+2,yi+2+36-en,1,en);
					}
					break;
					case 2:
					{
					int yi1;
					int xi1;
					
					xi1 = 115;
					yi1 = 45;
					setClip( xi1,yi1,16,16 );
					drawImage(iGem[20],xi1 - 16*((mode2time/3)&3),yi1 );
					}
					break;
					case 3:
					{
					int yi1;
					int xi1;
					
					xi1 = 115;
					yi1 = 45;
					
					setClip( xi1,yi1,16,16 );
					drawImage(iGem[19],xi1 - 16*((mode2time/3)&3),yi1);
					}
						break;
					case 4:
						{
						int yi1;
						int xi1;
						
						xi1 = 115;
						yi1 = 45;
					
						setClip( xi1,yi1,16,16 );
						drawImage(iGem[18],xi1 - 16*((mode2time/3)&3),yi1);
						}
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
				}
				else	
				{
				switch ( title_helppage )
				{
				case 2:
					switch ( title_helppage2 )
					{
					case 0:
					{
						int yi1;
						int xi1;
						xi1 = nWidth/2 - 8;
						yi1 = 45;
						setClip( xi1,yi1,16,16 );
						drawImage(iGem[21],xi1,yi1);
						break;
					}
					case 2:
					{	
						feFont.drawFont(1,sText[87]
						, nWidth/2, 45,8);
							break;
					}
					default:
						break;
					}
					break;
				default:
					break;
				}
				}
				break;
			}
			}
			break;
			}
		case 11:
		case 12:
			drawCur( 120-feFont.getFontHeight(0)/2,exitCur,feFont.getFontHeight(0) );
			setColor( 0xFFFFFF );
			feFont.setDrawWidth(nWidth);
			feFont.drawFont(0,sText[11], nWidth/2, 60, 0x80 | 0x20);
			feFont.drawFont(0,sText[2], nWidth/2, 120,8 | 0x20);
			feFont.drawFont(0,sText[3], nWidth/2, 145,8 | 0x20);
			break;
		case 14: //del
			setColor( 0x000000 );
			for ( int idx = 0; idx < nHeight; idx += 2 )
				fillRect( 0, idx, nWidth, 1 );
			feFont.setDrawWidth(nWidth-4);
			feFont.drawFont(0,sText[12], nWidth/2, 60, 0x80 | 0x20);
			break;
		case 15:
			stdLangSelect(gx);
			break;
	
		case 16:
			stdAudioEnable(gx);
			break;
	
		case 17: 	/*ゲームの説明*/
			setColor( 0x000000 );
			for ( int idx = 0; idx < nHeight; idx += 2 )
				fillRect( 0, idx, nWidth, 1 );
			feFont.drawFont(0,sText[7], nWidth/2, 20, 
					8 | 0x40);
			feFont.drawFont(0,"Puzzle Pack BLUE", nWidth/2,75,
					8);
			feFont.drawFont(0,"v"+m_pnt.getAppProperty("MIDlet-Version"), nWidth/2, 75 + feFont.getFontHeight(0), 
					8); //version
			feFont.setDrawWidth(nWidth);
			feFont.drawFont(0,"\u00a9 Example Games 2007", nWidth/2, nHeight - 75, 
					8 | 0x40);//copyright
			break;
		case 18:
			setColor(0xFFFFFF);
			fillRect(0,0,nWidth,nHeight);
			drawImageC( nImg[ 0], nWidth/2, nHeight/2);
			if(chkKeyPush(ACTION_VALIDATE) || chkKeyPush(ACTION_SOFT_RIGHT))
				mode2req = 0;
	
			if(ModeTime >= 120)
				mode2req = 0;
			break;
		case 19:
			setColor( 0x000000 );
			for ( int i=0; i<nHeight; i+=2 )
				fillRect( 0,i, nWidth, 1 );
			drawCur(   120+curY[19]*25-feFont.getFontHeight(0)/2,0, feFont.getFontHeight(0) );
			feFont.drawFont(0,sText[3], nWidth/2, 120,8 | 0x20);
			feFont.drawFont(0,sText[2], nWidth/2, 145,8 | 0x20);
			feFont.drawFont(0,sText[35], nWidth/2, 20,8 | 0x20);
			break;
		default:
			break;
		}
	}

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
		int nx = (GameSelectType == GAME_COLUMNS) ? 22 : 45;
		int s = 50;

		int fh;
		fh = feFont.getFontHeight(0);
		if (GameSelectType == GAME_PUYO) {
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
		odr += (GameSelectType == GAME_COLUMNS) ? 0 : 70;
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

			if (GameSelectType == GAME_PUYO) {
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

		if (GameSelectType != GAME_COLUMNS) {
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

		if (GameSelectType == GAME_COLUMNS) {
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
		if (GameSelectType == GAME_COLUMNS) {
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

	/**
	 * Frees the previous mode's gem and screen images and fonts, then builds the screen buffer,
	 * map images and gems for the current GameSelectType and GameMapType.
	 */
	void Read_Game(){
		int Gcnt;

		//Garbage
		nImg[4] = null;
		nImg[22] = null;
		for(Gcnt = 0;Gcnt < 5;Gcnt++)
			iGem[0 + Gcnt] = null;
		for(Gcnt = 0;Gcnt < 6;Gcnt++)
			iGem[5 + Gcnt] = null;

		nImg[4] = null;
		nImg[19] = null;
		nImg[18] = null;
		nImg[20] = null;

		iGem[16] = null;
		iGem[11] = null;
		iGem[15] = null;


		if(GameSelectType == GAME_COLUMNS){
			feFont.removeFont(1);	//Remove font
			feFont.removeFont(2);	//Remove font
		}else{
			feFont.removeFont(3);	//Remove font
		}
		// Dropping references first and then collecting, with a short pause, gives the heap a
		// chance to reclaim space before the large screen-sized images below are allocated.
		System.gc();
		try {Thread.sleep(100);} catch(InterruptedException e){e.printStackTrace();}
		nImg[0] = Image.createImage(nWidth, nHeight);
		// GameMapType indexes MapWTBL and MapHTBL, so it must stay within 0..5; map type 0 gives a
		// 96 by 208 image (6*16 by 13*16), while types 1 and 4 have zero sizes.
		nImg[1] = Image.createImage(MapWTBL[GameMapType]*16, MapHTBL[GameMapType]*16);
		if(player_num == 2) //Two players
			nImg[2] = Image.createImage(MapWTBL[GameMapType]*16, MapHTBL[GameMapType]*16);

		openImageStream("/RES_IMG.bin");
		// The null checks only test slots 16 and 26, while the calls pass 17 and 21.
		if(GameSelectType == GAME_COLUMNS){
			if(nImg[16] == null)
				createImage(17);
		}else{
			if(nImg[26] == null)
				createImage(21);
			if(player_num != 2) //ONE PLAYER
				createImage(23);
			createImage(29);
		}
		closeImageStream();

		// The background is drawn once into nImg[0] so it is not redrawn every frame.
		Image iTmp = null;
		Graphics graphics;
		graphics = nImg[0].getGraphics();
		feFont.setGraphics(graphics);
		pushGraphics(graphics, 0, 0);
		if(GameSelectType == GAME_PUYO){
			if(GameMapType == 3){
				iTmp = createBGImage(1);
				drawImage(iTmp, 0x00, 0);
				iTmp = null;
				System.gc();
				try {Thread.sleep(100);} catch(InterruptedException e){e.printStackTrace();}
				feFont.drawFont(0	, sText[89] , 124, 131, 2);
				feFont.drawFont(0	, sText[90] , 188, 131, 2);
				feFont.drawFont(0	, sText[91] , 124, 169, 2);
				feFont.drawFont(0	, sText[92] , 124, 209, 2);
			}
		}else{
			if(GameMapType == 0){	//Normal
				iTmp = createBGImage(3);
				drawImage(iTmp	, 0x00, 0);
				iTmp = null;

				int TmpLen = 0;
				int TmpLen2 = 0;

				// The widest of the three labels, each with a trailing space, sets one shared box
				// width so the three filled boxes line up.
				TmpLen2 = feFont.getLineWidth(3, sText[97]+" ");
				if((TmpLen = feFont.getLineWidth(3, sText[98]+" ")) > TmpLen2) //Get the max len
					TmpLen2 = TmpLen;
				if((TmpLen = feFont.getLineWidth(3, sText[99]+" ")) > TmpLen2) //Get the max len
					TmpLen2 = TmpLen;

				setColor(0x2F1E12);
				fillRect(123	, 130	, TmpLen2, feFont.getFontHeight(3));
				feFont.drawFont(3	, sText[97], 123	+2, 130	, 2);
				setColor(0x2F1E12);
				fillRect(123	, 171	, TmpLen2, feFont.getFontHeight(3));
				feFont.drawFont(3	, sText[98], 123+2, 171	, 2);
				setColor(0x2F1E12);
				fillRect(123	, 212	, TmpLen2, feFont.getFontHeight(3));
				feFont.drawFont(3	, sText[99], 123+2, 212	, 2);
			}
		}
		iTmp = null;
		popGraphics();
		iTmp = null;
		System.gc();
		try {Thread.sleep(100);} catch(InterruptedException e){e.printStackTrace();}
		//Load Gem Image !!!
		if(GameSelectType == GAME_COLUMNS){
			openImageStream("/RES_GEM.bin");	//Open Image Stream
			for(int cnt = 0;cnt < 11;cnt++)
				iGem[cnt] = createGemImage(5+cnt);
			iGem[11] = createGemImage(16);

			iGem[12] = createGemImage(24);
			iGem[15] = createGemImage(25);
			closeImageStream();
			//Load Font Again
			feFont.openTextStream();
			feFont.addFont(4, 1, Specific.FONT_COL_BIG_WIDTHS, 32);
			feFont.closeTextStream();

		}else{
			openImageStream("/RES_GEM.bin");	//Open Image Stream
			for(int cnt = 0;cnt < 5;cnt++)
				iGem[cnt] = createGemImage(17+cnt);
			closeImageStream();
			// The stream is reopened before each group, so gem reads restart from the start of the
			// file each time.
			openImageStream("/RES_GEM.bin");	//Open Image Stream
			for(int cnt = 0;cnt < 5;cnt++)
				iGem[6+cnt] = createGemImage(0+cnt);
			iGem[5] = createGemImage(22);
			closeImageStream();
			openImageStream("/RES_GEM.bin");	//Open Image Stream
			iGem[11] = createGemImage(22);
			iGem[13] = createGemImage(23);
			iGem[12] = createGemImage(24);
			iGem[15] = createGemImage(25);
			closeImageStream();
			//Load Font Again
			feFont.openTextStream();
			feFont.addFont(2, 3, Specific.FONT_PUYO_BIG_WIDTHS, 40); //Puyo font
			feFont.closeTextStream();
			openImageStream("/RES_GEM.bin");
			iGem[14] = createGemImage(26);
			closeImageStream();
		}
	}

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
				if (GameSelectType == GAME_COLUMNS) {
					spSound.play(Constants.RES_SOUND_MUSIC_1, SoundPlayer.MUSIC);
					spSound.previousMusic = 0;
				} else {
					spSound.play(Constants.RES_SOUND_MUSIC_4, SoundPlayer.MUSIC);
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
				if (chkKeyPush(ACTION_SOFT_RIGHT)) {
					setModeReq(MODE_MENU);
				}
				// On confirm, subCur (0..2) becomes the difficulty. The start speed level in slot
				// 14 is subCur * 5, i.e. 0, 5 or 10.
				if (chkKeyPush(ACTION_OK)) {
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
				if (chkKeyPush(ACTION_UP)) {
					if (subCur > 0) {
						subCur--;
					} else {
						subCur = 2;
					}
				} else if (chkKeyPush(ACTION_DOWN)) {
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
				if (chkKeyPush(ACTION_SOFT_RIGHT)) {
					setModeReq(MODE_MENU);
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
				if (cheats && chkKeyPush(ACTION_CHEAT)) {
					mode2req = 80;
				}
				if (cheats && chkKeyPush(ACTION_MONEY_CHEAT)) {
					play_stat[0][10] += 100000;
				}
				// An outside pause request (m_bPause) enters the pause menu just once, because it
				// is guarded by game_pause.
				if (m_pnt.m_bPause && !game_pause) {
					subCur = 0;
					game_pause = true;

					spSound.stop(SoundPlayer.MIXED);
					if (isDemo) {
						demo_paused_time = System.currentTimeMillis();
					}
					commandSet(1, 83);
				}
				if (chkKeyPush(ACTION_SOFT_RIGHT)) {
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
							if (GameSelectType == GAME_COLUMNS) {
								spSound.play(Constants.RES_SOUND_MUSIC_1, SoundPlayer.MUSIC);
							} else {
								spSound.play(Constants.RES_SOUND_MUSIC_4, SoundPlayer.MUSIC);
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
					if (chkKeyPush(ACTION_DOWN)) {
						subCur++;
						if (subCur > 3) subCur = 0;
					} else if (chkKeyPush(ACTION_UP)) {
						subCur--;
						if (subCur < 0) subCur = 3;
					} else if (chkKeyPush(ACTION_LEFT) || chkKeyPush(ACTION_RIGHT) || chkKeyPush(ACTION_VALIDATE)) {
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
					if (chkKeyPush(ACTION_VALIDATE)) {
						if (subCur == 2) {
							game_pause = false;
							if (isDemo) {
								demo_start_time += System.currentTimeMillis() - demo_paused_time;
							}
							if (spSound.bSound) {
								if (GameSelectType == GAME_COLUMNS) {
									spSound.play(Constants.RES_SOUND_MUSIC_1, SoundPlayer.MUSIC);
								} else {
									spSound.play(Constants.RES_SOUND_MUSIC_4, SoundPlayer.MUSIC);
								}
							}
							commandSet(0, 86);
							commandSet(1, 82);
						} else if (subCur == 3) {
							setModeReq(MODE_MENU);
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
								if (GameSelectType == GAME_COLUMNS) {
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
									if (chkKeyPush(ACTION_VALIDATE)) {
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
									} else if (chkKeyPush(ACTION_PUSH2)) {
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
									if (chkKeyData(ACTION_LEFT)) {

										boolean flag = false;

										// Horizontal auto-repeat: the first press moves at once,
										// then holding moves again after 10 units. Slot 18 is the
										// repeat timer.
										if (chkKeyPush(ACTION_LEFT)) {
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
									} else if (chkKeyData(ACTION_RIGHT)) {
										boolean flag = false;

										if (chkKeyPush(ACTION_RIGHT)) {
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
									if (chkKeyData(ACTION_DOWN)) {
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

									if (chkKeyPush(ACTION_VALIDATE)) {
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

									} else if (chkKeyPush(ACTION_PUSH2)) {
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

									if (chkKeyData(ACTION_LEFT)) {
										boolean flag = false;

										if (chkKeyPush(ACTION_LEFT)) {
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
									} else if (chkKeyData(ACTION_RIGHT)) {
										boolean flag = false;
										if (chkKeyPush(ACTION_RIGHT)) {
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
									if (chkKeyData(ACTION_DOWN)) {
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

									if (chkKeyData(ACTION_DOWN)) {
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
								if (GameSelectType == GAME_COLUMNS) {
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
										if (play_stat[j][65] != 0 || GameSelectType == GAME_COLUMNS) {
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
								if (GameSelectType == GAME_PUYO) {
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
																	 || GameSelectType == GAME_COLUMNS)) {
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

					if (GameSelectType == GAME_PUYO) {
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
					// ranking screen is closed with the right soft key.
					if (game_msg != 12) {
						if (mode2 == 64) {
							game_msg = 3;
						} else {
							game_msg = 8;
						}
						subCur = 0;

						if (GameSelectType == GAME_COLUMNS) {
							spSound.stop(SoundPlayer.MIXED);
						} else {
							spSound.stop(SoundPlayer.MIXED);
							spSound.play(Constants.RES_SOUND_SOUND_5, SoundPlayer.SOUND);
						}
						spSound.dontRetryMusicAfterInterruption();
					}
				}
				if (game_msg == 12) {
					if (mode2init) {
						commandSet(1, 83);
					}
					if (chkKeyPush(ACTION_SOFT_RIGHT)) {
						commandSet(1, 86);

						if (mode2 == 64) {
							game_msg = 3;
						} else {
							game_msg = 8;
						}
						subCur = 0;

						if (GameSelectType == GAME_COLUMNS) {
							spSound.stop(SoundPlayer.MIXED);
						} else {
							spSound.stop(SoundPlayer.MIXED);
							spSound.play(Constants.RES_SOUND_SOUND_5, SoundPlayer.SOUND);
						}
						spSound.dontRetryMusicAfterInterruption();
					}
				} else if (mode2 == 64) {
					if (game_msg == 3) {
						if (mode2time > 120) {
							game_msg = 9;
						}
					} else if (game_msg == 9) {
						if (chkKeyPush(ACTION_VALIDATE)) {
							spSound.play(Constants.RES_SOUND_SOUND_1, SoundPlayer.SOUND);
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
						if (chkKeyPush(ACTION_UP)) {
							if (subCur > 0) {
								subCur--;
							} else {
								subCur = 1;
							}
						} else if (chkKeyPush(ACTION_DOWN)) {
							if (subCur < 1) {
								subCur++;
							} else {
								subCur = 0;
							}
						}
					} else if (chkKeyPush(ACTION_VALIDATE)) {
						setModeReq(MODE_MENU);
					}
				} else {
					if (game_msg == 8 && mode2time > 60 && chkKeyPush(ACTION_VALIDATE)) {
						// Moving past stage 9 goes to the ending. The saved progress in
						// SaveData[3] or [4] is at most 9, and it is written to the record store
						// each time.
						GameStageNo++;
						if (GameSelectType == GAME_COLUMNS) {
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
				if (GameSelectType == GAME_COLUMNS) {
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
				if (GameSelectType == GAME_PUYO || drawflag) {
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
					spSound.play(Constants.RES_SOUND_MUSIC_5, SoundPlayer.MUSIC);

					openImageStream("/RES_IMG.bin");

					if (GameSelectType == GAME_PUYO) {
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
					if (chkKeyPush(ACTION_SOFT_RIGHT)) {
						setModeReq(MODE_MENU);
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
				if (chkKeyPush(ACTION_VALIDATE)) {
					if (curFullGame == 0) {
						setModeReq(MODE_MENU);
					} else {
						exitToURL(demoURL);
					}
				} else if (chkKeyPush(ACTION_UP)) {
					// curFullGame switches between 0 and 1 with either direction key.
					curFullGame = (curFullGame + 1) & 1;
				} else if (chkKeyPush(ACTION_DOWN)) {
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
			if (GameSelectType == GAME_COLUMNS) {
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
						int pos0 = xx0 + yy0 * 16;
						if (GameSelectType == GAME_COLUMNS) {
							if (play_map[i][pos0] != 0 && play_map[i][pos0] != (char) 0xff) {
								play_stat[i][96] = xx0;
								play_stat[i][97] = yy0;
								play_stat[i][98] = 1;
							}
						} else {
							if (play_map[i][pos0] >= 0x01 && play_map[i][pos0] <= 0x5 && link_map[i][pos0] == 0) {
								play_stat[i][96] = xx0;
								play_stat[i][97] = yy0;
								play_stat[i][98] = 1;
							}
						}
					} else {
						int xx0 = play_stat[i][96];
						int yy0 = play_stat[i][97];
						int pos0 = xx0 + yy0 * 16;
						if (play_map[i][pos0] != 0 && offy_map[i][pos0] == 0 && play_map[i][pos0] != (char) 0xff
								&& (GameSelectType == GAME_COLUMNS || link_map[i][pos0] == 0)) {

							int FX = DrawX + (xx0 - 1) * 16;
							int FY = DrawY + (yy0 - MapTOPTBL[GameMapType]) * 16;
							setClip(FX, FY, 16, 16);
							drawImage(nImg[0], 0, 0);
							if (GameSelectType == GAME_COLUMNS) {
								drawImage(iGem[play_map[i][pos0] - 1], FX - (play_stat[i][98] % 4) * 16, FY);
								play_stat[i][98]++;
								if (play_stat[i][98] >= 4) {
									play_stat[i][98] = 0;
								}
							} else {
								drawImage(iGem[play_map[i][pos0] - 1 + 6], FX - (9 * 16 + (play_stat[i][98] % 5) * 16), FY);
								play_stat[i][98]++;
								// The shine length depends on the colour. This table is indexed by
								// colour - 1, so colours must stay between 1 and 6.
								int[] anumax = {10, 8, 12, 10, 5, 3};
								if (play_stat[i][98] >= anumax[(play_map[i][pos0] - 1)]) {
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

					if (GameSelectType == GAME_PUYO) {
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

					if (GameSelectType == GAME_COLUMNS) {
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
					if ((play_stat[i][1] & 0x8000) != 0 && GameSelectType == GAME_PUYO) {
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

				if (GameSelectType == GAME_COLUMNS && player_num == 2) {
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
				} else if (GameSelectType == GAME_PUYO && player_num == 2) {
					for (int j = 0; j < 2; j++) {
						if ((play_stat[j][1] & 0x200) != 0) {
							int eyofs_x = FramePosTbl2[j][GameMapType][0];
							int eyofs_y = FramePosTbl2[j][GameMapType][1];

							play_stat[j][106] += 3;

							// Variant 0 (slot 66) hands the gems to the other field and lasts 64
							// units. The other variants clear the shown amount in slot 75 after 32
							// units.
							if (play_stat[j][66] == 0) {
								if (play_stat[j][106] >= 64) {
									play_stat[j][75] = 0;
								}
							} else if (play_stat[j][106] >= 32) {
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
											int FY2 = FY + ((FramePosTbl2[(j + 1) & 1][GameMapType][1] + Cos(90 * K / 32) * 2) - FY) * K / 32;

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
				if (GameSelectType == GAME_COLUMNS) {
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
				if (GameSelectType == GAME_COLUMNS) {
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

				if (GameSelectType == GAME_COLUMNS) {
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
							if (GameSelectType == GAME_COLUMNS) {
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
						if (GameSelectType == GAME_COLUMNS) {
							rainbow = 4;
						}

						if (GameMapType == 0) {
							feFont.setDrawWidth(96);
							feFont.drawFont(4, sText[101], FramePosTbl2[0][GameMapType][0] + 48, nHeight / 2, 0x80 | 0x20);
						} else {
							if (GameSelectType == GAME_COLUMNS) {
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
						if (GameSelectType == GAME_COLUMNS) {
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
						if (GameSelectType == GAME_COLUMNS) {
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
						if (GameSelectType == GAME_PUYO) {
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

							if (GameSelectType == GAME_COLUMNS) {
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
							if (GameSelectType == GAME_COLUMNS) {
								feFont.drawFont(4, sText[104], nWidth / 2, nHeight / 4, 8 | 0x20);
							} else {
								int yy = nWidth / 2, yx = nHeight / 4;
								feFont.drawFont(drawy0, sText[95], yy, yx, 0x80 | 0x20);
							}

							setClip(0, 0, nWidth, nHeight);

							int iLen = feFont.getTextWidth(0, sText[28]);
							int iFntH = feFont.getFontHeight(0);
							int iChk = 0;
							if (GameSelectType == GAME_COLUMNS) {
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

    void drawMap1P(int player, int mode, boolean toBuffer) {
        int cell = 16;
        int originX;
        int originY;
        if (toBuffer) {
            // draw into the player's own buffer image on top of the background
            originX = 0;
            originY = 0;
            pushGraphics(nImg[1 + player].getGraphics(), 0, 0);
            drawImage(nImg[0], -FramePosTbl2[player][GameMapType][0], -FramePosTbl2[player][GameMapType][1]);
        } else {
            originX = FramePosTbl2[player][GameMapType][0];
            originY = FramePosTbl2[player][GameMapType][1];
        }
        int x = originX;
        if (mode == 0) {
            for (int col = 1; col < 7; col++) {
                int y = originY;
                for (int row = 0; row < MapHTBL[GameMapType]; row++) {
                    if (play_map[player][col + (row + MapTOPTBL[GameMapType]) * 16] != '\0') {
                        if (play_map[player][col + (row + MapTOPTBL[GameMapType]) * 16] >= '\u0007'
                                && play_map[player][col + (row + MapTOPTBL[GameMapType]) * 16] <= '\n') {
                            // animated gems: four frames side by side in the image
                            setClip(x, y + offy_map[player][col + (row + MapTOPTBL[GameMapType]) * 16], 16, cell);
                            drawImage(iGem[play_map[player][col + (row + MapTOPTBL[GameMapType]) * 16] - 1],
                                    x - mode2time / 3 % 4 * 16,
                                    y + offy_map[player][col + (row + MapTOPTBL[GameMapType]) * 16]);
                        } else {
                            setClip(x, y + offy_map[player][col + (row + MapTOPTBL[GameMapType]) * 16], 16, cell);
                            drawImage(iGem[play_map[player][col + (row + MapTOPTBL[GameMapType]) * 16] - 1], x,
                                    y + offy_map[player][col + (row + MapTOPTBL[GameMapType]) * 16]);
                        }
                    }
                    y += cell;
                }
                x += cell;
            }
        } else {
            int stretch = 1;
            if (play_stat[player][0] == 48 || play_stat[player][0] == 69 || play_stat[player][0] == 49) {
                stretch = 0;
            }
            for (int col = 1; col < MapWTBL[GameMapType] + 1; col++) {
                int y = originY;
                int pos = col + MapTOPTBL[GameMapType] * 16;
                for (int row = 0; row < MapHTBL[GameMapType]; row++) {
                    if (play_map[player][pos] != '\0') {
                        int offsetY = offy_map[player][pos] * cell / 16;
                        setClip(x, y + offsetY, cell, cell);
                        if (offy_map[player][pos] != 0 && stretch != 0) {
                            if (offy_map[player][pos] < 0) {
                                drawImage(iGem[play_map[player][pos] - 1], x, y + offsetY);
                            } else {
                                // draw the gem in horizontal slices, each shifted down by one more pixel
                                int sliceH = cell / offy_map[player][pos] - 1;
                                int sliceY = cell - sliceH;
                                int shift = 0;
                                for (int n = 0; n < offy_map[player][pos]; n++) {
                                    setClip(x, y + sliceY, cell, sliceH);
                                    drawImage(iGem[play_map[player][pos] - 1], x, y + shift);
                                    sliceY -= sliceH;
                                    shift++;
                                }
                            }
                        } else if (stretch == 0) {
                            setClip(x, y, cell, cell);
                            drawImage(iGem[play_map[player][pos] - 1], x - link_map[player][pos] * cell, y);
                        } else {
                            drawImage(iGem[play_map[player][pos] - 1], x - link_map[player][pos] * cell, y + offsetY);
                        }
                    }
                    y += cell;
                    pos += 16;
                }
                x += cell;
            }
        }
        if (toBuffer) {
            popGraphics();
            Object unused = null;
        }
    }

    boolean chkMapHit(int player, int[] stat) {
        int col = stat[2] / 16;
        int row = stat[3] / 16 + 1;
        int cell = 16;
        if (stat[15] == 0) {
            if (play_map[player][row * 16 + col] != '\0') {
                return true;
            }
        } else {
            if (stat[7] == 2) {
                if (row >= 23) {
                    return true;
                }
                if (play_map[player][row * 16 + col + 16] != '\0') {
                    return true;
                }
                return false;
            }
            if (play_map[player][row * 16 + col] != '\0') {
                return true;
            }
            if (stat[7] == 1 && play_map[player][row * 16 + col + 1] != '\0') {
                return true;
            }
            if (stat[7] == 3 && play_map[player][row * 16 + col - 1] != '\0') {
                return true;
            }
        }
        return false;
    }

    boolean chkMapHit_LR(int player, int[] stat, int dx) {
        int col = stat[2] / 16 + dx;
        int row = (stat[3] + 16 - 1) / 16;
        if (play_map[player][row * 16 + col] != '\0') {
            return true;
        }
        return false;
    }

    boolean chkMapClr(int player, int[] stat, char[] map, char[] cleared, char[] links) {
        boolean found = false;
        int magicHit = 0;
        stat[11] = 0;
        if (stat[15] == 0) {
            for (int pos = MapTOPTBL[GameMapType] * 16; pos < 368; pos++) {
                clr_map[pos] = '\0';
            }
            stat[1] &= ~0x100;
            stat[1] &= ~0x4000;
            if (stat[13] == 0) {
                if (player_num == 2) {
                    int piecePos = stat[2] / 16 + stat[3] / 16 * 16;
                    if (stat[32] == 8) {
                        stat[1] |= 0x100;
                        stat[1] |= 0x400;
                        found = true;
                        clr_map[piecePos - 32] = '\u00ff';
                        clr_map[piecePos - 16] = '\u00ff';
                        clr_map[piecePos] = '\u00ff';
                        stat[1] |= 0x4000;
                        stat[73] = 0;
                        int rows;
                        for (rows = 0; rows < 3 && map[353 - rows * 16] == '\u000b'; rows++) {
                            for (int col = 1; col < 7; col++) {
                                clr_map[col + 352 - rows * 16] = '\u00ff';
                            }
                            stat[1] |= 0x80;
                            stat[73]++;
                        }
                        if (rows == 0) {
                            for (int col = 1; col < MapWTBL[GameMapType] + 1; col++) {
                                if (map[col + 352] != '\0') {
                                    clr_map[col + 352] = '\u00ff';
                                }
                            }
                        }
                    } else if (stat[32] == 9) {
                        stat[1] |= 0x100;
                        stat[1] |= 0x400;
                        found = true;
                        clr_map[piecePos - 32] = '\u00ff';
                        clr_map[piecePos - 16] = '\u00ff';
                        clr_map[piecePos] = '\u00ff';
                        stat[1] |= 0x80;
                        stat[73] = 2;
                    } else if (stat[32] == 10) {
                        char color = map[piecePos + 16];
                        found = true;
                        stat[1] |= 0x100;
                        stat[1] |= 0x400;
                        if (color != '\u00ff' && color <= '\u0006') {
                            // clear every gem of the colour below the piece
                            for (int pos = MapTOPTBL[GameMapType] * 16; pos < 368; pos++) {
                                if (map[pos] == color) {
                                    clr_map[pos] = '\u00ff';
                                }
                            }
                        } else {
                            magicHit = 1;
                            stat[10] += 10000;
                        }
                        clr_map[piecePos - 32] = '\u00ff';
                        clr_map[piecePos - 16] = '\u00ff';
                        clr_map[piecePos] = '\u00ff';
                    }
                    if (found) {
                        // parts of the piece above the visible field vanish without being counted
                        if (piecePos < MapTOPTBL[GameMapType] * 16) {
                            map[piecePos] = '\0';
                            clr_map[piecePos] = '\0';
                        }
                        if (piecePos - 32 < MapTOPTBL[GameMapType] * 16) {
                            map[piecePos - 32] = '\0';
                            clr_map[piecePos - 32] = '\0';
                        }
                        if (piecePos - 16 < MapTOPTBL[GameMapType] * 16) {
                            map[piecePos - 16] = '\0';
                            clr_map[piecePos - 16] = '\0';
                        }
                    }
                } else {
                    for (int pos = MapTOPTBL[GameMapType] * 16; pos < 368; pos++) {
                        if (map[pos] == '\u0007') {
                            char color = map[pos + 16];
                            clr_map[pos] = '\u00ff';
                            found = true;
                            if (color != '\u007f' && color != '\u0007') {
                                for (int other = MapTOPTBL[GameMapType] * 16; other < 368; other++) {
                                    if (map[other] == color) {
                                        clr_map[other] = '\u00ff';
                                    }
                                }
                            } else if (color == '\u007f') {
                                stat[11] += 10000;
                            }
                        }
                    }
                }
            }
            // lines of three or more: horizontal, vertical and both diagonals
            for (int pos = MapTOPTBL[GameMapType] * 16; pos < 368; pos++) {
                if (map[pos] >= '\u0001' && map[pos] <= '\u0007') {
                    char color = map[pos];
                    if ((clr_map[pos] & 1) == 0 && color == map[pos + 1] && color == map[pos + 2]) {
                        found = true;
                        clr_map[pos] |= 0x81;
                        for (int step = 1; step < 8 && color == map[pos + step]; step++) {
                            clr_map[pos + step] |= 0x81;
                        }
                    }
                    if ((clr_map[pos] & 2) == 0 && color == map[pos + 16] && color == map[pos + 32]) {
                        found = true;
                        clr_map[pos] |= 0x82;
                        for (int step = 16; step < 272 && color == map[pos + step]; step += 16) {
                            clr_map[pos + step] |= 0x82;
                        }
                    }
                    if ((clr_map[pos] & 4) == 0 && color == map[pos + 17] && color == map[pos + 34]) {
                        found = true;
                        clr_map[pos] |= 0x84;
                        for (int step = 17; step < 272 && color == map[pos + step]; step += 17) {
                            clr_map[pos + step] |= 0x84;
                        }
                    }
                    if ((clr_map[pos] & 8) == 0 && color == map[pos + 15] && color == map[pos + 30]) {
                        found = true;
                        clr_map[pos] |= 0x88;
                        for (int step = 15; step < 272 && color == map[pos + step]; step += 15) {
                            clr_map[pos + step] |= 0x88;
                        }
                    }
                }
            }
        } else {
            for (int pos = MapTOPTBL[GameMapType] * 16; pos < 368; pos++) {
                clr_map[pos] = '\0';
                links[pos] = '\0';
            }
            // connected groups of four or more are cleared
            for (int pos = MapTOPTBL[GameMapType] * 16; pos < 368; pos++) {
                if (map[pos] >= '\u0001' && map[pos] <= '\u0005' && clr_map[pos] == '\0') {
                    clr_pos[0] = pos;
                    int groupSize = chkMapClr_SUB(pos, map, clr_map, 1);
                    if (groupSize >= 4) {
                        for (int n = 0; n < groupSize; n++) {
                            links[clr_pos[n]] = clr_map[clr_pos[n]];
                            clr_map[clr_pos[n]] = '\u00ff';
                        }
                        found = true;
                    } else {
                        for (int n = 0; n < groupSize; n++) {
                            links[clr_pos[n]] = clr_map[clr_pos[n]];
                            clr_map[clr_pos[n]] = '\u007f';
                        }
                    }
                }
            }
        }
        if (found) {
            stat[13]++;
            stat[22] = 0;
            if (stat[30] < stat[13]) {
                stat[30] = stat[13];
            }
            if (GameSelectType == GAME_COLUMNS) {
                for (int pos = MapTOPTBL[GameMapType] * 16; pos < 368; pos++) {
                    if ((clr_map[pos] & 0x80) == 128) {
                        cleared[stat[22] * 2] = map[pos];
                        cleared[stat[22] * 2 + 1] = (char) (pos - MapTOPTBL[GameMapType] * 16);
                        map[pos] = '\0';
                        stat[22]++;
                    }
                }
                stat[20] += stat[22];
                if (stat[20] > 9999999) {
                    stat[20] = 9999999;
                }
                if (GameMapType != 0) {
                    stat[14] = stat[20] / 50 + 0;
                } else {
                    stat[14] = stat[20] / 50 + stat[100] * 5;
                }
                if (stat[14] > 999) {
                    stat[14] = 999;
                }
                if (GameMapType == 0) {
                    stat[28] -= stat[22];
                } else {
                    stat[108] = stat[28];
                    if (magicHit != 0) {
                        stat[1] |= 0x1000;
                        stat[28] -= 250;
                    }
                    if ((stat[1] & 0x400) == 0) {
                        stat[1] |= 0x1000;
                        stat[28] -= stat[22] * colMagicPowTbl[1] + stat[13] * colMagicPowTbl[0];
                    } else if (stat[32] == 10) {
                        stat[28] -= (stat[22] - 3) * colMagicPowTbl[1] + stat[13] * colMagicPowTbl[0];
                        if (stat[22] > 3) {
                            stat[1] |= 0x1000;
                        }
                    }
                }
                if (stat[28] < 0) {
                    stat[28] = 0;
                }
                int factor;
                if (stat[22] == 3) {
                    factor = 1;
                } else {
                    factor = 2;
                }
                stat[11] += 30 * (stat[14] + 1) * (stat[13] * factor);
                stat[10] += stat[11];
            } else {
                int[] colorCount = {0, 0, 0, 0, 0, 0, 0};
                for (int pos = MapTOPTBL[GameMapType] * 16; pos < 368; pos++) {
                    if ((clr_map[pos] & 0x80) == 128) {
                        if (map[pos] <= '\u0006') {
                            colorCount[map[pos]]++;
                        }
                        cleared[stat[22] * 2] = map[pos];
                        cleared[stat[22] * 2 + 1] = (char) (pos - MapTOPTBL[GameMapType] * 16);
                        map[pos] = '\0';
                        stat[22]++;
                        // neighbouring type 6 gems are cleared along with the group
                        if (map[pos - 1] == '\u0006') {
                            cleared[stat[22] * 2] = '\u0006';
                            cleared[stat[22] * 2 + 1] = (char) (pos - 1 - MapTOPTBL[GameMapType] * 16);
                            map[pos - 1] = '\0';
                            stat[22]++;
                        }
                        if (map[pos + 1] == '\u0006') {
                            cleared[stat[22] * 2] = '\u0006';
                            cleared[stat[22] * 2 + 1] = (char) (pos + 1 - MapTOPTBL[GameMapType] * 16);
                            map[pos + 1] = '\0';
                            stat[22]++;
                        }
                        if (map[pos - 16] == '\u0006') {
                            cleared[stat[22] * 2] = '\u0006';
                            cleared[stat[22] * 2 + 1] = (char) (pos - 16 - MapTOPTBL[GameMapType] * 16);
                            map[pos - 16] = '\0';
                            stat[22]++;
                        }
                        if (map[pos + 16] == '\u0006') {
                            cleared[stat[22] * 2] = '\u0006';
                            cleared[stat[22] * 2 + 1] = (char) (pos + 16 - MapTOPTBL[GameMapType] * 16);
                            map[pos + 16] = '\0';
                            stat[22]++;
                        }
                    }
                }
                stat[107] = 0;
                for (int color = 1; color < 7; color++) {
                    if (colorCount[color] > stat[107]) {
                        stat[107] = colorCount[color];
                    }
                }
                stat[20] += stat[22];
                if (stat[20] > 9999999) {
                    stat[20] = 9999999;
                }
                stat[14] = stat[20] / 50 + 0;
                if (stat[14] > 999) {
                    stat[14] = 999;
                }
                stat[11] += stat[22] * ((stat[22] - 3) * 10);
                stat[11] += (stat[13] - 1) * 300;
                stat[10] += stat[11];
                if (player_num == 2) {
                    int attack = stat[22] - 3 + (stat[13] - 1) * 4;
                    if (player == 0) {
                        attack = attack * 9 / 10;
                    }
                    stat[65] += attack;
                    stat[68] += attack;
                    stat[75] = attack;
                }
            }
            stat[26] = stat[11];
        }
        return found;
    }

    // collects the cells connected to pos with the same gem into clr_pos; marks hold link direction bits
    int chkMapClr_SUB(int pos, char[] map, char[] marks, int count) {
        char color = map[pos];
        if (map[pos + 1] == color && (marks[pos + 1] & 4) == 0) {
            clr_pos[count++] = pos + 1;
            marks[pos] |= 1;
            marks[pos + 1] |= 4;
            count = chkMapClr_SUB(pos + 1, map, marks, count);
        }
        if (map[pos + 16] == color && (marks[pos + 16] & 8) == 0) {
            clr_pos[count++] = pos + 16;
            marks[pos + 16] |= 8;
            marks[pos] |= 2;
            count = chkMapClr_SUB(pos + 16, map, marks, count);
        }
        if (map[pos - 1] == color && (marks[pos - 1] & 1) == 0) {
            clr_pos[count++] = pos - 1;
            marks[pos] |= 4;
            marks[pos - 1] |= 1;
            count = chkMapClr_SUB(pos - 1, map, marks, count);
        }
        if (map[pos - 16] == color && pos - 16 >= 16 * MapTOPTBL[GameMapType] && (marks[pos - 16] & 2) == 0) {
            clr_pos[count++] = pos - 16;
            marks[pos - 16] |= 2;
            marks[pos] |= 8;
            count = chkMapClr_SUB(pos - 16, map, marks, count);
        }
        return count;
    }

	int setHiScore(int num)
	{
		int tmp_score;
		int length=0;
		int m_line=-1;
		final int SIZE=20;
		int start=0;

		// Each table is one block from start: five big-endian 4-byte scores (bytes 0-19), five
		// 4-byte values of play_stat[0][20] (20-39), five 2-byte values of [30] (40-49) and five
		// 2-byte values of [14] (60-69). Only num 0 or 2 has a block; any other num returns -1 and
		// saves nothing.
		switch (num)	// 種別によって保存先アドレスを切替
		{
		case 2:
			start = 75;
			break;
		case 0:
			start = 5;
			break;
		default: return m_line;
		}

		// 登録位置を探す（スコアの降順）
		for(length=0; length<5; length++){
			// Each byte is masked after the shift because Java bytes are signed; a stored byte of
			// 0x80 or more would otherwise sign-extend and corrupt the higher bits of the score.
			tmp_score = (int)((((SaveData[start+length*4]<<24)&0xff000000)
							  |((SaveData[start+length*4+1]<<16)&0x00ff0000)
							  |((SaveData[start+length*4+2]<<8)&0x0000ff00)
							  |((SaveData[start+length*4+3])&0x000000ff)));
					
			if(tmp_score < play_stat[0][10]){
				break;
			}
		}
		
		// If the score beats none of the five, nothing is written and -1 is returned. Otherwise
		// the return value is the rank 0-4.
		if(length == 5)
			return m_line;
		m_line = length;
		// 直接挿入ソート
		for(length=4; length>=m_line; length--){
			for(int i=0; i<4; i++)
				SaveData[start+length*4+i] = SaveData[start+(length-1)*4+i];
			SaveData[start+SIZE+length*4+0] = SaveData[start+SIZE+(length-1)*4+0];
			SaveData[start+SIZE+length*4+1] = SaveData[start+SIZE+(length-1)*4+1];
			SaveData[start+SIZE+length*4+2] = SaveData[start+SIZE+(length-1)*4+2];
			SaveData[start+SIZE+length*4+3] = SaveData[start+SIZE+(length-1)*4+3];
			SaveData[start+SIZE+20+length*2+0] = SaveData[start+SIZE+20+(length-1)*2+0];
			SaveData[start+SIZE+20+length*2+1] = SaveData[start+SIZE+20+(length-1)*2+1];
			SaveData[start+SIZE+40+length*2+0] = SaveData[start+SIZE+40+(length-1)*2+0];
			SaveData[start+SIZE+40+length*2+1] = SaveData[start+SIZE+40+(length-1)*2+1];
        }

		SaveData[start+m_line*4+0] = (byte)((play_stat[0][10]>>24) & 0xff);
		SaveData[start+m_line*4+1] = (byte)((play_stat[0][10]>>16) & 0xff);
		SaveData[start+m_line*4+2] = (byte)((play_stat[0][10]>>8) & 0xff);
		SaveData[start+m_line*4+3] = (byte)((play_stat[0][10]) & 0xff);

		SaveData[start+SIZE+m_line*4+0] = (byte)((play_stat[0][20]>>24) & 0xff);
		SaveData[start+SIZE+m_line*4+1] = (byte)((play_stat[0][20]>>16) & 0xff);
		SaveData[start+SIZE+m_line*4+2] = (byte)((play_stat[0][20]>>8) & 0xff);
		SaveData[start+SIZE+m_line*4+3] = (byte)((play_stat[0][20]) & 0xff);

		SaveData[start+SIZE+20+m_line*2+0] = (byte)(((play_stat[0][30]) >> 8)& 0xff);
		SaveData[start+SIZE+20+m_line*2+1] = (byte)((play_stat[0][30]) & 0xff);

		SaveData[start+SIZE+40+m_line*2+0] = (byte)((play_stat[0][14]>>8) & 0xff);
		SaveData[start+SIZE+40+m_line*2+1] = (byte)((play_stat[0][14]) & 0xff);
			
        // The whole save array is written after every change to the ranking.
        writeRS(SaveData);		// RMSへの書き込み
		return m_line;
	}

/*****************************************************************************
	描画系処理
 *****************************************************************************/
	/* ゲーム内ウィンドウ */
	// (x,y)～(x+w,y+h)まで８＊４のタイルを使って生成
	void drawWinG2(int x, int y, int w, int h){

		int tile = 21;
		if(GameSelectType==GAME_COLUMNS)
			tile = 17;

		int pat_w = nImg[tile].getWidth();
		int pat_ww = pat_w/3;
		int pat_h = nImg[tile].getHeight();
		int pat_hh = pat_h/3;

		setClip(x, y, nWidth, h);
		for (int lp=8; lp<w-8; lp+=8)
		{
			setClip(x+lp,y-1,8,4);
			drawImage(nImg[tile],x+lp-5,y);

			setClip(x+lp,y+h-4,8,4);
			drawImage(nImg[tile],x+lp-5,y+h-pat_h);
		}
		
		for (int lp=8; lp<h-7; lp+=pat_hh)
		{
			setClip(x,y+lp,4,8);
			drawImage(nImg[tile],x,y+lp-5);

			setClip(x+w-4,y+lp,4,8);
			drawImage(nImg[tile],x+w-pat_w,y+lp-5);
		}

		setClip(x,y,2*pat_hh,2*pat_hh);
		drawImage(nImg[tile],x,y);

		setClip(x+w-2*pat_hh,y,2*pat_hh,2*pat_hh);
		drawImage(nImg[tile],x+w-pat_h,y);

		setClip(x,y+h-2*pat_hh,2*pat_hh,2*pat_hh);
		drawImage(nImg[tile],x,y+h-pat_h);

		setClip(x+w-2*pat_hh,y+h-2*pat_hh,2*pat_hh,2*pat_hh);
		drawImage(nImg[tile],x+w-pat_h,y+h-pat_h);

		setClip(0,0,nWidth,nHeight);
		if (GameSelectType==GAME_COLUMNS) setColor(0x410000);
		else setColor(0xFF9C46);

		fillRect(x+pat_hh-2,y+pat_hh-3,w-2*pat_hh+4,h-2*pat_hh+5);
	}

	/* ゲーム内ウィンドウ */
	// (x,y)～(x+w,y+h)までタイルを使って生成
	void drawWinG(int x, int y, int w, int h){

		int tile = 21;
		if(GameSelectType==GAME_COLUMNS)
			tile = 17;

		// The tile image is a 3×3 sheet. One third of its width or height is the size of one
		// border piece, which is drawn outside the filled rectangle.
		int pat_ww = nImg[tile].getWidth()/3;
		int pat_hh = nImg[tile].getHeight()/3;

		// The height is rounded down to a multiple of 8. For example, h=30 draws 24.
		int len=(h/8)*8;										// 高さを８の倍数に
		for(int lp=0; lp<w;lp +=pat_ww){
			setClip(x+lp, y-pat_ww, pat_ww, pat_ww);
			drawImage(nImg[tile],x+lp-pat_ww, y-pat_ww);

			setClip(x+lp, y+len, pat_ww, pat_ww);
			drawImage(nImg[tile],x+lp-pat_ww, y+len-2*pat_ww);
		}
		
		for (int lp=0; lp<len; lp+=pat_hh){
			setClip(x-pat_hh,y+lp,pat_hh,pat_hh);
			drawImage(nImg[tile],x-pat_hh,y+lp-pat_hh);

			setClip(x+w,y+lp,pat_hh,pat_hh);
			drawImage(nImg[tile],x+w-2*pat_ww,y+lp-pat_hh);
		}

		setClip(x-pat_ww,y-pat_ww,pat_ww,pat_ww);
		drawImage(nImg[tile],x-pat_ww,y-pat_ww);

		setClip(x+w,y-pat_ww,pat_ww,pat_ww);
		drawImage(nImg[tile],x+w-2*pat_ww,y-pat_ww);

		setClip(x-pat_ww,y+len,pat_ww,pat_ww);
		drawImage(nImg[tile],x-pat_ww,y+len-2*pat_ww);

		setClip(x+w,y+len,pat_ww,pat_ww);
		drawImage(nImg[tile],x+w-2*pat_ww,y+len-2*pat_ww);

		setClip(0,0,nWidth,nHeight);						// クリップを戻す

		if (GameSelectType==GAME_COLUMNS) setColor(0x410000);
		else setColor(0xFF9C46);

		fillRect(x,y,w,len);
	}



	// 四角形(角丸付き)で生成
	void drawFullscreenWinG(){
		int manualW = 0;
		int manualH = 0;

		if(GameSelectType==GAME_COLUMNS) setColor(0x410000);
		else setColor(0xFF9C46);
		gx.fillRoundRect(0, 0, nWidth-manualW,  nHeight-manualW, 16, 16);


		if(GameSelectType==GAME_COLUMNS) setColor(0xEFA500);
		else setColor(0xFFD889);
		gx.drawRoundRect(0, 0, nWidth-1-manualW,  nHeight-1-manualW-manualH, 16, 16);
	}

	// 同じ色でつながっているマスを再帰的に集める
	int chkMapClr_SUB3(int wid, char P_MAP[], char C_MAP[], int pcount)
	{
		if ((P_MAP[wid] == P_MAP[wid+1]) && ((C_MAP[wid+1] & 4)==0)){
			clr_pos2[pcount++] = wid + 1;
			C_MAP[wid] |= 1;
			C_MAP[wid+1] |= 4;
			pcount = chkMapClr_SUB3(wid+1, P_MAP, C_MAP, pcount);
		}
		if ((P_MAP[wid] == P_MAP[wid-16]) && (wid-16 >= MapTOPTBL[GameMapType]*16) && ((C_MAP[wid-16] & 2)==0))// 同じ色で消していないもの
		{
			clr_pos2[pcount++] = wid - 16;
			C_MAP[wid-16] |= 2;
			C_MAP[wid] |= 8;
			pcount = chkMapClr_SUB3(wid-16, P_MAP, C_MAP, pcount);
		}
		if ((P_MAP[wid] == P_MAP[wid+16]) && ((C_MAP[wid+16] & 8)==0))
		{
			clr_pos2[pcount++] = wid + 16;
			C_MAP[wid+16] |= 8;
			C_MAP[wid] |= 2;
			pcount = chkMapClr_SUB3(wid+16, P_MAP, C_MAP, pcount);
		}
		if ((P_MAP[wid] == P_MAP[wid-1]) && ((C_MAP[wid-1] & 1)==0))
		{
			clr_pos2[pcount++] = wid - 1;
			C_MAP[wid] |= 4;
			C_MAP[wid-1] |= 1;
			pcount = chkMapClr_SUB3(wid-1, P_MAP, C_MAP, pcount);
		}

		return pcount;
	}

	/******************************************
	 *
	 * COMメイン処理
	 *
	 *******************************************/
	void comcom_main()
	{
		int pl2 = 1;// COM用

		now_key[pl2] = 0;				// 初期化
		push_key[pl2] = 0;


		if (GameSelectType == GAME_COLUMNS)
		{
			com_func00(play_map[pl2],clr_map,play_stat[pl2]);
		}
		else
		{
			com_func10(play_map[pl2],clr_map,play_stat[pl2]);
		}

	}

	/*******************************************
	 * 次に着地する位置を調べる関数
	 *
	 * 説明: 着地点を各列単位で調べる
	 *******************************************/

	void com_sub01(char[] C_MAP, int com[])
	{
		com[121] = 384;
		com[122] = 0;

		for(int i=1; i<1+MapWTBL[GameMapType]; i++){
			int j=0;
			for(j=16*MapTOPTBL[GameMapType]; j<16*23; j+=16){
				if(C_MAP[j+i] != 0){
					if(com[121] > j){
						com[121] = j;						// 最も高い位置の列を記録
						com[122] = i;
					}
					break;
				}
			}
			com[80+i] = (char)(j-16);
		}
	}

	/*******************************************
	 * COMアルゴリズムサブ函数１
	 *
	 * 説明: 各列に各並びで積んだ時の消去数と連結数を評価する
	 *******************************************/
	void com_sub00(char[] P_MAP, char[] C_MAP, int com[])
	{

		com[123] = 0;
		com[124] = 0;
		int Rcnt = 0;
		int cnt = 0;
		com[113] = 0;
		com[114] = 0;

		for(int y=1; y<1+MapWTBL[GameMapType]; y++)
		{
			if (com[80+y] >= 16*MapTOPTBL[GameMapType])
			{
				for(int lp0=0; lp0<3; lp0++)
				{
					int Hcnt = 0;							// 消せる数
					int Lcnt = 0;							// 同じ色の連結数
					P_MAP[y+com[80+y]] = (char)com[32+lp0%3];
					P_MAP[y+com[80+y]-16] = (char)com[32+(lp0+1)%3];
					P_MAP[y+com[80+y]-32] = (char)com[32+(lp0+2)%3];

					for(int q1 =0; q1<3; q1++)
					{
						int clr = 0;
						int pos = y+com[80+y]-q1*16;
						char col = P_MAP[pos];

						// 横軸調べ
						int knum = 1;
						int top = pos;
						for(int lp1=1; lp1<16 && col == P_MAP[pos+lp1]; lp1++){
							knum++;
						}
						for(int lp2=1; lp2<16 && col == P_MAP[pos-lp2]; lp2++){
							knum++;
							top = pos-lp2;
						}
						Lcnt += knum-1;
						if(knum>=3)
						{
							Hcnt += knum-1;
							clr = 1;
							for(int k=0; k<knum; k++)
								C_MAP[top+k] |= 1<<lp0;
						}

						// 縦軸調べ
						knum = 1;
						top = pos;
						for(int lp1=16; lp1<272 && col == P_MAP[pos+lp1]; lp1+=16){
							knum++;
						}
						for(int lp2=16; lp2<272 && pos-lp2 >= 16*MapTOPTBL[GameMapType] && col == P_MAP[pos-lp2]; lp2+=16){
							knum++;
							top = pos-lp2;
						}
						Lcnt += knum-1;
						if (knum>=3)
						{
							Hcnt += knum-1;
							clr = 1;
							for(int k=0; k<knum; k++)
								C_MAP[top+k*16] |= 1<<lp0;
						}

						// 右斜め下調べ
						knum = 1;
						top = pos;
						// A step of 17 moves one row down and one column right; a step of 15 moves
						// one row down and one column left.
						for(int lp1=17; lp1<272 && col == P_MAP[pos+lp1]; lp1+=17){
							knum++;
						}
						for(int lp2=17; lp2<272 && pos-lp2 >= 16*MapTOPTBL[GameMapType] && col == P_MAP[pos-lp2]; lp2+=17){
							knum++;
							top = pos-lp2;
						}
						Lcnt += knum-1;
						if (knum>=3)
						{
							Hcnt += knum-1;
							clr = 1;
							for(int k=0; k<knum; k++)
								C_MAP[top+k*17] |= 1<<lp0;
						}

						// 左斜め下調べ
						knum = 1;
						top = pos;
						for(int lp1=15; lp1<272 && col == P_MAP[pos+lp1]; lp1+=15){
							knum++;
						}
						for(int lp2=15; lp2<272 && pos-lp2 >= 16*MapTOPTBL[GameMapType] && col == P_MAP[pos-lp2]; lp2+=15){
							knum++;
							top = pos-lp2;
						}
						Lcnt += knum-1;
						if (knum>=3)
						{
							Hcnt += knum-1;
							clr = 1;
							for(int k=0; k<knum; k++)
								C_MAP[top+k*15] |= 1<<lp0;
						}

						// Any clear adds one more point, so a placement that clears ranks above
						// one that only links the same number of cells.
						if (clr != 0) Hcnt++;
					}

					// 同点なら手前で積むようにする
					if(Lcnt >= com[124] && (Lcnt > com[124] || com[80+com[116]] < com[80+y])){
						com[124] = Lcnt;
						com[115] = lp0;		// 処理ユニットナンバー
						com[116] = y;			// 場所
					}
					if(Hcnt >= com[123] && (Hcnt > com[123] || com[80+com[114]] < com[80+y])){
						com[123] = Hcnt;
						com[113] = lp0;		// 処理ユニットナンバー
						com[114] = y;			// 場所
					}
				}
				// The trial pieces are removed again, so P_MAP is left as it was. C_MAP keeps its
				// marks.
				P_MAP[y+com[80+y]] = 0;					// 積んだ物を消す
				P_MAP[y+com[80+y]-16] = 0;
				P_MAP[y+com[80+y]-32] = 0;
			}
		}

	}

	/* COM思考処理 */
	void com_func00(char P_MAP[],char C_MAP[],int com[])
	{
		int PlayLoop = 1;							// ２Ｐ用ユニットのみを操作

		switch(com[112]) {
      	case 0:
			com_sub01(P_MAP,com);

			// 行動パラメータ設定
			com[117] = ComLevelTbl[GameStageNo][0] + MapTOPTBL[GameMapType];// COMが行動可能な位置
			com[118] = ComLevelTbl[GameStageNo][1];// 処理停止時間
			com[119] = ComLevelTbl[GameStageNo][7];// ステアリング停止時間

			if(com[32]>=7){ com[112] = 3; break;}

			// アルゴリズム実行
			com_sub00(P_MAP,C_MAP,com);

			// デフォルト値を設定
			if(ComLevelTbl[GameStageNo][3] < game_time/60/60)
			{
				com[112] = 2;
				break;
			}
			else if(ComLevelTbl2[GameStageNo][4] > com[121]/16-MapTOPTBL[GameMapType])
			{
			}
			// If no placement scores anything, the move falls back to state 2.
			if (com[123]==0 && com[124]==0)
			{
				com[112] = 2;
				break;
			}
			// どの手を採用するかランダムでやる
			switch (ComLevelTbl[GameStageNo][2])
			{
				case 0:
				case 1:
					if (com[123]==0){
						com[113] = com[115];
						com[114] = com[116];
					}
					// rand(10) below the level's threshold means the chosen move is discarded for
					// the fallback.
					if(rand(10) >= ComLevelTbl[GameStageNo][6])
					{
						com[112] = 1;
					}
					else
					{
						com[112] = 2;
					}
					break;
				default:
					if(rand(10) >= ComLevelTbl[GameStageNo][6])
					{
						com[112] = 1;
						com[113] = com[115];
						com[114] = com[116];
					}
					else
					{
						com[112] = 2;
					}
					break;
			}
			break;

		case 1:
			// Both waits count down by 3 per call. Only one key is pressed per call, and each key
			// resets the com[118] wait.
			if(com[119] > 0){					// ステアリングストップ
				com[119] -= 3;
			}				
			else if(com[118] > 0){		// 重送信分もここで処理停止
				com[118] -= 3;
			}				
			else{
				// com[2]/16 is taken as the current column. Steering and rotation finish before
				// the drop key, and the drop is pressed only when com[3]/16 has reached com[117].
				if(com[2]/16 != com[114]){
					com[118] = ComLevelTbl[GameStageNo][1];
					if(com[2]/16>com[114]) push_key[PlayLoop] = keyTbl[ACTION_LEFT];
					else push_key[PlayLoop] = keyTbl[ACTION_RIGHT];
				}			
				else if(com[113] != 0){
					com[118] = ComLevelTbl[GameStageNo][1];
					com[113]--;
					push_key[PlayLoop] = keyTbl[ACTION_VALIDATE];
				}
				else if((com[117] <= com[3]/16)){
					push_key[PlayLoop] = keyTbl[ACTION_DOWN];
				}
				now_key[PlayLoop] = push_key[PlayLoop];
			}
			break;

       case 2:
			for(int lp4=1; lp4<1+MapWTBL[GameMapType]; lp4++)
			{
				// Because of >=, the last column among those with equal offsets wins. com[124]
				// still holds its value from the planning pass when this comparison starts.
				if(com[80+lp4] >= com[124])
				{
					com[123] = lp4;	// 一番最高を探す
					com[124] = com[80+lp4];
				}
			}

			com[112] = 1;
			com[113] = rand(10);
			com[114] = com[123];
			break;
		case 3:
			// パターン決め
			int b=0;
			int para = 0;
			if(ComLevelTbl2[GameStageNo][4] > com[121]/16-MapTOPTBL[GameMapType]) para=3;
			int pat,per;

			// The pattern is picked by cumulative odds. Pattern pat wins when one rand(100) falls
			// below the running sum of level entries 8+pat+para. A miss on all three picks one of
			// them at random.
			for(pat=0, per=0, b=rand(100); pat<3 && b>=ComLevelTbl[GameStageNo][8+pat+para]+per; per += ComLevelTbl[GameStageNo][8+pat+para],pat++);
			if(pat==3) pat = rand(pat);
			switch (pat)
			{
			case 0:
				com[113] = 1;
				com[114] = com[2]/16;
				com[124] = 0;
				for(int lp4=1; lp4<1+MapWTBL[GameMapType]; lp4++)
				{
					if(com[80+lp4] >= com[124])
					{
						com[123] = lp4;	// 一番最高を探す
						com[124] = com[80+lp4];
					}
				}
				com[114] = com[123];
				break;
			case 1:
				com[113] = 0;
				com[114] = com[2]/16;
				break;
			case 2:
				com[113] = 2;
				com[114] = com[2]/16;
				break;
			}
			com[112] = 1;
			break;
			
		}
		
	}

    // Tries every column and rotation for the falling pair and scores the blocks it would clear
    void com_sub15(char[]block_map, char[]block_map_w, int[]param, int MODE)
    {
        int dir;
        int c_cnt, j_cnt;
        int CCnt;
        
        param[123] = 0;
        param[124] = 0;
        param[125] = 0;
        param[93] = 0;
        // Clears the work map from the first playable row (MapTOPTBL row times 16 cells) to 368,
        // the cell count this loop assumes for the board.
        for(int i=(MapTOPTBL[GameMapType]*16); i < 368; i++){
            block_map_w[i] = 0;
        }
        param[113] = 0;
        int max_rest = 0;
        int k = 1;
        int k_end = MapWTBL[this.GameMapType]+1;
        int kk=1;
        if( (MODE&0x20) != 0){
            k = MapWTBL[this.GameMapType];
            k_end = 0;
            kk = -1;
        }
        param[114] = k;
        
        for(; k != k_end; k+=kk){
            if((MODE&0x0001) != 0 && k < 5) continue;
            if((MODE&0x0200) != 0 && k < 6) continue;
            if((MODE&0x0080) != 0 && k > 4) continue;
            if((MODE&0x0010) != 0 && k > 2) continue;
            if((MODE&0x0100) != 0 && k > 1) continue;
            if((MODE&0x0040) != 0 && ( k < 3 || k > 4) ) continue;
            if((MODE&0x0080) != 0 && ( k < 2 || k > 5) ) continue;
            // param[80+k] is the landing cell index of column k; a value at or above the top row
            // offset means the column is full, so it is skipped.
            if(param[80+k] <= (16*MapTOPTBL[this.GameMapType]) ){
                continue;
            }
            for(dir = 0; dir < 4; dir++){
                if((MODE&0x0002) != 0 && dir != 0) continue;
                // Rotations 1 and 3 put the second block in the column to the right or left, so
                // they are skipped at the right and left edges.
                if(dir == 1 && k >= MapWTBL[this.GameMapType]) continue;
                if(dir == 3 && k <= 1) continue;
                switch(dir){
                case 0:
                    // Cell index is column plus row times 16, so subtracting 16 puts the block one
                    // row higher in the same column.
                    block_map[k+param[80+k]-16]=(char)param[33];
                    block_map[k+param[80+k]]=(char)param[32];
                    clr_pos[0] = k+param[80+k]-16;
                    break;
                case 1:
                    block_map[k+1+param[80+k+1]]=(char)param[33];
                    block_map[k+param[80+k]]=(char)param[32];
                    clr_pos[0] = k+1+param[80+k+1];
                    break;
                case 2:
                    block_map[k+param[80+k]-16]=(char)param[32];
                    block_map[k+param[80+k]]=(char)param[33];
                    clr_pos[0] = k+param[80+k]-16;
                    break;
                case 3:
                    block_map[k-1+param[80+k-1]]=(char)param[33];
                    block_map[k+param[80+k]]=(char)param[32];
                    clr_pos[0] = k-1+param[80+k-1];
                    break;
                }
                // Both searches write into clr_pos: the first fills slots from 0 and returns
                // c_cnt, the second starts at slot c_cnt, so j_cnt is its count minus c_cnt.
                // Example: 3 linked blocks above and 2 below give c_cnt 3 and j_cnt 2.
                c_cnt = chkMapClr_SUB(clr_pos[0], block_map, block_map_w, 1);
                clr_pos[c_cnt] = k+param[80+k];
                j_cnt = chkMapClr_SUB(k+param[80+k], block_map, block_map_w, c_cnt+1)-c_cnt;
                // Resets only the cells marked by the two searches so the next placement starts
                // with a clean work map without another full clear.
                for(int i = 0; i < (c_cnt)+(j_cnt);i++){
                    block_map_w[clr_pos[i]] = 0;
                }
                CCnt = c_cnt + j_cnt;
                // A chain of 4 or more of either block counts as a clear and is scored in the else
                // branch; otherwise the placement only counts touching blocks.
                if(c_cnt < 4 && j_cnt < 4){
                    if(CCnt >= param[124]){
                        if(CCnt > param[124]){
                            param[124] = CCnt;
                            param[116] = k;
                            param[115] = dir;
                        } else if(param[33] != param[32] && ( param[115]&0x0001) == 0 && (dir&0x0001) == 1){
                            param[124] = CCnt;
                            param[116] = k;
                            param[115] = dir;
                        } else if(param[33] == param[32] && ( param[115]&0x0001) == 1 && (dir&0x0001) == 0){
                            param[124] = CCnt;
                            param[116] = k;
                            param[115] = dir;
                        } else if(param[80+param[116]] <= param[80+k]){
                            param[124] = CCnt;
                            param[116] = k;
                            param[115] = dir;
                        }
                    }
                } else {
                    int fire=0, clr_cnt=0, rest_cnt=0;
                    if(c_cnt >= 4){
                        clr_cnt += c_cnt;
                        // count type 6 blocks next to the cleared ones
                        for(int s=0;s < c_cnt;s++){
                            if(block_map[clr_pos[s]-1] == 6){
                                fire++;
                            }
                            if(block_map[clr_pos[s]+1] == 6){
                                fire++;
                            }
                            if(block_map[clr_pos[s]+16] == 6){
                                fire++;
                            }
                            if(block_map[clr_pos[s]-16] == 6){
                                fire++;
                            }
                        }
                    } else {
                        rest_cnt += c_cnt;
                    }
                    if(j_cnt >= 4){
                        clr_cnt += j_cnt;
                        for(int s=c_cnt;s < c_cnt+j_cnt;s++){
                            if(block_map[clr_pos[s]-1] == 6){
                                fire++;
                            }
                            if(block_map[clr_pos[s]+1] == 6){
                                fire++;
                            }
                            if(block_map[clr_pos[s]+16] == 6){
                                fire++;
                            }
                            if(block_map[clr_pos[s]-16] == 6){
                                fire++;
                            }
                        }
                    } else {
                        rest_cnt += j_cnt;
                    }
                    // Remembers separately the placement that touches the most value 6 cells;
                    // com_func10 prefers it when param[125] is above zero.
                    if(param[125] < fire ){
                        param[125] = fire;
                        param[126] = k;
                        param[127] = dir;
                    }
                    // A placement that clears no more than the best so far replaces it only if it
                    // lands higher and clears exactly as many with more leftover blocks; clearing
                    // more always replaces it.
                    if(clr_cnt <= param[123] &&
                            (param[80+param[114]]/16 > param[80+k]/16))
                    {
                        if(clr_cnt == param[123] && rest_cnt > max_rest) {
                            max_rest = rest_cnt;
                            param[123] = clr_cnt;
                            param[114] = k;
                            param[113] = dir;
                        }
                    } else {
                        param[123] = clr_cnt;
                        param[114] = k;
                        param[113] = dir;
                        max_rest = rest_cnt;
                    }
                    
                }
                // Takes back both trial blocks so block_map is unchanged when the method returns.
                switch(dir){
                case 0:
                case 2:
                    block_map[k+param[80+k]-16]=0;
                    break;
                case 1:
                    block_map[k+1+param[80+k+1]]=0;
                    break;
                case 3:
                    block_map[k-1+param[80+k-1]]=0;
                    break;
                }
                block_map[k+param[80+k]]=0;
            }
        }
    }

    // Scores each column and rotation by the matching blocks stacked below the drop position
    void com_sub12(char[]block_map, char[]block_map_w, int[]param, int MODE)
    {
        int c_cnt;
        int dir;
        int k = 0;
        int k_end;
        int kk=1;

        if( (MODE&0x20) != 0){
            k = MapWTBL[this.GameMapType];
            k_end = 0;
            kk = -1;
        } else {
            k = 1;
            k_end = MapWTBL[this.GameMapType]+1;
            kk = 1;
        }
        param[123] = 0;

        param[113] = 0;
        param[114] = k;
        for(; k != k_end; k+=kk){
            if((MODE&0x0001) != 0 && k < 5) continue;
            if((MODE&0x0080) != 0 && k > 4) continue;
            if((MODE&0x0010) != 0 && k > 2) continue;
            if((MODE&0x0040) != 0 && ( k < 3 || k > 4) ) continue;
            if((MODE&0x0080) != 0 && ( k < 2 || k > 5) ) continue;
            if(param[80+k] <= (16*MapTOPTBL[this.GameMapType]) ){
                continue;
            }

            for(int d = 0; d < 4; d++){
                // (d+3)&3 tries directions in the order 3, 0, 1, 2.
                dir = (d+3)&0x0003;
                if(dir == 1 && k >= MapWTBL[this.GameMapType]) continue;
                if(dir == 3 && k <= 1) continue;
                c_cnt = 0;
                // Counts up to three same-colour cells stacked right below each landing cell,
                // stopping at the first mismatch.
                for(int i = 1; i < 4; i++){
                    if(block_map[k+param[80+k]+(16*i)] == (char)param[32]){
                        ++c_cnt;
                    } else {
                        break;
                    }
                }
                switch(dir){
                case 1:
                    for(int i = 1; i < 4; i++){
                        if(block_map[1+k+param[80+k+1]+(16*i)] == (char)param[33] ){
                            ++c_cnt;
                        } else {
                            break;
                        }
                    }
                    break;
                case 0:
                case 2:
                    // In a vertical placement the two blocks touch, so equal colours add one to
                    // the chain.
                    if(param[32] == param[33]) ++c_cnt;
                    break;
                case 3:
                    for(int i = 1; i < 4; i++){
                        if(block_map[k-1+param[80+k-1]+(16*i)] == (char)param[33] ){
                            ++c_cnt;
                        } else {
                            break;
                        }
                    }
                    break;
                }
                // Ties go to the column whose landing row is further down; a higher count always
                // wins.
                if( (c_cnt >= param[123]) && 
                        ((param[80+param[114]]/16) < (param[80+k]/16) || c_cnt > param[123])  ){
                    param[123] = c_cnt;
                    param[114] = k;
                    param[113] = dir;
                }
            }
        }
    }

	/**
	 * Computer player state machine kept in param1[112]: 0 picks a target, 1 steers the pair with
	 * keys, 2, 3 and 9 fall back to the deepest column.
	 */
	void com_func10(char[]block_map1, char[]block_map_w1, int[]param1)
	{
		int side;
		
		int set_p=0;
        side = 1;
		
	
		switch(param1[112]){
		case 0:
			com_sub01(block_map1, param1);
			// Per-stage settings from ComLevelTbl2: the drop row limit, the key repeat delay and
			// the start delay.
			param1[117] = ComLevelTbl2[this.GameStageNo][0]+MapTOPTBL[this.GameMapType];
            param1[118] = ComLevelTbl2[this.GameStageNo][1];
            param1[119] = ComLevelTbl2[this.GameStageNo][7];
            param1[123] = 0;
            param1[124] = 0;

            param1[114] = 0;

			if(ComLevelTbl2[this.GameStageNo][2] == 9){
				param1[112] = 2;
				break;
			}
			// game_time / 3600 gives whole minutes at 60 ticks per second; once a stage's limit is
			// passed, the computer plays randomly.
			if(ComLevelTbl2[this.GameStageNo][3] < (game_time)/3600){
				param1[112] = 3;
				break;
			}
			
			switch(ComLevelTbl2[this.GameStageNo][2]){
			case 0:
            	{
                    int sur_c=0;
                    for(int i=1; i < 7; i++) {
                        // Counts columns whose landing row is within eight rows of the top; two or
                        // more means the board is crowded and every column is searched.
                        if(param1[80+i] <= (16*(MapTOPTBL[this.GameMapType]+8)) ) {
                            sur_c++;
                        }
                    }
                    // When column 3's landing row is above the stage height in element 4, sur_c is
                    // forced to 10 so the full search is used.
                    if(ComLevelTbl2[this.GameStageNo][4] > param1[83]/16-MapTOPTBL[this.GameMapType]){
                        sur_c = 10;
                    }
                    if(sur_c >= 2){
                        com_sub15(block_map1, block_map_w1, param1, 00);
                    } else {
                        com_sub15(block_map1, block_map_w1, param1, 01);

                        set_p = 1;
                    }
            	}
	            break;
			case 3:
                if(ComLevelTbl2[this.GameStageNo][4] > param1[83]/16-MapTOPTBL[this.GameMapType]){
                    com_sub15(block_map1, block_map_w1, param1, 32);
                    break;
                }
                com_sub15(block_map1, block_map_w1, param1, 32);

                set_p = 1;
				break;
			case 4:
                if(ComLevelTbl2[this.GameStageNo][4] > param1[83]/16-MapTOPTBL[this.GameMapType]){
                    com_sub15(block_map1, block_map_w1, param1, 00);

                    set_p = 1;
                    break;
                }
                com_sub15(block_map1, block_map_w1, param1, 128);

                if(param1[123] >= 5) {
                    param1[112] = 1;
                    set_p = 1;
                    break;
                }

                com_sub12(block_map1, block_map_w1, param1, 00);

                set_p = 8;
				break;
			case 1:
            	{
                    int sur_c=0;
                    for(int i=1; i < 7; i++) {
                        if(param1[80+i] <= (16*(MapTOPTBL[this.GameMapType]+4)) ) {
                            sur_c++;
                        }
                    }
                    if(ComLevelTbl2[this.GameStageNo][4] > param1[83]/16-MapTOPTBL[this.GameMapType]){
                        sur_c = 10;
                    }
                    if(sur_c >= 2){
                        com_sub15(block_map1, block_map_w1, param1, 32);
                    } else {
                        com_sub15(block_map1, block_map_w1, param1, 01);

                        if(param1[123] >= 5) {
                            param1[112] = 1;
                            set_p = 1;
                        } else {
                            com_sub12(block_map1, block_map_w1, param1, 000);

                            set_p = 8;
                        }
                    }
            	}
                break;
			case 5:
				if(param1[32] == 2 || param1[33] ==2){
					com_sub15(block_map1, block_map_w1, param1, 16);

				} else {
					com_sub15(block_map1, block_map_w1, param1, 01);

				}
				break;
			case 6:
                if(ComLevelTbl2[this.GameStageNo][4] > param1[83]/16-MapTOPTBL[this.GameMapType]){
                    com_sub15(block_map1, block_map_w1, param1, 0);

                    set_p = 0;
                    break;
                }
                com_sub15(block_map1, block_map_w1, param1, 0);
                
                set_p = 9;
                break;
			case 7:
				if(param1[32] == 1 || param1[33] ==1){
					com_sub15(block_map1, block_map_w1, param1, 16);

				} else {
					com_sub15(block_map1, block_map_w1, param1, 01);

				}
				break;
			case 2:
                if(ComLevelTbl2[this.GameStageNo][4] > param1[83]/16-MapTOPTBL[this.GameMapType]){
                    com_sub15(block_map1, block_map_w1, param1, 32);
                    break;
                }
				com_sub15(block_map1, block_map_w1, param1, 128);
				set_p = 1;
				break;
			case 8:
				if((param1[81]/16) > MapTOPTBL[this.GameMapType]-1 && (param1[82]/16) > MapTOPTBL[this.GameMapType]-3) {
					com_sub15(block_map1, block_map_w1, param1, 256);

	            	set_p = 1;
				} else if((param1[86]/16) > MapTOPTBL[this.GameMapType]-1 && (param1[85]/16) > MapTOPTBL[this.GameMapType]-3) {
					com_sub15(block_map1, block_map_w1, param1, 544);

	            	set_p = 1;
				} else {
					com_sub15(block_map1, block_map_w1, param1, 0);

					set_p = 0;
				}
				break;
	        default:
	        	break;
			}
			
			
			// set_p decides how the search results turn into a target; 0 and 1 prefer the value 6
			// move, 8 keeps the com_sub12 result, and any other value becomes the next state
			// unless a clear of 5 or more was found.
			if(set_p == 2){
            	if(param1[123] > 0){

                	param1[112] = 1;
            	} else if(param1[124] > 0){ 
            		param1[114] = param1[116];
                	param1[113] = param1[115];
                	param1[112] = 1;
            	} else {
                	param1[112] = 9;
            	}
            } else if(set_p == 0){
            	if(param1[125] > 0){
            		param1[114] = param1[126];
                	param1[113] = param1[127];
                	param1[112] = 1;
            	} else {
            		if(param1[123] > 0){
                	param1[112] = 1;
                } else if(param1[124] > 0){
            		param1[114] = param1[116];
                	param1[113] = param1[115];
                	param1[112] = 1;
                } else {
                	param1[112] = 2;
                }
            	}
            } else if(set_p == 1) {
            	if(param1[125] > 0){
            		param1[114] = param1[126];
                	param1[113] = param1[127];
                	param1[112] = 1;
            	} else if(param1[123] >= 5) {
            		param1[112] = 1;
            	} else if(param1[124] >= 1) {
                		param1[114] = param1[116];
                		param1[113] = param1[115];
                		param1[112] = 1;
                } else if(param1[123] > 0){
            		param1[112] = 1;
            	} else if(param1[124] > 0){
										param1[114] = param1[116];
										param1[113] = param1[115];
										param1[112] = 1;
            	} else {
            		param1[112] = 2;
            	}
            } else if(set_p == 8) {
            	param1[112] = 1;
            } else {
            	if(param1[123] >= 5) {
                		param1[112] = 1;
            	} else {
            		param1[112] = set_p;
            	}
        	}

			break;
		case 1:
			// Waits out the start delay and then the key delay, counting down by 3 each frame,
			// before sending each key.
			if(param1[119] > 0 ){

                param1[119] -= 3;
				break;
				
			} else if(param1[118] > 0 ) {

                param1[118]-=3;
			
			} else {
				// Presses the rotate key until param1[113] rotations are done, then moves toward
				// column param1[114], then drops once the row limit in param1[117] is reached.
				if(param1[113] != 0){
					param1[118] = ComLevelTbl2[this.GameStageNo][1];
					param1[113]--;
					push_key[side] = keyTbl[ACTION_VALIDATE];
				} else {
					if(param1[2]/16 != param1[114]){
						param1[118] = ComLevelTbl2[this.GameStageNo][1];
						if(param1[2]/16 > param1[114]) {
							push_key[side] = keyTbl[ACTION_LEFT];
						} else {
							push_key[side] = keyTbl[ACTION_RIGHT];
						}
					} else {
						if(param1[117] <= param1[3]/16){
								push_key[side] = keyTbl[ACTION_DOWN];
                    	}
                    }
                }
                // The chosen key is put in both the new press and held key slots for player side
                // 1.
                now_key[side] = push_key[side];
			}
				break;
			case 2:
			case 3:
				// Picks the deepest column scanning left to right two times in five, otherwise
				// right to left, so ties go to different sides.
				if(rand(5) < 2){
					param1[114] = 1;
                    for(int i = 1;i < (MapWTBL[this.GameMapType]+1);i++) {
						if(param1[80+i] > param1[124]){
							param1[114] = i;
                            param1[124] = param1[80+i];
                        }
                    }
				} else {
					param1[114] = 6;
					for(int i = MapWTBL[this.GameMapType]; i >=  1 ; i--) {
						if(param1[80+i] > param1[124]){
							param1[114] = i;
                            param1[124] = param1[80+i];
                        }
                    }
				}
				param1[112] = 1;
				// param1[112] was set to 1 just above, so the rotation count here is always 0.
				if(param1[112] == 3){
					param1[113] = rand(10);
				} else {
					param1[113] = 0;
				}
				break;
			case 9:
				param1[114] = 6;
				for(int i = MapWTBL[this.GameMapType]; i >=  1 ; i--) {
					if(param1[80+i] > param1[124]){
						param1[114] = i;
                        param1[124] = param1[80+i];
					}
				}
				param1[112] = 1;
				param1[113] = 0;
				break;
			default:
				break;
		}
    }

  /**
   * Drawn once per frame: reads keys, handles the pause flag, runs one mode step (release/init on
   * a mode change, otherwise exec and overlay), then draws the soft keys over everything.
   */
  public void paint(Graphics gx) {
    // Reentrancy guard: a paint that starts while another is still running returns at once without
    // drawing anything.
    if (paintMode) {
      return;
    }

    paintMode = true;

    getKeyData1P();
    // A pause flag still set on the following frame is cleared
    if (m_pnt.m_bPause) {
      if (p_chk) {
        m_pnt.m_bPause = false;
      }
      p_chk = true;
    } else {
      p_chk = false;
    }
    // Key state is zeroed while paused so a key held across an interruption does not act on
    // resume.
    if (m_pnt.m_bPause) {
      push_key_sys = 0;
      push_key[0] = 0;
    }

    if (!readExec(gx)) {
      this.gx = gx;

      this.feFont.setGraphics(gx);

      // A mode change spends a whole frame on releasing the old mode and loading the new one; Exec
      // does not run for the new mode until the next frame.
      if (Mode != ModeReq) {
        // Release
        System.gc();
        try {
          Thread.sleep(100);
        } catch (java.lang.InterruptedException e) {
          e.printStackTrace();
        }
        // Both soft key labels are reset to text index 86 during the transition.
        commandSet(0, 86);
        commandSet(1, 86);
        switch (Mode) {
          case MODE_GAME:
            Release_Game();
            break;

          case MODE_INIT:
            nImg[0] = null;
            System.gc();
            try {
              Thread.sleep(100);
            } catch (java.lang.InterruptedException e) {
              e.printStackTrace();
            }
            break;

          case MODE_MENU:
            Release_Title();
            break;
        }
        // Init
        Mode = ModeReq;
        switch (Mode) {
          case MODE_NULL:
            readFile(0);
            break;

          case MODE_GAME:
            readFile(0);
            break;

          case MODE_MENU:
            readFile(0);
            break;

          case MODE_INIT:
            readFile(0);
            break;

          // Mode 256 saves and exits; the early return skips the soft key drawing and leaves
          // paintMode set to true, so later paints do nothing.
          case 256:
            writeRS(SaveData);
            this.m_pnt.Exit();
            return;
        }

      } else {
        // Exec
        ModeTime += 3;
        this.setClip(0, 0, nWidth, nHeight);
        switch (Mode) {

          // Modes 0 and 1 stay for one exec frame each before going on, so the chain runs 0, 1,
          // 16.
          case MODE_NULL:
            setModeReq(MODE_INIT);
            break;
          case MODE_INIT:
            setModeReq(MODE_MENU);
            break;

          case MODE_GAME:
            Exec_Game();
            break;

          case MODE_MENU:
            Exec_Title();
            break;

        }
        // Paint
        this.gx.setClip(0, 0, this.nWidth, this.nHeight);
        ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
        if (Mode == MODE_GAME) {
          // In mode 32, overlay image 41 is drawn only for these sub-modes or message 12; other
          // modes always draw it when it is loaded.
          if (this.mode2 == 0x60 || this.game_msg == 12 || this.mode2 == 0x65) {
            if (this.nImg[41] != null) {
              this.gx.drawImage(this.nImg[41], 0, 0, 0);
            }
          }
        } else {
          if (nImg[0x29] != null) {
            this.gx.drawImage(nImg[0x29], 0, 0, 0);
          }
        }
      }
    }

    this.gx.setClip(0, 0, this.nWidth, this.nHeight);

    // ソフトキーの描画
    this.feFont.drawFont(0, sText[cmdid2[0]], softkeyXSpace, 255, Graphics.BASELINE);
    // Text index 82 on the right soft key is drawn as a triangle icon instead of text. The width
    // is nWidth/20, so on a 240 wide screen it is 12 rows, growing from the tip at y 255 upward.
    if (cmdid2[1] == 82) {
      // PAUSE
      int yt = 0;

      for (int i = 0; i < nWidth / 20; i++) {
        this.gx.setColor(0x000000);
        // Each row is drawn as a black line one pixel wider on both sides, then a white line,
        // giving an outlined shape.
        this.fillRect(nWidth - 1 - nWidth / 20 / 2 - i / 2 - 1, 255 - i - yt, i + 2, 1);
        this.gx.setColor(0xffffff);
        this.fillRect(nWidth - 1 - nWidth / 20 / 2 - i / 2, 255 - i - yt, i, 1);
      }
      this.gx.setColor(0x000000);
      this.fillRect(nWidth - 1 - nWidth / 20 - 1, 255 - nWidth / 20 - yt, nWidth / 20 + 2, 1);
    } else {
      this.feFont.drawFont(0, sText[cmdid2[1]], nWidth - this.feFont.getTextWidth(0, sText[cmdid2[1]]) - softkeyXSpace, 255, Graphics.BASELINE);
    }

    paintMode = false;
  }

  public void Debug(String str) {
    System.out.println(str);
  }

  public void Debug(int i) {
    System.out.println(i);
  }

  public void Debug(long l) {
    System.out.println(l);
  }

  public void Debug(boolean b) {
    System.out.println(b);
  }


  /**
   * Releases the arrow codes -1 to -4 so that no direction stays held while the canvas is hidden.
   */
  protected void hideNotify() {

    // プッシュされてるキーの解放

    keyReleased(-1);
    keyReleased(-2);
    keyReleased(-3);
    keyReleased(-4);

    // サウンドＯｆｆに（遷移前のオーディオ状態を保管）
    soundBeforeInterruption = spSound.bSound;
    // Two copies of the sound state are kept: the second turns sound back on, the first decides
    // whether music restarts.
    soundBeforeInterruption2 = spSound.bSound;

    // If the game was paused, sound is re-enabled on return but the music does not restart.
    if (game_pause) {
      soundBeforeInterruption = false;
    }
    spSound.soundOff();

    // ポーズ
    m_pnt.m_bPause = true;
  }


  // イベントから帰って来たら
  protected void showNotify() {

    // 再開時にキーを解放しておく
    ResetKeys();

    if (soundBeforeInterruption2) {
      spSound.soundOn();
    }
    // Music only restarts if neither pause flag is set and the mode is not 1, the sub-mode request
    // is not 15, and the sub-mode request and mode are not both 0x10.
    if (!game_pause && !game_pause2 && soundBeforeInterruption && mode2req != 15 && Mode != MODE_INIT && !(mode2req == 0x10 && Mode == MODE_MENU)) {
      spSound.playPreviousMusic();
    }
  }

  ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
  // Audio Enable

  public final void stdAudioEnable(Graphics g) {
    Font f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    f.getHeight();
    g.setFont(f);

    g.setColor(0xffffff);
    g.fillRect(0, 0, nWidth, nHeight);

    // Bounds
    int width = 64, height = 64;
    // A 64x64 rounded panel centred horizontally and lifted 16 pixels above the screen centre.
    int x = nWidth / 2 - width / 2;
    int y = nHeight / 2 - height / 2 - 16;
    // Draw Shading
    g.setColor(0x505050);
    g.fillRoundRect(x - 1, y - 1, width + 2, height + 2, r, r);
    g.setColor(0xffffff);
    g.fillRoundRect(x, y, width, height, r, r);
    g.setColor(0x58b4);
    g.fillRoundRect(x + 2, y + 2, width - 4, height - 4, r, r);
    // Draw Audio Icon (shadow two pixels below and right of the icon)
    g.setColor(0x505050);
    // The dark pass is shifted 2 down, and the white pass below moves back by 2, which leaves the
    // shadow offset by two pixels.
    y += 2;
    g.fillArc(x + 12, y + 36, 16, 16, 0, 360);
    g.fillArc(x + 36, y + 32, 16, 16, 0, 360);
    g.fillRect(x + 24, y + 12, 4, 34);
    g.fillRect(x + 24, y + 12, 24, 4);
    g.fillRect(x + 48, y + 12, 4, 26);
    g.setColor(0x858585);
    g.drawArc(x + 12, y + 36, 16, 16, 0, 360);
    g.drawArc(x + 36, y + 32, 16, 16, 0, 360);
    g.drawRect(x + 24, y + 12, 4, 34);
    g.drawRect(x + 24, y + 12, 24, 4);
    g.drawRect(x + 48, y + 12, 4, 26);

    g.setColor(0xffffff);
    // 枠
    g.fillArc(x + 12 - 2, y + 36 - 2, 16, 16, 0, 360);
    g.fillArc(x + 36 - 2, y + 32 - 2, 16, 16, 0, 360);
    g.fillRect(x + 24 - 2, y + 12 - 2, 4, 34);
    g.fillRect(x + 24 - 2, y + 12 - 2, 24, 4);
    g.fillRect(x + 48 - 2, y + 12 - 2, 4, 26);
    // 枠
    g.setColor(0xffffff);
    g.drawArc(x + 12 - 2, y + 36 - 2, 16, 16, 0, 360);
    g.drawArc(x + 36 - 2, y + 32 - 2, 16, 16, 0, 360);
    g.drawRect(x + 24 - 2, y + 12 - 2, 4, 34);
    g.drawRect(x + 24 - 2, y + 12 - 2, 24, 4);
    g.drawRect(x + 48 - 2, y + 12 - 2, 4, 26);

    y += height + 6;
    int tmpWidth = g.getFont().stringWidth(STR_SPLASH_AUDIO[iLang]);
    g.setColor(0x000000);
    // All splash string tables are indexed by iLang, so iLang must stay in 0..4.
    g.drawString(STR_SPLASH_AUDIO[iLang], ((nWidth - tmpWidth) >> 1), y, 0);

    // The soft key labels are anchored at y 255, as in paint, and not at nHeight.
    g.drawString(STR_SPLASH_YES[iLang], 2 + softkeyXSpace, 255, Graphics.BOTTOM | Graphics.LEFT);
    g.drawString(STR_SPLASH_NO[iLang], nWidth - 2 - softkeyXSpace, 255, Graphics.BOTTOM | Graphics.RIGHT);

  }


  ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
  // Language Select

  public final void stdLangSelect(Graphics g) {
    Font f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    int height = f.getHeight();
    int yWidth = height * 2;
    g.setColor(0xffffff);
    g.fillRect(0, 0, nWidth, nHeight);

    // Rows are spaced two font heights apart and the list is centred vertically.
    int x = nWidth / 2 - 24, y = nHeight / 2 - (STR_SPLASH_LANGUAGE.length * yWidth) / 2;

    g.setFont(f);

    for (int i = 0; i < STR_SPLASH_LANGUAGE.length; i++) {
      int tmpWidth = g.getFont().stringWidth(STR_SPLASH_LANGUAGE[i]);
      if (i == iLang) {
        // Sets
        g.setColor(0x505050);
        // The highlight uses three nested rounded rects (shadow, white rim, blue fill) behind the
        // selected language.
        g.fillRoundRect(4, y + i * yWidth - 1 - height / 3, nWidth - 8, height + 8, r, r);
        g.setColor(0xffffff);
        g.fillRoundRect(5, y + i * yWidth - height / 3, nWidth - 1 - 8 - 1, height + 6, r, r);
        g.setColor(0x58b4);
        g.fillRoundRect(8, y + 2 + i * yWidth - height / 3, nWidth - 16, height + 2, r, r);
        // Draw Text
        g.setColor(0xffff00);
      } else {
        g.setColor(0x000000);
      }
      g.drawString(STR_SPLASH_LANGUAGE[i], ((nWidth - tmpWidth) >> 1), y + i * yWidth + 0, 0);
    }
    // SELECT
    g.setColor(0x000000);
    g.drawString(STR_SPLASH_SELECT[iLang], 2 + softkeyXSpace, 255, Graphics.BOTTOM | Graphics.LEFT);
    g.drawString(STR_SPLASH_EXIT[iLang], nWidth - 2 - softkeyXSpace, 255, Graphics.BOTTOM | Graphics.RIGHT);

  }

  ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
  public final void exitToURL(String url) {
    try {
      m_pnt.platformRequest(url);
    } catch (Throwable t) {
      t.printStackTrace();
    }
    setModeReq(256);
  }

  public final static String getModelName() {
    // Tries device.model first, then microedition.platform. Names like "j2me" or "default" are
    // dropped, and the part before the first "/" and then the first "-" is kept, so "ABC-1/2.0"
    // gives "ABC".
    String modeltmp = " ";

    try {
      modeltmp = System.getProperty("device.model");
    } catch (Exception exception) {
    }

    if (modeltmp == null) {
      try {
        modeltmp = System.getProperty("microedition.platform");
      } catch (Exception exception) {
      }
    }

    // If both properties are null, compareTo throws; the catch then returns null and leaves
    // modelname as it was.
    try {

      // If the Device returns "j2me" or "default" as a product name, ignore it!
      if (modeltmp.compareTo("j2me") == 0 || modeltmp.compareTo("default") == 0) {
        modeltmp = null;
      }
      if (modeltmp != null) {
        int i, j;
        i = modeltmp.indexOf("/");
        if (i > 0) {
          modeltmp = modeltmp.substring(0, i);
        }
        j = modeltmp.indexOf("-");
        if (j > 0) {
          modeltmp = modeltmp.substring(0, j);
        }
      }

      // isModel depends on this cache, so it returns false until getModelName has run at least
      // once.
      modelname = modeltmp;

    } catch (Exception exception) {
    }

    return modeltmp;
  }

  public final static boolean isModel(String name) {
    if (modelname == null) {
      return false;
    }
    // The comparison ignores case; a null name throws.
    if (name.toLowerCase().compareTo(modelname.toLowerCase()) == 0) {
      return true;
    }
    return false;
  }
}
