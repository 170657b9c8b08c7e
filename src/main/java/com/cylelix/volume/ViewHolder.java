/*
 * Caches one list row's label, drag icon and six bar image views for reuse.
 */
package com.cylelix.volume;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
  TextView label;
  ImageView icon;
  ImageView bar00;
  ImageView bar01;
  ImageView bar02;
  ImageView bar03;
  ImageView bar04;
  ImageView bar05;
}
