// Stand-in for the AMap search SDK (com.amap.api.services, not available here): keyword search over a small list of places.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Searches the places in pois.txt (beside this class) whose name or address holds the keyword, in
 * the query's city when one is given, and hands one page of them to the listener on the main thread.
 */
public class PoiSearch {

    public static class Query {
        private final String queryString;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        public Query(String queryString, String category, String city) {
            this.queryString = queryString;
            this.category = category;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** Pages count from 0. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);

        void onPoiSearched(PoiResult result, int rCode);
    }

    /** Search error code for a missing keyword (AMap's "invalid parameter"). */
    private static final int ERROR_INVALID_PARAMETER = 24;
    private static final String PLACES = "pois.txt";
    private static List<String[]> places;

    private final Query query;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        handler.post(new SearchTask());
    }

    private PoiResult search() throws IOException {
        ArrayList<PoiItem> found = new ArrayList<PoiItem>();
        int first = query.pageNum * query.pageSize;
        int matched = 0;
        for (String[] place : places()) {
            boolean inCity = query.city == null || query.city.isEmpty() || place[1].startsWith(query.city)
                    || query.city.startsWith(place[1]);
            boolean hit = place[0].contains(query.queryString) || place[3].contains(query.queryString);
            if (inCity && hit) {
                if (matched >= first && found.size() < query.pageSize) {
                    LatLonPoint point = new LatLonPoint(Double.parseDouble(place[4]), Double.parseDouble(place[5]));
                    PoiItem item = new PoiItem(point, place[0], place[3]);
                    item.setAdName(place[2]);
                    found.add(item);
                }
                matched++;
            }
        }
        return new PoiResult(query, found);
    }

    private static synchronized List<String[]> places() throws IOException {
        if (places == null) {
            List<String[]> list = new ArrayList<String[]>();
            InputStream in = PoiSearch.class.getResourceAsStream(PLACES);
            if (in == null) {
                throw new IOException(PLACES + " is missing beside " + PoiSearch.class.getName());
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (!line.startsWith("#") && !line.trim().isEmpty()) {
                        list.add(line.split("\t"));
                    }
                }
            } finally {
                reader.close();
            }
            places = list;
        }
        return places;
    }

    private final class SearchTask implements Runnable {
        @Override
        public void run() {
            if (listener == null) {
                return;
            }
            if (query.queryString == null || query.queryString.isEmpty()) {
                listener.onPoiSearched(null, ERROR_INVALID_PARAMETER);
                return;
            }
            PoiResult result;
            try {
                result = search();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            listener.onPoiSearched(result, 0);
        }
    }
}
