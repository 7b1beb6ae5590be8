/* Stand-in for AMap's search SDK (com.amap.api:search, whose searches need AMap's servers, which cannot be reached
 * here): only the members this app calls. Searches the places file (com.amap.api.services.core.Places) for those
 * whose name or address holds the keyword (an empty keyword takes all), in the query's city when it is limited to
 * it, within the bound when one is set (nearest first when it asks so), and answers the query's page (numbered from
 * 0) on the main thread with code 1000; no place found is an empty page. */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    static final int SUCCESS = 1000;

    private final Context context;
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context.getApplicationContext();
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) { this.listener = listener; }

    public SearchBound getBound() { return bound; }

    public void setBound(SearchBound bound) { this.bound = bound; }

    public void searchPOIAsyn() {
        new Handler(Looper.getMainLooper()).post(() -> {
            PoiResult result = search();
            if (listener != null) listener.onPoiSearched(result, SUCCESS);
        });
    }

    private PoiResult search() {
        String keyword = query.keyword == null ? "" : query.keyword.trim();
        List<PoiItem> found = new ArrayList<>();
        for (PoiItem place : Places.all(context)) {
            if (!place.getTitle().contains(keyword) && !place.getSnippet().contains(keyword)) continue;
            if (query.cityLimit && query.city != null && !query.city.isEmpty() && !query.city.equals(place.getCityName())
                    && !query.city.equals(place.getCityCode()) && !query.city.equals(place.getAdCode())) continue;
            if (bound != null && Places.metres(bound.center, place.getLatLonPoint()) > bound.radiusInMeters) continue;
            found.add(place);
        }
        if (bound != null && bound.isDistanceSort) found.sort(Comparator.comparingDouble(p -> Places.metres(bound.center, p.getLatLonPoint())));
        int from = Math.min(found.size(), query.pageNum * query.pageSize);
        return new PoiResult(query, new ArrayList<>(found.subList(from, Math.min(found.size(), from + query.pageSize))));
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    /** What to search: a keyword, a type (the stand-in's places have none, so it is not kept) and a city (name or code;
     * empty for all). */
    public static class Query {
        private final String keyword;
        private final String city;
        private int pageSize = 20;
        private int pageNum;
        private boolean cityLimit;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public int getPageSize() { return pageSize; }

        public void setPageSize(int pageSize) { this.pageSize = pageSize; }

        public int getPageNum() { return pageNum; }

        public void setPageNum(int pageNum) { this.pageNum = pageNum; }

        public boolean getCityLimit() { return cityLimit; }

        public void setCityLimit(boolean cityLimit) { this.cityLimit = cityLimit; }
    }

    /** A circle around a point. */
    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;
        private final boolean isDistanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
            this.isDistanceSort = isDistanceSort;
        }
    }
}
