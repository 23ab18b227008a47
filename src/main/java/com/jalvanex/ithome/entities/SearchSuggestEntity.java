package com.jalvanex.ithome.entities;

import com.blankj.utilcode.util.EncodeUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jalvanex.ithome.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchSuggestEntity implements MultiItemEntity {

    public SearchType getSearchType() {
        return searchType;
    }

    private SearchType searchType;

    public String getTitle() {
        // A null searchType makes this switch throw NullPointerException, and the constructor does
        // not check for it; USER, PAGE and SETTING fall to default and show the bare key.
        switch (searchType){
            case QUAN:
                // The suffixes are written here rather than read from SearchType.endFix, so
                // editing endFix does not change titles.
                return "「" + key + "」帖子";
            case LAPIN:
                return "「" + key + "」优惠券";
            case ITHOME:
                return "「" + key + "」新闻";
            default:
                return key;
        }
    }

    public String getKey() {
        return key;
    }

    public String getSchemeUrl() {
        switch (searchType){
            case QUAN:
                // The key is URL-encoded so characters such as & or = stay inside the key
                // parameter; the default case returns the raw key, not a URL.
                return "ithome://search?type=quan&key=" + EncodeUtils.urlEncode(key);
            case LAPIN:
                return "ithome://search?type=lapin&key=" + EncodeUtils.urlEncode(key);
            case ITHOME:
                return "ithome://search?type=news&key=" + EncodeUtils.urlEncode(key);
            default:
                return key;
        }
    }

    private String key;
    public SearchSuggestEntity(SearchType searchType, String key) {
        this.searchType = searchType;
        this.key = key;
    }

    /**
     * Arrays.asList gives a fixed-size empty list, so add or remove on it throws
     * UnsupportedOperationException.
     */
    public static List<SearchSuggestEntity> lib = Arrays.asList(new SearchSuggestEntity[]{});
    public static List<SearchSuggestEntity> getList(String key) {
        List<SearchSuggestEntity> result = new ArrayList<>();
        result.add(new SearchSuggestEntity(SearchType.ITHOME,key));
        result.add(new SearchSuggestEntity(SearchType.QUAN,key));
        result.add(new SearchSuggestEntity(SearchType.LAPIN,key));
        return result;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    public enum SearchType{
        ITHOME("新闻", R.drawable.medal_ithome_1), QUAN("帖子", R.drawable.ic_system_share_quanzi), LAPIN("优惠券", R.drawable.medal_lapin_1), USER("", R.drawable.avatar_default_cir), PAGE("", R.drawable.share_24), SETTING("", R.drawable.keyword_manage);

        /**
         * endFix is empty for USER, PAGE and SETTING; IconRes holds a drawable resource id.
         */
        public String endFix;
        public int IconRes;
        SearchType(String endFix,int IconRes){
            this.endFix = endFix;
            this.IconRes = IconRes;
        }
    }
}
