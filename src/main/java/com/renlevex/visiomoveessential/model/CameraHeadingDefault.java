/*
 * A camera heading that holds no bearing value, adding nothing to CameraHeading.
 */
package com.renlevex.visiomoveessential.model;

import com.renlevex.visiomoveessential.interfaces.VMEMapInterface;

public class CameraHeadingDefault extends VMEMapInterface.CameraHeading {
}
