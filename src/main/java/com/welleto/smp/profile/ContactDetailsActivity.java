/*
 * Shows one contact's tone settings in a collapsing-toolbar screen and lets the user change them.
 * onCreate reads the contact and the contactType extra from the launching Intent, sets the header
 * and the static menuMode, builds a list adapter over the tracks list and fills it through
 * loadTracks, which reads the contact's custom ringtone from the system contacts provider. Item
 * clicks go through handleItemClick, which checks cached subscriptions before opening a details
 * screen, the tone dialog or the ringtones library. onActivityResult takes contacts picked
 * elsewhere and either writes a device ringtone or sends a caller ringback request, with
 * showLoading covering the request. onRBTChange reloads the list on IndexEvent values 10 and 11,
 * so the EventBus registration in onCreate must stay paired with the unregister in onDestroy.
 */
package com.welleto.smp.profile;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import app.util.DisplayUtils;
import app.subscription.SubscriptionScreen;
import app.store.common.FontManager;
import app.player.events.IndexEvent;
import app.profile.ChangeRbtDialog;
import app.profile.ChangeRbtDialog.ChangeRbtActionListener;
import app.profile.ContactDetailsItemListener;
import app.profile.ContactToneActionListener;
import app.profile.SetCallerRbtHandler;
import app.profile.tone.ProfileToneAdapter;
import app.ringtone.RingtoneHandler;
import app.ringtone.ToneInfo;
import app.purchase.ui.LoadingDialog;
import app.rbt.request.RbtRequester;
import app.connector.RbtManager;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.welleto.sdk.core.api.IUserProfileResponseHandler;
import com.welleto.sdk.core.api.json.setplayrule.AddCallerDTO;
import com.welleto.sdk.core.db.CallerPlayruleCache;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.data.CacheCriteriaType;
import com.welleto.sdk.data.IUserProfile;
import com.welleto.sdk.data.PlayruleType;
import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.sdk.data.UserSubscriptionDTO;
import com.welleto.sdk.dto.ContactNumber;
import com.welleto.sdk.dto.MyContactDTO;
import com.welleto.smp.application.SMPApplication;
import com.welleto.smp.custom.CustomContactPicture;
import com.welleto.smp.library.MyRing_CommonActivity;
import com.welleto.smp.setrbt.contact.SelectContactActivity;
import com.sprint.android.musicplus2033.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity for showing contact profile info.
 *
 */
public class ContactDetailsActivity extends AppCompatActivity
{

    /** Toolbar reference. */
    public Toolbar toolbar;
    /** List of tones for this contact. */
    public RecyclerView recyclerView;

    /** Adapter for tones on this contact. */
    public ProfileToneAdapter adapter;

    /** Custom contact picture. */
    public CustomContactPicture contactPicture;

    /** Collapsing tool bar. */
    public CollapsingToolbarLayout collapsingToolbar;

    /** Menu id to be loaded on to the action bar. */
    public static int menuMode = 9999;

    /** Listener for the change tone dialog. */
    public ChangeRbtActionListener profileAdapterListener;

    /** Internal reference for rbt profile cache. */
    public RbtManager userProfileCache;

    /** Contacts passed in for multiple selection. */
    public ArrayList<MyContactDTO> multipleContacts = null;

    /**
     * Contact whose tones are shown. It is set from the contactDTO extra, or replaced by a
     * placeholder with id -1 when contactType is -012345678999. It stays null when neither
     * applies, and loadTracks and the menu setup check for that.
     */
    public MyContactDTO contact = null;

    /** Tones shown in the list. */
    public ArrayList<TrackStoreDTO> tracks;
    /**
     * Track to assign when the contact picker returns; onActivityResult reads its id, so it must
     * be non-null by then.
     */
    public TrackStoreDTO selectedTrack;

    /**
     * Progress dialog created lazily by showLoading and kept in this field afterwards.
     */
    public LoadingDialog loadingDialog = null;

    /**
     * Chooses the action in onActivityResult: 0 writes a device ringtone, and any other value
     * sends a caller ringback request.
     */
    public int toneType;

    /**
     * Copy of the picker's result with duplicates removed; only its first entry is acted on.
     */
    public ArrayList<MyContactDTO> selectedContacts;

    /**
     * handleItemClick sets this to true once the cached profile holds an active subscription; no
     * code in this class sets it back to false.
     */
    public boolean isRbtSubActive = false;

    /**
     * Forwards to showLoading on the given activity, which must be non-null.
     */
    public static void showLoadingFor(ContactDetailsActivity target, boolean show) {
        target.showLoading(show);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1000 with a non-null data Intent is handled; resultCode is not
        // consulted.
        if (data != null && requestCode == 1000) {
            ArrayList<MyContactDTO> selectedContacts = data.getParcelableArrayListExtra("SelectContactActivity.CONTACT_SELECTED");

            if (selectedContacts != null && selectedContacts.size() > 0) {
                // The list is rebuilt on each result and duplicates are dropped through
                // MyContactDTO.equals, so picking the same contact twice keeps one entry.
                this.selectedContacts = new ArrayList<>();
                for (MyContactDTO dto : selectedContacts) {
                    String displayName = "dto.getContactDisplayName() -->" + dto.getContactDisplayName();
                    if(!this.selectedContacts.contains(dto))
                        this.selectedContacts.add(dto);
                }
                if(this.selectedContacts!=null && this.selectedContacts.size()>0) {
                    // Only the first contact is applied: with three contacts picked, the other two
                    // are left untouched here.
                    MyContactDTO dto = this.selectedContacts.get(0);
                    RbtRequester requester = new RbtRequester(this.getApplication());
                    AddCallerDTO aDto = new AddCallerDTO();
                    aDto.setName(dto.getContactDisplayName());
                    aDto.setPhonenumber(dto.getContactNumber().getPhoneNumber());
                    String setRBTDefault = "setRBTDefault-->" + selectedTrack.getTrackId();

                    String setName = "setName-->" + aDto.getName();
                    String setPhonenumber = "setPhonenumber-->" + aDto.getPhonenumber();
                    // Writes the track as this number's device ringtone through RingtoneHandler;
                    // on success it posts IndexEvent(11), which onRBTChange receives to reload the
                    // list.
                    if(this.toneType==0){// set ringtone
                        RingtoneHandler ringtoneHandler = new RingtoneHandler();
                        // A contact with no phone number gets no ringtone write and no message.
                        if(aDto.getPhonenumber()!=null) {
                            boolean ringtoneSuccess = ringtoneHandler.setRingtone(this,selectedTrack,RingtoneManager.TYPE_RINGTONE,aDto.getPhonenumber());
                            if(ringtoneSuccess){
                                Toast.makeText(this,"Updated Ringtone to "+aDto.getName(),Toast.LENGTH_LONG).show();
                                EventBus.getDefault().post(new IndexEvent(11));
                            }else{
                                // show error
                                Toast.makeText(this, R.string.error_generic, Toast.LENGTH_LONG).show();
                            }
                        }
                    }else {

                        // The loading dialog is shown before the caller ringback request is sent;
                        // SetCallerRbtHandler receives this activity and the contact to deal with
                        // the outcome.
                        showLoading(true);
                        requester.setCallerRbt(aDto, selectedTrack.getTrackId(), (toneType == 0 ? PlayruleType.DAY_DEFAULT : PlayruleType.NIGHT_DEFAULT), new SetCallerRbtHandler(this, dto));
                    }
                }
            }
        }
    }

    @Override
/** On back pressed exit activity with animations. */
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
        // Replaces the default exit animation with a slide to the right, the reverse of the
        // slide-left used when child screens open.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_details);
        this.toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar.
        actionBar.setDisplayHomeAsUpEnabled(true);

        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        // The favorites title is the default; it is replaced below when a contact or a known
        // contactType is supplied.
        collapsingToolbar.setTitle(getString(R.string.favorites));

        collapsingToolbar.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);

        Typeface font = FontManager.loadTypeface(this, FontManager.objektivFont);
        collapsingToolbar.setExpandedTitleTypeface(font);
        collapsingToolbar.setCollapsedTitleTypeface(font);

        contactPicture = (CustomContactPicture) findViewById(R.id.iv_avatar);

        // A contact passed as contactDTO sets the header name and picture; the contactType
        // branches below may override both.
        if (getIntent() != null && getIntent().getParcelableExtra("contactDTO") != null) {
            contact = getIntent().getParcelableExtra("contactDTO");

            collapsingToolbar.setTitle(contact.getContactDisplayName());
            contactPicture.setContactImage(contact.getContactDisplayName(),
                    contact.getContactPicture());
        }

        // These contacts are only stored here; handleItemClick forwards them to
        // ProfileToneDetailsActivity.
        if (getIntent() != null
                && getIntent().getParcelableArrayListExtra("multipleContactDTO") != null) {
            multipleContacts = getIntent().getParcelableArrayListExtra(
                    "multipleContactDTO");
        }

        // getStringExtra returns null when contactType is absent, and equals would then throw, so
        // every launcher must supply it. The three values handled set menuMode to 9999, 9998 or
        // 9997. Any other value leaves the static menuMode as the last instance left it.
        if (getIntent() != null
                && getIntent().getStringExtra("contactType").equals(
                "-012345678999")) {
            contactPicture.setContactPlaceholder("-012345678999", R.drawable.ic_favourites);
            int padding = DisplayUtils.dpToPx(28.0F);
            contactPicture.getContactFavorite().setPadding(padding, padding, padding, padding);
            contactPicture.getContactFavorite()
                    .setBackgroundResource(R.drawable.circle_orange);

            collapsingToolbar.setTitle(getString(R.string.favorites));

            // Replaces any passed contact with a fixed placeholder whose number is this
            // contactType value, so the click handling still has a non-null contact.
            contact = new MyContactDTO(-1L, new ContactNumber("Default",
                    "-012345678999"), "Favorite", "Favorite",
                    "Favorite",
                    null, null);
            menuMode = 9999;
        } else if (getIntent() != null
                && getIntent().getStringExtra("contactType").equals(
                "-012345678988")) {

            contactPicture.setContactPlaceholder("-012345678988",
                    R.drawable.ic_avatar_36dp);
            collapsingToolbar.setTitle(getString(R.string.unknown));
            contactPicture.getContactFavorite().setScaleType(ImageView.ScaleType.CENTER);
            // This branch keeps whatever contactDTO supplied, which may be null.
            menuMode = 9998;
        } else if (getIntent() != null
                && getIntent().getStringExtra("contactType").equals(
                "-012345678987")) {

            // Header values are applied only when a contactDTO was passed; otherwise the favorites
            // title set earlier remains.
            if (contact != null) {
                collapsingToolbar.setTitle(getString(R.string.contact));
                collapsingToolbar.setTitle(contact.getContactDisplayName());
                contactPicture.setContactImage(contact.getContactDisplayName(),
                        contact.getContactPicture());
            }

            menuMode = 9997;
        }

        collapsingToolbar.setExpandedTitleColor(ContextCompat.getColor(this,
                R.color.white));
        collapsingToolbar.setCollapsedTitleTextColor(ContextCompat.getColor(this,
                R.color.white));
        /*
         * Set up the tone list.
		 */
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // loadTracks refills this list in place and then notifies the adapter built from it.
        tracks = new ArrayList<TrackStoreDTO>();

        // The cast requires the Application to be an SMPApplication.
        userProfileCache = ((SMPApplication) getApplication()).getRbtManager();

        // Listener that handleItemClick hands to ChangeRbtDialog through showToneDialog.
        profileAdapterListener = new ContactToneActionListener(this);

        adapter = new ProfileToneAdapter(this, tracks,
                new ContactDetailsItemListener(this)
        );
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.VISIBLE);

        // Fills the list once here; later reloads come from IndexEvent 10 or 11 after the
        // registration below.
        loadTracks();

        // Registration requires the @Subscribe method onRBTChange and is undone in onDestroy, so
        // no events reach a destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The menu depends on the static menuMode. 9999 inflates the favorites menu, and 9997
        // inflates the contact menu only when the contact has a Uri. Any other mode leaves the bar
        // without items.
        if (menuMode == 9999) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.favorites_contact_details_menu, menu);
        } else if (menuMode == 9997) {
            if (contact != null && contact.getContactUri() != null) {
                MenuInflater inflater = getMenuInflater();
                inflater.inflate(R.menu.contact_details_menu, menu);
            }
        } else {
            return true;
        }

        for (int i = 0; i < menu.size(); i++) {
            Drawable drawable = menu.getItem(i).getIcon();

            if (drawable != null) {
                // mutate gives each icon its own drawable state, so the white tint does not spread
                // to other users of the same drawable resource.
                drawable.mutate();
                drawable.setColorFilter(ContextCompat.getColor(this, R.color.white),
                        PorterDuff.Mode.SRC_ATOP);
            }
        }
        return true;
    }

    @Override
    public void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menu)
    {
        switch (menu.getItemId()) {
            case android.R.id.home:
                onBackPressed();
            break;
            case R.id.menu_main_setting:
                // The settings item hands the contact Uri to whichever app handles ACTION_VIEW;
                // contact must be non-null when this item is shown.
                Uri uri = contact.getContactUri();
                if (uri != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    startActivity(intent);
                }

            break;
            case R.id.ic_favorites:
                // Opens the contact picker in favorite mode. It is started without a result, so it
                // never reaches onActivityResult.
                Intent intent = new Intent(ContactDetailsActivity.this,
                        SelectContactActivity.class);
                intent.putExtra("SelectContactActivity.FAVORITE_CONTACT", true);
                startActivity(intent);

            break;
            default:
            break;
        }

        // Every item also falls through to the superclass, including home after onBackPressed.
        return super.onOptionsItemSelected(menu);
    }

    @Override
    public void onPause()
    {
        /** Sanity check null reference. */
        super.onPause();
        // Stops preview playback when the screen leaves the foreground; adapter is null only if
        // onCreate did not reach its construction.
        if (adapter != null) {
            adapter.releasePlayer();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRBTChange(IndexEvent event){
        // Runs on the main thread because loadTracks notifies the adapter. Only values 10 and 11
        // trigger a reload; 11 is the value this class posts after a ringtone write.
        if(event.value == 10 || event.value == 11)
            loadTracks();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    // Open MyRing Tones
    public final void openMyRingtones() {

        Intent myrintone = new Intent(ContactDetailsActivity.this,
                MyRing_CommonActivity.class);
        String subActiveLog = "isRBTSubActive ===>" + isRbtSubActive;
        // Starts MyRing_CommonActivity with typeof_garsadex 4; handleItemClick calls this when no
        // active subscription is found.
        myrintone.putExtra("typeof_garsadex", 4);

        startActivity(myrintone);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

    }

    public void loadTracks() {

        // The list is cleared first, so in menuMode 9999, or with a null contact, it ends empty.
        tracks.clear();
        if (menuMode != 9999){
            CallerPlayruleCache callerPlayruleCache = new CallerPlayruleCache();
            if (contact != null) {
                DisplayUtils.normalizeNumber(contact.getContactNumber().getPhoneNumber());
                RingtoneHandler ringtoneHandler = new RingtoneHandler();
                String contactNumber = contact.getContactNumber().getPhoneNumber();
                ToneInfo ringtoneInfo = new ToneInfo();
                try{
                    String contactLog = "getContactDefaultToneDetails aContact- >" + contactNumber;
                    Cursor c = null;
                    // PhoneLookup matches contacts against the raw number appended to its filter
                    // Uri. The projection returns the id, lookup key and custom ringtone, which
                    // are read below by index 0, 1 and 2.
                    Uri contactUri = Uri.withAppendedPath(
                            ContactsContract.PhoneLookup.CONTENT_FILTER_URI, contactNumber);
                    c = getContentResolver().query(contactUri,
                            new String[]{BaseColumns._ID, ContactsContract.PhoneLookup.LOOKUP_KEY, ContactsContract.Contacts.CUSTOM_RINGTONE},
                            null, null, null);
                    Uri UriRingtonePath =null;
                    if (c != null){
                        // With no matching row, ringtoneInfo keeps the ToneInfo built above with
                        // nothing set, and a row is still built from it below.
                        if( c.moveToFirst()){
                            String dataLog = "getContactDefaultToneDetails got data here- >" + contactNumber;
                            c.moveToFirst();
                            final long id = c.getLong(0);
                            final String key = c.getString(1);
                            final String ringtone_path = c.getString(2);

                            Uri contactId = ContactsContract.Contacts.getLookupUri(id, key);
                            // A stored value that is null or the text "null" counts as no custom
                            // ringtone, and the system default ringtone info is used instead.
                            if (ringtone_path != null && !ringtone_path.equalsIgnoreCase("null")) {
                                UriRingtonePath = Uri.parse(ringtone_path);
                                String pathLog = "getContactDefaultToneDetails UriRingtonePath- >" + UriRingtonePath.toString();
                                String notNullLog = "UriRingtonePath is not null- >" + UriRingtonePath.toString();
                                ringtoneInfo.uri = UriRingtonePath.toString();
                                // A Uri whose text lacks "external" counts as internal. The flag 1
                                // (internal) or 0, together with the Uri's last path segment, is
                                // passed to readMediaInfo.
                                boolean isRingtoneInternal = !UriRingtonePath.toString().contains("external");
                                ringtoneInfo = ringtoneHandler.readMediaInfo(UriRingtonePath.getLastPathSegment(),isRingtoneInternal ? 1 : 0,this,ringtoneInfo);
                            } else {
                                ringtoneInfo = ringtoneHandler.getDefaultRingtoneInfo(RingtoneManager.TYPE_RINGTONE, this);
                            }

                        }
                        c.close();
                    }
                }catch(Exception e){
                    // A failing query or read leaves ringtoneInfo as it was before the failure,
                    // and the row below is still built.
                    String errorLog = ": got Exception @ isRingtoneChangedByUser ->" + e;
                }

                // The ringtone title serves as both track id and name. If ringtoneInfo ended null,
                // a blank TrackStoreDTO is added instead, so a non-null contact always yields
                // exactly one row.
                if (ringtoneInfo != null) {
                    TrackStoreDTO dto = new TrackStoreDTO();
                    dto.setTrackId(ringtoneInfo.title);
                    dto.setTrackName(ringtoneInfo.title);
                    dto.setTrackPreviewPath(ringtoneInfo.path);
                    dto.setTrackCompletePreviewPath(ringtoneInfo.uri);

                    tracks.add(dto);
                }else{
                    TrackStoreDTO dto = new TrackStoreDTO();
                    tracks.add(dto);
                }
            }
        }

        // Guards calls made before the adapter exists; in onCreate it is already set.
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }

    }

    public final void showLoading(boolean show){


        if (show) {

            // Check if fragment is null
            if (null == loadingDialog) {

                // Create a new fragment
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                loadingDialog = LoadingDialog
                        .newInstance(getResources().getString(R.string.updating_ringback_settings_dialog_progress));
                // DialogFragment.show commits this transaction with a back stack entry, so Back
                // removes the dialog before it leaves the activity.
                ft.addToBackStack(null);
                loadingDialog.show(ft, "loadingDailog");

            } else {
                boolean isVisible = loadingDialog.isVisible();

                String visibleLog = "loadingDailog.isVisible() --->" + isVisible;
            }
        } else {
            // show(false) before any dialog was created does nothing.
            if (null != loadingDialog) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Handles the item click actions.
     *
     * @param view
     *            view that was clicked
     * @param position
     *            position in the list of the clicked item
     * @param isPlayer
     *            if the item is the player
     */
    public final void handleItemClick(final View view, final int position,
                                   final boolean isPlayer, final TrackStoreDTO trackStoreDTO2) {

        // The name for subscription code 10 is the filter: "all" keeps every available or active
        // subscription, and any other name keeps only those whose type matches it, ignoring case.
        String photo = SubscriptionScreen
                .subscriptionTypeName(10);
        final ArrayList<UserSubscriptionDTO> userList = new ArrayList<UserSubscriptionDTO>();

        // Without an RbtManager the click does nothing.
        if (userProfileCache != null) {

            // Reads only the cached profile. The decision is made in handleCache; handleResponse
            // and handleException take no further action.
            userProfileCache.getUserProfile2(CacheCriteriaType.ONLY_CACHED,
                    new IUserProfileResponseHandler() {

                        @Override
                        public void handleCache(Object data) {

                            IUserProfile mainProdile = (IUserProfile) data;
                            // Cleared each time the callback runs, so a repeated callback does not
                            // add entries twice.
                            userList.clear();

                            if (mainProdile != null
                                    && mainProdile.getUserSubscription() != null) {

                                for (int i = 0; i < mainProdile
                                        .getUserSubscription().size(); i++) {
                                    if (mainProdile.getUserSubscription().get(i)
                                            .isAvailableForUser()
                                            || mainProdile
                                            .getUserSubscription().get(i)
                                            .isActive()) {
                                        UserSubscriptionDTO userDto = mainProdile
                                                .getUserSubscription().get(i);

                                        if (photo.equalsIgnoreCase("all")) {
                                            userList.add(userDto);
                                        } else {
                                            if (userDto.getType()
                                                    .equalsIgnoreCase(photo)) {
                                                userList.add(userDto);
                                            }
                                        }
                                    }
                                }

                                for (int j = 0; j < userList.size(); j++) {
                                    UserSubscriptionDTO sDto = userList.get(j);
                                    String b1 = " getCatalogSubscriptionId() ===>"
                                            + sDto.getCatalogSubscriptionId();
                                    String b2 = " getName() ===>" + sDto.getName();
                                    String b3 = " isActive() ===>"
                                            + sDto.isActive();

                                    // Becomes true as soon as any kept subscription is active and
                                    // then stays true; for example, active flags false, true,
                                    // false give true.
                                    if (!isRbtSubActive)
                                        isRbtSubActive = sDto
                                                .isActive();

                                }

                                // Without an active subscription, the ringtones library opens
                                // instead of the item's action. Once subscribed, a click whose
                                // isPlayer is false does nothing.
                                if (!isRbtSubActive) {
                                    openMyRingtones();
                                } else if (isPlayer) {
                                    // A clicked track with a null id opens
                                    // ProfileToneDetailsActivity. The Intent carries the adapter's
                                    // title for this position, the contact and its number, any
                                    // multiple contacts, and the row from tracks at position,
                                    // which must be in range.
                                    if (trackStoreDTO2 != null
                                            && trackStoreDTO2.getTrackId() == null) {
                                        Intent profileToneDetailIntent = new Intent(
                                                ContactDetailsActivity.this,
                                                ProfileToneDetailsActivity.class);

                                        profileToneDetailIntent

                                                .putExtra(
                                                        "title",
                                                        adapter.profileConfigItemTitles[position]);

                                        if (contact != null
                                                && contact.getContactNumber()
                                                .getPhoneNumber() != null) {
                                            profileToneDetailIntent
                                                    .putExtra(
                                                            "frag_type",
                                                            contact.getContactNumber()
                                                                    .getPhoneNumber());
                                            profileToneDetailIntent.putExtra(
                                                    "caller_data",
                                                    contact);
                                        }

                                        if (multipleContacts != null
                                                && multipleContacts.size() > 0) {
                                            String contactsLog =
                                                    "onItemClick calling to selectedMultipleContacts --->"
                                                            + multipleContacts;
                                            profileToneDetailIntent
                                                    .putParcelableArrayListExtra(
                                                            "multiple_caller_data",
                                                            multipleContacts);
                                        }
                                        profileToneDetailIntent.putExtra(
                                                "data",
                                                tracks.get(position));
                                        startActivity(profileToneDetailIntent);
                                        overridePendingTransition(
                                                R.anim.slide_in_left,
                                                R.anim.slide_out_left);
                                    } else if (trackStoreDTO2 != null && (trackStoreDTO2.getTrackId().equalsIgnoreCase("2")
                                            || trackStoreDTO2.getTrackId().equalsIgnoreCase("3"))) {
                                        Intent profileToneDetailIntent = new Intent(
                                                ContactDetailsActivity.this,
                                                ProfileToneDetailsActivity.class);

                                        profileToneDetailIntent

                                                .putExtra(
                                                        "title",
                                                        adapter.profileConfigItemTitles[position]);

                                        if (contact != null
                                                && contact.getContactNumber()
                                                .getPhoneNumber() != null) {
                                            profileToneDetailIntent
                                                    .putExtra(
                                                            "frag_type",
                                                            contact.getContactNumber()
                                                                    .getPhoneNumber());
                                            profileToneDetailIntent.putExtra(
                                                    "caller_data",
                                                    contact);
                                        }

                                        if (multipleContacts != null
                                                && multipleContacts.size() > 0) {
                                            String contactsLog =
                                                    "onItemClick calling to selectedMultipleContacts --->"
                                                            + multipleContacts;
                                            profileToneDetailIntent
                                                    .putParcelableArrayListExtra(
                                                            "multiple_caller_data",
                                                            multipleContacts);
                                        }
                                        profileToneDetailIntent.putExtra(
                                                "data",
                                                tracks.get(position));
                                        startActivity(profileToneDetailIntent);
                                        overridePendingTransition(
                                                R.anim.slide_in_left,
                                                R.anim.slide_out_left);
                                    } else {
                                        // Every other track, and a null trackStoreDTO2, opens the
                                        // change-tone dialog anchored on the clicked view.
                                        showToneDialog(view,
                                                profileAdapterListener, position);
                                    }
                                }
                            }
                        }

                        @Override
                        public void handleProgress(int mode) {
                        }

                        @Override
                        public void handleException(RBTConnectorException error) {
                            String errorLog = "getUserProfile cache exception "
                                    + error;
                        }

                        @Override
                        public void handleResponse(Object data) {
                            IUserProfile mainProdile = (IUserProfile) data;

                        }
                    });
        }
    }

    /**
     * Show list popup for changing tones.
     *
     * @param anchorView
     *            current view.
     * @param profileAdapterListener
     *            List selection listener.
     */
    public void showToneDialog(final View anchorView,
                               final ChangeRbtActionListener profileAdapterListener
            , final int position
    ) {
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        // A dialog already tagged "dialog" is removed in the same transaction, so repeated clicks
        // leave one ChangeRbtDialog on screen.
        Fragment fragment = this.getSupportFragmentManager().findFragmentByTag("dialog");
        if (fragment != null){
            transaction.remove(fragment);
        }
        transaction.addToBackStack(null);

        /** Change tone Dialog to show options for changing tones. */
        ChangeRbtDialog changeRbtDialog = new ChangeRbtDialog();
        // The listener, anchor view and position are set as public fields; only
        // shouldShowChangeToneOption travels in the arguments Bundle.
        changeRbtDialog.listener = profileAdapterListener;
        changeRbtDialog.anchorView = anchorView;
        changeRbtDialog.position = position;

        Bundle bundle = new Bundle();

        bundle.putInt("shouldShowChangeToneOption", 2);
        changeRbtDialog.setArguments(bundle);
        // show commits the removal, the back stack entry and the new dialog under the tag
        // "dialog", which the lookup above finds next time.
        changeRbtDialog.show(transaction, "dialog");
    }

}
