/*
 * Keeps volume profiles in the Profiles shared preferences and applies them to the device's audio
 * settings. The ordered name list is stored as one semicolon-terminated string under list and
 * mirrored in the profiles ArrayList. Each profile's values sit under p_ plus its name as
 * version;comma values;trailer, and its ringtone URIs under t_ plus its name joined by >.
 * captureVolumes and captureTones build those strings from the device, the apply methods write
 * them back, record the name as p_current and send a VOLUME_CHANGED broadcast. loadProfileValues
 * fills the parallel arrays that applyProfileAt and the list adapter read by index.
 */
package com.cylelix.volume;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;

import java.util.ArrayList;

public class ProfileStore {
	private final String prefsName = "Profiles";
	private final String profileKeyPrefix = "p_";
	private final String headphonesKey = "plugs_headphones";
	private final String carKey = "plugs_car";
	private final String dockKey = "plugs_dock";
	private final String toneKeyPrefix = "t_";
	private final String listKey = "list";
	/**
	 * Read once in the constructor, so a later change to the SaveTones preference reaches the
	 * apply methods only through a new store; isApplied reads the preference afresh instead.
	 */
	private boolean saveTones = false;

	/**
	 * These and the per-field arrays below are parallel, filled by loadProfileValues and indexed
	 * by position in the stored list; an entry with no stored data keeps null or 0.
	 */
	public int[] versions;
	public String[] names;
	public int[] ringVolumes, notificationVolumes, musicVolumes,
			alarmVolumes, callVolumes, systemVolumes, bluetoothVolumes,
			vibrateNotifications,vibrateWhenRinging, unusedSettings, ringerModes;
	/**
	 * Raw list of names in display order; moveProfile changes it only in memory until saveList
	 * writes it.
	 */
	public ArrayList profiles = new ArrayList();
	public int selected = 0;

	Context context;
	private SharedPreferences.Editor editor;
	private SharedPreferences prefs;

	public ProfileStore(Context context) {
		this.context = context;
		// editor and prefs use the same Profiles file; values staged by setHeadphones, setDesk and
		// setCar wait in this shared editor until any later commit writes them.
		editor = this.context.getSharedPreferences(prefsName, 0).edit();
		prefs  = this.context.getSharedPreferences(prefsName, 0);
		saveTones = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("SaveTones", false);
		loadList();
	}

	public void loadList() {
		// Splitting the empty default yields one empty string and the trailing separator adds
		// none, so the length check skips the empty entry and an empty store gives an empty list.
		String[] rawList = prefs.getString(listKey, "").split(";");
		profiles.clear();
		for(int i = 0; i < rawList.length; i++) if (rawList[i].length()>0) profiles.add(rawList[i]);
	}

	public void saveList() {
		// Writes the in-memory order, so it must follow moveProfile for a reorder to persist.
		editor.putString(listKey, serializeList());
		editor.commit();
	}

	public String serializeList() {
		StringBuilder listAsString = new StringBuilder();
		for(String profileName: (ArrayList<String>) profiles) {
			listAsString.append(profileName);
			listAsString.append(";");
		}
		return listAsString.toString();
	}

	public String[] getProfileNames() {
		return (String[]) profiles.toArray(new String[profiles.size()]);
	}
	
	public ArrayList getProfiles() {
		// Returns the live list, not a copy, so caller changes alter the store's order directly.
		return profiles;
	}

	public void loadProfileValues() {
		// Re-reads the stored list rather than profiles, so unsaved moves are not reflected; an
		// empty stored list still gives arrays of length one with a null name.
		String[] rawList = prefs.getString(listKey, "").split(";");
		int rawLength     = rawList.length;
		versions          = new int[rawLength];
		names             = new String[rawLength];
		ringVolumes       = new int[rawLength];
		notificationVolumes = new int[rawLength];
		musicVolumes      = new int[rawLength];
		alarmVolumes      = new int[rawLength];
		callVolumes       = new int[rawLength];
		bluetoothVolumes  = new int[rawLength];
		systemVolumes     = new int[rawLength];
		vibrateWhenRinging = new int[rawLength];
		vibrateNotifications = new int[rawLength];
		unusedSettings    = new int[rawLength];
		ringerModes       = new int[rawLength];
		for(int i = 0; i < rawLength; i++) {
			if (rawList[i].length()>0) {
				names[i] = rawList[i];
				String volumeData = getVolumeData(rawList[i]);
				if (volumeData.length()>0){
					// Data such as 0;5,5,8,...;0; splits into version 0 in part 0 and the comma
					// values in part 1 for parseValues.
					String[] rawVolumeData = volumeData.split(";");
					versions[i] = Integer.parseInt(rawVolumeData[0]); // Version
					parseValues(i, rawVolumeData[1]); // Volumes
				}
			}
		}
	}

	public void moveProfile(int from, int to) {
		// Removal happens first, so to is an index in the shortened list: with [A,B,C], moving 0
		// to 2 gives [B,C,A].
		String profile = (String) profiles.get(from);
		profiles.remove(from);
		profiles.add(to, profile);
	}

	public void applyNextProfile(Context context) {
		int size = profiles.size();
		// indexOf gives -1 when the current name is not listed, so the first profile is applied;
		// from the last it wraps, e.g. [A,B,C] with current C applies A.
		int idx = profiles.indexOf(getCurrent());
		if (size >= 1) {
			if (idx >= (size - 1)) applyProfile((String) profiles.get(0));
			else applyProfile((String) profiles.get(1 + idx));
		}
	}

	/**
	 * Reports whether the device matches a stored profile; an empty name, missing data or data not
	 * in exactly three ;-parts counts as applied. Values 7, 8 and 10 are compared with the vibrate
	 * settings and ringer mode, and slot 9 is not checked.
	 */
	public boolean isApplied(String name) {
		if(name.length() == 0) return true;
		String volumeData = getVolumeData(name);
		if (volumeData.length()>0) {
			String[] rawVolumeData = volumeData.split(";");
			if(rawVolumeData.length != 3) {
				return true;
			}
			String[] values = rawVolumeData[1].split(",");
			AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			if (audio.getStreamVolume(AudioManager.STREAM_RING)!=Integer.parseInt(values[0])) return false;
			if (audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION)!=Integer.parseInt(values[1])) return false;
			if (audio.getStreamVolume(AudioManager.STREAM_MUSIC)!=Integer.parseInt(values[2])) return false;
			if (audio.getStreamVolume(AudioManager.STREAM_ALARM)!=Integer.parseInt(values[3])) return false;
			if (audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL)!=Integer.parseInt(values[4])) return false;
			if (audio.getStreamVolume(AudioManager.STREAM_SYSTEM)!=Integer.parseInt(values[5])) return false;
			if (audio.getStreamVolume(6)!=Integer.parseInt(values[6])) return false;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				if (audio.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER)!=Integer.parseInt(values[7])) return false;
			} else {
				try{
					// From Jelly Bean on, the ring vibrate value is compared with the
					// VIBRATE_WHEN_RINGING system setting, and the check is skipped if that
					// setting is absent.
					if (Settings.System.getInt(context.getContentResolver(),Settings.System.VIBRATE_WHEN_RINGING)!=Integer.parseInt(values[7])) return false;
				}catch (SettingNotFoundException e) {
				}
			}
			if (audio.getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION)!=Integer.parseInt(values[8])) return false;
			if (audio.getRingerMode()!=Integer.parseInt(values[10])) return false;

			// Tone comparison follows the preference as read now, not the saveTones field.
			if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("SaveTones", false)) {
				String toneData = getToneData(name);
				String[] tones = new String[3];
				// Missing tone data counts as three empty URIs; tone data with fewer than three
				// >-parts makes the index throw inside a try below, and the catch skips that
				// comparison.
				if (!toneData.equals("")) tones = toneData.split(">");
				else {
					tones[0] = "";
					tones[1] = "";
					tones[2] = "";
				}
				try {
					// A null default URI is compared as the empty string, so it matches an empty
					// stored part.
					if (!tones[0].equals(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE) != null ? RingtoneManager.getActualDefaultRingtoneUri (context, RingtoneManager.TYPE_RINGTONE).toString() : "")) return false;
				} catch(Exception doh) {
				}
				try {
					if (!tones[1].equals(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION) != null ? RingtoneManager.getActualDefaultRingtoneUri (context, RingtoneManager.TYPE_NOTIFICATION).toString() : "")) return false;
				} catch(Exception doh) {
				}
				try {
					if (!tones[2].equals(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM) != null ? RingtoneManager.getActualDefaultRingtoneUri (context, RingtoneManager.TYPE_ALARM).toString() : "")) return false;
				} catch(Exception doh) {
				}
			}
			return true;
		}
		return true;
	}

	public void applyProfile(String name) {
		if(name.length() == 0) return;
		String volumeData = getVolumeData(name);
		if (volumeData.length()>0) {
			// The values are the second ;-part, so the data must contain a ; followed by the comma
			// values, or the index throws.
			String[] values = volumeData.split(";")[1].split(",");
			AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			// While LockServicePro.running is set, its static ring volume, music volume and ringer
			// mode are overwritten with the profile's values before the streams change.
			if(LockServicePro.running) {
				LockServicePro.ringVolume = Integer.parseInt(values[0]);
				LockServicePro.musicVolume = Integer.parseInt(values[2]);
				LockServicePro.ringerMode = Integer.parseInt(values[10]);
			}
			// Flag 0 sets each stream without showing the volume panel or playing a sound.
			audio.setStreamVolume(AudioManager.STREAM_RING,Integer.parseInt(values[0]),0);
			audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION,Integer.parseInt(values[1]),0);
			audio.setStreamVolume(AudioManager.STREAM_MUSIC,Integer.parseInt(values[2]),0);
			audio.setStreamVolume(AudioManager.STREAM_ALARM,Integer.parseInt(values[3]),0);
			audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL,Integer.parseInt(values[4]),0);
			audio.setStreamVolume(AudioManager.STREAM_SYSTEM,Integer.parseInt(values[5]),0);
			// Stream 6 takes value 6, the same slot captureVolumes fills from that stream.
			audio.setStreamVolume(6,Integer.parseInt(values[6]),0);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,Integer.parseInt(values[7]));
			} else {
				Settings.System.putInt(context.getContentResolver(),Settings.System.VIBRATE_WHEN_RINGING,Integer.parseInt(values[7]));
			}
			audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,Integer.parseInt(values[8]));
			audio.setRingerMode(Integer.parseInt(values[10]));
			// p_current is committed before the broadcast, so a receiver reading it gets the new
			// name.
			setCurrent(name);
			if (saveTones) applyRingtones(name);
			broadcastChange();
		}
	}

	/**
	 * Same writes as applyProfile but from the arrays filled by loadProfileValues, so that call
	 * must come first and idx must lie within them; an entry without stored data applies the
	 * arrays' default zeros.
	 */
	public void applyProfileAt(int idx) {
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if(LockServicePro.running)
		{
			LockServicePro.ringVolume = ringVolumes[idx];
			LockServicePro.musicVolume = musicVolumes[idx];
			LockServicePro.ringerMode = ringerModes[idx];
		}
		audio.setStreamVolume(AudioManager.STREAM_RING,ringVolumes[idx],0);
		audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION,notificationVolumes[idx],0);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC,musicVolumes[idx],0);
		audio.setStreamVolume(AudioManager.STREAM_ALARM,alarmVolumes[idx],0);
		audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL,callVolumes[idx],0);
		audio.setStreamVolume(AudioManager.STREAM_SYSTEM,systemVolumes[idx],0);
		audio.setStreamVolume(6,bluetoothVolumes[idx],0);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,vibrateWhenRinging[idx]);
		}else {
			Settings.System.putInt(context.getContentResolver(),Settings.System.VIBRATE_WHEN_RINGING,vibrateWhenRinging[idx]);
		}
		audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,vibrateNotifications[idx]);
		audio.setRingerMode(ringerModes[idx]);
		setCurrent(names[idx]);
		if (saveTones) applyRingtones(names[idx]);
		broadcastChange();
	}

	/**
	 * Restores the snapshot written by saveTemp; nothing happens when either stored string is
	 * empty or the volume string has no values part, and the current name becomes p_temp, or - - -
	 * when that key is absent.
	 */
	public void applyTempProfile() {
		String savedTemp = prefs.getString("p_temp","- - -");
		String volumeData = prefs.getString("p_tempV","");
		String toneData = prefs.getString("p_tempT","");
		if (volumeData.equals("") || toneData.equals("")) return; 
		String[] values;
		try{
			values = volumeData.split(";")[1].split(",");
		} catch (Exception d) {
			return;
		} 
		String[] tones = toneData.split(">");
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if(LockServicePro.running)
		{
			LockServicePro.ringVolume = Integer.parseInt(values[0]);
			LockServicePro.musicVolume = Integer.parseInt(values[2]);
			LockServicePro.ringerMode = Integer.parseInt(values[10]);
		}
		audio.setStreamVolume(AudioManager.STREAM_RING,Integer.parseInt(values[0]),0);
		audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION,Integer.parseInt(values[1]),0);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC,Integer.parseInt(values[2]),0);
		audio.setStreamVolume(AudioManager.STREAM_ALARM,Integer.parseInt(values[3]),0);
		audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL,Integer.parseInt(values[4]),0);
		audio.setStreamVolume(AudioManager.STREAM_SYSTEM,Integer.parseInt(values[5]),0);
		audio.setStreamVolume(6,Integer.parseInt(values[6]),0);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,Integer.parseInt(values[7]));
		} else {
			Settings.System.putInt(context.getContentResolver(),Settings.System.VIBRATE_WHEN_RINGING,Integer.parseInt(values[7]));
		}
		audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,Integer.parseInt(values[8]));
		audio.setRingerMode(Integer.parseInt(values[10]));
		setCurrent(savedTemp);
		// Tones are restored only when saveTones is set; an empty part leaves that default sound
		// unchanged.
		if (saveTones) {
			try{
				if (!tones[0].equals("") && tones[0] != null) RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, Uri.parse(tones[0]));
			} catch(Exception doh) {
			}
			try{
				if (!tones[1].equals("") && tones[1] != null) RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, Uri.parse(tones[1]));
			} catch(Exception doh) {
			}
			try{
				if (!tones[2].equals("") && tones[2] != null) RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, Uri.parse(tones[2]));
			} catch(Exception doh) {
			}
		}
		broadcastChange();
	}

	/**
	 * Sets the default ringtone, notification and alarm sounds from the t_ entry split on >; an
	 * empty part keeps the current default, and a missing part or a failing set is caught and
	 * skipped.
	 */
	public void applyRingtones(String name) {
		if(name.length() == 0) return;
		String toneData = getToneData(name);
		if (!toneData.equals("")) {
			String[] tones = toneData.split(">");
			try{
				if (!tones[0].equals("") && tones[0] != null) RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, Uri.parse(tones[0]));
			} catch(Exception doh) {
			}
			try{
				if (!tones[1].equals("") && tones[1] != null) RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, Uri.parse(tones[1]));
			} catch(Exception doh) {
			}
			try{
				if (!tones[2].equals("") && tones[2] != null) RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, Uri.parse(tones[2]));
			} catch(Exception doh) {
			}
		}
	}

	private void broadcastChange() {
		Intent intent = new Intent();
		// No extras are attached, so a receiver learns only that the audio state changed.
		intent.setAction("com.cylelix.volume.VOLUME_CHANGED");
		context.sendBroadcast(intent);
	}

	public String getVolumeData(String profileName) {
		return prefs.getString(profileKeyPrefix+profileName, "");
	}

	public String getToneData(String profileName) {
		return prefs.getString(toneKeyPrefix+profileName, "");
	}

	/**
	 * Slot order: ring, notification, music, alarm, voice call, system, stream 6, ring vibrate,
	 * notification vibrate, unused slot, ringer mode; values past index 10 are ignored and fewer
	 * than eleven make the index throw.
	 */
	public void parseValues(int index, String rawValues) {
		String[] values= rawValues.split(",");
		ringVolumes[index] = Integer.parseInt(values[0]);
		notificationVolumes[index] = Integer.parseInt(values[1]);
		musicVolumes[index] = Integer.parseInt(values[2]);
		alarmVolumes[index] = Integer.parseInt(values[3]);
		callVolumes[index] = Integer.parseInt(values[4]);
		systemVolumes[index] = Integer.parseInt(values[5]);
		bluetoothVolumes[index] = Integer.parseInt(values[6]);
		vibrateWhenRinging[index] = Integer.parseInt(values[7]);
		vibrateNotifications[index] = Integer.parseInt(values[8]);
		unusedSettings[index] = Integer.parseInt(values[9]);
		ringerModes[index] = Integer.parseInt(values[10]);
	}

	/**
	 * Builds version;values;trailer with thirteen values, where slot 9 is always 1 and slots 11
	 * and 12 are 0. Ring 5, notification 5, music 8, alarm 6, call 4, system 5, stream 6 at 7,
	 * vibrate 1 and 0 and ringer 2 give 0;5,5,8,6,4,5,7,1,0,1,2,0,0;0;, which splits into the
	 * three ;-parts that isApplied requires.
	 */
	public String captureVolumes() {
		StringBuilder captured = new StringBuilder();
		captured.append("0;");
		AudioManager aud = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		captured.append(aud.getStreamVolume(AudioManager.STREAM_RING)).append(",");
		captured.append(aud.getStreamVolume(AudioManager.STREAM_NOTIFICATION)).append(",");
		captured.append(aud.getStreamVolume(AudioManager.STREAM_MUSIC)).append(",");
		captured.append(aud.getStreamVolume(AudioManager.STREAM_ALARM)).append(",");
		captured.append(aud.getStreamVolume(AudioManager.STREAM_VOICE_CALL)).append(",");
		captured.append(aud.getStreamVolume(AudioManager.STREAM_SYSTEM)).append(",");
		captured.append(aud.getStreamVolume(6)).append(",");
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) captured.append(aud.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER)).append(",");
		else try{captured.append(Settings.System.getInt(context.getContentResolver(),Settings.System.VIBRATE_WHEN_RINGING)).append(",");}catch (SettingNotFoundException e){captured.append(0).append(",");}
		captured.append(aud.getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION)).append(",");
		captured.append(1).append(",");
		captured.append(aud.getRingerMode()).append(",");
		captured.append("0,0");
		captured.append(";0;");
		return captured.toString();
	}

	/**
	 * Joins the default ringtone, notification and alarm URIs with >, writing an empty part when a
	 * lookup fails or returns null, since toString on null throws and is caught. With no alarm
	 * default the result is uriA>uriB>, which later splits into only two parts.
	 */
	public String captureTones() {
		StringBuilder captured = new StringBuilder();
		try{
			captured.append(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE).toString()).append(">");
		}catch(Exception doh){captured.append("").append(">");}
		try{
			captured.append(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION).toString()).append(">");
		}catch(Exception doh){captured.append("").append(">");}
		try{
			captured.append(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM).toString());
		}catch(Exception doh){captured.append("");}
		return captured.toString();
	}

	public void renameProfile(String oldName, String newName) {
		// Copies both stored strings to the new name before the old entry is deleted, and
		// addProfile appends it, so a renamed profile moves to the end of the list.
		addProfile(newName,prefs.getString(profileKeyPrefix+oldName,""),prefs.getString(toneKeyPrefix+oldName,""));
		if (getCurrent().equals(oldName)) setCurrent(newName);
		// The temp snapshot keeps its volume and tone strings and only takes the new name.
		if (getTemp().equals(oldName)) {
			String safV = prefs.getString("p_tempV","");
			String safT = prefs.getString("p_tempT","");
			editor.putString("p_temp", newName);
			editor.putString("p_tempV", safV);
			editor.putString("p_tempT", safT);
			editor.commit();
		}
		deleteProfile(oldName);
	}

	public void addProfile(String name, String data, String soundSettings) {
		// No check for an existing name is made, so adding a name twice lists it twice.
		profiles.add(name);
		editor.putString(listKey, serializeList());
		editor.putString(profileKeyPrefix+name, data);
		editor.putString(toneKeyPrefix+name, soundSettings);
		editor.commit();
	}

	/**
	 * Overwrites the stored strings without touching the list, so the name appears only if it is
	 * already listed.
	 */
	public void saveProfile(String name, String data, String soundSettings) {
		editor.putString(profileKeyPrefix+name, data);
		editor.putString(toneKeyPrefix+name, soundSettings);
		editor.commit();
	}

	public void setCurrent(String name) {
		editor.putString("p_current", name);
		editor.commit();
	}

	public String getCurrent() {
		return prefs.getString("p_current", "");
	}

	/**
	 * This and setDesk and setCar only stage the value in the shared editor; it is written when
	 * some later method commits.
	 */
	public void setHeadphones(String name) {
		editor.putString(headphonesKey, name);
	}

	public void setDesk(String name) {
		editor.putString(dockKey, name);
	}

	public void setCar(String name) {
		editor.putString(carKey, name);
	}

	/**
	 * Captures the current device volumes and tones under the given name so applyTempProfile can
	 * restore them later.
	 */
	public void saveTemp(String profileName) {
		editor.putString("p_temp", profileName);
		editor.putString("p_tempV", captureVolumes());
		editor.putString("p_tempT", captureTones());
		editor.commit();
	}

	public String getTemp() {
		return prefs.getString("p_temp", "");
	}

	public void deleteProfile(String name) {
		// ArrayList.remove(Object) drops only the first matching name, and the list string is
		// rebuilt afterwards so the stored and in-memory lists agree.
		profiles.remove(name);
		editor.remove(profileKeyPrefix+name);
		editor.remove(toneKeyPrefix+name);
		editor.putString(listKey, serializeList());
		editor.commit();
	}
}
