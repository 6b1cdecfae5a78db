/*
 * Seeds one newspaper issue and three articles through DbNewsEngine. The test then opens the
 * search popup for that issue's ContentID, types a word and presses find. One case expects the two
 * article titles that contain "whale" under one date group. The other expects the no-result text
 * for "seven". Each case runs the whole seeding again through searchTheIssueFor.
 */
package com.sec.readershub.common.view.toolbar.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sec.readershub.R;
import com.sec.readershub.ReadersHubBookShelfApplication;
import com.sec.readershub.common.engine.dbmanager.DbNewsEngine;
import com.sec.readershub.common.model.dbmanager.ArticleVO;
import com.sec.readershub.common.model.dbmanager.NewsVO;
import com.sec.readershub.db.library.Library;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Searching a newspaper issue lists the articles whose title holds the word, under the issue's date; a word that no
 * title holds shows the no-result message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReadersHubBookShelfApplication.class)
public class NewsSearchPopupActivityTest {

    @Test
    public void listsTheMatchingArticlesOfTheIssue() throws Exception {
        // "whale" is lower case while both titles have "Whale", so the match is expected to ignore
        // case.
        NewsSearchPopupActivity popup = searchTheIssueFor("whale");

        ExpandableListView list = (ExpandableListView) popup.findViewById(R.id.view_search_setting_search_result_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        // One group, the date of the single issue.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        // Two of the three titles hold the word; "Storm on the cape" does not.
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        View row = list.getExpandableListAdapter().getChildView(0, 1, true, null, list);
        // The row at index 1 is the Sports article, with its kind and title on separate lines.
        assertEquals("Sports\nWhale watchers win the regatta",
                ((TextView) row.findViewById(R.id.tvSearchResultText)).getText().toString());
    }

    @Test
    public void aWordNotInTheIssueShowsNoResults() throws Exception {
        // "seven" is in no title, kind or issue name of the seeded data.
        NewsSearchPopupActivity popup = searchTheIssueFor("seven");

        TextView noResult = (TextView) popup.findViewById(R.id.view_search_setting_search_result_text);
        assertEquals(View.VISIBLE, noResult.getVisibility());
        // The literal string assumes the default English resources.
        assertEquals("No results", noResult.getText().toString());
    }

    /**
     * Returns the popup after one search for the word; the Library is set up first, before the
     * news engine is initialized.
     */
    private static NewsSearchPopupActivity searchTheIssueFor(String word) {
        Library.getInstance().init(RuntimeEnvironment.getApplication());
        DbNewsEngine news = DbNewsEngine.getInstance();
        news.initialize(RuntimeEnvironment.getApplication());
        NewsVO issue = new NewsVO();
        issue.setTitle("Harbour Daily");
        issue.setCopyright("Harbour Daily");
        issue.setCpCode("HD");
        issue.setIssueDate("20261201");
        issue.setDownDate("20261201");
        issue.setZipPath("/sdcard/harbour.zip");
        issue.setZipType("epub");
        // The issue is inserted before its articles, which point at it by news id.
        news.insertNews(issue);
        String[][] articles = {{"Harbour", "Whale seen from the pier"}, {"Weather", "Storm on the cape"},
                {"Sports", "Whale watchers win the regatta"}};
        for (String[] a : articles) {
            ArticleVO article = new ArticleVO();
            // News id 1 assumes this issue is the first row the engine inserts, and it matches the
            // ContentID of 1 in the intent below.
            article.setNewsId(1);
            article.setKind(a[0]);
            article.setArticleTitle(a[1]);
            news.insertArticle(article);
        }

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsSearchPopupActivity.class)
                .putExtra("ContentID", 1L);
        NewsSearchPopupActivity popup = Robolectric.buildActivity(NewsSearchPopupActivity.class, intent).setup().get();
        ((TextView) popup.findViewById(R.id.view_search_setting_edittext)).setText(word);
        // The search runs on the find click; typing alone does not start it.
        popup.findViewById(R.id.view_search_setting_find).performClick();
        return popup;
    }
}
