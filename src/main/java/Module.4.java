import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class Module extends Canvas implements Runnable, Text
{
	protected pzl m_pnt;
	//ModeRequest
	protected int mode2req;	

	protected int mode2, ModeTime, mode2time;
	protected boolean mode2init;
	//Resource
	protected Image[] nImg = new Image[64];
	//その他1(common)
	protected int GameSelectType=-1;
	protected int GamePlayMode = 0;
	protected byte[] SaveData;

	boolean isUpsell;/*体験版インストール時はtrue*/
	String upsellURL;/*体験版の場合、ジャンプ先*/
	public SoundPlayer spSound;
	public FontEngine feFont;
	protected Graphics gx;
	//スクリーン幅と高さ	
	protected int nWidth;
	protected int nHeight;
	//Text
	public String[] sText;
	public int iLang;
	public String[] sLangBins =
	{
		"/Text_en.bin",
		"/Text_fr.bin",
		"/Text_it.bin",
		"/Text_de.bin",
		"/Text_es.bin",
	};
	protected int curY[] = new int[32];	//カーソルposition
	//Other2(Title)
	protected int exitCur = 0;	//exit選択位置
	protected int title_bgno = -1;	//mode2ChangeBG
	protected int title_bgcnt = 0;	//mode2時間
	protected int title_bgcnt2 = 0;	//mode2時間
	protected int title_helppage = 0;	//ヘルプ参照ページ
	protected int title_helppage2 = 0;	//ヘルプ参照ページ
	//タイトルループ
	protected int titleSE=0;
	//Other2(Ingame)
	int[] PuyoTbl = { 8,8,12,10,5 };	//ぷよぷよアニメ用Table
	protected int[][] offy_map = new int[2][384];
	protected int GameStageNo = 0;
/***************
	TITLE用   
***************/
	Image []iGem = new Image[Constants.RES_GEM.length];
	
	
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
					spSound.stop(32);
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
					spSound.play(1,16);
					break;
				}
				case 2:
				{
					spSound.stop(32);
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
					spSound.play(6,16);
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
			if(chkKeyPush(1))
			{
				spSound.play(2,1);
				mode2req = 1;
				title_bgcnt2 = 0;
				curY[1] = 0;
			}
			else if ( chkKeyPush(18) )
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
			if ( chkKeyPush(10) )
			{
				// Input is accepted only after the menu item's reveal has started. Otherwise a key
				// press skips the animation by forcing title_bgcnt2 so the wipe completes at once.
				if ( title_bgcnt > 3 )
				{
					spSound.play(2,1);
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
						GameSelectType = 1;
						mode2req = 4;
						break;
					case 1:
						GameSelectType = 0;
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
			else if(chkKeyPush(14))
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
			else if(chkKeyPush(15))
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
			else if(chkKeyPush(18))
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
			if( chkKeyPush(10) )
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
						setModeReq(32);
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
						setModeReq(32);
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
						setModeReq(32);
						spSound.dontRetryMusicAfterInterruption();
						break;
					case 1:		//continuePlay
						setModeReq(32);
						spSound.dontRetryMusicAfterInterruption();
						break;
					case 2:
						GameStageNo = 4;
						setModeReq(32);
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
			}
			else if(chkKeyPush(14))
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
			else if(chkKeyPush(15))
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
			else if(chkKeyPush(18))
			{
				mode2req = menuTbl_map[mode2][0];
				spSound.play(2,1);
				if ( mode2 == 3 )
				{
					spSound.play(1,16);			
				}else if( mode2 == 5 )
				{
					spSound.play(6,16);							
				}else
				{
					spSound.play(9,16);							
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
			
			if(chkKeyPush(10))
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
							spSound.play(9,16);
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
			else if(chkKeyPush(13))
			{
				if ( curY[mode2] > 0 )
					curY[mode2]--;
				else
					curY[mode2] = menuTbl_map[mode2][1];
			}
			else if(chkKeyPush(16))
			{
				if ( curY[mode2] < menuTbl_map[mode2][1] )
					curY[mode2]++;
				else
					curY[mode2] = 0;
			}
			else if(chkKeyPush(15))
			{
				if ( curY[mode2] == 0 )
					if(!spSound.bSound)
					{
						spSound.soundOn();
						spSound.play(9,16);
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
			else if(chkKeyPush(14))
			{
				if ( curY[mode2] == 0 )
					if(spSound.bSound)
					{
						spSound.soundOff();
					}
					else
					{
						spSound.soundOn();
						spSound.play(9,16);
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
			else if(chkKeyPush(18))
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
			
			if(chkKeyPush(10))
			{
				spSound.play(2,1);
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
						spSound.play(9,16);
						mode2req = 14;
					}
					else
						mode2req = menuTbl_map[mode2][0];
				}
			}
			else if(chkKeyPush(13) || chkKeyPush(16))
			{
				curY[mode2] = (curY[mode2] == 0)? 1 : 0;
			}
			else if(chkKeyPush(18))
			{
				mode2req = menuTbl_map[mode2][0];
			}
			break;
		}
		
		case 8:
		{
			if ( chkKeyPush(18) )
				mode2req = (GameSelectType == 0)? 2 : 4;
			break;
		}
		case 9:		//Help
		case 10:	//Help
		{
			switch ( title_helppage )
			{
			case 0:
				if(chkKeyPush(10))
				{
					title_helppage = curY[mode2] + 1;
					title_helppage2 = 0;
				}
				else if(chkKeyPush(13))
				{
					if ( curY[mode2] > 0 )
						curY[mode2]--;
					else
						curY[mode2] = (GameSelectType == 0)? 1 : 1;
				}
				else if(chkKeyPush(16))
				{
					if ( curY[mode2] < ((GameSelectType == 0)? 1 : 1) )
						curY[mode2]++;
					else
						curY[mode2] = 0;
				}
				else if(chkKeyPush(18))
				{
				mode2req = (GameSelectType == 0)?
					2 : 4;
				}
				break;
			default:
				if ( chkKeyPush(10) )
				{
					int pageCount = 0;
					switch ( title_helppage )
					{
					case 1:
						// These page counts must match tmax in the help drawing code below, or the
						// page counter and the arrows disagree with the page limit here.
						pageCount = (GameSelectType == 0)? 3:3;
						break;
					case 2:
						pageCount = (GameSelectType == 0)? 8:3;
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
				else if(chkKeyPush(14))
				{
					if ( title_helppage2 > 0 )
						title_helppage2--;
				}
				else if(chkKeyPush(15))
				{
					int pageCount = 0;
					switch ( title_helppage )
					{
					case 1:
						pageCount = (GameSelectType == 0)? 3:3;
						break;
					case 2:
						pageCount = (GameSelectType == 0)? 8:3;
						break;
					default:
						break;
					}
					if ( title_helppage2 < pageCount - 1 )
						title_helppage2++;
				}
				else if(chkKeyPush(18))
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
			if(chkKeyPush(10))
			{
				if(exitCur == 0)
				{
					spSound.stop(32);
					setModeReq(256);
				}
				else
				{
					mode2req = menuTbl_map[mode2][0];
				}
			}
			else if(chkKeyPush(13))
				exitCur = (exitCur+1) & 0x01;
			else if(chkKeyPush(16))
				exitCur = (exitCur+1) & 0x01;
			else if(chkKeyPush(18))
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
			if(chkKeyPush(18))
				mode2req = menuTbl_map[mode2][0];
			break;
		}
		case 15:
			//言語選択
			if(chkKeyPush(13))
			{
				iLang--;
				// The index wraps over the five entries of sLangBins.
				if(iLang < 0) iLang = 4;
			}else if(chkKeyPush(16))
			{
				iLang++;
				if(iLang > 4) iLang = 0;	
			}else if(chkKeyPush(10))
			{	
				// 言語決定
				loadText(sLangBins[iLang]);
				mode2req = 16;
			}else if(chkKeyPush(18))
			{
				setModeReq(256);
			}
			break;
		case 16:
			//音声ON/OFF		
			if(chkKeyPush(10))
			{
				spSound.soundOn();
				spSound.play(9,16);
				mode2req = 18;
			}
			if(chkKeyPush(18))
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
			if(chkKeyPush(18))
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
			if(chkKeyPush(10))
			{
				if(curY[19] == 0)
				{
					mode2req = menuTbl_map[19][0];
				}else
				{
					exitToURL(upsellURL);
				}
			}else if(chkKeyPush(13))
			{
				curY[19] = (curY[19]+1) & 0x01;
			}else if(chkKeyPush(16))
			{
				curY[19] = (curY[19]+1) & 0x01;			
			}else if(chkKeyPush(18))
			{
				mode2req = menuTbl_map[19][0];
				commandSet( 1, 80 );
			}
			break;
		default:
			break;
		}
	
		int fontIdx = 1;
		
		if(GameSelectType==0) fontIdx = 3;
		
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
			int maxWidthLine = feFont.getMaxLineWidtht(3,sText[37+ curY[mode2] ], 0);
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
				maxWidthLine = feFont.getMaxLineWidtht(3,
						sText[46] + " " + sText[23] + " " + (GameStageNo + 1) ,0);
	
				feFont.drawFont(fontIdx,sText[46] + " " + sText[23] + " " + (GameStageNo + 1),
						nWidth/2, 185,8 | 0x20);
	
			}
			else
			{
				maxWidthLine = feFont.getMaxLineWidtht(3,sText[45],0);
	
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
			int maxWidthLine = feFont.getMaxLineWidtht(1,sText[41+ curY[mode2]],0);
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
		maxWidthLine = feFont.getMaxLineWidtht(1,
					sText[46] + " " + sText[23] + " " + (GameStageNo + 1),0);
	
		feFont.drawFont(fontIdx,sText[46] + " " + sText[23] + " " + (GameStageNo + 1),
					nWidth/2, 185,0x80 | 0x20);
	
			}
			else
			{
		maxWidthLine = feFont.getMaxLineWidtht(1,sText[45],0);
	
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
				if ( GameSelectType == 0 )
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
				feFont.drawFont(0,sText[( GameSelectType == 0 )?( 56 + curY[mode2] ):( 58 + curY[mode2] )],
						nWidth/2, 25, 0x80 | 0x20);
				
				int tmax = 0;
				int tstart = 0;
				switch ( title_helppage )
				{
				case 1:
					if ( GameSelectType == 0 )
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
					if ( GameSelectType == 0 )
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
				if ( GameSelectType == 0 )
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
			feFont.drawFont(0,"v"+((MIDlet)m_pnt).getAppProperty("MIDlet-Version"), nWidth/2, 75 + feFont.getFontHeight(0), 
					8); //version
			feFont.setDrawWidth(nWidth);
			feFont.drawFont(0,"\u00a9 Example Games 2007", nWidth/2, nHeight - 75, 
					8 | 0x40);//copyright
			break;
		case 18:
			setColor(0xFFFFFF);
			fillRect(0,0,nWidth,nHeight);
			drawImageC( nImg[ 0], nWidth/2, nHeight/2);
			if(chkKeyPush(10) || chkKeyPush(18))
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
}
