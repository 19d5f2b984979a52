/*
 * Bundles an id, a type, a caption, file and cover URLs, a subtitle list and an extra string, all
 * set once in the constructor. The getters hand back the stored references, so the subtitle list
 * is shared with whoever built this object.
 */
package com.lordedex.onlinefilm.Models.ViewModels;

import java.util.List;

public class StartDownloadViewModel {
    public String Id;
    public int Type;
    public String Caption;
    public String FileUrl,CoverUrl,Extra;
    public List<Subtitles> SubList;

    /**
     * The parameter order puts the subtitle list before extra, unlike the field declarations.
     */
    public StartDownloadViewModel(String id,int type, String caption, String fileUrl, String coverUrl, List<Subtitles> subList,String extra)
    {
        this.Id = id;
        this.Type = type;
        this.Caption = caption;
        this.FileUrl = fileUrl;
        this.CoverUrl = coverUrl;
        this.SubList = subList;
        this.Extra = extra;
    }

    public String getId(){return Id;}
    public String getCaption(){return Caption;}
    public String getFileUrl(){return FileUrl;}
    public String getCoverUrl(){return CoverUrl;}
    public int getType(){return Type;}
    public List<Subtitles> getSubList(){return SubList;}
    public String getExtra(){return Extra;}
}
