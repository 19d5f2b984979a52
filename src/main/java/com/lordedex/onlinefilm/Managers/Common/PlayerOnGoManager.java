package com.lordedex.onlinefilm.Managers.Common;

import com.lordedex.onlinefilm.Models.ViewModels.PlayerOnGo;
import com.lordedex.onlinefilm.MyApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Playback positions kept in a LinkedHashMap, whose insertion order puts the oldest entry first
 * for eviction. Film keys start with "F" and serial keys with "S".
 */
public class PlayerOnGoManager {
    static LinkedHashMap<String, PlayerOnGo> _OnGoList = new LinkedHashMap<>();
    private int MaxFilmSize = 15;
    private int MaxSerialSize = 40;
    PrefManager _prefManager = new PrefManager(MyApplication.getAppContext());

    public PlayerOnGo AddToList(String keyPrefix, String key, PlayerOnGo model) {
        int FilmCount=0;
        String FilmHead="";
        int SerialCount=0;
        String SerialHead="";
        Iterator<Map.Entry<String, PlayerOnGo>> iterator = _OnGoList.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, PlayerOnGo> entry = iterator.next();
            // Counting relies on those letters, so an id that contains "F" or "S" is counted as
            // the other kind too.
            if (model.getType() == Enums.FilmType.Film && entry.getKey().contains("F")) {
                FilmCount+=1;
                if (FilmHead.length() == 0) FilmHead = entry.getKey();

            }
            if (model.getType() == Enums.FilmType.Serial) {
                if (entry.getKey().contains("S")) {
                    SerialCount+=1;
                    if (SerialHead.length() == 0) SerialHead = entry.getKey();
                }
                //Remove the serial's other episodes, so it keeps one entry.
                if (entry.getKey().startsWith(keyPrefix + "SE") && !entry.getKey().equals(key))
                    iterator.remove();
            }
        }

        // An existing key keeps its value and position; a new key goes to the end as the newest
        // entry.
        if (!_OnGoList.containsKey(key)) {
            _OnGoList.put(key, model);

            // Counts were taken before the insert. For example, 15 films plus a new one makes 16,
            // and the oldest is dropped to leave 15.
            if (FilmCount == MaxFilmSize) _OnGoList.remove(FilmHead);
            if (SerialCount == MaxSerialSize) _OnGoList.remove(SerialHead);
        }
        // Always returns null. The list is saved, so a later LoadOnGoList keeps the entry.
        _prefManager.SaveOnGoList(_OnGoList);
        return null;
    }
    public void UpdateOnGoTime(String key, long Pos) {
        // The key must already be present, or Item is null. Removing and re-putting moves the
        // entry to the end so it becomes the newest.
        PlayerOnGo Item = _OnGoList.get(key);
        _OnGoList.remove(key);
        Item.Time = Pos;
        _OnGoList.put(key, Item);
        //Save Changes
        _prefManager.SaveOnGoList(_OnGoList);
    }
    public void Remove(String key) {
        _OnGoList.remove(key);
        _prefManager.SaveOnGoList(_OnGoList);
    }
    public long GetOnGoTime(String key) {
        // The key must be present, or this throws.
        return _OnGoList.get(key).Time;
    }
    public String CreateFilmKey(String FilmId){
        return FilmPrefix()+FilmId;
    }
    public String CreateSerialKey(String TargetSerial, String season, String episode) {
        // For example, ("12", "3", "4") gives "S12SE3E4".
        return SerialPrefix(TargetSerial) + "SE" + season + "E" + episode;
    }
    public String SerialPrefix(String TargetSerial) {
        return "S"+TargetSerial;
    }
    public String FilmPrefix(){
        return "F";
    }
    public void LoadOnGoList() {
        // Replaces the in-memory list with the saved one; every change is saved as it is made.
        _OnGoList = _prefManager.GetOnGoList();
    }
    public ArrayList<PlayerOnGo> GetOnGoArray() {
        LoadOnGoList();
        return new ArrayList<>(_OnGoList.values());
    }
}
