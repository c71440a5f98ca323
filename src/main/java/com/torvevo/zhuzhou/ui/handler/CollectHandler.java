/*
 * Offers a static collect helper that, for a news item, looks up the user's collection record by
 * content id and saves the item through HistoryDao; gallery and video items are not saved, and the
 * method returns false.
 */
package com.torvevo.zhuzhou.ui.handler;

import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.db.HistoryDao;

/**
 * 收藏帮助类
 */
public class CollectHandler {

    /**
     * Description:收藏内容
     */
    public static boolean collect(Content content) {
        HistoryDao historyDao = new HistoryDao();
        if (content.getType() == Content.Type.NEWS) {//新闻
            historyDao.getOneUserCollection(content.getId());
            historyDao.saveNews(false, content);
        } else if (content.getType() == Content.Type.GALLERY) {//图集

        } else if (content.getType() == Content.Type.VIDEO) {//视频

        }
        return false;
    }

}
