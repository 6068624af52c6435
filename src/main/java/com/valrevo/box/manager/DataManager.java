/*
 * Process-wide singleton that holds session data: a loose key-value map, a deep-link Uri, startup
 * and update info, a clock offset, and the login and user-profile objects. Login data is cached in
 * memory and persisted through SharedPerferenceModul when set. On read it is lazily reloaded from
 * there, so getLoginData never returns null. isLoginState derives login from that data, and clear
 * ends the session by wiping the map, the stored login and the cached user. The init-info and
 * user-info getters create empty objects instead of returning null.
 */
package com.valrevo.box.manager;

import android.net.Uri;

import com.valrevo.box.bean.InitBean;
import com.valrevo.box.bean.LoginBean;
import com.valrevo.box.bean.UpdateBean;
import com.valrevo.box.bean.UserInfoBean;
import com.valrevo.box.modul.SharedPerferenceModul;
import com.valrevo.box.modul.db.UserInfoDBModul;
import com.valrevo.box.utils.LogUtil;

import java.util.HashMap;

public class DataManager {
    private static volatile DataManager mInstance;
    private HashMap<String, Object> mDatas;

    public long mTimeDifference = 0;

    private Uri schemeStr;
    private DataManager() {
        if (mDatas == null) {
            mDatas = new HashMap<>();
        }
    }

    public static DataManager getInstance() {
        if (mInstance == null) {
            synchronized (DataManager.class) {
                if (mInstance == null) {
                    mInstance = new DataManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Ends the session only; initInfo, schemeStr, updateInfo and mTimeDifference are left as they
     * were.
     */
    public void clear() {
        mDatas.clear();

        //退出登录
        isLogin = false;
        //删除用户数据
        SharedPerferenceModul.removeObject(LoginBean.class);
        loginBean = null;
        //用户信息
        userInfo = null;
    }

    /**
     * Returns null, and logs an error, both for a missing key and for a key stored with a null
     * value.
     */
    public Object getData(String shadowkey) {
        if (mDatas.get(shadowkey) != null) {
            return mDatas.get(shadowkey);
        } else {
            LogUtil.e("mDatas not the key");
            return null;
        }
    }

    public void putData(String key, Object object) {
            mDatas.put(key, object);
    }

    public void setSchemeStr(Uri schemeStr) {
        this.schemeStr = schemeStr;
    }

    public Uri getSchemeStr() {
        return schemeStr;
    }

    private InitBean.InitInfo initInfo = new InitBean.InitInfo();
    public void setInitInfo(InitBean.InitInfo initInfo) {
        this.initInfo = initInfo;
    }
    public InitBean.InitInfo getInitInfo() {
        // setInitInfo accepts null, so this getter rebuilds an empty object and callers never see
        // null.
        if (initInfo == null) {
            initInfo = new InitBean.InitInfo();
        }
        return initInfo;
    }

    public UpdateBean.DataBean updateInfo = null;

    private boolean isLogin = false;
    /**
     * A true result is cached, and later calls return it without rechecking until clear resets it.
     * A false result is re-derived on every call, from whether the login data holds a user.
     */
    public boolean isLoginState() {
        if (isLogin) {
            return true;
        } else {
            if (getLoginData().getData().getUser() != null) {
                isLogin = true;
            } else {
                isLogin = false;
            }
            return isLogin;
        }
    }

    private LoginBean loginBean = null;
    /**
     * Requires a bean whose data and user are non-null, because the username and token are read
     * from them right away. The bean is cached and persisted before the database write, so a
     * failed save is only logged.
     */
    public void setLoginInfo(LoginBean loginBean) {
        this.loginBean = loginBean;
        SharedPerferenceModul.putObject(loginBean);
        //用户对象
        HashMap<String, String> userMap = new HashMap<>();
        userMap.put("username", loginBean.getData().getUser().getUsername());
        userMap.put("accesstoken", loginBean.getData().getToken());
        //检查登录信息是否入库
        boolean saveRes = UserInfoDBModul.getInstance().saveUserInfo(userMap);
        if (saveRes) {
            LogUtil.d("用户数据保存成功");
        } else {
            LogUtil.d("用户数据保存失败");
        }
    }

    /**
     * Tries the in-memory bean, then the persisted one, then falls back to a new bean with an
     * empty DataBean. Callers can therefore chain getData() without a null check.
     */
    public LoginBean getLoginData() {
        if (loginBean == null) {
            loginBean = SharedPerferenceModul.getObject(LoginBean.class);
        }

        if (loginBean == null) {
            loginBean = new LoginBean();
            loginBean.setData(new LoginBean.DataBean());
        }

        return loginBean;
    }

    private UserInfoBean.UserInfo userInfo = null;
    public void setUserInfo(UserInfoBean.UserInfo user) {
        userInfo = user;
    }
    /**
     * An unset profile yields a new empty UserInfo, which is kept and returned on later calls.
     */
    public UserInfoBean.UserInfo getUserInfo() {
        if (userInfo == null) {
            userInfo = new UserInfoBean.UserInfo();
        }
        return userInfo;
    }

}
