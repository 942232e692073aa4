/*
 * Plain object, not a view, that owns a list of ExRadioButtons and wires a click listener onto
 * each one. A click calls setCheck(true), the button calls back onChecked, and that unchecks every
 * other chosen button. getCheckButton reads the choice back by scanning in the order the buttons
 * were added.
 */
package com.nd.schoollife.ui.team.view;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps at most one of its ExRadioButtons chosen; tapping a button chooses it.
 */
public class ExRadioGroup {

    private final List<ExRadioButton> mButtons = new ArrayList<ExRadioButton>();

    public void addExRadioButton(final ExRadioButton button) {
        mButtons.add(button);
        button.setParentGroup(this);
        // Replaces any click listener the button already had.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button.setCheck(true);
            }
        });
    }

    void onChecked(ExRadioButton checked) {
        for (ExRadioButton b : mButtons) {
            // Calls setCheck(false) only on buttons that are chosen, and that call does not report
            // back, so the loop ends after one pass.
            if (b != checked && b.getCheck()) {
                b.setCheck(false);
            }
        }
    }

    /**
     * The chosen button, or null.
     */
    public ExRadioButton getCheckButton() {
        // Returns the first chosen button in the order they were added, in case a button was
        // checked before joining the group.
        for (ExRadioButton b : mButtons) {
            if (b.getCheck()) {
                return b;
            }
        }
        return null;
    }
}
