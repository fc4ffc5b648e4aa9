/*
 * Reads season-scoped collocation data from the local greenDAO tables: occasions, collocations,
 * series and shoes, plus the link rows that join them. Each public method first reloads the season
 * number from shared preferences into the seasonNo field and then filters every query by it, so a
 * season switch is seen on the next call. Link-based lookups load all main rows of the season,
 * query the link rows for one key, and match the two in memory, keeping the order of the link
 * rows. The single instance is built lazily and takes each table DAO from the application's
 * DaoSession once.
 */
package com.mibedor.pss.db.dao;

import android.content.Context;
import android.text.TextUtils;

import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.pss.MyApplication;
import com.mibedor.pss.bean.collocation.CollocationMainDto;
import com.mibedor.pss.bean.collocation.CollocationShoeDto;
import com.mibedor.pss.bean.collocation.OccasionCollocationDto;
import com.mibedor.pss.bean.collocation.OccasionMainDto;
import com.mibedor.pss.bean.collocation.SeriesMainDto;
import com.mibedor.pss.bean.collocation.ShoeCollocationDto;
import com.mibedor.pss.bean.collocation.ShoeMainDto;

import java.util.ArrayList;
import java.util.List;

public class CollocationDao {
    private Context mContext;
    /**
     * Overwritten at the start of every query method, so a value left here by one call is never
     * read by the next.
     */
    private String seasonNo;

    private static CollocationDao collocationDao;

    private OccasionMainDtoDao occasionMainDao;
    private SeriesMainDtoDao seriesMainDao;
    private CollocationMainDtoDao collocationMainDao;
    private ShoeMainDtoDao shoeMainDao;
    private OccasionCollocationDtoDao occasionCollocationDao;
    private CollocationShoeDtoDao collocationShoeDao;
    private ShoeCollocationDtoDao shoeCollocationDao;

    /**
     * Creates the instance on the first call with the given context; later calls ignore their
     * argument and return the same object.
     */
    public static CollocationDao getInstance(Context context) {
        if (collocationDao == null) {
            collocationDao = new CollocationDao(context);
        }
        return collocationDao;
    }

    /**
     * Each table DAO is fetched once here and reused, so later queries do not go back to the
     * application object.
     */
    private CollocationDao(Context context) {
        mContext = context;
        occasionMainDao = MyApplication.getInstances().getDaoSession().getOccasionMainDtoDao();
        seriesMainDao = MyApplication.getInstances().getDaoSession().getSeriesMainDtoDao();
        collocationMainDao = MyApplication.getInstances().getDaoSession().getCollocationMainDtoDao();
        shoeMainDao = MyApplication.getInstances().getDaoSession().getShoeMainDtoDao();
        occasionCollocationDao = MyApplication.getInstances().getDaoSession().getOccasionCollocationDtoDao();
        collocationShoeDao = MyApplication.getInstances().getDaoSession().getCollocationShoeDtoDao();
        shoeCollocationDao = MyApplication.getInstances().getDaoSession().getShoeCollocationDtoDao();
    }

    /**
     * 获取场合数据
     */
    public List<OccasionMainDto> getOccasions() {
        // Re-read on every call so the query follows the season currently saved in preferences.
        seasonNo = PreferenceUtils.getPrefString(mContext, "seasonNo", "");
        // No occasion-type condition, so both type-0 and non-zero occasions of the season are
        // returned, unlike the overload below.
        List<OccasionMainDto> occasionList = occasionMainDao.queryBuilder().
                where(OccasionMainDtoDao.Properties.SeasonNo.eq(seasonNo)).
                list();
        return occasionList;
    }

    /**
     * 获取场合数据
     *
     * @param isPop false 时取类型为 0 的场合，true 时取类型不为 0 的场合
     */
    public List<OccasionMainDto> getOccasions(boolean isPop) {
        seasonNo = PreferenceUtils.getPrefString(mContext, "seasonNo", "");
        List<OccasionMainDto> occasionList;
        if (!isPop) {
            occasionList = occasionMainDao.queryBuilder().
                    where(OccasionMainDtoDao.Properties.SeasonNo.eq(seasonNo),
                            OccasionMainDtoDao.Properties.OccasionType.eq(0)).
                    list();
        } else {
            // notEq(0) matches every non-zero type, not one particular value.
            occasionList = occasionMainDao.queryBuilder().
                    where(OccasionMainDtoDao.Properties.SeasonNo.eq(seasonNo),
                            OccasionMainDtoDao.Properties.OccasionType.notEq(0)).
                    list();
        }

        return occasionList;
    }

    /**
     * 根据场合号获取搭配数据
     */
    public List<CollocationMainDto> getOccasionCollocations(String occasionID) {
        seasonNo = PreferenceUtils.getPrefString(mContext, "seasonNo", "");

        List<CollocationMainDto> list2 = new ArrayList<CollocationMainDto>();

        // All collocations of the season are loaded once and searched in memory for each link row
        // below.
        List<CollocationMainDto> list1 = collocationMainDao.queryBuilder().
                where(CollocationMainDtoDao.Properties.SeasonNo.eq(seasonNo)).
                list();
        List<OccasionCollocationDto> list = occasionCollocationDao.queryBuilder().
                where(OccasionCollocationDtoDao.Properties.SeasonNo.eq(seasonNo),
                        OccasionCollocationDtoDao.Properties.OccasionNo.eq(occasionID)).
                list();

        // The outer loop over link rows fixes the result order, which follows the link rows and
        // not the collocation table. The break keeps one collocation per link row. A link row with
        // no matching collocation adds nothing, and a repeated link row adds the collocation
        // twice. For example, links M2, M9, M1 against collocations M1, M2 give [M2, M1].
        for (OccasionCollocationDto occasionCollocationRelation : list) {
            for (CollocationMainDto collocation : list1) {
                if (occasionCollocationRelation.getMatchNo().equals(collocation.getMatchNo())) {
                    list2.add(collocation);
                    break;
                }
            }
        }
        return list2;
    }

    /**
     * 根据搭配号获取搭配鞋子数据
     *
     * @param collocationID 搭配号
     */
    public List<ShoeMainDto> getCollocationShoes(String collocationID) {
        seasonNo = PreferenceUtils.getPrefString(mContext, "seasonNo", "");

        List<ShoeMainDto> list2 = new ArrayList<ShoeMainDto>();

        List<ShoeMainDto> list1 = shoeMainDao.queryBuilder().
                where(ShoeMainDtoDao.Properties.SeasonNo.eq(seasonNo)).
                list();
        List<CollocationShoeDto> list = collocationShoeDao.queryBuilder().
                where(CollocationShoeDtoDao.Properties.SeasonNo.eq(seasonNo),
                        CollocationShoeDtoDao.Properties.MatchNo.eq(collocationID)).
                list();

        // Same in-memory join as for occasions, keyed on item code: each link row adds at most the
        // first shoe with its code, in link order.
        for (CollocationShoeDto collocationShoeRelation : list) {
            for (ShoeMainDto shoe : list1) {
                if (collocationShoeRelation.getItemCode().equals(shoe.getItemCode())) {
                    list2.add(shoe);
                    break;
                }
            }
        }
        return list2;
    }

    /**
     * 根据搭配号和包包编号获取搭配鞋子数据(除去包包数据)
     *
     * @param collocationID 搭配号
     */
    public List<ShoeMainDto> getCollocationShoesExceptBag(String collocationID, String bagCode) {
        seasonNo = PreferenceUtils.getPrefString(mContext, "seasonNo", "");

        List<ShoeMainDto> list2 = new ArrayList<ShoeMainDto>();

        List<ShoeMainDto> list1 = shoeMainDao.queryBuilder().
                where(ShoeMainDtoDao.Properties.SeasonNo.eq(seasonNo)).
                list();
        List<CollocationShoeDto> list;
        // TextUtils.isEmpty is true for both null and an empty string, so either means there is no
        // bag to exclude and every item of the collocation is kept.
        if (TextUtils.isEmpty(bagCode)) {
            list = collocationShoeDao.queryBuilder().
                    where(CollocationShoeDtoDao.Properties.SeasonNo.eq(seasonNo),
                            CollocationShoeDtoDao.Properties.MatchNo.eq(collocationID)).
                    list();
        } else {
            // The bag is dropped in SQL through the extra ItemCode condition, so it never reaches
            // the join below.
            list = collocationShoeDao.queryBuilder().
                    where(CollocationShoeDtoDao.Properties.SeasonNo.eq(seasonNo),
                            CollocationShoeDtoDao.Properties.MatchNo.eq(collocationID),
                            CollocationShoeDtoDao.Properties.ItemCode.notEq(bagCode)).
                    list();
        }
        for (CollocationShoeDto collocationShoeRelation : list) {
            for (ShoeMainDto shoe : list1) {
                if (collocationShoeRelation.getItemCode().equals(shoe.getItemCode())) {
                    list2.add(shoe);
                    break;
                }
            }
        }
        return list2;
    }

    /**
     * 获取单品展示，款式数据
     */
    public List<SeriesMainDto> getStylesShoes() {
        seasonNo = PreferenceUtils.getPrefString(mContext, "seasonNo", "");

        // Only series of type 0 are returned; each one is then filled with its shoes.
        List<SeriesMainDto> list = seriesMainDao.queryBuilder().
                where(SeriesMainDtoDao.Properties.SeasonNo.eq(seasonNo),
                        SeriesMainDtoDao.Properties.SeriesType.eq(0)).
                list();
        for (SeriesMainDto shoeStyle : list) {
            // One extra query per series. Each series gets its own freshly loaded list, which is
            // empty when no shoe of the season carries its series number.
            List<ShoeMainDto> shoeList = shoeMainDao.queryBuilder().
                    where(ShoeMainDtoDao.Properties.SeasonNo.eq(seasonNo),
                            ShoeMainDtoDao.Properties.SeriesNo.eq(shoeStyle.getSeriesNo())).
                    list();
            shoeStyle.setShoes(shoeList);
        }
        return list;
    }

    /**
     * 获取单品下面的鞋子
     */
    public List<ShoeMainDto> getShoes() {
        seasonNo = PreferenceUtils.getPrefString(mContext, "seasonNo", "");

        // All shoes of the current season, with no series or type filter.
        List<ShoeMainDto> list = shoeMainDao.queryBuilder().
                where(ShoeMainDtoDao.Properties.SeasonNo.eq(seasonNo)).
                list();
        return list;
    }

    /**
     * 获取系列数据
     */
    public List<SeriesMainDto> getShoeStyles(String styleID) {
        seasonNo = PreferenceUtils.getPrefString(mContext, "seasonNo", "");

        // styleID is compared with the series number. The result is a list and can be empty.
        List<SeriesMainDto> list = seriesMainDao.queryBuilder().
                where(SeriesMainDtoDao.Properties.SeasonNo.eq(seasonNo),
                        SeriesMainDtoDao.Properties.SeriesNo.eq(styleID)).
                list();
        return list;
    }

    /**
     * 获取鞋子搭配推荐
     *
     * @param productNo 商品码
     */
    public List<CollocationMainDto> getShoeCollocations(String productNo) {
        seasonNo = PreferenceUtils.getPrefString(mContext, "seasonNo", "");

        List<CollocationMainDto> list2 = new ArrayList<CollocationMainDto>();
        List<CollocationMainDto> list1 = collocationMainDao.queryBuilder().
                where(CollocationMainDtoDao.Properties.SeasonNo.eq(seasonNo)).
                list();
        // Link rows are selected by item code, and each is then matched to the first collocation
        // sharing its match number, keeping link order.
        List<ShoeCollocationDto> list = shoeCollocationDao.queryBuilder().
                where(ShoeCollocationDtoDao.Properties.SeasonNo.eq(seasonNo),
                        ShoeCollocationDtoDao.Properties.ItemCode.eq(productNo)).
                list();
        for (ShoeCollocationDto shoeCollocationRelation : list) {
            for (CollocationMainDto collocation : list1) {
                if (shoeCollocationRelation.getMatchNo().equals(collocation.getMatchNo())) {
                    list2.add(collocation);
                    break;
                }
            }
        }
        return list2;
    }

    /**
     * 根据商品码获取商品数据
     */
    public List<ShoeMainDto> getShoeByProductNo(String productNo) {
        seasonNo = PreferenceUtils.getPrefString(mContext, "seasonNo", "");
        // Returned as a list, which is empty when the item code is not in the current season.
        List<ShoeMainDto> shoeList = shoeMainDao.queryBuilder().
                where(ShoeMainDtoDao.Properties.SeasonNo.eq(seasonNo),
                        ShoeMainDtoDao.Properties.ItemCode.eq(productNo)).
                list();
        return shoeList;
    }

    /**
     * 根据商品码获取商品季节号，查不到时返回当前保存的季节号
     *
     * @param itemCode 商品码
     */
    public String getSeasonFormWeb(String itemCode) {
        // Loaded first so that it is the value returned when the item code is found in no season.
        seasonNo = PreferenceUtils.getPrefString(mContext, "seasonNo", "");
        // Not filtered by season, so the item code is looked up across all seasons. unique()
        // returns null when nothing matches; of several matching rows only the first is read.
        ShoeMainDto shoeMainDto = shoeMainDao.queryBuilder().
                where(ShoeMainDtoDao.Properties.ItemCode.eq(itemCode)).
                limit(1).unique();
        if (shoeMainDto != null) {
            // The item's season replaces the field but is not written back to preferences, so the
            // next call of any method reloads the saved value.
            seasonNo = shoeMainDto.getSeasonNo();
        }

        return seasonNo;
    }
}
