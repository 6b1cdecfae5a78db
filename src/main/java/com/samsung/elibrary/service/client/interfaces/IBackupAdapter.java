package com.samsung.elibrary.service.client.interfaces;

/**
 *  Backup adapter
 */
public interface IBackupAdapter {

    /**
     * @param path full path to backup file.
     * @return status describing completion of backup.
     */
    boolean importAllUserContent(String path);
    /**
     * @param path to backup file.
     * @return status describing completion of backup.
     */
    boolean exportAllUserContent(String path);

}
