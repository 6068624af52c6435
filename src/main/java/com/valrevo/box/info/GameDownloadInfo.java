/*
 * Serializable record of one game download: the catalog details copied from a GameInfo, plus
 * progress fields that downloads update through setters. copyInfo is the bridge from GameInfo, and
 * the constructor fixes the local path. toString prints all fifteen fields for logging.
 */
package com.valrevo.box.info;

import com.valrevo.box.utils.FileUtils;

import java.io.Serializable;

public class GameDownloadInfo implements Serializable {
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
    /** 游戏版本标识 */
    private String versionCode;
    /** 游戏版本名称 */
    private String versionName;
    /** 游戏大小 */
    private long gameSize;
    /** 预加载游戏大小 */
    private long gameNetSize;
    /** 已下载的大小 */
    private long downloadSize;
    /** 下载进度 */
    private int progress;
    /** 包名 */
    private String packageName;
    /** 游戏下载状态 */
    private int state;
    /** 下载速度 */
    private long downloadSpeed;
    /** 本地路径 */
    private String localPath;

    /**
     * The local path comes from FileUtils at construction time and has no setter, so it keeps that
     * value for the object's whole life.
     */
    public GameDownloadInfo() {
        this.localPath = FileUtils.getDownloadPath();
    }

    /**
     * Copies all ten GameInfo fields: alias, URL, name, icon, type, size, state, package name and
     * both version fields. gameNetSize, downloadSize, progress and downloadSpeed stay 0, and
     * localPath keeps the constructor's value. A null gameInfo throws NullPointerException at the
     * first getter.
     */
    public static GameDownloadInfo copyInfo(GameInfo gameInfo) {
        GameDownloadInfo gameDownloadInfo = new GameDownloadInfo();

        gameDownloadInfo.setAlias(gameInfo.getAlias());
        gameDownloadInfo.setDownloadUrl(gameInfo.getDownloadUrl());
        gameDownloadInfo.setGameName(gameInfo.getGameName());
        gameDownloadInfo.setGameIconUrl(gameInfo.getGameIconUrl());
        gameDownloadInfo.setGameType(gameInfo.getGameType());
        gameDownloadInfo.setGameSize(gameInfo.getGameSize());
        gameDownloadInfo.setState(gameInfo.getState());
        gameDownloadInfo.setPackageName(gameInfo.getPackageName());
        gameDownloadInfo.setVersionCode(gameInfo.getVersionCode());
        gameDownloadInfo.setVersionName(gameInfo.getVersionName());
        return gameDownloadInfo;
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

    /**
     * Kept separate from gameSize; copyInfo does not set it, so it reads 0 until setGameNetSize is
     * called.
     */
    public long getGameNetSize() {
        return gameNetSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public int getProgress() {
        return progress;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getState() {
        return state;
    }

    public long getDownloadSpeed() {
        return downloadSpeed;
    }

    public String getLocalPath() {
        return localPath;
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

    public void setGameNetSize(long gameNetSize) {
        this.gameNetSize = gameNetSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    /**
     * Stored exactly as given, with no range check.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * copyInfo seeds this from the GameInfo state, and later changes here are not written back to
     * that GameInfo.
     */
    public void setState(int state) {
        this.state = state;
    }

    public void setDownloadSpeed(long downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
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
     * Unlike GameInfo.toString, this includes the version fields, state, localPath and every
     * progress field.
     */
    @Override
    public String toString() {
        return "GameDownloadInfo{" +
                "alias='" + alias + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", gameName='" + gameName + '\'' +
                ", gameIconUrl='" + gameIconUrl + '\'' +
                ", gameType='" + gameType + '\'' +
                ", versionCode='" + versionCode + '\'' +
                ", versionName='" + versionName + '\'' +
                ", gameSize=" + gameSize +
                ", gameNetSize=" + gameNetSize +
                ", downloadSize=" + downloadSize +
                ", progress=" + progress +
                ", packageName='" + packageName + '\'' +
                ", state=" + state +
                ", downloadSpeed=" + downloadSpeed +
                ", localPath='" + localPath + '\'' +
                '}';
    }
}
