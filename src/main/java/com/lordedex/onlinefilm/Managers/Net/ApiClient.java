/*
 * Declares the Retrofit endpoints the app calls on its backend, and ApiService turns this
 * interface into a live client bound to the base URL and a Gson converter. Each method returns a
 * Call that does no network work until it is executed or enqueued. The annotation string, not the
 * method name, is the path the server sees. Most endpoints are POSTs whose body object is
 * serialized to JSON, and the GET ones take no arguments. Account actions (session check, login,
 * saved login, registration, recovery, password change, profile edit) all answer with a
 * UserSession.
 */
package com.lordedex.onlinefilm.Managers.Net;

import com.lordedex.onlinefilm.Models.ViewModels.BaseResult;
import com.lordedex.onlinefilm.Models.ViewModels.BaseSerialDetail;
import com.lordedex.onlinefilm.Models.ViewModels.Category;
import com.lordedex.onlinefilm.Models.ViewModels.CategoryDetail;
import com.lordedex.onlinefilm.Models.ViewModels.ChangePass;
import com.lordedex.onlinefilm.Models.ViewModels.CompletePayment;
import com.lordedex.onlinefilm.Models.ViewModels.EditProfile;
import com.lordedex.onlinefilm.Models.ViewModels.EndlessCategoryDetail;
import com.lordedex.onlinefilm.Models.ViewModels.FilmDetail;
import com.lordedex.onlinefilm.Models.ViewModels.GiftCode;
import com.lordedex.onlinefilm.Models.ViewModels.GiftCodeResult;
import com.lordedex.onlinefilm.Models.ViewModels.HomePage;
import com.lordedex.onlinefilm.Models.ViewModels.LoadFavorite;
import com.lordedex.onlinefilm.Models.ViewModels.LoadSeason;
import com.lordedex.onlinefilm.Models.ViewModels.Messages;
import com.lordedex.onlinefilm.Models.ViewModels.Packages;
import com.lordedex.onlinefilm.Models.ViewModels.Payment;
import com.lordedex.onlinefilm.Models.ViewModels.PrePayment;
import com.lordedex.onlinefilm.Models.ViewModels.RecoveryPass;
import com.lordedex.onlinefilm.Models.ViewModels.SearchResult;
import com.lordedex.onlinefilm.Models.ViewModels.SerialInfoDetail;
import com.lordedex.onlinefilm.Models.ViewModels.SerialSeasonDetail;
import com.lordedex.onlinefilm.Models.ViewModels.UpdateSetting;
import com.lordedex.onlinefilm.Models.ViewModels.UserFavorite;
import com.lordedex.onlinefilm.Models.ViewModels.UserFilmInfo;
import com.lordedex.onlinefilm.Models.ViewModels.UserLogin;
import com.lordedex.onlinefilm.Models.ViewModels.UserRate;
import com.lordedex.onlinefilm.Models.ViewModels.UserRegister;
import com.lordedex.onlinefilm.Models.ViewModels.UserRequest;
import com.lordedex.onlinefilm.Models.ViewModels.UserSession;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ApiClient {

    /**
     * With the Gson converter set up in ApiService, a String body is written as a JSON string
     * literal, with quotes and escapes, not as raw text.
     */
    @POST("CheckUserSession")
    Call<UserSession> CheckUserSession(@Body String request);

    @POST("UserLogin")
    Call<UserSession> sendUserLogin(@Body UserLogin login);

    @POST("LoginSavedUser")
    Call<UserSession> LoginSavedUser(@Body UserLogin loginSaved);

    @POST("Registration")
    Call<UserSession> SendRegistration(@Body UserRegister register);

    @POST("PasswordRecovery")
    Call<UserSession> SendPasswordRecovery(@Body RecoveryPass pass);

    @POST("GetFilmDetail")
    Call<FilmDetail> GetFilmDetail(@Body String request);

    @POST("GetSerialInfo")
    Call<SerialInfoDetail> GetSerialInfo(@Body String request);

    @POST("GetSeasonInfo")
    Call<SerialSeasonDetail> GetSeasonInfo(@Body LoadSeason request);

    @POST("LoadUserFilmInfo")
    Call<UserFilmInfo> LoadUserFilmInfo(@Body UserRequest request);

    @POST("SaveUserFavorite")
    Call<UserFilmInfo> SaveUserFavorite(@Body UserFavorite favorite);

    @POST("SaveUserRate")
    Call<UserFilmInfo> SaveUserRate(@Body UserRate rate);

    /**
     * The same EndlessCategoryDetail type carries both the request and the parsed response.
     */
    @POST("GetCategoryDetail")
    Call<EndlessCategoryDetail> GetCategoryDetail(@Body EndlessCategoryDetail 	categoryDetail);

    /**
     * The Java name and the path differ here, as they do for SendMessage and GetEpisodeInfo;
     * renaming a method changes nothing on the wire, while editing the path string does.
     */
    @POST("LoadFavoriteList")
    Call<EndlessCategoryDetail> LoadFavorite(@Body LoadFavorite 	userFavorite);

    @POST("ChangePassword")
    Call<UserSession> ChangePassword(@Body ChangePass 	Pass);

    @POST("UpdateProfile")
    Call<UserSession> UpdateProfile(@Body EditProfile 	profileRequest);

    @POST("ReceiveMessage")
    Call<BaseResult> SendMessage(@Body Messages 	Message);

    @POST("RequestRegisterCode")
    Call<BaseResult> SendRequestCode(@Body String 	tel);

    @POST("RequestChangePassCode")
    Call<BaseResult> SendRequestChangePassCode(@Body String 	tel);

    /**
     * This is a POST with no body parameter, so no request object is serialized.
     */
    @POST("CheckUpdate")
    Call<UpdateSetting> CheckUpdate();

    @GET("GetHome")
    Call<HomePage> getHomeDetail();

    @POST("Search")
    Call<SearchResult> Search(@Body String 	Key);

    @POST("LoadEpisodeInfo")
    Call<BaseSerialDetail> GetEpisodeInfo(@Body String episodeId);

    @GET("GetLatest")
    Call<CategoryDetail> getLatest();

    /**
     * The response must be a JSON array, which Gson maps into the list element by element.
     */
    @GET("GetFilmCategorys")
    Call<List<Category>> getFilmCategorys();

    @GET("GetSerialCategorys")
    Call<List<Category>> getSerialCategorys();

    @GET("GetPackages")
    Call<List<Packages>> GetPackages();

    /**
     * Payment goes through CheckPayment (PrePayment in, Payment out) and PaymentComplete
     * (CompletePayment in, BaseResult out), while gift codes use the separate UseGiftCode route.
     */
    @POST("CheckPayment")
    Call<Payment> CheckPayment(@Body PrePayment payment);

    @POST("UseGiftCode")
    Call<GiftCodeResult> UseGiftCode(@Body GiftCode payment);

    @POST("PaymentComplete")
    Call<BaseResult> PaymentComplete(@Body CompletePayment payment);

}
