package com.samsung.elibrary.service.common.data;

import java.io.Serializable;

/**
 * Represents information about stillage.
 *
 */
public class ViewerStillage implements Serializable {

    private static final long serialVersionUID = 2940113453050554918L;

    private int id;
    private String name;
    private int accountId;

    private int lastOpenedPublicationId;

    /**
     * Checks run in order: id of 0, null name, empty name, then account ID of 0. Each failure
     * throws NullPointerException except the empty name, which throws IllegalStateException. A
     * blank name such as " " passes, and lastOpenedPublicationId is unchecked, so 0 is allowed.
     */
    public ViewerStillage(int id, String name, int accountId, int lastOpenedPublicationId) {
        if (id == 0)
            throw new NullPointerException();

        if (name == null)
            throw new NullPointerException();

        if (name.isEmpty())
            throw new IllegalStateException();

        if (accountId == 0)
            throw new NullPointerException();

        this.id = id;
        this.name = name;
        this.accountId = accountId;

        this.lastOpenedPublicationId = lastOpenedPublicationId;
    }

    /**
     * Returns id of the stillage.
     *
     * @return ID of the stillage.
     */
    public int getId() {
        return id;
    }

    /**
     * Returns the name of the stillage.
     *
     * @return Stillage name.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the id of the account of the stillage.
     *
     * @return The ID of the account.
     */
    public int getAccountId() {
        return accountId;
    }

    /**
     * Returns the id of the last opened publication.
     *
     * @return The ID of the last opened publication.
     */
    public int getLastOpenedPublicationId() {
        return lastOpenedPublicationId;
    }

    @Override
    public String toString() {
        return ViewerStillage.class.getSimpleName() + " [id: " + id + ", name: " + name
                + ", accountId: " + accountId + ", lastOpenedPublicationId: "
                + lastOpenedPublicationId + "]";
    }
}
