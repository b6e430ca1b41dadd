/*
 * Lets the user attach a photo and a text to the task chosen in ActFragment and share them through
 * ShareShareBoard. The task record and the user are read from App under "message" and "mine" when
 * the screen is created. Tapping the photo area opens a chooser for the camera (request 3023) or
 * the gallery (request 3021). onActivityResult decodes the chosen picture into mBitmap, sized
 * against a third of the screen width, and shows it. The share button passes the phone number, the
 * task, the text and the current bitmap to the share board, which appears at the bottom of the
 * window.
 */
package com.landavik.driver.view.activity.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ta.utdid2.android.utils.StringUtils;
import com.landavik.driver.App;
import com.landavik.driver.BaseActivity;
import com.landavik.driver.R;
import com.landavik.driver.model.Act;
import com.landavik.driver.model.Mine;
import com.landavik.driver.util.ImageUtil;
import com.landavik.driver.util.ImageUtils;
import com.landavik.driver.util.SDCardUtil;
import com.landavik.driver.util.UIHelper;
import com.landavik.driver.util.photo.EditImage;
import com.landavik.driver.view.photo.CropImageView;
import com.landavik.driver.view.pop.ShareShareBoard;
import com.umeng.socialize.controller.UMSocialService;

import java.io.File;

public class ActShareActivity extends BaseActivity implements View.OnClickListener {

	private FrameLayout photoFrame;
	private CropImageView photoImg;// 照片
	private Button shareBtn;
	private EditText shareEdt;

	private DisplayMetrics dm = new DisplayMetrics();

	AlertDialog.Builder builder;

	private int mWidth;
	/**
	 * mBitmap is the picture currently shown and shared; it stays null until a photo is loaded.
	 */
	private Bitmap mBitmap, mTmpBmp;

	private Act message;
	private Mine mine;

	// 拍照的照片的存储位置
	private File mCurrentPhotoFile;

	private String photoPath;

	private EditImage mEditImage;
	UMSocialService mController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_act_share);

		initData();
		initView();
	}

	private void initView() {
		getTitleBar().setTitle("分享");
		photoFrame = (FrameLayout) findViewById(R.id.sign_photo_frame);
		photoFrame.setOnClickListener(this);

		shareBtn = (Button) findViewById(R.id.act_share);
		shareBtn.setOnClickListener(this);

		photoImg = (CropImageView) findViewById(R.id.sign_photo_img);
		photoImg.setOnClickListener(this);

		shareEdt = (EditText) findViewById(R.id.act_share_edt);
	}

	private void initData() {
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// A 1080-pixel-wide screen, for example, gives 360, the width handed to parseBitmap.
		mWidth = dm.widthPixels / 3;

		// ActFragment stores the record under "message" before opening this screen; mine is
		// checked for null in onClick, where null means not logged in.
		message = (Act) App.get("message");
		mine = (Mine) App.get("mine");

	}

	/**
	 * Handed to ShareShareBoard; handleMessage takes no action on what it receives.
	 */
	private Handler handler = new Handler()
	{
		// 重写这个方法来处理UI发给自己的消息
		public void handleMessage(Message msg)
		{
		}
	};

	/**
	 * 对话框选择
	 */
	private void showDialog() {
		builder = new AlertDialog.Builder(this);
		builder.create();
		builder.setTitle("选择图片");
		String[] items = { "拍照", "图库", "取消" };
		// which is the index into items: 0 camera, 1 gallery, 2 cancel.
		builder.setItems(items, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				switch (which) {

				case 0:
					// 启动摄像机
					doTakePhoto();

					break;

				case 1:
					// 启动照片浏览器
					doPickPhotoFromGallery();

					break;

				case 2:

					dialog.dismiss();

					break;

				default:
					break;

				}

			}

		});
		builder.create().show();
	}

	/**
	 * 拍照获取图片
	 * 
	 */
	protected void doTakePhoto() {
		try {
			// 保存的拍照位置
			if (SDCardUtil.checkSDCard()) {
				UIHelper.PHOTO_DIR.mkdirs();// 创建照片的存储目录

				mCurrentPhotoFile = new File(UIHelper.PHOTO_DIR,
						UIHelper.getPhotoFileName());// 给新照的照片文件命名
			} else {
				UIHelper.PHOTO_DIR_NO_CARD.mkdirs();// 创建照片的存储目录

				mCurrentPhotoFile = new File(UIHelper.PHOTO_DIR_NO_CARD,
						UIHelper.getPhotoFileName());// 给新照的照片文件命名
			}
			photoPath = mCurrentPhotoFile.getPath();
			// Both branches record the file path under "camera", which the camera result reads
			// back.
			App.put("camera", photoPath);

			final Intent intent = UIHelper.getTakePickIntent(mCurrentPhotoFile);

			// 3023 identifies the camera result in onActivityResult.
			startActivityForResult(intent, 3023);

		} catch (ActivityNotFoundException e) {

			Toast.makeText(this, "not find photo", Toast.LENGTH_LONG).show();

		}

	}

	/**
	 * 从照片库获取图片
	 * 
	 */
	protected void doPickPhotoFromGallery() {
		try {

			// 保存的拍照位置
			if (SDCardUtil.checkSDCard()) {
				UIHelper.PHOTO_DIR.mkdirs();// 创建照片的存储目录

				mCurrentPhotoFile = new File(UIHelper.PHOTO_DIR,
						UIHelper.getPhotoFileName());// 给新照的照片文件命名
			} else {
				UIHelper.PHOTO_DIR_NO_CARD.mkdirs();// 创建照片的存储目录

				mCurrentPhotoFile = new File(UIHelper.PHOTO_DIR_NO_CARD,
						UIHelper.getPhotoFileName());// 给新照的照片文件命名
			}

			// The file is passed to the pick intent, but the result handler reads the picture from
			// the Uri returned in data.
			final Intent intent = UIHelper
					.getPhotoPickIntent(mCurrentPhotoFile);

			// 3021 identifies the gallery result in onActivityResult.
			startActivityForResult(intent, 3021);

		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "not find photo", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed result leaves the current picture unchanged.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 3021) {
				ContentResolver resolver = getContentResolver();

				// Resolves the returned content Uri to a file path; an empty path means the
				// picture can't be located.
				String picPath = ImageUtils
						.getUriString(data.getData(), resolver);

				if (StringUtils.isEmpty(picPath)) {
					Toast.makeText(this, "找不到此图片", Toast.LENGTH_SHORT).show();
				} else {
					// The old bitmap is recycled once the replacement is decoded. A null result
					// from parseBitmap is treated as a picture too large to load, and the shown
					// picture stays.
					Bitmap bitmap =  ImageUtil.parseBitmap(picPath, mWidth);
					if (bitmap == null) {
						Toast.makeText(this, "图片过大，易导致内存溢出，请慎重选择",
								Toast.LENGTH_SHORT).show();
					} else {
						if (mBitmap != null) {
							mBitmap.recycle();
						}
						mBitmap = bitmap;
						photoImg.setImageBitmap(mBitmap);
					}
				}
			} else if (requestCode == 3023) {
				// Reads the path that doTakePhoto saved, not the intent data.
				if (StringUtils.isEmpty((String) App.get("camera"))) {
					Toast.makeText(this, "找不到此图片", Toast.LENGTH_SHORT).show();
				} else {
					Bitmap bitmap = ImageUtil.parseBitmap((String) App.get("camera"),
							mWidth);
					if (bitmap == null) {
						Toast.makeText(this, "图片过大，易导致内存溢出，请慎重选择",
								Toast.LENGTH_SHORT).show();
					} else {
						if (mBitmap != null) {
							mBitmap.recycle();
						}
						mBitmap = bitmap;
						photoImg.setImageBitmap(mBitmap);
					}
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.sign_photo_frame:
		case R.id.sign_photo_img:
			showDialog();
			break;
		case R.id.act_share:
			// A null mine is treated as not logged in, and the share board is not opened.
			if (mine==null) {
				toast("你还没有登录，请先登录");
			}else{

				// The text is read at tap time; mBitmap is still null if no photo has been chosen.
				ShareShareBoard shareBoard=new ShareShareBoard(this, mine.getTelphone(),message,shareEdt.getText().toString(),mBitmap, handler);
				shareBoard.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM , 0, 0);
			}
			break;
		default:
			break;
		}

	}

}
