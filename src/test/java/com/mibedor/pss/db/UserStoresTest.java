/*
 * Exercises two user stores on the Robolectric application: UserDao through its IUserDao
 * interface, and MobilePosUserDtoDao. Each test empties its store first, writes users built by
 * user, and reads them back to check that id, name, shop and flag survive.
 */
package com.mibedor.pss.db;

import static org.junit.Assert.assertEquals;

import com.mibedor.pss.bean.MobilePosUserDto;
import com.mibedor.pss.db.User.IUserDao;
import com.mibedor.pss.db.User.UserDao;
import com.mibedor.pss.db.impl.MobilePosUserDtoDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserStoresTest {

    /**
     * Builds a user whose shop and flag are fixed, so only the id and name vary between calls.
     */
    private static MobilePosUserDto user(int id, String name) {
        MobilePosUserDto u = new MobilePosUserDto();
        u.setUserId(id);
        u.setUserName(name);
        u.setShopNo("SHOP1");
        u.setshardingFlag("A");
        return u;
    }

    @Test
    public void userDaoStoresUpdatesAndDeletesUsers() {
        IUserDao dao = UserDao.getInstance(RuntimeEnvironment.getApplication());
        dao.deleteAll();
        dao.insert(user(7, "ann"));
        dao.insert(user(8, "bob"));
        // The update targets id 7 and replaces its name.
        dao.updataUser(user(7, "anna"));
        // The user passed to delete has no name, so removing row 8 must not depend on the name.
        dao.delete(user(8, null));
        List<MobilePosUserDto> all = dao.getAll();
        assertEquals(1, all.size());
        assertEquals(7, all.get(0).getUserId());
        assertEquals("anna", all.get(0).getUserName());
        assertEquals("SHOP1", all.get(0).getShopNo());
        assertEquals("A", all.get(0).getshardingFlag());
    }

    @Test
    public void ormliteDaoStoresAndReadsBackAUser() {
        MobilePosUserDtoDao dao = MobilePosUserDtoDao.getInstance(RuntimeEnvironment.getApplication());
        dao.clear();
        dao.createOrUpdate(user(7, "ann"));
        // A second createOrUpdate with the same id must replace the first row rather than add one,
        // so queryAll sees the new name.
        dao.createOrUpdate(user(7, "anna"));
        MobilePosUserDto back = dao.queryAll();
        assertEquals("anna", back.getUserName());
        assertEquals("SHOP1", back.getShopNo());
        dao.clear();
        // Once the store is cleared, queryAll returns null rather than an empty user.
        assertEquals(null, dao.queryAll());
    }
}
