/*
 * Persists settings, progress and login data in the libGDX Preferences store held in the static
 * prefs field, which must be assigned before any method runs. Per-game values use keys built from
 * a game-type prefix (empty for the default game), a name and often a level id, so one store
 * serves several game types. Each write flushes at once, and the progress setters write only when
 * the value improves. setLoggedIn ties this class to Constants, sending the user to the server and
 * saving the identity locally.
 */
package com.zalvevik.ZBHelpers;

import com.badlogic.gdx.Preferences;
import com.zalvevik.Screens.Levels;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

public class PrefsLoader {
	
	public static Preferences prefs;
	
	public static String profile_url = "";
	public static String token,fbid;
	public static boolean isLoggedIn;
	
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Creates an id in [0, 21314324) the first time and stores it, so later calls return the same
	 * value.
	 */
	public static String getPayLoad(){
		String data = prefs.getString("pdata","");
		if(data.length()==0){
			Random random = new Random();
			data = random.nextInt(21314324)+"";
			savePayLoad(data);
		}
		return data;
	}
	public static void savePayLoad(String id){
		prefs.putString("pdata", id);
		prefs.flush();
	}
	
	
	public static void setSound(boolean flag) {
		prefs.putBoolean("sound", flag);
		prefs.flush();
	}
	public static void setZoom(boolean flag) {
		prefs.putBoolean("zoom", flag);
		prefs.flush();
	}

	public static boolean getMusic() {		
		return prefs.getBoolean("music", true);
		
	}
	
	public static boolean getSound() {		
		return prefs.getBoolean("sound", true);
		
	}
	public static boolean getZoom() {		
		return prefs.getBoolean("zoom", true);		
	}

	public static void setMusic(boolean flag) {
		prefs.putBoolean("music", flag);
		prefs.flush();
	}
	/**
	 * Writes only a higher score; the stored default of 0 means any positive first score is kept.
	 */
	public static void setHighScore(String gtype,String level,int highscore){
		if(getHighScore(gtype,level)<highscore){
			prefs.putInteger(gtype+"highscore_" + level, highscore);		
			prefs.flush();
		}
	}
	public static int getHighScore(String gtype,String level){
		return prefs.getInteger(gtype+"highscore_" + level,0);
	}
	
	public static String getTime(String gtype,String level){
		float time = prefs.getFloat(gtype+"runtime"+level, 0);
		return Constants.getTime(time);
	}
	public static void saveReplay(String gtype,String level,String jsondata){
		prefs.putString(gtype+"replay"+level, jsondata);
		prefs.flush();
	}
	
	/**
	 * Parses text shaped like a Map's toString: "{1.5=3, 2.0=7}" loses its braces, each ", "
	 * becomes a newline, and Properties reads lines "1.5=3" and "2.0=7", giving keys 1.5f and
	 * 2.0f; the default "{}" gives an empty map, and non-numeric entries throw
	 * NumberFormatException.
	 */
	public static HashMap<Float,Integer>getReplay(String gtype,String level){
		String str = prefs.getString(gtype+"replay"+level,"{}");
		Properties props = new Properties();
		try {
			props.load(new StringReader(str.substring(1, str.length() - 1).replace(", ", "\n")));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		HashMap<Float,Integer> replay = new HashMap<Float,Integer>();
		for (Map.Entry<Object, Object> e : props.entrySet()) {
		    replay.put(Float.valueOf((String)e.getKey()), Integer.valueOf((String)e.getValue()));
		}		
		return replay;
	}
	
	
	/**
	 * Keeps the fastest time: the default of 9999 seconds means the first recorded time below it
	 * is always saved.
	 */
	public static void saveRunTime(String gtype,String level,float time){
		if(time < getRunTime(gtype,level)){
			prefs.putFloat(gtype+"runtime"+level, time);	
			prefs.flush();
		}
	}
	
	public static float getRunTime(String gtype,String level){
		return prefs.getFloat(gtype+"runtime"+level,9999);
	}
	
	/**
	 * Only raises the stored level, so syncing or replaying an earlier level never lowers
	 * progress.
	 */
	public static void saveCurrentLevel(String gtype,int newLevel) {
		if(newLevel > getCurrentLevel(gtype)){
			prefs.putInteger(gtype+"currentLevel", newLevel);
			prefs.flush();
		}
		
	}
	/**
	 * Defaults to 1 and is clamped to Levels.TOTAL_LEVELS, so a stored value past the last level
	 * still returns the last level.
	 */
	public static int getCurrentLevel(String gtype){
		int level = prefs.getInteger(gtype+"currentLevel",1);
		if(level>Levels.TOTAL_LEVELS){
			level=Levels.TOTAL_LEVELS;
		}
		return level;		
	}
	
	/**
	 * Defaults to -1 so that a first result of 0 stars still counts as higher and is saved.
	 */
	public static int getLevelStars(String gtype,String currentLevel) {
		return prefs.getInteger(gtype+"stars"+currentLevel,-1);
	}
	
	public static void saveLevelStars(String gtype,String currentLevel,int stars){
		if(stars > getLevelStars(gtype,currentLevel)){
			prefs.putInteger(gtype+"stars"+currentLevel, stars);
			prefs.flush();
		}
	}

	/**
	 * The name and id are flushed first; updateAccessToken then stores the token only if it passes
	 * its length check.
	 */
	public static void saveUser(String name, String id,String accessToken) {
		prefs.putString("username", name);		
		profile_url = "https://graph.facebook.com/" + id+ "/picture?type=square";
		prefs.putString("userid",id);
		prefs.flush();				
		updateAccessToken(accessToken);
	}

	public static void saveUserName(String name) {
		prefs.putString("username", name);		
		prefs.flush();
	}
	
	
	public static String getAccessToken() {
		return prefs.getString("token","");
	}
	
	/**
	 * With no stored id, falls back to Constants.user_id, which may be null.
	 */
	public static String getFBId() {
		return prefs.getString("userid",Constants.user_id);
	}
	public static String getUserName() {
		return prefs.getString("username","");
	}

	
	public static int getGamesPlayed() {
		return prefs.getInteger("gamesPlayed",0);
	}


	public static int getMultiplier() {
		return prefs.getInteger("multiplier",1);
	}
	public static void saveMultiplier(int value){
		prefs.putInteger("multiplier", value);	
		prefs.flush();
	}

	/**
	 * Tokens of two characters or fewer are ignored and the previous token stays.
	 */
	public static void updateAccessToken(String accessToken) {
		if(accessToken.length()>2){
			prefs.putString("token", accessToken);
			prefs.flush();
		}
	}

	/**
	 * Order matters: saveUser stores the id before the remove-ads request reads it back through
	 * getFBId; any exception is swallowed, so the steps after a failing one are skipped.
	 */
	public static void setLoggedIn(String fb_id,String name,String token) {
		isLoggedIn=true;		
		profile_url = "https://graph.facebook.com/" + fb_id + "/picture?type=square";
		try{
			fbid = fb_id;
			PrefsLoader.token = token;
			Constants.updateUserOnCloud(fb_id,name,token);
			saveUser(name,fb_id, token);
			if(Constants.isAdsDisabled)
				Constants.requestURL("http://game-server.example/rest/removeAds?fbid="+encodeParam(PrefsLoader.getFBId())+"&payload="+encodeParam(PrefsLoader.getPayLoad()),null);
			if(!isfacebookRewarded()){
				setfacebookRewarded();
			}
		}catch (Exception e) {
		}
		
		
		
	}

	/**
	 * Rebuilds the profile picture URL from the stored id, and only when isLoggedIn is already
	 * true.
	 */
	public static void initialize() {
		if(isLoggedIn)
			profile_url = "https://graph.facebook.com/" + getFBId()+ "/picture?type=square";

	}
	public static boolean isfacebookRewarded() {
		return prefs.getBoolean("FBReward",false);
	}
	public static void setfacebookRewarded() {
		prefs.putBoolean("FBReward",true);
		prefs.flush();
	}

	public static void saveTotalSavedLevels(String gtype,int savedLevels){
		prefs.putInteger(gtype+"totalLevels", savedLevels);
		prefs.flush();
	}
	
	public static int getTotalSavedLevels(String gtype) {
		return prefs.getInteger(gtype+"totalLevels",0);
	}
	

	/**
	 * Returns null, not an empty string, when no email was saved.
	 */
	public static String getEmail() {
		return prefs.getString("Email", null);
	}

	public static void saveEmail(String email_id) {
		prefs.putString("Email", email_id);
		prefs.flush();
	}

	public static void setHintShown(){
		prefs.putBoolean("hintShown",true);
		prefs.flush();
	}
	public static boolean isHintShown(){
		return prefs.getBoolean("hintShown",false);
	}

	public static void setHowToPlayShown(){
		prefs.putBoolean("howtoplay",true);
		prefs.flush();
	}
	public static boolean isHowToPlayShown(){
		return prefs.getBoolean("howtoplay",false);
		
	}
	
	public static int getlastLeaderBoardTab(){
		return prefs.getInteger("lastLeaderTab",0);
	}
	public static void setlastLeaderBoardTab(int tab){
		prefs.putInteger("lastLeaderTab",tab);
		prefs.flush();
	}
	
	public static boolean isAdsEnabled(){
		return prefs.getBoolean("ads_en",true);		
	}
	public static void setAdsDisabled(){
		prefs.putBoolean("ads_en",false);
		prefs.flush();
	}
	
}
