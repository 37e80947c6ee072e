package bravatra.com.bigticket.common.dialog;

import android.content.Context;

/**
 * The personal pages' dialog: a CustomeDialog, with the same title, message and two buttons.
 */
public class CustomeDialog_mine extends CustomeDialog {

    public CustomeDialog_mine(Context context) {
        super(context);
    }

    public static class Builder extends CustomeDialog.Builder {
        public Builder(Context context) {
            super(context);
        }

        @Override
        protected CustomeDialog newDialog(Context context) {
            return new CustomeDialog_mine(context);
        }
    }
}
