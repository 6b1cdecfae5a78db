/*
 * Checks the sub-category screen: the list it builds from the subCategoryTitleList extra and the
 * CategoryActivity intent it starts on a row click. The first test hosts CategorySubTitleFragment
 * in a plain Activity that carries the same extras, so nothing is fetched from a server. The
 * second recreates CategorySubTitleActivity and checks that the sort type and seller id still
 * reach the started intent. The third opens a category link through CategoryUriRequestActivity and
 * waits for it to finish after it has started the sub-category screen.
 */
package com.sec.readershub2.store.category.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.sec.readershub.host.server.StoreServer;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.category.engine.CategorySubTitleFragment;
import com.sec.readershub2.store.category.model.CategoryMenuListVO;
import com.sec.readershub2.store.category.view.CategorySubTitleListView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sub-category list: the screen lists the sub categories and opens the chosen one. */
@RunWith(RobolectricTestRunner.class)
public class CategorySubTitleActivityTest {

    /**
     * Builds one sub-category entry; only the id and name vary, while the language filter 1 and
     * product count 4 are the same for every entry.
     */
    private static CategoryMenuListVO.SubCategoryList sub(String id, String name) {
        CategoryMenuListVO.SubCategoryList s = new CategoryMenuListVO.SubCategoryList();
        s.categoryId = id;
        s.categoryName = name;
        s.categoryLangFilterYn = 1;
        s.categoryProductCnt = 4;
        return s;
    }

    @Test
    public void listsSubCategoriesAndOpensTheChosenOne() {
        ArrayList<CategoryMenuListVO.SubCategoryList> subs = new ArrayList<CategoryMenuListVO.SubCategoryList>();
        // The adapter shows only two of these four entries: row 0 opens id 11 and row 1 shows
        // Poems, so the entries with ids 10 and 01 get no row.
        subs.add(sub("10", "All"));
        subs.add(sub("01", "Bestsellers"));
        subs.add(sub("11", "Novels"));
        subs.add(sub("12", "Poems"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategorySubTitleActivity.class)
                .putExtra("categoryTitle", "e-Book").putExtra("sortType", "")
                .putExtra("subCategoryTitleList", subs);
        // hosted as CategorySubTitleActivity hosts it, without the activity's store-data request
        Activity activity = Robolectric.buildActivity(Activity.class, intent).setup().get();
        CategorySubTitleFragment fragment = new CategorySubTitleFragment("", null, null);
        // commitNow attaches the fragment synchronously, so its view and list exist on the next
        // line without idling the looper.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView list = fragment.view.ilvCategorySubTitle;
        assertEquals(2, list.getAdapter().getCount());
        // getView with no recycled view inflates a fresh CategorySubTitleListView, whose holder
        // carries the title text checked here.
        CategorySubTitleListView row = (CategorySubTitleListView) list.getAdapter().getView(1, null, list);
        assertEquals("Poems", row.holder.tvCategorySubtitle.getText().toString());

        CategorySubTitleListView first = (CategorySubTitleListView) list.getAdapter().getView(0, null, list);
        // Clicking position 0 opens Novels, id 11; the intent's sortType extra was empty, yet the
        // started intent carries bestselling.
        list.performItemClick(first, 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("11", started.getStringExtra("categoryId"));
        assertEquals("bestselling", started.getStringExtra("sortType"));
    }

    @Test
    public void recreatedScreenKeepsTheSortTypeAndSeller() throws Exception {
        StoreServer.point(RuntimeEnvironment.getApplication());
        ArrayList<CategoryMenuListVO.SubCategoryList> subs = new ArrayList<CategoryMenuListVO.SubCategoryList>();
        subs.add(sub("04", "All"));
        subs.add(sub("3001", "Daily"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategorySubTitleActivity.class)
                .putExtra("categoryTitle", "Newspapers").putExtra("sortType", "date").putExtra("sellerId", "seller1")
                .putExtra("subCategoryTitleList", subs);
        // recreate() destroys and rebuilds the activity as a configuration change does, so the
        // fragment is looked up again afterwards in the fl_common_fragment container.
        CategorySubTitleActivity activity = Robolectric.buildActivity(CategorySubTitleActivity.class, intent)
                .setup().recreate().get();
        CategorySubTitleFragment fragment = (CategorySubTitleFragment) activity.getFragmentManager()
                .findFragmentById(R.id.fl_common_fragment);
        ListView list = fragment.view.ilvCategorySubTitle;
        // Position 0 yields id 3001, the second entry, so here too the entry with id 04 is not the
        // first row.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The categoryId comes from the clicked row, while date and seller1 must survive the
        // recreation from the original intent.
        assertEquals("3001", started.getStringExtra("categoryId"));
        assertEquals("date", started.getStringExtra("sortType"));
        assertEquals("seller1", started.getStringExtra("sellerId"));
    }

    @Test
    public void categoryLinkOpensTheSubCategoriesWithTheCategorysSort() throws Exception {
        StoreServer.point(RuntimeEnvironment.getApplication());
        // A category link for id 04 goes through CategoryUriRequestActivity, which the test
        // expects to finish once it has started the sub-category screen.
        Intent link = new Intent(RuntimeEnvironment.getApplication(), CategoryUriRequestActivity.class)
                .setData(Uri.parse("rhstore://category/04"));
        CategoryUriRequestActivity activity = Robolectric.buildActivity(CategoryUriRequestActivity.class, link).setup().get();
        // Polls up to 600 times, 25 ms apart, about 15 seconds, until the activity finishes; if it
        // never finishes, the assertions below decide the outcome.
        for (int i = 0; i < 600 && !activity.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategorySubTitleActivity.class.getName(), started.getComponent().getClassName());
        // The link carries no sort type, so date has to come from what the store returns for
        // category 04.
        assertEquals("date", started.getStringExtra("sortType"));
    }
}
