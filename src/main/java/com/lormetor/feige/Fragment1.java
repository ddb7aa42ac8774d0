/*
 * The home screen: it shows a banner, a shop list with category, distance and rating filters, an
 * app-version dialog and a title with the current place name. onViewCreated starts the banner,
 * shop-list and version requests, and starts location if permission is held. Each location fix is
 * written to shared preferences under "lontitude" and "latitude" and then posted to the handler,
 * which reverse-geocodes the fix for the title and reloads the shops. getprdList reads those
 * stored coordinates plus the three popup positions (popType1pos to popType3pos), which index into
 * cellList1 to cellList3. So init_popMenu must fill those lists before the first getprdList call.
 */
package com.lormetor.feige;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.lormetor.base.BaseFragment;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feige.bean.HomeprdListBean;
import com.lormetor.feige.bean.LunboListBean;
import com.lormetor.feige.bean.VersionBean;
import com.lormetor.feige.canyin.CanYinListActivity;
import com.lormetor.feige.center.SearchActivity;
import com.lormetor.feige.shop.ShopActivity;
import com.lormetor.ui.PopItem;
import com.lormetor.ui.PopMenu;
import com.lormetor.ui.WinDia;
import com.lormetor.utils.GlideImageLoader;
import com.lormetor.utils.LLog;
import com.lormetor.utils.SharePreferenceUtil;
import com.lormetor.utils.Tools;
import com.lormetor.utils.Utils;
import com.handmark.pulltorefresh.library.MyScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshmScrollView;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment1)
public class Fragment1 extends BaseFragment implements OnGetGeoCoderResultListener,
        OnGetPoiSearchResultListener, OnGetSuggestionResultListener, BDLocationListener {
    private PopMenu popMenu;
    /**
     * Placeholder content given to the popup once; each sort-bar click swaps in the real list
     * through initListItem.
     */
    private String[] strYyshang = new String[]{"请选择"};
    /**
     * Which sort bar opened the popup: 1 category, 2 distance, 3 rating. At -1 no bar has been
     * opened yet, so an item click changes no filter but still reloads the list.
     */
    private int popCellSelect = -1;
    /**
     * Selected index in cellList1. At 0, the "all" entry, getprdList sends no shopType.
     */
    private int popType1pos = 0;
    /**
     * Selected index in cellList2, read by getprdList to choose which distance bounds to send.
     */
    private int popType2pos = 0;
    /**
     * Selected index in cellList3. At the default 0, getprdList asks for rating order "desc".
     */
    private int popType3pos = 0;
    /**
     * The three option lists below are filled by init_popMenu and indexed by the matching
     * popTypeNpos field.
     */
    private ArrayList<PopItem> cellList1 = new ArrayList<PopItem>();
    private ArrayList<PopItem> cellList2 = new ArrayList<PopItem>();
    private ArrayList<PopItem> cellList3 = new ArrayList<PopItem>();
    /**
     * True between onResume and onPause.
     */
    private boolean ishaResume = false;
    /**
     * Created and given its listener in onViewCreated, and destroyed in onDestroyView, so each
     * view gets its own search object.
     */
    private PoiSearch mPoiSearch = null;
    /**
     * Banner entries. They are replaced as a whole on each successful banner response and then
     * handed to mBanner.
     */
    private List<LunboListBean.LunboResult> imageIdList = new ArrayList<>();
    @ViewInject(R.id.tv_main_title)
    private TextView tv_title;

    /**
     * Created once and registered with this fragment as listener once, so repeated initLocattion
     * calls only reset options and restart it.
     */
    public LocationClient mLocationClient = null;
    /**
     * Created lazily in getLocationList; onDestroyView destroys it and sets it to null so the next
     * view makes a new one.
     */
    GeoCoder mSearch = null;
    /**
     * Request code for the coarse-location permission; the same code comes back in
     * permissionGranted.
     */
    private final static int Location = 1;
    private View view;
    @ViewInject(R.id.lt_top)
    private LinearLayout lt_top;
    @ViewInject(R.id.mainScrollView)
    private PullToRefreshmScrollView mainScrollView;
    @ViewInject(R.id.lt_framhome)
    private LinearLayout lt_framhome;
    @ViewInject(R.id.rt_shangjiafenlei)
    private RelativeLayout rt_shangjiafenlei;
    @ViewInject(R.id.lt_goods1)
    private LinearLayout lt_goods1;//商家列表
    @ViewInject(R.id.lt_goods2)
    private LinearLayout lt_goods2;//空白
    @ViewInject(R.id.banner)
    private Banner mBanner;//广告位
    @ViewInject(R.id.tv_sjflei)
    private TextView tv_sjflei;//商家分类
    @ViewInject(R.id.tv_juli)
    private TextView tv_juli;//距离
    @ViewInject(R.id.tv_pjia)
    private TextView tv_pjia;//评价
    @ViewInject(R.id.lt_linepxu)
    private LinearLayout lt_linepxu;//排序
    @ViewInject(R.id.lt_top2)
    private LinearLayout lt_top2;//排序依次
    @ViewInject(R.id.tv_qd)
    private TextView tv_qd;//签到图标
    @ViewInject(R.id.iv_qd)
    private ImageView iv_qd;//签到
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters here: mPoiSearch must exist before any location fix reaches
        // getLocationList, and init_popMenu must fill the cell lists before getprdList indexes
        // cellList2 and cellList3.
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        init_popMenu();
        initlunboData();
        getprdList();
        getNewVersion();
        // If requestPermit returns false, location is started later from permissionGranted
        // instead.
        if (requestPermit(Location, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            initLocattion();
        }

        // The sign-in image and its label open the same screen.
        iv_qd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mcontext, SignInActivity.class));
            }
        });
        tv_qd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mcontext, SignInActivity.class));
            }
        });

        // Pull-to-refresh reloads only the banner and the shops, not the version check or the
        // location. The shop-list callbacks call onRefreshComplete to end the spinner.
        mainScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<MyScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<MyScrollView> refreshView) {
                initlunboData();
                getprdList();
            }
        });
    }

    /**
     * Runs only once a longitude has been stored and passes Utils.isStrCanUse. Latitude is read
     * without a check because onReceiveLocation writes both keys together. The reverse-geocode
     * answer arrives in onGetReverseGeoCodeResult, and the nearby-search answer arrives in
     * onGetPoiResult.
     */
    private void getLocationList() {
        if (Utils.isStrCanUse(SharePreferenceUtil.getSharedStringData(mcontext, "lontitude"))) {
            if (mSearch == null) {
                mSearch = GeoCoder.newInstance();
                mSearch.setOnGetGeoCodeResultListener(this);
            }
            // The stored strings are parsed back to doubles. The key spelling "lontitude" must
            // match the writer in onReceiveLocation.
            LatLng latLng = new LatLng(Double.valueOf(SharePreferenceUtil.getSharedStringData(mcontext, "latitude")),
                    Double.valueOf(SharePreferenceUtil.getSharedStringData(mcontext, "lontitude")));
            String street = SharePreferenceUtil.getSharedStringData(mcontext, "street");
            // Asks for the first page of places within 1000 m, sorted nearest first, using the
            // stored street name as the keyword.
            mPoiSearch.searchNearby((new PoiNearbySearchOption()).location(latLng)
                    .pageNum(1).radius(1000)
                    .sortType(PoiSortType.distance_from_near_to_far).keyword(street));//搜索当前位置1000米内以街道为关键字的地点
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
        }
    }

    /**
     * Asks for bd09ll coordinates with GPS on and the full address type, so the fix carries the
     * city, province, street and address text that onReceiveLocation stores. Any exception while
     * configuring or starting the client is only printed.
     */
    public void initLocattion() {
        try {
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            option.setCoorType("bd09ll");
            option.setAddrType("all");
            if (mLocationClient == null) {
                mLocationClient = new LocationClient(mcontext);
                mLocationClient.registerLocationListener(this);
            }
            mLocationClient.setLocOption(option);
            mLocationClient.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the app id and version number to the server, which replies with an update type that
     * picks the dialog, if any. The loading indicator is shown through the host MainActivity.
     */
    private void getNewVersion() {
        Map<String, Object> params = new HashMap<>();
        params.put("appId", "YOUR_APP_ID");
        params.put("versionNo", "1");
        BaseRequestParams baseRequestParams = new BaseRequestParams(Utils.BaseUrl + "api/app/getAppVersion", mcontext, params);
        ((MainActivity) getActivity()).onLoading();
        XHttpUtils.getInstance().doHttpPost(baseRequestParams, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                //解析
                VersionBean versionBean = Tools.getInstance().getGson().fromJson(result, VersionBean.class);
                // Nothing is shown unless the response reports success.
                if (versionBean.isSuccess()) {

                    String updateType = versionBean.getResult().getUpdateType();
                    final String urlApp = versionBean.getResult().getAppInfo().getDownloadUrl();
                    String rightstr = "";
                    String leftstr = "";
                    String infodetail = "";
                    boolean showWindow = false;
                    // forceUpdate and stopUpdate give a one-button dialog; ignoreUpdate adds a
                    // cancel button. noUpdate, otherUpdate, an unknown value or a null type show
                    // nothing.
                    if (updateType != null) {
                        switch (updateType) {
                            case "forceUpdate":
                                //强制更新
                                showWindow = true;
                                rightstr = "更新";
                                infodetail = versionBean.getResult().getAppInfo().getUpdDesc();
                                break;
                            case "ignoreUpdate":
                                //可忽略更新
                                showWindow = true;
                                rightstr = "更新";
                                infodetail = versionBean.getResult().getAppInfo().getUpdDesc();
                                leftstr = "取消";
                                break;
                            case "noUpdate":
                                //当前已是最新版本，无需更新
                                break;
                            case "stopUpdate":
                                //停用当前版本
                                showWindow = true;
                                rightstr = "点击退出应用";
                                infodetail = versionBean.getResult().getAppInfo().getUpdDesc();
                                break;
                            case "otherUpdate":
                                //其他
                                break;
                        }
                    }
                    // A dialog needs both a showing type and a download URL. leftstr is non-empty
                    // only for ignoreUpdate, and that is what picks the two-button dialog.
                    if (showWindow && urlApp != null) {
                        if (!leftstr.equals("")) {
                            WinDia.showCommenDialog(mcontext, "版本提示", infodetail, null, leftstr, rightstr, new WinDia.OnCommonDiaClick() {
                                @Override
                                public void onRightClick() {
                                    // The update button hands the download URL to whatever app
                                    // handles ACTION_VIEW for it.
                                    Uri uri = Uri.parse(urlApp);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                }

                                @Override
                                public void onleftClick() {

                                }
                            }, false);
                        } else {
                            // Copied into a local that is never reassigned so the anonymous
                            // listener can capture it.
                            String finalRightstr1 = rightstr;
                            WinDia.showCommenDialogNOLeft(mcontext, "版本提示", infodetail, rightstr, new WinDia.OnCommonDiaClick() {
                                @Override
                                public void onRightClick() {
                                    // The button label tells the two one-button cases apart. The
                                    // stopUpdate label sends the user to the home screen and ends
                                    // the process; the forceUpdate label opens the download URL
                                    // and finishes the host activity.
                                    if (finalRightstr1.equals("点击退出应用")) {
                                        //直接退出app到桌面
                                        Intent i = new Intent(Intent.ACTION_MAIN);
                                        i.addCategory(Intent.CATEGORY_HOME);
                                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(i);
                                        // System.exit ends the whole process right after the home
                                        // intent is started.
                                        System.exit(0);
                                    } else {
                                        Uri uri = Uri.parse(urlApp);
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        startActivity(intent);
                                        getActivity().finish();
                                    }
                                }

                                @Override
                                public void onleftClick() {

                                }
                            }, false);
                        }

                    }

                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
            }

        });
    }

    /**
     * 初始化广告列表
     */
    private void initlunboData() {
        // The access token is added only when it is not null, not empty and not the literal text
        // "null"; the request asks for page 1 with a page size of 5.
        Map<String, Object> params = new HashMap<>();
        String token = SharePreferenceUtil.getSharedStringData(mcontext, "access_id");
        if (token != null && !"".equals(token) && !"null".equals(token)) {
            params.put("access_id", token);
        }
        params.put("pageNumber", "1");
        params.put("pageSize", "5");
        BaseRequestParams baseRequestParams = new BaseRequestParams(Utils.BaseUrl + "api/member/buy/getIndexImages", mcontext, params);
        XHttpUtils.getInstance().doHttpPost(baseRequestParams, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                LunboListBean lunboListBean = Tools.getInstance().getGson().fromJson(result, LunboListBean.class);
                // Clearing before addAll keeps a refresh from appending a second copy of the
                // images. init_ViewPaper then restarts the banner with the new list.
                imageIdList.clear();
                imageIdList.addAll(lunboListBean.getResult());
                init_ViewPaper();
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the one used in onDweiClick, and result code 1 means an address
        // was picked. Storing "addrName" makes onGetReverseGeoCodeResult keep this name instead of
        // the nearest place name on later fixes.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 1) {
            tv_title.setText(data.getStringExtra("addrName"));
            SharePreferenceUtil.setSharedStringData(getActivity(), "addrName", data.getStringExtra("addrName"));
            getprdList();
        }
    }

    /**
     * The title bar, its text and the location icon all open the address picker, whose result
     * arrives in onActivityResult.
     */
    @Event(value = {R.id.rl_title, R.id.tv_main_title, R.id.iv_dwei}, type = View.OnClickListener.class)
    private void onDweiClick(View view) {
        startActivityForResult(new Intent(mcontext, AddrSearchActivity.class), 1);
    }

    /**
     * 首页搜索
     *
     * @param view
     */
    @Event(value = R.id.lt_search)
    private void search(View view) {
        startActivity(new Intent(getActivity(), SearchActivity.class));
    }

    /**
     * 商家分类选择
     *
     * @param view
     */
    @Event(value = R.id.rt_shangjiafenlei, type = View.OnClickListener.class)
    private void onsjfenleiClick(View view) {
        //滚动到排序栏的位置
        int height1 = Tools.getHeight(lt_top) - DensityUtil.dip2px(45);

        LLog.v("-----" + height1 + "----" + Tools.getHeight(lt_top2));
        // The popup is loaded with the category list. popCellSelect records that the next item
        // click updates popType1pos, and the current pick is highlighted. The menu is shown under
        // lt_linepxu before the page scrolls.
        popMenu.initListItem(cellList1);
        popCellSelect = 1;
        popMenu.setSelectpos(popType1pos);
        popMenu.showAsDropDown(lt_linepxu);
        mainScrollView.getRefreshableView().smoothScrollTo(0, height1);
    }

    /**
     * 距离排序
     *
     * @param view
     */
    @Event(value = R.id.rt_juli, type = View.OnClickListener.class)
    private void onJuliClick(View view) {
        //滚动到排序栏的位置
        int height1 = Tools.getHeight(lt_top) - DensityUtil.dip2px(45);

        LLog.v("-----" + height1 + "----" + Tools.getHeight(lt_top2));
        // Same flow as the category bar, but with the distance list; item clicks update
        // popType2pos.
        popMenu.initListItem(cellList2);
        popCellSelect = 2;
        popMenu.setSelectpos(popType2pos);
        popMenu.showAsDropDown(lt_linepxu);
        mainScrollView.getRefreshableView().smoothScrollTo(0, height1);
    }

    /**
     * 评价排序
     *
     * @param view
     */
    @Event(value = R.id.rt_pjia, type = View.OnClickListener.class)
    private void onpjiaClick(View view) {
        //滚动到排序栏的位置
        int height1 = Tools.getHeight(lt_top) - DensityUtil.dip2px(45);

        LLog.v("-----" + height1 + "----" + Tools.getHeight(lt_top2));
        // Same flow again with the rating list; item clicks update popType3pos.
        popMenu.initListItem(cellList3);
        popCellSelect = 3;
        popMenu.setSelectpos(popType3pos);
        popMenu.showAsDropDown(lt_linepxu);
        mainScrollView.getRefreshableView().smoothScrollTo(0, height1);
    }

    private int getPingWidth() {
        // 13/32 of the display width in integer math; for example, 1080 * 13 / 32 = 14040 / 32 =
        // 438 after truncation.
        return ((WindowManager) getActivity().getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() * 13 / 32;
    }

    private void setHeight() {
        //页面总高度
        int height1 = Tools.getHeight(lt_framhome);
        //商家列表与分类栏所占高度
        int height2 = Tools.getHeight(lt_goods1) + Tools.getHeight(rt_shangjiafenlei) + DensityUtil.dip2px(60);

        //用空白区域补足一屏
        if (height1 > height2) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, height1 - height2);
            lt_goods2.setLayoutParams(layoutParams);
        } else {
            // When the content is already taller than the page, the spacer collapses to zero
            // height.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, 0);
            lt_goods2.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void permissionGranted(int requestCode) {
        super.permissionGranted(requestCode);
        initLocattion();
    }

    @Override
    public void permissionRefuse(int requestCode) {
        super.permissionRefuse(requestCode);
    }

    @Override
    public void onPause() {
        super.onPause();
        ishaResume = false;

    }

    @Override
    public void onResume() {
        super.onResume();
        ishaResume = true;
        // The shop list reloads on every resume, for example when coming back from a shop or the
        // search screen. On the first display this follows the call in onViewCreated, so two
        // requests go out.
        getprdList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 停止定位; onViewCreated starts it again with a new view
        if (mLocationClient != null) {
            // The client is stopped but kept, so initLocattion on the next view reuses it without
            // registering the listener again.
            mLocationClient.stop();
        }
        // the searches made with this view go with it
        mPoiSearch.destroy();
        if (mSearch != null) {
            mSearch.destroy();
            mSearch = null;
        }
    }

    /**
     * 首页快跑列表展开
     *
     * @param view
     */
    @Event(value = {
            R.id.linear_tuijianshop,
            R.id.kuaipao1, R.id.kuaipao2, R.id.kuaipao3, R.id.kuaipao4, R.id.kuaipao5,
            R.id.kuaipao6, R.id.kuaipao7, R.id.kuaipao8}, type = View.OnClickListener.class)
    private void onKuaipao1Click(View view) {
        // Tiles one to eight send a "pos" value from 1 to 8, the same numbers used as category Ids
        // in cellList1. The recommended-shops tile sends only a title, and ids not listed start
        // nothing.
        Intent intent = new Intent(getActivity(), CanYinListActivity.class);
        switch (view.getId()) {
            case R.id.kuaipao1:
                intent.putExtra("title", "餐饮美食");
                intent.putExtra("pos", 1);
                startActivity(intent);
                break;
            case R.id.kuaipao2:
                intent.putExtra("title", "超市外卖");
                intent.putExtra("pos", 2);
                startActivity(intent);
                break;
            case R.id.kuaipao3:
                intent.putExtra("title", "水果生鲜");
                intent.putExtra("pos", 3);
                startActivity(intent);
                break;
            case R.id.kuaipao4:
                intent.putExtra("title", "清真外卖");
                intent.putExtra("pos", 4);
                startActivity(intent);
                break;
            case R.id.kuaipao5:
                intent.putExtra("title", "送药上门");
                intent.putExtra("pos", 5);
                startActivity(intent);
                break;
            case R.id.kuaipao6:
                intent.putExtra("title", "鲜花蛋糕");
                intent.putExtra("pos", 6);
                startActivity(intent);
                break;
            case R.id.kuaipao7:
                intent.putExtra("title", "茶水甜品");
                intent.putExtra("pos", 7);
                startActivity(intent);
                break;
            case R.id.kuaipao8:
                intent.putExtra("title", "配送生活");
                intent.putExtra("pos", 8);
                startActivity(intent);
                break;
            case R.id.linear_tuijianshop:
                intent.putExtra("title", "美食推荐");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 商品列表
     */
    private void getprdList() {
        // Builds the search request from the token, the stored coordinates and the three popup
        // positions; the filters apply to every call, including refreshes and resumes.
        String token = SharePreferenceUtil.getSharedStringData(mcontext, "access_id");
        Map<String, Object> params = new HashMap<>();
        if (token != null && !"".equals(token) && !"null".equals(token)) {
            params.put("access_id", token);
        }
        Log.e("longitude+", SharePreferenceUtil.getSharedStringData(mcontext, "lontitude") + "==" + SharePreferenceUtil.getSharedStringData(mcontext, "latitude"));
        params.put("longitude", SharePreferenceUtil.getSharedStringData(mcontext, "lontitude"));
        params.put("latitude", SharePreferenceUtil.getSharedStringData(mcontext, "latitude"));
        // Only non-empty bounds are sent. For example, index 2 sends maxDistance "2" and
        // minDistance "1"; index 1 sends only maxDistance "1"; index 3 sends only minDistance "2".
        // The labels pair "1" with 1000 m.
        if (popType2pos >= 0) {
            if (!"".equals(cellList2.get(popType2pos).highId)) {
                params.put("maxDistance", cellList2.get(popType2pos).highId);//最大距离
            }
            if (!"".equals(cellList2.get(popType2pos).lowId)) {
                params.put("minDistance", cellList2.get(popType2pos).lowId);//最小距离
            }
        }
        // The rating order is sent on every call. Index 0 sends "desc" and index 1 sends "asc",
        // both with sortType "starLeval".
        if (popType3pos >= 0) {
            params.put("sortType", "starLeval");//starLeval
            params.put("orderBy", cellList3.get(popType3pos).Id);//desc,asc
        }
        // Category is sent only when it is not the "all" entry; for example, index 3 sends
        // shopType "3".
        if (popType1pos != 0) {
            params.put("shopType", cellList1.get(popType1pos).Id);//商家分类
        }
        BaseRequestParams baseRequestParams = new BaseRequestParams(Utils.BaseUrl + "api/member/buy/searchShops", mcontext, params);
        if (mcontext != null) {
            // If the context is not a MainActivity, the cast fails here; the exception is printed
            // and the request still goes out.
            try {
                ((MainActivity) mcontext).onLoading();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        XHttpUtils.getInstance().doHttpPost(baseRequestParams, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                // Ends the pull-refresh spinner and the loading indicator, then drops the old rows
                // so a reload does not stack a second list.
                mainScrollView.onRefreshComplete();
                if (mcontext != null)
                    ((MainActivity) mcontext).onLoadComplete();

                lt_goods1.removeAllViews();
                final HomeprdListBean homeprdbean = Tools.getInstance().getGson().fromJson(result, HomeprdListBean.class);
                Log.e("------proLi--", "" + result);
                // One row is inflated per shop without a parent; the row is added to lt_goods1 at
                // the end of each pass.
                for (int i = 0; i < homeprdbean.getResult().size(); i++) {
                    // The loop index is copied to a final local so each row's click listener keeps
                    // its own shop.
                    final int positon = i;
                    LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(mcontext).inflate(
                            R.layout.fragment1_item, null);
                    ImageView iv_prd = (ImageView) linearLayout.findViewById(R.id.iv_prd);//商品列表左侧图片
                    TextView tv_prdname = (TextView) linearLayout.findViewById(R.id.tv_prdname);//商品列表商品名
                    TextView tv_prddistance = (TextView) linearLayout.findViewById(R.id.tv_prddistance);//商品列表距离
                    TextView tv_prdxiaoliang = (TextView) linearLayout.findViewById(R.id.tv_prdxiaoliang);//商品列表月销
                    TextView tv_prdtime = (TextView) linearLayout.findViewById(R.id.tv_prdtime);//商品列表配送方案、时间
                    TextView tv_wppeisong = (TextView) linearLayout.findViewById(R.id.tv_wppeisong);//平台配送标识
                    //评分
                    RatingBar rb_pfen = (RatingBar) linearLayout.findViewById(R.id.rb_pfen);
                    LinearLayout linear_activity = (LinearLayout) linearLayout.findViewById(R.id.linear_activity);//优惠活动
                    x.image().bind(iv_prd, homeprdbean.getResult().get(i).getShopImage(), imageOptions);
                    tv_prdname.setText(homeprdbean.getResult().get(i).getShopName());
                    tv_prddistance.setText(homeprdbean.getResult().get(i).getDistance() + "km");
                    tv_prdxiaoliang.setText("月销 " + homeprdbean.getResult().get(i).getMonthSoldNum());
                    rb_pfen.setRating(homeprdbean.getResult().get(i).getFoodStar());
                    linear_activity.removeAllViews();
                    if (homeprdbean.getResult().get(i).getActivities().size() > 0) {
                        for (int j = 0; j < homeprdbean.getResult().get(i).getActivities().size(); j++) {
                            LinearLayout linearLayout1 = (LinearLayout) LayoutInflater.from(mcontext).inflate(
                                    R.layout.fragment_activity_item, null);
                            TextView tv_descrip = (TextView) linearLayout1.findViewById(R.id.tv_descrip);//商品列表、优惠活动
                            ImageView iv_activityicon = (ImageView) linearLayout1.findViewById(R.id.iv_activityicon);//商品列表、优惠logo
                            // Activity type 1 and type 2 each get their own icon; every other type
                            // falls through to the third icon.
                            if (homeprdbean.getResult().get(i).getActivities().get(j).getActivityType() == 1) {
                                iv_activityicon.setBackgroundResource(R.drawable.icon_shou);
                            } else if (homeprdbean.getResult().get(i).getActivities().get(j).getActivityType() == 2) {//满减
                                iv_activityicon.setBackgroundResource(R.drawable.pic_iconjian);
                            } else {//赠送
                                iv_activityicon.setBackgroundResource(R.drawable.pic_iconzeng);
                            }
                            tv_descrip.setText(homeprdbean.getResult().get(i).getActivities().get(j).getDescription());
                            linear_activity.addView(linearLayout1);
                        }
                    }
                    // For example, a start price of 20, a fee of 3 and a time of 30 give "起送￥20  |
                    // 配送￥3  |  30分钟".
                    tv_prdtime.setText("起送￥" + homeprdbean.getResult().get(i).getStartPrice() + "  |  配送￥" + homeprdbean.getResult().get(i).getDeliveryFee() + "  |  " + homeprdbean.getResult().get(i).getDeliveryTime() + "分钟");
                    // The platform-delivery badge is hidden only for the exact string "0". Rows
                    // are freshly inflated, so the badge never needs to be made visible again.
                    if ("0".equals(homeprdbean.getResult().get(i).getDeliveryByPlatform())) {
                        tv_wppeisong.setVisibility(View.INVISIBLE);
                    }
                    // Opening a shop passes its uid, name and distance, read from the parsed bean
                    // captured by the listener.
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent shopintent = new Intent(mcontext, ShopActivity.class);
                            shopintent.putExtra("shopUid", homeprdbean.getResult().get(positon).getUid());
                            shopintent.putExtra("shopName", homeprdbean.getResult().get(positon).getShopName());
                            shopintent.putExtra("distance", homeprdbean.getResult().get(positon).getDistance());
                            startActivity(shopintent);
                        }
                    });
                    lt_goods1.addView(linearLayout);
                }
                // Runs after all rows are added, so the spacer is sized against the new list
                // height.
                setHeight();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // onSuccess also ends the pull-refresh, apart from anything successEnd does.
                mainScrollView.onRefreshComplete();
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // On failure the old rows stay, and both the refresh spinner and the loading
                // indicator are ended.
                super.onError(throwable, isOnCallback);
                mainScrollView.onRefreshComplete();
                if (mcontext != null)
                    ((MainActivity) mcontext).onLoadComplete();
            }

        });
    }

    /****
     * 图片页面处理
     */

    private void init_ViewPaper() {
//设置风格
        mBanner.setBannerStyle(1);
//设置图片加载器
        mBanner.setImageLoader(new GlideImageLoader(true));
//设置图片网址或地址的集合
        mBanner.setImages(imageIdList);
//设置轮播的动画效果
        mBanner.setBannerAnimation(Transformer.DepthPage);
//设置自动轮播及轮播间隔时间
        mBanner.isAutoPlay(true);
        mBanner.setDelayTime(3000);
//设置指示器位置（当banner模式中有指示器时）
        mBanner.setIndicatorGravity(6);
//banner设置方法全部调用完毕时最后调用
        mBanner.start();
    }

    /**
     * 开始轮播
     */
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the banner whenever the fragment becomes visible; onStop stops autoplay, so
        // rotation pauses while it is hidden.
        mBanner.start();
    }

    /**
     * 结束轮播
     */
    @Override
    public void onStop() {
        super.onStop();
        //结束轮播
        mBanner.stopAutoPlay();
    }

    private void init_popMenu() {
        // Each list is cleared first, so running this again on a new view does not duplicate
        // entries. Category Ids "1" to "8" match the tile "pos" values, and "" is the "all" entry.
        cellList1.clear();
        PopItem pp = new PopItem();
        pp.name = "全部";
        pp.Id = "";
        PopItem pp1 = new PopItem();
        pp1.name = "餐饮美食";
        pp1.Id = "1";
        PopItem pp2 = new PopItem();
        pp2.name = "超市外卖";
        pp2.Id = "2";
        PopItem pp3 = new PopItem();
        pp3.name = "水果生鲜";
        pp3.Id = "3";
        PopItem pp4 = new PopItem();
        pp4.name = "清真外卖";
        pp4.Id = "4";
        PopItem pp5 = new PopItem();
        pp5.name = "送药上门";
        pp5.Id = "5";
        PopItem pp6 = new PopItem();
        pp6.name = "鲜花蛋糕";
        pp6.Id = "6";
        PopItem pp7 = new PopItem();
        pp7.name = "茶水甜品";
        pp7.Id = "7";
        PopItem pp8 = new PopItem();
        pp8.name = "配送生活";
        pp8.Id = "8";

        cellList1.add(pp);
        cellList1.add(pp1);
        cellList1.add(pp2);
        cellList1.add(pp3);
        cellList1.add(pp4);
        cellList1.add(pp5);
        cellList1.add(pp6);
        cellList1.add(pp7);
        cellList1.add(pp8);

        cellList2.clear();
        // In distance entries, highId is sent as maxDistance and lowId as minDistance by
        // getprdList.
        PopItem cpp = new PopItem();
        cpp.name = "全部";
        PopItem cpp1 = new PopItem();
        cpp1.name = "0-1000米";
        cpp1.highId = "1";
        cpp1.lowId = "";
        PopItem cpp2 = new PopItem();
        cpp2.name = "1000-2000米";
        cpp2.highId = "2";
        cpp2.lowId = "1";
        PopItem cpp3 = new PopItem();
        cpp3.name = "2000米以上";
        cpp3.highId = "";
        cpp3.lowId = "2";
        cellList2.add(cpp);
        cellList2.add(cpp1);
        cellList2.add(cpp2);
        cellList2.add(cpp3);

        cellList3.clear();
        // The rating Ids are the order values getprdList sends as orderBy.
        PopItem ppp = new PopItem();
        ppp.name = "评价最高";
        ppp.Id = "desc";
        PopItem ppp2 = new PopItem();
        ppp2.name = "评价最低";
        ppp2.Id = "asc";
        cellList3.add(ppp);
        cellList3.add(ppp2);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The popup is as wide as the screen in pixels.
        popMenu = new PopMenu(getActivity(), dm.widthPixels);
        popMenu.addItems(strYyshang);

        popMenu.setOnItemClickListener(popmenuItemClickListener);
    }

    AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (popCellSelect == 1) {
                popType1pos = position;
                if (position == 0) {
                    tv_sjflei.setText("商家分类");
                } else {
                    tv_sjflei.setText(cellList1.get(position).name);
                }
            } else if (popCellSelect == 2) {
                popType2pos = position;
                tv_juli.setText(cellList2.get(position).name);
            } else if (popCellSelect == 3) {
                popType3pos = position;
                tv_pjia.setText(cellList3.get(position).name);
            }
            popMenu.dismiss();
            getprdList();
        }
    };

    /**
     * A Handler built without a Looper runs its messages on the thread that constructed the
     * fragment. Each message, whatever its what value, reverse-geocodes the stored fix and reloads
     * the shop list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getLocationList();
            getprdList();
        }
    };

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    //反地理编码
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // A name chosen in the address picker wins over the geocoder; otherwise the first nearby
        // place names the title. With no places, the title is left as it is.
        if (reverseGeoCodeResult == null) return;

        List<PoiInfo> list = reverseGeoCodeResult.getPoiList();
        if (Utils.isStrCanUse(SharePreferenceUtil.getSharedStringData(getActivity(), "addrName"))) {
            tv_title.setText(SharePreferenceUtil.getSharedStringData(getActivity(), "addrName"));
        } else {
            if (list != null && !list.isEmpty()) {
                tv_title.setText(list.get(0).name);
                return;
            }
        }
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // A null fix is ignored. The StringBuffer only builds the log text; the stored preferences
        // are what the rest of the fragment reads.
        if (location == null)
            return;
        try {
            StringBuffer sb = new StringBuffer(512);
            sb.append("time : ");
            sb.append(location.getTime());//定位时间
            sb.append("\nerror code : ");
            sb.append(location.getLocType());//定位类型
            sb.append("\nlatitude : ");
            sb.append(location.getLatitude());//纬度信息
            sb.append("\nlontitude : ");
            sb.append(location.getLongitude());//经度信息
            sb.append("\nradius : ");
            sb.append(location.getRadius());//定位精准度
            // The coordinates are stored as text; for example, a longitude of 116.40 is stored as
            // "116.4".
            SharePreferenceUtil.setSharedStringData(mcontext, "lontitude", "" + location.getLongitude());
            SharePreferenceUtil.setSharedStringData(mcontext, "latitude", "" + location.getLatitude());
            if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
                sb.append("\nspeed : ");
                sb.append(location.getSpeed());// 速度
                sb.append("\nsatellite : ");
                sb.append(location.getSatelliteNumber());// 卫星数目
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());//地址信息
            }
            // Appending "" turns a missing city, province, address or street into the text "null".
            // A missing street then reaches the nearby search as the keyword "null".
            SharePreferenceUtil.setSharedStringData(mcontext, "cityname", location.getCity() + "");
            SharePreferenceUtil.setSharedStringData(mcontext, "province", location.getProvince() + "");
            SharePreferenceUtil.setSharedStringData(mcontext, "address", location.getAddrStr() + "");
            SharePreferenceUtil.setSharedStringData(mcontext, "street", location.getStreet() + "");
            Log.v("定位", sb.toString());
            // Each fix, including repeated ones from the running client, triggers a reverse
            // geocode and a shop reload through the handler.
            handler.sendEmptyMessage(100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
