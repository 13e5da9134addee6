/*
 * Shows a list that starts with fixed action rows and continues with contacts that have a tone
 * attached, and opens a detail or picker screen when a row is tapped. onViewCreated builds the
 * views, the shared callLogs and contacts lists, the adapter and the fixed rows. The first time
 * the fragment becomes visible, or when an IndexEvent of 10 or 11 arrives, ContactsLoadTask reads
 * device contacts with a custom ringtone in the background. Its onPostExecute swaps them into the
 * shared lists and calls loadCallerPlayrules, which merges callers from the service's play rules
 * that are not already listed.
 */
package app.profile;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.Logger;
import app.connector.RbtManager;
import app.player.events.IndexEvent;
import app.profile.tone.ContactListAdapter;
import app.rbt.request.RbtRequester;
import app.rbt.request.UiResponseHandler;
import app.ringtone.RingtoneHandler;
import app.store.common.BottomPaddingDecoration;
import app.util.DisplayUtils;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.data.CacheCriteriaType;
import com.welleto.sdk.data.CallerPlayruleDTO;
import com.welleto.sdk.dto.ContactNumber;
import com.welleto.sdk.dto.MyContactDTO;
import com.welleto.sdk.notused.CallLogDTO;
import com.welleto.smp.application.SMPApplication;
import com.welleto.smp.profile.ContactDetailsActivity;
import com.welleto.smp.setrbt.contact.SelectContactActivity;
import com.sprint.android.musicplus2033.R;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactsHistoryFragment extends Fragment {
	/**
	 * Set to the hosting activity in onViewCreated and null before it; the adapter and the fixed
	 * rows' labels read it.
	 */
	public Context context;
	/**
	 * Built over the same callLogs and contacts instances this fragment edits, so every change to
	 * either list must be followed by notifyDataSetChanged for the rows to update.
	 */
	public ContactListAdapter adapter;
	public RecyclerView recyclerView;
	/**
	 * Holds only the fixed action rows built in onViewCreated; list positions below its size index
	 * this list, and later positions index contacts.
	 */
	public ArrayList<CallLogDTO> callLogs;
	/**
	 * Filled first from device contacts by ContactsLoadTask, then extended with service callers
	 * and sorted in loadCallerPlayrules.
	 */
	public ArrayList<MyContactDTO> contacts;
	/**
	 * Numbers already present in contacts; loadCallerPlayrules checks it to avoid adding a caller
	 * twice.
	 */
	public ArrayList<String> normalizedNumbers;
	public ProgressBar progressBarLoading;
	public RbtManager cacheManager;
	/**
	 * Set by loadCallerPlayrules, so setUserVisibleHint starts the load only once; the
	 * event-driven reload in onRBTChange does not check it.
	 */
	public boolean loaded = false;
	@Override
	public void onDestroy() {
		super.onDestroy(); 
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Pairs with the register call in onAttach, so the bus stops delivering IndexEvent to a
		// detached fragment whose views and activity are gone.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
		return inflater.inflate(R.layout.profile_contacts_history, group, false);
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle); 
	}


	@SuppressWarnings("unchecked")
	@Override
	public void onViewCreated(View view, Bundle bundle) {
		context = getActivity();
		recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
		recyclerView.setHasFixedSize(true);
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		recyclerView.setLayoutManager(layoutManager);



		progressBarLoading = (ProgressBar) view.findViewById(R.id.loading);
        // Tints the indeterminate spinner with the primary color by multiplying it over the
        // drawable's pixels.
        progressBarLoading.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

		callLogs = new ArrayList<>();
		contacts = new ArrayList<>();
		normalizedNumbers = new ArrayList<>();
		cacheManager = ((SMPApplication) getActivity().getApplication()).getRbtManager();

		// The adapter shows callLogs first and contacts after them, so the listener maps one flat
		// position back to the right list.
		adapter = new ContactListAdapter(context, this.callLogs, this.contacts, new ContactListAdapter.ContactItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				Intent intent = null;
				// loadCallerPlayrules clears clickability while the service request is pending and
				// restores it in both response paths, so taps during loading do nothing.
				if (recyclerView.isClickable()) {
					int callLogListSize = callLogs.size();
					// Example: with both optional rows enabled callLogs has three entries, so
					// positions 0 to 2 are fixed rows and position 4 opens contacts.get(1).
					if (position < callLogListSize) {
						CallLogDTO displayItem = callLogs.get(position);
						if (displayItem.getPhonenumber().equalsIgnoreCase("-012345678999")) {
							// When there are no favorite contacts a toast is shown and the method
							// returns before any activity is started.
							if (DisplayUtils.getFavoriteContacts(getActivity()).size() == 0) {
								Toast.makeText(getActivity(), "No Favorite contacts!", Toast.LENGTH_LONG).show();
								return;
							} else {
								intent = new Intent(getActivity(), ContactDetailsActivity.class);
								intent.putExtra("contactType", "-012345678999");
							}

						} else if(displayItem.getPhonenumber().equalsIgnoreCase("-012345678988")){
							intent = new Intent(getActivity(), ContactDetailsActivity.class);
							intent.putExtra("contactType", "-012345678988");
						} else if(displayItem.getPhonenumber().equalsIgnoreCase("-012345678987")){
							intent = new Intent(getActivity(), SelectContactActivity.class);
							intent.putExtra("contactType", "-012345678987");
						}
					} else {
						// The offset removes the fixed rows from the index, so the first contact
						// sits at position callLogListSize.
						MyContactDTO myContactDTO = contacts.get(position - callLogListSize);
						intent = new Intent(getActivity(), ContactDetailsActivity.class);
						intent.putExtra("contactDTO", myContactDTO);
						intent.putExtra("contactType", "-012345678987");
					}
					// Request code 1000 is the one onActivityResult looks for when the picker
					// returns selected contacts.
					ContactsHistoryFragment.this.startActivityForResult(intent, 1000);
					getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				}
			}
		});
		recyclerView.setAdapter(adapter);

		Resources resources = getResources();
		// Adds bottom padding, converted from the dp value in resources, below the last row.
		recyclerView.addItemDecoration(new BottomPaddingDecoration(DisplayUtils.dpToPx(resources.getInteger(R.integer.recyler_vw_bottom_padding_when_player_on), getActivity())));

		// The two optional rows depend on string resources equal to "true" ignoring case; they are
		// added before the fixed add row, so that row is always last in callLogs.
		if(getString(R.string.favorites_enable).equalsIgnoreCase("true")){
			CallLogDTO favorities = new CallLogDTO();
			favorities.setTrackId("9999");
			favorities.setPhonenumber("-012345678999");
			favorities.setTrackName(context.getString(R.string.store_set_favorites));
			favorities.setDisplayName(context.getString(R.string.store_set_favorites));
			favorities.setContactUri(Uri.parse("-012345678999"));
			favorities.setStatus(2);
			favorities.setTrackImagePath(null);
			callLogs.add(favorities);
		}
		if(getString(R.string.unknown_enable).equalsIgnoreCase("true")){
			CallLogDTO unknowncontacts = new CallLogDTO();
			unknowncontacts.setTrackId("9998");
			unknowncontacts.setPhonenumber("-012345678988");
			unknowncontacts.setContactUri(Uri.parse("-012345678988"));
			unknowncontacts.setTrackName(getString(R.string.store_set_unknow_contacts));
			unknowncontacts.setDisplayName(getString(R.string.store_set_unknow_contacts));
			unknowncontacts.setStatus(2);
			unknowncontacts.setTrackImagePath(null);
			callLogs.add(unknowncontacts);
		}

		// Added unconditionally, so callLogs has one to three entries depending on the two flags.
		CallLogDTO callLogOtherNumberDTO = new CallLogDTO();
		callLogOtherNumberDTO.setTrackId("9997");
		callLogOtherNumberDTO.setPhonenumber("-012345678987");
		callLogOtherNumberDTO.setContactUri(Uri.parse("-012345678987"));
		callLogOtherNumberDTO.setTrackName(getString(R.string.store_add_contacts));
		callLogOtherNumberDTO.setDisplayName(getString(R.string.store_add_contacts));
		callLogOtherNumberDTO.setStatus(2);
		callLogOtherNumberDTO.setTrackImagePath(null);
		callLogs.add(callLogOtherNumberDTO);

		// The adapter was attached before these rows were added, so it must be told the list
		// changed.
		ContactsHistoryFragment.this.adapter.notifyDataSetChanged();
	}

	@Override
	public void setUserVisibleHint(boolean fragEnabled) {
		super.setUserVisibleHint(fragEnabled);

		// Loading starts only when the page becomes visible and no load has marked loaded yet.
		if (fragEnabled) {
			if (!loaded) {
				new ContactsLoadTask().execute();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results without data are ignored; only request code 1000 is handled.
		if(data != null) {
			switch (requestCode) {
				case 1000:
					// The first selected contact becomes the main extra; when more than one was
					// picked the full list is passed too, under its own key.
					ArrayList<MyContactDTO> contacts = data.getParcelableArrayListExtra("SelectContactActivity.CONTACT_SELECTED");
					if (contacts != null && contacts.size() > 0) {
						Intent intent = new Intent(getActivity(), ContactDetailsActivity.class);
						intent.putExtra("contactDTO", contacts.get(0));
						if (contacts.size() > 1) {
							intent.putExtra("multipleContactDTO", contacts);
						}
						intent.putExtra("contactType", "-012345678987");
						startActivity(intent);
					}
					break;
			}
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);    
		// Registration here lets onRBTChange receive events from attach until onDetach.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onPause() {
		super.onPause(); 
	}	

	@Override
	public void onResume() {
		super.onResume(); 
	}


	/**
	 * Runs on the main thread, so the task can be started directly from here.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRBTChange(IndexEvent event) {
		Logger.message("onRBTChange event received :").append(event.value).toString();
		// Values 10 and 11 reload the whole list, regardless of the loaded flag.
		if(event.value == 10 || event.value == 11) {//used to refresh fragment.
			new ContactsLoadTask().execute();
		}
	}

	/**
	 * Collects results into its own two lists in the background and copies them into the shared
	 * lists only in onPostExecute, on the main thread, so the adapter's lists are never changed
	 * off that thread.
	 */
	public class ContactsLoadTask extends AsyncTask<Void, Void, Void> {
		private final ArrayList<MyContactDTO> loadedContacts = new ArrayList<>();
		private final ArrayList<String> loadedNumbers = new ArrayList<>();

		@Override
		public Void doInBackground(Void... params) {

			// A task cancelled before it runs skips the query and returns with empty results.
			if (!isCancelled()) {

				RingtoneHandler ringtoneHandler = new RingtoneHandler();
				Cursor ringContacts = null;

				Context context = getActivity();

				ArrayList<MyContactDTO> tempArrayList = new ArrayList<>();
				try {
					ContentResolver contentResolver = context.getContentResolver();
					// Restricts the contacts query to rows whose custom ringtone column differs
					// from the text 'null'.
					String where = ContactsContract.Contacts.CUSTOM_RINGTONE + "!='null'";
					ringContacts = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, where, null, null);
					final int columnsCount = ringContacts.getColumnCount();
					// An empty cursor makes moveToFirst return false, so no contacts are
					// collected.
					if (ringContacts.moveToFirst()) {
						int columnDisplayNameIndex = ringContacts.getColumnIndex(ContactsContract.Data.DISPLAY_NAME);
						int columnIndex_ID = ringContacts.getColumnIndex(ContactsContract.Data._ID);
						int columnIndex_LookUp = ringContacts.getColumnIndex(ContactsContract.Data.LOOKUP_KEY);
						int columnIndex_Thumbnail = ringContacts.getColumnIndex(ContactsContract.Data.PHOTO_THUMBNAIL_URI);
						int columnIndex_Uri = ringContacts.getColumnIndex(ContactsContract.Contacts.CUSTOM_RINGTONE);
						do {
							final String ringtonePath = ringContacts.getString(columnIndex_Uri);
							String contactDisplayName = ringContacts.getString(columnDisplayNameIndex);
							long contactId = ringContacts.getLong(columnIndex_ID);
							String contactLookUpKey = ringContacts.getString(columnIndex_LookUp);
							final String displayName = contactDisplayName + "<-- displayName:ringtonePath --> " + ringtonePath;
							Uri contactUri = ContactsContract.Contacts.getLookupUri(contactId, contactLookUpKey);
							String contactThumbnailUriStr = ringContacts.getString(columnIndex_Thumbnail);
							// Each contact's numbers come from RingtoneHandler; only the first one
							// is stored in the contact row.
							final ArrayList<ContactNumber> normalizedPhoneNumbers = ringtoneHandler.getContactNumbers(context, contactId);
							for (int i = 0; i < normalizedPhoneNumbers.size(); i++) {
								String numberInfo = "Type --> " + normalizedPhoneNumbers.get(i).getPhoneType() + " Normalized MSISDN " + normalizedPhoneNumbers.get(i).getPhoneNumber();
							}
							// Contacts with no phone number are skipped and get no row.
							if (normalizedPhoneNumbers.size() > 0) {
								ContactNumber contactNumber = normalizedPhoneNumbers.get(0);
								MyContactDTO myContactDTO = new MyContactDTO(contactId, contactNumber, contactDisplayName, contactDisplayName, contactDisplayName, contactUri, contactThumbnailUriStr);
								tempArrayList.add(myContactDTO);
							}
						} while (ringContacts.moveToNext());
					}
				} catch (Exception e) {
					Logger.logError(e, Logger.message(": got Exception @ isRingtoneChangedByUser ->"));
				} finally {
					// The cursor is closed on every path, including after an exception.
					if (ringContacts != null) {
						ringContacts.close();
					}
				}

				if(tempArrayList.size() > 0){
					for (MyContactDTO dto : tempArrayList) {
						Logger.message("dto.getContactDisplayName() -->").append(dto.getContactDisplayName()).append(", getPhoneNumber:").append(dto.getContactNumber().getPhoneNumber()).toString();

						loadedContacts.add(dto);
						String phoneNumberAfterReplace = "#### getPhoneNumber after replcase digits  -->" + DisplayUtils.normalizeNumber(dto.getContactNumber().getPhoneNumber());
						String normalizeNumber = DisplayUtils.normalizeNumber(dto.getContactNumber().getPhoneNumber());
						// Every contact is kept, but each normalized number is recorded once; two
						// contacts sharing a number give two rows and one entry in loadedNumbers.
						if (!loadedNumbers.contains(normalizeNumber)) {
							loadedNumbers.add(normalizeNumber);
						}
						Logger.log("dto.normalizeNumber -->", normalizeNumber);
					}
				}

			}
			return null;
		}
		@Override
		public void onPostExecute(Void result) {
			// If the fragment was detached while the task ran, the results are dropped and the
			// views are left untouched.
			if (getActivity() == null) {
				return;
			}
			// Clearing before adding makes a reload replace the earlier contacts instead of
			// appending duplicates.
			contacts.clear();
			contacts.addAll(loadedContacts);
			normalizedNumbers.clear();
			normalizedNumbers.addAll(loadedNumbers);
			// Play rules are fetched only after device contacts are in place, so the duplicate
			// check can see their numbers.
			loadCallerPlayrules();
		}
	}

	/**
	 * Shows the spinner, disables taps and marks the fragment loaded, then requests live caller
	 * play rules and merges the callers into contacts from the response handler.
	 */
	public void loadCallerPlayrules() {
		//show loading bar


		progressBarLoading.setVisibility(View.VISIBLE);
		recyclerView.setClickable(false);
		loaded = true;
		RbtRequester requester = new RbtRequester(getActivity().getApplication());
		// Refreshes now so contacts from ContactsLoadTask appear before the service answers.
		if(adapter != null) {
			adapter.notifyDataSetChanged();
		}
		IUIResponseHandler responseHandler =new IUIResponseHandler(){
			@Override
			public void handleException(RBTConnectorException exception) {
				Logger.logError(exception, Logger.message("handleException "));
                progressBarLoading.setVisibility(View.GONE);
				recyclerView.setClickable(true);

			}
			@SuppressWarnings("unchecked")
			@Override
			public void handleResponse(Object response) {
				ArrayList<CallerPlayruleDTO> callerPlayruleDTOs = (ArrayList<CallerPlayruleDTO>)response;
				String phonenumber;
				if(callerPlayruleDTOs != null && callerPlayruleDTOs.size() > 0){
					Logger.log(callerPlayruleDTOs, Logger.message(" getCallersRBTPlayrules handelResponse----> "));
					for (int i = 0; i < callerPlayruleDTOs.size(); i++) {
						ContactNumber contactNumber = new ContactNumber("Home",callerPlayruleDTOs.get(i).getPhonenumber());
						MyContactDTO dto = new MyContactDTO(-1,contactNumber, callerPlayruleDTOs.get(i).getName(), callerPlayruleDTOs.get(i).getName(),null,null,null);
						// Only callers with at least one play track are added; others are skipped.
						if(callerPlayruleDTOs.get(i).getPlayTrackDTOs() != null && callerPlayruleDTOs.get(i).getPlayTrackDTOs().size() > 0) {
							Logger.message("SDK getPhonenumber----> ").append(callerPlayruleDTOs.get(i).getPhonenumber()).toString();
							phonenumber = callerPlayruleDTOs.get(i).getPhonenumber();
							// The service number is compared as returned with the normalized
							// device numbers; a match is logged as a duplicate and not added
							// again.
							if (!normalizedNumbers.contains(phonenumber)) {
								contacts.add(dto);
								normalizedNumbers.add(phonenumber);
							} else {
								Logger.message("find duplicate number----> ").append(callerPlayruleDTOs.get(i).getPhonenumber()).toString();
							}
						}
					}
					// Sorts contacts by MyContactDTO's natural order, so device and service
					// entries end up interleaved; the fixed rows in callLogs are not sorted and
					// stay on top.
					Collections.sort(contacts);
					if(adapter !=null) {
						adapter.notifyDataSetChanged();
					}
				}
				// Runs for empty and null responses too, so the spinner always stops once a
				// response arrives.
				progressBarLoading.setVisibility(View.GONE);
				recyclerView.setClickable(true);

			}
			@Override
			public void handleProgress(int progress) {
			}
		};

		// ONLY_LIVE asks the service for fresh data; UiResponseHandler wraps the handler above
		// with the requester.
		requester.getService().getCallerPlayrules(CacheCriteriaType.ONLY_LIVE,new UiResponseHandler(requester,responseHandler));
	}
}
