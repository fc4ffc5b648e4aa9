/*
 * Downloads the season list page by page through HttpEngine only, and stores each season with its
 * data and picture versions. downloadData sends one request for the current pageNo. The listener's
 * success parses the page, upserts the version row and season row for each entry, and then either
 * requests the next page or reports the outcome through syncDataCallback. pageNo lives on the
 * instance and is never reset, so one instance serves one run.
 */
package com.mibedor.pss.utils.Sync;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mibedor.base.util.NetUtil;
import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.pss.MyApplication;
import com.mibedor.pss.R;
import com.mibedor.pss.bean.CollocationDataVersion;
import com.mibedor.pss.bean.SeasonMain;
import com.mibedor.pss.bean.collocation.PagingDto;
import com.mibedor.pss.db.dao.CollocationDataVersionDao;
import com.mibedor.pss.db.dao.SeasonMainDao;
import com.mibedor.pss.http.HttpEngine;
import com.mibedor.pss.http.HttpListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 同步搭配波段信息(新接口)
 */

public class SyncMatchSeasonNew {
    private Context mContext;
    private SyncDataCallback syncDataCallback;
    private SeasonMainDao seasonMainDao;
    private CollocationDataVersionDao dataVersionDao;

    /**
     * Incremented only in success after a page is stored; it is never reset.
     */
    private int pageNo = 1;
    private int pageSize = 100;

    public SyncMatchSeasonNew(Context mContext, SyncDataCallback syncDataCallback) {
        this.mContext = mContext;
        this.syncDataCallback = syncDataCallback;
        seasonMainDao = MyApplication.getInstances().getDaoSession().getSeasonMainDao();
        dataVersionDao = MyApplication.getInstances().getDaoSession().getCollocationDataVersionDao();
    }

    /**
     * Does nothing and reports nothing when no network is available, even between pages.
     */
    public void downloadData() {
        if (NetUtil.isNetworkAvailable(mContext)) {
            Map<String,Object> params = new HashMap<>();
            params.put("pageNo", pageNo);
            params.put("pageSize", pageSize);
            // The brand filter comes from the "brandUnitNo" preference, read again for each page.
            String brandNo = PreferenceUtils.getPrefString(mContext, "brandUnitNo", "");
            params.put("brand", brandNo);// 品牌
            HttpEngine.getInstance(mContext).getMatchSeason(params, matchSeasonListener);
        }
    }

    /**
     * Typed with org.json's JSONObject, as HttpEngine delivers it; toString gives the JSON text that is parsed back into
     * PagingDto.
     */
    private HttpListener matchSeasonListener = new HttpListener<JSONObject>() {
        @Override
        public void fail(String response) {
            if (syncDataCallback != null) {
                // Failure reports a null message and an empty description under SYNC_MATCH_SEASON.
                syncDataCallback.syncResult(false, SyncDataCallback.SYNC_MATCH_SEASON, null, "");
            }
        }

        @Override
        public void success(JSONObject jsonObject) {
            Gson gson = new Gson();
            PagingDto<SeasonMain> pagingDto = gson.fromJson(jsonObject.toString(), new TypeToken<PagingDto<SeasonMain>>(){}.getType());
            if (pagingDto != null) {
                List<SeasonMain> matchSeasonList = pagingDto.getList();
                // For example, total 130 with pageSize 100 gives pageTotal 1 and remainder 30, so
                // page 1 fetches page 2 and page 2 finishes.
                int pageTotal = pagingDto.getTotal() / pageSize;
                int remainder = pagingDto.getTotal() % pageSize;
                if (matchSeasonList != null && matchSeasonList.size() > 0) {
                    String shopNo = PreferenceUtils.getPrefString(mContext, "shopNo", "");
                    for (SeasonMain matchSeasonDto : matchSeasonList) {
                        // unique expects at most one version row per season number; an existing
                        // row is updated in place rather than inserted.
                        CollocationDataVersion dataVersionDto = dataVersionDao.queryBuilder()
                                .where(CollocationDataVersionDao.Properties.SeasonNo.eq(matchSeasonDto.getSeasonNo())).unique();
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
                        // Seasons are tagged with the "shopNo" preference before being inserted or
                        // replaced.
                        matchSeasonDto.setBrandUnitNo(shopNo);
                        seasonMainDao.insertOrReplace(matchSeasonDto);
                    }

                    // Continues while full pages remain, or while pageNo is at the last full page
                    // and the remainder is non-zero; for total 100, page 1 stops because the
                    // remainder is 0.
                    if (pageTotal > pageNo || ( pageTotal == pageNo && remainder != 0)) {
                        pageNo++;
                        downloadData();
                    } else {
                        syncDataCallback.syncResult(true, SyncDataCallback.SYNC_MATCH_SEASON,
                                null, mContext.getResources().getString(R.string.syncMatchSeasonSuccess));
                    }
                } else {
                    // An empty page counts as failure, even when earlier pages were already
                    // stored.
                    syncDataCallback.syncResult(false, SyncDataCallback.SYNC_MATCH_SEASON, null, "");
                }
            }else {
                syncDataCallback.syncResult(false, SyncDataCallback.SYNC_MATCH_SEASON, null, "");
            }
        }
    };

}
