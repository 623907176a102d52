/*
 * Modal dialog with an optional title, an editable text field and OK/Cancel buttons, built from
 * the dialog_input layout. The constructor finds the views and hands off to configure, which can
 * be called again to reuse the dialog with new text and buttons. Button taps go to onClick, which
 * forwards them to the InputDialogListener.
 */
package ixrivik.american.dictionary.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import ixrivik.american.dictionary.R;

public class InputDialog extends Dialog implements View.OnClickListener {

    Activity activity;
    TextView titleView;
    EditText inputView;
    ImageView iconView;
    Button okButton;
    Button cancelButton;
    InputDialogListener listener;

    public InputDialog(Context context, String title, String content, boolean okButtonAllowed, boolean cancelButtonAllowed, final InputDialogListener listener) {

        super(context);
        // The context must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_input);

        this.listener = listener;

        iconView = (ImageView) findViewById(R.id.dialog_msg_icon);
        titleView = (TextView) findViewById(R.id.dialog_msg_title);
        inputView = (EditText) findViewById(R.id.dialog_edt_content);
        okButton = (Button) findViewById(R.id.dialog_msg_btnOK);
        okButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.dialog_msg_btnCancel);
        cancelButton.setOnClickListener(this);

        configure(title, content, okButtonAllowed, cancelButtonAllowed);
    }

    public void configure (String title, String content, boolean okButtonAllowed, boolean cancelButtonAllowed)
    {
        iconView.setVisibility(View.GONE);
        // title must not be null; an empty title hides the title view.
        if (title.length() > 0)
        {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        else{
            titleView.setVisibility(View.GONE);
        }
        inputView.setText(content);

        if (okButtonAllowed)
        {
            okButton.setOnClickListener(this);
            okButton.setVisibility(View.VISIBLE);
        }
        else{
            okButton.setVisibility(View.GONE);
        }
        if (cancelButtonAllowed)
        {
            // With no OK button, the cancel button is relabelled "Close".
            if(!okButtonAllowed)
            {
                cancelButton.setText("Close");
            }
            cancelButton.setOnClickListener(this);
             cancelButton.setVisibility(View.VISIBLE);
        }
        else{
            cancelButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel notifies the listener and then dismisses. OK only passes the current text, so the
        // dialog stays open until the listener or the caller dismisses it.
        if (v == cancelButton)
        {
            listener.onCancel();
            dismiss();
        }
        else if (v == okButton)
        {
            String input = inputView.getText().toString();
            listener.onConfirm(input);
        }
    }

    /**
     * onConfirm can run several times, because the dialog stays open and OK can be tapped again.
     */
    public abstract static class InputDialogListener
    {
        public abstract void onConfirm(String result);
        public abstract void onCancel();
    }
}
