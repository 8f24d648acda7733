/*
 * Detects a shake from the accelerometer and calls the subclass's onShake once per shake. onResume
 * registers for the first accelerometer and onPause unregisters, so samples arrive only while the
 * screen is in front. Each sample has a running gravity estimate removed. Motion above 22 opens a
 * two-second window, later samples add to a score, and passing the threshold fires onShake.
 */
package net.brisavik.android.hotspring.activity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

import java.util.List;

/**
 * シェイクイベントを検知するアクティビティ。
 */
public abstract class ShakeActivity
  extends AbstractActivity
  implements SensorEventListener
{
  private SensorManager sensorManager;
  /**
   * Static, so once onResume raises it, it stays raised for every instance in the process.
   */
  private static double threshold = 200.0D;
  
  /**
   * Low-pass gravity estimate per axis, starting at zero.
   */
  private final float[] gravity = { 0.0F, 0.0F, 0.0F };
  private final float[] linearAcceleration = { 0.0F, 0.0F, 0.0F };
  
  /**
   * Timestamp in nanoseconds of the sample that opened the window; -1 when no window is open.
   */
  private long lastShakeTime = -1L;
  
  private float shakeScore;
  
  /**
   * Set when onShake fires, so it fires once per window; cleared only when a new window opens.
   */
  private boolean shaking;
  
  protected void onResume()
  {
    super.onResume();
    // One device model needs a score of 500.
    if (Build.MODEL.equals("SO-01B")) {
      threshold = 500.0D;
    }
    this.sensorManager = ((SensorManager)getSystemService(Context.SENSOR_SERVICE));
    if (this.sensorManager != null)
    {
      List<Sensor> sensors = this.sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
      if (sensors.size() > 0) {
        // On failure the manager is dropped, so onPause has nothing to unregister.
        if (!this.sensorManager.registerListener(this, sensors.get(0), SensorManager.SENSOR_DELAY_UI))
        {
          this.sensorManager.unregisterListener(this);
          this.sensorManager = null;
        }
      }
    }
  }
  
protected void onPause()
  {
    super.onPause();
    if (this.sensorManager != null)
    {
      this.sensorManager.unregisterListener(this);
      this.sensorManager = null;
    }
  }
  
  public void onAccuracyChanged(Sensor sensor, int accuracy) {}
  
  public void onSensorChanged(SensorEvent event)
  {
    float x = event.values[0];
    float y = event.values[1];
    float z = event.values[2];
    
    float gravityFactor = 0.9F;
    float bias = 0.1F;
    
    // Keeps 90% of the old gravity plus 10% of the sample: from zero, z = 9.8 gives gravity 0.98
    // and motion 8.82.
    this.gravity[0] = (this.gravity[0] * gravityFactor + x * bias);
    this.gravity[1] = (this.gravity[1] * gravityFactor + y * bias);
    this.gravity[2] = (this.gravity[2] * gravityFactor + z * bias);
    
    this.linearAcceleration[0] = (x - this.gravity[0]);
    this.linearAcceleration[1] = (y - this.gravity[1]);
    this.linearAcceleration[2] = (z - this.gravity[2]);
    
    float value = Math.abs(this.linearAcceleration[0]) + Math.abs(this.linearAcceleration[1]) + Math.abs(this.linearAcceleration[2]);
    if (this.lastShakeTime == -1L)
    {
      // The opening sample seeds the score; onShake is checked from the next sample on.
      if (value > 22.0F)
      {
        this.lastShakeTime = event.timestamp;
        this.shakeScore = value;
        this.shaking = false;
      }
    }
    else
    {
      // The window runs 2 s from its opening sample, not from the latest one.
      if (event.timestamp - this.lastShakeTime > 2000000000L)
      {
        this.lastShakeTime = -1L;
        this.shakeScore = 0.0F;
      }
      else
      {
        this.shakeScore += value;
      }
      // With threshold 200, a window opened at 30 fires on the seventh later sample of 25 (30 +
      // 175 = 205).
      if ((this.shakeScore > threshold) && (!this.shaking))
      {
        this.shaking = true;
        onShake();
      }
    }
  }
  
  public abstract void onShake();
}
