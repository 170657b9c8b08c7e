/*
 * Backs the profile list view with one row per name in ProfileActivity.profiles, showing the name,
 * a drag icon and six volume bars. The constructor loads a bar image theme chosen by the
 * bigbars_style preference and reads each stream's maximum volume once. getView then scales each
 * stored volume to one of eight bar images through computeBarLevel. Row data is read from the
 * shared static store on every call, so its per-field arrays must already be loaded and be at
 * least as long as names.
 */
package com.cylelix.volume;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

class ProfileListAdapter extends BaseAdapter {
  /**
   * Read once when the adapter is built, so the green highlight follows the current profile as it
   * was at that moment.
   */
  private String currentProfile = ProfileActivity.profiles.getCurrent();
  private Bitmap dragIcon;
  /**
   * Indexed by computeBarLevel, whose result is clamped to 0..7, so exactly eight images are
   * needed.
   */
  private Drawable[] barDrawables = new Drawable[8];
  private LayoutInflater inflater;
  /**
   * Max volumes for ring, notification, music, alarm, voice call, system and stream 6, in that
   * order; getView reads only the first six.
   */
  private int[] maxVolumes = new int[7];

  public ProfileListAdapter(final Context context) {
    inflater = LayoutInflater.from(context);
    final Resources res = context.getResources();
    // The preference stores the theme index as text, so a non-numeric value makes Integer.parseInt
    // throw NumberFormatException here.
    final int style = Integer.parseInt (PreferenceManager.getDefaultSharedPreferences(context).getString("bigbars_style", "1"));

    final TypedArray styles = res.obtainTypedArray(R.array.arrOThemes);
    // Each entry of arrOThemes is itself an array resource of bar images, read below at indices 0
    // to 7.
    final TypedArray defaultTheme = res.obtainTypedArray(styles.getResourceId(style, 0));
    dragIcon = BitmapFactory.decodeResource(res, R.drawable.icdrag);
    barDrawables[0] = defaultTheme.getDrawable(0);
    barDrawables[1] = defaultTheme.getDrawable(1);
    barDrawables[2] = defaultTheme.getDrawable(2);
    barDrawables[3] = defaultTheme.getDrawable(3);
    barDrawables[4] = defaultTheme.getDrawable(4);
    barDrawables[5] = defaultTheme.getDrawable(5);
    barDrawables[6] = defaultTheme.getDrawable(6);
    barDrawables[7] = defaultTheme.getDrawable(7); 

    AudioManager aud = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    maxVolumes[0] = aud.getStreamMaxVolume(AudioManager.STREAM_RING);
    maxVolumes[1] = aud.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
    maxVolumes[2] = aud.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    maxVolumes[3] = aud.getStreamMaxVolume(AudioManager.STREAM_ALARM);
    maxVolumes[4] = aud.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
    maxVolumes[5] = aud.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
    maxVolumes[6] = aud.getStreamMaxVolume(6);
    
    // Both typed arrays are recycled only after every drawable has been taken from them.
    styles.recycle();
    defaultTheme.recycle();
  }

  /**
   * @see android.widget.ListAdapter#getCount()
   */
  @Override
  public int getCount() {
    return ProfileActivity.profiles.names.length;
  }

  public String getProfileName(int position) {
    return ProfileActivity.profiles.names[position];
  }

  /**
   * @see android.widget.ListAdapter#getItem(int)
   */
  @Override
  public Object getItem(int position) {
    // Returns the position itself rather than a profile; getProfileName gives the name for a
    // position.
    return position;
  }

  /**
   * @see android.widget.ListAdapter#getItemId(int)
   */
  @Override
  public long getItemId(int position) {
    return position;
  }

  /**
   * @see android.widget.ListAdapter#getView(int, View, ViewGroup)
   */
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    final ViewHolder holder;
    // New rows are inflated and their child views cached in a ViewHolder tag; recycled rows take
    // the holder back from the tag, so findViewById runs once per row view.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.list_item, null);
      holder = new ViewHolder();
      holder.label  = (TextView) convertView.findViewById(R.id.text);
      holder.icon   = (ImageView) convertView.findViewById(R.id.icon);
      holder.bar00  = (ImageView) convertView.findViewById(R.id.bar00);
      holder.bar01  = (ImageView) convertView.findViewById(R.id.bar01);
      holder.bar02  = (ImageView) convertView.findViewById(R.id.bar02);
      holder.bar03  = (ImageView) convertView.findViewById(R.id.bar03);
      holder.bar04  = (ImageView) convertView.findViewById(R.id.bar04);
      holder.bar05  = (ImageView) convertView.findViewById(R.id.bar05);

      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    holder.label.setText(ProfileActivity.profiles.names[position]);
    // The current profile's name is shown in green, every other name in light gray.
    holder.label.setTextColor((currentProfile.equals(ProfileActivity.profiles.names[position]) ? Color.GREEN : Color.LTGRAY));
    holder.icon.setImageBitmap(dragIcon);
    holder.bar00.setImageDrawable(barDrawables[computeBarLevel(maxVolumes[0], ProfileActivity.profiles.ringVolumes[position])]);
    holder.bar01.setImageDrawable(barDrawables[computeBarLevel(maxVolumes[1], ProfileActivity.profiles.notificationVolumes[position])]);
    holder.bar02.setImageDrawable(barDrawables[computeBarLevel(maxVolumes[2], ProfileActivity.profiles.musicVolumes[position])]);
    holder.bar03.setImageDrawable(barDrawables[computeBarLevel(maxVolumes[3], ProfileActivity.profiles.alarmVolumes[position])]);
    holder.bar04.setImageDrawable(barDrawables[computeBarLevel(maxVolumes[4], ProfileActivity.profiles.callVolumes[position])]);
    holder.bar05.setImageDrawable(barDrawables[computeBarLevel(maxVolumes[5], ProfileActivity.profiles.systemVolumes[position])]);

    return convertView;
  }

  /**
   * Maps a volume onto bar index 0..7. Above a max of 7 it adds 0.6 before truncating: max 15,
   * current 8 gives 7/15*8 = 3.73, plus 0.6 = 4.33, so 4. At max 7 or less it only truncates: max
   * 5, current 3 gives 4.2, so 4. Out-of-range results are clamped. With max 0 the float division
   * gives infinity, so a positive current clamps to 7 and a current of 0 gives NaN, which the int
   * cast turns into 0.
   */
  static int computeBarLevel(int max, int current) {
		int barLevel;
		if (max > 7)
			barLevel = (int) ((7.0f / max) * current + 0.6f);
		else
			barLevel = (int) ((7.0f / max) * current);
		if (barLevel < 0)        barLevel = 0;
		else if (barLevel > 7)   barLevel = 7;

		return barLevel;
	}
}
