/*
 * Submits a new or edited forum post, or loads the two category lists for the post editor, on a
 * background thread, reporting progress through QuanPostListener. The constructor stores the type
 * and draft, and onPreExecute copies the draft's HTML. runTask then either uploads each local
 * image found in that HTML through uploadImage, rewrites their src to the returned URLs and posts
 * a form-encoded body, or fetches category data from QuanForumCategoryHelper. Listener callbacks
 * from runTask run on the background thread. Only the string runTask returns reaches showResult on
 * the UI thread, where a non-empty one is toasted.
 */
package com.jalvanex.ithome.cloud;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.entities.ErrorCode;
import com.jalvanex.ithome.helpers.LocationHelper;
import com.jalvanex.ithome.helpers.QuanForumCategoryHelper;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.ui.QuanNewPostActivity;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.CryptoUtil;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.LegacyUrlBuilder;
import com.jalvanex.ithome.utils.Logger;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class QuanPostTask extends AsyncTask<Object, Object, String> {
    /**
     * Task types compared in onPreExecute and runTask. A type matching none of them makes runTask
     * do nothing and return null.
     */
    public static final String TYPE_NEW_POST = "0";
    public static final String TYPE_CATEGORIES = "1";
    public static final String TYPE_EDIT_POST = "3";

    private String mType;
    private QuanPostListener mListener;
    private Context mContext;
    private List<NameValueItem> mItems;
    private String mContentHtml;
    private Map<String, String> mPostParams;
    private PostDraft mDraftData;

    @Override
    protected String doInBackground(Object... params) {
        return runTask(params);
    }

    @Override
    protected void onPostExecute(String s) {
        showResult(s);
    }

    public QuanPostTask(QuanNewPostActivity context, String type, QuanPostListener listener) {
        this(context, type, null, listener);
    }

    /**
     * For the post types, draftData must be non-null, because onPreExecute reads its items and
     * HTML without a check. For TYPE_CATEGORIES it may be null.
     */
    public QuanPostTask(QuanNewPostActivity context, String type, PostDraft draftData, QuanPostListener listener) {
        mContext = context;
        mType = type;
        mDraftData = draftData;
        mPostParams = mDraftData != null ? mDraftData.getParams() : new HashMap<String, String>();
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mItems = new ArrayList<>();
        // Copying happens here, on the UI thread, before doInBackground runs. runTask later reads
        // mContentHtml on the background thread.
        switch (mType) {
            case TYPE_NEW_POST:
            case TYPE_EDIT_POST:
                mItems.addAll(mDraftData.getItems());
                mContentHtml = mDraftData.getHtml();
                break;
            case TYPE_CATEGORIES:
                break;
        }
    }

    protected String runTask(Object... params) {
        String errMsg = null;
        switch (mType) {
            case TYPE_NEW_POST:
            case TYPE_EDIT_POST:
                // params[0] must be a Map containing categoryID, title, classID and, for edits,
                // postId.
                Map<String, String> data = (Map<String, String>) params[0];
                Document doc = Jsoup.parse(mContentHtml);
                List<Element> imgElements = new ArrayList<>();
                Elements elements = doc.getElementsByTag("img");
                for (Element element : elements) {
                    String src = element.attr("src");
                    if (!TextUtils.isEmpty(src)) {
                        // Only src values starting with "file", in any case, count as local
                        // images. Images that already have remote URLs are left untouched.
                        if (src.toLowerCase().startsWith("file")) {
                            imgElements.add(element);
                        }
                    }
                }

                String tipsText = "正在上传图片({current}/{total})...";
                // {total} is filled once and {current} once per image, so three images give 1/3,
                // 2/3 and 3/3.
                tipsText = tipsText.replace("{total}", String.valueOf(imgElements.size()));
                boolean isSuccess = true;
                boolean isMod = false;

                for (int i = 0; i < imgElements.size(); i++) {
                    Element element = imgElements.get(i);
                    String src = element.attr("src");
                    src = src.substring(7);
                    if (mListener != null) {
                        mListener.onStatus(tipsText.replace("{current}", String.valueOf(i + 1)));
                    }
                    String[] result = uploadImage(src, data.get("categoryID"));
                    // An upload counts as done only with no error text and a non-empty URL. On
                    // failure the loop still tries the remaining images, and errMsg keeps the last
                    // failure's text.
                    if (TextUtils.isEmpty(result[0]) && !TextUtils.isEmpty(result[1])) {
                        isMod = true;
                        element.attr("src", result[1]);
                    } else {
                        isSuccess = false;
                        errMsg = result[0];
                    }
                }

                // The rewritten document is serialized with newlines removed. This string is both
                // the body content and what onContentUpdated reports.
                mContentHtml = doc.body().html();
                mContentHtml = mContentHtml.replaceAll("\\n", "");

                // Reported whenever at least one image was replaced, even if another failed. This
                // lets the caller keep HTML whose uploaded images now point to remote URLs.
                if (isMod) {
                    if (mListener != null) {
                        mListener.onContentUpdated(mContentHtml);
                    }
                }

                // If any upload failed, nothing is posted and onFinished is not called. The error
                // goes to onPostResult with id 0 and is returned, so showResult also toasts it.
                if (!isSuccess) {
                    if (mListener != null) {
                        mListener.onPostResult(errMsg, 0);
                    }
                    return errMsg;
                }

                int pid = 0;
                final StringBuilder postStr = new StringBuilder();
                String deviceName = "";
                String userHash = "";
                boolean isTail = false;
                try {
                    // The device model is URL-encoded as gb2312, and if encoding throws the Device
                    // field is sent empty.
                    deviceName = URLEncoder.encode(CommonUtils.getDeviceModelName(mContext), "gb2312");
                } catch (Exception ignored) {
                }
                // Logged-in users send their hash and tail setting. Otherwise an encrypted "0" is
                // sent as the hash and NoTail stays false.
                if (UserInfoController.getInstance().isLoggedIn()) {
                    userHash = UserInfoController.getInstance().getUserHashOrCredentials();
                    isTail = UserInfoController.getInstance().getUserInfo().getTail() == 1;
                } else {
                    try {
                        userHash = CryptoUtil.encryptDes("0", "YOUR_KEY");
                    } catch (Exception ignored) {
                    }
                }
                // Title and content are percent-encoded with Uri.encode. CategoryID and ClassID
                // are appended as they are.
                postStr
                        .append("UserHash=")
                        .append(userHash)
                        .append("&CategoryID=")
                        .append(data.get("categoryID"))
                        .append("&Title=")
                        .append(Uri.encode(data.get("title")))
                        .append("&Content=")
                        .append(Uri.encode(mContentHtml));
                Logger.logError("mContentHtml", mContentHtml);
                postStr
                        .append("&ClassID=")
                        .append(data.get("classID"))
                        .append("&Client=8")
                        .append("&Device=")
                        .append(deviceName)
                        .append("&Appver=")
                        .append(CommonUtils.getVersionNumber(mContext))
                        .append("&NoTail=")
                        .append(isTail);
                // PostID is added only when postId parses as an int. A non-numeric value is
                // silently dropped and the body carries no PostID.
                String postId = data.get("postId");
                if (!TextUtils.isEmpty(postId)) {
                    try {
                        int id = Integer.parseInt(postId);
                        postStr.append("&PostID=").append(id);
                    } catch (Exception ignored) {
                    }
                }
                // The nocity flag is always sent. The encrypted city is added only when nocity is
                // false and a location is available, and location errors are only logged.
                boolean nocity = UserInfoController.getInstance().getUserInfo().isNocity();
                postStr.append("&nocity=").append(nocity);
                if (!nocity) {
                    try {
                        String currentLocation = LocationHelper.getInstance().getProperLocation(mContext, true);
                        if (!TextUtils.isEmpty(currentLocation)) {
                            postStr.append("&city=").append(CryptoUtil.encryptWithDefaultKey(CommonUtils.decodeUrl(currentLocation)));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                postStr.append("&ServerDontDecode=true");

                String msg4Post;
                if (mListener != null) {
                    mListener.onStatus("正在提交...");
                }
                try {
                    // Sent with mode 1 and the form string as its body, with a 20 s timeout.
                    HttpUtils.HttpRequest request = HttpUtils.newRequest(ServerInterfaceHelper.getInstance().get("quanEditPost"), 20 * 1000);
                    request.setMode(1);
                    request.setPostBody(postStr.toString());
                    HttpUtils.HttpResult result = request.send();
                    if (result.isSuccess()) {
                        // Only a 200 response is parsed. The server's msg and pid go to
                        // onPostResult, and pid stays 0 if it is absent.
                        if (result.responseCode == 200) {
                            String resStr = result.content;
                            Logger.logError("QuanNewPostATK", resStr);
                            JSONObject resJson = new JSONObject(resStr);
                            msg4Post = resJson.optString("msg");
                            pid = resJson.optInt("pid");
                        } else {
                            msg4Post = "发表失败(" + result.responseCode + ")";
                        }
                    } else {
                        // 1002: request timed out
                        if (result.errorCode == ErrorCode.TIMEOUT) {
                            msg4Post = "发表失败(超时" + result.errorCode + "," + result.responseCode + ")";
                        } else {
                            msg4Post = "发表失败(错误代码" + result.errorCode + "," + result.responseCode + ")";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg4Post = "发表失败(请求异常)";
                }

                // On this path errMsg is still null, so showResult shows nothing. The listener
                // alone receives the outcome and then onFinished.
                if (mListener != null) {
                    mListener.onPostResult(msg4Post, pid);
                }
                if (mListener != null) {
                    mListener.onFinished();
                }
                break;
            case TYPE_CATEGORIES:
                // params[0] must map "id" and "tag" to integer strings. A non-numeric value throws
                // NumberFormatException, which is not caught here.
                int postCode = Integer.parseInt((String) ((Map) params[0]).get("id"));
                int classId = Integer.parseInt((String) ((Map) params[0]).get("tag"));
                List<Map<String, String>> typesData1 = QuanForumCategoryHelper.getInstance().getFirstTypeData(mContext);
                // The second list depends on the first-level id postCode. Both lists and both ids
                // are passed on together.
                List<Map<String, String>> typesData2 = QuanForumCategoryHelper.getInstance().getSecondTypeData(mContext, postCode);
                if (mListener != null) {
                    mListener.onCategoriesLoaded(typesData1, typesData2, postCode, classId);
                }
                break;
        }

        return errMsg;
    }

    /**
     * Toasts only non-empty results. These are the image-upload errors returned by runTask.
     */
    protected void showResult(String result) {
        super.onPostExecute(result);
        if (!TextUtils.isEmpty(result)) {
            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * One label and value pair carried in a draft and copied into mItems before the task runs.
     */
    public static class NameValueItem {
        String label;
        String value;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Editor state passed to a post task: name-value items, the body HTML that runTask scans for
     * local images, and request params.
     */
    public static class PostDraft {
        private List<NameValueItem> items;
        private String html;
        private Map<String, String> params;

        public List<NameValueItem> getItems() {
            return items;
        }

        public String getHtml() {
            return html;
        }

        public Map<String, String> getParams() {
            return params;
        }

        public PostDraft(List<NameValueItem> items, String html, Map<String, String> params) {
            this.items = items;
            this.html = html;
            this.params = params;
        }
    }

    public interface QuanPostListener {

        /**
         * Called with postId 0 whenever no id was obtained, including after failed image uploads.
         */
        void onPostResult(String msg, int postId);

        void onCategoriesLoaded(List<Map<String, String>> typeData1, List<Map<String, String>> typeData2, int postCode, int classId);

        void onContentUpdated(String html);

        void onError(String errMsg);

        void onStatus(String status);

        void onFinished();

    }

    /**
     * Uploads an image file as multipart form data.
     * Returns {error message or null, uploaded image URL}.
     */
    public static String[] uploadImage(String filePath, String categoryid) {
        // Stays empty unless the server answers with state SUCCESS, so runTask treats an empty URL
        // as a failed upload.
        String url = "";
        String msg = "";
        HttpURLConnection httpURLConnection = null;
        String end = "\r\n";
        String twoHyphens = "--";
        String boundary = "---------------------------" + "123821742118716";

        String uploadUrl = ServerInterfaceHelper.getInstance().get("quanUploadImg");
        LegacyUrlBuilder builder = new LegacyUrlBuilder(uploadUrl);
        builder.addParam("categoryid", categoryid);
        // userhash and userid are added to the query only for logged-in users. The hash header and
        // the part header are sent either way.
        if (UserInfoController.getInstance().isLoggedIn()) {
            builder.addParam("userhash", UserInfoController.getInstance().getUserHashOrCredentials());
            builder.addParam("userid", UserInfoController.getInstance().getUserInfo().getUserID());
        }
        uploadUrl = builder.toString();

        Map<String, String> formfile = new HashMap<>();
        formfile.put("upfile", filePath);

        try {
            URL url1 = new URL(uploadUrl);

            httpURLConnection = (HttpURLConnection) url1.openConnection();
            httpURLConnection.setConnectTimeout(10 * 1000);
            httpURLConnection.setReadTimeout(30 * 1000);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
            httpURLConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 6.1; zh-CN; rv:1.9.2.6)");
            httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            httpURLConnection.setRequestProperty("hash", UserInfoController.getInstance().getUserHashOrCredentials());
            DataOutputStream localDataOutputStream = new DataOutputStream(httpURLConnection.getOutputStream());

            Iterator iterator = formfile.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();

                String inputName = (String) entry.getKey();
                String inputValue = (String) entry.getValue();
                if (inputValue == null) {
                    continue;
                }
                File file = new File(inputValue);
                String filename = file.getName();
                // The part header begins with a CRLF before the boundary and names the file by its
                // base name. The file bytes follow in 1024-byte chunks.
                localDataOutputStream.write((end + twoHyphens + boundary + end + "Content-Disposition: form-data; name=\"" + inputName + "\"; filename=\""
                        + filename + "\"; hash=\"" + UserInfoController.getInstance().getUserHashOrCredentials() + "\"" + end
                        + "Content-Type:application/octet-stream" + end + end).getBytes());

                DataInputStream localDataInputStream = new DataInputStream(new FileInputStream(file));
                try {
                byte[] arrayOfByte = new byte[1024];
                int i = 0;
                while (true) {
                    i = localDataInputStream.read(arrayOfByte);
                    if (i == -1) {
                        break;
                    }
                    localDataOutputStream.write(arrayOfByte, 0, i);
                }
                } finally {
                    localDataInputStream.close();
                }
            }

            // The closing boundary ends with "--" and marks the end of the multipart body.
            localDataOutputStream.write((end + twoHyphens + boundary + twoHyphens + end).getBytes());
            localDataOutputStream.flush();
            localDataOutputStream.close();
            StringBuilder it = new StringBuilder();
            BufferedReader rd = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
            String line;
            while ((line = rd.readLine()) != null) {
                it.append(line).append("\n");
            }
            String res = it.toString();
            Gson gson = new Gson();
            Type type = new TypeToken<Map<String, String>>() {
            }.getType();
            // The reply must be a flat JSON object of strings. An empty reply gives a null map,
            // and the lookup then throws, ending in the generic failure text.
            Map<String, String> jsonMap = gson.fromJson(res, type);
            if ("SUCCESS".equals(jsonMap.get("state"))) {
                // Absolute URLs are used as returned, and anything else is prefixed with the
                // quanImgSrc base. For example, "/a.jpg" becomes that base followed by "/a.jpg".
                if (!TextUtils.isEmpty(jsonMap.get("url")) && jsonMap.get("url").startsWith("http")) {
                    url = jsonMap.get("url");
                } else {
                    url = ServerInterfaceHelper.getInstance().get("quanImgSrc") + jsonMap.get("url");
                }
                Logger.logError("TAG", "------ 图片上传成功");
                msg = null;
            } else {
                // On any other state, the state text becomes the error. If state is missing, msg
                // is null and the URL is empty, so runTask records a failure with a null message.
                msg = jsonMap.get("state");

            }
            rd.close();
        } catch (Exception e) {
            e.printStackTrace();
            msg = "图片上传失败";
            Logger.logError("TAG", "------ 图片上传失败," + msg);
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }

        return new String[]{msg, url};
    }
}
