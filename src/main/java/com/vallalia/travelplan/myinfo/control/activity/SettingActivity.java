/*
 * Drives the settings screen, where a two-row list switches between two panels: a settings panel
 * with the background-music toggle and clear-cache button, and an about panel showing the version.
 * On creation the clear button is disabled while CacheSizeTask works out the cache text. Pressing
 * the button opens a confirm dialog whose OK listener runs ClearCacheTask. Both tasks write back
 * into the package-visible clearCacheButton and cacheSizeTextView and re-enable the button. The
 * key handlers block some D-pad moves and mirror focus into the selected state of the buttons.
 */
package com.vallalia.travelplan.myinfo.control.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vallalia.travelplan.common.DeviceInfo;
import com.vallalia.travelplan.common.StatisticsStore;
import com.vallalia.travelplan.home.model.bean.BgMusicPlayer;
import com.vallalia.travelplan.home.model.bean.BgMusicSettings;
import com.vallalia.travelplan.travelplan.adapter.CityAdapter;
import com.vallalia.travelplan.tv.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private LinearLayout aboutContainer;
    private TextView versionTextView;
    /**
     * Package-visible because the cache tasks and the confirm listener update it directly; it
     * stays disabled while a task runs.
     */
    ImageButton clearCacheButton;
    TextView cacheSizeTextView;
    private ListView settingListView;
    private CityAdapter settingAdapter;
    private LinearLayout musicContainer;
    private ImageButton musicSwitchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mi_setting);

        // The rows are these two labels, and onItemClick compares the clicked text against the
        // same strings. The first label is highlighted at start to match the about panel being
        // hidden.
        List<String> list = new ArrayList<String>();
        list.add(getString(R.string.mi_setting));
        list.add(getString(R.string.mi_about));
        settingAdapter = new CityAdapter(this, list);
        settingAdapter.setSelectedItem(getString(R.string.mi_setting));
        settingListView = (ListView) findViewById(R.id.settingListview);
        settingListView.setAdapter(settingAdapter);
        settingListView.setOnItemClickListener(this);
        
        musicContainer = (LinearLayout) findViewById(R.id.musicContainer);
        musicSwitchButton = (ImageButton) findViewById(R.id.musicSwitchImageButton);
        musicSwitchButton.setOnClickListener(this);
        refreshMusicSwitch();
        
        aboutContainer = (LinearLayout) findViewById(R.id.aboutContainer);
        aboutContainer.setVisibility(View.GONE);
        
        versionTextView = (TextView) findViewById(R.id.vertionTextView);
        versionTextView.setText(String.format(getResources().getString(R.string.mi_vertion),
                DeviceInfo.getVersionName(getApplicationContext())));

        clearCacheButton = (ImageButton) findViewById(R.id.clearCacheButton);
        clearCacheButton.setFocusable(true);
        cacheSizeTextView = (TextView) findViewById(R.id.cache_size);

        clearCacheButton.setOnClickListener(this);
        // Both views are assigned before the task starts because its onPostExecute writes to them.
        // The button stays disabled until then, so a clear cannot begin mid-calculation.
        cacheSizeTextView.setText(R.string.mi_calcing);
        clearCacheButton.setEnabled(false);
        new CacheSizeTask(this).execute();
    }
    
    @Override
    public void onClick(View v) {
        if (R.id.musicSwitchImageButton == v.getId()) {
            // The new value is written with commit and then read back through BgMusicSettings, so
            // the icon, playback and recorded event all follow what that check returns.
            boolean enabled = !BgMusicSettings.isBgMusicEnabled(this);
            getSharedPreferences("travel", Context.MODE_PRIVATE).edit().putBoolean("bg_music", enabled).commit();
            refreshMusicSwitch();
            if (BgMusicSettings.isBgMusicEnabled(this)) {
                BgMusicPlayer.getInstance().play();
                // Records event 1 with code 1 when music is switched on and code 2 when it is
                // switched off.
                StatisticsStore.recordEvent(getApplicationContext(), String.valueOf(1), 1);
                    
            } else {
                BgMusicPlayer.getInstance().pause();
                StatisticsStore.recordEvent(getApplicationContext(), String.valueOf(1), 2);
            }
        }
        if (R.id.clearCacheButton == v.getId()) {
            // Cancel does nothing, while OK starts the clearing flow in ClearCacheConfirmListener.
            new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.home_exit_title))
                    .setMessage(getResources().getString(R.string.mi_clear_msg))
                    .setNegativeButton(R.string.home_cancel, new CancelClickListener(this))
                    .setPositiveButton(R.string.home_ok, new ClearCacheConfirmListener(this)).show();
        }
    }
    
    private void refreshMusicSwitch() {
        if (BgMusicSettings.isBgMusicEnabled(this)) {
            musicSwitchButton.setImageResource(R.drawable.mi_music_open);
        } else {
            musicSwitchButton.setImageResource(R.drawable.mi_music_close);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only TextView rows are handled, and any text other than the settings label shows the
        // about panel. notifyDataSetChanged redraws the rows so the highlight follows
        // setSelectedItem.
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String selectedText = textView.getText().toString();
            if (selectedText.equals(getString(R.string.mi_setting))) {
                settingAdapter.setSelectedItem(getString(R.string.mi_setting));
                aboutContainer.setVisibility(View.GONE);
                musicContainer.setVisibility(View.VISIBLE);
            } else {
                settingAdapter.setSelectedItem(getString(R.string.mi_about));
                musicContainer.setVisibility(View.GONE);
                aboutContainer.setVisibility(View.VISIBLE);
            }
            settingAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Delete a directory and all of its content.
     * 
     * @param fileOrDirectory
     *            directory to be deleted
     * @throws IOException
     *             if unable to delete one of the files
     * @throws IllegalArgumentException
     *             if fileOrDirectory is not a directory
     */
    static void deleteRecursively(File fileOrDirectory) throws IOException {
        // A missing path returns quietly, so clearing an absent cache is not an error. A plain
        // file is rejected with IllegalArgumentException, which is not an IOException.
        if (!fileOrDirectory.exists()) {
            return;
        }
        if (!fileOrDirectory.exists()) {
            throw new IllegalArgumentException(fileOrDirectory + " does not exist");
        }
        if (!fileOrDirectory.isDirectory()) {
            throw new IllegalArgumentException(fileOrDirectory + " is not a directory");
        }

        File[] files = fileOrDirectory.listFiles();
        if (files == null) {
            throw new IOException("Failed to list contents of " + fileOrDirectory);
        }

        // The loop keeps going after a failed entry so every other entry is still tried. Only the
        // last failure is kept and rethrown, and in that case the directory itself is left in
        // place.
        IOException exception = null;
        for (File file : files) {
            try {
                if (file.isDirectory()) {
                    deleteRecursively(file);
                } else {
                    // Existence is read before delete, so a failure is reported as
                    // FileNotFoundException when the file was already gone and as IOException
                    // otherwise.
                    final boolean existsFile = file.exists();
                    if (!file.delete()) {
                        if (!existsFile) {
                            throw new FileNotFoundException("File does not exist: " + file);
                        }
                        throw new IOException("Unable to delete file: " + file);
                    }
                }
            } catch (IOException e) {
                exception = e;
            }
        }

        if (exception != null) {
            throw exception;
        }

        // Reached only when every child was removed, so the now-empty directory itself is deleted
        // too.
        if (!fileOrDirectory.delete()) {
            throw new IOException("Unable to delete directory " + fileOrDirectory + ".");
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With no focused view, the key goes straight to default handling.
        View v = getCurrentFocus();
        if (v == null) {
            return super.onKeyDown(keyCode, event); 
        }
        
        // 当焦点在声音按钮，并且点击向上方向键，不理会
        if (v.getId() == R.id.musicSwitchImageButton && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            return true;
        }
        
        // 当焦点在列表时，按下方向键，不理会
        if (v instanceof ListView && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // After each key release the focused button is marked selected and the other is
        // unselected. When a button has focus, every shown list row is unselected, so the selected
        // look tracks D-pad focus.
        View v = getCurrentFocus();
        if (v != null) {
            musicSwitchButton.setSelected(v.getId() == R.id.musicSwitchImageButton);
            clearCacheButton.setSelected(v.getId() == R.id.clearCacheButton);
            if (v instanceof ImageButton || v instanceof Button) {
                // getChildCount covers only the row views currently laid out, not every adapter
                // item.
                for (int i = 0; i < settingListView.getChildCount(); i++) {
                    View listItemView = settingListView.getChildAt(i);
                    if (listItemView != null)
                        listItemView.setSelected(false);
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }
}
