package com.bellarel.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;

import org.json.JSONObject;

import app.network.ApiRequest;

/** Test support for the match screens (issue 11): the server's view of a match, and what a test sets up itself. */
public final class Matches {
    private Matches() {}

    /** The match as the server answers it now to the signed-in user (endpoint "juegos"). */
    public static JSONObject game(int id) throws Exception {
        ApiRequest r = new ApiRequest("juegos");
        r.putInt("juego_id", id);
        return new JSONObject(r.execute()).getJSONObject("data");
    }

    /** One value of the match, or "" while it cannot be read (usable inside StandIn.await). */
    public static String get(int id, String key) {
        try {
            return game(id).optString(key);
        } catch (Exception e) {
            return "";
        }
    }

    /** One number of the match, or -1 while it cannot be read. */
    public static int num(int id, String key) {
        String v = get(id, key);
        return v.isEmpty() ? -1 : Integer.parseInt(v);
    }

    /** A new friendly match of the signed-in user, as Jugar creates it; its id. */
    public static int create(int sport) throws Exception {
        ApiRequest r = new ApiRequest("juegos/crear");
        r.putInt("deporte_id", sport);
        return new JSONObject(r.execute()).getJSONObject("data").getInt("id");
    }

    /** Sets the signed-in user's availability (1 yes, 2 maybe, 3 no) for a tournament match. */
    public static void answer(int match, int state) throws Exception {
        ApiRequest r = new ApiRequest("juegos/asignar_estado_convocatoria");
        r.putInt("partido_id", match);
        r.putInt("convocatoria_estado", state);
        r.execute();
    }

    /** Installs a chat app that takes ACTION_SEND of the given type, for the app's own share chooser; its activity's name. */
    public static String shareTarget(Activity a, String type) {
        ResolveInfo chat = new ResolveInfo();
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "org.example.chat";
        chat.activityInfo.name = "org.example.chat.Send";
        chat.activityInfo.applicationInfo = new ApplicationInfo();
        chat.activityInfo.applicationInfo.packageName = "org.example.chat";
        chat.activityInfo.applicationInfo.nonLocalizedLabel = "Chat";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType(type), chat);
        return chat.activityInfo.name;
    }
}
