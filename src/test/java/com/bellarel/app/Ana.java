package com.bellarel.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;

import app.network.ApiRequest;
import app.parser.ServiceParser;

/** Test support: the seed user Ana signed in (as PreLogin and ProfileFragment leave the app), and what she does on screens. */
public final class Ana {
    private Ana() {}

    public static void signIn() throws Exception {
        signIn("ana@bellarel.test", "ana123");
    }

    /** Another seed user signed in the same way. */
    public static void signIn(String email, String password) throws Exception {
        StandIn.start();
        AppBellarel app = AppBellarel.getInstance();
        app.setSession(ServiceParser.parseSession(ApiRequest.post("login",
                new JSONObject().put("client_id", 2).put("email", email).put("password", password))));
        app.setGuest(false);
        app.setLoggedIn(true);
        app.setUser(ServiceParser.parseUser(new ApiRequest("perfil").execute(), true));
    }

    /** Opens the screen's search field (toolbar action_search), types the text and submits it. */
    public static void search(Activity a, String text) {
        MenuItem item = shadowOf(a).getOptionsMenu().findItem(R.id.action_search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(text, true);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(FragmentActivity a, Class<T> c) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (c.isInstance(f)) return (T) f;
        return null;
    }

    /** The list (by id) of a fragment's current view, or null while it has no adapter. */
    public static ListView list(Fragment f, int id) {
        ListView l = f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(id);
        return l == null || l.getAdapter() == null ? null : l;
    }
}
