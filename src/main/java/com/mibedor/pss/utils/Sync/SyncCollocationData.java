/*
 * Downloads seven paged datasets for one season from the server into local DAO tables, in a fixed
 * chain: occasion main, series main, collocation main, shoe main, occasion collocation,
 * collocation shoe, then shoe collocation. On page 1 each download method reads the season's
 * CollocationDataVersion row and skips to the next stage when that stage's stored version already
 * reaches dataVersion. Otherwise it requests pages through AsyncHttpUtil or HttpEngine, chosen by
 * isHttps, and both paths hand the JSON to one shared handle method per stage. That method stores
 * the page and either asks for the next page or resets pageNo and starts the next stage. The
 * single pageNo field is shared by every stage, and each stage reports success or failure through
 * syncDataCallback.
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
import com.mibedor.pss.bean.collocation.CollocationMainDto;
import com.mibedor.pss.bean.collocation.CollocationShoeDto;
import com.mibedor.pss.bean.collocation.OccasionCollocationDto;
import com.mibedor.pss.bean.collocation.OccasionMainDto;
import com.mibedor.pss.bean.collocation.PagingDto;
import com.mibedor.pss.bean.collocation.SeriesMainDto;
import com.mibedor.pss.bean.collocation.ShoeCollocationDto;
import com.mibedor.pss.bean.collocation.ShoeMainDto;
import com.mibedor.pss.constant.UrlConstants;
import com.mibedor.pss.db.dao.CollocationDataVersionDao;
import com.mibedor.pss.db.dao.CollocationMainDtoDao;
import com.mibedor.pss.db.dao.CollocationShoeDtoDao;
import com.mibedor.pss.db.dao.OccasionCollocationDtoDao;
import com.mibedor.pss.db.dao.OccasionMainDtoDao;
import com.mibedor.pss.db.dao.SeriesMainDtoDao;
import com.mibedor.pss.db.dao.ShoeCollocationDtoDao;
import com.mibedor.pss.db.dao.ShoeMainDtoDao;
import com.mibedor.pss.http.HttpEngine;
import com.mibedor.pss.http.HttpListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyncCollocationData {
    private Context mContext;
    /**
     * Receives one syncResult call per stage that finishes or is skipped, and one failure call
     * when a stage stops the chain; every call passes 2 as its second argument.
     */
    private SyncDataCallback syncDataCallback;
    /**
     * Holds one version row per season. dataVersion is the target, and each stage has its own
     * version field that is set to dataVersion once that stage has fully downloaded.
     */
    private CollocationDataVersionDao dataVersionDao;
    private OccasionMainDtoDao occasionMainDao;
    private SeriesMainDtoDao seriesMainDao;
    private CollocationMainDtoDao collocationMainDao;
    private ShoeMainDtoDao shoeMainDao;
    private OccasionCollocationDtoDao occasionCollocationDao;
    private CollocationShoeDtoDao collocationShoeDao;
    private ShoeCollocationDtoDao shoeCollocationDao;
    /**
     * Page counter shared by all seven stages; a stage resets it to 1 before starting the next
     * one, so only one stage may be paging at a time.
     */
    private int pageNo = 1;
    /**
     * Sent as the page size and also used to work out how many pages the server's total needs, so
     * both sides must agree on it.
     */
    private int pageSize = 100;
    /**
     * Every DAO query, delete and request is filtered by this value, so call setSeasonNo before
     * downloadData.
     */
    private String seasonNo = "";
    /**
     * Read once in the constructor, so a later change to the preference only affects new
     * instances.
     */
    private boolean isHttps;

    /**
     * The DAOs all come from the application's single DaoSession, so this object writes to the
     * same database the rest of the app reads.
     */
    public SyncCollocationData(Context mContext, SyncDataCallback syncDataCallback) {
        this.mContext = mContext;
        this.syncDataCallback = syncDataCallback;
        dataVersionDao = MyApplication.getInstances().getDaoSession().getCollocationDataVersionDao();
        occasionMainDao = MyApplication.getInstances().getDaoSession().getOccasionMainDtoDao();
        seriesMainDao = MyApplication.getInstances().getDaoSession().getSeriesMainDtoDao();
        collocationMainDao = MyApplication.getInstances().getDaoSession().getCollocationMainDtoDao();
        shoeMainDao = MyApplication.getInstances().getDaoSession().getShoeMainDtoDao();
        occasionCollocationDao = MyApplication.getInstances().getDaoSession().getOccasionCollocationDtoDao();
        collocationShoeDao = MyApplication.getInstances().getDaoSession().getCollocationShoeDtoDao();
        shoeCollocationDao = MyApplication.getInstances().getDaoSession().getShoeCollocationDtoDao();
        isHttps = PreferenceUtils.getPrefBoolean(mContext, "isHttpss", true);
    }

    /**
     * Only changes which season later downloads use; it does not start or reset a download.
     */
    public void setSeasonNo(String seasonNo) {
        this.seasonNo = seasonNo;
    }

    /**
     * Entry point that restarts the chain at the first stage. Resetting pageNo first makes the
     * version check and the first request use page 1, even if an earlier run stopped partway
     * through.
     */
    public void downloadData() {
        pageNo = 1;
        downloadOccasionMain();
    }

    /**
     * 下载场合主数据
     */
    private void downloadOccasionMain() {
        // With no network the method returns without a request or callback, so the caller hears
        // nothing for this stage and the chain stops here.
        if (NetUtil.isNetworkAvailable(mContext)) {
            // The version skip is only checked on page 1; later pages of the same stage go
            // straight to the request.
            if (pageNo == 1) {
                // unique() expects at most one version row per season. When there is none, the
                // stage always downloads and, on completion, has no row to record its version in.
                CollocationDataVersion cdv = dataVersionDao.queryBuilder().where(CollocationDataVersionDao.Properties.SeasonNo.eq(seasonNo)).unique();
                if (cdv != null) {
                    Integer serverVersion = cdv.getDataVersion();
                    Integer localVersion = cdv.getOccasionMainVersion();
                    // Skip when this stage already holds the current data. For example,
                    // localVersion 5 and dataVersion 5 skips, but localVersion 4 downloads. A null
                    // local version means the stage has never finished, so it downloads.
                    if (localVersion != null && localVersion >= serverVersion) {
                        // The next stage is started before success is reported for this one, so
                        // callbacks from any stages skipped after it arrive ahead of this stage's
                        // message.
                        downloadSeriesMain();
                        syncDataCallback.syncResult(true, 2, null, mContext.getResources().getString(R.string.syncOccasionMainSuccess));
                        return;
                    }
                }
            }
            // Both branches send the same three parameters. The first uses loopj's RequestParams
            // with a URL path, and the second uses HttpEngine's dedicated method for this stage.
            if (!isHttps) {
                RequestParams params = new RequestParams();
                params.put("seasonNo", seasonNo);
                params.put("pageNo", pageNo);
                params.put("pageSize", pageSize);
                AsyncHttpUtil.get(UrlConstants.getUrl(mContext, "app/match/queryOccasionList"), params, occasionMainHandler);
            } else {
                Map<String, Object> map = new HashMap<>();
                map.put("seasonNo", seasonNo);
                map.put("pageNo", pageNo);
                map.put("pageSize", pageSize);
                HttpEngine.getInstance(mContext).getOccasionMain(map, occasionMainListener);
            }

        }
    }

    /**
     * Response handler for the non-HTTPS path. Only JSON object bodies are processed, and start
     * and finish do nothing.
     */
    private AsyncHttpUtil.JsonHttpHandler occasionMainHandler = new AsyncHttpUtil.JsonHttpHandler() {

        @Override
        public void start() {

        }

        @Override
        public void finish() {

        }

        @Override
        public void success(JSONObject jsonObject) {
            handleOccasionMainSuccess(jsonObject);
        }

        // An array body is ignored, so neither success nor failure is reported and the chain stops
        // silently.
        @Override
        public void success(JSONArray jsonArray) {

        }

        // A failed request reports failure once and stops the chain; the stage is not retried and
        // pageNo keeps its current value.
        @Override
        public void fail(Throwable throwable) {
            if (syncDataCallback != null)
                syncDataCallback.syncResult(false, 2, null, "");
        }
    };

    /**
     * Listener for the HttpEngine path. It shares handleOccasionMainSuccess with
     * occasionMainHandler, so both transports store data the same way.
     */
    private HttpListener<JSONObject> occasionMainListener = new HttpListener<JSONObject>() {
        @Override
        public void fail(String str) {
            if (syncDataCallback != null)
                syncDataCallback.syncResult(false, 2, null, "");
        }

        @Override
        public void success(JSONObject obj) {
            handleOccasionMainSuccess(obj);
        }
    };

    /**
     * Parses one page of occasion main data and decides whether to fetch another page or move to
     * series main. The same steps repeat in every later handle method.
     */
    private void handleOccasionMainSuccess(JSONObject jsonObject) {
        // Writes the full raw response to standard output on every page.
        System.out.println("matchOccasionMain: " + jsonObject.toString());
        Gson gson = new Gson();
        // The JSON object is turned back into a string so Gson can map it onto the generic
        // PagingDto through the TypeToken.
        PagingDto<OccasionMainDto> pagingDto = gson.fromJson(jsonObject.toString(),
                new TypeToken<PagingDto<OccasionMainDto>>() {
                }.getType());
        if (pagingDto != null) {
            List<OccasionMainDto> list = pagingDto.getList();
            // page and pageMod split the server's total into full pages and a remainder. For
            // example, a total of 250 with pageSize 100 gives page 2 and pageMod 50, which means
            // three requests are needed.
            int page = pagingDto.getTotal() / pageSize;
            int pageMod = pagingDto.getTotal() % pageSize;
            // An empty or missing list is treated as a failure even on page 1, so a season with no
            // rows for this dataset stops the chain here.
            if (list != null && list.size() > 0) {
                // Old rows for the season are deleted only after the first page has arrived with
                // data. A failed first request therefore leaves the previous data in place, and
                // later pages add to what page 1 wrote.
                if (pageNo == 1) {
                    List<OccasionMainDto> occasionMainList = occasionMainDao.queryBuilder().where(OccasionMainDtoDao.Properties.SeasonNo.eq(seasonNo)).list();
                    occasionMainDao.deleteInTx(occasionMainList);
                }
                // insertOrReplace overwrites rows with the same key, so a page that overlaps one
                // already stored replaces those rows instead of duplicating them.
                occasionMainDao.insertOrReplaceInTx(list);
                // This is the last page when pageNo has passed the full-page count, or equals it
                // with no remainder. With total 250 it stops after pageNo 3: at pageNo 2, page
                // equals pageNo but pageMod is 50. With total 200 it stops at pageNo 2, and with
                // total 50 (page 0) it stops at pageNo 1.
                if (page <= pageNo && (page != pageNo || pageMod == 0)) {
                    // pageNo must be reset before the next stage starts, because that stage reads
                    // it for its version check and its first request.
                    pageNo = 1;
                    downloadSeriesMain();
                    // The stage's version is only recorded after every page has been stored. An
                    // interrupted download leaves the old version in place, so the next run
                    // downloads this stage again from page 1.
                    CollocationDataVersion cdv = dataVersionDao.queryBuilder().where(CollocationDataVersionDao.Properties.SeasonNo.eq(seasonNo)).unique();
                    if (cdv != null) {
                        cdv.setOccasionMainVersion(cdv.getDataVersion());
                        dataVersionDao.update(cdv);
                    }
                    syncDataCallback.syncResult(true, 2, null, mContext.getResources().getString(R.string.syncOccasionMainSuccess));
                } else {
                    // Requests the next page of the same stage; the reply comes back into this
                    // method.
                    pageNo++;
                    downloadOccasionMain();
                }
            } else {
                syncDataCallback.syncResult(false, 2, null, "");
            }
        } else {
            syncDataCallback.syncResult(false, 2, null, "");
        }
    }

    /**
     * 下载系列主数据
     */
    private void downloadSeriesMain() {
        if (NetUtil.isNetworkAvailable(mContext)) {
            // Same page-1 version skip as occasion main, but compared against seriesMainVersion; a
            // skip moves on to collocation main.
            if (pageNo == 1) {
                CollocationDataVersion cdv = dataVersionDao.queryBuilder().where(CollocationDataVersionDao.Properties.SeasonNo.eq(seasonNo)).unique();
                if (cdv != null) {
                    Integer serverVersion = cdv.getDataVersion();
                    Integer localVersion = cdv.getSeriesMainVersion();
                    if (localVersion != null && localVersion >= serverVersion) {
                        downloadCollocationMain();
                        syncDataCallback.syncResult(true, 2, null, mContext.getResources().getString(R.string.syncSeriesMainSuccess));
                        return;
                    }
                }
            }
            // Requests series data from app/match/querySeriesList, or through
            // HttpEngine.getSeriesMain when isHttps is set.
            if (!isHttps) {
                RequestParams params = new RequestParams();
                params.put("seasonNo", seasonNo);
                params.put("pageNo", pageNo);
                params.put("pageSize", pageSize);
                AsyncHttpUtil.get(UrlConstants.getUrl(mContext, "app/match/querySeriesList"), params, seriesMainHandler);
            } else {
                Map<String, Object> map = new HashMap<>();
                map.put("seasonNo", seasonNo);
                map.put("pageNo", pageNo);
                map.put("pageSize", pageSize);
                HttpEngine.getInstance(mContext).getSeriesMain(map, seriesMainListener);
            }
        }
    }

    /**
     * Non-HTTPS handler for series main; array bodies are ignored and a failure ends the chain.
     */
    private AsyncHttpUtil.JsonHttpHandler seriesMainHandler = new AsyncHttpUtil.JsonHttpHandler() {

        @Override
        public void start() {

        }

        @Override
        public void finish() {

        }

        @Override
        public void success(JSONObject jsonObject) {
            handleSeriesMainSuccess(jsonObject);
        }

        @Override
        public void success(JSONArray jsonArray) {

        }

        @Override
        public void fail(Throwable throwable) {
            if (syncDataCallback != null)
                syncDataCallback.syncResult(false, 2, null, "");
        }
    };

    /**
     * HttpEngine listener for series main, sharing handleSeriesMainSuccess with the handler above.
     */
    private HttpListener<JSONObject> seriesMainListener = new HttpListener<JSONObject>() {
        @Override
        public void fail(String str) {
            if (syncDataCallback != null)
                syncDataCallback.syncResult(false, 2, null, "");
        }

        @Override
        public void success(JSONObject obj) {
            handleSeriesMainSuccess(obj);
        }
    };

    /**
     * Stores series main pages for the season. After the last page it starts collocation main and
     * records seriesMainVersion.
     */
    private void handleSeriesMainSuccess(JSONObject jsonObject) {
        System.out.println("matchSeriesMain: " + jsonObject.toString());
        Gson gson = new Gson();
        PagingDto<SeriesMainDto> pagingDto = gson.fromJson(jsonObject.toString(),
                new TypeToken<PagingDto<SeriesMainDto>>() {
                }.getType());
        if (pagingDto != null) {
            List<SeriesMainDto> list = pagingDto.getList();
            int page = pagingDto.getTotal() / pageSize;
            int pageMod = pagingDto.getTotal() % pageSize;
            if (list != null && list.size() > 0) {
                // Clearing the season's series rows on page 1 keeps rows the server no longer
                // sends from surviving the refresh.
                if (pageNo == 1) {
                    List<SeriesMainDto> seriesMainList = seriesMainDao.queryBuilder().where(SeriesMainDtoDao.Properties.SeasonNo.eq(seasonNo)).list();
                    seriesMainDao.deleteInTx(seriesMainList);
                }
                seriesMainDao.insertOrReplaceInTx(list);
                // Same last-page test as occasion main. For example, a total of 100 gives page 1
                // and pageMod 0, so pageNo 1 is the last page and no second request is made.
                if (page <= pageNo && (page != pageNo || pageMod == 0)) {
                    pageNo = 1;
                    downloadCollocationMain();
                    CollocationDataVersion cdv = dataVersionDao.queryBuilder().where(CollocationDataVersionDao.Properties.SeasonNo.eq(seasonNo)).unique();
                    if (cdv != null) {
                        // Marks series main as current so the next downloadData skips it until
                        // dataVersion changes.
                        cdv.setSeriesMainVersion(cdv.getDataVersion());
                        dataVersionDao.update(cdv);
                    }
                    syncDataCallback.syncResult(true, 2, null, mContext.getResources().getString(R.string.syncSeriesMainSuccess));
                } else {
                    pageNo++;
                    downloadSeriesMain();
                }
            } else {
                syncDataCallback.syncResult(false, 2, null, "");
            }
        } else {
            syncDataCallback.syncResult(false, 2, null, "");
        }
    }

    /**
     * 下载搭配主数据
     */
    private void downloadCollocationMain() {
        if (NetUtil.isNetworkAvailable(mContext)) {
            // On page 1, compares collocationMainVersion with dataVersion; a skip goes straight to
            // shoe main.
            if (pageNo == 1) {
                CollocationDataVersion cdv = dataVersionDao.queryBuilder().where(CollocationDataVersionDao.Properties.SeasonNo.eq(seasonNo)).unique();
                if (cdv != null) {
                    Integer serverVersion = cdv.getDataVersion();
                    Integer localVersion = cdv.getCollocationMainVersion();
                    if (localVersion != null && localVersion >= serverVersion) {
                        downloadShoeMain();
                        syncDataCallback.syncResult(true, 2, null, mContext.getResources().getString(R.string.syncCollocationMainSuccess));
                        return;
                    }
                }
            }
            // Requests collocation data from app/match/queryMatchInfoList on the plain path, or
            // HttpEngine.getCollocationMain otherwise.
            if (!isHttps) {
                RequestParams params = new RequestParams();
                params.put("seasonNo", seasonNo);
                params.put("pageNo", pageNo);
                params.put("pageSize", pageSize);
                AsyncHttpUtil.get(UrlConstants.getUrl(mContext, "app/match/queryMatchInfoList"), params, collocationMainHandler);
            } else {
                Map<String, Object> map = new HashMap<>();
                map.put("seasonNo", seasonNo);
                map.put("pageNo", pageNo);
                map.put("pageSize", pageSize);
                HttpEngine.getInstance(mContext).getCollocationMain(map, collocationMainListener);
            }
        }
    }

    /**
     * Non-HTTPS handler for collocation main; only object bodies reach
     * handleCollocationMainSuccess.
     */
    private AsyncHttpUtil.JsonHttpHandler collocationMainHandler = new AsyncHttpUtil.JsonHttpHandler() {

        @Override
        public void start() {

        }

        @Override
        public void finish() {

        }

        @Override
        public void success(JSONObject jsonObject) {
            handleCollocationMainSuccess(jsonObject);
        }

        @Override
        public void success(JSONArray jsonArray) {

        }

        @Override
        public void fail(Throwable throwable) {
            if (syncDataCallback != null)
                syncDataCallback.syncResult(false, 2, null, "");
        }
    };

    /**
     * HttpEngine listener for collocation main; its failure ends the chain at this stage.
     */
    private HttpListener<JSONObject> collocationMainListener = new HttpListener<JSONObject>() {
        @Override
        public void fail(String str) {
            if (syncDataCallback != null)
                syncDataCallback.syncResult(false, 2, null, "");
        }

        @Override
        public void success(JSONObject obj) {
            handleCollocationMainSuccess(obj);
        }
    };

    /**
     * Stores collocation main pages. After the last page it starts shoe main and records
     * collocationMainVersion.
     */
    private void handleCollocationMainSuccess(JSONObject jsonObject) {
        System.out.println("matchCollocationMain: " + jsonObject.toString());
        Gson gson = new Gson();
        PagingDto<CollocationMainDto> pagingDto = gson.fromJson(jsonObject.toString(),
                new TypeToken<PagingDto<CollocationMainDto>>() {
                }.getType());
        if (pagingDto != null) {
            List<CollocationMainDto> list = pagingDto.getList();
            int page = pagingDto.getTotal() / pageSize;
            int pageMod = pagingDto.getTotal() % pageSize;
            if (list != null && list.size() > 0) {
                if (pageNo == 1) {
                    List<CollocationMainDto> collocationMainList = collocationMainDao.queryBuilder().where(CollocationMainDtoDao.Properties.SeasonNo.eq(seasonNo)).list();
                    collocationMainDao.deleteInTx(collocationMainList);
                }
                collocationMainDao.insertOrReplaceInTx(list);
                // For example, a total of 101 gives page 1 and pageMod 1: pageNo 1 fails the test
                // because page equals pageNo with a remainder, and pageNo 2 passes because page is
                // now below pageNo.
                if (page <= pageNo && (page != pageNo || pageMod == 0)) {
                    // Reset before downloadShoeMain so shoe main starts from its first page.
                    pageNo = 1;
                    downloadShoeMain();
                    CollocationDataVersion cdv = dataVersionDao.queryBuilder().where(CollocationDataVersionDao.Properties.SeasonNo.eq(seasonNo)).unique();
                    if (cdv != null) {
                        cdv.setCollocationMainVersion(cdv.getDataVersion());
                        dataVersionDao.update(cdv);
                    }
                    syncDataCallback.syncResult(true, 2, null, mContext.getResources().getString(R.string.syncCollocationMainSuccess));
                } else {
                    pageNo++;
                    downloadCollocationMain();
                }
            } else {
                syncDataCallback.syncResult(false, 2, null, "");
            }
        } else {
            syncDataCallback.syncResult(false, 2, null, "");
        }
    }

    /**
     * 下载鞋子主数据
     */
    private void downloadShoeMain() {
        if (NetUtil.isNetworkAvailable(mContext)) {
            // On page 1, compares shoeMainVersion with dataVersion; a skip moves on to occasion
            // collocation.
            if (pageNo == 1) {
                CollocationDataVersion cdv = dataVersionDao.queryBuilder().where(CollocationDataVersionDao.Properties.SeasonNo.eq(seasonNo)).unique();
                if (cdv != null) {
                    Integer serverVersion = cdv.getDataVersion();
                    Integer localVersion = cdv.getShoeMainVersion();
                    if (localVersion != null && localVersion >= serverVersion) {
                        downloadOccasionCollocation();
                        syncDataCallback.syncResult(true, 2, null, mContext.getResources().getString(R.string.syncShoeMainSuccess));
                        return;
                    }
                }
            }
            // Requests shoe data from app/match/queryMatchItemList, or HttpEngine.getShoeMain when
            // isHttps is set.
            if (!isHttps) {
                RequestParams params = new RequestParams();
                params.put("seasonNo", seasonNo);
                params.put("pageNo", pageNo);
                params.put("pageSize", pageSize);
                AsyncHttpUtil.get(UrlConstants.getUrl(mContext, "app/match/queryMatchItemList"), params, shoeMainHandler);
            } else {
                Map<String, Object> map = new HashMap<>();
                map.put("seasonNo", seasonNo);
                map.put("pageNo", pageNo);
                map.put("pageSize", pageSize);
                HttpEngine.getInstance(mContext).getShoeMain(map, shoeMainListener);
            }
        }
    }

    /**
     * Non-HTTPS handler for shoe main; start and finish do nothing.
     */
    private AsyncHttpUtil.JsonHttpHandler shoeMainHandler = new AsyncHttpUtil.JsonHttpHandler() {

        @Override
        public void start() {

        }

        @Override
        public void finish() {

        }

        @Override
        public void success(JSONObject jsonObject) {
            handleShoeMainSuccess(jsonObject);
        }

        @Override
        public void success(JSONArray jsonArray) {

        }

        @Override
        public void fail(Throwable throwable) {
            if (syncDataCallback != null)
                syncDataCallback.syncResult(false, 2, null, "");
        }
    };

    /**
     * HttpEngine listener for shoe main, routed to the same handle method as the handler.
     */
    private HttpListener<JSONObject> shoeMainListener = new HttpListener<JSONObject>() {
        @Override
        public void fail(String str) {
            if (syncDataCallback != null)
                syncDataCallback.syncResult(false, 2, null, "");
        }

        @Override
        public void success(JSONObject obj) {
            handleShoeMainSuccess(obj);
        }
    };

    /**
     * Stores shoe main pages. After the last page it starts occasion collocation and records
     * shoeMainVersion.
     */
    private void handleShoeMainSuccess(JSONObject jsonObject) {
        System.out.println("matchShoeMain: " + jsonObject.toString());
        Gson gson = new Gson();
        PagingDto<ShoeMainDto> pagingDto = gson.fromJson(jsonObject.toString(),
                new TypeToken<PagingDto<ShoeMainDto>>() {
                }.getType());
        if (pagingDto != null) {
            List<ShoeMainDto> list = pagingDto.getList();
            int page = pagingDto.getTotal() / pageSize;
            int pageMod = pagingDto.getTotal() % pageSize;
            if (list != null && list.size() > 0) {
                // Rows of other seasons are untouched, because the delete is filtered by seasonNo.
                if (pageNo == 1) {
                    List<ShoeMainDto> shoeMainList = shoeMainDao.queryBuilder().where(ShoeMainDtoDao.Properties.SeasonNo.eq(seasonNo)).list();
                    shoeMainDao.deleteInTx(shoeMainList);
                }
                shoeMainDao.insertOrReplaceInTx(list);
                // Last-page test shared by every stage; while it fails, pageNo grows by one per
                // response.
                if (page <= pageNo && (page != pageNo || pageMod == 0)) {
                    pageNo = 1;
                    downloadOccasionCollocation();
                    CollocationDataVersion cdv = dataVersionDao.queryBuilder().where(CollocationDataVersionDao.Properties.SeasonNo.eq(seasonNo)).unique();
                    if (cdv != null) {
                        // Records the shoe main version only after all of its pages have been
                        // saved.
                        cdv.setShoeMainVersion(cdv.getDataVersion());
                        dataVersionDao.update(cdv);
                    }
                    syncDataCallback.syncResult(true, 2, null, mContext.getResources().getString(R.string.syncShoeMainSuccess));
                } else {
                    pageNo++;
                    downloadShoeMain();
                }
            } else {
                syncDataCallback.syncResult(false, 2, null, "");
            }
        } else {
            syncDataCallback.syncResult(false, 2, null, "");
        }
    }

    /**
     * 下载场合搭配数据
     */
    private void downloadOccasionCollocation() {
        if (NetUtil.isNetworkAvailable(mContext)) {
            // On page 1, compares occasionCollocationVersion with dataVersion; a skip moves on to
            // collocation shoe.
            if (pageNo == 1) {
                CollocationDataVersion cdv = dataVersionDao.queryBuilder().where(CollocationDataVersionDao.Properties.SeasonNo.eq(seasonNo)).unique();
                if (cdv != null) {
                    Integer serverVersion = cdv.getDataVersion();
                    Integer localVersion = cdv.getOccasionCollocationVersion();
                    if (localVersion != null && localVersion >= serverVersion) {
                        downloadCollocationShoe();
                        syncDataCallback.syncResult(true, 2, null, mContext.getResources().getString(R.string.syncOccasionCollocationSuccess));
                        return;
                    }
                }
            }
            // Requests occasion collocation links from app/match/queryMatchOfOccasionBySeasonNo,
            // or HttpEngine.getOccasionCollocation otherwise.
            if (!isHttps) {
                RequestParams params = new RequestParams();
                params.put("seasonNo", seasonNo);
                params.put("pageNo", pageNo);
                params.put("pageSize", pageSize);
                AsyncHttpUtil.get(UrlConstants.getUrl(mContext, "app/match/queryMatchOfOccasionBySeasonNo"), params, occasionCollocationHandler);
            } else {
                Map<String, Object> map = new HashMap<>();
                map.put("seasonNo", seasonNo);
                map.put("pageNo", pageNo);
                map.put("pageSize", pageSize);
                HttpEngine.getInstance(mContext).getOccasionCollocation(map, occasionCollocationListener);
            }
        }
    }

    /**
     * Non-HTTPS handler for occasion collocation. Unlike the other handlers this field has package
     * access, but it behaves the same way.
     */
    AsyncHttpUtil.JsonHttpHandler occasionCollocationHandler = new AsyncHttpUtil.JsonHttpHandler() {

        @Override
        public void start() {

        }

        @Override
        public void finish() {

        }

        @Override
        public void success(JSONObject jsonObject) {
            handleOccasionCollocationSuccess(jsonObject);
        }

        @Override
        public void success(JSONArray jsonArray) {

        }

        @Override
        public void fail(Throwable throwable) {
            if (syncDataCallback != null)
                syncDataCallback.syncResult(false, 2, null, "");
        }
    };

    /**
     * HttpEngine listener for occasion collocation.
     */
    private HttpListener<JSONObject> occasionCollocationListener = new HttpListener<JSONObject>() {
        @Override
        public void fail(String str) {
            if (syncDataCallback != null)
                syncDataCallback.syncResult(false, 2, null, "");
        }

        @Override
        public void success(JSONObject obj) {
            handleOccasionCollocationSuccess(obj);
        }
    };

    /**
     * Stores occasion collocation pages. After the last page it starts collocation shoe and
     * records occasionCollocationVersion.
     */
    private void handleOccasionCollocationSuccess(JSONObject jsonObject) {
        System.out.println("matchOccasionCollocation: " + jsonObject.toString());
        Gson gson = new Gson();
        PagingDto<OccasionCollocationDto> pagingDto = gson.fromJson(jsonObject.toString(),
                new TypeToken<PagingDto<OccasionCollocationDto>>() {
                }.getType());
        if (pagingDto != null) {
            List<OccasionCollocationDto> list = pagingDto.getList();
            int page = pagingDto.getTotal() / pageSize;
            int pageMod = pagingDto.getTotal() % pageSize;
            if (list != null && list.size() > 0) {
                if (pageNo == 1) {
                    List<OccasionCollocationDto> occasionCollocationList = occasionCollocationDao.queryBuilder().where(OccasionCollocationDtoDao.Properties.SeasonNo.eq(seasonNo)).list();
                    occasionCollocationDao.deleteInTx(occasionCollocationList);
                }
                occasionCollocationDao.insertOrReplaceInTx(list);
                // For example, a total of 300 gives page 3 and pageMod 0, so requests run for
                // pageNo 1 to 3 and the stage ends at 3 without a fourth request.
                if (page <= pageNo && (page != pageNo || pageMod == 0)) {
                    pageNo = 1;
                    downloadCollocationShoe();
                    CollocationDataVersion cdv = dataVersionDao.queryBuilder().where(CollocationDataVersionDao.Properties.SeasonNo.eq(seasonNo)).unique();
                    if (cdv != null) {
                        cdv.setOccasionCollocationVersion(cdv.getDataVersion());
                        dataVersionDao.update(cdv);
                    }
                    syncDataCallback.syncResult(true, 2, null, mContext.getResources().getString(R.string.syncOccasionCollocationSuccess));
                } else {
                    pageNo++;
                    downloadOccasionCollocation();
                }
            } else {
                syncDataCallback.syncResult(false, 2, null, "");
            }
        } else {
            syncDataCallback.syncResult(false, 2, null, "");
        }
    }

    /**
     * 下载搭配鞋子数据
     */
    private void downloadCollocationShoe() {
        if (NetUtil.isNetworkAvailable(mContext)) {
            // On page 1, compares collocationShoeVersion with dataVersion; a skip moves on to the
            // final stage.
            if (pageNo == 1) {
                CollocationDataVersion cdv = dataVersionDao.queryBuilder().where(CollocationDataVersionDao.Properties.SeasonNo.eq(seasonNo)).unique();
                if (cdv != null) {
                    Integer serverVersion = cdv.getDataVersion();
                    Integer localVersion = cdv.getCollocationShoeVersion();
                    if (localVersion != null && localVersion >= serverVersion) {
                        downloadShoeCollocation();
                        syncDataCallback.syncResult(true, 2, null, mContext.getResources().getString(R.string.syncCollocationShoeSuccess));
                        return;
                    }
                }
            }
            // Requests collocation shoe data from app/match/queryMatchAbleItemList, or
            // HttpEngine.getCollocationShoe when isHttps is set.
            if (!isHttps) {
                RequestParams params = new RequestParams();
                params.put("seasonNo", seasonNo);
                params.put("pageNo", pageNo);
                params.put("pageSize", pageSize);
                AsyncHttpUtil.get(UrlConstants.getUrl(mContext, "app/match/queryMatchAbleItemList"), params, collocationShoeHandler);
            } else {
                Map<String, Object> map = new HashMap<>();
                map.put("seasonNo", seasonNo);
                map.put("pageNo", pageNo);
                map.put("pageSize", pageSize);
                HttpEngine.getInstance(mContext).getCollocationShoe(map, collocationShoeListener);
            }
        }
    }

    /**
     * Non-HTTPS handler for collocation shoe.
     */
    private AsyncHttpUtil.JsonHttpHandler collocationShoeHandler = new AsyncHttpUtil.JsonHttpHandler() {

        @Override
        public void start() {

        }

        @Override
        public void finish() {

        }

        @Override
        public void success(JSONObject jsonObject) {
            handleCollocationShoeSuccess(jsonObject);
        }

        @Override
        public void success(JSONArray jsonArray) {

        }

        @Override
        public void fail(Throwable throwable) {
            if (syncDataCallback != null)
                syncDataCallback.syncResult(false, 2, null, "");
        }
    };

    /**
     * HttpEngine listener for collocation shoe.
     */
    private HttpListener<JSONObject> collocationShoeListener = new HttpListener<JSONObject>() {
        @Override
        public void fail(String str) {
            if (syncDataCallback != null)
                syncDataCallback.syncResult(false, 2, null, "");
        }

        @Override
        public void success(JSONObject obj) {
            handleCollocationShoeSuccess(obj);
        }
    };

    /**
     * Stores collocation shoe pages. After the last page it starts shoe collocation and records
     * collocationShoeVersion.
     */
    private void handleCollocationShoeSuccess(JSONObject jsonObject) {
        System.out.println("matchCollocationShoe: " + jsonObject.toString());
        Gson gson = new Gson();
        PagingDto<CollocationShoeDto> pagingDto = gson.fromJson(jsonObject.toString(),
                new TypeToken<PagingDto<CollocationShoeDto>>() {
                }.getType());
        if (pagingDto != null) {
            List<CollocationShoeDto> list = pagingDto.getList();
            int page = pagingDto.getTotal() / pageSize;
            int pageMod = pagingDto.getTotal() % pageSize;
            if (list != null && list.size() > 0) {
                if (pageNo == 1) {
                    List<CollocationShoeDto> collocationShoeList = collocationShoeDao.queryBuilder().where(CollocationShoeDtoDao.Properties.SeasonNo.eq(seasonNo)).list();
                    collocationShoeDao.deleteInTx(collocationShoeList);
                }
                collocationShoeDao.insertOrReplaceInTx(list);
                // When this test passes, the final stage is launched before this stage's version
                // and success message are written.
                if (page <= pageNo && (page != pageNo || pageMod == 0)) {
                    pageNo = 1;
                    downloadShoeCollocation();
                    CollocationDataVersion cdv = dataVersionDao.queryBuilder().where(CollocationDataVersionDao.Properties.SeasonNo.eq(seasonNo)).unique();
                    if (cdv != null) {
                        cdv.setCollocationShoeVersion(cdv.getDataVersion());
                        dataVersionDao.update(cdv);
                    }
                    syncDataCallback.syncResult(true, 2, null, mContext.getResources().getString(R.string.syncCollocationShoeSuccess));
                } else {
                    pageNo++;
                    downloadCollocationShoe();
                }
            } else {
                syncDataCallback.syncResult(false, 2, null, "");
            }
        } else {
            syncDataCallback.syncResult(false, 2, null, "");
        }
    }

    /**
     * 下载鞋子搭配数据
     */
    private void downloadShoeCollocation() {
        if (NetUtil.isNetworkAvailable(mContext)) {
            // Last stage of the chain: a skip here only reports success and starts nothing
            // further.
            if (pageNo == 1) {
                CollocationDataVersion cdv = dataVersionDao.queryBuilder().where(CollocationDataVersionDao.Properties.SeasonNo.eq(seasonNo)).unique();
                if (cdv != null) {
                    Integer serverVersion = cdv.getDataVersion();
                    Integer localVersion = cdv.getShoeCollocationVersion();
                    // On this skip path localDataVersion is left as it is; only a full download in
                    // handleShoeCollocationSuccess writes it.
                    if (localVersion != null && localVersion >= serverVersion) {
                        syncDataCallback.syncResult(true, 2, null, mContext.getResources().getString(R.string.syncShoeCollocationSuccess));
                        return;
                    }
                }
            }
            // Requests shoe collocation data from app/match/queryMatchOfShoeList, or
            // HttpEngine.getShoeCollocation otherwise.
            if (!isHttps) {
                RequestParams params = new RequestParams();
                params.put("seasonNo", seasonNo);
                params.put("pageNo", pageNo);
                params.put("pageSize", pageSize);
                AsyncHttpUtil.get(UrlConstants.getUrl(mContext, "app/match/queryMatchOfShoeList"), params, shoeCollocationHandler);
            } else {
                Map<String, Object> map = new HashMap<>();
                map.put("seasonNo", seasonNo);
                map.put("pageNo", pageNo);
                map.put("pageSize", pageSize);
                HttpEngine.getInstance(mContext).getShoeCollocation(map, shoeCollocationListener);
            }
        }
    }

    /**
     * Non-HTTPS handler for the final stage.
     */
    private AsyncHttpUtil.JsonHttpHandler shoeCollocationHandler = new AsyncHttpUtil.JsonHttpHandler() {

        @Override
        public void start() {

        }

        @Override
        public void finish() {

        }

        @Override
        public void success(JSONObject jsonObject) {
            handleShoeCollocationSuccess(jsonObject);
        }

        @Override
        public void success(JSONArray jsonArray) {

        }

        @Override
        public void fail(Throwable throwable) {
            if (syncDataCallback != null)
                syncDataCallback.syncResult(false, 2, null, "");
        }
    };

    /**
     * HttpEngine listener for the final stage.
     */
    private HttpListener<JSONObject> shoeCollocationListener = new HttpListener<JSONObject>() {
        @Override
        public void fail(String str) {
            if (syncDataCallback != null)
                syncDataCallback.syncResult(false, 2, null, "");
        }

        @Override
        public void success(JSONObject obj) {
            handleShoeCollocationSuccess(obj);
        }
    };

    /**
     * Stores shoe collocation pages. Unlike the earlier stages it starts no further download when
     * done, and pageNo keeps its final value until downloadData resets it.
     */
    private void handleShoeCollocationSuccess(JSONObject jsonObject) {
        System.out.println("matchShoeCollocation: " + jsonObject.toString());
        Gson gson = new Gson();
        PagingDto<ShoeCollocationDto> pagingDto = gson.fromJson(jsonObject.toString(),
                new TypeToken<PagingDto<ShoeCollocationDto>>() {
                }.getType());
        if (pagingDto != null) {
            // page and pageMod are computed before reading the list here, but the last-page test
            // is the same as in the other stages.
            int page = pagingDto.getTotal() / pageSize;
            int pageMod = pagingDto.getTotal() % pageSize;
            List<ShoeCollocationDto> list = pagingDto.getList();
            if (list != null && list.size() > 0) {
                if (pageNo == 1) {
                    List<ShoeCollocationDto> shoeCollocationList = shoeCollocationDao.queryBuilder().where(ShoeCollocationDtoDao.Properties.SeasonNo.eq(seasonNo)).list();
                    shoeCollocationDao.deleteInTx(shoeCollocationList);
                }
                shoeCollocationDao.insertOrReplaceInTx(list);
                // When the last page is stored, the whole chain has finished for this season.
                if (page <= pageNo && (page != pageNo || pageMod == 0)) {
                    CollocationDataVersion cdv = dataVersionDao.queryBuilder().where(CollocationDataVersionDao.Properties.SeasonNo.eq(seasonNo)).unique();
                    if (cdv != null) {
                        // Besides this stage's own version, localDataVersion is set to
                        // dataVersion, recording that the season as a whole now matches the
                        // server.
                        cdv.setLocalDataVersion(cdv.getDataVersion());
                        cdv.setShoeCollocationVersion(cdv.getDataVersion());
                        dataVersionDao.update(cdv);
                    }
                    // The success message for the final stage is the last callback of a run in
                    // which this stage downloaded data.
                    syncDataCallback.syncResult(true, 2, null, mContext.getResources().getString(R.string.syncShoeCollocationSuccess));
                } else {
                    // More pages remain, so the next page is requested and its reply comes back
                    // into this method.
                    pageNo++;
                    downloadShoeCollocation();
                }
            } else {
                // An empty or missing list on any page reports failure, and no version fields are
                // updated.
                syncDataCallback.syncResult(false, 2, null, "");
            }
        } else {
            syncDataCallback.syncResult(false, 2, null, "");
        }
    }
}
