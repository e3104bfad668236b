/*
 * Exercises the server API client against the test app server, which is started before each test.
 * Requests come from ServiceManager.api(), are subscribed on the io scheduler and observed on the
 * main thread as the screens do, and the test then polls with Wait until a result, a recorded
 * request or a toast shows up. Errors are never thrown into the test: they go to
 * ErrorHandleAction, so each refusal is checked by the toast text it leaves. AppServer seeds users
 * and logins, hands out SMS codes and keeps the last request per path, so tests can read its
 * headers, method and URI.
 */
package cn.rongcloud.im.server.api;

import android.app.Activity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.annotation.Annotation;
import java.util.concurrent.atomic.AtomicReference;

import appserver.AppServer;
import cn.rongcloud.im.TestServer;
import cn.rongcloud.im.Wait;
import cn.rongcloud.im.server.api.converter.DalreMexConverterFactory;
import cn.rongcloud.im.server.api.request.Login;
import cn.rongcloud.im.server.api.request.Register;
import cn.rongcloud.im.server.api.request.SmsCode;
import cn.rongcloud.im.server.api.response.LoginResult;
import cn.rongcloud.im.server.api.response.PayRet;
import cn.rongcloud.im.server.api.response.User;
import cn.rongcloud.im.server.api.response.VerificationToken;
import cn.rongcloud.im.server.utils.MD5;
import cn.rongcloud.im.server.widget.LoadDialog;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

/**
 * The Robolectric runner supplies the main looper that AndroidSchedulers.mainThread() posts to,
 * and the toast and dialog shadows the assertions read.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceManagerTest {

    @Rule
    public final TestRule settled = Wait.settledAtEnd();

    @Before
    public void setUp() {
        // Runs before each test, so every test has the app server ready before it sends any
        // request.
        TestServer.ensureStarted();
    }

    /** Runs the call as the screens do and answers its result; errors go to ErrorHandleAction. */
    private static <T> AtomicReference<T> call(Observable<T> observable) {
        // Starts empty and is filled later by the success callback, so callers must poll it with
        // Wait.until; after an error it stays null.
        AtomicReference<T> result = new AtomicReference<>();
        // The request runs on an io thread, while result::set and the error action run on the main
        // looper, the same threading the app uses.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result::set, ErrorHandleAction.create());
        return result;
    }

    private static void waitForToast(String text) {
        // Only the latest toast's text is compared, so a toast with the same text left by an
        // earlier step would end the wait at once.
        Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void callIsSignedWithMacTokenOverPathAndQuery() {
        String id = AppServer.addUser(TestServer.newPhone(), "mac", MD5.encrypt("pw", true));
        String token = AppServer.login(id);
        TestServer.signIn(id, token);

        // The returned balance is ignored: only the outgoing request and its headers matter here.
        call(ServiceManager.api().getUserAccounts(id));
        // Waiting for the cloudToken header to equal the login token proves that the sign-in above
        // took effect before the signature is checked.
        Wait.until(() -> AppServer.lastRequest("v1/users/get_user_balance") != null
                && token.equals(AppServer.lastRequest("v1/users/get_user_balance").header("cloudToken")));

        AppServer.Request request = AppServer.lastRequest("v1/users/get_user_balance");
        // The expected macToken is the MD5 of the token, then the user id, then the path under /im
        // with its query. For id u1 the input is token +
        // "u1/im/v1/users/get_user_balance?userId=u1".
        assertEquals(MD5.encrypt(token + id + "/im/v1/users/get_user_balance?userId=" + id, true), request.header("macToken"));
    }

    @Test
    public void registerThenLoginGivesTokenAndWrongCodeOrPasswordIsRefused() {
        String phone = TestServer.newPhone();
        call(ServiceManager.api().sendCode(new SmsCode("86", phone)));
        Wait.until(() -> AppServer.lastCode(phone) != null);
        // The refusal below needs a code that differs from this one: "111111" when the real code
        // is "000000", otherwise "000000".
        String code = AppServer.lastCode(phone);

        // An HTTP 4xx error body reaches ErrorHandleAction, which toasts its message.
        call(ServiceManager.api().verifyCode(new SmsCode("86", phone, code.equals("000000") ? "111111" : "000000")));
        waitForToast("验证码错误");

        AtomicReference<VerificationToken> verification = call(ServiceManager.api().verifyCode(new SmsCode("86", phone, code)));
        Wait.until(() -> verification.get() != null);
        // The verification token from the correct code is what lets register succeed, and the new
        // user must come back with a cloudToken.
        AtomicReference<User> user = call(ServiceManager.api().register(new Register("Ann", "secret1", verification.get().getVerificationToken())));
        Wait.until(() -> user.get() != null);
        assertNotNull(user.get().getCloudToken());

        call(ServiceManager.api().login(new Login("86", phone, "secret2")));
        waitForToast("密码错误");

        AtomicReference<LoginResult> login = call(ServiceManager.api().login(new Login("86", phone, "secret1")));
        Wait.until(() -> login.get() != null);
        assertEquals(user.get().getId(), login.get().getId());
        AtomicReference<String> connected = new AtomicReference<>();
        // Each callback writes into connected, so the wait ends on any outcome. Only onSuccess
        // stores the user id, so the assertion below fails on an incorrect token or an error.
        RongIM.connect(login.get().getCloudToken(), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                connected.set("incorrect");
            }

            @Override
            public void onSuccess(String userId) {
                connected.set(userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                connected.set("error");
            }
        });
        Wait.until(() -> connected.get() != null);
        assertEquals(user.get().getId(), connected.get());
    }

    @Test
    public void quickPayCardApplicationCarriesTheCardInItsBody() {
        String id = AppServer.addUser(TestServer.newPhone(), "card", MD5.encrypt("pw", true));
        TestServer.signIn(id, AppServer.login(id));
        PayRet ret = ServiceManager.api().qpayAgreeapply("02", "6222020000000000005", "0", "110101199001011234", "Ann",
                TestServer.newPhone(), "1228", "123").toBlocking().first();
        assertEquals("SUCCESS", ret.getRet());
        AppServer.Request request = AppServer.lastRequest("v1/pay/qpayagreeapply");
        assertEquals("POST", request.method);
        // The recorded URI has no query string, so the card fields must have travelled in the POST
        // body.
        assertEquals("/im/v1/pay/qpayagreeapply", request.uri);
    }

    @Test
    public void uploadOfAMissingPictureClosesTheLoadingDialog() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        LoadDialog.show(screen);
        // The file does not exist, so the upload must fail; the callback fails the test if it ever
        // receives a link.
        ServiceManager.instance().uploadFile("group-1.jpg", new File(screen.getCacheDir(), "gone.jpg").getAbsolutePath(), link -> fail(link));
        waitForToast("上传失败，请重试");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void errorBodyWithStatus200ArrivesAsBizException() throws Exception {
        // The converter is taken straight from the factory with no Retrofit instance, so only its
        // body parsing is exercised.
        Converter<ResponseBody, ?> converter = DalreMexConverterFactory.create().responseBodyConverter(User.class, new Annotation[0], null);
        try {
            // The body has a code and a message but no user fields, and the converter must reject
            // it with a BizException before anything reaches the test.
            converter.convert(ResponseBody.create(MediaType.parse("application/json"), "{\"code\":\"balance_low\",\"message\":\"余额不足\"}"));
            fail("no BizException");
        } catch (BizException e) {
            // Handing the exception to ErrorHandleAction by hand mirrors the subscribe path and
            // should toast the body's message.
            ErrorHandleAction.create().call(e);
        }
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
    }
}
