/*
 * A table-of-contents entry with a title, a uid, a rank and its own progress list.
 */
package com.samsung.elibrary.service.client.interfaces;

import java.util.List;

public interface IToc extends IBookUserContent {

    String getTitle();
    String getUID();
    int getRank();
    List<IProgress> getProgress();

}
