/*
 * Changes the signed-in user's avatar, nickname and sex on the server, then copies each accepted
 * change into DataManager's cached user info before calling the view's modifyResult. The avatar
 * change takes two chained requests: uploadHead sends the file through UploadModul, builds the
 * image URL from the reply and passes it to modifyHead, which saves it through UserInfoModul. The
 * loading indicator that uploadHead shows stays up across both requests and is hidden by whichever
 * callback ends the chain. attachView must run before any call, because it creates the
 * CompositeDisposable that every request joins so that detachView can cancel it.
 */
package com.valrevo.box.mvp.presenter;

import com.hjq.toast.Toaster;
import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.UploadBean;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.manager.DataManager;
import com.valrevo.box.mvp.base.BasePresenter;
import com.valrevo.box.mvp.base.BaseView;
import com.valrevo.box.mvp.http.UploadModul;
import com.valrevo.box.mvp.http.UserInfoModul;
import com.valrevo.box.mvp.view.UserInfoManageView;
import com.valrevo.box.utils.LogUtil;
import com.valrevo.box.utils.StringUtils;

import io.reactivex.disposables.CompositeDisposable;

public class UserInfoManagePresenter implements BasePresenter {

    /**
     * Created anew in each attachView; every request adds its subscription here through
     * doOnSubscribe.
     */
    private CompositeDisposable disposable;

    private UserInfoManageView userInfoManageView;

    @Override
    public void attachView(BaseView view) {
        disposable = new CompositeDisposable();
        userInfoManageView = (UserInfoManageView) view;
    }

    @Override
    public void detachView() {
        if (userInfoManageView != null) {
            userInfoManageView = null;
        }

        // Returns on a second detach; otherwise clear disposes the tracked requests and dispose
        // makes later additions dispose immediately.
        if (disposable.isDisposed()) {
            return;
        }
        disposable.clear();
        disposable.dispose();
    }

    public void uploadHead(String filePath) {
        // Loading is not hidden when the upload succeeds; modifyHead hides it once the second
        // request finishes or fails.
        userInfoManageView.showLoading();
        UploadModul.getInstance().uploadHead(filePath)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.<UploadBean>observableIO2Main())
                .doOnSubscribe(disposable::add)
                .subscribe(new RxObserver<UploadBean>() {
                    @Override
                    public void onFail(BaseBean bean) {
                        userInfoManageView.dimissLoading();
                    }

                    @Override
                    public void onSuccess(UploadBean bean) {
                        LogUtil.d("头像上传成功 大小 = " + StringUtils.getSizeByBit(bean.getData().getSize()));
                        // Joins host, a slash and dir; for host "h" and dir "a/b.png" the URL is
                        // "h/a/b.png".
                        String headUrl = bean.getData().getHost() + "/" + bean.getData().getDir();
                        modifyHead(headUrl);
                    }
                });
    }

    /**
     * Saves headUrl and updates the cached avatar only after the server accepts it, so a failed
     * save leaves the cache unchanged. It hides loading but never shows it, relying on uploadHead
     * to have done so.
     */
    public void modifyHead(final String headUrl) {
        UserInfoModul.getInstance().modifyHead(headUrl)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.<BaseBean>observableIO2Main())
                .doOnSubscribe(disposable::add)
                .subscribe(new RxObserver<BaseBean>() {
                    @Override
                    public void onFail(BaseBean bean) {
                        userInfoManageView.dimissLoading();
                    }

                    @Override
                    public void onSuccess(BaseBean bean) {
                        userInfoManageView.dimissLoading();
                        DataManager.getInstance().getUserInfo().setHead(headUrl);
                        userInfoManageView.modifyResult();
                        Toaster.show("修改成功");
                    }
                });
    }

    /**
     * Unlike the avatar path, no loading indicator is shown, and a failed response changes
     * nothing, leaving the cached nickname as it was.
     */
    public void modifyNickname(final String nickname) {
        UserInfoModul.getInstance().modifyNickname(nickname)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.<BaseBean>observableIO2Main())
                .doOnSubscribe(disposable::add)
                .subscribe(new RxObserver<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        DataManager.getInstance().getUserInfo().setNickname(nickname);
                        userInfoManageView.modifyResult();
                        Toaster.show("修改成功");
                    }

                    @Override
                    public void onFail(BaseBean bean) {

                    }
                });
    }

    /**
     * Same flow as modifyNickname: the sex value is stored unchanged in the cached user info once
     * the server accepts it.
     */
    public void modifySex(final int sex) {
        UserInfoModul.getInstance().modifySex(sex)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.<BaseBean>observableIO2Main())
                .doOnSubscribe(disposable::add)
                .subscribe(new RxObserver<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        DataManager.getInstance().getUserInfo().setSex(sex);
                        userInfoManageView.modifyResult();
                        Toaster.show("修改成功");
                    }

                    @Override
                    public void onFail(BaseBean bean) {

                    }
                });
    }
}
