/*
 * Turns the stillage's callback-based import and export of all user content into blocking calls
 * that return true or false. Each call creates a fresh listener with a latch of count one, starts
 * the operation on the stillage, and then waits on the latch until onSuccess or onFail records the
 * outcome.
 */
package com.samsung.elibrary.service.client.impl;

import com.samsung.elibrary.service.client.interfaces.ContentAllModificationListener;
import com.samsung.elibrary.service.client.interfaces.IBackupAdapter;
import com.samsung.elibrary.service.client.interfaces.IStillage;
import com.samsung.elibrary.service.common.enums.ContentErrorCode;

import java.util.concurrent.CountDownLatch;

public class BackupAdapter implements IBackupAdapter {

	private IStillage stillage;
	public BackupAdapter(IStillage stillage) {
		if(stillage == null) {
			new NullPointerException();
		}		
		this.stillage = stillage;
	}	
	
	/**
	 * A new listener is needed per operation because a CountDownLatch cannot be reset once it
	 * reaches zero.
	 */
	private class ModificationListener implements ContentAllModificationListener{
		final CountDownLatch latch = new CountDownLatch(1);
		private boolean result;
		
		@Override
		public void onSuccess(String path) {
			result = true;
			latch.countDown();
		}

		@Override
		public void onFail(String path, ContentErrorCode code) {
			result = false;
			latch.countDown();			
		}		
		
		// Blocks until the operation reports success or failure
		public boolean getResult(){
			boolean resultTmp = false;
			try {
				latch.await();
				resultTmp = result;
			} catch (InterruptedException e) {
				// If the waiting thread is interrupted, the interrupt flag is restored and false
				// is returned, exactly as for a failure.
				Thread.currentThread().interrupt();
			}
			
			return resultTmp;
		}	
	}
	
	@Override
	public boolean importAllUserContent(final String path) {
		ModificationListener l = new ModificationListener();
		stillage.importAllUserContent(path, l);
		return l.getResult();
	}

	@Override
	public boolean exportAllUserContent(final String path) {
		ModificationListener l = new ModificationListener();
		stillage.exportAllUserContent(path, l);
		return l.getResult();
	}
}
