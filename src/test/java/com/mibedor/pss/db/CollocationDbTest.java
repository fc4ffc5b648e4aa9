/*
 * Checks the app's greenDAO schema and its collocation queries against a Robolectric SQLite
 * database. setUp opens the database through the application singleton and keeps its DaoSession.
 * fill writes one small fixture across the tables, and each test reads it back through raw SQL,
 * plain query builders or CollocationDao. The codes helper turns a result list into a bracketed
 * string of one field, so each expectation fits on one line. The order of that string follows the
 * order in which the query returns its rows.
 */
package com.mibedor.pss.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.google.gson.Gson;
import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.pss.MyApplication;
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
import com.mibedor.pss.db.dao.CollocationDao;
import com.mibedor.pss.db.dao.DaoSession;
import com.mibedor.pss.db.dao.SeasonMainDao;
import com.mibedor.pss.db.dao.SearchHistoryDao;

import org.greenrobot.greendao.AbstractDao;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CollocationDbTest {

    private final Gson gson = new Gson();
    private MyApplication app;
    private DaoSession session;

    @Before
    public void setUp() {
        app = MyApplication.getInstances();
        // The session is taken after setDatabase, so the DAOs used below belong to the database it
        // sets up.
        app.setDatabase();
        session = app.getDaoSession();
    }

    /**
     * Gson's fromJson(String) parses leniently, which lets the fixtures use single quotes and
     * unquoted names. Fields left out of the JSON keep whatever value the bean gets without them.
     */
    private <T> T bean(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    /**
     * Reads the named field from each row by reflection and prints the values as a list. For
     * example, shoes I1 and BAG with field itemCode give "[I1, BAG]", and an empty list gives
     * "[]". getDeclaredField only sees fields declared on the row's own class, so an inherited
     * field throws NoSuchFieldException and fails the test.
     */
    private static String codes(List<?> rows, String field) throws Exception {
        List<Object> out = new ArrayList<>();
        for (Object row : rows) {
            java.lang.reflect.Field f = row.getClass().getDeclaredField(field);
            f.setAccessible(true);
            out.add(f.get(row));
        }
        return out.toString();
    }

    /**
     * Writes the shared fixture: season S1 for SHOP1 and S2 for SHOP2, occasions of both types,
     * two matches, two series, four shoes, link rows in both directions, one data version, one
     * file row and two search entries one second apart. O3 and I4 sit in S2 so the S1 queries can
     * show they leave them out.
     */
    private void fill() {
        session.getSeasonMainDao().insertOrReplace(bean("{seasonNo:'S1',seasonName:'Spring',brandUnitNo:'SHOP1',displayTipFlag:0}", SeasonMain.class));
        session.getSeasonMainDao().insertOrReplace(bean("{seasonNo:'S2',brandUnitNo:'SHOP2'}", SeasonMain.class));
        session.getOccasionMainDtoDao().insertInTx(bean("{id:'o1',occasionNo:'O1',seasonNo:'S1',occasionType:0}", OccasionMainDto.class),
                bean("{id:'o2',occasionNo:'O2',seasonNo:'S1',occasionType:1}", OccasionMainDto.class),
                bean("{id:'o3',occasionNo:'O3',seasonNo:'S2',occasionType:0}", OccasionMainDto.class));
        session.getCollocationMainDtoDao().insertInTx(bean("{id:'m1',matchNo:'M1',seasonNo:'S1'}", CollocationMainDto.class),
                bean("{id:'m2',matchNo:'M2',seasonNo:'S1'}", CollocationMainDto.class));
        session.getOccasionCollocationDtoDao().insertInTx(bean("{id:'oc1',occasionNo:'O1',matchNo:'M2',seasonNo:'S1'}", OccasionCollocationDto.class));
        session.getSeriesMainDtoDao().insertInTx(new SeriesMainDto("r1", "R1", "Boots", "boots", "S1", null, null, null, null, 0, 1),
                new SeriesMainDto("r2", "R2", "Pop", "pop", "S1", null, null, null, null, 1, 2));
        session.getShoeMainDtoDao().insertInTx(bean("{id:'s1',itemCode:'I1',seriesNo:'R1',seasonNo:'S1'}", ShoeMainDto.class),
                bean("{id:'s2',itemCode:'BAG',seriesNo:'R1',seasonNo:'S1'}", ShoeMainDto.class),
                bean("{id:'s3',itemCode:'I3',seriesNo:'R2',seasonNo:'S1'}", ShoeMainDto.class),
                bean("{id:'s4',itemCode:'I4',seriesNo:'R9',seasonNo:'S2'}", ShoeMainDto.class));
        session.getCollocationShoeDtoDao().insertInTx(bean("{matchNo:'M1',itemCode:'I1',seasonNo:'S1'}", CollocationShoeDto.class),
                bean("{matchNo:'M1',itemCode:'BAG',seasonNo:'S1'}", CollocationShoeDto.class));
        session.getShoeCollocationDtoDao().insertInTx(bean("{matchNo:'M1',itemCode:'I3',seasonNo:'S1'}", ShoeCollocationDto.class));
        session.getCollocationDataVersionDao().insert(bean("{seasonNo:'S1',dataVersion:3}", CollocationDataVersion.class));
        FileInfoDto file = new FileInfoDto();
        file.setUrl("http://x/a.zip");
        session.getFileInfoDtoDao().insert(file);
        session.getSearchHistoryDao().insertInTx(new SearchHistory(1, "I1", new Date(1000)), new SearchHistory(2, "I3", new Date(2000)));
        // Clearing the session drops greenDAO's identity-scope cache, so later queries build
        // entities from the stored rows instead of handing back the objects inserted here.
        session.clear();
    }

    @Test
    public void setDatabaseCreatesEveryTableOfTheSchema() {
        // Lists every table SQLite has created, so the loop below can look up each DAO's table by
        // name.
        Cursor c = app.getDaoSession().getDatabase().rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
        List<String> tables = new ArrayList<>();
        while (c.moveToNext()) tables.add(c.getString(0));
        c.close();
        for (AbstractDao<?, ?> dao : session.getAllDaos()) {
            assertTrue(dao.getTablename(), tables.contains(dao.getTablename()));
        }
        // Pins the DAO count at 11, so adding or removing an entity also means changing this
        // number.
        assertEquals(11, session.getAllDaos().size());
    }

    @Test
    public void rowsComeBackThroughTheScreensQueries() throws Exception {
        fill();
        // With S1 stored, getOccasions(false) must give only O1 (type 0) and getOccasions(true)
        // only O2 (type 1). O3 is also type 0 but belongs to S2, so it stays out.
        PreferenceUtils.setPrefString(app, "seasonNo", "S1");
        CollocationDao dao = CollocationDao.getInstance(app);

        List<SeasonMain> seasons = session.getSeasonMainDao().queryBuilder().where(SeasonMainDao.Properties.BrandUnitNo.eq("SHOP1")).list();
        assertEquals("[S1]", codes(seasons, "seasonNo"));
        // displayTipFlag comes back as stored (0), while display2ndImageFlag, which the JSON
        // leaves out, must read as 1.
        assertEquals(0, seasons.get(0).getDisplayTipFlag());
        assertEquals(1, seasons.get(0).getDisplay2ndImageFlag());

        assertEquals("[O1]", codes(dao.getOccasions(false), "occasionNo"));
        assertEquals("[O2]", codes(dao.getOccasions(true), "occasionNo"));
        assertEquals("[M2]", codes(dao.getOccasionCollocations("O1"), "matchNo"));
        // M1's shoes come back in insertion order; the except-bag query with code BAG drops that
        // row and keeps I1.
        assertEquals("[I1, BAG]", codes(dao.getCollocationShoes("M1"), "itemCode"));
        assertEquals("[I1]", codes(dao.getCollocationShoesExceptBag("M1", "BAG"), "itemCode"));
        List<SeriesMainDto> styles = dao.getStylesShoes();
        // Only series R1 may come back here, and its shoes list must carry I1 and BAG, the two
        // shoe rows with seriesNo R1.
        assertEquals("[R1]", codes(styles, "seriesNo"));
        assertEquals("[I1, BAG]", codes(styles.get(0).getShoes(), "itemCode"));
        assertEquals("[R2]", codes(dao.getShoeStyles("R2"), "seriesNo"));
        // I3 reaches M1 only through the ShoeCollocationDto link row written in fill.
        assertEquals("[M1]", codes(dao.getShoeCollocations("I3"), "matchNo"));
        assertEquals("[I3]", codes(dao.getShoeByProductNo("I3"), "itemCode"));
        // I4 exists only in S2, so its season is S2; a code with no shoe row must still give S1.
        assertEquals("S2", dao.getSeasonFormWeb("I4"));
        assertEquals("S1", dao.getSeasonFormWeb("NONE"));
        // an item code carried over into a second season: the first row's season
        session.getShoeMainDtoDao().insert(bean("{id:'s5',itemCode:'I3',seriesNo:'R2',seasonNo:'S2'}", ShoeMainDto.class));
        assertEquals("S1", dao.getSeasonFormWeb("I3"));
        // Sorted by date with the newest first, the entry at 2000 ms (I3) comes before the one at
        // 1000 ms (I1).
        assertEquals("[I3, I1]", codes(session.getSearchHistoryDao().queryBuilder()
                .orderDesc(SearchHistoryDao.Properties.SearchDate).list(), "productNo"));
    }

    @Test
    public void deletedAllDataBaseEmptiesEveryTable() {
        fill();
        // fill has first written rows to eleven tables, so a zero count for each DAO shows the
        // delete reached every one of them.
        app.deletedAllDataBase();
        for (AbstractDao<?, ?> dao : session.getAllDaos()) {
            assertEquals(dao.getTablename(), 0, dao.count());
        }
    }
}
