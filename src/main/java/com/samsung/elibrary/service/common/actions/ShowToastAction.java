/*
 * Shows a toast with the message and ToastLength fixed at construction, forwarding both to the
 * ShowToastEnvironment when performed.
 */
package com.samsung.elibrary.service.common.actions;

import com.samsung.elibrary.service.common.actions.environments.ShowToastEnvironment;
import com.samsung.elibrary.service.common.enums.ToastLength;

public class ShowToastAction extends Action<ShowToastEnvironment> {

    private static final long serialVersionUID = 7749581415144372095L;
    private ToastLength length;
    private String message;

    public ShowToastAction(ToastLength length, String message) {

        // The constructor rejects a null length, a null message and an empty message, all with
        // NullPointerException; for example new ShowToastAction(length, "") throws with the text
        // "message.isEmpty()".
        if (length == null) throw new NullPointerException("length == null");
        if (message == null) throw new NullPointerException("message == null");
        if (message.isEmpty()) throw new NullPointerException("message.isEmpty()");


        this.length = length;
        this.message = message;
    }

    @Override
    public void specializedPerform(ShowToastEnvironment actionEnvironment) {
        actionEnvironment.showToast(this.message, this.length);
    }

    @Override
    public Class<ShowToastEnvironment> neededEnvironment() {
        return ShowToastEnvironment.class;
    }

    @Override
    public String toString() {
        // The message is single-quoted in the output so leading or trailing spaces stay visible.
        return "ShowToastAction{" +
                "length=" + length +
                ", message='" + message + '\'' +
                '}';
    }
}
