/*
 * EditText with the standard constructors, used by the create and alter screens. It declares a
 * nested callback type for context-menu actions such as paste, which a listener implements to
 * learn which action id ran and on which view.
 */
package com.nd.schoollife.ui.team.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

/**
 * Edit text of the create/alter screens, with a callback for its text context menu (paste).
 */
public class ExEditText extends EditText {

    /**
     * Told before a context-menu action (e.g. android.R.id.paste) runs on the edit text.
     */
    public interface OnTextContextMenuItem {
        /**
         * id is the menu action's id, for example android.R.id.paste, and v is the edit text it
         * acts on.
         */
        void onTextContextMenuItem(int id, View v);
    }

    public ExEditText(Context context) {
        super(context);
    }

    public ExEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
