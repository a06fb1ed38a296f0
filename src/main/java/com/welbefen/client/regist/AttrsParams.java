package com.welbefen.client.regist;

/**
 * One registration attribute (listed by ApiRequest).
 */
public class AttrsParams {
}
