/*
 * Drives MainActivity under Robolectric through its real views, fragments, dialogs and menus, and
 * checks what it shows, stores and starts. Each test launches the activity, walks the ViewPager to
 * a page, and reads that page's grid adapter or its views. Favourites persist between launches
 * within a test through shared preferences, which storedFavorites decodes with SerialUtil.
 * Category pages are checked against the activity's own asset JSON, and started intents and
 * dialogs are read back through shadows. page must be called before any grid lookup, because a
 * page's fragment exists only once the pager has shown it.
 */
package net.nortenex.emoji;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    private static final String[] CATEGORIES = {"emoticons", "nature", "objects", "places", "other"};
    private static final String STORE = "https://play.google.com/store/apps/details?id=net.nortenex.emoji";

    /**
     * setup takes the activity through create, start, resume and visible; idling afterwards lets
     * posted work, such as the rating dialog, run before a test asserts.
     */
    private static ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static ViewPager pager(MainActivity activity) {
        return (ViewPager) ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(1);
    }

    /** The view of the pager's page, once the pager shows it. */
    private static View page(MainActivity activity, int position) {
        ViewPager pager = pager(activity);
        pager.setCurrentItem(position, false);
        ShadowLooper.idleMainLooper();
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // fragments; if the page was never created, findFragmentByTag returns null and getView
        // throws.
        return activity.getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + pager.getId() + ":" + position).getView();
    }

    private static GridView grid(MainActivity activity, int position) {
        return page(activity, position).findViewById(R.id.grid);
    }

    /**
     * Casts every adapter item to Emoji, so an adapter holding any other type fails here with
     * ClassCastException.
     */
    private static List<String> unicodes(GridView grid) {
        List<String> unicodes = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            unicodes.add(((Emoji) grid.getAdapter().getItem(i)).getUnicode());
        return unicodes;
    }

    /** Holds a finger on the cell past the long-press timeout, then lifts it: that shares nothing. */
    private static void longPress(MainActivity activity, int position, int index) {
        GridView grid = grid(activity, position);
        View cell = grid.getChildAt(index);
        // Cell left and top are relative to the grid, so this is the cell's centre in the grid's
        // own coordinates, which is what the grid's touch events expect.
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        // Both events share one down time so the grid treats the ACTION_UP as the end of the same
        // gesture.
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the clock by twice the long-press timeout lets the delayed long-press callback
        // fire while the finger is still down.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() * 2L, TimeUnit.MILLISECONDS);
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity also removes the intent it returns, so a later check in the same
        // test sees only intents started after this point.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    private static List<String> storedFavorites(MainActivity activity) throws Exception {
        // Mode 0 is MODE_PRIVATE; when nothing is stored, favs is null, deserialize returns null
        // and the loop throws, so call this only after a favourite has been written.
        String favs = activity.getSharedPreferences("net.nortenex.emoji.favs", 0).getString("favs", null);
        List<String> unicodes = new ArrayList<>();
        for (Emoji emoji : (List<Emoji>) SerialUtil.deserialize(favs)) unicodes.add(emoji.getUnicode());
        return unicodes;
    }

    /** The unicodes that emoji.json gives a category, in the file's order. */
    private static List<String> fromJson(MainActivity activity, String category) throws Exception {
        JSONObject json = new JSONObject(activity.readAssetJson());
        List<String> unicodes = new ArrayList<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            // Top-level values that are not objects are skipped; an object without a "category"
            // string makes getString throw JSONException.
            Object value = json.get(keys.next());
            if (value instanceof JSONObject && ((JSONObject) value).getString("category").equals(category))
                unicodes.add(((JSONObject) value).getString("unicode"));
        }
        return unicodes;
    }

    private static Intent chosen(MainActivity activity) {
        // Expects the activity to wrap its intent in a chooser and returns the wrapped intent; the
        // chooser is removed from the queue as it is read.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static void assertOpensStore(MainActivity activity) {
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=net.nortenex.emoji", view.getDataString());
    }

    private static CharSequence message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage();
    }

    @Test
    public void startShowsSixTabsWithTheirCategories() throws Exception {
        // The expected titles are one favourites tab followed by the five categories; page 2 is
        // the nature page, so its grid must hold exactly as many items as nature entries in the
        // JSON.
        MainActivity activity = launch().get();
        ViewPager pager = pager(activity);
        String[] titles = new String[pager.getAdapter().getCount()];
        for (int i = 0; i < titles.length; i++) titles[i] = pager.getAdapter().getPageTitle(i).toString();
        assertArrayEquals(new String[]{"Favoritos", "Emoticonos", "Naturaleza", "Objetos", "Lugares", "Otros"}, titles);
        assertEquals(fromJson(activity, "nature").size(), grid(activity, 2).getAdapter().getCount());
    }

    @Test
    public void eachCategoryPageShowsItsEmojisWithThumbnails() throws Exception {
        MainActivity activity = launch().get();
        // Pages start at 1 because page 0 holds favourites, so page n shows CATEGORIES[n - 1].
        for (int page = 1; page <= CATEGORIES.length; page++) {
            List<String> expected = new ArrayList<>();
            for (String unicode : fromJson(activity, CATEGORIES[page - 1]))
                expected.add(unicode.toLowerCase().replace("-", "_"));
            assertEquals(expected, unicodes(grid(activity, page)));
        }
        assertTrue(unicodes(grid(activity, 5)).contains("1f1ea_1f1f8"));
        ImageView thumbnail = (ImageView) grid(activity, 1).getChildAt(0);
        // The thumbnail arrives asynchronously, so this polls up to 100 times, sleeping 20 ms of
        // real time and advancing the main looper by 250 ms each round, until the first cell holds
        // a bitmap.
        for (int i = 0; i < 100 && !(thumbnail.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        }
        assertTrue(thumbnail.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void emptyFavoritesShowTheNoteInTheAssetFont() {
        // A fresh launch stores no favourites, so page 0 must hide the grid and show the note
        // instead.
        View page = page(launch().get(), 0);
        assertEquals(View.GONE, page.findViewById(R.id.grid).getVisibility());
        TextView note = page.findViewById(R.id.nota);
        assertEquals(View.VISIBLE, note.getVisibility());
        assertEquals("Aún no tienes favoritos. Mantén pulsado un emoji para añadirlo.", note.getText().toString());
        assertNotNull(note.getTypeface());
        // A typeface other than the default shows the note was given its own font.
        assertNotEquals(Typeface.DEFAULT, note.getTypeface());
    }

    @Test
    public void longPressOnACategoryAddsOnceAndStores() throws Exception {
        MainActivity activity = launch().get();
        String first = unicodes(grid(activity, 1)).get(0);
        // The first long-press adds the emoji and toasts anyadido; the second must toast
        // ya_anyadido and leave the stored list at a single entry, so duplicates are refused.
        longPress(activity, 1, 0);
        assertEquals(activity.getString(R.string.anyadido), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(first), storedFavorites(activity));
        longPress(activity, 1, 0);
        assertEquals(activity.getString(R.string.ya_anyadido), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(first), storedFavorites(activity));
    }

    @Test
    public void favoritesLastIntoANewLaunch() throws Exception {
        ActivityController<MainActivity> first = launch();
        longPress(first.get(), 2, 1);
        longPress(first.get(), 1, 0);
        // Read after the presses, in the order they were made, so the assertion below also checks
        // that favourites keep insertion order.
        List<String> added = List.of(unicodes(grid(first.get(), 2)).get(1), unicodes(grid(first.get(), 1)).get(0));
        // Destroying the first activity before relaunching means the new grid can only have come
        // from stored preferences.
        first.pause().stop().destroy();
        assertEquals(added, unicodes(grid(launch().get(), 0)));

        // A stored favourite whose images are gone shows as an empty cell.
        ArrayList<Emoji> stored = new ArrayList<>();
        // A null category and an unknown unicode are written straight into preferences; commit
        // writes synchronously, so the next launch reads this list.
        stored.add(new Emoji("gone", null));
        first.get().getSharedPreferences("net.nortenex.emoji.favs", 0).edit()
                .putString("favs", SerialUtil.serialize(stored)).commit();
        GridView grid = grid(launch().get(), 0);
        assertEquals(List.of("gone"), unicodes(grid));
        // The cell stays in the grid but without a drawable.
        assertNull(((ImageView) grid.getChildAt(0)).getDrawable());
    }

    @Test
    public void longPressOnFavoritesRemovesOnlyAfterOk() throws Exception {
        ActivityController<MainActivity> first = launch();
        longPress(first.get(), 3, 0);
        // Relaunching makes page 0 list the favourite added on page 3.
        first.pause().stop().destroy();
        MainActivity activity = launch().get();
        longPress(activity, 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.confirma_borrar), message(dialog));
        // The negative button must leave the single stored favourite in place; only the positive
        // press below may remove it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, storedFavorites(activity).size());
        longPress(activity, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(), storedFavorites(activity));
        // After removal, both the stored list and the favourites grid are empty.
        assertEquals(0, grid(activity, 0).getAdapter().getCount());
        assertEquals(activity.getString(R.string.eliminado_favoritos), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapSharesTheEmojiImageAsAJpegInMediaStore() {
        MainActivity activity = launch().get();
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        // With this seed the test expects the first MediaStore insert to land at row 1 under
        // EXTERNAL_CONTENT_URI, and registering a stream for that row captures the bytes the
        // activity writes there.
        resolver.setNextDatabaseIdForInserts(0);
        Uri row = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        shadowOf(activity.getContentResolver()).registerOutputStream(row, jpeg);
        GridView grid = grid(activity, 4);
        // A plain tap on the first cell of page 4 is expected to save the image and share it.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent send = chosen(activity);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(row, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("image/jpeg", resolver.getInsertStatements().get(0).getContentValues()
                .getAsString(MediaStore.Images.Media.MIME_TYPE));
        byte[] bytes = jpeg.toByteArray();
        // FF D8 is the JPEG start-of-image marker, so the written bytes must be a JPEG and not
        // some other format.
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals((byte) 0xD8, bytes[1]);
        // The decoded image must be 256 pixels wide.
        assertEquals(256, BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getWidth());
    }

    @Test
    public void aboutShowsTheTextWithACloseButton() {
        MainActivity activity = launch().get();
        shadowOf(activity).clickMenuItem(R.id.action_acerca_de);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.about_text), message(dialog));
        assertEquals(activity.getString(R.string.close), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
    }

    @Test
    public void refreshRebuildsThePagerFromTheStoredFavorites() {
        MainActivity activity = launch().get();
        ViewPager before = pager(activity);
        // Adds item 2 of page 1 to favourites before the refresh.
        longPress(activity, 1, 2);
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        ShadowLooper.idleMainLooper();
        // Refresh must install a new ViewPager, still with six pages, whose favourites page lists
        // the item just added.
        assertNotSame(before, pager(activity));
        assertEquals(6, pager(activity).getAdapter().getCount());
        assertEquals(List.of(unicodes(grid(activity, 1)).get(2)), unicodes(grid(activity, 0)));
    }

    @Test
    public void shareAppSendsTheNameAndStoreUrl() {
        MainActivity activity = launch().get();
        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent send = chosen(activity);
        assertEquals("text/plain", send.getType());
        // The shared text is the compartir_app string filled with the app name and the web store
        // URL.
        assertEquals(activity.getString(R.string.compartir_app, "Emoji", STORE), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensTheMarketOrElseTheWebStore() {
        MainActivity activity = launch().get();
        shadowOf(activity).clickMenuItem(R.id.action_valorar);
        // Without activity checking, Robolectric records any started intent, so the market URI is
        // accepted first.
        assertOpensStore(activity);

        // With checking on, starting an intent that nothing resolves throws; only the web URL gets
        // a resolving activity, so the test expects the activity to fall back to it when the
        // market URI fails.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(activity).clickMenuItem(R.id.action_valorar);
        assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void onlyTheThirdLaunchAsksForARating() {
        // Four launches in one test share preferences, so the activity sees its launch count grow;
        // only the third may show the rating dialog.
        for (int launch = 1; launch <= 4; launch++) {
            // Resetting first makes getLatestAlertDialog return only a dialog shown by this
            // launch, or null.
            ShadowAlertDialog.reset();
            ActivityController<MainActivity> controller = launch();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (launch == 3) {
                assertEquals(controller.get().getString(R.string.valora_app), message(dialog));
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                ShadowLooper.idleMainLooper();
                assertOpensStore(controller.get());
            } else {
                assertNull(dialog);
            }
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void pagesKeepTheirPositionAcrossRecreation() {
        ActivityController<MainActivity> controller = launch();
        // Shows page 3 so several page fragments exist before the activity is recreated.
        page(controller.get(), 3);
        controller.recreate();
        ShadowLooper.idleMainLooper();
        int restored = 0;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            Bundle saved = new Bundle();
            fragment.onSaveInstanceState(saved);
            // Each restored fragment must save the same "posicion" it was given as an argument.
            assertEquals(fragment.getArguments().getInt("posicion"), saved.getInt("posicion"));
            restored++;
        }
        // Ensures the loop checked at least one fragment and did not pass on an empty list.
        assertTrue(restored > 0);
    }
}
