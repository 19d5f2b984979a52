/*
 * Request naming a parent serial id and the season serial id to load.
 */
package com.lordedex.onlinefilm.Models.ViewModels;

public class LoadSeason {
    public String ParentSerialId, SeasonSerialId;

    public LoadSeason(String parentSerialId, String seasonSerialId) {
        ParentSerialId = parentSerialId;
        SeasonSerialId = seasonSerialId;
    }
}
