package com.mibedor.pss;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Process;

import com.mibedor.base.BaseActivity;
import com.mibedor.pss.db.dao.DaoMaster;
import com.mibedor.pss.db.dao.DaoSession;
import com.mibedor.pss.utils.collocation.FileUtils;
import com.mirero.cssdk_simple.main.CSSDKManager;

import org.greenrobot.greendao.AbstractDao;

/**
 * The app's Application: holds the collocation database session and closes the app.
 */
public class MyApplication extends Application {

    /** File name of the greenDAO collocation database. */
    public static final String DB_NAME = "belle-dapei-db";

    private static MyApplication instance;

    private DaoMaster.DevOpenHelper mHelper;
    private SQLiteDatabase db;
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The collocation pictures load through ImageLoader, which must be set up before any screen shows one.
        FileUtils.setupImageLoader(this);
        CSSDKManager.init(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static MyApplication getInstances() {
        return instance;
    }

    /** Opens (creating or upgrading) the collocation database and starts its session. */
    public void setDatabase() {
        mHelper = new DaoMaster.DevOpenHelper(this, DB_NAME, null);
        db = mHelper.getWritableDatabase();
        mDaoMaster = new DaoMaster(db);
        mDaoSession = mDaoMaster.newSession();
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }

    /** Empties every table of the collocation database, as after a change of server. */
    public void deletedAllDataBase() {
        for (AbstractDao<?, ?> dao : mDaoSession.getAllDaos()) {
            dao.deleteAll();
        }
        mDaoSession.clear();
    }

    /** Closes every open screen, then the process. */
    public void quitApp() {
        BaseActivity.finishAll();
        Process.killProcess(Process.myPid());
    }

    /** True on the MSG store pads, whose model name carries "MSG". */
    public static boolean isMSGPad() {
        return Build.MODEL != null && Build.MODEL.toUpperCase().contains("MSG");
    }
}
