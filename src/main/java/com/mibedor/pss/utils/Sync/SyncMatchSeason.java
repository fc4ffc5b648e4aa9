/*
 * Downloads the season list from the server page by page and stores each season locally, along
 * with its data and picture version numbers. downloadData requests one page through either
 * AsyncHttpUtil or HttpEngine, chosen by the "isHttpss" preference that the constructor reads.
 * Both response handlers pass the JSON to handleSuccess. handleSuccess upserts the rows and then
 * either raises pageNo and calls downloadData again, or ends with a syncResult call. pageNo is
 * instance state and is never reset, so one instance covers one run.
 */
package com.mibedor.pss.utils.Sync;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.mibedor.base.util.AsyncHttpUtil;
import com.mibedor.base.util.NetUtil;
import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.pss.MyApplication;
import com.mibedor.pss.R;
import com.mibedor.pss.bean.CollocationDataVersion;
import com.mibedor.pss.bean.SeasonMain;
import com.mibedor.pss.bean.collocation.PagingDto;
import com.mibedor.pss.constant.UrlConstants;
import com.mibedor.pss.db.dao.CollocationDataVersionDao;
import com.mibedor.pss.db.dao.SeasonMainDao;
import com.mibedor.pss.http.HttpEngine;
import com.mibedor.pss.http.HttpListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 同步搭配波段信息
 */

public class SyncMatchSeason {
    private Context mContext;
    private SyncDataCallback syncDataCallback;
    private SeasonMainDao seasonMainDao;
    private CollocationDataVersionDao dataVersionDao;

    /**
     * Starts at 1 and only handleSuccess increments it; a reused instance would resume from the
     * last page requested.
     */
    private int pageNo = 1;
    private int pageSize = 100;
    /**
     * Read once in the constructor with a default of true, so a preference change affects only new
     * instances.
     */
    private boolean isHttps;


    public SyncMatchSeason(Context mContext, SyncDataCallback syncDataCallback) {
        this.mContext = mContext;
        this.syncDataCallback = syncDataCallback;
        seasonMainDao = MyApplication.getInstances().getDaoSession().getSeasonMainDao();
        dataVersionDao = MyApplication.getInstances().getDaoSession().getCollocationDataVersionDao();
        isHttps = PreferenceUtils.getPrefBoolean(mContext, "isHttpss", true);
    }

    /**
     * Without a network this returns with no callback at all, including partway through paging, so
     * syncResult is never called for that run.
     */
    public void downloadData() {
        if (NetUtil.isNetworkAvailable(mContext)) {
            if (!isHttps) {
                RequestParams params = new RequestParams();
                params.put("pageNo", pageNo);
                params.put("pageSize", pageSize);
                // The brand filter is re-read from the "brandUnitNo" preference on every page
                // request.
                String brandNo = PreferenceUtils.getPrefString(mContext, "brandUnitNo", "");
                params.put("brand", brandNo);// 品牌
                AsyncHttpUtil.get(UrlConstants.getUrl(mContext, "app/match/querySeasonList"), params, matchSeasonHandler);
            } else {
                Map<String,Object> params = new HashMap<>();
                params.put("pageNo", pageNo);
                params.put("pageSize", pageSize);
                String brandNo = PreferenceUtils.getPrefString(mContext, "brandUnitNo", "");
                params.put("brand", brandNo);// 品牌
                HttpEngine.getInstance(mContext).getMatchSeason(params, matchSeasonListener);
            }
        }
    }

    private AsyncHttpUtil.JsonHttpHandler matchSeasonHandler = new AsyncHttpUtil.JsonHttpHandler() {
        @Override
        public void start() {

        }

        @Override
        public void finish() {

        }


        @Override
        public void success(JSONObject jsonObject) {
            handleSuccess(jsonObject);
        }

        @Override
        public void success(JSONArray jsonArray) {

        }

        @Override
        public void fail(Throwable error) {
            if (syncDataCallback != null) {
                // Network or HTTP failure reports SYNC_MATCH_SEASON with a null message and an
                // empty description.
                syncDataCallback.syncResult(false, SyncDataCallback.SYNC_MATCH_SEASON, null, "");
            }
        }
    };

    private HttpListener matchSeasonListener = new HttpListener<JSONObject>() {
        @Override
        public void fail(String response) {
            if (syncDataCallback != null) {
                syncDataCallback.syncResult(false, SyncDataCallback.SYNC_MATCH_SEASON, null, "");
            }
        }

        @Override
        public void success(JSONObject jsonObject) {
            handleSuccess(jsonObject);
        }
    };

    /**
     * Shared by both transport paths; it stores one page and decides whether to fetch the next.
     */
    private void handleSuccess(JSONObject jsonObject) {
        if (jsonObject == null) {
            // Unlike the failure handlers, this path calls syncDataCallback without a null check.
            syncDataCallback.syncResult(false, SyncDataCallback.SYNC_MATCH_SEASON, null, "数据异常！");
            return;
        }

        Gson gson = new Gson();
        // The JSON text is re-parsed by Gson into PagingDto, using a TypeToken so the list
        // elements become SeasonMain.
        PagingDto<SeasonMain> pagingDto = gson.fromJson(jsonObject.toString(), new TypeToken<PagingDto<SeasonMain>>(){}.getType());
        if (pagingDto != null) {
            List<SeasonMain> matchSeasonList = pagingDto.getList();
            // The integer division gives full pages and the remainder marks a partial last page,
            // for example total 250 with pageSize 100 gives pageTotal 2 and remainder 50.
            int pageTotal = pagingDto.getTotal() / pageSize;
            int remainder = pagingDto.getTotal() % pageSize;
            if (matchSeasonList != null && matchSeasonList.size() > 0) {
                String shopNo = PreferenceUtils.getPrefString(mContext, "shopNo", "");
                for (SeasonMain matchSeasonDto : matchSeasonList) {
                    // unique expects at most one version row per season number.
                    CollocationDataVersion dataVersionDto = dataVersionDao.queryBuilder()
                            .where(CollocationDataVersionDao.Properties.SeasonNo.eq(matchSeasonDto.getSeasonNo())).unique();
                    // New seasons get a fresh version row; known seasons have their data and
                    // picture versions overwritten in place.
                    if (dataVersionDto == null) {
                        dataVersionDto = new CollocationDataVersion();
                        dataVersionDto.setSeasonNo(matchSeasonDto.getSeasonNo());
                        dataVersionDto.setDataVersion(matchSeasonDto.getDataVersion());
                        dataVersionDto.setPicVersion(matchSeasonDto.getPicVersion());
                        dataVersionDao.insertOrReplace(dataVersionDto);
                    } else {
                        dataVersionDto.setDataVersion(matchSeasonDto.getDataVersion());
                        dataVersionDto.setPicVersion(matchSeasonDto.getPicVersion());
                        dataVersionDao.update(dataVersionDto);
                    }
                    matchSeasonDto.setBrandUnitNo(shopNo);
                    seasonMainDao.insertOrReplace(matchSeasonDto);
                }

                // With total 250, page 1 continues because 2 > 1, page 2 continues because 2 == 2
                // and the remainder is 50, and page 3 stops because 2 < 3. With total 200, page 2
                // stops because the remainder is 0. With total 50, pageTotal is 0 and page 1
                // stops.
                if (pageTotal > pageNo || ( pageTotal == pageNo && remainder != 0)) {
                    pageNo++;
                    // This only starts another asynchronous request; the next page is handled when
                    // that response arrives.
                    downloadData();
                } else {
                    syncDataCallback.syncResult(true, SyncDataCallback.SYNC_MATCH_SEASON,
                            null, mContext.getResources().getString(R.string.syncMatchSeasonSuccess));
                }
            } else {
                // An empty or missing list reports failure even on a later page, although earlier
                // pages are already stored.
                syncDataCallback.syncResult(false, SyncDataCallback.SYNC_MATCH_SEASON, null, "");
            }
        }else {
            syncDataCallback.syncResult(false, SyncDataCallback.SYNC_MATCH_SEASON, null, "");
        }
    }

}
