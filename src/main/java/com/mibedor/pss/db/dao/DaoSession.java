/*
 * Builds one session over a database. For each of eleven DAOs, it clones the master's config,
 * gives the clone an identity scope of the requested type, creates the DAO around that clone and
 * registers it under its entity class. The constructor's order matters: configs are cloned and
 * scoped before DAOs are built from them, and DAOs exist before they are registered. The getters
 * then return these instances for the session's whole life, and clear empties every cache at once.
 * Sessions share the database, but each has its own caches.
 */
package com.mibedor.pss.db.dao;

import com.mibedor.pss.bean.CollocationDataVersion;
import com.mibedor.pss.bean.FileInfoDto;
import com.mibedor.pss.bean.SeasonMain;
import com.mibedor.pss.bean.collocation.CollocationMainDto;
import com.mibedor.pss.bean.collocation.CollocationShoeDto;
import com.mibedor.pss.bean.collocation.OccasionCollocationDto;
import com.mibedor.pss.bean.collocation.OccasionMainDto;
import com.mibedor.pss.bean.collocation.SearchHistory;
import com.mibedor.pss.bean.collocation.SeriesMainDto;
import com.mibedor.pss.bean.collocation.ShoeCollocationDto;
import com.mibedor.pss.bean.collocation.ShoeMainDto;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Session holding one instance of every DAO of schema version 3.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs; each one holds the identity scope cache for its
     * table, which clear empties.
     */
    private final DaoConfig collocationMainDtoDaoConfig;
    private final DaoConfig collocationShoeDtoDaoConfig;
    private final DaoConfig occasionCollocationDtoDaoConfig;
    private final DaoConfig occasionMainDtoDaoConfig;
    private final DaoConfig searchHistoryDaoConfig;
    private final DaoConfig seriesMainDtoDaoConfig;
    private final DaoConfig shoeCollocationDtoDaoConfig;
    private final DaoConfig shoeMainDtoDaoConfig;
    private final DaoConfig collocationDataVersionDaoConfig;
    private final DaoConfig fileInfoDtoDaoConfig;
    private final DaoConfig seasonMainDaoConfig;

    /**
     * One DAO per table, built once per session and returned by the getters below.
     */
    private final CollocationMainDtoDao collocationMainDtoDao;
    private final CollocationShoeDtoDao collocationShoeDtoDao;
    private final OccasionCollocationDtoDao occasionCollocationDtoDao;
    private final OccasionMainDtoDao occasionMainDtoDao;
    private final SearchHistoryDao searchHistoryDao;
    private final SeriesMainDtoDao seriesMainDtoDao;
    private final ShoeCollocationDtoDao shoeCollocationDtoDao;
    private final ShoeMainDtoDao shoeMainDtoDao;
    private final CollocationDataVersionDao collocationDataVersionDao;
    private final FileInfoDtoDao fileInfoDtoDao;
    private final SeasonMainDao seasonMainDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?
            >>, DaoConfig> daoConfigMap) {
        // The base class keeps this database and uses it for the session's generic entity calls.
        super(db);

        // Cloning keeps sessions apart: the map comes from DaoMaster and is shared by every
        // session it creates, so scoping the original config would make all sessions share one
        // cache. get returns null for a DAO class the master never registered, and clone would
        // then throw; DaoMaster's constructor registers all eleven.
        collocationMainDtoDaoConfig = daoConfigMap.get(CollocationMainDtoDao.class).clone();
        // With Session, the config gets a cache keyed by primary key; with None it gets no cache,
        // so every load builds a new object.
        collocationMainDtoDaoConfig.initIdentityScope(type);

        collocationShoeDtoDaoConfig = daoConfigMap.get(CollocationShoeDtoDao.class).clone();
        collocationShoeDtoDaoConfig.initIdentityScope(type);

        occasionCollocationDtoDaoConfig = daoConfigMap.get(OccasionCollocationDtoDao.class).clone
                ();
        occasionCollocationDtoDaoConfig.initIdentityScope(type);

        occasionMainDtoDaoConfig = daoConfigMap.get(OccasionMainDtoDao.class).clone();
        occasionMainDtoDaoConfig.initIdentityScope(type);

        searchHistoryDaoConfig = daoConfigMap.get(SearchHistoryDao.class).clone();
        searchHistoryDaoConfig.initIdentityScope(type);

        seriesMainDtoDaoConfig = daoConfigMap.get(SeriesMainDtoDao.class).clone();
        seriesMainDtoDaoConfig.initIdentityScope(type);

        shoeCollocationDtoDaoConfig = daoConfigMap.get(ShoeCollocationDtoDao.class).clone();
        shoeCollocationDtoDaoConfig.initIdentityScope(type);

        shoeMainDtoDaoConfig = daoConfigMap.get(ShoeMainDtoDao.class).clone();
        shoeMainDtoDaoConfig.initIdentityScope(type);

        collocationDataVersionDaoConfig = daoConfigMap.get(CollocationDataVersionDao.class)
                .clone();
        collocationDataVersionDaoConfig.initIdentityScope(type);

        fileInfoDtoDaoConfig = daoConfigMap.get(FileInfoDtoDao.class).clone();
        fileInfoDtoDaoConfig.initIdentityScope(type);

        seasonMainDaoConfig = daoConfigMap.get(SeasonMainDao.class).clone();
        seasonMainDaoConfig.initIdentityScope(type);

        // Each DAO receives its own scoped config and this session. The DAOs are built only after
        // every config is scoped, so none starts without its cache set up.
        collocationMainDtoDao = new CollocationMainDtoDao(collocationMainDtoDaoConfig, this);
        collocationShoeDtoDao = new CollocationShoeDtoDao(collocationShoeDtoDaoConfig, this);
        occasionCollocationDtoDao = new OccasionCollocationDtoDao
                (occasionCollocationDtoDaoConfig, this);
        occasionMainDtoDao = new OccasionMainDtoDao(occasionMainDtoDaoConfig, this);
        searchHistoryDao = new SearchHistoryDao(searchHistoryDaoConfig, this);
        seriesMainDtoDao = new SeriesMainDtoDao(seriesMainDtoDaoConfig, this);
        shoeCollocationDtoDao = new ShoeCollocationDtoDao(shoeCollocationDtoDaoConfig, this);
        shoeMainDtoDao = new ShoeMainDtoDao(shoeMainDtoDaoConfig, this);
        collocationDataVersionDao = new CollocationDataVersionDao
                (collocationDataVersionDaoConfig, this);
        fileInfoDtoDao = new FileInfoDtoDao(fileInfoDtoDaoConfig, this);
        seasonMainDao = new SeasonMainDao(seasonMainDaoConfig, this);

        // Maps each entity class to its DAO, so generic calls such as insert(entity) or
        // load(Class, key) find the right table from the object's class alone.
        registerDao(CollocationMainDto.class, collocationMainDtoDao);
        registerDao(CollocationShoeDto.class, collocationShoeDtoDao);
        registerDao(OccasionCollocationDto.class, occasionCollocationDtoDao);
        registerDao(OccasionMainDto.class, occasionMainDtoDao);
        registerDao(SearchHistory.class, searchHistoryDao);
        registerDao(SeriesMainDto.class, seriesMainDtoDao);
        registerDao(ShoeCollocationDto.class, shoeCollocationDtoDao);
        registerDao(ShoeMainDto.class, shoeMainDtoDao);
        registerDao(CollocationDataVersion.class, collocationDataVersionDao);
        registerDao(FileInfoDto.class, fileInfoDtoDao);
        registerDao(SeasonMain.class, seasonMainDao);
    }

    /**
     * After clear, later loads read rows from the database again instead of returning cached
     * objects; objects already handed out are not changed.
     */
    public void clear() {
        collocationMainDtoDaoConfig.clearIdentityScope();
        collocationShoeDtoDaoConfig.clearIdentityScope();
        occasionCollocationDtoDaoConfig.clearIdentityScope();
        occasionMainDtoDaoConfig.clearIdentityScope();
        searchHistoryDaoConfig.clearIdentityScope();
        seriesMainDtoDaoConfig.clearIdentityScope();
        shoeCollocationDtoDaoConfig.clearIdentityScope();
        shoeMainDtoDaoConfig.clearIdentityScope();
        collocationDataVersionDaoConfig.clearIdentityScope();
        fileInfoDtoDaoConfig.clearIdentityScope();
        seasonMainDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the same instance on every call; DAOs taken from different sessions keep separate
     * caches.
     */
    public CollocationMainDtoDao getCollocationMainDtoDao() {
        return collocationMainDtoDao;
    }

    public CollocationShoeDtoDao getCollocationShoeDtoDao() {
        return collocationShoeDtoDao;
    }

    public OccasionCollocationDtoDao getOccasionCollocationDtoDao() {
        return occasionCollocationDtoDao;
    }

    public OccasionMainDtoDao getOccasionMainDtoDao() {
        return occasionMainDtoDao;
    }

    public SearchHistoryDao getSearchHistoryDao() {
        return searchHistoryDao;
    }

    public SeriesMainDtoDao getSeriesMainDtoDao() {
        return seriesMainDtoDao;
    }

    public ShoeCollocationDtoDao getShoeCollocationDtoDao() {
        return shoeCollocationDtoDao;
    }

    public ShoeMainDtoDao getShoeMainDtoDao() {
        return shoeMainDtoDao;
    }

    public CollocationDataVersionDao getCollocationDataVersionDao() {
        return collocationDataVersionDao;
    }

    public FileInfoDtoDao getFileInfoDtoDao() {
        return fileInfoDtoDao;
    }

    public SeasonMainDao getSeasonMainDao() {
        return seasonMainDao;
    }

}
