/*
 * A lazily created singleton whose constructor reads mch.properties once. Each getter appends a
 * fixed path to the base address read from that file. The first getInstance throws
 * IllegalStateException when the file can't be loaded.
 */
package com.weldatra.paysdk.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The server addresses: the base address is the setting "baseUrl" in mch.properties beside this
 * class, each call a path under it.
 */
public class MCHConstant {
    private static MCHConstant instance;
    private final String baseUrl;

    private MCHConstant() {
        Properties settings = new Properties();
        // The relative name resolves inside this class's package. getResourceAsStream returns null
        // when the file is not there, and load(null) then throws a NullPointerException, which is
        // why it is caught together with IOException. try-with-resources closes the stream and
        // skips a null one.
        try (InputStream in = MCHConstant.class.getResourceAsStream("mch.properties")) {
            settings.load(in);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("mch.properties is missing", e);
        }
        // A missing key leaves baseUrl null, and every address then starts with "null". Since the
        // paths have no leading slash, the base must end with "/": "x/" gives "x/user/feedback",
        // but "x" gives "xuser/feedback".
        baseUrl = settings.getProperty("baseUrl");
    }

    /**
     * synchronized so that two threads cannot load the file twice. A failed load leaves instance
     * null, so the next call tries again.
     */
    public static synchronized MCHConstant getInstance() {
        if (instance == null) {
            instance = new MCHConstant();
        }
        return instance;
    }

    /**
     * Only the base comes from configuration; every path below is fixed in the code.
     */
    public String getUserAdjustId() { return baseUrl + "user/adjust_id"; }
    public String getCheckGameUp() { return baseUrl + "game/check_update"; }
    public String getUserFeedback() { return baseUrl + "user/feedback"; }
    public String getBindList() { return baseUrl + "user/bind_list"; }
    public String getGetBindStatus() { return baseUrl + "game/bind_tip_status"; }
    public String getGooglePayBudan() { return baseUrl + "pay/google_resubmit"; }
    public String getGooglePayCall() { return baseUrl + "pay/google_notify"; }
    public String getInitFloatingUrl() { return baseUrl + "game/floating"; }
    public String getMiPayCall() { return baseUrl + "pay/mi_notify"; }
    public String getOnestorePayCall() { return baseUrl + "pay/onestore_notify"; }
    public String getPayGooglePay() { return baseUrl + "pay/google_order"; }
    public String getPayMiPay() { return baseUrl + "pay/mi_order"; }
    public String getPayOnestorePay() { return baseUrl + "pay/onestore_order"; }
    public String getplatformUserMailRegisterUrl() { return baseUrl + "user/mail_register"; }
    public String getPlatformUserV2TokenLoginUrl() { return baseUrl + "user/v2/token_login"; }
    public String getPlatformUserTokenLoginUrl() { return baseUrl + "user/token_login"; }
    public String getUserUnBindThirdAccount() { return baseUrl + "user/unbind"; }
    public String getZfbWapPay() { return baseUrl + "pay/zfb_wap"; }
    public String getPayType() { return baseUrl + "game/pay_type"; }
    public String getThirdLoginType() { return baseUrl + "game/login_type"; }
    public String getAddSmallAccount() { return baseUrl + "user/add_small_account"; }
    public String getThirdLogin() { return baseUrl + "user/third_login"; }
}
