package com.fenrelin.base.okgirl.constans;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FireBaseInstanceIdService extends FirebaseInstanceIdService {

    /**
     * The base a() runs first, then d() is called on FirebaseInstanceId.a().
     */
    @Override
    public void a() {
        super.a();

        FirebaseInstanceId.a().d();
    }
}
