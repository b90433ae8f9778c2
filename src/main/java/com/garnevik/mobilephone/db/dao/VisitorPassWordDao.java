/*
 * Loads visitor door passwords from the content provider at VisitorPasswordContract.CONTENT_URI
 * and keeps them in one shared instance. initVisitorPassWordHelper resets the cached list and
 * starts an AsyncTask. That task queries every row in the background, then merges new entries into
 * the cache and tells each registered listener whether loading succeeded or failed.
 * LoadVisitorByAccount queries one account on the caller's thread and deletes expired passwords
 * from both the result and the provider.
 */
package com.garnevik.mobilephone.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.garnevik.mobilephone.application.AppApplication;
import com.garnevik.mobilephone.db.VisitorPasswordContract;
import com.garnevik.mobilephone.model.VisitorPassWordDefs;
import com.yt.selectdate.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class VisitorPassWordDao {
	private boolean isQuery = false;
	
	private List<VisitorPassWordDefs> mBaseVisitor;
	
	private AsyncTask<Object, Object, List<VisitorPassWordDefs>> mLoadTask = null;
	
	private Context mContext = AppApplication.getAppContext();
	
    private final static String SORT_ORDER = "starttime ASC";
	
	private List<OnVisitorPassWordLoad> onVisitorPassWordLoads = new ArrayList<OnVisitorPassWordLoad>();
	
    private static VisitorPassWordDao instance = null;
    
	/**
	 * Created lazily; the second null check inside the lock keeps a thread that waited on it from
	 * building another instance.
	 */
	public static VisitorPassWordDao instance(){
		if(instance == null ){
			synchronized (VisitorPassWordDao.class) {
				if(instance == null ){
					instance = new VisitorPassWordDao();
				}
			}
		}
		return instance;
	}
	
	/**
	 * No duplicate check: a listener added twice is called twice per load.
	 */
	public void setVisitorPassWordLoad(OnVisitorPassWordLoad onVisitorPassWordLoad){
		onVisitorPassWordLoads.add(onVisitorPassWordLoad);
	}
	
	public void removeVisitorPassWord(OnVisitorPassWordLoad onVisitorPassWordLoad){
		onVisitorPassWordLoads.remove(onVisitorPassWordLoad);
	}
	
	
	/**开始加载访客开门密码 */
	public void initVisitorPassWordHelper() {
		if(isQuery){
			isQuery = true;
		}
		// The cache must exist before the task finishes, because parseVisitor adds to it;
		// getVisitorPassWord returns null until this has run once.
		if(mBaseVisitor == null){
			mBaseVisitor = new ArrayList<VisitorPassWordDefs>();
		}else{
			mBaseVisitor.clear();
		}
		
		startLoadVisitorPassword();
	}
	
	/**
	 * doInBackground runs the query off the main thread, and onPostExecute passes the result to
	 * parseVisitor on the main thread, where the listeners are called. Always returns true.
	 */
	private boolean startLoadVisitorPassword(){
		mLoadTask = new AsyncTask<Object, Object, List<VisitorPassWordDefs>>() {
			@Override
			protected List<VisitorPassWordDefs> doInBackground(Object... params) {
				List<VisitorPassWordDefs> local = LoadVisitor(mContext);
				return local;
			}
			
			@Override
			protected void onPostExecute(List<VisitorPassWordDefs> local) {
				parseVisitor(local);
				super.onPostExecute(local);
				mLoadTask = null;
			}
		}.execute();
		return true;
	}
	
	/**
	 * Reads all passwords, earliest start time first, into a new local list. Any error, including
	 * a null cursor, is swallowed, and the rows read so far are returned.
	 */
	public List<VisitorPassWordDefs> LoadVisitor(Context mContext) {
		List<VisitorPassWordDefs> mBaseVisitor = new ArrayList<VisitorPassWordDefs>();
		
		final String[] projects = {"password",
				"starttime", "endtime"};
		
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(VisitorPasswordContract.CONTENT_URI,
					projects, null, null, SORT_ORDER);
			
			final int password_index = cursor.getColumnIndex("password");
			final int start_time_index = cursor.getColumnIndex("starttime");
			final int end_time_index = cursor.getColumnIndex("endtime");
			
			while(cursor.moveToNext()){
				String password = cursor.getString(password_index);
				String starttime = cursor.getString(start_time_index);
				String endtime = cursor.getString(end_time_index);
				
				mBaseVisitor.add(new VisitorPassWordDefs(password, starttime, endtime));
			}
		} catch (Exception e) {
			
		} finally{
			if(cursor != null) cursor.close();
		}
		
		return mBaseVisitor;
	}
	
	public List<VisitorPassWordDefs> LoadVisitorByAccount(Context mContext,String account) {
		List<VisitorPassWordDefs> mBaseVisitor = new ArrayList<VisitorPassWordDefs>();
		
		final String[] projects = {"password",
				"starttime", "endtime"};
		
		String selection = "account = ? ";
		String[] args = {account};
		
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(VisitorPasswordContract.CONTENT_URI,
					projects, selection, args, SORT_ORDER);
			
			final int password_index = cursor.getColumnIndex("password");
			final int start_time_index = cursor.getColumnIndex("starttime");
			final int end_time_index = cursor.getColumnIndex("endtime");
			
			while(cursor.moveToNext()){
				String password = cursor.getString(password_index);
				String starttime = cursor.getString(start_time_index);
				String endtime = cursor.getString(end_time_index);
				
				mBaseVisitor.add(new VisitorPassWordDefs(password, starttime, endtime));
			}
		} catch (Exception e) {
			
		} finally{
			if(cursor != null) cursor.close();
		}
		
		return deletinVaildPassword(mBaseVisitor);
	}
	
	/**
	 * Drops each entry whose end time has passed. The provider delete matches on endtime alone, so
	 * it also removes any other row with the same end time.
	 */
	private List<VisitorPassWordDefs> deletinVaildPassword(List<VisitorPassWordDefs> mBaseVisitor){
		if(!mBaseVisitor.isEmpty()){
			long currentTime = System.currentTimeMillis();
			for (int i = 0; i < mBaseVisitor.size(); i++) {
				//非法密码
				if(currentTime > DateUtils.toMillis(mBaseVisitor.get(i).getEndtime())){
					deleteByWhere("endtime = ?", mBaseVisitor.get(i).getEndtime());
					mBaseVisitor.remove(i);
					// After a removal the next element moves into slot i, and stepping i back
					// makes the loop check that slot again. For [expired A, B], A is removed at
					// i=0, i becomes -1 and then 0, and B is checked.
					i--;
				}
			}
		}
		
		
		return mBaseVisitor;
	}
	
	/**
	 * An entry is added only if contains, and so VisitorPassWordDefs.equals, finds no match in the
	 * cache. A null or empty result counts as failure, so an empty table triggers
	 * onVisitorPassWordLoadFailed.
	 */
	private void parseVisitor(List<VisitorPassWordDefs> local) {
		if(local != null && local.size() >= 1){
			for (VisitorPassWordDefs def : local) {
				if(!mBaseVisitor.contains(def)){
					mBaseVisitor.add(def);
				}
			}
			
			for (OnVisitorPassWordLoad callback : onVisitorPassWordLoads) {
				callback.onVisitorPassWordLoadSuccess();
			}
		}else{
			for (OnVisitorPassWordLoad callback : onVisitorPassWordLoads) {
				callback.onVisitorPassWordLoadFailed();
			}
		}
	}
	
	/**获取访客密码 */
	public List<VisitorPassWordDefs> getVisitorPassWord(){
		return mBaseVisitor;
	}
	
	/**数据加载监听事件*/
	public interface OnVisitorPassWordLoad{
		public void onVisitorPassWordLoadSuccess();
		public void onVisitorPassWordLoadFailed();
	}
	

	/**
	 * Returns the number of rows the provider reports deleted.
	 */
	public int deleteByWhere(String whare, String... args){
		return mContext.getContentResolver().delete(VisitorPasswordContract.CONTENT_URI, whare, args);
	}
	
	public void insertByValues(ContentValues contentValues){
		mContext.getContentResolver().insert(VisitorPasswordContract.CONTENT_URI, contentValues);
	}
}
