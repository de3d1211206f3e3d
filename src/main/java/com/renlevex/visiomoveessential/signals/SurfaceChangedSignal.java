/*
 * Signal carrying the new width and height of the map surface in two public int fields; the
 * constructor stores them without range checks, so zero or negative sizes pass through.
 */
package com.renlevex.visiomoveessential.signals;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;

/**
 * This class represents the SurfaceChangedSignal. It carries the new size of the map surface.
 */
@Signal(name = "SurfaceChanged")
public class SurfaceChangedSignal extends AbstractSignal {
    public int width;
    public int height;

    public SurfaceChangedSignal(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
