/*
 * Reads and writes FileDownloads rows through ActiveAndroid queries, matching single rows by their
 * Key and FileType pair. SaveFileDownload inserts or refreshes a record, while the Update methods
 * change single columns in place and do nothing when no row matches. Exceptions from the save step
 * are caught and turned into false, and the update and delete methods only log theirs.
 */
package com.lordedex.onlinefilm.Models.DBModels;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.google.android.exoplayer2.util.Log;

import java.util.List;

public class FileDownloadsModel {

    public boolean SaveFileDownload(FileDownloads Information) {
        // The lookup runs outside the try, so an error here reaches the caller instead of
        // returning false.
        FileDownloads temp = new Select().from(FileDownloads.class).where("Key = ? AND FileType = ?", Information.Key, Information.FileType).executeSingle();
        try {
            if (temp != null) {
                // For an existing row only DownloadInfo, Status and FilmAddress are copied;
                // Caption, CoverAddress, SubAddress and Extra keep their stored values.
                temp.DownloadInfo = Information.DownloadInfo;
                temp.Status = Information.Status;
                temp.FilmAddress = Information.FilmAddress;
                temp.save();
            } else {
                Information.save();
            }
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    public FileDownloads GetFileDetail(String code, int type) {
        return new Select().from(FileDownloads.class).where("Key = ? AND FileType = ?", code, type).executeSingle();
    }

    public void UpdateMainFile(String Key, int FileType, String FileName, int status) {
        try {
            // A null file name skips the whole update, so the status is not changed either.
            if (FileName != null) {
                // Both columns are written in one UPDATE statement, so the file name and the
                // status change together.
                new Update(FileDownloads.class).set("FilmAddress = ? , Status = ? ", FileName, status).where("Key = ? AND FileType = ?", Key, FileType).execute();
            }
        } catch (Exception ex) {
            Log.e("FileUpdate", ex.getMessage().toString());
        }
    }

    public void UpdateCoverFile(String Key, int FileType, String FileName) {
        try {
            if (FileName != null) {
                new Update(FileDownloads.class).set("CoverAddress = ? ", FileName).where("Key = ? AND FileType = ?", Key, FileType).execute();
            }
        } catch (Exception ex) {
            Log.e("CoverUpdate", ex.getMessage().toString());
        }
    }

    public void UpdateSubFile(String Key, int FileType, String SubtitlesJson) {
        try {
            if (SubtitlesJson != null) {
                new Update(FileDownloads.class).set("SubAddress = ? ", SubtitlesJson).where("Key = ? AND FileType = ?", Key, FileType).execute();
            }
        } catch (Exception ex) {
            Log.e("CoverUpdate", ex.getMessage().toString());
        }
    }

    public List<FileDownloads> getDownloadedFile() {
        // Sorting by id descending lists the most recently inserted rows first.
        return new Select().from(FileDownloads.class).orderBy("id desc").execute();
    }

    public void DeleteDownloadFile(FileDownloads info) {
        try {
            new Delete().from(FileDownloads.class).where("Key = ? AND FileType = ? ", info.Key, info.FileType).execute();
        } catch (Exception ex) {
            Log.e("DeleteRecord:", ex.getMessage().toString());
        }
    }

    public void UpdateExtraInfo(String Key, int FileType, String Extra) {
        try {
            // Unlike the other update methods there is no null check here, so a null Extra clears
            // the column.
            new Update(FileDownloads.class).set("Extra = ? ", Extra).where("Key = ? AND FileType =? ", Key, FileType).execute();
        } catch (Exception ex) {
            Log.e("UpdateExtra: ", ex.getMessage());
        }
    }
}
