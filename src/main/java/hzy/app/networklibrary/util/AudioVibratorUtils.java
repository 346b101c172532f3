/*
 * Plays one of two bundled clips, optionally with a vibration, through a SoundPool shared by all
 * callers. The first call builds the pool and starts loading both clips, so its sound plays only
 * from the load callback. Later calls post playback to the main thread after 20 ms. play sets the
 * volume from the device's media volume and then vibrates.
 */
package hzy.app.networklibrary.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import hzy.app.networklibrary.R;

import java.util.HashMap;

public class AudioVibratorUtils {

    public static final int TYPE_CLICK = 1;
    public static final int TYPE_SPLASH = 2;

    /**
     * Created together on the first call and reused afterwards; hashMap maps TYPE_CLICK and
     * TYPE_SPLASH to the sample IDs that load returns.
     */
    private static SoundPool soundPool;
    private static HashMap<Integer, Integer> hashMap;

    public static void playVoice(final Context mContext, final boolean enableVoice, final int type, final boolean isVibrator) {
        try {
            if (soundPool == null) {
                // Allows one stream at a time, played on the alarm stream.
                soundPool = new SoundPool(1, AudioManager.STREAM_ALARM, 0);
                hashMap = new HashMap<Integer, Integer>();
                hashMap.put(TYPE_CLICK, soundPool.load(mContext, R.raw.music, 1));
                hashMap.put(TYPE_SPLASH, soundPool.load(mContext, R.raw.splash, 1));
                // A sample played before it finishes loading stays silent, so the first call plays
                // only from this callback. The callback runs once per loaded clip, so it plays
                // only when the requested clip has loaded.
                soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                        // The listener keeps the arguments of the first call, since it is
                        // registered only here, once.
                        if (!Integer.valueOf(sampleId).equals(hashMap.get(type))) {
                            return;
                        }
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                play(mContext, enableVoice, soundPool, type, hashMap, isVibrator);
                            }
                        }, 20);
                    }
                });
            } else {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        play(mContext, enableVoice, soundPool, type, hashMap, isVibrator);
                    }
                }, 20);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void play(Context context, boolean enableVoice, SoundPool soundPool, int type, HashMap<Integer, Integer> hashMap, boolean isVibrator) {
        if (enableVoice) {
            try {
                // Falls back to half volume without an AudioManager. Otherwise it uses current
                // over maximum media volume for both channels; for example, 6 of 15 gives 0.4.
                float rate = 0.5F;
                AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (am != null) {
                    float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    float volumnCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                    rate = volumnCurrent / audioMaxVolumn;
                    Log.e("music", "==audioMaxVolumn===========" + audioMaxVolumn + "====volumnCurrent=====" + volumnCurrent + "=====volumnRatio=======" + (rate));
                }
                // Plays once at normal speed. A type missing from hashMap unboxes null and throws,
                // and the catch swallows it, so nothing plays or vibrates.
                soundPool.play(hashMap.get(type), rate, rate, 1, 0, 1.0F);
                if (isVibrator)
                    vibrator(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void vibrator(Context context) {
        // Vibrates for 500 ms only when the VIBRATE permission is granted; otherwise it does
        // nothing.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED) {
            Vibrator vibrator2 = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator2 != null) {
                vibrator2.vibrate(500);
            }
        }
    }

}
