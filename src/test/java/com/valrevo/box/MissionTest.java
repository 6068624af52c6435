/*
 * Tests the mission centre, opened as player01 from the My tab: task rewards, daily check-in with
 * cumulative rewards, weekly activity rewards, and the points records page. rowText and clickRow
 * read and tap rows by position through each list's layout manager. Each claim is checked through
 * the toast or dialog it shows, then through the reloaded points total, weekly activity and button
 * labels. The last test opens a second mission centre over the first to claim one reward twice,
 * and uses failPath to make requests answer 500.
 */
package com.valrevo.box;

import static com.valrevo.box.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrevo.box.activity.ExperienceRecordsActivity;
import com.valrevo.box.activity.MainActivity;
import com.valrevo.box.activity.MissionCenterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import boxstub.BoxServer;
import boxstub.BoxTestRunner;

/**
 * The mission centre's task rewards, the daily check-in with its cumulative rewards, the
 * weekly activity rewards, and the points records; claims change the stand-in's state, so the screen reloads them.
 */
@RunWith(BoxTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MissionTest {

    @Before
    public void server() {
        // Resets before each test, and missionCentre then logs in, so each test starts from 350
        // points, 30 weekly activity and zero check-in days.
        Screens.fresh();
    }

    /** The mission centre from the My tab's 任务中心 entry, as player01. */
    private static Activity missionCentre() {
        Screens.logIn("token-player01");
        MainActivity main = Screens.main();
        // The entry sits on the My tab, so that tab is clicked before cl_points_task.
        Screens.click(main, R.id.nv_my);
        Screens.click(main, R.id.cl_points_task);
        Activity mission = Screens.next(main);
        assertEquals(MissionCenterActivity.class, mission.getClass());
        return mission;
    }


    /** The text of the view with this id in the row at this position of the list. */
    private static String rowText(Activity activity, int listId, int position, int id) {
        RecyclerView list = activity.findViewById(listId);
        // findViewByPosition returns only rows that are laid out, so the positions used here must
        // be on screen; otherwise it gives null and the call throws.
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(id)).getText().toString();
    }

    private static void clickRow(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // Taps the whole row, where these lists take their claim clicks, then idles so the request
        // and reload finish.
        list.getLayoutManager().findViewByPosition(position).performClick();
        Screens.idle();
    }

    @Test
    public void aFinishedTasksRewardIsClaimedOnce() {
        Activity mission = missionCentre();
        // The sub title keeps trailing spaces after each part, so the expected string has them
        // too.
        assertEquals("350", text(mission, R.id.tv_user_integral));
        assertEquals("下载并试玩一款游戏", rowText(mission, R.id.rv_task, 0, R.id.tv_title));
        assertEquals("20积分    20活跃度    ", rowText(mission, R.id.rv_task, 0, R.id.tv_sub_title));
        // Task 2 shows its progress after the label: 12 of 30 done.
        assertEquals("未完成12/30", rowText(mission, R.id.rv_task, 2, R.id.btn_get));
        assertEquals("已完成", rowText(mission, R.id.rv_extra_task, 0, R.id.btn_get));

        // clickText taps a view reading 已完成; the checks below show that row 0 of rv_task was the
        // one claimed.
        Screens.clickText(mission, "已完成");

        assertEquals("领取成功", Screens.toast());
        assertEquals("已领取", rowText(mission, R.id.rv_task, 0, R.id.btn_get));
        // Points go 350 + 20 = 370 and weekly activity 30 + 20 = 50, the two amounts in that
        // task's sub title.
        assertEquals("370", text(mission, R.id.tv_user_integral));
        assertEquals("周活跃度：50", text(mission, R.id.tv_active_num));
    }

    @Test
    public void checkInOnceADayThenClaimTheCumulativeReward() {
        Activity mission = missionCentre();
        // Cumulative reward row 0 needs one day, so at zero days it reads 未达成.
        assertEquals("已签到0天啦!", text(mission, R.id.tv_days_count));
        assertEquals("未达成", rowText(mission, R.id.rv_signin_reward, 0, R.id.btn_get));

        // Checking in shows a dialog with the success text and the month's count; after iv_gon_in
        // closes it, the screen shows one day and 360 points, so a check-in gives 10.
        Screens.click(mission, R.id.iv_signin);

        assertNotNull(Screens.findText(mission.getWindow().getDecorView(), "签到成功"));
        assertNotNull(Screens.findText(mission.getWindow().getDecorView(), "本月已累计签到1天啦！"));
        Screens.click(mission, R.id.iv_gon_in);
        assertEquals("已签到1天啦!", text(mission, R.id.tv_days_count));
        assertEquals("360", text(mission, R.id.tv_user_integral));
        // Signed today: the check-in button sends nothing more.
        Screens.click(mission, R.id.iv_signin);
        assertNull(Screens.findText(mission.getWindow().getDecorView(), "签到成功"));

        // With one day reached, the first cumulative reward can be claimed; its dialog names the
        // one-day goal and 5 points, giving 360 + 5 = 365.
        assertEquals("可领取", rowText(mission, R.id.rv_signin_reward, 0, R.id.btn_get));
        clickRow(mission, R.id.rv_signin_reward, 0);

        assertNotNull(Screens.findText(mission.getWindow().getDecorView(), "累计签到1天"));
        assertNotNull(Screens.findText(mission.getWindow().getDecorView(), "恭喜您获得5积分"));
        assertEquals("已领取", rowText(mission, R.id.rv_signin_reward, 0, R.id.btn_get));
        assertEquals("365", text(mission, R.id.tv_user_integral));
    }

    @Test
    public void aReachedWeeklyActivityRewardIsClaimed() {
        Activity mission = missionCentre();
        // Weekly activity starts at 30, which is enough for row 0 but not for row 1's 40.
        assertEquals("周活跃度：30", text(mission, R.id.tv_active_num));

        // Claiming row 0 shows a dialog with 10 points; after iv_close dismisses it, the total is
        // 350 + 10 = 360.
        clickRow(mission, R.id.rv_active, 0);

        assertNotNull(Screens.findText(mission.getWindow().getDecorView(), "获得10积分"));
        Screens.click(mission, R.id.iv_close);
        assertNull(Screens.findText(mission.getWindow().getDecorView(), "获得10积分"));
        assertEquals("360", text(mission, R.id.tv_user_integral));
        assertEquals("20", rowText(mission, R.id.rv_active, 0, R.id.tv_num));
        // Not reached yet (40): a tap sends nothing.
        clickRow(mission, R.id.rv_active, 1);
        assertNull(Screens.findText(mission.getWindow().getDecorView(), "获得20积分"));
    }

    @Test
    public void pointsRecordsListEarningsAndSpending() {
        Activity mission = missionCentre();
        // tv_point_record starts ExperienceRecordsActivity.
        Screens.click(mission, R.id.tv_point_record);
        Activity records = Screens.next(mission);
        assertEquals(ExperienceRecordsActivity.class, records.getClass());

        assertEquals("积分记录", text(records, R.id.tv_title));
        assertEquals("兑换商品：5元代金券", rowText(records, R.id.rv, 0, R.id.tv_name));
        // Spending is shown with a minus sign and earnings with a plus, as rows 0 and 3 show.
        assertEquals("-100", rowText(records, R.id.rv, 0, R.id.tv_number));
        assertEquals("+430", rowText(records, R.id.rv, 3, R.id.tv_number));
    }

    @Test
    public void refusedAndFailedClaimsChangeNothing() {
        Activity mission = missionCentre();
        // A second mission centre loaded now still offers the weekly reward after the first screen
        // claims it, so its tap reaches the server.
        Activity stale = Screens.open(MissionCenterActivity.class, new Intent(mission, MissionCenterActivity.class));

        // A reward already claimed elsewhere is refused by the server with its message.
        clickRow(mission, R.id.rv_active, 0);
        clickRow(stale, R.id.rv_active, 0);
        assertEquals("奖励已领取", Screens.toast());

        // With the task claim path failing, the server's message is toasted and the row keeps 已完成;
        // a check-in tap afterwards also leaves the count at zero days.
        BoxServer.failPath("/activity/develop/finish", 500, "服务器繁忙");
        Screens.clickText(mission, "已完成");
        assertEquals("服务器繁忙", Screens.toast());
        assertEquals("已完成", rowText(mission, R.id.rv_task, 0, R.id.btn_get));
        Screens.click(mission, R.id.iv_signin);
        assertEquals("已签到0天啦!", text(mission, R.id.tv_days_count));

        // Without the overview there is nothing to check in to.
        BoxServer.failPath("/activity/develop/init", 500, "服务器维护中");
        // This screen's overview load fails, and the toast read after the tap carries that
        // failure's message.
        Activity failed = Screens.open(MissionCenterActivity.class, new Intent(mission, MissionCenterActivity.class));
        Screens.click(failed, R.id.iv_signin);
        assertEquals("服务器维护中", Screens.toast());
    }
}
