/*
 * Lets the user take a photo with the camera or pick one from the gallery, preview it, and upload
 * it as a multipart POST. initData creates an empty JPEG file in external storage, and the camera
 * writes into that file. The pick button opens a dialog that starts either the camera (request
 * 100) or the gallery picker (request 200). onActivityResult hands the result to setPic or
 * getAlbum, which show the preview, set isPhotograph and reveal the upload button. upLoadingPhoto
 * then reads isPhotograph to choose between a compressed copy of photoFile and the picked file at
 * fromURI, and closes the activity once the upload succeeds.
 */
package com.melravia.insurantmanager.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melravia.insurantmanager.R;
import com.melravia.insurantmanager.base.BaseActivity;
import com.melravia.insurantmanager.utils.ConstantUtils;
import com.melravia.insurantmanager.utils.LoadLocalImageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class photoActivity extends BaseActivity {

	private static final String JPEG_FILE_PREFIX = "IMG_";
	private static final String JPEG_FILE_SUFFIX = ".jpg";
	private static final String albumName = "CameraSample";
	private static final String CAMERA_DIR = "/dcim/";
	/**
	 * Created once in initData and passed to every camera launch, so each retake overwrites the
	 * same file.
	 */
	private File photoFile;
	private ImageView iv_showphoto;
	private ImageView iv_clickphoto;
	private ImageView iv_clickuploading;
	/**
	 * Picks the upload source: true after a camera result, false after a gallery pick.
	 */
	private boolean isPhotograph;
	/**
	 * File path resolved from the gallery URI, used both for the preview and as the upload file.
	 */
	private String fromURI;
	private LinearLayout addView;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100 is the camera capture started by startCamera, 200 the album pick started by
		// getImageFromAlbum; a cancelled result leaves the current preview unchanged.
		switch (requestCode) {// 判断请求码，知道是谁发来的请求
		case 100:// 自己定义的请求码，用户区分
			if (resultCode == RESULT_OK) {// 判断返回码,知道是上一个界面的反馈，还是新的界面
				setPic();
				galleryAddPic();
			}
			break;
		case 200:
			if (resultCode == RESULT_OK) {
				getAlbum(data);
			}
		default:
			break;
		}
	}

	@Override
	public View initView() {
		base_activity_title.setText(R.string.title_insurantExample);
		addView = (LinearLayout) View.inflate(this, R.layout.activity_photo,null);
		iv_showphoto = (ImageView) addView.findViewById(R.id.iv_showphoto);
		iv_clickphoto = (ImageView) addView.findViewById(R.id.iv_clickphoto);
		iv_clickuploading = (ImageView) addView.findViewById(R.id.iv_clickuploading);
		// Stays hidden until a picture exists; setPic and getAlbum make it visible.
		iv_clickuploading.setVisibility(View.GONE);
		iv_clickphoto.setOnClickListener(this);
		iv_clickuploading.setOnClickListener(this);
		fl_base_activity.addView(addView);
		Intent intent = getIntent();
		String url_alterphoto = intent.getStringExtra("url_alterphoto");
		boolean isShowAlterPhoto = intent.getBooleanExtra("isShowAlterPhoto", false);
		// When the caller sets isShowAlterPhoto, the existing photo at url_alterphoto is shown as
		// the starting preview.
		if (isShowAlterPhoto) {
			LoadLocalImageUtil.displayFromNet(url_alterphoto, iv_showphoto);
		}
		// These hold whatever size the view reports while the layout is being built; setPic scales
		// only when one of them is positive.
		targetW=iv_showphoto.getWidth();
		targetH=iv_showphoto.getHeight();
		return fl_base_activity;
	}

	@Override
	public void initData() {
		try {
			// If createTempFile throws, createFile has already set photoFile to null, so it stays
			// null and startCamera shows a toast instead of launching the camera.
			photoFile=createFile();
		} catch (IOException e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * 创建一个File
	 * 
	 * @throws IOException
	 */
	private File createFile() throws IOException {
		photoFile = null;
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		// The name has the form IMG_yyyyMMdd_HHmmss_; createTempFile adds a unique part and .jpg,
		// so two calls in the same second still get different files.
		String fileName = JPEG_FILE_PREFIX + timeStamp + "_";
		// A null directory makes File.createTempFile use the default temporary directory.
		File storageDir = getPhotoDir();
		photoFile = File.createTempFile(fileName, JPEG_FILE_SUFFIX, storageDir);

		return photoFile;
	}

	private File getPhotoDir() {
		File storDir = new File(Environment.getExternalStorageDirectory()
				+ CAMERA_DIR + albumName);
		// The directory actually used is CameraSample directly under the external storage root.
		storDir = new File(Environment.getExternalStorageDirectory(),
				albumName);
		Log.e("TAG", "path:" + Environment.getExternalStorageDirectory().toString());
		if (storDir != null) {
			// mkdirs also returns false when the directory already exists, so exists() separates
			// that case from a real failure; only a real failure returns null.
			if (!storDir.mkdirs()) {
				if (!storDir.exists()) {
					Log.d("CameraSample", "failed to create directory");
					storDir = null;
				}
			}
		}
		return storDir;
	}
	private int targetW;
	private int targetH;
	private void setPic() {
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without loading the pixels.
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(photoFile.getAbsolutePath(), bmOptions);
		int photoW = bmOptions.outWidth;
		int photoH = bmOptions.outHeight;
		int scaleFactor=1;
		// Example: a 3000x4000 photo and a 300x400 view give min(3000/300, 4000/400) = 10.
		if(targetW>0 || targetH>0){
			scaleFactor = Math.min(photoW / targetW,
					photoH / targetH);
		}
		bmOptions.inJustDecodeBounds = false;
		bmOptions.inSampleSize = scaleFactor;
		bmOptions.inPurgeable = true;
		// The preview is loaded from the file the camera wrote through EXTRA_OUTPUT, not from the
		// result intent.
		LoadLocalImageUtil.displayFromSDCard(photoFile.getAbsolutePath(), iv_showphoto);
		isPhotograph=true;
		iv_clickuploading.setVisibility(View.VISIBLE);
		iv_clickphoto.setImageResource(R.drawable.rephoto);
		iv_clickuploading.setImageResource(R.drawable.uploading);
	}

	/**
	 * 照片保存到相册
	 * 
	 */
	private void galleryAddPic() {
		// Asks the media scanner to index photoFile so the photo shows up in the gallery.
		Intent mediaScanIntent = new Intent(
				"android.intent.action.MEDIA_SCANNER_SCAN_FILE");
		Uri contentUri = Uri.fromFile(photoFile);
		mediaScanIntent.setData(contentUri);
		sendBroadcast(mediaScanIntent);
	}

	private void getAlbum(Intent data) {
		Log.e("TAG", "返回相册图片成功");
		Uri uri = data.getData();
		// The content URI from the picker is turned into a file path, because the upload needs a
		// File.
		fromURI = ConstantUtils.getRealPathFromURI(photoActivity.this, uri);
		Log.e("TAG", "相册图片路径:"+fromURI.toString());
		LoadLocalImageUtil.displayFromSDCard(fromURI, iv_showphoto);
		isPhotograph = false;
		iv_clickuploading.setVisibility(View.VISIBLE);
		iv_clickphoto.setImageResource(R.drawable.rephoto);
		iv_clickuploading.setImageResource(R.drawable.uploading);
	};

	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_clickphoto:// 点击拍照或者重拍
			popupDialog();
			break;
		case R.id.iv_clickuploading:// 开始上传图片
			Log.e("TAG", "开始上传图片了");
			// Disabled so a second tap cannot start another upload while one is running;
			// onFinished enables it again.
			iv_clickuploading.setEnabled(false);
			upLoadingPhoto();
			break;
		default:
			break;
		}
	}

	private void popupDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择图像");
		builder.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				startCamera();
			}
		});
		builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setNegativeButton("从相册选择",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						getImageFromAlbum();
					}
				});
		builder.create().show();
	}

	// 获取相册图片（获取相册图片成功后，会调用到 onActivityResult方法）
	private void getImageFromAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, 200);
	}

	private void upLoadingPhoto() {
		ConstantUtils constantUtils=new ConstantUtils(photoActivity.this);
		RequestParams params = constantUtils
				.getUsualParams("https://api.insurer.example/api/insurance/insurancePhotoUpload.do");
		params.addQueryStringParameter("wd", "xUtils");
		// Multipart encoding is needed so the File body parameter is sent as a file part.
		params.setMultipart(true);
		params.addBodyParameter("loginId", getLoginId());
		params.addBodyParameter("loginKey", getLoginKey());
		if (isPhotograph) {// 通过拍照获得图片
			//需要压缩一下图片
			BitmapFactory.Options opts = new BitmapFactory.Options();// 创建解析图片配置对象
			Log.e("TAG", "图像路径是="+photoFile.getPath());
			Bitmap bigMap = BitmapFactory.decodeFile(photoFile.getPath(), opts);// 根据图片位置，创建图片执行对象
			Log.e("TAG", "bigMap是否为null，王明="+bigMap);
			// The compressed copy always goes to 1.jpg in the photo directory, so each upload
			// replaces the previous copy.
			String path=getPhotoDir()+"/"+"1"+JPEG_FILE_SUFFIX;//压缩后的路径  
			// Quality 20 on the 0 to 100 JPEG scale; the result is only logged, and the file is
			// attached either way.
			boolean isCompress = compressBitmap(bigMap, path,20);
			Log.e("TAG","是否成功压缩："+isCompress);
			params.addBodyParameter("insurancePhotoUpload", new File(path), null);
		} else {// 通过相册获得图片
			params.addBodyParameter("insurancePhotoUpload", new File(fromURI),
					null);
		}
		Log.e("TAG", "params:"+params.toString());
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				Log.e("TAG", "请求成功");
				Log.e("TAG", "result:" + result.toString());
				Toast.makeText(x.app(), "上传图片成功", Toast.LENGTH_SHORT).show();
				// A successful upload closes this screen and returns to the caller.
				finish();//结束该Activity
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Log.e("TAG", "请求失败");
				Log.e("TAG", "ex:" + ex.toString());
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				Log.e("TAG", "cex:" + cex.toString());
			}

			@Override
			public void onFinished() {
				// onFinished runs after success, error or cancel alike, so the button is enabled
				// again in every case.
				iv_clickuploading.setEnabled(true);
				Log.e("TAG", "图片上传完毕");
			}

		});
	}

	/**  
	 * 压缩保存图片文件  
	 * bitmap 要压缩的图片  
	 * compressPath 压缩后文件的路径  
	 * quality 压缩质量（0-100）  
	 * return 是否压缩成功 
	 */ 
	public static boolean compressBitmap(Bitmap bitmap, String compressPath,  
	         int quality) {  
		// Returns false only when the output file cannot be opened; otherwise it returns true
		// after compress has written the JPEG, and finally closes the stream on both paths.
		FileOutputStream fileOutputStream = null;
      try {  
           File file = new File(compressPath);  
           Log.e("TAG", "创建了压缩文件");
           fileOutputStream = new FileOutputStream(file);  
           Log.e("TAG", "开始压缩");
           bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream);  
           Log.e("TAG", "压缩结束");
           return true;  
      } catch (FileNotFoundException e) {  
           e.printStackTrace();  
           return false;  
      } finally { 
           try {  
                if (fileOutputStream != null) {  
                     fileOutputStream.close();  
                }  
           } catch (IOException e) {  
                e.printStackTrace();  
           }  
      }  
 } 
	
	private void startCamera() {
		if (photoFile == null) {// initData could not create the file
			Toast.makeText(this, "无法创建照片文件", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent cameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera writes the full-size image into photoFile, which is why the
		// case 100 branch ignores the returned intent.
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		Log.e("TAG", "path1:"+photoFile.toString());
		startActivityForResult(cameraIntent, 100); // 启动相机并传递请求码
	}
}
