/**
 * Holds integer resource indices and, for each resource group, a table of byte offsets into a
 * packed resource file. Entry i and entry i+1 of a table bound resource i, so each table has one
 * more entry than its group has index constants. FontEngine.addFont reads RES_FONT this way,
 * taking RES_FONT[idx + 1] - RES_FONT[idx] bytes for font idx. Index constants in each group run
 * from 0 without gaps, so they serve directly as table positions.
 */
public interface Constants {

	static final int RES_IMG_SEGA = 0;
	static final int RES_IMG_TITLE_BG1 = 1;
	static final int RES_IMG_TITLE_BRICK = 2;
	static final int RES_IMG_PUZZLE_LOGO = 3;
	static final int RES_IMG_TITLE_SEGA = 4;
	static final int RES_IMG_TITLE_PUYO = 5;
	static final int RES_IMG_TITLE_COLUMNS = 6;
	static final int RES_IMG_TITLE_SETTINGS = 7;
	static final int RES_IMG_TITLE_ABOUT = 8;
	static final int RES_IMG_TITLE_MORE_GAMES = 9;
	static final int RES_IMG_TITLE_EXIT = 10;
	static final int RES_IMG_TITLE_CURSOR_LEFT = 11;
	static final int RES_IMG_TITLE_CURSOR_RIGHT = 12;
	static final int RES_IMG_ARROW_RIGHT = 13;
	static final int RES_IMG_ARROW_RIGHT_SHADOW = 14;
	static final int RES_IMG_ARROW_LEFT = 15;
	static final int RES_IMG_ARROW_LEFT_SHADOW = 16;
	static final int RES_IMG_COL_FRAME_BOX = 17;
	static final int RES_IMG_COL_BG1 = 18;
	static final int RES_IMG_COL_LOGO = 19;
	static final int RES_IMG_COL_FRAME_4 = 20;
	static final int RES_IMG_PUYO_FRAME_BOX = 21;
	static final int RES_IMG_PUYO_LOGO = 22;
	static final int RES_IMG_PUYO_MONSTER = 23;
	static final int RES_IMG_COL_LVL1 = 24;
	static final int RES_IMG_COL_LVL2 = 25;
	static final int RES_IMG_COL_LVL3 = 26;
	static final int RES_IMG_COL_LVL4 = 27;
	static final int RES_IMG_COL_LVL5 = 28;
	static final int RES_IMG_PUYO_POINTER = 29;
	static final int RES_IMG_END_PUYO = 30;
	static final int RES_IMG_END_COL = 31;
	static final int RES_IMG_PUYO_OHNO_EN = 32;
	static final int RES_IMG_PUYO_OHNO_FR = 33;
	static final int RES_IMG_PUYO_OHNO_GE = 34;
	static final int RES_IMG_PUYO_OHNO_SP = 35;
	static final int RES_IMG_YEAH_EN = 36;
	static final int RES_IMG_YEAH_FR = 37;
	static final int RES_IMG_YEAH_IT = 38;
	static final int RES_IMG_YEAH_GE = 39;
	static final int RES_IMG_YEAH_SP = 40;
	static final int RES_IMG_TOUCH_UI = 41;

	/**
	 * Gem indices start again at 0 and index RES_GEM, not RES_IMG, so the groups share numbers and
	 * must not be mixed.
	 */
	static final int RES_GEM_PUYO_ANI_BLUE = 0;
	static final int RES_GEM_PUYO_ANI_YELLOW = 1;
	static final int RES_GEM_PUYO_ANI_GREEN = 2;
	static final int RES_GEM_PUYO_ANI_RED = 3;
	static final int RES_GEM_PUYO_ANI_PURPLE = 4;
	static final int RES_GEM_COL_RED = 5;
	static final int RES_GEM_COL_PURPLE = 6;
	static final int RES_GEM_COL_BLUE = 7;
	static final int RES_GEM_COL_GREEN = 8;
	static final int RES_GEM_COL_YELLOW = 9;
	static final int RES_GEM_COL_ORANGE = 10;
	static final int RES_GEM_COL_SP1 = 11;
	static final int RES_GEM_COL_SP2 = 12;
	static final int RES_GEM_COL_SP3 = 13;
	static final int RES_GEM_COL_SP4 = 14;
	static final int RES_GEM_BROWN_TILES = 15;
	static final int RES_GEM_COL_EXPLO = 16;
	static final int RES_GEM_PUYO_STATIC_BLUE = 17;
	static final int RES_GEM_PUYO_STATIC_YELLOW = 18;
	static final int RES_GEM_PUYO_STATIC_GREEN = 19;
	static final int RES_GEM_PUYO_STATIC_RED = 20;
	static final int RES_GEM_PUYO_STATIC_PURPLE = 21;
	static final int RES_GEM_PUYO_TRANS = 22;
	static final int RES_GEM_STARS = 23;
	static final int RES_GEM_BLUE_CIRCLES = 24;
	static final int RES_GEM_FRACT = 25;
	static final int RES_GEM_FACES = 26;

	/**
	 * Background indices also restart at 0 and index RES_BG.
	 */
	static final int RES_BG_VS_PUYO = 0;
	static final int RES_BG_ENDLESS_PUYO = 1;
	static final int RES_BG_COL_BACK1 = 2;
	static final int RES_BG_COL_BACK2 = 3;

	/**
	 * Font indices are the resIdx argument of FontEngine.addFont and index RES_FONT.
	 */
	static final int RES_FONT_COL_SMALL = 0;
	static final int RES_FONT_COL_BIG = 1;
	static final int RES_FONT_MENU = 2;
	static final int RES_FONT_PUYO_BIG = 3;
	static final int RES_FONT_PUYO_SMALL = 4;
	static final int RES_FONT_PUYO_VERY_SMALL = 5;

	/**
	 * Sound indices run 0 to 9 in declaration order, with music and effects interleaved, so the
	 * numeric value gives the table position, not the name suffix.
	 */
	static final int RES_SOUND_MUSIC_1 = 0;

	static final int RES_SOUND_MUSIC_2 = 1;
	static final int RES_SOUND_SOUND_1 = 2;
	static final int RES_SOUND_SOUND_2 = 3;
	static final int RES_SOUND_SOUND_3 = 4;
	static final int RES_SOUND_SOUND_4 = 5;
	static final int RES_SOUND_MUSIC_3 = 6;
	static final int RES_SOUND_MUSIC_4 = 7;
	static final int RES_SOUND_SOUND_5 = 8;

	static final int RES_SOUND_MUSIC_5 = 9;

	/**
	 * Boundaries for the 42 image indices in 43 ascending entries; the first is RES_IMG_SEGA (0),
	 * so the first image starts at byte 0 and the last ends at 128711. Example:
	 * RES_IMG_TITLE_BRICK (2) spans 2783 to 4675, which is 1892 bytes. Adding an image needs both
	 * a new index constant and one more boundary here.
	 */
	static final int[] RES_IMG = { RES_IMG_SEGA, 2134, 2783, 4675, 8763, 9143, 16266, 19244, 24385, 32707, 42574, 45612, 45775, 45938, 46096, 46251, 46410, 46567, 46743, 58986, 63675, 63796, 64003, 68793, 70825, 71736, 72681, 73702, 74873, 76275, 76789, 87510, 101335, 106542, 109149, 110815, 112225, 113518, 114630, 116460, 118296, 119533, 128711 };

	/**
	 * Boundaries for the 27 gem indices in 28 entries; RES_GEM_FACES (26) spans 18944 to 19736.
	 */
	static final int[] RES_GEM = { RES_GEM_PUYO_ANI_BLUE, 1004, 1950, 3095, 4197, 4957, 5334, 5729, 6102, 6526, 6903, 7288, 7949, 8460, 9017, 9580, 10134, 10776, 11842, 13030, 14140, 15384, 16659, 16999, 17779, 18704, 18944, 19736 };

	/**
	 * Four backgrounds and five boundaries; RES_BG_COL_BACK2 (3) runs from 108690 to the end at
	 * 123599.
	 */
	static final int[] RES_BG = { RES_BG_VS_PUYO, 70120, 94760, 108690, 123599 };

	/**
	 * Boundaries for the six fonts; addFont for RES_FONT_COL_BIG (1) reads 13808 - 5859 = 7949
	 * bytes starting at byte 5859.
	 */
	static final int[] RES_FONT = { RES_FONT_COL_SMALL, 5859, 13808, 17277, 30550, 38635, 45014 };

	/**
	 * Ten sounds and eleven boundaries; RES_SOUND_MUSIC_5 (9) is last and spans 45384 to 48430.
	 */
	static final int[] RES_SOUND = { RES_SOUND_MUSIC_1, 10118, 13000, 14006, 15012, 16018, 17024, 29134, 44812, 45384, 48430 };
}
