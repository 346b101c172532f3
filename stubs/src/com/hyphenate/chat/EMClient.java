/*
 * Stand-in for the IM SDK (com.hyphenate, hyphenate-chat). The served SDK is native device code and a
 * client of its vendor's servers, so it can't run here. This one does the IM server's work for the users
 * of this device, in memory for the process: each user's conversations and messages, the groups, and the
 * delivery of a sent message into its receivers' conversations. Attachments stay local files.
 * Results and events are reported on one background thread, in order, as the real client does.
 */
package com.hyphenate.chat;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EMClient {
    private static final EMClient instance = new EMClient();

    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "EMClient");
        t.setDaemon(true);
        return t;
    });
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMGroupManager groupManager = new EMGroupManager(this);
    private final EMContactManager contactManager = new EMContactManager();
    EMOptions options = new EMOptions();
    private volatile String currentUser;
    /** user -> events for them that wait for their next login */
    private final Map<String, List<Runnable>> inbox = new HashMap<>();

    private EMClient() {
    }

    public static EMClient getInstance() {
        return instance;
    }

    public void init(Context context, EMOptions options) {
        this.options = options;
    }

    /** This client writes no log, so there is nothing to switch. */
    public void setDebugMode(boolean debugMode) {
    }

    /**
     * Makes userName the current user (the app's backend owns the accounts, so no password check).
     * After onSuccess and onConnected, the user hears what reached them while logged out, once the app
     * listens for messages (as the server hands the offline messages over to a listening client).
     */
    public void login(String userName, String password, EMCallBack callback) {
        post(() -> {
            if (TextUtils.isEmpty(userName)) {
                callback.onError(101, "invalid user name");
                return;
            }
            synchronized (inbox) {
                if (!userName.equals(currentUser)) {
                    currentUser = userName;
                    chatManager.startSession(userName);
                }
            }
            callback.onSuccess();
            for (EMConnectionListener l : connectionListeners) l.onConnected();
            handOver();
        });
    }

    /** Runs the events that waited for the current user, if a message listener is there to hear them. */
    void handOver() {
        List<Runnable> waiting;
        synchronized (inbox) {
            if (currentUser == null || !chatManager.isListened()) return;
            waiting = inbox.remove(currentUser);
        }
        if (waiting != null) for (Runnable event : waiting) event.run();
    }

    /** Ends the current user's session; their conversations and groups stay stored. */
    public int logout(boolean unbindToken) {
        synchronized (inbox) {
            currentUser = null;
        }
        return 0;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener == null || connectionListeners.contains(listener)) return;
        connectionListeners.add(listener);
        if (currentUser != null) post(listener::onConnected);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    /** Reports an event to a user's listeners: now if they are logged in, else after their next login. */
    void tell(String user, Runnable event) {
        synchronized (inbox) {
            if (!user.equals(currentUser)) {
                List<Runnable> events = inbox.get(user);
                if (events == null) inbox.put(user, events = new ArrayList<>());
                events.add(event);
                return;
            }
        }
        post(event);
    }

    /** Runs a report on the client's background thread. */
    void post(Runnable task) {
        worker.execute(task);
    }
}
