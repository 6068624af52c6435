/*
 * Binds news list rows for a load-more list and tracks which rows are selected in an edit mode.
 * Selection lives in two places: each bean's select flag, which convert reads to draw the check
 * image, and checkMap, keyed by the item id as a string. setList and addData seed checkMap with
 * false, convert overwrites an entry with the bean's flag each time a row binds, and checkedAll
 * sets both places at once. getCheckCount reads checkMap, while getCheckedNewList reads the beans'
 * flags. editMode shows or hides the check box on every row by forcing a full rebind.
 */
package com.valrevo.box.adapter.news;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.bean.news.NewsListBean;
import com.valrevo.box.utils.GlideUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class NewsAdapter extends BaseQuickAdapter<NewsListBean.ListDataBean, BaseViewHolder> implements LoadMoreModule {
    /**
     * Selection state keyed by String.valueOf(id); beans that share an id share one entry, so a
     * later put overwrites an earlier one.
     */
    private HashMap<String, Boolean> checkMap = new HashMap<>();
    /**
     * True while edit mode is on; convert reads it to show or hide each row's check box.
     */
    private boolean isEnter;

    public NewsAdapter() {
        super(R.layout.item_news);
    }

    @Override
    public void setList(Collection<? extends NewsListBean.ListDataBean> list) {
        super.setList(list);
        // The map is replaced rather than cleared, so ids from the previous list do not linger;
        // each new id starts false whatever the bean's own select flag says.
        checkMap = new HashMap<>();
        for (NewsListBean.ListDataBean listDataBean : list) {
            checkMap.put(String.valueOf(listDataBean.getId()), false);
        }
    }

    @Override
    public void addData(Collection<? extends NewsListBean.ListDataBean> newData) {
        super.addData(newData);
        // Appended ids start false, and an id already in the map is reset to false.
        for (NewsListBean.ListDataBean listDataBean : newData) {
            checkMap.put(String.valueOf(listDataBean.getId()), false);
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, NewsListBean.ListDataBean item) {

        // Visibility is set in both branches because view holders are recycled and would otherwise
        // keep the previous row's state.
        if (isEnter) {
            holder.setVisible(R.id.check_box_delete_news, true);
        } else {
            holder.setGone(R.id.check_box_delete_news, true);
        }
        if (item.isSelect()) {
            ((ImageView) holder.getView(R.id.check_box_delete_news)).setImageResource(R.drawable.check_news_select);
        } else {
            ((ImageView) holder.getView(R.id.check_box_delete_news)).setImageResource(R.drawable.check_news_unselect);
        }
        // Copies the bean's flag into the map on every bind, so an entry only reflects its bean
        // once that row has been bound.
        checkMap.put(String.valueOf(item.getId()), item.isSelect());

        holder.setText(R.id.tv_new_title, item.getTitle());
        holder.setText(R.id.tv_new_create_time, item.getCreate_time());
        holder.setText(R.id.tv_new_content, item.getContent());
        if (item.isNeed_img()) {
            holder.setVisible(R.id.img_bottom, true);
            GlideUtils.setHorizontalPicture(getContext(), (ImageView) holder.getView(R.id.img_bottom), item.getImg(), ImageView.ScaleType.CENTER_CROP);
        } else {
            holder.setGone(R.id.img_bottom, true);
        }
        if (item.isIs_read()) {
            holder.setGone(R.id.v_is_new, true);
        } else {
            holder.setVisible(R.id.v_is_new, true);
        }
        // setGone with false makes the arrow visible, so a nonzero jump type shows it and zero
        // hides it.
        if (item.getJump_data_type() != 0) {
            holder.setGone(R.id.img_arrow, false);
        } else {
            holder.setGone(R.id.img_arrow, true);
        }
    }

    public void editMode(boolean enter) {
        isEnter = enter;
        // Rebinds all rows so convert applies the new check box visibility.
        notifyDataSetChanged();
    }

    public boolean isEnter() {
        return isEnter;
    }

    /**
     * Every bean and every map entry gets the same value, including map entries for ids no longer
     * in getData; the rebind then redraws all check images.
     */
    public void checkedAll(boolean select) {
        for (NewsListBean.ListDataBean listDataBean : getData()) {
            listDataBean.setSelect(select);
        }
        setClearOrSelectAll(select);
        notifyDataSetChanged();
    }

    /**
     * Writes one map entry without touching the bean's select flag, so the next bind of that row
     * overwrites it from the bean.
     */
    public void setCheckMapByKey(String key, Boolean value) {
        if (checkMap != null) {
            checkMap.put(key, value);
            notifyDataSetChanged();
        }
    }

    /**
     * 遍历整个checkMap，如果选择的item条数大于0，就说明有选中状态的item
     */
    public int getCheckCount() {
        // Example: the map {"1":true, "2":false, "3":true} gives 2, and a null or empty map gives
        // 0.
        int i = 0;
        if (checkMap != null && checkMap.size() > 0) {
            Set<Map.Entry<String, Boolean>> entrySet = checkMap.entrySet();
            for (Map.Entry<String, Boolean> entry : entrySet) {
                if (entry.getValue() == true) i++;
            }
        }
        return i;
    }


    /**
     * 全选或全部置false
     */
    private void setClearOrSelectAll(boolean isSelectAll) {
        if (checkMap != null && checkMap.size() > 0) {
            Set<Map.Entry<String, Boolean>> entrySet = checkMap.entrySet();
            Iterator<Map.Entry<String, Boolean>> iterator = entrySet.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Boolean> entry = iterator.next();
                // Entry.setValue writes through to the HashMap without a structural change, so
                // updating values while iterating does not disturb the iterator.
                entry.setValue(isSelectAll);
            }
        }
    }

    public ArrayList<String> getCheckedNewList() {
        ArrayList<String> ids = new ArrayList<>();
        // Ids follow getData order and come from the beans' flags, not from checkMap.
        for (NewsListBean.ListDataBean listDataBean : getData()) {
            if (listDataBean.isSelect()) {
                ids.add(String.valueOf(listDataBean.getId()));
            }
        }
        return ids;
    }
}
