/*
 * Turns server JSON, RSS XML and cached files into list items, banner maps, hot comments and lapin
 * content, and signs requests with MD5. The file variants read text and hand it to the matching
 * JSON parser, so cached and live data go through the same filtering. The parsing methods catch
 * their own exceptions and return null, or whatever was built before the failure, rather than
 * throwing. News and banner parsing drop entries based on a device list, the VIP ad switches and
 * hidden web-view URLs; top-list news is also dropped by a per-item preference. Rank parsing joins
 * four sections, each headed by a synthetic item.
 */
package com.jalvanex.ithome.account;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.ithome.entities.HotCommentListEntity;
import com.jalvanex.ithome.entities.IthomeRssItem;
import com.jalvanex.ithome.entities.LapinAllContent;
import com.jalvanex.ithome.entities.LapinContent;
import com.jalvanex.ithome.entities.LapinSlideAllContent;
import com.jalvanex.ithome.entities.LapinSlideContent;
import com.jalvanex.ithome.entities.NewsVoteEntity;
import com.jalvanex.ithome.helpers.VipHelper;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.Md5Utils;
import com.jalvanex.ithome.utils.SharePrefUtils;
import com.jalvanex.ithome.utils.config.RssParser;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsListParser {

    private boolean loaded = false;

    private static class InstanceHolder{
        public static NewsListParser INSTANCE = new NewsListParser();
    }

    public static NewsListParser getInstance(){
        return InstanceHolder.INSTANCE;
    }

    private NewsListParser(){
    }


    /**
     * 解析原始内容
     */
    public List<IthomeRssItem> parseRssList(Context context, String content){
        List<IthomeRssItem> ithomeRssItemList = null;
        try{
            // Returns null when RssParser throws.
            ithomeRssItemList =  new RssParser(context).parseRssFeed(new ByteArrayInputStream(content.getBytes()));
        }catch (Exception e){
            e.printStackTrace();
        }
        return ithomeRssItemList;
    }

    /**
     * json文件的解析
     */
	public List<IthomeRssItem> parseEncodedNewsList(String fileName, Context context, boolean forceShowAd){
        // An unreadable file leaves the empty string, which fails JSON parsing, so the result is
        // null.
        String jsonStr = "";
        try {
            jsonStr = CommonUtils.readFileText(fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parseNewsListJson(context, jsonStr, forceShowAd);
	}


    /**
     * 解析新闻列表json
     */
    public List<IthomeRssItem> parseNewsList(Context context, String jsonString){
        return parseNewsListJson(context, jsonString, false);
    }


    /**
     * 从json格式提取首页新闻列表
     */
    public List<IthomeRssItem> parseNewsListJson(Context context, String jsonString, boolean ignoreAdBool){
        List<IthomeRssItem> newsList;
        try{
            JSONObject jsonObject = new JSONObject(jsonString);
            String topListStr = jsonObject.optString("toplist");
            String newsListStr = jsonObject.optString("newslist");
            newsList = new ArrayList<IthomeRssItem>();

            //解析newstoplist
            try{
                JSONArray jsonArray = new JSONArray(topListStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String oneJsonStr = jsonArray.optString(i);
                    IthomeRssItem ithomeRssItem = IthomeRssItem.parseJson(oneJsonStr);
                    if(ithomeRssItem!=null){
                        // Items whose type is unset (0) default to NEWS_TYPE.
                        if (ithomeRssItem.getItemType() == 0){
                            ithomeRssItem.setItemType(IthomeRssItem.NEWS_TYPE);
                        }
                        ithomeRssItem.setZhiding(true);
                        String deviceStr = ithomeRssItem.getDevice();
                        boolean bool = true;
                        // An empty device list keeps the item. Otherwise the item is kept only if
                        // one comma-separated token is exactly "5": "1,5" is kept, while "1,3" and
                        // "15" are dropped.
                        if (!TextUtils.isEmpty(deviceStr)) {
                            bool = Arrays.asList(deviceStr.split(",")).contains("5");
                        }
                        // A stored true under the item's newsid hides it, whatever the device
                        // check decided.
                        boolean pref = (boolean) SharePrefUtils.getPreference(context, String.valueOf(ithomeRssItem.getNewsid()), false);
                        if(pref){
                            bool = false;
                        }
                        // Ads are dropped while the NEWS_LIST VIP switch is closed, unless the
                        // caller passes ignoreAdBool to force them.
                        if(ithomeRssItem.isAd() && VipHelper.VipSwitch.NEWS_LIST.closed() && !ignoreAdBool){
                            bool = false;
                        }
                        String listWebviewUrl = ithomeRssItem.getListWebviewUrl();
                        if(!TextUtils.isEmpty(listWebviewUrl) && IthomeRssItem.isHidden(listWebviewUrl)){
                            bool = false;
                        }
                        if(bool){
                            newsList.add(ithomeRssItem);
                        }
                    }
                }
            }catch (Exception ignored){}

            //解析newslist
            try{
                JSONArray jsonArray = new JSONArray(newsListStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String oneJsonStr = jsonArray.optString(i);
                    IthomeRssItem ithomeRssItem = IthomeRssItem.parseJson(oneJsonStr);
                    if(ithomeRssItem!=null){
                        if (ithomeRssItem.getItemType() == 0){
                            ithomeRssItem.setItemType(IthomeRssItem.NEWS_TYPE);
                        }
                        // Unlike the top list, newslist items skip the device and preference
                        // checks. Instead, lapin ads are dropped whenever lapin mode is on.
                        boolean bool = !(ListAdController.getInstance().isLapinMode() && ithomeRssItem.isLapinAd());
                        if(ithomeRssItem.isAd() && VipHelper.VipSwitch.NEWS_LIST.closed() && !ignoreAdBool){
                            bool = false;
                        }
                        String listWebviewUrl = ithomeRssItem.getListWebviewUrl();
                        if(!TextUtils.isEmpty(listWebviewUrl) && IthomeRssItem.isHidden(listWebviewUrl)){
                            bool = false;
                        }
                        if(bool){
                            newsList.add(ithomeRssItem);
                        }
                    }
                }
            }catch (Exception ignored){}

        } catch (Exception e) {
            newsList = null;
        }
        return newsList;
    }


    /**
     * 解析新闻榜
     */
    public List<IthomeRssItem> parseRankListSafe(Context context, String content){
        List<IthomeRssItem> ithomeRssItemList = null;
        try{
            ithomeRssItemList = parseRankListJson(context, content);
        }catch (Exception e){
            e.printStackTrace();
        }
        return ithomeRssItemList;
    }

	
    /**
     * 用本地数据填充排行榜
     */
    public List<IthomeRssItem> parseEncodedRankList(String fileName, Context context){
        String jsonStr = "";
        try {
            jsonStr = CommonUtils.readFileText(fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parseRankListJson(context, jsonStr);
    }


    /**
     * 解析排行榜
     */
	public List<IthomeRssItem> parseRankListJson(Context context, String jsonString){
        List<IthomeRssItem> ithomeRssItemList48 = null;
        try{
            JSONObject jsonObject = new JSONObject(jsonString);
            String channel48Str = jsonObject.optString("channel48rank");
            String channelweekhotStr = jsonObject.optString("channelweekhotrank");
            String channelweekcommentStr = jsonObject.optString("channelweekcommentrank");
            String channelmonthStr = jsonObject.optString("channelmonthrank");
            ithomeRssItemList48 = new ArrayList<IthomeRssItem>();
            // Reused scratch list: cleared before each section, then copied into the result with
            // addAll, so clearing it never touches sections already added.
            List<IthomeRssItem> ithomeRssItemsTemp = new ArrayList<IthomeRssItem>();

            //解析最热48
            try{
                ithomeRssItemsTemp.clear();
                JSONArray jsonArray = new JSONArray(channel48Str);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String oneJsonStr = jsonArray.optString(i);
                    IthomeRssItem ithomeRssItem = IthomeRssItem.parseJson(oneJsonStr);
                    if(ithomeRssItem!=null) {
                        if (ithomeRssItem.getItemType() == 0) {
                            ithomeRssItem.setItemType(IthomeRssItem.NEWS_TYPE);
                        }
                        ithomeRssItemsTemp.add(ithomeRssItem);
                    }
                }
                // The header is inserted after the loop, so if a section throws part-way, its
                // items already parsed are added without a header.
                if(!ithomeRssItemsTemp.isEmpty()){
                    IthomeRssItem ithomeRssItem = new IthomeRssItem(5);
                    ithomeRssItem.setRankType(1);
                    ithomeRssItemsTemp.add(0, ithomeRssItem);
                }
            }catch (Exception ignored){}
            ithomeRssItemList48.addAll(ithomeRssItemsTemp);


            //解析本周热门
            try{
                ithomeRssItemsTemp.clear();
                JSONArray jsonArray = new JSONArray(channelweekhotStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String oneJsonStr = jsonArray.optString(i);
                    IthomeRssItem ithomeRssItem = IthomeRssItem.parseJson(oneJsonStr);
                    if(ithomeRssItem!=null) {
                        if (ithomeRssItem.getItemType() == 0) {
                            ithomeRssItem.setItemType(IthomeRssItem.NEWS_TYPE);
                        }
                        ithomeRssItemsTemp.add(ithomeRssItem);
                    }
                }
                if(!ithomeRssItemsTemp.isEmpty()){
                    IthomeRssItem ithomeRssItem = new IthomeRssItem(5);
                    ithomeRssItem.setRankType(2);
                    ithomeRssItemsTemp.add(0, ithomeRssItem);
                }
            }catch (Exception ignored){}
            ithomeRssItemList48.addAll(ithomeRssItemsTemp);

            //解析本周热评
            try{
                ithomeRssItemsTemp.clear();
                JSONArray jsonArray = new JSONArray(channelweekcommentStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String oneJsonStr = jsonArray.optString(i);
                    IthomeRssItem ithomeRssItem = IthomeRssItem.parseJson(oneJsonStr);
                    if(ithomeRssItem!=null) {
                        if (ithomeRssItem.getItemType() == 0) {
                            ithomeRssItem.setItemType(IthomeRssItem.NEWS_TYPE);
                        }
                        ithomeRssItemsTemp.add(ithomeRssItem);
                    }
                }
                if(!ithomeRssItemsTemp.isEmpty()){
                    IthomeRssItem ithomeRssItem = new IthomeRssItem(5);
                    ithomeRssItem.setRankType(3);
                    ithomeRssItemsTemp.add(0, ithomeRssItem);
                }
            }catch (Exception ignored){}
            ithomeRssItemList48.addAll(ithomeRssItemsTemp);

            //解析月度排行榜
            try{
                ithomeRssItemsTemp.clear();
                JSONArray jsonArray = new JSONArray(channelmonthStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String oneJsonStr = jsonArray.optString(i);
                    IthomeRssItem ithomeRssItem = IthomeRssItem.parseJson(oneJsonStr);
                    if(ithomeRssItem!=null) {
                        if (ithomeRssItem.getItemType() == 0) {
                            ithomeRssItem.setItemType(IthomeRssItem.NEWS_TYPE);
                        }
                        ithomeRssItemsTemp.add(ithomeRssItem);
                    }
                }
                if(!ithomeRssItemsTemp.isEmpty()){
                    IthomeRssItem ithomeRssItem = new IthomeRssItem(5);
                    ithomeRssItem.setRankType(4);
                    ithomeRssItemsTemp.add(0, ithomeRssItem);
                }
            }catch (Exception ignored){}
            ithomeRssItemList48.addAll(ithomeRssItemsTemp);
        }catch (Exception ignored){}

        return ithomeRssItemList48;
	 }


    /**
     * 解析banner列表
     */
    public ArrayList<Map<String, String>> parseBannerList(String jsonString, boolean forceShowAd){
        ArrayList<Map<String, String>> listItems = new ArrayList<Map<String,String>>();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i=0; i<jsonArray.length(); i++){
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if(jsonObject!=null){
                    String deviceStr = jsonObject.optString("device");
                    boolean bool = true;
                    if(!TextUtils.isEmpty(deviceStr)){
                        bool = Arrays.asList(deviceStr.split(",")).contains("5");
                    }
                    if(jsonObject.optBoolean("isad") && VipHelper.VipSwitch.NEWS_BANNER.closed() && !forceShowAd){
                        bool = false;
                    }
                    if(bool){
                        Map<String, String> listItem = new HashMap<String, String>();
                        Iterator<String> iterator = jsonObject.keys();
                        while (iterator.hasNext()){
                            String key = iterator.next();
                            listItem.put(key, jsonObject.optString(key));
                        }
                        listItems.add(listItem);
                    }
                }
            }
        } catch (Exception e) {
            listItems = null;
            e.printStackTrace();
        }
        if(listItems!=null){
            // 只移除设置了起止时间且当前不在时间范围内的banner
            List<Map<String, String>> removeList = new ArrayList<Map<String, String>>();
            for (Map<String, String> map : listItems){
                if(!TextUtils.isEmpty(map.get("starttime")) && !TextUtils.isEmpty(map.get("endtime"))){
                    long startTime = CommonUtils.toMillis(map.get("starttime"));
                    long endTime = CommonUtils.toMillis(map.get("endtime"));
                    long currentTime = System.currentTimeMillis();
                    boolean isInTime = (currentTime>=startTime && currentTime<=endTime);
                    if(!isInTime){
                        removeList.add(map);
                    }
                }
            }
            for (Map<String, String> listItem : removeList){
                listItems.remove(listItem);
            }
        }
        return listItems;
    }


    /**
     * 热门评论
     */
    public List<HotCommentListEntity> parseHotComments(String jsonString) {
        List<HotCommentListEntity> hotCommentListEntities = null;
        try {
            hotCommentListEntities = new Gson().fromJson(jsonString, new TypeToken<List<HotCommentListEntity>>(){}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hotCommentListEntities;
    }


    /**
     * 解析Lapin内容列表
     */
    public List<LapinContent> parseLapinContents(String jsonString) {
        List<LapinContent> lapinContentList = null;
        try {
            // Every lapin item is forced to NEWS_TYPE. A missing content list throws, and null is
            // returned.
            LapinAllContent lapinAllContent = new Gson().fromJson(jsonString, LapinAllContent.class);
            lapinContentList = lapinAllContent.getContent();
            for (LapinContent lapinContent : lapinContentList) {
                lapinContent.setItemType(LapinContent.NEWS_TYPE);
            }
        } catch (Exception e) {
            lapinContentList = null;
        }
        return lapinContentList;
    }


    /**
     * 解析Lapin轮播
     */
    public ArrayList<LapinSlideContent> parseLapinSlides(String jsonString) {
        ArrayList<LapinSlideContent> lapinSlideContentList = null;
        try {
            lapinSlideContentList = new Gson().fromJson(jsonString, LapinSlideAllContent.class).getContent();
        } catch (Exception e) {
            lapinSlideContentList = null;
            e.printStackTrace();
        }
        return lapinSlideContentList;
    }


    /**
     * 对当前标准时间的签名
     */
    public String generateSign(long standardTimeMills){
        String originalStr = String.valueOf(standardTimeMills);
        originalStr += "SIGN_SALT_PLACEHOLDER";
        return Md5Utils.md5(originalStr).toUpperCase();
    }


    /**
     * 新闻详情页面的md5签名
     */
    public String generateSignedToken(long standardTimeMills, int newsID){
        // The three strings are sorted lexicographically before joining, so their order depends on
        // their text, not their role. For time "1700000000000" and id "42", the time sorts before
        // the id because '1' < '4'. The hash is returned in lower-case hex, unlike generateSign.
        String[] strArray = {String.valueOf(standardTimeMills), "SIGN_SALT_PLACEHOLDER", String.valueOf(newsID)};
        Arrays.sort(strArray);
        return Md5Utils.md5(strArray[0]+strArray[1]+strArray[2]).toLowerCase();
    }


    /**
     * 解析文章文件
     */
    public IthomeRssItem parseArticle(Context context, String fileName, String link, boolean tryLoadOnlineWhenFailed){
        // Type 0 selects regular parsing through IthomeRssItem.parseJson.
        return parseArticleByType(context, fileName, link, 0, tryLoadOnlineWhenFailed);
    }


    /**
     * type=2表示草稿文件
     */
    public IthomeRssItem parseArticleByType(Context context, String fileName, String link, int type, boolean tryLoadOnlineWhenFailed){
        IthomeRssItem item = null;
        try{
            String jsonStr = CommonUtils.readFileText(fileName);
            if(type==2){
                item = IthomeRssItem.parseJsonForITAccountDraft(jsonStr);
            } else {
                item = IthomeRssItem.parseJson(jsonStr);
            }
        }catch (Exception e) {
            // Only an exception triggers the online fallback; a parser that returns null without
            // throwing gives null with no fallback. Without the flag, any failure returns null.
            if (tryLoadOnlineWhenFailed){
                item = HttpUtils.loadDynamicArticleItem(context, link);
            }
        }
        return item;
    }



    /**
     * 解析投票
     */
    public NewsVoteEntity parseNewsVote(Context context, String content){
        NewsVoteEntity newsVoteEntity = null;
        try {
            // Returns null when the vote XML cannot be parsed.
            newsVoteEntity = new RssParser(context).parseVote(new ByteArrayInputStream(content.getBytes()));
        } catch (Exception ignored){
        }
        return newsVoteEntity;
    }

}
