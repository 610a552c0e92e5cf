/*
 * Holds one team as a plain bean: its id, the parent id that links it into the tree, its name and
 * its cars. Each field is read and set through its own getter and setter, with no checks.
 */
package com.norrerix.tbituser.bean;

import java.util.List;

/**
 * A team of the account's team tree with its cars; parentTeamID 0 marks the top team.
 */
public class Team {
    private int teamID;
    private int parentTeamID;
    private String teamName;
    private List<Car> cars;

    public int getTeamID() {
        return teamID;
    }

    public void setTeamID(int teamID) {
        this.teamID = teamID;
    }

    public int getParentTeamID() {
        return parentTeamID;
    }

    public void setParentTeamID(int parentTeamID) {
        this.parentTeamID = parentTeamID;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public List<Car> getCars() {
        return cars;
    }

    /**
     * Keeps the caller's list object itself, not a copy.
     */
    public void setCars(List<Car> cars) {
        this.cars = cars;
    }

}
