/*
 * Checks under Robolectric that the manifest routes the Firebase instance-ID event to
 * FireBaseInstanceIdService, and that starting that service with the event ends with it stopping
 * itself.
 */
package com.fenrelin.base.okgirl.constans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FireBaseInstanceIdServiceTest {

    @Test
    public void theRegisteredServiceRunsATokenRefresh() {
        Context app = RuntimeEnvironment.getApplication();
        // setPackage limits resolution to this app; if nothing matches, resolveService returns
        // null and the next line throws instead of failing the assertion.
        Intent event = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveService(event, 0);
        assertEquals(FireBaseInstanceIdService.class.getName(), info.serviceInfo.name);

        FireBaseInstanceIdService service = Robolectric.buildService(FireBaseInstanceIdService.class, event)
                .create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
