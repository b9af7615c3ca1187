package com.valsalor.ui.activities;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.valsalor.R;
import com.valsalor.services.CFSService;
import com.valsalor.services.ContactService;
import com.valsalor.services.PermisionService;
import com.valsalor.ui.fragments.AboutFragment;
import com.valsalor.ui.fragments.ContactFragment;
import com.valsalor.ui.fragments.MagazineFragment;
import com.valsalor.ui.fragments.PhotoGalleryFragment;
import com.valsalor.ui.fragments.SliderFragment;
import com.valsalor.ui.fragments.listeners.OnFragmentInteractionListener;
import com.valsalor.util.CFSStreamRequestHandler;
import com.nightonke.boommenu.BoomButtons.BoomButton;
import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum;
import com.nightonke.boommenu.BoomButtons.HamButton;
import com.nightonke.boommenu.BoomMenuButton;
import com.nightonke.boommenu.ButtonEnum;
import com.nightonke.boommenu.OnBoomListenerAdapter;
import com.nightonke.boommenu.Piece.PiecePlaceEnum;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.squareup.picasso.Picasso;

public class MainActivity
        extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        OnFragmentInteractionListener {
    private static final String STATE_SELECTED_POSITION = "STATE_SELECTED_POSITION";
    static public int screenOrientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * These statics hold the most recently created activity's button and context. hideMenuBotom
     * and showMenuBotom need setupMenuBoom to have run first.
     */
    private static BoomMenuButton menuButton = null;
    private static Picasso picassoInst = null;
    private static Context ctx;
    DrawerLayout drawer;
    NavigationView leftNavigationView;
    Toolbar toolbar;
    private boolean mDoubleBackToExitPressedOnce = false;
    private boolean mFirstRun = false;
    private int mCurrentSelectedPosition = 0;
    int lastSelMenu = -1;
    int menuButtonIndex = -1;

    /**
     * The activity is being created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The service gets its context before any fragment is created by displayView below.
        CFSService.getInstance().setCtx(this);
        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The static hide and show methods use this context to load their animations.
        ctx = this;
        screenOrientation = getResources().getConfiguration().orientation;

        setupImageLibrary();
        setupMenuBoom();

        drawer = findViewById(R.id.drawer_layout);

        new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close).syncState();

        leftNavigationView = findViewById(R.id.nav_view_left);
        leftNavigationView.setNavigationItemSelectedListener(this);

        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
        }

        displayView(mCurrentSelectedPosition);
    }

    /**
     * Sets up the image library once, with a request handler that loads images from CFS streams,
     * and registers it as the Picasso singleton.
     */
    private void setupImageLibrary() {
        // Picasso allows the singleton to be set only once per process and throws on a second
        // call. The static null check keeps it to one call when the activity is recreated.
        if (picassoInst == null) {

            picassoInst = new Picasso.Builder(this).addRequestHandler(new CFSStreamRequestHandler()).build();
            Picasso.setSingletonInstance(picassoInst);
        }
    }

    /**
     * Setup the bottom menu that is shared for every fragment that may need it. It is shown only while the first fragment is active.
     */
    private void setupMenuBoom() {
        menuButton = findViewById(R.id.fab);
        // The HAM_3 piece and button placements match the three builders added below. The
        // addBuilder order fixes the indices 0, 1 and 2 used in clickBoomButton.
        menuButton.setButtonEnum(ButtonEnum.Ham);
        menuButton.setPiecePlaceEnum(PiecePlaceEnum.HAM_3);
        menuButton.setButtonPlaceEnum(ButtonPlaceEnum.HAM_3);

        menuButton.addBuilder(new HamButton.Builder()
                .normalImageRes(R.drawable.ic_action_user_add)
                .normalText(this.getString(R.string.text_btn_add_contact)));
        menuButton.addBuilder(new HamButton.Builder()
                .normalImageRes(R.drawable.ic_action_call)
                .normalText(this.getString(R.string.text_btn_call)));

        menuButton.addBuilder(new HamButton.Builder()
                .normalImageRes(R.drawable.ic_action_mail)
                .normalText(this.getString(R.string.text_btn_send_sms)));
        menuButton.setOnBoomListener(new OnBoomListenerAdapter() {
            @Override
            public void onClicked(int index, BoomButton boomButton) {
                super.onClicked(index, boomButton);
                clickBoomButton(index);
            }
        });

        ViewPropertyAnimator.animate(menuButton).setDuration(2000);
    }

    /**
     * Perform an action dependent on the button pressed.
     * Right now, three actions are available : add contact, call, and send sms
     */
    private void clickBoomButton(int index) {
        menuButtonIndex = index;

        if (index == 0) {
            // The action runs only when checkPermission returns true; otherwise nothing more
            // happens here.
            if (PermisionService.checkPermission(
                    this,
                    new String[]{
                            android.Manifest.permission.READ_CONTACTS,
                            android.Manifest.permission.WRITE_CONTACTS
                    })) {
                if (ContactService.hasContact(this, this.getString(R.string.contact_cell)))
                    Toast.makeText(this, R.string.contact_exist, Toast.LENGTH_LONG).show();
                else
                    ContactService.addContact(this);
            }
        } else if (index == 1) {
            if (PermisionService.checkPermission(
                    this,
                    new String[]{
                            android.Manifest.permission.CALL_PHONE
                    }))
                ContactService.callContact(this);
        } else if (index == 2) {
            // Sending SMS goes through no permission check here.
            ContactService.sendSMS(this);

        }
    }

    /**
     * Hides the bottom menu with a slide animation
     */
    public static void hideMenuBotom() {
        // The guard avoids replaying the slide animation when the button is already hidden;
        // showMenuBotom has the same guard.
        if (menuButton.getVisibility() != View.GONE) {
            menuButton.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.slide_to_bottom));
            menuButton.setVisibility(View.GONE);
        }
    }

    /**
     * Show the bottom menu with an animation effect
     */
    public static void showMenuBotom() {
        if (menuButton.getVisibility() != View.VISIBLE) {
            menuButton.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.slide_from_bottom));
            menuButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Save the position (menu index) of fragment currently displayed.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    /**
     * Restores the state of  position (menu index) of fragment currently displayed.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Falls back to position 0 when the bundle lacks the key.
        mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION, 0);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The back button first closes an open drawer (left or right).
     * If no drawer is open, it has the following behavior:
     * <ul>
     * <li> If the current fragment is not the main fragment (index 0), the main fragment is displayed.</li>
     * <li> Instead, the application exits if the back button is pressed twice within two seconds</li>
     * </ul>
     */
    @Override
    public void onBackPressed() {

        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);
        else if (drawer.isDrawerOpen(GravityCompat.END))
            drawer.closeDrawer(GravityCompat.END);
        else {
            // This is only a hint; the VM may ignore it.
            System.gc();
            // Back from any section other than 0 returns to section 0 and does not count toward
            // the exit sequence.
            if (lastSelMenu != 0)
                displayView(0);
            else if (mDoubleBackToExitPressedOnce) {
                super.onBackPressed();
            } else {
                this.mDoubleBackToExitPressedOnce = true;
                Toast.makeText(this, R.string.toast_press_back_again_to_quit, Toast.LENGTH_LONG).show();
                // A second back press within this 2000 ms window exits through
                // super.onBackPressed; after it expires, the next press starts the sequence over.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mDoubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            }

        }


    }

    /**
     * No menu items are inflated; the menu is just enabled.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with no inflated items still enables the options menu, so
        // action_right_menu is delivered to onOptionsItemSelected.
        return true;
    }

    /**
     * Toggles the right drawer when the right menu action is selected.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if(item.getItemId() == R.id.action_right_menu) {
            if(drawer.isDrawerOpen(GravityCompat.END))
                drawer.closeDrawer(GravityCompat.END);
            else
                drawer.openDrawer(GravityCompat.END);
            result = true;
        }else result = super.onOptionsItemSelected(item);
        return result;

    }


    /**
     * Manage the click on the left menu item container.
     * @return       always true
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each item id maps to a displayView index, and these indices must match the cases there.
        // An unmatched id changes nothing, but the drawer still closes.
        if (id == R.id.nav_cake) {
            displayView(0);
        } else if (id == R.id.nav_gallery) {
            displayView(1);
        } else if (id == R.id.nav_magazine) {
            displayView(2);
        } else if (id == R.id.nav_model) {
            displayView(3);
        } else if (id == R.id.nav_wedding) {
            displayView(4);
        } else if (id == R.id.nav_contact) {
            displayView(5);
        } else if (id == R.id.nav_about) {
            displayView(6);
        } else if (id == R.id.nav_kids) {
            displayView(7);
        }

        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Transitions the menu to a new index.
     * Nothing is done if the required index is the current one.
     */
    private void displayView(int position) {
        Fragment fragment = null;
        // lastSelMenu starts at -1, so the first call always builds a fragment, including after
        // recreation; choosing the current section again does nothing.
        if (position != lastSelMenu) {
            lastSelMenu = position;
            // The bottom menu is visible only while section 0 is shown.
            if (position != 0)
                hideMenuBotom();
            else showMenuBotom();
            switch (position) {
                case 0:
                    // The non-ASCII folder names are written as Unicode escapes.
                    fragment = PhotoGalleryFragment.newInstance("images/quince\u00f1eras/", "");
                    break;
                case 1:
                    fragment = new SliderFragment();
                    break;
                case 2:
                    fragment = new MagazineFragment();
                    break;
                case 3:
                    fragment = PhotoGalleryFragment.newInstance("images/modelos/", "");
                    break;
                case 4:
                    fragment = PhotoGalleryFragment.newInstance("images/bodas/", "");
                    break;
                case 5:
                    fragment = new ContactFragment();
                    break;
                case 6:
                    fragment = new AboutFragment();
                    break;
                case 7:
                    fragment = PhotoGalleryFragment.newInstance("images/ni\u00f1os/", "");
                    break;
                // Positions outside 0..7 create no fragment and end in the error log below.
                default:
                    break;
            }

            if (fragment != null) {
                // The position is recorded only when a fragment was created; this is the value
                // saved in onSaveInstanceState.
                mCurrentSelectedPosition = position;
                FragmentTransaction ftran = getSupportFragmentManager().beginTransaction();

                // Custom animations apply only to operations added after this call, so this must
                // precede replace().
                ftran.setCustomAnimations(R.anim.push_left_in,
                        R.anim.push_left_out);
                ftran.replace(R.id.frame_container, fragment);
                ftran.commit();
            } else {
                // error in creating fragment
                Log.e("MainActivity", "Error in creating fragment");
            }
        }
    }

    /**
     * Run garbage collector when memory is low
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }

    /**
     *  Hides toolbar on landscape for the slider and magazine fragments. On portrait, the toolbar is shown
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        screenOrientation = newConfig.orientation;

        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the toolbar is hidden only for the slider (1) and magazine (2)
            // sections; other sections keep their current visibility. Any non-landscape
            // orientation shows it.
            if (mCurrentSelectedPosition == 1 || mCurrentSelectedPosition == 2)
                toolbar.setVisibility(View.GONE);
        } else toolbar.setVisibility(View.VISIBLE);
    }

    /**
     * Interface to exchange data from other fragments. Currently, it's empty for not used for this project.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    /**
     * Result triggered from application permission dialog
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // After the contacts permission is granted for request 126, the add-contact flow from
        // clickBoomButton index 0 runs again.
        if (requestCode == 126) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                if (ContactService.hasContact(this, this.getString(R.string.contact_cell)))
                    Toast.makeText(this, R.string.contact_exist, Toast.LENGTH_LONG).show();
                else
                    ContactService.addContact(this);
            }
        } else if (requestCode == 127 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ContactService.callContact(this);
        }
    }
}
