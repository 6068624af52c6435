/*
 * Holds shared values for the app: asset paths for the channel and promoter ID files, activity
 * result codes, intent extra keys, SMS and payment type codes, and a job ID. Every member is
 * static and final except isZhekou. That flag is mutable process-wide state that any caller can
 * change.
 */
package com.valrevo.box.base;

public class SYConstants { //常量

    /**
     * App Key
     */
    public static final String APP_KEY = "YOUR_APP_KEY";

    /**
     * 应用市场渠道ID文件
     */
    public static final String ASSETS_SYBOX_CHANNEL_ID = "sybox/channel_id.txt";

    /**
     * 推广ID文件
     */
    public static final String ASSETS_SYBOX_PROMOTER_ID = "sybox/promoter_id.txt";

    /**
     * 单机折扣游戏
     */
    public static boolean isZhekou = false;

    /**
     * 需要刷新的结果码
     */
    public static final int RESULT_CODE_NEED_REFRESH = 333333;

    /**
     * 回传交易成功信号码
     */
    public static final int RESULT_CODE_PAY_SUCCESS = 888;

    /**
     * 微信支付失败回传信号，需要重新拉起微信支付
     */
    public static final int RESULT_CODE_PAY_FAIL_LAUNCH_WX = 998;

    /**
     * 支付宝支付失败回传信号，需要重新拉起支付宝支付
     */
    public static final int RESULT_CODE_PAY_FAIL_LAUNCH_ALI = 999;

    /**
     * 回传参数标识
     */
    public static final String JUMP_PAGE_DATA_EXTRA = "jump_page_data_extra";
    /**
     * Intent extra keys; the sender and the receiving page must use the same constant.
     */
    public static final String JUMP_PAGE_STRING_DATA = "jump_page_string_data";
    public static final String JUMP_PAGE_FLAG = "jump_page_flag";
    public static final String JUMP_VIEWPAGER_FLAG = "jump_viewpager_flag";
    public static final String PAGE_TITLE = "page_title";
    public static final String REQUEST_URL = "request_url";

    /**
     * SMS TYPE: type 1 = 登陆，2 = 绑定，3 = 重置密码，5 = 更换手机号，7 = 交易平台出售，8 = 交易平台回收
     */
    public static final int SMS_TYPE_LOGIN = 1;
    /**
     * The numbering skips 4 and 6, so these codes are not consecutive and can't be derived by
     * arithmetic.
     */
    public static final int SMS_TYPE_BIND = 2;
    public static final int SMS_TYPE_RESET_PASSWORD = 3;
    public static final int SMS_TYPE_RESET_CHANGE = 5;
    public static final int SMS_TYPE_TRADE_SELL = 7;
    public static final int SMS_TYPE_TRADE_RECYCLE = 8;

    /**
     * PAY TYPE: 支付类型
     */
    public static final int PAY_TYPE_INVEST = 1;
    /**
     * Payment type codes run 1 to 3.
     */
    public static final int PAY_TYPE_GM = 2;
    public static final int PAY_TYPE_TRADE = 3;


    /**
     * Its value is distinct from every result code declared above.
     */
    public static final int JOB_ID_CLOSE_APP = 444444; //关闭app定时

}
