/*
 * Names the intent extra keys that screens pass to each other; renaming a constant changes the key
 * string, since toString() gives the name.
 */
package com.lordedex.onlinefilm.Managers.Common;

public class Consts {
    /**
     * Intent extra keys, always used through toString().
     */
    public enum Key {
        ISFavorite,
        CategoryType,
        CategoryID,
        CategoryCaption,
        FilmDetail,
        ParentSerialId,
        SerialCaption,
        SeasonId,
        PackageId,
        FilmPlayUrl,
        FilmSubtitleUrl,
        FilmCaption,
        OnGoKey,
        FilmOfflineMode
    }
}
