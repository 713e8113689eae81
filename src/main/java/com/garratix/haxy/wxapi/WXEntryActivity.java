/*
 * Inherits all behaviour from WXCallBackActivity and adds none.
 */
package com.garratix.haxy.wxapi;

import com.bratadex.sharesdk.WXCallBackActivity;

public class WXEntryActivity extends WXCallBackActivity {

}
