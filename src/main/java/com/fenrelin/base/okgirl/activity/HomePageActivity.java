/*
 * Shows a paged feed of photo sets and, at most once per interval, an operator message dialog.
 * onCreate loads base info, starts ads and hooks the adapter's footer-visible callback to
 * loadPage, then asks for the first page. Each page is requested with the current item count as
 * its offset, so items is both the shown list and the paging cursor. A failed request moves the
 * application to its next backup URL, rebuilds the service and retries until the list returns to
 * the URL that first failed. The message check time and pop count live in Preferences, so their
 * limits hold across launches.
 */
package com.fenrelin.base.okgirl.activity;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import com.fenrelin.base.okgirl.R;
import com.fenrelin.base.okgirl.adapter.HomePageAdapter;
import com.fenrelin.base.okgirl.ads.AdCloseListener;
import com.fenrelin.base.okgirl.ads.AdManager;
import com.fenrelin.base.okgirl.application.OkGirlApplication;
import com.fenrelin.base.okgirl.constans.OKGirlService;
import com.fenrelin.base.okgirl.g.AppUtils;
import com.fenrelin.base.okgirl.g.Preferences;
import com.fenrelin.base.okgirl.http.RetrofitFactory;
import com.fenrelin.base.okgirl.message.MessageCallback;
import com.fenrelin.base.okgirl.message.MessageLoader;
import com.fenrelin.base.okgirl.model.HomePageInfoModel;
import com.fenrelin.base.okgirl.model.messageModel;
import com.github.talberia.widget.recyclerviewlayout.HeaderFooterAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;

/**
 * The launcher: the feed of photo sets, ten a page, the next page asked for when the footer row
 * comes into view, and the operator message.
 */
public class HomePageActivity extends Activity implements AdCloseListener, MessageCallback {
	private static final int PAGE_SIZE = 10;
	/**
	 * Its size is the offset sent for the next page, so after one page of ten the next request
	 * starts at 10. Removing or reordering entries would make pages skip or repeat sets.
	 */
	private List<HomePageInfoModel.SetGraphsEntity> items = new ArrayList<HomePageInfoModel.SetGraphsEntity>();
	private HomePageAdapter adapter;
	private OKGirlService service;
	/**
	 * Only the latest request is held; a retry overwrites it. onDestroy cancels whichever request
	 * is still open, so no callback reaches a destroyed activity.
	 */
	private Subscription subscription;
	/**
	 * The URL of the first failed request since the last success; a retry stops when the backup
	 * list comes round to it again.
	 */
	private String failedUrl = null;
	/**
	 * Whether the server has pages after those shown. The footer's shown state is shared by every
	 * HeaderFooterAdapter, so the viewer's thumbnail strip hides it too; onResume shows it again.
	 */
	private boolean morePages = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_page);
		OkGirlApplication app = (OkGirlApplication) getApplication();
		app.loadBaseInfo(this);
		AdManager.getInstance().init(this, this, this);

		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.homepage_recycler);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new HomePageAdapter(this, items);
		// The adapter calls this when the footer row comes into view. onNext re-arms the callback
		// with setListenerNotified(false) whenever more pages remain.
		adapter.setHeaderListener(new HeaderFooterAdapter.HeaderStateListener() {
			@Override
			public void onFooterVisible() {
				loadPage();
			}
		});
		recyclerView.setAdapter(adapter);
		initService();
		loadPage();
		checkMessage();
	}

	/**
	 * Asks for the operator message at most once per Preferences.popupIntervalMillis.
	 */
	private void checkMessage() {
		Preferences prefs = Preferences.getInstance();
		long now = System.currentTimeMillis();
		if (now - prefs.getLong(Preferences.lastCheckDatetimeKey) < Preferences.popupIntervalMillis)
			return;
		// The check time is saved before the load starts, so a load that fails still uses up the
		// interval.
		prefs.putLong(Preferences.lastCheckDatetimeKey, now);
		new MessageLoader(this, this).load();
	}

	@Override
	public void onMessageLoaded(final messageModel.messageBody sucBody) {
		// The loader's callback thread is not the UI thread, and the dialog can only be built and
		// shown from the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				popMessage(sucBody);
			}
		});
	}

	@Override
	public void onError(Throwable e) {
	}

	/**
	 * A newer version pops and starts its count at 1; the version already shown pops again, up to
	 * Preferences.maxPopupTimes times, once popupBackoffDelays[times - 1] has passed since it last
	 * popped.
	 */
	private void popMessage(final messageModel.messageBody body) {
		// A dialog cannot be shown on a finishing activity, and a null body has nothing to show.
		if (body == null || isFinishing())
			return;
		Preferences prefs = Preferences.getInstance();
		long now = System.currentTimeMillis();
		int version = prefs.getInt(Preferences.popupVersionKey);
		int times = prefs.getInt(Preferences.lastPopupTimesKey);
		// Example: the stored version is 1 with times 1, and the message is version 1. It pops
		// again only once popupBackoffDelays[0] has passed since the last pop, and times becomes
		// 2. The times >= 1 test keeps the index from becoming -1. Once times reaches
		// maxPopupTimes, nothing pops until a newer version arrives, which resets times to 1.
		if (body.getnVersion() > version) {
			times = 1;
		} else if (body.getnVersion() == version && times >= 1 && times < Preferences.maxPopupTimes
				&& now - prefs.getLong(Preferences.lastPopupDatetimeKey) >= Preferences.popupBackoffDelays[times - 1]) {
			times++;
		} else {
			return;
		}
		// The state is written before the dialog shows, so a pop counts even if the user never
		// taps OK.
		prefs.putInt(Preferences.popupVersionKey, body.getnVersion());
		prefs.putInt(Preferences.lastPopupTimesKey, times);
		prefs.putLong(Preferences.lastPopupDatetimeKey, now);

		new AlertDialog.Builder(this)
				.setTitle(body.getTitle())
				.setMessage(body.getMsg())
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Uri uri = Uri.parse(body.getUri());
						// A download action hands the link to the system DownloadManager, which
						// fetches it in the background; no activity is started.
						if (body.getnAction() == messageModel.ACTION_TYPE_DOWNLOAD) {
							DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
							manager.enqueue(new DownloadManager.Request(uri));
						} else {
							// ACTION_TYPE_URL, ACTION_TYPE_GP and any unknown action
							startActivity(new Intent(Intent.ACTION_VIEW, uri));
						}
					}
				})
				.show();
	}

	/**
	 * A URL that Retrofit can't take leaves no service, and loadPage counts that as a failed request.
	 */
	private void initService() {
		Retrofit retrofit = RetrofitFactory.createRetrofit(this, ((OkGirlApplication) getApplication()).getApiUrl());
		// createRetrofit can return null, and then service stays null until a later initService
		// call succeeds.
		service = retrofit == null ? null : retrofit.create(OKGirlService.class);
	}

	private void loadPage() {
		OkGirlApplication app = (OkGirlApplication) getApplication();
		// With no service, the request fails at once with the unusable URL as its message, so it
		// takes the same onError path as a network failure and advances the backup list.
		Observable<HomePageInfoModel> page = service == null
				? Observable.<HomePageInfoModel>error(new IllegalArgumentException(app.getApiUrl()))
				: service.homePageResult(app.getChannelName(), items.size(), PAGE_SIZE, AppUtils.getVersionCode(this));
		// The request runs on the io scheduler, and the callbacks come back on the main thread,
		// where items and the adapter may be touched.
		subscription = page
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<HomePageInfoModel>() {
					@Override
					public void onNext(HomePageInfoModel model) {
						// Any answer ends the failure round, even one whose model reports an
						// error, so the next failure starts a fresh pass through the backups.
						failedUrl = null;
						if (model.isError() || model.getResults() == null)
							return;
						items.addAll(model.getResults());
						// A full rebind leaves the footer row unbound until it is scrolled to.
						adapter.notifyDataSetChanged();
						// Example: page 1 of 2 shows the footer and re-arms its callback, so
						// scrolling to it loads page 2. Page 2 of 2 hides the footer, so paging
						// stops.
						morePages = model.getCurrentPageNum() < model.getTotalPageCount();
						if (morePages) {
							adapter.showFooter();
							adapter.setListenerNotified(false);
						} else {
							adapter.hideFooter();
						}
					}

					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						Toast.makeText(HomePageActivity.this, R.string.homepage_request_error, Toast.LENGTH_SHORT).show();
						OkGirlApplication app = (OkGirlApplication) getApplication();
						// Example: the default URL A fails, so failedUrl becomes A and the list
						// advances to B. B differs from A, so the activity retries on B. If B
						// fails, failedUrl stays A. When the list comes back to A, the URLs match
						// and retrying stops, after one toast per failure.
						if (failedUrl == null)
							failedUrl = app.getApiUrl();
						app.advanceBackupUrl();
						if (!failedUrl.equals(app.getApiUrl())) {
							initService();
							loadPage();
						}
					}
				});
	}

	@Override
	public void onAdClosed() {
	}

	@Override
	protected void onStart() {
		super.onStart();
		AdManager.getInstance().onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (morePages)
			adapter.showFooter();
		AdManager.getInstance().onResume();
	}

	@Override
	protected void onStop() {
		AdManager.getInstance().onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The request may still be in flight, or finished and already unsubscribed; only an open
		// one is cancelled.
		if (subscription != null && !subscription.isUnsubscribed())
			subscription.unsubscribe();
		AdManager.getInstance().onDestroy();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// AdManager gets the back press first. If it reports that it handled the press, the
		// activity stays open.
		if (!AdManager.getInstance().onBackPressed())
			super.onBackPressed();
	}
}
