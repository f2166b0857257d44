/*
 * Lists contacts supplied by ContactUploader so the user can send each one an invitation by SMS.
 * onCreate sets up the list and adapter, then starts an asynchronous load behind a loading dialog.
 * Loaded contacts are appended to the shared contacts list on the UI thread. The adapter reads
 * that list for item count and binding, and a SuspensionDecoration reads it for section headers.
 * Tapping a row opens an SMS app prefilled with the invite text from the launching intent. The
 * adapter also serves as a SectionIndexer, and the section tags it sets drive the fast-scroll
 * index bar.
 */
package com.ralrelio.zhizhi.main.group;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import butterknife.BindView;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.base.BaseActivity;
import com.ralrelio.zhizhi.main.group.view.IndexFastScrollRecyclerView;
import com.ralrelio.zhizhi.main.group.view.MessageInviteItemView;
import com.ralrelio.zhizhi.utils.ApiClients;
import com.ralrelio.zhizhi.utils.StringUtils;
import com.ralrelio.zhizhi.utils.contacts.ContactInfo;
import com.ralrelio.zhizhi.utils.contacts.ContactUploader;
import com.ralrelio.zhizhi.widget.loading.LoadingDialogManager;
import com.ralrelio.zhizhi.widget.suspension.SuspensionDecoration;

import java.util.ArrayList;
import java.util.List;

public class MessageInviteActivity extends BaseActivity {
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rv_user)
    IndexFastScrollRecyclerView rvUser;
    @BindView(R.id.cl_place_holder)
    ConstraintLayout clPlaceHolder;

    /**
     * Never assigned directly here; it must be non-null when loadContacts runs. The inject call in
     * initViews is the only step in this class that can set it.
     */
    ContactUploader contactLoader;
    /**
     * Replaced each time a non-empty batch of contacts arrives. The scroll listener does nothing
     * while it is null.
     */
    private SuspensionDecoration sectionHelper;
    /**
     * Taken from the launch intent's inviteMessageContent extra and used as the SMS body
     * unchanged. It is null if the extra is absent.
     */
    private String inviteMessage;
    private MessageInviteAdapter adapter;

    /**
     * Shared by the adapter, the decoration and the scroll listener. It is only ever appended to,
     * and only on the UI thread.
     */
    private List<ContactInfo> contacts = new ArrayList<>();

    private void sendSms(String number, String body) {
        // Builds an sms: URI so that ACTION_VIEW opens a messaging app addressed to number. The
        // sms_body extra prefills the message text.
        Uri uri = Uri.parse("sms:" + number);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        it.putExtra("sms_body", body);
        startActivity(it);
    }

    private void initContactList() {
        inviteMessage = getIntent().getStringExtra("inviteMessageContent");
        rvUser.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageInviteAdapter();
        rvUser.setAdapter(adapter);
        rvUser.setIndexBarColor("#00000000");
        rvUser.setIndexBarTextColor("#FF7F8697");
        rvUser.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // On every scroll, the index bar highlights the section tag of the contact at the
                // decoration's current position. This is skipped until contacts have been loaded.
                if (sectionHelper != null && contacts.size() > 0) {
                    rvUser.setCurrentPos(contacts.get(sectionHelper.getCurrentPosition()).getSectionTag());
                }
            }
        });
    }

    private void loadContacts() {
        LoadingDialogManager.getInstance().showDefaultLoading();
        contactLoader.loadContacts(new ContactUploader.ContactsLoadListener() {
            @Override
            public void onContactsLoaded(final List<ContactInfo> contacts) {
                // The dialog is hidden directly in the callback, for empty results too. The view
                // and list changes are posted with runOnUiThread.
                LoadingDialogManager.getInstance().hideDefaultLoading();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty result shows the placeholder and leaves the list and decoration
                        // as they were.
                        if (contacts.size() == 0) {
                            clPlaceHolder.setVisibility(View.VISIBLE);
                        } else {
                            clPlaceHolder.setVisibility(View.GONE);
                            // Contacts are appended rather than swapped in, so a second load adds
                            // to the first.
                            MessageInviteActivity.this.contacts.addAll(contacts);
                            // The old decoration is removed before the new one is added, so only
                            // one set of section headers is drawn.
                            if (sectionHelper != null) {
                                rvUser.removeItemDecoration(sectionHelper);
                            }
                            rvUser.addItemDecoration(sectionHelper = new SuspensionDecoration(MessageInviteActivity.this, MessageInviteActivity.this.contacts));
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    @OnClick(R.id.btn_back)
    void clickBack() {
        onBackPressed();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_message_invite;
    }

    @Override
    protected void initViews() {
        ApiClients.newApiClient().inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before loadContacts, because it creates the adapter that the load callback
        // notifies.
        initContactList();
        loadContacts();
    }

    public class MessageInviteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionIndexer {

        /**
         * The adapter position where each entry of sectionTitles first appears. buildSections
         * fills both lists together.
         */
        private ArrayList<Integer> sectionStarts = new ArrayList<>();
        private List<String> sectionTitles = new ArrayList<>();

        @Override
        public int getItemCount() {
            return contacts.size();
        }

        /**
         * Also toggles the index bar: hidden when there are no contacts, shown otherwise.
         */
        @Override
        public Object[] getSections() {
            // Sections are rebuilt from scratch on every call, so a repeat call on the same data
            // gives the same titles and tags.
            buildSections();
            if (contacts.size() == 0) {
                rvUser.setIndexBarVisibility(false);
            } else {
                rvUser.setIndexBarVisibility(true);
            }
            return sectionTitles.toArray(new String[0]);
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            // sectionIndex must be below the section count from the last getSections call. An
            // out-of-range index throws IndexOutOfBoundsException.
            return sectionStarts.get(sectionIndex);
        }

        @Override
        public int getSectionForPosition(int pos) {
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(new MessageInviteItemView(MessageInviteActivity.this));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder h, int position) {
            MessageInviteItemView itemView = (MessageInviteItemView) h.itemView;
            // Uses getAdapterPosition instead of position, so the contact is looked up at the
            // holder's current place.
            itemView.setData(contacts.get(h.getAdapterPosition()).getName());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, not bind time, so the number belongs to
                    // the contact the row currently shows.
                    sendSms(contacts.get(h.getAdapterPosition()).getPhoneNumber(), inviteMessage);
                }
            });
        }

        /**
         * Walks contacts in order and takes the upper-cased initial from
         * StringUtils.getInitialUpper as each name's key. The first contact with a new key opens a
         * section: the key goes into sectionTitles, its index into sectionStarts, and it becomes
         * that contact's tag. A later contact whose key was already seen copies the previous
         * contact's tag. Names that are empty get no key and keep their tag. Example: initials A,
         * A, B and 7 give titles A, B, # with starts 0, 2, 3, and the second contact takes tag A
         * from the first.
         */
        private void buildSections() {
            int contactsCount = contacts.size();
            sectionTitles.clear();
            sectionStarts.clear();
            for (int i = 0; i < contactsCount; i++) {
                if (!TextUtils.isEmpty(contacts.get(i).getName())) {
                    String sectKey = String.valueOf(StringUtils.getInitialUpper(contacts.get(i).getName())).toUpperCase();
                    // Only the first character is tested. Any key that does not start with a
                    // letter becomes #.
                    if (!StringUtils.isLetter(sectKey.charAt(0))) {
                        sectKey = "#";
                    }
                    if (!sectionTitles.contains(sectKey)) {
                        sectionTitles.add(sectKey);
                        sectionStarts.add(i);
                        contacts.get(i).setSectionTag(sectKey);
                    } else if (i > 0) {
                        contacts.get(i).setSectionTag(contacts.get(i - 1).getSectionTag());
                    }
                }
            }
        }

        class ItemHolder extends RecyclerView.ViewHolder {
            ItemHolder(View view) {
                super(view);
            }
        }
    }
}
