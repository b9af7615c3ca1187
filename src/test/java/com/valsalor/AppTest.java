/*
 * Robolectric tests of the whole app against a generated compound-file database. start() grants
 * permissions, stores the database path under the "database" preference and sets up an activity.
 * The helpers then drive the main looper, the drawers, the boom menu and dialogs through shadows.
 * Images are told apart by bitmap width, because database() writes image i of each folder i pixels
 * wide, so a list of widths shows which streams were loaded and in what order. Native graphics
 * mode makes the PNGs really encoded and decoded.
 */
package com.valsalor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.ContactsContract;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.*;
import android.widget.*;

import com.valsalor.services.PreferencesService;
import com.valsalor.ui.activities.*;
import com.valsalor.ui.fragments.PhotoGalleryFragment;

import org.apache.poi.poifs.filesystem.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.*;

import java.io.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTest {
    /**
     * The first gallery as section() formats it: the class name, a space, then the folder
     * argument.
     */
    private static final String FIRST = "PhotoGalleryFragment images/quince\u00f1eras/";
    /**
     * Absolute path of the written file. It is static so every test in the JVM reuses the one
     * file.
     */
    private static String database;
    private ActivityController<? extends Activity> controller;
    private Activity activity;

    // Writes target/test.cfs once; image i of a folder is i pixels wide
    static String database() throws Exception {
        if (database == null) {
            POIFSFileSystem fs = new POIFSFileSystem();
            DirectoryEntry images = fs.createDirectory("images");
            // Each string is a storage name followed by its stream names: "revista 1 2 3" makes
            // images/revista with streams 1, 2 and 3, which are 1, 2 and 3 pixels wide. c.jpg
            // differs only in name, since its bytes are PNG too.
            for (String folder : new String[]{"quince\u00f1eras a.png b.png c.jpg", "galeria 1 2", "revista 1 2 3", "bodas 1", "otros 1"}) {
                String[] names = folder.split(" ");
                DirectoryEntry storage = images.createDirectory(names[0]);
                for (int i = 1; i < names.length; i++) {
                    Bitmap bitmap = Bitmap.createBitmap(i, 1, Bitmap.Config.ARGB_8888);
                    // Hue i*100 gives each index its own colour; the tests compare widths only.
                    bitmap.eraseColor(Color.HSVToColor(new float[]{i * 100, 1, 1}));
                    ByteArrayOutputStream png = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
                    storage.createDocument(names[i], new ByteArrayInputStream(png.toByteArray()));
                }
            }
            database = new File("target/test.cfs").getAbsolutePath();
            try (FileOutputStream out = new FileOutputStream(database)) {
                fs.writeFilesystem(out);
            }
        }
        return database;
    }

    private <T extends Activity> T start(Class<T> type, String database, String... permissions) {
        // Permissions and the preference are set before setup(), so they are in place when the
        // activity's creation runs. commit() writes before it returns.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        PreferencesService.getInstance(RuntimeEnvironment.getApplication()).getPreferences().edit()
                .putString("database", database).commit();
        // The controller is kept for turn() and recreate().
        controller = Robolectric.buildActivity(type).setup();
        return type.cast(activity = controller.get());
    }

    private MainActivity main() throws Exception {
        return start(MainActivity.class, database());
    }

    private void afterSplash(String database, String... permissions) throws Exception {
        start(LoaderActivity.class, database, permissions);
        // Waits 2.2 seconds of real time, then runs what is queued on the main looper, so the
        // splash screen's work is done before the test checks it.
        Thread.sleep(2200);
        shadowOf(getMainLooper()).idle();
    }

    private String next() {
        // Class name of the activity the current one asked to start.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private Fragment shown() {
        // Idling first lets a pending fragment transaction take effect before the lookup.
        shadowOf(getMainLooper()).idle();
        return ((MainActivity) activity).getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private String section() {
        Fragment fragment = shown();
        // A fragment without arguments, such as SliderFragment, gives just its class name. A
        // gallery gives, for example, "PhotoGalleryFragment images/modelos/".
        Object folder = fragment.getArguments() == null ? "" : " " + fragment.getArguments().getString("folder");
        return fragment.getClass().getSimpleName() + folder;
    }

    /**
     * Acts like a tap on the left-drawer item with that id.
     */
    private void select(int id) {
        ((NavigationView) activity.findViewById(R.id.nav_view_left)).getMenu().performIdentifierAction(id, 0);
    }

    // Drawing frames, as a device does, runs the drawers' animations
    private DrawerLayout settledDrawer() {
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        // 20 frames of 50 ms cover one second of looper time.
        for (int i = 0; i < 20; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            activity.getWindow().getDecorView().draw(canvas);
        }
        return activity.findViewById(R.id.drawer_layout);
    }

    private int width(View image) throws Exception {
        // Polls up to 100 times, with 50 ms of looper time and 20 ms of real time each. Picasso
        // decodes off the main thread and posts the drawable back, so one idle may not be enough.
        for (int i = 0; i < 100 && ((ImageView) image).getDrawable() == null; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap().getWidth();
    }

    private List<Integer> widths() throws Exception {
        ViewGroup grid = (ViewGroup) shown().getView();
        List<Integer> widths = new ArrayList<>();
        // Reads the grid's child views in order, so the list follows adapter positions from 0.
        for (int i = 0; i < grid.getChildCount(); i++)
            widths.add(width(grid.getChildAt(i)));
        return widths;
    }

    private int turn(int orientation, int id) {
        // Copies the current configuration, so only the orientation differs.
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.orientation = orientation;
        controller.configurationChange(config);
        return activity.findViewById(id).getVisibility();
    }

    private View dialogContent() {
        // The first child of the latest dialog's content frame is the view the dialog set, such as
        // the chooser's ListView.
        return ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    private void boom(int index) {
        // Opens the boom menu and taps the button at index. The tests use 0 to add the contact, 1
        // to call and 2 to text.
        activity.findViewById(R.id.fab).performClick();
        ((ViewGroup) dialogContent()).getChildAt(index).performClick();
    }

    @Test
    public void splashMovesToMainWithValidDatabase() throws Exception {
        // With a valid database and storage permission granted, the splash screen moves on to
        // MainActivity.
        afterSplash(database(), Manifest.permission.READ_EXTERNAL_STORAGE);
        assertEquals(MainActivity.class.getName(), next());
    }

    @Test
    public void turningHidesIndicatorInLandscape() {
        // The database path is empty, and only the loading indicator's visibility by orientation
        // is checked.
        start(LoaderActivity.class, "");
        assertEquals(View.GONE, turn(Configuration.ORIENTATION_LANDSCAPE, R.id.avi));
        assertEquals(View.VISIBLE, turn(Configuration.ORIENTATION_PORTRAIT, R.id.avi));
    }

    @Test
    public void choosingDatabaseAfterPermission() throws Exception {
        // The chooser lists external storage, so a copied database, a folder and a text file are
        // placed there. The test expects notas.txt to be filtered out, leaving two items.
        File storage = Environment.getExternalStorageDirectory();
        File chosen = new File(storage, "estudio.cfs");
        Files.copy(new File(database()).toPath(), chosen.toPath());
        new File(storage, "fotos").mkdir();
        new File(storage, "notas.txt").createNewFile();
        // No database and no permission, so the splash screen asks for storage with code 123.
        afterSplash("");
        assertEquals(123, shadowOf(activity).getLastRequestedPermission().requestCode);
        // new int[1] holds a single 0, which equals PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(123, null, new int[1]);
        ListView list = (ListView) dialogContent();
        assertEquals(2, list.getCount());
        // Files sort by path, and estudio.cfs comes before fotos, so item 0 is the database.
        list.performItemClick(null, 0, 0);
        // The tap opens a confirmation, and OK hands the file to the listener.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("File selected: estudio.cfs", ShadowToast.getTextOfLatestToast());
        assertEquals(chosen.getAbsolutePath(), PreferencesService.getInstance(activity).getPreferences().getString("database", ""));
        assertEquals(MainActivity.class.getName(), next());
    }

    @Test
    public void notACompoundFileOpensChooser() throws Exception {
        // An empty temporary file exists but is not a compound file, so the chooser opens instead.
        afterSplash(File.createTempFile("notas", ".cfs").getPath(), Manifest.permission.READ_EXTERNAL_STORAGE);
        assertTrue(dialogContent() instanceof ListView);
    }

    @Test
    public void mainScreenShowsToolbarFirstGalleryAndBoomMenu() throws Exception {
        assertNotNull(main().getSupportActionBar());
        assertEquals(FIRST, section());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab).getVisibility());
    }

    @Test
    public void drawerItemsShowTheirSections() throws Exception {
        main();
        int[] ids = {R.id.nav_cake, R.id.nav_gallery, R.id.nav_magazine, R.id.nav_model,
                R.id.nav_wedding, R.id.nav_contact, R.id.nav_about, R.id.nav_kids};
        String[] sections = {FIRST, "SliderFragment", "MagazineFragment", "PhotoGalleryFragment images/modelos/",
                "PhotoGalleryFragment images/bodas/", "ContactFragment", "AboutFragment", "PhotoGalleryFragment images/ni\u00f1os/"};
        // Runs backwards so the last pass leaves the first gallery selected. Each pass reopens the
        // left drawer, selects an item, and checks that the drawer closed, which section is shown,
        // and that the boom button shows only on the first gallery.
        for (int i = 7; i >= 0; i--) {
            settledDrawer().openDrawer(Gravity.START, false);
            select(ids[i]);
            assertFalse(settledDrawer().isDrawerOpen(Gravity.START));
            assertEquals(sections[i], section());
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, activity.findViewById(R.id.fab).getVisibility());
        }
    }

    @Test
    public void galleryShowsItsFolderImages() throws Exception {
        MainActivity main = main();
        // quinceñeras holds a.png, b.png and c.jpg, which are 1, 2 and 3 pixels wide, and all
        // three are shown.
        assertEquals(Arrays.asList(1, 2, 3), widths());
        select(R.id.nav_model);
        // The database has no images/modelos storage, so the grid is empty instead of failing.
        assertEquals(Arrays.asList(), widths());
        main.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container,
                PhotoGalleryFragment.newInstance("images/quince\u00f1eras/", ".png")).commit();
        // With suffix ".png", c.jpg is dropped and widths 1 and 2 remain.
        assertEquals(Arrays.asList(1, 2), widths());
    }

    @Test
    public void sliderAndMagazineSwipeThroughTheirFolders() throws Exception {
        main();
        int[][] sections = {{R.id.nav_gallery, 2}, {R.id.nav_magazine, 3}};
        for (int[] section : sections) {
            select(section[0]);
            ViewPager pager = (ViewPager) shown().getView();
            // galeria has 2 streams and revista has 3. The second page shows stream "2", so its
            // image is 2 pixels wide.
            assertEquals(section[1], pager.getAdapter().getCount());
            pager.setCurrentItem(1);
            assertEquals(2, width(pager.getChildAt(1)));
        }
    }

    @Test
    public void contactAndAboutShowTheirTexts() throws Exception {
        main();
        select(R.id.nav_contact);
        // The contact layout's second child is expected to show the cell number.
        assertEquals(activity.getString(R.string.contact_cell), ((TextView) ((ViewGroup) shown().getView()).getChildAt(1)).getText());
        select(R.id.nav_about);
        assertEquals(activity.getString(R.string.about), ((TextView) shown().getView()).getText());
    }

    @Test
    public void boomMenuAddsCallsAndTextsTheStudio() throws Exception {
        main();
        boom(0);
        // The first tap finds contact permissions missing and asks with code 126. After the grant,
        // 4 operations are expected: the raw contact plus name, phone and email rows.
        assertEquals(126, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(126, null, new int[1]);
        assertEquals(4, shadowOf(activity.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY).size());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // A cursor with one row makes hasContact report the number as present, so the next tap
        // only shows the contact_exist toast.
        RoboCursor found = new RoboCursor();
        found.setResults(new Object[][]{{1}});
        shadowOf(activity.getContentResolver()).setCursor(found);
        boom(0);
        assertEquals(activity.getString(R.string.contact_exist), ShadowToast.getTextOfLatestToast());
        boom(1);
        // Calling needs CALL_PHONE, requested with code 127. Texting starts its intent without
        // asking.
        assertEquals(127, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(127, null, new int[1]);
        String cell = activity.getString(R.string.contact_cell);
        assertEquals("tel:" + cell, shadowOf(activity).getNextStartedActivity().getDataString());
        boom(2);
        assertEquals("smsto:" + cell, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backClosesDrawerThenShowsFirstSectionThenLeavesOnSecondPress() throws Exception {
        main();
        // Back first closes an open right drawer. From another section it returns to the first
        // gallery, and from there it asks for a second press.
        settledDrawer().openDrawer(Gravity.END, false);
        activity.onBackPressed();
        assertFalse(settledDrawer().isDrawerOpen(Gravity.END));
        select(R.id.nav_about);
        activity.onBackPressed();
        assertEquals(FIRST, section());
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.toast_press_back_again_to_quit), ShadowToast.getTextOfLatestToast());
        // After 2.1 seconds the next press counts as a first press again and only shows the toast.
        // The press right after it leaves.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rightMenuItemTogglesRightDrawer() throws Exception {
        main();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The same toolbar item opens and then closes the right drawer.
        toolbar.getMenu().performIdentifierAction(R.id.action_right_menu, 0);
        assertTrue(settledDrawer().isDrawerOpen(Gravity.END));
        toolbar.getMenu().performIdentifierAction(R.id.action_right_menu, 0);
        assertFalse(settledDrawer().isDrawerOpen(Gravity.END));
    }

    @Test
    public void landscapeHidesToolbarOnSliderAndMagazine() throws Exception {
        main();
        // The toolbar stays visible in landscape on the first gallery. Only the slider and the
        // magazine hide it.
        assertEquals(View.VISIBLE, turn(Configuration.ORIENTATION_LANDSCAPE, R.id.toolbar));
        for (int id : new int[]{R.id.nav_gallery, R.id.nav_magazine}) {
            select(id);
            assertEquals(View.GONE, turn(Configuration.ORIENTATION_LANDSCAPE, R.id.toolbar));
            assertEquals(View.VISIBLE, turn(Configuration.ORIENTATION_PORTRAIT, R.id.toolbar));
        }
    }

    @Test
    public void recreatingKeepsSelectedSection() throws Exception {
        main();
        select(R.id.nav_model);
        // recreate() gives a new activity, so the field is updated before the restored section is
        // read.
        activity = controller.recreate().get();
        assertEquals("PhotoGalleryFragment images/modelos/", section());
    }
}
