/*
 * Turns the raw server fields of a list entry into values ready for display. The getters do the
 * shaping: image paths get a thumbnail-server prefix, the discount is rounded to one decimal,
 * sales counts get a prefix and a unit, and "yyyy-MM-dd'T'HH:mm:ss" times are parsed into epoch
 * milliseconds or into labels relative to today. Many text getters return "" in place of null, so
 * callers can hand their results to views without checks. The image getters and the time getters
 * build on one another, so changing one changes what the others return.
 */
package com.jalvanex.ithome.entities;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jalvanex.ithome.callbacks.HistoryItem;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.UriJumpHelper;
import com.jalvanex.ithome.utils.CommonUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * One product or news entry in a multi-type list, also recorded in browsing history. Instances are
 * Serializable, so every field type held here has to be serializable as well, or the field
 * transient, as the bundle is.
 */
public class LapinContent implements MultiItemEntity, HistoryItem, Serializable {

    /**
     * Values for itemType. The multi-item adapter library reads getItemType to choose the layout
     * for a row, and each of the two kinds has a night variant.
     */
    public static final int NEWS_TYPE = 1;
    public static final int NEWS_TYPE_NIGHT = 2;
    public static final int SLIDE_TYPE = 3;
    public static final int SLIDE_TYPE_NIGHT = 4;

    private int itemType;
    private int rankNumber;

    public int getRankNumber() {
        return rankNumber;
    }

    public void setRankNumber(int rankNumber) {
        this.rankNumber = rankNumber;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    private String AdzoneId;
    private String BuyUrl;
    private String Picture;

    private String ProductName;
    private String Author;
    private String QuanInfo;
    private String QuanUrl;
    private String From;
    private String Tag;
    private String RealPrice;
    private int ProductType;
    private String SalesVolume;
    private String CreateTime;
    private String LastModifyTime;
    private String productid;
    private String shareurl;
    private int EditorChoice;
    private int ShowDetails;
    private String ExpiredTime;

    // 原站点名称
    private String OriginStoreName;
    // 原站内推荐理由
    private String RecommendName;

    private String OriginalProductId;
    private String ProPriceStr;
    private String CommentStr;

    // 优惠券可用的开始和结束时间
    private String StartTime;
    private String EndTime;

    /**
     * Compared with the literals "tmall" and "taobao" in getSalesVolume to choose the sales
     * prefix.
     */
    private String malltoken;
    private int ButtonType;

    // 多个购买链接
    private List<BuyLink> BuyUrl_Multi;

    // 商品状态标签
    private List<String> PromotionList;

    private String PromotionInfoPrice;

    // 标签显示位置 横坐标
    private String PromotionOffsetX;
    // 标签显示位置 纵坐标
    private String PromotionOffsetY;

    // 平台来源图片
    private String OriginStoreImage;

    private String Abstract;

    private String SalesVolumeStr;

    private String OriginStoreColor;

    // 打折率
    private float DiscountRate;
    private String PromotionInfo;

    /**
     * May hold a full http(s) address or a path relative to the thumbnail server;
     * getPicture_square resolves both.
     */
    private String picture_square;

    public String getProPriceStr() {
        return ProPriceStr;
    }

    public String getRealPriceStr() {
        return RealPriceStr;
    }

    private String RealPriceStr;

    private boolean IsHighCommission;

    private String ItemPath;

    private double QuanPrice;

    public double getQuanPrice() {
        return QuanPrice;
    }

    private String newsAuthor;

    public String getAbstract() {
        return Abstract;
    }

    public String getCommentStr() {
        return CommentStr;
    }

    public String getOriginStoreImage() {
        return OriginStoreImage;
    }


    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public boolean isHighCommission() {
        return IsHighCommission;
    }

    public void setHighCommission(boolean highCommission) {
        IsHighCommission = highCommission;
    }

    public String getAdzoneId() {
        return AdzoneId;
    }

    public void setAdzoneId(String adzoneId) {
        AdzoneId = adzoneId;
    }

    public int getShowDetails() {
        return ShowDetails;
    }

    public void setShowDetails(int showDetails) {
        ShowDetails = showDetails;
    }

    public void setEditorChoice(int editorChoice) {
        EditorChoice = editorChoice;
    }

    public int getEditorChoice() {
        return EditorChoice;
    }

    public String getFrom() {
        return From;
    }

    public int getProductType() {
        return ProductType;
    }

    public void setProductType(int productType) {
        ProductType = productType;
    }

    /**
     * A null or empty value becomes "", so a view can show it without a null check.
     * getOriginStoreName, getProductName and getPromotionInfo follow the same pattern.
     */
    public String getQuanInfo() {
        if (!TextUtils.isEmpty(QuanInfo)) {
            return QuanInfo;
        } else {
            return "";
        }
    }

    public void setQuanInfo(String quanInfo) {
        QuanInfo = quanInfo;
    }

    public String getOriginStoreColor() {
        return OriginStoreColor;
    }

    public void setOriginStoreColor(String originStoreColor) {
        OriginStoreColor = originStoreColor;
    }

    public String getPromotionInfoPrice() {
        return PromotionInfoPrice;
    }


    /**
     * Joins PromotionList with single spaces and no trailing space, so ["A", "B", "C"] gives "A B
     * C". A null or empty list gives "". The PromotionInfo field is not used here.
     */
    public String getPromotionInfoNew() {
        String nowPromotion = "";
        if (PromotionList != null && PromotionList.size() > 0) {
                for (int i = 0; i < PromotionList.size(); i++) {
                    nowPromotion = nowPromotion + PromotionList.get(i) + (i != PromotionList.size() -1 ? " " : "");
                }
        }
        return nowPromotion;
    }

    // 标签横坐标
    public String getPromotionOffsetX() {
        return PromotionOffsetX;
    }

    // 标签纵坐标
    public String getPromotionOffsetY() {
        return PromotionOffsetY;
    }

    public void setPromotionInfoPrice(String promotionInfoPrice) {
        PromotionInfoPrice = promotionInfoPrice;
    }

    /**
     * Returns ExpiredTime as epoch milliseconds, read in the device's default time zone. It
     * returns -1 when the field is empty or cannot be parsed, so callers can tell an unknown value
     * from a real instant.
     */
    public long getExpiredTimestamp() {
        if (!TextUtils.isEmpty(ExpiredTime)) {
            try {
                SimpleDateFormat format;
                String expiredTimeStr = ExpiredTime;
                // A trailing fraction such as ".0" is cut off at the first dot, because the
                // pattern below has no field for fractional seconds.
                if (expiredTimeStr.contains(".0")) {
                    int pointIndex = expiredTimeStr.indexOf(".");
                    expiredTimeStr = expiredTimeStr.substring(0, pointIndex);
                }
                format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                Date date = format.parse(expiredTimeStr);
                return date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return -1;
    }

    public String getRealPrice() {
        return RealPrice;
    }

    public void setRealPrice(String realPrice) {
        RealPrice = realPrice;
    }

    public float getDiscountRate() {
        return DiscountRate;
    }

    public void setDiscountRate(float discountRate) {
        DiscountRate = discountRate;
    }

    /**
     * Returns 10 × (1 − DiscountRate), kept to one decimal with half-up rounding. For example,
     * 0.25 gives 7.5 and 0.12 gives 8.8. A zero or negative rate returns 10 directly, which is the
     * same figure a zero rate gives through the formula.
     */
    public float getDiscount() {
        if (DiscountRate <= 0) {
            return 10;
        } else {
            // 保留一位小数
            BigDecimal bigDecimal = new BigDecimal(Double.toString(10 * (1 - DiscountRate)));
            bigDecimal = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
            return bigDecimal.floatValue();
        }
    }

    public String getSalesVolumeStr() {
        return SalesVolumeStr;
    }

    /**
     * An empty count or "0" gives "", so no label is shown. Otherwise the result is a prefix
     * chosen by malltoken followed by the count. With malltoken "taobao", "850" gives "月销 850";
     * with any other token it gives "销量 850".
     */
    public String getSalesVolume() {
        String result = "";
        if (!TextUtils.isEmpty(SalesVolume) && !"0".equals(SalesVolume)) {
            if ("tmall".equals(malltoken) || "taobao".equals(malltoken)) {
                result += "月销 ";
            } else {
                result += "销量 ";
            }

            String sale = SalesVolume;

            // For numeric values longer than four characters, the value is shown in 万 with one
            // decimal, and there is no rounding. "12345" becomes "1.2万", "10345" becomes "1万" and "19999"
            // becomes "1.9万".
            if (CommonUtils.isNumeric(sale) && SalesVolume.length() > 4) {
                // All digits except the last four form the whole number of 万 units. The first of
                // those last four digits is the only decimal that is kept.
                String tempUnitString = SalesVolume.substring(0, SalesVolume.length() - 4);
                String needAdditionalZeroString = SalesVolume.substring(SalesVolume.length() - 4, SalesVolume.length() - 3);

                // A zero digit is dropped along with its dot, so the result never ends in ".0".
                if (!"0".equals(needAdditionalZeroString)) {
                    tempUnitString += "." + needAdditionalZeroString;
                }

                tempUnitString += "万";

                sale = tempUnitString;
            }

            result += sale;

            return result;
        } else {
            return result;
        }
    }

    public void setSalesVolume(String salesVolume) {
        SalesVolume = salesVolume;
    }

    /**
     * Falls back in this order: the stored share URL, then the fixed site address with ItemPath
     * appended, then the bare site address. The result is therefore never empty.
     */
    public String getShareurl() {
        if (!TextUtils.isEmpty(shareurl)) {
            return shareurl;
        } else
            if (!TextUtils.isEmpty(ItemPath)) {
                return "http://www.deals.example" + ItemPath;
            } else {
                return "http://www.deals.example";
            }
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }


    public void setAbstract(String anAbstract) {
        this.Abstract = anAbstract;
    }

    public Bundle getBundle() {
        return bundle;
    }

    /**
     * Because it is transient, it is skipped when the object is serialized and is null on any copy
     * read back. Code that needs it after deserialization has to set it again.
     */
    private transient Bundle bundle;

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getNewsAuthor() {
        return newsAuthor;
    }

    public void setNewsAuthor(String newsAuthor) {
        this.newsAuthor = newsAuthor;
    }


    public String getAuthor() {
        return Author;
    }

    public void setAuthor(String author) {
        Author = author;
    }

    public String getBuyUrl() {
        return BuyUrl;
    }

    public void setBuyUrl(String buyUrl) {
        BuyUrl = buyUrl;
    }

    /**
     * LastModifyTime takes priority over CreateTime when present, so this getter and the list
     * label below both follow the latest edit.
     */
    public String getCreateTime() {
        if (!TextUtils.isEmpty(LastModifyTime)) {
            return LastModifyTime;
        } else {
            return CreateTime;
        }
    }

    /**
     * Builds a short label relative to the device clock. The same day gives "HH:mm", the previous
     * day gives "昨日 HH:mm", earlier in the current year gives "MM月dd日 " with a trailing space, and
     * other years give the same text prefixed by the year and 年. Single-digit parts are
     * zero-padded, so 9:05 today gives "09:05". An empty time or any parse error gives "".
     */
    public String getCreatTimeForFubaoList() {
        if (TextUtils.isEmpty(getCreateTime())) {
            return "";
        }

        SimpleDateFormat format;
        format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(new Date());
        int currentYear = nowCalendar.get(Calendar.YEAR);
        int currentMonth = nowCalendar.get(Calendar.MONTH) + 1;
        int currentDay = nowCalendar.get(Calendar.DAY_OF_MONTH);
        // Setting the day to one less lets the lenient Calendar roll back across month and year
        // ends, so on the first of a month this yields the last day of the month before.
        nowCalendar.set(Calendar.DAY_OF_MONTH, nowCalendar.get(Calendar.DAY_OF_MONTH) - 1);
        int yesterdayYear = nowCalendar.get(Calendar.YEAR);
        int yesterdayMonth = nowCalendar.get(Calendar.MONTH) + 1;
        int yesterdayDay = nowCalendar.get(Calendar.DAY_OF_MONTH);


        try {
            // The same calendar is reused for the item's time, so today's and yesterday's fields
            // have to be read before this line overwrites it.
            nowCalendar.setTime(format.parse(getCreateTime()));

            int itemYear = nowCalendar.get(Calendar.YEAR);
            int itemMonth = nowCalendar.get(Calendar.MONTH) + 1;
            int itemDay = nowCalendar.get(Calendar.DAY_OF_MONTH);
            int itemHour = nowCalendar.get(Calendar.HOUR_OF_DAY);
            int itemMinute = nowCalendar.get(Calendar.MINUTE);

            String itemDate = (itemMonth < 10 ? ("0" + itemMonth) : itemMonth) + "月" + (itemDay < 10 ? ("0" + itemDay) : itemDay) + "日 ";
            String itemTime = (itemHour < 10 ? ("0" + itemHour) : itemHour) + ":" + (itemMinute < 10 ? ("0" + itemMinute) : itemMinute);

            if (itemYear == currentYear && itemMonth == currentMonth && itemDay == currentDay) {
                return itemTime;
            } else if (itemYear == yesterdayYear && itemMonth == yesterdayMonth && itemDay == yesterdayDay) {
                return "昨日 " + itemTime;
            } else if (itemYear == currentYear) {
                return itemDate;
            } else {
                return itemYear + "年" + itemDate;
            }


        } catch (Exception e) {

        }

        return "";
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getOriginStoreName() {
        if (!TextUtils.isEmpty(OriginStoreName)) {
            return OriginStoreName;
        } else {
            return "";
        }
    }

    public void setOriginStoreName(String originStoreName) {
        OriginStoreName = originStoreName;
    }

    /**
     * A value starting with "http", in any letter case, is returned as is. Any other non-empty
     * value is treated as a path and prefixed with the server address stored under
     * "lapinListThumbnail". An empty value gives "".
     */
    public String getPicture() {

        if (!TextUtils.isEmpty(Picture) && Picture.toLowerCase().startsWith("http")) {
            return Picture;
        } else {
            String serverURL = ServerInterfaceHelper.getInstance().get("lapinListThumbnail");
            if (!TextUtils.isEmpty(Picture)) {
                return serverURL + Picture;
            } else {
                return "";
            }
        }
    }

    public void setPicture(String picture) {
        Picture = picture;
    }

    // 取方形缩略图
    public String getPicture_square() {
        if (TextUtils.isEmpty(picture_square) || !UriJumpHelper.isHttpOrHttpsUri(Uri.parse(picture_square))) {
            String serverURL = ServerInterfaceHelper.getInstance().get("lapinListThumbnail");
            if (!TextUtils.isEmpty(picture_square)) {
                return serverURL + picture_square;
            } else {
                return "";
            }
        } else {
            return picture_square;
        }
    }

    public void setPicture_square(String picture_square) {
        this.picture_square = picture_square;
    }

    /**
     * Prefers the square thumbnail and falls back to the regular picture only when the square one
     * resolves to "". The result is therefore "" only when both fields are empty.
     */
    public String getResultPicture() {
        String pictureSquare = getPicture_square();

        if (TextUtils.isEmpty(pictureSquare)) {
            return getPicture();
        } else {
            return pictureSquare;
        }
    }


    public String getProDetail() {
        return ProDetail;
    }

    private String ProDetail;

    public void setProDetail(String proDetail) {
        ProDetail = proDetail;
    }


    public String getProductName() {
        if (!TextUtils.isEmpty(ProductName)) {
            return ProductName;
        } else {
            return "";
        }
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getPromotionInfo() {
        if (!TextUtils.isEmpty(PromotionInfo)) {
            return PromotionInfo;
        } else {
            return "";
        }
    }

    public void setPromotionInfo(String promotionInfo) {
        PromotionInfo = promotionInfo;
    }

    public String getRecommendName() {
        return RecommendName;
    }

    public void setRecommendName(String recommendName) {
        RecommendName = recommendName;
    }

    public String getTag() {
        return Tag;
    }

    public void setTag(String tag) {
        Tag = tag;
    }

    public String getQuanUrl() {
        return QuanUrl;
    }

    public void setQuanUrl(String quanUrl) {
        QuanUrl = quanUrl;
    }


    public String getMalltoken() {
        return malltoken;
    }

    public void setMalltoken(String malltoken) {
        this.malltoken = malltoken;
    }

    public int getButtonType() {
        return ButtonType;
    }

    public List<BuyLink> getBuyUrl_Multi() {
        return BuyUrl_Multi;
    }

    public void setBuyUrl_Multi(List<BuyLink> buyUrl_Multi) {
        BuyUrl_Multi = buyUrl_Multi;
    }

    public String getOriginalProductId() {
        return OriginalProductId;
    }

    public void setOriginalProductId(String originalProductId) {
        OriginalProductId = originalProductId;
    }

    /**
     * Has to stay Serializable because LapinContent holds a list of these and is itself
     * serialized. The no-argument constructor leaves both fields null.
     */
    public static class BuyLink implements Serializable {
        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        private String title;
        private String url;

        public BuyLink() {

        }

        public BuyLink(String title, String url) {
            this.title = title;
            this.url = url;
        }
    }

    /**
     * Every instance reports the same history type, whatever its itemType is.
     */
    @Override
    public HistoryType getHistoryType() {
        return HistoryType.TYPE_LAPIN_PRODUCT;
    }

    /**
     * Delegates to getProductName, so the history title is "" rather than null when no name is
     * set.
     */
    @Override
    public String getTitle() {
        return getProductName();
    }

    public String getLastModifyTime() {
        return LastModifyTime;
    }

    public void setLastModifyTime(String lastModifyTime) {
        LastModifyTime = lastModifyTime;
    }
}
