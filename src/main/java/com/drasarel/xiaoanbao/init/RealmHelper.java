/*
 * Process-wide singleton that wraps one cached Realm and performs the app's stored reads and
 * writes: feed items, push notices and a single account. Each write runs in its own begin/commit
 * transaction on the Realm from getRealm, which opens the default instance again once the cached
 * one is closed.
 */
package com.drasarel.xiaoanbao.init;

import com.drasarel.xiaoanbao.account.AccountEntity;
import com.drasarel.xiaoanbao.jpush.PushNoticeEntity;
import com.drasarel.xiaoanbao.ui.school.feed.FeedItemEntity;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class RealmHelper {
    private static RealmHelper instance;
    public static final String DB_NAME = "xiaoanbao.realm";

    private Realm mRealm;

    private RealmHelper() {
    }

    /**
     * Double-checked locking creates the single instance on first use.
     */
    public static RealmHelper getInstance() {
        if (instance == null) {
            synchronized (RealmHelper.class) {
                if (instance == null) {
                    instance = new RealmHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Realm instances are confined to the thread that opened them, so this cached one may only be
     * used on that thread.
     */
    protected Realm getRealm() {
        if (mRealm == null || mRealm.isClosed()) {
            mRealm = Realm.getDefaultInstance();
        }
        return mRealm;
    }

    public void addFeedItemEntity(FeedItemEntity feedItemEntity) {
        getRealm().beginTransaction();
        // insertOrUpdate replaces stored items with the same primary key instead of adding copies.
        getRealm().insertOrUpdate(feedItemEntity);
        getRealm().commitTransaction();
    }

    public void addFeedItemEntitys(List<FeedItemEntity> feedItemEntitys) {
        getRealm().beginTransaction();
        getRealm().insertOrUpdate(feedItemEntitys);
        getRealm().commitTransaction();
    }

    public void delFeedItemAll() {
        getRealm().beginTransaction();
        getRealm().delete(FeedItemEntity.class);
        getRealm().commitTransaction();
    }

    public List<FeedItemEntity> getFeedItemEntityAll() {
        List<FeedItemEntity> result = getRealm().where(FeedItemEntity.class).findAll();
        // A non-empty result is a live RealmResults; an empty one becomes a new ArrayList, so
        // callers never get null.
        return (null != result && !result.isEmpty()) ? result : new ArrayList<FeedItemEntity>();
    }

    public void insertPushNotice(PushNoticeEntity push) {
        getRealm().beginTransaction();
        getRealm().insert(push);
        getRealm().commitTransaction();
    }

    public void insertAccount(AccountEntity newAccount) {
        // The old account is removed first so at most one is kept; delete and insert commit in
        // separate transactions.
        deleteAccount();
        getRealm().beginTransaction();
        getRealm().insert(newAccount);
        getRealm().commitTransaction();
    }

    public void deleteAccount() {
        AccountEntity old = queryAccount();
        if (old != null) {
            getRealm().beginTransaction();
            old.deleteFromRealm();
            getRealm().commitTransaction();
        }
    }

    public AccountEntity queryAccount() {
        // Returns null when no account is stored.
        return getRealm().where(AccountEntity.class).findFirst();
    }

}
