package com.jalvanex.emotionkeyboard.panel;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.CloseUtils;
import com.jalvanex.emotionkeyboard.emoji.EmojiManager;
import com.jalvanex.emotionkeyboard.emoji.HttpUtils;
import com.jalvanex.emotionkeyboard.emoji.Md5Utils;
import com.jalvanex.emotionkeyboard.emoji.PrefsUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class EmotionPack {

    /**
     * Chunk size in bytes for copying the HTTP response body into the temporary zip file.
     */
    final static int BUFF_SIZE = 1024;
    /**
     * JSON array of objects with "name" and "icon" keys, where each name is written with UTF-16
     * surrogate-pair escapes; no method in this class reads it.
     */
    public static final String UNICODE_EMOJI_JSON =
            "[{\"name\":\"\uD83D\uDE00\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE01\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE02\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE03\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE04\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE05\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE06\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE07\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE08\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE09\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE0A\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE0B\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE0C\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE0D\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE0E\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE0F\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE10\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE11\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE12\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE13\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE14\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE15\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE16\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE17\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE18\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE19\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE1A\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE1B\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE1C\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE1D\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE1E\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE1F\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE20\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE21\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE22\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE23\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE24\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE25\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE26\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE27\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE28\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE29\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE2A\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE2B\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE2C\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE2D\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE2E\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE2F\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE30\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE31\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE32\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE33\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE34\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE35\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE36\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE37\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE38\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE39\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE3A\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE3B\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE3C\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE3D\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE3E\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE3F\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE40\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE45\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE46\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE47\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE48\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE49\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE4A\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE4B\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE4C\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE4D\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE4E\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDE4F\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83C\uDF3A\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83C\uDF39\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83C\uDF38\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83C\uDF3C\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDC14\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDC13\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDC23\",\"icon\":\"\"}," +
                    "{\"name\":\"\uD83D\uDC24\",\"icon\":\"\"}]";

    /**
     * JSON array pairing a display name with an icon name that carries the rm_e_ prefix; no method
     * in this class reads it.
     */
    public static final String EMOTION_LIST_JSON =
            "[{\"name\":\"微笑\",\"icon\":\"rm_e_weixiao\"}," +
                    "{\"name\":\"流汗\",\"icon\":\"rm_e_liuhan\"}," +
                    "{\"name\":\"色\",\"icon\":\"rm_e_se\"}," +
                    "{\"name\":\"行吧行吧\",\"icon\":\"rm_e_xingbaxingba\"}," +
                    "{\"name\":\"烦\",\"icon\":\"rm_e_fan\"}," +
                    "{\"name\":\"什么鬼\",\"icon\":\"rm_e_shenmegui\"}," +
                    "{\"name\":\"委屈哭\",\"icon\":\"rm_e_weiquku\"}," +
                    "{\"name\":\"呲牙笑\",\"icon\":\"rm_e_ciyaxiao\"}," +
                    "{\"name\":\"囧\",\"icon\":\"rm_e_jiong\"}," +
                    "{\"name\":\"嘿哈\",\"icon\":\"rm_e_heiha\"}," +
                    "{\"name\":\"捂脸笑哭\",\"icon\":\"rm_e_wulianxiaoku\"}," +
                    "{\"name\":\"偷看\",\"icon\":\"rm_e_toukan\"}," +
                    "{\"name\":\"惊讶\",\"icon\":\"rm_e_jingya\"}," +
                    "{\"name\":\"苦脸\",\"icon\":\"rm_e_kulian\"}," +
                    "{\"name\":\"坏笑\",\"icon\":\"rm_e_huaixiao\"}," +
                    "{\"name\":\"戴口罩\",\"icon\":\"rm_e_daikouzhao\"}," +
                    "{\"name\":\"害羞\",\"icon\":\"rm_e_haixiu\"}," +
                    "{\"name\":\"睡觉\",\"icon\":\"rm_e_shuijue\"}," +
                    "{\"name\":\"强颜欢笑\",\"icon\":\"rm_e_qiangyanhuanxiao\"}," +
                    "{\"name\":\"笑哭\",\"icon\":\"rm_e_xiaoku\"}," +
                    "{\"name\":\"大眼卖萌\",\"icon\":\"rm_e_dayanmaimeng\"}," +
                    "{\"name\":\"大哭\",\"icon\":\"rm_e_daku\"}," +
                    "{\"name\":\"你说啥\",\"icon\":\"rm_e_nishuosha\"}," +
                    "{\"name\":\"潜水\",\"icon\":\"rm_e_qianshui\"}," +
                    "{\"name\":\"喷\",\"icon\":\"rm_e_pen\"}," +
                    "{\"name\":\"阴险笑\",\"icon\":\"rm_e_yinxianxiao\"}," +
                    "{\"name\":\"一本正经\",\"icon\":\"rm_e_yibenzhengjing\"}," +
                    "{\"name\":\"迷惑\",\"icon\":\"rm_e_mihuo\"}," +
                    "{\"name\":\"嘘\",\"icon\":\"rm_e_xu\"}," +
                    "{\"name\":\"哦吼\",\"icon\":\"rm_e_ohou\"}," +
                    "{\"name\":\"酷\",\"icon\":\"rm_e_ku\"}," +
                    "{\"name\":\"不咋行\",\"icon\":\"rm_e_buzaxing\"}," +
                    "{\"name\":\"吃惊\",\"icon\":\"rm_e_chijing\"}," +
                    "{\"name\":\"不是吧\",\"icon\":\"rm_e_bushiba\"}," +
                    "{\"name\":\"我挺好的\",\"icon\":\"rm_e_wotinghaode\"}," +
                    "{\"name\":\"感兴趣\",\"icon\":\"rm_e_ganxingqu\"}," +
                    "{\"name\":\"挨揍\",\"icon\":\"rm_e_aizou\"}," +
                    "{\"name\":\"晕\",\"icon\":\"rm_e_yun\"}," +
                    "{\"name\":\"真服了\",\"icon\":\"rm_e_zhenfule\"}," +
                    "{\"name\":\"黑脸流汗\",\"icon\":\"rm_e_heilianliuhan\"}," +
                    "{\"name\":\"黑脸\",\"icon\":\"rm_e_heilian\"}," +
                    "{\"name\":\"苦中作乐\",\"icon\":\"rm_e_kuzhongzuole\"}," +
                    "{\"name\":\"暗中观察\",\"icon\":\"rm_e_anzhongguancha\"}," +
                    "{\"name\":\"骷髅\",\"icon\":\"rm_e_kulou\"}," +
                    "{\"name\":\"幽灵\",\"icon\":\"rm_e_youling\"}," +
                    "{\"name\":\"闭嘴\",\"icon\":\"rm_e_bizui\"}," +
                    "{\"name\":\"小恶魔\",\"icon\":\"rm_e_xiaoemo\"}," +
                    "{\"name\":\"愤怒\",\"icon\":\"rm_e_fennu\"}," +
                    "{\"name\":\"摊手\",\"icon\":\"rm_e_tanshou\"}," +
                    "{\"name\":\"可爱\",\"icon\":\"rm_e_keai\"}," +
                    "{\"name\":\"托脸\",\"icon\":\"rm_e_tuolian\"}," +
                    "{\"name\":\"委屈\",\"icon\":\"rm_e_weiqu\"}," +
                    "{\"name\":\"哈欠\",\"icon\":\"rm_e_haqian\"}," +
                    "{\"name\":\"恰柠檬\",\"icon\":\"rm_e_qianingmeng\"}," +
                    "{\"name\":\"吃瓜\",\"icon\":\"rm_e_chigua\"}," +
                    "{\"name\":\"让我康康\",\"icon\":\"rm_e_rangwokangkang\"}," +
                    "{\"name\":\"好的\",\"icon\":\"rm_e_haode\"}," +
                    "{\"name\":\"衰\",\"icon\":\"rm_e_shuai\"}," +
                    "{\"name\":\"专业团队\",\"icon\":\"rm_e_zhuanyetuandui\"}," +
                    "{\"name\":\"吐\",\"icon\":\"rm_e_tu\"}," +
                    "{\"name\":\"老哥稳\",\"icon\":\"rm_e_laogewen\"}," +
                    "{\"name\":\"给点吗\",\"icon\":\"rm_e_geidianma\"}," +
                    "{\"name\":\"炸弹狂\",\"icon\":\"rm_e_zhadankuang\"}," +
                    "{\"name\":\"佛系\",\"icon\":\"rm_e_fuxi\"}," +
                    "{\"name\":\"再见\",\"icon\":\"rm_e_zaijian\"}," +
                    "{\"name\":\"念经\",\"icon\":\"rm_e_nianjing\"}," +
                    "{\"name\":\"原谅他\",\"icon\":\"rm_e_yuanliangta\"}," +
                    "{\"name\":\"滑稽\",\"icon\":\"rm_e_huaji\"}," +
                    "{\"name\":\"小黄鸡\",\"icon\":\"rm_e_xiaohuangji\"}," +
                    "{\"name\":\"赞\",\"icon\":\"rm_e_zan\"}," +
                    "{\"name\":\"如花\",\"icon\":\"rm_e_ruhua\"}," +
                    "{\"name\":\"非常惊讶\",\"icon\":\"rm_e_feichangjingya\"}," +
                    "{\"name\":\"大拇指\",\"icon\":\"rm_e_damuzhi\"}," +
                    "{\"name\":\"爱心\",\"icon\":\"rm_e_aixin\"}," +
                    "{\"name\":\"菜刀\",\"icon\":\"rm_e_caidao\"}," +
                    "{\"name\":\"啤酒\",\"icon\":\"rm_e_pijiu\"}," +
                    "{\"name\":\"太阳\",\"icon\":\"rm_e_taiyang\"}," +
                    "{\"name\":\"蛋糕\",\"icon\":\"rm_e_dangao\"}," +
                    "{\"name\":\"蜡烛\",\"icon\":\"rm_e_lazhu\"}," +
                    "{\"name\":\"药丸\",\"icon\":\"rm_e_yaowan\"}," +
                    "{\"name\":\"绿帽子\",\"icon\":\"rm_e_lvmaozi\"}," +
                    "{\"name\":\"柠檬精\",\"icon\":\"rm_e_ningmengjing\"}," +
                    "{\"name\":\"菜花\",\"icon\":\"rm_e_caihua\"}," +
                    "{\"name\":\"蓝花\",\"icon\":\"rm_e_lanhua\"}," +
                    "{\"name\":\"相机\",\"icon\":\"rm_e_xiangji\"}," +
                    "{\"name\":\"左挖孔屏\",\"icon\":\"rm_e_zuowakongping\"}," +
                    "{\"name\":\"右挖孔屏\",\"icon\":\"rm_e_youwakongping\"}," +
                    "{\"name\":\"水滴屏\",\"icon\":\"rm_e_shuidiping\"}," +
                    "{\"name\":\"刘海屏\",\"icon\":\"rm_e_liuhaiping\"}," +
                    "{\"name\":\"挖槽屏\",\"icon\":\"rm_e_wacaoping\"}," +
                    "{\"name\":\"大边框\",\"icon\":\"rm_e_dabiankuang\"}," +
                    "{\"name\":\"双挖孔屏\",\"icon\":\"rm_e_shuangwakongping\"}," +
                    "{\"name\":\"弹出式摄像头\",\"icon\":\"rm_e_danchushishexiangtou\"}," +
                    "{\"name\":\"红花\",\"icon\":\"rm_e_honghua\"}," +
                    "{\"name\":\"黄花\",\"icon\":\"rm_e_huanghua\"}," +
                    "{\"name\":\"五瓣花\",\"icon\":\"rm_e_wubanhua\"}," +
                    "{\"name\":\"小鸡\",\"icon\":\"rm_e_xiaoji\"}," +
                    "{\"name\":\"白鸡\",\"icon\":\"rm_e_baiji\"}," +
                    "{\"name\":\"不好惹的鸡\",\"icon\":\"rm_e_buhaoredeji\"}," +
                    "{\"name\":\"狗头斜眼\",\"icon\":\"rm_e_goutouxieyan\"}," +
                    "{\"name\":\"狗头不敢相信\",\"icon\":\"rm_e_goutoubuganxiangxin\"}," +
                    "{\"name\":\"舔狗\",\"icon\":\"rm_e_tiangou\"}," +
                    "{\"name\":\"哈士奇\",\"icon\":\"rm_e_hashiqi\"}," +
                    "{\"name\":\"二哈\",\"icon\":\"rm_e_erha\"}," +
                    "{\"name\":\"狗头\",\"icon\":\"rm_e_goutou\"}," +
                    "{\"name\":\"牛\",\"icon\":\"rm_e_niu\"}," +
                    "{\"name\":\"猪\",\"icon\":\"rm_e_zhu\"}," +
                    "{\"name\":\"兔子\",\"icon\":\"rm_e_tuzi\"}," +
                    "{\"name\":\"秃头\",\"icon\":\"rm_e_tutou\"}," +
                    "{\"name\":\"差强人意\",\"icon\":\"rm_e_chaqiangrenyi\"}," +
                    "{\"name\":\"打脸\",\"icon\":\"rm_e_dalian\"}," +
                    "{\"name\":\"打你脸\",\"icon\":\"rm_e_danilian\"}," +
                    "{\"name\":\"流鼻血\",\"icon\":\"rm_e_liubixue\"}," +
                    "{\"name\":\"喷鼻血\",\"icon\":\"rm_e_penbixue\"}," +
                    "{\"name\":\"擦鼻血\",\"icon\":\"rm_e_cabixue\"}," +
                    "{\"name\":\"南倒了\",\"icon\":\"rm_e_nandaole\"}," +
                    "{\"name\":\"南\",\"icon\":\"rm_e_nan\"}," +
                    "{\"name\":\"你看我有在笑啊\",\"icon\":\"rm_e_nikanwoyouzaixiaoa\"}," +
                    "{\"name\":\"拒绝\",\"icon\":\"rm_e_jujue\"}," +
                    "{\"name\":\"这个好这个好\",\"icon\":\"rm_e_zhegehaozhegehao\"}," +
                    "{\"name\":\"胜利\",\"icon\":\"rm_e_shengli\"}," +
                    "{\"name\":\"拳头\",\"icon\":\"rm_e_quantou\"}," +
                    "{\"name\":\"好的呀\",\"icon\":\"rm_e_haodeya\"}," +
                    "{\"name\":\"抱拳\",\"icon\":\"rm_e_baoquan\"}," +
                    "{\"name\":\"爱你\",\"icon\":\"rm_e_aini\"}," +
                    "{\"name\":\"小拇指\",\"icon\":\"rm_e_xiaomuzhi\"}," +
                    "{\"name\":\"握手\",\"icon\":\"rm_e_woshou\"}," +
                    "{\"name\":\"比心\",\"icon\":\"rm_e_bixin\"}," +
                    "{\"name\":\"炸弹\",\"icon\":\"rm_e_zhadan\"}]";

    /**
     * Checks on the calling thread and returns early if the URL is not a pack URL or the stored
     * version for this URL is already at least ver. The network, unzip and copy work then runs on
     * a new thread, so the method returns before any download finishes. Both preference keys are
     * derived from the URL through Md5Utils.md5, so each distinct URL tracks its own version and
     * timestamp.
     */
    public static void checkUpdate(final Application application, final String url, final float ver) {
        Log.e("TAG", "*************" + " 检查表情包更新  " + url + " , " + ver);

        /**
         * 检测文件名是否合规
         */
        final String fileName = parseEmotionName(url);
        // parseEmotionName yields null unless the URL contains ".rmemotion", so any other URL ends
        // here with no directories created and no thread started.
        if (TextUtils.isEmpty(fileName)) return;

        /**
         * 表情缓存目录
         */
        final String cacheDir = application.getCacheDir() + File.separator + "emotionTemp";
        /**
         * 表情解压缓存目录
         */
        final String cacheFileDir = application.getCacheDir()
                + File.separator + "emotionTemp" + File.separator + fileName;
        /**
         * 保存表情文件夹
         */
        final String emotionDir = application.getFilesDir() + File.separator + "emotion";
        /**
         * 表情包文件上次修改时间
         */
        final String updateTimeKey = "emotion-update-time-" + Md5Utils.md5(url);
        /**
         * 表情包版本号
         */
        final String versionKey = "emotion-update-ver-" + Md5Utils.md5(url);

        // A URL never installed before reads as 0f, so any positive ver passes the next check.
        float curVer = PrefsUtils.getFloat(application, versionKey, 0f);
        // Example: the stored value is 1.0 and ver is 1.2, so the method continues. Later the
        // stored value is replaced by the version inside the downloaded config.json, not by ver.
        // If that config says 1.1, the next call with 1.2 passes this check again, and only the
        // Last-Modified comparison on the thread stops a repeat download.
        if (curVer >= ver) return;

        // The directories are created before the thread starts because the download writes
        // straight into cacheDir. The copy step uses mkdir, which needs emotionDir to exist as a
        // parent of the token folder.
        ensureDir(cacheDir);
        ensureDir(cacheFileDir);
        ensureDir(emotionDir);


        final Application finalApplication = application;
        // All failures inside run are caught and printed, so the caller never learns whether the
        // update succeeded.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                InputStream is = null;
                FileOutputStream os = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // Connect and read timeouts of 5000 ms each.
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    conn.connect();

                    // The timestamp saved by the last successful install, or 0 if none was saved.
                    long last = PrefsUtils.getLong(finalApplication, updateTimeKey, 0L);
                    long modifyTime = conn.getLastModified();
                    int status = conn.getResponseCode();
                    // A download needs a 200 status and a Last-Modified value strictly newer than
                    // the saved one. A server that sends no Last-Modified gives 0, which is never
                    // greater than the stored value of 0 or more, so nothing is downloaded.
                    if (!(modifyTime > last) || status != 200) {
                        /**
                         * 文件未更新或请求失败则不下载文件
                         */
                        conn.disconnect();
                        return;
                    }
                    is = conn.getInputStream();

                    // Read before streaming so the saved file can be checked against it. It is -1
                    // when the server sends no length, and the later comparison then fails.
                    int responseSize = conn.getContentLength();
                    File tempFile = new File(cacheDir, fileName + ".zip");
                    os = new FileOutputStream(tempFile);
                    byte[] buff = new byte[BUFF_SIZE];
                    int len = 0;
                    while ((len = is.read(buff)) != -1) {
                        os.write(buff, 0, len);
                    }
                    is.close();
                    os.flush();
                    os.close();
                    conn.disconnect();

                    // A truncated or unknown-length download stops here, before unzipping, and the
                    // zip stays in cacheDir.
                    if (responseSize != tempFile.length()) return;
                    
                    Log.e("TAG", "*************下载完成：准备解压  " + tempFile.getAbsolutePath() + "  " + tempFile.getName());

                    /**
                     * 解压文件
                     */
                    EmotionPack.unzip(tempFile.getPath(), cacheFileDir);
                    // The zip is removed once it is extracted. Only the unpacked folder in
                    // cacheFileDir is used from here on.
                    deleteRecursively(tempFile);
                    // Every pack must carry config.json at the top of its archive. Its token names
                    // the destination folder, and its ver is compared and stored.
                    String jsonConfig = HttpUtils.readFile(cacheFileDir + File.separator + "config.json");
                    JSONObject jObjConfig = new JSONObject(jsonConfig);

                    /**
                     * 读取新的表情包信息
                     */
                    String token = jObjConfig.optString("token");
                    // A missing or non-numeric "ver" becomes 0.
                    float newVer = (float) jObjConfig.optDouble("ver", 0);
                    // The token is joined under emotionDir, so a token containing path segments
                    // could point elsewhere. The next check rejects any target whose canonical
                    // path is not strictly below emotionDir.
                    File target = new File(emotionDir, token);
                    // If this returns, the unpacked files stay in cacheFileDir and neither
                    // preference is updated.
                    if (!isInsideDir(new File(emotionDir), target)) {
                        return;
                    }

                    /**
                     * 读取旧表情包信息比较版本号
                     */
                    String curFileConfig = HttpUtils.readFile(emotionDir + File.separator + token + File.separator + "config.json");
                    // When no installed config exists for this token, the pack is treated as new
                    // and installed with no version comparison.
                    if (!TextUtils.isEmpty(curFileConfig)) {
                        JSONObject curFileJson = new JSONObject(curFileConfig);
                        float oldVer = (float) curFileJson.optDouble("ver", 0);
                        // An equal version is not rejected, so re-publishing the same ver with a
                        // newer Last-Modified overwrites the installed files.
                        if (newVer < oldVer) {
                            return;
                        }
                    }
                    /**
                     * 保存表情包相关文件
                     */
                    File source = new File(cacheFileDir);
                    // The copy merges into any existing token folder and overwrites files with the
                    // same name. Files that exist only in the old install are kept.
                    if (!copyRecursively(source, target)) {
                        return;
                    }
                    // The staging folder is deleted only after a full copy. A failed copy leaves
                    // it in place and records nothing, so the next call retries.
                    deleteRecursively(new File(cacheFileDir));

                    // The version and timestamp are saved only after the files are in place, so an
                    // interrupted update is retried rather than skipped.
                    PrefsUtils.putFloat(finalApplication, versionKey, newVer);
                    PrefsUtils.putLong(finalApplication, updateTimeKey, modifyTime);
                    Log.e("TAG", "*************已保存表情包  " + newVer);

                    /**
                     * 重新加载表情包
                     */
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Posted to the main looper with a 2000 ms delay, so the reload runs
                            // on the UI thread after this worker finishes.
                            EmojiManager.init(finalApplication);
                        }
                    }, 2000);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closes again anything the try block left open after an early return or an
                    // exception. Streams already closed on the normal path are passed in again
                    // here.
                    CloseUtils.closeIOQuietly(is);
                    CloseUtils.closeIOQuietly(os);
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Resolves both paths canonically, so ".." segments and symbolic links are followed before
     * comparing.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        // The trailing separator makes the test require a real child. For example, ".../emotionX"
        // does not start with ".../emotion/", and a target equal to the directory itself also
        // fails.
        String base = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Any failure of mkdirs is ignored here, and later file operations surface it instead.
     */
    private static void ensureDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Reads files/emotion/<dirName>/config.json. It returns null when the file text is empty or
     * not a valid JSON object, so callers must null-check the result.
     */
    public static JSONObject loadConfig(Context context, String dirName) {
        String emotionPath = context.getFilesDir() + File.separator + "emotion";
        String jsonConfig = HttpUtils.readFileOrEmpty(emotionPath + File.separator + dirName + File.separator + "config.json");
        if (!TextUtils.isEmpty(jsonConfig)) {
            try {
                return new JSONObject(jsonConfig);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * The third argument picks the pack folder and the second picks the file name. For example,
     * ("smile", "cats") gives <filesDir>/emotion/cats/imgs/smile.png. The method does not check
     * whether the file exists.
     */
    public static String getImagePath(Context context, String emotionPackName, String name) {
        return context.getFilesDir() + File.separator + "emotion" + File.separator + name + File.separator + "imgs" + File.separator + emotionPackName + ".png";
    }

    /**
     * Extracts the name between the last "/" and ".rmemotion". For example, "files/cats.rmemotion"
     * gives "cats", and "pack.rmemotion" with no slash gives "pack" because start is -1.
     */
    private static String parseEmotionName(String url) {
        if (!TextUtils.isEmpty(url) && url.contains(".rmemotion")) {
            int start = url.lastIndexOf("/");
            int end = url.indexOf(".rmemotion");
            // For example, "a/b.rmemotion/c" has its last slash after the marker, so start exceeds
            // end and null is returned.
            if (start < end) {
                return url.substring(start + 1, end);
            }
        }
        return null;
    }

    /**
     * 解压文件
     *
     * @param src 压缩文件路径
     * @param des 解压目录
     * @return 返回已解压的文件集合, 路径为空时返回null
     * @throws IOException 读写失败时抛出
     */
    public static List<File> unzip(final String src, final String des) throws IOException {
        // Blank or whitespace-only paths become null, which makes unzip return null instead of
        // throwing.
        File srcFile = toFile(src);
        File desFile = toFile(des);

        if (srcFile == null || desFile == null) {
            return null;
        }

        final List<File> entries = new ArrayList<File>();
        // A file that is missing or not a zip throws IOException here, before the try, so there is
        // nothing to close.
        ZipFile zip = new ZipFile(srcFile);

        Enumeration<?> enums = zip.entries();
        try {
            while (enums.hasMoreElements()) {
                final ZipEntry entry = (ZipEntry) enums.nextElement();
                // Extraction stops at the first entry name containing "../". Entries already
                // written stay on disk and in the returned list.
                if (entry.getName().contains("../")) {
                    Log.e("ZipUtils", "it's dangerous!");
                    break;
                }
                // Extraction also stops at the first entry that cannot be written. Because
                // extractEntry adds the file to the list first, that failed entry still appears in
                // the result.
                if (!extractEntry(desFile, entries, zip, entry)) {
                    break;
                }
            }
        } finally {
            zip.close();
        }
        // On early stops this list is partial, and checkUpdate ignores it.
        return entries;
    }

    /**
     * Writes one entry under desFile, using the entry's own relative name as the path. It returns
     * false when a directory or file cannot be created, and throws if reading or writing fails.
     */
    private static boolean extractEntry(File desFile, List<File> entries, ZipFile zip, ZipEntry entry)
            throws IOException {
        File extractFile = new File(desFile, entry.getName());
        // The file is recorded before any creation work, so the list can include entries that
        // failed.
        entries.add(extractFile);

        // Directory entries only need the folder. An existing plain file at that path makes
        // ensureDirectory return false.
        if (entry.isDirectory()) {
            return ensureDirectory(extractFile);
        }

        // Creates missing parent folders so file entries work even when the archive has no
        // separate directory entries.
        if (!prepareFile(extractFile)) {
            return false;
        }

        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(zip.getInputStream(entry));
            out = new BufferedOutputStream(new FileOutputStream(extractFile));

            // The entry is copied in 8192-byte chunks. FileOutputStream truncates any existing
            // file first.
            byte buff[] = new byte[8192];
            int len = 0;
            while ((len = in.read(buff)) != -1) {
                out.write(buff, 0, len);
            }
        } finally {
            // Both streams are closed even when copying throws, and the exception still reaches
            // unzip.
            if (in != null) {
                in.close();
            }

            if (out != null) {
                out.close();
            }
        }
        return true;
    }

    /**
     * 删除文件
     *
     * @param file 要删除的文件或目录
     */
    private static void deleteRecursively(File file) {
        // A missing path is a no-op, so calling this twice is harmless.
        if (!file.exists()) {
            return;
        }

        // Children are removed first because File.delete fails on a non-empty directory.
        if (file.isDirectory()) {
            File[] fileList = file.listFiles();
            if (fileList == null || fileList.length == 0) {
                file.delete();
            }
            // After an empty directory has been deleted, this loop has nothing to visit.
            for (int i = 0; i < fileList.length; i++) {
                deleteRecursively(fileList[i]);
            }
        }
        // Runs after the children are gone, and the boolean result of delete is ignored.
        file.delete();
    }

    /**
     * 确保给定路径是一个目录, 不存在则创建它。
     *
     * @param file 目录
     * @return 如果目录被创建或已经存在返回true，否则返回false
     */
    private static boolean ensureDirectory(File file) {
        // Returns true for an existing directory or a successful mkdirs. An existing plain file at
        // the path returns false.
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }

    /**
     * 创建并准备文件, 使文件可被写入
     *
     * @param file 文件
     * @return 如果给定的文件已存在或被创建返回true , 否则返回false
     */
    private static boolean prepareFile(File file) {
        // Returns true only when the path ends up as a regular file. An existing directory at the
        // path returns false, which stops extraction of that entry.
        if (file == null) {
            return false;
        }

        // An existing file is reused as is and is overwritten when the entry is written.
        if (file.exists()) {
            return file.isFile();
        }
        /**
         * 文件不存在则创建它
         */
        if (!ensureDirectory(file.getParentFile())) {
            return false;
        }

        try {
            // A false return from createNewFile means the file appeared between the exists check
            // and now, and it is reported as failure.
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Converts a path string to a File and returns null for blank input.
     */
    private static File toFile(final String unionDesFile) {
        return isBlank(unionDesFile) ? null : new File(unionDesFile);
    }

    /**
     * Returns true for null, the empty string, and strings made only of whitespace such as "  \t".
     */
    private static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }
        int length = str.length();
        for (int i = 0; i < length; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }


    /**
     * 递归拷贝文件或文件夹
     *
     * @param source 源文件或目录
     * @param target 目标文件或目录
     */
    private static boolean copyRecursively(File source, File target) {
        // Returns false as soon as any directory cannot be made, any source file is missing, or
        // any file copy throws. Children processed before the failure stay copied.
        boolean result = true;
        if (source.isDirectory()) {
            // mkdir creates only the last folder, so the target's parent must already exist. For
            // the top-level call that parent is emotionDir.
            if (!target.exists() && !target.mkdir()) {
                return false;
            }
            String[] files = source.list();
            // Each child is copied under the same name in target, and the first child that fails
            // ends the loop.
            for (int i = 0; i < source.listFiles().length; i++) {
                File sFile = new File(source, files[i]);
                File tFile = new File(target, files[i]);
                if (!copyRecursively(sFile, tFile)) {
                    result = false;
                    break;
                }
            }

        } else {
            // A source that is neither a directory nor an existing file counts as a failure.
            if (!source.exists()) {
                return false;
            } else {
                FileChannel in = null, out = null;
                try {
                    // Creates missing parent folders for a file target. The result of mkdirs is
                    // not checked, and opening the output stream throws if it failed.
                    if (!target.getParentFile().exists()) {
                        target.getParentFile().mkdirs();
                    }
                    // 得到对应文件通道
                    in = new FileInputStream(source).getChannel();
                    // 得到对应文件通道
                    out = new FileOutputStream(target).getChannel();
                    // 连接两个通道，并且从in通道读取，然后写入out通道
                    if (in != null) {
                        // Copies in.size() bytes starting at offset 0 of the truncated target.
                        out.transferFrom(in, 0, in.size());
                    }
                    if (in != null) {
                        in.close();
                    }
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    result = false;
                } finally {
                    CloseUtils.closeIOQuietly(in);
                    CloseUtils.closeIOQuietly(out);
                }
            }
        }
        // True only if every file and folder in the tree was copied.
        return result;
    }
}
