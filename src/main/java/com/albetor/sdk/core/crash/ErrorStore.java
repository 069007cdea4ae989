package com.albetor.sdk.core.crash;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/** Persists the latest error reports until they are uploaded. */
public final class ErrorStore {

    private static final String KEY = "errors";

    private static final int MAX_ERRORS = 20;

    private final SharedPreferences prefs;

    public ErrorStore(Context context) {
        this.prefs = context.getSharedPreferences("com.maa.sdk.errors", Context.MODE_PRIVATE);
    }

    public synchronized void add(String error) {
        List<String> errors = load();
        errors.add(error);
        while (errors.size() > MAX_ERRORS) {
            errors.remove(0);
        }
        this.prefs.edit().putString(KEY, new JSONArray(errors).toString()).apply();
    }

    /** Returns the stored errors and forgets them. */
    public synchronized List<String> takeAll() {
        List<String> errors = load();
        this.prefs.edit().remove(KEY).apply();
        return errors;
    }

    private List<String> load() {
        List<String> errors = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(this.prefs.getString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                errors.add(array.getString(i));
            }
        } catch (JSONException e) {
        }
        return errors;
    }
}
