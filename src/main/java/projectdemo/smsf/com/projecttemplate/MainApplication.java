/*
 * Application class that exposes itself through a static getter and opens the recognition-record
 * database lazily, handing out one shared DaoSession.
 */
package projectdemo.smsf.com.projecttemplate;

import android.app.Application;

import projectdemo.smsf.com.projecttemplate.bean.DaoMaster;
import projectdemo.smsf.com.projecttemplate.bean.DaoSession;

public class MainApplication extends Application {

    private static MainApplication application;
    private DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        // The static reference is set here, so getApplication() returns null until the
        // application's onCreate has run.
        application = this;
    }

    public static MainApplication getApplication() {
        return application;
    }

    /**
     * 识别记录数据库，首次使用时打开
     */
    public synchronized DaoSession getDaoSession() {
        // Being synchronized, concurrent first calls open "recognize.db" only once, and later
        // calls get the same session. DevOpenHelper drops the table on a schema upgrade.
        if (daoSession == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "recognize.db");
            daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
        return daoSession;
    }
}
