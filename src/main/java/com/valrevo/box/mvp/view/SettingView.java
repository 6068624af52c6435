/*
 * Reports password change and real-name results, the latter with a status code and the name.
 */
package com.valrevo.box.mvp.view;

import com.valrevo.box.mvp.base.BaseView;

public interface SettingView extends BaseView {

    void modifyPasswordResult();

    void realNameResult(int status, String realName);
}
