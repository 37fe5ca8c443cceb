/*
 * Loads every clip from one bundled resource into byte arrays at construction, then plays them as
 * MIDI through MIDP Players built from those arrays. play sends effects to playerSE, and sends
 * music to playerBGM in multiplayer mode or to a looping playerSE otherwise. setVolume and stop
 * choose their player by the same mode flag, while forcePlayPreviousMusic rereads the music clip
 * straight from the resource into playerBGM. The two players are static and so shared by every
 * instance. bSound gates play, and previousMusic keeps the last music index for the two replay
 * methods.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Keeps at most two MIDP players, one for effects and one for music. When not in multiplayer mode,
 * music also goes through the effect player, so only forcePlayPreviousMusic makes a second one.
 */
public class SoundPlayer {
	/**
	 * Static, so any instance can create, stop or close these, and a second SoundPlayer replaces
	 * or silences the first one's playback.
	 */
	private static Player playerSE, playerBGM;
	/**
	 * Gates play only; forcePlayPreviousMusic sets it itself through soundOn, and soundOff clears
	 * it and stops both players.
	 */
	public boolean bSound = false;

	private boolean bMultiPlayer;
	/**
	 * Index of the last music passed to play; -1 means none, which playPreviousMusic checks before
	 * replaying.
	 */
	public int previousMusic = -1;

	/**
	 * Type codes for play, setVolume and stop: play acts only on SOUND and MUSIC, while MIXED
	 * targets both players in setVolume and stop.
	 */
	public static final int SOUND = 1;
	public static final int MUSIC = 16; 
	public static final int MIXED = 32;

	/**
	 * Levels for VolumeControl.setLevel, whose range is 0 to 100.
	 */
	public static final int VOLUME_FULL = 100;
	public static final int VOLUME_HALF = 50;
	public static final int VOLUME_OFF = 0;

	/**
	 * Filled only by forcePlayPreviousMusic and set back to null once a clip has started.
	 */
	private byte[] soundBuffer;
	/**
	 * One byte array per clip, indexed the same way as Constants.RES_SOUND.
	 */
	private byte[][] gamesounds;

	public SoundPlayer(boolean multiplayer) {
		bMultiPlayer = multiplayer;
		loadsounds();
	}

	public void loadsounds() {
		// RES_SOUND holds start offsets into RES_SND.bin, so clip i spans RES_SOUND[i] up to
		// RES_SOUND[i+1]; offsets 0 and 1200 give a 1200-byte clip 0. With n offsets only n-1
		// clips are read, and the last slot stays null.
		gamesounds = new byte[Constants.RES_SOUND.length][];
		try {
			// Load sound file
			DataInputStream is = new DataInputStream(getClass().getResourceAsStream("/RES_SND.bin"));
			// Clips are read one after another with no skipping, so this relies on them lying back
			// to back from the start of the file in RES_SOUND order.
			for (int i = 0; i < Constants.RES_SOUND.length - 1; i++) {
				// Load specific sound
				int size = Constants.RES_SOUND[i + 1] - Constants.RES_SOUND[i];
				gamesounds[i] = new byte[size];
				// A failed read is only logged, and the loop goes on to the next clip.
				try {
					is.readFully(gamesounds[i], 0, size);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			is.close();
		} catch (Exception e) {
		}
	}
	
	private void playSE(int idx, boolean loop) {
		try {

			// Only one effect player exists at a time: the old one is stopped, released and closed
			// before the new one is made.
			if (playerSE != null) {
				playerSE.stop();
				playerSE.deallocate();
				playerSE.close();
				playerSE = null;
			}

			InputStream is = new ByteArrayInputStream(gamesounds[idx]);

			playerSE = Manager.createPlayer(is, "audio/midi");
			playerSE.realize();
			if (loop) {
				// -1 loops without end; this is how music plays when not in multiplayer mode.
				playerSE.setLoopCount(-1);
			} else {
				playerSE.setLoopCount(1);
			}
			playerSE.start();

			is.close();
			soundBuffer = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void playBGM(int idx) {
		try {
			if (playerBGM != null) {
				playerBGM.stop();
				playerBGM.deallocate();
				playerBGM.close();
				playerBGM = null;
			}

			InputStream is = new ByteArrayInputStream(gamesounds[idx]);

			playerBGM = Manager.createPlayer(is, "audio/midi");
			playerBGM.realize();
			playerBGM.setLoopCount(-1);
			playerBGM.start();

			is.close();
			soundBuffer = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void play(int idx, int type) {
		if (bSound) {
			if (type == SOUND) {
				playSE(idx, false);
			} else if (type == MUSIC) {
				// Recorded before playback is attempted, so a failed start still lets
				// playPreviousMusic retry the same index.
				previousMusic = idx;
				if (bMultiPlayer) {
					playBGM(idx);
				} else {
					playSE(idx, true);
				}
			}
		}
	}

	public void setVolume(int level, int type) {
		// Without multiplayer, music goes through playerSE, but forcePlayPreviousMusic still uses
		// playerBGM, so every request is sent to both.
		if (!bMultiPlayer) {
			type = MIXED;
		}
		try {
			if (type == SOUND) {
				if (playerSE != null) {
					playerSE.realize();
					((VolumeControl) playerSE
							.getControl("VolumeControl")).setLevel(level);
				}
			} else if (type == MUSIC) {
				if (playerBGM != null) {
					playerBGM.realize();
					((VolumeControl) playerBGM
							.getControl("VolumeControl")).setLevel(level);

				}
			} else {
				if (playerSE != null) {
					playerSE.realize();
					((VolumeControl) playerSE
							.getControl("VolumeControl")).setLevel(level);

				}
				if (playerBGM != null) {
					playerBGM.realize();
					((VolumeControl) playerBGM
							.getControl("VolumeControl")).setLevel(level);

				}
			}
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}

	public void stop(int type) {
		try {
			// Same routing as setVolume: without multiplayer both players are stopped.
			if (!bMultiPlayer) {
				type = MIXED;
			}
			if (type == SOUND) {
				if (playerSE != null) {
					playerSE.stop();
					playerSE.deallocate();
					playerSE.close();
				}
				// Set to null even when it already was, so later calls see no player.
				playerSE = null;
			} else if (type == MUSIC) {
				if (playerBGM != null) {
					playerBGM.stop();
					playerBGM.deallocate();
					playerBGM.close();
				}
				playerBGM = null;
			} else if (type == MIXED) {
				if (playerSE != null) {
					playerSE.stop();
					playerSE.deallocate();
					playerSE.close();
				}
				playerSE = null;
				if (playerBGM != null) {
					playerBGM.stop();
					playerBGM.deallocate();
					playerBGM.close();
				}
				playerBGM = null;
			}
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Play the last music played.
	 */
	public void forcePlayPreviousMusic() {
		// Turns sound on first, so this plays even after soundOff.
		soundOn();
		if (bSound) {
			int idx = previousMusic;
			DataInputStream fis = null; 
			InputStream is = null;
			try {
				if (playerBGM != null) {
					playerBGM.stop();
					playerBGM.deallocate();
					playerBGM.close();
					playerBGM = null;
				}
				// Reads the clip from the resource again rather than from gamesounds, skipping
				// ahead to its start offset.
				int size = Constants.RES_SOUND[idx + 1] - Constants.RES_SOUND[idx];
				soundBuffer = new byte[size];
				fis = new DataInputStream(getClass().getResourceAsStream("/RES_SND.bin"));
				fis.skipBytes(Constants.RES_SOUND[idx]);
				try {
					fis.readFully(soundBuffer, 0, size);
				} catch (Exception ex) {
					System.out.println("idx: " + idx);
					ex.printStackTrace();
				}
				fis.close();
				
				is = new ByteArrayInputStream(soundBuffer );
					
				
				playerBGM = Manager.createPlayer(is,"audio/midi");
				playerBGM.realize();
				playerBGM.setLoopCount(-1);
				
				// Keeps calling start until the player reports STARTED; a start that fails ends the
				// tries.
				while(playerBGM.getState()!=Player.STARTED){
					try {
						playerBGM.start();
						
					} catch (MediaException e) {
						e.printStackTrace();
						break;
					}
				}

				
				is.close();
				is = null;
				soundBuffer = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * With previousMusic at -1, playPreviousMusic does nothing.
	 */
	public void dontRetryMusicAfterInterruption(){
		previousMusic=-1;
	}
	
	/**
	 * Force the end of all players.
	 */
	public void forceStop() {
		if (playerSE != null) {
			try {
				// Only stops the players, without deallocating or closing them, so they stay
				// assigned and can be started again; any error ends the loop silently.
				while (playerSE.getState() == Player.STARTED){
					playerSE.stop();
				}
			} catch (Exception e1) {
			}
		}
		if (playerBGM != null) {
			while (true) {
				try {
					if (playerBGM.getState() == Player.STARTED) {
						playerBGM.stop();
					} else {
						break;
					}
				} catch (Exception e1) {
					break;
				}
			}
		}
	}

	/**
	 * Clears the flag first, then stops both players whatever the multiplayer mode.
	 */
	public void soundOff() {
		bSound = false;
		stop(MIXED);
	}

	public void soundOn() {
		bSound = true;
	}
	public void playPreviousMusic(){
		if (previousMusic != -1) {
			play(previousMusic, MUSIC);
		}
	}
}
