package com.welbefen.kit.mail.k9.mail;

import android.content.Context;

import com.welbefen.kit.mail.k9.Account;
import com.welbefen.kit.mail.k9.mail.transport.SmtpTransport;

/**
 * The outgoing-mail connection of an account. Only SMTP ("smtp" and "smtp+ssl" URIs) is known.
 */
public abstract class Transport {

    public static Transport getInstance(Account account, Context context) {
        String uri = account.getTransportUri();
        if (uri != null && uri.startsWith("smtp")) {
            return new SmtpTransport(uri);
        }
        throw new IllegalArgumentException("Unable to locate an applicable Transport for " + uri);
    }

    /**
     * Checks the server the given number of times (a negative count: until stopDiagnostic),
     * reporting each step to the listener. Blocks the calling thread.
     */
    public abstract void diagnoatic(Context context, int times, SmtpTransport.MailDiagnosticListener listener);

    public abstract void stopDiagnostic();
}
