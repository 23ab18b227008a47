/*
 * Keeps the keyword filter and the "dislike" id lists used to hide items from the news, comment
 * and post lists. A singleton is set up once by init, which takes the DAO from the application,
 * loads cached keyword and exclude lists and the enable flags from SettingsStore, and reads the
 * saved dislike ids from cache files. Keyword changes go to the database first, and the in-memory
 * list is then reloaded from it. The hasFilterKwd overloads all end in the three-argument version,
 * which gives a match only when the cloud flag and the per-type flag are both on.
 */
package com.jalvanex.ithome.helpers;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.ithome.base.MyApplication;
import com.jalvanex.ithome.database.NewsListFilterKeywordEntity;
import com.jalvanex.ithome.database.NewsListFilterKeywordEntityDao;
import com.jalvanex.ithome.entities.IthomeRssItem;
import com.jalvanex.ithome.utils.CachePaths;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.SettingsStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewsListFilterKeywordHelper {

    /**
     * Holder idiom: the instance is created the first time getInstance touches this class, and the
     * JVM's class initialisation makes that creation happen once.
     */
    private static class NewsListFilterKeywordHelperHolder {
        public static NewsListFilterKeywordHelper instance = new NewsListFilterKeywordHelper();
    }
    public static NewsListFilterKeywordHelper getInstance() {
        return NewsListFilterKeywordHelperHolder.instance;
    }

    private NewsListFilterKeywordEntityDao mDao;
    private boolean enableCloud=false;
    private List<String> mLocalKwdStringList, mExcludeKwdStringList;
    public static final int TYPE_NEWS=0;
    public static final int TYPE_COMMENT=1;
    public static final int TYPE_POST=2;
    private boolean enableForNews=true;
    private boolean enableForComments=false;
    private boolean enableForQUAN=false;

    public void setEnableCloud(boolean enableCloud) {
        this.enableCloud = enableCloud;
        SettingsStore.putValue("enableNewsListKeywordFilter", enableCloud);
    }

    /**
     * Reads the stored setting on every call, unlike isEnableForNews and the other getters, which
     * return the fields cached by init and the setters; an unknown type gives false.
     */
    public boolean isEnable(int type){
        boolean result=false;
        switch (type){
            case TYPE_NEWS:
                result=(Boolean)SettingsStore.getValue("enableNewsListKeywordFilterLocal",true);
                break;
            case TYPE_COMMENT:
                result=(Boolean)SettingsStore.getValue("enableCommentListKeywordFilterLocal",false);
                break;
            case TYPE_POST:
                result=(Boolean)SettingsStore.getValue("enableQuanListKeywordFilterLocal",false);
                break;
        }
        return result;
    }

    public void setEnableForNews(boolean enableForNews) {
        this.enableForNews = enableForNews;
        SettingsStore.putValue("enableNewsListKeywordFilterLocal", enableForNews);
    }

    public void setEnableForComments(boolean enableForComments) {
        this.enableForComments = enableForComments;
        SettingsStore.putValue("enableCommentListKeywordFilterLocal", enableForComments);
    }

    /**
     * Replaces the whole keyword table. The cache is filled first, then every row is deleted and
     * each keyword is re-inserted through addKwd, so the cache ends as whatever the database now
     * holds; empty strings are skipped by addKwd.
     */
    public void saveKwdToLocal(List<String> keywords){
        if (mLocalKwdStringList==null){
            mLocalKwdStringList=new ArrayList<>();
        }
        mLocalKwdStringList.clear();
        mLocalKwdStringList.addAll(keywords);
        removeAllKwd();
        for (String keyword:keywords){
            getInstance().addKwd(keyword);
        }
    }
    public void setEnableForQUAN(boolean enableForQUAN) {
        this.enableForQUAN = enableForQUAN;
        SettingsStore.putValue("enableQuanListKeywordFilterLocal", enableForQUAN);
    }

    public boolean isEnableCloud() { return enableCloud; }

    public boolean isEnableForNews() {
        return enableForNews;
    }

    public boolean isEnableForComments() {
        return enableForComments;
    }

    public boolean isEnableForQUAN() {
        return enableForQUAN;
    }

    /**
     * Must run before any DAO-backed method or any dislike lookup, because mDao and the id lists
     * are only assigned here.
     */
    public void init(MyApplication application){
        mDao=application.getDaoSession().getNewsListFilterKeywordEntityDao();
        mLocalKwdStringList=getLocalKwdString();
        mExcludeKwdStringList=getExcludeKwdStringList();
        enableCloud=(Boolean)SettingsStore.getValue("enableNewsListKeywordFilter",false);
        enableForNews=(Boolean)SettingsStore.getValue("enableNewsListKeywordFilterLocal",true);
        enableForComments=(Boolean)SettingsStore.getValue("enableCommentListKeywordFilterLocal",false);
        enableForQUAN=(Boolean)SettingsStore.getValue("enableQuanListKeywordFilterLocal",false);
        initFilterIdDislike();
    }

    /**
     * Joins the title and the item's keywords with underscores before testing, e.g. title "Phone"
     * with kwdlist ["5G","Case"] becomes "Phone_5G_Case", so a filter word can hit either part.
     */
    public boolean hasFilterKwd(IthomeRssItem ir, String cid){
        String title=ir.getTitle();
        List<String> kwdlist=ir.getKwdlist();
        if (kwdlist!=null&&!kwdlist.isEmpty()){
            for (String s:kwdlist){
                title=title.concat("_").concat(s);
            }
        }
        return hasFilterKwd(title,cid);
    }
    public boolean hasFilterKwd(String keyword,String cid){
        return hasFilterKwd(keyword, cid, TYPE_NEWS);
    }
    public boolean hasFilterKwdComment(String keyword){
        return hasFilterKwd(keyword,null,TYPE_COMMENT);
    }
    public boolean hasFilterKwdQuan(String keyword){
        return hasFilterKwd(keyword,null,TYPE_POST);
    }
    /**
     * Matching is a case-insensitive substring test: text "New Apple Watch" with stored keyword
     * "watch" matches. A news match can then be undone by an exclude word or by the category id.
     */
    public boolean hasFilterKwd(String keyword,String cid,int type){
        boolean result=false;
        switch (type){
            case TYPE_NEWS:result=enableForNews;break;
            case TYPE_COMMENT:result=enableForComments;break;
            case TYPE_POST:result=enableForQUAN;break;
            default:result=false;
        }
        if (!enableCloud||!result){//有一个关了就关了
            return false;
        }else {
            // The caches are rebuilt lazily here in case they were left null.
            if (mLocalKwdStringList==null){
                mLocalKwdStringList=getLocalKwdString();
            }
            if (mExcludeKwdStringList==null){
                mExcludeKwdStringList=getExcludeKwdStringList();
            }
            if (!TextUtils.isEmpty(keyword)){
                keyword=keyword.toLowerCase();
                try {
                    result=false;
                    // The first keyword found inside the text ends the loop; an empty keyword list
                    // leaves result false.
                    for (String s:mLocalKwdStringList){
                        if (keyword.contains(s.toLowerCase())){
                            result=true;
                            break;
                        }else
                            result=false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    result=false;
                }
            }else
                result=false;
            // Exclude words only apply to news. A hit on any of them cancels the match. Exclude
            // entries are lowercased and compared against the lowercased text.
            if (type==TYPE_NEWS&&result&&!mExcludeKwdStringList.isEmpty()){
                for (String s:mExcludeKwdStringList){
                    if (keyword.contains(s.toLowerCase())) {
                        result = false;
                        break;
                    }else
                        result=true;
                }
            }
            // Category test is a substring search in the stored setting string, so cid "12" is
            // excluded when that string contains "12" anywhere.
            if (type==TYPE_NEWS&&result&&!TextUtils.isEmpty(cid)&&((String)SettingsStore.getValue("newsListKeywordFilterExcludeCid","")).contains(cid))
                result=false;
            return result;
        }
    }

    /**
     * Returns all stored entities, or an empty list if the query throws.
     */
    public List<NewsListFilterKeywordEntity> getLocalKwd(){
        List<NewsListFilterKeywordEntity> results=new ArrayList<>();
        try {
            results=mDao.queryBuilder().list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }

    /**
     * Same query as getLocalKwd reduced to the keyword strings; this is what the cache is rebuilt
     * from after every insert or delete.
     */
    public List<String> getLocalKwdString(){
        List<String> results=new ArrayList<>();
        try {
            for(NewsListFilterKeywordEntity e:mDao.queryBuilder().list()){
                results.add(e.getKeyword());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }

    /**
     * Returns the inserted entity, which is passed a null id, or null for empty input or a failed
     * insert. Repeated keywords are not checked here.
     */
    public NewsListFilterKeywordEntity addKwd(String keyword){
        if (TextUtils.isEmpty(keyword))
            return null;
        try {
            NewsListFilterKeywordEntity entity=new NewsListFilterKeywordEntity(null,keyword);
            mDao.insert(entity);
            mLocalKwdStringList=getLocalKwdString();
            return entity;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Exact, case-sensitive equality, unlike the substring match in hasFilterKwd. If the query
     * throws, for example because more than one row matches, the result is false.
     */
    public boolean queryKwd(String keyword){
        if (TextUtils.isEmpty(keyword))
            return false;
        NewsListFilterKeywordEntity result=null;
        try {
            result=mDao.queryBuilder().where(NewsListFilterKeywordEntityDao.Properties.Keyword.eq(keyword)).unique();
        } catch (Exception e) {
            result=null;
        }
        if (result!=null)
            return true;
        else
            return false;
    }

    /**
     * Leaves mLocalKwdStringList unchanged; saveKwdToLocal refreshes it through the addKwd calls
     * that follow.
     */
    public void removeAllKwd(){
        try {
            mDao.deleteAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Deletes one exact-match row and reloads the cache; nothing happens if no single row is
     * found.
     */
    public void removeKwd(String keyword){
        NewsListFilterKeywordEntity result=null;
        try {
            result=mDao.queryBuilder().where(NewsListFilterKeywordEntityDao.Properties.Keyword.eq(keyword)).unique();
        } catch (Exception e) {
            result=null;
            e.printStackTrace();
        }
        if (result!=null){
            try {
                mDao.delete(result);
                mLocalKwdStringList=getLocalKwdString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The setting holds words split on a literal pipe, so "ad|promo" gives ["ad","promo"];
     * String.split drops trailing empty segments.
     */
    private List<String> getExcludeKwdStringList(){
        List<String> results=new ArrayList<>();
        String exclude=(String)SettingsStore.getValue("newsListKeywordFilterExclude","");
        if (!TextUtils.isEmpty(exclude)){
            List<String> splitedKeys=Arrays.asList(exclude.split("\\|"));
            results.addAll(splitedKeys);
        }
        return results;
    }

    private List<String> newsIdList,postIdList;
    /**
     * Fills the two id lists from JSON string arrays cached on disk. A missing, empty or
     * unparsable file leaves that list empty, and each file is read in its own try block, so one
     * failure does not block the other.
     */
    private void initFilterIdDislike(){
        if (newsIdList==null){
            newsIdList=new ArrayList<>();
        }
        if (postIdList==null){
            postIdList=new ArrayList<>();
        }
        String cached=null;
        try {
            cached = HttpUtils.fetchSafely(CachePaths.getNlfcidPath());
            if (!TextUtils.isEmpty(cached)){
                List<String> filterIdDislike = new Gson().fromJson(cached,new TypeToken<List<String>>() {}.getType());
                if (filterIdDislike!=null) {
                    newsIdList= filterIdDislike;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            cached = HttpUtils.fetchSafely(CachePaths.getPostListDislikePath());
            if (!TextUtils.isEmpty(cached)){
                List<String> filterIdDislike = new Gson().fromJson(cached,new TypeToken<List<String>>() {}.getType());
                if (filterIdDislike!=null) {
                    postIdList= filterIdDislike;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * A positive sid is preferred; otherwise newsid is used, so items of either kind are keyed by
     * the same id list.
     */
    public boolean hasDislike(IthomeRssItem item){
        int newsid=0;
        if (item.getSid()>0){
            newsid=item.getSid();
        }else
            newsid=item.getNewsid();
        return hasDislike(newsid);
    }
    /**
     * Ids are stored as strings, so the number is converted before the lookup.
     */
    public boolean hasDislike(int newsid){
        if (newsIdList.contains(String.valueOf(newsid)))
            return true;
        else
            return false;
    }
    /**
     * Ids below 1 are ignored. The id is appended without a duplicate check, and the whole list is
     * written back as JSON, replacing the file.
     */
    public void addDislike(int newsid){
        if (newsid<1)
            return;
        if (newsIdList ==null){
            newsIdList =new ArrayList<>();
        }
        newsIdList.add(String.valueOf(newsid));
        HttpUtils.saveStringToFile(new Gson().toJson(newsIdList), CachePaths.getNlfcidPath());
    }

    /**
     * Works like addDislike but on the post list and its own cache file.
     */
    public void addDislikePost(int postid){
        if (postid<1)
            return;
        if (postIdList ==null){
            postIdList =new ArrayList<>();
        }
        postIdList.add(String.valueOf(postid));
        HttpUtils.saveStringToFile(new Gson().toJson(postIdList), CachePaths.getPostListDislikePath());
    }

    /**
     * Depends on init having created postIdList.
     */
    public boolean hasDislikePost(int postid){
        if (postIdList.contains(String.valueOf(postid)))
            return true;
        else
            return false;
    }
}
