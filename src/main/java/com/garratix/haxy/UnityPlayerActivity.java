/*
 * Hosts the Unity player as the app's only activity and bridges it to a login/payment SDK
 * (NKBrataDex), a sharing SDK (ShareSDK), a push service, the camera, the gallery and runtime
 * permissions. Unity calls the public methods here. Results go back asynchronously through
 * UnityPlayer.UnitySendMessage to the "SdkPluginLayer" object, not as return values. Each
 * lifecycle, new-intent, permission and activity-result callback is forwarded to both SDKs.
 * Request codes 1 and 2 link TakePhotoChoose and TakePickChoose to onActivityResult. onCreate must
 * create the player and the NKBrataDex instance before anything else here uses them. A two-stage
 * splash overlay sits on top of the player until it is hidden.
 */
package com.garratix.haxy;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.bratadex.sharesdk.ShareListener;
import com.bratadex.sharesdk.ShareSDK;
import com.garratix.haxy.QRScan.QRScanTool;
import com.miririx.NKBrataDex;
import com.miririx.NKListener;
import com.miririx.NKPayInfo;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("UseCheckPermission")
public class UnityPlayerActivity extends Activity {

	/**
	 * Created in onCreate and set as the content view. Key, touch, generic motion, focus and
	 * configuration events are injected into it, and both splash views are added to it as
	 * children.
	 */
	protected UnityPlayer mUnityPlayer;
	QRScanTool qrScanTool = new QRScanTool();
	String TAG = "UnityGame";
	/**
	 * Marks single-permission requests made by AskPermission, so onRequestPermissionsResult can
	 * tell them apart from the batch request in CheckPermission(), which uses code 1.
	 */
	private static final int UNITY_REQUEST_PERMISSION_CODE = 0x29a;
	/**
	 * The batch that CheckPermission() checks and requests; AskPermission and
	 * CheckPermission(String) take any permission name instead.
	 */
	String[] Permissions = {  Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.CAMERA,
			Manifest.permission.SEND_SMS,
			Manifest.permission.RECORD_AUDIO,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.ACCESS_FINE_LOCATION
	};

	@RequiresApi(api = Build.VERSION_CODES.M)
	public void CheckPermission()
	{
		// Only ungranted permissions are collected, so the system dialog asks for just those. For
		// example, if only CAMERA and RECORD_AUDIO are missing, a two-element array is requested.
		// If every permission is granted, no request is made at all.
		List<String> mPermissionList=new ArrayList<>();
		for (int i=0;i<Permissions.length;i++)
		{
			int p = checkCallingOrSelfPermission(Permissions[i]);
			if(p!=PackageManager.PERMISSION_GRANTED){
				mPermissionList.add(Permissions[i]);
			}
		}
		if (mPermissionList.size()>0){
			// Code 1 does not match UNITY_REQUEST_PERMISSION_CODE, so only the two SDKs receive
			// this result; Unity gets no PermissionGranted or PermissionDenied message for this
			// batch.
			requestPermissions(mPermissionList.toArray(new String[mPermissionList.size()]),1);
		}
	}

	//录音权限
    public boolean IsAndroidAudioPermission()
    {
        int p = checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO);
        return p == PackageManager.PERMISSION_GRANTED;
    }

	public void OpenURL(String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// startActivity throws ActivityNotFoundException when no installed app can view the URI.
		startActivity(intent);
	}

	/**
	 * Written by TakePhotoChoose just before the camera starts and read back in onActivityResult
	 * for request code 1. It holds only the most recent capture target and stays empty until the
	 * first capture.
	 */
	private String PhotoPath = "";
	// 拍照
	public void TakePhotoChoose() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The name has one-second resolution, so two captures within the same second map to the
		// same file name under DCIM/Camera.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		File picture = new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/"+
				df.format(new Date())
				+".jpg");
		Uri uri = Uri.fromFile(picture);
		// The camera app writes the full image to this file instead of returning it in the result
		// intent, which is why onActivityResult decodes from PhotoPath.
		intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
		PhotoPath = picture.getPath();
		// Request code 1 selects the camera branch in onActivityResult.
		startActivityForResult(intent, 1);
	}

	//选取
	public void TakePickChoose()
	{
		Log.d(TAG,"GetPickPath7777777");
		Intent intent = new Intent(Intent.ACTION_PICK,null);
		Log.d(TAG,"GetPickPath88888888888888");
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
		Log.d(TAG,"GetPickPath1999999999991");
		// Request code 2 selects the gallery branch in onActivityResult.
		startActivityForResult(intent, 2);
		Log.d(TAG,"GetPickPath110000000000000000000111111111111111111");
	}

	//跳转launch APK
	public void LaunchAPK(String remoteAPKPath)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Hands the file to the system package installer through a file URI with the APK MIME
		// type.
		intent.setDataAndType(Uri.fromFile(new File(remoteAPKPath)), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	//获取相册路径
	public void GetAlbumPath(){
		//需要访问sd卡权限的
		File picture = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		String tempPath = picture.getPath();
		// The path goes back as a message rather than a return value, so Unity must handle
		// SetAndroidAlbumPath to receive it.
		UnityPlayer.UnitySendMessage("SdkPluginLayer", "SetAndroidAlbumPath",
				tempPath);
	}

	public void IsEmulator()
    {
        String tempIsEmulator = "0";
        // Converted to the string "1" or "0" because UnitySendMessage carries only a string
        // argument.
        boolean temp = NKBrataDex.getInstance().isEmulator();
        if(temp)
        {
            tempIsEmulator = "1";
        }
        UnityPlayer.UnitySendMessage("SdkPluginLayer", "CallBackIsemulator",
                tempIsEmulator);
    }
	
	//业务功能
	public void CopyTextToClipboard(final String text)
	{
		// Runs on the UI thread because this method is invoked from Unity's thread.
		// getSystemService is still called on this activity's context.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
			@Override
			@SuppressLint("NewApi")
			public void run() {
				ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				cm.setPrimaryClip(ClipData.newPlainText(null, text));
			}
		});
	}

	/**
	 * The result of the share arrives later through MyShareListener.onResult as a ShareCallback
	 * message.
	 */
	public void QuickShare(String type, String frPath, String title, String contents, String link)
    {
        // Any type other than the three known names falls back to Wechat. For example, "qq" shares
        // as "Wechat". A null type throws NullPointerException at equals.
        String shareType = "Wechat";
	    if(type.equals("weixin"))
        {
            shareType = "Wechat";
        }else if(type.equals("weibo"))
        {
            shareType = "Weibo";
        }
        else if(type.equals("pengyouquan"))
        {
            shareType = "WechatTimeline";
        }
        DebugHelper.i("开始分享");
        ShareSDK shareSDK = ShareSDK.getInstance();
        shareSDK.showShareWithImage(shareType, frPath, title, contents, link);
    }

	public void CreateRole(String roleID,String roleName,String roleLevel,String serverID,String serverName,String guildName,long roleCT) {
		// The role methods pass their arguments to the SDK unchanged.
		NKBrataDex.getInstance().createRole(roleID,roleName,roleLevel,serverID,serverName,guildName,roleCT);
	}
	public void RoleLoggedIn(String roleID,String roleName,String roleLevel,String serverID,String serverName,String guildName,long roleCT) {
		NKBrataDex.getInstance().roleLoggedIn(roleID,roleName,roleLevel,serverID,serverName,guildName,roleCT);
	}
	public void RoleLevelup(String roleID,String roleName,String roleLevel,String serverID,String serverName,String guildName,long roleCT) {
		NKBrataDex.getInstance().roleLevelup(roleID,roleName,roleLevel,serverID,serverName,guildName,roleCT);
	}

    /**
     * Remembered by SDKLogin and SDKSwitchAccount so that MyLoginListener.onLogin can call login
     * again with the same values after a failed login. Both fields stay null until one of those
     * methods runs.
     */
    String currentLineID ;
    String currentLineName;
	public void SDKLogin(String lineID, String lineName) {
	    currentLineID = lineID;
	    currentLineName = lineName;
		NKBrataDex.getInstance().login(lineID, lineName);
	}
	
	public void SDKPay(int amount,int exchangeRatio,String moneyName,String extra,String productId,String productName) {
		// Copies each argument into the SDK's payment object. The outcome reaches Unity only
		// through MyLoginListener.onPay, and only when the errorCode is 0.
		NKPayInfo payinfo = new NKPayInfo();
		payinfo.setAmount(amount);
		payinfo.setExchangeRatio(exchangeRatio);
		payinfo.setMoneyName(moneyName);
		payinfo.setExtra(extra);
		payinfo.setProductId(productId);
		payinfo.setProductName(productName);
		
		NKBrataDex.getInstance().pay(payinfo);
	}

	public void SDKSwitchAccount(String lineID, String lineName) {
        currentLineID = lineID;
        currentLineName = lineName;
		NKBrataDex.getInstance().switchAccount(lineID, lineName);
	}

	public void SubmitCustomInfo(String msg, String custom) {
		NKBrataDex.getInstance().submitCustomInfo(msg, custom);
	}
	
	public int SDKGetPlatformID() {
		return NKBrataDex.getInstance().getPlatformID();
	}

	public void SDKSelectLine(String lineID, String lineName) {
		NKBrataDex.getInstance().selectLine(lineID, lineName);
	}

	public boolean SDKHasQuitPanel() {
		return NKBrataDex.getInstance().hasQuitPanel();
	}

	public void SDKQuit() {
		NKBrataDex.getInstance().quit();
	}

	/**
	 * Behaves the same as SubmitCustomInfo; both names lead to the same SDK call.
	 */
	public void submitCustomInfo(String msg, String custom) {
		NKBrataDex.getInstance().submitCustomInfo(msg, custom);
	}

	/**
	 * Only onResult reaches Unity, with the SDK result code sent as a string. onInit and onAuth
	 * are ignored.
	 */
	private class MyShareListener implements ShareListener {

		@Override
		public void onInit(int resultCode, String message) {
		}
		@Override
		public void onResult(int resultCode, String message) {
			DebugHelper.i("分享回调：" + resultCode);

			UnityPlayer.UnitySendMessage("SdkPluginLayer", "ShareCallback",
					String.valueOf(resultCode));
		}

		@Override
		public void onAuth(int auth, String message) {
		}
	}

    //调起游戏
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before any content is added, so this comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		MyShareListener shareListener = new MyShareListener();
		ShareSDK shareSDK = ShareSDK.getInstance();
		// The share SDK gets its listener here before its own onCreate and before any lifecycle
		// forwarding below.
		shareSDK.init(this, shareListener);
		shareSDK.onCreate();

		getWindow().setFormat(PixelFormat.RGBX_8888);
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();

        // The splash must come after mUnityPlayer exists, because showSplash1 adds its view to the
        // player.
        showSplash1();


		// The instance must exist before getInstance is used here or in any other method of this
		// class, including the lifecycle callbacks that follow onCreate.
		NKBrataDex.createInstance(this);
		//初始化
		NKBrataDex.getInstance().init(this, "YOUR_NK_APP_ID", "黑暗信仰", true, new MyLoginListener());
		NKBrataDex.getInstance().onCreate();
		XGPushConfig.enableDebug(this, true);

        // LoadAB reads assets through this field, so it is usable only after onCreate has run.
        assetManager = this.getAssets();

        DebugHelper.d("onCreate");
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ShareSDK shareSDK = ShareSDK.getInstance();
		shareSDK.onNewIntent(intent);
		NKBrataDex.getInstance().onNewIntent(intent);
	}
	@Override
	public void onStop(){
		super.onStop();
		ShareSDK shareSDK = ShareSDK.getInstance();
		shareSDK.onStop();
		NKBrataDex.getInstance().onStop();
        DebugHelper.d("onStop");
	}

	@Override
	public void onDestroy()
	{
		// The player is shut down before super.onDestroy. Both SDKs are told afterwards.
		mUnityPlayer.quit();
		super.onDestroy();
		ShareSDK shareSDK = ShareSDK.getInstance();
		shareSDK.onDestroy();
		NKBrataDex.getInstance().onDestroy();

        DebugHelper.d("onDestroy");
	}

	@Override
	public void onResume()
	{
		// The player resumes before the superclass and the SDKs in onResume, and pauses first in
		// onPause.
		mUnityPlayer.resume();
		super.onResume();
		ShareSDK shareSDK = ShareSDK.getInstance();
		shareSDK.onResume();
		NKBrataDex.getInstance().onResume();
        DebugHelper.d("onResume");
	}

	@Override
	public void onPause()
	{
		mUnityPlayer.pause();
		super.onPause();
		ShareSDK shareSDK = ShareSDK.getInstance();
		shareSDK.onPause();
		NKBrataDex.getInstance().onPause();
        DebugHelper.d("onPause");
	}

	@Override
	public void onStart()
	{
        super.onStart();
		ShareSDK shareSDK = ShareSDK.getInstance();
		shareSDK.onStart();
		NKBrataDex.getInstance().onStart();
        DebugHelper.d("onStart");
	}

	@Override
	public void onRestart()
	{
		super.onRestart();
		ShareSDK shareSDK = ShareSDK.getInstance();
		shareSDK.onRestart();
		NKBrataDex.getInstance().onRestart();
        DebugHelper.d("onRestart");
	}

	//扫描二维码
	public void QRScanFun(){
		qrScanTool.QRScanFun();
	}

    //检查权限
	public boolean CheckPermission(String permission){
		// Before API 23 permissions are granted at install time, so no runtime check is made.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int grantedState = checkCallingOrSelfPermission(permission);
            return grantedState == PackageManager.PERMISSION_GRANTED;
		}
		// M以下版本不需要运行时权限
		return true;
	}
	
	//请求权限
	public void AskPermission(String permission) {
		// Before API 23 nothing is requested and no callback follows. Unity should therefore check
		// with CheckPermission(String) first instead of waiting for a message.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			String[] arr = {permission};
            requestPermissions(arr, UNITY_REQUEST_PERMISSION_CODE);

		}
	}

	//权限回调
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Both SDKs see every permission result, whatever its request code, before the
		// Unity-specific handling below.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		ShareSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
		NKBrataDex.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == UNITY_REQUEST_PERMISSION_CODE && grantResults.length > 0) {
			// Only the first entry is read, because AskPermission always requests exactly one
			// permission. An interrupted request comes back empty and sends nothing.
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				UnityPlayer.UnitySendMessage("SdkPluginLayer", "PermissionGranted", permissions[0]);

			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					// The dialog appears only when the system will not show its own prompt again,
					// that is, when the user denied the permission and chose not to be asked
					// again. A plain denial sends nothing to Unity, which can then ask again.
					if (!shouldShowRequestPermissionRationale(permissions[0])) {
						// is denied and no ask
						String title = "新遮天权限申请";
						// For any permission other than the two matched below, message stays null
						// and the dialog shows only its title and buttons.
						String message = null;
						String btnSure = "确定";
						String btnCancel = "取消";
						if (permissions[0].equals(Manifest.permission.RECORD_AUDIO)) {
							message = "录音权限申请";
						}else if (permissions[0].equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
							message  = "位置权限申请";
						}
						displaySystemDialog(this, requestCode, permissions[0], title,message,btnSure,btnCancel);

					}
				}
			}
		}
	}

	// 确定则跳转到权限设置界面，取消则通过UnitySendMessage通知权限被拒绝
	private void displaySystemDialog(Activity activity, final int code,final String permissionStr, String title, String message, String btnSure, String btnCancel) {
		// The dialog is built on this activity. The activity parameter is used only to build the
		// settings intent.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(btnSure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = AdapterUtils.getPermissionSettingsIntent(activity);
				// If the settings intent from AdapterUtils cannot be started, the same intent is
				// pointed at this package's app-details screen and started again, with an older
				// settings component used below API 9.
				try {
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					// 防止出现异常跳转不到设置界面啊
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
						intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						Uri uri = Uri.fromParts("package", getPackageName(), null);
						intent.setData(uri);
					} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
						intent.setAction(Intent.ACTION_VIEW);
						intent.setClassName("com.android.settings",
								"com.android.setting.InstalledAppDetails");
						intent.putExtra("com.android.settings.ApplicationPkgName",
								getPackageName());
					}
					startActivity(intent);
				}
			}
		});
		// Only this button notifies Unity. Confirming opens settings and sends nothing, so Unity
		// learns of a later grant only by checking again.
		builder.setNegativeButton(btnCancel, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int i)
			{
				Log.e("dialog","取消" + code);
				UnityPlayer.UnitySendMessage("SdkPluginLayer", "PermissionDenied", permissionStr);
			}
		});
		// The dialog cannot be dismissed by back or an outside tap, so the user must press one of
		// the two buttons.
		builder.setCancelable(false);
		builder.show();
	}

	//事件回调（处理操作结果的回调函数）
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode,data);
		ShareSDK shareSDK = ShareSDK.getInstance();
		shareSDK.onActivityResult(requestCode,resultCode,data);
		NKBrataDex.getInstance().onActivityResult(requestCode, resultCode, data);
		// A cancel from either request sends CandleShowPhoto with an empty string. Every other
		// result code is handled as a success.
		if (resultCode == RESULT_CANCELED) {
			UnityPlayer.UnitySendMessage("SdkPluginLayer", "CandleShowPhoto",
					"");
		} else {
			if (requestCode == 1) {
				DebugHelper.d("GetPhotoPath");
				// The image is decoded twice from the same file, once at the 500 by 750 bound for
				// display and once at 60 by 80 for the thumbnail, with the other arguments passed
				// to PhotoUtil unchanged. Both results are Base64-encoded, and ShowPhoto is sent
				// before SaveMiniPhoto.
				Bitmap bm = PhotoUtil.getImageFromPath(PhotoPath, 40, 500f, 750f);
				DebugHelper.d(String.format("getImageFromPath:%s ", resultCode, PhotoPath));
				Bitmap bm50 = PhotoUtil.getImageFromPath(PhotoPath, 40, 60f, 80f);
				DebugHelper.d("getImageFromPath");

				UnityPlayer.UnitySendMessage("SdkPluginLayer", "ShowPhoto",
						PhotoUtil.getBitmapStrBase64(bm));
				DebugHelper.d("ShowPhoto");

				UnityPlayer.UnitySendMessage("SdkPluginLayer", "SaveMiniPhoto",
						PhotoUtil.getBitmapStrBase64(bm50));
				DebugHelper.d("SaveMiniPhoto");
			}
			// Request code 2 comes from TakePickChoose. The file path is first looked up through
			// the media cursor. If the query returns nothing or no path column, the bitmap is
			// decoded straight from the content URI.
			if (requestCode == 2) {
				ContentResolver resolver = getContentResolver();
				Bitmap bitmap = null;
				// A null intent or a null URI ends the gallery branch without any message to
				// Unity.
				if (data != null) {
					Uri originalUri = data.getData();
					if(originalUri == null){
						DebugHelper.d("图片选择多余两个或者失败");
					}
					else {
						// A null projection returns every column, so the DATA column is looked up
						// by name afterwards.
						Cursor actualimagecursor = getContentResolver().query(originalUri,null,null,null,null);

						if(actualimagecursor != null && actualimagecursor.moveToFirst()
								&& actualimagecursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA) != -1)
						{
							DebugHelper.d("GetPickPath11111111111111111111");
							// getColumnIndexOrThrow cannot throw here, because the condition above
							// already confirmed the column exists.
							String fileName = actualimagecursor.getString(actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
							DebugHelper.d("GetpickPath2222222222222222");
							// Same two sizes and message order as the camera branch.
							bitmap = PhotoUtil.getImageFromPath(fileName, 40, 500f, 750f);
							DebugHelper.d("GetPickPath3333333");

							Bitmap b50 = PhotoUtil.getImageFromPath(fileName,40,60f,80f);
							DebugHelper.d("GetPickPath4444444444");

							UnityPlayer.UnitySendMessage("SdkPluginLayer", "ShowPhoto",
									PhotoUtil.getBitmapStrBase64(bitmap));
							DebugHelper.d("GetPickPath5555555");

							UnityPlayer.UnitySendMessage("SdkPluginLayer", "SaveMiniPhoto",
									PhotoUtil.getBitmapStrBase64(b50));

							DebugHelper.d("GetPickPath66666666");
						}
						else
						{
							// When no file path is available, the bitmap is decoded directly from
							// the content URI. On IOException it stays null and nothing is sent.
							// Otherwise it is passed to YaSuoPicThread, and this method sends no
							// ShowPhoto or SaveMiniPhoto itself.
							try {
								bitmap = MediaStore.Images.Media.getBitmap(resolver,
										originalUri);
							} catch (IOException e) {
								e.printStackTrace();
							}
							if (bitmap != null) {
								//压缩图片
								new YaSuoPicThread(bitmap).start();
							}
						}
						// The cursor is closed on both the path branch and the fallback branch.
						if (actualimagecursor != null) {
							actualimagecursor.close();
						}
					}
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Only ACTION_MULTIPLE events go straight to the player. Down and up events go through the
		// superclass, which calls onKeyDown and onKeyUp below, and those inject them too.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}
	/**
	 * Set in onCreate; read by both LoadAB overloads.
	 */
	protected AssetManager assetManager;


	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	/**
	 * Reads the whole stream in 1 MiB chunks into memory and logs the heap limit first. On
	 * IOException it returns the bytes read before the failure, which can be an empty array.
	 */
	private byte[] readtextbytes(InputStream inputStream) {
		Runtime rt = Runtime.getRuntime();
		long maxMemory = rt.maxMemory();
		DebugHelper.e("android app memory size = " + maxMemory);
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[]buffer = new byte[1048576];
		int len = 0;
		try {
			while ((len = inputStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
			outStream.close();
			inputStream.close();
			DebugHelper.e("读取文件成功");
		} catch (IOException e) {
			DebugHelper.e("读取文件失败：" +e.getMessage());
		}

		return outStream.toByteArray();
	}

	/**
	 * length sets only the size of each read chunk, not a limit on the total. For example, with
	 * length 4096 a 10000-byte asset is read in three chunks and all 10000 bytes are returned.
	 */
	private byte[] readtextbytes(InputStream inputStream,int length) {


		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[]buffer = new byte[length];
		int len = 0;
		try {
			while ((len = inputStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
			outStream.close();
			inputStream.close();
			DebugHelper.e("读取文件成功length");
		} catch (IOException e) {
			DebugHelper.e("读取文件失败length：" +e.getMessage());
		}
		DebugHelper.e("file　size = " + outStream.size());
		return  outStream.toByteArray();
	}



	/**
	 * Returns null only when the asset cannot be opened; a read failure after opening yields a
	 * possibly partial array instead.
	 */
	public byte[] LoadAB(String path) {
		InputStream inputStream;
		try {
			inputStream = assetManager.open(path);
			DebugHelper.i("读取文件成功" + path);
		} catch (IOException e) {
			DebugHelper.v("LoadAB ---" + e.getMessage());
			return null;
		}
		return readtextbytes(inputStream);
	}

	/**
	 * Same as LoadAB(path), except that length sets the read chunk size.
	 */
	public byte[] LoadAB(String path,int length) {
		InputStream inputStream;
		try {
			inputStream = assetManager.open(path);
			DebugHelper.i("读取文件成功--Length" + path);
		} catch (IOException e) {
			DebugHelper.v("LoadAB ---Length" + e.getMessage());
			return null;
		}
		return readtextbytes(inputStream,length);
	}




	private View mSplashView1;
	private View mSplashView2;

	/**
	 * Layout and view ids are looked up by name at runtime. getIdentifier returns 0 when a name is
	 * missing.
	 */
	private void showSplash1() {
		DebugHelper.e("showSplash1");
		int splash1Id = getResources().getIdentifier("view_splash1", "layout", getPackageName());
		mSplashView1 = LayoutInflater.from(this).inflate(splash1Id, null);

		final AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);

		// Fades the first image in over 5000 ms. setFillAfter keeps it fully opaque until its view
		// is removed.
		alphaAnimation.setDuration(5000);
		alphaAnimation.setFillAfter(true);

		int img1Id = getResources().getIdentifier("img_load1", "id", getPackageName());
		ImageView imageView1 = mSplashView1.findViewById(img1Id);
		imageView1.startAnimation(alphaAnimation);

		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				DebugHelper.d("onAnimationStart");
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// When the fade ends, the first splash is removed and replaced by the second,
				// which spins at 1000 ms per turn.
				DebugHelper.d("onAnimationEnd");
				hideSplash1();
				showSplash2(1000);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				DebugHelper.d("onAnimationRepeat");
			}
		});
		// Added on top of the player, which was set as the content view in onCreate.
		mUnityPlayer.addView(mSplashView1);
	}

	private void showSplash2(int time) {
		DebugHelper.e("showSplash2");
		int splash2Id = getResources().getIdentifier("view_splash2", "layout", getPackageName());
		mSplashView2 = LayoutInflater.from(this).inflate(splash2Id, null);

		// Spins about the image's own center. The 0 to 359 range with a linear interpolator and
		// infinite repeats keeps the motion continuous until the view is removed.
		Animation rotate = new RotateAnimation(0, 359 ,
				Animation.RELATIVE_TO_SELF, 0.5f , Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setFillAfter(true);
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setDuration(time);
		LinearInterpolator lin = new LinearInterpolator();
		rotate.setInterpolator(lin);

		int img2Id = getResources().getIdentifier("img_load2", "id", getPackageName());
		ImageView imageView2 = mSplashView2.findViewById(img2Id);
		imageView2.startAnimation(rotate);
		mUnityPlayer.addView(mSplashView2);
	}

	/**
	 * Called from Unity. If it runs before the fade ends, mSplashView2 is still null and only the
	 * first splash is removed; onAnimationEnd later still adds the spinner.
	 */
	public void hideSplash() {
		hideSplash1();
		hideSplash2();
	}

	private void hideSplash1() {
		DebugHelper.e("hideSplash1");
		if (mSplashView1 != null && mUnityPlayer != null) {
			// Removal is posted to the UI thread, because hideSplash can be called from Unity's
			// thread and views may only change on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mUnityPlayer.removeView(mSplashView1);
				}
			});
		}
	}

	private void hideSplash2() {
		DebugHelper.e("hideSplash2");
		if (mSplashView2 != null && mUnityPlayer != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mUnityPlayer.removeView(mSplashView2);
				}
			});
		}
	}

	/**
	 * Receives SDK results and passes them to Unity. On quit, it closes this activity.
	 */
	private class MyLoginListener implements NKListener {

		@Override
		public void onInit(int errorCode, JSONObject json) {
			DebugHelper.d("onInit()---->" + String.format("init errorCode:%s json:%s ", errorCode, json.toString()));
		}

		@Override
		public void onLogin(int errorCode, JSONObject json) {
			DebugHelper.d("onLogin()--->" + String.format("login errorCode:%s json:%s ", errorCode, json.toString()));
			// On success, the login JSON's "uuid" is registered as the push account. A missing
			// uuid is caught as JSONException, and LoginCallback still carries the full JSON.
			if (errorCode == 0)
			{
				try {
					String uuid = json.getString("uuid");

					XGPushManager.registerPush(UnityPlayerActivity.this, uuid, new XGIOperateCallback() {
						@Override
						public void onSuccess(Object data, int flag) {
							Log.d("TPush", "注册成功，设备token为：" + data);
						}
						@Override
						public void onFail(Object data, int errCode, String msg) {
							DebugHelper.d("onLogin()--->" + "注册失败，错误码：" + errCode + "，错误信息：" + msg);

						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
				UnityPlayer.UnitySendMessage("SdkPluginLayer", "LoginCallback", json.toString());
			}
			else {
                // Any non-zero errorCode starts another login with the line values last stored by
                // SDKLogin or SDKSwitchAccount, and Unity is not told about the failure.
                SDKLogin(currentLineID,currentLineName);
			}
		}

		@Override
		public void onLogout(int errorCode, JSONObject json) {
			DebugHelper.d("onLogout()--->" + String.format("logout errorCode:%s json:%s ", errorCode, json.toString()));
			// A successful logout unregisters push before notifying Unity; failed logouts are not
			// sent on.
			if (errorCode == 0)
			{
				XGPushManager.unregisterPush(UnityPlayerActivity.this);
				UnityPlayer.UnitySendMessage("SdkPluginLayer", "LogoutCallback", json.toString());
			}
		}

		@Override
		public void onPay(int errorCode, JSONObject json) {
			DebugHelper.d("onPay()----" + String.format("pay errorCode:%s json:%s ", errorCode, json.toString()));
			// Only successful payments reach Unity, so PayCallback never reports a failure.
			if (errorCode == 0)
			{
				UnityPlayer.UnitySendMessage("SdkPluginLayer", "PayCallback", json.toString());
			}
		}

		@Override
		public void onQuit(int errorCode, JSONObject json) {
			// The activity finishes whatever the errorCode, and onDestroy then shuts down the
			// player and both SDKs.
			finish();
		}
	}
}
