package com.samsung.elibrary.service.client.communication;

/**
 * Task to stop download operation.
 *
 */
public class CancelDownload extends BaseComunicationTask<Object> {

	/**
	 * Task constructor
	 */
	public CancelDownload() {
		// Sends no parameters beyond those the base task prepares.
		super(53);
	}

}

 
// vim:ts=4
