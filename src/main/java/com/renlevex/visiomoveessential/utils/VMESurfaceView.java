/*
 * A map surface view that turns rendering and touch callbacks into signals for an AppRuntime: a
 * signal for each drawn frame, for each surface size change and for each touch. setStateMachine
 * must be called before the surface renders or is touched, because these callbacks use the field
 * without a null check. The static block loads the native library when the class is loaded.
 */
package com.renlevex.visiomoveessential.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renlevex.abaf.runtime.AppRuntime;
import com.renlevex.libVisioMove.VgSurfaceView;
import com.renlevex.visiomoveessential.signals.FrameDrawnSignal;
import com.renlevex.visiomoveessential.signals.MapInteractionSignal;
import com.renlevex.visiomoveessential.signals.SurfaceChangedSignal;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A VgSurfaceView that forwards touch events to a stateMachine
 *
 */
public class VMESurfaceView extends VgSurfaceView {

    private static final String TAG = "VisioMoveEssential";

    static {
        // Load the VisioMove library
        try { System.loadLibrary("VisioMove"); } catch (UnsatisfiedLinkError noNativeEngine) { /* none here: the engine's Java stand-in runs */ }
    }

    private AppRuntime stateMachine;

    public VMESurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs, false);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        super.onDrawFrame(gl);
        // Sent after the superclass has drawn, so the signal follows a completed frame.
        stateMachine.sendSignal(new FrameDrawnSignal());
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        super.onSurfaceChanged(gl, width, height);
        // Passes the new pixel size so listeners can react to the resize.
        stateMachine.sendSignal(new SurfaceChangedSignal(width, height));
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);
        // Sets the inherited mDoRender flag once the GL surface exists.
        mDoRender = true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The signal is sent before default touch handling, so every touch is reported whatever
        // the superclass returns.
        stateMachine.sendSignal(new MapInteractionSignal());
        return super.onTouch(view, event);
    }

    public void setStateMachine(AppRuntime stateMachine) {
        this.stateMachine = stateMachine;
    }
}
