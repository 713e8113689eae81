package com.miririx;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.miririx.nano.PayProto;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Base class of the platform SDKs.
 * SDK developers need to inherit the class and implement several methods.
 */
public abstract class NKBrataDex {
    /**
     * The one shared SDK object. It is set by reflection from config, or to NKFakeSDK by
     * getInstance when nothing was loaded yet. Once set, createInstance never replaces it, though
     * init can.
     */
    private static NKBrataDex mInstance = null;

    public Activity mCurActivity;
    protected Activity mGameActivity;

    public boolean isLogged = false;
    protected boolean loginCalled = false;

    protected String gameName;
    private String gameID;

    String tencentLoginType = NKConsts.UNKNOWN;

    boolean isLandscape;

    public NKListener listener;

    protected String lineName;
    protected String lineID;


    public NKPayInfo payInfo;
    private ExecutorService mSingleThreadPool;

    private NKScannerListener scannerListener;

    /**
     * This flag is set on the object init was called on, while setup writes to mInstance. A second
     * init on the same object skips setup but still reloads the config if only the fallback is in
     * place.
     */
    private boolean isSDKInited = false;

    /**
     * @return Platform ID
     */
    public abstract int getPlatformID();

    /**
     * init sdk sub modules
     */
    public abstract void sdkInit();

    /**
     * start pay procedure
     */
    public abstract void sdkPay();

    /**
     * @return whether the operator has quit panel
     */
    public abstract boolean hasQuitPanel();

    /**
     * @return whether the operator has account center
     */
    public abstract boolean hasUserCenter();

    /**
     * @return sdk version
     */
    public abstract String getVersion();

    /**
     * Initialize instance objects based on the configuration file
     */
    private static void initSDKFromConfig(Activity activity) {
        // The config must load first, because getImplSDKClassName reads properties that stay null
        // until NKConfig.init runs.
        NKConfig.getInstance().init(activity, "config.properties");
        NKLog.MiriRix.d("init start");

        String className = NKConfig.getInstance().getImplSDKClassName();
        try {
            // The implementation is chosen by the class name under the ImplSDK key. Its
            // no-argument constructor may be private because of setAccessible.
            Class<?> aClass = Class.forName(className);
            Constructor<?> c = aClass.getDeclaredConstructor();
            c.setAccessible(true);
            Object o = c.newInstance();
            // A class that is not an NKBrataDex is ignored, leaving mInstance unchanged.
            if (o instanceof NKBrataDex) {
                mInstance = (NKBrataDex) o;
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // Every failure above only prints a trace, so this check is the only signal. The toast
        // goes through runOnUiThread so it shows whichever thread calls this.
        if (mInstance == null || mInstance instanceof NKFakeSDK) {
            NKLog.MiriRix.e("init end,class not found,name:%s", className);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "配置文件出错，sdk无法完成初始化", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Never returns null. Without a loaded implementation it installs NKFakeSDK, which then makes
     * createInstance do nothing, so call createInstance or init before this.
     */
    public static NKBrataDex getInstance() {
        if (mInstance == null)
            mInstance = new NKFakeSDK();
        return mInstance;
    }

    public static void createInstance(Activity activity){
        if (mInstance == null) {
            initSDKFromConfig(activity);
        }
    }

    public boolean isSDKInit() {
        // True only for an implementation loaded from config, not the NKFakeSDK fallback.
        return mInstance != null && !(mInstance instanceof NKFakeSDK);
    }

    public String getLineID() {
        return lineID;
    }

    public String getGameID() {
        return gameID;
    }

    boolean isUserLogged() {
        // All three are required: a stored uuid (a missing one reads as an empty string), a
        // non-empty lineID and the isLogged flag.
        return !NKDataCenter.getInstance().getStringData(NKConsts.KEY_UUID).isEmpty() && !TextUtils.isEmpty(lineID) && isLogged;
    }

    void setCurrentActivity(Activity activity) {
        mCurActivity = activity;
    }

    void restoreGameActivity() {
        mCurActivity = mGameActivity;
    }

    ExecutorService getSingleThreadPool() {
        // Builds a new pool once onDestroy has shut the previous one down.
        if (mSingleThreadPool == null || mSingleThreadPool.isShutdown()) {
            initThreadPool();
        }
        return mSingleThreadPool;
    }

    /**
     * @param activity    game activity
     * @param gameID      game id
     * @param gameName    game name
     * @param isLandscape screen orientation
     * @param listener    Platform callback function
     */
    public final void init(final Activity activity, final String gameID, final String gameName,
                    final boolean isLandscape, final NKListener listener) {


        // init may be called on the fallback object, so the real implementation is loaded here and
        // all later fields are set on mInstance rather than on this.
        if (!isSDKInit()) {
            initSDKFromConfig(activity);
        }

        if (!isSDKInited) {
            NKLog.MiriRix.d("init end,class:%s", mInstance.getClass().getSimpleName());

            mInstance.mCurActivity = activity;
            mInstance.mGameActivity = activity;

            // The flag is read from this object, so setRequestPermissionEnabled must be called on
            // it before init. Runtime permission requests apply only from API 23.
            if (requestPermissionEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                NKUtil.checkAndRequestPermission(activity);
            }
            // Device info and storage are set up before sdkInit, because calls such as
            // isUserLogged read NKDataCenter, which has no preferences until init gives it a
            // Context.
            NKDeviceUtil.getInstance().init(mInstance.mGameActivity);
            NKDataCenter.getInstance().init(mInstance.mGameActivity);
            NKPlatformRemoteAPI.getInstance().init();
            initThreadPool();

            mInstance.gameID = gameID;
            mInstance.gameName = gameName;
            mInstance.isLandscape = isLandscape;

            mInstance.listener = listener;

            // Subclass setup runs last, after game ID, name, orientation and listener are in
            // place.
            mInstance.sdkInit();
        }
        isSDKInited = true;
    }

    private void initThreadPool() {
        ThreadFactory singleThreadFactory = new ThreadFactoryBuilder()
                .setNameFormat("nksdk-pool-%d").build();
        // One worker over an unbounded queue: tasks run one at a time in submission order, on
        // threads named nksdk-pool-0, nksdk-pool-1 and so on.
        mSingleThreadPool = new ThreadPoolExecutor(1, 1,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(), singleThreadFactory);
    }

    /**
     * set tencent login type
     */
    public void setTencentLoginType(String loginType) {
        tencentLoginType = loginType;
    }

    /**
     * login
     */
    public void login(String lineID, String lineName) {
        NKLog.MiriRix.d("login: " + mInstance.getClass().getSimpleName());

        // Only records the line and marks login as requested. isLogged is never set true in this
        // class.
        this.lineID = lineID;
        this.lineName = lineName;

        loginCalled = true;
    }

    /**
     * select line
     */
    public void selectLine(String lineID, String lineName) {
        NKLog.MiriRix.d("select line: " + mInstance.getClass().getSimpleName());

        this.lineID = lineID;
        this.lineName = lineName;
    }

    /**
     * logout
     */
    public void logout() {
        NKLog.MiriRix.d("logout: " + mInstance.getClass().getSimpleName());

        // Removes stored credentials and login data. Role keys written by createRole and the other
        // role calls are kept.
        NKDataCenter.getInstance().delData(NKConsts.KEY_UUID);
        NKDataCenter.getInstance().delData(NKConsts.KEY_AUTO_CODE);
        NKDataCenter.getInstance().delData(NKConsts.KEY_TOKEN);

        NKDataCenter.getInstance().delData(NKConsts.KEY_PHONE);
        NKDataCenter.getInstance().delData(NKConsts.KEY_ACCOUNT);
        NKDataCenter.getInstance().delData(NKConsts.LOGIN_TYPE);

        isLogged = false;
        loginCalled = false;
    }

    /**
     * @param payInfo entry pay procedure
     *                Verify login first,
     *                then start the sub pay module to obtain the order pre_id,
     *                Finally, initiate payment method.
     */
    public void pay(final NKPayInfo payInfo) {
        NKLog.MiriRix.d("pay: " + mInstance.getClass().getSimpleName());

        // Payment needs a logged-in user. Otherwise a dialog is shown and no order is created.
        if (!isUserLogged()) {
            NKUtil.showAlertDialog(mCurActivity,
                    NKUtil.getStringFromResource(mGameActivity, "nkb_tip_error"),
                    NKUtil.getStringFromResource(mGameActivity, "nkb_tip_login_needed_before_pay"));
            return;
        }

        // Overwrites any earlier payInfo. The order reply fills in this same object before sdkPay
        // runs.
        this.payInfo = payInfo;
        final String uuid = NKDataCenter.getInstance().getStringData(NKConsts.KEY_UUID);
        final String userName = NKDataCenter.getInstance().getStringData(NKConsts.KEY_ACCOUNT);
        NKLog.MiriRix.d("pay:"+uuid+"userName"+userName);
        // Platform ID 1 orders with the IAPPPAY mode; every other platform uses Other.
        final String mode = getPlatformID() == 1 ? NKConsts.PAY_MODE_IAPPPAY : NKConsts.PAY_MODE_OTHER;
        // Order creation is started on the single worker, so calls from several pay requests begin
        // one after another.
        getSingleThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                NKPayRemoteAPI.createOrder(mGameActivity, uuid, userName, mode, payInfo, new NKPayRemoteAPI.CreateOrderCallback() {
                    @Override
                    public void createOrderReply(PayProto.OrderReply orderReply) {
                        // A null reply ends the flow silently: sdkPay is not called and the
                        // listener is not told.
                        if (orderReply != null) {
                            payInfo.setOrderID(orderReply.orderID);
                            NKLog.MiriRix.e("orderReply.orderID:" + orderReply.orderID);
                            payInfo.setPrepayid(orderReply.preOrderID);
                            payInfo.setTime(orderReply.timestamp);
                            payInfo.setSign(orderReply.sign);
                            sdkPay();
                        }
                    }
                });
            }
        });
    }

    /**
     * enter user center
     */
    public void userCenter() {
        NKLog.MiriRix.d("User Center");
    }

    /**
     * quit
     */
    public void quit() {
        NKLog.MiriRix.d("quit: " + mInstance.getClass().getSimpleName());
    }

    /**
     * enter game
     */
    public void enterGame() {
        NKLog.MiriRix.d("enter game: " + mInstance.getClass().getSimpleName());
    }

    /**
     * create role
     *
     * @param roleID   role id
     * @param roleName role name
     * @param roleLV   role level
     * @param roleRR   the area where the role is located
     * @param roleRPN  the area name where the role is located
     * @param guild    role Guild
     * @param roleCT   role creation time
     */
    public void createRole(String roleID, String roleName, String roleLV, String roleRR, String roleRPN, String guild, long roleCT) {
        NKLog.MiriRix.e("createRole: "+roleID+" "+roleName+" "+roleLV+" "+roleRR+" "+roleRPN+" "+guild+" "+roleCT);
        // The role's area becomes the current line, so an empty roleRR makes isUserLogged false.
        this.lineID = roleRR;
        this.lineName = roleRPN;

        NKDataCenter.getInstance().putData(NKConsts.KEY_ROLE_ID, roleID);
        NKDataCenter.getInstance().putData(NKConsts.KEY_ROLE_NAME, roleName);
        NKDataCenter.getInstance().putData(NKConsts.KEY_ROLE_LEVEL, roleLV);
        NKDataCenter.getInstance().putData(NKConsts.KEY_GUILD_NAME, guild);
        NKDataCenter.getInstance().putData(NKConsts.KEY_ROLE_CREATE_TIME, roleCT);
    }

    /**
     * switch account
     */
    public void switchAccount(String lineID, String lineName) {
        NKLog.MiriRix.e("switchAccount");
        // Order matters: logout clears loginCalled and the credentials, then login sets the new
        // line and marks login requested again.
        logout();
        login(lineID, lineName);
    }

    /**
     * role logged in
     *
     * @param roleID   role id
     * @param roleName role name
     * @param roleLV   role level
     * @param roleRR   the area where the role is located
     * @param roleRPN  the area name where the role is located
     * @param guild    role Guild
     * @param roleCT   role creation time
     */
    public void roleLoggedIn(String roleID, String roleName, String roleLV, String roleRR, String roleRPN, String guild, long roleCT) {
        NKLog.MiriRix.e("roleLoggedIn: "+roleID+" "+roleName+" "+roleLV+" "+roleRR+" "+roleRPN+" "+guild+" "+roleCT);
        // Delegates with ext set to false; the base class only logs ext.
        roleLoggedIn(roleID, roleName, roleLV, roleRR, roleRPN, guild, roleCT, false);
    }

    /**
     * role logged in
     *
     * @param roleID   role id
     * @param roleName role name
     * @param roleLV   role level
     * @param roleRR   the area where the role is located
     * @param roleRPN  the area name where the role is located
     * @param guild    role Guild
     * @param roleCT   role creation time
     */
    public void roleLoggedIn(String roleID, String roleName, String roleLV, String roleRR, String roleRPN, String guild, long roleCT, boolean ext) {
        NKLog.MiriRix.e("roleLoggedIn: "+roleID+" "+roleName+" "+roleLV+" "+roleRR+" "+roleRPN+" "+guild+" "+roleCT+" "+ext);

        // Same line and storage updates as createRole.
        this.lineID = roleRR;
        this.lineName = roleRPN;

        NKDataCenter.getInstance().putData(NKConsts.KEY_ROLE_ID, roleID);
        NKDataCenter.getInstance().putData(NKConsts.KEY_ROLE_NAME, roleName);
        NKDataCenter.getInstance().putData(NKConsts.KEY_ROLE_LEVEL, roleLV);
        NKDataCenter.getInstance().putData(NKConsts.KEY_GUILD_NAME, guild);
        NKDataCenter.getInstance().putData(NKConsts.KEY_ROLE_CREATE_TIME, roleCT);
    }

    /**
     * role level up
     *
     * @param roleID   role id
     * @param roleName role name
     * @param roleLV   role level
     * @param roleRR   the area where the role is located
     * @param roleRPN  the area name where the role is located
     * @param guild    role Guild
     * @param roleCT   role creation time
     */
    public void roleLevelup(String roleID, String roleName, String roleLV, String roleRR, String roleRPN, String guild, long roleCT) {
        NKLog.MiriRix.e("roleLevelup: "+roleID+" "+roleName+" "+roleLV+" "+roleRR+" "+roleRPN+" "+guild+" "+roleCT);

        // Same updates as roleLoggedIn; the level is stored as given, as a string.
        this.lineID = roleRR;
        this.lineName = roleRPN;

        NKDataCenter.getInstance().putData(NKConsts.KEY_ROLE_ID, roleID);
        NKDataCenter.getInstance().putData(NKConsts.KEY_ROLE_NAME, roleName);
        NKDataCenter.getInstance().putData(NKConsts.KEY_ROLE_LEVEL, roleLV);
        NKDataCenter.getInstance().putData(NKConsts.KEY_GUILD_NAME, guild);
        NKDataCenter.getInstance().putData(NKConsts.KEY_ROLE_CREATE_TIME, roleCT);

    }

    /**
     * submit extended info; the base class only logs it
     *
     * @param action   action name
     * @param jsonData info as json
     */
    public void submitCustomInfo(String action, String jsonData) {
        NKLog.MiriRix.d("submitCustomInfo -- "+action+":"+jsonData);
    }

    /**
     * Off by default, so init requests no permissions unless this is enabled beforehand.
     */
    private boolean requestPermissionEnabled = false;
    public boolean getRequestPermissionEnabled(){
        return requestPermissionEnabled;
    }
    public void setRequestPermissionEnabled(boolean enabled){
        requestPermissionEnabled = enabled;
    }

    public void setCertifyIdEnabled(boolean enabled) {
        // Persisted, so the setting survives restarts until changed.
        NKDataCenter.getInstance().putData(NKConsts.ENABLED_CERTIFY_ID, enabled);
    }

    public void onCreate() {
        NKLog.MiriRix.d("onCreate: " + mInstance.getClass().getSimpleName());
    }

    public void onStop() {
        NKLog.MiriRix.d("onStop: " + mInstance.getClass().getSimpleName());
    }

    public void onDestroy() {
        NKLog.MiriRix.d("onDestroy: " + mInstance.getClass().getSimpleName());
        // shutdown lets queued tasks finish. getSingleThreadPool then builds a new pool for later
        // tasks.
        if (mSingleThreadPool != null){
            mSingleThreadPool.shutdown();
        }
    }

    public void onResume() {
        NKLog.MiriRix.d("onResume: " + mInstance.getClass().getSimpleName());
    }

    public void onPause() {
        NKLog.MiriRix.d("onPause: " + mInstance.getClass().getSimpleName());
    }

    public void onStart() {
        NKLog.MiriRix.d("onStart: " + mInstance.getClass().getSimpleName());
    }

    public void onRestart() {
        NKLog.MiriRix.d("onRestart: " + mInstance.getClass().getSimpleName());
    }

    public void onNewIntent(Intent intent) {
        NKLog.MiriRix.d("onNewIntent: " + mInstance.getClass().getSimpleName());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        NKLog.MiriRix.d("onActivityResult: " + mInstance.getClass().getSimpleName());
        // CAPTURE_RESULT_CODE serves both as the request code in loginByScanQrCode and as the
        // result code expected back.
        if (requestCode == NKConsts.CAPTURE_RESULT_CODE && resultCode == NKConsts.CAPTURE_RESULT_CODE) {
            if(data==null || data.getExtras()==null)
                return;
            NKLog.MiriRix.d("onActivityResult: " + data.getExtras().getString("result"));
            // The scanned text from the result extra goes to verifyTicket with the listener stored
            // by the last loginByScanQrCode call.
            NKUtil.verifyTicket(data.getExtras().getString(NKConsts.JSON_RESULT), scannerListener);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == NKConsts.REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS){
            // grantResults is read index by index alongside permissions.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    // 成功
                    NKLog.MiriRix.d(permissions[i] + "  权限申请成功");
                    // Device info is initialised again once phone state access is granted, since
                    // the call in init ran before the grant.
                    if(permissions[i].equals(Manifest.permission.READ_PHONE_STATE))
                        NKDeviceUtil.getInstance().init(mInstance.mGameActivity);
                }else {
                    // 失败
                    NKLog.MiriRix.d(permissions[i] + "  权限申请失败");
                }
            }
        }
    }

    /**
     * 0：未知
     * 1：手机
     * -1：非NKSDK
     * -2:未登录
     */
    public int getUserType() {
        NKLog.MiriRix.e("get user type");
        // Returns -2 before login; otherwise the value comes from getRealUserType.
        return isUserLogged() ? getRealUserType() : -2;
    }

    private int getRealUserType() {
        // Only the NKSDK implementation reports 1 for a stored phone or 0 without one. Any other
        // implementation gives -1.
        if ("com.miririx.NKSDK".equals(NKConfig.getInstance().getImplSDKClassName())) {
            return !TextUtils.isEmpty(NKDataCenter.getInstance().getStringData(NKConsts.KEY_PHONE)) ? 1 : 0;
        }
        return -1;
    }

    private boolean permissionEnabled = true;
    public boolean isPermissionEnabled(){
        return permissionEnabled;
    }

    public void setPermissionEnabled(boolean enabled){
        permissionEnabled = enabled;
    }

    public boolean isEmulator() {
        // Detection runs only when the config sets checkEmulator to exactly "true"; otherwise the
        // result is false.
        return isCheckEmulator() && NKUtil.isEmulator(mGameActivity);
    }

    private boolean isCheckEmulator() {
        return NKConsts.VALUE_TRUE.equals(NKConfig.getInstance().getConfigValue(NKConsts.KEY_CHECK_EMULATOR));
    }


    public final void loginByScanQrCode(NKScannerListener listener) {

        // The listener is kept even when the user is not logged in.
        this.scannerListener = listener;
        if (!isUserLogged()) {
            NKUtil.showAlertDialog(mCurActivity,
                    NKUtil.getStringFromResource(mGameActivity, "nkb_tip_error"),
                    NKUtil.getStringFromResource(mGameActivity, "nkb_tip_login_needed_before_scan"));
        } else {
            NKLog.MiriRix.e("start camera");
            try {
                // The scanner is looked up by name, so the module can be left out. If it is
                // absent, only an error is logged.
                Class<?> captureClazz = Class.forName("com.miririx.scanner.CaptureActivity");
                mGameActivity.startActivityForResult(new Intent(mGameActivity, captureClazz), NKConsts.CAPTURE_RESULT_CODE);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                NKLog.MiriRix.e("lack scanner module");
            }
        }
    }

}
