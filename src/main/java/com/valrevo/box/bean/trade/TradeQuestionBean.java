/*
 * Holds a list of question and answer pairs, each pair a plain DataBean with two string getters
 * and no other logic.
 */
package com.valrevo.box.bean.trade;

import com.valrevo.box.bean.BaseBean;

import java.util.List;

public class TradeQuestionBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String answer;
        private String question;

        public String getAnswer() {
            return answer;
        }

        public String getQuestion() {
            return question;
        }
    }
}
