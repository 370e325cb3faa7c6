/*
 * Drives the SDK end to end under Robolectric against the local SdkServer. GameActivity's answers
 * list records each SDK callback as text, and the tests check it along with the server's logged
 * request bodies and BaiduAction's recorded calls. startGame answers the permission request the
 * SDK makes on create and waits for init to succeed, which also opens the login dialog; register
 * then creates a new account through that dialog and passes real-name checking. Callbacks arrive
 * late and are posted to the main looper, so await polls while idling it. The server and
 * BaiduAction.calls are static, so they can hold what earlier tests left, and checks filter or
 * count from a baseline.
 */
package com.oblalio.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.*;

import com.baidu.mobads.action.BaiduAction;
import com.oblalio.core.common.bean.*;
import com.oblalio.core.db.UserDao;
import com.oblalio.core.interfaces.*;
import com.oblalio.core.server.observer.ObserverManager;
import com.oblalio.core.status.SDKTimerTask;
import com.oblalio.core.usercenter.UserManager;
import com.oblalio.core.utils.*;
import com.oblalio.example.GameActivity;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.util.ReflectionHelpers;

import server.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class UnionSDKTest implements ExitCallBack {
    private static SdkServer server;
    private final UnionSDK sdk = UnionSDK.getInstance();
    private final List<String> answers = new ArrayList<>();

    public void onExit() { answers.add("exit"); }

    public void onContinueGame() { answers.add("continue"); }

    @Before
    public void startServer() throws Exception {
        // Listens on the port of the SDK's configured API URL so the SDK's requests reach it; the
        // static field keeps one instance, since binding the same port twice would throw.
        if (server == null) server = SdkServer.start(URI.create(SdkInfo.getInstance().getApiUrl()).getPort());
    }

    @Test
    public void appStart() {
        assertFalse(BaiduAction.calls.contains("setPrivacyStatus 1"));
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's device has no ANDROID_ID.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0a1b");
        // A launch after the player's consent.
        PreferenceUtil.putBoolean(app, "privacy_agreed", true);
        UnionApplication agreed = new UnionApplication();
        agreed.attachBaseContext(app.getBaseContext());
        agreed.onCreate();
        GameActivity game = Robolectric.setupActivity(GameActivity.class);
        // The stubbed identifier SDKs hand back ANDROID_ID as the OAID, so the 0a1b set above must
        // appear as DeviceInfo.oaid, as the helper's answer and in setOaid.
        new OaidHelper(answers::add).getDeviceIds(game);
        UserDao.getInstance().savePassword("cur", "p1");
        assertEquals("0a1b [0a1b] p1", DeviceInfo.oaid + " " + answers + " " + UserDao.getInstance().findPassword("cur"));
        assertTrue(BaiduAction.calls.containsAll(List.of("init 12345 secret", "setPrintLog true", "setOaid 0a1b")));
    }

    @Test
    public void crashGoesToCrashLogThenOldHandler() throws Exception {
        // This handler has to be the default one before app.onCreate, because the SDK's handler
        // installed there must write crash.log and then pass the exception on to it exactly once.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> answers.add(e.getMessage()));
        Application app = RuntimeEnvironment.getApplication();
        app.onCreate();
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new Exception("boom"));
        assertTrue(Files.readString(new File(app.getFilesDir(), "crash.log").toPath()).contains("boom"));
        assertEquals(List.of("boom"), answers);
    }

    @Test
    public void initAsksPermissionsThenAnswersOnce() {
        // Baseline, because the shared server log already holds tracking requests from earlier
        // tests.
        int tracked = server.requests("trackapi/othersdk").size();
        // -1 is PERMISSION_DENIED for READ_PHONE_STATE, yet startGame still expects init to
        // succeed.
        GameActivity game = startGame(-1);
        assertTrue(BaiduAction.calls.contains("onRequestPermissionsResult [android.permission.READ_PHONE_STATE] [-1]"));
        await(() -> server.requests("trackapi/othersdk").size() > tracked);

        UnionSDK.sLogoutInnerCallback = null;
        // A second init starts no new permission request and adds just one answer, an init
        // failure.
        sdk.init(game, game.answer("init"));
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        assertTrue(game.answers.size() == 2 && game.answers.get(1).startsWith("init fail"));
    }

    @Test
    public void loginRegistersAsksRealNameAndRefusesBadInput() {
        GameActivity game = startGame(0);
        String account = register(game);
        assertTrue(floatButton(game).isShown() && BaiduAction.calls.contains("REGISTER {\"Type\":\"account\"}"));
        // answers.get(1) reads "login <user_id> <token>", so its third word is the access token
        // that the heartbeat request must carry.
        await(() -> server.requests("user/heartbeat").toString().contains(game.answers.get(1).split(" ")[2]));
        game.login();
        click(AlertDialog.BUTTON_POSITIVE, "", "");
        game.login();
        // A registered account with a wrong password fails the server's password check, which
        // answers code 1.
        click(AlertDialog.BUTTON_POSITIVE, account, "wrong");
        await(() -> game.answers.size() == 4);
        assertEquals("login fail 账号和密码不能为空", game.answers.get(2));
        assertTrue(game.answers.get(3).startsWith("login fail"));
    }

    @Test
    public void payAnswersOnceTheOrderIsPaid() {
        GameActivity game = startGame(0);
        register(game);
        PayInfo payInfo = new PayInfo();
        payInfo.setCp_order_id("cp-1");
        payInfo.setProduct_name("60钻石");
        payInfo.setTotal_fee(600);
        sdk.pay(game, payInfo, game.answer("pay"));
        // The SDK opens the payment page for a result, and the page's data URI carries the
        // server's order number.
        await(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        Intent page = shadowOf(game).getNextStartedActivityForResult().intent;
        String orderNo = page.getData().getQueryParameter("order_no");
        // The first return happens while the order is still unpaid: the SDK queries pay/query, and
        // even after a 200 ms grace period no pay answer may arrive.
        shadowOf(game).receiveResult(page, Activity.RESULT_OK, null);
        await(() -> server.requests("pay/query").stream().anyMatch(b -> b.optString("order_no").equals(orderNo)));
        LockSupport.parkNanos(200_000_000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, game.answers.size());
        server.markPaid(orderNo);
        shadowOf(game).receiveResult(page, Activity.RESULT_OK, null);
        // A total_fee of 600 is tracked as total_charge 6, while the ad SDK gets purchase_money
        // 600.
        await(() -> server.requests("trackapi/othersdk").stream().anyMatch(b -> b.optJSONObject("extra").optInt("total_charge") == 6));
        assertEquals("pay " + orderNo, game.answers.get(2));
        assertTrue(BaiduAction.calls.contains("PURCHASE {\"purchase_money\":600}"));

        // These failures are answered at once, with no looper idle in between, so the checks need
        // no await.
        UserManager.getInstance().getUserInfo().setAccess_token(null);
        sdk.pay(game, payInfo, game.answer("pay"));
        assertEquals("pay fail access_token can not be null", game.answers.get(3));
        ReflectionHelpers.setField(sdk, "mUserInfo", null);
        sdk.pay(game, payInfo, game.answer("pay"));
        assertEquals("pay fail UnionSDK pay fail,login first", game.answers.get(4));
    }

    @Test
    public void logoutFromGameAndFromFloatWindowStopsHeartbeat() {
        GameActivity game = startGame(0);
        register(game);
        sdk.logout(game);
        assertNull(heartbeat());
        game.login();
        // No text is typed, so this login succeeds only with what the dialog already holds from
        // the earlier registration.
        click(AlertDialog.BUTTON_POSITIVE);
        await(() -> heartbeat() != null);
        floatButton(game).performClick();
        click(AlertDialog.BUTTON_POSITIVE);
        assertNull(heartbeat());
        assertEquals(2, Collections.frequency(game.answers, "logout logout success"));
    }

    @Test
    public void exitDialogAnswersBothButtons() {
        GameActivity game = startGame(0);
        sdk.exit(game, this);
        click(AlertDialog.BUTTON_NEGATIVE);
        sdk.exit(game, this);
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("continue", "exit"), answers);
    }

    @Test
    public void roleEventsReachServerWithTheirType() {
        GameActivity game = startGame(0);
        String role = "{\"role_id\":\"hero\"}";
        // Malformed role JSON must send nothing; the allMatch below fails if any role/report body
        // lacks role_id.
        sdk.roleUpdate(game, "{not json");
        sdk.roleCreate(game, role);
        sdk.roleLogin(game, role);
        sdk.roleUpdate(game, role);
        sdk.roleLogout(game, role);
        // Filtered to hero because the shared log also holds r1 reports from GameActivity logins,
        // and sorted because requests may arrive in any order.
        await(() -> server.requests("role/report").stream().filter(b -> b.optString("role_id").equals("hero"))
                .map(b -> b.optInt("type")).sorted().toList().equals(List.of(0, 1, 2, 3)));
        assertTrue(server.requests("role/report").stream().allMatch(b -> b.has("role_id")));
    }

    @Test
    public void observersSeeLifecycleAndDestroyBeforeLoginIsSafe() {
        ObserverManager.getInstance().addObserver(m -> answers.add(m.getCode() + " " + (m.getObj() instanceof GameActivity)));
        // As before any login.
        if (sdk.payOrderInfo != null) sdk.payOrderInfo.closeTimer();
        sdk.payOrderInfo = null;
        // Only three notifications arrive, in this order, each with the activity as its object,
        // and destroy must not throw with no order state.
        Robolectric.buildActivity(GameActivity.class).setup().pause().stop().destroy();
        assertEquals(List.of("501 true", "503 true", "502 true"), answers);
    }

    private static GameActivity startGame(int phoneState) {
        GameActivity game = Robolectric.setupActivity(GameActivity.class);
        Intent request = shadowOf(game).getNextStartedActivityForResult().intent;
        // Android dispatches a permission result with the names taken from the request's extras
        // and the grants from this extra; here index 0 is READ_PHONE_STATE, where -1 means denied
        // and 0 means granted.
        Intent result = new Intent().putExtras(request).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{phoneState, 0});
        shadowOf(game).receiveResult(request, Activity.RESULT_OK, result);
        await(() -> !game.answers.isEmpty());
        assertEquals(List.of("init init success"), game.answers);
        return game;
    }

    private String register(GameActivity game) {
        // nanoTime gives a new account on each call, because the shared server refuses to register
        // an account it already knows.
        String account = "player" + System.nanoTime();
        AlertDialog login = getLatestAlertDialog();
        click(AlertDialog.BUTTON_NEGATIVE, account, "secret");
        await(() -> game.answers.size() > 1 && getLatestAlertDialog() != login);
        // Registration answers with a numeric user_id and a 36-character UUID token; UserDao's
        // "cur" entry then holds the account name.
        assertTrue(game.answers.get(1).matches("login \\d+ [-0-9a-f]{36}") && account.equals(UserDao.getInstance().findPassword("cur")));
        click(AlertDialog.BUTTON_POSITIVE, "张三", "11010119900101123X");
        await(() -> sdk.isRealName);
        return account;
    }

    private static Object heartbeat() {
        return ReflectionHelpers.getField(SDKTimerTask.getInstance(), "mTimer");
    }

    private static Button floatButton(GameActivity game) {
        ViewGroup content = game.findViewById(android.R.id.content);
        return (Button) content.getChildAt(content.getChildCount() - 1);
    }

    private static void click(int which, String... texts) {
        // Texts fill the dialog's EditTexts in child order, and idling afterwards runs the work
        // the click posted.
        for (int i = 0; i < texts.length; i++) ((EditText) ((ViewGroup) shadowOf(getLatestAlertDialog()).getView()).getChildAt(i)).setText(texts[i]);
        getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) {
        // Polls up to 250 times, 20 ms apart (about 5 s), idling the main looper each round so
        // posted results get delivered; the test fails "timed out" when i reaches 250.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 250);
            LockSupport.parkNanos(20_000_000);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
