package com.bellarel.app.utiles;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.model.Event;
import app.timeline.ActivityFeedAdapter;

/**
 * Receives "update_activity_broadcast" and copies the new likes/comments counts into the feed
 * items of the adapter whose game id or own id is the one sent.
 */
public class ActivityUpdateReceiver extends BroadcastReceiver {

	private static final String PREFIX = "com.clupik.reventados.";
	private ActivityFeedAdapter adapter;

	public void setAdapter(ActivityFeedAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (adapter == null) return;
		int id = intent.getIntExtra(PREFIX + "update_activity_id_extra", 0);
		for (Object o : adapter.getItemsCopy()) {
			Event e = (Event) o;
			if (e.getId() != id && e.getJuegoId() != id) continue;
			if (intent.hasExtra(PREFIX + "update_likes_quantity_extra"))
				e.setCantidadMegusta(intent.getIntExtra(PREFIX + "update_likes_quantity_extra", 0));
			if (intent.hasExtra(PREFIX + "update_comments_quantity_extra"))
				e.setCantidadComentarios(String.valueOf(intent.getIntExtra(PREFIX + "update_comments_quantity_extra", 0)));
		}
		adapter.notifyDataSetChanged();
	}
}
