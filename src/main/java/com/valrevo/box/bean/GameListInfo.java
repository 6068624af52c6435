/*
 * Describes one game as the element type of the slide, hot and grouped game lists in
 * IndexGameBean. It does not extend BaseBean and is used only as a list element.
 */
package com.valrevo.box.bean;

import java.util.List;

public class GameListInfo {

    private List<ClassifyInfo> classify;
    private String download_url;
    private String icon;
    private int id;
    private String index_banner_url;
    /**
     * Read this together with index_banner_url, because the type decides how that URL is to be
     * treated before the banner is loaded.
     */
    private int index_banner_url_type; //2视频
    private String name;
    private String package_name;
    /**
     * A long, so byte counts above 2,147,483,647 do not overflow.
     */
    private long package_size; //字节
    private String title;
    private String top_img;
    private int type;
    private String version;
    private String version_name;

    public List<ClassifyInfo> getClassify() {
        return classify;
    }

    public String getDownload_url() {
        return download_url;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getIndex_banner_url() {
        return index_banner_url;
    }

    public int getIndex_banner_url_type() {
        return index_banner_url_type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackage_name() {
        return package_name;
    }

    public long getPackage_size() {
        return package_size;
    }

    public String getTitle() {
        return title;
    }

    public String getTop_img() {
        return top_img;
    }

    public int getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public String getVersion_name() {
        return version_name;
    }
}
