package com.torvevo.zhuzhou.db;

import com.torvevo.zhuzhou.bean.Top;

import org.xutils.ex.DbException;

/**
 * Likes made on this device, one row per content id and type.
 */
public class TopDao {

    public boolean exist(Top top) {
        try {
            return DbConfig.getDb().selector(Top.class)
                    .where("contentId", "=", top.getContentId())
                    .and("contentType", "=", top.getContentType())
                    .count() > 0;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Records the like unless it is already stored.
     */
    public void save(Top top) {
        if (exist(top)) {
            return;
        }
        try {
            DbConfig.getDb().saveBindingId(top);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
