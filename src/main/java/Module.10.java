import javax.microedition.lcdui.Canvas;

public class Module extends Canvas implements Runnable,Text
{
	long[] keyTbl = {
	        0x0001,0x0002,0x0004,0x0008,0x0010,0x0020,0x0040,0x0080,0x0100,0x0200,0x10000,0x0800,0x0400,0x1000,0x2000,0x4000,
	        0x8000,0x20000,0x40000,0x80000,0x100000,0x200000
	};
	protected long[] now_key = new long[2];
	protected long[] push_key = new long[2];
	protected int GameStageNo=0;
	protected int game_time=0;

	int[] MapTOPTBL = { 10,0,10,11,0,11};
	int[] MapWTBL   = { 6,0,6,6,0,6};
	int GameMapType = 0;
	int[] clr_pos = new int[64];

    // Tries every column and rotation for the falling pair and scores the blocks it would clear
    void com_sub15(char[]block_map, char[]block_map_w, int[]param, int MODE)
    {
        int dir;
        int c_cnt, j_cnt;
        int CCnt;
        
        param[123] = 0;
        param[124] = 0;
        param[125] = 0;
        param[93] = 0;
        // Clears the work map from the first playable row (MapTOPTBL row times 16 cells) to 368,
        // the cell count this loop assumes for the board.
        for(int i=(MapTOPTBL[GameMapType]*16); i < 368; i++){
            block_map_w[i] = 0;
        }
        param[113] = 0;
        int max_rest = 0;
        int k = 1;
        int k_end = MapWTBL[this.GameMapType]+1;
        int kk=1;
        if( (MODE&0x20) != 0){
            k = MapWTBL[this.GameMapType];
            k_end = 0;
            kk = -1;
        }
        param[114] = k;
        
        for(; k != k_end; k+=kk){
            if((MODE&0x0001) != 0 && k < 5) continue;
            if((MODE&0x0200) != 0 && k < 6) continue;
            if((MODE&0x0080) != 0 && k > 4) continue;
            if((MODE&0x0010) != 0 && k > 2) continue;
            if((MODE&0x0100) != 0 && k > 1) continue;
            if((MODE&0x0040) != 0 && ( k < 3 || k > 4) ) continue;
            if((MODE&0x0080) != 0 && ( k < 2 || k > 5) ) continue;
            // param[80+k] is the landing cell index of column k; a value at or above the top row
            // offset means the column is full, so it is skipped.
            if(param[80+k] <= (16*MapTOPTBL[this.GameMapType]) ){
                continue;
            }
            for(dir = 0; dir < 4; dir++){
                if((MODE&0x0002) != 0 && dir != 0) continue;
                // Rotations 1 and 3 put the second block in the column to the right or left, so
                // they are skipped at the right and left edges.
                if(dir == 1 && k >= MapWTBL[this.GameMapType]) continue;
                if(dir == 3 && k <= 1) continue;
                switch(dir){
                case 0:
                    // Cell index is column plus row times 16, so subtracting 16 puts the block one
                    // row higher in the same column.
                    block_map[k+param[80+k]-16]=(char)param[33];
                    block_map[k+param[80+k]]=(char)param[32];
                    clr_pos[0] = k+param[80+k]-16;
                    break;
                case 1:
                    block_map[k+1+param[80+k+1]]=(char)param[33];
                    block_map[k+param[80+k]]=(char)param[32];
                    clr_pos[0] = k+1+param[80+k+1];
                    break;
                case 2:
                    block_map[k+param[80+k]-16]=(char)param[32];
                    block_map[k+param[80+k]]=(char)param[33];
                    clr_pos[0] = k+param[80+k]-16;
                    break;
                case 3:
                    block_map[k-1+param[80+k-1]]=(char)param[33];
                    block_map[k+param[80+k]]=(char)param[32];
                    clr_pos[0] = k-1+param[80+k-1];
                    break;
                }
                // Both searches write into clr_pos: the first fills slots from 0 and returns
                // c_cnt, the second starts at slot c_cnt, so j_cnt is its count minus c_cnt.
                // Example: 3 linked blocks above and 2 below give c_cnt 3 and j_cnt 2.
                c_cnt = chkMapClr_SUB(clr_pos[0], block_map, block_map_w, 1);
                clr_pos[c_cnt] = k+param[80+k];
                j_cnt = chkMapClr_SUB(k+param[80+k], block_map, block_map_w, c_cnt+1)-c_cnt;
                // Resets only the cells marked by the two searches so the next placement starts
                // with a clean work map without another full clear.
                for(int i = 0; i < (c_cnt)+(j_cnt);i++){
                    block_map_w[clr_pos[i]] = 0;
                }
                CCnt = c_cnt + j_cnt;
                // A chain of 4 or more of either block counts as a clear and is scored in the else
                // branch; otherwise the placement only counts touching blocks.
                if(c_cnt < 4 && j_cnt < 4){
                    if(CCnt >= param[124]){
                        if(CCnt > param[124]){
                            param[124] = CCnt;
                            param[116] = k;
                            param[115] = dir;
                        } else if(param[33] != param[32] && ( param[115]&0x0001) == 0 && (dir&0x0001) == 1){
                            param[124] = CCnt;
                            param[116] = k;
                            param[115] = dir;
                        } else if(param[33] == param[32] && ( param[115]&0x0001) == 1 && (dir&0x0001) == 0){
                            param[124] = CCnt;
                            param[116] = k;
                            param[115] = dir;
                        } else if(param[80+param[116]] <= param[80+k]){
                            param[124] = CCnt;
                            param[116] = k;
                            param[115] = dir;
                        }
                    }
                } else {
                    int fire=0, clr_cnt=0, rest_cnt=0;
                    if(c_cnt >= 4){
                        clr_cnt += c_cnt;
                        // count type 6 blocks next to the cleared ones
                        for(int s=0;s < c_cnt;s++){
                            if(block_map[clr_pos[s]-1] == 6){
                                fire++;
                            }
                            if(block_map[clr_pos[s]+1] == 6){
                                fire++;
                            }
                            if(block_map[clr_pos[s]+16] == 6){
                                fire++;
                            }
                            if(block_map[clr_pos[s]-16] == 6){
                                fire++;
                            }
                        }
                    } else {
                        rest_cnt += c_cnt;
                    }
                    if(j_cnt >= 4){
                        clr_cnt += j_cnt;
                        for(int s=c_cnt;s < c_cnt+j_cnt;s++){
                            if(block_map[clr_pos[s]-1] == 6){
                                fire++;
                            }
                            if(block_map[clr_pos[s]+1] == 6){
                                fire++;
                            }
                            if(block_map[clr_pos[s]+16] == 6){
                                fire++;
                            }
                            if(block_map[clr_pos[s]-16] == 6){
                                fire++;
                            }
                        }
                    } else {
                        rest_cnt += c_cnt;
                    }
                    // Remembers separately the placement that touches the most value 6 cells;
                    // com_func10 prefers it when param[125] is above zero.
                    if(param[125] < fire ){
                        param[125] = fire;
                        param[126] = k;
                        param[127] = dir;
                    }
                    // A placement that clears no more than the best so far replaces it only if it
                    // lands higher and clears exactly as many with more leftover blocks; clearing
                    // more always replaces it.
                    if(clr_cnt <= param[123] &&
                            (param[80+param[114]]/16 > param[80+k]/16))
                    {
                        if(clr_cnt == param[123] && rest_cnt > max_rest) {
                            max_rest = rest_cnt;
                            param[123] = clr_cnt;
                            param[114] = k;
                            param[113] = dir;
                        }
                    } else {
                        param[123] = clr_cnt;
                        param[114] = k;
                        param[113] = dir;
                        max_rest = rest_cnt;
                    }
                    
                }
                // Takes back both trial blocks so block_map is unchanged when the method returns.
                switch(dir){
                case 0:
                case 2:
                    block_map[k+param[80+k]-16]=0;
                    break;
                case 1:
                    block_map[k+1+param[80+k+1]]=0;
                    break;
                case 3:
                    block_map[k-1+param[80+k-1]]=0;
                    break;
                }
                block_map[k+param[80+k]]=0;
            }
        }
    }

    // Scores each column and rotation by the matching blocks stacked below the drop position
    void com_sub12(char[]block_map, char[]block_map_w, int[]param, int MODE)
    {
        int c_cnt;
        int dir;
        int k = 0;
        int k_end;
        int kk=1;

        if( (MODE&0x20) != 0){
            k = MapWTBL[this.GameMapType];
            k_end = 0;
            kk = -1;
        } else {
            k = 1;
            k_end = MapWTBL[this.GameMapType]+1;
            kk = 1;
        }
        param[123] = 0;

        param[113] = 0;
        param[114] = k;
        for(; k != k_end; k+=kk){
            if((MODE&0x0001) != 0 && k < 5) continue;
            if((MODE&0x0080) != 0 && k > 4) continue;
            if((MODE&0x0010) != 0 && k > 2) continue;
            if((MODE&0x0040) != 0 && ( k < 3 || k > 4) ) continue;
            if((MODE&0x0080) != 0 && ( k < 2 || k > 5) ) continue;
            if(param[80+k] <= (16*MapTOPTBL[this.GameMapType]) ){
                continue;
            }

            for(int d = 0; d < 4; d++){
                // (d+3)&3 tries directions in the order 3, 0, 1, 2.
                dir = (d+3)&0x0003;
                if(dir == 1 && k >= MapWTBL[this.GameMapType]) continue;
                if(dir == 3 && k <= 1) continue;
                c_cnt = 0;
                // Counts up to three same-colour cells stacked right below each landing cell,
                // stopping at the first mismatch.
                for(int i = 1; i < 4; i++){
                    if(block_map[k+param[80+k]+(16*i)] == (char)param[32]){
                        ++c_cnt;
                    } else {
                        break;
                    }
                }
                switch(dir){
                case 1:
                    for(int i = 1; i < 4; i++){
                        if(block_map[1+k+param[80+k+1]+(16*i)] == (char)param[33] ){
                            ++c_cnt;
                        } else {
                            break;
                        }
                    }
                    break;
                case 0:
                case 2:
                    // In a vertical placement the two blocks touch, so equal colours add one to
                    // the chain.
                    if(param[32] == param[33]) ++c_cnt;
                    break;
                case 3:
                    for(int i = 1; i < 4; i++){
                        if(block_map[k-1+param[80+k-1]+(16*i)] == (char)param[33] ){
                            ++c_cnt;
                        } else {
                            break;
                        }
                    }
                    break;
                }
                // Ties go to the column whose landing row is further down; a higher count always
                // wins.
                if( (c_cnt >= param[123]) && 
                        ((param[80+param[114]]/16) < (param[80+k]/16) || c_cnt > param[123])  ){
                    param[123] = c_cnt;
                    param[114] = k;
                    param[113] = dir;
                }
            }
        }
    }

	/**
	 * Computer player state machine kept in param1[112]: 0 picks a target, 1 steers the pair with
	 * keys, 2, 3 and 9 fall back to the deepest column.
	 */
	void com_func10(char[]block_map1, char[]block_map_w1, int[]param1)
	{
		int side;
		
		int set_p=0;
        side = 1;
		
	
		switch(param1[112]){
		case 0:
			com_sub01(block_map1, param1);
			// Per-stage settings from ComLevelTbl2: the drop row limit, the key repeat delay and
			// the start delay.
			param1[117] = ComLevelTbl2[this.GameStageNo][0]+MapTOPTBL[this.GameMapType];
            param1[118] = ComLevelTbl2[this.GameStageNo][1];
            param1[119] = ComLevelTbl2[this.GameStageNo][7];
            param1[123] = 0;
            param1[124] = 0;

            param1[114] = 0;

			if(ComLevelTbl2[this.GameStageNo][2] == 9){
				param1[112] = 2;
				break;
			}
			// game_time / 3600 gives whole minutes at 60 ticks per second; once a stage's limit is
			// passed, the computer plays randomly.
			if(ComLevelTbl2[this.GameStageNo][3] < (game_time)/3600){
				param1[112] = 3;
				break;
			}
			
			switch(ComLevelTbl2[this.GameStageNo][2]){
			case 0:
            	{
                    int sur_c=0;
                    for(int i=1; i < 7; i++) {
                        // Counts columns whose landing row is within eight rows of the top; two or
                        // more means the board is crowded and every column is searched.
                        if(param1[80+i] <= (16*(MapTOPTBL[this.GameMapType]+8)) ) {
                            sur_c++;
                        }
                    }
                    // When column 3's landing row is above the stage height in element 4, sur_c is
                    // forced to 10 so the full search is used.
                    if(ComLevelTbl2[this.GameStageNo][4] > param1[83]/16-MapTOPTBL[this.GameMapType]){
                        sur_c = 10;
                    }
                    if(sur_c >= 2){
                        com_sub15(block_map1, block_map_w1, param1, 00);
                    } else {
                        com_sub15(block_map1, block_map_w1, param1, 01);

                        set_p = 1;
                    }
            	}
	            break;
			case 3:
                if(ComLevelTbl2[this.GameStageNo][4] > param1[83]/16-MapTOPTBL[this.GameMapType]){
                    com_sub15(block_map1, block_map_w1, param1, 32);
                    break;
                }
                com_sub15(block_map1, block_map_w1, param1, 32);

                set_p = 1;
				break;
			case 4:
                if(ComLevelTbl2[this.GameStageNo][4] > param1[83]/16-MapTOPTBL[this.GameMapType]){
                    com_sub15(block_map1, block_map_w1, param1, 00);

                    set_p = 1;
                    break;
                }
                com_sub15(block_map1, block_map_w1, param1, 128);

                if(param1[123] >= 5) {
                    param1[112] = 1;
                    set_p = 1;
                    break;
                }

                com_sub12(block_map1, block_map_w1, param1, 00);

                set_p = 8;
				break;
			case 1:
            	{
                    int sur_c=0;
                    for(int i=1; i < 7; i++) {
                        if(param1[80+i] <= (16*(MapTOPTBL[this.GameMapType]+4)) ) {
                            sur_c++;
                        }
                    }
                    if(ComLevelTbl2[this.GameStageNo][4] > param1[83]/16-MapTOPTBL[this.GameMapType]){
                        sur_c = 10;
                    }
                    if(sur_c >= 2){
                        com_sub15(block_map1, block_map_w1, param1, 32);
                    } else {
                        com_sub15(block_map1, block_map_w1, param1, 01);

                        if(param1[123] >= 5) {
                            param1[112] = 1;
                            set_p = 1;
                        } else {
                            com_sub12(block_map1, block_map_w1, param1, 000);

                            set_p = 8;
                        }
                    }
            	}
                break;
			case 5:
				if(param1[32] == 2 || param1[33] ==2){
					com_sub15(block_map1, block_map_w1, param1, 16);

				} else {
					com_sub15(block_map1, block_map_w1, param1, 01);

				}
				break;
			case 6:
                if(ComLevelTbl2[this.GameStageNo][4] > param1[83]/16-MapTOPTBL[this.GameMapType]){
                    com_sub15(block_map1, block_map_w1, param1, 0);

                    set_p = 0;
                    break;
                }
                com_sub15(block_map1, block_map_w1, param1, 0);
                
                set_p = 9;
                break;
			case 7:
				if(param1[32] == 1 || param1[33] ==1){
					com_sub15(block_map1, block_map_w1, param1, 16);

				} else {
					com_sub15(block_map1, block_map_w1, param1, 01);

				}
				break;
			case 2:
                if(ComLevelTbl2[this.GameStageNo][4] > param1[83]/16-MapTOPTBL[this.GameMapType]){
                    com_sub15(block_map1, block_map_w1, param1, 32);
                    break;
                }
				com_sub15(block_map1, block_map_w1, param1, 128);
				set_p = 1;
				break;
			case 8:
				if((param1[81]/16) > MapTOPTBL[this.GameMapType]-1 && (param1[82]/16) > MapTOPTBL[this.GameMapType]-3) {
					com_sub15(block_map1, block_map_w1, param1, 256);

	            	set_p = 1;
				} else if((param1[86]/16) > MapTOPTBL[this.GameMapType]-1 && (param1[85]/16) > MapTOPTBL[this.GameMapType]-3) {
					com_sub15(block_map1, block_map_w1, param1, 544);

	            	set_p = 1;
				} else {
					com_sub15(block_map1, block_map_w1, param1, 0);

					set_p = 0;
				}
				break;
	        default:
	        	break;
			}
			
			
			// set_p decides how the search results turn into a target; 0 and 1 prefer the value 6
			// move, 8 keeps the com_sub12 result, and any other value becomes the next state
			// unless a clear of 5 or more was found.
			if(set_p == 2){
            	if(param1[123] > 0){

                	param1[112] = 1;
            	} else if(param1[124] > 0){ 
            		param1[114] = param1[116];
                	param1[113] = param1[115];
                	param1[112] = 1;
            	} else {
                	param1[112] = 9;
            	}
            } else if(set_p == 0){
            	if(param1[125] > 0){
            		param1[114] = param1[126];
                	param1[113] = param1[127];
                	param1[112] = 1;
            	} else {
            		if(param1[123] > 0){
                	param1[112] = 1;
                } else if(param1[124] > 0){
            		param1[114] = param1[116];
                	param1[113] = param1[115];
                	param1[112] = 1;
                } else {
                	param1[112] = 2;
                }
            	}
            } else if(set_p == 1) {
            	if(param1[125] > 0){
            		param1[114] = param1[126];
                	param1[113] = param1[127];
                	param1[112] = 1;
            	} else if(param1[123] >= 5) {
            		param1[112] = 1;
            	} else if(param1[124] >= 1) {
                		param1[114] = param1[116];
                		param1[113] = param1[115];
                		param1[112] = 1;
                } else if(param1[123] > 0){
            		param1[112] = 1;
            	} else if(param1[124] > 0){
										param1[114] = param1[116];
										param1[113] = param1[115];
										param1[112] = 1;
            	} else {
            		param1[112] = 2;
            	}
            } else if(set_p == 8) {
            	param1[112] = 1;
            } else {
            	if(param1[123] >= 5) {
                		param1[112] = 1;
            	} else {
            		param1[112] = set_p;
            	}
        	}

			break;
		case 1:
			// Waits out the start delay and then the key delay, counting down by 3 each frame,
			// before sending each key.
			if(param1[119] > 0 ){

                param1[119] -= 3;
				break;
				
			} else if(param1[118] > 0 ) {

                param1[118]-=3;
			
			} else {
				// Presses the rotate key until param1[113] rotations are done, then moves toward
				// column param1[114], then drops once the row limit in param1[117] is reached.
				if(param1[113] != 0){
					param1[118] = ComLevelTbl2[this.GameStageNo][1];
					param1[113]--;
					push_key[side] = keyTbl[10];
				} else {
					if(param1[2]/16 != param1[114]){
						param1[118] = ComLevelTbl2[this.GameStageNo][1];
						if(param1[2]/16 > param1[114]) {
							push_key[side] = keyTbl[14];
						} else {
							push_key[side] = keyTbl[15];
						}
					} else {
						if(param1[117] <= param1[3]/16){
								push_key[side] = keyTbl[16];
                    	}
                    }
                }
                // The chosen key is put in both the new press and held key slots for player side
                // 1.
                now_key[side] = push_key[side];
			}
				break;
			case 2:
			case 3:
				// Picks the deepest column scanning left to right two times in five, otherwise
				// right to left, so ties go to different sides.
				if(rand(5) < 2){
					param1[114] = 1;
                    for(int i = 1;i < (MapWTBL[this.GameMapType]+1);i++) {
						if(param1[80+i] > param1[124]){
							param1[114] = i;
                            param1[124] = param1[80+i];
                        }
                    }
				} else {
					param1[114] = 6;
					for(int i = MapWTBL[this.GameMapType]; i >=  1 ; i--) {
						if(param1[80+i] > param1[124]){
							param1[114] = i;
                            param1[124] = param1[80+i];
                        }
                    }
				}
				param1[112] = 1;
				// param1[112] was set to 1 just above, so the rotation count here is always 0.
				if(param1[112] == 3){
					param1[113] = rand(10);
				} else {
					param1[113] = 0;
				}
				break;
			case 9:
				param1[114] = 6;
				for(int i = MapWTBL[this.GameMapType]; i >=  1 ; i--) {
					if(param1[80+i] > param1[124]){
						param1[114] = i;
                        param1[124] = param1[80+i];
					}
				}
				param1[112] = 1;
				param1[113] = 0;
				break;
			default:
				break;
		}
    }
}
