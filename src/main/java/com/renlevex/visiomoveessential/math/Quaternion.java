/*
 * Represents rotations as unit quaternions: setFromMatrix and integrate load one from a
 * RotationMatrix or a rotation-vector sample, multiply composes two, slerp blends two, toEuler
 * reads angles back, and Vector3.rotate applies one to a vector. Each instance owns one
 * four-element array that most methods overwrite, so call copy first when the old value is still
 * needed.
 */
package com.renlevex.visiomoveessential.math;

/**
 * A rotation quaternion (w, x, y, z). Operations change this quaternion in place and return it,
 * so calls can be chained; a new quaternion is the identity.
 */
public class Quaternion {
   /** Euler angle conventions. */
   public static class Euler {
      /**
       * Order of the elementary rotations: cEO_ZXY is R = Rz(a) * Rx(b) * Ry(c), angles given as
       * (a, b, c).
       */
      public enum EulerOrder {
         cEO_ZXY
      }
   }

   /** w, x, y, z. */
   public double[] values = new double[] { 1, 0, 0, 0 };

   public Quaternion() {
   }

   /**
    * Stores the four values as given without normalizing them; rotate and toEuler expect unit
    * length.
    */
   public Quaternion(double w, double x, double y, double z) {
      values[0] = w;
      values[1] = x;
      values[2] = y;
      values[3] = z;
   }

   public Quaternion copy() {
      return new Quaternion(values[0], values[1], values[2], values[3]);
   }

   public Quaternion scale(double s) {
      for (int i = 0; i < 4; i++) {
         values[i] *= s;
      }
      return this;
   }

   /** Scales this quaternion to length 1; a zero quaternion is left as is. */
   public Quaternion normalize() {
      double length = Math.sqrt(dot(this, this));
      return length > 0 ? scale(1.0 / length) : this;
   }

   /** this = this * q. */
   public Quaternion multiply(Quaternion q) {
      // All eight inputs are read into locals before any write, so q may be this quaternion
      // itself.
      double w1 = values[0], x1 = values[1], y1 = values[2], z1 = values[3];
      double w2 = q.values[0], x2 = q.values[1], y2 = q.values[2], z2 = q.values[3];
      values[0] = w1 * w2 - x1 * x2 - y1 * y2 - z1 * z2;
      values[1] = w1 * x2 + x1 * w2 + y1 * z2 - z1 * y2;
      values[2] = w1 * y2 - x1 * z2 + y1 * w2 + z1 * x2;
      values[3] = w1 * z2 + x1 * y2 - y1 * x2 + z1 * w2;
      return this;
   }

   /** The rotation by angle (radians) about axis. */
   public static Quaternion fromAxisAngle(Vector3 axis, double angle) {
      // Normalizes a copy, so the caller's axis is left unchanged. Example: Z_AXIS with angle pi
      // gives about (0, 0, 0, 1); a zero axis gives (cos(angle / 2), 0, 0, 0).
      Vector3 unit = axis.copy().normalize();
      double s = Math.sin(angle / 2);
      return new Quaternion(Math.cos(angle / 2), unit.values[0] * s, unit.values[1] * s,
            unit.values[2] * s);
   }

   /**
    * Takes in one rotation vector sample: the unit axis and the sine of half the rotation angle
    * (the sample's length), so this becomes (cos(angle / 2), axis * sin(angle / 2)).
    */
   public Quaternion integrate(Vector3 axis, double sinHalfAngle) {
      // The upper clamp keeps the square root's argument non-negative when rounding pushes the
      // sample just past 1. w is never negative, so the result turns at most half a turn. The axis
      // is used without normalizing. Example: 0.5 gives w = 0.866, a 60-degree turn.
      double s = Math.min(1.0, sinHalfAngle);
      values[0] = Math.sqrt(1.0 - s * s);
      values[1] = axis.values[0] * s;
      values[2] = axis.values[1] * s;
      values[3] = axis.values[2] * s;
      return this;
   }

   /** Sets this to the rotation of the given rotation matrix. */
   public Quaternion setFromMatrix(RotationMatrix matrix) {
      double[] m = matrix.values;
      double m00 = m[0], m01 = m[1], m02 = m[2];
      double m10 = m[3], m11 = m[4], m12 = m[5];
      double m20 = m[6], m21 = m[7], m22 = m[8];
      double trace = m00 + m11 + m22;
      // Each branch divides by four times a component it knows is large, which keeps the divisor
      // away from 0. Example: the identity has trace 3, so s = 4 and the result is (1, 0, 0, 0). A
      // half turn about X has diagonal (1, -1, -1), so the next branch gives s = 4 and (0, 1, 0,
      // 0).
      if (trace > 0) {
         double s = Math.sqrt(trace + 1.0) * 2;
         values[0] = 0.25 * s;
         values[1] = (m21 - m12) / s;
         values[2] = (m02 - m20) / s;
         values[3] = (m10 - m01) / s;
      } else if ((m00 > m11) && (m00 > m22)) {
         double s = Math.sqrt(1.0 + m00 - m11 - m22) * 2;
         values[0] = (m21 - m12) / s;
         values[1] = 0.25 * s;
         values[2] = (m01 + m10) / s;
         values[3] = (m02 + m20) / s;
      } else if (m11 > m22) {
         double s = Math.sqrt(1.0 + m11 - m00 - m22) * 2;
         values[0] = (m02 - m20) / s;
         values[1] = (m01 + m10) / s;
         values[2] = 0.25 * s;
         values[3] = (m12 + m21) / s;
      } else {
         double s = Math.sqrt(1.0 + m22 - m00 - m11) * 2;
         values[0] = (m10 - m01) / s;
         values[1] = (m02 + m20) / s;
         values[2] = (m12 + m21) / s;
         values[3] = 0.25 * s;
      }
      return this;
   }

   /**
    * Writes the Euler angles of this (unit) quaternion, in degrees, into out, in the given order.
    * The first one is read as the heading (HeadingChangedSignal): the direction of the rotated X
    * axis (where the device looks, in the sensor controller's frames), clockwise from north.
    */
   public Quaternion toEuler(Vector3 out, Euler.EulerOrder order) {
      double w = values[0], x = values[1], y = values[2], z = values[3];
      // Rotation matrix entries needed for R = Rz(a) * Rx(b) * Ry(c)
      double m00 = 1 - 2 * (y * y + z * z);
      double m10 = 2 * (x * y + w * z);
      double m20 = 2 * (x * z - w * y);
      double m21 = 2 * (y * z + w * x);
      double m22 = 1 - 2 * (x * x + y * y);
      double b, c;
      // Clamping stops rounding just past plus or minus 1 from making asin return NaN.
      b = Math.asin(Math.max(-1.0, Math.min(1.0, m21)));
      // Near b = plus or minus 90 degrees, m20 and m22 both approach 0, so their atan2 is noise
      // and c is pinned to 0.
      if (Math.abs(m21) < 0.9999999) {
         c = Math.atan2(-m20, m22);
      } else {
         c = 0;
      }
      // atan2(m00, m10) measures the rotated X axis from +Y toward +X. The identity gives atan2(1,
      // 0), so its output is (90, 0, 0).
      out.values[0] = Math.toDegrees(Math.atan2(m00, m10));
      out.values[1] = Math.toDegrees(b);
      out.values[2] = Math.toDegrees(c);
      return this;
   }

   /**
    * Spherical interpolation along the shorter arc: t = 0 gives a, t = 1 gives b. Returns a new
    * quaternion.
    */
   public static Quaternion slerp(Quaternion a, Quaternion b, double t) {
      double cos = dot(a, b);
      double sign = 1;
      // q and -q are the same rotation, so flipping b's weight makes the blend take the shorter
      // arc.
      if (cos < 0) {
         cos = -cos;
         sign = -1;
      }
      double wa, wb;
      // Nearly equal inputs make sin(angle) almost 0, so linear weights are used here and the
      // final normalize restores unit length.
      if (cos > 0.9995) {
         wa = 1 - t;
         wb = t;
      } else {
         double angle = Math.acos(cos);
         double sin = Math.sin(angle);
         // Example: a = identity, b = (0, 0, 0, 1), t = 0.5 gives cos 0 and angle pi/2, so both
         // weights are 0.7071 and the result is (0.7071, 0, 0, 0.7071), a quarter turn about Z.
         wa = Math.sin((1 - t) * angle) / sin;
         wb = Math.sin(t * angle) / sin;
      }
      wb *= sign;
      Quaternion result = new Quaternion(wa * a.values[0] + wb * b.values[0],
            wa * a.values[1] + wb * b.values[1], wa * a.values[2] + wb * b.values[2],
            wa * a.values[3] + wb * b.values[3]);
      return result.normalize();
   }

   private static double dot(Quaternion a, Quaternion b) {
      return a.values[0] * b.values[0] + a.values[1] * b.values[1] + a.values[2] * b.values[2]
            + a.values[3] * b.values[3];
   }
}
