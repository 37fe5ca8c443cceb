import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Module extends Canvas implements Runnable, Text{

	protected Image nImg[] = new Image[64];		// イメージ群
	
	protected int GameSelectType = -1;		// ゲームタイプ

	protected byte SaveData[];				// セーブデータ

	/**
	 * The index into this table is not the bit position. Entries 10 and 12 are out of ascending
	 * order, so index 10 gives 65536 and index 12 gives 1024.
	 */
	long keyTbl[] =							// キー変換
		{1L, 2L, 4L, 8L, 16L, 32L, 64L, 128L,
		 256L, 512L, 65536L, 2048L, 1024L, 4096L, 8192L, 16384L,
		 32768L, 131072L, 262144L, 524288L, 1048576L, 2097152L};


	protected long now_key[] = new long[2];			// 入力キー
	protected long push_key[] = new long[2];			// 入力キー


	protected Graphics gx;			// 描画先
	protected int nWidth;
	protected int nHeight;

	// プレイエリア系
	protected int play_stat[][] = new int[2][128];								// プレイヤーの属性値
	protected char play_map[][] = new char[2][384];								// プレイヤーのマップ情報
	protected char clr_map[] = new char[384];									// クリアマップ
	
	protected int GameStageNo=0;
	protected int game_time=0;


	int MapTOPTBL[] = {10,0,10, 11,0,11};										// マップの上限
	int MapWTBL[] = {6,0,6, 6,0,6};												// マップの幅
	int GameMapType = 0;
	
	int clr_pos2[] = new int[64];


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
		if(GameSelectType==0)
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
		if (GameSelectType==0) setColor(0x410000);
		else setColor(0xFF9C46);

		fillRect(x+pat_hh-2,y+pat_hh-3,w-2*pat_hh+4,h-2*pat_hh+5);
	}

	/* ゲーム内ウィンドウ */
	// (x,y)～(x+w,y+h)までタイルを使って生成
	void drawWinG(int x, int y, int w, int h){

		int tile = 21;
		if(GameSelectType==0)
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

		if (GameSelectType==0) setColor(0x410000);
		else setColor(0xFF9C46);

		fillRect(x,y,w,len);
	}



	// 四角形(角丸付き)で生成
	void drawFullscreenWinG(){
		int manualW = 0;
		int manualH = 0;

		if(GameSelectType==0) setColor(0x410000);
		else setColor(0xFF9C46);
		gx.fillRoundRect(0, 0, nWidth-manualW,  nHeight-manualW, 16, 16);


		if(GameSelectType==0) setColor(0xEFA500);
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


		if (GameSelectType == 0)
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
					if(com[2]/16>com[114]) push_key[PlayLoop] = keyTbl[14];
					else push_key[PlayLoop] = keyTbl[15];
				}			
				else if(com[113] != 0){
					com[118] = ComLevelTbl[GameStageNo][1];
					com[113]--;
					push_key[PlayLoop] = keyTbl[10];
				}
				else if((com[117] <= com[3]/16)){
					push_key[PlayLoop] = keyTbl[16];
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

			// The pattern is picked by cumulative odds. Pattern pat wins when rand(100) falls
			// below the running sum of level entries 8+pat+para. A miss on all three picks one of
			// them at random.
			for(pat=0, per=0; pat<3 && rand(100)>=ComLevelTbl[GameStageNo][8+pat+para]+per; per += ComLevelTbl[GameStageNo][8+pat+para],pat++);
			if(pat==3) pat = rand(pat);
			switch (pat)
			{
			case 0:
				com[113] = 1;
				com[114] = com[2]/16;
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


}
