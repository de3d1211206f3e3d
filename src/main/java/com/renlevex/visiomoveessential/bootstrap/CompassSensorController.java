package com.renlevex.visiomoveessential.bootstrap;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.AppRuntime;
import com.renlevex.abaf.runtime.SignalComponent;
import com.renlevex.abaf.runtime.SignalListener;
import com.renlevex.visiomoveessential.math.Quaternion;
import com.renlevex.visiomoveessential.math.RotationMatrix;
import com.renlevex.visiomoveessential.math.Vector3;
import com.renlevex.visiomoveessential.signals.CompassStateSignal;
import com.renlevex.visiomoveessential.signals.CompassToggleSignal;
import com.renlevex.visiomoveessential.signals.HeadingChangedSignal;
import com.renlevex.visiomoveessential.signals.MapInteractionSignal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Controller that manages the activation/deactivation of the compass and publishes the heading
 * depending on the orientation of the device.
 */
@Component
public class CompassSensorController extends SignalComponent implements SensorEventListener {

   /**
    * Handles sensor toggle signals.
    */
   @SignalHandler(signal = CompassToggleSignal.class)
   public class SensorToggleHandler extends SignalListener<CompassToggleSignal> {
      @Override
      public void handleSignal(CompassToggleSignal msg) {
         // A state signal goes out only when listening actually changes. If no usable sensor
         // exists, nothing is sent and the view keeps its previous icon.
         if (msg.enabled) {
            // Register for sensor events
            if (!listening && startListening())
               dispatcher.sendSignal(new CompassStateSignal(true));
         } else {
            // Unregister from sensor events
            if (listening && stopListening())
               dispatcher.sendSignal(new CompassStateSignal(false));
         }
      }
   }

   /**
    * Handles incoming user interaction events, stopping the sensors.
    */
   @SignalHandler(signal = MapInteractionSignal.class)
   public class SensorStopHandler extends SignalListener<MapInteractionSignal> {
      @Override
      public void handleSignal(MapInteractionSignal msg) {
         // Any user interaction with the map turns the compass off.
         if (listening) {
            stopListening();
            dispatcher.sendSignal(new CompassStateSignal(false));
         }
      }
   }

   public CompassSensorController(AppRuntime appRuntime, JSONObject config) throws JSONException {
      super(appRuntime, config);
      initSensorManager();
   }

   private void initSensorManager() {
      Context context = dispatcher.getContext();
      sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
   }

   /**
    * Prefers the rotation vector sensor. The fallback needs both accelerometer and magnetometer.
    * Returns false, leaving listening unchanged, when neither setup is available.
    */
   private boolean startListening() {
      boolean started = false;
      Sensor sensor;

      // Use the rotation vector sensor if the device has one
      sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
      if (sensor != null) {
         sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
         listening = true;
         started = true;
      } else {
         // Fallback to Accelerometer/Magnetometer sensor
         Sensor accel = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
         Sensor magne = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
         if ((accel != null) && (magne != null)) {
            sensorManager.registerListener(this, accel, SensorManager.SENSOR_DELAY_NORMAL);
            sensorManager.registerListener(this, magne, SensorManager.SENSOR_DELAY_NORMAL);
            listening = true;
            started = true;
         }
      }

      return started;
   }

   private boolean stopListening() {
      // Unregisters this listener from every sensor, whichever path registered it.
      sensorManager.unregisterListener(this);
      listening = false;
      return true;
   }

   /**
    * Runs only on accelerometer events. Uses the latest stored magnetometer sample, which may be
    * older than the acceleration.
    */
   private void updateOrientation() {
      // Compute the 3x3 rotation matrix mapping from the device to the world coordinate system with
      // X_ENU, Y_ENU, Z_ENU denoting respectively world east, north, and up.
      if (SensorManager.getRotationMatrix(this.rotationValues, null, this.gravityValues,
            this.magneticValues)) {

         // Compute the rotation quaternion from the rotation matrix
         rotationMatrix.set(rotationValues);
         rotation.setFromMatrix(rotationMatrix);
         rotation.normalize();
         // q and -q describe the same rotation. Keeping the first component non-negative keeps
         // successive samples on the same side, so slerp does not swing through the long path.
         if (rotation.values[0] < 0)
            rotation.scale(-1);

         // Filter the rotation quaternion values
         if (smoothedRotation == null) {
            // The first sample seeds the filter unsmoothed.
            smoothedRotation = rotation.copy();
         } else {
            final double p = 0.6;
            // Blends the new reading with the previous smoothed value using weight p.
            smoothedRotation = Quaternion.slerp(rotation, smoothedRotation, p);
         }

         // Apply a rotation of 90deg to obtain a vector perpendicular to the screen
         Quaternion orientation = smoothedRotation.copy().multiply(Quaternion.fromAxisAngle(
               Vector3.UP_AXIS, Math.PI / 2));

         // Extract the Euler angles and publish the heading
         orientation.toEuler(this.orientation, Quaternion.Euler.EulerOrder.cEO_ZXY);
         // Sends a copy because this.orientation is reused and overwritten on the next sensor
         // event.
         dispatcher.sendSignal(new HeadingChangedSignal(this.orientation.copy().values));
      }
   }

   // Clean up resources
   @Override
   public void dispose() {
      super.dispose();
      // Unregisters in case the compass is still listening when the component is disposed.
      sensorManager.unregisterListener(this);
      sensorManager = null;
   }

   // Implement SensorEventListener interface
   @Override
   public void onAccuracyChanged(Sensor sensor, int accuracy) {
   }

   @Override
   public void onSensorChanged(SensorEvent event) {
      // Update the device orientation from the sensor data
      switch (event.sensor.getType()) {

         case Sensor.TYPE_ROTATION_VECTOR: {
            // Update the rotation vector from new sensor data
            // Ignore very small vector magnitudes
            rotationVector.setValues(event.values);
            double sqrNorm = rotationVector.lengthSquared();
            // Squared threshold 1e-12 means vectors shorter than 1e-6 are dropped, which also
            // avoids dividing by a near-zero norm.
            if (sqrNorm > 1e-12f) {
               // Normalize the vector and update the rotation
               final double norm = Math.sqrt(sqrNorm);
               rotationVector.divideBy(norm);
               if (smoothedRotation == null) {
                  smoothedRotation = new Quaternion();
               }
               // Passes the unit direction and the original magnitude separately.
               smoothedRotation.integrate(rotationVector, norm);

               // Rotate the world axes by the device rotation in order to
               // extract the rotated east, north and up directions
               eastAxis.setFrom(Vector3.X_AXIS).rotate(smoothedRotation);
               northAxis.setFrom(Vector3.Y_AXIS).rotate(smoothedRotation);
               upAxis.setFrom(Vector3.Z_AXIS).rotate(smoothedRotation);

               // Avoid unstable configurations
               if (Math.abs(upAxis.values[2]) > 0.9) {
                  // NOP: the device is almost parallel to the ground.
               } else if (northAxis.values[2] < -0.1) {
                  // Top view: NOP
               } else {
                  // General case: correct the east axis when it is close to vertical
                  tiltUpOffset.setFrom(northAxis).scale(0.1f);
                  // Nudging east by ±0.1 of north moves it away from vertical, keeping the cross
                  // products below well conditioned.
                  tiltDownOffset.setFrom(northAxis).scale(-0.1f);
                  if (eastAxis.values[2] < -0.9) {
                     eastAxis.add(tiltUpOffset).normalize();
                  }
                  if (eastAxis.values[2] > 0.9) {
                     eastAxis.add(tiltDownOffset).normalize();
                  }

                  // Flatten the up axis and rebuild an orthonormal base
                  upAxis.values[2] = 0;
                  Vector3.crossInto(northAxis, eastAxis, upAxis).normalize();
                  Vector3.crossInto(eastAxis, upAxis, northAxis).normalize();

                  // Update the rotation and publish the heading
                  rotationMatrix.set(-upAxis.values[0], eastAxis.values[0], northAxis.values[0],
                        -upAxis.values[1], eastAxis.values[1], northAxis.values[1], -upAxis.values[2],
                        eastAxis.values[2], northAxis.values[2]);
                  smoothedRotation.setFromMatrix(rotationMatrix);
                  smoothedRotation.toEuler(this.orientation, Quaternion.Euler.EulerOrder.cEO_ZXY);
                  dispatcher.sendSignal(new HeadingChangedSignal(this.orientation.copy().values));
               }
            }
            break;
         }
         case Sensor.TYPE_ACCELEROMETER: {
            // Save the acceleration values in local storage
            System.arraycopy(event.values, 0, this.gravityValues, 0, 3);
            updateOrientation();
            break;
         }
         case Sensor.TYPE_MAGNETIC_FIELD: {
            // Save the magnetic field values in local storage
            System.arraycopy(event.values, 0, this.magneticValues, 0, 3);
            // Only stored. The orientation is recomputed on the next accelerometer event.
            break;
         }
      }
   }

   // Device rotation properties
   private SensorManager sensorManager;
   private boolean listening = false;

   // Preallocated rotation structures
   private Vector3 rotationVector = new Vector3();
   private Quaternion rotation = new Quaternion();
   /**
    * Null until the first reading. Both sensor paths share it as filter state.
    */
   private Quaternion smoothedRotation = null;
   private Vector3 eastAxis = new Vector3();
   private Vector3 northAxis = new Vector3();
   private Vector3 upAxis = new Vector3();
   private Vector3 tiltUpOffset = new Vector3();
   private Vector3 tiltDownOffset = new Vector3();
   private RotationMatrix rotationMatrix = new RotationMatrix();
   private float rotationValues[] = new float[9];
   private float gravityValues[] = new float[3];
   private float magneticValues[] = new float[3];
   private Vector3 orientation = new Vector3();

   private static final String logTag = "VisioMoveEssential";
}
