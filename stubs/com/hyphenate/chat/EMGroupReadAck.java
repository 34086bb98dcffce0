// Chat service replacement (stands in for the Hyphenate SDK): a group read receipt (never sent here).
package com.hyphenate.chat;

/**
 * Empty here, unlike the SDK class, which carries a received group read receipt.
 */
public class EMGroupReadAck {
}
