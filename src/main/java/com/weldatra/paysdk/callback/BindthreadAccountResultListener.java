package com.weldatra.paysdk.callback;

/**
 * Callback for a bind attempt; result is an integer code and ret carries the accompanying message
 * text.
 */
public interface BindthreadAccountResultListener {

    /**
     *
     * @param result 绑定结果
     * @param ret 返回信息
     */
    void BindResult(int result, String ret);
}
