/*
 * Plays short effects through a SoundPool and longer clips through one MediaPlayer at a time.
 * Sounds are loaded by resource id and can also be reached by a string alias. Three maps go from
 * alias to resource id, from resource id to pool sample id, and from resource id to a volume saved
 * at load time. playSound picks the volume from an explicit argument, then the saved volume, then
 * the stream volume read at construction. createInstance keeps one shared instance in a static
 * field.
 */
package ru.dalnoto.lines.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

import timber.log.Timber;

public class SoundsManager {

    /**
     * This is shared through createInstance, and each call replaces it.
     */
    public static SoundsManager instance;
    private AppCompatActivity activity;
    private AudioManager audioManager;

    private SoundPool soundPool;

    private HashMap<Integer, Integer> sndList;
    private HashMap<String, Integer> aliases;

    private HashMap<Integer, Float> volList;
    private static final int maxStreams = 5;
    private static final int streamType = AudioManager.STREAM_MUSIC;

    private MediaPlayer mediaPlayer;

    private boolean enabled = true;

    private float volume = 1f;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Each call replaces the shared static instance and releases the old one's sounds.
     */
    public static SoundsManager createInstance(AppCompatActivity activity) {
        if (instance != null) instance.soundPool.release();
        instance = new SoundsManager(activity);
        return instance;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public SoundsManager(AppCompatActivity activity) {
        this.activity = activity;
        sndList = new HashMap<>();
        aliases = new HashMap<>();
        volList = new HashMap<>();

        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

        float volumeCurrent = audioManager.getStreamVolume(streamType);
        float volumeMax = audioManager.getStreamMaxVolume(streamType);

        // Stream levels are integers, so dividing them gives a 0 to 1 ratio, for example current 5
        // of max 15 gives about 0.333.
        volume = volumeCurrent/volumeMax;

        // While this activity is in front, the hardware volume keys change the music stream.
        activity.setVolumeControlStream(streamType);

        // SoundPool.Builder and AudioAttributes exist only from API 21; older devices use the
        // deprecated constructor with the stream type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttrib = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setAudioAttributes(audioAttrib).setMaxStreams(maxStreams);

            soundPool = builder.build();
        } else soundPool = new SoundPool(maxStreams, streamType, 0);

        // load() returns before decoding ends, and this listener only logs the status.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId,
                                       int status) {
                Timber.d("onLoadComplete soundPool:"+soundPool+
                       " sampleId:"+sampleId+
                       " status:"+status);
            }
        });
    }

    public int loadSound(int sndResId) {
        // A volume of -1 means no saved volume, so playSound falls back to the stream volume.
        return loadSound(sndResId, -1);
    }

    public int loadSound(int sndResId, float volume) {
        // The alias here is the resource id written as decimal text, so playSound("" + resId)
        // finds it.
        return loadSound(""+sndResId, sndResId, volume);
    }

    public int loadSound(String alias, int sndResId) {
        return loadSound(alias, sndResId, -1);
    }

    public int loadSound(String alias, int sndResId, float volume) {
        // The pool returns a sample id, used later by play(); priority 1 is passed as the load
        // priority.
        int id = soundPool.load(activity, sndResId, 1);
        // Loading the same resource or alias again overwrites its earlier map entries.
        aliases.put(alias, sndResId);
        sndList.put(sndResId, id);
        volList.put(sndResId, volume);
        Timber.d("loadSound load id:" + id+
                " vol:" + volume);
        return id;
    }

    public int playSound(int sndResourceId) {
        return playSound(sndResourceId, -1);
    }

    public int playSound(String alias) {
        return playSound(alias, -1);
    }

    public int playSound(String alias, float volume) {
        return playSound(aliases.get(alias), volume);
    }

    public int playSound(int sndResourceId, float volume) {
        Timber.d("playSound sndResourceId:" + sndResourceId+
                " volume:"+volume);
        // This stays -1 when sound is off or the resource was never loaded; otherwise it is the
        // stream id that SoundPool.play returns.
        int ret = -1;
        if (enabled && sndList.containsKey(sndResourceId)) {
            int id = sndList.get(sndResourceId);

            // A volume passed here comes before the one given at loading
            float soundVolume = volume < 0 ? volList.get(sndResourceId) : volume;

            // Fall back to the current stream volume when no volume is given at all
            if (volume < 0 && soundVolume < 0) soundVolume = this.volume;


            Timber.d("Volume: %s", soundVolume);
            // Left and right use the same volume; priority 1, loop 0 means play once, and rate 1f
            // is normal speed. For example, a sound loaded with 0.5 and played with -1 gets 0.5.
            ret = soundPool.play(id, soundVolume, soundVolume, 1, 0, 1f);
        }
        return ret;
    }

    public void playFile(int resource) {
        playFile(resource, 1);
    }

    public void playFile(int resource, float volume) {
        // Only one clip plays at a time: the earlier player is released before a new one is made.
        if (mediaPlayer != null) mediaPlayer.release();
        // MediaPlayer.create returns an already prepared player, so start() can follow without
        // prepare().
        mediaPlayer = MediaPlayer.create(activity, resource);
        mediaPlayer.setVolume(volume, volume);

        // When the clip ends, stopPlay leaves the player prepared at position 0 and ready to play
        // again.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlay();
            }
        });

        mediaPlayer.start();
    }

    public void stopPlay() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            try {
                // After stop() a MediaPlayer must be prepared again before it can start; an error
                // here is only logged.
                mediaPlayer.prepare();
                mediaPlayer.seekTo(0);
            } catch (Exception e) {
                Timber.d(e.getMessage());
            }
        }
    }
}
