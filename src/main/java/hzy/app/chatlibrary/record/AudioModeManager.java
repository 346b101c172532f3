package hzy.app.chatlibrary.record;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;

/**
 * Where voice clips are heard: the loudspeaker, or the earpiece while the phone is held to the ear.
 * Once registered it watches the proximity sensor: near switches to the earpiece, away back to the
 * loudspeaker, and the listener hears each switch so a clip that is playing can start again on the
 * new route.
 */
public class AudioModeManager implements SensorEventListener {

    /** Hears the switches the proximity sensor makes. */
    public interface onSpeakerListener {
        void onSpeakerChanged(boolean isSpeakerOn);
    }

    private final AudioManager audioManager;
    private final SensorManager sensorManager;
    private final Sensor proximity;
    private onSpeakerListener speakerListener;

    public AudioModeManager(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        proximity = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    }

    public void setOnSpeakerListener(onSpeakerListener listener) {
        speakerListener = listener;
    }

    public void register() {
        if (proximity != null) sensorManager.registerListener(this, proximity, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void unregister() {
        if (sensorManager != null) sensorManager.unregisterListener(this);
    }

    public boolean isSpeakerPhoneOn() {
        return audioManager.isSpeakerphoneOn();
    }

    /** The loudspeaker (true) or the earpiece (false). */
    public void setSpeakerPhoneOn(boolean on) {
        audioManager.setMode(on ? AudioManager.MODE_NORMAL : AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(on);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        boolean near = event.values[0] < Math.min(event.sensor.getMaximumRange(), 5f);
        if (near == !isSpeakerPhoneOn()) return;
        setSpeakerPhoneOn(!near);
        if (speakerListener != null) speakerListener.onSpeakerChanged(!near);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
