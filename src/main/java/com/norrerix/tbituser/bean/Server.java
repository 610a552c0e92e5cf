package com.norrerix.tbituser.bean;

/**
 * One entry of the server list: its name and its host (without the trailing slash).
 */
public class Server {
    private String host;
    private String name;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
