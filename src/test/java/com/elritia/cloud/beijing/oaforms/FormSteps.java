package com.elritia.cloud.beijing.oaforms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.elritia.cloud.beijing.MainUpActivity;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.oa.OaMainMenuAdapter;
import com.elritia.cloud.beijing.oa.OaTestSupport;
import com.elritia.cloud.beijing.ui.activity.mine.OaMainActivity;
import com.elritia.cloud.beijing.ui.activity.oa.OaUpMainActivity;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.widget.DateWheelView;
import com.elritia.cloud.beijing.widget.NormalProgressItem;
import com.elritia.cloud.beijing.widget.WheelView;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.CoreRoutes;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps shared by the OA form tests: signing in as a user of the stand-in's OA, opening a form the way the app does,
 * filling its rows through their own pickers, pressing its buttons and reading what the workflow engine kept.
 * Users of the stand-in (stubs/server/data/oa.json): 3 王芳 and 10 李娜 staff of 文化活动部, 4 赵强 its head,
 * 6 周明 office head, 5 孙丽 and 8 刘洋 leaders. The process definitions of these forms: stubs/server/data/oaforms.json.
 */
final class FormSteps {
    static final String STAFF = "3", HEAD = "4", OFFICE = "6", COLLEAGUE = "10";
    static final String NEW = "LAUNCHTYPE_NEW", DAIBAN = "LAUNCHTYPE_DAIBAN", FAQI = "LAUNCHTYPE_FAQI",
            DRAFT = "LAUNCHTYPE_CAOGAOXIANG", CC = "LAUNCHTYPE_CHAOSONG", ALL = "LAUNCHTYPE_ALL", YIBAN = "LAUNCHTYPE_YIBAN";

    static StubServer server;
    private static long lastClick;

    private FormSteps() {}

    /** The OA home the forms are opened from. */
    static Activity home;

    /**
     * The app's start as an OA user: the launcher (it sets up the network stack), then Mine → OA as user 3, which
     * loads the OA home (it also stores the file store's address that the forms strip from attachment urls).
     */
    static void start() throws Exception {
        server = StubServer.startForApp();
        pickWeek();
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        signIn(STAFF);
        org.robolectric.android.controller.ActivityController<MainUpActivity> main = Robolectric.buildActivity(MainUpActivity.class,
                new Intent(app, MainUpActivity.class)).setup().visible();
        main.newIntent(new Intent().putExtra("SELECT_INDEX", 3));
        settle(1200);
        tap(main.get(), R.id.ll_oa_ll);
        home = started(main.get());
        assertEquals(OaUpMainActivity.class, home.getClass());
    }

    /** Opens a new form of the category from the OA home's menu. */
    static Activity openNew(String category) {
        ViewGroup menu = home.findViewById(R.id.ll_add_menu);
        for (int g = 0; g < menu.getChildCount(); g++) {
            RecyclerView list = menu.getChildAt(g).findViewById(R.id.recyler_oa_menu_one);
            OaMainMenuAdapter adapter = (OaMainMenuAdapter) list.getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (!category.equals(adapter.getItem(i).getCategory())) continue;
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
                list.layout(0, 0, 1080, 4000);
                guard();
                tap(list.findViewHolderForAdapterPosition(i).itemView);
                return started(home);
            }
        }
        throw new AssertionError("the OA home has no menu item of category " + category);
    }

    /** Opens a new form of the category from the older OA home's grid (the older screens). */
    static Activity openOlder(String category) {
        OaMainActivity.launch(home);
        Activity older = started(home);
        tap(older, R.id.tvOpen);                                // 展开: all the processes, not the first eight
        android.widget.AdapterView<?> grid = older.findViewById(R.id.taskManagement);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (!category.equals(((Map<?, ?>) grid.getAdapter().getItem(i)).get("category"))) continue;
            guard();
            grid.performItemClick(grid, i, i);
            quiet();
            return started(older);
        }
        throw new AssertionError("the older OA home has no tile of category " + category);
    }

    /** Opens a form the way a list row does: `launch` calls the form's own launch(...) from the OA home. */
    static Activity open(java.util.function.Consumer<Activity> launch) {
        launch.accept(home);
        return started(home);
    }

    /** Signs the user in as the login presenters leave it: tokens and the user's info in AppSetting. */
    static void signIn(String userId) {
        Map<String, Object> tokens = CoreRoutes.issue(server, userId);
        AppSetting s = AppSetting.Initial(RuntimeEnvironment.getApplication());
        s.setStringPreferences("accessToken", String.valueOf(tokens.get("accessToken")));
        s.setStringPreferences("refreshToken", String.valueOf(tokens.get("refreshToken")));
        String info = new Gson().toJson(CoreRoutes.findUser(server, userId));
        s.setStringPreferences("USER_UP_INFO", info);
        s.setStringPreferences("USER_INFO", info);
    }

    /** Builds the screen that `from` started last, and lets its first calls answer. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        try {
            Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            T a = (T) Robolectric.buildActivity(c, intent).setup().visible().get();
            quiet();
            return a;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A form's own launch(aty, procDefId, deploymentId, launchType, traceId, actId). */
    interface Launch {
        void go(Activity aty, String procDefId, String deploymentId, String launchType, String traceId, String actId);
    }

    /** A form: its category, its launch and the buttons it uses. */
    static final class Form {
        final String category;
        final Launch launch;
        /** The first handler: the department head, unless the process names another. */
        String handler = HEAD;
        int send = R.id.ll_oa_fs, approve = R.id.ll_oa_ty, reject = R.id.ll_oa_bh, more = R.id.ask_for_leave_more;
        /** Older screens: send in the title bar, save and recall in the 更多 popup. */
        boolean old;
        /** What the first handler fills before deciding (e.g. the car the office assigns). */
        java.util.function.Consumer<Activity> atTask = t -> { };
        /** What the initiator fills again in the reopened draft before sending it. */
        java.util.function.Consumer<Activity> inDraft = d -> { };
        /** The next-step screen that approving opens, finished here (null: approving completes the task itself). */
        java.util.function.Consumer<Activity> onward;

        Form(String category, Launch launch) {
            this.category = category;
            this.launch = launch;
        }

        Form old(int approve, int reject) {
            old = true;
            send = R.id.tv_next;
            this.approve = approve;
            this.reject = reject;
            return this;
        }

        Form handler(String user) {
            handler = user;
            return this;
        }

        Form atTask(java.util.function.Consumer<Activity> fill) {
            atTask = fill;
            return this;
        }

        Form inDraft(java.util.function.Consumer<Activity> fill) {
            inDraft = fill;
            return this;
        }

        Form onward(java.util.function.Consumer<Activity> next) {
            onward = next;
            return this;
        }

        Form more(int id) {
            more = id;
            return this;
        }
    }

    /**
     * Opens the instance as the user, the way that user's list does it (the row must be in the list): DAIBAN from
     * oa/listToDoTask, FAQI from oa/myTaskList, CAOGAOXIANG from oa/listDrafts, CHAOSONG from oa/listCopyCc, ALL from
     * oa/allTaskList, YIBAN from oa/historic.
     */
    static Activity as(String user, String mode, Form f, Map<String, Object> rec) {
        signIn(user);
        String list = DAIBAN.equals(mode) ? "oa/listToDoTask" : FAQI.equals(mode) ? "oa/myTaskList" : DRAFT.equals(mode) ? "oa/listDrafts"
                : ALL.equals(mode) ? "oa/allTaskList" : YIBAN.equals(mode) ? "oa/historic" : "oa/listCopyCc";
        Map<String, Object> row = listed(user, list, rec);
        assertNotNull("instance " + id(rec) + " is not in " + list + " of user " + user, row);
        String procDefId = String.valueOf(row.get("procDefId"));
        if (DAIBAN.equals(mode)) return open(h -> f.launch.go(h, num(row.get("id")), id(rec), mode, String.valueOf(row.get("executionId")), ""));
        if (FAQI.equals(mode)) return open(h -> f.launch.go(h, procDefId, id(rec), mode, String.valueOf(row.get("procInsId")), ""));
        if (YIBAN.equals(mode)) return open(h -> f.launch.go(h, procDefId, id(rec), mode, String.valueOf(row.get("procInsId")), String.valueOf(row.get("actId"))));
        return open(h -> f.launch.go(h, procDefId, id(rec), mode, "", ""));
    }

    /** Taps a button of the form's 更多 popup. */
    static void popup(Activity a, int moreId, int buttonId) {
        tap(a, moreId);
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(buttonId));
    }

    /**
     * The round trip of a filled new form through the workflow: it is saved as a draft, which reopens from the drafts
     * list with `row` showing `value`, and is sent from there; the first handler (the department head) finds it in his to-do list, opens it
     * and approves (the instance moves on) or rejects it (it ends); the initiator finds the new state in her list and,
     * while it still runs, recalls it; a cc reader (for the older screens: a reader of the list of all) opens it
     * read-only. Returns the instance.
     */
    static Map<String, Object> roundTrip(Form f, Activity filled, int row, String value, boolean approve) {
        if (f.old) popup(filled, f.more, R.id.btn_process_save); else tap(filled, R.id.ll_oa_zcdf);
        assertToast("保存成功");
        Map<String, Object> rec = newest(f.category, STAFF);
        assertEquals(0, status(rec));

        Activity draft = as(STAFF, DRAFT, f, rec);
        assertEquals(value, text(draft, row));
        f.inDraft.accept(draft);
        assertEquals("the draft can be sent again", View.VISIBLE, draft.findViewById(f.send).getVisibility());
        tap(draft, f.send);
        assertToast("提交成功");
        assertEquals(1, status(rec));

        Activity todo = as(f.handler, DAIBAN, f, rec);
        assertEquals(value, text(todo, row));
        f.atTask.accept(todo);
        tap(todo, approve ? f.approve : f.reject);
        if (approve && f.onward != null) f.onward.accept(started(todo));
        assertToast(approve ? "办理成功" : "驳回成功");
        assertEquals(approve ? 1 : 3, status(rec));
        assertNull("still the handler's task", task(rec, f.handler));

        Activity mine = as(STAFF, FAQI, f, rec);
        assertEquals(value, text(mine, row));
        assertEquals(String.valueOf(approve ? 1 : 3), num(listed(STAFF, "oa/myTaskList", rec).get("procStatus")));
        if (approve) {
            Dialog before = ShadowDialog.getLatestDialog();
            if (f.old) popup(mine, f.more, R.id.btn_process_recall); else tap(mine, R.id.btn_process_recall);
            Dialog confirm = ShadowDialog.getLatestDialog();
            if (confirm != before && confirm.findViewById(R.id.ll_oa_sure) != null) tap(confirm.findViewById(R.id.ll_oa_sure));
            assertToast("撤回成功");
            assertEquals(5, status(rec));
        }

        // the older screens have no cc mode: another reader opens them from the list of all instances
        if (!f.old) copyTo(rec, COLLEAGUE);
        Activity cc = as(COLLEAGUE, f.old ? ALL : CC, f, rec);
        if (!f.old) assertEquals(1, copyRead(rec, COLLEAGUE));
        assertEquals(value, text(cc, row));
        assertFalse("a cc reader may not edit", editable(cc, row));
        assertNotEquals(View.VISIBLE, cc.findViewById(f.send).getVisibility());
        return rec;
    }

    /** Runs the main looper in real time, so the server's answers and delayed posts arrive. */
    static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try { Thread.sleep(30); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    private static final java.util.Set<Integer> GUARDED = new java.util.HashSet<>(java.util.Arrays.asList(R.id.ll_oa_fs,
            R.id.ll_oa_zcdf, R.id.ll_oa_ty, R.id.ll_oa_bh, R.id.tv_next, R.id.agree, R.id.disagree, R.id.btn_process_save));

    /**
     * Taps a view and runs the looper until the calls it made have answered (no new call for a while). The buttons
     * the forms guard against fast repeats are tapped at least a second apart.
     */
    static void tap(View v) {
        if (GUARDED.contains(v.getId())) guard();
        assertTrue("not enabled: " + v, v.isEnabled());
        v.performClick();
        quiet();
    }

    /** Waits out the app's one-second guard against fast taps (Tools.isFastClick) before a guarded tap. */
    static void guard() {
        long wait = lastClick + 1050 - System.currentTimeMillis();
        if (wait > 0) settle(wait);
        lastClick = System.currentTimeMillis();
    }

    /** Runs the looper until the app has made no call to the stand-in for 400 ms (at most 5 s). */
    static void quiet() {
        long end = System.currentTimeMillis() + 5000, still = System.currentTimeMillis();
        int n = server.log.size();
        settle(150);
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - still < 400) {
            settle(100);
            if (server.log.size() != n) { n = server.log.size(); still = System.currentTimeMillis(); }
        }
    }

    static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    static NormalProgressItem row(Activity a, int id) {
        return (NormalProgressItem) a.findViewById(id);
    }

    /** The input box of a form row (NormalProgressItem or NormalProgressNewItem). */
    static EditText box(Activity a, int rowId) {
        return a.findViewById(rowId).findViewById(R.id.fieldInfo);
    }

    static void type(Activity a, int rowId, String text) {
        box(a, rowId).setText(text);
    }

    static String text(Activity a, int rowId) {
        return box(a, rowId).getText().toString();
    }

    static boolean editable(Activity a, int rowId) {
        return box(a, rowId).isEnabled();
    }

    /** Picks a day ("yyyy-MM-dd") and a half day (上午 / 下午) or an hour ("09") in the date sheet the row opens. */
    static void date(View rowView, String day, String half) {
        tap(rowView);
        Dialog d = ShadowDialog.getLatestDialog();
        DateWheelView days = d.findViewById(R.id.wv_date);
        List<String> all = Tools.buildDays(Tools.getTimeRange());
        assertTrue(day + " is outside the picker", all.contains(day));
        days.setItems(all, all.indexOf(day));
        DateWheelView halves = d.findViewById(R.id.wv_time), hours = d.findViewById(R.id.wv_hour);
        if (half != null && half.contains("午")) halves.setItems(Tools.ampmList(), Tools.ampmList().indexOf(half));
        else if (half != null) hours.setItems(Tools.hourList(), Tools.hourList().indexOf(half));
        tap(d.findViewById(R.id.tv_ok));
    }

    static void date(Activity a, int rowId, String day, String half) {
        date(a.findViewById(rowId), day, half);
    }

    /** Turns the wheel of the dialog a row opened to the item at `index` and confirms. */
    static void wheel(Activity a, int rowId, int index) {
        wheel(a.findViewById(rowId), index);
    }

    static void wheel(View row, int index) {
        tap(row);
        Dialog d = ShadowDialog.getLatestDialog();
        WheelView w = d.findViewById(R.id.wheelview);
        settle(200);
        int h = ((ViewGroup) w.getChildAt(0)).getChildAt(0).getLayoutParams().height;
        w.scrollTo(0, index * h);
        long t = SystemClock.uptimeMillis();
        w.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        settle(400);
        tap(d.findViewById(R.id.btn));
    }

    /** The edit boxes under the view, in layout order (e.g. the fields of a repeatable group row). */
    static List<EditText> edits(View v) {
        List<EditText> out = new ArrayList<>();
        if (v instanceof EditText) out.add((EditText) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(edits(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /**
     * In the picker (NormalSelectActivity) the form just opened, ticks the rows at `rows` and confirms; the picker's
     * answer goes back to the form as its result.
     */
    static void pick(Activity form, int... rows) {
        Intent request = shadowOf(form).peekNextStartedActivity();
        Activity picker = started(form);
        RecyclerView list = picker.findViewById(R.id.transactor_recyclerview);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        for (int r : rows) tap(list.findViewHolderForAdapterPosition(r).itemView.findViewById(R.id.item_content_ll));
        tap(picker, R.id.tv_next);
        assertTrue(picker.isFinishing());
        shadowOf(form).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle(200);
    }

    /**
     * Attaches a file through the form's 附件 dialog and the system file picker (answered with a file of that name),
     * and waits for its upload to the file store (AmazonUtil) to finish.
     */
    static void attach(Activity a, String name) throws java.io.IOException {
        attach(a, name, () -> {
            tap(a, R.id.ll_oa_fj_btn);
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.accessoryUploading));
        });
    }

    /** The same, with `choose` the taps that open the form's file picker (e.g. an older screen's 附件 popup). */
    static void attach(Activity a, String name, Runnable choose) throws java.io.IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA);
        java.io.File file = new java.io.File(a.getCacheDir(), name);
        java.nio.file.Files.write(file.toPath(), ("%PDF-1.4 " + name).getBytes(StandardCharsets.UTF_8));
        choose.run();
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(file)));
        quiet();
        settle(500);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rv_upload_files).getVisibility());
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** How many calls the app made to the path so far. */
    static int calls(String path) {
        int n = 0;
        for (StubServer.Req r : server.log) if (path.equals(r.path)) n++;
        return n;
    }

    /** The newest instance of the category the user made. */
    static Map<String, Object> newest(String category, String creator) {
        Map<String, Object> out = null;
        for (Map<String, Object> r : server.table("oaRecords"))
            if (category.equals(String.valueOf(r.get("procInsType"))) && creator.equals(num(r.get("creator")))) out = r;
        assertNotNull("no instance of category " + category, out);
        return out;
    }

    @SuppressWarnings("unchecked")
    static Object field(Map<String, Object> record, String key) {
        return ((Map<String, Object>) record.get("data")).get(key);
    }

    static int status(Map<String, Object> record) {
        return (int) Double.parseDouble(String.valueOf(record.get("procStatus")));
    }

    static String id(Map<String, Object> record) {
        return num(record.get("id"));
    }

    /** The user's open task on the instance, or null. */
    static Map<String, Object> task(Map<String, Object> record, String user) {
        for (Map<String, Object> t : server.table("oaTasks"))
            if (id(record).equals(num(t.get("recordId"))) && "open".equals(t.get("status")) && user.equals(num(t.get("assignee")))) return t;
        return null;
    }

    /** A row of the user's list (oa/listToDoTask, oa/myTaskList, ...) for the instance, asked as that user, or null. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> listed(String user, String path, Map<String, Object> record) {
        for (Object o : (List<Object>) OaTestSupport.call(server, user, path, "pageNum", "1", "pageSize", "50").get("data")) {
            Map<String, Object> row = (Map<String, Object>) o;
            if (id(record).equals(num(row.get("recordId")))) return row;
        }
        return null;
    }

    /** Copies the instance to a reader, as a step that names cc readers does. */
    static void copyTo(Map<String, Object> record, String user) {
        Map<String, Object> c = new java.util.LinkedHashMap<>();
        c.put("id", server.nextId());
        c.put("recordId", record.get("id"));
        c.put("userId", Long.parseLong(user));
        c.put("read", 0);
        server.table("oaCopies").add(c);
    }

    static int copyRead(Map<String, Object> record, String user) {
        for (Map<String, Object> c : server.table("oaCopies"))
            if (id(record).equals(num(c.get("recordId"))) && user.equals(num(c.get("userId")))) return (int) Double.parseDouble(String.valueOf(c.get("read")));
        return -1;
    }

    static String num(Object o) {
        if (o instanceof Number && ((Number) o).doubleValue() == Math.rint(((Number) o).doubleValue())) return String.valueOf(((Number) o).longValue());
        return String.valueOf(o);
    }

    /** The days of the first week after this one that has no holiday or make-up workday in the stand-in's calendar. */
    static String MON, TUE, WED, THU, FRI, SAT, SUN;
    private static int week;

    private static void pickWeek() {
        StringBuilder calendar = new StringBuilder();
        for (Map<String, Object> c : server.table("oaHolidayConfig"))
            calendar.append(',').append(c.get("jjr")).append(',').append(c.get("txr")).append(',').append(c.get("nextJjr")).append(',').append(c.get("nextTxr"));
        week = 0;
        boolean free;
        do {
            week++;
            free = true;
            for (int d = Calendar.SUNDAY; d <= Calendar.SATURDAY; d++) free &= !calendar.toString().contains(day(0, d));
        } while (!free);
        MON = day(0, Calendar.MONDAY); TUE = day(0, Calendar.TUESDAY); WED = day(0, Calendar.WEDNESDAY);
        THU = day(0, Calendar.THURSDAY); FRI = day(0, Calendar.FRIDAY); SAT = day(0, Calendar.SATURDAY); SUN = day(0, Calendar.SUNDAY);
    }

    /** The weekday (Calendar.MONDAY ...) `weeks` weeks after the chosen week, as "yyyy-MM-dd". */
    static String day(int weeks, int weekday) {
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.add(Calendar.WEEK_OF_YEAR, week + weeks);
        c.set(Calendar.DAY_OF_WEEK, weekday);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
    }

    /** Taps send: the form shows its message for what is wrong and sends nothing. */
    static void refused(Activity a, int send, String message) {
        int sent = calls("oa/startProcessInstance") + calls("oa/completeTask") + calls("oa/rejectProcess");
        tap(a, send);
        assertToast(message);
        assertEquals("sent", sent, calls("oa/startProcessInstance") + calls("oa/completeTask") + calls("oa/rejectProcess"));
    }

    static void assertToast(String expected) {
        assertEquals("toast", expected, String.valueOf(toast()).replace('\n', '|'));
    }
}
