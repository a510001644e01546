/*
 * Role data a game reports through Init.gameLog; InitTest expects only types 3 and 4 to reach the
 * channel, with the player and server fields sent as roleId, roleName, roleLevel, roleCTime,
 * zoneId and zoneName.
 */
package com.soldetix.init.bean;

/**
 * 游戏角色日志
 */
public class ReportingLogBean {
    /** 日志类型，3=进入游戏，4=退出游戏 */
    private int type;
    private String playerId;
    private String playerName;
    private int level;
    /** 角色创建时间（秒） */
    private long playerTime;
    private String serverId;
    private String serverName;

    public int getType() {
        return type;
    }

    /**
     * Any int is accepted; types other than 3 and 4 are simply not submitted, as InitTest checks
     * with 1, 2 and 5.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getPlayerTime() {
        return playerTime;
    }

    /**
     * Seconds, not milliseconds: InitTest passes 1700000000 and expects the same number as
     * roleCTime.
     */
    public void setPlayerTime(long playerTime) {
        this.playerTime = playerTime;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    @Override
    public String toString() {
        // String fields are quoted, so a null prints as playerId='null'.
        return "ReportingLogBean{" +
                "type=" + type +
                ", playerId='" + playerId + '\'' +
                ", playerName='" + playerName + '\'' +
                ", level=" + level +
                ", playerTime=" + playerTime +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                '}';
    }
}
