/*
 * Exposes map functions to form expressions: getImplTable maps each function name to an inner
 * implementation, and scripts call them by name. Functions that act at once find the Map component
 * named by their first argument, work on its MarkerManager or its BaiduMap, and return a value
 * directly. Functions whose checkAsync returns true start a location, geocoding, POI, route or
 * suggestion request and return at once. Their answer reaches the caller later through the
 * IExecutor, with resume carrying a value or terminate carrying an error. Points go in and out as
 * JSON objects with latitude and longitude keys, and the PoiSearch, GeoCoder, RoutePlanSearch and
 * SuggestionSearch made here are destroyed in their result callbacks.
 */
package com.vellelia.yeslibrary.baidumap.fun;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.vellelia.yeslibrary.baidumap.GeoCoderSearch;
import com.vellelia.yeslibrary.baidumap.JSONHelper;
import com.vellelia.yeslibrary.baidumap.Map;
import com.vellelia.yeslibrary.baidumap.MapImpl;
import com.vellelia.yeslibrary.baidumap.MarkerManager;
import com.vellelia.yeslibrary.baidumap.PathSearch;
import com.vellelia.yeslibrary.baidumap.PointRoutePlan;
import com.vellelia.yeslibrary.baidumap.R;
import com.vellelia.yeslibrary.baidumap.TaskUtils;
import com.vellelia.yeslibrary.baidumap.fun.job.GetBDLocationTask;
import com.vellelia.yeslibrary.common.util.IOnError;
import com.vellelia.yeslibrary.common.util.LogUtils;
import com.vellelia.yeslibrary.ui.form.expr.BaseViewFunctionImpl;
import com.vellelia.yeslibrary.ui.form.expr.ViewEvalContext;
import com.vellelia.yeslibrary.ui.form.expr.mem.ViewEvalContextHelper;
import com.vellelia.yeslibrary.ui.form.impl.viewgroup.IViewGroupImpl;
import com.vellelia.yigo.parser.BaseFunImplCluster;
import com.vellelia.yigo.parser.IEvalContext;
import com.vellelia.yigo.parser.IExecutor;

import java.util.ArrayList;
import java.util.List;

import mapapi.routeplanutil.RoutePlan;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapFunImplCluster extends BaseFunImplCluster {

	@Override
	public Object[][] getImplTable() {
		// Each row lists the name that scripts call, then the implementation. The
		// ShowMapByPosition row puts a second name, MoveToLocation, ahead of the same instance.
		// The implementations are non-static inner classes, which is how MapClientNavigationImpl
		// reaches the outer isBaiduMapInstalled.
		return new Object[][] {
			{ "GetMapCurLocation", new GetMapCurLocationImpl() },//相当于获取地图当前锚点坐标
			{ "SetMapCurLocation", new SetMapCurLocationImpl() },//移动地图当前锚点坐标到指定坐标
			{ "GetMapCurPOI", new GetMapCurPOIImpl() },//获取地图当前POI点位信息
			{ "GetMapPositionInfo", new GetMapPositionInfoImpl() },//根据地图经纬度坐标反查地址信息
			{ "AddMapLocation", new AddMapLocationImpl() },//在指定位置绘制一个锚点坐标
			{ "RemoveMapLocation", new RemoveMapLocationImpl() },//删除地图上的某个锚点坐标
			{ "GetBDLocation", new GetBDLocationImpl() },//获取百度地图当前位置
			{ "ShowMapByPosition", "MoveToLocation", new ShowMapByPositionImpl() },//地图到某个经纬度坐标
			{ "MapClientNavigation", new MapClientNavigationImpl() },//启动地图客户端并导航
			{ "DrawLines", new DrawLinesImpl() },//根据点位绘制地图上的线条
			{ "DeleteLines", new DeleteLinesImpl() },//根据线条ID删除地图上的线
			{ "RoutePlanSearch",new RoutePlanSearchImpl() },//进行路径规划，并将路线绘制在地图上
			{ "GetPOIInfo", new GetPOIInfoImpl()}, //获取当前位置周围的POI点位
			{ "GetLocationByName", new GetLocationByNameImpl() }, //根据输入框输入值获取坐标
			{ "PathSearch", new PathSearchImpl()},//获取两点间的距离，并将最优路径点位、坐标描述
			{ "CalcDistance", new CalcDistanceImpl() }, //通过百度计算两个坐标之间的距离
			{ "SuggestionSearch", new SuggestionSearchImpl()} //根据input获取条目列表
		};
	}
	
	private class GetMapCurLocationImpl extends BaseViewFunctionImpl {

		@Override
		public Object evalImpl(String name, ViewEvalContext context, Object[] arguments, IExecutor executor) throws Throwable {
			Map mapview = ViewEvalContextHelper.findComponent(context, getString(0), Map.class, name);
			MarkerManager markerman = mapview.getMarkerManager();
			// No current marker token means there is no current marker, so the call returns null
			// instead of a position.
			Object curtoken = markerman.getCurrentMarkerToken();
			if(curtoken == null){
				return null;
			}
			// The token leads to the Marker itself, and its position is copied into a new
			// {latitude, longitude} object.
			Marker marker = markerman.getMarker(curtoken);
			LatLng latLng = marker.getPosition();
			JSONObject result = new JSONObject();
			result.put("latitude", latLng.latitude);
			result.put("longitude", latLng.longitude);
			return result;
		}
	}
	
	
	private class SetMapCurLocationImpl extends BaseViewFunctionImpl {

		@Override
		public Object evalImpl(String name, ViewEvalContext context, Object[] arguments, IExecutor executor) throws Throwable {
			Map mapview = ViewEvalContextHelper.findComponent(context, getString(0), Map.class, name);
			JSONObject pointjson = getJSONObject(1);
			// Argument 1 must be a JSON object holding numeric latitude and longitude. A missing
			// object fails here, and a missing key fails in getDouble with a JSONException.
			if(pointjson == null){
				throw new RuntimeException(context.getAppContext().getString(R.string.exc_fun_error_arguments, 2));
			}
			MarkerManager markerman = mapview.getMarkerManager();
			Object curtoken = markerman.getCurrentMarkerToken();
			// The old current marker is removed before the new one is added, so setting the
			// location repeatedly leaves a single current marker on the map. The new token is
			// stored as current and returned.
			if(curtoken != null){
				markerman.removePoint(curtoken);
			}
			curtoken = markerman.addPoint(new LatLng(pointjson.getDouble("latitude"), pointjson.getDouble("longitude")));
			markerman.setCurrentMarkerToken(curtoken);
			return curtoken;
		}
		
	}
	
	private class GetMapCurPOIImpl extends BaseViewFunctionImpl {

		@Override
		public Object evalImpl(String name, ViewEvalContext context, Object[] arguments, IExecutor executor) throws Throwable {
			Map mapview = ViewEvalContextHelper.findComponent(context, getString(0), Map.class, name);
			MarkerManager markerman = mapview.getMarkerManager();
			// The current POI is whatever the MarkerManager holds. Null gives null, and otherwise
			// the name, uid and position are returned.
			MapPoi poi = markerman.getCurrentPoi();
			if(poi == null){
				return null;
			}
			JSONObject result = new JSONObject();
			result.put("latitude", poi.getPosition().latitude);
			result.put("longitude", poi.getPosition().longitude);
			result.put("name", poi.getName());
			result.put("uid", poi.getUid());
			return result;
		}
		
	}
	
	private class GetMapPositionInfoImpl extends BaseViewFunctionImpl {
		
		/**
		 * Returning true marks the call as asynchronous, like the other functions here that start
		 * a search.
		 */
		public boolean checkAsync(String name, IEvalContext context, Object[] arguments) {
			return true;
		}
		

		@Override
		public Object evalImpl(final String name, ViewEvalContext context, Object[] arguments, IExecutor executor) throws Throwable {
			GeoCoderSearch codersearch = new GeoCoderSearch(context.getContext());
			JSONObject pointjson = getJSONObject(0);
			if(pointjson == null){
				throw new RuntimeException(context.getAppContext().getString(R.string.exc_fun_error_arguments, name, 1));
			}
			// GeoCoderSearch receives the executor, so the address found for the point reaches the
			// caller through it. The true returned next only ends the synchronous part.
			codersearch.search(new LatLng(pointjson.getDouble("latitude"), pointjson.getDouble("longitude")), executor);
			return true;
		}
		
	}
	
	/** 在地图上添加单个点位 */
	private class AddMapLocationImpl extends BaseViewFunctionImpl {

		@Override
		public Object evalImpl(String name, ViewEvalContext context, Object[] arguments, IExecutor executor) throws Throwable {
			Map mapview = ViewEvalContextHelper.findComponent(context, getString(0), Map.class, name);
			JSONObject pointjson = getJSONObject(1);
			if(pointjson == null){
				throw new RuntimeException(context.getAppContext().getString(R.string.exc_fun_error_arguments, 2));
			}
			MarkerManager markerman = mapview.getMarkerManager();
			// Unlike SetMapCurLocation, this leaves the current marker token alone and just adds
			// another marker. The token it returns is the kind removePoint accepts, which
			// RemoveMapLocation calls.
			return markerman.addPoint(new LatLng(pointjson.getDouble("latitude"), pointjson.getDouble("longitude")));
		}
		
	}
	
	/** 删除地图上指定的单个点位 */
	private class RemoveMapLocationImpl extends BaseViewFunctionImpl {

		@Override
		public Object evalImpl(String name, ViewEvalContext context, Object[] arguments, IExecutor executor) throws Throwable {
			Map mapview = ViewEvalContextHelper.findComponent(context, getString(0), Map.class, name);
			MarkerManager markerman = mapview.getMarkerManager();
			// Argument 1 must be an integer marker token, and a null value fails with an argument
			// error.
			Integer token = getInt(1);
			if(token == null){
				throw new RuntimeException(context.getAppContext().getString(R.string.exc_fun_error_arguments, name, 2));
			}
			markerman.removePoint(token);
			return true;
		}
		
	}
	
	/** 获取百度地图的位置 */
	private class GetBDLocationImpl extends BaseViewFunctionImpl {

		@Override
		public boolean checkAsync(String name, IEvalContext context, Object[] arguments) {
			return true;
		}

		@Override
		public Object evalImpl(String name, final ViewEvalContext context, Object[] arguments, final IExecutor executor) throws Throwable {
			// checkPermission receives a GetBDLocationTask built from this context and executor,
			// an error handler, and the fine and coarse location permissions. Any error passed to
			// the handler terminates the executor with that error, and the returned true only ends
			// the synchronous part.
			context.getForm().getAndroidProxy().checkPermission(new GetBDLocationTask(context,executor),new IOnError(){
                @Override
                public void onError(Throwable e){
                    executor.terminate(null,e);
                }
            },new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"});
			return true;
		}
		
	}
	
	/** 移动地图到指定的位置 */
	private class ShowMapByPositionImpl extends BaseViewFunctionImpl {

		@Override
		public Object evalImpl(String name, ViewEvalContext context, Object[] arguments, IExecutor executor) throws Throwable {
			Map mapview = ViewEvalContextHelper.findComponent(context, getString(0), Map.class, name);
			JSONObject pointjson = getJSONObject(1);
			if(pointjson == null){
				throw new RuntimeException(context.getAppContext().getString(R.string.exc_fun_error_arguments, 2));
			}
			// Example: {"latitude":30.5,"longitude":114.3} gives target (30.5, 114.3), and the map
			// animates there at zoom level 18 whatever the zoom was before.
			LatLng pt = new LatLng(pointjson.getDouble("latitude"), pointjson.getDouble("longitude"));
			MapStatus.Builder sbuilder = new MapStatus.Builder();
			sbuilder.target(pt).zoom(18);
			MapView view = null;
			// The component's view is a view group whose first child is the MapView. With no view
			// yet, nothing moves and true is still returned.
			if(mapview.getView() != null){
				view =  (MapView)((IViewGroupImpl)mapview.getView()).getChildAt(0);
			}
			if(view != null){
				BaiduMap bdm = view.getMap();
				bdm.animateMapStatus(MapStatusUpdateFactory.newMapStatus(sbuilder.build()));
			}
			return true;
		}
		
	}
	/** 启动地图客户端导航 */
	private class MapClientNavigationImpl extends BaseViewFunctionImpl {

		@Override
		public Object evalImpl(String name, ViewEvalContext context, Object[] arguments, IExecutor executor) throws Throwable {
			// Argument 2 picks the mode, and the checks below ignore case. So "walk" and "WALK"
			// both open walking navigation, "bike" opens cycling, and empty or any other text
			// opens the general navigation.
			String type = getString(2);
			if(TextUtils.isEmpty(type)){
				type = "";
			}else{
				type = type.toUpperCase();
			}
			NaviParaOption naviParaOption = new NaviParaOption();
			JSONObject startObj = getJSONObject(0);
			if(startObj == null){
				throw new RuntimeException(context.getAppContext().getString(R.string.exc_fun_error_arguments, name, 1));
			}
			// The name key is optional for each endpoint, while latitude and longitude are
			// required. getDouble throws when either of them is missing.
			if(startObj.has("name")){
				naviParaOption.startName(startObj.getString("name"));
			}
			naviParaOption.startPoint(new LatLng(startObj.getDouble("latitude"), startObj.getDouble("longitude")));
		    JSONObject endObj = getJSONObject(1);
		    if(endObj == null){
		    	throw new RuntimeException(context.getAppContext().getString(R.string.exc_fun_error_arguments, name, 2));
		    }
		    if(endObj.has("name")){
		    	naviParaOption.endName(endObj.getString("name"));
		    }
		    naviParaOption.endPoint(new LatLng(endObj.getDouble("latitude"), endObj.getDouble("longitude")));
		    // 参数为 false 时检查是否安装了百度地图客户端
		    if(!getBoolean(3, true)){
		   	    if(!isBaiduMapInstalled(context.getContext())){
		    	    executor.terminate(false, new Exception(context.getAppContext().getString(R.string.message_map_noapp)));
		    	    return false;
		        }
		    }
		    if("BIKE".equalsIgnoreCase(type)){
		    	BaiduMapNavigation.openBaiduMapBikeNavi(naviParaOption, context.getContext());
		    }else if("WALK".equalsIgnoreCase(type)){
		    	BaiduMapNavigation.openBaiduMapWalkNavi(naviParaOption, context.getContext());
		    }else{
		        BaiduMapNavigation.openBaiduMapNavi(naviParaOption, context.getContext());
		    }
			return true;
		}
		
	}
	
	/**
	 * Collects the package name of every installed package, then looks for the map client's
	 * package among them. A null package list leaves the collection empty, so the result is false.
	 */
	private boolean isBaiduMapInstalled(Context context){
		PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
		List<String> packageNames = new ArrayList<String>();
		if(packageInfos != null){
			for(int i = 0;i < packageInfos.size();i++){
				String packName = packageInfos.get(i).packageName;
				packageNames.add(packName);
			}
		}
		return packageNames.contains("com.baidu.BaiduMap");
	}
	
	/** 绘制线 */
	private class DrawLinesImpl extends BaseViewFunctionImpl {

		@Override
		public Object evalImpl(String name, ViewEvalContext context, Object[] arguments, IExecutor executor) throws Throwable {
			Map mapview = ViewEvalContextHelper.findComponent(context, getString(0), Map.class, name);
			JSONArray pointjson = getJSONArray(1);
			if(pointjson == null){
				throw new RuntimeException(context.getAppContext().getString(R.string.exc_fun_error_arguments, name, 2));
			}
			MarkerManager markerman = mapview.getMarkerManager();
			// Argument 1 is a JSON array of points handed whole to addLines, and whatever addLines
			// returns goes back to the caller.
			return markerman.addLines(pointjson);
		}
		
	}
	
	/** 删除绘制的线 */
	private class DeleteLinesImpl extends BaseViewFunctionImpl {

		@Override
		public Object evalImpl(String name, ViewEvalContext context, Object[] arguments, IExecutor executor) throws Throwable {
			Map mapview = ViewEvalContextHelper.findComponent(context, getString(0), Map.class, name);
			// The integer line id in argument 1 goes to removeLines, and a missing id fails with
			// an argument error before the map is touched.
			Integer id = getInt(1);
			if(id == null){
				throw new RuntimeException(context.getAppContext().getString(R.string.exc_fun_error_arguments, name, 2));
			}
			MarkerManager markerman = mapview.getMarkerManager();
			markerman.removeLines(id);
			return true;
		}
		
	}
	
	/** 进行路条规划，并在地图上绘制 */
	private class RoutePlanSearchImpl extends BaseViewFunctionImpl {
		@Override
		public boolean checkAsync(String name, IEvalContext context, Object[] arguments) {
			return true;
		}

		@Override
		public Object evalImpl(String name, ViewEvalContext context, Object[] arguments, IExecutor executor) throws Throwable {
			Map mapview = ViewEvalContextHelper.findComponent(context, getString(0), Map.class, name);
			JSONObject start = getJSONObject(1);
			if(start == null){
				throw new RuntimeException(context.getAppContext().getString(R.string.exc_fun_error_arguments, name, 2));
			}
			JSONObject end = getJSONObject(2);
			if(end == null){
				throw new RuntimeException(context.getAppContext().getString(R.string.exc_fun_error_arguments, name, 3));
			}
			View vm = mapview.getView();
			if(vm != null){
				// The view is cast to MapImpl to reach its BaiduMap. PointRoutePlan gets that map,
				// the mode from argument 3 (default "driving") and the executor, and both
				// endpoints are set before post() starts the request. With no view, nothing is
				// posted and true is still returned.
				PointRoutePlan pointroute = new PointRoutePlan(((MapImpl)vm).getMap(), getString(3, "driving"), executor);
				pointroute.setStartNode(JSONHelper.json2PlanNode(start));
				pointroute.setEndNode(JSONHelper.json2PlanNode(end));
				pointroute.post();
			}
			return true;
		}
	}
	
	/** 进行路条规划，并将结果点位数据返回 */
	private class PathSearchImpl extends BaseViewFunctionImpl {
		@Override
		public boolean checkAsync(String name, IEvalContext context, Object[] arguments) {
			return true;
		}

		@Override
		public Object evalImpl(String name, ViewEvalContext context, Object[] arguments, IExecutor executor) throws Throwable {
			JSONObject start = getJSONObject(0);
			if(start == null){
				throw new RuntimeException(context.getAppContext().getString(R.string.exc_fun_error_arguments, name, 1));
			}
			JSONObject end = getJSONObject(1);
			if(end == null){
				throw new RuntimeException(context.getAppContext().getString(R.string.exc_fun_error_arguments, 2));
			}
			// Argument 0 is the start, 1 the end, 2 an optional JSON object passed to setTraffic,
			// and 3 the mode, default "driving". PathSearch holds the executor, so the outcome of
			// Search() reaches the caller through it.
			PathSearch pathSearch = new PathSearch(context.getContext(), getString(3,"driving"), executor, JSONHelper.json2PlanNode(start), JSONHelper.json2PlanNode(end));
			pathSearch.setTraffic(getJSONObject(2));
			pathSearch.Search();
			return true;
		}
	}
	
	/** 根据POI获取周围POI点位信息 */
	private class GetPOIInfoImpl extends BaseViewFunctionImpl {
		@Override
		public boolean checkAsync(String name, IEvalContext context, Object[] arguments) {
			return true;
		}

		@Override
		public Object evalImpl(String name, ViewEvalContext context, Object[] arguments, final IExecutor executor) throws Throwable {
			JSONObject start = getJSONObject(0);
			if(start == null){
				throw new RuntimeException(context.getAppContext().getString(R.string.exc_fun_error_arguments, name, 1));
			}
			// Each call makes its own PoiSearch and result array, so two calls in flight never
			// write into the same array.
			final PoiSearch poisearch = PoiSearch.newInstance();
			final JSONArray ja = new JSONArray();
			poisearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
				@Override
				public void onGetPoiResult(PoiResult result) {
					try {
						List<PoiInfo> poiList = result.getAllPoi();
						// A result with no POI list ends the call with neither value nor error,
						// instead of resuming an empty array.
						if(poiList == null) {
							executor.terminate(null, null);
							return;
						}

						// Each POI becomes an object with name, uid, address, city, phone,
						// postcode, latitude and longitude. Only one request with page capacity
						// ten is issued, so the array holds at most one page.
						for(PoiInfo info : poiList){
							JSONObject jo = new JSONObject();
							jo.put("name", info.name);
							jo.put("uid", info.uid);
							jo.put("address", info.address);
							jo.put("city", info.city);
							jo.put("phone", info.phoneNum);
							jo.put("postcode", info.postCode);
							jo.put("latitude", info.location.latitude);
							jo.put("longitude", info.location.longitude);
							ja.put(jo);
						}
						executor.resume(ja);
					} catch (Throwable e) {
						LogUtils.printStackTrace(e);
						executor.terminate(null, e);
					} finally {
						// Each PoiSearch serves one request and is destroyed once it is answered.
						poisearch.destroy();
					}
				}
				// The detail and indoor callbacks stay empty because this search only issues a
				// nearby request.
				@Override
				public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
				}
				@Override
				public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {
				}
				@Override
				public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
				}
			});
			// The keyword is the second argument and the radius is the third, defaulting to 500.
			// This return value is the request's own status. The POI array reaches the caller
			// through the executor in the listener. A request that is not accepted ends the call
			// here with no result and no error, and the search is freed at once.
			boolean b = poisearch.searchNearby(new PoiNearbySearchOption().keyword(getString(1)).location(JSONHelper.json2Latlng(start)).radius(getInt(2,500)).pageCapacity(10));
			if(b == false){
				executor.terminate(null, null);
				poisearch.destroy();
			}
			return b;
		}
	}
	
	/** 根据名称获取地理位置 */
	private class GetLocationByNameImpl extends BaseViewFunctionImpl {

		@Override
		public boolean checkAsync(String name, IEvalContext context, Object[] arguments) {
			return true;
		}

		@Override
		public Object evalImpl(String name, ViewEvalContext context, Object[] arguments, final IExecutor executor) throws Throwable {
			// Geocodes the address in argument 0 within the city in argument 1, which defaults to
			// empty. GeoCodeResult2Json turns the answer into the value resumed on the executor.
			final GeoCoder geoCoder = GeoCoder.newInstance();
			geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

				@Override
				public void onGetGeoCodeResult(GeoCodeResult result) {
					try {
						executor.resume(JSONHelper.GeoCodeResult2Json(result));
					} catch (Throwable e) {
						LogUtils.printStackTrace(e);
						executor.terminate(null, e);
					}
					// The GeoCoder is destroyed after either resume or terminate has run, so each
					// call frees its own instance.
					geoCoder.destroy();
				}

				@Override
				public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
					// Only forward geocoding is requested, but this callback frees the GeoCoder
					// too if it is ever called.
					geoCoder.destroy();
				}
			});
			GeoCodeOption gcoption = new GeoCodeOption();
			gcoption.address(getString(0));
			gcoption.city(getString(1, ""));
			// The outcome arrives only through the listener. This method returns true as soon as
			// the request has been issued.
			geoCoder.geocode(gcoption);
			return true;
		}
		
	}
	
	/** 根据坐标获取距离 */
	private class CalcDistanceImpl extends BaseViewFunctionImpl {
		@Override
		public boolean checkAsync(String name, IEvalContext context, Object[] arguments) {
			return true;
		}

		@Override
		public Object evalImpl(final String name, final ViewEvalContext context, Object[] arguments, final IExecutor executor) throws Throwable {
			// Arguments 0 and 1 are the start and end points, and argument 2 is the travel mode,
			// default "driving". The mode goes to RoutePlan.newInstance, which issues the search
			// on the RoutePlanSearch built below.
			JSONObject startJSON = getJSONObject(0);
			if(startJSON == null){
				throw new RuntimeException(context.getAppContext().getString(R.string.exc_fun_error_arguments, 1));
			}
			LatLng start = JSONHelper.json2Latlng(startJSON);
			JSONObject endJSON = getJSONObject(1);
			if(endJSON == null){
				throw new RuntimeException(context.getAppContext().getString(R.string.exc_fun_error_arguments, 2));
			}
			LatLng end = JSONHelper.json2Latlng(endJSON);
			final RoutePlanSearch search = RoutePlanSearch.newInstance();
			search.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
				// Every route callback funnels into getDistance, so whichever mode RoutePlan
				// requests, its answer is handled the same way.
				@Override
				public void onGetWalkingRouteResult(WalkingRouteResult result) {
					getDistance(result, result.getRouteLines());
				}
				@Override
				public void onGetTransitRouteResult(TransitRouteResult result) {
					getDistance(result, result.getRouteLines());
				}
				@Override
				public void onGetMassTransitRouteResult(MassTransitRouteResult result) {
					getDistance(result, result.getRouteLines());
				}
				@Override
				public void onGetDrivingRouteResult(DrivingRouteResult result) {
					getDistance(result, result.getRouteLines());
				}

				@Override
				public void onGetIndoorRouteResult(IndoorRouteResult result) {
					getDistance(result, result.getRouteLines());
				}

				@Override
				public void onGetBikingRouteResult(BikingRouteResult result) {
					getDistance(result, result.getRouteLines());
				}
				private void getDistance(SearchResult result,List<? extends RouteLine> lines){
					// Only a result that TaskUtils.checkResult accepts is measured and resumed.
					// The search is destroyed afterwards in both cases.
					if(TaskUtils.checkResult(context.getContext(), result, executor)){
						// Keeps the shortest route distance, with 0 meaning nothing is set yet:
						// the first line sets it and later lines can only lower it. Example: lines
						// of 1200, 900 and 1500 give 1200, then 900, then 900. An empty list
						// resumes 0, and a line measuring 0 is replaced by the next line's
						// distance.
						int distance = 0;
						for(int i = 0 ;i < lines.size();i++){
							RouteLine line = lines.get(i);
							if(distance == 0){
								distance = line.getDistance();
							}else{
								distance = distance > line.getDistance() ? line.getDistance() : distance;
							}
						}
						try {
							executor.resume(distance);
						} catch (Throwable e) {
							LogUtils.printStackTrace(e);
							executor.terminate(null, e);
						}
					}
					search.destroy();
				}
			});
			RoutePlan routePlan = RoutePlan.newInstance(getString(2, "driving"),context.getContext());
			routePlan.searchRoutePlan(context.getContext(),search, PlanNode.withLocation(start), PlanNode.withLocation(end));
			return true;
		}
	}
	
	/** 请求下拉列表数据 */
	private class SuggestionSearchImpl extends BaseViewFunctionImpl {
		@Override
		public Object evalImpl(String name, ViewEvalContext context, Object[] arguments, final IExecutor executor) throws Throwable {
			// Requests suggestions for the keyword in argument 0 within the city in argument 1,
			// which defaults to empty. A fresh SuggestionSearch per call keeps each listener tied
			// to its own request.
			final SuggestionSearch suggestionSearch = SuggestionSearch.newInstance();
			suggestionSearch.setOnGetSuggestionResultListener(new OnGetSuggestionResultListener() {

				@Override
				public void onGetSuggestionResult(SuggestionResult result) {
					JSONArray ja = new JSONArray();
					List<SuggestionResult.SuggestionInfo> allSuggestions = result.getAllSuggestions();
					// A null suggestion list resumes an empty array. The latLng object is added
					// only for entries that have a point.
					if(allSuggestions != null){
						for(SuggestionResult.SuggestionInfo suggestion : allSuggestions){
							JSONObject jo = new JSONObject();
							try {
								LatLng pt = suggestion.pt;
								if(pt != null){
									JSONObject latLng = new JSONObject();
									latLng.put("latitude", pt.latitude);
									latLng.put("longitude", pt.longitude);
									jo.put("latLng", latLng);
								}
								jo.put("address", suggestion.address);
								jo.put("city", suggestion.city);
								jo.put("district", suggestion.district);
								jo.put("key", suggestion.key);
								jo.put("tag", suggestion.tag);
								jo.put("uid", suggestion.uid);
								ja.put(jo);
							} catch (JSONException e) {
								LogUtils.printStackTrace(e);
							}
						}
					}
					try {
						executor.resume(ja);
					} catch (Throwable e) {
						executor.terminate(null, e);
						LogUtils.printStackTrace(e);
					}
					suggestionSearch.destroy();
				}
			});
			boolean b = suggestionSearch.requestSuggestion(new SuggestionSearchOption()
					.keyword(getString(0))
					.city(getString(1, "")));
			// A refused request terminates the executor with no value or error and frees the
			// search, but true is still returned. GetPOIInfo instead returns the refusal flag.
			if(b == false){
				executor.terminate(null, null);
				suggestionSearch.destroy();
			}
			return true;
		}
		@Override
		public boolean checkAsync(String name, IEvalContext context, Object[] arguments) {
			return true;
		}
	}
}
