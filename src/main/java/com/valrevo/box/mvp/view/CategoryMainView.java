/*
 * Groups two view contracts: CategoryView receives main and sub category data or a failure, and
 * SubscribeView receives an empty state or a subscription result with its message and id.
 */
package com.valrevo.box.mvp.view;

import com.valrevo.box.bean.ClassifyBean;
import com.valrevo.box.bean.GameListBean;
import com.valrevo.box.mvp.base.BaseView;

public interface CategoryMainView {

    interface CategoryView extends BaseView {

        void setMainCategoryData(ClassifyBean data);

        void setSubCategoryData(GameListBean data);

        void setDataFail();
    }

    interface SubscribeView extends BaseView {

        void setNoData();

        void subscribeResult(boolean isSuccess, String message, String id);
    }
}
