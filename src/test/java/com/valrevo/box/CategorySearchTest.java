/*
 * Robolectric tests drive the category tab and the game search screen through their real
 * activities and read the results from views and adapters. Each test starts from Screens.fresh()
 * and an emptied search history. The first test selects a category and checks the game list and
 * the game details it opens. The second runs a search, then reopens the screen to check that the
 * search was recorded and that it can be cleared. Screens.idle() runs after each action that loads
 * or navigates, and before the assertions that read its result.
 */
package com.valrevo.box;

import static com.valrevo.box.HomeTest.row;
import static com.valrevo.box.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valrevo.box.activity.GameDetailsActivity;
import com.valrevo.box.activity.GameSearchActivity;
import com.valrevo.box.activity.MainActivity;
import com.valrevo.box.mvp.presenter.GameSearchPresenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import boxstub.BoxTestRunner;

/** The category tab's games by category, and the game search with its local history. */
@RunWith(BoxTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CategorySearchTest {

    @Before
    public void server() {
        Screens.fresh();
        // The search test asserts that the history panel starts hidden, so any record left by an
        // earlier run has to be deleted first.
        new GameSearchPresenter().deleteRecord();
    }

    /** The rows of a list's data (a load-more footer is not one). */
    static int count(RecyclerView list) {
        // It counts the adapter's data rather than getItemCount(), which would include footer
        // rows. The cast throws ClassCastException if the list's adapter is not a
        // BaseQuickAdapter.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    @Test
    public void categoryTabListsAllGamesThenAChosenCategorysGames() {
        MainActivity main = Screens.main();
        // Selecting the bottom navigation item switches tabs just as a tap would, so the category
        // lists are built by the app itself.
        main.btnnv_bottom.setSelectedItemId(R.id.nv_category);
        Screens.idle();

        RecyclerView categories = main.findViewById(R.id.classify_mainlist);
        RecyclerView games = main.findViewById(R.id.classify_morelist);
        // The category list has seven rows. The first row is the all-games entry, which is
        // selected on arrival and lists nine games.
        assertEquals(7, categories.getAdapter().getItemCount());
        assertEquals("全部游戏", text(main.getWindow().getDecorView(), R.id.tv_category_name));
        assertEquals(9, count(games));

        // The row at index 2 (the third category) narrows the game list to two entries, with 星海征途
        // first.
        row(categories, 2).performClick();
        Screens.idle();
        assertEquals("策略游戏", text(main.getWindow().getDecorView(), R.id.tv_category_name));
        assertEquals(2, count(games));
        assertEquals("星海征途", text(row(games, 0), R.id.tv_recom_game_name));
        row(games, 1).performClick();
        Screens.idle();
        // The activity that main started is expected to be the details of the second game in the
        // filtered list.
        Activity details = Screens.next(main);
        assertEquals(GameDetailsActivity.class, details.getClass());
        assertEquals("三国霸业", text(details.getWindow().getDecorView(), R.id.tv_game_name));
    }

    @Test
    public void searchFindsGamesAndKeepsAndClearsItsHistory() {
        MainActivity main = Screens.main();
        Screens.click(main, R.id.ll_search);
        Activity search = Screens.next(main);
        assertEquals(GameSearchActivity.class, search.getClass());
        assertEquals(View.GONE, search.findViewById(R.id.cl_search_record).getVisibility());

        // With the keyword field empty, the search only toasts a prompt, and no result list or
        // history entry is produced.
        Screens.click(search, R.id.tv_search);
        assertEquals("请输入需要搜索游戏的关键字", Screens.toast());

        ((EditText) search.findViewById(R.id.et_search_game)).setText("江湖");
        Screens.click(search, R.id.tv_search);
        RecyclerView result = search.findViewById(R.id.rv_search_result);
        assertEquals(View.VISIBLE, result.getVisibility());
        assertEquals(1, count(result));
        assertEquals("剑影江湖", text(row(result, 0), R.id.tv_recom_game_name));

        // A second search screen, opened with no intent, shows the history panel holding the one
        // keyword searched above, so the record outlives the first activity.
        Activity again = Screens.open(GameSearchActivity.class, null);
        assertEquals(View.VISIBLE, again.findViewById(R.id.cl_search_record).getVisibility());
        assertEquals(1, ((RecyclerView) again.findViewById(R.id.rv_search_record)).getAdapter().getItemCount());
        Screens.click(again, R.id.tv_delete_record);
        assertEquals(View.GONE, again.findViewById(R.id.cl_search_record).getVisibility());
        // A new presenter also reads an empty history, so the delete button clears the stored
        // records and not only the list on screen.
        assertTrue(new GameSearchPresenter().getRecord().isEmpty());
    }
}
