package com.fenrelin.base.okgirl.constans;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FireBaseInstanceIdService extends FirebaseInstanceIdService {

    /**
     * The base onTokenRefresh() runs first, then getToken() is called on
     * FirebaseInstanceId.getInstance().
     */
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        FirebaseInstanceId.getInstance().getToken();
    }
}
