/*
 * Carries the full record of a single game under data, alongside whatever BaseBean supplies.
 * GameInfo is a plain holder read through getters. is_collect is its only field with a setter, so
 * it is the one value code can change after the object is built. Because GameInfo implements
 * Serializable, the whole record, including its lists, can be written out and rebuilt as one
 * object.
 */
package com.valrevo.box.bean;

import java.io.Serializable;
import java.util.List;

public class GameInfoBean extends BaseBean {

    /**
     * Nothing in this class assigns data, so it stays null until it is filled from outside; check
     * it before calling any GameInfo getter.
     */
    private GameInfo data;

    public GameInfo getData() {
        return data;
    }

    /**
     * Serializable so it can travel in an Intent or Bundle; every field must stay serializable.
     */
    public static class GameInfo implements Serializable {
        private int activity_num;
        private List<ClassifyInfo> classify;
        private String details;
        /**
         * Kept as text, unlike the int counters gift_num, activity_num and voucher_num, so it is
         * shown as delivered rather than used in arithmetic.
         */
        private String download_num;
        private String download_url;
        private int gift_num;
        private String icon;
        private int id;
        private List<String> images;
        private int is_collect; //1已收藏
        private int is_horizontal; //1横向截图
        private String name;
        private String package_name;
        /**
         * A long, so sizes above 2,147,483,647 bytes (about 2 GB) still fit without overflow.
         */
        private long package_size; //字节
        private String shareUrl;
        private String title;
        private String top_img;
        private int type;
        private String update_time;
        private String version;
        private String version_name;
        private int voucher_num;

        public int getActivity_num() {
            return activity_num;
        }

        public List<ClassifyInfo> getClassify() {
            return classify;
        }

        public String getDetails() {
            return details;
        }

        public String getDownload_num() {
            return download_num;
        }

        public String getDownload_url() {
            return download_url;
        }

        public int getGift_num() {
            return gift_num;
        }

        public String getIcon() {
            return icon;
        }

        public int getId() {
            return id;
        }

        public List<String> getImages() {
            return images;
        }

        public int getIs_collect() {
            return is_collect;
        }

        /**
         * Changes only the collected flag and leaves every other field alone, so the shown state
         * can change before the record is fetched again.
         */
        public void setIs_collect(int is_collect) {
            this.is_collect = is_collect;
        }

        public int getIs_horizontal() {
            return is_horizontal;
        }

        public String getName() {
            return name;
        }

        public String getPackage_name() {
            return package_name;
        }

        public long getPackage_size() {
            return package_size;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getTop_img() {
            return top_img;
        }

        public int getType() {
            return type;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public String getVersion() {
            return version;
        }

        public String getVersion_name() {
            return version_name;
        }

        public int getVoucher_num() {
            return voucher_num;
        }
    }
}
