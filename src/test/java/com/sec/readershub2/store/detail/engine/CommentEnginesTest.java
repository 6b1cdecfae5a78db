/*
 * Drives the comment engines against the local store server: a comment is submitted, read back
 * through the list engine, edited and read back, then deleted and checked gone. Every engine
 * answers on the one shared AnswerHandler. Its await runs the main looper until a message arrives.
 * Each request must be awaited before the next is sent, because handleMessage overwrites any
 * answer not yet taken.
 */
package com.sec.readershub2.store.detail.engine;

import static org.junit.Assert.assertEquals;

import com.sec.readershub.host.server.StoreServer;
import com.sec.readershub2.store.ReadersHubStoreApplication;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.model.UserInfo;
import com.sec.readershub2.store.detail.model.CommentDataVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A comment written, edited and deleted through the comment engines stays on the server in between. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReadersHubStoreApplication.class)
public class CommentEnginesTest {
    private final AnswerHandler handler = new AnswerHandler();

    /**
     * Fetches product 100003's comments through the list engine and returns the CommentDataVO that
     * the engine puts in the answer's obj.
     */
    private CommentDataVO comments() throws InterruptedException {
        new CommentExVOEngine(RuntimeEnvironment.getApplication(), "100003", "1", handler).initNetwork(1, 10);
        return (CommentDataVO) handler.await().obj;
    }

    @Test
    public void commentIsWrittenEditedAndDeleted() throws Exception {
        // The server address and the signed-in user in the shared data container are both set
        // before any engine is built.
        StoreServer.point(RuntimeEnvironment.getApplication());
        UserInfo user = new UserInfo();
        user.userId = "reader-comments";
        RHBaseDataContainer.getInstance().setUserInfo(user);

        new CommentSubmitExEngine(RuntimeEnvironment.getApplication(), "100003", "Good walk", 4, handler).initNetwork();
        // arg1 of 0 is taken as success, alike for the submit, edit and delete answers.
        assertEquals(0, handler.await().arg1);
        CommentDataVO.Comment written = comments().commentList.get(0);
        assertEquals("Good walk", written.comment);

        // Edit and delete address the comment by the id the list returned, so the written comment
        // has to be listed first.
        new CommentEditExEngine(RuntimeEnvironment.getApplication(), written.commentId, "Long walk", 5, handler).initNetwork();
        assertEquals(0, handler.await().arg1);
        CommentDataVO.Comment edited = comments().commentList.get(0);
        assertEquals("Long walk", edited.comment);
        assertEquals(5, edited.userRating);

        new CommentDeleteSubmitEngine(RuntimeEnvironment.getApplication(), written.commentId, handler).initNetwork();
        assertEquals(0, handler.await().arg1);
        assertEquals(0, comments().commentList.size());
    }
}
