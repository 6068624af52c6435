/*
 * Holds upload details under data: a host string, a directory string and a byte size stored as a
 * float.
 */
package com.valrevo.box.bean;

public class UploadBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String dir;
        private String host;
        private float size; //字节

        public String getDir() {
            return dir;
        }

        public String getHost() {
            return host;
        }

        public float getSize() {
            return size;
        }
    }
}
