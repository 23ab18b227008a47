/*
 * Loads the news column catalog from an XML file in the app's data directory, or from a bundled
 * asset, and keeps two ordered lists of column ids: the navigation columns and all known columns.
 * Both lists are saved to preferences as dash-joined strings. init parses the catalog, restores
 * the saved lists and adds the subscribe (180) and hot-comment (153) columns when their
 * preferences enable them. When a new catalog has been saved, or no list has been saved yet, init
 * merges catalog and lists in combine. saveDataToLocal writes a new catalog and can trigger
 * initAndReset, which rebuilds everything and posts a sticky reset event; the getters call init
 * lazily.
 */
package com.jalvanex.ithome.helpers;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Xml;

import com.blankj.utilcode.util.Utils;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.entities.NewsColumnData;
import com.jalvanex.ithome.ui.fragments.NewsFragment;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.SharePrefUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xmlpull.v1.XmlPullParser;

public class NewsColumnHelper {

    /**
     * Volatile so that the double-checked locking in getInstance gives other threads a fully built
     * instance; onDestroy sets it back to null, so the next getInstance builds a new helper.
     */
    private static volatile NewsColumnHelper INSTANCE;

    public static NewsColumnHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (NewsColumnHelper.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (INSTANCE == null) {
                    INSTANCE = new NewsColumnHelper();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Holds the parsed catalog plus the injected 180 and 153 entries; combine walks its column
     * list in this order.
     */
    private NewsColumnData mColumnData;

    //id -> column attributes
    private HashMap<String, Map<String, String>> mSectionsLink;
    /**
     * Navigation ids in display order, saved under a per-user key by saveUserColumnToSp;
     * mAllSections is saved under "user_sections_mroe".
     */
    private List<String> mNavSections;
    private List<String> mAllSections;
    /**
     * Makes init run only once; initAndReset clears it to force a rebuild.
     */
    private boolean mInit;
    /**
     * Read from preference "cloudCgsVersionNew", defaulting to 1, and set on the catalog after
     * parsing, so it replaces the version read from the XML "v" attribute.
     */
    private int mCurrentVersion;

    private NewsColumnHelper() {
        mSectionsLink = new HashMap<>();
        mNavSections = new ArrayList<>();
        mAllSections = new ArrayList<>();
    }

    public void init() {
        if (mInit) {
            return;
        }

        // A fresh catalog and cleared lists mean that a rerun through initAndReset does not append
        // to the results of the previous parse.
        mColumnData = new NewsColumnData();
        mSectionsLink.clear();
        mNavSections.clear();
        mAllSections.clear();

        // Must run before setSubs and the 153 block, because they add entries to the column list
        // parsed here, and combine later reads that list.
        readLocalData();

        mCurrentVersion = (int) SharePrefUtils.getPreference("cloudCgsVersionNew", 1);
        mColumnData.setVersion(mCurrentVersion);
        String mNavSectionstr = getUserColumnFromSp();
        String mAllSectionstr = (String) SharePrefUtils.getPreference("user_sections_mroe", "");
        // An empty stored string splits to a single "" entry, not to an empty array, so it adds none.
        if (!TextUtils.isEmpty(mNavSectionstr)) {
            Collections.addAll(mNavSections, mNavSectionstr.split("-"));
        }
        if (!TextUtils.isEmpty(mAllSectionstr)) {
            Collections.addAll(mAllSections, mAllSectionstr.split("-"));
        }

        // Runs after the saved lists are loaded, so 180 is put at the front of the navigation list
        // only when it is in neither saved list.
        setSubs();

        if ((boolean) SharePrefUtils.getPreference("srp_show", true)) {
            String name = (String) SharePrefUtils.getPreference("srp_name", "热评");
            String url = (String) SharePrefUtils.getPreference("srp_lurl", "https://api.portal.example/api/comment/hotcommentlist");
            mColumnData.getColumnList().add(new NewsColumnData.NewsColumn("153", name, url, "", true));
            Map<String, String> nc = new HashMap<>();
            nc.put("name", name);
            nc.put("id", "153");
            nc.put("s", "1");
            nc.put("lu", url);
            nc.put("su", "");
            mSectionsLink.put("153", nc);
            // 153 is inserted only when it is in neither list, so a user who moved it out of
            // navigation but kept it in the full list is not overridden. Example: navigation
            // [180,101,102,159,158] with subscribe shown gives i=4 and [180,101,102,159,153,158];
            // with four or fewer entries it is appended instead.
            if (!mNavSections.contains("153") && !mAllSections.contains("153")) {
                int i = 3;
                if (isShowSubscribe()) {
                    i = 4;
                }
                if (mNavSections.size() > i) {
                    mNavSections.add(i, "153");
                } else {
                    mNavSections.add("153");
                }
                mAllSections.add("153");
                //save
                saveSectionsToSP();
            }
        } else {
            // With hot comments off, no 153 catalog entry or link map is added, and 153 is dropped
            // from both lists and saved.
            Logger.logError("NewsFragment", "remove 153 and save");
            mNavSections.remove("153");
            mAllSections.remove("153");
            //save
            saveSectionsToSP();
        }

        boolean needUpdateNewsColumn = (boolean) SharePrefUtils.getPreference("needUpdateNewsColumn", false);
        // The flag is set by saveDataToLocal and initAndReset and cleared before merging, so the
        // merge runs once per new column data.
        // With no saved columns yet (first start), the lists are built from the column data too.
        if (needUpdateNewsColumn || TextUtils.isEmpty(mNavSectionstr)) {
            SharePrefUtils.putPreference("needUpdateNewsColumn", false);
            combine();
        }

        // Removed in memory only, after the merge, so the saved lists are not rewritten here.
        if (UserInfoController.getInstance().isCommentDisabled()) {
            mNavSections.remove("153");
            mAllSections.remove("153");
        }
        mInit = true;
    }

    /**
     * The trailing "-" is cut only from a non-empty string, so an empty list is saved as "".
     */
    private void saveSectionsToSP() {
        String navSectionsText = "";
        for (String section : mNavSections) {
            navSectionsText += section + "-";
        }
        if (!navSectionsText.isEmpty()) {
            navSectionsText = navSectionsText.substring(0, navSectionsText.length() - 1);
        }

        String allSectionsText = "";
        for (String section : mAllSections) {
            allSectionsText += section + "-";
        }
        if (!allSectionsText.isEmpty()) {
            allSectionsText = allSectionsText.substring(0, allSectionsText.length() - 1);
        }

        // The navigation string goes to the per-user key and the full list to a shared key; for
        // example ["180","101"] is saved as "180-101".
        saveUserColumnToSp(navSectionsText);
        SharePrefUtils.putPreference("user_sections_mroe", allSectionsText);
    }

    public boolean isShowSubscribe() {
        // Defaults to true when the preference was never written.
        return (boolean) SharePrefUtils.getPreference(Utils.getApp(), "subs_show", true);
    }

    /**
     * Puts 180 at index 0 of the catalog, ahead of the parsed columns. When subscribe is off, 180
     * is removed from both lists in memory only; nothing is saved here.
     */
    private void setSubs() {
        if (isShowSubscribe()) {
            String name = (String) SharePrefUtils.getPreference("subs_name", "关注");
            String url = (String) SharePrefUtils.getPreference("subs_lurl", "https://dyn.portal.example/api/keywordsubscribe/getnewslist");
            mColumnData.getColumnList().add(0, new NewsColumnData.NewsColumn("180", name, url, "", true));
            Map<String, String> nc = new HashMap<>();
            nc.put("name", name);
            nc.put("id", "180");
            nc.put("s", "1");
            nc.put("lu", url);
            nc.put("su", "");
            mSectionsLink.put("180", nc);

            if (!mNavSections.contains("180") && !mAllSections.contains("180")) {
                mNavSections.add(0, "180");
                mAllSections.add("180");
            }
        } else {
            mNavSections.remove("180");
            mAllSections.remove("180");
        }
    }

    private void readLocalData() {
        String data = "";
        FileInputStream openFileInput = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader buffreader = null;
        try {
            // The file lives in the parent of the cache directory, which is the app's private data
            // directory. Lines are joined without line breaks. A missing file or a read error is
            // printed and leaves data empty.
            openFileInput = new FileInputStream(Utils.getApp().getCacheDir().getParentFile().getAbsolutePath() + File.separator + "newscolumn");
            inputStreamReader = new InputStreamReader(openFileInput);
            buffreader = new BufferedReader(inputStreamReader);
            StringBuilder builder = new StringBuilder();
            String line = "";
            while ((line = buffreader.readLine()) != null) {
                builder.append(line);
            }
            data = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (openFileInput != null) {
                try {
                    openFileInput.close();
                    openFileInput = null;
                } catch (Exception e2) {
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                    inputStreamReader = null;
                } catch (Exception e2) {
                }
            }
            if (buffreader != null) {
                try {
                    buffreader.close();
                } catch (Exception e2) {
                }
            }
        }
        // An empty or missing local file makes the bundled asset the source.
        if (TextUtils.isEmpty(data)) {
            // fall back to the bundled asset
            InputStream inputStream = null;
            InputStreamReader assetStreamReader = null;
            BufferedReader bufferedReader = null;
            try {
                inputStream = Utils.getApp().getAssets().open("NewsColumn.xml");
                assetStreamReader = new InputStreamReader(inputStream);
                bufferedReader = new BufferedReader(assetStreamReader);
                StringBuilder builder = new StringBuilder();
                String line = "";
                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line);
                }
                data = builder.toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e2) {
                    }
                }
                if (assetStreamReader != null) {
                    try {
                        assetStreamReader.close();
                    } catch (Exception e2) {
                    }
                }
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (Exception e2) {
                    }
                }
            }
        }
        try {
            // Parse exceptions are printed and swallowed; any columns parsed before the failure
            // stay in the catalog.
            parseXml(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends to whatever column list mColumnData already holds, and creates the catalog only if
     * none exists.
     */
    private void parseXml(String xmlData) throws Exception {
        if (mColumnData == null) {
            mColumnData = new NewsColumnData();
        }
        XmlPullParser xmlPullParser = Xml.newPullParser();
        xmlPullParser.setInput(new StringReader(xmlData));
        int eventType = xmlPullParser.getEventType();
        // The outer loop acts only on a "clm" start tag; every other event is skipped.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String nodeName = xmlPullParser.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (nodeName.equals("clm")) {
                        String ver = xmlPullParser.getAttributeValue(null, "v");
                        if (!TextUtils.isEmpty(ver)) {
                            try {
                                mColumnData.setVersion(Integer.parseInt(ver));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // nextTag skips whitespace and stops at the next tag, so the loop
                        // continues while that tag is a "cg" start. After the attributes are read,
                        // next() moves onto the matching "cg" end tag (the saved form is an empty
                        // element), so the following nextTag reaches the next "cg" or the closing
                        // "clm".
                        while (xmlPullParser.nextTag() == XmlPullParser.START_TAG && xmlPullParser.getName().equals("cg")) {
                            Map<String, String> nc = new HashMap<>();
                            NewsColumnData.NewsColumn innerColumn = new NewsColumnData.NewsColumn();
                            boolean setBrand = false;
                            // Attributes are matched by name, so their order does not matter;
                            // names without a case, such as wst and wet, are skipped.
                            for (int i = 0; i < xmlPullParser.getAttributeCount(); i++) {
                                String an = xmlPullParser.getAttributeName(i);
                                String av = xmlPullParser.getAttributeValue(i) == null ? "" : xmlPullParser.getAttributeValue(i);
                                switch (an) {
                                    case "n":
                                        innerColumn.setName(av);
                                        nc.put("name", av);
                                        break;
                                    case "id":
                                        innerColumn.setId(av);
                                        nc.put("id", av);
                                        break;
                                    case "s":
                                        // "s" must be an integer, and only 1 marks the column as
                                        // shown; a non-numeric value throws and ends the parse,
                                        // which readLocalData catches.
                                        innerColumn.setShow(Integer.valueOf(av) == 1);
                                        nc.put("s", av);
                                        break;
                                    case "lu":
                                        innerColumn.setListUrl(av);
                                        nc.put("lu", av);
                                        break;
                                    case "su":
                                        innerColumn.setSlideUrl(av);
                                        nc.put("su", av);
                                        break;
                                    // "brands" takes priority over "brand" in both orders: if it
                                    // comes first, setBrand blocks "brand"; if it comes second, it
                                    // overwrites the value.
                                    case "brands":
                                        innerColumn.setBrand(av);
                                        nc.put("brand", av);
                                        setBrand = true;
                                        break;
                                    case "brand":
                                        if (!setBrand) {
                                            innerColumn.setBrand(av);
                                            nc.put("brand", av);
                                        }
                                        break;
                                    case "tp":
                                        innerColumn.setTp(av);
                                        nc.put("tp", av);
                                        break;
                                    case "wu":
                                        innerColumn.setWebUrl(av);
                                        nc.put("wu", av);
                                        break;
                                    case "wi":
                                        innerColumn.setWebItemIndex(Integer.parseInt(av));
                                        nc.put("wi", av);
                                        break;
                                }
                            }
                            mColumnData.getColumnList().add(innerColumn);
                            // The link map is keyed by id, so a later "cg" with the same id
                            // replaces the map entry, while both columns remain in the list.
                            mSectionsLink.put(innerColumn.getId(), nc);
                            xmlPullParser.next();
                        }
                    }
                    break;
            }
            eventType = xmlPullParser.next();
        }
    }

    /**
     * Serialises the catalog into the same file that readLocalData reads, in the shape parseXml
     * expects.
     */
    public void saveDataToLocal(NewsColumnData data, boolean shouldReset) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        // wu has its own escaping below. n, lu, su, brand and tp are entity-escaped with
        // escapeAttr, so a quote or "&" in them does not break parsing on the next read.
        stringBuilder.append("<clm v=\"").append(data.getVersion()).append("\">");
        for (NewsColumnData.NewsColumn column : data.getColumnList()) {
            stringBuilder.append("<cg");
            stringBuilder.append(" n=\"").append(escapeAttr(column.getName())).append("\" ");
            stringBuilder.append("id=\"").append(column.getId()).append("\" ");
            stringBuilder.append("s=\"").append(column.isShow() ? "1" : "0").append("\" ");
            stringBuilder.append("lu=\"").append(escapeAttr(column.getListUrl())).append("\" ");
            // A null or empty optional field is written as an empty attribute, so every "cg"
            // carries the same attribute set.
            String slideUrl = TextUtils.isEmpty(column.getSlideUrl()) ? "" : column.getSlideUrl();
            stringBuilder.append("su=\"").append(escapeAttr(slideUrl)).append("\" ");
            String brand = TextUtils.isEmpty(column.getBrand()) ? "" : column.getBrand();
            stringBuilder.append("brand=\"").append(escapeAttr(brand)).append("\" ");
            String tp = TextUtils.isEmpty(column.getTp()) ? "" : column.getTp();
            stringBuilder.append("tp=\"").append(escapeAttr(tp)).append("\" ");
            String webUrl = TextUtils.isEmpty(column.getWebUrl()) ? "" : column.getWebUrl();
            // Existing escapes are undone before escaping again, so a URL that is already escaped
            // is not escaped twice. "a?b=1&c=2" becomes "a&#63;b=1&amp;c=2", and saving that
            // result again gives the same string. "?" is replaced after "&", so the "&" inside
            // "&#63;" is left alone.
            webUrl = webUrl.replace("&amp;", "&").replace("&#63;", "?").replace("&", "&amp;").replace("?", "&#63;");
            stringBuilder.append("wu=\"").append(webUrl).append("\" ");
            String webItemIndex = "" + column.getWebItemIndex();
            stringBuilder.append("wi=\"").append(webItemIndex).append("\" ");
            // wst and wet are written, but parseXml has no case for them, so they are skipped on
            // the next read.
            stringBuilder.append("wst=\"").append(column.getWebStartTime()).append("\" ");
            stringBuilder.append("wet=\"").append(column.getWebEndTime()).append("\" ");
            stringBuilder.append("></cg>");
        }
        stringBuilder.append("</clm>");
        String dataStr = stringBuilder.toString();

        FileOutputStream openFileOutput = null;
        BufferedOutputStream bufferOutStream = null;
        try {
            openFileOutput = new FileOutputStream(Utils.getApp().getCacheDir().getParentFile().getAbsolutePath() + File.separator + "newscolumn");
            bufferOutStream = new BufferedOutputStream(openFileOutput);
            // String.getBytes uses the platform default charset, which is UTF-8 on Android and
            // matches the declared encoding.
            bufferOutStream.write(dataStr.getBytes());
            bufferOutStream.close();
            // The version and the merge flag are stored only if the write did not throw; a failed
            // write leaves both preferences as they were.
            SharePrefUtils.putPreference("cloudCgsVersionNew", data.getVersion());
            SharePrefUtils.putPreference("needUpdateNewsColumn", true);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (openFileOutput != null) {
                try {
                    openFileOutput.close();
                } catch (Exception e2) {
                }
            }
            if (bufferOutStream != null) {
                try {
                    bufferOutStream.close();
                } catch (Exception e2) {
                }
            }
        }
        // The reset runs even when the write failed, in which case init re-reads whichever file is
        // present.
        if (shouldReset) {
            initAndReset();
        }
    }

    private static String escapeAttr(Object value) {
        // TextUtils.htmlEncode replaces <, >, &, and both quote characters with entities, which
        // the XML parser decodes back on read.
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    public void initAndReset() {
        // Setting the flag makes the coming init run combine. Clearing mInit gets past the init
        // guard. The event is posted after init, so subscribers see the rebuilt lists, and because
        // it is sticky a fragment that registers later still receives it.
        SharePrefUtils.putPreference("needUpdateNewsColumn", true);
        mInit = false;
        init();
        EventBus.getDefault().postSticky(new NewsFragment.ColumnResetEvent());
    }

    private void combine() {
        // Does nothing on an empty catalog, so the saved lists stay as they were.
        if (mColumnData.getColumnList() == null || mColumnData.getColumnList().isEmpty()) {
            return;
        }
        // Lowercased brand, manufacturer and model, joined, form the text that column brand
        // entries are matched against.
        String info = Build.BRAND + Build.MANUFACTURER + Build.MODEL;
        info = info.toLowerCase();

        boolean alreadyEdit = (boolean) SharePrefUtils.getPreference("alreadyEditNewsColumn", false);
        // Once the user has edited the columns, their order is kept and only reconciled with the
        // catalog; otherwise both lists are rebuilt from catalog order below.
        if (alreadyEdit) {
            // remove id
            List<String> removedIds = new ArrayList<>();
            // Ids in the full list that no catalog column has are dropped from both lists. When
            // enabled, 180 and 153 were added to the catalog earlier in init, so they survive this
            // step.
            for (int i = 0; i < mAllSections.size(); i++) {
                boolean flag = true;
                for (NewsColumnData.NewsColumn c : mColumnData.getColumnList()) {
                    if (c.getId().equals(mAllSections.get(i))) {
                        flag = false;
                        break;
                    }
                }
                if (flag) {
                    removedIds.add(mAllSections.get(i));
                }
            }
            for (String s : removedIds) {
                mNavSections.remove(s);
                mAllSections.remove(s);
            }

            // add id
            for (int i = 0; i < mColumnData.getColumnList().size(); i++) {
                boolean flag = true;
                for (String c : mAllSections) {
                    if (c.equals(mColumnData.getColumnList().get(i).getId())) {
                        flag = false;
                        break;
                    }
                }
                if (flag) {
                    mAllSections.add(mColumnData.getColumnList().get(i).getId());
                    if (containBrand(info, mColumnData.getColumnList().get(i).getBrand())) {
                        int brandNavIndex = 2;
                        if (isShowSubscribe()) {
                            brandNavIndex = 3;
                        }
                        if (mNavSections.size() > brandNavIndex) {
                            mNavSections.add(brandNavIndex, mColumnData.getColumnList().get(i).getId());
                        } else {
                            mNavSections.add(mColumnData.getColumnList().get(i).getId());
                        }
                    } else {
                        if (mColumnData.getColumnList().get(i).isShow()) {
                            mNavSections.add(mColumnData.getColumnList().get(i).getId());
                        }
                    }
                }
            }
            //save
            saveSectionsToSP();
            return;
        }

        // The rebuild path builds both strings in catalog order, with every id followed by a dash.
        String deviceColumnId = "";
        String sectionsStr = "";
        String allSectionStr = "";
        for (NewsColumnData.NewsColumn column : mColumnData.getColumnList()) {
            String id = column.getId();
            allSectionStr += id + "-";
            // The first brand-matching column is left out here; it is inserted after 102 below.
            if (column.isShow() && !(containBrand(info, column.getBrand()) && TextUtils.isEmpty(deviceColumnId))) {
                sectionsStr += id + "-";
            }
            if (containBrand(info, column.getBrand()) && TextUtils.isEmpty(deviceColumnId)) {
                deviceColumnId = column.getId();
            }
        }
        // The first brand-matching column goes right after 102, or after 101 when 102 is absent.
        // Example: "101-102-103-" gives indexOf("-102")=3, plus 4 is 7, so the result is "101-102"
        // + "-D" + "-103-" = "101-102-D-103-". The chosen id is stored in "newsColumDeviceId",
        // which is set to "" when nothing matches.
        if (!TextUtils.isEmpty(deviceColumnId)) {
            SharePrefUtils.putPreference("newsColumDeviceId", deviceColumnId);
            int index = 0;
            if (sectionsStr.contains("102")) {
                index = sectionsStr.indexOf("-102");
            } else {
                index = sectionsStr.indexOf("-101");
            }
            index += 4;
            String withDeviceColumn = sectionsStr.substring(0, index);
            withDeviceColumn += "-" + deviceColumnId;
            withDeviceColumn += sectionsStr.substring(index);
            sectionsStr = withDeviceColumn;
        } else {
            SharePrefUtils.putPreference("newsColumDeviceId", "");
        }

        // The trailing dash is cut before splitting.
        sectionsStr = sectionsStr.substring(0, sectionsStr.length() - 1);
        allSectionStr = allSectionStr.substring(0, allSectionStr.length() - 1);
        mNavSections.clear();
        mAllSections.clear();
        String[] navSectionIds = sectionsStr.split("-");
        String[] allSectionIds = allSectionStr.split("-");
        Collections.addAll(mNavSections, navSectionIds);
        Collections.addAll(mAllSections, allSectionIds);

        // Called again because the lists were just cleared, which puts 180 back at the front of
        // navigation.
        setSubs();

        if ((boolean) SharePrefUtils.getPreference("srp_show", true)) {
            String name = (String) SharePrefUtils.getPreference("srp_name", "热评");
            String url = (String) SharePrefUtils.getPreference("srp_lurl", "https://api.portal.example/api/comment/hotcommentlist");
            mColumnData.getColumnList().add(new NewsColumnData.NewsColumn("153", name, url, "", true));
            Map<String, String> nc = new HashMap<>();
            nc.put("name", name);
            nc.put("id", "153");
            nc.put("s", "1");
            nc.put("lu", url);
            nc.put("su", "");
            mSectionsLink.put("153", nc);
            // Unlike in init, 153 is always removed and re-inserted here, so after a rebuild it
            // sits at index 3 (4 with subscribe) or at the end.
            if (mNavSections.contains("153")) {
                mNavSections.remove("153");
            }
            int i = 3;
            if (isShowSubscribe()) {
                i = 4;
            }
            if (mNavSections.size() > i) {
                mNavSections.add(i, "153");
            } else {
                mNavSections.add("153");
            }
            if (!mAllSections.contains("153")) {
                mAllSections.add("153");
            }
        }

        //save
        saveSectionsToSP();
    }

    public HashMap<String, Map<String, String>> getSectionsLink() {
        // Calls init when the map is empty, but once mInit is set init returns at once, so an
        // empty map is returned unchanged.
        if (mSectionsLink == null || mSectionsLink.isEmpty()) {
            init();
        }
        return mSectionsLink;
    }

    public List<String> getNavSections() {
        if (mNavSections == null || mNavSections.isEmpty()) {
            init();
        }
        return mNavSections;
    }

    public void setNavSections(List<String> navSections) {
        // Null or empty input is ignored. Otherwise the caller's list becomes the live list, so
        // its later changes are visible here; nothing is saved by this call.
        if (navSections != null && !navSections.isEmpty()) {
            mNavSections = navSections;
        }
    }

    public List<String> getAllSections() {
        // Only a null list triggers init; an empty full list is returned as it is.
        if (mAllSections == null) {
            init();
        }
        return mAllSections;
    }

    /**
     * brand may hold several entries separated by "|"; one substring match is enough. Example:
     * brand "abc|xyz" against device "xyzphone1" matches on "xyz". Callers lowercase the device
     * text but not the entries, so the match is case-sensitive against lowercase text. A null or
     * empty brand never matches.
     */
    private boolean containBrand(String device, String brand) {
        if (!TextUtils.isEmpty(brand)) {
            List<String> brands = new ArrayList<>();
            if (brand.contains("|")) {
                brands = new ArrayList<>(Arrays.asList(brand.split("\\|")));
            } else {
                brands.add(brand);
            }
            for (String b : brands) {
                if (device.contains(b)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Clears all state and the singleton; the next getInstance builds a new helper whose init
     * loads everything again.
     */
    public void onDestroy() {
        mColumnData = null;
        mAllSections = null;
        mNavSections = null;
        mSectionsLink = null;
        INSTANCE = null;
    }

    /**
     * Restores default columns. It re-reads the catalog, takes the first column whose brand
     * matches, whether shown or not, and puts it after 102 in the fixed navigation order. It also
     * restores the subscribe and hot-comment preferences, stores the catalog version and writes
     * the fixed full list. Example: indexOf("-102") is 7, plus 4 is 11, giving
     * "180-101-102-D-153-...". The in-memory lists and mInit are left untouched, so they reflect
     * the defaults only after the next init, such as one run by initAndReset.
     */
    public void resetNewsColumn(Context context) {
        readLocalData();

        if (mColumnData == null || mColumnData.getColumnList() == null) {
            return;
        }

        String info = Build.BRAND + Build.MANUFACTURER + Build.MODEL;
        info = info.toLowerCase();
        String deviceColumnId = "";
        for (NewsColumnData.NewsColumn column : mColumnData.getColumnList()) {
            if (containBrand(info, column.getBrand())) {
                deviceColumnId = column.getId();
                break;
            }
        }

        String sectionsStr = "180-101-102-153-159-158-105-154-160-155-103-104-151-106-107-108-156";
        if (!TextUtils.isEmpty(deviceColumnId)) {
            SharePrefUtils.putPreference(context, "newsColumDeviceId", deviceColumnId);
            int index = 0;
            if (sectionsStr.contains("102")) {
                index = sectionsStr.indexOf("-102");
            } else {
                index = sectionsStr.indexOf("-101");
            }
            index += 4;
            String withDeviceColumn = sectionsStr.substring(0, index);
            withDeviceColumn += "-" + deviceColumnId;
            withDeviceColumn += sectionsStr.substring(index);
            sectionsStr = withDeviceColumn;
        }

        SharePrefUtils.putPreference(context, "srp_show", true);
        SharePrefUtils.putPreference(context, "srp_name", "热评");
        SharePrefUtils.putPreference(context, "srp_lurl", "https://api.portal.example/api/comment/hotcommentlist");

        SharePrefUtils.putPreference(context, "subs_show", true);
        SharePrefUtils.putPreference(context, "subs_name", "关注");
        SharePrefUtils.putPreference(context, "subs_lurl", "https://dyn.portal.example/api/keywordsubscribe/getnewslist");
        SharePrefUtils.putPreference("cloudCgsVersionNew", mColumnData.getVersion());

        //save
        saveUserColumnToSp(sectionsStr);
        SharePrefUtils.putPreference("user_sections_mroe", "180-101-102-153-159-158-103-104-105-154-160-106-107-108-156-151-155-157-162-115-116-117-118-119-120-121-122-123-124-125-126-152-111-112-113-109-110-114-161");
    }

    /**
     * The key gets the user id when it is positive: uid 42 gives "user_sections_42", and 0 or less
     * gives "user_sections".
     */
    public void saveUserColumnToSp(String sections) {
        String pre_name = "user_sections";
        int uid = UserInfoController.getInstance().getUserId();
        if (uid > 0) {
            pre_name += "_" + uid;
        }
        SharePrefUtils.putPreference(pre_name, sections);
    }

    /**
     * Takes the user id from getUserIdFromStore, not from getUserId. When the per-user value is
     * empty, the shared "user_sections" value is used, so a list saved without a user id still
     * loads.
     */
    public String getUserColumnFromSp() {
        String pre_name = "user_sections";
        int uid = UserInfoController.getInstance().getUserIdFromStore();
        if (uid > 0) {
            pre_name += "_" + uid;
        }
        String mNavSectionStr = (String) SharePrefUtils.getPreference(pre_name, "");
        if (TextUtils.isEmpty(mNavSectionStr)) {
            mNavSectionStr = (String) SharePrefUtils.getPreference("user_sections", "");
        }
        return mNavSectionStr;
    }

    /**
     * Builds a new map on each call, using the same keys as the catalog entries in mSectionsLink,
     * for column 101.
     */
    public Map<String, String> getNewsNewColumnMap() {
        Map<String, String> nc = new HashMap<>();
        nc.put("name", "最新");
        nc.put("id", "101");
        nc.put("s", "1");
        nc.put("lu", "https://api.portal.example/json/newslist/news");
        nc.put("su", "https://api.portal.example/json/slide/index");
        return nc;
    }


}
