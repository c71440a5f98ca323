package com.torvevo.zhuzhou.db;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * The one local database shared by the DAOs of this package.
 */
final class DbConfig {
    static final String DB_NAME = "zhuzhou.db";
    static final int DB_VERSION = 1;

    private static final DbManager.DaoConfig DAO_CONFIG = new DbManager.DaoConfig()
            .setDbName(DB_NAME)
            .setDbVersion(DB_VERSION)
            .setAllowTransaction(true);

    private DbConfig() {
    }

    static DbManager getDb() {
        return x.getDb(DAO_CONFIG);
    }
}
