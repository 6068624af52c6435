/*
 * Tests the trial games against BoxServer. Covered are the home page's trial block and the "更多"
 * list, claiming a task from either or from the details, the level, recharge and ranking reward
 * tabs, the rank list, the trial records, the rules, the logged-out block and refusals of second
 * claims. Most tests log player01 in through trialList and open screens by clicking, using
 * Screens.next for the started activity. Helpers reach a tab's list through ViewPager2's fragment
 * tag and a row through its adapter position.
 */
package com.valrevo.box;

import static com.valrevo.box.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.valrevo.box.activity.ExplainActivity2;
import com.valrevo.box.activity.GameDetailsActivity;
import com.valrevo.box.activity.LoginActivity;
import com.valrevo.box.activity.MainActivity;
import com.valrevo.box.activity.TrialActivity;
import com.valrevo.box.activity.TrialDetailsActivity;
import com.valrevo.box.activity.TrialRankActivity;
import com.valrevo.box.activity.TrialRecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import boxstub.BoxServer;
import boxstub.BoxTestRunner;

/**
 * Trial games from the home page's trial block, claiming a task (list, home block, details),
 * a task's reward tabs and rank list, the trial records and the trial rules, against the box server stand-in.
 * Seed trials: 1 剑影江湖 and 2 三国霸业 open, 3 星海征途 no places left, 4 魔域传说 claimed by player01
 * (level 45, recharge 128, the 30-level reward received), 5 仙途问道 over.
 */
@RunWith(BoxTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TrialTest {

    @Before
    public void server() {
        // Only the reset happens here; tests log in themselves so the logged-out test can run as
        // it is.
        Screens.fresh();
    }

    @Test
    public void homeMoreOpensTheTrialGamesWithTheirStates() {
        TrialActivity trial = trialList();

        RecyclerView rv = trial.findViewById(R.id.rv);
        // Four rows, trials 1 to 4 in seed order: the open 剑影 offers the claim, 星海 has no places
        // left and 魔域 is already claimed by player01.
        assertEquals(4, rv.getAdapter().getItemCount());
        assertEquals("剑影江湖", text(row(rv, 0), R.id.tv_game_name));
        assertEquals("领取任务", text(row(rv, 0), R.id.tv_get));
        assertEquals("已领完", text(row(rv, 2), R.id.tv_get));
        assertEquals("进行中", text(row(rv, 3), R.id.tv_get));
    }

    @Test
    public void aTaskClaimedOnTheHomeBlockOrTheListShowsClaimedInBoth() {
        Screens.logIn("token-player01");
        MainActivity main = Screens.main();
        RecyclerView block = main.findViewById(R.id.rv_trial);
        // Claiming on the home block changes its row to in progress without leaving the page.
        row(block, 0).findViewById(R.id.tv_get).performClick();
        Screens.idle();
        assertEquals("任务领取成功", Screens.toast());
        assertEquals("进行中", text(row(block, 0), R.id.tv_get));

        TrialActivity trial = (TrialActivity) next(main, R.id.tv_trial_more);
        RecyclerView rv = trial.findViewById(R.id.rv);
        assertEquals("进行中", text(row(rv, 0), R.id.tv_get));
        row(rv, 1).findViewById(R.id.tv_get).performClick();
        Screens.idle();
        assertEquals("进行中", text(row(rv, 1), R.id.tv_get));
        // The claim made in the list shows in the home block too, which is checked without
        // reopening it.
        assertEquals("进行中", text(row(block, 1), R.id.tv_get));
    }

    @Test
    public void detailsClaimTheTaskThenGoToTheGame() {
        TrialDetailsActivity details = details(trialList(), 0);
        assertEquals("剑影江湖", text(details.getWindow().getDecorView(), R.id.tv_game_name));
        assertEquals("领取任务", text(details.getWindow().getDecorView(), R.id.btn_bottom));

        // The bottom button first claims the task, then reads "前往试玩" and opens the game's details.
        Screens.click(details, R.id.btn_bottom);
        assertEquals("任务领取成功", Screens.toast());
        assertEquals("前往试玩", text(details.getWindow().getDecorView(), R.id.btn_bottom));
        Screens.click(details, R.id.btn_bottom);
        Intent play = shadowOf(details).getNextStartedActivity();
        assertEquals(GameDetailsActivity.class.getName(), play.getComponent().getClassName());
        // gameAlias is the trial's game, "1" for 剑影江湖.
        assertEquals("1", play.getStringExtra("gameAlias"));
    }

    @Test
    public void levelAndRechargeRewardsCanBeReceived() {
        // Row 3 is 魔域, which player01 has claimed at level 45 with a recharge of 128.
        TrialDetailsActivity details = details(trialList(), 3);
        assertEquals("45", text(details.getWindow().getDecorView(), R.id.tv_level));

        RecyclerView levels = tab(details, 0);
        // Row 0 is the 30-level reward, already received; row 1 is reachable and can be received;
        // row 2 is above level 45.
        assertEquals("已领取", text(row(levels, 0), R.id.btn_get));
        assertEquals("未达标", text(row(levels, 2), R.id.btn_get));
        View get = row(levels, 1).findViewById(R.id.btn_get);
        assertTrue(get.isEnabled());
        get.performClick();
        Screens.idle();
        assertEquals("领取成功", Screens.toast());
        assertEquals("已领取", text(row(levels, 1), R.id.btn_get));
        // After receiving, the button reads "已领取" and is disabled.
        assertFalse(row(levels, 1).findViewById(R.id.btn_get).isEnabled());

        RecyclerView recharge = tab(details, 1);
        assertEquals("累计充值满100元", text(row(recharge, 1), R.id.tv_condition));
        // A recharge of 128 reaches the 100 condition of row 1, while row 2 is not reached.
        assertEquals("领取", text(row(recharge, 1), R.id.btn_get));
        assertEquals("未达标", text(row(recharge, 2), R.id.btn_get));
    }

    @Test
    public void rankingRewardsOpenTheRankList() {
        TrialDetailsActivity details = details(trialList(), 3);
        RecyclerView ranking = tab(details, 2);
        assertEquals("冲级排行", text(row(ranking, 0), R.id.tv_title));
        RecyclerView rewards = row(ranking, 0).findViewById(R.id.rv_common);
        // The ranking block lists three rewards in its own nested list.
        assertEquals(3, rewards.getAdapter().getItemCount());

        row(ranking, 0).findViewById(R.id.tv_rank).performClick();
        TrialRankActivity rank = (TrialRankActivity) Screens.next(details);
        RecyclerView rv = rank.findViewById(R.id.rv_common);
        assertEquals(4, rv.getAdapter().getItemCount());
        // The rank list has four rows in rank order, with uid 10087 first and 10001 third.
        assertEquals("10087", text(row(rv, 0), R.id.tv_uid));
        assertEquals("10001", text(row(rv, 2), R.id.tv_uid));
    }

    @Test
    public void recordsOpenAnOngoingTrialAndRefuseAnEndedOne() {
        TrialRecordActivity records = (TrialRecordActivity) next(trialList(), R.id.tv_record);
        RecyclerView rv = records.findViewById(R.id.rv_common);
        // The records hold player01's two trials, the ongoing 魔域 and the ended 仙途.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("进行中", text(row(rv, 0), R.id.tv_state));
        assertEquals("已结束", text(row(rv, 1), R.id.tv_state));

        // An ended trial only toasts and starts nothing; an ongoing one opens its details with
        // flag 4.
        row(rv, 1).performClick();
        assertEquals("该游戏的试玩活动已结束", Screens.toast());
        assertNull(shadowOf(records).getNextStartedActivity());
        row(rv, 0).performClick();
        Intent intent = shadowOf(records).getNextStartedActivity();
        assertEquals(TrialDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(4, intent.getIntExtra("jump_page_flag", 0));
    }

    @Test
    public void rulesShowTheCourseAndTheNotes() {
        TrialActivity trial = trialList();
        Screens.click(trial, R.id.tv_text);
        // resolveActivity confirms the intent names an activity the package manager can find
        // before it is opened.
        assertNotNull(shadowOf(trial).peekNextStartedActivity().resolveActivity(trial.getPackageManager()));
        ExplainActivity2 rules = (ExplainActivity2) Screens.next(trial);
        View screen = rules.getWindow().getDecorView();
        assertEquals("试玩规则", text(screen, R.id.tv_title));
        assertTrue(text(screen, R.id.tv_des_content_01).contains("在试玩列表中领取试玩任务"));
        // The second section of the rules is shown and holds the reward notes.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cl_view_02).getVisibility());
        assertTrue(text(screen, R.id.tv_des_content_02).contains("每项奖励只能领取一次"));
    }

    @Test
    public void theHomeTrialBlockAsksALoggedOutUserToLogIn() {
        MainActivity main = Screens.main();
        RecyclerView block = main.findViewById(R.id.rv_trial);
        // Logged out, the block still offers the claim.
        assertEquals("领取任务", text(row(block, 0), R.id.tv_get));

        // The more link, a row and its claim button each toast "请先登录" and start the login screen
        // instead of acting.
        for (View view : new View[]{main.findViewById(R.id.tv_trial_more), row(block, 0),
                row(block, 0).findViewById(R.id.tv_get)}) {
            view.performClick();
            Screens.idle();
            assertEquals("请先登录", Screens.toast());
            assertEquals(LoginActivity.class.getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // Nothing was claimed while logged out.
        assertEquals("领取任务", text(row(block, 0), R.id.tv_get));
    }

    @Test
    public void fullTasksAndSecondClaimsOfATaskOrARewardAreRefused() {
        TrialActivity trial = trialList();
        RecyclerView rv = trial.findViewById(R.id.rv);
        TrialDetailsActivity full = details(trial, 2);
        assertEquals("已领完", text(full.getWindow().getDecorView(), R.id.btn_bottom));
        // A full trial's details show "已领完" with the button disabled.
        assertFalse(full.findViewById(R.id.btn_bottom).isEnabled());

        // Claimed on the details screen, the list behind it still offers the claim: the server refuses it.
        Screens.click(details(trial, 0), R.id.btn_bottom);
        // The list row was loaded before the claim and is not refreshed by it.
        assertEquals("领取任务", text(row(rv, 0), R.id.tv_get));
        row(rv, 0).findViewById(R.id.tv_get).performClick();
        Screens.idle();
        assertEquals("您已领取过该试玩任务", Screens.toast());

        // A reward received on one details screen is refused on another opened before.
        RecyclerView first = tab(details(trial, 3), 0);
        // Both details screens load the reward list before either receives, so both show row 1 as
        // receivable.
        RecyclerView second = tab(details(trial, 3), 0);
        row(first, 1).findViewById(R.id.btn_get).performClick();
        Screens.idle();
        assertEquals("领取成功", Screens.toast());
        row(second, 1).findViewById(R.id.btn_get).performClick();
        Screens.idle();
        assertEquals("该奖励已领取", Screens.toast());
    }

    @Test
    public void serverErrorsLeaveTheListsEmpty() {
        Screens.logIn("token-player01");
        MainActivity main = Screens.main();
        // The list path then answers 500 with this message; the screen toasts the message and
        // shows no rows.
        BoxServer.failPath("/activity/tryPlay/list", 500, "活动维护中");
        TrialActivity trial = (TrialActivity) next(main, R.id.tv_trial_more);
        assertEquals("活动维护中", Screens.toast());
        assertEquals(0, ((RecyclerView) trial.findViewById(R.id.rv)).getAdapter().getItemCount());

        BoxServer.failPath("/activity/tryPlay/log", 500, "记录维护中");
        TrialRecordActivity records = (TrialRecordActivity) next(trial, R.id.tv_record);
        assertEquals("记录维护中", Screens.toast());
        // On the records path failing, the empty notice "暂无数据" is shown.
        assertTrue(Screens.findText(records.getWindow().getDecorView(), "暂无数据").isShown());
    }

    /** Logs player01 in and opens the trial games from the home page's "更多". */
    private static TrialActivity trialList() {
        Screens.logIn("token-player01");
        // "更多" on the home page is tv_trial_more.
        return (TrialActivity) next(Screens.main(), R.id.tv_trial_more);
    }

    /** Opens the details of a row of the trial list. */
    private static TrialDetailsActivity details(TrialActivity trial, int position) {
        // The row must be laid out for findViewHolderForAdapterPosition to find it.
        row(trial.findViewById(R.id.rv), position).performClick();
        return (TrialDetailsActivity) Screens.next(trial);
    }

    /** Selects a reward tab of the details and returns its list. */
    private static RecyclerView tab(TrialDetailsActivity details, int position) {
        ((ViewPager2) details.findViewById(R.id.vp)).setCurrentItem(position, false);
        Screens.idle();
        // ViewPager2's FragmentStateAdapter tags each page's fragment "f" plus its item id, by
        // default the position; setCurrentItem without smooth scroll and idle make sure the page
        // exists.
        Fragment page = details.getSupportFragmentManager().findFragmentByTag("f" + position);
        return page.getView().findViewById(R.id.rv);
    }

    private static Activity next(Activity from, int id) {
        // Clicks the view with this id and returns the activity that click started.
        Screens.click(from, id);
        return Screens.next(from);
    }

    private static View row(RecyclerView rv, int position) {
        // The holder is null for a position not laid out, so this throws for rows off screen.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

}
