/*
 * A share panel: a PopupWindow whose inflated layout has six target buttons and a back button, all
 * wired to onClick. The two-argument constructor adds platform handlers to the social controller
 * and builds one content object per platform from the same Share, so title, text, link and picture
 * match across targets. The WEIXIN, WEIXIN_CIRCLE, QQ and QZONE buttons pass their platform to
 * performShare, whose callback shows a toast with the result and dismisses the popup. The content
 * fields are written only by that constructor, so a popup built with the one-argument form leaves
 * them null.
 */
package com.landavik.driver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.landavik.driver.model.Share;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class SharePopWindow extends PopupWindow implements View.OnClickListener{

	private Activity mActivity;
	private ImageView back;
	private String title;
	private Share share;
	/**
	 * Controller that every handler and content object in the constructor is registered on, and
	 * that performShare posts through; the string tells the factory which controller to return.
	 */
	private UMSocialService mController=UMServiceFactory.getUMSocialService("com.umeng.share");
	
  /**
   * Builds only the view: no handler is added, no content is registered and share stays null, so
   * the sms and sina buttons do nothing.
   */
  public SharePopWindow(Activity context) {
		super(context);
		this.mActivity = context;
		initView(context);
	}
	
  /**
   * share must be non-null, since every block below dereferences it. Each block adds a platform
   * handler to the SDK, then fills a content object from share and registers it with mController.
   */
  public SharePopWindow(Activity context, Share share) {
		super(context);
		this.mActivity = context;
		this.share=share;
		initView(context);
		mController=UMServiceFactory.getUMSocialService("com.umeng.share");
		
		//设置新浪SSO handler
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		
		String appId="YOUR_WEIXIN_APP_ID";
		String appSecret="YOUR_WEIXIN_APP_SECRET";
		// Both handlers take the same id and secret; the second differs only by setToCircle(true),
		// which points it at the circle target.
		UMWXHandler wxHandler = new UMWXHandler(mActivity,appId,appSecret);
		wxHandler.addToSocialSDK();
		
		// 支持微信朋友圈
		UMWXHandler circleHandler = new UMWXHandler(mActivity,appId,appSecret);
		circleHandler.setToCircle(true);
		circleHandler.addToSocialSDK();
		
		weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(share.getContent());
		weixinContent.setTitle(share.getTitle());
		weixinContent.setTargetUrl(share.getUrl());
		// A picture value that is null or the literal text "null" counts as missing, and the
		// launcher icon is used instead; any other value is passed as the image source. The same
		// test repeats for every content object below.
		if (share.getPic()==null||"null".equals(share.getPic())) {
			weixinContent.setShareImage(new UMImage(mActivity, R.drawable.ic_launcher));
		}else {
			weixinContent.setShareImage(new UMImage(mActivity, share.getPic()));
		}
		
		// Each content type is registered separately on the controller, so a change to what gets
		// shared has to be made in every block of this constructor.
		mController.setShareMedia(weixinContent);
		
		circleMedia = new CircleShareContent();
		circleMedia.setShareContent(share.getContent());
		circleMedia.setTitle(share.getTitle());
		if (share.getPic()==null||"null".equals(share.getPic())) {
			circleMedia.setShareImage(new UMImage(mActivity, R.drawable.ic_launcher));
		}else {
			circleMedia.setShareImage(new UMImage(mActivity, share.getPic()));
		}
		
		circleMedia.setTargetUrl(share.getUrl());
		mController.setShareMedia(circleMedia);
		
		
		String qqAppId="YOUR_QQ_APP_ID";
		String qqAppKey="YOUR_QQ_APP_KEY";
		// 参数1为当前Activity， 参数2为开发者在QQ互联申请的APP ID，参数3为开发者在QQ互联申请的APP kEY.
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(mActivity,qqAppId,qqAppKey);
		qqSsoHandler.addToSocialSDK();
		
		// QZone reuses the QQ id and key.
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(mActivity,qqAppId,qqAppKey);
		qZoneSsoHandler.addToSocialSDK();
		
		qqContent = new QQShareContent();
		//设置分享文字
		qqContent.setShareContent(share.getContent());
		//设置分享title
		qqContent.setTitle(share.getTitle());
		//设置点击分享内容的跳转链接
		qqContent.setTargetUrl(share.getUrl());
		//设置分享图片
		if (share.getPic()==null||"null".equals(share.getPic())) {
			qqContent.setShareImage(new UMImage(mActivity, R.drawable.ic_launcher));
		}else {
			qqContent.setShareImage(new UMImage(mActivity, share.getPic()));
		}
		
		mController.setShareMedia(qqContent);
		
		qZoneContent = new QZoneShareContent();
		//设置分享文字
		qZoneContent.setShareContent(share.getContent());
		//设置分享内容的标题
		qZoneContent.setTitle(share.getTitle());
		//设置点击消息的跳转URL
		qZoneContent.setTargetUrl(share.getUrl());
		//设置分享图片
		if (share.getPic()==null||"null".equals(share.getPic())) {
			qZoneContent.setShareImage(new UMImage(mActivity, R.drawable.ic_launcher));
		}else {
			qZoneContent.setShareImage(new UMImage(mActivity, share.getPic()));
		}
		mController.setShareMedia(qZoneContent);
		
		//设置新浪分享
	    sinaContent = new SinaShareContent();
        //设置分享文字
		sinaContent.setShareContent(share.getContent());
        //设置标题
        sinaContent.setTitle(share.getTitle());
        sinaContent.setTargetUrl(share.getUrl());
        //设置分享图片
        if (share.getPic()==null||"null".equals(share.getPic())) {
			sinaContent.setShareImage(new UMImage(mActivity, R.drawable.ic_launcher));
		}else {
			sinaContent.setShareImage(new UMImage(mActivity, share.getPic()));
		}
        mController.setShareMedia(sinaContent);
        
        //初始化短信
        SmsHandler smsHandler = new SmsHandler();
        smsHandler.addToSocialSDK();
        // The SMS content carries only the text: no title, link or picture.
        smsContent = new SmsShareContent();
        smsContent.setShareContent(share.getContent());
        mController.setShareMedia(smsContent);
	}
  
   /**
    * Inflates with a null parent, so the root's layout size attributes are not applied; width
    * MATCH_PARENT and height WRAP_CONTENT are set below instead. Every button has this popup as
    * listener, so onClick tells them apart by view id.
    */
   private void initView(Context context){
	    View rootView=LayoutInflater.from(context).inflate(R.layout.share_popwindow, null);
		rootView.findViewById(R.id.back).setOnClickListener(this);
		rootView.findViewById(R.id.wechat).setOnClickListener(this);
		rootView.findViewById(R.id.wechat_circle).setOnClickListener(this);
		rootView.findViewById(R.id.qq).setOnClickListener(this);
		rootView.findViewById(R.id.qzone).setOnClickListener(this);
		rootView.findViewById(R.id.sina).setOnClickListener(this);
		rootView.findViewById(R.id.sms).setOnClickListener(this);
		
		this.setContentView(rootView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		// A non-null background together with setFocusable(true) lets a touch outside the popup,
		// or the back key, dismiss it.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setTouchable(true);
	}
   /**
    * wechat, wechat_circle, qq and qzone go through the share SDK. Given a share, sms opens the
    * system SMS editor with the link, and sina copies the link to the clipboard and shows a toast
    * instead of posting. back only dismisses.
    */
   @SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wechat:
			performShare(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.wechat_circle:
			performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;

		case R.id.qq:
			performShare(SHARE_MEDIA.QQ);
			break;
		case R.id.qzone:
			performShare(SHARE_MEDIA.QZONE);
			break;
		case R.id.back:
			this.dismiss();
			break;
		case R.id.sms:
			// The one-argument popup has no share, so it has no link to send or copy.
			if (share != null) {
				sendSMS(share.getUrl());
			}
			break;
		case R.id.sina:
			if (share != null) {
				// 复制链接到剪贴板
				ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE); 
			    cmb.setText(share.getUrl()); 
			    Toast.makeText(mActivity, "复制成功", Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Written only by the two-argument constructor; with the one-argument form each of these stays
	 * null.
	 */
	WeiXinShareContent weixinContent;
    CircleShareContent circleMedia;
    QQShareContent  qqContent;
    QZoneShareContent qZoneContent;
    SinaShareContent sinaContent;
    SmsShareContent smsContent;
    /**
     * Once the SDK reports completion the result is shown and the popup closes, whether the post
     * succeeded or failed.
     */
    private void performShare(SHARE_MEDIA platform) {
        // The listener's platform parameter shadows the method argument, so the toast names the
        // platform the SDK reports back.
        mController.postShare(mActivity, platform, new SocializeListeners.SnsPostListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                        String showText = platform.toString();
                        // Only code 200 counts as success; any other code gives the failure text.
                        // Example: a QQ post that completes with 200 shows the platform's string
                        // followed by 平台分享成功.
                        if (eCode == 200) {
                            showText += "平台分享成功";
                        } else {
                            showText += "平台分享失败";
                        }
                        Toast.makeText(mActivity, showText, Toast.LENGTH_SHORT).show();
                        // Calls the popup's own dismiss through the enclosing instance, so the
                        // panel closes after either outcome.
                        dismiss();
                    }
                });
    }
    
    
    /**
	 * 调起编辑短信的系统组件
	 * 
	 * @param webUrl
	 *            附在短信内容后的链接
	 */
	private void sendSMS(String webUrl) {
		String smsBody = "我正在浏览这个,觉得真不错,推荐给你哦~ 地址:" + webUrl;

		// An smsto: URI with no number leaves the choice of recipient to the user, and the body
		// travels in the sms_body extra.
		Uri smsToUri = Uri.parse("smsto:");
		Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
		sendIntent.putExtra("sms_body", smsBody);
		sendIntent.setType("vnd.android-dir/mms-sms");
		// Started for a result with request code 1002, so any reply reaches the activity's
		// onActivityResult under that code; this class does not read it.
		mActivity.startActivityForResult(sendIntent,
				1002);
	}
}
