/*
 * Collects a sign-up form made of a city choice and up to five images: a photo, two card sides and
 * two house sides, each taken with the camera or picked from the gallery. A tap on any slot
 * records its number, 1 to 5, in position and opens a chooser dialog. The chosen action starts
 * another activity, and onActivityResult later uses position to decide which bitmap field and
 * CropImageView receive the decoded image. The position field is therefore the shared state that
 * links a tap to its result. Submit base64-encodes only mBitmap and sends it through NetWorkUtils,
 * and signCallBack reports a reply code of 1.
 */
package com.landavik.driver.view.activity.home;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ta.utdid2.android.utils.StringUtils;
import com.landavik.driver.App;
import com.landavik.driver.BaseActivity;
import com.landavik.driver.R;
import com.landavik.driver.network.BaseResult;
import com.landavik.driver.network.JsonUtils;
import com.landavik.driver.network.NetInterface;
import com.landavik.driver.network.NetWorkCallBack;
import com.landavik.driver.network.NetWorkUtils;
import com.landavik.driver.util.BitmapUtil;
import com.landavik.driver.util.ImageUtil;
import com.landavik.driver.util.ImageUtils;
import com.landavik.driver.util.SDCardUtil;
import com.landavik.driver.util.UIHelper;
import com.landavik.driver.util.photo.EditImage;
import com.landavik.driver.view.photo.CropImageView;
import com.landavik.driver.view.picker.CityPicker;

import java.io.File;

public class SignupActivity extends BaseActivity implements View.OnClickListener {
	private FrameLayout photoFrame;
	private FrameLayout cardPosFram;
	private FrameLayout cardNegFrame;
	private FrameLayout housePosFram;
	private FrameLayout houseNegFrame;
	private CropImageView photoImg;
	private CropImageView cardPosImg;
	private CropImageView cardNegImg;
	private CropImageView housePosImg;
	private CropImageView houseNegImg;
	private Button submitBtn;
	private CityPicker cityPicker;

	/**
	 * One third of the screen width in pixels, set in initData and passed to every
	 * ImageUtil.parseBitmap call; on a 1080-pixel-wide screen it is 360.
	 */
	private int mWidth;
	private File mCurrentPhotoFile;

	/**
	 * Slot of the last tap: 1 photo, 2 card positive, 3 card negative, 4 house positive, 5 house
	 * negative. Read by onActivityResult to route the result.
	 */
	private int position;
	/**
	 * Mutable ARGB_8888 copy of the bitmap most recently filled from the gallery, whichever slot
	 * that was.
	 */
	private Bitmap mTmpBmp;
	/**
	 * Edit helper for the slot most recently filled from the gallery; it is rebuilt on each
	 * gallery result and attached to that slot's CropImageView.
	 */
	private EditImage mEditImage;
	private DisplayMetrics dm = new DisplayMetrics();

	private Bitmap mBitmap;
	private Bitmap mCardPosBitmap;
	private Bitmap mCardNegBitmap;
	private Bitmap mHousePosBitmap;
	private Bitmap mHouseNegBitmap;
	private String photoPath;
	// 下方选择弹出框
	AlertDialog.Builder builder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup);
		// initData runs first so mWidth is set before any image result can arrive.
		initData();
		initView();
	}

	private void initView() {
		//通过下面获取控件的
		photoFrame = (FrameLayout) findViewById(R.id.sign_photo_frame);
		cardPosFram = (FrameLayout) findViewById(R.id.sign_card_positive_frame);
		cardNegFrame = (FrameLayout) findViewById(R.id.sign_card_negative_frame);
		housePosFram = (FrameLayout) findViewById(R.id.signup_house_positive_frame);
		houseNegFrame = (FrameLayout) findViewById(R.id.signup_house_negetive_frame);
		photoImg = (CropImageView) findViewById(R.id.sign_photo_img);
		cardPosImg = (CropImageView) findViewById(R.id.sign_card_positive_img);
		cardNegImg = (CropImageView) findViewById(R.id.sign_card_negative_img);
		housePosImg = (CropImageView) findViewById(R.id.signup_house_positive_img);
		houseNegImg = (CropImageView) findViewById(R.id.signup_house_negetive_img);
		submitBtn = (Button) findViewById(R.id.sign_submit);
		cityPicker=(CityPicker)findViewById(R.id.check_citypicker);
		
		photoFrame.setOnClickListener(this);
		cardPosFram.setOnClickListener(this);
		cardNegFrame.setOnClickListener(this);
		housePosFram.setOnClickListener(this);
		houseNegFrame.setOnClickListener(this);

		photoImg.setOnClickListener(this);
		cardPosImg.setOnClickListener(this);
		cardNegImg.setOnClickListener(this);
		housePosImg.setOnClickListener(this);
		houseNegImg.setOnClickListener(this);

		submitBtn.setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	private void initData() {
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mWidth = dm.widthPixels / 3;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A tap on a frame or on the image in it opens the slot's dialog.
		case R.id.sign_photo_frame:
		case R.id.sign_photo_img:
			position = 1;
			showDialog();
			break;
		case R.id.sign_card_positive_frame:
		case R.id.sign_card_positive_img:
			position = 2;
			showDialog();
			break;
		case R.id.sign_card_negative_frame:
		case R.id.sign_card_negative_img:
			position = 3;
			showDialog();
			break;
		case R.id.signup_house_positive_frame:
		case R.id.signup_house_positive_img:
			position = 4;
			showDialog();
			break;
		case R.id.signup_house_negetive_frame:
		case R.id.signup_house_negetive_img:
			position = 5;
			showDialog();
			break;
		case R.id.sign_submit:
			// The chosen city is only shown as a toast; it is not among the values sent below.
			cityPicker.getCity_string();
			toast(cityPicker.getCity_string());
			BitmapUtil.bitmapToBase64(mBitmap);
		// Only the main photo bitmap is encoded into the request; the four card and house bitmaps
		// are not sent.
		NetWorkUtils.getInstance().work(
				(NetInterface.getInstance().sign(BitmapUtil.bitmapToBase64(mBitmap), "c1", "张三", "110101199001010000",
			               "13800000000", "示例省", "示例市", "示例区")), signCallBack);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Reply handler for the sign request: only a parsed msg of 1 produces feedback, and any other
	 * code is ignored silently.
	 */
	private NetWorkCallBack<BaseResult> signCallBack=new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
			int msg=JsonUtils.parseMsg(json);
			if(msg==1){
				toast("提交成功");
			}
		}
	};


	//拍摄获取路径
	protected void doTakePhoto() {
		try {
			// The target directory depends on whether SDCardUtil reports external storage; mkdirs
			// creates it if it is absent, and UIHelper.getPhotoFileName supplies the file name.
			if (SDCardUtil.checkSDCard()) {

				UIHelper.PHOTO_DIR.mkdirs();
				mCurrentPhotoFile = new File(UIHelper.PHOTO_DIR,
						UIHelper.getPhotoFileName());
			} else {
				UIHelper.PHOTO_DIR_NO_CARD.mkdirs();
				mCurrentPhotoFile = new File(UIHelper.PHOTO_DIR_NO_CARD,
						UIHelper.getPhotoFileName());
			}
			// The camera target path is saved in App under "camera" for onActivityResult to read
			// back, on either branch.
			photoPath = mCurrentPhotoFile.getPath();
			App.put("camera", photoPath);

			Intent intent = UIHelper.getTakePickIntent(mCurrentPhotoFile);
			// Request code 3023 marks a camera result in onActivityResult.
			startActivityForResult(intent, 3023);
		} catch (ActivityNotFoundException e) {
			// Thrown by startActivityForResult when no app handles the intent; the user gets a
			// toast, and no result will arrive.
			Toast.makeText(this, "not find photo", Toast.LENGTH_LONG).show();
		}
	}
	//图库获取路径
	protected void doPickPhotoFromGallery() {
		// A target file is prepared as for the camera, but its path is not stored in App; the
		// gallery result supplies its own Uri instead.
		try {
			if (SDCardUtil.checkSDCard()) {
				UIHelper.PHOTO_DIR.mkdirs();
				mCurrentPhotoFile = new File(UIHelper.PHOTO_DIR,
						UIHelper.getPhotoFileName());
			} else {
				UIHelper.PHOTO_DIR_NO_CARD.mkdirs();
				mCurrentPhotoFile = new File(UIHelper.PHOTO_DIR_NO_CARD,
						UIHelper.getPhotoFileName());
			}

			Intent intent = UIHelper.getPhotoPickIntent(mCurrentPhotoFile);
			// Request code 3021 marks a gallery result in onActivityResult.
			startActivityForResult(intent, 3021);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "not find photo", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, and every slot keeps what it showed.
		if (resultCode == RESULT_OK) {
			if (requestCode == 3021) {
				ContentResolver cr = getContentResolver();
				// The returned Uri is turned into a file path through the content resolver; an
				// empty path means it could not be resolved.
				String path = ImageUtils.getUriString(data.getData(), cr);
				if (StringUtils.isEmpty(path)) {
					Toast.makeText(this, "找不到此图片", Toast.LENGTH_SHORT).show();
				} else {
					Bitmap bitmap;
					switch (position) {
					case 1:

						bitmap = ImageUtil.parseBitmap(path, mWidth);

						// A null decode shows a size warning and stops the handler, and the slot
						// keeps its shown bitmap.
						if (bitmap == null) {
							Toast.makeText(this, "图片过大，易导致内存溢出，请慎重选择",
									Toast.LENGTH_SHORT).show();
							return;
						}

						// Recycle the slot's previous bitmap once it is replaced so its pixel
						// memory is released.
						if (mBitmap != null) {
							mBitmap.recycle();
						}
						mBitmap = bitmap;

						// The mutable copy is taken from the new bitmap, but the view and
						// EditImage are given the original, not this copy.
						mTmpBmp = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
						photoImg.setImageBitmap(mBitmap);
						// A new EditImage replaces the previous one, so mEditImage is tied only to
						// the slot filled last from the gallery.
						mEditImage = new EditImage(this, photoImg, mBitmap);
						photoImg.setEditImage(mEditImage);
						break;
					// Cases 2 to 5 repeat case 1, each with its own bitmap field and
					// CropImageView.
					case 2:

						bitmap = ImageUtil.parseBitmap(path, mWidth);

						if (bitmap == null) {
							Toast.makeText(this, "图片过大，易导致内存溢出，请慎重选择",
									Toast.LENGTH_SHORT).show();
							return;
						}

						if (mCardPosBitmap != null) {
							mCardPosBitmap.recycle();
						}
						mCardPosBitmap = bitmap;

						mTmpBmp = mCardPosBitmap.copy(Bitmap.Config.ARGB_8888, true);
						cardPosImg.setImageBitmap(mCardPosBitmap);
						mEditImage = new EditImage(this, cardPosImg, mCardPosBitmap);
						cardPosImg.setEditImage(mEditImage);
						break;
					case 3:

						bitmap = ImageUtil.parseBitmap(path, mWidth);

						if (bitmap == null) {
							Toast.makeText(this, "图片过大，易导致内存溢出，请慎重选择",
									Toast.LENGTH_SHORT).show();
							return;
						}

						if (mCardNegBitmap != null) {
							mCardNegBitmap.recycle();
						}
						mCardNegBitmap = bitmap;

						mTmpBmp = mCardNegBitmap.copy(Bitmap.Config.ARGB_8888, true);
						cardNegImg.setImageBitmap(mCardNegBitmap);
						mEditImage = new EditImage(this, cardNegImg, mCardNegBitmap);
						cardNegImg.setEditImage(mEditImage);
						break;
					case 4:

						bitmap = ImageUtil.parseBitmap(path, mWidth);

						if (bitmap == null) {
							Toast.makeText(this, "图片过大，易导致内存溢出，请慎重选择",
									Toast.LENGTH_SHORT).show();
							return;
						}

						if (mHousePosBitmap != null) {
							mHousePosBitmap.recycle();
						}
						mHousePosBitmap = bitmap;

						mTmpBmp = mHousePosBitmap.copy(Bitmap.Config.ARGB_8888, true);
						housePosImg.setImageBitmap(mHousePosBitmap);
						mEditImage = new EditImage(this, housePosImg, mHousePosBitmap);
						housePosImg.setEditImage(mEditImage);
						break;
					case 5:

						bitmap = ImageUtil.parseBitmap(path, mWidth);

						if (bitmap == null) {
							Toast.makeText(this, "图片过大，易导致内存溢出，请慎重选择",
									Toast.LENGTH_SHORT).show();
							return;
						}

						if (mHouseNegBitmap != null) {
							mHouseNegBitmap.recycle();
						}
						mHouseNegBitmap = bitmap;

						mTmpBmp = mHouseNegBitmap.copy(Bitmap.Config.ARGB_8888, true);
						houseNegImg.setImageBitmap(mHouseNegBitmap);
						mEditImage = new EditImage(this, houseNegImg, mHouseNegBitmap);
						houseNegImg.setEditImage(mEditImage);
						break;

					default:
						break;
					}
				}
			} else if (requestCode == 3023) {
				// Reads the path that doTakePhoto saved; the camera writes to that file, so the
				// returned intent is not consulted.
				String path = (String)App.get("camera");
				if (StringUtils.isEmpty(path)) {
					Toast.makeText(this, "找不到此图片", Toast.LENGTH_SHORT).show();
				} else {
					// Camera results decode into the bitmap of the slot that position names.
					Bitmap bitmap = ImageUtil.parseBitmap(path, mWidth);

					// Unlike the gallery branch, this size check runs once before the switch, so
					// it covers every slot alike.
					if (bitmap == null) {
						Toast.makeText(this, "图片过大，易导致内存溢出，请慎重选择",
								Toast.LENGTH_SHORT).show();
						return;
					}

					// Camera results set only the bitmap field and the image view, with no mutable
					// copy or EditImage; for example, position 3 after a card-back tap stores into
					// mCardNegBitmap.
					switch (position) {
					case 1:
						mBitmap = bitmap;
						photoImg.setImageBitmap(mBitmap);
						break;
					case 2:
						mCardPosBitmap = bitmap;
						cardPosImg.setImageBitmap(mCardPosBitmap);
						break;
					case 3:
						mCardNegBitmap = bitmap;
						cardNegImg.setImageBitmap(mCardNegBitmap);
						break;
					case 4:
						mHousePosBitmap = bitmap;
						housePosImg.setImageBitmap(mHousePosBitmap);
						break;
					case 5:
						mHouseNegBitmap = bitmap;
						houseNegImg.setImageBitmap(mHouseNegBitmap);
						break;

					default:
						break;
					}
				}
			}
		}
	}

	//选择图片的提示框
	private void showDialog() {
		// A new builder is made on every tap, so each dialog is built fresh for the current slot.
		builder = new AlertDialog.Builder(SignupActivity.this);
		builder.create();
		builder.setTitle("选择图片");

		final String[] items = { "拍照", "图库", "取消" };
		builder.setItems(items, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// which is the index in items: 0 starts the camera, 1 opens the gallery, 2 just
				// closes the dialog.
				switch (which) {
				case 0:
					doTakePhoto();
					break;
				case 1:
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
}
