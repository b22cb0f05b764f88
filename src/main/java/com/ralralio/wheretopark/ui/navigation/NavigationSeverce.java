/*
 * Wraps the Baidu navigation SDK so that callers can navigate from the user's location to a
 * parking lot's entrance. Construction first makes an app folder on external storage, and only
 * then initializes the engine with that folder. navigation() picks the entrance from the lot's
 * passageways and converts both points from BD-09 to GCJ-02. It then starts route planning, and
 * DemoRoutePlanListener opens MyGuideActivity with the start node. A static field holds the one
 * instance that getNaviService creates on its first call.
 */
package com.ralralio.wheretopark.ui.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.navisdk.adapter.BNOuterTTSPlayerCallback;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.ralralio.wheretopark.bean.Gps;
import com.ralralio.wheretopark.bean.ParkInfo;
import com.ralralio.wheretopark.bean.PassageWay;
import com.ralralio.wheretopark.tools.JsonParser;
import com.ralralio.wheretopark.tools.PositionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NavigationSeverce {
    /**
     * The same name serves as the directory created under the storage root and as the app folder
     * name passed to the SDK's init.
     */
    private static final String APP_FOLDER_NAME = "停天下";
    private Context context;
    private Activity activity;
    /**
     * Once this is set, getNaviService returns it even when a different activity is passed, so
     * context and activity stay those of the first caller.
     */
    public static NavigationSeverce service;
    private String mSDCardPath = null;
    /**
     * The auth callback writes this: a success text when status is 0, otherwise a failure text
     * that ends with the SDK's message.
     */
    String authinfo = null;

    public NavigationSeverce(Activity activity) {
        this.context = activity;
        this.activity = activity;
        // Setup runs at construction, so the engine begins initializing as soon as the first
        // instance exists.
        start();
    }

    public static NavigationSeverce getNaviService(Activity activity) {
        if (service == null) {
            synchronized (NavigationSeverce.class) {
                service = new NavigationSeverce(activity);
            }
        }
        return service;
    }

    public void start() {
        // If external storage is not mounted, the engine is never initialized, and navigation()
        // later shows its "not started" toast instead of planning a route.
        if (initDirs()) {
            initNavi();
        }
    }

    /**
     * Returns false when there is no storage path or when creating the folder throws; a folder
     * that already exists passes straight through.
     */
    private boolean initDirs() {
        mSDCardPath = getSdcardDir();
        if (mSDCardPath == null) {
            return false;
        }
        File f = new File(mSDCardPath, APP_FOLDER_NAME);
        if (!f.exists()) {
            try {
                f.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        }
        return true;
    }

    private String getSdcardDir() {
        // Any state other than mounted (compared case-insensitively) yields null, which stops all
        // initialization.
        if (Environment.getExternalStorageState().equalsIgnoreCase(
                Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    private void initNavi() {
        // The SDK looks for its native libraries in BaiduNaviSDK_SO under the storage root, so
        // this path is set before init is called.
        BaiduNaviManager.getInstance().setNativeLibraryPath(mSDCardPath + "/BaiduNaviSDK_SO");
        BaiduNaviManager.getInstance().init(activity, mSDCardPath, APP_FOLDER_NAME, new BaiduNaviManager.NaviInitListener() {
                    @Override
                    public void onAuthResult(int status, String msg) {
                        if (0 == status) {
                            authinfo = "key校验成功!";
                        } else {
                            authinfo = "key校验失败, " + msg;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }

                    @Override
                    public void initSuccess() {
                    }

                    @Override
                    public void initStart() {
                    }

                    @Override
                    public void initFailed() {
                        // initSuccess and initStart do nothing, so navigation() learns of success
                        // only through BaiduNaviManager.isNaviInited.
                        Toast.makeText(context, "导航引擎初始化失败", Toast.LENGTH_SHORT).show();
                    }


                },
                null
        );
    }

    public void navigation(BDLocation bDLocation, ParkInfo info) {
        // The passageways arrive as a JSON string inside ParkInfo. The loop keeps overwriting, so
        // when several have type 1 the last one is used.
        ArrayList<PassageWay> arrayList = JsonParser.JsonToArrayList(info.passagewaies, PassageWay.class);
        PassageWay passageWay = null;
        for (PassageWay way : arrayList) {
            if (way.type == 1) {
                passageWay = way;
            }
        }
        if (passageWay == null) {
            Toast.makeText(context, "找不到入口道闸，无法导航！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (BaiduNaviManager.isNaviInited()) {
            BNRoutePlanNode.CoordinateType coType = BNRoutePlanNode.CoordinateType.GCJ02;
            // bd09_To_Gcj02 takes latitude first while BNRoutePlanNode takes longitude first, so
            // the argument order flips between the two calls; the conversion matches coType.
            Gps gps = PositionUtil.bd09_To_Gcj02(bDLocation.getLatitude(), bDLocation.getLongitude());
            BNRoutePlanNode sNode = new BNRoutePlanNode(gps.getWgLon(), gps.getWgLat(), "我的位置", null, coType);

            // The entrance is converted the same way and is labelled with the lot's name.
            gps = PositionUtil.bd09_To_Gcj02(passageWay.lat, passageWay.lon);
            BNRoutePlanNode eNode = new BNRoutePlanNode(gps.getWgLon(), gps.getWgLat(), info.name, null, coType);
            // The SDK plans from the first node to the second, so the start node must be added
            // before the end node.
            List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
            list.add(sNode);
            list.add(eNode);
            // 发起算路
            BaiduNaviManager.getInstance().launchNavigator(activity, list, 1, true, new DemoRoutePlanListener(sNode));
        } else {
            Toast.makeText(context, "导航引擎未能正常开启，请关闭后重新打开", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * When the SDK is ready to enter guidance, it starts MyGuideActivity with the start node
     * stored as a Serializable under "routePlanNode". A failed plan does nothing, so the user gets
     * no message.
     */
    public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

        private BNRoutePlanNode mBNRoutePlanNode = null;

        public DemoRoutePlanListener(BNRoutePlanNode node) {
            mBNRoutePlanNode = node;
        }

        @Override
        public void onJumpToNavigator() {
            Intent intent = new Intent(context, MyGuideActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("routePlanNode", mBNRoutePlanNode);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }

        @Override
        public void onRoutePlanFailed() {
        }

    }

    /**
     * Every callback here is a no-op; playTTSText and getTTSState both report 0.
     */
    public BNOuterTTSPlayerCallback mTTSCallback = new BNOuterTTSPlayerCallback() {

        @Override
        public void stopTTS() {
        }

        @Override
        public void resumeTTS() {
        }

        @Override
        public void releaseTTSPlayer() {
        }

        @Override
        public int playTTSText(String speech, int bPreempt) {
            return 0;
        }

        @Override
        public void phoneHangUp() {
        }

        @Override
        public void phoneCalling() {
        }

        @Override
        public void pauseTTS() {
        }

        @Override
        public void initTTSPlayer() {
        }

        @Override
        public int getTTSState() {
            return 0;
        }
    };
}
