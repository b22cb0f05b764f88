/*
 * Lets the user top up money to settle an unpaid order. The amount owed comes from the "price"
 * extra, and the account balance is fetched again on every resume. The pay button is visible only
 * while the input is a positive amount. pay() checks that the balance plus the input covers the
 * debt, then requests an order from the server through Alipay or WeChat and hands it to
 * PayService. Alipay reports back through Result, which opens WXPayEntryActivity with a success or
 * failure flag.
 */
package com.ralralio.wheretopark.ui.pay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralralio.wheretopark.Constants;
import com.ralralio.wheretopark.R;
import com.ralralio.wheretopark.activity.BaseTitleActivity;
import com.ralralio.wheretopark.bean.WxReqBean;
import com.ralralio.wheretopark.manager.LoginManager;
import com.ralralio.wheretopark.manager.MoneyManager;
import com.ralralio.wheretopark.manager.UserManager;
import com.ralralio.wheretopark.net.Parameter;
import com.ralralio.wheretopark.service.PayService;
import com.ralralio.wheretopark.tools.JsonParser;
import com.ralralio.wheretopark.tools.NetWorkTools;
import com.ralralio.wheretopark.tools.StringUtils;
import com.ralralio.wheretopark.wxapi.WXPayEntryActivity;

import java.util.Map;

public class SelectPayWayActivity extends BaseTitleActivity implements PayService.AlipayResultListener, TextWatcher {

    private TextView needPayMoney, zhifubaoTitle, weixinTitle, accountMoney;
    private Button payBtn;
    private View zhifubaoView, weixinView;
    private ImageView zhifubaoImage, zhifubaoDot, weixinImage, weixinDot;
    private EditText inputMoney;
    /**
     * 0 means Alipay and 1 means WeChat, the values the two option views switch between; a new
     * screen starts on 0.
     */
    private int type = 0;// 用来标记当前的支付方式是哪一种的标记
    /**
     * money stays "error" when no price was passed; accountmoney stays empty until the balance
     * request succeeds. In either case pay() cannot parse the value and stops with a toast.
     */
    private String money = "", accountmoney = "";

    @Override
    @SuppressLint("InflateParams")
    public void ini(Bundle savedInstanceState) {
        super.ini(savedInstanceState);
        title.setText("付 款");
        setLayoutContentView(R.layout.select_pay_way_layout);
        Intent intent = getIntent();
        findId();
        money = intent.getStringExtra("price");
        if (money == null || money.equals("")) {
            money = "error";
        }
        needPayMoney.setText("当前欠费订单金额：" + money + "元");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The balance is fetched on each resume, so it is current again when the user returns from
        // a payment screen.
        getNetAccount();
    }

    private void findId() {
        needPayMoney = (TextView) findViewById(R.id.select_payway_needpay_money);
        accountMoney = (TextView) findViewById(R.id.select_payway_remainder_money);
        payBtn = (Button) findViewById(R.id.select_payway_pay_btn);
        payBtn.setOnClickListener(this);
        zhifubaoView = findViewById(R.id.select_payway_zhifubao_view);
        zhifubaoImage = (ImageView) findViewById(R.id.select_payway_zhifubao_image);
        zhifubaoTitle = (TextView) findViewById(R.id.select_payway_zhifubao_title);
        zhifubaoDot = (ImageView) findViewById(R.id.select_payway_zhifubao_dot);
        weixinView = findViewById(R.id.select_payway_weixin_view);
        weixinImage = (ImageView) findViewById(R.id.select_payway_weixin_image);
        weixinTitle = (TextView) findViewById(R.id.select_payway_weixin_title);
        weixinDot = (ImageView) findViewById(R.id.select_payway_weixin_dot);
        zhifubaoView.setOnClickListener(this);
        weixinView.setOnClickListener(this);
        inputMoney = (EditText) findViewById(R.id.select_payway_input_money);
        inputMoney.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_payway_zhifubao_view:// 选择支付宝支付
                // Tapping the option that is already selected changes nothing; otherwise the
                // icons, title colours and check dots of the two options swap.
                if (type != 0) {
                    zhifubaoImage.setImageResource(R.drawable.ic_zhifubao_pay);
                    zhifubaoTitle.setTextColor(Color.BLACK);
                    zhifubaoDot.setImageResource(R.drawable.ic_checked);
                    weixinImage.setImageResource(R.drawable.ic_weixin_pay2);
                    weixinTitle.setTextColor(Color.GRAY);
                    weixinDot.setImageResource(R.drawable.ic_checked2);
                    type = 0;
                }
                break;
            case R.id.select_payway_weixin_view:// 选择微信支付
                if (type != 1) {
                    zhifubaoImage.setImageResource(R.drawable.ic_zhifubao_pay2);
                    zhifubaoTitle.setTextColor(Color.GRAY);
                    zhifubaoDot.setImageResource(R.drawable.ic_checked2);
                    weixinImage.setImageResource(R.drawable.ic_weixin_pay);
                    weixinTitle.setTextColor(Color.BLACK);
                    weixinDot.setImageResource(R.drawable.ic_checked);
                    type = 1;
                }
                break;
            case R.id.select_payway_pay_btn:
                pay();
                break;
        }
        super.onClick(v);
    }

    private void getNetAccount() {
        // On success the raw balance string is kept for pay() and shown formatted; a failure
        // leaves the old balance and text in place.
        Map<String, Object> params = Parameter.createBuilder()
                .buildParam("userId", UserManager.getInstance().getUserBean(this).userId)
                .buildMap();
        MoneyManager.getInstance().getAccount(this, params, new LoginManager.OnNetRequestListener() {
            @Override
            public void onSuccess(String msg) {
                accountmoney = msg;
                accountMoney.setText("￥" + StringUtils.toFormatMoney(msg));
            }

            @Override
            public void onFailure(String msg, int code) {
            }
        });
    }

    /**
     * 开始支付
     */
    private void pay() {
        // Resets the shared payment status before a new payment starts.
        Constants.PayStatus = 0;
        String RMB = inputMoney.getText().toString();
        // The pay button is only visible after afterTextChanged parsed the input as a positive
        // number, which is what makes this parse succeed.
        Float userPayMoney = Float.valueOf(RMB);
        // The balance plus the entered amount must cover the amount owed. With a balance of 5 and
        // 12 owed, entering 7 passes (12 >= 12), but entering 6 is rejected. Until the balance has
        // come, or with no amount owed given ("error"), nothing can be checked and nothing is paid.
        boolean covered;
        try {
            covered = Float.valueOf(accountmoney) + userPayMoney >= Float.valueOf(money);
        } catch (NumberFormatException e) {
            showToast("当前网络不稳定，请稍后再试");
            return;
        }
        if (covered) {
            if (type == 1) { //用户选择的是微信支付
                // Both channels send the entered amount, not the amount owed.
                payWX(RMB);
            } else if (type == 0) {
                payZFB(RMB);
            }
        } else {
            showToast("当前充值的金额不足以抵扣欠费订单");
        }
    }

    private void payWX(String RMB) {
        // WeChat orders use type 1 and also send the device's Wi-Fi IP, while Alipay orders use
        // type 0; both use rechargeType 0 and leave the car, lot and renewal fields empty.
        Map<String, Object> params = Parameter.createBuilder()
                .buildParam("userId", UserManager.getInstance().getUserBean(this).userId)
                .buildParam("body", "欠费订单支付")
                .buildParam("price", RMB)
                .buildParam("type", 1)
                .buildParam("rechargeType", 0)
                .buildParam("carLicense", "")
                .buildParam("parkingLotId", "")
                .buildParam("renewalDay", "")
                .buildParam("attach", "欠费订单支付")
                .buildParam("ip", NetWorkTools.getWifiIpAddress(this))
                .buildMap();
        MoneyManager.getInstance().getWxReq(this, params, new LoginManager.OnNetRequestListener() {
            @Override
            public void onSuccess(String msg) {
                // The server's prepay answer is copied field by field into the map that
                // PayService.WxPay expects. This path does not report back through Result.
                WxReqBean bean = JsonParser.JsonToBean(msg, WxReqBean.class);
                Map<String, Object> maps = Parameter.createBuilder()
                        .buildParam("appid", bean.appid)
                        .buildParam("mch_id", bean.mch_id)
                        .buildParam("prepay_id", bean.prepay_id)
                        .buildParam("nonce_str", bean.nonce_str)
                        .buildParam("timestamp", bean.timestamp)
                        .buildParam("sign", bean.sign)
                        .buildMap();
                PayService.WxPay(SelectPayWayActivity.this, maps);
            }

            @Override
            public void onFailure(String msg, int code) {
                showToast("当前网络不稳定，请稍后再试");
            }
        });
    }

    private void payZFB(String RMB) {
        Map<String, Object> params = Parameter.createBuilder()
                .buildParam("userId", UserManager.getInstance().getUserBean(this).userId)
                .buildParam("subject", "欠费订单支付")
                .buildParam("body", "欠费订单支付")
                .buildParam("price", RMB)
                .buildParam("type", 0)
                .buildParam("rechargeType", 0)
                .buildParam("carLicense", "")
                .buildParam("parkingLotId", "")
                .buildParam("renewalDay", "")
                .buildMap();
        MoneyManager.getInstance().getPayInfo(this, params, new LoginManager.OnNetRequestListener() {
            @Override
            public void onSuccess(String payInfo) {
                // This activity is passed as the AlipayResultListener, so the outcome of the
                // Alipay payment arrives in Result.
                PayService.apliay(SelectPayWayActivity.this, payInfo, SelectPayWayActivity.this);

            }

            @Override
            public void onFailure(String msg, int code) {
                showToast("当前网络不稳定，请稍后再试");
            }
        });
    }

    @Override
    public void Result(boolean issuccess, String tip) {
        // payBackFlag is 0 on success and 1 on failure, and the tip text is not passed on.
        Intent intent = new Intent(this, WXPayEntryActivity.class);
        if (issuccess) {
            intent.putExtra("payBackFlag", 0);
        } else {
            intent.putExtra("payBackFlag", 1);
        }
        startActivity(intent);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * 输入框中输入充值金额
     */
    @Override
    public void afterTextChanged(Editable s) {
        // StringUtils.formatMoney edits s first, so mon is read back from the field after that
        // step.
        StringUtils.formatMoney(s);
        String mon = inputMoney.getText().toString();
        if (mon.length() >= 2) {
            String s1 = mon.substring(0, 1);
            String s2 = mon.substring(1, 2);
            // A leading zero may only be followed by a dot: typing "05" deletes the 5 and leaves
            // "0". Deleting fires this watcher again, so returning here avoids acting on the stale
            // text.
            if (s1.equals("0") && !s2.equals(".")) {
                s.delete(1, 2);
                return;
            }
        }
        // An empty input, or one ending in a dot such as "12.", hides the button. Otherwise the
        // button shows only for values above zero, so "0" hides it and "3.5" shows it.
        if (mon != null && !mon.equals("") && mon.indexOf(".") != mon.length() - 1) {
            if (Float.valueOf(mon) > 0) {
                payBtn.setVisibility(View.VISIBLE);
            } else {
                payBtn.setVisibility(View.GONE);
            }
        } else {
            payBtn.setVisibility(View.GONE);
        }
    }
}
