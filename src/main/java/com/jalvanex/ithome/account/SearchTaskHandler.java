/*
 * Runs search requests and their load-more follow-ups off the main thread and answers each with an
 * EventBus event for SearchFragment. Both handlers share the same three paths chosen by the
 * request type: type 1 builds a page-numbered lapin search, type 2 a forum search paged by news
 * id, and any other value a news search. Each handler builds a URL for its type, fetches it, and
 * turns the JSON reply into SearchEntity items tagged 2, 4 or 0. It then posts the list; a failed
 * or empty fetch posts null.
 */
package com.jalvanex.ithome.account;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.ithome.base.NetworkHolder;
import com.jalvanex.ithome.entities.IthomeQuanItem;
import com.jalvanex.ithome.entities.IthomeRssItem;
import com.jalvanex.ithome.entities.LapinContent;
import com.jalvanex.ithome.entities.SearchEntity;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.ui.fragments.SearchFragment;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.CryptoUtil;
import com.jalvanex.ithome.utils.HttpUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * Holds no state of its own, so the one shared instance only routes requests to the network and
 * back.
 */
public class SearchTaskHandler{

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily
     * and once, with JVM class-init locking instead of explicit synchronization.
     */
    private static class InstanceHolder{
        public static SearchTaskHandler INSTANCE = new SearchTaskHandler();
    }

    public static SearchTaskHandler getInstance(){
        return InstanceHolder.INSTANCE;
    }

    /**
     * The cancelled flag read in onSearchTask comes from NetworkHolder, so a caller can drop the
     * answer of a search it no longer needs.
     */
    public static class  SearchRequest extends NetworkHolder {
        public int loadedCount;
        public int type;
        public String keyword;
        public String from;

        public SearchRequest(int loadedCount, int type,String keyword,String from) {
            this.loadedCount = loadedCount;
            this.type=type;
            this.keyword=keyword;
            this.from=from;
        }
    }
    /**
     * EventBus calls this on a background thread for each posted SearchRequest while the instance
     * is registered, so the blocking fetch does not stall the caller.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onSearchTask(SearchRequest searchRequest){
        List<SearchEntity> searchEntities = null;
        try {

            // The URL-decoded keyword is encrypted for the type 2 and default URLs; type 1
            // replaces it with the plain keyword, Uri-encoded.
            String keyword=CryptoUtil.encryptWithDefaultKey(CommonUtils.decodeUrl(searchRequest.keyword));
            String controllerUrl;
            switch (searchRequest.type) {
                case 1:
                    long timeOut=(new Date().getTime()/1000);
                    keyword= Uri.encode(searchRequest.keyword);
                    // Falls back to user id "0" when no user info is held, so anonymous lapin
                    // searches still send the parameter.
                    String uid=UserInfoController.getInstance().getUserInfo()!=null?String.valueOf(UserInfoController.getInstance().getUserInfo().getUserID()):"0";
                    controllerUrl=ServerInterfaceHelper.getInstance().get("searchLapinNew")+"?platform=ithome_android&key="+keyword+"&userid="+uid+"&pagenumber=1";
                    if(!TextUtils.isEmpty(searchRequest.from)){
                        // For lapin searches a "hot" source is sent as "button"; any other
                        // non-empty source passes through unchanged, and an empty one omits the
                        // parameter.
                        controllerUrl+="&from="+(("hot".equals(searchRequest.from))?"button":searchRequest.from);
                    }
                    break;
                case 2:
                    // The first forum page asks for maxnewsid=0, and the millisecond timestamp in
                    // r makes every request URL distinct.
                    controllerUrl = ServerInterfaceHelper.getInstance().get("searchQuan") + "?keyword=" + keyword + "&maxnewsid=0&r=" + System.currentTimeMillis();
                    controllerUrl+="&loadedcount="+searchRequest.loadedCount;
                    break;
                default:
                    controllerUrl = ServerInterfaceHelper.getInstance().get("searchNewsNew") + "?keyword=" + keyword+"&client=android";

                    // userId is added only when logged in, which guarantees getUserInfo is
                    // non-null on the next line.
                    if(UserInfoController.getInstance().isLoggedIn()){
                        controllerUrl+="&userId="+UserInfoController.getInstance().getUserInfo().getUserID();
                    }

                    if(!TextUtils.isEmpty(searchRequest.from)){
                        controllerUrl+="&from="+searchRequest.from;
                    }
                    controllerUrl+="&loadedcount="+searchRequest.loadedCount;
                    break;
            }

            String result = HttpUtils.fetchWithTimeout(controllerUrl,10000);
            // An empty reply skips parsing and leaves searchEntities null, which the fragment
            // receives as opposed to an empty list.
            if (!TextUtils.isEmpty(result)) {
                switch (searchRequest.type) {
                    case 1:
                        // The list is created before parsing, so a parse exception below still
                        // posts whatever entries were added before it.
                        searchEntities =new ArrayList<>();
                        List<LapinContent> items =NewsListParser.getInstance().parseLapinContents(result);
                        if(items!=null){
                            for (LapinContent item:items) {
                                SearchEntity searchEntity=new SearchEntity(2);
                                searchEntity.setLapinData(item);
                                searchEntities.add(searchEntity);
                            }
                        }
                        break;
                    case 2:
                        searchEntities =new ArrayList<>();
                        List<IthomeQuanItem> quanItems = new Gson().fromJson(result, new TypeToken<List<IthomeQuanItem>>() {}.getType());
                        if(quanItems!=null){
                            for (IthomeQuanItem quanItem:quanItems) {
                                SearchEntity searchEntity=new SearchEntity(4);
                                searchEntity.setQuanData(quanItem);
                                searchEntities.add(searchEntity);
                            }
                        }
                        break;
                    default:
                        searchEntities =new ArrayList<>();
                        JSONArray array = new JSONArray(result);
                        for (int i = 0; i < array.length(); i++) {
                            // Entries that IthomeRssItem.parseJson cannot turn into an item come
                            // back null and are skipped, so the list may be shorter than the JSON
                            // array.
                            final IthomeRssItem item = IthomeRssItem.parseJson(array.optString(i));
                            if (item != null) {
                                SearchEntity searchEntity=new SearchEntity(0);
                                searchEntity.setNewsDataItem(item);
                                searchEntities.add(searchEntity);
                            }
                        }
                        break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The event carries the original keyword, not the encrypted or encoded one, so the
        // fragment can match it against its current query.
        if (!searchRequest.cancelled)
            EventBus.getDefault().post(new SearchFragment.SearchResultEvent(searchRequest.type,searchRequest.keyword,searchEntities));
    }

    /**
     * Carries the paging cursor for each path: pageNumber for type 1, newsId for type 2 and the
     * default path, and loadedCount for type 2 and the default path.
     */
    public static class LoadMoreRequest{
        public int type;
        public String keyword;
        public String newsId;
        public int pageNumber;
        public int loadedCount;
        public String from;

        public LoadMoreRequest(int type,String keyword, String newsId, int pageNumber,int loadedCount,String from) {
            this.type=type;
            this.keyword = keyword;
            this.newsId = newsId;
            this.pageNumber=pageNumber;
            this.loadedCount=loadedCount;
            this.from=from;
        }
    }

    /**
     * Mirrors onSearchTask but continues from a cursor instead of the first page; it has no
     * cancelled flag, so an event is posted for every request.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLoadMore(LoadMoreRequest loadMoreRequest){
        List<SearchEntity> searchEntities =null;
        String result;

        // masked key bytes, unmasked by XOR below
        byte codec[] = new byte[] { (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00 };
        byte d_key[] = new byte[codec.length];
        for (int i = 0; i < codec.length; i++) {
            d_key[i] = (byte)(codec[i] ^ 218);
        }

        try {
                    // The DES key string is built from the unmasked d_key bytes; as in
                    // onSearchTask, type 1 discards this encrypted value for the Uri-encoded plain
                    // keyword.
                    String keyword=CryptoUtil.encryptDes(CommonUtils.decodeUrl(loadMoreRequest.keyword),new String(d_key));
                    String controllerUrl;
                    switch (loadMoreRequest.type) {
                        case 1:
                            keyword= Uri.encode(loadMoreRequest.keyword);
                            String uid=UserInfoController.getInstance().getUserInfo()!=null?String.valueOf(UserInfoController.getInstance().getUserInfo().getUserID()):"0";
                            // Unlike the first search, which is fixed at page 1, the lapin page
                            // comes from the request, so the caller advances pageNumber itself.
                            controllerUrl=ServerInterfaceHelper.getInstance().get("searchLapinNew")+"?platform=ithome_android&key="+keyword+"&userid="+uid+"&pagenumber="+loadMoreRequest.pageNumber;
                            if(!TextUtils.isEmpty(loadMoreRequest.from)){
                                controllerUrl+="&from="+(("hot".equals(loadMoreRequest.from))?"button":loadMoreRequest.from);
                            }
                            break;
                        case 2:
                            // newsId becomes maxnewsid, so the server returns forum posts after
                            // the last one the caller already shows.
                            controllerUrl = ServerInterfaceHelper.getInstance().get("searchQuan") + "?keyword=" + keyword + "&maxnewsid=" + loadMoreRequest.newsId + "&r=" + System.currentTimeMillis();
                            controllerUrl+="&loadedcount="+loadMoreRequest.loadedCount;
                            break;
                        default:
                            controllerUrl = ServerInterfaceHelper.getInstance().get("searchNewsNew") + "?keyword=" + keyword+"&client=android";
                            // newsId is appended as given, so a null id becomes the literal text
                            // "null" through string concatenation.
                            controllerUrl+="&newsId="+loadMoreRequest.newsId;

                            if(UserInfoController.getInstance().isLoggedIn()){
                                controllerUrl+="&userId="+UserInfoController.getInstance().getUserInfo().getUserID();
                            }

                            if(!TextUtils.isEmpty(loadMoreRequest.from)){
                                controllerUrl+="&from="+loadMoreRequest.from;
                            }
                            controllerUrl+="&loadedcount="+loadMoreRequest.loadedCount;

                            break;
                    }
                    result = HttpUtils.fetchWithTimeout(controllerUrl,10000);
                    if(!TextUtils.isEmpty(result)){
                        switch (loadMoreRequest.type){
                            case 1:
                                searchEntities=new ArrayList<>();
                                List<LapinContent> items =NewsListParser.getInstance().parseLapinContents(result);
                                if(items!=null){
                                    for (LapinContent item:items) {
                                        SearchEntity searchEntity=new SearchEntity(2);
                                        searchEntity.setLapinData(item);
                                        searchEntities.add(searchEntity);
                                }
                                }
                                break;
                            case 2:
                                searchEntities=new ArrayList<>();
                                List<IthomeQuanItem> quanItems = new Gson().fromJson(result, new TypeToken<List<IthomeQuanItem>>() {}.getType());
                                if(quanItems!=null){
                                    for (IthomeQuanItem quanItem:quanItems) {
                                        SearchEntity searchEntity=new SearchEntity(4);
                                        searchEntity.setQuanData(quanItem);
                                        searchEntities.add(searchEntity);
                                    }
                                }
                                break;
                            default:
                                searchEntities=new ArrayList<>();
                                JSONArray array = new JSONArray(result);
                                for (int i = 0;i<array.length();i++) {
                                    final IthomeRssItem item = IthomeRssItem.parseJson(array.optString(i));
                                    if(item!=null){
                                        SearchEntity searchEntity=new SearchEntity(0);
                                        searchEntity.setNewsDataItem(item);
                                        searchEntities.add(searchEntity);
                                    }
                                }
                                break;
                        }

                    }
        } catch (Exception e) {
                // errors are ignored; whatever was parsed so far is posted
        }
        // A fetch or parse failure still reaches the fragment, with a null or partial list, so it
        // can stop its loading state.
        EventBus.getDefault().post(new SearchFragment.SearchLoadMoreEvent(loadMoreRequest.type,loadMoreRequest.keyword,searchEntities));
    }
}
