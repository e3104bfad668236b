/*
 * Connects the IM kit as user 42 with a token from ImTokens, then checks what CurrentUser answers
 * before and after user info is cached. Covered cases are fallback names, empty icons, empty
 * strings for an empty or null id, and how refreshed entries with an empty name or a null portrait
 * are read.
 */
package cn.rongcloud.im.message;

import android.net.Uri;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.rongcloud.im.TestServer;
import cn.rongcloud.im.Wait;
import cn.rongcloud.im.message.provider.utils.CurrentUser;
import io.rong.imkit.RongIM;
import io.rong.imlib.ImTokens;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import static org.junit.Assert.assertEquals;

/**
 * CurrentUser answers for the user connected to the IM kit, with its fallbacks when no user info is
 * cached and for an empty id.
 */
@RunWith(RobolectricTestRunner.class)
public class CurrentUserTest {

    @Rule
    public final TestRule settled = Wait.settledAtEnd();

    @Before
    public void startServer() {
        // A user the cache lacks is asked of the app's provider, which loads him from the app server
        TestServer.ensureStarted();
    }

    @Test
    public void fallsBackWithoutCachedInfoAndAnswersFromTheCache() {
        // A one-element array lets the anonymous callback hand the connected id to the waiting
        // lambda, which may only capture effectively final locals.
        String[] connected = new String[1];
        RongIM.connect(ImTokens.issue("42"), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
            }

            @Override
            public void onSuccess(String userId) {
                connected[0] = userId;
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        // The connection reports success through the callback, so the test idles until onSuccess
        // has stored the id.
        Wait.until(() -> connected[0] != null);

        assertEquals("42", CurrentUser.getUserId());
        // With nothing cached for 42, the name is the expected fallback and the icon is an empty
        // string.
        assertEquals("user<42>", CurrentUser.getName());
        assertEquals("", CurrentUser.getUserIcon());
        assertEquals("user<43>", CurrentUser.getNameById("43"));
        assertEquals("", CurrentUser.getUserIconById("43"));
        // An empty id, and a null id below, yield empty strings.
        assertEquals("", CurrentUser.getNameById(""));
        assertEquals("", CurrentUser.getUserIconById(null));

        RongIM.getInstance().refreshUserInfoCache(new UserInfo("42", "", Uri.parse("file:///p/42.png")));
        RongIM.getInstance().refreshUserInfoCache(new UserInfo("43", "Bea", null));
        // A refreshed entry with an empty name leaves the name at user<42>, while its portrait URI
        // is taken up.
        assertEquals("user<42>", CurrentUser.getName());
        assertEquals("file:///p/42.png", CurrentUser.getUserIcon());
        assertEquals("Bea", CurrentUser.getNameById("43"));
        // A null portrait in the cached entry reads back as an empty string.
        assertEquals("", CurrentUser.getUserIconById("43"));
    }
}
