/*
 * Holds the address, remote path, port, password and timeout for one server connection. String
 * fields start as empty strings and numbers as 0, so the getters return "" or 0 rather than null
 * until a setter stores something else.
 */
package com.cyrovio.cloudcontacts.model;

/**
 * 保存服务器相关信息的数据类
 */
public class ServerConfig {
    /** 服务器地址 */
    private String serverAddress = "";
    /** 远程路径 */
    private String remotePath = "";
    /** 端口号 */
    private int port = 0;
    /** 帐号密码 */
    private String password = "";
    /** 超时时长 */
    private int timeout = 0;

    public String getServerAddress() {
        return serverAddress;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public int getPort() {
        return port;
    }

    /**
     * There is no toString override, so printing the object shows the default Object text rather
     * than the password.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public int getTimeout() {
        return timeout;
    }

}
