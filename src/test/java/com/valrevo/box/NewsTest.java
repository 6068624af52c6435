/*
 * Drives the news screens under Robolectric against BoxServer, which is reset before each test,
 * with player01 logged in from a seed token. Each test opens its screens through Screens, which
 * waits for the IO replies. It then checks list sizes, row texts, the unread count, toasts and the
 * intents that were started. Changes made on one NewsActivity are checked on a second instance
 * opened later in the same test, so the read and deleted state must outlive the screen that made
 * it.
 */
package com.valrevo.box;

import static com.valrevo.box.HomeTest.row;
import static com.valrevo.box.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valrevo.box.activity.ActivitiesActivity;
import com.valrevo.box.activity.GameDetailsActivity;
import com.valrevo.box.activity.MainActivity;
import com.valrevo.box.activity.NewsActivity;
import com.valrevo.box.activity.TradeAccountDetailsActivity;
import com.valrevo.box.activity.WebviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import boxstub.BoxTestRunner;

/** A game's activity articles, and the message centre (read, jump, mark all read, delete). */
@RunWith(BoxTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewsTest {

    /**
     * fresh() clears the stored login, so it has to run before logIn, or the logged-in player
     * would be wiped again.
     */
    @Before
    public void server() {
        Screens.fresh();
        Screens.logIn("token-player01");
    }

    /**
     * Each call builds a new MainActivity and a new NewsActivity, so what the result shows has to
     * come back from outside the earlier instance.
     */
    private static NewsActivity news() {
        MainActivity main = Screens.main();
        Screens.click(main, R.id.img_news);
        return (NewsActivity) Screens.next(main);
    }

    @Test
    public void activityArticlesOpenTheirPage() {
        GameDetailsActivity details = GameDetailsTest.details(1);
        Screens.click(details, R.id.cl_game_activities);
        Activity articles = Screens.next(details);
        assertEquals(ActivitiesActivity.class, articles.getClass());
        RecyclerView list = articles.findViewById(R.id.rv_common);
        // The seed data gives this game three articles; row 1 is the second of them.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("门派争霸赛报名中", text(row(list, 1), R.id.tv_discount_name));

        // A plain performClick does not wait the way Screens.click does, so idle() has to follow
        // before the started intent is read.
        row(list, 1).performClick();
        Screens.idle();
        // getNextStartedActivity consumes the intent; the web page is never opened, and only its
        // extras are checked.
        Intent page = shadowOf(articles).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("门派争霸赛报名中", page.getStringExtra("page_title"));
        assertEquals("<h3>门派争霸赛</h3><p>每周六晚八点开战，胜者门派全员得奖励。</p>", page.getStringExtra("jump_page_string_data"));
    }

    @Test
    public void messagesReadAndJumpByType() {
        NewsActivity news = news();
        RecyclerView list = news.findViewById(R.id.rv_news);
        // Five seed messages, three of them unread, as the header count shows.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("3", text(news.getWindow().getDecorView(), R.id.tv_new_news));

        // Type 3, a game: read, and its details open on that game.
        row(list, 1).performClick();
        Screens.idle();
        // Reading a message hides its new-dot and lowers the count from 3 to 2.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.v_is_new).getVisibility());
        assertEquals("2", text(news.getWindow().getDecorView(), R.id.tv_new_news));
        Activity game = Screens.next(news);
        assertEquals("剑影江湖", text(game.getWindow().getDecorView(), R.id.tv_game_name));

        // Type 1, a listed account of the trade area: its details get the trade id.
        row(list, 2).performClick();
        // Screens.next at the type 3 step consumed that intent, so the next started intent here is
        // the trade one.
        Activity trade = Screens.next(news);
        assertEquals(TradeAccountDetailsActivity.class, trade.getClass());
        assertNotNull(Screens.findText(trade.getWindow().getDecorView(), "魔域传说转生号 宠物成群"));

        // Type 2, an article: its page with the article's HTML.
        row(list, 3).performClick();
        Screens.idle();
        Intent page = shadowOf(news).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        // This intent is taken without opening the page, so the count below is read from a new
        // screen made by news().
        assertEquals("剑影江湖周年庆开启", page.getStringExtra("page_title"));

        // A read message stays read on the next visit.
        assertEquals("1", text(news().getWindow().getDecorView(), R.id.tv_new_news));
    }

    @Test
    public void markAllReadAndDeleteSeveral() {
        NewsActivity news = news();
        // After mark-all-read, ll_news is gone, since no unread count is left to show.
        Screens.click(news, R.id.img_clean);
        assertEquals(View.GONE, news.findViewById(R.id.ll_news).getVisibility());

        Screens.click(news, R.id.tv_text);
        assertEquals(View.VISIBLE, news.findViewById(R.id.cl_checked).getVisibility());
        // Confirming the delete with no row ticked only shows a toast, and the list stays at five.
        Screens.click(news, R.id.tv_confirm);
        assertEquals("请选择需要删除的单元项", Screens.toast());

        RecyclerView list = news.findViewById(R.id.rv_news);
        row(list, 0).findViewById(R.id.check_box_delete_news).performClick();
        // Rows 0 and 4 are the first and last of the five, so 5 - 2 = 3 remain, and the former
        // second message moves to the top.
        row(list, 4).findViewById(R.id.check_box_delete_news).performClick();
        Screens.click(news, R.id.tv_confirm);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("游戏更新", text(row(list, 0), R.id.tv_new_title));

        // Deleted stays deleted, read stays read.
        NewsActivity again = news();
        // A second screen still lists 3 messages and hides ll_news, so the deletion and the
        // mark-all-read both outlived the first instance.
        assertEquals(3, ((RecyclerView) again.findViewById(R.id.rv_news)).getAdapter().getItemCount());
        assertEquals(View.GONE, again.findViewById(R.id.ll_news).getVisibility());
    }
}
