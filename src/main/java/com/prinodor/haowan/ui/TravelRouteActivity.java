/*
 * Builds and lists route options from a start point to a seller's location by bus, car or on foot,
 * using the AMap RouteSearch service. initViews binds the views and listeners, and initData reads
 * the destination from the launching intent, starts locating the user, creates the RouteSearch and
 * binds one adapter per mode. Tapping a tab records the mode and strategy, shows only that mode's
 * list and sends an asynchronous query. The matching callback turns each returned path into a
 * TravelRouteItem row and refreshes that list. Tapping a row stores the chosen path in a static
 * field and opens the detail screen with the row and the route's endpoints, while the search
 * screen's result can replace the start point and repeat the search.
 */
package com.prinodor.haowan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.prinodor.haowan.BaseApp;
import com.prinodor.haowan.R;
import com.prinodor.haowan.entity.RoutePosition;
import com.prinodor.haowan.entity.TravelRouteItem;
import com.prinodor.haowan.ui.adapter.TravelRouteAdapter;
import com.prinodor.haowan.util.LocationHelper;
import com.prinodor.haowan.util.NetworkUtils;
import com.prinodor.haowan.util.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for the three tabs and the start label, the item listener for the
 * three lists, and the receiver of RouteSearch callbacks.
 */
public class TravelRouteActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, com.amap.api.services.route.RouteSearch.OnRouteSearchListener {

    TextView startText;
    private TextView endText;

    private Button busTab;
    private Button walkTab;
    private Button drivingTab;

    private ListView busList;
    private ListView drivingList;
    private ListView walkList;

    /**
     * Extra keys the launching intent must carry; initData reads them straight from the intent's
     * extras bundle.
     */
    public static String latKey = "lat";
    public static String lngKey = "lng";
    public static String sellerAddressKey = "seller_address";
    /**
     * Result code that TravelRouteSearchActivity must return for onActivityResult to act on its
     * data.
     */
    private static int resultSearchOk = 10003;
    /**
     * Request code for openSearch; onActivityResult ignores results whose request code differs.
     */
    private static int requestCodeSearch = 10000;

    private com.amap.api.services.route.DriveRouteResult driveResult;
    /**
     * Static selected paths are set by onItemClick and cleared in onDestroy; being public static,
     * they are reachable from other classes without going through an intent.
     */
    public static com.amap.api.services.route.WalkPath walkPath;
    private com.amap.api.services.route.WalkRouteResult walkResult;
    public static com.amap.api.services.route.BusPath busPath;
    private com.amap.api.services.route.BusRouteResult busResult;
    public static com.amap.api.services.route.DrivePath drivePath;

    /**
     * Paths from the last non-empty result of each mode, in the same order as the matching item
     * list, so a list position indexes straight into them.
     */
    private List<com.amap.api.services.route.DrivePath> drivePaths;
    private List<com.amap.api.services.route.BusPath> busPaths;
    private List<com.amap.api.services.route.WalkPath> walkPaths;

    /**
     * Backing lists shared with the adapters; callbacks clear and refill them in place rather than
     * replacing them, so the adapters keep seeing the current rows.
     */
    private ArrayList<TravelRouteItem> driveItems;
    private ArrayList<TravelRouteItem> walkItems;
    private List<TravelRouteItem> busItems;

    private com.amap.api.services.route.RouteSearch routeSearch;

    com.amap.api.services.core.LatLonPoint startPoint;
    private com.amap.api.services.core.LatLonPoint endPoint;

    private RoutePosition routePosition = new RoutePosition();

    BaseApp app;

    private TravelRouteAdapter busAdapter;
    private TravelRouteAdapter walkAdapter;
    private TravelRouteAdapter driveAdapter;

    /**
     * Strategy values passed into each query; selectBus resets its value to 0, while selectDriving
     * and selectWalk set theirs to 1.
     */
    private int busStrategy = 0;
    private int drivingStrategy = 0;
    private int walkStrategy = 0;

    /**
     * 1 = bus, 2 = drive, 3 = walk; searchRoute, reselectTravelMode and onItemClick all branch on
     * this value, and it starts on bus.
     */
    private int travelMode = 1;

    boolean located;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static selections and cached results, so a path picked here does not stay in
        // the class fields once the screen is gone.
        busPath = null;
        walkPath = null;
        drivePath = null;
        busResult = null;
        walkResult = null;
        driveResult = null;
    }

    /**
     * Offline, this only shows a toast and leaves the start text and point unchanged; online, it
     * shows a placeholder in the start label and hands results to a TravelLocationCallback that
     * holds this activity.
     */
    private void locate() {

        if (!NetworkUtils.isNetworkAvailable(this)) {
            UiUtil.showToast(getApplicationContext(), "网络加载失败");
        } else {
            startText.setText("正在定位...");
            LocationHelper locationHelper = LocationHelper.getInstance();
            locationHelper.setListener(new TravelLocationCallback(this));
            locationHelper.startLocating(5000);
        }
    }

    private void openSearch() {
        Intent intent = new Intent(this, TravelRouteSearchActivity.class);
        // getText returns a CharSequence, so the extra is stored as a CharSequence, not a String;
        // the answer arrives in onActivityResult under requestCodeSearch.
        intent.putExtra("startName", startText.getText());
        startActivityForResult(intent, requestCodeSearch);
    }

    /**
     * Each select method sets the mode and its strategy, swaps the tab images so only the chosen
     * tab shows its checked drawable, and shows only its own list before searching with the
     * current start and end points.
     */
    private void selectBus() {
        travelMode = 1;
        busStrategy = 0;
        busTab.setBackgroundResource(R.drawable.ic_map_bus_check);
        drivingTab.setBackgroundResource(R.drawable.ic_map_car);
        walkTab.setBackgroundResource(R.drawable.ic_map_walk);

        busList.setVisibility(View.VISIBLE);
        drivingList.setVisibility(View.INVISIBLE);
        walkList.setVisibility(View.INVISIBLE);

        searchRoute(startPoint, endPoint);

    }

    private void selectDriving() {
        travelMode = 2;
        drivingStrategy = 1;
        busTab.setBackgroundResource(R.drawable.ic_map_bus);
        drivingTab.setBackgroundResource(R.drawable.ic_map_car_check);
        walkTab.setBackgroundResource(R.drawable.ic_map_walk);

        busList.setVisibility(View.INVISIBLE);
        drivingList.setVisibility(View.VISIBLE);
        walkList.setVisibility(View.INVISIBLE);

        searchRoute(startPoint, endPoint);

    }

    private void selectWalk() {
        travelMode = 3;
        walkStrategy = 1;
        busTab.setBackgroundResource(R.drawable.ic_map_bus);
        drivingTab.setBackgroundResource(R.drawable.ic_map_car);
        walkTab.setBackgroundResource(R.drawable.ic_map_walk_check);

        busList.setVisibility(View.INVISIBLE);
        drivingList.setVisibility(View.INVISIBLE);
        walkList.setVisibility(View.VISIBLE);

        searchRoute(startPoint, endPoint);

    }

    /**
     * hideLoading and hideProgress dismiss the same dialog; the callbacks use hideProgress after a
     * successful rebuild and hideLoading on every failure path.
     */
    private void showLoading() {
        UiUtil.showLoadingDialogDefault(this);
    }

    private void hideLoading() {
        UiUtil.dismissLoadingDialog(this);
    }

    private void hideProgress() {
        UiUtil.dismissLoadingDialog(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        titleBar.setMiddleText("定制出行方案");
        app = BaseApp.getInstance();
        // Destination coordinates and address come from the caller's extras; the address only
        // labels the end field, while the point is what the queries use.
        double sellerLat = getIntent().getExtras().getDouble(latKey);
        double sellerLng = getIntent().getExtras().getDouble(lngKey);
        String sellerAddress = getIntent().getExtras().getString(sellerAddressKey);

        endText.setText(sellerAddress);

        endPoint = new com.amap.api.services.core.LatLonPoint(sellerLat, sellerLng);

        // Starts finding the user's position, which is meant to supply the start point; until a
        // start point exists, tab clicks return early in onClick.
        locate();

        // Registering this activity routes every query result to one of the three on*RouteSearched
        // methods.
        routeSearch = new com.amap.api.services.route.RouteSearch(this);
        routeSearch.setRouteSearchListener(this);

        busItems = new ArrayList<TravelRouteItem>();

        // The adapters wrap the lists created just here; the list fields must not be reassigned
        // later, or the adapters would go on showing the old lists.
        busAdapter = new TravelRouteAdapter(this, busItems);
        busList.setAdapter(busAdapter);

        driveItems = new ArrayList<TravelRouteItem>();
        driveAdapter = new TravelRouteAdapter(this, driveItems);
        drivingList.setAdapter(driveAdapter);

        walkItems = new ArrayList<TravelRouteItem>();
        walkAdapter = new TravelRouteAdapter(this, walkItems);
        walkList.setAdapter(walkAdapter);


    }

    public void searchRoute(com.amap.api.services.core.LatLonPoint startPos, com.amap.api.services.core.LatLonPoint endPos) {

        // The loading dialog shown here is dismissed by whichever callback answers the query.
        showLoading();

        com.amap.api.services.route.RouteSearch.FromAndTo fromAndTo = new com.amap.api.services.route.RouteSearch.FromAndTo(startPos, endPos);
        if (travelMode == 1) {
            // In AMap's BusRouteQuery the third argument is the city and the fourth the night-bus
            // flag; both are fixed here, so every bus search uses the same city whatever the
            // points are.
            com.amap.api.services.route.RouteSearch.BusRouteQuery query = new com.amap.api.services.route.RouteSearch.BusRouteQuery(fromAndTo, busStrategy, "021",0);
            routeSearch.calculateBusRouteAsyn(query);

        } else if (travelMode == 2) {
            // Drive query with no pass-by points (first null), no avoid areas (second null) and no
            // avoided road (empty string).
            com.amap.api.services.route.RouteSearch.DriveRouteQuery query = new com.amap.api.services.route.RouteSearch.DriveRouteQuery(fromAndTo, drivingStrategy, null, null, "");
            routeSearch.calculateDriveRouteAsyn(query);

        } else if (travelMode == 3) {
            com.amap.api.services.route.RouteSearch.WalkRouteQuery query = new com.amap.api.services.route.RouteSearch.WalkRouteQuery(fromAndTo, walkStrategy);
            routeSearch.calculateWalkRouteAsyn(query);

        }
    }


    /**
     * 公交线路查询回调
     */
    @Override
    public void onBusRouteSearched(com.amap.api.services.route.BusRouteResult result, int rCode) {


        // Result codes: 0 is success, 27 shows the network error and 32 the key error, while any
        // other code shows "no result"; every branch dismisses the dialog.
        if (rCode == 0) {
            if (result != null && result.getPaths() != null
                    && result.getPaths().size() > 0) {
                // The old rows are cleared only once a non-empty result is confirmed, so on any
                // failure the list keeps the previous rows.
                busItems.clear();
                busResult = result;
                busPaths = busResult.getPaths();

                for (int k = 0; k < busPaths.size(); k++) {

                    com.amap.api.services.route.BusPath path = busPaths.get(k);
                    Log.v("line", "line=" + (k + 1));
                    TravelRouteItem item = new TravelRouteItem();

                    // plan number
                    if (k + 1 >= 10) {
                        item.planNum = "" + (k + 1);
                    } else {
                        item.planNum = "0" + (k + 1);
                    }

                    List<com.amap.api.services.route.BusStep> busSteps = busPaths.get(k).getSteps();

                    // create list of step details
                    List<Map<String, Object>> stepList = new ArrayList<Map<String, Object>>();
                    // all lines
                    StringBuilder alllines = new StringBuilder();

                    // A bus step can add a walking row, then a riding row, so one step may yield
                    // zero, one or two entries in stepList.
                    for (int j = 0; j < busSteps.size(); j++) {

                        if (busSteps.get(j).getWalk() != null) {
                            List<com.amap.api.services.route.WalkStep> walkPath = busSteps.get(j).getWalk().getSteps();
                            // The walk target comes from the first walk step's assistant action:
                            // an empty action means the final destination, otherwise the first two
                            // characters are dropped and the rest is used as the place name.
                            String snippet = walkPath.get(0).getAssistantAction();
                            String end = "";
                            if ("".equals(snippet)) {
                                end = "目的地";
                            } else {
                                end = snippet.substring(2, snippet.length());
                            }

                            Map<String, Object> stepItem = new HashMap<String, Object>();
                            stepItem.put("description", "步行至" + end + "," + busSteps.get(j).getWalk().getDistance() + "米");
                            stepItem.put("icon", R.drawable.ic_map_details_walk);
                            stepItem.put("type", "walk");
                            stepList.add(stepItem);
                        }

                        if (busSteps.get(j).getBusLine() != null) {
                            String busName = busSteps.get(j).getBusLine().getBusLineName();
                            String busStyle = busSteps.get(j).getBusLine().getBusLineType();

                            Map<String, Object> stepItem = new HashMap<String, Object>();

                            // Only metro or light-rail types and plain bus types add a riding row;
                            // a line of any other type adds no row, but its name is still added to
                            // the summary below.
                            if ("地铁线路".equals(busStyle) || "轻轨线路".equals(busStyle)) {
                                stepItem.put("type", "metro");
                                // The description shows getPassStationNum() + 1 as the station
                                // count, together with the station where the rider gets off.
                                stepItem.put("description", "乘坐" + busSteps.get(j).getBusLine().getBusLineName() + ",途径" + (busSteps.get(j).getBusLine().getPassStationNum() + 1) + "站,在" + busSteps.get(j).getBusLine().getArrivalBusStation().getBusStationName() + "下车");
                                stepItem.put("icon", R.drawable.ic_map_details_metro);
                                stepList.add(stepItem);
                            }

                            if ("普通公交线路".equals(busStyle)) {
                                stepItem.put("type", "bus");
                                stepItem.put("description", "乘坐" + busSteps.get(j).getBusLine().getBusLineName() + ",途径" + (busSteps.get(j).getBusLine().getPassStationNum() + 1) + "站,在" + busSteps.get(j).getBusLine().getArrivalBusStation().getBusStationName() + "下车");
                                stepItem.put("icon", R.drawable.ic_map_details_bus);
                                stepList.add(stepItem);
                            }

                            if (busName.contains("(")) {
                                busName = busName.substring(0, busName.indexOf("("));
                            }
                            // Each line name is followed by the 3-character " - " separator, which
                            // is trimmed after the loop.
                            alllines.append(busName + " - ");
                        }

                    }


                    // Removes the trailing " - "; with no ride at all (walking only), the summary
                    // stays empty.
                    if (alllines.length() > 3) {
                        item.allLines = alllines.substring(0, alllines.length() - 3).toString();
                    } else {
                        item.allLines = alllines.toString();
                    }

                    // duration
                    long duration = path.getDuration();

                    // Duration is split into whole hours and minutes with the seconds dropped:
                    // 5400 gives 1 hour 30 minutes, while 1799 stays under an hour and gives 29
                    // minutes.
                    if (duration / 3600 >= 1) {
                        int hour = (int) (duration / 3600);
                        int min = (int) (duration - hour * 60 * 60) / 60;
                        item.totalTime = hour + "小时" + min + "分钟";
                    } else {
                        item.totalTime = (path.getDuration() / 60) + "分钟";
                    }

                    // distance
                    item.setTotalDistance(Math.round(busPaths.get(k).getDistance() / 100) / 10.0 + "公里");
                    // Walking distance is shown in raw metres, while the total distance just above
                    // goes to kilometres with one decimal: 12345 / 100 = 123.45, rounded to 123,
                    // then / 10.0 gives 12.3.
                    item.setTotalWalkDistance(busPaths.get(k).getWalkDistance() + "米");

                    item.setAllStepsList(stepList);

                    // Route type uses the same 1/2/3 numbering as travelMode.
                    item.setRouteType(1);
                    busItems.add(item);

                }

                // The adapter is notified once, after every path has been turned into a row.
                busAdapter.notifyDataSetChanged();
                hideProgress();

            } else {
                hideLoading();
                UiUtil.showToastResId(this, R.string.no_result);
            }

        } else if (rCode == 27) {
            hideLoading();
            UiUtil.showToastResId(this, R.string.error_network);
        } else if (rCode == 32) {
            hideLoading();
            UiUtil.showToastResId(this, R.string.error_key);
        } else {
            hideLoading();
            UiUtil.showToast(this, getString(R.string.no_result));
        }

    }

    /**
     * 驾车线路查询回调
     */
    @Override
    public void onDriveRouteSearched(com.amap.api.services.route.DriveRouteResult result, int errorCode) {

        // Same result-code handling as the bus callback, but rows come from drive steps.
        if (errorCode == 0) {
            if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
                driveItems.clear();
                driveResult = result;
                drivePaths = driveResult.getPaths();
                for (int k = 0; k < drivePaths.size(); k++) {

                    com.amap.api.services.route.DrivePath path = drivePaths.get(k);
                    TravelRouteItem item = new TravelRouteItem();

                    // plan number
                    if (k + 1 >= 10) {
                        item.setPlanNum("" + (k + 1));
                    } else {
                        item.setPlanNum("0" + (k + 1));
                    }

                    List<com.amap.api.services.route.DriveStep> drivingSteps = path.getSteps();

                    List<Map<String, Object>> stepList = new ArrayList<Map<String, Object>>();
                    StringBuilder alllines = new StringBuilder();
                    List<String> addLine = new ArrayList<String>();

                    for (int j = 0; j < drivingSteps.size(); j++) {

                        Map<String, Object> stepItem = new HashMap<String, Object>();

                        com.amap.api.services.route.DriveStep step = drivingSteps.get(j);
                        String roadName = step.getRoad();
                        // The summary keeps at most the first two distinct non-empty road names,
                        // each followed by a 3-character separator (space, one character, space).
                        if (!"".equals(roadName) && !addLine.contains(roadName) && addLine.size() < 2) {
                            addLine.add(roadName);
                            alllines.append(roadName + " \u548c ");
                        }

                        // Every drive step becomes one row showing the service's own instruction
                        // text, whether or not its road was added to the summary.
                        stepItem.put("type", "drive");
                        stepItem.put("description", step.getInstruction());
                        stepItem.put("icon", R.drawable.ic_map_details_car);
                        stepList.add(stepItem);
                    }

                    // Drops the last 3-character separator; with no named roads the summary is
                    // just the prefix.
                    if (alllines.length() > 3) {
                        item.setAllLines("途经" + alllines.substring(0, alllines.length() - 3).toString());
                    } else {
                        item.setAllLines("途经" + alllines.toString());
                    }


                    // duration
                    long duration = path.getDuration();

                    if (duration / 3600 >= 1) {
                        int hour = (int) (duration / 3600);
                        int min = (int) (duration - hour * 60 * 60) / 60;
                        item.setTotalTime(hour + "小时" + min + "分钟");
                    } else {
                        item.setTotalTime((path.getDuration() / 60) + "分钟");
                    }

                    // distance
                    item.setTotalDistance(Math.round(path.getDistance() / 100) / 10.0 + "公里");

                    item.setAllStepsList(stepList);

                    item.setRouteType(2);
                    driveItems.add(item);


                }

                driveAdapter.notifyDataSetChanged();
                hideProgress();
            } else {
                hideLoading();
                UiUtil.showToastResId(this, R.string.no_result);
            }
        } else if (errorCode == 27) {
            hideLoading();
            UiUtil.showToastResId(this, R.string.error_network);
        } else if (errorCode == 32) {
            hideLoading();
            UiUtil.showToastResId(this, R.string.error_key);
        } else {
            hideLoading();
            UiUtil.showToast(this, getString(R.string.no_result));
        }
    }


    /**
     * 步行线路查询回调
     */
    @Override
    public void onWalkRouteSearched(com.amap.api.services.route.WalkRouteResult result, int rCode) {

        // Mirrors the drive callback, but builds rows with the walk icon and type and marks the
        // items with route type 3.
        if (rCode == 0) {
            if (result != null && result.getPaths() != null
                    && result.getPaths().size() > 0) {
                walkItems.clear();
                walkResult = result;
                walkPaths = walkResult.getPaths();
                for (int k = 0; k < walkPaths.size(); k++) {

                    com.amap.api.services.route.WalkPath path = walkPaths.get(k);
                    TravelRouteItem item = new TravelRouteItem();

                    // plan number
                    if (k + 1 >= 10) {
                        item.setPlanNum("" + (k + 1));
                    } else {
                        item.setPlanNum("0" + (k + 1));
                    }

                    List<com.amap.api.services.route.WalkStep> walkSteps = path.getSteps();

                    List<Map<String, Object>> stepList = new ArrayList<Map<String, Object>>();
                    StringBuilder alllines = new StringBuilder();
                    List<String> addLine = new ArrayList<String>();

                    for (int j = 0; j < walkSteps.size(); j++) {

                        Map<String, Object> stepItem = new HashMap<String, Object>();

                        com.amap.api.services.route.WalkStep step = walkSteps.get(j);
                        String roadName = step.getRoad();
                        // Same two-distinct-roads summary as in the drive callback.
                        if (!"".equals(roadName) && !addLine.contains(roadName) && addLine.size() < 2) {
                            addLine.add(roadName);
                            alllines.append(roadName + " \u548c ");
                        }

                        stepItem.put("description", step.getInstruction());
                        stepItem.put("type", "walk");
                        stepItem.put("icon", R.drawable.ic_map_details_walk);
                        stepList.add(stepItem);
                    }

                    if (alllines.length() > 3) {
                        item.setAllLines("途经" + alllines.substring(0, alllines.length() - 3).toString());
                    } else {
                        item.setAllLines("途经" + alllines.toString());
                    }

                    // duration
                    long duration = path.getDuration();

                    if (duration / 3600 >= 1) {
                        int hour = (int) (duration / 3600);
                        int min = (int) (duration - hour * 60 * 60) / 60;
                        item.setTotalTime(hour + "小时" + min + "分钟");
                    } else {
                        item.setTotalTime((path.getDuration() / 60) + "分钟");
                    }

                    // distance
                    item.setTotalDistance(Math.round(path.getDistance() / 100) / 10.0 + "公里");

                    item.setAllStepsList(stepList);

                    item.setRouteType(3);
                    walkItems.add(item);


                }

                // Notifies the walk adapter after the rebuild, then dismisses the dialog.
                walkAdapter.notifyDataSetChanged();
                hideProgress();
            } else {
                hideLoading();
                UiUtil.showToastResId(this, R.string.no_result);
            }
        } else if (rCode == 27) {
            hideLoading();
            UiUtil.showToastResId(this, R.string.error_network);
        } else if (rCode == 32) {
            hideLoading();
            UiUtil.showToastResId(this, R.string.error_key);
        } else {
            hideLoading();
            UiUtil.showToast(this, getString(R.string.no_result));
        }
    }


    /**
     * initData uses the views found here, so initViews must run before it.
     */
    @Override
    protected void initViews() {

        setContentView(R.layout.activity_travel_route);

        startText = (TextView) findViewById(R.id.tv_start);
        endText = (TextView) findViewById(R.id.tv_end);

        busTab = (Button) findViewById(R.id.imagebtn_roadsearch_tab_transit);
        drivingTab = (Button) findViewById(R.id.imagebtn_roadsearch_tab_driving);
        walkTab = (Button) findViewById(R.id.imagebtn_roadsearch_tab_walk);

        busList = (ListView) findViewById(R.id.lv_bus);
        drivingList = (ListView) findViewById(R.id.lv_driving);
        walkList = (ListView) findViewById(R.id.lv_walk);

        busTab.setOnClickListener(this);
        drivingTab.setOnClickListener(this);
        walkTab.setOnClickListener(this);

        // Of the two labels only the start label can be clicked; it opens the search screen so the
        // user can choose a new start.
        startText.setOnClickListener(this);

        busList.setOnItemClickListener(this);
        drivingList.setOnItemClickListener(this);
        walkList.setOnItemClickListener(this);

    }

    /**
     * Reruns the current tab's select method, which resets that mode's strategy and searches again
     * from the new start point; any other mode value does nothing.
     */
    public void reselectTravelMode() {

        switch (travelMode) {
            case 1:
                selectBus();
                break;
            case 2:
                selectDriving();
                break;
            case 3:
                selectWalk();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only on results from openSearch that carry resultSearchOk; "mylocation" only starts
        // locating again and does not search here.
        if (requestCode == requestCodeSearch && resultCode == resultSearchOk) {
            String type = data.getStringExtra("type");
            if ("mylocation".equals(type)) {
                locate();
            }
            // A chosen place or keyword result returns lat and lng as strings, which must parse as
            // doubles before the start point is replaced and the current mode is searched again.
            if ("mapchoose".equals(type) || "searchkey".equals(type)) {
                String lat = data.getStringExtra("lat");
                String lng = data.getStringExtra("lng");
                String startName = data.getStringExtra("startName");
                startText.setText(startName);
                startPoint = new com.amap.api.services.core.LatLonPoint(Double.valueOf(lat), Double.valueOf(lng));
                reselectTravelMode();

            }

        }


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_start:
                openSearch();
                break;
            case R.id.imagebtn_roadsearch_tab_transit:
                // A tab does nothing until both points exist; endPoint is set in initData, and
                // startPoint only once locating or the search screen provides it.
                if (startPoint == null || endPoint == null) {
                    return;
                }
                selectBus();
                break;
            case R.id.imagebtn_roadsearch_tab_driving:
                if (startPoint == null || endPoint == null) {
                    return;
                }
                selectDriving();
                break;
            case R.id.imagebtn_roadsearch_tab_walk:
                if (startPoint == null || endPoint == null) {
                    return;
                }
                selectWalk();
                break;
            default:
                break;

        }

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent(this, TravelRouteDetailActivity.class);
        intent.putExtra("item", (TravelRouteItem) parent.getItemAtPosition(position));
        switch (travelMode) {
            case 1:
                // The position indexes the current mode's path list, because each callback adds
                // exactly one row per path, in order.
                if (busPaths != null && busPaths.size() > 0) {
                    busPath = busPaths.get(position);
                }
                // The start and target come from the whole result, not from the chosen path, and
                // the single routePosition instance is reused on every click.
                routePosition.startPos = busResult.getStartPos();
                routePosition.targetPos = busResult.getTargetPos();
                break;
            case 2:
                if (drivePaths != null && drivePaths.size() > 0) {
                    drivePath = drivePaths.get(position);
                }
                routePosition.startPos = driveResult.getStartPos();
                routePosition.targetPos = driveResult.getTargetPos();
                break;
            case 3:
                if (walkPaths != null && walkPaths.size() > 0) {
                    walkPath = walkPaths.get(position);
                }
                routePosition.startPos = walkResult.getStartPos();
                routePosition.targetPos = walkResult.getTargetPos();
                break;

        }
        // The detail screen gets the row and the endpoints as extras; the chosen path itself is
        // passed only through the static field set above.
        intent.putExtra("routePosition", routePosition);
        startActivity(intent);

    }

}
