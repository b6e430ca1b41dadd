/*
 * Lets the user load a photo from the camera or gallery, then crop or rotate it and submit or
 * cancel the edit. Loaded images are decoded to the screen width into mBitmap, the committed
 * image, and mTmpBmp is the working image that edits replace and that Submit copies back into
 * mBitmap. An EditImage built for each loaded bitmap does the crop and rotate work on photoImg,
 * and mState records whether the pending edit is a crop. Crop and rotate do nothing until a photo
 * has loaded. While an edit is pending, the Submit/Cancel bar replaces the choose/edit bar.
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
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ta.utdid2.android.utils.StringUtils;
import com.landavik.driver.App;
import com.landavik.driver.BaseActivity;
import com.landavik.driver.R;
import com.landavik.driver.network.BaseResult;
import com.landavik.driver.network.JsonUtils;
import com.landavik.driver.network.NetWorkCallBack;
import com.landavik.driver.util.ImageUtil;
import com.landavik.driver.util.ImageUtils;
import com.landavik.driver.util.SDCardUtil;
import com.landavik.driver.util.UIHelper;
import com.landavik.driver.util.photo.EditImage;
import com.landavik.driver.view.photo.CropImageView;

import java.io.File;

public class PhotoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Filled with the default display's metrics in initData. Only widthPixels is kept, in mWidth,
	 * as the target width for decoding loaded images.
	 */
	private DisplayMetrics dm = new DisplayMetrics();
	private int mWidth;
	private CropImageView photoImg;
	private Button chooseBtn, updateBtn, rotateBtn, cutBtn, saveBtn, cancelBtn;
	private LinearLayout savePhotoLinear, changePhotoLinear;
	private Bitmap mBitmap;
	private EditImage mEditImage;
	private File mCurrentPhotoFile;
	private String photoPath;
	private Bitmap mTmpBmp;
	/**
	 * Set by prepare to STATE_CROP or STATE_NONE; Cancel calls cropCancel only when the pending
	 * edit is a crop.
	 */
	private int mState;
	AlertDialog.Builder builder;
	private final int STATE_CROP = 1;
	private final int STATE_NONE = 4;

	private NetWorkCallBack<BaseResult> updateCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
			// Shows the toast only when JsonUtils.parseMsg returns 1; any other code leaves no
			// message.
			if (JsonUtils.parseMsg(json) == 1) {
				toast("修改成功");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_photo);
		// initData runs before the views are wired, so mWidth is set before any image can be
		// loaded.
		initData();
		initView();
	}

	private void initView() {
		photoImg = (CropImageView) findViewById(R.id.photo);
		chooseBtn = (Button) findViewById(R.id.photo_choose);
		updateBtn = (Button) findViewById(R.id.photo_update);
		rotateBtn = (Button) findViewById(R.id.photo_rotate);
		cutBtn = (Button) findViewById(R.id.photo_cut);
		savePhotoLinear = (LinearLayout) findViewById(R.id.photo_submit_linear);
		changePhotoLinear = (LinearLayout) findViewById(R.id.photo_change_linear);
		saveBtn = (Button) findViewById(R.id.photo_submit);
		cancelBtn = (Button) findViewById(R.id.photo_cancel);

		chooseBtn.setOnClickListener(this);
		updateBtn.setOnClickListener(this);
		rotateBtn.setOnClickListener(this);
		cutBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	private void initData() {
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mWidth = dm.widthPixels;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_choose:
			builder = new AlertDialog.Builder(PhotoActivity.this);
			builder.create();
			builder.setTitle("选择图片");
			// Item positions map to which: 0 takes a photo, 1 opens the gallery, 2 just closes the
			// dialog.
			builder.setItems(new String[] { "拍照", "图库", "取消" },
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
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
							}
						}
					});
			builder.create().show();
			break;
		case R.id.photo_cut:
			crop();
			break;
		case R.id.photo_rotate:
			rotate(90f);
			break;
		case R.id.photo_submit:
			if (mState == STATE_CROP) {
				// cropAndSave's result becomes both the working and the committed bitmap, so a
				// later Cancel or edit reverts to this submitted image.
				mTmpBmp = mEditImage.cropAndSave(mTmpBmp);
			} else {
				mTmpBmp = mEditImage.cropAndSave(mTmpBmp);
			}
			mBitmap = mTmpBmp;
			reset();
			mEditImage.mSaving = true;

			savePhotoLinear.setVisibility(View.GONE);
			changePhotoLinear.setVisibility(View.VISIBLE);
			
			break;
		case R.id.photo_cancel:
			if (mState == STATE_CROP) {
				mEditImage.cropCancel();
			}
			// Points the working bitmap back at mBitmap and clears the highlight views, dropping
			// the unsubmitted crop or rotation.
			resetToOriginal();
			// Like Submit, Cancel brings the choose/edit bar back.
			savePhotoLinear.setVisibility(View.GONE);
			changePhotoLinear.setVisibility(View.VISIBLE);
			break;
		}
	}

	protected void doTakePhoto() {
		try {
			if (SDCardUtil.checkSDCard()) {
				// mkdirs creates the photo folder when needed. The SD card folder is used when
				// SDCardUtil reports a card; otherwise the no-card folder is used.
				UIHelper.PHOTO_DIR.mkdirs();
				mCurrentPhotoFile = new File(UIHelper.PHOTO_DIR,
						UIHelper.getPhotoFileName());
			} else {
				UIHelper.PHOTO_DIR_NO_CARD.mkdirs();
				mCurrentPhotoFile = new File(UIHelper.PHOTO_DIR_NO_CARD,
						UIHelper.getPhotoFileName());
			}
			photoPath = mCurrentPhotoFile.getPath();
			// Both branches store the path. onActivityResult reads the camera file path from App
			// under "camera", not from the result Intent.
			App.put("camera", photoPath);

			Intent intent = UIHelper.getTakePickIntent(mCurrentPhotoFile);
			// Request code 3023 marks a camera result in onActivityResult, as 3021 marks a gallery
			// result.
			startActivityForResult(intent, 3023);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(PhotoActivity.this, "not find photo",
					Toast.LENGTH_LONG).show();
		}
	}

	protected void doPickPhotoFromGallery() {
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
			// The file is prepared as for the camera, but its path is not stored in App; the
			// chosen image's path comes from the result Intent's URI.
			Intent intent = UIHelper.getPhotoPickIntent(mCurrentPhotoFile);
			startActivityForResult(intent, 3021);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(PhotoActivity.this, "not find photo",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as backing out of the camera or gallery, leaves
		// everything as it was.
		if (resultCode == RESULT_OK) {
			if (requestCode == 3021) {
				ContentResolver cr = getContentResolver();
				// Resolves the returned content URI to a file path through the ContentResolver. An
				// empty path shows the not-found toast.
				String path = ImageUtils.getUriString(data.getData(), cr);
				if (StringUtils.isEmpty(path)) {
					Toast.makeText(PhotoActivity.this, "找不到此图片",
							Toast.LENGTH_SHORT).show();
				} else {
					// Decoded against the screen width. A null result is reported as an image too
					// large to load, and the shown image stays.
					Bitmap bitmap = ImageUtil.parseBitmap(path, mWidth);
					if (bitmap == null) {
						Toast.makeText(PhotoActivity.this, "图片过大，易导致内存溢出，请慎重选择",
								Toast.LENGTH_SHORT).show();
					} else {
						if (mBitmap != null) {
							// Frees the previous image's pixels once a replacement is decoded.
							mBitmap.recycle();
						}
						mBitmap = bitmap;
						// A mutable ARGB_8888 copy starts as the working bitmap, so the first edit
						// is not handed mBitmap itself.
						mTmpBmp = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
						photoImg.setImageBitmap(mBitmap);
						// A fresh EditImage is tied to each loaded bitmap and to photoImg. Crop
						// and rotate, which return early while it is null, work from here on.
						mEditImage = new EditImage(PhotoActivity.this,
								photoImg, mBitmap);
						photoImg.setEditImage(mEditImage);
					}
				}
			} else if (requestCode == 3023) {
				// A missing or empty stored camera path shows the not-found toast instead of
				// decoding.
				if (StringUtils.isEmpty((String) App.get("camera"))) {
					Toast.makeText(PhotoActivity.this, "找不到此图片",
							Toast.LENGTH_SHORT).show();
				} else {
					Bitmap bitmap = ImageUtil.parseBitmap((String) App.get("camera"), mWidth);
					if (bitmap == null) {
						Toast.makeText(PhotoActivity.this, "图片过大，易导致内存溢出，请慎重选择",
								Toast.LENGTH_SHORT).show();
					} else {
						if (mBitmap != null) {
							mBitmap.recycle();
						}
						mBitmap = bitmap;
						mTmpBmp = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
						photoImg.setImageBitmap(mBitmap);
						mEditImage = new EditImage(PhotoActivity.this,
								photoImg, mBitmap);
						photoImg.setEditImage(mEditImage);
					}
				}
			}
		}
	}

	private void crop() {
		// Nothing to edit before a photo is shown.
		if (mEditImage == null) {
			return;
		}
		// While editing, the Submit/Cancel bar replaces the choose/edit bar. Submit or Cancel
		// switches them back.
		savePhotoLinear.setVisibility(View.VISIBLE);
		changePhotoLinear.setVisibility(View.GONE);
		
		// Uses mode STATE_CROP with view state 0 and keeps the highlight; crop then works on
		// mTmpBmp, and reset shows the result.
		prepare(STATE_CROP, 0, false);
		mEditImage.crop(mTmpBmp);
		reset();
	}

	/**
	 * Shows the working bitmap, and invalidate forces photoImg to redraw it.
	 */
	private void reset() {
		photoImg.setImageBitmap(mTmpBmp);
		photoImg.invalidate();
	}

	private void prepare(int state, int imageViewState, boolean hideHighlight) {
		// Reverting first means the new edit is handed mBitmap, not the result of an earlier
		// unsubmitted edit. mSaving is then cleared while the edit is pending.
		resetToOriginal();
		mEditImage.mSaving = false;
		if (hideHighlight) {
			photoImg.hideHighlightView();
		}
		mState = state;
		photoImg.setState(imageViewState);
		photoImg.invalidate();
	}

	/**
	 * Points the working bitmap back at mBitmap, shows it, sets mSaving and clears photoImg's
	 * highlight views; mEditImage must already exist.
	 */
	private void resetToOriginal() {
		mTmpBmp = mBitmap;
		photoImg.setImageBitmap(mBitmap);
		mEditImage.mSaving = true;
		photoImg.mHighlightViews.clear();
	}

	private void rotate(float degree) {
		if (mEditImage == null) {
			return;
		}
		savePhotoLinear.setVisibility(View.VISIBLE);
		changePhotoLinear.setVisibility(View.GONE);
		
		// Rotation uses STATE_NONE and view state 2 and hides the highlight. The rotated bitmap
		// replaces mTmpBmp and is committed only by Submit.
		prepare(STATE_NONE, 2, true);
		mTmpBmp = mEditImage.rotate(mTmpBmp, degree);
		reset();
	}

}
