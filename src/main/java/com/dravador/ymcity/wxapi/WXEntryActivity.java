/*
 * Empty subclass; all WEIXIN callback handling comes from the SDK's WXCallbackActivity.
 */
package com.dravador.ymcity.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
