/*
 * Full-screen viewer for one issue's photos: it fetches the issue's image list through a Retrofit
 * service and fills one shared ThumbnailModel that backs both a horizontal thumbnail strip and a
 * swipeable pager. onCreate must run initRetrofit, initViews, initAdapters and loadThumbnails in
 * that order, because each step uses fields the one before it sets. Entities arrive sorted on the
 * main thread and are appended one at a time after permission and ad-free checks. Pager swipes and
 * thumbnail taps both go through setCurrentPosition, which also records the index in the static
 * sPosition. Downloads run through ImageDownloader and report back through the listener callbacks,
 * including a create-document request whose chosen Uri is handed back to the same downloader.
 */
package com.fenrelin.base.okgirl.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import com.bumptech.glide.Glide;
import com.fenrelin.base.okgirl.R;
import com.fenrelin.base.okgirl.ads.AdCloseListener;
import com.fenrelin.base.okgirl.ads.AdManager;
import com.fenrelin.base.okgirl.adapter.ThumbnailAdapter;
import com.fenrelin.base.okgirl.adapter.ThumbnailPagerAdapter;
import com.fenrelin.base.okgirl.application.OkGirlApplication;
import com.fenrelin.base.okgirl.constans.OKGirlService;
import com.fenrelin.base.okgirl.db.UserDataDao;
import com.fenrelin.base.okgirl.http.RetrofitFactory;
import com.fenrelin.base.okgirl.g.AppUtils;
import com.fenrelin.base.okgirl.g.ImageDownloader;
import com.fenrelin.base.okgirl.g.ImagePathBuilder;
import com.fenrelin.base.okgirl.g.LetterHasher;
import com.fenrelin.base.okgirl.glide.GlideHelper;
import com.fenrelin.base.okgirl.model.ThumbnailModel;
import com.fenrelin.base.okgirl.view.PhotoViewPager;
import com.fenrelin.base.okgirl.view.ScaleImageButton;
import com.fenrelin.base.okgirl.view.ThumbnailItemView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Retrofit;

/**
 * The activity is its own listener for page changes, view clicks, touches, ad close, download
 * results and thumbnail selection, so every callback reads and writes the same instance fields.
 */
public class PhotoActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener,
		View.OnTouchListener, AdCloseListener, ImageDownloader.Listener, ThumbnailItemView.SelectionListener {

	/**
	 * Intent extra keys are prefixed with the simple class name, so callers must use these
	 * constants rather than literal strings.
	 */
	public static final String EXTRA_UUID = PhotoActivity.class.getSimpleName()+"_uuid";
	public static final String EXTRA_ID = PhotoActivity.class.getSimpleName()+"_id";
	public static final String EXTRA_POSITION = PhotoActivity.class.getSimpleName()+"_position";
	public static final String EXTRA_COUNT = PhotoActivity.class.getSimpleName()+"_count";
	/**
	 * Static across instances: -1 means no viewer is open (see isActive); otherwise it holds the
	 * last selected index. finish and onDestroy reset it, and onCreate sets it to 0 only when it
	 * is -1.
	 */
	private static int sPosition = -1;
	private Context context;
	private RecyclerView thumbRecycler;
	private Retrofit retrofit = null;
	private OKGirlService service;
	private TextView indexText;
	private String uuid;
	private long id;
	private int count;
	private ScaleImageButton downloadButton;
	private ScaleImageButton backButton;
	private ThumbnailAdapter thumbnailAdapter;
	private ThumbnailPagerAdapter pagerAdapter;
	private PhotoViewPager viewPager;
	private ThumbnailModel thumbnailModel;
	/**
	 * Index into the shared results list for the page now shown; thumbnail items read it back
	 * through getSelectedPosition.
	 */
	private int currentIndex = 0;
	/**
	 * Set once per load in toEntities, before any entity is emitted, so every addThumbnail call in
	 * that load sees the same value.
	 */
	private boolean purchased = false;
	private Subscription subscription;
	private ThumbnailItemView.SelectionListener itemListener = this;
	private View.OnClickListener clickListener = this;
	private ImageDownloader downloader;
	private AlertDialog downloadDialog;
	/**
	 * Only the keys matter: a URL stays here from the start of its download until
	 * onDownloadResult, which blocks a second download of the same image.
	 */
	private Map<String, String> downloadingUrls = new HashMap<String, String>();
	/**
	 * Checks that there is a loaded image, builds its URL from the app's image base URL, uuid, the
	 * model's path name and an encoded filename, then starts a download unless that URL is already
	 * in flight.
	 */
	private View.OnClickListener downloadClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (thumbnailModel == null || thumbnailModel.getResults() == null || thumbnailModel.getResults().size()==0 ||
					currentIndex < 0 || currentIndex > thumbnailModel.getResults().size()) {
				Toast.makeText(context, "No thing to download.", Toast.LENGTH_SHORT).show();
				return;
			}
			// The pager's primary image must have finished loading before a download is offered.
			if (pagerAdapter.getReadyPrimaryImage() == null || !pagerAdapter.getReadyPrimaryImage().isLoaded()) {
				Toast.makeText(PhotoActivity.this, R.string.img_download_failed_4172,
						Toast.LENGTH_SHORT).show();
				return;
			}
			ThumbnailModel.ThumbnailEntity entity = thumbnailModel.getResults().get(currentIndex);
			// The same encoded name is used in the URL and passed to the downloader as the file
			// name.
			String filename = LetterHasher.encode(entity.getName(), entity.getFullSize(), entity.getFullWidth(),
					entity.getFullHeight());
			String imgUrl = ImagePathBuilder.buildImagePath(
					((OkGirlApplication) getApplication()).getImageBaseUrl(), uuid,
					thumbnailModel.getPathName(), filename, ".jpg");
			if (downloadingUrls.containsKey(imgUrl)) {
				Toast.makeText(context, "This image is downloading.", Toast.LENGTH_SHORT).show();
			} else {
				downloadingUrls.put(imgUrl, "loading");
				showLoadingDialog();
				// Only the latest downloader is kept; onActivityResult hands the user-chosen Uri
				// to this instance.
				downloader = new ImageDownloader(PhotoActivity.this, imgUrl, filename,
						entity.getFullSize(), PhotoActivity.this);
				downloader.start();
			}
		}
	};
	/**
	 * Shows a dialog the user cannot cancel, so it stays up until dismissLoadingDialog runs. The
	 * window size is set after show() returns the dialog, and these WindowManager sizes are in
	 * pixels.
	 */
	private void showLoadingDialog() {
		LayoutInflater inflater = getLayoutInflater();
		View loadingContent = inflater.inflate(R.layout.photo_download_loading, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(loadingContent);
		builder.setCancelable(false);
		downloadDialog = builder.show();

		WindowManager.LayoutParams params = downloadDialog.getWindow().getAttributes();
		params.width = 220;
		params.height = 220;
		downloadDialog.getWindow().setAttributes(params);
	}

	/**
	 * The null check and reset let this run more than once without dismissing a dialog twice.
	 */
	private void dismissLoadingDialog() {
		if (downloadDialog != null) {
			downloadDialog.dismiss();
			downloadDialog = null;
		}
	}

	/**
	 * Opens the system document picker so the user can choose where the file goes; request code 43
	 * is matched in onActivityResult.
	 */
	private void startCreateDocument(String mime, String fileName) {
		Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType(mime);
		intent.putExtra(Intent.EXTRA_TITLE, fileName);
		startActivityForResult(intent, 43);
	}

	private Runnable emptyRunnable = new Runnable() {
		@Override
		public void run() {
		}
	};

    /**
     * Toggled by onClick to track whether the header and footer are shown.
     */
    private Boolean controlsVisible = true;

    /**
     * Previous pager position, compared with the new one in onPageSelected to tell swipe
     * direction.
     */
    private int lastPage = 0;

    public static boolean isActive() {
    	return sPosition != -1;
	}

    /**
     * Window features and the fullscreen flag are set before setContentView, because window
     * features must be requested before content is added. Missing extras default to id 0 and count
     * 0.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.PhotoTheme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		uuid = getIntent().getStringExtra(EXTRA_UUID);
		id = getIntent().getLongExtra(EXTRA_ID, 0);
		count = getIntent().getIntExtra(EXTRA_COUNT, 0);
		context = this;
		if (sPosition == -1)
			sPosition = 0;
		initRetrofit();
		initViews();
		initAdapters();
		loadThumbnails();
    }

	private void initRetrofit() {
		OkGirlApplication app = (OkGirlApplication) getApplication();
		// Up to three attempts, moving to the next backup URL after each null result; if all three
		// fail, service stays null and loadThumbnails shows the request error.
		for (int i=0; i<3; i++) {
			retrofit = RetrofitFactory.createRetrofit(context, app.getApiUrl());
			if (retrofit == null)
				app.advanceBackupUrl();
			else
				break;
		}
		if (retrofit != null) {
			service = retrofit.create(OKGirlService.class);
		}
	}

    /**
     * The download button stays invisible until ThumbnailSubscriber.onCompleted, and the index
     * label stays blank until the first setCurrentPosition.
     */
    private void initViews() {
        viewPager = (PhotoViewPager) findViewById(R.id.photo_img_content);
        viewPager.addOnPageChangeListener(this);
        viewPager.setOnClickListener(this);
        viewPager.setListener(this);
        backButton = (ScaleImageButton) findViewById(R.id.back_homepage);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        downloadButton = (ScaleImageButton) findViewById(R.id.photo_img_download);
		downloadButton.setOnClickListener(downloadClickListener);
		downloadButton.setVisibility(View.INVISIBLE);
        indexText = (TextView) findViewById(R.id.photo_text_index);
		indexText.setText("");
        thumbRecycler = (RecyclerView) findViewById(R.id.thumb_recycler);
		thumbRecycler.setHasFixedSize(true);
		thumbRecycler.post(emptyRunnable);
		thumbRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Both adapters get the same model object, so appending to its results list is seen by both.
     * The list starts empty rather than null. The ad listener registered here is cleared in
     * finish.
     */
    private void initAdapters() {
		thumbnailModel = new ThumbnailModel();
		thumbnailModel.setResults(new ArrayList<ThumbnailModel.ThumbnailEntity>());
		thumbnailAdapter = new ThumbnailAdapter(context, thumbnailModel, uuid, itemListener);
		thumbRecycler.setAdapter(thumbnailAdapter);
		pagerAdapter = new ThumbnailPagerAdapter(context, thumbnailModel, uuid, clickListener);
		viewPager.setAdapter(pagerAdapter);
		AdManager.getInstance().setListener(this);
    }

	/**
	 * Any earlier subscription is cancelled before a new request starts. The network call runs on
	 * the io scheduler, and everything after observeOn, including the view updates in
	 * ThumbnailFunc and the subscriber, runs on the main thread. A response that is an error or
	 * has no results is filtered out, so no entity is added, but the stream still completes.
	 */
	private void loadThumbnails() {
		OkGirlApplication app = (OkGirlApplication) getApplication();
		if (service == null) {
			Toast.makeText(this, R.string.homepage_request_error, Toast.LENGTH_SHORT).show();
			return;
		}
		Observable<ThumbnailModel> call = service.thumbnailResultByIssueId(app.getChannelName(), id, AppUtils.getVersionCode(context));
		if (subscription != null && !subscription.isUnsubscribed()) {
			subscription.unsubscribe();
		}
		try {
			subscription = call.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.filter(new Func1<ThumbnailModel, Boolean>() {
						@Override
						public Boolean call(ThumbnailModel thumbnailModel) {
							if (thumbnailModel.isError())
								return false;
							else return thumbnailModel.getResults() != null && thumbnailModel.getResults().size() > 0;
						}
					})
					.flatMap(new ThumbnailFunc()).subscribe(new ThumbnailSubscriber());
		} catch(Exception ex) {
			if (ex == null || ex.getMessage() == null)
				return;
		}
	}

	/**
	 * Copies the path name and sell price into the shared model before any entity is emitted,
	 * since addThumbnail reads the sell price and the download URL reads the path name. It then
	 * clears the adapter items and emits the sorted entities one by one.
	 */
	class ThumbnailFunc implements Func1<ThumbnailModel, Observable<ThumbnailModel.ThumbnailEntity>> {
		@Override
		public Observable<ThumbnailModel.ThumbnailEntity> call(ThumbnailModel o) {
			return toEntities(o);
		}

		public Observable<ThumbnailModel.ThumbnailEntity> toEntities(ThumbnailModel model) {
			if (model == null || thumbnailModel == null || thumbnailAdapter == null)
				return null;
			if (thumbnailModel != null) {
				thumbnailModel.setPathName(model.getPathName());
				thumbnailModel.setSellPrice(model.getSellPrice());
			}
			if (thumbnailAdapter != null) {
				thumbnailAdapter.setLoading(false);
				thumbnailAdapter.clearItems();
			}
			List<ThumbnailModel.ThumbnailEntity> entities = model.getResults();
			// Collections.sort is stable, so sorting by name and then by sort number orders by
			// sort number with ties broken by name. For example, (b,1),(a,2),(c,1) becomes
			// a2,b1,c1 and then b1,c1,a2.
			Collections.sort(entities, new NameComparator());
			Collections.sort(entities, new SortNumberComparator());
			purchased = UserDataDao.containsUser(OkGirlApplication.getAppContext(), uuid);
			return Observable.from(entities);
		}
	}

	/**
	 * A raw Subscriber, so onNext receives Object and casts each item to an entity.
	 */
	class ThumbnailSubscriber extends Subscriber {
		@Override
		public void onNext(Object o) {
			addThumbnail((ThumbnailModel.ThumbnailEntity) o);
		}

		/**
		 * Runs after the last entity is added: it reselects the remembered sPosition, moves the
		 * pager to it, and only then shows the download button.
		 */
		@Override
		public void onCompleted() {
			setCurrentPosition(sPosition);
			if (viewPager != null) {
				viewPager.setCurrentItem(sPosition);
			}
			if (downloadButton != null)
				downloadButton.setVisibility(View.VISIBLE);
		}

		@Override
		public void onError(Throwable e) {
			if (e != null && e.getMessage() != null) {
			}
			if (thumbnailAdapter != null) {
				thumbnailAdapter.setLoading(false);
				Toast.makeText(PhotoActivity.this, R.string.homepage_request_error, Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * An entity is kept only if it is not locked and the app's permission is at most the
		 * entity's. When the model has a sell price, the first freeCount kept entries are flagged
		 * ad-free, and later ones only if purchased. For example, with price 5, freeCount 3 and no
		 * purchase, indices 0 to 2 are flagged and index 3 onward are not. With price 0, every
		 * kept entry is flagged. Dropped entities shift indices relative to the server list.
		 */
		public void addThumbnail(ThumbnailModel.ThumbnailEntity entity) {
			if (entity != null) {
				Boolean isAdd = false;
				OkGirlApplication app = ((OkGirlApplication) getApplication());
				int allowCount = app.getFreeCount();
				int user_permission = app.getPermission();
				if (!entity.isLocked() && user_permission <= entity.getPermission()) {
					if (thumbnailModel.getSellPrice() > 0) {
						if (thumbnailModel.getResults().size() < allowCount) {
							entity.setADFreeShow(true);
						} else if (purchased) {
							entity.setADFreeShow(true);
						}
					} else {
						entity.setADFreeShow(true);
					}
					isAdd = true;
				}
				if (isAdd) {
					thumbnailModel.getResults().add(entity);
					if (thumbnailAdapter != null && pagerAdapter != null) {
						thumbnailAdapter.onItemAdded(thumbnailModel.getResults().size());
						pagerAdapter.refresh();
					}
				}
			}
		}
	}

    /**
     * Each click flips controlsVisible. Hiding slides the header up and the footer down by their
     * own heights over 300 ms, with GONE set at once. Showing makes both visible with no
     * animation.
     */
    @Override
	public void onClick(View v) {
		View header = findViewById(R.id.photo_header);
		View footer = findViewById(R.id.photo_footer);
		controlsVisible = !controlsVisible;
		View contentView = findViewById(R.id.photo_content);
		if (controlsVisible) {
			header.setVisibility(View.VISIBLE);
			footer.setVisibility(View.VISIBLE);
		} else {
			TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, -1);
			anim.setDuration(300);
			TranslateAnimation anim2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 1);
			anim2.setDuration(300);
			header.startAnimation(anim);
			footer.startAnimation(anim2);
			header.setVisibility(View.GONE);
			footer.setVisibility(View.GONE);
		}
	}

    @Override
	public void onPageScrolled(int index, float offset, int offsetPixels) {
	}

	/**
	 * Scrolls the strip so that a neighbour of the selected thumbnail is in view: the previous one
	 * when moving backward, otherwise the next one, or the page itself at the end. For example,
	 * going from 4 to 3 scrolls to 2, and moving forward to the last of 10 (index 9) scrolls to 9.
	 */
	@Override
	public void onPageSelected(int position) {
		setCurrentPosition(position);
		int scrollIndex;
		if ((lastPage > position) && position - 1 >= 0)
			scrollIndex = position - 1;
		else if (position + 1 < thumbnailModel.getResults().size())
			scrollIndex = position + 1;
		else
			scrollIndex = position;
		scrollThumbnailTo(scrollIndex);
		lastPage = position;
	}

    @Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Handles a thumbnail tap. The highlight and label update first; moving the pager then also
	 * fires onPageSelected if the page changes, which scrolls the strip.
	 */
	@Override
	public boolean onItemSelected(int position) {
		setCurrentPosition(position);
		viewPager.setCurrentItem(position);
		return false;
	}

	@Override
	public int getSelectedPosition() {
		return currentIndex;
	}

	/**
	 * Only attached child views are re-highlighted, by comparing each view's position with index.
	 * The label is 1-based, so index 0 of 12 shows "1 / 12". currentIndex and sPosition are
	 * updated only inside the recycler null check.
	 */
	public void setCurrentPosition(int index) {
		if (thumbRecycler != null) {
			for (int i = 0; i < thumbRecycler.getChildCount(); i++) {
				View view = thumbRecycler.getChildAt(i);
				if (view instanceof ThumbnailItemView) {
					((ThumbnailItemView) view).setSelect(false);
					if (((ThumbnailItemView) view).getCurrentPosition() == index) {
						((ThumbnailItemView) view).setSelect(true);
					}
				}
			}
			if (indexText != null) {
				String indexLabel = String.format("%d / %d", index + 1,
						thumbnailModel.getResults().size());
				indexText.setText(indexLabel);
			}
			currentIndex = index;
			sPosition = currentIndex;
		}
	}

	/**
	 * An index at or before the first visible item, or after the last, is brought into view by a
	 * smooth scroll; an index already visible is scrolled by the child's offset, as explained
	 * below.
	 */
	private void scrollThumbnailTo(int index) {
		LinearLayoutManager layoutManager = (LinearLayoutManager) thumbRecycler.getLayoutManager();
		int firstVisibleItemPos = layoutManager.findFirstVisibleItemPosition();
		int lastVisibleItemPos = layoutManager.findLastVisibleItemPosition();
		if (index <= firstVisibleItemPos) {
			thumbRecycler.smoothScrollToPosition(index);
		} else if (index <= lastVisibleItemPos){
			// getChildAt counts only attached children, so the adapter position is shifted by the
			// first visible position. The strip is horizontal, so it scrolls by the child's left.
			View child = thumbRecycler.getChildAt(index - firstVisibleItemPos);
			int left = child.getLeft();
			thumbRecycler.scrollBy(left, 0);
		} else {
			thumbRecycler.smoothScrollToPosition(index);
		}
	}

	/**
	 * Inserts the file into the MediaStore and also broadcasts a scan request for its file Uri. If
	 * the file is not found, the stack trace is printed and the broadcast is still sent.
	 */
	private void scanImage(String path) {
		File file = new File(path);
		try {
			MediaStore.Images.Media.insertImage(this.getContentResolver(), path, file.getName(), "okgirl");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.parse("file://" + path);
		intent.setData(uri);
		this.sendBroadcast(intent);
	}

	// image download result listener
	@Override
	public void onFailure(String url) {
		onDownloadResult(false, url, null);
	}

	@Override
	public void onSuccess(String url, String filePath) {
		onDownloadResult(true, url, filePath);
	}

	/**
	 * The downloader asks for a save location, and the chosen Uri comes back through
	 * onActivityResult.
	 */
	@Override
	public void onSavedToMedia(String fileName) {
		startCreateDocument("image/*", fileName);
	}

	/**
	 * Whatever the outcome, this clears the in-flight entry, the dialog and the downloader
	 * reference. A success with no path shows the second success message and skips the media scan.
	 */
	private void onDownloadResult(boolean result, String url, String filePath) {
		downloadingUrls.remove(url);
		dismissLoadingDialog();
		downloader = null;
		if (!result)
			Toast.makeText(PhotoActivity.this, R.string.img_download_error,
					Toast.LENGTH_SHORT).show();
		else {
			if (filePath != null) {
				Toast.makeText(PhotoActivity.this,
						getString(R.string.img_download_success) + " \"" + filePath + "\"",
						Toast.LENGTH_SHORT).show();
				// scan new file
				scanImage(filePath);
			} else {
				Toast.makeText(PhotoActivity.this,
						getString(R.string.img_download_success2),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Acts only on request 43 while a downloader exists. OK with data passes the picked Uri, OK
	 * without data does nothing, and any other result passes null.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
		if (requestCode == 43 && downloader != null) {
			if (resultCode == Activity.RESULT_OK) {
				if (resultData != null) {
					Uri fileUri = resultData.getData();
					downloader.saveToUri(fileUri);
				}
			} else {
				downloader.saveToUri(null);
			}
		}
		super.onActivityResult(requestCode, resultCode, resultData);
	}

	/**
	 * Resets sPosition so isActive returns false, cancels this activity's image requests and
	 * detaches the ad listener.
	 */
	@Override
	public void finish() {
		sPosition = -1;
		GlideHelper.clearRequests(this);
		AdManager.getInstance().setListener(null);
		super.finish();
	}

	/**
	 * Image loading is paused while the activity is not in the foreground and resumed in onResume.
	 */
	@Override
	public void onPause() {
		Glide.with(this).pauseRequests();
		super.onPause();
	}

	@Override
	public void onResume() {
		Glide.with(this).resumeRequests();
		super.onResume();
	}

    /**
     * Unsubscribing first stops stream callbacks from reaching the views and adapters that are
     * released next. The shared results list is cleared and sPosition is reset.
     */
    @Override
    protected void onDestroy() {
		if (subscription != null && !subscription.isUnsubscribed()) {
			subscription.unsubscribe();
			subscription = null;
		}
		backButton = null;
		downloadButton = null;
		thumbRecycler.removeAllViews();
		thumbRecycler.setAdapter(null);
		if (thumbnailAdapter != null)
			thumbnailAdapter = null;
		viewPager.removeAllViews();
		viewPager.setAdapter(null);
		if (pagerAdapter != null) {
			pagerAdapter.clearSlots();
			pagerAdapter = null;
		}
		thumbnailModel.getResults().clear();
		sPosition = -1;
        super.onDestroy();
    }

    /**
     * Forwards the event to the activity's onTouchEvent and returns false, so the touched view
     * still handles it.
     */
    @Override
	public boolean onTouch(View v, MotionEvent event) {
		super.onTouchEvent(event);
		return false;
	}

	/**
	 * Flags every loaded entry as ad-free, refreshes both adapters, and puts the pager back on the
	 * current page.
	 */
	@Override
	public void onAdClosed() {
		if (thumbnailModel.getResults() != null) {
			for (int i = 0; i < thumbnailModel.getResults().size(); i++) {
				thumbnailModel.getResults().get(i).setADFreeShow(true);
			}
			pagerAdapter.refresh();
			thumbnailAdapter.notifyDataSetChanged();
			viewPager.setCurrentItem(currentIndex);
		}
	}

	/**
	 * Orders entities by name in ascending string order; it is the first of the two stable sorts
	 * in toEntities.
	 */
	class NameComparator implements Comparator {
		@Override
		public int compare(Object lhs, Object rhs) {
			ThumbnailModel.ThumbnailEntity entity0 = (ThumbnailModel.ThumbnailEntity)lhs;
			ThumbnailModel.ThumbnailEntity entity1 = (ThumbnailModel.ThumbnailEntity)rhs;
			return entity0.getName().compareTo(entity1.getName());
		}
	}

	/**
	 * Orders entities by ascending sort number using the difference of the two numbers.
	 */
	class SortNumberComparator implements Comparator {
		@Override
		public int compare(Object lhs, Object rhs) {
			ThumbnailModel.ThumbnailEntity entity0 = (ThumbnailModel.ThumbnailEntity)lhs;
			ThumbnailModel.ThumbnailEntity entity1 = (ThumbnailModel.ThumbnailEntity)rhs;
			return entity0.getSortNumber() - entity1.getSortNumber();
		}
	}
}
