/*
 * Shows a piece of text split into selectable segments and acts on what the user selects.
 * requestSegments chooses one of two remote segmenters or a local per-character split from a
 * stored preference, and most remote failures fall back to segmentText. Each path that yields
 * usable segments ends in showSegments with a text and an index array. applySegments turns
 * parallel word and tag lists into that array. The selection listener routes chosen text to web
 * search, translation, link opening, error reporting, sharing, copying or quoting in a comment,
 * and several of these read the newsId and shareUrl extras that createIntent puts in.
 */
package com.jalvanex.ithome.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.google.gson.Gson;
import com.rensadex.bigbangcore.Boom.BoomLog;
import com.rensadex.bigbangcore.Boom.MultiSelectPresenter;
import com.rensadex.bigbangcore.BoomActivity;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.entities.BigBangSegmentBoson;
import com.jalvanex.ithome.helpers.ApiRequest;
import com.jalvanex.ithome.helpers.OkHttpClientManager;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.UmengHelper;
import com.jalvanex.ithome.helpers.UriJumpHelper;
import com.jalvanex.ithome.utils.SharePrefUtils;
import com.jalvanex.ithome.utils.CommonUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BigBangActivity extends BoomActivity {

    /**
     * Builds the launch intent with createIntent and starts it from the given parent activity.
     */
    public static void start(Activity mParentActivity, String text, int x, int y,int newsId,String newsUrl) {
        Intent intent = createIntent(mParentActivity, text, x, y,newsId,newsUrl);
        mParentActivity.startActivity(intent);
    }

    /**
     * Puts the text under Intent.EXTRA_TEXT and the touch point under boom_startx and boom_starty;
     * newsId and shareUrl are read back later by the selection actions.
     */
    public static Intent createIntent(Activity mParentActivity, String text, int x, int y,int newsId,String newsUrl) {
        Intent intent = new Intent(mParentActivity, BigBangActivity.class);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra("boom_startx", x);
        intent.putExtra("boom_starty", y);
        intent.putExtra("newsId", newsId);
        intent.putExtra("shareUrl", newsUrl);
        return intent;
    }

    @Override
    public void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
        CommonUtils.setStatusBarStyle(this, 2);
    }

    @Override
    public void requestSegments(String text) {
        // The stored choice defaults to 1: a value of 2 selects the form-posting segmenter, 1 the
        // JSON-posting one, and any other value the local per-character split.
        int BigBangApi = (int) SharePrefUtils.getPreference(this, "bigboomapi", 1);
        if (BigBangApi == 2) {
            // filter is sent as "1" when the launching intent carries a boom_image string extra,
            // and as "0" otherwise.
            boolean filter = getIntent().getStringExtra("boom_image") != null;
            Map<String, String> map = new HashMap<>(2);
            map.put("words", text);
            map.put("filter", filter ? "1" : "0");
            OkHttpClientManager.getInstance().post("http://segment.example/http", map, new OkHttpClientManager.ResultCallback() {
                @Override
                public void onError(Request call, Exception e) {
                    e.printStackTrace();
                    // A transport error closes the screen instead of falling back to the local
                    // split.
                    finish();
                }

                @Override
                public void onResponse(String responseString) {
                    if (responseString != null) {
                        try {
                            JSONObject root = new JSONObject(responseString);
                            int code = root.getInt("code");
                            // A nonzero code is treated as a service error: its msg is logged and
                            // shown in a toast, and then the screen closes.
                            if (code != 0) {
                                String msg = root.getString("msg");
                                BoomLog.log("BoomActivity", msg);
                                Toast.makeText(BigBangActivity.this, msg, Toast.LENGTH_SHORT).show();
                                finish();
                                return;
                            }
                            // The integers in list are passed unchanged as the segment index
                            // array, together with the original text.
                            JSONArray list = root.getJSONArray("list");
                            if (list != null) {
                                int[] indexes = new int[list.length()];
                                for (int i = 0; i < list.length(); i++) {
                                    indexes[i] = list.getInt(i);
                                }
                                showSegments(text, indexes);
                            }
                        } catch (JSONException e) {
                            // Malformed JSON or a missing key falls back to the local split.
                            e.printStackTrace();
                            segmentText(text);
                        }
                    }
                }
            });
        } else if (BigBangApi == 1) {
            // Gson serializes the text as a JSON string literal, which is posted as the request
            // body.
            ApiRequest
                    .getService()
                    .postSegments("http://api.bosonnlp.com/tag/analysis?space_mode=0&oov_level=3&t2s=0",
                            RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(text)))
                    .enqueue(new Callback<List<BigBangSegmentBoson>>() {
                        @Override
                        public void onResponse(Call<List<BigBangSegmentBoson>> call, Response<List<BigBangSegmentBoson>> response) {
                            // An unsuccessful HTTP status or an empty body falls back to the local
                            // split.
                            if (!response.isSuccessful() || response.body() == null) {
                                segmentText(text);
                                return;
                            }
                            List<BigBangSegmentBoson> data = response.body();
                            // If the first result has no words, local splitting is used instead.
                            if (data != null && data.size() > 0 && data.get(0).getWord().size() > 0) {
                                // Only the first result entry is used; any further entries are
                                // ignored.
                                BigBangSegmentBoson s = data.get(0);
                                applySegments(s);
                            } else {
                                segmentText(text);
                            }
                        }

                        @Override
                        public void onFailure(Call<List<BigBangSegmentBoson>> call, Throwable t) {
                            segmentText(text);
                        }
                    });
        } else {
            segmentText(text);
        }
    }

    /**
     * Removes spaces, then makes each remaining character its own word, tagged "w" if it appears
     * in symbols and "n" otherwise; for example "a b." becomes the words a, b and . with the tags
     * n, n and w.
     */
    private void segmentText(String text) {
        //Fallback
        text = text.replace(" ", "");
        List<String> words = new ArrayList<>();
        List<String> tags = new ArrayList<>();
        char[] alphebets = text.toCharArray();
        String symbols = "?:\"~`!%*()/''.,，。？·-=——+";
        for (int i = 0; i < alphebets.length; i++) {
            words.add(String.valueOf(alphebets[i]));
            tags.add(symbols.contains(String.valueOf(alphebets[i])) ? "w" : "n");
        }
        applySegments(new BigBangSegmentBoson(tags,words));
    }

    /**
     * Walks the words in order, gives each an inclusive range of positions in the concatenation of
     * all the words, and splits them by tag into punctuation and other words.
     */
    private void applySegments(BigBangSegmentBoson sections) {
        List<WordSegment> words = new ArrayList<>();
        List<WordSegment> symbols = new ArrayList<>();
        int startIndex = 0;
        String test = "";
        for (int i = 0; i < sections.getWord().size(); i++) {
            // end is inclusive, so a two-character word starting at 3 gets the end 4.
            int endIndex = startIndex + sections.getWord().get(i).length() - 1;
            WordSegment word = new WordSegment(sections.getWord().get(i), startIndex, endIndex, sections.getTag().get(i));
            if (word.isPunctuation) {
                symbols.add(word);
            } else {
                words.add(word);
            }
            // test rebuilds the text from the words, so the ranges index into it rather than into
            // the original text, which can differ because the local split drops spaces.
            test += sections.getWord().get(i);
            startIndex += sections.getWord().get(i).length();
        }
        // word ranges first, then -1 as separator, then punctuation ranges
        int[] indexes = new int[(words.size() + symbols.size()) * 2 + 1];
        // Example: the words "ab", "," and "cd" with the tags n, w and n give the ranges 0–1, 2–2
        // and 3–4, and the array [0, 1, 3, 4, -1, 2, 2] of length (2 + 1) * 2 + 1 = 7.
        int m = 0;
        for (WordSegment wordSegment : words) {
            indexes[m++] = wordSegment.start;
            indexes[m++] = wordSegment.end;
        }
        indexes[m++] = -1;
        for (WordSegment wordSegment : symbols) {
            indexes[m++] = wordSegment.start;
            indexes[m++] = wordSegment.end;
        }
        showSegments(test, indexes);
    }

    /**
     * One word with its inclusive start and end positions and whether its tag marks it as
     * punctuation.
     */
    public static class WordSegment {
        String word;
        int start;
        int end;
        boolean isPunctuation;

        public WordSegment(String word, int start, int end, String tag) {
            this.word = word;
            this.start = start;
            this.end = end;
            // Punctuation means a nonempty tag starting with "w"; a null or empty tag counts as an
            // ordinary word.
            this.isPunctuation = !TextUtils.isEmpty(tag) && tag.startsWith("w");
        }
    }

    @Override
    public int getAccentColor() {
        return ThemeHelper.getInstance().getColorAccent();
    }

    @Override
    public MultiSelectPresenter.SelectionActionListener getSelectionActionListener() {
        return new MultiSelectPresenter.SelectionActionListener() {
            @Override
            public void onSearch(String text) {
                searchWeb(BigBangActivity.this, text);
            }

            @Override
            public void onTranslate(String text) {
                translateText(BigBangActivity.this, text);
            }

            @Override
            public void onOpen(String text) {
                UriJumpHelper.handleJump(BigBangActivity.this, text);
            }

            @Override
            public boolean isActionsEnabled() {
                // The article actions are enabled only for a positive newsId; a missing extra
                // reads as -1 and disables them.
                return getIntent().getIntExtra("newsId", -1) > 0;
            }

            @Override
            public void onReport(String text) {
                // Passes -1 as the news id when the extra is missing.
                NewsInfoActivity.openErrorPicker(BigBangActivity.this, getIntent().getIntExtra("newsId", -1),text);
            }

            @Override
            public void onSpeak(String text) {
                // When a shareUrl extra is present, a parenthesized source link built from it is
                // appended to the shared text.
                if(!TextUtils.isEmpty(getIntent().getStringExtra("shareUrl")))
                    text = text + "（来源：https://www.news.example" + getIntent().getStringExtra("shareUrl") + "）";
                UmengHelper.getInstance().shareText(BigBangActivity.this, text);
            }

            @Override
            public void onCopy(String text) {
                CommonUtils.copyToClipboard(BigBangActivity.this, text);
                Toast.makeText(BigBangActivity.this, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onQuote(String text) {
                // Opens the comment screen for the current news id with the selection as the
                // quoted text, and fixed values for the other extras.
                Intent i = new Intent(BigBangActivity.this, CommentActivity.class)
                        .putExtra("newsId", getIntent().getIntExtra("newsId", -1))
                        .putExtra("openType", 0)
                        .putExtra("lou", "0")
                        .putExtra("isLapin", false)
                        .putExtra("quoteText", text);
                startActivity(i);
                // This has to follow startActivity for the transition to apply to that launch.
                overridePendingTransition(R.anim.alpha_in, R.anim.null_all);
            }
        };
    }

    /**
     * The bigBoomEngine preference, default 0, picks one of two search URL templates; the query is
     * encoded with Uri.encode before it replaces {{word}}, so "a b" is inserted as "a%20b".
     */
    public static void searchWeb(Context context, String query) {
        String format;
        final int engineID = (int) SharePrefUtils.getPreference(context, "bigBoomEngine", 0);
        if(engineID == 0)
            format = "https://www.bing.com/search?q={{word}}";
        else
            format = "https://www.baidu.com/s?wd={{word}}";
        format = format.replace("{{word}}", Uri.encode(query));
        UriJumpHelper.handleJump(context, format);
    }

    private void translateText(Context context, String text) {
        String format;
        final int engineID = (int) SharePrefUtils.getPreference(context, "bigBoomEngine", 0);
        if(engineID == 0){
            format = "https://www.bing.com/translator/?text={{word}}";
            // For engine 0 the target language depends on the text: text containing Chinese is
            // translated to English, and any other text to simplified Chinese.
            if (CommonUtils.containsChinese(text)) {
                format += "&to=en";
            } else {
                format += "&to=zh-Hans";
            }
        }else
            format = "https://fanyi.baidu.com/translate?aldtype=16047&query={{word}}&keyfrom=baidu&smartresult=dict&lang=auto2zh#zh/en/{{word}}";
        // String.replace substitutes every occurrence, which matters for the second template,
        // where {{word}} appears twice.
        format = format.replace("{{word}}", Uri.encode(text));
        UriJumpHelper.handleJump(context, format);
    }
}
