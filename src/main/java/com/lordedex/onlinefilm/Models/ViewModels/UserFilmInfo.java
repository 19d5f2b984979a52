/*
 * Per-user film info whose totals are turned into a localized rating line.
 */
package com.lordedex.onlinefilm.Models.ViewModels;

import android.content.Context;

import com.lordedex.onlinefilm.R;

public class UserFilmInfo extends BaseResult {
    public Integer IsFavorite;
    public Integer UserRate;
    public long TotalLiked;
    public long TotalUsersRateCount;
    public String getUsersRateStr(Context context) {
        // Zero raters selects the no-rate string. Otherwise 7 liked out of 9 gives 700/9 = 77 by
        // integer division, shown as 77%.
        return TotalUsersRateCount > 0 ? context.getString(R.string.filmdetail_userrate, (TotalLiked * 100 ) / TotalUsersRateCount + "%", TotalUsersRateCount) : context.getString(R.string.filmdetail_nouserrate);
    }
}
