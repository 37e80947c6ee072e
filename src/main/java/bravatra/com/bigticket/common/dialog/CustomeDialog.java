/*
 * Builds two-button dialogs from text and listeners gathered on a Builder. create gets the dialog
 * from the overridable newDialog, fills the dialog_custome layout and wires each button through
 * the button helper. A button given a listener hands it the dialog and
 * DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE and leaves closing to that listener; a button
 * without one just dismisses the dialog.
 */
package bravatra.com.bigticket.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import bravatra.com.bigticket.R;

/**
 * A dialog with a title, a message and two buttons, each calling its listener.
 */
public class CustomeDialog extends Dialog {

    public CustomeDialog(Context context) {
        // Every dialog made here, and in subclasses that call this constructor, uses the
        // resources_dialog style.
        super(context, R.style.resources_dialog);
    }

    public static class Builder {
        private final Context context;
        /**
         * Fields left unset stay null, and create passes them on to the views as they are.
         */
        private String title, message, positiveText, negativeText;
        private DialogInterface.OnClickListener positiveListener, negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNeggativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        /** The dialog this builder makes; CustomeDialog_mine's builder makes its own kind. */
        protected CustomeDialog newDialog(Context context) {
            return new CustomeDialog(context);
        }

        public CustomeDialog create() {
            final CustomeDialog dialog = newDialog(context);
            // The layout must be set before the findViewById calls below, because a dialog with no
            // content finds no views.
            dialog.setContentView(R.layout.dialog_custome);
            ((TextView) dialog.findViewById(R.id.tv_dialog_title)).setText(title);
            ((TextView) dialog.findViewById(R.id.tv_dialog_message)).setText(message);
            button(dialog, R.id.tv_dialog_positive, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            button(dialog, R.id.tv_dialog_negative, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }

        private static void button(final CustomeDialog dialog, int id, String text,
                                   final DialogInterface.OnClickListener listener, final int which) {
            TextView button = (TextView) dialog.findViewById(id);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a listener the dialog stays open unless that listener dismisses it.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
