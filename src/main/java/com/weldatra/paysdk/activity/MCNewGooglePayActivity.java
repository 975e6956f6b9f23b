/*
 * Runs one Google Play in-app purchase for the order held by ApiCallback.order(). onCreate posts
 * the order to the server through PayGooglePayProcess, and the reply arrives on cpHandler, which
 * calls initPay. initPay builds an IabHelper from the returned key, sets it up and queries
 * inventory. From there it either consumes a leftover purchase of the same product or launches the
 * purchase flow with the order number as payload. The purchase result comes back through
 * onActivityResult, which hands it to the helper and, on RESULT_OK, to GooglePayCallProcess, whose
 * reply on handler ends the activity.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.weldatra.open.ApiCallback;
import com.weldatra.open.ToastUtil;
import com.weldatra.paysdk.bean.MCPayModel;
import com.weldatra.paysdk.entity.PayGooglePayEntity;
import com.weldatra.paysdk.googlepay.IabHelper;
import com.weldatra.paysdk.googlepay.IabResult;
import com.weldatra.paysdk.googlepay.Inventory;
import com.weldatra.paysdk.googlepay.Purchase;
import com.weldatra.paysdk.http.process.GooglePayCallProcess;
import com.weldatra.paysdk.http.process.PayGooglePayProcess;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.utils.MCLog;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MCNewGooglePayActivity extends MCBaseActivity {
  private String TAG = "MCGooglePayActivity sdk";
  private Activity activity;
  private String base64EncodedPublicKey;
  private IabHelper mHelper;
  /**
   * Set only after IabHelper setup succeeds; the inventory listener checks it before launching a
   * purchase.
   */
  private boolean iap_is_ok = false;
  private String orderNo;
  /**
   * Read from ApiCallback.order() in initPay; used both to look up owned purchases and to launch
   * the purchase flow.
   */
  private String purchaseId;// 商品ID
  private ProgressDialog dialog;
  /**
   * Passed to launchPurchaseFlow; onActivityResult treats a result as this purchase only when
   * requestCode equals it.
   */
  private int RequestCode = 1001;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(getLayout("activity_mch_new_google_pay"));
    activity = this;
    // Nothing else starts the purchase: the flow begins only when the server reply reaches
    // cpHandler.
    initOrder();
  }

  /**
   * Receives PayGooglePayProcess's reply on the main thread: what 133 carries a PayGooglePayEntity
   * in obj, 134 fails the payment, and any other value is ignored, leaving the activity open.
   */
  public Handler cpHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case 133:
          PayGooglePayEntity mPayEntity = (PayGooglePayEntity) msg.obj;
          initPay(mPayEntity);
          break;
        case 134:
          payFailBack();
          break;

        default:
          break;
      }
    }

  };


  /**
   * Copies the current order into a server request with payType fixed at "1"; the outcome is
   * delivered to cpHandler rather than returned.
   */
  private void initOrder() {
    PayGooglePayProcess mPayGooglePayProcess = new PayGooglePayProcess();
    mPayGooglePayProcess.setGoodsName(ApiCallback.order().getProductName());
    mPayGooglePayProcess.setGoodsPrice(ApiCallback.order().getGoodsPriceYuan());
    mPayGooglePayProcess.setGoodsDesc(ApiCallback.order().getProductDesc());
    mPayGooglePayProcess.setExtend(ApiCallback.order().getExtendInfo());
    mPayGooglePayProcess.setPayType("1");
    mPayGooglePayProcess.setRoleName(ApiCallback.order().getRoleName());
    mPayGooglePayProcess.setServerName(ApiCallback.order().getServerName());
    mPayGooglePayProcess.post(cpHandler);
  }

  /**
   * A null entity or an empty key, order number or product ID ends with payFailBack, so the helper
   * is built only when all three are present. Setup is asynchronous, and inventory is queried only
   * from its success callback because IabHelper calls need setup to have finished.
   */
  private void initPay(PayGooglePayEntity entity) {
    if (entity == null) {
      payFailBack();
      return;
    }
    base64EncodedPublicKey = entity.getGoogleKey();// key
    orderNo = entity.getOrderNo();// 订单号
    purchaseId = ApiCallback.order().getProductID();
    if (TextUtils.isEmpty(base64EncodedPublicKey)) {
      MCLog.i(TAG, "GooglePay base64Key is null !");
      payFailBack();
      return;
    }
    if (TextUtils.isEmpty(orderNo)) {
      MCLog.i(TAG, "GooglePay orderno is null !");
      payFailBack();
      return;
    }
    if (TextUtils.isEmpty(purchaseId)) {
      MCLog.i(TAG, "GooglePay purchaseId is null !");
      payFailBack();
      return;
    }
    try {
      mHelper = new IabHelper(MCNewGooglePayActivity.this, base64EncodedPublicKey);
      mHelper.enableDebugLogging(true);
      mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
        public void onIabSetupFinished(IabResult result) {
          MCLog.i(TAG, "谷歌支付开始初始化");
          // onDestroy nulls mHelper, so setup can finish after the activity is gone.
          if (mHelper == null) {
            payFailBack();
            Log.e(TAG, "mHelper is null !");
            return;
          }
          if (!result.isSuccess()) {
            // Oh noes, there was a problem.
            Log.e(TAG, "初始化失败,请确定您所在地区支持Google Play支付或重启游戏再试：" + result);
            payFailBack();
            return;
          } else {
            iap_is_ok = true;
            Log.i(TAG, "Google支付初始化成功.");
          }
          if (iap_is_ok) {
            try {
              mHelper.queryInventoryAsync(mGotInventoryListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
              e.printStackTrace();
              payFailBack();
            }
          } else {
            payFailBack();
            Log.e(TAG, "Google Play初始化失败,当前无法进行支付，请确定您所在地区支持Google Play支付或重启游戏再试！");
          }
        }
      });
    } catch (Exception e) {
      // An exception from construction or startSetup fails the payment.
      MCLog.d(TAG, "google pay error");
      payFailBack();
    }
  }

  // 查询监听
  IabHelper.QueryInventoryFinishedListener mGotInventoryListener =
      new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
          Log.i(TAG, "查询库存完成.");
          // A null helper means onDestroy already ran, and nothing is reported.
          if (mHelper == null) {
            return;
          }
          // On failure only a log is written: neither payFailBack nor a purchase follows, so the
          // activity stays open.
          if (result.isFailure()) {
            Log.e(TAG, "查询库存失败: " + result);
            return;
          }
          Log.i(TAG, "查询库存成功.");
          // An owned purchase of the same product is consumed instead of buying again, and no
          // purchase flow is launched in that case; the flow starts only when none is owned.
          Purchase mPurchase = inventory.getPurchase(purchaseId);
          boolean flag = mPurchase != null && verifyDeveloperPayload(mPurchase);
          if (flag) {
            try {
              mHelper.consumeAsync(inventory.getPurchase(purchaseId), mConsumeFinishedListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
              complain("Error consuming gas. Another async operation in progress.");
            }
            return;
          } else {
            Log.i(TAG, "初始库存查询完成");
            if (iap_is_ok) {
              toBuyGooglepay(purchaseId, orderNo);
            }
          }
        }
      };

  IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
      new IabHelper.OnConsumeFinishedListener() {
        // Only logs a successful consume; it neither reports to the caller nor finishes, so the
        // payment outcome comes from onActivityResult and handler.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
          if (result.isSuccess()) {
            Log.i(TAG, "消耗完。购买（Purchase）： " + purchase + ", result: " + result);
            if (mHelper == null)
              return;
            if (result.isSuccess()) {
              Log.i(TAG, "消耗成功。Provisioning.");
            }
            else {
              complain("Error while consuming: " + result);
            }
          }
        }
      };

  /**
   * orderNo is passed to launchPurchaseFlow as the developer payload, tying the Google Play
   * purchase to the server order. Any exception while launching shows a toast and fails the
   * payment.
   */
  private void toBuyGooglepay(String purchaseId, String orderNo) {
    MCLog.i(TAG, "开始购买");
    try {
      mHelper.launchPurchaseFlow(activity, purchaseId, RequestCode, mPurchaseFinishedListener,
          orderNo);
    } catch (Exception e) {
      Log.e(TAG, "无法完成谷歌支付" + e.toString());
      Toast.makeText(activity, "无法完成谷歌支付", Toast.LENGTH_SHORT).show();
      payFailBack();
    }
  }

  IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener =
      new IabHelper.OnIabPurchaseFinishedListener() {
        // Runs from mHelper.handleActivityResult inside onActivityResult. When the SKU matches,
        // the purchase is consumed so the product can be bought again; errors go only to complain.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
          MCLog.i(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
          if (mHelper == null)
            return;
          if (result.isFailure()) {
            complain("Error purchasing: " + result);
            return;
          }
          if (!verifyDeveloperPayload(purchase)) {
            complain("Error purchasing. Authenticity verification failed.");
            return;
          }
          if (purchase.getSku().equals(purchaseId)) {
            Log.i(TAG, "购买的是" + purchase.getSku());
            try {
              mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
              complain("Error consuming gas. Another async operation in progress.");
            }
          }
        }
      };

  /**
   * Reads the payload but ignores it and returns true, so both listeners accept every purchase
   * passed to them.
   */
  boolean verifyDeveloperPayload(Purchase p) {
    p.getDeveloperPayload();
    return true;
  }

  /**
   * Logs only; it shows no UI and does not end the payment.
   */
  void complain(String message) {
    Log.i(TAG, "**** TrivialDrive Error: " + message);
  }

  void alert(String message) {
    AlertDialog.Builder bld = new AlertDialog.Builder(this);
    bld.setMessage(message);
    bld.setNeutralButton("OK", null);
    MCLog.i(TAG, "Showing alert dialog: " + message);
    bld.create().show();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    try {
      if (mHelper == null)
        return;
      if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
        super.onActivityResult(requestCode, resultCode, data);
      } else {
        Log.i(TAG, "onActivityResult handled by IABUtil.");
      }
    } catch (Exception e) {
      e.printStackTrace();
      payFailBack();
    }
    try {
      if (requestCode == RequestCode) {
        showDialog();
        // A null data throws here, and the outer catch turns that into payFailBack.
        int orderStatus = data.getIntExtra("RESPONSE_CODE", 0);
        String purchaseInfo = data.getStringExtra("INAPP_PURCHASE_DATA");
        String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        MCLog.i(TAG, "谷歌支付信息 esponseCode：： " + orderStatus);
        MCLog.i(TAG, "谷歌支付信息 purchaseData：： " + purchaseInfo);
        MCLog.i(TAG, "谷歌支付信息 dataSignature：： " + dataSignature);
        // 客户端支付结果
        if (resultCode == Activity.RESULT_OK) {
          try {
            JSONObject jo = new JSONObject(purchaseInfo);
            String sku = jo.getString("productId");
            Log.i(TAG, "谷歌支付成功! 你成功购买了：" + sku + ",开始把支付结果通知后台");

            GooglePayCallProcess pro = new GooglePayCallProcess();
            pro.setDataSignature(dataSignature);
            pro.setPurchaseData(purchaseInfo);
            // The return leaves the progress dialog showing until handler gets the server reply.
            pro.post(handler);
            return;
          } catch (JSONException e) {
            Log.e(TAG, "谷歌支付成功，但是解析购买数据信息时异常：" + e.toString());
          }
        }
        payFailBack();
      }
    } catch (Exception e) {
      MCLog.i(TAG, "支付失败");
      payFailBack();
    }
  }

  @Override
  protected void onDestroy() {
    // Disposing releases the helper's billing connection. Clearing mHelper afterwards makes late
    // listener callbacks see null and stop.
    super.onDestroy();
    if (mHelper != null)
      try {
        mHelper.dispose();
      } catch (IabHelper.IabAsyncInProgressException e) {
        e.printStackTrace();
      }
    mHelper = null;
  }

  /**
   * Reports "0" to the registered callback, while payFailBack reports "-1"; both finish the
   * activity.
   */
  private void paySuccessBack() {
    MCPayModel.Instance().getPck().callback("0");
    finish();
  }

  private void payFailBack() {
    MCPayModel.Instance().getPck().callback("-1");
    finish();
  }

  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // A back press counts as a failed payment, and super still handles the key afterwards.
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
      payFailBack();
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Shown while the server confirms the purchase and dismissed by disDialog; a failure to build it
   * is only logged.
   */
  private void showDialog() {
    try {
      dialog = new ProgressDialog(this);
      String info = String.format(getString(MCHInflaterUtils.getIdByName(MCNewGooglePayActivity.this,
          "string", "XG_Public_Loading")));
      dialog.setMessage(info);
      dialog.show();
    } catch (Exception e) {
      Log.i(TAG, "dialog error ");
    }
  }

  /**
   * Receives GooglePayCallProcess's reply and always dismisses the dialog first. what 135
   * succeeds, 136 shows a localized hint and fails, and any other value leaves the activity open.
   */
  Handler handler = new Handler() {
    public void handleMessage(Message msg) {
      disDialog();
      switch (msg.what) {
        case 135:// 谷歌支付成功
          paySuccessBack();
          break;
        case 136:// 谷歌支付不成功
          String hint = getString(MCHInflaterUtils.getIdByName(MCNewGooglePayActivity.this, "string",
              "XG_GooglePay_Hint_2"));
          ToastUtil.show(activity, hint);
          payFailBack();
          break;
      }
    }
  };

  private void disDialog() {
    try {
      if (dialog != null && dialog.isShowing())
        dialog.dismiss();
    } catch (Exception e) {
      Log.i(TAG, "dialog error ");
    } finally {
      // Cleared even when dismissing throws.
      dialog = null;
    }
  }
}
