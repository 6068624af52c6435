/*
 * Receives the mission center's data: the initial DevelopInitBean with its sign-in and active
 * reward lists, the signed dates as integers, the task and extra task lists, and the results of
 * claiming sign-in, active and task rewards.
 */
package com.valrevo.box.mvp.view;

import com.valrevo.box.bean.DevelopFinishBean;
import com.valrevo.box.bean.DevelopInitBean;
import com.valrevo.box.bean.DevelopTaskListBean;
import com.valrevo.box.mvp.base.BaseView;

import java.util.List;

public interface MissionCenterView extends BaseView {

    void setMissionData(DevelopInitBean data);

    void setSignDate(List<Integer> signList);

    void receiveSignInRewardResult(DevelopFinishBean result);

    void setSignInReward(List<DevelopInitBean.SignInRewardListInfo> signInRewardList);

    void setActiveReward(List<DevelopInitBean.ActiveRewardListInfo> activeRewardList);

    void setTaskList(List<DevelopTaskListBean.TaskListInfo> taskList);

    void setExtraTaskList(List<DevelopTaskListBean.TaskListInfo> extraTaskButtonList);

    void receiveActiveRewardResult(DevelopFinishBean result);

    /**
     * Carries taskID alongside the result, identifying which task's reward was claimed.
     */
    void receiveTaskRewardResult(DevelopFinishBean result, int taskID);
}
