/*
 * A stillage belongs to one account and holds an ordered list of publications. It can save a new
 * order, delete publications and import them from a path or an ImportInfo. It can also import or
 * export user content through files.
 */
package com.samsung.elibrary.service.client.interfaces;

import com.samsung.elibrary.service.common.data.ImportInfo;

import java.util.List;

/**
 *  Stillage
 */
public interface IStillage {

    int getId();

    IAccount getAccount();

    List<IPublication> getPublications();

    /**
     * The implementation rejects the whole list if any publication belongs to another stillage.
     */
    void saveOrder(List<IPublication> newPublicationsOrder);

    void deletePublication(IPublication publicationToDelete);

    void importPublication(String path, ImportListener importListener);

    void importPublication(ImportInfo importInfo, ImportListener importListener);

    void importUserContent(String filePath, ContentModificationListener listener);

    void importAllUserContent(String filePath, ContentAllModificationListener listener);

    void exportAllUserContent(String filePath, ContentAllModificationListener listener);

    int getLastOpenedPublicationId();

    String getName();
}
