/*
 * Application object that exposes a static context, a lazily built analytics tracker and the
 * server URLs the app talks to. loadBaseInfo fetches BaseInfoModel from the default API URL. When
 * the response is not an error, it stores the model and recomputes permissionLevel for the current
 * channel and version code. Each advanceBackupUrl call moves getApiUrl one step through the backup
 * URLs and makes getImageBaseUrl use the image URL from the base info. Until base info arrives,
 * the defaults apply: the default hosts, permission 300 and a free count of 5.
 */
package com.fenrelin.base.okgirl.application;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.fenrelin.base.okgirl.R;
import com.fenrelin.base.okgirl.constans.OKGirlService;
import com.fenrelin.base.okgirl.http.RetrofitFactory;
import com.fenrelin.base.okgirl.g.AppUtils;
import com.fenrelin.base.okgirl.model.BaseInfoModel;

import java.util.List;

import retrofit2.Retrofit;

public class OkGirlApplication extends MultiDexApplication {
	/**
	 * Set in onCreate, so it is null before the application has been created.
	 */
	public static           Context              appContext = null;
	private                 String               channelName = "base";
	private                 BaseInfoModel        baseInfo;
	private                 Retrofit             retrofit = null;
	private                 OKGirlService        service;
	private                 Subscription         subscription = null;
	/**
	 * 0 means the default host; each advanceBackupUrl call moves one step through the rotation in
	 * getApiUrl.
	 */
	private                 int                  backupIndex = 0;
	private                 int                  permissionLevel = 300;

	private Tracker tracker;

	/**
	 * Synchronized so that concurrent first calls build only one tracker.
	 */
	synchronized public Tracker getTracker()
	{
		if (tracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			tracker = analytics.newTracker(R.xml.tracker_config);
		}

		return tracker;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
	}

	public String getApiUrl() {
		String apiUrl = "http://api.sample.example/";
		if (baseInfo != null) {
			if (backupIndex != 0) {
				//Cycle among backup urls
				int i = (backupIndex - 1) % (baseInfo.getBackupUrls().size() + 1);
				if (i == baseInfo.getBackupUrls().size()) {
					apiUrl = "http://api.sample.example/"; //Reset, back to the default url
				} else {
					apiUrl = baseInfo.getBackupUrls().get(i);
				}
			}
		}
		return apiUrl;
	}

	public String getImageBaseUrl() {
		String imageBaseUrl = "http://img.sample.example/";
		// The image URL from base info is used only once a backup is active. A null value or one
		// shorter than 9 characters falls back to the default, and a trailing slash is added when
		// it is missing.
		if (baseInfo != null && backupIndex != 0)
			imageBaseUrl = baseInfo.getImageUrl();
		if (imageBaseUrl == null || imageBaseUrl.length() < 9)
			imageBaseUrl = "http://img.sample.example/";
		else if (imageBaseUrl.charAt(imageBaseUrl.length() - 1) != '/')
			imageBaseUrl += '/';
		return imageBaseUrl;
	}

	public String getDefaultApiUrl() {
		return "http://api.sample.example/";
	}

	public void advanceBackupUrl() {
		backupIndex++;
	}

	public boolean isBackupUrlActive() {
		return (backupIndex != 0);
	}

	public String getChannelName() {
		// Strips the package prefix and suffix, so a package named com.example.foo.okgirl yields
		// "foo"; this result is the key looked up in the permission map.
		channelName = getPackageName().replace("com.example.", "");
		channelName = channelName.replace(".okgirl", "");
		return channelName;
	}

	public int getPermission(){
		return permissionLevel;
	}

	/**
	 * Starts from the channel's permission and overrides it with the first sub-permission whose
	 * version range, inclusive at both ends, contains the app's version code. With a range of 10
	 * to 20 mapped to 100 and version 15, the result is 100; with version 25 and no other range,
	 * the channel's value stands. Without base info or a channel entry, the previous level is
	 * returned unchanged.
	 */
	public int resolvePermission(Context context) {
		if (baseInfo != null && baseInfo.getMapPermission() != null) {
			String baseTag = getChannelName();
			if (baseInfo.getMapPermission().containsKey(baseTag)) {
				BaseInfoModel.PermissionInfo permissionInfo = baseInfo.getMapPermission().get(baseTag);

				permissionLevel = permissionInfo.getPermission();
				List<BaseInfoModel.SubPerissionInfo> subPerisionList = permissionInfo.getSubPerissionInfo();
				if(subPerisionList != null) {
					int currentVersion = AppUtils.getVersionCode(context);
					for (int i = 0; i < subPerisionList.size(); i++) {
						BaseInfoModel.SubPerissionInfo item = subPerisionList.get(i);
						if (item.getnStartVerCode() <= currentVersion && currentVersion <= item.getnEndVerCode()) {
							permissionLevel = item.getnSubPermission();
							break;
						}
					}
				}
			}
		}

		return permissionLevel;
	}

	public int getFreeCount() {
		if (baseInfo == null || baseInfo.getFreeCount() == 5)
			return 5;
		return baseInfo.getFreeCount();
	}

	public void loadBaseInfo(final Context context) {
		// The client is built once against the default URL; if the factory returns null, nothing
		// is fetched, and a later call tries again.
		if (retrofit == null) {
			retrofit = RetrofitFactory.createRetrofit(context, getDefaultApiUrl());
			if (retrofit == null)
				return;
			service = retrofit.create(OKGirlService.class);
		}

		Observable<BaseInfoModel> modelObservable = service.baseInfoResult(AppUtils.getVersionCode(context));
		// Cancels a request still in flight so that only the latest response is applied.
		if (subscription != null && !subscription.isUnsubscribed())
			subscription.unsubscribe();

		subscription = modelObservable.subscribeOn(Schedulers.io()).flatMap(new Func1<BaseInfoModel, Observable<Boolean>>() {
			@Override
			public Observable<Boolean> call(BaseInfoModel baseInfoModel) {
				boolean validity = false;
				// Error responses keep the earlier base info and emit false, so permissions are
				// not recomputed.
				if (!baseInfoModel.isError()) {
					baseInfo = baseInfoModel;
					validity = true;
				}
				return Observable.just(validity);

			}
		}).subscribe(new Subscriber<Boolean>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {

			}

			@Override
			public void onNext(Boolean aBoolean) {
				// No observeOn is applied, so the permission update is not moved to the main
				// thread.
				onValidated(aBoolean);
			}

			public void onValidated(Boolean validity) {
				if (validity)
					resolvePermission(context);
			}
		});
	}

	public static Context getAppContext() {
		return appContext;
	}
}
