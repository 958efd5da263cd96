/*
 * Shows the account's name and avatar above rows leading to the profile, a store page, help,
 * suggestions and settings. onCreateView registers this fragment as the single click listener for
 * every row and starts LoadProfileTask. That task fetches the profile, stores it in the
 * application singleton, then fills the name and avatar views. The profile and settings rows need
 * a signed-in account; guests get a login dialog instead.
 */
package app.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.analytics.Analytics;
import com.bumptech.glide.Glide;
import app.model.User;
import app.network.ApiRequest;
import app.parser.ServiceParser;
import app.tasks.BackgroundTask;
import app.sports.util.Prefs;
import app.sports.util.SportsHelper;
import app.sports.util.ViewUtils;

import com.bellarel.app.AppBellarel;
import com.bellarel.app.AyudaActivity;
import com.bellarel.app.ConfiguracionActivity;
import com.bellarel.app.PerfilActivity;
import com.bellarel.app.Sugerencias;
import com.bellarel.app.componentes.CircleImageView;

public class ProfileFragment
    extends Fragment
    implements android.view.View.OnClickListener
{
    private CircleImageView avatar;
    private View rootView;
    private Activity hostActivity;
    private LinearLayout profileButton;
    private TextView nameView;
    private LinearLayout storeButton;
    private LinearLayout helpButton;
    private LinearLayout suggestionsButton;
    private LinearLayout settingsButton;

    public ProfileFragment()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(2131492954, container, false);
        // Read again here as well as in onCreate, so click handling uses the activity the view is
        // being created for.
        hostActivity = getActivity();
        profileButton = (LinearLayout)rootView.findViewById(2131296513);
        profileButton.setOnClickListener(this);
        storeButton = (LinearLayout)rootView.findViewById(2131296478);
        storeButton.setOnClickListener(this);
        // This row and the help button get their visibility from resource values rather than a
        // fixed layout attribute.
        ViewUtils.setVisibilityFromResource(rootView.findViewById(2131297301),
                                                            2131034118);
        helpButton = (LinearLayout)rootView.findViewById(2131296468);
        helpButton.setOnClickListener(this);
        ViewUtils.setVisibilityFromResource(helpButton, 2131034117);
        suggestionsButton = (LinearLayout)rootView.findViewById(2131296520);
        suggestionsButton.setOnClickListener(this);
        settingsButton = (LinearLayout)rootView.findViewById(2131296476);
        settingsButton.setOnClickListener(this);
        avatar = (CircleImageView)rootView.findViewById(2131296794);
        nameView = (TextView)rootView.findViewById(2131296997);
        (new LoadProfileTask()).start(new String[0]);
        // The profile task started above runs on every view creation and fills the avatar and name
        // fields once it returns.
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser)
        {
            try
            {
                // Tracking runs only when Prefs.enabled is false and the activity is known.
                // Exceptions are swallowed, so a visibility change never throws.
                if (!Prefs.enabled && hostActivity != null)
                {
                    Analytics.startSession();
                    Analytics.trackScreen("Profile");
                }
            }
            catch (Exception e) { }
        }
    }

    @Override
    public void onClick(View v)
    {
        // Independent checks compare view identity against the stored rows, so a click matches at
        // most one of them and any other view does nothing.
        if (v == profileButton)
        {
            if (!AppBellarel.getInstance().isGuest())
            {
                startActivity(new Intent(hostActivity, com.bellarel.app.PerfilActivity.class));
            }
            else
            {
                SportsHelper.showLoginDialog(hostActivity);
            }
        }
        if (v == storeButton)
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Opens another application's store page through a market: URI with an implicit VIEW
            // intent; without a store app to take it, the tap does nothing.
            intent.setData(Uri.parse("market://details?id=com.bellarel.manager"));
            try
            {
                startActivity(intent);
            }
            catch (ActivityNotFoundException e) { }
        }
        if (v == helpButton)
        {
            startActivity(new Intent(hostActivity, com.bellarel.app.AyudaActivity.class));
        }
        if (v == suggestionsButton)
        {
            startActivity(new Intent(new Intent(hostActivity, com.bellarel.app.Sugerencias.class)));
        }
        if (v == settingsButton)
        {
            if (!AppBellarel.getInstance().isGuest())
            {
                startActivity(new Intent(new Intent(hostActivity, com.bellarel.app.ConfiguracionActivity.class)));
            }
            else
            {
                SportsHelper.showLoginDialog(hostActivity);
            }
        }
    }

    /**
     * Static getters let LoadProfileTask reach the private avatar and name views.
     */
    static CircleImageView getAvatar(ProfileFragment obj)
    {
        return obj.avatar;
    }

    static TextView getNameView(ProfileFragment obj)
    {
        return obj.nameView;
    }

    private class LoadProfileTask
            extends BackgroundTask
    {
        private final ApiRequest request;

        protected User fetchProfile(String... args)
        {
            try
            {
                // parseUser with true turns the profile response into a User; any exception
                // makes the result null.
                return ServiceParser.parseUser(request.execute(), true);
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
            return null;
        }

        protected void showProfile(User user)
        {
            // On a failed fetch the name is left unchanged, but the avatar still loads from the
            // user the singleton already holds.
            if (user != null)
            {
                AppBellarel.getInstance().setUser(user);
                getNameView(ProfileFragment.this).setText(user.getName());
            }
            String imgUrl = AppBellarel.getInstance().getCurrentUser().getAvatar();
            Glide.with(getAvatar(ProfileFragment.this)).load(imgUrl)
            .into(getAvatar(ProfileFragment.this));
        }

        @Override
        protected Object doInBackground(Object[] args)
        {
            return fetchProfile((String[])args);
        }

        @Override
        protected void onPostExecute(Object obj)
        {
            showProfile((User)obj);
        }

        @Override
        protected void onPreExecute()
        {
        }

        private LoadProfileTask()
        {
            request = new ApiRequest("perfil");
        }

    }

}
