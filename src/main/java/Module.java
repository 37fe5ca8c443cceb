import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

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
	protected int GameSelectType = -1;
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
	public boolean soundBeforeInteruption = false;
	public boolean soundBeforeInteruption2 = false;
	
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
}
