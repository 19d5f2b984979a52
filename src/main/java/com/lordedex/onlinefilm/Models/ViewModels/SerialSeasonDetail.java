/*
 * One season's info with its episode list; Episodes is null until filled.
 */
package com.lordedex.onlinefilm.Models.ViewModels;

import java.util.List;

public class SerialSeasonDetail {
    public BaseSerialDetail Info;
    public List<BaseSerialDetail> Episodes;
}
