/*
 * Wraps a list of classification entries in a BaseBean response. Each Classify is built from an id
 * and a name. Setters marked ignored discard their argument, so after construction only colorId
 * can change through a setter. type, sort and created_at stay 0 or null unless written some other
 * way.
 */
package com.valrevo.box.bean;

import java.util.List;

public class ClassifyBean extends BaseBean {

    private List<Classify> data;

    public void setData(List<Classify> data) {
        this.data = data;
    }

    public List<Classify> getData() {
        return data;
    }

    public static class Classify {
        private int id;
        private int type;
        private int sort;
        private int colorId;
        private String name;
        private String created_at;

        /**
         * The only constructor takes id and name, so Classify has no no-argument constructor.
         */
        public Classify(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        // ignored
        public void setId(int id) {
        }

        public String getName() {
            return name;
        }

        // ignored
        public void setName(String name) {
        }

        public String getCreated_at() {
            return created_at;
        }

        // ignored
        public void setCreated_at(String created_At) {
        }

        public int getType() {
            return type;
        }

        // ignored
        public void setType(int type) {
        }

        public int getSort() {
            return sort;
        }

        // ignored
        public void setSort(int sort) {
        }

        public int getColorId() {
            return colorId;
        }

        /**
         * colorId is the one field with a working setter, so a color can be assigned to each entry
         * after creation.
         */
        public void setColorId(int colorId) {
            this.colorId = colorId;
        }
    }
}
