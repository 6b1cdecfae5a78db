/*
 * Assembles a DialogData for a given dialog id by chaining setters on the subclass itself, and
 * build returns this instance. Each button setter and the checkbox setter wraps its arguments in a
 * new Button or Checkbox, so calling the same setter twice replaces the earlier one rather than
 * adding a second.
 */
package com.samsung.elibrary.service.common.data.builders;

import com.samsung.elibrary.service.common.actions.Action;
import com.samsung.elibrary.service.common.data.Button;
import com.samsung.elibrary.service.common.data.Checkbox;
import com.samsung.elibrary.service.common.data.DialogData;

public class DialogDataBuilder extends DialogData {

    /**
     * The dialog id is fixed here through the superclass constructor, because no setter changes it
     * later.
     */
    public DialogDataBuilder(int dialogDataId) {
        super(dialogDataId);
    }

    public DialogDataBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public DialogDataBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public DialogDataBuilder setPositiveButton(int buttonId, String buttonText, Action action) {
        this.positive = new Button(buttonId, buttonText, action);
        return this;
    }

    public DialogDataBuilder setNegativeButton(int buttonId, String buttonText, Action action) {
        this.negative = new Button(buttonId, buttonText, action);
        return this;
    }

    public DialogDataBuilder setNeutralButton(int buttonId, String buttonText, Action action) {
        this.neutral = new Button(buttonId, buttonText, action);
        return this;
    }

    public DialogDataBuilder setCheckbox(int checkboxId, String checkboxText, boolean checked) {
        this.checkbox = new Checkbox(checkboxId, checkboxText, checked);
        return this;
    }

    public DialogData build() {
        return this;
    }

    /**
     * Keeps the DialogData text form for builder instances.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
