/*
 * Shows the eight theme colours as a list. Each row has a name, a swatch and a radio icon that is
 * on only for the colour saved in preferences. Tapping a row saves its hex string, writes it
 * straight into MainActivity.themeColor so the main screen repaints on resume, and closes.
 */
package ru.valnorel.flashlight;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class ScreenColorActivity extends AppCompatActivity {
    private ListView list;
    /**
     * Stays white until onCreate finds the preference key, and is compared against each row's hex
     * string.
     */
    private String savedColor = "#ffffff";
    private String clickedColor;
    /**
     * Scratch output of updateRadioIcon, read right after each call while the rows are built, so
     * each call and its put must stay paired.
     */
    private int radioIconRes = R.drawable.ic_radio_off;
    SimpleAdapter sAdapter;
    /**
     * Static, but rebuilt on every onCreate. The click listener reads the tapped row's hex string
     * from it.
     */
    private static ArrayList<HashMap<String, Object>> colors;

    /**
     * apply commits in the background. MainActivity reads this key on its next onCreate, while a
     * running instance gets the value through the static field.
     */
    public void saveColor(String color) {
        Context context = getBaseContext();
        //save color theme to sharedprefs
        SharedPreferences.Editor ed = context.getSharedPreferences(context.getString(R.string.prefs_name), MODE_PRIVATE).edit();
        ed.putString(context.getString(R.string.prefs_theme_color_key), color);
        ed.apply();
    }

    /**
     * Exact string match. For example, a saved "#ff0000" turns on only the red row, and a saved
     * value outside the list turns on none.
     */
    public void updateRadioIcon(String currentColor) {
        if (currentColor.equals(savedColor)) {
            radioIconRes = R.drawable.ic_radio_on;
        } else {
            radioIconRes = R.drawable.ic_radio_off;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_color);

        SharedPreferences prefs = getSharedPreferences(getString(R.string.prefs_name), Context.MODE_PRIVATE);

        //init theme color
        if(prefs.contains(getString(R.string.prefs_theme_color_key))) {
            savedColor = prefs.getString(getString(R.string.prefs_theme_color_key), "#ffffff");
        }

        list = findViewById(R.id.listViewColors);

        // The row order here differs from the match order in MainActivity.updateThemeColorRes, but
        // the same eight hex strings appear in both, so every pick maps to a drawable.
        colors = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> hObj;

        hObj = new HashMap<String, Object>();
        hObj.put("description", getString(R.string.white));
        hObj.put("icon", R.drawable.ic_white);
        // nameres holds the hex value, not a resource id; it is the string MainActivity matches
        // against.
        hObj.put("nameres", "#ffffff");
        updateRadioIcon("#ffffff");
        hObj.put("radioicon", radioIconRes);
        colors.add(hObj);

        hObj = new HashMap<String, Object>();
        hObj.put("description", getString(R.string.red));
        hObj.put("icon", R.drawable.ic_red);
        hObj.put("nameres", "#ff0000");
        updateRadioIcon("#ff0000");
        hObj.put("radioicon", radioIconRes);
        colors.add(hObj);

        hObj = new HashMap<String, Object>();
        hObj.put("description", getString(R.string.green2));
        hObj.put("icon", R.drawable.ic_green2);
        hObj.put("nameres", "#76ff03");
        updateRadioIcon("#76ff03");
        hObj.put("radioicon", radioIconRes);
        colors.add(hObj);

        hObj = new HashMap<String, Object>();
        hObj.put("description", getString(R.string.yellow));
        hObj.put("icon", R.drawable.ic_yellow);
        hObj.put("nameres", "#ffff00");
        updateRadioIcon("#ffff00");
        hObj.put("radioicon", radioIconRes);
        colors.add(hObj);

        hObj = new HashMap<String, Object>();
        hObj.put("description", getString(R.string.pink));
        hObj.put("icon", R.drawable.ic_pink);
        hObj.put("nameres", "#ff0066");
        updateRadioIcon("#ff0066");
        hObj.put("radioicon", radioIconRes);
        colors.add(hObj);

        hObj = new HashMap<String, Object>();
        hObj.put("description", getString(R.string.orange));
        hObj.put("icon", R.drawable.ic_orange);
        hObj.put("nameres", "#ed7014");
        updateRadioIcon("#ed7014");
        hObj.put("radioicon", radioIconRes);
        colors.add(hObj);

        hObj = new HashMap<String, Object>();
        hObj.put("description", getString(R.string.green));
        hObj.put("icon", R.drawable.ic_green);
        hObj.put("nameres", "#4caf50");
        updateRadioIcon("#4caf50");
        hObj.put("radioicon", radioIconRes);
        colors.add(hObj);

        hObj = new HashMap<String, Object>();
        hObj.put("description", getString(R.string.blue));
        hObj.put("icon", R.drawable.ic_blue);
        hObj.put("nameres", "#0000ff");
        updateRadioIcon("#0000ff");
        hObj.put("radioicon", radioIconRes);
        colors.add(hObj);

        // nameres is not bound to any view; it is read only in the click handler.
        String[] from = {"description", "icon", "radioicon"};
        int[] to = {R.id.txtCustomLabel, R.id.imgCustomIconColor, R.id.imgCustomRadio};

        //create adapter
        sAdapter = new SimpleAdapter(this, colors, R.layout.custom_item_color_list, from, to);
        list.setAdapter(sAdapter);

        //Filter
        list.setTextFilterEnabled(true);

        //clicking on the color handler
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is used to index colors directly.
                clickedColor = colors.get(position).get("nameres").toString();
                saveColor(clickedColor);
                MainActivity.themeColor = clickedColor;
                // finish returns to MainActivity, whose onResume applies the new colour.
                finish();
            }
        });

        setTitle(getString(R.string.theme_device_color));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Nothing is inflated, so the returned menu has no items.
        getMenuInflater();
        return true;
    }

}
