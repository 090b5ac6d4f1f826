/*
 * Keeps the bookmark list as one JSON string under the key "bookmarks" in the app's default shared
 * preferences, written and parsed with Jackson. Loading first moves any bookmarks found in two
 * separate named preference files into that list: each file is read and emptied, and the combined
 * result is written back through saveBookmarks. The default preferences and a single editor are
 * cached in static fields, so the Context of the first call decides which instance every later
 * call uses. Failures are logged to BookmarkManager.logger, not thrown.
 */
package com.daltelin.bookmark;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.daltelin.bookmark.model.Bookmark;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;

final class BookmarkStorage {

    private static SharedPreferences defaultPreferences;
    private static SharedPreferences.Editor editor;

    /**
     * Lazily creates one editor and reuses it for every save, so writes from all callers go
     * through the same instance.
     */
    private static SharedPreferences.Editor getEditor(Context context) {
        if (editor == null) {
            editor = getPreferences(context).edit();
        }
        return editor;
    }

    private static SharedPreferences getPreferences(Context context) {
        if (defaultPreferences == null) {
            defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return defaultPreferences;
    }

    /**
     * Reads the bookmarks stored in the given preferences file and clears that file.
     */
    private static List<Bookmark> loadBookmarksFrom(Context context, String name) throws IOException {
        SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        if (preferences.contains("bookmarks")) {
            String bookmarksProperty = preferences.getString("bookmarks", "[]");
            List<Bookmark> bookmarks = new ObjectMapper().readValue(bookmarksProperty, new TypeReference<List<Bookmark>>() {
            });
            // Clearing runs only after parsing succeeds, so a file whose JSON fails to parse keeps
            // its data and the IOException reaches the caller; clear removes every key in that
            // file, not only "bookmarks".
            SharedPreferences.Editor editor = preferences.edit();
            editor.clear();
            editor.apply();
            return bookmarks;
        }
        return Collections.emptyList();
    }

    static List<Bookmark> loadBookmarks(Context context) {
        try {
            List<Bookmark> bookmarks = new ArrayList<>();
            // Load Talent/Talent GL
            bookmarks.addAll(loadBookmarksFrom(context, "talent-bookmark"));
            bookmarks.addAll(loadBookmarksFrom(context, "talent-bookmark-gl"));
            // Entries from the first file come before those of the second; when either supplied
            // anything, the merged list replaces the value under "bookmarks" and the default list
            // is not read.
            if (!bookmarks.isEmpty()) {
                saveBookmarks(context, bookmarks);
            } else {
                // With no key stored, the fallback "[]" parses to an empty list.
                String bookmarksProperty = getPreferences(context).getString("bookmarks", "[]");
                bookmarks = new ObjectMapper().readValue(bookmarksProperty, new TypeReference<List<Bookmark>>() {
                });
            }
            return bookmarks;
        } catch (Exception e) {
            BookmarkManager.logger.log(Level.SEVERE, e.getMessage(), e);
        }
        // Reached only after an exception; the returned list is immutable, so callers cannot add
        // to it.
        return Collections.emptyList();
    }

    static void saveBookmarks(Context context, List<Bookmark> bookmarks) {
        try {
            String bookmarksProperty = new ObjectMapper().writeValueAsString(bookmarks);
            // apply writes in the background, so this returns before the value reaches disk; if
            // serialization throws, nothing is written.
            getEditor(context).putString("bookmarks", bookmarksProperty).apply();
        } catch (Exception e) {
            BookmarkManager.logger.log(Level.SEVERE, e.getMessage(), e);
        }
    }
}
