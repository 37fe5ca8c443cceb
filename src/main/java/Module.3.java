import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/*====================================================================
	ゲーム管理

====================================================================*/
public class Module extends Canvas implements Runnable, Text{

	//---------------------------------------
	//★インスタンス
	protected pzl m_pnt;					//操作管理 インスタンス
    protected int mode2, mode2req;			//シーン切替用モード
    protected boolean mode2init;

    protected Image nImg[] = new Image [64];		/** イメージデータ **/

    protected Image iFonts[] = new Image[Constants.RES_FONT.length];
	protected int GameSelectType = -1; //-1 == title screen, 0 == game 1, 1 == game 2


    boolean cheats, isUpsell, isDemo;
	String demoURL;

	String upsellURL;

	public SoundPlayer spSound;
	public FontEngine feFont;

	protected int nWidth, nHeight;			// 情報表示のための描画エリアサイズ

	private int oldResIdx = 0;


	//@ GameSequence
	boolean SeqWait = false;
	int SeqMode = 0;
	int LoadMax = 0;
	int LoadCnt = 0;

	DataInputStream in = null;
	InputStream ini = null;

	boolean SplashIsOver = false;

	protected int curY[] = new int [32];

	protected int title_bgno = -1;

	public boolean game_pause = false;

	Image iGem[] = new Image[Constants.RES_GEM.length];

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
            // A single read may return fewer bytes than requested. Any unread tail stays zero, and
            // the stream position then no longer matches oldResIdx.
            in.read(img, 0, count_img_bytes);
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
            in.read(img, 0, count_img_bytes);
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
	        	in.read(img, 0, count_img_bytes);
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
	            in.read(img, 0, count_img_bytes);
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
			        case 0:new GraphicsSequence(1);break;
		        }

		        // readExec draws the loading screen only while this flag is true, so it must be
		        // cleared last, after the sequence has finished loading.
		        SeqWait = false;
			}

        }.start();
	}


	public boolean readExec( Graphics g ){
		if( SeqWait ){
			spSound.stop( 32 );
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




	/////////////////////
	// Language
	public String[] sText;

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
		
		if( GameSelectType == -1){
				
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
			if( GameSelectType == 0){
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

}
