/*
 * Shows a dialog with one radio button per string in choices, each using its list index as its id,
 * and reports the chosen index through ChoiceListener when OK is pressed. The setters must be
 * called before the dialog is created, because onCreateDialog reads choices, selectedId and title
 * only then. The checked-change callback keeps the current selection in selectedId.
 */
package csm.cardiweb.com.csm.screens.localization;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.csm.realtime.R;

import java.util.List;

public class RadioChoiceDialog extends AppCompatDialogFragment implements DialogInterface.OnClickListener,
        RadioGroup.OnCheckedChangeListener
{
    @FunctionalInterface
    interface ChoiceListener
    {
        void onChoiceSelected(Integer choice);
    }

    private ChoiceListener                      choiceListener;
    private DialogInterface.OnDismissListener   dismissListener;
    private RadioGroup                          radioGroup;

    private List<String>            choices;
    private Integer                 selectedId = null;
    private String                  title;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Inflate relevant view
        View view = View.inflate(getContext(), R.layout.dialog_radiogroup, null);

        // Get RadioGroup
        radioGroup = view.findViewById(R.id.radiogroup);
        // The listener is attached before the preselection is applied, so check(selectedId) also
        // passes through onCheckedChanged and stores the same id.
        radioGroup.setOnCheckedChangeListener(this);

        // Add one radio button per choice
        populateChoices();

        // Check selected value if set
        if (selectedId != null)
        {
            // The buttons must already be added at this point, since the id to check is a list
            // index that populateChoices gave a button. For example, choices [a, b, c] with
            // selectedId 1 checks b.
            radioGroup.check(selectedId);
        }

        // Build dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setView(view);
        builder.setPositiveButton(getString(R.string.button_ok), this);
        builder.setNegativeButton( getString(R.string.button_cancel), this);

        // Finalize !
        return builder.create();
    }

    private void populateChoices()
    {
        if (choices != null && !choices.isEmpty())
        {
            for (int i = 0; i < choices.size(); i++)
            {
                RadioButton radioButton = new RadioButton(getContext());
                radioButton.setText(choices.get(i));
                radioButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                // Using the index as the id makes selectedId, and the value passed to
                // onChoiceSelected, a position in choices.
                radioButton.setId(i);
                radioGroup.addView(radioButton);

            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);

        // Notify dismissal
        if (dismissListener != null)
        {
            // Runs after the fragment's own dismissal handling, for any dismissal of the dialog.
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        switch (which)
        {
            case DialogInterface.BUTTON_POSITIVE:
                // Notify listener
                if (choiceListener != null && selectedId != null)
                {
                    choiceListener.onChoiceSelected(selectedId);
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        selectedId = checkedId;
    }

    public void setChoiceListener(ChoiceListener choiceListener)
    {
        this.choiceListener = choiceListener;
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener)
    {
        this.dismissListener = dismissListener;
    }

    public void setChoices(List<String> choices)
    {
        this.choices = choices;
    }

    public void setSelectedId(Integer selectedId)
    {
        this.selectedId = selectedId;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }
}
