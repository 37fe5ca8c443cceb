/*
 * Renders text from bitmap fonts, each being one glyph-sheet image read from the packed
 * /RES_FONT.bin stream plus a caller-supplied width for every CHARSET character. Fonts load by
 * calling openTextStream, then addFont in ascending resource order, then closeTextStream;
 * setGraphics supplies the target for the short drawFont overloads. Drawing maps each character to
 * its CHARSET index, finds that glyph's row and x offset in the sheet, and blits it through a
 * one-glyph clip rectangle. Text uses '|' as a line separator; wrapText inserts separators at
 * spaces, and the measuring methods share the screenWidth limit that drawFont adjusts per call and
 * restores afterwards.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Per-font state lives in parallel arrays indexed by fontIndex: font, fontHeight and fontWidths.
 */
public class FontEngine {

	/**
	 * Glyph order in every sheet: a character's position here is its index into fontWidths and
	 * decides its row and column in the sheet image. Characters not in it give index -1, and the
	 * width lookups then throw ArrayIndexOutOfBoundsException, so text may use only these
	 * characters plus space and '|'.
	 */
	private static final StringBuffer CHARSET = new StringBuffer()
			.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789'\"(){}[].,:;?!~^+-*%/\\>=<_#&@").append('Á').append('À').append('Ä').append('Â').append('Æ').append('Ç').append('É')
			.append('È').append('Ë').append('Ê').append('Í').append('Ì').append('Ï').append('Î').append('Ó').append('Ò').append('Ö').append('Ô').append('Ú').append('Ù').append('Ü').append('Û').append('á')
			.append('à').append('ä').append('â').append('æ').append('ç').append('é').append('è').append('ë').append('ê').append('í').append('ì').append('ï').append('î').append('ó').append('ò').append('ö')
			.append('ô').append('ú').append('ù').append('ü').append('û').append('¿').append('ß').append('¡').append('Ñ').append('©').append((char) 240);
	private static final String charsetString = CHARSET.toString();

	private int fontNumbers = 0;
	/**
	 * screenWidth is the current wrap and measuring limit; bckupScreenWidth keeps the constructor
	 * value so resetWidth can restore it, and drawFont compares the two to detect a setDrawWidth
	 * override.
	 */
	private int screenWidth;
	private int bckupScreenWidth;
	private int[] fontHeight;
	private int[][] fontWidths;
	private int spacing = 0;
	/**
	 * Scratch buffer reused by every wrapText call, which clears it first and returns a new String
	 * from toString.
	 */
	private StringBuffer tempStringBuffer = new StringBuffer();
	private Image[] font;
	private Graphics gx;
	/**
	 * Flags are combined with |; drawFont tests CENTER, then SUPERCENTER, then RIGHT and treats
	 * anything else as left, so only the first matching horizontal flag counts. LEFT and TOP are
	 * never tested and simply fall to the default branches.
	 */
	public static final int NOWRAP = 1 << 0;
	public static final int LEFT = 1 << 1;
	public static final int RIGHT = 1 << 2;
	public static final int CENTER = 1 << 3;
	public static final int TOP = 1 << 4;
	public static final int VCENTER = 1 << 5;
	public static final int BOTTOM = 1 << 6;
	public static final int SUPERCENTER = 1 << 7;
	private DataInputStream in = null;
	private InputStream ini = null;
	/**
	 * Read buffer shared by all addFont calls; it only grows, to the largest font read so far.
	 */
	byte[] FontBuffer;
	/**
	 * Index of the last font resource read from the stream, or -1 right after closeTextStream;
	 * addFont uses it to know the stream's current position.
	 */
	private int oldResIdx = -1;

	/**
	 * fontNumbers fixes the number of font slots; each slot's width row starts sized to CHARSET
	 * and is replaced by addFont.
	 */
	public FontEngine(int screenWidth, int fontNumbers) {
		this.screenWidth = screenWidth;
		this.bckupScreenWidth = screenWidth;
		this.fontNumbers = fontNumbers;
		this.font = new Image[fontNumbers];
		this.fontHeight = new int[fontNumbers];
		this.fontWidths = new int[fontNumbers][CHARSET.length()];
	}

	/**
	 * Must be called before addFont, since the stream is only read forward.
	 */
	public void openTextStream() {
		ini = getClass().getResourceAsStream("/RES_FONT.bin");
		in = new DataInputStream(ini);
	}

	public void closeTextStream() {
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Resetting makes the first addFont after a fresh openTextStream skip from byte 0.
		oldResIdx = -1;

	}

	/**
	 * Loads sheet resIdx into slot fontIndex, returning false if the slot does not exist. The
	 * stream sits at the end of the previously read resource, RES_FONT[oldResIdx + 1], so it skips
	 * only the gap to RES_FONT[resIdx]; within one open stream, resources must be requested in
	 * ascending resIdx order. Example: after loading 1 (ends at 13808), loading 3 skips 17277 -
	 * 13808 = 3469 bytes and reads 30550 - 17277 = 13273. The widths array is kept by reference,
	 * indexed like CHARSET.
	 */
	public boolean addFont(int fontIndex, int resIdx, int fontWidths[], int fontHeight) {
		if (fontIndex >= fontNumbers) {
			return false;
		}
		font[fontIndex] = null;
		int numbytes = Constants.RES_FONT[resIdx + 1] - Constants.RES_FONT[resIdx];

		if (FontBuffer == null || FontBuffer.length < numbytes)
			FontBuffer = new byte[numbytes];
		try {
			if (oldResIdx != -1)
				in.skipBytes((Constants.RES_FONT[resIdx] - Constants.RES_FONT[oldResIdx + 1]));
			else
				in.skipBytes(Constants.RES_FONT[resIdx]);
			in.readFully(FontBuffer, 0, numbytes);
		} catch (Exception ex) {
			// A read failure is only printed; the image is still built from whatever the buffer
			// holds.
			ex.printStackTrace();
		}
		oldResIdx = resIdx;
		font[fontIndex] = Image.createImage(FontBuffer, 0, numbytes);

		this.fontWidths[fontIndex] = fontWidths;
		this.fontHeight[fontIndex] = fontHeight;

		return true;
	}

	/**
	 * Returns false for an empty slot; otherwise drops the sheet and widths, then requests garbage
	 * collection and waits 100 ms before returning.
	 */
	public boolean removeFont(int fontIndex) {
		if (font[fontIndex] == null) {
			return false;
		}
		font[fontIndex] = null;

		this.fontWidths[fontIndex] = null;
		this.fontHeight[fontIndex] = 0;

		System.gc();
		try {

			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return true;
	}

	public int getFontHeight(int fontIndex) {
		return fontHeight[fontIndex];
	}

	/**
	 * Returns text with '|' inserted at spaces so lines keep within about maxWidth; a space is
	 * measured as the '_' glyph. The decision is made when a space ends a word: if the current
	 * line plus that word, less one space, exceeds maxWidth, the buffer's trailing space becomes
	 * '|' (or one is appended) and the word starts the new line. Existing '|' characters reset the
	 * line length and are copied as part of words.
	 */
	public String wrapText(int fontIndex, String text, int maxWidth) {

		int wordLen = 0;
		int lineLen = 0;
		char currChar = 0;
		int currCharwidth = 0;
		int charIndex = 0;
		charIndex = getCharIndex('_');
		int numChars = text.length();

		String word = new String();

		tempStringBuffer.setLength(0);

		int spacingwidth = 0;

		spacingwidth = fontWidths[fontIndex][charIndex] + spacing;
		int i;
		for (i = 0; i < numChars; i++) {

			currChar = text.charAt(i);

			if (currChar != '|') {
				if (currChar == ' ') {
					charIndex = getCharIndex('_');
				} else {
					charIndex = getCharIndex(currChar);
				}
				currCharwidth = fontWidths[fontIndex][charIndex];

			}

			if (currChar == '|') {
				lineLen = 0;
			} else if ((lineLen + wordLen - spacingwidth) > maxWidth && currChar == ' ' && tempStringBuffer.length() > 0) {
				lineLen = 0;

				if (tempStringBuffer.charAt(tempStringBuffer.length() - 1) == ' ') {
					tempStringBuffer.setCharAt(tempStringBuffer.length() - 1, '|');
				} else {
					tempStringBuffer.append('|');
				}

			}

			if (currChar == ' ' && currChar != '|') {

				lineLen += wordLen + currCharwidth + spacing;

				wordLen = 0;
				tempStringBuffer.append(new StringBuffer().append(word).append(' ').toString());

				word = "";

			} else {
				wordLen += currCharwidth + spacing;
				word = new StringBuffer().append(word).append(currChar).toString();
			}
		}

		// After the loop i equals numChars, so this branch depends only on whether the last line
		// plus the pending word exceeds maxWidth; if so, the trailing space is dropped and the
		// word goes on its own line. Example with every glyph 5 wide, spacing 0 and maxWidth 25:
		// "ab cd ef" ends with lineLen 30 and word "ef" (10); since 40 > 25, the result is "ab
		// cd|ef".
		if (!(i >= numChars - 2) || (lineLen + wordLen) > maxWidth) {
			int i2 = tempStringBuffer.length();
			if (i2 != 0) {
				tempStringBuffer.deleteCharAt(i2 - 1);
			}

			if (word.indexOf("|") == -1) {
				tempStringBuffer.append(new StringBuffer().append("|").append(word).toString());
				word = "";
			} else {
				tempStringBuffer.append(word);
				word = "";
			}
		} else {

			tempStringBuffer.append(word);
			word = "";
		}

		return tempStringBuffer.toString();
	}

	public void setGraphics(Graphics gx) {
		this.gx = gx;
	}

	/**
	 * Draws through the Graphics given to setGraphics, which must have been called first.
	 */
	public void drawFont(int fontIndex, String text, int x, int y, int align) {
		drawFont(gx, fontIndex, text, x, y, align);
	}

	/**
	 * Treats x as the right edge: shifts left by the full unwrapped width from getTextWidth, then
	 * draws with the given flags.
	 */
	public void drawFontR(int fontIndex, String text, int x, int y, int align) {
		drawFont(gx, fontIndex, text, x - getTextWidth(fontIndex, text), y, align);
	}

	public void drawFont(Graphics gx, int fontIndex, String text, int x, int y, int align) {
		int textLenght = 0;
		int charWidth = 0;
		int charIndex = 0;
		boolean bSpace = false;

		int drawX = x;
		int drawY = y;

		int currClipX = gx.getClipX();
		int currClipY = gx.getClipY();
		int currClipW = gx.getClipWidth();
		int currClipH = gx.getClipHeight();

		// Widest '|' line, measured before wrapping under the current screenWidth. CENTER offsets
		// every line by half of it, so a CENTER block's lines share one left edge, while
		// SUPERCENTER centres each line on its own width.
		int calcWidth = getMaxLineWidth(fontIndex, text, 0);

		if ((align & CENTER) != 0) {
			// A screenWidth differing from the constructor value means setDrawWidth was called,
			// and the wrap limit then becomes calcWidth. Otherwise LEFT wraps at the room right of
			// x (screenWidth - x), RIGHT at the room left of x (x), and the centred modes keep the
			// full width.
			if (this.screenWidth != bckupScreenWidth) {
				this.screenWidth = calcWidth;
			}

			if ((align & NOWRAP) == 0) {
				text = wrapText(fontIndex, text, screenWidth);
			}

			// Example: x 120 and calcWidth 60 put every CENTER line at drawX 90.
			drawX -= calcWidth >> 1;
		} else if ((align & SUPERCENTER) != 0) {

			if (this.screenWidth != bckupScreenWidth) {
				this.screenWidth = calcWidth;
			}

			if ((align & NOWRAP) == 0)
				text = wrapText(fontIndex, text, screenWidth);
			drawX -= getLineWidth(fontIndex, text, 0) >> 1;

		} else if ((align & RIGHT) != 0) {

			if (this.screenWidth != bckupScreenWidth) {
				this.screenWidth = calcWidth;
			} else {
				this.screenWidth = x;
			}

			if ((align & NOWRAP) == 0)
				text = wrapText(fontIndex, text, screenWidth);
			drawX -= getLineWidth(fontIndex, text, 0);

		} else {
			if (this.screenWidth != bckupScreenWidth) {
				this.screenWidth = calcWidth;
			} else {
				this.screenWidth -= x;
			}

			if ((align & NOWRAP) == 0)
				text = wrapText(fontIndex, text, screenWidth);

		}

		// Vertical flags use the wrapped line count, so a two-line text with VCENTER starts one
		// line height above y.
		if ((align & VCENTER) != 0) {
			drawY -= getTextHeight(fontIndex, text) / 2;
		} else if ((align & BOTTOM) != 0) {
			drawY -= getTextHeight(fontIndex, text);
		}

		int renderXCenter = 0;

		textLenght = text.length();
		for (int i = 0; i < textLenght; i++) {
			char currChar = text.charAt(i);

			// At each separator the next line's x is recomputed by the same rule as the first
			// line, and y advances by one font height.
			if (currChar == '|') {
				if ((align & CENTER) != 0) {
					renderXCenter = calcWidth;
					drawX = x - (renderXCenter >> 1);
					drawY += fontHeight[fontIndex];
				} else if ((align & SUPERCENTER) != 0) {
					renderXCenter = getLineWidth(fontIndex, text, i + 1);

					drawX = x - (renderXCenter >> 1);
					drawY += fontHeight[fontIndex];
				} else if ((align & RIGHT) != 0) {
					renderXCenter = getLineWidth(fontIndex, text, i + 1);
					drawX = x - renderXCenter;
					drawY += fontHeight[fontIndex];
				} else {
					drawX = x;
					drawY += fontHeight[fontIndex];
				}

			} else {

				if (currChar == ' ') {
					charIndex = getCharIndex('_');
					bSpace = true;
				} else {
					charIndex = getCharIndex(currChar);
					bSpace = false;
				}

				charWidth = fontWidths[fontIndex][charIndex];

				// A negative width skips the character without advancing.
				if (charWidth >= 0) {
					int srcX = getCharPosX(fontIndex, charIndex);
					int srcY = getCharPosY(fontIndex, charIndex);

					// Clipping to the glyph cell and drawing the whole sheet shifted by (-srcX,
					// -srcY) leaves only that glyph visible; spaces just advance.
					gx.setClip(drawX, drawY, charWidth, fontHeight[fontIndex]);

					if (!bSpace) {
						gx.drawImage(font[fontIndex], drawX - srcX, drawY - srcY, Graphics.LEFT | Graphics.TOP);
					}

					drawX += (charWidth + spacing);
				}
			}

		}

		// Restores the wrap limit and the caller's clip, undoing both setDrawWidth and the
		// per-glyph clips.
		resetWidth();

		gx.setClip(currClipX, currClipY, currClipW, currClipH);
	}

	/**
	 * Counts lines as separators plus one: "A|B" has one '|', giving 2 * fontHeight, and an empty
	 * string still counts as one line.
	 */
	public int getTextHeight(int fontIndex, String text) {
		int index = 0;
		int charCount = 0;

		for (int i = 0; index != -1; charCount++) {
			index = text.indexOf('|', i);

			if (index != -1) {
				i = index + 1;
			}
		}

		int height = charCount * fontHeight[fontIndex];

		return height;
	}

	/**
	 * Sums width plus spacing for every character; '|' is not in CHARSET, so only single-line text
	 * can be measured.
	 */
	public int getTextWidth(int fontIndex, String text) {
		int textlenght = text.length();

		char currChar = 0;
		int charIndex = 0;
		int width = 0;

		for (int i = 0; i < textlenght; i++) {
			currChar = text.charAt(i);

			if (currChar == ' ') {
				charIndex = getCharIndex('_');
			} else {
				charIndex = getCharIndex(currChar);
			}

			width += fontWidths[fontIndex][charIndex] + spacing;
		}

		return width;
	}

	/**
	 * Measures one line starting at from, stopping at the next '|' or just after the running width
	 * passes screenWidth. k1 holds the words completed before the last space, and j1 the current
	 * word including its leading space.
	 */
	public int getLineWidth(int fontIndex, String text, int from) {
		int len = text.length();
		int k1 = 0;
		int spaceWidth = 0;
		int currWidth = 0;
		int j1 = 0;
		int charIndex = getCharIndex('_');
		spaceWidth = fontWidths[fontIndex][charIndex] + spacing;
		for (int i = from; i < len; i++) {
			char curr = text.charAt(i);

			if (curr == '|' || k1 + j1 > screenWidth)
				break;

			if (curr == ' ') {
				charIndex = getCharIndex('_');
			} else {
				charIndex = getCharIndex(curr);
			}

			currWidth = fontWidths[fontIndex][charIndex];

			if (curr == ' ' && curr != '|') {
				k1 += j1;
				j1 = spaceWidth + spacing;
			} else {
				j1 += currWidth + spacing;
			}
		}

		return k1 + j1;
	}

	/**
	 * Returns the pixel width of the widest line among the '|'-separated lines from position from
	 * onward, treating a line as broken once it passes screenWidth. Each character's width is
	 * added on the following iteration, which is why the loop starts one position early.
	 */
	public int getMaxLineWidth(int fontIndex, String text, int from) {
		int len = text.length();
		int k1 = 0;
		int spaceWidth = 0;
		int currWidth = 0;
		int j1 = 0;
		int l1 = 0;
		int charIndex = getCharIndex('_');
		spaceWidth = fontWidths[fontIndex][charIndex] + spacing;
		char currChar = '\0';
		// k keeps the start position, so only the first pass skips the width update
		for (int i = from - 1, k = i; i < len;) {
			if (k != i) {
				char curr = currChar;
				if (curr == ' ' && curr != '|') {
					k1 += j1;
					j1 = spaceWidth + spacing;
				} else if (curr != '|') {
					j1 += currWidth + spacing;
				}
			}

			if (++i == len) {
				if (k1 + j1 > l1) {
					l1 = k1 + j1;
					continue;
				}

				break;
			}

			char curr = text.charAt(i);
			currChar = curr;
			if (curr != '|' && k1 + j1 <= screenWidth) {
				if (curr == ' ') {
					charIndex = getCharIndex('_');
				} else {
					charIndex = getCharIndex(curr);
				}

				currWidth = fontWidths[fontIndex][charIndex];
			} else {
				// A separator ends the line with its last word; an overflow carries the word on.
				if (curr == '|') {
					k1 += j1;
					j1 = 0;
				}
				if (k1 > l1) {
					l1 = k1;
				}

				k1 = 0;
			}
		}

		if (k1 + j1 <= screenWidth && k1 + j1 > l1) {
			l1 = k1 + j1;
		}

		return l1;
	}

	public int getLineWidth(int fontIndex, String text) {
		return getLineWidth(fontIndex, text, 0);
	}

	public int getCharIndex(char currChar) {
		return charsetString.indexOf(currChar);
	}

	/**
	 * The glyph's x in the sheet is the sum of the widths of the glyphs before it in its row.
	 * Example: index 17 is in row 1, which starts at index 15, so x = widths[15] + widths[16] and
	 * getCharPosY gives y = fontHeight.
	 */
	private int getCharPosX(int fontIndex, int index) {
		int result = 0;
		int fontLineNumber = getFontLineNumber(index);

		int m = getLineBreak(fontLineNumber);

		for (int n = m; n < index; n++) {
			result += fontWidths[fontIndex][n];
		}

		return result;
	}

	private int getCharPosY(int fontIndex, int index) {
		int result = 0;
		int fontLineNumber = getFontLineNumber(index);

		result = fontHeight[fontIndex] * fontLineNumber;

		return result;
	}

	/**
	 * Maps a CHARSET index to its sheet row: rows hold indices 0-14, 15-30, 31-53, 54-80, 81-97,
	 * 98-114 and 115-139, and getLineBreak must return each row's first index so the two stay in
	 * step.
	 */
	private int getFontLineNumber(int index) {
		int result = 0;

		if (index <= 14)
			result = 0;
		if (index > 14 && index <= 30)
			result = 1;
		if (index > 30 && index <= 53)
			result = 2;
		if (index > 53 && index <= 80)
			result = 3;
		if (index > 80 && index <= 97)
			result = 4;
		if (index > 97 && index <= 114)
			result = 5;
		if (index > 114 && index <= 139)
			result = 6;
		return result;
	}

	private int getLineBreak(int fontLineNumber) {
		int result = 0;
		switch (fontLineNumber) {
		case 0:
			result = 0;
			break;
		case 1:
			result = 15;
			break;
		case 2:
			result = 31;
			break;
		case 3:
			result = 54;
			break;
		case 4:
			result = 81;
			break;
		case 5:
			result = 98;
			break;
		case 6:
			result = 115;
			break;

		}

		return result;
	}

	private boolean isFontLoaded(int fontIndex) {
		if (font[fontIndex] != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Extra pixels added after every glyph, both in drawing and in all measurements.
	 */
	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}

	public int getSpacing() {
		return spacing;
	}

	public void resetSpacing() {
		this.spacing = 0;
	}

	/**
	 * Overrides the wrap limit for the next drawFont only, which resets it when done.
	 */
	public void setDrawWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public void resetWidth() {
		this.screenWidth = bckupScreenWidth;
	}

}
