/*
 * Home screen payload made of category rows, which start empty, and the MainTvFilm FilmDetail.
 */
package com.lordedex.onlinefilm.Models.ViewModels;

import java.util.ArrayList;
import java.util.List;

public class HomePage {
    public List<CategoryDetail> Categories = new ArrayList<CategoryDetail>();
    public FilmDetail MainTvFilm;
}
