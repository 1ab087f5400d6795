// Stands in for the i-mobile ad SDK.
package jp.co.imobile.sdkads.android;

/** 通信しないため失敗は起きない */
public enum FailNotificationReason {}
