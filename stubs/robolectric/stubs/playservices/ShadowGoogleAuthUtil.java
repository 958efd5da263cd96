/*
 * Stand-in for Google's sign-in service on the Robolectric host, which has no Play services: a
 * Google account that is on the device (AccountManager, type com.google) gets an opaque access
 * token and a stable account id ("g-" and the name before the @); any other account is refused,
 * as the real service refuses it. Registered in robolectric.properties.
 */
package stubs.playservices;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;

import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GoogleAuthUtil.class)
public class ShadowGoogleAuthUtil {
    @Implementation
    protected static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        return "stand-in-" + UUID.nameUUIDFromBytes((accountId(context, accountName) + scope).getBytes());
    }

    @Implementation
    protected static String getAccountId(Context context, String accountName) throws GoogleAuthException {
        return accountId(context, accountName);
    }

    private static String accountId(Context context, String accountName) throws GoogleAuthException {
        for (Account account : AccountManager.get(context).getAccountsByType("com.google")) {
            if (account.name.equals(accountName)) return "g-" + accountName.split("@")[0];
        }
        throw new GoogleAuthException("Unknown account " + accountName);
    }
}
