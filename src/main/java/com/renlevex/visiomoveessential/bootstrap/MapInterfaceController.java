/*
 * Adapts VMEMapInterface camera and scene calls into ExploreRequestSignal messages on the
 * dispatcher, where another component applies them. Each update/animate pair sends the same
 * payload and differs only in the animate flag.
 */
package com.renlevex.visiomoveessential.bootstrap;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.runtime.AppRuntime;
import com.renlevex.abaf.runtime.SignalComponent;
import com.renlevex.visiomoveessential.interfaces.VMEMapInterface;
import com.renlevex.visiomoveessential.signals.ExploreRequestSignal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Interface for signal service that connects ABAF and VME map windows
 */
@Component
public class MapInterfaceController extends SignalComponent implements VMEMapInterface {
	private static final String TAG = "VisioMoveEssential";

	/**
	 * @param runtime Application runtime
	 * @param config Configuration
	 * @throws JSONException In case of invalid configuration
	 */
	public MapInterfaceController(AppRuntime runtime, JSONObject config) throws JSONException {
		super(runtime, config);
	}
	
	@Override
	public void moveCamera(CameraUpdate cameraUpdate, boolean animate) {} 
	
	@Override
	public void updateCamera(CameraUpdate cameraUpdate) {
		// The false flag asks the receiver to apply the change without animation; animateCamera
		// sends the same update with true.
		dispatcher.sendSignal(new ExploreRequestSignal(cameraUpdate, false));
	}
	
	@Override
	public void animateCamera(CameraUpdate cameraUpdate) {
		dispatcher.sendSignal(new ExploreRequestSignal(cameraUpdate, true));
	}
	
	@Override
	public void updateScene(SceneUpdate sceneUpdate) {
		dispatcher.sendSignal(new ExploreRequestSignal(sceneUpdate, false));
	}
	
	@Override
	public void animateScene(SceneUpdate sceneUpdate) {
		dispatcher.sendSignal(new ExploreRequestSignal(sceneUpdate, true));
	}

}
