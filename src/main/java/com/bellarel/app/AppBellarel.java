/*
 * Application class and app-wide state. What must survive a process restart (login and guest
 * flags, session, saved credentials, calendar, highlight, rate and notification settings) lives in
 * SharedPreferences; the rest is held in memory. Groups fall back to the local database.
 */
package com.bellarel.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.database.BellarelDatabase;
import app.model.Group;
import app.model.Match2;
import app.model.Session;
import app.model.SportLevel;
import app.model.User;

public class AppBellarel extends Application {
    private static AppBellarel instance;

    private SharedPreferences prefs;
    private User user;
    private User profile;
    private Session session;
    private ArrayList settings;
    private ArrayList favorites;
    private ArrayList groups;
    private int groupsTournamentId;
    private Match2 currentMatch;
    private ArrayList selectedPlayers;
    private WeakReference<Activity> currentActivity;

    public static AppBellarel getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        prefs = getSharedPreferences("bellarel", Context.MODE_PRIVATE);
    }

    // Account, session and login state

    /** The logged-in user, or null when none (named so as not to clash with Context.getUser()). */
    public User getCurrentUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
        // The own user (email and options given) carries the phone switch for convocations, which
        // isNotificationsEnabled() reads after a restart too.
        if (user != null && user.getEmail() != null) {
            prefs.edit().putBoolean("notifications_enabled", user.getInviteMobile() == 1).apply();
        }
    }

    public void setProfile(User profile) {
        this.profile = profile;
    }

    public Session getSession() {
        if (session == null && prefs.contains("session_token")) {
            session = new Session();
            session.setUserId(prefs.getInt("session_user_id", 0));
            session.setSessionToken(prefs.getString("session_token", null));
        }
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
        if (session == null) {
            prefs.edit().remove("session_user_id").remove("session_token").apply();
        } else {
            prefs.edit().putInt("session_user_id", session.getUserId())
                    .putString("session_token", session.getSessionToken()).apply();
        }
    }

    public boolean hasSession() {
        return getSession() != null;
    }

    public boolean isLoggedIn() {
        return prefs.getBoolean("logged_in", false);
    }

    public void setLoggedIn(boolean loggedIn) {
        prefs.edit().putBoolean("logged_in", loggedIn).apply();
    }

    public boolean isGuest() {
        return prefs.getBoolean("guest", false);
    }

    public void setGuest(boolean guest) {
        prefs.edit().putBoolean("guest", guest).apply();
    }

    public void saveCredentials(String name, String email, String password) {
        prefs.edit().putString("name", name).putString("email", email)
                .putString("password", password).apply();
    }

    /** Clears the previous account's in-memory state before a login. */
    public void resetData() {
        profile = null;
        settings = null;
        favorites = null;
        clearGroups();
        currentMatch = null;
        selectedPlayers = null;
    }

    public void setSettings(ArrayList settings) {
        this.settings = settings;
    }

    public void setFavorites(ArrayList favorites) {
        this.favorites = favorites;
    }

    public boolean isPremium() {
        return user != null && user.isPremium();
    }

    /** The current user's first sport level, or null. */
    public SportLevel getSportLevel() {
        if (user == null || user.getMarks() == null || user.getMarks().isEmpty()) return null;
        return (SportLevel) user.getMarks().get(0);
    }

    public boolean isFriend(int userId) {
        if (user == null || user.getFriends() == null) return false;
        for (Object friend : user.getFriends()) {
            if (friend instanceof User && ((User) friend).getUserId() == userId) return true;
        }
        return false;
    }

    public boolean isNotificationsEnabled() {
        return prefs.getBoolean("notifications_enabled", true);
    }

    // Connectivity

    public boolean isOnline() {
        NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** App URLs by kind (0 share link, 3 help page); they are settings, see res/values/settings.xml. */
    public String getUrl(byte kind) {
        switch (kind) {
            case 0: return getString(R.string.url_share);
            case 3: return getString(R.string.url_help);
            default: return null;
        }
    }

    // Current activity, match and selected players

    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<Activity>(activity);
    }

    public void setCurrentMatch(Match2 match) {
        currentMatch = match;
    }

    public ArrayList getSelectedPlayers() {
        return selectedPlayers;
    }

    public void setSelectedPlayers(ArrayList players) {
        selectedPlayers = players;
    }

    // Tournament groups: one tournament cached in memory, otherwise read from the database

    public void setGroups(ArrayList groups, int tournamentId) {
        this.groups = groups;
        groupsTournamentId = tournamentId;
    }

    public void clearGroups() {
        groups = null;
    }

    public ArrayList getGroups(int tournamentId) {
        if (groups == null || groups.isEmpty() || groupsTournamentId != tournamentId) {
            return BellarelDatabase.getInstance(this).getGroups(tournamentId);
        }
        return groups;
    }

    public int getGroupCount(int tournamentId) {
        return getGroups(tournamentId).size();
    }

    /** Every group carries the tournament type in its order field. */
    public int getTournamentType(int tournamentId) {
        ArrayList list = getGroups(tournamentId);
        return list.isEmpty() ? 0 : ((Group) list.get(0)).getTipoCompeticion();
    }

    // Calendar sync

    public int getCalendarId() {
        return prefs.getInt("calendar_id", 0);
    }

    public void setCalendarId(int calendarId) {
        prefs.edit().putInt("calendar_id", calendarId).apply();
    }

    public boolean isCalendarSyncEnabled() {
        return prefs.getBoolean("calendar_sync", false);
    }

    public void setCalendarSync(boolean sync) {
        prefs.edit().putBoolean("calendar_sync", sync).apply();
    }

    // Timeline promotion ("highlight") and rate prompt

    public boolean isHighlightEnabled() {
        return prefs.getBoolean("highlight_enabled", true);
    }

    public void setHighlightEnabled(boolean enabled) {
        prefs.edit().putBoolean("highlight_enabled", enabled).apply();
    }

    public int getHighlightCount() {
        return prefs.getInt("highlight_count", 0);
    }

    public void incrementHighlightCount() {
        prefs.edit().putInt("highlight_count", getHighlightCount() + 1).apply();
    }

    public boolean isRateEnabled() {
        return prefs.getBoolean("rate_enabled", true);
    }

    public void setRateEnabled(boolean enabled) {
        prefs.edit().putBoolean("rate_enabled", enabled).apply();
    }
}
