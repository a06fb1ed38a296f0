/*
 * Shows, for one sent message, which conversation members have and have not read it, on two tabs
 * in a pager. onCreate first finds the views, then initData turns the read info passed in the
 * intent into two lists of detail entries: unread entries carry the message's sent time, read
 * entries carry each reader's time. It then derives the tab titles from the list sizes and builds
 * one fragment per tab. A receiver registered in onCreate keeps the screen live: when a receipt
 * for this message arrives, the reader moves from the unread list to the read list, and the
 * fragments and titles are rebuilt before the adapter is notified. The adapter reads the same
 * fragment and title lists that both paths fill, so those two lists must always be changed
 * together.
 */
package com.welbefen.kit.ui.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.welbefen.kit.MXKit;
import com.welbefen.kit.R;
import com.welbefen.kit.internal.BaseActivity;
import com.welbefen.kit.internal.common.bean.UserAccount;
import com.welbefen.kit.internal.common.bean.cache.CachePerson;
import com.welbefen.kit.internal.common.bean.contact.ContactPeople;
import com.welbefen.kit.internal.common.bean.contact.IContact;
import com.welbefen.kit.internal.common.bean.im.ConversationMessageReadDetailInfo;
import com.welbefen.kit.internal.common.bean.im.ConversationMessageReadInfo;
import com.welbefen.kit.internal.common.cache.MXCacheManager;
import com.welbefen.kit.internal.common.cache.MXPersonCacheHolder;
import com.welbefen.kit.internal.common.util.SystemDateUtils;
import com.welbefen.kit.internal.im.view.CustomViewPager;
import com.welbefen.kit.ui.chat.internal.ChatController;
import com.welbefen.kit.ui.widget.skin.MXThemeSkinPreferenceUtil;
import com.welbefen.kit.utils.logutils.MXLog;

import java.util.ArrayList;
import java.util.List;

public class MessageReceiptActivity extends BaseActivity implements View.OnClickListener {
    private TabLayout mTabMessageReadStatus;
    /**
     * Index 0 is the unread tab's fragment and index 1 the read tab's, matching the order of
     * mTabTitle.
     */
    private List<MessageReadDetailFragment> messageReadDetailFragments = new ArrayList<>();
    /**
     * Parallel to messageReadDetailFragments: getCount uses the fragment list while getPageTitle
     * indexes this one, so both must have the same size.
     */
    private List<String> mTabTitle = new ArrayList<>();
    private CustomViewPager customViewPager;
    private List<ConversationMessageReadDetailInfo> messageUnReadDetailInfos = new ArrayList<>();
    private List<ConversationMessageReadDetailInfo> messageReadDetailInfos = new ArrayList<>();
    /**
     * Read info passed in the intent; while it is null, both fill methods add nothing and every
     * incoming receipt is ignored.
     */
    private ConversationMessageReadInfo messageReadInfo;
    /**
     * Built in initData from the conversation's interlocutor ids, with one entry per id found in
     * the person cache.
     */
    private List<ContactPeople> contactPeopleList;
    /**
     * Registered at the end of onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_receipt);
        // initView must run before initData, because initData attaches the adapter to the pager
        // and tab layout that initView looks up.
        initView();
        initData();

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.welbefen.action.message.receipt".equals(intent.getAction())) {
                    // Defaults to 0 when the extra is missing.
                    int readUserId = intent.getIntExtra("readUserId", 0);
                    MXLog.i("zxf", "[MessageReceiptActivity] receive mc sync message with read_id: " + readUserId);
                    String readTime = intent.getStringExtra("readTime");
                    boolean isCurrentMsg = false;
                    // The extra is a JSON array of message ids; the broadcast concerns this screen
                    // only if one of them equals the shown message's id.
                    JSONArray messageIds = JSONArray.parseArray(intent.getStringExtra("messageIds"));
                    for (int i = 0; i < messageIds.size(); i++) {
                        if (messageReadInfo != null && messageIds.getIntValue(i) == messageReadInfo.getMessage_id()) {
                            isCurrentMsg = true;
                            break;
                        }
                    }
                    // Receipts for other messages leave both lists and the tabs untouched.
                    if (!isCurrentMsg) {
                        return;
                    }
                    // when receiver one received this, remove it from messageUnReadDetailInfos.

                    for (ConversationMessageReadDetailInfo conversationMessageReadDetailInfo : messageUnReadDetailInfos) {
                        if (conversationMessageReadDetailInfo.getPersonId() == readUserId) {
                            // Only the first matching entry is removed, and the break is required:
                            // continuing the for-each over a list it has just modified can throw
                            // ConcurrentModificationException.
                            messageUnReadDetailInfos.remove(conversationMessageReadDetailInfo);
                            break;
                        }
                    }

                    // when receiver one received this, add it to messageReadDetailInfos.
                    CachePerson cachePerson = MXPersonCacheHolder.getInstance().getCachePersonByID(MessageReceiptActivity.this, readUserId);
                    // Starting as true when the person is not cached means an unknown reader is
                    // never added, which also keeps the cachePerson calls below from running on
                    // null. A reader already in the read list is likewise not added twice.
                    boolean isInReadList = cachePerson == null;
                    for (ConversationMessageReadDetailInfo conversationMessageReadDetailInfo : messageReadDetailInfos) {
                        if (conversationMessageReadDetailInfo.getPersonId() == readUserId) {
                            isInReadList = true;
                            break;
                        }
                    }
                    if (!isInReadList) {
                        ConversationMessageReadDetailInfo conversationMessageReadDetailInfo = new ConversationMessageReadDetailInfo();
                        conversationMessageReadDetailInfo.setAvatarUrl(cachePerson.getAvatar_url());
                        conversationMessageReadDetailInfo.setKeyword("READ");
                        conversationMessageReadDetailInfo.setUserName(cachePerson.getName());
                        // readTime arrives as a string of a long value and is formatted with
                        // formateTime, unlike the initial read list, which uses TimeStamp2Date
                        // with a fixed pattern.
                        conversationMessageReadDetailInfo.setTime(SystemDateUtils.formateTime(MessageReceiptActivity.this, Long.parseLong(readTime)));
                        conversationMessageReadDetailInfo.setPersonId(cachePerson.getPersonID());
                        MXLog.i("zxf", "message read info： " + conversationMessageReadDetailInfo.toString());
                        messageReadDetailInfos.add(conversationMessageReadDetailInfo);
                    }
                    // Both fragments are recreated as new instances, and the titles are cleared
                    // first because initTabTitle appends and the counts have changed.
                    messageReadDetailFragments.clear();
                    mTabTitle.clear();
                    initTabTitle();
                    for (int i = 0; i < mTabTitle.size(); i++) {
                        MessageReadDetailFragment fragment = null;
                        if (i == 0) {
                            fragment = MessageReadDetailFragment.newInstance(messageUnReadDetailInfos, true);
                        } else {
                            fragment = MessageReadDetailFragment.newInstance(messageReadDetailInfos, false);
                        }
                        messageReadDetailFragments.add(fragment);
                    }
                    // The old fragments are no longer in the list, so getItemPosition reports
                    // POSITION_NONE for them and the pager replaces them with the new ones.
                    fragmentPagerAdapter.notifyDataSetChanged();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.welbefen.action.message.receipt");
        // Passing a broadcast permission means only senders holding it can deliver this action to
        // the receiver.
        registerReceiver(receiver, filter, MXKit.getInstance().getAppSignaturePermission(), null);
    }

    /**
     * Appends two titles, unread first and then read, so callers must clear mTabTitle before
     * calling again. A count of 0 uses the plain label; otherwise the count is formatted in, for
     * example 3 unread gives the unread-count string filled with 3.
     */
    private void initTabTitle() {
        int unread = messageUnReadDetailInfos.size();
        int read = messageReadDetailInfos.size();

        mTabTitle.add((unread == 0) ? getString(R.string.mx_message_receipt_no_read) :
                String.format(getString(R.string.mx_message_receipts_details_unread_count), messageUnReadDetailInfos.size()));
        mTabTitle.add((read == 0) ? getString(R.string.mx_message_receipt_read) :
                String.format(getString(R.string.mx_message_receipts_details_read_count), messageReadDetailInfos.size()));
    }


    private void initData() {
        String sent_time;
        ChatController mChatController;
        int conversation_id;
        Intent intent;
        intent = getIntent();
        // Defaults to 0 when the extra is missing.
        conversation_id = intent.getIntExtra("conversation_id", 0);
        sent_time = intent.getStringExtra("sent_time");
        UserAccount userAccount = MXCacheManager.getInstance().getCurrentUser();
        if (userAccount == null) {
            // With no current user, no fragments or adapter are set up, and the pager stays empty.
            return;
        }
        final int userId = userAccount.getCurrentIdentity().getId();
        mChatController = ChatController.getInstance();
        String interlocutor_user_ids = mChatController.getConversationByID(this, conversation_id, userId).getInterlocutor_user_ids();
        if (interlocutor_user_ids != null && !"".equals(interlocutor_user_ids)) {
            contactPeopleList = new ArrayList<>();
            // The ids are stored as one comma-separated string; for example "12,15,20" gives three
            // cache lookups, and ids not in the cache are skipped.
            String[] interlocutor_user_id_s = interlocutor_user_ids.split(",");
            for (int i = 0; i < interlocutor_user_id_s.length; i++) {
                CachePerson cachePerson = MXPersonCacheHolder.getInstance().getCachePersonByID(this, interlocutor_user_id_s[i]);
                if (cachePerson != null) {
                    ContactPeople people = new ContactPeople(IContact.ContactType.PEOPLE);
                    people.setPerson_id(cachePerson.getPersonID());
                    people.setPerson_name(cachePerson.getName());
                    people.setLogin_name(cachePerson.getLogin_name());
                    people.setAvatar_url(cachePerson.getAvatarUrlForDB());
                    people.setPinyin(cachePerson.getPinyin());
                    people.setShort_pinyin(cachePerson.getShort_pinyin());
                    contactPeopleList.add(people);
                }
            }
        }

        messageReadInfo = (ConversationMessageReadInfo) getIntent().getSerializableExtra("receipt_person_list");
        // The unread list must be filled before initTabTitle, which reads both list sizes.
        fillUnreadDetailData(sent_time);
        fillReadDetailData();
        initTabTitle();

        messageReadDetailFragments = new ArrayList<>();
        for (int i = 0; i < mTabTitle.size(); i++) {
            MessageReadDetailFragment fragment = null;
            if (i == 0) {
                fragment = MessageReadDetailFragment.newInstance(messageUnReadDetailInfos, true);
            } else {
                fragment = MessageReadDetailFragment.newInstance(messageReadDetailInfos, false);
            }
            messageReadDetailFragments.add(fragment);
        }
        // With two tabs, a limit of 2 keeps both fragments alive while the user switches between
        // them.
        customViewPager.setOffscreenPageLimit(mTabTitle.size());
        customViewPager.setAdapter(fragmentPagerAdapter);
        // The screen opens on the last tab, which is the read list at index 1.
        customViewPager.setCurrentItem(mTabTitle.size() - 1);
        // The tab labels come from the adapter's getPageTitle, so mTabTitle must already be filled
        // at this point.
        mTabMessageReadStatus.setupWithViewPager(customViewPager);
    }

    /**
     * Builds one unread entry per id in the read info's unread list, skipping ids missing from the
     * person cache. Every entry shows the same time, the message's sent time parsed as a long,
     * under the keyword SENT.
     */
    private void fillUnreadDetailData(String sent_time) {
        if (messageReadInfo == null) {
            return;
        }
        List<Integer> unReadList = messageReadInfo.getUnread();
        for (Integer unReadId : unReadList) {
            ConversationMessageReadDetailInfo unRead = new ConversationMessageReadDetailInfo();
            CachePerson cachePerson = MXPersonCacheHolder.getInstance().getCachePersonByID(this, unReadId.intValue());
            if (cachePerson == null) {
                continue;
            }
            unRead.setAvatarUrl(cachePerson.getAvatar_url());
            unRead.setKeyword("SENT");
            unRead.setUserName(cachePerson.getName());
            unRead.setTime(SystemDateUtils.formateTime(this, Long.parseLong(sent_time)));
            unRead.setPersonId(cachePerson.getPersonID());
            messageUnReadDetailInfos.add(unRead);
        }
    }

    /**
     * Each element of the read list is a pair of reader id and read time: for [7, t], person 7 is
     * looked up in the cache and shown as having read the message at t. Readers missing from the
     * cache are skipped.
     */
    private void fillReadDetailData() {
        if (messageReadInfo == null) {
            return;
        }
        List<List<Integer>> readList = messageReadInfo.getRead();
        for (int i = 0; i < readList.size(); i++) {
            ConversationMessageReadDetailInfo read = new ConversationMessageReadDetailInfo();
            List<Integer> readItem = readList.get(i);
            int readerId = readItem.get(0);
            int readerTime = readItem.get(1);
            CachePerson cachePerson = MXPersonCacheHolder.getInstance().getCachePersonByID(this, readerId);
            if (cachePerson == null) {
                continue;
            }
            read.setAvatarUrl(cachePerson.getAvatar_url());
            read.setKeyword("READ");
            read.setUserName(cachePerson.getName());
            // The int time goes through a string into TimeStamp2Date, which formats it with the
            // given pattern.
            read.setTime(SystemDateUtils.TimeStamp2Date(String.valueOf(readerTime), "yyyy-MM-dd HH:mm:ss"));
            read.setPersonId(cachePerson.getPersonID());
            messageReadDetailInfos.add(read);
        }
    }

    private void initView() {
        ImageButton button_back = (ImageButton) findViewById(R.id.title_left_button);
        TextView core_title_name = (TextView) findViewById(R.id.title_name);

        mTabMessageReadStatus = (TabLayout) findViewById(R.id.tl_message_receipts_tabs);
        customViewPager = (CustomViewPager) findViewById(R.id.viewpager_message_receipt_content);
        button_back.setOnClickListener(this);
        core_title_name.setText(R.string.mx_conversation_message_receipts);
        // The theme colour string, parsed by Color.parseColor, is used for the indicator and the
        // selected tab text; unselected tabs use the resource colour.
        String themeColor = MXThemeSkinPreferenceUtil.getCurrentThemeColor(this);
        int color = getResources().getColor(R.color.mx_message_receipt_tab_title_text_color);
        mTabMessageReadStatus.setSelectedTabIndicatorColor(Color.parseColor(themeColor));
        mTabMessageReadStatus.setTabTextColors(color, Color.parseColor(themeColor));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_left_button) {
            finish();
        }
    }

    /**
     * Created during field initialisation, before onCreate runs. It reads the fragment and title
     * lists on every call, so replacing their contents and calling notifyDataSetChanged is enough
     * to refresh the tabs.
     */
    private FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
        @Override
        public int getCount() {
            return messageReadDetailFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return messageReadDetailFragments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter tags each fragment with its item id, so hashing the instance
            // gives a rebuilt fragment at the same position a new id, and the pager creates it
            // instead of reusing the old one.
            return messageReadDetailFragments.get(position).hashCode();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabTitle.get(position);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Fragments still in the list keep their index; replaced ones return POSITION_NONE so
            // the pager destroys and re-adds them.
            if (messageReadDetailFragments.contains(object)) {
                return messageReadDetailFragments.indexOf(object);
            } else {
                return POSITION_NONE;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws if the receiver is not registered; that exception is
            // caught and printed, so finishing the activity is not disrupted.
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
