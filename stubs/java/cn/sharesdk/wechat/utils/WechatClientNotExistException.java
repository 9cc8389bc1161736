/* Stand-in for ShareSDK (not served by any registry): the error of a share without the WeChat client. */
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Exception {
}
