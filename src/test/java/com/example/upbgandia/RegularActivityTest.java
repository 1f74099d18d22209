/*
 * Robolectric tests that drive RegularActivity through its bottom navigation and check each tab
 * against in-memory Firestore data: the home web view and its loader, the event rows, the member's
 * profile fields, the name and phone save, and the picture pick. start() and showTab() are static
 * so SignOutTest can reuse them.
 */
package com.example.upbgandia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.upbgandia.regularfragments.REventFragment;
import com.example.upbgandia.regularfragments.RHomeFragment;
import com.example.upbgandia.regularfragments.RProfileFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RegularActivityTest {
    /**
     * getInstance() gives one shared instance, so documents written through db are those the
     * activity reads.
     */
    private final FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * Built with each test object: with no current user, as after a sign-out, this throws
     * NullPointerException before any test runs.
     */
    private final DocumentReference member = db.collection("users").document(FirebaseAuth.getInstance().getCurrentUser().getUid());

    /** Starts the app as a device does: Picasso's provider, then the launcher activity of the manifest. */
    static RegularActivity start() throws Exception {
        // Picasso.get() in the event rows needs this provider started first.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Context context = RuntimeEnvironment.getApplication();
        // The cast on the return fails unless the manifest's launcher is RegularActivity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible before returning
        // it.
        return (RegularActivity) Robolectric.buildActivity(launcher, launch).setup().get();
    }

    static Fragment showTab(RegularActivity activity, int item) {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_r_navigation)).setSelectedItemId(item);
        // Drains main-thread work, such as a fragment transaction from the selection, before the
        // body is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.body_container);
    }

    private RegularActivity startOnProfile() throws Exception {
        // Replaces the whole member document before launch, so the profile reads exactly these
        // fields; Partidos is stored as text.
        member.set(Map.of("Nombre", "Ana", "Correo", "ana@upbgandia.example", "Telefono", "600000001", "Partidos", "14"));
        RegularActivity activity = start();
        showTab(activity, R.id.nav_r_profile);
        return activity;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void startOpensTheHomeTab() throws Exception {
        RegularActivity activity = start();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.body_container) instanceof RHomeFragment);
    }

    @Test
    public void eachTabPutsItsFragmentInTheBody() throws Exception {
        RegularActivity activity = start();
        assertTrue(showTab(activity, R.id.nav_r_event) instanceof REventFragment);
        assertTrue(showTab(activity, R.id.nav_r_profile) instanceof RProfileFragment);
        assertTrue(showTab(activity, R.id.nav_r_home) instanceof RHomeFragment);
    }

    @Test
    public void homeTabShowsTheClubPageOnceLoadedAndReloadsOnPull() throws Exception {
        RegularActivity activity = start();
        WebView web = activity.findViewById(R.id.webview);
        View loader = activity.findViewById(R.id.loaderWebView);
        ShadowWebView page = shadowOf(web);
        assertEquals(activity.url, page.getLastLoadedUrl());
        // Until onPageFinished the loader shows and the web view does not.
        assertEquals(View.VISIBLE, loader.getVisibility());
        assertNotEquals(View.VISIBLE, web.getVisibility());

        // Robolectric's web view fetches nothing, so the test calls the WebViewClient's
        // onPageFinished itself.
        page.getWebViewClient().onPageFinished(web, activity.url);
        assertEquals(View.GONE, loader.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());

        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeContainer);
        // SwipeRefreshLayout has no getter for its listener, so the private mListener is read by
        // reflection; a rename in the library breaks this.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        assertEquals(View.VISIBLE, loader.getVisibility());
        assertEquals(1, page.getReloadInvocations());
    }

    @Test
    public void eventsTabListsTheEventos() throws Exception {
        RegularActivity activity = start();
        showTab(activity, R.id.nav_r_event);
        // No eventos documents exist yet; getAdapter() must already be non-null or this throws
        // NullPointerException.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv_eventos)).getAdapter().getItemCount());

        db.collection("eventos").document("1").set(Map.of("titulo", "Torneo", "cuerpo", "Dobles", "fecha", "12/01/2027"));
        db.collection("eventos").document("2").set(Map.of("titulo", "Clinic", "cuerpo", "Para socios", "fecha", "20/01/2027"));
        // Leaving and re-selecting the tab makes the event view again, so eventList() runs and
        // reads both new documents.
        showTab(activity, R.id.nav_r_home);
        showTab(activity, R.id.nav_r_event);
        RecyclerView list = activity.findViewById(R.id.rv_eventos);
        // Laying the list out at 480 by 800 makes RecyclerView create its rows, which
        // getChildCount() then counts.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getChildCount());
        // Child 1 being Clinic relies on the in-memory collection keeping documents in insertion
        // order.
        View second = list.getChildAt(1);
        assertEquals("Clinic", text(second, R.id.tv_titulo));
        assertEquals("Para socios", text(second, R.id.tv_cuerpo));
        assertEquals("20/01/2027", text(second, R.id.tv_fecha));
        // No document has an icono field, so this only checks that some drawable, such as the
        // ic_evento placeholder, was set.
        assertNotNull(((ImageView) second.findViewById(R.id.iv_icono)).getDrawable());
    }

    @Test
    public void profileTabShowsTheMember() throws Exception {
        View profile = startOnProfile().findViewById(R.id.body_container);
        assertEquals("Ana", text(profile, R.id.tv_nombrePerfil));
        assertEquals("ana@upbgandia.example", text(profile, R.id.tv_correoPerfil));
        assertEquals("600000001", text(profile, R.id.tv_phoneProfile));
        assertEquals("14", text(profile, R.id.tv_numPartidosPerfil));
    }

    @Test
    public void saveNeedsNameAndPhoneThenUpdatesTheMember() throws Exception {
        RegularActivity activity = startOnProfile();
        EditText name = activity.findViewById(R.id.et_editName);
        EditText phone = activity.findViewById(R.id.et_updatePhone);
        View save = activity.findViewById(R.id.btn_guardar);

        // Empty name with a phone: the click must flag the name field.
        phone.setText("600000002");
        save.performClick();
        assertNotNull(name.getError());
        name.setText("Luis");
        // Name filled, phone empty: now the phone field is flagged.
        phone.setText("");
        save.performClick();
        assertNotNull(phone.getError());
        // Neither rejected click changed the stored name; get() completes at once here, so
        // getResult() needs no wait.
        assertEquals("Ana", member.get().getResult().getString("Nombre"));

        phone.setText("600000002");
        save.performClick();
        DocumentSnapshot updated = member.get().getResult();
        assertEquals("Luis", updated.getString("Nombre"));
        assertEquals("600000002", updated.getString("Telefono"));
        // Partidos survives, so the save must not replace the document with just name and phone.
        assertEquals("14", updated.getString("Partidos"));
    }

    @Test
    public void pickedPictureIsStoredAndWrittenToTheProfile() throws Exception {
        RegularActivity activity = startOnProfile();
        ShadowActivity screen = shadowOf(activity);
        activity.findViewById(R.id.profilePic).performClick();
        // getNextStartedActivity() also takes the intent off the queue, which the null check below
        // relies on.
        Intent picker = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        screen.receiveResult(picker, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.getNextStartedActivity());
        assertNull(member.get().getResult().getString("imageUrl"));

        activity.findViewById(R.id.profilePic).performClick();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The second picker gets an OK result carrying a content Uri.
        screen.receiveResult(screen.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(Looper.getMainLooper()).idle();
        DocumentSnapshot profile = member.get().getResult();
        assertEquals("regular", profile.getString("Tipo"));
        // The in-memory storage hands back a stored Uri as its download URL, which is why imageUrl
        // can equal the picked Uri's text.
        assertEquals(picked.toString(), profile.getString("imageUrl"));
        // Old fields survive, so the write adds Tipo and imageUrl without replacing the document.
        assertEquals("Ana", profile.getString("Nombre"));
        assertEquals("600000001", profile.getString("Telefono"));
        assertEquals("14", profile.getString("Partidos"));
        assertEquals(RegularActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
    }
}
