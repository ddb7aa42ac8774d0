/*
 * Starts the app-wide services once per process. A static block installs default pull-to-refresh
 * header and footer factories. onCreate initialises xUtils, crash reporting, the location client,
 * the map SDK, analytics and push. Push registration reports the device token to the server and
 * saves it as channel_id, and a click handler parses a notification's custom JSON into a
 * PushMsgBean to open the screen matching its msgType. The location listener keeps the latest
 * coordinates and address fields in shared preferences, and exitApp stops location, clears shared
 * data and restarts the package.
 */
package com.lormetor.base;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.lormetor.feige.R;
import com.lormetor.feige.bean.PushMsgBean;
import com.lormetor.feige.center.MyPingJiaListActivity;
import com.lormetor.feige.center.myRelease.MyReleaseActivity;
import com.lormetor.feige.center.order.DetailOrderActivity;
import com.lormetor.feige.center.order.OrderStateActivity;
import com.lormetor.utils.SharePreferenceUtil;
import com.lormetor.utils.SharedDataUtil;
import com.lormetor.utils.Tools;
import com.lormetor.utils.Utils;
import com.pgyersdk.crash.PgyCrashManager;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.HashMap;
import java.util.Map;

import org.xutils.x;

public class BaseApplication extends Application {

    //自定义消息的接收方式
    UmengMessageHandler messageHandler = new UmengMessageHandler(){
        @Override
        public Notification getNotification(Context context, UMessage msg) {
            return super.getNotification(context, msg);
        }
    };

    static {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            // Runs for each new SmartRefreshLayout. Because the static block registers it when the
            // class loads, every layout gets a material header colored text_blue on white.
            @Override
            @NonNull
            public RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.text_blue, android.R.color.white);//全局设置主题颜色
                return new MaterialHeader(context);
            }
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            @NonNull
            public RefreshFooter createRefreshFooter(@NonNull Context context, @NonNull RefreshLayout layout) {
                //指定为经典Footer
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
    }



    @Override
	public void onCreate() {
		super.onCreate();

		x.Ext.init(this);
		// Production builds register the Pgyer crash manager and turn xUtils debug logging off.
		// Other builds leave debug logging on.
		if (Utils.isProduction) {
			PgyCrashManager.register(this);
			x.Ext.setDebug(false);// 是否输出debug日志
		} else {
			x.Ext.setDebug(true);// 是否输出debug日志
		}
		// initLocattion catches and prints its own failures, so a location error does not stop the
		// rest of startup.
		initLocattion();
		//在使用 SDK 各组件之前初始化 context 信息，传入 ApplicationContext
		SDKInitializer.initialize(getApplicationContext());
		// 参数1为当前应用的Context,参数2为腾讯Bugly提供的appId，参数3为开发设备是否为调试模式
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

		UMConfigure.init(this, "YOUR_UMENG_APP_KEY"
				, "feige", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
		// Push registration comes after UMConfigure.init so the SDK is configured before the push
		// agent is used.
		registerUmeng();
	}
	private void registerUmeng() {
		//获取消息推送代理
		PushAgent mPushAgent = PushAgent.getInstance(this);

		// Notifications are still displayed while the app is in the foreground.
		mPushAgent.setNotificaitonOnForeground(true);
		//注册推送服务
		mPushAgent.register(new IUmengRegisterCallback() {
			@Override
			public void onSuccess(String deviceToken) {
				//注册成功会返回device token
				Log.e("App","token：-------->  "+deviceToken);
				// The token is reported to the server and also saved under channel_id. The local
				// copy therefore exists even when the report is skipped for lack of an access_id.
				onRefreshChneelId(deviceToken);
				SharePreferenceUtil.setSharedStringData(getApplicationContext(),"channel_id",deviceToken);
			}

			@Override
			public void onFailure(String s, String s1) {
				Log.e("App","注册失败：-------->  "+"s:"+s+",s1:"+s1);
			}
		});
		// At most three of this app's notifications are kept on display at once.
		mPushAgent.setDisplayNotificationNumber(3);
		//自定义通知的点击处理
		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {

				// The message's custom field carries JSON. Only its msgType picks the target
				// screen, and when msgType is not usable the click opens nothing.
				PushMsgBean pushMsgBean= Tools.getInstance().getGson().fromJson(msg.custom,PushMsgBean.class);



				if(Utils.isStrCanUse(pushMsgBean.getMsgType())){


					// This branch's extras use the keys odersn, oderstate and so on, spelled
					// differently from the orderSn key in the other branches. The receiving screen
					// reads them under these exact names.
					if(pushMsgBean.getMsgType().equals("shopReplyRemindOrder")){
						Intent intent_call = new Intent();
						intent_call.setClass(context,OrderStateActivity.class);
						intent_call.putExtra("odersn", pushMsgBean.getOrderSn());
						intent_call.putExtra("oderstate", pushMsgBean.getOrderState());
						intent_call.putExtra("paytype", pushMsgBean.getPayType());
						intent_call.putExtra("phone", pushMsgBean.getPhone());
						intent_call.putExtra("shopUid", pushMsgBean.getShopUid());
						intent_call.putExtra("shopName", pushMsgBean.getShopName());
						intent_call.putExtra("orderAmount", pushMsgBean.getOrderAmount());
						intent_call.putExtra("iscomment", pushMsgBean.getIsComment());
						// NEW_TASK is needed because the start comes from a context that is not an
						// activity. CLEAR_TOP drops any screens above an existing instance of the
						// target.
						intent_call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(intent_call);




					}else if(pushMsgBean.getMsgType().equals("shopReplyCommentOrder")){

						Intent intent_call = new Intent();
						intent_call.setClass(context,MyPingJiaListActivity.class);
						intent_call.putExtra("orderSn", pushMsgBean.getOrderSn());
						intent_call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(intent_call);


					}else if(pushMsgBean.getMsgType().equals("deliveryAcceptService")||pushMsgBean.getMsgType().equals("deliveryConfirmService")){
						// Both delivery message types open the release list with no extras.
						Intent intent_call = new Intent();
						intent_call.setClass(context,MyReleaseActivity.class);
						intent_call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(intent_call);


					}else {
						// Any other usable msgType falls back to the order detail screen, passing
						// the order number and state.
						Intent intent_call = new Intent();
						intent_call.setClass(context,DetailOrderActivity.class);
						intent_call.putExtra("orderSn",pushMsgBean.getOrderSn());
						intent_call.putExtra("orderState",pushMsgBean.getOrderState());
						intent_call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(intent_call);
					}

				}

			}
		};
		mPushAgent.setMessageHandler(messageHandler);
		mPushAgent.setNotificationClickHandler(notificationClickHandler);
	}

	/**
	 * 上报推送channel_id
	 */
	public void onRefreshChneelId(String id) {
		Map<String, Object> params = new HashMap<>();

		String access_id= SharePreferenceUtil.getSharedStringData(BaseApplication.this,
				"access_id");
		// Without a saved access_id nothing is sent, and Utils.isBindPushId keeps its current
		// value.
		if(TextUtils.isEmpty(access_id)){
			return;
		}
		params.put("access_id", access_id);
		params.put("channel_id", id);
		BaseRequestParams requestParams = new BaseRequestParams(Utils.BaseUrl + "api/common/refreshChannelId", BaseApplication.this, params);
		XHttpUtils.getInstance().doHttpPost(requestParams, new BaseRequestCallBack() {

			@Override
			public void successEnd(String result) {
				// Reached only when the reply passes BaseRequestCallBack's success check and is
				// not error code 523.
				Utils.isBindPushId=true;
			}
		});
	}

	/**
	 * 关闭单元
	 */
	public void exitApp(Context mContext, boolean isAppExit) {
		// Any exception is swallowed, so a step that fails silently skips the steps after it.
		try {
			stopLocationService();

			SharedDataUtil.clearSet(BaseApplication.this);

			ActivityManager activityMgr = (ActivityManager) mContext
					.getSystemService(Context.ACTIVITY_SERVICE);
			activityMgr.restartPackage(mContext.getPackageName());
		} catch (Exception e) {
		}
	}



    /**
     * Created in initLocattion, and stays null if that setup threw before assigning it.
     */
    public LocationClient mLocationClient = null;
    /**
     * Kept in a field so stopLocationService can unregister the same instance that was registered.
     */
    public BDLocationListener myListener = new MyLocationListener();
    
    private void initLocattion() {
    	try{
    	LocationClientOption option = new LocationClientOption();
    	option.setOpenGps(true);
		// Address type "all" makes results carry the city, province and street fields that the
		// listener stores.
		option.setAddrType("all");
        mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
		mLocationClient.registerLocationListener(myListener);    //注册监听函数
		mLocationClient.setLocOption(option);
		mLocationClient.start();    //启动定位
    	}catch(Exception e){
    		e.printStackTrace();
    		
    	}
    }

	public String token;
	
	public String getToken() {
		return token;
	}
    
   /**
    * 定位回调接口
    */
    public class MyLocationListener implements BDLocationListener {
    	
        @Override
        public void onReceiveLocation(BDLocation location) {
        	if(null==location){
        		return;
        	}
        	try{
            // The text built here is only logged. Other code relies on the preference writes.
            StringBuffer sb = new StringBuffer(512);
            sb.append("time : ");
            sb.append(location.getTime());
            sb.append("\nerror code : ");
            sb.append(location.getLocType());
            sb.append("\nlatitude : ");
            sb.append(location.getLatitude());
            sb.append("\nlontitude : ");
            sb.append(location.getLongitude());
            sb.append("\nradius : ");
            sb.append(location.getRadius());
            // Coordinates are saved first. If getCity returns null, the trim below throws into the
            // catch, and only longitude and latitude are updated.
            SharePreferenceUtil.setSharedStringData(getApplicationContext(),"lontitude",location.getLongitude()+"");
            SharePreferenceUtil.setSharedStringData(getApplicationContext(),"latitude",location.getLatitude()+"");
            if (location.getLocType() == BDLocation.TypeGpsLocation){
            	// GPS定位结果
                sb.append("\nspeed : ");
                sb.append(location.getSpeed());
                sb.append("\nsatellite : ");
                sb.append(location.getSatelliteNumber());
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation){
            	// 网络定位结果
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());                
            } 
            sb.append("\n"); 
            sb.append("district:" + location.getDistrict()); 
            sb.append("\n"); 
            sb.append("address:" + location.getStreet()); 
            sb.append("\n"); 
            sb.append("city:" + location.getCity());
            // The same trimmed city is stored under both city and cityname. Concatenating with ""
            // stores a null value as the text "null".
            SharePreferenceUtil.setSharedStringData(getApplicationContext(),"city",location.getCity().trim()+"");
            SharePreferenceUtil.setSharedStringData(getApplicationContext(),"cityname",location.getCity().trim()+"");
            SharePreferenceUtil.setSharedStringData(getApplicationContext(),"province",location.getProvince()+"");
            SharePreferenceUtil.setSharedStringData(getApplicationContext(),"address",location.getAddrStr()+"");
            SharePreferenceUtil.setSharedStringData(getApplicationContext(),"street",location.getStreet()+"");
            Log.v("定位",sb.toString()); 
    	}catch(Exception e){
    		e.printStackTrace();
    	}
        }
        
    }
    
    public void stopLocationService() {
		// Skipped when the client was never created or is not running, so a second call does
		// nothing.
		if(mLocationClient!=null&&mLocationClient.isStarted()){
			mLocationClient.stop();
    		mLocationClient.unRegisterLocationListener(myListener);
		}
    }
}
