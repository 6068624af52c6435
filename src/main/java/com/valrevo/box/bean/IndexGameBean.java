/*
 * Gathers the home screen's sections under one DataBean: navigation entries, slide banners, a hot
 * section, grouped game lists and a try-play section. Each section is a small holder of an icon
 * plus a list. Games in slide, hot and every group share GameListInfo as their element type, so
 * they all carry the same fields.
 */
package com.valrevo.box.bean;

import com.valrevo.box.bean.home.HomeMenuInfo;
import com.valrevo.box.bean.trial.TrialGameListBean;

import java.util.List;

public class IndexGameBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * This is the nested IndexGameBean.GameListBean, not the package-level GameListBean,
         * because the nested name shadows it inside this class.
         */
        private List<GameListBean> gameList;
        private HotBean hot;
        private List<HomeMenuInfo> navList;
        private List<GameListInfo> slide;
        private TryPlayListBean tryPlayList;

        public List<GameListBean> getGameList() {
            return gameList;
        }

        public HotBean getHot() {
            return hot;
        }

        public List<HomeMenuInfo> getNavList() {
            return navList;
        }

        public List<GameListInfo> getSlide() {
            return slide;
        }

        public TryPlayListBean getTryPlayList() {
            return tryPlayList;
        }
    }

    /**
     * One titled group of games: id and name identify the group, and list holds its games.
     */
    public static class GameListBean {
        private String icon;
        private int id;
        private List<GameListInfo> list;
        private String name;

        public String getIcon() {
            return icon;
        }

        public int getId() {
            return id;
        }

        public List<GameListInfo> getList() {
            return list;
        }

        public String getName() {
            return name;
        }
    }

    public static class HotBean {
        private String icon;
        private List<GameListInfo> list;

        public String getIcon() {
            return icon;
        }

        public List<GameListInfo> getList() {
            return list;
        }
    }

    public static class TryPlayListBean {
        private String icon;
        /**
         * Trial games use TrialGameListBean.DataBean rather than GameListInfo, so they have a
         * different set of fields from the other sections.
         */
        private List<TrialGameListBean.DataBean> list;

        public String getIcon() {
            return icon;
        }

        public List<TrialGameListBean.DataBean> getList() {
            return list;
        }
    }
}
