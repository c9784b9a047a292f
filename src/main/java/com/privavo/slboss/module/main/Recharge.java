/*
 * Recharges a balance: the user picks an amount and Alipay or WeChat, then a payment order is
 * requested and handed to the matching SDK. initData fetches the amounts, and the GET_MONEY_LIST
 * response fills a 3-column grid with the first amount preselected into toMoney. Tapping
 * tv_to_recharge runs goPay, which records payType and sends payBegin with the chosen amount. The
 * PAY_TYPE response goes to payMode, which dispatches on payType: Alipay runs on a worker thread
 * and posts its result to mHandler, and WeChat goes through WXPayUtils. toMoney and payType are
 * shared between the click handler and the response handlers.
 */
package com.privavo.slboss.module.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.privavo.slboss.R;
import com.privavo.slboss.common.base.BaseActivity;
import com.privavo.slboss.common.data.alipay.PayResult;
import com.privavo.slboss.common.data.mode.userModule.UserModule;
import com.privavo.slboss.common.utils.ProgressDialogUtil;
import com.privavo.slboss.common.utils.StringUtils;
import com.privavo.slboss.common.utils.T;
import com.privavo.slboss.module.main.adapter.MoneyAdapter;
import com.privavo.slboss.module.main.bean.MoneyBean;
import com.privavo.slboss.wxapi.WXPayInfoBean;
import com.privavo.slboss.wxapi.WXPayUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Recharge extends BaseActivity implements View.OnClickListener
{

    private ImageView iv_left;
    private CheckBox cb_wx_pay, cb_ali_pay;
    private CheckBox cb_agreement;
    private TextView tv_to_recharge,tv_agree;
    public static Recharge instance;
    /**
     * PAY_TYPE and GET_MONEY_LIST are request codes for ResultHandler. SDK_PAY_FLAG and
     * SDK_CHECK_FLAG are Message.what values for mHandler only.
     */
    public static final int PAY_TYPE = 0;
    /**
     * Holds "1" for Alipay, "2" for WeChat, or "" when nothing is chosen. goPay sets it, and
     * payMode reads it when the order response arrives.
     */
    private String payType = "";
    private MoneyAdapter adapter;
    private static final int GET_MONEY_LIST=3;
    private RecyclerView rv_grid;
    private List<MoneyBean> moneyList = new ArrayList<>();
    /**
     * Holds "" until the amount list loads; after that it holds the selected amount string.
     */
    private String toMoney="";

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.recharge);
        initView();
        initData();
    }

    public void initData()
    {
        // Amounts are fetched only while moneyList is empty, so calling initData after a
        // successful load only re-enables the button.
        if (moneyList.size() < 1) UserModule.getInstance().getMoneyList(new ResultHandler(GET_MONEY_LIST));
        tv_to_recharge.setClickable(true);
        tv_to_recharge.setFocusable(true);
    }

    private void initView()
    {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);

        rv_grid = (RecyclerView) findViewById(R.id.rv_grid);
        cb_wx_pay = (CheckBox) findViewById(R.id.cb_wx_pay);
        cb_ali_pay = (CheckBox) findViewById(R.id.cb_ali_pay);
        cb_wx_pay.setOnClickListener(this);
        cb_ali_pay.setOnClickListener(this);

        cb_agreement = (CheckBox) findViewById(R.id.cb_agreement);


        tv_to_recharge = (TextView) findViewById(R.id.tv_to_recharge);
        tv_to_recharge.setOnClickListener(this);
        tv_agree = (TextView) findViewById(R.id.tv_agree);
        tv_agree.setOnClickListener(this);

    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.cb_ali_pay:
                // Clearing both boxes before checking the tapped one makes the two boxes act as a
                // radio pair. Tapping the box that is already checked leaves it checked.
                clearChecked();
                cb_ali_pay.setChecked(true);
                break;
            case R.id.cb_wx_pay:
                clearChecked();
                cb_wx_pay.setChecked(true);
                break;

            case R.id.tv_to_recharge:
                // Rejects a tap made before any amount is known, for example before the list loads
                // or when it came back empty.
                if (StringUtils.isEmpty(toMoney))
                {
                    T.showLong(this,"请选择充值金额");
                    return;
                }

                // Disables the button so a second tap cannot send a second payBegin. It is
                // re-enabled when no method is chosen, a request fails, the payment is cancelled
                // or WeChat is not installed.
                tv_to_recharge.setClickable(false);
                tv_to_recharge.setFocusable(false);
                // goPay both sends the order request and reports the chosen type; an empty result
                // means nothing was sent.
                if (TextUtils.isEmpty(goPay()))
                {
                    T.showLong(this, "请您选择支付方式");
                    // 未发起支付，恢复按钮
                    tv_to_recharge.setClickable(true);
                    tv_to_recharge.setFocusable(true);
                }

                break;
            case R.id.iv_left:
                finish();
                break;
        }
    }

    private void clearChecked()
    {
        cb_wx_pay.setChecked(false);
        cb_ali_pay.setChecked(false);
    }

    /**
     * 1支付宝；2微信
     */
    private String goPay()
    {
        if (cb_wx_pay.isChecked())
        {
            // WeChat is tested first, then Alipay; the value set here decides how payMode handles
            // the order response.
            payType = "2";
            startPay();
            return "2";
        } else if (cb_ali_pay.isChecked())
        {
            payType = "1";
            startPay();
            return "1";
        } else payType = "";
        return "";
    }

    private void startPay(){
        // Sends the amount and type together; the order data comes back to successHandle under
        // PAY_TYPE.
        UserModule.getInstance().payBegin(new ResultHandler(PAY_TYPE),toMoney,payType);
    }

    private void wxPay(WXPayInfoBean infoBean)
    {
        WXPayUtils payUtils = new WXPayUtils(infoBean, this);
        boolean istalled = payUtils.getMsgApi().isWXAppInstalled();
        // Without WeChat installed no payment starts, and the button is re-enabled so another
        // method can be chosen.
        if (!istalled)
        {
            T.showLong(this, "您还没有安装微信");
            tv_to_recharge.setClickable(true);
            tv_to_recharge.setFocusable(true);
        } else
        {
            payUtils.wxPay();
        }
    }


    /**
     * 解构微信支付数据
     *
     * @param jsonData
     */
    private WXPayInfoBean wxJsonParse(String jsonData){
        WXPayInfoBean wxPayInfoBean = null;
        try
        {
            // Invalid JSON leaves the result null. A missing key stops parsing and returns the
            // bean with only the fields set before it. The "package" key is stored through
            // setPackageValue.
            JSONObject jsonObject = new JSONObject(jsonData);
            wxPayInfoBean = new WXPayInfoBean();
            wxPayInfoBean.setAppid(jsonObject.getString("appid"));
            wxPayInfoBean.setNoncestr(jsonObject.getString("noncestr"));
            wxPayInfoBean.setPartnerid(jsonObject.getString("partnerid"));
            wxPayInfoBean.setTimestamp(jsonObject.getString("timestamp"));
            wxPayInfoBean.setPackageValue(jsonObject.getString("package"));
            wxPayInfoBean.setSign(jsonObject.getString("sign"));
            wxPayInfoBean.setPrepayid(jsonObject.getString("prepayid"));
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return wxPayInfoBean;
    }


    /**
     * 支付宝支付业务
     *
     * @param aliInfo
     */
    private void alipay(String aliInfo)
    {
        // Removes every backslash from the order string, so a\"b becomes a"b.
        final String payInfo = aliInfo.replace("\\", "");
        Runnable payRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                PayTask alipay = new PayTask(Recharge.this);
                try
                {
                    // pay blocks until the SDK finishes, hence the worker thread. Its result
                    // string is posted to mHandler so that the handling runs on the thread that
                    // created mHandler.
                    String result = alipay.pay(payInfo, true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);

                } catch (Exception e)
                {
                    // If pay throws, no message is posted, so no result toast appears and the
                    // button stays disabled.
                    e.printStackTrace();
                }
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created while the activity is being constructed, so it is bound to that thread's Looper and
     * handleMessage runs there.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            handleSwitch(msg);
        }
    };

    /**
     * 处理不同消息
     *
     * @param msg
     */
    private void handleSwitch(Message msg)
    {
        switch (msg.what)
        {
            case SDK_PAY_FLAG:
                PayResult payResult = new PayResult((String) msg.obj);
                // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000"))
                {
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    Toast.makeText(Recharge.this, "支付成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else
                {
                    // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                    if (TextUtils.equals(resultStatus, "8000"))
                    {
                        T.showLong(Recharge.this, "支付结果确认中");
                    } else
                    {
                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                        T.showLong(Recharge.this, "支付取消");
                        // The button is re-enabled only on this branch; after the success and
                        // pending branches it stays disabled.
                        tv_to_recharge.setClickable(true);
                        tv_to_recharge.setFocusable(true);
                    }
                }
                break;
            case SDK_CHECK_FLAG:
                T.showLong(Recharge.this, "检查结果为：" + msg.obj);
                break;
            default:
                break;
        }
    }

    private void payMode(Object obj)
    {
        // Dispatches on the payType recorded when the order was requested; any other value ignores
        // the response.
        if (TextUtils.equals(payType, "1"))
        {
            alipay((String)obj);
        } else if (TextUtils.equals(payType, "2"))
        {
            wxPay(wxJsonParse((String)obj));
        }
    }


    @SuppressWarnings("unchecked")
    @Override
    protected void successHandle(Object obj, int what) {

        switch (what){
            case PAY_TYPE:
                payMode(obj);
                break;

            case GET_MONEY_LIST:
                moneyList.clear();
                // The response is a list of amount strings. The first becomes selected and also
                // becomes toMoney, so for ["10","50","100"] a tap on recharge without picking
                // sends "10".
                ArrayList<String> amounts = (ArrayList<String>) obj;
                for (int i = 0;i<amounts.size();i++)
                {
                    if (i==0)
                    {
                        // Inserting at index i is the same as appending here, because entries are
                        // added in order from 0.
                        moneyList.add(i,new MoneyBean(amounts.get(i),true));
                        toMoney = amounts.get(i);
                    }
                    else
                    {
                        moneyList.add(i,new MoneyBean(amounts.get(i),false));
                    }
                }

                adapter = new MoneyAdapter(moneyList,this);
                // Three columns, so six amounts fill two rows.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this,3);
                rv_grid.setLayoutManager(gridLayoutManager);
                rv_grid.setAdapter(adapter);
                adapter.setOnItemClickListener(new MoneyAdapter.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(View view, int position)
                    {
                        // Selection stays single: every entry is cleared, the tapped one is
                        // marked, and the whole grid is redrawn.
                        toMoney = moneyList.get(position).getMoney();
                        for (int i = 0;i<moneyList.size();i++)
                        {
                            if (moneyList.get(i).isSelect())
                            {
                                moneyList.get(i).setSelect(false);
                            }

                        }
                        moneyList.get(position).setSelect(true);
                        adapter.notifyDataSetChanged();
                    }
                });
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj,int what)
    {
        super.failedHandle(obj, what);
        // Any failed request, including the amount list, dismisses the progress dialog and
        // re-enables the pay button.
        ProgressDialogUtil.dismiss(this);
        tv_to_recharge.setClickable(true);
        tv_to_recharge.setFocusable(true);
    }
}
