import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class Module extends Canvas implements Runnable, Text {
    protected int mode2time;
    protected Image[] nImg = new Image[64];
    protected int GameSelectType = -1;
    int[] colMagicPowTbl=new int[]{5*8,5*4 ,0};
    protected int player_num = 1;
    protected int[][] play_stat = new int[2][128];
    protected char[][] play_map = new char[2][384];
    protected char[][] link_map = new char[2][384];
    protected int[][] offy_map = new int[2][384];
    protected char[] clr_map = new char[384];
    int[] MapHTBL={13,0,13,12,0,12};
    int[] MapTOPTBL={10,0,10,11,0,11};
    int[] MapWTBL={6,0,6,6,0,6};
    int GameMapType = 0;
    Image[] iGem = new Image[Constants.RES_GEM.length];
    int[]  clr_pos=new int[64];

    void drawMap1P(int player, int mode, boolean toBuffer) {
        int cell = 16;
        int originX;
        int originY;
        if (toBuffer) {
            // draw into the player's own buffer image on top of the background
            originX = 0;
            originY = 0;
            pushGraphics(nImg[1 + player].getGraphics(), 0, 0);
            drawImage(nImg[0], -FramePosTbl2[player][GameMapType][0], -FramePosTbl2[player][GameMapType][1]);
        } else {
            originX = FramePosTbl2[player][GameMapType][0];
            originY = FramePosTbl2[player][GameMapType][1];
        }
        int x = originX;
        if (mode == 0) {
            for (int col = 1; col < 7; col++) {
                int y = originY;
                for (int row = 0; row < MapHTBL[GameMapType]; row++) {
                    if (play_map[player][col + (row + MapTOPTBL[GameMapType]) * 16] != '\0') {
                        if (play_map[player][col + (row + MapTOPTBL[GameMapType]) * 16] >= '\u0007'
                                && play_map[player][col + (row + MapTOPTBL[GameMapType]) * 16] <= '\n') {
                            // animated gems: four frames side by side in the image
                            setClip(x, y + offy_map[player][col + (row + MapTOPTBL[GameMapType]) * 16], 16, cell);
                            drawImage(iGem[play_map[player][col + (row + MapTOPTBL[GameMapType]) * 16] - 1],
                                    x - mode2time / 3 % 4 * 16,
                                    y + offy_map[player][col + (row + MapTOPTBL[GameMapType]) * 16]);
                        } else {
                            setClip(x, y + offy_map[player][col + (row + MapTOPTBL[GameMapType]) * 16], 16, cell);
                            drawImage(iGem[play_map[player][col + (row + MapTOPTBL[GameMapType]) * 16] - 1], x,
                                    y + offy_map[player][col + (row + MapTOPTBL[GameMapType]) * 16]);
                        }
                    }
                    y += cell;
                }
                x += cell;
            }
        } else {
            int stretch = 1;
            if (play_stat[player][0] == 48 || play_stat[player][0] == 69 || play_stat[player][0] == 49) {
                stretch = 0;
            }
            for (int col = 1; col < MapWTBL[GameMapType] + 1; col++) {
                int y = originY;
                int pos = col + MapTOPTBL[GameMapType] * 16;
                for (int row = 0; row < MapHTBL[GameMapType]; row++) {
                    if (play_map[player][pos] != '\0') {
                        int offsetY = offy_map[player][pos] * cell / 16;
                        setClip(x, y + offsetY, cell, cell);
                        if (offy_map[player][pos] != 0 && stretch != 0) {
                            if (offy_map[player][pos] < 0) {
                                drawImage(iGem[play_map[player][pos] - 1], x, y + offsetY);
                            } else {
                                // draw the gem in horizontal slices, each shifted down by one more pixel
                                int sliceH = cell / offy_map[player][pos] - 1;
                                int sliceY = cell - sliceH;
                                int shift = 0;
                                for (int n = 0; n < offy_map[player][pos]; n++) {
                                    setClip(x, y + sliceY, cell, sliceH);
                                    drawImage(iGem[play_map[player][pos] - 1], x, y + shift);
                                    sliceY -= sliceH;
                                    shift++;
                                }
                            }
                        } else if (stretch == 0) {
                            setClip(x, y, cell, cell);
                            drawImage(iGem[play_map[player][pos] - 1], x - link_map[player][pos] * cell, y);
                        } else {
                            drawImage(iGem[play_map[player][pos] - 1], x - link_map[player][pos] * cell, y + offsetY);
                        }
                    }
                    y += cell;
                    pos += 16;
                }
                x += cell;
            }
        }
        if (toBuffer) {
            popGraphics();
            Object unused = null;
        }
    }

    boolean chkMapHit(int player, int[] stat) {
        int col = stat[2] / 16;
        int row = stat[3] / 16 + 1;
        int cell = 16;
        if (stat[15] == 0) {
            if (play_map[player][row * 16 + col] != '\0') {
                return true;
            }
        } else {
            if (stat[7] == 2) {
                if (row >= 23) {
                    return true;
                }
                if (play_map[player][row * 16 + col + 16] != '\0') {
                    return true;
                }
                return false;
            }
            if (play_map[player][row * 16 + col] != '\0') {
                return true;
            }
            if (stat[7] == 1 && play_map[player][row * 16 + col + 1] != '\0') {
                return true;
            }
            if (stat[7] == 3 && play_map[player][row * 16 + col - 1] != '\0') {
                return true;
            }
        }
        return false;
    }

    boolean chkMapHit_LR(int player, int[] stat, int dx) {
        int col = stat[2] / 16 + dx;
        int row = (stat[3] + 16 - 1) / 16;
        if (play_map[player][row * 16 + col] != '\0') {
            return true;
        }
        return false;
    }

    boolean chkMapClr(int player, int[] stat, char[] map, char[] cleared, char[] links) {
        boolean found = false;
        int magicHit = 0;
        stat[11] = 0;
        if (stat[15] == 0) {
            for (int pos = MapTOPTBL[GameMapType] * 16; pos < 368; pos++) {
                clr_map[pos] = '\0';
            }
            stat[1] &= ~0x100;
            stat[1] &= ~0x4000;
            if (stat[13] == 0) {
                if (player_num == 2) {
                    int piecePos = stat[2] / 16 + stat[3] / 16 * 16;
                    if (stat[32] == 8) {
                        stat[1] |= 0x100;
                        stat[1] |= 0x400;
                        found = true;
                        clr_map[piecePos - 32] = '\u00ff';
                        clr_map[piecePos - 16] = '\u00ff';
                        clr_map[piecePos] = '\u00ff';
                        stat[1] |= 0x4000;
                        stat[73] = 0;
                        int rows;
                        for (rows = 0; rows < 3 && map[353 - rows * 16] == '\u000b'; rows++) {
                            for (int col = 1; col < 7; col++) {
                                clr_map[col + 352 - rows * 16] = '\u00ff';
                            }
                            stat[1] |= 0x80;
                            stat[73]++;
                        }
                        if (rows == 0) {
                            for (int col = 1; col < MapWTBL[GameMapType] + 1; col++) {
                                if (map[col + 352] != '\0') {
                                    clr_map[col + 352] = '\u00ff';
                                }
                            }
                        }
                    } else if (stat[32] == 9) {
                        stat[1] |= 0x100;
                        stat[1] |= 0x400;
                        found = true;
                        clr_map[piecePos - 32] = '\u00ff';
                        clr_map[piecePos - 16] = '\u00ff';
                        clr_map[piecePos] = '\u00ff';
                        stat[1] |= 0x80;
                        stat[73] = 2;
                    } else if (stat[32] == 10) {
                        char color = map[piecePos + 16];
                        found = true;
                        stat[1] |= 0x100;
                        stat[1] |= 0x400;
                        if (color != '\u00ff' && color <= '\u0006') {
                            // clear every gem of the colour below the piece
                            for (int pos = MapTOPTBL[GameMapType] * 16; pos < 368; pos++) {
                                if (map[pos] == color) {
                                    clr_map[pos] = '\u00ff';
                                }
                            }
                        } else {
                            magicHit = 1;
                            stat[10] += 10000;
                        }
                        clr_map[piecePos - 32] = '\u00ff';
                        clr_map[piecePos - 16] = '\u00ff';
                        clr_map[piecePos] = '\u00ff';
                    }
                    if (found) {
                        // parts of the piece above the visible field vanish without being counted
                        if (piecePos < MapTOPTBL[GameMapType] * 16) {
                            map[piecePos] = '\0';
                            clr_map[piecePos] = '\0';
                        }
                        if (piecePos - 32 < MapTOPTBL[GameMapType] * 16) {
                            map[piecePos - 32] = '\0';
                            clr_map[piecePos - 32] = '\0';
                        }
                        if (piecePos - 16 < MapTOPTBL[GameMapType] * 16) {
                            map[piecePos - 16] = '\0';
                            clr_map[piecePos - 16] = '\0';
                        }
                    }
                } else {
                    for (int pos = MapTOPTBL[GameMapType] * 16; pos < 368; pos++) {
                        if (map[pos] == '\u0007') {
                            char color = map[pos + 16];
                            clr_map[pos] = '\u00ff';
                            found = true;
                            if (color != '\u007f' && color != '\u0007') {
                                for (int other = MapTOPTBL[GameMapType] * 16; other < 368; other++) {
                                    if (map[other] == color) {
                                        clr_map[other] = '\u00ff';
                                    }
                                }
                            } else if (color == '\u007f') {
                                stat[11] += 10000;
                            }
                        }
                    }
                }
            }
            // lines of three or more: horizontal, vertical and both diagonals
            for (int pos = MapTOPTBL[GameMapType] * 16; pos < 368; pos++) {
                if (map[pos] >= '\u0001' && map[pos] <= '\u0007') {
                    char color = map[pos];
                    if ((clr_map[pos] & 1) == 0 && color == map[pos + 1] && color == map[pos + 2]) {
                        found = true;
                        clr_map[pos] |= 0x81;
                        for (int step = 1; step < 8 && color == map[pos + step]; step++) {
                            clr_map[pos + step] |= 0x81;
                        }
                    }
                    if ((clr_map[pos] & 2) == 0 && color == map[pos + 16] && color == map[pos + 32]) {
                        found = true;
                        clr_map[pos] |= 0x82;
                        for (int step = 16; step < 272 && color == map[pos + step]; step += 16) {
                            clr_map[pos + step] |= 0x82;
                        }
                    }
                    if ((clr_map[pos] & 4) == 0 && color == map[pos + 17] && color == map[pos + 34]) {
                        found = true;
                        clr_map[pos] |= 0x84;
                        for (int step = 17; step < 272 && color == map[pos + step]; step += 17) {
                            clr_map[pos + step] |= 0x84;
                        }
                    }
                    if ((clr_map[pos] & 8) == 0 && color == map[pos + 15] && color == map[pos + 30]) {
                        found = true;
                        clr_map[pos] |= 0x88;
                        for (int step = 15; step < 272 && color == map[pos + step]; step += 15) {
                            clr_map[pos + step] |= 0x88;
                        }
                    }
                }
            }
        } else {
            for (int pos = MapTOPTBL[GameMapType] * 16; pos < 368; pos++) {
                clr_map[pos] = '\0';
                links[pos] = '\0';
            }
            // connected groups of four or more are cleared
            for (int pos = MapTOPTBL[GameMapType] * 16; pos < 368; pos++) {
                if (map[pos] >= '\u0001' && map[pos] <= '\u0005' && clr_map[pos] == '\0') {
                    clr_pos[0] = pos;
                    int groupSize = chkMapClr_SUB(pos, map, clr_map, 1);
                    if (groupSize >= 4) {
                        for (int n = 0; n < groupSize; n++) {
                            links[clr_pos[n]] = clr_map[clr_pos[n]];
                            clr_map[clr_pos[n]] = '\u00ff';
                        }
                        found = true;
                    } else {
                        for (int n = 0; n < groupSize; n++) {
                            links[clr_pos[n]] = clr_map[clr_pos[n]];
                            clr_map[clr_pos[n]] = '\u007f';
                        }
                    }
                }
            }
        }
        if (found) {
            stat[13]++;
            stat[22] = 0;
            if (stat[30] < stat[13]) {
                stat[30] = stat[13];
            }
            if (GameSelectType == 0) {
                for (int pos = MapTOPTBL[GameMapType] * 16; pos < 368; pos++) {
                    if ((clr_map[pos] & 0x80) == 128) {
                        cleared[stat[22] * 2] = map[pos];
                        cleared[stat[22] * 2 + 1] = (char) (pos - MapTOPTBL[GameMapType] * 16);
                        map[pos] = '\0';
                        stat[22]++;
                    }
                }
                stat[20] += stat[22];
                if (stat[20] > 9999999) {
                    stat[20] = 9999999;
                }
                if (GameMapType != 0) {
                    stat[14] = stat[20] / 50 + 0;
                } else {
                    stat[14] = stat[20] / 50 + stat[100] * 5;
                }
                if (stat[14] > 999) {
                    stat[14] = 999;
                }
                if (GameMapType == 0) {
                    stat[28] -= stat[22];
                } else {
                    stat[108] = stat[28];
                    if (magicHit != 0) {
                        stat[1] |= 0x1000;
                        stat[28] -= 250;
                    }
                    if ((stat[1] & 0x400) == 0) {
                        stat[1] |= 0x1000;
                        stat[28] -= stat[22] * colMagicPowTbl[1] + stat[13] * colMagicPowTbl[0];
                    } else if (stat[32] == 10) {
                        stat[28] -= (stat[22] - 3) * colMagicPowTbl[1] + stat[13] * colMagicPowTbl[0];
                        if (stat[22] > 3) {
                            stat[1] |= 0x1000;
                        }
                    }
                }
                if (stat[28] < 0) {
                    stat[28] = 0;
                }
                int factor;
                if (stat[22] == 3) {
                    factor = 1;
                } else {
                    factor = 2;
                }
                stat[11] += 30 * (stat[14] + 1) * (stat[13] * factor);
                stat[10] += stat[11];
            } else {
                int[] colorCount = {0, 0, 0, 0, 0, 0, 0};
                for (int pos = MapTOPTBL[GameMapType] * 16; pos < 368; pos++) {
                    if ((clr_map[pos] & 0x80) == 128) {
                        if (map[pos] <= '\u0006') {
                            colorCount[map[pos]]++;
                        }
                        cleared[stat[22] * 2] = map[pos];
                        cleared[stat[22] * 2 + 1] = (char) (pos - MapTOPTBL[GameMapType] * 16);
                        map[pos] = '\0';
                        stat[22]++;
                        // neighbouring type 6 gems are cleared along with the group
                        if (map[pos - 1] == '\u0006') {
                            cleared[stat[22] * 2] = '\u0006';
                            cleared[stat[22] * 2 + 1] = (char) (pos - 1 - MapTOPTBL[GameMapType] * 16);
                            map[pos - 1] = '\0';
                            stat[22]++;
                        }
                        if (map[pos + 1] == '\u0006') {
                            cleared[stat[22] * 2] = '\u0006';
                            cleared[stat[22] * 2 + 1] = (char) (pos + 1 - MapTOPTBL[GameMapType] * 16);
                            map[pos + 1] = '\0';
                            stat[22]++;
                        }
                        if (map[pos - 16] == '\u0006') {
                            cleared[stat[22] * 2] = '\u0006';
                            cleared[stat[22] * 2 + 1] = (char) (pos - 16 - MapTOPTBL[GameMapType] * 16);
                            map[pos - 16] = '\0';
                            stat[22]++;
                        }
                        if (map[pos + 16] == '\u0006') {
                            cleared[stat[22] * 2] = '\u0006';
                            cleared[stat[22] * 2 + 1] = (char) (pos + 16 - MapTOPTBL[GameMapType] * 16);
                            map[pos + 16] = '\0';
                            stat[22]++;
                        }
                    }
                }
                stat[107] = 0;
                for (int color = 1; color < 7; color++) {
                    if (colorCount[color] > stat[107]) {
                        stat[107] = colorCount[color];
                    }
                }
                stat[20] += stat[22];
                if (stat[20] > 9999999) {
                    stat[20] = 9999999;
                }
                stat[14] = stat[20] / 50 + 0;
                if (stat[14] > 999) {
                    stat[14] = 999;
                }
                stat[11] += stat[22] * ((stat[22] - 3) * 10);
                stat[11] += (stat[13] - 1) * 300;
                stat[10] += stat[11];
                if (player_num == 2) {
                    int attack = stat[22] - 3 + (stat[13] - 1) * 4;
                    if (player == 0) {
                        attack = attack * 9 / 10;
                    }
                    stat[65] += attack;
                    stat[68] += attack;
                    stat[75] = attack;
                }
            }
            stat[26] = stat[11];
        }
        return found;
    }

    // collects the cells connected to pos with the same gem into clr_pos; marks hold link direction bits
    int chkMapClr_SUB(int pos, char[] map, char[] marks, int count) {
        char color = map[pos];
        if (map[pos + 1] == color && (marks[pos + 1] & 4) == 0) {
            clr_pos[count++] = pos + 1;
            marks[pos] |= 1;
            marks[pos + 1] |= 4;
            count = chkMapClr_SUB(pos + 1, map, marks, count);
        }
        if (map[pos + 16] == color && (marks[pos + 16] & 8) == 0) {
            clr_pos[count++] = pos + 16;
            marks[pos + 16] |= 8;
            marks[pos] |= 2;
            count = chkMapClr_SUB(pos + 16, map, marks, count);
        }
        if (map[pos - 1] == color && (marks[pos - 1] & 1) == 0) {
            clr_pos[count++] = pos - 1;
            marks[pos] |= 4;
            marks[pos - 1] |= 1;
            count = chkMapClr_SUB(pos - 1, map, marks, count);
        }
        if (map[pos - 16] == color && pos - 16 >= 16 * MapTOPTBL[GameMapType] && (marks[pos - 16] & 2) == 0) {
            clr_pos[count++] = pos - 16;
            marks[pos - 16] |= 2;
            marks[pos] |= 8;
            count = chkMapClr_SUB(pos - 16, map, marks, count);
        }
        return count;
    }
}
