/*
 * Callback interface notified with each new import transaction state.
 */
package com.sec.readershub.db.library;

public interface ImportListener
{
    public void onChangedTransactionState(ImportTransactionState state);
}
