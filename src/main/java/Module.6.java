import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Module extends Canvas implements Runnable, Text
{
	protected Image[] nImg = new Image[64];
	protected int GameSelectType = -1;
	public FontEngine feFont;
	protected int nWidth, nHeight;
	public String[] sText;
	protected int player_num = 1;
	int MapHTBL[] = {13, 0,13,12,0,12};
	int MapWTBL[] = {6, 0,6,6,0,6};
	int GameMapType = 0;
	Image iGem[] = new Image[Constants.RES_GEM.length];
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


		if(GameSelectType == 0){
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
		if(GameSelectType == 0){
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
		if(GameSelectType == 1){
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
		if(GameSelectType == 0){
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
}
