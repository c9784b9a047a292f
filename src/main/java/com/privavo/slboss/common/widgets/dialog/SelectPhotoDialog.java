/*
 * Lets the user get an image from the camera or the gallery, prepares crop requests, and keeps the
 * resulting paths for the host activity to read back. Tapping an option launches the matching
 * intent through the activity passed to setActivity, then dismisses the dialog. Results reach that
 * activity's onActivityResult under request code 1 for the camera, 2 for the gallery or 0 for
 * cropping. The caller passes the picked Uri to startActionCrop, which asks getUploadTempFile for
 * the output file, then reads the image back with getPhotoBitmap or getCameraPhotoBitmap.
 */
package com.privavo.slboss.common.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.privavo.slboss.R;
import com.privavo.slboss.common.base.App;
import com.privavo.slboss.common.utils.DipToPx;
import com.privavo.slboss.common.utils.FileUtil;
import com.privavo.slboss.common.utils.FileUtils;
import com.privavo.slboss.common.utils.StringUtils;
import com.privavo.slboss.common.utils.T;
import com.privavo.slboss.common.widgets.album.ImageUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SelectPhotoDialog extends Dialog implements
		View.OnClickListener {
	private TextView takePhoto;// 拍照图片
	private TextView photoAlbum;// 从相册选择
	private TextView cancel;// 取消
	private String mFileName;
	private Activity activity;
	private Uri origUri;
	/**
	 * Pixel size requested for both the output width and height of a crop when setSize is true.
	 */
	private static final int CROP = 200;
	private String photoPath = "";
	private File photoFile;
	private Uri cropUri;
	private Bitmap photoBitmap;
	private String cameraPhotoPath;// 直存照片地址
	/**
	 * When false, startActionCrop sends no aspect or output-size extras, leaving those to the crop
	 * activity.
	 */
	private Boolean setSize=true;

	public SelectPhotoDialog(Context context) {
		super(context, R.style.Dialog);
		FileUtils.init();// 初始化文件路径
		setContentView(R.layout.dialog_select_photo);

		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.width = App.getInstance().getDisplayWidth() - DipToPx.dip2px(getContext(), 60);
		getWindow().setAttributes(layoutParams);

		takePhoto = (TextView) findViewById(R.id.tv_takePhoto);
		photoAlbum = (TextView) findViewById(R.id.tv_photoAlbum);
		cancel = (TextView) findViewById(R.id.tv_cancel);
		takePhoto.setOnClickListener(this);
		photoAlbum.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_takePhoto:// 拍照图片
			startTakePhoto();
			break;
		case R.id.tv_photoAlbum:// 从相册选择
			startPhotoAlbum();
			break;
		case R.id.tv_cancel:// 取消
			break;
		default:
			break;
		}
		// Runs after every branch, including cancel, so the dialog closes whether or not an intent
		// was started.
		dismiss();
	}

	// 点击确认需要传入 this activity
	public void setActivity(Activity activity) {
		// Must be set before any option is tapped or startActionCrop is called, because every
		// intent is launched through this activity.
		this.activity = activity;
	}

	// 执行拍照
	public void startTakePhoto() {
		// 判断当前系统
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// On Android N and later the photo goes under FileUtils.getFileDir(). When storage is
			// not mounted, this branch does nothing and shows no message.
			String SDSTATE = Environment.getExternalStorageState();
			FileUtils.init();
			if (SDSTATE.equals(Environment.MEDIA_MOUNTED)) {// 判断SD卡是否存在

				String fileDirPath = FileUtils.getFileDir() + File.separator + "hongbao" + "/Camera" + "/";

				File fileDir = new File(fileDirPath);
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}

				// 当前日期
				String time = new SimpleDateFormat("yyyyMMddHHmmss")
						.format(new Date());
				String fileName = "hongbao" + "_" + time + ".jpg";
				File out = new File(fileDirPath, fileName);
				// 保存照片目录
				Uri uri = FileUtils.getUriForFile(activity, out);
				origUri = uri;
				// 拍摄存储地址
				cameraPhotoPath = fileDirPath + fileName;
				// 启动相机
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				// Request code 1 marks the camera result. With EXTRA_OUTPUT set, the picture is
				// written to that location instead of being returned in the result intent.
				activity.startActivityForResult(intent, 1);
			}
		}else {
			String storageState = Environment.getExternalStorageState();
			// savePath stays empty when storage is not mounted, and that empty value selects the
			// toast below instead of launching the camera.
			String savePath = "";
			//判断是否挂载了SD卡
			if (storageState.equals(Environment.MEDIA_MOUNTED)) {
				savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hongbao" + "/Camera" + "/";
				File savedir = new File(savePath);
				if (!savedir.exists()) {
					savedir.mkdirs();
				}
			}

			//没有挂载SD卡，无法保存文件
			if (!StringUtils.isEmpty(savePath)) {
				String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
				String fileName = "hongbao" + "_" + timeStamp + ".jpg";//照片命名
				File out = new File(savePath, fileName);
				Uri uri = Uri.fromFile(out);
				origUri = uri;
				cameraPhotoPath = savePath + fileName;//该照片的绝对路径
				// 跳转到调用系统相机
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				activity.startActivityForResult(intent, 1);
			} else {
				T.showLong(getContext(),"无法保存照片，请检查SD卡是否挂载");
			}
		}
	}

	// 打开相册
	public void startPhotoAlbum() {
		// Before KitKat the chooser wraps ACTION_GET_CONTENT; from KitKat on it wraps ACTION_PICK
		// on the external images collection. Both report under request code 2.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			Intent intent = new Intent();
			/* 开启Pictures画面Type设定为image */
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			/* 使用Intent.ACTION_GET_CONTENT这个Action */
			/* 取得相片后返回本画面 */
			activity.startActivityForResult(
					Intent.createChooser(intent, "选择图片"), 2);
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			activity.startActivityForResult(Intent.createChooser(intent, "选择图片"),
					2);
		}
	}

	public void setSetSize(Boolean setSize) {
		this.setSize = setSize;
	}

	// 系统默认打开相册裁剪
	public void startActionCrop(Uri data) {
		// The output extra comes from getUploadTempFile, which also sets photoPath, photoFile and
		// cropUri as a side effect. That is why this call must precede getPhotoBitmap. If that
		// method returns null, the output extra is null.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra("output", getUploadTempFile(data));
		intent.putExtra("crop", "true");
		// Devices whose Build.DEVICE contains "HW" get the 9998:9999 aspect extras instead of 1:1.
		// Both paths ask for a CROP by CROP output only when setSize is true.
		if (Build.DEVICE.contains("HW")) {
			if (setSize) {
				intent.putExtra("aspectX", 9998);
				intent.putExtra("aspectY", 9999);
				intent.putExtra("outputX", CROP);
				intent.putExtra("outputY", CROP);
			}
		} else {
			if (setSize) {
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", CROP);
				intent.putExtra("outputY", CROP);
			}

		}
		
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		// Request code 0 marks the crop result.
		activity.startActivityForResult(intent, 0);
	}

	/**
	 * Directory for crop output. getUploadTempFile appends the file name with no separator, so the
	 * path must end with one: "/x/crop/" yields "/x/crop/osc_crop_<yyyyMMddHHmmss>.jpg".
	 */
	private String file_savepath = "";

	public void setFile_savepath(String path) {
		this.file_savepath = path;
	}

	public String getFile_savepath() {
		return file_savepath;
	}

	// 返回拍照Uri
	public Uri getOrigUri() {
		return origUri;
	}

	// 返回File
	public File getPhotoFile() {
		return photoFile;
	}

	// 返回file route path
	public String getPhotoPath() {
		return photoPath;
	}

	// 返回拍照存储路径
	public String getCameraPhotoPath() {
		return cameraPhotoPath;
	}

	/**
	 * Returns the file Uri where a crop of the given image should be saved, or null after a toast
	 * when external storage is not mounted. The N and pre-N branches run the same steps.
	 */
	public Uri getUploadTempFile(Uri uri) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			String state = Environment.getExternalStorageState();
			if (!state.equals(Environment.MEDIA_MOUNTED)) {
				T.showLong(getContext(), "无法保存上传的头像，请检查SD卡是否挂载");
				return null;
			}
			// Creates the save directory if it is missing. The source image's path is resolved
			// only to borrow its extension.
			File file = new File(file_savepath);
			if (!file.exists()) {
				file.mkdirs();
			}
			// Tries the non-standard Uri form first and falls back to resolving through the
			// activity. A failure there is printed and leaves thePath as it was.
			String thePath = ImageUtils.getAbsolutePathFromNoStandardUri(uri);
			// 如果是标准Uri
			if (StringUtils.isEmpty(thePath)) {
				try {
					thePath = ImageUtils.getAbsoluteImagePath(activity, uri);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			String ext = FileUtil.getFileFormat(thePath);
			// Whatever FileUtil.getFileFormat reports is kept as the extension; an empty result
			// becomes jpg.
			ext = StringUtils.isEmpty(ext) ? "jpg" : ext;
			String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
					.format(new Date());
			String cropFileName = "osc_crop_" + timeStamp + "." + ext;
			photoPath = file_savepath + cropFileName;
			photoFile = new File(photoPath);
			cropUri = Uri.fromFile(photoFile);
		} else {
			String state = Environment.getExternalStorageState();
			if (!state.equals(Environment.MEDIA_MOUNTED)) {
				T.showLong(getContext(), "无法保存上传的头像，请检查SD卡是否挂载");
				return null;
			}
			
			File file = new File(file_savepath);
			if (!file.exists()) {
				file.mkdirs();
			}
			String thePath = ImageUtils.getAbsolutePathFromNoStandardUri(uri);

			// 如果是标准Uri
			if (StringUtils.isEmpty(thePath)) {
				try {
					thePath = ImageUtils.getAbsoluteImagePath(activity, uri);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			String ext = FileUtil.getFileFormat(thePath);
			ext = StringUtils.isEmpty(ext) ? "jpg" : ext;
			String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
					.format(new Date());
			String cropFileName = "osc_crop_" + timeStamp + "." + ext;
			photoPath = file_savepath + cropFileName;
			photoFile = new File(photoPath);
			cropUri = Uri.fromFile(photoFile);
		}
		return cropUri;
	}

	// 根据裁剪路径返回图片
	public Bitmap getPhotoBitmap(int reqWidth, int reqHeight) {
		// Loads a thumbnail sized by reqWidth and reqHeight from the crop file only when a path is
		// recorded and the file exists; otherwise it shows a toast.
		if (!StringUtils.isEmpty(photoPath) && photoFile.exists()) {
			photoBitmap = ImageUtils.loadImgThumbnail(photoPath, reqWidth,
					reqHeight);
		} else {
			T.showLong(getContext(), "图像不存在");
		}
		if (photoBitmap != null) {
			return photoBitmap;
		} else {
			return null;
		}
	}

	// 直存地址获取图片
	public Bitmap getCameraPhotoBitmap(int reqWidth, int reqHeight) {
		// Copies the camera path into photoPath first, so getPhotoPath reports the camera file
		// after this call. The thumbnail is loaded whenever that path is non-empty.
		photoPath = cameraPhotoPath;
		if (!StringUtils.isEmpty(cameraPhotoPath)) {
			photoBitmap = ImageUtils.loadImgThumbnail(cameraPhotoPath, reqWidth,
					reqHeight);
		} else {
			T.showLong(getContext(), "图像不存在");
		}
		if (photoBitmap != null) {
			return photoBitmap;
		} else {
			return null;
		}
	}
}
