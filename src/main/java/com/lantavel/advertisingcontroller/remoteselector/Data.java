/*
 * Holds the saved request time and the config; parse replaces the config with one read from JSON
 * by Gson, and keeps the current config when Gson returns null.
 */
package com.lantavel.advertisingcontroller.remoteselector;

import com.google.gson.Gson;

import java.io.Serializable;

public class Data implements Serializable {
    private static final long serialVersionUID = 1L;

    // 保存するもの
    public long lastRequestDataTime;
    public Config config = new Config();

    void parse(String jsonString) {
        Gson gson = new Gson();
        Config c = gson.fromJson(jsonString, Config.class);
        if (c != null) {
            config = c;
        }
    }
}
