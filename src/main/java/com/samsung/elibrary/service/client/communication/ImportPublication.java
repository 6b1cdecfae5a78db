/*
 * Sends a request to import one publication, carrying the stillage and account ids plus the
 * ImportInfo serialized to bytes by SerializeHelper. The import info is checked only when the
 * request is built, so a bad value surfaces in prepareParams rather than in the constructor.
 */
package com.samsung.elibrary.service.client.communication;

import android.os.Bundle;
import android.util.Log;

import com.samsung.elibrary.service.common.data.ImportInfo;
import com.samsung.elibrary.service.common.utils.SerializeHelper;

public class ImportPublication extends BaseComunicationTask<Object> {
	private int stillageId;
	private int accountId;
	private ImportInfo importInfo;
	
	public ImportPublication(ImportInfo importInfo, int accountId, int stillageId) {
		super(13);
		this.importInfo = importInfo;
		this.stillageId = stillageId;
		this.accountId = accountId;
	}
	
	@Override
	Bundle prepareParams() {
		Log.d("ElibraryClient", "Importing book " +
				"stillageId = " + this.stillageId + ", accountId = , " + this.accountId + "importInfo = " + this.importInfo);

		// Serialize ImportInfo params, stillageId, accountId
		Bundle bundle = super.prepareParams();
		bundle.putInt("stillage", stillageId);
		bundle.putInt("account", accountId);
		byte[] serialized = (new SerializeHelper<ImportInfo>()).serialize(importInfo);
		// A null serialization result aborts with IllegalArgumentException, so the bundle is never
		// returned without "import_info".
		if (serialized == null) {
			throw new IllegalArgumentException("Import info cannot be null");
		}
		bundle.putByteArray("import_info", serialized);
		
		return bundle;
	}
	
}
