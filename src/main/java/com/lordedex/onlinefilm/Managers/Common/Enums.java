/*
 * Groups integer and string constants in nested classes that other code compares against with ==,
 * for example FilmType choosing the API call in DownloadManager.Resume and PageTag deciding
 * whether RefreshDownloadStatus fires. Some groups are final constants; others are plain static
 * fields.
 */
package com.lordedex.onlinefilm.Managers.Common;

import com.liulishuo.filedownloader.model.FileDownloadStatus;

public class Enums {
    public static class MessageType {
        public static final int ReportLink=1;
    }
    public static class ContainerType {
        public static final int Recycle = 1;
        public static final int Scrollview = 2;
    }
    public static class Favorite {
        public static final int Favorited=1;
        public static final int NOTFavorite=0;
    }
    public static class UserRate {
        public static final int DisLiked=-1;
        public static final int NoVote=0;
        public static final int Liked=1;
    }
    public static class ActMode {
        public static int Disabled = 4;
        public static int Filter = 3;
        public static int Back = 2;
        public static int Normal = 1;
    }

    /**
     * Extending FilmType makes CategoryType.Film (0) and CategoryType.Serial (1) reachable too,
     * with Custom taking the next value, 2.
     */
    public static class CategoryType extends FilmType {
        public static int Custom=2;
    }
    public static class ClickKeys {
        public static final int Default=0;
        public static final int SendRequest=1;
        public static final int SessionExpire=2;
        public static final int PaymentSuccess=3;
        public static final int ChangePass=4;
        public static final int CodeRequest=5;
        public static final int EditPtofile=6;
        public static final int Close=7;
    }
    /**
     * Each page has a distinct value, and LocalVars.CurrentPageTag holds the current one; its
     * starting value 0 matches no page.
     */
    public static class PageTag {

        public static int Logout = -1;
        public static int HomeFrg = 1;
        public static int FavoriteFrg = 2;
        public static int FilmCategory = 3;
        public static int SerialCategory = 4;
        public static int FilmDetail = 5;
        public static int CategoryDetail = 8;
        public static int SerialDetail = 9;
        public static int SeasonDetail = 10;
        public static int BuyMemberShip = 11;
        public static int Packages = 12;
        public static int Profile = 13;
        public static int Downloads = 14;
        public static int AboutUs = 15;
        public static int GiftCode = 16;
        public static int Search=7;
    }
    /**
     * Lower-case language codes of the kind LanguageManager turns into a Locale.
     */
    public static class Language {
        public static String Persian = "fa";
        public static String Arabic = "ar";
    }
    /**
     * DownloadManager.Resume uses these two values to pick the film or the episode API call.
     */
    public static class FilmType {
        public static int Film = 0;
        public static int Serial = 1;
    }
    /**
     * Reuses the library's status constants under this name; StartDownload saves
     * DownloadStatus.started in each new row.
     */
    public static class DownloadStatus extends FileDownloadStatus {
    }
}
