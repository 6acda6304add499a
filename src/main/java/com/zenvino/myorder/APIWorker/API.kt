/*
 * Declares the Retrofit HTTP interface the app calls. Each method is one server action sent by
 * POST with a JSON content type. Each method returns a Call, which sends nothing until it is
 * executed or enqueued, and each Call object can run only once. Objects passed as @Body are
 * written to JSON by the converter set on the Retrofit instance, using the @SerializedName keys,
 * and replies are read back into the typed response classes the same way. The nested classes are
 * those request bodies plus the ledger and item-rename reply shapes.
 */
package com.zenvino.myorder.APIWorker

import com.zenvino.myorder.AdvertisementResponseClass
import com.zenvino.myorder.AllItemListResponse
import com.zenvino.myorder.CategoryListResponseClass
import com.zenvino.myorder.CityListResponseClass
import com.zenvino.myorder.CompanyListResponseClass
import com.zenvino.myorder.DashboardResponse
import com.zenvino.myorder.GetSocialMediaResponse
import com.zenvino.myorder.GroupListResponseClass
import com.zenvino.myorder.HotItemListResponse
import com.zenvino.myorder.ItemListResponse
import com.zenvino.myorder.LoginResponseClass
import com.zenvino.myorder.OrderListResponseClass
import com.zenvino.myorder.PartyListResponseClass
import com.zenvino.myorder.ResponseMsg
import com.zenvino.myorder.SellBillListResponseClass
import com.zenvino.myorder.TransactionDetailResponseClass
import com.zenvino.myorder.UpdateSocialMediaParameter
import com.zenvino.myorder.UpdateSocialMediaResponse
import com.zenvino.myorder.hotitemparameter
import com.zenvino.myorder.placeorderParameter
import com.zenvino.myorder.placeorderresponse
import com.zenvino.myorder.registerResponse
import com.google.gson.annotations.SerializedName

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * Retrofit builds the implementation at runtime from these annotations. Each path is relative and
 * is resolved against the base URL given to the builder, so the string exactly as spelled,
 * including case, is what reaches the server. On a non-2xx status Retrofit leaves body() null and
 * puts the reply in errorBody().
 */
interface API {
    @Headers("Content-Type:application/json")
    @POST("GetCompanyList")
    fun getcompanylist() : Call<CompanyListResponseClass>
    @Headers("Content-Type:application/json")
    @POST("GetCategoryList")
    fun getcategorylist() : Call<CategoryListResponseClass>
    @Headers("Content-Type:application/json")
    @POST("GetGroupList")
    fun getgrouplist() : Call<GroupListResponseClass>
    /**
     * The three fields go out under the keys id, type and partyno, so the server sees partyno, not
     * the Kotlin property name partyid.
     */
    @Headers("Content-Type:application/json")
    @POST("GetItemList")
    fun getitemlist(@Body obj: CategroyItemParameter): Call<ItemListResponse>
    @Headers("Content-Type:application/json")
    @POST("GetAdvertiseList")
    fun getadvertisementlist() : Call<AdvertisementResponseClass>
    /**
     * The path string is sent exactly as written, so editing its spelling changes which endpoint
     * is called.
     */
    @Headers("Content-Type:application/json")
    @POST("RegsiterNewCustmer")
    fun register(@Body obj: registerparameters): Call<registerResponse>
    /**
     * Credentials travel in the JSON body as userid and password. The interface declares no other
     * headers for this call.
     */
    @Headers("Content-Type:application/json")
    @POST("DoWebLogin")
    fun login(@Body obj: parameters) : Call<LoginResponseClass>
    @Headers("Content-Type:application/json")
    @POST("GetAllItemList")
    fun getallitemlist() : Call<AllItemListResponse>
    @Headers("Content-Type:application/json")
    @POST("GetHotItemList")
    fun GetHotItemList(@Body obj : hotitemparameter) : Call<HotItemListResponse>
    @Headers("Content-Type:application/json")
    @POST("PlaceOrder")
    fun PlaceOrder(@Body obj : placeorderParameter) : Call<placeorderresponse>
    @Headers("Content-Type:application/json")
    @POST("GetOrderList")
    fun GetOrderList(@Body obj : OrderParameter) : Call<OrderListResponseClass>
    @Headers("Content-Type:application/json")
    @POST("Setdashboard")
    fun Setdashboard(@Body obj : DashboardParameter) : Call<DashboardResponse>

    @Headers("Content-Type:application/json")
    @POST("GetCityList")
    fun GetCityList() : Call<CityListResponseClass>

    @Headers("Content-Type:application/json")
    @POST("GetPartyFromCity")
    fun GetPartyFromCity(@Body obj : PartyParameter) : Call<PartyListResponseClass>

    @Headers("Content-Type:application/json")
    @POST("GetSellBillList")
    fun GetSellBillList(@Body obj : SellBillListParameter) : Call<SellBillListResponseClass>

    @Headers("Content-Type:application/json")
    @POST("GetPartyKhatavahi")
    fun GetPartyKhatavahi(@Body obj : GetPartyKhatavahiParameter) : Call<GetPartyKhatavahiResponse>

    @Headers("Content-Type:application/json")
    @POST("UpdateItemName")
    fun UpdateItemName(@Body obj : UpdateItemNameParameter) : Call<UpdateItemNameResponse>

    @Headers("Content-Type:application/json")
    @POST("GetTransactionDetail")
    fun GetTransactionDetail(@Body obj : GetTransactionDetailParameter) : Call<TransactionDetailResponseClass>

    @Headers("Content-Type:application/json")
    @POST("UpdateSocialMedia")
    fun UpdateSocialMedia(@Body obj : UpdateSocialMediaParameter) : Call<UpdateSocialMediaResponse>

    @Headers("Content-Type:application/json")
    @POST("GetSocialMedia")
    fun GetSocialMedia() : Call<GetSocialMediaResponse>




    /**
     * A plain class rather than a data class, so it has no generated equals, hashCode or toString.
     */
    class parameters(
        @SerializedName("userid")
        var userid :String,
        @SerializedName("password")
        var password :String )

    /**
     * Single-field body for Setdashboard, where dashboardid is written as a JSON number.
     */
    class DashboardParameter(
        @SerializedName("dashboardid")
        var dashboardid :Int)

    /**
     * Registration body made of four string fields, each sent under its own lowercase key.
     */
    class registerparameters(
        @SerializedName("cname")
        var cname :String,
        @SerializedName("personname")
        var personname :String,
        @SerializedName("city")
        var city :String,
        @SerializedName("mob")
        var mob :String )

    data class CategroyItemParameter(
        @SerializedName("id")
        var id :Int,
        @SerializedName("type")
        var type :String,
        @SerializedName("partyno")
        var partyid :Int )

    /**
     * The key here is UserId with capitals, unlike the lowercase userid that parameters sends for
     * login.
     */
    data class OrderParameter(
        @SerializedName("UserId")
        var UserId :String )

    data class PartyParameter(
        @SerializedName("cityname")
        var cityname :String )

    /**
     * Partyno is sent as a string under a capitalised key, whereas CategroyItemParameter sends a
     * lowercase partyno as a number.
     */
    data class SellBillListParameter(
        @SerializedName("Partyno")
        var Partyno :String,
        @SerializedName("type")
        var type : String)

    /**
     * The body has five keys, where no is a number and the rest are strings. Ttype is a separate
     * key from type, and the date string is sent in whatever format the caller builds.
     */
    data class GetTransactionDetailParameter(
        @SerializedName("no")
        var no: Int,
        @SerializedName("date")
        var date :String,
        @SerializedName("type")
        var type : String,
        @SerializedName("bytype")
        var bytype : String,
        @SerializedName("Ttype")
        var Ttype: String)

    /**
     * Rename body whose reply, UpdateItemNameResponse, carries only a ResponseMsg.
     */
    data class UpdateItemNameParameter(
        @SerializedName("id")
        var id: Int,
        @SerializedName("type")
        var type :String,
        @SerializedName("changename")
        var changename : String)

    /**
     * The date range and the year are sent as separate fields. Because this interface declares no
     * auth headers, token and dbName travel inside the JSON body.
     */
    data class GetPartyKhatavahiParameter(
        @SerializedName("partyid")
        var partyid : String,
        @SerializedName("fromdate")
        var fromdate : String,
        @SerializedName("todate")
        var todate : String,
        @SerializedName("year")
        var year : Int,
        @SerializedName("token")
        var token : String,
        @SerializedName("dbName")
        var dbName : String)

    /**
     * The reply JSON has one top-level key, GetPartyKhatavahiResult, that wraps the payload, so
     * callers read body()?.GetPartyKhatavahiResult before reaching the list.
     */
    data class GetPartyKhatavahiResponse(
        @SerializedName("GetPartyKhatavahiResult")
        var GetPartyKhatavahiResult: GetPartyKhatavahiResult)

    /**
     * Holds a ResponseMsg status, the row list and several company-level strings, each mapped from
     * an upper-case key.
     */
    data class GetPartyKhatavahiResult(
        @SerializedName("Response")
        var Response : ResponseMsg,
        @SerializedName("lstKhatavahi")
        var lstKhatavahi : ArrayList<lstKhatavahi>,
        @SerializedName("COMPANY_ADDRESS")
        var COMPANY_ADDRESS : String,
        @SerializedName("COMPANY_CONTACTNO")
        var COMPANY_CONTACTNO : String,
        @SerializedName("COMPANY_GSTIN")
        var COMPANY_GSTIN : String,
        @SerializedName("COMPANY_NAME")
        var COMPANY_NAME : String,
        @SerializedName("PRODUCT_DESC")
        var PRODUCT_DESC : String,
        @SerializedName("STATE_CODE")
        var STATE_CODE : String,
        @SerializedName("STATE_NAME")
        var STATE_NAME : String )

    /**
     * Each row carries paired fields suffixed 1 and 2, plus separate CrAmt and DrAmt doubles. Id,
     * SrNo1 and SrNo2 arrive as integers, and every other field is a string.
     */
    data class lstKhatavahi(
        @SerializedName("BankName")
        var BankName : String,
        @SerializedName("BillNo1")
        var BillNo1 : String,
        @SerializedName("BillNo2")
        var BillNo2 : String,
        @SerializedName("ByPerson")
        var ByPerson : String,
        @SerializedName("ByType1")
        var ByType1 : String,
        @SerializedName("ByType2")
        var ByType2 : String,
        @SerializedName("ChequeNo")
        var ChequeNo : String,
        @SerializedName("CrAmt")
        var CrAmt : Double,
        @SerializedName("Date1")
        var Date1 : String,
        @SerializedName("Date2")
        var Date2 : String,
        @SerializedName("Detail1")
        var Detail1 : String,
        @SerializedName("Detail2")
        var Detail2 : String,
        @SerializedName("DrAmt")
        var DrAmt : Double,
        @SerializedName("Id")
        var Id : Int,
        @SerializedName("Remarks1")
        var Remarks1 : String,
        @SerializedName("Remarks2")
        var Remarks2 : String,
        @SerializedName("SrNo1")
        var SrNo1 : Int,
        @SerializedName("SrNo2")
        var SrNo2 : Int,
        @SerializedName("Status")
        var Status : String )

    /**
     * Uses the same wrapper pattern as GetPartyKhatavahiResponse, with a single top-level key
     * holding the status message.
     */
    data class UpdateItemNameResponse(
        @SerializedName("UpdateItemNameResult")
        var UpdateItemNameResult : ResponseMsg )

}
