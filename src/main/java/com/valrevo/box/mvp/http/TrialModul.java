/*
 * Sends the trial-task requests through TrialApi, one method per endpoint, each returning the
 * Observable that the API call yields. Every method takes SignInfoUtil's public parameter map,
 * adds its own int arguments as decimal strings, puts a "sign" computed from that map last, and
 * converts the map with HttpPostParameter.getFormDataMap before the API call. The API object comes
 * from RetrofitUtil once, in the private constructor, and all calls share it through the single
 * instance from getInstance.
 */
package com.valrevo.box.mvp.http;

import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.trial.TrialGameListBean;
import com.valrevo.box.bean.trial.TrialRankBean;
import com.valrevo.box.bean.trial.TrialRecordBean;
import com.valrevo.box.bean.trial.TrialTaskBean;
import com.valrevo.box.bean.trial.TrialTaskListBean;
import com.valrevo.box.http.utils.HttpPostParameter;
import com.valrevo.box.http.utils.RetrofitUtil;
import com.valrevo.box.http.utils.SignInfoUtil;
import com.valrevo.box.mvp.http.retrofit_api.TrialApi;

import io.reactivex.Observable;

import java.util.SortedMap;

/**
 * 带养号模块
 */

public class TrialModul {
    /**
     * Set once in the constructor and reused by every request method.
     */
    private TrialApi trialApi;

    private static TrialModul trialModul;

    /**
     * Private, so objects come only from getInstance and the module keeps a single API object.
     */
    private TrialModul() {
        trialApi = RetrofitUtil.getApi(TrialApi.class);
    }

    public static TrialModul getInstance() {
        // Created on first use; later calls return the same object.
        if (trialModul == null) {
            trialModul = new TrialModul();
        }
        return trialModul;
    }

    /**
     * 游戏列表
     * @return 游戏列表
     */
    public Observable<TrialGameListBean> getTrialGameList() {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        // The sign is computed from the map as it stands at this point; a field put after this
        // line would not be in the map when the sign was computed, so new fields belong above it.
        params.put("sign", SignInfoUtil.getSignStr(params));
        return trialApi.postTrialGameList(HttpPostParameter.getFormDataMap(params));
    }

    /**
     * 领取任务
     * @param id 游戏id
     * @return 结果
     */
    public Observable<BaseBean> getRecieveTask(int id) {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        params.put("id", String.valueOf(id));
        params.put("sign", SignInfoUtil.getSignStr(params));
        return trialApi.postRecieveTask(HttpPostParameter.getFormDataMap(params));
    }

    /**
     * 任务初始化
     *
     * @param id 任务id
     * @return 任务初始化信息
     */
    public Observable<TrialTaskBean> trialTaskInit(int id) {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        params.put("id", String.valueOf(id));
        params.put("sign", SignInfoUtil.getSignStr(params));
        return trialApi.postTrialTaskInit(HttpPostParameter.getFormDataMap(params));
    }

    /**
     * 获取任务列表
     * @param type 类型
     * @param id 游戏id
     * @return 任务列表
     */
    public Observable<TrialTaskListBean> getTrialTaskList(int type, int id) {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        // Ints go out as decimal strings without range checks, e.g. type 2 and id 15 become "2"
        // and "15", and an id of -3 is sent as "-3".
        params.put("type", String.valueOf(type));
        params.put("id", String.valueOf(id));
        params.put("sign", SignInfoUtil.getSignStr(params));
        return trialApi.postTrialTaskList(HttpPostParameter.getFormDataMap(params));
    }

    /**
     * 领取奖励
     * @param type 类型
     * @param id 游戏id
     * @param taskId 任务id
     * @return 结果
     */
    public Observable<BaseBean> recieveReward(int type, int id, int taskId) {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        // In a SortedMap the order of these put calls does not decide key order; the map's own
        // ordering does.
        params.put("type", String.valueOf(type));
        params.put("id", String.valueOf(id));
        params.put("taskId", String.valueOf(taskId));
        params.put("sign", SignInfoUtil.getSignStr(params));
        return trialApi.postRecieveReward(HttpPostParameter.getFormDataMap(params));
    }

    /**
     * 获取排行
     *
     * @param id 游戏id
     * @param taskId 任务id
     * @return 排行信息
     */
    public Observable<TrialRankBean> getTrialTaskRank(int id, int taskId) {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        params.put("id", String.valueOf(id));
        params.put("taskId", String.valueOf(taskId));
        params.put("sign", SignInfoUtil.getSignStr(params));
        return trialApi.postTrialTaskRank(HttpPostParameter.getFormDataMap(params));
    }

    /**
     * 获取养号日志
     *
     * @return 养号日志
     */
    public Observable<TrialRecordBean> getTrialRecord() {
        SortedMap<String, String> params = SignInfoUtil.getPublicParamMap();
        params.put("sign", SignInfoUtil.getSignStr(params));
        return trialApi.postTrialRecord(HttpPostParameter.getFormDataMap(params));
    }
}
