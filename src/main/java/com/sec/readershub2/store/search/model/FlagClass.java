/*
 * Compile-time boolean switches and the SAMOHAO log tag, which RecentlySearchItem uses for its log
 * messages.
 */
package com.sec.readershub2.store.search.model;

public class FlagClass {
    public static final boolean FLAG_SAMOHAO_DETAIL_V12 = true;

    public static final boolean FLAG_SAMOHAO_MAIN_MORE_NEW_GUI = true;

    public static final boolean FLAG_SAMOHAO_SEARCH_NEW_GUI = false;
    public static final boolean FLAG_SAMOHAO_SEARCH = true;

    public static final boolean FLAG_SAMOHAO_DETAIL = true;

    public static final String TAG_SAMOHAO = "SAMOHAO";
}
