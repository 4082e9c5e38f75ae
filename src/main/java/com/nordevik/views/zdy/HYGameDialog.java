/*
 * Builds a themed dialog from a layout, style and view ids that are looked up by name at run time
 * through getIdentifier, rather than through compile-time resource constants. Callers chain
 * Builder setters that only record a title, a message, button texts with their listeners and an
 * optional custom view, then call create(). create() inflates the layout, fills the title, shows
 * or hides each button, and puts either the message or the custom view into the body. When only
 * one button is left, it gets a different background drawable from the one the layout gives it.
 * The returned dialog is not shown yet.
 */
package com.nordevik.views.zdy;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Adds nothing to Dialog except constructors, and all configuration goes through Builder.
 */
public class HYGameDialog extends Dialog {

    public HYGameDialog(Context context) {
        super(context);
    }

    /**
     * theme is a style resource id; create() passes the id it resolves from the style name
     * HYGame_ZDY_Dialog.
     */
    public HYGameDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Setters only store values and return this for chaining, and no view is touched until
     * create(); for each field the last setter called wins, whether the String or the int
     * overload.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private View contentView;
        /**
         * Called from the positive view's click handler with the dialog itself and
         * BUTTON_POSITIVE, not with the clicked view.
         */
        private DialogInterface.OnClickListener positiveButtonClickListener;

        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog message from String
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set the Dialog message from resource
         */
        public Builder setMessage(int message) {
            // The int overloads resolve the string through context right away, so the builder
            // keeps only text and never the resource id.
            this.message = context.getString(message);
            return this;
        }

        /**
         * Set the Dialog title from resource
         */
        public Builder setTitle(int title) {
            this.title = context.getString(title);
            return this;
        }

        /**
         * Set the Dialog title from String
         */

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Set a custom content view for the Dialog.
         * If a message is set, the contentView is not added to the Dialog...
         */
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         */
        public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = context.getString(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }


        /**
         * Set the negative button resource and it's listener
         */
        public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = context.getString(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }


        /**
         * Each call inflates a new layout and builds a new dialog from the current fields, so one
         * builder can produce several dialogs.
         */
        public HYGameDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final HYGameDialog dialog = new HYGameDialog(context, context.getResources().getIdentifier("HYGame_ZDY_Dialog", "style", context.getPackageName()));

            // Inflating with a null parent leaves out the root's layout params from XML, so
            // addContentView supplies full width and wrapped height.
            View layout = inflater.inflate(context.getResources().getIdentifier("nordevik_dialog", "layout", context.getPackageName()), null);
            dialog.addContentView(layout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            // set the dialog title
            ((TextView) layout.findViewById(context.getResources().getIdentifier("nordevik_dialog_title", "id", context.getPackageName()))).setText(title);
            // set the confirm button
            if (positiveButtonText != null) {
                ((TextView) layout.findViewById(context.getResources().getIdentifier("nordevik_dialog_positive_tv", "id", context.getPackageName())))
                        .setText(positiveButtonText);
                // The handler does not dismiss the dialog, so a listener that should close it must
                // call dismiss on the dialog it receives.
                if (positiveButtonClickListener != null) {
                    layout.findViewById(context.getResources().getIdentifier("nordevik_dialog_positive_tv", "id", context.getPackageName()))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    positiveButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(context.getResources().getIdentifier("nordevik_dialog_positive_tv", "id", context.getPackageName())).setVisibility(
                        View.GONE);
                // With no positive button, the negative view is the only one left and gets the
                // nordevik_bg_dialog_no drawable in place of its layout background.
                layout.findViewById(context.getResources().getIdentifier("nordevik_dialog_negative_tv", "id", context.getPackageName())).
                        setBackgroundResource(
                                context.getResources().getIdentifier("nordevik_bg_dialog_no", "drawable", context.getPackageName()));
            }
            // set the cancel button
            if (negativeButtonText != null) {

                ((TextView) layout.findViewById(context.getResources().getIdentifier("nordevik_dialog_negative_tv", "id", context.getPackageName())))
                        .setText(negativeButtonText);
                // Without a listener the negative text is still shown, but a click on it does
                // nothing here.
                if (negativeButtonClickListener != null) {
                    layout.findViewById(context.getResources().getIdentifier("nordevik_dialog_negative_tv", "id", context.getPackageName()))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    negativeButtonClickListener.onClick(
                                            dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                // if no cancel button just set the visibility to GONE
                layout.findViewById(context.getResources().getIdentifier("nordevik_dialog_negative_tv", "id", context.getPackageName())).setVisibility(
                        View.GONE);
                // Mirrors the positive case: the lone positive view switches to
                // nordevik_bg_dialog_yes; if both texts are null, both views are hidden and both
                // backgrounds are changed.
                layout.findViewById(context.getResources().getIdentifier("nordevik_dialog_positive_tv", "id", context.getPackageName())).setBackgroundResource(
                        context.getResources().getIdentifier("nordevik_bg_dialog_yes", "drawable", context.getPackageName()));
            }
            // set the content message
            if (message != null) {
                ((TextView) layout.findViewById(context.getResources().getIdentifier("nordevik_dialog_message", "id", context.getPackageName()))).setText(message);
            } else if (contentView != null) {
                // if no message set
                // add the contentView to the dialog body
                ((LinearLayout) layout.findViewById(context.getResources().getIdentifier("nordevik_dialog_content", "id", context.getPackageName())))
                        .removeAllViews();
                ((LinearLayout) layout.findViewById(context.getResources().getIdentifier("nordevik_dialog_content", "id", context.getPackageName())))
                        .addView(contentView, new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            // A message takes precedence over contentView; when both are null the body keeps
            // whatever the inflated layout already holds.
            dialog.setContentView(layout);
            // The caller still has to call show().
            return dialog;
        }

    }
}
