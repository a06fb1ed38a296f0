package com.welbefen.kit.mail.k9.controller;

/**
 * Receives the progress of a mail check (MXMail.checkNewMail). The callers only start checks and
 * follow none of the steps, so it declares none.
 */
public class MessagingListener {
}
