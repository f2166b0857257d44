/*
 * Declares the server endpoints as a Retrofit interface that HttpClient.create turns into a proxy;
 * each method POSTs to its path relative to the base URL set in HttpClient. All but one send a
 * form-encoded body built from the map argument, and Retrofit rejects a null key or value in that
 * map with IllegalArgumentException. Every method returns an ApiRequest of a model type. Only the
 * call adapter registered in HttpClient can produce that type, and the registered converter turns
 * each response into its model.
 */
package com.ralrelio.zhizhi.network.api;

import com.ralrelio.zhizhi.net.api.ApiRequest;
import com.ralrelio.zhizhi.model.base.AddCrashModel;
import com.ralrelio.zhizhi.model.base.CheckIsUploadAddressBookModel;
import com.ralrelio.zhizhi.model.base.ReportModel;
import com.ralrelio.zhizhi.model.base.UpdateUserInfoModel;
import com.ralrelio.zhizhi.model.base.UploadAddressBookModel;
import com.ralrelio.zhizhi.model.base.UploadChatVoiceModel;
import com.ralrelio.zhizhi.model.base.UploadChunkFileModel;
import com.ralrelio.zhizhi.model.base.UploadMultiBaseImageModel;
import com.ralrelio.zhizhi.model.base.ZZInitModel;
import com.ralrelio.zhizhi.model.base.ZZPageListModel;
import com.ralrelio.zhizhi.model.chat.ChooseParallelMessageModel;
import com.ralrelio.zhizhi.model.chat.EndUploadChunkFileModel;
import com.ralrelio.zhizhi.model.chat.GetChosenParallelMessageModel;
import com.ralrelio.zhizhi.model.chat.SendParallelMessageModel;
import com.ralrelio.zhizhi.model.chat.SendParallelMessageStatusModel;
import com.ralrelio.zhizhi.model.chat.StartUploadChunkFileModel;
import com.ralrelio.zhizhi.model.data.AddEventResponseModel;
import com.ralrelio.zhizhi.model.emotion.AddEmotionModel;
import com.ralrelio.zhizhi.model.emotion.AddLocalCustomExpressionByIdModel;
import com.ralrelio.zhizhi.model.emotion.EmotionInfo;
import com.ralrelio.zhizhi.model.emotion.GetCustomExpressionChangeModel;
import com.ralrelio.zhizhi.model.emotion.GetCustomExpressionListModel;
import com.ralrelio.zhizhi.model.emotion.RemoveCustomExpressionModel;
import com.ralrelio.zhizhi.model.emotion.TopCustomExpressionModel;
import com.ralrelio.zhizhi.model.friend.InviteGroupModel;
import com.ralrelio.zhizhi.model.friend.InviteNewFriendModel;
import com.ralrelio.zhizhi.model.login.CheckInviteCodeModel;
import com.ralrelio.zhizhi.model.login.CheckSignUpCaptchaModel;
import com.ralrelio.zhizhi.model.login.GetInviteCodeUserModel;
import com.ralrelio.zhizhi.model.login.GetInviteUserInfoModel;
import com.ralrelio.zhizhi.model.login.LoginModel;
import com.ralrelio.zhizhi.model.login.LogoutModel;
import com.ralrelio.zhizhi.model.login.SendCaptchaModel;
import com.ralrelio.zhizhi.model.login.SignUpModel;
import com.ralrelio.zhizhi.model.login.UpdateDeviceModel;
import com.ralrelio.zhizhi.model.user.RecordIsCloseGuideModel;
import com.ralrelio.zhizhi.model.user.SetRegisterUserGenderModel;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public interface ApiService {


    /**
     * 性别选择
     */
    @POST("user/setRegisterUserGender")
    @FormUrlEncoded
    ApiRequest<SetRegisterUserGenderModel> setRegisterUserGender(@FieldMap Map<String, Object> map);

    /**
     * Map<String, Object> values are sent as text, so numbers or booleans put here arrive as their
     * string form.
     */
    @POST("user/recordIsCloseGuide")
    @FormUrlEncoded
    ApiRequest<RecordIsCloseGuideModel> recordIsCloseGuide(@FieldMap Map<String, Object> map);

    /**
     * The response body becomes a CheckInviteCodeModel through ApiConverterFactory, the converter
     * registered in HttpClient.
     */
    @POST("login/checkInviteCode")
    @FormUrlEncoded
    ApiRequest<CheckInviteCodeModel> checkInviteCode(@FieldMap Map<String, Object> map);

    @POST("login/getInviteCodeUser")
    @FormUrlEncoded
    ApiRequest<GetInviteCodeUserModel> getInviteCodeUser(@FieldMap Map<String, Object> map);

    @POST("login/getInviteUserInfo")
    @FormUrlEncoded
    ApiRequest<GetInviteUserInfoModel> getInviteUserInfo(@FieldMap Map<String, Object> map);

    /**
     * Form-encoded like the other chat calls; only uploadChunkFile sends its data as multipart.
     */
    @POST("chat/startUploadChunkFile")
    @FormUrlEncoded
    ApiRequest<StartUploadChunkFileModel> startUploadChunkFile(@FieldMap Map<String, Object> map);


    /**
     * Takes an Object map, so the caller does not have to turn numeric values into strings first.
     */
    @POST("chat/endUploadChunkFile")
    @FormUrlEncoded
    ApiRequest<EndUploadChunkFileModel> endUploadChunkFile(@FieldMap Map<String, Object> map);

    @POST("chat/sendParallelMessage")
    @FormUrlEncoded
    ApiRequest<SendParallelMessageModel> sendParallelMessage(@FieldMap Map<String, Object> map);

    @POST("chat/chooseParallelMessage")
    @FormUrlEncoded
    ApiRequest<ChooseParallelMessageModel> chooseParallelMessage(@FieldMap Map<String, Object> map);

    @POST("chat/getChosenParallelMessage")
    @FormUrlEncoded
    ApiRequest<GetChosenParallelMessageModel> getChosenParallelMessage(@FieldMap Map<String, Object> map);

    /**
     * Returns its own status model, separate from SendParallelMessageModel, so status and send
     * results are parsed independently.
     */
    @POST("chat/getSendParallelMessageStatus")
    @FormUrlEncoded
    ApiRequest<SendParallelMessageStatusModel> getSendParallelMessageStatus(@FieldMap Map<String, Object> map);

    /**
     * String map: the value type admits only strings, so callers must convert any other value
     * before putting it here.
     */
    @POST("login/signUp")
    @FormUrlEncoded
    ApiRequest<SignUpModel> signUp(@FieldMap Map<String, String> map);

    /**
     * Multipart upload: each PartMap entry becomes a part named by its key, and the file part
     * carries its own name because a MultipartBody.Part argument takes none in the annotation. The
     * three headers are set per call, and Retrofit leaves out a header whose argument is null.
     */
    @POST("chat/uploadChunkFile")
    @Multipart
    ApiRequest<UploadChunkFileModel> uploadChunkFile(@PartMap Map<String, RequestBody> map, @Part MultipartBody.Part file,
                                                     @Header("User-Agent") String user,
                                                     @Header("Referer") String referer,
                                                     @Header("Auth-Key") String header);


    /**
     * Form fields follow the map's iteration order; a null key or value fails before the request
     * is sent.
     */
    @POST("login/login")
    @FormUrlEncoded
    ApiRequest<LoginModel> login(@FieldMap Map<String, String> map);

    @POST("login/logout")
    @FormUrlEncoded
    ApiRequest<LogoutModel> logout(@FieldMap Map<String, String> map);

    @POST("login/sendCaptcha")
    @FormUrlEncoded
    ApiRequest<SendCaptchaModel> sendCaptcha(@FieldMap Map<String, String> map);

    @POST("login/checkCaptcha")
    @FormUrlEncoded
    ApiRequest<CheckSignUpCaptchaModel> checkCaptcha(@FieldMap Map<String, String> map);

    /**
     * Takes only strings; any field a caller leaves out of the map is simply not sent.
     */
    @POST("user/updateUserInfo")
    @FormUrlEncoded
    ApiRequest<UpdateUserInfoModel> updateUserInfo(@FieldMap Map<String, String> map);

    /**
     * Takes a String map, whereas topCustomExpression and removeCustomExpression below take Object
     * maps.
     */
    @POST("emotion/addCustomExpression")
    @FormUrlEncoded
    ApiRequest<AddEmotionModel> addCustomExpression(@FieldMap Map<String, String> map);

    /**
     * Shares ZZPageListModel<EmotionInfo> with searchEmotion, so one handler for paged emotion
     * lists can take either result.
     */
    @POST("emotion/getXdpEmotionList")
    @FormUrlEncoded
    ApiRequest<ZZPageListModel<EmotionInfo>> getXdpEmotionList(@FieldMap Map<String, String> map);

    @POST("emotion/searchEmotion")
    @FormUrlEncoded
    ApiRequest<ZZPageListModel<EmotionInfo>> searchEmotion(@FieldMap Map<String, String> map);

    @POST("emotion/addLocalCustomExpressionById")
    @FormUrlEncoded
    ApiRequest<AddLocalCustomExpressionByIdModel> addLocalCustomExpressionById(@FieldMap Map<String, String> map);

    @POST("emotion/getCustomExpressionList")
    @FormUrlEncoded
    ApiRequest<GetCustomExpressionListModel> getCustomExpressionList(@FieldMap Map<String, Object> map);

    @POST("emotion/getCustomExpressionChange")
    @FormUrlEncoded
    ApiRequest<GetCustomExpressionChangeModel> getCustomExpressionChange(@FieldMap Map<String, Object> map);

    /**
     * The path is relative, so it resolves against the base URL; a path starting with a slash
     * would resolve from the host root instead.
     */
    @POST("emotion/topCustomExpression")
    @FormUrlEncoded
    ApiRequest<TopCustomExpressionModel> topCustomExpression(@FieldMap Map<String, Object> map);

    @POST("emotion/removeCustomExpression")
    @FormUrlEncoded
    ApiRequest<RemoveCustomExpressionModel> removeCustomExpression(@FieldMap Map<String, Object> map);

    /**
     * 是否上传通讯录
     */
    @POST("user/checkIsUploadAddressBook")
    @FormUrlEncoded
    ApiRequest<CheckIsUploadAddressBookModel> checkIsUploadAddressBook(@FieldMap Map<String, String> map);

    /**
     * 上传通讯录
     */
    @POST("user/uploadAddressBook")
    @FormUrlEncoded
    ApiRequest<UploadAddressBookModel> uploadAddressBook(@FieldMap Map<String, String> map);

    /**
     * 上传增量通讯录
     */
    @POST("user/uploadIncrementAddressBook")
    @FormUrlEncoded
    ApiRequest<UploadAddressBookModel> uploadIncrementAddressBook(@FieldMap Map<String, String> map);

    /**
     * 上传语音聊天
     */
    @POST("chat/uploadChatVoice")
    @FormUrlEncoded
    ApiRequest<UploadChatVoiceModel> uploadChatVoice(@FieldMap Map<String, Object> map);

    /**
     * 上传多张聊天图片
     */
    @POST("chat/uploadMultiBaseImage")
    @FormUrlEncoded
    ApiRequest<UploadMultiBaseImageModel> uploadMultiBaseImage(@FieldMap Map<String, String> map);

    /**
     * Crash and event reports take Object maps, so numeric or boolean fields can go in directly
     * and are sent as their string form.
     */
    @POST("data/addCrash")
    @FormUrlEncoded
    ApiRequest<AddCrashModel> addCrash(@FieldMap Map<String, Object> map);

    @POST("data/addEvent")
    @FormUrlEncoded
    ApiRequest<AddEventResponseModel> addEvent(@FieldMap Map<String, Object> map);

    /**
     * String-only map, unlike the data calls above.
     */
    @POST("login/zzInit")
    @FormUrlEncoded
    ApiRequest<ZZInitModel> zzInit(@FieldMap Map<String, String> map);

    /**
     * Sends a String map like zzInit above; both sit under the login/ prefix.
     */
    @POST("login/updateDevice")
    @FormUrlEncoded
    ApiRequest<UpdateDeviceModel> updateDevice(@FieldMap Map<String, String> map);

    @POST("user/report")
    @FormUrlEncoded
    ApiRequest<ReportModel> report(@FieldMap Map<String, String> map);

    /**
     * inviteNewFriend and inviteGroup take Object maps and return distinct models,
     * InviteNewFriendModel and InviteGroupModel.
     */
    @POST("user/inviteNewFriend")
    @FormUrlEncoded
    ApiRequest<InviteNewFriendModel> inviteNewFriend(@FieldMap Map<String, Object> map);

    @POST("user/inviteGroup")
    @FormUrlEncoded
    ApiRequest<InviteGroupModel> inviteGroup(@FieldMap Map<String, Object> map);



}
