package com.welbefen.kit.api.bean;

import java.io.Serializable;

/** A new mail handed to the app's mail notification listener. */
public class MailMessage implements Serializable {
}
