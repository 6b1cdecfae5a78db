/*
 * Holds one shared constant, the list content count, which is set to 24.
 */
package com.sec.readershub2.store.common.engine;

public interface IListContentConstantsManager {

    public final static int LIST_CONTENTS_COUNT = 24;
}
