/*
 * Cover tile whose relative image path getImageAddress prefixes with the covers base URL.
 */
package com.lordedex.onlinefilm.Models.ViewModels;

import com.lordedex.onlinefilm.Managers.Common.LocalVars;

public class Cover {
    /**
     * Protected so the PlayerOnGo subclass can set them.
     */
    protected String Id;
    protected String ImageAddress;
    protected int Type;
    public String getImageAddress() {return LocalVars.Covers_BASE_URL + ImageAddress; }
    public String getId() {return Id;}
    public int getType() {return Type;}
}
