/*
 * Profile editing callbacks; of these, UserInfoManagePresenter calls only modifyResult, after any
 * saved change.
 */
package com.valrevo.box.mvp.view;

import com.valrevo.box.mvp.base.BaseView;

public interface UserInfoManageView extends BaseView {

    void modifyHead(String headUrl);

    void modifyResult();

    void modifyNickName(String nickname);

    void modifySex(int sex);
}
