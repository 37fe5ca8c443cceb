// 240x320
public interface Specific {
	/**
	 * Interface fields are implicitly public, static and final, so the written modifiers change
	 * nothing and any implementing class reads these names unqualified. Each int is a compile-time
	 * constant whose value is copied into every class that uses it, so all of those classes must
	 * be rebuilt after an edit.
	 */
	final static int SCREEN_WIDTH  = 240;
	/**
	 * The largest y position here, SOFTKEY_Y at 255, stays 65 inside this height.
	 */
	final static int SCREEN_HEIGHT = 320;
	
	/**
	 * Divides both screen sides evenly: 240 / 16 = 15 across and 320 / 16 = 20 down.
	 */
	final static int GEMSIZE = 16;
	
	/* Menu specific */
	final static int SOFTKEY_Y  = 255;
	
	final static int SEGA_LOGO_Y = 240;
	final static int LOGO_Y	= 68;
	
	/* Main menu & sub-menus */
	final static int MENU_HELP_Y			= 220;
	/**
	 * Equals COL_MENU_TITLE_OFFSET_Y and PUYO_MENU_TITLE_OFFSET_Y at 185, yet the three are
	 * separate names, so changing one leaves the others in place.
	 */
	final static int MENU_ITEMS_Y			= 185;
	/**
	 * A distance of 50 from each side of a 240-wide screen gives x = 50 and x = 190, which are 140
	 * apart.
	 */
	final static int MENU_ARROWS_DISTANCE_FROM_BORDER = 50;
	final static int MENU_TITLE_Y			= 20;
	final static int MENU_QUESTION_Y		= 60;
	final static int MENU_ANSWER_Y			= 120;	
	final static int MENU_CHOICES_SPACING	= 25;
	
	final static int MENU_HIGH_SCORE_HEADER_Y = 68;
	
	/* Columns Tutorial Preview */
	final static int MENU_PREVIEW_IMG_Y = 25;
		
	/* Splash screen */
	final static int SPLASH_BG_COL_GEM_NB  = 24;
	final static int SPLASH_BG_PUYO_GEM_NB = 12;
	
	final static int PRESS_KEY_LOGO_Y = 93;
	
	
	/* Language menu */
	final static int LANG_OFFSET_SELECT = 0;


	/* Settings menu */
	final static int SETTINGS_NAME_X	= 40;
	/**
	 * The two columns at 40 and 190 are 150 apart, which leaves 50 from the second one to the
	 * right edge.
	 */
	final static int SETTINGS_ONOFF_X	= 190;
	
	/* Help pages */
	final static int HELP_TITLE_Y      	   = 25;
	final static int HELP_CHOICES_SPACING  = 20;
	final static int HELP_TEXT_X       	   = 22;
	final static int HELP_TEXT_Y       	   = 75;
	final static int HELP_IMG_X			   = 115;
	/**
	 * HELP_MSTONES_Y, HELP_TRANS_Y and HELP_OFFSETTING_Y all hold 45 but are separate names, so
	 * each can be edited alone.
	 */
	final static int HELP_MSTONES_Y        = 45;
	final static int HELP_TRANS_Y		   = 45;
	final static int HELP_OFFSETTING_Y     = 45;
	/**
	 * HELP_BAR_Y 180 plus HELP_BAR_HEIGHT 36 reaches 216, just above MENU_HELP_Y at 220.
	 */
	final static int HELP_BAR_Y			   = 180;
	/**
	 * Equals HELP_WINDOW_DISTANCE_FROM_BRODER and both hi-score WIN_DIST_BORDER values, all 15;
	 * they are independent names, so editing one moves none of the others.
	 */
	final static int HELP_WIN_DIST_BRODER  = 15;
	final static int HELP_BAR_HEIGHT       = 36;
	final static int HELP_BAR_OFFSET_X	   = 2;
	final static int HELP_BAR_OFFSET_Y	   = 2;
	/**
	 * Zero here and in the other zero-valued offsets below leaves any sum they are added to
	 * unchanged.
	 */
	final static int HELP_BOARDER_SMALLER_DOWN = 0;
	final static int HELP_ARROW_OFFSET_Y   = 16;
	final static int HELP_ARROW_OFFSET_X   = 11;
	final static int TEXT_DIST_BORDER      = 10; 
	
	 
	 
	 // RESOLUTION DEPENDANT
	final static int COL_HELP1_LENGTH	 		= 3;
	final static int PUYO_HELP1_LENGTH 			= 3;
	
	/**
	 * COL_HELP2_LENGTH is 8, while the other three help lengths are 3.
	 */
	final static int COL_HELP2_LENGTH 			= 8;
	final static int PUYO_HELP2_LENGTH 			= 3;
	
	final static int IMG_POWERBAR_PAGE_OFF		= 0;
	
	final static int IMG_PUYO_IMG1_OFF			= 0;
	final static int IMG_PUYO_IMG2_OFF			= 0;
	
	
	final static int HELP_PAGE_NUMBER_Y			= 225;
	final static int HELP_PAGE_NUMBER_X_MOD		= 0;

	
	//  COLUMNS Hi-Score Menu
	final static int COL_HISCORE_X       				 = 45;
	/**
	 * The COL_ and PUYO_ hi-score sets match in every value except the value x, which is 22 here
	 * against PUYO_HISCORE_VALUE_X at 45.
	 */
	final static int COL_HISCORE_VALUE_X 				 = 22;
	final static int COL_HISCORE_Y       				 = 70;
	final static int COL_HISCORE_COL_WIDTH 				 = 50;
	final static int COL_HISCORE_Y_MOD					 = 20;
	final static int COL_HISCORE_EXTRA_WIDTH_FOR_SCORE	 = 0;
	final static int COL_HISCORE_BOARDER_SMALLER_DOWN    = 0;
	final static int COL_HISCORE_WIN_DIST_BORDER  		 = 15;
	
	//  PUYO Hi-Score Menu
	final static int PUYO_HISCORE_X             				= 45;
	final static int PUYO_HISCORE_VALUE_X 						= 45;
	final static int PUYO_HISCORE_Y      						= 70;
	final static int PUYO_HISCORE_COL_WIDTH 				 	= 50;
	final static int PUYO_HISCORE_Y_MOD							= 20;
	final static int PUYO_HISCORE_EXTRA_WIDTH_FOR_SCORE	  		= 0;
	final static int PUYO_HISCORE_BOARDER_SMALLER_DOWN			= 0;
	final static int PUYO_HISCORE_WIN_DIST_BORDER				= 15;
	
	final static int PAUSE_OR_CONTINUE_Y						= 40;
	final static int MINIMAL_SPACE_BETWEEN_BOARDERS_IN_PAUSE_MENU = 10;
	
	
	/* Columns explosion */
	final static int COL_EXPLO1_OFFX   = 32;
	final static int COL_EXPLO1_SIZE   = 12;
	
	/* Power Bar*/
	final static int POWER_HEIGHT	   = 50;
	/**
	 * POWER_HEIGHT and POWER_OFFSET_Y are both 50, and POWER_WIDTH is a tenth of that height.
	 */
	final static int POWER_WIDTH	   = 5;
	final static int CIRCLE_OFFSET_X   = 12;
	final static int POWER_OFFSET_Y    = 50;
	
	/* Stars dusts*/
	final static int STARDUST_HEIGHT = 12;
	final static int STARDUST_WIDTH  = 13;
	final static int STARDUST_X_OFFSET = 2;
	final static int STARDUST_CLIP_OFFSET = 32;
	
	//Help Pages
	final static int HELP_WINDOW_DISTANCE_FROM_BRODER = 15;
	
	/* Columns HUDs */
	final static int COL_MENU_TITLE_OFFSET_Y = 185;

	// Endless HUD
	final static int COL_ENDLESS_HUD_TEXT_X 		 = 125;
	/**
	 * Label rows step by 41 (130, 171, 212), and each value row sits 18 under its label (148, 189,
	 * 230), so moving a label row without its value row breaks that spacing.
	 */
	final static int COL_ENDLESS_HUD_SCORE_TEXT_Y	 = 130;
	final static int COL_ENDLESS_HUD_LEVEL_TEXT_Y	 = 171;
	final static int COL_ENDLESS_HUD_JEWELS_TEXT_Y	 = 212;

	/**
	 * 73 to the right of the label x of 125.
	 */
	final static int COL_ENDLESS_HUD_VALUE_X		 = 198;
	final static int COL_ENDLESS_HUD_SCORE_VALUE_Y	 = 148;
	final static int COL_ENDLESS_HUD_LEVEL_VALUE_Y	 = 189;
	final static int COL_ENDLESS_HUD_JEWELS_VALUE_Y	 = 230;
	final static int COL_ENDLESS_HUD_ADD_X			 = 170;
	final static int COL_ENDLESS_HUD_ADD_Y			 = 99;

	final static int COL_ENDLESS_IMG_X				 = 180;
	final static int COL_ENDLESS_IMG_Y				 = 50;
	final static int COL_ENDLESS_AREA_START_X		 = 8;
	final static int COL_ENDLESS_AREA_START_Y		 = 40;
	/**
	 * NEXT_X at 126 is 118 to the right of AREA_START_X at 8.
	 */
	final static int COL_ENDLESS_NEXT_X 			 = 126;
	final static int COL_ENDLESS_NEXT_Y 			 = 43;
	
	/**
	 * Half of SCREEN_WIDTH.
	 */
	final static int COL_ENDLESS_GAMEOVER_OFFSET_X   = 120;


	// Difficulty Menu
	final static int COL_DIFFICULTY_BOARD_W             = 108;
	/**
	 * COL_ difficulty boards stack to 96 + 16 + 40 = 152 in height, and PUYO_ ones to 104 + 16 +
	 * 10 = 130.
	 */
	final static int COL_DIFFICULTY_TOP_BOARD_H         = 96;
	final static int COL_DIFFICULTY_SPACE_BETWEEN_BOARD = 16;
	final static int COL_DIFFICULTY_BOTTOM_BOARD_H      = 40;

	// VS HUD
	final static int COLUMNS_VS_WIN_LOOSE_MSG_Y = 59;
	
	/**
	 * Player and COMP_ areas start at x 4 and 140 on the same y of 19, while their NEXT and GAUGE
	 * points differ in both x and y.
	 */
	final static int COLUMNS_VS_PLAYER_AREA_START_X	 = 4;
	final static int COLUMNS_VS_PLAYER_AREA_START_Y	 = 19;
	final static int COLUMNS_VS_PLAYER_NEXT_X 		 = 106;
	final static int COLUMNS_VS_PLAYER_NEXT_Y 		 = 21;
	final static int COLUMNS_VS_PLAYER_GAUGE_X 		 = 106;
	final static int COLUMNS_VS_PLAYER_GAUGE_Y 		 = 89;
	
	final static int COLUMNS_VS_COMP_AREA_START_X	 = 140;
	final static int COLUMNS_VS_COMP_AREA_START_Y	 = 19;
	final static int COLUMNS_VS_COMP_NEXT_X 		 = 118;
	final static int COLUMNS_VS_COMP_NEXT_Y 		 = 77;
	final static int COLUMNS_VS_COMP_GAUGE_X 		 = 129;
	final static int COLUMNS_VS_COMP_GAUGE_Y 		 = 35;

	/**
	 * The YOU and CPU labels at x 45 and 190 are 145 apart on row 232.
	 */
	final static int COLUMNS_VS_INFO_Y			 	 = 232;
	final static int COLUMNS_VS_INFO_YOU_X			 = 45;
	final static int COLUMNS_VS_INFO_CPU_X		 	 = 190;
	
	
	/**
	 * Both are 32, twice GEMSIZE.
	 */
	final static int PUYO_EXPLO_SIZE=32;
	final static int MONSTERSIZE=32;
	final static int PUYO_MENU_MONSTER_STEP = 3 ;
	
	
	
	final static int PUYO_MENU_TITLE_OFFSET_Y = 185;
	
	
	// Endless HUD
	final static int PUYO_ENDLESS_HUD_TEXT_X	     	 = 124;
		
	/**
	 * Unlike the COL_ HUD, labels here run upward (erased at 131, chains at 169, score at 209),
	 * and each value row is 17 or 18 below its label (148, 187, 226).
	 */
	final static int PUYO_ENDLESS_HUD_SCORE_TEXT_Y	     = 209;
	final static int PUYO_ENDLESS_HUD_CHAINS_TEXT_Y	     = 169;
	final static int PUYO_ENDLESS_HUD_ERASED_TEXT_Y	     = 131;
	
	final static int PUYO_ENDLESS_HUD_MAX_CHAIN_TEXT_X   = 188;
	
	/**
	 * Score and chain values share x = 228, while erased values sit at 180.
	 */
	final static int PUYO_ENDLESS_HUD_VALUE_X		 = 228;
	final static int PUYO_ENDLESS_HUD_SCORE_VALUE_Y	 = 226;
	final static int PUYO_ENDLESS_HUD_CHAINS_VALUE_Y = 187;
	final static int PUYO_ENDLESS_HUD_ERASED_VALUE_Y = 148;
	
	final static int PUYO_ENDLESS_HUD_ERASED_VALUE_X = 180;
	
	final static int PUYO_ENDLESS_HUD_CHAINS_VALUE_X = 228;
	
	
	
		
	final static int PUYO_MONSTER_OFFX            = 180;
	final static int PUYO_MONSTER_OFFY    		  = 47;
	
	final static int PUYO_ENDLESS_AREA_START_X		 = 10;
	final static int PUYO_ENDLESS_AREA_START_Y		 = 43;
	final static int PUYO_ENDLESS_NEXT_X 			 = 126;
	final static int PUYO_ENDLESS_NEXT_Y 			 = 32;	


	//difficulty 
	final static int PUYO_DIFFICULTY_BOARD_W             = 220;
	/**
	 * PUYO_DIFFICULTY_BOARD_W at 220 leaves 20 of SCREEN_WIDTH's 240 uncovered across.
	 */
	final static int PUYO_DIFFICULTY_TOP_BOARD_H         = 104;
	final static int PUYO_DIFFICULTY_SPACE_BETWEEN_BOARD = 16;
	final static int PUYO_ENDLESS_MONSTER_PATH_WIDTH 	 = 30; 
	final static int PUYO_DIFFICULTY_BOTTOM_BOARD_H      = 10;
	
	final static int PUYO_ENDLESS_ALLCLEAR_X 			 = 60; 

	//VS
	final static int PUYO_VS_WIN_LOOSE_MSG_Y = 80;
	
	/**
	 * Player and CPU areas start at x 4 and 140 on the same y of 37, but their NEXT points differ
	 * greatly in y: 35 against 197.
	 */
	final static int PUYO_VS_PLAYER_AREA_START_X	 = 4;
	final static int PUYO_VS_PLAYER_AREA_START_Y	 = 37;
	final static int PUYO_VS_PLAYER_NEXT_X 		 	 = 104;
	final static int PUYO_VS_PLAYER_NEXT_Y 		 	 = 35;
	
	final static int PUYO_VS_COMP_AREA_START_X	 	= 140;
	final static int PUYO_VS_COMP_AREA_START_Y	 	= 37;
	final static int PUYO_VS_COMP_NEXT_X 		 	= 120;
	final static int PUYO_VS_COMP_NEXT_Y 		 	= 197;
	

	final static int PUYO_VS_INFO_Y			 	    = 243;
	final static int PUYO_VS_INFO_YOU_X			    = 43;
	final static int PUYO_VS_INFO_CPU_X		        = 185;
	
	final static int PUYO_VS_ALLCLEAR_X 			 = 50; 
	final static int PUYO_VS_ALLCLEAR_CPU_X			 = 50;
	

	final static int PUYO_VS_OFFSETTING_X			 = 47;
	final static int PUYO_VS_OFFSETTING_Y			 = 60;
	
	
	
	// Key codes
	final static int KEY_SELECT    	= -5;
	/**
	 * KEY_SELECT, KEY_CLEAR and the four direction keys are negative, outside the standard MIDP
	 * Canvas key codes, which makes them device-specific values; the soft key codes here are
	 * positive.
	 */
	final static int KEY_SOFTLEFT  	= 122;
	final static int KEY_SOFTRIGHT 	= 111;
	final static int KEY_CLEAR     	= -8;
	/**
	 * 35 and 42 equal Canvas.KEY_POUND and Canvas.KEY_STAR, the code points of '#' and '*'.
	 */
	final static int KEY_SHARP     	= 35;
	final static int KEY_STAR      	= 42;
	final static int KEY_UP        	= -1;
	final static int KEY_DOWN      	= -2;
	final static int KEY_LEFT      	= -3;
	final static int KEY_RIGHT     	= -4;
	/**
	 * KEY_0 to KEY_9 equal Canvas.KEY_NUM0 to KEY_NUM9, the code points 48 to 57 of the digits, so
	 * KEY_n minus KEY_0 gives n; for example KEY_7 - KEY_0 = 55 - 48 = 7.
	 */
	final static int KEY_1		   	= 49;
	final static int KEY_2		   	= 50;
	final static int KEY_3		   	= 51;
	final static int KEY_4		   	= 52;
	final static int KEY_5		   	= 53;
	final static int KEY_6		   	= 54;
	final static int KEY_7	   	 	= 55;
	final static int KEY_8		   	= 56;
	final static int KEY_9		   	= 57;
	final static int KEY_0		   	= 48;

	
	/**
	 * At 20 frames a second, one frame lasts 1000 / 20 = 50 ms.
	 */
	final static int FPS = 20;
	final static int VIBRATION_LENGTH = 400;
	final static int PAUSE_LENGTH = 2000;
	
	/* Font specific */
	final static int FONT_COL_SMALL_H 		 = 20;
	/**
	 * Five heights, matching by name the five width tables below; FONT_MENU_H at 14 is the
	 * smallest and FONT_PUYO_BIG_H at 40 the largest.
	 */
	final static int FONT_MENU_H 			 = 14;
	final static int FONT_COL_BIG_H 		 = 32;
	final static int FONT_PUYO_SMALL_H 		 = 22;
	final static int FONT_PUYO_BIG_H 		 = 40;

	
	/**
	 * 31 entries, indices 0 to 30: six 1s, then 3, 5, 7, 9, then a restart at 1 climbing by one to
	 * 10 at index 19, then 11 to 15 in pairs with a third 15 at the end. Any index outside that
	 * range throws ArrayIndexOutOfBoundsException. The reference is final but its entries can
	 * still be reassigned.
	 */
	final static int[] SPEED_ARRAY = { 1,1,1,1,1,1,3,5,7,9,1,2,3,4,5,6,7,8,9,10,11,11,12,12,13,13,14,14,15,15,15 };

	
	// Columns small font
	final static int[] FONT_COL_SMALL_WIDTHS = {10, 10, 9, 10, 10,
		 										7, 11, 11, 5, 10, 10,
		 										8, 12, 10, 9, 9, 9, 9, 11, 9, 10, 9, 10, 8, 8, 11,
		 										7, 6, 6, 7, 7, 4,
		 										7, 7, 2, 5, 7, 4, 10, 6, 7, 6, 7, 6, 7, 4, 6, 6,
		 										9, 7, 7, 7, 7, 4,
		 										7, 7, 7, 7, 7, 7, 7, 7,
		 										2, 5, 4, 4, 4,
		 										4, 4, 4, 2, 2,
		 										2, 2, 8, 4, 7, 5, 5, 5, 7,
		 										10, 5, 5, 4, 5, 5, 6,
		 										10, 8, 10, 9, 9, 9, 9, 13,
		 										8, 10, 10, 9, 9, 5, 5, 5, 5,
		 										9, 9, 9, 9,
		 										10, 10, 10, 10, 7, 7, 7, 7,
		 										12, 6, 7, 7, 7, 7,
		 										3, 3, 3, 5, 7, 7, 7, 7,
		 										6, 6, 6, 6, 8, 7, 4, 9, 11 };

	// Menu font
	final static int[] FONT_MENU_WIDTHS = { 9, 8, 9, 9, 8,
		 								8, 9, 9, 6, 6, 8,
		 								7, 10, 9, 10, 8, 10, 8, 8, 8, 9, 8, 12, 7, 8, 8,
		 								7, 7, 6, 7, 7, 6, 8,
		 								8, 4, 5, 8, 4, 10, 8, 6, 7, 8, 6, 6, 5, 7, 7, 10,
		 								7, 7, 6, 7, 6, 7, 7, 8, 7, 7, 7, 7, 7, 4, 6, 6, 6, 7, 7,
		 								6, 6, 4, 5, 4, 5, 7,
		 								4, 9, 9, 8, 6,
		 								8, 12, 7, 7, 8, 9, 8, 8,
		 								10, 9, 11, 9, 9, 9, 9, 13,
		 								9, 8, 8, 8, 8,
		 								6, 6, 6, 6,
		 								10, 10, 10, 10,
		 								9, 9, 9, 9, 7, 7, 7, 7,
		 								11, 6, 7, 7, 7, 7,
		 								5, 5, 6, 7, 6, 6, 6, 6,
		 								7, 7, 7, 7, 7, 8, 4, 9, 11 };

	// Columns Big font
	final static int[] FONT_COL_BIG_WIDTHS = {16, 15, 15, 15, 15,
		 									  10, 17, 15, 4, 16, 15,
		 									  14, 20, 16, 18, 13, 18, 13, 13, 16, 15, 16, 24, 14, 13,
		 									  15, 12, 10, 10, 10, 11,
		 									  6, 11, 10, 3, 8, 10, 6,
		 									  15, 9, 11, 10, 10, 11, 10,
		 									  7, 9, 9, 14, 11, 11, 10,
		 									  12, 6,
		 									  12, 12, 12, 11, 12, 12, 12, 12,
		 									  3, 6, 6, 7, 7,
		 									  8, 7, 7, 4, 4,
		 									  4, 4, 14, 8, 10, 10, 9, 9, 12,
		 									  19, 9, 9, 8, 9, 7, 16,
		 									  13, 14, 17, 16, 16, 16, 16, 24,
		 									  15, 15, 15, 15, 15,
		 									  6, 6, 8, 8,
		 									  18, 18, 18, 18, 16, 16, 16, 16,
		 									  12, 12, 12, 12, 17, 10, 11, 11, 11,
		 									  11, 5, 5, 6, 8, 11, 11, 11, 11,
		 									  9, 9, 9, 9, 12, 11, 7, 11, 11 };

	// Puyo small font
	final static int[] FONT_PUYO_SMALL_WIDTHS = {14, 14, 13, 14, 12, 
	 											 12, 14, 14, 8, 13, 14, 
	 											 13, 15, 14, 14, 13, 14, 13, 12, 13, 14, 14, 
	 											 19, 14, 14, 14, 9, 10, 9, 8, 9, 10,
	 											 9, 9, 7, 9,
	 											 9, 5, 13, 10, 8,  9, 9, 9, 9, 8, 
	 											 10, 10, 16, 10, 10, 10, 14, 9, 
	 											 12, 13, 15, 13, 14, 14, 13, 13, 
	 											 5, 10, 7, 7, 8, 
	 											 8, 7, 7, 5, 6,
	 											 6, 6, 13, 7, 7, 8, 8, 7, 9, 11, 9,
	 											 9, 6, 7, 6, 
	 											 13, 12, 13, 14, 14, 14, 14, 14, 
	 											 20, 13, 12, 12, 12,
	 											 12, 8, 8, 10, 8,  
	 											 14, 14, 14, 14, 14, 14, 14, 14,
	 											 9, 9, 9, 9,  
	 											 14, 9, 9, 9, 9, 9,
	 											 8, 7, 7, 8, 8, 8, 8, 8, 
	 											 10, 10, 10, 10,
	 											 13, 10, 7, 9, 11 };

	// Puyo Big font
	final static int[] FONT_PUYO_BIG_WIDTHS = {25, 22, 17, 23, 20,
	 											20, 23, 24, 10, 20, 23,
	 											18, 27, 23, 23, 21, 26, 21, 23, 24, 
	 											22, 24, 34, 24, 24, 20,
	 											15, 15, 15, 15, 15,
	 											13, 15, 15, 7, 11, 14, 14, 
	 											18, 16, 16, 15, 15,
	 											12, 15, 14, 14, 16, 21, 15, 15, 
	 											14, 26, 13, 23, 22, 23, 23, 26, 23, 
	 											23, 24, 
	 											8, 14, 8, 8,  
	 											14, 14, 9, 9, 8, 9,
	 											8, 10, 16, 8, 21,
	 											18, 20, 13, 12, 29, 15, 15, 20,
	 											21, 20, 21, 23,
	 											19, 27, 25, 25, 25, 25, 35,
	 											17, 20, 20, 20,
	 											20, 10, 10, 16,
	 											13, 23, 23, 23, 23,		
	 											22, 22, 22, 22, 
	 											15, 15, 15, 15,
	 											25, 15, 15, 15, 15, 15,
	 											9, 9, 13, 13, 16, 16, 16, 16,
	 											14, 14, 14, 14,
	 											16, 18, 8, 9, 11 };
	
}
