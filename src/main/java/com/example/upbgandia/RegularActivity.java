/*
 * Runs the signed-in regular member's main screen. A bottom navigation bar swaps home, profile and
 * event fragments into one container, and the public methods, some taking a View as click
 * handlers, work on views inside those fragments. Profile data lives in the Firestore "users"
 * collection under the member's auth UID. A picked picture goes from getContent through
 * onActivityResult, which stores imageUri, to uploadData, which uploads it to Storage and writes
 * its download URL to Firestore and to the Realtime Database "User" node. Views are looked up with
 * findViewById at call time, so each method needs its fragment's views to be in the hierarchy, or
 * the lookup returns null.
 */
package com.example.upbgandia;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.upbgandia.regularfragments.REventFragment;
import com.example.upbgandia.regularfragments.RHomeFragment;
import com.example.upbgandia.regularfragments.RProfileFragment;
import com.example.upbgandia.rv_evento.EventoAdapter;
import com.example.upbgandia.rv_evento.EventoModel;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.StorageTask;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegularActivity extends AppCompatActivity {
    /**
     * Firestore handle used for every profile and event read and write in this class.
     */
    private FirebaseFirestore db = FirebaseFirestore.getInstance();
    private FirebaseDatabase database = FirebaseDatabase.getInstance();
    private FirebaseAuth mAuth;
    private CountDownTimer timer;
    private TextView nombrePerfil, correoPerfil, telefonoPerfil, partidosPerfil;
    private ImageView profileImageView;
    private Uri imageUri;
    private StorageTask uploadTask;
    private String myUri = "";
    EditText etUpdateName, etUpdatePhone;
    private Button savebtn;
    private Button changebtn;
    private EditText etName;
    /**
     * Shared by every eventList call: it is cleared, then refilled by the asynchronous query and
     * handed to a new EventoAdapter.
     */
    List <EventoModel> modelList = new ArrayList<>();

    EventoAdapter adapter;
    private StorageReference storageProfilePicsRef;
    private DatabaseReference databaseReference;
    private DocumentReference documentReference;
    ProgressDialog pd;
    private Dialog dialogCerrarSesion;

    private static final String TAG = AdminActivity.class.getSimpleName();

    /**
     * Request code passed by getContent and matched in onActivityResult to recognise the image
     * picker's result.
     */
    private static final int PICK_IMAGE = 1;

    // Widgets
    WebView myWebView;
    SwipeRefreshLayout mySwipeRefreshLayout;
    BottomNavigationView navigationView;
    RecyclerView.LayoutManager layoutManager;

    RecyclerView mRecyclerView;

    /**
     * Page that cargarWeb loads into the WebView.
     */
    String url = "https://www.sportsclub.example";
    final Context context = this;


    private final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 0;
    private final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 0;
    private final int MY_PERMISSIONS_REQUEST_READ_CAMERA = 0;
    public static final int INPUT_FILE_REQUEST_CODE = 1;
    private ValueCallback<Uri[]> mFilePathCallback;
    private String mCameraPhotoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before any findViewById below, or the lookups return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regular);

        // Suscribirse al topic de notificaciones
        FirebaseMessaging.getInstance().subscribeToTopic("all")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    // The result is ignored, so the topic subscription is requested again on every
                    // onCreate and its success is not checked.
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                    }
                });

        // Every profile method reads the signed-in member's UID or email through mAuth.
        mAuth = FirebaseAuth.getInstance();
        pd = new ProgressDialog(this);
        // uploadData keeps a copy of the profile map under this node, keyed by UID.
        databaseReference = FirebaseDatabase.getInstance().getReference().child("User");
        // Storage root; uploadData appends users/<uid>/profile.jpg to it.
        storageProfilePicsRef = FirebaseStorage.getInstance().getReference();
        documentReference = db.collection("users").document("" + mAuth.getCurrentUser());
        profileImageView = findViewById(R.id.profilePic);

        navigationView = findViewById(R.id.bottom_r_navigation);
        // The home fragment is placed before the listener exists.
        getSupportFragmentManager().beginTransaction().replace(R.id.body_container, new RHomeFragment()).commit();
        // The listener is attached only afterwards, so selecting the home item here does not run
        // it and the fragment is not replaced a second time.
        navigationView.setSelectedItemId(R.id.nav_r_home); // Pantalla de inicio
        navigationView.setOnItemSelectedListener( item -> {
            // Obtener la id de la opción que escoja el usuario
            Fragment fragment = null;
            // Each tap builds a new fragment instance, so state held by the previously shown
            // fragment is not carried over.
            switch (item.getItemId()) {
                case R.id.nav_r_profile:
                    fragment = new RProfileFragment();
                    break;
                case R.id.nav_r_event:
                    fragment = new REventFragment();
                    break;
                case R.id.nav_r_home:
                    fragment = new RHomeFragment();
                    break;
                default:
            }

            // Poner el fragmento seleccionado en el contenedor
            getSupportFragmentManager().beginTransaction().replace(R.id.body_container, fragment).commit();

            // Devolver un valor true para indicar que se ha procesado el elemento
            return true;
        });
    }


    /**
     * Signs out, opens HomeActivity and finishes this activity, so Back does not return to the
     * member screen. showDialogCerrarSesion must already have created dialogCerrarSesion, because
     * it is dismissed here.
     */
    public void cerrarSesion(View view) {
        Log.d("pruebas", "Se pulsa boton Cerrar Sesión");
        FirebaseAuth.getInstance().signOut();
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        dialogCerrarSesion.dismiss();
        finish();
    }

    /**
     * A new dialog is built on every call and kept in the field so cerrarSesion can dismiss the
     * one currently shown.
     */
    public void showDialogCerrarSesion(View view) {
        dialogCerrarSesion = new Dialog(RegularActivity.this);
        dialogCerrarSesion.setContentView(R.layout.popup_cerrarsesion);
        dialogCerrarSesion.show();
    }

    /**
     * Any app that offers image content can answer. The chosen item comes back to onActivityResult
     * with request code PICK_IMAGE.
     */
    public void getContent(View view) {
        Log.d("pruebas", "getContent()");
        Intent photoIntent = new Intent();
        photoIntent.setType("image/*");
        photoIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(photoIntent, PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The view is fetched again here because fragment commits run asynchronously, so it
        // reflects the layout now on screen.
        profileImageView = findViewById(R.id.profilePic);

        Log.d("pruebas", " " + requestCode + " - " + resultCode+" - "+ (data != null ? data.getData() : null)+" - "+profileImageView);

        try {
            // All four checks must pass. Cancelling the picker returns RESULT_CANCELED, and then
            // nothing is shown or uploaded.
            if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
                imageUri = data.getData();
                Log.d("pruebas", " - "+imageUri);

                // The local picture is previewed at once, before the upload below has finished.
                Picasso.get().load(imageUri).into(profileImageView); // Dibujar imagen seleccionada
                uploadData();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Error" + e, Toast.LENGTH_SHORT).show();
            Log.d("pruebas", "ERROR: "+e);
        }
    }

    /**
     * Chains four asynchronous steps: upload the file, fetch its download URL, read the current
     * Firestore profile, then write the merged profile. The progress dialog stays open until the
     * final write succeeds or any step fails. imageUri must already be set, which onActivityResult
     * does.
     */
    public void uploadData() {
        pd.setTitle("Subiendo imagen a base de datos");
        pd.show();
        Log.d("pruebas", "uploadData()");
        // The path is fixed per member, so each new upload replaces that member's previous picture
        // in Storage.
        StorageReference reference = storageProfilePicsRef.child("users/" + mAuth.getCurrentUser().getUid() + "/profile.jpg");

        uploadTask = reference.putFile(imageUri);
        // Any failure below closes the progress dialog and is shown to the member.
        OnFailureListener failure = e -> {
            pd.dismiss();
            Toast.makeText(RegularActivity.this, "Error" + e, Toast.LENGTH_SHORT).show();
        };

        // Runs after putFile finishes. Rethrowing the upload's exception makes the chained task
        // fail with that same exception, which onComplete then reports.
        uploadTask.continueWithTask(new Continuation() {
            @Override
            public Object then(@NonNull Task task) throws Exception {
                if (!task.isSuccessful()) {
                    throw task.getException();
                }

                // Continue with the task to get the download URL
                return reference.getDownloadUrl();

            }
        }).addOnCompleteListener(new OnCompleteListener() {
            @Override
            public void onComplete(@NonNull Task task) {
                // getResult() throws if the upload or URL lookup failed, so that case stops here.
                if (!task.isSuccessful()) {
                    failure.onFailure(task.getException());
                    return;
                }
                // The result is the Uri produced by getDownloadUrl in the continuation above.
                Uri downloadUri = (Uri) task.getResult();

                // The current document is read first so Nombre and Telefono carry over; the set()
                // below merges these five fields into the document, keeping any others such as
                // Partidos.
                db.collection("users").document(mAuth.getCurrentUser().getUid()).get()
                        .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                            @Override
                            public void onSuccess(DocumentSnapshot documentSnapshot) {
                                // Five string fields. If the document lacks Nombre or Telefono,
                                // getString yields null and null is stored under that key.
                                Map<String,String> profile = new HashMap<>();
                                profile.put("Tipo", "regular");
                                profile.put("Correo", mAuth.getCurrentUser().getEmail());
                                profile.put("imageUrl", downloadUri.toString());
                                profile.put("Nombre", documentSnapshot.getString("Nombre"));
                                profile.put("Telefono", documentSnapshot.getString("Telefono"));
                                String userID = mAuth.getCurrentUser().getUid();
                                // setValue replaces the whole node under this UID with these five
                                // values. It is not awaited, so the Firestore write below runs
                                // regardless of its outcome.
                                databaseReference.child(userID).setValue(profile);

                                db.collection("users").document(userID)
                                        .set(profile, SetOptions.merge())
                                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                                            @Override
                                            public void onSuccess(Void aVoid) {
                                                Toast.makeText(RegularActivity.this, "Profile updated", Toast.LENGTH_SHORT).show();
                                                pd.dismiss();
                                                // Starting this activity again reloads it from
                                                // scratch and shows the home fragment; finish()
                                                // takes the previous instance off the back stack.
                                                Intent intent = new Intent(RegularActivity.this, RegularActivity.class);
                                                startActivity(intent);
                                                finish();

                                            }
                                        })
                                        .addOnFailureListener(failure);
                            }
                        })
                        .addOnFailureListener(failure);
            }
        });
    }

    /**
     * Reads the member's Firestore document once and fills the profile text views and picture.
     * Both the success and failure listeners dismiss the progress dialog opened here.
     */
    public void getUserProfileInfo(){
        pd.show();
        profileImageView = findViewById(R.id.profilePic);
        nombrePerfil = findViewById(R.id.tv_nombrePerfil);
        correoPerfil = findViewById(R.id.tv_correoPerfil);
        telefonoPerfil = findViewById(R.id.tv_phoneProfile);
        partidosPerfil = findViewById(R.id.tv_numPartidosPerfil);

        db.collection("users").document(mAuth.getCurrentUser().getUid()).
                get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                String imageUrl = documentSnapshot.getString("imageUrl");
                nombrePerfil.setText(documentSnapshot.getString("Nombre"));
                correoPerfil.setText(documentSnapshot.getString("Correo"));
                telefonoPerfil.setText(documentSnapshot.getString("Telefono"));
                // getString expects string fields, so Partidos must be stored as text for this to
                // read it.
                partidosPerfil.setText(documentSnapshot.getString("Partidos"));

                Picasso.get().load(imageUrl).into(profileImageView);
                pd.dismiss();
            }
        })
        .addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                pd.dismiss();
                Log.d("pruebas","No hay imagen de perfil");
            }
        });
    }

    /**
     * Name is checked before phone, so when both are empty only the name field shows an error and
     * takes focus.
     */
    public void updateUserInfo(View view) {
        etUpdateName = findViewById(R.id.et_editName);
        etUpdatePhone = findViewById(R.id.et_updatePhone);
        String nombre = etUpdateName.getText().toString();
        String telefono = etUpdatePhone.getText().toString();
        if (TextUtils.isEmpty(nombre)) {
            etUpdateName.setError("Ingrese un Nombre");
            etUpdateName.requestFocus();
        } else if(TextUtils.isEmpty(telefono)) {
            etUpdatePhone.setError("Ingrese un teléfono");
            etUpdatePhone.requestFocus();
        } else {
            // update() only changes these two fields and fails if the document does not exist yet;
            // the toast tells the member which happened.
            Map<String, Object> socio = new HashMap<>();
            socio.put("Nombre", nombre);
            socio.put("Telefono", telefono);
            db.collection("users").document(mAuth.getCurrentUser().getUid()).update(socio)
                    .addOnSuccessListener(aVoid -> Toast.makeText(this, "Perfil actualizado", Toast.LENGTH_SHORT).show())
                    .addOnFailureListener(e -> Toast.makeText(this, "Error" + e, Toast.LENGTH_SHORT).show());
        }
    }


    /**
     * The list is emptied synchronously, then the asynchronous query refills it. A new adapter is
     * attached only when the query succeeds.
     */
    public void eventList() {
        Log.d("pruebas","Se pulsa en eventList()");
        mRecyclerView = findViewById(R.id.rv_eventos);
        // Tells the RecyclerView its own size does not change with the adapter's contents.
        mRecyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(RegularActivity.this);
        mRecyclerView.setLayoutManager(layoutManager);
        //Delete data from the list before adding another

        modelList.clear();
        //Getting info
        db.collection("eventos").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                if (task.isSuccessful()) {
                    // Documents are added in the order the query returns them; no sort is
                    // requested. A missing field reaches EventoModel as null.
                    for(QueryDocumentSnapshot document : task.getResult()) {
                        //Obtaining info
                        String icono = document.getString("icono");
                        String titulo = document.getString("titulo");
                        String cuerpo = document.getString("cuerpo");
                        String fecha = document.getString("fecha");

                        EventoModel model = new EventoModel(icono, titulo, cuerpo, fecha);
                        modelList.add(model);
                    }
                    // The adapter is built only after every document has been added, so it
                    // receives the complete list.
                    adapter = new EventoAdapter(RegularActivity.this, modelList);
                    //Set adapter to recyclerview
                    mRecyclerView.setAdapter(adapter);
                }
            }
        });
    }

    /**
     * Only logs the tap; no calendar behaviour is attached.
     */
    public void eventCalendar(View view) {
        Log.d("pruebas","Se pulsa en eventCalendar()");
    }

    /**
     * Configures the WebView, loads url, and wires pull-to-refresh. The loaderWebView indicator is
     * shown on refresh and hidden by MyWebViewClient once a page finishes.
     */
    public void cargarWeb() {
        myWebView = findViewById(R.id.webview);
        WebSettings webSettings = myWebView.getSettings();
        webSettings.setSupportZoom(true);

        // Enable Javascript
        webSettings.setJavaScriptEnabled(true);

        // Cacheconfig
        myWebView.getSettings().setAppCacheEnabled(true);
        // Database and DOM storage let the page keep its own web storage between loads.
        myWebView.getSettings().setDatabaseEnabled(true);
        myWebView.getSettings().setDomStorageEnabled(true);

        // Gestionar la vista de las media de contenido mixto (HTTP, HTTPS)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Show mixed content in WebView
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            // Every branch sets a hardware layer; only API 22 and above also allow mixed
            // HTTP/HTTPS content. For example, API 21 takes the KITKAT branch and keeps the
            // default mixed-content mode.
            myWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            myWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            myWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        // A WebView holds one client at a time, so the MyWebViewClient set three lines below
        // replaces this one and is the client in effect.
        myWebView.setWebViewClient(new WebViewClient());
        myWebView.setWebChromeClient(new WebChromeClient());
        myWebView.setVerticalScrollBarEnabled(false);
        myWebView.setWebViewClient(new MyWebViewClient());
        myWebView.loadUrl(url);

        // SwipeRefreshLayout
        mySwipeRefreshLayout = findViewById(R.id.swipeContainer);
        // Shows the loader and reloads, then stops the swipe spinner at once. onPageFinished hides
        // the loader when the reload completes.
        mySwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        findViewById(R.id.loaderWebView).setVisibility(View.VISIBLE);
                        myWebView.reload();
                        mySwipeRefreshLayout.setRefreshing(false);
                    }
                }
        );
    }

    /**
     * Inner class that uses the activity's findViewById. When a page finishes loading, it hides
     * the loader and reveals the WebView.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d("pruebas","Entra aqui?");
        }

        //Listen for page finish
        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d("pruebas","Entra aqui?");
            // Views are looked up on each call. The WebView may call this once for each page it
            // finishes, including repeated loads.
            findViewById(R.id.loaderWebView).setVisibility(View.GONE);
            findViewById(R.id.webview).setVisibility(View.VISIBLE);
        }
    }
}
