package standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.sprint.android.musicplus2033.R;
import com.welleto.smp.MainActivity;
import com.welleto.smp.custom.tabs.CustomTabLayout;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Shared driving for the profile, ringback-settings and account tests: a user of their own, home tabs, rows by text. */
public final class ProfileDriver {

    private ProfileDriver() {
    }

    /** An operator number not used before in this run, so that the server's state of one test does not reach another. */
    public static String freshNumber() {
        // Microseconds of the clock, kept to their last seven digits and zero-padded: nanoTime
        // 123456789012345 gives 6789012 and "+19136789012". The digits repeat every 10 s of clock,
        // so two calls exactly that far apart give the same number.
        return "+1913" + String.format("%07d", (System.nanoTime() / 1000) % 10000000L);
    }

    /** Taps a home tab (2 Profile, 3 Account) and returns its fragment once shown. */
    public static <T extends Fragment> T homeTab(MainActivity main, int tab, Class<T> type) {
        ((CustomTabLayout) main.findViewById(R.id.tabs)).getTabAt(tab).select();
        // The tab's fragment transaction is posted, so it must run before the search below can see
        // the fragment.
        idle();
        // Null if no fragment of the type is attached yet.
        return find(main.getSupportFragmentManager(), type);
    }

    /** Profile tab, Contacts page, once its lists are loaded. */
    public static View contactsPage(MainActivity main) {
        app.profile.ProfileFragment profile = homeTab(main, 2, app.profile.ProfileFragment.class);
        profile.tabLayout.getTabAt(1).select();
        idle();
        app.profile.ContactsHistoryFragment contacts = find(main, app.profile.ContactsHistoryFragment.class);
        // Both conditions are needed: the loaded flag and a clickable list.
        TestServer.await(() -> contacts.loaded && contacts.recyclerView.isClickable());
        return contacts.getView();
    }

    /** Waits until the activity starts another one, and returns its intent. */
    public static Intent awaitStarted(android.app.Activity from) {
        // Peeking leaves the intent queued; the get below removes it, so a second call waits for
        // the next start.
        TestServer.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Account tab, Subscriptions page. */
    public static app.subscription.SubscriptionScreen subscriptions(MainActivity main) {
        int last = ((CustomTabLayout) main.findViewById(R.id.tabs)).getTabCount() - 1;  // Account, on phones and tablets
        app.subscription.AccountMainFragment account = homeTab(main, last, app.subscription.AccountMainFragment.class);
        account.tabLayout.getTabAt(1).select();
        idle();
        return find(main, app.subscription.SubscriptionScreen.class);
    }

    /** Taps "More" on a pack of the Account tab's subscriptions and returns the pack's details, set up. */
    public static com.welleto.smp.account.TermsActivity packDetails(MainActivity main, String pack) {
        // The "More" button belongs to the row that holds the pack's name, not to the name itself.
        View row = row(awaitText(subscriptions(main).getView(), pack));
        row.findViewById(R.id.one_line_list_layout).findViewById(R.id.tv_action_button).performClick();
        // The click starts the activity at once, so there is no wait here. The intent is taken off
        // the queue.
        Intent details = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        org.junit.Assert.assertEquals(com.welleto.smp.account.TermsActivity.class.getName(), details.getComponent().getClassName());
        com.welleto.smp.account.TermsActivity activity =
                Robolectric.buildActivity(com.welleto.smp.account.TermsActivity.class, details).setup().get();
        idle();
        return activity;
    }

    /** Waits for the pack's row of the subscriptions list to show it active, and returns the row. */
    public static View activeRow(app.subscription.SubscriptionScreen screen, String pack) {
        // The looper is run on every poll, because the SDK's answer only reaches the list through
        // it.
        TestServer.await(() -> {
            idle();
            TextView name = text(screen.getView(), pack);
            // Only the fixed prefix of the status text is matched, so whatever the format argument
            // fills in does not matter.
            return name != null && text(row(name), start(R.string.status_active_since)) != null;
        });
        // The row is searched for again, because the list may have rebound its rows while this
        // waited.
        return row(text(screen.getView(), pack));
    }

    /** Subscribes to a pack from its details (the user must be paid) and waits for the congratulations. */
    public static void subscribe(MainActivity main, String pack) {
        packDetails(main, pack).findViewById(R.id.btn_ok).performClick();
        // The congratulations is the latest dialog; its text is the formatted string with the
        // pack's name.
        TestServer.await(() -> text(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                str(R.string.you_have_successfully, pack)) != null);
    }

    /** Says yes to the notification prompt of the first home screen and runs the push registration the system starts. */
    public static void acceptNotifications(MainActivity main) {
        androidx.appcompat.app.AlertDialog prompt = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // If the prompt lacks the title, the failure message is the dialog's view tree.
        org.junit.Assert.assertNotNull(dump(prompt.getWindow().getDecorView()), text(prompt.getWindow().getDecorView(), str(R.string.notification_dialog_title)));
        prompt.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent registration = org.robolectric.Shadows.shadowOf(main).getNextStartedService();
        // Other services may have been started first; they are taken off the queue and skipped
        // until the registration shows up or the queue is empty.
        while (registration != null && !com.welleto.smp.RegistrationIntentService.class.getName().equals(registration.getComponent().getClassName())) {
            registration = org.robolectric.Shadows.shadowOf(main).getNextStartedService();
        }
        // a push token that an earlier test of this JVM left in the SDK's database (its static singletons outlive the
        // test) means the app rightly starts no second registration; on a fresh device it always starts one
        if (registration != null) {
            // Robolectric does not run started services by itself, so the service is created and
            // given one start (flags 0, start id 1).
            Robolectric.buildService(com.welleto.smp.RegistrationIntentService.class, registration).create().startCommand(0, 1);
        }
        android.content.Context app = main.getApplicationContext();
        // The registration counts as done only once the SDK's cache holds a notification user id.
        TestServer.await(() -> new com.welleto.sdk.core.db.UserProfileCache().getNotificationUserId(app) != null);
    }

    /** The shown fragment of the type, searched through nested fragment managers. */
    public static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        // Depth first, returning the first instance of the type found, whether it is added or not.
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            // Only added fragments are searched into, because getChildFragmentManager needs the
            // fragment attached.
            if (f.isAdded()) {
                T inner = find(f.getChildFragmentManager(), type);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    public static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    /** Runs the main looper, posted frames included (layout of lists). */
    public static void idle() {
        // This advances the fake clock by 200 ms, so posts delayed up to that long also run.
        // StoreDriver.idle runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** The first shown TextView under root whose text contains the given text, or null. */
    public static TextView text(View root, String text) {
        // A substring match: "Pop" also finds "Pop Hits". isShown needs every ancestor visible.
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = text(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for a text to be shown under root (the SDK answers through the main looper) and returns it. */
    public static TextView awaitText(View root, String text) {
        try {
            TestServer.await(() -> {
                idle();
                return text(root, text) != null;
            });
        } catch (AssertionError e) {
            // The timeout is rethrown with the view tree, so the failure shows what was on screen.
            throw new AssertionError("no '" + text + "' in\n" + dump(root), e);
        }
        return text(root, text);
    }

    /** The view tree under root with its texts, for failure messages. */
    public static String dump(View root) {
        StringBuilder out = new StringBuilder();
        dump(root, "", out);
        return out.toString();
    }

    private static void dump(View v, String indent, StringBuilder out) {
        out.append(indent).append(v.getClass().getSimpleName());
        if (v instanceof TextView) {
            out.append(" '").append(((TextView) v).getText()).append("'");
        }
        // Hidden views are listed too, so text the user can't see still appears in the dump.
        out.append(v.isShown() ? "" : " (hidden)").append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), indent + "  ", out);
            }
        }
    }

    /** Puts a contact in the device's contacts (com.android.contacts), with its own ringtone uri or null. */
    public static void addContact(String name, String number, String customRingtone) {
        addContact(name, number, customRingtone, false);
    }

    /** A contact, starred (a favourite) or not, as the user would make it in the device's Contacts app. */
    public static void addContact(String name, String number, String customRingtone, boolean starred) {
        // Static fields outlive a test, but each test has a new Application. A provider registered
        // for the previous one would not answer this one's resolver.
        if (contacts == null || contactsDevice != org.robolectric.RuntimeEnvironment.getApplication()) {
            contacts = Robolectric.setupContentProvider(DeviceContacts.class, android.provider.ContactsContract.AUTHORITY);
            contactsDevice = org.robolectric.RuntimeEnvironment.getApplication();
        }
        contacts.add(name, number, customRingtone, starred);
    }

    /** The device's contacts with the name, as the Contacts app keeps them: their custom ringtone and starred flag. */
    public static android.database.Cursor deviceContact(String name) {
        android.database.Cursor contact = org.robolectric.RuntimeEnvironment.getApplication().getContentResolver().query(
                android.provider.ContactsContract.Contacts.CONTENT_URI,
                new String[]{android.provider.ContactsContract.Contacts.CUSTOM_RINGTONE, android.provider.ContactsContract.Contacts.STARRED},
                android.provider.ContactsContract.Contacts.DISPLAY_NAME + "=?", new String[]{name}, null);
        // The caller owns the cursor and closes it. With no contact of that name it has no row,
        // and reading a column from it throws.
        contact.moveToFirst();
        return contact;
    }

    /** In the contact picker the screen started, ticks the first number of each named contact and taps Done; returns its result. */
    public static Intent pick(FragmentActivity from, String... names) {
        // Taken off the queue; the picker must be the screen that was started most recently for a
        // result.
        org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        Intent started = next.intent;
        org.junit.Assert.assertEquals(com.welleto.smp.setrbt.contact.SelectContactActivity.class.getName(), started.getComponent().getClassName());
        com.welleto.smp.setrbt.contact.SelectContactActivity picker =
                Robolectric.buildActivity(com.welleto.smp.setrbt.contact.SelectContactActivity.class, started).setup().get();
        android.widget.ListView list = picker.findViewById(R.id.rv_list);
        for (String name : names) {
            // Rows exist as children only once they are populated, so child i is adapter position
            // i.
            shadowOf(list).populateItems();
            for (int i = 0; i < list.getCount(); i++) {
                if (text(list.getChildAt(i), name) != null) {
                    shadowOf(list).performItemClick(i);
                    // The item click changes the rows, so they are populated again before the
                    // row's checkbox is looked up.
                    shadowOf(list).populateItems();
                    // Every row whose text matches is ticked, and only its first number_checkbox.
                    list.getChildAt(i).findViewById(R.id.number_checkbox).performClick();
                }
            }
        }
        picker.findViewById(R.id.tv_done).performClick();
        Intent result = shadowOf(picker).getResultIntent();
        // A negative request code means the picker was not started for a result, so nothing is
        // delivered back.
        if (next.requestCode >= 0) {
            shadowOf(from).receiveResult(started, android.app.Activity.RESULT_OK, result);
        }
        idle();
        return result;
    }

    private static DeviceContacts contacts;
    private static Object contactsDevice;

    /** The device's contacts provider over an in-memory SQLite table, answering the app's queries and updates. */
    public static class DeviceContacts extends android.content.ContentProvider {

        private android.database.sqlite.SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, empty for each new provider.
            db = android.database.sqlite.SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, lookup TEXT,"
                    + " photo_thumb_uri TEXT, custom_ringtone TEXT, starred INTEGER DEFAULT 0, number TEXT, sort_key TEXT, has_phone_number INTEGER DEFAULT 1)");
            return true;
        }

        void add(String name, String number, String customRingtone, boolean starred) {
            android.content.ContentValues row = new android.content.ContentValues();
            row.put("display_name", name);
            row.put("sort_key", name);
            // The same name always gets the same lookup key.
            row.put("lookup", "key-" + name.hashCode());
            row.put("custom_ringtone", customRingtone);
            row.put("number", number);
            row.put("starred", starred ? 1 : 0);
            db.insert("contacts", null, row);
        }

        private static String digits(String number) {
            String d = number.replaceAll("[^0-9]", "");
            // Only the last ten digits are kept, so a number with or without its country code
            // matches: "+1 (913) 678-9012" and "9136789012" both give "9136789012".
            return d.length() > 10 ? d.substring(d.length() - 10) : d;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            java.util.List<String> path = uri.getPathSegments();
            // The second path segment is the number being looked up. For this path the projection
            // must be non-null and name columns of the table.
            if (path.get(0).equals("phone_lookup")) {
                android.database.MatrixCursor found = new android.database.MatrixCursor(projection);
                android.database.Cursor all = db.query("contacts", projection, null, null, null, null, null);
                android.database.Cursor numbers = db.query("contacts", new String[]{"number"}, null, null, null, null, null);
                // The two cursors are read in step, which relies on both scans of the same table
                // returning the rows in the same order.
                while (all.moveToNext() && numbers.moveToNext()) {
                    if (digits(numbers.getString(0)).equals(digits(path.get(1)))) {
                        Object[] values = new Object[projection.length];
                        for (int i = 0; i < values.length; i++) {
                            // Integers come back as Long and everything else as a string, null
                            // included.
                            values[i] = all.getType(i) == android.database.Cursor.FIELD_TYPE_INTEGER ? (Object) all.getLong(i) : all.getString(i);
                        }
                        found.addRow(values);
                    }
                }
                return found;
            }
            if (path.get(0).equals("data")) {   // phones: type, normalized number, number
                // The table has no contact_id column; the contact's own _id stands for it.
                selection = selection == null ? null : selection.replace("contact_id", "_id");
                // data2 = 2 is Phone.TYPE_MOBILE, so every contact has exactly one phone, a
                // mobile.
                String phones = "SELECT 2 AS data2, NULL AS data3, number AS data4, number AS data1, _id AS contact_id, display_name, _id,"
                        + " NULL AS photo_uri, starred"
                        + " FROM contacts" + (selection == null ? "" : " WHERE " + selection);
                // The outer select lets the caller's projection name the aliased columns.
                return db.rawQuery(projection == null ? phones : "SELECT " + String.join(", ", projection) + " FROM (" + phones + ")", args);
            }
            return db.query("contacts", projection, selection, args, null, null, order);
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            android.content.ContentValues known = new android.content.ContentValues();
            // Only these columns are written; any other value in the update is dropped without an
            // error.
            for (String column : new String[]{"display_name", "custom_ringtone", "starred"}) {
                if (values.containsKey(column)) {
                    // Stored as strings; the INTEGER column of starred turns "1" back into 1.
                    known.put(column, values.getAsString(column));
                }
            }
            // A numeric last segment (…/contacts/7) updates that one row and ignores the
            // selection.
            long id = uri.getLastPathSegment().matches("[0-9]+") ? android.content.ContentUris.parseId(uri) : -1;
            return id < 0 ? db.update("contacts", known, selection, args) : db.update("contacts", known, "_id=" + id, null);
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            // Contacts come only from add(): inserts here return null and deletes report no rows.
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }
    }

    /** A text of the app's resources. */
    public static String str(int id, Object... args) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id, args);
    }

    /** The fixed start of a format string of the app's resources (the text before its first argument). */
    public static String start(int id) {
        String raw = org.robolectric.RuntimeEnvironment.getApplication().getString(id);
        // "Active since %1$s" gives "Active since "; a string without arguments is returned whole.
        return raw.contains("%") ? raw.substring(0, raw.indexOf('%')) : raw;
    }

    /** The row of a list (the direct child of the RecyclerView) holding the view. */
    public static View row(View inRow) {
        View v = inRow;
        // The view must lie inside a RecyclerView; otherwise the climb runs out of View parents
        // and throws.
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }
}
