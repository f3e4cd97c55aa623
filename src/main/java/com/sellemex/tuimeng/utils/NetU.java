/*
 * Builds the request URLs that screens load with Ion. Most methods fill a HashMap with an m and an
 * a pair for the server call, add their own arguments, and return serverUrl of the endpoint
 * followed by getParamString of the map. getCycle_data_list and getContactAccount put the call in
 * the path instead. A HashMap keeps no insertion order, so the pairs can appear in any order in
 * the query.
 */
package com.sellemex.tuimeng.utils;

import android.net.Uri;

import com.sellemex.tuimeng.AppContext;

import java.util.HashMap;
import java.util.Map;

public class NetU {

	/**
	 * 广告
	 */
	public static String advertisement(){
		
		// No arguments are taken, so the query holds only the m and a pairs.
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("m", "Ad");
		params.put("a", "e_point_getAd");
		
		return serverUrl("http://api.example/apinew.php")+getParamString(params);
	}
	
	/**
	 * 退出登录
	 */
	public static String exitlogin(String userid){
		
		// The caller supplies the user id; this method does not read AppContext.
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("m", "User");
		params.put("a", "e_point_logout");
		
		params.put("user_id", userid);
		
		return serverUrl("http://api.example/apinew.php")+getParamString(params);
	}
	
	/**
	 * 爱好
	 */
	public static String gethobbies(String user_id){
		
		// The profile screen passes AppContext.config.uid here to get the interest list.
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("m", "Gift");
		params.put("a", "e_point_hobbytitles");
		
		params.put("user_id", user_id);
		
		
		return serverUrl("http://api.example/apinew.php")+getParamString(params);
	}
	
	/**
	 * 申请步骤说明
	 */
	public static String getexplain(String user_id){
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("m", "Gift");
			params.put("a", "e_point_applyintroduction");
			params.put("user_id", user_id);
			
			return serverUrl("http://api.example/apinew.php")+getParamString(params);
	}
	
	/**
	 * 拉取全部入口包列
	 * @return
	 */
	public static String getColumn(){
		
		// Takes no user or page argument, so one request returns the full column list.
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("m", "Gift");
		params.put("a", "e_point_column");
		
		return serverUrl("http://api.example/apinew.php")+getParamString(params);
	}
	
    public static String getCycle_data_list(String column_id){
    	
    	// The server call sits in the path after the endpoint, and only type is in the query;
    	// column_id is sent under the name type.
    	HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("type", column_id);
		
		return serverUrl("http://api.example/apinew.php/Gift/e_point_index")+getParamString(params);
		
	}
	
	/**
	 * Unlike getTasks, page arrives already as a String, and task_endid and type go along too. The
	 * built URL is printed to standard output before it is returned.
	 */
	public static String getMoreTasks(String userId,String columnId,String taskendid,String city,String type,String page){
		
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("m", "Gift");
		params.put("a", "e_point_tasklist_offline");
		
		params.put("user_id", userId);
		params.put("column_id", columnId);
		params.put("task_endid", taskendid);
		
		params.put("city", city);
		
		params.put("type", type);
		params.put("page", page);
		
		String url = serverUrl("http://api.example/apinew.php")+getParamString(params);
		System.out.println("===============dizhi"+url);
		
		return url;
	}
	
	public static String getTasks(String userId,String columnId,int page,String city){
		
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("m", "Gift");
		params.put("a", "e_point_tasklist");
		
		params.put("user_id", userId);
		params.put("column_id", columnId);
		// The int page becomes its decimal string; for example, 2 becomes "2".
		params.put("page", String.valueOf(page));
		
		params.put("city", city);
		
		return serverUrl("http://api.example/apinew.php")+getParamString(params);
	}
	
	public static String getRankingList(String uid){
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("m", "Gift");
		params.put("a", "e_point_rankinglist");
		
		params.put("user_id", uid);
		
		return serverUrl("http://api.example/apinew.php")+getParamString(params);
	}
	
	public static String getLogin(){
		// getLogin, getCode, getForgetCode, getRegister and getForgetPwd differ only in the a
		// value; none of them puts user data in the query.
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("m", "User");
		params.put("a", "e_point_login");
		
		return serverUrl("http://api.example/apinew.php")+getParamString(params);
	}
	
	public static String getCode(){
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("m", "User");
		params.put("a", "e_point_getcode");
		
		return serverUrl("http://api.example/apinew.php")+getParamString(params);
	}
	
	
	public static String getForgetCode(){
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("m", "User");
		params.put("a", "e_point_forgetcode");
		
		return serverUrl("http://api.example/apinew.php")+getParamString(params);
	}
	
	public static String getRegister(){
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("m", "User");
		params.put("a", "e_point_register");
		
		return serverUrl("http://api.example/apinew.php")+getParamString(params);
	}
	
	
	public static String getForgetPwd(){
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("m", "User");
		params.put("a", "e_point_forgetpwd");
		
		return serverUrl("http://api.example/apinew.php")+getParamString(params);
	}
	
	public static String getUserInfo(String uid){
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("m", "User");
		params.put("a", "e_point_userinfo");
		
		params.put("user_id", uid);
		
		return serverUrl("http://api.example/apinew.php")+getParamString(params);
	}
	
	public static String getTaskShareTile(String taskId){
		// task_id is the only argument; HomeShareActivity parses this reply into TaskTitleEntity.
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("m", "Task");
		params.put("a", "e_point_title");
		
		params.put("task_id", taskId);
		
		return serverUrl("http://api.example/apinew.php")+getParamString(params);
	}
	
	//修改密码
	public static String getChangePwd(){
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("m", "Gift");
		params.put("a", "e_point_modifypassworld");
		
		return serverUrl("http://api.example/apinew.php")+getParamString(params);
	}
	
	//邀请信息
	public static String getInviteInfo(String usrId){
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("m", "Gift");
		params.put("a", "e_point_invitation");
		
		params.put("user_id", usrId);
		
		return serverUrl("http://api.example/apinew.php")+getParamString(params);
	}
	
	public static String getChangeCashList(String uid){
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("m", "Gift");
		params.put("a", "e_point_applylist");
		
		params.put("user_id", uid);
		
		return serverUrl("http://api.example/apinew.php")+getParamString(params);
	}
	
	public static String getPersonTask(String uid,String taskStatus){
		// The user id and the task_status filter both go into the query exactly as given.
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("m", "User");
		params.put("a", "e_point_usertask");
		
		params.put("user_id", uid);
		params.put("task_status", taskStatus);
		
		return serverUrl("http://api.example/apinew.php")+getParamString(params);
	}
	
	public static String getContactAccount(){
		
		// This is a path-style call with no query at all, so the result is serverUrl of the fixed
		// path alone, with no trailing "?".
		return serverUrl("http://api.example/apinew.php/Apply/e_point_bindAccount");
	}
	
	public static String getApply(String uid,String money,String type){
		// money and type are passed on as the caller's strings; nothing here checks or formats
		// them.
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("m", "Apply");
		params.put("a", "e_point_sub");
		
		params.put("user_id", uid);
		
		params.put("money", money);
		params.put("type", type);
		
		return serverUrl("http://api.example/apinew.php")+getParamString(params);
	}
	
	public static String getGiftList(String page){
		// The gift list is paged by page only and takes no user id.
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("m", "Gift");
		params.put("a", "e_point_giftlist");
		
		params.put("page", page);
		
		return serverUrl("http://api.example/apinew.php")+getParamString(params);
	}
	
	public static String getGiftRecord(String uid,String page){
	HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("m", "Gift");
		params.put("a", "e_point_giftrecordlist");
		
		params.put("user_id", uid);
		params.put("page", page);
		
		return serverUrl("http://api.example/apinew.php")+getParamString(params);
	}
	
	public static String getGiftDetail(String giftId){
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("m", "Gift");
		params.put("a", "e_point_giftdetail");
		
		params.put("gift_id", giftId);
		
		return serverUrl("http://api.example/apinew.php")+getParamString(params);
	}
	
	public static String getGiftChange(){
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("m", "Gift");
		params.put("a", "e_point_getgift");
		
		return serverUrl("http://api.example/apinew.php")+getParamString(params);
	}
	
	public static String getUpdatePersonInfo(){
		// The URL carries only m and a; PersonInfoActivity attaches user_id and the profile fields
		// to it as multipart parameters.
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("m", "Gift");
		params.put("a", "e_point_modifyinfomation");
		
		return serverUrl("http://api.example/apinew.php")+getParamString(params);
	}
	
	public static String getShareFeedBack(String taskId,String shareType){
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("m", "Task");
		params.put("a", "e_point_share");
		
		params.put("task_id", taskId);
		// This is the only builder that reads shared state. user_id and city are taken from
		// AppContext when the method is called, and from_type is always "2".
		params.put("user_id", AppContext.config.uid);
		params.put("share_type", shareType);
		params.put("from_type", "2");
		params.put("city", AppContext.city);
		return serverUrl("http://api.example/apinew.php")+getParamString(params);
	}
	
	
	
	/**
	 * With the system property tuimeng.server set (like http://127.0.0.1:8765), it takes the place
	 * of the URL's scheme and host; unset, the URL stays as it is.
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty("tuimeng.server");
		// replaceFirst swaps only the leading scheme and host, up to the first slash after them,
		// so the path built here is kept. The pattern accepts both http and https.
		return server == null ? url : url.replaceFirst("^https?://[^/]+", server);
	}

	public static  String getParamString(HashMap<String , String> params){
		// Each key and value goes through Uri.encode and is joined as key=value&. A Chinese city
		// name, for example, becomes percent-escaped UTF-8 bytes.
		StringBuilder content = new StringBuilder()
		.append("?");
		for (Map.Entry<String, String> entry : params.entrySet()) {
			content.append(Uri.encode(entry.getKey())).append("=")
			.append(Uri.encode(entry.getValue())).append("&");
		}
		String strContent = content.toString();
		// This drops the trailing "&". For {m=Gift, page=2} the result is ?m=Gift&page=2, or the
		// reverse order. An empty map gives "?", which is cut to an empty string.
		return strContent.substring(0, strContent.length()-1);
	}
}
