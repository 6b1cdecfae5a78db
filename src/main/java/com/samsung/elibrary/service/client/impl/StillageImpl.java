/*
 * A stillage handle that stores its id, name, owning account id and last-opened publication id,
 * and forwards account, publication, import and export calls to the shared ElibraryClientImpl
 * along with those ids. Before saving an order or deleting, it checks that each publication
 * reports this stillage's id, and throws IllegalStateException if one does not. The path-based
 * import builds an ImportInfo holding only the path and passes it to the ImportInfo overload. The
 * user-content import and export methods pass the stillage object itself rather than its ids.
 */
package com.samsung.elibrary.service.client.impl;

import com.samsung.elibrary.service.client.interfaces.ContentAllModificationListener;
import com.samsung.elibrary.service.client.interfaces.ContentModificationListener;
import com.samsung.elibrary.service.client.interfaces.IAccount;
import com.samsung.elibrary.service.client.interfaces.IPublication;
import com.samsung.elibrary.service.client.interfaces.IStillage;
import com.samsung.elibrary.service.client.interfaces.ImportListener;
import com.samsung.elibrary.service.common.data.ImportInfo;

import java.util.List;

public class StillageImpl implements IStillage {

    private int id;
    private String name;
    private int accountId;
    /**
     * Set once at construction; getLastOpenedPublicationId returns this value and nothing in this
     * class changes it.
     */
    private int lastOpenedPublicationId;
    /**
     * Does the actual work; the delegating methods below pass it accountId, id, or this object.
     */
    private ElibraryClientImpl clientImpl;

    private static final String ILLEGAL_SAVE_PUBLICATIONS = "Trying to save order of publications from different stillages!";
    private static final String ILLEGAL_DELETE_PUBLICATION = "Trying to delete publication from different stillage!";

    public StillageImpl(ElibraryClientImpl clientImpl, int id, String name, int accountId, int lastOpenedPublicationId) {
        this.clientImpl = clientImpl;
        this.id = id;
        this.name = name;
        this.accountId = accountId;
        this.lastOpenedPublicationId = lastOpenedPublicationId;
    }

    @Override
    public IAccount getAccount() {
        return clientImpl.getAccount(accountId);
    }

    @Override
    public List<IPublication> getPublications() {
        return clientImpl.getPublicationsOnStillage(accountId, id);
    }

    @Override
    public void saveOrder(List<IPublication> publications) {
        // Every publication is checked before anything is saved, so one foreign entry makes the
        // whole call throw and nothing is saved; an empty list passes the loop and goes to the
        // client as it is.
        for (IPublication publication : publications) {
            checkStillage(publication, ILLEGAL_SAVE_PUBLICATIONS);
        }
        clientImpl.savePublicationsPosition(publications, accountId, id);
    }

    /**
     * Compares the id of the publication's stillage with this one's id, so stillages are matched
     * by id and not by object identity; a mismatch throws IllegalStateException with the given
     * message.
     */
    private void checkStillage(IPublication publication, String error) {
        if (publication.getStillage().getId() != id) {
            throw new IllegalStateException(error);
        }
    }

    @Override
    public void deletePublication(IPublication publication) {
        checkStillage(publication, ILLEGAL_DELETE_PUBLICATION);
        // Reached only after the check above passes; the client gets the publication id plus this
        // stillage's account and stillage ids.
        clientImpl.deletePublication(publication.getId(), accountId, id);
    }

    @Override
    public void importPublication(String path, ImportListener importListener) {
        // Wraps a bare path in an ImportInfo with nothing else set, so both overloads reach the
        // client through the same call.
        ImportInfo importInfo = new ImportInfoBuidelerImpl().setPath(path).build();
        importPublication(importInfo, importListener);
    }

    @Override
    public void importPublication(ImportInfo importInfo, ImportListener importListener) {
        clientImpl.importPublication(importInfo, accountId, id, importListener);
    }

    @Override
    public void importUserContent(String path, ContentModificationListener listener) {
        // Unlike importPublication, the three user-content methods hand the client the whole
        // stillage instead of its ids.
        clientImpl.importContent(this, path, listener);
    }

    @Override
    public void importAllUserContent(String path, ContentAllModificationListener listener) {
        clientImpl.importAllContent(this, path, listener);
    }

    @Override
    public void exportAllUserContent(String path, ContentAllModificationListener listener) {
        clientImpl.exportAllContent(this, path, listener);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public int getLastOpenedPublicationId() {
        return lastOpenedPublicationId;
    }

}
