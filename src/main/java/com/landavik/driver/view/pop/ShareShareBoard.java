/*
 * The constructor inflates share_board as a focusable, full-width popup and routes its four
 * platform buttons and its cancel button to onClick. A platform tap builds that platform's share
 * content from the stored task, note and photo and posts it through the social controller. The
 * completion callback shows a toast and closes the board, so the board stays open while a share is
 * under way.
 */
package com.landavik.driver.view.pop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.landavik.driver.R;
import com.landavik.driver.model.Act;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * The board that shares a task: the user's note and photo with the task's title, to the platform
 * tapped. It says whether the share went out and closes.
 */
public class ShareShareBoard extends PopupWindow implements View.OnClickListener {

	private Activity activity;
	private Act act;
	private String note;
	private Bitmap photo;
	/**
	 * Controller looked up by the descriptor "com.umeng.share"; share() sets its media anew just
	 * before each post.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	public ShareShareBoard(Activity activity, String telphone, Act act, String note, Bitmap photo, Handler handler) {
		super(LayoutInflater.from(activity).inflate(R.layout.share_board, null), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.activity = activity;
		this.act = act;
		this.note = note;
		this.photo = photo;
		int[] ids = { R.id.share_wechat, R.id.share_circle, R.id.share_qq, R.id.share_qzone, R.id.share_cancel };
		for (int id : ids) {
			getContentView().findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_wechat:
			share(SHARE_MEDIA.WEIXIN, new WeiXinShareContent());
			break;
		case R.id.share_circle:
			share(SHARE_MEDIA.WEIXIN_CIRCLE, new CircleShareContent());
			break;
		case R.id.share_qq:
			share(SHARE_MEDIA.QQ, new QQShareContent());
			break;
		case R.id.share_qzone:
			share(SHARE_MEDIA.QZONE, new QZoneShareContent());
			break;
		// The cancel button, and any other id, only closes the board.
		default:
			dismiss();
			break;
		}
	}

	private void share(SHARE_MEDIA media, BaseShareContent content) {
		content.setTitle(act.getTitle());
		// The note comes first, then a space and the task content: note "A" with content "B" gives
		// "A B".
		content.setShareContent(note + " " + act.getContent());
		// Without a photo the share carries only the title and the text.
		if (photo != null) {
			content.setShareImage(new UMImage(activity, photo));
		}
		// Set first so that the post below carries this content.
		mController.setShareMedia(content);
		mController.postShare(activity, media, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				// Only code 200 counts as success; every other code shows the failure toast, and
				// the board closes either way.
				Toast.makeText(activity, eCode == 200 ? "分享成功" : "分享失败", Toast.LENGTH_SHORT).show();
				dismiss();
			}
		});
	}
}
