package com.torvevo.zhuzhou.db;

import com.torvevo.zhuzhou.bean.Column;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

import java.util.List;

/**
 * Stored columns of each node, keyed by column id.
 */
public class ColumnDao {

    /**
     * The node's stored columns, or null when there are none or the read fails.
     */
    public List<Column> finalAllByNodeCode(String nodeCode) {
        try {
            return DbConfig.getDb().selector(Column.class)
                    .where("nodeCode", "=", nodeCode).findAll();
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void deleteByNodeCode(String nodeCode) {
        try {
            DbConfig.getDb().delete(Column.class, WhereBuilder.b("nodeCode", "=", nodeCode));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void saveOrUpdate(List<Column> columns) {
        if (columns == null || columns.isEmpty()) {
            return;
        }
        try {
            DbConfig.getDb().saveOrUpdate(columns);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
