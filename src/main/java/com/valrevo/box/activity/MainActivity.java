/*
 * Hosts the main screen: a bottom navigation bar whose five items each switch the content frame to
 * one tab fragment. Each tab fragment is created on first use, then kept and hidden or shown by
 * tag. init() places the home fragment, reusing tagged fragments the fragment manager restored
 * after recreation. showFragment records the visible fragment in mFragment so the next switch
 * knows what to hide. The activity also shows an update dialog, finishes on two back presses
 * within two seconds or on an intent flag of -1, and routes a pending scheme string 1.5 seconds
 * after each resume.
 */
package com.valrevo.box.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.hjq.toast.Toaster;
import com.lxj.xpopup.XPopup;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.valrevo.box.R;
import com.valrevo.box.fragment.BaseFragment;
import com.valrevo.box.fragment.CategoryMainFragment;
import com.valrevo.box.fragment.CommunityMainFragment;
import com.valrevo.box.fragment.HomePageFragment;
import com.valrevo.box.fragment.MyMainFragment;
import com.valrevo.box.fragment.TradeMainFragment;
import com.valrevo.box.manager.DataManager;
import com.valrevo.box.manager.FragmentFactory;
import com.valrevo.box.mvp.view.FragmentInit;
import com.valrevo.box.mvp.view.MainActivityView;
import com.valrevo.box.service.CloseAppService;
import com.valrevo.box.utils.ActivityRouteUtils;
import com.valrevo.box.utils.LogUtil;
import com.valrevo.box.utils.MyAppUtils;
import com.valrevo.box.utils.SizeUtils;
import com.valrevo.box.view.dialog.UpdateAppDialog;

import java.lang.reflect.Field;

@SuppressLint("NonConstantResourceId,RestrictedApi")
public class MainActivity extends BaseActivity implements MainActivityView, FragmentInit {

    public BottomNavigationView btnnv_bottom;
    public HomePageFragment homePageFragment;
    public CategoryMainFragment categoryFragment;
    public CommunityMainFragment communityMainFragment;
    public TradeMainFragment transacationMainFragment;
    public MyMainFragment myMainFragment;
    /**
     * Kept so init() can tell a first start (null) from a recreation and look up the fragments
     * restored under their tags.
     */
    private Bundle savedInstanceState;
    /**
     * The fragment currently visible in the content frame; showFragment hides it on the next
     * switch and then replaces it with the target.
     */
    public BaseFragment mFragment;

    /**
     * Time in milliseconds of the last back press that showed the exit hint; it starts at 0, so
     * the first press always shows the hint.
     */
    private long time;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the field is already set if init() runs during that
        // call.
        this.savedInstanceState = savedInstanceState;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        btnnv_bottom = findViewById(R.id.btnnv_bottom);
        // A null tint list leaves the item icons in their own drawable colours instead of a tinted
        // selection colour.
        btnnv_bottom.setItemIconTintList(null);
    }

    @Override
    public void initData() {
        init();
        checkAppUpdate();//检查apk版本
    }

    @Override
    public void initListener() {
        setBottomNavigationListener();
    }

    @Override
    public void setViewClick(int viewId) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dimissLoading() {

    }

    @Override
    public void bind53dfResult(boolean flag) {

    }

    @Override
    public void getFragInitResult(int flag, boolean loginFlag) {
        // Registers the same selectedListener again, so tab switching goes through showFragment as
        // after initListener.
        setBottomNavigationListener();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a video is full-screen the key goes on to onBackPressed, which leaves full-screen first.
        if (keyCode == KeyEvent.KEYCODE_BACK && !GSYVideoManager.isFullState(this)) {
            // Example: a press at 10,000 ms stores the time and shows the hint; a press at 11,500
            // ms is 1,500 ms later, not over 2,000, so the app closes. A press at 12,500 ms would
            // show the hint again instead.
            if (System.currentTimeMillis() - time > 2000) {
                time = System.currentTimeMillis();
                Toaster.show("再点击一次退出应用");
                // Returns without calling super, so this press does not reach the default back
                // handling.
                return false;
            } else {
                // After finishing, control still falls through to super.onKeyDown below.
                closeApp();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // Queues the close work before super.onDestroy, while the activity is still a valid
        // context.
        CloseAppService.enqueueWork(this);
        super.onDestroy();
    }

    /**
     * 修改titleView显示，在图标移动一端距离
     */
    @SuppressLint("RestrictedApi")
    private void initBnv(BottomNavigationView bnv) throws Exception {
        btnnv_bottom.setItemIconTintList(null);
        // Reads private fields of the material library by name through reflection; if a field name
        // is absent, getDeclaredField throws and the exception leaves the method.
        Field menuViewField = BottomNavigationView.class.getDeclaredField("menuView");
        menuViewField.setAccessible(true);

        Object menuView = menuViewField.get(bnv);

        Field buttonsField = BottomNavigationMenuView.class.getDeclaredField("buttons");
        buttonsField.setAccessible(true);
        Object[] buttons = (Object[]) buttonsField.get(menuView);
        for (Object button : buttons) {
            Field smallLabelField = BottomNavigationItemView.class.getDeclaredField("smallLabel");
            smallLabelField.setAccessible(true);
            ((ViewGroup) ((TextView) smallLabelField.get(button)).getParent())
                    .scrollBy(0, -SizeUtils.dp2px(4));
        }

        //移除长按图标显示toolip,防止title文字显示不正常
        ViewGroup bottomNavigationMenuView = (ViewGroup) btnnv_bottom.getChildAt(0);
        // Assumes the first child holds one item view per menu entry, at indices 0 to menu size
        // minus 1.
        for (int i = 0; i < btnnv_bottom.getMenu().size(); i++) {
            LogUtil.d("i = " + i);
            View view = bottomNavigationMenuView.getChildAt(i);
            // A long-click listener that returns true consumes the long press, so no tooltip
            // appears.
            view.setOnLongClickListener(v -> true);
        }
    }

    /**
     * 监听底部导航点击事件，切换fragment
     */
    public void setBottomNavigationListener() {
        // Must run after initView, because btnnv_bottom is only looked up there.
        btnnv_bottom.setOnItemSelectedListener(selectedListener);
    }

    public void init() {
        try {
            //判断savedInstanceState是否为空，如果为空，则为首次加载；反之，则是从被回收恢复
            if (null != savedInstanceState) {
                //获取被回收前的fragment，防止fragment重叠
                LogUtil.d("获取activity被系统回收前的fragment数据");
                homePageFragment = (HomePageFragment) getSupportFragmentManager().findFragmentByTag("find");
                categoryFragment = (CategoryMainFragment) getSupportFragmentManager().findFragmentByTag("category");
                communityMainFragment = (CommunityMainFragment) getSupportFragmentManager().findFragmentByTag("community");
                transacationMainFragment = (TradeMainFragment) getSupportFragmentManager().findFragmentByTag("transaction");
                myMainFragment = (MyMainFragment) getSupportFragmentManager().findFragmentByTag("my");
            }

            // Covers a first start and a recreation in which no home fragment was restored; both
            // add a new one under the tag "find".
            if (homePageFragment == null) {
                homePageFragment = (HomePageFragment) FragmentFactory.getFragemnt("fragment_homepage");
                mFragment = homePageFragment;
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.fl_main, mFragment, "find")
                        .commit();
            } else {
                // After recreation the restored home fragment is already in the frame, so it is
                // only recorded as the current one.
                mFragment = homePageFragment;
            }
        } catch (Exception e) {
            // Any exception here, including a failed cast of a restored fragment, is logged and
            // leaves the fields as they were.
            LogUtil.e("MainActivity init() error!!!");
        }
    }

    public void showFragment(BaseFragment currentShowFragment, BaseFragment targetShowFragment, String targetTag) {
        // If either fragment is null, nothing changes, and mFragment keeps its old value.
        if (null != currentShowFragment && null != targetShowFragment) {
            FragmentManager fm = getSupportFragmentManager();
            //开启事务
            FragmentTransaction transaction = fm.beginTransaction();
            LogUtil.d("当前显示fragment是否已添加：" + targetShowFragment.isAdded());
            // Reuses the fragment only if it is both added and findable under its tag; otherwise
            // it is added to fl_main under targetTag.
            if (targetShowFragment.isAdded() &&
                    null != getSupportFragmentManager().findFragmentByTag(targetTag)) {
                LogUtil.v("显示fragment");
                //隐藏当前fragment，显示targetShowFragment
                transaction.hide(currentShowFragment).show(targetShowFragment).commit();
            } else {
                LogUtil.v("添加fragment");
                //隐藏当前fragment，添加targetShowFragment
                transaction.hide(currentShowFragment).add(R.id.fl_main, targetShowFragment, targetTag).commit();
            }
            // Runs the commit at once, so isAdded and findFragmentByTag already see this fragment
            // on the next switch.
            getSupportFragmentManager().executePendingTransactions();
            mFragment = targetShowFragment;
        }
    }

    /**
     * 查看最新版本
     */
    private void checkAppUpdate() {
        if (DataManager.getInstance().updateInfo != null) {
            // A version code that is missing from parsing or is not numeric leaves version at 0,
            // so no dialog is shown.
            int version = 0;
            try {
                version = Integer.parseInt(DataManager.getInstance().updateInfo.getVersion_code());
            } catch (NumberFormatException ignored) {
            }

            if (version > 0 && MyAppUtils.isUpdata(version)) {
                // The dialog can be closed neither by the back key nor by a touch outside it.
                new XPopup.Builder(this)
                        .autoOpenSoftInput(false)
                        .autoFocusEditText(false)
                        .dismissOnBackPressed(false)
                        .dismissOnTouchOutside(false)
                        .asCustom(new UpdateAppDialog(this))
                        .show();
            }
        }
    }

    private void closeApp() {
        finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The flag defaults to 0 when absent, so only an explicit -1 finishes the activity.
        if (intent.getIntExtra("jump_page_flag", 0) == -1) {
            closeApp();
        }
    }

    /**
     * Created with the activity, but it only takes effect after setBottomNavigationListener
     * attaches it to btnnv_bottom.
     */
    public NavigationBarView.OnItemSelectedListener selectedListener = new NavigationBarView.OnItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.nv_find: {
                    LogUtil.d("nv_find");
                    if (homePageFragment == null) {
                        // Each tab's fragment is created once on its first selection, then reused
                        // on later selections.
                        homePageFragment = (HomePageFragment) FragmentFactory.getFragemnt("fragment_homepage");
                    }
                    showFragment(mFragment, homePageFragment, "find");
                    break;
                }
                case R.id.nv_category: {
                    LogUtil.d("nv_category");
                    if (categoryFragment == null) {
                        categoryFragment = (CategoryMainFragment) FragmentFactory.getFragemnt("fragment_category");
                    }
                    showFragment(mFragment, categoryFragment, "category");
                    break;
                }
                case R.id.nv_community: {
                    if (communityMainFragment == null) {
                        communityMainFragment = (CommunityMainFragment) FragmentFactory.getFragemnt("fragment_community");
                    }
                    showFragment(mFragment, communityMainFragment, "community");
                    break;
                }
                case R.id.nv_transaction: {
                    LogUtil.d("nv_transaction");
                    if (transacationMainFragment == null) {
                        transacationMainFragment = (TradeMainFragment) FragmentFactory.getFragemnt("fragment_transacation");
                    }
                    showFragment(mFragment, transacationMainFragment, "transaction");
                    break;
                }
                case R.id.nv_my: {
                    LogUtil.d("nv_my");
                    if (myMainFragment == null) {
                        myMainFragment = (MyMainFragment) FragmentFactory.getFragemnt("fragment_my");
                    }
                    showFragment(mFragment, myMainFragment, "my");
                    break;
                }
            }
            // Returns true for every id, which lets the bar mark the tapped item as selected,
            // including ids not handled above.
            return true;
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        Log.d("SYBoxLog", "MainActivity onResume");

        //处理平台跳转
        if (null != DataManager.getInstance().getSchemeStr()) {
            // Runs every time the activity resumes while the scheme string is set, 1,500 ms after
            // the resume, on the looper of the thread calling onResume.
            new Handler().postDelayed(() -> {
                ActivityRouteUtils.schemeJumpBox(this);
            }, 1500L);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // When a video has just left its full-screen window, the press is consumed here and the
        // activity stays open.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }
}
