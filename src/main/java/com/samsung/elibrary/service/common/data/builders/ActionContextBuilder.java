/*
 * Sets the inherited fields of ActionContext through chained setters that each return this. No
 * copy is made: build hands back this same instance typed as ActionContext, so a caller still
 * holding the builder can change the result afterwards.
 */
package com.samsung.elibrary.service.common.data.builders;

import com.samsung.elibrary.service.common.data.ActionContext;

public class ActionContextBuilder extends ActionContext {

    public ActionContextBuilder setDialogDataId(int dialogDataId) {
        this.dialogDataId = dialogDataId;
        return this;
    }

    public ActionContextBuilder setButtonId(int buttonId) {
        this.buttonId = buttonId;
        return this;
    }

    public ActionContextBuilder setCheckboxId(int checkboxId) {
        this.checkboxId = checkboxId;
        return this;
    }

    public ActionContextBuilder setCheckboxState(boolean checkboxState) {
        this.checkboxState = checkboxState;
        return this;
    }

    public ActionContextBuilder setEventName(String eventName) {
        this.eventName = eventName;
        return this;
    }

    public ActionContext build() {
        return this;
    }

    /**
     * Uses the ActionContext text form, so a builder prints just like the object it builds.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
