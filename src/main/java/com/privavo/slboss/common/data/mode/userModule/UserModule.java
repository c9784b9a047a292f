/*
 * Acts as a singleton through which the app calls its backend. Each public method builds a string
 * map of request parameters, appends an endpoint path to NetworkConstants.HOUGE_URL, and hands the
 * caller's Handler, the URL and the map to a new NetRequest as a GET or a POST. Each request also
 * supplies a NetCallBack whose onSuccess turns the JSON response into the value returned to
 * NetRequest: usually something taken from the "resultCode" field (a JSONObject, a string, or a
 * bean or list parsed by GSONUtils), or the constant true. Most calls add the session token, read
 * from App at the moment the request is built. The login callback is the one place in this class
 * that writes state: it saves the returned user fields through UserPrivacyHougeModule, sets
 * Constants.MID and the App token, and returns null.
 */
package com.privavo.slboss.common.data.mode.userModule;

import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.privavo.slboss.common.base.App;
import com.privavo.slboss.common.base.Constants;
import com.privavo.slboss.common.data.mode.NetRequest;
import com.privavo.slboss.common.data.mode.NetworkConstants;
import com.privavo.slboss.common.data.mode.UserPrivacyHougeModule;
import com.privavo.slboss.common.data.mode.VolleyModule;
import com.privavo.slboss.common.utils.GSONUtils;
import com.privavo.slboss.module.main.bean.BucketStatisticsBean;
import com.privavo.slboss.module.main.bean.BucketStatisticsDetailsBean;
import com.privavo.slboss.module.main.bean.DistributorBean;
import com.privavo.slboss.module.main.bean.GoodsStatisticsBean;
import com.privavo.slboss.module.main.bean.MineMoneyBean;
import com.privavo.slboss.module.main.bean.MineMoneyDetailBean;
import com.privavo.slboss.module.main.bean.NoticeBean;
import com.privavo.slboss.module.main.bean.OrderFindBean;
import com.privavo.slboss.module.main.bean.OrderStatisticsBean;
import com.privavo.slboss.module.main.bean.OrderStatisticsDetailsBean;
import com.privavo.slboss.module.main.bean.PersonRechargeListBean;
import com.privavo.slboss.module.main.bean.PersonRechargeUserBean;
import com.privavo.slboss.module.main.bean.PersonStatisticsBean;
import com.privavo.slboss.module.main.bean.ProductsBean;
import com.privavo.slboss.module.main.bean.ShopListBean;
import com.privavo.slboss.module.main.bean.StoreroomBean;
import com.privavo.slboss.module.main.bean.UserInfoBean;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no state of its own besides the singleton reference. Every request method builds its
 * own parameter map and NetRequest, so the methods do not depend on one another's results. The
 * exception is the token, which login stores and most other calls read back from App.
 */
public class UserModule extends VolleyModule {

    /**
     * The single shared instance. It stays null until getInstance is first called and is never
     * reset in this class.
     */
    private static UserModule instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static UserModule getInstance() {
        if (instance == null) {
            instance = new UserModule();
        }
        return instance;
    }

    //登录接口
    public void loginSend(Handler handler, String name, String pwd) {
        HashMap<String, String> params = new HashMap<>();
        //第二步，填充具体访问条件
        params.put("userName", name);
        // The password goes into the plain parameter map like every other field. No token is sent,
        // because this is the call whose response supplies one.
        params.put("password", pwd);
        //第三步，得到网络访问地址
        String url = NetworkConstants.HOUGE_URL + "waterBoss/login.do";
        //以上所有都交给网络处理类 NetRequest
        new NetRequest(handler,  // 发起网络请求的需要的handler
                url,                   // 请求地址
                params,                   // 参数集合
                1,
                2).post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                // Rather than returning parsed data, the callback stores the logged-in user
                // locally and installs the new token, then returns null. The value NetRequest
                // receives from this call is therefore null, and the user's details live in what
                // loginResponseHouge saved.
                loginResponseHouge(response, handler);
                return null;
            }
        });
    }

    /**
     * Sends no parameters at all, not even the session token, and asks getImgToken.do for a token
     * of its own.
     */
    public void getToken(Handler handler) {
        HashMap<String, String> params = new HashMap<>();
        String url = NetworkConstants.HOUGE_URL + "waterBoss/getImgToken.do";
        new NetRequest(handler, url, params, 1, 2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                // Here resultCode holds JSON text rather than a nested object, so it is read as a
                // string and parsed a second time. getString throws JSONException if resultCode is
                // missing, and the JSONObject constructor throws if the text is not a JSON object.
                JSONObject resultCode = new JSONObject(response.getString("resultCode"));
                // Only the token string inside is returned. A missing token key throws
                // JSONException instead of giving an empty string.
                return resultCode.getString("token");
            }
        });
    }

    //登出接口
    public void logout(Handler handler) {
        // Sends the current session token, read from App when this method runs. The callback only
        // returns resultCode; nothing here clears the token held in App or the user data saved at
        // login.
        HashMap<String, String> params = new HashMap<>();
        //第二步，填充具体访问条件
        params.put("token", App.getInstance().getToken());
        //第三步，得到网络访问地址
        String url = NetworkConstants.HOUGE_URL + "waterBoss/exit.do";
        //以上所有都交给网络处理类 NetRequest
        new NetRequest(handler,  // 发起网络请求的需要的handler
                url,                   // 请求地址
                params,                   // 参数集合
                1,
                2).post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                // optJSONObject gives null when resultCode is absent or is not an object, so
                // callers get null rather than an exception in that case.
                return response.optJSONObject("resultCode");
            }
        });
    }

    //删除仓库
    public void deleteStoreroom(Handler handler, String id) {
        HashMap<String, String> params = new HashMap<>();
        //第二步，填充具体访问条件
        params.put("token", App.getInstance().getToken());
        // The storeroom to delete is named by houseId, the same key that addStoreroom and the
        // storeroom filters of the list calls send.
        params.put("houseId", id);
        //第三步，得到网络访问地址
        String url = NetworkConstants.HOUGE_URL + "warehouse/del.do";
        //以上所有都交给网络处理类 NetRequest
        new NetRequest(handler,  // 发起网络请求的需要的handler
                url,                   // 请求地址
                params,                   // 参数集合
                1,
                2).post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return response.optJSONObject("resultCode");
            }
        });
    }

    //删除通知
    public void deleteNotice(Handler handler, String id) {
        HashMap<String, String> params = new HashMap<>();
        //第二步，填充具体访问条件
        params.put("token", App.getInstance().getToken());
        // The notice is identified by noticeId, the same key that addNotice sends when it creates
        // or updates a notice.
        params.put("noticeId", id);
        //第三步，得到网络访问地址
        String url = NetworkConstants.HOUGE_URL + "notice/del.do";
        //以上所有都交给网络处理类 NetRequest
        new NetRequest(handler,  // 发起网络请求的需要的handler
                url,                   // 请求地址
                params,                   // 参数集合
                1,
                2).post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return response.optJSONObject("resultCode");
            }
        });
    }

    //支付
    public void payBegin(Handler handler, String money, String payType) {
        HashMap<String, String> params = new HashMap<>();
        //第二步，填充具体访问条件
        params.put("token", App.getInstance().getToken());
        params.put("money", money);
        // money and payType are forwarded exactly as the caller gives them; no formatting, range
        // check or validation happens in this method.
        params.put("payType", payType);
        //第三步，得到网络访问地址
        String url = NetworkConstants.HOUGE_URL + "pay/begin.do";
        //以上所有都交给网络处理类 NetRequest
        new NetRequest(handler,  // 发起网络请求的需要的handler
                url,                   // 请求地址
                params,                   // 参数集合
                1,
                2).post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                // Unlike the delete calls, this reads resultCode with getString. Any JSON value
                // stored there comes back in its string form, and a missing key throws
                // JSONException instead of returning null.
                return response.getString("resultCode");
            }
        });
    }

    //转账
    public void userAddMoney(Handler handler, String money, String uid) {
        HashMap<String, String> params = new HashMap<>();
        //第二步，填充具体访问条件
        params.put("token", App.getInstance().getToken());
        params.put("money", money);
        // Sends an amount for the user named by uid. Like payBegin, the result is resultCode read
        // as a string, so a missing key raises JSONException.
        params.put("uid", uid);
        //第三步，得到网络访问地址
        String url = NetworkConstants.HOUGE_URL + "user/addMoney.do";
        //以上所有都交给网络处理类 NetRequest
        new NetRequest(handler,  // 发起网络请求的需要的handler
                url,                   // 请求地址
                params,                   // 参数集合
                1,
                2).post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return response.getString("resultCode");
            }
        });
    }

    //添加仓库
    public void addStoreroom(Handler handler, String id, String name, String address, String lon, String lat, String type, String pic) {
        HashMap<String, String> params = new HashMap<>();
        //第二步，填充具体访问条件
        params.put("token", App.getInstance().getToken());
        // Seven caller values plus the token make up this request. id is sent as houseId, and lon
        // is sent under the key lng while lat keeps its own name. updateShop applies the same lng
        // rename.
        params.put("houseId", id);
        params.put("name", name);
        params.put("address", address);
        params.put("lng", lon);
        params.put("lat", lat);
        params.put("type", type);
        params.put("pic", pic);
        //第三步，得到网络访问地址
        String url = NetworkConstants.HOUGE_URL + "warehouse/add.do";
        //以上所有都交给网络处理类 NetRequest
        new NetRequest(handler,  // 发起网络请求的需要的handler
                url,                   // 请求地址
                params,                   // 参数集合
                1,
                2).post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return response.optJSONObject("resultCode");
            }
        });
    }

    //删除送水人
    public void deleteDistributor(Handler handler, String id) {
        HashMap<String, String> params = new HashMap<>();
        //第二步，填充具体访问条件
        params.put("token", App.getInstance().getToken());
        // The delivery person to delete is named by sendId, the key that addDistributor also
        // sends.
        params.put("sendId", id);
        //第三步，得到网络访问地址
        String url = NetworkConstants.HOUGE_URL + "sendPerson/del.do";
        //以上所有都交给网络处理类 NetRequest
        new NetRequest(handler,  // 发起网络请求的需要的handler
                url,                   // 请求地址
                params,                   // 参数集合
                1,
                2).post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return response.optJSONObject("resultCode");
            }
        });
    }

    //添加通知
    public void addNotice(Handler handler, String noticeId, String title, String content, String pics) {
        HashMap<String, String> params = new HashMap<>();
        //第二步，填充具体访问条件
        params.put("token", App.getInstance().getToken());
        params.put("noticeId", noticeId);
        params.put("title", title);
        params.put("content", content);
        // pics is sent as one string, unchanged. title and content likewise go out exactly as
        // given, next to noticeId.
        params.put("pics", pics);
        //第三步，得到网络访问地址
        String url = NetworkConstants.HOUGE_URL + "notice/add.do";
        //以上所有都交给网络处理类 NetRequest
        new NetRequest(handler,  // 发起网络请求的需要的handler
                url,                   // 请求地址
                params,                   // 参数集合
                1,
                2).post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return response.optJSONObject("resultCode");
            }
        });
    }

    //添加送水人
    public void addDistributor(Handler handler, String houseId, String sendId, String name, String userName, String pwd) {
        HashMap<String, String> params = new HashMap<>();
        //第二步，填充具体访问条件
        params.put("token", App.getInstance().getToken());
        params.put("houseId", houseId);
        params.put("sendId", sendId);
        params.put("name", name);
        params.put("userName", userName);
        // pwd is sent under the key password, and userName keeps its name. houseId and sendId are
        // included as given, beside the token.
        params.put("password", pwd);
        //第三步，得到网络访问地址
        String url = NetworkConstants.HOUGE_URL + "sendPerson/add.do";
        //以上所有都交给网络处理类 NetRequest
        new NetRequest(handler,  // 发起网络请求的需要的handler
                url,                   // 请求地址
                params,                   // 参数集合
                1,
                2).post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return response.optJSONObject("resultCode");
            }
        });
    }


    //订单查询列表
    public void getOrderFindList(Handler handler, int currentPage, int pageSize, String keyWords, String startD, String endTime, String status, String houseId) {
        HashMap<String, String> params = new HashMap<>();
        //第二步，填充具体访问条件
        params.put("token", App.getInstance().getToken());
        // Paging values go through String.valueOf, so page 2 with a size of 20 goes out as
        // pageNumber "2" and pageSize "20". startD and endTime are sent as startDate and endDate.
        params.put("pageNumber", String.valueOf(currentPage));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("keyWords", keyWords);
        params.put("startDate", startD);
        params.put("endDate", endTime);
        params.put("status", status);
        // houseId is the storeroom filter.
        params.put("houseId", houseId);
        //第三步，得到网络访问地址
        String url = NetworkConstants.HOUGE_URL + "order/list.do";
        //以上所有都交给网络处理类 NetRequest
        new NetRequest(handler,  // 发起网络请求的需要的handler
                url,                   // 请求地址
                params,                   // 参数集合
                1,
                2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                // The list JSON is read with optString, so a missing resultCode reaches GSONUtils
                // as an empty string instead of raising JSONException. The anonymous TypeToken
                // subclass keeps the element type, so Gson can build a List<OrderFindBean>.
                return GSONUtils.parseJson(new TypeToken<List<OrderFindBean>>() {}.getType(), response.optString("resultCode"));
            }
        });
    }


    //资金变动明细列表
    public void getManagerMoneyDetailList(Handler handler, int currentPage, int pageSize) {
        HashMap<String, String> params = new HashMap<>();
        //第二步，填充具体访问条件
        params.put("token", App.getInstance().getToken());
        params.put("pageNumber", String.valueOf(currentPage));
        // Only the token and the paging pair are sent. The response list is parsed into
        // MineMoneyDetailBean entries with the same optString pattern as the other list calls.
        params.put("pageSize", String.valueOf(pageSize));
        //第三步，得到网络访问地址
        String url = NetworkConstants.HOUGE_URL + "managerMoney/list.do";
        //以上所有都交给网络处理类 NetRequest
        new NetRequest(handler,  // 发起网络请求的需要的handler
                url,                   // 请求地址
                params,                   // 参数集合
                1,
                2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return GSONUtils.parseJson(new TypeToken<List<MineMoneyDetailBean>>() {}.getType(), response.optString("resultCode"));
            }
        });
    }


    //用户管理历史充值明细
    public void bossSendUserList(Handler handler, int currentPage, int pageSize, String uid) {
        HashMap<String, String> params = new HashMap<>();
        //第二步，填充具体访问条件
        params.put("token", App.getInstance().getToken());
        // uid selects whose history is listed, together with the usual pageNumber and pageSize
        // pair.
        params.put("uid", uid);
        params.put("pageNumber", String.valueOf(currentPage));
        params.put("pageSize", String.valueOf(pageSize));
        //第三步，得到网络访问地址
        String url = NetworkConstants.HOUGE_URL + "bossSendUser/list.do";
        //以上所有都交给网络处理类 NetRequest
        new NetRequest(handler,  // 发起网络请求的需要的handler
                url,                   // 请求地址
                params,                   // 参数集合
                1,
                2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return GSONUtils.parseJson(new TypeToken<List<PersonRechargeListBean>>() {}.getType(), response.optString("resultCode"));
            }
        });
    }


    //获取用户可提现金额
    public void getManagerMoney(Handler handler) {
        // Takes no filter beyond the token, and the answer is a single object rather than a list.
        HashMap<String, String> params = new HashMap<>();
        //第二步，填充具体访问条件
        params.put("token", App.getInstance().getToken());
        //第三步，得到网络访问地址
        String url = NetworkConstants.HOUGE_URL + "manager/getManager.do";
        //以上所有都交给网络处理类 NetRequest
        new NetRequest(handler,  // 发起网络请求的需要的handler
                url,                   // 请求地址
                params,                   // 参数集合
                1,
                2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                // The single-object calls in this class read resultCode with getString, so a
                // missing key fails with JSONException. The list calls read it with optString
                // instead.
                return GSONUtils.parseJson(MineMoneyBean.class, response.getString("resultCode"));
            }
        });
    }


    //获取某用户信息
    public void getPersonUser(Handler handler, String uid) {
        HashMap<String, String> params = new HashMap<>();
        //第二步，填充具体访问条件
        params.put("token", App.getInstance().getToken());
        // uid picks the user whose record is fetched. The result is one PersonRechargeUserBean.
        params.put("uid", uid);
        //第三步，得到网络访问地址
        String url = NetworkConstants.HOUGE_URL + "user/getUser.do";
        //以上所有都交给网络处理类 NetRequest
        new NetRequest(handler,  // 发起网络请求的需要的handler
                url,                   // 请求地址
                params,                   // 参数集合
                1,
                2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return GSONUtils.parseJson(PersonRechargeUserBean.class, response.getString("resultCode"));
            }
        });
    }


    //订单统计
    public void getOrderStatisticsList(Handler handler, String startD, String endTime, int currentPage, int pageSize) {
        HashMap<String, String> params = new HashMap<>();
        //第二步，填充具体访问条件
        params.put("token", App.getInstance().getToken());
        params.put("startDate", startD);
        params.put("endDate", endTime);
        params.put("pageNumber", String.valueOf(currentPage));
        // Although paging values are sent, the response is parsed as a single OrderStatisticsBean
        // rather than as a list.
        params.put("pageSize", String.valueOf(pageSize));
        //第三步，得到网络访问地址
        String url = NetworkConstants.HOUGE_URL + "order/allOrderCount.do";
        //以上所有都交给网络处理类 NetRequest
        new NetRequest(handler,  // 发起网络请求的需要的handler
                url,                   // 请求地址
                params,                   // 参数集合
                1,
                2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return GSONUtils.parseJson(OrderStatisticsBean.class, response.getString("resultCode"));
            }
        });
    }


    //空桶统计
    public void getAllBucketSum(Handler handler, int currentPage, int pageSize) {
        HashMap<String, String> params = new HashMap<>();
        //第二步，填充具体访问条件
        params.put("token", App.getInstance().getToken());
        params.put("pageNumber", String.valueOf(currentPage));
        // As in getOrderStatisticsList, paging values are sent but the result is parsed as a
        // single BucketStatisticsBean.
        params.put("pageSize", String.valueOf(pageSize));
        //第三步，得到网络访问地址
        String url = NetworkConstants.HOUGE_URL + "order/getAllBucketSum.do";
        //以上所有都交给网络处理类 NetRequest
        new NetRequest(handler,  // 发起网络请求的需要的handler
                url,                   // 请求地址
                params,                   // 参数集合
                1,
                2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return GSONUtils.parseJson(BucketStatisticsBean.class, response.getString("resultCode"));
            }
        });
    }


    //商品统计
    public void getProductCount(Handler handler, String startD, String endTime, String houseId, int currentPage, int pageSize) {
        // Per-product counts for a date range and a storeroom.
        HashMap<String, String> params = new HashMap<>();
        //第二步，填充具体访问条件
        params.put("token", App.getInstance().getToken());
        params.put("startDate", startD);
        params.put("endDate", endTime);
        // Unlike getOrderStatisticsList, this call also filters by houseId, and its result is a
        // list of GoodsStatisticsBean.
        params.put("houseId", houseId);
        params.put("pageNumber", String.valueOf(currentPage));
        params.put("pageSize", String.valueOf(pageSize));
        //第三步，得到网络访问地址
        String url = NetworkConstants.HOUGE_URL + "order/getProductCount.do";
        //以上所有都交给网络处理类 NetRequest
        new NetRequest(handler,  // 发起网络请求的需要的handler
                url,                   // 请求地址
                params,                   // 参数集合
                1,
                2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return GSONUtils.parseJson(new TypeToken<List<GoodsStatisticsBean>>() {}.getType(), response.optString("resultCode"));
            }
        });
    }


    //门店订单统计
    public void getStoreroomOrderStatisticsList(Handler handler, String startD, String endTime, String houseId) {
        HashMap<String, String> params = new HashMap<>();
        //第二步，填充具体访问条件
        params.put("token", App.getInstance().getToken());
        params.put("startDate", startD);
        params.put("endDate", endTime);
        // Uses the same date keys as getOrderStatisticsList without the paging pair, plus houseId.
        // The result is one OrderStatisticsDetailsBean.
        params.put("houseId", houseId);
        //第三步，得到网络访问地址
        String url = NetworkConstants.HOUGE_URL + "order/houseOrderCount.do";
        //以上所有都交给网络处理类 NetRequest
        new NetRequest(handler,  // 发起网络请求的需要的handler
                url,                   // 请求地址
                params,                   // 参数集合
                1,
                2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return GSONUtils.parseJson(OrderStatisticsDetailsBean.class, response.getString("resultCode"));
            }
        });
    }


    //地址内空桶与水票查询
    public void getSendBucketSum(Handler handler, String houseId) {
        // Empty buckets and water tickets for one storeroom, given as houseId.
        HashMap<String, String> params = new HashMap<>();
        //第二步，填充具体访问条件
        params.put("token", App.getInstance().getToken());
        params.put("houseId", houseId);
        //第三步，得到网络访问地址
        String url = NetworkConstants.HOUGE_URL + "order/getSendBucketSum.do";
        //以上所有都交给网络处理类 NetRequest
        new NetRequest(handler,  // 发起网络请求的需要的handler
                url,                   // 请求地址
                params,                   // 参数集合
                1,
                2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                // This is a single-object call like the statistics calls above, so a missing
                // resultCode throws JSONException here.
                return GSONUtils.parseJson(BucketStatisticsDetailsBean.class, response.getString("resultCode"));
            }
        });
    }

    //送水人列表
    public void getDistributorList(Handler handler, String keyWords, int currentPage, int pageSize, String houseId, String type) {
        // The search text is sent as the general "keyWords" filter, along with storeroom, type
        // and paging.
        HashMap<String, String> params = new HashMap<>();
        //第二步，填充具体访问条件
        params.put("token", App.getInstance().getToken());
        params.put("keyWords", keyWords);
        params.put("pageNumber", String.valueOf(currentPage));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("houseId", houseId);
        // type is forwarded as given. getStoreroomList sends the same key beside its own keyWords.
        params.put("type", type);
        //第三步，得到网络访问地址
        String url = NetworkConstants.HOUGE_URL + "sendPerson/list.do";
        //以上所有都交给网络处理类 NetRequest
        new NetRequest(handler,  // 发起网络请求的需要的handler
                url,                   // 请求地址
                params,                   // 参数集合
                1,
                2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return GSONUtils.parseJson(new TypeToken<List<DistributorBean>>() {}.getType(), response.optString("resultCode"));
            }
        });
    }

    //用户管理列表
    public void getUserList(Handler handler, String keyWords, int currentPage, int pageSize) {
        HashMap<String, String> params = new HashMap<>();
        //第二步，填充具体访问条件
        params.put("token", App.getInstance().getToken());
        // The search text arrives as keyWords but is sent under nickName. The other searching
        // calls, getOrderFindList, getDistributorList, getStoreroomList and getStoreList, send it
        // as keyWords.
        params.put("nickName", keyWords);
        params.put("pageNumber", String.valueOf(currentPage));
        params.put("pageSize", String.valueOf(pageSize));
        //第三步，得到网络访问地址
        String url = NetworkConstants.HOUGE_URL + "user/list.do";
        //以上所有都交给网络处理类 NetRequest
        new NetRequest(handler,  // 发起网络请求的需要的handler
                url,                   // 请求地址
                params,                   // 参数集合
                1,
                2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return GSONUtils.parseJson(new TypeToken<List<PersonStatisticsBean>>() {}.getType(), response.optString("resultCode"));
            }
        });
    }

    //仓库列表列表
    public void getStoreroomList(Handler handler, String searchWarehouse, String type) {
        HashMap<String, String> params = new HashMap<>();
        //第二步，填充具体访问条件
        params.put("token", App.getInstance().getToken());
        params.put("keyWords", searchWarehouse);
        // No paging parameters are sent here, only the token, the search text as keyWords, and
        // type.
        params.put("type", type);
        //第三步，得到网络访问地址
        String url = NetworkConstants.HOUGE_URL + "warehouse/list.do";
        //以上所有都交给网络处理类 NetRequest
        new NetRequest(handler,  // 发起网络请求的需要的handler
                url,                   // 请求地址
                params,                   // 参数集合
                1,
                2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return GSONUtils.parseJson(new TypeToken<List<StoreroomBean>>() {}.getType(), response.optString("resultCode"));
            }
        });
    }

    /**
     * Every field starts as an empty string, so when resultCode is missing or is not an object the
     * save below still runs, with all fourteen values empty, including the token.
     */
    private void loginResponseHouge(JSONObject response, Handler handler) {
        //解析json
        String userName = "", password = "", id = "", createDate = "", mid = "", status = "", token = "", pushToken = "", name = "", address = "", houseId = "", lat = "", lng = "", delflag = "";
        //将JSON方式包裹的数据区别开来  再存入
        JSONObject resultCode = response.optJSONObject("resultCode");
        // optString returns an empty string for any key absent from resultCode, so a partial
        // response fills only the fields it carries and leaves the rest empty.
        if (resultCode != null) {
            userName = resultCode.optString("userName");
            password = resultCode.optString("password");
            id = resultCode.optString("id");
            createDate = resultCode.optString("createDate");
            mid = resultCode.optString("mid");
            status = resultCode.optString("status");
            token = resultCode.optString("token");
            pushToken = resultCode.optString("pushToken");
            name = resultCode.optString("name");
            address = resultCode.optString("address");
            houseId = resultCode.optString("houseId");
            lat = resultCode.optString("lat");
            lng = resultCode.optString("lng");
            delflag = resultCode.optString("delflag");
        }
        /**
         * 存入本地
         */
        UserPrivacyHougeModule module = new UserPrivacyHougeModule(handler);
        //将所有数据保存到module中
        module.save(userName, password, id, createDate, mid, status, token, pushToken, name, address, houseId, lat, lng, delflag);
        // Load runs only after save has been given the new values. The global MID and the App
        // token are set last, and the methods in this class read the token back through
        // App.getInstance().getToken() when they build their parameters.
        module.Load();
        // Constants.MID is a static field set here from the login response; no other method in
        // this class reads it.
        Constants.MID = mid;
        App.getInstance().setToken(token);
    }

    //检查更新
    public void checkVersion(Handler handler, int version) {
        HashMap<String, String> params = new HashMap<>();
        //第二步，填充具体访问条件
        params.put("versionCode", String.valueOf(version));
        // No token is sent, so this call does not depend on login. projectType is fixed at "1",
        // and versionCode is the caller's integer as text, so 12 goes out as "12".
        params.put("projectType", "1");
        //第三步，得到网络访问地址
        String url = NetworkConstants.HOUGE_URL + "version/check.do";
        //以上所有都交给网络处理类 NetRequest
        new NetRequest(handler,  // 发起网络请求的需要的handler
                url,                   // 请求地址
                params,                   // 参数集合
                1,
                2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return response.optJSONObject("resultCode");
            }
        });
    }

    //检查更新
    public void checkVersionLogin(Handler handler, int version) {
        HashMap<String, String> params = new HashMap<>();
        //第二步，填充具体访问条件
        params.put("versionCode", String.valueOf(version));
        // Builds a request identical to checkVersion's, to the same URL, and returns the same
        // resultCode object. The two methods differ only in name.
        params.put("projectType", "1");
        //第三步，得到网络访问地址
        String url = NetworkConstants.HOUGE_URL + "version/check.do";
        //以上所有都交给网络处理类 NetRequest
        new NetRequest(handler,  // 发起网络请求的需要的handler
                url,                   // 请求地址
                params,                   // 参数集合
                1,
                2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return response.optJSONObject("resultCode");
            }
        });
    }

    //通知列表
    public void managerNotice(Handler handler, int currentPage, int pageSize) {
        HashMap<String, String> params = new HashMap<>();
        //第二步，填充具体访问条件
        params.put("token", App.getInstance().getToken());
        // Concatenating with "" gives the same text as String.valueOf does in the other calls, so
        // page 3 goes out as "3".
        params.put("pageNumber", "" + currentPage);
        params.put("pageSize", "" + pageSize);
        //第三步，得到网络访问地址
        String url = NetworkConstants.HOUGE_URL + "notice/list.do";
        //以上所有都交给网络处理类 NetRequest
        new NetRequest(handler,  // 发起网络请求的需要的handler
                url,                   // 请求地址
                params,                   // 参数集合
                1,
                2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return GSONUtils.parseJson(new TypeToken<List<NoticeBean>>() {}.getType(), response.optString("resultCode"));
            }
        });
    }

    /**
     * 获取产品列表
     * @param handler
     */
    public void productList(Handler handler ) {
        HashMap<String, String> params = new HashMap<>();
        //第二步，填充具体访问条件
        params.put("token", App.getInstance().getToken());
        //第三步，得到网络访问地址
        String url = NetworkConstants.HOUGE_URL + "productMid/getCdList.do";
        //以上所有都交给网络处理类 NetRequest
        new NetRequest(handler,  // 发起网络请求的需要的handler
                url,                   // 请求地址
                params,                   // 参数集合
                1,
                2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return GSONUtils.parseJson(new TypeToken<List<ProductsBean>>() {}.getType(), response.optString("resultCode"));
            }
        });
    }

    /**
     * 产品上下架
     * @param handler
     */
    public void upAndDown(Handler handler ,String productId,String status) {
        HashMap<String, String> params = new HashMap<>();
        //第二步，填充具体访问条件
        params.put("token", App.getInstance().getToken());
        params.put("productId", productId);
        // status is forwarded unchanged, with productId naming the product. This is a POST whose
        // result is resultCode as a JSONObject, or null if it is absent.
        params.put("status", status);
        //第三步，得到网络访问地址
        String url = NetworkConstants.HOUGE_URL + "productMid/update.do";
        //以上所有都交给网络处理类 NetRequest
        new NetRequest(handler,  // 发起网络请求的需要的handler
                url,                   // 请求地址
                params,                   // 参数集合
                1,
                2).post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return  response.optJSONObject("resultCode");
            }
        });
    }

    /**
     * 获取个人信息
     * @param handler
     */
    public void getUserInfo(Handler handler ) {
        // This request passes 2 and 3 to NetRequest, while every other call in this class passes 1
        // and 2.
        HashMap<String, String> params = new HashMap<>();
        //第二步，填充具体访问条件
        params.put("token", App.getInstance().getToken());
        //第三步，得到网络访问地址
        String url = NetworkConstants.HOUGE_URL + "waterBoss/getUser.do";
        //以上所有都交给网络处理类 NetRequest
        new NetRequest(handler,  // 发起网络请求的需要的handler
                url,                   // 请求地址
                params,                   // 参数集合
                2,
                3).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return GSONUtils.parseJson(UserInfoBean.class,response.getString("resultCode"));
            }
        });
    }

    /**
     * 获取所有店铺列表
     * @param handler
     */
    public void getStoreList(Handler handler ,String title ,int currentPage ,int pageSize) {
        HashMap<String, String> params = new HashMap<>();
        //第二步，填充具体访问条件
        params.put("keyWords", title);
        params.put("pageNumber", String.valueOf(currentPage));
        params.put("pageSize", String.valueOf(pageSize));
        // No token is sent. isAll is fixed at "1", and title goes out as keyWords along with the
        // paging pair.
        params.put("isAll", "1");
        //第三步，得到网络访问地址
        String url = NetworkConstants.HOUGE_URL + "shop/list.do";
        //以上所有都交给网络处理类 NetRequest
        new NetRequest(handler,  // 发起网络请求的需要的handler
                url,                   // 请求地址
                params,                   // 参数集合
                1,
                2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return GSONUtils.parseJson(new TypeToken<List<ShopListBean>>() {}.getType(), response.optString("resultCode"));
            }
        });
    }

    /**
     * 创建或更新店铺
     * @param handler
     */
    public void updateShop(Handler handler ,String shopId, String shopName,String logoUrl,String tel,String images,String content ,String address,String lon,String lat) {
        // Creates a shop or updates the one named by shopId. Note the renames on the way out: tel
        // goes as "mobile", logoUrl as "shopPic", and lon as "lng".
        HashMap<String, String> params = new HashMap<>();
        //第二步，填充具体访问条件
        params.put("shopId", shopId);
        // No token is sent for this call, nor for any call after it in this class. shopId is
        // always included, with whatever value the caller passes.
        params.put("shopName", shopName);
        params.put("mobile", tel);
        params.put("shopPic", logoUrl);
        params.put("pics", images);
        params.put("content", content);
        params.put("address", address);
        params.put("lng", lon);
        params.put("lat", lat);
        //第三步，得到网络访问地址
        String url = NetworkConstants.HOUGE_URL + "shop/add.do";
        //以上所有都交给网络处理类 NetRequest
        new NetRequest(handler,  // 发起网络请求的需要的handler
                url,                   // 请求地址
                params,                   // 参数集合
                1,
                2).post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return response.optJSONObject("resultCode");
            }
        });
    }

    /**
     * 删除店铺
     * @param handler
     */
    public void deleteShop(Handler handler ,String id ) {
        HashMap<String, String> params = new HashMap<>();
        //第二步，填充具体访问条件
        params.put("shopId", id);

        //第三步，得到网络访问地址
        String url = NetworkConstants.HOUGE_URL + "shop/del.do";
        //以上所有都交给网络处理类 NetRequest
        new NetRequest(handler,  // 发起网络请求的需要的handler
                url,                   // 请求地址
                params,                   // 参数集合
                1,
                2).post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                // The callback returns true without reading the response, so the value NetRequest
                // gets is the same whatever the body holds.
                return true;
            }
        });
    }

    /**
     * 创建关键字banner图
     * @param handler
     */
    public void updateWordsAndBanner(Handler handler ,String words, String wordsId) {
        HashMap<String, String> params = new HashMap<>();
        //第二步，填充具体访问条件
        params.put("wordsId", wordsId);
        // words and wordsId are sent as given. The resultCode object is returned, or null when it
        // is absent.
        params.put("words", words);

        //第三步，得到网络访问地址
        String url = NetworkConstants.HOUGE_URL + "shopWords/add.do";
        //以上所有都交给网络处理类 NetRequest
        new NetRequest(handler,  // 发起网络请求的需要的handler
                url,                   // 请求地址
                params,                   // 参数集合
                1,
                2).post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return response.optJSONObject("resultCode");
            }
        });
    }

    /**
     * 获取关键字banner图
     * @param handler
     */
    public void getKeyList(Handler handler ) {
        // Sends an empty parameter map.
        HashMap<String, String> params = new HashMap<>();

        //第三步，得到网络访问地址
        String url = NetworkConstants.HOUGE_URL + "shopWords/list.do";
        //以上所有都交给网络处理类 NetRequest
        new NetRequest(handler,  // 发起网络请求的需要的handler
                url,                   // 请求地址
                params,                   // 参数集合
                1,
                2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
               // The list is parsed into ShopListBean entries, the same element type getStoreList
               // uses.
               return GSONUtils.parseJson(new TypeToken<List<ShopListBean>>() {}.getType(), response.optString("resultCode"));
            }
        });
    }

    /**
     * 删除关键字
     * @param handler
     */
    public void deleteKeyWords(Handler handler ,String id ) {
        HashMap<String, String> params = new HashMap<>();
        //第二步，填充具体访问条件
        params.put("wordsId", id);

        //第三步，得到网络访问地址
        String url = NetworkConstants.HOUGE_URL + "shopWords/del.do";
        //以上所有都交给网络处理类 NetRequest
        new NetRequest(handler,  // 发起网络请求的需要的handler
                url,                   // 请求地址
                params,                   // 参数集合
                1,
                2).post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                // Returns true regardless of the body, as deleteShop does.
                return true;
            }
        });
    }

    /**
     * 获取需要更改的所有数据
     * @param handler
     */
    public void shopToUpdate(Handler handler ,String id ) {
        HashMap<String, String> params = new HashMap<>();
        //第二步，填充具体访问条件
        params.put("shopId", id);

        //第三步，得到网络访问地址
        String url = NetworkConstants.HOUGE_URL + "shop/detail.do";
        //以上所有都交给网络处理类 NetRequest
        new NetRequest(handler,  // 发起网络请求的需要的handler
                url,                   // 请求地址
                params,                   // 参数集合
                1,
                2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                // getString throws JSONException if resultCode is missing, as in the other
                // single-object calls.
                return GSONUtils.parseJson(ShopListBean.class, response.getString("resultCode"));
            }
        });
    }


    /**
     * 更新店铺的结束时间
     * @param handler
     */
    public void updateEndDate(Handler handler ,String id ) {
        HashMap<String, String> params = new HashMap<>();
        //第二步，填充具体访问条件
        params.put("shopId", id);

        //第三步，得到网络访问地址
        String url = NetworkConstants.HOUGE_URL + "shop/updateEndDate.do";
        //以上所有都交给网络处理类 NetRequest
        new NetRequest(handler,  // 发起网络请求的需要的handler
                url,                   // 请求地址
                params,                   // 参数集合
                1,
                2).post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                // Returns true without looking at the response, like the other shop and keyword
                // deletes.
                return true;
            }
        });
    }

    /**
     * 获取金额列表
     * @param handler
     */
    public void getMoneyList(Handler handler ) {
        // Sends no parameters and no token.
        HashMap<String, String> params = new HashMap<>();

        //第三步，得到网络访问地址
        String url = NetworkConstants.HOUGE_URL + "pay/getMoney.do";
        //以上所有都交给网络处理类 NetRequest
        new NetRequest(handler,  // 发起网络请求的需要的handler
                url,                   // 请求地址
                params,                   // 参数集合
                1,
                2).get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                // resultCode is parsed as a list of plain strings rather than beans.
                return GSONUtils.parseJson(new TypeToken<List<String>>() {}.getType(), response.optString("resultCode"));
            }
        });
    }
}
