/*
 * Checks the wish-list round trip against the local store server. The submit engine adds product
 * 200002 and answers with the new wish id. The wish-list engine then lists exactly that product
 * under that id. The same submit engine instance removes it by id, after which the list is empty.
 * Both engines answer on one AnswerHandler, so each request is awaited before the next is sent.
 */
package com.sec.readershub2.store.detail.engine;

import static org.junit.Assert.assertEquals;

import com.sec.readershub.host.server.StoreServer;
import com.sec.readershub2.store.ReadersHubStoreApplication;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.model.AddWishListResponseVO;
import com.sec.readershub2.store.common.model.CommonDataListVO;
import com.sec.readershub2.store.signin.model.EvergladesVO;
import com.sec.readershub2.store.wishlist.engine.WishListVOEngine;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A product added to the wish list is listed with its wish id, and gone once removed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReadersHubStoreApplication.class)
public class WishItemsSubmitEngineTest {
    private final AnswerHandler handler = new AnswerHandler();

    /**
     * Queries the list for user reader-wish, the same id set on the EvergladesVO below. startNum 1
     * and endNum 20 bound the page that is read. The answer's obj is returned as a
     * CommonDataListVO.
     */
    private CommonDataListVO wishList() throws InterruptedException {
        Map<String, Object> query = new HashMap<String, Object>();
        query.put("userId", "reader-wish");
        query.put("sort", "date");
        query.put("startNum", 1);
        query.put("endNum", 20);
        new WishListVOEngine.ContentsList().request(query, handler);
        return (CommonDataListVO) handler.await().obj;
    }

    @Test
    public void addedItemIsListedUntilRemoved() throws Exception {
        StoreServer.point(RuntimeEnvironment.getApplication());
        // The hub user is put into the shared data container before the engine is built and run.
        EvergladesVO hub = new EvergladesVO();
        hub.UserId = "reader-wish";
        RHBaseDataContainer.getInstance().setEvergladesVO(hub);
        WishItemsSubmitEngine engine = new WishItemsSubmitEngine(RuntimeEnvironment.getApplication(), "200002",
                "Captain Comet 2", "Action", handler);

        engine.initNetwork();
        // The submit answer's obj carries the wish id, which the listed entry must repeat.
        AddWishListResponseVO added = (AddWishListResponseVO) handler.await().obj;
        CommonDataListVO listed = wishList();
        assertEquals(1, listed.commonDataList.size());
        assertEquals("200002", listed.commonDataList.get(0).productId);
        assertEquals(added.wishListId, listed.commonDataList.get(0).wishListId);

        // The id is sent as a string. An answer with arg1 0 is taken as a successful removal.
        engine.removeWishListItem(String.valueOf(added.wishListId));
        assertEquals(0, handler.await().arg1);
        assertEquals(0, wishList().commonDataList.size());
    }
}
