/*
 * Holds messages under data. DataBean pairs the message list with an unread count, and each
 * ListDataBean is one message with its jump target. is_read and select have setters, so the list
 * can reflect reading and selection locally without a new request.
 */
package com.valrevo.box.bean.news;

import com.valrevo.box.bean.BaseBean;

import java.util.List;

public class NewsListBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The messages sit at data.data. not_read is a separate count and need not match the
         * number of unread items in this list.
         */
        private List<ListDataBean> data;
        private int not_read; //未读数

        public List<ListDataBean> getData() {
            return data;
        }

        public int getNot_read() {
            return not_read;
        }
    }

    public static class ListDataBean {
        private String content;
        private String create_time;
        private int id;
        private String img;
        private int jump_data_type; //1交易详情 2文章 3游戏
        /**
         * Read this together with jump_data_type, which chooses the kind of target this id refers
         * to.
         */
        private int jump_data_type_id;
        private String title;
        private boolean is_read;
        private boolean need_img;
        private boolean select; //本地编辑状态，接口不返回

        public String getContent() {
            return content;
        }

        public String getCreate_time() {
            return create_time;
        }

        public int getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public int getJump_data_type() {
            return jump_data_type;
        }

        public int getJump_data_type_id() {
            return jump_data_type_id;
        }

        public String getTitle() {
            return title;
        }

        public boolean isIs_read() {
            return is_read;
        }

        /**
         * Marking a message read here does not change not_read in DataBean. Lower that count
         * separately if it is shown.
         */
        public void setIs_read(boolean is_read) {
            this.is_read = is_read;
        }

        public boolean isNeed_img() {
            return need_img;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
