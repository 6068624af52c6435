/*
 * Renders each home section as a header image over a nested vertical list of games. Every bind
 * builds a fresh IndexGameAdapter for the section, hands it the section's games and the stored
 * game click listener, and attaches a scroll listener. That listener stops video playback once the
 * playing row scrolls out of view. The click listener is read at bind time, so
 * setOnGameItemClickListener has to be called before rows are bound or rebound for it to reach the
 * inner lists.
 */
package com.valrevo.box.adapter;

import android.app.Activity;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.valrevo.box.R;
import com.valrevo.box.bean.IndexGameBean;
import com.valrevo.box.utils.GlideUtils;

public class HomePageAdapter extends BaseQuickAdapter<IndexGameBean.GameListBean, BaseViewHolder> {

    /**
     * Used only to ask GSYVideoManager whether this activity is in full-screen playback.
     */
    Activity activity ;

    public HomePageAdapter(Activity activity) {
        super(R.layout.item_homepage_game);

        this.activity = activity ;
    }

    private OnItemClickListener gameClickListener;

    @Override
    public void convert(BaseViewHolder helper, IndexGameBean.GameListBean item) {
        GlideUtils.setHorizontalPicture(getContext(), helper.getView(R.id.img_tab), item.getIcon(), ImageView.ScaleType.FIT_XY);
        RecyclerView view = helper.getView(R.id.rv_common);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        view.setLayoutManager(linearLayoutManager);
        IndexGameAdapter indexGameAdapter = new IndexGameAdapter();
        view.setAdapter(indexGameAdapter);
        indexGameAdapter.setList(item.getList());
        indexGameAdapter.setOnItemClickListener(gameClickListener);

        // A recycled inner RecyclerView would otherwise keep the listeners from earlier binds,
        // each holding an earlier inner adapter.
        view.clearOnScrollListeners();
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // A negative play position means nothing is playing. Example: rows 2 to 5 visible
                // and position 7 playing under the IndexGameAdapter tag, so the videos are
                // released and row 7 is rebound; position 3 keeps playing.
                if (GSYVideoManager.instance().getPlayPosition() >= 0) {
                    //当前播放的位置
                    int position = GSYVideoManager.instance().getPlayPosition();
                    //对应的播放列表TAG
                    if (GSYVideoManager.instance().getPlayTag().equals("IndexGameAdapter")
                            && (position < firstVisibleItem || position > lastVisibleItem)) {

                        if (!GSYVideoManager.isFullState(activity)) {
                            //是否全屏
                            GSYVideoManager.releaseAllVideos();
                            // Asks the inner adapter to rebind the row that was playing once the
                            // videos are released.
                            indexGameAdapter.notifyItemChanged(position);
                        }
                    }
                }
            }

            int firstVisibleItem, lastVisibleItem;
        });
    }

    public void setOnGameItemClickListener(OnItemClickListener gameClickListener) {
        this.gameClickListener = gameClickListener;
    }
}
