/*
 * Plain data holder for a game's catalog entry: name, icon, type, size, package, versions and
 * download state. All of it is set and read through accessors with no checks.
 * GameDownloadInfo.copyInfo reads all ten fields to start a download record; unlike that class,
 * this one does not implement Serializable.
 */
package com.valrevo.box.info;

public class GameInfo {
    /** 游戏别名 */
    private String alias;
    /** 下载链接 */
    private String downloadUrl;
    /** 游戏名称 */
    private String gameName;
    /** 游戏图标 */
    private String gameIconUrl;
    /** 游戏类别 */
    private String gameType;
    /** 游戏大小 */
    private long gameSize;
    /** 包名 */
    private String packageName;

    /** 游戏下载状态 */
    private int state;

    /** 游戏版本标识 */
    private String versionCode;
    /** 游戏版本名称 */
    private String versionName;

    /**
     * Leaves every field at its default: null for the strings and 0 for gameSize and state.
     */
    public GameInfo() {

    }

    public String getAlias() {
        return alias;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGameIconUrl() {
        return gameIconUrl;
    }

    public String getGameType() {
        return gameType;
    }

    public long getGameSize() {
        return gameSize;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setGameIconUrl(String gameIconUrl) {
        this.gameIconUrl = gameIconUrl;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public void setGameSize(long gameSize) {
        this.gameSize = gameSize;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * copyInfo copies this state into a GameDownloadInfo, and changes made here after that copy
     * are not seen there.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * Prints seven fields only: state, versionCode and versionName are left out, and gameSize is
     * printed inside quotes like the strings.
     */
    @Override
    public String toString() {
        return "GameInfo{" +
                "alias='" + alias + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", gameName='" + gameName + '\'' +
                ", gameIconUrl='" + gameIconUrl + '\'' +
                ", gameType='" + gameType + '\'' +
                ", gameSize='" + gameSize + '\'' +
                ", packageName='" + packageName + '\'' +
                '}';
    }
}
