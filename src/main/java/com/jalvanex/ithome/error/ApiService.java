/*
 * Describes each request as a method that returns an unstarted Retrofit Call, which the caller
 * executes or enqueues. ResponseBody methods hand back the raw bytes. JsonObject and entity return
 * types depend on a JSON converter registered on the Retrofit instance to build the result.
 * Several methods share an identical signature and annotation, so Retrofit sends exactly the same
 * request for each of them and only the name tells call sites apart.
 */
package com.jalvanex.ithome.error;

import com.google.gson.JsonObject;
import com.jalvanex.ithome.entities.ApiItemMsg;
import com.jalvanex.ithome.entities.ApiListMsg;
import com.jalvanex.ithome.entities.AppSettingGetEntity;
import com.jalvanex.ithome.entities.BanUserOptions;
import com.jalvanex.ithome.entities.BigBangSegmentBoson;
import com.jalvanex.ithome.entities.HomePopupSettingsEntity;
import com.jalvanex.ithome.entities.LapinContent;
import com.jalvanex.ithome.entities.MyContributeGlance;
import com.jalvanex.ithome.entities.MyContributeIncome;
import com.jalvanex.ithome.entities.MyContribution;
import com.jalvanex.ithome.entities.PunishHistory;
import com.jalvanex.ithome.entities.RelatedAccountEntity;
import com.jalvanex.ithome.entities.ToolsGlobalEntity;
import com.jalvanex.ithome.entities.TouGaoCount;
import com.jalvanex.ithome.entities.UserInfoSimple;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The app's HTTP API for Retrofit (see helpers.ApiRequest). Every endpoint takes its full url,
 * built by the caller from the server interface table, so the base url is never used.
 */
public interface ApiService {

    // ---- raw bodies ----

    @GET
    Call<ResponseBody> getFile(@Url String url);

    /**
     * Same request as getFile: a GET of the given url returning the unparsed body.
     */
    @GET
    Call<ResponseBody> fetchUrl(@Url String url);

    /** The self-served ads under an article (encrypted body). */
    @GET
    Call<ResponseBody> getArticleBottomAds(@Url String url);

    /**
     * Identical to post; the caller's RequestBody carries its own media type.
     */
    @POST
    Call<ResponseBody> postRawBody(@Url String url, @Body RequestBody body);

    @POST
    Call<ResponseBody> post(@Url String url, @Body RequestBody body);

    // ---- JSON objects ----

    @GET
    Call<JsonObject> get(@Url String url);

    /**
     * This method and the other JsonObject GETs up to requestTaobaoJson all send the same request.
     */
    @GET
    Call<JsonObject> getJson(@Url String url);

    @GET
    Call<JsonObject> getJsonObject(@Url String url);

    @GET
    Call<JsonObject> getJsonByUrl(@Url String url);

    @GET
    Call<JsonObject> getJsonFromServer(@Url String url);

    @GET
    Call<JsonObject> requestJson(@Url String url);

    @GET
    Call<JsonObject> requestTaobaoJson(@Url String url);

    /**
     * POST with no body parameter, so Retrofit sends an empty body and every argument must be in
     * the url.
     */
    @POST
    Call<JsonObject> postJson(@Url String url);

    @GET
    Call<JsonObject> fetchBlockUserList(@Url String url);

    /**
     * Like every method here, it takes no query parameters, so the caller builds the full url with
     * its arguments.
     */
    @GET
    Call<JsonObject> deleteBlockedUser(@Url String url);

    @GET
    Call<JsonObject> restoreComment(@Url String url);

    /** Restores a deleted forum reply. */
    @GET
    Call<JsonObject> restoreQuanPostReply(@Url String url);

    // ---- typed replies ----

    @GET
    Call<ApiItemMsg<HomePopupSettingsEntity>> getHomePopupSetting(@Url String url);

    @GET
    Call<ApiItemMsg<AppSettingGetEntity>> getAppSetting(@Url String url);

    /**
     * Unlike getAppSetting, the reply is left as a plain JsonObject instead of an ApiItemMsg
     * wrapper.
     */
    @POST
    Call<JsonObject> postAppSetting(@Url String url, @Body RequestBody body);

    @GET
    Call<ApiItemMsg<RelatedAccountEntity>> getRelatedAccount(@Url String url);

    /**
     * The reply is parsed into the ApiListMsg wrapper, so the deal items sit inside it, not at the
     * top level.
     */
    @GET
    Call<ApiListMsg<LapinContent>> searchLapin(@Url String url);

    @GET
    Call<ApiListMsg<LapinContent>> getLapinList(@Url String url);

    /**
     * Parsed straight into ToolsGlobalEntity with no ApiItemMsg wrapper around it.
     */
    @GET
    Call<ToolsGlobalEntity> getTools(@Url String url);

    /**
     * The reply must be a bare JSON array for this list type to parse.
     */
    @GET
    Call<List<UserInfoSimple>> getComplainUserList(@Url String url);

    @GET
    Call<BanUserOptions> getBanUserOptions(@Url String url);

    @GET
    Call<List<PunishHistory>> getPunishHistory(@Url String url);

    @GET
    Call<List<MyContributeIncome>> getMyContributeIncomeList(@Url String url);

    @GET
    Call<List<MyContributeIncome>> getNewsMoney(@Url String url);

    @GET
    Call<List<MyContribution>> getUserContributions(@Url String url);

    @GET
    Call<List<MyContribution>> getMyContributions(@Url String url);

    @GET
    Call<List<MyContribution>> getTougaoList(@Url String url);

    @GET
    Call<TouGaoCount> getUserTougaoCount(@Url String url);

    @GET
    Call<MyContributeGlance> getUserTougaoInfo(@Url String url);

    /**
     * The only typed POST here; the caller supplies the body and its media type.
     */
    @POST
    Call<List<BigBangSegmentBoson>> postSegments(@Url String url, @Body RequestBody body);
}
