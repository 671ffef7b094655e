/*
 * Shows emoji images in tabbed grids and shares a tapped one as a JPEG image. On creation it
 * counts launches, then loadEmojis fills static tables: a fixed list of tab titles with favorites
 * first, and a map from title to emoji list built from an asset JSON file plus the favorites saved
 * in shared preferences. setupPager then builds a fresh ViewPager and tab strip, and each tab's
 * fragment reads those static tables by its index. A long press adds an emoji to favorites, or
 * removes it on the favorites tab, and saves the whole list back as a letter-encoded serialized
 * string.
 */
package net.nortenex.emoji;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    /**
     * Favorites storage, opened in loadEmojis; the static editor lets the fragments save favorites
     * without holding the activity.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor prefsEditor;

    /**
     * Application context, set in onCreate before the pager is built, because setupPager and
     * shareImage use it.
     */
    private static Context appContext;

    /**
     * Tab strip height in pixels, computed in countLaunches from 48dp (for example, 96 px at
     * density 2.0), so that call has to come before setupPager.
     */
    private static int tabHeight;

    /**
     * Tab titles in display order; a fragment's position is an index into this list, and
     * loadEmojis always puts the favorites title at index 0.
     */
    private static ArrayList<String> titles=new ArrayList<String>();
    /**
     * This same list object is stored in categories under the favorites title, so adding or
     * removing here changes that tab's list too.
     */
    private static ArrayList<Emoji> favorites=new ArrayList<Emoji>();
    /**
     * Emoji lists keyed by localized tab title, replaced wholesale on each load.
     */
    private static HashMap<String, ArrayList<Emoji>> categories=new HashMap<String,ArrayList<Emoji>>();

    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private EmojiPagerAdapter pagerAdapter;
    private AdView adView;

    /**
     * Order matters: appContext and tabHeight must be set before loadEmojis builds the pager. Ad
     * initialization reports to an empty callback, and the banner request is sent right after
     * without waiting for it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        appContext=getApplicationContext();
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });
        countLaunches();
        loadEmojis();

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Refresh rebuilds all tables and the pager from scratch; after any case the superclass result
     * is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_acerca_de:
                showAboutDialog();
            break;
            case R.id.action_refresh:
                loadEmojis();
            break;
            case R.id.action_share:
                shareApp();
            break;
            case R.id.action_valorar:
                openStore();
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    // ************************************************************************
    // ************** NUESTROS MÉTODOS ****************************************
    // ************************************************************************

    private void showAboutDialog()
    {
        // A plain about box whose only button dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.about_text)
                .setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Reads a launch count from its own preferences file (default 1), shows the rating prompt when
     * the value read is 3, then stores it plus one. Trace: the first launch reads 1 and writes 2,
     * the second reads 2 and writes 3, and the third reads 3, prompts and writes 4, so the prompt
     * appears on the third launch and never again. It also computes tabHeight.
     */
    private void countLaunches()
    {
        tabHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                this.getResources().getDisplayMetrics());
        SharedPreferences flags = getSharedPreferences(getPackageName()+".datos",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editorFlags = flags.edit();
        int veces = flags.getInt("veces", 1);
        if(veces==3) //Si ya lo he ejecutado 3 veces...
            showRateDialog(); //muestro el diálogo de valoración de la app
        ++veces;
        editorFlags.putInt("veces",veces);
        // commit writes synchronously, so the new count is stored before loading continues.
        editorFlags.commit();
    }

    /**
     * Rebuilds titles, favorites and categories from storage and the asset, then builds the pager.
     * Any exception, such as one from a missing or malformed asset, is logged and setupPager is
     * skipped, so no new pager is shown.
     */
    @SuppressWarnings("unchecked")
    private void loadEmojis()
    {
        try{
            categories=new HashMap<String,ArrayList<Emoji>>();
            //Inicializo las tabs y cargo los datos guardados
            titles=new ArrayList<String>();
            titles.add(getString(R.string.favoritos));
            prefs = getSharedPreferences(getPackageName()+".favs",Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();
            favorites=new ArrayList<Emoji>();
            // The default is a serialized empty list, so a first run decodes to an empty list; if
            // decoding fails, favorites stays the empty list created just above.
            try{
                favorites= (ArrayList<Emoji>) SerialUtil.deserialize(prefs.getString("favs",
                        SerialUtil.serialize(new ArrayList<Emoji>())));
            }catch(Exception ex){}
            // Keyed by the favorites title so it lines up with titles index 0.
            categories.put(getString(R.string.favoritos),favorites);
            // These five titles fix the rest of the tab order, and a JSON category shows as a tab
            // only if it maps to one of them.
            titles.add(getString(R.string.emoticonos));
            titles.add(getString(R.string.naturaleza));
            titles.add(getString(R.string.objetos));
            titles.add(getString(R.string.lugares));
            titles.add(getString(R.string.otros));
            //Obtengo los emojis
            String jsonStr = readAssetJson();
            JSONObject jsonObject = new JSONObject(jsonStr);
            // Each top-level key whose value is an object is one emoji; other values are skipped.
            Iterator<String> iter = jsonObject.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                if(jsonObject.get(key) instanceof JSONObject) {
                    // The code is turned into resource-name form by changing hyphens to
                    // underscores and lowering case, so 1F600-1F3FB becomes 1f600_1f3fb; the
                    // adapter and the tap handler prefix it with thumb_ and img_.
                    JSONObject emoji_data = (JSONObject) jsonObject.get(key);
                    //Obtengo el nombre del Emoji
                    String unicode = emoji_data.getString("unicode").replace("-", "_").toLowerCase(Locale.US);
                    //Obtengo la categoría del nombre
                    String categoria = emoji_data.getString("category");
                    // Known English category names are matched case-insensitively and replaced by
                    // the localized tab title. Any other name is kept as is and gets its own list
                    // in categories, but no title points to that list.
                    if(categoria.equalsIgnoreCase("objects"))
                        categoria=getString(R.string.objetos);
                    else if(categoria.equalsIgnoreCase("emoticons"))
                        categoria=getString(R.string.emoticonos);
                    else if(categoria.equalsIgnoreCase("other"))
                        categoria=getString(R.string.otros);
                    else if(categoria.equalsIgnoreCase("nature"))
                        categoria=getString(R.string.naturaleza);
                    else if(categoria.equalsIgnoreCase("places"))
                        categoria=getString(R.string.lugares);
                    //Genero el objeto Emoji
                    Emoji emoji=new Emoji(unicode,categoria);
                    //Lo añado a la categoría correspondiente
                    ArrayList<Emoji> emojis_in_category=categories.get(categoria);
                    // The first emoji of a category creates its list; for later ones, put just
                    // stores the same list object again.
                    if(emojis_in_category==null)
                        emojis_in_category=new ArrayList<Emoji>();
                    emojis_in_category.add(emoji);
                    categories.put(categoria,emojis_in_category);
                }
            }
            // Called only after every table is filled, because the fragments read them when they
            // are created.
            setupPager();
        }catch(JSONException ex)
        {
            Log.e("json ex",Log.getStackTraceString(ex));
        } catch (Exception ex) {
            Log.e("ex",Log.getStackTraceString(ex));
        }
    }

    /**
     * Each load builds a new ViewPager and tab strip that replace the container's old children,
     * which is how refresh redraws everything.
     */
    private void setupPager()
    {
        viewPager=new ViewPager(appContext);
        // The fragment adapter needs the pager to have an id, and the BELOW rule refers to the tab
        // strip's id.
        viewPager.setId(IdGenerator.nextId());
        pagerAdapter=new EmojiPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
        tabStrip = new PagerSlidingTabStrip(appContext);
        tabStrip.setId(IdGenerator.nextId());
        tabStrip.setIndicatorColor(Color.parseColor("#f9ae39"));
        tabStrip.setIndicatorHeight(5);
        tabStrip.setViewPager(viewPager);
        ViewGroup container = findViewById(R.id.container);
        container.removeAllViews();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, tabStrip.getId());
        LinearLayout.LayoutParams tabStripParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,tabHeight);
        container.addView(tabStrip,tabStripParams);
        container.addView(viewPager,params);
    }

    private void openStore(){
        // Get package name to generate a URL to our listing in Google Play
        String packageName = getPackageName();
        // Tries the store app first through the market scheme; if no activity handles that, it
        // opens the same listing as a web page.
        try {
            //Intentar abrir la app de Play Store para esta app
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            //Si no hay una app de Play Store, abro la página web de esta aplicación.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * The rating prompt raised by countLaunches: OK opens the store listing, and cancel only
     * closes the dialog.
     */
    private void showRateDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.valora_app)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        openStore();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void shareApp()
    {
        Intent intent= new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // The share text is a format string filled with the app name first and the store link
        // second.
        intent.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.compartir_app), getString(R.string.app_name), "https://play.google.com/store/apps/details?id=" + getPackageName()));
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, getResources().getText(R.string.share_with)));
    }

    /**
     * Decodes the drawable, inserts a new MediaStore image row with a generic title, writes the
     * bitmap into it as a quality-100 JPEG and offers that content URI to a share chooser. Each
     * share adds another row to the media store.
     */
    private static void shareImage(Activity activity,int resource)
    {
        Bitmap bm = BitmapFactory.decodeResource(appContext.getResources(), resource);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "title");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = appContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // If opening or writing the stream fails, the error is logged and no chooser opens.
        try (OutputStream outstream = appContext.getContentResolver().openOutputStream(uri))
        {
            bm.compress(Bitmap.CompressFormat.JPEG, 100, outstream);
        }
        catch (Exception e)
        { Log.e("Emoji",Log.getStackTraceString(e)); return; }
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        activity.startActivity(Intent.createChooser(shareIntent, "Share Image"));
    }

    //Para leer el JSON de los assets
    public String readAssetJson() {
        // Sizes the buffer from available(), reads it in one call and decodes it as UTF-8; on
        // IOException it logs and returns null, leaving loadEmojis with no text to parse.
        try {
            InputStream is = getAssets().open("emoji.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            return new String(buffer, "UTF-8");
        } catch (IOException ex) {
            Log.e("io ex",Log.getStackTraceString(ex));
        }
        return null;
    }

    /**
     * One tab page. It keeps only its tab index and reads its emoji list from the activity's
     * static tables.
     */
    public static class EmojiFragment extends Fragment {
        private View rootView;
        private int position;

        /**
         * The index travels in the arguments bundle, so it is still there when the framework
         * re-creates the fragment.
         */
        public static Fragment newInstance(int position) {
            Fragment fragment = new EmojiFragment();
            Bundle args = new Bundle();
            args.putInt("posicion", position);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Restores the saved index, though onCreateView replaces it with the argument value
            // whenever the fragment is added.
            if (savedInstanceState != null)
                position = savedInstanceState.getInt("posicion");
        }

        @Override
        public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                                 Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_emojis, container, false);
            if (isAdded()) {
                position = getArguments().getInt("posicion");
                populateGrid();
            }
            return rootView;
        }

        /**
         * Looks up the list by the title at this index, so the favorites tab gets the shared
         * favorites list object itself. A non-empty list gets a grid with long-press and tap
         * handlers; an empty one hides the grid and shows the note instead.
         */
        private void populateGrid() {
            final ArrayList<Emoji> items = categories.get(titles
                    .get(position));
            final GridView gridview = rootView.findViewById(R.id.grid);
            final TextView nota = rootView.findViewById(R.id.nota);
            if (items.size() > 0) {
                gridview.setVisibility(View.VISIBLE);
                nota.setVisibility(View.GONE);
                final EmojiAdapter adapter = new EmojiAdapter(
                        getActivity(), R.layout.emoji, items);
                gridview.setAdapter(adapter);
                gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    public boolean onItemLongClick(AdapterView<?> parent,
                                                   final View v, int index, long id) {
                        final Emoji item = items.get(index);
                        // An index above 0 means a category tab: the emoji is added unless
                        // contains, through Emoji.equals, finds a favorite with the same code.
                        if (position > 0) {
                            if (!favorites.contains(item)) {
                                try {
                                    favorites.add(item);
                                    // The whole list is re-serialized and committed on every add;
                                    // if that throws, the error toast shows but the emoji stays in
                                    // the in-memory list.
                                    prefsEditor.putString("favs",SerialUtil.serialize(favorites));
                                    prefsEditor.commit();
                                    Toast.makeText(getActivity(), R.string.anyadido, Toast.LENGTH_SHORT)
                                            .show();
                                    return true;
                                } catch (Exception e) {
                                    Toast.makeText(getActivity(),
                                            R.string.error_anyadiendo, Toast.LENGTH_SHORT).show();
                                }
                            } else
                                Toast.makeText(getActivity(),
                                        R.string.ya_anyadido, Toast.LENGTH_SHORT).show();
                        } else { // Borrando de favoritos
                            // On the favorites tab a long press asks for confirmation before
                            // removing.
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    getActivity());
                            builder.setMessage(
                                    R.string.confirma_borrar)
                                    .setPositiveButton(R.string.ok,
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int id) {
                                                    try {
                                                        if (favorites
                                                                .contains(item))
                                                            if (favorites
                                                                    .remove(item)) {
                                                                // Saves the list after the removal; because the
                                                                // adapter's list is the favorites list itself,
                                                                // notifyDataSetChanged makes the removed cell
                                                                // disappear.
                                                                prefsEditor.putString("favs",SerialUtil.serialize(favorites));
                                                                prefsEditor.commit();
                                                                Toast.makeText(
                                                                        getActivity(),
                                                                        R.string.eliminado_favoritos,
                                                                        Toast.LENGTH_SHORT)
                                                                        .show();
                                                                if (adapter!= null) {
                                                                    adapter.notifyDataSetChanged();
                                                                }
                                                            }
                                                    } catch (Exception e) {
                                                        Toast.makeText(
                                                                getActivity(),
                                                                R.string.error_eliminando,
                                                                Toast.LENGTH_SHORT)
                                                                .show();
                                                    }
                                                    dialog.dismiss();
                                                }
                                            })
                                    .setNegativeButton(
                                            R.string.cancel,
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int id) {
                                                    dialog.dismiss();
                                                }
                                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        }
                        // Consumed on every path, so lifting the finger doesn't also share the emoji.
                        return true;
                    }
                });
                // A tap shares the full-size drawable named img_ plus the emoji's code.
                gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, final View v, int index, long id) {
                        Emoji item = items.get(index);
                        int resource=getResources().getIdentifier("img_"+item.getUnicode(),"drawable",getActivity().getPackageName());
                        shareImage(getActivity(),resource);
                    }
                });
            } else {
                // Any empty list takes this branch and shows the no-favorites text in a font
                // loaded from the assets.
                gridview.setVisibility(View.GONE);
                nota.setVisibility(View.VISIBLE);
                Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(),
                        "fonts/ArchitectsDaughter.ttf");
                nota.setTypeface(typeFace);
                nota.setText(R.string.no_favs);
            }
        }

        /**
         * Saves the index under the same key the arguments use.
         */
        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putInt("posicion", position);
        }
    }

    /**
     * Creates one EmojiFragment per title and reads the static titles each time it is asked, so
     * its count follows the latest load.
     */
    private static class EmojiPagerAdapter extends FragmentPagerAdapter {
        public EmojiPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public Fragment getItem (int i) {
            return EmojiFragment.newInstance(i);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
