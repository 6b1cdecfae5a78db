package com.samsung.elibrary.service.common.data;

import java.io.Serializable;

/**
 * Contains UI information for which action was created, for example: id of pressed button, state of swithed checkbox.
 */
public class ActionContext implements Serializable {
    private static final long serialVersionUID = 6404423252089501802L;

    /**
     * Fields are set only by subclasses or this package. Unset ids read as 0, checkboxState as
     * false and eventName as null, so an unset id looks the same as id 0.
     */
    protected int dialogDataId;
    protected int buttonId;
    protected int checkboxId;
    protected boolean checkboxState;
    protected String eventName;

    /**
     * @return id of last opened DialogData
     */
    public int getDialogDataId() {
        return dialogDataId;
    }

    /**
     * @return id of pressed button, for which this action was created
     */
    public int getButtonId() {
        return buttonId;
    }

    /**
     * @return id of switched checkbox, for which this action was created
     */
    public int getCheckboxId() {
        return checkboxId;
    }

    /**
     * @return state of switched checkbox;
     * <code>true</code> if checkbox was switched on, <code>false</code> otherwise
     */
    public boolean getCheckboxState() {
        return checkboxState;
    }

    public String getEventName() {
        return eventName;
    }

    @Override
    public String toString() {
        return ActionContext.class.getSimpleName()
                + " [eventName: " + eventName
                + ", dialogDataId: " + dialogDataId
                + ", buttonId: " + buttonId
                + ", checkboxId: " + checkboxId
                + ", checkboxState: " + checkboxState + "]";
    }
}
