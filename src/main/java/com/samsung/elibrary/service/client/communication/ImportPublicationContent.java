/*
 * Request task with code 43 that passes the account id, stillage id and default path on to the
 * shared publication-content base task.
 */
package com.samsung.elibrary.service.client.communication;

public class ImportPublicationContent extends BasePublicationContentTask {

	public ImportPublicationContent(int accountId, int stillageId, String defaultPath) {
		super(43, accountId, stillageId, defaultPath);
	}

}
