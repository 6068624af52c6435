/*
 * Describes an app update under data: version code and name, publish time, download URL, size,
 * notes and an update type flag.
 */
package com.valrevo.box.bean;

public class UpdateBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String notice; //更新说明(html)
        private String publish_time;
        /**
         * A float represents whole numbers exactly only up to 16,777,216, so larger byte counts
         * are approximate. That is fine for display in MB.
         */
        private float size; //字节
        private int type; //1强制更新
        private String url;
        /**
         * A String, so compare versions after parsing them as numbers; compared as text, "10"
         * sorts before "9".
         */
        private String version_code;
        private String version_name;

        public String getNotice() {
            return notice;
        }

        public String getPublish_time() {
            return publish_time;
        }

        public float getSize() {
            return size;
        }

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getVersion_code() {
            return version_code;
        }

        public String getVersion_name() {
            return version_name;
        }
    }
}
