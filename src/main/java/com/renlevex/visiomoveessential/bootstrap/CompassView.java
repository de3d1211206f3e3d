package com.renlevex.visiomoveessential.bootstrap;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.AppRuntime;
import com.renlevex.abaf.runtime.SignalComponent;
import com.renlevex.abaf.runtime.SignalListener;
import com.renlevex.libVisioMove.VgIApplication;
import com.renlevex.visiomoveessential.R;
import com.renlevex.visiomoveessential.model.ThemeColors;
import com.renlevex.visiomoveessential.signals.CompassStateSignal;
import com.renlevex.visiomoveessential.signals.CompassToggleSignal;
import com.renlevex.visiomoveessential.signals.DatasetSelectedSignal;
import com.renlevex.visiomoveessential.signals.FrameDrawnSignal;
import com.renlevex.visiomoveessential.signals.HeadingChangedSignal;
import com.renlevex.visiomoveessential.signals.MapLoadedSignal;
import com.renlevex.visiomoveessential.signals.ParametersLoadedSignal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Compass Button displayed on the map
 */
@Component
public class CompassView extends SignalComponent {

   /** Handle indication that the view should be refreshed */
   @SignalHandler(signal = DatasetSelectedSignal.class)
   public class CompassRefreshHandler extends SignalListener<DatasetSelectedSignal> {
      @Override
      public void handleSignal(DatasetSelectedSignal msg) {
         // Resets the needle to the camera heading when a dataset is selected.
         updateHeading();
      }
   }

   /** Stores the application */
   @SignalHandler(signal = MapLoadedSignal.class)
   public class CompassMapHandler extends SignalListener<MapLoadedSignal> {
      @Override
      public void handleSignal(MapLoadedSignal msg) {
         // updateHeading does nothing until this reference is set.
         application = msg.application;
         updateHeading();
      }
   }

   /** Detect that scene settings are loaded */
   @SignalHandler(signal = ParametersLoadedSignal.class)
   public class CompassModelHandler extends SignalListener<ParametersLoadedSignal> {
      @Override
      public void handleSignal(ParametersLoadedSignal msg) {
         // The theme supplies the colors.
         theme = msg.theme;
         applyStyle();
      }
   }

   /**
    * Handles frame drawn signals, refreshing the compass heading.
    */
   @SignalHandler(signal = FrameDrawnSignal.class)
   public class CompassCameraHandler extends SignalListener<FrameDrawnSignal> {
      @Override
      public void handleSignal(FrameDrawnSignal msg) {
         // Every drawn frame resets the needle to the camera heading, interleaving with sensor
         // heading updates.
         updateHeading();
      }
   }

   /**
    * Handles heading updates signal, this signal are triggered by the sensor controller and rotate
    * the needle of the compass.
    */
   @SignalHandler(signal = HeadingChangedSignal.class)
   public class CompassRotationHandler extends SignalListener<HeadingChangedSignal> {
      @Override
      public void handleSignal(HeadingChangedSignal msg) {
         // Sensor headings rotate the needle directly, independent of the camera.
         rotateNeedle(msg.heading);
      }
   }

   /**
    * Handles compass state so the view could change its displayed content
    */
   @SignalHandler(signal = CompassStateSignal.class)
   public class CompassStateHandler extends SignalListener<CompassStateSignal> {
      @Override
      public void handleSignal(CompassStateSignal msg) {
         enabled = msg.enabled;
         if (enabled) {
            // The icon follows the confirmed state from the sensor controller, not the click.
            compassButton.setImageResource(R.drawable.icon_compass_enabled);
         } else {
            compassButton.setImageResource(R.drawable.icon_compass_disabled);
         }
      }
   }

   public CompassView(AppRuntime appRuntime, JSONObject config) throws JSONException {
      super(appRuntime, config);
      createButton();
   }

   // Create the compass button from the LayoutInflater
   private void createButton() {

      final Context context = dispatcher.getContext();
      LayoutInflater inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      // Inflated without a parent, so its layout params are set in attachTo.
      compassButton = (ImageButton) inflater.inflate(R.layout.compass_view, null, false);
      compassButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Only requests a toggle. enabled changes only when the resulting CompassStateSignal
            // comes back.
            final boolean nextState = !enabled;
            dispatcher.sendSignal(new CompassToggleSignal(nextState));
         }
      });
   }

   // Rotate the compass needle by a given amount
   private void rotateNeedle(float angle) {
      Matrix rotationMatrix = new Matrix();
      // Negated so the needle turns opposite to the heading. It rotates about the drawable's
      // center.
      rotationMatrix.postRotate(-angle, compassButton.getDrawable().getIntrinsicWidth() * 0.5f,
            compassButton.getDrawable().getIntrinsicHeight() * 0.5f);
      compassButton.setImageMatrix(rotationMatrix);
   }

   // Query the current heading from the engine camera and update the visual
   // representation
   private void updateHeading() {
      if (application != null) {
         double heading = application.editEngine().editCamera().getHeading();
         rotateNeedle((float) heading);
      }
   }

   // Sets the background color and forces the refresh of the button
   private void applyStyle() {
      if (theme != null) {
         GradientDrawable shape = new GradientDrawable();
         shape.setColor(theme.getColorPrimaryLight());
         shape.setCornerRadius((int)compassButton.getContext().getResources().getDimension(R.dimen.corner_radius));
         shape.setStroke((int)compassButton.getContext().getResources().getDimension(R.dimen.border_width), theme.getColorPrimaryDark());
         // setBackground is only available from API 16; older versions use setBackgroundDrawable.
         if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
        	 compassButton.setBackgroundDrawable(shape);
         }
         else {
        	 compassButton.setBackground(shape);
         }
      }
   }

   /**
    * Attach the button to its parent view.
    */
   public void attachTo(ViewGroup parentView) {
      // Adds the button only if it has no parent yet.
      if (compassButton.getParent() == null) {
         RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
               RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
         params.setMargins(0, 0, 0, (int)compassButton.getContext().getResources().getDimension(R.dimen.margin));
         // Positions the button above the view with id selectorButtonsLayout, which is meant to be
         // a sibling in a RelativeLayout parent.
         params.addRule(RelativeLayout.ABOVE, R.id.selectorButtonsLayout);
         compassButton.setLayoutParams(params);
         parentView.addView(compassButton);
      }
   }

   /**
    * Detach the button from its parent view.
    */
   public void detachFrom(ViewGroup parentView) {
      parentView.removeView(compassButton);
   }

   // Clean up resources
   @Override
   public void dispose() {
      super.dispose();
   }

   private ImageButton compassButton;
   /**
    * Mirrors the last CompassStateSignal; it starts disabled.
    */
   private boolean enabled = false;
   private ThemeColors theme;
   private VgIApplication application;

   private static final String logTag = "VisioMoveEssential";
}
