import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base canvas of the game.
 *
 * It runs the frame thread, turns key and pointer input into the keyTbl bit
 * mask (org_key, with per-frame now/push states), keeps the save data array
 * and wraps the Graphics drawing calls with the nFlushX/nFlushY offset.
 */
public class Module
  extends Canvas
  implements Runnable, Text
{
  protected pzl m_pnt;
  protected Thread m_thread;
  protected Random m_rand;
  boolean paintMode = false;
  protected int Mode;
  protected int ModeReq;
  protected int mode2;
  protected byte[] SaveData;
  boolean cheats;
  public SoundPlayer spSound;
  public FontEngine feFont;
  // bit mask of each logical key index
  long[] keyTbl = new long[] {
                              1L, 2L, 4L, 8L, 16L, 32L, 64L, 128L, 256L, 512L, 
                              65536L, 2048L, 1024L, 4096L, 8192L, 16384L, 32768L, 131072L, 262144L, 
                              524288L, 1048576L, 2097152L };

  protected long[] old_key = new long[2]; //ソフトウェア用の退避レジスタ
  protected long[] now_key = new long[2]; //ソフトウェア用の現在のキー入力状態
  protected long[] push_key = new long[2]; //ソフトウェア用の現時点でキーを押された状態
  
  protected long old_key_sys; //ソフトウェア用の退避レジスタ
  protected long now_key_sys; //ソフトウェア用の現在のキー入力状態
  protected long push_key_sys; //ソフトウェア用の現時点でキーを押された状態
  
  long org_key = 0;
  
  boolean[] cmdid = new boolean[2];
  int[] cmdid2 = new int[2];
  
  protected Graphics gx;
  protected int nWidth;
  protected int nHeight;
  protected int nAreaHeight;
  protected int nFlushY;
  protected int nFlushX;
  protected Graphics gbk;
  protected int wbk;
  protected int hbk;
  
  private int oldResIdx = 0;
  DataInputStream in = null;
  InputStream ini = null;
  
  public int iLang;
  
  //########## 言語リソース
  public String[] sLangBins = { "/Text_en.bin" ,"/Text_fr.bin" ,"/Text_it.bin" ,"/Text_de.bin" ,"/Text_es.bin" };
  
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
  
  public Module(Display paramDisplay, pzl paramgm)
  {
    this.m_pnt = paramgm;
    
    getModelName();
    
    ((Canvas)this).setFullScreenMode(true);
    this.nWidth = this.getWidth();
    this.nHeight = this.getHeight();
    this.nAreaHeight = 256;
    this.nFlushX = 0;
    this.nFlushY = 0;
    
    this.iLang = 0;
    this.loadText( sLangBins[this.iLang] );  //最初はとりあえず英語にしておくようにする
    
    this.m_rand = new Random();
    this.Mode = -1;
    this.ModeReq = 0;
    this.feFont = new FontEngine(this.nWidth, 5);
    this.spSound = new SoundPlayer(true);
    
    initRS();
    // The save area is 145 bytes, allocated before readRS fills it. If reading fails, the defaults
    // from dataFormat are written back so the next start finds a valid record.
    SaveData = (byte[]) new byte[145];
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
  public void keyReleased(int paramInt)
  {
    switch(this.getGameAction(paramInt))
    {
      case Canvas.RIGHT:
        // keyTbl entries are longs, and 0xffffffff is the int -1. Sign-extended to long it is all
        // ones, so the XOR gives the full complement and clears only that key's bit.
        this.org_key &= this.keyTbl[15]^0xffffffff;
        break;
        
      case Canvas.LEFT:
        this.org_key &= this.keyTbl[14]^0xffffffff;
        break;
        
      case Canvas.UP:
        this.org_key &= this.keyTbl[13]^0xffffffff;
        break;
        
      case Canvas.DOWN:
        this.org_key &= this.keyTbl[16]^0xffffffff;
        break;
        
      case Canvas.FIRE:
        this.org_key &= this.keyTbl[10]^0xffffffff;
        break;
      
      case Canvas.GAME_A:
        if (isModel("SonyEricssonM600i") == true){
          this.org_key &= this.keyTbl[17]^0xffffffff;
        }
        break;
        
      case Canvas.GAME_B:
        if (isModel("SonyEricssonM600i") == true){
          this.org_key &= this.keyTbl[18]^0xffffffff;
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
    switch(paramInt)
    {
    case -8:
      org_key &= ~1L;
      break;
      
    case -5:
      this.org_key &= this.keyTbl[10]^0xffffffff;
      break;
      
    case -4:
      this.org_key &= this.keyTbl[15]^0xffffffff;
      break;
      
    case -3:
      this.org_key &= this.keyTbl[14]^0xffffffff;
      break;
      
    case -2:
      this.org_key &= this.keyTbl[16]^0xffffffff;
      break;
      
    case -1:
      this.org_key &= this.keyTbl[13]^0xffffffff;
      break;
      
    case Canvas.KEY_NUM1:
      org_key &= ~1L;
      if (isModel("SonyEricssonW950i") == true){
        // On this model, key 1 maps to key 17 unless Mode is 32 and mode2 is not 8.
        if ((this.Mode != 32) || (this.mode2 == 8)){
          this.org_key &= this.keyTbl[17]^0xffffffff;
        }
      }
      break;
      
    case Canvas.KEY_NUM3:
      if (isModel("SonyEricssonW950i") == true){
          this.org_key &= this.keyTbl[18]^0xffffffff;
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
      this.org_key &= this.keyTbl[10]^0xffffffff;
      break; 
      
    case Canvas.KEY_NUM4:
      this.org_key &= this.keyTbl[14]^0xffffffff;
      break;
      
    case Canvas.KEY_NUM6:
      this.org_key &= this.keyTbl[15]^0xffffffff;
      break;
      
    case Canvas.KEY_NUM8:
      this.org_key &= this.keyTbl[16]^0xffffffff;
      break;
      
    case Canvas.KEY_NUM2:
      this.org_key &= this.keyTbl[13]^0xffffffff;
      break;
      
    case Canvas.KEY_STAR:
      this.org_key &= this.keyTbl[12]^0xffffffff;
      break;
      
    case Canvas.KEY_POUND:
      if(cheats == true){
        this.org_key &= this.keyTbl[19]^0xffffffff;
      }
      break;
      
    case Canvas.KEY_NUM0:
      if(cheats == true){
        this.org_key &= this.keyTbl[20]^0xffffffff;
        // With cheats on, key 0 drives key 20 only and leaves the generic bit 1 untouched.
        break;
      }
      org_key &= ~1L;
      break;
      
    case 111:
      if (isModel("SonyEricssonM600i") == true){
        this.org_key &= this.keyTbl[18]^0xffffffff;
      }
      break;
      
    case 122:
      // Key 17 is released unless Mode is 32 with mode2 other than 8 or 101. The same condition
      // guards the press.
      if ((!((this.Mode == 32) && (this.mode2 != 8) && (this.mode2 != 101))) && (isModel("SonyEricssonM600i") == true)){
        this.org_key &= this.keyTbl[17]^0xffffffff;
      }
      break;
      
    default:
      break;
    }
   }
  
  public void keyPressed(int paramInt)
  {
      switch(getGameAction(paramInt))
      {
        case Canvas.RIGHT:
          org_key |= keyTbl[15];
          break;
          
        case Canvas.LEFT:
          org_key |= keyTbl[14];
          break;
          
        case Canvas.UP:
          org_key |= keyTbl[13];
          break;
          
        case Canvas.DOWN:
          org_key |= keyTbl[16];
          break;
          
        case Canvas.FIRE:
          org_key |= keyTbl[10];
          break;
          
        case Canvas.GAME_A:
          if (isModel("SonyEricssonM600i") == true){
            this.org_key |= keyTbl[17];
          }
          break;
          
        case Canvas.GAME_B:
          if (isModel("SonyEricssonM600i") == true){
            this.org_key |= keyTbl[18];
          }
          break;
          
        case Canvas.GAME_C:
          
          break;
          
        case Canvas.GAME_D:
          
          break;
          
        default:
          break;
      }

      switch (paramInt)
      {
        case -8:
          org_key |= 1L;
          break;
          
        case -5:
          this.org_key |= this.keyTbl[10];
          break;
          
        case -4:
          this.org_key |= this.keyTbl[15];
          break;
          
        case -3:
          this.org_key |= this.keyTbl[14];
          break;
          
        case -2:
          this.org_key |= this.keyTbl[16];
          break;
          
        case -1:
          this.org_key |= this.keyTbl[13];
          break;
          
        case Canvas.KEY_NUM1:
          org_key |= 1L;
          if (isModel("SonyEricssonW950i") == true){
            if ((this.Mode != 32) || (this.mode2 == 8)){
              this.org_key |= this.keyTbl[17];
            }
          }
          break;
          
        case Canvas.KEY_NUM3:
          org_key |= 1L;

          if (isModel("SonyEricssonW950i") == true){
            this.org_key |= this.keyTbl[18];
          }
          break;
          
        case Canvas.KEY_NUM7:
          org_key |= 1L;
          break;
          
        case Canvas.KEY_NUM9:
          org_key |= 1L;
          break;
          
        case Canvas.KEY_NUM5: 
          this.org_key |= this.keyTbl[10];
          break; 

        case Canvas.KEY_NUM4:
          this.org_key |= this.keyTbl[14];
          break;
          
        case Canvas.KEY_NUM6:
          this.org_key |= this.keyTbl[15];
          break;
          
        case Canvas.KEY_NUM8:
          this.org_key |= this.keyTbl[16];
          break;
          
        case Canvas.KEY_NUM2:
          this.org_key |= this.keyTbl[13];
          break; 
          
        case Canvas.KEY_STAR:
          this.org_key |= this.keyTbl[12];
          break;
          
        case Canvas.KEY_POUND:
          if(cheats == true){
            this.org_key |= this.keyTbl[19];
          }
          break;
          
        case Canvas.KEY_NUM0:
          if(cheats == true){
            this.org_key |= this.keyTbl[20];
            break;
          }
          org_key |= 1L;
          break;
          
        case 111:
          this.org_key |= this.keyTbl[18];
          break;
          
        case 122:
          if (!((this.Mode == 32) && (this.mode2 != 8) && (this.mode2 != 101))){
            this.org_key |= this.keyTbl[17];
          }
          break;
          
        default:
          break;
      }
  }
  
  protected void pointerPressed(int paramInt1, int paramInt2)
  {
    // Touch areas are fixed screen rectangles with exclusive bounds. Only the first matching area
    // sets a bit, so each press sets at most one key.
    if ((paramInt1 > 80) && (paramInt1 < 103) && (paramInt2 > 271) && (paramInt2 < 303))//L
    {
      this.org_key |= this.keyTbl[14];
    }
    else if((paramInt1 > 131) && (paramInt1 < 155) && (paramInt2 > 271) && (paramInt2 < 303))//R
    {
      this.org_key |= this.keyTbl[15];
    }
    else if((paramInt1 > 104) && (paramInt1 < 130) && (paramInt2 > 257) && (paramInt2 < 275))//U
    {
      this.org_key |= this.keyTbl[13];
    }
    else if((paramInt1 > 104) && (paramInt1 < 130) && (paramInt2 > 303) && (paramInt2 < 320))//D
    {
      this.org_key |= this.keyTbl[16];
    }
    else if((paramInt1 > 107) && (paramInt1 < 130) && (paramInt2 > 278) && (paramInt2 < 300))//FIRE
    {
      this.org_key |= this.keyTbl[10];
    }
    else if((paramInt1 > 6) && (paramInt1 < 49) && (paramInt2 > 265) && (paramInt2 < 315))//SHT1
    {
      this.org_key |= this.keyTbl[17];
    }
    else if((paramInt1 > 190) && (paramInt1 < 231) && (paramInt2 > 265) && (paramInt2 < 315))//SHT2
    {
      this.org_key |= this.keyTbl[18];
    }
  }
  
  protected void pointerReleased(int paramInt1, int paramInt2)
  {
    // A release anywhere clears every key bit, not just the one pressed.
    ResetKeys();
  }
  
  void ResetKeys()
  {
    this.org_key &= this.keyTbl[13]^0xffffffff;
    this.org_key &= this.keyTbl[16]^0xffffffff;
    this.org_key &= this.keyTbl[14]^0xffffffff;
    this.org_key &= this.keyTbl[15]^0xffffffff;
    this.org_key &= this.keyTbl[10]^0xffffffff;
    this.org_key &= this.keyTbl[18]^0xffffffff;
    this.org_key &= this.keyTbl[12]^0xffffffff;
    this.org_key &= this.keyTbl[17]^0xffffffff;
    this.org_key &= this.keyTbl[19]^0xffffffff;
    this.org_key &= this.keyTbl[20]^0xffffffff;
    this.org_key &= ~1L;
  }
  
  void getKeyData1P()
  {
    this.old_key[0] = this.now_key[0]; 
    this.now_key[0] = this.org_key; 
    // A push bit is a key that is down now but was up last frame. Example: old 0b0110 and now
    // 0b0011 give push 0b0001. A held key reports a push only on its first frame.
    this.push_key[0] = (this.old_key[0] ^ 0xFFFFFFFFFFFFFFFFL) & this.now_key[0];
    
    // The check methods read the *_sys copies, so this must run after the three arrays are
    // updated.
    setKeyData(0);
    
    // keys 17 and 18 count for one frame only
    this.org_key &= (this.keyTbl[17]|this.keyTbl[18])^0xffffffff;
  }
  
  void setKeyData(int PlayerNo)
  {
    old_key_sys = old_key[PlayerNo];
    now_key_sys = now_key[PlayerNo];
    push_key_sys = push_key[PlayerNo];
  }

  boolean chkKeyData(int paramInt)
  {
    // Key 17 is never reported directly. It is reachable only as an alias for fire (index 10).
    if (paramInt == 17){
      return false;
    }
    // key 17 also counts as fire
    if ((paramInt == 10) && ((now_key_sys & this.keyTbl[17]) == this.keyTbl[17])){
      return true;
    }
    else if ((now_key_sys & this.keyTbl[paramInt]) == this.keyTbl[paramInt]){
      return true;
    }

    return false;
  }
  
  boolean chkKeyPush(int paramInt)
  {
    if (paramInt == 17){
      return false;
    }
    
    // index 1: any key pushed except key 18
    if (paramInt == 1){
      if ((push_key_sys & this.keyTbl[18]) != this.keyTbl[18]){
        if (push_key_sys != 0){
          return true;
        }
      }
    }else if ((paramInt == 10) && ((push_key_sys & this.keyTbl[17]) == this.keyTbl[17])){
      return true;
    }
    
    // index 21: fire key held
    if ((paramInt == 21) && ((now_key_sys & this.keyTbl[10]) == this.keyTbl[10])){
      return true;
    }
    else if ((push_key_sys & this.keyTbl[paramInt]) == this.keyTbl[paramInt]){
      return true;
    }

    
    return false;
  }
  //###########################################################################
  //###########################################################################
  
  public void setSaveData(int paramInt1, int paramInt2, int paramInt3)
  {
    // Values are stored big-endian. Example: 10000 with size 4 at offset 5 gives bytes 0x00 0x00
    // 0x27 0x10 at 5..8. A size of 3 or any other value writes nothing, and offset plus size must
    // stay within the 145 bytes.
    switch (paramInt3)
    {
    case 1: 
      this.SaveData[paramInt1] = ((byte)(paramInt2 & 0xFF)); break;
    case 2: 
      this.SaveData[paramInt1] = ((byte)(paramInt2 >> 8 & 0xFF));
      this.SaveData[(paramInt1 + 1)] = ((byte)(paramInt2 & 0xFF)); break;
    case 4: 
      this.SaveData[paramInt1] = ((byte)(paramInt2 >> 24 & 0xFF));
      this.SaveData[(paramInt1 + 1)] = ((byte)(paramInt2 >> 16 & 0xFF));
      this.SaveData[(paramInt1 + 2)] = ((byte)(paramInt2 >> 8 & 0xFF));
      this.SaveData[(paramInt1 + 3)] = ((byte)(paramInt2 & 0xFF)); 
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
    long l1 = 0L;
    
    Initialize();
    
    while (true)
    {
      try
      {
        // Any exception in a frame is caught outside this inner loop and the loop starts again, so
        // the frame thread never ends.
        while (true)
        {
         long l2 = System.currentTimeMillis();
         
         // wait for the rest of the 50 ms frame
         if ( ( ( ( l2 - l1 ) < 50 ) ) && ( ( ( l2 - l1 ) ) >= 0 ) ){
         try{Thread.sleep(50-(l2 - l1));
            l1 = l2+(50-( l2 - l1 ));
         }catch(InterruptedException ex){
              }
         }else{
              try{Thread.sleep(1);
            l1 = l2+1;
         }catch(InterruptedException ex){
              }
            }
          // While paintMode is set, no repaint is requested, but frame timing continues.
          if (!this.paintMode) {
            repaint();
          }
        }
      }
      catch (Exception localException) {}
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
  
  public void setColor(int paramInt) { this.gx.setColor(paramInt); }
  
  public void fillRect(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    this.gx.fillRect(this.nFlushX + paramInt1, this.nFlushY + paramInt2, paramInt3, paramInt4);
  }
  
  public void drawRect(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    this.gx.drawRect(this.nFlushX + paramInt1, this.nFlushY + paramInt2, paramInt3, paramInt4);
  }
  
  public void setClip(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    this.gx.setClip(this.nFlushX + paramInt1, this.nFlushY + paramInt2, paramInt3, paramInt4);
  }
  
  public void drawImageC(Image paramImage, int paramInt1, int paramInt2)
  {
    // The image is centred on the given point. Halving uses a shift, so odd sizes round down: a
    // width of 31 moves the image 15 pixels left.
    drawImage(paramImage, paramInt1 - (paramImage.getWidth() >> 1), paramInt2 - (paramImage.getHeight() >> 1));
  }
  
  public void drawImage(Image paramImage, int paramInt1, int paramInt2)
  {
    // The anchor is TOP|LEFT, and the nFlushX/nFlushY offset is added to the position.
    this.gx.drawImage(paramImage, this.nFlushX + paramInt1, this.nFlushY + paramInt2, 0x00000004| 0x00000010);
  }
  
  public void drawLine(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
    this.gx.drawLine(paramInt1 + this.nFlushX, paramInt2 + this.nFlushY, paramInt3 + this.nFlushX, paramInt4 + this.nFlushY);
  }
  
  public void fiiRectRect(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
  {
   this.gx.fillRoundRect(this.nFlushX + paramInt1, this.nFlushY + paramInt2, paramInt3, paramInt4, paramInt5, paramInt5);
  }  
  
  public void drawArc(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6)
  {
    this.gx.drawArc(this.nFlushX + paramInt1, this.nFlushY + paramInt2, paramInt3, paramInt4, paramInt5, paramInt6);
  }
  
  public void fillArc(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6)
  {
   this.gx.fillArc(this.nFlushX + paramInt1, this.nFlushY + paramInt2, paramInt3, paramInt4, paramInt5, paramInt6);
  }  
  
  public int Sin(int paramInt)
  {
    // The angle is in degrees with 3-degree steps per table entry. Example: 93 gives index 31. A
    // negative angle stays negative after %, so callers must pass values of 0 or more.
    paramInt %= 360;
    paramInt /= 3;
    return this.m_sintbl[paramInt];
  }
  
  public int Cos(int paramInt)
  {
    // The cosine is the sine shifted by 90 degrees. Example: 0 reads the table at index 30.
    paramInt += 90;
    paramInt %= 360;
    paramInt /= 3;
    return this.m_sintbl[paramInt];
  }
  
  public void setVib(int paramInt)
  {
    Display.getDisplay(this.m_pnt).vibrate(paramInt);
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
    } catch (IOException localIOException) {
      localIOException.printStackTrace();
    }
    // oldResIdx is set to -1 even if close fails.
    this.oldResIdx = -1;
  }
}
