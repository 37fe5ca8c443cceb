import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class Module extends Canvas implements Runnable, Text {

  protected pzl m_pnt; // 親のMIDletを指すポインタ
  boolean paintMode = false;
  protected int Mode;
  protected int ModeReq;
  protected int ModeTime;
  protected int mode2;
  protected int mode2req;

  protected Image nImg[] = new Image[64];

  protected byte SaveData[];

  int r = 16; // RoundRect radius
  private static final String STR_SPLASH_LANGUAGE[] = {
      "English",
      "Fran\u00e7ais",
      "Italiano",
      "Deutsch",
      "Espa\u00f1ol"
  };
  private static final String STR_SPLASH_AUDIO[] = {
      "Enable Audio?",
      "Activer le son?",
      "Permetta l'Audio?",
      "Erlauben Sie Ton?",
      "\u00bfPermita El Sonido?"
  };
  private static final String STR_SPLASH_YES[] = {
      "Yes",
      "Oui",
      "S\u00ec",
      "Ja",
      "S\u00ed"
  };
  private static final String STR_SPLASH_NO[] = {
      "No",
      "Non",
      "No",
      "Nein",
      "No"
  };
  private static final String STR_SPLASH_SELECT[] = {
      "SELECT",
      "S\u00c9LECT.",
      "SEL.",
      "AUSW.",
      "SELEC."
  };
  private static final String STR_SPLASH_EXIT[] = {
      "EXIT",
      "QUITTER",
      "ESCI",
      "BEENDEN",
      "SALIR"
  };

  // Sound Manager
  public SoundPlayer spSound;

  public boolean soundBeforeInteruption = false; // 画面に遷移前のオーディオ状態を保管
  public boolean soundBeforeInteruption2 = false;


  public FontEngine feFont;

  private int softkeyXSpace = 3;


  // キーバッファ
  protected long push_key[] = new long[2];
  protected long push_key_sys;

  int cmdid2[] = new int[2];
  protected Graphics gx;

  protected int nWidth;
  protected int nHeight;

  // String
  public String sText[];
  public int iLang;

  protected int game_msg = 0;
  public boolean game_pause = false;
  public boolean game_pause2 = false;
  boolean p_chk = false;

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
          case 32:
            Release_Game();
            break;

          case 1:
            nImg[0] = null;
            System.gc();
            try {
              Thread.sleep(100);
            } catch (java.lang.InterruptedException e) {
              e.printStackTrace();
            }
            break;

          case 16:
            Release_Title();
            break;
        }
        // Init
        Mode = ModeReq;
        switch (Mode) {
          case 0:
            readFile(0);
            break;

          case 32:
            readFile(0);
            break;

          case 16:
            readFile(0);
            break;

          case 1:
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
          case 0:
            setModeReq(1);
            break;
          case 1:
            setModeReq(16);
            break;

          case 32:
            Exec_Game();
            break;

          case 16:
            Exec_Title();
            break;

        }
        // Paint
        this.gx.setClip(0, 0, this.nWidth, this.nHeight);
        ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
        if (Mode == 32) {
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
    soundBeforeInteruption = spSound.bSound;
    // Two copies of the sound state are kept: the second turns sound back on, the first decides
    // whether music restarts.
    soundBeforeInteruption2 = spSound.bSound;

    // If the game was paused, sound is re-enabled on return but the music does not restart.
    if (game_pause) {
      soundBeforeInteruption = false;
    }
    spSound.soundOff();

    // ポーズ
    m_pnt.m_bPause = true;
  }


  // イベントから帰って来たら
  protected void showNotify() {

    // 再開時にキーを解放しておく
    ResetKeys();

    if (soundBeforeInteruption2) {
      spSound.soundOn();
    }
    // Music only restarts if neither pause flag is set and the mode is not 1, the sub-mode request
    // is not 15, and the sub-mode request and mode are not both 0x10.
    if (!game_pause && !game_pause2 && soundBeforeInteruption && mode2req != 15 && Mode != 1 && !(mode2req == 0x10 && Mode == 0x10)) {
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
      ((MIDlet) m_pnt).platformRequest(url);
    } catch (Throwable t) {
      t.printStackTrace();
    }
    setModeReq(256);
  }
  ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
  // Get Model Name Resource
  private static String modelname = null;

  public final static String getModelName() {
    // Tries device.model first, then microedition.platform. Names like "j2me" or "default" are
    // dropped, and the part before the first "/" and then the first "-" is kept, so "ABC-1/2.0"
    // gives "ABC".
    String modeltmp = " ";

    try {
      modeltmp = System.getProperty("device.model");
    } catch (Exception exception) {
    }

    if (modeltmp == (String) null) {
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
