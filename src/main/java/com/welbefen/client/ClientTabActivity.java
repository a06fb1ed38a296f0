/*
 * Shows the logged-in user's apps and recent chats in two lists that share one screen, with
 * buttons to switch between them. onCreate builds the app list and registers a receiver for
 * app-list and conversation updates, which refreshes both lists. It then builds the chats tab and
 * acts on the start intent. onNewIntent repeats that intent handling for later intents to the
 * single task. Each list keeps a model list (apps, chats) and an adapter of display strings in the
 * same order, so a tapped position indexes the model. Logout and the "finish"/"master_clear"
 * actions all leave through startLogin, which clears the task.
 */
package com.welbefen.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.welbefen.alvolin.ui.StreetHeadlinesActivity;
import com.welbefen.alvolin.ui.StreetHeadlinesManager;
import com.welbefen.client.login.EmployeeNumberActivity;
import com.welbefen.client.login.PasswordAuthActivity;
import com.welbefen.client.util.PreferenceUtils;
import com.welbefen.client.util.Utils;
import com.welbefen.kit.MXKit;
import com.welbefen.kit.MXUIEngine;
import com.welbefen.kit.internal.common.bean.UserAccount;
import com.welbefen.kit.internal.common.bean.im.Conversation;
import com.welbefen.kit.internal.common.cache.MXCacheManager;
import com.welbefen.kit.internal.common.db.cipher.DBStoreHelper;
import com.welbefen.kit.internal.im.ConversationSearchListActivity;
import com.welbefen.kit.internal.im.assist.ImHelper;
import com.welbefen.kit.internal.common.bean.appstore.AppInfo;
import com.welbefen.kit.plugin.android.MXPlugin;
import com.welbefen.kit.ui.appcenter.internal.AppCenterController;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen (single task): the apps the kit loaded after login (AppCenterController); a tap
 * opens a native app through its plug-in (the MXPlugin subclass named by android_class). While it
 * exists the kit knows the main screen is up (MXKit.setClientTabIsExist). The options menu logs
 * out. Action "finish" (session lost, logout, force exit) and "master_clear" (data wiped) close
 * it: "force_quit_app" quits, otherwise the login screen opens with this intent's extras (e.g.
 * "error_message", which it shows).
 * The chats tab (shown at once with "show_chat_list") lists the user's stored conversations, newest
 * first, with their last message; a tap opens the chat, the search opens
 * ConversationSearchListActivity. "auto_chat_id" opens that chat and "auto_open_app" that app.
 */
public class ClientTabActivity extends AppCompatActivity {

    /**
     * Item ids for onCreateOptionsMenu and onOptionsItemSelected; they only need to differ from
     * each other.
     */
    private static final int MENU_LOGOUT = 1;
    private static final int MENU_HEADLINES = 2;

    /**
     * Kept in the same order and size as the adapter's rows, so the click handler can read the
     * tapped app with apps.get(position).
     */
    private final List<AppInfo> apps = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * Mirrors chatAdapter row for row, in the order the query returned, so a tapped position maps
     * to its conversation.
     */
    private final List<Conversation> chats = new ArrayList<>();
    private ArrayAdapter<String> chatAdapter;
    /**
     * Delivered on the main thread because it is registered without a handler, so it cannot run
     * before onCreate returns and initChats has set chatAdapter.
     */
    private final BroadcastReceiver appListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showApps();
            showChats();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_tab);
        // Set to true here and back to false in onDestroy, so the kit's flag follows this
        // activity's lifetime.
        MXKit.getInstance().setClientTabIsExist(true);
        ListView appList = findViewById(R.id.lv_client_tab_apps);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        appList.setAdapter(adapter);
        appList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openApp(apps.get(position));
            }
        });
        IntentFilter filter = new IntentFilter(AppCenterController.ACTION_APP_LIST_UPDATED);
        filter.addAction("com.welbefen.action.conversation.update");
        // The flag overload of registerReceiver exists from API 33 on; RECEIVER_NOT_EXPORTED takes
        // these actions only from broadcasts sent by this app.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(appListReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(appListReceiver, filter);
        }
        showApps();
        // The menu opens the street headlines; a tap on their title brings the main screen back.
        StreetHeadlinesManager.getInstance().setCallBack(new StreetHeadlinesManager.HeadlinesCallBack() {
            @Override
            public void onTitleClick() {
                MXKit.getInstance().switchToMainScreen(ClientTabActivity.this);
            }
        });
        // Must come before handleMainViewExtras: "show_chat_list" works by performClick on the
        // chats button, whose listener is set here, and showChats needs chatAdapter.
        initChats();
        handleIntent(getIntent());
        handleMainViewExtras(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The chats list is reloaded each time the screen returns to the foreground, so messages
        // that arrived while another screen was open are shown.
        showChats();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent() calls see this intent rather than the one that created the
        // activity.
        setIntent(intent);
        handleIntent(intent);
        handleMainViewExtras(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registerReceiver call in onCreate. Clearing the headlines callback drops
        // its reference to this activity.
        unregisterReceiver(appListReceiver);
        StreetHeadlinesManager.getInstance().setCallBack(null);
        MXKit.getInstance().setClientTabIsExist(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_LOGOUT, Menu.NONE, R.string.client_tab_logout);
        menu.add(Menu.NONE, MENU_HEADLINES, Menu.NONE, R.string.client_tab_headlines);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_LOGOUT) {
            // Once the kit has logged out, the listener clears the app's components and opens the
            // login screen with an empty intent, so no extras are carried over. It then closes
            // this screen.
            MXKit.getInstance().logout(this, new MXKit.MXKitLogoutListener() {
                @Override
                public void onLogout() {
                    AppApplication.clearMXComponents(ClientTabActivity.this);
                    startLogin(new Intent());
                    finish();
                }
            });
            return true;
        } else if (item.getItemId() == MENU_HEADLINES) {
            startActivity(new Intent(this, StreetHeadlinesActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Both lists are rebuilt from scratch so that their positions match again, even if the
     * controller's list has shrunk.
     */
    private void showApps() {
        apps.clear();
        apps.addAll(AppCenterController.getInstance().getAppList());
        adapter.clear();
        for (AppInfo app : apps) {
            adapter.add(app.getName());
        }
    }

    /**
     * A native app starts its plug-in, created by reflection from its class name; other apps
     * (no plug-in class) can't be opened here.
     */
    private void openApp(AppInfo app) {
        try {
            // Loads the plug-in class named by the app. It needs a public no-argument constructor.
            // An unknown or null name, or a class that is not an MXPlugin, throws; the catch below
            // turns that into a toast.
            MXPlugin plugin = (MXPlugin) Class.forName(app.getAndroid_class()).newInstance();
            plugin.start(this, app, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            Utils.toast(this, R.string.client_tab_app_unavailable, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Example: "finish" with force_quit_app=true only closes the screen; "finish" without it, and
     * "master_clear" always, first open the login screen with this intent's extras. Any other
     * action does nothing.
     */
    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        if ("finish".equals(action)) {
            if (!intent.getBooleanExtra("force_quit_app", false)) {
                startLogin(intent);
            }
            finish();
        } else if ("master_clear".equals(action)) {
            startLogin(intent);
            finish();
        }
    }

    private void initChats() {
        final View chatsTab = findViewById(R.id.ll_client_tab_chats);
        final View appList = findViewById(R.id.lv_client_tab_apps);
        // The two buttons switch between the app list and the chats tab by hiding one and showing
        // the other; switching to chats also reloads it.
        findViewById(R.id.btn_client_tab_apps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatsTab.setVisibility(View.GONE);
                appList.setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.btn_client_tab_chats).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appList.setVisibility(View.GONE);
                chatsTab.setVisibility(View.VISIBLE);
                showChats();
            }
        });
        ListView chatList = findViewById(R.id.lv_client_tab_chats);
        chatAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        chatList.setAdapter(chatAdapter);
        chatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's position picks the conversation from chats, which is filled in
                // the same order as the adapter.
                MXUIEngine.getInstance().getChatManager().autoEnterChat(ClientTabActivity.this,
                        chats.get(position).getConversation_id());
            }
        });
        findViewById(R.id.btn_client_tab_chat_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent search = new Intent(ClientTabActivity.this, ConversationSearchListActivity.class);
                search.putExtra(ConversationSearchListActivity.CONVERSATION_SEARCH_LABEL_KEY, getString(R.string.mx_im_search_hint));
                // The search text is read from the field at the time of the click, so the search
                // screen starts with whatever the user has typed.
                search.putExtra(ConversationSearchListActivity.CONVERSATION_SEARCH_CONDITION_KEY,
                        ((EditText) findViewById(R.id.et_client_tab_chat_search)).getText().toString());
                startActivity(search);
            }
        });
    }

    /**
     * The user's stored chats, newest first: the name, then the last message.
     */
    private void showChats() {
        // With no user or identity the method returns early, so the previous rows are kept rather
        // than cleared.
        UserAccount user = MXCacheManager.getInstance().getCurrentUser();
        if (user == null || user.getCurrentIdentity() == null) {
            return;
        }
        chats.clear();
        chats.addAll(DBStoreHelper.getInstance(this).queryRecentConversationList(user.getCurrentIdentity().getId()));
        chatAdapter.clear();
        for (Conversation chat : chats) {
            // A chat with an empty conversation name, such as a one-to-one chat, is labelled with
            // the other person's user name instead.
            String name = TextUtils.isEmpty(chat.getConversation_name()) ? chat.getInterlocutor_user_name() : chat.getConversation_name();
            // A message type found in the catalog map shows as its label; otherwise the raw last
            // text is used. If both are null, the row shows only the name.
            String kind = ImHelper.catalogMap(this).get(chat.getLast_msg_type());
            String last = kind == null ? chat.getLast_msg_text() : kind;
            chatAdapter.add(last == null ? name : name + "\n" + last);
        }
    }

    /**
     * What AppInitService asks of the main screen: the chats tab, a chat to open, an app to open,
     * the circle group to show.
     */
    private void handleMainViewExtras(Intent intent) {
        if (intent.getBooleanExtra("show_chat_list", false)) {
            findViewById(R.id.btn_client_tab_chats).performClick();
        }
        // -1 is used when the extra is absent; only a positive id opens a chat, so 0 is ignored
        // too.
        int chatId = intent.getIntExtra("auto_chat_id", -1);
        if (chatId > 0) {
            MXUIEngine.getInstance().getChatManager().autoEnterChat(this, chatId);
        }
        String app = intent.getStringExtra("auto_open_app");
        if (!TextUtils.isEmpty(app)) {
            MXUIEngine.getInstance().getAppCenterManager().launchAppByUrl(this, app);
        }
        // hasExtra guards the switch, because getIntExtra alone would return 0 when there is no
        // group and switch anyway.
        if (intent.hasExtra("group_id")) {
            MXUIEngine.getInstance().switchCircleGroup(intent.getIntExtra("group_id", 0));
        }
    }

    /**
     * The password screen for the saved login name, or the employee number entry without one.
     */
    private void startLogin(Intent source) {
        String loginName = PreferenceUtils.getLoginName(this);
        // An empty saved login name (null or "") picks the employee number entry; otherwise the
        // password screen opens.
        Intent login = new Intent(this, TextUtils.isEmpty(loginName) ? EmployeeNumberActivity.class : PasswordAuthActivity.class);
        // The source extras are copied first, so the saved "login_name" put next replaces any
        // value the source carried.
        login.putExtras(source);
        login.putExtra("login_name", loginName);
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, leaving the login
        // screen as the only one.
        login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(login);
    }
}
