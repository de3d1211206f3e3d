/*
 * Provides the vector arithmetic used with Quaternion: rotate applies a unit quaternion, crossInto
 * writes a cross product, and normalize guards the zero case that divideBy does not. Every
 * instance method except copy and lengthSquared overwrites this vector's array.
 */
package com.renlevex.visiomoveessential.math;

/**
 * A mutable 3D vector of doubles. Operations change this vector in place and return it, so calls
 * can be chained.
 */
public class Vector3 {
   public static final Vector3 X_AXIS = new Vector3(1, 0, 0);
   public static final Vector3 Y_AXIS = new Vector3(0, 1, 0);
   public static final Vector3 Z_AXIS = new Vector3(0, 0, 1);
   /** The up direction of the device screen (its Y axis). */
   public static final Vector3 UP_AXIS = new Vector3(0, 1, 0);

   /** x, y, z. */
   public double[] values = new double[3];

   public Vector3() {
   }

   public Vector3(double x, double y, double z) {
      values[0] = x;
      values[1] = y;
      values[2] = z;
   }

   /** Copies the first three of the given values (e.g. a sensor event's values). */
   public Vector3 setValues(float[] v) {
      // Needs at least three entries; any extra entries are ignored, and each float is widened to
      // double.
      values[0] = v[0];
      values[1] = v[1];
      values[2] = v[2];
      return this;
   }

   public Vector3 setFrom(Vector3 other) {
      System.arraycopy(other.values, 0, values, 0, 3);
      return this;
   }

   public Vector3 copy() {
      return new Vector3(values[0], values[1], values[2]);
   }

   public double lengthSquared() {
      return values[0] * values[0] + values[1] * values[1] + values[2] * values[2];
   }

   public Vector3 scale(double s) {
      values[0] *= s;
      values[1] *= s;
      values[2] *= s;
      return this;
   }

   /**
    * Dividing by 0 gives infinite or NaN components under IEEE rules, which is why normalize
    * checks the length first.
    */
   public Vector3 divideBy(double d) {
      return scale(1.0 / d);
   }

   public Vector3 add(Vector3 other) {
      values[0] += other.values[0];
      values[1] += other.values[1];
      values[2] += other.values[2];
      return this;
   }

   /** Scales this vector to length 1; a zero vector is left as is. */
   public Vector3 normalize() {
      double length = Math.sqrt(lengthSquared());
      return length > 0 ? divideBy(length) : this;
   }

   /** Rotates this vector by the (unit) quaternion q: v' = q v q*. */
   public Vector3 rotate(Quaternion q) {
      double w = q.values[0], qx = q.values[1], qy = q.values[2], qz = q.values[3];
      double x = values[0], y = values[1], z = values[2];
      // t = 2 * (q.xyz x v); v' = v + w t + q.xyz x t
      double tx = 2 * (qy * z - qz * y);
      double ty = 2 * (qz * x - qx * z);
      double tz = 2 * (qx * y - qy * x);
      // Example: q = (0.7071, 0, 0, 0.7071), a 90-degree turn about Z, takes (1, 0, 0) to t = (0,
      // 1.414, 0) and then to (0, 1, 0).
      values[0] = x + w * tx + (qy * tz - qz * ty);
      values[1] = y + w * ty + (qz * tx - qx * tz);
      values[2] = z + w * tz + (qx * ty - qy * tx);
      return this;
   }

   /** Stores the cross product a x b into out (which may be a or b) and returns out. */
   public static Vector3 crossInto(Vector3 out, Vector3 a, Vector3 b) {
      // All three components go into locals before out is written, which is what lets out be a or
      // b. Example: X_AXIS x Y_AXIS gives (0, 0, 1).
      double x = a.values[1] * b.values[2] - a.values[2] * b.values[1];
      double y = a.values[2] * b.values[0] - a.values[0] * b.values[2];
      double z = a.values[0] * b.values[1] - a.values[1] * b.values[0];
      out.values[0] = x;
      out.values[1] = y;
      out.values[2] = z;
      return out;
   }
}
