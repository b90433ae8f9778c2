/*
 * Holds process-wide application state: a static handle to itself and its context, a dependency
 * component, an emoji table, and helpers that store Serializable objects in private files.
 * onCreate records the instance and starts one worker thread that runs AppInitializer, QbSdk,
 * UMConfigure and the emoji table setup in turn. It then builds the component on the calling
 * thread. Because the worker runs asynchronously, getEmojiMap returns null until the table is
 * published, while getAppComponent is ready once onCreate returns. saveObject writes on its own
 * thread, but loadObject and deleteObjectFile run on the caller's thread against the same file
 * names.
 */
package com.garnevik.mobilephone.application;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.appcore.R;
import com.garnevik.mobilephone.callback.AppInitializer;
import com.garnevik.mobilephone.callback.StringCallback;
import com.garnevik.mobilephone.di.component.AppComponent;
import com.garnevik.mobilephone.di.component.DaggerAppComponent;
import com.garnevik.mobilephone.di.module.AppModule;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.cyvolor.BaseApplication;

public class AppApplication extends BaseApplication implements StringCallback{
	/**
	 * Set in onCreate; getInstance throws until then, so static callers must not run before the
	 * application is created.
	 */
	private static AppApplication instance;
	private static Context appContext;
	private AppComponent appComponent;
	public static int emojiLimit = 20;
	private long timestamp;
	/**
	 * Starts empty and is replaced, never mutated, by initEmojiMap; volatile makes the fully built
	 * replacement visible to threads other than the worker.
	 */
	private volatile Map<String,Integer> emojiMap = new LinkedHashMap<String,Integer>();
	@Override
	public void onCreate() {
		super.onCreate();
		// Both statics are assigned before the worker thread starts, so anything it runs can
		// already reach them.
		instance = this;
		appContext = getApplicationContext();
		initInBackground();
		// Built synchronously after the thread is started, so the component exists when onCreate
		// returns, regardless of how far the background work has got.
		initComponent();
	}
	/**
	 * 初始化放到后台
	 */
	private void initInBackground(){
		new Thread(()->{
			// These steps run in sequence on one thread, so a slow or throwing call here delays or
			// stops the X5, analytics and emoji setup that follow it.
			AppInitializer.getInstance().init(getApplicationContext(),this);
			initX5();
			initUmeng();
			// Filled last and on a worker thread into a separate map that is published whole
			// once complete.
			initEmojiMap();
		}).start();
	}

	private void initUmeng(){
		/**
		 * 初始化common库
		 * 参数1:上下文
		 * 参数2:设备类型
		 * 参数3:Push推送业务的secret
		 */
		UMConfigure.setLogEnabled(true);
		UMConfigure.init(this, 1, null);
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
	}
	/**
	 * Throws instead of returning null when called before onCreate has stored the instance.
	 */
	public static synchronized AppApplication getInstance() {
		if(instance == null)
			throw new RuntimeException("MyApplication not instantiated yet");
		return instance;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installed here, before onCreate runs, so classes from secondary dex files can load on
		// platforms without native multidex support.
		MultiDex.install(this);
	}

	public long getTimestamp(){
		return timestamp;
	}

	/**
	 * 记下应用内下载的 ID，下载完成时 DownloadReceiver 据此打开文件
	 */
	public void setTimestamp(long timestamp){
		this.timestamp = timestamp;
	}
	
	public static Context getAppContext(){
		return appContext;
	}
	public Map<String, Integer> getEmojiMap() {
		// An empty field means the worker has not yet published the table, so callers get null and
		// must handle it; afterwards the live map itself is returned, not a copy.
		if (!emojiMap.isEmpty()) {
			return emojiMap;
		} else {
			return null;
		}
	}

	private void initComponent(){
		appComponent = DaggerAppComponent.builder()
				.appModule(new AppModule(this))
				.build();
	}
	public AppComponent getAppComponent(){
		return appComponent;
	}
	private void initEmojiMap(){
		// Filled in a local map so no reader ever sees a half-built table; LinkedHashMap keeps the
		// insertion order, which follows the drawable numbering.
		Map<String,Integer> emojiMap = new LinkedHashMap<String,Integer>();
		emojiMap.put("[呲牙]", R.drawable.f000);
		emojiMap.put("[调皮]", R.drawable.f001);
		emojiMap.put("[流汗]", R.drawable.f002);
		emojiMap.put("[偷笑]", R.drawable.f003);
		emojiMap.put("[再见]", R.drawable.f004);
		emojiMap.put("[敲打]", R.drawable.f005);
		emojiMap.put("[擦汗]", R.drawable.f006);
		emojiMap.put("[猪头]", R.drawable.f007);
		emojiMap.put("[玫瑰]", R.drawable.f008);
		emojiMap.put("[流泪]", R.drawable.f009);
		emojiMap.put("[大哭]", R.drawable.f010);
		emojiMap.put("[嘘]", R.drawable.f011);
		emojiMap.put("[酷]", R.drawable.f012);
		emojiMap.put("[抓狂]", R.drawable.f013);
		emojiMap.put("[委屈]", R.drawable.f014);
		emojiMap.put("[便便]", R.drawable.f015);
		emojiMap.put("[炸弹]", R.drawable.f016);
		emojiMap.put("[菜刀]", R.drawable.f017);
		emojiMap.put("[可爱]", R.drawable.f018);
		emojiMap.put("[色]", R.drawable.f019);
		emojiMap.put("[害羞]", R.drawable.f020);
		emojiMap.put("[得意]", R.drawable.f021);
		emojiMap.put("[吐]", R.drawable.f022);
		emojiMap.put("[微笑]", R.drawable.f023);
		emojiMap.put("[发怒]", R.drawable.f024);
		emojiMap.put("[尴尬]", R.drawable.f025);
		emojiMap.put("[惊恐]", R.drawable.f026);
		emojiMap.put("[冷汗]", R.drawable.f027);
		emojiMap.put("[爱心]", R.drawable.f028);
		emojiMap.put("[示爱]", R.drawable.f029);
		emojiMap.put("[白眼]", R.drawable.f030);
		emojiMap.put("[傲慢]", R.drawable.f031);
		emojiMap.put("[难过]", R.drawable.f032);
		emojiMap.put("[惊讶]", R.drawable.f033);
		emojiMap.put("[疑问]", R.drawable.f034);
		emojiMap.put("[睡]", R.drawable.f035);
		emojiMap.put("[亲亲]", R.drawable.f036);
		emojiMap.put("[憨笑]", R.drawable.f037);
		emojiMap.put("[爱情]", R.drawable.f038);
		emojiMap.put("[衰]", R.drawable.f039);
		emojiMap.put("[撇嘴]", R.drawable.f040);
		emojiMap.put("[阴险]", R.drawable.f041);
		emojiMap.put("[奋斗]", R.drawable.f042);
		emojiMap.put("[发呆]", R.drawable.f043);
		emojiMap.put("[右哼哼]", R.drawable.f044);
		emojiMap.put("[拥抱]", R.drawable.f045);
		emojiMap.put("[坏笑]", R.drawable.f046);
		emojiMap.put("[飞吻]", R.drawable.f047);
		emojiMap.put("[鄙视]", R.drawable.f048);
		emojiMap.put("[晕]", R.drawable.f049);
		emojiMap.put("[大兵]", R.drawable.f050);
		emojiMap.put("[可怜]", R.drawable.f051);
		emojiMap.put("[强]", R.drawable.f052);
		emojiMap.put("[弱]", R.drawable.f053);
		emojiMap.put("[握手]", R.drawable.f054);
		emojiMap.put("[胜利]", R.drawable.f055);
		emojiMap.put("[抱拳]", R.drawable.f056);
		emojiMap.put("[凋谢]", R.drawable.f057);
		emojiMap.put("[饭]", R.drawable.f058);
		emojiMap.put("[蛋糕]", R.drawable.f059);
		emojiMap.put("[西瓜]", R.drawable.f060);
		emojiMap.put("[啤酒]", R.drawable.f061);
		emojiMap.put("[飘虫]", R.drawable.f062);
		emojiMap.put("[勾引]", R.drawable.f063);
		emojiMap.put("[OK]", R.drawable.f064);
		emojiMap.put("[爱你]", R.drawable.f065);
		emojiMap.put("[咖啡]", R.drawable.f066);
		emojiMap.put("[钱]", R.drawable.f067);
		emojiMap.put("[月亮]", R.drawable.f068);
		emojiMap.put("[美女]", R.drawable.f069);
		emojiMap.put("[刀]", R.drawable.f070);
		emojiMap.put("[发抖]", R.drawable.f071);
		emojiMap.put("[差劲]", R.drawable.f072);
		emojiMap.put("[拳头]", R.drawable.f073);
		emojiMap.put("[心碎]", R.drawable.f074);
		emojiMap.put("[太阳]", R.drawable.f075);
		emojiMap.put("[礼物]", R.drawable.f076);
		emojiMap.put("[足球]", R.drawable.f077);
		emojiMap.put("[骷髅]", R.drawable.f078);
		emojiMap.put("[挥手]", R.drawable.f079);
		emojiMap.put("[闪电]", R.drawable.f080);
		emojiMap.put("[饥饿]", R.drawable.f081);
		emojiMap.put("[困]", R.drawable.f082);
		emojiMap.put("[咒骂]", R.drawable.f083);
		emojiMap.put("[折磨]", R.drawable.f084);
		emojiMap.put("[抠鼻]", R.drawable.f085);
		emojiMap.put("[鼓掌]", R.drawable.f086);
		emojiMap.put("[糗大了]", R.drawable.f087);
		emojiMap.put("[左哼哼]", R.drawable.f088);
		emojiMap.put("[哈欠]", R.drawable.f089);
		emojiMap.put("[快哭了]", R.drawable.f090);
		emojiMap.put("[吓]", R.drawable.f091);
		emojiMap.put("[篮球]", R.drawable.f092);
		emojiMap.put("[乒乓球]", R.drawable.f093);
		emojiMap.put("[NO]", R.drawable.f094);
		emojiMap.put("[跳跳]", R.drawable.f095);
		emojiMap.put("[怄火]", R.drawable.f096);
		emojiMap.put("[转圈]", R.drawable.f097);
		emojiMap.put("[磕头]", R.drawable.f098);
		emojiMap.put("[回头]", R.drawable.f099);
		emojiMap.put("[跳绳]", R.drawable.f100);
		emojiMap.put("[激动]", R.drawable.f101);
		emojiMap.put("[街舞]", R.drawable.f102);
		emojiMap.put("[献吻]", R.drawable.f103);
		emojiMap.put("[左太极]", R.drawable.f104);
		emojiMap.put("[右太极]", R.drawable.f105);
		emojiMap.put("[闭嘴]", R.drawable.f106);
		// This is the only write to the field; until it runs, getEmojiMap returns null.
		this.emojiMap = emojiMap;
	}
	private void initX5(){

		QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

			// The flag reported here is only logged; nothing else reads it or waits on it.
			@Override
			public void onViewInitFinished(boolean arg0) {
				// x5內核初始化完成的回调
				Log.d("app"," onViewInitFinished is "+"  x5內核初始化完成"+arg0);
			}

			@Override
			public void onCoreInitFinished() {
			}
		};
		//x5內核初始化接口
		QbSdk.initX5Environment(getApplicationContext(), cb);
	}
	
	//检查文件是否存在
	private boolean fileExists(String fileName){  
        // getFileStreamPath resolves the name in the app's private files directory, the same place
        // openFileOutput and openFileInput use, so names must not contain path separators.
        return getFileStreamPath(fileName).exists();  
    } 
	
	/**
	 * 存储Object
	 */
	public void saveObject(final Serializable object,final String path){
		// Returns before the write happens. A loadObject right after may still see the old file or
		// a partial one, and a pending write can recreate a file that deleteObjectFile has just
		// removed.
		new Thread(()-> {
			FileOutputStream fileOutputStream = null;
			ObjectOutputStream objectOutputStream = null;
			try {

				// MODE_PRIVATE replaces any existing file with the same name instead of appending
				// to it.
				fileOutputStream = openFileOutput(path,
						MODE_PRIVATE);
				objectOutputStream = new ObjectOutputStream(fileOutputStream);
				objectOutputStream.writeObject(object);
				objectOutputStream.flush();
			} catch (Exception exception) {
				// Failures are only printed; the caller gets no signal that the object was not
				// stored.
				exception.printStackTrace();
			} finally {
				// Each stream is closed in its own try, so a failure, including a null stream left
				// by an early exception, does not skip the other close.
				try {
					objectOutputStream.close();
				} catch (Exception exception) {
				}
				try {
					fileOutputStream.close();
				} catch (Exception exception) {

				}
			}
		}).start();
	}

	/**
	 * 删除文件
	 */
	public void deleteObjectFile(final String path){
		// Runs synchronously on the caller's thread and ignores whether the delete succeeded.
		getFileStreamPath(path).delete();
	}

	/**
	 * 加载Object
	 */
	public Serializable loadObject(final String path){

		// A missing file yields null without opening any stream.
		if(!fileExists(path))
			return null;
		FileInputStream fileInputStream = null;
		ObjectInputStream objectInputStream = null;
		try {
			fileInputStream = openFileInput(path);
			objectInputStream = new ObjectInputStream(
					fileInputStream);
			// The cast only checks Serializable; callers must cast to the concrete type they
			// stored.
			Serializable serializable = (Serializable) objectInputStream.readObject();
			return serializable;
		} catch (FileNotFoundException e) {
		} catch (Exception exception) {
			exception.printStackTrace();
			// Thrown when the stored class no longer matches the current one, for example after a
			// changed serialVersionUID; deleting the file makes later loads return null at once
			// instead of failing again.
			if(exception instanceof InvalidClassException)//序列号失败, 删除旧文件
			{
				getFileStreamPath(path).delete();
			}
		} finally {
			try {
				objectInputStream.close();
			} catch (Exception exception) {
			}
			try {
				fileInputStream.close();
			} catch (Exception exception) {
			}
		}
		// Reached after any exception, so null covers missing, unreadable and incompatible files
		// alike.
		return null;
	}

	/**
	 * This object is passed to AppInitializer as its callback in initInBackground; the result
	 * string it delivers is not used here.
	 */
	@Override
	public void onResult(String result) {

	}
}
