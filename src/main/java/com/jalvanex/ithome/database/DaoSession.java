/*
 * Builds one data-access object for each of twenty entity types on a single database and hands
 * them out for the life of the session. The constructor takes the shared per-DAO configuration map
 * and gives each DAO its own copy of its config with an identity scope of the requested type. It
 * then builds the DAO against that config and this session, and registers it under its entity
 * class so the session's generic entity methods can find it. The config fields are kept so that
 * clear() can later empty every identity scope, and the getters return the DAO instances created
 * in the constructor.
 */
package com.jalvanex.ithome.database;

import com.jalvanex.ithome.entities.CommentCollectEntity;
import com.jalvanex.ithome.entities.CommentCollectEntityDao;
import com.jalvanex.ithome.entities.PostCollectEntity;
import com.jalvanex.ithome.entities.PostCollectEntityDao;
import com.jalvanex.ithome.entities.QuanLikeEntity;
import com.jalvanex.ithome.entities.QuanLikeEntityDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session config copies, one per DAO. Each holds its DAO's identity scope, and clear()
     * reaches those scopes through these fields.
     */
    private final DaoConfig accountDataEntityDaoConfig;
    private final DaoConfig apiDataCacheEntityDaoConfig;
    private final DaoConfig contributeDraftEntityDaoConfig;
    private final DaoConfig databaseKeyValueEntityDaoConfig;
    private final DaoConfig doTaskArticleEntityDaoConfig;
    private final DaoConfig favoEntityDaoConfig;
    private final DaoConfig favoriteSearchHistoryEntityDaoConfig;
    private final DaoConfig lapinHistoryEntityDaoConfig;
    private final DaoConfig mainSearchHistoryEntityDaoConfig;
    private final DaoConfig newPostDraftEntityDaoConfig;
    private final DaoConfig newsHistoryEntityDaoConfig;
    private final DaoConfig newsListFilterKeywordEntityDaoConfig;
    private final DaoConfig quanHistoryEntityDaoConfig;
    private final DaoConfig readHistory4SearchEntityDaoConfig;
    private final DaoConfig readHistoryEntityDaoConfig;
    private final DaoConfig replyContentDraftEntityDaoConfig;
    private final DaoConfig searchKeyWordEntityDaoConfig;
    private final DaoConfig commentCollectEntityDaoConfig;
    private final DaoConfig postCollectEntityDaoConfig;
    private final DaoConfig quanLikeEntityDaoConfig;

    /**
     * One DAO per entity type, built once in the constructor and never replaced, so every getter
     * call on the same session returns the same instance and shares its identity scope.
     */
    private final AccountDataEntityDao accountDataEntityDao;
    private final ApiDataCacheEntityDao apiDataCacheEntityDao;
    private final ContributeDraftEntityDao contributeDraftEntityDao;
    private final DatabaseKeyValueEntityDao databaseKeyValueEntityDao;
    private final DoTaskArticleEntityDao doTaskArticleEntityDao;
    private final FavoEntityDao favoEntityDao;
    private final FavoriteSearchHistoryEntityDao favoriteSearchHistoryEntityDao;
    private final LapinHistoryEntityDao lapinHistoryEntityDao;
    private final MainSearchHistoryEntityDao mainSearchHistoryEntityDao;
    private final NewPostDraftEntityDao newPostDraftEntityDao;
    private final NewsHistoryEntityDao newsHistoryEntityDao;
    private final NewsListFilterKeywordEntityDao newsListFilterKeywordEntityDao;
    private final QuanHistoryEntityDao quanHistoryEntityDao;
    private final ReadHistory4SearchEntityDao readHistory4SearchEntityDao;
    private final ReadHistoryEntityDao readHistoryEntityDao;
    private final ReplyContentDraftEntityDao replyContentDraftEntityDao;
    private final SearchKeyWordEntityDao searchKeyWordEntityDao;
    private final CommentCollectEntityDao commentCollectEntityDao;
    private final PostCollectEntityDao postCollectEntityDao;
    private final QuanLikeEntityDao quanLikeEntityDao;

    /**
     * The map must hold an entry for every one of the twenty DAO classes looked up below. A
     * missing key yields null, the clone call then throws NullPointerException, and the session is
     * never built. The type argument applies to all twenty DAOs alike.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base session keeps the database handle that the registered DAOs and its generic
        // entity methods run against.
        super(db);

        // Cloning before initIdentityScope means the scope created next belongs to this session's
        // copy and not to the entry in the shared map, which other sessions may clone as well.
        accountDataEntityDaoConfig = daoConfigMap.get(AccountDataEntityDao.class).clone();
        // With IdentityScopeType.Session this attaches an entity cache keyed by primary key to the
        // copy; with None no cache is kept, and each load builds a new object.
        accountDataEntityDaoConfig.initIdentityScope(type);

        apiDataCacheEntityDaoConfig = daoConfigMap.get(ApiDataCacheEntityDao.class).clone();
        apiDataCacheEntityDaoConfig.initIdentityScope(type);

        contributeDraftEntityDaoConfig = daoConfigMap.get(ContributeDraftEntityDao.class).clone();
        contributeDraftEntityDaoConfig.initIdentityScope(type);

        databaseKeyValueEntityDaoConfig = daoConfigMap.get(DatabaseKeyValueEntityDao.class).clone();
        databaseKeyValueEntityDaoConfig.initIdentityScope(type);

        doTaskArticleEntityDaoConfig = daoConfigMap.get(DoTaskArticleEntityDao.class).clone();
        doTaskArticleEntityDaoConfig.initIdentityScope(type);

        favoEntityDaoConfig = daoConfigMap.get(FavoEntityDao.class).clone();
        favoEntityDaoConfig.initIdentityScope(type);

        favoriteSearchHistoryEntityDaoConfig = daoConfigMap.get(FavoriteSearchHistoryEntityDao.class).clone();
        favoriteSearchHistoryEntityDaoConfig.initIdentityScope(type);

        lapinHistoryEntityDaoConfig = daoConfigMap.get(LapinHistoryEntityDao.class).clone();
        lapinHistoryEntityDaoConfig.initIdentityScope(type);

        mainSearchHistoryEntityDaoConfig = daoConfigMap.get(MainSearchHistoryEntityDao.class).clone();
        mainSearchHistoryEntityDaoConfig.initIdentityScope(type);

        newPostDraftEntityDaoConfig = daoConfigMap.get(NewPostDraftEntityDao.class).clone();
        newPostDraftEntityDaoConfig.initIdentityScope(type);

        newsHistoryEntityDaoConfig = daoConfigMap.get(NewsHistoryEntityDao.class).clone();
        newsHistoryEntityDaoConfig.initIdentityScope(type);

        newsListFilterKeywordEntityDaoConfig = daoConfigMap.get(NewsListFilterKeywordEntityDao.class).clone();
        newsListFilterKeywordEntityDaoConfig.initIdentityScope(type);

        quanHistoryEntityDaoConfig = daoConfigMap.get(QuanHistoryEntityDao.class).clone();
        quanHistoryEntityDaoConfig.initIdentityScope(type);

        readHistory4SearchEntityDaoConfig = daoConfigMap.get(ReadHistory4SearchEntityDao.class).clone();
        readHistory4SearchEntityDaoConfig.initIdentityScope(type);

        readHistoryEntityDaoConfig = daoConfigMap.get(ReadHistoryEntityDao.class).clone();
        readHistoryEntityDaoConfig.initIdentityScope(type);

        replyContentDraftEntityDaoConfig = daoConfigMap.get(ReplyContentDraftEntityDao.class).clone();
        replyContentDraftEntityDaoConfig.initIdentityScope(type);

        searchKeyWordEntityDaoConfig = daoConfigMap.get(SearchKeyWordEntityDao.class).clone();
        searchKeyWordEntityDaoConfig.initIdentityScope(type);

        // These three DAO classes come from the entities package through the imports above, while
        // the others share this package. The clone-then-scope steps are the same for all of them.
        commentCollectEntityDaoConfig = daoConfigMap.get(CommentCollectEntityDao.class).clone();
        commentCollectEntityDaoConfig.initIdentityScope(type);

        postCollectEntityDaoConfig = daoConfigMap.get(PostCollectEntityDao.class).clone();
        postCollectEntityDaoConfig.initIdentityScope(type);

        quanLikeEntityDaoConfig = daoConfigMap.get(QuanLikeEntityDao.class).clone();
        quanLikeEntityDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its identity scope, because each DAO takes
        // its config at construction. Passing this gives the DAO its owning session.
        accountDataEntityDao = new AccountDataEntityDao(accountDataEntityDaoConfig, this);
        apiDataCacheEntityDao = new ApiDataCacheEntityDao(apiDataCacheEntityDaoConfig, this);
        contributeDraftEntityDao = new ContributeDraftEntityDao(contributeDraftEntityDaoConfig, this);
        databaseKeyValueEntityDao = new DatabaseKeyValueEntityDao(databaseKeyValueEntityDaoConfig, this);
        doTaskArticleEntityDao = new DoTaskArticleEntityDao(doTaskArticleEntityDaoConfig, this);
        favoEntityDao = new FavoEntityDao(favoEntityDaoConfig, this);
        favoriteSearchHistoryEntityDao = new FavoriteSearchHistoryEntityDao(favoriteSearchHistoryEntityDaoConfig, this);
        lapinHistoryEntityDao = new LapinHistoryEntityDao(lapinHistoryEntityDaoConfig, this);
        mainSearchHistoryEntityDao = new MainSearchHistoryEntityDao(mainSearchHistoryEntityDaoConfig, this);
        newPostDraftEntityDao = new NewPostDraftEntityDao(newPostDraftEntityDaoConfig, this);
        newsHistoryEntityDao = new NewsHistoryEntityDao(newsHistoryEntityDaoConfig, this);
        newsListFilterKeywordEntityDao = new NewsListFilterKeywordEntityDao(newsListFilterKeywordEntityDaoConfig, this);
        quanHistoryEntityDao = new QuanHistoryEntityDao(quanHistoryEntityDaoConfig, this);
        readHistory4SearchEntityDao = new ReadHistory4SearchEntityDao(readHistory4SearchEntityDaoConfig, this);
        readHistoryEntityDao = new ReadHistoryEntityDao(readHistoryEntityDaoConfig, this);
        replyContentDraftEntityDao = new ReplyContentDraftEntityDao(replyContentDraftEntityDaoConfig, this);
        searchKeyWordEntityDao = new SearchKeyWordEntityDao(searchKeyWordEntityDaoConfig, this);
        commentCollectEntityDao = new CommentCollectEntityDao(commentCollectEntityDaoConfig, this);
        postCollectEntityDao = new PostCollectEntityDao(postCollectEntityDaoConfig, this);
        quanLikeEntityDao = new QuanLikeEntityDao(quanLikeEntityDaoConfig, this);

        // Registration maps each entity class to its DAO, so the inherited generic methods that
        // take an entity or entity class, such as insert or load, dispatch by class. An entity
        // class not registered here cannot be used with those methods.
        registerDao(AccountDataEntity.class, accountDataEntityDao);
        registerDao(ApiDataCacheEntity.class, apiDataCacheEntityDao);
        registerDao(ContributeDraftEntity.class, contributeDraftEntityDao);
        registerDao(DatabaseKeyValueEntity.class, databaseKeyValueEntityDao);
        registerDao(DoTaskArticleEntity.class, doTaskArticleEntityDao);
        registerDao(FavoEntity.class, favoEntityDao);
        registerDao(FavoriteSearchHistoryEntity.class, favoriteSearchHistoryEntityDao);
        registerDao(LapinHistoryEntity.class, lapinHistoryEntityDao);
        registerDao(MainSearchHistoryEntity.class, mainSearchHistoryEntityDao);
        registerDao(NewPostDraftEntity.class, newPostDraftEntityDao);
        registerDao(NewsHistoryEntity.class, newsHistoryEntityDao);
        registerDao(NewsListFilterKeywordEntity.class, newsListFilterKeywordEntityDao);
        registerDao(QuanHistoryEntity.class, quanHistoryEntityDao);
        registerDao(ReadHistory4SearchEntity.class, readHistory4SearchEntityDao);
        registerDao(ReadHistoryEntity.class, readHistoryEntityDao);
        registerDao(ReplyContentDraftEntity.class, replyContentDraftEntityDao);
        registerDao(SearchKeyWordEntity.class, searchKeyWordEntityDao);
        registerDao(CommentCollectEntity.class, commentCollectEntityDao);
        registerDao(PostCollectEntity.class, postCollectEntityDao);
        registerDao(QuanLikeEntity.class, quanLikeEntityDao);
    }

    /**
     * Empties the identity scope of all twenty configs, so later loads build fresh objects from
     * the database instead of returning instances cached earlier in this session. No table rows
     * are touched.
     */
    public void clear() {
        accountDataEntityDaoConfig.clearIdentityScope();
        apiDataCacheEntityDaoConfig.clearIdentityScope();
        contributeDraftEntityDaoConfig.clearIdentityScope();
        databaseKeyValueEntityDaoConfig.clearIdentityScope();
        doTaskArticleEntityDaoConfig.clearIdentityScope();
        favoEntityDaoConfig.clearIdentityScope();
        favoriteSearchHistoryEntityDaoConfig.clearIdentityScope();
        lapinHistoryEntityDaoConfig.clearIdentityScope();
        mainSearchHistoryEntityDaoConfig.clearIdentityScope();
        newPostDraftEntityDaoConfig.clearIdentityScope();
        newsHistoryEntityDaoConfig.clearIdentityScope();
        newsListFilterKeywordEntityDaoConfig.clearIdentityScope();
        quanHistoryEntityDaoConfig.clearIdentityScope();
        readHistory4SearchEntityDaoConfig.clearIdentityScope();
        readHistoryEntityDaoConfig.clearIdentityScope();
        replyContentDraftEntityDaoConfig.clearIdentityScope();
        searchKeyWordEntityDaoConfig.clearIdentityScope();
        commentCollectEntityDaoConfig.clearIdentityScope();
        postCollectEntityDaoConfig.clearIdentityScope();
        quanLikeEntityDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the instance built in the constructor; no DAO is created lazily or per call.
     */
    public AccountDataEntityDao getAccountDataEntityDao() {
        return accountDataEntityDao;
    }

    public ApiDataCacheEntityDao getApiDataCacheEntityDao() {
        return apiDataCacheEntityDao;
    }

    public ContributeDraftEntityDao getContributeDraftEntityDao() {
        return contributeDraftEntityDao;
    }

    /**
     * Gives the DAO for the key-value table, whose KEY column is unique, so each key maps to at
     * most one stored row.
     */
    public DatabaseKeyValueEntityDao getDatabaseKeyValueEntityDao() {
        return databaseKeyValueEntityDao;
    }

    public DoTaskArticleEntityDao getDoTaskArticleEntityDao() {
        return doTaskArticleEntityDao;
    }

    public FavoEntityDao getFavoEntityDao() {
        return favoEntityDao;
    }

    public FavoriteSearchHistoryEntityDao getFavoriteSearchHistoryEntityDao() {
        return favoriteSearchHistoryEntityDao;
    }

    public LapinHistoryEntityDao getLapinHistoryEntityDao() {
        return lapinHistoryEntityDao;
    }

    public MainSearchHistoryEntityDao getMainSearchHistoryEntityDao() {
        return mainSearchHistoryEntityDao;
    }

    public NewPostDraftEntityDao getNewPostDraftEntityDao() {
        return newPostDraftEntityDao;
    }

    public NewsHistoryEntityDao getNewsHistoryEntityDao() {
        return newsHistoryEntityDao;
    }

    public NewsListFilterKeywordEntityDao getNewsListFilterKeywordEntityDao() {
        return newsListFilterKeywordEntityDao;
    }

    public QuanHistoryEntityDao getQuanHistoryEntityDao() {
        return quanHistoryEntityDao;
    }

    public ReadHistory4SearchEntityDao getReadHistory4SearchEntityDao() {
        return readHistory4SearchEntityDao;
    }

    public ReadHistoryEntityDao getReadHistoryEntityDao() {
        return readHistoryEntityDao;
    }

    public ReplyContentDraftEntityDao getReplyContentDraftEntityDao() {
        return replyContentDraftEntityDao;
    }

    public SearchKeyWordEntityDao getSearchKeyWordEntityDao() {
        return searchKeyWordEntityDao;
    }

    public CommentCollectEntityDao getCommentCollectEntityDao() {
        return commentCollectEntityDao;
    }

    public PostCollectEntityDao getPostCollectEntityDao() {
        return postCollectEntityDao;
    }

    /**
     * Last of the twenty getters. Adding an entity type needs a matching config field, a
     * clone-and-scope step, a DAO construction, a registerDao call, a clear() line and a getter in
     * this class.
     */
    public QuanLikeEntityDao getQuanLikeEntityDao() {
        return quanLikeEntityDao;
    }

}
