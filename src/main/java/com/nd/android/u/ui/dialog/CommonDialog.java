/*
 * Builds a themed dialog from a fixed layout with an optional icon, title, scrollable message,
 * custom view and up to two buttons. The Builder setters only store values and return the builder
 * for chaining. The resource-id overloads resolve their text or drawable at once through the
 * builder's context. create() then inflates the layout, fills each part and hides any part whose
 * value was never set. The order of the two buttons depends on the platform API level, and each
 * wired button calls its listener and then dismisses the dialog.
 */
package com.nd.android.u.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.u.allCommonUtils.DisplayUtils;
import com.nd.android.u.chat.R;

/**
 * 
 * 带button的dialog.Builder public class CommonDialog
 * 
 */
public class CommonDialog extends Dialog{

    /**
     * Used by create() with the dialog style resource as the theme.
     */
    public CommonDialog(Context context, int theme) {
        super(context, theme);
    }

    public CommonDialog(Context context) {
        super(context);
    }

    /**
     * Helper class for creating a custom dialog
     */
    public static class Builder {

        /**
         * Needed both to resolve the resource-id setters at call time and to build the dialog in
         * create().
         */
        private Context context;
        /**
         * A field left null hides its part of the dialog in create(); the title is the exception,
         * since its view is always shown, even with null text.
         */
        private CharSequence message;
        private CharSequence positiveButtonText;
        private CharSequence negativeButtonText;
        /**
         * A listener only takes effect when the text for the same button is also set.
         */
        private OnClickListener positiveButtonClickListener;
        private OnClickListener negativeButtonClickListener;
        private View contentView;
        private CharSequence title;
        private Drawable icon;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog message from String
         * 
         * @param message
         */
        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * Set the Dialog message from resource
         * 
         * @param message
         */
        public Builder setMessage(int message) {
            // The text is looked up immediately, so the stored message does not follow later
            // resource changes.
            this.message = (String) context.getText(message);
            return this;
        }

        /**
         * Set the Dialog title from resource
         * 
         * @param title
         */
        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * Set the Dialog title from String
         * 
         * @param title
         */
        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * Set the Dialog icon from resource id
         * 
         * @param icon
         */
        public Builder setIcon(int icon) {
            // The drawable is loaded from resources now, not when the dialog is created.
            this.icon = context.getResources().getDrawable(icon);
            return this;
        }

        /**
         * Set the Dialog icon from drawable
         * 
         * @param icon
         */
        public Builder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        /**
         * Set a custom content view for the Dialog.
         * 
         * @param v
         */
        public Builder setContentView(View v) {
            // create() adds this view to the custom area with wrap-content width and height.
            this.contentView = v;
            return this;
        }

        /**
         * Set the positive button text and it's listener
         * 
         * @param positiveButtonText
         * @param listener
         */
        public Builder setPositiveButton(int positiveButtonText, OnClickListener listener) {
            // Same pattern as the resource setters above; a null listener leaves the button
            // visible but without any click handler from this builder.
            this.positiveButtonText = (String) context.getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Set the positive button text and it's listener
         * 
         * @param positiveButtonText
         * @param listener
         */
        public Builder setPositiveButton(CharSequence positiveButtonText, OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Set the negative button text and it's listener
         * 
         * @param negativeButtonText
         * @param listener
         */
        public Builder setNegativeButton(int negativeButtonText, OnClickListener listener) {
            this.negativeButtonText = (String) context.getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Set the negative button text and it's listener
         * 
         * @param negativeButtonText
         * @param listener
         */
        public Builder setNegativeButton(CharSequence negativeButtonText, OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Create the custom dialog
         */
        public CommonDialog create() {

            // Every create() call builds a new dialog from the current field values, so setters
            // called afterwards do not change dialogs already returned.
            final CommonDialog dialog = new CommonDialog(context, R.style.Dialog);

            // The layout must be set before the lookups below, otherwise findViewById finds
            // nothing.
            dialog.setContentView(R.layout.common_dialog_layout);
            ViewGroup dialogLayout = (ViewGroup) dialog.findViewById(R.id.common_dialog_layout);

            // The width is 90% of the screen width, e.g. a 1080 px screen gives 972 px, while the
            // height wraps the content.
            int width = (int) (DisplayUtils.getCurrentScreenWidth() * 0.9f);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
            dialogLayout.setLayoutParams(lp);
            if (icon != null) {
                ((ImageView) dialogLayout.findViewById(R.id.common_dialog_top_icon))
                        .setImageDrawable(icon);
            }
            else {
                // GONE rather than INVISIBLE, so a missing icon takes no space.
                dialogLayout.findViewById(R.id.common_dialog_top_icon).setVisibility(View.GONE);
            }
            ((TextView) dialogLayout.findViewById(R.id.common_dialog_top_title)).setText(title);

            // API 14 及以上，左侧为“取消”、右侧为“确定”；否则左侧为“确定”、右侧为“取消”
            CharSequence dialogLeftBtnTxt = positiveButtonText;
            CharSequence dialogRightBtnTxt = negativeButtonText;
            // For example, on API 16 the left button shows the negative text and the right one the
            // positive text; on API 10 they are the other way round.
            if (getApiLevel() >= 14) {
                dialogLeftBtnTxt = negativeButtonText;
                dialogRightBtnTxt = positiveButtonText;
            }			
			// The listeners are picked with the same API test as the texts, so each listener stays
			// paired with its own text whichever side it lands on.
			final OnClickListener dialogLeftBtnClickListener = (getApiLevel() >= 14) ? negativeButtonClickListener : positiveButtonClickListener;
			final OnClickListener dialogRightBtnClickListener = (getApiLevel() >= 14) ? positiveButtonClickListener : negativeButtonClickListener;
			// With null text the button is hidden and any listener for it is ignored; if both
			// texts are null, no buttons show.
			if (dialogLeftBtnTxt != null) {
                ((Button) dialogLayout.findViewById(R.id.common_dialog_left_button))
                        .setText(dialogLeftBtnTxt);
                if (dialogLeftBtnClickListener != null) {
                    ((Button) dialogLayout.findViewById(R.id.common_dialog_left_button))
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The listener runs before dismiss(), so it can still use the
                                    // dialog; the dialog closes after the listener returns
                                    // normally.
                                    dialogLeftBtnClickListener.onClick(dialog,DialogInterface.BUTTON_POSITIVE);
                                    dialog.dismiss();
                                }
                            });
                }
            }
            else {
                dialogLayout.findViewById(R.id.common_dialog_left_button).setVisibility(View.GONE);
            }
            if (dialogRightBtnTxt != null) {
                ((Button) dialogLayout.findViewById(R.id.common_dialog_right_button))
                        .setText(dialogRightBtnTxt);
                if (dialogRightBtnClickListener != null) {
                    ((Button) dialogLayout.findViewById(R.id.common_dialog_right_button))
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialogRightBtnClickListener.onClick(dialog,DialogInterface.BUTTON_NEGATIVE);
                                    dialog.dismiss();
                                }
                            });
                }
            }
            else {
                dialogLayout.findViewById(R.id.common_dialog_right_button)
                        .setVisibility(View.GONE);
            }

            // set the content message
            TextView textView = (TextView) dialogLayout.findViewById(R.id.common_dialog_content);
            // Lets the message be scrolled when it is taller than its view.
            textView.setMovementMethod(ScrollingMovementMethod.getInstance());
            if (message != null) {
                textView.setText(message);
            }
            else {
                textView.setVisibility(View.GONE);
            }
            // set the custom content view
            if (contentView != null) {
                ((LinearLayout) dialogLayout.findViewById(R.id.common_dialog_custom_view_layout))
                        .addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            else {
                // Without a custom view the empty container is removed from the layout.
                dialogLayout.findViewById(R.id.common_dialog_custom_view_layout).setVisibility(
                        View.GONE);
            }

            // The dialog is returned unshown; the caller must call show().
            return dialog;
        }

        /**
         * Parses the SDK string from Build.VERSION, and if parsing throws it falls back to 7,
         * which selects the pre-14 button order.
         */
        private int getApiLevel() {
            int apiLevel = 7;
            try {
                apiLevel = Integer.parseInt(Build.VERSION.SDK);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return apiLevel;
        }
    }
}
