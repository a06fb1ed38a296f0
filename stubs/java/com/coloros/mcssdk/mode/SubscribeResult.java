// Stand-in for the OPPO push SDK's SubscribeResult, which no registry serves.
package com.coloros.mcssdk.mode;

public class SubscribeResult {
}
