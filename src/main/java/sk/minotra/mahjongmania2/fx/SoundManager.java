package sk.minotra.mahjongmania2.fx;

import android.media.SoundPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import sk.minotra.mahjongmania2.Sounds;

/**
 * Plays the music and the sound effects of Sounds through a SoundPool while sound is on.
 */
public class SoundManager {

	private static SoundPool soundPool;
	private static final Map<String, Integer> soundIds = new HashMap<String, Integer>();
	private static boolean soundOn = true;

	private int musicStreamId;
	/**
	 * Music asked for before its file was loaded, started when the load completes.
	 */
	private int pendingMusicSoundId;
	private int pendingMusicLoop;

	public SoundManager() {
		soundPool = new SoundPool.Builder().setMaxStreams(8).build();
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			public void onLoadComplete(SoundPool pool, int sampleId, int status) {
				if (sampleId == pendingMusicSoundId && status == 0) {
					pendingMusicSoundId = 0;
					musicStreamId = pool.play(sampleId, 1, 1, 1, pendingMusicLoop, 1);
				}
			}
		});
		soundIds.clear();
		for (int i = 0; i < Sounds.MUSIC_FILES.length; i++) {
			load(Sounds.MUSIC_FILES[i]);
		}
		for (int i = 0; i < Sounds.GAME_SOUND_FILES.length; i++) {
			load(Sounds.GAME_SOUND_FILES[i]);
		}
	}

	/**
	 * SoundPool reads files, so the class path resource is copied to the temporary folder first.
	 */
	private static void load(String file) {
		File copy = cacheFile(file);
		try (InputStream in = SoundManager.class.getResourceAsStream(file);
				OutputStream out = new FileOutputStream(copy)) {
			byte[] buffer = new byte[4096];
			for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
				out.write(buffer, 0, n);
			}
			soundIds.put(file, soundPool.load(copy.getPath(), 1));
		} catch (IOException | NullPointerException e) {
			System.out.println("Cannot load sound " + file);
		}
	}

	private static File cacheFile(String file) {
		return new File(System.getProperty("java.io.tmpdir"), "sound" + file.replace('/', '_'));
	}

	/**
	 * @param loops -1 repeats the music until Stop, n plays it n times
	 */
	public void Play(int musicId, int loops) {
		Integer soundId = soundIds.get(Sounds.MUSIC_FILES[musicId]);
		if (!soundOn || soundId == null) {
			return;
		}
		int loop = loops < 0 ? -1 : loops - 1;
		musicStreamId = soundPool.play(soundId, 1, 1, 1, loop, 1);
		if (musicStreamId == 0) {
			pendingMusicSoundId = soundId;
			pendingMusicLoop = loop;
		}
	}

	public void Stop() {
		pendingMusicSoundId = 0;
		if (musicStreamId != 0) {
			soundPool.stop(musicStreamId);
			musicStreamId = 0;
		}
	}

	public void SetSoundOn(boolean on) {
		soundOn = on;
	}

	public static void playSfx(String file) {
		Integer soundId = soundIds.get(file);
		if (soundOn && soundId != null) {
			soundPool.play(soundId, 1, 1, 1, 0, 1);
		}
	}
}
