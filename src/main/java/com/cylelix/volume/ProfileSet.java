/*
 * Applies a named profile without showing any screen when started with a "Profile" extra, which
 * the shortcuts installed by ProfileActivity carry. It broadcasts the volume-changed action, shows
 * a toast with the name and finishes. Started for ACTION_CREATE_SHORTCUT, it instead offers a
 * picker of stored profiles, with ProfileSelectListener and CancelSetListener handling the choice.
 * createShortcut builds the launcher result for a given name. Any other launch finishes at once.
 */
package com.cylelix.volume;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class ProfileSet extends Activity {
    /**
     * Raw list, replaced by the stored profile names in the shortcut case; its order sets the
     * indices of the picker items.
     */
    ArrayList profileNames = new ArrayList();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (Intent.ACTION_CREATE_SHORTCUT.equals(getIntent().getAction())) {
            profileNames = new ProfileStore(this).getProfiles();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.timed_setprofile);
            // The array conversion assumes every element is a String.
            builder.setItems((String[]) profileNames.toArray(new String[profileNames.size()]), new ProfileSelectListener(this))
                    .setPositiveButton(R.string.common_cancel, new CancelSetListener(this))
                    .create();

            builder.show();
        } else if (extras != null) {
            String profile = extras.getString("Profile");

            // An empty name applies nothing and just finishes.
            if (!profile.equals("")) {
                new ProfileStore(this).applyProfile(profile);

                Intent refresher = new Intent();
                refresher.setAction("com.cylelix.volume.VOLUME_CHANGED");
                this.sendBroadcast(refresher);

                // The toast uses the application context, so it stays visible after finish()
                // below.
                showIconToast(profile, R.drawable.main_settings);
            }
            finish();
        } else {
            finish();
        }
    }

    /**
     * Builds a shortcut that relaunches this class with the name in the "Profile" extra, which the
     * extras branch of onCreate reads, and sets it as the result. The caller has to finish for the
     * launcher to receive it.
     */
    final void createShortcut(String name) {
        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
        shortcutIntent.setClassName(this, this.getClass().getName());
        shortcutIntent.putExtra("it.braincrash.volumeace.ProfileSet", "Profile Shortcut");
        shortcutIntent.putExtra("Profile", name);
        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        Parcelable iconResource = Intent.ShortcutIconResource.fromContext(this,
                R.drawable.ico_setprofile);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        setResult(RESULT_OK, intent);
    }

    public void showIconToast(String text, int icon) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout,
                (ViewGroup) findViewById(R.id.toast_layout_root));

        ImageView image = (ImageView) layout.findViewById(R.id.image);
        image.setImageResource(icon);
        TextView textview = (TextView) layout.findViewById(R.id.text);
        textview.setTextSize(18);
        textview.setText(text);

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }
}
