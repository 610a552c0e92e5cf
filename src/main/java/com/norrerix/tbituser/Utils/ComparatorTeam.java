/*
 * Compares the String.valueOf form of each team name, so the order is by character code and
 * case-sensitive: "Z" sorts before "a".
 */
package com.norrerix.tbituser.Utils;

import com.norrerix.tbituser.bean.Team;

import java.util.Comparator;

/**
 * Orders teams by their name.
 */
public class ComparatorTeam implements Comparator<Team> {
    @Override
    public int compare(Team lhs, Team rhs) {
        return String.valueOf(lhs.getTeamName()).compareTo(String.valueOf(rhs.getTeamName()));
    }
}
