/*
 * Fetches the app's msg.cfg message list and picks one message for the installed version. init
 * stores the context, callback, package name and version code. load builds the service once,
 * cancels any earlier subscription, clears both picks and subscribes on the io scheduler.
 * MessageMapFunc turns the list into single bodies, and applyBody checks each one against the
 * local version code, filling matchedBody or fallbackBody. onCompleted reports the match if there
 * is one, otherwise the fallback, otherwise null; errors go straight to callback.onError.
 */
package com.fenrelin.base.okgirl.message;

import android.content.Context;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import com.fenrelin.base.okgirl.constans.OKGirlService;
import com.fenrelin.base.okgirl.http.RetrofitFactory;
import com.fenrelin.base.okgirl.g.AppUtils;
import com.fenrelin.base.okgirl.model.messageModel;

import java.net.UnknownHostException;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.HttpException;

/**
 * 消息信息加载类
 */

public class MessageLoader {

    private Context context = null;
    private MessageCallback callback = null;

    // retrofit http请求
    private OKGirlService service;
    private Retrofit retrofit = null;
    private Subscription subscription = null;

    // base data
    private int localVersionCode = 0;
    private String packageName;
    /**
     * The last body without a version range whose nVersion is above the local version code; it is
     * reported only when no range matches.
     */
    private messageModel.messageBody fallbackBody = null;
    /**
     * The last body whose start-to-end range contains the local version code.
     */
    private messageModel.messageBody matchedBody = null;

    public MessageLoader(Context ctx, MessageCallback callback) {
        init(ctx, callback);
    }

    public String getBaseUrl() {
        return "http://u.content.example/";
    }

    public void init(Context ctx, MessageCallback callback) {
        this.context = ctx;
        this.callback = callback;

        packageName = context.getPackageName();
        localVersionCode = AppUtils.getVersionCode(ctx);
    }

    public boolean load() {

        // Returns false and sends no request while no context is set; otherwise true, with the
        // outcome delivered later to the callback.
        if (context == null) return false;

        // The service is created on the first load and reused by later ones.
        if (retrofit == null) {
            retrofit = RetrofitFactory.createRetrofit(context, getBaseUrl());
            service = retrofit.create(OKGirlService.class);
        }
        Observable<messageModel> result =
                service.messageResult(context.getPackageName());

        // An earlier request that is still running is unsubscribed, so only the latest load
        // reaches the callback, with only the bodies of its own list.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // Reset before each subscription so picks from an earlier load cannot carry over into this
        // one.
        matchedBody = null;
        fallbackBody = null;
        // There is no observeOn, so the callback methods run on an io scheduler thread, not the
        // main thread.
        subscription = result.subscribeOn(Schedulers.io())
                .flatMap(new MessageMapFunc())
                .subscribe(new MessageSubscriber());

        return true;
    }

    // Rxjava map变换
    private class MessageMapFunc implements Func1 {
        @Override
        public Object call(Object o) {
            messageModel obj = (messageModel) o;
            return mapToBodies(obj);
        }

        public Observable<messageModel.messageBody> mapToBodies(messageModel messageModel) {
            // Each list item is emitted in turn, then the stream completes, which lets onCompleted
            // report the pick.
            return Observable.from(messageModel.getMessageList());
        }
    }

    private class MessageSubscriber extends Subscriber {
        @Override
        public void onNext(Object o) {
            messageModel.messageBody body = (messageModel.messageBody) o;
            applyBody(body);
        }

        @Override
        public void onCompleted() {
            if (callback == null) return;
            if (matchedBody != null) {
                callback.onMessageLoaded(matchedBody);
            } else if (fallbackBody != null) {
                callback.onMessageLoaded(fallbackBody);
            } else {
                // Null tells the callback that no body applies to this version.
                callback.onMessageLoaded(null);
            }
        }

        @Override
        public void onError(Throwable e) {
            if (e instanceof HttpException) {
                HttpException httpE = (HttpException) e;
                httpE.code();
            } else if (e instanceof UnknownHostException) {

            }
            if (callback != null) {
                callback.onError(e);
            }
        }

        public void applyBody(messageModel.messageBody body) {
            // Start and end both 0 mark a body with no range, which becomes the fallback only when
            // the app is older than its nVersion: with local 5, nVersion 7 qualifies and nVersion
            // 5 does not.
            if (body.getnStartVerCode() == 0 && body.getnEndVerCode() == 0) {
                if (localVersionCode < body.getnVersion()) {
                    fallbackBody = body;
                }
            } else if (localVersionCode >= body.getnStartVerCode() &&
                    localVersionCode <= body.getnEndVerCode()) {
                // The range is inclusive at both ends: with start 3 and end 6, local versions 3
                // through 6 match, and a later match replaces an earlier one.
                matchedBody = body;
            }
        }
    }

}
