/*
 * Runs contribution submission and local draft storage as EventBus subscribers on asynchronous
 * background threads, so none of this work blocks the caller. A screen posts one of the request
 * objects below, and the matching handler does the network or database work and then posts a reply
 * event for the screens to consume. Sending first uploads every image in the HTML through a
 * multipart POST and swaps in the returned URLs, then calls a SOAP method; fetching and deleting a
 * remote contribution reuse the same SOAP setup. Draft handlers need initDraftDao to have run
 * first, and every handler runs only once the instance is registered with EventBus. Each handler
 * swallows its errors and still posts exactly one reply event.
 */
package com.jalvanex.ithome.account;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.blankj.utilcode.util.CloseUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.ithome.base.MyApplication;
import com.jalvanex.ithome.database.ContributeDraftEntity;
import com.jalvanex.ithome.database.ContributeDraftEntityDao;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.ui.ContributePostNewActivity;
import com.jalvanex.ithome.ui.DraftsActivity;
import com.jalvanex.ithome.utils.CommonUtils;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ContributeManager {

    /**
     * greenDAO access to the draft table, null until initDraftDao runs. While it is null, the
     * draft handlers fail inside their try blocks, so saves silently do nothing and the drafts
     * list comes back empty.
     */
    private ContributeDraftEntityDao draftDao;

    /**
     * Holder idiom: the class loader creates INSTANCE lazily, on the first getInstance call, and
     * in a thread-safe way.
     */
    private static class InstanceHolder{
        public static ContributeManager INSTANCE = new ContributeManager();
    }

    public static ContributeManager getInstance(){
        return InstanceHolder.INSTANCE;
    }

    private ContributeManager(){
    }

    public void initDraftDao(MyApplication myApplication){
        draftDao = myApplication.getDaoSession().getContributeDraftEntityDao();
    }


    /**
     * The content field is HTML whose img src attributes point at local image files; onSend
     * rewrites them. An edit request needs both isEdit and a positive contributeId, or it is sent
     * as a new post.
     */
    public static class ContributeSendRequest{
        public Context context;
        public int type;
        public String title;
        public String content;
        public boolean isEdit;
        public int contributeId;
        public ContributeSendRequest(Context context, int type, String title, String content, boolean isEdit, int contributeId) {
            this.context = context;
            this.type = type;
            this.title = title;
            this.content = content;
            this.isEdit = isEdit;
            this.contributeId = contributeId;
        }
    }

    /**
     * Uploads one image file and returns the URL the server assigns, or an empty string on any
     * failure: an exception, a state other than SUCCESS, or a missing url. onSend calls it once
     * per image, one after another, on its own background thread.
     */
    private String uploadImage(String imgPath){
        String imgUrl = "";
        String path = ServerInterfaceHelper.getInstance().get("contributeUploadImg");
        HttpURLConnection conn = null;
        DataOutputStream ds = null;
        DataInputStream fis = null;
        BufferedReader br = null;
        try {
            URL url = new URL(path);
            conn = (HttpURLConnection) url.openConnection();
            // The connection fails after 5 s if it cannot connect and after 15 s of waiting for
            // reply data.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);// 允许对外传输数据
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("User-Agent",
                    "Mozilla/5.0 (Windows; U; Windows NT 6.1; zh-CN; rv:1.9.2.6)");
            // The same boundary must appear in this header and in both delimiters written below,
            // or the server cannot split the body. The body carries a single part, the file under
            // the field name upfile.
            String BOUNDARY = "---------------------------123821742118716";
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary="
                    + BOUNDARY);
            ds = new DataOutputStream(conn.getOutputStream());
            // 图片部分
            File file = new File(imgPath);
            StringBuilder sb = new StringBuilder();
            // The part header ends with a blank line, CRLF CRLF, which separates it from the raw
            // file bytes that follow.
            sb.append("\r\n");
            sb.append("--");
            sb.append(BOUNDARY).append("\r\n");
            sb.append("Content-Disposition: form-data;");
            sb.append(" name=\"" + "upfile" + "\";");
            sb.append(" filename=\"" + file.getName() + "\"\r\n");
            sb.append("Content-Type:application/octet-stream");
            sb.append("\r\n\r\n");
            ds.write(sb.toString().getBytes());

            // 获取该图片对应的FileInputStream
            fis = new DataInputStream(new FileInputStream(file));
            // Copies the file in 1 KB chunks. A 2500-byte file goes out as writes of 1024, 1024
            // and 452 bytes before read returns -1.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = fis.read(buffer)) != -1){
                ds.write(buffer,0,read);
            }
            // 关闭流
            fis.close();

            // 请求结尾
            sb.delete(0,sb.length());
            // The closing delimiter is the boundary followed by "--", which marks the end of the
            // multipart body.
            sb.append("\r\n");
            sb.append("--");
            sb.append(BOUNDARY);
            sb.append("--");
            sb.append("\r\n");
            ds.write(sb.toString().getBytes());

            // The body has to be fully written before getInputStream, which is where the request
            // completes and the reply is read.
            ds.flush();
            ds.close();

            //读取数据

            StringBuilder sb_response = new StringBuilder();
            br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String str;
            while ( (str = br.readLine()) != null ){
                sb_response.append(str);
                sb_response.append("\n");
            }
            String response = sb_response.toString();
            // The reply is read as a flat JSON object of strings. A reply that is not such an
            // object throws, and the method then returns an empty string.
            Map<String, String> map = new Gson().fromJson(response, new TypeToken<Map<String, String>>(){}.getType());
            if("SUCCESS".equals(map.get("state")) && !TextUtils.isEmpty(map.get("url"))){
                imgUrl = map.get("url");
            }
        } catch (Exception ignored) {
        } finally {
            // On success fis and ds are already closed. These quiet closes cover the paths that
            // fail part-way.
            CloseUtils.closeIOQuietly(fis);
            CloseUtils.closeIOQuietly(ds);
            CloseUtils.closeIOQuietly(br);
            if (conn != null) {
                conn.disconnect();
            }
        }
        return imgUrl;
    }

    /**
     * Trace: every img is uploaded in document order and its src replaced only on success. The
     * body HTML is then posted to the SOAP endpoint, and the method's Result string, or an empty
     * string, is posted in ContentHolder.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onSend(ContributeSendRequest contributeSendRequest) {
        String result = "";
        //上传图片并把img标签里的“本地路径”换成“上传路径”
        Document doc = Jsoup.parse(contributeSendRequest.content);
        Elements imgList = doc.getElementsByTag("img");
        for (Element imgElement : imgList) {
            // Drops the first seven characters of src to get the local path. If the upload fails,
            // the element keeps its original src and is sent that way.
            String imgPath = imgElement.attr("src").substring(7);
            String imgUrl = uploadImage(imgPath);
            if(!TextUtils.isEmpty(imgUrl)){
                imgElement.attr("src", imgUrl);
            }
        }

        // Jsoup wraps parsed fragments in html/body, so this is the body element's outer HTML,
        // body tags included.
        String htmlContent = doc.body().toString();
        String serverInterface = ServerInterfaceHelper.getInstance().get("sendContribute");
        String nameSpace = "http://tempuri.org/";
        // The same isEdit && contributeId>0 test also picks the tougaoID property and the result
        // property below. All three must stay in step or the response lookup misses.
        String methodName = contributeSendRequest.isEdit && contributeSendRequest.contributeId>0 ? "ModifyTouGao" : "PostTouGao";
        try {
            SoapObject rpc = new SoapObject(nameSpace, methodName);
            rpc.addProperty("userHash", UserInfoController.getInstance().getUserHashOrCredentials());
            rpc.addProperty("tougaoType", contributeSendRequest.type);
            rpc.addProperty("title", contributeSendRequest.title);
            rpc.addProperty("content", htmlContent);
            if(contributeSendRequest.isEdit && contributeSendRequest.contributeId>0){
                rpc.addProperty("tougaoID", contributeSendRequest.contributeId);
            }
            // The version digits are padded to three places when only two remain. For example
            // "7.2" becomes "72" and then "720", while "7.2.1" stays "721".
            String versionName = CommonUtils.getVersionName(contributeSendRequest.context).replace(".","");
            if (versionName.length()==2){
                versionName += "0";
            }
            String extraStr = "8|" + CommonUtils.getDeviceModelName(contributeSendRequest.context) + "|" + versionName;
            rpc.addProperty("extra", extraStr);
            // A SOAP 1.1 envelope with dotNet set. The call allows 20 s, and its action is the
            // namespace followed by the method name.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.bodyOut = rpc;
            envelope.dotNet = true;
            envelope.setOutputSoapObject(rpc);
            HttpTransportSE ht = new HttpTransportSE(serverInterface, 20000);
            ht.debug = false;
            ht.call(nameSpace+methodName, envelope);
            if(envelope.bodyIn!=null && envelope.bodyIn instanceof SoapObject){
                SoapObject object = (SoapObject) envelope.bodyIn;
                if(contributeSendRequest.isEdit && contributeSendRequest.contributeId>0){
                    result = object.getPropertySafely("ModifyTouGaoResult", null).toString();
                } else {
                    result = object.getPropertySafely("PostTouGaoResult", null).toString();
                }
            }
        } catch (Exception ignored) {
        }
        // Posted whether or not the call succeeded; an empty result means the send failed or
        // returned nothing.
        EventBus.getDefault().post(new ContributePostNewActivity.ContentHolder(result));

    }

    /**
     * draftId picks the row to update; an id with no matching row creates a new draft.
     * sendAfterSave is not used here and is only echoed back in FlagHolder.
     */
    public static class DraftSaveRequest{
        public Context context;
        public int type;
        public String title;
        public String content;
        private boolean sendAfterSave;
        private long draftId;

        public DraftSaveRequest(Context context, int type, String title, String content, long draftId, boolean sendAfterSave) {
            this.context = context;
            this.type = type;
            this.title = title;
            this.content = content;
            this.draftId = draftId;
            this.sendAfterSave = sendAfterSave;
        }
    }
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onSaveDraft(DraftSaveRequest draftSaveRequest) {
        // Every save waits half a second before touching the database.
        SystemClock.sleep(500L);
        ContributeDraftEntity contributeDraftEntity = null;
        try {
            // unique() yields null when no row has this id, and any query exception also leaves
            // null. Both cases fall through to an insert.
            contributeDraftEntity = draftDao.queryBuilder().where(ContributeDraftEntityDao.Properties.Id.eq(draftSaveRequest.draftId)).unique();
        } catch (Exception ignored) {
        }
        try {
            if(contributeDraftEntity==null){
                // A null id lets greenDAO assign the key. The current time becomes lastModified
                // for both new and updated drafts.
                contributeDraftEntity = new ContributeDraftEntity(null, draftSaveRequest.type, draftSaveRequest.title, draftSaveRequest.content, System.currentTimeMillis());
                draftDao.insert(contributeDraftEntity);
            } else {
                contributeDraftEntity.setType(draftSaveRequest.type);
                contributeDraftEntity.setTitle(draftSaveRequest.title);
                contributeDraftEntity.setContent(draftSaveRequest.content);
                contributeDraftEntity.setLastModified(System.currentTimeMillis());
                draftDao.update(contributeDraftEntity);
            }
        } catch (Exception ignored) {
        }
        // Posted even if the insert or update threw.
        EventBus.getDefault().post(new ContributePostNewActivity.FlagHolder(draftSaveRequest.sendAfterSave));
    }


    /**
     * Carries no data; posting it is enough to trigger onGetDraftsData.
     */
    public static class DraftListRequest {

    }
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetDraftsData(DraftListRequest draftListRequest) {
        List<ContributeDraftEntity> list = new ArrayList<>();
        try {
            list = draftDao.queryBuilder().list();
            // Orders by ContributeDraftEntity's own compareTo. If the query fails, the empty list
            // made above is posted instead.
            Collections.sort(list);
        } catch (Exception ignored) {
        }
        EventBus.getDefault().post(new DraftsActivity.DraftsDataEvent(list));
    }

    public static class DraftDeleteRequest{
        public List<ContributeDraftEntity> drafts;

        public DraftDeleteRequest(List<ContributeDraftEntity> drafts) {
            this.drafts = drafts;
        }
    }
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onDelete(DraftDeleteRequest draftDeleteRequest) {
        // Each draft is deleted in its own try, so one failure does not stop the rest. The finish
        // event is posted once, after the loop.
        for (ContributeDraftEntity contributeDraftEntity : draftDeleteRequest.drafts) {
            try {
                draftDao.delete(contributeDraftEntity);
            } catch (Exception ignored) {
            }
        }
        EventBus.getDefault().post(new DraftsActivity.DeleteDraftsFinishEvent());
    }

    public static class SingleContributeRequest{
        public Context context;
        public int contributeId;

        public SingleContributeRequest(Context context, int contributeId) {
            this.context = context;
            this.contributeId = contributeId;
        }
    }
    /**
     * Fetches one remote contribution with a 10 s timeout. It posts the TougaoContent field of the
     * returned JSON in TitleHolder, or an empty string if the call, the JSON or the field fails.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetSingleContributeData(SingleContributeRequest singleContributeRequest) {
        String serverInterface = ServerInterfaceHelper.getInstance().get("getSingleContribute");
        String nameSpace = "http://tempuri.org/";
        String methodName = "GetTougaoByID";
        String result = "";
        try{
            SoapObject rpc = new SoapObject(nameSpace, methodName);
            rpc.addProperty("userHash", UserInfoController.getInstance().getUserHashOrCredentials());
            rpc.addProperty("tougaoID", singleContributeRequest.contributeId);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.bodyOut = rpc;
            envelope.dotNet = true;
            envelope.setOutputSoapObject(rpc);
            HttpTransportSE ht = new HttpTransportSE(serverInterface, 10000);
            ht.debug = false;
            ht.call(nameSpace+methodName, envelope);
            if(envelope.bodyIn!=null && envelope.bodyIn instanceof SoapObject){
                SoapObject object = (SoapObject) envelope.bodyIn;
                String json = object.getPropertySafely("GetTougaoByIDResult", null).toString();
                if(!TextUtils.isEmpty(json)){
                    JSONObject jsonObject = new JSONObject(json);
                    result = jsonObject.getString("TougaoContent");
                }
            }
        } catch (Exception ignored) {
        }
        EventBus.getDefault().post(new ContributePostNewActivity.TitleHolder(result));
    }

    public static class ContributeDeleteRequest{
        Context context;
        int contributeId;

        public ContributeDeleteRequest(Context context, int contributeId) {
            this.context = context;
            this.contributeId = contributeId;
        }
    }

    /**
     * Reply for onDeleteContribute, carrying the requested id so the receiver can match it to its
     * request.
     */
    public static class ContributeDeleteResult{
        int contributeId;
        boolean success;

        public int getContributeId() {
            return contributeId;
        }

        public boolean isSuccess() {
            return success;
        }

        public ContributeDeleteResult(int contributeId, boolean success) {
            this.contributeId = contributeId;
            this.success = success;
        }
    }

    /**
     * Uses the same endpoint key as sending. success is true only when the reply text contains the
     * fixed success phrase. The early return prevents the fallback below from posting a second,
     * false result.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onDeleteContribute(ContributeDeleteRequest contributeDeleteRequest) {
        String serverInterface = ServerInterfaceHelper.getInstance().get("sendContribute");
        String nameSpace = "http://tempuri.org/";
        String methodName = "DelTg";
        try {
            SoapObject rpc = new SoapObject(nameSpace, methodName);
            rpc.addProperty("userHash", UserInfoController.getInstance().getUserHashOrCredentials());
            rpc.addProperty("tougaoID", contributeDeleteRequest.contributeId);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.bodyOut = rpc;
            envelope.dotNet = true;
            envelope.setOutputSoapObject(rpc);
            HttpTransportSE ht = new HttpTransportSE(serverInterface, 20000);
            ht.debug = false;
            ht.call(nameSpace+methodName, envelope);
            if(envelope.bodyIn!=null && envelope.bodyIn instanceof SoapObject){
                SoapObject object = (SoapObject) envelope.bodyIn;
                String resultStr = object.getPropertySafelyAsString("DelTgResult", "");
                EventBus.getDefault().post(new ContributeDeleteResult(contributeDeleteRequest.contributeId,
                        !TextUtils.isEmpty(resultStr) && resultStr.contains("删除成功")));
                return;
            }
        } catch (Exception ignored) {
        }
        EventBus.getDefault().post(new ContributeDeleteResult(contributeDeleteRequest.contributeId, false));
    }
}
