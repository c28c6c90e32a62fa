// Stand-in for the FancyAlertDialog library: a plain AlertDialog with title, message and two buttons.
package com.shashank.sony.fancydialoglib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

public class FancyAlertDialog {
    private final AlertDialog dialog;

    private FancyAlertDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {
        private final Activity activity;
        private String title, message, positiveText, negativeText;
        private int icon, iconVisibility = View.GONE;
        private boolean cancellable = true;
        private FancyAlertDialogListener positive, negative;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        public static Builder with(Activity activity) {
            return new Builder(activity);
        }

        public Builder setTitle(String title) { this.title = title; return this; }
        public Builder setMessage(String message) { this.message = message; return this; }
        public Builder setPositiveBtnText(String text) { positiveText = text; return this; }
        public Builder setNegativeBtnText(String text) { negativeText = text; return this; }
        public Builder setBackgroundColor(int color) { return this; }
        public Builder setPositiveBtnBackground(int color) { return this; }
        public Builder setNegativeBtnBackground(int color) { return this; }
        public Builder setAnimation(Animation animation) { return this; }
        public Builder isCancellable(boolean cancellable) { this.cancellable = cancellable; return this; }
        public Builder setIcon(int icon, int visibility) { this.icon = icon; iconVisibility = visibility; return this; }
        public Builder onPositiveClicked(FancyAlertDialogListener listener) { positive = listener; return this; }
        public Builder onNegativeClicked(FancyAlertDialogListener listener) { negative = listener; return this; }

        public FancyAlertDialog build() {
            AlertDialog.Builder b = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(cancellable)
                    .setPositiveButton(positiveText, (d, w) -> { if (positive != null) positive.onClick((Dialog) d); })
                    .setNegativeButton(negativeText, (d, w) -> { if (negative != null) negative.onClick((Dialog) d); });
            if (iconVisibility == View.VISIBLE) b.setIcon(icon);
            return new FancyAlertDialog(b.create());
        }
    }
}
