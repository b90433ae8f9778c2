/*
 * Reads and writes repair records through the content provider at RepairContract.CONTENT_URI,
 * using one shared instance. The two list queries turn each cursor row into a RepairDef, read
 * images_urls as a JSON array of strings, and fill and return the same mRepairDef list. Inserts,
 * deletes and updates go straight to the content resolver with the caller's context, and isExist
 * looks up a row by its _id.
 */
package com.garnevik.mobilephone.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.garnevik.mobilephone.application.AppApplication;
import com.garnevik.mobilephone.db.RepairContract;
import com.garnevik.mobilephone.model.RepairDef;
import com.garnevik.mobilephone.utils.LogUtils;
import com.garnevik.mobilephone.utils.StringUtils;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;

public class RepairDao {
	private static String TAG = "RepairDao";
	
	/**
	 * Application context set once in the constructor; the list queries use it, while the write
	 * methods and isExist use the context passed in.
	 */
	private Context mContext = null;
	
	private final static String SORT_ORDER = "commit_time ASC";
	
	/**
	 * Shared result of both list queries: each call clears and refills this same instance, so a
	 * list returned earlier changes when another query runs.
	 */
	private List<RepairDef> mRepairDef = null;
	
	private RepairDao(){		
		mContext = AppApplication.getAppContext();
	}
	
	/**
	 * INSTANACE is built only when getInstance first touches this holder class, and JVM class
	 * initialization runs that once.
	 */
	private static class getRepairDaoHolder{
		private static final RepairDao INSTANACE = new RepairDao();
	}

	public static RepairDao getInstance() {
		return getRepairDaoHolder.INSTANACE;
	}
	
	/**
	 * Maps every row of the query into the shared list. The mapping reads all ten columns, so the
	 * projection must include them, as queryRepaired's does.
	 */
	public List<RepairDef> queryRepairList(String[] projects,String selection,String[] args,String PROP){
		if(mRepairDef == null){
			mRepairDef = new LinkedList<RepairDef>();
		}else{
			mRepairDef.clear();
		}
		
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(RepairContract.CONTENT_URI, 
					projects, selection, args, PROP);
			
			// A null cursor makes this line throw, and the catch then leaves the list empty.
			final int id_index = cursor.getColumnIndex("_id");
			final int content_index = cursor.getColumnIndex("content");
			final int commit_time_index = cursor.getColumnIndex("commit_time");
			final int detailed_addr_index = cursor.getColumnIndex("detailed_addr");
			final int type_index = cursor.getColumnIndex("type");
			final int state_index = cursor.getColumnIndex("state");
			final int images_index = cursor.getColumnIndex("images_urls");
			final int repair_per_index = cursor.getColumnIndex("repair_per");
			final int repair_per_phone_index = cursor.getColumnIndex("repair_per_phone");
			final int treatment_index = cursor.getColumnIndex("treatment_result");
			while(cursor.moveToNext()){
				RepairDef repair = new RepairDef();
				// For example the text ["a.jpg","b.jpg"] becomes a two-element list; null or empty
				// text leaves image_urls unset.
				String str = cursor.getString(images_index);
				if(!StringUtils.isEmpty(str)){
					List<String> list = new LinkedList<String>();
					JSONArray arr = new JSONArray(str);
					for(int i = 0;i < arr.length(); i++){
						list.add(arr.get(i).toString());
					}
					repair.setImage_urls(list);
				}
				
				repair.setId(cursor.getInt(id_index));
				repair.setContent(cursor.getString(content_index));
				repair.setCommit_time(cursor.getString(commit_time_index));
				repair.setDetailed_addr(cursor.getString(detailed_addr_index));
				repair.setState(cursor.getInt(state_index));
				repair.setType(cursor.getString(type_index));
				repair.setRepair_per(cursor.getString(repair_per_index));
				repair.setRepair_per_phone(cursor.getString(repair_per_phone_index));
				repair.setTreatment_result(cursor.getString(treatment_index));
				mRepairDef.add(repair);
			}
		} catch (Exception e) {
			LogUtils.e("RepairDao", "queryRepairList ERROR :"+e.toString());
		} finally{
			if(cursor != null) cursor.close();
		}
		
		return mRepairDef;
	}
	
	/**
	 * 插入报修记录
	 */
	public void instertRepair(Context mContext,ContentValues values){
		 mContext.getContentResolver().insert(RepairContract.CONTENT_URI, values);
	}
	
	/**
	 * 删除报修记录
	 */
	public void delectWhere(Context mContext,String whare){
		// No arguments are bound to the where clause, so any values must be written into the
		// string itself.
		mContext.getContentResolver().delete(RepairContract.CONTENT_URI, whare, null);
	}
	
	/***
	 * 更新报修记录
	 */
	public void updeate(Context mContext,ContentValues values ,String selection){
		// As with delete, no arguments are bound to selection.
		mContext.getContentResolver().update(RepairContract.CONTENT_URI, values, selection, null);
	}
	
	/**
	 * True when at least one row has this _id; a null cursor or any query error gives false.
	 */
	public boolean isExist(Context mContext , int repaireId){
		Cursor cursor = null;
		try {
			cursor =  mContext.getContentResolver().query(RepairContract.CONTENT_URI, 
					null,
					"_id = ?",
					new String[]{String.valueOf(repaireId)},
					SORT_ORDER);
			if(cursor != null && cursor.getCount() != 0){
				return true;
			}
		} catch (Exception e) {
			LogUtils.e(TAG, "isExist  ERROR ：Exception ："+e.toString());
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return false;
	}
	
	/**
	 * Handled records: rows with state above 0, oldest commit time first, with every column the
	 * shared mapper reads.
	 */
	public List<RepairDef> queryRepaired(){
		final String[] projects = {"_id","content","commit_time",
				"detailed_addr","type","images_urls","repair_per",
				"treatment_result","repair_per_phone","state"};
		String selection = "state > ? ";
		String[] args = {"0"};
		return queryRepairList(projects, selection, args, SORT_ORDER);
	}
	
	/**
	 * Pending records, with state exactly 0. Only seven columns are read, so repair_per,
	 * repair_per_phone and treatment_result stay unset. The results go into the same shared list
	 * as queryRepairList.
	 */
	public List<RepairDef> queryUnRepair(){
		if(mRepairDef == null){
			mRepairDef = new LinkedList<RepairDef>();
		}else{
			mRepairDef.clear();
		}
		
		final String[] projects = {"_id","content",
				"commit_time", "detailed_addr",
				"type",
				"images_urls", "state"};
		String selection = "state = ? ";
		String[] args = {"0"};
		
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(RepairContract.CONTENT_URI,
					projects, selection, args, SORT_ORDER);
			
			final int id_index = cursor.getColumnIndex("_id");
			final int content_index = cursor.getColumnIndex("content");
			final int commit_time_index = cursor.getColumnIndex("commit_time");
			final int detailed_addr_index = cursor.getColumnIndex("detailed_addr");
			final int type_index = cursor.getColumnIndex("type");
			final int state_index = cursor.getColumnIndex("state");
			final int images_index = cursor.getColumnIndex("images_urls");
			while(cursor.moveToNext()){
				RepairDef repair = new RepairDef();
				String str = cursor.getString(images_index);
				if(!StringUtils.isEmpty(str)){
					List<String> list = new LinkedList<String>();
					JSONArray arr = new JSONArray(str);
					for(int i = 0;i < arr.length(); i++){
						list.add(arr.get(i).toString());
					}
					repair.setImage_urls(list);
				}
				
				repair.setId(cursor.getInt(id_index));
				repair.setContent(cursor.getString(content_index));
				repair.setCommit_time(cursor.getString(commit_time_index));
				repair.setDetailed_addr(cursor.getString(detailed_addr_index));
				repair.setState(cursor.getInt(state_index));
				repair.setType(cursor.getString(type_index));
				mRepairDef.add(repair);
			}
		} catch (Exception e) {
			LogUtils.e("RepairDao", "queryUnRepair ERROR :"+e.toString());
		} finally{
			if(cursor != null) cursor.close();
		}
		
		return mRepairDef;
	}
}
