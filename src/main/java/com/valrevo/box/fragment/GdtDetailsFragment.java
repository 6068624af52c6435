/*
 * Shows a game's details: screenshots in a horizontal list, title, description, update time,
 * version and an account name from DataManager's init info. Game info comes from the arguments in
 * initData or later through setGameInfo, and isInit makes setGameInfo and setGamePicList ignore
 * calls until initView has bound the views. After layout, a description longer than eight lines is
 * capped at eight, and its collapsed and full heights are measured. Clicks on the toggle views
 * animate between those two heights. If a MyViewPager is given, the root view is registered with
 * it under the page position.
 */
package com.valrevo.box.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.valrevo.box.R;
import com.valrevo.box.adapter.GameDetailPictureAdapter;
import com.valrevo.box.bean.GameInfoBean;
import com.valrevo.box.manager.DataManager;
import com.valrevo.box.mvp.view.GdtGameDetailView;
import com.valrevo.box.utils.OpenAnimationUtils;
import com.valrevo.box.view.MyViewPager;
import com.valrevo.box.view.ScrollRecyclerView;

import java.util.List;

/**
 * 游戏详情
 */
public class GdtDetailsFragment extends BaseFragment implements GdtGameDetailView {
    private MyViewPager myViewPager;
    /**
     * Page index under which rootView is registered with myViewPager.
     */
    private int vp_position;
    /**
     * Set at the end of initView; until then setGameInfo and setGamePicList return without
     * touching any view.
     */
    private boolean isInit = false;// 判断当前View是否初始化成功
    private String gameAlias;//游戏别名
    private GameInfoBean.GameInfo mGameInfo;//游戏全部信息
    private TextView tv_generalize, tv_game_detail, tv_open_detail, tv_updata_game_time, tv_edition_info, tv_kf_phone;
    private ImageView img_open_detail;
    private GameDetailPictureAdapter pictureAdapter;
    private ScrollRecyclerView rv_game_picture;
    private boolean isOpen = false;//是否开启全部展示
    /**
     * Collapsed (eight-line) and full description heights from the layout listeners; both stay 0
     * until measured.
     */
    private int detailTextMinHeight, detailTextMaxHeight;
    /**
     * Line count from the last measurement; nonzero means an earlier setGameInfo already capped
     * the text.
     */
    private int gameInfoLineCount = 0;

    public GdtDetailsFragment() {
    }

    /**
     * The pager and position live only in fields; a restored instance comes through the no-arg
     * constructor, with a null pager, and skips registration.
     */
    public GdtDetailsFragment(MyViewPager myViewPager, int position) {
        super();
        this.myViewPager = myViewPager;
        this.vp_position = position;
    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.fragment_gdt_details;
    }

    @Override
    public void initView() {
        if (myViewPager != null) {
            myViewPager.setObjectForPosition(rootView, vp_position);
        }
        rv_game_picture = rootView.findViewById(R.id.rv_game_picture);
        tv_generalize = rootView.findViewById(R.id.tv_generalize);
        tv_game_detail = rootView.findViewById(R.id.tv_game_detail);
        tv_open_detail = rootView.findViewById(R.id.tv_open_detail);
        img_open_detail = rootView.findViewById(R.id.img_open_comment);
        tv_updata_game_time = rootView.findViewById(R.id.tv_updata_game_time);
        tv_edition_info = rootView.findViewById(R.id.tv_edition_info);
        tv_kf_phone = rootView.findViewById(R.id.tv_kf_phone);
        isInit = true;
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            gameAlias = getArguments().getString("gameAlias");
            mGameInfo = (GameInfoBean.GameInfo) getArguments().getSerializable("GameInfoBean.GameInfo");
        }
        // Without info in the arguments, pictureAdapter stays null, so later setGamePicList calls
        // are ignored.
        if (mGameInfo == null) {
            return;
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        rv_game_picture.setNestedScrollingEnabled(false);// 设置内容横向滑动不影响viewpager滑动
        // 适配器展示截图
        if (mGameInfo.getIs_horizontal() == 1) {
            pictureAdapter = new GameDetailPictureAdapter(R.layout.item_game_detail_five_picture_l);
        } else {
            pictureAdapter = new GameDetailPictureAdapter(R.layout.item_game_detail_five_picture);
        }
        rv_game_picture.setLayoutManager(linearLayoutManager);
        rv_game_picture.setAdapter(pictureAdapter);
        // The activity's setChildFragmentData may come before this view exists, so the info of the arguments is shown here.
        setGameInfo(mGameInfo);
    }

    @Override
    public void initViewListener() {
        tv_open_detail.setOnClickListener(this);
        tv_game_detail.setOnClickListener(this);
        img_open_detail.setOnClickListener(this);
    }

    @Override
    public void setViewClick(int id) {
        // All three views share one toggle, so a click on any of them flips the same isOpen state.
        switch (id) {
            case R.id.tv_open_detail://打开展开
            case R.id.img_open_comment:
            case R.id.tv_game_detail:
                //内容展开过程
                OpenAnimationUtils.textViewOpenAnimation(isOpen, tv_game_detail, detailTextMaxHeight, detailTextMinHeight, 500L);
                if (isOpen) {
                    //关闭
                    tv_open_detail.setText(getString(R.string.sybox_open));
                    img_open_detail.setImageResource(R.drawable.down_small);
                    isOpen = false;
                } else {
                    //展开
                    tv_open_detail.setText(getString(R.string.sybox_close));
                    img_open_detail.setImageResource(R.drawable.up_small);
                    isOpen = true;
                }
                break;
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dimissLoading() {

    }

    /**
     * 赋值游戏详情信息
     */
    @Override
    public void setGameInfo(GameInfoBean.GameInfo bean) {
        // Calls with no bean, or made before initView, are dropped.
        if (bean == null || !isInit) {
            return;
        }
        //截图
        if (bean.getImages().size() > 0) {
            setGamePicList(bean.getImages());
        }
        // On a repeat call the line cap and the pinned height are cleared before new text is set, so
        // the text is measured again without the 8-line cap.
        if (gameInfoLineCount != 0) {
            tv_game_detail.setMaxLines(Integer.MAX_VALUE);
            tv_game_detail.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            tv_game_detail.requestLayout();
        }
        tv_generalize.setText(bean.getTitle());
        tv_game_detail.setText(bean.getDetails());
        // Added again on each call; the listener removes itself on the next layout pass, so it
        // counts lines only once for the new text.
        tv_game_detail.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        tv_updata_game_time.setText(bean.getUpdate_time());
        tv_edition_info.setText(bean.getVersion());
        //设置公众号名称
        tv_kf_phone.setText(DataManager.getInstance().getInitInfo().getGzhName());
    }

    /**
     * 设置游戏截图资源
     */
    @Override
    public void setGamePicList(List<String> list) {
        if (pictureAdapter == null || !isInit) {
            return;
        }
        pictureAdapter.setList(list);
    }

    /**
     * 监听游戏信息描述行数
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        // Measures in three layout passes. For a 12-line text, pass one counts 12 lines and caps
        // the view at 8. Pass two records the 8-line height as the minimum and lifts the cap to
        // 12. Pass three records the full height as the maximum, then pins the view to the minimum
        // height so it shows collapsed while its cap allows all 12 lines. A text of 8 lines or
        // fewer hides the toggle instead.
        @Override
        public void onGlobalLayout() {
            tv_game_detail.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            gameInfoLineCount = tv_game_detail.getLineCount();
            if (gameInfoLineCount <= 8) {
                //隐藏展开按钮
                tv_open_detail.setVisibility(View.GONE);
                img_open_detail.setVisibility(View.GONE);
                // Short text is not clickable, so tapping the description cannot start the
                // animation.
                tv_game_detail.setClickable(false);
            } else {
                //显示展开按钮
                tv_open_detail.setVisibility(View.VISIBLE);
                img_open_detail.setVisibility(View.VISIBLE);
                tv_game_detail.setClickable(true);
                //重新设置最大行数
                tv_game_detail.setMaxLines(8);
                //监听最大行数高度
                tv_game_detail.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        detailTextMinHeight = tv_game_detail.getHeight();
                        tv_game_detail.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        tv_game_detail.setMaxLines(gameInfoLineCount);
                        //监听实际行数高度
                        tv_game_detail.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                detailTextMaxHeight = tv_game_detail.getHeight();
                                tv_game_detail.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                // A zero minimum means the view had no height when measured; the
                                // pin is skipped and the full text stays visible.
                                if (detailTextMinHeight != 0) {
                                    tv_game_detail.getLayoutParams().height = detailTextMinHeight;
                                    tv_game_detail.requestLayout();
                                }
                            }
                        });
                    }
                });
            }
        }
    };
}
