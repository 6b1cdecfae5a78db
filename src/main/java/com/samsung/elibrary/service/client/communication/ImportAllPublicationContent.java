/*
 * Request task with code 51 that passes the account id, stillage id and default path on to the
 * shared publication-content base task.
 */
package com.samsung.elibrary.service.client.communication;

public class ImportAllPublicationContent extends BasePublicationContentTask {

	public ImportAllPublicationContent(int accountId, int stillageId, String defaultPath) {
		super(51, accountId, stillageId, defaultPath);
	}

}
