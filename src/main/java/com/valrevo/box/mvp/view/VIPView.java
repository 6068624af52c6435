/*
 * Receives the data section of a VipInitBean, which VIPPresenter passes on after loading.
 */
package com.valrevo.box.mvp.view;

import com.valrevo.box.bean.vip.VipInitBean;
import com.valrevo.box.mvp.base.BaseView;

public interface VIPView extends BaseView {

    void setVipInitData(VipInitBean.DataBean data);
}
