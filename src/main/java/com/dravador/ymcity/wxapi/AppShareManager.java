/*
 * Wires the social SDK's share controller to several platforms and opens a share panel that has
 * one content object per platform, each with the same text, title, link and image. initAll must
 * run before doShare: it chooses the platforms, registers each platform's handler with app keys
 * read through MobileResource, and attaches the post listener that reports failures. The context
 * must be an Activity, because initAll and doShare cast it. callBack forwards activity results to
 * the matching SSO handler, and doWXOauthVertify starts a separate sign-in on the WEIXIN platform.
 */
package com.dravador.ymcity.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dravador.ymcity.R;
import com.dravador.ymcity.util.MobileResource;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class AppShareManager {

    /**
     * One controller, obtained by the package descriptor string, on which all share content, SSO
     * handlers and the listener are set.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.dravador.ymcity");
    private Context context;

    public AppShareManager(Context context) {
        this.context = context;
    }

    public void initAll() {
        // 配置分享平台
        mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE
                ,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,
                SHARE_MEDIA.SINA);
        initWeixinShare(context);
        initQQRoomShare((Activity) context);
        initQQShare((Activity) context);
        initSinaShare();
        mController.registerListener(mSnsPostListener);
    }

    public void doShare(String title, String content, String targentUrl) {

        // Null or empty text returns before any content is set or the panel opens; the title and
        // link are not checked.
        if (null == content || "".equals(content))
            return;

        // 微信好友
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(content);
        weixinContent.setTitle(title);
        weixinContent.setTargetUrl(targentUrl);
        weixinContent
                .setShareImage(new UMImage(
                        context,
                        "http://s2.nuomi.bdimg.com/upload/deal/2014/7/V_L/1310915-j5cmm83csx-2017209564529870.jpg"));
        // Each platform gets its own content object on the same controller, so every target in the
        // panel gets the same text, title, link and image.
        mController.setShareMedia(weixinContent);


        // 微信朋友圈
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(content);
        circleMedia.setTitle(title);
        circleMedia
                .setShareImage(new UMImage(
                        context,
                        "http://s2.nuomi.bdimg.com/upload/deal/2014/7/V_L/1310915-j5cmm83csx-2017209564529870.jpg"));
        circleMedia.setTargetUrl(targentUrl);
        mController.setShareMedia(circleMedia);

        //qq
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(content);
        qqShareContent.setTitle(title);
        qqShareContent.setShareImage(new UMImage(
                context,
                "http://s2.nuomi.bdimg.com/upload/deal/2014/7/V_L/1310915-j5cmm83csx-2017209564529870.jpg"));
        qqShareContent.setTargetUrl(targentUrl);
        mController.setShareMedia(qqShareContent);

        // 分享到QQ 空间
        QZoneShareContent qZonShareContent = new QZoneShareContent();
        qZonShareContent.setShareContent(content);
        qZonShareContent.setTitle(title);
        qZonShareContent.setTargetUrl(targentUrl);
        // QZone and Sina content take the image through setShareMedia rather than setShareImage.
        qZonShareContent
                .setShareMedia(new UMImage(
                        context,
                        "http://s2.nuomi.bdimg.com/upload/deal/2014/7/V_L/1310915-j5cmm83csx-2017209564529870.jpg"));
        mController.setShareMedia(qZonShareContent);

        //微博
        SinaShareContent sinaShareContent = new SinaShareContent();
        sinaShareContent.setShareContent(content);
        sinaShareContent.setTitle(title);
        sinaShareContent
                .setShareMedia(new UMImage(
                        context,
                        "http://s2.nuomi.bdimg.com/upload/deal/2014/7/V_L/1310915-j5cmm83csx-2017209564529870.jpg"));
        sinaShareContent.setTargetUrl(targentUrl);
        mController.setShareMedia(sinaShareContent);
        // The panel opens last, so every platform in it already has its content.
        mController.openShare((Activity) context, false);

    }

    /**
     * Status code 200 counts as success and shows nothing; any other code shows a short toast
     * containing that code, using the constructor's context.
     */
    private SocializeListeners.SnsPostListener mSnsPostListener = new SocializeListeners.SnsPostListener() {

        @Override
        public void onStart() {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int stCode,
                               SocializeEntity entity) {
            if (stCode == 200) {
            } else {
                Toast.makeText(context, "分享失败 : error code : " + stCode, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    };

    /**
     * WEIXIN friends and circle use two separate handlers built from the same app id and secret;
     * setToCircle(true) marks the second one for the circle target.
     */
    private void initWeixinShare(Context context) {
        // 添加微信平台
        String wxAppid = MobileResource.getInstance(context).getString(R.string.wxAppid);
        String wxappSecret = MobileResource.getInstance(context).getString(R.string.wxAppsecret);
        UMWXHandler wxHandler = new UMWXHandler(context, wxAppid, wxappSecret);
        wxHandler.addToSocialSDK();
        //隐藏压缩提示吐司
        wxHandler.showCompressToast(false);

        // 添加微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(context, wxAppid, wxappSecret);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
    }

    /**
     * The key and secret are read through the instance context, while the handler is built from
     * the activity argument; initAll passes the same object for both.
     */
    private void initQQShare(Activity activity) {
        String qqAppid = MobileResource.getInstance(context).getString(R.string.qqAppid);
        String qqAppsecret = MobileResource.getInstance(context).getString(R.string.qqAppsecret);

        //qq分享
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, qqAppid, qqAppsecret);
        qqSsoHandler.addToSocialSDK();

    }

    // 添加QQ空间
    private void initQQRoomShare(Activity activity) {
        // Uses the same QQ app id and secret as initQQShare.
        String qqAppid = MobileResource.getInstance(context).getString(R.string.qqAppid);
        String qqAppsecret = MobileResource.getInstance(context).getString(R.string.qqAppsecret);
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity,
                qqAppid, qqAppsecret);
        qZoneSsoHandler.addToSocialSDK();
    }

    //新浪微博分享
    private void initSinaShare() {
        // Sina gets a handler with no keys set here, and it is placed on the controller config
        // instead of going through addToSocialSDK.
        SinaSsoHandler sinaSsoHandler = new SinaSsoHandler();
        mController.getConfig().setSsoHandler(sinaSsoHandler);
    }

    //腾讯微博分享
    private void initTencentShare() {
        TencentWBSsoHandler tencentWBSsoHandler = new TencentWBSsoHandler();
        mController.getConfig().setSsoHandler(tencentWBSsoHandler);
    }

    /**
     * Takes the arguments of an activity result; the request code selects the registered SSO
     * handler, and a code with no handler is ignored.
     */
    public void callBack(int requestCode, int resultCode, Intent data){
        UMSsoHandler sso = mController.getConfig().getSsoHandler(requestCode);
        if (sso != null) {
            sso.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Registers a fresh WEIXIN handler before starting authorization, so sign-in does not rely on
     * initAll having registered one; the result goes to the given listener, not to
     * mSnsPostListener.
     */
    public void doWXOauthVertify(Context context, SocializeListeners.UMAuthListener listener){
        String wxAppid = MobileResource.getInstance(context).getString(R.string.wxAppid);
        String wxappSecret = MobileResource.getInstance(context).getString(R.string.wxAppsecret);
        UMWXHandler wxHandler = new UMWXHandler(context, wxAppid, wxappSecret);
        wxHandler.addToSocialSDK();
        mController.doOauthVerify(context, SHARE_MEDIA.WEIXIN,listener);
    }
}
