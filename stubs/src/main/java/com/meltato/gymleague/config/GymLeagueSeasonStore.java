// Stand-in for the gym league mod's season store: the active season, null while none runs.
package com.meltato.gymleague.config;

public final class GymLeagueSeasonStore {
    public static final GymLeagueSeasonStore INSTANCE = new GymLeagueSeasonStore();
    private Season activeSeason;

    private GymLeagueSeasonStore() {
    }

    public Season activeSeason() {
        return activeSeason;
    }

    public void setActiveSeason(Season season) {
        activeSeason = season;
    }

    public record Season(int id) {
        public int getId() {
            return id;
        }
    }
}
