/*
 * Runs an SMTP diagnostic against the first stored mail account and shows each command and its
 * reply as they arrive. A button press resets the counters and starts the work on a new thread.
 * The transport reports through a listener whose callbacks add or fill entries in a list adapter,
 * and they raise the success and fail counters on the UI thread. The adapter's list is shared
 * between the worker thread and the UI, and is guarded by locking on the list itself. The stop
 * button and onDestroy both ask the current transport to end the run.
 */
package com.welbefen.kit.mail;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welbefen.kit.R;
import com.welbefen.kit.internal.common.util.WBSysUtils;
import com.welbefen.kit.mail.k9.Account;
import com.welbefen.kit.mail.k9.Preferences;
import com.welbefen.kit.mail.k9.mail.Transport;
import com.welbefen.kit.mail.k9.mail.transport.SmtpTransport;
import com.welbefen.kit.ui.widget.MXVariableTextView;
import com.welbefen.kit.utils.logutils.MXLog;

import java.util.ArrayList;

public class SmtpDiagnosticActivity extends Activity {
    private Button smtp_start;

    private Button smtp_stop;

    MXVariableTextView smtp_success;

    MXVariableTextView smtp_fail;

    private MXVariableTextView smtp_error_msg;

    private RecyclerView recyclerView;

    /**
     * Running counts of replies judged good or bad. They are reset in the click handler and on the
     * worker thread, raised in UI-thread runnables, and shown in smtp_success and smtp_fail.
     */
    int success;

    int fail;

    SmtpResultAdapter adapter;

    /**
     * Set by startDiagnostic on the worker thread. It stays null until the first run, and until
     * then stopDiagnostic does nothing.
     */
    private Transport transport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mx_activity_smtp_diagnostic);
        // initView has to run before any diagnostic starts, because startDiagnostic uses adapter
        // without a null check.
        initView();
        smtp_start = findViewById(R.id.smtp_start);
        smtp_stop = findViewById(R.id.smtp_stop);
        smtp_success = findViewById(R.id.smtp_success);
        smtp_fail = findViewById(R.id.smtp_fail);
        smtp_error_msg = findViewById(R.id.smtp_error_msg);
        smtp_start.setOnClickListener(view -> {
            success = 0;
            fail = 0;
            smtp_success.setText(String.valueOf(success));
            smtp_fail.setText(String.valueOf(fail));
            // The diagnostic runs off the UI thread, and each press starts another thread.
            new Thread(this::startDiagnostic).start();
        });
        smtp_stop.setOnClickListener(view -> stopDiagnostic());
    }

    private void stopDiagnostic() {
        if (transport == null)
            return;
        transport.stopDiagnostic();
    }

    /**
     * Clears the list, takes the first account and hands a listener to the transport. With no
     * account the run ends with a long toast, and any exception shows its message in
     * smtp_error_msg.
     */
    private void startDiagnostic() {
        success = 0;
        fail = 0;
        adapter.clear();
        Account[] mailAccounts = Preferences.getPreferences(this).getAccounts();
        if (mailAccounts == null || mailAccounts.length < 1) {
            WBSysUtils.toast(this, "请检查是否已登陆邮箱账号！", Toast.LENGTH_LONG);
            return;
        }
        Account account = mailAccounts[0];
        // Holds the entry of the command currently in progress
        SmtpResult[] results = new SmtpResult[1];
        try {
            transport = Transport.getInstance(account, this);
            // The listener callbacks do not run on the UI thread, so view changes go through
            // runOnUiThread. Adapter calls rely on the adapter's own locking and its posted
            // redraws.
            transport.diagnoatic(this, -1, new SmtpTransport.MailDiagnosticListener() {
                @Override
                public void onStart(String command) {
                    results[0] = new SmtpResult();
                    results[0].setCommand(command);
                    adapter.update(results[0]);
                }

                @Override
                public void onResult(String result) {
                    MXLog.log("mxmail_Dx", "[MAIL_DX]result: {} ", result);
                    runOnUiThread(() -> {
                        // A reply counts as success only if it starts with 220, the SMTP
                        // service-ready code. An empty or null reply, or any other code such as
                        // 421, counts as a failure.
                        if (TextUtils.isEmpty(result) || !result.startsWith("220")) {
                            MXLog.log("mxmail_Dx", "[MAIL_DX]fail: {} ", result);
                            smtp_fail.setText(String.valueOf(++fail));
                        } else {
                            smtp_success.setText(String.valueOf(++success));
                        }
                    });
                    // When onStart has made an entry, the reply is written into it and
                    // update(null) only redraws. With no earlier onStart, a new entry holding just
                    // the reply is added. results[0] is not reset here, so a second reply before
                    // the next onStart overwrites the first.
                    if (results[0] != null) {
                        results[0].setResult(result);
                        adapter.update(null);
                    } else {
                        results[0] = new SmtpResult();
                        results[0].setResult(result);
                        adapter.update(results[0]);
                    }
                }

                @Override
                public void onFail(String error) {
                    MXLog.log("mxmail_Dx", "[MAIL_DX]fail: {} ", error);
                    runOnUiThread(() -> smtp_fail.setText(String.valueOf(++fail)));
                    // Errors are stored the same way as replies, in the current entry or in a new
                    // one, and always count as a failure.
                    if (results[0] != null) {
                        results[0].setResult(error);
                        adapter.update(null);
                    } else {
                        results[0] = new SmtpResult();
                        results[0].setResult(error);
                        adapter.update(results[0]);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(() -> {
                smtp_error_msg.setVisibility(View.VISIBLE);
                smtp_error_msg.setText(e.getMessage());
            });
            MXLog.log("mxmail_Dx", "[MAIL_DX]Exception: {} ", e);
        }
    }

    /**
     * Builds the row list on an empty ArrayList, which only the adapter touches from then on.
     */
    private void initView() {
        ArrayList<SmtpResult> mSmtpResultList = new ArrayList<>();
        recyclerView = findViewById(R.id.smtp_diag_recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SmtpResultAdapter(this, mSmtpResultList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        MXLog.log("mxmail_Dx", "[MAIL_DX][onDestroy]");
        super.onDestroy();
        stopDiagnostic();
    }

    /**
     * Backs the RecyclerView with a list that the worker thread writes and the UI thread reads.
     * Binding, adding and clearing all lock the list, and redraws are posted to the UI thread.
     */
    class SmtpResultAdapter extends RecyclerView.Adapter<SmtpResultHolder> {

        private Context mContext;
        private ArrayList<SmtpResult> mSmtpResultList = new ArrayList<>();

        public SmtpResultAdapter(Context mContext, ArrayList<SmtpResult> mSmtpResultList) {
            this.mContext = mContext;
            this.mSmtpResultList = mSmtpResultList;
        }

        @NonNull
        @Override
        public SmtpResultHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SmtpResultHolder(LayoutInflater.from(mContext).inflate(R.layout.mx_smtp_diag_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SmtpResultHolder holder, int position) {
            // Locks the same list that update and clear change from the worker thread, so an entry
            // is not read while the list is being changed.
            synchronized (mSmtpResultList) {
                try {
                    if (mSmtpResultList.size() < position)
                        return;
                    SmtpResult result = mSmtpResultList.get(position);
                    holder.smtp_command.setText(result.getCommand());
                    holder.smtp_result.setText(result.getResult());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public int getItemCount() {
            return mSmtpResultList.size();
        }

        /**
         * Adds the entry if it is non-null, then always posts a full redraw and a scroll to the
         * last row, so a null argument just refreshes an entry changed in place. Once the list
         * holds more than 100 entries it is emptied before the add, so with 101 entries the next
         * add leaves 1.
         */
        public void update(SmtpResult smtpResult) {
            synchronized (mSmtpResultList) {
                if (smtpResult != null) {
                    if (mSmtpResultList.size() > 100) {
                        mSmtpResultList.clear();
                    }
                    mSmtpResultList.add(smtpResult);
                }
                runOnUiThread(() -> {
                    notifyDataSetChanged();
                    recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                });
            }
        }

        /**
         * Posts a redraw to the UI thread, so the emptied list shows straight away.
         */
        public void clear() {
            synchronized (mSmtpResultList) {
                if (mSmtpResultList != null)
                    mSmtpResultList.clear();
                runOnUiThread(this::notifyDataSetChanged);
            }
        }
    }

    /**
     * Holds the two text views of one row. Field initializers run after super(itemView), so
     * itemView is already set when they look up the views.
     */
    static class SmtpResultHolder extends RecyclerView.ViewHolder {

        final TextView smtp_command = itemView.findViewById(R.id.smtp_command);
        final TextView smtp_result = itemView.findViewById(R.id.smtp_result);

        SmtpResultHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * One row: the command sent and the reply or error that followed. Either may be null when a
     * callback arrives without its partner.
     */
    class SmtpResult {
        String command;
        String result;

        public String getCommand() {
            return command;
        }

        public void setCommand(String command) {
            this.command = command;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }

}
