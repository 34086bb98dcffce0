// Chat service replacement (stands in for the Hyphenate SDK): a message's content.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
