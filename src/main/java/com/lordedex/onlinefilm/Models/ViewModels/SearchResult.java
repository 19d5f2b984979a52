/*
 * Search reply holding a cover list that starts empty rather than null.
 */
package com.lordedex.onlinefilm.Models.ViewModels;

import java.util.ArrayList;
import java.util.List;

public class SearchResult {
    public List<Cover> CoversList = new ArrayList<Cover>();
}
