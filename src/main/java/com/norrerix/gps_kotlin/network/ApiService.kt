/*
 * Declares the HTTP endpoints the app uses to reach its fleet-tracking server, covering login,
 * fleet and car data, positions and history, push binding, device commands, offline instructions,
 * statistics, billing, images and update checks. Retrofit turns each annotated method into a
 * request: relative paths resolve against whichever base URL the client is built with, and an
 * absolute URL in the annotation replaces that base for that call. Form-encoded POSTs send each
 * @Field as one key-value pair, and Retrofit leaves out a @Field or @Query whose value is null.
 * Replies arrive as RxJava Observables, most wrapped in GResponse, and with an RxJava call adapter
 * each request runs when the Observable is subscribed.
 */
package com.norrerix.gps_kotlin.network

import com.norrerix.gps_kotlin.mvp.model.bean.ADBean
import com.norrerix.gps_kotlin.mvp.model.bean.AlarmInfo
import com.norrerix.gps_kotlin.mvp.model.bean.BizExpireItem
import com.norrerix.gps_kotlin.mvp.model.bean.Car
import com.norrerix.gps_kotlin.mvp.model.bean.CarAllInfo
import com.norrerix.gps_kotlin.mvp.model.bean.CarImage
import com.norrerix.gps_kotlin.mvp.model.bean.Fare
import com.norrerix.gps_kotlin.mvp.model.bean.FundAccount
import com.norrerix.gps_kotlin.mvp.model.bean.GResponse
import com.norrerix.gps_kotlin.mvp.model.bean.Goods
import com.norrerix.gps_kotlin.mvp.model.bean.ImageResponse
import com.norrerix.gps_kotlin.mvp.model.bean.Indent
import com.norrerix.gps_kotlin.mvp.model.bean.MileageStatistics
import com.norrerix.gps_kotlin.mvp.model.bean.Offline
import com.norrerix.gps_kotlin.mvp.model.bean.OfflineInstruction
import com.norrerix.gps_kotlin.mvp.model.bean.Online
import com.norrerix.gps_kotlin.mvp.model.bean.Order
import com.norrerix.gps_kotlin.mvp.model.bean.PageResponse
import com.norrerix.gps_kotlin.mvp.model.bean.Position
import com.norrerix.gps_kotlin.mvp.model.bean.RemoteMsg
import com.norrerix.gps_kotlin.mvp.model.bean.ServerList
import com.norrerix.gps_kotlin.mvp.model.bean.TbitActivity
import com.norrerix.gps_kotlin.mvp.model.bean.TbitMsg
import com.norrerix.gps_kotlin.mvp.model.bean.Team
import com.norrerix.gps_kotlin.mvp.model.bean.TeamAndCar
import com.norrerix.gps_kotlin.mvp.model.bean.UserPermission
import com.norrerix.gps_kotlin.mvp.model.bean.XiaomaPolicy
import com.norrerix.gps_kotlin.update.Update
import com.norrerix.gps_kotlin.update.UpdateDesc
import com.norrerix.gps_kotlin.update.converter.ResponseConverter
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface ApiService {

    /**
     * Candidate base addresses; the Retrofit client chooses one, and every relative path below is
     * appended to it.
     */
    companion object {
        /**
         * Holds the same value as CHINA_URL.
         */
        const val BASE_URL = "http://www.fleetcloud.example/"


        /**
         * 国内地址
         */
        const val CHINA_URL = "http://www.fleetcloud.example/"
        /**
         * Points at a host in a private network range, so it can only be reached from inside that
         * local network.
         */
        const val TEST_URL="http://192.168.1.216:9996/"

        /**
         * 海外的Url
         */
        const val OVERSEAS_URL = "http://www.fleetcloud-overseas.example/"
    }

    /**
     * 登录
     */
    @POST("accountAction!loginNoType.do")
    @FormUrlEncoded
    fun loginWithNoType(@Field("name") name: String, @Field("password") password: String,
                        @Field("lang") language: String, @Field("experience") experience: Int?): Observable<GResponse<Int>>

    /**
     * Unlike loginWithNoType, this sends a type field and expects a String payload rather than an
     * Int.
     */
    @POST("accountAction!login.do")
    @FormUrlEncoded
    fun login(@Field("name") name: String, @Field("password") password: String,
              @Field("lang") language: String, @Field("type") type: Int): Observable<GResponse<String>>
//type 0=盗车报警、边界报警和音频检测 1=断电报警和异动报警

    @GET("accountAction!exit.do")
    fun logout(): Observable<String>

    /**
     * Shares its path with getTeamsData; this version expects a GResponse wrapper around a
     * combined team-and-car object.
     */
    @GET("accountAction!getData.do")
    fun getTeamCarData(): Observable<GResponse<TeamAndCar>>

    /**
     * Calls the same path as getTeamCarData but parses the body directly as a team list, with no
     * GResponse wrapper.
     */
    @GET("accountAction!getData.do")
    fun getTeamsData(): Observable<List<Team>>

    /**
     * Sends the car id as a single string field, unlike getCarInfo's Int, and expects a list of
     * positions back.
     */
    @POST("carAction!getPositionByID.do")
    @FormUrlEncoded
    fun getCarsLastPosition(@Field("mapType") mapType: Int, @Field("carId") ids: String): Observable<GResponse<List<Position>>>


    /**
     * Calls the same path as getCarAllInfoById but parses the body directly as a Car, with no
     * GResponse wrapper.
     */
    @POST("carAction!getCarByID.do")
    @FormUrlEncoded
    fun getCarInfo(@Field("carId") id: Int): Observable<Car>

    /**
     * 获取车辆所有信息
     */
    @POST("carAction!getCarByID.do")
    @FormUrlEncoded
    fun getCarAllInfoById(@Field("carId") id: Int): Observable<GResponse<CarAllInfo>>


    /**
     * 获取历史数据
     * @param mapType    1 百度地图 2 google
     * @param id         车辆id
     * @param startTime  开始时间
     * @param endTime    结束时间
     */
    @POST("historyAction!findHistory.do")
    @FormUrlEncoded
    fun getHistoryPath(@Field("mapType") mapType: Int, @Field("carId") id: Int, @Field("startTime") startTime: String, @Field("endTime") endTime: String): Observable<GResponse<List<Position>>>

    /**
     * 获取报警历史数据
     * @return 按报警时间获得
     */
    @GET("carAction!getHistoryAlarmList.do")
    fun getHistoryAlarmList(): Observable<GResponse<List<Position>>>


    /**
     * Returns a MutableList so callers can re-sort or filter the online entries in place.
     */
    @GET("carAction!getOnLineByUser.do")
    fun getCarsOnline(): Observable<GResponse<MutableList<Online>>>

    /**
     * 经纬度转地址
     */
    @POST("carAction!getLocation.do")
    @FormUrlEncoded
    fun latlng2Address(@Field("lat") lat: Double, @Field("lng") lng: Double): Observable<GResponse<String>>

    /**
     * 获取单车用户权限:对应用户权限表中的功能（功能】
     */
    @POST("userPermissionAction!getSwitchCar.do")
    @FormUrlEncoded
    fun getUserPermission(@Field("carId") carId: Int): Observable<GResponse<MutableList<UserPermission>>>

    /**
     * 设置设置用户权限 对应用户权限表中的功能
     *
     * @param permissionType : 0 ：指令反馈；1：报警通知；2：ACC通知；3：开关通知；4：启动通知；5：熄火通知；6：设防通知；7：撤防通知；8：进站通知
     * @param open           : 状态值
     */
    @POST("userPermissionAction!setSwitchCar.do")
    @FormUrlEncoded
    fun setUserPermission(@Field("carId") carId: Int, @Field("permissionType") permissionType: Int, @Field("isOpen") open: Boolean): Observable<GResponse<Void>>

    /**
     * Fetches the policy record stored for one car.
     */
    @POST("foalCarPolicyAction!findByCarId.do")
    @FormUrlEncoded
    fun getPolicyByCarId(@Field("carId") carId: Int): Observable<GResponse<XiaomaPolicy>>

    /**
     * Every argument is its own form field, and the nullable ones are left out of the body when
     * null. carFee is a non-null Double, so it is always sent.
     */
    @POST("foalCarPolicyAction!addOrUpdate.do")
    @FormUrlEncoded
    fun updatePolicyInfo(@Field("carId") carId: Int,
                         @Field("carBrand") carBrand: String?,
                         @Field("carModel") carModel: String?,
                         @Field("dynamoNO") dynamoNO: String?,
                         @Field("name") name: String?,
                         @Field("idCard") idCard: String?,
                         @Field("phone") phone: String?,
                         @Field("simNO") simNO: String?,
                         @Field("carNO") carNO: String?,
                         @Field("frameNO") frameNO: String?,
                         @Field("masterAddress") masterAddress: String?,
                         @Field("carColor") carColor: String?,
                         @Field("buyTime") buyTime: String?,
                         @Field("insuranceValidTime") insuranceValidTime: String?,
                         @Field("insuranceExpireTime") insuranceExpireTime: String?,
                         @Field("carFee") carFee: Double,
                         @Field("policyFee") policyFee: Double?,
                         @Field("policyNO") policyNO: String?,
                         @Field("remark") remark: String?): Observable<GResponse<Void>>

    /**
     * The Kotlin defaults apply only to Kotlin callers. Unless they pass other values,
     * platformCode goes out as 0 and clientType as 1.
     */
    @POST("appPushAction!bound.do")
    @FormUrlEncoded
    fun bindPush(@Field("carIds") ids: String, @Field("clientId") clientId: String,
                 @Field("language") language: String,
                 @Field("platformCode") platformCode: Int = 0,
                 @Field("clientType") type: Int = 1): Observable<GResponse<Void>>

    /**
     * Removes the push binding on the server for this client id; no car ids are sent.
     */
    @POST("appPushAction!del.do")
    @FormUrlEncoded
    fun unChainPushService(@Field("clientId") clientId: String): Observable<GResponse<Void>>


    /**
     * 克隆app指令
     *
     * @param commandType     单车是0；车队是1
     * @param carId           对应车辆ID
     * @param key             对应指令格式
     * @param value           用户输入的参数
     */
    @POST("carAction!sendCommand.do")
    @FormUrlEncoded
    fun sendCommand(@Field("commandType") commandType: Int, @Field("carId") carId: Int, @Field("commandName") key: String, @Field("commandValue") value: String?): Observable<GResponse<RemoteMsg>>


    /**
     * 根据车辆信息，获取可更换的公告信息
     */
    @GET("carAction!getCarMessage.do")
    fun obtainRemoteMsg(): Observable<GResponse<RemoteMsg>>

    /**
     * 根据车辆ID查询话费
     */
    @POST("simSmsAction!sendSms.do")
    @FormUrlEncoded
    fun queryFareByCarId(@Field("carId") carId: Int): Observable<String>

    @FormUrlEncoded
    @POST("")
    fun getFareFeedBack(@Field("machineNO") machineNO: String, @Field("startTime") startTime: String, @Field("endTime") endTime: String): Observable<MutableList<Fare>>


    /**
     * @param remark   非必传
     */
    @POST("bellApplyAction!apply.do")
    @FormUrlEncoded
    fun applyAlarm(@Field("carId") carId: Int, @Field("contacts") contacts: String, @Field("phone") phone: String, @Field("reason") reason: String, @Field("remark") remark: String?): Observable<GResponse<Void>>


    /**
     * Query parameters are appended to the URL. The new order comes back as a String payload.
     */
    @GET("customersAction!appAddIndent.do")
    fun addIndent(@Query("goodsId") goodsId: Int,
                  @Query("carId") carId: Int): Observable<GResponse<String>>

    /**
     * Authorizes the business number for the car; success carries no payload, hence Unit.
     */
    @GET("customersAction!appAuthorizeBiz.do")
    fun authorizeBiz(@Query("bizNo") bizNo: String,
                     @Query("carId") carId: Int): Observable<GResponse<Unit>>

    /**
     * Lists the goods available for a business number on one car.
     */
    @GET("customersAction!appGetGoodsByBizNo.do")
    fun getGoodsByBizNo(@Query("bizNo") bizNo: String,
                        @Query("carId") carId: Int): Observable<GResponse<List<Goods>>>

    /**
     * Takes no parameters, so the server decides from the current session which items to return.
     */
    @GET("customersAction!getBizExpireItems.do")
    fun getBizExpireItems(): Observable<GResponse<List<BizExpireItem>>>

    /**
     * Returns the account balance record for the current session.
     */
    @GET("userAccountAction!get.do")
    fun getAccountInfo(): Observable<GResponse<FundAccount>>

    /**
     * Returns a raw Order, not a GResponse, so errors are not seen through a wrapper status here.
     */
    @POST("rechargeAppAction!create.do")
    @FormUrlEncoded
    fun createOrder(@Field("money") money: Double, @Field("remark") remark: String): Observable<Order>

    /**
     * Reuses FundAccount as the element type for the log entries and returns them without a
     * wrapper.
     */
    @GET("userAccountLogAction!get.do")
    fun getFundRecord(): Observable<MutableList<FundAccount>>

    /**
     * Returns the notice list raw, with no GResponse wrapper.
     */
    @GET("noticeAction!getAll.do")
    fun getRemoteTbitMsg(): Observable<MutableList<TbitMsg>>

    /**
     * Paged query: currentPage and pageSize select the slice, and a null vague drops the filter
     * parameter from the URL entirely.
     */
    @GET("customersAction!appgetIndent.do")
    fun getIndent(@Query("currentPage") currentPage: Int,
                  @Query("pageSize") pageSize: Int,
                  @Query("vague") vague: String?): Observable<GResponse<PageResponse<Indent>>>

    /**
     * Activities arrive wrapped in GResponse, unlike getRemoteTbitMsg, which returns its list raw.
     */
    @GET("systemNoticeAction!getAll.do")
    fun getTbitActivities(): Observable<GResponse<MutableList<TbitActivity>>>

    /**
     * Reports one read of a system notice; the Boolean payload carries the server's result.
     */
    @POST("systemNoticeAction!updateReadCount.do")
    @FormUrlEncoded
    fun updateReadCount(@Field("systemNoticeId") systemNoticeId: Int): Observable<GResponse<Boolean>>

    @GET
    fun getTelFare(): Observable<String>

    /**
     * 获取车辆绑定的图片
     */
    @POST("carImageAction!getByCarId.do")
    @FormUrlEncoded
    fun getImageByCarId(@Field("carId") carId: Int): Observable<GResponse<CarImage>>

    /**
     * 保存车辆绑定的图片
     */
    @POST("carImageAction!addOrUpdate.do")
    @FormUrlEncoded
    fun setCarImageUrl(@Field("carId") carId: Int,
                       @Field("imageURL") url: String): Observable<GResponse<Void>>

    /**
     * Carries ResponseConverter with "xml", which a converter factory can read to pick how the
     * reply is parsed into Update. The absolute URL means this call ignores the chosen base URL.
     */
    @ResponseConverter("xml")
    @GET("http://www.fleetcloud.example/version/android/version.xml")
    fun checkUpdate(): Observable<Update>

    /**
     * Uses the same converter tag and the same fixed host as checkUpdate, and parses the reply
     * into UpdateDesc.
     */
    @ResponseConverter("xml")
    @GET("http://www.fleetcloud.example/version/android/GPSUser_update_explain_new.xml")
    fun getUpdateDescription(): Observable<UpdateDesc>

    /**
     * Returns ADBean directly, without a GResponse wrapper.
     */
    @GET("loadingPageAdAction!getAd.do")
    fun getAdVersion(): Observable<ADBean>

    /**
     * Sends the device string under the versionCode field; the Boolean payload carries the
     * server's answer for this car.
     */
    @FormUrlEncoded
    @POST("carAction!checkVersionCode.do")
    fun checkDevice(@Field("carId") carId: Int, @Field("versionCode") device: String): Observable<GResponse<Boolean>>

    /**
     * submitWay defaults to 2 for Kotlin callers; phone and describe are always required.
     */
    @FormUrlEncoded
    @POST("feedbackAction!addFeedback.do")
    fun feedBack(@Field("phone") phone: String,
                 @Field("describe") describe: String,
                 @Field("submitWay") submitWay: Int = 2): Observable<GResponse<Boolean>>

    @Multipart
    @POST("applyServlet")
    fun applyServlet(@Part("carId") carId: RequestBody,
                     @Part upload: List<MultipartBody.Part>): Observable<GResponse<Void>>


    /**
     * The absolute URL makes this call use a fixed host whichever base URL the client was built
     * with.
     */
    @POST("http://www.fleetcloud.example/hostAction!getServerList.do")
    @FormUrlEncoded
    fun getServerList(@Field("lang") language: String): Observable<ServerList>


    /**
     * Uses the field name carID, capitalized unlike the carId used elsewhere, and the server
     * matches it by that exact name.
     */
    @FormUrlEncoded
    @POST("offlineOrderAction!query.do")
    fun queryOfflineIns(@Field("carID") carId: Int): Observable<GResponse<List<OfflineInstruction>>>


    /**
     * paramType, paramTimes, paramName and paramValue describe the instruction to queue for the
     * car. The String payload holds the server's reply.
     */
    @FormUrlEncoded
    @POST("offlineOrderAction!add.do")
    fun addOfflineIns(@Field("carID") carId: Int,
                      @Field("paramType") paramType: Int,
                      @Field("paramTimes") times: Int,
                      @Field("paramName") key: String,
                      @Field("paramValue") value: String): Observable<GResponse<String>>



    /**
     * 获取离线统计
     *
     * @param id        车辆id
     * @param startDate 开始时间
     * @param endDate   结束时间
     */
    @POST("historyAction!offLineStat.do")
    @FormUrlEncoded
    fun getOfflineStatistics(@Field("carId") id: Int, @Field("startDate") startDate: String, @Field("endDate") endDate: String): Observable<GResponse<MutableList<Long>>>

    /**
     * 获取离线明细
     *
     * @param id        车辆id
     * @param startDate 开始时间
     * @param endDate   结束时间
     */
    @POST("historyAction!offLineStat.do")
    @FormUrlEncoded
    fun getOfflineStatisticsByTime(@Field("carId") id: Int, @Field("startDate") startDate: String, @Field("endDate") endDate: String): Observable<GResponse<MutableList<Offline>>>


    /**
     * 获取历史报警统计数据
     *
     * @param id        车辆id
     * @param startDate 开始时间
     * @param endDate   结束时间
     */
    @POST("historyAction!alarmStat.do")
    @FormUrlEncoded
    fun getAlarmStatistics(@Field("carId") id: Int, @Field("startDate") startDate: String, @Field("endDate") endDate: String): Observable<GResponse<MutableList<MileageStatistics>>>

    /**
     * 获取历史报警统计明细
     *
     * @param id        车辆id
     * @param startDate 开始时间
     * @param endDate   结束时间
     */
    @POST("historyAction!alarmStat.do")
    @FormUrlEncoded
    fun getAlarmStatisticsByTime(@Field("carId") id: Int, @Field("startDate") startDate: String, @Field("endDate") endDate: String): Observable<GResponse<MutableList<AlarmInfo>>>


    /**
     * 获取里程统计
     *
     * @param id        车辆id
     * @param startDate 开始时间
     * @param endDate   结束时间
     */
    @POST("historyAction!mileageStat.do")
    @FormUrlEncoded
    fun getMileageStatistics(@Field("carId") id: Int, @Field("startDate") startDate: String, @Field("endDate") endDate: String): Observable<GResponse<MutableList<MileageStatistics>>>

    /**
     * Deletes by record id, so the caller needs the id from queryOfflineIns.
     */
    @FormUrlEncoded
    @POST("offlineOrderAction!del.do")
    fun delOfflineIns(@Field("recordID") recordID: Int): Observable<GResponse<String>>

    /**
     * Takes the same fields as addOfflineIns plus recordID, which picks the existing entry to
     * replace.
     */
    @FormUrlEncoded
    @POST("offlineOrderAction!edit.do")
    fun modifyOfflineIns(@Field("recordID") recordID: Int, @Field("carID") carId: Int,
                         @Field("paramType") paramType: Int, @Field("paramTimes") times: Int, @Field("paramName") key: String, @Field("paramValue") value: String): Observable<GResponse<String>>

    @POST("carAction!modify.do")
    @FormUrlEncoded
    fun modifyCarAllInfo(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<GResponse<String>>

    /**
     * Returns a raw Boolean, so the body must be a bare true or false.
     */
    @POST("appPushAction!getAutoPush.do")
    @FormUrlEncoded
    fun getAutoPush(@Field("clientId") clientId: String): Observable<Boolean>

    /**
     * The flag travels as a String, so callers must pass the exact text the server expects.
     */
    @POST("appPushAction!setAutoPush.do")
    @FormUrlEncoded
    fun setAutoPush(@Field("clientId") clientId: String,
                    @Field("autoPush") auto: String): Observable<Boolean>

    /**
     * Fetches the Bluetooth key string for one car inside a GResponse.
     */
    @POST("carAction!getCarBLEKey.do")
    @FormUrlEncoded
    fun getBleSecret(@Field("carId") carId: Int): Observable<GResponse<String>>

    /**
     * Sends a single multipart image to an absolute host, bypassing the base URL, and parses the
     * reply as ImageResponse.
     */
    @Multipart
    @POST("http://images.fleetcloud.example/image/uploadImage.do")
    fun addImage(@Part imagePart: MultipartBody.Part): Observable<ImageResponse>

    /**
     * Returns the picture strings bound to a car as a plain list inside GResponse.
     */
    @POST("wcbAction!findPictureBoundByCarId.do")
    @FormUrlEncoded
    fun getBindImagesByCarId(@Field("carId") carId: Int): Observable<GResponse<List<String>>>
}
