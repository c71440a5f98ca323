package com.torvevo.zhuzhou.db;

import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.bean.UserHistory;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * Browsing history (isHistory true) and collections (isHistory false), one row per content id
 * and one per channel id in each; saving again refreshes the row and its time.
 */
public class HistoryDao {

    /**
     * The collection row of this content id, or null when it is not collected.
     */
    public UserHistory getOneUserCollection(int contentId) {
        return getOneUserCollection(contentId, false);
    }

    /**
     * The same for a TV or radio channel (live true), whose ids may equal content ids.
     */
    public UserHistory getOneUserCollection(int id, boolean live) {
        return find(id, false, live);
    }

    public void deleteCollection(int contentId) {
        deleteCollection(contentId, false);
    }

    public void deleteCollection(int id, boolean live) {
        try {
            DbConfig.getDb().delete(UserHistory.class, WhereBuilder.b("contentId", "=", id)
                    .and("isHistory", "=", false).and("contentType", live ? "=" : "!=", UserHistory.TYPE_LIVE));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void saveNews(boolean isHistory, Content content) {
        save(isHistory, content.getId(), Content.Type.NEWS.value(), 0, content.getTitle(),
                content.getImgUrl());
    }

    public void saveGallery(boolean isHistory, Content content) {
        save(isHistory, content.getId(), Content.Type.GALLERY.value(), 0, content.getTitle(),
                content.getImgUrl());
    }

    public void saveVedio(boolean isHistory, Content content) {
        save(isHistory, content.getId(), Content.Type.VIDEO.value(), 0, content.getTitle(),
                content.getImgUrl());
    }

    public void saveAudio(boolean isHistory, Content content) {
        save(isHistory, content.getId(), Content.Type.VOICE.value(), 0, content.getTitle(),
                content.getImgUrl());
    }

    /**
     * A TV or radio channel, stored with contentType UserHistory.TYPE_LIVE and its channel type.
     */
    public void saveLive(boolean isHistory, int channelId, int channelType, String channelName, String channelImg) {
        save(isHistory, channelId, UserHistory.TYPE_LIVE, channelType, channelName, channelImg);
    }

    /**
     * History (true) or collections (false), the latest first.
     */
    public List<UserHistory> findAll(boolean isHistory) {
        List<UserHistory> list = null;
        try {
            list = DbConfig.getDb().selector(UserHistory.class)
                    .where("isHistory", "=", isHistory)
                    .orderBy("time", true).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list != null ? list : new ArrayList<UserHistory>();
    }

    /**
     * Deletes every history (true) or collection (false) row.
     */
    public void deleteAll(boolean isHistory) {
        try {
            DbConfig.getDb().delete(UserHistory.class, WhereBuilder.b("isHistory", "=", isHistory));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private UserHistory find(int contentId, boolean isHistory, boolean live) {
        try {
            return DbConfig.getDb().selector(UserHistory.class)
                    .where("contentId", "=", contentId)
                    .and("isHistory", "=", isHistory)
                    .and("contentType", live ? "=" : "!=", UserHistory.TYPE_LIVE)
                    .findFirst();
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void save(boolean isHistory, int contentId, int contentType, int channelType, String title,
                      String imgUrl) {
        UserHistory history = find(contentId, isHistory, contentType == UserHistory.TYPE_LIVE);
        if (history == null) {
            history = new UserHistory();
            history.setContentId(contentId);
            history.setIsHistory(isHistory);
        }
        history.setContentType(contentType);
        history.setChannelType(channelType);
        history.setTitle(title);
        history.setImgUrl(imgUrl);
        history.setTime(System.currentTimeMillis());
        try {
            DbConfig.getDb().saveOrUpdate(history);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
