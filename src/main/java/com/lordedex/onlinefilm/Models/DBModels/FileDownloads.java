/*
 * Maps one download record to the FileDownloads table through ActiveAndroid. Rows are identified
 * by the Key and FileType pair, and the address getters turn stored bare file names into full
 * paths under fixed external folders.
 */
package com.lordedex.onlinefilm.Models.DBModels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.lordedex.onlinefilm.Managers.Common.LocalVars;

import java.io.File;

@Table(name = "FileDownloads")
public class FileDownloads extends Model {

    /**
     * Key and FileType form the unique group "Keys", so inserting a second row with the same pair
     * fails instead of replacing the first.
     */
    @Column(name = "Key", onUniqueConflicts = Column.ConflictAction.FAIL, uniqueGroups = {"Keys"})
    public String Key;

    @Column(name = "FileType", onUniqueConflicts = Column.ConflictAction.FAIL, uniqueGroups = {"Keys"})
    public int FileType;

    @Column(name = "Caption")
    public String Caption;

    @Column(name = "Status")
    public int Status;

    @Column(name = "DownloadInfo")
    public String DownloadInfo;

    @Column(name = "SubAddress")
    public String SubAddress;

    @Column(name = "Extra")
    public String Extra;

    @Column(name = "FilmAddress")
    public String FilmAddress; //File name

    @Column(name = "CoverAddress")
    public String CoverAddress;

    public FileDownloads() {
        super();
    }

    /**
     * Leaves SubAddress, Extra, FilmAddress and CoverAddress null; the column update methods of
     * FileDownloadsModel set them.
     */
    public FileDownloads(String Key, int FileType, String Caption, int Status, String DownloadInfo) {
        super();
        this.Key = Key;
        this.FileType = FileType;
        this.Caption = Caption;
        this.Status = Status;
        this.DownloadInfo = DownloadInfo;
    }

    public String getCaption() {
        return this.Caption;
    }

    /**
     * Joins folder and name with the platform separator; for example, a CoverAddress of "a.jpg"
     * gives the cover folder, then "/", then "a.jpg". A null name yields a path ending in "null".
     */
    public String getCoverAddress() {
        return LocalVars.ExtenalCoverAddress + File.separator + this.CoverAddress;
    }

    public String getFilmAddress() {
        return LocalVars.ExtenalFilmAddress + File.separator + this.FilmAddress;
    }

    public String getExtra() {
        return this.Extra;
    }

    public String getSubAddress() {
        return this.SubAddress;
    }

    /**
     * DownloadInfo must hold a decimal integer, otherwise parseInt throws NumberFormatException.
     */
    public int getDownloadId() {
        return Integer.parseInt(DownloadInfo);
    }
}
