package com.norrerix.tbituser.bean;

import java.util.List;

/**
 * The logged-in user: name, password, type (3 person, 2 team) and the team tree of a team user.
 */
public class User {
    private String name;
    private String psw;
    private int type;
    private List<Team> teamList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPsw() {
        return psw;
    }

    public void setPsw(String psw) {
        this.psw = psw;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<Team> getTeamList() {
        return teamList;
    }

    public void setTeamList(List<Team> teamList) {
        this.teamList = teamList;
    }

}
