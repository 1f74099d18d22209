/*
 * Checks sign-out from the profile tab: the button shows a dialog whose confirm button clears the
 * current user, starts HomeActivity and finishes RegularActivity, using RegularActivityTest's
 * start() and showTab().
 */
package com.example.upbgandia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Apart from the other tests: a sign-out lasts for the rest of the JVM, and the pom forks one per class. */
@RunWith(RobolectricTestRunner.class)
public class SignOutTest {
    @Test
    public void dialogButtonSignsOutAndOpensHome() throws Exception {
        RegularActivity activity = RegularActivityTest.start();
        RegularActivityTest.showTab(activity, R.id.nav_r_profile);
        activity.findViewById(R.id.btn_cerrarSesion).performClick();
        // ShadowDialog records the most recently shown dialog, so the test needs no handle from
        // the activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.btn_confirmarCerrarSesion).performClick();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // finish() was called, so the activity is finishing though not yet destroyed.
        assertTrue(activity.isFinishing());
    }
}
