/*
 * Serializable value object holding the four fields of a share (logo URL, title, text and target
 * URL), with a toString that prints all four for logging.
 */
package com.weldatra.paysdk.bean;

import java.io.Serializable;

/**
 * 分享talk Data
 */

public class ShareInfo implements Serializable {

    public String logoUrl;
    public String title;
    public String text;
    public String shareUrl;


    @Override
    public String toString() {
        return "ShareInfo{" +
                "logoUrl='" + logoUrl + '\'' +
                ", title='" + title + '\'' +
                ", text='" + text + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                '}';
    }
}
