package com.renlevex.visiomoveessential.bootstrap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.AppRuntime;
import com.renlevex.abaf.runtime.SignalComponent;
import com.renlevex.abaf.runtime.SignalListener;
import com.renlevex.visiomoveessential.R;
import com.renlevex.visiomoveessential.model.ThemeColors;
import com.renlevex.visiomoveessential.signals.ErrorSignal;
import com.renlevex.visiomoveessential.signals.ParametersLoadedSignal;

import org.json.JSONException;
import org.json.JSONObject;

// View displaying error messages
@Component
public class ErrorView extends SignalComponent {

   /** Detect that scene settings are loaded */
   @SignalHandler(signal = ParametersLoadedSignal.class)
   public class ErrorModelHandler extends SignalListener<ParametersLoadedSignal> {
      @Override
      public void handleSignal(ParametersLoadedSignal msg) {
         // The theme supplies the colors. Without it, the colors from the layout
         // stay.
         theme = msg.theme;
         applyStyle();
      }
   }

   /** Handle error signal */
   @SignalHandler(signal = ErrorSignal.class)
   public class ErrorTextHandler extends SignalListener<ErrorSignal> {
      @Override
      public void handleSignal(ErrorSignal msg) {
         // Each error replaces the previous text. Nothing here clears it.
         errorText.setText(msg.message);
      }
   }


   public ErrorView(AppRuntime appRuntime, JSONObject config) throws JSONException {
      super(appRuntime, config);
      createView();
   }

   // Create the error view from the LayoutInflater
   private void createView() {

      final Context context = dispatcher.getContext();
      LayoutInflater inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      // Inflated without a parent, so the view is attached only through attachTo.
      errorLayout = (LinearLayout) inflater.inflate(R.layout.error_view, null);
      errorText = (TextView) errorLayout.findViewById(R.id.errorText);
   }

   // Sets the background and text colors
   private void applyStyle() {
      if (theme != null) {
         errorLayout.setBackgroundColor(theme.getColorPrimaryLight());
         errorText.setTextColor(theme.getTextColorPrimary());
      }
   }

   /**
    * Attach the error view to its parent view.
    */
   public void attachTo(ViewGroup parentView) {
      // Adds the view only if it has no parent yet, to avoid adding it a second time.
      if (errorLayout.getParent() == null) {
         parentView.addView(errorLayout);
      }
   }

   // Clean up resources
   @Override
   public void dispose() {
      super.dispose();
   }

   private TextView errorText = null;
   private LinearLayout errorLayout = null;
   private ThemeColors theme;
}
