/*
 * Builds signed form requests for game data and returns the observables from GameInfoApi. The
 * requests cover home recommendations, the more-games list, categories, keyword-searched paged
 * game lists and game details. Each method adds its fields to the public parameter map, signs that
 * map, adds the sign and posts it as form data. One lazily created instance holds the API proxy.
 */
package com.valrevo.box.mvp.http;

import com.valrevo.box.bean.ClassifyBean;
import com.valrevo.box.bean.GameInfoBean;
import com.valrevo.box.bean.GameListBean;
import com.valrevo.box.bean.IndexGameBean;
import com.valrevo.box.http.utils.HttpPostParameter;
import com.valrevo.box.http.utils.RetrofitUtil;
import com.valrevo.box.http.utils.SignInfoUtil;
import com.valrevo.box.mvp.http.retrofit_api.GameInfoApi;

import io.reactivex.Observable;

import java.util.SortedMap;

/**
 * 游戏相关请求接口
 */
public class GameInfoModul {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static GameInfoModul gameInfoModul;

    private GameInfoApi gameInfoApi;

    private GameInfoModul(){
        gameInfoApi = RetrofitUtil.getApi(GameInfoApi.class);
    }

    public static GameInfoModul getInstance(){
        if(gameInfoModul == null){
            gameInfoModul = new GameInfoModul();
        }
        return gameInfoModul;
    }

    /**
     * 获取首页游戏推荐
     */
    public Observable<IndexGameBean> getIndexGames(){
        SortedMap<String, String> map = SignInfoUtil.getPublicParamMap();
        // No extra fields, so the signature covers only the public parameters.
        String sign = SignInfoUtil.getSignStr(map);
        map.put("sign",sign);
        return gameInfoApi.postIndexGames(HttpPostParameter.getFormDataMap(map));
    }

    /**
     * 获取首页【更多游戏】列表
     */
    public Observable<GameListBean> getMoreGame(int type, int limit) {
        SortedMap<String, String> map = SignInfoUtil.getPublicParamMap();
        map.put("type", String.valueOf(type));
        // type and limit are both sent as decimal strings, e.g. type 3 and limit 20 become "3" and
        // "20".
        map.put("limit", String.valueOf(limit));
        String sign = SignInfoUtil.getSignStr(map);
        map.put("sign",sign);
        return gameInfoApi.postMoreGameList(HttpPostParameter.getFormDataMap(map));
    }

    /**
     * 获取游戏分类列表
     */
    public Observable<ClassifyBean> postGameClassify(int type){
        SortedMap<String, String> map = SignInfoUtil.getPublicParamMap();
        // type goes in before signing so it is covered by the sign.
        map.put("type",String.valueOf(type));
        String sign = SignInfoUtil.getSignStr(map);
        map.put("sign",sign);
        return gameInfoApi.postGameClassify(HttpPostParameter.getFormDataMap(map));
    }

    /**
     * 获取游戏列表
     */
    public Observable<GameListBean> postGameList(String keyword, int page) {
        String mKeyword;
        // The label "全部游戏" (all games) becomes an empty search value, while any other keyword is
        // sent unchanged. equals is called on keyword, so a null keyword throws.
        if(keyword.equals("全部游戏")){
            mKeyword = "";
        }else {
            mKeyword = keyword;
        }

        SortedMap<String, String> map = SignInfoUtil.getPublicParamMap();
        map.put("searchValue",mKeyword);
        map.put("page",String.valueOf(page));
        // Page size is fixed at 50; only the page number comes from the caller.
        map.put("pageSize","50");
        String sign = SignInfoUtil.getSignStr(map);
        map.put("sign",sign);
        return gameInfoApi.postGameList(HttpPostParameter.getFormDataMap(map));
    }

    /**
     * 获取游戏详情
     */
    public Observable<GameInfoBean> postGameInfo(String gameId){
        SortedMap<String, String> map = SignInfoUtil.getPublicParamMap();
        // gameId is sent as the caller's string under "gameId", covered by the sign.
        map.put("gameId",gameId);
        String sign = SignInfoUtil.getSignStr(map);
        map.put("sign",sign);
        return gameInfoApi.postGameInfo(HttpPostParameter.getFormDataMap(map));
    }



}
