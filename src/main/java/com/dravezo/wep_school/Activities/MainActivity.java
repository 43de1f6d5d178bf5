/*
 * Runs the home screen: a RecyclerView of level titles loaded from a string array for the selected
 * entry (html, css or any other id), with inflated ad views spliced in at fixed intervals, a
 * drawer shown by sliding the content card aside, and Google sign-in passed on to Firebase.
 * Choosing an entry in the drawer or the bottom bar reloads the list through setArrayList and
 * setAdapter. Sign-in is a chain of asynchronous steps, signIn, onActivityResult,
 * firebaseAuthWithGoogle and then saveDetailsUserInFirebase, which share currentUser, token, name
 * and waitDialog. The card's tag holds the drawer state that onClick and onBackPressed both read,
 * and request codes let onActivityResult tell returning screens apart.
 */
package com.dravezo.wep_school.Activities;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dravezo.anasmugally.MyAds;
import com.dravezo.wep_school.Adapters.AdapterLevel;
import com.dravezo.wep_school.Dialogs.DialogLogout;
import com.dravezo.wep_school.Dialogs.WaitDialog;
import com.dravezo.wep_school.MyInterface.OnClickViewLevelListener;
import com.dravezo.wep_school.R;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own listener for view clicks, level clicks from AdapterLevel and bottom-bar
 * menu clicks, so onClick(View), onClick(int) and onMenuItemClick are all entry points.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, OnClickViewLevelListener, Toolbar.OnMenuItemClickListener {
    /**
     * Duration in milliseconds shared by every drawer open and close animation.
     */
    private static final long NAVIGATION_ANIMATION_DURATION = 100;

    FirebaseAuth fireAuth;
    private FirebaseFirestore firestore;
    /**
     * Screen width in pixels, read once in inflateAll and used to work out how far the card slides
     * when the drawer opens.
     */
    int widthPixel;
    /**
     * Content card that slides aside to reveal the drawer; its tag holds the drawer state.
     */
    CardView cardView;
    SharedPreferences.Editor sharedPreferencesEditor;
    TextView textNameUser;
    BottomAppBar bottomAppBar;
    FloatingActionButton fbUserAppWithInternet, fbEditor;
    Toolbar toolbar;
    /**
     * Overlay faded in to alpha 0.6 while the drawer is open and faded out and hidden on close.
     */
    View mView;
    /**
     * Request code for ReadAboutWeb; onActivityResult acts on it whatever the result code.
     */
    private static final int RC_READ_WEB = 0;
    /**
     * Request code for every screen opened through openAct; only a RESULT_OK return leads to the
     * interstitial call.
     */
    private static final int RE_CODING = 2;
    FirebaseUser currentUser;
    /**
     * Raw list holding level titles as String and inflated ad views as View; each title sits one
     * position later for every ad view before it.
     */
    private ArrayList arrayList;
    private RecyclerView recyclerView;
    private Drawable drawable;
    /**
     * View id of the selected entry; setArrayList maps it to a string array and onClick(int)
     * passes it as extra_drawable.
     */
    private int idItemSelected;
    private SharedPreferences sharedPreferences;
    private View viewDes;
    /**
     * Set when sign-in starts from fb_use_app_internet, so a successful save opens
     * UseAppWithInternet instead of only refreshing the header.
     */
    private boolean userNeedUseAppWithInternet = false;
    private TextView textShowHelp;
    private RecyclerView.OnScrollListener onScrollListener;
    private ImageView imageUser;
    private ImageView btnLogOut;
    private String name;
    private GoogleSignInClient googleSignInClient;
    /**
     * Dialog opened by signIn; every ending of the sign-in chain dismisses it.
     */
    private WaitDialog waitDialog;
    private DialogLogout dialogSignOut;
    /**
     * Instance ID token fetched before the Firebase sign-in and stored in the user document.
     */
    private String token;
    private int RC_SIGN_IN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        MobileAds.initialize(this);
        changeDecor();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        inflateSharedPreference();
        // getSupportActionBar is non-null here only because the toolbar was installed as action
        // bar just above.
        getSupportActionBar().setTitle("");
        inflateAll();
        // bottomAppBar is assigned in inflateAll, so the listener can only be attached after that
        // call.
        bottomAppBar.setOnMenuItemClickListener(this);
        // html is the starting selection; drawable, idItemSelected and arrayList must all exist
        // before setArrayList, which clears the list and builds the adapter from them.
        drawable = getDrawable(R.drawable.ic_htmll);
        idItemSelected = R.id.html;
        arrayList = new ArrayList();
        setArrayList();
        // Runs after inflateAll so currentUser and the help views are already set.
        showHelp();
    }

    private void inflateAll() {
        currentUser = FirebaseAuth.getInstance().getCurrentUser();
        bottomAppBar = findViewById(R.id.bottom_nav_bar);
        toolbar = findViewById(R.id.toolbar);
        cardView = findViewById(R.id.card_view);
        fbUserAppWithInternet = findViewById(R.id.fb_use_app_internet);
        textNameUser = findViewById(R.id.textName);
        fbEditor = findViewById(R.id.fb_editor);
        mView = findViewById(R.id.background);
        viewDes = findViewById(R.id.view_des);
        widthPixel = getResources().getDisplayMetrics().widthPixels;
        // The navigation button's id matches no case in onClick, so it falls into the default
        // branch that toggles the drawer.
        toolbar.setNavigationOnClickListener(this);
        imageUser = findViewById(R.id.user_image);
        btnLogOut = findViewById(R.id.btn_logout);
        fireAuth = FirebaseAuth.getInstance();
        firestore = FirebaseFirestore.getInstance();
        recyclerView = findViewById(R.id.recycler_view_level);
        textShowHelp = findViewById(R.id.text_help);
    }

    private void changeDecor() {
        // API 23 and above get the light navigation bar flag, which replaces any other system UI
        // flags on the decor view; older versions only get a black status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        } else {
            getWindow().setStatusBarColor(Color.BLACK);
        }
    }

    /**
     * The hint and its backdrop appear only if no user was signed in when the activity was
     * created.
     */
    private void showHelp() {
        if (currentUser == null) {
            viewDes.setVisibility(View.VISIBLE);
            textShowHelp.setVisibility(View.VISIBLE);
            textShowHelp.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_scal_in_text_help));
            // The listener removes itself on the first scroll-state change, so the first scroll
            // hides the hint once and it is not added back for this activity instance.
            onScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (textShowHelp.getVisibility() == View.VISIBLE) {
                        textShowHelp.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_scal_out_text_help));
                        textShowHelp.setVisibility(View.GONE);
                    }
                    viewDes.setVisibility(View.GONE);
                    recyclerView.removeOnScrollListener(onScrollListener);
                }
            };
            recyclerView.addOnScrollListener(onScrollListener);
        }
    }

    private void inflateSharedPreference() {
        sharedPreferences = getSharedPreferences("challenge_app", Context.MODE_PRIVATE);
        sharedPreferencesEditor = sharedPreferences.edit();
    }

    private void setArrayList() {
        String[] listLevels;
        switch (idItemSelected) {
            case R.id.html:
                listLevels = getResources().getStringArray(R.array.array_learn_html);
                break;
            case R.id.css:
                listLevels = getResources().getStringArray(R.array.array_learn_css);
                break;
            default:
                listLevels = getResources().getStringArray(R.array.array_learn_javascript);
                break;

        }
        // The list is refilled in place because AdapterLevel receives this same object; ad views
        // inserted for the previous selection are dropped too.
        arrayList.clear();
        arrayList.addAll(Arrays.asList(listLevels));
        setAdapter();
    }

    private void setAdapter() {
        // insert a native ad view after every ten levels
        for (int i = SplashScreen.SPACE_BETWEEN_ADS; i < arrayList.size(); i += SplashScreen.SPACE_BETWEEN_ADS) {
            // Each insertion shifts later items, so the stride already counts earlier ads: with an
            // interval of 10 and 25 titles, a view goes in at 10 (size 26), another at 20 (size
            // 27), and the loop stops at 30.
            View view = getLayoutInflater().inflate(R.layout.view_ads_native_card_view, null);
            arrayList.add(i, view);

        }
        // Only the ad view at index equal to the interval gets an ad; posting queues the load to
        // run after the current handler, including setAdapter below, has finished.
        recyclerView.post(() -> loadNativeExpressAd(SplashScreen.SPACE_BETWEEN_ADS));

        // A new adapter is created on each change of selection rather than notifying the old one.
        recyclerView.setAdapter(new AdapterLevel(arrayList, this, drawable));
    }

    private void loadNativeExpressAd(int index) {
        // With no more titles than the interval no ad view was inserted, so nothing is loaded.
        if (index >= arrayList.size()) {
            return;
        }
        // The cast holds because setAdapter placed an inflated ad view at exactly this index
        // whenever the list is long enough.
        MyAds.getAds(this).addNativeAdToView((ViewGroup) arrayList.get(index));
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Re-reading the user here lets the header follow sign-in and sign-out; onClick and
        // saveDetailsUserInFirebase call onStart directly for the same refresh.
        currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser != null) {
            textNameUser.setText(currentUser.getDisplayName());
            Glide.with(this).load(currentUser.getPhotoUrl()).into(imageUser);
            btnLogOut.setVisibility(View.VISIBLE);
        } else {
            imageUser.setImageResource(R.drawable.ic_user);
            textNameUser.setText("تسجيل دخول");
            btnLogOut.setVisibility(View.GONE);
        }
    }

    private void closeNavigation() {
        // Reverses each change made when the drawer opened: status bar colour, corner radius,
        // offset, vertical scale and overlay, then sets the tag to true.
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        cardView.setRadius(0.0f);
        ObjectAnimator.ofFloat(cardView, "translationX", 0f).setDuration(NAVIGATION_ANIMATION_DURATION).start();
        ObjectAnimator.ofFloat(cardView, "scaleY", 1f).setDuration(NAVIGATION_ANIMATION_DURATION).start();
        mView.setVisibility(View.INVISIBLE);
        ObjectAnimator.ofFloat(mView, View.ALPHA, 0f).setDuration(NAVIGATION_ANIMATION_DURATION).start();
        cardView.setTag(true);
    }

    @Override
    public void onBackPressed() {
        // parseBoolean reads the tag's string form, so a Boolean true or the string "true" means
        // closed; any other tag means open, and Back closes the drawer instead of leaving.
        boolean isNavigationClosed = Boolean.parseBoolean(cardView.getTag().toString());
        if (!isNavigationClosed) {
            closeNavigation();
        } else {
            super.onBackPressed();
        }
    }

    public void clickLearn(View view) {
        applyChangeNavAndItemClickId(view, true);
    }

    /**
     * Expects a LinearLayout whose first child is an ImageView and second a TextView; siblings
     * that are LinearLayouts must share that shape, and other siblings are skipped.
     */
    private void applyChangeNavAndItemClickId(View view, Boolean closeAfter) {

        LinearLayout linearLayout = (LinearLayout) view;
        idItemSelected = linearLayout.getId();
        drawable = ((ImageView) linearLayout.getChildAt(0)).getDrawable();
        ViewGroup viewG = (ViewGroup) view.getParent();
        // Every entry is first reset to alpha 0.7 and the regular font, and the chosen one is then
        // raised to full alpha and bold below.
        for (int i = 0; i < viewG.getChildCount(); i++) {
            View v = viewG.getChildAt(i);
            if (v instanceof LinearLayout) {
                LinearLayout layout = (LinearLayout) v;
                layout.setAlpha(0.7f);
                ((TextView) layout.getChildAt(1)).setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/font_ar.ttf"));
            }
        }
        // Reloads the list using the idItemSelected and drawable just taken from the clicked
        // entry.
        setArrayList();
        View viewLine = findViewById(R.id.view);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewLine.getLayoutParams();
        // The ALIGN_TOP and ALIGN_BOTTOM rules place the indicator line beside the chosen entry,
        // which requires both views to be children of the same RelativeLayout.
        params.addRule(RelativeLayout.ALIGN_TOP, view.getId());
        params.addRule(RelativeLayout.ALIGN_BOTTOM, view.getId());
        viewLine.setLayoutParams(params);
        view.setAlpha(1f);
        TextView textView = (TextView) linearLayout.getChildAt(1);
        TextView textToolBar = findViewById(R.id.text_languge_selected);
        textToolBar.setText(textView.getText());
        textView.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/font_ar.ttf"), Typeface.BOLD);
        if (closeAfter)
            closeNavigation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Signs out of Firebase, dismisses the dialog that clickSignIn created, and refreshes
            // the header through onStart.
            case R.id.btn_logout:
                FirebaseAuth.getInstance().signOut();
                dialogSignOut.dismiss();
                onStart();
                break;
            case R.id.fb_use_app_internet:
                // A signed-in user goes straight to UseAppWithInternet; otherwise the hint is
                // dismissed as the scroll listener would, the flag is set and sign-in starts.
                if (fireAuth.getCurrentUser() != null) {
                    openAct(UseAppWithInternet.class);
                } else {
                    if (textShowHelp.getVisibility() == View.VISIBLE) {
                        textShowHelp.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_scal_out_text_help));
                        textShowHelp.setVisibility(View.GONE);
                    }
                    viewDes.setVisibility(View.GONE);
                    recyclerView.removeOnScrollListener(onScrollListener);
                    userNeedUseAppWithInternet = true;
                    signIn();
                }
                break;
            case R.id.fb_editor:
                openAct(CoddingEditor.class);
                break;
            default:
                // the card view tag is true while the navigation is closed
                boolean isNavigationClosed = Boolean.parseBoolean(cardView.getTag().toString());

                if (isNavigationClosed) {
                    cardView.setRadius(30f);

                    // The card moves left by the width minus a seventh of it: on a 1080-pixel
                    // screen 1080 / 7 is 154 by integer division, so translationX becomes -926 and
                    // a 154-pixel strip stays visible.
                    ObjectAnimator.ofFloat(cardView, "translationX", -(widthPixel - widthPixel / 7)).setDuration(NAVIGATION_ANIMATION_DURATION).start();
                    ObjectAnimator.ofFloat(cardView, "scaleY", 0.9f).setDuration(NAVIGATION_ANIMATION_DURATION).start();
                    mView.setVisibility(View.VISIBLE);
                    ObjectAnimator.ofFloat(mView, View.ALPHA, 0.6f).setDuration(NAVIGATION_ANIMATION_DURATION).start();
                    getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDarkNavigationView));
                    // Marks the drawer open so the next toggle or Back press closes it.
                    cardView.setTag(false);
                } else {
                    closeNavigation();
                }
        }

    }


    private void openAct(Class<?> name) {
        // All screens launched here share RE_CODING, so onActivityResult treats their results
        // alike.
        startActivityForResult(new Intent(this, name), RE_CODING);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    public void clickConnection(View view) {
        // The lay_about_devs view opens AboutDevelopers; any other view opens ConnectionWithUs.
        if (view.getId() == R.id.lay_about_devs) {
            startActivity(new Intent(this, AboutDevelopers.class));
        } else {
            startActivity(new Intent(this, ConnectionWithUs.class));
        }
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    public void clickSignIn(View view) {
        // A signed-in user gets DialogLogout, kept in dialogSignOut for the btn_logout case;
        // otherwise sign-in starts.
        if (currentUser != null) {
            dialogSignOut = new DialogLogout();
            dialogSignOut.show(getSupportFragmentManager(), null);
        } else {
            signIn();
        }
    }


    private void signIn() {
        // The dialog is shown first so each later step of the chain can dismiss it.
        waitDialog = new WaitDialog();
        waitDialog.show(getSupportFragmentManager(), null);
        // The ID token requested with the default web client id is what firebaseAuthWithGoogle
        // turns into a Firebase credential; the email later feeds userName.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, gso);
        Intent signInIntent = googleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_READ_WEB) {
            // The counter is read with a default of 1, and the ad call happens only when it is a
            // multiple of COUNT_SHOW_ADS_EXIT_READ; with a multiple of 3, counts 3 and 6 qualify.
            if (sharedPreferences.getInt("count_read_about_person", 1) % SplashScreen.COUNT_SHOW_ADS_EXIT_READ == 0) {
                MyAds.getAds(this).showInterstitialAd(getClass().getName(), 4, false);
            }
        } else if (requestCode == RE_CODING && RESULT_OK == resultCode) {
            MyAds.getAds(this).showInterstitialAd(getClass().getName(), 4, true);
        } else if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            task.addOnCompleteListener(task1 -> {
                if (task1.isSuccessful()) {
                    try {
                        // Google Sign In was successful, authenticate with Firebase
                        GoogleSignInAccount account = task1.getResult(ApiException.class);
                        // Hands off to Firebase; the dialog stays open until that chain ends.
                        firebaseAuthWithGoogle(account.getIdToken());
                    } catch (Exception e) {
                        // Google Sign In failed, update UI appropriately
                        showToast("فشل الرجاء اعادة المحاولة");
                        waitDialog.dismiss();
                    }
                } else {
                    showToast("error" + task1.getException().getMessage());
                    waitDialog.dismiss();
                }
            });
        }
    }

    private void firebaseAuthWithGoogle(String idToken) {
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        // The instance ID token is fetched before signing in so it can be stored with the profile;
        // a failure here ends the chain and dismisses the dialog.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
            if (task.getException() != null) {
                showToast("فشل الرجاء اعادة المحاولة");
                waitDialog.dismiss();
            } else {
                token = task.getResult().getToken();
                fireAuth.signInWithCredential(credential).addOnCompleteListener(task1 -> {
                    if (task1.isSuccessful()) {
                        currentUser = fireAuth.getCurrentUser();

                        // Kept in a field because saveDetailsUserInFirebase reads name rather than
                        // taking it as a parameter.
                        name = currentUser.getDisplayName();
                        saveDetailsUserInFirebase();
                    } else {
                        waitDialog.dismiss();
                        showToast(task1.getException().toString());
                    }
                });
            }
        });
    }

    public void saveDetailsUserInFirebase() {
        Map<String, Object> currentUserH = new HashMap<>();

        currentUser = fireAuth.getCurrentUser();
        currentUserH.put("name", name);
        currentUserH.put("image", currentUser.getPhotoUrl().toString());
        currentUserH.put("userName", currentUser.getEmail().split("@")[0].replaceAll("\\.", "_"));
        currentUserH.put("uid", currentUser.getUid());
        currentUserH.put("token", token);
        // set without merge replaces the whole users document keyed by the Firebase uid.
        firestore.collection("users").document(fireAuth.getUid()).set(currentUserH).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                if (userNeedUseAppWithInternet) {
                    openAct(UseAppWithInternet.class);
                } else {
                    onStart();
                }
            } else {
                // A failed write ends the Firebase session, leaving currentUser null and the app
                // signed out.
                FirebaseAuth.getInstance().signOut();
                currentUser = FirebaseAuth.getInstance().getCurrentUser();
                showToast(task.getException().getMessage());
            }
            // Runs on both outcomes, closing the dialog opened in signIn.
            waitDialog.dismiss();
        });
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }


    @Override
    public void onClick(int position) {
        Intent readActivity = new Intent(this, ReadAboutWeb.class);
        // The adapter position counts ad views, so subtracting position / interval gives the
        // title's index in its array: with an interval of 10, position 21 comes after ads at 10
        // and 20, and 21 - 2 = 19.
        readActivity.putExtra("position", position - position / SplashScreen.SPACE_BETWEEN_ADS).putExtra("read", (String) arrayList.get(position)).putExtra("extra_drawable", idItemSelected);
        startActivityForResult(readActivity, RC_READ_WEB);
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The bottom-bar item gets its icon, then the view with the same id as the menu item goes
        // through the drawer logic without closing it, so such a LinearLayout must exist in the
        // layout.
        setIconWhenHide(item);
        applyChangeNavAndItemClickId(findViewById(item.getItemId()), false);
        return true;
    }

    private void setIconWhenHide(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.javaScript:
                item.setIcon(R.drawable.ic_javascriptl);
                break;
            case R.id.css:
                item.setIcon(R.drawable.ic_cssl);
                break;
            case R.id.html:
                item.setIcon(R.drawable.ic_htmll);
                break;
        }

    }

    public void clickMyAccount(View view) {
        Intent intent;
        // The view tag picks one of three addresses to open; any other tag does nothing.
        switch (view.getTag().toString()) {
            case "facebook":
                try {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example-page"));
                    // startActivity throws when no app can handle the link, and the catch turns
                    // that into a short toast.
                    startActivity(intent);
                } catch (Exception ex) {
                    Toast.makeText(this, "الرجاء التأكد من تثبيت facebook على جهازك", Toast.LENGTH_SHORT).show();
                }
                break;
            case "telegram":
                try {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/example_channel"));
                    startActivity(intent);
                } catch (Exception ex) {
                    Toast.makeText(this, "الرجاء التأكد من تثبيت telegram على جهازك", Toast.LENGTH_SHORT).show();
                }
                break;
            case "web_sit":
                try {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.homepage.example"));
                    startActivity(intent);
                } catch (Exception ex) {
                    Toast.makeText(this, "الرجاء التأكد من وجود برنامج مناسب لفتح الصفحة " + " على جهازك", Toast.LENGTH_SHORT).show();
                }
        }
    }
}
