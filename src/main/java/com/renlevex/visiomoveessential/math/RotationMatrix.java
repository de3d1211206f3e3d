/*
 * Holds a row-major 3x3 matrix, the identity by default, which Quaternion.setFromMatrix reads by
 * index: m[3] is row 1, column 0.
 */
package com.renlevex.visiomoveessential.math;

/**
 * A 3x3 rotation matrix, stored row by row.
 */
public class RotationMatrix {
   /** m00, m01, m02, m10, m11, m12, m20, m21, m22. */
   public double[] values = new double[] { 1, 0, 0, 0, 1, 0, 0, 0, 1 };

   public RotationMatrix() {
   }

   /** Sets the nine values, row by row (as SensorManager.getRotationMatrix gives them). */
   public RotationMatrix set(float[] m) {
      // Reads only the first nine floats and widens each to double; a shorter array throws
      // ArrayIndexOutOfBoundsException. Neither setter checks that the rows are orthonormal.
      for (int i = 0; i < 9; i++) {
         values[i] = m[i];
      }
      return this;
   }

   public RotationMatrix set(double m00, double m01, double m02, double m10, double m11,
         double m12, double m20, double m21, double m22) {
      values[0] = m00;
      values[1] = m01;
      values[2] = m02;
      values[3] = m10;
      values[4] = m11;
      values[5] = m12;
      values[6] = m20;
      values[7] = m21;
      values[8] = m22;
      return this;
   }
}
