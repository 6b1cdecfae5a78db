/*
 * The two states reported to ImportListener: an import either running or idle.
 */
package com.sec.readershub.db.library;

public enum ImportTransactionState
{
    TRANSACTION_IN_PROGRESS,
    TRANSACTION_INACTIVE,
}
