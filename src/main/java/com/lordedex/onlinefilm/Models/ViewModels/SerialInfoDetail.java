/*
 * Serial info together with its season list; Seasons is null until filled.
 */
package com.lordedex.onlinefilm.Models.ViewModels;

import java.util.List;

public class SerialInfoDetail {
    public BaseSerialDetail Info;
    public List<BaseSerialDetail> Seasons;
}
